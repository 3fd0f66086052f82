package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConvertSimpleOperandExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.QuantifiedExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

public class RuleReplaceGeneralComparisons extends AbstractTopDownRule {

  private static final Map<Operator, Pair<Operator, Operator>> m_opMap =
          new HashMap<Operator, Pair<Operator, Operator>>();


  static {
    m_opMap.put(CompilerConstants.GENERAL_EQUAL, 
                Pair.of(CompilerConstants.GENERAL_ATOMIC_EQUAL,
                        CompilerConstants.VALUE_EQUAL));
    m_opMap.put(CompilerConstants.GENERAL_GREATER_EQUAL,
                Pair.of(CompilerConstants.GENERAL_ATOMIC_GREATER_EQUAL,
                        CompilerConstants.VALUE_GREATER_EQUAL));
    m_opMap.put(CompilerConstants.GENERAL_GREATER_THEN,
                Pair.of(CompilerConstants.GENERAL_ATOMIC_GREATER_THEN,
                        CompilerConstants.VALUE_GREATER_THEN));
    m_opMap.put(CompilerConstants.GENERAL_LESS_EQUAL,
                Pair.of(CompilerConstants.GENERAL_ATOMIC_LESS_EQUAL,
                        CompilerConstants.VALUE_LESS_EQUAL));
    m_opMap.put(CompilerConstants.GENERAL_LESS_THEN,
                Pair.of(CompilerConstants.GENERAL_ATOMIC_LESS_THEN,
                        CompilerConstants.VALUE_LESS_THEN));
    m_opMap.put(CompilerConstants.GENERAL_NOT_EQUAL,
                Pair.of(CompilerConstants.GENERAL_ATOMIC_NOT_EQUAL,
                        CompilerConstants.VALUE_NOT_EQUAL));
  }


  private boolean m_partial;


  public RuleReplaceGeneralComparisons(){
    this(false);
  }


  public RuleReplaceGeneralComparisons(boolean partial) {
    m_partial = partial;
  }


  @Override
  public Expression rewritePre(OptimizerData data, Expression expression) {
    // Only first order expressions are handled
    if (expression.getExpressionKind() != Expression.FIRSTORDER) {
      return fail(0);
    }
    FirstOrderExpression foExpr = (FirstOrderExpression)expression;
    Operator operator = foExpr.getOperator();
    Pair<Operator, Operator> pair = m_opMap.get(operator);
    if (pair == null) {
      return fail(1);
    }
    Context context = foExpr.getContext();
    List<Expression> arguments = foExpr.getArguments();
    XQuerySourceLocation location = foExpr.getSourceLocation();
    // For each operand of general comparison, if its static type is at most
    // one than we don't need to convert this operand into sequence to create
    // corresponding quantified expr with a 'for' variable.
    // In the partial case we jump out just before creation of a variable.
    TypeChecker typeChecker = data.getTypeChecker();
    assert arguments.size() == 2;
    Expression operand1Expr = arguments.get(0);
    XQueryType operand1Type = typeChecker.returnType(operand1Expr);
    ForLetVariable operand1Var = null;
    if (!CompilerTools.isAtMostOne(operand1Type)) {
      if (m_partial) {
        return fail(2);
      }
      operand1Var = new ForLetVariable(context, operand1Expr, Variable.FOR);
      operand1Var.setSourceLocation(operand1Expr.getSourceLocation());
    }
    Expression operand2Expr = arguments.get(1);
    XQueryType operand2Type = typeChecker.returnType(operand2Expr);
    ForLetVariable operand2Var = null;
    if (!CompilerTools.isAtMostOne(operand2Type)) {
      if (m_partial) {
        return fail(3);
      }
      operand2Var = new ForLetVariable(context, operand2Expr, Variable.FOR);
      operand2Var.setSourceLocation(operand2Expr.getSourceLocation());
    }
    // Building quantified expr
    int successCode;
    final List<Variable> variables;
    final List<Expression> args;
    if (operand1Var == null && operand2Var == null) {
      successCode = 0;
      variables = Collections.emptyList();
      args = CollectionTools.newList(operand1Expr, operand2Expr);
    } else if (operand1Var != null && operand2Var == null) {
      successCode = 1;
      variables = CollectionTools.newList(
        (Variable)operand1Var);
      args = CollectionTools.newList(
        (Expression)operand1Var.createRef(context), operand2Expr);
    } else if (operand1Var == null && operand2Var != null) {
      successCode = 2;
      variables = CollectionTools.newList(
        (Variable)operand2Var);
      args = CollectionTools.newList(
        operand1Expr, (Expression)operand2Var.createRef(context));
    } else {
      successCode = 3;
      variables = CollectionTools.newList((Variable)operand1Var,
                                          (Variable)operand2Var);
      args = CollectionTools.newList((Expression)operand1Var.createRef(context),
                                     (Expression)operand2Var.createRef(context));
    }
    // Try to use value comparison instead of general
    FirstOrderExpression compareExpr =
      tryValueComparison(context, pair.second(), args, typeChecker);
    // Value comparison wasn't successful
    if (compareExpr == null) {
      Operator genAtOp = pair.first();
      compareExpr = new FirstOrderExpression(context, genAtOp, args);
    }
    compareExpr.setSourceLocation(location);
    FirstOrderExpression fleeExpr = 
      new FirstOrderExpression(context, CompilerConstants.BOOLEFFVALUE,
                               CollectionTools.newList(
                                 (Expression)compareExpr));
    fleeExpr.setSourceLocation(location);
    Expression flwrExpr = null;
    if (variables.isEmpty()) {
      flwrExpr = fleeExpr;
    } else {
      flwrExpr =
        new QuantifiedExpression(context, (List) variables, fleeExpr, false);
      flwrExpr.setSourceLocation(location);
    }
    return pass(successCode, flwrExpr);
  }


  /**
   * Try to convert given operands in general comparison into corresponding
   * value comparison. Value operator applied to two untypedAtomic typed
   * operand will be parsed at runtime as string or number depending
   * on type of second operand. General operator corresponding to this
   * value operator is more powerful. It parses untypedAtomic according to
   * general comparison rules. Here we scan each operand and convert
   * untypedAtomic typed values using ConvertSimpleOperandExpression with
   * string or double type depending on type of second operand.
   * @param context the XQuery context
   * @param operator Value operator to be applied.
   * @param operands Series of operands to general comparison.
   * @param typeChecker The TypeChecker instance.
   * @return Null if safe conversion isn't possible, otherwise it returns
   *         new first order expression represents value comparison.
   */
  private FirstOrderExpression tryValueComparison(Context context,
                                                  Operator operator,
                                                  List<Expression> operands,
                                                  TypeChecker typeChecker) {
    Expression operand1Expr = operands.get(0);
    XQueryType operand1Type = typeChecker.returnType(operand1Expr);
    Expression operand2Expr = operands.get(1);
    XQueryType operand2Type = typeChecker.returnType(operand2Expr);
    final List<Expression> newOperands = new ArrayList<Expression>(2);
    if (operand1Type.intersects(XQueryType.UNTYPEDATOMIC)) {
      XQueryType csoType = getCSOType(operand2Type);
      if (csoType == null) {
        return null;
      }
      Expression convertedExpr =
        new ConvertSimpleOperandExpression(context, operand1Expr, csoType);
      convertedExpr.setSourceLocation(operand1Expr.getSourceLocation());
      newOperands.add(convertedExpr);
    } else {
      newOperands.add(operand1Expr);
    }
    if (operand2Type.intersects(XQueryType.UNTYPEDATOMIC)) {
      XQueryType csoType = getCSOType(operand1Type);
      if (csoType == null) {
        return null;
      }
      Expression convertedExpr =
        new ConvertSimpleOperandExpression(context, operand2Expr, csoType);
      convertedExpr.setSourceLocation(operand2Expr.getSourceLocation());
      newOperands.add(convertedExpr);
    } else {
      newOperands.add(operand2Expr);
    }
    FirstOrderExpression compareExpr =
      new FirstOrderExpression(context, operator, newOperands);
    return compareExpr;
  }  


  /**
   * This routine for given type returns corresponding type that is used for
   * converting an untypedAtomic operand. UntypedAtomic and string types are
   * converted to xs:string, all numeric types converted into xs:double, and
   * all other types have no corresponding types.
   * @param type Some XQuery type.
   * @return One of the base types given above or NULL if there is no such type.
   */
  static XQueryType getCSOType(XQueryType type) {
    XQueryType csoType = null;
    if (type.isSubtypeOf(XQueryType.UNTYPEDATOMIC) ||
        type.isSubtypeOf(XQueryType.STRING)) {
      csoType = XQueryType.STRING;
    } else {
      if (type.isSubtypeOf(XQueryType.NUMERIC)) {
        csoType = XQueryType.DOUBLE;
      }
    }
    return csoType;
  }


}
