/*
 * Adapts XQueryTokenTypesLexer to run under an XQueryLexerCatchClauseState. It hands that lexer's
 * input and shared recognizer state to the superclass and keeps a reference back to the owner.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerCatchClauseState}.
 */
public class XQueryLexerCatchClauseState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerCatchClauseState gXQueryLexerCatchClauseState;
    /**
     * Refers to the same object as the field above after the three-argument constructor; both stay
     * null after the no-argument one.
     */
    public XQueryLexerCatchClauseState gParent;

    public XQueryLexerCatchClauseState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerCatchClauseState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerCatchClauseState gXQueryLexerCatchClauseState)
    {
        super(input, state);
        this.gXQueryLexerCatchClauseState = gXQueryLexerCatchClauseState;
        this.gParent = gXQueryLexerCatchClauseState;
    }
}
