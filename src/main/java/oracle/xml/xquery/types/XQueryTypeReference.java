package oracle.xml.xquery.types;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * A specifier that stands for a type by reference. An unresolved reference
 * is set later; it breaks the cycle between an element type and its
 * content type.
 */
public final
class XQueryTypeReference
extends XQueryTypeSpecifier
{
    /* PUBLIC */

    public static
    XQueryTypeReference of( XQueryType type )
    {
        return new XQueryTypeReference( type );
    } // of()

    /**
     * An unresolved reference to the type of that name; it shows the name
     * until and after it is set.
     */
    public static
    XQueryTypeReference named( QNameToken typeName )
    {
        // The type stays null until setToType; until then isMixed is false and effectiveType is
        // null.
        XQueryTypeReference ref = new XQueryTypeReference( null );

        ref.m_name = typeName;

        return ref;
    } // named()

    public
    boolean equals( Object obj )
    {
        if( obj == this ) return true;

        if( !( obj instanceof XQueryTypeReference ) ) return false;

        XQueryType other = ( (XQueryTypeReference) obj ).m_type;

        // An unset reference equals only itself, even another reference to the same name; equality
        // can change once the type is set.
        return m_type != null && other != null &&
               ( m_type == other || m_type.equals( other ) );
    } // equals()

    public
    int hashCode()
    {
        // A constant keeps equal references hashing alike even while their type is unset or later
        // changes.
        return 17;
    } // hashCode()

    public
    boolean isMixed()
    {
        return m_type != null && m_type.isMixed();
    } // isMixed()

    public
    void setToType( XQueryType type )
    {
        // The field is volatile, so a type set by one thread is seen by readers in other threads.
        m_type = type;
    } // setToType()

    public
    String toString()
    {
        // Printing the name rather than the type keeps a cyclic content type from recursing
        // without end.
        if( m_name != null ) return "of type " + m_name.canonicalString();

        return "of type " + ( m_type == null ? "null" : m_type.toString( false ) );
    } // toString()

    /* PACKAGE */

    boolean clearToString()
    {
        return m_type != null && m_type.hack_clearToString();
    } // clearToString()

    XQueryType effectiveType()
    {
        return m_type;
    } // effectiveType()

    /* PRIVATE */

    private
    XQueryTypeReference( XQueryType type )
    {
        m_type = type;
    } // XQueryTypeReference()

    private volatile XQueryType m_type;

    private QNameToken m_name;

} // endof class XQueryTypeReference
