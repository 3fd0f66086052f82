/*
 * Declares a placeholder binding variable whose type is item*, any sequence of items, in both type
 * queries.
 */
package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * A variable that stands in a binding position whose value is never read.
 */
public final class DummyVariable extends Variable {

  public DummyVariable(Context ctx, QNameToken name) {
    super(ctx, name, DUMMY);
  }

  /**
   * Uses a name generated by CompilerTools for the DUMMY kind.
   */
  public DummyVariable(Context ctx) {
    this(ctx, CompilerTools.newVariableName(DUMMY));
  }

  /**
   * The copy keeps the name and ignores the substitution, because this class holds no other state
   * to carry over.
   */
  @Override
  protected Variable fullCopyImpl(Substitution s) {
    return new DummyVariable(m_ctx, getName());
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return XQueryType.ITEM_STAR;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    return XQueryType.ITEM_STAR;
  }

  @Override
  public void accept(ExpressionVisitor v) {
    v.visitDummyVariable(this);
  }
}
