/*
 * Holds one atomic token, or null for the empty sequence, as a leaf expression. typeOf derives its
 * static type from the token, and typeCheck reaches that type through returnType. Code generation
 * yields a ConstantIterator over the token, and toString prints the token in query-like syntax.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A literal: a single atomic value.
 */
public final class ConstantExpression extends Expression {
  private final Token m_value;

  public ConstantExpression(Context ctx, Token value) {
    super(ctx, CONSTANT);
    m_value = value;
  }

  public Token getValue() {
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
   * Does nothing, because a literal has no children.
   */
  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
  }

  @Override
  protected Expression copyImpl() {
    return new ConstantExpression(m_ctx, m_value);
  }

  /**
   * There is nothing for the substitution to act on, so this builds the same copy as copyImpl(),
   * sharing the same token.
   */
  @Override
  protected Expression copyImpl(Substitution subst) {
    return new ConstantExpression(m_ctx, m_value);
  }

  /**
   * @return the type of the given atomic value
   */
  static XQueryType typeOf(Token value) {
    // A null token stands for the empty sequence, which toString prints as ().
    if (value == null)
      return XQueryType.EMPTY_SEQ;
    // Token kinds that are not simple get only the generic item type.
    if (!Token.Kind.isSimple(value))
      return XQueryType.ITEM;
    XQueryTypeProfile profile = value.getTypeProfile();
    // Uses the built-in type from the token's own profile first. If there is no profile, or the
    // profile gives no built-in type, it falls back to the base atomic type of the token's kind.
    XQueryType type = profile != null ? profile.getBuiltInType() : null;
    return type != null ? type : Token.Kind.getBaseAtomicType(value);
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return typeOf(m_value);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    // A literal has nothing to check beyond itself, so this returns the return type.
    return returnType(structural);
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    ConstantIterator it = new ConstantIterator(cgd.getContext(), m_ctx, m_value);
    it.setName(cgd.newName("Constant"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitConstantExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    buf.append(StringTools.indent(indent));
    if (m_value == null) {
      buf.append("()");
    } else if (m_value.getKind() == Token.Kind.STRING || m_value.getKind() == Token.Kind.UNTYPEDATOMIC) {
      buf.append('"').append(m_value.toString()).append('"');
    } else {
      buf.append(m_value.toString());
    }
  }
}
