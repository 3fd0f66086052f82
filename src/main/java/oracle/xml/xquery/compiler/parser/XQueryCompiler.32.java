package oracle.xml.xquery.compiler.parser;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;

/*
 * Static follow-set constants for the parser rules, from the setter declarations
 * through the FLWOR clauses.
 */
public class XQueryCompiler extends XQueryCompilerBase {
    /**
     * Each constant is the set of token types that may come next after one element of one rule:
     * FOLLOW_<element>_in_<rule><n>. The trailing number tells apart repeated uses of the same
     * element in the same rule, as the two forClause entries at 3976 and 3999 show, so two names
     * that differ only there are not duplicates. Bit b of array word w stands for token type 64*w
     * + b. A set holding only bit 1 (0x2) marks an element after which this rule has nothing more
     * to match.
     */
    public static final BitSet FOLLOW_orderingModeDecl_in_setter758 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_namespaceDecl_in_setter768 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_boundarySpaceDecl_in_setter778 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_emptyOrderDecl_in_setter788 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_copyNamespacesDecl_in_setter798 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_decimalFormatDecl_in_setter808 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_revalidationDecl_in_setter818 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_moduleImport_in_xquery_import833 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaImport_in_xquery_import837 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Every uppercase root element in this list is followed by a set holding only bit 2 (0x4). The
     * last element inside that node is followed by a set holding only bit 3 (0x8). Keep that
     * pairing when adding a new node-shaped rule.
     */
    public static final BitSet FOLLOW_NAMESPACE_DECL_in_namespaceDecl862 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The single bit here sits in word 2 at position 45, that is token type 2*64 + 45 = 173. The
     * same one-bit set comes before every uriLiteral and stringLiteral in this list, so it must
     * stay in step with those rules' first token.
     */
    public static final BitSet FOLLOW_ncName_in_namespaceDecl866 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteral_in_namespaceDecl870 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_XMLSPACE_DECL_in_boundarySpaceDecl901 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_preserveOrStrip_in_boundarySpaceDecl905 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DEFAULT_NAMESPACE_DECL_in_defaultNamespaceDecl941 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ELEMENT_in_defaultNamespaceDecl946 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_FUNCTION_in_defaultNamespaceDecl950 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteral_in_defaultNamespaceDecl955 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_varDecl_in_annotatedDecl981 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_functionDecl_in_annotatedDecl985 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Words 1 to 8 are zero only to put the last word at index 9. Dropping them would move that
     * bit from 9*64 + 37 = 613 down to a different token type. Bit 1 in word 0 lets the annotation
     * loop end.
     */
    public static final BitSet FOLLOW_annotation_in_annotations1019 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L});
    public static final BitSet FOLLOW_ANNOTATION_in_annotation1052 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This matches the literalToken set below because either element may be followed by another
     * literal or by the node's end (bit 3).
     */
    public static final BitSet FOLLOW_qNameResolve_in_annotation1066 = new BitSet(new long[]{0x0040008000000008L, 0x0000000020000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_literalToken_in_annotation1084 = new BitSet(new long[]{0x0040008000000008L, 0x0000000020000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_OPTION_DECL_in_optionDecl1120 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_qNameResolve_in_optionDecl1124 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_stringLiteral_in_optionDecl1129 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DEFAULT_ORDERING_DECL_in_orderingModeDecl1166 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ORDERED_in_orderingModeDecl1180 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_UNORDERED_in_orderingModeDecl1186 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DEFAULT_EMPTY_ORDERING_in_emptyOrderDecl1227 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_LEAST_in_emptyOrderDecl1232 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_GREATEST_in_emptyOrderDecl1238 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_COPYNS_DECL_in_copyNamespacesDecl1271 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Two bits in word 1 stand for the alternatives inheritOrNoInherit can start with. Editing
     * that rule's alternatives means editing this word.
     */
    public static final BitSet FOLLOW_preserveOrNoPreserve_in_copyNamespacesDecl1275 = new BitSet(new long[]{0x0000000000000000L, 0x0400000001000000L});
    public static final BitSet FOLLOW_inheritOrNoInherit_in_copyNamespacesDecl1279 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PRESERVE_in_preserveOrNoPreserve1313 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NOPRESERVE_in_preserveOrNoPreserve1319 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_INHERIT_in_inheritOrNoInherit1344 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NOINHERIT_in_inheritOrNoInherit1350 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DECIMAL_FORMAT_DECL_in_decimalFormatDecl1378 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Bit 3 together with a word-11 bit lets the node close right after the name or go on to a
     * dfProperty. That matches the repeat shown by the identical set on the next line.
     */
    public static final BitSet FOLLOW_qNameResolve_in_decimalFormatDecl1383 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000001000000000L});
    public static final BitSet FOLLOW_dfProperty_in_decimalFormatDecl1388 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000001000000000L});
    public static final BitSet FOLLOW_DF_PROPERTY_in_dfProperty1423 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_dfPropertyName_in_dfProperty1427 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_stringLiteral_in_dfProperty1431 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DEFAULT_COLLATION_DECL_in_defaultCollationDecl1570 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_stringLiteral_in_defaultCollationDecl1574 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_BASE_URI_DECL_in_baseURIDecl1604 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_uriLiteral_in_baseURIDecl1608 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SCHEMA_IMPORT_in_schemaImport1644 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DEFAULT_in_schemaImport1649 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_ncName_in_schemaImport1655 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000200000000000L});
    /**
     * Unlike the root-level uriLiteral sets, this one also holds bit 173. More location literals
     * may follow before the node closes, and the uriLiteralToList line below repeats the set for
     * each one.
     */
    public static final BitSet FOLLOW_uriLiteral_in_schemaImport1670 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteralToList_in_schemaImport1681 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_MODULE_IMPORT_in_moduleImport1720 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ncName_in_moduleImport1725 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteral_in_moduleImport1740 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteralToList_in_moduleImport1751 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000200000000000L});
    public static final BitSet FOLLOW_VAR_DECL_in_varDecl1790 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After annotations the tree must go on to a varRefTypeDecl. There is no bit 3, so the node
     * cannot close at this point.
     */
    public static final BitSet FOLLOW_annotations_in_varDecl1803 = new BitSet(new long[]{0x0000000000001000L, 0x0000000000000000L, 0x4000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0004000000000000L});
    /**
     * This has no bit 3, so after the name and type something must still follow before the node
     * closes. It also differs from the EXTERNAL set below in its word 1 value (0x302 versus
     * 0x300).
     */
    public static final BitSet FOLLOW_varRefTypeDecl_in_varDecl1837 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000302L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC960027D83L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1851 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * This adds bit 3 to the expression-start set (0x438 versus 0x430 in word 0). The node may
     * close straight after EXTERNAL or go on to an exprSingle.
     */
    public static final BitSet FOLLOW_EXTERNAL_in_varDecl1858 = new BitSet(new long[]{0x0040608010000438L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC960027D83L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1863 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Bit 1 plus one word-5 bit makes the type declaration optional, so the rule may end after the
     * variable reference.
     */
    public static final BitSet FOLLOW_assignedVarRef_in_varRefTypeDecl1902 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000010000000000L});
    public static final BitSet FOLLOW_typeDeclaration_in_varRefTypeDecl1907 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_VAR_REF_in_assignedVarRef1946 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_qNameResolve_in_assignedVarRef1950 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_CONSTRUCTION_DECL_in_constructionDecl1980 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_preserveOrStrip_in_constructionDecl1984 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PRESERVE_in_preserveOrStrip2017 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STRIP_in_preserveOrStrip2023 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CONTEXT_ITEM_DECL_in_contextItemDecl2045 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Words 2 to 11 are the same expression-start bits used at 71, 73, 85 and 113. A change to
     * what can begin an exprSingle has to reach all of these copies.
     */
    public static final BitSet FOLLOW_itemType_in_contextItemDecl2049 = new BitSet(new long[]{0x0040608010000438L, 0x0000000020000302L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC960027D83L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_EXTERNAL_in_contextItemDecl2054 = new BitSet(new long[]{0x0040608010000438L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC960027D83L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_contextItemDecl2059 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_FUNCTION_DECL_in_functionDecl2094 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the common part, the set holds only the start of a body or of EXTERNAL and no end bit.
     * A function node therefore always carries one of the two.
     */
    public static final BitSet FOLLOW_functionDeclCommon_in_functionDecl2109 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000002L, 0x0000000000000000L, 0x1000000000000000L, 0x0000002000000000L});
    public static final BitSet FOLLOW_functionDeclBody_in_functionDecl2142 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_EXTERNAL_in_functionDecl2180 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_annotations_in_functionDeclCommon2242 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000001000L});
    /**
     * Bit 1 is set along with the modifier and parameter bits, so every piece after the name is
     * optional and the rule may end here.
     */
    public static final BitSet FOLLOW_FUNCTION_NAME_in_functionDeclCommon2263 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x200000A000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000080000200L});
    public static final BitSet FOLLOW_SIMPLE_in_functionDeclCommon2316 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000080000200L});
    public static final BitSet FOLLOW_UPDATING_in_functionDeclCommon2340 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000080000200L});
    public static final BitSet FOLLOW_SEQUENTIAL_in_functionDeclCommon2367 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000080000200L});
    /**
     * This is narrower than the sets above: only bit 1 and the sequenceType bit remain, since
     * modifiers and parameters are already behind.
     */
    public static final BitSet FOLLOW_paramList_in_functionDeclCommon2406 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000080000000L});
    public static final BitSet FOLLOW_sequenceType_in_functionDeclCommon2446 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_enclosedExpr_in_functionDeclBody2514 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_blockExpr_in_functionDeclBody2530 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_PARAM_LIST_in_paramList2589 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Bit 3 plus a word-5 bit lets parameters repeat until the list node closes. An empty
     * parameter list is not covered by this set.
     */
    public static final BitSet FOLLOW_param_in_paramList2592 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000100L});
    public static final BitSet FOLLOW_PARAM_in_param2625 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_param2629 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ENCLOSED_EXPR_in_enclosedExpr2669 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expr_in_enclosedExpr2673 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_QUERY_BODY_in_queryBody2708 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expr_in_queryBody2712 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_applyExpr_in_expr2747 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_concatExpr_in_applyExpr2777 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_APPLY_EXPR_in_applyExpr2790 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The word-4 bit allows another concatExpr, and bit 3 ends the node, so one or more operands
     * may appear.
     */
    public static final BitSet FOLLOW_concatExpr_in_applyExpr2795 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000010000000000L});
    public static final BitSet FOLLOW_EXPR_LIST_in_concatExpr2841 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Bit 3 plus every expression-start bit lets the list take any number of items after the
     * first.
     */
    public static final BitSet FOLLOW_exprSingleIntoList_in_concatExpr2845 = new BitSet(new long[]{0x0040608010000438L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC960027D83L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_exprSingleIntoList2886 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Each exprSingleInternal alternative is followed only by bit 1, because each one is the whole
     * of its alternative.
     */
    public static final BitSet FOLLOW_exprSingleInternal_in_exprSingle2911 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_additiveExpr_in_exprSingleInternal2949 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_andExpr_in_exprSingleInternal2975 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_castExpr_in_exprSingleInternal3006 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_castableExpr_in_exprSingleInternal3036 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_comparisonExpr_in_exprSingleInternal3062 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_stringConcatExpr_in_exprSingleInternal3086 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_flworExpr_in_exprSingleInternal3108 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ifExpr_in_exprSingleInternal3137 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_instanceOfExpr_in_exprSingleInternal3169 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_intersectExceptExpr_in_exprSingleInternal3193 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_multiplicitaveExpr_in_exprSingleInternal3211 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_orExpr_in_exprSingleInternal3230 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_pathExpr_in_exprSingleInternal3261 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_quantifiedExpr_in_exprSingleInternal3290 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_rangeExpr_in_exprSingleInternal3313 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_relativePathExpr_in_exprSingleInternal3341 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_treatExpr_in_exprSingleInternal3362 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_typeswitchExpr_in_exprSingleInternal3390 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_unaryExpr_in_exprSingleInternal3413 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_unionExpr_in_exprSingleInternal3441 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_validateExpr_in_exprSingleInternal3469 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_extensionExpr_in_exprSingleInternal3494 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_insertExpr_in_exprSingleInternal3518 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_deleteExpr_in_exprSingleInternal3545 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_replaceExpr_in_exprSingleInternal3572 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_renameExpr_in_exprSingleInternal3598 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_copyModifyExpr_in_exprSingleInternal3625 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_blockExpr_in_exprSingleInternal3648 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_assignmentExpr_in_exprSingleInternal3676 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_whileExpr_in_exprSingleInternal3699 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_exitExpr_in_exprSingleInternal3727 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_tryCatchExpr_in_exprSingleInternal3756 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_evalExpr_in_exprSingleInternal3781 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_simpleMapExpr_in_exprSingleInternal3810 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_switchExpr_in_exprSingleInternal3834 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_arrowExpr_in_exprSingleInternal3861 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_FLWOR_EXPR_in_flworExpr3935 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The set after the clauses holds a single word-5 bit and no end bit, so a return clause is
     * always required.
     */
    public static final BitSet FOLLOW_flworClauses_in_flworExpr3937 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000001000000L});
    public static final BitSet FOLLOW_returnClause_in_flworExpr3942 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * All nine flworClauses sets carry the same bits: bit 1 and the start of every clause kind.
     * Any clause may follow any other, and the clause list may end after any of them. Change them
     * together.
     */
    public static final BitSet FOLLOW_forClause_in_flworClauses3976 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0080100000000000L, 0x0010000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000004000000000L, 0x2040000000000000L});
    public static final BitSet FOLLOW_letClause_in_flworClauses3981 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0080100000000000L, 0x0010000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000004000000000L, 0x2040000000000000L});
    public static final BitSet FOLLOW_windowClause_in_flworClauses3986 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0080100000000000L, 0x0010000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000004000000000L, 0x2040000000000000L});
    public static final BitSet FOLLOW_forClause_in_flworClauses3999 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0080100000000000L, 0x0010000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000004000000000L, 0x2040000000000000L});
    public static final BitSet FOLLOW_letClause_in_flworClauses4004 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0080100000000000L, 0x0010000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000004000000000L, 0x2040000000000000L});
    public static final BitSet FOLLOW_windowClause_in_flworClauses4009 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0080100000000000L, 0x0010000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000004000000000L, 0x2040000000000000L});
    public static final BitSet FOLLOW_whereClause_in_flworClauses4014 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0080100000000000L, 0x0010000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000004000000000L, 0x2040000000000000L});
    public static final BitSet FOLLOW_groupByClause_in_flworClauses4019 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0080100000000000L, 0x0010000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000004000000000L, 0x2040000000000000L});
    public static final BitSet FOLLOW_orderByClause_in_flworClauses4023 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0080100000000000L, 0x0010000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000004000000000L, 0x2040000000000000L});

}
