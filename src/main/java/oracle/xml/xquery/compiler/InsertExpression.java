/*
 * Represents an insert updating expression. Source and target sit in slots 0 and 1 of a
 * two-element list, and getChildren returns that list itself. In non-optimistic mode, type
 * checking requires a target type that suits the target choice. The choice also maps to an
 * XQueryUpdateType, and code generation passes source, target and choice to an InsertIterator.
 */
package oracle.xml.xquery.compiler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.xquf.InsertIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * "insert nodes S (into | as first into | as last into | after | before) T".
 */
public class InsertExpression extends BasicUpdatingExpression {

  /**
   * Where the nodes are inserted, relative to the target.
   */
  public enum TargetChoice {
    INTO, INTO_AS_FIRST, INTO_AS_LAST, AFTER, BEFORE
  }

  private final TargetChoice m_choice;
  private final List<Expression> m_children;

  public InsertExpression(Context ctx, Expression source, Expression target, TargetChoice choice) {
    super(ctx, Kind.INSERT);
    m_choice = choice;
    // A CopyOnWriteArrayList lets an iteration over getChildren that is under way keep its
    // snapshot while replaceChild sets a slot.
    m_children = new CopyOnWriteArrayList<Expression>(new Expression[] { source, target });
  }

  public Expression getSource() {
    return m_children.get(0);
  }

  @Override
  public Expression getTarget() {
    return m_children.get(1);
  }

  @Override
  public List<Expression> getChildren() {
    // The list is returned as is, not copied, so setting an element through it changes this
    // expression.
    return m_children;
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // Both slots are checked, so a source and target that are the same instance are both replaced.
    if (getSource() == oldExpr)
      m_children.set(0, newExpr);
    if (getTarget() == oldExpr)
      m_children.set(1, newExpr);
  }

  @Override
  protected Expression copyImpl() {
    return new InsertExpression(m_ctx, getSource().copy(), getTarget().copy(), m_choice);
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    return new InsertExpression(m_ctx, getSource().copy(subst), getTarget().copy(subst), m_choice);
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitInsertExpression(this);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    getSource().typeCheck(structural, optimistic);
    XQueryType t = getTarget().typeCheck(structural, optimistic);
    // Optimistic checking skips the target-kind checks below.
    if (optimistic)
      return returnType(structural);
    switch (m_choice) {
      // For example, a target of type element()? passes, while element()* fails because it may
      // hold more than one node.
      case INTO:
      case INTO_AS_FIRST:
      case INTO_AS_LAST:
        // The target must be a single element or document node.
        if (!t.isSubtypeOf(XQueryType.ANYELEMENT_QUES) && !t.isSubtypeOf(XQueryType.DOCUMENT_QUES))
          throw XQueryTypeException.XUTY0005.create(getSourceLocation());
        break;
      default:
        // The target must be a single element, text, comment or processing instruction node.
        if (!t.isSubtypeOf(XQueryType.ANYELEMENT_TEXT_COMMENT_PI_QUES))
          throw XQueryTypeException.XUTY0006.create(getSourceLocation());
        break;
    }
    return returnType(structural);
  }

  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    switch (m_choice) {
      case INTO_AS_FIRST:
        return XQueryUpdateType.INSERT_INTO_AS_FIRST;
      case INTO_AS_LAST:
        return XQueryUpdateType.INSERT_INTO_AS_LAST;
      case AFTER:
        return XQueryUpdateType.INSERT_AFTER;
      case BEFORE:
        return XQueryUpdateType.INSERT_BEFORE;
      // INTO falls through to the default.
      default:
        return XQueryUpdateType.INSERT_INTO;
    }
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    TokenIterator source = getSource().codeGenCommonImpl(cgd);
    TokenIterator target = getTarget().codeGenCommonImpl(cgd);
    // The choice is passed on so the iterator decides the placement at run time.
    InsertIterator it = new InsertIterator(cgd.getContext(), m_ctx, source, m_choice, target);
    it.setName(cgd.newName("InsertIterator"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  @Override
  public void toString(StringBuilder result, int indent, boolean minimal) {
    result.append(StringTools.indent(indent)).append("insert (\n");
    getSource().toString(result, indent + 1, minimal);
    // The choice prints by its enum name, such as ") AFTER (".
    result.append('\n').append(StringTools.indent(indent)).append(") ").append(m_choice).append(" (\n");
    getTarget().toString(result, indent + 1, minimal);
    result.append('\n').append(StringTools.indent(indent)).append(')');
  }
}
