package oracle.xml.xquery.cache;

/**
 * The caching services a product extension offers.
 */
public interface CachingProvider {
    /** Returns the provider of function result caches, or null when results are not cached. */
    public CacheProvider getDataCachingProvider();
}
