package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GroupByExpression;
import oracle.xml.xquery.compiler.GroupVariable;
import oracle.xml.xquery.compiler.PartitionVariable;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.xdbc.Context;

/**
 * Translates the first group by clause of a FLWGDOR expression into a group by expression.
 * <pre>
 *   C1 group by K P C2 return R
 * </pre>
 * becomes a grouping of the tuples $t of
 * <pre>
 *   C1 return tuple(inputs of the partition P, variables the keys use)
 * </pre>
 * by the keys K (rewritten over $t), whose return is "C2 return R" with the partition P read as
 * the group of tuples. C2 holds the for, let and where clauses, which work group by group; the
 * clauses from a following order by on run over the tuples of the variables of the groups.
 */
public class RuleTranslateGroupbyClause extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression)expr;
    List<GeneralFLWGDORExpression.Clause> clauses = flwgdor.getClauses();
    int k = -1;
    for (int i = 0; i < clauses.size(); i++) {
      if (clauses.get(i).getKind() == GeneralFLWGDORExpression.Clause.GROUPBY_CLAUSE) {
        k = i;
        break;
      }
    }
    // No group by at all, or one in first position with no clauses to produce its tuples.
    if (k <= 0)
      return fail(1);
    GeneralFLWGDORExpression.GroupbyClause group = (GeneralFLWGDORExpression.GroupbyClause)clauses.get(k);
    // A group by clause with apply variables is not translated.
    if (!group.getApplyVariables().isEmpty())
      return fail(2);
    // the for, let and where clauses after the group by run group by group; from the first
    // other clause on (order by, count, group by) the clauses see all groups at once
    int m = k + 1;
    while (m < clauses.size() && isPerGroup(clauses.get(m)))
      m++;
    Context ctx = flwgdor.getContext();
    List<GeneralFLWGDORExpression.Clause> pre = new ArrayList<GeneralFLWGDORExpression.Clause>(clauses.subList(0, k));
    List<GeneralFLWGDORExpression.Clause> post = new ArrayList<GeneralFLWGDORExpression.Clause>(clauses.subList(k + 1, m));
    List<GeneralFLWGDORExpression.Clause> rest = new ArrayList<GeneralFLWGDORExpression.Clause>(clauses.subList(m, clauses.size()));
    // The variables bound before the group by; only these are carried in the tuples.
    List<Variable> schema = CompilerTools.getClauseListSchema(pre);

    // the fields of the tuples: the inputs of the partition, then the variables the keys use
    PartitionVariable partition = group.getPartitionVariable();
    // The partition inputs take fields 0 to n-1 in their order.
    List<Expression> fields = new ArrayList<Expression>(partition.getInputExpressions());
    Map<Variable, Integer> fieldOf = new LinkedHashMap<Variable, Integer>();
    for (int i = 0; i < fields.size(); i++) {
      Expression f = fields.get(i);
      // An input that is a variable reference maps that variable to its field; a variable repeated
      // among the inputs keeps its first field.
      if (f.getExpressionKind() == Expression.VARIABLE_REF && !fieldOf.containsKey(((VariableRef)f).getVariable()))
        fieldOf.put(((VariableRef)f).getVariable(), i);
    }
    List<ForLetVariable> keyVars = new ArrayList<ForLetVariable>(group.getGroupbyVariables());
    keyVars.addAll(group.getFuncDepVariables());
    for (ForLetVariable kv : keyVars) {
      for (Variable v : kv.getSequence().getFreeVariables()) {
        // Variables the keys read that are bound before the group by and not yet a field are
        // appended; variables bound outside the FLWGDOR stay as they are. Example: inputs ($a, $b)
        // and a key over $b and $c give the fields ($a, $b, $c), with $c at index 2.
        if (schema.contains(v) && !fieldOf.containsKey(v)) {
          fieldOf.put(v, fields.size());
          fields.add(v.createRef(ctx));
        }
      }
    }

    Expression tuples = new GeneralFLWGDORExpression(ctx, pre,
        new FirstOrderExpression(ctx, CompilerConstants.CONSTRUCT_TUPLE, fields));
    tuples.setSourceLocation(expr.getSourceLocation());
    // $t runs over one tuple per tuple of the clauses before the group by.
    ForLetVariable t = new ForLetVariable(ctx, tuples, Variable.FOR);
    t.setSourceLocation(expr.getSourceLocation());

    // the keys read the fields of $t
    Substitution s = new Substitution();
    for (Map.Entry<Variable, Integer> e : fieldOf.entrySet()) {
      s.put(e.getKey(), CompilerTools.buildGetFieldValueExpression(ctx,
          BasicTokenFactory.INSTANCE.createInteger(e.getValue()), t.createRef(ctx)));
    }
    // The keys are rewritten in place, so afterwards they read only $t and variables bound outside
    // the FLWGDOR.
    for (ForLetVariable kv : keyVars)
      kv.setSequence(kv.getSequence().copy(s));

    // the partition is the group of tuples
    GroupVariable grp = new GroupVariable(ctx, t);
    grp.setSourceLocation(partition.getSourceLocation());

    // with clauses left that see all groups, each group returns the tuple of the variables bound
    // so far, and those clauses run over the tuples of the groups
    List<Variable> bound = null;
    Expression ret = flwgdor.getReturn();
    if (!rest.isEmpty()) {
      // This order, key variables, dependent variables, then the new variables of the per-group
      // clauses without repeats, is the field order read back by index below.
      bound = new ArrayList<Variable>(group.getGroupbyVariables());
      bound.addAll(group.getFuncDepVariables());
      for (Variable v : CompilerTools.getClauseListSchema(post)) {
        if (!bound.contains(v))
          bound.add(v);
      }
      List<Expression> refs = new ArrayList<Expression>(bound.size());
      for (Variable v : bound)
        refs.add(v.createRef(ctx));
      ret = new FirstOrderExpression(ctx, CompilerConstants.CONSTRUCT_TUPLE, refs);
      ret.setSourceLocation(expr.getSourceLocation());
    }
    if (!post.isEmpty()) {
      // The per-group clauses wrap the return, so they run once per group.
      ret = new GeneralFLWGDORExpression(ctx, post, ret);
      ret.setSourceLocation(expr.getSourceLocation());
    }
    // Replaced after the per-group clauses are wrapped, so their references to the partition read
    // the group as well.
    ret = ret.replaceDescendant(partition, grp);

    Expression result = new GroupByExpression(ctx, t, group.getGroupbyVariables(), group.getCollators(),
        group.getFuncDepVariables(), grp, ret, group.getIsStable(), false);
    result.setSourceLocation(expr.getSourceLocation());
    // With no clauses left the group by expression replaces the whole FLWGDOR.
    if (rest.isEmpty())
      return pass(0, result);

    // $u runs over the tuples the groups return; one let per variable reads field i back.
    ForLetVariable u = new ForLetVariable(ctx, result, Variable.FOR);
    u.setSourceLocation(expr.getSourceLocation());
    List<GeneralFLWGDORExpression.Clause> outer = new ArrayList<GeneralFLWGDORExpression.Clause>();
    outer.add(new GeneralFLWGDORExpression.ForClause(u));
    Substitution s2 = new Substitution();
    for (int i = 0; i < bound.size(); i++) {
      Variable v = bound.get(i);
      // The copy keeps the name and source location of the variable it replaces.
      ForLetVariable copy = new ForLetVariable(ctx, v.getName(), CompilerTools.buildGetFieldValueExpression(ctx,
          BasicTokenFactory.INSTANCE.createInteger(i), u.createRef(ctx)), Variable.LET);
      copy.setSourceLocationAttributesFrom(v);
      outer.add(new GeneralFLWGDORExpression.LetClause(copy));
      // s2 sends each variable to its copy, so the remaining clauses and the return read the
      // fields of $u.
      s2.put(v, copy);
    }
    for (GeneralFLWGDORExpression.Clause c : rest)
      outer.add(c.copy(s2, s2));
    Expression outerExpr = new GeneralFLWGDORExpression(ctx, outer, flwgdor.getReturn().copy(s2));
    outerExpr.setSourceLocation(expr.getSourceLocation());
    return pass(1, outerExpr);
  }

  private static boolean isPerGroup(GeneralFLWGDORExpression.Clause c) {
    switch (c.getKind()) {
      case GeneralFLWGDORExpression.Clause.FOR_CLAUSE:
      case GeneralFLWGDORExpression.Clause.LET_CLAUSE:
      case GeneralFLWGDORExpression.Clause.WHERE_CLAUSE:
        return true;
      default:
        return false;
    }
  }
}
