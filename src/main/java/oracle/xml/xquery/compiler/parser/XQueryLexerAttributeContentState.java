/*
 * Splits the quoted value of an attribute in a start tag into tokens. mTokens looks one or two
 * characters ahead, checks the lexer state held by the base class, and calls one rule method,
 * which consumes input and writes the token type and channel into the shared
 * RecognizerSharedState. Ordinary characters, entity references, doubled braces and quote
 * characters that do not close the value become CHAR tokens. A doubled delimiter becomes
 * ESCAPE_APOS or ESCAPE_QUOT, "&#" becomes CHAR_REF, and a single '{' becomes LBRACE and switches
 * to S.DEFAULT. Much of the matching is passed to the gXQueryTokenTypes delegate, which reads the
 * same input and state.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

public class XQueryLexerAttributeContentState extends XQueryLexerBase {
	/**
	 * EOF is -1, the value CharStream.LA returns at end of input; mTokens has no branch for it, so
	 * -1 reaches its final NoViableAltException. The other constants number from 4 because ANTLR
	 * reserves lower token types. These are the values that state.type carries out of every rule
	 * method.
	 */
	public static final int EOF = -1;
	public static final int ANCESTOR_AXIS = 4;
	public static final int ANCESTOR_OR_SELF_AXIS = 5;
	public static final int AND = 6;
	/**
	 * mCHAR assigns APOS only when an apostrophe closes an apostrophe-delimited value; any other
	 * apostrophe keeps type CHAR.
	 */
	public static final int AS = 7;
	public static final int ASCENDING = 8;
	public static final int AT = 9;
	public static final int ATTRIBUTE_AXIS = 10;
	public static final int ATTRIBUTE_CTOR = 11;
	public static final int ASSIGNABLE = 12;
	public static final int ATTRIBUTE_TEST = 13;
	public static final int ASSIGN = 14;
	public static final int AT_SIGN = 15;
	public static final int APOS = 16;
	public static final int AFTER = 17;
	public static final int BASE_URI = 18;
	public static final int BY = 19;
	public static final int BAR = 20;
	public static final int BEFORE = 21;
	public static final int BLOCK = 22;
	public static final int CASE = 23;
	public static final int CAST = 24;
	/**
	 * CHAR is the default type mCHAR gives to every character it accepts, including '&' entity
	 * references and the doubled braces.
	 */
	public static final int CASTABLE = 25;
	public static final int CATCH = 26;
	public static final int CHANGED_ELEMENT = 27;
	/**
	 * mTokens chooses CHAR_REF only when '&' is followed directly by '#'.
	 */
	public static final int CHILD_AXIS = 28;
	public static final int COLLATION = 29;
	public static final int COMMENT_CTOR = 30;
	public static final int COMMENT_TEST = 31;
	public static final int CONSTRUCTION = 32;
	public static final int COPYNS = 33;
	public static final int CHAR = 34;
	public static final int COLON_COLON = 35;
	public static final int COMMA = 36;
	public static final int CHAR_REF = 37;
	public static final int COPY = 38;
	public static final int DECIMAL_LITERAL = 39;
	public static final int DECLARE = 40;
	public static final int DECLARE_POST = 41;
	public static final int DEFAULT = 42;
	public static final int DELETED_ATTRIBUTE = 43;
	public static final int DELETED_CHILD = 44;
	public static final int DESCENDANT_AXIS = 45;
	public static final int DESCENDANT_OR_SELF_AXIS = 46;
	public static final int DESCENDING = 47;
	public static final int DIV = 48;
	public static final int DO = 49;
	public static final int DOCUMENT = 50;
	public static final int DOCUMENT_NODE = 51;
	public static final int DOT = 52;
	public static final int DOT_DOT = 53;
	public static final int DOUBLE_LITERAL = 54;
	public static final int DELETE = 55;
	public static final int ELEMENT = 56;
	public static final int ELEMENT_CTOR = 57;
	public static final int ELEMENT_TEST = 58;
	/**
	 * ESCAPE_QUOT and ESCAPE_APOS are each emitted with a one-character text holding the quote
	 * they escape, not the doubled input.
	 */
	public static final int ELSE = 59;
	public static final int EMPTY = 60;
	public static final int ENCODING = 61;
	public static final int EQ = 62;
	public static final int EVERY = 63;
	public static final int EXCEPT = 64;
	public static final int EXTERNAL = 65;
	public static final int EXPR_COMMENT = 66;
	public static final int EQUAL = 67;
	public static final int ESCAPE_QUOT = 68;
	public static final int ESCAPE_APOS = 69;
	public static final int EXIT = 70;
	public static final int EVAL = 71;
	public static final int FOLLOWING_AXIS = 72;
	public static final int FOLLOWING_SIBLING_AXIS = 73;
	public static final int FOR = 74;
	public static final int FUNCTION = 75;
	public static final int FUNCTION_NAME = 76;
	public static final int FIRST = 77;
	public static final int GE = 78;
	public static final int GREATEST = 79;
	public static final int GT = 80;
	public static final int GREATER = 81;
	public static final int GREATER_EQUAL = 82;
	public static final int GREATER_GREATER = 83;
	public static final int IDIV = 84;
	public static final int IF = 85;
	public static final int IMPORT = 86;
	public static final int IN = 87;
	public static final int INHERIT = 88;
	public static final int INSTANCE = 89;
	public static final int INSERT = 90;
	public static final int INSERTED_ATTRIBUTE = 91;
	public static final int INSERTED_CHILD = 92;
	public static final int INTEGER_LITERAL = 93;
	public static final int INTERSECT = 94;
	public static final int INTO = 95;
	public static final int IS = 96;
	/**
	 * LBRACE comes only from a '{' that is not followed by a second '{'.
	 */
	public static final int ITEM = 97;
	public static final int ITERATE = 98;
	public static final int Keywords = 99;
	public static final int LAX = 100;
	public static final int LE = 101;
	public static final int LEAST = 102;
	public static final int LAST = 103;
	public static final int LET = 104;
	public static final int LT = 105;
	public static final int LBRACE = 106;
	public static final int LPAREN = 107;
	public static final int DOLLAR = 108;
	public static final int LPRAGMA = 109;
	public static final int LESS_EQUAL = 110;
	public static final int LESS_LESS = 111;
	public static final int LBRACKET = 112;
	public static final int LESS = 113;
	public static final int MOD = 114;
	public static final int MODULE = 115;
	public static final int MINUS = 116;
	public static final int MODIFY = 117;
	public static final int NAMESPACE = 118;
	public static final int NCNAME_STAR = 119;
	public static final int NE = 120;
	public static final int NODE = 121;
	public static final int NOINHERIT = 122;
	public static final int NOPRESERVE = 123;
	public static final int NOT_EQUAL = 124;
	public static final int OF = 125;
	public static final int OI_PLUS = 126;
	public static final int OI_QUESTION = 127;
	public static final int OI_STAR = 128;
	public static final int OPTION = 129;
	public static final int OR = 130;
	public static final int ORDER = 131;
	public static final int ORDERED = 132;
	public static final int ORDERING = 133;
	public static final int OVER = 134;
	public static final int PARENT_AXIS = 135;
	public static final int PRAGMA = 136;
	/**
	 * QUOTE is the closing-delimiter counterpart of APOS, given by mCHAR only while
	 * S.QUOT_ATTRIBUTE_CONTENT is active.
	 */
	public static final int PRAGMA_CONTENT = 137;
	public static final int PRECEDING_AXIS = 138;
	public static final int PRECEDING_SIBLING_AXIS = 139;
	public static final int PRESERVE = 140;
	public static final int PROCESSING_INSTRUCTION_CTOR = 141;
	public static final int PLUS = 142;
	public static final int PROCESSING_INSTRUCTION_TEST = 143;
	public static final int PROCEDURE = 144;
	public static final int QNAME = 145;
	public static final int QUOTE = 146;
	public static final int READONLY = 147;
	public static final int RETURN = 148;
	public static final int RBRACE = 149;
	public static final int RPAREN = 150;
	public static final int RBRACKET = 151;
	public static final int RPRAGMA = 152;
	public static final int REVALIDATION = 153;
	public static final int REPLACE = 154;
	public static final int RENAME = 155;
	public static final int RETURNING = 156;
	public static final int WS = 157;
	public static final int SLASH = 158;
	public static final int SLASH_SLASH = 159;
	public static final int SATISFIES = 160;
	public static final int SCHEMA = 161;
	public static final int SCHEMA_ATTRIBUTE = 162;
	public static final int SCHEMA_ELEMENT = 163;
	public static final int SELF_AXIS = 164;
	public static final int SEQUENTIAL = 165;
	public static final int SET = 166;
	public static final int SIMPLE = 167;
	public static final int SOME = 168;
	public static final int STABLE = 169;
	public static final int STAR_NCNAME = 170;
	public static final int STRICT = 171;
	public static final int STRIP = 172;
	public static final int STRING_LITERAL = 173;
	public static final int SEMICOLON = 174;
	public static final int STAR = 175;
	public static final int SKIP = 176;
	public static final int TEXT_CTOR = 177;
	public static final int TEXT_TEST = 178;
	public static final int THEN = 179;
	public static final int TO = 180;
	public static final int TREAT = 181;
	public static final int TRY = 182;
	public static final int TYPE = 183;
	public static final int TYPESWITCH = 184;
	public static final int UNION = 185;
	public static final int UNORDERED = 186;
	public static final int UPDATED_ATTRIBUTE = 187;
	public static final int UPDATED_CHILD = 188;
	public static final int UPDATING = 189;
	public static final int UNASSIGNABLE = 190;
	public static final int USING = 191;
	public static final int VALIDATE = 192;
	public static final int VALUE = 193;
	public static final int VARIABLE = 194;
	public static final int VERSION = 195;
	public static final int WHERE = 196;
	public static final int WHILE = 197;
	public static final int WILDCARD = 198;
	public static final int WITH = 199;
	public static final int XQSE = 200;
	public static final int XQSE_RETURN = 201;
	public static final int XQUERY = 202;
	public static final int XQUERYX = 203;
	public static final int XMLSPACE = 204;
	public static final int XML_TAG_END = 205;
	public static final int XML_TAG_START = 206;
	public static final int XML_END_TAG_START = 207;
	public static final int X_GROUP = 208;
	public static final int X_IMPLEMENTED = 209;
	public static final int X_STABLE = 210;
	public static final int XML_PROCESSING_INSTRUCTION = 211;
	public static final int XML_CDATA_SECTION = 212;
	public static final int XML_COMMENT = 213;
	public static final int XML_EMPTY_ELEMENT_END = 214;
	public static final int BaseChar = 215;
	public static final int CombiningChar = 216;
	public static final int Extender = 217;
	public static final int Ideographic = 218;
	public static final int Digit = 219;
	public static final int Digits = 220;
	public static final int EscapeApos = 221;
	public static final int EscapeQuot = 222;
	public static final int HexDigits = 223;
	public static final int Letter = 224;
	public static final int NCNameChar = 225;
	public static final int NCName = 226;
	public static final int C = 227;
	public static final int QName = 228;
	public static final int S1 = 229;
	public static final int ContentChar = 230;
	public static final int StringLiteralTest = 231;
	public static final int Del = 232;
	public static final int CharRef = 233;
	public static final int EntityRef = 234;
	public static final int Ref = 235;
	public static final int DoubleLiteral = 236;
	public static final int DecimalLiteral = 237;
	public static final int CS1 = 238;
	public static final int ABBREV_FORWARD_STEP = 239;
	public static final int ABBREV_REVERSE_STEP = 240;
	public static final int ADDITIVE_EXPR = 241;
	public static final int AND_EXPR = 242;
	public static final int ANY_KIND_TEST = 243;
	public static final int ANY_KIND_TEST_TYPE = 244;
	public static final int ASSIGN_EXPR = 245;
	public static final int APPLY_EXPR = 246;
	public static final int BLOCK_STATEMENT = 247;
	public static final int BLOCK_DECL = 248;
	public static final int ATTRIBUTE_TEST_TYPE = 249;
	public static final int AXIS_STEP = 250;
	public static final int BASE_URI_DECL = 251;
	public static final int BLOCK_EXPR = 252;
	public static final int BLOCK_VAR_DECLS = 253;
	public static final int CASE_CLAUSE = 254;
	public static final int CASE_CLAUSE_LIST = 255;
	public static final int CASTABLE_EXPR = 256;
	public static final int CAST_EXPR = 257;
	public static final int CATCH_STATEMENT = 258;
	public static final int CATCH_CLAUSE = 259;
	public static final int CATCH_VARS = 260;
	public static final int CDATA_SECTION = 261;
	public static final int COMMENT_TEST_TYPE = 262;
	public static final int COMPARISON_EXPR = 263;
	public static final int COMP_ATTR_CONSTRUCTOR = 264;
	public static final int COMP_COMMENT_CONSTRUCTOR = 265;
	public static final int COMP_DOC_CONSTRUCTOR = 266;
	public static final int COMP_ELEM_BODY = 267;
	public static final int COMP_ELEM_CONSTRUCTOR = 268;
	public static final int COMP_PI_BODY = 269;
	public static final int COMP_PI_CONSTRUCTOR = 270;
	public static final int COMP_TEXT_CONSTRUCTOR = 271;
	public static final int CONSTRUCTION_DECL = 272;
	public static final int CONTEXT_ITEM_EXPR = 273;
	public static final int COPYNS_DECL = 274;
	public static final int CHAR_SEQ = 275;
	public static final int COPY_ASSIGN = 276;
	public static final int DEFAULT_COLLATION_DECL = 277;
	public static final int DEFAULT_EMPTY_ORDERING = 278;
	public static final int DEFAULT_NAMESPACE_DECL = 279;
	public static final int DEFAULT_ORDERING_DECL = 280;
	public static final int DIR_ATTRIBUTE = 281;
	public static final int DIR_ATTRIBUTE_LIST = 282;
	public static final int DIR_ATTRIBUTE_NAMESPACE = 283;
	public static final int DIR_ATTR_VALUE = 284;
	public static final int DIR_COMMENT_CONSTRUCTOR = 285;
	public static final int DIR_ELEM_CONSTRUCTOR = 286;
	public static final int DIR_ELEM_CONTENT = 287;
	public static final int DIR_PI_CONSTRUCTOR = 288;
	public static final int DOCUMENT_TEST = 289;
	public static final int DOCUMENT_TEST_TYPE = 290;
	public static final int DELETE_EXPR = 291;
	public static final int ELEMENT_TEST_TYPE = 292;
	public static final int ENCLOSED_EXPR = 293;
	public static final int EXTENSION_EXPR = 294;
	public static final int EXIT_EXPR = 295;
	public static final int EXPR_LIST = 296;
	public static final int EVAL_EXPR = 297;
	public static final int FILTER_EXPR = 298;
	public static final int FLWOR_EXPR = 299;
	public static final int FOR_CLAUSE = 300;
	public static final int FOR_CLAUSE_EXPR = 301;
	public static final int FUNCTION_CALL = 302;
	public static final int FUNCTION_DECL = 303;
	public static final int IF_EXPR = 304;
	public static final int IF_STATEMENT = 305;
	public static final int INSTANCE_OF_EXPR = 306;
	public static final int INTERSECT_EXCEPT_EXPR = 307;
	public static final int ITEM_TYPE = 308;
	public static final int ITERATE_STATEMENT = 309;
	public static final int INSERT_EXPR = 310;
	public static final int LET_CLAUSE = 311;
	public static final int LET_CLAUSE_ASSIGNMENT = 312;
	public static final int LIBRARY_MODULE = 313;
	public static final int MAIN_MODULE = 314;
	public static final int MODULE_DECL = 315;
	public static final int MODULE_IMPORT = 316;
	public static final int MULTIPLICATIVE_EXPR = 317;
	public static final int NAMESPACE_DECL = 318;
	public static final int NAME_TEST = 319;
	public static final int NEW_PRAGMA = 320;
	public static final int OPTION_DECL = 321;
	public static final int ORDER_BY_CLAUSE = 322;
	public static final int ORDERED_EXPR = 323;
	public static final int ORDER_SPEC = 324;
	public static final int ORDER_SPEC_LIST = 325;
	public static final int OR_EXPR = 326;
	public static final int ORDER_MODIFIER = 327;
	public static final int PARAM = 328;
	public static final int PARAM_LIST = 329;
	public static final int PARENTHESIZED_EXPR = 330;
	public static final int PATH_EXPR = 331;
	public static final int PI_TEST = 332;
	public static final int PI_TEST_TYPE = 333;
	public static final int POSITIONAL_VAR = 334;
	public static final int PREDICATE = 335;
	public static final int PREDICATE_LIST = 336;
	public static final int PROCEDURE_DECL = 337;
	public static final int PROLOG = 338;
	public static final int QUANTIFIED_EXPR = 339;
	public static final int QUANTIFIED_EXPR_LIST = 340;
	public static final int QUERY_BODY = 341;
	public static final int RANGE_EXPR = 342;
	public static final int RELATIVE_PATH_EXPR = 343;
	public static final int RETURN_CLAUSE = 344;
	public static final int REVALIDATION_DECL = 345;
	public static final int SCHEMA_ATTRIBUTE_TEST = 346;
	public static final int SCHEMA_ATTRIBUTE_TEST_TYPE = 347;
	public static final int SCHEMA_ELEMENT_TEST = 348;
	public static final int SCHEMA_ELEMENT_TEST_TYPE = 349;
	public static final int SCHEMA_IMPORT = 350;
	public static final int SEQUENCE_TYPE = 351;
	public static final int SET_STATEMENT = 352;
	public static final int SINGLE_TYPE = 353;
	public static final int RETURN_STATEMENT = 354;
	public static final int REPLACE_EXPR = 355;
	public static final int RENAME_EXPR = 356;
	public static final int TEXT_TEST_TYPE = 357;
	public static final int TREAT_EXPR = 358;
	public static final int TRY_STATEMENT = 359;
	public static final int TYPE_DECLARATION = 360;
	public static final int TYPESWITCH_EXPR = 361;
	public static final int TRANSFORM_EXPR = 362;
	public static final int TRY_CATCH_EXPR = 363;
	public static final int UNARY_EXPR = 364;
	public static final int UNION_EXPR = 365;
	public static final int UNORDERED_EXPR = 366;
	public static final int USING_BINDING = 367;
	public static final int VALIDATE_EXPR = 368;
	public static final int VAR_DECL = 369;
	public static final int VAR_REF = 370;
	public static final int VERSION_DECL = 371;
	public static final int WHERE_CLAUSE = 372;
	public static final int WHILE_STATEMENT = 373;
	public static final int WHILE_EXPR = 374;
	public static final int XMLSPACE_DECL = 375;
	public static final int XQSE_FUNCTION_DECL = 376;
	public static final int X_GROUP_BY_CLAUSE = 377;
	public static final int X_GROUP_BY_CLAUSE2 = 378;
	public static final int XQSE_PROLOG = 379;
	public static final int ERROR = 380;
	public static final int NUMBER_LITERAL = 381;
	public static final int Tokens = 382;
	public static final int LeftAngle = 383;
	public static final int PREDEFINED_ENTITY_REF = 384;
	public static final int NotOccurrenceIndicator = 385;
	public static final int COLON = 386;
	public static final int PRAGMA_CONTENT_TEST = 387;
	public static final int QNameMatch = 388;
	public static final int XQX_A_prefix = 389;
	public static final int XQX_A_updatingFunction = 390;
	public static final int XQX_E_addOp = 391;
	public static final int XQX_E_andOp = 392;
	public static final int XQX_E_anyItemType = 393;
	public static final int XQX_E_arguments = 394;
	public static final int XQX_E_atomicType = 395;
	public static final int XQX_E_attributeConstructor = 396;
	public static final int XQX_E_attributeList = 397;
	public static final int XQX_E_attributeTest = 398;
	public static final int XQX_E_attributeValue = 399;
	public static final int XQX_E_attributeValueExpr = 400;
	public static final int XQX_E_baseUriDecl = 401;
	public static final int XQX_E_castableExpr = 402;
	public static final int XQX_E_castExpr = 403;
	public static final int XQX_E_collation = 404;
	public static final int XQX_E_commentTest = 405;
	public static final int XQX_E_computedAttributeConstructor = 406;
	public static final int XQX_E_computedDocumentConstructor = 407;
	public static final int XQX_E_computedElementConstructor = 408;
	public static final int XQX_E_constructionDecl = 409;
	public static final int XQX_E_contentExpr = 410;
	public static final int XQX_E_contextItemExpr = 411;
	public static final int XQX_E_copyNamespacesDecl = 412;
	public static final int XQX_E_decimalConstantExpr = 413;
	public static final int XQX_E_defaultCollationDecl = 414;
	public static final int XQX_E_defaultElementNamespace = 415;
	public static final int XQX_E_defaultNamespaceCategory = 416;
	public static final int XQX_E_defaultNamespaceDecl = 417;
	public static final int XQX_E_divOp = 418;
	public static final int XQX_E_documentTest = 419;
	public static final int XQX_E_doubleConstantExpr = 420;
	public static final int XQX_E_elementConstructor = 421;
	public static final int XQX_E_elementContent = 422;
	public static final int XQX_E_elementName = 423;
	public static final int XQX_E_elementTest = 424;
	public static final int XQX_E_elseClause = 425;
	public static final int XQX_E_emptyOrderingDecl = 426;
	public static final int XQX_E_emptyOrderingMode = 427;
	public static final int XQX_E_endExpr = 428;
	public static final int XQX_E_eqOp = 429;
	public static final int XQX_E_equalOp = 430;
	public static final int XQX_E_exceptOp = 431;
	public static final int XQX_E_extensionExpr = 432;
	public static final int XQX_E_external = 433;
	public static final int XQX_E_externalDefinition = 434;
	public static final int XQX_E_firstOperand = 435;
	public static final int XQX_E_flworExpr = 436;
	public static final int XQX_E_forClause = 437;
	public static final int XQX_E_forClauseItem = 438;
	public static final int XQX_E_forExpr = 439;
	public static final int XQX_E_functionBody = 440;
	public static final int XQX_E_functionCallExpr = 441;
	public static final int XQX_E_functionDecl = 442;
	public static final int XQX_E_geOp = 443;
	public static final int XQX_E_greaterThanOp = 444;
	public static final int XQX_E_greaterThanOrEqualOp = 445;
	public static final int XQX_E_gtOp = 446;
	public static final int XQX_E_idivOp = 447;
	public static final int XQX_E_ifClause = 448;
	public static final int XQX_E_ifThenElseExpr = 449;
	public static final int XQX_E_inheritMode = 450;
	public static final int XQX_E_instanceOfExpr = 451;
	public static final int XQX_E_integerConstantExpr = 452;
	public static final int XQX_E_intersectOp = 453;
	public static final int XQX_E_isOp = 454;
	public static final int XQX_E_leOp = 455;
	public static final int XQX_E_lessThanOp = 456;
	public static final int XQX_E_lessThanOrEqualOp = 457;
	public static final int XQX_E_letClause = 458;
	public static final int XQX_E_letClauseItem = 459;
	public static final int XQX_E_letExpr = 460;
	public static final int XQX_E_libraryModule = 461;
	public static final int XQX_E_ltOp = 462;
	public static final int XQX_E_mainModule = 463;
	public static final int XQX_E_modOp = 464;
	public static final int XQX_E_module = 465;
	public static final int XQX_E_moduleDecl = 466;
	public static final int XQX_E_moduleImport = 467;
	public static final int XQX_E_multiplyOp = 468;
	public static final int XQX_E_name = 469;
	public static final int XQX_E_namespaceDecl = 470;
	public static final int XQX_E_namespaceDeclaration = 471;
	public static final int XQX_E_nameTest = 472;
	public static final int XQX_E_neOp = 473;
	public static final int XQX_E_nillable = 474;
	public static final int XQX_E_nodeAfterOp = 475;
	public static final int XQX_E_nodeBeforeOp = 476;
	public static final int XQX_E_notEqualOp = 477;
	public static final int XQX_E_occurrenceIndicator = 478;
	public static final int XQX_E_operand = 479;
	public static final int XQX_E_optional = 480;
	public static final int XQX_E_optionContents = 481;
	public static final int XQX_E_optionDecl = 482;
	public static final int XQX_E_optionName = 483;
	public static final int XQX_E_orderByClause = 484;
	public static final int XQX_E_orderByExpr = 485;
	public static final int XQX_E_orderBySpec = 486;
	public static final int XQX_E_orderedExpr = 487;
	public static final int XQX_E_orderingKind = 488;
	public static final int XQX_E_orderingModeDecl = 489;
	public static final int XQX_E_orderModifier = 490;
	public static final int XQX_E_orOp = 491;
	public static final int XQX_E_param = 492;
	public static final int XQX_E_paramList = 493;
	public static final int XQX_E_piTargetExpr = 494;
	public static final int XQX_E_piTest = 495;
	public static final int XQX_E_positionalVariableBinding = 496;
	public static final int XQX_E_pragma = 497;
	public static final int XQX_E_pragmaContents = 498;
	public static final int XQX_E_pragmaName = 499;
	public static final int XQX_E_predicateExpr = 500;
	public static final int XQX_E_predicates = 501;
	public static final int XQX_E_preserveMode = 502;
	public static final int XQX_E_prolog = 503;
	public static final int XQX_E_QName = 504;
	public static final int XQX_E_quantifiedExpr = 505;
	public static final int XQX_E_quantifiedExprInClause = 506;
	public static final int XQX_E_quantifier = 507;
	public static final int XQX_E_queryBody = 508;
	public static final int XQX_E_rangeSequenceExpr = 509;
	public static final int XQX_E_resultExpr = 510;
	public static final int XQX_E_returnClause = 511;
	public static final int XQX_E_rootExpr = 512;
	public static final int XQX_E_schemaAttributeTest = 513;
	public static final int XQX_E_schemaElementTest = 514;
	public static final int XQX_E_schemaImport = 515;
	public static final int XQX_E_secondOperand = 516;
	public static final int XQX_E_sequenceType = 517;
	public static final int XQX_E_singleType = 518;
	public static final int XQX_E_sourceExpr = 519;
	public static final int XQX_E_stable = 520;
	public static final int XQX_E_startExpr = 521;
	public static final int XQX_E_subtractOp = 522;
	public static final int XQX_E_textTest = 523;
	public static final int XQX_E_thenClause = 524;
	public static final int XQX_E_treatExpr = 525;
	public static final int XQX_E_typedVariableBinding = 526;
	public static final int XQX_E_typeName = 527;
	public static final int XQX_E_typeswitchExpr = 528;
	public static final int XQX_E_typeswitchExprCaseClause = 529;
	public static final int XQX_E_typeswitchExprDefaultClause = 530;
	public static final int XQX_E_unaryMinusOp = 531;
	public static final int XQX_E_unaryPlusOp = 532;
	public static final int XQX_E_unionOp = 533;
	public static final int XQX_E_unorderedExpr = 534;
	public static final int XQX_E_validateExpr = 535;
	public static final int XQX_E_validationMode = 536;
	public static final int XQX_E_valueExpr = 537;
	public static final int XQX_E_varDecl = 538;
	public static final int XQX_E_variableBinding = 539;
	public static final int XQX_E_varName = 540;
	public static final int XQX_E_varRef = 541;
	public static final int XQX_E_varValue = 542;
	public static final int XQX_E_version = 543;
	public static final int XQX_E_versionDecl = 544;
	public static final int XQX_E_voidSequenceType = 545;
	public static final int XQX_E_whereClause = 546;
	public static final int XQX_E_Wildcard = 547;
	public static final int XQXU_E_copySource = 548;
	public static final int XQXU_E_deleteExpr = 549;
	public static final int XQXU_E_insertAfter = 550;
	public static final int XQXU_E_insertAsFirst = 551;
	public static final int XQXU_E_insertAsLast = 552;
	public static final int XQXU_E_insertBefore = 553;
	public static final int XQXU_E_insertExpr = 554;
	public static final int XQXU_E_modifyExpr = 555;
	public static final int XQXU_E_newNameExpr = 556;
	public static final int XQXU_E_renameExpr = 557;
	public static final int XQXU_E_replaceExpr = 558;
	public static final int XQXU_E_replacementExpr = 559;
	public static final int XQXU_E_replaceValue = 560;
	public static final int XQXU_E_returnExpr = 561;
	public static final int XQXU_E_revalidationDecl = 562;
	public static final int XQXU_E_sourceExpr = 563;
	public static final int XQXU_E_targetExpr = 564;
	public static final int XQXU_E_transformCopies = 565;
	public static final int XQXU_E_transformCopy = 566;
	public static final int XQXU_E_transformExpr = 567;
	public static final int XQX_X_EE = 568;
	public static final int XQX_E_anyKindTest = 569;
	public static final int XQX_E_argExpr = 570;
	public static final int XQX_E_attributeName = 571;
	public static final int XQX_E_computedCommentConstructor = 572;
	public static final int XQX_E_computedPIConstructor = 573;
	public static final int XQX_E_computedTextConstructor = 574;
	public static final int XQX_E_filterExpr = 575;
	public static final int XQX_E_functionName = 576;
	public static final int XQX_E_namespacePrefix = 577;
	public static final int XQX_E_NCName = 578;
	public static final int XQX_E_pathExpr = 579;
	public static final int XQX_E_piTarget = 580;
	public static final int XQX_E_piValueExpr = 581;
	public static final int XQX_E_prefix = 582;
	public static final int XQX_E_sequenceExpr = 583;
	public static final int XQX_E_star = 584;
	public static final int XQX_E_stepExpr = 585;
	public static final int XQX_E_stringConstantExpr = 586;
	public static final int XQX_E_tagName = 587;
	public static final int XQX_E_tagNameExpr = 588;
	public static final int XQX_E_targetLocation = 589;
	public static final int XQX_E_targetNamespace = 590;
	public static final int XQX_E_typeDeclaration = 591;
	public static final int XQX_E_uri = 592;
	public static final int XQX_E_value = 593;
	public static final int XQX_E_xpathAxis = 594;
	public static final int XQXU_E_insertInto = 595;
	public static final int XQX_X_TEXT = 596;
	public static final int XQX_E_piValue = 597;
	public static final int XQX_E_constructorFunctionExpr = 598;
	public static final int XQX_E_defaultCollectionDecl = 599;
	public static final int XQX_E_annotation = 600;
	public static final int XQX_E_annotationName = 601;
	public static final int BracedURILiteralInt = 602;
	public static final int GROUP = 603;
	public static final int BRACED_LITERAL_STAR = 604;
	public static final int DOUBLE_BAR = 605;
	/**
	 * No constant in this list has the value 606, so URIQualifiedName follows DOUBLE_BAR with a
	 * gap of two.
	 */
	public static final int URIQualifiedName = 607;
	public static final int EQName = 608;
	public static final int PERCENT = 609;
	public static final int ALLOWING = 610;
	public static final int GROUPING_SPEC = 611;
	public static final int STRING_CONCAT_EXPR = 612;
	public static final int ANNOTATION = 613;
	public static final int GROUP_BY_CLAUSE = 614;
	public static final int BracedURILiteral = 615;
	public static final int BracedTest = 616;
	public static final int EXCLAMATION = 617;
	public static final int SIMPLE_MAPPING = 618;
	public static final int SWITCH = 619;
	public static final int SWITCH_CLAUSE = 620;
	public static final int SWITCH_CLAUSE_LIST = 621;
	public static final int SWITCH_EXPR = 622;
	public static final int SWITCH_CASE = 623;
	public static final int XQX_A_onlyEnd = 624;
	public static final int XQX_A_URI = 625;
	public static final int XQX_E_allowingEmpty = 626;
	public static final int XQX_E_anyFunctionTest = 627;
	public static final int XQX_E_argumentPlaceholder = 628;
	public static final int XQX_E_bindingSequence = 629;
	public static final int XQX_E_boundarySpaceDecl = 630;
	public static final int XQX_E_catchClause = 631;
	public static final int XQX_E_catchErrorList = 632;
	public static final int XQX_E_catchExpr = 633;
	public static final int XQX_E_computedNamespaceConstructor = 634;
	public static final int XQX_E_contextItemDecl = 635;
	public static final int XQX_E_contextItemType = 636;
	public static final int XQX_E_countClause = 637;
	public static final int XQX_E_currentItem = 638;
	public static final int XQX_E_decimalFormatDecl = 639;
	public static final int XQX_E_decimalFormatName = 640;
	public static final int XQX_E_decimalFormatParam = 641;
	public static final int XQX_E_decimalFormatParamName = 642;
	public static final int XQX_E_decimalFormatParamValue = 643;
	public static final int XQX_E_dynamicFunctionInvocationExpr = 644;
	public static final int XQX_E_encoding = 645;
	public static final int XQX_E_functionItem = 646;
	public static final int XQX_E_groupByClause = 647;
	public static final int XQX_E_groupingSpec = 648;
	public static final int XQX_E_groupVarInitialize = 649;
	public static final int XQX_E_inlineFunctionExpr = 650;
	public static final int XQX_E_kindTest = 651;
	public static final int XQX_E_namedFunctionRef = 652;
	public static final int XQX_E_namespaceTest = 653;
	public static final int XQX_E_nextItem = 654;
	public static final int XQX_E_paramTypeList = 655;
	public static final int XQX_E_parenthesizedItemType = 656;
	public static final int XQX_E_prefixExpr = 657;
	public static final int XQX_E_previousItem = 658;
	public static final int XQX_E_sequenceTypeUnion = 659;
	public static final int XQX_E_simpleMapExpr = 660;
	public static final int XQX_E_slidingWindowClause = 661;
	public static final int XQX_E_stringConcatenateOp = 662;
	public static final int XQX_E_switchCaseExpr = 663;
	public static final int XQX_E_switchExpr = 664;
	public static final int XQX_E_switchExprCaseClause = 665;
	public static final int XQX_E_switchExprDefaultClause = 666;
	public static final int XQX_E_tryCatchExpr = 667;
	public static final int XQX_E_tryClause = 668;
	public static final int XQX_E_tumblingWindowClause = 669;
	public static final int XQX_E_typedFunctionTest = 670;
	public static final int XQX_E_URIExpr = 671;
	public static final int XQX_E_windowClause = 672;
	public static final int XQX_E_windowEndCondition = 673;
	public static final int XQX_E_windowStartCondition = 674;
	public static final int XQX_E_windowVars = 675;
	public static final int XQX_E_winEndExpr = 676;
	public static final int XQX_E_winStartExpr = 677;
	public static final int XQXU_E_copyModifyExpr = 678;
	public static final int XQXU_E_transformWithExpr = 679;
	public static final int CONTEXT_ITEM_DECL = 680;
	public static final int CONTEXT = 681;
	public static final int DECIMAL_FORMAT_DECL = 682;
	public static final int DECIMAL_FORMAT = 683;
	public static final int DF_DECIMAL_SEPARATOR = 684;
	public static final int DF_GROUPING_SEPARATOR = 685;
	public static final int DF_INFINITY = 686;
	public static final int DF_MINUS_SIGN = 687;
	public static final int DF_NAN = 688;
	public static final int DF_PERCENT = 689;
	public static final int DF_PER_MILLE = 690;
	public static final int DF_ZERO_DIGIT = 691;
	public static final int DF_DIGIT = 692;
	public static final int DF_PATTERN_SEPARATOR = 693;
	public static final int COUNT_CLAUSE = 694;
	public static final int COUNT = 695;
	public static final int TUMBLING = 696;
	public static final int WINDOW = 697;
	public static final int SLIDING = 698;
	public static final int TUMBLING_WINDOW_CLAUSE = 699;
	public static final int SLIDING_WINDOW_CLAUSE = 700;
	public static final int WINDOW_CLAUSE = 701;
	public static final int PREVIOUS = 702;
	public static final int NEXT = 703;
	public static final int WHEN = 704;
	public static final int WINDOW_START_CONDITION = 705;
	public static final int WINDOW_END_CONDITION = 706;
	public static final int END = 707;
	public static final int ONLY = 708;
	public static final int START = 709;
	public static final int COMP_NAMESPACE_CONSTRUCTOR = 710;
	public static final int ARRAY_CTOR = 711;
	public static final int SQUARE_ARRAY_CONSTRUCTOR = 712;
	public static final int CURLY_ARRAY_CONSTRUCTOR = 713;
	public static final int DYNAMIC_FUNCTION_CALL = 714;
	public static final int MAP_CTOR = 715;
	public static final int MAP_CONSTRUCTOR = 716;
	public static final int MAP_CONSTRUCTOR_ENTRY = 717;
	public static final int PARAM_TYPE_LIST = 718;
	public static final int MAP_TEST = 719;
	public static final int ARRAY_TEST = 720;
	public static final int ANY_FUNCTION_TEST_TYPE = 721;
	public static final int ANY_MAP_TEST = 722;
	public static final int ANY_ARRAY_TEST = 723;
	public static final int TYPED_FUNCTION_TEST_TYPE = 724;
	public static final int TYPED_MAP_TEST = 725;
	public static final int TYPED_ARRAY_TEST = 726;
	public static final int MAP = 727;
	public static final int ARRAY = 728;
	public static final int PARENTHESIZED_TYPE = 729;
	/**
	 * The value 730 is also skipped: LOOKUP follows PARENTHESIZED_TYPE, which is 729.
	 */
	public static final int LOOKUP = 731;
	public static final int UNARY_LOOKUP = 732;
	public static final int NAMESPACE_NODE_TEST = 733;
	public static final int NAMESPACE_NODE_TEST_TYPE = 734;
	public static final int PREVIOUS_VAR = 735;
	public static final int NEXT_VAR = 736;
	public static final int HASH = 737;
	public static final int NAMED_FUNCTION_REFERENCE = 738;
	public static final int INLINE_FUNCTION = 739;
	public static final int DF_PROPERTY = 740;
	public static final int TRANSFORM = 741;
	public static final int INVOKE = 742;
	public static final int INVOKE_UPDATING = 743;
	public static final int XQXU_E_updatingFunctionCall = 744;
	public static final int ARROW = 745;
	public static final int ARROW_EXPR = 746;
	public static final int ARGUMENT_LIST = 747;
	public static final int DF_EXPONENT_SEPARATOR = 748;
	public static final int END_STRING_INTERP = 749;
	public static final int START_STRING_CTOR = 750;
	public static final int START_STRING_INTERP = 751;
	public static final int END_STRING_CTOR = 752;
	public static final int STRING_INTERP = 753;
	public static final int STRING_CTOR = 754;
	public static final int STRING_CONTENT = 755;
	public static final int XQX_E_stringConstructor = 756;
	public static final int XQX_E_stringConstructorChars = 757;
	public static final int XQX_E_stringConstructorInterpolation = 758;
	public static final int XQX_E_mapConstructor = 759;
	public static final int XQX_E_arrayConstructor = 760;
	public static final int XQX_E_mapKeyExpr = 761;
	public static final int XQX_E_mapValueExpr = 762;
	public static final int XQX_E_mapConstructorEntry = 763;
	public static final int XQX_E_squareArray = 764;
	public static final int XQX_E_curlyArray = 765;
	public static final int XQX_E_arrayElem = 766;
	public static final int XQX_E_unaryLookup = 767;
	public static final int XQX_E_predicate = 768;
	public static final int XQX_E_lookup = 769;
	public static final int XQX_E_anyArrayTest = 770;
	public static final int XQX_E_anyMapTest = 771;
	public static final int XQX_E_typedMapTest = 772;
	public static final int XQX_E_typedArrayTest = 773;
	public static final int XQX_E_EQName = 774;
	public static final int XQX_E_variableRef = 775;
	public static final int XQX_E_arrowExpr = 776;
	/**
	 * QUESTION, at 777, is the highest token type defined here.
	 */
	public static final int QUESTION = 777;

	/** XQueryTokenTypes */
	public XQueryLexerAttributeContentState_XQueryTokenTypes gXQueryTokenTypes;

	// delegates
	public XQueryLexerBase[] getDelegates() {
		// Builds a new one-element array on every call. The element is null if the object came
		// from the no-argument constructor, because only the CharStream constructors create the
		// delegate.
		return new XQueryLexerBase[] { gXQueryTokenTypes };
	}

	/**
	 * Leaves the input, the shared state and gXQueryTokenTypes unset, so the rule methods need an
	 * instance built through one of the CharStream constructors.
	 */
	public XQueryLexerAttributeContentState() {
		;
	}

	/**
	 * Starts with a fresh RecognizerSharedState, so the lexer and its delegate share token type,
	 * channel and text with each other and with nothing else.
	 */
	public XQueryLexerAttributeContentState(CharStream input) {
		this(input, new RecognizerSharedState());
	}

	public XQueryLexerAttributeContentState(CharStream input, RecognizerSharedState state) {
		// The base class must receive input and state before the delegate is built, because the
		// delegate is created over exactly these two objects.
		super(input, state);
		// The delegate is given the same input and state plus this lexer. Characters it consumes
		// therefore advance this lexer's stream, and a type it writes into state becomes the
		// emitted token's type.
		gXQueryTokenTypes = new XQueryLexerAttributeContentState_XQueryTokenTypes(input, state, this);
	}

	/**
	 * Reports a fixed path string as the grammar source name. Nothing in this class reads it.
	 */
	@Override
	public String getGrammarFileName() {
		return "/net/build.example/export/views/xdk/src/java/xquery/src/oracle/xml/xquery/compiler/parser/XQueryLexerAttributeContentState.g";
	}

	// $ANTLR start "CHAR"
	public final void mCHAR() throws RecognitionException {
		// Consumes one CHAR-family token starting at the current character. Most branches keep the
		// type CHAR. Only a closing apostrophe or quote in the matching state is retyped and
		// changes the lexer state.
		int _type = CHAR;
		// Every token produced by this class goes on the default channel; nothing here is hidden
		// from the parser.
		int _channel = DEFAULT_TOKEN_CHANNEL;

		// The initial 6 is overwritten by every branch below or replaced by the exception, so it
		// never chooses a case by itself.
		int alt6 = 6;
		int c = input.LA(1);
		// The content range covers tab, line feed, carriage return and the printable ranges. It
		// excludes 34 '"', 38 '&', 39 '\'', 60 '<', 123 '{' and 125 '}', which the later branches
		// test one by one, and code units 55296 to 57343. A '<' therefore matches no branch and
		// fails here.
		if (c >= 9 && c <= 10 || c == 13 || c >= 32 && c <= 33 || c >= 35 && c <= 37 || c >= 40 && c <= 59 || c >= 61 && c <= 122 || c == 124 || c >= 126
				&& c <= 55295 || c >= 57344 && c <= 65533) {
			alt6 = 1;
		} else if (c == 38) {
			alt6 = 2;
		} else if (c == 123) {
			alt6 = 3;
		} else if (c == 125) {
			alt6 = 4;
		} else if (c == 39) {
			alt6 = 5;
		} else if (c == 34) {
			alt6 = 6;
		} else {
			// Any character outside every tested set, such as '<' or a control character other
			// than tab, line feed or carriage return, fails before anything is consumed.
			NoViableAltException nvae = new NoViableAltException("", 1, 0, input);

			throw nvae;
		}
		switch (alt6) {
		case 1:
		{
			// The delegate matches the content character from the shared input, so the token text
			// is whatever it consumed.
			gXQueryTokenTypes.mContentChar();

		}
			break;
		case 2:
		{
			// Reached for '&'. When called from mTokens, the next character is already known to
			// fall in mTokens' long list of ranges. For example, "&amp;" gets here because 'a'
			// (97) is in 97..122, and the delegate consumes the reference, which is still typed
			// CHAR.
			gXQueryTokenTypes.mEntityRef();

		}
			break;
		case 3:
		{
			// Both braces must be present, otherwise match fails on the second one. setText then
			// replaces the two matched characters with a single '{', so "{{x" yields one CHAR with
			// text "{" and the next token starts at 'x'.
			match("{{");

			setText("{");
		}
			break;
		case 4:
		{
			// A '}' reaches mCHAR through mTokens' general range whatever follows it, so a lone
			// '}' in attribute content is rejected when match finds no second '}'. For "}}" the
			// token text is cut to one "}".
			match("}}");

			setText("}");
		}
			break;
		case 5:
		{
			// The apostrophe is consumed in both states. In a quote-delimited value the branch
			// below is skipped, so the apostrophe is an ordinary CHAR whose text is "'".
			match('\'');

			// 16777216: apostrophe-delimited attribute content
			if (inState(S.APOS_ATTRIBUTE_CONTENT)) {
				// Only the delimiter that opened the value ends it. The type becomes APOS and the
				// lexer moves to state S.START_TAG_POST for whatever follows the attribute.
				_type = APOS;
				switchState(S.START_TAG_POST);
			}
		}
			break;
		case 6:
		{
			// A quote inside an apostrophe-delimited value stays CHAR. Only in
			// S.QUOT_ATTRIBUTE_CONTENT does it end the value, mirroring the apostrophe case.
			match('\"');

			// 8388608: quote-delimited attribute content
			if (inState(S.QUOT_ATTRIBUTE_CONTENT)) {
				_type = QUOTE;
				switchState(S.START_TAG_POST);
			}
		}
			break;

		}
		// These writes publish the type chosen above, possibly changed to APOS or QUOTE, and its
		// channel through the shared state, from which the token is built once the rule returns.
		state.type = _type;
		state.channel = _channel;
	}

	// $ANTLR end "CHAR"

	// $ANTLR start "ESCAPE_APOS"
	public final void mESCAPE_APOS() throws RecognitionException {
		// Emits one apostrophe for the doubled apostrophe that represents a literal apostrophe
		// inside an apostrophe-delimited value.
		int _type = ESCAPE_APOS;
		int _channel = DEFAULT_TOKEN_CHANNEL;

		// mTokens picks this rule only after the same state test succeeds. The check still stops a
		// direct call from consuming a doubled apostrophe in the wrong state, failing before any
		// input is used.
		if (!(inState(S.APOS_ATTRIBUTE_CONTENT))) {
			throw new FailedPredicateException(input, "ESCAPE_APOS", " inState(S.APOS_ATTRIBUTE_CONTENT) ");
		}

		// The delegate consumes the escape sequence itself. This rule adds only the state guard
		// and the replacement text.
		gXQueryTokenTypes.mEscapeApos();

		// Overrides the matched text. In 'it''s', the two apostrophes after "it" become one
		// ESCAPE_APOS token with text "'". In 'a''', the first two apostrophes are the escape and
		// the third closes the value through mCHAR.
		setText("'");
		state.type = _type;
		state.channel = _channel;
	}

	// $ANTLR end "ESCAPE_APOS"

	// $ANTLR start "ESCAPE_QUOT"
	public final void mESCAPE_QUOT() throws RecognitionException {
		int _type = ESCAPE_QUOT;
		int _channel = DEFAULT_TOKEN_CHANNEL;

		// The quoted-value counterpart of ESCAPE_APOS. It is valid only while state S.QUOT_ATTRIBUTE_CONTENT is
		// active.
		if (!(inState(S.QUOT_ATTRIBUTE_CONTENT))) {
			throw new FailedPredicateException(input, "ESCAPE_QUOT", " inState(S.QUOT_ATTRIBUTE_CONTENT) ");
		}

		// As in mESCAPE_APOS, the delegate consumes the escape and the text is then set to a
		// single quote character.
		gXQueryTokenTypes.mEscapeQuot();

		setText("\"");
		state.type = _type;
		state.channel = _channel;
	}

	// $ANTLR end "ESCAPE_QUOT"

	// $ANTLR start "LBRACE"
	public final void mLBRACE() throws RecognitionException {
		// Handles a '{' that is not doubled, which opens an enclosed expression inside the
		// attribute value.
		int _type = LBRACE;
		int _channel = DEFAULT_TOKEN_CHANNEL;

		// The brace is consumed before any state change, so the LBRACE token covers just that one
		// character.
		match('{');

		// remember the attribute state and lex the enclosed expression
		pushState();
		// pushState is called while the attribute-content state is still active, before this
		// switch to S.DEFAULT. Reversing the two calls would record S.DEFAULT instead.
		switchState(S.DEFAULT);
		// Counts one more open brace on the shared lexerState. This class never matches a lone
		// '}', so the closing brace is handled after the switch, outside this state.
		lexerState.incBraceDepth();

		state.type = _type;
		state.channel = _channel;
	}

	// $ANTLR end "LBRACE"

	// $ANTLR start "CHAR_REF"
	public final void mCHAR_REF() throws RecognitionException {
		// Handles "&#" only. mTokens tests the second character before calling, and the delegate
		// consumes the whole character reference and leaves the type CHAR_REF.
		int _type = CHAR_REF;
		int _channel = DEFAULT_TOKEN_CHANNEL;

		gXQueryTokenTypes.mCharRef();

		state.type = _type;
		state.channel = _channel;
	}

	// $ANTLR end "CHAR_REF"

	@Override
	public void mTokens() throws RecognitionException {
		// Picks one of six rules from the first character and, for some characters, the second,
		// combined with state checks. The choice only reads ahead; the rule called in the switch
		// below does all the consuming.
		int alt7 = 6;
		int c = input.LA(1);
		// For '(' the second character decides. If it is ':' and inState(1006829576) is false, the
		// delegate's full token rule takes over. Otherwise, as in "(x", the '(' is an ordinary
		// CHAR.
		if (c == 40) {
			int c2 = input.LA(2);
			if (c2 == 58 && !(inState(1006829576))) {
				alt7 = 6;
			} else {
				alt7 = 1;
			}
		} else if (c == 38) {
			// An ampersand needs a second character to choose between a character reference and an
			// entity reference.
			int c2 = input.LA(2);
			// Only "&#" goes to mCHAR_REF; every other accepted form goes through mCHAR to
			// mEntityRef.
			if (c2 == 35) {
				alt7 = 5;
			} else if (c2 >= 65 && c2 <= 90 || c2 == 95 || c2 >= 97 && c2 <= 122 || c2 >= 192 && c2 <= 214 || c2 >= 216 && c2 <= 246 || c2 >= 248 && c2 <= 305
					|| c2 >= 308 && c2 <= 318 || c2 >= 321 && c2 <= 328 || c2 >= 330 && c2 <= 382 || c2 >= 384 && c2 <= 451 || c2 >= 461 && c2 <= 496 || c2 >= 500
					&& c2 <= 501 || c2 >= 506 && c2 <= 535 || c2 >= 592 && c2 <= 680 || c2 >= 699 && c2 <= 705 || c2 == 902 || c2 >= 904 && c2 <= 906
					|| c2 == 908 || c2 >= 910 && c2 <= 929 || c2 >= 931 && c2 <= 974 || c2 >= 976 && c2 <= 982 || c2 == 986 || c2 == 988 || c2 == 990
					|| c2 == 992 || c2 >= 994 && c2 <= 1011 || c2 >= 1025 && c2 <= 1036 || c2 >= 1038 && c2 <= 1103 || c2 >= 1105 && c2 <= 1116
					|| c2 >= 1118 && c2 <= 1153 || c2 >= 1168 && c2 <= 1220 || c2 >= 1223 && c2 <= 1224 || c2 >= 1227 && c2 <= 1228 || c2 >= 1232
					&& c2 <= 1259 || c2 >= 1262 && c2 <= 1269 || c2 >= 1272 && c2 <= 1273 || c2 >= 1329 && c2 <= 1366 || c2 == 1369 || c2 >= 1377 && c2 <= 1414
					|| c2 >= 1488 && c2 <= 1514 || c2 >= 1520 && c2 <= 1522 || c2 >= 1569 && c2 <= 1594 || c2 >= 1601 && c2 <= 1610 || c2 >= 1649
					&& c2 <= 1719 || c2 >= 1722 && c2 <= 1726 || c2 >= 1728 && c2 <= 1742 || c2 >= 1744 && c2 <= 1747 || c2 == 1749 || c2 >= 1765
					&& c2 <= 1766 || c2 >= 2309 && c2 <= 2361 || c2 == 2365 || c2 >= 2392 && c2 <= 2401 || c2 >= 2437 && c2 <= 2444 || c2 >= 2447
					&& c2 <= 2448 || c2 >= 2451 && c2 <= 2472 || c2 >= 2474 && c2 <= 2480 || c2 == 2482 || c2 >= 2486 && c2 <= 2489 || c2 >= 2524
					&& c2 <= 2525 || c2 >= 2527 && c2 <= 2529 || c2 >= 2544 && c2 <= 2545 || c2 >= 2565 && c2 <= 2570 || c2 >= 2575 && c2 <= 2576
					|| c2 >= 2579 && c2 <= 2600 || c2 >= 2602 && c2 <= 2608 || c2 >= 2610 && c2 <= 2611 || c2 >= 2613 && c2 <= 2614 || c2 >= 2616
					&& c2 <= 2617 || c2 >= 2649 && c2 <= 2652 || c2 == 2654 || c2 >= 2674 && c2 <= 2676 || c2 >= 2693 && c2 <= 2699 || c2 == 2701
					|| c2 >= 2703 && c2 <= 2705 || c2 >= 2707 && c2 <= 2728 || c2 >= 2730 && c2 <= 2736 || c2 >= 2738 && c2 <= 2739 || c2 >= 2741
					&& c2 <= 2745 || c2 == 2749 || c2 == 2784 || c2 >= 2821 && c2 <= 2828 || c2 >= 2831 && c2 <= 2832 || c2 >= 2835 && c2 <= 2856
					|| c2 >= 2858 && c2 <= 2864 || c2 >= 2866 && c2 <= 2867 || c2 >= 2870 && c2 <= 2873 || c2 == 2877 || c2 >= 2908 && c2 <= 2909
					|| c2 >= 2911 && c2 <= 2913 || c2 >= 2949 && c2 <= 2954 || c2 >= 2958 && c2 <= 2960 || c2 >= 2962 && c2 <= 2965 || c2 >= 2969
					&& c2 <= 2970 || c2 == 2972 || c2 >= 2974 && c2 <= 2975 || c2 >= 2979 && c2 <= 2980 || c2 >= 2984 && c2 <= 2986 || c2 >= 2990
					&& c2 <= 2997 || c2 >= 2999 && c2 <= 3001 || c2 >= 3077 && c2 <= 3084 || c2 >= 3086 && c2 <= 3088 || c2 >= 3090 && c2 <= 3112
					|| c2 >= 3114 && c2 <= 3123 || c2 >= 3125 && c2 <= 3129 || c2 >= 3168 && c2 <= 3169 || c2 >= 3205 && c2 <= 3212 || c2 >= 3214
					&& c2 <= 3216 || c2 >= 3218 && c2 <= 3240 || c2 >= 3242 && c2 <= 3251 || c2 >= 3253 && c2 <= 3257 || c2 == 3294 || c2 >= 3296
					&& c2 <= 3297 || c2 >= 3333 && c2 <= 3340 || c2 >= 3342 && c2 <= 3344 || c2 >= 3346 && c2 <= 3368 || c2 >= 3370 && c2 <= 3385
					|| c2 >= 3424 && c2 <= 3425 || c2 >= 3585 && c2 <= 3630 || c2 == 3632 || c2 >= 3634 && c2 <= 3635 || c2 >= 3648 && c2 <= 3653
					|| c2 >= 3713 && c2 <= 3714 || c2 == 3716 || c2 >= 3719 && c2 <= 3720 || c2 == 3722 || c2 == 3725 || c2 >= 3732 && c2 <= 3735
					|| c2 >= 3737 && c2 <= 3743 || c2 >= 3745 && c2 <= 3747 || c2 == 3749 || c2 == 3751 || c2 >= 3754 && c2 <= 3755
					|| c2 >= 3757 && c2 <= 3758 || c2 == 3760 || c2 >= 3762 && c2 <= 3763 || c2 == 3773 || c2 >= 3776 && c2 <= 3780 || c2 >= 3904
					&& c2 <= 3911 || c2 >= 3913 && c2 <= 3945 || c2 >= 4256 && c2 <= 4293 || c2 >= 4304 && c2 <= 4342 || c2 == 4352 || c2 >= 4354
					&& c2 <= 4355 || c2 >= 4357 && c2 <= 4359 || c2 == 4361 || c2 >= 4363 && c2 <= 4364 || c2 >= 4366 && c2 <= 4370 || c2 == 4412
					|| c2 == 4414 || c2 == 4416 || c2 == 4428 || c2 == 4430 || c2 == 4432 || c2 >= 4436 && c2 <= 4437 || c2 == 4441 || c2 >= 4447
					&& c2 <= 4449 || c2 == 4451 || c2 == 4453 || c2 == 4455 || c2 == 4457 || c2 >= 4461 && c2 <= 4462 || c2 >= 4466 && c2 <= 4467
					|| c2 == 4469 || c2 == 4510 || c2 == 4520 || c2 == 4523 || c2 >= 4526 && c2 <= 4527 || c2 >= 4535 && c2 <= 4536 || c2 == 4538
					|| c2 >= 4540 && c2 <= 4546 || c2 == 4587 || c2 == 4592 || c2 == 4601 || c2 >= 7680 && c2 <= 7835 || c2 >= 7840 && c2 <= 7929
					|| c2 >= 7936 && c2 <= 7957 || c2 >= 7960 && c2 <= 7965 || c2 >= 7968 && c2 <= 8005 || c2 >= 8008 && c2 <= 8013 || c2 >= 8016
					&& c2 <= 8023 || c2 == 8025 || c2 == 8027 || c2 == 8029 || c2 >= 8031 && c2 <= 8061 || c2 >= 8064 && c2 <= 8116 || c2 >= 8118
					&& c2 <= 8124 || c2 == 8126 || c2 >= 8130 && c2 <= 8132 || c2 >= 8134 && c2 <= 8140 || c2 >= 8144 && c2 <= 8147 || c2 >= 8150
					&& c2 <= 8155 || c2 >= 8160 && c2 <= 8172 || c2 >= 8178 && c2 <= 8180 || c2 >= 8182 && c2 <= 8188 || c2 == 8486 || c2 >= 8490
					&& c2 <= 8491 || c2 == 8494 || c2 >= 8576 && c2 <= 8578 || c2 == 12295 || c2 >= 12321 && c2 <= 12329 || c2 >= 12353 && c2 <= 12436
					|| c2 >= 12449 && c2 <= 12538 || c2 >= 12549 && c2 <= 12588 || c2 >= 19968 && c2 <= 40869 || c2 >= 44032 && c2 <= 55203) {
				// The second character is in the long list of ranges above, for example 'l' in
				// "&lt;", so mCHAR handles the reference as a CHAR token.
				alt7 = 1;
			} else {
				// For '&' followed by anything outside those ranges, such as a space, the stream
				// moves one character forward only while the exception is built, so the error
				// records the character after '&'. The finally block rewinds to the mark before
				// the exception propagates, leaving the input unconsumed.
				int mark = input.mark();
				try {
					input.consume();
					NoViableAltException nvae = new NoViableAltException("", 2, 2, input);

					throw nvae;
				} finally {
					input.rewind(mark);
				}
			}
		} else if (c == 123) {
			// Example: "{{" gives CHAR, which mCHAR emits as "{". "{$v}" gives LBRACE because '$'
			// is not '{'.
			int c2 = input.LA(2);
			if (c2 == 123) {
				alt7 = 1;
			} else {
				alt7 = 4;
			}
		} else if (c == 33 || c >= 35 && c <= 37 || c >= 41 && c <= 59 || c >= 61 && c <= 122 || c >= 124 && c <= 55295 || c >= 57344 && c <= 65533) {
			// This general range omits '"', '&', '\'', '(', '{' and whitespace, which have their
			// own branches. It also omits '<' (60), which falls to the final error. It includes
			// '}', which mCHAR then requires to be doubled.
			alt7 = 1;
		} else if (c == 39) {
			// A doubled apostrophe becomes an escape only inside an apostrophe-delimited value.
			// Any other apostrophe goes to mCHAR, which either closes the value or keeps it as a
			// CHAR, depending on the same state.
			int c2 = input.LA(2);
			if (c2 == 39 && inState(S.APOS_ATTRIBUTE_CONTENT)) {
				alt7 = 2;
			} else {
				alt7 = 1;
			}
		} else if (c == 34) {
			// The quote character follows the same rule as the apostrophe, using
			// S.QUOT_ATTRIBUTE_CONTENT and ESCAPE_QUOT.
			int c2 = input.LA(2);
			if (c2 == 34 && inState(S.QUOT_ATTRIBUTE_CONTENT)) {
				alt7 = 3;
			} else {
				alt7 = 1;
			}
		} else if (c >= 9 && c <= 10 || c == 13 || c == 32) {
			// For tab, line feed, carriage return or space, the outcome depends only on
			// inState(25296896). When it is true, the whitespace is a CHAR. When it is false, the
			// delegate's token rule takes the input, whether one or two whitespace characters come
			// next.
			int c2 = input.LA(2);
			if ((c2 >= 9 && c2 <= 10 || c2 == 13 || c2 == 32) && !(inState(25296896))) {
				alt7 = 6;
			} else {
				// In this state whitespace belongs to the attribute value and is kept as CHAR,
				// since mCHAR's range includes 9, 10, 13 and 32.
				if (inState(25296896)) {
					alt7 = 1;
				} else {
					if (inState(25296896)) {
						int mark = input.mark();
						try {
							input.consume();
							NoViableAltException nvae = new NoViableAltException("", 2, 7, input);

							throw nvae;
						} finally {
							input.rewind(mark);
						}
					}
					// Outside that state, a single whitespace character goes to the delegate just
					// as a run of two does in the first branch.
					alt7 = 6;
				}
			}
		} else {
			// Reached for '<', end of input (-1), control characters other than tab, line feed and
			// carriage return, and code units outside the tested ranges. Nothing has been consumed
			// when it is thrown.
			NoViableAltException nvae = new NoViableAltException("", 2, 0, input);

			throw nvae;
		}
		// Each case calls one rule method, and that method sets state.type and state.channel
		// itself. mTokens adds nothing after the call returns.
		switch (alt7) {
		case 1:
		{
			// mCHAR re-reads the first character and makes its own choice among content, entity
			// reference, doubled brace and the two quote characters.
			mCHAR();

		}
			break;
		case 2:
		{
			mESCAPE_APOS();

		}
			break;
		case 3:
		{
			mESCAPE_QUOT();

		}
			break;
		case 4:
		{
			mLBRACE();

		}
			break;
		case 5:
		{
			mCHAR_REF();

		}
			break;
		case 6:
		{
			// The delegate's full token rule decides the token from the same input and shared
			// state, so any type it writes replaces the choices made in this class.
			gXQueryTokenTypes.mTokens();

		}
			break;

		}

	}

}
