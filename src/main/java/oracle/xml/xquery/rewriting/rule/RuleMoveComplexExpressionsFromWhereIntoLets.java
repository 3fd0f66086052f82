package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RuleMoveComplexExpressionsFromWhereIntoLets extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression e) {
    switch (e.getExpressionKind()) {
      case Expression.FLWGDOR:
        break;
      default:
        return fail(0);
    }

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    replaceExpressionsInClauseList(flwgdor.getClauses());

    return pass(0, null);
  }

  private void replaceExpressionsInClauseList(List<Clause> clauses) {
    for (int i = clauses.size()-1; i >= 0; i--) {
      Clause clause = clauses.get(i);
      switch (clause.getKind()) {
        case Clause.WHERE_CLAUSE:
          WhereClause whereClause = (WhereClause) clause;
          List<ForLetVariable> letVars = new ArrayList<ForLetVariable>();
          Expression newWhereExpr = replaceComplexExpressionsInChildren(letVars, whereClause.getExpression());
          whereClause.setExpression(newWhereExpr);
          int insertAt = i;
          for (ForLetVariable v : letVars) {
            LetClause letClause = new LetClause(v);
            clauses.add(insertAt++, letClause);
          }
          break;
        case Clause.JOIN_CLAUSE:
          JoinClause joinClause = (JoinClause) clause;
          replaceExpressionsInClauseList(joinClause.getClauses());
      }
    }
  }

  private Expression replaceComplexExpressionsInChildren(List<ForLetVariable> letVars, Expression e) {
    switch (e.getExpressionKind()) {
      case Expression.FIRSTORDER:
        FirstOrderExpression foe = (FirstOrderExpression) e;
        Operator o = foe.getOperator();
        if (o == CompilerConstants.DATA) {
            ForLetVariable v = new ForLetVariable(e.getContext(), e, Variable.LET);
            v.setSourceLocation(e.getSourceLocation());
            letVars.add(v);
            return v.createRef(e.getContext());
        }

        for(Expression child : e.getChildren()) {
          Expression newChild = replaceComplexExpressionsInChildren(letVars, child);
          if (child != newChild) {
            e.replaceChild(child, newChild);
          }
        }
        break;
      default:
        break;
    }

    return e;
  }
}
