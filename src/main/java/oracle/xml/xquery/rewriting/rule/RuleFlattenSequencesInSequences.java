package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Replaces a concatenation that is an argument of a concatenation by its own arguments, in
 * their place: (a, (b, c), d) becomes (a, b, c, d); an empty sequence among the arguments goes
 * away.
 */
public class RuleFlattenSequencesInSequences extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (!isConcatenation(expr))
      return fail(0);
    FirstOrderExpression foe = (FirstOrderExpression)expr;
    List<Expression> args = foe.getArguments();
    // Stays null until the first nested concatenation, so an expression without one allocates
    // nothing and reports no change.
    List<Expression> flat = null;
    for (int i = 0; i < args.size(); i++) {
      Expression arg = args.get(i);
      if (isConcatenation(arg)) {
        if (flat == null)
          flat = new ArrayList<Expression>(args.subList(0, i));
        // A concatenation without arguments adds nothing here and so disappears. Bottom up, the
        // inner one is already flat, so one level suffices.
        flat.addAll(((FirstOrderExpression)arg).getArguments());
      } else if (flat != null) {
        flat.add(arg);
      }
    }
    if (flat == null)
      return fail(1);
    FirstOrderExpression result = new FirstOrderExpression(foe.getContext(), CompilerConstants.CONCATENATE, flat);
    result.setSourceLocation(foe.getSourceLocation());
    return pass(0, result);
  }

  private static boolean isConcatenation(Expression e) {
    return e.getExpressionKind() == Expression.FIRSTORDER
      && ((FirstOrderExpression)e).getOperator() == CompilerConstants.CONCATENATE;
  }
}
