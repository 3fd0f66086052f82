package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.xdbc.Context;

/**
 * Rewrite rewrites the for clause if the sequence operand is an item. The for
 * clause can be replaced by a let clause on a singleton sequence. If this
 * optimization will be used is dependent of the function
 * {@link #testForExprQuantifier(int)}.
 */
public class RuleReplaceForClauseOnItemWithLetClause extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FLWGDOR) {
      return fail(0);
    }
    GeneralFLWGDORExpression flwor = (GeneralFLWGDORExpression) expr;

    Substitution substituteRepl = new Substitution();
    replaceForClausesInClauseList(data, flwor.getClauses(), substituteRepl);

    if (!substituteRepl.isEmpty()) {
      flwor.setReturn(flwor.getReturn().copy(substituteRepl));
      return pass(0, flwor);
    }
    return fail(2);
  }

  /**
   * Scans the clause list for for clauses and checks those if they can be
   * replaced by a let clause. For these found for clauses the mapping form a for
   * clause variable on a let clause variable is put to the substitution.
   * 
   * @param data
   *          a context of the optimizer query
   * @param clauses
   *          a clause list to scan
   * @param substituteRepl
   *          a substitution
   */
  protected void replaceForClausesInClauseList(OptimizerData data, List<GeneralFLWGDORExpression.Clause> clauses, Substitution substituteRepl) {
    int index;

    for (index = 0; index < clauses.size(); index++) {
      boolean isReplaced = !substituteRepl.isEmpty();
      GeneralFLWGDORExpression.Clause aClause = clauses.get(index);

      /* check if we are on a for clause. */
      if (aClause.getKind() == GeneralFLWGDORExpression.Clause.FOR_CLAUSE) {
        GeneralFLWGDORExpression.ForClause aForClause = (GeneralFLWGDORExpression.ForClause) aClause;
        Expression forExpr = aForClause.getForVariable().getSequence();

        XQueryType forExprType = data.getTypeChecker().returnType(forExpr);
        int quantifier = forExprType.quantifier();

        if (!XQueryType.NONE.equals(forExprType) && testForExprQuantifier(quantifier)) {
          /*
           * The forExpr is optional a singleton. The for clause can be
           * optimized.
           */
          isReplaced = false;

          /* Prepare new forExpr which will contain a let variable. */
          if (!substituteRepl.isEmpty()) {
            forExpr = forExpr.copy(substituteRepl);
          }
          Context ctx = forExpr.getContext();

          /* Create new let variable for the new let clause. */
          ForLetVariable replLetVariable = new ForLetVariable(ctx, forExpr,
              Variable.LET);
          replLetVariable.setSourceLocation(forExpr.getSourceLocation());

          /* Put new let clause. */
          GeneralFLWGDORExpression.LetClause rewLetClause = new GeneralFLWGDORExpression.LetClause(replLetVariable);
          clauses.set(index, rewLetClause);

          /* Add the new mapping to the substitution. */
          substituteRepl.put(aForClause.getForVariable(), replLetVariable);

          /* Handle reference to at variable if it exists. */
          Variable atVariable = aForClause.getCountVariable();
          if (atVariable != null) {
            /* An empty sequence the for variable allows has position 0. */
            ForLetVariable replLetPosVariable = new ForLetVariable(ctx, aForClause.getForVariable().isForAllowsEmpty()
                ? new FirstOrderExpression(ctx, CompilerConstants.COUNT, CollectionTools.newList(replLetVariable.createRef(ctx)))
                : new ConstantExpression(ctx, CompilerConstants.INTEGER_1),
                Variable.LET);
            replLetPosVariable.setSourceLocation(atVariable.getSourceLocation());

            aClause = new GeneralFLWGDORExpression.LetClause(replLetPosVariable);
            clauses.add(++index, aClause);

            substituteRepl.put(atVariable, replLetPosVariable);
          }

          /*
           * The for expression can contain no items at all. Add an exists
           * check against empty, so the tuple stream will be empty then.
           */
          if (quantifier == XQueryType.QUANT_QUES) {
            if (!aForClause.getForVariable().isForAllowsEmpty()) {
              aClause = new GeneralFLWGDORExpression.WhereClause(new FirstOrderExpression(ctx, CompilerConstants.AND,
                  CollectionTools.newList(new FirstOrderExpression(ctx, CompilerConstants.EXISTS,
                      CollectionTools.newList(replLetVariable.createRef(ctx))))));
              clauses.add(++index, aClause);
            }
          }
        }
      } else if (aClause.getKind() == GeneralFLWGDORExpression.Clause.JOIN_CLAUSE) {
        Substitution insideSubstituteDel = new Substitution();

        GeneralFLWGDORExpression.JoinClause aJoinClause = (GeneralFLWGDORExpression.JoinClause) aClause;
        replaceForClausesInClauseList(data, aJoinClause.getClauses(), insideSubstituteDel);
        substituteRepl.putAll(insideSubstituteDel);

        /*
         * If a new mapping has been put to the substitution list, replace the
         * referenced join expression of this join clause.
         */
        if (!substituteRepl.isEmpty()) {
          Expression joinExpr = aJoinClause.getJoinExpression();
          aJoinClause.setJoinExpression(joinExpr.copy(substituteRepl));
        }

        /*
         * Needed to protect if a mapping has been added above from copying by
         * the statement below.
         */
        isReplaced = false;
      }

      if (isReplaced) {
        /*
         * Create a copy of the clause, replace all references to the elements
         * which has to be deleted.
         */
        clauses.set(index, aClause.copy(substituteRepl, substituteRepl));
      }
    }
  }

  protected boolean testForExprQuantifier(int quantifier) {
    return (quantifier == XQueryType.QUANT_ONE);
  }
}
