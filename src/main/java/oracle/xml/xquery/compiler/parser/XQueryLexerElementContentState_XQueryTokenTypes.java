/*
 * Runs the XQueryTokenTypesLexer rules on behalf of an XQueryLexerElementContentState. The owner's
 * character stream and recognizer state go to the superclass, and the owner itself is stored for
 * later reference.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerElementContentState}.
 */
public class XQueryLexerElementContentState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerElementContentState gXQueryLexerElementContentState;
    /**
     * Set to the same object as the field above by the three-argument constructor; left null by
     * the no-argument constructor.
     */
    public XQueryLexerElementContentState gParent;

    public XQueryLexerElementContentState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerElementContentState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerElementContentState gXQueryLexerElementContentState)
    {
        super(input, state);
        this.gXQueryLexerElementContentState = gXQueryLexerElementContentState;
        this.gParent = gXQueryLexerElementContentState;
    }
}
