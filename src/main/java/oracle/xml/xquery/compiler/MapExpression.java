/*
 * Models a mapping iteration: a ForLetVariable is bound to each item of its sequence, an optional
 * count variable can be bound alongside it, and a body function is evaluated for each binding. The
 * body decides the update type and category. The static type takes the item type from the body and
 * the cardinality from the sequence. Copying maps both variables to clones before copying the body
 * and removes the mappings afterwards. Code generation builds the sequence iterator, has
 * CodeGenData bind it around the body, and wraps the result in a CountMapIterator carrying the
 * count bindings and the variable binder.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.CountMapIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.core.RTVariableBinder;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class MapExpression extends SecondOrderExpression {

  private ForLetVariable m_variable;
  private Variable m_count;
  private Expression m_function;

  public MapExpression(Context ctx,
                       ForLetVariable var,
                       Variable cnt,
                       Expression fn)
  {
    super(ctx, MAP);
    // The variable and the body are required; the count variable may be null when no position is
    // bound.
    if (var == null || fn == null) {
      throw new IllegalArgumentException();
    }
    m_variable = var;
    m_count = cnt;
    m_function = fn;
  }

  @Override
  public List<Variable> getSecondOrderVariables() {
    // The list holds the main variable, plus the count variable only when one exists, so it has
    // one or two members.
    List<Variable> vars = new ArrayList<Variable>(2);
    vars.add(m_variable);
    if (m_count != null) {
      vars.add(m_count);
    }
    return vars;
  }

  @Override
  public List<Expression> getSecondOrderFunctions() {
    List<Expression> fns = new ArrayList<Expression>(1);
    fns.add(m_function);
    return fns;
  }

  public ForLetVariable getVariable() {
    return m_variable;
  }

  public Variable getCount() {
    return m_count;
  }

  public Expression getFunction() {
    return m_function;
  }

  public void setFunction(Expression fn) {
    m_function = fn;
  }

  // --------------------------------------------------------------------
  // Expression

  @Override
  public Expression copyImpl(Substitution substitution) {
    // Both clones are mapped before the body is copied, so references to either variable in the
    // body resolve to the clones.
    ForLetVariable varClone = (ForLetVariable)m_variable.fullCopy(substitution);
    substitution.put(m_variable, varClone);
    Variable cntClone = null;
    if (m_count != null) {
      cntClone = m_count.fullCopy(substitution);
      substitution.put(m_count, cntClone);
    }
    MapExpression expr = new MapExpression(m_ctx, varClone, cntClone, m_function.copy(substitution));
    // Removing the mappings afterwards keeps them from applying to later copies made with the same
    // substitution.
    substitution.remove(m_variable);
    if (m_count != null) {
      substitution.remove(m_count);
    }
    return expr;
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // The sequence lives on the variable, so replacing it goes through the variable's setter
    // rather than a field of this node.
    if (m_variable.getSequence() == oldExpr) {
      m_variable.setSequence(newExpr);
    }

    if (m_function == oldExpr) {
      m_function = newExpr;
    }
  }

  @Override
  public List<Expression> getChildren() {
    List<Expression> children = new ArrayList<Expression>(2);
    children.add(m_variable.getSequence());
    children.add(m_function);
    return children;
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    // An empty input sequence makes the result empty whatever the body's type is.
    if (m_variable.getSequence().returnType(structural).equals(XQueryType.EMPTY_SEQ)) {
      return XQueryType.EMPTY_SEQ;
    } else {
      // The body's type is combined with the sequence's quantifier: a sequence typed with "+"
      // yields the body type with "+".
      return XQueryType.of(m_function.returnType(structural),
                           m_variable.getSequence().returnType(structural).quantifier());
    }
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural,
                                        boolean optimistic) {
    throw new UnsupportedOperationException();
  }

  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    return m_function.getUpdateType();
  }

  @Override
  protected ExpressionCategory getCategoryNoCache() {
    return m_function.getCategory();
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    throw new UnsupportedOperationException();
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData codeGenData)
    throws XQueryException
  {
    Context ctx = codeGenData.getContext();
    TokenIterator expr = m_variable.getSequence().codeGenCommonImpl(codeGenData);
    // The non-structural type is used here; only the "*" and "+" quantifiers mark the binding as
    // able to see more than one item, while "?" and exactly-one do not.
    int quantifier =  m_variable.getSequence().returnType(false).quantifier();
    boolean moreThanOnePossible = quantifier == XQueryType.QUANT_STAR || quantifier == XQueryType.QUANT_PLUS;
    TokenIterator body = codeGenData.codeGenMapBinding(m_variable, expr, moreThanOnePossible, m_function);
    RTVariableBinder variableBinder = codeGenData.getRTVariablesBinder(0);
    // Without a count variable the iterator gets an empty bindings array instead of null.
    RTVariable[] cntBindings = m_count != null ? m_count.getRTVariables(codeGenData) : new RTVariable[0];
    CountMapIterator iter = new CountMapIterator(ctx, m_ctx, cntBindings, body, variableBinder);
    iter.setName(codeGenData.newName("CountMapIterator"));
    iter.setSourceLocation(getSourceLocation());
    return iter;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitMapExpression(this);
  }

  @Override
  public void toString(StringBuilder b, int indent, boolean st) {
    b.append(StringTools.indent(indent)).append("map ");
    m_variable.toString(b, st);

    // "allowing empty" and "at" are printed only when the variable flag or the count variable is
    // present.
    if (m_variable.isForAllowsEmpty()) {
      b.append(" allowing empty");
    }
    if (m_count != null) {
      b.append(" at ");
      m_count.toString(b, st);
    }

    b.append(" in\n");
    m_variable.getSequence().toString(b, indent+1, st);
    b.append("\n").append(StringTools.indent(indent)).append("return\n");
    m_function.toString(b, indent+1, st);
  }

  @Override
  public void draw(Grapher dot) {
    String me = getExprName();

    dot.node(me);

    // Variable and count edges use the tomato colour, which sets them apart from the uncoloured
    // child-expression edges.
    dot.edge(me, m_variable.toString(), "variable " + m_variable.toString(), "tomato");
    if (m_count != null) {
      dot.edge(me, m_count.toString(), "count " + m_count.toString(), "tomato");
    }
    dot.edge(me, m_variable.getSequence().getExprName(), "sequence", "");
    // Each child subtree is drawn recursively right after its edge is added.
    m_variable.getSequence().draw(dot);

    dot.edge(me, m_function.getExprName(),  "function", "");
    m_function.draw(dot);
  }
}
