/*
 * The order by clause. open reads the whole input one item at a time. Each item's tokens are
 * materialized into m_buffer, every sorted variable is bound to an iterator over that item's
 * range, and each order key is evaluated once, keeping its first token or null. The entries are
 * then sorted with a multi-key comparator, and fetchNext replays each entry's buffered tokens in
 * sorted order. A comparison failure is carried out of Collections.sort in an unchecked wrapper
 * and unwrapped again.
 */
package oracle.xml.xquery.runtime.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.AtomicComparator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The order by clause: reads every item of the input, binds the sorted variables to it, computes
 * its order keys, and returns the items sorted by the keys. The sort is stable, so items with
 * equal keys keep their input order.
 */
public class SortIterator extends GenericIterator {

    private final RTVariable[] m_sortedVar;
    private final TokenIterator m_input;
    /**
     * These are parallel arrays: m_ascending, m_emptyGreatest and m_collators are indexed by the
     * key's position in m_orderKeys.
     */
    private final TokenIterator[] m_orderKeys;
    private final boolean[] m_ascending;
    private final boolean[] m_emptyGreatest;
    private final XQueryCollator[] m_collators;
    private final boolean[] m_clusterOnly;
    private final XQueryType[] m_typeAnnot;

    private TokenBuffer m_buffer;
    private List<Entry> m_entries;
    /**
     * This is the index of the entry being replayed; m_position holds the next buffer index in it,
     * or -1 before its first token.
     */
    private int m_entry;
    private int m_position;

    public SortIterator(Context context, Context staticContext, RTVariable[] sortedVar, TokenIterator input,
            TokenIterator[] orderKeys, boolean[] ascending, boolean[] emptyGreatest, XQueryCollator[] collators,
            boolean[] clusterOnly, XQueryType[] typeAnnot) {
        super(context, staticContext);
        m_sortedVar = sortedVar;
        m_input = input;
        m_orderKeys = orderKeys;
        m_ascending = ascending;
        m_emptyGreatest = emptyGreatest;
        m_collators = collators;
        m_clusterOnly = clusterOnly;
        m_typeAnnot = typeAnnot;
    }

    /**
     * Sorts the items of the input, which reads from the given buffer.
     */
    public SortIterator(Context context, Context staticContext, RTVariable[] sortedVar, TokenIterator input,
            TokenIterator[] orderKeys, boolean[] ascending, boolean[] emptyGreatest, XQueryCollator[] collators,
            boolean[] clusterOnly, XQueryType[] typeAnnot, TokenBuffer inputBuffer) {
        this(context, staticContext, sortedVar, input, orderKeys, ascending, emptyGreatest, collators,
            clusterOnly, typeAnnot);
    }

    @Override
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        // The flag and type arrays are shared with the original, while the collators go through
        // copy.
        SortIterator clone = new SortIterator(cc.getContext(), m_staticContext, cc.getCloneFor(m_sortedVar),
            cc.getCloneFor(m_input), cc.getCloneFor(m_orderKeys), m_ascending, m_emptyGreatest,
            copy(m_collators), m_clusterOnly, m_typeAnnot);
        clone.setFrom(this);
        clone.setTokenFactory(m_tokenFactory);
        return clone;
    }

    private static XQueryCollator[] copy(XQueryCollator[] collators) {
        XQueryCollator[] c = new XQueryCollator[collators.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = (collators[i] == null) ? null : collators[i].copy();
        }
        return c;
    }

    /** One input item: its tokens in the buffer and its order keys. */
    private static final class Entry {
        /**
         * These give the item's token range in m_buffer, from m_begin up to but not including
         * m_end.
         */
        final int m_begin;
        final int m_end;
        /**
         * This holds the first token of each order key, materialized, or null when the key yielded
         * nothing; compareKeys treats null as the empty key.
         */
        final Token[] m_keys;

        Entry(int begin, int end, Token[] keys) {
            m_begin = begin;
            m_end = end;
            m_keys = keys;
        }
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        m_buffer = new TokenBuffer();
        m_entries = new ArrayList<Entry>();
        m_entry = 0;
        m_position = -1;
        // The input is opened here and closed in the finally block, so it is closed even when
        // evaluating a key throws. The sort then works only on the buffer.
        m_input.open();
        try {
            ItemIterator item = new ItemIterator();
            while (m_input.hasNext()) {
                int begin = m_buffer.size();
                item.bind(m_input);
                item.open();
                Token t;
                while ((t = item.next()) != null) {
                    m_buffer.add(t.materialize());
                }
                item.close();
                int end = m_buffer.size();
                for (RTVariable v : m_sortedVar) {
                    // Each variable gets its own iterator over the same range, so the variables
                    // read independently of each other.
                    TokenBuffer.Iterator it = m_buffer.iterator(begin, end);
                    v.bind(it);
                }
                Token[] keys = new Token[m_orderKeys.length];
                for (int i = 0; i < keys.length; i++) {
                    TokenIterator k = m_orderKeys[i];
                    // Each key is opened and closed once per item, so it is evaluated against the
                    // variables just bound. Only its first token is kept.
                    k.open();
                    Token key = k.next();
                    keys[i] = (key == null) ? null : key.materialize();
                    k.close();
                }
                m_entries.add(new Entry(begin, end, keys));
            }
        } finally {
            m_input.close();
        }
        sort();
    }

    private void sort() throws XQueryException {
        try {
            // Collections.sort is stable, so entries with equal keys keep the order in which they
            // were read.
            Collections.sort(m_entries, new Comparator<Entry>() {
                public int compare(Entry a, Entry b) {
                    try {
                        for (int i = 0; i < m_orderKeys.length; i++) {
                            int c = compareKeys(a.m_keys[i], b.m_keys[i], i);
                            if (c != 0) {
                                // Only the key's own direction flips the sign. For example, c = -1
                                // on a descending key gives 1, so a goes after b; later keys are
                                // consulted only when all earlier ones tie.
                                return m_ascending[i] ? c : -c;
                            }
                        }
                        return 0;
                    } catch (XQueryException e) {
                        // Comparator.compare cannot throw the checked XQueryException, so it is
                        // wrapped here and unwrapped in sort().
                        throw new SortException(e);
                    }
                }
            });
        } catch (SortException e) {
            // The cause is an XQueryException, because SortException's only constructor takes one.
            throw (XQueryException) e.getCause();
        }
    }

    /**
     * Orders two keys: the empty key is the least or the greatest, and NaN is less than any other
     * value.
     */
    private int compareKeys(Token a, Token b, int i) throws XQueryException {
        // Worked case: a is empty, b is not, and emptyGreatest[i] is false. emptyFirst is -1, so a
        // sorts before b; with emptyGreatest[i] true the result is 1.
        if (a == null || b == null) {
            if (a == b) {
                return 0;
            }
            int emptyFirst = (a == null) ? -1 : 1;
            return m_emptyGreatest[i] ? -emptyFirst : emptyFirst;
        }
        boolean nanA = isNaN(a);
        boolean nanB = isNaN(b);
        // NaN is checked before the general comparison: two NaNs tie, and a NaN is below any other
        // non-empty value.
        if (nanA || nanB) {
            if (nanA == nanB) {
                return 0;
            }
            return nanA ? -1 : 1;
        }
        return AtomicComparator.compare(a, b, m_collators[i], true);
    }

    private static boolean isNaN(Token t) throws XQueryException {
        short k = t.getKind();
        // Only double and float tokens can be NaN; all others skip the conversion.
        return (k == Token.Kind.DOUBLE || k == Token.Kind.FLOAT)
            && Double.isNaN(oracle.xml.xquery.runtime.arithmetic.Arithmetic.doubleValue(t));
    }

    /** Carries a comparison failure out of the sort. */
    private static final class SortException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        SortException(XQueryException cause) {
            super(cause);
        }
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        while (m_entry < m_entries.size()) {
            Entry e = m_entries.get(m_entry);
            // A value of -1 marks an entry not yet started, so its first token is taken from
            // m_begin. An entry with m_begin equal to m_end yields nothing, and the loop moves on.
            if (m_position < 0) {
                m_position = e.m_begin;
            }
            if (m_position < e.m_end) {
                return m_buffer.get(m_position++);
            }
            m_entry++;
            m_position = -1;
        }
        return null;
    }

    @Override
    public void close() throws XQueryException {
        // This drops the buffered input and the entries; the next open rebuilds both.
        m_buffer = null;
        m_entries = null;
        super.close();
    }
}
