package oracle.xml.xquery.types;

/**
 * Maps a type to the type of its children: element and document nodes
 * give their element, text, comment and processing instruction content;
 * other items have no children.
 */
public final
class ChildAxisTypeVisitor
extends XQueryTypeNode.Visitor
{
    /* PUBLIC */

    public
    ChildAxisTypeVisitor()
    {
        super( false );
    } // ChildAxisTypeVisitor()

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
        case XQueryTypeNode.Kind.NONE:
        case XQueryTypeNode.Kind.EMPTY_SEQ:
            return typeNode;

        case XQueryTypeNode.Kind.ELEMENT:
        case XQueryTypeNode.Kind.DOCUMENT:
        case XQueryTypeNode.Kind.COMPLEX:
            return typeNode.childNode().visit( new ContentVisitor(), depth + 1 );

        default:
            return XQueryTypeNode.EMPTY_SEQ;
        }
    } // visit()

/*==============================================================================
                               INNER CLASSES
==============================================================================*/

    /**
     * Maps a content type to the types of the child nodes it makes.
     */
    private static final
    class ContentVisitor
    extends XQueryTypeNode.Visitor
    {
        ContentVisitor()
        {
            super( false );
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
            case XQueryTypeNode.Kind.NONE:
            case XQueryTypeNode.Kind.EMPTY_SEQ:
            case XQueryTypeNode.Kind.ELEMENT:
            case XQueryTypeNode.Kind.TEXT:
            case XQueryTypeNode.Kind.COMMENT:
            case XQueryTypeNode.Kind.PI:
                return typeNode;

            case XQueryTypeNode.Kind.ATOMIC:
            case XQueryTypeNode.Kind.SIMPLE:
                // an empty value makes no text node
                return XQueryTypeNode.of( XQueryTypeNode.TEXT,
                                          XQueryTypeNode.QUANT_QUES );

            case XQueryTypeNode.Kind.COMPLEX:
                return typeNode.effectiveTypeNode().visit( this, depth + 1 );

            default:
                return XQueryTypeNode.EMPTY_SEQ;
            }
        } // visit()

    } // endof class ContentVisitor

} // endof class ChildAxisTypeVisitor
