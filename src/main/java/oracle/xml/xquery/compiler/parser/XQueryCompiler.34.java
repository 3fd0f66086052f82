package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;

/* Static BitSet constants holding the follow sets used by the parser rules for node tests,
 * predicates, argument lists, literals, constructors, array and map constructors, and types. */
public class XQueryCompiler extends XQueryCompilerBase {
    /**
     * Each set is read by the ANTLR BitSet as 64-bit words: bit j of word i marks token type 64*i
     * + j. ANTLR reserves type 1 for end-of-rule, type 2 for DOWN and type 3 for UP. So 0x2 means
     * the rule may end here, 0x4 means the tree descends into children next, and 0x8 means the
     * children must close. Each set must list exactly the token types the matching rule
     * alternative can see next. A stale bit makes error recovery resynchronize on the wrong token.
     */
    public static final BitSet FOLLOW_kindTest_in_nodeTest9286 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_nameTest_in_nodeTest9301 = new BitSet(new long[] { 0x0000000000000002L });
    /**
     * 0x4 (DOWN) follows every node token that owns children, as with PREDICATE, EXPR_LIST and
     * FUNCTION_CALL below.
     */
    public static final BitSet FOLLOW_NAME_TEST_in_nameTest9340 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * 0x8 (UP) after the last child means nothing may follow it inside the NAME_TEST node.
     */
    public static final BitSet FOLLOW_qNameResolve_in_nameTest9358 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_wildcard_in_nameTest9395 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_NCNAME_STAR_in_wildcard9448 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_STAR_NCNAME_in_wildcard9472 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WILDCARD_in_wildcard9494 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_BRACED_LITERAL_STAR_in_wildcard9518 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_PREDICATE_LIST_in_predicateList9563 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * Word 0 gives UP (type 3). Word 5, 0x8000 = bit 15, gives type 5*64+15 = 335. So after a
     * predicate either the list closes or another element of type 335 starts.
     */
    public static final BitSet FOLLOW_predicate_in_predicateList9568 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000008000L });
    public static final BitSet FOLLOW_PREDICATE_in_predicate9605 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_expr_in_predicate9630 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_EXPR_LIST_in_argumentList9677 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * This set matches the one after exprSingleIntoList except for bit 63 of word 1, which is type
     * 127. Type 127 is also what follows simpleType ahead of OI_QUESTION in singleType, so it lets
     * a placeholder start the next argument. Lines 23 and 24 must stay identical so that arguments
     * and placeholders can be mixed in any order.
     */
    public static final BitSet FOLLOW_exprSingle_in_argumentList9701 = new BitSet(new long[] { 0x0040608010000438L, 0x8000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L });
    public static final BitSet FOLLOW_argumentPlaceholder_in_argumentList9719 = new BitSet(new long[] { 0x0040608010000438L, 0x8000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L });
    public static final BitSet FOLLOW_OI_QUESTION_in_argumentPlaceholder9763 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_LOOKUP_in_lookup9796 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_keySpecifier_in_lookup9816 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_ncName_in_keySpecifier9863 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_integerLiteral_in_keySpecifier9875 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_parenthesizedExpr_in_keySpecifier9887 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WILDCARD_in_keySpecifier9899 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_constructor_in_primaryExpr9931 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_contextItemExpr_in_primaryExpr9948 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_functionCall_in_primaryExpr9961 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_literal_in_primaryExpr9977 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_orderedExpr_in_primaryExpr9998 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_parenthesizedExpr_in_primaryExpr10015 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_unorderedExpr_in_primaryExpr10026 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_varRefExpr_in_primaryExpr10041 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_namedFunctionRef_in_primaryExpr10059 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_inlineFunctionExpr_in_primaryExpr10071 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_arrayConstructor_in_primaryExpr10083 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_mapConstructor_in_primaryExpr10095 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_unaryLookup_in_primaryExpr10108 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_stringConstructor_in_primaryExpr10120 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_numericLiteral_in_literal10150 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_stringLiteral_in_literal10164 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_numericLiteralToken_in_literalToken10195 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_stringLiteralToken_in_literalToken10207 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_integerLiteral_in_numericLiteral10237 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_decimalLiteral_in_numericLiteral10249 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_doubleLiteral_in_numericLiteral10261 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_integerLiteralToken_in_numericLiteralToken10287 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_decimalLiteralToken_in_numericLiteralToken10299 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_doubleLiteralToken_in_numericLiteralToken10311 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_varRef_in_varRefExpr10342 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_VAR_REF_in_varRef10377 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_qNameResolve_in_varRef10381 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_PARENTHESIZED_EXPR_in_parenthesizedExpr10421 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_expr_in_parenthesizedExpr10426 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_CONTEXT_ITEM_EXPR_in_contextItemExpr10466 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_ORDERED_EXPR_in_orderedExpr10503 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_expr_in_orderedExpr10507 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_UNORDERED_EXPR_in_unorderedExpr10549 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_expr_in_unorderedExpr10553 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_FUNCTION_CALL_in_functionCall10595 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * Word 4, 0x0000010000000000 = bit 40, gives type 4*64+40 = 296. Together with UP, this makes
     * argumentList optional after the function name.
     */
    public static final BitSet FOLLOW_FUNCTION_NAME_in_functionCall10599 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000010000000000L });
    public static final BitSet FOLLOW_argumentList_in_functionCall10603 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_EXPR_LIST_in_exprIntoList10635 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * This is the same start set as exprSingle, plus UP. The loop over list items keeps going
     * while the next token is in the set and stops on UP.
     */
    public static final BitSet FOLLOW_exprSingleIntoList_in_exprIntoList10639 = new BitSet(new long[] { 0x0040608010000438L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L });
    public static final BitSet FOLLOW_directConstructor_in_constructor10673 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_computedConstructor_in_constructor10687 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_dirCommentConstructor_in_directConstructor10717 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_dirElemConstructor_in_directConstructor10729 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_dirPIConstructor_in_directConstructor10744 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_DIR_ELEM_CONSTRUCTOR_in_dirElemConstructor10781 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * After the opening name, UP is allowed, which means an empty element. So are type 2*64+17 =
     * 145 and word 4 bits 26 and 31 (types 282 and 287).
     */
    public static final BitSet FOLLOW_qName_in_dirElemConstructor10785 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L, 0x0000000000000000L, 0x0000000084000000L });
    /**
     * This set is the line 77 set without type 282. Once the attribute list has been read it
     * cannot appear again.
     */
    public static final BitSet FOLLOW_dirAttributeList_in_dirElemConstructor10804 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L, 0x0000000000000000L, 0x0000000080000000L });
    /**
     * Only UP and type 145 remain after content. Type 145 is what may precede the trailing qName
     * at line 80.
     */
    public static final BitSet FOLLOW_dirElemContent_in_dirElemConstructor10840 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L });
    public static final BitSet FOLLOW_qName_in_dirElemConstructor10850 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_LIST_in_dirAttributeList10899 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * After a namespace attribute, word 4 bits 25 and 27 (types 281 and 283) may follow, as well
     * as UP.
     */
    public static final BitSet FOLLOW_dirAttributeNamespace_in_dirAttributeList10910 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x000000000A000000L });
    /**
     * The set after a plain attribute drops type 283, which the set after a namespace attribute
     * admits.
     */
    public static final BitSet FOLLOW_dirAttribute_in_dirAttributeList10926 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000002000000L });
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_NAMESPACE_in_dirAttributeNamespace10966 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * No UP bit here, so a namespace attribute without a value fails to match. Word 4 bit 28 gives
     * type 284, the only token allowed next.
     */
    public static final BitSet FOLLOW_qName_in_dirAttributeNamespace10970 = new BitSet(new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000010000000L });
    public static final BitSet FOLLOW_dirAttributeValue_in_dirAttributeNamespace10974 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_in_dirAttribute11014 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * Same rule as line 85: an attribute must carry a value of type 284.
     */
    public static final BitSet FOLLOW_qName_in_dirAttribute11018 = new BitSet(new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000010000000L });
    public static final BitSet FOLLOW_dirAttributeValue_in_dirAttribute11022 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_DIR_ATTR_VALUE_in_dirAttributeValue11062 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_attrValueContent_in_dirAttributeValue11067 = new BitSet(new long[] { 0x0000000000000008L });
    /**
     * 0x2 (EOR) plus word 4 bits 19 and 37 (types 275 and 293). Attribute content is a loop that
     * may stop at any point, so empty content is accepted.
     */
    public static final BitSet FOLLOW_enclosedExpr_in_attrValueContent11111 = new BitSet(new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000080000L });
    public static final BitSet FOLLOW_commonContentCharSeq_in_attrValueContent11147 = new BitSet(new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000080000L });
    public static final BitSet FOLLOW_CHAR_SEQ_in_commonContentCharSeq11205 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * Word 0 bits 3, 34 and 37 give UP plus types 34 and 37. Lines 95 and 96 share this set, so
     * character references and characters may alternate inside one CHAR_SEQ.
     */
    public static final BitSet FOLLOW_CHAR_REF_in_commonContentCharSeq11252 = new BitSet(new long[] { 0x0000002400000008L });
    public static final BitSet FOLLOW_CHAR_in_commonContentCharSeq11275 = new BitSet(new long[] { 0x0000002400000008L });
    public static final BitSet FOLLOW_DIR_ELEM_CONTENT_in_dirElemContent11358 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * Word 4 holds six content-start types (261, 275, 285, 286, 288, 293) plus UP. All four
     * content alternatives carry this same set so the loop can move to any kind of content. A
     * change to one must be copied to the others.
     */
    public static final BitSet FOLLOW_commonContentCharSeq_in_dirElemContent11407 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public static final BitSet FOLLOW_cDataSection_in_dirElemContent11448 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public static final BitSet FOLLOW_directConstructor_in_dirElemContent11470 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public static final BitSet FOLLOW_enclosedExpr_in_dirElemContent11492 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public static final BitSet FOLLOW_DIR_COMMENT_CONSTRUCTOR_in_dirCommentConstructor11562 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_DIR_PI_CONSTRUCTOR_in_dirPIConstructor11598 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_CDATA_SECTION_in_cDataSection11634 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_compAttrConstructor_in_computedConstructor11672 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_compCommentConstructor_in_computedConstructor11692 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_compDocConstructor_in_computedConstructor11709 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_compElemConstructor_in_computedConstructor11730 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_compPIConstructor_in_computedConstructor11750 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_compTextConstructor_in_computedConstructor11772 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_compNamespaceConstructor_in_computedConstructor11792 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_COMP_DOC_CONSTRUCTOR_in_compDocConstructor11824 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_exprIntoList_in_compDocConstructor11826 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_COMP_ELEM_CONSTRUCTOR_in_compElemConstructor11868 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * After the name, either UP or word 4 bit 11 (type 267) may follow, so the body is optional.
     * The same set follows the computed-name expr at line 116.
     */
    public static final BitSet FOLLOW_qNameResolve_in_compElemConstructor11886 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000800L });
    public static final BitSet FOLLOW_expr_in_compElemConstructor11923 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000800L });
    public static final BitSet FOLLOW_compElemBody_in_compElemConstructor11972 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_COMP_ELEM_BODY_in_compElemBody12026 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_expr_in_compElemBody12032 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_COMP_NAMESPACE_CONSTRUCTOR_in_compNamespaceConstructor12067 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * With no UP bit, a namespace prefix must be followed by a child. That child is type 246 (word
     * 3 bit 54) or type 296 (word 4 bit 40).
     */
    public static final BitSet FOLLOW_ncName_in_compNamespaceConstructor12069 = new BitSet(new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L });
    public static final BitSet FOLLOW_expr_in_compNamespaceConstructor12072 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L });
    public static final BitSet FOLLOW_COMP_ATTR_CONSTRUCTOR_in_compAttrConstructor12115 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * The same set follows the name and the name expr at line 125, so either name form leads into
     * the optional value in the same way.
     */
    public static final BitSet FOLLOW_qNameResolve_in_compAttrConstructor12133 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L });
    public static final BitSet FOLLOW_expr_in_compAttrConstructor12170 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L });
    /**
     * The value expression is the last child, so only UP may follow.
     */
    public static final BitSet FOLLOW_expr_in_compAttrConstructor12219 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_COMP_TEXT_CONSTRUCTOR_in_compTextConstructor12270 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_exprIntoList_in_compTextConstructor12273 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_COMP_COMMENT_CONSTRUCTOR_in_compCommentConstructor12316 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_expr_in_compCommentConstructor12320 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_COMP_PI_CONSTRUCTOR_in_compPIConstructor12361 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * Word 4 bit 13 (type 269) lets compPIBody follow a literal target. Line 133 repeats the set
     * for a computed target.
     */
    public static final BitSet FOLLOW_ncName_in_compPIConstructor12379 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000002000L });
    public static final BitSet FOLLOW_expr_in_compPIConstructor12415 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000002000L });
    public static final BitSet FOLLOW_compPIBody_in_compPIConstructor12464 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_COMP_PI_BODY_in_compPIBody12517 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_expr_in_compPIBody12521 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_MAP_CONSTRUCTOR_in_mapConstructor12560 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * Word 11, 0x2000 = bit 13, gives type 11*64+13 = 717. Entries repeat while that type appears
     * and the map closes on UP. UP alone allows an empty map.
     */
    public static final BitSet FOLLOW_mapConstructorEntry_in_mapConstructor12586 = new BitSet(new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000002000L });
    public static final BitSet FOLLOW_MAP_CONSTRUCTOR_ENTRY_in_mapConstructorEntry12653 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * This is the exprSingle start set with bit 3 (UP) cleared. A map entry cannot close after its
     * key, so a value must follow.
     */
    public static final BitSet FOLLOW_exprSingle_in_mapConstructorEntry12666 = new BitSet(new long[] { 0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L });
    /**
     * Only UP after the value, so each entry holds exactly two children.
     */
    public static final BitSet FOLLOW_exprSingle_in_mapConstructorEntry12679 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_STRING_CTOR_in_stringConstructor12718 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_stringConstructorContent_in_stringConstructor12720 = new BitSet(new long[] { 0x0000000000000008L });
    /**
     * Word 11 bits 49 and 51 (types 753 and 755) plus EOR. Plain content and interpolations may
     * alternate, or the content may end, including when it is empty.
     */
    public static final BitSet FOLLOW_STRING_CONTENT_in_stringConstructorContent12746 = new BitSet(new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x000A000000000000L });
    public static final BitSet FOLLOW_stringConstructorInterpolation_in_stringConstructorContent12768 = new BitSet(new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x000A000000000000L });
    public static final BitSet FOLLOW_STRING_INTERP_in_stringConstructorInterpolation12793 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_expr_in_stringConstructorInterpolation12797 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_UNARY_LOOKUP_in_unaryLookup12830 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_keySpecifier_in_unaryLookup12834 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_squareArrayConstructor_in_arrayConstructor12868 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_curlyArrayConstructor_in_arrayConstructor12882 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_SQUARE_ARRAY_CONSTRUCTOR_in_squareArrayConstructor12914 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * Same as the exprIntoList set: array members repeat until UP.
     */
    public static final BitSet FOLLOW_exprSingleIntoList_in_squareArrayConstructor12916 = new BitSet(new long[] { 0x0040608010000438L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L });
    public static final BitSet FOLLOW_CURLY_ARRAY_CONSTRUCTOR_in_curlyArrayConstructor12952 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_expr_in_curlyArrayConstructor12956 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_SINGLE_TYPE_in_singleType12997 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * Word 1 bit 63 (type 127) admits the optional OI_QUESTION matched at line 158. UP is also
     * allowed, for a type with no marker.
     */
    public static final BitSet FOLLOW_simpleType_in_singleType13001 = new BitSet(new long[] { 0x0000000000000008L, 0x8000000000000000L });
    public static final BitSet FOLLOW_OI_QUESTION_in_singleType13006 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_TYPE_DECLARATION_in_typeDeclaration13046 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_sequenceType_in_typeDeclaration13050 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_SEQUENCE_TYPE_in_sequenceType13082 = new BitSet(new long[] { 0x0000000000000004L });
    /**
     * Word 1 bits 62 and 63 plus word 2 bit 0 give types 126, 127 and 128. These are three
     * optional tokens after the item type, and the three occurrence indicators at lines 165 to 167
     * match them. UP covers a type with no indicator.
     */
    public static final BitSet FOLLOW_itemType_in_sequenceType13100 = new BitSet(new long[] { 0x0000000000000008L, 0xC000000000000000L, 0x0000000000000001L });
    public static final BitSet FOLLOW_occurrenceIndicator_in_sequenceType13105 = new BitSet(new long[] { 0x0000000000000008L });
    /**
     * EMPTY is the last child of its alternative, so only UP may follow.
     */
    public static final BitSet FOLLOW_EMPTY_in_sequenceType13143 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_OI_PLUS_in_occurrenceIndicator13213 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_OI_QUESTION_in_occurrenceIndicator13229 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_OI_STAR_in_occurrenceIndicator13241 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_simpleType_in_itemType13275 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_kindTestType_in_itemType13293 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_ITEM_TYPE_in_itemType13309 = new BitSet(new long[] { 0x0000000000000002L });
}
