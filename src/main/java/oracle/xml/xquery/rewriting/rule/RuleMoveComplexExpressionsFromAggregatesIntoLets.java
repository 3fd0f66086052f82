package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RuleMoveComplexExpressionsFromAggregatesIntoLets extends AbstractBottomUpRule {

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
        case Clause.LET_CLAUSE:
          LetClause letClause = (LetClause) clause;
          ForLetVariable v = letClause.getLetVariable();
          Expression sequence = v.getSequence();
          if (CompilerTools.isAggregate(sequence)) {
            List<Variable> letVars = new ArrayList<Variable>();
            replaceComplexExpressionsInChildren(letVars, sequence);
            int insertAt = i;
            for (Variable letVar : letVars) {
              letClause = new LetClause((ForLetVariable) letVar);
              clauses.add(insertAt++, letClause);
            }
          }
          break;
        case Clause.JOIN_CLAUSE:
          JoinClause joinClause = (JoinClause) clause;
          replaceExpressionsInClauseList(joinClause.getClauses());
      }
    }
  }

  private Expression replaceComplexExpressions(List<Variable> letVars, Expression e) {
    if (e.getCategory() == ExpressionCategory.UPDATING) {
      // Return e
      replaceComplexExpressionsInChildren(letVars, e);
      return e;
    }

    switch (e.getExpressionKind()) {
      case Expression.CONSTANT:
      case Expression.VARIABLE_REF:
      case Expression.COMPLEXCONSTANT:
        return e;
      case Expression.FIRSTORDER: {
        FirstOrderExpression foe = (FirstOrderExpression) e;
        Operator o = foe.getOperator();
        if (o == CompilerConstants.CONCATENATE ||
            o == CompilerConstants.GET_FIELD_VALUE ||
            o == CompilerConstants.DATA ||
            o == CompilerConstants.EFF_DATA_OF_NODE) {
          replaceComplexExpressionsInChildren(letVars, e);
          return e;
        }
        
        break;
      }
      case Expression.NODECONSTR:
        replaceComplexExpressionsInChildren(letVars, e);
        return e;
    }
    
    ForLetVariable v = new ForLetVariable(e.getContext(), e, Variable.LET);
    v.setSourceLocation(e.getSourceLocation());
    letVars.add(v);
    return v.createRef(e.getContext());
  }


  private void replaceComplexExpressionsInChildren(List<Variable> letVars, Expression e) {
    for(Expression child : e.getChildren()) {
      Expression newChild = replaceComplexExpressions(letVars, child);
      if (child != newChild) {
        e.replaceChild(child, newChild);
      }
    }
  }
}
