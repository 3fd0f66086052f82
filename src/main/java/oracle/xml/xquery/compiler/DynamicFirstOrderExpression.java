/*
 * Models a call whose callee is itself computed: one function expression plus an ordered list of
 * arguments. The children list, type checking and code generation all take the function first and
 * then the arguments from left to right. The static result is item* unless the function's type is
 * a map or tuple type with a known value type. Code generation turns each part into an iterator
 * and passes them all to a DynamicFunctionCallIterator.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.DynamicFunctionCallIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A dynamic function call "F(args)", where F evaluates to a function item, a map or an array.
 */
public final class DynamicFirstOrderExpression extends Expression {
  private Expression m_function;
  /**
   * This private ArrayList is copied from the constructor's list, so later changes to the caller's
   * list do not reach it. getArguments, however, returns this list itself, so changes made through
   * it do affect this expression.
   */
  private final List<Expression> m_arguments;

  public DynamicFirstOrderExpression(Context ctx, Expression function, List<Expression> args) {
    super(ctx, DYNAMIC_FIRSTORDER);
    m_function = function;
    m_arguments = new ArrayList<Expression>(args);
  }

  /**
   * @return the expression that yields the function
   */
  public Expression getOperator() {
    return m_function;
  }

  public List<Expression> getArguments() {
    return m_arguments;
  }

  @Override
  public List<Expression> getChildren() {
    // Builds a new list on each call, sized for the function plus all arguments. Editing the
    // returned list does not change this expression; replaceChild must be used for that.
    List<Expression> children = new ArrayList<Expression>(m_arguments.size() + 1);
    children.add(m_function);
    children.addAll(m_arguments);
    return children;
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // Checks both the function slot and the argument list. Arguments are matched and replaced by
    // the inherited list helper.
    if (m_function == oldExpr)
      m_function = newExpr;
    replaceChild(m_arguments, oldExpr, newExpr);
  }

  @Override
  protected Expression copyImpl() {
    // Copies each argument and then the function with copy(), keeping the arguments in their
    // original order.
    List<Expression> args = new ArrayList<Expression>(m_arguments.size());
    for (Expression a : m_arguments)
      args.add(a.copy());
    return new DynamicFirstOrderExpression(m_ctx, m_function.copy(), args);
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    List<Expression> args = new ArrayList<Expression>(m_arguments.size());
    for (Expression a : m_arguments)
      args.add(a.copy(subst));
    return new DynamicFirstOrderExpression(m_ctx, m_function.copy(subst), args);
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    XQueryType ftype = m_function.returnType(structural);
    // For a map or tuple type the result is zero or more of its value type, so a map whose values
    // are xs:string gives xs:string*. With no value type, or for any other kind of callee, the
    // result is item*.
    if (ftype.isMap() || ftype.isTuple())
      return ftype.valueType() != null ? XQueryType.starOf(ftype.valueType()) : XQueryType.ITEM_STAR;
    return XQueryType.ITEM_STAR;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    // The child types are discarded. Each child is checked for its errors, and the result then
    // comes from returnType.
    m_function.typeCheck(structural, optimistic);
    for (Expression a : m_arguments)
      a.typeCheck(structural, optimistic);
    return returnType(structural);
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    TokenIterator function = m_function.codeGenCommonImpl(cgd);
    // Each array index equals the argument's position, so the runtime call receives the arguments
    // in source order.
    TokenIterator[] args = new TokenIterator[m_arguments.size()];
    for (int i = 0; i < args.length; i++)
      args[i] = m_arguments.get(i).codeGenCommonImpl(cgd);
    DynamicFunctionCallIterator it = new DynamicFunctionCallIterator(cgd.getContext(), m_ctx, function, args);
    it.setName(cgd.newName("DynamicFunctionCall"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitDynamicFirstOrderExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    buf.append(StringTools.indent(indent)).append("dynamic-call(\n");
    m_function.toString(buf, indent + 1, omitSourceLocation);
    for (Expression a : m_arguments) {
      buf.append(",\n");
      a.toString(buf, indent + 1, omitSourceLocation);
    }
    buf.append('\n').append(StringTools.indent(indent)).append(')');
  }
}
