/*
 * Implements a greater-than test for NOTATION values as a comparison iterator. compare casts both
 * tokens to NotationToken and orders them by the natural compareTo of their URI values. It returns
 * true only when the first URI value sorts strictly after the second, and names and the collation
 * argument play no part.
 */
package oracle.xml.xquery.runtime.notation.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class NotationGreater extends ComparisonIterator {

    public NotationGreater(Context staticCtx, Context dynamicCtx,
                           TokenIterator[] argIters) {

        super (staticCtx, dynamicCtx, argIters);
    }

    public final boolean compare(Token op1,
                                 Token op2,
                                 XQueryCollator collation) throws
                                                           XQueryException {
        return ((NotationToken) op1).getURI().getURIValue().
               compareTo(((NotationToken) op2).getURI().
                         getURIValue()) > 0;
    }
}
