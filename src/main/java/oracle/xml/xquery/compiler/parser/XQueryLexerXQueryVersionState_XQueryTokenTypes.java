/*
 * Runs the XQueryTokenTypesLexer rules on behalf of an XQueryLexerXQueryVersionState. The owner's
 * character stream and shared recognizer state go to the superclass, and the owner is kept as a
 * back reference.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerXQueryVersionState}.
 */
public class XQueryLexerXQueryVersionState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerXQueryVersionState gXQueryLexerXQueryVersionState;
    /**
     * Set to the same owner as the field above; the no-argument constructor leaves both null.
     */
    public XQueryLexerXQueryVersionState gParent;

    public XQueryLexerXQueryVersionState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerXQueryVersionState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerXQueryVersionState gXQueryLexerXQueryVersionState)
    {
        super(input, state);
        this.gXQueryLexerXQueryVersionState = gXQueryLexerXQueryVersionState;
        this.gParent = gXQueryLexerXQueryVersionState;
    }
}
