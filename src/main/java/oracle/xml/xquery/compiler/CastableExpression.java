/*
 * Models a castable test in the compiled expression tree: it holds one operand, a target type and
 * a flag for accepting the empty sequence, and its result type is always boolean. Type checking
 * goes down into the operand. Code generation builds the operand's iterator and wraps it in a
 * CastableAs iterator, which makes the test at runtime. The operand is the only child, so copying,
 * child replacement and printing all work through m_expr.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.typing.CastableAs;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * "E castable as T": true if the atomized operand can be cast to T.
 */
public final class CastableExpression extends Expression {
  /**
   * Not final because replaceChild may swap in a rewritten operand.
   */
  private Expression m_expr;
  private final XQueryType m_targetType;
  /**
   * Passed unchanged to CastableAs and to every copy; toString marks it by printing '?' after the
   * type.
   */
  private final boolean m_allowsEmpty;

  public CastableExpression(Context ctx, Expression expr, XQueryType targetType, boolean allowsEmpty) {
    super(ctx, CASTABLE);
    m_expr = expr;
    m_targetType = targetType;
    m_allowsEmpty = allowsEmpty;
  }

  public Expression getItem() {
    return m_expr;
  }

  public XQueryType getTargetType() {
    return m_targetType;
  }

  public boolean allowsEmpty() {
    return m_allowsEmpty;
  }

  @Override
  public List<Expression> getChildren() {
    return Collections.singletonList(m_expr);
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // Compared by identity; if oldExpr is not the operand, the node stays unchanged.
    if (m_expr == oldExpr)
      m_expr = newExpr;
  }

  @Override
  protected Expression copyImpl() {
    // The operand is copied deeply, while the final target type is shared with the copy.
    return new CastableExpression(m_ctx, m_expr.copy(), m_targetType, m_allowsEmpty);
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    return new CastableExpression(m_ctx, m_expr.copy(subst), m_targetType, m_allowsEmpty);
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return XQueryType.BOOLEAN;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    // The operand is checked only for its own sake, since the result type does not depend on it.
    m_expr.typeCheck(structural, optimistic);
    return XQueryType.BOOLEAN;
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    TokenIterator input = m_expr.codeGenCommonImpl(cgd);
    // The operand's iterator is the input, and the flag decides how an empty input is treated.
    CastableAs it = new CastableAs(cgd.getContext(), m_ctx, m_targetType, m_allowsEmpty, input, null);
    it.setName(cgd.newName("Castable"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitCastableExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    // Prints "castable(", then the operand one level deeper, then the type and an optional '?' on
    // their own line, then ")" at the starting indent.
    buf.append(StringTools.indent(indent)).append("castable(\n");
    m_expr.toString(buf, indent + 1, omitSourceLocation);
    buf.append(",\n").append(StringTools.indent(indent + 1)).append(m_targetType);
    if (m_allowsEmpty)
      buf.append('?');
    buf.append('\n').append(StringTools.indent(indent)).append(')');
  }
}
