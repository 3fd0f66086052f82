/*
 * Joins two buffered inputs by testing a condition on one pair of items per loop step. For each
 * match it streams the tokens of the return expression before testing the next pair. The condition
 * variables and the return variables are bound separately, both to the same pair. The outer and
 * inner indexes, the matched flag and the open return all keep their values between fetchNext
 * calls, so results are handed out lazily. In the outer join, a left item that has no match is
 * also returned once, with the right return variables bound to the empty sequence.
 */
package oracle.xml.xquery.runtime.join;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The join of two inputs by a condition, tested on every pair of items. Backwards, it is the left
 * outer join: a left item that matches no right item is returned once with the right variables
 * bound to the empty sequence.
 */
public class NestedLoopJoinIterator extends PluggableJoinIterator {

    private final TokenIterator m_left;
    private final TokenIterator m_right;
    private final TokenIterator m_condition;
    private final RTVariable[] m_leftVars;
    private final RTVariable[] m_rightVars;
    private final TokenIterator m_return;
    private final RTVariable[] m_retLeftVars;
    private final RTVariable[] m_retRightVars;
    private final boolean m_outer;
    /**
     * Chooses which input drives the outer loop. The outer join forces the left side outside,
     * because an unmatched left item is only known once the inner loop over all right items has
     * ended for it.
     */
    private final boolean m_leftIsOutside;

    private Items m_leftItems;
    private Items m_rightItems;
    private int m_outerIndex;
    private int m_innerIndex;
    /**
     * Whether the current outer item has matched any inner item so far; it is reset whenever the
     * outer index advances.
     */
    private boolean m_matched;
    private boolean m_returnOpen;

    public NestedLoopJoinIterator(Context ctx, Context staticCtx, TokenIterator left, TokenIterator right,
            TokenIterator condition, RTVariable[] leftVars, RTVariable[] rightVars, TokenIterator ret,
            RTVariable[] retLeftVars, RTVariable[] retRightVars, boolean backwards, boolean unused,
            boolean leftIsOutside) {
        super(ctx, staticCtx);
        m_left = left;
        m_right = right;
        m_condition = condition;
        m_leftVars = leftVars;
        m_rightVars = rightVars;
        m_return = ret;
        m_retLeftVars = retLeftVars;
        m_retRightVars = retRightVars;
        m_outer = backwards;
        m_leftIsOutside = leftIsOutside || backwards;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        m_leftItems = readItems(m_left);
        m_rightItems = readRightItems(m_leftItems, m_right);
        m_outerIndex = 0;
        m_innerIndex = 0;
        m_matched = false;
        m_returnOpen = false;
    }

    @Override
    public void close() throws XQueryException {
        if (m_returnOpen) {
            m_return.close();
            m_returnOpen = false;
        }
        m_leftItems = null;
        m_rightItems = null;
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        Items outer = m_leftIsOutside ? m_leftItems : m_rightItems;
        Items inner = m_leftIsOutside ? m_rightItems : m_leftItems;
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
            if (m_outerIndex >= outer.size()) {
                return null;
            }
            // Returns matches in outer-then-inner order. For example, take left [a, b] and right
            // [x], where only (a, x) matches: (a, x) is returned; b finds no match, so the outer
            // join also returns b alone.
            if (m_innerIndex < inner.size()) {
                int l = m_leftIsOutside ? m_outerIndex : m_innerIndex;
                int r = m_leftIsOutside ? m_innerIndex : m_outerIndex;
                m_innerIndex++;
                bind(m_leftVars, m_leftItems, l);
                bind(m_rightVars, m_rightItems, r);
                if (test(m_condition)) {
                    m_matched = true;
                    bind(m_retLeftVars, m_leftItems, l);
                    bind(m_retRightVars, m_rightItems, r);
                    m_return.open();
                    m_returnOpen = true;
                }
                continue;
            }
            // Reached once the inner items are used up for this outer item. m_outerIndex is a left
            // index whenever emitUnmatched can be true, because m_outer forces m_leftIsOutside.
            boolean emitUnmatched = m_outer && !m_matched;
            int l = m_outerIndex;
            m_outerIndex++;
            m_innerIndex = 0;
            m_matched = false;
            if (emitUnmatched) {
                bind(m_retLeftVars, m_leftItems, l);
                bindEmpty(m_retRightVars);
                m_return.open();
                m_returnOpen = true;
            }
        }
    }
}
