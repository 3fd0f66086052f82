package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.QuantifiedExpression;
import oracle.xml.xquery.compiler.SwitchExpression;
import oracle.xml.xquery.compiler.TypeswitchExpression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

/**
 * Tree-grammar rules that walk the parsed AST and build expressions for order specs and for
 * quantified, switch and typeswitch expressions. Each rule matches a node, steps DOWN into its
 * children and back UP. A RecognitionException is reported and recovered from, not propagated.
 */
public class XQueryCompiler extends XQueryCompilerBase
{
    /**
     * FOLLOW sets drive error recovery. Each long holds 64 token types: bit n of word w stands for
     * type 64*w+n. For example, {4L} sets only bit 2, the DOWN token matched right after the node.
     */
    public static final BitSet FOLLOW_ORDER_SPEC_LIST_in_orderSpecList4894 = new BitSet(new long[]{4L});
    /**
     * 8L is bit 3 (UP), and 16L in word 5 is bit 64*5+4 = 324 (ORDER_SPEC). So after an orderSpec,
     * either another spec or the end of the list may follow.
     */
    public static final BitSet FOLLOW_orderSpec_in_orderSpecList4907 = new BitSet(new long[]{8L, 0L, 0L, 0L, 0L, 16L});
    public static final BitSet FOLLOW_ORDER_SPEC_in_orderSpec4939 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_orderSpec4954 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 128L});
    public static final BitSet FOLLOW_orderModifier_in_orderSpec4956 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_ORDER_MODIFIER_in_orderModifier4995 = new BitSet(new long[]{4L});
    /**
     * 536870920L sets bits 3 and 29 (UP, COLLATION). 274877939712L in word 1 sets bits 64+15 = 79
     * and 64+38 = 102 (GREATEST, LEAST): the tokens allowed after a direction.
     */
    public static final BitSet FOLLOW_ASCENDING_in_orderModifier5009 = new BitSet(new long[]{536870920L, 274877939712L});
    public static final BitSet FOLLOW_DESCENDING_in_orderModifier5015 = new BitSet(new long[]{536870920L, 274877939712L});
    public static final BitSet FOLLOW_GREATEST_in_orderModifier5022 = new BitSet(new long[]{536870920L});
    public static final BitSet FOLLOW_LEAST_in_orderModifier5028 = new BitSet(new long[]{536870920L});
    public static final BitSet FOLLOW_COLLATION_in_orderModifier5044 = new BitSet(new long[]{0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_orderModifier5048 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_QUANTIFIED_EXPR_in_quantifiedExpr5099 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_SOME_in_quantifiedExpr5104 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1048576L});
    public static final BitSet FOLLOW_EVERY_in_quantifiedExpr5108 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1048576L});
    public static final BitSet FOLLOW_quantifiedExprList_in_quantifiedExpr5122 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_quantifiedExpr5138 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_QUANTIFIED_EXPR_LIST_in_quantifiedExprList5178 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_quantifiedExpr2_in_quantifiedExprList5192 = new BitSet(new long[]{8L, 0L, 0L, 0L,
            0L, 1125899906842624L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_quantifiedExpr25232 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_quantifiedExpr25236 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_SWITCH_EXPR_in_switchExpr5273 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_expr_in_switchExpr5277 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            35184372088832L});
    public static final BitSet FOLLOW_switchClauseList_in_switchExpr5279 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L,
            16777216L});
    public static final BitSet FOLLOW_returnClause_in_switchExpr5284 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_SWITCH_CLAUSE_LIST_in_switchClauseList5315 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_switchClause_in_switchClauseList5318 = new BitSet(new long[]{8L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 17592186044416L});
    public static final BitSet FOLLOW_SWITCH_CLAUSE_in_switchClause5349 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_returnClause_in_switchClause5357 = new BitSet(new long[]{8L});

    /** <code>
     * orderSpecList
     * 	:	^( ORDER_SPEC_LIST orderSpec[orderExprs, ascendingFlags, emptyOrders, collations]+ )
     * 	;
     * </code> */
    public final void orderSpecList(
        List<Expression> orderExprs ,
        List<Boolean> ascendingFlags ,
        List<EmptyOrder> emptyOrders ,
        List<XQueryCollator> collations ) throws RecognitionException
    {
        // Fills four parallel lists. Each ORDER_SPEC child appends exactly one entry to each list,
        // so index i of all four describes the same order key, in source order.
        try {
            {
            match(input,325 /* ORDER_SPEC_LIST */,FOLLOW_ORDER_SPEC_LIST_in_orderSpecList4894); 

            match(input, 2 /* DOWN */, null); 
            // Counts the matched specs. At least one is required, so an ORDER_SPEC_LIST with no
            // ORDER_SPEC child raises EarlyExitException, which the catch below reports.
            int cnt58 = 0;
            loop58:
            do {
                int alt58=2;
                int LA58_0 = input.LA(1);
                if ( (LA58_0==324 /* ORDER_SPEC */) ) {
                    alt58=1;
                }

                switch (alt58) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_orderSpec_in_orderSpecList4907);
            	    orderSpec(orderExprs, ascendingFlags, emptyOrders, collations);

            	    // Pops the follow set pushed above. Every pushFollow must be paired with this
            	    // decrement, or recovery consults the wrong follow set.
            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt58 >= 1 ) break loop58;
                        EarlyExitException eee =
                            new EarlyExitException(64, input);
                        throw eee;
                }
                cnt58++;
            } while (true);


            match(input, 3 /* UP */, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "orderSpecList"



    /** <code>
     * orderSpec[final List<Expression> orderExprs, final List<Boolean> ascendingFlags,
     *  final List<EmptyOrder> emptyOrders, final List<XQueryCollator> collations]
     * 	:	^( ORDER_SPEC x=exprSingle orderModifier[ascendingFlags, emptyOrders, collations] )
     * 			{ $orderExprs.add( x != null ? $x.result : null ); }
     * 	;
     * </code> */
    public final void orderSpec(
        /*
     * return list of exprs corresponding to each order key specification
     */
        List<Expression> orderExprs ,
        List<Boolean> ascendingFlags ,
        List<EmptyOrder> emptyOrders ,
        List<XQueryCollator> collations ) throws RecognitionException
    {
        XQueryCompiler.exprSingle_return x = null;


        try {
            {
            match(input,324 /* ORDER_SPEC */,FOLLOW_ORDER_SPEC_in_orderSpec4939); 

            match(input, 2 /* DOWN */, null); 
            pushFollow(FOLLOW_exprSingle_in_orderSpec4954);
            x=exprSingle();

            state._fsp--;


            // The modifier appends to three lists before the key expression is added below.
            // Alignment still holds because each spec adds exactly one entry to every list.
            pushFollow(FOLLOW_orderModifier_in_orderSpec4956);
            orderModifier(ascendingFlags, emptyOrders, collations);

            state._fsp--;


            match(input, 3 /* UP */, null); 

            }


                // A null key is appended rather than skipped, so this list stays index-aligned
                // with the flag, empty-order and collation lists.
                orderExprs.add( x != null ? x.result : null );

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "orderSpec"


    /** <code>
     * orderModifier[final List<Boolean> ascendingFlags, final List<EmptyOrder> emptyOrders,
     *  final List<XQueryCollator> collations]
     * 	:	^( ORDER_MODIFIER
     * 			(
     * 				ASCENDING { ascending = true; }
     * 				| DESCENDING { ascending = false; }
     * 			)?
     * 			(
     * 				GREATEST { greatest = true; }
     *      		    | LEAST { least = true; }
     * 			)?
     * 			(
     * 	            COLLATION x=uriLiteral
     * 			)?
     *        )
     * 			{
     * 				$ascendingFlags.add( ascending ? Boolean.TRUE : Boolean.FALSE );
     * 				$emptyOrders.add( greatest ? EmptyOrder.GREATEST
     * 					: (least ? EmptyOrder.LEAST : m_origCtx.getDefaultOrderForEmptySequences()) );
     * 				$collations.add( resolveCollationLit( (x != null ? $x.result : null), (x != null ? (XQueryAST) $x.start : null)) );
     * 			}
     * 	;
     * Ascending order is the default.
     * </code> */
    public final void orderModifier(
        List<Boolean> ascendingFlags ,
        List<EmptyOrder> emptyOrders ,
        List<XQueryCollator> collations ) throws RecognitionException
    {
        XQueryCompiler.uriLiteral_return x = null;


          // Defaults used when a part is absent: ascending order, the context's default empty
          // order, and no collation literal.
          final boolean initAscending = true;
          final boolean initGreatest = false;
          final boolean initLeast = false;

          boolean ascending = initAscending;
          boolean greatest = initGreatest;
          boolean least = initLeast;


        try {
            {
            match(input,327 /* ORDER_MODIFIER */,FOLLOW_ORDER_MODIFIER_in_orderModifier4995); 

            // An ORDER_MODIFIER node may have no children at all. The DOWN/UP pair is then skipped
            // and all three defaults are appended.
            if ( input.LA(1)==2 /* DOWN */ ) {
                match(input, 2 /* DOWN */, null); 
                // The value 3 means neither ASCENDING nor DESCENDING comes next. No case matches,
                // and ascending keeps its default.
                int alt60=3;
                int LA60_0 = input.LA(1);
                if ( (LA60_0==8 /* ASCENDING */) ) {
                    alt60=1;
                }
                else if ( (LA60_0==47 /* DESCENDING */) ) {
                    alt60=2;
                }
                switch (alt60) {
                    case 1 :
                        {
                        match(input,8,FOLLOW_ASCENDING_in_orderModifier5009); 

                        ascending = true;

                        }
                        break;
                    case 2 :
                        {
                        match(input,47,FOLLOW_DESCENDING_in_orderModifier5015); 

                        ascending = false;

                        }
                        break;

                }


                // GREATEST and LEAST are alternatives, so at most one of the two flags can become
                // true.
                int alt61=3;
                int LA61_0 = input.LA(1);
                if ( (LA61_0==79 /* GREATEST */) ) {
                    alt61=1;
                }
                else if ( (LA61_0==102 /* LEAST */) ) {
                    alt61=2;
                }
                switch (alt61) {
                    case 1 :
                        {
                        match(input,79,FOLLOW_GREATEST_in_orderModifier5022); 

                        greatest = true;

                        }
                        break;
                    case 2 :
                        {
                        match(input,102,FOLLOW_LEAST_in_orderModifier5028); 

                        least = true;

                        }
                        break;

                }


                int alt62=2;
                int LA62_0 = input.LA(1);
                if ( (LA62_0==29 /* COLLATION */) ) {
                    alt62=1;
                }
                switch (alt62) {
                    case 1 :
                        {
                        match(input,29,FOLLOW_COLLATION_in_orderModifier5044); 

                        pushFollow(FOLLOW_uriLiteral_in_orderModifier5048);
                        x=uriLiteral();

                        state._fsp--;


                        }
                        break;

                }


                match(input, 3 /* UP */, null); 
            }

            }


                ascendingFlags.add( ascending ? Boolean.TRUE : Boolean.FALSE );
                // Empty-sequence order is GREATEST or LEAST when written; otherwise it is the
                // default taken from the original context.
                emptyOrders.add( greatest ? EmptyOrder.GREATEST
                    : (least ? EmptyOrder.LEAST : m_origCtx.getDefaultOrderForEmptySequences()) );
                // Without COLLATION, x stays null, so resolveCollationLit receives null for both
                // the literal and its node.
                collations.add( resolveCollationLit( (x != null ? x.result : null), (x != null ? (XQueryAST) x.start : null)) );

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "orderModifier"


    /** <code>
     * quantifiedExpr
     * 	:	^( QUANTIFIED_EXPR ( SOME { isSome = true; } | EVERY { isSome = false; } )
     * 			quantifiedExprList e=exprSingle )
     * 			{
     * 				while (currentContext() != startContext)
     * 					popContext();
     * 				$result = new QuantifiedExpression(currentContext(), variables, ($e != null ? $e.result : null), !isSome);
     * 				setExprAndLoc($t, $result);
     * 			}
     * 	;
     * </code> */
    public final Expression quantifiedExpr() throws RecognitionException
    {
        Expression result = null;

        XQueryAST t=null;
        XQueryCompiler.exprSingle_return e = null;



            // isSome is always set by one of the two alternatives below. Any other token throws
            // NoViableAltException first.
            boolean isSome = false;
            List<ForLetVariable> variables = new ArrayList<ForLetVariable>();
            QuantifiedExpression result_ = null;

            // Remembered so that every context pushed for this expression can be unwound after the
            // body. That is one context here, or one per variable in debugger mode.
            final Context startContext = currentContext();
            if (!m_origCtx.isDebuggerMode())  // in debugger mode, each variable pushes its own context instead
                pushContext();

        try {
            {
            t=(XQueryAST)match(input,339 /* QUANTIFIED_EXPR */,FOLLOW_QUANTIFIED_EXPR_in_quantifiedExpr5099); 

            match(input, 2 /* DOWN */, null); 
            int alt63=2;
            int LA63_0 = input.LA(1);
            if ( (LA63_0==168 /* SOME */) ) {
                alt63=1;
            }
            else if ( (LA63_0==63 /* EVERY */) ) {
                alt63=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 68, 0, input);

                throw nvae;
            }
            switch (alt63) {
                case 1 :
                    {
                    match(input,168,FOLLOW_SOME_in_quantifiedExpr5104); 

                    isSome = true;

                    }
                    break;
                case 2 :
                    {
                    match(input,63,FOLLOW_EVERY_in_quantifiedExpr5108); 

                    isSome = false;

                    }
                    break;

            }


            // Variables are bound and added to scope before the satisfies expression is compiled,
            // so the body can refer to them.
            pushFollow(FOLLOW_quantifiedExprList_in_quantifiedExpr5122);
            quantifiedExprList(variables);

            state._fsp--;


            pushFollow(FOLLOW_exprSingle_in_quantifiedExpr5138);
            e=exprSingle();

            state._fsp--;


            match(input, 3 /* UP */, null); 


                // Pops back to startContext however many contexts were pushed, so the
                // QuantifiedExpression is created in the enclosing context. This runs only after
                // the body has parsed.
                while (currentContext() != startContext)
                    popContext();

                // the last argument is true for an 'every' quantifier
                result_ = new QuantifiedExpression(currentContext(), variables, (e != null ? e.result : null), !isSome);
                setExprAndLoc(t, result_ );
                result = result_;

            }

        }
        catch (RecognitionException re) {
            // On a recognition error the rule reports it, resynchronizes the input and returns
            // null.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return result;
    }
    // $ANTLR end "quantifiedExpr"


    /** <code>
     * quantifiedExprList[final List<ForLetVariable> variables]
     * 	:	^( QUANTIFIED_EXPR_LIST quantifiedExpr2[variables]+ )
     * 	;
     * </code> */
    public final void quantifiedExprList(List<ForLetVariable> variables) throws RecognitionException
    {
        try {
            {
            match(input,340 /* QUANTIFIED_EXPR_LIST */,FOLLOW_QUANTIFIED_EXPR_LIST_in_quantifiedExprList5178); 

            match(input, 2 /* DOWN */, null); 
            // At least one variable binding is required; zero children raises EarlyExitException.
            int cnt64 = 0;
            loop64:
            do {
                int alt64=2;
                int LA64_0 = input.LA(1);
                // 370 is the token type that starts a quantifiedExpr2. The same value guards the
                // optional alias in typeswitchExpr.
                if ( (LA64_0==370) ) {
                    alt64=1;
                }

                switch (alt64) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_quantifiedExpr2_in_quantifiedExprList5192);
            	    quantifiedExpr2(variables);

            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt64 >= 1 ) break loop64;
                        EarlyExitException eee =
                            new EarlyExitException(69, input);
                        throw eee;
                }
                cnt64++;
            } while (true);


            match(input, 3 /* UP */, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "quantifiedExprList"


    /** <code>
     * quantifiedExpr2[ List<ForLetVariable> variables ]
     * 	:	varRefTypeDecl e=exprSingle
     * 	{
     * 		Pair name_ = $varRefTypeDecl.result;
     * 		QNameToken name = (QNameToken)name_.first();
     * 		boolean missingVarName = name == null;
     * 
     * 		if(missingVarName) // generate a variable name
     * 			name = CompilerTools.newVariableName('\0');
     * 
     * 		ForLetVariable var = new ForLetVariable(currentContext(), name, $e.result, '\0');
     * 		setExprAndLoc($varRefTypeDecl.start, var);
     *            if (m_origCtx.isDebuggerMode()) // force creation of new context for each new variable
     * 			pushContext();
     * 
     * 		XQueryType declaredType = (XQueryType)name_.second();
     * 
     *            if (declaredType != null)
     * 			var.setDeclaredType(declaredType);
     * 
     * 		if(!missingVarName) // a generated name is not added to the scope
     * 			addVariable(currentContext(), var, $varRefTypeDecl.start);
     * 
     * 		variables.add(var);
     * 	}
     * 	;
     * </code> */
    public final void quantifiedExpr2(List<ForLetVariable> variables) throws RecognitionException
    {
        XQueryCompiler.varRefTypeDecl_return varRefTypeDecl2 = null;

        XQueryCompiler.exprSingle_return e = null;



        try {
            {
            pushFollow(FOLLOW_varRefTypeDecl_in_quantifiedExpr25232);
            varRefTypeDecl2=varRefTypeDecl();

            state._fsp--;


            // The binding expression is compiled before its variable is added to scope, so it
            // cannot see the variable it binds. It does see variables bound earlier in the same
            // list.
            pushFollow(FOLLOW_exprSingle_in_quantifiedExpr25236);
            e=exprSingle();

            state._fsp--;


            }


        		// first() is the variable name and second() the declared type; either may be null.
        		Pair name_ = (varRefTypeDecl2 != null ? varRefTypeDecl2.result : null);
        		QNameToken name = (QNameToken)name_.first();
        		boolean missingVarName = name == null;

        		if(missingVarName) // generate a variable name
        			name = CompilerTools.newVariableName('\0');

        		// The variable takes the context current before any debugger-mode push below. In
        		// debugger mode it is then registered by addVariable in the newly pushed context.
        		ForLetVariable var = new ForLetVariable(currentContext(), name, (e != null ? e.result : null), '\0');
        		setExprAndLoc((varRefTypeDecl2 != null ? (XQueryAST) varRefTypeDecl2.start : null), var);
                if (m_origCtx.isDebuggerMode()) // force creation of new context for each new variable
        			pushContext();

        		XQueryType declaredType = (XQueryType)name_.second();

                if (declaredType != null)
        			var.setDeclaredType(declaredType);

        		if(!missingVarName) // a generated name is not added to the scope
        			addVariable(currentContext(), var, (varRefTypeDecl2 != null ? (XQueryAST) varRefTypeDecl2.start : null));

        		// Every binding, named or generated, is collected in declaration order for the
        		// QuantifiedExpression.
        		variables.add(var);

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "quantifiedExpr2"

    public static class varRefTypeDecl_return extends TreeRuleReturnScope {
        /**
         * Pair of the variable's QNameToken and its declared XQueryType; either element may be
         * null.
         */
        public Pair/*<QNameToken, XQueryType>*/ result;
    };


    /** <code>
     * switchExpr
     * 	:	^( SWITCH_EXPR operand=expr switchClauseList defaultClause=returnClause )
     * 	;
     * </code> */
    public final Expression switchExpr() throws RecognitionException
    {
        Expression result = null;

        XQueryAST t=null;
        Expression operand = null;
        Expression defaultClause = null;

          // Filled in source order by switchClauseList, which requires at least one clause.
          final List<SwitchExpression.SwitchCaseClause> clauses = new ArrayList<SwitchExpression.SwitchCaseClause>();

        try {
            {
            t=(XQueryAST)match(input,622 /* SWITCH_EXPR */,FOLLOW_SWITCH_EXPR_in_switchExpr5273); 

            match(input, 2 /* DOWN */, null); 
            pushFollow(FOLLOW_expr_in_switchExpr5277);
            operand=expr();

            state._fsp--;


            pushFollow(FOLLOW_switchClauseList_in_switchExpr5279);
            switchClauseList(clauses);

            state._fsp--;


            pushFollow(FOLLOW_returnClause_in_switchExpr5284);
            // The trailing returnClause is the default branch, compiled after all case clauses.
            defaultClause=returnClause();

            state._fsp--;


            match(input, 3 /* UP */, null); 


                // Built only after UP, once the operand, clauses and default are all compiled. On
                // a recognition error, result stays null.
                result = new SwitchExpression(currentContext(), operand, clauses, defaultClause );
                setExprAndLoc(t, result);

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
    // $ANTLR end "switchExpr"
    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    };


    /** <code>
     * switchClauseList[final List<SwitchCaseClause> clauses]
     * 	:	^( SWITCH_CLAUSE_LIST switchClause[clauses]+ )
     * 	;
     * </code> */
    public final void switchClauseList(List<SwitchExpression.SwitchCaseClause> clauses) throws RecognitionException
    {
        try {
            {
            match(input,621 /* SWITCH_CLAUSE_LIST */,FOLLOW_SWITCH_CLAUSE_LIST_in_switchClauseList5315); 

            match(input, 2 /* DOWN */, null); 
            // One or more SWITCH_CLAUSE children are required; none raises EarlyExitException.
            int cnt70 = 0;
            loop70:
            do {
                int alt70=2;
                int LA70_0 = input.LA(1);
                if ( (LA70_0==620 /* SWITCH_CLAUSE */) ) {
                    alt70=1;
                }

                switch (alt70) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_switchClause_in_switchClauseList5318);
            	    switchClause(clauses);

            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt70 >= 1 ) break loop70;
                        EarlyExitException eee =
                            new EarlyExitException(70, input);
                        throw eee;
                }
                cnt70++;
            } while (true);


            match(input, 3 /* UP */, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "switchClauseList"



    /** <code>
     * switchClause[final List<SwitchCaseClause> clauses]
     * 	:	^( SWITCH_CLAUSE (switchCase)+ r=returnClause )
     * 		{
     * 			SwitchCaseClause scc = new SwitchCaseClause(labels, $r);
     * 			setExprAndLoc(t, scc);
     * 			$clauses.add(scc);
     * 		}
     * 	;
     * </code> */
    public final void switchClause(List<SwitchExpression.SwitchCaseClause> clauses) throws RecognitionException
    {
        XQueryAST t=null;
        Expression r = null;



          // Case labels for this clause, in source order. Several labels share the single return
          // expression.
          final List<Expression> labels = new ArrayList<Expression>();

        try {
            {
            t=(XQueryAST)match(input,620 /* SWITCH_CLAUSE */,FOLLOW_SWITCH_CLAUSE_in_switchClause5349); 

            match(input, 2 /* DOWN */, null); 
            // At least one SWITCH_CASE label must precede the return clause.
            int cnt71 = 0;
            loop71:
            do {
                int alt71=2;
                int LA71_0 = input.LA(1);
                if ( (LA71_0==623 /* SWITCH_CASE */) ) {
                    alt71=1;
                }

                switch (alt71) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_switchCase_in_switchClause5351);
            	    switchCase(labels);

            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt71 >= 1 ) break loop71;
                        EarlyExitException eee =
                            new EarlyExitException(71, input);
                        throw eee;
                }
                cnt71++;
            } while (true);


            pushFollow(FOLLOW_returnClause_in_switchClause5357);
            r=returnClause();

            state._fsp--;


            match(input, 3 /* UP */, null); 


                // The clause is added only after its return expression has been compiled.
                SwitchExpression.SwitchCaseClause scc = new SwitchExpression.SwitchCaseClause(labels, r);
                setExprAndLoc(t, scc);
                clauses.add(scc);

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "switchClause"



    /** <code>
     * switchCase[final List<Expression> labels]
     * 	:	^( SWITCH_CASE l=exprSingle )
     * 		{ $labels.add($l.result); }
     * 	;
     * </code> */
    public final void switchCase(List<Expression> labels) throws RecognitionException
    {
        XQueryCompiler.exprSingle_return l = null;


        try {
            {
            match(input,623 /* SWITCH_CASE */,FOLLOW_SWITCH_CASE_in_switchCase5389); 

            match(input, 2 /* DOWN */, null); 
            pushFollow(FOLLOW_exprSingle_in_switchCase5393);
            l=exprSingle();

            state._fsp--;


            match(input, 3 /* UP */, null); 


                // A null label is still appended, so the label count matches the number of
                // SWITCH_CASE nodes.
                labels.add((l != null ? l.result : null));

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "switchCase"
    public static class uriLiteral_return extends TreeRuleReturnScope {
        public String result;
    };


    /** <code>
     * typeswitchExpr
     * 	:	^( TYPESWITCH_EXPR
     * 			operand=expr
     * 			caseClauseList
     * 			(aref=assignedVarRef)? // "as $x" is an alias for the operand expression
     * 			defaultClause=returnClause
     * 	        )
     * 	;
     * The default return expression is wrapped with a let declaration of the alias variable.
     * </code> */
    public final Expression typeswitchExpr() throws RecognitionException
    {
        Expression result = null;

        XQueryAST t=null;
        Expression operand = null;
        XQueryCompiler.assignedVarRef_return aref = null;

        Expression defaultClause = null;

          List<TypeswitchExpression.TypeswitchClause> clauses = new ArrayList<TypeswitchExpression.TypeswitchClause>();

        try {
            {
            t=(XQueryAST)match(input,361 /* TYPESWITCH_EXPR */,FOLLOW_TYPESWITCH_EXPR_in_typeswitchExpr5431); 

            match(input, 2 /* DOWN */, null); 
            pushFollow(FOLLOW_expr_in_typeswitchExpr5446);
            operand=expr();

            state._fsp--;


            // The operand is wrapped in a variable created in the current context. Every case
            // clause and the default alias then refer to this one variable.
            final ForLetVariable operand_  = new ForLetVariable(currentContext(), operand, '\1');

            pushFollow(FOLLOW_caseClauseList_in_typeswitchExpr5472);
            caseClauseList(operand_, clauses);

            state._fsp--;


            // Token type 370 here marks the optional alias after the case clauses.
            int alt72=2;
            int LA72_0 = input.LA(1);
            if ( (LA72_0==370) ) {
                alt72=1;
            }
            switch (alt72) {
                case 1 :
                    {
                    pushFollow(FOLLOW_assignedVarRef_in_typeswitchExpr5478);
                    aref=assignedVarRef();

                    state._fsp--;


                    }
                    break;

            }



                    // implement operand aliasing by wrapping the default return expression with a let declaration
                    boolean missingVarName = aref != null && aref.result == null;

            				// name is null when no alias was written or the alias has no name. A
            				// name is then generated, so a binding exists in every case.
            				QNameToken name = (aref == null ? null : aref.result);
            				if(name == null) // generate a variable name
            					name = CompilerTools.newVariableName('\1');

                // The alias binds a reference to the operand variable. Both the variable and the
                // reference use the enclosing context, taken before the push below.
                ForLetVariable var = new ForLetVariable(currentContext(), name, operand_.createRef(currentContext()), '\1');
            				// The alias is added in a fresh context, so it is visible only while
            				// the default returnClause is compiled. The popContext after UP
            				// removes it.
            				pushContext();

            				addVariable(currentContext(), var, t);
            				// This catch-all clause, typed item()*, is appended after all explicit
            				// case clauses. Its return is null because the default return is
            				// attached separately through setDefaultReturn.
            				clauses.add(new TypeswitchExpression.TypeswitchClause(XQueryType.ITEM_STAR /* == any */, null));

                                        // Only a written alias gets a source location; a generated
                                        // one gets none.
                                        if (aref != null) setExprAndLoc((aref != null ? (XQueryAST) aref.start : null), var);


            pushFollow(FOLLOW_returnClause_in_typeswitchExpr5508);
            defaultClause=returnClause();

            state._fsp--;


            match(input, 3 /* UP */, null); 


                // Must run before the TypeswitchExpression and the let wrapper are built, so both
                // are created in the enclosing context rather than the alias context.
                popContext();
                result = new TypeswitchExpression(currentContext(), operand_, clauses);
                Expression dflt = defaultClause;
                if (var != null)
                {
        	    	    // Wraps the default return in a let binding the alias to the operand
        	    	    // reference. var is always non-null here, so the default is always
        	    	    // wrapped, even when the alias name was generated.
        	    	    List letClauses = CollectionTools.newList(new GeneralFLWGDORExpression.LetClause(var));
        	    	    dflt = new GeneralFLWGDORExpression(currentContext(), letClauses, dflt);
                }
                ((TypeswitchExpression)result).setDefaultReturn(dflt);
                setExprAndLoc(t, result);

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
    // $ANTLR end "typeswitchExpr"


    /** <code>
     * caseClauseList[final ForLetVariable operand, final List<TypeswitchClause> clauses]
     * 	:	^( CASE_CLAUSE_LIST caseClause[operand, clauses]+ )
     * 	;
     * </code> */
    public final void caseClauseList(ForLetVariable operand, List<TypeswitchExpression.TypeswitchClause> clauses) throws RecognitionException
    {
        try {
            {
            match(input,255 /* CASE_CLAUSE_LIST */,FOLLOW_CASE_CLAUSE_LIST_in_caseClauseList5548); 

            match(input, 2 /* DOWN */, null); 
            // At least one caseClause is required. Each receives the same operand variable and
            // appends to clauses before typeswitchExpr adds the catch-all.
            int cnt73 = 0;
            loop73:
            do {
                int alt73=2;
                int LA73_0 = input.LA(1);
                if ( (LA73_0==254) ) {
                    alt73=1;
                }

                switch (alt73) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_caseClause_in_caseClauseList5551);
            	    caseClause(operand, clauses);

            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt73 >= 1 ) break loop73;
                        EarlyExitException eee =
                            new EarlyExitException(73, input);
                        throw eee;
                }
                cnt73++;
            } while (true);


            match(input, 3 /* UP */, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }

}
