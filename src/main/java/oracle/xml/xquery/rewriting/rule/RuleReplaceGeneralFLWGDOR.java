/*
 * Folds the clause list of a general FLWGDOR expression into nested map, let and if-then-else
 * expressions. The loop keeps one running expression, starting as the return clause, and each
 * clause wraps it as a new body. A for or let whose body is only a reference to its own variable
 * is collapsed to that variable's bound sequence instead of being wrapped.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.LetExpression;
import oracle.xml.xquery.compiler.MapExpression;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * This rule rewrites GeneralFLWGDORExpression into Map, Let and If
 * expressions starting from the end of clauses series and going to
 * its beginning.
 */
public class RuleReplaceGeneralFLWGDOR extends AbstractTopDownRule {
 
  
  @Override
  public Expression rewritePre(OptimizerData data, Expression expression) {
    // Only general FLWGDOR expressions are handled
    if (expression.getExpressionKind() != Expression.FLWGDOR) {
      return fail(0);
    }
    GeneralFLWGDORExpression flwgdorExpr = (GeneralFLWGDORExpression)expression;
    final List<GeneralFLWGDORExpression.Clause> clauses = flwgdorExpr.getClauses();
    Expression returnExpr = flwgdorExpr.getReturn();
    // Walking backward keeps returnExpr as the finished body of all clauses after index i; e.g.
    // for $x in A let $y := B where C return $y becomes if(C) then $y else (), then let $y := B
    // around it, then a map of $x over A around that.
    for (int i = clauses.size()-1;i>=0; --i) {
      GeneralFLWGDORExpression.Clause clause = clauses.get(i);
      switch (clause.getKind()) {
        case GeneralFLWGDORExpression.Clause.FOR_CLAUSE:
          GeneralFLWGDORExpression.ForClause forClause =
            (GeneralFLWGDORExpression.ForClause)clause;
          ForLetVariable var = forClause.getForVariable();
          // Iterating a sequence and returning each item unchanged yields the sequence itself, so
          // for $x in A return $x becomes just A and no map is built.
          if (exprIsVar(returnExpr, var)) {
            returnExpr = var.getSequence();
          } else {
            returnExpr = new MapExpression(
              flwgdorExpr.getContext(), var, forClause.getCountVariable(), 
              returnExpr);
            // The new map takes its source location from the bound sequence, not from the clause
            // or the return.
            returnExpr.setSourceLocation(
              var.getSequence().getSourceLocation());
          }
          break;
        case GeneralFLWGDORExpression.Clause.LET_CLAUSE:
          GeneralFLWGDORExpression.LetClause letClause =
            (GeneralFLWGDORExpression.LetClause)clause;
          var = letClause.getLetVariable();
          // A let that only returns its own variable is replaced by the bound expression, e.g. let
          // $y := B return $y becomes B.
          if (exprIsVar(returnExpr, var)) {
            returnExpr = var.getSequence();
          } else {
            returnExpr =
              new LetExpression(flwgdorExpr.getContext(), var, returnExpr);
            returnExpr.setSourceLocation(
              var.getSequence().getSourceLocation());
          }
          break;
        case GeneralFLWGDORExpression.Clause.WHERE_CLAUSE:
          GeneralFLWGDORExpression.WhereClause whereClause =
            (GeneralFLWGDORExpression.WhereClause)clause;
          Expression condition = whereClause.getExpression();
          // The empty-sequence else branch makes a false condition contribute nothing, which
          // matches filtering by a where clause.
          returnExpr =
            new IfThenElseExpression(flwgdorExpr.getContext(), condition,
                                     returnExpr,
                                     CompilerTools.generateEmptySeqExpr(
                                       flwgdorExpr.getContext()));
          returnExpr.setSourceLocation(condition.getSourceLocation());
          break;
        default:
          // Any other clause kind, an order-by clause included, is rejected with an exception
          // rather than rewritten.
          throw new IllegalStateException();
      }
    }
    // With no clauses at all, the loop never runs and the plain return expression comes back as
    // the result.
    return pass(0, returnExpr);
  }


  /**
   * This routine checks whether expression is a reference to given variable.
   * @param expression Expression to be checked.
   * @param iteratorVariable The variable to compare with.
   * @return True when given expression represents iterator variable.
   *         Otherwise false.
   */
  private boolean exprIsVar(Expression expression,
                            ForLetVariable iteratorVariable) {
    // Only variable references can denote the variable
    if (expression.getExpressionKind() != Expression.VARIABLE_REF) {
      // Only a direct reference counts; an expression that merely evaluates to the same value is
      // not collapsed.
      return false;
    } else {
      VariableRef varRef = (VariableRef)expression;
      // Identity comparison: the reference must point at this very variable object.
      return varRef.getVariable() == iteratorVariable;
    }
  }


}
