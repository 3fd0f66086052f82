package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import oracle.xml.xquery.compiler.ApplyExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.Token;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.Pair;

public class XQueryCompiler extends XQueryCompilerBase
{
  public static class varRefTypeDecl_return extends TreeRuleReturnScope
  {
    public Pair result;
  };

  public static class blockExpr_return extends TreeRuleReturnScope
  {
    public Expression result;
  };

  public static final BitSet FOLLOW_enclosedExpr_in_functionDeclBody2514 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_blockExpr_in_functionDeclBody2530 = new BitSet(new long[]{0x0000000000000002L});
  
  // $ANTLR start functionDeclBody
  public final Expression functionDeclBody() throws RecognitionException
  {
    Expression result = null;

    enclosedExpr_return enclosedExpr1 = null;

    blockExpr_return blockExpr2 = null;
    
    XQueryAST startNode = null;

    try
    {
      int alt36 = 2;
      switch (input.LA(1))
      {
      case 293:
      {
        alt36 = 1;
      }
        break;
      case 252:
      {
        alt36 = 2;
      }
        break;
      default:
      {
        NoViableAltException nvae = new NoViableAltException("", 36, 0, input);

        throw nvae;
      }

      }
      switch (alt36)
      {
      case 1:
      {
        pushFollow(FOLLOW_enclosedExpr_in_functionDeclBody2514);
        
        enclosedExpr1 = enclosedExpr();
        state._fsp--;

        result = enclosedExpr1 != null ? enclosedExpr1.result : null;
        startNode = (XQueryAST)(enclosedExpr1 != null ? ((XQueryAST)enclosedExpr1.start) : null);

      }
        break;
      case 2:
      {
        pushFollow(FOLLOW_blockExpr_in_functionDeclBody2530);
        
        blockExpr2 = blockExpr();
        state._fsp--;

        result = blockExpr2 != null ? blockExpr2.result : null;
        startNode = (XQueryAST)(blockExpr2 != null ? ((XQueryAST)blockExpr2.start) : null);

      }
        break;

      }
      boolean mustSetExpr = (result.getExpressionKind() == '\u0002') &&
                            (((FirstOrderExpression)result).getOperator() == CompilerConstants.CONCATENATE);
      
      if (result.getSourceLocation() == null || mustSetExpr)
      {
        setExprAndLoc(startNode, result);
      }
      else
        startNode.setExpression(result);
    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return result;
  }
  
  public static final BitSet FOLLOW_PARAM_LIST_in_paramList2589 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_param_in_paramList2592 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000100L});
  
  // $ANTLR start paramList
  public final List<Variable> paramList(boolean mutable, boolean assignable) throws RecognitionException
  {
    
    List<Variable> paramVars = new ArrayList<Variable>();

    try
    {
      {
        match(input, 329, FOLLOW_PARAM_LIST_in_paramList2589);

        match(input, Token.DOWN, null);
        int cnt37 = 0;
        loop37: do
        {
          int alt37 = 2;
          switch (input.LA(1))
          {
          case 328:
          {
            alt37 = 1;
          }
            break;

          }

          switch (alt37)
          {
          case 1:
          {
            pushFollow(FOLLOW_param_in_paramList2592);
            param(paramVars, mutable, assignable);
            state._fsp--;
          }
            break;

          default:
          {
            if (cnt37 >= 1)
            {
              break loop37;
            }
            else
            {
              EarlyExitException eee = new EarlyExitException(37, input);
              throw eee;
            }
          }
          }
          cnt37++;
        } while (true);

        match(input, Token.UP, null);
      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return paramVars;
  }
  
  public static final BitSet FOLLOW_PARAM_in_param2625 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_varRefTypeDecl_in_param2629 = new BitSet(new long[]{0x0000000000000008L});
  
  // $ANTLR start param
  public final void param(List<Variable> params, boolean mutable, boolean assignable) throws RecognitionException
  {
    varRefTypeDecl_return v = null;

    try
    {
      {
        XQueryAST paramNode = (XQueryAST)match(input, 328, FOLLOW_PARAM_in_param2625);

        match(input, Token.DOWN, null);
        pushFollow(FOLLOW_varRefTypeDecl_in_param2629);
        v = varRefTypeDecl();
        state._fsp--;


        match(input, Token.UP, null);
        
        // Check if it is a duplicate
        Pair varTypePair = v != null ? v.result : null;
        
        
        QNameToken qname = (QNameToken)varTypePair.first();
        boolean newVarNeeded = (qname == null);
        Iterator iter = params.iterator();
    
        while (iter.hasNext())
        {
          Variable var = (Variable) iter.next();
          if (qname.equals(var.getName()))
          {
            reportRecoverableError(paramNode,
                XQueryStaticException.DUP_FN_PARAM_NAME.create(createLocation(paramNode),
                                                           new Object[] {qname.canonicalString()}));
            newVarNeeded = true;
          }
        }
        if (newVarNeeded)
          qname = CompilerTools.newVariableName('\u0003');
    
        XQueryType qt = (XQueryType)varTypePair.second();
        if (qt == null)
          qt = XQueryType.ITEM_STAR;
    
    
        Variable var;
        if (mutable)
        {
          var = new MutableVariable(currentContext(), qname, qt);
          ((MutableVariable)var).setAssignable(assignable);
        }
        else
        {
          var = new ParameterVariable(currentContext(), qname, qt);
          ((ParameterVariable)var).setAssignable(assignable);
        }
        XQueryAST startNode = (XQueryAST)(v != null ? ((XQueryAST)v.start) : null);
        setExprAndLoc(startNode, var);
    
        if (!newVarNeeded)
          addVariable(currentContext(), var, startNode);
        params.add(var);
      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
  }
  
  public static class enclosedExpr_return extends TreeRuleReturnScope
  {
    public Expression result;    
  };
  
  public static final BitSet FOLLOW_ENCLOSED_EXPR_in_enclosedExpr2669 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_expr_in_enclosedExpr2673 = new BitSet(new long[]{0x0000000000000008L});
  
  // $ANTLR start enclosedExpr
  public final XQueryCompiler.enclosedExpr_return enclosedExpr() throws RecognitionException
  {
    XQueryCompiler.enclosedExpr_return retval = new XQueryCompiler.enclosedExpr_return();
    retval.start = input.LT(1);


    Expression expr = null;

    try
    {
      {
        XQueryAST encloseNode = (XQueryAST)match(input, 293, FOLLOW_ENCLOSED_EXPR_in_enclosedExpr2669);
        if (input.LA(1) == Token.DOWN)
        {
          match(input, Token.DOWN, null);

          // the enclosed expression is optional
          int alt38 = 2;
          switch (input.LA(1))
          {
          case 296:
          case 246:
          {
            alt38 = 1;
          }
            break;
          }

          switch (alt38)
          {
          case 1:
          {
            pushFollow(FOLLOW_expr_in_enclosedExpr2673);
            expr = expr();
            state._fsp--;

          }
            break;
          }
          match(input, Token.UP, null);
        }
        retval.result = (expr == null) ? CompilerTools.generateEmptySeqExpr(currentContext()) : 
                                         expr;
                               
        boolean mustSetExpr = (retval.result.getExpressionKind() == '\u0002') &&
                              (((FirstOrderExpression)retval.result).getOperator() == CompilerConstants.CONCATENATE);

        if (retval.result.getSourceLocation() != null  && !mustSetExpr)
        {
          encloseNode.setExpression(retval.result);
        }
        else
          setExprAndLoc(encloseNode, retval.result);
      }

    } // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return retval;
  }
  // $ANTLR end enclosedExpr
  
  public static final BitSet FOLLOW_QUERY_BODY_in_queryBody2708 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_expr_in_queryBody2712 = new BitSet(new long[]{0x0000000000000008L});
  
  // $ANTLR start queryBody
  public final Expression queryBody() throws RecognitionException
  {
    Expression exp = null;
    Expression expr1 = null;

    try
    {
      {      
        XQueryAST qNode = (XQueryAST)match(input, 341, FOLLOW_QUERY_BODY_in_queryBody2708);
        match(input, Token.DOWN, null);
        pushFollow(FOLLOW_expr_in_queryBody2712);
        expr1 = expr();
        state._fsp--;

        match(input, Token.UP, null);
        
        exp = expr1;
        if (exp.getSourceLocation() == null)
          setExprAndLoc(qNode, exp);
        else
          qNode.setExpression(exp);
      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return exp;
  }
  // $ANTLR end queryBody

  public static final BitSet FOLLOW_applyExpr_in_expr2747 = new BitSet(new long[]{0x0000000000000002L});
  
  // $ANTLR start expr
  public final Expression expr() throws RecognitionException
  {
    Expression result = null;

    Expression applyExpr3 = null;

    try
    {
      {
        pushFollow(FOLLOW_applyExpr_in_expr2747);
        applyExpr3 = applyExpr();
        state._fsp--;
        
        result = applyExpr3;

      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return result;
  }
  // $ANTLR end expr
  
  public static final BitSet FOLLOW_concatExpr_in_applyExpr2777 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_APPLY_EXPR_in_applyExpr2790 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_concatExpr_in_applyExpr2795 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000010000000000L});
  
  // $ANTLR start applyExpr
  public final Expression applyExpr() throws RecognitionException
  {
    Expression result = null;

    Expression e = null;
    Expression concatExpr4 = null;

    try
    {
      int alt40 = 2;
      switch (input.LA(1))
      {
      case 296:
      {
        alt40 = 1;
      }
        break;
      case 246:
      {
        alt40 = 2;
      }
        break;
      default:
      {
        NoViableAltException nvae = new NoViableAltException("", 40, 0, input);

        throw nvae;
      }

      }
      switch (alt40)
      {
      case 1:
      {
        pushFollow(FOLLOW_concatExpr_in_applyExpr2777);
        concatExpr4 = concatExpr();
        state._fsp--;
        
        result = concatExpr4;

      }
        break;
      case 2:
      {
        List<Expression> args = new ArrayList<Expression>();
        match(input, 246, FOLLOW_APPLY_EXPR_in_applyExpr2790);

        match(input, Token.DOWN, null);
        int cnt39 = 0;
        loop39: do
        {
          int alt39 = 2;
          switch (input.LA(1))
          {
          case 296:
          {
            alt39 = 1;
          }
            break;

          }

          switch (alt39)
          {
          case 1:
          {
            pushFollow(FOLLOW_concatExpr_in_applyExpr2795);
            e = concatExpr();
            state._fsp--;

            args.add(e);
          }
            break;

          default:
          {
            if (cnt39 >= 1)
            {
              break loop39;
            }
            else
            {
              EarlyExitException eee = new EarlyExitException(39, input);
              throw eee;
            }
          }
          }
          cnt39++;
        } while (true);

        match(input, Token.UP, null);
        
        result = new ApplyExpression(currentContext(), args);

      }
        break;

      }
    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return result;
  }
  // $ANTLR end applyExpr

  public static final BitSet FOLLOW_EXPR_LIST_in_concatExpr2841 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_exprSingleIntoList_in_concatExpr2845 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

  
  // $ANTLR start concatExpr
  public final Expression concatExpr() throws RecognitionException
  {
    Expression result = null;
    
    List<Expression> args = new ArrayList<Expression>();

    try
    {
      {
        XQueryAST exprNode = (XQueryAST)match(input, 296, FOLLOW_EXPR_LIST_in_concatExpr2841);

        match(input, Token.DOWN, null);
        
        int cnt41 = 0;
        loop41: do
        {
          int alt41 = 2;
          // token types that can start a single expression
          switch (input.LA(1))
          {
          case 4: case 5: case 10: case 28: case 39: case 45: case 46: case 54:
          case 72: case 73: case 93: case 135: case 138: case 139: case 164: case 173:
          case 239: case 240: case 241: case 242: case 245: case 250: case 252:
          case 256: case 257: case 263: case 264: case 265: case 266: case 268:
          case 270: case 271: case 273: case 285: case 286: case 288: case 291:
          case 294: case 295: case 297: case 298: case 299: case 302: case 304:
          case 306: case 307: case 310: case 317: case 323: case 326: case 330:
          case 331: case 339: case 342: case 343: case 355: case 356: case 358:
          case 361: case 362: case 363: case 364: case 365: case 366: case 368:
          case 370: case 374: case 612: case 618: case 622: case 710: case 712:
          case 713: case 714: case 716: case 732: case 738: case 739: case 746:
          case 754:
          {
            alt41 = 1;
          }
            break;

          }

          switch (alt41)
          {
          case 1:
          {
            pushFollow(FOLLOW_exprSingleIntoList_in_concatExpr2845);
            exprSingleIntoList(args);
            state._fsp--;

          }
            break;

          default:
          {
            if (cnt41 >= 1)
            {
              break loop41;
            }
            else
            {
              EarlyExitException eee = new EarlyExitException(41, input);
              throw eee;
            }
          }
          }
          cnt41++;
        } while (true);

        match(input, Token.UP, null);
        if (args.size() == 1)
        {
          result = (Expression) args.get(0);
          exprNode.setExpression(result);
        }
        else
        {
          result = new FirstOrderExpression(currentContext(),
                                            CompilerConstants.CONCATENATE, 
                                            args);
          setExprAndLoc(exprNode, result);
        }
      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return result;
  }
  // $ANTLR end concatExpr
  
  public static final BitSet FOLLOW_exprSingle_in_exprSingleIntoList2886 = new BitSet(new long[]{0x0000000000000002L});
  
  // $ANTLR start exprSingleIntoList
  public final void exprSingleIntoList(List<Expression> args) throws RecognitionException
  {
    
    XQueryCompiler.exprSingle_return e = null;


    try
    {
      {
        pushFollow(FOLLOW_exprSingle_in_exprSingleIntoList2886);
        e = exprSingle();
        state._fsp--;


        args.add(e != null ? e.result : null);

      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
  }
  
  public static class exprSingle_return extends TreeRuleReturnScope
  {
    public Expression result;    
  };

  // $ANTLR end exprSingleIntoList
  
  public static final BitSet FOLLOW_exprSingleInternal_in_exprSingle2911 = new BitSet(new long[]{0x0000000000000002L});
  
  // $ANTLR start exprSingle
  public final XQueryCompiler.exprSingle_return exprSingle() throws RecognitionException
  {
    XQueryCompiler.exprSingle_return retval = new XQueryCompiler.exprSingle_return();
    retval.start = input.LT(1);


    XQueryCompiler.exprSingleInternal_return exprSingleInternal5 = null;


    try
    {
      {
        pushFollow(FOLLOW_exprSingleInternal_in_exprSingle2911);
        exprSingleInternal5 = exprSingleInternal();
        state._fsp--;

        retval.result = exprSingleInternal5 != null ? exprSingleInternal5.result : null;

        if (retval.result.getSourceLocation() == null)
        {
          retval.result.setSourceLocation(
              createLocation(exprSingleInternal5 != null ? (XQueryAST) exprSingleInternal5.start : null));
        }
        makeDebugStep(retval.result, exprSingleInternal5 != null ? (XQueryAST) exprSingleInternal5.start : null);
      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return retval;
  }
  // $ANTLR end exprSingle

  public static class exprSingleInternal_return extends TreeRuleReturnScope
  {
    public Expression result;
  };
}
