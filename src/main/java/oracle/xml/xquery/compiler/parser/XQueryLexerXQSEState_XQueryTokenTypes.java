/*
 * Adapts XQueryTokenTypesLexer to an owning XQueryLexerXQSEState. The constructor hands the
 * owner's stream and recognizer state to the superclass and stores that owner.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerXQSEState}.
 */
public class XQueryLexerXQSEState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerXQSEState gXQueryLexerXQSEState;
    /**
     * Equal to the field above after the three-argument constructor; both remain null otherwise.
     */
    public XQueryLexerXQSEState gParent;

    public XQueryLexerXQSEState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerXQSEState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerXQSEState gXQueryLexerXQSEState)
    {
        super(input, state);
        this.gXQueryLexerXQSEState = gXQueryLexerXQSEState;
        this.gParent = gXQueryLexerXQSEState;
    }
}
