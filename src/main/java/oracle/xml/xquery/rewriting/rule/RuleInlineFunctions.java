/*
 * Turns a call of a user defined function into its body, inlined. rewritePre accepts only a call
 * whose operator is an inline, non recursive user defined function with a normalized body and as
 * many arguments as parameters. It binds each parameter to a new let variable holding the argument
 * after convert has applied the parameter's type, then copies the body with those variables put in
 * place of the parameters. Nested let expressions wrap the copy.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.LetExpression;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.normalizer.RewriteOperation;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Replaces a call of an inline, non recursive user defined function by a copy of its body in
 * which each parameter is bound by a let to its argument, converted to the declared type of
 * the parameter. Not applied in debugger mode, where functions keep their own bodies.
 */
public class RuleInlineFunctions extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FIRSTORDER || data.isDebug())
      return fail(0);
    FirstOrderExpression call = (FirstOrderExpression)expr;
    Operator op = call.getOperator();
    if (!(op instanceof UserDefinedFunction))
      return fail(1);
    UserDefinedFunction udf = (UserDefinedFunction)op;
    Expression body = udf.getNormalizedBody();
    if (body == null || udf.isRecursive() || !udf.isInline())
      return fail(2);
    List<ParameterVariable> params = udf.getParameters();
    List<Expression> args = call.getArguments();
    // Parameters and arguments are paired by position below, so a count mismatch leaves the call
    // as it is.
    if (params.size() != args.size())
      return fail(3);
    Substitution subst = new Substitution();
    ForLetVariable[] lets = new ForLetVariable[params.size()];
    for (int i = 0; i < lets.length; i++) {
      ParameterVariable p = params.get(i);
      XQueryType type = p.getDeclaredType();
      // When the call and the function come from different contexts, the declared type is looked
      // up in the caller's type manager; if none is found, the declared type is used unchanged.
      XQueryType found = CompilerTools.isForeignContext(call.getContext(), op.getContext())
          ? CompilerTools.findByForeignType(call.getContext().getTypeManager(), type) : null;
      Expression arg = convert(args.get(i), found != null ? found : type);
      lets[i] = new ForLetVariable(call.getContext(), arg, Variable.LET);
      lets[i].setSourceLocationAttributesFrom(p);
      // Maps the parameter to its let variable, so the copied body reads the let variable wherever
      // it read the parameter.
      subst.put(p, lets[i]);
    }
    Expression result = body.copy(subst);
    // Wrapping from the last parameter back puts the first let outermost: for parameters p1 and p2
    // the result is let p1 := a1 return let p2 := a2 return body.
    for (int i = lets.length - 1; i >= 0; i--) {
      result = new LetExpression(call.getContext(), lets[i], result);
      result.setSourceLocation(call.getSourceLocation());
    }
    return pass(0, result);
  }

  /**
   * The function conversion rules for an argument.
   */
  private static Expression convert(Expression arg, XQueryType type) {
    // A missing type or item()* accepts any argument, so no conversion is added.
    if (type == null || XQueryType.ITEM_STAR.equals(type))
      return arg;
    XQuerySourceLocation loc = arg.getSourceLocation();
    XQueryType itemType = type.primeType();
    if (itemType.isAtomic()) {
      arg = RewriteOperation.atomize(arg, loc);
      arg = RewriteOperation.convertSimpleOperand(arg, itemType, loc);
      arg = RewriteOperation.promoteType(arg, itemType, loc);
    }
    // Runs for every typed parameter, atomic or not, and checks the argument against the whole
    // type, occurrence included.
    return RewriteOperation.typeMatch(arg, type, true, loc);
  }
}
