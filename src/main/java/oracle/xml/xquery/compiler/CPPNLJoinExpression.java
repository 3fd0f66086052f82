/*
 * Represents a nested-loop join of two for/let variables matched by a single condition expression,
 * with a list of parameters whose clone variables are bound to the parameter expressions. Copying
 * extends a separate Substitution in the order left variable, parameters, right variable,
 * condition, return, so each part refers to the copies made before it. Free variables are the
 * union over all parts, minus the two join variables and the parameter clones. Code generation
 * feeds iterators for both sequences and a nested loop over the condition into
 * codeGenParameterPassing. Type checking is unsupported.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause.JoinKind;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause.Parameter;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class CPPNLJoinExpression extends JoinExpression {
  private List<Parameter>  m_parameters;
  private Expression       m_joinCondition;
  
  public CPPNLJoinExpression (Context ctx, ForLetVariable left, ForLetVariable right, List<Parameter> parameters, Expression condition, Expression returnExpr, byte kind) {
    super(ctx, left, right, returnExpr, kind, NL_CPP_IMPL, (byte) 0);
    m_parameters = parameters;
    m_joinCondition = condition;
    return;
  }
  
  public List getParameters () {
    return m_parameters;
  }
  
  public void setParameters (List<Parameter> parameters) {
    m_parameters = parameters;
    return;
  }

  
  public Expression getJoinCondition () {
    return m_joinCondition;
  }

  @Override
  public List<Expression> getSecondOrderFunctions () {
    // Only the right sequence and the condition are listed; the left sequence and the return are
    // not.
    List<Expression> children = new ArrayList<Expression>(2);
    children.add(m_right.getSequence());
    children.add(m_joinCondition);
    return children;
  }

  @Override
  public void getFreeVariables (Set<Variable> vars) {
    Set<Variable> freeVariables = vars;

    // Every part contributes first; the variables the join binds are removed afterwards.
    freeVariables.addAll(m_left.getSequence().getFreeVariables());
    freeVariables.addAll(m_right.getSequence().getFreeVariables());
    freeVariables.addAll(m_return.getFreeVariables());
    freeVariables.addAll(m_joinCondition.getFreeVariables());

    for (Parameter param: m_parameters) {
      Set<Variable> paramVariables = param.m_parameter.getFreeVariables();
      // Parameters are evaluated within the join, so the left variable is not free in them.
      paramVariables.remove(m_left);
      freeVariables.addAll(paramVariables);
      // Clone variables are bound by the join, so they never count as free.
      freeVariables.removeAll(param.m_clones);
    }

    freeVariables.remove(m_left);
    freeVariables.remove(m_right);
  }
  
  @Override
  protected Expression copyImpl (Substitution sigma) {
    // New mappings are added to delta, a separate substitution seeded with sigma's entries.
    Substitution delta = new Substitution();
    delta.putAll(sigma);
    
    // The left variable's sequence lies outside the join, so it is copied with sigma.
    ForLetVariable left = (ForLetVariable) m_left.fullCopy(sigma);
    delta.put(m_left, left);
    
    List<Parameter> params = new ArrayList<Parameter>(m_parameters.size());
    for (Parameter param: m_parameters) {
      params.add(param.copy(delta));
    }
    
    // The right variable is copied after the parameters, so its sequence sees the new left
    // variable and whatever the parameter copies added.
    ForLetVariable right = (ForLetVariable) m_right.fullCopy(delta);
    delta.put(m_right, right);

    // The condition is copied after both mappings, so it refers to both new join variables.
    Expression joinCondition = m_joinCondition.copy(delta);

    Expression returnExpr = m_return.copy(delta);
    
    return new CPPNLJoinExpression(m_ctx, left, right, params, joinCondition, returnExpr, m_kind);
  }
  
  @Override
  protected XQueryType typeCheckNoCache (boolean structural, boolean optimistic) {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<Expression> getChildren () {
    // Order: left sequence, right sequence, condition, parameter expressions, return; the capacity
    // is exact, e.g. 5 with two parameters.
    List<Expression> children = new ArrayList<Expression>(3 + m_parameters.size());
    children.add(m_left.getSequence());
    children.add(m_right.getSequence());
    children.add(m_joinCondition);
    for (Parameter param: m_parameters) {
      children.add(param.m_parameter);
    }
    children.add(m_return);
    return children;
  }

  @Override
  public void replaceChild (Expression oldChild, Expression newChild) {
    super.replaceChild(oldChild, newChild);
    if (m_joinCondition == oldChild) {
      m_joinCondition = newChild;
    }
    
    for (int i = 0, n = m_parameters.size(); i < n; i++) {
      Parameter param = m_parameters.get(i);
      // Matching is by identity; when a parameter expression is replaced, every clone variable
      // gets the new expression so the clones stay in step.
      if (param.m_parameter == oldChild) {
        param.m_parameter = newChild;
        
        for (ForLetVariable var: param.m_clones) {
          var.setSequence(newChild);
        }
      }
    }
    
    return;
  }

  @Override
  protected TokenIterator codeGenImpl (CodeGenData codeGenData) throws XQueryException {
    // The left sequence, right sequence and nested-loop condition code are generated in that order
    // before parameter passing wraps them.
    return codeGenParameterPassing(codeGenData,
                                   m_left.getSequence().codeGenCommonImpl(codeGenData),
                                   m_right.getSequence().codeGenCommonImpl(codeGenData), 
                                   codeGenNestedLoop(codeGenData, null, null, m_joinCondition),
                                   m_parameters);
  }

  @Override
  public void toString (StringBuilder buffer, int indent, boolean addIndexes) {
    String kind = JoinKind.toString(m_kind);
    // The header shows the join kind followed by "nl,cpp".
    buffer.append(StringTools.indent(indent)).append("join(").append(kind).append(",nl,cpp)\n");
    buffer.append(StringTools.indent(indent));
    m_left.toString(buffer, addIndexes);
    buffer.append(":\n");
    m_left.getSequence().toString(buffer, indent+1, addIndexes);
    buffer.append("\n");
    buffer.append(StringTools.indent(indent));
    m_right.toString(buffer, addIndexes);
    buffer.append(":\n");
    m_right.getSequence().toString(buffer, indent+1, addIndexes);
    buffer.append("\n");
    buffer.append(StringTools.indent(indent)).append("on:\n");
    m_joinCondition.toString(buffer, indent + 1, addIndexes);
    buffer.append('\n');
    buffer.append(StringTools.indent(indent)).append("with parameters: [\n");
    for (Parameter param: m_parameters) {
      param.toString(buffer, indent + 1, addIndexes);
      buffer.append('\n');
    }
    buffer.append(StringTools.indent(indent)).append("]");
    buffer.append(StringTools.indent(indent)).append("\non:\n");
    m_return.toString(buffer, indent + 1, addIndexes);
    buffer.append("\n");
  }
}
