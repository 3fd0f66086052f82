/*
 * Compiler tree node for an XQuery treat expression: it wraps one operand and a target type, and
 * its static result type is the target type whatever the operand's type is. The operand is the
 * single child for walks, copying and replacement. Queries about node order, duplicates and levels
 * are first answered from the operand and otherwise fall back to the superclass. No iterator is
 * generated for this node directly.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class TreatExpression extends Expression {
  private Expression m_expr;
  private final XQueryType m_treatType;

  public TreatExpression(Context context, Expression expr, XQueryType treatType) {
    super(context, TREAT);
    // Both the operand and the target type are required; a null for either is rejected at
    // construction.
    if (expr == null || treatType == null)
      throw new IllegalArgumentException();

    m_expr = expr;
    m_treatType = treatType;
  }

  public Expression copyImpl() {
    return new TreatExpression(m_ctx, m_expr.copy(), m_treatType);
  }
  
  /**
   * Only the operand is copied; the treat type object is shared with the new node.
   */
  public Expression copyImpl(Substitution subst) {
    return new TreatExpression(m_ctx, m_expr.copy(subst), m_treatType);
  }

  @Override
  public void replaceChild(final Expression oldChild, final Expression newChild) {
    if (m_expr == oldChild) {
      m_expr = newChild;
    }
  }

  @Override
  public List<Expression> getChildren() {
    return Collections.singletonList(m_expr);
  }

  public Expression getItem() {
    return m_expr;
  }

  public void setItem(Expression se) {
    m_expr = se;
  }

  public XQueryType getTreatType() {
    return m_treatType;
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    // The declared treat type is the result type, not the operand's type.
    return m_treatType;
  }

  protected XQueryType typeCheckNoCache(boolean structural, 
      boolean optimistic) throws XQueryException {
    // The operand is type checked; the result is the treat type.
    m_expr.typeCheck(structural, optimistic);
    // The operand's checked type is discarded; checking it only brings out its errors.
    return returnType(structural);
  }

  @Override
  public boolean returnsNodesOnSameLevel(TypeChecker typeChecker) {
    // Treat does not reorder or regroup nodes, so an operand returning nodes on one level is
    // enough to say yes.
    if (m_expr.returnsNodesOnSameLevel(typeChecker)) 
      return true;
    return super.returnsNodesOnSameLevel(typeChecker);
  }
  
  public int computeDescendantLevelOffset(Variable var) {
    return m_expr.computeDescendantLevelOffset(var);
  }
  
  @Override
  public boolean returnsDuplicateNodes(TypeChecker typeChecker) {
    // An operand that yields no duplicate nodes lets this node answer no at once.
    if (! m_expr.returnsDuplicateNodes(typeChecker))
      return false;
    return super.returnsDuplicateNodes(typeChecker);
  }

  @Override
  public boolean returnsNodesInDocumentOrder(TypeChecker typeChecker) {
    // Document order kept by the operand is kept by treat as well.
    if (m_expr.returnsNodesInDocumentOrder(typeChecker))
      return true;
    return super.returnsNodesInDocumentOrder(typeChecker);
  }

  protected TokenIterator codeGenImpl(final CodeGenData codeGenData) {
    // This node has no iterator of its own; code generation for it fails.
    throw new UnsupportedOperationException();
  }
  
  public void accept(ExpressionVisitor v) {
    v.visitTreatExpression(this);
  }

  @Override
  public void toString(StringBuilder out, int level, boolean showTypeInfo) {
    String indent = StringTools.indent(level);

    out.append(indent);
    out.append("treat(\n");
    m_expr.toString(out, level + 1, showTypeInfo);
    out.append(",\n");
    out.append(StringTools.indent(level + 1));
    out.append(m_treatType.toString());
    out.append("\n");

    out.append(indent);
    out.append(")");
  }

  @Override
  public void draw(Grapher grapher) {
    // Draws this node with its type as an attribute, links it to the operand, then draws the
    // operand beneath it.
    String ename = getExprName();
    grapher.node(ename);
    grapher.attribute(ename, "type", m_treatType.toString());
    grapher.edge(ename, m_expr.getExprName(), "", "");
    m_expr.draw(grapher);
  }
}
