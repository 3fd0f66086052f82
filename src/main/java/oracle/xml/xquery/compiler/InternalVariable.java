package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/** 
 * A compiler-internal variable with a fixed type.
**/
public class InternalVariable extends Variable {
  /**
   * Only the kind MAPREDUCE is accepted; any other kind fails with an IllegalArgumentException whose
   * message is that character, so the type stays fixed for the variable's lifetime.
   */
  public InternalVariable(Context ctx, QNameToken var, XQueryType type, char kind) {
    super(ctx, var, kind);
    m_type = type;
    switch(kind) {
      case MAPREDUCE:
        break;
      default:
        throw new IllegalArgumentException(String.valueOf(kind));
    }
  }

  public InternalVariable(Context ctx, XQueryType type, char kind) {
    this(ctx, CompilerTools.newVariableName(kind), type, kind);
  }

  /**
   * The copy gets a fresh generated name from the same kind rather than the original name, and the
   * substitution is not consulted because there is no child expression.
   */
  @Override
  protected Variable fullCopyImpl(Substitution s) {
    return new InternalVariable(m_ctx, m_type, varkind);
  }

  /**
   * Accepts expression visitors.
   */
  public void accept(ExpressionVisitor v) {
    v.visitInternalVariable(this);
  }

  /**
   * The return type of an internal variable is just its declared type.
   * @param structural true, if structural info should be retained
   */
  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    return m_type;
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return m_type;
  }

  private final XQueryType m_type;
}
