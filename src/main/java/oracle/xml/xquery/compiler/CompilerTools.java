package oracle.xml.xquery.compiler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.operators.ImplementationDetails;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.ImportTypeVisitor;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.types.XQueryTypeNode;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;

/**
 * Helpers of the compiler, the normalizer and the rewrite rules.
 */
public final class CompilerTools {
  /**
   * Holds static helpers only and is never instantiated.
   */
  private CompilerTools() {
  }

  // ---------------------------------------------------------------------------
  //                               names
  // ---------------------------------------------------------------------------

  private static final AtomicLong s_varCounter = new AtomicLong();

  /**
   * @param varKind the kind of the variable (Variable.FOR, ...)
   * @return a new name for a variable that the compiler introduces; it cannot clash with a
   *         name of the query
   */
  public static QNameToken newVariableName(char varKind) {
    // The counter is shared by all compilations and threads, starts at 1 and only grows. For
    // example, a kind whose text is "LET" could give "let-3".
    return Namespace.ORA_VAR.createQName(Variable.varKindToString(varKind).toLowerCase() + '-' + s_varCounter.incrementAndGet());
  }

  // ---------------------------------------------------------------------------
  //                               building expressions
  // ---------------------------------------------------------------------------

  /**
   * @return the expression "()"
   */
  public static Expression generateEmptySeqExpr(Context ctx) {
    // An empty concatenation is the empty sequence.
    return new FirstOrderExpression(ctx, CompilerConstants.CONCATENATE, new ArrayList<Expression>(0));
  }

  /**
   * Builds the left associative chain e0 op0 e1 op1 e2 ... of binary operators.
   */
  public static Expression generateExpression(Context ctx, List<Expression> es, List<Operator> ops) {
    // The list es must not be empty, and ops needs at least es.size() - 1 entries. For [a, b, c]
    // with [+, *] the result is (a + b) * c, and a single expression comes back unchanged.
    Expression result = es.get(0);
    for (int i = 1; i < es.size(); i++) {
      Expression left = result;
      result = buildBinaryOpExpr(ctx, left, ops.get(i - 1), es.get(i));
      // Each node takes its left operand's location, so the whole chain carries the location of
      // e0.
      result.setSourceLocation(left.getSourceLocation());
    }
    return result;
  }

  public static Expression buildBinaryOpExpr(Context ctx, Expression left, Operator op, Expression right) {
    Expression e = new FirstOrderExpression(ctx, op, left, right);
    e.setSourceLocation(left.getSourceLocation());
    return e;
  }

  /**
   * @param index the position of the field, from 0
   * @return the expression that reads a field of a tuple
   */
  public static Expression buildGetFieldValueExpression(Context ctx, Token index, Expression tuple) {
    Expression e = new FirstOrderExpression(ctx, CompilerConstants.GET_FIELD_VALUE, tuple, new ConstantExpression(ctx, index));
    e.setSourceLocation(tuple.getSourceLocation());
    return e;
  }

  /**
   * @return the expression wrapped in the effective boolean value, unless it is already a single
   *         boolean
   */
  public static Expression wrapBooleanEffValue(Expression e, TypeChecker tc) {
    // Only a result type within xs:boolean skips the wrapper. Any other type, including one that
    // may be empty, is wrapped.
    if (tc.returnType(e).isSubtypeOf(XQueryType.BOOLEAN))
      return e;
    Expression ret = new FirstOrderExpression(e.getContext(), CompilerConstants.BOOLEFFVALUE, e);
    ret.setSourceLocation(e.getSourceLocation());
    return ret;
  }

  /**
   * Replaces each occurrence of an expression in a list.
   */
  public static void replaceInSequence(List<Expression> list, Expression oldExpr, Expression newExpr) {
    for (int i = 0; i < list.size(); i++) {
      // Matches by identity and replaces every occurrence, not just the first.
      if (list.get(i) == oldExpr)
        list.set(i, newExpr);
    }
  }

  // ---------------------------------------------------------------------------
  //                               looking at expressions
  // ---------------------------------------------------------------------------

  /**
   * @return true if the expression is a reference to the variable
   */
  public static boolean isVariableRef(Expression e, Variable v) {
    // The kind is tested first so that the cast cannot fail.
    return e.getExpressionKind() == Expression.VARIABLE_REF && ((VariableRef)e).getVariable() == v;
  }

  public static boolean usesAnyVariable(Expression e, Variable... vars) {
    for (Variable v : vars) {
      // Null entries in vars are skipped.
      if (v != null && e.usesVariable(v))
        return true;
    }
    return false;
  }

  /**
   * @return the conditions of a conjunction "c1 and c2 and ...", or the expression alone
   */
  public static List getConjunctiveConditionsFromExpression(Expression e) {
    List<Expression> result = new ArrayList<Expression>();
    addConjuncts(e, result);
    return result;
  }

  private static void addConjuncts(Expression e, List<Expression> result) {
    // Nested ands are flattened at any depth. "(a and b) and c" gives [a, b, c], and an expression
    // that is not an and gives a one-element list.
    if (e.getExpressionKind() == Expression.FIRSTORDER
        && ((FirstOrderExpression)e).getOperator() == CompilerConstants.AND) {
      for (Expression arg : ((FirstOrderExpression)e).getArguments())
        addConjuncts(arg, result);
    } else {
      result.add(e);
    }
  }

  /**
   * @return the operator of a first order expression, else null
   */
  public static Operator getOperatorIfFirstOrderExpr(Expression e) {
    return e.getExpressionKind() == Expression.FIRSTORDER ? ((FirstOrderExpression)e).getOperator() : null;
  }

  /**
   * @return the position of the only argument that is a data source of the operator, or -1
   */
  public static int getSourceArgIndexIfOneSource(FirstOrderExpression e) {
    Operator op = e.getOperator();
    int n = e.getArguments().size();
    // When every argument is a source, there is one source only if there is exactly one argument.
    // With two arguments the result is -1.
    if (op.allArgsAreSources())
      return n == 1 ? 0 : -1;
    List<Integer> sources = op.getSourceArgs();
    // The declared source position must also exist among the actual arguments.
    if (sources != null && sources.size() == 1 && sources.get(0) < n)
      return sources.get(0);
    return -1;
  }

  /**
   * @return the value of a constant expression, else null
   */
  public static Token getValueIfConstantExpr(Expression e) {
    return e.getExpressionKind() == Expression.CONSTANT ? ((ConstantExpression)e).getValue() : null;
  }

  /**
   * @return the input of a path step, or the expression itself if it is no path step
   */
  public static Expression bypassMatchExpr(Expression e) {
    // Loops through nested steps down to the innermost input.
    while (e.getExpressionKind() == Expression.MATCH)
      e = ((MatchExpression)e).getItem();
    return e;
  }

  /**
   * @return the operand of a type match, or the expression itself
   */
  public static Expression bypassTypeMatchExpr(Expression e) {
    while (e.getExpressionKind() == Expression.TYPEMATCH)
      e = ((TypeMatchExpression)e).getChild();
    return e;
  }

  /**
   * @return the operand of an inflation of records, or the expression itself
   */
  public static Expression seeThroughDeflate(Expression e) {
    // Only the one-argument form of INFLATE_REC is passed through.
    while (e.getExpressionKind() == Expression.FIRSTORDER
           && ((FirstOrderExpression)e).getOperator() == CompilerConstants.INFLATE_REC
           && ((FirstOrderExpression)e).getArguments().size() == 1)
      e = ((FirstOrderExpression)e).getArguments().get(0);
    return e;
  }

  /**
   * @return true if every item of the expression is a distinct new node
   */
  public static boolean allItemsAreUnique(Expression e) {
    // Only node constructors are known to give distinct new nodes. Anything else answers false.
    return e.getExpressionKind() == Expression.NODECONSTR;
  }

  /**
   * Reads back a field of a partition: for get-field-value(i, $p) where $p iterates over a
   * partition variable, the input expression i of the partition.
   * @return the expression, or null if the argument is no such field access
   */
  public static Expression extractActualExpressionFromPartitionVariable(FirstOrderExpression e) {
    if (e.getOperator() != CompilerConstants.GET_FIELD_VALUE || e.getArguments().size() != 2)
      return null;
    Expression tuple = null;
    Token index = null;
    // The constant argument is taken as the index and the other as the tuple, in either order. If
    // both are constants, tuple stays null and the result is null.
    for (Expression arg : e.getArguments()) {
      if (arg.getExpressionKind() == Expression.CONSTANT)
        index = ((ConstantExpression)arg).getValue();
      else
        tuple = arg;
    }
    if (tuple == null || !(index instanceof IntegerToken) || tuple.getExpressionKind() != Expression.VARIABLE_REF)
      return null;
    Variable v = ((VariableRef)tuple).getVariable();
    // A for or let variable bound directly to a reference is followed one level to reach the
    // partition variable.
    if (v instanceof ForLetVariable) {
      Expression seq = ((ForLetVariable)v).getSequence();
      if (seq != null && seq.getExpressionKind() == Expression.VARIABLE_REF)
        v = ((VariableRef)seq).getVariable();
    }
    if (!(v instanceof PartitionVariable))
      return null;
    List<Expression> inputs = ((PartitionVariable)v).getInputExpressions();
    long i = ((IntegerToken)index).longValue();
    // The range is checked on the long before the cast, so a large index cannot wrap to a valid
    // int. An index out of range gives null.
    return i >= 0 && i < inputs.size() ? inputs.get((int)i) : null;
  }

  // ---------------------------------------------------------------------------
  //                               FLWGDOR clauses
  // ---------------------------------------------------------------------------

  /**
   * @return the variables bound after the clauses
   */
  public static List<Variable> getClauseListSchema(List<GeneralFLWGDORExpression.Clause> clauses) {
    // Keeps the binding order and drops duplicates.
    Set<Variable> bound = new LinkedHashSet<Variable>();
    // Stays empty here, so after a group by only that clause's own variables remain bound.
    Set<Variable> staticallyBound = new LinkedHashSet<Variable>();
    for (GeneralFLWGDORExpression.Clause c : clauses)
      updateClauseListSchemaIncrementallyTopDown(c, bound, staticallyBound);
    return new ArrayList<Variable>(bound);
  }

  /**
   * Adds the variables of a clause to the variables bound so far. A group by clause ends the
   * tuples of the variables bound before it: after it only the statically bound variables (those
   * of the enclosing scopes) and the variables of the group by clause are bound.
   */
  public static void updateClauseListSchemaIncrementallyTopDown(GeneralFLWGDORExpression.Clause clause,
                                                              Set<Variable> bound,
                                                              Collection<Variable> staticallyBound) {
    if (clause.getKind() == GeneralFLWGDORExpression.Clause.GROUPBY_CLAUSE) {
      // The earlier variables are dropped before the group by clause adds its outputs.
      bound.clear();
      bound.addAll(staticallyBound);
    }
    clause.getOutputVariables(bound);
  }

  // ---------------------------------------------------------------------------
  //                               operators and functions
  // ---------------------------------------------------------------------------

  private static boolean isAggregateName(QNameToken name) {
    // Only names in the fn namespace qualify. The local name alone is then compared.
    if (name == null || !Namespace.FN.uri().equals(name.getURI()))
      return false;
    String local = name.getName();
    return "count".equals(local) || "sum".equals(local) || "avg".equals(local)
      || "min".equals(local) || "max".equals(local);
  }

  /**
   * @return true for the aggregate functions count, sum, avg, min and max
   */
  public static boolean isAggregate(Operator op) {
    return op != null && isAggregateName(op.getName());
  }

  /**
   * @return true if the expression is a call of an aggregate function
   */
  public static boolean isAggregate(Expression e) {
    return isAggregate(getOperatorIfFirstOrderExpr(e));
  }

  /**
   * @return the implementation details of an external function, else null
   */
  public static Object getImplDetailsIfExternalFn(Operator op) {
    if (op instanceof Routine) {
      ImplementationDetails id = ((Routine)op).getImplementationDetails();
      // Only routines implemented externally qualify.
      if (id != null && id.getImplementation() == ImplementationDetails.Implementation.EXTERNAL)
        return id;
    }
    return null;
  }

  /**
   * Collects the global and the external variables that an expression uses, directly or
   * through the global variables and the functions it uses.
   *
   * @param globalVars receives the global variables, may be null
   * @param externalVars receives the external variables, may be null
   */
  public static void getUsedOperatorsAndVars(Expression e, Set globalVars, Set externalVars) {
    // One visited set serves the whole walk. Functions and globals reached by several paths are
    // searched once, and recursive functions end.
    collectUsedVars(e, globalVars, externalVars, new HashSet<Object>());
  }

  @SuppressWarnings("unchecked")
  private static void collectUsedVars(Expression e, Set globalVars, Set externalVars, Set<Object> visited) {
    if (e == null)
      return;
    for (Variable v : e.getFreeVariables()) {
      // The visited set holds both variables and operators.
      if (!visited.add(v))
        continue;
      // External variables are recorded but not followed. A global for or let variable is recorded
      // and its initializing expression is searched too.
      if (v.getVariableKind() == Variable.EXTERNAL) {
        if (externalVars != null)
          externalVars.add(v);
      } else if (v.isGlobal() && v instanceof ForLetVariable) {
        if (globalVars != null)
          globalVars.add(v);
        collectUsedVars(((ForLetVariable)v).getSequence(), globalVars, externalVars, visited);
      }
    }
    for (Operator op : e.getOperators()) {
      if (!visited.add(op))
        continue;
      Expression body = null;
      if (op instanceof UserDefinedFunction) {
        UserDefinedFunction udf = (UserDefinedFunction)op;
        // The normalized body is preferred when it exists.
        body = udf.getNormalizedBody() != null ? udf.getNormalizedBody() : udf.getBody();
      } else if (op instanceof Routine) {
        ImplementationDetails id = ((Routine)op).getImplementationDetails();
        if (id instanceof XQueryImplementationDetails)
          body = ((XQueryImplementationDetails)id).getNormalizedBody();
      }
      collectUsedVars(body, globalVars, externalVars, visited);
    }
  }

  // ---------------------------------------------------------------------------
  //                               types
  // ---------------------------------------------------------------------------

  public static boolean isAtMostOne(XQueryType t) {
    int q = t.quantifier();
    // Quantifiers one and "?" allow at most one item.
    return q == XQueryType.QUANT_ONE || q == XQueryType.QUANT_QUES;
  }

  public static boolean canBeEmpty(XQueryType t) {
    int q = t.quantifier();
    return q == XQueryType.QUANT_QUES || q == XQueryType.QUANT_STAR;
  }

  /**
   * @return true for the types that values are promoted to: xs:double, xs:float and xs:string
   */
  public static boolean isPromotionTargetType(XQueryType t) {
    XQueryType p = t.primeType();
    return XQueryType.DOUBLE.equals(p) || XQueryType.FLOAT.equals(p) || XQueryType.STRING.equals(p);
  }

  /**
   * Type promotion: xs:decimal (and its subtypes) to xs:float and xs:double, xs:float to
   * xs:double, xs:anyURI to xs:string.
   *
   * @param optimistic true to accept xs:anyAtomicType, whose values may be promotable
   */
  public static boolean isPromotable(XQueryType from, XQueryType to, boolean optimistic) {
    XQueryType f = from.primeType();
    XQueryType t = to.primeType();
    // When optimistic, a value of unknown atomic type is taken as promotable to any promotion
    // target.
    if (optimistic && (XQueryType.ANYATOMICTYPE.equals(f) || XQueryType.TYPEDATOMIC.equals(f)))
      return isPromotionTargetType(t);
    // Subtypes of xs:decimal count, so xs:integer promotes to xs:double. A type never promotes to
    // itself: double to double is false.
    if (XQueryType.DOUBLE.equals(t))
      return f.isSubtypeOf(XQueryType.DECIMAL) || f.isSubtypeOf(XQueryType.FLOAT);
    if (XQueryType.FLOAT.equals(t))
      return f.isSubtypeOf(XQueryType.DECIMAL);
    // xs:anyURI and its subtypes promote to xs:string.
    if (XQueryType.STRING.equals(t))
      return f.isSubtypeOf(XQueryType.ANYURI);
    return false;
  }

  /**
   * @return true for an atomic type that is neither abstract nor a type of untyped data
   */
  public static boolean isNonAbstractTypedAtomicType(XQueryType t) {
    XQueryType p = t.primeType();
    return p.isAtomicSimple()
      && !XQueryType.UNTYPEDATOMIC.equals(p)
      && !XQueryType.ANYATOMICTYPE.equals(p)
      && !XQueryType.TYPEDATOMIC.equals(p)
      && !XQueryType.NUMERIC.equals(p)
      && !isAbstractSimpleType(p);
  }

  /**
   * @return true for xs:anySimpleType, xs:anyAtomicType and xs:NOTATION, which cannot be the
   *         target of a cast
   */
  public static boolean isAbstractSimpleType(XQueryType t) {
    XQueryType p = t.primeType();
    return XQueryType.ANYSIMPLETYPE.equals(p) || XQueryType.ANYATOMICTYPE.equals(p) || XQueryType.NOTATION.equals(p);
  }

  /**
   * @return true for an atomic type, or a union of atomic types, known in the context
   */
  public static boolean isGeneralizedAtomicType(XQueryType t, Context ctx, Queue queue) {
    return t.isAtomic() || t.primeType().isSubtypeOf(XQueryType.ANYATOMICTYPE);
  }

  /**
   * Translates a type of another module into the type manager of this one.
   * @return the type, or null if a schema type of it is unknown here
   */
  public static XQueryType findByForeignType(XQueryTypeManager tm, XQueryType type) {
    if (type == null)
      return null;
    try {
      XQueryTypeNode node = type.visit(new ImportTypeVisitor(tm));
      return XQueryType.of(node, tm);
    } catch (ImportTypeVisitor.InvalidTypeException e) {
      return null;
    }
  }

  /**
   * @return true if the two contexts have different type managers
   */
  public static boolean isForeignContext(Context ctx, Context other) {
    // A null context counts as not foreign.
    return other != null && ctx.getTypeManager() != other.getTypeManager();
  }

  public static String displayType(XQueryType t) {
    return t == null ? "null" : t.toString();
  }

  // ---------------------------------------------------------------------------
  //                               values
  // ---------------------------------------------------------------------------

  /**
   * @throws XQueryException if the value does not fit in an int
   */
  public static int intValueExact(IntegerToken t) throws XQueryException {
    long v = t.longValueExact();
    // Checked on the long, so 2147483648 throws instead of wrapping to a negative int.
    if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE)
      throw XQueryDynamicException.NUM_OVER_OR_UNDERFLOW.create(String.valueOf(v));
    return (int)v;
  }

  /**
   * @return the value of a constant integer expression, also through the conversions of a
   *         function argument
   * @throws XQueryException if the expression is no integer constant or the value does not fit
   *         in an int
   */
  public static int intValueExact(Expression e) throws XQueryException {
    Expression c = e;
    while (true) {
      // Conversion, promotion and type-match wrappers are removed in any order and at any depth.
      if (c.getExpressionKind() == Expression.CONVERTSIMPLEOPERAND)
        c = ((ConvertSimpleOperandExpression)c).getOperand();
      else if (c.getExpressionKind() == Expression.PROMOTE)
        c = ((PromoteTypeExpression)c).getOperand();
      else if (c.getExpressionKind() == Expression.TYPEMATCH)
        c = ((TypeMatchExpression)c).getChild();
      else
        break;
    }
    Token t = getValueIfConstantExpr(c);
    if (!(t instanceof IntegerToken))
      throw XQueryTypeException.BAD_TYPE.create(e.toString());
    return intValueExact((IntegerToken)t);
  }

  /**
   * @return the value of the token, or dflt if there is none
   */
  public static boolean booleanValue(BooleanToken t, boolean dflt) {
    return t == null ? dflt : t.getBooleanValue();
  }

  public static BitSet toBitSet(List<Boolean> flags) {
    BitSet bs = new BitSet(flags.size());
    for (int i = 0; i < flags.size(); i++) {
      // Null entries count as false.
      if (Boolean.TRUE.equals(flags.get(i)))
        bs.set(i);
    }
    return bs;
  }

  /**
   * @return true if the code point is a character of XML (production Char)
   */
  public static boolean isXML(int cp) {
    // Surrogates D800 to DFFF, FFFE, FFFF and control characters other than tab, LF and CR are
    // excluded, so 0x0 is false.
    return cp == 0x9 || cp == 0xA || cp == 0xD
      || (cp >= 0x20 && cp <= 0xD7FF)
      || (cp >= 0xE000 && cp <= 0xFFFD)
      || (cp >= 0x10000 && cp <= 0x10FFFF);
  }

  // ---------------------------------------------------------------------------
  //                               lexical QNames
  // ---------------------------------------------------------------------------

  /**
   * @return true for a name of the form Q{uri}local
   */
  public static boolean isURIQualifiedName(String s) {
    // The '}' may stand anywhere after "Q{". "Q{}x" passes with an empty URI.
    return s != null && s.startsWith("Q{") && s.indexOf('}') > 0;
  }

  /**
   * @return the URI of Q{uri}local or Q{uri}*
   * @throws XQueryException if the URI is the reserved xmlns namespace
   */
  public static String extractURIFromBracedURILiteral(String s) throws XQueryException {
    String uri = extractURIFromBracedURILiteralNoValidate(s);
    if (Namespace.XMLNS_ATTRIBUTE_NS_URI.equals(uri))
      throw XQueryStaticException.RESERVED_NS.create(uri);
    return uri;
  }

  public static String extractURIFromBracedURILiteralNoValidate(String s) {
    int end = s.indexOf('}');
    // Precondition: the string contains '}' after "Q{", otherwise substring throws. The URI is
    // trimmed, so "Q{ u }x" gives "u".
    return s.substring(2, end).trim();
  }

  public static String extractLocalFromURIQualifiedName(String s) {
    // The local name is everything after the first '}'.
    return s.substring(s.indexOf('}') + 1);
  }

  /**
   * @return the prefix of a lexical QName, or null if it has none
   */
  public static String extractPrefixFromQName(String qname) {
    int i = qname.indexOf(':');
    // A name without a colon has no prefix.
    return i < 0 ? null : qname.substring(0, i);
  }

  public static String extractLocalFromQName(String qname) {
    // With no colon, indexOf gives -1 and the start is 0, so the whole string is returned.
    return qname.substring(qname.indexOf(':') + 1);
  }

  /**
   * @return the prefix of "prefix:*"
   */
  public static String extractPrefixFromNCNameColonStar(String s) {
    // Precondition: the string contains a colon, otherwise substring throws.
    return s.substring(0, s.indexOf(':'));
  }

  /**
   * @return the local name of "*:local"
   */
  public static String extractLocalFromStarColonNCName(String s) {
    return s.substring(s.indexOf(':') + 1);
  }

  private static boolean isNCName(String s) {
    if (s == null || s.length() == 0)
      return false;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // The first character must be a letter or '_'. Later ones may also be digits, '-', '.' or
      // U+00B7. A colon is never accepted, so a prefixed name gives null.
      boolean ok = Character.isLetter(c) || c == '_'
        || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.' || c == '\u00B7'));
      if (!ok)
        return false;
    }
    return true;
  }

  /**
   * Parses an EQName without namespace bindings: Q{uri}local or an NCName.
   * @return the name, or null if the string is no such name
   */
  public static QNameToken parseEQName(String s) {
    if (s == null)
      return null;
    // Surrounding whitespace is ignored.
    s = s.trim();
    if (isURIQualifiedName(s)) {
      String local = extractLocalFromURIQualifiedName(s);
      if (!isNCName(local))
        return null;
      String uri = extractURIFromBracedURILiteralNoValidate(s);
      // An empty URI, as in "Q{}x", means no namespace.
      return BasicTokenFactory.INSTANCE.createQName(local, uri.length() == 0 ? null : uri);
    }
    if (!isNCName(s))
      return null;
    return BasicTokenFactory.INSTANCE.createQName(s, null);
  }

  // ---------------------------------------------------------------------------
  //                               checksums
  // ---------------------------------------------------------------------------

  /**
   * @return the text that the checksum of an expression is computed from
   */
  public static String checksumExprPrepare(Expression e) {
    // A null expression is checksummed as an empty text.
    return e == null ? "" : e.toString();
  }

  /**
   * @return the SHA-1 digest of the text
   */
  public static byte[] checksumExpr(String text) {
    try {
      // UTF-8 is fixed so that the digest does not depend on the platform's default charset. SHA-1
      // gives 20 bytes.
      return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform is required to provide SHA-1, so this is not expected to happen.
      throw new IllegalStateException(e);
    }
  }
}
