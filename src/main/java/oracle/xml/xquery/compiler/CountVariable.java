/*
 * Declares a variable whose static type is xs:integer in both type queries, whatever flags they
 * receive.
 */
package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * A positional variable ("at $i") or the variable of a count clause. It holds an xs:integer.
 */
public final class CountVariable extends Variable {

  public CountVariable(Context ctx, QNameToken name) {
    super(ctx, name, COUNT);
  }

  /**
   * Uses a name generated by CompilerTools for the COUNT kind.
   */
  public CountVariable(Context ctx) {
    this(ctx, CompilerTools.newVariableName(COUNT));
  }

  /**
   * The copy keeps the same name and ignores the substitution, because the name and context are
   * the only state this class holds.
   */
  @Override
  protected Variable fullCopyImpl(Substitution s) {
    return new CountVariable(m_ctx, getName());
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return XQueryType.INTEGER;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    return XQueryType.INTEGER;
  }

  @Override
  public void accept(ExpressionVisitor v) {
    v.visitCountVariable(this);
  }
}
