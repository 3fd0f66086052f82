/*
 * Holds a precomputed item sequence, which may include nodes, as a leaf of the expression tree.
 * The token buffer, static type and node-creation flag are fixed at construction. Type queries
 * return the stored type unchanged, and copies share the same buffer. Code generation wraps that
 * buffer in a ComplexConstantIterator that is named and located for this expression.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A constant sequence of items, nodes included, held in a token buffer.
 */
public final class ComplexConstantExpression extends Expression {
  /**
   * The copies and every iterator generated from this expression all hold this same buffer object,
   * and nothing in this class modifies it.
   */
  private final TokenBuffer m_value;
  private final XQueryType m_type;
  /**
   * createsNewNodes returns this flag as it is and ignores the operator set it is given.
   */
  private final boolean m_createsNodes;

  /**
   * @param value        the items
   * @param type         the static type of the items
   * @param createsNodes true if the value holds nodes that each evaluation returns as new nodes
   */
  public ComplexConstantExpression(Context ctx, TokenBuffer value, XQueryType type, boolean createsNodes) {
    super(ctx, COMPLEXCONSTANT);
    m_value = value;
    m_type = type;
    m_createsNodes = createsNodes;
  }

  public TokenBuffer getValue() {
    return m_value;
  }

  @Override
  public boolean isLeafExpression() {
    return true;
  }

  @Override
  public List<Expression> getChildren() {
    return Collections.emptyList();
  }

  /**
   * Does nothing, because this expression has no children to replace.
   */
  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
  }

  @Override
  public boolean createsNewNodes(Set<Operator> context) {
    return m_createsNodes;
  }

  /**
   * The copy reuses the same TokenBuffer, type and flag instead of duplicating them.
   */
  @Override
  protected Expression copyImpl() {
    return new ComplexConstantExpression(m_ctx, m_value, m_type, m_createsNodes);
  }

  /**
   * The substitution is ignored because this expression has no child expressions for it to apply
   * to.
   */
  @Override
  protected Expression copyImpl(Substitution subst) {
    return copyImpl();
  }

  /**
   * Both type queries ignore their flags and return the type given at construction, with no
   * inference from the buffer contents.
   */
  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return m_type;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    return m_type;
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    ComplexConstantIterator it = new ComplexConstantIterator(cgd.getContext(), m_ctx, m_value);
    it.setName(cgd.newName("ComplexConstant"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitComplexConstantExpression(this);
  }

  /**
   * Prints only the static type inside constant(...), never the buffered items.
   */
  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    buf.append(StringTools.indent(indent)).append("constant(").append(m_type).append(')');
  }
}
