package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RuleMoveComplexExpressionsFromReturnIntoLets extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression e) {
    switch (e.getExpressionKind()) {
      case Expression.FLWGDOR:
        break;
      default:
        return fail(0);
    }

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    Expression returnPart = flwgdor.getReturn();
    Set<Variable> availableVariables = returnPart.getFreeVariables();
    Set<Variable> boundVariables = new HashSet<Variable>();

    List<ForLetVariable> lets = new ArrayList<ForLetVariable>();
    Expression newReturnPart = replaceComplexExpressions(lets, returnPart, availableVariables, boundVariables);
    if (lets.isEmpty()) {
      return fail(1);
    }
    flwgdor.setReturn(newReturnPart);

    List<Clause> clauses = flwgdor.getClauses();
    for (ForLetVariable letVar : lets) {
      LetClause letClause = new GeneralFLWGDORExpression.LetClause(letVar);
      clauses.add(letClause);
    }
    return pass(0, flwgdor);
  }
  
  private Expression replaceComplexExpressions(List<ForLetVariable> lets, Expression e, Set<Variable> availableVariables, Set<Variable> boundVariables) {
    if (e.getCategory() == ExpressionCategory.UPDATING) {
      // Return e
      replaceComplexExpressionsInChildren(lets, e, availableVariables, boundVariables);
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
        if (o == CompilerConstants.GET_FIELD_VALUE) {
          // the field index stays a constant: the type of the field is read from it
          Expression tuple = foe.getArguments().get(0);
          foe.setArgument(0, replaceComplexExpressions(lets, tuple, availableVariables, boundVariables));
          return e;
        }
        if (o == CompilerConstants.CONCATENATE ||
            o == CompilerConstants.CONSTRUCT_TUPLE ||
            o == CompilerConstants.CONCAT_TUPLES || 
            o == CompilerConstants.RENAME) {
          replaceComplexExpressionsInChildren(lets, e, availableVariables, boundVariables);
          return e;
        }

        break;
      }
      case Expression.NODECONSTR:
        replaceComplexExpressionsInChildren(lets, e, availableVariables, boundVariables);
        return e;
    }
    
    boundVariables.clear();
    e.getFreeVariables(boundVariables);
    
    for (Variable v : boundVariables) {
      if (!availableVariables.contains(v)) {
        return e;
      }
    }
    
    ForLetVariable v = new ForLetVariable(e.getContext(), e, Variable.LET);
    v.setSourceLocation(e.getSourceLocation());
    lets.add(v);
    return v.createRef(e.getContext());
  }

  private void replaceComplexExpressionsInChildren(List<ForLetVariable> lets, Expression e, Set<Variable> availableVariables, Set<Variable> boundVariables) {
    for(Expression child : e.getChildren()) {
      Expression newChild = replaceComplexExpressions(lets, child, availableVariables, boundVariables);
      if (child != newChild) {
        e.replaceChild(child, newChild);
      }
    }
  }
}
