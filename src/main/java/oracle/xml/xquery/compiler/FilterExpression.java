/*
 * Models a predicate as four bound variables plus the filter expression. Only E1, held as the
 * bound expression of the sequence variable, and the filter are children. All four variables are
 * second-order variables, and the filter is the only second-order function. Copying with a
 * substitution copies the four variables, maps each original to its copy while the filter is
 * copied, then removes the mappings. The type keeps an empty input empty, gives at most one item
 * for an integer? filter, and otherwise relaxes the quantifier to ? or *.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;

/**
 * A predicate "E1[E2]". It binds let $seq := E1, let $last := count($seq), for $dot at
 * $position in $seq and keeps the items for which E2 holds. It is rewritten before code
 * generation.
 */
public final class FilterExpression extends SecondOrderExpression {
  private final ForLetVariable m_sequence;
  private final ForLetVariable m_dot;
  private final ForLetVariable m_last;
  private final CountVariable m_position;
  private Expression m_filter;

  public FilterExpression(Context ctx, ForLetVariable sequence, ForLetVariable dot,
                          ForLetVariable last, CountVariable position, Expression filter) {
    super(ctx, FILTER);
    m_sequence = sequence;
    m_dot = dot;
    m_last = last;
    m_position = position;
    m_filter = filter;
  }

  public ForLetVariable getSequence() {
    return m_sequence;
  }

  public ForLetVariable getDot() {
    return m_dot;
  }

  public ForLetVariable getLast() {
    return m_last;
  }

  public CountVariable getPosition() {
    return m_position;
  }

  public Expression getFilter() {
    return m_filter;
  }

  @Override
  public List<Variable> getSecondOrderVariables() {
    return CollectionTools.<Variable>newList(m_sequence, m_dot, m_last, m_position);
  }

  @Override
  public List<Expression> getSecondOrderFunctions() {
    return CollectionTools.newList(m_filter);
  }

  @Override
  public List<Expression> getChildren() {
    // Only E1 and the predicate are returned; the last, dot and position variables are not walked
    // here or in replaceChild.
    List<Expression> children = new ArrayList<Expression>(2);
    children.add(m_sequence.getSequence());
    children.add(m_filter);
    return children;
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    if (m_sequence.getSequence() == oldExpr)
      m_sequence.setSequence(newExpr);
    if (m_filter == oldExpr)
      m_filter = newExpr;
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    // The sequence variable is copied and mapped first, so the last and dot variables, copied next
    // with subst, can refer to the copied sequence variable.
    ForLetVariable seq = (ForLetVariable)m_sequence.fullCopy(subst);
    subst.put(m_sequence, seq);
    ForLetVariable last = (ForLetVariable)m_last.fullCopy(subst);
    ForLetVariable dot = (ForLetVariable)m_dot.fullCopy(subst);
    CountVariable pos = (CountVariable)m_position.fullCopy(subst);
    subst.put(m_last, last);
    subst.put(m_dot, dot);
    subst.put(m_position, pos);
    // The filter is copied only after all four variables are mapped, so its references to $dot,
    // $position and $last are rewritten to the copies.
    Expression filter = m_filter.copy(subst);
    // Removed so that the mappings do not apply to expressions copied later with the same subst.
    subst.remove(m_sequence);
    subst.remove(m_last);
    subst.remove(m_dot);
    subst.remove(m_position);
    return new FilterExpression(m_ctx, seq, dot, last, pos, filter);
  }

  private XQueryType computeType(XQueryType seqType, XQueryType filterType) {
    // An empty input yields an empty result whatever the predicate is.
    if (seqType.isSubtypeOf(XQueryType.EMPTY_SEQ))
      return seqType;
    // An integer? predicate selects at most one item, so the result is the item type with ?; for
    // example E1 of type node()* with predicate 2 gives node()?. A null filter type skips this
    // case.
    if (filterType != null && filterType.isSubtypeOf(XQueryType.INTEGER_QUES))
      return XQueryType.of(seqType.primeType(), XQueryType.QUANT_QUES);
    // Otherwise any item may be dropped: one or ? becomes ?, and + or * becomes *. For example,
    // element()+ filtered by a condition gives element()*.
    switch (seqType.quantifier()) {
      case XQueryType.QUANT_ONE:
      case XQueryType.QUANT_QUES:
        return XQueryType.of(seqType, XQueryType.QUANT_QUES);
      default:
        return XQueryType.of(seqType, XQueryType.QUANT_STAR);
    }
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    return computeType(m_sequence.getSequence().returnType(structural), m_filter.returnType(structural));
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    // E1's type is taken from the sequence variable's own check. The other variables are checked
    // before the filter.
    XQueryType seqType = m_sequence.typeCheck(structural, optimistic);
    m_last.typeCheck(structural, optimistic);
    m_dot.typeCheck(structural, optimistic);
    m_position.typeCheck(structural, optimistic);
    XQueryType filterType = m_filter.typeCheck(structural, optimistic);
    return computeType(seqType, filterType);
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitFilterExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    String ind = StringTools.indent(indent);
    buf.append(ind).append("filter(\n");
    m_sequence.getSequence().toString(buf, indent + 1, omitSourceLocation);
    buf.append('\n').append(ind).append(")[\n");
    m_filter.toString(buf, indent + 1, omitSourceLocation);
    buf.append('\n').append(ind).append(']');
  }
}
