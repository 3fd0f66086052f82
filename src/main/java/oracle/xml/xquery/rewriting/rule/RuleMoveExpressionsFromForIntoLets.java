package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Replaces the binding expressions of for clauses that allow empty with let
 * variables in the flwgdor clauses.
 * For example, for a <- foo()
 * becomes
 *     let a0 <- foo(),
 *     for a <- a0
 */
public final class RuleMoveExpressionsFromForIntoLets extends AbstractTopDownRule
{
  @Override
  public Expression rewritePre(OptimizerData data, Expression e) throws XQueryException
  {
    switch (e.getExpressionKind()) {
      case Expression.FLWGDOR:
        break;
      default:
        return fail(0);
    }

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    List<Clause> clauses = flwgdor.getClauses();

    boolean changed = replaceExpressionsInClauseList(clauses);
    return changed ? pass(0, null) : fail(1);
  }

  private boolean replaceExpressionsInClauseList(List<Clause> clauses) {
    boolean changed = false;

    for (int i = 0; i < clauses.size(); i++) {
      Clause clause = clauses.get(i);
      switch (clause.getKind()) {
        case Clause.FOR_CLAUSE:
          ForClause forClause = (ForClause) clause;
          ForLetVariable forVariable = forClause.getForVariable();
          if (forVariable.isForAllowsEmpty()) {
            Expression sequence = forVariable.getSequence();
            if (sequence.getExpressionKind() != Expression.VARIABLE_REF) {
              ForLetVariable v = new ForLetVariable(sequence.getContext(), sequence, Variable.LET);
              v.setSourceLocation(sequence.getSourceLocation());
              LetClause letClause = new LetClause(v);
              clauses.add(i-0, letClause);
              forVariable.setSequence(v.createRef(sequence.getContext(), sequence.getSourceLocation()));
              changed = true;
              i++;
            }
          }
          break;
        case Clause.JOIN_CLAUSE:
          JoinClause joinClause = (JoinClause) clause;
          changed |= replaceExpressionsInClauseList(joinClause.getClauses());
          break;
      }
    }

    return changed;
  }
}
