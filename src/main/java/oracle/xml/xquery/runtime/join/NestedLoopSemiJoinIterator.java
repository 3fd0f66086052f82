/*
 * Computes a semi join, or with the backwards flag an anti join, by evaluating a condition instead
 * of comparing keys. fetchNext takes the left items in order and tests the condition against the
 * right items until one holds. For each kept left item it evaluates the return expression and
 * streams its tokens before taking the next item.
 */
package oracle.xml.xquery.runtime.join;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Returns the left items for which some right item satisfies the condition; backwards, the left
 * items for which none does.
 */
public class NestedLoopSemiJoinIterator extends PluggableJoinIterator {

    private final TokenIterator m_left;
    private final TokenIterator m_right;
    private final TokenIterator m_condition;
    private final RTVariable[] m_leftVars;
    private final RTVariable[] m_rightVars;
    private final TokenIterator m_return;
    private final RTVariable[] m_retVars;
    private final boolean m_anti;

    private Items m_leftItems;
    private Items m_rightItems;
    private int m_index;
    private boolean m_returnOpen;

    public NestedLoopSemiJoinIterator(Context ctx, Context staticCtx, TokenIterator left, TokenIterator right,
            TokenIterator condition, RTVariable[] leftVars, RTVariable[] rightVars, TokenIterator ret,
            RTVariable[] retVars, boolean backwards) {
        super(ctx, staticCtx);
        m_left = left;
        m_right = right;
        m_condition = condition;
        m_leftVars = leftVars;
        m_rightVars = rightVars;
        m_return = ret;
        m_retVars = retVars;
        m_anti = backwards;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        m_leftItems = readItems(m_left);
        m_rightItems = readRightItems(m_leftItems, m_right);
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
        m_rightItems = null;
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
            // Both sets of condition variables are bound before every test. The loop stops at the
            // first right item for which the condition holds, so later right items are never
            // tested.
            for (int r = 0; r < m_rightItems.size() && !found; r++) {
                bind(m_leftVars, m_leftItems, l);
                bind(m_rightVars, m_rightItems, r);
                found = test(m_condition);
            }
            // With no right items found stays false, so a semi join returns nothing and an anti
            // join returns every left item. The return variables are bound only for kept items.
            if (found != m_anti) {
                bind(m_retVars, m_leftItems, l);
                m_return.open();
                m_returnOpen = true;
            }
        }
    }
}
