package oracle.xml.xquery.types;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Intern table of types, keyed by display string and by automaton. Caches
 * form a chain from the root cache of the built-in types down to the caches
 * of the schema contexts; a lookup searches the chain upwards.
 */
public class XQueryTypeCache
{
    /* PUBLIC */

    public
    XQueryTypeCache( XQueryTypeCache parent )
    {
        m_parent = parent;
        // The root has depth 0 and each child is one deeper. pickCache relies on this to prefer
        // the more specific cache.
        m_depth = parent == null ? 0 : parent.m_depth + 1;
    } // XQueryTypeCache()

    public
    void addToDFATypeCache( XQueryTypeDFA dfa, XQueryType type )
    {
        m_dfaCache.put( dfa, type );
    } // addToDFATypeCache()

    public
    void addToToStringTypeCache( String toString, XQueryType type )
    {
        m_toStringCache.put( toString, type );
    } // addToToStringTypeCache()

    public
    int depth()
    {
        return m_depth;
    } // depth()

    public
    XQueryType findType( String toString )
    {
        // ConcurrentHashMap rejects null keys, so a null string is answered here.
        if( toString == null ) return null;

        // The nearest cache is searched first, so an entry in a deeper cache shadows the same key
        // in an ancestor.
        for( XQueryTypeCache c = this; c != null; c = c.m_parent )
        {
            XQueryType type = c.m_toStringCache.get( toString );

            if( type != null ) return type;
        }

        return null;
    } // findType()

    public
    XQueryType findType( XQueryTypeDFA dfa )
    {
        for( XQueryTypeCache c = this; c != null; c = c.m_parent )
        {
            XQueryType type = c.m_dfaCache.get( dfa );

            if( type != null ) return type;
        }

        return null;
    } // findType()

    public
    Object getDFATypeCacheLock()
    {
        // The map itself is the monitor. No method of this class locks it, so it serializes only
        // callers that synchronize on it.
        return m_dfaCache;
    } // getDFATypeCacheLock()

    public
    Object getToStringTypeCacheLock()
    {
        return m_toStringCache;
    } // getToStringTypeCacheLock()

    public
    XQueryTypeCache parent()
    {
        return m_parent;
    } // parent()

    /**
     * @return the more specific (deeper) of this cache and the other one
     */
    public
    XQueryTypeCache pickCache( XQueryTypeCache other )
    {
        if( other == null ) return this;

        // At equal depth this cache is kept.
        return other.m_depth > m_depth ? other : this;
    } // pickCache()

    /**
     * Removes the type from the display string table of this cache.
     *
     * @return true if it was registered
     */
    public
    boolean removeFromToStringTypeCache( XQueryType type )
    {
        // Walks up from this cache through its ancestors and removes only the first entry found
        // whose value is this exact type instance. Each cache is scanned linearly.
        for( XQueryTypeCache c = this; c != null; c = c.m_parent )
        {
            for( Iterator<Map.Entry<String, XQueryType>> it =
                   c.m_toStringCache.entrySet().iterator();
                 it.hasNext(); )
            {
                if( it.next().getValue() == type )
                {
                    it.remove();
                    return true;
                }
            }
        }

        return false;
    } // removeFromToStringTypeCache()

    /* PRIVATE */

    private final XQueryTypeCache m_parent;

    private final int m_depth;

    private final Map<String, XQueryType> m_toStringCache =
      new ConcurrentHashMap<String, XQueryType>();

    private final Map<XQueryTypeDFA, XQueryType> m_dfaCache =
      new ConcurrentHashMap<XQueryTypeDFA, XQueryType>();

} // endof class XQueryTypeCache
