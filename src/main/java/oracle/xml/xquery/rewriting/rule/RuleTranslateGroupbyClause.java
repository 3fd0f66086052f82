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
 * the group of tuples. C2 holds only for, let and where clauses, which work group by group.
 */
public class RuleTranslateGroupbyClause extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != '\u0014')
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
    if (k <= 0)
      return fail(1);
    GeneralFLWGDORExpression.GroupbyClause group = (GeneralFLWGDORExpression.GroupbyClause)clauses.get(k);
    if (!group.getApplyVariables().isEmpty())
      return fail(2);
    // the clauses after the group by run once per group; an order by or a further group by
    // there would have to see all groups at once
    for (int i = k + 1; i < clauses.size(); i++) {
      switch (clauses.get(i).getKind()) {
        case GeneralFLWGDORExpression.Clause.FOR_CLAUSE:
        case GeneralFLWGDORExpression.Clause.LET_CLAUSE:
        case GeneralFLWGDORExpression.Clause.WHERE_CLAUSE:
          break;
        default:
          return fail(3);
      }
    }
    Context ctx = flwgdor.getContext();
    List<GeneralFLWGDORExpression.Clause> pre = new ArrayList<GeneralFLWGDORExpression.Clause>(clauses.subList(0, k));
    List<GeneralFLWGDORExpression.Clause> post = new ArrayList<GeneralFLWGDORExpression.Clause>(clauses.subList(k + 1, clauses.size()));
    List<Variable> schema = CompilerTools.getClauseListSchema(pre);

    // the fields of the tuples: the inputs of the partition, then the variables the keys use
    PartitionVariable partition = group.getPartitionVariable();
    List<Expression> fields = new ArrayList<Expression>(partition.getInputExpressions());
    Map<Variable, Integer> fieldOf = new LinkedHashMap<Variable, Integer>();
    for (int i = 0; i < fields.size(); i++) {
      Expression f = fields.get(i);
      if (f.getExpressionKind() == '\u000b' && !fieldOf.containsKey(((VariableRef)f).getVariable()))
        fieldOf.put(((VariableRef)f).getVariable(), i);
    }
    List<ForLetVariable> keyVars = new ArrayList<ForLetVariable>(group.getGroupbyVariables());
    keyVars.addAll(group.getFuncDepVariables());
    for (ForLetVariable kv : keyVars) {
      for (Variable v : kv.getSequence().getFreeVariables()) {
        if (schema.contains(v) && !fieldOf.containsKey(v)) {
          fieldOf.put(v, fields.size());
          fields.add(v.createRef(ctx));
        }
      }
    }

    Expression tuples = new GeneralFLWGDORExpression(ctx, pre,
        new FirstOrderExpression(ctx, CompilerConstants.CONSTRUCT_TUPLE, fields));
    tuples.setSourceLocation(expr.getSourceLocation());
    ForLetVariable t = new ForLetVariable(ctx, tuples, '\0');
    t.setSourceLocation(expr.getSourceLocation());

    // the keys read the fields of $t
    Substitution s = new Substitution();
    for (Map.Entry<Variable, Integer> e : fieldOf.entrySet()) {
      s.put(e.getKey(), CompilerTools.buildGetFieldValueExpression(ctx,
          BasicTokenFactory.INSTANCE.createInteger(e.getValue()), t.createRef(ctx)));
    }
    for (ForLetVariable kv : keyVars)
      kv.setSequence(kv.getSequence().copy(s));

    // the partition is the group of tuples
    GroupVariable grp = new GroupVariable(ctx, t);
    grp.setSourceLocation(partition.getSourceLocation());
    Expression ret = flwgdor.getReturn();
    if (!post.isEmpty()) {
      ret = new GeneralFLWGDORExpression(ctx, post, ret);
      ret.setSourceLocation(expr.getSourceLocation());
    }
    ret = ret.replaceDescendant(partition, grp);

    Expression result = new GroupByExpression(ctx, t, group.getGroupbyVariables(), group.getCollators(),
        group.getFuncDepVariables(), grp, ret, group.getIsStable(), false);
    result.setSourceLocation(expr.getSourceLocation());
    return pass(0, result);
  }
}
