/*
 * Lets an XQueryTokenTypesLexer work under an XQueryLexerSequenceTypeUnionState. The owner's
 * character stream and recognizer state are forwarded to the superclass, and the owner is stored
 * in two fields.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerSequenceTypeUnionState}.
 */
public class XQueryLexerSequenceTypeUnionState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerSequenceTypeUnionState gXQueryLexerSequenceTypeUnionState;
    /**
     * Assigned the same owner as the field above; both stay null after construction with no
     * arguments.
     */
    public XQueryLexerSequenceTypeUnionState gParent;

    public XQueryLexerSequenceTypeUnionState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerSequenceTypeUnionState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerSequenceTypeUnionState gXQueryLexerSequenceTypeUnionState)
    {
        super(input, state);
        this.gXQueryLexerSequenceTypeUnionState = gXQueryLexerSequenceTypeUnionState;
        this.gParent = gXQueryLexerSequenceTypeUnionState;
    }
}
