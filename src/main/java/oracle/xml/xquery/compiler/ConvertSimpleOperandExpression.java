/*
 * Wraps one operand so that its xs:untypedAtomic items are typed as the target type, while all
 * other items keep their type. convert recomputes the static type from the operand's type, and
 * both returnType and typeCheck use it. Code generation places a ConvertSimpleOperand iterator on
 * top of the operand's iterator. The operand can be changed through setOperand and replaceChild,
 * but the target type is fixed.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.typing.ConvertSimpleOperand;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Casts the xs:untypedAtomic items of an atomic operand to a target type; other items pass
 * through unchanged.
 */
public final class ConvertSimpleOperandExpression extends Expression {
  private Expression m_expr;
  /**
   * Only the prime type of this target takes part in convert, and the operand's quantifier is kept
   * there. The runtime iterator receives the full type.
   */
  private final XQueryType m_targetType;

  public ConvertSimpleOperandExpression(Context ctx, Expression expr, XQueryType targetType) {
    super(ctx, CONVERTSIMPLEOPERAND);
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
    return Collections.singletonList(m_expr);
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // Matches the old child by identity, not by equals.
    if (m_expr == oldExpr)
      m_expr = newExpr;
  }

  @Override
  protected Expression copyImpl() {
    return new ConvertSimpleOperandExpression(m_ctx, m_expr.copy(), m_targetType);
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    return new ConvertSimpleOperandExpression(m_ctx, m_expr.copy(subst), m_targetType);
  }

  /**
   * Keeps the operand's quantifier and rewrites only its item type. With target xs:double,
   * xs:untypedAtomic* becomes xs:double*, and xs:string? comes back unchanged because it cannot
   * hold untypedAtomic. A prime type that only partly overlaps untypedAtomic, such as
   * xs:anyAtomicType, becomes alternateOf(prime, xs:double) with the same quantifier.
   */
  private XQueryType convert(XQueryType operandType) {
    int q = operandType.quantifier();
    XQueryType prime = operandType.primeType();
    XQueryType target = m_targetType.primeType();
    // A NONE prime type is returned unchanged, before any subtype or intersection test is made.
    if (prime.equals(XQueryType.NONE))
      return operandType;
    if (prime.isSubtypeOf(XQueryType.UNTYPEDATOMIC))
      return XQueryType.of(target, q);
    if (!prime.intersects(XQueryType.UNTYPEDATOMIC))
      return operandType;
    return XQueryType.of(XQueryType.alternateOf(prime, target), q);
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return convert(m_expr.returnType(structural));
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    return convert(m_expr.typeCheck(structural, optimistic));
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    // The operand's iterator is built first because it becomes the input of the conversion
    // iterator.
    TokenIterator input = m_expr.codeGenCommonImpl(cgd);
    ConvertSimpleOperand it = new ConvertSimpleOperand(cgd.getContext(), m_ctx, input, m_targetType);
    it.setName(cgd.newName("ConvertSimpleOperand"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitConvertSimpleOperandExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    buf.append(StringTools.indent(indent)).append("convert-simple-operand(\n");
    m_expr.toString(buf, indent + 1, omitSourceLocation);
    buf.append(",\n").append(StringTools.indent(indent + 1)).append(m_targetType);
    buf.append('\n').append(StringTools.indent(indent)).append(')');
  }
}
