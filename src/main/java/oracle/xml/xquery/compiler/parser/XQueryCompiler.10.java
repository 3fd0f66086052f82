package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.PartitionVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Pair;

public class XQueryCompiler extends XQueryCompilerBase {

	public static class varRefTypeDecl_return extends TreeRuleReturnScope {
		public Pair result;
	}

	public static class exprSingle_return extends TreeRuleReturnScope {
		public Expression result;
	}

	public static class uriLiteral_return extends TreeRuleReturnScope {
		public String result;
	}

	public final void windowEndCondition
			() throws RecognitionException {
		try {
			match(input, 706, FOLLOW_WINDOW_END_CONDITION_in_windowEndCondition4563); 

			match(input, 2, null); 

			// optional spec
			int alt668=2;
			if ( (input.LA(1)==708) ) {
				alt668=1;
			}
			switch (alt668) {
				case 1 :
					// optional endMarker
					match(input, 708, FOLLOW_ONLY_in_windowEndCondition4565); 
					break;

			}


			//optional varRef clause

			int alt669=2;
			if ( (input.LA(1)==370) && (input.LA(2)==2)
			        && (input.LA(3)==145) && (input.LA(4)==3) ) {
				int LA669_5 = input.LA(5);
				if ( (LA669_5>=4 && LA669_5<=5)||LA669_5==10||LA669_5==28||LA669_5==39
				        ||(LA669_5>=45 && LA669_5<=46)||LA669_5==54||(LA669_5>=72 && LA669_5<=73)
				        ||LA669_5==93||LA669_5==135||(LA669_5>=138 && LA669_5<=139)||LA669_5==164
				        ||LA669_5==173||(LA669_5>=239 && LA669_5<=242)||LA669_5==245||LA669_5==250
				        ||LA669_5==252||(LA669_5>=256 && LA669_5<=257)||(LA669_5>=263 && LA669_5<=266)
				        ||LA669_5==268||(LA669_5>=270 && LA669_5<=271)||LA669_5==273
				        ||(LA669_5>=285 && LA669_5<=286)||LA669_5==288||LA669_5==291
				        ||(LA669_5>=294 && LA669_5<=295)||(LA669_5>=297 && LA669_5<=299)||LA669_5==302
				        ||LA669_5==304||(LA669_5>=306 && LA669_5<=307)||LA669_5==310||LA669_5==317
				        ||LA669_5==323||LA669_5==326||(LA669_5>=330 && LA669_5<=331)||LA669_5==334
				        ||LA669_5==339||(LA669_5>=342 && LA669_5<=343)||(LA669_5>=355 && LA669_5<=356)
				        ||LA669_5==358||(LA669_5>=361 && LA669_5<=366)||LA669_5==368||LA669_5==370
				        ||LA669_5==374||LA669_5==612||LA669_5==618||LA669_5==622||LA669_5==710
				        ||(LA669_5>=712 && LA669_5<=714)||LA669_5==716||LA669_5==732
				        ||(LA669_5>=735 && LA669_5<=736)||(LA669_5>=738 && LA669_5<=739)
				        ||LA669_5==746||LA669_5==754 ) {
					alt669=1;
				}
			}
			switch (alt669) {
				case 1 :
					pushFollow(FOLLOW_varRef_in_windowEndCondition4568);
					varRef();
					state._fsp--;


					break;

			}

			int alt670=2;
			if ( (input.LA(1)==334) ) {
				alt670=1;
			}
			switch (alt670) {
				case 1 :
					pushFollow(FOLLOW_positionalVar_in_windowEndCondition4571);
					positionalVar();
					state._fsp--;


					break;

			}

			int alt671=2;
			if ( (input.LA(1)==735) ) {
				alt671=1;
			}
			switch (alt671) {
				case 1 :
					pushFollow(FOLLOW_previousVar_in_windowEndCondition4574);
					previousVar();
					state._fsp--;


					break;

			}

			int alt672=2;
			if ( (input.LA(1)==736) ) {
				alt672=1;
			}
			switch (alt672) {
				case 1 :
					pushFollow(FOLLOW_nextVar_in_windowEndCondition4577);
					nextVar();
					state._fsp--;


					break;

			}

			pushFollow(FOLLOW_exprSingle_in_windowEndCondition4580);
			exprSingle();
			state._fsp--;



			match(input, 3, null); 


		} catch (RecognitionException ex) {
			reportError((RecognitionException) ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void previousVar
			() throws RecognitionException {
		try {
			match(input, 735, FOLLOW_PREVIOUS_VAR_in_previousVar4607); 

			match(input, 2, null); 


			pushFollow(FOLLOW_varRef_in_previousVar4609);
			varRef();
			state._fsp--;



			match(input, 3, null); 


		} catch (RecognitionException ex) {
			reportError((RecognitionException) ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void nextVar
			() throws RecognitionException {
		try {
			match(input, 736, FOLLOW_NEXT_VAR_in_nextVar4628); 

			match(input, 2, null); 


			pushFollow(FOLLOW_varRef_in_nextVar4630);
			varRef();
			state._fsp--;



			match(input, 3, null); 


		} catch (RecognitionException ex) {
			reportError((RecognitionException) ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void whereClause
			(
					List<GeneralFLWGDORExpression.Clause> clauses) throws RecognitionException {
		exprSingle_return exprSingle110 =null;

		XQueryAST wc = null;
		try {
			wc = (XQueryAST)match(input, 372, FOLLOW_WHERE_CLAUSE_in_whereClause4654); 

			match(input, 2, null); 


			pushFollow(FOLLOW_exprSingle_in_whereClause4658);
			exprSingle110=exprSingle();
			state._fsp--;


			match(input, 3, null); 


			GeneralFLWGDORExpression.WhereClause wql = 
					new GeneralFLWGDORExpression.WhereClause(
							(exprSingle110!=null?exprSingle110.result:null));
			setExprAndLoc(wc, wql);
			clauses.add(wql);

		} catch (RecognitionException ex) {
			reportError((RecognitionException) ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void countClause
			(
					List<GeneralFLWGDORExpression.Clause> clauses) throws RecognitionException {
		XQueryAST ccn = null;
		try {
			ccn = (XQueryAST)match(input, 694, FOLLOW_COUNT_CLAUSE_in_countClause4692); 

			match(input, 2, null); 


			pushFollow(FOLLOW_varRef_in_countClause4696);
			varRef();
			state._fsp--;



			match(input, 3, null); 


			notImplemented(ccn);	
		} catch (RecognitionException ex) {
			reportError((RecognitionException) ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void groupByClause
			(
					List<GeneralFLWGDORExpression.Clause> clauses) throws RecognitionException {
		XQueryAST gc = null;
		List<QNameToken> varNames = new ArrayList<QNameToken>();
		List<XQueryAST> varAsts = new ArrayList<XQueryAST>();
		List<XQueryCollator> collators = new ArrayList<XQueryCollator>();
		LinkedHashSet<Variable> nonGroupedVariables;
		try {
			gc = (XQueryAST)match(input, 614, FOLLOW_GROUP_BY_CLAUSE_in_groupByClause4736); 

			if ( input.LA(1)==2 ) {
				match(input, 2, null); 

				// groupingSpec
				loop674:
				while (true) {
					int alt674=2;
					if ( (input.LA(1)==611) ) {
						alt674=1;
					}

					switch (alt674) {
						case 1 :
							pushFollow(FOLLOW_groupingSpec_in_groupByClause4739);
							groupingSpec(clauses, varNames, varAsts, collators);
							state._fsp--;


							break;

						default :
							break loop674;
					}

				}

				match(input, 3, null); 

			}


			//find out the non-grouped variables and create their versions
			//as lists

			Map<QNameToken, Variable> nonGroupedVars = new LinkedHashMap<QNameToken, Variable>();
			List<Variable> schema = CompilerTools.getClauseListSchema(clauses);
			for(Variable next : schema) {
				QNameToken name = next.getName();
				if (!nonGroupedVars.containsKey(name))
					nonGroupedVars.put(name, next);
			}



			//define the grouped versions of the grouping variables
			//so that we can create variable refs and use them in
			//the second phase of compiling 
			int numBound = varNames.size();
			List<ForLetVariable> groupedVariableDefs = new ArrayList<ForLetVariable>(numBound);
			for(int i = 0; i < numBound; i++) {
				QNameToken name = varNames.get(i);
				XQueryAST ast = varAsts.get(i);
				XQuerySourceLocation loc = createLocation(ast);
				Variable var = currentContext().getVariable(name);
				Expression varRef;
				if (var != null) {
					if(!nonGroupedVars.containsKey(name)) {
						reportRecoverableError(ast, XQueryStaticException.BAD_GROUPING_VARIABLE.create(loc, new Object[]{name.serialize()}));
					}
					varRef = var.createRef(currentContext(), loc);	
				} else {
					reportRecoverableError(ast, XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(loc, new Object[]{name.serialize()}));
					varRef = createCompileErrorExpression();	
				}
				ForLetVariable lv = new ForLetVariable(currentContext(), name, varRef, '\u0001');
				lv.setSourceLocation(loc);
				groupedVariableDefs.add(lv);
			}
			//now register the grouped vars so that they form the  tuple schema
			//for the rest of the compilation
			for(ForLetVariable lv : groupedVariableDefs)
				try {
					currentContext().addVariable(lv, true);
				} catch (XQueryException e) {
					reportRecoverableError(gc, e);
				}
			//compute the non-grouped variables from the map
			//but get their latest definitions since this clause doesn't change them
			nonGroupedVariables = new LinkedHashSet<Variable>();
			for(Variable nextOld : nonGroupedVars.values()) {
				Variable current = currentContext().getVariable(nextOld.getName());
				if (current == nextOld) //identity check
					nonGroupedVariables.add(nextOld);
			}
			List<Expression> refs = new ArrayList<Expression>(nonGroupedVariables.size());
			for(Variable next : (Iterable<Variable>) nonGroupedVariables) {
				refs.add(next.createRef(currentContext()));
			}
			PartitionVariable partitionVar = new PartitionVariable(currentContext(), refs);
			GeneralFLWGDORExpression.GroupbyClause group =
					new GeneralFLWGDORExpression.GroupbyClause(groupedVariableDefs, collators, 
							new ArrayList(), partitionVar, 
							currentContext().getOrdering() == Ordering.ORDERED);
			setExprAndLoc(gc, group);
			clauses.add(group);


			//now create the for let clauses to recover the non-grouping variables
			int fieldIdx = 0;
			for(Variable next: (LinkedHashSet<Variable>) nonGroupedVariables) {
				QNameToken name = next.getName();
				List cls = new ArrayList();
				// part:= for $part in partition($x1, $x2, ...)
				ForLetVariable part = 
						new ForLetVariable(currentContext(), partitionVar.createRef(currentContext()), '\0');
				cls.add(new GeneralFLWGDORExpression.ForClause(part, null));
				Expression fieldExpr = CompilerTools.buildGetFieldValueExpression(currentContext(), m_origCtx.getTokenFactory().createInteger(fieldIdx ++), part.createRef(currentContext()));
				ForLetVariable lv = new ForLetVariable(currentContext(), name, 
						new GeneralFLWGDORExpression(currentContext(),
								cls, fieldExpr), '\u0001');
				clauses.add(new GeneralFLWGDORExpression.LetClause(lv));
				try {
					currentContext().addVariable(lv, true);
				} catch (XQueryException e) {
					reportRecoverableError(e);
				}
			}
		} catch (RecognitionException ex) {
			reportError((RecognitionException) ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void groupingSpec
			(
					List<GeneralFLWGDORExpression.Clause> clauses, List<QNameToken> varNames, 
					List<XQueryAST> varAsts, List<XQueryCollator> collators) throws RecognitionException {
		varRefTypeDecl_return varRefTypeDecl112 =null;

		exprSingle_return exprSingle113 =null;

		uriLiteral_return uriLiteral114 =null;

		try {
			match(input, 611, FOLLOW_GROUPING_SPEC_in_groupingSpec4778); 

			match(input, 2, null); 


			pushFollow(FOLLOW_varRefTypeDecl_in_groupingSpec4782);
			varRefTypeDecl112=varRefTypeDecl();
			state._fsp--;



			// optional expr
			int alt678=2;
			int LA678_0 = input.LA(1);
			if ( (LA678_0>=4 && LA678_0<=5)||LA678_0==10||LA678_0==28||LA678_0==39
			        ||(LA678_0>=45 && LA678_0<=46)||LA678_0==54||(LA678_0>=72 && LA678_0<=73)
			        ||LA678_0==93||LA678_0==135||(LA678_0>=138 && LA678_0<=139)||LA678_0==164
			        ||LA678_0==173||(LA678_0>=239 && LA678_0<=242)||LA678_0==245||LA678_0==250
			        ||LA678_0==252||(LA678_0>=256 && LA678_0<=257)||(LA678_0>=263 && LA678_0<=266)
			        ||LA678_0==268||(LA678_0>=270 && LA678_0<=271)||LA678_0==273
			        ||(LA678_0>=285 && LA678_0<=286)||LA678_0==288||LA678_0==291
			        ||(LA678_0>=294 && LA678_0<=295)||(LA678_0>=297 && LA678_0<=299)||LA678_0==302
			        ||LA678_0==304||(LA678_0>=306 && LA678_0<=307)||LA678_0==310||LA678_0==317
			        ||LA678_0==323||LA678_0==326||(LA678_0>=330 && LA678_0<=331)
			        ||LA678_0==339||(LA678_0>=342 && LA678_0<=343)||(LA678_0>=355 && LA678_0<=356)
			        ||LA678_0==358||(LA678_0>=361 && LA678_0<=366)||LA678_0==368||LA678_0==370
			        ||LA678_0==374||LA678_0==612||LA678_0==618||LA678_0==622||LA678_0==710
			        ||(LA678_0>=712 && LA678_0<=714)||LA678_0==716||LA678_0==732
			        ||(LA678_0>=738 && LA678_0<=739)||LA678_0==746||LA678_0==754 ) {
				alt678=1;
			}
			switch (alt678) {
				case 1 :
					pushFollow(FOLLOW_exprSingle_in_groupingSpec4786);
					exprSingle113=exprSingle();
					state._fsp--;


					break;

			}

			// optional collation clause
			int alt679=2;
			int LA679_0 = input.LA(1);
			if ( (LA679_0==29) ) {
				alt679=1;
			}
			switch (alt679) {
				case 1 :
					match(input, 29, FOLLOW_COLLATION_in_groupingSpec4790); 

					pushFollow(FOLLOW_uriLiteral_in_groupingSpec4794);
					uriLiteral114=uriLiteral();
					state._fsp--;


					break;

			}



			match(input, 3, null); 



			// collect all the varnames and varrefs
			QNameToken varName = (QNameToken) (varRefTypeDecl112!=null?varRefTypeDecl112.result:null).first();
			varNames.add(varName);
			XQueryAST varAst = (varRefTypeDecl112!=null?((XQueryAST)varRefTypeDecl112.start):null);
			varAsts.add(varAst); //note maybe null

			//let clause for the grouping expression
			Expression expr = (exprSingle113!=null?exprSingle113.result:null);
			if (expr != null) {
				ForLetVariable lv = new ForLetVariable(currentContext(), varName, expr, '\u0001');
				try {
					currentContext().addVariable(lv, true);
				} catch (XQueryException e) {
					reportRecoverableError((varRefTypeDecl112!=null?((XQueryAST)varRefTypeDecl112.start):null), e);
				}
				setExprAndLoc((varRefTypeDecl112!=null?((XQueryAST)varRefTypeDecl112.start):null), lv);
				XQueryType type = (XQueryType) (varRefTypeDecl112!=null?varRefTypeDecl112.result:null).second();
				if (type != null)
					lv.setDeclaredType(type);
				clauses.add(new GeneralFLWGDORExpression.LetClause(lv));
			}
			collators.add(resolveCollationLit((uriLiteral114!=null?uriLiteral114.result:null), (uriLiteral114!=null?((XQueryAST)uriLiteral114.start):null)));
		} catch (RecognitionException ex) {
			reportError((RecognitionException) ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void orderByClause
			(
					List<GeneralFLWGDORExpression.Clause> clauses) throws RecognitionException {
		XQueryAST obc = null;
		XQueryAST stn = null;
		List<Expression> exprs = new ArrayList<Expression>();
		List<Boolean> directions = new ArrayList<Boolean>();
		List<XQueryCollator> collators = new ArrayList<XQueryCollator>();
		List emptyOrders = new ArrayList();
		try {
			obc = (XQueryAST)match(input, 322, FOLLOW_ORDER_BY_CLAUSE_in_orderByClause4835); 

			match(input, 2, null); 

			// optional stable node
			int alt683=2;
			int LA683_0 = input.LA(1);
			if ( (LA683_0==169) ) {
				alt683=1;
			}
			switch (alt683) {
				case 1 :
					stn = (XQueryAST)match(input, 169, FOLLOW_STABLE_in_orderByClause4851); 

					break;

			}


			pushFollow(FOLLOW_orderSpecList_in_orderByClause4855);
			orderSpecList(exprs, directions, emptyOrders, collators);
			state._fsp--;



			match(input, 3, null); 


			List<Boolean> nullActions = CollectionTools.newList(Boolean.valueOf(false), exprs.size());
			GeneralFLWGDORExpression.OrderbyClause order = 
					new GeneralFLWGDORExpression.OrderbyClause(exprs, directions, emptyOrders, collators,
							nullActions, stn != null);
			setExprAndLoc(obc, order);
			clauses.add(order);
		} catch (RecognitionException ex) {
			reportError((RecognitionException) ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public static final BitSet FOLLOW_WINDOW_END_CONDITION_in_windowEndCondition4563 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_ONLY_in_windowEndCondition4565 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74835510165504L,0L,1130356203853632L});
	public static final BitSet FOLLOW_varRef_in_windowEndCondition4568 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74835510165504L,0L,1130356203853632L});
	public static final BitSet FOLLOW_positionalVar_in_windowEndCondition4571 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130356203853632L});
	public static final BitSet FOLLOW_previousVar_in_windowEndCondition4574 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130354056369984L});
	public static final BitSet FOLLOW_nextVar_in_windowEndCondition4577 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
	public static final BitSet FOLLOW_exprSingle_in_windowEndCondition4580 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_PREVIOUS_VAR_in_previousVar4607 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_varRef_in_previousVar4609 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_NEXT_VAR_in_nextVar4628 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_varRef_in_nextVar4630 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_WHERE_CLAUSE_in_whereClause4654 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_exprSingle_in_whereClause4658 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_COUNT_CLAUSE_in_countClause4692 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_varRef_in_countClause4696 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_GROUP_BY_CLAUSE_in_groupByClause4736 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_groupingSpec_in_groupByClause4739 = new BitSet(new long[]{8L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
	public static final BitSet FOLLOW_GROUPING_SPEC_in_groupingSpec4778 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_varRefTypeDecl_in_groupingSpec4782 = new BitSet(new long[]{18120502186869816L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
	public static final BitSet FOLLOW_exprSingle_in_groupingSpec4786 = new BitSet(new long[]{536870920L});
	public static final BitSet FOLLOW_COLLATION_in_groupingSpec4790 = new BitSet(new long[]{0L,0L,35184372088832L});
	public static final BitSet FOLLOW_uriLiteral_in_groupingSpec4794 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_ORDER_BY_CLAUSE_in_orderByClause4835 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_STABLE_in_orderByClause4851 = new BitSet(new long[]{0L,0L,0L,0L,0L,32L});
	public static final BitSet FOLLOW_orderSpecList_in_orderByClause4855 = new BitSet(new long[]{8L});
}
