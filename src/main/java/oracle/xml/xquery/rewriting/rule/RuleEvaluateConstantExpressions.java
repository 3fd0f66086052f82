package oracle.xml.xquery.rewriting.rule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Evaluates at compile time an operation whose operands are all constants, and replaces it by
 * its value when that is a single atomic value or the empty sequence:
 * <pre>
 *   1 + 2   becomes   3
 *   fn:true()   becomes   true
 * </pre>
 * The operations are the built-in functions and operators (other than those that read
 * resources, raise errors or trace, and those without arguments other than fn:true and
 * fn:false), type matches, casts, promotions, treat and instance of. An operation whose
 * evaluation raises an error is left in place, so the error is raised at run time, if and
 * where the operation is evaluated.
 */
public class RuleEvaluateConstantExpressions extends AbstractBottomUpRule
{
  /** Built-in functions whose value is not a function of their arguments alone. */
  private static final Set<String> NOT_EVALUATED = new HashSet<String>(Arrays.asList(
    "error", "trace", "doc", "doc-available", "collection", "uri-collection", "unparsed-text",
    "unparsed-text-lines", "unparsed-text-available", "environment-variable",
    "random-number-generator", "generate-id", "id", "idref", "element-with-id", "put"));

  @Override
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    switch (e.getExpressionKind())
    {
      case Expression.FIRSTORDER:
        // The child count decides the arity check. fn:true and fn:false have no children.
        if (!isEvaluable(((FirstOrderExpression) e).getOperator(), e.getChildren().size()))
          return fail(0);
        break;
      case Expression.TYPEMATCH:
      case Expression.CAST:
      case Expression.CASTABLE:
      case Expression.INSTANCEOF:
      case Expression.TREAT:
      case Expression.PROMOTE:
      case Expression.CONVERTSIMPLEOPERAND:
        if (e.getChildren().isEmpty())
          return fail(1);
        break;
      default:
        return fail(2);
    }
    // Every operand must be a constant or "()". One non-constant operand leaves the whole
    // expression to run time.
    for (Expression child : e.getChildren())
      if (child.getExpressionKind() != Expression.CONSTANT
          && !RuleEliminateFLWGDORWithEmptyReturn.isEmptySequence(child))
        return fail(3);

    Token value;
    boolean empty;
    try
    {
      Context ctx = new Context(e.getContext(), true);
      TokenIterator it = e.copy().codeGen(new CodeGenData(ctx));
      it.open();
      try
      {
        // At most the first item is read, followed by a check for a second one.
        value = it.hasNext() ? it.next() : null;
        empty = value == null;
        // Only a single simple token becomes a constant. A node, or a sequence of several items,
        // is left to run time.
        if (!empty && (!Token.Kind.isSimple(value) || it.hasNext()))
          return fail(4);
        // the token may be read from the state of the iterator; it must outlive it
        if (!empty)
          value = value.materialize();
      }
      finally
      {
        // The iterator is closed on every path, including the fail(4) return and exceptions.
        it.close();
      }
    }
    catch (XQueryException ex)
    {
      // An evaluation error leaves the operation in place, so the error is raised only if the
      // operation is reached at run time, for example not inside a branch that is never taken.
      return fail(5);
    }
    catch (RuntimeException ex)
    {
      // Runtime exceptions raised during evaluation also leave the operation for run time instead
      // of stopping compilation.
      return fail(6);
    }

    Expression result = empty ? CompilerTools.generateEmptySeqExpr(e.getContext())
                              : new ConstantExpression(e.getContext(), value);
    result.setSourceLocation(e.getSourceLocation());
    return pass(0, result);
  }

  /**
   * @return true for the built-in functions and operators that are evaluated at compile time
   */
  private static boolean isEvaluable (Operator op, int argCount)
  {
    // Operators that are not built-in, that have side effects or updates, or that construct nodes
    // are never evaluated here, since a new node must get its identity at run time.
    if (op == null || !op.isBaseOperator() || op == CompilerConstants.CONCATENATE
        || op.hasSideEffects() || op.getUpdateType() != XQueryUpdateType.NONE
        || op.createsNewNodes(null))
      return false;
    QNameToken name = op.getName();
    if (name == null)
      return false;
    String uri = name.getURI();
    String local = name.getName();
    if (Namespace.FN.uri().equals(uri))
      return !NOT_EVALUATED.contains(local)
        && (argCount > 0 || "true".equals(local) || "false".equals(local));
    // op: and math: operators are evaluated only when they have operands. Other namespaces are
    // never evaluated.
    return (Namespace.OP.uri().equals(uri) || Namespace.MATH.uri().equals(uri)) && argCount > 0;
  }
}
