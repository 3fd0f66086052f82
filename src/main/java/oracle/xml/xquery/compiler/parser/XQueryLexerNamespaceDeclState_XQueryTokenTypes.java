/*
 * Lets the XQueryTokenTypesLexer rules work for an XQueryLexerNamespaceDeclState. It passes that
 * lexer's character stream and recognizer state up to the superclass and keeps the owner for
 * reference.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerNamespaceDeclState}.
 */
public class XQueryLexerNamespaceDeclState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerNamespaceDeclState gXQueryLexerNamespaceDeclState;
    /**
     * Assigned the same owner as the field above; neither field is set by the no-argument
     * constructor.
     */
    public XQueryLexerNamespaceDeclState gParent;

    public XQueryLexerNamespaceDeclState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerNamespaceDeclState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerNamespaceDeclState gXQueryLexerNamespaceDeclState)
    {
        super(input, state);
        this.gXQueryLexerNamespaceDeclState = gXQueryLexerNamespaceDeclState;
        this.gParent = gXQueryLexerNamespaceDeclState;
    }
}
