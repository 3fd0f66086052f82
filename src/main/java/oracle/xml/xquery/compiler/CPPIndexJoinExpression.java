/*
 * Represents a join of two for/let variables whose match is a list of equality pairs, each pairing
 * a left key expression with a right key expression, plus a list of parameters passed into the
 * join. Each parameter has an expression and clone variables whose sequence is that expression, so
 * the pair, return and right expressions can read parameter values through the clones. Copying
 * builds one Substitution in a fixed order (left variable, parameters, right variable, pairs,
 * return), so each part sees the copies made before it. Code generation builds iterators for both
 * input sequences and an index join over the pairs, and passes them with the parameters to
 * codeGenParameterPassing. Type checking is unsupported.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause.JoinKind;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause.Parameter;
import oracle.xml.xquery.compiler.IndexJoinExpression.IndexJoinPair;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class CPPIndexJoinExpression extends JoinExpression {
  private List<IndexJoinPair>  m_joinEqConditions;
  private List<Parameter>      m_parameters;
  
  public CPPIndexJoinExpression (Context ctx, ForLetVariable left, ForLetVariable right, List<Parameter> parameters, List<IndexJoinPair> indexPairs, Expression returnExpr, byte kind) {
    super(ctx, left, right, returnExpr, kind, INDEX_CPP_IMPL, (byte) 0);
    m_joinEqConditions = indexPairs;
    m_parameters = parameters;
    return;
  }

  
  public List getJoinEqConditions () {
    return m_joinEqConditions;
  }
  
  public void setJoinEqConditions (List<IndexJoinPair> joinEqConditions) {
    m_joinEqConditions = joinEqConditions;
    return;
  }

  
  public List getParameters () {
    return m_parameters;
  }
  
  public void setParameters (List<Parameter> parameters) {
    m_parameters = parameters;
    return;
  }

  
  @Override
  public List<Expression> getSecondOrderFunctions () {
    // The capacity is one slot for the right sequence plus two per pair, e.g. 5 for two pairs; the
    // left sequence and the return are not included.
    List<Expression> functions = new ArrayList<Expression>(1 + 2*m_joinEqConditions.size());
    
    functions.add(m_right.getSequence());
    
    for (IndexJoinPair condition: m_joinEqConditions) {
      functions.add(condition.m_left);
      functions.add(condition.m_right);
    }
    
    return functions;
  }
  
  @Override
  public void getFreeVariables (Set<Variable> vars) {
    Set<Variable> freeVariables = vars;

    // All sub-expressions contribute first; the variables the join binds are removed afterwards.
    freeVariables.addAll(m_left.getSequence().getFreeVariables());
    freeVariables.addAll(m_right.getSequence().getFreeVariables());
    freeVariables.addAll(m_return.getFreeVariables());
    for (IndexJoinPair condition: m_joinEqConditions) {
      freeVariables.addAll(condition.m_left.getFreeVariables());
      freeVariables.addAll(condition.m_right.getFreeVariables());
    }

    for (Parameter param: m_parameters) {
      Set<Variable> paramVariables = param.m_parameter.getFreeVariables();
      // The left variable is dropped from a parameter's free variables because parameters are
      // evaluated within the join.
      paramVariables.remove(m_left);
      freeVariables.addAll(paramVariables);
      // Clone variables are bound by the join, so any clone referenced elsewhere is not free.
      freeVariables.removeAll(param.m_clones);
    }

    freeVariables.remove(m_left);
    freeVariables.remove(m_right);
  }

  @Override
  protected Expression copyImpl (Substitution sigma) {
    // New mappings go into delta, a separate substitution seeded with sigma's entries.
    Substitution delta = new Substitution();
    delta.putAll(sigma);
    
    // The left variable is copied with sigma, because its sequence lies outside the join's own
    // bindings.
    ForLetVariable left = (ForLetVariable) m_left.fullCopy(sigma);
    delta.put(m_left, left);
    
    List<Parameter> params = new ArrayList<Parameter>(m_parameters.size());
    for (Parameter param: m_parameters) {
      // Parameters are copied after the left mapping and before the right one, so they can refer
      // to the new left variable but not to the right one.
      params.add(param.copy(delta));
    }
    
    // The right variable is copied with delta, so its sequence sees the new left variable and
    // whatever the parameter copies added.
    ForLetVariable right = (ForLetVariable) m_right.fullCopy(delta);
    delta.put(m_right, right);

    List<IndexJoinPair> conditions = new ArrayList<IndexJoinPair>(m_joinEqConditions.size());
    for (IndexJoinPair condition: m_joinEqConditions) {
      Expression newLeftExpr = condition.m_left.copy(delta);
      Expression newRightExpr = condition.m_right.copy(delta);
      conditions.add(new IndexJoinPair(newLeftExpr, newRightExpr));
    }

    Expression returnExpr = m_return.copy(delta);
    
    return new CPPIndexJoinExpression(m_ctx, left, right, params, conditions, returnExpr, m_kind);
  }

  @Override
  protected XQueryType typeCheckNoCache (boolean structural, boolean optimistic) {
    throw new UnsupportedOperationException();
  }

  /**
   * Order: left sequence, right sequence, both sides of each pair, return, then parameter
   * expressions.
   */
  @Override
  public List<Expression> getChildren () {
    List<Expression> children = new ArrayList<Expression>();

    children.add(m_left.getSequence());
    children.add(m_right.getSequence());

    for (IndexJoinPair condition: m_joinEqConditions) {
      children.add(condition.m_left);
      children.add(condition.m_right);
    }
    
    children.add(m_return);

    for (Parameter param: m_parameters) {
      children.add(param.m_parameter);
    }

    return children;
  }
  
  @Override
  public void replaceChild (Expression oldChild, Expression newChild) {
    // The base class's replacement runs first; the pair expressions and parameter expressions are
    // then matched by identity here.
    super.replaceChild(oldChild, newChild);
    
    for (int i = 0, n = m_joinEqConditions.size(); i < n; i++) {
      IndexJoinPair condition = m_joinEqConditions.get(i);
      if (condition.m_left == oldChild) {
        condition.m_left = newChild;
      }
      if (condition.m_right == oldChild) {
        condition.m_right = newChild;
      }
    }
    
    for (int i = 0, n = m_parameters.size(); i < n; i++) {
      Parameter param = m_parameters.get(i);
      if (param.m_parameter == oldChild) {
        param.m_parameter = newChild;
        
        // Every clone variable is pointed at the new expression, so the clones stay bound to the
        // same expression as the parameter.
        for (ForLetVariable var: param.m_clones) {
          var.setSequence(newChild);
        }
      }
    }
    
    return;
  }

  @Override
  protected TokenIterator codeGenImpl (CodeGenData codeGenData) throws XQueryException {
    // Arguments are evaluated left to right, so code for the left sequence is generated before the
    // right one, and both before the index join over the pairs.
    return codeGenParameterPassing(codeGenData,
                                   m_left.getSequence().codeGenCommonImpl(codeGenData),
                                   m_right.getSequence().codeGenCommonImpl(codeGenData), 
                                   codeGenIndex(codeGenData, null, null, m_joinEqConditions),
                                   m_parameters);
  }

  @Override
  public void toString (StringBuilder buffer, int indent, boolean addIndexes) {
    String kind = JoinKind.toString(m_kind);
    // The header shows the join kind followed by "index,cpp".
    buffer.append(StringTools.indent(indent)).append("join(").append(kind).append(",index,cpp)\n");
    buffer.append(StringTools.indent(indent));
    m_left.toString(buffer, addIndexes);
    buffer.append(": (\n");
    m_left.getSequence().toString(buffer, indent+1, addIndexes);
    buffer.append(")\n");
    buffer.append(StringTools.indent(indent));
    m_right.toString(buffer, addIndexes);
    buffer.append(": (\n");
    m_right.getSequence().toString(buffer, indent+1, addIndexes);
    buffer.append(")\n");
    buffer.append(StringTools.indent(indent)).append("on:\n");
    // Each pair prints as left, "eq", right, and a "," line separates consecutive pairs.
    for (Iterator<IndexJoinPair> iterator = m_joinEqConditions.iterator(); iterator.hasNext();) {
      IndexJoinPair eqCondition = iterator.next();
      eqCondition.m_left.toString(buffer, indent + 1, addIndexes);
      buffer.append('\n');
      buffer.append(StringTools.indent(indent)).append("eq\n");
      eqCondition.m_right.toString(buffer, indent + 1, addIndexes);
      buffer.append('\n');
      if (iterator.hasNext()) {
        buffer.append(StringTools.indent(indent)).append(",\n");
      }
    }
    buffer.append(StringTools.indent(indent)).append("with parameters: [\n");
    for (Parameter param: m_parameters) {
      param.toString(buffer, indent + 1, addIndexes);
      buffer.append('\n');
    }
    buffer.append(StringTools.indent(indent)).append("]\n");
    buffer.append(StringTools.indent(indent)).append("return:\n");
    m_return.toString(buffer, indent + 1, addIndexes);
    buffer.append("\n");
  }
}
