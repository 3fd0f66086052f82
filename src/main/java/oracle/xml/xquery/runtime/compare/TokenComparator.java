/*
 * Gives a total order over atomic values for sorting and lookup. compare settles nulls and NaN
 * first, then asks AtomicComparator for an ordered comparison. For types with no order it falls
 * back to equality with a serialized-text tie-break, and for mismatched kinds to the kind numbers.
 * Only values of the same kind that cannot even be tested for equality raise a runtime exception.
 */
package oracle.xml.xquery.runtime.compare;

import java.util.Comparator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.xdbc.Context;

/**
 * A total order of atomic values that agrees with eq under the collation. Values of types that
 * cannot be compared are ordered by their type kind; a NaN sorts before every number and equals
 * another NaN, as distinct-values and grouping need.
 */
public class TokenComparator implements Comparator<AtomicToken> {

    private final Context m_context;
    private final Context m_staticContext;
    private final XQueryCollator m_collator;

    public TokenComparator(Context context, Context staticContext, XQueryCollator collator) {
        m_context = context;
        m_staticContext = staticContext;
        m_collator = collator;
    }

    public int compare(AtomicToken a, AtomicToken b) {
        // Null sorts before any value and equals another null.
        if (a == null || b == null) {
            return (a == b) ? 0 : ((a == null) ? -1 : 1);
        }
        boolean nanA = isNaN(a);
        boolean nanB = isNaN(b);
        // NaN equals NaN and sorts before any other value, e.g. NaN against 1 gives -1.
        if (nanA || nanB) {
            return (nanA == nanB) ? 0 : (nanA ? -1 : 1);
        }
        try {
            return AtomicComparator.compare(a, b, m_collator, true);
        } catch (XQueryException e) {
            try {
                // Values equal under eq give 0; unequal values without an order, such as two
                // QNames, are ordered by their serialized text.
                return AtomicComparator.compare(a, b, m_collator, false) == 0 ? 0 : tieBreak(a, b);
            } catch (XQueryException e2) {
                // Values of different kinds are ordered by kind number, e.g. a boolean against a
                // date.
                int d = a.getKind() - b.getKind();
                if (d != 0) {
                    return d;
                }
                throw new XQueryRuntimeSystemException(e2);
            }
        }
    }

    private static int tieBreak(AtomicToken a, AtomicToken b) {
        return a.serialize().compareTo(b.serialize());
    }

    /**
     * Only float and double values can be NaN; a failed conversion counts as not NaN.
     */
    private static boolean isNaN(AtomicToken t) {
        try {
            short k = t.getKind();
            return (k == oracle.xml.xquery.tokens.Token.Kind.DOUBLE || k == oracle.xml.xquery.tokens.Token.Kind.FLOAT)
                && Double.isNaN(oracle.xml.xquery.runtime.arithmetic.Arithmetic.doubleValue(t));
        } catch (XQueryException e) {
            return false;
        }
    }
}
