package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;

/*
 * Static BitSet constants used by the parser to record follow sets for the grammar
 * rules covering item, kind, function, map, array, literal and update productions.
 */
public class XQueryCompiler extends XQueryCompilerBase
{
    /**
     * Each constant is the follow set used when the parser matches the element before "_in_"
     * inside the rule after it. A set stores token type 64*w+b as bit b of word w. Bit 1 (0x2) is
     * the ANTLR end-of-rule type, so this set only says the item type may end here. These sets are
     * static, so every parser instance shares them. Changing one changes error recovery for every
     * parse.
     */
    public static final BitSet FOLLOW_functionTestType_in_itemType13327 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_parenthesizedType_in_itemType13339 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_arrayTest_in_itemType13355 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_mapTest_in_itemType13371 = new BitSet(new long[]{0x0000000000000002L});

    /**
     * The third word adds bit 17, which is token type 2*64+17 = 145, alongside the end-of-rule
     * bit. The same type 145 shows up after every name or wildcard that the next constant allows
     * to be followed by elementTest2 or attributeTest2.
     */
    public static final BitSet FOLLOW_CHANGED_ELEMENT_in_itemType13389 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000020000L});
    public static final BitSet FOLLOW_elementName_in_itemType13394 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_qNameResolve_in_simpleType13432 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_anyKindTest_in_kindTest13471 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_attributeTest_in_kindTest13512 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_commentTest_in_kindTest13551 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_documentTest_in_kindTest13592 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_elementTest_in_kindTest13632 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_piTest_in_kindTest13646 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaAttributeTest_in_kindTest13692 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaElementTest_in_kindTest13730 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_textTest_in_kindTest13743 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_namespaceNodeTest_in_kindTest13792 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_anyKindTestType_in_kindTestType13851 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_attributeTestType_in_kindTestType13879 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_commentTestType_in_kindTestType13905 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_documentTestType_in_kindTestType13933 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_elementTestType_in_kindTestType13960 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_piTestType_in_kindTestType13988 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaAttributeTestType_in_kindTestType14021 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaElementTestType_in_kindTestType14041 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_textTestType_in_kindTestType14063 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_namespaceNodeTestType_in_kindTestType14094 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_ANY_KIND_TEST_in_anyKindTest14133 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ANY_KIND_TEST_TYPE_in_anyKindTestType14167 = new BitSet(new long[]{0x0000000000000002L});

    /**
     * 0x4 is bit 2, the ANTLR DOWN marker of a tree grammar: the DOCUMENT_TEST node must open its
     * child list. The child sets that follow hold 0x8, bit 3, the UP marker, so one child is
     * matched and then the node closes.
     */
    public static final BitSet FOLLOW_DOCUMENT_TEST_in_documentTest14201 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_elementTest_in_documentTest14226 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_schemaElementTest_in_documentTest14255 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DOCUMENT_TEST_TYPE_in_documentTestType14318 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_elementTestType_in_documentTestType14335 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_schemaElementTestType_in_documentTestType14342 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_TEXT_TEST_in_textTest14394 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TEXT_TEST_TYPE_in_textTestType14428 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_NAMESPACE_NODE_TEST_in_namespaceNodeTest14466 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NAMESPACE_NODE_TEST_TYPE_in_namespaceNodeTestType14502 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_COMMENT_TEST_in_commentTest14541 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COMMENT_TEST_TYPE_in_commentTestType14575 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_PI_TEST_in_piTest14615 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * piTest takes either an ncName or a string literal as its one child. Both alternatives end in
     * the same UP-only set, so neither may be followed by another child.
     */
    public static final BitSet FOLLOW_ncName_in_piTest14620 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_stringLiteralValidAsNCName_in_piTest14628 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PI_TEST_TYPE_in_piTestType14669 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ncName_in_piTestType14674 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_stringLiteralValidAsNCName_in_piTestType14682 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_stringLiteral_in_stringLiteralValidAsNCName14724 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_ATTRIBUTE_TEST_in_attributeTest14762 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the attribute name, either the node closes (UP) or type 145 appears, which the next
     * constant matches as attributeTest2. The wildcard branch at line 74 uses the identical set.
     * If a bit is changed on one branch, change it on the other as well.
     */
    public static final BitSet FOLLOW_qNameResolve_in_attributeTest14778 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTest14783 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WILDCARD_in_attributeTest14814 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTest14818 = new BitSet(new long[]{0x0000000000000008L});

    // attribute() kind test used in relation to types
    public static final BitSet FOLLOW_ATTRIBUTE_TEST_TYPE_in_attributeTestType14891 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This duplicates the attributeTest sets for the type-side rule. The two groups must stay in
     * step, or value tests and type tests would recover differently.
     */
    public static final BitSet FOLLOW_qNameResolve_in_attributeTestType14908 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTestType14913 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WILDCARD_in_attributeTestType14946 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTestType14950 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_qNameResolve_in_attributeTest215017 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_SCHEMA_ATTRIBUTE_TEST_in_schemaAttributeTest15058 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attributeName_in_schemaAttributeTest15062 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SCHEMA_ATTRIBUTE_TEST_TYPE_in_schemaAttributeTestType15101 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attributeName_in_schemaAttributeTestType15105 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_qNameResolve_in_attributeName15144 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_ELEMENT_TEST_in_elementTest15179 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_elementName_in_elementTest15197 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
    public static final BitSet FOLLOW_elementTest2_in_elementTest15201 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WILDCARD_in_elementTest15236 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
    public static final BitSet FOLLOW_elementTest2_in_elementTest15240 = new BitSet(new long[]{0x0000000000000008L});

    // element() kind test used in relation to types
    public static final BitSet FOLLOW_ELEMENT_TEST_TYPE_in_elementTestType15319 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_elementName_in_elementTestType15351 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
    public static final BitSet FOLLOW_elementTest2_in_elementTestType15355 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_WILDCARD_in_elementTestType15407 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
    public static final BitSet FOLLOW_elementTest2_in_elementTestType15411 = new BitSet(new long[]{0x0000000000000008L});

    /**
     * The second word has bit 63 set (0x8000000000000000L), which is token type 127, next to the
     * end-of-rule bit. That lets elementTest2 stop after the name or take one more token, which
     * the next constant matches.
     */
    public static final BitSet FOLLOW_qNameResolve_in_elementTest215492 = new BitSet(new long[]{0x0000000000000002L, 0x8000000000000000L});
    public static final BitSet FOLLOW_OI_QUESTION_in_elementTest215498 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SCHEMA_ELEMENT_TEST_in_schemaElementTest15539 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_elementName_in_schemaElementTest15543 = new BitSet(new long[]{0x0000000000000008L});

    // schema-element() kind test used in relation to types
    public static final BitSet FOLLOW_SCHEMA_ELEMENT_TEST_TYPE_in_schemaElementTestType15581 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_elementName_in_schemaElementTestType15585 = new BitSet(new long[]{0x0000000000000008L});

    /**
     * type testing for function items
     */
    public static final BitSet FOLLOW_anyFunctionTestType_in_functionTestType15627 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_typedFunctionTestType_in_functionTestType15642 = new BitSet(new long[]{0x0000000000000002L});

    /**
     * Word 9 bit 37 is token type 9*64+37 = 613. The array must be ten words long to reach it,
     * even though words 1 to 8 are zero. The annotation constant below carries the same set, so
     * annotations may repeat before the rule ends.
     */
    public static final BitSet FOLLOW_ANY_FUNCTION_TEST_TYPE_in_anyFunctionTestType15668 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L});
    public static final BitSet FOLLOW_annotation_in_anyFunctionTestType15670 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L});
    public static final BitSet FOLLOW_TYPED_FUNCTION_TEST_TYPE_in_typedFunctionTestType15704 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This set has no UP bit: after the annotations the node cannot close. It holds type 351 (word
     * 5 bit 31), type 613 (word 9 bit 37) and type 718 (word 11 bit 14). The following constants
     * then match paramTypeList and sequenceType.
     */
    public static final BitSet FOLLOW_annotation_in_typedFunctionTestType15706 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000080000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L, 0x0000000000000000L, 0x0000000000004000L});
    /**
     * The only type here is 351, the same bit that appears before each later sequenceType match in
     * this file (lines 130, 141, 166). A return sequenceType is therefore required after
     * paramTypeList.
     */
    public static final BitSet FOLLOW_paramTypeList_in_typedFunctionTestType15711 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000080000000L});
    public static final BitSet FOLLOW_sequenceType_in_typedFunctionTestType15716 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_PARAM_TYPE_LIST_in_paramTypeList15754 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * UP or type 351: the list closes, or another parameter sequenceType follows, so the loop
     * repeats until UP.
     */
    public static final BitSet FOLLOW_sequenceType_in_paramTypeList15759 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000080000000L});

    /**
     * type testing for map items
     */
    public static final BitSet FOLLOW_anyMapTest_in_mapTest15788 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_typedMapTest_in_mapTest15802 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_ANY_MAP_TEST_in_anyMapTest15825 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TYPED_MAP_TEST_in_typedMapTest15851 = new BitSet(new long[]{0x0000000000000004L});

    /**
     * There is no UP bit: a typed map test needs the value sequenceType after its key simpleType.
     */
    public static final BitSet FOLLOW_simpleType_in_typedMapTest15855 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000080000000L});
    public static final BitSet FOLLOW_sequenceType_in_typedMapTest15859 = new BitSet(new long[]{0x0000000000000008L});

    /**
     * type testing for array items
     */
    public static final BitSet FOLLOW_anyArrayTest_in_arrayTest15891 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_typedArrayTest_in_arrayTest15905 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_ANY_ARRAY_TEST_in_anyArrayTest15928 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TYPED_ARRAY_TEST_in_typedArrayTest15954 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sequenceType_in_typedArrayTest15958 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_PARENTHESIZED_TYPE_in_parenthesizedType15989 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_itemType_in_parenthesizedType15993 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_qNameResolve_in_elementName16031 = new BitSet(new long[]{0x0000000000000002L});

    /* here start the function items clauses */
    public static final BitSet FOLLOW_NAMED_FUNCTION_REFERENCE_in_namedFunctionRef16058 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Word 1 bit 29 is type 93, and there is no UP bit. The child matched by the next constant
     * cannot be omitted after the function name.
     */
    public static final BitSet FOLLOW_FUNCTION_NAME_in_namedFunctionRef16060 = new BitSet(new long[]{0x0000000000000000L, 0x0000000020000000L});
    public static final BitSet FOLLOW_INTEGER_LITERAL_in_namedFunctionRef16062 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_INLINE_FUNCTION_in_inlineFunctionExpr16094 = new BitSet(new long[]{0x0000000000000004L});

    /**
     * After the annotations of an inline function, the set holds type 293 (word 4 bit 37), 329 and
     * 351 (word 5 bits 9 and 31) and 613 (word 9 bit 37). The param list, return type and
     * annotations are each optional here. The later sets shrink to {293, 351}, then {293}, as each
     * optional part is passed.
     */
    public static final BitSet FOLLOW_annotation_in_inlineFunctionExpr16096 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L, 0x0000000080000200L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L});
    public static final BitSet FOLLOW_paramList_in_inlineFunctionExpr16117 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L, 0x0000000080000000L});
    public static final BitSet FOLLOW_sequenceType_in_inlineFunctionExpr16121 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L});
    public static final BitSet FOLLOW_enclosedExpr_in_inlineFunctionExpr16124 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_qName_in_ncName16175 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_QNAME_in_qName16206 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_qName_in_qNameResolve16247 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_integerLiteralToken_in_integerLiteral16283 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_INTEGER_LITERAL_in_integerLiteralToken16314 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_decimalLiteralToken_in_decimalLiteral16345 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DECIMAL_LITERAL_in_decimalLiteralToken16376 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_doubleLiteralToken_in_doubleLiteral16407 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DOUBLE_LITERAL_in_doubleLiteralToken16438 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STRING_LITERAL_in_stringLiteral16474 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_stringLiteral_in_stringLiteralToken16505 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STRING_LITERAL_in_uriLiteral16535 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_uriLiteral_in_uriLiteralToList16559 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_REVALIDATION_DECL_in_revalidationDecl16584 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * A "set" constant matches one token out of a group of alternatives rather than one named
     * token type.
     */
    public static final BitSet FOLLOW_set_in_revalidationDecl16588 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_INSERT_EXPR_in_insertExpr16639 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This set has five types (17, 21, 77, 95, 103) and neither UP nor end-of-rule. After the
     * source exprSingle, one of the position tokens matched by the next five constants must come.
     * The numeric suffix keeps this name apart from the second exprSingle match at line 191.
     */
    public static final BitSet FOLLOW_exprSingle_in_insertExpr16644 = new BitSet(new long[]{0x0000000000220000L, 0x0000008080002000L});
    /**
     * This twelve-word set is repeated unchanged before every exprSingle match in the update rules
     * (lines 186-190, 195, 196, 199, 203, 206). If a token that can start an expression is added,
     * every copy must be updated.
     */
    public static final BitSet FOLLOW_FIRST_in_insertExpr16649 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_LAST_in_insertExpr16655 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_INTO_in_insertExpr16661 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_AFTER_in_insertExpr16667 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_BEFORE_in_insertExpr16673 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_insertExpr16678 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DELETE_EXPR_in_deleteExpr16712 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_exprSingle_in_deleteExpr16717 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_REPLACE_EXPR_in_replaceExpr16750 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_VALUE_in_replaceExpr16754 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_replaceExpr16759 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_replaceExpr16763 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_RENAME_EXPR_in_renameExpr16796 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_exprSingle_in_renameExpr16800 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_renameExpr16804 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TRANSFORM_EXPR_in_copyModifyExpr16837 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This copy differs from the shared expression set only in word 4 bit 20, type 4*64+20 = 276.
     * It marks the point where another copyAssign may follow before the modify expression, so it
     * cannot be replaced with the shared constant.
     */
    public static final BitSet FOLLOW_copyAssign_in_copyModifyExpr16842 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96012D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_copyModifyExpr16851 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_copyModifyExpr16855 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_COPY_ASSIGN_in_copyAssign16887 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRef_in_copyAssign16891 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_copyAssign16895 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TRANSFORM_in_transformWithExpr16928 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This set allows UP, type 246 (word 3 bit 54) or type 296 (word 4 bit 40). The transform may
     * close after the source, or the mapping phase-1 match may follow. The phase-1 set is
     * identical, so that step can repeat.
     */
    public static final BitSet FOLLOW_exprSingle_in_transformWithExpr16940 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L});
    public static final BitSet FOLLOW_genericMappingExprPhase1_in_transformWithExpr16955 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L});
    public static final BitSet FOLLOW_expr_in_transformWithExpr16968 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_genericMappingExprPhase2_in_transformWithExpr16981 = new BitSet(new long[]{0x0000000000000008L});

    /**
     * start of updating function productions
     */
    public static final BitSet FOLLOW_INVOKE_UPDATING_in_updatingFunctionCall17023 = new BitSet(new long[]{0x0000000000000004L});

}
