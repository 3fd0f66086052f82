/*
 * Lets XQueryTokenTypesLexer serve an XQueryLexerKeySpecifierState. The constructor with arguments
 * forwards the owner's stream and shared recognizer state to the superclass and records the owner.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerKeySpecifierState}.
 */
public class XQueryLexerKeySpecifierState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerKeySpecifierState gXQueryLexerKeySpecifierState;
    /**
     * Holds the same reference as the field above; both are null when the no-argument constructor
     * was used.
     */
    public XQueryLexerKeySpecifierState gParent;

    public XQueryLexerKeySpecifierState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerKeySpecifierState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerKeySpecifierState gXQueryLexerKeySpecifierState)
    {
        super(input, state);
        this.gXQueryLexerKeySpecifierState = gXQueryLexerKeySpecifierState;
        this.gParent = gXQueryLexerKeySpecifierState;
    }
}
