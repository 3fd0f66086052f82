/*
 * Represents a cast in the expression tree and holds the operand, the target type and whether an
 * empty operand is allowed. Type checking checks only the operand and reports the target type,
 * with a question-mark quantifier when empty is allowed. Code generation first wraps the operand
 * so it yields at most one atomic item, then passes that to a GenericCast iterator.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * "E cast as T" and "E cast as T?". The operand is atomized and must hold at most one item.
 */
public final class CastExpression extends Expression {
  private Expression m_expr;
  private final XQueryType m_targetType;
  /**
   * True for the form with a trailing question mark. It widens the return type and is passed on to
   * GenericCast.
   */
  private final boolean m_allowsEmpty;

  public CastExpression(Context ctx, Expression expr, XQueryType targetType) {
    this(ctx, expr, targetType, false);
  }

  public CastExpression(Context ctx, Expression expr, XQueryType targetType, boolean allowsEmpty) {
    super(ctx, CAST);
    m_expr = expr;
    m_targetType = targetType;
    m_allowsEmpty = allowsEmpty;
  }

  public Expression getItem() {
    return m_expr;
  }

  public void setItem(Expression expr) {
    m_expr = expr;
  }

  public XQueryType getTargetType() {
    return m_targetType;
  }

  public boolean allowsEmpty() {
    return m_allowsEmpty;
  }

  @Override
  public List<Expression> getChildren() {
    // The operand is the only child, so tree rewrites reach it through replaceChild.
    return Collections.singletonList(m_expr);
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    if (m_expr == oldExpr)
      m_expr = newExpr;
  }

  @Override
  protected Expression copyImpl() {
    // The operand is deep-copied, while the target type object is shared because this class only
    // reads it.
    return new CastExpression(m_ctx, m_expr.copy(), m_targetType, m_allowsEmpty);
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    return new CastExpression(m_ctx, m_expr.copy(subst), m_targetType, m_allowsEmpty);
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return m_allowsEmpty ? XQueryType.of(m_targetType, XQueryType.QUANT_QUES) : m_targetType;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    m_expr.typeCheck(structural, optimistic);
    return returnType(structural);
  }

  /**
   * @return the operand, atomized and checked to hold at most one item (exactly one unless
   *         the cast allows empty)
   */
  static Expression atomizedSingleton(Context ctx, Expression expr, boolean allowsEmpty) {
    XQueryType type = expr.returnType(false);
    Expression ret = expr;
    // Atomization is added only when the static type may hold non-atomic items. For example, an
    // operand typed xs:integer passes both checks unchanged.
    if (!type.isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR)) {
      ret = new FirstOrderExpression(ctx, CompilerConstants.DATA, ret);
      ret.setSourceLocation(expr.getSourceLocation());
    }
    XQueryType card = allowsEmpty ? XQueryType.ANYATOMICTYPE_QUES : XQueryType.ANYATOMICTYPE;
    // A runtime cardinality check is added only when the type allows more than one item, or allows
    // none when empty is not allowed. Both wrappers keep the operand's source location.
    if (!ret.returnType(false).isSubtypeOf(allowsEmpty ? XQueryType.ITEM_QUES : XQueryType.ITEM)) {
      ret = new TypeMatchExpression(ctx, ret, card);
      ret.setSourceLocation(expr.getSourceLocation());
    }
    return ret;
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    // The helper is always given true here, so the generated check lets an empty operand through,
    // and GenericCast decides the empty case from m_allowsEmpty.
    TokenIterator input = atomizedSingleton(m_ctx, m_expr, true).codeGenCommonImpl(cgd);
    GenericCast it = new GenericCast(cgd.getContext(), m_ctx, m_targetType, m_allowsEmpty, null, input);
    it.setName(cgd.newName("Cast"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitCastExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    buf.append(StringTools.indent(indent)).append("cast(\n");
    m_expr.toString(buf, indent + 1, omitSourceLocation);
    // For example, operand E cast to T? prints as "cast(", then E, then T? on its own indented
    // line, then a closing parenthesis.
    buf.append(",\n").append(StringTools.indent(indent + 1)).append(m_targetType);
    if (m_allowsEmpty)
      buf.append('?');
    buf.append('\n').append(StringTools.indent(indent)).append(')');
  }

  @Override
  public void draw(Grapher g) {
    String name = getExprName();
    g.node(name);
    g.attribute(name, "type", String.valueOf(m_targetType));
    g.edge(name, m_expr.getExprName(), "", "");
    m_expr.draw(g);
  }
}
