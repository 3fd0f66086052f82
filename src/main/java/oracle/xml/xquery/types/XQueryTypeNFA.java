package oracle.xml.xquery.types;

import java.util.ArrayList;
import java.util.List;

/**
 * Nondeterministic automaton over type nodes, with one start and one end
 * state; the automata of nested type nodes are joined by empty transitions.
 */
public final
class XQueryTypeNFA
{
    /* PUBLIC */

    public
    XQueryTypeNFA()
    {
        // The start and end states are made once and never replaced, so composite automata can
        // link to these same objects by empty transitions.
        m_start = new State();
        m_end = new State();
    } // XQueryTypeNFA()

    public
    State endState()
    {
        return m_end;
    } // endState()

    public
    State startState()
    {
        return m_start;
    } // startState()

    /* PRIVATE */

    private final State m_start;

    private final State m_end;

/*==============================================================================
                               INNER CLASSES
==============================================================================*/

    /**
     * A state and its outgoing transitions.
     */
    public static final
    class State
    {
        public
        List<Transition> transitions()
        {
            // Returns the live list rather than a copy, so changes through it change this state.
            return m_transitions;
        } // transitions()

        /**
         * Room for two outgoing transitions, the most a repetition adds to one state; the list
         * grows beyond that if needed.
         */
        final List<Transition> m_transitions = new ArrayList<Transition>( 2 );

    } // endof class State

} // endof class XQueryTypeNFA
