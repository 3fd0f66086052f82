/*
 * Base for join nodes that bind a left and a right for-let variable and evaluate a return
 * expression for each result. Static typing derives the result cardinality from the join kind and
 * the quantifiers of the two input sequences, while the update type and category come from the
 * return expression. Subclasses generate code through three helpers: nested-loop, index over key
 * pairs, and parameter passing, each built on already generated left and right iterators. Code
 * generation keeps one pattern throughout: after a sub-expression is generated, the variable's
 * current runtime variables are captured and then reset and recreated, so each generated part
 * binds its own set.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.join.BlockedInputJoinIterator;
import oracle.xml.xquery.runtime.join.IndexJoinIterator;
import oracle.xml.xquery.runtime.join.IndexSemiJoinIterator;
import oracle.xml.xquery.runtime.join.NestedLoopJoinIterator;
import oracle.xml.xquery.runtime.join.NestedLoopSemiJoinIterator;
import oracle.xml.xquery.runtime.join.ParamPassingJoinIterator;
import oracle.xml.xquery.runtime.join.PluggableJoinIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * <p>Base class for all join expressions.
 * </p>
**/
public abstract class JoinExpression extends SecondOrderExpression {
  protected JoinExpression(Context ctx, ForLetVariable left, ForLetVariable right, Expression ret,
                           byte kind, byte impl, byte blockedInputMode) {
    super(ctx, JOIN);
    m_left = left;
    m_right = right;
    m_return = ret;
    m_kind = kind;
    m_impl = impl;
    m_blockedInputMode = blockedInputMode;
    // By default the left input is the outer side; the flag is passed as the last argument to
    // NestedLoopJoinIterator and IndexJoinIterator.
    setLeftIsOutside(true);
  }

  public ForLetVariable getLeftVariable() {
    return m_left;
  }

  public void setLeftVariable(ForLetVariable var) {
    m_left = var;
  }

  public ForLetVariable getRightVariable() {
    return m_right;
  }

  public void setRightVariable(ForLetVariable var) {
    m_right = var;
  }

  public Expression getReturn() {
    return m_return;
  }

  public void setReturn(Expression ret) {
    m_return = ret;
  }

  public byte getKind() {
    return m_kind;
  }

  public void setKind(byte kind) {
    m_kind = kind;
  }

  public byte getImpl() {
    return m_impl;
  }

  @Override
  public List<Variable> getSecondOrderVariables() {
    // The list order is fixed, with left first and right second.
    List<Variable> vars = new ArrayList<Variable>(2);
    vars.add(m_left);
    vars.add(m_right);
    return vars;
  }

  @Override
  public void replaceChild(Expression o, Expression nw) {
    // The three checks are independent, so a node shared by several positions is replaced in each
    // of them; matching is by identity.
    if (m_left.getSequence() == o) {
      m_left.setSequence(nw);
    }
    if (m_right.getSequence() == o) {
      m_right.setSequence(nw);
    }
    if (m_return == o) {
      setReturn(nw);
    }
  }

  @Override
  public void accept(ExpressionVisitor v) {
    v.visitJoinExpression(this);
  }

  @Override
  public final XQueryType returnTypeNoCache(boolean structural) {
    int quantifier = m_left.getSequence().returnType(structural).quantifier();
    // For semi and anti-semi joins the right quantifier is never read, and the left one is
    // combined with QUANT_QUES since any left item may be dropped.
    if (m_kind == GeneralFLWGDORExpression.JoinClause.SEMI_JOIN || m_kind == GeneralFLWGDORExpression.JoinClause.ANTI_SEMI_JOIN) {
      // semi joins only depend on the left input
      quantifier = XQueryType.quantifierProduct(quantifier, XQueryType.QUANT_QUES);
    } else {
      int rquant = m_right.getSequence().returnType(structural).quantifier();
      switch (m_kind) {
        case GeneralFLWGDORExpression.JoinClause.INNER_JOIN:
          // An inner join takes the product of both input quantifiers and then makes it optional
          // with QUANT_QUES, because a pairing may find no match.
          quantifier = XQueryType.quantifierProduct(XQueryType.quantifierProduct(quantifier, rquant), XQueryType.QUANT_QUES);
          break;
        case GeneralFLWGDORExpression.JoinClause.LEFT_OUTER_JOIN:
          // A left outer join first intersects the right quantifier with QUANT_PLUS and only then
          // takes the product with the left quantifier.
          quantifier = XQueryType.quantifierProduct(quantifier, XQueryType.quantifierIntersect(XQueryType.QUANT_PLUS, rquant));
          break;
        default:
          // Any kind other than the four listed is rejected, with the numeric kind as the message.
          throw new IllegalArgumentException(String.valueOf(m_kind));
      }
    }
    // The item type comes from the return expression, with the computed quantifier applied to it.
    return XQueryType.of(m_return.returnType(structural), quantifier);
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    // This node has no category check of its own; its category is reported through
    // getCategoryNoCache, which defers to the return expression.
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the update type of the return expression.
   */
  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    return m_return.getUpdateType();
  }

  @Override
  protected ExpressionCategory getCategoryNoCache() {
    return m_return.getCategory();
  }

  @SuppressWarnings("fallthrough")
  protected final PluggableJoinIterator codeGenNestedLoop(CodeGenData cd, TokenIterator left, TokenIterator right,
                                                          Expression expr) throws XQueryException {
    Context ctx = cd.getContext();
    // The join condition is generated first, while the current left and right runtime variables
    // are in place; both sets are then captured and replaced, so the condition and the return
    // expression bind different runtime variables.
    TokenIterator sequence = expr.codeGenCommonImpl(cd);
    RTVariable[] leftVariables = m_left.getRTVariables(cd);
    m_left.resetRTVariables(cd);
    m_left.createRTVariables(cd);
    RTVariable[] rightVariables = m_right.getRTVariables(cd);
    m_right.resetRTVariables(cd);
    m_right.createRTVariables(cd);
    // Through fall-through, backwards ends up true for left outer and anti-semi joins and false
    // for inner and semi joins.
    boolean backwards = false;
    // Construct return part
    TokenIterator ret = m_return.codeGenCommonImpl(cd);
    // After the return expression is generated, the left slots it used are captured and replaced
    // again, so the iterator gets separate left sets for the condition and for the return.
    RTVariable[] variablesAfter = m_left.getRTVariables(cd);
    m_left.resetRTVariables(cd);
    m_left.createRTVariables(cd);
    PluggableJoinIterator nlJoin;
    switch (m_kind) {
      case GeneralFLWGDORExpression.JoinClause.LEFT_OUTER_JOIN:
        backwards = true;
        // fall through
      case GeneralFLWGDORExpression.JoinClause.INNER_JOIN: {
        // Only inner and left outer joins capture a third right set for the return; the semi-join
        // iterators take no such argument.
        RTVariable[] rightVariablesAfter = m_right.getRTVariables(cd);
        m_right.resetRTVariables(cd);
        m_right.createRTVariables(cd);
        nlJoin = new NestedLoopJoinIterator(ctx, m_ctx, left, right, sequence, leftVariables, rightVariables,
                                            ret, variablesAfter, rightVariablesAfter, backwards, false,
                                            m_leftIsOutside);
        nlJoin.setName(cd.newName("NLJoin"));
        break;
      }
      case GeneralFLWGDORExpression.JoinClause.ANTI_SEMI_JOIN:
        backwards = true;
        // fall through
      case GeneralFLWGDORExpression.JoinClause.SEMI_JOIN:
        nlJoin = new NestedLoopSemiJoinIterator(ctx, m_ctx, left, right, sequence, leftVariables, rightVariables,
                                                ret, variablesAfter, backwards);
        nlJoin.setName(cd.newName("NLSemiJoin"));
        break;
      default:
        throw new IllegalArgumentException(GeneralFLWGDORExpression.JoinClause.JoinKind.toString(m_kind));
    }
    nlJoin.setSourceLocation(getSourceLocation());
    return wrapBlock(nlJoin);
  }

  private PluggableJoinIterator wrapBlock(PluggableJoinIterator nlJoin) {
    // A mode of 0 leaves the iterator unwrapped; any other value wraps it, and the final flag is
    // true only for inner joins.
    return m_blockedInputMode == 0 ? nlJoin
           : new BlockedInputJoinIterator(nlJoin, m_blockedInputMode, (m_kind == GeneralFLWGDORExpression.JoinClause.INNER_JOIN));
  }

  @SuppressWarnings("fallthrough")
  protected final PluggableJoinIterator codeGenIndex(CodeGenData cd, TokenIterator left, TokenIterator right,
                                                     List pairs) throws XQueryException {
    Context ctx = cd.getContext();

    // Each pair contributes one left key and one right key, each generated against its own left or
    // right runtime variables, which are then recreated for the next pair; with two pairs all four
    // arrays have length 2, and an empty pairs list gives zero-length arrays.
    int pairCount = pairs.size();
    TokenIterator[] letExprLeft = new TokenIterator[pairCount];
    RTVariable[][] letVariablesLeft = new RTVariable[pairCount][];
    TokenIterator[] letExprRight = new TokenIterator[pairCount];
    RTVariable[][] letVariablesRight = new RTVariable[pairCount][];

    for (int i = 0; i < pairCount; ++i) {
      IndexJoinExpression.IndexJoinPair pair = (IndexJoinExpression.IndexJoinPair)pairs.get(i);
      letExprLeft[i] = pair.m_left.codeGenCommonImpl(cd);
      letVariablesLeft[i] = m_left.getRTVariables(cd);
      m_left.resetRTVariables(cd);
      m_left.createRTVariables(cd);

      letExprRight[i] = pair.m_right.codeGenCommonImpl(cd);
      letVariablesRight[i] = m_right.getRTVariables(cd);
      m_right.resetRTVariables(cd);
      m_right.createRTVariables(cd);
    }

    boolean backwards = false;
    // Construct return part
    TokenIterator ret = m_return.codeGenCommonImpl(cd);
    RTVariable[] returnVariables = m_left.getRTVariables(cd);
    m_left.resetRTVariables(cd);
    m_left.createRTVariables(cd);
    PluggableJoinIterator indexJoin;
    switch (m_kind) {
      case GeneralFLWGDORExpression.JoinClause.LEFT_OUTER_JOIN:
        backwards = true;
        // fall through
      case GeneralFLWGDORExpression.JoinClause.INNER_JOIN: {
        // As in the nested-loop helper, only the non-semi kinds capture a right set for the return
        // expression.
        RTVariable[] rightVariables = m_right.getRTVariables(cd);
        m_right.resetRTVariables(cd);
        m_right.createRTVariables(cd);
        indexJoin = new IndexJoinIterator(ctx, m_ctx, left, right, letExprLeft, letVariablesLeft,
                                          letExprRight, letVariablesRight, ret, returnVariables,
                                          rightVariables, backwards, false, m_leftIsOutside);
        indexJoin.setName(cd.newName("IndexJoin"));
        break;
      }
      case GeneralFLWGDORExpression.JoinClause.ANTI_SEMI_JOIN:
        backwards = true;
        // fall through
      case GeneralFLWGDORExpression.JoinClause.SEMI_JOIN:
        indexJoin = new IndexSemiJoinIterator(ctx, m_ctx, left, right, letExprLeft, letVariablesLeft,
                                              letExprRight, letVariablesRight, ret, returnVariables, backwards);
        indexJoin.setName(cd.newName("IndexSemiJoin"));
        break;
      default:
        throw new IllegalArgumentException(GeneralFLWGDORExpression.JoinClause.JoinKind.toString(m_kind));
    }
    indexJoin.setSourceLocation(getSourceLocation());
    // Of the three helpers, only the index variant registers its iterator with the query
    // terminator.
    ctx.getQueryTerminator().register(indexJoin);
    return wrapBlock(indexJoin);
  }

  protected final ParamPassingJoinIterator codeGenParameterPassing(CodeGenData cd, TokenIterator left, TokenIterator right,
                                                                   PluggableJoinIterator input, List params) throws XQueryException {
    Context ctx = cd.getContext();

    // For each parameter, its expression is generated once per clone against freshly created left
    // runtime variables; unlike the other helpers, the reset comes before generation and the
    // capture after. With two parameters of three and one clones, the outer arrays have length 2
    // and the inner ones lengths 3 and 1.
    int map_count = params.size();
    RTVariable[][][] letVariablesLeft = new RTVariable[map_count][][];

    TokenIterator[][] paramValueLeft = new TokenIterator[map_count][];
    RTVariable [][][] mainCloneRtVar = new RTVariable[map_count][][];

    for (int i = 0; i < map_count; ++i) {

      GeneralFLWGDORExpression.JoinClause.Parameter param =
        (GeneralFLWGDORExpression.JoinClause.Parameter) params.get(i);
      Expression expr = param.m_parameter;
      List clones = param.m_clones;
      int clone_count = clones.size();

      RTVariable[][] letVariablesLeftInner = new RTVariable[clone_count][];
      TokenIterator[] letExprLeftInner = new TokenIterator[clone_count];
      RTVariable [][] cloneRtVar = new RTVariable[clone_count][];

      for (int j = 0; j < clone_count; ++j) {
        // save the list clone references for each map expression
        ForLetVariable expr_image_var;
        expr_image_var = (ForLetVariable)clones.get(j);
        // The clone's runtime variables are stored at the same index j as the expression generated
        // for it, keeping the three inner arrays aligned.
        RTVariable[] expr_image_rt_vars = expr_image_var.getRTVariables(cd);
        cloneRtVar[j] = expr_image_rt_vars;

        // reinit the left RTVars
        m_left.resetRTVariables(cd);
        m_left.createRTVariables(cd);
        letExprLeftInner[j] = expr.codeGenCommonImpl(cd);
        letVariablesLeftInner[j] = m_left.getRTVariables(cd);
      }

      letVariablesLeft[i] = letVariablesLeftInner;
      paramValueLeft[i] = letExprLeftInner;

      mainCloneRtVar[i] = cloneRtVar;
    }

    // Unlike the other helpers, the result is not passed through wrapBlock; the given input
    // iterator is handed over as the last argument.
    ParamPassingJoinIterator nla =
      new ParamPassingJoinIterator(ctx, m_ctx, left, right, letVariablesLeft, paramValueLeft, mainCloneRtVar, input);
    nla.setName(cd.newName("ParameterPassing"));
    nla.setSourceLocation(getSourceLocation());
    return nla;
  }

  public byte getBlockedInputMode() {
    return m_blockedInputMode;
  }

  public void setLeftIsOutside(boolean leftIsOutside) {
    m_leftIsOutside = leftIsOutside;
  }

  protected ForLetVariable m_left;
  protected ForLetVariable m_right;
  protected Expression m_return;
  protected byte m_kind;
  protected byte m_impl;
  protected byte m_blockedInputMode;
  private boolean m_leftIsOutside;

  /**
   * Implementation codes stored in m_impl and exposed by getImpl; nothing in this class branches
   * on them.
   */
  public static final byte NL_IMPL = 0;
  public static final byte NL_CPP_IMPL = 1;
  public static final byte INDEX_IMPL = 2;
  public static final byte INDEX_CPP_IMPL = 3;
}
