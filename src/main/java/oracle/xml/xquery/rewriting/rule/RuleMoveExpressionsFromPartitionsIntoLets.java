package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.GroupbyClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public final class RuleMoveExpressionsFromPartitionsIntoLets extends AbstractTopDownRule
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
        case Clause.GROUPBY_CLAUSE:
          GroupbyClause groupbyClause = (GroupbyClause) clause;
          List<Expression> partitionInputExpressions = groupbyClause.getPartitionVariable().getInputExpressions();
          int size = partitionInputExpressions.size();
          for (int j = 0; j < size; j++) {
            Expression sequence = partitionInputExpressions.get(j);
            char kind = sequence.getExpressionKind();
            if (kind == Expression.VARIABLE_REF || kind == Expression.CONSTANT || 
                kind == Expression.COMPLEXCONSTANT || sequence.getFreeVariables().isEmpty()) {
              continue;
            }

            ForLetVariable v = new ForLetVariable(sequence.getContext(), sequence, Variable.LET);
            v.setSourceLocation(sequence.getSourceLocation());
            LetClause letClause = new LetClause(v);
            clauses.add(i, letClause);
            partitionInputExpressions.set(j, v.createRef(sequence.getContext()));
            changed = true;
            i++;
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
