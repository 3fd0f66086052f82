package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.BlockVariable;
import oracle.xml.xquery.compiler.CatchClauseVariable;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.EvalExpression;
import oracle.xml.xquery.compiler.ExitExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.SetExpression;
import oracle.xml.xquery.compiler.TryCatchExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.compiler.WhileExpression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.util.Pair;

public class XQueryCompiler extends XQueryCompilerBase {
  /**
   * Result of varRefTypeDecl: a pair of the variable name and its declared type, which may be
   * null.
   */
  public static class varRefTypeDecl_return extends TreeRuleReturnScope {
    public Pair result;
  };

  public static class assignedVarRef_return extends TreeRuleReturnScope {
    public QNameToken result;
  };

  /**
   * Return scopes carry each rule's result together with the start and stop tree nodes used for
   * locations.
   */
  public static class exprSingle_return extends TreeRuleReturnScope {
    public Expression result;
  };

  public static class blockExpr_return extends TreeRuleReturnScope {
    public Expression result;
  };
  public static final BitSet FOLLOW_varRefTypeDecl_in_blockVarDecl17146 = new BitSet(new long[]{16386L});
  public static final BitSet FOLLOW_ASSIGN_in_blockVarDecl17149 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0, 1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_blockVarDecl17153 = new BitSet(new long[]{2L});
  /**
   * Walks a block variable declaration, with an optional initializer, and adds the variable to the
   * current scope. Returns null if recognition fails before the variable is created.
   */
  public final BlockVariable blockVarDecl() throws RecognitionException {
    exprSingle_return assigned_value = null;
    varRefTypeDecl_return blockVarReference = null;
    BlockVariable localVariableBinding = null;
    try {
      // pushFollow and the state._fsp-- after each sub-rule call must stay paired. Together they
      // keep the follow-set stack used for error recovery balanced.
      pushFollow(FOLLOW_varRefTypeDecl_in_blockVarDecl17146);
      blockVarReference=varRefTypeDecl();

      state._fsp--;
      // The ASSIGN token and its initializer are optional. Without them assigned_value stays null,
      // and the variable is created with no initial value.
      int alt217 = 2;
      int LA217_0 = input.LA(1);
      if (LA217_0 == 14) {
        alt217 = 1;
      }
      switch (alt217) {
        case 1:
          match(input, 14, FOLLOW_ASSIGN_in_blockVarDecl17149);
          pushFollow(FOLLOW_exprSingle_in_blockVarDecl17153);
          assigned_value=exprSingle();

          state._fsp--;
          break;
      }
      Pair refAndType = blockVarReference != null ? ((varRefTypeDecl_return)blockVarReference).result : null;
      QNameToken ref = (QNameToken)refAndType.first();
      XQueryType type = (XQueryType)refAndType.second();
      localVariableBinding = new BlockVariable(currentContext(),
                                               ref,
                                               assigned_value != null ? ((exprSingle_return) assigned_value).result : null);
      // The declared type is set only when the declaration names one. Otherwise the variable keeps
      // whatever default BlockVariable gives it.
      if (type != null)
        localVariableBinding.setDeclaredType(type);
      // The expression location is set before the variable is added to the current scope. If
      // addVariable rejects it, the error is reported with SXST0005.
      setExprAndLoc((blockVarReference != null ? ((XQueryAST) blockVarReference.start) : (XQueryAST) null), localVariableBinding);
      addVariable(currentContext(), localVariableBinding, (blockVarReference != null ? ((XQueryAST) blockVarReference.start) : (XQueryAST) null),
                  XQueryStaticException.SXST0005);

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return localVariableBinding;
  }
  public static final BitSet FOLLOW_ASSIGN_EXPR_in_assignmentExpr17190 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_assignedVarRef_in_assignmentExpr17194 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0, 1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_assignmentExpr17198 = new BitSet(new long[]{8L});
  /**
   * Walks an assignment subtree: a target variable and the value to assign.
   */
  public final Expression assignmentExpr() throws RecognitionException {
    XQueryAST t_in_assignmentExpr = null;
    assignedVarRef_return ref = null;
    exprSingle_return value = null;
    Expression assignedExpr = null;
    try {
      t_in_assignmentExpr = (XQueryAST)match(input,245,FOLLOW_ASSIGN_EXPR_in_assignmentExpr17190);
      // Token 2 is ANTLR's DOWN marker, which enters the children of the node just matched. The
      // matching token 3 further down is UP, which leaves them.
      match(input, 2, null);
      pushFollow(FOLLOW_assignedVarRef_in_assignmentExpr17194);
      ref=assignedVarRef();

      state._fsp--;
      pushFollow(FOLLOW_exprSingle_in_assignmentExpr17198);
      value=exprSingle();

      state._fsp--;
      match(input, 3, null);
      QNameToken varName = (ref != null ? ((assignedVarRef_return) ref).result : null);
      // The name is looked up in the current scope, including enclosing scopes' variables as far
      // as getVariable resolves them.
      Variable var = currentContext().getVariable(varName);
      // An unknown or non-assignable variable is reported as recoverable, and a placeholder error
      // expression is returned so the walk can continue. Only a valid assignment gets a
      // SetExpression with a source location.
      if (var == null) {
        reportRecoverableError((ref != null ? ((XQueryAST) ref.start) : (XQueryAST)null),
          XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(createLocation((ref != null ? ((XQueryAST) ref.start) : (XQueryAST)null)), new Object[] {varName.serialize()}));
        assignedExpr = createCompileErrorExpression();
      }
      else if (!var.isAssignable()) {
        reportRecoverableError((ref != null ? ((XQueryAST) ref.start) : (XQueryAST)null),
                               XQueryStaticException.SXST0007.create(createLocation((ref != null ? ((XQueryAST) ref.start) : (XQueryAST)null)),
                               new Object[] {varName.serialize()}));
        assignedExpr = createCompileErrorExpression();
      }
      else {
        assignedExpr = new SetExpression(currentContext(), var, (value != null ? ((exprSingle_return) value).result : null));
        setExprAndLoc(t_in_assignmentExpr, assignedExpr);
      }

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return assignedExpr;
  }
  public static final BitSet FOLLOW_WHILE_EXPR_in_whileExpr17225 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_exprSingle_in_whileExpr17229 = new BitSet(new long[]{0, 0, 0, 1152921504606846976L});
  public static final BitSet FOLLOW_blockExpr_in_whileExpr17233 = new BitSet(new long[]{8L});
  /**
   * Walks a while subtree made of a condition expression followed by a block.
   */
  public final Expression whileExpr() throws RecognitionException {
    XQueryAST t_in_while_specifier = null;
    exprSingle_return cond = null;
    blockExpr_return body = null;
    WhileExpression expr = null;
    try {
      t_in_while_specifier = (XQueryAST)match(input,374,FOLLOW_WHILE_EXPR_in_whileExpr17225);
      match(input, 2, null);
      pushFollow(FOLLOW_exprSingle_in_whileExpr17229);
      cond=exprSingle();

      state._fsp--;
      pushFollow(FOLLOW_blockExpr_in_whileExpr17233);
      body=blockExpr();

      state._fsp--;
      match(input, 3, null);
      // The condition and the body are null only if their sub-rules failed to produce a result.
      expr = new WhileExpression(currentContext(), (cond != null ? ((exprSingle_return) cond).result : null), (body != null ? ((blockExpr_return) body).result : null));
      setExprAndLoc(t_in_while_specifier, expr);

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return expr;
  }
  public static final BitSet FOLLOW_EXIT_EXPR_in_exitExpr17260 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_exprSingle_in_exitExpr17264 = new BitSet(new long[]{8L});
  /**
   * Walks an exit subtree whose single child is the value to exit with.
   */
  public final Expression exitExpr() throws RecognitionException {
    XQueryAST t_in_exitExpr = null;
    exprSingle_return value = null;
    ExitExpression expr = null;
    try {
      t_in_exitExpr = (XQueryAST)match(input,295,FOLLOW_EXIT_EXPR_in_exitExpr17260);
      match(input, 2, null);
      pushFollow(FOLLOW_exprSingle_in_exitExpr17264);
      value=exprSingle();

      state._fsp--;
      match(input, 3, null);
      expr = new ExitExpression(currentContext(), (value != null ? ((exprSingle_return) value).result : null));
      setExprAndLoc(t_in_exitExpr, expr);

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return expr;
  }
  public static final BitSet FOLLOW_EVAL_EXPR_in_evalExpr17298 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_usingBinding_in_evalExpr17300 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19701427316722760L, 0, 0, 0, 74835510165504L, 0, 1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_evalExpr17306 = new BitSet(new long[]{8L, 0, 0, 2048L});
  public static final BitSet FOLLOW_XQUERYX_in_evalExpr17311 = new BitSet(new long[]{8L});
  /**
   * Walks an eval subtree: using bindings, then the query expression, then the optional media type
   * marker.
   */
  public final Expression evalExpr() throws RecognitionException {
    XQueryAST t_in_mediatype = null;
    XQueryAST t_in_evalExpr = null;
    exprSingle_return xquery_value = null;
    EvalExpression expr = null;
    List<EvalExpression.Binding> bindings = new ArrayList<>();
    try {
      t_in_evalExpr = (XQueryAST)match(input,297,FOLLOW_EVAL_EXPR_in_evalExpr17298);
      match(input, 2, null);
      // Zero or more USING_BINDING subtrees, each appended to bindings. The loop stops at the
      // first other token.
      loop225:
      do {
        int alt225=2;
        int LA225_0 = input.LA(1);
        if (LA225_0 == 367) {
          alt225=1;
        }

        switch (alt225) {
          case 1:
            pushFollow(FOLLOW_usingBinding_in_evalExpr17300);
            usingBinding(bindings);
            state._fsp--;
            break;
          default:
            break loop225;
        }
      } while (true);

      pushFollow(FOLLOW_exprSingle_in_evalExpr17306);
      xquery_value=exprSingle();

      state._fsp--;
      // The optional XQUERYX marker after the query expression selects the media type. Without it
      // the evaluated text is treated as application/xquery.
      int alt226=2;
      int LA226_0 = input.LA(1);
      if (LA226_0 == 203) {
        alt226=1;
      }
      switch (alt226) {
        case 1:
          t_in_mediatype = (XQueryAST)match(input,203,FOLLOW_XQUERYX_in_evalExpr17311);
          break;
      }
      match(input, 3, null);
      MediaType.Base mt = (t_in_mediatype == null) ? MediaType.Base.APPLICATION_XQUERY : MediaType.Base.APPLICATION_XQUERYX;
      expr = new EvalExpression(currentContext(), (xquery_value != null ? ((exprSingle_return) xquery_value).result : null), mt, bindings);
      setExprAndLoc(t_in_evalExpr, expr);

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return expr;
  }
  /**
   * Walks one using binding and appends it to b. The caller owns the list.
   */
  public final void usingBinding(List<EvalExpression.Binding> b) throws RecognitionException {
    assignedVarRef_return externalVarRef = null;
    QNameToken ref = null;
    exprSingle_return xquery_value = null;

    Expression t_in_externalVarRef = null;
    Expression expr = null;
    try {
        // Both alternatives start with a USING_BINDING subtree; the seventh token tells an explicit
        // value expression apart from a bare variable reference.
        int cnt224;
        if (input.LA(1) != 367) {
            throw new NoViableAltException("", 197, 0, input);
        }
        if (input.LA(2) != 2) {
            // Each failed check marks the stream and consumes the tokens already matched, so the
            // exception reports the offending token. The finally block then rewinds, so recovery
            // starts from where prediction began.
            int nvaeMark = input.mark();
            try {
                input.consume();
                throw new NoViableAltException("", 197, 1, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        if (input.LA(3) != 370) {
            int nvaeMark = input.mark();
            try {
                for (int nvaeConsume = 0; nvaeConsume < 2; nvaeConsume++) {
                    input.consume();
                }
                throw new NoViableAltException("", 197, 2, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        if (input.LA(4) != 2) {
            int nvaeMark = input.mark();
            try {
                for (int nvaeConsume = 0; nvaeConsume < 3; nvaeConsume++) {
                    input.consume();
                }
                throw new NoViableAltException("", 197, 3, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        if (input.LA(5) != 145) {
            int nvaeMark = input.mark();
            try {
                for (int nvaeConsume = 0; nvaeConsume < 4; nvaeConsume++) {
                    input.consume();
                }
                throw new NoViableAltException("", 197, 4, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        if (input.LA(6) != 3) {
            int nvaeMark = input.mark();
            try {
                for (int nvaeConsume = 0; nvaeConsume < 5; nvaeConsume++) {
                    input.consume();
                }
                throw new NoViableAltException("", 197, 5, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        int LA224_6 = input.LA(7);
        // Both alternatives share the same first six tokens: the USING_BINDING node, DOWN, a
        // nested subtree with one child, and its UP. Only the seventh token differs. A token that
        // can start an expression selects alternative 1, a variable name with an explicit value.
        // UP selects alternative 2, a bare variable reference.
        if (LA224_6 >= 4 && LA224_6 <= 5 || LA224_6 == 10 || LA224_6 == 28 || LA224_6 == 39 || LA224_6 >= 45 && LA224_6 <= 46 || LA224_6 == 54
                || LA224_6 >= 72 && LA224_6 <= 73 || LA224_6 == 93 || LA224_6 == 135 || LA224_6 >= 138 && LA224_6 <= 139 || LA224_6 == 164
                || LA224_6 == 173 || LA224_6 >= 239 && LA224_6 <= 242 || LA224_6 == 245 || LA224_6 == 250 || LA224_6 == 252
                || LA224_6 >= 256 && LA224_6 <= 257 || LA224_6 >= 263 && LA224_6 <= 266 || LA224_6 == 268 || LA224_6 >= 270 && LA224_6 <= 271
                || LA224_6 == 273 || LA224_6 >= 285 && LA224_6 <= 286 || LA224_6 == 288 || LA224_6 == 291 || LA224_6 >= 294 && LA224_6 <= 295
                || LA224_6 >= 297 && LA224_6 <= 299 || LA224_6 == 302 || LA224_6 == 304 || LA224_6 >= 306 && LA224_6 <= 307 || LA224_6 == 310
                || LA224_6 == 317 || LA224_6 == 323 || LA224_6 == 326 || LA224_6 >= 330 && LA224_6 <= 331 || LA224_6 == 339
                || LA224_6 >= 342 && LA224_6 <= 343 || LA224_6 >= 355 && LA224_6 <= 356 || LA224_6 == 358 || LA224_6 >= 361 && LA224_6 <= 366
                || LA224_6 == 368 || LA224_6 == 370 || LA224_6 == 374 || LA224_6 == 612 || LA224_6 == 618 || LA224_6 == 622 || LA224_6 == 710
                || LA224_6 >= 712 && LA224_6 <= 714 || LA224_6 == 716 || LA224_6 == 732 || LA224_6 >= 738 && LA224_6 <= 739 || LA224_6 == 746
                || LA224_6 == 754) {
        cnt224=1;
        }
        else {
        if (LA224_6 != 3) {
            int nvaeMark = input.mark();
            try {
                for (int nvaeConsume = 0; nvaeConsume < 6; nvaeConsume++) {
                    input.consume();
                }
                throw new NoViableAltException("", 197, 6, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        cnt224=2;
        }
    switch (cnt224) {
        case 1:
          match(input,367,FOLLOW_USING_BINDING_in_usingBinding17348);
          match(input, 2, null);
          pushFollow(FOLLOW_assignedVarRef_in_usingBinding17364);
          externalVarRef=assignedVarRef();
          state._fsp--;
          pushFollow(FOLLOW_exprSingle_in_usingBinding17368);
          xquery_value=exprSingle();
          state._fsp--;
          ref = externalVarRef != null ? ((assignedVarRef_return)externalVarRef).result : null;
		  expr = xquery_value != null ? ((exprSingle_return)xquery_value).result : null;
          match(input, 3, null);
          break;
      // The bare reference is both the name and the value, so the variable keeps its current value
      // in the evaluated query. This relies on varRefExpr returning a VariableRef.
      case 2:
          match(input,367,FOLLOW_USING_BINDING_in_usingBinding17398);
          match(input, 2, null);
          pushFollow(FOLLOW_varRefExpr_in_usingBinding17412);
          t_in_externalVarRef=varRefExpr();
          state._fsp--;
          ref = ((VariableRef)t_in_externalVarRef).getVariableName();
          expr = (Expression)t_in_externalVarRef;
           match(input, 3, null);
          break;
    }
    // Bindings are appended in source order. If a RecognitionException occurs, nothing is added
    // for this clause.
    b.add(new EvalExpression.Binding(ref, expr));
    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return ;
  }
  public static final BitSet FOLLOW_TRY_CATCH_EXPR_in_tryCatchExpr17477 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_expr_in_tryCatchExpr17493 = new BitSet(new long[]{0, 0, 0, 0, 8L});
  public static final BitSet FOLLOW_catchClause_in_tryCatchExpr17513 = new BitSet(new long[]{8L, 0, 0, 0, 8L});
  /**
   * Walks a try/catch subtree: an optional try body, then one or more catch clauses.
   */
  public final Expression tryCatchExpr() throws RecognitionException {
    XQueryAST t_in_tryCatchExpr = null;
    List<TryCatchImplementationDetails.CatchClause> catchClauses = new ArrayList(4);
    // Captured before the try body is walked, so only static errors raised inside this try/catch
    // count when deciding containsStaticErrors below.
    int errorCountBefore = m_result.getErrorCount();
    // One variable per catch clause variable kind, in the order of Kind.VALUES.
    List<CatchClauseVariable> catchVariables = new ArrayList(CatchClauseVariable.Kind.VALUES.length);
    boolean script = (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION);
    catchClause_return catchClause1 = null;
    Expression expr = null;
    Expression expr1 = null;
    Expression tryBlock;
    try {
      t_in_tryCatchExpr = (XQueryAST)match(input,363,FOLLOW_TRY_CATCH_EXPR_in_tryCatchExpr17477);
      match(input, 2, null);
      int alt227=2;
      int LA227_0 = input.LA(1);
      if (LA227_0 == 246 || LA227_0 == 296) {
        alt227=1;
      }
      switch (alt227) {
        case 1:
          pushFollow(FOLLOW_expr_in_tryCatchExpr17493);
          expr1=expr();

          state._fsp--;
          break;
      }
      // An absent try body compiles as the empty sequence.
      tryBlock = 
      (expr1 == null)
      ? CompilerTools.generateEmptySeqExpr(currentContext())
      : expr1;
      // The try body was walked before this push, so catch variables are visible only in the catch
      // clauses, which are walked inside this scope.
      pushContext();
      // Every kind of catch clause variable is in scope in all catch clauses.
      for(CatchClauseVariable.Kind k : CatchClauseVariable.Kind.VALUES) {
        CatchClauseVariable cv = new CatchClauseVariable(currentContext(), k);
        catchVariables.add(cv);
        addVariable(currentContext(), cv, t_in_tryCatchExpr);
      }
      int cnt228=0;
      loop228:
      do {
        int alt228=2;
        int LA228_0 = input.LA(1);
        if (LA228_0 == 259) {
          alt228=1;
        }

        switch (alt228) {
          case 1:
            pushFollow(FOLLOW_catchClause_in_tryCatchExpr17513);
            catchClause1=catchClause();

            state._fsp--;
            catchClauses.add(new TryCatchImplementationDetails.CatchClause((catchClause1 != null ? ((catchClause_return) catchClause1).tests : null),
                                                                            (catchClause1 != null ? ((catchClause_return) catchClause1).expr : null)));
            break;
          default:
            // At least one catch clause is required. Zero clauses raise EarlyExitException.
            if (cnt228 >= 1) break loop228;
            EarlyExitException eee228 =
                new EarlyExitException(199, input);
            throw eee228;
        }
        cnt228++;
      } while (true);

      // This must balance pushContext above. The catch clause bodies are compiled by this point,
      // so the catch variables leave scope here.
      popContext();
      match(input, 3, null);
      try { 
        // Under the scripting profile the try/catch stays a single expression. Otherwise it is
        // compiled into a routine, which is registered with both the result and the operator
        // manager and called with the returned arguments.
        if (script)
          expr = new TryCatchExpression(currentContext(), tryBlock, catchClauses, catchVariables);
        else {
          int errorCount = m_result.getErrorCount();
          boolean containsStaticErrors = (errorCount > errorCountBefore);
          Pair result = createTryCatchRoutine(tryBlock,
                                                     catchClauses,
                                                     catchVariables,
                                                     containsStaticErrors,
                                                     createLocation(t_in_tryCatchExpr)); 
          Routine routine = (Routine)result.first();
          List args = (List) result.second();
          m_result.addFunction(routine);
          m_origCtx.getOperatorManager().addOperator(routine);                                            
          expr = new FirstOrderExpression(currentContext(), routine, args);
        }
        setExprAndLoc(t_in_tryCatchExpr, expr);
      }
      catch (XQueryException e) {
        reportRecoverableError(t_in_tryCatchExpr, e);
        expr = createCompileErrorExpression(expr1);        
      }

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return expr;
  }
  /**
   * Result of catchClause: the error name tests it matches and the expression it evaluates.
   */
  public static class catchClause_return extends TreeRuleReturnScope {
    public List<NameTest> tests;
    public Expression expr;
  };
  public static final BitSet FOLLOW_CATCH_CLAUSE_in_catchClause17556 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_catchErrorList_in_catchClause17572 = new BitSet(new long[]{8L, 0, 0, 18014398509481984L, 1099511627776L});
  public static final BitSet FOLLOW_expr_in_catchClause17588 = new BitSet(new long[]{8L});
  /**
   * Walks one catch clause: its error list and an optional body.
   */
  public final catchClause_return catchClause() throws RecognitionException {
    catchClause_return retval = new catchClause_return();
    // The start token is recorded so callers can locate the clause in diagnostics.
    retval.start = input.LT(1);
    List<NameTest> tests;
    Expression filter = null;
    try {
      match(input,259,FOLLOW_CATCH_CLAUSE_in_catchClause17556);
      match(input, 2, null);
      pushFollow(FOLLOW_catchErrorList_in_catchClause17572);
      tests=catchErrorList();
      state._fsp--;
      int alt229=2;
      int LA229_0 = input.LA(1);
      if (LA229_0 == 246 || LA229_0 == 296) {
        alt229=1;
      }
      switch (alt229) {
        case 1:
          pushFollow(FOLLOW_expr_in_catchClause17588);
          filter=expr();

          state._fsp--;
          break;
      }
      match(input, 3, null);
      // When the catch body is absent, the clause evaluates to the empty sequence, so the
      // try/catch always has an expression to return.
      retval.tests = tests;
      retval.expr = (filter == null)
      ? CompilerTools.generateEmptySeqExpr(currentContext())
      : filter;

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return retval;
  }
}
