/*
 * Keeps three name-keyed tables, for schema types, element declarations and attribute
 * declarations, and chains managers to a parent. Each find method walks from this manager up
 * through its parents and returns the first hit, so an entry here hides one of the same name
 * further up. Each manager built by the public constructor also owns a type cache whose parent is
 * the parent manager's cache, or the root default cache when there is no parent.
 */
package oracle.xml.xquery.types;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.xml.xquery.tokens.QualifiedName;

/**
 * Registry of the in-scope schema types, global element declarations and
 * global attribute declarations. Managers are chained: a lookup that fails
 * here is passed on to the parent manager.
 */
public class XQueryTypeManager
{
    /* PUBLIC */

    public
    XQueryTypeManager( XQueryTypeManager parent )
    {
        m_parent = parent;
        m_cache = new XQueryTypeCache( parent != null
                                       ? parent.getTypeCache()
                                       : DefaultTypeCache.root()
                                     );
    } // XQueryTypeManager()

    public
    void addAttribute( QualifiedName name, XQueryType type )
    {
        // Adding a name that is already present replaces its entry, and a null type makes the
        // concurrent map throw NullPointerException.
        m_attributes.put( key( name ), type );
    } // addAttribute()

    public
    void addElement( QualifiedName name, XQueryType type )
    {
        m_elements.put( key( name ), type );
    } // addElement()

    public
    void addType( QualifiedName name, XQueryType type )
    {
        m_types.put( key( name ), type );
    } // addType()

    public
    XQueryType findAttribute( QualifiedName attrName )
    {
        if( attrName == null ) return null;

        String key = key( attrName );

        // The chain is searched nearest first and ends at the manager whose parent is null.
        for( XQueryTypeManager m = this; m != null; m = m.m_parent )
        {
            XQueryType type = m.m_attributes.get( key );

            if( type != null ) return type;
        }

        return null;
    } // findAttribute()

    public
    XQueryType findElement( QualifiedName elemName )
    {
        if( elemName == null ) return null;

        String key = key( elemName );

        for( XQueryTypeManager m = this; m != null; m = m.m_parent )
        {
            XQueryType type = m.m_elements.get( key );

            if( type != null ) return type;
        }

        return null;
    } // findElement()

    /**
     * @return the type of that name, or null when it is unknown
     */
    public
    XQueryType findType( QualifiedName typeName )
    {
        if( typeName == null ) return null;

        String key = key( typeName );

        for( XQueryTypeManager m = this; m != null; m = m.m_parent )
        {
            XQueryType type = m.m_types.get( key );

            if( type != null ) return type;
        }

        return null;
    } // findType()

    public
    XQueryTypeManager getParent()
    {
        return m_parent;
    } // getParent()

    public
    XQueryTypeCache getTypeCache()
    {
        return m_cache;
    } // getTypeCache()

    /* PROTECTED */

    protected
    XQueryTypeManager( XQueryTypeManager parent, XQueryTypeCache cache )
    {
        // Unlike the public constructor, this one takes the cache as given rather than building a
        // child of the parent's cache.
        m_parent = parent;
        m_cache = cache;
    } // XQueryTypeManager()

    /* PRIVATE */

    private static
    String key( QualifiedName name )
    {
        String uri = name.getURI();

        // A name with a namespace gets the form {uri}local, so URI u and local name t give "{u}t".
        // A null or empty URI leaves just the local name, which keeps no-namespace names apart
        // from namespaced ones.
        return uri == null || uri.length() == 0
               ? name.getName()
               : "{" + uri + "}" + name.getName();
    } // key()

    private final XQueryTypeManager m_parent;

    private final XQueryTypeCache m_cache;

    private final Map<String, XQueryType> m_types =
      new ConcurrentHashMap<String, XQueryType>();

    private final Map<String, XQueryType> m_elements =
      new ConcurrentHashMap<String, XQueryType>();

    private final Map<String, XQueryType> m_attributes =
      new ConcurrentHashMap<String, XQueryType>();

} // endof class XQueryTypeManager
