/*
 * Represents a named simple type of atomic, list or union variety, built only through the of
 * factories, which reject null arguments. Its item or member type drives atomicType,
 * effectiveTypeNode and primeTypeNode. baseType gives the parent in the derivation chain that
 * isSubtypeOf walks. toXMLSchema writes the type through XMLSchemaGenerator as an xs:simpleType
 * holding a restriction, list or union.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * A named simple type: an atomic restriction, a list of an item type or a
 * union of member types.
 */
public final
class XQueryTypeSimpleNode
extends XQueryTypeNamedNode
{
    /* PUBLIC */

    public static
    enum Variety { ATOMIC, LIST, UNION }

    /**
     * @param itemOrMemberType the base type of an atomic restriction, the
     *                         item type (with its quantifier) of a list, or
     *                         the choice of the member types of a union
     */
    public static
    XQueryTypeNode of( QNameToken name, boolean isGlobal,
                       XQueryType itemOrMemberType, Variety variety )
    {
        // With no explicit base type, baseType() later derives one from the variety.
        return of( name, isGlobal, itemOrMemberType, variety, null );
    } // of()

    public static
    XQueryTypeNode of( QNameToken name, boolean isGlobal,
                       XQueryType itemOrMemberType, Variety variety,
                       XQueryType baseType )
    {
        if( itemOrMemberType == null || variety == null )
            throw new IllegalArgumentException();

        // An item type equal to XQueryType.NONE makes the shared NONE node, not a new simple node.
        if( XQueryType.NONE.equals( itemOrMemberType ) ) return NONE;

        return new XQueryTypeSimpleNode( name, isGlobal, itemOrMemberType,
                                         variety, baseType );
    } // of()

    public
    XQueryAtomicType atomicType()
    {
        // Only the atomic variety has an atomic type; a list or union gives null.
        return m_variety == Variety.ATOMIC
               ? m_itemOrMemberType.asTree().atomicType()
               : null;
    } // atomicType()

    public
    XQueryTypeNode effectiveTypeNode()
    {
        return m_itemOrMemberType.asTree();
    } // effectiveTypeNode()

    public
    boolean equals( Object obj )
    {
        if( obj == this ) return true;

        if( !( obj instanceof XQueryTypeSimpleNode ) ) return false;

        XQueryTypeSimpleNode other = (XQueryTypeSimpleNode) obj;

        // Names are compared by canonical string, and null names only match each other; m_baseType
        // plays no part in equality.
        return m_variety == other.m_variety &&
               ( name() == null ? other.name() == null
                                : other.name() != null &&
                                  name().canonicalString().equals
                                    ( other.name().canonicalString() ) ) &&
               m_itemOrMemberType.equals( other.m_itemOrMemberType );
    } // equals()

    public
    Variety getVariety()
    {
        return m_variety;
    } // getVariety()

    public
    int hashCode()
    {
        // Uses only the name and the variety, both of which equals compares, so equal objects hash
        // alike.
        return ( name() == null ? 0 : name().canonicalString().hashCode() ) ^
               m_variety.hashCode();
    } // hashCode()

    public
    boolean isAtomicSimple()
    {
        return m_variety == Variety.ATOMIC;
    } // isAtomicSimple()

    public
    boolean isNamespaceSensitive()
    {
        return m_itemOrMemberType.isNamespaceSensitive();
    } // isNamespaceSensitive()

    public
    XQueryType itemOrMemberType()
    {
        return m_itemOrMemberType;
    } // itemOrMemberType()

    public
    short kind()
    {
        return Kind.SIMPLE;
    } // kind()

    public
    XQueryTypeNode primeTypeNode()
    {
        // A union passes on to its member choice; an atomic or list type is its own prime node.
        return m_variety == Variety.UNION
               ? m_itemOrMemberType.asTree().primeTypeNode()
               : this;
    } // primeTypeNode()

    /* PACKAGE */

    XQueryType baseType()
    {
        // An explicit base type wins. Otherwise an atomic type restricts its item type, and a list
        // or union derives from xs:anySimpleType.
        if( m_baseType != null ) return m_baseType;

        return m_variety == Variety.ATOMIC ? m_itemOrMemberType
                                           : XQueryType.ANYSIMPLETYPE;
    } // baseType()

    boolean isSubtypeOf( XQueryTypeNode xType )
    {
        if( super.isSubtypeOf( xType ) || equals( xType ) ) return true;

        // Walks the base chain one step at a time and stops when a node equals xType, giving true.
        for( XQueryType t = baseType(); t != null; )
        {
            XQueryTypeNode n = t.asTree();

            if( n == xType || n.equals( xType ) ) return true;

            // A node that is not a simple node ends the walk; only the atomic variety then defers
            // to that node's own isSubtypeOf, and a list or union gives false.
            if( !( n instanceof XQueryTypeSimpleNode ) )
                return m_variety == Variety.ATOMIC && n.isSubtypeOf( xType );

            t = ( (XQueryTypeSimpleNode) n ).baseType();
        }

        return false;
    } // isSubtypeOf()

    String toString( boolean verbose )
    {
        // A cached string, when set, is returned; otherwise the string is built on each call and
        // verbose is ignored, so a nameless list gives "simple list { ... }".
        if( m_toString != null ) return m_toString;

        return "simple " +
               ( name() != null ? name().canonicalString() + " " : "" ) +
               m_variety.name().toLowerCase() + " { " +
               m_itemOrMemberType.toString( false ) + " }";
    } // toString()

    void toXMLSchema( XMLSchemaGenerator gen, int kind )
    throws XQueryException
    {
        gen.addBeginElement( XMLSchemaGenerator.SIMPLETYPE_ELEMENT, 0 );

        // Only the local name is written, through addNameAttribute.
        if( name() != null ) gen.addNameAttribute( name() );

        // a list or union restricts another one, or else is made by xs:list
        // or xs:union
        if( m_variety == Variety.ATOMIC ||
            baseType().asTree() instanceof XQueryTypeSimpleNode )
        {
            // The base attribute is left out when the base type has no best name.
            gen.addBeginElement( XMLSchemaGenerator.RESTRICTION_ELEMENT, 0 );

            QNameToken base = baseType().bestName();

            if( base != null )
                gen.addAttribute( XMLSchemaGenerator.BASE_ATTRIBUTE, base );
        }
        else if( m_variety == Variety.LIST )
        {
            gen.addBeginElement( XMLSchemaGenerator.LIST_ELEMENT, 0 );

            // The item type is reduced to its prime type. A named one is referenced through
            // itemType, and an unnamed one is written inline inside xs:list with the same kind.
            XQueryType item = m_itemOrMemberType.primeType();

            if( item.bestName() != null )
                gen.addAttribute( XMLSchemaGenerator.ITEMTYPE_ATTRIBUTE, item.bestName() );
            else
                item.asTree().toXMLSchema( gen, kind );
        }
        else
        {
            gen.addBeginElement( XMLSchemaGenerator.UNION_ELEMENT, 0 );

            gen.addAttribute( XMLSchemaGenerator.MEMBERTYPES_ATTRIBUTE,
                              XMLSchemaUnionMemberTypeVisitor.memberTypesOf( m_itemOrMemberType ) );
        }

        // Every branch opened exactly one variety element, so these two calls close it and then
        // xs:simpleType.
        gen.addEndElement();
        gen.addEndElement();
    } // toXMLSchema()

    /* PRIVATE */

    private
    XQueryTypeSimpleNode( QNameToken name, boolean isGlobal,
                          XQueryType itemOrMemberType, Variety variety,
                          XQueryType baseType )
    {
        super( name, isGlobal );
        m_itemOrMemberType = itemOrMemberType;
        m_variety = variety;
        m_baseType = baseType;
    } // XQueryTypeSimpleNode()

    private final XQueryType m_itemOrMemberType;

    private final Variety m_variety;

    private final XQueryType m_baseType;

} // endof class XQueryTypeSimpleNode
