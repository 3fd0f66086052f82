/*
 * Models a let binding in the compiler's expression tree: the variable carries its bound sequence,
 * and a separate body expression gives the result of the whole node. Static type, update type,
 * category and the node-ordering and duplicate queries are all taken from the body alone. Copying
 * clones the variable and maps it in the substitution so that references inside the copied body
 * point at the clone. Code generation asks CodeGenData to build the binding and wraps the result
 * in a LetIterator only when a runtime variable binder was produced.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.LetIterator;
import oracle.xml.xquery.runtime.core.RTVariableBinder;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class LetExpression extends SecondOrderExpression {

  private ForLetVariable m_variable;
  private Expression m_expr;

  public LetExpression(Context ctx, ForLetVariable var, Expression expr) {
    super(ctx, LET);
    m_variable = var;
    m_expr = expr;

    // Every new let starts with the preserve hint on; setPreserveHint can clear it, and toString
    // shows it as "(H)".
    putAnnotation("preserve", Boolean.TRUE);
  }

  @Override
  public List<Variable> getSecondOrderVariables() {
    return CollectionTools.newList(m_variable);
  }

  @Override
  public List<Expression> getSecondOrderFunctions() {
    return CollectionTools.newList(m_expr);
  }

  @Override
  public List<Expression> getLoopingFunctions() {
    // An empty list: the body is reported as a second-order function but not as a looping one.
    return Collections.emptyList();
  }

  public ForLetVariable getVariable() {
    return m_variable;
  }

  public Expression getExpression() {
    return m_expr;
  }

  public void setPreserveHint(boolean preserve) {
    putAnnotation("preserve", preserve);
  }

  public boolean getPreserveHint() {
    Boolean preserve = (Boolean)getAnnotation("preserve");
    // A missing annotation reads as false, although the constructor always sets one.
    return (preserve != null) ? preserve.booleanValue() : false;
  }

  // --------------------------------------------------------------------
  // Expression

  @Override
  public Expression copyImpl(Substitution substitution) {
    // The variable is cloned and mapped before the body is copied, so variable references in the
    // body resolve to the clone.
    ForLetVariable clone = (ForLetVariable)m_variable.fullCopy(substitution);
    substitution.put(m_variable, clone);
    // The copy's preserve hint comes from the constructor and is therefore true, whatever this
    // node's hint is.
    LetExpression expr = new LetExpression(m_ctx, clone, m_expr.copy(substitution));
    // Dropping the mapping after the body copy keeps it from applying to later copies made with
    // the same substitution.
    substitution.remove(m_variable);
    return expr;
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // The bound sequence is a child even though it is stored on the variable, so it is replaced
    // through the variable's setter.
    if (m_variable.getSequence() == oldExpr) {
      m_variable.setSequence(newExpr);
    }

    if (m_expr == oldExpr) {
      m_expr = newExpr;
    }
  }

  @Override
  public List<Expression> getChildren() {
    List<Expression> children = new ArrayList<Expression>(2);
    // The sequence comes first and the body second, the same order toString prints them in.
    children.add(m_variable.getSequence());
    children.add(m_expr);
    return children;
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return m_expr.returnType(structural);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural,
                                        boolean optimistic) {
    throw new UnsupportedOperationException();
  }

  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    return m_expr.getUpdateType();
  }

  @Override
  protected ExpressionCategory getCategoryNoCache() {
    return m_expr.getCategory();
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean returnsNodesOnSameLevel(TypeChecker tc) {
    return m_expr.returnsNodesOnSameLevel(tc);
  }

  @Override
  public int computeDescendantLevelOffset(Variable var) {
    return m_expr.computeDescendantLevelOffset(var);
  }

  @Override
  public boolean returnsDuplicateNodes(TypeChecker tc) {
    return m_expr.returnsDuplicateNodes(tc);
  }

  @Override
  public boolean returnsNodesInDocumentOrder(TypeChecker tc) {
    return m_expr.returnsNodesInDocumentOrder(tc);
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData codeGenData)
    throws XQueryException
  {
    Context ctx = codeGenData.getContext();
    TokenIterator expr = codeGenData.codeGenLetBinding(m_variable, m_variable.getSequence(), m_expr);
    // Read after codeGenLetBinding has run; a null binder selects the unwrapped return below.
    RTVariableBinder variableBinder = codeGenData.getRTVariablesBinder(0);

    if (variableBinder == null) {
      // This 'let' expression does not bind any variable so it's innocuous.
      return expr;
    } else {
      // The iterator receives both the code-generation context and this node's compile-time
      // context.
      LetIterator iter = new LetIterator(ctx, m_ctx, expr, variableBinder);
      iter.setName(codeGenData.newName("LetIterator"));
      iter.setSourceLocation(getSourceLocation());
      return iter;
    }
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitLetExpression(this);
  }

  @Override
  public void toString(StringBuilder b, int indent, boolean st) {
    // Build strings.
    b.append(StringTools.indent(indent));
    b.append("let ");

    if (getPreserveHint()) {
      b.append("(H)");
    }

    m_variable.toString(b, st);
    b.append(" :=\n");
    // The sequence and the body are indented one level deeper than the let and return keywords.
    m_variable.getSequence().toString(b, indent+1, st);
    b.append("\n").append(StringTools.indent(indent)).append("return\n");
    m_expr.toString(b, indent+1, st);
  }
}
