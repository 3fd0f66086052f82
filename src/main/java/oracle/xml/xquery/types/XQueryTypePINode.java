/*
 * Processing-instruction type keyed by a target name test, where a null test or a wildcard test
 * matches any target. Equality, intersection, subtyping and the printed form all go through that
 * test, and two specific tests are compared with NameTest.equals.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.compiler.NameTest;

/**
 * Processing instruction type node, by target name test.
 */
public final
class XQueryTypePINode
extends XQueryTypeNodeNode
{
    /* PUBLIC */

    public static
    XQueryTypePINode of( NameTest nameTest )
    {
        return new XQueryTypePINode( nameTest );
    } // of()

    public
    boolean equals( Object obj )
    {
        if( obj == this ) return true;

        if( !( obj instanceof XQueryTypePINode ) ) return false;

        NameTest other = ( (XQueryTypePINode) obj ).m_nameTest;

        return m_nameTest == null ? other == null : m_nameTest.equals( other );
    } // equals()

    public
    int hashCode()
    {
        // A null name test hashes to 0, so the result is just the kind.
        return Kind.PI ^ ( m_nameTest == null ? 0 : m_nameTest.hashCode() );
    } // hashCode()

    public
    short kind()
    {
        return Kind.PI;
    } // kind()

    public
    NameTest nameTest()
    {
        return m_nameTest;
    } // nameTest()

    /* PACKAGE */

    XQueryTypePINode( NameTest nameTest )
    {
        m_nameTest = nameTest;
    } // XQueryTypePINode()

    XQueryTypeNode intersectNode( XQueryTypeNode node )
    {
        if( node.kind() != Kind.PI ) return super.intersectNode( node );

        NameTest other = ( (XQueryTypePINode) node ).m_nameTest;

        // A wildcard side yields the other side, so processing-instruction * intersected with
        // processing-instruction a gives a.
        if( isWildcard( m_nameTest ) ) return node;

        if( isWildcard( other ) ) return this;

        // Both tests are specific at this point, so m_nameTest is non-null; differing targets give
        // null.
        return m_nameTest.equals( other ) ? this : null;
    } // intersectNode()

    boolean isSubtypeOf( XQueryTypeNode node )
    {
        if( super.isSubtypeOf( node ) ) return true;

        if( node.kind() != Kind.PI ) return false;

        NameTest other = ( (XQueryTypePINode) node ).m_nameTest;

        // Any processing-instruction type is a subtype of the wildcard, a wildcard is never a
        // subtype of a specific target, and two specific tests must be equal.
        return isWildcard( other ) || ( !isWildcard( m_nameTest ) &&
                                        m_nameTest.equals( other ) );
    } // isSubtypeOf()

    XQueryTypeNode parentNode()
    {
        return PARENT_QUES;
    } // parentNode()

    String toString( boolean verbose )
    {
        if( m_toString != null ) return m_toString;

        return isWildcard( m_nameTest )
               ? "processing-instruction"
               : "processing-instruction " + m_nameTest.getLocalNCName();
    } // toString()

    void toXMLSchema( XMLSchemaGenerator gen, int kind )
    {
    } // toXMLSchema()

    /* PRIVATE */

    private static
    boolean isWildcard( NameTest nameTest )
    {
        return nameTest == null || nameTest.getKind() == NameTest.WILDCARD;
    } // isWildcard()

    private final NameTest m_nameTest;

} // endof class XQueryTypePINode
