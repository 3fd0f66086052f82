package oracle.xml.xquery.types;

/**
 * Maps the type of an element or document constructor's content to the
 * nodes the constructor makes of it: arrays give their members, atomic
 * values and text give text (none when empty), document nodes their
 * children. With construction mode strip, copied elements and attributes
 * become untyped.
 */
public final
class ConstructedContentTypeVisitor
extends XQueryTypeNode.Visitor
{
    /* PUBLIC */

    public
    ConstructedContentTypeVisitor( boolean strip )
    {
        super( false );
        m_strip = strip;
    } // ConstructedContentTypeVisitor()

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
        case XQueryTypeNode.Kind.ATOMIC:
        case XQueryTypeNode.Kind.SIMPLE:
        case XQueryTypeNode.Kind.TEXT:
            return XQueryTypeNode.TEXT_QUES;

        case XQueryTypeNode.Kind.DOCUMENT:
            return typeNode.childNode().visit( this, depth + 1 );

        case XQueryTypeNode.Kind.X_TUPLE:
            return members( typeNode ).visit( this, depth + 1 );

        case XQueryTypeNode.Kind.ELEMENT:
            return m_strip && !typeNode.isSubtypeOf( XQueryTypeNode.UNTYPEDELEMENT )
                   ? XQueryTypeNode.UNTYPEDELEMENT : typeNode;

        case XQueryTypeNode.Kind.ATTRIBUTE:
            return m_strip && !typeNode.isSubtypeOf( XQueryTypeNode.UNTYPEDATTRIBUTE )
                   ? XQueryTypeNode.UNTYPEDATTRIBUTE : typeNode;

        default:
            return typeNode;
        }
    } // visit()

    /* PRIVATE */

    /**
     * The sequence of the members of an array type.
     */
    private static
    XQueryTypeNode members( XQueryTypeNode tuple )
    {
        if( tuple instanceof XQueryTypeVariableTupleNode )
        {
            XQueryType content = ( (XQueryTypeVariableTupleNode) tuple ).getContentType();

            return content == null ? XQueryTypeNode.ITEM_STAR
                                   : XQueryTypeStarNode.of( content.asTree() );
        }

        XQueryTypeFixedTupleNode fixed = (XQueryTypeFixedTupleNode) tuple;
        XQueryTypeNode result = XQueryTypeNode.EMPTY_SEQ;

        for( int i = 0; i < fixed.fieldCount(); i++ )
            result = XQueryTypeSeqNode.of( result, fixed.fieldType( i ).asTree() );

        return result;
    } // members()

    private final boolean m_strip;

} // endof class ConstructedContentTypeVisitor
