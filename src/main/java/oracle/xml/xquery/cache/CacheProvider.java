package oracle.xml.xquery.cache;

import oracle.xml.xquery.util.FunctionId;

/**
 * Gives the result caches of functions.
 */
public interface CacheProvider {
    /** Returns the cache of the function, or null when its results are not cached. */
    public Cache getCache(FunctionId function);

    /** Tells whether nodes in the arguments of the function are keyed by identity. */
    public boolean useIdentityKey(FunctionId function);
}
