/*
 * Type of maps with a key type and a value type. A null part is a wildcard shown as *, and when
 * both are null the type is map(*), for which of returns the shared ANYMAP once it exists. Every
 * map type is a subtype of item and of function(*); against another map type, key and value types
 * are compared part by part. Visiting walks into the value type only and rebuilds the node through
 * of when that part changed.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.util.Pair;

/**
 * Map type node; null key and value types stand for map(*).
 */
public final
class XQueryTypeMapNode
extends XQueryTypeNode
{
    /* PUBLIC */

    public static
    XQueryTypeMapNode of( XQueryType keyType, XQueryType valueType )
    {
        // While ANYMAP is still null, a fresh node is built instead of the shared one.
        if( keyType == null && valueType == null && ANYMAP != null )
            return (XQueryTypeMapNode) ANYMAP;

        return new XQueryTypeMapNode( keyType, valueType );
    } // of()

    public
    boolean equals( Object obj )
    {
        if( obj == this ) return true;

        if( !( obj instanceof XQueryTypeMapNode ) ) return false;

        XQueryTypeMapNode other = (XQueryTypeMapNode) obj;

        return Pair.nullEquals( m_keyType, other.m_keyType ) &&
               Pair.nullEquals( m_valueType, other.m_valueType );
    } // equals()

    public
    XQueryType getKeyType()
    {
        return m_keyType;
    } // getKeyType()

    public
    XQueryType getValueType()
    {
        return m_valueType;
    } // getValueType()

    public
    int hashCode()
    {
        // Only whether a key type is present is hashed. This agrees with equals, since equal maps
        // always agree on that.
        return Kind.MAP * 31 + ( m_keyType == null ? 0 : 1 );
    } // hashCode()

    public
    short kind()
    {
        return Kind.MAP;
    } // kind()

    public
    XQueryTypeNode visit( Visitor visitor, int level )
    {
        XQueryTypeNode result = visitor.visit( this, level );

        // Without a value type there is nothing to recurse into, so the visitor's own result is
        // returned.
        if( visitor.stop() || m_valueType == null ||
            !visitor.recurseBegin( this ) )
            return result;

        XQueryTypeNode valueTree = m_valueType.asTree();
        XQueryTypeNode newValueTree = valueTree.visit( visitor, level + 1 );

        visitor.recurseEnd( this );

        // Once the visitor has stopped, the rewritten value is dropped and this node is kept.
        if( visitor.stop() ) return this;

        if( visitor.create() && newValueTree != valueTree )
            return of( m_keyType,
                       XQueryType.of( newValueTree, m_valueType.cache() ) );

        return this;
    } // visit()

    /* PACKAGE */

    XQueryTypeMapNode( XQueryType keyType, XQueryType valueType )
    {
        m_keyType = keyType;
        m_valueType = valueType;
    } // XQueryTypeMapNode()

    XQueryTypeNode childNode()
    {
        return NONE;
    } // childNode()

    /**
     * Maps are functions from a key to the value type, so a map type is
     * also a subtype of function(*).
     */
    boolean isSubtypeOf( XQueryTypeNode xType )
    {
        if( super.isSubtypeOf( xType ) || xType == ITEM ) return true;

        if( xType.kind() == Kind.FUNCTION )
            return ( (XQueryTypeFunctionNode) xType ).getSignature() == null;

        if( xType.kind() != Kind.MAP ) return false;

        XQueryTypeMapNode other = (XQueryTypeMapNode) xType;

        if( other.m_keyType == null && other.m_valueType == null ) return true;

        // The other side has at least one concrete part here, so map(*) cannot be its subtype.
        if( m_keyType == null && m_valueType == null ) return false;

        // Each null part of the other map accepts anything. For example, map(K1, V1) against
        // map(*, V2) holds exactly when V1 is a subtype of V2.
        return ( other.m_keyType == null ||
                 ( m_keyType != null && m_keyType.isSubtypeOf( other.m_keyType ) ) ) &&
               ( other.m_valueType == null ||
                 ( m_valueType != null && m_valueType.isSubtypeOf( other.m_valueType ) ) );
    } // isSubtypeOf()

    String toString( boolean verbose )
    {
        if( m_toString != null ) return m_toString;

        if( m_keyType == null && m_valueType == null ) return "map(*)";

        return "map(" +
               ( m_keyType == null ? "*" : m_keyType.toString( verbose ) ) +
               ", " +
               ( m_valueType == null ? "*" : m_valueType.toString( verbose ) ) +
               ")";
    } // toString()

    /* PRIVATE */

    private final XQueryType m_keyType;

    private final XQueryType m_valueType;

} // endof class XQueryTypeMapNode
