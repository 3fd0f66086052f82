/*
 * Base class for the generated XQuery lexer. Errors go to the recovery state of a shared
 * XQueryRecognizerSharedState. On an error, recover() skips input until a '}' or ';' lies ahead
 * and then resets the lexer state. All state-stack and expectation calls are forwarded to the
 * XQueryLexerState taken from that shared object, so the lexer and any other holder of the shared
 * state work on one state.
 */
package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.LanguageVersion;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.util.StringTools;

/**
 * Subclasses must be built with the two-argument constructor; the no-argument one leaves
 * sharedState and lexerState null.
 */
abstract class XQueryLexerBase extends Lexer {

    protected XQueryRecognizerSharedState sharedState;
    protected XQueryLexerState lexerState;

    protected XQueryLexerBase() {
        super();
    }

    protected XQueryLexerBase(CharStream input, RecognizerSharedState state) {
        super(input, state);
        // The cast makes an XQueryRecognizerSharedState mandatory; any other RecognizerSharedState
        // fails here with ClassCastException.
        this.sharedState = (XQueryRecognizerSharedState) state;
        this.lexerState = sharedState.getLexerState();
    }
    
    @Override
    public void reportError(RecognitionException e) {
        // Errors are collected by the shared recovery state instead of being printed, so lexing
        // can continue after a failure.
        sharedState.getRecoveryState().reportError(e);
    }
    
    @Override
    public void recover(RecognitionException e) {
        this.state.errorRecovery = true;
        // Characters are consumed one at a time until end of input or until checkReset finds a
        // resume point; the '}' or ';' itself is left unconsumed so the lexer tokenizes it next.
        while (true) {
            if (input.LA(1) == -1) {
                return;
            }
            if (checkReset())
                return;
            else
                input.consume();
        }
    }

    /**
     * Checks if the next non-whitespace character is '}' or ';' and, if so,
     * resets the lexer state so that lexing can resume.
     */
    private final boolean checkReset() {
        int nextIndex;

        // For input "  } ;", nextIs(1,'}') skips two spaces and returns 3; nextIs(4,';') skips one
        // space and returns 5, so the full reset runs. For "} x", the ';' test fails and only the
        // current state is switched to DEFAULT, keeping both stacks.
        if ((nextIndex = nextIs(1, '}')) != -1) {
            if (nextIs(nextIndex + 1, ';') == -1) {
                lexerState.switchState(XQueryLexerState.S.DEFAULT);
            } else {
                lexerState.reset();
            }
            return true;
        } else if ((nextIndex = nextIs(1, ';')) != -1) {
            lexerState.reset();
            return true;
        }

        return false;
    }

    /**
     * Returns the lookahead offset of the first non-whitespace character at or after start if it
     * equals expect; otherwise returns -1, which is also the result at end of input.
     */
    private final int nextIs(int start, int expect) {
        while (true) {
            if (input.LA(start) == -1) {
                return -1;
            } else if (StringTools.isWhitespace(input.LA(start))) {
                start++;
            } else {
                if (input.LA(start) == expect)
                    return start;
                else
                    return -1;
            }
        }
    }

    // Implementation of stack & expect mechanisms
    
    final void switchState(int newState) {
        lexerState.switchState(newState);
    }

    final int getState() {
        return lexerState.getState();
    }

    final boolean inState(int s) {
        return lexerState.inState(s);
    }

    final boolean expecting(int s) {
        return lexerState.expecting(s);
    }

    final void consumeExpectation(int s) {
        lexerState.consumeExpectation(s);
    }

    final void expect(int next) {
        lexerState.expect(next);
    }

    final void popState() {
        lexerState.popState();
    }

    final void pushState() {
        lexerState.pushState();
    }

    final void pushState(int s) {
        lexerState.pushState(s);
    }

    final boolean topStateIs(int s) {
        return lexerState.topStateIs(s);
    }

    final boolean isXQSE() {
        return lexerState.isXQSE();
    }

    final boolean isXPath() {
        return sharedState.getContext().getLanguageProfile() == LanguageProfile.XPATH;
    }
    
    // Support for the version declaration
    
    final void setVersion(String version, int line, int column) {
        LanguageVersion langVer = LanguageVersion.of(version);
        // An unknown version string is reported as VERSION_UNSUP without throwing, and the context
        // keeps its previous version.
        if (langVer == null) {
            sharedState.getRecoveryState().reportError(XQueryStaticException.VERSION_UNSUP
                    .create(createLocation(line, column), version));
        } else {
            sharedState.getContext().setVersion(langVer);
        }
    }

    @Override
    public Token getEOFToken() {
        // Start and stop are both the current index, giving a zero-length token whose line and
        // column are the lexer's current position.
        Token t = new XQueryToken(input, Token.EOF, Token.DEFAULT_CHANNEL, input.index(), input.index());
        t.setLine(getLine());
        t.setCharPositionInLine(getCharPositionInLine());
        return t;
    }

    XQuerySourceLocation createLocation(int line, int col) {
        XQuerySourceLocation location = new XQuerySourceLocation(getSourceName());
        location.setLineColumn(line, col);
        return location;
    }
    
}
