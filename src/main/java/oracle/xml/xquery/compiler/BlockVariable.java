/*
 * A variable declared in a block, holding an optional initializer and an optional declared type;
 * it is always assignable. Its type is the declared type, or item()* when none is set; type
 * checking checks the initializer but never narrows the variable's type from it.
 */
package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public final class BlockVariable extends Variable {
  private XQueryType m_declaredType;
  private Expression m_sequence;
  
  public BlockVariable (Context ctx, QNameToken varName, Expression seq) {
    super(ctx, varName, BLOCK_VAR);
    m_sequence = seq;
    return;
  }
  
  public BlockVariable (Context ctx, Expression seq) {
    // Gets a name generated by CompilerTools for block variables.
    this(ctx, CompilerTools.newVariableName(BLOCK_VAR), seq);
    return;
  }
  
  public Expression getSequence () {
    return m_sequence;
  }
  
  public void setSequence (Expression seq) {
    m_sequence = seq;
    resetType();
    return;
  }
 
  @Override
  public XQueryType getDeclaredType () {
    return m_declaredType;
  }
  
  public void setDeclaredType (XQueryType type) {
    m_declaredType = type;
    return;
  }

  @Override
  public boolean isAssignable () {
    return true;
  }

  @Override
  protected Variable fullCopyImpl (Substitution sigma) {
    // The copy gets a freshly generated name, not this variable's name, together with the copied
    // initializer (null stays null) and the same declared type.
    Expression seq = (m_sequence != null) ? m_sequence.copy(sigma) : null;
    BlockVariable var = new BlockVariable(m_ctx, seq);
    var.setDeclaredType(m_declaredType);
    return var;
  }
  
  @Override
  protected XQueryType returnTypeNoCache (boolean structural) {
    // With no declared type the variable can hold any sequence, so item()* is used.
    return (m_declaredType != null) ? m_declaredType : XQueryType.ITEM_STAR;
  }

  @Override
  protected XQueryType typeCheckNoCache (boolean structural, boolean optimistic)
      throws XQueryException {
    if (m_sequence != null) {
      // The initializer's own type result is discarded; only errors from checking it matter here.
      m_sequence.typeCheck(structural, optimistic);
    }
    return returnTypeNoCache(structural);
  }

  @Override
  public void accept (ExpressionVisitor visitor) {
    visitor.visitBlockVariable(this);
    return;
  }
}
