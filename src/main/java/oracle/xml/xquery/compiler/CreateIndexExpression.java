/*
 * Wraps a single return expression and takes its type from it, so this marker does not change the
 * static type. Copying, child replacement, type checking and printing all go through that one
 * child. The return type and the checked type are both read straight from the child.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;

/**
 * Marks an expression whose result is indexed; the value is the value of the return
 * expression.
 */
public final class CreateIndexExpression extends Expression {
  private Expression m_return;

  public CreateIndexExpression(Context ctx, Expression ret) {
    super(ctx, INDEX);
    m_return = ret;
  }

  public Expression getReturn() {
    return m_return;
  }

  @Override
  public List<Expression> getChildren() {
    return Collections.singletonList(m_return);
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // Matches by identity, so an unrelated expression leaves the child in place.
    if (m_return == oldExpr)
      m_return = newExpr;
  }

  @Override
  protected Expression copyImpl() {
    return new CreateIndexExpression(m_ctx, m_return.copy());
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    // The substitution is passed down to the copy of the return expression.
    return new CreateIndexExpression(m_ctx, m_return.copy(subst));
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return m_return.returnType(structural);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    // Returns the child's checked type directly, so any XQueryException it throws passes through
    // unchanged.
    return m_return.typeCheck(structural, optimistic);
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitCreateIndexExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    buf.append(StringTools.indent(indent)).append("create-index(\n");
    m_return.toString(buf, indent + 1, omitSourceLocation);
    buf.append('\n').append(StringTools.indent(indent)).append(')');
  }
}
