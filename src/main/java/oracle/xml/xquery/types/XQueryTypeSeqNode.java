/*
 * Models the sequence type a, b over two operand types. The factory of() folds away empty and none
 * operands before building a node. The other methods derive the prime type (cached), quantifier,
 * automaton, text and schema form from both operands, and a pair x, x* is treated as x+.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Sequence of two types: a, b. The sequence x, x* is the type x+.
 */
public final
class XQueryTypeSeqNode
extends XQueryTypeBinaryNode
{
    /* PUBLIC */

    public static
    XQueryTypeNode of( XQueryTypeNode first, XQueryTypeNode second )
    {
        // An empty or null operand drops out, so (), b is just b; because this runs first, (),
        // none still yields none through second.
        if( first == null || first == EMPTY_SEQ ) return second;

        if( second == null || second == EMPTY_SEQ ) return first;

        // With both operands real, a none operand makes the whole sequence none.
        if( first == NONE || second == NONE ) return NONE;

        return new XQueryTypeSeqNode( first, second );
    } // of()

    public
    short kind()
    {
        return Kind.SEQ;
    } // kind()

    /**
     * @return x when this node is x, x*; null otherwise
     */
    public
    XQueryTypeNode plusByDefinitionTypeNode()
    {
        // Matches only when m_second is a star node whose star operand equals m_first: (a, a*)
        // gives a, while (a, b*) or (a, a) give null.
        XQueryTypeNode star = m_second.starTypeNode();

        return m_second instanceof XQueryTypeStarNode && star != null &&
               ( star == m_first || star.equals( m_first ) )
               ? m_first
               : null;
    } // plusByDefinitionTypeNode()

    public
    XQueryTypeNode plusTypeNode()
    {
        return plusByDefinitionTypeNode();
    } // plusTypeNode()

    public
    XQueryTypeNode primeTypeNode()
    {
        // Reads the volatile cache once so the test and the return see the same value.
        XQueryTypeNode prime = m_prime;

        if( prime == null )
        {
            prime = XQueryTypeAltNode.of( m_first.primeTypeNode(),
                                          m_second.primeTypeNode() );

            // Caching NONE instead of null keeps the cache filled, so the operands are not visited
            // again.
            if( prime == null ) prime = NONE;

            m_prime = prime;
        }

        return prime;
    } // primeTypeNode()

    public
    int quantifier()
    {
        // The inherited table is indexed by the quantifiers of first and second.
        return m_quantSum[m_first.quantifier()][m_second.quantifier()];
    } // quantifier()

    /* PACKAGE */

    XQueryTypeNode create( XQueryTypeNode first, XQueryTypeNode second )
    {
        return of( first, second );
    } // create()

    XQueryTypeNFA toNFA( boolean schemaType )
    {
        XQueryTypeNFA nfa = new XQueryTypeNFA();
        XQueryTypeNFA nfa1 = m_first.toNFA( schemaType );
        XQueryTypeNFA nfa2 = m_second.toNFA( schemaType );

        // Unlabelled transitions chain new start, first automaton, second automaton and new end,
        // so a match reads the first operand and then the second.
        new Transition( nfa.startState(), null, nfa1.startState() );
        new Transition( nfa1.endState(), null, nfa2.startState() );
        new Transition( nfa2.endState(), null, nfa.endState() );

        return nfa;
    } // toNFA()

    String toString( boolean verbose )
    {
        if( m_toString != null ) return m_toString;

        XQueryTypeNode plus = plusByDefinitionTypeNode();

        // For example (a, a*) prints as a+.
        if( plus != null ) return plus.toString( verbose ) + "+";

        return "(" + m_first.toString( verbose ) + ", " +
               m_second.toString( verbose ) + ")";
    } // toString()

    void toXMLSchema( XMLSchemaGenerator gen, int kind )
    throws XQueryException
    {
        XQueryTypeNode plus = plusByDefinitionTypeNode();

        // The x+ form is written as its operand x with bit 8 added to the kind, so 16 becomes 24.
        if( plus != null )
            plus.toXMLSchema( gen, kind | 8 );
        else
            super.toXMLSchema( gen, kind );
    } // toXMLSchema()

    /* PRIVATE */

    private
    XQueryTypeSeqNode( XQueryTypeNode first, XQueryTypeNode second )
    {
        super( first, second );
    } // XQueryTypeSeqNode()

    private transient volatile XQueryTypeNode m_prime;

} // endof class XQueryTypeSeqNode
