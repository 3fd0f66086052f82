/*
 * Lets XQueryTokenTypesLexer run for an XQueryLexerXMLStates owner. It passes that owner's stream
 * and recognizer state to the superclass and records the owner.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The XQueryTokenTypes rules as imported by {@link XQueryLexerXMLStates}.
 */
public class XQueryLexerXMLStates_XQueryTokenTypes extends XQueryTokenTypesLexer
{
    public XQueryLexerXMLStates gXQueryLexerXMLStates;
    /**
     * Same reference as the field above; both are null after the no-argument constructor.
     */
    public XQueryLexerXMLStates gParent;

    public XQueryLexerXMLStates_XQueryTokenTypes()
    {
        super();
    }

    public XQueryLexerXMLStates_XQueryTokenTypes(CharStream input, RecognizerSharedState state, XQueryLexerXMLStates gXQueryLexerXMLStates)
    {
        super(input, state);
        this.gXQueryLexerXMLStates = gXQueryLexerXMLStates;
        this.gParent = gXQueryLexerXMLStates;
    }
}
