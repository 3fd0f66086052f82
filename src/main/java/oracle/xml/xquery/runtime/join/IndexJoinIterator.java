/*
 * Nested-loop join over inputs read whole. open reads both sides into Items, the right side
 * through readRightItems, which also receives the left items, and computes each item's key lists
 * once. fetchNext walks an outer index across an inner index and tests each pair with matches. For
 * a matching pair it binds m_retVars to the left item and m_rightVars to the right item, then
 * streams the return expression before resuming the scan. With m_outer set, an outer item that
 * matched nothing runs the return once with the right variables bound empty.
 */
package oracle.xml.xquery.runtime.join;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The join of two inputs on key equality: a pair of items matches when, for every key, some
 * value of the left key equals some value of the right key. The keys of each item are computed
 * once. Backwards, it is the left outer join.
 */
public class IndexJoinIterator extends PluggableJoinIterator {

    private final TokenIterator m_left;
    private final TokenIterator m_right;
    private final TokenIterator[] m_keyLeft;
    /**
     * For each key expression, the variables bound to an item before that key is evaluated.
     */
    private final RTVariable[][] m_keyLeftVars;
    private final TokenIterator[] m_keyRight;
    private final RTVariable[][] m_keyRightVars;
    private final TokenIterator m_return;
    private final RTVariable[] m_retVars;
    /**
     * Bound to the matched right item for each returned pair, and bound empty for an unmatched
     * outer item.
     */
    private final RTVariable[] m_rightVars;
    private final boolean m_outer;
    /**
     * Picks the side the outer loop runs over. It is forced true for outer joins so that unmatched
     * items are always left items.
     */
    private final boolean m_leftIsOutside;

    private Items m_leftItems;
    private Items m_rightItems;
    /**
     * Indexed first by item, then by key expression, giving the atomized values of that key.
     */
    private List<List<List<Token>>> m_leftKeys;
    private List<List<List<Token>>> m_rightKeys;
    /**
     * Scan position. m_matched records whether the current outer item has found any partner yet.
     */
    private int m_outerIndex;
    private int m_innerIndex;
    private boolean m_matched;
    /**
     * True from the time m_return is opened for a pair until it is drained or closed.
     */
    private boolean m_returnOpen;

    public IndexJoinIterator(Context ctx, Context staticCtx, TokenIterator left, TokenIterator right,
            TokenIterator[] keyLeft, RTVariable[][] keyLeftVars, TokenIterator[] keyRight, RTVariable[][] keyRightVars,
            TokenIterator ret, RTVariable[] retVars, RTVariable[] rightVars, boolean backwards, boolean unused,
            boolean leftIsOutside) {
        super(ctx, staticCtx);
        m_left = left;
        m_right = right;
        m_keyLeft = keyLeft;
        m_keyLeftVars = keyLeftVars;
        m_keyRight = keyRight;
        m_keyRightVars = keyRightVars;
        m_return = ret;
        m_retVars = retVars;
        m_rightVars = rightVars;
        m_outer = backwards;
        m_leftIsOutside = leftIsOutside || backwards;
    }

    /**
     * Computes the keys of every item.
     */
    static List<List<List<Token>>> keys(PluggableJoinIterator join, Items items, TokenIterator[] keyExprs,
            RTVariable[][] keyVars) throws XQueryException {
        // Gives one entry per item in item order, so key list i belongs to item i of the Items.
        List<List<List<Token>>> keys = new ArrayList<List<List<Token>>>(items.size());
        for (int i = 0; i < items.size(); i++) {
            List<List<Token>> itemKeys = new ArrayList<List<Token>>(keyExprs.length);
            for (int k = 0; k < keyExprs.length; k++) {
                // The key expression reads these variables, so they must be bound to item i before
                // it is atomized.
                bind(keyVars[k], items, i);
                itemKeys.add(join.atomize(keyExprs[k]));
            }
            keys.add(itemKeys);
        }
        return keys;
    }

    static boolean matches(PluggableJoinIterator join, List<List<Token>> a, List<List<Token>> b)
            throws XQueryException {
        // Every key must match. The loop size comes from a, so both sides need the same number of
        // keys. With no keys every pair matches, giving a cross product.
        for (int k = 0; k < a.size(); k++) {
            if (!join.keysMatch(a.get(k), b.get(k))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        // Both inputs are read in full before any key is computed, so fetchNext works only from
        // memory.
        m_leftItems = readItems(m_left);
        m_rightItems = readRightItems(m_leftItems, m_right);
        m_leftKeys = keys(this, m_leftItems, m_keyLeft, m_keyLeftVars);
        m_rightKeys = keys(this, m_rightItems, m_keyRight, m_keyRightVars);
        m_outerIndex = 0;
        m_innerIndex = 0;
        m_matched = false;
        m_returnOpen = false;
    }

    @Override
    public void close() throws XQueryException {
        // A caller that stops before the end can leave the return iterator open, so close must
        // close it.
        if (m_returnOpen) {
            m_return.close();
            m_returnOpen = false;
        }
        m_leftItems = null;
        m_rightItems = null;
        m_leftKeys = null;
        m_rightKeys = null;
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        // Both sizes are fixed once the lists are read in open.
        int outerSize = m_leftIsOutside ? m_leftItems.size() : m_rightItems.size();
        int innerSize = m_leftIsOutside ? m_rightItems.size() : m_leftItems.size();
        while (true) {
            checkAlive();
            // The current pair's return output is drained first, and the scan moves on only when
            // it is exhausted.
            if (m_returnOpen) {
                Token t = m_return.next();
                if (t != null) {
                    return t;
                }
                m_return.close();
                m_returnOpen = false;
            }
            if (m_outerIndex >= outerSize) {
                return null;
            }
            if (m_innerIndex < innerSize) {
                int l = m_leftIsOutside ? m_outerIndex : m_innerIndex;
                int r = m_leftIsOutside ? m_innerIndex : m_outerIndex;
                m_innerIndex++;
                // The inner index is advanced before the test, so when the return stream ends the
                // loop resumes at the next inner item.
                if (matches(this, m_leftKeys.get(l), m_rightKeys.get(r))) {
                    m_matched = true;
                    bind(m_retVars, m_leftItems, l);
                    bind(m_rightVars, m_rightItems, r);
                    m_return.open();
                    m_returnOpen = true;
                }
                continue;
            }
            // The inner side is exhausted for this outer item. Whether it went unmatched is read
            // before the flags reset. For example, with left items A and B and right item X
            // matching only A, A returns its pair and B runs the return once with empty right
            // variables.
            boolean emitUnmatched = m_outer && !m_matched;
            int l = m_outerIndex;
            m_outerIndex++;
            m_innerIndex = 0;
            m_matched = false;
            if (emitUnmatched) {
                bind(m_retVars, m_leftItems, l);
                bindEmpty(m_rightVars);
                m_return.open();
                m_returnOpen = true;
            }
        }
    }
}
