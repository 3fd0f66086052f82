/*
 * Binds an XQueryTokenTypesLexer to an owning XQueryLexerKindTestState. It forwards the owner's
 * stream and shared recognizer state to the superclass and remembers the owner in two fields.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerKindTestState}.
 */
public class XQueryLexerKindTestState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerKindTestState gXQueryLexerKindTestState;
    /**
     * Same object as the field above after the three-argument constructor; both are null
     * otherwise.
     */
    public XQueryLexerKindTestState gParent;

    public XQueryLexerKindTestState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerKindTestState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerKindTestState gXQueryLexerKindTestState)
    {
        super(input, state);
        this.gXQueryLexerKindTestState = gXQueryLexerKindTestState;
        this.gParent = gXQueryLexerKindTestState;
    }
}
