/*
 * Implements a not-equal test for NOTATION values as a comparison iterator. compare casts both
 * tokens to NotationToken and returns the negation of the first token's instance equals applied to
 * the second. The collation argument is ignored.
 */
package oracle.xml.xquery.runtime.notation.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class NotationNotEqual extends ComparisonIterator {
    public NotationNotEqual(Context staticCtx, Context dynamicCtx,
                            TokenIterator[] argIters)  {
        super (staticCtx, dynamicCtx, argIters );
    }

    public final boolean compare(Token op1,
                                 Token op2,
                                 XQueryCollator collation) throws
                                                           XQueryException {
        return !((NotationToken) op1).equals((NotationToken) op2);
    }
}
