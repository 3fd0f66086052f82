package oracle.xml.xquery.types;

/**
 * Maps a type to the type of its typed value (fn:data): atomic types stay,
 * nodes give their typed value, arrays their members' typed values.
 * Function and map items have none; they make the type illegal.
 */
public final
class DataTypeVisitor
extends XQueryTypeNode.Visitor
{
    /* PUBLIC */

    public
    DataTypeVisitor( XQueryTypeCache cache )
    {
        super( false );
        m_cache = cache;
    } // DataTypeVisitor()

    public
    boolean create()
    {
        return true;
    } // create()

    /**
     * @return true if the type holds function or map items and nothing
     *         else that has a typed value
     */
    public
    boolean isIlegalType()
    {
        return m_illegal && !m_legal;
    } // isIlegalType()

    public
    XQueryTypeNode visit( XQueryTypeNode typeNode, int depth )
    {
        if( typeNode instanceof XQueryTypeNonLeafNode ) return typeNode;

        int kind = typeNode.kind();

        // Every kind but NONE, EMPTY_SEQ, function and map has a typed value. Once one is seen,
        // isIlegalType() is false, even if functions or maps were also seen.
        if( kind != XQueryTypeNode.Kind.NONE && kind != XQueryTypeNode.Kind.EMPTY_SEQ &&
            kind != XQueryTypeNode.Kind.FUNCTION && kind != XQueryTypeNode.Kind.MAP )
            m_legal = true;

        switch( kind )
        {
        case XQueryTypeNode.Kind.NONE:
        case XQueryTypeNode.Kind.EMPTY_SEQ:
        case XQueryTypeNode.Kind.ATOMIC:
            return typeNode;

        case XQueryTypeNode.Kind.SIMPLE:
            // Atomic simple types are their own typed value. List and union types are mapped
            // through their effective type.
            return ( (XQueryTypeSimpleNode) typeNode ).getVariety() ==
                   XQueryTypeSimpleNode.Variety.ATOMIC
                   ? typeNode
                   : typeNode.effectiveTypeNode().visit( this, depth + 1 );

        case XQueryTypeNode.Kind.ELEMENT:
        case XQueryTypeNode.Kind.ATTRIBUTE:
        {
            XQueryTypeSpecifier content = ( (XQueryTypeElementOrAttributeNode) typeNode ).specifier();

            // Mixed content always gives xs:untypedAtomic, whatever its declared type.
            return content.isMixed() ? XQueryTypeNode.UNTYPEDATOMIC : typedValue( content.effectiveType(), depth );
        }

        case XQueryTypeNode.Kind.COMPLEX:
            return typedValue( ( (XQueryTypeComplexNode) typeNode ).effectiveType(), depth );

        case XQueryTypeNode.Kind.DOCUMENT:
        case XQueryTypeNode.Kind.TEXT:
            // Document and text nodes always give xs:untypedAtomic.
            return XQueryTypeNode.UNTYPEDATOMIC;

        case XQueryTypeNode.Kind.COMMENT:
        case XQueryTypeNode.Kind.PI:
        case XQueryTypeNode.Kind.NAMESPACE:
            // Comments, processing instructions and namespace nodes give xs:string.
            return XQueryTypeNode.STRING;

        case XQueryTypeNode.Kind.X_TUPLE:
            return XQueryTypeTupleNode.members( typeNode ).visit( this, depth + 1 );

        case XQueryTypeNode.Kind.FUNCTION:
        case XQueryTypeNode.Kind.MAP:
            m_illegal = true;
            // NONE keeps function and map items out of the result. The flag lets isIlegalType()
            // report them.
            return XQueryTypeNode.NONE;

        default:
            // Any other kind may give any number of atomic values.
            return XQueryTypeNode.ANYATOMICTYPE_STAR;
        }
    } // visit()

    /* PRIVATE */

    /**
     * The typed value of a node whose content has the given type: any
     * atomic values for xs:anyType, which its subtypes may hold, the
     * atomic part of a simple content, xs:untypedAtomic otherwise.
     */
    private
    XQueryTypeNode typedValue( XQueryType content, int depth )
    {
        // xs:anyType is tested first, by identity, since its subtypes may hold any atomic content.
        if( content == XQueryType.ANYTYPE )
            return XQueryTypeNode.ANYATOMICTYPE_STAR;

        if( content == null || content == XQueryType.UNTYPED || content.isMixed() )
            return XQueryTypeNode.UNTYPEDATOMIC;

        // A fresh ContentVisitor per call, so m_nodeContent covers only this content.
        ContentVisitor cv = new ContentVisitor( this );
        XQueryTypeNode result = content.asTree().visit( cv, depth + 1 );

        // Element, text, comment or PI content makes the value untyped, whatever atomic part was
        // found.
        return cv.m_nodeContent ? XQueryTypeNode.UNTYPEDATOMIC : result;
    } // typedValue()

    private final XQueryTypeCache m_cache;

    private boolean m_illegal;

    private boolean m_legal;

/*==============================================================================
                               INNER CLASSES
==============================================================================*/

    /**
     * Keeps the atomic part of a content type and notes node content.
     */
    private static final
    class ContentVisitor
    extends XQueryTypeNode.Visitor
    {
        ContentVisitor( DataTypeVisitor data )
        {
            super( false );
            m_data = data;
        } // ContentVisitor()

        public
        boolean create()
        {
            return true;
        } // create()

        public
        XQueryTypeNode visit( XQueryTypeNode typeNode, int depth )
        {
            if( typeNode instanceof XQueryTypeNonLeafNode ) return typeNode;

            switch( typeNode.kind() )
            {
            case XQueryTypeNode.Kind.ATTRIBUTE:
                // Attributes are not part of the typed value. They give nothing and do not count
                // as node content.
                return XQueryTypeNode.EMPTY_SEQ;

            case XQueryTypeNode.Kind.ELEMENT:
            case XQueryTypeNode.Kind.TEXT:
            case XQueryTypeNode.Kind.COMMENT:
            case XQueryTypeNode.Kind.PI:
                m_nodeContent = true;
                return XQueryTypeNode.EMPTY_SEQ;

            case XQueryTypeNode.Kind.COMPLEX:
                return typeNode.effectiveTypeNode().visit( this, depth + 1 );

            default:
                // Other kinds go back to the outer visitor, which also updates its legal and
                // illegal flags.
                return m_data.visit( typeNode, depth );
            }
        } // visit()

        private final DataTypeVisitor m_data;

        boolean m_nodeContent;

    } // endof class ContentVisitor

} // endof class DataTypeVisitor
