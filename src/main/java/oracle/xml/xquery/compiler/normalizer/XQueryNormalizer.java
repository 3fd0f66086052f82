package oracle.xml.xquery.compiler.normalizer;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.ImplementationDetails;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.rewriting.framework.RuleIteratorBuilder;
import oracle.xml.xquery.rewriting.framework.SingletonRuleIterator;
import oracle.xml.xquery.types.XQueryType;

/**
 * Normalizes expressions: makes the implicit operations of the language explicit (effective
 * boolean values, atomization, type matches, default values of external variables, ...). Each
 * expression is marked once and then rewritten by the operation of its kind.
 */
public class XQueryNormalizer {
  private final SingletonRuleIterator m_marker;
  /**
   * The marking pass and the rewriting pass each go over the whole tree, in that order (see run).
   */
  private final SingletonRuleIterator m_normalizer;
  private Expression m_normalizedExpression;

  public XQueryNormalizer() {
    m_marker = new SingletonRuleIterator(new RuleMarkForNormalization());
    RuleIteratorBuilder b = new RuleIteratorBuilder();
    b.addRule(new RuleNormalizeExpression(Expression.VARIABLE_REF, new NormalizeVariable()));
    b.addRule(new RuleNormalizeExpression(Expression.FIRSTORDER, new NormalizeFirstOrderExpr()));
    b.addRule(new RuleNormalizeExpression(Expression.FLWGDOR, new NormalizeFLWGDORExpr()));
    b.addRule(new RuleNormalizeExpression(Expression.QUANTIFIER, new NormalizeQuantifiedExpr()));
    b.addRule(new RuleNormalizeExpression(Expression.SORT, new NormalizeSortByExpr()));
    b.addRule(new RuleNormalizeExpression(Expression.TREAT, new NormalizeTreatExpr()));
    b.addRule(new RuleNormalizeExpression(Expression.TRANSFORM, new NormalizeTransformExpr()));
    b.addRule(new RuleNormalizeExpression(Expression.BASICUPDATING, new NormalizeUpdatingExpr()));
    b.addRule(new RuleNormalizeExpression(Expression.SET, new NormalizeSetExpr()));
    b.addRule(new RuleNormalizeExpression(Expression.WHILE, new NormalizeWhileExpr()));
    b.addRule(new RuleNormalizeExpression(Expression.SWITCH, new NormalizeSwitchExpr()));
    m_normalizer = b.buildRuleIterator();
  }

  /**
   * Normalizes an expression; the result is read with {@link #getNormalizedExpression()}.
   * @return false if errors were reported
   */
  public boolean normalizeExpression(Expression e) throws XQueryException {
    // A main expression has no declared type, so no conversion is added.
    NormalizerData data = run(e, null);
    m_normalizedExpression = data.getExpression();
    // The result is stored even when errors were reported.
    return data.getErrorCount() == 0;
  }

  public Expression getNormalizedExpression() {
    return m_normalizedExpression;
  }

  private NormalizerData run(Expression e, XQueryType declaredReturnType) throws XQueryException {
    NormalizerData data = new NormalizerData(e);
    data.setDeclaredReturnType(declaredReturnType);
    // Marking runs first, so that the rewriting pass knows which expressions to rewrite.
    m_marker.process(data);
    m_normalizer.process(data);
    return data;
  }

  /**
   * Normalizes an expression whose value is converted to a declared type.
   */
  private Expression normalizeBody(Expression body, XQueryType declaredType, boolean[] ok)
    throws XQueryException {
    NormalizerData data = run(body, declaredType);
    // ok is only ever set to false, so a single failing body keeps the whole result false.
    if (data.getErrorCount() != 0)
      ok[0] = false;
    // The conversion is added after run, so the nodes it adds are not passed through
    // normalization. It is added even when errors were reported.
    return convert(data.getExpression(), declaredType);
  }

  /**
   * Applies the function conversion rules for the declared type to a value: atomization,
   * casting of untyped values, promotion and the type match.
   */
  private static Expression convert(Expression e, XQueryType type) {
    // Every value matches item()*, so no conversion is needed.
    if (type == null || XQueryType.ITEM_STAR.equals(type))
      return e;
    XQuerySourceLocation loc = e.getSourceLocation();
    XQueryType itemType = type.primeType();
    // Only atomic item types are atomized. For example, for xs:double?: atomize, cast untyped
    // values to xs:double, promote xs:float and xs:decimal, then match xs:double?.
    if (itemType.isAtomic()) {
      e = RewriteOperation.atomize(e, loc);
      e = RewriteOperation.convertSimpleOperand(e, itemType, loc);
      e = RewriteOperation.promoteType(e, itemType, loc);
    }
    return RewriteOperation.typeMatch(e, type, true, loc);
  }

  /**
   * Normalizes the body of a user defined function or of a routine implemented in XQuery.
   * @return false if errors were reported
   */
  public boolean normalizeUserDefinedFunction(Operator op) throws XQueryException {
    boolean[] ok = { true };
    if (op instanceof UserDefinedFunction) {
      UserDefinedFunction udf = (UserDefinedFunction)op;
      Expression body = udf.getBody();
      // A function without a body is skipped and does not affect the result.
      if (body != null)
        udf.setNormalizedBody(normalizeBody(body, op.getReturnType(), ok));
    } else if (op instanceof Routine) {
      ImplementationDetails id = ((Routine)op).getImplementationDetails();
      // Routines implemented otherwise are left untouched.
      if (id instanceof XQueryImplementationDetails) {
        XQueryImplementationDetails details = (XQueryImplementationDetails)id;
        Expression body = details.getBody();
        if (body != null)
          details.setNormalizedBody(normalizeBody(body, op.getReturnType(), ok));
      }
    }
    return ok[0];
  }

  /**
   * Normalizes the body and the catch clauses of a try/catch routine.
   * @return false if errors were reported
   */
  public boolean normalizeTryCatchFunction(Routine routine) throws XQueryException {
    boolean[] ok = { true };
    // The cast requires try/catch implementation details; any other kind throws
    // ClassCastException.
    TryCatchImplementationDetails details = (TryCatchImplementationDetails)routine.getImplementationDetails();
    Expression body = details.getBody();
    if (body != null)
      details.setNormalizedBody(normalizeBody(body, routine.getReturnType(), ok));
    // The value of a catch clause is the routine's result, so each clause is converted to the
    // return type as well.
    for (TryCatchImplementationDetails.CatchClause cc : details.getCatchClauses()) {
      Expression ccBody = cc.getBody();
      if (ccBody != null)
        cc.setNormalizedBody(normalizeBody(ccBody, routine.getReturnType(), ok));
    }
    return ok[0];
  }

  /**
   * Normalizes the initializing expressions of global variables; a declared type is matched.
   * @return false if errors were reported
   */
  public boolean normalizeGlobalVariables(List<ForLetVariable> vars) throws XQueryException {
    boolean ok = true;
    for (ForLetVariable var : vars) {
      Expression seq = var.getSequence();
      // A variable without an initializing expression has nothing to normalize.
      if (seq == null)
        continue;
      // Run without a declared type. Only the type match below is added: no atomization, casting
      // or promotion, unlike convert.
      NormalizerData data = run(seq, null);
      if (data.getErrorCount() != 0)
        ok = false;
      Expression e = data.getExpression();
      XQueryType type = var.getDeclaredType();
      if (type != null)
        e = RewriteOperation.typeMatch(e, type, true, e.getSourceLocation());
      // The sequence is replaced even when errors were reported.
      var.setSequence(e);
    }
    return ok;
  }
}
