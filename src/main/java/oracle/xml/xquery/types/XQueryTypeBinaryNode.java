package oracle.xml.xquery.types;

/**
 * Base of the type nodes with two operands: choice, sequence and
 * interleave.
 */
public abstract
class XQueryTypeBinaryNode
extends XQueryTypeNonLeafNode
{
    /* PUBLIC */

    /**
     * @return the element type that every item of this node has, when this
     *         node only combines one element type with itself and the empty
     *         sequence; null otherwise
     */
    public
    XQueryTypeNode chainedElement()
    {
        // chainedLeaf gives NONE for mixed leaves, so those are rejected here as well. For
        // example, ( e, e* )? gives e, while ( e | f ) gives null.
        XQueryTypeNode element = chainedLeaf( this, null );

        return element != null && element != NONE &&
               element.kind() == Kind.ELEMENT ? element : null;
    } // chainedElement()

    public
    boolean equals( Object obj )
    {
        if( obj == this ) return true;

        // Requires the exact same class, so a choice and a sequence over the same operands are not
        // equal.
        if( obj == null || obj.getClass() != getClass() ) return false;

        XQueryTypeBinaryNode other = (XQueryTypeBinaryNode) obj;

        return m_first.equals( other.m_first ) &&
               m_second.equals( other.m_second );
    } // equals()

    public
    XQueryTypeNode first()
    {
        return m_first;
    } // first()

    public
    int hashCode()
    {
        int h = m_hash;

        if( h == 0 )
        {
            // The kind is mixed in so that a | b and a, b hash apart.
            h = ( kind() * 31 + m_first.hashCode() ) * 31 + m_second.hashCode();

            // 0 marks a hash not yet computed, so a computed 0 is stored as 1. Racing threads
            // store the same value.
            if( h == 0 ) h = 1;

            m_hash = h;
        }

        return h;
    } // hashCode()

    public
    boolean isNamespaceSensitive()
    {
        return m_first.isNamespaceSensitive() || m_second.isNamespaceSensitive();
    } // isNamespaceSensitive()

    public
    XQueryTypeNode second()
    {
        return m_second;
    } // second()

    public
    XQueryTypeNode visit( Visitor visitor, int level )
    {
        XQueryTypeNode result = visitor.visit( this, level );

        if( visitor.stop() ) return result;

        // The first operand is visited before the second. A stop in either returns that operand's
        // result instead of this node.
        XQueryTypeNode first = m_first.visit( visitor, level + 1 );

        if( visitor.stop() ) return first;

        XQueryTypeNode second = m_second.visit( visitor, level + 1 );

        if( visitor.stop() ) return second;

        // Without create, or with both operands unchanged, this node is kept as is.
        if( !visitor.create() || ( first == m_first && second == m_second ) )
            return this;

        return create( first, second );
    } // visit()

    /* PROTECTED */

    protected
    XQueryTypeBinaryNode( XQueryTypeNode first, XQueryTypeNode second )
    {
        m_first = first;
        m_second = second;
    } // XQueryTypeBinaryNode()

    /* PACKAGE */

    boolean clearToString()
    {
        if( !super.clearToString() ) return false;

        m_first.clearToString();
        m_second.clearToString();

        return true;
    } // clearToString()

    /**
     * @return a node of this kind over the given operands
     */
    abstract
    XQueryTypeNode create( XQueryTypeNode first, XQueryTypeNode second );

    XQueryTypeNode parentNode()
    {
        // The parent of a combined node is the choice of the operand parents. AltNode.of drops
        // NONE and merges equal parents.
        return XQueryTypeAltNode.of( m_first.parentNode(), m_second.parentNode() );
    } // parentNode()

    void toXMLSchema( XMLSchemaGenerator gen, int kind )
    throws oracle.xml.xquery.exceptions.XQueryException
    {
        m_first.toXMLSchema( gen, kind );
        m_second.toXMLSchema( gen, kind );
    } // toXMLSchema()

    /* PRIVATE */

    /**
     * @return the one leaf found under the node (ignoring the empty
     *         sequence), NONE when there are different leaves, or null when
     *         there is none
     */
    private static
    XQueryTypeNode chainedLeaf( XQueryTypeNode node, XQueryTypeNode found )
    {
        // NONE absorbs: once two different leaves are seen, the answer stays NONE.
        if( found == NONE ) return NONE;

        if( node instanceof XQueryTypeBinaryNode )
        {
            XQueryTypeBinaryNode b = (XQueryTypeBinaryNode) node;

            // The leaf found in the first operand is passed on while the second operand is
            // searched.
            return chainedLeaf( b.m_second, chainedLeaf( b.m_first, found ) );
        }

        // A starred node is looked through to its operand, so e* counts as e.
        if( node.starTypeNode() != null )
            return chainedLeaf( node.starTypeNode(), found );

        // The empty sequence is skipped and leaves the result unchanged.
        if( node == EMPTY_SEQ ) return found;

        if( found == null || found == node || found.equals( node ) ) return node;

        return NONE;
    } // chainedLeaf()

    protected final XQueryTypeNode m_first;

    protected final XQueryTypeNode m_second;

    private transient int m_hash;

} // endof class XQueryTypeBinaryNode
