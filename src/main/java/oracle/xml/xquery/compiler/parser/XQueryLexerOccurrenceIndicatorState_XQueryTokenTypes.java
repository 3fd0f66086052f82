/*
 * Connects an XQueryTokenTypesLexer to an owning XQueryLexerOccurrenceIndicatorState. The owner's
 * character stream and recognizer state go to the superclass, and the owner is kept so the owning
 * lexer can be reached.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerOccurrenceIndicatorState}.
 */
public class XQueryLexerOccurrenceIndicatorState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerOccurrenceIndicatorState gXQueryLexerOccurrenceIndicatorState;
    /**
     * Points at the same lexer as the field above after the three-argument constructor; the
     * no-argument constructor leaves both null.
     */
    public XQueryLexerOccurrenceIndicatorState gParent;

    public XQueryLexerOccurrenceIndicatorState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerOccurrenceIndicatorState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerOccurrenceIndicatorState gXQueryLexerOccurrenceIndicatorState)
    {
        super(input, state);
        this.gXQueryLexerOccurrenceIndicatorState = gXQueryLexerOccurrenceIndicatorState;
        this.gParent = gXQueryLexerOccurrenceIndicatorState;
    }
}
