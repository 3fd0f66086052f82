package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CPPIndexJoinExpression;
import oracle.xml.xquery.compiler.CPPNLJoinExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause.JoinImpl;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.IndexJoinExpression.IndexJoinPair;
import oracle.xml.xquery.compiler.JoinExpression;
import oracle.xml.xquery.compiler.NLJoinExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.xdbc.Context;

/**
 * Translates the first join clause of a FLWGDOR expression into a join expression.
 * <pre>
 *   H C join[J] on c D return R
 * </pre>
 * H are the leading let and where clauses, which stay around the join. The left input is the
 * tuples of the variables of C that the join and the clauses after it use ($l), the right input
 * the tuples of the variables of J ($r). The condition c reads the fields of $l and $r. For each
 * joined pair the return "D return R" runs with those variables bound to the fields; when D holds
 * a clause that sees all tuples at once (order by, group by...), the join returns the tuple of
 * the variables and "for $t in join ... D return R" runs over them.
 * <p>
 * The nested loop ("nl") reads the right input once, so it serves only a branch J that does not
 * use the variables of C. The parameterized implementations pass the left tuple to the join as a
 * parameter: the join tests its condition once per left tuple and its return runs J itself
 * ("for ... allowing empty" for the left outer join); the index implementation tests equality
 * pairs of the condition, the nested loop the condition.
 */
public class RuleTranslateJoinClauses extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) expr;
    List<Clause> clauses = flwgdor.getClauses();
    int k = 0;
    // Only the first join clause is translated per pass; later ones stay among the clauses after
    // it.
    while (k < clauses.size() && clauses.get(k).getKind() != Clause.JOIN_CLAUSE)
      k++;
    if (k == clauses.size())
      return fail(1);
    Context ctx = flwgdor.getContext();
    JoinClause join = (JoinClause) clauses.get(k);
    int h = 0;
    // The leading clauses that pass isHead stay around the join; those between them and the join
    // form the left input.
    while (h < k && RulePushGroupbyIntoJoins.isHead(clauses.get(h)))
      h++;
    List<Clause> head = new ArrayList<Clause>(clauses.subList(0, h));
    List<Clause> pre = new ArrayList<Clause>(clauses.subList(h, k));
    List<Clause> rest = new ArrayList<Clause>(clauses.subList(k + 1, clauses.size()));
    List<Clause> branch = join.getClauses();
    Expression cond = join.getJoinExpression();
    byte kind = join.getJoinKind();

    // The variables that the clauses after the join and the return need.
    Set<Variable> later = new GeneralFLWGDORExpression(ctx, rest, flwgdor.getReturn()).getFreeVariables();
    // The constant return limits this to what the branch clauses read.
    Set<Variable> branchUses = new GeneralFLWGDORExpression(ctx, branch, one(ctx)).getFreeVariables();
    List<Variable> preSchema = CompilerTools.getClauseListSchema(pre);
    List<Variable> branchSchema = CompilerTools.getClauseListSchema(branch);
    // A branch that reads a variable of the left clauses has to run once per left tuple, so the
    // nested loop cannot serve it.
    boolean correlated = !Collections.disjoint(branchUses, preSchema);
    JoinImpl impl = join.getImplementation();
    boolean cpp = correlated || impl == JoinImpl.NL_CPP || impl == JoinImpl.INDEX_CPP;
    // An empty list means the condition cannot be split into left and right keys.
    List<Expression[]> keys = getIndexPairs(cond, preSchema, branchSchema);
    // the right keys of the index are those of all tuples of the branch: for a semijoin they
    // stand for the condition only when it is one equality
    if (impl != JoinImpl.INDEX_CPP || (!join.preservesVariablesFromRight() && keys.size() > 1))
      keys.clear();

    // the fields of the left and the right tuples
    Set<Variable> condUses = cond.getFreeVariables();
    List<Variable> leftFields = new ArrayList<Variable>();
    for (Variable v : preSchema) {
      // Left fields hold what the condition and later clauses read and, when parameterized, what
      // the branch reads, because the branch copies read those variables through $p.
      if (condUses.contains(v) || later.contains(v) || (cpp && branchUses.contains(v)))
        leftFields.add(v);
    }
    List<Variable> laterLeft = retain(leftFields, later);
    // Semi and anti-semi joins bind no branch variables for later clauses.
    List<Variable> laterRight = join.preservesVariablesFromRight()
        ? retain(branchSchema, later) : new ArrayList<Variable>();
    List<Variable> rightFields = new ArrayList<Variable>(laterRight);
    // When parameterized, the condition is tested over a copy of the branch, so the right tuple
    // carries only what later clauses need.
    if (!cpp) {
      for (Variable v : branchSchema) {
        if (condUses.contains(v) && !rightFields.contains(v))
          rightFields.add(v);
      }
    }
    // A single clause that is not tuple-wise makes the join return tuples that the later clauses
    // then run over.
    boolean perTuple = true;
    for (Clause c : rest)
      perTuple &= RulePushConditionsIntoJoins.isTupleWise(c);

    ForLetVariable left = new ForLetVariable(ctx, tuples(ctx, pre, leftFields), Variable.FOR);
    left.setSourceLocation(expr.getSourceLocation());
    JoinExpression result;
    Expression ret;
    if (!cpp) {
      ForLetVariable right = new ForLetVariable(ctx, tuples(ctx, branch, rightFields), Variable.FOR);
      right.setSourceLocation(expr.getSourceLocation());
      Substitution s = new Substitution();
      readFields(ctx, s, leftFields, left);
      readFields(ctx, s, rightFields, right);
      List<Clause> bound = new ArrayList<Clause>();
      Substitution s2 = new Substitution();
      bindFields(ctx, bound, s2, laterLeft, leftFields, left);
      bindFields(ctx, bound, s2, laterRight, rightFields, right);
      ret = body(ctx, bound, s2, rest, flwgdor.getReturn(), perTuple, laterLeft, laterRight);
      // The condition reads both sides through fields, not through the original variables.
      result = new NLJoinExpression(ctx, left, right, cond.copy(s), ret, kind, (byte) 0);
    } else {
      // the left tuple is passed to the join as the parameter $p
      Expression param = left.createRef(ctx);
      ForLetVariable p = new ForLetVariable(ctx, param, Variable.LET);
      p.setSourceLocation(expr.getSourceLocation());
      List<JoinClause.Parameter> params = new ArrayList<JoinClause.Parameter>();
      params.add(new JoinClause.Parameter(param, new ArrayList<ForLetVariable>(Collections.singletonList(p))));
      Substitution sp = new Substitution();
      // sp maps each left variable to its field of $p; every branch copy below starts from it.
      readFields(ctx, sp, leftFields, p);
      // the right input is never read: the return or the condition runs the branch
      Substitution s1 = new Substitution();
      // Each copy of the branch gets its own substitution seeded with sp, so the fresh branch
      // variables of one copy stay apart from those of another.
      s1.putAll(sp);
      List<Clause> rightClauses = copy(branch, s1);
      List<Variable> rightVars = new ArrayList<Variable>();
      // The branch variables needed later, under their names in this copy.
      for (Variable v : laterRight)
        rightVars.add((Variable) s1.get(v));
      ForLetVariable right = new ForLetVariable(ctx, tuples(ctx, rightClauses, rightVars), Variable.FOR);
      right.setSourceLocation(expr.getSourceLocation());

      List<Clause> bound = new ArrayList<Clause>();
      Substitution s2 = new Substitution();
      bindFields(ctx, bound, s2, laterLeft, leftFields, p);
      Expression test = new ConstantExpression(ctx, BasicTokenFactory.INSTANCE.createBoolean(true));
      if (join.preservesVariablesFromRight()) {
        // for $m (allowing empty) in (J where c return tuple) with the right variables bound to
        // the fields of $m
        Substitution s3 = new Substitution();
        s3.putAll(sp);
        List<Clause> matching = copy(branch, s3);
        // a branch that ends with a group by is joined on true()
        if (!Boolean.TRUE.equals(RuleOptimizeBooleanOperators.booleanConstant(cond)))
          matching.add(new WhereClause(cond.copy(s3)));
        List<Variable> fields = new ArrayList<Variable>();
        for (Variable v : laterRight)
          fields.add((Variable) s3.get(v));
        ForLetVariable m = new ForLetVariable(ctx, tuples(ctx, matching, fields), Variable.FOR);
        m.setSourceLocation(expr.getSourceLocation());
        // For a left outer join a left tuple without a match is still returned once, with the
        // right variables empty.
        m.setForAllowsEmpty(kind == JoinClause.LEFT_OUTER_JOIN);
        bound.add(new ForClause(m));
        // The fields of $m follow the order of laterRight, so that list serves as both variables
        // and fields.
        bindFields(ctx, bound, s2, laterRight, laterRight, m);
      } else {
        Substitution s3 = new Substitution();
        s3.putAll(sp);
        List<Clause> matching = copy(branch, s3);
        if (keys.isEmpty())
          matching.add(new WhereClause(cond.copy(s3)));
        // One exists test per left tuple; the constant return makes only the presence of a
        // matching branch tuple count.
        test = new FirstOrderExpression(ctx, CompilerConstants.EXISTS, tuples(ctx, matching, new ArrayList<Variable>()));
      }
      ret = body(ctx, bound, s2, rest, flwgdor.getReturn(), perTuple, laterLeft, laterRight);
      if (keys.isEmpty()) {
        result = new CPPNLJoinExpression(ctx, left, right, params, test, ret, kind);
      } else {
        List<IndexJoinPair> pairs = new ArrayList<IndexJoinPair>();
        for (Expression[] key : keys) {
          Substitution s4 = new Substitution();
          s4.putAll(sp);
          List<Clause> rightKeys = copy(branch, s4);
          // The left key reads the fields of $p; the right key comes from a fresh copy of the
          // branch, so it yields the keys of all branch tuples.
          pairs.add(new IndexJoinPair(key[0].copy(sp), new GeneralFLWGDORExpression(ctx, rightKeys, key[1].copy(s4))));
        }
        result = new CPPIndexJoinExpression(ctx, left, right, params, pairs, ret, kind);
      }
    }
    result.setSourceLocation(expr.getSourceLocation());

    // When every later clause runs per tuple, the join's return already holds them and the join is
    // the result.
    if (perTuple)
      return pass(0, head.isEmpty() ? result : new GeneralFLWGDORExpression(ctx, head, result));
    // the clauses after the join run over the tuples it returns
    ForLetVariable t = new ForLetVariable(ctx, result, Variable.FOR);
    t.setSourceLocation(expr.getSourceLocation());
    // laterLeft then laterRight, the same order body uses to build the tuples.
    List<Variable> fields = new ArrayList<Variable>(laterLeft);
    fields.addAll(laterRight);
    List<Clause> outer = new ArrayList<Clause>(head);
    outer.add(new ForClause(t));
    Substitution s5 = new Substitution();
    // The field list equals the variable list, so each variable reads the field at its own
    // position.
    bindFields(ctx, outer, s5, fields, fields, t);
    outer.addAll(copy(rest, s5));
    Expression outerExpr = new GeneralFLWGDORExpression(ctx, outer, flwgdor.getReturn().copy(s5));
    outerExpr.setSourceLocation(expr.getSourceLocation());
    return pass(1, outerExpr);
  }

  /**
   * Returns the equality pairs {left key, right key} of a join condition, or an empty list unless
   * each conjunct of the condition is a general equality between a key that uses variables of the
   * left side only and a key that uses variables of the right side only.
   */
  public static List<Expression[]> getIndexPairs(Expression cond, Collection<Variable> left,
                                                  Collection<Variable> right) {
    List<Expression[]> pairs = new ArrayList<Expression[]>();
    for (Object o : CompilerTools.getConjunctiveConditionsFromExpression(cond)) {
      Expression c = (Expression) o;
      Operator op = CompilerTools.getOperatorIfFirstOrderExpr(c);
      if (op != CompilerConstants.GENERAL_EQUAL && op != CompilerConstants.GENERAL_ATOMIC_EQUAL)
        return new ArrayList<Expression[]>();
      List<Expression> args = ((FirstOrderExpression) c).getArguments();
      // Example: "$y/@id = $x" with $x on the left and $y on the right gives the pair {$x,
      // $y/@id}; a key using both sides gives side 0 and no pairs.
      int a = side(args.get(0), left, right);
      int b = side(args.get(1), left, right);
      if (a == 1 && b == 2)
        pairs.add(new Expression[] { args.get(0), args.get(1) });
      else if (a == 2 && b == 1)
        pairs.add(new Expression[] { args.get(1), args.get(0) });
      else
        return new ArrayList<Expression[]>();
    }
    return pairs;
  }

  /** 1 when the key uses variables of the left side only, 2 when of the right side only, else 0. */
  private static int side(Expression key, Collection<Variable> left, Collection<Variable> right) {
    boolean l = false;
    boolean r = false;
    for (Variable v : key.getFreeVariables()) {
      l |= left.contains(v);
      r |= right.contains(v);
    }
    // A key that uses no variable of either side also gives 0.
    return l == r ? 0 : (l ? 1 : 2);
  }

  /**
   * The return of the join: "D return R" behind the clauses that bind the variables, or, when D
   * sees all tuples at once, the tuple of the variables.
   */
  private static Expression body(Context ctx, List<Clause> bound, Substitution s, List<Clause> rest,
                                 Expression ret, boolean perTuple, List<Variable> laterLeft,
                                 List<Variable> laterRight) {
    if (perTuple) {
      // bound is extended in place with the copied later clauses.
      bound.addAll(copy(rest, s));
      Expression r = ret.copy(s);
      return bound.isEmpty() ? r : new GeneralFLWGDORExpression(ctx, bound, r);
    }
    List<Variable> fields = new ArrayList<Variable>();
    // The fields are the let copies taken from s, in laterLeft then laterRight order.
    for (Variable v : laterLeft)
      fields.add((Variable) s.get(v));
    for (Variable v : laterRight)
      fields.add((Variable) s.get(v));
    return tuples(ctx, bound, fields);
  }

  /** Each variable is replaced by the reading of its field of the tuple variable t. */
  private static void readFields(Context ctx, Substitution s, List<Variable> fields, Variable t) {
    for (int i = 0; i < fields.size(); i++)
      s.put(fields.get(i), field(ctx, i, t));
  }

  /** A let clause binds a copy of each variable to its field of the tuple variable t. */
  private static void bindFields(Context ctx, List<Clause> out, Substitution s, List<Variable> vars,
                                 List<Variable> fields, Variable t) {
    for (Variable v : vars) {
      // Each variable must appear in fields, or indexOf gives -1; a repeated one reads its first
      // position.
      ForLetVariable copy = new ForLetVariable(ctx, v.getName(), field(ctx, fields.indexOf(v), t), Variable.LET);
      copy.setSourceLocationAttributesFrom(v);
      out.add(new LetClause(copy));
      s.put(v, copy);
    }
  }

  private static Expression field(Context ctx, int i, Variable t) {
    return CompilerTools.buildGetFieldValueExpression(ctx, BasicTokenFactory.INSTANCE.createInteger(i), t.createRef(ctx));
  }

  /** The tuples of the variables for the tuples of the clauses (one item when there are no variables). */
  private static Expression tuples(Context ctx, List<Clause> clauses, List<Variable> vars) {
    Expression ret;
    if (vars.isEmpty()) {
      // With no variables the constant 1 still gives one item per tuple, so the number of tuples
      // is kept.
      ret = one(ctx);
    } else {
      List<Expression> refs = new ArrayList<Expression>(vars.size());
      for (Variable v : vars)
        refs.add(v.createRef(ctx));
      ret = new FirstOrderExpression(ctx, CompilerConstants.CONSTRUCT_TUPLE, refs);
    }
    // Without clauses there is exactly one tuple, so the return stands alone.
    return clauses.isEmpty() ? ret : new GeneralFLWGDORExpression(ctx, clauses, ret);
  }

  private static Expression one(Context ctx) {
    return new ConstantExpression(ctx, CompilerConstants.INTEGER_1);
  }

  private static List<Clause> copy(List<Clause> clauses, Substitution s) {
    List<Clause> copies = new ArrayList<Clause>(clauses.size());
    for (Clause c : clauses)
      copies.add(c.copy(s, s));
    return copies;
  }

  private static List<Variable> retain(List<Variable> vars, Set<Variable> used) {
    List<Variable> result = new ArrayList<Variable>();
    for (Variable v : vars) {
      if (used.contains(v))
        result.add(v);
    }
    return result;
  }
}
