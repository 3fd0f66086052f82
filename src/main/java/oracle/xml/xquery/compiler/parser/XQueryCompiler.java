package oracle.xml.xquery.compiler.parser;

import javax.xml.namespace.QName;

// Token and syntax-tree node-kind constants used by the XQuery parser.
public class XQueryCompiler extends XQueryCompilerBase
{
   
    /**
     * These are compile-time constants, so Java copies their values into every class that reads
     * them. After any value changes, recompile those classes too, or they keep the old numbers.
     * EOF is the only negative value here, so it never equals any other kind below.
     */
    public static final int EOF                     = -1;
    /**
     * The chain starts at EOF+5 = 4, so no constant in this class takes 0 through 3. Each later
     * constant is its predecessor plus one. The trailing numbers only repeat the computed values
     * and do not set them. If a constant is inserted or removed, every value after it shifts by
     * one, and those numbers go stale unless they are edited too.
     */
    public static final int ANCESTOR_AXIS           = EOF+5; // 4;
    public static final int ANCESTOR_OR_SELF_AXIS   = ANCESTOR_AXIS+1; // 5;
    public static final int AND                     = ANCESTOR_OR_SELF_AXIS+1; // 6;
    public static final int AS                      = AND+1; // 7;
    public static final int ASCENDING               = AS+1; // 8;
    public static final int AT                      = ASCENDING+1; // 9;
    public static final int ATTRIBUTE_AXIS          = AT+1; // 10;
    public static final int ATTRIBUTE_CTOR          = ATTRIBUTE_AXIS+1; // 11;
    public static final int ASSIGNABLE              = ATTRIBUTE_CTOR+1; // 12;
    public static final int ATTRIBUTE_TEST          = ASSIGNABLE+1; // 13;
    public static final int ASSIGN                  = ATTRIBUTE_TEST+1; // 14;
    public static final int AT_SIGN                 = ASSIGN+1; // 15;
    public static final int APOS                    = AT_SIGN+1; // 16;
    public static final int AFTER                   = APOS+1; // 17;
    public static final int BASE_URI                = AFTER+1; // 18;
    public static final int BY                      = BASE_URI+1; // 19;
    public static final int BAR                     = BY+1; // 20;
    public static final int BEFORE                  = BAR+1; // 21;
    public static final int BLOCK                   = BEFORE+1; // 22;

    /**
     * The C group continues straight from BLOCK (22), so CASE is 23. The blank lines between
     * letter groups leave no gaps in the numbering.
     */
    public static final int CASE                    = BLOCK+1; // 23;
    public static final int CAST                    = CASE+1; // 24;
    public static final int CASTABLE                = CAST+1; // 25;
    public static final int CATCH                   = CASTABLE+1; // 26;
    public static final int CHANGED_ELEMENT         = CATCH+1; // 27;
    public static final int CHILD_AXIS              = CHANGED_ELEMENT+1; // 28;
    public static final int COLLATION               = CHILD_AXIS+1; // 29;
    public static final int COMMENT_CTOR            = COLLATION+1; // 30;
    public static final int COMMENT_TEST            = COMMENT_CTOR+1; // 31;
    public static final int CONSTRUCTION            = COMMENT_TEST+1; // 32;
    public static final int COPYNS                  = CONSTRUCTION+1; // 33;   
    public static final int CHAR                    = COPYNS+1; // 34;
    public static final int COLON_COLON             = CHAR+1; // 35;
    public static final int COMMA                   = COLON_COLON+1; // 36;
    /**
     * CHAR_REF (37) and the later CharRef (233) are separate constants with different values. One
     * cannot stand in for the other.
     */
    public static final int CHAR_REF                = COMMA+1; //37;
    public static final int COPY                    = CHAR_REF+1; //38;
    
    /**
     * DECIMAL_LITERAL (39) and DOUBLE_LITERAL (54) are separate from DecimalLiteral (237) and
     * DoubleLiteral (236) further down.
     */
    public static final int DECIMAL_LITERAL         = COPY+1; // 39;
    public static final int DECLARE                 = DECIMAL_LITERAL+1; // 40;
    public static final int DECLARE_POST            = DECLARE+1; // 41;
    public static final int DEFAULT                 = DECLARE_POST+1; // 42;
    public static final int DELETED_ATTRIBUTE       = DEFAULT+1; // 43;
    public static final int DELETED_CHILD           = DELETED_ATTRIBUTE+1; // 44;
    public static final int DESCENDANT_AXIS         = DELETED_CHILD+1; // 45;
    public static final int DESCENDANT_OR_SELF_AXIS = DESCENDANT_AXIS+1; // 46;
    public static final int DESCENDING              = DESCENDANT_OR_SELF_AXIS+1; // 47;
    public static final int DIV                     = DESCENDING+1; // 48;
    public static final int DO                      = DIV+1; // 49;
    public static final int DOCUMENT                = DO+1; // 50;
    public static final int DOCUMENT_NODE           = DOCUMENT+1; // 51;
    public static final int DOT                     = DOCUMENT_NODE+1; // 52;
    public static final int DOT_DOT                 = DOT+1; // 53;
    public static final int DOUBLE_LITERAL          = DOT_DOT+1; // 54;
    public static final int DELETE                  = DOUBLE_LITERAL+1; // 55;

    /**
     * EMPTY and ELEMENT are distinct values here (60 and 56). They do not share numbers with the
     * DOCUMENT_NODE or ELEMENT_TEST_TYPE family further down.
     */
    public static final int ELEMENT                 = DELETE+1; // 56;
    public static final int ELEMENT_CTOR            = ELEMENT+1; // 57;
    public static final int ELEMENT_TEST            = ELEMENT_CTOR+1; // 58;
    public static final int ELSE                    = ELEMENT_TEST+1; // 59;
    public static final int EMPTY                   = ELSE+1;       // 60;
    public static final int ENCODING                = EMPTY+1;        // 61;
    public static final int EQ                      = ENCODING+1;   // 62
    public static final int EVERY                   = EQ+1;   // 63
    public static final int EXCEPT                  = EVERY+1;   // 64
    public static final int EXTERNAL                = EXCEPT+1;   // 65
    public static final int EXPR_COMMENT            = EXTERNAL + 1;     // 66
    public static final int EQUAL                   = EXPR_COMMENT +1;   // 67;
    /**
     * ESCAPE_QUOT (68) and ESCAPE_APOS (69) differ from EscapeQuot (222) and EscapeApos (221).
     * Code that tests one spelling will not match the other.
     */
    public static final int ESCAPE_QUOT             = EQUAL + 1;         //68;
    public static final int ESCAPE_APOS             = ESCAPE_QUOT + 1;  //69;
    public static final int EXIT                    = ESCAPE_APOS+1; // 70;
    public static final int EVAL                    = EXIT+1;        // 71;
    
    /**
     * FOLLOWING_AXIS (72) continues from EVAL (71). Any constant added in the E group pushes this
     * and every following value up by one.
     */
    public static final int FOLLOWING_AXIS          = EVAL+1; // 72;
    public static final int FOLLOWING_SIBLING_AXIS  = FOLLOWING_AXIS+1; // 73;
    public static final int FOR                     = FOLLOWING_SIBLING_AXIS+1; // 74;
    public static final int FUNCTION                = FOR+1; // 75;
    public static final int FUNCTION_NAME           = FUNCTION + 1; // 76
    public static final int FIRST                   = FUNCTION_NAME + 1; // 77;
    
    public static final int GE                      = FIRST+1; // 78;
    public static final int GREATEST                = GE+1; // 79;
    public static final int GT                      = GREATEST+1; // 80;
    public static final int GREATER                 = GT+1; // 81;
    public static final int GREATER_EQUAL              = GREATER+1; // 82
    public static final int GREATER_GREATER         = GREATER_EQUAL+1; // 83;
    
    public static final int IDIV                    = GREATER_GREATER+1; // 84;
    public static final int IF                      = IDIV+1; // 85;
    public static final int IMPORT                  = IF+1; // 86;
    public static final int IN                      = IMPORT+1; // 87;
    public static final int INHERIT                 = IN+1; // 88;
    public static final int INSTANCE                = INHERIT+1; // 89;
    public static final int INSERT                  = INSTANCE+1; // 90;
    public static final int INSERTED_ATTRIBUTE      = INSERT + 1; //91;
    public static final int INSERTED_CHILD          = INSERTED_ATTRIBUTE + 1; //92
    public static final int INTEGER_LITERAL         = INSERTED_CHILD + 1; //93;
    public static final int INTERSECT               = INTEGER_LITERAL+1; // 94;
    public static final int INTO                    = INTERSECT+1; // 95;
    public static final int IS                      = INTO+1; // 96;
    public static final int ITEM                    = IS+1; // 97;
    public static final int ITERATE                 = ITEM+1; // 98;
    
    /**
     * Keywords takes the value 99, one slot between ITERATE (98) and LAX (100). Removing it would
     * lower every later constant by one.
     */
    public static final int Keywords                = ITERATE+1; // 99;

    public static final int LAX                     = Keywords + 1; // 100;
    public static final int LE                      = LAX+1; // 101;
    public static final int LEAST                   = LE+1; // 102;
    public static final int LAST                    = LEAST+1; // 103;
    public static final int LET                     = LAST+1; // 104;
    public static final int LT                      = LET+1; // 105;
    public static final int LBRACE                  = LT+1; //106
    public static final int LPAREN                  = LBRACE+1; // 107;
    /**
     * DOLLAR sits in the L block by position, so its value is 108, between LPAREN (107) and
     * LPRAGMA (109). Values follow declaration order, not alphabetical order.
     */
    public static final int DOLLAR                  = LPAREN+1; // 108;
    public static final int LPRAGMA                 = DOLLAR+1; //109
    public static final int LESS_EQUAL              = LPRAGMA+1; // 110 
    public static final int LESS_LESS               = LESS_EQUAL+1; // 111 
    public static final int LBRACKET                = LESS_LESS+1;     // 112 
    public static final int LESS                    = LBRACKET+1;     // 113 
 
    public static final int MOD                     = LESS+1; // 114;
    public static final int MODULE                  = MOD+1; // 115;
    public static final int MINUS                   = MODULE+1; // 116;
    public static final int MODIFY                  = MINUS+1; // 117;

    public static final int NAMESPACE               = MODIFY+1; // 118;
    public static final int NCNAME_STAR             = NAMESPACE+1; // 119;
    public static final int NE                      = NCNAME_STAR+1; // 120;
    public static final int NODE                    = NE+1; // 121;
    public static final int NOINHERIT               = NODE+1; // 122;
    public static final int NOPRESERVE              = NOINHERIT+1; // 123;
    public static final int NOT_EQUAL               = NOPRESERVE+1; // 124;
    public static final int OF                      = NOT_EQUAL+1; // 125;

    /**
     * The three OI_ constants carry only a symbol in their comments. Their values are 126, 127 and
     * 128, which is why OPTION below is 129.
     */
    public static final int OI_PLUS                 = OF+1; // +
    public static final int OI_QUESTION             = OI_PLUS+1; // ?
    public static final int OI_STAR                 = OI_QUESTION + 1; // *

    public static final int OPTION                  = OI_STAR + 1; //129
    public static final int OR                      = OPTION + 1; //130
    public static final int ORDER                   = OR+1; // 131;
    public static final int ORDERED                 = ORDER+1; // 132;
    public static final int ORDERING                = ORDERED+1; // 133;
    public static final int OVER                    = ORDERING+1; // 134;
    
    public static final int PARENT_AXIS             = OVER+1; // 135;
    public static final int PRAGMA                  = PARENT_AXIS + 1; //136;
    public static final int PRAGMA_CONTENT          = PRAGMA + 1; //137;
    public static final int PRECEDING_AXIS          = PRAGMA_CONTENT + 1; //138;
    public static final int PRECEDING_SIBLING_AXIS  = PRECEDING_AXIS + 1; //139
    public static final int PRESERVE                = PRECEDING_SIBLING_AXIS + 1; //140
    public static final int PROCESSING_INSTRUCTION_CTOR = PRESERVE + 1;         //141
    public static final int PLUS                    = PROCESSING_INSTRUCTION_CTOR + 1;           // 142;
    public static final int PROCESSING_INSTRUCTION_TEST = PLUS + 1;              // 143;
    public static final int PROCEDURE               = PROCESSING_INSTRUCTION_TEST + 1; // 144
    
    public static final int QNAME                   = PROCEDURE + 1; // 145;
    public static final int QUOTE                   = QNAME + 1;                 // 146;
    
    public static final int READONLY                = QUOTE + 1; // 147;
    public static final int RETURN                  = READONLY + 1; // 148;
    public static final int RBRACE                  = RETURN + 1;  // 149;
    public static final int RPAREN                  = RBRACE+1;      // 150;
    public static final int RBRACKET                = RPAREN+1;     // 151;
    public static final int RPRAGMA                 = RBRACKET+1;   // 152;
    public static final int REVALIDATION            = RPRAGMA + 1; //153
    public static final int REPLACE                 = REVALIDATION + 1; //154;
    public static final int RENAME                  = REPLACE + 1; // 155;
    public static final int RETURNING               = RENAME + 1; //156;
    
    /**
     * WS opens the S block with 157, straight after RETURNING (156). Its place in the chain, not
     * its name, fixes the value.
     */
    public static final int WS                      = RETURNING+1; // Whitespace 157
    public static final int SLASH                   = WS+1;      // 158;
    public static final int SLASH_SLASH             = SLASH+1;       // 159;
    public static final int SATISFIES               = SLASH_SLASH+1;           // 160;
    public static final int SCHEMA                  = SATISFIES+1;                // 161;
    public static final int SCHEMA_ATTRIBUTE        = SCHEMA+1;         // 162;
    public static final int SCHEMA_ELEMENT          = SCHEMA_ATTRIBUTE+1;           // 163;
    public static final int SELF_AXIS               = SCHEMA_ELEMENT+1; // 164;   
    public static final int SEQUENTIAL              = SELF_AXIS+1; // 165; 
    public static final int SET                     = SEQUENTIAL + 1; //166
    public static final int SIMPLE                  = SET + 1;  //167
    public static final int SOME                    = SIMPLE + 1;  // 168
    public static final int STABLE                  = SOME + 1;  // 169
    /**
     * STAR_NCNAME (170) and NCNAME_STAR (119) are different kinds with different values.
     */
    public static final int STAR_NCNAME             = STABLE + 1;      // 170
    public static final int STRICT                  = STAR_NCNAME+1;     // 171;
    public static final int STRIP                   = STRICT + 1;      // 172;
    public static final int STRING_LITERAL          = STRIP +1;        // 173;
    public static final int SEMICOLON               = STRING_LITERAL+1;     // 174
    public static final int STAR                    = SEMICOLON+1;           // 175
    /**
     * SKIP (176) is the last value before TEXT_CTOR starts the T block at 177.
     */
    public static final int SKIP                    = STAR+1;           // 176
    
    public static final int TEXT_CTOR               = SKIP+1;                     // 177;
    public static final int TEXT_TEST               = TEXT_CTOR+1;    // 178;  
    public static final int THEN                    = TEXT_TEST+1;           // 179;
    public static final int TO                      = THEN+1;             // 180;
    public static final int TREAT                   = TO+1;           // 181;
    public static final int TRY                     = TREAT+1;        // 182;
    public static final int TYPE                    = TRY+1;             // 183;
    public static final int TYPESWITCH              = TYPE+1;         // 184;
    
    public static final int UNION                   = TYPESWITCH+1;         // 185;
    public static final int UNORDERED               = UNION+1; // 186
    public static final int UPDATED_ATTRIBUTE       = UNORDERED + 1;                        // 187;
    public static final int UPDATED_CHILD           = UPDATED_ATTRIBUTE + 1;                        // 188;
    public static final int UPDATING                = UPDATED_CHILD + 1; //189;
    public static final int UNASSIGNABLE            = UPDATING + 1; //190;
    public static final int USING                   = UNASSIGNABLE + 1; //191
    
    public static final int VALIDATE                = USING + 1; //192;
    public static final int VALUE                   = VALIDATE + 1; //193
    public static final int VARIABLE                = VALUE + 1; // 194;
    public static final int VERSION                 = VARIABLE + 1;  // 195;
    
    public static final int WHERE                   = VERSION + 1; // 196;
    public static final int WHILE                   = WHERE + 1;      // 197;
    /**
     * WILDCARD (198) is separate from STAR (175) and from both NCName-star kinds.
     */
    public static final int WILDCARD                = WHILE + 1;     //  198  
    public static final int WITH                    = WILDCARD+1;   //199;
    
    public static final int XQSE                    = WITH+1;       //200;
    public static final int XQSE_RETURN             = XQSE + 1;         //201;
    public static final int XQUERY                  = XQSE_RETURN+1;        //202;
    /**
     * XQUERYX has no trailing number. Its value is 203, one after XQUERY (202) and one before
     * XMLSPACE (204).
     */
    public static final int XQUERYX                 = XQUERY+1;
    public static final int XMLSPACE                = XQUERYX+1;            //204;
    /**
     * XML_TAG_END, XML_TAG_START and XML_END_TAG_START are 205, 206 and 207. That is why X_GROUP
     * below is 208.
     */
    public static final int XML_TAG_END             = XMLSPACE+1;
    public static final int XML_TAG_START           = XML_TAG_END+1;
    public static final int XML_END_TAG_START       = XML_TAG_START+1;
    
    public static final int X_GROUP                 = XML_END_TAG_START+1;  //208;
    public static final int X_IMPLEMENTED           = X_GROUP+1; //209;
    /**
     * X_STABLE (210) is a different kind from STABLE (169).
     */
    public static final int X_STABLE                = X_IMPLEMENTED + 1; //210
    /**
     * The four XML_ constants from here on have no trailing numbers. They are 211 through 214,
     * ending with XML_EMPTY_ELEMENT_END at 214.
     */
    public static final int XML_PROCESSING_INSTRUCTION = X_STABLE +1;
    public static final int XML_CDATA_SECTION          = XML_PROCESSING_INSTRUCTION+1;
    public static final int XML_COMMENT                = XML_CDATA_SECTION+1;
    public static final int XML_EMPTY_ELEMENT_END      = XML_COMMENT+1;
    
    /**
     * BaseChar starts at 215, and the 24 constants through CS1 run to 238. These mixed-case names
     * follow the same +1 chain as the upper-case ones.
     */
    public static final int BaseChar                   =XML_EMPTY_ELEMENT_END + 1;
    public static final int CombiningChar              = BaseChar+1;
    public static final int Extender                   = CombiningChar+1;
    public static final int Ideographic                = Extender+1;
    public static final int Digit                      = Ideographic+1;
    public static final int Digits                     = Digit+1;
    public static final int EscapeApos                 = Digits+1;
    public static final int EscapeQuot                 = EscapeApos+1;
    public static final int HexDigits                  = EscapeQuot+1;
    public static final int Letter                     = HexDigits+1;
    public static final int NCNameChar                 = Letter+1;
    public static final int NCName                     = NCNameChar+1;
    public static final int C                          = NCName+1;
    /**
     * This int field has the same simple name as the imported javax.xml.namespace.QName type. Java
     * picks the meaning from context: where a type is expected, QName still names the imported
     * class, and where an expression is expected, it reads this field. Its value is 228.
     */
    public static final int QName                      = C+1;
    public static final int S1                         = QName+1;
    public static final int ContentChar                = S1+1;
    public static final int StringLiteralTest          = ContentChar+1;
    public static final int Del                        = StringLiteralTest+1;
    /**
     * CharRef (233) is a different value from CHAR_REF (37), as noted above.
     */
    public static final int CharRef                    = Del+1;
    public static final int EntityRef                  = CharRef+1;
    public static final int Ref                        = EntityRef+1;
    public static final int DoubleLiteral              = Ref+1;
    public static final int DecimalLiteral             = DoubleLiteral+1;
    /**
     * CS1 is 238, the last of the mixed-case block. ABBREV_FORWARD_STEP follows at 239.
     */
    public static final int CS1                        = DecimalLiteral+1;

    /**
     * Node kinds for expressions and declarations start here at 239, right after CS1. Because the
     * chain runs on, any change to the token names above also shifts every value from here down.
     */
    public static final int ABBREV_FORWARD_STEP        = CS1+1;
    public static final int ABBREV_REVERSE_STEP        = ABBREV_FORWARD_STEP +1;
    public static final int ADDITIVE_EXPR              = ABBREV_REVERSE_STEP +1;
    public static final int AND_EXPR                   = ADDITIVE_EXPR+1;
    public static final int ANY_KIND_TEST              = AND_EXPR+1;
    /**
     * ANY_KIND_TEST (243) and ANY_KIND_TEST_TYPE (244) are separate constants. The same split
     * applies to the other *_TEST and *_TEST_TYPE pairs below.
     */
    public static final int ANY_KIND_TEST_TYPE         = ANY_KIND_TEST +1;
    public static final int ASSIGN_EXPR                = ANY_KIND_TEST_TYPE+1;
    public static final int APPLY_EXPR                = ASSIGN_EXPR+1;
    /**
     * BLOCK_STATEMENT is 247. BLOCK_DECL, which follows after the blank line, is 248.
     */
    public static final int BLOCK_STATEMENT                 = APPLY_EXPR + 1;

    /**
     * BLOCK_DECL is 248, and the 29 constants through COPY_ASSIGN run to 276.
     */
    public static final int BLOCK_DECL                 = BLOCK_STATEMENT +1;   
    public static final int ATTRIBUTE_TEST_TYPE        = BLOCK_DECL+1;
    public static final int AXIS_STEP                  = ATTRIBUTE_TEST_TYPE+1;
    public static final int BASE_URI_DECL              = AXIS_STEP+1;
    public static final int BLOCK_EXPR                 = BASE_URI_DECL+1;
    public static final int BLOCK_VAR_DECLS            = BLOCK_EXPR+1;
    public static final int CASE_CLAUSE                = BLOCK_VAR_DECLS+1;
    public static final int CASE_CLAUSE_LIST           = CASE_CLAUSE+1;
    public static final int CASTABLE_EXPR              = CASE_CLAUSE_LIST+1;
    public static final int CAST_EXPR                  = CASTABLE_EXPR+1;
    /**
     * CATCH_STATEMENT (258), CATCH_CLAUSE (259) and CATCH_VARS (260) are three separate kinds.
     * They are also distinct from the CATCH token (26).
     */
    public static final int CATCH_STATEMENT                 = CAST_EXPR +1;
    public static final int CATCH_CLAUSE                  = CATCH_STATEMENT + 1;
    public static final int CATCH_VARS                 = CATCH_CLAUSE+1;
    public static final int CDATA_SECTION              = CATCH_VARS+1;
    public static final int COMMENT_TEST_TYPE          = CDATA_SECTION+1;
    public static final int COMPARISON_EXPR            = COMMENT_TEST_TYPE+1;
    public static final int COMP_ATTR_CONSTRUCTOR      = COMPARISON_EXPR+1;
    public static final int COMP_COMMENT_CONSTRUCTOR   = COMP_ATTR_CONSTRUCTOR+1;
    public static final int COMP_DOC_CONSTRUCTOR       = COMP_COMMENT_CONSTRUCTOR+1;
    public static final int COMP_ELEM_BODY             = COMP_DOC_CONSTRUCTOR+1;
    public static final int COMP_ELEM_CONSTRUCTOR      = COMP_ELEM_BODY+1;
    public static final int COMP_PI_BODY               = COMP_ELEM_CONSTRUCTOR+1;
    public static final int COMP_PI_CONSTRUCTOR        = COMP_PI_BODY+1;
    public static final int COMP_TEXT_CONSTRUCTOR      = COMP_PI_CONSTRUCTOR+1;
    public static final int CONSTRUCTION_DECL          = COMP_TEXT_CONSTRUCTOR+1;
    public static final int CONTEXT_ITEM_EXPR          = CONSTRUCTION_DECL + 1;
    public static final int COPYNS_DECL                  = CONTEXT_ITEM_EXPR +1;
    public static final int CHAR_SEQ                    = COPYNS_DECL +1;
    public static final int COPY_ASSIGN                 = CHAR_SEQ +1;
    
    /**
     * DEFAULT_COLLATION_DECL is 277, and this block ends at DELETE_EXPR, 291.
     */
    public static final int DEFAULT_COLLATION_DECL     = COPY_ASSIGN+1;
    public static final int DEFAULT_EMPTY_ORDERING      = DEFAULT_COLLATION_DECL+1;
    public static final int DEFAULT_NAMESPACE_DECL      =DEFAULT_EMPTY_ORDERING+1;
    public static final int DEFAULT_ORDERING_DECL      = DEFAULT_NAMESPACE_DECL+1;
    public static final int DIR_ATTRIBUTE              = DEFAULT_ORDERING_DECL+1;
    public static final int DIR_ATTRIBUTE_LIST         = DIR_ATTRIBUTE+1;
    public static final int DIR_ATTRIBUTE_NAMESPACE    = DIR_ATTRIBUTE_LIST+1;
    public static final int DIR_ATTR_VALUE             = DIR_ATTRIBUTE_NAMESPACE+1;
    public static final int DIR_COMMENT_CONSTRUCTOR    = DIR_ATTR_VALUE+1;
    public static final int DIR_ELEM_CONSTRUCTOR       = DIR_COMMENT_CONSTRUCTOR+1;
    public static final int DIR_ELEM_CONTENT           = DIR_ELEM_CONSTRUCTOR+1;
    public static final int DIR_PI_CONSTRUCTOR         = DIR_ELEM_CONTENT+1;
    public static final int DOCUMENT_TEST              = DIR_PI_CONSTRUCTOR+1; 
    public static final int DOCUMENT_TEST_TYPE         = DOCUMENT_TEST +1;
    public static final int DELETE_EXPR                 = DOCUMENT_TEST_TYPE +1;
    
    /**
     * ELEMENT_TEST_TYPE is 292, and the block through OPTION_DECL ends at 321.
     */
    public static final int ELEMENT_TEST_TYPE          = DELETE_EXPR +1;
    public static final int ENCLOSED_EXPR              = ELEMENT_TEST_TYPE+1;
    public static final int EXTENSION_EXPR             = ENCLOSED_EXPR+1;
    public static final int EXIT_EXPR                  = EXTENSION_EXPR+1;
    public static final int EXPR_LIST                  = EXIT_EXPR +1;
    public static final int EVAL_EXPR                  = EXPR_LIST + 1;
    public static final int FILTER_EXPR                = EVAL_EXPR +1;
    public static final int FLWOR_EXPR                 = FILTER_EXPR+1;
    public static final int FOR_CLAUSE                 = FLWOR_EXPR+1;
    public static final int FOR_CLAUSE_EXPR            = FOR_CLAUSE+1;
    public static final int FUNCTION_CALL              = FOR_CLAUSE_EXPR+1;
    public static final int FUNCTION_DECL              = FUNCTION_CALL+1;
    public static final int IF_EXPR                    = FUNCTION_DECL+1;
    /**
     * IF_STATEMENT (307) and IF_EXPR (306) are distinct kinds, as are the WHILE_ and TRY_ pairs
     * further down.
     */
    public static final int IF_STATEMENT                    = IF_EXPR +1;
    public static final int INSTANCE_OF_EXPR           = IF_STATEMENT+1;
    public static final int INTERSECT_EXCEPT_EXPR      = INSTANCE_OF_EXPR+1;
    public static final int ITEM_TYPE                  = INTERSECT_EXCEPT_EXPR+1;
    public static final int ITERATE_STATEMENT                = ITEM_TYPE +1;
    public static final int INSERT_EXPR                  = ITERATE_STATEMENT+1;
    public static final int LET_CLAUSE                 = INSERT_EXPR+1;
    public static final int LET_CLAUSE_ASSIGNMENT      = LET_CLAUSE+1;
    public static final int LIBRARY_MODULE             = LET_CLAUSE_ASSIGNMENT+1;
    public static final int MAIN_MODULE                = LIBRARY_MODULE+1;
    public static final int MODULE_DECL                = MAIN_MODULE+1;
    public static final int MODULE_IMPORT              = MODULE_DECL+1;
    public static final int MULTIPLICATIVE_EXPR        = MODULE_IMPORT+1;
    public static final int NAMESPACE_DECL             = MULTIPLICATIVE_EXPR +1;
    public static final int NAME_TEST                  = NAMESPACE_DECL + 1;
    public static final int NEW_PRAGMA                 = NAME_TEST +1;
    public static final int OPTION_DECL                = NEW_PRAGMA +1;
    
    /**
     * ORDER_BY_CLAUSE is 322, and the block through RENAME_EXPR ends at 356.
     */
    public static final int ORDER_BY_CLAUSE            = OPTION_DECL + 1;
    public static final int ORDERED_EXPR               = ORDER_BY_CLAUSE+1;
    public static final int ORDER_SPEC                 = ORDERED_EXPR+1;
    public static final int ORDER_SPEC_LIST            = ORDER_SPEC+1;
    public static final int OR_EXPR                    = ORDER_SPEC_LIST+1;
    public static final int ORDER_MODIFIER             = OR_EXPR + 1;
    public static final int PARAM                      = ORDER_MODIFIER +1;
    public static final int PARAM_LIST                 = PARAM+1;
    public static final int PARENTHESIZED_EXPR         = PARAM_LIST+1;
    public static final int PATH_EXPR                  = PARENTHESIZED_EXPR+1;
    public static final int PI_TEST                    = PATH_EXPR + 1;
    public static final int PI_TEST_TYPE               = PI_TEST + 1;
    public static final int POSITIONAL_VAR             = PI_TEST_TYPE+1;
    public static final int PREDICATE                  = POSITIONAL_VAR+1;
    public static final int PREDICATE_LIST              = PREDICATE+1;
    public static final int PROCEDURE_DECL              = PREDICATE_LIST +1;
    public static final int PROLOG                     = PROCEDURE_DECL +1;
    public static final int QUANTIFIED_EXPR            = PROLOG+1;
    public static final int QUANTIFIED_EXPR_LIST       = QUANTIFIED_EXPR+1;
    public static final int QUERY_BODY                 = QUANTIFIED_EXPR_LIST+1;
    public static final int RANGE_EXPR                 = QUERY_BODY+1;
    public static final int RELATIVE_PATH_EXPR         = RANGE_EXPR+1;
    public static final int RETURN_CLAUSE              = RELATIVE_PATH_EXPR+1;
    public static final int REVALIDATION_DECL          = RETURN_CLAUSE+1;
    public static final int SCHEMA_ATTRIBUTE_TEST      = REVALIDATION_DECL +1 ;
    public static final int SCHEMA_ATTRIBUTE_TEST_TYPE = SCHEMA_ATTRIBUTE_TEST+1;
    public static final int SCHEMA_ELEMENT_TEST        = SCHEMA_ATTRIBUTE_TEST_TYPE+1;
    public static final int SCHEMA_ELEMENT_TEST_TYPE   = SCHEMA_ELEMENT_TEST+1;
    public static final int SCHEMA_IMPORT              = SCHEMA_ELEMENT_TEST_TYPE+1;
    public static final int SEQUENCE_TYPE              = SCHEMA_IMPORT+1;
    public static final int SET_STATEMENT                    = SEQUENCE_TYPE + 1;
    public static final int SINGLE_TYPE                = SET_STATEMENT + 1;
    /**
     * RETURN_STATEMENT (353) is a different kind from RETURN_CLAUSE (344) and from the XQSE_RETURN
     * token (201).
     */
    public static final int RETURN_STATEMENT          = SINGLE_TYPE +1 ;
    public static final int REPLACE_EXPR               = RETURN_STATEMENT +1;
    public static final int RENAME_EXPR                = REPLACE_EXPR +1;
    
    /**
     * TEXT_TEST_TYPE is 357, and this block ends at TRY_CATCH_EXPR, 363.
     */
    public static final int TEXT_TEST_TYPE             = RENAME_EXPR +1;
    public static final int TREAT_EXPR                 = TEXT_TEST_TYPE+1;
    public static final int TRY_STATEMENT                   = TREAT_EXPR +1;
    public static final int TYPE_DECLARATION           = TRY_STATEMENT +1;
    public static final int TYPESWITCH_EXPR            = TYPE_DECLARATION +1;
    public static final int TRANSFORM_EXPR             = TYPESWITCH_EXPR +1;
    public static final int TRY_CATCH_EXPR             = TRANSFORM_EXPR+1;
    
    /**
     * UNARY_EXPR is 364, UNION_EXPR 365 and UNORDERED_EXPR 366.
     */
    public static final int UNARY_EXPR                 = TRY_CATCH_EXPR +1;
    public static final int UNION_EXPR                 = UNARY_EXPR +1;
    public static final int UNORDERED_EXPR             = UNION_EXPR +1;
    /**
     * This value is a fixed literal, not UNORDERED_EXPR+1. Today the two agree, since 366+1 = 367.
     * Adding a constant anywhere above makes UNORDERED_EXPR 367, so two kinds would share a value.
     * Removing one leaves 366 unused. Whenever the chain above changes, adjust this literal to
     * match. A switch that uses two equal constants as case labels does not compile.
     */
    public static final int USING_BINDING             = 367;
    /**
     * The chain resumes from the literal, so VALIDATE_EXPR is 368. VALIDATE_EXPR and everything
     * after it follow USING_BINDING and ignore changes above it.
     */
    public static final int VALIDATE_EXPR              = USING_BINDING+1;
    public static final int VAR_DECL                   = VALIDATE_EXPR +1;
    public static final int VAR_REF                    = VAR_DECL+1;
    public static final int VERSION_DECL               = VAR_REF+1;
    public static final int WHERE_CLAUSE               = VERSION_DECL + 1;
    public static final int WHILE_STATEMENT                 = WHERE_CLAUSE +1;
    public static final int WHILE_EXPR                 = WHILE_STATEMENT + 1;
    public static final int XMLSPACE_DECL              = WHILE_EXPR +1;
    public static final int XQSE_FUNCTION_DECL                = XMLSPACE_DECL + 1;
    
    /**
     * X_GROUP_BY_CLAUSE (377) and X_GROUP_BY_CLAUSE2 (378) are two distinct kinds, and both differ
     * from the X_GROUP token (208).
     */
    public static final int X_GROUP_BY_CLAUSE          = XQSE_FUNCTION_DECL + 1;
    public static final int X_GROUP_BY_CLAUSE2         = X_GROUP_BY_CLAUSE + 1;
    public static final int XQSE_PROLOG                     = X_GROUP_BY_CLAUSE2 + 1;
    /**
     * ERROR is 380. It is an ordinary member of the chain, so moving constants above it changes
     * its value as well.
     */
    public static final int ERROR                      = XQSE_PROLOG + 1;
   
    /**
     * NUMBER_LITERAL (381) is separate from INTEGER_LITERAL (93), DECIMAL_LITERAL (39) and
     * DOUBLE_LITERAL (54).
     */
    public static final int NUMBER_LITERAL             = ERROR + 1;
    

    /**
     * Tokens takes 382 in the chain, like Keywords does at 99. Everything after it starts at 383
     * with LeftAngle.
     */
    public static final int Tokens                     = NUMBER_LITERAL + 1;
    public static final int LeftAngle                  = Tokens + 1;
    public static final int PREDEFINED_ENTITY_REF      = LeftAngle+1;
    public static final int NotOccurrenceIndicator     = PREDEFINED_ENTITY_REF+1;
    /**
     * COLON (386) is separate from COLON_COLON (35).
     */
    public static final int COLON                      = NotOccurrenceIndicator+1;
    
   
    public static final int PRAGMA_CONTENT_TEST        = COLON+1;
    public static final int QNameMatch                 = PRAGMA_CONTENT_TEST+1;
    
    /// XQX tags 
    public static final int XQX_A_prefix               = QNameMatch + 1;
    /**
     * XQX_A_prefix, declared just above, is 389, so this is 390. The XQX_ constants continue the
     * same +1 chain, so they shift with any change above.
     */
    public static final int XQX_A_updatingFunction     = XQX_A_prefix + 1;
    /**
     * XQX_E_addOp is 391. The rest of this block increases by one per line in declaration order,
     * and the names are not strictly alphabetical; XQX_E_orOp comes after XQX_E_orderModifier.
     */
    public static final int XQX_E_addOp                = XQX_A_updatingFunction + 1;
    public static final int XQX_E_andOp                = XQX_E_addOp + 1;
    public static final int XQX_E_anyItemType          = XQX_E_andOp + 1;
    public static final int XQX_E_arguments            = XQX_E_anyItemType + 1;
    public static final int XQX_E_atomicType           = XQX_E_arguments + 1;
    public static final int XQX_E_attributeConstructor  = XQX_E_atomicType+ 1;
    public static final int XQX_E_attributeList        = XQX_E_attributeConstructor + 1;
    public static final int XQX_E_attributeTest        = XQX_E_attributeList + 1;
    public static final int XQX_E_attributeValue       = XQX_E_attributeTest + 1;
    public static final int XQX_E_attributeValueExpr   = XQX_E_attributeValue + 1;
    public static final int XQX_E_baseUriDecl          = XQX_E_attributeValueExpr + 1;
    public static final int XQX_E_castableExpr         = XQX_E_baseUriDecl + 1;
    public static final int XQX_E_castExpr             = XQX_E_castableExpr + 1;
    public static final int XQX_E_collation            = XQX_E_castExpr + 1;
    public static final int XQX_E_commentTest          = XQX_E_collation + 1;
    public static final int XQX_E_computedAttributeConstructor = XQX_E_commentTest + 1;
    public static final int XQX_E_computedDocumentConstructor = XQX_E_computedAttributeConstructor + 1;
    public static final int XQX_E_computedElementConstructor = XQX_E_computedDocumentConstructor + 1;
    public static final int XQX_E_constructionDecl     = XQX_E_computedElementConstructor + 1;
    public static final int XQX_E_contentExpr          = XQX_E_constructionDecl + 1;
    public static final int XQX_E_contextItemExpr      = XQX_E_contentExpr + 1;
    public static final int XQX_E_copyNamespacesDecl   = XQX_E_contextItemExpr + 1;
    public static final int XQX_E_decimalConstantExpr  = XQX_E_copyNamespacesDecl + 1;
    public static final int XQX_E_defaultCollationDecl  = XQX_E_decimalConstantExpr + 1;
    public static final int XQX_E_defaultElementNamespace = XQX_E_defaultCollationDecl + 1;
    public static final int XQX_E_defaultNamespaceCategory  = XQX_E_defaultElementNamespace +1;
    public static final int XQX_E_defaultNamespaceDecl  = XQX_E_defaultNamespaceCategory + 1;
    public static final int XQX_E_divOp                = XQX_E_defaultNamespaceDecl + 1;
    public static final int XQX_E_documentTest         = XQX_E_divOp + 1;
    public static final int XQX_E_doubleConstantExpr   = XQX_E_documentTest + 1;
    public static final int XQX_E_elementConstructor   = XQX_E_doubleConstantExpr + 1;
    public static final int XQX_E_elementContent       = XQX_E_elementConstructor + 1;
    public static final int XQX_E_elementName          = XQX_E_elementContent + 1;
    public static final int XQX_E_elementTest          = XQX_E_elementName + 1;
    public static final int XQX_E_elseClause           = XQX_E_elementTest + 1;
    public static final int XQX_E_emptyOrderingDecl     = XQX_E_elseClause + 1; 
    public static final int XQX_E_emptyOrderingMode     = XQX_E_emptyOrderingDecl + 1; 
    public static final int XQX_E_endExpr               = XQX_E_emptyOrderingMode + 1;
    public static final int XQX_E_eqOp                 = XQX_E_endExpr + 1;
    /**
     * XQX_E_eqOp (429) and XQX_E_equalOp (430) are separate kinds. The same holds for the
     * ge/greaterThanOrEqual, gt/greaterThan, le/lessThanOrEqual, lt/lessThan and ne/notEqual
     * pairs.
     */
    public static final int XQX_E_equalOp               = XQX_E_eqOp + 1;
    public static final int XQX_E_exceptOp              = XQX_E_equalOp + 1;
    public static final int XQX_E_extensionExpr        = XQX_E_exceptOp + 1;
    public static final int XQX_E_external             = XQX_E_extensionExpr + 1;
    public static final int XQX_E_externalDefinition   = XQX_E_external + 1;
    public static final int XQX_E_firstOperand         = XQX_E_externalDefinition + 1;
    public static final int XQX_E_flworExpr            = XQX_E_firstOperand + 1;
    public static final int XQX_E_forClause            = XQX_E_flworExpr + 1;
    public static final int XQX_E_forClauseItem        = XQX_E_forClause + 1;
    public static final int XQX_E_forExpr              = XQX_E_forClauseItem + 1;
    public static final int XQX_E_functionBody         = XQX_E_forExpr + 1;
    public static final int XQX_E_functionCallExpr     = XQX_E_functionBody + 1;
    public static final int XQX_E_functionDecl         = XQX_E_functionCallExpr + 1;
    public static final int XQX_E_geOp                 = XQX_E_functionDecl + 1;
    public static final int XQX_E_greaterThanOp        = XQX_E_geOp +1;
    public static final int XQX_E_greaterThanOrEqualOp = XQX_E_greaterThanOp + 1;
    public static final int XQX_E_gtOp                 = XQX_E_greaterThanOrEqualOp + 1;    
    public static final int XQX_E_idivOp               = XQX_E_gtOp + 1;
    public static final int XQX_E_ifClause             = XQX_E_idivOp + 1;
    public static final int XQX_E_ifThenElseExpr       = XQX_E_ifClause + 1;
    public static final int XQX_E_inheritMode           = XQX_E_ifThenElseExpr + 1;
    public static final int XQX_E_instanceOfExpr       = XQX_E_inheritMode + 1;
    public static final int XQX_E_integerConstantExpr    = XQX_E_instanceOfExpr + 1;
    public static final int XQX_E_intersectOp           = XQX_E_integerConstantExpr + 1;
    public static final int XQX_E_isOp                 = XQX_E_intersectOp + 1;
    public static final int XQX_E_leOp                 = XQX_E_isOp + 1;
    public static final int XQX_E_lessThanOp           = XQX_E_leOp + 1;
    public static final int XQX_E_lessThanOrEqualOp    = XQX_E_lessThanOp + 1;
    public static final int XQX_E_letClause            = XQX_E_lessThanOrEqualOp + 1;
    public static final int XQX_E_letClauseItem        = XQX_E_letClause + 1;
    public static final int XQX_E_letExpr              = XQX_E_letClauseItem + 1;
    public static final int XQX_E_libraryModule        = XQX_E_letExpr + 1;
    public static final int XQX_E_ltOp                 = XQX_E_libraryModule + 1;
    public static final int XQX_E_mainModule           = XQX_E_ltOp + 1;
    public static final int XQX_E_modOp                = XQX_E_mainModule + 1;
    public static final int XQX_E_module               = XQX_E_modOp + 1;
    public static final int XQX_E_moduleDecl           = XQX_E_module + 1;
    public static final int XQX_E_moduleImport         = XQX_E_moduleDecl + 1;
    public static final int XQX_E_multiplyOp           = XQX_E_moduleImport + 1;
    /**
     * XQX_E_name (468) is a different value from XQX_E_elementName (422) and XQX_E_optionName
     * (482).
     */
    public static final int XQX_E_name                  = XQX_E_multiplyOp + 1;
    public static final int XQX_E_namespaceDecl         = XQX_E_name + 1;
    public static final int XQX_E_namespaceDeclaration  = XQX_E_namespaceDecl + 1;
    public static final int XQX_E_nameTest             = XQX_E_namespaceDeclaration + 1;
    public static final int XQX_E_neOp                 = XQX_E_nameTest + 1;
    public static final int XQX_E_nillable             = XQX_E_neOp + 1;
    public static final int XQX_E_nodeAfterOp          = XQX_E_nillable + 1;
    public static final int XQX_E_nodeBeforeOp         = XQX_E_nodeAfterOp + 1;
    public static final int XQX_E_notEqualOp           = XQX_E_nodeBeforeOp + 1;
    public static final int XQX_E_occurrenceIndicator   = XQX_E_notEqualOp + 1;   
    public static final int XQX_E_operand              = XQX_E_occurrenceIndicator + 1;
    public static final int XQX_E_optional             = XQX_E_operand + 1;
    public static final int XQX_E_optionContents       = XQX_E_optional +1;
    public static final int XQX_E_optionDecl           = XQX_E_optionContents + 1;
    public static final int XQX_E_optionName           = XQX_E_optionDecl + 1;
    public static final int XQX_E_orderByClause        = XQX_E_optionName + 1;
    public static final int XQX_E_orderByExpr          = XQX_E_orderByClause + 1;
    public static final int XQX_E_orderBySpec          = XQX_E_orderByExpr + 1;
    public static final int XQX_E_orderedExpr          = XQX_E_orderBySpec + 1;
    public static final int XQX_E_orderingKind         = XQX_E_orderedExpr + 1;
    public static final int XQX_E_orderingModeDecl      = XQX_E_orderingKind + 1;
    public static final int XQX_E_orderModifier        = XQX_E_orderingModeDecl + 1;    
    public static final int XQX_E_orOp                 = XQX_E_orderModifier + 1;
    public static final int XQX_E_param                = XQX_E_orOp + 1;
    /**
     * XQX_E_paramList is 493 and is the highest value in this class. A constant appended after it
     * and chained from it would get 494.
     */
    public static final int XQX_E_paramList            = XQX_E_param + 1;
}
