/*
 * Holds the inputs of a group-by evaluation as parallel arrays and leaves the evaluation itself to
 * subclasses. One constructor stores the given iterators, variables and collators as they are. The
 * other builds a copy of another instance through a CloningContext: it clones each iterator and
 * variable array, passes the collators through copyCollators, and keeps nulls null.
 * createComparators turns the collators into one TokenComparator per grouping expression.
 */
package oracle.xml.xquery.runtime.sort;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The state shared by the group-by iterators: the input sequence and the variables it is bound
 * to, the grouping keys, the functionally dependent expressions, the group variables and the
 * return expression. The subclasses open and close these.
 */
public abstract class AbstractGroupByIterator extends GenericIterator {

    protected final TokenIterator m_sequence;
    protected final RTVariable[] m_seqVarForGrouping;
    protected final RTVariable[] m_seqVarForFD;
    protected final TokenIterator[] m_groupingFunctions;
    protected final RTVariable[][] m_groupingVariables;
    /**
     * This array is indexed like m_groupingFunctions. It may be null or shorter, and
     * createComparators then uses a null collator for the keys it does not cover.
     */
    protected final XQueryCollator[] m_collations;
    protected final TokenIterator[] m_fdFunctions;
    protected final RTVariable[][] m_fdVariables;
    protected final RTVariable[] m_groupVariable;
    protected final TokenIterator m_returnIter;

    public AbstractGroupByIterator(
        final Context c,
        final Context s,
        final TokenIterator sequence,
        final RTVariable[] seqVarForGrouping,
        final RTVariable[] seqVarForFD,
        final TokenIterator[] grpExprs,
        final RTVariable[][] grpVarList,
        final XQueryCollator[] collators,
        final TokenIterator[] fdExprs,
        final RTVariable[][] fdVarList,
        final RTVariable[] groupVariable,
        final TokenIterator returnIter) {

        super(c, s);
        m_sequence = sequence;
        m_seqVarForGrouping = seqVarForGrouping;
        m_seqVarForFD = seqVarForFD;
        m_groupingFunctions = grpExprs;
        m_groupingVariables = grpVarList;
        m_collations = collators;
        m_fdFunctions = fdExprs;
        m_fdVariables = fdVarList;
        m_groupVariable = groupVariable;
        m_returnIter = returnIter;
    }

    public AbstractGroupByIterator(
        final AbstractGroupByIterator other,
        final CloningContext cc) throws CloneNotSupportedException {

        // The copy takes the cloning context's dynamic context but shares the static context of
        // the original.
        super(cc.getContext(), other.m_staticContext);
        setFrom(other);
        // The token factory is shared with the original, not cloned.
        m_tokenFactory = other.m_tokenFactory;
        m_sequence = cc.getCloneFor(other.m_sequence);
        m_seqVarForGrouping = cloneVars(other.m_seqVarForGrouping, cc);
        m_seqVarForFD = cloneVars(other.m_seqVarForFD, cc);
        m_groupingFunctions = cloneIters(other.m_groupingFunctions, cc);
        m_groupingVariables = cloneVars(other.m_groupingVariables, cc);
        // Collators go through copyCollators rather than the cloning context, and null entries
        // stay null.
        m_collations = copyCollators(other.m_collations);
        m_fdFunctions = cloneIters(other.m_fdFunctions, cc);
        m_fdVariables = cloneVars(other.m_fdVariables, cc);
        m_groupVariable = cloneVars(other.m_groupVariable, cc);
        m_returnIter = cc.getCloneFor(other.m_returnIter);
    }

    /**
     * Creates one key comparator per grouping key, under the key's collation.
     */
    protected TokenComparator[] createComparators() {
        TokenComparator[] comparators = new TokenComparator[m_groupingFunctions.length];
        for (int i = 0; i < comparators.length; i++) {
            // This guards both a null array and a short one. With 3 grouping keys and 1 collator,
            // keys 1 and 2 get a null collator.
            XQueryCollator collator = (m_collations != null && i < m_collations.length) ? m_collations[i] : null;
            comparators[i] = new TokenComparator(m_context, m_staticContext, collator);
        }
        return comparators;
    }

    private static RTVariable[] cloneVars(RTVariable[] vars, CloningContext cc) {
        // A null array stays null instead of being passed to the cloning context.
        return (vars == null) ? null : cc.getCloneFor(vars);
    }

    private static RTVariable[][] cloneVars(RTVariable[][] vars, CloningContext cc) {
        if (vars == null) {
            return null;
        }
        // Cloning goes row by row, so each inner array is handled by the one-dimensional helper.
        // For example, {{a}, null} yields {clone of {a}, null}.
        RTVariable[][] clone = new RTVariable[vars.length][];
        for (int i = 0; i < vars.length; i++) {
            clone[i] = cloneVars(vars[i], cc);
        }
        return clone;
    }

    private static TokenIterator[] cloneIters(TokenIterator[] iters, CloningContext cc) throws CloneNotSupportedException {
        return (iters == null) ? null : cc.getCloneFor(iters);
    }

    private static XQueryCollator[] copyCollators(XQueryCollator[] collators) {
        if (collators == null) {
            return null;
        }
        XQueryCollator[] copy = new XQueryCollator[collators.length];
        for (int i = 0; i < collators.length; i++) {
            // Null entries are kept at their positions, so the result stays aligned with the
            // grouping keys.
            copy[i] = (collators[i] == null) ? null : collators[i].copy();
        }
        return copy;
    }
}
