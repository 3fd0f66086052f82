/*
 * Lexes the version declaration of a query: the keywords version and encoding, the string literals
 * after them, and the semicolon that closes the declaration. mTokens picks a rule from the next
 * input character alone. It handles those four tokens itself and passes '(' and whitespace to the
 * gXQueryTokenTypes delegate, which shares this lexer's CharStream and RecognizerSharedState. The
 * boolean field encoding is the state shared between rules: mENCODING sets it, mVERSION clears it,
 * and mSTRING_LITERAL reads it to decide whether a literal is a charset name to check or a version
 * string for setVersion. mSEMICOLON then moves the lexer to S.DEFAULT for all later tokens.
 */
package oracle.xml.xquery.compiler.parser;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

/**
 * Lexer for the version-declaration state. switchState, inState, setVersion, createLocation and
 * sharedState are called unqualified and are not defined in this class, so they come from
 * XQueryLexerBase or its ancestors. The int constants give each token and tree-node kind its
 * numeric type, and the rules below publish one of them through state.type.
 */
public class XQueryLexerXQueryVersionState extends XQueryLexerBase {
	/**
	 * EOF is -1, the value ANTLR's CharStream.LA returns at end of input. mTokens has no branch
	 * for it, so if mTokens is called at end of input the NoViableAltException branch is taken.
	 */
	public static final int EOF = -1;
	/**
	 * Token type numbers start at 4 because ANTLR 3 reserves 0 to 3 for its own types (invalid,
	 * end-of-rule, down and up). Types are compared by these int values, so changing a number
	 * changes which token every comparison matches.
	 */
	public static final int ANCESTOR_AXIS = 4;
	public static final int ANCESTOR_OR_SELF_AXIS = 5;
	public static final int AND = 6;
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
	public static final int CASTABLE = 25;
	public static final int CATCH = 26;
	public static final int CHANGED_ELEMENT = 27;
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
	public static final int ELSE = 59;
	public static final int EMPTY = 60;
	/**
	 * Type published by mENCODING once the whole keyword has matched and the encoding flag has
	 * been set.
	 */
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
	/**
	 * mSTRING_LITERAL gives this single type to both the version string and the encoding name. The
	 * two are told apart only by the encoding flag at lexing time, not by token type.
	 */
	public static final int STRING_LITERAL = 173;
	/**
	 * Type of the token that ends the declaration; mSEMICOLON also switches the lexer state while
	 * producing it.
	 */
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
	/**
	 * Type published by mVERSION, which also clears the encoding flag so the next literal is read
	 * as a version.
	 */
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
	 * The numbering skips 606 between DOUBLE_BAR and this constant, so the values do not form a
	 * contiguous range.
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
	 * 730 is skipped here between PARENTHESIZED_TYPE and LOOKUP, a second gap in the numbering.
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
	 * QUESTION holds the highest type number declared in this class, 777.
	 */
	public static final int QUESTION = 777;


    /**
     * Records which keyword came last, so mSTRING_LITERAL knows how to treat the next literal.
     * Only mENCODING (true) and mVERSION (false) change it. Its initial value is false, so a
     * literal read before either keyword is passed to setVersion.
     */
    boolean encoding = false;

    
    /**
     * Delegate lexer that does the work this state does not do itself: scanning the body of string
     * literals and every token that mTokens routes to alternative 5. It is public and is not
     * final.
     */
    public XQueryLexerXQueryVersionState_XQueryTokenTypes gXQueryTokenTypes;
    /**
     * Returns a new one-element array on each call, holding only gXQueryTokenTypes. It reflects
     * the current field value, so it holds null if the no-argument constructor was used and
     * nothing was assigned.
     */
    public XQueryLexerBase[] getDelegates() {
        return new XQueryLexerBase[] {gXQueryTokenTypes};
    }

    /**
     * Creates no delegate and sets no input, so gXQueryTokenTypes stays null until assigned.
     * mSTRING_LITERAL and the fallback branch of mTokens both call through that field.
     */
    public XQueryLexerXQueryVersionState() {}
    /**
     * Convenience form that starts with a fresh RecognizerSharedState, so this lexer does not
     * share token state with any other recognizer except its own delegate.
     */
    public XQueryLexerXQueryVersionState(CharStream input) {
        this(input, new RecognizerSharedState());
    }
    /**
     * The superclass receives the input and state first, so both are set up before the delegate is
     * built from the same objects.
     */
    public XQueryLexerXQueryVersionState(CharStream input, RecognizerSharedState state) {
        super(input,state);

        // The delegate gets the same input and state objects plus a reference back to this lexer.
        // Characters it consumes advance this lexer's position, and anything it writes to state is
        // what this lexer emits.
        gXQueryTokenTypes = new XQueryLexerXQueryVersionState_XQueryTokenTypes(input, state, this);

    }

    /**
     * Returns a fixed path string. No rule in this class reads it, and lexing does not depend on
     * the file existing.
     */
    public String getGrammarFileName() { return "/net/buildhost.example/export/views/xdk/src/java/xquery/src/oracle/xml/xquery/compiler/parser/XQueryLexerXQueryVersionState.g"; }

    // $ANTLR start "ENCODING"
    public final void mENCODING() throws RecognitionException {
        // _type and _channel stay in locals and are copied into state only after match succeeds. A
        // failed match therefore leaves state.type and state.channel unchanged and never sets the
        // flag.
        int _type = ENCODING;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        {
        // Consumes exactly the eight characters of the keyword and, outside backtracking, throws a
        // RecognitionException at the first mismatch. mTokens chose this rule from the letter 'e'
        // alone, so input such as 'else' fails here rather than reaching another rule.
        match("encoding"); 

        // Set only after the whole keyword matched, so the next string literal is checked as a
        // charset name instead of going to setVersion. The flag stays true until mVERSION runs.
        encoding = true;

        }

        // Publishing the type and the default channel through state means the emitted token
        // reaches the parser as an ENCODING token on its normal channel.
        state.type = _type;
        state.channel = _channel;
    }
    // $ANTLR end "ENCODING"

    // $ANTLR start "VERSION"
    public final void mVERSION() throws RecognitionException {
        // Same pattern as mENCODING: type and channel are written to state only once the keyword
        // has fully matched.
        int _type = VERSION;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        {
        // Consumes the seven characters of the keyword. Because mTokens routes every 'v' here, any
        // other word starting with 'v' fails at this match.
        match("version"); 

        // Clearing the flag sends the next literal to setVersion. For version '3.0' encoding
        // 'UTF-8', this line makes '3.0' go to setVersion; mENCODING then sets the flag, so
        // 'UTF-8' goes to the charset check.
        encoding = false;

        }

        state.type = _type;
        state.channel = _channel;
    }
    // $ANTLR end "VERSION"

    // $ANTLR start "STRING_LITERAL"
    public final void mSTRING_LITERAL() throws RecognitionException {
        // Unlike the keyword rules, this rule consumes nothing itself. It lets the delegate scan
        // the literal and then only decides how to treat the text.
        int _type = STRING_LITERAL;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        // Receives a token built over the characters StringLiteralTest consumed. The text the rule
        // acts on comes from getText(), not from this token.
        XQueryToken test=null;

        {
        // Line and column are captured before the literal is consumed. Errors and the version
        // location therefore point at the opening quote, not at the end of the literal.
        int _line = getLine();
        int _column = getCharPositionInLine()+1;

        // Start index, line and position must be read before the delegate call, because the
        // delegate advances the shared input. After the call, getCharIndex() points one past the
        // literal's last character.
        int testStart2 = getCharIndex();
        int testStartLine2 = getLine();
        int testStartCharPositionInLine2 = getCharPositionInLine();
        // The delegate rule scans the whole quoted literal. It works on the same CharStream and
        // RecognizerSharedState, so a malformed literal throws from here before the flag is
        // consulted.
        gXQueryTokenTypes.mStringLiteralTest(); 
        // The stop index is getCharIndex()-1 because the index already points past the literal. A
        // literal occupying indices 10 to 16 gives start 10 and stop 16; type and channel are both
        // passed as 0.
        test = new XQueryToken(input, 0, 0, testStart2, getCharIndex()-1);
        test.setLine(testStartLine2);
        test.setCharPositionInLine(testStartCharPositionInLine2);

        // True means the last keyword matched was encoding. False means it was version, or that
        // neither keyword has been matched since this lexer was built.
        if (encoding) {

        	// This local shadows the field of the same name, so inside the block encoding is the
        	// literal's text, not the flag. ANTLR's getText() returns state.text if a rule set it,
        	// otherwise the characters consumed since the token started.
        	String encoding = getText();
        	
        	// Under Java's charset naming rules, a name must start with a letter or digit and may
        	// contain only letters, digits, '-', '+', ':', '_' and '.'. A name with a space, such
        	// as 'UTF 8', throws here; a well-formed unknown name, such as 'NO-SUCH-SET', just
        	// returns false and passes.
        	try {
        		// only malformed charset names are reported
        		Charset.isSupported(encoding);
        	} catch (IllegalCharsetNameException ice) {
        		// createLocation turns the one-based line and column saved before scanning into
        		// the source location attached to the error.
        		XQuerySourceLocation loc = createLocation(_line, _column);
        		// The error carries the location, the IllegalCharsetNameException as its cause,
        		// and the literal text as its single message argument.
        		XQueryException xe = XQueryStaticException.BAD_ENCODING.create (loc, ice, new Object[] {encoding});
        		// The error goes to the recovery state instead of being thrown. Lexing continues,
        		// and the literal is still emitted as a STRING_LITERAL token with the usual type
        		// and channel.
        		this.sharedState.getRecoveryState ().reportError (xe);
        	}
        } else {

          // Passes the literal text to the inherited setVersion together with the starting line
          // and one-based column captured above, so that method can attach a source position to
          // whatever it records.
          setVersion (getText (), _line, _column);
        }

        }

        // Reached on both branches, including after a reported bad encoding, so every literal
        // scanned without an exception produces a STRING_LITERAL token.
        state.type = _type;
        state.channel = _channel;
    }
    // $ANTLR end "STRING_LITERAL"

    // $ANTLR start "SEMICOLON"
    public final void mSEMICOLON() throws RecognitionException {
        // switchState runs inside the rule, but the token type is set afterwards and the token is
        // still emitted as SEMICOLON. The parser sees the end of the declaration, and only the
        // tokens after it are read with S.DEFAULT's rules.
        int _type = SEMICOLON;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        {
        // Consumes a single character. mTokens calls this rule only when LA(1) is ';', so this
        // match cannot fail when reached through mTokens.
        match(';'); 

                 	// A semicolon ends the version declaration, so the lexer leaves this state for
                 	// state S.DEFAULT; any token after it is read with that state's rules.
                 	switchState(S.DEFAULT);
                 

        }

        // Written after switchState, so the state change does not alter this token's own type or
        // channel.
        state.type = _type;
        state.channel = _channel;
    }
    // $ANTLR end "SEMICOLON"

    public void mTokens() throws RecognitionException {
        // alt1 starts at 5, but every branch below either assigns it or throws. The initial value
        // therefore never decides which rule runs.
        int alt1=5;
        // The decision looks at one character, LA(1), without consuming it; the chosen rule does
        // all the consuming. No further lookahead is used, so a wrong first-letter guess is never
        // retried.
        int LA1_0 = input.LA(1);

        // 'e' always selects mENCODING and 'v' always selects mVERSION. In this state, any token
        // starting with either letter must be the matching keyword or lexing fails.
        if ( (LA1_0=='e') ) {
            alt1=1;
        }
        else if ( (LA1_0=='v') ) {
            alt1=2;
        }
        else if ( (LA1_0=='\"'||LA1_0=='\'') ) {
            // Either a double or a single quote starts a string literal. The quote is not consumed
            // here; the delegate's StringLiteralTest scans it along with the rest of the literal.
            alt1=3;
        }
        else if ( (LA1_0==';') ) {
            alt1=4;
        }
        // '(' and whitespace are only delegated outside the given lexer states
        else if ( (LA1_0=='(') && (!inState(1006829576)) ) {
            alt1=5;
        }
        else if ( ((LA1_0 >= '\t' && LA1_0 <= '\n')||LA1_0=='\r'||LA1_0==' ') && (!inState(25296896)) ) {
            // Whitespace here means tab, newline, carriage return or space. Like '(', it reaches
            // the delegate only when inState returns false, and the constant checked differs from
            // the one used for '('.
            alt1=5;
        }
        else {
            // Any other character, including end of input and '(' or whitespace while the inState
            // checks are true, ends up here. The exception records decision 1 and state 0 with the
            // input stream, and nothing has been consumed.
            NoViableAltException nvae =
                new NoViableAltException("", 1, 0, input);

            throw nvae;
        }

        // Cases 1 to 4 run this class's rules, each of which sets state.type and state.channel
        // itself. Case 5 leaves both to the delegate.
        switch (alt1) {
            case 1 :
                {
                mENCODING(); 

                }
                break;
            case 2 :
                {
                mVERSION(); 

                }
                break;
            case 3 :
                {
                mSTRING_LITERAL(); 

                }
                break;
            case 4 :
                {
                mSEMICOLON(); 

                }
                break;
            case 5 :
                {
                // The delegate's own mTokens chooses the rule from the same input and shared
                // state, so the '(' or whitespace is consumed and typed there, and this lexer
                // emits whatever type the delegate left in state.
                gXQueryTokenTypes.mTokens(); 

                }
                break;

        }

    }


 

}
