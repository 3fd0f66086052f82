/*
 * Binds the XQueryTokenTypesLexer rules to an XQueryLexerStringConstructorState. The
 * three-argument constructor hands the owner's stream and shared recognizer state to the
 * superclass and keeps the owner for reference.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerStringConstructorState}.
 */
public class XQueryLexerStringConstructorState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerStringConstructorState gXQueryLexerStringConstructorState;
    /**
     * Holds the same object as the field above, or null when the no-argument constructor built
     * this lexer.
     */
    public XQueryLexerStringConstructorState gParent;

    public XQueryLexerStringConstructorState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerStringConstructorState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerStringConstructorState gXQueryLexerStringConstructorState)
    {
        super(input, state);
        this.gXQueryLexerStringConstructorState = gXQueryLexerStringConstructorState;
        this.gParent = gXQueryLexerStringConstructorState;
    }
}
