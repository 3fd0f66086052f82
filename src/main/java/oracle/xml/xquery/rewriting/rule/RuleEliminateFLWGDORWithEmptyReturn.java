package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Replaces a FLWGDOR expression whose return is the empty sequence by the empty sequence:
 * <pre>
 *   for $x in S ... return ()   becomes   ()
 * </pre>
 * when evaluating its clauses cannot raise an error: let clauses are evaluated only through
 * their uses, and the sequences of the for and the expressions of the order by clauses must be
 * free of errors.
 */
public class RuleEliminateFLWGDORWithEmptyReturn extends AbstractTopDownRule
{
  @Override
  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    if (!isEmptySequence(flwgdor.getReturn()))
      return fail(1);
    // Any clause kind other than let, for and order by, such as where or group by, blocks the
    // rewrite.
    for (GeneralFLWGDORExpression.Clause c : flwgdor.getClauses())
    {
      switch (c.getKind())
      {
        // A let value is not checked here: when the return is "()", the let is evaluated only
        // through its uses in for or order by expressions, and those are checked.
        case GeneralFLWGDORExpression.Clause.LET_CLAUSE:
          break;
        case GeneralFLWGDORExpression.Clause.FOR_CLAUSE:
        case GeneralFLWGDORExpression.Clause.ORDERBY_CLAUSE:
          for (Expression ce : c.getExpressions())
            if (!raisesNoError(ce))
              return fail(2);
          break;
        default:
          return fail(3);
      }
    }
    // The FLWGDOR's source location is carried over to the "()" that replaces it.
    Expression empty = CompilerTools.generateEmptySeqExpr(e.getContext());
    empty.setSourceLocation(e.getSourceLocation());
    return pass(0, empty);
  }

  /**
   * @return true for the expression "()"
   */
  static boolean isEmptySequence (Expression e)
  {
    return e.getExpressionKind() == Expression.FIRSTORDER
      && ((FirstOrderExpression) e).getOperator() == CompilerConstants.CONCATENATE
      && ((FirstOrderExpression) e).getArguments().isEmpty();
  }

  /**
   * @return true if evaluating the expression cannot raise an error: constants, references to
   *         the variables of for clauses and to let variables whose value is such an
   *         expression, and sequences of them
   */
  static boolean raisesNoError (Expression e)
  {
    switch (e.getExpressionKind())
    {
      case Expression.CONSTANT:
      case Expression.COMPLEXCONSTANT:
        return true;
      case Expression.VARIABLE_REF:
        Variable v = ((VariableRef) e).getVariable();
        // A let variable is error-free only if its value is. The recursion ends because a let can
        // only read variables bound before it.
        if (v instanceof ForLetVariable && v.getVariableKind() == Variable.LET)
        {
          Expression seq = ((ForLetVariable) v).getSequence();
          return seq != null && raisesNoError(seq);
        }
        // A null variable, or a variable of any other kind, counts as possibly raising an error.
        return v != null && (v.getVariableKind() == Variable.FOR || v.getVariableKind() == Variable.COUNT);
      case Expression.FIRSTORDER:
        FirstOrderExpression foe = (FirstOrderExpression) e;
        // Only "()" and comma sequences are accepted. Any other operator may raise a dynamic
        // error, for example a division by zero.
        if (foe.getOperator() != CompilerConstants.CONCATENATE)
          return false;
        for (Expression arg : foe.getArguments())
          if (!raisesNoError(arg))
            return false;
        return true;
      default:
        return false;
    }
  }
}
