/*
 * Implements greater-than for base64Binary values by ordering their byte arrays with
 * BinaryCompare, which compares bytes as unsigned values and treats a strict prefix as smaller.
 */
package oracle.xml.xquery.runtime.binary.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Base64BinaryGreater extends ComparisonIterator {

    public Base64BinaryGreater(Context staticContext, Context iterContext, TokenIterator[] iters) {
        super(staticContext, iterContext, iters);
    }

    /**
     * Bytes 0x80 and 0x7F compare as 128 and 127, so the first operand is greater.
     */
    public final boolean compare(Token token1, Token token2, XQueryCollator collator) throws XQueryException {
        return BinaryCompare.compare(
        		((Base64Token) token1).getBase64Value(),
        		((Base64Token) token2).getBase64Value()) > 0;
    }

}
