package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * The partition of a group by clause: for each group, the sequence of tuples of the values that
 * the non-grouping variables had in the members of the group. Field i of a tuple holds the value
 * of input expression i.
 */
public final class PartitionVariable extends Variable {
  private final List<Expression> m_inputs;

  public PartitionVariable(Context ctx, QNameToken name, List<Expression> inputs) {
    super(ctx, name, PARTITION);
    // The list is kept as passed. getInputExpressions hands it out live, and copyExpressions
    // replaces its elements in place, so a caller sharing the list sees the copies.
    m_inputs = inputs;
  }

  public PartitionVariable(Context ctx, List<Expression> inputs) {
    // Without a name, a fresh partition variable name is generated.
    this(ctx, CompilerTools.newVariableName(PARTITION), inputs);
  }

  /**
   * @return the live list of input expressions
   */
  public List<Expression> getInputExpressions() {
    return m_inputs;
  }

  /**
   * Replaces each input expression by its copy under the given substitution.
   */
  public void copyExpressions(Substitution subst) {
    for (int i = 0; i < m_inputs.size(); i++)
      m_inputs.set(i, m_inputs.get(i).copy(subst));
  }

  @Override
  protected Variable fullCopyImpl(Substitution s) {
    // The copy gets its own list first, so copyExpressions does not overwrite the inputs of this
    // variable.
    PartitionVariable copy = new PartitionVariable(m_ctx, new ArrayList<Expression>(m_inputs));
    copy.copyExpressions(s);
    return copy;
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    // Always any tuples, whatever the inputs; the field order follows m_inputs.
    return XQueryType.ANYTUPLE_STAR;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    for (Expression e : m_inputs)
      e.typeCheck(structural, optimistic);
    return returnTypeNoCache(optimistic);
  }

  @Override
  public void toString(StringBuilder sb, boolean dumpOriginalName) {
    super.toString(sb, dumpOriginalName);
    sb.append("(partition of ");
    // The separator is empty before the first input, so "a, b" has no leading comma.
    String sep = "";
    for (Expression e : m_inputs) {
      sb.append(sep);
      sep = ", ";
      e.toString(sb, 0, true);
    }
    sb.append(')');
  }

  @Override
  public void accept(ExpressionVisitor v) {
    v.visitPartitionVariable(this);
  }
}
