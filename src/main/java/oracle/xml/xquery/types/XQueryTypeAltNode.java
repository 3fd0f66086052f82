/*
 * Represents a choice between two type nodes, built through a factory that simplifies before it
 * allocates. Null or NONE operands vanish, and identical or equal operands collapse into one. An
 * empty-sequence operand disappears when the other operand already allows empty. The node takes
 * its quantifier from a table indexed by both operands' quantifiers and computes its prime type
 * once, on first request. It recognizes the a? shape for printing and schema output, and it
 * becomes an NFA that forks from a fresh start state into both operand automata and joins both of
 * their ends.
 */
package oracle.xml.xquery.types;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Choice of two types: a | b. The choice of a type and the empty sequence
 * is the optional type a?.
 */
public final
class XQueryTypeAltNode
extends XQueryTypeBinaryNode
{
    /* PUBLIC */

    /**
     * Drops NONE operands, merges equal operands and an empty sequence that
     * the other operand already admits.
     */
    public static
    XQueryTypeNode of( XQueryTypeNode first, XQueryTypeNode second )
    {
        // A null or NONE operand yields the other operand unchanged, so of(null, null) returns
        // null.
        if( first == null || first == NONE ) return second;

        if( second == null || second == NONE ) return first;

        if( first == second ) return first;

        // For example, of(a*, EMPTY_SEQ) gives a*, which already matches empty, while of(a,
        // EMPTY_SEQ) keeps both operands and prints as a?.
        if( second == EMPTY_SEQ && admitsEmpty( first ) ) return first;

        if( first == EMPTY_SEQ && admitsEmpty( second ) ) return second;

        // Equality is tried only between operands of the same class.
        if( first.getClass() == second.getClass() && first.equals( second ) )
            return first;

        return new XQueryTypeAltNode( first, second );
    } // of()

    public
    short kind()
    {
        return Kind.ALT;
    } // kind()

    public
    XQueryTypeNode primeTypeNode()
    {
        XQueryTypeNode prime = m_prime;

        if( prime == null )
        {
            XQueryTypeNode prime1 = m_first.primeTypeNode();
            XQueryTypeNode prime2 = m_second.primeTypeNode();

            // Returns this when neither operand changes, so no new node is made. Otherwise the
            // node is rebuilt through of, which may simplify it.
            prime = prime1 == m_first && prime2 == m_second
                    ? this
                    : of( prime1, prime2 );

            // of gives null only when both primes are null. NONE is stored instead, so the cache
            // is filled and the prime is not computed again.
            if( prime == null ) prime = NONE;

            m_prime = prime;
        }

        return prime;
    } // primeTypeNode()

    public
    int quantifier()
    {
        // The combined cardinality is read from a table indexed by the two operand quantifiers.
        return m_quantChoice[m_first.quantifier()][m_second.quantifier()];
    } // quantifier()

    public
    XQueryTypeNode questionTypeNode()
    {
        if( m_second == EMPTY_SEQ ) return m_first;

        if( m_first == EMPTY_SEQ ) return m_second;

        return null;
    } // questionTypeNode()

    /* PACKAGE */

    XQueryTypeNode create( XQueryTypeNode first, XQueryTypeNode second )
    {
        return of( first, second );
    } // create()

    boolean isSubtypeOf( XQueryTypeNode xType )
    {
        // A choice is also a subtype when each of its branches is one.
        return super.isSubtypeOf( xType ) ||
               ( m_first.isSubtypeOf( xType ) && m_second.isSubtypeOf( xType ) );
    } // isSubtypeOf()

    XQueryTypeNFA toNFA( boolean schemaType )
    {
        XQueryTypeNFA nfa = new XQueryTypeNFA();
        XQueryTypeNFA nfa1 = m_first.toNFA( schemaType );
        XQueryTypeNFA nfa2 = m_second.toNFA( schemaType );

        // Empty transitions link the new start to each operand's start and each operand's end to
        // the new end, so a match may take either path.
        new Transition( nfa.startState(), null, nfa1.startState() );
        new Transition( nfa.startState(), null, nfa2.startState() );
        new Transition( nfa1.endState(), null, nfa.endState() );
        new Transition( nfa2.endState(), null, nfa.endState() );

        return nfa;
    } // toNFA()

    String toString( boolean verbose )
    {
        if( m_toString != null ) return m_toString;

        XQueryTypeNode question = questionTypeNode();

        if( question != null ) return question.toString( verbose ) + "?";

        return "(" + m_first.toString( verbose ) + " | " +
               m_second.toString( verbose ) + ")";
    } // toString()

    void toXMLSchema( XMLSchemaGenerator gen, int kind )
    throws XQueryException
    {
        XQueryTypeNode question = questionTypeNode();

        if( question != null )
            question.toXMLSchema( gen, kind | 2 );
        else
            super.toXMLSchema( gen, kind | 2 );
    } // toXMLSchema()

    /* PRIVATE */

    private
    XQueryTypeAltNode( XQueryTypeNode first, XQueryTypeNode second )
    {
        super( first, second );
    } // XQueryTypeAltNode()

    private static
    boolean admitsEmpty( XQueryTypeNode node )
    {
        int q = node.quantifier();

        return q == QUANT_QUES || q == QUANT_STAR;
    } // admitsEmpty()

    private transient volatile XQueryTypeNode m_prime;

} // endof class XQueryTypeAltNode
