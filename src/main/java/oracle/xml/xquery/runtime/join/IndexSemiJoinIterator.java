/*
 * Computes a semi join, or with the backwards flag an anti join, by comparing join keys computed
 * ahead of time. open reads both inputs into buffers and evaluates the key expressions of every
 * item once. fetchNext then walks the left items in order and scans the right keys for a match.
 * For each kept left item it evaluates the return expression and streams its tokens before moving
 * to the next item. Only one return evaluation is open at a time, and close shuts it if it is
 * still open.
 */
package oracle.xml.xquery.runtime.join;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Returns the left items whose keys match those of some right item; backwards, the left items
 * whose keys match none.
 */
public class IndexSemiJoinIterator extends PluggableJoinIterator {

    private final TokenIterator m_left;
    private final TokenIterator m_right;
    private final TokenIterator[] m_keyLeft;
    private final RTVariable[][] m_keyLeftVars;
    private final TokenIterator[] m_keyRight;
    private final RTVariable[][] m_keyRightVars;
    private final TokenIterator m_return;
    private final RTVariable[] m_retVars;
    private final boolean m_anti;

    private Items m_leftItems;
    /**
     * Read with the same index as m_leftItems in fetchNext, so entry l holds the keys of left item
     * l.
     */
    private List<List<List<Token>>> m_leftKeys;
    private List<List<List<Token>>> m_rightKeys;
    private int m_index;
    private boolean m_returnOpen;

    public IndexSemiJoinIterator(Context ctx, Context staticCtx, TokenIterator left, TokenIterator right,
            TokenIterator[] keyLeft, RTVariable[][] keyLeftVars, TokenIterator[] keyRight, RTVariable[][] keyRightVars,
            TokenIterator ret, RTVariable[] retVars, boolean backwards) {
        super(ctx, staticCtx);
        m_left = left;
        m_right = right;
        m_keyLeft = keyLeft;
        m_keyLeftVars = keyLeftVars;
        m_keyRight = keyRight;
        m_keyRightVars = keyRightVars;
        m_return = ret;
        m_retVars = retVars;
        m_anti = backwards;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        m_leftItems = readItems(m_left);
        // The right input is read only when the left has items; with no left items fetchNext
        // returns null at once anyway.
        Items rightItems = readRightItems(m_leftItems, m_right);
        m_leftKeys = IndexJoinIterator.keys(this, m_leftItems, m_keyLeft, m_keyLeftVars);
        m_rightKeys = IndexJoinIterator.keys(this, rightItems, m_keyRight, m_keyRightVars);
        m_index = 0;
        m_returnOpen = false;
    }

    @Override
    public void close() throws XQueryException {
        if (m_returnOpen) {
            m_return.close();
            m_returnOpen = false;
        }
        m_leftItems = null;
        m_leftKeys = null;
        m_rightKeys = null;
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        while (true) {
            checkAlive();
            if (m_returnOpen) {
                Token t = m_return.next();
                if (t != null) {
                    return t;
                }
                m_return.close();
                m_returnOpen = false;
            }
            if (m_index >= m_leftItems.size()) {
                return null;
            }
            int l = m_index++;
            boolean found = false;
            // The scan stops at the first right item whose keys match. With no right items found
            // stays false, so a semi join returns nothing and an anti join returns every left
            // item.
            for (int r = 0; r < m_rightKeys.size() && !found; r++) {
                found = IndexJoinIterator.matches(this, m_leftKeys.get(l), m_rightKeys.get(r));
            }
            // Keeps the item when found and the anti flag differ: found=true with m_anti=false
            // keeps a semi join match, and found=false with m_anti=true keeps an anti join miss.
            if (found != m_anti) {
                bind(m_retVars, m_leftItems, l);
                m_return.open();
                m_returnOpen = true;
            }
        }
    }
}
