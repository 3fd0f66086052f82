package oracle.xml.xquery.types;

/**
 * Base of the type nodes that combine other type nodes: the repetition
 * (star) and the binary nodes (choice, sequence and interleave).
 */
public abstract
class XQueryTypeNonLeafNode
extends XQueryTypeNode
{
    /* PROTECTED */

    protected
    XQueryTypeNonLeafNode()
    {
    } // XQueryTypeNonLeafNode()

    /* PACKAGE */

    /**
     * The automaton of a repetition loops over the automaton of its
     * operand; the binary nodes override this.
     */
    XQueryTypeNFA toNFA( boolean schemaType )
    {
        XQueryTypeNode ofType = starTypeNode();

        // Only a repetition has an operand here; any other node falls back to the inherited
        // automaton.
        if( ofType == null ) return super.toNFA( schemaType );

        XQueryTypeNFA nfa = new XQueryTypeNFA();
        XQueryTypeNFA sub = ofType.toNFA( schemaType );

        // Enter the operand, loop from its end back to its start for each further repetition, then
        // leave.
        new Transition( nfa.startState(), null, sub.startState() );
        new Transition( sub.endState(), null, sub.startState() );
        new Transition( sub.endState(), null, nfa.endState() );
        // This bypass lets zero repetitions match; without it the automaton would accept x+ rather
        // than x*.
        new Transition( nfa.startState(), null, nfa.endState() );

        return nfa;
    } // toNFA()

} // endof class XQueryTypeNonLeafNode
