/*
 * Compiles an instance-of test over one child expression and a fixed target type. Type checking
 * visits the child for its own errors and then reports a boolean. Code generation wraps the
 * child's runtime iterator in an InstanceOf runtime iterator that receives the target type. Copies
 * rebuild only the child, optionally through a substitution, and keep the same type reference.
 * toString and draw render the same two parts for debugging.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.typing.InstanceOf;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * <br>Implements InstanceOf() operator.</br>
**/
public class InstanceOfExpression extends Expression {

  public InstanceOfExpression(Context ctx,
          Expression expr,
          XQueryType ofType) {
    super(ctx, INSTANCEOF);
    // Both parts are required at construction, so every later method uses m_expr and m_ofType
    // without null checks.
    if (expr == null || ofType == null) {
      throw new IllegalArgumentException();
    }
    m_expr = expr;
    m_ofType = ofType;
  }

  @Override
  public Expression copyImpl() {
    Expression expr = m_expr.copy();
    // Only the child is copied; the new node gets the very same XQueryType reference.
    return new InstanceOfExpression(m_ctx, expr, m_ofType);
  }

  @Override
  public Expression copyImpl(Substitution s) {
    Expression expr = m_expr.copy(s);
    return new InstanceOfExpression(m_ctx, expr, m_ofType);
  }

  @Override
  public void replaceChild(Expression o, Expression nw) {
    // The match is by identity, so an equal but distinct expression is not replaced, and an
    // unmatched o leaves the node unchanged.
    if (m_expr == o) {
      m_expr = nw;
    }
  }

  @Override
  public List<Expression> getChildren() {
    return Collections.singletonList(m_expr);
  }

  public XQueryType getInstanceOfType() {
    return m_ofType;
  }

  /**
   * An instance-of test always yields a boolean.
   **/
  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return XQueryType.BOOLEAN;
  }

  /**
   * There has been no static error while creating this expression unless a sub-expression's typeCheck() throws.
   * 
   * @param structural true, if structural info should be retained
   *          Whether cardinality has to be checked
   */
  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    // The child's result type is ignored because the test yields a boolean whatever the operand's
    // type; the call is still needed so the child's static errors surface.
    m_expr.typeCheck(structural, optimistic);
    return returnType(structural);
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cd) throws XQueryException {
    Context ctx = cd.getContext();
    // Two contexts are in play: the code-generation context from cd and this node's own m_ctx, and
    // both go to the runtime iterator.
    TokenIterator iter = m_expr.codeGenCommonImpl(cd);
    InstanceOf ret = new InstanceOf(ctx, m_ctx, m_ofType, iter);
    ret.setName(cd.newName("InstanceOf"));
    ret.setSourceLocation(getSourceLocation());
    return ret;
  }

  public void accept(ExpressionVisitor v) {
    v.visitInstanceOfExpression(this);
  }

  @Override
  public void toString(StringBuilder sb, int ind, boolean shortForm) {
    // At ind 0 this writes "instanceof(", a newline, the child indented one level, ",", a newline,
    // the type indented one level, a newline, then ")" with no trailing newline.
    sb.append(StringTools.indent(ind))
      .append("instanceof(\n");
    m_expr.toString(sb, ind + 1, shortForm);
    sb.append(",\n")
      .append(StringTools.indent(ind + 1))
      .append(m_ofType.toString())
      .append("\n")
      .append(StringTools.indent(ind))
      .append(")");
  }

  @Override
  public void draw(Grapher g) {
    String name = getExprName();
    g.node(name);
    g.attribute(name, "type", m_ofType.toString());
    g.edge(name, m_expr.getExprName(), "", "");
    m_expr.draw(g);
  }

  private Expression m_expr;
  private XQueryType m_ofType;
}
