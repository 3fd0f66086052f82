package oracle.xml.xquery.context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.BuiltInLibraryModule;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;

// Static constants that hold the built-in library modules and the operators.
public class BaseContextOperators {

    /**
     * These are blank finals, so Java requires the class's static initialization to assign each
     * one exactly once. Any code that reads one during that initialization, before its assignment
     * runs, sees null. Because all of them are final, a module can only be replaced by changing
     * that one assignment. Reassigning one at run time is not possible.
     */
    public final static BuiltInLibraryModule  MODULE_OP;
    public final static BuiltInLibraryModule  MODULE_FN;
    public final static BuiltInLibraryModule  MODULE_MAP;
    public final static BuiltInLibraryModule  MODULE_ARRAY;
    public final static BuiltInLibraryModule  MODULE_MATH;
    public final static BuiltInLibraryModule  MODULE_OP_ORA;
    public final static BuiltInLibraryModule  MODULE_FN_BEA;
    public final static BuiltInLibraryModule  MODULE_ORA_FN;
    /**
     * The operator fields below follow the same blank-final rule as the modules. Adding a field
     * here without assigning it is a compile error, so every new operator needs a matching
     * assignment.
     */
    public final static Operator ENCRYPT;
    public final static Operator FENCE;
    public final static Operator DEBUG_NOTIFIER;
    public final static Operator DEBUG_PROBE;
    public final static Operator DEBUG_PROBE1;
    public final static Operator PROTOCOL_CHECKER;
    public final static Operator ENDLESS_TIMEOUT_AWARE;
    public final static Operator SET_CARDINALITY;
    public final static Operator SET_SELECTIVITY;
    public final static Operator SQLSIGN;
    public final static Operator SQLSQRT;
    public final static Operator SQLPOWER;
    public final static Operator SQLROUND;
    public final static Operator SQLTIMESTAMPDIFF;
    public final static Operator CURRENT_TIME;
    public final static Operator CURRENT_DATE;
    public final static Operator CURRENT_DATETIME;
    /**
     * Each operator is a single shared static instance. Callers can therefore compare operators by
     * reference, as long as nothing builds a second instance of the same operator.
     */
    public final static Operator AND;
    public final static Operator OR;
    public final static Operator NOT;
    public final static Operator TRUE;
    public final static Operator FALSE;
    public final static Operator BOOLEFFVALUE;
    /**
     * The GENERAL_ATOMIC_*, VALUE_* and GENERAL_* groups each list the same six relations in the
     * same order: equal, not equal, less, greater, less-or-equal, greater-or-equal. Keep that
     * order when adding a relation, so the groups still line up when read side by side.
     */
    public final static Operator GENERAL_ATOMIC_EQUAL;
    public final static Operator GENERAL_ATOMIC_NOT_EQUAL;
    public final static Operator GENERAL_ATOMIC_LESS_THEN;
    public final static Operator GENERAL_ATOMIC_GREATER_THEN;
    public final static Operator GENERAL_ATOMIC_LESS_EQUAL;
    public final static Operator GENERAL_ATOMIC_GREATER_EQUAL;
    public final static Operator VALUE_EQUAL;
    public final static Operator VALUE_NOT_EQUAL;
    public final static Operator VALUE_LESS_THEN;
    public final static Operator VALUE_GREATER_THEN;
    public final static Operator VALUE_LESS_EQUAL;
    public final static Operator VALUE_GREATER_EQUAL;
    public final static Operator GENERAL_EQUAL;
    public final static Operator GENERAL_NOT_EQUAL;
    public final static Operator GENERAL_LESS_THEN;
    public final static Operator GENERAL_GREATER_THEN;
    public final static Operator GENERAL_LESS_EQUAL;
    public final static Operator GENERAL_GREATER_EQUAL;
    public final static Operator IF_EMPTY;
    public final static Operator IS_SAME_NODE;
    public final static Operator IS_NOT_SAME_NODE;
    public final static Operator NODE_BEFORE;
    public final static Operator NODE_AFTER;
    public final static Operator TO;
    public final static Operator ELEMENT_WITH_ID;
    public final static Operator ID;
    public final static Operator IDREF;
    public final static Operator CONCATENATE;
    public final static Operator SORT_DOCORDER;
    public final static Operator INTERSECT;
    public final static Operator EXCEPT;
    public final static Operator CHILDREN;
    public final static Operator ATTRIBUTES;
    public final static Operator FOLLOW_SIBLING;
    public final static Operator FOLLOWING;
    public final static Operator ATTRIBUTES_SINGLE;
    public final static Operator ANCESTOR;
    public final static Operator ANCESTOR_OR_SELF;
    public final static Operator PARENT;
    public final static Operator PRECEDING;
    public final static Operator PRECEDING_SIBLING;
    public final static Operator ROOT;
    public final static Operator PATH;
    public final static Operator BASE_URI;
    public final static Operator LANG;
    public final static Operator DESCENDANT;
    public final static Operator DESCENDANT_OR_SELF;
    public final static Operator SELF;
    public final static Operator NAMESPACES;
    public final static Operator DATA;
    public final static Operator EFF_DATA_OF_NODE;
    public final static Operator DATA_MAP;
    public final static Operator COUNT;
    public final static Operator COUNT_DISTINCT;
    public final static Operator MIN;
    /**
     * Fields that differ only by a numeric suffix, such as MIN and MIN2, are separate operators.
     * Changing one does not change the other.
     */
    public final static Operator MIN2;
    public final static Operator MIN_DISTINCT;
    public final static Operator MAX;
    public final static Operator MAX2;
    public final static Operator MAX_DISTINCT;
    public final static Operator AVG;
    public final static Operator AVG_DISTINCT;
    public final static Operator SUM;
    public final static Operator SUM2;
    public final static Operator SUM_DISTINCT;
    public final static Operator NTH;
    public final static Operator GET_LAST;
    public final static Operator SUBSEQUENCE;
    public final static Operator SUBSEQUENCE2;
    /**
     * The SUBSEQUENCE_INTERNAL variants are separate constants from SUBSEQUENCE and SUBSEQUENCE2.
     * Each suffix names its own operator.
     */
    public final static Operator SUBSEQUENCE_INTERNAL2;
    public final static Operator SUBSEQUENCE_INTERNAL3;
    public final static Operator SUBSEQUENCE_INTERNAL4;
    public final static Operator DOC;
    public final static Operator DOC_UNTYPED;
    public final static Operator DOC_THIN_NODES;
    public final static Operator DOC_THIN_NODES_UNTYPED;
    /**
     * This field holds Operator-to-Operator pairs, not a single operator. Its type is the List
     * interface, so whether it can be modified depends on the list assigned to it. The final
     * modifier only fixes the reference.
     */
    public final static List<Pair<Operator,Operator>> DOC_THIN_NODES_MAP;
    public final static Operator COLLECTION0;
    public final static Operator COLLECTION;
    public final static Operator VALIDATE;
    public final static Operator VALIDATE_LAX;
    public final static Operator VALIDATE_TYPE;
    public final static Operator GENERATE_THIN_DOC_NODE_IDS;
    public final static Operator GENERATE_THICK_DOC_NODE_IDS;
    public final static Operator GENERATE_THIN_NODE_IDS;
    public final static Operator GENERATE_THICK_NODE_IDS;
    public final static Operator STRING;
    public final static Operator STRING_LENGTH;
    public final static Operator NORMALIZE_SPACE;
    public final static Operator NAME;
    public final static Operator LOCAL_NAME;
    public final static Operator NAMESPACE_URI;
    public final static Operator RESOLVE_QNAME;
    public final static Operator NAMESPACE_URI_FOR_PREFIX;
    public final static Operator IN_SCOPE_PREFIXES;
    public final static Operator CANONICALIZE_INSCOPE_NAMESPACES;
    public final static Operator NUMBER;
    public final static Operator CONTAINS;
    public final static Operator STARTS_WITH;
    public final static Operator ENDS_WITH;
    public final static Operator LOWER_CASE;
    public final static Operator UPPER_CASE;
    public final static Operator SUBSTRING2;
    public final static Operator SUBSTRING2_INT;
    public final static Operator SUBSTRING3;
    public final static Operator SUBSTRING3_INT;
    public final static Operator TIMEZONE_FROM_DATETIME;
    public final static Operator TIMEZONE_FROM_DATE;
    public final static Operator TIMEZONE_FROM_TIME;
    public final static Operator YEARS_FROM_DURATION;
    public final static Operator MONTHS_FROM_DURATION;
    public final static Operator DAYS_FROM_DURATION;
    public final static Operator HOURS_FROM_DURATION;
    public final static Operator MINUTES_FROM_DURATION;
    public final static Operator SECONDS_FROM_DURATION;
    public final static Operator YEAR_FROM_DATETIME;
    public final static Operator MONTH_FROM_DATETIME;
    public final static Operator DAY_FROM_DATETIME;
    public final static Operator HOURS_FROM_DATETIME;
    public final static Operator MINUTES_FROM_DATETIME;
    public final static Operator SECONDS_FROM_DATETIME;
    public final static Operator YEAR_FROM_DATE;
    public final static Operator MONTH_FROM_DATE;
    public final static Operator DAY_FROM_DATE;
    public final static Operator HOURS_FROM_TIME;
    public final static Operator MINUTES_FROM_TIME;
    public final static Operator SECONDS_FROM_TIME;
    public final static Operator ABS;
    public final static Operator CEILING;
    public final static Operator FLOOR;
    public final static Operator ROUND;
    public final static Operator ROUND_2;
    public final static Operator ROUND_HALF_TO_EVEN;
    public final static Operator ROUND_HALF_TO_EVEN_2;
    public final static Operator DECIMAL_TRUNCATE_1;
    public final static Operator DECIMAL_TRUNCATE_2;
    public final static Operator DATE_FROM_DATETIME;
    public final static Operator TIME_FROM_DATETIME;
    public final static Operator INDEX_OF2;
    public final static Operator INDEX_OF3;
    public final static Operator POSITION;
    public final static Operator LAST;
    public final static Operator INSERT_BEFORE;
    public final static Operator REMOVE;
    /**
     * The typed comparison families from here on mostly repeat the order EQ, NEQ, LESS, LESS_EQ,
     * GREATER, GREATER_EQ, one family per value type. Some types declare only EQ and NEQ, such as
     * QNAME, BOOLEAN and the G* date parts, and DURATION declares only EQ. The shown fields give
     * those types no ordering operators.
     */
    public final static Operator NUMERIC_EQ;
    public final static Operator NUMERIC_NEQ;
    public final static Operator NUMERIC_LESS;
    public final static Operator NUMERIC_LESS_EQ;
    public final static Operator NUMERIC_GREATER;
    public final static Operator NUMERIC_GREATER_EQ;
    public final static Operator INTEGER_EQ;
    public final static Operator INTEGER_NEQ;
    public final static Operator INTEGER_LESS;
    public final static Operator INTEGER_LESS_EQ;
    public final static Operator INTEGER_GREATER;
    public final static Operator INTEGER_GREATER_EQ;
    public final static Operator FLOAT_EQ;
    public final static Operator FLOAT_NEQ;
    public final static Operator FLOAT_LESS;
    public final static Operator FLOAT_LESS_EQ;
    public final static Operator FLOAT_GREATER;
    public final static Operator FLOAT_GREATER_EQ;
    public final static Operator DECIMAL_EQ;
    public final static Operator DECIMAL_NEQ;
    public final static Operator DECIMAL_LESS;
    public final static Operator DECIMAL_LESS_EQ;
    public final static Operator DECIMAL_GREATER;
    public final static Operator DECIMAL_GREATER_EQ;
    /**
     * The *_3 variants are distinct constants from their unsuffixed counterparts and are listed
     * next to them in the same order.
     */
    public final static Operator DATE_FROM_STRING;
    public final static Operator DATE_FROM_STRING_3;
    public final static Operator TIME_FROM_STRING;
    public final static Operator TIME_FROM_STRING_3;
    public final static Operator DATETIME_FROM_STRING;
    public final static Operator DATETIME_FROM_STRING_3;
    public final static Operator DATE_TO_STRING;
    public final static Operator DATE_TO_STRING_3;
    public final static Operator TIME_TO_STRING;
    public final static Operator TIME_TO_STRING_3;
    public final static Operator DATETIME_TO_STRING;
    public final static Operator DATETIME_TO_STRING_3;
    public final static Operator SQLTIME_FROM_STRING;
    public final static Operator SQLDATE_FROM_STRING;
    public final static Operator SQLDATETIME_FROM_STRING;
    public final static Operator SQLDAYTIMEDURATION_FROM_STRING;
    public final static Operator SQLYEARMONTHDURATION_FROM_STRING;
    public final static Operator SQLDURATION_FROM_STRING;
    public final static Operator DOUBLE_EQ;
    public final static Operator DOUBLE_NEQ;
    public final static Operator DOUBLE_LESS;
    public final static Operator DOUBLE_LESS_EQ;
    public final static Operator DOUBLE_GREATER;
    public final static Operator DOUBLE_GREATER_EQ;
    public final static Operator STRING_EQ;
    public final static Operator STRING_NEQ;
    public final static Operator STRING_LESS;
    public final static Operator STRING_LESS_EQ;
    public final static Operator STRING_GREATER;
    public final static Operator STRING_GREATER_EQ;
    public final static Operator URI_EQ;
    public final static Operator URI_NEQ;
    public final static Operator URI_LESS;
    public final static Operator URI_LESS_EQ;
    public final static Operator URI_GREATER;
    public final static Operator URI_GREATER_EQ;
    public final static Operator QNAME_EQ;
    public final static Operator QNAME_NEQ;
    public final static Operator BOOLEAN_EQ;
    public final static Operator BOOLEAN_NEQ;
    public final static Operator DATETIME_EQ;
    public final static Operator DATETIME_NEQ;
    public final static Operator DATETIME_LESS;
    public final static Operator DATETIME_LESS_EQ;
    public final static Operator DATETIME_GREATER;
    public final static Operator DATETIME_GREATER_EQ;
    public final static Operator DATE_EQ;
    public final static Operator DATE_NEQ;
    public final static Operator DATE_LESS;
    public final static Operator DATE_LESS_EQ;
    public final static Operator DATE_GREATER;
    public final static Operator DATE_GREATER_EQ;
    public final static Operator TIME_EQ;
    public final static Operator TIME_NEQ;
    public final static Operator TIME_LESS;
    public final static Operator TIME_LESS_EQ;
    public final static Operator TIME_GREATER;
    public final static Operator TIME_GREATER_EQ;
    public final static Operator DURATION_EQ;
    public final static Operator YMDURATION_EQ;
    public final static Operator YMDURATION_NEQ;
    public final static Operator YMDURATION_LESS;
    public final static Operator YMDURATION_LESS_EQ;
    public final static Operator YMDURATION_GREATER;
    public final static Operator YMDURATION_GREATER_EQ;
    public final static Operator DTDURATION_EQ;
    public final static Operator DTDURATION_NEQ;
    public final static Operator DTDURATION_LESS;
    public final static Operator DTDURATION_LESS_EQ;
    public final static Operator DTDURATION_GREATER;
    public final static Operator DTDURATION_GREATER_EQ;
    public final static Operator GDAY_EQ;
    public final static Operator GDAY_NEQ;
    public final static Operator GMONTH_EQ;
    public final static Operator GMONTH_NEQ;
    public final static Operator GMONTHDAY_EQ;
    public final static Operator GMONTHDAY_NEQ;
    public final static Operator GYEAR_EQ;
    public final static Operator GYEAR_NEQ;
    public final static Operator GYEARMONTH_EQ;
    public final static Operator GYEARMONTH_NEQ;
    /**
     * The BASE64BINARY family places LESS and GREATER before LESS_EQUAL and GREATER_EQUAL, and
     * uses the spelled-out EQUAL suffix. This differs from the typed families above it, so do not
     * assume the positions match when pairing families.
     */
    public final static Operator BASE64BINARY_EQ;
    public final static Operator BASE64BINARY_NEQ;
    public final static Operator BASE64BINARY_LESS;
    public final static Operator BASE64BINARY_GREATER;
    public final static Operator BASE64BINARY_LESS_EQUAL;
    public final static Operator BASE64BINARY_GREATER_EQUAL;
    /**
     * HEXBINARY declares only four relations here: equal, not equal, less and greater. It has no
     * less-or-equal or greater-or-equal constant.
     */
    public final static Operator HEXBINARY_EQ;
    public final static Operator HEXBINARY_NEQ;
    public final static Operator HEXBINARY_LESS;
    public final static Operator HEXBINARY_GREATER;
// Private helpers that build the string trimming, padding, and date, dateTime and time conversion operators.

  // Argument positions whose empty sequence makes the operator return the empty sequence
  private static final List<Integer> INTLIST_ONE = Collections.unmodifiableList(Arrays.asList(1));
  /**
   * Positions are 1-based, as trim has a single parameter and uses position 1. An empty str or
   * size short-circuits to the empty sequence, but a third argument listed here would not.
   */
  private static final List<Integer> INTLIST_ONE_TWO = Collections.unmodifiableList(Arrays.asList(1, 2));

  /**
   * Each factory takes the shared builder, names the function in ns, declares its signature, and
   * publishes it into lm. The builder is used in a single fluent chain, so all settings apply to
   * the operator returned by publish.
   */
  private static Operator trim(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // The runtime implementation is given by its class name as a string, so renaming or moving
    // that class breaks this only when the operator is built or run, not at compile time.
    return b
        .name(ns, "trim")
        .params(b.param("source", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.Trim")
        .identityOnEmptySeq(INTLIST_ONE)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  private static Operator trimRight(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "trim-right")
        .params(b.param("arg", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.TrimRight")
        .identityOnEmptySeq(INTLIST_ONE)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  /**
   * Same signature and rules as trim. Only the function name and the implementing class differ.
   */
  private static Operator trimLeft(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "trim-left")
        .params(b.param("arg", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.TrimLeft")
        .identityOnEmptySeq(INTLIST_ONE)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  /**
   * The two- and three-argument forms are separate operators published under one name, so changing
   * the parameter types or the empty-sequence list of one does not change the other. Keep them in
   * step.
   */
  private static Operator padLeft2(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "pad-left")
        .params(b.param("str", XQueryType.STRING_QUES),b.param("size", XQueryType.INTEGER_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.ext.PadLeft")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  /**
   * The three-argument form shares the name and implementation class with padLeft2 and differs
   * only in arity. The pad argument is left out of INTLIST_ONE_TWO, so an empty pad does not
   * short-circuit the call, and the runtime class must accept both two and three arguments.
   */
  private static Operator padLeft3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "pad-left")
        .params(b.param("str", XQueryType.STRING_QUES),b.param("size", XQueryType.INTEGER_QUES),b.param("pad", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.ext.PadLeft")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  private static Operator padRight2(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "pad-right")
        .params(b.param("str", XQueryType.STRING_QUES),b.param("size", XQueryType.INTEGER_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.ext.PadRight")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }
  /**
   * The three-argument overload of pad-right has the same rule as padLeft3: only str and size
   * being empty yield the empty sequence, while an empty pad still reaches PadRight.
   */
  private static Operator padRight3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "pad-right")
        .params(b.param("str", XQueryType.STRING_QUES),b.param("size", XQueryType.INTEGER_QUES),b.param("pad", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.ext.PadRight")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  //date extension
  private static Operator dateFromString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // Unlike the string operators, none of the date conversions sets typeCheckedBy, so their
    // static result type is the declared DATE_QUES. An empty format or an empty dateString makes
    // the call return the empty sequence.
    return b
        .name(ns, "date-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateString", XQueryType.STRING_QUES))
        .returnType(XQueryType.DATE_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * The locale parameter is STRING_STAR, so it may hold zero or many strings, unlike the optional
   * format and input. It is not in the empty-sequence list, so an empty locale is passed on to the
   * implementation and the call does not return early.
   */
  private static Operator dateFromString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "date-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateString", XQueryType.STRING_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.DATE_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  //dateTime extension
  private static Operator dateTimeFromString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "dateTime-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateTimeString", XQueryType.STRING_QUES))
        .returnType(XQueryType.DATETIME_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateTimeFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * Same empty-sequence and locale rules as dateFromString3, but the result type is DATETIME_QUES.
   */
  private static Operator dateTimeFromString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "dateTime-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateTimeString", XQueryType.STRING_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.DATETIME_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateTimeFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  //time extension
  private static Operator timeFromString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "time-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("timeString", XQueryType.STRING_QUES))
        .returnType(XQueryType.TIME_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.TimeFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * Same empty-sequence and locale rules as dateFromString3, but the result type is TIME_QUES.
   */
  private static Operator timeFromString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "time-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("timeString", XQueryType.STRING_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.TIME_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.TimeFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  //date extension
  private static Operator dateToString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "date-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("date", XQueryType.DATE_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * This is the reverse direction of date-from-string-with-format. The empty-sequence rule covers
   * format and date, and the locale is still not covered.
   */
  private static Operator dateToString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "date-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("date", XQueryType.DATE_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  //dateTime extension
  private static Operator dateTimeToString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "dateTime-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateTime", XQueryType.DATETIME_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateTimeToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * A three-argument overload that takes a locale. An empty format or an empty dateTime returns
   * the empty sequence before the implementation runs.
   */
  private static Operator dateTimeToString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "dateTime-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateTime", XQueryType.DATETIME_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateTimeToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  //time extension
  private static Operator timeToString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "time-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("time", XQueryType.TIME_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.TimeToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * A three-argument overload that takes a locale. An empty format or an empty time returns the
   * empty sequence before the implementation runs.
   */
  private static Operator timeToString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "time-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("time", XQueryType.TIME_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.TimeToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }
}
