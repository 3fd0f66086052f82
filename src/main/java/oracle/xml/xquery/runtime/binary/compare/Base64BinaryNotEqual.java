/*
 * Implements inequality for base64Binary values as the negation of a byte-array equality check, so
 * values differ when their lengths or any byte differ.
 */
package oracle.xml.xquery.runtime.binary.compare;

import java.util.Arrays;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Base64BinaryNotEqual extends ComparisonIterator {
    
	public Base64BinaryNotEqual(Context staticContext, Context iterContext, TokenIterator[] iters) {
        super(staticContext, iterContext, iters);
    }
    
    /**
     * No ordering is computed, only equality, and the collator is ignored.
     */
    public final boolean compare(Token token1, Token token2, XQueryCollator collator) throws XQueryException {
        return !Arrays.equals(((Base64Token) token1).getBase64Value(), 
        		((Base64Token) token2).getBase64Value());
    }
}
