/*
 * Wraps the type of an item changed by an update in a type node whose equality, hashing and
 * subtyping all follow the wrapped type.
 */
package oracle.xml.xquery.types;

/**
 * Type of an item changed by an update: it wraps the type of the item.
 */
public final
class XQueryTypeChangedItemNode
extends XQueryTypeNode
{
    /* PUBLIC */

    public static
    XQueryTypeNode of( XQueryType type )
    {
        // A null or NONE type collapses to the NONE node, so no wrapper around an empty type is
        // ever built.
        if( type == null || XQueryType.NONE.equals( type ) ) return NONE;

        return new XQueryTypeChangedItemNode( type );
    } // of()

    public
    boolean equals( Object obj )
    {
        if( obj == this ) return true;

        if( !( obj instanceof XQueryTypeChangedItemNode ) ) return false;

        return m_type.equals( ( (XQueryTypeChangedItemNode) obj ).m_type );
    } // equals()

    public
    int hashCode()
    {
        // Derived from the wrapped type, matching equals, which compares only the wrapped types.
        return Kind.X_CHANGED_ITEM * 31 + m_type.hashCode();
    } // hashCode()

    public
    XQueryType itemType()
    {
        return m_type;
    } // itemType()

    public
    short kind()
    {
        return Kind.X_CHANGED_ITEM;
    } // kind()

    /* PACKAGE */

    boolean isSubtypeOf( XQueryTypeNode xType )
    {
        if( super.isSubtypeOf( xType ) ) return true;

        // Subtyping is covariant: changed {A} is a subtype of changed {B} when A is a subtype of
        // B.
        return xType instanceof XQueryTypeChangedItemNode &&
               m_type.isSubtypeOf( ( (XQueryTypeChangedItemNode) xType ).m_type );
    } // isSubtypeOf()

    String toString( boolean verbose )
    {
        if( m_toString != null ) return m_toString;

        // The wrapped type's text, verbose or not, is placed inside "changed { }".
        return "changed { " + m_type.toString( verbose ) + " }";
    } // toString()

    /* PRIVATE */

    private
    XQueryTypeChangedItemNode( XQueryType type )
    {
        m_type = type;
    } // XQueryTypeChangedItemNode()

    private final XQueryType m_type;

} // endof class XQueryTypeChangedItemNode
