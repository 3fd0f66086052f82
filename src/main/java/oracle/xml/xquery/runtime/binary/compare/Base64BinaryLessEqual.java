/*
 * Implements less-or-equal for base64Binary values through BinaryCompare's unsigned,
 * position-by-position ordering of the two byte arrays.
 */
package oracle.xml.xquery.runtime.binary.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Base64BinaryLessEqual extends ComparisonIterator {
    
    public Base64BinaryLessEqual(Context staticContext, Context iterContext, TokenIterator[] iters) {
        super(staticContext, iterContext, iters);
    }
    
    @Override
    public boolean compare(Token t1, Token t2, XQueryCollator collator) throws XQueryException {
        return BinaryCompare.compare(
        		((Base64Token) t1).getBase64Value(),
        		((Base64Token) t2).getBase64Value()) <= 0;
    }
}
