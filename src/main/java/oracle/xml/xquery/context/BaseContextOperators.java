/*
 * Builds the engine's catalogue of built-in operators. It creates eight BuiltInLibraryModule
 * objects, one per Namespace, and 486 Operator descriptors. Each descriptor records a name,
 * parameter and return types, the runtime class that evaluates it, and optional settings such as
 * empty-sequence positions, arity ranges and type checkers. All of this work happens once, in the
 * static initializer. The initializer first creates the modules, then calls createOperators, which
 * joins the arrays returned by operators0 through operators9 in a fixed order; every entry is
 * published to its module as it is built. The initializer then copies chosen array slots into
 * public final fields by fixed index, so the order of entries in those ten methods is what ties
 * each field to its operator. The private helpers at the end build the FN_BEA trimming, padding
 * and formatted date/time conversion entries.
 */
package oracle.xml.xquery.context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.BuiltInLibraryModule;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;

// Static constants that hold the built-in library modules and the operators.
public class BaseContextOperators {

    /**
     * One module object per Namespace constant. The static initializer creates all eight before
     * any operator is built, because every builder chain ends by passing one of these fields to
     * publish. That read happens inside a method, so the compiler would not object if the order
     * changed, and publish would simply receive null.
     */
    public final static BuiltInLibraryModule  MODULE_OP;
    /**
     * Target of every publish(MODULE_FN) call, which goes with Namespace.FN names such as count,
     * doc, substring and the format-* functions. Each entry passes its name's Namespace and its
     * publish module separately; in every entry here the two correspond, and a new entry needs the
     * same care.
     */
    public final static BuiltInLibraryModule  MODULE_FN;
    /**
     * Receives a single entry in this class, map:get at slot 295, whose map parameter is typed
     * XQueryType.ANYMAP and whose key is exactly one atomic value, checked by
     * PolymorphicFunctions.GetMapValue.
     */
    public final static BuiltInLibraryModule  MODULE_MAP;
    /**
     * Receives a single entry in this class, array:get at slot 294. Its first parameter is typed
     * XQueryType.ANYTUPLE, it takes an exactly-one integer position, and
     * PolymorphicFunctions.GetArrayValue checks it.
     */
    public final static BuiltInLibraryModule  MODULE_ARRAY;
    /**
     * Receives the math entries from operators9: pi with no arguments, the one-argument double?
     * functions from exp to atan, pow, and atan2. The one-argument functions and pow list position
     * 1 as empty-propagating; atan2 takes two exactly-one doubles and lists none.
     */
    public final static BuiltInLibraryModule  MODULE_MATH;
    /**
     * Receives the Namespace.OP_ORA entries. These include the axis steps (children, attributes,
     * ancestor and the rest), pass-through markers such as fence and set-cardinality, tuple
     * helpers, distinct and sort helpers, and the failover, timeout and async wrappers.
     */
    public final static BuiltInLibraryModule  MODULE_OP_ORA;
    /**
     * Receives only what the private helpers build, because operators3 and operators4 pass
     * Namespace.FN_BEA and this module into each helper call. Those entries are the *-with-format
     * conversions for date, dateTime and time, plus trim, trim-left, trim-right, pad-left and
     * pad-right.
     */
    public final static BuiltInLibraryModule  MODULE_FN_BEA;
    /**
     * Receives the Namespace.ORA_FN entries: sqlsign, sqlsqrt, sqlpower, sqlround and
     * sqltimestampdiff in operators0, the two truncate overloads in operators3, and the six
     * sql*-from-string parsers in operators4.
     */
    public final static BuiltInLibraryModule  MODULE_ORA_FN;
    /**
     * Slot 0. The encrypt entry takes an optional string and returns an optional string, evaluated
     * by runtime.core.Encrypt. It declares no identityOnEmptySeq positions, so the empty-result
     * rule described further down does not apply to it.
     */
    public final static Operator ENCRYPT;
    /**
     * Slot 1. The entries fence, debug-notifier, both debug-probe overloads, protocol-checker,
     * endless-timeout-aware, set-cardinality and set-selectivity all name runtime.core.Identity as
     * their evaluator. In this table they are told apart only by name, parameters and, for the
     * last two, the Self type checker.
     */
    public final static Operator FENCE;
    /**
     * Slot 2. Takes and returns item*, with no type checker and no empty positions.
     */
    public final static Operator DEBUG_NOTIFIER;
    /**
     * Slot 3 holds the two-argument debug-probe, whose second argument is an optional string id.
     * The one-argument overload with the same name sits at slot 4 as DEBUG_PROBE1, so the digit in
     * that field name follows listing order, not parameter count.
     */
    public final static Operator DEBUG_PROBE;
    /**
     * Slot 4. One item* parameter; it shares its name and evaluator with DEBUG_PROBE, and the two
     * are distinguished by arity.
     */
    public final static Operator DEBUG_PROBE1;
    /**
     * Slot 5. Same item*-to-item* shape and Identity evaluator as fence.
     */
    public final static Operator PROTOCOL_CHECKER;
    /**
     * Slot 6, the last of the plain one-argument Identity markers in operators0.
     */
    public final static Operator ENDLESS_TIMEOUT_AWARE;
    /**
     * Slot 7. Passes item* through Identity while carrying an exactly-one integer named
     * cardinality. PolymorphicFunctions.Self.INSTANCE checks it, the same checker used by the self
     * step at slot 70 and by both fn:sort overloads.
     */
    public final static Operator SET_CARDINALITY;
    /**
     * Slot 8. Same shape as set-cardinality, but its second argument is an exactly-one double
     * named selectivity.
     */
    public final static Operator SET_SELECTIVITY;
    /**
     * Slot 9, the first of five ORA_FN helpers. sqlsign takes numeric? and returns integer?.
     * Through INTLIST_ONE, an empty argument yields the empty sequence.
     */
    public final static Operator SQLSIGN;
    /**
     * Slot 10. sqlsqrt takes numeric?, returns double? and lists position 1.
     */
    public final static Operator SQLSQRT;
    /**
     * Slot 11. Both base and exponent are in INTLIST_ONE_TWO, so either one being empty yields the
     * empty sequence. The result is declared double? whatever numeric types come in.
     */
    public final static Operator SQLPOWER;
    /**
     * Slot 12. Only position 1 is listed, so an empty precision does not trigger the empty-result
     * rule. The declared result stays numeric? rather than being fixed to double.
     */
    public final static Operator SQLROUND;
    /**
     * Slot 13. Takes an exactly-one string unit followed by optional start and end dateTimes, and
     * returns integer?. It declares no empty-propagating positions.
     */
    public final static Operator SQLTIMESTAMPDIFF;
    /**
     * Slots 14 to 16 hold the zero-argument current-time, current-date and current-dateTime. Each
     * declares an exactly-one result of its own type.
     */
    public final static Operator CURRENT_TIME;
    public final static Operator CURRENT_DATE;
    public final static Operator CURRENT_DATETIME;
    /**
     * Slots 17 and 18 hold op:and and op:or. Their operands are item* rather than boolean, and
     * each declares exactly one boolean result; they are evaluated by core.And and core.Or.
     */
    public final static Operator AND;
    public final static Operator OR;
    /**
     * Slot 19 is fn:not over item*. The zero-argument fn:true and fn:false follow at slots 20 and
     * 21.
     */
    public final static Operator NOT;
    public final static Operator TRUE;
    public final static Operator FALSE;
    /**
     * Slot 22 is fn:boolean: one item* argument to exactly one boolean, evaluated by
     * core.BooleanValue.
     */
    public final static Operator BOOLEFFVALUE;
    /**
     * Slots 23 to 28 hold the OP_ORA general-atomic-eq, -ne, -lt, -gt, -le and -ge. Each reuses
     * the evaluator class, OperationKind and GeneralComparison checker of the matching symbolic op
     * entry at slots 35 to 40. The two groups therefore differ here only in name and module.
     */
    public final static Operator GENERAL_ATOMIC_EQUAL;
    public final static Operator GENERAL_ATOMIC_NOT_EQUAL;
    public final static Operator GENERAL_ATOMIC_LESS_THEN;
    public final static Operator GENERAL_ATOMIC_GREATER_THEN;
    public final static Operator GENERAL_ATOMIC_LESS_EQUAL;
    public final static Operator GENERAL_ATOMIC_GREATER_EQUAL;
    /**
     * Slots 29 to 34 hold op:eq through op:ge. Unlike the general forms, each side takes at most
     * one atomic value, the result is boolean?, and INTLIST_ONE_TWO is listed. So op:eq with an
     * empty left operand yields the empty sequence. ValueComparison is the checker for all six.
     */
    public final static Operator VALUE_EQUAL;
    public final static Operator VALUE_NOT_EQUAL;
    public final static Operator VALUE_LESS_THEN;
    public final static Operator VALUE_GREATER_THEN;
    public final static Operator VALUE_LESS_EQUAL;
    public final static Operator VALUE_GREATER_EQUAL;
    /**
     * Slots 35 to 40 hold the symbolic op names =, !=, <, >, <= and >=. Each takes atomic* on both
     * sides and returns exactly one boolean. No empty positions are listed, so the empty-result
     * rule does not govern them.
     */
    public final static Operator GENERAL_EQUAL;
    public final static Operator GENERAL_NOT_EQUAL;
    public final static Operator GENERAL_LESS_THEN;
    public final static Operator GENERAL_GREATER_THEN;
    public final static Operator GENERAL_LESS_EQUAL;
    public final static Operator GENERAL_GREATER_EQUAL;
    /**
     * Slot 41. if-empty takes item* arguments named arg and default. Its checker is given as the
     * class-name string PolymorphicFunctions$IfEmpty instead of an INSTANCE field, so a misspelled
     * or renamed class is not caught when this file compiles.
     */
    public final static Operator IF_EMPTY;
    /**
     * Slots 42 to 45 compare optional nodes: is-same-node, the OP_ORA is-not-same-node,
     * node-before and node-after. Each returns boolean? and lists both positions as
     * empty-propagating.
     */
    public final static Operator IS_SAME_NODE;
    /**
     * Slot 43. The only node comparison in Namespace.OP_ORA; the other three are in Namespace.OP.
     */
    public final static Operator IS_NOT_SAME_NODE;
    public final static Operator NODE_BEFORE;
    public final static Operator NODE_AFTER;
    /**
     * Slot 46. The range operator takes two optional integers and returns integer*. It lists no
     * empty positions, so what an empty bound produces is decided by runtime.sequences.To, not by
     * this table.
     */
    public final static Operator TO;
    /**
     * Slots 47 to 49 hold element-with-id, id and idref. All three take string* ids plus an
     * exactly-one node; only idref returns node* instead of element*.
     */
    public final static Operator ELEMENT_WITH_ID;
    public final static Operator ID;
    public final static Operator IDREF;
    /**
     * Slot 50, the first entry of operators1. It is declared with two item* parameters but marked
     * variableArity(0, Integer.MAX_VALUE). It is the only entry in this class with a category
     * checker, PolymorphicCategoryFunctions.Concatenate, and it is evaluated by
     * sequences.UnionAll.
     */
    public final static Operator CONCATENATE;
    /**
     * Slot 51. Maps node* to node*, checked by the DocOrderSort class named by string.
     */
    public final static Operator SORT_DOCORDER;
    /**
     * Slots 52 and 53 hold intersect and except over two node* inputs, each with its own
     * string-named checker (IntersectAll, ExceptAll). op:union comes much later, at slot 304, and
     * has no checker.
     */
    public final static Operator INTERSECT;
    public final static Operator EXCEPT;
    /**
     * Slots 54 to 63 are the OP_ORA axis steps from children to preceding-sibling, each mapping
     * node* to node*. Children, attributes, attributes-single, ancestor, ancestor-or-self and
     * parent have checkers; following-sibling, following, preceding and preceding-sibling have
     * none.
     */
    public final static Operator CHILDREN;
    public final static Operator ATTRIBUTES;
    public final static Operator FOLLOW_SIBLING;
    public final static Operator FOLLOWING;
    /**
     * Slot 58. It has its own evaluator, AttributesSingle, but shares the Attributes checker with
     * ATTRIBUTES at slot 55.
     */
    public final static Operator ATTRIBUTES_SINGLE;
    public final static Operator ANCESTOR;
    /**
     * Slot 60. It shares the Ancestor checker with ANCESTOR at slot 59 but is evaluated by
     * AncestorOrSelf.
     */
    public final static Operator ANCESTOR_OR_SELF;
    public final static Operator PARENT;
    public final static Operator PRECEDING;
    public final static Operator PRECEDING_SIBLING;
    /**
     * Slots 64 to 66 hold root, path and base-uri. Each takes node? and lists position 1, so an
     * empty node gives an empty result. lang at slot 67 instead takes a testlang string? and an
     * exactly-one node, and returns plain boolean.
     */
    public final static Operator ROOT;
    public final static Operator PATH;
    public final static Operator BASE_URI;
    public final static Operator LANG;
    /**
     * Slots 68 and 69 are evaluated by the StreamDescendant and StreamDescendantOrSelf classes,
     * each paired with a checker named for its own axis.
     */
    public final static Operator DESCENDANT;
    public final static Operator DESCENDANT_OR_SELF;
    /**
     * Slot 70. Another entry evaluated by Identity, restricted to node* and checked by
     * PolymorphicFunctions.Self.
     */
    public final static Operator SELF;
    /**
     * Slot 71. Maps node* to node* with no checker.
     */
    public final static Operator NAMESPACES;
    /**
     * Slots 72 to 74 hold fn:data and the OP_ORA eff-data-of-node and data-map. All three use the
     * node.Data evaluator and the Data checker, so in this table they differ only in name and
     * module.
     */
    public final static Operator DATA;
    public final static Operator EFF_DATA_OF_NODE;
    public final static Operator DATA_MAP;
    /**
     * Slot 75. fn:count maps item* to exactly one integer. count-distinct at slot 76 takes atomic*
     * instead and uses its own CountDistinct evaluator.
     */
    public final static Operator COUNT;
    public final static Operator COUNT_DISTINCT;
    /**
     * Slot 77 is the one-argument fn:min; MIN2 at slot 78 adds a collation string. min-distinct at
     * slot 79 names the same Min class and checker, so nothing in this table sets it apart beyond
     * its name. MAX, MAX2 and max-distinct at slots 80 to 82 follow the same pattern.
     */
    public final static Operator MIN;
    public final static Operator MIN2;
    public final static Operator MIN_DISTINCT;
    public final static Operator MAX;
    public final static Operator MAX2;
    public final static Operator MAX_DISTINCT;
    /**
     * Slot 83. avg-distinct at slot 84 has its own AvgDistinct evaluator but shares the Avg
     * checker.
     */
    public final static Operator AVG;
    public final static Operator AVG_DISTINCT;
    /**
     * Slot 85. The one-argument sum declares exactly one atomic result. SUM2 at slot 86 adds a
     * zero argument of type atomic? and returns atomic?. sum-distinct at slot 87 has its own
     * evaluator and shares the Sum checker.
     */
    public final static Operator SUM;
    public final static Operator SUM2;
    public final static Operator SUM_DISTINCT;
    /**
     * Slot 88. Picks one item by an exactly-one integer position and returns item?, with the Nth
     * checker. get-last at slot 89 takes only the sequence and has no checker.
     */
    public final static Operator NTH;
    public final static Operator GET_LAST;
    /**
     * Slots 90 and 91 are the fn forms, with double start and length. Slots 92 to 94 are the
     * OP_ORA forms, with integer start, integer length and, in the four-argument form, a further
     * integer named last. All five use the Subsequence class and checker.
     */
    public final static Operator SUBSEQUENCE;
    public final static Operator SUBSEQUENCE2;
    /**
     * The digit counts parameters: INTERNAL2 at slot 92 has source and start, INTERNAL3 adds
     * length, and INTERNAL4 adds last.
     */
    public final static Operator SUBSEQUENCE_INTERNAL2;
    public final static Operator SUBSEQUENCE_INTERNAL3;
    public final static Operator SUBSEQUENCE_INTERNAL4;
    /**
     * Slots 95 to 98 hold fn:doc and the OP_ORA doc-untyped, doc-thin-nodes and
     * doc-thin-nodes-untyped. All take a uri string? and list position 1. The two untyped forms
     * return UNTYPEDDOCUMENT_QUES, and the three OP_ORA forms name nested classes of Doc.
     */
    public final static Operator DOC;
    public final static Operator DOC_UNTYPED;
    public final static Operator DOC_THIN_NODES;
    public final static Operator DOC_THIN_NODES_UNTYPED;
    /**
     * Pairs each doc operator with its thin-nodes counterpart: DOC with DOC_THIN_NODES, and
     * DOC_UNTYPED with DOC_THIN_NODES_UNTYPED. It is filled last in the static block and wrapped
     * by Collections.unmodifiableList, so callers can read the pairs but cannot add, remove or
     * replace them.
     */
    public final static List<Pair<Operator,Operator>> DOC_THIN_NODES_MAP;
    /**
     * Slot 99 is zero-argument fn:collection, the last entry of operators1. The one-argument form
     * at slot 100 opens operators2 and uses the same Collection evaluator.
     */
    public final static Operator COLLECTION0;
    public final static Operator COLLECTION;
    /**
     * Slots 101 to 103 all run typing.Validate on an exactly-one node. They differ by checker
     * (Validate, ValidateLax, ValidateType), and validate-type adds an exactly-one QName naming
     * the target type.
     */
    public final static Operator VALIDATE;
    public final static Operator VALIDATE_LAX;
    public final static Operator VALIDATE_TYPE;
    /**
     * Slots 104 to 107 hold four item*-to-item* entries, each with its own runtime.nodeids
     * evaluator and no checker or empty positions.
     */
    public final static Operator GENERATE_THIN_DOC_NODE_IDS;
    public final static Operator GENERATE_THICK_DOC_NODE_IDS;
    public final static Operator GENERATE_THIN_NODE_IDS;
    public final static Operator GENERATE_THICK_NODE_IDS;
    /**
     * Slot 108. fn:string takes item? but declares an exactly-one string result, and lists no
     * empty positions, so an empty argument still has a non-optional declared result.
     */
    public final static Operator STRING;
    /**
     * Slot 109. Optional string in, exactly-one integer out, no empty rule. normalize-space at
     * slot 110 has the same shape with a string result.
     */
    public final static Operator STRING_LENGTH;
    public final static Operator NORMALIZE_SPACE;
    /**
     * Slots 111 to 113 hold name, local-name and namespace-uri. Each takes node? and declares a
     * non-optional result: string, string and anyURI.
     */
    public final static Operator NAME;
    public final static Operator LOCAL_NAME;
    public final static Operator NAMESPACE_URI;
    /**
     * Slot 114. Takes a qname string? and an exactly-one element, and lists position 1, so an
     * empty qname yields an empty QName? result. namespace-uri-for-prefix at slot 115 has a
     * similar shape but lists nothing.
     */
    public final static Operator RESOLVE_QNAME;
    public final static Operator NAMESPACE_URI_FOR_PREFIX;
    /**
     * Slot 116 maps an element to string*. canonicalize-inscope-namespaces at slot 117 is an
     * OP_ORA item*-to-item* entry with its own evaluator.
     */
    public final static Operator IN_SCOPE_PREFIXES;
    public final static Operator CANONICALIZE_INSCOPE_NAMESPACES;
    /**
     * Slot 118. Maps atomic? to exactly one double.
     */
    public final static Operator NUMBER;
    /**
     * Slots 119 to 121 hold the two-argument contains, starts-with and ends-with. Their
     * three-argument collation overloads are built in operators8 and are held by no field.
     */
    public final static Operator CONTAINS;
    public final static Operator STARTS_WITH;
    public final static Operator ENDS_WITH;
    public final static Operator LOWER_CASE;
    public final static Operator UPPER_CASE;
    /**
     * Slots 124 to 127 alternate between two namespaces. fn:substring with a double start is at
     * 124 and the OP_ORA form with an integer start at 125; the three-argument fn and OP_ORA forms
     * follow at 126 and 127. The _INT fields are the OP_ORA ones, and all four use
     * strings.Substring.
     */
    public final static Operator SUBSTRING2;
    public final static Operator SUBSTRING2_INT;
    public final static Operator SUBSTRING3;
    public final static Operator SUBSTRING3_INT;
    /**
     * Slots 128 to 130 each return dayTimeDuration? and list position 1.
     */
    public final static Operator TIMEZONE_FROM_DATETIME;
    public final static Operator TIMEZONE_FROM_DATE;
    public final static Operator TIMEZONE_FROM_TIME;
    /**
     * Slots 131 to 136 extract parts of a duration?. All list position 1 and return integer?,
     * except seconds-from-duration at slot 136, which returns decimal?.
     */
    public final static Operator YEARS_FROM_DURATION;
    public final static Operator MONTHS_FROM_DURATION;
    public final static Operator DAYS_FROM_DURATION;
    public final static Operator HOURS_FROM_DURATION;
    public final static Operator MINUTES_FROM_DURATION;
    public final static Operator SECONDS_FROM_DURATION;
    /**
     * Slots 137 to 142 are the dateTime part getters, 143 to 145 the date ones and 146 to 148 the
     * time ones. In the dateTime and time groups the seconds getter returns decimal? while the
     * rest return integer?.
     */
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
    /**
     * Slot 149, the last entry of operators2. ABS and the rounding family up to DECIMAL_TRUNCATE_2
     * at slot 157 all share the GenericNumeric checker and list position 1.
     */
    public final static Operator ABS;
    public final static Operator CEILING;
    public final static Operator FLOOR;
    /**
     * Slot 152 is the one-argument fn:round. ROUND_2 at slot 153 adds an exactly-one integer
     * precision, and only the value position is listed. The round-half-to-even pair at 154 and 155
     * follows the same layout.
     */
    public final static Operator ROUND;
    public final static Operator ROUND_2;
    public final static Operator ROUND_HALF_TO_EVEN;
    public final static Operator ROUND_HALF_TO_EVEN_2;
    /**
     * Slots 156 and 157 hold ORA_FN truncate without and with precision, published to
     * MODULE_ORA_FN rather than MODULE_FN.
     */
    public final static Operator DECIMAL_TRUNCATE_1;
    public final static Operator DECIMAL_TRUNCATE_2;
    /**
     * Slots 158 and 159 hold the OP_ORA date-from-dateTime and time-from-dateTime. Both list
     * position 1.
     */
    public final static Operator DATE_FROM_DATETIME;
    public final static Operator TIME_FROM_DATETIME;
    /**
     * Slots 160 and 161 hold index-of without and with a collation string. search is exactly one
     * atomic value and the result is integer*.
     */
    public final static Operator INDEX_OF2;
    public final static Operator INDEX_OF3;
    /**
     * Slots 162 and 163 hold the zero-argument position and last, each returning exactly one
     * integer.
     */
    public final static Operator POSITION;
    public final static Operator LAST;
    /**
     * Slot 164. insert-before and remove at slot 165 each use a string-named checker bearing their
     * own name.
     */
    public final static Operator INSERT_BEFORE;
    public final static Operator REMOVE;
    /**
     * Slots 166 to 171 begin the typed comparison block. These entries use implementsComparison
     * with an OperationKind instead of genericOperator, take optional operands of one type, return
     * boolean? and list INTLIST_ONE_TWO. The block repeats in groups of six: integer from 172,
     * float from 178, decimal from 184.
     */
    public final static Operator NUMERIC_EQ;
    public final static Operator NUMERIC_NEQ;
    public final static Operator NUMERIC_LESS;
    public final static Operator NUMERIC_LESS_EQ;
    public final static Operator NUMERIC_GREATER;
    public final static Operator NUMERIC_GREATER_EQ;
    /**
     * Slots 172 to 177, in the same order as the numeric group: equal, not-equal, less,
     * less-equal, greater, greater-equal.
     */
    public final static Operator INTEGER_EQ;
    public final static Operator INTEGER_NEQ;
    public final static Operator INTEGER_LESS;
    public final static Operator INTEGER_LESS_EQ;
    public final static Operator INTEGER_GREATER;
    public final static Operator INTEGER_GREATER_EQ;
    /**
     * Slots 178 to 183.
     */
    public final static Operator FLOAT_EQ;
    public final static Operator FLOAT_NEQ;
    public final static Operator FLOAT_LESS;
    public final static Operator FLOAT_LESS_EQ;
    public final static Operator FLOAT_GREATER;
    public final static Operator FLOAT_GREATER_EQ;
    /**
     * Slots 184 to 189, the last builder chains in operators3 before the helper calls.
     */
    public final static Operator DECIMAL_EQ;
    public final static Operator DECIMAL_NEQ;
    public final static Operator DECIMAL_LESS;
    public final static Operator DECIMAL_LESS_EQ;
    public final static Operator DECIMAL_GREATER;
    public final static Operator DECIMAL_GREATER_EQ;
    /**
     * Slot 190, the first of ten helper-built entries that end operators3. The operators3 call
     * order is date-from, time-from, dateTime-from, date-to, time-to, each as a pair, so the slots
     * run DATE 190/191, TIME 192/193, DATETIME 194/195, DATE_TO 196/197 and TIME_TO 198/199.
     */
    public final static Operator DATE_FROM_STRING;
    /**
     * The _3 forms add a trailing locale argument of type string*.
     */
    public final static Operator DATE_FROM_STRING_3;
    public final static Operator TIME_FROM_STRING;
    public final static Operator TIME_FROM_STRING_3;
    public final static Operator DATETIME_FROM_STRING;
    public final static Operator DATETIME_FROM_STRING_3;
    public final static Operator DATE_TO_STRING;
    public final static Operator DATE_TO_STRING_3;
    public final static Operator TIME_TO_STRING;
    public final static Operator TIME_TO_STRING_3;
    /**
     * Slots 200 and 201, the first two entries of operators4. The seven helper-built trim and pad
     * entries after them, at slots 202 to 208, get no field, which is why the next binding jumps
     * to 209.
     */
    public final static Operator DATETIME_TO_STRING;
    public final static Operator DATETIME_TO_STRING_3;
    /**
     * Slots 209 to 214 hold the ORA_FN sql*-from-string parsers. Each takes a string?, lists
     * position 1, and returns, in order, time?, date?, dateTime?, dayTimeDuration?,
     * yearMonthDuration? and duration?.
     */
    public final static Operator SQLTIME_FROM_STRING;
    public final static Operator SQLDATE_FROM_STRING;
    public final static Operator SQLDATETIME_FROM_STRING;
    public final static Operator SQLDAYTIMEDURATION_FROM_STRING;
    public final static Operator SQLYEARMONTHDURATION_FROM_STRING;
    public final static Operator SQLDURATION_FROM_STRING;
    /**
     * Slots 215 to 220 are double, 221 to 226 string and 227 to 232 anyURI. Each group of six runs
     * equal, not-equal, less, less-equal, greater, greater-equal, which matches the field order.
     */
    public final static Operator DOUBLE_EQ;
    public final static Operator DOUBLE_NEQ;
    public final static Operator DOUBLE_LESS;
    public final static Operator DOUBLE_LESS_EQ;
    public final static Operator DOUBLE_GREATER;
    public final static Operator DOUBLE_GREATER_EQ;
    /**
     * String comparisons are evaluated by classes under strings.compare, as are the anyURI ones.
     */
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
    /**
     * Slots 233 and 234 hold only equal and not-equal for QName. QName-greater-than is built at
     * slot 376 in operators7 without a field.
     */
    public final static Operator QNAME_EQ;
    public final static Operator QNAME_NEQ;
    /**
     * Slots 235 and 236, evaluated by compare.BooleanEqual and compare.BooleanNotEqual.
     */
    public final static Operator BOOLEAN_EQ;
    public final static Operator BOOLEAN_NEQ;
    /**
     * Slots 237 to 242 hold dateTime and 243 to 248 hold date. TIME_EQ at slot 249 is the last
     * entry of operators4; the other five time comparisons open operators5 at slot 250.
     */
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
    /**
     * Slot 255. Plain duration has only equal, on duration?. yearMonthDuration (slots 256 to 261)
     * and dayTimeDuration (slots 262 to 267) each have all six comparisons.
     */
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
    /**
     * Slots 268 to 277. gDay, gMonth, gMonthDay, gYear and gYearMonth each have only an equal and
     * a not-equal entry.
     */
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
     * Slots 278 to 283. The order here is equal, not-equal, less, greater, less-equal,
     * greater-equal, unlike the numeric groups, and the field declarations follow that same order.
     */
    public final static Operator BASE64BINARY_EQ;
    public final static Operator BASE64BINARY_NEQ;
    public final static Operator BASE64BINARY_LESS;
    public final static Operator BASE64BINARY_GREATER;
    public final static Operator BASE64BINARY_LESS_EQUAL;
    public final static Operator BASE64BINARY_GREATER_EQUAL;
    /**
     * Slots 284 to 287 bind hexBinary equal, not-equal, less and greater. hexBinary less-equal and
     * greater-equal are built later, at slots 374 and 375 in operators7, and are held by no field.
     */
    public final static Operator HEXBINARY_EQ;
    public final static Operator HEXBINARY_NEQ;
    public final static Operator HEXBINARY_LESS;
    public final static Operator HEXBINARY_GREATER;
    /*
     * Fields that the compiler and rewriter use besides the ones above.
     */
    public final static Operator GET_FIELD_VALUE;
    /**
     * Slot 289. Like concatenate, it is declared with two item* parameters but variableArity(0,
     * Integer.MAX_VALUE), and returns ANYTUPLE. get-field-value at slot 288 precedes it, taking a
     * tuple and an exactly-one integer field. concat-tuples at slot 290 uses the same arity range
     * and returns ANYTUPLE_STAR.
     */
    public final static Operator CONSTRUCT_TUPLE;
    public final static Operator CONCAT_TUPLES;
    /**
     * Slot 291. Maps item* to item* with no checker.
     */
    public final static Operator MAP_OR_ARRAY_CONTENT;
    /**
     * Slot 292 is the two-argument deep-equal. The collation overload at slot 293 has no field, so
     * ARRAY_GET continues at 294.
     */
    public final static Operator DEEP_EQUAL_2;
    public final static Operator ARRAY_GET;
    /**
     * Slot 295, the map:get entry held by MODULE_MAP.
     */
    public final static Operator MAP_GET;
    /**
     * Slots 296 to 298 hold squish-empty-element, inflate-rec and rename. rename takes an
     * exactly-one QName and uses the Rename checker.
     */
    public final static Operator SQUISH_EMPTY_ELEMENT;
    public final static Operator INFLATE_REC;
    public final static Operator RENAME;
    /**
     * Slot 299, the last entry of operators5. fn:empty opens operators6 at slot 300 without a
     * field.
     */
    public final static Operator EXISTS;
    /**
     * Slot 301. fn:concat is declared over two atomic? parameters with variableArity(0,
     * Integer.MAX_VALUE), and declares an exactly-one string result.
     */
    public final static Operator STRING_CONCAT;
    /**
     * Slot 302 is the two-argument string-join with a string separator. The one-argument overload
     * at slot 303 has no field.
     */
    public final static Operator STRING_JOIN;
    /**
     * Slot 304. node* union with no checker and no empty positions.
     */
    public final static Operator UNION;
    /**
     * Slots 305 and 306 differ by evaluator, DistinctNodes versus IdentitySortDistinct, and each
     * has a checker of the same name.
     */
    public final static Operator DISTINCT_UNSORTED;
    public final static Operator DISTINCT_SORTED;
    /**
     * Slot 307. Takes atomic* on both sides, returns exactly one boolean, and uses the
     * CoalesceEqual checker.
     */
    public final static Operator COALESCE_EQUAL;
    /**
     * Slots 308 and 309 hold failover-retry without and with a label string. Both use the FailOver
     * checker, which failover at slots 477 and 478 uses too.
     */
    public final static Operator FAILOVER_RETRY2;
    public final static Operator FAILOVER_RETRY3;
    /**
     * Slots 310 to 315 hold add, subtract, multiply, divide, idiv and mod on pairs of atomic?
     * values. Each sets genericOperator with its OperationKind, lists both positions and uses
     * GenericArithmetic. The typed forms from slot 318 use implementsArithmetic instead.
     */
    public final static Operator GENERIC_ADD;
    public final static Operator GENERIC_MINUS;
    public final static Operator GENERIC_MULTIPLY;
    public final static Operator GENERIC_DIVIDE;
    public final static Operator GENERIC_IDIVIDE;
    public final static Operator GENERIC_MOD;
    /**
     * Slots 316 and 317 take one atomic? value, list position 1, and use GenericNumeric rather
     * than GenericArithmetic.
     */
    public final static Operator GENERIC_UNARY_PLUS;
    public final static Operator GENERIC_UNARY_MINUS;
    /**
     * Slot 318, the highest slot bound to a field. The array runs to slot 485, so later entries
     * are built and published but held by no field here. These include the other typed arithmetic,
     * duration and date arithmetic, fn:head, the regex functions, math, and the failover and
     * timeout wrappers.
     */
    public final static Operator INTEGER_ADD;

    // Argument positions whose empty sequence makes the operator return the empty sequence
    private static final List<Integer> INTLIST_ONE = Collections.unmodifiableList(Arrays.asList(1));
    /**
     * Used by two-operand entries such as op:eq, where either operand being empty counts. Both
     * lists are declared above the static block, and that order matters. Static initializers run
     * in textual order, and the builder methods read these fields from inside methods, so if the
     * lists were moved below the block they would still be null when createOperators runs, with no
     * compiler error.
     */
    private static final List<Integer> INTLIST_ONE_TWO = Collections.unmodifiableList(Arrays.asList(1, 2));

    static {
        // The modules are created before createOperators because every builder chain passes a
        // MODULE_ field to publish. The compiler does not check that from inside a method, so
        // moving these lines later would hand null modules to publish rather than fail to compile.
        MODULE_OP = new BuiltInLibraryModule(Namespace.OP);
        MODULE_FN = new BuiltInLibraryModule(Namespace.FN);
        MODULE_MAP = new BuiltInLibraryModule(Namespace.MAP);
        MODULE_ARRAY = new BuiltInLibraryModule(Namespace.ARRAY);
        MODULE_MATH = new BuiltInLibraryModule(Namespace.MATH);
        MODULE_OP_ORA = new BuiltInLibraryModule(Namespace.OP_ORA);
        MODULE_FN_BEA = new BuiltInLibraryModule(Namespace.FN_BEA);
        MODULE_ORA_FN = new BuiltInLibraryModule(Namespace.ORA_FN);
        // Declared before the try so it stays in scope afterwards. Because the catch always
        // throws, the compiler accepts o as definitely assigned after the try.
        final Operator[] o;
        try {
            // One Builder instance serves every entry. A failure in any chain throws
            // XQueryException out of here before any operator field is assigned.
            o = createOperators(new BaseOperator.Builder());
        } catch (XQueryException e) {
            // A static initializer cannot throw a checked exception, so the XQueryException is
            // wrapped. Class initialization then fails, and later attempts to use the class get
            // NoClassDefFoundError from the JVM.
            throw new ExceptionInInitializerError(e);
        }
        // From here on, each final field takes a fixed slot. The indices rely on operators0 to
        // operators8 returning exactly 50 entries each. Adding or removing an entry shifts every
        // later slot: inserting one entry near the start of operators1 would move slot 99 from
        // zero-argument fn:collection to doc-thin-nodes-untyped, silently mismatching COLLECTION0.
        ENCRYPT = o[0];
        // Java requires each blank static final to be assigned exactly once in this block, so
        // dropping or repeating a line fails to compile; a wrong index, however, compiles.
        FENCE = o[1];
        DEBUG_NOTIFIER = o[2];
        DEBUG_PROBE = o[3];
        DEBUG_PROBE1 = o[4];
        PROTOCOL_CHECKER = o[5];
        ENDLESS_TIMEOUT_AWARE = o[6];
        SET_CARDINALITY = o[7];
        SET_SELECTIVITY = o[8];
        SQLSIGN = o[9];
        SQLSQRT = o[10];
        SQLPOWER = o[11];
        SQLROUND = o[12];
        SQLTIMESTAMPDIFF = o[13];
        CURRENT_TIME = o[14];
        CURRENT_DATE = o[15];
        CURRENT_DATETIME = o[16];
        // Slots 17 and 18 follow the seventeen entries from encrypt through current-dateTime.
        AND = o[17];
        OR = o[18];
        NOT = o[19];
        TRUE = o[20];
        FALSE = o[21];
        BOOLEFFVALUE = o[22];
        // Slots 23 to 40 are three runs of six comparisons each: general-atomic, value, then
        // symbolic general.
        GENERAL_ATOMIC_EQUAL = o[23];
        GENERAL_ATOMIC_NOT_EQUAL = o[24];
        GENERAL_ATOMIC_LESS_THEN = o[25];
        GENERAL_ATOMIC_GREATER_THEN = o[26];
        GENERAL_ATOMIC_LESS_EQUAL = o[27];
        GENERAL_ATOMIC_GREATER_EQUAL = o[28];
        VALUE_EQUAL = o[29];
        VALUE_NOT_EQUAL = o[30];
        VALUE_LESS_THEN = o[31];
        VALUE_GREATER_THEN = o[32];
        VALUE_LESS_EQUAL = o[33];
        VALUE_GREATER_EQUAL = o[34];
        GENERAL_EQUAL = o[35];
        GENERAL_NOT_EQUAL = o[36];
        GENERAL_LESS_THEN = o[37];
        GENERAL_GREATER_THEN = o[38];
        GENERAL_LESS_EQUAL = o[39];
        GENERAL_GREATER_EQUAL = o[40];
        IF_EMPTY = o[41];
        IS_SAME_NODE = o[42];
        IS_NOT_SAME_NODE = o[43];
        NODE_BEFORE = o[44];
        NODE_AFTER = o[45];
        TO = o[46];
        ELEMENT_WITH_ID = o[47];
        ID = o[48];
        IDREF = o[49];
        // Slot 50 is the first entry of operators1. createOperators appends operators0's 50
        // entries first, so position p in operators1 lands at slot 50 + p.
        CONCATENATE = o[50];
        SORT_DOCORDER = o[51];
        INTERSECT = o[52];
        EXCEPT = o[53];
        // Slots 54 to 63 are operators1 positions 4 to 13, the axis steps.
        CHILDREN = o[54];
        ATTRIBUTES = o[55];
        FOLLOW_SIBLING = o[56];
        FOLLOWING = o[57];
        ATTRIBUTES_SINGLE = o[58];
        ANCESTOR = o[59];
        ANCESTOR_OR_SELF = o[60];
        PARENT = o[61];
        PRECEDING = o[62];
        PRECEDING_SIBLING = o[63];
        ROOT = o[64];
        PATH = o[65];
        BASE_URI = o[66];
        LANG = o[67];
        DESCENDANT = o[68];
        DESCENDANT_OR_SELF = o[69];
        SELF = o[70];
        NAMESPACES = o[71];
        DATA = o[72];
        EFF_DATA_OF_NODE = o[73];
        DATA_MAP = o[74];
        // Slot 75 = 50 + 25: operators1 lists 25 entries before fn:count.
        COUNT = o[75];
        COUNT_DISTINCT = o[76];
        MIN = o[77];
        MIN2 = o[78];
        MIN_DISTINCT = o[79];
        MAX = o[80];
        MAX2 = o[81];
        MAX_DISTINCT = o[82];
        AVG = o[83];
        AVG_DISTINCT = o[84];
        SUM = o[85];
        SUM2 = o[86];
        SUM_DISTINCT = o[87];
        NTH = o[88];
        GET_LAST = o[89];
        // Slots 90 to 94 are the five subsequence overloads, positions 40 to 44 of operators1.
        SUBSEQUENCE = o[90];
        SUBSEQUENCE2 = o[91];
        SUBSEQUENCE_INTERNAL2 = o[92];
        SUBSEQUENCE_INTERNAL3 = o[93];
        SUBSEQUENCE_INTERNAL4 = o[94];
        DOC = o[95];
        DOC_UNTYPED = o[96];
        DOC_THIN_NODES = o[97];
        DOC_THIN_NODES_UNTYPED = o[98];
        // Slot 99 = 50 + 49, the last position of operators1.
        COLLECTION0 = o[99];
        COLLECTION = o[100];
        VALIDATE = o[101];
        VALIDATE_LAX = o[102];
        VALIDATE_TYPE = o[103];
        GENERATE_THIN_DOC_NODE_IDS = o[104];
        GENERATE_THICK_DOC_NODE_IDS = o[105];
        GENERATE_THIN_NODE_IDS = o[106];
        GENERATE_THICK_NODE_IDS = o[107];
        // Slot 108 = 100 + 8, after one-argument collection, the three validate forms and the four
        // node-id generators in operators2.
        STRING = o[108];
        STRING_LENGTH = o[109];
        NORMALIZE_SPACE = o[110];
        NAME = o[111];
        LOCAL_NAME = o[112];
        NAMESPACE_URI = o[113];
        RESOLVE_QNAME = o[114];
        NAMESPACE_URI_FOR_PREFIX = o[115];
        IN_SCOPE_PREFIXES = o[116];
        CANONICALIZE_INSCOPE_NAMESPACES = o[117];
        NUMBER = o[118];
        CONTAINS = o[119];
        STARTS_WITH = o[120];
        ENDS_WITH = o[121];
        LOWER_CASE = o[122];
        UPPER_CASE = o[123];
        // Slots 124 to 127 come from operators2 positions 24 to 27, in the order fn, OP_ORA, fn,
        // OP_ORA.
        SUBSTRING2 = o[124];
        SUBSTRING2_INT = o[125];
        SUBSTRING3 = o[126];
        SUBSTRING3_INT = o[127];
        TIMEZONE_FROM_DATETIME = o[128];
        TIMEZONE_FROM_DATE = o[129];
        TIMEZONE_FROM_TIME = o[130];
        YEARS_FROM_DURATION = o[131];
        MONTHS_FROM_DURATION = o[132];
        DAYS_FROM_DURATION = o[133];
        HOURS_FROM_DURATION = o[134];
        MINUTES_FROM_DURATION = o[135];
        SECONDS_FROM_DURATION = o[136];
        YEAR_FROM_DATETIME = o[137];
        MONTH_FROM_DATETIME = o[138];
        DAY_FROM_DATETIME = o[139];
        HOURS_FROM_DATETIME = o[140];
        MINUTES_FROM_DATETIME = o[141];
        SECONDS_FROM_DATETIME = o[142];
        YEAR_FROM_DATE = o[143];
        MONTH_FROM_DATE = o[144];
        DAY_FROM_DATE = o[145];
        HOURS_FROM_TIME = o[146];
        MINUTES_FROM_TIME = o[147];
        SECONDS_FROM_TIME = o[148];
        // Slot 149 is the last of operators2's 50 entries; CEILING at slot 150 opens operators3.
        ABS = o[149];
        CEILING = o[150];
        FLOOR = o[151];
        ROUND = o[152];
        ROUND_2 = o[153];
        ROUND_HALF_TO_EVEN = o[154];
        ROUND_HALF_TO_EVEN_2 = o[155];
        DECIMAL_TRUNCATE_1 = o[156];
        DECIMAL_TRUNCATE_2 = o[157];
        DATE_FROM_DATETIME = o[158];
        TIME_FROM_DATETIME = o[159];
        INDEX_OF2 = o[160];
        INDEX_OF3 = o[161];
        POSITION = o[162];
        LAST = o[163];
        INSERT_BEFORE = o[164];
        REMOVE = o[165];
        // Slot 166 = 150 + 16: sixteen entries, from ceiling to remove, come before the typed
        // comparisons in operators3.
        NUMERIC_EQ = o[166];
        NUMERIC_NEQ = o[167];
        NUMERIC_LESS = o[168];
        NUMERIC_LESS_EQ = o[169];
        NUMERIC_GREATER = o[170];
        NUMERIC_GREATER_EQ = o[171];
        INTEGER_EQ = o[172];
        INTEGER_NEQ = o[173];
        INTEGER_LESS = o[174];
        INTEGER_LESS_EQ = o[175];
        INTEGER_GREATER = o[176];
        INTEGER_GREATER_EQ = o[177];
        FLOAT_EQ = o[178];
        FLOAT_NEQ = o[179];
        FLOAT_LESS = o[180];
        FLOAT_LESS_EQ = o[181];
        FLOAT_GREATER = o[182];
        FLOAT_GREATER_EQ = o[183];
        DECIMAL_EQ = o[184];
        DECIMAL_NEQ = o[185];
        DECIMAL_LESS = o[186];
        DECIMAL_LESS_EQ = o[187];
        DECIMAL_GREATER = o[188];
        DECIMAL_GREATER_EQ = o[189];
        // Slot 190 = 150 + 40. operators3 lists 40 builder chains before its helper calls, so
        // dateFromString is its 41st entry.
        DATE_FROM_STRING = o[190];
        DATE_FROM_STRING_3 = o[191];
        TIME_FROM_STRING = o[192];
        TIME_FROM_STRING_3 = o[193];
        DATETIME_FROM_STRING = o[194];
        DATETIME_FROM_STRING_3 = o[195];
        DATE_TO_STRING = o[196];
        DATE_TO_STRING_3 = o[197];
        TIME_TO_STRING = o[198];
        TIME_TO_STRING_3 = o[199];
        // Slots 200 and 201 are the first two entries of operators4, from the dateTimeToString
        // helpers.
        DATETIME_TO_STRING = o[200];
        DATETIME_TO_STRING_3 = o[201];
        // The jump from 201 to 209 skips trim (202), trim-left (203), trim-right (204), the two
        // pad-left forms (205, 206) and the two pad-right forms (207, 208). These are built and
        // published but bound to no field.
        SQLTIME_FROM_STRING = o[209];
        SQLDATE_FROM_STRING = o[210];
        SQLDATETIME_FROM_STRING = o[211];
        SQLDAYTIMEDURATION_FROM_STRING = o[212];
        SQLYEARMONTHDURATION_FROM_STRING = o[213];
        SQLDURATION_FROM_STRING = o[214];
        // Slot 215 = 200 + 15: nine helper entries and six sql parsers come first in operators4.
        DOUBLE_EQ = o[215];
        DOUBLE_NEQ = o[216];
        DOUBLE_LESS = o[217];
        DOUBLE_LESS_EQ = o[218];
        DOUBLE_GREATER = o[219];
        DOUBLE_GREATER_EQ = o[220];
        STRING_EQ = o[221];
        STRING_NEQ = o[222];
        STRING_LESS = o[223];
        STRING_LESS_EQ = o[224];
        STRING_GREATER = o[225];
        STRING_GREATER_EQ = o[226];
        URI_EQ = o[227];
        URI_NEQ = o[228];
        URI_LESS = o[229];
        URI_LESS_EQ = o[230];
        URI_GREATER = o[231];
        URI_GREATER_EQ = o[232];
        QNAME_EQ = o[233];
        QNAME_NEQ = o[234];
        BOOLEAN_EQ = o[235];
        BOOLEAN_NEQ = o[236];
        DATETIME_EQ = o[237];
        DATETIME_NEQ = o[238];
        DATETIME_LESS = o[239];
        DATETIME_LESS_EQ = o[240];
        DATETIME_GREATER = o[241];
        DATETIME_GREATER_EQ = o[242];
        DATE_EQ = o[243];
        DATE_NEQ = o[244];
        DATE_LESS = o[245];
        DATE_LESS_EQ = o[246];
        DATE_GREATER = o[247];
        DATE_GREATER_EQ = o[248];
        // Slot 249 closes operators4; the remaining time comparisons start operators5 at slot 250.
        TIME_EQ = o[249];
        TIME_NEQ = o[250];
        TIME_LESS = o[251];
        TIME_LESS_EQ = o[252];
        TIME_GREATER = o[253];
        TIME_GREATER_EQ = o[254];
        // Slot 255 = 250 + 5, after the five time comparisons left over from operators4.
        DURATION_EQ = o[255];
        YMDURATION_EQ = o[256];
        YMDURATION_NEQ = o[257];
        YMDURATION_LESS = o[258];
        YMDURATION_LESS_EQ = o[259];
        YMDURATION_GREATER = o[260];
        YMDURATION_GREATER_EQ = o[261];
        DTDURATION_EQ = o[262];
        DTDURATION_NEQ = o[263];
        DTDURATION_LESS = o[264];
        DTDURATION_LESS_EQ = o[265];
        DTDURATION_GREATER = o[266];
        DTDURATION_GREATER_EQ = o[267];
        GDAY_EQ = o[268];
        GDAY_NEQ = o[269];
        GMONTH_EQ = o[270];
        GMONTH_NEQ = o[271];
        GMONTHDAY_EQ = o[272];
        GMONTHDAY_NEQ = o[273];
        GYEAR_EQ = o[274];
        GYEAR_NEQ = o[275];
        GYEARMONTH_EQ = o[276];
        GYEARMONTH_NEQ = o[277];
        BASE64BINARY_EQ = o[278];
        BASE64BINARY_NEQ = o[279];
        BASE64BINARY_LESS = o[280];
        BASE64BINARY_GREATER = o[281];
        BASE64BINARY_LESS_EQUAL = o[282];
        BASE64BINARY_GREATER_EQUAL = o[283];
        HEXBINARY_EQ = o[284];
        HEXBINARY_NEQ = o[285];
        HEXBINARY_LESS = o[286];
        HEXBINARY_GREATER = o[287];
        // Slot 288 = 250 + 38: operators5 lists 38 comparison entries before get-field-value.
        GET_FIELD_VALUE = o[288];
        CONSTRUCT_TUPLE = o[289];
        CONCAT_TUPLES = o[290];
        MAP_OR_ARRAY_CONTENT = o[291];
        DEEP_EQUAL_2 = o[292];
        // Slot 293, the three-argument deep-equal with collation, is skipped.
        ARRAY_GET = o[294];
        MAP_GET = o[295];
        SQUISH_EMPTY_ELEMENT = o[296];
        INFLATE_REC = o[297];
        RENAME = o[298];
        // Slot 299 ends operators5; slot 300, fn:empty, is skipped.
        EXISTS = o[299];
        // Slots 301 and 302 are concat and two-argument string-join. Slot 303, the one-argument
        // string-join, is skipped before UNION at 304.
        STRING_CONCAT = o[301];
        STRING_JOIN = o[302];
        UNION = o[304];
        DISTINCT_UNSORTED = o[305];
        DISTINCT_SORTED = o[306];
        COALESCE_EQUAL = o[307];
        FAILOVER_RETRY2 = o[308];
        FAILOVER_RETRY3 = o[309];
        // Slot 310 = 300 + 10, after empty, concat, both string-join forms, union, the two
        // distinct entries, coalesce-equal and the two failover-retry forms.
        GENERIC_ADD = o[310];
        GENERIC_MINUS = o[311];
        GENERIC_MULTIPLY = o[312];
        GENERIC_DIVIDE = o[313];
        GENERIC_IDIVIDE = o[314];
        GENERIC_MOD = o[315];
        GENERIC_UNARY_PLUS = o[316];
        GENERIC_UNARY_MINUS = o[317];
        // The last bound slot. Slots 319 to 485 are built and published like the rest but kept in
        // no field.
        INTEGER_ADD = o[318];
        // Built after the four doc fields are assigned. Java rejects reading a blank static final
        // by simple name before its assignment in this block, so this statement cannot be moved
        // above those assignments.
        DOC_THIN_NODES_MAP = Collections.unmodifiableList(Arrays.asList(
            new Pair<Operator,Operator>(DOC, DOC_THIN_NODES),
            new Pair<Operator,Operator>(DOC_UNTYPED, DOC_THIN_NODES_UNTYPED)));
    }

    /**
     * Builds and publishes all built-in operators, in the order in which the static
     * initializer reads them.
     */
    private static Operator[] createOperators(final BaseOperator.Builder b) throws XQueryException {
        // 475 is only the starting capacity. The ten arrays supply 486 operators, so the ArrayList
        // grows once while they are added.
        final List<Operator> all = new ArrayList<Operator>(475);
        // The call order here fixes each entry's slot: operators0 fills 0 to 49, operators1 50 to
        // 99, and so on in steps of 50, with operators9 filling 450 to 485. Each operatorsN call
        // publishes its entries while building its array, so publication follows the same order.
        all.addAll(Arrays.asList(operators0(b)));
        all.addAll(Arrays.asList(operators1(b)));
        all.addAll(Arrays.asList(operators2(b)));
        all.addAll(Arrays.asList(operators3(b)));
        all.addAll(Arrays.asList(operators4(b)));
        all.addAll(Arrays.asList(operators5(b)));
        all.addAll(Arrays.asList(operators6(b)));
        all.addAll(Arrays.asList(operators7(b)));
        all.addAll(Arrays.asList(operators8(b)));
        all.addAll(Arrays.asList(operators9(b)));
        // toArray with an array of exactly the right size fills that array and returns it; the
        // result becomes o in the static initializer.
        return all.toArray(new Operator[all.size()]);
    }

    /**
     * Builds slots 0 to 49: pass-through markers, the ORA_FN sql numeric and timestamp helpers,
     * current date and time, logic, the general-atomic, value and symbolic general comparisons,
     * if-empty, node comparisons, the range operator and the id functions.
     */
    private static Operator[] operators0(final BaseOperator.Builder b) throws XQueryException {
        // Array initializer elements are evaluated left to right, so these chains run and publish
        // in listed order on the shared builder. Every chain starts with name and ends with
        // publish, with b.param results built inline as arguments. Reordering entries reorders
        // slots and breaks the field bindings.
        return new Operator[] {
            b.name(Namespace.OP_ORA, "encrypt").params(b.param("value", XQueryType.STRING_QUES)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.core.Encrypt").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "fence").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.core.Identity").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "debug-notifier").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.core.Identity").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "debug-probe").params(b.param("arg", XQueryType.ITEM_STAR), b.param("id", XQueryType.STRING_QUES)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.core.Identity").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "debug-probe").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.core.Identity").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "protocol-checker").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.core.Identity").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "endless-timeout-aware").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.core.Identity").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "set-cardinality").params(b.param("arg", XQueryType.ITEM_STAR), b.param("cardinality", XQueryType.INTEGER)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.core.Identity").typeCheckedBy(PolymorphicFunctions.Self.INSTANCE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "set-selectivity").params(b.param("arg", XQueryType.ITEM_STAR), b.param("selectivity", XQueryType.DOUBLE)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.core.Identity").typeCheckedBy(PolymorphicFunctions.Self.INSTANCE).publish(MODULE_OP_ORA),
            b.name(Namespace.ORA_FN, "sqlsign").params(b.param("arg", XQueryType.NUMERIC_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.SqlSign").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_ORA_FN),
            b.name(Namespace.ORA_FN, "sqlsqrt").params(b.param("arg", XQueryType.NUMERIC_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.SqlSqrt").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_ORA_FN),
            b.name(Namespace.ORA_FN, "sqlpower").params(b.param("base", XQueryType.NUMERIC_QUES), b.param("exponent", XQueryType.NUMERIC_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.SqlPower").identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_ORA_FN),
            b.name(Namespace.ORA_FN, "sqlround").params(b.param("arg", XQueryType.NUMERIC_QUES), b.param("precision", XQueryType.INTEGER_QUES)).returnType(XQueryType.NUMERIC_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.SqlRound").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_ORA_FN),
            b.name(Namespace.ORA_FN, "sqltimestampdiff").params(b.param("unit", XQueryType.STRING), b.param("start", XQueryType.DATETIME_QUES), b.param("end", XQueryType.DATETIME_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.SqlTimestampDiff").publish(MODULE_ORA_FN),
            b.name(Namespace.FN, "current-time").params().returnType(XQueryType.TIME).implementedBy("oracle.xml.xquery.runtime.datetime.CurrentTime").publish(MODULE_FN),
            b.name(Namespace.FN, "current-date").params().returnType(XQueryType.DATE).implementedBy("oracle.xml.xquery.runtime.datetime.CurrentDate").publish(MODULE_FN),
            b.name(Namespace.FN, "current-dateTime").params().returnType(XQueryType.DATETIME).implementedBy("oracle.xml.xquery.runtime.datetime.CurrentDateTime").publish(MODULE_FN),
            b.name(Namespace.OP, "and").params(b.param("arg1", XQueryType.ITEM_STAR), b.param("arg2", XQueryType.ITEM_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.core.And").publish(MODULE_OP),
            b.name(Namespace.OP, "or").params(b.param("arg1", XQueryType.ITEM_STAR), b.param("arg2", XQueryType.ITEM_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.core.Or").publish(MODULE_OP),
            b.name(Namespace.FN, "not").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.core.Not").publish(MODULE_FN),
            b.name(Namespace.FN, "true").params().returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.core.True").publish(MODULE_FN),
            b.name(Namespace.FN, "false").params().returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.core.False").publish(MODULE_FN),
            b.name(Namespace.FN, "boolean").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.core.BooleanValue").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "general-atomic-eq").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralEqual").genericOperator(BaseOperator.OperationKind.EQ).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "general-atomic-ne").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralNotEqual").genericOperator(BaseOperator.OperationKind.NE).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "general-atomic-lt").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralLess").genericOperator(BaseOperator.OperationKind.LT).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "general-atomic-gt").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralGreater").genericOperator(BaseOperator.OperationKind.GT).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "general-atomic-le").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralLessEqual").genericOperator(BaseOperator.OperationKind.LE).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "general-atomic-ge").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralGreaterEqual").genericOperator(BaseOperator.OperationKind.GE).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP, "eq").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.ValueEqual").genericOperator(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.ValueComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "ne").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.ValueNotEqual").genericOperator(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.ValueComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "lt").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.ValueLess").genericOperator(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.ValueComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "gt").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.ValueGreater").genericOperator(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.ValueComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "le").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.ValueLessEqual").genericOperator(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.ValueComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "ge").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.ValueGreaterEqual").genericOperator(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.ValueComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "=").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralEqual").genericOperator(BaseOperator.OperationKind.EQ).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "!=").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralNotEqual").genericOperator(BaseOperator.OperationKind.NE).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "<").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralLess").genericOperator(BaseOperator.OperationKind.LT).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, ">").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralGreater").genericOperator(BaseOperator.OperationKind.GT).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "<=").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralLessEqual").genericOperator(BaseOperator.OperationKind.LE).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, ">=").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.compare.GeneralGreaterEqual").genericOperator(BaseOperator.OperationKind.GE).typeCheckedBy(PolymorphicFunctions.GeneralComparison.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP_ORA, "if-empty").params(b.param("arg", XQueryType.ITEM_STAR), b.param("default", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.IfEmpty").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$IfEmpty").publish(MODULE_OP_ORA),
            b.name(Namespace.OP, "is-same-node").params(b.param("arg1", XQueryType.NODE_QUES), b.param("arg2", XQueryType.NODE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.IsSameNode").identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP_ORA, "is-not-same-node").params(b.param("arg1", XQueryType.NODE_QUES), b.param("arg2", XQueryType.NODE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.IsNotSameNode").identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP_ORA),
            b.name(Namespace.OP, "node-before").params(b.param("arg1", XQueryType.NODE_QUES), b.param("arg2", XQueryType.NODE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.NodeBefore").identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "node-after").params(b.param("arg1", XQueryType.NODE_QUES), b.param("arg2", XQueryType.NODE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.NodeAfter").identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "to").params(b.param("firstval", XQueryType.INTEGER_QUES), b.param("lastval", XQueryType.INTEGER_QUES)).returnType(XQueryType.INTEGER_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.To").publish(MODULE_OP),
            b.name(Namespace.FN, "element-with-id").params(b.param("arg", XQueryType.STRING_STAR), b.param("node", XQueryType.NODE)).returnType(XQueryType.ANYELEMENT_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.ElementWithId").publish(MODULE_FN),
            b.name(Namespace.FN, "id").params(b.param("arg", XQueryType.STRING_STAR), b.param("node", XQueryType.NODE)).returnType(XQueryType.ANYELEMENT_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.Id").publish(MODULE_FN),
            b.name(Namespace.FN, "idref").params(b.param("arg", XQueryType.STRING_STAR), b.param("node", XQueryType.NODE)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.IdRef").publish(MODULE_FN)
        };
    }

    /**
     * Builds slots 50 to 99: sequence set operations, axis steps, node accessors, the data family,
     * aggregates, positional access, the subsequence overloads, the doc variants and zero-argument
     * collection.
     */
    private static Operator[] operators1(final BaseOperator.Builder b) throws XQueryException {
        // Several entries name nested runtime classes with a dollar sign, as in Doc$DocUntyped,
        // which is the binary-name form Java uses for member classes. implementedBy and the string
        // form of typeCheckedBy take plain strings, so the compiler does not check these names.
        return new Operator[] {
            b.name(Namespace.OP, "concatenate").params(b.param("seq1", XQueryType.ITEM_STAR), b.param("seq2", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.UnionAll").variableArity(0, Integer.MAX_VALUE).typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$UnionAll").categoryCheckedBy(oracle.xml.xquery.operators.PolymorphicCategoryFunctions.Concatenate.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP_ORA, "sort-docorder").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.SortDocOrder").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$DocOrderSort").publish(MODULE_OP_ORA),
            b.name(Namespace.OP, "intersect").params(b.param("seq1", XQueryType.NODE_STAR), b.param("seq2", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Intersect").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$IntersectAll").publish(MODULE_OP),
            b.name(Namespace.OP, "except").params(b.param("seq1", XQueryType.NODE_STAR), b.param("seq2", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Except").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$ExceptAll").publish(MODULE_OP),
            b.name(Namespace.OP_ORA, "children").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.Children").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Children").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "attributes").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.Attributes").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Attributes").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "following-sibling").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.FollowingSibling").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "following").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.Following").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "attributes-single").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.AttributesSingle").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Attributes").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "ancestor").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.Ancestor").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Ancestor").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "ancestor-or-self").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.AncestorOrSelf").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Ancestor").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "parent").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.Parent").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Parent").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "preceding").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.Preceding").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "preceding-sibling").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.PrecedingSibling").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "root").params(b.param("arg", XQueryType.NODE_QUES)).returnType(XQueryType.NODE_QUES).implementedBy("oracle.xml.xquery.runtime.navigation.Root").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "path").params(b.param("arg", XQueryType.NODE_QUES)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.navigation.Path").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "base-uri").params(b.param("arg", XQueryType.NODE_QUES)).returnType(XQueryType.ANYURI_QUES).implementedBy("oracle.xml.xquery.runtime.navigation.BaseURI").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "lang").params(b.param("testlang", XQueryType.STRING_QUES), b.param("node", XQueryType.NODE)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.navigation.Lang").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "descendant").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.StreamDescendant").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Descendant").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "descendant-or-self").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.StreamDescendantOrSelf").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$DescendantOrSelf").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "self").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.core.Identity").typeCheckedBy(PolymorphicFunctions.Self.INSTANCE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "namespaces").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.navigation.Namespaces").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "data").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ANYATOMICTYPE_STAR).implementedBy("oracle.xml.xquery.runtime.node.Data").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Data").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "eff-data-of-node").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ANYATOMICTYPE_STAR).implementedBy("oracle.xml.xquery.runtime.node.Data").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Data").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "data-map").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ANYATOMICTYPE_STAR).implementedBy("oracle.xml.xquery.runtime.node.Data").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Data").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "count").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.INTEGER).implementedBy("oracle.xml.xquery.runtime.sequences.Count").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "count-distinct").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.INTEGER).implementedBy("oracle.xml.xquery.runtime.sequences.CountDistinct").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "min").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Min").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$MinMax").publish(MODULE_FN),
            b.name(Namespace.FN, "min").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR), b.param("collation", XQueryType.STRING)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Min").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$MinMax").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "min-distinct").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Min").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$MinMax").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "max").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Max").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$MinMax").publish(MODULE_FN),
            b.name(Namespace.FN, "max").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR), b.param("collation", XQueryType.STRING)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Max").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$MinMax").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "max-distinct").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Max").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$MinMax").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "avg").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Avg").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Avg").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "avg-distinct").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.AvgDistinct").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Avg").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "sum").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.ANYATOMICTYPE).implementedBy("oracle.xml.xquery.runtime.sequences.Sum").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Sum").publish(MODULE_FN),
            b.name(Namespace.FN, "sum").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR), b.param("zero", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Sum").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Sum").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "sum-distinct").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.ANYATOMICTYPE).implementedBy("oracle.xml.xquery.runtime.sequences.SumDistinct").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Sum").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "nth").params(b.param("seq", XQueryType.ITEM_STAR), b.param("position", XQueryType.INTEGER)).returnType(XQueryType.ITEM_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Nth").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Nth").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "get-last").params(b.param("seq", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.GetLast").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "subsequence").params(b.param("sourceSeq", XQueryType.ITEM_STAR), b.param("startingLoc", XQueryType.DOUBLE)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Subsequence").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Subsequence").publish(MODULE_FN),
            b.name(Namespace.FN, "subsequence").params(b.param("sourceSeq", XQueryType.ITEM_STAR), b.param("startingLoc", XQueryType.DOUBLE), b.param("length", XQueryType.DOUBLE)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Subsequence").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Subsequence").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "subsequence").params(b.param("sourceSeq", XQueryType.ITEM_STAR), b.param("startingLoc", XQueryType.INTEGER)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Subsequence").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Subsequence").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "subsequence").params(b.param("sourceSeq", XQueryType.ITEM_STAR), b.param("startingLoc", XQueryType.INTEGER), b.param("length", XQueryType.INTEGER)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Subsequence").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Subsequence").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "subsequence").params(b.param("sourceSeq", XQueryType.ITEM_STAR), b.param("startingLoc", XQueryType.INTEGER), b.param("length", XQueryType.INTEGER), b.param("last", XQueryType.INTEGER)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Subsequence").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Subsequence").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "doc").params(b.param("uri", XQueryType.STRING_QUES)).returnType(XQueryType.DOCUMENT_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Doc").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "doc-untyped").params(b.param("uri", XQueryType.STRING_QUES)).returnType(XQueryType.UNTYPEDDOCUMENT_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Doc$DocUntyped").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "doc-thin-nodes").params(b.param("uri", XQueryType.STRING_QUES)).returnType(XQueryType.DOCUMENT_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Doc$DocThinNodes").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "doc-thin-nodes-untyped").params(b.param("uri", XQueryType.STRING_QUES)).returnType(XQueryType.UNTYPEDDOCUMENT_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Doc$DocThinNodesUntyped").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "collection").params().returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Collection").publish(MODULE_FN)
        };
    }

    /**
     * Builds slots 100 to 149: one-argument collection, validation, node-id generation, string and
     * QName accessors, the substring overloads, timezone and part extractors, and abs.
     */
    private static Operator[] operators2(final BaseOperator.Builder b) throws XQueryException {
        // Every part extractor in this block lists INTLIST_ONE, as does resolve-QName. The string
        // functions such as string-length, contains and upper-case list none and declare
        // exactly-one results.
        return new Operator[] {
            b.name(Namespace.FN, "collection").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Collection").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "validate").params(b.param("arg", XQueryType.NODE)).returnType(XQueryType.NODE).implementedBy("oracle.xml.xquery.runtime.typing.Validate").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Validate").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "validate-lax").params(b.param("arg", XQueryType.NODE)).returnType(XQueryType.NODE).implementedBy("oracle.xml.xquery.runtime.typing.Validate").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$ValidateLax").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "validate-type").params(b.param("arg", XQueryType.NODE), b.param("type", XQueryType.QNAME)).returnType(XQueryType.NODE).implementedBy("oracle.xml.xquery.runtime.typing.Validate").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$ValidateType").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "generate-thin-doc-node-ids").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.nodeids.GenerateThinDocNodeIds").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "generate-thick-doc-node-ids").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.nodeids.GenerateThickDocNodeIds").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "generate-thin-node-ids").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.nodeids.GenerateThinNodeIds").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "generate-thick-node-ids").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.nodeids.GenerateThickNodeIds").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "string").params(b.param("arg", XQueryType.ITEM_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.StringValue").publish(MODULE_FN),
            b.name(Namespace.FN, "string-length").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.INTEGER).implementedBy("oracle.xml.xquery.runtime.strings.StringLength").publish(MODULE_FN),
            b.name(Namespace.FN, "normalize-space").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.NormalizeSpace").publish(MODULE_FN),
            b.name(Namespace.FN, "name").params(b.param("arg", XQueryType.NODE_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.qname.Name").publish(MODULE_FN),
            b.name(Namespace.FN, "local-name").params(b.param("arg", XQueryType.NODE_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.qname.LocalName").publish(MODULE_FN),
            b.name(Namespace.FN, "namespace-uri").params(b.param("arg", XQueryType.NODE_QUES)).returnType(XQueryType.ANYURI).implementedBy("oracle.xml.xquery.runtime.qname.NamespaceURI").publish(MODULE_FN),
            b.name(Namespace.FN, "resolve-QName").params(b.param("qname", XQueryType.STRING_QUES), b.param("element", XQueryType.ANYELEMENT)).returnType(XQueryType.QNAME_QUES).implementedBy("oracle.xml.xquery.runtime.qname.ResolveQName").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "namespace-uri-for-prefix").params(b.param("prefix", XQueryType.STRING_QUES), b.param("element", XQueryType.ANYELEMENT)).returnType(XQueryType.ANYURI_QUES).implementedBy("oracle.xml.xquery.runtime.qname.NamespaceURIForPrefix").publish(MODULE_FN),
            b.name(Namespace.FN, "in-scope-prefixes").params(b.param("element", XQueryType.ANYELEMENT)).returnType(XQueryType.STRING_STAR).implementedBy("oracle.xml.xquery.runtime.qname.InScopePrefixes").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "canonicalize-inscope-namespaces").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.qname.CanonicalizeInScopeNamespaces").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "number").params(b.param("arg", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.DOUBLE).implementedBy("oracle.xml.xquery.runtime.numeric.Number").publish(MODULE_FN),
            b.name(Namespace.FN, "contains").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.strings.Contains").publish(MODULE_FN),
            b.name(Namespace.FN, "starts-with").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.strings.StartsWith").publish(MODULE_FN),
            b.name(Namespace.FN, "ends-with").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.strings.EndsWith").publish(MODULE_FN),
            b.name(Namespace.FN, "lower-case").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.LowerCase").publish(MODULE_FN),
            b.name(Namespace.FN, "upper-case").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.UpperCase").publish(MODULE_FN),
            b.name(Namespace.FN, "substring").params(b.param("sourceString", XQueryType.STRING_QUES), b.param("start", XQueryType.DOUBLE)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.Substring").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "substring").params(b.param("sourceString", XQueryType.STRING_QUES), b.param("start", XQueryType.INTEGER)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.Substring").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "substring").params(b.param("sourceString", XQueryType.STRING_QUES), b.param("start", XQueryType.DOUBLE), b.param("length", XQueryType.DOUBLE)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.Substring").publish(MODULE_FN),
            b.name(Namespace.OP_ORA, "substring").params(b.param("sourceString", XQueryType.STRING_QUES), b.param("start", XQueryType.INTEGER), b.param("length", XQueryType.INTEGER)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.Substring").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "timezone-from-dateTime").params(b.param("arg", XQueryType.DATETIME_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetTimezoneFromDateTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "timezone-from-date").params(b.param("arg", XQueryType.DATE_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetTimezoneFromDate").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "timezone-from-time").params(b.param("arg", XQueryType.TIME_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetTimezoneFromTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "years-from-duration").params(b.param("arg", XQueryType.DURATION_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetYearsFromDuration").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "months-from-duration").params(b.param("arg", XQueryType.DURATION_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetMonthsFromDuration").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "days-from-duration").params(b.param("arg", XQueryType.DURATION_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetDaysFromDuration").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "hours-from-duration").params(b.param("arg", XQueryType.DURATION_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetHoursFromDuration").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "minutes-from-duration").params(b.param("arg", XQueryType.DURATION_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetMinutesFromDuration").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "seconds-from-duration").params(b.param("arg", XQueryType.DURATION_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetSecondsFromDuration").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "year-from-dateTime").params(b.param("arg", XQueryType.DATETIME_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetYearFromDateTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "month-from-dateTime").params(b.param("arg", XQueryType.DATETIME_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetMonthFromDateTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "day-from-dateTime").params(b.param("arg", XQueryType.DATETIME_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetDayFromDateTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "hours-from-dateTime").params(b.param("arg", XQueryType.DATETIME_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetHoursFromDateTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "minutes-from-dateTime").params(b.param("arg", XQueryType.DATETIME_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetMinutesFromDateTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "seconds-from-dateTime").params(b.param("arg", XQueryType.DATETIME_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetSecondsFromDateTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "year-from-date").params(b.param("arg", XQueryType.DATE_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetYearFromDate").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "month-from-date").params(b.param("arg", XQueryType.DATE_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetMonthFromDate").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "day-from-date").params(b.param("arg", XQueryType.DATE_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetDayFromDate").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "hours-from-time").params(b.param("arg", XQueryType.TIME_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetHoursFromTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "minutes-from-time").params(b.param("arg", XQueryType.TIME_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetMinutesFromTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "seconds-from-time").params(b.param("arg", XQueryType.TIME_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.GetSecondsFromTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "abs").params(b.param("arg", XQueryType.NUMERIC_QUES)).returnType(XQueryType.NUMERIC_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.Abs").identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_FN)
        };
    }

    /**
     * Builds slots 150 to 199: rounding and truncation, splitting a dateTime into date and time,
     * index-of, position and last, insert-before and remove, the typed numeric comparisons, and
     * ten FN_BEA conversion entries made by helpers.
     */
    private static Operator[] operators3(final BaseOperator.Builder b) throws XQueryException {
        // The helpers receive Namespace.FN_BEA and MODULE_FN_BEA as arguments rather than fixing
        // them inside, so this call site decides the namespace and module each helper uses.
        return new Operator[] {
            b.name(Namespace.FN, "ceiling").params(b.param("arg", XQueryType.NUMERIC_QUES)).returnType(XQueryType.NUMERIC_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.Ceiling").identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_FN),
            b.name(Namespace.FN, "floor").params(b.param("arg", XQueryType.NUMERIC_QUES)).returnType(XQueryType.NUMERIC_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.Floor").identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_FN),
            b.name(Namespace.FN, "round").params(b.param("arg", XQueryType.NUMERIC_QUES)).returnType(XQueryType.NUMERIC_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.Round").identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_FN),
            b.name(Namespace.FN, "round").params(b.param("arg", XQueryType.NUMERIC_QUES), b.param("precision", XQueryType.INTEGER)).returnType(XQueryType.NUMERIC_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.Round").identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_FN),
            b.name(Namespace.FN, "round-half-to-even").params(b.param("arg", XQueryType.NUMERIC_QUES)).returnType(XQueryType.NUMERIC_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.RoundHalfToEven").identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_FN),
            b.name(Namespace.FN, "round-half-to-even").params(b.param("arg", XQueryType.NUMERIC_QUES), b.param("precision", XQueryType.INTEGER)).returnType(XQueryType.NUMERIC_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.RoundHalfToEven").identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_FN),
            b.name(Namespace.ORA_FN, "truncate").params(b.param("arg", XQueryType.NUMERIC_QUES)).returnType(XQueryType.NUMERIC_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.Truncate").identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_ORA_FN),
            b.name(Namespace.ORA_FN, "truncate").params(b.param("arg", XQueryType.NUMERIC_QUES), b.param("precision", XQueryType.INTEGER)).returnType(XQueryType.NUMERIC_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.Truncate").identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_ORA_FN),
            b.name(Namespace.OP_ORA, "date-from-dateTime").params(b.param("arg", XQueryType.DATETIME_QUES)).returnType(XQueryType.DATE_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.DateFromDateTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "time-from-dateTime").params(b.param("arg", XQueryType.DATETIME_QUES)).returnType(XQueryType.TIME_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.TimeFromDateTime").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "index-of").params(b.param("seq", XQueryType.ANYATOMICTYPE_STAR), b.param("search", XQueryType.ANYATOMICTYPE)).returnType(XQueryType.INTEGER_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.IndexOf").publish(MODULE_FN),
            b.name(Namespace.FN, "index-of").params(b.param("seq", XQueryType.ANYATOMICTYPE_STAR), b.param("search", XQueryType.ANYATOMICTYPE), b.param("collation", XQueryType.STRING)).returnType(XQueryType.INTEGER_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.IndexOf").publish(MODULE_FN),
            b.name(Namespace.FN, "position").params().returnType(XQueryType.INTEGER).implementedBy("oracle.xml.xquery.runtime.sequences.Position").publish(MODULE_FN),
            b.name(Namespace.FN, "last").params().returnType(XQueryType.INTEGER).implementedBy("oracle.xml.xquery.runtime.sequences.Last").publish(MODULE_FN),
            b.name(Namespace.FN, "insert-before").params(b.param("target", XQueryType.ITEM_STAR), b.param("position", XQueryType.INTEGER), b.param("inserts", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.InsertBefore").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$InsertBefore").publish(MODULE_FN),
            b.name(Namespace.FN, "remove").params(b.param("target", XQueryType.ITEM_STAR), b.param("position", XQueryType.INTEGER)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Remove").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Remove").publish(MODULE_FN),
            b.name(Namespace.OP, "numeric-equal").params(b.param("arg1", XQueryType.NUMERIC_QUES), b.param("arg2", XQueryType.NUMERIC_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.NumericEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "numeric-not-equal").params(b.param("arg1", XQueryType.NUMERIC_QUES), b.param("arg2", XQueryType.NUMERIC_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.NumericNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "numeric-less-than").params(b.param("arg1", XQueryType.NUMERIC_QUES), b.param("arg2", XQueryType.NUMERIC_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.NumericLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "numeric-less-equal").params(b.param("arg1", XQueryType.NUMERIC_QUES), b.param("arg2", XQueryType.NUMERIC_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.NumericLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "numeric-greater-than").params(b.param("arg1", XQueryType.NUMERIC_QUES), b.param("arg2", XQueryType.NUMERIC_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.NumericGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "numeric-greater-equal").params(b.param("arg1", XQueryType.NUMERIC_QUES), b.param("arg2", XQueryType.NUMERIC_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.NumericGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-equal").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.IntegerEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-not-equal").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.IntegerNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-less-than").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.IntegerLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-less-equal").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.IntegerLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-greater-than").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.IntegerGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-greater-equal").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.IntegerGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-equal").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.FloatEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-not-equal").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.FloatNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-less-than").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.FloatLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-less-equal").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.FloatLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-greater-than").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.FloatGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-greater-equal").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.FloatGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-equal").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DecimalEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-not-equal").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DecimalNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-less-than").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DecimalLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-less-equal").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DecimalLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-greater-than").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DecimalGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-greater-equal").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DecimalGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            dateFromString(b, Namespace.FN_BEA, MODULE_FN_BEA),
            dateFromString3(b, Namespace.FN_BEA, MODULE_FN_BEA),
            timeFromString(b, Namespace.FN_BEA, MODULE_FN_BEA),
            timeFromString3(b, Namespace.FN_BEA, MODULE_FN_BEA),
            dateTimeFromString(b, Namespace.FN_BEA, MODULE_FN_BEA),
            dateTimeFromString3(b, Namespace.FN_BEA, MODULE_FN_BEA),
            dateToString(b, Namespace.FN_BEA, MODULE_FN_BEA),
            dateToString3(b, Namespace.FN_BEA, MODULE_FN_BEA),
            timeToString(b, Namespace.FN_BEA, MODULE_FN_BEA),
            timeToString3(b, Namespace.FN_BEA, MODULE_FN_BEA)
        };
    }

    /**
     * Builds slots 200 to 249: the remaining FN_BEA helper entries (dateTime-to-string, trim and
     * pad), the ORA_FN sql parsers, and typed comparisons for double, string, anyURI, QName,
     * boolean, dateTime and date, plus the first time comparison.
     */
    private static Operator[] operators4(final BaseOperator.Builder b) throws XQueryException {
        // The helper calls here set the slots in the order trim, trimLeft, trimRight, padLeft2,
        // padLeft3, padRight2, padRight3. That differs from the order in which the helpers are
        // declared below.
        return new Operator[] {
            dateTimeToString(b, Namespace.FN_BEA, MODULE_FN_BEA),
            dateTimeToString3(b, Namespace.FN_BEA, MODULE_FN_BEA),
            trim(b, Namespace.FN_BEA, MODULE_FN_BEA),
            trimLeft(b, Namespace.FN_BEA, MODULE_FN_BEA),
            trimRight(b, Namespace.FN_BEA, MODULE_FN_BEA),
            padLeft2(b, Namespace.FN_BEA, MODULE_FN_BEA),
            padLeft3(b, Namespace.FN_BEA, MODULE_FN_BEA),
            padRight2(b, Namespace.FN_BEA, MODULE_FN_BEA),
            padRight3(b, Namespace.FN_BEA, MODULE_FN_BEA),
            b.name(Namespace.ORA_FN, "sqltime-from-string").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.TIME_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.ext.SqlTimeFromString").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_ORA_FN),
            b.name(Namespace.ORA_FN, "sqldate-from-string").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.DATE_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.ext.SqlDateFromString").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_ORA_FN),
            b.name(Namespace.ORA_FN, "sqldatetime-from-string").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.DATETIME_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.ext.SqlDateTimeFromString").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_ORA_FN),
            b.name(Namespace.ORA_FN, "sqldaytimeduration-from-string").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.ext.SqlDayTimeDurationFromString").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_ORA_FN),
            b.name(Namespace.ORA_FN, "sqlyearmonthduration-from-string").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.YEARMONTHDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.ext.SqlYearMonthDurationFromString").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_ORA_FN),
            b.name(Namespace.ORA_FN, "sqlduration-from-string").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.DURATION_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.ext.SqlDurationFromString").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_ORA_FN),
            b.name(Namespace.OP, "double-equal").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DoubleEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-not-equal").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DoubleNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-less-than").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DoubleLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-less-equal").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DoubleLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-greater-than").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DoubleGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-greater-equal").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.compare.DoubleGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "string-equal").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.StringEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "string-not-equal").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.StringNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "string-less-than").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.StringLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "string-less-equal").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.StringLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "string-greater-than").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.StringGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "string-greater-equal").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.StringGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "anyURI-equal").params(b.param("arg1", XQueryType.ANYURI_QUES), b.param("arg2", XQueryType.ANYURI_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.AnyURIEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "anyURI-not-equal").params(b.param("arg1", XQueryType.ANYURI_QUES), b.param("arg2", XQueryType.ANYURI_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.AnyURINotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "anyURI-less-than").params(b.param("arg1", XQueryType.ANYURI_QUES), b.param("arg2", XQueryType.ANYURI_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.AnyURILess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "anyURI-less-equal").params(b.param("arg1", XQueryType.ANYURI_QUES), b.param("arg2", XQueryType.ANYURI_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.AnyURILessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "anyURI-greater-than").params(b.param("arg1", XQueryType.ANYURI_QUES), b.param("arg2", XQueryType.ANYURI_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.AnyURIGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "anyURI-greater-equal").params(b.param("arg1", XQueryType.ANYURI_QUES), b.param("arg2", XQueryType.ANYURI_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.compare.AnyURIGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "QName-equal").params(b.param("arg1", XQueryType.QNAME_QUES), b.param("arg2", XQueryType.QNAME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.qname.compare.QNameEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "QName-not-equal").params(b.param("arg1", XQueryType.QNAME_QUES), b.param("arg2", XQueryType.QNAME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.qname.compare.QNameNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "boolean-equal").params(b.param("arg1", XQueryType.BOOLEAN_QUES), b.param("arg2", XQueryType.BOOLEAN_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.BooleanEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "boolean-not-equal").params(b.param("arg1", XQueryType.BOOLEAN_QUES), b.param("arg2", XQueryType.BOOLEAN_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.compare.BooleanNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dateTime-equal").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.DATETIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateTimeEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dateTime-not-equal").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.DATETIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateTimeNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dateTime-less-than").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.DATETIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateTimeLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dateTime-less-equal").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.DATETIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateTimeLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dateTime-greater-than").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.DATETIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateTimeGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dateTime-greater-equal").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.DATETIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateTimeGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "date-equal").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.DATE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "date-not-equal").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.DATE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "date-less-than").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.DATE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "date-less-equal").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.DATE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "date-greater-than").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.DATE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "date-greater-equal").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.DATE_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DateGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "time-equal").params(b.param("arg1", XQueryType.TIME_QUES), b.param("arg2", XQueryType.TIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.TimeEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP)
        };
    }

    /**
     * Builds slots 250 to 299: the remaining time comparisons, all duration, g-type and binary
     * comparisons, then tuple, deep-equal, array and map access, and a few internal node and
     * sequence entries ending with exists.
     */
    private static Operator[] operators5(final BaseOperator.Builder b) throws XQueryException {
        // construct-tuple and concat-tuples declare two named parameters alongside an arity range
        // of zero to Integer.MAX_VALUE, the same pairing concatenate uses in operators1.
        return new Operator[] {
            b.name(Namespace.OP, "time-not-equal").params(b.param("arg1", XQueryType.TIME_QUES), b.param("arg2", XQueryType.TIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.TimeNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "time-less-than").params(b.param("arg1", XQueryType.TIME_QUES), b.param("arg2", XQueryType.TIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.TimeLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "time-less-equal").params(b.param("arg1", XQueryType.TIME_QUES), b.param("arg2", XQueryType.TIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.TimeLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "time-greater-than").params(b.param("arg1", XQueryType.TIME_QUES), b.param("arg2", XQueryType.TIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.TimeGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "time-greater-equal").params(b.param("arg1", XQueryType.TIME_QUES), b.param("arg2", XQueryType.TIME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.TimeGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "duration-equal").params(b.param("arg1", XQueryType.DURATION_QUES), b.param("arg2", XQueryType.DURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DurationEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "yearMonthDuration-equal").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.YearMonthDurationEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "yearMonthDuration-not-equal").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.YearMonthDurationNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "yearMonthDuration-less-than").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.YearMonthDurationLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "yearMonthDuration-less-equal").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.YearMonthDurationLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "yearMonthDuration-greater-than").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.YearMonthDurationGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "yearMonthDuration-greater-equal").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.YearMonthDurationGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dayTimeDuration-equal").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DayTimeDurationEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dayTimeDuration-not-equal").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DayTimeDurationNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dayTimeDuration-less-than").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DayTimeDurationLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dayTimeDuration-less-equal").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DayTimeDurationLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dayTimeDuration-greater-than").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DayTimeDurationGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "dayTimeDuration-greater-equal").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.DayTimeDurationGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "gDay-equal").params(b.param("arg1", XQueryType.GDAY_QUES), b.param("arg2", XQueryType.GDAY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.GDayEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "gDay-not-equal").params(b.param("arg1", XQueryType.GDAY_QUES), b.param("arg2", XQueryType.GDAY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.GDayNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "gMonth-equal").params(b.param("arg1", XQueryType.GMONTH_QUES), b.param("arg2", XQueryType.GMONTH_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.GMonthEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "gMonth-not-equal").params(b.param("arg1", XQueryType.GMONTH_QUES), b.param("arg2", XQueryType.GMONTH_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.GMonthNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "gMonthDay-equal").params(b.param("arg1", XQueryType.GMONTHDAY_QUES), b.param("arg2", XQueryType.GMONTHDAY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.GMonthDayEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "gMonthDay-not-equal").params(b.param("arg1", XQueryType.GMONTHDAY_QUES), b.param("arg2", XQueryType.GMONTHDAY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.GMonthDayNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "gYear-equal").params(b.param("arg1", XQueryType.GYEAR_QUES), b.param("arg2", XQueryType.GYEAR_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.GYearEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "gYear-not-equal").params(b.param("arg1", XQueryType.GYEAR_QUES), b.param("arg2", XQueryType.GYEAR_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.GYearNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "gYearMonth-equal").params(b.param("arg1", XQueryType.GYEARMONTH_QUES), b.param("arg2", XQueryType.GYEARMONTH_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.GYearMonthEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "gYearMonth-not-equal").params(b.param("arg1", XQueryType.GYEARMONTH_QUES), b.param("arg2", XQueryType.GYEARMONTH_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.compare.GYearMonthNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "base64Binary-equal").params(b.param("arg1", XQueryType.BASE64BINARY_QUES), b.param("arg2", XQueryType.BASE64BINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.Base64BinaryEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "base64Binary-not-equal").params(b.param("arg1", XQueryType.BASE64BINARY_QUES), b.param("arg2", XQueryType.BASE64BINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.Base64BinaryNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "base64Binary-less-than").params(b.param("arg1", XQueryType.BASE64BINARY_QUES), b.param("arg2", XQueryType.BASE64BINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.Base64BinaryLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "base64Binary-greater-than").params(b.param("arg1", XQueryType.BASE64BINARY_QUES), b.param("arg2", XQueryType.BASE64BINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.Base64BinaryGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "base64Binary-less-equal").params(b.param("arg1", XQueryType.BASE64BINARY_QUES), b.param("arg2", XQueryType.BASE64BINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.Base64BinaryLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "base64Binary-greater-equal").params(b.param("arg1", XQueryType.BASE64BINARY_QUES), b.param("arg2", XQueryType.BASE64BINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.Base64BinaryGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "hexBinary-equal").params(b.param("arg1", XQueryType.HEXBINARY_QUES), b.param("arg2", XQueryType.HEXBINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.HexBinaryEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "hexBinary-not-equal").params(b.param("arg1", XQueryType.HEXBINARY_QUES), b.param("arg2", XQueryType.HEXBINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.HexBinaryNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "hexBinary-less-than").params(b.param("arg1", XQueryType.HEXBINARY_QUES), b.param("arg2", XQueryType.HEXBINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.HexBinaryLess").implementsComparison(BaseOperator.OperationKind.LT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "hexBinary-greater-than").params(b.param("arg1", XQueryType.HEXBINARY_QUES), b.param("arg2", XQueryType.HEXBINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.HexBinaryGreater").implementsComparison(BaseOperator.OperationKind.GT).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP_ORA, "get-field-value").params(b.param("tuple", XQueryType.ITEM_STAR), b.param("field", XQueryType.INTEGER)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.tuple.FieldIterator").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$GetFieldValue").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "construct-tuple").params(b.param("field1", XQueryType.ITEM_STAR), b.param("field2", XQueryType.ITEM_STAR)).returnType(XQueryType.ANYTUPLE).implementedBy("oracle.xml.xquery.runtime.tuple.ConstructTuple").variableArity(0, Integer.MAX_VALUE).typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$ConstructTuple").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "concat-tuples").params(b.param("tuple1", XQueryType.ITEM_STAR), b.param("tuple2", XQueryType.ITEM_STAR)).returnType(XQueryType.ANYTUPLE_STAR).implementedBy("oracle.xml.xquery.runtime.tuple.ConcatTuples").variableArity(0, Integer.MAX_VALUE).typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$ConcatTuples").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "map-or-array-content").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.tuple.MapOrArrayContent").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "deep-equal").params(b.param("parameter1", XQueryType.ITEM_STAR), b.param("parameter2", XQueryType.ITEM_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.node.DeepEqual").publish(MODULE_FN),
            b.name(Namespace.FN, "deep-equal").params(b.param("parameter1", XQueryType.ITEM_STAR), b.param("parameter2", XQueryType.ITEM_STAR), b.param("collation", XQueryType.STRING)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.node.DeepEqual").publish(MODULE_FN),
            b.name(Namespace.ARRAY, "get").params(b.param("array", XQueryType.ANYTUPLE), b.param("position", XQueryType.INTEGER)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.tuple.GetArrayValue").typeCheckedBy(PolymorphicFunctions.GetArrayValue.INSTANCE).publish(MODULE_ARRAY),
            b.name(Namespace.MAP, "get").params(b.param("map", XQueryType.ANYMAP), b.param("key", XQueryType.ANYATOMICTYPE)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.map.GetMapValue").typeCheckedBy(PolymorphicFunctions.GetMapValue.INSTANCE).publish(MODULE_MAP),
            b.name(Namespace.OP_ORA, "squish-empty-element").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.core.SquishEmptyElement").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "inflate-rec").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.node.DeflateRec").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "rename").params(b.param("arg", XQueryType.ITEM_STAR), b.param("name", XQueryType.QNAME)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.constructor.Rename").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Rename").publish(MODULE_OP_ORA),
            b.name(Namespace.FN, "exists").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.sequences.Exists").publish(MODULE_FN)
        };
    }

    /**
     * Builds slots 300 to 349: empty, concat, string-join, union, node distinctness,
     * coalesce-equal, failover-retry, the generic and typed arithmetic operators, and the
     * yearMonthDuration arithmetic.
     */
    private static Operator[] operators6(final BaseOperator.Builder b) throws XQueryException {
        // Typed arithmetic entries set implementsArithmetic with an OperationKind, while the
        // generic ones set genericOperator. Several typed entries reuse a generic evaluator:
        // decimal-add, float-add and double-add all name GenericAdd, while integer-add has its own
        // IntegerAdd. integer-divide returns decimal?, and each *-integer-divide returns integer?.
        return new Operator[] {
            b.name(Namespace.FN, "empty").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.sequences.CheckEmpty").publish(MODULE_FN),
            b.name(Namespace.FN, "concat").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.StringConcat").variableArity(0, Integer.MAX_VALUE).publish(MODULE_FN),
            b.name(Namespace.FN, "string-join").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.STRING)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.StringJoin").publish(MODULE_FN),
            b.name(Namespace.FN, "string-join").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.StringJoin").publish(MODULE_FN),
            b.name(Namespace.OP, "union").params(b.param("seq1", XQueryType.NODE_STAR), b.param("seq2", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Union").publish(MODULE_OP),
            b.name(Namespace.OP_ORA, "distinct-unsorted").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.DistinctNodes").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$DistinctNodes").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "distinct-sorted").params(b.param("arg", XQueryType.NODE_STAR)).returnType(XQueryType.NODE_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.IdentitySortDistinct").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$IdentitySortDistinct").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "coalesce-equal").params(b.param("arg1", XQueryType.ANYATOMICTYPE_STAR), b.param("arg2", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.sequences.CoalesceEqual").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$CoalesceEqual").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "failover-retry").params(b.param("arg", XQueryType.ITEM_STAR), b.param("alternative", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.failover.FailOverRetry").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$FailOver").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "failover-retry").params(b.param("arg", XQueryType.ITEM_STAR), b.param("alternative", XQueryType.ITEM_STAR), b.param("label", XQueryType.STRING)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.failover.FailOverRetry").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$FailOver").publish(MODULE_OP_ORA),
            b.name(Namespace.OP, "add").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").genericOperator(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.GenericArithmetic.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").genericOperator(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.GenericArithmetic.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "multiply").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericMul").genericOperator(BaseOperator.OperationKind.MUL).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.GenericArithmetic.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "divide").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericDiv").genericOperator(BaseOperator.OperationKind.DIV).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.GenericArithmetic.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "idiv").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericIDiv").genericOperator(BaseOperator.OperationKind.IDIV).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.GenericArithmetic.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "mod").params(b.param("arg1", XQueryType.ANYATOMICTYPE_QUES), b.param("arg2", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericMod").genericOperator(BaseOperator.OperationKind.MOD).identityOnEmptySeq(INTLIST_ONE_TWO).typeCheckedBy(PolymorphicFunctions.GenericArithmetic.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "unary-plus").params(b.param("arg", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericUnaryPlus").genericOperator(BaseOperator.OperationKind.UNARY_PLUS).identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "unary-minus").params(b.param("arg", XQueryType.ANYATOMICTYPE_QUES)).returnType(XQueryType.ANYATOMICTYPE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericUnaryMinus").genericOperator(BaseOperator.OperationKind.UNARY_MINUS).identityOnEmptySeq(INTLIST_ONE).typeCheckedBy(PolymorphicFunctions.GenericNumeric.INSTANCE).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-add").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.IntegerAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-add").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-add").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.FLOAT_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-add").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-subtract").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.IntegerSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-subtract").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-subtract").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.FLOAT_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.FloatSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-subtract").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-multiply").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.IntegerMul").implementsArithmetic(BaseOperator.OperationKind.MUL).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-multiply").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericMul").implementsArithmetic(BaseOperator.OperationKind.MUL).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-multiply").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.FLOAT_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.FloatMul").implementsArithmetic(BaseOperator.OperationKind.MUL).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-multiply").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericMul").implementsArithmetic(BaseOperator.OperationKind.MUL).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-divide").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.IntegerDiv").implementsArithmetic(BaseOperator.OperationKind.DIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-divide").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericDiv").implementsArithmetic(BaseOperator.OperationKind.DIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-divide").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.FLOAT_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericDiv").implementsArithmetic(BaseOperator.OperationKind.DIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-divide").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericDiv").implementsArithmetic(BaseOperator.OperationKind.DIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-integer-divide").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.IntegerIDiv").implementsArithmetic(BaseOperator.OperationKind.IDIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-integer-divide").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericIDiv").implementsArithmetic(BaseOperator.OperationKind.IDIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-integer-divide").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericIDiv").implementsArithmetic(BaseOperator.OperationKind.IDIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-integer-divide").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericIDiv").implementsArithmetic(BaseOperator.OperationKind.IDIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-mod").params(b.param("arg1", XQueryType.INTEGER_QUES), b.param("arg2", XQueryType.INTEGER_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.IntegerMod").implementsArithmetic(BaseOperator.OperationKind.MOD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "decimal-mod").params(b.param("arg1", XQueryType.DECIMAL_QUES), b.param("arg2", XQueryType.DECIMAL_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericMod").implementsArithmetic(BaseOperator.OperationKind.MOD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "float-mod").params(b.param("arg1", XQueryType.FLOAT_QUES), b.param("arg2", XQueryType.FLOAT_QUES)).returnType(XQueryType.FLOAT_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.FloatMod").implementsArithmetic(BaseOperator.OperationKind.MOD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "double-mod").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericMod").implementsArithmetic(BaseOperator.OperationKind.MOD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "integer-unary-minus").params(b.param("arg", XQueryType.INTEGER_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.IntegerUnaryMinus").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_OP),
            b.name(Namespace.OP, "float-unary-minus").params(b.param("arg", XQueryType.FLOAT_QUES)).returnType(XQueryType.FLOAT_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.arithmetic.FloatUnaryMinus").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_OP),
            b.name(Namespace.OP, "add-yearMonthDurations").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.YEARMONTHDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract-yearMonthDurations").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.YEARMONTHDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "multiply-yearMonthDuration").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.YEARMONTHDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericMul").implementsArithmetic(BaseOperator.OperationKind.MUL).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "multiply-yearMonthDuration-reverse").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.YEARMONTHDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericMul").implementsArithmetic(BaseOperator.OperationKind.MUL).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "divide-yearMonthDuration").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.YEARMONTHDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericDiv").implementsArithmetic(BaseOperator.OperationKind.DIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "divide-yearMonthDuration-by-yearMonthDuration").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericDiv").implementsArithmetic(BaseOperator.OperationKind.DIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP)
        };
    }

    /**
     * Builds slots 350 to 399: dayTimeDuration and date and time arithmetic, the leftover
     * hexBinary, QName and NOTATION comparisons, sequence cardinality and reversal,
     * distinct-values, resource and text access, and XML and JSON parsing.
     */
    private static Operator[] operators7(final BaseOperator.Builder b) throws XQueryException {
        // Entries ending in -reverse put the duration or number first and name the same Generic
        // evaluator as their forward form, so in this table only the parameter order differs.
        // reverse, zero-or-one and one-or-more take their checkers from TypeCheck classes nested
        // in their runtime classes.
        return new Operator[] {
            b.name(Namespace.OP, "add-dayTimeDurations").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract-dayTimeDurations").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "multiply-dayTimeDuration").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericMul").implementsArithmetic(BaseOperator.OperationKind.MUL).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "multiply-dayTimeDuration-reverse").params(b.param("arg1", XQueryType.DOUBLE_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericMul").implementsArithmetic(BaseOperator.OperationKind.MUL).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "divide-dayTimeDuration").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericDiv").implementsArithmetic(BaseOperator.OperationKind.DIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "divide-dayTimeDuration-by-dayTimeDuration").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.DECIMAL_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericDiv").implementsArithmetic(BaseOperator.OperationKind.DIV).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract-dateTimes").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.DATETIME_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract-dates").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.DATE_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract-times").params(b.param("arg1", XQueryType.TIME_QUES), b.param("arg2", XQueryType.TIME_QUES)).returnType(XQueryType.DAYTIMEDURATION_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "add-yearMonthDuration-to-dateTime").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.DATETIME_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "add-yearMonthDuration-to-dateTime-reverse").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.DATETIME_QUES)).returnType(XQueryType.DATETIME_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "add-dayTimeDuration-to-dateTime").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.DATETIME_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "add-dayTimeDuration-to-dateTime-reverse").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DATETIME_QUES)).returnType(XQueryType.DATETIME_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract-yearMonthDuration-from-dateTime").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.DATETIME_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract-dayTimeDuration-from-dateTime").params(b.param("arg1", XQueryType.DATETIME_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.DATETIME_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "add-yearMonthDuration-to-date").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.DATE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "add-yearMonthDuration-to-date-reverse").params(b.param("arg1", XQueryType.YEARMONTHDURATION_QUES), b.param("arg2", XQueryType.DATE_QUES)).returnType(XQueryType.DATE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "add-dayTimeDuration-to-date").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.DATE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "add-dayTimeDuration-to-date-reverse").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.DATE_QUES)).returnType(XQueryType.DATE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract-yearMonthDuration-from-date").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.YEARMONTHDURATION_QUES)).returnType(XQueryType.DATE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract-dayTimeDuration-from-date").params(b.param("arg1", XQueryType.DATE_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.DATE_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "add-dayTimeDuration-to-time").params(b.param("arg1", XQueryType.TIME_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.TIME_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "add-dayTimeDuration-to-time-reverse").params(b.param("arg1", XQueryType.DAYTIMEDURATION_QUES), b.param("arg2", XQueryType.TIME_QUES)).returnType(XQueryType.TIME_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericAdd").implementsArithmetic(BaseOperator.OperationKind.ADD).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "subtract-dayTimeDuration-from-time").params(b.param("arg1", XQueryType.TIME_QUES), b.param("arg2", XQueryType.DAYTIMEDURATION_QUES)).returnType(XQueryType.TIME_QUES).implementedBy("oracle.xml.xquery.runtime.arithmetic.GenericSub").implementsArithmetic(BaseOperator.OperationKind.SUB).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "hexBinary-less-equal").params(b.param("arg1", XQueryType.HEXBINARY_QUES), b.param("arg2", XQueryType.HEXBINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.HexBinaryLessEqual").implementsComparison(BaseOperator.OperationKind.LE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "hexBinary-greater-equal").params(b.param("arg1", XQueryType.HEXBINARY_QUES), b.param("arg2", XQueryType.HEXBINARY_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.binary.compare.HexBinaryGreaterEqual").implementsComparison(BaseOperator.OperationKind.GE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "QName-greater-than").params(b.param("arg1", XQueryType.QNAME_QUES), b.param("arg2", XQueryType.QNAME_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.qname.compare.QNameGreater").identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "NOTATION-equal").params(b.param("arg1", XQueryType.NOTATION_QUES), b.param("arg2", XQueryType.NOTATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.notation.compare.NotationEqual").implementsComparison(BaseOperator.OperationKind.EQ).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "NOTATION-not-equal").params(b.param("arg1", XQueryType.NOTATION_QUES), b.param("arg2", XQueryType.NOTATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.notation.compare.NotationNotEqual").implementsComparison(BaseOperator.OperationKind.NE).identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.OP, "NOTATION-greater-than").params(b.param("arg1", XQueryType.NOTATION_QUES), b.param("arg2", XQueryType.NOTATION_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.notation.compare.NotationGreater").identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_OP),
            b.name(Namespace.FN, "head").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.Head").publish(MODULE_FN),
            b.name(Namespace.FN, "tail").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Tail").publish(MODULE_FN),
            b.name(Namespace.FN, "reverse").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Reverse").typeCheckedBy("oracle.xml.xquery.runtime.sequences.Reverse$TypeCheck").publish(MODULE_FN),
            b.name(Namespace.FN, "zero-or-one").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.ZeroOrOne").typeCheckedBy("oracle.xml.xquery.runtime.sequences.ZeroOrOne$TypeCheck").publish(MODULE_FN),
            b.name(Namespace.FN, "one-or-more").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_PLUS).implementedBy("oracle.xml.xquery.runtime.sequences.OneOrMore").typeCheckedBy("oracle.xml.xquery.runtime.sequences.OneOrMore$TypeCheck").publish(MODULE_FN),
            b.name(Namespace.FN, "distinct-values").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR)).returnType(XQueryType.ANYATOMICTYPE_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.DistinctValues").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$DistinctValues").publish(MODULE_FN),
            b.name(Namespace.FN, "distinct-values").params(b.param("arg", XQueryType.ANYATOMICTYPE_STAR), b.param("collation", XQueryType.STRING)).returnType(XQueryType.ANYATOMICTYPE_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.DistinctValues").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$DistinctValues").publish(MODULE_FN),
            b.name(Namespace.FN, "doc-available").params(b.param("uri", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.sequences.DocAvailable").publish(MODULE_FN),
            b.name(Namespace.FN, "uri-collection").params().returnType(XQueryType.ANYURI_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.URICollection").publish(MODULE_FN),
            b.name(Namespace.FN, "uri-collection").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.ANYURI_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.URICollection").publish(MODULE_FN),
            b.name(Namespace.FN, "unparsed-text").params(b.param("href", XQueryType.STRING_QUES)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.UnparsedText").publish(MODULE_FN),
            b.name(Namespace.FN, "unparsed-text").params(b.param("href", XQueryType.STRING_QUES), b.param("encoding", XQueryType.STRING)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.UnparsedText").publish(MODULE_FN),
            b.name(Namespace.FN, "unparsed-text-lines").params(b.param("href", XQueryType.STRING_QUES)).returnType(XQueryType.STRING_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.UnparsedTextLines").publish(MODULE_FN),
            b.name(Namespace.FN, "unparsed-text-lines").params(b.param("href", XQueryType.STRING_QUES), b.param("encoding", XQueryType.STRING)).returnType(XQueryType.STRING_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.UnparsedTextLines").publish(MODULE_FN),
            b.name(Namespace.FN, "unparsed-text-available").params(b.param("href", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.sequences.UnparsedTextAvailable").publish(MODULE_FN),
            b.name(Namespace.FN, "unparsed-text-available").params(b.param("href", XQueryType.STRING_QUES), b.param("encoding", XQueryType.STRING)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.sequences.UnparsedTextAvailable").publish(MODULE_FN),
            b.name(Namespace.FN, "parse-xml").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.DOCUMENT_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.ParseXML").publish(MODULE_FN),
            b.name(Namespace.FN, "parse-xml-fragment").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.DOCUMENT_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.ParseXMLFragment").publish(MODULE_FN),
            b.name(Namespace.FN, "parse-json").params(b.param("json-text", XQueryType.STRING_QUES)).returnType(XQueryType.ITEM_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.ParseJSON").publish(MODULE_FN),
            b.name(Namespace.FN, "parse-json").params(b.param("json-text", XQueryType.STRING_QUES), b.param("options", XQueryType.ANYMAP)).returnType(XQueryType.ITEM_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.ParseJSON").publish(MODULE_FN)
        };
    }

    /**
     * Builds slots 400 to 449: JSON conversion, serialization, regex functions, codepoint and
     * collation functions, URI escaping, the three-argument collation overloads of contains,
     * starts-with and ends-with, translate, substring-before and -after, and the format-*
     * functions up to two-argument format-time.
     */
    private static Operator[] operators8(final BaseOperator.Builder b) throws XQueryException {
        // codepoint-equal and both compare overloads are the only entries in this block that list
        // INTLIST_ONE_TWO, so an empty comparand makes them return the empty sequence, matching
        // their optional result types.
        return new Operator[] {
            b.name(Namespace.FN, "json-doc").params(b.param("href", XQueryType.STRING_QUES)).returnType(XQueryType.ITEM_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.JSONDoc").publish(MODULE_FN),
            b.name(Namespace.FN, "json-doc").params(b.param("href", XQueryType.STRING_QUES), b.param("options", XQueryType.ANYMAP)).returnType(XQueryType.ITEM_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.JSONDoc").publish(MODULE_FN),
            b.name(Namespace.FN, "json-to-xml").params(b.param("json-text", XQueryType.STRING_QUES)).returnType(XQueryType.DOCUMENT_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.JSONXML").publish(MODULE_FN),
            b.name(Namespace.FN, "json-to-xml").params(b.param("json-text", XQueryType.STRING_QUES), b.param("options", XQueryType.ANYMAP)).returnType(XQueryType.DOCUMENT_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.JSONXML").publish(MODULE_FN),
            b.name(Namespace.FN, "xml-to-json").params(b.param("input", XQueryType.NODE_QUES)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.XMLJSON").publish(MODULE_FN),
            b.name(Namespace.FN, "xml-to-json").params(b.param("input", XQueryType.NODE_QUES), b.param("options", XQueryType.ANYMAP)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.sequences.XMLJSON").publish(MODULE_FN),
            b.name(Namespace.FN, "serialize").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.sequences.Serialize").publish(MODULE_FN),
            b.name(Namespace.FN, "serialize").params(b.param("arg", XQueryType.ITEM_STAR), b.param("params", XQueryType.ITEM_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.sequences.Serialize").publish(MODULE_FN),
            b.name(Namespace.FN, "matches").params(b.param("input", XQueryType.STRING_QUES), b.param("pattern", XQueryType.STRING)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.strings.StringMatch").publish(MODULE_FN),
            b.name(Namespace.FN, "matches").params(b.param("input", XQueryType.STRING_QUES), b.param("pattern", XQueryType.STRING), b.param("flags", XQueryType.STRING)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.strings.StringMatch").publish(MODULE_FN),
            b.name(Namespace.FN, "replace").params(b.param("input", XQueryType.STRING_QUES), b.param("pattern", XQueryType.STRING), b.param("replacement", XQueryType.STRING)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.StringReplace").publish(MODULE_FN),
            b.name(Namespace.FN, "replace").params(b.param("input", XQueryType.STRING_QUES), b.param("pattern", XQueryType.STRING), b.param("replacement", XQueryType.STRING), b.param("flags", XQueryType.STRING)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.StringReplace").publish(MODULE_FN),
            b.name(Namespace.FN, "tokenize").params(b.param("input", XQueryType.STRING_QUES)).returnType(XQueryType.STRING_STAR).implementedBy("oracle.xml.xquery.runtime.strings.StringTokenize").publish(MODULE_FN),
            b.name(Namespace.FN, "tokenize").params(b.param("input", XQueryType.STRING_QUES), b.param("pattern", XQueryType.STRING)).returnType(XQueryType.STRING_STAR).implementedBy("oracle.xml.xquery.runtime.strings.StringTokenize").publish(MODULE_FN),
            b.name(Namespace.FN, "tokenize").params(b.param("input", XQueryType.STRING_QUES), b.param("pattern", XQueryType.STRING), b.param("flags", XQueryType.STRING)).returnType(XQueryType.STRING_STAR).implementedBy("oracle.xml.xquery.runtime.strings.StringTokenize").publish(MODULE_FN),
            b.name(Namespace.FN, "analyze-string").params(b.param("input", XQueryType.STRING_QUES), b.param("pattern", XQueryType.STRING)).returnType(XQueryType.ANYELEMENT).implementedBy("oracle.xml.xquery.runtime.strings.AnalyzeString").publish(MODULE_FN),
            b.name(Namespace.FN, "analyze-string").params(b.param("input", XQueryType.STRING_QUES), b.param("pattern", XQueryType.STRING), b.param("flags", XQueryType.STRING)).returnType(XQueryType.ANYELEMENT).implementedBy("oracle.xml.xquery.runtime.strings.AnalyzeString").publish(MODULE_FN),
            b.name(Namespace.FN, "codepoint-equal").params(b.param("comparand1", XQueryType.STRING_QUES), b.param("comparand2", XQueryType.STRING_QUES)).returnType(XQueryType.BOOLEAN_QUES).implementedBy("oracle.xml.xquery.runtime.strings.CodepointEqual").identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_FN),
            b.name(Namespace.FN, "codepoints-to-string").params(b.param("arg", XQueryType.INTEGER_STAR)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.CodepointsToString").publish(MODULE_FN),
            b.name(Namespace.FN, "string-to-codepoints").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.INTEGER_STAR).implementedBy("oracle.xml.xquery.runtime.strings.StringToCodepoints").publish(MODULE_FN),
            b.name(Namespace.FN, "compare").params(b.param("comparand1", XQueryType.STRING_QUES), b.param("comparand2", XQueryType.STRING_QUES)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.strings.Compare").identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_FN),
            b.name(Namespace.FN, "compare").params(b.param("comparand1", XQueryType.STRING_QUES), b.param("comparand2", XQueryType.STRING_QUES), b.param("collation", XQueryType.STRING)).returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.strings.Compare").identityOnEmptySeq(INTLIST_ONE_TWO).publish(MODULE_FN),
            b.name(Namespace.FN, "collation-key").params(b.param("key", XQueryType.STRING)).returnType(XQueryType.BASE64BINARY).implementedBy("oracle.xml.xquery.runtime.strings.CollationKey").publish(MODULE_FN),
            b.name(Namespace.FN, "collation-key").params(b.param("key", XQueryType.STRING), b.param("collation", XQueryType.STRING)).returnType(XQueryType.BASE64BINARY).implementedBy("oracle.xml.xquery.runtime.strings.CollationKey").publish(MODULE_FN),
            b.name(Namespace.FN, "contains-token").params(b.param("input", XQueryType.STRING_STAR), b.param("token", XQueryType.STRING)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.strings.ContainsToken").publish(MODULE_FN),
            b.name(Namespace.FN, "contains-token").params(b.param("input", XQueryType.STRING_STAR), b.param("token", XQueryType.STRING), b.param("collation", XQueryType.STRING)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.strings.ContainsToken").publish(MODULE_FN),
            b.name(Namespace.FN, "default-collation").params().returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.DefaultCollation").publish(MODULE_FN),
            b.name(Namespace.FN, "default-language").params().returnType(XQueryType.LANGUAGE).implementedBy("oracle.xml.xquery.runtime.strings.DefaultLanguage").publish(MODULE_FN),
            b.name(Namespace.FN, "encode-for-uri").params(b.param("uri-part", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.EncodeForURI").publish(MODULE_FN),
            b.name(Namespace.FN, "iri-to-uri").params(b.param("iri", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.IRItoURI").publish(MODULE_FN),
            b.name(Namespace.FN, "escape-html-uri").params(b.param("uri", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.EscapeHTMLURI").publish(MODULE_FN),
            b.name(Namespace.FN, "normalize-unicode").params(b.param("arg", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.NormalizeUnicode").publish(MODULE_FN),
            b.name(Namespace.FN, "normalize-unicode").params(b.param("arg", XQueryType.STRING_QUES), b.param("normalizationForm", XQueryType.STRING)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.NormalizeUnicode").publish(MODULE_FN),
            b.name(Namespace.FN, "contains").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES), b.param("collation", XQueryType.STRING)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.strings.Contains").publish(MODULE_FN),
            b.name(Namespace.FN, "starts-with").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES), b.param("collation", XQueryType.STRING)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.strings.StartsWith").publish(MODULE_FN),
            b.name(Namespace.FN, "ends-with").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES), b.param("collation", XQueryType.STRING)).returnType(XQueryType.BOOLEAN).implementedBy("oracle.xml.xquery.runtime.strings.EndsWith").publish(MODULE_FN),
            b.name(Namespace.FN, "translate").params(b.param("arg", XQueryType.STRING_QUES), b.param("mapString", XQueryType.STRING), b.param("transString", XQueryType.STRING)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.Translate").publish(MODULE_FN),
            b.name(Namespace.FN, "substring-before").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.SubstringBefore").publish(MODULE_FN),
            b.name(Namespace.FN, "substring-before").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES), b.param("collation", XQueryType.STRING)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.SubstringBefore").publish(MODULE_FN),
            b.name(Namespace.FN, "substring-after").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.SubstringAfter").publish(MODULE_FN),
            b.name(Namespace.FN, "substring-after").params(b.param("arg1", XQueryType.STRING_QUES), b.param("arg2", XQueryType.STRING_QUES), b.param("collation", XQueryType.STRING)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.strings.SubstringAfter").publish(MODULE_FN),
            b.name(Namespace.FN, "format-integer").params(b.param("value", XQueryType.INTEGER_QUES), b.param("picture", XQueryType.STRING)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.numeric.FormatInteger").publish(MODULE_FN),
            b.name(Namespace.FN, "format-integer").params(b.param("value", XQueryType.INTEGER_QUES), b.param("picture", XQueryType.STRING), b.param("lang", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.numeric.FormatInteger").publish(MODULE_FN),
            b.name(Namespace.FN, "format-number").params(b.param("value", XQueryType.NUMERIC_QUES), b.param("picture", XQueryType.STRING)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.numeric.FnFormatNumber").publish(MODULE_FN),
            b.name(Namespace.FN, "format-number").params(b.param("value", XQueryType.NUMERIC_QUES), b.param("picture", XQueryType.STRING), b.param("decimal-format-name", XQueryType.STRING_QUES)).returnType(XQueryType.STRING).implementedBy("oracle.xml.xquery.runtime.numeric.FnFormatNumber").publish(MODULE_FN),
            b.name(Namespace.FN, "format-dateTime").params(b.param("value", XQueryType.DATETIME_QUES), b.param("picture", XQueryType.STRING)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.FormatDateTime").publish(MODULE_FN),
            b.name(Namespace.FN, "format-dateTime").params(b.param("value", XQueryType.DATETIME_QUES), b.param("picture", XQueryType.STRING), b.param("language", XQueryType.STRING_QUES), b.param("calendar", XQueryType.STRING_QUES), b.param("place", XQueryType.STRING_QUES)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.FormatDateTime").publish(MODULE_FN),
            b.name(Namespace.FN, "format-date").params(b.param("value", XQueryType.DATE_QUES), b.param("picture", XQueryType.STRING)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.FormatDateTime$FormatDate").publish(MODULE_FN),
            b.name(Namespace.FN, "format-date").params(b.param("value", XQueryType.DATE_QUES), b.param("picture", XQueryType.STRING), b.param("language", XQueryType.STRING_QUES), b.param("calendar", XQueryType.STRING_QUES), b.param("place", XQueryType.STRING_QUES)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.FormatDateTime$FormatDate").publish(MODULE_FN),
            b.name(Namespace.FN, "format-time").params(b.param("value", XQueryType.TIME_QUES), b.param("picture", XQueryType.STRING)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.FormatDateTime$FormatTime").publish(MODULE_FN)
        };
    }

    /**
     * Builds slots 450 to 485, 36 entries in all: the five-argument format-time, parse-ietf-date,
     * the four error overloads, environment access, put, sort, the math functions, and the OP_ORA
     * interleave, identity, failover, timeout, get-timeout and async entries.
     */
    private static Operator[] operators9(final BaseOperator.Builder b) throws XQueryException {
        // fn:put is the only entry in this class that sets an update type and a category,
        // XQueryUpdateType.ANY and ExpressionCategory.UPDATING, with an empty-sequence result
        // type. The four error overloads declare XQueryType.NONE as their result.
        return new Operator[] {
            b.name(Namespace.FN, "format-time").params(b.param("value", XQueryType.TIME_QUES), b.param("picture", XQueryType.STRING), b.param("language", XQueryType.STRING_QUES), b.param("calendar", XQueryType.STRING_QUES), b.param("place", XQueryType.STRING_QUES)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.FormatDateTime$FormatTime").publish(MODULE_FN),
            b.name(Namespace.FN, "parse-ietf-date").params(b.param("value", XQueryType.STRING_QUES)).returnType(XQueryType.DATETIME_QUES).implementedBy("oracle.xml.xquery.runtime.datetime.FnParseIetfDate").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_FN),
            b.name(Namespace.FN, "error").params().returnType(XQueryType.NONE).implementedBy("oracle.xml.xquery.runtime.core.Error").publish(MODULE_FN),
            b.name(Namespace.FN, "error").params(b.param("code", XQueryType.QNAME_QUES)).returnType(XQueryType.NONE).implementedBy("oracle.xml.xquery.runtime.core.Error").publish(MODULE_FN),
            b.name(Namespace.FN, "error").params(b.param("code", XQueryType.QNAME_QUES), b.param("description", XQueryType.STRING)).returnType(XQueryType.NONE).implementedBy("oracle.xml.xquery.runtime.core.Error").publish(MODULE_FN),
            b.name(Namespace.FN, "error").params(b.param("code", XQueryType.QNAME_QUES), b.param("description", XQueryType.STRING), b.param("error-object", XQueryType.ITEM_STAR)).returnType(XQueryType.NONE).implementedBy("oracle.xml.xquery.runtime.core.Error").publish(MODULE_FN),
            b.name(Namespace.FN, "environment-variable").params(b.param("name", XQueryType.STRING)).returnType(XQueryType.STRING_QUES).implementedBy("oracle.xml.xquery.runtime.external.EnvironmentVariable").publish(MODULE_FN),
            b.name(Namespace.FN, "available-environment-variables").params().returnType(XQueryType.STRING_STAR).implementedBy("oracle.xml.xquery.runtime.external.AvailableEnvironmentVariables").publish(MODULE_FN),
            b.name(Namespace.FN, "put").params(b.param("node", XQueryType.NODE), b.param("uri", XQueryType.STRING_QUES)).returnType(XQueryType.EMPTY_SEQ).implementedBy("oracle.xml.xquery.runtime.xquf.Put").setUpdateType(XQueryUpdateType.ANY).setCategory(oracle.xml.xquery.compiler.ExpressionCategory.UPDATING).publish(MODULE_FN),
            b.name(Namespace.FN, "sort").params(b.param("input", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Sort").typeCheckedBy(PolymorphicFunctions.Self.INSTANCE).publish(MODULE_FN),
            b.name(Namespace.FN, "sort").params(b.param("input", XQueryType.ITEM_STAR), b.param("collation", XQueryType.STRING_QUES)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Sort").typeCheckedBy(PolymorphicFunctions.Self.INSTANCE).publish(MODULE_FN),
            b.name(Namespace.MATH, "pi").params().returnType(XQueryType.DOUBLE).implementedBy("oracle.xml.xquery.runtime.numeric.math.Pi").publish(MODULE_MATH),
            b.name(Namespace.MATH, "exp").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.Exp").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "exp10").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.Exp10").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "log").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.Log").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "log10").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.Log10").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "sqrt").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.Sqrt").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "sin").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.Sin").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "cos").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.Cos").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "tan").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.Tan").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "asin").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.ASin").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "acos").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.ACos").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "atan").params(b.param("arg", XQueryType.DOUBLE_QUES)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.ATan").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "pow").params(b.param("x", XQueryType.DOUBLE_QUES), b.param("y", XQueryType.NUMERIC)).returnType(XQueryType.DOUBLE_QUES).implementedBy("oracle.xml.xquery.runtime.numeric.math.Pow").identityOnEmptySeq(INTLIST_ONE).publish(MODULE_MATH),
            b.name(Namespace.MATH, "atan2").params(b.param("y", XQueryType.DOUBLE), b.param("x", XQueryType.DOUBLE)).returnType(XQueryType.DOUBLE).implementedBy("oracle.xml.xquery.runtime.numeric.math.ATan2").publish(MODULE_MATH),
            b.name(Namespace.OP_ORA, "interleave").params(b.param("seq1", XQueryType.ITEM_STAR), b.param("seq2", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.sequences.Interleave").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "identity").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.core.Identity").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "failover").params(b.param("arg", XQueryType.ITEM_STAR), b.param("alternative", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.failover.FailOver").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$FailOver").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "failover").params(b.param("arg", XQueryType.ITEM_STAR), b.param("alternative", XQueryType.ITEM_STAR), b.param("label", XQueryType.STRING)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.failover.FailOver").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$FailOver").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "timeout").params(b.param("arg", XQueryType.ITEM_STAR), b.param("timeout", XQueryType.INTEGER), b.param("alternative", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.failover.TimeoutOneAlternative").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Timeout3").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "timeout").params(b.param("arg", XQueryType.ITEM_STAR), b.param("timeout", XQueryType.INTEGER), b.param("alternative", XQueryType.ITEM_STAR), b.param("label", XQueryType.STRING)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.failover.TimeoutOneAlternative").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Timeout3").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "timeout-failover").params(b.param("arg", XQueryType.ITEM_STAR), b.param("timeout", XQueryType.INTEGER), b.param("alternative", XQueryType.ITEM_STAR), b.param("error-alternative", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.failover.TimeoutTwoAlternatives").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Timeout4").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "timeout-failover").params(b.param("arg", XQueryType.ITEM_STAR), b.param("timeout", XQueryType.INTEGER), b.param("alternative", XQueryType.ITEM_STAR), b.param("error-alternative", XQueryType.ITEM_STAR), b.param("label", XQueryType.STRING)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.failover.TimeoutTwoAlternatives").typeCheckedBy("oracle.xml.xquery.types.PolymorphicFunctions$Timeout4").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "get-timeout").params().returnType(XQueryType.INTEGER_QUES).implementedBy("oracle.xml.xquery.runtime.failover.GetTimeout").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "async").params(b.param("arg", XQueryType.ITEM_STAR)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.concurrent.Async").publish(MODULE_OP_ORA),
            b.name(Namespace.OP_ORA, "async").params(b.param("arg", XQueryType.ITEM_STAR), b.param("capacity", XQueryType.INTEGER)).returnType(XQueryType.ITEM_STAR).implementedBy("oracle.xml.xquery.runtime.concurrent.Async").publish(MODULE_OP_ORA)
        };
    }
// Private helpers that build the string trimming, padding, and date, dateTime and time conversion operators.

  private static Operator trim(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // Declares one optional string named source and lists position 1, so an empty source yields
    // the empty sequence. PreciseQuantifierOptionalString checks it, the same checker all seven
    // trim and pad helpers use.
    return b
        .name(ns, "trim")
        .params(b.param("source", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.Trim")
        .identityOnEmptySeq(INTLIST_ONE)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  /**
   * Slot 204, since operators4 calls it after trimLeft. Same shape as trim, but its parameter is
   * named arg and its evaluator is strings.TrimRight.
   */
  private static Operator trimRight(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // Starts with name on the shared builder and ends with publish on the module passed in, so the
    // caller, not this helper, decides which module holds it.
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
   * Slot 203, evaluated by strings.TrimLeft.
   */
  private static Operator trimLeft(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // Same chain as trimRight apart from the name and evaluator, including the position-1 empty
    // rule.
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
   * The two-argument pad-left at slot 205: a string and an integer size, both optional and both
   * listed in INTLIST_ONE_TWO, so an empty string or an empty size gives the empty sequence.
   */
  private static Operator padLeft2(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // The evaluator sits under strings.ext, whereas the trim helpers name classes directly under
    // strings.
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
   * Slot 206. Adds a pad string as position 3, which is not in INTLIST_ONE_TWO, so an empty pad
   * does not trigger the empty-result rule.
   */
  private static Operator padLeft3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // Shares its name and evaluator with padLeft2; the two are told apart by arity.
    return b
        .name(ns, "pad-left")
        .params(b.param("str", XQueryType.STRING_QUES),b.param("size", XQueryType.INTEGER_QUES),b.param("pad", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.ext.PadLeft")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  /**
   * Slot 207. The mirror of padLeft2, evaluated by strings.ext.PadRight.
   */
  private static Operator padRight2(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // Both str and size are listed, so, for example, an empty size with a non-empty str still
    // yields the empty sequence.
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
   * Slot 208, the last helper entry in operators4 before the sql parsers begin at 209.
   */
  private static Operator padRight3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // As in padLeft3, the third position, pad, is not listed as empty-propagating.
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
    // Slot 190. The format string comes first and the text to parse second. Both positions are
    // listed, so an empty format or an empty dateString yields an empty date?.
    return b
        .name(ns, "date-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateString", XQueryType.STRING_QUES))
        .returnType(XQueryType.DATE_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * Slot 191. Adds locale as string*; position 3 is not listed, so an empty locale sequence does
   * not empty the result.
   */
  private static Operator dateFromString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // Shares its name and evaluator with the two-argument form; arity tells them apart.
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
    // Slot 194. Parses to dateTime? with the same format-first order and the same empty rule as
    // dateFromString.
    return b
        .name(ns, "dateTime-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateTimeString", XQueryType.STRING_QUES))
        .returnType(XQueryType.DATETIME_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateTimeFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * Slot 195, the locale-taking form of dateTime parsing.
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
    // Slot 192. Format first, then timeString, returning time?; both positions are listed.
    return b
        .name(ns, "time-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("timeString", XQueryType.STRING_QUES))
        .returnType(XQueryType.TIME_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.TimeFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * Slot 193, the locale-taking form of time parsing.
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
    // Slot 196. Formats in the other direction: the format string comes first, then the date
    // value, and the result is string?. An empty format or an empty date yields the empty
    // sequence.
    return b
        .name(ns, "date-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("date", XQueryType.DATE_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * Slot 197. Adds the same unlisted string* locale as the other _3 helpers.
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
    // Slot 200, called from operators4 rather than operators3. It formats a dateTime? into
    // string?.
    return b
        .name(ns, "dateTime-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateTime", XQueryType.DATETIME_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateTimeToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * Slot 201, the locale-taking dateTime formatter that closes the helper entries in the
   * conversion family.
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
    // Slot 198. Formats a time? into string? with format first; both positions are listed.
    return b
        .name(ns, "time-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("time", XQueryType.TIME_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.TimeToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * Slot 199, the last entry of operators3.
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
