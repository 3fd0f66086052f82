/*
 * Binds the XQueryTokenTypes rules to an XQueryLexerAnnotationState. The three-argument
 * constructor sets both back-references to that same instance over the shared input and state,
 * while the no-argument constructor leaves both null.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerAnnotationState}.
 */
public class XQueryLexerAnnotationState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerAnnotationState gXQueryLexerAnnotationState;
    public XQueryLexerAnnotationState gParent;

    public XQueryLexerAnnotationState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerAnnotationState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerAnnotationState gXQueryLexerAnnotationState)
    {
        super(input, state);
        this.gXQueryLexerAnnotationState = gXQueryLexerAnnotationState;
        this.gParent = gXQueryLexerAnnotationState;
    }
}
