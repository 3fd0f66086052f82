/*
 * At open, buffers the whole input one item at a time. For each item it records the item's token
 * range in m_buffer and its input index, and stores the identifier of the item's first token in
 * m_ids. It then sorts the records by identifier, putting items without one last in input order,
 * and drops each record whose identifier equals the one kept just before it. fetchNext replays the
 * buffered tokens of the remaining records in sorted order.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Sorts nodes into document order and drops duplicates, by node identity. Nodes without an
 * identifier follow, in their input order.
 */
public final class SortDocOrder extends FirstOrderIterator {

    private TokenBuffer m_buffer;
    /**
     * Each record is {begin, end, input index}: the tokens from begin up to but not including end
     * in m_buffer, plus the record's index into m_ids.
     */
    private List<int[]> m_items;
    private List<Identifier> m_ids;
    private int m_item;
    /**
     * This is the next buffer index to return within the current record, or -1 before the record's
     * first token is read.
     */
    private int m_position;

    public SortDocOrder(Context context, Context staticContext, TokenIterator[] children) {
        super(context, staticContext, children);
    }

    @Override
    protected void init() throws XQueryException {
        m_buffer = new TokenBuffer();
        m_items = new ArrayList<int[]>();
        m_ids = new ArrayList<Identifier>();
        TokenIterator in = m_subIters[0];
        ItemIterator item = new ItemIterator();
        while (in.hasNext()) {
            int begin = m_buffer.size();
            item.bind(in);
            item.open();
            Token t;
            Identifier id = null;
            boolean first = true;
            while ((t = item.next()) != null) {
                if (first) {
                    // Only the item's first token decides its identity; for a node item that is
                    // the begin or full-node token.
                    id = NodeSetTools.idOf(t);
                    first = false;
                }
                m_buffer.add(t.materialize());
            }
            item.close();
            // The third slot keeps the input index. It is needed to look up the identifier after
            // the list is reordered, and to break ties between items that have no identifier.
            m_items.add(new int[] { begin, m_buffer.size(), m_items.size() });
            m_ids.add(id);
        }
        Collections.sort(m_items, new Comparator<int[]>() {
            public int compare(int[] a, int[] b) {
                Identifier x = m_ids.get(a[2]);
                Identifier y = m_ids.get(b[2]);
                // Two items without an identifier compare by input index. Otherwise the item
                // without one sorts after the other; for example, x null and y set returns 1, so a
                // goes after b.
                if (x == null || y == null) {
                    if (x == y) {
                        return a[2] - b[2];
                    }
                    return (x == null) ? 1 : -1;
                }
                return x.compareTo(y);
            }
        });
        List<int[]> distinct = new ArrayList<int[]>(m_items.size());
        Identifier last = null;
        for (int[] it : m_items) {
            Identifier id = m_ids.get(it[2]);
            // Equal identifiers end up adjacent after the sort, so comparing with the last kept
            // one is enough to drop duplicates. Null identifiers are never treated as equal, so
            // every item without one stays.
            if (id != null && last != null && id.equals(last)) {
                continue;
            }
            distinct.add(it);
            last = id;
        }
        m_items = distinct;
        m_item = 0;
        // The -1 makes the first fetchNext start at the begin of the first record.
        m_position = -1;
    }

    @Override
    protected void deinit() {
        m_buffer = null;
        m_items = null;
        m_ids = null;
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        while (m_item < m_items.size()) {
            int[] it = m_items.get(m_item);
            if (m_position < 0) {
                m_position = it[0];
            }
            if (m_position < it[1]) {
                return m_buffer.get(m_position++);
            }
            m_item++;
            m_position = -1;
        }
        return null;
    }
}
