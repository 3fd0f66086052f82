package oracle.xml.xquery.compiler.parser;

import java.util.List;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.DynamicFirstOrderExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.util.Pair;

/**
 * Tree-walking rules over XQueryAST that build Expression objects. Each rule with children matches
 * its node, then a DOWN token (type 2), then its children, then an UP token (type 3).
 */
public class XQueryCompiler extends XQueryCompilerBase {
    
    public static class postfixExpr_return extends TreeRuleReturnScope {
        public Expression result;
    };

    /**
     * Matches a FILTER_EXPR node holding a postfix expression and a predicate list. Returns the
     * primary with every predicate and lookup applied. After a reported recognition error it
     * returns whatever was built so far, which may be null.
     */
    public final Expression filterExpr() throws RecognitionException {
        
        Expression filterObj = null;


        Expression result = null;


        XQueryAST filterNode = null;

        
        try {
        filterNode = (XQueryAST)match(input,298,FOLLOW_FILTER_EXPR_in_filterExpr8268);

        // Type 2 is DOWN; without it the child rules would see the FILTER_EXPR children at the
        // wrong tree level.
        match(input, 2, null);
        pushFollow(FOLLOW_postfixExpr_in_filterExpr8272);
        postfixExpr_return po2 = postfixExpr();

        // Pops the follow set pushed before the call. Every pushFollow must be paired with one
        // decrement after the rule returns, or later error recovery reads a stale follow set.
        state._fsp--;
        // postfixExpr returns a scope object, so a missing result becomes null here instead of
        // throwing.
        result = po2 != null ? po2.result : null;
        pushFollow(FOLLOW_predList_in_filterExpr8278);
        filterObj = predList(result);

        state._fsp--;
        // Type 3 is UP and closes the DOWN matched above; the two must stay paired.
        match(input, 3, null);
        result = filterObj;

        	  // The location is recorded after UP, so it lands on the final, fully wrapped
        	  // expression rather than the bare primary.
        	  setExprAndLoc(filterNode, result);

        }
        catch (RecognitionException re) {
            // Errors are reported and recovered from, not rethrown, so callers must tolerate a
            // null or partial result.
            reportError(re);
            recover(input,re);
        }
        finally {
        }

        return result;
    }

    /**
     * Applies predicates and lookups in tree order, each wrapping the previous result. Two
     * predicates on e give predicate(predicate(e, p1), p2). If the first item fails, primary comes
     * back unchanged.
     */
    public final Expression predList(Expression primary) throws RecognitionException {
        Expression expr;
        Expression result = primary;

        
        XQueryAST node = null;

        
        try {
            {
            node = (XQueryAST)match(input,336,FOLLOW_PREDICATE_LIST_in_predList8319);

            match(input, 2, null);
            // one or more predicates or lookups, each applied to the result so far
            int cnt97=0;
            loop97:
            do {
                int alt97=3;
                int LA97_0 = input.LA(1);

                // Token 335 starts a predicate and token 731 a lookup. Anything else, including
                // UP, ends the loop.
                if ( (LA97_0==335) ) {
                    alt97=1;
                }

                else if ( (LA97_0==731) ) {
                    alt97=2;
                }


                switch (alt97) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_predicate_in_predList8348);
            	    expr = predicate(result);

            	    state._fsp--;
            	    result = expr;

            	    }
            	    break;
            	case 2 :
            	    {
            	    pushFollow(FOLLOW_lookup_in_predList8371);
            	    expr = lookup(result);

            	    state._fsp--;
            	    result = expr;

            	    }
            	    break;

            	default :
            	    // Stopping is allowed only after at least one item. An empty PREDICATE_LIST
            	    // raises EarlyExitException, which the catch below reports.
            	    if ( cnt97 >= 1 ) break loop97;
                        EarlyExitException eee =
                            new EarlyExitException(97, input);
                        throw eee;
                }
                cnt97++;
            } while (true);


            match(input, 3, null);
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return result;
    }

    /**
     * Matches a DYNAMIC_FUNCTION_CALL node: the function expression, then an optional argument
     * list.
     */
    public final Expression dynamicFunctionCall() throws RecognitionException {
        Expression initExpr;
        List<Expression> args = null;
        Expression dynFunExpr = null;


        XQueryAST dynamicFunctionCallNode = null;

        
        try {
            {
            dynamicFunctionCallNode = (XQueryAST)match(input,714,FOLLOW_DYNAMIC_FUNCTION_CALL_in_dynamicFunctionCall8425);

            match(input, 2, null);
            pushFollow(FOLLOW_postfixExpr_in_dynamicFunctionCall8429);
            postfixExpr_return postfixExpr75 = postfixExpr();

            state._fsp--;
            initExpr = postfixExpr75 != null ? ((postfixExpr_return)postfixExpr75).result : null;
            // the argument list is optional
            int alt98=2;
            int LA98_0 = input.LA(1);

            // Token 296 is the only start of an argument list here, matching the follow set of
            // postfixExpr in FOLLOW_postfixExpr_in_dynamicFunctionCall8429.
            if ( (LA98_0==296) ) {
                alt98=1;
            }
            switch (alt98) {
                case 1 :
                    {
                    pushFollow(FOLLOW_argumentList_in_dynamicFunctionCall8433);
                    args = argumentList();

                    state._fsp--;

                    }
                    break;

            }


            match(input, 3, null);

                // With no argument list, args is still null, so the expression receives null
                // rather than an empty list.
                dynFunExpr = new DynamicFirstOrderExpression(currentContext(), initExpr, args);
                setExprAndLoc(dynamicFunctionCallNode, dynFunExpr);

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return dynFunExpr;
    }

    public static class axisStep_return extends TreeRuleReturnScope {
        public Expression result;
    };

    /**
     * Builds one path step, with or without predicates, and always wraps it in a SORT_DOCORDER
     * expression. The caller therefore gets a document-ordered result even for reverse axes.
     */
    public final axisStep_return axisStep() throws RecognitionException {
        axisStep_return retval = new axisStep_return();
        // Records the first tree node of this rule in the return scope.
        retval.start = input.LT(1);


        XQueryAST axisStepTag = null;

        Expression a = null;
        Expression b = null;

        retval.result = null;

        try {
            int alt99=2;
            int LA99_0 = input.LA(1);

            // An AXIS_STEP node (250) carries a predicate list. A bare step starts directly with
            // an axis token or an abbreviated step. That second set is the union of the two sets
            // tested in axisStep2 and must stay in sync with it.
            if ( (LA99_0==250) ) {
                alt99=1;
            }
            else if ( ((LA99_0>=4 && LA99_0<=5)||LA99_0==10||LA99_0==28||(LA99_0>=45 && LA99_0<=46)||(LA99_0>=72 && LA99_0<=73)||LA99_0==135||(LA99_0>=138 && LA99_0<=139)||LA99_0==164||(LA99_0>=239 && LA99_0<=240)) ) {
                alt99=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 99, 0, input);

                throw nvae;
            }
            switch (alt99) {
                case 1 :
                    {
                    axisStepTag = (XQueryAST)match(input,250,FOLLOW_AXIS_STEP_in_axisStep8485);

                    match(input, 2, null);
                    pushFollow(FOLLOW_axisStep2_in_axisStep8504);
                    b = axisStep2();

                    state._fsp--;
                    retval.result = b;
                    pushFollow(FOLLOW_predicateList_in_axisStep8510);
                    a = predicateList(retval.result);

                    state._fsp--;
                    retval.result = a;

                    match(input, 3, null);

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_axisStep2_in_axisStep8542);
                    b = axisStep2();

                    state._fsp--;
                    retval.result = b;

                    }
                    break;

            }

                // Wrap the step with a sort-in-document-order operation:

                Expression result =
                  new FirstOrderExpression(currentContext(), CompilerConstants.SORT_DOCORDER, retval.result);

                // A bare step has no tree node of its own, so the wrapper copies the location
                // already set on the step expression.
                if (axisStepTag != null)
                  setExprAndLoc(axisStepTag, retval.result);
                else
                  result.setSourceLocation(retval.result.getSourceLocation());
                retval.result = result;

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }

    /**
     * Chooses between forward and reverse steps by the first token.
     */
    public final Expression axisStep2() throws RecognitionException {
        Expression axisStepExpr = null;


        Expression forwardStepExpr;
        Expression reverseStepExpr ;

        
        try {
            int alt100=2;
            int LA100_0 = input.LA(1);

            // The forward set is the seven forward-axis tokens plus ABBREV_FORWARD_STEP (239); the
            // reverse set is the five reverse-axis tokens plus ABBREV_REVERSE_STEP (240). These
            // must match the cases in forwardAxis and reverseAxis.
            if ( (LA100_0==10||LA100_0==28||(LA100_0>=45 && LA100_0<=46)||(LA100_0>=72 && LA100_0<=73)||LA100_0==164||LA100_0==239) ) {
                alt100=1;
            }
            else if ( ((LA100_0>=4 && LA100_0<=5)||LA100_0==135||(LA100_0>=138 && LA100_0<=139)||LA100_0==240) ) {
                alt100=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 100, 0, input);

                throw nvae;
            }
            switch (alt100) {
                case 1 :
                    {
                    pushFollow(FOLLOW_forwardStep_in_axisStep28591);
                    forwardStepExpr = forwardStep();

                    state._fsp--;
                    axisStepExpr = forwardStepExpr;

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_reverseStep_in_axisStep28606);
                    reverseStepExpr = reverseStep();

                    state._fsp--;
                    axisStepExpr = reverseStepExpr;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return axisStepExpr;
    }

    /**
     * Either an explicit forward axis followed by a node test, or an abbreviated forward step.
     */
    public final Expression forwardStep() throws RecognitionException {
        Expression forwardStepExpr = null;


        Pair<Character,Operator> forwardAxisPair = null;
        Expression abbrevForwardStepExpr;

        
        try {
            int alt101=2;
            int LA101_0 = input.LA(1);

            if ( (LA101_0==10||LA101_0==28||(LA101_0>=45 && LA101_0<=46)||(LA101_0>=72 && LA101_0<=73)||LA101_0==164) ) {
                alt101=1;
            }
            else if ( (LA101_0==239) ) {
                alt101=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 101, 0, input);

                throw nvae;
            }
            switch (alt101) {
                case 1 :
                    {
                    {
                    pushFollow(FOLLOW_forwardAxis_in_forwardStep8649);
                    forwardAxisPair = forwardAxis();

                    state._fsp--;
                    pushFollow(FOLLOW_nodeTest_in_forwardStep8667);
                    // forwardAxis never returns null, so the pair can be read without a check.
                    // After an error, though, its operator is null.
                    forwardStepExpr = nodeTest((Character)forwardAxisPair.first(), (Operator)forwardAxisPair.second());

                    state._fsp--;

                    }


                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_abbrevForwardStep_in_forwardStep8702);
                    abbrevForwardStepExpr = abbrevForwardStep();

                    state._fsp--;
                    forwardStepExpr = abbrevForwardStepExpr;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return forwardStepExpr;
    }

    public final Pair<Character,Operator> forwardAxis() throws RecognitionException {
        Pair<Character,Operator> forwardAxisPair = null;


      // A default pair (flag 0, no operator) is returned if matching fails, so forwardStep can
      // dereference the result.
      forwardAxisPair = new Pair<Character,Operator>(new Character((char)0), null);

        
        try {
            int alt102=7;
            switch ( input.LA(1) ) {
            case 10:
                {
                alt102=1;
                }
                break;
            case 28:
                {
                alt102=2;
                }
                break;
            case 45:
                {
                alt102=3;
                }
                break;
            case 46:
                {
                alt102=4;
                }
                break;
            case 72:
                {
                alt102=5;
                }
                break;
            case 73:
                {
                alt102=6;
                }
                break;
            case 164:
                {
                alt102=7;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 102, 0, input);

                throw nvae;
            }

            switch (alt102) {
                case 1 :
                    {
                    match(input,10,FOLLOW_ATTRIBUTE_AXIS_in_forwardAxis8750);
                    // the attribute axis carries axis flag 0x2
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x2), CompilerConstants.ATTRIBUTES);

                    }
                    break;
                case 2 :
                    {
                    match(input,28,FOLLOW_CHILD_AXIS_in_forwardAxis8774);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.CHILDREN);

                    }
                    break;
                case 3 :
                    {
                    match(input,45,FOLLOW_DESCENDANT_AXIS_in_forwardAxis8798);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.DESCENDANT);

                    }
                    break;
                case 4 :
                    {
                    match(input,46,FOLLOW_DESCENDANT_OR_SELF_AXIS_in_forwardAxis8822);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.DESCENDANT_OR_SELF);

                    }
                    break;
                case 5 :
                    {
                    match(input,72,FOLLOW_FOLLOWING_AXIS_in_forwardAxis8846);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.FOLLOWING);

                    }
                    break;
                case 6 :
                    {
                    match(input,73,FOLLOW_FOLLOWING_SIBLING_AXIS_in_forwardAxis8870);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.FOLLOW_SIBLING);

                    }
                    break;
                case 7 :
                    {
                    match(input,164,FOLLOW_SELF_AXIS_in_forwardAxis8894);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.SELF);

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return forwardAxisPair;
    }

    /**
     * Handles a step written without an axis name. '@' selects the attribute axis; otherwise the
     * child axis is used, except for the node tests noted below.
     */
    public final Expression abbrevForwardStep() throws RecognitionException {
        Expression abbrevForwardStepExpr = null;


        Expression testExpr = null;

        
        XQueryAST abbrevForwardStepTag = null;

        
        try {
            {
            abbrevForwardStepTag = (XQueryAST)match(input,239,FOLLOW_ABBREV_FORWARD_STEP_in_abbrevForwardStep8938);

            match(input, 2, null);
            int alt103=2;
            int LA103_0 = input.LA(1);

            if ( (LA103_0==15) ) {
                alt103=1;
            }
            else if ( (LA103_0==13||LA103_0==31||LA103_0==58||LA103_0==178||LA103_0==243||LA103_0==289||LA103_0==319||LA103_0==332||LA103_0==346||LA103_0==348||LA103_0==733) ) {
                alt103=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 103, 0, input);

                throw nvae;
            }
            switch (alt103) {
                case 1 :
                    {
                    match(input,15,FOLLOW_AT_SIGN_in_abbrevForwardStep8966);
                    pushFollow(FOLLOW_nodeTest_in_abbrevForwardStep8970);
                    // '@' gives the same flag and operator as an explicit attribute axis, so both
                    // spellings compile alike.
                    testExpr = nodeTest((char)0x2,CompilerConstants.ATTRIBUTES);

                    state._fsp--;

                    }
                    break;
                case 2 :
                    {
                    // some node tests imply the attribute axis even without '@'
                    boolean onAttributeAxis = input.LA(1) == 13 || input.LA(1) == 346;
                    // The lookahead is read before nodeTest consumes that token, so the axis
                    // choice is fixed before the test is parsed.
                    pushFollow(FOLLOW_nodeTest_in_abbrevForwardStep9003);
                    testExpr = nodeTest(onAttributeAxis ? (char)0x2 : (char)0x0, onAttributeAxis ? CompilerConstants.ATTRIBUTES : CompilerConstants.CHILDREN);

                    state._fsp--;

                    }
                    break;

            }


            match(input, 3, null);

              abbrevForwardStepExpr = testExpr;
                  setExprAndLoc(abbrevForwardStepTag, abbrevForwardStepExpr);
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return abbrevForwardStepExpr;
    }

    /**
     * Either an explicit reverse axis followed by a node test, or the abbreviated "..".
     */
    public final Expression reverseStep() throws RecognitionException {
        Expression reverseStepExpr = null;


        Operator op = null;
        Expression abbrevReverseStepExpr = null;

        
        try {
            int alt104=2;
            int LA104_0 = input.LA(1);

            if ( ((LA104_0>=4 && LA104_0<=5)||LA104_0==135||(LA104_0>=138 && LA104_0<=139)) ) {
                alt104=1;
            }
            else if ( (LA104_0==240) ) {
                alt104=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 104, 0, input);

                throw nvae;
            }
            switch (alt104) {
                case 1 :
                    {
                    {
                    pushFollow(FOLLOW_reverseAxis_in_reverseStep9076);
                    op = reverseAxis();

                    state._fsp--;
                    pushFollow(FOLLOW_nodeTest_in_reverseStep9080);
                    // Reverse axes always pass flag 0; only the attribute axis uses 0x2.
                    reverseStepExpr = nodeTest((char)0,op);

                    state._fsp--;

                    }


                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_abbrevReverseStep_in_reverseStep9099);
                    abbrevReverseStepExpr = abbrevReverseStep();

                    state._fsp--;
                    reverseStepExpr = abbrevReverseStepExpr;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return reverseStepExpr;
    }

    /**
     * Maps a reverse-axis token to its operator. After a reported error it returns null, and
     * reverseStep passes that null on to nodeTest.
     */
    public final Operator reverseAxis() throws RecognitionException {
        Operator op = null;


        try {
            int alt105=5;
            switch ( input.LA(1) ) {
            case 4:
                {
                alt105=1;
                }
                break;
            case 5:
                {
                alt105=2;
                }
                break;
            case 135:
                {
                alt105=3;
                }
                break;
            case 138:
                {
                alt105=4;
                }
                break;
            case 139:
                {
                alt105=5;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 105, 0, input);

                throw nvae;
            }

            switch (alt105) {
                case 1 :
                    {
                    match(input,4,FOLLOW_ANCESTOR_AXIS_in_reverseAxis9135);
                    op = CompilerConstants.ANCESTOR;

                    }
                    break;
                case 2 :
                    {
                    match(input,5,FOLLOW_ANCESTOR_OR_SELF_AXIS_in_reverseAxis9157);
                    op = CompilerConstants.ANCESTOR_OR_SELF;

                    }
                    break;
                case 3 :
                    {
                    match(input,135,FOLLOW_PARENT_AXIS_in_reverseAxis9171);
                    op = CompilerConstants.PARENT;

                    }
                    break;
                case 4 :
                    {
                    match(input,138,FOLLOW_PRECEDING_AXIS_in_reverseAxis9195);
                    op = CompilerConstants.PRECEDING;

                    }
                    break;
                case 5 :
                    {
                    match(input,139,FOLLOW_PRECEDING_SIBLING_AXIS_in_reverseAxis9216);
                    op = CompilerConstants.PRECEDING_SIBLING;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return op;
    }

    /**
     * ABBREV_REVERSE_STEP is matched as a leaf, with no DOWN/UP pair, because it has no children.
     */
    public final Expression abbrevReverseStep() throws RecognitionException {
        Expression abbrevReverseStepExpr = null;


        XQueryAST abbrevRevStepNode = null;

        
        try {
            {
            abbrevRevStepNode = (XQueryAST)match(input,240,FOLLOW_ABBREV_REVERSE_STEP_in_abbrevReverseStep9248);

              // ".." is a node() test on the parent axis
              abbrevReverseStepExpr =
                kindTestExpr(abbrevRevStepNode,CompilerConstants.PARENT,NodeTypeTest.NODE_TEST,null);
                  setExprAndLoc(abbrevRevStepNode, abbrevReverseStepExpr);

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return abbrevReverseStepExpr;
    }


    /**
     * Follow sets for error recovery. Word i holds bit n for token type 64*i + n. Bit 2 (4L) is
     * DOWN, bit 3 (8L) is UP, and bit 1 (2L) marks end of rule.
     */
    public static final BitSet FOLLOW_FILTER_EXPR_in_filterExpr8268 = new BitSet(new long[]{4L});
    /**
     * Word 5, value 65536 = 2^16, is token 5*64 + 16 = 336, PREDICATE_LIST, the node predList
     * matches next.
     */
    public static final BitSet FOLLOW_postfixExpr_in_filterExpr8272 = new BitSet(new long[]{0L,0L,0L,0L,0L,65536L});
    public static final BitSet FOLLOW_predList_in_filterExpr8278 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_PREDICATE_LIST_in_predList8319 = new BitSet(new long[]{4L});
    /**
     * After a predicate the tree may hold UP (8L), token 5*64 + 15 = 335 from 32768 = 2^15, or
     * token 11*64 + 27 = 731 from 134217728 = 2^27. These are exactly the tokens the loop in
     * predList tests.
     */
    public static final BitSet FOLLOW_predicate_in_predList8348 = new BitSet(new long[]{8L,0L,0L,0L,0L,32768L,0L,0L,0L,0L,0L,134217728L});
    public static final BitSet FOLLOW_lookup_in_predList8371 = new BitSet(new long[]{8L,0L,0L,0L,0L,32768L,0L,0L,0L,0L,0L,134217728L});
    public static final BitSet FOLLOW_DYNAMIC_FUNCTION_CALL_in_dynamicFunctionCall8425 = new BitSet(new long[]{4L});
    /**
     * Besides UP, only token 4*64 + 40 = 296 (1099511627776 = 2^40) may follow: the optional
     * argument list.
     */
    public static final BitSet FOLLOW_postfixExpr_in_dynamicFunctionCall8429 = new BitSet(new long[]{8L,0L,0L,0L,1099511627776L});
    public static final BitSet FOLLOW_argumentList_in_dynamicFunctionCall8433 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_AXIS_STEP_in_axisStep8485 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_axisStep2_in_axisStep8504 = new BitSet(new long[]{0L,0L,0L,0L,0L,65536L});
    public static final BitSet FOLLOW_predicateList_in_axisStep8510 = new BitSet(new long[]{8L});
    /**
     * A bare step ends its rule, so only end of rule may follow.
     */
    public static final BitSet FOLLOW_axisStep2_in_axisStep8542 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_forwardStep_in_axisStep28591 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_reverseStep_in_axisStep28606 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_forwardAxis_in_forwardStep8649 = new BitSet(new long[]{288230378299203584L,0L,1125899906842624L,2251799813685248L,-9223372028264841216L,335548416L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_nodeTest_in_forwardStep8667 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_abbrevForwardStep_in_forwardStep8702 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ATTRIBUTE_AXIS_in_forwardAxis8750 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CHILD_AXIS_in_forwardAxis8774 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DESCENDANT_AXIS_in_forwardAxis8798 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DESCENDANT_OR_SELF_AXIS_in_forwardAxis8822 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FOLLOWING_AXIS_in_forwardAxis8846 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FOLLOWING_SIBLING_AXIS_in_forwardAxis8870 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_SELF_AXIS_in_forwardAxis8894 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ABBREV_FORWARD_STEP_in_abbrevForwardStep8938 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_AT_SIGN_in_abbrevForwardStep8966 = new BitSet(new long[]{288230378299203584L,0L,1125899906842624L,2251799813685248L,-9223372028264841216L,335548416L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_nodeTest_in_abbrevForwardStep8970 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_nodeTest_in_abbrevForwardStep9003 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_reverseAxis_in_reverseStep9076 = new BitSet(new long[]{288230378299203584L,0L,1125899906842624L,2251799813685248L,-9223372028264841216L,335548416L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_nodeTest_in_reverseStep9080 = new BitSet(new long[]{2L});

}
