/*
 * Lets the shared XQueryTokenTypesLexer rules run under an XQueryLexer. The input and recognizer
 * state go to the superclass, and the owning lexer is kept twice.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexer}.
 */
public class XQueryLexerDefaultState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexer gXQueryLexer;
    /**
     * Equal to the field above, or null when built with no arguments.
     */
    public XQueryLexer gParent;

    public XQueryLexerDefaultState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerDefaultState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexer gXQueryLexer)
    {
        super(input, state);
        this.gXQueryLexer = gXQueryLexer;
        this.gParent = gXQueryLexer;
    }
}
