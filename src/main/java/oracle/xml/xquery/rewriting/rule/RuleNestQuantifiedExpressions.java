/*
 * Rewrites quantified expressions by removing or splitting off their first quantified variable.
 * When that variable's sequence has a static type with exactly one item, the variable is bound by
 * a let if it occurs more than once, or is otherwise replaced by a copy of its sequence. When the
 * expression has several variables and the first is not single-item, the first variable is split
 * into its own outer quantified expression around the rest.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.QuantifiedExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public class RuleNestQuantifiedExpressions extends AbstractTopDownRule
{
  public RuleNestQuantifiedExpressions ()
  {
  }

  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.QUANTIFIER)
      return fail(0);

    QuantifiedExpression q = (QuantifiedExpression) e;
    List quantifiedVars = q.getQuantifiedVariables();
    ForLetVariable v = (ForLetVariable) quantifiedVars.get(0);
    if (quantifiedVars.size() == 1)
    {
      Expression p = q.getPredicate();
      // A single-item sequence makes quantification over it the same as evaluating the predicate
      // once with the variable bound to that item.
      if (opData.getTypeChecker().returnType(v.getSequence()).quantifier() == XQueryType.QUANT_ONE)
      {
        // With two or more occurrences, a let binds the sequence once instead of copying it into
        // every reference. With zero or one occurrence, substitution is used.
        if (p.computeOccurences(v, 2) > 1)
        {
          Expression newQuantified = makeLetFLWGDOR(q.getContext(), v, p);
          newQuantified.setSourceLocation(v.getSourceLocation());
          return pass(0, newQuantified);
        }
        else
        {
          Substitution substitution = new Substitution();
          substitution.put(v, v.getSequence());
          return pass(1, p.copy(substitution));
        }
      }
    }
    else
    {
      // The first variable is removed from q itself before any branch, so in every branch below q
      // now quantifies only the remaining variables.
      quantifiedVars.remove(0);
      if (opData.getTypeChecker().returnType(v.getSequence()).quantifier() == XQueryType.QUANT_ONE)
      {
        if (q.computeOccurences(v, 2) > 1)
        {
          Expression newQuantified = makeLetFLWGDOR(q.getContext(), v, q);
          newQuantified.setSourceLocation(v.getSourceLocation());
          return pass(2, newQuantified);
        }
        else
        {
          Substitution substitution = new Substitution();
          substitution.put(v, v.getSequence());
          return pass(3, q.copy(substitution));
        }
      }
      else
      {
        // Example: some $a in A, $b in B satisfies P becomes some $a in A satisfies (some $b in B
        // satisfies P), keeping the original quantifier type.
        List quantifiedVars1 = new ArrayList();
        quantifiedVars1.add(v);
        Expression newQuantified = new QuantifiedExpression(q.getContext(), quantifiedVars1, q, q.getQuantifierType());
        newQuantified.setSourceLocation(v.getSourceLocation());
        return pass(4, newQuantified);
      }
    }

    // Reached only for a single quantified variable whose sequence is not exactly one item;
    // nothing is rewritten.
    return fail(1);
  }

  /**
   * The quantified variable object itself is reused as the let variable, so references to it in
   * body need no rewriting.
   */
  private Expression makeLetFLWGDOR (Context cxt, ForLetVariable forFLWGDOR, Expression body)
  {
    List clauses = new ArrayList();
    clauses.add(new GeneralFLWGDORExpression.LetClause(forFLWGDOR));
    return new GeneralFLWGDORExpression(cxt, clauses, body);
  }

}
