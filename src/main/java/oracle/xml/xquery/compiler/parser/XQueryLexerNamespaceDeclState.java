/*
 * Tokenizes input in a lexer state whose own tokens are commas, equals signs, semicolons, quoted
 * literals and names. mTokens picks a rule from one character, and '(' and whitespace go to the
 * delegate gXQueryTokenTypes when inState allows. Every rule shares one RecognizerSharedState with
 * the delegate, so state.type, state.failed and state.backtracking carry across calls in both
 * directions. A semicolon or a string literal returns the lexer to S.DEFAULT. The word at followed
 * by a separator and a quote becomes AT and switches to S.NAMESPACEDECL; a predicate that scans
 * ahead and then rewinds decides that case.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

/**
 * Relies on the inherited switchState, inState and expect. The constants that follow give each
 * token type an int id, and each rule method stores one of them in state.type before it returns.
 */
public class XQueryLexerNamespaceDeclState extends XQueryLexerBase {
    /**
     * Same value as the ANTLR end-of-input marker. The real ids here start at 4, so -1 cannot
     * clash with any of them.
     */
    public static final int EOF=-1;
    /**
     * Ids are assigned from 4 upward, which leaves 0 to 3 to the reserved token types of the ANTLR
     * runtime.
     */
    public static final int ANCESTOR_AXIS=4;
    public static final int ANCESTOR_OR_SELF_AXIS=5;
    public static final int AND=6;
    public static final int AS=7;
    public static final int ASCENDING=8;
    /**
     * mKeywords assigns this type in place of Keywords when the predicate sees at followed by a
     * separator and a quote. No other rule in this class produces it.
     */
    public static final int AT=9;
    public static final int ATTRIBUTE_AXIS=10;
    public static final int ATTRIBUTE_CTOR=11;
    public static final int ASSIGNABLE=12;
    public static final int ATTRIBUTE_TEST=13;
    public static final int ASSIGN=14;
    public static final int AT_SIGN=15;
    public static final int APOS=16;
    public static final int AFTER=17;
    public static final int BASE_URI=18;
    public static final int BY=19;
    public static final int BAR=20;
    public static final int BEFORE=21;
    public static final int BLOCK=22;
    public static final int CASE=23;
    public static final int CAST=24;
    public static final int CASTABLE=25;
    /**
     * mCOMMA gives this type to a single ',' character, and the lexer state does not change.
     */
    public static final int CATCH=26;
    public static final int CHANGED_ELEMENT=27;
    public static final int CHILD_AXIS=28;
    public static final int COLLATION=29;
    public static final int COMMENT_CTOR=30;
    public static final int COMMENT_TEST=31;
    public static final int CONSTRUCTION=32;
    public static final int COPYNS=33;
    public static final int CHAR=34;
    public static final int COLON_COLON=35;
    public static final int COMMA=36;
    public static final int CHAR_REF=37;
    public static final int COPY=38;
    public static final int DECIMAL_LITERAL=39;
    public static final int DECLARE=40;
    public static final int DECLARE_POST=41;
    public static final int DEFAULT=42;
    public static final int DELETED_ATTRIBUTE=43;
    public static final int DELETED_CHILD=44;
    public static final int DESCENDANT_AXIS=45;
    public static final int DESCENDANT_OR_SELF_AXIS=46;
    public static final int DESCENDING=47;
    public static final int DIV=48;
    public static final int DO=49;
    public static final int DOCUMENT=50;
    public static final int DOCUMENT_NODE=51;
    public static final int DOT=52;
    public static final int DOT_DOT=53;
    public static final int DOUBLE_LITERAL=54;
    public static final int DELETE=55;
    public static final int ELEMENT=56;
    public static final int ELEMENT_CTOR=57;
    public static final int ELEMENT_TEST=58;
    public static final int ELSE=59;
    public static final int EMPTY=60;
    public static final int ENCODING=61;
    public static final int EQ=62;
    public static final int EVERY=63;
    public static final int EXCEPT=64;
    public static final int EXTERNAL=65;
    public static final int EXPR_COMMENT=66;
    /**
     * mEQUAL gives this type to a single '=' character, and the lexer state does not change.
     */
    public static final int EQUAL=67;
    public static final int ESCAPE_QUOT=68;
    public static final int ESCAPE_APOS=69;
    public static final int EXIT=70;
    public static final int EVAL=71;
    public static final int FOLLOWING_AXIS=72;
    public static final int FOLLOWING_SIBLING_AXIS=73;
    public static final int FOR=74;
    public static final int FUNCTION=75;
    public static final int FUNCTION_NAME=76;
    public static final int FIRST=77;
    public static final int GE=78;
    public static final int GREATEST=79;
    public static final int GT=80;
    public static final int GREATER=81;
    public static final int GREATER_EQUAL=82;
    public static final int GREATER_GREATER=83;
    public static final int IDIV=84;
    public static final int IF=85;
    public static final int IMPORT=86;
    public static final int IN=87;
    public static final int INHERIT=88;
    public static final int INSTANCE=89;
    public static final int INSERT=90;
    public static final int INSERTED_ATTRIBUTE=91;
    public static final int INSERTED_CHILD=92;
    public static final int INTEGER_LITERAL=93;
    public static final int INTERSECT=94;
    public static final int INTO=95;
    public static final int IS=96;
    public static final int ITEM=97;
    public static final int ITERATE=98;
    /**
     * This is only the starting value of _type in mKeywords. Outside backtracking that rule always
     * replaces it with AT or QNAME before storing state.type.
     */
    public static final int Keywords=99;
    public static final int LAX=100;
    public static final int LE=101;
    public static final int LEAST=102;
    public static final int LAST=103;
    public static final int LET=104;
    public static final int LT=105;
    /**
     * No rule here produces LPAREN. mTokens hands a '(' to the delegate, and the type comes from
     * there.
     */
    public static final int LBRACE=106;
    public static final int LPAREN=107;
    public static final int DOLLAR=108;
    public static final int LPRAGMA=109;
    public static final int LESS_EQUAL=110;
    public static final int LESS_LESS=111;
    public static final int LBRACKET=112;
    public static final int LESS=113;
    public static final int MOD=114;
    public static final int MODULE=115;
    public static final int MINUS=116;
    public static final int MODIFY=117;
    public static final int NAMESPACE=118;
    public static final int NCNAME_STAR=119;
    public static final int NE=120;
    public static final int NODE=121;
    public static final int NOINHERIT=122;
    public static final int NOPRESERVE=123;
    public static final int NOT_EQUAL=124;
    public static final int OF=125;
    public static final int OI_PLUS=126;
    public static final int OI_QUESTION=127;
    public static final int OI_STAR=128;
    public static final int OPTION=129;
    public static final int OR=130;
    public static final int ORDER=131;
    public static final int ORDERED=132;
    public static final int ORDERING=133;
    public static final int OVER=134;
    public static final int PARENT_AXIS=135;
    public static final int PRAGMA=136;
    public static final int PRAGMA_CONTENT=137;
    public static final int PRECEDING_AXIS=138;
    public static final int PRECEDING_SIBLING_AXIS=139;
    public static final int PRESERVE=140;
    public static final int PROCESSING_INSTRUCTION_CTOR=141;
    public static final int PLUS=142;
    public static final int PROCESSING_INSTRUCTION_TEST=143;
    public static final int PROCEDURE=144;
    /**
     * Every name that mKeywords reads through the delegate's mQName gets this type. That includes
     * the word at when no separator and quote follow it.
     */
    public static final int QNAME=145;
    public static final int QUOTE=146;
    public static final int READONLY=147;
    public static final int RETURN=148;
    public static final int RBRACE=149;
    public static final int RPAREN=150;
    public static final int RBRACKET=151;
    public static final int RPRAGMA=152;
    public static final int REVALIDATION=153;
    public static final int REPLACE=154;
    public static final int RENAME=155;
    public static final int RETURNING=156;
    /**
     * WS has an id, but no rule in this class returns it. mTokens sends whitespace to the delegate
     * instead.
     */
    public static final int WS=157;
    public static final int SLASH=158;
    public static final int SLASH_SLASH=159;
    public static final int SATISFIES=160;
    public static final int SCHEMA=161;
    public static final int SCHEMA_ATTRIBUTE=162;
    public static final int SCHEMA_ELEMENT=163;
    public static final int SELF_AXIS=164;
    public static final int SEQUENTIAL=165;
    public static final int SET=166;
    public static final int SIMPLE=167;
    public static final int SOME=168;
    public static final int STABLE=169;
    public static final int STAR_NCNAME=170;
    public static final int STRICT=171;
    public static final int STRIP=172;
    /**
     * mSTRING_LITERAL stores this type after the delegate has read a whole quoted literal.
     */
    public static final int STRING_LITERAL=173;
    /**
     * mSEMICOLON stores this type, and it also moves the lexer back to S.DEFAULT.
     */
    public static final int SEMICOLON=174;
    public static final int STAR=175;
    public static final int SKIP=176;
    public static final int TEXT_CTOR=177;
    public static final int TEXT_TEST=178;
    public static final int THEN=179;
    public static final int TO=180;
    public static final int TREAT=181;
    public static final int TRY=182;
    public static final int TYPE=183;
    public static final int TYPESWITCH=184;
    public static final int UNION=185;
    public static final int UNORDERED=186;
    public static final int UPDATED_ATTRIBUTE=187;
    public static final int UPDATED_CHILD=188;
    public static final int UPDATING=189;
    public static final int UNASSIGNABLE=190;
    public static final int USING=191;
    public static final int VALIDATE=192;
    public static final int VALUE=193;
    public static final int VARIABLE=194;
    public static final int VERSION=195;
    public static final int WHERE=196;
    public static final int WHILE=197;
    public static final int WILDCARD=198;
    public static final int WITH=199;
    public static final int XQSE=200;
    public static final int XQSE_RETURN=201;
    public static final int XQUERY=202;
    public static final int XQUERYX=203;
    public static final int XMLSPACE=204;
    public static final int XML_TAG_END=205;
    public static final int XML_TAG_START=206;
    public static final int XML_END_TAG_START=207;
    public static final int X_GROUP=208;
    public static final int X_IMPLEMENTED=209;
    public static final int X_STABLE=210;
    public static final int XML_PROCESSING_INSTRUCTION=211;
    public static final int XML_CDATA_SECTION=212;
    public static final int XML_COMMENT=213;
    public static final int XML_EMPTY_ELEMENT_END=214;
    /**
     * Mixed-case names such as these share their spelling with the delegate's helper methods. This
     * class calls mQName, mStringLiteralTest and mCS1 on the delegate but never reads these
     * constants.
     */
    public static final int BaseChar=215;
    public static final int CombiningChar=216;
    public static final int Extender=217;
    public static final int Ideographic=218;
    public static final int Digit=219;
    public static final int Digits=220;
    public static final int EscapeApos=221;
    public static final int EscapeQuot=222;
    public static final int HexDigits=223;
    public static final int Letter=224;
    public static final int NCNameChar=225;
    public static final int NCName=226;
    public static final int C=227;
    public static final int QName=228;
    public static final int S1=229;
    public static final int ContentChar=230;
    /**
     * Shares its name with the delegate method that mSTRING_LITERAL calls to read a quoted
     * literal. The token that rule produces carries STRING_LITERAL, not this value.
     */
    public static final int StringLiteralTest=231;
    public static final int Del=232;
    public static final int CharRef=233;
    public static final int EntityRef=234;
    public static final int Ref=235;
    public static final int DoubleLiteral=236;
    public static final int DecimalLiteral=237;
    /**
     * Named like the delegate method mCS1, which the at predicate calls one or more times to read
     * the separator between at and the opening quote.
     */
    public static final int CS1=238;
    /**
     * No method of this class reads any id from here to the end of the list. The rules below use
     * only COMMA, EQUAL, SEMICOLON, STRING_LITERAL, Keywords, AT and QNAME.
     */
    public static final int ABBREV_FORWARD_STEP=239;
    public static final int ABBREV_REVERSE_STEP=240;
    public static final int ADDITIVE_EXPR=241;
    public static final int AND_EXPR=242;
    public static final int ANY_KIND_TEST=243;
    public static final int ANY_KIND_TEST_TYPE=244;
    public static final int ASSIGN_EXPR=245;
    public static final int APPLY_EXPR=246;
    public static final int BLOCK_STATEMENT=247;
    public static final int BLOCK_DECL=248;
    public static final int ATTRIBUTE_TEST_TYPE=249;
    public static final int AXIS_STEP=250;
    public static final int BASE_URI_DECL=251;
    public static final int BLOCK_EXPR=252;
    public static final int BLOCK_VAR_DECLS=253;
    public static final int CASE_CLAUSE=254;
    public static final int CASE_CLAUSE_LIST=255;
    public static final int CASTABLE_EXPR=256;
    public static final int CAST_EXPR=257;
    public static final int CATCH_STATEMENT=258;
    public static final int CATCH_CLAUSE=259;
    public static final int CATCH_VARS=260;
    public static final int CDATA_SECTION=261;
    public static final int COMMENT_TEST_TYPE=262;
    public static final int COMPARISON_EXPR=263;
    public static final int COMP_ATTR_CONSTRUCTOR=264;
    public static final int COMP_COMMENT_CONSTRUCTOR=265;
    public static final int COMP_DOC_CONSTRUCTOR=266;
    public static final int COMP_ELEM_BODY=267;
    public static final int COMP_ELEM_CONSTRUCTOR=268;
    public static final int COMP_PI_BODY=269;
    public static final int COMP_PI_CONSTRUCTOR=270;
    public static final int COMP_TEXT_CONSTRUCTOR=271;
    public static final int CONSTRUCTION_DECL=272;
    public static final int CONTEXT_ITEM_EXPR=273;
    public static final int COPYNS_DECL=274;
    public static final int CHAR_SEQ=275;
    public static final int COPY_ASSIGN=276;
    public static final int DEFAULT_COLLATION_DECL=277;
    public static final int DEFAULT_EMPTY_ORDERING=278;
    public static final int DEFAULT_NAMESPACE_DECL=279;
    public static final int DEFAULT_ORDERING_DECL=280;
    public static final int DIR_ATTRIBUTE=281;
    public static final int DIR_ATTRIBUTE_LIST=282;
    public static final int DIR_ATTRIBUTE_NAMESPACE=283;
    public static final int DIR_ATTR_VALUE=284;
    public static final int DIR_COMMENT_CONSTRUCTOR=285;
    public static final int DIR_ELEM_CONSTRUCTOR=286;
    public static final int DIR_ELEM_CONTENT=287;
    public static final int DIR_PI_CONSTRUCTOR=288;
    public static final int DOCUMENT_TEST=289;
    public static final int DOCUMENT_TEST_TYPE=290;
    public static final int DELETE_EXPR=291;
    public static final int ELEMENT_TEST_TYPE=292;
    public static final int ENCLOSED_EXPR=293;
    public static final int EXTENSION_EXPR=294;
    public static final int EXIT_EXPR=295;
    public static final int EXPR_LIST=296;
    public static final int EVAL_EXPR=297;
    public static final int FILTER_EXPR=298;
    public static final int FLWOR_EXPR=299;
    public static final int FOR_CLAUSE=300;
    public static final int FOR_CLAUSE_EXPR=301;
    public static final int FUNCTION_CALL=302;
    public static final int FUNCTION_DECL=303;
    public static final int IF_EXPR=304;
    public static final int IF_STATEMENT=305;
    public static final int INSTANCE_OF_EXPR=306;
    public static final int INTERSECT_EXCEPT_EXPR=307;
    public static final int ITEM_TYPE=308;
    public static final int ITERATE_STATEMENT=309;
    public static final int INSERT_EXPR=310;
    public static final int LET_CLAUSE=311;
    public static final int LET_CLAUSE_ASSIGNMENT=312;
    public static final int LIBRARY_MODULE=313;
    public static final int MAIN_MODULE=314;
    public static final int MODULE_DECL=315;
    public static final int MODULE_IMPORT=316;
    public static final int MULTIPLICATIVE_EXPR=317;
    public static final int NAMESPACE_DECL=318;
    public static final int NAME_TEST=319;
    public static final int NEW_PRAGMA=320;
    public static final int OPTION_DECL=321;
    public static final int ORDER_BY_CLAUSE=322;
    public static final int ORDERED_EXPR=323;
    public static final int ORDER_SPEC=324;
    public static final int ORDER_SPEC_LIST=325;
    public static final int OR_EXPR=326;
    public static final int ORDER_MODIFIER=327;
    public static final int PARAM=328;
    public static final int PARAM_LIST=329;
    public static final int PARENTHESIZED_EXPR=330;
    public static final int PATH_EXPR=331;
    public static final int PI_TEST=332;
    public static final int PI_TEST_TYPE=333;
    public static final int POSITIONAL_VAR=334;
    public static final int PREDICATE=335;
    public static final int PREDICATE_LIST=336;
    public static final int PROCEDURE_DECL=337;
    public static final int PROLOG=338;
    public static final int QUANTIFIED_EXPR=339;
    public static final int QUANTIFIED_EXPR_LIST=340;
    public static final int QUERY_BODY=341;
    public static final int RANGE_EXPR=342;
    public static final int RELATIVE_PATH_EXPR=343;
    public static final int RETURN_CLAUSE=344;
    public static final int REVALIDATION_DECL=345;
    public static final int SCHEMA_ATTRIBUTE_TEST=346;
    public static final int SCHEMA_ATTRIBUTE_TEST_TYPE=347;
    public static final int SCHEMA_ELEMENT_TEST=348;
    public static final int SCHEMA_ELEMENT_TEST_TYPE=349;
    public static final int SCHEMA_IMPORT=350;
    public static final int SEQUENCE_TYPE=351;
    public static final int SET_STATEMENT=352;
    public static final int SINGLE_TYPE=353;
    public static final int RETURN_STATEMENT=354;
    public static final int REPLACE_EXPR=355;
    public static final int RENAME_EXPR=356;
    public static final int TEXT_TEST_TYPE=357;
    public static final int TREAT_EXPR=358;
    public static final int TRY_STATEMENT=359;
    public static final int TYPE_DECLARATION=360;
    public static final int TYPESWITCH_EXPR=361;
    public static final int TRANSFORM_EXPR=362;
    public static final int TRY_CATCH_EXPR=363;
    public static final int UNARY_EXPR=364;
    public static final int UNION_EXPR=365;
    public static final int UNORDERED_EXPR=366;
    public static final int USING_BINDING=367;
    public static final int VALIDATE_EXPR=368;
    public static final int VAR_DECL=369;
    public static final int VAR_REF=370;
    public static final int VERSION_DECL=371;
    public static final int WHERE_CLAUSE=372;
    public static final int WHILE_STATEMENT=373;
    public static final int WHILE_EXPR=374;
    public static final int XMLSPACE_DECL=375;
    public static final int XQSE_FUNCTION_DECL=376;
    public static final int X_GROUP_BY_CLAUSE=377;
    public static final int X_GROUP_BY_CLAUSE2=378;
    public static final int XQSE_PROLOG=379;
    public static final int ERROR=380;
    public static final int NUMBER_LITERAL=381;
    /**
     * The sixth alternative of mTokens carries this label in its comments. The code calls the
     * delegate's mTokens there and never uses this id.
     */
    public static final int Tokens=382;
    public static final int LeftAngle=383;
    public static final int PREDEFINED_ENTITY_REF=384;
    public static final int NotOccurrenceIndicator=385;
    public static final int COLON=386;
    public static final int PRAGMA_CONTENT_TEST=387;
    public static final int QNameMatch=388;
    public static final int XQX_A_prefix=389;
    public static final int XQX_A_updatingFunction=390;
    public static final int XQX_E_addOp=391;
    public static final int XQX_E_andOp=392;
    public static final int XQX_E_anyItemType=393;
    public static final int XQX_E_arguments=394;
    public static final int XQX_E_atomicType=395;
    public static final int XQX_E_attributeConstructor=396;
    public static final int XQX_E_attributeList=397;
    public static final int XQX_E_attributeTest=398;
    public static final int XQX_E_attributeValue=399;
    public static final int XQX_E_attributeValueExpr=400;
    public static final int XQX_E_baseUriDecl=401;
    public static final int XQX_E_castableExpr=402;
    public static final int XQX_E_castExpr=403;
    public static final int XQX_E_collation=404;
    public static final int XQX_E_commentTest=405;
    public static final int XQX_E_computedAttributeConstructor=406;
    public static final int XQX_E_computedDocumentConstructor=407;
    public static final int XQX_E_computedElementConstructor=408;
    public static final int XQX_E_constructionDecl=409;
    public static final int XQX_E_contentExpr=410;
    public static final int XQX_E_contextItemExpr=411;
    public static final int XQX_E_copyNamespacesDecl=412;
    public static final int XQX_E_decimalConstantExpr=413;
    public static final int XQX_E_defaultCollationDecl=414;
    public static final int XQX_E_defaultElementNamespace=415;
    public static final int XQX_E_defaultNamespaceCategory=416;
    public static final int XQX_E_defaultNamespaceDecl=417;
    public static final int XQX_E_divOp=418;
    public static final int XQX_E_documentTest=419;
    public static final int XQX_E_doubleConstantExpr=420;
    public static final int XQX_E_elementConstructor=421;
    public static final int XQX_E_elementContent=422;
    public static final int XQX_E_elementName=423;
    public static final int XQX_E_elementTest=424;
    public static final int XQX_E_elseClause=425;
    public static final int XQX_E_emptyOrderingDecl=426;
    public static final int XQX_E_emptyOrderingMode=427;
    public static final int XQX_E_endExpr=428;
    public static final int XQX_E_eqOp=429;
    public static final int XQX_E_equalOp=430;
    public static final int XQX_E_exceptOp=431;
    public static final int XQX_E_extensionExpr=432;
    public static final int XQX_E_external=433;
    public static final int XQX_E_externalDefinition=434;
    public static final int XQX_E_firstOperand=435;
    public static final int XQX_E_flworExpr=436;
    public static final int XQX_E_forClause=437;
    public static final int XQX_E_forClauseItem=438;
    public static final int XQX_E_forExpr=439;
    public static final int XQX_E_functionBody=440;
    public static final int XQX_E_functionCallExpr=441;
    public static final int XQX_E_functionDecl=442;
    public static final int XQX_E_geOp=443;
    public static final int XQX_E_greaterThanOp=444;
    public static final int XQX_E_greaterThanOrEqualOp=445;
    public static final int XQX_E_gtOp=446;
    public static final int XQX_E_idivOp=447;
    public static final int XQX_E_ifClause=448;
    public static final int XQX_E_ifThenElseExpr=449;
    public static final int XQX_E_inheritMode=450;
    public static final int XQX_E_instanceOfExpr=451;
    public static final int XQX_E_integerConstantExpr=452;
    public static final int XQX_E_intersectOp=453;
    public static final int XQX_E_isOp=454;
    public static final int XQX_E_leOp=455;
    public static final int XQX_E_lessThanOp=456;
    public static final int XQX_E_lessThanOrEqualOp=457;
    public static final int XQX_E_letClause=458;
    public static final int XQX_E_letClauseItem=459;
    public static final int XQX_E_letExpr=460;
    public static final int XQX_E_libraryModule=461;
    public static final int XQX_E_ltOp=462;
    public static final int XQX_E_mainModule=463;
    public static final int XQX_E_modOp=464;
    public static final int XQX_E_module=465;
    public static final int XQX_E_moduleDecl=466;
    public static final int XQX_E_moduleImport=467;
    public static final int XQX_E_multiplyOp=468;
    public static final int XQX_E_name=469;
    public static final int XQX_E_namespaceDecl=470;
    public static final int XQX_E_namespaceDeclaration=471;
    public static final int XQX_E_nameTest=472;
    public static final int XQX_E_neOp=473;
    public static final int XQX_E_nillable=474;
    public static final int XQX_E_nodeAfterOp=475;
    public static final int XQX_E_nodeBeforeOp=476;
    public static final int XQX_E_notEqualOp=477;
    public static final int XQX_E_occurrenceIndicator=478;
    public static final int XQX_E_operand=479;
    public static final int XQX_E_optional=480;
    public static final int XQX_E_optionContents=481;
    public static final int XQX_E_optionDecl=482;
    public static final int XQX_E_optionName=483;
    public static final int XQX_E_orderByClause=484;
    public static final int XQX_E_orderByExpr=485;
    public static final int XQX_E_orderBySpec=486;
    public static final int XQX_E_orderedExpr=487;
    public static final int XQX_E_orderingKind=488;
    public static final int XQX_E_orderingModeDecl=489;
    public static final int XQX_E_orderModifier=490;
    public static final int XQX_E_orOp=491;
    public static final int XQX_E_param=492;
    public static final int XQX_E_paramList=493;
    public static final int XQX_E_piTargetExpr=494;
    public static final int XQX_E_piTest=495;
    public static final int XQX_E_positionalVariableBinding=496;
    public static final int XQX_E_pragma=497;
    public static final int XQX_E_pragmaContents=498;
    public static final int XQX_E_pragmaName=499;
    public static final int XQX_E_predicateExpr=500;
    public static final int XQX_E_predicates=501;
    public static final int XQX_E_preserveMode=502;
    public static final int XQX_E_prolog=503;
    public static final int XQX_E_QName=504;
    public static final int XQX_E_quantifiedExpr=505;
    public static final int XQX_E_quantifiedExprInClause=506;
    public static final int XQX_E_quantifier=507;
    public static final int XQX_E_queryBody=508;
    public static final int XQX_E_rangeSequenceExpr=509;
    public static final int XQX_E_resultExpr=510;
    public static final int XQX_E_returnClause=511;
    public static final int XQX_E_rootExpr=512;
    public static final int XQX_E_schemaAttributeTest=513;
    public static final int XQX_E_schemaElementTest=514;
    public static final int XQX_E_schemaImport=515;
    public static final int XQX_E_secondOperand=516;
    public static final int XQX_E_sequenceType=517;
    public static final int XQX_E_singleType=518;
    public static final int XQX_E_sourceExpr=519;
    public static final int XQX_E_stable=520;
    public static final int XQX_E_startExpr=521;
    public static final int XQX_E_subtractOp=522;
    public static final int XQX_E_textTest=523;
    public static final int XQX_E_thenClause=524;
    public static final int XQX_E_treatExpr=525;
    public static final int XQX_E_typedVariableBinding=526;
    public static final int XQX_E_typeName=527;
    public static final int XQX_E_typeswitchExpr=528;
    public static final int XQX_E_typeswitchExprCaseClause=529;
    public static final int XQX_E_typeswitchExprDefaultClause=530;
    public static final int XQX_E_unaryMinusOp=531;
    public static final int XQX_E_unaryPlusOp=532;
    public static final int XQX_E_unionOp=533;
    public static final int XQX_E_unorderedExpr=534;
    public static final int XQX_E_validateExpr=535;
    public static final int XQX_E_validationMode=536;
    public static final int XQX_E_valueExpr=537;
    public static final int XQX_E_varDecl=538;
    public static final int XQX_E_variableBinding=539;
    public static final int XQX_E_varName=540;
    public static final int XQX_E_varRef=541;
    public static final int XQX_E_varValue=542;
    public static final int XQX_E_version=543;
    public static final int XQX_E_versionDecl=544;
    public static final int XQX_E_voidSequenceType=545;
    public static final int XQX_E_whereClause=546;
    public static final int XQX_E_Wildcard=547;
    public static final int XQXU_E_copySource=548;
    public static final int XQXU_E_deleteExpr=549;
    public static final int XQXU_E_insertAfter=550;
    public static final int XQXU_E_insertAsFirst=551;
    public static final int XQXU_E_insertAsLast=552;
    public static final int XQXU_E_insertBefore=553;
    public static final int XQXU_E_insertExpr=554;
    public static final int XQXU_E_modifyExpr=555;
    public static final int XQXU_E_newNameExpr=556;
    public static final int XQXU_E_renameExpr=557;
    public static final int XQXU_E_replaceExpr=558;
    public static final int XQXU_E_replacementExpr=559;
    public static final int XQXU_E_replaceValue=560;
    public static final int XQXU_E_returnExpr=561;
    public static final int XQXU_E_revalidationDecl=562;
    public static final int XQXU_E_sourceExpr=563;
    public static final int XQXU_E_targetExpr=564;
    public static final int XQXU_E_transformCopies=565;
    public static final int XQXU_E_transformCopy=566;
    public static final int XQXU_E_transformExpr=567;
    public static final int XQX_X_EE=568;
    public static final int XQX_E_anyKindTest=569;
    public static final int XQX_E_argExpr=570;
    public static final int XQX_E_attributeName=571;
    public static final int XQX_E_computedCommentConstructor=572;
    public static final int XQX_E_computedPIConstructor=573;
    public static final int XQX_E_computedTextConstructor=574;
    public static final int XQX_E_filterExpr=575;
    public static final int XQX_E_functionName=576;
    public static final int XQX_E_namespacePrefix=577;
    public static final int XQX_E_NCName=578;
    public static final int XQX_E_pathExpr=579;
    public static final int XQX_E_piTarget=580;
    public static final int XQX_E_piValueExpr=581;
    public static final int XQX_E_prefix=582;
    public static final int XQX_E_sequenceExpr=583;
    public static final int XQX_E_star=584;
    public static final int XQX_E_stepExpr=585;
    public static final int XQX_E_stringConstantExpr=586;
    public static final int XQX_E_tagName=587;
    public static final int XQX_E_tagNameExpr=588;
    public static final int XQX_E_targetLocation=589;
    public static final int XQX_E_targetNamespace=590;
    public static final int XQX_E_typeDeclaration=591;
    public static final int XQX_E_uri=592;
    public static final int XQX_E_value=593;
    public static final int XQX_E_xpathAxis=594;
    public static final int XQXU_E_insertInto=595;
    public static final int XQX_X_TEXT=596;
    public static final int XQX_E_piValue=597;
    public static final int XQX_E_constructorFunctionExpr=598;
    public static final int XQX_E_defaultCollectionDecl=599;
    public static final int XQX_E_annotation=600;
    public static final int XQX_E_annotationName=601;
    public static final int BracedURILiteralInt=602;
    public static final int GROUP=603;
    public static final int BRACED_LITERAL_STAR=604;
    public static final int DOUBLE_BAR=605;
    /**
     * The numbering skips from 605 to 607 here, so no constant in this class holds 606.
     */
    public static final int URIQualifiedName=607;
    public static final int EQName=608;
    public static final int PERCENT=609;
    public static final int ALLOWING=610;
    public static final int GROUPING_SPEC=611;
    public static final int STRING_CONCAT_EXPR=612;
    public static final int ANNOTATION=613;
    public static final int GROUP_BY_CLAUSE=614;
    public static final int BracedURILiteral=615;
    public static final int BracedTest=616;
    public static final int EXCLAMATION=617;
    public static final int SIMPLE_MAPPING=618;
    public static final int SWITCH=619;
    public static final int SWITCH_CLAUSE=620;
    public static final int SWITCH_CLAUSE_LIST=621;
    public static final int SWITCH_EXPR=622;
    public static final int SWITCH_CASE=623;
    public static final int XQX_A_onlyEnd=624;
    public static final int XQX_A_URI=625;
    public static final int XQX_E_allowingEmpty=626;
    public static final int XQX_E_anyFunctionTest=627;
    public static final int XQX_E_argumentPlaceholder=628;
    public static final int XQX_E_bindingSequence=629;
    public static final int XQX_E_boundarySpaceDecl=630;
    public static final int XQX_E_catchClause=631;
    public static final int XQX_E_catchErrorList=632;
    public static final int XQX_E_catchExpr=633;
    public static final int XQX_E_computedNamespaceConstructor=634;
    public static final int XQX_E_contextItemDecl=635;
    public static final int XQX_E_contextItemType=636;
    public static final int XQX_E_countClause=637;
    public static final int XQX_E_currentItem=638;
    public static final int XQX_E_decimalFormatDecl=639;
    public static final int XQX_E_decimalFormatName=640;
    public static final int XQX_E_decimalFormatParam=641;
    public static final int XQX_E_decimalFormatParamName=642;
    public static final int XQX_E_decimalFormatParamValue=643;
    public static final int XQX_E_dynamicFunctionInvocationExpr=644;
    public static final int XQX_E_encoding=645;
    public static final int XQX_E_functionItem=646;
    public static final int XQX_E_groupByClause=647;
    public static final int XQX_E_groupingSpec=648;
    public static final int XQX_E_groupVarInitialize=649;
    public static final int XQX_E_inlineFunctionExpr=650;
    public static final int XQX_E_kindTest=651;
    public static final int XQX_E_namedFunctionRef=652;
    public static final int XQX_E_namespaceTest=653;
    public static final int XQX_E_nextItem=654;
    public static final int XQX_E_paramTypeList=655;
    public static final int XQX_E_parenthesizedItemType=656;
    public static final int XQX_E_prefixExpr=657;
    public static final int XQX_E_previousItem=658;
    public static final int XQX_E_sequenceTypeUnion=659;
    public static final int XQX_E_simpleMapExpr=660;
    public static final int XQX_E_slidingWindowClause=661;
    public static final int XQX_E_stringConcatenateOp=662;
    public static final int XQX_E_switchCaseExpr=663;
    public static final int XQX_E_switchExpr=664;
    public static final int XQX_E_switchExprCaseClause=665;
    public static final int XQX_E_switchExprDefaultClause=666;
    public static final int XQX_E_tryCatchExpr=667;
    public static final int XQX_E_tryClause=668;
    public static final int XQX_E_tumblingWindowClause=669;
    public static final int XQX_E_typedFunctionTest=670;
    public static final int XQX_E_URIExpr=671;
    public static final int XQX_E_windowClause=672;
    public static final int XQX_E_windowEndCondition=673;
    public static final int XQX_E_windowStartCondition=674;
    public static final int XQX_E_windowVars=675;
    public static final int XQX_E_winEndExpr=676;
    public static final int XQX_E_winStartExpr=677;
    public static final int XQXU_E_copyModifyExpr=678;
    public static final int XQXU_E_transformWithExpr=679;
    public static final int CONTEXT_ITEM_DECL=680;
    public static final int CONTEXT=681;
    public static final int DECIMAL_FORMAT_DECL=682;
    public static final int DECIMAL_FORMAT=683;
    public static final int DF_DECIMAL_SEPARATOR=684;
    public static final int DF_GROUPING_SEPARATOR=685;
    public static final int DF_INFINITY=686;
    public static final int DF_MINUS_SIGN=687;
    public static final int DF_NAN=688;
    public static final int DF_PERCENT=689;
    public static final int DF_PER_MILLE=690;
    public static final int DF_ZERO_DIGIT=691;
    public static final int DF_DIGIT=692;
    public static final int DF_PATTERN_SEPARATOR=693;
    public static final int COUNT_CLAUSE=694;
    public static final int COUNT=695;
    public static final int TUMBLING=696;
    public static final int WINDOW=697;
    public static final int SLIDING=698;
    public static final int TUMBLING_WINDOW_CLAUSE=699;
    public static final int SLIDING_WINDOW_CLAUSE=700;
    public static final int WINDOW_CLAUSE=701;
    public static final int PREVIOUS=702;
    public static final int NEXT=703;
    public static final int WHEN=704;
    public static final int WINDOW_START_CONDITION=705;
    public static final int WINDOW_END_CONDITION=706;
    public static final int END=707;
    public static final int ONLY=708;
    public static final int START=709;
    public static final int COMP_NAMESPACE_CONSTRUCTOR=710;
    public static final int ARRAY_CTOR=711;
    public static final int SQUARE_ARRAY_CONSTRUCTOR=712;
    public static final int CURLY_ARRAY_CONSTRUCTOR=713;
    public static final int DYNAMIC_FUNCTION_CALL=714;
    public static final int MAP_CTOR=715;
    public static final int MAP_CONSTRUCTOR=716;
    public static final int MAP_CONSTRUCTOR_ENTRY=717;
    public static final int PARAM_TYPE_LIST=718;
    public static final int MAP_TEST=719;
    public static final int ARRAY_TEST=720;
    public static final int ANY_FUNCTION_TEST_TYPE=721;
    public static final int ANY_MAP_TEST=722;
    public static final int ANY_ARRAY_TEST=723;
    public static final int TYPED_FUNCTION_TEST_TYPE=724;
    public static final int TYPED_MAP_TEST=725;
    public static final int TYPED_ARRAY_TEST=726;
    public static final int MAP=727;
    public static final int ARRAY=728;
    public static final int PARENTHESIZED_TYPE=729;
    /**
     * The list jumps from 729 to 731, so no constant holds 730.
     */
    public static final int LOOKUP=731;
    public static final int UNARY_LOOKUP=732;
    public static final int NAMESPACE_NODE_TEST=733;
    public static final int NAMESPACE_NODE_TEST_TYPE=734;
    public static final int PREVIOUS_VAR=735;
    public static final int NEXT_VAR=736;
    public static final int HASH=737;
    public static final int NAMED_FUNCTION_REFERENCE=738;
    public static final int INLINE_FUNCTION=739;
    public static final int DF_PROPERTY=740;
    public static final int TRANSFORM=741;
    public static final int INVOKE=742;
    public static final int INVOKE_UPDATING=743;
    public static final int XQXU_E_updatingFunctionCall=744;
    public static final int ARROW=745;
    public static final int ARROW_EXPR=746;
    public static final int ARGUMENT_LIST=747;
    public static final int DF_EXPONENT_SEPARATOR=748;
    public static final int END_STRING_INTERP=749;
    public static final int START_STRING_CTOR=750;
    public static final int START_STRING_INTERP=751;
    public static final int END_STRING_CTOR=752;
    public static final int STRING_INTERP=753;
    public static final int STRING_CTOR=754;
    public static final int STRING_CONTENT=755;
    public static final int XQX_E_stringConstructor=756;
    public static final int XQX_E_stringConstructorChars=757;
    public static final int XQX_E_stringConstructorInterpolation=758;
    public static final int XQX_E_mapConstructor=759;
    public static final int XQX_E_arrayConstructor=760;
    public static final int XQX_E_mapKeyExpr=761;
    public static final int XQX_E_mapValueExpr=762;
    public static final int XQX_E_mapConstructorEntry=763;
    public static final int XQX_E_squareArray=764;
    public static final int XQX_E_curlyArray=765;
    public static final int XQX_E_arrayElem=766;
    public static final int XQX_E_unaryLookup=767;
    public static final int XQX_E_predicate=768;
    public static final int XQX_E_lookup=769;
    public static final int XQX_E_anyArrayTest=770;
    public static final int XQX_E_anyMapTest=771;
    public static final int XQX_E_typedMapTest=772;
    public static final int XQX_E_typedArrayTest=773;
    public static final int XQX_E_EQName=774;
    public static final int XQX_E_variableRef=775;
    public static final int XQX_E_arrowExpr=776;
    /**
     * QUESTION holds the highest id in the list, 777.
     */
    public static final int QUESTION=777;
    // delegates
    public XQueryLexerNamespaceDeclState_XQueryTokenTypes gXQueryTokenTypes;

    /**
     * Each call returns a new one-element array that holds the single delegate. After the
     * no-argument constructor that element is null, because that constructor never assigns the
     * field.
     */
    public XQueryLexerBase[] getDelegates() {
        return new XQueryLexerBase[] {gXQueryTokenTypes};
    }

    /**
     * Builds a lexer with no input, no shared state and no delegate. The superclass no-argument
     * constructor runs, and gXQueryTokenTypes keeps its default null.
     */
    public XQueryLexerNamespaceDeclState() {}
    /**
     * Starts with a new RecognizerSharedState, so the backtracking depth, the failure flag and the
     * token type begin from their defaults for this input.
     */
    public XQueryLexerNamespaceDeclState(CharStream input) {
        this(input, new RecognizerSharedState());
    }
    /**
     * Passes the same input and state to the superclass and to the delegate, which also receives
     * this lexer. Because of that sharing, a failure flag or token type that a delegate method
     * sets is visible here as soon as the call returns. The if (state.failed) return checks after
     * each delegate call depend on this.
     */
    public XQueryLexerNamespaceDeclState(CharStream input, RecognizerSharedState state) {
        super(input,state);
        // The delegate is created once here and reused for every token. Quoted literals, names,
        // the at separator, '(' and whitespace all go through this one instance.
        gXQueryTokenTypes = new XQueryLexerNamespaceDeclState_XQueryTokenTypes(input, state,this);
    }

    /**
     * Supplies the grammar file name through the recognizer hook. No matching code in this class
     * reads the string.
     */
    @Override
    public String getGrammarFileName() { return "/net/build-host.example/export/build_base/linux/views/build_view/xdk/src/java/xquery/src/oracle/xml/xquery/compiler/parser/XQueryLexerNamespaceDeclState.g"; }

    // $ANTLR start "COMMA"
    public final void mCOMMA() throws RecognitionException {
        // Each rule keeps the token type and channel in locals and copies them into state only at
        // the end. An early return on failure therefore leaves state.type and state.channel
        // untouched.
        int _type = COMMA;
        // DEFAULT_TOKEN_CHANNEL is the channel a token stream reads by default. No rule in this
        // class moves a token to a hidden channel.
        int _channel = DEFAULT_TOKEN_CHANNEL;
        // ','
        {
        // match consumes the ',' if it comes next. If it does not, match sets state.failed during
        // backtracking and returns instead of throwing, and the check stops the rule before
        // anything is written to state.
        match(','); if (state.failed) return ;


        }


        // The caller reads state.type when it builds the token, so for ',' the emitted type is
        // COMMA, 36.
        state.type = _type;
        state.channel = _channel;
    }
    // $ANTLR end "COMMA"

    // $ANTLR start "EQUAL"
    public final void mEQUAL() throws RecognitionException {
        // Same pattern as mCOMMA: one fixed character, no change of lexer state, and the type
        // EQUAL (67).
        int _type = EQUAL;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        // '='
        {
        // Unlike mSEMICOLON and mSTRING_LITERAL, matching '=' leaves the lexer state as it is.
        match('='); if (state.failed) return ;


        }


        state.type = _type;
        state.channel = _channel;
    }
    // $ANTLR end "EQUAL"

    // $ANTLR start "SEMICOLON"
    public final void mSEMICOLON() throws RecognitionException {
        // Of the three fixed-character rules, only this one also changes the lexer state.
        int _type = SEMICOLON;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        // ';'
        {
        // If ';' is missing, the rule returns before the switch, so the lexer state changes only
        // after the character has actually been consumed.
        match(';'); if (state.failed) return ;
            // A semicolon ends the namespace declaration, so the lexer moves to state S.DEFAULT. This is
            // skipped during backtracking so that a trial match does not change the lexer state.
            if ( state.backtracking==0 ) {switchState(S.DEFAULT);}

        }


        // state.type is still set here after the lexer state has changed, so the token itself is
        // SEMICOLON (174).
        state.type = _type;
        state.channel = _channel;
    }
    // $ANTLR end "SEMICOLON"

    // $ANTLR start "STRING_LITERAL"
    public final void mSTRING_LITERAL() throws RecognitionException {
        // mTokens reaches this rule only when the next character is a double or a single quote.
        int _type = STRING_LITERAL;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        // StringLiteralTest
        {
        // The delegate's mStringLiteralTest reads the whole quoted literal using the same input
        // and state. If it leaves state.failed set, this rule returns before the state switch, so
        // a failed trial never moves the lexer to S.DEFAULT.
        gXQueryTokenTypes.mStringLiteralTest(); if (state.failed) return ;
            // A string literal also ends the declaration and returns to state S.DEFAULT. This is the same
            // transition as after a semicolon.
            if ( state.backtracking==0 ) {switchState(S.DEFAULT);}

        }


        // This assignment runs after the delegate call, so the token type is STRING_LITERAL (173)
        // whatever value the delegate left in state.type.
        state.type = _type;
        state.channel = _channel;
    }
    // $ANTLR end "STRING_LITERAL"

    // $ANTLR start "Keywords"
    // ( ('at' CS1+ ('\"'|'\''))=> 'at' | QName )
    public final void mKeywords() throws RecognitionException {
        // Starts as Keywords and is overwritten with AT or QNAME in the chosen branch. Only during
        // backtracking, when the branch actions are skipped, does Keywords reach state.type.
        int _type = Keywords;
        int _channel = DEFAULT_TOKEN_CHANNEL;

        // alt1 picks the branch: 1 for the at keyword, 2 for a general name. It defaults to 2, and
        // every path below either assigns it or leaves the method.
        int alt1=2;
        // The decision first looks at a single character. Only an 'a' needs the longer lookahead
        // that the predicate performs.
        int LA1_0 = input.LA(1);

        // 'a' is the only start character that can begin at, so it alone runs the predicate. Any
        // other name-start character goes straight to the QName branch.
        if ( (LA1_0=='a') ) {
            input.LA(2);

            // Runs synpred1, which tries to match at, then one or more separators, then a quote,
            // and rewinds afterwards. For at followed by a space and a quoted literal it succeeds
            // and alt1 becomes 1. For attr or at; the character after at is not a separator, so it
            // fails and the name branch is taken.
            if ( (synpred1_XQueryLexerNamespaceDeclState()) ) {
                alt1=1;
            }
            else {
                // When the predicate fails, the 'a' is read as the start of an ordinary name.
                // Words such as attr, or an at that no separator and quote follow, then become
                // QNAME.
                alt1=2;
            }
        }
        else if ( LA1_0 >= 65 && LA1_0 <= 90 || LA1_0 == 95 || LA1_0 >= 98 && LA1_0 <= 122 || LA1_0 >= 192 && LA1_0 <= 214
                || LA1_0 >= 216 && LA1_0 <= 246 || LA1_0 >= 248 && LA1_0 <= 305 || LA1_0 >= 308 && LA1_0 <= 318
                || LA1_0 >= 321 && LA1_0 <= 328 || LA1_0 >= 330 && LA1_0 <= 382 || LA1_0 >= 384 && LA1_0 <= 451
                || LA1_0 >= 461 && LA1_0 <= 496 || LA1_0 >= 500 && LA1_0 <= 501 || LA1_0 >= 506 && LA1_0 <= 535
                || LA1_0 >= 592 && LA1_0 <= 680 || LA1_0 >= 699 && LA1_0 <= 705 || LA1_0 == 902 || LA1_0 >= 904 && LA1_0 <= 906
                || LA1_0 == 908 || LA1_0 >= 910 && LA1_0 <= 929 || LA1_0 >= 931 && LA1_0 <= 974 || LA1_0 >= 976 && LA1_0 <= 982
                || LA1_0 == 986 || LA1_0 == 988 || LA1_0 == 990 || LA1_0 == 992 || LA1_0 >= 994 && LA1_0 <= 1011
                || LA1_0 >= 1025 && LA1_0 <= 1036 || LA1_0 >= 1038 && LA1_0 <= 1103 || LA1_0 >= 1105 && LA1_0 <= 1116
                || LA1_0 >= 1118 && LA1_0 <= 1153 || LA1_0 >= 1168 && LA1_0 <= 1220 || LA1_0 >= 1223 && LA1_0 <= 1224
                || LA1_0 >= 1227 && LA1_0 <= 1228 || LA1_0 >= 1232 && LA1_0 <= 1259 || LA1_0 >= 1262 && LA1_0 <= 1269
                || LA1_0 >= 1272 && LA1_0 <= 1273 || LA1_0 >= 1329 && LA1_0 <= 1366 || LA1_0 == 1369 || LA1_0 >= 1377 && LA1_0 <= 1414
                || LA1_0 >= 1488 && LA1_0 <= 1514 || LA1_0 >= 1520 && LA1_0 <= 1522 || LA1_0 >= 1569 && LA1_0 <= 1594
                || LA1_0 >= 1601 && LA1_0 <= 1610 || LA1_0 >= 1649 && LA1_0 <= 1719 || LA1_0 >= 1722 && LA1_0 <= 1726
                || LA1_0 >= 1728 && LA1_0 <= 1742 || LA1_0 >= 1744 && LA1_0 <= 1747 || LA1_0 == 1749 || LA1_0 >= 1765 && LA1_0 <= 1766
                || LA1_0 >= 2309 && LA1_0 <= 2361 || LA1_0 == 2365 || LA1_0 >= 2392 && LA1_0 <= 2401 || LA1_0 >= 2437 && LA1_0 <= 2444
                || LA1_0 >= 2447 && LA1_0 <= 2448 || LA1_0 >= 2451 && LA1_0 <= 2472 || LA1_0 >= 2474 && LA1_0 <= 2480 || LA1_0 == 2482
                || LA1_0 >= 2486 && LA1_0 <= 2489 || LA1_0 >= 2524 && LA1_0 <= 2525 || LA1_0 >= 2527 && LA1_0 <= 2529
                || LA1_0 >= 2544 && LA1_0 <= 2545 || LA1_0 >= 2565 && LA1_0 <= 2570 || LA1_0 >= 2575 && LA1_0 <= 2576
                || LA1_0 >= 2579 && LA1_0 <= 2600 || LA1_0 >= 2602 && LA1_0 <= 2608 || LA1_0 >= 2610 && LA1_0 <= 2611
                || LA1_0 >= 2613 && LA1_0 <= 2614 || LA1_0 >= 2616 && LA1_0 <= 2617 || LA1_0 >= 2649 && LA1_0 <= 2652 || LA1_0 == 2654
                || LA1_0 >= 2674 && LA1_0 <= 2676 || LA1_0 >= 2693 && LA1_0 <= 2699 || LA1_0 == 2701 || LA1_0 >= 2703 && LA1_0 <= 2705
                || LA1_0 >= 2707 && LA1_0 <= 2728 || LA1_0 >= 2730 && LA1_0 <= 2736 || LA1_0 >= 2738 && LA1_0 <= 2739
                || LA1_0 >= 2741 && LA1_0 <= 2745 || LA1_0 == 2749 || LA1_0 == 2784 || LA1_0 >= 2821 && LA1_0 <= 2828
                || LA1_0 >= 2831 && LA1_0 <= 2832 || LA1_0 >= 2835 && LA1_0 <= 2856 || LA1_0 >= 2858 && LA1_0 <= 2864
                || LA1_0 >= 2866 && LA1_0 <= 2867 || LA1_0 >= 2870 && LA1_0 <= 2873 || LA1_0 == 2877 || LA1_0 >= 2908 && LA1_0 <= 2909
                || LA1_0 >= 2911 && LA1_0 <= 2913 || LA1_0 >= 2949 && LA1_0 <= 2954 || LA1_0 >= 2958 && LA1_0 <= 2960
                || LA1_0 >= 2962 && LA1_0 <= 2965 || LA1_0 >= 2969 && LA1_0 <= 2970 || LA1_0 == 2972 || LA1_0 >= 2974 && LA1_0 <= 2975
                || LA1_0 >= 2979 && LA1_0 <= 2980 || LA1_0 >= 2984 && LA1_0 <= 2986 || LA1_0 >= 2990 && LA1_0 <= 2997
                || LA1_0 >= 2999 && LA1_0 <= 3001 || LA1_0 >= 3077 && LA1_0 <= 3084 || LA1_0 >= 3086 && LA1_0 <= 3088
                || LA1_0 >= 3090 && LA1_0 <= 3112 || LA1_0 >= 3114 && LA1_0 <= 3123 || LA1_0 >= 3125 && LA1_0 <= 3129
                || LA1_0 >= 3168 && LA1_0 <= 3169 || LA1_0 >= 3205 && LA1_0 <= 3212 || LA1_0 >= 3214 && LA1_0 <= 3216
                || LA1_0 >= 3218 && LA1_0 <= 3240 || LA1_0 >= 3242 && LA1_0 <= 3251 || LA1_0 >= 3253 && LA1_0 <= 3257 || LA1_0 == 3294
                || LA1_0 >= 3296 && LA1_0 <= 3297 || LA1_0 >= 3333 && LA1_0 <= 3340 || LA1_0 >= 3342 && LA1_0 <= 3344
                || LA1_0 >= 3346 && LA1_0 <= 3368 || LA1_0 >= 3370 && LA1_0 <= 3385 || LA1_0 >= 3424 && LA1_0 <= 3425
                || LA1_0 >= 3585 && LA1_0 <= 3630 || LA1_0 == 3632 || LA1_0 >= 3634 && LA1_0 <= 3635 || LA1_0 >= 3648 && LA1_0 <= 3653
                || LA1_0 >= 3713 && LA1_0 <= 3714 || LA1_0 == 3716 || LA1_0 >= 3719 && LA1_0 <= 3720 || LA1_0 == 3722 || LA1_0 == 3725
                || LA1_0 >= 3732 && LA1_0 <= 3735 || LA1_0 >= 3737 && LA1_0 <= 3743 || LA1_0 >= 3745 && LA1_0 <= 3747 || LA1_0 == 3749
                || LA1_0 == 3751 || LA1_0 >= 3754 && LA1_0 <= 3755 || LA1_0 >= 3757 && LA1_0 <= 3758 || LA1_0 == 3760
                || LA1_0 >= 3762 && LA1_0 <= 3763 || LA1_0 == 3773 || LA1_0 >= 3776 && LA1_0 <= 3780 || LA1_0 >= 3904 && LA1_0 <= 3911
                || LA1_0 >= 3913 && LA1_0 <= 3945 || LA1_0 >= 4256 && LA1_0 <= 4293 || LA1_0 >= 4304 && LA1_0 <= 4342 || LA1_0 == 4352
                || LA1_0 >= 4354 && LA1_0 <= 4355 || LA1_0 >= 4357 && LA1_0 <= 4359 || LA1_0 == 4361 || LA1_0 >= 4363 && LA1_0 <= 4364
                || LA1_0 >= 4366 && LA1_0 <= 4370 || LA1_0 == 4412 || LA1_0 == 4414 || LA1_0 == 4416 || LA1_0 == 4428 || LA1_0 == 4430
                || LA1_0 == 4432 || LA1_0 >= 4436 && LA1_0 <= 4437 || LA1_0 == 4441 || LA1_0 >= 4447 && LA1_0 <= 4449 || LA1_0 == 4451
                || LA1_0 == 4453 || LA1_0 == 4455 || LA1_0 == 4457 || LA1_0 >= 4461 && LA1_0 <= 4462 || LA1_0 >= 4466 && LA1_0 <= 4467
                || LA1_0 == 4469 || LA1_0 == 4510 || LA1_0 == 4520 || LA1_0 == 4523 || LA1_0 >= 4526 && LA1_0 <= 4527
                || LA1_0 >= 4535 && LA1_0 <= 4536 || LA1_0 == 4538 || LA1_0 >= 4540 && LA1_0 <= 4546 || LA1_0 == 4587 || LA1_0 == 4592
                || LA1_0 == 4601 || LA1_0 >= 7680 && LA1_0 <= 7835 || LA1_0 >= 7840 && LA1_0 <= 7929 || LA1_0 >= 7936 && LA1_0 <= 7957
                || LA1_0 >= 7960 && LA1_0 <= 7965 || LA1_0 >= 7968 && LA1_0 <= 8005 || LA1_0 >= 8008 && LA1_0 <= 8013
                || LA1_0 >= 8016 && LA1_0 <= 8023 || LA1_0 == 8025 || LA1_0 == 8027 || LA1_0 == 8029 || LA1_0 >= 8031 && LA1_0 <= 8061
                || LA1_0 >= 8064 && LA1_0 <= 8116 || LA1_0 >= 8118 && LA1_0 <= 8124 || LA1_0 == 8126 || LA1_0 >= 8130 && LA1_0 <= 8132
                || LA1_0 >= 8134 && LA1_0 <= 8140 || LA1_0 >= 8144 && LA1_0 <= 8147 || LA1_0 >= 8150 && LA1_0 <= 8155
                || LA1_0 >= 8160 && LA1_0 <= 8172 || LA1_0 >= 8178 && LA1_0 <= 8180 || LA1_0 >= 8182 && LA1_0 <= 8188 || LA1_0 == 8486
                || LA1_0 >= 8490 && LA1_0 <= 8491 || LA1_0 == 8494 || LA1_0 >= 8576 && LA1_0 <= 8578 || LA1_0 == 12295
                || LA1_0 >= 12321 && LA1_0 <= 12329 || LA1_0 >= 12353 && LA1_0 <= 12436 || LA1_0 >= 12449 && LA1_0 <= 12538
                || LA1_0 >= 12549 && LA1_0 <= 12588 || LA1_0 >= 19968 && LA1_0 <= 40869 || LA1_0 >= 44032 && LA1_0 <= 55203 ) {
            // The condition above lists the name-start code points other than 'a'. It starts at 98
            // rather than 97 because 97, 'a', is handled by the first branch. Characters in that
            // set are always read as a QName.
            alt1=2;
        }
        else {
            // While a predicate is running, an unusable first character only marks the attempt as
            // failed. Outside backtracking it is a hard error.
            if (state.backtracking>0) {state.failed=true; return ;}
            // The exception records decision 1, state 0, an empty description and the input, which
            // carries the position where no alternative matched.
            NoViableAltException nvae =
                new NoViableAltException("", 1, 0, input);

            throw nvae;

        }
        switch (alt1) {
            case 1 :
                // 'at' followed by a string literal
                {
                // Consumes exactly the two letters. The separator and the quote that the predicate
                // saw stay in the input for the following tokens.
                match("at"); if (state.failed) return ;

                // The type change, the state switch and expect are actions, so they run only when
                // no predicate is in progress. A trial scan must not alter the lexer state.
                if ( state.backtracking==0 ) {
                  // Overrides the starting Keywords type, so the emitted token is AT (9).
                  _type = AT;
                  // Switches the lexer to S.NAMESPACEDECL, so the literal after the separator is
                  // lexed in that state rather than the current one.
                  switchState(S.NAMESPACEDECL);
                  // Passes STRING_LITERAL to the inherited expect. That is the token type of the
                  // quoted literal whose opening quote the predicate already saw.
                  expect(STRING_LITERAL);
                }

                }
                break;
            case 2 :
                // QName
                {
                // The delegate's mQName reads the whole name, not just the first character that
                // mTokens and this rule checked.
                gXQueryTokenTypes.mQName(); if (state.failed) return ;

                // Every name read here becomes QNAME (145), including at when the predicate
                // failed. Names cause no change of lexer state.
                if ( state.backtracking==0 ) {_type = QNAME;}

                }
                break;

        }

        // Runs for both branches. In the at branch, the characters after at are still unread at
        // this point.
        state.type = _type;
        state.channel = _channel;
    }
    // $ANTLR end "Keywords"

    @Override
    public void mTokens() throws RecognitionException {
        // ( COMMA | EQUAL | SEMICOLON | STRING_LITERAL | Keywords | Tokens )
        int alt2=6;
        // mTokens chooses from this single character which rule owns the next token. Nothing is
        // tried and undone at this level; the only backtracking happens inside mKeywords.
        int LA2_0 = input.LA(1);

        // The character sets tested by these branches do not overlap, so the order of the checks
        // does not change which branch a character reaches.
        if ( (LA2_0==',') ) {
            alt2=1;
        }
        else if ( (LA2_0=='=') ) {
            alt2=2;
        }
        else if ( (LA2_0==';') ) {
            alt2=3;
        }
        else if ( (LA2_0=='\"'||LA2_0=='\'') ) {
            // Both quote characters go to the string-literal rule, and the delegate decides where
            // the literal ends.
            alt2=4;
        }
        else if ( LA2_0 >= 65 && LA2_0 <= 90 || LA2_0 == 95 || LA2_0 >= 97 && LA2_0 <= 122 || LA2_0 >= 192 && LA2_0 <= 214
                || LA2_0 >= 216 && LA2_0 <= 246 || LA2_0 >= 248 && LA2_0 <= 305 || LA2_0 >= 308 && LA2_0 <= 318
                || LA2_0 >= 321 && LA2_0 <= 328 || LA2_0 >= 330 && LA2_0 <= 382 || LA2_0 >= 384 && LA2_0 <= 451
                || LA2_0 >= 461 && LA2_0 <= 496 || LA2_0 >= 500 && LA2_0 <= 501 || LA2_0 >= 506 && LA2_0 <= 535
                || LA2_0 >= 592 && LA2_0 <= 680 || LA2_0 >= 699 && LA2_0 <= 705 || LA2_0 == 902 || LA2_0 >= 904 && LA2_0 <= 906
                || LA2_0 == 908 || LA2_0 >= 910 && LA2_0 <= 929 || LA2_0 >= 931 && LA2_0 <= 974 || LA2_0 >= 976 && LA2_0 <= 982
                || LA2_0 == 986 || LA2_0 == 988 || LA2_0 == 990 || LA2_0 == 992 || LA2_0 >= 994 && LA2_0 <= 1011
                || LA2_0 >= 1025 && LA2_0 <= 1036 || LA2_0 >= 1038 && LA2_0 <= 1103 || LA2_0 >= 1105 && LA2_0 <= 1116
                || LA2_0 >= 1118 && LA2_0 <= 1153 || LA2_0 >= 1168 && LA2_0 <= 1220 || LA2_0 >= 1223 && LA2_0 <= 1224
                || LA2_0 >= 1227 && LA2_0 <= 1228 || LA2_0 >= 1232 && LA2_0 <= 1259 || LA2_0 >= 1262 && LA2_0 <= 1269
                || LA2_0 >= 1272 && LA2_0 <= 1273 || LA2_0 >= 1329 && LA2_0 <= 1366 || LA2_0 == 1369 || LA2_0 >= 1377 && LA2_0 <= 1414
                || LA2_0 >= 1488 && LA2_0 <= 1514 || LA2_0 >= 1520 && LA2_0 <= 1522 || LA2_0 >= 1569 && LA2_0 <= 1594
                || LA2_0 >= 1601 && LA2_0 <= 1610 || LA2_0 >= 1649 && LA2_0 <= 1719 || LA2_0 >= 1722 && LA2_0 <= 1726
                || LA2_0 >= 1728 && LA2_0 <= 1742 || LA2_0 >= 1744 && LA2_0 <= 1747 || LA2_0 == 1749 || LA2_0 >= 1765 && LA2_0 <= 1766
                || LA2_0 >= 2309 && LA2_0 <= 2361 || LA2_0 == 2365 || LA2_0 >= 2392 && LA2_0 <= 2401 || LA2_0 >= 2437 && LA2_0 <= 2444
                || LA2_0 >= 2447 && LA2_0 <= 2448 || LA2_0 >= 2451 && LA2_0 <= 2472 || LA2_0 >= 2474 && LA2_0 <= 2480 || LA2_0 == 2482
                || LA2_0 >= 2486 && LA2_0 <= 2489 || LA2_0 >= 2524 && LA2_0 <= 2525 || LA2_0 >= 2527 && LA2_0 <= 2529
                || LA2_0 >= 2544 && LA2_0 <= 2545 || LA2_0 >= 2565 && LA2_0 <= 2570 || LA2_0 >= 2575 && LA2_0 <= 2576
                || LA2_0 >= 2579 && LA2_0 <= 2600 || LA2_0 >= 2602 && LA2_0 <= 2608 || LA2_0 >= 2610 && LA2_0 <= 2611
                || LA2_0 >= 2613 && LA2_0 <= 2614 || LA2_0 >= 2616 && LA2_0 <= 2617 || LA2_0 >= 2649 && LA2_0 <= 2652 || LA2_0 == 2654
                || LA2_0 >= 2674 && LA2_0 <= 2676 || LA2_0 >= 2693 && LA2_0 <= 2699 || LA2_0 == 2701 || LA2_0 >= 2703 && LA2_0 <= 2705
                || LA2_0 >= 2707 && LA2_0 <= 2728 || LA2_0 >= 2730 && LA2_0 <= 2736 || LA2_0 >= 2738 && LA2_0 <= 2739
                || LA2_0 >= 2741 && LA2_0 <= 2745 || LA2_0 == 2749 || LA2_0 == 2784 || LA2_0 >= 2821 && LA2_0 <= 2828
                || LA2_0 >= 2831 && LA2_0 <= 2832 || LA2_0 >= 2835 && LA2_0 <= 2856 || LA2_0 >= 2858 && LA2_0 <= 2864
                || LA2_0 >= 2866 && LA2_0 <= 2867 || LA2_0 >= 2870 && LA2_0 <= 2873 || LA2_0 == 2877 || LA2_0 >= 2908 && LA2_0 <= 2909
                || LA2_0 >= 2911 && LA2_0 <= 2913 || LA2_0 >= 2949 && LA2_0 <= 2954 || LA2_0 >= 2958 && LA2_0 <= 2960
                || LA2_0 >= 2962 && LA2_0 <= 2965 || LA2_0 >= 2969 && LA2_0 <= 2970 || LA2_0 == 2972 || LA2_0 >= 2974 && LA2_0 <= 2975
                || LA2_0 >= 2979 && LA2_0 <= 2980 || LA2_0 >= 2984 && LA2_0 <= 2986 || LA2_0 >= 2990 && LA2_0 <= 2997
                || LA2_0 >= 2999 && LA2_0 <= 3001 || LA2_0 >= 3077 && LA2_0 <= 3084 || LA2_0 >= 3086 && LA2_0 <= 3088
                || LA2_0 >= 3090 && LA2_0 <= 3112 || LA2_0 >= 3114 && LA2_0 <= 3123 || LA2_0 >= 3125 && LA2_0 <= 3129
                || LA2_0 >= 3168 && LA2_0 <= 3169 || LA2_0 >= 3205 && LA2_0 <= 3212 || LA2_0 >= 3214 && LA2_0 <= 3216
                || LA2_0 >= 3218 && LA2_0 <= 3240 || LA2_0 >= 3242 && LA2_0 <= 3251 || LA2_0 >= 3253 && LA2_0 <= 3257 || LA2_0 == 3294
                || LA2_0 >= 3296 && LA2_0 <= 3297 || LA2_0 >= 3333 && LA2_0 <= 3340 || LA2_0 >= 3342 && LA2_0 <= 3344
                || LA2_0 >= 3346 && LA2_0 <= 3368 || LA2_0 >= 3370 && LA2_0 <= 3385 || LA2_0 >= 3424 && LA2_0 <= 3425
                || LA2_0 >= 3585 && LA2_0 <= 3630 || LA2_0 == 3632 || LA2_0 >= 3634 && LA2_0 <= 3635 || LA2_0 >= 3648 && LA2_0 <= 3653
                || LA2_0 >= 3713 && LA2_0 <= 3714 || LA2_0 == 3716 || LA2_0 >= 3719 && LA2_0 <= 3720 || LA2_0 == 3722 || LA2_0 == 3725
                || LA2_0 >= 3732 && LA2_0 <= 3735 || LA2_0 >= 3737 && LA2_0 <= 3743 || LA2_0 >= 3745 && LA2_0 <= 3747 || LA2_0 == 3749
                || LA2_0 == 3751 || LA2_0 >= 3754 && LA2_0 <= 3755 || LA2_0 >= 3757 && LA2_0 <= 3758 || LA2_0 == 3760
                || LA2_0 >= 3762 && LA2_0 <= 3763 || LA2_0 == 3773 || LA2_0 >= 3776 && LA2_0 <= 3780 || LA2_0 >= 3904 && LA2_0 <= 3911
                || LA2_0 >= 3913 && LA2_0 <= 3945 || LA2_0 >= 4256 && LA2_0 <= 4293 || LA2_0 >= 4304 && LA2_0 <= 4342 || LA2_0 == 4352
                || LA2_0 >= 4354 && LA2_0 <= 4355 || LA2_0 >= 4357 && LA2_0 <= 4359 || LA2_0 == 4361 || LA2_0 >= 4363 && LA2_0 <= 4364
                || LA2_0 >= 4366 && LA2_0 <= 4370 || LA2_0 == 4412 || LA2_0 == 4414 || LA2_0 == 4416 || LA2_0 == 4428 || LA2_0 == 4430
                || LA2_0 == 4432 || LA2_0 >= 4436 && LA2_0 <= 4437 || LA2_0 == 4441 || LA2_0 >= 4447 && LA2_0 <= 4449 || LA2_0 == 4451
                || LA2_0 == 4453 || LA2_0 == 4455 || LA2_0 == 4457 || LA2_0 >= 4461 && LA2_0 <= 4462 || LA2_0 >= 4466 && LA2_0 <= 4467
                || LA2_0 == 4469 || LA2_0 == 4510 || LA2_0 == 4520 || LA2_0 == 4523 || LA2_0 >= 4526 && LA2_0 <= 4527
                || LA2_0 >= 4535 && LA2_0 <= 4536 || LA2_0 == 4538 || LA2_0 >= 4540 && LA2_0 <= 4546 || LA2_0 == 4587 || LA2_0 == 4592
                || LA2_0 == 4601 || LA2_0 >= 7680 && LA2_0 <= 7835 || LA2_0 >= 7840 && LA2_0 <= 7929 || LA2_0 >= 7936 && LA2_0 <= 7957
                || LA2_0 >= 7960 && LA2_0 <= 7965 || LA2_0 >= 7968 && LA2_0 <= 8005 || LA2_0 >= 8008 && LA2_0 <= 8013
                || LA2_0 >= 8016 && LA2_0 <= 8023 || LA2_0 == 8025 || LA2_0 == 8027 || LA2_0 == 8029 || LA2_0 >= 8031 && LA2_0 <= 8061
                || LA2_0 >= 8064 && LA2_0 <= 8116 || LA2_0 >= 8118 && LA2_0 <= 8124 || LA2_0 == 8126 || LA2_0 >= 8130 && LA2_0 <= 8132
                || LA2_0 >= 8134 && LA2_0 <= 8140 || LA2_0 >= 8144 && LA2_0 <= 8147 || LA2_0 >= 8150 && LA2_0 <= 8155
                || LA2_0 >= 8160 && LA2_0 <= 8172 || LA2_0 >= 8178 && LA2_0 <= 8180 || LA2_0 >= 8182 && LA2_0 <= 8188 || LA2_0 == 8486
                || LA2_0 >= 8490 && LA2_0 <= 8491 || LA2_0 == 8494 || LA2_0 >= 8576 && LA2_0 <= 8578 || LA2_0 == 12295
                || LA2_0 >= 12321 && LA2_0 <= 12329 || LA2_0 >= 12353 && LA2_0 <= 12436 || LA2_0 >= 12449 && LA2_0 <= 12538
                || LA2_0 >= 12549 && LA2_0 <= 12588 || LA2_0 >= 19968 && LA2_0 <= 40869 || LA2_0 >= 44032 && LA2_0 <= 55203 ) {
            // A character in this name-start table goes to mKeywords, which then chooses between
            // AT and QNAME. 97 is included here, unlike in the table in mKeywords.
            alt2=5;
        }
        // '(' and whitespace go to the shared token rules unless the current lexer state excludes them
        else if ( (LA2_0=='(' && !inState(1006829576)) ) {
            // '(' goes to the delegate only when the inherited inState returns false for this
            // mask. If inState returns true, the '(' falls through to the error branch.
            alt2=6;
        }
        else if ( ((LA2_0>='\t' && LA2_0<='\n')||LA2_0=='\r'||LA2_0==' ') && !inState(25296896) ) {
            // Tab, newline, carriage return and space are handled the same way with their own
            // mask. Other characters, such as digits or ':', match no branch at all and end in the
            // error branch.
            alt2=6;
        }
        else {
            // During a predicate, the failure flag lets the caller give up on this path. Otherwise
            // a NoViableAltException for decision 2 stops tokenizing at this character.
            if (state.backtracking>0) {state.failed=true; return ;}
            NoViableAltException nvae =
                new NoViableAltException("", 2, 0, input);

            throw nvae;

        }

        // Each branch calls exactly one rule and returns at once if that rule set state.failed.
        switch (alt2) {
            case 1 :
                // COMMA
                {
                // mCOMMA consumes the ',' and stores COMMA. No other state changes.
                mCOMMA(); if (state.failed) return ;

                }
                break;
            case 2 :
                // EQUAL
                {
                mEQUAL(); if (state.failed) return ;

                }
                break;
            case 3 :
                // SEMICOLON
                {
                // This rule also changes the lexer state, so the next call to the lexer may be
                // routed to a different state's rules.
                mSEMICOLON(); if (state.failed) return ;

                }
                break;
            case 4 :
                // STRING_LITERAL
                {
                // Besides storing the type, this rule switches the lexer to S.DEFAULT once the
                // delegate has read the whole literal.
                mSTRING_LITERAL(); if (state.failed) return ;

                }
                break;
            case 5 :
                // Keywords
                {
                // mKeywords may run the at predicate, which raises and lowers state.backtracking
                // around its scan. The depth is back to its earlier value when the call returns.
                mKeywords(); if (state.failed) return ;

                }
                break;
            case 6 :
                // Tokens
                {
                // Hands off to the shared token rules of gXQueryTokenTypes. This class sets no
                // type on this path, so the token type is whatever the delegate stores in the
                // shared state.
                gXQueryTokenTypes.mTokens(); if (state.failed) return ;

                }
                break;

        }

    }

    // $ANTLR start synpred1_XQueryLexerNamespaceDeclState
    public final void synpred1_XQueryLexerNamespaceDeclState_fragment() throws RecognitionException {   
        // 'at' ( CS1 )+ ( '\"' | '\'' )
        {
        // The predicate body repeats the first two characters of the at branch and then checks
        // what follows. It has no actions, because it runs only with state.backtracking above
        // zero.
        match("at"); if (state.failed) return ;

        // ( CS1 )+
        int cnt5=0;
        // cnt5 counts how many separators were read. At least one is required, so at followed
        // directly by a quote is not taken as the keyword: cnt5 stays 0 and the predicate fails.
        loop5:
        do {
            int alt5=2;
            int LA5_0 = input.LA(1);

            // A separator may start with tab, newline, carriage return, space or '('. The
            // delegate's mCS1 decides how much it then consumes.
            if ( ((LA5_0>='\t' && LA5_0<='\n')||LA5_0=='\r'||LA5_0==' '||LA5_0=='(') ) {
                alt5=1;
            }


            switch (alt5) {
        	case 1 :
        	    // CS1
        	    {
        	    // mCS1 runs at the same backtracking depth, so a failure inside it sets
        	    // state.failed and ends the predicate with no result.
        	    gXQueryTokenTypes.mCS1(); if (state.failed) return ;

        	    }
        	    break;

        	default :
        	    // Once at least one separator has been read, leaving the loop is allowed. With
        	    // none, the predicate fails.
        	    if ( cnt5 >= 1 ) break loop5;
        	    // Called from synpred1, backtracking is always positive, so this return is the
        	    // path taken there. The exception below applies only to a call made outside a
        	    // predicate.
        	    if (state.backtracking>0) {state.failed=true; return ;}
                EarlyExitException eee =
                    new EarlyExitException(3, input);
                throw eee;
            }
            cnt5++;
        } while (true);

        // After the separators the next character must be a double or single quote. The predicate
        // checks only this opening quote, not the rest of the literal.
        if ( input.LA(1)=='\"'||input.LA(1)=='\'' ) {
            // Consuming the quote does no harm, because synpred1 rewinds the input afterwards.
            input.consume();
        // Resets the failure flag because this step succeeded. The caller computes its result as
        // !state.failed.
        state.failed=false;
        }
        else {
            if (state.backtracking>0) {state.failed=true; return ;}
            // Outside backtracking the mismatch is reported: the runtime's recover consumes one
            // character, and then the exception is rethrown.
            MismatchedSetException mse = new MismatchedSetException(null,input);
            recover(mse);
            throw mse;
        }

        }

    }
    // $ANTLR end synpred1_XQueryLexerNamespaceDeclState

    public final boolean synpred1_XQueryLexerNamespaceDeclState() {
        // Raising the backtracking depth makes match failures set state.failed instead of
        // throwing. It also disables the actions in the rule methods, so the trial scan changes
        // neither the lexer state nor the expect setting.
        state.backtracking++;
        // mark records the current position so the scan can be fully undone, whether it succeeds
        // or fails.
        int start = input.mark();
        try {
            // With backtracking above zero, the fragment reports failure through state.failed
            // rather than by throwing.
            synpred1_XQueryLexerNamespaceDeclState_fragment(); // can never throw exception
        } catch (RecognitionException re) {
            // If an exception does arrive, it is printed, and the outcome is still taken from
            // state.failed.
            System.err.println("impossible: "+re);
        }
        // The outcome must be read here, before the flag is cleared below.
        boolean success = !state.failed;
        // Rewinds to the mark, so mKeywords starts matching at the 'a' again whichever way the
        // scan ended.
        input.rewind(start);
        // Restores the caller's backtracking depth. Each predicate call undoes only its own
        // increment, so nested trials stay balanced.
        state.backtracking--;
        // Clears any failure left by the trial, so it is not mistaken for a failure of the rule
        // that asked.
        state.failed=false;
        // true means at, one or more separators and a quote come next, and mKeywords then takes
        // branch 1.
        return success;
    }


}
