package oracle.xml.xquery.runtime.join;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;

/**
 * Runs a join whose inputs are read in blocks. The joins here read their inputs whole when they
 * open, so the blocked mode changes nothing and the results are those of the wrapped join.
 */
public class BlockedInputJoinIterator extends PluggableJoinIterator {

    private final PluggableJoinIterator m_join;
    private final byte m_mode;
    private final boolean m_innerJoin;

    public BlockedInputJoinIterator(PluggableJoinIterator join, byte blockedInputMode, boolean innerJoin) {
        // The wrapper takes the contexts, name, source location and token factory of the wrapped
        // join, so it stands in for it.
        super(join.getContext(), join.getStaticContext());
        m_join = join;
        m_mode = blockedInputMode;
        m_innerJoin = innerJoin;
        setName(join.getName());
        setSourceLocation(join.getSourceLocation());
        setTokenFactory(join.getTokenFactory());
    }

    /**
     * The mode is only kept and reported; it does not change how results are fetched.
     */
    public byte getBlockedInputMode() {
        return m_mode;
    }

    @Override
    public void die(XQueryException death) {
        super.die(death);
        // Passes the failure on, so the wrapped join also stops.
        m_join.die(death);
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        // Set after super.open(). The wrapped join gets this iterator's factory only if it has
        // none of its own.
        if (m_join.getTokenFactory() == null) {
            m_join.setTokenFactory(m_tokenFactory);
        }
        m_join.open();
    }

    @Override
    public void close() throws XQueryException {
        // Closed in the reverse order of open: the wrapped join first.
        m_join.close();
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        // Results are exactly those of the wrapped join, in its order.
        return m_join.next();
    }
}
