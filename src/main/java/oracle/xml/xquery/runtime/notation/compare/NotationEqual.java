/*
 * Compares two NOTATION values for equality inside the comparison iterator framework. compare
 * casts both tokens to NotationToken and hands them to the static equals. equals reports a match
 * when both are the same object, or when their URIs agree under Pair.nullEquals and their names
 * are equal.
 */
package oracle.xml.xquery.runtime.notation.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class NotationEqual extends ComparisonIterator {

    public NotationEqual(Context staticCtx, Context dynamicCtx,
                         TokenIterator[] argIters) {

        super (staticCtx, dynamicCtx, argIters);
    }

    public final boolean compare(Token op1,
                                 Token op2,
                                 XQueryCollator collation) throws
                                                           XQueryException {
        // A token that is not a NotationToken makes this cast throw ClassCastException, and the
        // collation argument is ignored.
        return equals((NotationToken) op1, (NotationToken) op2);
    }

    public static final boolean equals(NotationToken op1, NotationToken op2) {
        // The identity shortcut answers true for the same object before any URI or name is read.
        if (op1 == op2) return true;
        return op1 == op2
            || ((Pair.nullEquals(op1.getURI(), op2.getURI())) && (op1.getName().
						  equals(op2.getName())));
    }
}
