/*
 * Represents a nested-loop join of two for/let variables under a join condition, with a return
 * expression evaluated for matching pairs. Join kind and blocked-input mode go to the
 * JoinExpression superclass together with NL_IMPL. Copying duplicates both variables and rebinds
 * the condition and the return expression to the copies. Code generation builds the left and right
 * sequence iterators and hands them, with the condition, to the superclass's nested-loop builder.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class NLJoinExpression extends JoinExpression {

  /** Join condition. */
  private Expression m_joinCondition;

  /**
   * The join condition is stored without a null check; the variables, return expression and modes
   * are handled by the superclass constructor.
   */
  public NLJoinExpression(Context ctx,
      ForLetVariable left,
      ForLetVariable right,
      Expression joincond,
      Expression ret,
      byte kind, byte blockedInputMode) {
    // TODO: Consider non-blocking algorithms.
    super(ctx, left, right, ret, kind, NL_IMPL, blockedInputMode);
    m_joinCondition = joincond;
  }

  public Expression getJoinCondition() {
    return m_joinCondition;
  }

  @Override
  public List<Expression> getSecondOrderFunctions() {
    // Lists the right variable's sequence and the join condition; the left sequence and the return
    // expression are not included.
    List<Expression> exprs = new ArrayList<Expression>(2);
    exprs.add(m_right.getSequence());
    exprs.add(m_joinCondition);
    return exprs;
  }

  @Override
  protected Expression copyImpl(Substitution substitution) {
    // A new Substitution, seeded with all the caller's entries, keeps the caller's map unchanged
    // while old variables are mapped to their copies.
    Substitution s = new Substitution();
    s.putAll(substitution);

    // The variables are copied with the outer substitution only, while the condition and the
    // return expression use the extended one. As a result, their references point at the copied
    // variables.
    ForLetVariable left = (ForLetVariable) m_left.fullCopy(substitution);
    s.put(m_left, left);

    ForLetVariable right = (ForLetVariable) m_right.fullCopy(substitution);
    s.put(m_right, right);

    Expression joincond = m_joinCondition.copy(s);
    Expression ret = m_return.copy(s);

    return new NLJoinExpression(m_ctx, left, right, joincond, ret, m_kind, m_blockedInputMode);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) {
    // TODO: Type checks.
    throw new UnsupportedOperationException();
  }

  @Override
  public List<Expression> getChildren() {
    // Order: left sequence, right sequence, join condition, return expression.
    List<Expression> children = new ArrayList<Expression>(4);
    children.add(m_left.getSequence());
    children.add(m_right.getSequence());
    children.add(m_joinCondition);
    children.add(m_return);
    return children;
  }

  @Override
  public void replaceChild(Expression oldChild, Expression newChild) {
    // The superclass replacement runs first, and the join condition is then checked by identity.
    super.replaceChild(oldChild, newChild);
    if (m_joinCondition == oldChild) {
      m_joinCondition = newChild;
    }
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    // Allocate all iterators in main method.
    TokenIterator leftIter = m_left.getSequence().codeGenCommonImpl(cgd);
    TokenIterator rightIter= m_right.getSequence().codeGenCommonImpl(cgd);
    // Both sequence iterators exist before the nested-loop iterator is built around them and the
    // condition.
    return codeGenNestedLoop(cgd, leftIter, rightIter, m_joinCondition);
  }

  @Override
  public void toString(StringBuilder sb, int level, boolean showTypes) {
    // Prints the join kind tagged "nl", then each variable with its sequence, followed by the
    // "on:" condition and the "return:" expression, each nested one level deeper.
    String kind = GeneralFLWGDORExpression.JoinClause.JoinKind.toString(m_kind);
    sb.append(StringTools.indent(level)).append("join(").append(kind).append(",nl)\n");
    sb.append(StringTools.indent(level));
    m_left.toString(sb, showTypes);

    sb.append(":\n");
    m_left.getSequence().toString(sb, level + 1, showTypes);
    
    sb.append("\n");
    sb.append(StringTools.indent(level));
    
    m_right.toString(sb, showTypes);
    sb.append(":\n");
    m_right.getSequence().toString(sb, level + 1, showTypes);
    
    sb.append("\n");
    sb.append(StringTools.indent(level)).append("on:\n");
    m_joinCondition.toString(sb, level + 1, showTypes);
    
    sb.append('\n');
    sb.append(StringTools.indent(level)).append("return:\n");    
    m_return.toString(sb, level + 1, showTypes);
    sb.append('\n');
  }
}
