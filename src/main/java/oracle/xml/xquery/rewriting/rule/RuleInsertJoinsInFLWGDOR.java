package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

/**
 * Turns a for clause whose sequence does not use the variables bound by the loop before it, and
 * a where clause that relates the two, into an inner join clause.
 * <pre>
 *   C for $y in S L W return R
 * </pre>
 * where C holds a for or join clause, S uses no variable of C, L are let and where clauses and
 * W the first where clause with a conjunct that uses variables of both sides, becomes
 * <pre>
 *   C Ll join[for $y in S Lr] on Wj Wl return R
 * </pre>
 * Ll are the lets of L that do not depend on $y, Lr the lets and where clauses that do (and
 * use nothing of C), Wj the conjuncts of W that use both sides, the others joining Lr when they
 * use $y only, else staying after the join (Wl).
 */
public class RuleInsertJoinsInFLWGDOR extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    List<Clause> clauses = flwgdor.getClauses();
    // Leading let and where clauses bind once for all tuples, so they are not part of the left
    // side, and the join branch may still use their variables.
    int h = 0;
    while (h < clauses.size() && (clauses.get(h).getKind() == Clause.LET_CLAUSE
                                  || clauses.get(h).getKind() == Clause.WHERE_CLAUSE))
      h++;
    // A for clause becomes a join only if a for or join clause before it loops over the left
    // tuples.
    boolean loop = false;
    for (int i = h; i < clauses.size(); i++)
    {
      Clause c = clauses.get(i);
      // The first rewrite ends the rule, and the clause list has then been changed in place.
      if (loop && c.getKind() == Clause.FOR_CLAUSE && insertJoin(flwgdor.getContext(), clauses, h, i))
        return pass(0, e);
      loop |= c.getKind() == Clause.FOR_CLAUSE || c.getKind() == Clause.JOIN_CLAUSE;
    }
    return fail(1);
  }

  private static boolean insertJoin (Context ctx, List<Clause> clauses, int h, int i)
  {
    ForClause f = (ForClause) clauses.get(i);
    // With allowing empty the clause gives a tuple even for an empty sequence, which an inner join
    // would drop.
    if (f.getForVariable().isForAllowsEmpty())
      return false;
    Set<Variable> left = new HashSet<Variable>(CompilerTools.getClauseListSchema(clauses.subList(h, i)));
    // A sequence that uses left variables is evaluated once per left tuple, so it cannot become a
    // join branch.
    if (usesAny(f.getForVariable().getSequence(), left))
      return false;
    Set<Variable> right = f.getOutputVariables();
    List<Clause> leftLets = new ArrayList<Clause>();
    List<Clause> branch = new ArrayList<Clause>();
    branch.add(f);
    for (int j = i + 1; j < clauses.size(); j++)
    {
      Clause c = clauses.get(j);
      if (c.getKind() == Clause.LET_CLAUSE)
      {
        ForLetVariable v = ((LetClause) c).getLetVariable();
        boolean r = usesAny(v.getSequence(), right);
        // A let that uses both sides can go neither into the branch nor before the join.
        if (r && usesAny(v.getSequence(), left))
          return false;
        (r ? branch : leftLets).add(c);
        (r ? right : left).add(v);
        continue;
      }
      // Any other clause kind between the for and the joining where ends the search.
      if (c.getKind() != Clause.WHERE_CLAUSE)
        return false;
      List<Expression> both = new ArrayList<Expression>();
      List<Expression> rightOnly = new ArrayList<Expression>();
      List<Expression> others = new ArrayList<Expression>();
      for (Object o : CompilerTools.getConjunctiveConditionsFromExpression(((WhereClause) c).getExpression()))
      {
        Expression cond = (Expression) o;
        boolean r = usesAny(cond, right);
        (r && usesAny(cond, left) ? both : (r ? rightOnly : others)).add(cond);
      }
      // Conditions on the branch alone filter it before the join, also for a where clause that has
      // no join condition.
      if (!rightOnly.isEmpty())
        branch.add(new WhereClause(and(ctx, rightOnly)));
      if (both.isEmpty())
      {
        // A where clause with no join condition may be passed over only if all its conditions went
        // into the branch.
        if (!others.isEmpty())
          return false;
        continue;
      }
      List<Clause> result = new ArrayList<Clause>(clauses.subList(0, i));
      result.addAll(leftLets);
      result.add(new JoinClause(branch, and(ctx, both), JoinClause.INNER_JOIN));
      if (!others.isEmpty())
        result.add(new WhereClause(and(ctx, others)));
      result.addAll(clauses.subList(j + 1, clauses.size()));
      // The list is filled in place, so the FLWGDOR that owns it sees the new clauses.
      clauses.clear();
      clauses.addAll(result);
      return true;
    }
    return false;
  }

  /**
   * The conjunction of the conditions as nested binary and operators.
   */
  static Expression and (Context ctx, List<Expression> conds)
  {
    // conds must not be empty; [a, b, c] becomes and(and(a, b), c).
    Expression result = conds.get(0);
    for (int i = 1; i < conds.size(); i++)
      result = new FirstOrderExpression(ctx, CompilerConstants.AND, result, conds.get(i));
    return result;
  }

  static boolean usesAny (Expression e, Set<Variable> vars)
  {
    for (Variable v : e.getFreeVariables())
    {
      if (vars.contains(v))
        return true;
    }
    return false;
  }
}
