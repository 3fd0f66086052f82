/*
 * Models a FLWR expression as an ordered list of for and let variables, a parallel list of
 * positional counters that holds null where there is none, an optional where and a return.
 * getChildren lists every binding sequence, then the where and the return. getSecondOrderFunctions
 * leaves out the first variable's sequence, so it keeps only the expressions that have at least
 * one of the clause's variables in scope. Copying with a substitution maps each variable to its
 * copy while the nested expressions are copied, then removes those mappings. The result type is
 * the return type, with its quantifier multiplied by each for variable's quantifier and by ? when
 * there is a where.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;

/**
 * A FLWR expression: a list of for and let variables, each for variable with an optional
 * positional variable, an optional where condition and a return expression. It is rewritten
 * into let, map and conditional expressions before code generation.
 */
public final class FLWRExpression extends SecondOrderExpression {
  private final List<ForLetVariable> m_variables;
  private final List<CountVariable> m_counters;
  private Expression m_where;
  private Expression m_return;

  public FLWRExpression(Context ctx, List<ForLetVariable> vars, Expression where, Expression ret) {
    // Passing null counters makes the other constructor fill in a list of nulls.
    this(ctx, vars, null, where, ret);
  }

  /**
   * @param counters the positional variables, parallel to vars; entries may be null
   */
  public FLWRExpression(Context ctx, List<ForLetVariable> vars, List<CountVariable> counters,
                        Expression where, Expression ret) {
    super(ctx, FLWR);
    m_variables = vars;
    // The nulls keep m_counters the same length as m_variables; later loops call m_counters.get(i)
    // for every variable index.
    if (counters == null) {
      counters = new ArrayList<CountVariable>(vars.size());
      for (int i = 0; i < vars.size(); i++)
        counters.add(null);
    }
    m_counters = counters;
    m_where = where;
    m_return = ret;
  }

  /**
   * @return the live list of variables
   */
  public List getFLWRVariables() {
    return m_variables;
  }

  /**
   * @return the live list of positional variables, parallel to the variables
   */
  public List getCounters() {
    return m_counters;
  }

  public Expression getWhere() {
    return m_where;
  }

  public void setWhere(Expression where) {
    m_where = where;
  }

  public Expression getReturn() {
    return m_return;
  }

  public void setReturn(Expression ret) {
    m_return = ret;
  }

  @Override
  public List<Variable> getSecondOrderVariables() {
    // Twice the variable count leaves room for one counter per variable. Null counters are
    // skipped, so the result has the variables first, then only the counters that exist.
    List<Variable> vars = new ArrayList<Variable>(m_variables.size() * 2);
    vars.addAll(m_variables);
    for (CountVariable c : m_counters) {
      if (c != null)
        vars.add(c);
    }
    return vars;
  }

  @Override
  public List<Expression> getSecondOrderFunctions() {
    List<Expression> functions = new ArrayList<Expression>(m_variables.size() + 1);
    // Starts at index 1: the first variable's sequence is evaluated before any of this clause's
    // variables is bound.
    for (int i = 1; i < m_variables.size(); i++)
      functions.add(m_variables.get(i).getSequence());
    if (m_where != null)
      functions.add(m_where);
    functions.add(m_return);
    return functions;
  }

  @Override
  public List<Expression> getChildren() {
    // The two extra slots are for the where and the return.
    List<Expression> children = new ArrayList<Expression>(m_variables.size() + 2);
    for (ForLetVariable v : m_variables)
      children.add(v.getSequence());
    if (m_where != null)
      children.add(m_where);
    children.add(m_return);
    return children;
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // Matching is by identity; every variable whose sequence is oldExpr gets newExpr.
    for (ForLetVariable v : m_variables) {
      if (v.getSequence() == oldExpr)
        v.setSequence(newExpr);
    }
    if (m_where == oldExpr)
      m_where = newExpr;
    if (m_return == oldExpr)
      m_return = newExpr;
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    List<ForLetVariable> vars = new ArrayList<ForLetVariable>(m_variables.size());
    List<CountVariable> counters = new ArrayList<CountVariable>(m_counters.size());
    for (int i = 0; i < m_variables.size(); i++) {
      ForLetVariable v = m_variables.get(i);
      // Each variable and its counter are registered in subst as soon as they are copied, so
      // everything copied afterwards with subst, including the where and the return, can map
      // references to the copy.
      ForLetVariable nv = (ForLetVariable)v.fullCopy(subst);
      subst.put(v, nv);
      vars.add(nv);
      // This read is guarded, so a counters list shorter than the variables yields a null counter
      // for the copy.
      CountVariable c = i < m_counters.size() ? m_counters.get(i) : null;
      CountVariable nc = null;
      if (c != null) {
        nc = (CountVariable)c.fullCopy(subst);
        subst.put(c, nc);
      }
      counters.add(nc);
    }
    Expression where = m_where != null ? m_where.copy(subst) : null;
    Expression ret = m_return.copy(subst);
    // The mappings are removed once this subtree is copied, so they do not apply to expressions
    // outside the FLWR that are later copied with the same subst.
    for (int i = 0; i < m_variables.size(); i++) {
      subst.remove(m_variables.get(i));
      if (m_counters.get(i) != null)
        subst.remove(m_counters.get(i));
    }
    return new FLWRExpression(m_ctx, vars, counters, where, ret);
  }

  private XQueryType computeType(XQueryType retType, boolean structural) {
    // An empty return type stays empty however many times the clause iterates.
    if (retType.isSubtypeOf(XQueryType.EMPTY_SEQ))
      return retType;
    // For example, return type xs:int with one for over a * sequence and a where gives one times *
    // = *, then ? times * = *, so xs:int*. A single for over a ? sequence with no where gives
    // xs:int?. Let variables leave the quantifier unchanged.
    int q = retType.quantifier();
    for (ForLetVariable v : m_variables) {
      if (v.getVariableKind() == Variable.FOR)
        q = XQueryType.quantifierProduct(v.getSequence().returnType(structural).quantifier(), q);
    }
    if (m_where != null)
      q = XQueryType.quantifierProduct(XQueryType.QUANT_QUES, q);
    return XQueryType.of(retType, q);
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return computeType(m_return.returnType(structural), structural);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    // Variables are checked in declaration order, each followed by its counter, before the where
    // and the return.
    for (int i = 0; i < m_variables.size(); i++) {
      m_variables.get(i).typeCheck(structural, optimistic);
      if (m_counters.get(i) != null)
        m_counters.get(i).typeCheck(structural, optimistic);
    }
    if (m_where != null)
      m_where.typeCheck(structural, optimistic);
    // The type comes from the return's typeCheck result rather than from returnType.
    return computeType(m_return.typeCheck(structural, optimistic), structural);
  }

  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    // Only the return decides the update type; the binding sequences and the where do not
    // contribute.
    return m_return.getUpdateType();
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitFLWRExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    String ind = StringTools.indent(indent);
    for (int i = 0; i < m_variables.size(); i++) {
      ForLetVariable v = m_variables.get(i);
      // Each variable prints as "for" or "let", with " at " and the counter when one exists, then
      // " in" or " :=", and its sequence on the next indent level.
      buf.append(ind).append(v.getVariableKind() == Variable.FOR ? "for " : "let ");
      v.toString(buf, omitSourceLocation);
      if (m_counters.get(i) != null) {
        buf.append(" at ");
        m_counters.get(i).toString(buf, omitSourceLocation);
      }
      buf.append(v.getVariableKind() == Variable.FOR ? " in\n" : " :=\n");
      v.getSequence().toString(buf, indent + 1, omitSourceLocation);
      buf.append('\n');
    }
    if (m_where != null) {
      buf.append(ind).append("where\n");
      m_where.toString(buf, indent + 1, omitSourceLocation);
      buf.append('\n');
    }
    buf.append(ind).append("return\n");
    m_return.toString(buf, indent + 1, omitSourceLocation);
  }
}
