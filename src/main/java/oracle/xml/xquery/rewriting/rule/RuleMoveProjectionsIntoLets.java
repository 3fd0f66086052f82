/*
 * Replaces projection subexpressions inside a FLWGDOR with references to new let variables bound
 * to them. A projection is either data() or, where a subclass allows it, children() applied to
 * children($v) of a non-external variable, or any aggregate call. Each clause of the FLWGDOR is
 * searched with the set of variables bound at that point, and new lets are inserted just before
 * the clause that held the projection. Projections in the return become lets appended at the end.
 * Join clauses are processed recursively, and each let made from a join condition goes either
 * inside the join or before it, depending on which variables it uses.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

public class RuleMoveProjectionsIntoLets extends AbstractTopDownRule
{
  public RuleMoveProjectionsIntoLets ()
  {
  }

  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;

    moveProjectionsInClauseList(flwgdor.getContext(), flwgdor.getClauses(), flwgdor.getFreeVariables());

    List newLets = new ArrayList();
    // Passing the return's free variables as the bound set means any projection in the return
    // qualifies unless it uses a variable bound inside the return.
    flwgdor.setReturn(findProjections(flwgdor.getContext(), newLets, flwgdor.getReturn(), flwgdor.getReturn().getFreeVariables()));
    flwgdor.getClauses().addAll(getLetClauses(newLets));

    return pass(0, null);
  }

  private void moveProjectionsInClauseList (Context cxt, List<GeneralFLWGDORExpression.Clause> clauses, Collection<Variable> staticallyBound)
  {
    Set clauseBound = new HashSet(staticallyBound);
    List newLets = new ArrayList();

    for (int i = 0; i < clauses.size(); ++i)
    {
      GeneralFLWGDORExpression.Clause c = clauses.get(i);
      // newLets holds only the lets created for the current clause. It is reused across
      // iterations, so it must be cleared first.
      newLets.clear();

      if (c.getKind() == GeneralFLWGDORExpression.Clause.FOR_CLAUSE)
      {
        GeneralFLWGDORExpression.ForClause fc = (GeneralFLWGDORExpression.ForClause) c;
        fc.getForVariable().setSequence(findProjections(cxt, newLets, fc.getForVariable().getSequence(), clauseBound));
      }
      else if (c.getKind() == GeneralFLWGDORExpression.Clause.LET_CLAUSE)
      {
        GeneralFLWGDORExpression.LetClause lc = (GeneralFLWGDORExpression.LetClause) c;
        // A let whose whole sequence is already a projection is left alone. Otherwise
        // findProjections would match the sequence itself and replace it by a reference to yet
        // another new let.
        if (!isProjection(lc.getLetVariable().getSequence()))
          lc.getLetVariable().setSequence(findProjections(cxt, newLets, lc.getLetVariable().getSequence(), clauseBound));
      }
      else if (c.getKind() == GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
      {
        GeneralFLWGDORExpression.WhereClause wc = (GeneralFLWGDORExpression.WhereClause) c;
        wc.setExpression(findProjections(cxt, newLets, wc.getExpression(), clauseBound));
      }
      else if (c.getKind() == GeneralFLWGDORExpression.Clause.GROUPBY_CLAUSE)
      {
        GeneralFLWGDORExpression.GroupbyClause gby = (GeneralFLWGDORExpression.GroupbyClause) c;
        for (ForLetVariable fv : gby.getGroupbyVariables())
          fv.setSequence(findProjections(cxt, newLets, fv.getSequence(), clauseBound));
        for (ForLetVariable fv : gby.getFuncDepVariables())
          fv.setSequence(findProjections(cxt, newLets, fv.getSequence(), clauseBound));
        List inExprs = gby.getPartitionVariable().getInputExpressions();
        for (int j = inExprs.size() - 1; j >= 0; --j)
          inExprs.set(j, findProjections(cxt, newLets, (Expression) inExprs.get(j), clauseBound));
      }
      else if (c.getKind() == GeneralFLWGDORExpression.Clause.ORDERBY_CLAUSE)
      {
        GeneralFLWGDORExpression.OrderbyClause ob = (GeneralFLWGDORExpression.OrderbyClause) c;
        List orderingExprs = ob.getOrderingExpressions();
        for (int j = orderingExprs.size() - 1; j >= 0; --j)
          orderingExprs.set(j, findProjections(cxt, newLets, (Expression) orderingExprs.get(j), clauseBound));
      }
      else if (c.getKind() == GeneralFLWGDORExpression.Clause.JOIN_CLAUSE)
      {
        GeneralFLWGDORExpression.JoinClause jc = (GeneralFLWGDORExpression.JoinClause) c;
        // The join's inner clause list is rewritten first, with only the outer FLWGDOR's free
        // variables as bound.
        moveProjectionsInClauseList(cxt, jc.getClauses(), staticallyBound);

        // The join condition may also use variables bound by the join's own clauses, so those are
        // added on top of the outer bound set.
        Set joinBound = new HashSet(clauseBound);
        joinBound.addAll(CompilerTools.getClauseListSchema(jc.getClauses()));

        List joinLetVars = new ArrayList();
        jc.setJoinExpression(findProjections(cxt, joinLetVars, jc.getJoinExpression(), joinBound));

        List correlatedLetVars = new ArrayList();
        // A let whose sequence uses a join-internal variable cannot move before the join. Such
        // lets are appended inside the join's clause list, and the rest join newLets and are
        // placed before the join. The loop walks backward so remove(j) is safe.
        for (int j = joinLetVars.size() - 1; j >= 0; --j)
        {
          ForLetVariable lv = (ForLetVariable) joinLetVars.get(j);
          if (!clauseBound.containsAll(lv.getSequence().getFreeVariables()))
          {
            correlatedLetVars.add(lv);
            joinLetVars.remove(j);
          }
        }
        jc.getClauses().addAll(getLetClauses(correlatedLetVars));

        newLets.addAll(joinLetVars);
      }

      // Inserts this clause's new lets before c, marks their variables bound for later clauses,
      // and advances i so it again points at c.
      clauses.addAll(i, getLetClauses(newLets));
      clauseBound.addAll(newLets);
      i += newLets.size();

      CompilerTools.updateClauseListSchemaIncrementallyTopDown(c, clauseBound, staticallyBound);
    }
  }

  private List<GeneralFLWGDORExpression.Clause> getLetClauses (List<Variable> lets)
  {
    if (lets.isEmpty())
      return new ArrayList();

    List letClauses = new ArrayList();
    for (ForLetVariable lv : (List<ForLetVariable>) (List) lets)
      letClauses.add(new GeneralFLWGDORExpression.LetClause(lv));
    return letClauses;
  }

  private boolean isProjection (Expression e)
  {
    // Aggregate operators count as projections regardless of their arguments. data() and
    // children() count only in the single-argument form checked below.
    if (e.getExpressionKind() == Expression.FIRSTORDER)
    {
      Operator op = ((FirstOrderExpression) e).getOperator();
      if ((op == CompilerConstants.DATA) || (op == CompilerConstants.CHILDREN))
      {
        FirstOrderExpression foe = (FirstOrderExpression) e;
        if (foe.getArguments().size() != 1)
          return false;
        Expression expr = CompilerTools.bypassMatchExpr(foe.getArguments().get(0));
        Variable v = isChildrenOnVariable(expr);
        // Example: data(children($x)) with $x not external is a projection. children(children($x))
        // is one only if isProjectionExt returns true, which it never does here.
        return ((v != null) && (v.getVariableKind() != Variable.EXTERNAL) && ((op == CompilerConstants.DATA) || isProjectionExt(v)));
      }
      if (CompilerTools.isAggregate(op))
        return true;
    }

    return false;
  }


  /**
   * Hook for subclasses: returning true would also let children(children($v)) be treated as a
   * projection.
   */
  protected boolean isProjectionExt (Variable v)
  {
    return false;
  }

  /**
   * Returns the variable only for the exact shape children($v) with a single variable-reference
   * argument, and null for any other shape.
   */
  private Variable isChildrenOnVariable (Expression e)
  {
    if (e.getExpressionKind() == Expression.FIRSTORDER)
    {
      FirstOrderExpression foe = (FirstOrderExpression) e;
      if (foe.getOperator() == CompilerConstants.CHILDREN)
      {
        List l = foe.getArguments();
        if (l.size() != 1)
          return null;
        Expression arg = (Expression) l.get(0);
        if (arg.getExpressionKind() == Expression.VARIABLE_REF)
          return ((VariableRef) arg).getVariable();
      }
    }

    return null;
  }

  /**
   * matchHere is decided on e before its children are rewritten. Children are rewritten first, so
   * an inner projection gets its let added to letVars before the outer one. Example: for
   * sum(data(children($x))), data(children($x)) becomes $v1, and then sum($v1) becomes $v2.
   * Because $v1 precedes $v2 in the clause list, $v2's sequence can refer to $v1.
   */
  private Expression findProjections (Context cxt, List<Variable> letVars, Expression e, Set<Variable> bound)
  {
    boolean matchHere = isProjection(e) && bound.containsAll(e.getFreeVariables());

    for (Expression child : e.getChildren())
    {
      Expression copy = findProjections(cxt, letVars, child, bound);
      if (child != copy)
        e.replaceChild(child, copy);
    }

    if (matchHere)
    {
      // The new let variable takes e itself, with its children already rewritten, as its sequence,
      // and the caller puts a reference to it in e's place.
      ForLetVariable v = new ForLetVariable(cxt, e, Variable.LET);
      v.setSourceLocation(e.getSourceLocation());
      letVars.add(v);
      return v.createRef(cxt);
    }

    return e;
  }

}
