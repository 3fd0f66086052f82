package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A comparison of two atomic values. An empty operand gives an empty result; an optional third
 * argument names the collation. Without arguments the object serves as a comparison function.
 */
public abstract class ComparisonIterator extends FunctionIterator {

    private XQueryCollator m_defaultCollator;

    public ComparisonIterator(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * Compares two atomic values under the collation.
     */
    public abstract boolean compare(Token left, Token right, XQueryCollator collator) throws XQueryException;

    @Override
    protected Token execute() throws XQueryException {
        // The left operand is read first. When it is empty, neither the right operand nor the
        // collation argument is read.
        Token left = m_subIters[0].next();
        if (left == null) {
            return null;
        }
        left = left.materialize();
        Token right = m_subIters[1].next();
        if (right == null) {
            return null;
        }
        right = right.materialize();
        // Only the first item of each operand is compared.
        return m_tokenFactory.createBoolean(compare(left, right, getCollator()));
    }

    /**
     * Returns the collation named by the third argument, or the default collation.
     */
    protected XQueryCollator getCollator() throws XQueryException {
        // The collation argument is evaluated again on every call. An empty third argument falls
        // back to the default.
        if (m_subIters != null && m_subIters.length > 2) {
            Token t = m_subIters[2].next();
            if (t != null) {
                return XQueryCollatorFactory.getCollatorRelative(((AtomicToken) t).serialize(),
                        m_staticContext, m_context, m_sourceLoc);
            }
        }
        // Resolved once on first use and then reused by this iterator.
        if (m_defaultCollator == null) {
            m_defaultCollator = XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
        }
        return m_defaultCollator;
    }
}
