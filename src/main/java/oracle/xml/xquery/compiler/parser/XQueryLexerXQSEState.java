package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

public class XQueryLexerXQSEState
    extends XQueryLexerBase {

   public static final int EOF    = -1;
   public static final int ANCESTOR_AXIS                    = 4;
   public static final int ANCESTOR_OR_SELF_AXIS            = 5;
   public static final int AND                              = 6;
   public static final int AS                               = 7;
   public static final int ASCENDING                        = 8;
   public static final int AT                               = 9;
   public static final int ATTRIBUTE_AXIS                   = 10;
   public static final int ATTRIBUTE_CTOR                   = 11;
   public static final int ASSIGNABLE                       = 12;
   public static final int ATTRIBUTE_TEST                   = 13;
   public static final int ASSIGN                           = 14;
   public static final int AT_SIGN                          = 15;
   public static final int APOS                             = 16;
   public static final int AFTER                            = 17;
   public static final int BASE_URI                         = 18;
   public static final int BY                               = 19;
   public static final int BAR                              = 20;
   public static final int BEFORE                           = 21;
   public static final int BLOCK                            = 22;
   public static final int CASE                             = 23;
   public static final int CAST                             = 24;
   public static final int CASTABLE                         = 25;
   public static final int CATCH                            = 26;
   public static final int CHANGED_ELEMENT                  = 27;
   public static final int CHILD_AXIS                       = 28;
   public static final int COLLATION                        = 29;
   public static final int COMMENT_CTOR                     = 30;
   public static final int COMMENT_TEST                     = 31;
   public static final int CONSTRUCTION                     = 32;
   public static final int COPYNS                           = 33;
   public static final int CHAR                             = 34;
   public static final int COLON_COLON                      = 35;
   public static final int COMMA                            = 36;
   public static final int CHAR_REF                         = 37;
   public static final int COPY                             = 38;
   public static final int DECIMAL_LITERAL                  = 39;
   public static final int DECLARE                          = 40;
   public static final int DECLARE_POST                     = 41;
   public static final int DEFAULT                          = 42;
   public static final int DELETED_ATTRIBUTE                = 43;
   public static final int DELETED_CHILD                    = 44;
   public static final int DESCENDANT_AXIS                  = 45;
   public static final int DESCENDANT_OR_SELF_AXIS          = 46;
   public static final int DESCENDING                       = 47;
   public static final int DIV                              = 48;
   public static final int DO                               = 49;
   public static final int DOCUMENT                         = 50;
   public static final int DOCUMENT_NODE                    = 51;
   public static final int DOT                              = 52;
   public static final int DOT_DOT                          = 53;
   public static final int DOUBLE_LITERAL                   = 54;
   public static final int DELETE                           = 55;
   public static final int ELEMENT                          = 56;
   public static final int ELEMENT_CTOR                     = 57;
   public static final int ELEMENT_TEST                     = 58;
   public static final int ELSE                             = 59;
   public static final int EMPTY                            = 60;
   public static final int ENCODING                         = 61;
   public static final int EQ                               = 62;
   public static final int EVERY                            = 63;
   public static final int EXCEPT                           = 64;
   public static final int EXTERNAL                         = 65;
   public static final int EXPR_COMMENT                     = 66;
   public static final int EQUAL                            = 67;
   public static final int ESCAPE_QUOT                      = 68;
   public static final int ESCAPE_APOS                      = 69;
   public static final int EXIT                             = 70;
   public static final int EVAL                             = 71;
   public static final int FOLLOWING_AXIS                   = 72;
   public static final int FOLLOWING_SIBLING_AXIS           = 73;
   public static final int FOR                              = 74;
   public static final int FUNCTION                         = 75;
   public static final int FUNCTION_NAME                    = 76;
   public static final int FIRST                            = 77;
   public static final int GE                               = 78;
   public static final int GREATEST                         = 79;
   public static final int GT                               = 80;
   public static final int GREATER                          = 81;
   public static final int GREATER_EQUAL                    = 82;
   public static final int GREATER_GREATER                  = 83;
   public static final int IDIV                             = 84;
   public static final int IF                               = 85;
   public static final int IMPORT                           = 86;
   public static final int IN                               = 87;
   public static final int INHERIT                          = 88;
   public static final int INSTANCE                         = 89;
   public static final int INSERT                           = 90;
   public static final int INSERTED_ATTRIBUTE               = 91;
   public static final int INSERTED_CHILD                   = 92;
   public static final int INTEGER_LITERAL                  = 93;
   public static final int INTERSECT                        = 94;
   public static final int INTO                             = 95;
   public static final int IS                               = 96;
   public static final int ITEM                             = 97;
   public static final int ITERATE                          = 98;
   public static final int Keywords                         = 99;
   public static final int LAX                              = 100;
   public static final int LE                               = 101;
   public static final int LEAST                            = 102;
   public static final int LAST                             = 103;
   public static final int LET                              = 104;
   public static final int LT                               = 105;
   public static final int LBRACE                           = 106;
   public static final int LPAREN                           = 107;
   public static final int DOLLAR                           = 108;
   public static final int LPRAGMA                          = 109;
   public static final int LESS_EQUAL                       = 110;
   public static final int LESS_LESS                        = 111;
   public static final int LBRACKET                         = 112;
   public static final int LESS                             = 113;
   public static final int MOD                              = 114;
   public static final int MODULE                           = 115;
   public static final int MINUS                            = 116;
   public static final int MODIFY                           = 117;
   public static final int NAMESPACE                        = 118;
   public static final int NCNAME_STAR                      = 119;
   public static final int NE                               = 120;
   public static final int NODE                             = 121;
   public static final int NOINHERIT                        = 122;
   public static final int NOPRESERVE                       = 123;
   public static final int NOT_EQUAL                        = 124;
   public static final int OF                               = 125;
   public static final int OI_PLUS                          = 126;
   public static final int OI_QUESTION                      = 127;
   public static final int OI_STAR                          = 128;
   public static final int OPTION                           = 129;
   public static final int OR                               = 130;
   public static final int ORDER                            = 131;
   public static final int ORDERED                          = 132;
   public static final int ORDERING                         = 133;
   public static final int OVER                             = 134;
   public static final int PARENT_AXIS                      = 135;
   public static final int PRAGMA                           = 136;
   public static final int PRAGMA_CONTENT                   = 137;
   public static final int PRECEDING_AXIS                   = 138;
   public static final int PRECEDING_SIBLING_AXIS           = 139;
   public static final int PRESERVE                         = 140;
   public static final int PROCESSING_INSTRUCTION_CTOR      = 141;
   public static final int PLUS                             = 142;
   public static final int PROCESSING_INSTRUCTION_TEST      = 143;
   public static final int PROCEDURE                        = 144;
   public static final int QNAME                            = 145;
   public static final int QUOTE                            = 146;
   public static final int READONLY                         = 147;
   public static final int RETURN                           = 148;
   public static final int RBRACE                           = 149;
   public static final int RPAREN                           = 150;
   public static final int RBRACKET                         = 151;
   public static final int RPRAGMA                          = 152;
   public static final int REVALIDATION                     = 153;
   public static final int REPLACE                          = 154;
   public static final int RENAME                           = 155;
   public static final int RETURNING                        = 156;
   public static final int WS                               = 157;
   public static final int SLASH                            = 158;
   public static final int SLASH_SLASH                      = 159;
   public static final int SATISFIES                        = 160;
   public static final int SCHEMA                           = 161;
   public static final int SCHEMA_ATTRIBUTE                 = 162;
   public static final int SCHEMA_ELEMENT                   = 163;
   public static final int SELF_AXIS                        = 164;
   public static final int SEQUENTIAL                       = 165;
   public static final int SET                              = 166;
   public static final int SIMPLE                           = 167;
   public static final int SOME                             = 168;
   public static final int STABLE                           = 169;
   public static final int STAR_NCNAME                      = 170;
   public static final int STRICT                           = 171;
   public static final int STRIP                            = 172;
   public static final int STRING_LITERAL                   = 173;
   public static final int SEMICOLON                        = 174;
   public static final int STAR                             = 175;
   public static final int SKIP                             = 176;
   public static final int TEXT_CTOR                        = 177;
   public static final int TEXT_TEST                        = 178;
   public static final int THEN                             = 179;
   public static final int TO                               = 180;
   public static final int TREAT                            = 181;
   public static final int TRY                              = 182;
   public static final int TYPE                             = 183;
   public static final int TYPESWITCH                       = 184;
   public static final int UNION                            = 185;
   public static final int UNORDERED                        = 186;
   public static final int UPDATED_ATTRIBUTE                = 187;
   public static final int UPDATED_CHILD                    = 188;
   public static final int UPDATING                         = 189;
   public static final int UNASSIGNABLE                     = 190;
   public static final int USING                            = 191;
   public static final int VALIDATE                         = 192;
   public static final int VALUE                            = 193;
   public static final int VARIABLE                         = 194;
   public static final int VERSION                          = 195;
   public static final int WHERE                            = 196;
   public static final int WHILE                            = 197;
   public static final int WILDCARD                         = 198;
   public static final int WITH                             = 199;
   public static final int XQSE                             = 200;
   public static final int XQSE_RETURN                      = 201;
   public static final int XQUERY                           = 202;
   public static final int XQUERYX                          = 203;
   public static final int XMLSPACE                         = 204;
   public static final int XML_TAG_END                      = 205;
   public static final int XML_TAG_START                    = 206;
   public static final int XML_END_TAG_START                = 207;
   public static final int X_GROUP                          = 208;
   public static final int X_IMPLEMENTED                    = 209;
   public static final int X_STABLE                         = 210;
   public static final int XML_PROCESSING_INSTRUCTION       = 211;
   public static final int XML_CDATA_SECTION                = 212;
   public static final int XML_COMMENT                      = 213;
   public static final int XML_EMPTY_ELEMENT_END            = 214;
   public static final int BaseChar                         = 215;
   public static final int CombiningChar                    = 216;
   public static final int Extender                         = 217;
   public static final int Ideographic                      = 218;
   public static final int Digit                            = 219;
   public static final int Digits                           = 220;
   public static final int EscapeApos                       = 221;
   public static final int EscapeQuot                       = 222;
   public static final int HexDigits                        = 223;
   public static final int Letter                           = 224;
   public static final int NCNameChar                       = 225;
   public static final int NCName                           = 226;
   public static final int C                                = 227;
   public static final int QName                            = 228;
   public static final int S1                               = 229;
   public static final int ContentChar                      = 230;
   public static final int StringLiteralTest                = 231;
   public static final int Del                              = 232;
   public static final int CharRef                          = 233;
   public static final int EntityRef                        = 234;
   public static final int Ref                              = 235;
   public static final int DoubleLiteral                    = 236;
   public static final int DecimalLiteral                   = 237;
   public static final int CS1                              = 238;
   public static final int ABBREV_FORWARD_STEP              = 239;
   public static final int ABBREV_REVERSE_STEP              = 240;
   public static final int ADDITIVE_EXPR                    = 241;
   public static final int AND_EXPR                         = 242;
   public static final int ANY_KIND_TEST                    = 243;
   public static final int ANY_KIND_TEST_TYPE               = 244;
   public static final int ASSIGN_EXPR                      = 245;
   public static final int APPLY_EXPR                       = 246;
   public static final int BLOCK_STATEMENT                  = 247;
   public static final int BLOCK_DECL                       = 248;
   public static final int ATTRIBUTE_TEST_TYPE              = 249;
   public static final int AXIS_STEP                        = 250;
   public static final int BASE_URI_DECL                    = 251;
   public static final int BLOCK_EXPR                       = 252;
   public static final int BLOCK_VAR_DECLS                  = 253;
   public static final int CASE_CLAUSE                      = 254;
   public static final int CASE_CLAUSE_LIST                 = 255;
   public static final int CASTABLE_EXPR                    = 256;
   public static final int CAST_EXPR                        = 257;
   public static final int CATCH_STATEMENT                  = 258;
   public static final int CATCH_CLAUSE                     = 259;
   public static final int CATCH_VARS                       = 260;
   public static final int CDATA_SECTION                    = 261;
   public static final int COMMENT_TEST_TYPE                = 262;
   public static final int COMPARISON_EXPR                  = 263;
   public static final int COMP_ATTR_CONSTRUCTOR            = 264;
   public static final int COMP_COMMENT_CONSTRUCTOR         = 265;
   public static final int COMP_DOC_CONSTRUCTOR             = 266;
   public static final int COMP_ELEM_BODY                   = 267;
   public static final int COMP_ELEM_CONSTRUCTOR            = 268;
   public static final int COMP_PI_BODY                     = 269;
   public static final int COMP_PI_CONSTRUCTOR              = 270;
   public static final int COMP_TEXT_CONSTRUCTOR            = 271;
   public static final int CONSTRUCTION_DECL                = 272;
   public static final int CONTEXT_ITEM_EXPR                = 273;
   public static final int COPYNS_DECL                      = 274;
   public static final int CHAR_SEQ                         = 275;
   public static final int COPY_ASSIGN                      = 276;
   public static final int DEFAULT_COLLATION_DECL           = 277;
   public static final int DEFAULT_EMPTY_ORDERING           = 278;
   public static final int DEFAULT_NAMESPACE_DECL           = 279;
   public static final int DEFAULT_ORDERING_DECL            = 280;
   public static final int DIR_ATTRIBUTE                    = 281;
   public static final int DIR_ATTRIBUTE_LIST               = 282;
   public static final int DIR_ATTRIBUTE_NAMESPACE          = 283;
   public static final int DIR_ATTR_VALUE                   = 284;
   public static final int DIR_COMMENT_CONSTRUCTOR          = 285;
   public static final int DIR_ELEM_CONSTRUCTOR             = 286;
   public static final int DIR_ELEM_CONTENT                 = 287;
   public static final int DIR_PI_CONSTRUCTOR               = 288;
   public static final int DOCUMENT_TEST                    = 289;
   public static final int DOCUMENT_TEST_TYPE               = 290;
   public static final int DELETE_EXPR                      = 291;
   public static final int ELEMENT_TEST_TYPE                = 292;
   public static final int ENCLOSED_EXPR                    = 293;
   public static final int EXTENSION_EXPR                   = 294;
   public static final int EXIT_EXPR                        = 295;
   public static final int EXPR_LIST                        = 296;
   public static final int EVAL_EXPR                        = 297;
   public static final int FILTER_EXPR                      = 298;
   public static final int FLWOR_EXPR                       = 299;
   public static final int FOR_CLAUSE                       = 300;
   public static final int FOR_CLAUSE_EXPR                  = 301;
   public static final int FUNCTION_CALL                    = 302;
   public static final int FUNCTION_DECL                    = 303;
   public static final int IF_EXPR                          = 304;
   public static final int IF_STATEMENT                     = 305;
   public static final int INSTANCE_OF_EXPR                 = 306;
   public static final int INTERSECT_EXCEPT_EXPR            = 307;
   public static final int ITEM_TYPE                        = 308;
   public static final int ITERATE_STATEMENT                = 309;
   public static final int INSERT_EXPR                      = 310;
   public static final int LET_CLAUSE                       = 311;
   public static final int LET_CLAUSE_ASSIGNMENT            = 312;
   public static final int LIBRARY_MODULE                   = 313;
   public static final int MAIN_MODULE                      = 314;
   public static final int MODULE_DECL                      = 315;
   public static final int MODULE_IMPORT                    = 316;
   public static final int MULTIPLICATIVE_EXPR              = 317;
   public static final int NAMESPACE_DECL                   = 318;
   public static final int NAME_TEST                        = 319;
   public static final int NEW_PRAGMA                       = 320;
   public static final int OPTION_DECL                      = 321;
   public static final int ORDER_BY_CLAUSE                  = 322;
   public static final int ORDERED_EXPR                     = 323;
   public static final int ORDER_SPEC                       = 324;
   public static final int ORDER_SPEC_LIST                  = 325;
   public static final int OR_EXPR                          = 326;
   public static final int ORDER_MODIFIER                   = 327;
   public static final int PARAM                            = 328;
   public static final int PARAM_LIST                       = 329;
   public static final int PARENTHESIZED_EXPR               = 330;
   public static final int PATH_EXPR                        = 331;
   public static final int PI_TEST                          = 332;
   public static final int PI_TEST_TYPE                     = 333;
   public static final int POSITIONAL_VAR                   = 334;
   public static final int PREDICATE                        = 335;
   public static final int PREDICATE_LIST                   = 336;
   public static final int PROCEDURE_DECL                   = 337;
   public static final int PROLOG                           = 338;
   public static final int QUANTIFIED_EXPR                  = 339;
   public static final int QUANTIFIED_EXPR_LIST             = 340;
   public static final int QUERY_BODY                       = 341;
   public static final int RANGE_EXPR                       = 342;
   public static final int RELATIVE_PATH_EXPR               = 343;
   public static final int RETURN_CLAUSE                    = 344;
   public static final int REVALIDATION_DECL                = 345;
   public static final int SCHEMA_ATTRIBUTE_TEST            = 346;
   public static final int SCHEMA_ATTRIBUTE_TEST_TYPE       = 347;
   public static final int SCHEMA_ELEMENT_TEST              = 348;
   public static final int SCHEMA_ELEMENT_TEST_TYPE         = 349;
   public static final int SCHEMA_IMPORT                    = 350;
   public static final int SEQUENCE_TYPE                    = 351;
   public static final int SET_STATEMENT                    = 352;
   public static final int SINGLE_TYPE                      = 353;
   public static final int RETURN_STATEMENT                 = 354;
   public static final int REPLACE_EXPR                     = 355;
   public static final int RENAME_EXPR                      = 356;
   public static final int TEXT_TEST_TYPE                   = 357;
   public static final int TREAT_EXPR                       = 358;
   public static final int TRY_STATEMENT                    = 359;
   public static final int TYPE_DECLARATION                 = 360;
   public static final int TYPESWITCH_EXPR                  = 361;
   public static final int TRANSFORM_EXPR                   = 362;
   public static final int TRY_CATCH_EXPR                   = 363;
   public static final int UNARY_EXPR                       = 364;
   public static final int UNION_EXPR                       = 365;
   public static final int UNORDERED_EXPR                   = 366;
   public static final int USING_BINDING                    = 367;
   public static final int VALIDATE_EXPR                    = 368;
   public static final int VAR_DECL                         = 369;
   public static final int VAR_REF                          = 370;
   public static final int VERSION_DECL                     = 371;
   public static final int WHERE_CLAUSE                     = 372;
   public static final int WHILE_STATEMENT                  = 373;
   public static final int WHILE_EXPR                       = 374;
   public static final int XMLSPACE_DECL                    = 375;
   public static final int XQSE_FUNCTION_DECL               = 376;
   public static final int X_GROUP_BY_CLAUSE                = 377;
   public static final int X_GROUP_BY_CLAUSE2               = 378;
   public static final int XQSE_PROLOG                      = 379;
   public static final int ERROR                            = 380;
   public static final int NUMBER_LITERAL                   = 381;
   public static final int Tokens                           = 382;
   public static final int LeftAngle                        = 383;
   public static final int PREDEFINED_ENTITY_REF            = 384;
   public static final int NotOccurrenceIndicator           = 385;
   public static final int COLON                            = 386;
   public static final int PRAGMA_CONTENT_TEST              = 387;
   public static final int QNameMatch                       = 388;
   public static final int XQX_A_prefix                     = 389;
   public static final int XQX_A_updatingFunction           = 390;
   public static final int XQX_E_addOp                      = 391;
   public static final int XQX_E_andOp                      = 392;
   public static final int XQX_E_anyItemType                = 393;
   public static final int XQX_E_arguments                  = 394;
   public static final int XQX_E_atomicType                 = 395;
   public static final int XQX_E_attributeConstructor       = 396;
   public static final int XQX_E_attributeList              = 397;
   public static final int XQX_E_attributeTest              = 398;
   public static final int XQX_E_attributeValue             = 399;
   public static final int XQX_E_attributeValueExpr         = 400;
   public static final int XQX_E_baseUriDecl                = 401;
   public static final int XQX_E_castableExpr               = 402;
   public static final int XQX_E_castExpr                   = 403;
   public static final int XQX_E_collation                  = 404;
   public static final int XQX_E_commentTest                = 405;
   public static final int XQX_E_computedAttributeConstructor     = 406;
   public static final int XQX_E_computedDocumentConstructor   = 407;
   public static final int XQX_E_computedElementConstructor    = 408;
   public static final int XQX_E_constructionDecl           = 409;
   public static final int XQX_E_contentExpr                = 410;
   public static final int XQX_E_contextItemExpr            = 411;
   public static final int XQX_E_copyNamespacesDecl         = 412;
   public static final int XQX_E_decimalConstantExpr        = 413;
   public static final int XQX_E_defaultCollationDecl       = 414;
   public static final int XQX_E_defaultElementNamespace    = 415;
   public static final int XQX_E_defaultNamespaceCategory   = 416;
   public static final int XQX_E_defaultNamespaceDecl       = 417;
   public static final int XQX_E_divOp                      = 418;
   public static final int XQX_E_documentTest               = 419;
   public static final int XQX_E_doubleConstantExpr         = 420;
   public static final int XQX_E_elementConstructor         = 421;
   public static final int XQX_E_elementContent             = 422;
   public static final int XQX_E_elementName                = 423;
   public static final int XQX_E_elementTest                = 424;
   public static final int XQX_E_elseClause                 = 425;
   public static final int XQX_E_emptyOrderingDecl          = 426;
   public static final int XQX_E_emptyOrderingMode          = 427;
   public static final int XQX_E_endExpr                    = 428;
   public static final int XQX_E_eqOp                       = 429;
   public static final int XQX_E_equalOp                    = 430;
   public static final int XQX_E_exceptOp                   = 431;
   public static final int XQX_E_extensionExpr              = 432;
   public static final int XQX_E_external                   = 433;
   public static final int XQX_E_externalDefinition         = 434;
   public static final int XQX_E_firstOperand               = 435;
   public static final int XQX_E_flworExpr                  = 436;
   public static final int XQX_E_forClause                  = 437;
   public static final int XQX_E_forClauseItem              = 438;
   public static final int XQX_E_forExpr                    = 439;
   public static final int XQX_E_functionBody               = 440;
   public static final int XQX_E_functionCallExpr           = 441;
   public static final int XQX_E_functionDecl               = 442;
   public static final int XQX_E_geOp                       = 443;
   public static final int XQX_E_greaterThanOp              = 444;
   public static final int XQX_E_greaterThanOrEqualOp       = 445;
   public static final int XQX_E_gtOp                       = 446;
   public static final int XQX_E_idivOp                     = 447;
   public static final int XQX_E_ifClause                   = 448;
   public static final int XQX_E_ifThenElseExpr             = 449;
   public static final int XQX_E_inheritMode                = 450;
   public static final int XQX_E_instanceOfExpr             = 451;
   public static final int XQX_E_integerConstantExpr        = 452;
   public static final int XQX_E_intersectOp                = 453;
   public static final int XQX_E_isOp                       = 454;
   public static final int XQX_E_leOp                       = 455;
   public static final int XQX_E_lessThanOp                 = 456;
   public static final int XQX_E_lessThanOrEqualOp          = 457;
   public static final int XQX_E_letClause                  = 458;
   public static final int XQX_E_letClauseItem              = 459;
   public static final int XQX_E_letExpr                    = 460;
   public static final int XQX_E_libraryModule              = 461;
   public static final int XQX_E_ltOp                       = 462;
   public static final int XQX_E_mainModule                 = 463;
   public static final int XQX_E_modOp                      = 464;
   public static final int XQX_E_module                     = 465;
   public static final int XQX_E_moduleDecl                 = 466;
   public static final int XQX_E_moduleImport               = 467;
   public static final int XQX_E_multiplyOp                 = 468;
   public static final int XQX_E_name                       = 469;
   public static final int XQX_E_namespaceDecl              = 470;
   public static final int XQX_E_namespaceDeclaration       = 471;
   public static final int XQX_E_nameTest                   = 472;
   public static final int XQX_E_neOp                       = 473;
   public static final int XQX_E_nillable                   = 474;
   public static final int XQX_E_nodeAfterOp                = 475;
   public static final int XQX_E_nodeBeforeOp               = 476;
   public static final int XQX_E_notEqualOp                 = 477;
   public static final int XQX_E_occurrenceIndicator        = 478;
   public static final int XQX_E_operand                    = 479;
   public static final int XQX_E_optional                   = 480;
   public static final int XQX_E_optionContents             = 481;
   public static final int XQX_E_optionDecl                 = 482;
   public static final int XQX_E_optionName                 = 483;
   public static final int XQX_E_orderByClause              = 484;
   public static final int XQX_E_orderByExpr                = 485;
   public static final int XQX_E_orderBySpec                = 486;
   public static final int XQX_E_orderedExpr                = 487;
   public static final int XQX_E_orderingKind               = 488;
   public static final int XQX_E_orderingModeDecl           = 489;
   public static final int XQX_E_orderModifier              = 490;
   public static final int XQX_E_orOp                       = 491;
   public static final int XQX_E_param                      = 492;
   public static final int XQX_E_paramList                  = 493;
   public static final int XQX_E_piTargetExpr               = 494;
   public static final int XQX_E_piTest                     = 495;
   public static final int XQX_E_positionalVariableBinding  = 496;
   public static final int XQX_E_pragma                     = 497;
   public static final int XQX_E_pragmaContents             = 498;
   public static final int XQX_E_pragmaName                 = 499;
   public static final int XQX_E_predicateExpr              = 500;
   public static final int XQX_E_predicates                 = 501;
   public static final int XQX_E_preserveMode               = 502;
   public static final int XQX_E_prolog                     = 503;
   public static final int XQX_E_QName                      = 504;
   public static final int XQX_E_quantifiedExpr             = 505;
   public static final int XQX_E_quantifiedExprInClause     = 506;
   public static final int XQX_E_quantifier                 = 507;
   public static final int XQX_E_queryBody                  = 508;
   public static final int XQX_E_rangeSequenceExpr          = 509;
   public static final int XQX_E_resultExpr                 = 510;
   public static final int XQX_E_returnClause               = 511;
   public static final int XQX_E_rootExpr                   = 512;
   public static final int XQX_E_schemaAttributeTest        = 513;
   public static final int XQX_E_schemaElementTest          = 514;
   public static final int XQX_E_schemaImport               = 515;
   public static final int XQX_E_secondOperand              = 516;
   public static final int XQX_E_sequenceType               = 517;
   public static final int XQX_E_singleType                 = 518;
   public static final int XQX_E_sourceExpr                 = 519;
   public static final int XQX_E_stable                     = 520;
   public static final int XQX_E_startExpr                  = 521;
   public static final int XQX_E_subtractOp                 = 522;
   public static final int XQX_E_textTest                   = 523;
   public static final int XQX_E_thenClause                 = 524;
   public static final int XQX_E_treatExpr                  = 525;
   public static final int XQX_E_typedVariableBinding       = 526;
   public static final int XQX_E_typeName                   = 527;
   public static final int XQX_E_typeswitchExpr             = 528;
   public static final int XQX_E_typeswitchExprCaseClause   = 529;
   public static final int XQX_E_typeswitchExprDefaultClause = 530;
   public static final int XQX_E_unaryMinusOp               = 531;
   public static final int XQX_E_unaryPlusOp                = 532;
   public static final int XQX_E_unionOp                    = 533;
   public static final int XQX_E_unorderedExpr              = 534;
   public static final int XQX_E_validateExpr               = 535;
   public static final int XQX_E_validationMode             = 536;
   public static final int XQX_E_valueExpr                  = 537;
   public static final int XQX_E_varDecl                    = 538;
   public static final int XQX_E_variableBinding            = 539;
   public static final int XQX_E_varName                    = 540;
   public static final int XQX_E_varRef                     = 541;
   public static final int XQX_E_varValue                   = 542;
   public static final int XQX_E_version                    = 543;
   public static final int XQX_E_versionDecl                = 544;
   public static final int XQX_E_voidSequenceType           = 545;
   public static final int XQX_E_whereClause                = 546;
   public static final int XQX_E_Wildcard                   = 547;
   public static final int XQXU_E_copySource                = 548;
   public static final int XQXU_E_deleteExpr                = 549;
   public static final int XQXU_E_insertAfter               = 550;
   public static final int XQXU_E_insertAsFirst             = 551;
   public static final int XQXU_E_insertAsLast              = 552;
   public static final int XQXU_E_insertBefore              = 553;
   public static final int XQXU_E_insertExpr                = 554;
   public static final int XQXU_E_modifyExpr                = 555;
   public static final int XQXU_E_newNameExpr               = 556;
   public static final int XQXU_E_renameExpr                = 557;
   public static final int XQXU_E_replaceExpr               = 558;
   public static final int XQXU_E_replacementExpr           = 559;
   public static final int XQXU_E_replaceValue              = 560;
   public static final int XQXU_E_returnExpr                = 561;
   public static final int XQXU_E_revalidationDecl          = 562;
   public static final int XQXU_E_sourceExpr                = 563;
   public static final int XQXU_E_targetExpr                = 564;
   public static final int XQXU_E_transformCopies           = 565;
   public static final int XQXU_E_transformCopy             = 566;
   public static final int XQXU_E_transformExpr             = 567;
   public static final int XQX_X_EE                         = 568;
   public static final int XQX_E_anyKindTest                = 569;
   public static final int XQX_E_argExpr                    = 570;
   public static final int XQX_E_attributeName              = 571;
   public static final int XQX_E_computedCommentConstructor      = 572;
   public static final int XQX_E_computedPIConstructor       = 573;
   public static final int XQX_E_computedTextConstructor     = 574;
   public static final int XQX_E_filterExpr                  = 575;
   public static final int XQX_E_functionName                = 576;
   public static final int XQX_E_namespacePrefix             = 577;
   public static final int XQX_E_NCName                      = 578;
   public static final int XQX_E_pathExpr                    = 579;
   public static final int XQX_E_piTarget                    = 580;
   public static final int XQX_E_piValueExpr                 = 581;
   public static final int XQX_E_prefix                      = 582;
   public static final int XQX_E_sequenceExpr                = 583;
   public static final int XQX_E_star                        = 584;
   public static final int XQX_E_stepExpr                    = 585;
   public static final int XQX_E_stringConstantExpr          = 586;
   public static final int XQX_E_tagName                     = 587;
   public static final int XQX_E_tagNameExpr                 = 588;
   public static final int XQX_E_targetLocation              = 589;
   public static final int XQX_E_targetNamespace             = 590;
   public static final int XQX_E_typeDeclaration             = 591;
   public static final int XQX_E_uri                         = 592;
   public static final int XQX_E_value                       = 593;
   public static final int XQX_E_xpathAxis                   = 594;
   public static final int XQXU_E_insertInto                 = 595;
   public static final int XQX_X_TEXT                        = 596;
   public static final int XQX_E_piValue                     = 597;
   public static final int XQX_E_constructorFunctionExpr             = 598;
   public static final int XQX_E_defaultCollectionDecl                = 599;
   public static final int XQX_E_annotation                                = 600;
   public static final int XQX_E_annotationName                         = 601;
   public static final int BracedURILiteralInt = 602;
   public static final int GROUP = 603;
   public static final int BRACED_LITERAL_STAR = 604;
   public static final int DOUBLE_BAR = 605;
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
    public static final int QUESTION = 777;

   // include XQueryTokenTypes grammar
   public XQueryLexerXQSEState_XQueryTokenTypes gXQueryTokenTypes;

   public XQueryLexerBase[] getDelegates() {
      return new XQueryLexerBase[] {gXQueryTokenTypes};
   }

   // Constructors

   public XQueryLexerXQSEState() {
   }

   public XQueryLexerXQSEState(CharStream input) {
      this(input, new RecognizerSharedState());
   }

   public XQueryLexerXQSEState(CharStream input, RecognizerSharedState state) {
      super(input,state);
      gXQueryTokenTypes = new XQueryLexerXQSEState_XQueryTokenTypes( input, state, this );
   }

   @Override
   public String getGrammarFileName() {
      return "/net/buildhost.example/export/views/workspace/xdk/src/java/xquery/src/oracle/xml/xquery/compiler/parser/XQueryLexerXQSEState.g";
   }

    public final void mASSIGN() throws RecognitionException {
        try {
            int _type = ASSIGN;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(":="); if (state.failed) return ;

            }
            
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }

    // '*' ':' NCName gives STAR_NCNAME, a lone '*' gives WILDCARD
    public final void mSTAR() throws RecognitionException {
        try {
            int _type = STAR;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            int alt2=2;
            int LA2_0 = input.LA(1);

            if ( (LA2_0=='*') ) {
                int LA2_1 = input.LA(2);

                if ( (LA2_1==':') ) {
                    alt2=1;
                }
                else {
                    alt2=2;
                }
            }
            else {
                if (state.backtracking>0) {state.failed=true; return ;}
                NoViableAltException nvae =
                    new NoViableAltException("", 1, 0, input);

                throw nvae;

            }
            switch (alt2) {
                case 1 :
                    {
                    match('*'); if (state.failed) return ;
                    match(':'); if (state.failed) return ;
                    gXQueryTokenTypes.mNCName(); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = STAR_NCNAME;
                    }

                    }
                    break;
                case 2 :
                    {
                    match('*'); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = WILDCARD;
                    }

                    }
                    break;

            }
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }

    public final void mLBRACE() throws RecognitionException {
        try {
            int _type = LBRACE;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('{'); if (state.failed) return ;

            if ( state.backtracking==0 ) {
                pushState(Integer.MIN_VALUE);
                lexerState.incBraceDepth();
            }

            }
            
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }

    public final void mRBRACE() throws RecognitionException {
        try {
            int _type = RBRACE;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('}'); if (state.failed) return ;

            if ( state.backtracking==0 ) {
                popState();
                lexerState.decBraceDepth();
            }

            }
            
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }

    public final void mSEMICOLON() throws RecognitionException {
        try {
            int _type = SEMICOLON;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(';'); if (state.failed) return ;

            }
            
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }

    public final void mCOMMA() throws RecognitionException {
        try {
            int _type = COMMA;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(','); if (state.failed) return ;

            }
            
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }

    public final void mRPAREN() throws RecognitionException {
        try {
            int _type = RPAREN;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(')'); if (state.failed) return ;

            }
            
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }

    public final void mLPAREN() throws RecognitionException {
        try {
            int _type = LPAREN;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('('); if (state.failed) return ;

            if ( state.backtracking==0 ) {
                pushState(Integer.MIN_VALUE);
                switchState(S.DEFAULT);
            }

            }
            
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }

    public final void mDOLLAR() throws RecognitionException {
        try {
            int _type = DOLLAR;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('$'); if (state.failed) return ;

            if ( state.backtracking==0 ) {
                 _type = DOLLAR;
                 expect(QNAME);
            }

            }
            
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }

    // A keyword is only taken when its lookahead predicate matches;
    // otherwise the word is lexed as a function name or a QName.
    public final void mKeywords() throws RecognitionException {
        try {
            int _type = Keywords;
            int _channel = DEFAULT_TOKEN_CHANNEL;

            int alt17=16;
            int LA17_0 = input.LA(1);
            switch ( LA17_0 ) {
            case 'a':
                {
                int LA17_1 = input.LA(2);
                if ( (synpred1_XQueryLexerXQSEState()) ) {
                    alt17=1;
                }
                else if ( (synpred15_XQueryLexerXQSEState()) ) {
                    alt17=15;
                }
                else {
                    alt17=16;
                }
                }
                break;
            case 'c':
                {
                int LA17_1 = input.LA(2);
                if ( (synpred2_XQueryLexerXQSEState()) ) {
                    alt17=2;
                }
                else if ( (synpred15_XQueryLexerXQSEState()) ) {
                    alt17=15;
                }
                else {
                    alt17=16;
                }
                }
                break;
            case 'd':
                {
                int LA17_1 = input.LA(2);
                if ( (synpred3_XQueryLexerXQSEState()) ) {
                    alt17=3;
                }
                else if ( (synpred4_XQueryLexerXQSEState()) ) {
                    alt17=4;
                }
                else if ( (synpred15_XQueryLexerXQSEState()) ) {
                    alt17=15;
                }
                else {
                    alt17=16;
                }
                }
                break;
            case 'e':
                {
                int LA17_1 = input.LA(2);
                if ( (synpred5_XQueryLexerXQSEState()) ) {
                    alt17=5;
                }
                else if ( (synpred15_XQueryLexerXQSEState()) ) {
                    alt17=15;
                }
                else {
                    alt17=16;
                }
                }
                break;
            case 'i':
                {
                int LA17_1 = input.LA(2);
                if ( (synpred6_XQueryLexerXQSEState()) ) {
                    alt17=6;
                }
                else if ( (synpred7_XQueryLexerXQSEState()) ) {
                    alt17=7;
                }
                else if ( (synpred8_XQueryLexerXQSEState()) ) {
                    alt17=8;
                }
                else if ( (synpred15_XQueryLexerXQSEState()) ) {
                    alt17=15;
                }
                else {
                    alt17=16;
                }
                }
                break;
            case 'o':
                {
                int LA17_1 = input.LA(2);
                if ( (synpred9_XQueryLexerXQSEState()) ) {
                    alt17=9;
                }
                else if ( (synpred15_XQueryLexerXQSEState()) ) {
                    alt17=15;
                }
                else {
                    alt17=16;
                }
                }
                break;
            case 'r':
                {
                int LA17_1 = input.LA(2);
                if ( (synpred10_XQueryLexerXQSEState()) ) {
                    alt17=10;
                }
                else if ( (synpred15_XQueryLexerXQSEState()) ) {
                    alt17=15;
                }
                else {
                    alt17=16;
                }
                }
                break;
            case 's':
                {
                int LA17_1 = input.LA(2);
                if ( (synpred11_XQueryLexerXQSEState()) ) {
                    alt17=11;
                }
                else if ( (synpred15_XQueryLexerXQSEState()) ) {
                    alt17=15;
                }
                else {
                    alt17=16;
                }
                }
                break;
            case 't':
                {
                int LA17_1 = input.LA(2);
                if ( (synpred12_XQueryLexerXQSEState()) ) {
                    alt17=12;
                }
                else if ( (synpred13_XQueryLexerXQSEState()) ) {
                    alt17=13;
                }
                else if ( (synpred15_XQueryLexerXQSEState()) ) {
                    alt17=15;
                }
                else {
                    alt17=16;
                }
                }
                break;
            case 'w':
                {
                int LA17_1 = input.LA(2);
                if ( (synpred14_XQueryLexerXQSEState()) ) {
                    alt17=14;
                }
                else if ( (synpred15_XQueryLexerXQSEState()) ) {
                    alt17=15;
                }
                else {
                    alt17=16;
                }
                }
                break;
            default:
                // start character of an XML name (letter or '_')
                if ( (LA17_0 >= 'A' && LA17_0 <= 'Z') || LA17_0 == '_' || (LA17_0 >= 'a' && LA17_0 <= 'z')
                        || (LA17_0 >= 192 && LA17_0 <= 214) || (LA17_0 >= 216 && LA17_0 <= 246) || (LA17_0 >= 248 && LA17_0 <= 305)
                        || (LA17_0 >= 308 && LA17_0 <= 318) || (LA17_0 >= 321 && LA17_0 <= 328) || (LA17_0 >= 330 && LA17_0 <= 382)
                        || (LA17_0 >= 384 && LA17_0 <= 451) || (LA17_0 >= 461 && LA17_0 <= 496) || (LA17_0 >= 500 && LA17_0 <= 501)
                        || (LA17_0 >= 506 && LA17_0 <= 535) || (LA17_0 >= 592 && LA17_0 <= 680) || (LA17_0 >= 699 && LA17_0 <= 705)
                        || LA17_0 == 902 || (LA17_0 >= 904 && LA17_0 <= 906) || LA17_0 == 908 || (LA17_0 >= 910 && LA17_0 <= 929)
                        || (LA17_0 >= 931 && LA17_0 <= 974) || (LA17_0 >= 976 && LA17_0 <= 982) || LA17_0 == 986 || LA17_0 == 988
                        || LA17_0 == 990 || LA17_0 == 992 || (LA17_0 >= 994 && LA17_0 <= 1011) || (LA17_0 >= 1025 && LA17_0 <= 1036)
                        || (LA17_0 >= 1038 && LA17_0 <= 1103) || (LA17_0 >= 1105 && LA17_0 <= 1116) || (LA17_0 >= 1118 && LA17_0 <= 1153)
                        || (LA17_0 >= 1168 && LA17_0 <= 1220) || (LA17_0 >= 1223 && LA17_0 <= 1224) || (LA17_0 >= 1227 && LA17_0 <= 1228)
                        || (LA17_0 >= 1232 && LA17_0 <= 1259) || (LA17_0 >= 1262 && LA17_0 <= 1269) || (LA17_0 >= 1272 && LA17_0 <= 1273)
                        || (LA17_0 >= 1329 && LA17_0 <= 1366) || LA17_0 == 1369 || (LA17_0 >= 1377 && LA17_0 <= 1414)
                        || (LA17_0 >= 1488 && LA17_0 <= 1514) || (LA17_0 >= 1520 && LA17_0 <= 1522) || (LA17_0 >= 1569 && LA17_0 <= 1594)
                        || (LA17_0 >= 1601 && LA17_0 <= 1610) || (LA17_0 >= 1649 && LA17_0 <= 1719) || (LA17_0 >= 1722 && LA17_0 <= 1726)
                        || (LA17_0 >= 1728 && LA17_0 <= 1742) || (LA17_0 >= 1744 && LA17_0 <= 1747) || LA17_0 == 1749
                        || (LA17_0 >= 1765 && LA17_0 <= 1766) || (LA17_0 >= 2309 && LA17_0 <= 2361) || LA17_0 == 2365
                        || (LA17_0 >= 2392 && LA17_0 <= 2401) || (LA17_0 >= 2437 && LA17_0 <= 2444) || (LA17_0 >= 2447 && LA17_0 <= 2448)
                        || (LA17_0 >= 2451 && LA17_0 <= 2472) || (LA17_0 >= 2474 && LA17_0 <= 2480) || LA17_0 == 2482
                        || (LA17_0 >= 2486 && LA17_0 <= 2489) || (LA17_0 >= 2524 && LA17_0 <= 2525) || (LA17_0 >= 2527 && LA17_0 <= 2529)
                        || (LA17_0 >= 2544 && LA17_0 <= 2545) || (LA17_0 >= 2565 && LA17_0 <= 2570) || (LA17_0 >= 2575 && LA17_0 <= 2576)
                        || (LA17_0 >= 2579 && LA17_0 <= 2600) || (LA17_0 >= 2602 && LA17_0 <= 2608) || (LA17_0 >= 2610 && LA17_0 <= 2611)
                        || (LA17_0 >= 2613 && LA17_0 <= 2614) || (LA17_0 >= 2616 && LA17_0 <= 2617) || (LA17_0 >= 2649 && LA17_0 <= 2652)
                        || LA17_0 == 2654 || (LA17_0 >= 2674 && LA17_0 <= 2676) || (LA17_0 >= 2693 && LA17_0 <= 2699) || LA17_0 == 2701
                        || (LA17_0 >= 2703 && LA17_0 <= 2705) || (LA17_0 >= 2707 && LA17_0 <= 2728) || (LA17_0 >= 2730 && LA17_0 <= 2736)
                        || (LA17_0 >= 2738 && LA17_0 <= 2739) || (LA17_0 >= 2741 && LA17_0 <= 2745) || LA17_0 == 2749 || LA17_0 == 2784
                        || (LA17_0 >= 2821 && LA17_0 <= 2828) || (LA17_0 >= 2831 && LA17_0 <= 2832) || (LA17_0 >= 2835 && LA17_0 <= 2856)
                        || (LA17_0 >= 2858 && LA17_0 <= 2864) || (LA17_0 >= 2866 && LA17_0 <= 2867) || (LA17_0 >= 2870 && LA17_0 <= 2873)
                        || LA17_0 == 2877 || (LA17_0 >= 2908 && LA17_0 <= 2909) || (LA17_0 >= 2911 && LA17_0 <= 2913)
                        || (LA17_0 >= 2949 && LA17_0 <= 2954) || (LA17_0 >= 2958 && LA17_0 <= 2960) || (LA17_0 >= 2962 && LA17_0 <= 2965)
                        || (LA17_0 >= 2969 && LA17_0 <= 2970) || LA17_0 == 2972 || (LA17_0 >= 2974 && LA17_0 <= 2975)
                        || (LA17_0 >= 2979 && LA17_0 <= 2980) || (LA17_0 >= 2984 && LA17_0 <= 2986) || (LA17_0 >= 2990 && LA17_0 <= 2997)
                        || (LA17_0 >= 2999 && LA17_0 <= 3001) || (LA17_0 >= 3077 && LA17_0 <= 3084) || (LA17_0 >= 3086 && LA17_0 <= 3088)
                        || (LA17_0 >= 3090 && LA17_0 <= 3112) || (LA17_0 >= 3114 && LA17_0 <= 3123) || (LA17_0 >= 3125 && LA17_0 <= 3129)
                        || (LA17_0 >= 3168 && LA17_0 <= 3169) || (LA17_0 >= 3205 && LA17_0 <= 3212) || (LA17_0 >= 3214 && LA17_0 <= 3216)
                        || (LA17_0 >= 3218 && LA17_0 <= 3240) || (LA17_0 >= 3242 && LA17_0 <= 3251) || (LA17_0 >= 3253 && LA17_0 <= 3257)
                        || LA17_0 == 3294 || (LA17_0 >= 3296 && LA17_0 <= 3297) || (LA17_0 >= 3333 && LA17_0 <= 3340)
                        || (LA17_0 >= 3342 && LA17_0 <= 3344) || (LA17_0 >= 3346 && LA17_0 <= 3368) || (LA17_0 >= 3370 && LA17_0 <= 3385)
                        || (LA17_0 >= 3424 && LA17_0 <= 3425) || (LA17_0 >= 3585 && LA17_0 <= 3630) || LA17_0 == 3632
                        || (LA17_0 >= 3634 && LA17_0 <= 3635) || (LA17_0 >= 3648 && LA17_0 <= 3653) || (LA17_0 >= 3713 && LA17_0 <= 3714)
                        || LA17_0 == 3716 || (LA17_0 >= 3719 && LA17_0 <= 3720) || LA17_0 == 3722 || LA17_0 == 3725
                        || (LA17_0 >= 3732 && LA17_0 <= 3735) || (LA17_0 >= 3737 && LA17_0 <= 3743) || (LA17_0 >= 3745 && LA17_0 <= 3747)
                        || LA17_0 == 3749 || LA17_0 == 3751 || (LA17_0 >= 3754 && LA17_0 <= 3755) || (LA17_0 >= 3757 && LA17_0 <= 3758)
                        || LA17_0 == 3760 || (LA17_0 >= 3762 && LA17_0 <= 3763) || LA17_0 == 3773 || (LA17_0 >= 3776 && LA17_0 <= 3780)
                        || (LA17_0 >= 3904 && LA17_0 <= 3911) || (LA17_0 >= 3913 && LA17_0 <= 3945) || (LA17_0 >= 4256 && LA17_0 <= 4293)
                        || (LA17_0 >= 4304 && LA17_0 <= 4342) || LA17_0 == 4352 || (LA17_0 >= 4354 && LA17_0 <= 4355)
                        || (LA17_0 >= 4357 && LA17_0 <= 4359) || LA17_0 == 4361 || (LA17_0 >= 4363 && LA17_0 <= 4364)
                        || (LA17_0 >= 4366 && LA17_0 <= 4370) || LA17_0 == 4412 || LA17_0 == 4414 || LA17_0 == 4416 || LA17_0 == 4428
                        || LA17_0 == 4430 || LA17_0 == 4432 || (LA17_0 >= 4436 && LA17_0 <= 4437) || LA17_0 == 4441
                        || (LA17_0 >= 4447 && LA17_0 <= 4449) || LA17_0 == 4451 || LA17_0 == 4453 || LA17_0 == 4455 || LA17_0 == 4457
                        || (LA17_0 >= 4461 && LA17_0 <= 4462) || (LA17_0 >= 4466 && LA17_0 <= 4467) || LA17_0 == 4469 || LA17_0 == 4510
                        || LA17_0 == 4520 || LA17_0 == 4523 || (LA17_0 >= 4526 && LA17_0 <= 4527) || (LA17_0 >= 4535 && LA17_0 <= 4536)
                        || LA17_0 == 4538 || (LA17_0 >= 4540 && LA17_0 <= 4546) || LA17_0 == 4587 || LA17_0 == 4592 || LA17_0 == 4601
                        || (LA17_0 >= 7680 && LA17_0 <= 7835) || (LA17_0 >= 7840 && LA17_0 <= 7929) || (LA17_0 >= 7936 && LA17_0 <= 7957)
                        || (LA17_0 >= 7960 && LA17_0 <= 7965) || (LA17_0 >= 7968 && LA17_0 <= 8005) || (LA17_0 >= 8008 && LA17_0 <= 8013)
                        || (LA17_0 >= 8016 && LA17_0 <= 8023) || LA17_0 == 8025 || LA17_0 == 8027 || LA17_0 == 8029
                        || (LA17_0 >= 8031 && LA17_0 <= 8061) || (LA17_0 >= 8064 && LA17_0 <= 8116) || (LA17_0 >= 8118 && LA17_0 <= 8124)
                        || LA17_0 == 8126 || (LA17_0 >= 8130 && LA17_0 <= 8132) || (LA17_0 >= 8134 && LA17_0 <= 8140)
                        || (LA17_0 >= 8144 && LA17_0 <= 8147) || (LA17_0 >= 8150 && LA17_0 <= 8155) || (LA17_0 >= 8160 && LA17_0 <= 8172)
                        || (LA17_0 >= 8178 && LA17_0 <= 8180) || (LA17_0 >= 8182 && LA17_0 <= 8188) || LA17_0 == 8486
                        || (LA17_0 >= 8490 && LA17_0 <= 8491) || LA17_0 == 8494 || (LA17_0 >= 8576 && LA17_0 <= 8578) || LA17_0 == 12295
                        || (LA17_0 >= 12321 && LA17_0 <= 12329) || (LA17_0 >= 12353 && LA17_0 <= 12436)
                        || (LA17_0 >= 12449 && LA17_0 <= 12538) || (LA17_0 >= 12549 && LA17_0 <= 12588)
                        || (LA17_0 >= 19968 && LA17_0 <= 40869) || (LA17_0 >= 44032 && LA17_0 <= 55203) ) {
                    int LA17_1 = input.LA(2);
                    if ( (synpred15_XQueryLexerXQSEState()) ) {
                        alt17=15;
                    }
                    else {
                        alt17=16;
                    }
                }
                else {
                    if (state.backtracking>0) {state.failed=true; return ;}
                    NoViableAltException nvae =
                        new NoViableAltException("", 3, 0, input);

                    throw nvae;
                }

            }

            switch (alt17) {
                case 1 :
                    {
                    match("at"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = AT;
                    }

                    }
                    break;
                case 2 :
                    {
                    match("catch"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = CATCH;
                         expect(LPAREN);
                    }

                    }
                    break;
                case 3 :
                    {
                    match("declare"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = DECLARE_POST;
                         pushState(Integer.MIN_VALUE);
                         switchState(S.DEFAULT);
                    }

                    }
                    break;
                case 4 :
                    {
                    match("do"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = DO;
                         expect(Keywords);
                    }

                    }
                    break;
                case 5 :
                    {
                    match("else"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = ELSE;
                    }

                    }
                    break;
                case 6 :
                    {
                    match("if"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = IF;
                    }

                    }
                    break;
                case 7 :
                    {
                    match("into"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = INTO;
                    }

                    }
                    break;
                case 8 :
                    {
                    match("iterate"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = ITERATE;
                    }

                    }
                    break;
                case 9 :
                    {
                    match("over"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = OVER;
                    }

                    }
                    break;
                case 10 :
                    {
                    match("return"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = RETURN;
                         expect(Keywords);
                    }

                    }
                    break;
                case 11 :
                    {
                    match("set"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = SET;
                    }

                    }
                    break;
                case 12 :
                    {
                    match("then"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = THEN;
                    }

                    }
                    break;
                case 13 :
                    {
                    match("try"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = TRY;
                    }

                    }
                    break;
                case 14 :
                    {
                    match("while"); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = WHILE;
                    }

                    }
                    break;
                case 15 :
                    {
                    gXQueryTokenTypes.mQName(); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = FUNCTION_NAME;
                    }

                    }
                    break;
                case 16 :
                    {
                    gXQueryTokenTypes.mQName(); if (state.failed) return ;

                    if ( state.backtracking==0 ) {
                         _type = QNAME;
                    }

                    int alt9=2;
                    int LA9_0 = input.LA(1);

                    if ( (LA9_0==':') && (input.LA(2)=='*') ) {
                        alt9=1;
                    }
                    switch (alt9) {
                        case 1 :
                            {
                            match(":*"); if (state.failed) return ;

                            if ( state.backtracking==0 ) {
                                 _type = NCNAME_STAR;
                            }

                            }
                            break;

                    }

                    }
                    break;

            }
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }

    @Override
    public void mTokens() throws RecognitionException {
        int alt18=11;
        int LA18_0 = input.LA(1);
        switch ( LA18_0 ) {
        case ':':
            {
            alt18=1;
            }
            break;
        case '*':
            {
            alt18=2;
            }
            break;
        case '{':
            {
            alt18=3;
            }
            break;
        case '}':
            {
            alt18=4;
            }
            break;
        case ';':
            {
            alt18=5;
            }
            break;
        case ',':
            {
            alt18=6;
            }
            break;
        case ')':
            {
            alt18=7;
            }
            break;
        case '(':
            {
            int LA18_8 = input.LA(2);

            if ( (LA18_8==':') && (!inState(1006829576))) {
                alt18=11;
            }
            else {
                alt18=8;
            }
            }
            break;
        case '$':
            {
            alt18=9;
            }
            break;
        case '\t':
        case '\n':
        case '\r':
        case ' ':
            {
            if ( (!inState(25296896)) ) {
                alt18=11;
            }
            else {
                if (state.backtracking>0) {state.failed=true; return ;}
                NoViableAltException nvae =
                    new NoViableAltException("", 4, 0, input);

                throw nvae;
            }
            }
            break;
        default:
            // start character of an XML name (letter or '_')
            if ( (LA18_0 >= 'A' && LA18_0 <= 'Z') || LA18_0 == '_' || (LA18_0 >= 'a' && LA18_0 <= 'z')
                    || (LA18_0 >= 192 && LA18_0 <= 214) || (LA18_0 >= 216 && LA18_0 <= 246) || (LA18_0 >= 248 && LA18_0 <= 305)
                    || (LA18_0 >= 308 && LA18_0 <= 318) || (LA18_0 >= 321 && LA18_0 <= 328) || (LA18_0 >= 330 && LA18_0 <= 382)
                    || (LA18_0 >= 384 && LA18_0 <= 451) || (LA18_0 >= 461 && LA18_0 <= 496) || (LA18_0 >= 500 && LA18_0 <= 501)
                    || (LA18_0 >= 506 && LA18_0 <= 535) || (LA18_0 >= 592 && LA18_0 <= 680) || (LA18_0 >= 699 && LA18_0 <= 705)
                    || LA18_0 == 902 || (LA18_0 >= 904 && LA18_0 <= 906) || LA18_0 == 908 || (LA18_0 >= 910 && LA18_0 <= 929)
                    || (LA18_0 >= 931 && LA18_0 <= 974) || (LA18_0 >= 976 && LA18_0 <= 982) || LA18_0 == 986 || LA18_0 == 988
                    || LA18_0 == 990 || LA18_0 == 992 || (LA18_0 >= 994 && LA18_0 <= 1011) || (LA18_0 >= 1025 && LA18_0 <= 1036)
                    || (LA18_0 >= 1038 && LA18_0 <= 1103) || (LA18_0 >= 1105 && LA18_0 <= 1116) || (LA18_0 >= 1118 && LA18_0 <= 1153)
                    || (LA18_0 >= 1168 && LA18_0 <= 1220) || (LA18_0 >= 1223 && LA18_0 <= 1224) || (LA18_0 >= 1227 && LA18_0 <= 1228)
                    || (LA18_0 >= 1232 && LA18_0 <= 1259) || (LA18_0 >= 1262 && LA18_0 <= 1269) || (LA18_0 >= 1272 && LA18_0 <= 1273)
                    || (LA18_0 >= 1329 && LA18_0 <= 1366) || LA18_0 == 1369 || (LA18_0 >= 1377 && LA18_0 <= 1414)
                    || (LA18_0 >= 1488 && LA18_0 <= 1514) || (LA18_0 >= 1520 && LA18_0 <= 1522) || (LA18_0 >= 1569 && LA18_0 <= 1594)
                    || (LA18_0 >= 1601 && LA18_0 <= 1610) || (LA18_0 >= 1649 && LA18_0 <= 1719) || (LA18_0 >= 1722 && LA18_0 <= 1726)
                    || (LA18_0 >= 1728 && LA18_0 <= 1742) || (LA18_0 >= 1744 && LA18_0 <= 1747) || LA18_0 == 1749
                    || (LA18_0 >= 1765 && LA18_0 <= 1766) || (LA18_0 >= 2309 && LA18_0 <= 2361) || LA18_0 == 2365
                    || (LA18_0 >= 2392 && LA18_0 <= 2401) || (LA18_0 >= 2437 && LA18_0 <= 2444) || (LA18_0 >= 2447 && LA18_0 <= 2448)
                    || (LA18_0 >= 2451 && LA18_0 <= 2472) || (LA18_0 >= 2474 && LA18_0 <= 2480) || LA18_0 == 2482
                    || (LA18_0 >= 2486 && LA18_0 <= 2489) || (LA18_0 >= 2524 && LA18_0 <= 2525) || (LA18_0 >= 2527 && LA18_0 <= 2529)
                    || (LA18_0 >= 2544 && LA18_0 <= 2545) || (LA18_0 >= 2565 && LA18_0 <= 2570) || (LA18_0 >= 2575 && LA18_0 <= 2576)
                    || (LA18_0 >= 2579 && LA18_0 <= 2600) || (LA18_0 >= 2602 && LA18_0 <= 2608) || (LA18_0 >= 2610 && LA18_0 <= 2611)
                    || (LA18_0 >= 2613 && LA18_0 <= 2614) || (LA18_0 >= 2616 && LA18_0 <= 2617) || (LA18_0 >= 2649 && LA18_0 <= 2652)
                    || LA18_0 == 2654 || (LA18_0 >= 2674 && LA18_0 <= 2676) || (LA18_0 >= 2693 && LA18_0 <= 2699) || LA18_0 == 2701
                    || (LA18_0 >= 2703 && LA18_0 <= 2705) || (LA18_0 >= 2707 && LA18_0 <= 2728) || (LA18_0 >= 2730 && LA18_0 <= 2736)
                    || (LA18_0 >= 2738 && LA18_0 <= 2739) || (LA18_0 >= 2741 && LA18_0 <= 2745) || LA18_0 == 2749 || LA18_0 == 2784
                    || (LA18_0 >= 2821 && LA18_0 <= 2828) || (LA18_0 >= 2831 && LA18_0 <= 2832) || (LA18_0 >= 2835 && LA18_0 <= 2856)
                    || (LA18_0 >= 2858 && LA18_0 <= 2864) || (LA18_0 >= 2866 && LA18_0 <= 2867) || (LA18_0 >= 2870 && LA18_0 <= 2873)
                    || LA18_0 == 2877 || (LA18_0 >= 2908 && LA18_0 <= 2909) || (LA18_0 >= 2911 && LA18_0 <= 2913)
                    || (LA18_0 >= 2949 && LA18_0 <= 2954) || (LA18_0 >= 2958 && LA18_0 <= 2960) || (LA18_0 >= 2962 && LA18_0 <= 2965)
                    || (LA18_0 >= 2969 && LA18_0 <= 2970) || LA18_0 == 2972 || (LA18_0 >= 2974 && LA18_0 <= 2975)
                    || (LA18_0 >= 2979 && LA18_0 <= 2980) || (LA18_0 >= 2984 && LA18_0 <= 2986) || (LA18_0 >= 2990 && LA18_0 <= 2997)
                    || (LA18_0 >= 2999 && LA18_0 <= 3001) || (LA18_0 >= 3077 && LA18_0 <= 3084) || (LA18_0 >= 3086 && LA18_0 <= 3088)
                    || (LA18_0 >= 3090 && LA18_0 <= 3112) || (LA18_0 >= 3114 && LA18_0 <= 3123) || (LA18_0 >= 3125 && LA18_0 <= 3129)
                    || (LA18_0 >= 3168 && LA18_0 <= 3169) || (LA18_0 >= 3205 && LA18_0 <= 3212) || (LA18_0 >= 3214 && LA18_0 <= 3216)
                    || (LA18_0 >= 3218 && LA18_0 <= 3240) || (LA18_0 >= 3242 && LA18_0 <= 3251) || (LA18_0 >= 3253 && LA18_0 <= 3257)
                    || LA18_0 == 3294 || (LA18_0 >= 3296 && LA18_0 <= 3297) || (LA18_0 >= 3333 && LA18_0 <= 3340)
                    || (LA18_0 >= 3342 && LA18_0 <= 3344) || (LA18_0 >= 3346 && LA18_0 <= 3368) || (LA18_0 >= 3370 && LA18_0 <= 3385)
                    || (LA18_0 >= 3424 && LA18_0 <= 3425) || (LA18_0 >= 3585 && LA18_0 <= 3630) || LA18_0 == 3632
                    || (LA18_0 >= 3634 && LA18_0 <= 3635) || (LA18_0 >= 3648 && LA18_0 <= 3653) || (LA18_0 >= 3713 && LA18_0 <= 3714)
                    || LA18_0 == 3716 || (LA18_0 >= 3719 && LA18_0 <= 3720) || LA18_0 == 3722 || LA18_0 == 3725
                    || (LA18_0 >= 3732 && LA18_0 <= 3735) || (LA18_0 >= 3737 && LA18_0 <= 3743) || (LA18_0 >= 3745 && LA18_0 <= 3747)
                    || LA18_0 == 3749 || LA18_0 == 3751 || (LA18_0 >= 3754 && LA18_0 <= 3755) || (LA18_0 >= 3757 && LA18_0 <= 3758)
                    || LA18_0 == 3760 || (LA18_0 >= 3762 && LA18_0 <= 3763) || LA18_0 == 3773 || (LA18_0 >= 3776 && LA18_0 <= 3780)
                    || (LA18_0 >= 3904 && LA18_0 <= 3911) || (LA18_0 >= 3913 && LA18_0 <= 3945) || (LA18_0 >= 4256 && LA18_0 <= 4293)
                    || (LA18_0 >= 4304 && LA18_0 <= 4342) || LA18_0 == 4352 || (LA18_0 >= 4354 && LA18_0 <= 4355)
                    || (LA18_0 >= 4357 && LA18_0 <= 4359) || LA18_0 == 4361 || (LA18_0 >= 4363 && LA18_0 <= 4364)
                    || (LA18_0 >= 4366 && LA18_0 <= 4370) || LA18_0 == 4412 || LA18_0 == 4414 || LA18_0 == 4416 || LA18_0 == 4428
                    || LA18_0 == 4430 || LA18_0 == 4432 || (LA18_0 >= 4436 && LA18_0 <= 4437) || LA18_0 == 4441
                    || (LA18_0 >= 4447 && LA18_0 <= 4449) || LA18_0 == 4451 || LA18_0 == 4453 || LA18_0 == 4455 || LA18_0 == 4457
                    || (LA18_0 >= 4461 && LA18_0 <= 4462) || (LA18_0 >= 4466 && LA18_0 <= 4467) || LA18_0 == 4469 || LA18_0 == 4510
                    || LA18_0 == 4520 || LA18_0 == 4523 || (LA18_0 >= 4526 && LA18_0 <= 4527) || (LA18_0 >= 4535 && LA18_0 <= 4536)
                    || LA18_0 == 4538 || (LA18_0 >= 4540 && LA18_0 <= 4546) || LA18_0 == 4587 || LA18_0 == 4592 || LA18_0 == 4601
                    || (LA18_0 >= 7680 && LA18_0 <= 7835) || (LA18_0 >= 7840 && LA18_0 <= 7929) || (LA18_0 >= 7936 && LA18_0 <= 7957)
                    || (LA18_0 >= 7960 && LA18_0 <= 7965) || (LA18_0 >= 7968 && LA18_0 <= 8005) || (LA18_0 >= 8008 && LA18_0 <= 8013)
                    || (LA18_0 >= 8016 && LA18_0 <= 8023) || LA18_0 == 8025 || LA18_0 == 8027 || LA18_0 == 8029
                    || (LA18_0 >= 8031 && LA18_0 <= 8061) || (LA18_0 >= 8064 && LA18_0 <= 8116) || (LA18_0 >= 8118 && LA18_0 <= 8124)
                    || LA18_0 == 8126 || (LA18_0 >= 8130 && LA18_0 <= 8132) || (LA18_0 >= 8134 && LA18_0 <= 8140)
                    || (LA18_0 >= 8144 && LA18_0 <= 8147) || (LA18_0 >= 8150 && LA18_0 <= 8155) || (LA18_0 >= 8160 && LA18_0 <= 8172)
                    || (LA18_0 >= 8178 && LA18_0 <= 8180) || (LA18_0 >= 8182 && LA18_0 <= 8188) || LA18_0 == 8486
                    || (LA18_0 >= 8490 && LA18_0 <= 8491) || LA18_0 == 8494 || (LA18_0 >= 8576 && LA18_0 <= 8578) || LA18_0 == 12295
                    || (LA18_0 >= 12321 && LA18_0 <= 12329) || (LA18_0 >= 12353 && LA18_0 <= 12436)
                    || (LA18_0 >= 12449 && LA18_0 <= 12538) || (LA18_0 >= 12549 && LA18_0 <= 12588)
                    || (LA18_0 >= 19968 && LA18_0 <= 40869) || (LA18_0 >= 44032 && LA18_0 <= 55203) ) {
                alt18=10;
            }
            else {
                if (state.backtracking>0) {state.failed=true; return ;}
                NoViableAltException nvae =
                    new NoViableAltException("", 4, 0, input);

                throw nvae;
            }

        }

        switch (alt18) {
            case 1 :
                {
                mASSIGN(); if (state.failed) return ;

                }
                break;
            case 2 :
                {
                mSTAR(); if (state.failed) return ;

                }
                break;
            case 3 :
                {
                mLBRACE(); if (state.failed) return ;

                }
                break;
            case 4 :
                {
                mRBRACE(); if (state.failed) return ;

                }
                break;
            case 5 :
                {
                mSEMICOLON(); if (state.failed) return ;

                }
                break;
            case 6 :
                {
                mCOMMA(); if (state.failed) return ;

                }
                break;
            case 7 :
                {
                mRPAREN(); if (state.failed) return ;

                }
                break;
            case 8 :
                {
                mLPAREN(); if (state.failed) return ;

                }
                break;
            case 9 :
                {
                mDOLLAR(); if (state.failed) return ;

                }
                break;
            case 10 :
                {
                mKeywords(); if (state.failed) return ;

                }
                break;
            case 11 :
                {
                gXQueryTokenTypes.mTokens(); if (state.failed) return ;

                }
                break;

        }

    }

    // Lookahead fragments used by the predicates in mKeywords

    public final void synpred1_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("at"); if (state.failed) return ;

        gXQueryTokenTypes.mDel(); if (state.failed) return ;

        }

    }

    public final void synpred2_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("catch"); if (state.failed) return ;

        loop20:
        do {
            int alt20=2;
            int LA20_0 = input.LA(1);

            if ( (LA20_0=='(') ) {
                int LA20_1 = input.LA(2);

                if ( (LA20_1==':') ) {
                    alt20=1;
                }
            }
            else if ( ((LA20_0 >= '\t' && LA20_0 <= '\n')||LA20_0=='\r'||LA20_0==' ') ) {
                alt20=1;
            }


            switch (alt20) {
        	case 1 :
        	    {
        	    gXQueryTokenTypes.mCS1(); if (state.failed) return ;

        	    }
        	    break;

        	default :
        	    break loop20;
            }
        } while (true);

        match('('); if (state.failed) return ;

        }

    }

    public final void synpred3_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("declare"); if (state.failed) return ;

        int cnt21=0;
        loop21:
        do {
            int alt21=2;
            int LA21_0 = input.LA(1);

            if ( ((LA21_0 >= '\t' && LA21_0 <= '\n')||LA21_0=='\r'||LA21_0==' '||LA21_0=='(') ) {
                alt21=1;
            }


            switch (alt21) {
        	case 1 :
        	    {
        	    gXQueryTokenTypes.mCS1(); if (state.failed) return ;

        	    }
        	    break;

        	default :
        	    if ( cnt21 >= 1 ) break loop21;
        	    if (state.backtracking>0) {state.failed=true; return ;}
                    EarlyExitException eee =
                        new EarlyExitException(6, input);
                    throw eee;
            }
            cnt21++;
        } while (true);

        match('$'); if (state.failed) return ;

        }

    }

    public final void synpred4_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("do"); if (state.failed) return ;

        int cnt22=0;
        loop22:
        do {
            int alt22=2;
            int LA22_0 = input.LA(1);

            if ( ((LA22_0 >= '\t' && LA22_0 <= '\n')||LA22_0=='\r'||LA22_0==' '||LA22_0=='(') ) {
                alt22=1;
            }


            switch (alt22) {
        	case 1 :
        	    {
        	    gXQueryTokenTypes.mCS1(); if (state.failed) return ;

        	    }
        	    break;

        	default :
        	    if ( cnt22 >= 1 ) break loop22;
        	    if (state.backtracking>0) {state.failed=true; return ;}
                    EarlyExitException eee =
                        new EarlyExitException(7, input);
                    throw eee;
            }
            cnt22++;
        } while (true);

        match("return"); if (state.failed) return ;

        gXQueryTokenTypes.mDel(); if (state.failed) return ;

        }

    }

    public final void synpred5_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("else"); if (state.failed) return ;

        gXQueryTokenTypes.mDel(); if (state.failed) return ;

        }

    }

    public final void synpred6_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("if"); if (state.failed) return ;

        loop23:
        do {
            int alt23=2;
            int LA23_0 = input.LA(1);

            if ( (LA23_0=='(') ) {
                int LA23_1 = input.LA(2);

                if ( (LA23_1==':') ) {
                    alt23=1;
                }
            }
            else if ( ((LA23_0 >= '\t' && LA23_0 <= '\n')||LA23_0=='\r'||LA23_0==' ') ) {
                alt23=1;
            }


            switch (alt23) {
        	case 1 :
        	    {
        	    gXQueryTokenTypes.mCS1(); if (state.failed) return ;

        	    }
        	    break;

        	default :
        	    break loop23;
            }
        } while (true);

        match('('); if (state.failed) return ;

        // any single character except ':'
        if ( (input.LA(1) >= '\u0000' && input.LA(1) <= '9')||(input.LA(1) >= ';' && input.LA(1) <= '\uFFFF') ) {
            input.consume();
            state.failed=false;
        }
        else {
            if (state.backtracking>0) {state.failed=true; return ;}
            MismatchedSetException mse = new MismatchedSetException(null,input);
            recover(mse);
            throw mse;
        }

        }

    }

    public final void synpred7_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("into"); if (state.failed) return ;

        gXQueryTokenTypes.mDel(); if (state.failed) return ;

        }

    }

    public final void synpred8_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("iterate"); if (state.failed) return ;

        int cnt25=0;
        loop25:
        do {
            int alt25=2;
            int LA25_0 = input.LA(1);

            if ( ((LA25_0 >= '\t' && LA25_0 <= '\n')||LA25_0=='\r'||LA25_0==' '||LA25_0=='(') ) {
                alt25=1;
            }


            switch (alt25) {
        	case 1 :
        	    {
        	    gXQueryTokenTypes.mCS1(); if (state.failed) return ;

        	    }
        	    break;

        	default :
        	    if ( cnt25 >= 1 ) break loop25;
        	    if (state.backtracking>0) {state.failed=true; return ;}
                    EarlyExitException eee =
                        new EarlyExitException(9, input);
                    throw eee;
            }
            cnt25++;
        } while (true);

        match('$'); if (state.failed) return ;

        }

    }

    public final void synpred9_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("over"); if (state.failed) return ;

        gXQueryTokenTypes.mDel(); if (state.failed) return ;

        }

    }

    public final void synpred10_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("return"); if (state.failed) return ;

        int cnt26=0;
        loop26:
        do {
            int alt26=2;
            int LA26_0 = input.LA(1);

            if ( ((LA26_0 >= '\t' && LA26_0 <= '\n')||LA26_0=='\r'||LA26_0==' '||LA26_0=='(') ) {
                alt26=1;
            }


            switch (alt26) {
        	case 1 :
        	    {
        	    gXQueryTokenTypes.mCS1(); if (state.failed) return ;

        	    }
        	    break;

        	default :
        	    if ( cnt26 >= 1 ) break loop26;
        	    if (state.backtracking>0) {state.failed=true; return ;}
                    EarlyExitException eee =
                        new EarlyExitException(10, input);
                    throw eee;
            }
            cnt26++;
        } while (true);

        match("value"); if (state.failed) return ;

        gXQueryTokenTypes.mDel(); if (state.failed) return ;

        }

    }

    public final void synpred11_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("set"); if (state.failed) return ;

        int cnt27=0;
        loop27:
        do {
            int alt27=2;
            int LA27_0 = input.LA(1);

            if ( ((LA27_0 >= '\t' && LA27_0 <= '\n')||LA27_0=='\r'||LA27_0==' '||LA27_0=='(') ) {
                alt27=1;
            }


            switch (alt27) {
        	case 1 :
        	    {
        	    gXQueryTokenTypes.mCS1(); if (state.failed) return ;

        	    }
        	    break;

        	default :
        	    if ( cnt27 >= 1 ) break loop27;
        	    if (state.backtracking>0) {state.failed=true; return ;}
                    EarlyExitException eee =
                        new EarlyExitException(11, input);
                    throw eee;
            }
            cnt27++;
        } while (true);

        match('$'); if (state.failed) return ;

        }

    }

    public final void synpred12_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("then"); if (state.failed) return ;

        gXQueryTokenTypes.mDel(); if (state.failed) return ;

        }

    }

    public final void synpred13_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("try"); if (state.failed) return ;

        gXQueryTokenTypes.mDel(); if (state.failed) return ;

        }

    }

    public final void synpred14_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        match("while"); if (state.failed) return ;

        loop28:
        do {
            int alt28=2;
            int LA28_0 = input.LA(1);

            if ( (LA28_0=='(') ) {
                int LA28_1 = input.LA(2);

                if ( (LA28_1==':') ) {
                    alt28=1;
                }
            }
            else if ( ((LA28_0 >= '\t' && LA28_0 <= '\n')||LA28_0=='\r'||LA28_0==' ') ) {
                alt28=1;
            }


            switch (alt28) {
        	case 1 :
        	    {
        	    gXQueryTokenTypes.mCS1(); if (state.failed) return ;

        	    }
        	    break;

        	default :
        	    break loop28;
            }
        } while (true);

        match('('); if (state.failed) return ;

        }

    }

    public final void synpred15_XQueryLexerXQSEState_fragment() throws RecognitionException {
        {
        gXQueryTokenTypes.mQName(); if (state.failed) return ;

        loop29:
        do {
            int alt29=2;
            int LA29_0 = input.LA(1);

            if ( (LA29_0=='(') ) {
                int LA29_1 = input.LA(2);

                if ( (LA29_1==':') ) {
                    alt29=1;
                }
            }
            else if ( ((LA29_0 >= '\t' && LA29_0 <= '\n')||LA29_0=='\r'||LA29_0==' ') ) {
                alt29=1;
            }


            switch (alt29) {
        	case 1 :
        	    {
        	    gXQueryTokenTypes.mCS1(); if (state.failed) return ;

        	    }
        	    break;

        	default :
        	    break loop29;
            }
        } while (true);

        match('('); if (state.failed) return ;

        }

    }

    public final boolean synpred1_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred1_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred9_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred9_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred10_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred10_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred3_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred3_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred13_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred13_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred7_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred7_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred12_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred12_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred14_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred14_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred4_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred4_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred5_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred5_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred15_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred15_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred2_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred2_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred8_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred8_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred11_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred11_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    public final boolean synpred6_XQueryLexerXQSEState() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred6_XQueryLexerXQSEState_fragment();
        } catch (RecognitionException re) {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }


}
