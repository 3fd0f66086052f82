package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.GroupbyClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.BasicTokenFactory;

/**
 * Moves a group by clause that follows an inner join clause into the branch of the join, when
 * the first keys of the group by tell the tuples before the join apart:
 * <pre>
 *   H C join[J] on c D group by K P E
 * </pre>
 * becomes "H C join[J where c D group by K P] on true() E". H are the leading let and where
 * clauses, C for, let, where and group by clauses, D for, let and where clauses. The tuples of C
 * are told apart by the keys of the last group by of C (with the same collations in K) and the
 * positions of the for clauses after it ("for $x at $i"), or by the positions of all for clauses
 * when C has no group by. The first keys of K are those variables, in that order, seen through
 * let clauses, fn:data and type matches. So the tuples of a group all come from one tuple of C,
 * and grouping the matches of each tuple of C makes the same groups, with their tuples in the
 * same order. Groups come out in the order of their keys; C gives its tuples in the order of
 * those first keys, so the groups of one tuple of C come before those of the next, as in the
 * branch. After the group by only its variables are bound, so E reads the same values.
 * <p>
 * A left outer join whose branch holds let clauses only and whose condition is true() joins each
 * left tuple with one tuple, as the inner join does: it becomes one.
 */
public class RulePushGroupbyIntoJoins extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    List<Clause> clauses = flwgdor.getClauses();
    int k = 0;
    // Skips H, the leading let and where clauses. C starts at h.
    while (k < clauses.size() && isHead(clauses.get(k)))
      k++;
    int h = k;
    // the variables that tell the tuples of C apart, with the collations of those that are keys
    // of a group by of C, and the let variables of C and D by their values
    List<Variable> ids = new ArrayList<Variable>();
    List<XQueryCollator> collators = new ArrayList<XQueryCollator>();
    boolean apart = true;
    Map<Variable, Expression> lets = new HashMap<Variable, Expression>();
    // Scans C: for, let, where and group by clauses.
    for (; k < clauses.size() && (isPerTuple(clauses.get(k)) || clauses.get(k).getKind() == Clause.GROUPBY_CLAUSE); k++)
    {
      Clause c = clauses.get(k);
      if (c.getKind() == Clause.FOR_CLAUSE)
      {
        // the position tells apart the tuples made from one tuple before
        apart &= ((ForClause) c).hasCountVariable();
        // Without a positional variable this adds null, but apart is then false, and the rule
        // fails unless a later group by resets it.
        ids.add(((ForClause) c).getCountVariable());
        collators.add(null);
      }
      else if (c.getKind() == Clause.GROUPBY_CLAUSE)
      {
        // each group has keys of its own
        apart = true;
        ids.clear();
        ids.addAll(((GroupbyClause) c).getGroupbyVariables());
        collators.clear();
        collators.addAll(((GroupbyClause) c).getCollators());
      }
      // Lets of C are recorded so the keys of K can be traced through them.
      addLet(c, lets);
    }
    // Needs C's tuples told apart by at least one variable, and an inner or left outer join right
    // after C.
    if (!apart || ids.isEmpty() || k == clauses.size() || clauses.get(k).getKind() != Clause.JOIN_CLAUSE)
      return fail(1);
    JoinClause join = (JoinClause) clauses.get(k);
    // A left outer join qualifies only when it gives exactly one tuple per left tuple.
    if (join.getJoinKind() != JoinClause.INNER_JOIN && !isSingleTuple(join))
      return fail(2);
    int g = k + 1;
    // D: for, let and where clauses between the join and the group by. Their lets are recorded
    // too.
    while (g < clauses.size() && isPerTuple(clauses.get(g)))
      addLet(clauses.get(g++), lets);
    if (g == clauses.size() || clauses.get(g).getKind() != Clause.GROUPBY_CLAUSE)
      return fail(3);
    GroupbyClause group = (GroupbyClause) clauses.get(g);
    List<ForLetVariable> keys = group.getGroupbyVariables();
    // K needs at least one key per identifying variable.
    if (keys.size() < ids.size())
      return fail(4);
    for (int i = 0; i < ids.size(); i++)
    {
      // The i-th key must trace back to the i-th identifying variable. Where C's group by supplied
      // a collator, K must use the same collator object. Positions have no collator, so nothing is
      // checked for them.
      if (!isVariable(keys.get(i).getSequence(), ids.get(i), lets)
          || (collators.get(i) != null && collators.get(i) != group.getCollators().get(i)))
        return fail(4);
    }
    // the clauses after the group by must not read the variables bound in the loop before it
    List<Clause> rest = new ArrayList<Clause>(clauses.subList(g + 1, clauses.size()));
    // A temporary FLWGDOR over a copy of the later clauses and the return gives the variables they
    // read.
    Set<Variable> later = new GeneralFLWGDORExpression(e.getContext(), rest, flwgdor.getReturn()).getFreeVariables();
    // The variables of C, the join, D and the branch. After the group by, these are bound per
    // group, so they must not be read later.
    List<Clause> before = new ArrayList<Clause>(clauses.subList(h, g));
    before.addAll(join.getClauses());
    for (Variable v : CompilerTools.getClauseListSchema(before))
    {
      if (later.contains(v))
        return fail(5);
    }

    List<Clause> branch = join.getClauses();
    // A non-true join condition becomes a where clause at the end of the branch, before D, so it
    // filters where it did before.
    if (!isTrue(join.getJoinExpression()))
      branch.add(new WhereClause(join.getJoinExpression()));
    // A view over D and the group by. It must be added to the branch before it is cleared, because
    // clearing removes those clauses from the outer list.
    List<Clause> moved = clauses.subList(k + 1, g + 1);
    branch.addAll(moved);
    moved.clear();
    join.setJoinExpression(new ConstantExpression(e.getContext(), BasicTokenFactory.INSTANCE.createBoolean(true)));
    // This also turns a single-tuple left outer join into an inner one.
    join.setJoinKind(JoinClause.INNER_JOIN);
    return pass(0, e);
  }

  /**
   * Whether the expression is the variable, seen through type matches, fn:data and let variables
   * bound to such expressions.
   */
  private static boolean isVariable (Expression e, Variable v, Map<Variable, Expression> lets)
  {
    while (true)
    {
      e = CompilerTools.bypassTypeMatchExpr(e);
      if (CompilerTools.getOperatorIfFirstOrderExpr(e) == CompilerConstants.DATA
          && ((FirstOrderExpression) e).getArguments().size() == 1)
      {
        e = ((FirstOrderExpression) e).getArguments().get(0);
        continue;
      }
      if (e.getExpressionKind() != Expression.VARIABLE_REF)
        return false;
      Variable r = ((VariableRef) e).getVariable();
      if (r == v)
        return true;
      // A variable that is not a let of C or D cannot stand for the identifying variable.
      if (!lets.containsKey(r))
        return false;
      e = lets.get(r);
    }
  }

  /** A left outer join on true() whose branch binds let variables only. */
  private static boolean isSingleTuple (JoinClause join)
  {
    // Let clauses alone give exactly one tuple for each left tuple, so the outer and inner joins
    // agree. A branch with no clauses also qualifies.
    if (join.getJoinKind() != JoinClause.LEFT_OUTER_JOIN || !isTrue(join.getJoinExpression()))
      return false;
    for (Clause c : join.getClauses())
    {
      if (c.getKind() != Clause.LET_CLAUSE)
        return false;
    }
    return true;
  }

  private static boolean isTrue (Expression e)
  {
    return Boolean.TRUE.equals(RuleOptimizeBooleanOperators.booleanConstant(e));
  }

  private static void addLet (Clause c, Map<Variable, Expression> lets)
  {
    if (c.getKind() == Clause.LET_CLAUSE)
    {
      ForLetVariable v = ((LetClause) c).getLetVariable();
      lets.put(v, v.getSequence());
    }
  }

  /**
   * Package-visible, and used for H: the leading let and where clauses.
   */
  static boolean isHead (Clause c)
  {
    return c.getKind() == Clause.LET_CLAUSE || c.getKind() == Clause.WHERE_CLAUSE;
  }

  private static boolean isPerTuple (Clause c)
  {
    return c.getKind() == Clause.FOR_CLAUSE || isHead(c);
  }
}
