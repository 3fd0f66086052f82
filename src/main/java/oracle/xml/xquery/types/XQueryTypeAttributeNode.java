/*
 * Describes an attribute by a name test, a global flag and the type specifier of its content, and
 * builds, rewrites and compares such nodes. of() creates a new node on every call; visit() walks
 * into the specifier and rebuilds the node only when the visitor asks for new nodes and the
 * specifier changed. Intersection and subtyping defer to the inherited rules first, then compare
 * names and specifiers pairwise. toXMLSchema writes an attribute declaration from the QName and
 * the effective type's name.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Attribute type node: a name test, a global flag and the attribute's
 * simple content type.
 */
public final
class XQueryTypeAttributeNode
extends XQueryTypeElementOrAttributeNode
{
    /* PUBLIC */

    public static
    XQueryTypeAttributeNode of( NameTest name, boolean isGlobal,
                                XQueryTypeSpecifier specifier )
    {
        // Nodes are not interned, so two calls with equal arguments give distinct objects.
        return new XQueryTypeAttributeNode( name, isGlobal, specifier );
    } // of()

    public
    short kind()
    {
        return Kind.ATTRIBUTE;
    } // kind()

    public
    XQueryTypeNode visit( XQueryTypeNode.Visitor visitor, int level )
    {
        XQueryTypeNode result = visitor.visit( this, level );

        // When the visitor stops or declines to descend, the result of visiting this node itself
        // is returned and the specifier is not visited.
        if( visitor.stop() || !visitor.recurseBegin( this ) ) return result;

        XQueryTypeSpecifier specifier = m_specifier.visit( visitor, level + 1 );

        // recurseEnd is reached only after recurseBegin accepted, so the two calls stay paired.
        visitor.recurseEnd( this );

        // If the visitor stopped inside the specifier, this node is returned unchanged rather than
        // a rebuilt one.
        if( visitor.stop() ) return this;

        // A rebuild keeps the name and global flag and swaps in the new specifier. An unchanged
        // specifier returns this node and avoids an allocation.
        if( visitor.create() && specifier != m_specifier )
            return of( m_name, m_isGlobal, specifier );

        return this;
    } // visit()

    /* PACKAGE */

    XQueryTypeAttributeNode( NameTest name, boolean isGlobal,
                             XQueryTypeSpecifier specifier )
    {
        super( name, isGlobal, specifier );
    } // XQueryTypeAttributeNode()

    XQueryTypeNode childNode()
    {
        // Attributes have no children, so their child type is the empty sequence.
        return EMPTY_SEQ;
    } // childNode()

    XQueryTypeNode intersectNode( XQueryTypeNode node )
    {
        XQueryTypeNode result = super.intersectNode( node );

        // A non-null result from the inherited rule wins. Otherwise only a pair of attributes is
        // intersected further here, and other kinds give null.
        if( result != null || node.kind() != Kind.ATTRIBUTE ) return result;

        XQueryTypeAttributeNode other = (XQueryTypeAttributeNode) node;

        NameTest name = m_name.intersect( other.m_name );

        // Names with no common match mean the two attribute types share no instance.
        if( name == null ) return null;

        XQueryTypeSpecifier specifier = m_specifier.intersect( other.m_specifier );

        if( specifier == null ) return null;

        // The global flag is taken from this node, not from the other one.
        return of( name, m_isGlobal, specifier );
    } // intersectNode()

    boolean isSubtypeOf( XQueryTypeNode node )
    {
        // Every attribute type is a subtype of ANYATTRIBUTE, whatever its name or content.
        if( super.isSubtypeOf( node ) || node == ANYATTRIBUTE ) return true;

        if( node.kind() != Kind.ATTRIBUTE ) return false;

        XQueryTypeAttributeNode other = (XQueryTypeAttributeNode) node;

        // Both conditions must hold: the name must be covered by the other's name test, and the
        // content by the other's specifier.
        return m_name.isSubnameOf( other.m_name ) &&
               m_specifier.isSubtypeOf( other.m_specifier );
    } // isSubtypeOf()

    XQueryTypeNode parentNode()
    {
        // The field is static, so every attribute node reports the same parent type.
        return m_parent;
    } // parentNode()

    String toString( boolean verbose )
    {
        if( m_toString != null ) return m_toString;

        // A missing name or specifier is simply left out, leaving at least the bare word
        // "attribute".
        return "attribute" +
               ( m_name != null ? " " + m_name.toString() : "" ) +
               ( m_specifier != null ? " " + m_specifier.toString() : "" );
    } // toString()

    void toXMLSchema( XMLSchemaGenerator gen, int kind )
    throws XQueryException
    {
        gen.addBeginElement( XMLSchemaGenerator.ATTRIBUTE_ELEMENT, 0 );

        // A name attribute is written only when the name test yields a QName.
        if( m_name.asQName() != null ) gen.addNameAttribute( m_name.asQName() );

        XQueryType type = m_specifier.effectiveType();

        // Without an effective type that has a name, the declaration is written without a type
        // attribute.
        if( type != null && type.bestName() != null )
            gen.addTypeAttribute( type.bestName() );

        gen.addEndElement();
    } // toXMLSchema()

    /**
     * The parent type of attributes (and text nodes): an element, or none.
     */
    static XQueryTypeNode m_parent;

} // endof class XQueryTypeAttributeNode
