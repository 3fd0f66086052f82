package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

/**
 * Repairs the lexical state after malformed tags of direct element constructors. The token
 * that showed the error is still emitted; the parser reports it.
 */
final class LexerRecoveryUtil
{
    private LexerRecoveryUtil()
    {
    }

    /** "&lt;/" inside a tag: the tag is left and an end tag is read. */
    static void transitionUnexpectedBeginEndElementInTag(XQueryLexerState s)
    {
        // Only from a start tag or from after the name of an end tag; in any other state, the
        // state stays as it is.
        if (s.inState(S.START_TAG_PRE | S.START_TAG_POST | S.END_TAG_POST))
            s.switchState(S.END_TAG_PRE);
    }

    /** "/&gt;" where no start tag can end: the tag is dropped. */
    static void transitionUnexpectedEmptyElementEndInTag(XQueryLexerState s)
    {
        s.popState();
    }

    /** "&gt;" where it is not expected: the tag is dropped. */
    static void transitionUnexpectedEndElementInTag(XQueryLexerState s)
    {
        s.popState();
    }

    /** A second name after the name of an end tag: the end tag is closed. */
    static void transitionUnexpectedQNameInTag(XQueryLexerState s)
    {
        s.popState();
    }

    /** "&lt;" inside a tag: a new start tag is read. */
    static void transitionUnexpectedBeginElementInTag(XQueryLexerState s)
    {
        // The current state is replaced, not pushed, so the broken tag does not stay on the state
        // stack.
        s.switchState(S.START_TAG_PRE);
    }
}
