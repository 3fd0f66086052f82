package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * A {@link ForLetVariable} stands for a variable bound to a sequence, e.g. by a <emph>for</emph>
 * or a <emph>let</emph> clause. The bound variable also keeps the user-specified type, in case
 * there is any.
 */
public class ForLetVariable extends Variable {

  /** The m_sequence. */
  private Expression m_sequence;

  /** The m_expected type. */
  private XQueryType m_expectedType; // Null if not specified by the user

  /** The m_is assignable. */
  private boolean m_isAssignable;

  /** The m_is global. */
  private boolean m_isGlobal;
  
  /** The m_public. */
  private boolean m_public;
  
  /** The m_is for allows empty. */
  private boolean m_isForAllowsEmpty;

  /**
   * Constructor used when creating a for for a given context
   *
   * @param ctx the ctx
   * @param expr the expr
   * @param kind the kind
   */
  public ForLetVariable(Context ctx, Expression expr, char kind) {
    this(ctx, CompilerTools.newVariableName(kind), expr, kind);
  }

  /**
   * Instantiates a new for let variable.
   *
   * @param ctx the ctx
   * @param bindName the bind name
   * @param sequence the sequence
   * @param kind the kind
   */
  public ForLetVariable(Context ctx, QNameToken bindName, Expression sequence, char kind) {
    super(ctx, bindName, kind);
    validateVariableKind(kind);
    if(sequence == null) {
      throw new IllegalArgumentException();
    }
    m_sequence = sequence;
  }

  /**
   * Validate variable kind.
   *
   * @param vk the vk
   */
  private static void validateVariableKind(char vk) {
    switch(vk) {
    case FOR:
    case LET:
    case GROUP:
    case MULTIQUERY:
    case SORT:
    case COPY:
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * Gets the sequence.
   *
   * @return the sequence
   */
  public Expression getSequence() {
    return m_sequence;
  }

  /**
   * Useful for repeated type inference.
   *
   * @param expr the expr
   */
  public void setSequence(Expression expr) {
    m_sequence = expr;
    resetType();
  }

  /**
   * Gets the declared type.
   *
   * @return the declared type
   */
  public XQueryType getDeclaredType() {
    return m_expectedType;
  }

  /**
   * Sets the declared type.
   *
   * @param expectedType the new declared type
   */
  public void setDeclaredType(XQueryType expectedType) {
    m_expectedType = expectedType;
  }

  /**
   * Checks if is assignable.
   *
   * @return true, if is assignable
   */

  public boolean isAssignable() {
    return m_isAssignable;
  }

  /**
   * Sets the assignable.
   *
   * @param v the new assignable
   */
  public void setAssignable(boolean v) {
    m_isAssignable = v;
  }

  /**
   * Checks if is global.
   *
   * @return true, if is global
   */

  public boolean isGlobal() {
    return m_isGlobal;
  }

  /**
   * Sets the global.
   *
   * @param b the new global
   */
  public void setGlobal(boolean b) {
    m_isGlobal = b;
  }

  /**
   * Checks if is public.
   *
   * @return true, if is public
   */
  public boolean isPublic() {
    return m_public;
  }

  /**
   * Sets the public.
   *
   * @param v the new public
   */
  public void setPublic(boolean v) {
    m_public = v;
  }

  /**
   * Indicates if a for variable may also be bound to the empty sequence.
   *
   * @return true, if is for allows empty
   */
  public boolean isForAllowsEmpty() {
    return m_isForAllowsEmpty;
  }

  /**
   * Sets the for allows empty.
   *
   * @param v the new for allows empty
   */
  public void setForAllowsEmpty(boolean v) {
    if(varkind == FOR) {
      m_isForAllowsEmpty = v;
    } else {
      throw new IllegalStateException(varKindToString(varkind));
    }
  }

  /**
   * Full copy impl.
   *
   * @param w the w
   * @return the variable
   */
  @Override
  protected Variable fullCopyImpl(Substitution w) {
    ForLetVariable copy = new ForLetVariable(m_ctx, m_sequence.copy(w), varkind);
    copy.setDeclaredType(m_expectedType);
    copy.m_isAssignable = m_isAssignable;
    copy.m_isGlobal = m_isGlobal;
    copy.m_isForAllowsEmpty = m_isForAllowsEmpty;
    return copy;
  }

  /**
   * Full copy bound to the given sequence.
   *
   * @param seq the seq
   * @return the for let variable
   */
  public ForLetVariable fullCopy(Expression seq) {
    ForLetVariable copy = new ForLetVariable(m_ctx, seq, varkind);
    copy.setDeclaredType(m_expectedType);
    copy.m_isAssignable = m_isAssignable;
    copy.m_isGlobal = m_isGlobal;
    copy.m_isForAllowsEmpty = m_isForAllowsEmpty;
    copy.setSourceLocationAttributesFrom(this);
    return copy;
  }

  /**
   * The type of the variable is the declared type, if any. Otherwise it depends on the var. kind:
   * either the type of the bound sequence or its prime type; a for variable that allows empty
   * gets the optional prime type.
   *
   * @param structural true, if structural info should be retained
   * @return the xQuery type
   */

  protected XQueryType returnTypeNoCache(boolean structural) {
    if(m_expectedType != null) {
      return m_expectedType;
    }
    XQueryType seqType = m_sequence.returnType(structural);
    switch(varkind) {
    case LET:
    case MULTIQUERY:
    case COPY:
      return seqType;
    case GROUP:
    case SORT:    
      return seqType.primeType();
    case FOR:
      XQueryType primeType = seqType.primeType();
      return (m_isForAllowsEmpty ? XQueryType.of(primeType, XQueryType.QUANT_QUES) : primeType);
    default:
      throw new IllegalStateException();
    }
  }

  /**
   * Type for variable is same as the sequence from which the variable is bound.
   *
   * @param structural true, if structural info should be retained
   * @param optimistic true for an optimistic type check
   * @return the xQuery type
   * @throws XQueryException the x query exception
   */

  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    m_sequence.typeCheck(structural, optimistic);
    return returnType(structural);
  }

  /**
   * Accept.
   *
   * @param visitor the visitor
   */
  public void accept(ExpressionVisitor visitor) {
    visitor.visitForLetVariable(this);
  }
}
