package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.QuantifiedExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.xdbc.Context;

/**
 * Replaces a condition "exists(for ... where c return r)", "some $v in s satisfies c" or
 * "not(every $v in s satisfies c)" of a where clause with a semijoin clause over the clauses of
 * the nested FLWGDOR:
 * <pre>
 *   for $x in A where exists(for $y in B where $y = $x return $y) return $x
 * becomes
 *   for $x in A joinS [for $y in B] on [$y = $x] return $x
 * </pre>
 * The conditions of the nested FLWGDOR on variables bound outside it become the join condition,
 * together with "exists(r)" unless its return expression is a constant or a for variable (r may
 * be empty or raise an error); the others stay in the branch. Other conditions of the where
 * clause stay in a where clause before the join.
 */
public class RuleReplaceWhereExistsWithSemijoin extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    return replaceInClauseList(opData, flwgdor.getClauses()) ? pass(0, flwgdor) : fail(1);
  }

  /**
   * The kind of join clause this rule builds.
   */
  protected byte getJoinKind ()
  {
    // Protected so a subclass can make the same rewrite with another kind of join.
    return JoinClause.SEMI_JOIN;
  }

  /**
   * Returns the existential expression (a FLWGDOR or a quantified expression) that the condition
   * tests, or null. For an "every" expression, the join tests the negated predicate.
   */
  protected Expression getExistentialExpression (Expression cond)
  {
    if (CompilerTools.getOperatorIfFirstOrderExpr(cond) == CompilerConstants.EXISTS)
    {
      List args = ((FirstOrderExpression) cond).getArguments();
      return (args.size() == 1 && ((Expression) args.get(0)).getExpressionKind() == Expression.FLWGDOR) ? (Expression) args.get(0) : null;
    }
    // A quantifier type of false is "some", which is already existential.
    if (cond.getExpressionKind() == Expression.QUANTIFIER && !((QuantifiedExpression) cond).getQuantifierType())
      return cond;
    // not(every $v in s satisfies c) holds when some $v in s satisfies not(c)
    if (CompilerTools.getOperatorIfFirstOrderExpr(cond) == CompilerConstants.NOT)
    {
      List args = ((FirstOrderExpression) cond).getArguments();
      Expression arg = (args.size() == 1) ? (Expression) args.get(0) : null;
      if (arg != null && arg.getExpressionKind() == Expression.QUANTIFIER && ((QuantifiedExpression) arg).getQuantifierType())
        return arg;
    }
    return null;
  }

  private boolean replaceInClauseList (OptimizerData opData, List<Clause> clauses)
  {
    boolean changed = false;
    for (int i = 0; i < clauses.size(); ++i)
    {
      Clause c = clauses.get(i);
      if (c.getKind() == Clause.JOIN_CLAUSE)
        changed = replaceInClauseList(opData, ((JoinClause) c).getClauses()) || changed;
      // A where clause in first position has no tuples before it to join with, so it is skipped.
      if (c.getKind() != Clause.WHERE_CLAUSE || i == 0)
        continue;

      Expression where = ((WhereClause) c).getExpression();
      List<Expression> rest = new ArrayList<Expression>();
      List<JoinClause> joins = new ArrayList<JoinClause>();
      for (Expression cond : (List<Expression>) CompilerTools.getConjunctiveConditionsFromExpression(where))
      {
        Expression ex = getExistentialExpression(cond);
        // A condition whose nested clauses can't form a branch stays in the where clause.
        JoinClause jc = (ex == null) ? null : buildJoinClause(opData, ex);
        if (jc == null)
          rest.add(cond);
        else
          joins.add(jc);
      }
      if (joins.isEmpty())
        continue;

      clauses.remove(i);
      // The remaining conditions go first, in one where clause, and i moves past it so the joins
      // follow it.
      if (!rest.isEmpty())
        clauses.add(i++, new WhereClause(RuleInsertJoinsInFLWGDOR.and(where.getContext(), rest)));
      clauses.addAll(i, joins);
      // i ends on the last join, so ++i resumes after it: a where at 2 with rest and two joins
      // gives the where at 2, the joins at 3 and 4, and the loop resumes at 5.
      i += joins.size() - 1;
      changed = true;
    }
    return changed;
  }

  /**
   * Builds the join clause for an existential expression, or returns null if its clauses can't
   * form the branch of a join.
   */
  private JoinClause buildJoinClause (OptimizerData opData, Expression ex)
  {
    Context cxt = ex.getContext();
    List<Clause> branch = new ArrayList<Clause>();
    List<Expression> conds = new ArrayList<Expression>();

    if (ex.getExpressionKind() == Expression.QUANTIFIER)
    {
      QuantifiedExpression q = (QuantifiedExpression) ex;
      // Each quantified variable becomes a for clause of the branch.
      for (ForLetVariable v : q.getQuantifiedVariables())
        branch.add(new GeneralFLWGDORExpression.ForClause(v));
      // an "every" expression is tested through its counterexamples
      conds.add(q.getQuantifierType() ? new FirstOrderExpression(cxt, CompilerConstants.NOT, q.getPredicate())
                : q.getPredicate());
    }
    else if (ex.getExpressionKind() == Expression.FLWGDOR)
    {
      GeneralFLWGDORExpression nested = (GeneralFLWGDORExpression) ex;
      boolean loops = false;
      List<Variable> forVariables = new ArrayList<Variable>();
      for (Clause c : nested.getClauses())
      {
        char kind = c.getKind();
        if (kind == Clause.FOR_CLAUSE || kind == Clause.JOIN_CLAUSE)
          loops = true;
        else if (kind != Clause.LET_CLAUSE && kind != Clause.WHERE_CLAUSE)
          return null; // group by, order by, count and limit clauses stay
        // A for variable that allows empty may be bound to nothing, so a reference to it is not
        // one item for sure.
        if (kind == Clause.FOR_CLAUSE && !((GeneralFLWGDORExpression.ForClause) c).getForVariable().isForAllowsEmpty())
          forVariables.add(((GeneralFLWGDORExpression.ForClause) c).getForVariable());
      }
      // A nested FLWGDOR without a for or join clause gives the join nothing to loop over.
      if (!loops)
        return null;

      // conditions on variables bound outside the nested FLWGDOR go to the join condition; the
      // clauses after the first such condition stay with the return, run for the tuples it keeps
      List bound = CompilerTools.getClauseListSchema(nested.getClauses());
      List<Clause> tail = new ArrayList<Clause>();
      for (Clause c : nested.getClauses())
      {
        if (c.getKind() == Clause.WHERE_CLAUSE && tail.isEmpty())
        {
          List<Expression> stay = new ArrayList<Expression>();
          for (Expression cond : (List<Expression>) CompilerTools.getConjunctiveConditionsFromExpression(((WhereClause) c).getExpression()))
          {
            // A condition only on variables of the nested clauses stays in the branch; any other
            // goes to the join condition.
            if (bound.containsAll(cond.getFreeVariables()))
              stay.add(cond);
            else
              conds.add(cond);
          }
          if (!stay.isEmpty())
            branch.add(new WhereClause(buildCondition(cxt, stay)));
        }
        else if (!conds.isEmpty())
          tail.add(c);
        else
          branch.add(c);
      }

      // the return is tested unless it is one item for sure: a constant or a for variable
      Expression ret = tail.isEmpty() ? nested.getReturn() : new GeneralFLWGDORExpression(cxt, tail, nested.getReturn());
      boolean one = ret.getExpressionKind() == Expression.CONSTANT
          || (ret.getExpressionKind() == Expression.VARIABLE_REF && forVariables.contains(((VariableRef) ret).getVariable()));
      // Even a constant or for variable is tested when its type can be empty.
      if (!one || CompilerTools.canBeEmpty(opData.getTypeChecker().returnType(ret)))
        conds.add(new FirstOrderExpression(cxt, CompilerConstants.EXISTS, ret));
    }
    else
      return null;

    // With no conditions the join is on true(), so any binding of the branch satisfies it.
    return new JoinClause(branch, buildCondition(cxt, conds), getJoinKind());
  }

  /**
   * Returns the conjunction of the conditions as binary and operators, true() for none.
   */
  protected Expression buildCondition (Context cxt, List<Expression> conds)
  {
    if (conds.isEmpty())
      return new ConstantExpression(cxt, BasicTokenFactory.INSTANCE.createBoolean(true));
    return RuleInsertJoinsInFLWGDOR.and(cxt, conds);
  }
}
