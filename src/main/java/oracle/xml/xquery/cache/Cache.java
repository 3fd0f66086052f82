package oracle.xml.xquery.cache;

/**
 * The cached results of one function, keyed by invocation.
 */
public interface Cache {
    /**
     * Returns the cached result of the invocation, or null.
     *
     * @param reduceTTL a time to live in seconds that shortens the one of the entry; 0 for none
     */
    public CachedContent get(InvocationId invocation, int reduceTTL);

    public void put(InvocationId invocation, CachedContent content);
}
