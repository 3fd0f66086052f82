package oracle.xml.xquery.rewriting.rule;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.store.DataSource;

/**
 * Gives constructed nodes, validated nodes and the documents
 * read by fn:doc or fn:collection,
 * identifiers of a stored data source when the expression navigates or compares nodes by
 * identity or reads its tree: the reverse and sibling axes, node comparisons, the set operators and
 * fn:path, fn:base-uri, fn:lang and the ID functions, or updates them. A constructor
 * that is the content of another constructor is copied by it and keeps no identity of its own.
 * An expression that only sorts nodes into document order (the path steps) gives them thin
 * identifiers instead, which number them without storing them. An external variable read by
 * either kind of expression is marked to take its value as stored nodes.
 */
public class RuleGenerateNodeIds extends AbstractTopDownRule {

  /**
   * A query that uses any of these operators needs nodes with stored identity, not thin numbering.
   */
  private static final Operator[] IDENTITY_OPERATORS = {
    BaseContextOperators.PARENT, BaseContextOperators.ANCESTOR, BaseContextOperators.ANCESTOR_OR_SELF,
    BaseContextOperators.FOLLOW_SIBLING, BaseContextOperators.PRECEDING_SIBLING,
    BaseContextOperators.FOLLOWING, BaseContextOperators.PRECEDING, BaseContextOperators.ROOT,
    BaseContextOperators.IS_SAME_NODE, BaseContextOperators.IS_NOT_SAME_NODE,
    BaseContextOperators.NODE_BEFORE, BaseContextOperators.NODE_AFTER,
    BaseContextOperators.UNION, BaseContextOperators.INTERSECT, BaseContextOperators.EXCEPT,
    BaseContextOperators.PATH, BaseContextOperators.BASE_URI, BaseContextOperators.LANG,
    BaseContextOperators.ID, BaseContextOperators.IDREF, BaseContextOperators.ELEMENT_WITH_ID,
    BaseContextOperators.IN_SCOPE_PREFIXES, BaseContextOperators.NAMESPACE_URI_FOR_PREFIX };

  /**
   * Matches copy/modify expressions, whose targets are nodes that get updated.
   */
  private static final Expression.ExpressionTest TRANSFORM = new Expression.ExpressionTest() {
    public boolean matches(Expression e) { return e.getExpressionKind() == Expression.TRANSFORM; }
  };

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    // a result asked for as stored nodes gets identifiers, its root too
    Operator root = expr == data.getExpression() && thick(data) ? idsOperator(expr) : null;
    // The annotation keeps the root from being wrapped a second time when it is visited again.
    if (root != null && expr.getAnnotation(Annotations.ALREADY_WRAPPED_IDS) == null) {
      expr.putAnnotation(Annotations.ALREADY_WRAPPED_IDS, Boolean.TRUE);
      return pass(3, ids(expr, root, root));
    }
    // The children of a constructor are its content, which it copies, so nothing below it is
    // wrapped.
    if (expr.getExpressionKind() == Expression.NODECONSTR)
      return fail(0);
    Operator op = expr.getExpressionKind() == Expression.FIRSTORDER ? ((FirstOrderExpression)expr).getOperator() : null;
    // Below a thick wrapper the input is already being given identifiers; descending would wrap it
    // again.
    if (op == BaseContextOperators.GENERATE_THICK_NODE_IDS || op == BaseContextOperators.GENERATE_THICK_DOC_NODE_IDS)
      return fail(1);
    boolean changed = false;
    List<Expression> children = expr.getChildren();
    for (Expression child : children) {
      // An external variable is marked at most once, whether its readers get thick or thin
      // identifiers.
      if (child instanceof VariableRef && ((VariableRef)child).getVariable() instanceof ExternalVariable
          && ((VariableRef)child).getVariable().getAnnotation(Annotations.NODE_IDS) == null
          && (thick(data) || needsIds(data.getExpression())))
        ((VariableRef)child).getVariable().putAnnotation(Annotations.NODE_IDS, Annotations.THICK);
      Operator wrapper = idsOperator(child);
      // Whether identifiers are needed is decided on the whole query, not on this subexpression.
      if (wrapper == null || child.getAnnotation(Annotations.ALREADY_WRAPPED_IDS) != null
          || !(thick(data) || needsIds(data.getExpression())))
        continue;
      child.putAnnotation(Annotations.ALREADY_WRAPPED_IDS, Boolean.TRUE);
      // sorting in document order alone needs no stored tree: thin identifiers number the nodes
      Operator kind = thick(data) || usesIdentity(data.getExpression()) ? wrapper : wrapper == BaseContextOperators.GENERATE_THICK_DOC_NODE_IDS
        ? BaseContextOperators.GENERATE_THIN_DOC_NODE_IDS : BaseContextOperators.GENERATE_THIN_NODE_IDS;
      // For example, fn:doc in a query that only sorts path results into document order is wrapped
      // in GENERATE_THIN_DOC_NODE_IDS.
      expr.replaceChild(child, ids(child, kind, wrapper));
      changed = true;
    }
    return changed ? pass(0, expr) : fail(2);
  }

  /**
   * Wraps the expression in the operator that gives its nodes identifiers.
   */
  private static FirstOrderExpression ids(Expression e, Operator kind, Operator wrapper) {
    // a document is stored in the data source named by its URI, so that it keeps its identity
    FirstOrderExpression ids = wrapper == BaseContextOperators.GENERATE_THICK_DOC_NODE_IDS
      ? new FirstOrderExpression(e.getContext(), kind, e, ((FirstOrderExpression)e).getArguments().get(0).copy())
      : new FirstOrderExpression(e.getContext(), kind, e);
    ids.setSourceLocation(e.getSourceLocation());
    return ids;
  }

  /**
   * True when the options ask for the result as nodes of a stored data source.
   */
  private static boolean thick(OptimizerData data) {
    return data.getOptions().getGenerateNodeIdsTypeForResult() == DataSource.Kind.THICK;
  }

  /**
   * Returns the operator that gives the nodes of the expression identifiers, or null when the
   * expression makes no new nodes of its own.
   */
  private static Operator idsOperator(Expression e) {
    // Only the thick wrappers are returned; the caller turns them into thin ones where that
    // suffices.
    switch (e.getExpressionKind()) {
      case Expression.NODECONSTR:
        return BaseContextOperators.GENERATE_THICK_NODE_IDS;
      case Expression.FIRSTORDER:
        Operator op = ((FirstOrderExpression)e).getOperator();
        return op == BaseContextOperators.DOC ? BaseContextOperators.GENERATE_THICK_DOC_NODE_IDS
          : op == BaseContextOperators.COLLECTION || op == BaseContextOperators.COLLECTION0
            || op == BaseContextOperators.VALIDATE || op == BaseContextOperators.VALIDATE_LAX
            || op == BaseContextOperators.VALIDATE_TYPE
          ? BaseContextOperators.GENERATE_THICK_NODE_IDS : null;
      default:
        return null;
    }
  }

  /**
   * True also for a query that only sorts into document order, which thin identifiers serve.
   */
  private static boolean needsIds(Expression root) {
    return usesIdentity(root) || root.usesOperator(BaseContextOperators.SORT_DOCORDER);
  }

  /**
   * Looks at the whole tree: one identity operator anywhere makes every wrapper in the query
   * thick.
   */
  static boolean usesIdentity(Expression root) {
    // the targets of updates, in a copy/modify expression too, are nodes of mutable data sources
    if (root.getCategory() == ExpressionCategory.UPDATING || root.getCategory() == ExpressionCategory.SEQUENTIAL
        || root.findDescendantOrSelf(TRANSFORM, new LinkedList<Object>()) != null)
      return true;
    for (Operator op : IDENTITY_OPERATORS)
      if (root.usesOperator(op))
        return true;
    return false;
  }
}
