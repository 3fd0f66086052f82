/*
 * Computes the attribute-axis type of a type tree. visit returns a replacement for each leaf.
 * Element leaves become the attributes of their content type, found by walking that content's tree
 * with a fresh ContentVisitor. NONE and empty-sequence leaves stay as they are, and every other
 * leaf becomes the empty sequence. Non-leaf nodes are returned unchanged. Two flags, read after
 * the walk, record whether any element was met and whether any had content other than xs:untyped.
 */
package oracle.xml.xquery.types;

/**
 * Maps a type to the type of its attributes: element nodes give the
 * attributes of their content type; other items have none.
 */
public final
class AttributeAxisTypeVisitor
extends XQueryTypeNode.Visitor
{
    /* PUBLIC */

    public
    AttributeAxisTypeVisitor()
    {
        super( false );
    } // AttributeAxisTypeVisitor()

    public
    boolean create()
    {
        return true;
    } // create()

    public
    boolean seenElement()
    {
        return m_seenElement;
    } // seenElement()

    public
    boolean seenTypedElement()
    {
        return m_seenTypedElement;
    } // seenTypedElement()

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
        {
            m_seenElement = true;

            XQueryType content = ( (XQueryTypeElementNode) typeNode ).specifier().effectiveType();

            // This test comes before the null test, so an element whose effective content type is
            // null also sets m_seenTypedElement.
            if( content != XQueryType.UNTYPED ) m_seenTypedElement = true;

            // When the content type is unknown, the result is any number of attributes of any
            // kind.
            if( content == null ) return XQueryTypeNode.ANYATTRIBUTE_STAR;

            // The content tree is walked one level deeper with a fresh ContentVisitor, which keeps
            // attributes and drops other content.
            return content.asTree().visit( new ContentVisitor(), depth + 1 );
        }

        default:
            return XQueryTypeNode.EMPTY_SEQ;
        }
    } // visit()

    /* PRIVATE */

    private boolean m_seenElement;

    private boolean m_seenTypedElement;

/*==============================================================================
                               INNER CLASSES
==============================================================================*/

    /**
     * Keeps the attributes of a content type.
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
            // Attribute leaves are kept; NONE and empty-sequence pass through so the structure of
            // the content type survives.
            case XQueryTypeNode.Kind.NONE:
            case XQueryTypeNode.Kind.EMPTY_SEQ:
            case XQueryTypeNode.Kind.ATTRIBUTE:
                return typeNode;

            case XQueryTypeNode.Kind.COMPLEX:
                // A complex type is followed to its effective type and walked with this same
                // visitor; atomic and simple content falls to the default and yields no
                // attributes.
                return typeNode.effectiveTypeNode().visit( this, depth + 1 );

            default:
                return XQueryTypeNode.EMPTY_SEQ;
            }
        } // visit()

    } // endof class ContentVisitor

} // endof class AttributeAxisTypeVisitor
