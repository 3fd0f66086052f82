package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * The Class GroupVariable.
 */
public class GroupVariable extends Variable {

  /** The m_input variable. */
  private Variable m_inputVariable;

  /**
   * Instantiates a new group variable.
   *
   * @param ctx the ctx
   * @param name the name
   * @param v the v
   */
  public GroupVariable(Context ctx, QNameToken name, Variable v) {
    super(ctx, name, GROUP);
    m_inputVariable = v;
  }

  /**
   * Instantiates a new group variable.
   *
   * @param ctx the ctx
   * @param v the v
   */
  public GroupVariable(Context ctx, Variable v) {
    this(ctx, CompilerTools.newVariableName(GROUP), v);
  }

  /**
   * Gets the input variable.
   *
   * @return the input variable
   */
  public Variable getInputVariable() {
    return m_inputVariable;
  }

  /**
   * Sets the input variable.
   *
   * @param v the new input variable
   * @throws XQueryException the x query exception
   */
  public void setInputVariable(Variable v) throws XQueryException {
    m_inputVariable = v;
  }

  /**
   * Full copy impl.
   *
   * @param sub the sub
   * @return the variable
   */
  protected Variable fullCopyImpl(Substitution sub) {
    return new GroupVariable(m_ctx, m_inputVariable.fullCopyImpl(sub));
  }

  /**
   * Return type no cache.
   *
   * @param structural true, if structural info should be retained
   * @return the xQuery type
   */
  protected XQueryType returnTypeNoCache(boolean structural) {
    return XQueryType.of(m_inputVariable.returnType(structural), XQueryType.QUANT_PLUS);
  }

  /**
   * Type check no cache.
   *
   * @param structural true, if structural info should be retained
   * @param optimistic true for an optimistic type check
   * @return the xQuery type
   * @throws XQueryException the x query exception
   */

  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
      throws XQueryException {
    m_inputVariable.typeCheck(structural, optimistic);
    return returnType(structural);
  }

  /**
   * Accept.
   *
   * @param visitor the visitor
   */
  public void accept(ExpressionVisitor visitor) {
    visitor.visitGroupVariable(this);
  }
}
