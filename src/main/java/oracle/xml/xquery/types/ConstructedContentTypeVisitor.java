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
            // Adjacent atomic values and text become one text node. A zero-length text makes no
            // node, so the type is optional.
            return XQueryTypeNode.TEXT_QUES;

        case XQueryTypeNode.Kind.DOCUMENT:
            // A document node in the content is replaced by its children.
            return typeNode.childNode().visit( this, depth + 1 );

        case XQueryTypeNode.Kind.X_TUPLE:
            // An array contributes its members, mapped by this visitor in turn.
            return XQueryTypeTupleNode.members( typeNode ).visit( this, depth + 1 );

        case XQueryTypeNode.Kind.ELEMENT:
            // Only elements that are not already untyped are widened; an untyped element keeps its
            // narrower type.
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

    private final boolean m_strip;

} // endof class ConstructedContentTypeVisitor
