package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;

// Static follow sets that the parser's expression rules use to decide which tokens may follow each construct.
public class XQueryCompiler extends XQueryCompilerBase {
  /**
   * Each set uses the ANTLR BitSet layout: token type t is in the set when bit t mod 64 of word t
   * / 64 is set. {8} sets bit 3 alone, the UP token that closes a tree node, so the node must end
   * after exprSingle. Each name pairs the element just matched with its enclosing rule. The
   * trailing number keeps two matches of the same element in one rule apart.
   */
  public static final BitSet FOLLOW_exprSingle_in_rangeExpr6049 = new BitSet(new long[]{8});
  /**
   * {4} sets bit 2 alone, the DOWN token, so the node's children must be entered right after its
   * root token. Every *_EXPR root in this class uses this same set.
   */
  public static final BitSet FOLLOW_ADDITIVE_EXPR_in_additiveExpr6094 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_additiveOp_in_additiveExpr6098 = new BitSet(new long[]{8});
  /**
   * This twelve-word set is repeated verbatim in every operand position of the binary rules below.
   * If a token type is added to or removed from an operand start, every copy must change, or
   * operators will disagree on what may follow.
   */
  public static final BitSet FOLLOW_PLUS_in_additiveOp6156 = new BitSet(new long[]{18120501649998896L, 536871680,
      35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  public static final BitSet FOLLOW_MINUS_in_additiveOp6170 = new BitSet(new long[]{18120501649998896L, 536871680,
      35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_additiveOp6190 = new BitSet(new long[]{18120501649998896L, 536871680,
      35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  /**
   * {2} sets only bit 1, the end-of-rule type, so nothing more is expected in this rule once the
   * second operand is matched.
   */
  public static final BitSet FOLLOW_exprSingle_in_additiveOp6195 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_MULTIPLICATIVE_EXPR_in_multiplicitaveExpr6238 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_multiplicitaveOp_in_multiplicitaveExpr6242 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_STAR_in_multiplicitaveOp6300 = new BitSet(new long[]{18120501649998896L, 536871680,
      35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  public static final BitSet FOLLOW_DIV_in_multiplicitaveOp6314 = new BitSet(new long[]{18120501649998896L, 536871680,
      35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  public static final BitSet FOLLOW_IDIV_in_multiplicitaveOp6329 = new BitSet(new long[]{18120501649998896L, 536871680,
      35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  public static final BitSet FOLLOW_MOD_in_multiplicitaveOp6343 = new BitSet(new long[]{18120501649998896L, 536871680,
      35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_multiplicitaveOp6364 = new BitSet(new long[]{18120501649998896L,
      536871680, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L,
      0, 1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_multiplicitaveOp6368 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_UNION_EXPR_in_unionExpr6410 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_exprSingle_in_unionExpr6414 = new BitSet(new long[]{18120501649998896L, 536871680,
      35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_unionExpr6418 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_INTERSECT_EXCEPT_EXPR_in_intersectExceptExpr6462 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_intersectExceptOp_in_intersectExceptExpr6466 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_INTERSECT_in_intersectExceptOp6509 = new BitSet(new long[]{18120501649998896L,
      536871680, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L,
      0, 1130349761402688L});
  public static final BitSet FOLLOW_EXCEPT_in_intersectExceptOp6523 = new BitSet(new long[]{18120501649998896L,
      536871680, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L,
      0, 1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_intersectExceptOp6543 = new BitSet(new long[]{18120501649998896L,
      536871680, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L,
      0, 1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_intersectExceptOp6555 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_INSTANCE_OF_EXPR_in_instanceOfExpr6586 = new BitSet(new long[]{4});
  /**
   * Word 5 holding 2^31 puts a single token type, 5 * 64 + 31 = 351, in the set. Only that type
   * may come between the operand and sequenceType.
   */
  public static final BitSet FOLLOW_exprSingle_in_instanceOfExpr6590 = new BitSet(new long[]{0, 0, 0, 0, 0, 2147483648L});
  public static final BitSet FOLLOW_sequenceType_in_instanceOfExpr6594 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_TREAT_EXPR_in_treatExpr6633 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_exprSingle_in_treatExpr6637 = new BitSet(new long[]{0, 0, 0, 0, 0, 2147483648L});
  public static final BitSet FOLLOW_sequenceType_in_treatExpr6641 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_CASTABLE_EXPR_in_castableExpr6680 = new BitSet(new long[]{4});
  /**
   * Here word 5 holds 2^33, so the single allowed type is 5 * 64 + 33 = 353. Cast and castable
   * share it, and it differs from the type used by instanceOf and treat.
   */
  public static final BitSet FOLLOW_exprSingle_in_castableExpr6684 = new BitSet(new long[]{0, 0, 0, 0, 0, 8589934592L});
  public static final BitSet FOLLOW_singleType_in_castableExpr6688 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_CAST_EXPR_in_castExpr6727 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_exprSingle_in_castExpr6731 = new BitSet(new long[]{0, 0, 0, 0, 0, 8589934592L});
  public static final BitSet FOLLOW_singleType_in_castExpr6735 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_ARROW_EXPR_in_arrowExpr6769 = new BitSet(new long[]{4});
  /**
   * Three types may follow the operand: 1 * 64 + 12 = 76, and from word 5 (2^50 + 2^10) the types
   * 370 and 330.
   */
  public static final BitSet FOLLOW_exprSingle_in_arrowExpr6773 = new BitSet(new long[]{0, 4096, 0, 0, 0, 1125899906843648L});
  public static final BitSet FOLLOW_arrowFunctionSpecifier_in_arrowExpr6777 = new BitSet(new long[]{0, 0, 0, 0, 1099511627776L});
  public static final BitSet FOLLOW_argumentList_in_arrowExpr6781 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_FUNCTION_NAME_in_arrowFunctionSpecifier6820 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_varRefExpr_in_arrowFunctionSpecifier6835 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_parenthesizedExpr_in_arrowFunctionSpecifier6850 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_UNARY_EXPR_in_unaryExpr6886 = new BitSet(new long[]{4});
  /**
   * This differs from the binary operand set in two words. Word 1 adds 2^52 (type 116) and word 2
   * adds 2^14 (type 142), so a unary operand admits two extra start types. Keep the two sets apart
   * when editing.
   */
  public static final BitSet FOLLOW_PLUS_in_unaryExpr6916 = new BitSet(new long[]{18120501649998896L, 4503600164242176L,
      35253091585152L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  public static final BitSet FOLLOW_MINUS_in_unaryExpr6950 = new BitSet(new long[]{18120501649998896L, 4503600164242176L,
      35253091585152L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_unaryExpr6981 = new BitSet(new long[]{8});
  /**
   * Every comparator, axis and abbreviated-step alternative from here on ends with {2}. The single
   * token is the whole rule, and nothing follows it inside that rule.
   */
  public static final BitSet FOLLOW_EQUAL_in_generalComp7025 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_NOT_EQUAL_in_generalComp7047 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_LESS_in_generalComp7065 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_LESS_EQUAL_in_generalComp7088 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_GREATER_in_generalComp7105 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_GREATER_EQUAL_in_generalComp7125 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_EQ_in_valueComp7155 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_NE_in_valueComp7168 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_LT_in_valueComp7181 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_LE_in_valueComp7194 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_GT_in_valueComp7207 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_GE_in_valueComp7220 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_IS_in_nodeComp7249 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_LESS_LESS_in_nodeComp7274 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_GREATER_GREATER_in_nodeComp7292 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_VALIDATE_EXPR_in_validateExpr7323 = new BitSet(new long[]{4});
  /**
   * After lax or strict the set holds UP, type 3 * 64 + 54 = 246 and type 4 * 64 + 40 = 296, so
   * the node may close straight after the mode keyword.
   */
  public static final BitSet FOLLOW_LAX_in_validateExpr7328 = new BitSet(new long[]{8, 0, 0, 18014398509481984L, 1099511627776L});
  public static final BitSet FOLLOW_STRICT_in_validateExpr7332 = new BitSet(new long[]{8, 0, 0, 18014398509481984L, 1099511627776L});
  public static final BitSet FOLLOW_qNameResolve_in_validateExpr7338 = new BitSet(new long[]{8, 0, 0, 18014398509481984L, 1099511627776L});
  public static final BitSet FOLLOW_expr_in_validateExpr7345 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_EXTENSION_EXPR_in_extensionExpr7386 = new BitSet(new long[]{4});
  /**
   * This is the validate set plus word 5 bit 0, type 320.
   */
  public static final BitSet FOLLOW_pragma_in_extensionExpr7392 = new BitSet(new long[]{8, 0, 0, 18014398509481984L, 1099511627776L, 1});
  public static final BitSet FOLLOW_expr_in_extensionExpr7403 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_NEW_PRAGMA_in_pragma7442 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_qNameResolve_in_pragma7446 = new BitSet(new long[]{8, 0, 512});
  public static final BitSet FOLLOW_PRAGMA_CONTENT_in_pragma7452 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_SIMPLE_MAPPING_in_simpleMapExpr7496 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_exprSingle_in_simpleMapExpr7508 = new BitSet(new long[]{18120501649998896L, 536871680,
      35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0,
      1130349761402688L});
  public static final BitSet FOLLOW_genericMappingExprPhase1_in_simpleMapExpr7542 = new BitSet(new long[]{18120501649998896L,
      536871680, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L,
      0, 1130349761402688L});
  /**
   * The first word is 8 larger than the shared operand set, which adds bit 3 (UP). The node may
   * close after the later map operands, but not right after the first one, whose set at 110 lacks
   * UP.
   */
  public static final BitSet FOLLOW_exprSingle_in_simpleMapExpr7557 = new BitSet(new long[]{18120501649998904L,
      536871680, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L,
      0, 1130349761402688L});
  public static final BitSet FOLLOW_genericMappingExprPhase2_in_simpleMapExpr7571 = new BitSet(new long[]{18120501649998904L,
      536871680, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L,
      0, 1130349761402688L});
  public static final BitSet FOLLOW_PATH_EXPR_in_pathExpr7642 = new BitSet(new long[]{4});
  /**
   * Both slash sets include UP, so pathExpr may close right after the slash token with no relative
   * path.
   */
  public static final BitSet FOLLOW_SLASH_in_pathExpr7656 = new BitSet(new long[]{18120501649998904L, 536871680, 35253091568768L,
      288652588616777728L, 74772696454912L, 1196268659409928L, 0, 0, 0, 0, 0, 1125951714891584L});
  public static final BitSet FOLLOW_SLASH_SLASH_in_pathExpr7662 = new BitSet(new long[]{18120501649998904L, 536871680, 35253091568768L,
      288652588616777728L, 74772696454912L, 1196268659409928L, 0, 0, 0, 0, 0, 1125951714891584L});
  public static final BitSet FOLLOW_relativePathExpr_in_pathExpr7693 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_RELATIVE_PATH_EXPR_in_relativePathExpr7742 = new BitSet(new long[]{4});
  /**
   * After a step, UP or types 158 and 159 may follow. Word 2 is 2^31 + 2^30, giving 2 * 64 + 30 =
   * 158 and 159. Either type lets relativePathExpr2 repeat.
   */
  public static final BitSet FOLLOW_stepExpr_in_relativePathExpr7746 = new BitSet(new long[]{8, 0, 3221225472L});
  public static final BitSet FOLLOW_relativePathExpr2_in_relativePathExpr7785 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_stepExpr_in_relativePathExpr7819 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_SLASH_in_relativePathExpr27857 = new BitSet(new long[]{4});
  /**
   * This is close to the slash set but has no UP, and word 5 is smaller by 2^23 (type 343). A step
   * must therefore follow the mapping phase before the node can close.
   */
  public static final BitSet FOLLOW_genericMappingExprPhase1_in_relativePathExpr27872 = new BitSet(new long[]{18120501649998896L,
      536871680, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268651021320L, 0, 0, 0, 0, 0, 1125951714891584L});
  public static final BitSet FOLLOW_stepExpr_in_relativePathExpr27888 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_genericMappingExprPhase2_in_relativePathExpr27903 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_SLASH_SLASH_in_relativePathExpr27941 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_genericMappingExprPhase1_in_relativePathExpr27956 = new BitSet(new long[]{18120501649998896L,
      536871680, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268651021320L, 0, 0, 0, 0, 0, 1125951714891584L});
  public static final BitSet FOLLOW_stepExpr_in_relativePathExpr27972 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_genericMappingExprPhase2_in_relativePathExpr27987 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_axisStep_in_stepExpr8123 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_postfixExpr_in_stepExpr8141 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_filterExpr_in_postfixExpr8187 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_dynamicFunctionCall_in_postfixExpr8211 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_primaryExpr_in_postfixExpr8226 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_FILTER_EXPR_in_filterExpr8268 = new BitSet(new long[]{4});
  /**
   * One type, 5 * 64 + 16 = 336, must follow the filtered expression before predList. The same set
   * follows axisStep2 at 157.
   */
  public static final BitSet FOLLOW_postfixExpr_in_filterExpr8272 = new BitSet(new long[]{0, 0, 0, 0, 0, 65536L});
  public static final BitSet FOLLOW_predList_in_filterExpr8278 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_PREDICATE_LIST_in_predList8319 = new BitSet(new long[]{4});
  /**
   * After a predicate or lookup, either UP closes the list or type 5 * 64 + 15 = 335 or 11 * 64 +
   * 27 = 731 continues it. The same set after both alternatives lets them mix in any order and
   * count.
   */
  public static final BitSet FOLLOW_predicate_in_predList8348 = new BitSet(new long[]{8, 0, 0, 0, 0, 32768L, 0, 0, 0, 0, 0, 134217728L});
  public static final BitSet FOLLOW_lookup_in_predList8371 = new BitSet(new long[]{8, 0, 0, 0, 0, 32768L, 0, 0, 0, 0, 0, 134217728L});
  public static final BitSet FOLLOW_DYNAMIC_FUNCTION_CALL_in_dynamicFunctionCall8425 = new BitSet(new long[]{4});
  /**
   * Only UP or type 296 may follow here. This is the same word-4 bit that follows
   * arrowFunctionSpecifier before argumentList.
   */
  public static final BitSet FOLLOW_postfixExpr_in_dynamicFunctionCall8429 = new BitSet(new long[]{8, 0, 0, 0, 1099511627776L});
  public static final BitSet FOLLOW_argumentList_in_dynamicFunctionCall8433 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_AXIS_STEP_in_axisStep8485 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_axisStep2_in_axisStep8504 = new BitSet(new long[]{0, 0, 0, 0, 0, 65536L});
  public static final BitSet FOLLOW_predicateList_in_axisStep8510 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_axisStep2_in_axisStep8542 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_forwardStep_in_axisStep28591 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_reverseStep_in_axisStep28606 = new BitSet(new long[]{2});
  /**
   * This node-test start set is shared after forwardAxis, AT_SIGN and reverseAxis. The negative
   * value in word 4 has bit 63 set, because long is signed.
   */
  public static final BitSet FOLLOW_forwardAxis_in_forwardStep8649 = new BitSet(new long[]{288230378299203584L, 0, 1125899906842624L,
      2251799813685248L, -9223372028264841216L, 335548416L, 0, 0, 0, 0, 0, 536870912L});
  public static final BitSet FOLLOW_nodeTest_in_forwardStep8667 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_abbrevForwardStep_in_forwardStep8702 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_ATTRIBUTE_AXIS_in_forwardAxis8750 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_CHILD_AXIS_in_forwardAxis8774 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_DESCENDANT_AXIS_in_forwardAxis8798 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_DESCENDANT_OR_SELF_AXIS_in_forwardAxis8822 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_FOLLOWING_AXIS_in_forwardAxis8846 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_FOLLOWING_SIBLING_AXIS_in_forwardAxis8870 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_SELF_AXIS_in_forwardAxis8894 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_ABBREV_FORWARD_STEP_in_abbrevForwardStep8938 = new BitSet(new long[]{4});
  public static final BitSet FOLLOW_AT_SIGN_in_abbrevForwardStep8966 = new BitSet(new long[]{288230378299203584L, 0, 1125899906842624L,
      2251799813685248L, -9223372028264841216L, 335548416L, 0, 0, 0, 0, 0, 536870912L});
  public static final BitSet FOLLOW_nodeTest_in_abbrevForwardStep8970 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_nodeTest_in_abbrevForwardStep9003 = new BitSet(new long[]{8});
  public static final BitSet FOLLOW_reverseAxis_in_reverseStep9076 = new BitSet(new long[]{288230378299203584L, 0, 1125899906842624L,
      2251799813685248L, -9223372028264841216L, 335548416L, 0, 0, 0, 0, 0, 536870912L});
  public static final BitSet FOLLOW_nodeTest_in_reverseStep9080 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_abbrevReverseStep_in_reverseStep9099 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_ANCESTOR_AXIS_in_reverseAxis9135 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_ANCESTOR_OR_SELF_AXIS_in_reverseAxis9157 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_PARENT_AXIS_in_reverseAxis9171 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_PRECEDING_AXIS_in_reverseAxis9195 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_PRECEDING_SIBLING_AXIS_in_reverseAxis9216 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_ABBREV_REVERSE_STEP_in_abbrevReverseStep9248 = new BitSet(new long[]{2});
}
