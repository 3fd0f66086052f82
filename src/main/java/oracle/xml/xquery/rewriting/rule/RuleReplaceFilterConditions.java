package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FilterExpression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.InstanceOfExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.xdbc.Context;

/**
 * Replaces integer filter with nth operator. Other filters are replaced with
 * for loops.
 *
 */
public class RuleReplaceFilterConditions extends AbstractTopDownRule {
 
  /**
   * Uses the nth operator for an integer filter that uses no context
   * variable (outside of debug mode); otherwise the filter is rewritten
   * generically.
   */
  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FILTER)
      return fail(0);

    TypeChecker typeChecker = data.getTypeChecker();
    FilterExpression filterExpr = (FilterExpression) expr;
    boolean integerFilter = !usesAnyContextVariable(filterExpr)
                            && typeChecker.returnType(filterExpr.getFilter())
                                          .isSubtypeOf(XQueryType.INTEGER_QUES)
                            && !data.isDebug();

    /* If there is no context variable, we can simplify the expression. */
    if (integerFilter) {
      return pass(0, rewriteAsNth(filterExpr));
    }

    return pass(1, rewriteGeneric(filterExpr, typeChecker, data.isDebug()));
  }

  /**
   * Rewrite this filter expression with a nth operator.
   */
  private Expression rewriteAsNth(FilterExpression filterExpr) {
    Expression result = new FirstOrderExpression(filterExpr.getContext(), CompilerConstants.NTH,
                                                 filterExpr.getSequence().getSequence(),
                                                 filterExpr.getFilter());
    result.setSourceLocation(filterExpr.getSourceLocation());
    return result;
  }
  
  /**
   * Rewrite this filter expression with a for loop.
   */
  private Expression rewriteGeneric(FilterExpression filterExpr, 
                                    TypeChecker typeChecker, boolean debugging) {
    Context      context       = filterExpr.getContext();
    ForLetVariable sequence    = filterExpr.getSequence();
    ForLetVariable dot         = filterExpr.getDot();
    ForLetVariable last        = filterExpr.getLast();
    CountVariable position    = filterExpr.getPosition();
    Expression   filter        = filterExpr.getFilter();
    XQueryType   filterType    = typeChecker.returnType(filter);
    
    XQuerySourceLocation sourceLocation = filter.getSourceLocation();
    
    /**
     * if (filter equals ($last)) then
     *   getLast($seq)
     * else ...
     */
    if (CompilerTools.isVariableRef(filter, last)) {
      Expression getLast = new FirstOrderExpression(filterExpr.getContext(), CompilerConstants.GET_LAST, 
                                                    sequence.getSequence());
      getLast.setSourceLocation(filterExpr.getSourceLocation());

      return getLast;
    }

    boolean usesPositionVar;
    Expression flt;
    if (filterType.isSubtypeOf(XQueryType.NUMERIC_QUES)) {
      /**
       * filter eq $position
       */
      flt = eq(filter, position.createRef(context));
      usesPositionVar = true;
    }
    else if (filterType.intersects(XQueryType.NUMERIC)) {
      /**
       * let $flt := filter
       * return if ($flt instance of numeric) then $flt eq $position
       *        else $flt
       */
      ForLetVariable flt_var = new ForLetVariable(context, filter, Variable.LET);
      flt_var.setSourceLocation(sourceLocation);
      
      Expression flt_instanceof = new InstanceOfExpression(context, flt_var.createRef(context), XQueryType.NUMERIC);
      flt_instanceof.setSourceLocation(sourceLocation);
      
      Expression flt_eq_position = new IfThenElseExpression(context, 
                                                   flt_instanceof,
                                                   eq(flt_var.createRef(context), position.createRef(context)),
                                                   flt_var.createRef(context));
      flt_eq_position.setSourceLocation(sourceLocation);
      
      flt = new GeneralFLWGDORExpression(context, 
                                         CollectionTools.newList(new GeneralFLWGDORExpression.LetClause(flt_var)),
                                         flt_eq_position);
      flt.setSourceLocation(sourceLocation);

      usesPositionVar = true;
    }
    else {
      /**
       * The filter is used as it is; the position variable is only bound
       * if the filter uses it.
       */
      flt = filter;
      usesPositionVar = filter.usesVariable(position);
    }
    
    boolean usesLastVar = filter.usesVariable(last);
    
    List clauses = new ArrayList(4);
    if (usesLastVar || debugging) {
      /**
       * let $sequence := E1                
       * let $last     := count($sequence)  
       */
      clauses.add(new GeneralFLWGDORExpression.LetClause(sequence));              
      clauses.add(new GeneralFLWGDORExpression.LetClause(last));  
    } else {
      /* This replaces all occurrences of dot($seq) with $seq */
      dot.setSequence(sequence.getSequence());
    }

    Expression result;

    if (!CompilerTools.usesAnyVariable(filter, dot, position) && filterType.isSubtypeOf(XQueryType.INTEGER_QUES)) {
      /**
       * ... return nth($sequence, filter)
       */
      Expression nth = new FirstOrderExpression(filterExpr.getContext(), CompilerConstants.NTH,
                                                sequence.createRef(context), filter);
      result = new GeneralFLWGDORExpression(context, clauses, nth);
    } else {
      
      clauses.add(new GeneralFLWGDORExpression.ForClause(dot, usesPositionVar | debugging ? position : null));
      
      Expression wrapPred = CompilerTools.wrapBooleanEffValue(flt, typeChecker);
      clauses.add(new GeneralFLWGDORExpression.WhereClause(wrapPred));
      
      /**
       * let $sequence := E1                                       
       * let $last     := count($sequence)                    
       * for $dot at $position in $sequence                       
       * where fn:boolean(E2 eq $position) (* or fn:boolean(E2) if E2 doesn't use $position   
       *              or are set to false *)                      
       * return $dot                                              
       */
      result = new GeneralFLWGDORExpression(context, clauses, dot.createRef(context));
    }
    result.setSourceLocation(filterExpr.getSourceLocation());

    return result;
  }

  /**
   * Return true if this expression uses at least one of the implicit
   * variables $position, $dot or $last.
   */
  private boolean usesAnyContextVariable(FilterExpression filterExpr) {
    return CompilerTools.usesAnyVariable(filterExpr.getFilter(),
                                         filterExpr.getDot(),
                                         filterExpr.getLast(),
                                         filterExpr.getPosition());
  }
  
  /**
   * Generate a value comparison expression of two expressions.
   */
  private Expression eq(Expression v1, Expression v2) {
    return CompilerTools.buildBinaryOpExpr(v1.getContext(), v1, BaseContextOperators.VALUE_EQUAL, v2);
  }
}
