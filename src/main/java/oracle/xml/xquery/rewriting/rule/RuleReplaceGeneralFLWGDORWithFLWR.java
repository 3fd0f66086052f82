/*
 * Rewrites a general FLWGDOR expression into one plain FLWR expression by scanning clauses forward
 * and collecting for and let variables, their count variables, and one where condition into the
 * current chunk. Each order-by clause closes the chunk: the inner FLWR packs every variable bound
 * so far into a tuple, the tuples are sorted, and a new for variable iterates the sorted stream.
 * Later clauses and the return then read the old variables as fields of that tuple. The
 * substitution is the shared state carrying each variable to its current expression, so every
 * clause expression is copied through it before use.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FLWRExpression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.SortExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.TreeNode;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

public class RuleReplaceGeneralFLWGDORWithFLWR extends AbstractTopDownRule {


  @Override
  public Expression rewritePre(OptimizerData data, Expression expression) {
    // Only general FLWGDOR expressions are handled
    if (expression.getExpressionKind() != Expression.FLWGDOR) {
      return fail(0);
    }
    GeneralFLWGDORExpression gflwgdor = (GeneralFLWGDORExpression)expression;
    Iterator<GeneralFLWGDORExpression.Clause> iter = gflwgdor.getClauses().iterator();
    // Starts with no entries and only gains them at an order-by, after which copies turn old
    // variable references into tuple-field reads.
    Substitution subst = new Substitution();
    FLWRComponents components = new FLWRComponents();
    ForLetVariable flVar = null;
    // Variables that are bound to the moment
    final Set<Variable> boundVars = new HashSet<Variable>();
    while (iter.hasNext()) {
      GeneralFLWGDORExpression.Clause clause = iter.next();
      switch (clause.getKind()) {
        case GeneralFLWGDORExpression.Clause.FOR_CLAUSE: {
          GeneralFLWGDORExpression.ForClause fClause =
            (GeneralFLWGDORExpression.ForClause)clause;
          // The sequence is rewritten in place so references to variables bound before a previous
          // order-by read the sorted tuple instead.
          ForLetVariable var = fClause.getForVariable();
          // Replace variables bound before the 'for' with new one.
          var.setSequence(var.getSequence().copy(subst));
          components.variables.add(var);
          // The counters list stays index-aligned with variables; a for clause may add a null
          // count variable here.
          components.counters.add(fClause.getCountVariable());
          boundVars.add(var);
          if (fClause.getCountVariable() != null) {
            boundVars.add(fClause.getCountVariable());
          }
          break;
        }
        case GeneralFLWGDORExpression.Clause.LET_CLAUSE: {
          GeneralFLWGDORExpression.LetClause lClause =
            (GeneralFLWGDORExpression.LetClause)clause;
          ForLetVariable var = lClause.getLetVariable();
          // Replace variables bound before the 'let' with new one.
          var.setSequence(var.getSequence().copy(subst));
          components.variables.add(var);
          // A let has no counter, so null is added to keep both lists the same length.
          components.counters.add(null);
          boundVars.add(var);
          break;
        }
        case GeneralFLWGDORExpression.Clause.WHERE_CLAUSE: {
          GeneralFLWGDORExpression.WhereClause wClause =
            (GeneralFLWGDORExpression.WhereClause)clause;
          // Several where clauses in one chunk are joined with AND, e.g. where A then where B give
          // the single condition A and B.
          if (components.whereExpr == null) {
            // Replace variables bound before the 'where' with new one.
            components.whereExpr = wClause.getExpression().copy(subst);
          } else {
            components.whereExpr =
              new FirstOrderExpression(expression.getContext(), CompilerConstants.AND,
                                       components.whereExpr, 
                                       wClause.getExpression().copy(subst));
            components.whereExpr.setSourceLocation(
              expression.getSourceLocation());
          }
          break;
        }
        case GeneralFLWGDORExpression.Clause.ORDERBY_CLAUSE: {
          GeneralFLWGDORExpression.OrderbyClause oClause =
            (GeneralFLWGDORExpression.OrderbyClause)clause;
          // Everything collected since the last order-by goes inside the inner FLWR that produces
          // the tuples to sort.
          InnerFLWRDescription innerFLWRDesc =
            wrapCurrentScope(expression.getContext(), boundVars,
                             components, subst);
          flVar = innerFLWRDesc.flVariable;
          List<Expression> orderExprs = new ArrayList<Expression>();
          for (Expression expr : oClause.getOrderingExpressions()) {
            // Ordering keys name variables of the chunk, so they are copied through the inner
            // substitution and read the matching tuple fields of flVar.
            orderExprs.add(expr.copy(innerFLWRDesc.substitution));
          }
          // flVar is now bound by the sort expression, so its kind changes from for to sort.
          flVar.setVariableKind(Variable.SORT);
          Expression sortExpr =
            new SortExpression(expression.getContext(), flVar,
                               oClause.getIsStable(),
              orderExprs, oClause.getOrderingDirections(),
              oClause.getEmptyOrders(), oClause.getCollations(),
              oClause.getClusterOnlyFlags());
          ForLetVariable newFLVar =
            new ForLetVariable(expression.getContext(), sortExpr, Variable.FOR);
          newFLVar.setSourceLocation(flVar.getSourceLocation());
          newFLVar.getSequence().setSourceLocation(flVar.getSourceLocation());
          // New FLWR for the next chunk to be captured
          components.reset();
          components.variables.add(newFLVar);
          components.counters.add(null);
          // New substitution where old variables already replaced for
          // new sort for clause.
          subst = new Substitution();
          Substitution tmpSubst = new Substitution();
          tmpSubst.put(innerFLWRDesc.flVariable, newFLVar);
          // Composes two mappings: a variable first maps to field i of flVar, then flVar is
          // replaced by newFLVar, so e.g. with $x at index 0 later code reads field 0 of the new
          // for variable.
          for (Variable var : boundVars) {
            subst.put(var,
	              ((Expression)innerFLWRDesc.substitution.get(var)).copy(tmpSubst));
          }
          break;
        }
        default: {
          throw new IllegalStateException();
        }
      }
    }
    // Finally converting last chunk
    Context context = expression.getContext();
    Expression returnExpr = gflwgdor.getReturn();
    // The return is copied last, so it sees the substitution from the final order-by, if any.
    returnExpr = returnExpr.copy(subst);
    final FLWRExpression newFLWRExpr;
    // Counters grow together with variables, so this list is empty only when no for or let clause
    // exists and no order-by occurred.
    if (components.counters.isEmpty()) {
      // Constructor without counter variables
      newFLWRExpr = new FLWRExpression(context, components.variables,
                                       components.whereExpr, returnExpr);
    } else {
      newFLWRExpr =
        new FLWRExpression(context, components.variables, components.counters,
                           components.whereExpr, returnExpr);
    }
    newFLWRExpr.setSourceLocation(expression.getSourceLocation());
    return pass(0, newFLWRExpr);
  }

 
  /**
   * Pairs the for variable over the tuple stream with the mapping from each bound variable to its
   * field read.
   */
  private static class InnerFLWRDescription {
    ForLetVariable flVariable;

    Substitution substitution;
  }  


  /**
   * Holds the current chunk; variables and counters are parallel lists, and a null whereExpr means
   * no condition.
   */
  private static class FLWRComponents {
    List<ForLetVariable> variables;

    List<CountVariable> counters;

    Expression whereExpr;

    FLWRComponents() {
      reset();
    }
 

    void reset() {
      variables = new ArrayList<ForLetVariable>();
      counters = new ArrayList<CountVariable>();
      whereExpr = null;
    }

  }


  /**
   * Builds the inner FLWR over the current chunk whose return is one tuple holding the value of
   * every bound variable.
   */
  private InnerFLWRDescription wrapCurrentScope(Context context,
            Set<Variable> boundVars, FLWRComponents components,
            Substitution subst) {
    InnerFLWRDescription innerFLWRDesc = new InnerFLWRDescription();
    List<Expression> argsList = new ArrayList<Expression>();
    for (Variable var : boundVars) {
      // A variable already replaced by an earlier order-by copies to its field expression; one not
      // replaced stays a variable and needs a reference.
      TreeNode clonedTreeNode = var.copy(subst);
      if (clonedTreeNode.getTreeNodeKind() == TreeNode.TreeNodeKind.EXPRESSION) {
        argsList.add((Expression)clonedTreeNode);
      } else {
        argsList.add(((Variable)clonedTreeNode).createRef(context));
      }
    }
    Expression constructTupleExpr =
      new FirstOrderExpression(context, CompilerConstants.CONSTRUCT_TUPLE, argsList);
    // Construct inner FLWR expr
    Expression innerFLWRExpr = constructTupleExpr;
    // With no variables but a condition the tuple is guarded by an if; with neither, the tuple
    // expression alone is the sequence.
    if (!components.variables.isEmpty()) {
      innerFLWRExpr = new FLWRExpression(context, components.variables,
                                         components.counters, components.whereExpr,
                                         constructTupleExpr);
    } else if (components.whereExpr != null) {
      innerFLWRExpr =
        new IfThenElseExpression(context, components.whereExpr,
                                 constructTupleExpr,
                                 CompilerTools.generateEmptySeqExpr(context));
    }
    innerFLWRDesc.flVariable = 
      new ForLetVariable(context, innerFLWRExpr, Variable.FOR);
    innerFLWRDesc.substitution = new Substitution();
    // Each bound variable is replaced by the matching tuple field
    int i = 0;
    for (Variable var : boundVars) {
      Expression fieldValueExpr =
	CompilerTools.buildGetFieldValueExpression(
	  context, context.getTokenFactory().createInteger(i++),
	  innerFLWRDesc.flVariable.createRef(context));
      fieldValueExpr.setSourceLocation(var.getSourceLocation());
      innerFLWRDesc.substitution.put(var, fieldValueExpr);
    }
    return innerFLWRDesc;
  }


}
