package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.TreatExpression;
import oracle.xml.xquery.compiler.TypeswitchExpression;
import oracle.xml.xquery.compiler.normalizer.NormalizeAnnotation;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;

public class XQueryCompiler extends XQueryCompilerBase {

    public static class assignedVarRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    };

    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    };

    public static final BitSet FOLLOW_CASE_CLAUSE_in_caseClause5582 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_assignedVarRef_in_caseClause5599 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 2147483648L});

    public static final BitSet FOLLOW_sequenceTypeUnion_in_caseClause5617 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 16777216L});

    public static final BitSet FOLLOW_returnClause_in_caseClause5645 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_sequenceType_in_sequenceTypeUnion5693 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 2147483648L});

    public static final BitSet FOLLOW_IF_EXPR_in_ifExpr5742 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_expr_in_ifExpr5746 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_ifExpr5750 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_ifExpr5754 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_OR_EXPR_in_orExpr5793 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_exprSingle_in_orExpr5797 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_orExpr5801 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_AND_EXPR_in_andExpr5840 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_exprSingle_in_andExpr5844 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_andExpr5848 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_COMPARISON_EXPR_in_comparisonExpr5887 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_comparisonOp_in_comparisonExpr5891 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_comparisonExpr5895 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_comparisonExpr5899 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_valueComp_in_comparisonOp5939 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_generalComp_in_comparisonOp5951 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_nodeComp_in_comparisonOp5963 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_STRING_CONCAT_EXPR_in_stringConcatExpr5994 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_exprSingle_in_stringConcatExpr5998 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_stringConcatExpr6002 = new BitSet(new long[]{8L});

    public final void caseClause(ForLetVariable subjectVarRef, List<TypeswitchExpression.TypeswitchClause> clauses) throws RecognitionException {
        XQueryAST t = null;
        XQueryCompiler.assignedVarRef_return caseVar = null;

        XQueryType caseType = null;

        Expression exprSingle1 = null;

        try {
            {
                // ^( CASE_CLAUSE ( assignedVarRef )? caseType= sequenceTypeUnion exprSingle1= returnClause )
                t = (XQueryAST) match(input, 254, FOLLOW_CASE_CLAUSE_in_caseClause5582);

                // step down into the node's children
                match(input, 2, null);
                // ( assignedVarRef )?
                int alt = 2;
                int la = input.LA(1);

                if (la == 370) {
                alt = 1;
                }
                switch (alt) {
                    case 1 :
                        {
                        pushFollow(FOLLOW_assignedVarRef_in_caseClause5599);
                        caseVar=assignedVarRef();
                        state._fsp--;


                        }
                        break;

                }

                pushFollow(FOLLOW_sequenceTypeUnion_in_caseClause5617);
                caseType=sequenceTypeUnion();
                state._fsp--;


            	QNameToken varName = (caseVar != null) ? caseVar.result : null;

            	boolean isInlineLet = false;

            	if((caseVar != null) && (varName == null))
            	{
            		isInlineLet = true;
            	}

            	// generate a tmp name if necessary
            	// --------------------------------

            	if(varName == null)
            	{
            		varName = CompilerTools.newVariableName('\u0001');
            	}

            	// create variable (e.g. $a)
            	// -------------------------

            	// a) without a declared type, use item()*
                if(caseType == null)
                {
                    caseType = XQueryType.ITEM_STAR;
                }

                // b) create expression (e.g. treat as)
                TreatExpression e1  = new TreatExpression(currentContext(), subjectVarRef.createRef(currentContext()), caseType);
                NormalizeAnnotation.disable(e1);


                // c) create variable (e.g. $a)
                ForLetVariable var1 = new ForLetVariable(currentContext(), varName, e1, '\u0001');

                // d) keep reference in node to allow children to reference the variable
                if(caseVar != null)
                {
                	setExprAndLoc(caseVar != null ? (XQueryAST) caseVar.start : null, var1);
                }

                // e) push context and add variable
                pushContext();
                // add only named variables
                if(!isInlineLet)
                {
                	addVariable(currentContext(), var1, t);
                }

                pushFollow(FOLLOW_returnClause_in_caseClause5645);
                exprSingle1=returnClause();
                state._fsp--;


                // step back up to the parent
                match(input, 3, null);

                popContext();

                // create a simple FLWOR
                GeneralFLWGDORExpression.LetClause letClause = new GeneralFLWGDORExpression.LetClause(var1);

                List<GeneralFLWGDORExpression.LetClause>  letList = new ArrayList<GeneralFLWGDORExpression.LetClause>();

                letList.add(letClause);

                GeneralFLWGDORExpression flwor = new GeneralFLWGDORExpression(currentContext(), letList, exprSingle1);

                // create typeswitch clause
                TypeswitchExpression.TypeswitchClause clause = new TypeswitchExpression.TypeswitchClause(caseType, flwor);
                setExprAndLoc(t, clause);

                clauses.add(clause);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return ;

    }



    public final XQueryType sequenceTypeUnion() throws RecognitionException {

        XQueryType st = null;

        XQueryType result = null;

        try

        {
            {
                // ( sequenceType )+
                int cnt = 0;


                loop:

                  do
                  {
                      int alt = 2;
                      int la = input.LA(1);

                      if (la == 351) {
                          alt = 1;
                      }


                      switch (alt)

                      {
                          case 1 :
                              {
                                  pushFollow(FOLLOW_sequenceType_in_sequenceTypeUnion5693);
                                  st=sequenceType();
                                  state._fsp--;



                                  if(st != null)
                                  {
                                  	result = (result == null) ? st : XQueryType.alternateOf(result,st);
                                  }

                              }
                              break;

                          default :
                              if(cnt >= 1)

                                  break loop;

                              throw new EarlyExitException(75,input);

                      }
                      cnt++;

                  }
                  while (true);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression ifExpr() throws RecognitionException {

        XQueryAST a = null;
        XQueryCompiler.exprSingle_return thenExpr = null;

        XQueryCompiler.exprSingle_return elseExpr = null;

        Expression condition = null;

        IfThenElseExpression result = null;

        try

        {
            {
                // ^( IF_EXPR condition= expr thenExpr= exprSingle elseExpr= exprSingle )
                a = (XQueryAST) match(input, 304, FOLLOW_IF_EXPR_in_ifExpr5742);

                match(input, 2, null);
                pushFollow(FOLLOW_expr_in_ifExpr5746);
                condition=expr();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_ifExpr5750);
                thenExpr=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_ifExpr5754);
                elseExpr=exprSingle();
                state._fsp--;


                match(input, 3, null);



                result = new IfThenElseExpression(currentContext(), condition, thenExpr!=null ? thenExpr.result : null, elseExpr!=null ? elseExpr.result : null);

                setExprAndLoc(a, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression orExpr() throws RecognitionException {

        XQueryAST o = null;
        XQueryCompiler.exprSingle_return e1 = null;

        XQueryCompiler.exprSingle_return e2 = null;

        FirstOrderExpression result = null;

        try

        {
            {
                // ^(o= OR_EXPR e1= exprSingle e2= exprSingle )
                o = (XQueryAST) match(input, 326, FOLLOW_OR_EXPR_in_orExpr5793);

                match(input, 2, null);
                pushFollow(FOLLOW_exprSingle_in_orExpr5797);
                e1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_orExpr5801);
                e2=exprSingle();
                state._fsp--;


                match(input, 3, null);



                result = new FirstOrderExpression(currentContext(), CompilerConstants.OR, e1!=null ? e1.result : null, e2!=null ? e2.result : null);



                setExprAndLoc(o, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression andExpr() throws RecognitionException {

        XQueryAST a = null;
        XQueryCompiler.exprSingle_return e1 = null;

        XQueryCompiler.exprSingle_return e2 = null;

        FirstOrderExpression result = null;

        try

        {
            {
                // ^(a= AND_EXPR e1= exprSingle e2= exprSingle )
                a = (XQueryAST) match(input, 242, FOLLOW_AND_EXPR_in_andExpr5840);

                match(input, 2, null);
                pushFollow(FOLLOW_exprSingle_in_andExpr5844);
                e1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_andExpr5848);
                e2=exprSingle();
                state._fsp--;


                match(input, 3, null);



                result = new FirstOrderExpression(currentContext(), CompilerConstants.AND, e1!=null ? e1.result : null, e2!=null ? e2.result : null);



                setExprAndLoc(a, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression comparisonExpr() throws RecognitionException {

        XQueryAST c = null;
        XQueryCompiler.exprSingle_return e2 = null;

        XQueryCompiler.exprSingle_return e1 = null;

        Operator op = null;

        FirstOrderExpression result = null;

        try

        {
            {
                // ^(c= COMPARISON_EXPR op= comparisonOp e1= exprSingle e2= exprSingle )
                c = (XQueryAST) match(input, 263, FOLLOW_COMPARISON_EXPR_in_comparisonExpr5887);

                match(input, 2, null);
                pushFollow(FOLLOW_comparisonOp_in_comparisonExpr5891);
                op=comparisonOp();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_comparisonExpr5895);
                e1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_comparisonExpr5899);
                e2=exprSingle();
                state._fsp--;


                match(input, 3, null);



                result = new FirstOrderExpression(currentContext(), op, e1!=null ? e1.result : null, e2!=null ? e2.result : null);



                setExprAndLoc(c, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Operator comparisonOp() throws RecognitionException {

        Operator result = null;

        try

        {
            {
                // ( valueComp | generalComp | nodeComp )
                int alt = 3;
                switch (input.LA(1))
                {

                // value comparison tokens
                case 62 :


                case 78 :


                case 80 :


                case 101 :


                case 105 :


                case 120 :


                  {
                alt = 1;

                }
                  break;


                // general comparison tokens
                case 67 :


                case 81 :


                case 82 :


                case 110 :


                case 113 :


                case 124 :


                  {
                alt = 2;

                }
                  break;


                // node comparison tokens
                case 83 :


                case 96 :


                case 111 :


                  {
                alt = 3;

                }
                  break;


                  default :
                  NoViableAltException nvae =

                    new NoViableAltException("", 76, 0, input);

                  throw nvae;

                }

                switch (alt)
                {

                    case 1 :
                        {
                        pushFollow(FOLLOW_valueComp_in_comparisonOp5939);
                        result=valueComp();
                        state._fsp--;


                        }
                        break;

                    case 2 :
                        {
                        pushFollow(FOLLOW_generalComp_in_comparisonOp5951);
                        result=generalComp();
                        state._fsp--;


                        }
                        break;

                    case 3 :
                        {
                        pushFollow(FOLLOW_nodeComp_in_comparisonOp5963);
                        result=nodeComp();
                        state._fsp--;


                        }
                        break;

                }

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression stringConcatExpr() throws RecognitionException {

        XQueryAST s = null;
        XQueryCompiler.exprSingle_return e1 = null;

        XQueryCompiler.exprSingle_return e2 = null;

        FirstOrderExpression result = null;

        try

        {
            {
                // ^(s= STRING_CONCAT_EXPR e1= exprSingle e2= exprSingle )
                s = (XQueryAST) match(input, 612, FOLLOW_STRING_CONCAT_EXPR_in_stringConcatExpr5994);

                match(input, 2, null);
                pushFollow(FOLLOW_exprSingle_in_stringConcatExpr5998);
                e1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_stringConcatExpr6002);
                e2=exprSingle();
                state._fsp--;


                match(input, 3, null);



                result = new FirstOrderExpression(currentContext(), CompilerConstants.STRING_CONCAT, e1!=null ? e1.result : null, e2!=null ? e2.result : null);



                setExprAndLoc(s, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression rangeExpr() throws RecognitionException {

        XQueryAST r = null;
        XQueryCompiler.exprSingle_return exprSingle1 = null;

        XQueryCompiler.exprSingle_return exprSingle2 = null;

        FirstOrderExpression result = null;

        try

        {
            {
                // ^(r= RANGE_EXPR exprSingle1= exprSingle exprSingle2= exprSingle )
                r = (XQueryAST) match(input, 342, FOLLOW_RANGE_EXPR_in_rangeExpr6041);

                match(input, 2, null);
                pushFollow(FOLLOW_exprSingle_in_rangeExpr6045);
                exprSingle1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_rangeExpr6049);
                exprSingle2=exprSingle();
                state._fsp--;


                match(input, 3, null);



                result = new FirstOrderExpression(currentContext(), CompilerConstants.TO, exprSingle1!=null ? exprSingle1.result : null, exprSingle2!=null ? exprSingle2.result : null);



                setExprAndLoc(r, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression additiveExpr() throws RecognitionException {

        XQueryAST a = null;
        Operator op = null;

        List<Expression> es = new ArrayList<Expression>();

        Expression result = null;

        try

        {
            {
                // ^(a= ADDITIVE_EXPR op= additiveOp )
                a = (XQueryAST) match(input, 241, FOLLOW_ADDITIVE_EXPR_in_additiveExpr6094);

                match(input, 2, null);
                pushFollow(FOLLOW_additiveOp_in_additiveExpr6098);
                op=additiveOp(es);
                state._fsp--;


                match(input, 3, null);



                List<Operator> ops = new ArrayList<Operator>();
                ops.add(op);
                result = CompilerTools.generateExpression(currentContext(), es, ops);



                setExprAndLoc(a, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Operator additiveOp(List<Expression> es) throws RecognitionException {

        Operator op1 = null;

        XQueryCompiler.exprSingle_return exprSingle1 = null;

        XQueryCompiler.exprSingle_return exprSingle2 = null;

        try

        {
            {
                // ( PLUS | MINUS ) exprSingle1= exprSingle exprSingle2= exprSingle
                int alt = 2;
                int la = input.LA(1);

                if ( (la == 142) ) {
                alt = 1;
                }
                else if ( (la == 116) ) {
                alt = 2;
                }

                else {
                    NoViableAltException nvae =

                    new NoViableAltException("", 77, 0, input);

                    throw nvae;

                }

                switch (alt)
                {

                    case 1 :
                        // PLUS
                        {
                        match(input, 142, FOLLOW_PLUS_in_additiveOp6156);


                        op1 = CompilerConstants.GENERIC_ADD;


                        }
                        break;

                    case 2 :
                        // MINUS
                        {
                        match(input, 116, FOLLOW_MINUS_in_additiveOp6170);


                        op1 = CompilerConstants.GENERIC_MINUS;


                        }
                        break;

                }

                pushFollow(FOLLOW_exprSingle_in_additiveOp6190);
                exprSingle1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_additiveOp6195);
                exprSingle2=exprSingle();
                state._fsp--;




                es.add(exprSingle1!=null ? exprSingle1.result : null);

                es.add(exprSingle2!=null ? exprSingle2.result : null);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return op1;
    }



    public final Expression multiplicitaveExpr() throws RecognitionException {

        XQueryAST m = null;
        Operator op = null;

        List<Expression> es = new ArrayList<Expression>();

        Expression result = null;

        try

        {
            {
                // ^(m= MULTIPLICATIVE_EXPR op= multiplicitaveOp )
                m = (XQueryAST) match(input, 317, FOLLOW_MULTIPLICATIVE_EXPR_in_multiplicitaveExpr6238);

                match(input, 2, null);
                pushFollow(FOLLOW_multiplicitaveOp_in_multiplicitaveExpr6242);
                op=multiplicitaveOp(es);
                state._fsp--;


                match(input, 3, null);



                List<Operator> ops = new ArrayList<Operator>();
                ops.add(op);
                result = CompilerTools.generateExpression(currentContext(), es, ops);



                setExprAndLoc(m, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }


}
