/*
 * Gathers constants shared by the compiler: aliases of the operators of BaseContextOperators,
 * reserved variable names in the ORA_VAR namespace, two integer tokens, two index orderings, a
 * one-element flag list and the wildcard name test. Every member is static and final, and the
 * class cannot be instantiated. The operator fields hold the same references as
 * BaseContextOperators, so a comparison with == matches whichever of the two names an expression
 * was built with.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Namespace;

/**
 * Constants of the compiler. The operators are the very instances of BaseContextOperators, so
 * they can be compared by identity with either name.
 */
public final class CompilerConstants {
  /**
   * The class has only static members; the private constructor keeps it from being instantiated.
   */
  private CompilerConstants() {
  }

  /**
   * Each operator field from here to VALUE_NOT_EQUAL copies a reference and does not create a new
   * operator. Identity tests such as getOperator() == CompilerConstants.AND therefore also hold
   * for expressions built from BaseContextOperators.AND.
   */
  public static final Operator ANCESTOR = BaseContextOperators.ANCESTOR;
  public static final Operator ANCESTOR_OR_SELF = BaseContextOperators.ANCESTOR_OR_SELF;
  /**
   * CompilerTools.addConjuncts matches this by identity to flatten nested and-calls. For example,
   * (a and b) and c gives the list [a, b, c].
   */
  public static final Operator AND = BaseContextOperators.AND;
  public static final Operator ATTRIBUTES = BaseContextOperators.ATTRIBUTES;
  public static final Operator ATTRIBUTES_SINGLE = BaseContextOperators.ATTRIBUTES_SINGLE;
  /**
   * CompilerTools.wrapBooleanEffValue wraps an expression in this operator unless its type is
   * already a subtype of xs:boolean.
   */
  public static final Operator BOOLEFFVALUE = BaseContextOperators.BOOLEFFVALUE;
  public static final Operator CHILDREN = BaseContextOperators.CHILDREN;
  public static final Operator COALESCE_EQUAL = BaseContextOperators.COALESCE_EQUAL;
  /**
   * Called with an empty argument list, this builds the empty sequence "()" in
   * CompilerTools.generateEmptySeqExpr.
   */
  public static final Operator CONCATENATE = BaseContextOperators.CONCATENATE;
  public static final Operator CONCAT_TUPLES = BaseContextOperators.CONCAT_TUPLES;
  public static final Operator CONSTRUCT_TUPLE = BaseContextOperators.CONSTRUCT_TUPLE;
  public static final Operator COUNT = BaseContextOperators.COUNT;
  public static final Operator DATA = BaseContextOperators.DATA;
  public static final Operator DESCENDANT = BaseContextOperators.DESCENDANT;
  public static final Operator DESCENDANT_OR_SELF = BaseContextOperators.DESCENDANT_OR_SELF;
  public static final Operator DISTINCT_SORTED = BaseContextOperators.DISTINCT_SORTED;
  public static final Operator DISTINCT_UNSORTED = BaseContextOperators.DISTINCT_UNSORTED;
  public static final Operator EFF_DATA_OF_NODE = BaseContextOperators.EFF_DATA_OF_NODE;
  public static final Operator EXCEPT = BaseContextOperators.EXCEPT;
  public static final Operator EXISTS = BaseContextOperators.EXISTS;
  public static final Operator FAILOVER_RETRY2 = BaseContextOperators.FAILOVER_RETRY2;
  public static final Operator FAILOVER_RETRY3 = BaseContextOperators.FAILOVER_RETRY3;
  public static final Operator FOLLOWING = BaseContextOperators.FOLLOWING;
  public static final Operator FOLLOW_SIBLING = BaseContextOperators.FOLLOW_SIBLING;
  public static final Operator GENERAL_ATOMIC_EQUAL = BaseContextOperators.GENERAL_ATOMIC_EQUAL;
  public static final Operator GENERAL_ATOMIC_GREATER_EQUAL = BaseContextOperators.GENERAL_ATOMIC_GREATER_EQUAL;
  public static final Operator GENERAL_ATOMIC_GREATER_THEN = BaseContextOperators.GENERAL_ATOMIC_GREATER_THEN;
  public static final Operator GENERAL_ATOMIC_LESS_EQUAL = BaseContextOperators.GENERAL_ATOMIC_LESS_EQUAL;
  public static final Operator GENERAL_ATOMIC_LESS_THEN = BaseContextOperators.GENERAL_ATOMIC_LESS_THEN;
  public static final Operator GENERAL_ATOMIC_NOT_EQUAL = BaseContextOperators.GENERAL_ATOMIC_NOT_EQUAL;
  public static final Operator GENERAL_EQUAL = BaseContextOperators.GENERAL_EQUAL;
  public static final Operator GENERAL_GREATER_EQUAL = BaseContextOperators.GENERAL_GREATER_EQUAL;
  public static final Operator GENERAL_GREATER_THEN = BaseContextOperators.GENERAL_GREATER_THEN;
  public static final Operator GENERAL_LESS_EQUAL = BaseContextOperators.GENERAL_LESS_EQUAL;
  public static final Operator GENERAL_LESS_THEN = BaseContextOperators.GENERAL_LESS_THEN;
  public static final Operator GENERAL_NOT_EQUAL = BaseContextOperators.GENERAL_NOT_EQUAL;
  public static final Operator GENERIC_ADD = BaseContextOperators.GENERIC_ADD;
  public static final Operator GENERIC_DIVIDE = BaseContextOperators.GENERIC_DIVIDE;
  public static final Operator GENERIC_IDIVIDE = BaseContextOperators.GENERIC_IDIVIDE;
  public static final Operator GENERIC_MINUS = BaseContextOperators.GENERIC_MINUS;
  public static final Operator GENERIC_MOD = BaseContextOperators.GENERIC_MOD;
  public static final Operator GENERIC_MULTIPLY = BaseContextOperators.GENERIC_MULTIPLY;
  public static final Operator GENERIC_UNARY_MINUS = BaseContextOperators.GENERIC_UNARY_MINUS;
  public static final Operator GENERIC_UNARY_PLUS = BaseContextOperators.GENERIC_UNARY_PLUS;
  /**
   * Takes a tuple and a constant field index counted from 0.
   * CompilerTools.extractActualExpressionFromPartitionVariable only recognises a call with exactly
   * two arguments. For example, index 1 selects the second input expression of the partition.
   */
  public static final Operator GET_FIELD_VALUE = BaseContextOperators.GET_FIELD_VALUE;
  public static final Operator GET_LAST = BaseContextOperators.GET_LAST;
  /**
   * CompilerTools.seeThroughDeflate skips every call of this operator that has exactly one
   * argument and returns the innermost operand.
   */
  public static final Operator INFLATE_REC = BaseContextOperators.INFLATE_REC;
  public static final Operator INTEGER_ADD = BaseContextOperators.INTEGER_ADD;
  public static final Operator INTERSECT = BaseContextOperators.INTERSECT;
  public static final Operator IS_SAME_NODE = BaseContextOperators.IS_SAME_NODE;
  public static final Operator MAP_OR_ARRAY_CONTENT = BaseContextOperators.MAP_OR_ARRAY_CONTENT;
  public static final Operator NAMESPACES = BaseContextOperators.NAMESPACES;
  public static final Operator NODE_AFTER = BaseContextOperators.NODE_AFTER;
  public static final Operator NODE_BEFORE = BaseContextOperators.NODE_BEFORE;
  public static final Operator NOT = BaseContextOperators.NOT;
  /**
   * Its reference is the same as BaseContextOperators.NTH, so either name may be used when
   * matching an expression by identity.
   */
  public static final Operator NTH = BaseContextOperators.NTH;
  public static final Operator OR = BaseContextOperators.OR;
  public static final Operator PARENT = BaseContextOperators.PARENT;
  public static final Operator PRECEDING = BaseContextOperators.PRECEDING;
  public static final Operator PRECEDING_SIBLING = BaseContextOperators.PRECEDING_SIBLING;
  public static final Operator RENAME = BaseContextOperators.RENAME;
  public static final Operator SELF = BaseContextOperators.SELF;
  public static final Operator SORT_DOCORDER = BaseContextOperators.SORT_DOCORDER;
  public static final Operator STRING_CONCAT = BaseContextOperators.STRING_CONCAT;
  public static final Operator STRING_JOIN = BaseContextOperators.STRING_JOIN;
  public static final Operator TO = BaseContextOperators.TO;
  public static final Operator UNION = BaseContextOperators.UNION;
  public static final Operator VALIDATE = BaseContextOperators.VALIDATE;
  public static final Operator VALIDATE_LAX = BaseContextOperators.VALIDATE_LAX;
  public static final Operator VALIDATE_TYPE = BaseContextOperators.VALIDATE_TYPE;
  public static final Operator VALUE_EQUAL = BaseContextOperators.VALUE_EQUAL;
  public static final Operator VALUE_GREATER_EQUAL = BaseContextOperators.VALUE_GREATER_EQUAL;
  public static final Operator VALUE_GREATER_THEN = BaseContextOperators.VALUE_GREATER_THEN;
  public static final Operator VALUE_LESS_EQUAL = BaseContextOperators.VALUE_LESS_EQUAL;
  public static final Operator VALUE_LESS_THEN = BaseContextOperators.VALUE_LESS_THEN;
  public static final Operator VALUE_NOT_EQUAL = BaseContextOperators.VALUE_NOT_EQUAL;

  /** The context item variable. */
  public static final QNameToken DOT_VAR = Namespace.ORA_VAR.createQName("dot");
  /** The input sequence of a filter. */
  public static final QNameToken SEQ_VAR = Namespace.ORA_VAR.createQName("seq");
  /** The context size of a filter. */
  public static final QNameToken LAST_VAR = Namespace.ORA_VAR.createQName("last");
  /** The context position of a filter. */
  public static final QNameToken POSITION_VAR = Namespace.ORA_VAR.createQName("position");
  /** The result variable of a routine. */
  public static final QNameToken RETURN_VAR = Namespace.ORA_VAR.createQName("return");

  /**
   * Built once through BasicTokenFactory, so code that needs the integer 0 or 1 as a token can
   * reuse these instead of creating new ones.
   */
  public static final Token INTEGER_0 = BasicTokenFactory.INSTANCE.createInteger(0);
  public static final Token INTEGER_1 = BasicTokenFactory.INSTANCE.createInteger(1);

  /**
   * The positions 1 and 2 in their two orders; the second array is the first one reversed.
   */
  public static final int[] INT_1_2 = { 1, 2 };
  public static final int[] INT_2_1 = { 2, 1 };

  /**
   * Collections.singletonList returns an unmodifiable list, so this one-element list cannot be
   * changed by its users. Passed to CompilerTools.toBitSet, it gives a BitSet with only bit 0 set.
   */
  public static final List<Boolean> BOOLEAN_LIST_1_TRUE = Collections.singletonList(Boolean.TRUE);

  /** The name test "*". */
  public static final NameTest NAMETEST_WILDCARD = new NameTest(NameTest.WILDCARD, null, null);
}
