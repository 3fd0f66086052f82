package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.xdbc.Context;

public class XQueryCompiler extends XQueryCompilerBase
{
  /**
   * Result of exprSingleInternal, which dispatches on the next node
   * type to the matching expression rule.
   */
  public static class exprSingleInternal_return extends TreeRuleReturnScope {
    public Expression result;
  };

  public static class relativePathExpr_return extends TreeRuleReturnScope {
    public Expression result;
    public XQuerySourceLocation firstStepLoc;
  };

  public static class blockExpr_return extends TreeRuleReturnScope {
    public Expression result;
  };

  public static final BitSet FOLLOW_additiveExpr_in_exprSingleInternal2949 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_andExpr_in_exprSingleInternal2975 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_castExpr_in_exprSingleInternal3006 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_castableExpr_in_exprSingleInternal3036 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_comparisonExpr_in_exprSingleInternal3062 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_stringConcatExpr_in_exprSingleInternal3086 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_flworExpr_in_exprSingleInternal3108 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_ifExpr_in_exprSingleInternal3137 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_instanceOfExpr_in_exprSingleInternal3169 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_intersectExceptExpr_in_exprSingleInternal3193 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_multiplicitaveExpr_in_exprSingleInternal3211 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_orExpr_in_exprSingleInternal3230 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_pathExpr_in_exprSingleInternal3261 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_quantifiedExpr_in_exprSingleInternal3290 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_rangeExpr_in_exprSingleInternal3313 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_relativePathExpr_in_exprSingleInternal3341 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_treatExpr_in_exprSingleInternal3362 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_typeswitchExpr_in_exprSingleInternal3390 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_unaryExpr_in_exprSingleInternal3413 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_unionExpr_in_exprSingleInternal3441 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_validateExpr_in_exprSingleInternal3469 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_extensionExpr_in_exprSingleInternal3494 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_insertExpr_in_exprSingleInternal3518 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_deleteExpr_in_exprSingleInternal3545 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_replaceExpr_in_exprSingleInternal3572 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_renameExpr_in_exprSingleInternal3598 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_copyModifyExpr_in_exprSingleInternal3625 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_blockExpr_in_exprSingleInternal3648 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_assignmentExpr_in_exprSingleInternal3676 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_whileExpr_in_exprSingleInternal3699 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_exitExpr_in_exprSingleInternal3727 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_tryCatchExpr_in_exprSingleInternal3756 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_evalExpr_in_exprSingleInternal3781 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_simpleMapExpr_in_exprSingleInternal3810 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_switchExpr_in_exprSingleInternal3834 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_arrowExpr_in_exprSingleInternal3861 = new BitSet(new long[]{2L});

  /**
   * Maps the current tree node to one expression rule by its token type alone, with one token of
   * lookahead and no backtracking. The token types are disjoint: each one selects exactly one
   * alternative. On an unexpected type the error is reported and the input recovered, and the
   * result is left null, so callers must accept a null result.
   */
  public final XQueryCompiler.exprSingleInternal_return exprSingleInternal()
    throws RecognitionException
  {
    XQueryCompiler.exprSingleInternal_return retval = 
          new XQueryCompiler.exprSingleInternal_return();
    // Remember the first node of this subtree so callers can take source locations from the
    // returned scope.
    retval.start = input.LT(1);


    Object root_0 = null;

    XQueryCompiler.relativePathExpr_return expr = null;

    XQueryCompiler.blockExpr_return be = null;

    try
    {
      {
      // Every case in the switch below either assigns this value or throws.
      int alt0 = 36;
        switch (input.LA(1)) 
        {
        // All of these token types lead to relativePathExpr (alternative 16). A new node type that
        // is a path form must be added here, or it falls through to the error branch.
        case 4:
        case 5:
        case 10:
        case 28:
        case 39:
        case 45:
        case 46:
        case 54:
        case 72:
        case 73:
        case 93:
        case 135:
        case 138:
        case 139:
        case 164:
        case 173:
        case 239:
        case 240:
        case 250:
        case 264:
        case 265:
        case 266:
        case 268:
        case 270:
        case 271:
        case 273:
        case 285:
        case 286:
        case 288:
        case 298:
        case 302:
        case 323:
        case 330:
        case 343:
        case 366:
        case 370:
        case 710:
        case 712:
        case 713:
        case 714:
        case 716:
        case 732:
        case 738:
        case 739:
        case 754:
        {
            alt0 = 16;
            break;
                  }
        case 241:
        {
            alt0 = 1;
            break;
                  }
        case 242:
        {
            alt0 = 2;
            break;
                  }
        case 245:
        {
            alt0 = 29;
            break;
                  }
        case 252:
        {
            alt0 = 28;
            break;
                  }
        case 256:
        {
            alt0 = 4;
            break;
                  }
        case 257:
        {
            alt0 = 3;
            break;
                  }
        case 263:
        {
            alt0 = 5;
            break;
                  }
        case 291:
        {
            alt0 = 24;
            break;
                  }
        case 294:
        {
            alt0 = 22;
            break;
                  }
        case 295:
        {
            alt0 = 31;
            break;
                  }
        case 297:
        {
            alt0 = 33;
            break;
                  }
        // 299 is the token that flworExpr matches as its root node, so this alternative and that
        // rule must agree on it.
        case 299:
        {
            alt0 = 7;
            break;
                  }
        case 304:
        {
            alt0 = 8;
            break;
                  }
        case 306:
        {
            alt0 = 9;
            break;
                  }
        case 307:
        {
            alt0 = 10;
            break;
                  }
        case 310:
        {
            alt0 = 23;
            break;
                  }
        case 317:
        {
            alt0 = 11;
            break;
                  }
        case 326:
        {
            alt0 = 12;
            break;
                  }
        case 331:
        {
            alt0 = 13;
            break;
                  }
        case 339:
        {
            alt0 = 14;
            break;
                  }
        case 342:
        {
            alt0 = 15;
            break;
                  }
        case 355:
        {
            alt0 = 25;
            break;
                  }
        case 356:
        {
            alt0 = 26;
            break;
                  }
        case 358:
        {
            alt0 = 17;
            break;
                  }
        case 361:
        {
            alt0 = 18;
            break;
                  }
        case 362:
        {
            alt0 = 27;
            break;
                  }
        case 363:
        {
            alt0 = 32;
            break;
                  }
        case 364:
        {
            alt0 = 19;
            break;
                  }
        case 365:
        {
            alt0 = 20;
            break;
                  }
        case 368:
        {
            alt0 = 21;
            break;
                  }
        case 374:
        {
            alt0 = 30;
            break;
                  }
        case 612:
        {
            alt0 = 6;
            break;
                  }
        case 618:
        {
            alt0 = 34;
            break;
                  }
        case 622:
        {
            alt0 = 35;
            break;
                  }
        case 746:
        {
            alt0 = 36;
            break;
                  }
        // Decision 42 identifies this choice in error messages. The exception is caught at the end
        // of this method, not passed to the caller.
        default:
              {
                NoViableAltException nvae =
                    new NoViableAltException("", 42, 0, input);

                throw nvae;
            }
        }

      switch (alt0) 
      {
      case 1 :
        {
          // Every call below follows the same pattern: push the follow set for error recovery,
          // call the rule, then pop with _fsp--. A push without its pop shifts the recovery sets
          // of every enclosing rule. The value 2L sets only bit 1, so nothing but the end of the
          // rule follows the call.
          pushFollow(FOLLOW_additiveExpr_in_exprSingleInternal2949);
          Expression e0 = additiveExpr();
          state._fsp--;

          retval.result = e0;
        }          
        break;

      case 2 :
        {
          pushFollow(FOLLOW_andExpr_in_exprSingleInternal2975);
          Expression e1 = andExpr();
          state._fsp--;

          retval.result = e1;
        }          
        break;

      case 3 :
        {
          pushFollow(FOLLOW_castExpr_in_exprSingleInternal3006);
          Expression c0 = castExpr();
          state._fsp--;

          retval.result = c0;
        }          
        break;

      case 4 :
        {
          pushFollow(FOLLOW_castableExpr_in_exprSingleInternal3036);
          Expression c1 = castableExpr();
          state._fsp--;

          retval.result = c1;
        }          
        break;

      case 5 :
        {
          pushFollow(FOLLOW_comparisonExpr_in_exprSingleInternal3062);
          Expression c2 = comparisonExpr();
          state._fsp--;

          retval.result = c2;
        }          
        break;

      case 6 :
        {
          pushFollow(FOLLOW_stringConcatExpr_in_exprSingleInternal3086);
          Expression c3 = stringConcatExpr();
          state._fsp--;

          retval.result = c3;
        }          
        break;

      case 7 :
        {
          pushFollow(FOLLOW_flworExpr_in_exprSingleInternal3108);
          Expression c4 = flworExpr();
          state._fsp--;

          retval.result = c4;
        }          
        break;

      case 8 :
        {
          pushFollow(FOLLOW_ifExpr_in_exprSingleInternal3137);
          Expression c5 = ifExpr();
          state._fsp--;

          retval.result = c5;
        }          
        break;

      case 9 :
        {
          pushFollow(FOLLOW_instanceOfExpr_in_exprSingleInternal3169);
          Expression c6 = instanceOfExpr();
          state._fsp--;

          retval.result = c6;
        }          
        break;

      case 10 :
        {
          pushFollow(FOLLOW_intersectExceptExpr_in_exprSingleInternal3193);
          Expression c7 = intersectExceptExpr();
          state._fsp--;

          retval.result = c7;
        }          
        break;

      case 11 :
        {
          pushFollow(FOLLOW_multiplicitaveExpr_in_exprSingleInternal3211);
          Expression m0 = multiplicitaveExpr();
          state._fsp--;

          retval.result = m0;
        }          
        break;

      case 12 :
        {
          pushFollow(FOLLOW_orExpr_in_exprSingleInternal3230);
          Expression o0 = orExpr();
          state._fsp--;

          retval.result = o0;
        }          
        break;

      case 13 :
        {
          pushFollow(FOLLOW_pathExpr_in_exprSingleInternal3261);
          Expression p0 = pathExpr();
          state._fsp--;

          retval.result = p0;
        }          
        break;

      case 14 :
        {
          pushFollow(FOLLOW_quantifiedExpr_in_exprSingleInternal3290);
          Expression q0 = quantifiedExpr();
          state._fsp--;

          retval.result = q0;
        }          
        break;

      case 15 :
        {
          pushFollow(FOLLOW_rangeExpr_in_exprSingleInternal3313);
          Expression r0 = rangeExpr();
          state._fsp--;

          retval.result = r0;
        }          
        break;

      case 16 :
        {
          pushFollow(FOLLOW_relativePathExpr_in_exprSingleInternal3341);
          // This alternative and blockExpr return a scope object, not a bare Expression. The value
          // is unwrapped here and stays null if the call gave no scope.
          expr = relativePathExpr();
          state._fsp--;

          retval.result = expr != null?((XQueryCompiler.relativePathExpr_return)expr).result:null;
        }          
        break;

      case 17 :
        {
          pushFollow(FOLLOW_treatExpr_in_exprSingleInternal3362);
          Expression t0 = treatExpr();
          state._fsp--;

          retval.result = t0;
        }          
        break;

      case 18 :
        {
          pushFollow(FOLLOW_typeswitchExpr_in_exprSingleInternal3390);
          Expression t1 = typeswitchExpr();
          state._fsp--;

          retval.result = t1;
        }          
        break;

      case 19 :
        {
          pushFollow(FOLLOW_unaryExpr_in_exprSingleInternal3413);
          Expression u0 = unaryExpr();
          state._fsp--;

          retval.result = u0;
        }          
        break;

      case 20 :
        {
          pushFollow(FOLLOW_unionExpr_in_exprSingleInternal3441);
          Expression u1 = unionExpr();
          state._fsp--;

          retval.result = u1;
        }          
        break;

      case 21 :
        {
          pushFollow(FOLLOW_validateExpr_in_exprSingleInternal3469);
          Expression v0 = validateExpr();
          state._fsp--;

          retval.result = v0;
        }          
        break;

      case 22 :
        {
          pushFollow(FOLLOW_extensionExpr_in_exprSingleInternal3494);
          Expression e2 = extensionExpr();
          state._fsp--;

          retval.result = e2;
        }          
        break;

      case 23 :
        {
          pushFollow(FOLLOW_insertExpr_in_exprSingleInternal3518);
          Expression i0 = insertExpr();
          state._fsp--;

          retval.result = i0;
        }          
        break;

      case 24 :
        {
          pushFollow(FOLLOW_deleteExpr_in_exprSingleInternal3545);
          Expression d0 = deleteExpr();
          state._fsp--;

          retval.result = d0;
        }          
        break;

      case 25 :
        {
          pushFollow(FOLLOW_replaceExpr_in_exprSingleInternal3572);
          Expression r1 = replaceExpr();
          state._fsp--;

          retval.result = r1;
        }          
        break;

      case 26 :
        {
          pushFollow(FOLLOW_renameExpr_in_exprSingleInternal3598);
          Expression r2 = renameExpr();
          state._fsp--;

          retval.result = r2;
        }          
        break;

      case 27 :
        {
          pushFollow(FOLLOW_copyModifyExpr_in_exprSingleInternal3625);
          Expression c8 = copyModifyExpr();
          state._fsp--;

          retval.result = c8;
        }          
        break;

      case 28 :
        {
          pushFollow(FOLLOW_blockExpr_in_exprSingleInternal3648);
          be = blockExpr();
          state._fsp--;

          retval.result = be != null?((XQueryCompiler.blockExpr_return)be).result:null;
        }          
        break;

      case 29 :
        {
          pushFollow(FOLLOW_assignmentExpr_in_exprSingleInternal3676);
          Expression a0 = assignmentExpr();
          state._fsp--;

          retval.result = a0;
        }          
        break;

      case 30 :
        {
          pushFollow(FOLLOW_whileExpr_in_exprSingleInternal3699);
          Expression w0 = whileExpr();
          state._fsp--;

          retval.result = w0;
        }          
        break;

      case 31 :
        {
          pushFollow(FOLLOW_exitExpr_in_exprSingleInternal3727);
          Expression e3 = exitExpr();
          state._fsp--;

          retval.result = e3;
        }          
        break;

      case 32 :
        {
          pushFollow(FOLLOW_tryCatchExpr_in_exprSingleInternal3756);
          Expression e4 = tryCatchExpr();
          state._fsp--;

          retval.result = e4;
        }          
        break;

      case 33 :
        {
          pushFollow(FOLLOW_evalExpr_in_exprSingleInternal3781);
          Expression e5 = evalExpr();
          state._fsp--;

          retval.result = e5;
        }          
        break;

      case 34 :
        {
          pushFollow(FOLLOW_simpleMapExpr_in_exprSingleInternal3810);
          Expression simpleMapExpr_return_exprSingleInternal3810 = simpleMapExpr();
          state._fsp--;

          retval.result = simpleMapExpr_return_exprSingleInternal3810;
        }          
        break;

      case 35 :
        {
          pushFollow(FOLLOW_switchExpr_in_exprSingleInternal3834);
          Expression switchExpr_return_exprSingleInternal3834 = switchExpr();
          state._fsp--;

          retval.result = switchExpr_return_exprSingleInternal3834;
        }          
        break;

      case 36 :
        {
          pushFollow(FOLLOW_arrowExpr_in_exprSingleInternal3861);
          Expression arrowExpr_return_exprSingleInternal3861 = arrowExpr();
          state._fsp--;

          retval.result = arrowExpr_return_exprSingleInternal3861;
        }          
        break;

      }
          }

    }
    catch (RecognitionException re) 
    {
      // Reports the error and resynchronizes the tree input so parsing can go on. retval is still
      // returned, with result null unless an alternative had already set it.
      reportError(re);
      recover(input,re);
    }
    finally {
    }
    return retval;
  }

  
        /* rules for flwor expressions 
        ---------------------------------------------------*/
    
  public final Expression flworExpr()
    throws RecognitionException
  {

    XQueryAST fe=null;
    Object id=null;
    Object namespace=null;

    List<GeneralFLWGDORExpression.Clause> loclist = new ArrayList<GeneralFLWGDORExpression.Clause>();
    GeneralFLWGDORExpression result=null;
    // Captured before the push, so the loop below can unwind back to exactly this context.
    Context myCtx = currentContext();
    // In debugger mode no context is pushed here, and the unwind below only removes contexts
    // pushed by the clause rules.
    if(!m_origCtx.isDebuggerMode()){
        pushContext();
    }

    
    try 
    {
      {
      fe=(XQueryAST)match(input,299,FOLLOW_FLWOR_EXPR_in_flworExpr3935); 

      // The tokens 2 and 3 are ANTLR's DOWN and UP markers: they enter and leave the child list of
      // the node just matched.
      match(input, 2, null); 
      pushFollow(FOLLOW_flworClauses_in_flworExpr3937);
      // The clause rules add to loclist. The return clause is parsed after them, so it sees any
      // contexts those clauses left open.
      flworClauses(loclist);
      state._fsp--;

      pushFollow(FOLLOW_returnClause_in_flworExpr3942);
      Expression returnClauseExpr=returnClause();
      state._fsp--;

      match(input, 3, null); 

       
                // just throw away all contexts below the one we started at, if 
                // those exist, and one at the start of this rule
                while (currentContext() != myCtx)
                      popContext();
              
      // Must come after the unwind. currentContext() is then the context this rule started in, not
      // the inner FLWOR scope, so the expression is bound to the outer context.
      result = new GeneralFLWGDORExpression(currentContext(), loclist, returnClauseExpr);
      // loc support
      setExprAndLoc(fe, result);
      }

    }
    catch (RecognitionException re) 
    {
      // After a match error the unwind above is skipped and result stays null.
      reportError(re);
      recover(input,re);
    }
    finally {
    }
    return result;
  }

  /**
   * Reads the clauses of one FLWOR expression into loclist in source order. The first clause must
   * be for (300), let (311) or window (701). After it, any number of for, let, window, where,
   * group by, order by and count clauses may follow, in any order and with repeats. The grammar
   * here does not enforce their order.
   */
  public final void flworClauses(List<GeneralFLWGDORExpression.Clause> loclist)
    throws RecognitionException
  {

    try 
    {
      {
      // Decision 43 is the leading clause. Any other token, including the return clause, is a
      // NoViableAltException, so an empty clause list is reported as an error, never accepted.
      int alt43 = 3;
      switch (input.LA(1)) 
      {
      case 300:
      {
          alt43 = 1;
          break;
                                }
      case 311:
      {
          alt43 = 2;
          break;
                                }
      case 701:
      {
          alt43 = 3;
          break;
                                }
      default:
          {
              NoViableAltException nvae =
                  new NoViableAltException("", 43, 0, input);

              throw nvae;
          }
      }

      switch (alt43) 
      {
      case 1 :
        {
          pushFollow(FOLLOW_forClause_in_flworClauses3976);
          forClause(loclist);
          state._fsp--;

        }          
        break;

      case 2 :
        {
          pushFollow(FOLLOW_letClause_in_flworClauses3981);
          letClause(loclist);
          state._fsp--;

        }          
        break;

      case 3 :
        {
          pushFollow(FOLLOW_windowClause_in_flworClauses3986);
          windowClause(loclist);
          state._fsp--;

        }          
        break;

      }
      // Loops once per further clause. The loop ends on the first token that is not a clause,
      // which is normally the return clause. That token is left unconsumed for the caller.
      while (true) {
      // 8 is the exit value. Token types not listed in the switch keep it and reach the default
      // branch, which returns.
      int alt44 = 8;
      switch (input.LA(1)) 
      {
      case 300:
      {
          alt44 = 1;
          break;
        }
      case 311:
      {
          alt44 = 2;
          break;
        }
      case 701:
      {
          alt44 = 3;
          break;
        }
      case 372:
      {
          alt44 = 4;
          break;
        }
      case 614:
      {
          alt44 = 5;
          break;
        }
      case 322:
      {
          alt44 = 6;
          break;
        }
      case 694:
      {
          alt44 = 7;
          break;
        }

      }

      switch (alt44) 
      {
      case 1 :
        {
          pushFollow(FOLLOW_forClause_in_flworClauses3999);
          forClause(loclist);
          state._fsp--;

        }          
        break;
      case 2 :
        {
          pushFollow(FOLLOW_letClause_in_flworClauses4004);
          letClause(loclist);
          state._fsp--;

        }          
        break;
      case 3 :
        {
          pushFollow(FOLLOW_windowClause_in_flworClauses4009);
          windowClause(loclist);
          state._fsp--;

        }          
        break;
      case 4 :
        {
          pushFollow(FOLLOW_whereClause_in_flworClauses4014);
          whereClause(loclist);
          state._fsp--;

        }          
        break;
      case 5 :
        {
          pushFollow(FOLLOW_groupByClause_in_flworClauses4019);
          groupByClause(loclist);
          state._fsp--;

        }          
        break;
      case 6 :
        {
          pushFollow(FOLLOW_orderByClause_in_flworClauses4023);
          orderByClause(loclist);
          state._fsp--;

        }          
        break;
      case 7 :
        {
          pushFollow(FOLLOW_countClause_in_flworClauses4028);
          countClause(loclist);
          state._fsp--;

        }          
        break;
      // Returning from inside the try is the only normal way out of the loop.
      default :
        return;
      }
      }

      }

    }
    catch (RecognitionException re) 
    {
      // loclist keeps every clause added before the error. The caller still goes on to parse the
      // return clause.
      reportError(re);
      recover(input,re);
    }
    finally {
    }
    return ;
  }

  /**
   * Parses a RETURN_CLAUSE node with a single exprSingle child and returns that child's
   * expression. The location is taken from the first node of that child, not from the
   * RETURN_CLAUSE node. Returns null on a match error.
   */
  public final Expression returnClause()
    throws RecognitionException
  {

    Object y=null;

    Expression result = null;

    
    try 
    {
      {
      match(input,344,FOLLOW_RETURN_CLAUSE_in_returnClause4061); 

      match(input, 2, null); 
      pushFollow(FOLLOW_exprSingle_in_returnClause4065);
      // exprSingle returns a generic scope. The cast below relies on it really being an
      // exprSingle_return when it is not null.
      TreeRuleReturnScope exprSingle169=exprSingle();
      state._fsp--;

      match(input, 3, null); 

              // Both the result and its location node become null if exprSingle returned no scope.
              result = exprSingle169!=null?((exprSingle_return)exprSingle169).result:null;
              setExprAndLoc(exprSingle169!=null?((XQueryAST)exprSingle169.start):null, result);
      }

    }
    catch (RecognitionException re) 
    {
      reportError(re);
      recover(input,re);
    }
    finally {
    }
    return result;
  }

}
