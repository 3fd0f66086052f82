/*
 * Lets an XQueryTokenTypesLexer act for an XQueryLexerNamespaceKeywordState. The three-argument
 * constructor forwards the stream and shared recognizer state to the superclass and stores the
 * owning lexer.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerNamespaceKeywordState}.
 */
public class XQueryLexerNamespaceKeywordState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerNamespaceKeywordState gXQueryLexerNamespaceKeywordState;
    /**
     * Set together with the field above to the same owner; both remain null when the no-argument
     * constructor is used.
     */
    public XQueryLexerNamespaceKeywordState gParent;

    public XQueryLexerNamespaceKeywordState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerNamespaceKeywordState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerNamespaceKeywordState gXQueryLexerNamespaceKeywordState)
    {
        super(input, state);
        this.gXQueryLexerNamespaceKeywordState = gXQueryLexerNamespaceKeywordState;
        this.gParent = gXQueryLexerNamespaceKeywordState;
    }
}
