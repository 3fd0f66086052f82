/*
 * Tracks the lexer's current mode as a bit-flag int, a stack of saved modes, and a separate stack
 * of expected values. expect() pushes the current mode, switches to EXPECT and records the value;
 * consumeExpectation() removes the value and restores the saved mode, so these two calls must be
 * paired. Brace depth and the default and next top-level brace states decide whether a top-level
 * '{' opens DEFAULT or XQSE content. reset() clears the stacks and brace tracking but keeps the
 * default brace state and the comment tracking.
 */
package oracle.xml.xquery.compiler.parser;

import java.util.Stack;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;

public class XQueryLexerState {

    /**
     * Each state is a single bit, so masks such as XMLSTATES can be tested in one inState call.
     * XQSE is the sign bit, so its int value is negative, but bitwise tests on it still work.
     */
    public static class S {
        static final int DEFAULT                  = 1;
        static final int ANNOTATION               = 1<<1;
        static final int OPERATOR                 = 1<<2;
        static final int XQUERYVERSION            = 1<<3;
        static final int NAMESPACEDECL            = 1<<4;
        static final int URITOOPERATOR            = 1<<5;
        static final int NAMESPACEKEYWORD         = 1<<6;
        static final int STRINGCONSTRUCTOR        = 1<<7;
        static final int KEYSPECIFIER             = 1<<8;
        static final int ITEMTYPE                 = 1<<9;
        static final int KINDTEST                 = 1<<10;
        static final int SEQUENCETYPEUNION        = 1<<11;
        static final int OCCURRENCEINDICATOR      = 1<<13;
        
        static final int PRAGMACONTENTS           = 1<<16;
        
        static final int ELEMENT_CONTENT          = 1<<17;
        static final int XML_COMMENT              = 1<<18;
        static final int EXPR_COMMENT             = 1<<19;
        static final int PROCESSING_INSTRUCTION   = 1<<20;
        static final int PROCESSING_INSTRUCTION_CONTENT = 1<<21;
        static final int CDATA_SECTION            = 1<<22;
        static final int QUOT_ATTRIBUTE_CONTENT   = 1<<23;
        static final int APOS_ATTRIBUTE_CONTENT   = 1<<24;
        static final int CATCH_CLAUSE             = 1<<25;
        static final int START_TAG_PRE            = 1<<26;
        static final int START_TAG_POST           = 1<<27;
        static final int END_TAG_PRE              = 1<<28;
        static final int END_TAG_POST             = 1<<29;
        static final int EXPECT                   = 1<<30;
        public static final int XQSE              = 1<<31;
        /**
         * XMLSTATES is a mask for tests only; as a state value, stateAsString would print it as a
         * number.
         */
        static final int XMLSTATES =   START_TAG_PRE | START_TAG_POST 
                                     | END_TAG_PRE | END_TAG_POST;
    }

    /**
     * Changing this to XQSE makes isXQSE true and, through resetNextBraceState, sets the state
     * chosen for later top-level braces.
     */
    int defaultTopLevelBraceState = S.DEFAULT;    // can be changed to S.XQSE
    int nextTopLevelBraceState = defaultTopLevelBraceState;
    /**
     * Any depth other than zero makes getNextBraceState return DEFAULT.
     */
    int braceDepth = 0;
    boolean inFunctionDecl;

    /**
     * Normally holds one state bit, but inState treats it as a mask.
     */
    private int lstate;
    private java.util.Stack<Integer> expectStack = new java.util.Stack<Integer>();
    private final Stack<Integer> stateStack = new Stack<Integer>();

    protected boolean seenComment = false;
    private XQuerySourceLocation m_firstCommentLoc = null; 

    XQueryLexerState() {
        reset();
        // reset() does not clear the comment fields, so the constructor clears them itself.
        m_firstCommentLoc = null;
        seenComment = false;
    }
    
    public void reset() {
        lstate = S.DEFAULT;
        expectStack.clear();
        stateStack.clear();
        nextTopLevelBraceState = defaultTopLevelBraceState;
        braceDepth = 0;
        inFunctionDecl = false;
    }
    
    XQuerySourceLocation getLocationOfFirstComment() {
        return m_firstCommentLoc;
    }

    void setLocationOfFirstComment(XQuerySourceLocation loc) {
        m_firstCommentLoc = loc;
    }

    //
    // Methods for reading, setting/switching states 
    //

    /**
     * Switch to another state 
     */
    final void switchState(int newState) {
        if (XQRL.DEBUG_COMPILER_LEXER)
            XQueryLexerLogger.log("SWITCH_STATE: " + stateAsString(lstate) + " --> " + stateAsString(newState));
        lstate = newState;
    }

    final int getState() {
        return lstate;
    }
    
    //
    // State manipulation methods
    //
    
    /**
     * Returns true if the current state matches any of the given states
     * @param s
     */
    final boolean inState(int s) {
        return (lstate & s) != 0;
    }
    
    final void popState() {
        if (stateStack.size() > 0)
            switchState(stateStack.pop());
        if (XQRL.DEBUG_COMPILER_LEXER)
            XQueryLexerLogger.log("POP_STATE: now " + stateAsString());
    }
    
    final boolean topStateIs(int s) {
        if (stateStack.isEmpty())
            return false;
        else
            return (stateStack.peek() & s) != 0;
    }

    final boolean isXQSE() {
        return defaultTopLevelBraceState == S.XQSE;
    }

    final void pushState() {
        pushState(lstate);
    }

    final void pushState(int s) {
        stateStack.push(s);
        if (XQRL.DEBUG_COMPILER_LEXER)
            XQueryLexerLogger.log("PUSH_STATE: " + stateAsString(s));
    }

    final String stateAsString() {
        return stateAsString(lstate);
    }

    final void expect(int next) {
        // The push must come before the switch: the saved state is the one before EXPECT. For
        // example, in OPERATOR, expect(x) leaves the stack as [OPERATOR] and the state as EXPECT;
        // consumeExpectation(x) later restores OPERATOR.
        pushState();
        switchState(S.EXPECT);
        expectStack.push(next);
        if (XQRL.DEBUG_COMPILER_LEXER)
            XQueryLexerLogger.log("EXPECT: " + next);        
    }

    final void consumeExpectation(int expectation) {
        // With no expectation pending, pop throws EmptyStackException; the asserts that follow run
        // only with -ea.
        int next = expectStack.pop();
        assert expectation == next;
        assert inState(S.EXPECT);
        popState();
    }

    final boolean expecting(int s) {
        // The EXPECT check comes first, so the expectation stack is read only while an expectation
        // is active.
        return inState(S.EXPECT) && expectStack.peek() == s;
    }
    
    final boolean seenComment() {
        return seenComment;
    }
    
    final void seenComment(boolean value) {
        seenComment = value;
    }
    
    static final String stateAsString(int state) {
        // Only exact single states have names, and a combined mask prints as its decimal value.
        // For example, START_TAG_PRE | END_TAG_PRE gives "335544320".
        switch (state) {
        case S.OPERATOR: return "OPERATOR";
        case S.DEFAULT: return "DEFAULT";
        case S.XQSE: return "XQSE";
        case S.ANNOTATION: return "ANNOTATION";
        case S.XQUERYVERSION: return "XQUERYVERSION";
        case S.NAMESPACEDECL: return "NAMESPACEDECL";
        case S.URITOOPERATOR: return "URITOOPERATOR";
        case S.NAMESPACEKEYWORD: return "NAMESPACEKEYWORD";
        case S.STRINGCONSTRUCTOR: return "STRINGCONSTRUCTOR";
        case S.KEYSPECIFIER: return "KEYSPECIFIER";
        case S.ITEMTYPE: return "ITEMTYPE";
        case S.KINDTEST: return "KINDTEST";
        case S.SEQUENCETYPEUNION: return "SEQUENCETYPEUNION";
        case S.OCCURRENCEINDICATOR: return "OCCURRENCEINDICATOR";
        case S.EXPECT: return "EXPECT";
        case S.PRAGMACONTENTS: return "PRAGMACONTENTS";
        case S.XML_COMMENT: return "XML_COMMENT";
        case S.EXPR_COMMENT: return "EXPR_COMMENT";
        case S.PROCESSING_INSTRUCTION: return "PROCESSING_INSTRUCTION";
        case S.PROCESSING_INSTRUCTION_CONTENT: return "PROCESSING_INSTRUCTION_CONTENT";
        case S.CDATA_SECTION: return "CDATA_SECTION";
        case S.ELEMENT_CONTENT: return "ELEMENT_CONTENT";
        case S.QUOT_ATTRIBUTE_CONTENT: return "QUOT_ATTRIBUTE_CONTENT";
        case S.APOS_ATTRIBUTE_CONTENT: return "APOS_ATTRIBUTE_CONTENT";
        case S.START_TAG_PRE: return "START_TAG_PRE";
        case S.START_TAG_POST: return "START_TAG_POST";
        case S.END_TAG_PRE: return "END_TAG_PRE";
        case S.END_TAG_POST: return "END_TAG_POST";
        default: return String.valueOf(state);
        }
    }

    boolean ignoreWhiteSpace() {
        // whitespace is significant inside tags, element content and attribute content
        return !inState(S.XMLSTATES | S.ELEMENT_CONTENT | S.QUOT_ATTRIBUTE_CONTENT | S.APOS_ATTRIBUTE_CONTENT);
    }

    /**
     * @param _nextBraceState changes the next open brace state to the given state
     */
    public void setNextBraceState(int _nextBraceState) {
        // The argument is checked only when XQRL.DEBUG_RUNTIME is on; otherwise any value is
        // stored.
        if (XQRL.DEBUG_RUNTIME && _nextBraceState != S.DEFAULT && _nextBraceState != S.XQSE)
            throw new IllegalArgumentException();
        else
            this.nextTopLevelBraceState = _nextBraceState;
    }
    
    /**
     * Returns the next top level brace state, or DEFAULT when nested inside braces
     */
    public int getNextBraceState() {
        // For example, with nextTopLevelBraceState XQSE, depth 0 returns XQSE and depth 2 returns
        // DEFAULT.
        return braceDepth != 0 ? S.DEFAULT : nextTopLevelBraceState;
    }
    
    /**
     * Resets the brace state to default
     */
    public void resetNextBraceState() {
        nextTopLevelBraceState = defaultTopLevelBraceState;
    }
    
    /**
     * Sets the default brace state
     * @param _defaultBraceState
     */
    public void setDefaultBraceState(int _defaultBraceState) {
        if (XQRL.DEBUG_RUNTIME && _defaultBraceState != S.DEFAULT && _defaultBraceState != S.XQSE)
            throw new IllegalArgumentException();
        else {
            this.defaultTopLevelBraceState = _defaultBraceState;
            // A new default also replaces any pending next brace state set through
            // setNextBraceState.
            resetNextBraceState();            
        }
    }

    public void incBraceDepth() {
        braceDepth++;
        // Opening any brace clears the flag, so isInFunctionDecl is true only from
        // setInFunctionDecl until the next incBraceDepth or reset.
        inFunctionDecl = false;
    }
    
    public void decBraceDepth() {
        braceDepth--;
    }

    public void setInFunctionDecl() {
        inFunctionDecl = true;
    }

    public boolean isInFunctionDecl() {
        return inFunctionDecl;
    }
    
}
