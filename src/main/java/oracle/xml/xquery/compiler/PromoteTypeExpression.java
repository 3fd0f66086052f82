/*
 * Wraps one operand and promotes its atomic items to a target type. Static typing runs the
 * operand's type through promote, which keeps the operand's quantifier. Code generation wraps the
 * operand's iterator in a PromoteSequence. Children, replacement and copies all go through the
 * single operand field, which setOperand can change.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.typing.PromoteSequence;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Promotes the atomic items of its operand to a target type (numeric promotion, xs:anyURI to
 * xs:string) as in function conversion.
 */
public final class PromoteTypeExpression extends Expression {
  private Expression m_expr;
  private final XQueryType m_targetType;

  public PromoteTypeExpression(Context ctx, Expression expr, XQueryType targetType) {
    super(ctx, PROMOTE);
    m_expr = expr;
    m_targetType = targetType;
  }

  public Expression getOperand() {
    return m_expr;
  }

  public void setOperand(Expression expr) {
    m_expr = expr;
  }

  public XQueryType getTargetType() {
    return m_targetType;
  }

  @Override
  public List<Expression> getChildren() {
    // The list is immutable; a new child must go through replaceChild or setOperand.
    return Collections.singletonList(m_expr);
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // The match is by identity; any other expression leaves the operand as it is.
    if (m_expr == oldExpr)
      m_expr = newExpr;
  }

  @Override
  protected Expression copyImpl() {
    // The operand is copied deeply, while the target type object is reused.
    return new PromoteTypeExpression(m_ctx, m_expr.copy(), m_targetType);
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    return new PromoteTypeExpression(m_ctx, m_expr.copy(subst), m_targetType);
  }

  /**
   * An operand whose item type is already a subtype of the target's keeps its own type. Otherwise
   * the result takes the target item type with the operand's quantifier: for example, xs:decimal?
   * against target xs:double gives xs:double?.
   */
  private XQueryType promote(XQueryType operandType) {
    XQueryType target = m_targetType.primeType();
    if (operandType.primeType().isSubtypeOf(target))
      return operandType;
    return XQueryType.of(target, operandType.quantifier());
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return promote(m_expr.returnType(structural));
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    return promote(m_expr.typeCheck(structural, optimistic));
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    // The operand's iterator is generated first, because it is the input that PromoteSequence
    // reads.
    TokenIterator input = m_expr.codeGenCommonImpl(cgd);
    PromoteSequence it = new PromoteSequence(cgd.getContext(), m_ctx, input, m_targetType);
    // A generated name and the source location tie the runtime iterator to this expression.
    it.setName(cgd.newName("PromoteSequence"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitPromoteTypeExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    buf.append(StringTools.indent(indent)).append("promote(\n");
    m_expr.toString(buf, indent + 1, omitSourceLocation);
    buf.append(",\n").append(StringTools.indent(indent + 1)).append(m_targetType);
    buf.append('\n').append(StringTools.indent(indent)).append(')');
  }
}
