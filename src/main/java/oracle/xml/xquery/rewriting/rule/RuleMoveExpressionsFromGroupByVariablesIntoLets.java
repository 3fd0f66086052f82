package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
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

public final class RuleMoveExpressionsFromGroupByVariablesIntoLets extends AbstractTopDownRule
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
          List<ForLetVariable> groupbyVars = groupbyClause.getGroupbyVariables();
          List<ForLetVariable> funcDepVars = groupbyClause.getFuncDepVariables();
          List<? extends ForLetVariable> vars = concat(groupbyVars, funcDepVars);
          for (ForLetVariable var : vars) {
            Expression sequence = var.getSequence();
            if (sequence.getExpressionKind() == Expression.VARIABLE_REF) {
              continue;
            }

            ForLetVariable v = new ForLetVariable(sequence.getContext(), sequence, Variable.LET);
            v.setSourceLocation(sequence.getSourceLocation());
            LetClause letClause = new LetClause(v);
            clauses.add(i-0, letClause);
            var.setSequence(v.createRef(sequence.getContext()));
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

  private List<ForLetVariable> concat(List<ForLetVariable> list1,
                                      List<ForLetVariable> list2)
  {
    if (list2.isEmpty()) {
      return list1;
    }

    List<ForLetVariable> list = new ArrayList<ForLetVariable>(list1.size() + list2.size());
    list.addAll(list1);
    list.addAll(list2);
    return list;
  }
}
