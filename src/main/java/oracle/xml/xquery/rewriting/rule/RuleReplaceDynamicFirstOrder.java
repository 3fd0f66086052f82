package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.DynamicFirstOrderExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.compiler.normalizer.RewriteOperation;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Replaces every dynamic first order expression with a first order
 * expression, if possible. Static typing is needed.
 *
 */
public final class RuleReplaceDynamicFirstOrder extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr)
      throws XQueryException {

    /* Expression shall be a dynamic first order expression. */
    if (expr.getExpressionKind() != Expression.DYNAMIC_FIRSTORDER) {
      return fail(0);
    }
    DynamicFirstOrderExpression dfexpr = (DynamicFirstOrderExpression) expr;

    /* Dynamic first order expression shall have exactly one argument. */
    List args = dfexpr.getArguments();
    // Only a single argument can become the key of arrayGet or mapGet, so zero or several
    // arguments leave the expression unchanged.
    if (args.size() != 1) {
      return fail(1);
    }

    /* Get type of argument expression */
    TypeChecker typeChecker = data.getTypeChecker();
    XQueryType atype = typeChecker.returnType((Expression) args.get(0));

    /* Get type of the operator expression. */
    Expression oexpr = dfexpr.getOperator();
    XQueryType otype = typeChecker.returnType(oexpr);

    /*
     * A first any tuple means that the Resulting first order operator can
     * be arrayGet(). Ensure that the argument is simple (of type integer).
     */
    Operator op;
    Expression arg = dfexpr.getArguments().get(0);

    // The tuple test comes first, so an operator typed as both a tuple and a map is rewritten to
    // arrayGet.
    if (otype.isSubtypeOf(XQueryType.ANYTUPLE)) {
      op = BaseContextOperators.ARRAY_GET;

      // Atomizing before the integer conversion makes a node argument yield its typed value, which
      // is then cast.
      if (!atype.isSubtypeOf(XQueryType.ANYATOMICTYPE)) {
        arg = RewriteOperation.atomize(arg, arg.getSourceLocation());
      }

      /*
       * Work with the argument expression of the first order operator
       * (e.g. arrayGet(_, _)). ==> arg
       */
      if (!atype.isSubtypeOf(XQueryType.INTEGER)) {
        Expression castExpr = RewriteOperation.convertSimpleOperand(arg,
            XQueryType.INTEGER, arg.getSourceLocation());
        // The type match after the conversion keeps an integer type on the index, so the argument
        // statically fits arrayGet.
        arg = RewriteOperation.typeMatch(castExpr, XQueryType.INTEGER,
            false, castExpr.getSourceLocation());
      }
    } else
    /*
     * A first any map means that the resulting first order operator can be
     * mapGet(). Ensure that the argument is simple (of type anyAtomic).
     */
    if (otype.isSubtypeOf(XQueryType.ANYMAP)) {
      op = BaseContextOperators.MAP_GET;

      if (!atype.isSubtypeOf(XQueryType.ANYATOMICTYPE)) {
        Expression atomize = RewriteOperation.atomize(arg, arg
            .getSourceLocation());
        // For maps the key only has to be atomic, so no cast is added after atomizing.
        arg = RewriteOperation.typeMatch(atomize,
            XQueryType.ANYATOMICTYPE, false, atomize.getSourceLocation());
      }
    } else
      return fail(1);

    // The operator expression becomes the first operand and the key the second, as in
    // arrayGet(tuple, index).
    FirstOrderExpression foexpr = new FirstOrderExpression(dfexpr.getContext(), op, oexpr, arg);
    foexpr.setSourceLocation(dfexpr.getSourceLocation());

    return pass(0, foexpr);
  }
}
