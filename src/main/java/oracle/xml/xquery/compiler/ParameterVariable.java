/*
 * Represents a parameter of a user defined function or routine as a variable whose static type is
 * its declared type, or item()* when none is declared. The assignable flag is the only mutable
 * state; it is set after construction and carried into full copies.
 */
package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * A parameter of a user defined function or routine, with its declared type (null when the
 * parameter is untyped).
 */
public final class ParameterVariable extends Variable {
  private final XQueryType m_declaredType;
  private boolean m_assignable;

  public ParameterVariable(Context ctx, QNameToken name, XQueryType declaredType) {
    super(ctx, name, PARAMETER);
    m_declaredType = declaredType;
  }

  @Override
  public XQueryType getDeclaredType() {
    return m_declaredType;
  }

  @Override
  public boolean isAssignable() {
    return m_assignable;
  }

  public void setAssignable(boolean assignable) {
    m_assignable = assignable;
  }

  @Override
  protected Variable fullCopyImpl(Substitution s) {
    // The substitution is not applied here: the copy keeps the same name and declared type.
    ParameterVariable v = new ParameterVariable(m_ctx, getName(), m_declaredType);
    // The constructor does not take the flag, so it is copied by hand; without this, a copy would
    // always report false.
    v.m_assignable = m_assignable;
    return v;
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return m_declaredType != null ? m_declaredType : XQueryType.ITEM_STAR;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    // A parameter has no operand to check, so the type check yields the same type as
    // returnTypeNoCache.
    return returnTypeNoCache(optimistic);
  }

  @Override
  public void accept(ExpressionVisitor v) {
    v.visitParameterVariable(this);
  }
}
