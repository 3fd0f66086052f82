/*
 * Implements equality for base64Binary values: two values are equal when their byte arrays have
 * the same length and the same bytes in order.
 */
package oracle.xml.xquery.runtime.binary.compare;

import java.util.Arrays;

import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Base64BinaryEqual extends ComparisonIterator {

    public Base64BinaryEqual(Context staticContext, Context iterContext, TokenIterator[] iters) {
        super(staticContext, iterContext, iters);
    }
    
    @Override
    public final boolean compare(Token token1, Token token2, XQueryCollator collator) {
        return equals((Base64Token) token1, (Base64Token) token2);
    }
    
    /**
     * Needs no iterator instance; the collator argument of compare plays no part.
     */
    public static boolean equals(Base64Token token1, Base64Token token2) {
        return Arrays.equals(token1.getBase64Value(), token2.getBase64Value());
    }
}
