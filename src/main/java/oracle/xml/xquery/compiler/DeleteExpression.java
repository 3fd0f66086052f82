/*
 * Models a delete update over one target expression. Type checking checks only the target and then
 * reports the inherited return type, and the update type is always DELETE. Code generation builds
 * the target's iterator and passes it into a DeleteIterator that is named and located for this
 * expression.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.xquf.DeleteIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * "delete nodes T".
 */
public class DeleteExpression extends BasicUpdatingExpression {
  /**
   * Holds the nodes to delete. replaceChild swaps it only when it is the same object as the old
   * child.
   */
  private Expression m_target;

  public DeleteExpression(Context ctx, Expression target) {
    super(ctx, Kind.DELETE);
    m_target = target;
  }

  @Override
  public Expression getTarget() {
    return m_target;
  }

  @Override
  public List<Expression> getChildren() {
    return Collections.singletonList(m_target);
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    if (m_target == oldExpr)
      m_target = newExpr;
  }

  @Override
  protected Expression copyImpl() {
    return new DeleteExpression(m_ctx, m_target.copy());
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    return new DeleteExpression(m_ctx, m_target.copy(subst));
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitDeleteExpression(this);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    // The target's type is discarded; the call is made only for the checks it performs and for any
    // XQueryException it throws.
    m_target.typeCheck(structural, optimistic);
    return returnType(structural);
  }

  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    // This value is fixed, so the target has no effect on the update type.
    return XQueryUpdateType.DELETE;
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    // The target's iterator has to exist before the DeleteIterator, which takes it as its input.
    TokenIterator target = m_target.codeGenCommonImpl(cgd);
    DeleteIterator it = new DeleteIterator(cgd.getContext(), m_ctx, target);
    it.setName(cgd.newName("DeleteIterator"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  @Override
  public void toString(StringBuilder result, int indent, boolean minimal) {
    // Prints "delete (", then the target indented one level deeper on its own line, then a closing
    // parenthesis at the outer indent.
    result.append(StringTools.indent(indent)).append("delete (\n");
    m_target.toString(result, indent + 1, minimal);
    result.append('\n').append(StringTools.indent(indent)).append(')');
  }
}
