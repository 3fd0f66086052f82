/*
 * Evaluates a grouping clause by reading the whole input sequence before producing any output.
 * Each input item is appended to one shared TokenBuffer. The sequence variables are then pointed
 * at that item's span so the abstract getKey can compute its key, and the span is recorded in a
 * Group held in a TreeMap ordered by keyComparator. Once input is exhausted, groups are visited in
 * key order: for each one the grouping, FD and group variables are rebound and the return
 * expression is drained before the next group is bound. Subclasses supply key extraction and
 * ordering for one or several grouping expressions.
 */
package oracle.xml.xquery.runtime.sort;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * For inputs with keys a, a, b, a the map ends with two entries, a holding three items and b one,
 * and a's group is returned first when the comparator orders a before b.
 */
public abstract class GroupByIterator<K> extends AbstractGroupByIterator {

    private static final int ST_DONE = 0;
    private static final int ST_FIRST = 1;
    private static final int ST_NEXT = 2;
    /**
     * Goes from ST_FIRST to ST_NEXT once the input is grouped and a group is bound, and to ST_DONE
     * when the input is empty or the last group's results are used up; open resets it to ST_FIRST.
     */
    private int m_state;
    private ItemIterator m_itemIter;
    /**
     * Holds the tokens of every input item back to back; Group spans and all range iterators index
     * into it, so it is cleared only on open and close.
     */
    private TokenBuffer m_buffer;
    private Map<K, Group> m_groups;
    private Iterator<Map.Entry<K, Group>> m_groupIter;
    /**
     * One iterator per grouping sequence variable, repositioned for each input item instead of
     * being reallocated.
     */
    private TokenBuffer.Iterator[] m_itemIters;
    /**
     * Indexed like m_groupingVariables, one constant iterator per bound name, each reset to the
     * group's key value.
     */
    private ConstantIterator[][] m_keyIters;
    /**
     * One range iterator per group variable, reused across groups by repositioning; stays null
     * when there is no group variable.
     */
    private TokenBuffer.RangeIterator[] m_groupValue;

    public GroupByIterator(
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

        super(
            c, 
            s, 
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

        // initialize calls keyComparator while the subclass is still being constructed, so
        // implementations may rely only on state set by AbstractGroupByIterator.
        initialize();
    }

    public GroupByIterator(
        final GroupByIterator<K> other, 
        final CloningContext cloneContext) throws CloneNotSupportedException {

        super(other, cloneContext);
        // The clone builds its own empty buffer and map rather than sharing the source's; they are
        // filled on its next open.
        initialize();
    }

    private void initialize() {
        // The TreeMap matches and orders keys by the comparator alone, so two keys the comparator
        // calls equal share one group whatever equals says.
        m_groups = new TreeMap<K, Group>(keyComparator());
        m_itemIter = new ItemIterator();
        m_buffer = new TokenBuffer();

        m_itemIters = new TokenBuffer.Iterator[m_seqVarForGrouping.length];
        for (int i = 0; i < m_itemIters.length; ++i) {
            m_itemIters[i] = m_buffer.iterator();
        }

        m_keyIters = new ConstantIterator[m_groupingVariables.length][];
        for (int i = 0; i < m_groupingVariables.length; ++i) {
            m_keyIters[i] = new ConstantIterator[m_groupingVariables[i].length];
            for (int j = 0; j < m_groupingVariables[i].length; ++j) {
                m_keyIters[i][j] = new ConstantIterator(m_context, m_staticContext, null);
            }
        }
        if (m_groupVariable != null) {
            m_groupValue = new TokenBuffer.RangeIterator[m_groupVariable.length];
            for (int i = 0; i < m_groupVariable.length; ++i) {
                m_groupValue[i] = m_buffer.rangeiterator(null, null, 0);
            }
        }
    }

    abstract Comparator<K> keyComparator();

    /**
     * Gives the key component for the index-th grouping expression, used to bind that expression's
     * variables.
     */
    abstract Token getKeyValue(K key, int index);

    /**
     * Evaluates the grouping expressions against the item the sequence variables are currently
     * bound to.
     */
    abstract K getKey() throws XQueryException;

    @Override
    public void open() throws XQueryException {
        super.open();
        m_state = ST_FIRST;
        m_sequence.open();
        // Discards items and groups from an earlier evaluation so a reopened iterator regroups
        // from scratch.
        m_buffer.clear();
        m_groups.clear();
    }

    @Override
    public void close() throws XQueryException {
        // The return and FD iterators are open only after a group has been bound, which happens
        // only in ST_NEXT.
        if (m_state == ST_NEXT) {
            closeIters();
        }
        m_sequence.close();
        m_state = ST_DONE;
        m_buffer.clear();
        m_groups.clear();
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
            } else {
                // All input is consumed before any group is emitted, since a later item may belong
                // to any key already seen.
                while (m_sequence.hasNext()) {
                    m_itemIter.bind(m_sequence);
                    m_itemIter.open();
                    // first and last bracket this item's tokens in the buffer: an item of three
                    // tokens appended to a buffer of size 10 gives first 10 and last 12.
                    int first = m_buffer.size();
                    m_buffer.addAll(m_itemIter);
                    int last = m_buffer.size() - 1;
                    m_itemIter.close();

                    for (int i = 0; i < m_seqVarForGrouping.length; ++i) {
                        // The end passed here is last + 1, while the Group below records last
                        // itself.
                        m_itemIters[i].setPositions(first, last + 1);
                        m_seqVarForGrouping[i].bind(m_itemIters[i]);
                    }
                    // getKey reads through the sequence variables just bound, so it must follow
                    // the binding loop.
                    K key = getKey();
                    Group group = m_groups.get(key);
                    if (group == null) {
                        group = new Group();
                        m_groups.put(key, group);
                    }
                    group.addItem(first, last);
                }
                m_groupIter = m_groups.entrySet().iterator();
                m_state = ST_NEXT;
                // The map cannot be empty here, because hasNext was true and so at least one item
                // was put, so the entry iterator's first next succeeds.
                bindGroup();
            }
            break;
        case ST_NEXT:
            break;
        default:
            throw new IllegalStateException();
        }
        // A group whose return expression yields nothing is skipped: its iterators are closed and
        // the next group is bound, until one yields a token or the groups run out.
        while (!m_returnIter.hasNext()) {
            closeIters();
            if (!m_groupIter.hasNext()) {
                m_state = ST_DONE;
                return null;
            } else {
                bindGroup();
            }
        }
        return m_returnIter.next();
    }

    private void closeIters() throws XQueryException {
        m_returnIter.close();
        if (m_fdFunctions != null && m_fdVariables != null) {
            for (int i = 0; i < m_fdFunctions.length; ++i) {
                m_fdFunctions[i].close();
            }
        }
    }

    private void bindGroup() throws XQueryException {
        Map.Entry<K, Group> entry = m_groupIter.next();
        bindVariablesForNewGroup(entry.getKey(), entry.getValue());
        m_returnIter.open();
    }

    private void bindVariablesForNewGroup(K key, Group group) throws XQueryException {
        for (int i = 0; i < m_groupingVariables.length; i++) {
            for (int v = 0; v < m_groupingVariables[i].length; v++) {
                ConstantIterator keyIter = m_keyIters[i][v];
                // Every name bound to the i-th grouping expression receives the same key
                // component.
                keyIter.setValue(getKeyValue(key, i));
                m_groupingVariables[i][v].bind(keyIter);
            }
        }
        if (m_fdFunctions != null && m_fdVariables != null) {
            for (int i = 0; i < m_seqVarForFD.length; i++) {
                // Each FD sequence variable gets a fresh range iterator over the group's spans,
                // wrapped in an ItemIterator as input items are in fetchNext.
                ItemIterator curItem = new ItemIterator();
                TokenBuffer.RangeIterator it = m_buffer.rangeiterator(null, null, 0);
                group.init(it);
                it.open();
                curItem.bind(it);
                m_seqVarForFD[i].bind(curItem);
            }
            for (int i = 0; i < m_fdFunctions.length; i++) {
                m_fdFunctions[i].open();
                // Each FD expression is evaluated once per group and materialized, so all
                // variables naming it read the same stored result instead of re-evaluating it.
                MaterializedTokenStream mts = MaterializedTokenStream.create().init(m_fdFunctions[i]);
                for (int v = 0; v < m_fdVariables[i].length; v++) {
                    m_fdVariables[i][v].bind(mts.createIterator());
                }
            }
        }
        if (m_groupVariable != null) {
            for (int i = 0; i < m_groupVariable.length; i++) {
                TokenBuffer.RangeIterator it = m_groupValue[i];
                group.init(it);
                m_groupVariable[i].bind(it);
            }
        }
    }

    /**
     * Compares keys component by component and returns at the first nonzero result, so (1, b) and
     * (1, a) are ordered by their second value; each key array needs at least as many entries as
     * there are comparators.
     */
    static class CompositeComparator implements Comparator<CompositeKey> {

        TokenComparator[] m_valueComparators;

        public CompositeComparator(final TokenComparator[] valueComparators) {
            m_valueComparators = valueComparators;
        }

        @Override
        public int compare(final CompositeKey ck1, final CompositeKey ck2) {
            for (int i = 0; i < m_valueComparators.length; ++i) {
                int ret = m_valueComparators[i].compare(ck1.m_value[i], ck2.m_value[i]);
                if (ret != 0) {
                    return ret;
                }
            }
            return 0;
        }
    }

    /**
     * Stores a group's items as begin and end buffer positions in the order they were added;
     * m_size counts the pairs in use.
     */
    static class Group {

        int[] m_begins;
        int[] m_ends;
        int m_size;

        Group() {
            m_size = 0;
            m_begins = new int[4];
            m_ends = new int[4];
        }

        /** Adds a new item position. */
        void addItem(final int intBegin, final int intEnd) {
            // Grows one step early so a free slot always remains: from 4 entries the arrays grow
            // to 6 just before the fourth pair is added, then to 9 and 13.
            if (m_size == m_begins.length - 1) {
                expand();
            }

            // A span beginning exactly at the previous pair's stored end extends that pair instead
            // of adding a new one.
            if (m_size > 0 && m_ends[m_size - 1] == intBegin) {
                m_ends[m_size - 1] = intEnd;
            } else {
                m_begins[m_size] = intBegin;
                m_ends[m_size] = intEnd;
                ++m_size;
            }
        }

        private void expand() {
            int newLen = (int) (m_begins.length * 1.5);
            m_begins = Arrays.copyOf(m_begins, newLen);
            m_ends = Arrays.copyOf(m_ends, newLen);
        }

        public void init(final TokenBuffer.RangeIterator it) {
            it.setPositions(m_begins, m_ends, m_size);
        }
    }

    /**
     * equals and hashCode compare components element by element, while the TreeMap holding these
     * keys uses CompositeComparator.
     */
    private static class CompositeKey {

        AtomicToken[] m_value;

        CompositeKey(final AtomicToken[] value) {
            m_value = value;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(m_value);
        }

        @Override
        public boolean equals(final Object obj) {
            return Arrays.equals(m_value, ((CompositeKey) obj).m_value);
        }
    }

    public static class MultiKeyGroupByIterator extends GroupByIterator<CompositeKey> {

        public MultiKeyGroupByIterator(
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

            super(
                c, 
                s, 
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

        private MultiKeyGroupByIterator(final MultiKeyGroupByIterator other, 
            final CloningContext cloneContext)
            throws CloneNotSupportedException {

            super(other, cloneContext);
        }

        @Override
        public TokenIterator clone(final CloningContext cloneContext) throws CloneNotSupportedException {
            return new MultiKeyGroupByIterator(this, cloneContext);
        }

        @Override
        CompositeKey getKey() throws XQueryException {
            // One component per grouping expression: the first token of its result, materialized,
            // or null when the result is empty.
            AtomicToken[] comp = new AtomicToken[m_groupingFunctions.length];
            for (int i = 0; i < comp.length; i++) {
                final TokenIterator curGFunc = m_groupingFunctions[i];
                curGFunc.open();

                AtomicToken value = (AtomicToken) curGFunc.next();
                value = value == null ? value : (AtomicToken) value.materialize();

                curGFunc.close();
                comp[i] = value;
            }
            return new CompositeKey(comp);
        }

        @Override
        Comparator<CompositeKey> keyComparator() {
            return new CompositeComparator(createComparators());
        }

        @Override
        AtomicToken getKeyValue(final CompositeKey key, final int index) {
            return key.m_value[index];
        }
    }

    public static class SingleKeyGroupByIterator extends GroupByIterator<AtomicToken> {

        public SingleKeyGroupByIterator(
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

            super(
                c, 
                s, 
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

        private SingleKeyGroupByIterator(final SingleKeyGroupByIterator other, 
            final CloningContext cloneContext)
            throws CloneNotSupportedException {

            super(other, cloneContext);
        }

        @Override
        public TokenIterator clone(final CloningContext cloneContext) throws CloneNotSupportedException {
            return new SingleKeyGroupByIterator(this, cloneContext);
        }

        @Override
        AtomicToken getKey() throws XQueryException {
            // Only the first grouping expression is evaluated; the key is its first token
            // materialized, or null for an empty result.
            final TokenIterator curGFunc = m_groupingFunctions[0];
            curGFunc.open();

            AtomicToken value = (AtomicToken) curGFunc.next();

            value = value == null ? value : (AtomicToken) value.materialize();

            curGFunc.close();
            return value;
        }

        @Override
        Comparator<AtomicToken> keyComparator() {
            // Uses the first collation, matching the single expression getKey evaluates.
            return new TokenComparator(m_context, m_staticContext, m_collations[0]);

        }

        @Override
        AtomicToken getKeyValue(final AtomicToken key, int index) {
            return key;
        }
    }

}
