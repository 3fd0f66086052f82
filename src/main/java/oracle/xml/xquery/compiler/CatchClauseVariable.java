package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryUserException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * One of the implicit variables of a catch clause (err:code, err:description, ...).
 */
public final class CatchClauseVariable extends Variable {

  /**
   * The kinds of catch clause variables. The ordinal is the position of the variable in the
   * variable list of an exception handler.
   */
  public static enum Kind {
    /**
     * Keep this order. The ordinal is the variable's position in a handler's variable list, so
     * reordering or inserting shifts every later position.
     */
    CODE("code", XQueryType.QNAME),
    DESCRIPTION("description", XQueryType.STRING_QUES),
    VALUE("value", XQueryType.ITEM_STAR),
    MODULE("module", XQueryType.STRING_QUES),
    LINE_NUMBER("line-number", XQueryType.INTEGER_QUES),
    COLUMN_NUMBER("column-number", XQueryType.INTEGER_QUES);

    /**
     * Cached because values() returns a new array on each call.
     */
    public static final Kind[] VALUES = values();

    private final String m_local;
    private final XQueryType m_type;

    private Kind(String local, XQueryType type) {
      m_local = local;
      m_type = type;
    }

    public QNameToken getName() {
      return Namespace.ERR.createQName(m_local);
    }

    public XQueryType getType() {
      return m_type;
    }

    /**
     * @return the value of this variable for the given error when it is a single token, else null
     */
    public Token getValueIfOne(XQueryException e) {
      BasicTokenFactory tf = BasicTokenFactory.INSTANCE;
      XQuerySourceLocation loc = e.getSourceLocation();
      // VALUE falls to the default and gives null here. Its value comes from getValueIfMany.
      switch (this) {
        case CODE:
          return e.getQName();
        case DESCRIPTION: {
          String msg = e.getMainMessage();
          return msg == null ? null : tf.createString(msg);
        }
        case MODULE:
          return loc == null || loc.uri() == null ? null : tf.createString(loc.uri());
        case LINE_NUMBER:
          // A line of 0 or less means the position is unknown, and the variable is empty. The
          // column is handled the same way.
          return loc == null || loc.line() <= 0 ? null : tf.createInteger(loc.line());
        case COLUMN_NUMBER:
          return loc == null || loc.column() <= 0 ? null : tf.createInteger(loc.column());
        default:
          return null;
      }
    }

    /**
     * @return the value of this variable for the given error when it is a sequence, else null
     */
    public TokenBuffer getValueIfMany(XQueryException e) throws XQueryException {
      // Only user errors carry an error object. For every other error, and for every kind but
      // VALUE, the result is null.
      if (this != VALUE || !(e instanceof XQueryUserException))
        return null;
      TokenIterator value = ((XQueryUserException)e).getErrorObject();
      if (value == null)
        return null;
      // The whole error object is read into a buffer here, between open and close.
      TokenBuffer b = new TokenBuffer();
      value.open();
      b.addAll(value);
      value.close();
      return b;
    }
  }

  private final Kind m_kind;

  public CatchClauseVariable(Context ctx, Kind kind) {
    // The name comes from the kind, so two variables of the same kind have the same QName.
    super(ctx, kind.getName(), CATCH);
    m_kind = kind;
  }

  public Kind getCatchVariableKind() {
    return m_kind;
  }

  @Override
  protected Variable fullCopyImpl(Substitution s) {
    // The substitution is not used. A copy is a new variable of the same kind.
    return new CatchClauseVariable(m_ctx, m_kind);
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return m_kind.getType();
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    return m_kind.getType();
  }

  @Override
  public void accept(ExpressionVisitor v) {
    v.visitCatchClauseVariable(this);
  }
}
