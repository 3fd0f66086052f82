package oracle.xml.xquery.types;

/**
 * A transition of an automaton over type nodes. A null label (or the empty
 * sequence) makes an empty transition; a NONE label matches nothing, so
 * such a transition is not added.
 */
public final
class Transition
{
    /* PUBLIC */

    /**
     * Creates the transition and adds it to the transitions of its source
     * state.
     */
    public
    Transition( XQueryTypeNFA.State from, XQueryTypeNode label,
                XQueryTypeNFA.State to )
    {
        // An empty-sequence label reads nothing, so it is stored as null and the transition
        // becomes empty, like a null label.
        if( label != null && label.kind() == XQueryTypeNode.Kind.EMPTY_SEQ )
            label = null;

        m_from = from;
        m_label = label;
        m_to = to;

        // A NONE label never matches. The transition object is still built, but it is not added to
        // its source state and is never followed.
        if( label == null || label.kind() != XQueryTypeNode.Kind.NONE )
            from.m_transitions.add( this );
    } // Transition()

    public
    XQueryTypeNFA.State from()
    {
        return m_from;
    } // from()

    /**
     * @return the type node this transition reads, or null for an empty
     *         transition
     */
    public
    XQueryTypeNode label()
    {
        return m_label;
    } // label()

    public
    XQueryTypeNFA.State to()
    {
        return m_to;
    } // to()

    /* PRIVATE */

    private final XQueryTypeNFA.State m_from;

    private final XQueryTypeNode m_label;

    private final XQueryTypeNFA.State m_to;

} // endof class Transition
