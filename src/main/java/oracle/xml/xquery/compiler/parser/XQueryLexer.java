/*
 * Tokenizes XQuery input by routing each token request to one of several lexers chosen by the
 * current lexical state. All of them are built over the same character stream and shared
 * recognizer state, so whichever lexer runs advances a single input position. nextToken resets the
 * per-token fields and dispatches through mTokens and lexerFor. It builds a token with emit when
 * the rule made none, records the brace depth at each string interpolation start, and hands the
 * token to the shared state before returning it.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;

import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;
import oracle.xml.xquery.context.XQRL;

/**
 * The XQuery lexer. It reads one input with one lexer per lexical state, all sharing the
 * input and the XQueryRecognizerSharedState, and hands each token to the lexer of the current
 * state. The default and operator states are lexed by the XQueryTokenTypes rules.
 */
public class XQueryLexer extends XQueryLexerBase
{
    /**
     * Delegate for the default lexical state and the fallback of lexerFor; it also owns the
     * interpolation stack that nextToken pushes onto.
     */
    public XQueryLexerDefaultState_XQueryTokenTypes gXQueryTokenTypes;

    private final XQueryLexerAnnotationState m_annotation;
    private final XQueryLexerAttributeContentState m_attributeContent;
    private final XQueryLexerCatchClauseState m_catchClause;
    private final XQueryLexerElementContentState m_elementContent;
    private final XQueryLexerKeySpecifierState m_keySpecifier;
    private final XQueryLexerKindTestState m_kindTest;
    private final XQueryLexerNamespaceDeclState m_namespaceDecl;
    private final XQueryLexerNamespaceKeywordState m_namespaceKeyword;
    private final XQueryLexerOccurrenceIndicatorState m_occurrenceIndicator;
    private final XQueryLexerPragmaContentsState m_pragmaContents;
    private final XQueryLexerSequenceTypeUnionState m_sequenceTypeUnion;
    private final XQueryLexerStringConstructorState m_stringConstructor;
    private final XQueryLexerXMLStates m_xmlStates;
    private final XQueryLexerXQSEState m_xqse;
    private final XQueryLexerXQueryVersionState m_xqueryVersion;

    public XQueryLexer(CharStream input, XQueryRecognizerSharedState state)
    {
        super(input, state);
        // Only this delegate receives a reference back to the outer lexer; the state lexers below
        // get just the shared input and state.
        gXQueryTokenTypes = new XQueryLexerDefaultState_XQueryTokenTypes(input, state, this);
        m_annotation = new XQueryLexerAnnotationState(input, state);
        m_attributeContent = new XQueryLexerAttributeContentState(input, state);
        m_catchClause = new XQueryLexerCatchClauseState(input, state);
        m_elementContent = new XQueryLexerElementContentState(input, state);
        m_keySpecifier = new XQueryLexerKeySpecifierState(input, state);
        m_kindTest = new XQueryLexerKindTestState(input, state);
        m_namespaceDecl = new XQueryLexerNamespaceDeclState(input, state);
        m_namespaceKeyword = new XQueryLexerNamespaceKeywordState(input, state);
        m_occurrenceIndicator = new XQueryLexerOccurrenceIndicatorState(input, state);
        m_pragmaContents = new XQueryLexerPragmaContentsState(input, state);
        m_sequenceTypeUnion = new XQueryLexerSequenceTypeUnionState(input, state);
        m_stringConstructor = new XQueryLexerStringConstructorState(input, state);
        m_xmlStates = new XQueryLexerXMLStates(input, state);
        m_xqse = new XQueryLexerXQSEState(input, state);
        m_xqueryVersion = new XQueryLexerXQueryVersionState(input, state);
    }

    public XQueryLexerBase[] getDelegates()
    {
        // Lists only the default-state rules delegate; the per-state lexers built in the
        // constructor are not included.
        return new XQueryLexerBase[] {gXQueryTokenTypes};
    }

    @Override
    public String getGrammarFileName()
    {
        return "XQueryLexer.g";
    }

    /**
     * Returns the lexer of the given lexical state.
     */
    XQueryLexerBase lexerFor(int s)
    {
        // Several states share one lexer: both attribute-content quote styles map to the same one,
        // and the four start and end tag states map to the XML-states lexer. Any state not listed
        // falls back to the default rules.
        switch (s) {
        case S.ANNOTATION: return m_annotation;
        case S.XQUERYVERSION: return m_xqueryVersion;
        case S.NAMESPACEDECL: return m_namespaceDecl;
        case S.NAMESPACEKEYWORD: return m_namespaceKeyword;
        case S.STRINGCONSTRUCTOR: return m_stringConstructor;
        case S.KEYSPECIFIER: return m_keySpecifier;
        case S.KINDTEST: return m_kindTest;
        case S.SEQUENCETYPEUNION: return m_sequenceTypeUnion;
        case S.OCCURRENCEINDICATOR: return m_occurrenceIndicator;
        case S.PRAGMACONTENTS: return m_pragmaContents;
        case S.ELEMENT_CONTENT: return m_elementContent;
        case S.QUOT_ATTRIBUTE_CONTENT:
        case S.APOS_ATTRIBUTE_CONTENT: return m_attributeContent;
        case S.CATCH_CLAUSE: return m_catchClause;
        case S.START_TAG_PRE:
        case S.START_TAG_POST:
        case S.END_TAG_PRE:
        case S.END_TAG_POST: return m_xmlStates;
        case S.XQSE: return m_xqse;
        default: return gXQueryTokenTypes;
        }
    }

    @Override
    public void mTokens() throws RecognitionException
    {
        // The state is read on every call, so a rule that changes the lexical state affects the
        // next token, not the one being lexed.
        lexerFor(getState()).mTokens();
    }

    @Override
    public Token nextToken()
    {
        while (true) {
            // Every per-token field is cleared before each attempt, including after a skipped
            // token or a recovered error, so no text, type, start position or failure flag leaks
            // into the next token.
            state.token = null;
            state.channel = Token.DEFAULT_CHANNEL;
            state.tokenStartCharIndex = input.index();
            state.tokenStartCharPositionInLine = input.getCharPositionInLine();
            state.tokenStartLine = input.getLine();
            state.text = null;
            state.failed = false;
            // End of input is checked before dispatch, so no state lexer is asked to match at EOF.
            if (input.LA(1) == CharStream.EOF) {
                return getEOFToken();
            }
            try {
                mTokens();
                // A rule that only sets type and text leaves state.token null and gets a token
                // from emit; a skipped token restarts the loop at the new input position.
                if (state.token == null) {
                    emit();
                } else if (state.token == Token.SKIP_TOKEN) {
                    continue;
                }
                // The cast assumes the token in state.token is an XQueryToken; any other Token
                // type would throw ClassCastException here.
                XQueryToken tok = (XQueryToken) state.token;
                if (tok.getType() == XQueryTokenTypesLexer.START_STRING_INTERP) {
                    // the interpolation ends at the '}`' met at this brace depth
                    gXQueryTokenTypes.m_interpolations.push(lexerState.braceDepth);
                }
                sharedState.giveToken(tok);
                if (XQRL.DEBUG_COMPILER_LEXER) {
                    XQueryLexerLogger.token(tok);
                }
                return tok;
            } catch (RecognitionException re) {
                // After reporting, recover consumes input and the loop tries again from reset
                // fields rather than returning a token for the bad text.
                reportError(re);
                recover(re);
            }
        }
    }

    @Override
    public Token emit()
    {
        // The stop index is inclusive: a token starting at char 10 with the input now at index 13
        // spans chars 10 to 12.
        XQueryToken t = new XQueryToken(input, state.type, state.channel, state.tokenStartCharIndex,
                                        getCharIndex() - 1);
        t.setLine(state.tokenStartLine);
        t.setText(state.text);
        t.setCharPositionInLine(state.tokenStartCharPositionInLine);
        emit(t);
        return t;
    }
}
