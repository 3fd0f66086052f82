/*
 * Groups the input without sorting, by forming runs of consecutive items whose grouping values
 * compare equal, and streams each run as it is read. The inner GroupIterator holds the first item
 * of the current run and its grouping values. It yields that item, then pulls further items and
 * keeps yielding while their values match. An item that differs ends the run and becomes, with its
 * values, the start of the next one. The outer iterator binds the grouping, FD and group variables
 * for each run, drains the return expression, then advances.
 */
package oracle.xml.xquery.runtime.sort;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Only neighbouring items merge, so inputs with keys a, a, b, a give three groups in input order:
 * [a, a], [b] and [a].
 */
public class GroupByNoSortIterator extends AbstractGroupByIterator {

    private static final int ST_DONE = 0;
    private static final int ST_FIRST = 1;
    private static final int ST_NEXT = 2;
    private int m_state; // See constants
    /**
     * True between bindVariablesForNewGroup and closeBoundIterators, so the group and FD iterators
     * are closed once per group.
     */
    private boolean m_varsAreBound;
    /**
     * Built on first use and kept across open and close; initialize resets it for each evaluation.
     */
    private GroupIterator m_group;

    public GroupByNoSortIterator(
        final Context ctx, 
        final Context staticCtx, 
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

        super(ctx, 
            staticCtx, 
            sequence, 
            seqVarForGrouping, 
            seqVarForFD, 
            grpExprs,
            grpVarList, 
            collators, 
            fdExprs, 
            fdVarList, 
            groupVariable,
            returnIter);
    }

    private GroupByNoSortIterator(
        final GroupByNoSortIterator other, 
        final CloningContext cloneContext)
        throws CloneNotSupportedException {

        super(other, cloneContext);
    }

    @Override
    public TokenIterator clone(final CloningContext cloneContext) throws CloneNotSupportedException {
        return new GroupByNoSortIterator(this, cloneContext);
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        m_state = ST_FIRST;
        m_sequence.open();
        m_varsAreBound = false;
    }

    @Override
    public void close() throws XQueryException {
        closeBoundIterators();
        if (m_state == ST_NEXT) {
            m_returnIter.close();
        }
        m_sequence.close();
        m_state = ST_DONE;
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        switch (m_state) {
            case ST_DONE:
                return null;
            case ST_FIRST:
                if (!m_sequence.hasNext()) {
                    m_state = ST_DONE;
                    return null;
                }
                // The group iterator captures m_sequence and the sequence variables, which do not
                // change for this instance, so one built on the first open serves later opens.
                if (m_group == null) {
                    m_group = new GroupIterator(
                        m_context, 
                        m_staticContext, 
                        m_sequence, 
                        m_seqVarForGrouping,
                        m_groupingFunctions, 
                        createComparators());
                }
                // Reads the first input item and its grouping values, which the bindings below
                // depend on.
                m_group.initialize();
                bindVariablesForNewGroup();
                m_returnIter.open();

                m_state = ST_NEXT;
                break;

            case ST_NEXT:
                break;
        
            default:
                throw new IllegalStateException();
        }
        while (!m_returnIter.hasNext()) {
           
            // Reads any items of the run the return expression left unread, so the item that ends
            // it, or the end of input, is known before testing for more groups.
            m_group.exhaust();
            m_returnIter.close();
            if (!m_group.moreGroupsAvailable()) {
                m_state = ST_DONE;
                return null;
            } else {
                // Closing the group swaps its item buffers, making the item that ended the
                // previous run the first item of this one.
                closeBoundIterators();
                bindVariablesForNewGroup();
                m_returnIter.open();
            }
        }
        return m_returnIter.next();
    }

    private void bindVariablesForNewGroup() throws XQueryException {
        // Each value is taken out of this array as it is bound, because the array is later swapped
        // into m_itemValues and overwritten by a following item's values.
        Token[] groupValues = m_group.getGroupingValues();
        MaterializedTokenStream firstItem = m_group.getFirstItem();

        for (int i = 0; i < m_groupingVariables.length; i++) {
            Token value = groupValues[i];
            for (int v = 0; v < m_groupingVariables[i].length; v++) {
                ConstantIterator keyIter = new ConstantIterator(m_context, m_staticContext, value);
                m_groupingVariables[i][v].bind(keyIter);
            }
        }
        if (m_fdFunctions != null && m_fdVariables != null) {
            // Bind the FD sequence variables to the group's first item
            for (int i = 0; i < m_seqVarForFD.length; i++) {
                m_seqVarForFD[i].bind(firstItem.createIterator());
            }
            for (int i = 0; i < m_fdFunctions.length; i++) {
                m_fdFunctions[i].open();
                // Each FD expression is evaluated once per run and materialized, so every variable
                // naming it shares one result.
                MaterializedTokenStream mts = MaterializedTokenStream.create().init(m_fdFunctions[i]);
                for (int v = 0; v < m_fdVariables[i].length; v++) {
                    m_fdVariables[i][v].bind(mts.createIterator());
                }
            }
        }

        // Open group (variable) iterator
        m_group.open();
        // Materializing consumes the whole run, so the later exhaust finds the group already done;
        // without a group variable, exhaust reads the run instead.
        if (m_groupVariable != null) {
            // Materialize the group once and share it among the group variables
            MaterializedTokenStream mts = MaterializedTokenStream.create().init(m_group);

            for (int i = 0; i < m_groupVariable.length; i++) {
                m_groupVariable[i].bind(mts.createIterator());
            }
        }
        m_varsAreBound = true;
    }

    private void closeBoundIterators() throws XQueryException {
        if (m_varsAreBound) {
            m_group.close();
            if (m_fdFunctions != null && m_fdVariables != null) {
                for (int i = 0; i < m_fdFunctions.length; i++) {
                    m_fdFunctions[i].close();
                }
            }
            m_varsAreBound = false;
        }
    }

    /**
     * Yields the tokens of one run of equal-keyed items and, on reaching its end, leaves behind
     * the first item and grouping values of the next run.
     */
    private class GroupIterator extends GenericIterator {

        private TokenIterator m_sequence;
        private RTVariable[] m_sequencevariable;
        private TokenIterator[] m_groupingFunctions;
        private TokenComparator[] m_eqs;
        /**
         * m_groupValues holds the current run's values and m_itemValues the latest item's; the
         * arrays are swapped when an item starts a new run.
         */
        private AtomicToken[] m_groupValues;
        private AtomicToken[] m_itemValues;
        /**
         * These two buffers swap on close, so the one holding the item that ended a run becomes
         * the next run's first item.
         */
        private MaterializedTokenStream m_firstItem;
        private MaterializedTokenStream m_curItem;
        private TokenIterator m_current;
        private boolean m_done;
        private boolean m_moreGroups;
        private ItemIterator m_ii;

        /**
         * Begin at an item and compare every successive items thereafter.
         *
         * @param seqVariables   RTVariables which are being grouped by, get bound to current input item.
         * @param iter           TokenIterator that provides input to the group.
         * @param groupingFuncts Applied to the input values to return atomic grouping values
         * @param eqs            Comparators
         */
        GroupIterator(
            final Context c, 
            final Context s, 
            final TokenIterator iter, 
            final RTVariable[] seqVariables,
            final TokenIterator[] groupingFuncts, 
            final TokenComparator[] eqs) {

            super(c, s);
            m_sequence = iter;
            m_sequencevariable = seqVariables;
            m_groupingFunctions = groupingFuncts;
            m_eqs = eqs;
            m_groupValues = new AtomicToken[m_groupingFunctions.length];
            m_itemValues = new AtomicToken[m_groupingFunctions.length];
            m_ii = new ItemIterator();
        }

        /**
         * Materialize first item and grouping values.
         */
        void initialize() throws XQueryException {
            // Fresh streams per evaluation, so a reopened iterator sees no items from an earlier
            // one.
            m_firstItem = MaterializedTokenStream.create();
            m_curItem = MaterializedTokenStream.create();
            m_moreGroups = true;
            extractItem(m_sequence, m_firstItem);
            compGroupingValues(m_firstItem, m_groupValues);
        }

        @Override
        public void open() throws XQueryException {
            super.open();
            m_current = m_firstItem.createIterator();
            m_current.open();
            m_done = false;
        }

        @Override
        public void close() throws XQueryException {
            m_done = true;
            if (m_current != null) {
                m_current.close();
            }
            super.close();
            // Swapping here rather than in fetchNext keeps m_firstItem valid for getFirstItem
            // until the run is closed.
            MaterializedTokenStream temp = m_curItem;
            m_curItem = m_firstItem;
            m_firstItem = temp;
        }

        @Override
        public TokenIterator clone(final CloningContext cloneContext) throws CloneNotSupportedException {
            throw new CloneNotSupportedException(getClass().getName());
        }

        @Override
        protected Token fetchNext() throws XQueryException {
            // Once done, calls return null without reading input, which lets exhaust stop at once
            // when the run was already read.
            if (m_done) {
                return null;
            }
            if (m_current.hasNext()) {
                return m_current.next();
            } else {
                m_current.close();
                m_current = null;
                if (!m_sequence.hasNext()) {
                    m_moreGroups = false;
                    m_done = true;
                    return null;
                }
                extractItem(m_sequence, m_curItem);
                compGroupingValues(m_curItem, m_itemValues);

                boolean allEqual = true;
                // Stops at the first comparator that does not return 0; the item joins the run
                // only when every value compares equal.
                for (int i = 0; allEqual && i < m_groupValues.length; i++) {
                    allEqual = m_eqs[i].compare(m_groupValues[i], m_itemValues[i]) == 0;
                }
                if (allEqual) {
                    m_current = m_curItem.createIterator();
                    m_current.open();
                    // The matching item's first token is returned now; its remaining tokens come
                    // from m_current on later calls.
                    return m_current.next();
                } else {
                    // The differing item stays in m_curItem for the next run, and the swap below
                    // leaves its values in m_groupValues.
                    m_done = true;
                    // tell driver we are done and also tell it how to get grouping values.
                    AtomicToken[] temp = m_groupValues;
                    m_groupValues = m_itemValues;
                    m_itemValues = temp;
                    return null;
                }
            }
        }

        /**
         * Advance to the end of this group.
         */
        void exhaust() throws XQueryException {
            while (fetchNext() != null) {
                //Does nothing
            }
        }

        /**
         * Turns false only when the input ends inside a run, making that run the last.
         */
        boolean moreGroupsAvailable() {
            return m_moreGroups;
        }

        Token[] getGroupingValues() {
            return m_groupValues;
        }

        MaterializedTokenStream getFirstItem() {
            return m_firstItem;
        }

        private final void extractItem(final TokenIterator itemIterator, 
            final MaterializedTokenStream target)
            throws XQueryException {
        
            // Reads one input item through the ItemIterator and stores it in target.
            m_ii.bind(itemIterator);
            m_ii.open();
            target.init(m_ii, true);
            m_ii.close();
        }

        private void compGroupingValues(final MaterializedTokenStream seq, 
            final Token[] values) 
            throws XQueryException {

            // Each sequence variable gets its own iterator over the stored item, so the grouping
            // expressions can read it independently.
            for (int i = 0; i < m_sequencevariable.length; i++) {
                TokenIterator seqIter = seq.createIterator();
                m_sequencevariable[i].bind(seqIter);
            }

            for (int i = 0; i < values.length; i++) {
                final TokenIterator curGFunc = m_groupingFunctions[i];
                curGFunc.open();

                // Only the first token of each grouping result is kept, materialized, or null when
                // the result is empty.
                Token value = curGFunc.next();
                value = value == null ? value : value.materialize();

                curGFunc.close();
                values[i] = value;
            }
        }
    }
}
