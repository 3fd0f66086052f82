package oracle.xml.xquery.resolvers;

import oracle.xml.xquery.OXQEntityResolverRequestOptions;

/**
 * Request options of the engine: a timeout in seconds, 0 for none.
 */
public final class XQueryEntityResolverRequestOptions implements OXQEntityResolverRequestOptions {

    /** No timeout. */
    public static final XQueryEntityResolverRequestOptions DEFAULT = new XQueryEntityResolverRequestOptions(0);

    private final int m_timeout;

    private XQueryEntityResolverRequestOptions(int timeout) {
        m_timeout = timeout;
    }

    /**
     * The options with the given timeout in seconds; 0 or less means none.
     */
    public static XQueryEntityResolverRequestOptions create(int timeout) {
        // Every non-positive value maps to the shared DEFAULT, so a stored timeout is 0 or
        // positive; create(-5) and create(0) both return DEFAULT.
        return timeout <= 0 ? DEFAULT : new XQueryEntityResolverRequestOptions(timeout);
    }

    /**
     * The timeout in seconds, 0 for none.
     */
    public int getTimeout() {
        return m_timeout;
    }
}
