/*
 * Represents an exit expression that wraps a single value expression. Its own result type is NONE
 * and its category is always SEQUENTIAL, while the value's type and category are still checked so
 * its errors surface. On the instruction path it evaluates the value into a fresh mutable variable
 * and then emits a Return instruction on that variable; the target variable passed in is never
 * written.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;

/**
 * "exit returning E" of the scripting extension: ends the routine with the value of E. It runs
 * on the update virtual machine only.
 */
public final class ExitExpression extends Expression {
  private Expression m_value;

  public ExitExpression(Context ctx, Expression value) {
    super(ctx, EXIT);
    m_value = value;
  }

  public Expression getValue() {
    return m_value;
  }

  @Override
  public List<Expression> getChildren() {
    // An immutable one-element list; replaceChild reassigns the field instead of editing it, and
    // each call builds a new list from the current value.
    return Collections.singletonList(m_value);
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    if (m_value == oldExpr)
      m_value = newExpr;
  }

  @Override
  protected Expression copyImpl() {
    return new ExitExpression(m_ctx, m_value.copy());
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    return new ExitExpression(m_ctx, m_value.copy(subst));
  }

  /**
   * The expression itself returns nothing: control leaves the routine.
   */
  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return XQueryType.NONE;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    m_value.typeCheck(structural, optimistic);
    // Returns this expression's own type, NONE, rather than the value's type: the value is checked
    // but its type is not propagated.
    return returnType(structural);
  }

  @Override
  protected ExpressionCategory getCategoryNoCache() {
    // Sequential whatever the category of the value.
    return ExpressionCategory.SEQUENTIAL;
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    // The value is checked only for its own errors; the result does not depend on what it returns.
    m_value.categoryCheck();
    return ExpressionCategory.SEQUENTIAL;
  }

  /**
   * Computes the value into a new variable and returns it from the routine.
   */
  @Override
  protected void instructionGenImpl(InstructionGenData instr, MutableVariable target) throws XQueryException {
    // The target is ignored: the value goes into a new variable that the Return reads. The value's
    // instructions must be added before the Return so the variable is filled when the Return runs.
    MutableVariable result = instr.newMutableVariable(m_ctx);
    m_value.instructionGen(instr, result);
    Return ret = new Return(result);
    ret.setSourceLocation(getSourceLocation());
    instr.addInstruction(ret);
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitExitExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    buf.append(StringTools.indent(indent)).append("exit returning (\n");
    m_value.toString(buf, indent + 1, omitSourceLocation);
    buf.append('\n').append(StringTools.indent(indent)).append(')');
  }
}
