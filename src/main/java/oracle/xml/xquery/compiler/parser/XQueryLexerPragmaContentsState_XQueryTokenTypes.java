/*
 * Runs the XQueryTokenTypesLexer rules for an XQueryLexerPragmaContentsState. The constructor with
 * arguments passes the owner's input and shared recognizer state to the superclass and records
 * that owner.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerPragmaContentsState}.
 */
public class XQueryLexerPragmaContentsState_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerPragmaContentsState gXQueryLexerPragmaContentsState;
    /**
     * Same reference as the field above when the three-argument constructor ran; otherwise both
     * fields stay null.
     */
    public XQueryLexerPragmaContentsState gParent;

    public XQueryLexerPragmaContentsState_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerPragmaContentsState_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerPragmaContentsState gXQueryLexerPragmaContentsState)
    {
        super(input, state);
        this.gXQueryLexerPragmaContentsState = gXQueryLexerPragmaContentsState;
        this.gParent = gXQueryLexerPragmaContentsState;
    }
}
