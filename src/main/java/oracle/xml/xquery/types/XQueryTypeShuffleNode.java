package oracle.xml.xquery.types;

/**
 * Interleaving of two types: a &amp; b, the items of both in any order
 * (a schema all group).
 */
public final
class XQueryTypeShuffleNode
extends XQueryTypeBinaryNode
{
    /* PUBLIC */

    public static
    XQueryTypeNode of( XQueryTypeNode first, XQueryTypeNode second )
    {
        // Null and the empty sequence are the identity, checked before NONE; of(null, null)
        // returns null.
        if( first == null || first == EMPTY_SEQ ) return second;

        if( second == null || second == EMPTY_SEQ ) return first;

        if( first == NONE || second == NONE ) return NONE;

        return new XQueryTypeShuffleNode( first, second );
    } // of()

    /**
     * The operands are unordered.
     */
    public
    boolean equals( Object obj )
    {
        if( obj == this ) return true;

        if( !( obj instanceof XQueryTypeShuffleNode ) ) return false;

        XQueryTypeShuffleNode other = (XQueryTypeShuffleNode) obj;

        // Operand order is ignored, so a & b equals b & a.
        return ( m_first.equals( other.m_first ) &&
                 m_second.equals( other.m_second ) ) ||
               ( m_first.equals( other.m_second ) &&
                 m_second.equals( other.m_first ) );
    } // equals()

    public
    int hashCode()
    {
        // The sum of operand hashes does not depend on their order, which matches equals.
        return Kind.SHUFFLE * 31 + m_first.hashCode() + m_second.hashCode();
    } // hashCode()

    public
    short kind()
    {
        return Kind.SHUFFLE;
    } // kind()

    public
    XQueryTypeNode primeTypeNode()
    {
        // Unlike the sequence node, this is not cached and is recomputed on each call.
        XQueryTypeNode prime = XQueryTypeAltNode.of( m_first.primeTypeNode(),
                                                     m_second.primeTypeNode() );

        return prime != null ? prime : NONE;
    } // primeTypeNode()

    public
    int quantifier()
    {
        // Both operands always occur, so their quantifiers add exactly as in a sequence.
        return m_quantSum[m_first.quantifier()][m_second.quantifier()];
    } // quantifier()

    /* PACKAGE */

    XQueryTypeNode create( XQueryTypeNode first, XQueryTypeNode second )
    {
        return of( first, second );
    } // create()

    /**
     * The product of the automata of both operands: each step advances one
     * of them.
     */
    XQueryTypeNFA toNFA( boolean schemaType )
    {
        // Each operand is made deterministic first, so the interleaving pairs single states of
        // each.
        XQueryTypeDFA dfa1 = new XQueryTypeDFA( m_first.toNFA( schemaType ) );
        XQueryTypeDFA dfa2 = new XQueryTypeDFA( m_second.toNFA( schemaType ) );

        return XQueryTypeDFA.interleave( dfa1, dfa2 );
    } // toNFA()

    String toString( boolean verbose )
    {
        if( m_toString != null ) return m_toString;

        return "(" + m_first.toString( verbose ) + " & " +
               m_second.toString( verbose ) + ")";
    } // toString()

    /* PRIVATE */

    private
    XQueryTypeShuffleNode( XQueryTypeNode first, XQueryTypeNode second )
    {
        super( first, second );
    } // XQueryTypeShuffleNode()

} // endof class XQueryTypeShuffleNode
