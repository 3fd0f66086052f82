/*
 * Binds the XQueryTokenTypes rules to an XQueryLexerAttributeContentState. The three-argument
 * constructor stores that same instance in both back-reference fields and shares its input and
 * state, whereas the no-argument constructor leaves both fields null.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerAttributeContentState}.
 */
public class XQueryLexerAttributeContentState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerAttributeContentState gXQueryLexerAttributeContentState;
    public XQueryLexerAttributeContentState gParent;

    public XQueryLexerAttributeContentState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerAttributeContentState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerAttributeContentState gXQueryLexerAttributeContentState)
    {
        super(input, state);
        this.gXQueryLexerAttributeContentState = gXQueryLexerAttributeContentState;
        this.gParent = gXQueryLexerAttributeContentState;
    }
}
