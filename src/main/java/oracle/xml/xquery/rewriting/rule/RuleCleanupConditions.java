package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Namespace;

/**
 * Tidies the conditions that pushing left behind in where clauses and join conditions: true()
 * conjuncts (the constant or fn:true()) are dropped (the others joined again by binary and
 * operators, which the runtime takes), a conjunction of one condition replaced by the condition,
 * and a where clause left with no condition removed. A join condition left with no condition
 * becomes true().
 */
public class RuleCleanupConditions extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    // Being bottom-up, nested FLWGDORs are cleaned before the one holding them.
    return cleanupClauseList(flwgdor.getClauses()) ? pass(0, flwgdor) : fail(1);
  }

  private boolean cleanupClauseList (List<Clause> clauses)
  {
    boolean changed = false;
    // Clauses are walked backwards, so removing clause i shifts no clause still to be visited. A
    // merged clause at i - 1 is visited next and is cleaned too.
    for (int i = clauses.size() - 1; i >= 0; --i)
    {
      Clause c = clauses.get(i);
      if (c.getKind() == Clause.WHERE_CLAUSE)
      {
        WhereClause wc = (WhereClause) c;
        Expression cond = cleanup(wc.getExpression());
        if (cond == null)
        {
          clauses.remove(i);
          changed = true;
          // where clauses made adjacent are merged here, by binary and operators
          if (i > 0 && i < clauses.size() && clauses.get(i - 1).getKind() == Clause.WHERE_CLAUSE
              && clauses.get(i).getKind() == Clause.WHERE_CLAUSE)
          {
            WhereClause before = (WhereClause) clauses.get(i - 1);
            List<Expression> both = new ArrayList<Expression>();
            both.add(before.getExpression());
            both.add(((WhereClause) clauses.remove(i)).getExpression());
            before.setExpression(RuleInsertJoinsInFLWGDOR.and(before.getExpression().getContext(), both));
          }
        }
        else if (cond != wc.getExpression())
        {
          // cleanup returns the same object when it changed nothing, so only a different one
          // counts as a change.
          wc.setExpression(cond);
          changed = true;
        }
      }
      else if (c.getKind() == Clause.JOIN_CLAUSE)
      {
        JoinClause jc = (JoinClause) c;
        // The nested call comes first in the or, so it runs even when changed is already true.
        changed = cleanupClauseList(jc.getClauses()) || changed;
        Expression cond = cleanup(jc.getJoinExpression());
        // A join keeps a condition, so an emptied one becomes true(). A condition that already is
        // true() is left alone, or else every traversal would replace it with a new constant and
        // the iterator would never stop.
        if (cond == null && !isTrue(jc.getJoinExpression()))
          cond = new ConstantExpression(jc.getJoinExpression().getContext(), BasicTokenFactory.INSTANCE.createBoolean(true));
        if (cond != null && cond != jc.getJoinExpression())
        {
          jc.setJoinExpression(cond);
          changed = true;
        }
      }
    }
    return changed;
  }

  /**
   * Returns the cleaned condition, the same expression if there is nothing to clean, or null if
   * no condition is left.
   */
  private Expression cleanup (Expression cond)
  {
    List conjuncts = CompilerTools.getConjunctiveConditionsFromExpression(cond);
    boolean changed = false;
    for (int i = conjuncts.size() - 1; i >= 0; --i)
    {
      if (isTrue((Expression) conjuncts.get(i)))
      {
        conjuncts.remove(i);
        changed = true;
      }
    }
    if (conjuncts.isEmpty())
      return null;
    if (conjuncts.size() == 1)
      return (Expression) conjuncts.get(0);
    // When nothing was removed and two or more conjuncts are left, the original is kept and no
    // change is recorded.
    if (!changed)
      return cond;
    // For example, and(true(), $a = 1, $b = 2) becomes and($a = 1, $b = 2), while and(true(), $a =
    // 1) has already returned $a = 1 above.
    Expression and = RuleInsertJoinsInFLWGDOR.and(cond.getContext(), conjuncts);
    and.setSourceLocation(cond.getSourceLocation());
    return and;
  }

  /**
   * Whether the expression is the constant true or a call of fn:true().
   */
  private boolean isTrue (Expression e)
  {
    // A constant false is never dropped.
    Token t = CompilerTools.getValueIfConstantExpr(e);
    if (t instanceof BooleanToken)
      return ((BooleanToken) t).getBooleanValue();
    Operator op = CompilerTools.getOperatorIfFirstOrderExpr(e);
    // Only the built-in fn:true with no arguments matches.
    return op != null && op.getName() != null && "true".equals(op.getName().getName())
        && Namespace.FN.uri().equals(op.getName().getURI()) && ((FirstOrderExpression) e).getArguments().isEmpty();
  }
}
