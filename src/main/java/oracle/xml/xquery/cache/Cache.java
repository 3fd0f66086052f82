package oracle.xml.xquery.cache;

/**
 * The cached results of one function, keyed by invocation.
 */
public interface Cache {
    /**
     * Returns the cached result of the invocation, or null.
     *
     * @param reduceTTL the reduce-cache time to live of the context (Context.getReduceCacheTTL)
     */
    public CachedContent get(InvocationId invocation, int reduceTTL);

    /**
     * Content is found again only through an InvocationId that is equal to this one.
     */
    public void put(InvocationId invocation, CachedContent content);
}
