package oracle.xml.xquery.compiler.parser;

import javax.xml.namespace.QName;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.LanguageProfile;
import org.antlr.runtime.BitSet;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.TreeNodeStream;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.compiler.BoundarySpacePolicy;
import oracle.xml.xquery.compiler.Ordering;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.EmptyOrder;
import org.antlr.runtime.MismatchedSetException;
import oracle.xml.xquery.runtime.numeric.DecimalFormatProperties;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import java.util.ArrayList;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;
import java.util.Iterator;
import java.util.List;
import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.xqjimpl.OXQCFunctionMetaData;
import oracle.xml.xquery.xqjimpl.OXQCOptions;
import oracle.xml.xquery.xqjimpl.OXQCXQueryItemType;
import oracle.xml.xquery.compiler.ApplyExpression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ParameterVariable;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.Token;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import oracle.xml.xquery.compiler.PartitionVariable;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.compiler.QuantifiedExpression;
import oracle.xml.xquery.compiler.SwitchExpression;
import oracle.xml.xquery.compiler.TypeswitchExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.TreatExpression;
import oracle.xml.xquery.compiler.normalizer.NormalizeAnnotation;
import oracle.xml.xquery.compiler.normalizer.RewriteOperation;
import oracle.xml.xquery.compiler.CastExpression;
import oracle.xml.xquery.compiler.CastableExpression;
import oracle.xml.xquery.compiler.DynamicFirstOrderExpression;
import oracle.xml.xquery.compiler.InstanceOfExpression;
import java.util.HashSet;
import java.util.Set;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.Pragma;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.FilterExpression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.IntegerToken;
import java.util.Collection;
import java.util.Collections;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryTypeWarning;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.compiler.MapConstructor;
import oracle.xml.xquery.compiler.ArrayConstructor;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.runtime.typing.StringCast;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypePINode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypeFunctionNode;
import oracle.xml.xquery.types.XQueryTypeMapNode;
import java.math.BigDecimal;
import oracle.xml.xquery.compiler.RevalidationMode;
import oracle.xml.xquery.runtime.typing.DecimalCast;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.runtime.typing.IntegerCast;
import oracle.xml.xquery.types.XQueryTypeVariableTupleNode;
import oracle.xml.xquery.compiler.BlockExpression;
import oracle.xml.xquery.compiler.BlockVariable;
import oracle.xml.xquery.compiler.DeleteExpression;
import oracle.xml.xquery.compiler.InsertExpression;
import oracle.xml.xquery.compiler.RenameExpression;
import oracle.xml.xquery.compiler.ReplaceExpression;
import oracle.xml.xquery.compiler.TransformExpression;
import oracle.xml.xquery.compiler.CatchClauseVariable;
import oracle.xml.xquery.compiler.EvalExpression;
import oracle.xml.xquery.compiler.ExitExpression;
import oracle.xml.xquery.compiler.SetExpression;
import oracle.xml.xquery.compiler.TryCatchExpression;
import oracle.xml.xquery.compiler.WhileExpression;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.tools.Tools;
import oracle.xml.xquery.update.compiler.CClose;
import oracle.xml.xquery.update.compiler.CGet;
import oracle.xml.xquery.update.compiler.CNext;
import oracle.xml.xquery.update.compiler.COpen;
import oracle.xml.xquery.update.compiler.Cursor;
import oracle.xml.xquery.update.compiler.ExceptionHandler;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.update.compiler.TryPop;
import oracle.xml.xquery.update.compiler.TryPush;
import oracle.xml.xquery.update.compiler.UnsetLabel;
import oracle.xml.xquery.update.compiler.Return;

// Token and syntax-tree node-kind constants used by the XQuery parser.
@SuppressWarnings({"unused", "cast"})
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
  /**
   * This constant shares its name with the imported javax.xml.namespace.QName. Java keeps type
   * names and variable names apart, so "QName name" in annotations still declares a javax QName.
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
   
  /**
   * These are the token types of the tree nodes this walker matches. In ANTLR the token-name array
   * is indexed by these values, so renumbering one means changing its name entry too.
   */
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
   * The numbering is not contiguous: 606 is skipped here, and 730 is skipped further down.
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
   * 730 is unused, so LOOKUP directly follows PARENTHESIZED_TYPE at 729.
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
  public static final int QUESTION = 777;

  @Override
  public String[] getTokenNames()
  {
    return tokenNames;
  }

  @Override
  public String getGrammarFileName()
  {
    return "/net/buildhost.example/export/build_base/linux/views/build_view/xdk/src/java/xquery/src/oracle/xml/xquery/compiler/parser/XQueryCompiler.g";
  }

  public XQueryCompiler(TreeNodeStream input) {
      // Each walker built this way gets its own fresh shared recognizer state.
      this(input, new RecognizerSharedState());
  }

  public XQueryCompiler(TreeNodeStream input, RecognizerSharedState state)
  {
    super(input, state);
  }

  // only an error-free parse result with a tree can be compiled
  public XQueryCompiler(XQueryParserBase.Result result)
  {
    // Java requires the super call first, so the check can only follow it. Any nonzero error count
    // or a null tree is rejected with IllegalArgumentException before compiling starts.
    super(result);

    if (result.getErrorCount() > 0 || result.getAST() == null) {
      throw new IllegalArgumentException("The compiler cannot operate on this parse tree because it contains errors. ");
    }
  }
  

  
 /**
  * Follow sets, one per rule reference, that recover() uses to resynchronise after an error. The
  * sets used before a rule call are empty. The sets used before the end-of-input match hold only
  * token type 1.
  */
 public static final BitSet FOLLOW_module_in_compileModuleEntryPoint96 = new BitSet(new long[]{0x0000000000000000L});
  public static final BitSet FOLLOW_EOF_in_compileModuleEntryPoint98 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_xpath_in_compileXPathEntryPoint116 = new BitSet(new long[]{0x0000000000000000L});
  public static final BitSet FOLLOW_EOF_in_compileXPathEntryPoint118 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_xqseMainModule_in_compileXQSEModuleEntryPoint136 = new BitSet(new long[]{0x0000000000000000L});
  public static final BitSet FOLLOW_EOF_in_compileXQSEModuleEntryPoint138 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_prologModule_in_compilePrologEntryPoint156 = new BitSet(new long[]{0x0000000000000000L});
  public static final BitSet FOLLOW_EOF_in_compilePrologEntryPoint158 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_expr_in_compileSubExpressionEntryPoint176 = new BitSet(new long[]{0x0000000000000000L});
  public static final BitSet FOLLOW_EOF_in_compileSubExpressionEntryPoint178 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_expr_in_xpath213 = new BitSet(new long[]{0x0000000000000002L});

  // grammar entry points: each matches its rule followed by end of input (-1)
  public final void compileModuleEntryPoint() throws RecognitionException {
      try {
          pushFollow(FOLLOW_module_in_compileModuleEntryPoint96);
          module();
          // This pops the follow set pushed before the rule call. Every pushFollow needs exactly
          // one matching pop once the rule returns, or later recovery works against stale sets.
          state._fsp--;
          match(input, EOF, FOLLOW_EOF_in_compileModuleEntryPoint98);
      }
          catch (RecognitionException re) {
              // Recognition errors are reported and recovered from here, not thrown, so callers
              // see them through the reporting path rather than as an exception.
              reportError(re);
              recover(input,re);
          }
  }

  public final void compileXPathEntryPoint() throws RecognitionException {
      try {
          pushFollow(FOLLOW_xpath_in_compileXPathEntryPoint116);
          xpath();
          state._fsp--;
          match(input, EOF, FOLLOW_EOF_in_compileXPathEntryPoint118);
      }
          catch (RecognitionException re) {
              reportError(re);
              recover(input,re);
          }
  }

  public final void compileXQSEModuleEntryPoint() throws RecognitionException {
      try {
          pushFollow(FOLLOW_xqseMainModule_in_compileXQSEModuleEntryPoint136);
          xqseMainModule();
          state._fsp--;
          match(input, EOF, FOLLOW_EOF_in_compileXQSEModuleEntryPoint138);
      }
          catch (RecognitionException re) {
              reportError(re);
              recover(input,re);
          }
  }

  public final void compilePrologEntryPoint() throws RecognitionException {
      try {
          pushFollow(FOLLOW_prologModule_in_compilePrologEntryPoint156);
          prologModule();
          state._fsp--;
          match(input, EOF, FOLLOW_EOF_in_compilePrologEntryPoint158);
      }
          catch (RecognitionException re) {
              reportError(re);
              recover(input,re);
          }
  }

  public final void compileSubExpressionEntryPoint() throws RecognitionException {
      try {
          pushFollow(FOLLOW_expr_in_compileSubExpressionEntryPoint176);
          expr();
          state._fsp--;
          match(input, EOF, FOLLOW_EOF_in_compileSubExpressionEntryPoint178);
      }
          catch (RecognitionException re) {
              reportError(re);
              recover(input,re);
          }
  }
  
  public final void xpath() throws RecognitionException {
      // This stays null unless expr() returns normally.
      Expression _expr0 = null;


      try {
          {
          // Pending prolog items are applied before the expression is compiled, so they are
          // already in effect while expr() runs. Moving this after the call would compile the
          // expression without them.
          applyPendingPrologItems();
          pushFollow(FOLLOW_expr_in_xpath213);
          _expr0=expr();
          state._fsp--;

          // If expr() raises a recognition error, this assignment is skipped and
          // m_result.m_expression keeps its previous value.
          m_result.m_expression = _expr0;
          }

      }
          catch (RecognitionException re) {
              reportError(re);
              recover(input,re);
          }
  }
  
  
  public XQueryCompilerBase[] getDelegates() {
    // There are no delegate grammars. A new empty array is returned on every call.
    return new XQueryCompilerBase[] {};
  }

  public Result compileProlog() throws XQueryException
  {
    // m_xqseMode is an instance field that outlives a single call, so each compile method sets it
    // explicitly before walking the tree.
    m_xqseMode = false;

    try {
      // Any exception other than a recognition error goes to handleUnexpectedException. If that
      // returns, finishCompilation still runs.
      compilePrologEntryPoint();
    }
    catch (Exception e) {
      handleUnexpectedException(e);
    }

    finishCompilation();
    return m_result;
  }

  public Result compileQuery() throws XQueryException
  {
    m_xqseMode = false;

    try {
      // The language profile picks the entry point. XPATH walks a bare expression with no module
      // or prolog. Every other profile walks a full module.
      if (m_origCtx.getLanguageProfile() == LanguageProfile.XPATH) {
       compileXPathEntryPoint();
      }
      else if (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION) {
        // The XQSX namespace is added to the original context before the module is walked, so it
        // is known while the scripting-extension module compiles. Other profiles do not get it.
        m_origCtx.addNamespace(Namespace.XQSX);
        compileModuleEntryPoint();
      }
      else {
        compileModuleEntryPoint();
      }
    }
    catch (Exception e) {
      handleUnexpectedException(e);
    }

    finishCompilation();
    return m_result;
  }

  public Result compileXQSE() throws XQueryException
  {
    // This is the only compile method that sets m_xqseMode to true.
    m_xqseMode = true;

    try {
      compileXQSEModuleEntryPoint();
    }
    catch (Exception e) {
      handleUnexpectedException(e);
    }

    finishCompilation();
    return m_result;
  }

  /**
   * Compiles a lone expression rather than a module. mainModule decides whether it is treated as
   * library-module code. withContextItem wraps the compilation in its own context that holds an
   * undefined context item.
   */
  public Result compileSubExpressionEntryPoint(boolean mainModule, boolean withContextItem) throws XQueryException
  {
    m_xqseMode = false;
    // This field is set on every call, so the value from a previous compilation never carries
    // over.
    m_inLibraryModule = !mainModule;

    if (withContextItem) {
      // The new context is pushed before the context item is created, so the item lives in the
      // pushed context and not in the caller's.
      pushContext();
      createUndefinedContextItem();
    }

    try {
      // This calls the no-argument overload, the grammar entry point, not this method recursively.
      compileSubExpressionEntryPoint();
    }
    catch (Exception e) {
      handleUnexpectedException(e);
    }

    finishCompilation();

    if (withContextItem) {
      // The pop comes after finishCompilation, so the context item is still in scope while
      // compilation finishes. Push and pop are keyed on the same flag and must stay paired.
      popContext();
    }

    return m_result;
  }

    /**
     * Walks the XQueryAST tree and applies prolog settings and declarations to m_origCtx and m_result.
     * Each method matches one rule of the tree grammar quoted above it. Each method catches its own
     * RecognitionException, reports it and recovers, so the caller's walk carries on. Semantic
     * problems go through reportRecoverableError, which keeps the walk going.
     */


    /**
     * Return scope of ncName. result holds the name text, and the inherited start node is cast to
     * XQueryAST to place error locations at the name.
     */
    public static class ncName_return
            extends TreeRuleReturnScope {
        public String result;
    }

    /**
     * Return scope of uriLiteral. result holds the URI text, and the start node locates errors
     * about that URI.
     */
    public static class uriLiteral_return
            extends TreeRuleReturnScope {
        public String result;
    }

    // module : #(MODULE versionDecl? (mainModule | libraryModule))
    public final void module()
            throws RecognitionException {

        XQueryAST MODULE1 = null;

        try {
            {
                MODULE1 = (XQueryAST) match(input, MODULE, FOLLOW_MODULE_in_module241);
                // DOWN descends into the children of a node, UP returns from them
                match(input, Token.DOWN, null);
                // The optional versionDecl is chosen on the same token type that versionDecl
                // itself matches first, so the two tests must change together.
                int alt1 = 2;
                int LA1_0 = input.LA(1);
                if ((LA1_0 == VERSION_DECL)) {
                    alt1 = 1;
                }
                switch (alt1) {
                case 1:
                     {
                    pushFollow(FOLLOW_versionDecl_in_module254);
                    versionDecl();

                    // Pops the follow set pushed above. Every pushFollow in this class is paired
                    // with such a pop, or the follow stack falls out of step with the rule nesting
                    // that error recovery reads.
                    state._fsp--;
                }
                break;
                }

                // After the optional version declaration the child must be either the token
                // mainModule matches or the one libraryModule matches. Anything else raises
                // NoViableAltException, which the catch below reports before recovering.
                int alt2 = 2;
                int LA2_0 = input.LA(1);
                if ((LA2_0 == MAIN_MODULE)) {
                    alt2 = 1;
                } else if ((LA2_0 == LIBRARY_MODULE)) {
                    alt2 = 2;
                } else {
                    NoViableAltException nvae =
                            new NoViableAltException("", 2, 0, input);

                    throw nvae;
                }

                switch (alt2) {
                case 1:
                     {
                    pushFollow(FOLLOW_mainModule_in_module258);
                    mainModule();

                    state._fsp--;
                }
                break;
                case 2:
                     {
                    pushFollow(FOLLOW_libraryModule_in_module262);
                    libraryModule();

                    state._fsp--;
                }
                break;
                }

                match(input, Token.UP, null);
            }

        }
        catch (RecognitionException re) {
            // The error is reported and the input resynchronized, and the method then returns
            // normally, so the caller cannot tell from the return that this rule failed.
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // versionDecl : #(VERSION_DECL ((VERSION stringLiteral)? (ENCODING stringLiteral)?)?)
    public final void versionDecl()
            throws RecognitionException {

        XQueryAST VERSION_DECL2 = null;
        XQueryAST VERSION3 = null;
        XQueryAST ENCODING4 = null;

        try {
            {
                VERSION_DECL2 = (XQueryAST) match(input, VERSION_DECL, FOLLOW_VERSION_DECL_in_versionDecl289);
                // A VERSION_DECL node may have no children. Version and encoding are each optional
                // but must come in that order, and the string literals are walked without keeping
                // their values.
                if (input.LA(1) == Token.DOWN) {
                    {
                        match(input, Token.DOWN, null);
                        int alt3 = 2;
                        int LA3_0 = input.LA(1);
                        if ((LA3_0 == VERSION)) {
                            alt3 = 1;
                        }
                        switch (alt3) {
                        case 1:
                             {
                            VERSION3 = (XQueryAST) match(input, VERSION, FOLLOW_VERSION_in_versionDecl303);
                            pushFollow(FOLLOW_stringLiteral_in_versionDecl307);
                            stringLiteral();

                            state._fsp--;
                        }
                        break;
                        }

                        int alt4 = 2;
                        int LA4_0 = input.LA(1);
                        if ((LA4_0 == ENCODING)) {
                            alt4 = 1;
                        }
                        switch (alt4) {
                        case 1:
                             {
                            ENCODING4 = (XQueryAST) match(input, ENCODING, FOLLOW_ENCODING_in_versionDecl312);
                            pushFollow(FOLLOW_stringLiteral_in_versionDecl316);
                            stringLiteral();

                            state._fsp--;
                        }
                        break;
                        }

                        match(input, Token.UP, null);
                    }
                }
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // mainModule : #(MAIN_MODULE (prolog queryBody)?)
    public final void mainModule()
            throws RecognitionException {

        XQueryAST MAIN_MODULE5 = null;
        Expression queryBody6 = null;


        try {
            {
                MAIN_MODULE5 = (XQueryAST) match(input, MAIN_MODULE, FOLLOW_MAIN_MODULE_in_mainModule361);
                // A MAIN_MODULE node without children skips both prolog and query body, so
                // queryBody6 keeps its initial null.
                if (input.LA(1) == Token.DOWN) {
                    match(input, Token.DOWN, null);
                    pushFollow(FOLLOW_prolog_in_mainModule374);
                    prolog();

                    state._fsp--;
                    pushFollow(FOLLOW_queryBody_in_mainModule378);
                    queryBody6 = queryBody();

                    state._fsp--;

                    match(input, Token.UP, null);
                }
            }

            // in unordered mode the query body is marked as ignoring order
            if (m_origCtx.getOrdering() == Ordering.UNORDERED)
                queryBody6.putAnnotation("ignoresOrder", Boolean.TRUE);

            // The query body is published only after the whole MAIN_MODULE subtree has been walked
            // and the ordering annotation applied.
            m_result.m_expression = queryBody6;
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // libraryModule : #(LIBRARY_MODULE moduleDecl prolog)
    public final void libraryModule()
            throws RecognitionException {

        XQueryAST LIBRARY_MODULE7 = null;

        try {
            {
                LIBRARY_MODULE7 = (XQueryAST) match(input, LIBRARY_MODULE, FOLLOW_LIBRARY_MODULE_in_libraryModule414);
                // Set before moduleDecl and prolog are walked, so code reached from them already
                // sees the library-module flag. This method never clears it.
                m_inLibraryModule = true;
                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_moduleDecl_in_libraryModule440);
                moduleDecl();

                state._fsp--;
                pushFollow(FOLLOW_prolog_in_libraryModule442);
                prolog();

                state._fsp--;

                match(input, Token.UP, null);
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // moduleDecl : #(MODULE_DECL ncName uriLiteral)
    public final void moduleDecl()
            throws RecognitionException {

        XQueryAST MODULE_DECL8 = null;
        ncName_return ncName9 = null;

        uriLiteral_return uriLiteral10 = null;


        try {
            {
                MODULE_DECL8 = (XQueryAST) match(input, MODULE_DECL, FOLLOW_MODULE_DECL_in_moduleDecl476);
                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_ncName_in_moduleDecl480);
                ncName9 = ncName();

                state._fsp--;
                pushFollow(FOLLOW_uriLiteral_in_moduleDecl484);
                uriLiteral10 = uriLiteral();

                state._fsp--;

                match(input, Token.UP, null);
            }
            // an empty target namespace is an error
            {
                // Runs only after the MODULE_DECL node has been fully consumed. A null result from
                // uriLiteral leaves the prefix undeclared and the module namespace unset, and
                // reports nothing.
                String uri = null;
                if (uriLiteral10 != null) uri = uriLiteral10.result;
                if (uri != null) {
                    if (uri.isEmpty()) {
                        reportRecoverableError((uriLiteral10 != null ? (XQueryAST) uriLiteral10.start : null),
                                XQueryStaticException.MOD_EMPTY_TARGET_NS.create(
                                        createLocation((uriLiteral10 != null ? (XQueryAST) uriLiteral10.start : null)),
                                        new Object[0]));
                    } else {
                        // The prefix is bound through the same path as an ordinary namespace
                        // declaration, and both source nodes are passed so errors can point at the
                        // name or the URI.
                        addNamespaceDeclaration((ncName9 != null ? ncName9.result : null), (ncName9 != null ? (XQueryAST) ncName9.start : null), uri, (uriLiteral10 != null ? (XQueryAST) uriLiteral10.start : null));
                        // Recorded only for a non-empty URI. An empty target namespace leaves
                        // m_moduleNamespaceURI untouched.
                        m_result.m_moduleNamespaceURI = uri;
                    }
                }
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // prolog : #(PROLOG ((setter | xquery_import)* (contextItemDecl | annotatedDecl
    //     | xqse_functionDecl | xqse_procedureDecl | optionDecl)*)?)?
    public final void prolog()
            throws RecognitionException {

        XQueryAST PROLOG11 = null;

        try {
            {
                {
                    // The PROLOG node itself is optional. When it is absent, the pending items are
                    // still applied after this switch.
                    int alt5 = 2;
                    int LA5_0 = input.LA(1);
                    if ((LA5_0 == PROLOG)) {
                        alt5 = 1;
                    }
                    switch (alt5) {
                    case 1:
                         {
                        PROLOG11 = (XQueryAST) match(input, PROLOG, FOLLOW_PROLOG_in_prolog515);
                        // A PROLOG node with no children is matched without entering either loop.
                        if (input.LA(1) == Token.DOWN) {
                            match(input, Token.DOWN, null);
                          loop6:
                            do {
                                int alt6 = 3;
                                int LA6_0 = input.LA(1);
                                // setter tokens, then import tokens
                                if (((LA6_0 == BASE_URI_DECL) || (LA6_0 == CONSTRUCTION_DECL) || (LA6_0 == COPYNS_DECL) || ((LA6_0 >= DEFAULT_COLLATION_DECL) && (LA6_0 <= DEFAULT_ORDERING_DECL)) || (LA6_0 == NAMESPACE_DECL) || (LA6_0 == REVALIDATION_DECL) || (LA6_0 == XMLSPACE_DECL) || (LA6_0 == DECIMAL_FORMAT_DECL))) {
                                    // These token types must be exactly the cases of setter's
                                    // dispatch. A type listed here but missing there makes setter
                                    // throw NoViableAltException, and a type missing here ends the
                                    // loop early.
                                    alt6 = 1;
                                } else if (((LA6_0 == MODULE_IMPORT) || (LA6_0 == SCHEMA_IMPORT))) {
                                    // These two token types must match the cases in xquery_import.
                                    alt6 = 2;
                                }

                                switch (alt6) {
                                case 1:
                                     {
                                    pushFollow(FOLLOW_setter_in_prolog530);
                                    setter();

                                    state._fsp--;
                                }
                                break;
                                case 2:
                                     {
                                    pushFollow(FOLLOW_xquery_import_in_prolog534);
                                    xquery_import();

                                    state._fsp--;
                                }
                                break;

                                // Any other token ends the setter and import phase. Setters and
                                // imports may interleave freely, but only until the first
                                // declaration.
                                default:
                                    break loop6;
                                }
                            }
                            while (true);

                            // the stored setter and import items are applied before the declarations
                            applyPendingPrologItems();
                          // Declarations follow the setters and imports. A setter or import met
                          // here is not in the switch below, so it ends the loop, and the UP match
                          // then fails and is reported.
                          loop7:
                            do {
                                // Six means no alternative, which ends the loop. Both 303 and 369
                                // lead to annotatedDecl.
                                int alt7 = 6;
                                switch (input.LA(1)) {
                                case FUNCTION_DECL:
                                case VAR_DECL: {
                                    alt7 = 2;
                                }
                                break;

                                case OPTION_DECL: {
                                    alt7 = 5;
                                }
                                break;

                                case PROCEDURE_DECL: {
                                    alt7 = 4;
                                }
                                break;

                                case XQSE_FUNCTION_DECL: {
                                    alt7 = 3;
                                }
                                break;

                                case CONTEXT_ITEM_DECL: {
                                    alt7 = 1;
                                }
                                break;

                                }

                                switch (alt7) {
                                case 1:
                                     {
                                    pushFollow(FOLLOW_contextItemDecl_in_prolog582);
                                    contextItemDecl();

                                    state._fsp--;
                                }
                                break;
                                case 2:
                                     {
                                    pushFollow(FOLLOW_annotatedDecl_in_prolog602);
                                    annotatedDecl();

                                    state._fsp--;
                                }
                                break;
                                case 3:
                                     {
                                    pushFollow(FOLLOW_xqse_functionDecl_in_prolog622);
                                    xqse_functionDecl();

                                    state._fsp--;
                                }
                                break;
                                case 4:
                                     {
                                    pushFollow(FOLLOW_xqse_procedureDecl_in_prolog642);
                                    xqse_procedureDecl();

                                    state._fsp--;
                                }
                                break;
                                case 5:
                                     {
                                    pushFollow(FOLLOW_optionDecl_in_prolog662);
                                    optionDecl();

                                    state._fsp--;
                                }
                                break;

                                default:
                                    break loop7;
                                }
                            }
                            while (true);

                            // Requires every child of PROLOG to have been consumed by the two
                            // loops, so a misplaced child surfaces as a recognition error here.
                            match(input, Token.UP, null);
                        }
                    }
                    break;
                    }
                    // If a PROLOG node is not present in the tree, or has no children, still
                    // copy the stored declarations (items already applied are skipped)
                    applyPendingPrologItems();
                }
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // setter : ( baseURIDecl | constructionDecl | defaultCollationDecl | defaultNamespaceDecl
    // | orderingModeDecl | namespaceDecl | boundarySpaceDecl | emptyOrderDecl
    // | copyNamespacesDecl | decimalFormatDecl | revalidationDecl ) ;
    public final void setter()
            throws RecognitionException {
        try {
            {
                // Each case value must stay in sync with the setter test in prolog. An unknown
                // token falls to the default and throws NoViableAltException, which the catch
                // below reports.
                int alt8 = 11;
                switch (input.LA(1)) {
                case BASE_URI_DECL: {
                    alt8 = 1;
                }
                break;

                case CONSTRUCTION_DECL: {
                    alt8 = 2;
                }
                break;

                case COPYNS_DECL: {
                    alt8 = 9;
                }
                break;

                case DEFAULT_COLLATION_DECL: {
                    alt8 = 3;
                }
                break;

                case DEFAULT_EMPTY_ORDERING: {
                    alt8 = 8;
                }
                break;

                case DEFAULT_NAMESPACE_DECL: {
                    alt8 = 4;
                }
                break;

                case DEFAULT_ORDERING_DECL: {
                    alt8 = 5;
                }
                break;

                case NAMESPACE_DECL: {
                    alt8 = 6;
                }
                break;

                case REVALIDATION_DECL: {
                    alt8 = 11;
                }
                break;

                case XMLSPACE_DECL: {
                    alt8 = 7;
                }
                break;

                case DECIMAL_FORMAT_DECL: {
                    alt8 = 10;
                }
                break;

                default:
                    NoViableAltException nvae =
                            new NoViableAltException("", 8, 0, input);

                    throw nvae;
                }

                switch (alt8) {
                case 1:
                     {
                    pushFollow(FOLLOW_baseURIDecl_in_setter718);
                    baseURIDecl();

                    state._fsp--;
                }
                break;
                case 2:
                     {
                    pushFollow(FOLLOW_constructionDecl_in_setter728);
                    constructionDecl();

                    state._fsp--;
                }
                break;
                case 3:
                     {
                    pushFollow(FOLLOW_defaultCollationDecl_in_setter738);
                    defaultCollationDecl();

                    state._fsp--;
                }
                break;
                case 4:
                     {
                    pushFollow(FOLLOW_defaultNamespaceDecl_in_setter748);
                    defaultNamespaceDecl();
                    state._fsp--;
                }
                break;
                case 5:
                     {
                    pushFollow(FOLLOW_orderingModeDecl_in_setter758);
                    orderingModeDecl();

                    state._fsp--;
                }
                break;
                case 6:
                     {
                    pushFollow(FOLLOW_namespaceDecl_in_setter768);
                    namespaceDecl();

                    state._fsp--;
                }
                break;
                case 7:
                     {
                    pushFollow(FOLLOW_boundarySpaceDecl_in_setter778);
                    boundarySpaceDecl();

                    state._fsp--;
                }
                break;
                case 8:
                     {
                    pushFollow(FOLLOW_emptyOrderDecl_in_setter788);
                    emptyOrderDecl();

                    state._fsp--;
                }
                break;
                case 9:
                     {
                    pushFollow(FOLLOW_copyNamespacesDecl_in_setter798);
                    copyNamespacesDecl();

                    state._fsp--;
                }
                break;
                case 10:
                     {
                    pushFollow(FOLLOW_decimalFormatDecl_in_setter808);
                    decimalFormatDecl();

                    state._fsp--;
                }
                break;
                case 11:
                     {
                    pushFollow(FOLLOW_revalidationDecl_in_setter818);
                    revalidationDecl();

                    state._fsp--;
                }
                break;
                }
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        } finally {
        }

        return;
    }

    // xquery_import : ( moduleImport | schemaImport ) ;
    public final void xquery_import() throws RecognitionException {
        try {
            {
                // The two cases must match the import test in prolog.
                int alt9 = 2;
                switch (input.LA(1)) {
                case MODULE_IMPORT: {
                    alt9 = 1;
                }
                break;

                case SCHEMA_IMPORT: {
                    alt9 = 2;
                }
                break;

                default:
                    NoViableAltException nvae =
                            new NoViableAltException("", 9, 0, input);

                    throw nvae;
                }

                switch (alt9) {
                case 1:
                     {
                    pushFollow(FOLLOW_moduleImport_in_xquery_import833);
                    moduleImport();

                    state._fsp--;
                }
                break;
                case 2:
                     {
                    pushFollow(FOLLOW_schemaImport_in_xquery_import837);
                    schemaImport();

                    state._fsp--;
                }
                break;
                }
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        } finally {
        }

        return;
    }

    // namespaceDecl : #(NAMESPACE_DECL ncName uriLiteral)
    public final void namespaceDecl()
            throws RecognitionException {

        XQueryAST NAMESPACE_DECL12 = null;
        ncName_return ncName13 = null;

        uriLiteral_return uriLiteral14 = null;


        try {
            {
                NAMESPACE_DECL12 = (XQueryAST) match(input, NAMESPACE_DECL, FOLLOW_NAMESPACE_DECL_in_namespaceDecl862);
                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_ncName_in_namespaceDecl866);
                ncName13 = ncName();

                state._fsp--;
                pushFollow(FOLLOW_uriLiteral_in_namespaceDecl870);
                uriLiteral14 = uriLiteral();

                state._fsp--;

                match(input, Token.UP, null);
            }
            {
                // Unlike moduleDecl, this method does not test the URI for emptiness here. Any
                // non-null URI, including an empty one, is passed on to addNamespaceDeclaration as
                // is.
                String uri = null;
                if (uriLiteral14 != null) uri = uriLiteral14.result;
                if (uri != null) {
                    addNamespaceDeclaration((ncName13 != null ? ncName13.result : null), (ncName13 != null ? (XQueryAST) ncName13.start : null), uri, (uriLiteral14 != null ? (XQueryAST) uriLiteral14.start : null));
                }
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // boundarySpaceDecl : #(XMLSPACE_DECL preserveOrStrip)
    public final void boundarySpaceDecl()
            throws RecognitionException {

        XQueryAST XMLSPACE_DECL15 = null;
        int preserveOrStrip16 = 0;

        try {
            {
                XMLSPACE_DECL15 = (XQueryAST) match(input, XMLSPACE_DECL, FOLLOW_XMLSPACE_DECL_in_boundarySpaceDecl901);
                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_preserveOrStrip_in_boundarySpaceDecl905);
                preserveOrStrip16 = preserveOrStrip();

                state._fsp--;

                match(input, Token.UP, null);
            }
            // only one boundary-space declaration is allowed
            if (m_setBoundarySpace) {
                reportRecoverableError(
                        XMLSPACE_DECL15,
                        addSourceLocationTo(XQueryStaticException.MULT_BOUNDARY_SPACE_DECL.create(), XMLSPACE_DECL15));
            }
            // Every value other than 172 yields PRESERVE.
            m_setBoundarySpace = true;
            // the STRIP token selects stripping
            m_origCtx.setBoundarySpacePolicy(preserveOrStrip16 == STRIP ? BoundarySpacePolicy.STRIP : BoundarySpacePolicy.PRESERVE);
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // defaultNamespaceDecl : #(DEFAULT_NAMESPACE_DECL ('element' | 'function') uriLiteral)
    public final void defaultNamespaceDecl()
            throws RecognitionException {

        XQueryAST DEFAULT_NAMESPACE_DECL17 = null;
        XQueryAST ELEMENT19 = null;
        uriLiteral_return uriLiteral20 = null;

        try {
            {
                DEFAULT_NAMESPACE_DECL17 = (XQueryAST) match(input, DEFAULT_NAMESPACE_DECL, FOLLOW_DEFAULT_NAMESPACE_DECL_in_defaultNamespaceDecl941);
                {
                    {
                        match(input, Token.DOWN, null);
                        int alt10 = 2;
                        int LA10_0 = input.LA(1);
                        if ((LA10_0 == ELEMENT)) {
                            alt10 = 1;
                        } else if ((LA10_0 == FUNCTION)) {
                            alt10 = 2;
                        } else {
                            NoViableAltException nvae =
                                    new NoViableAltException("", 10, 0, input);

                            throw nvae;
                        }
                        switch (alt10) {
                        case 1:
                             {
                            // ELEMENT19 stays non-null only on this branch. The check further down
                            // uses it to tell an element declaration from a function one, whose
                            // matched node is not kept.
                            ELEMENT19 = (XQueryAST) match(input, ELEMENT, FOLLOW_ELEMENT_in_defaultNamespaceDecl946);
                        }
                        break;
                        case 2:
                             {
                            match(input, FUNCTION, FOLLOW_FUNCTION_in_defaultNamespaceDecl950);
                        }
                        break;
                        }

                        pushFollow(FOLLOW_uriLiteral_in_defaultNamespaceDecl955);
                        uriLiteral20 = uriLiteral();

                        state._fsp--;

                        match(input, Token.UP, null);
                    }
                    {
                        String uri = null;
                        if (uriLiteral20 != null) uri = uriLiteral20.result;
                        if (uri != null) {
                            // The URI is checked before the duplicate test, so a bad URI in a
                            // repeated declaration is caught here first.
                            checkNamespaceDeclarationUri(uri, (uriLiteral20 != null ? (XQueryAST) uriLiteral20.start : null));
                            try {
                                if (ELEMENT19 != null) {
                                    // the default element namespace may be declared only once
                                    if (m_setDefaultElementNamespace) {
                                        // Thrown before the namespace context is touched, so the
                                        // first default element namespace stays in effect. This is
                                        // the opposite of boundary-space, where the last
                                        // declaration wins.
                                        throw XQueryStaticException.MULT_DEF_NS_DECL.create();
                                    }
                                    // A null prefix binds the default element namespace.
                                    m_origCtx.getNamespaceContext().addNamespace(null, uri);
                                    m_setDefaultElementNamespace = true;
                                } else {
                                    // the default function namespace may be declared only once
                                    if (m_setDefaultFunctionNamespace) {
                                        // Thrown before the function namespace is changed, so the
                                        // first declaration stays in effect.
                                        throw XQueryStaticException.MULT_DEF_NS_DECL.create();
                                    }
                                    m_origCtx.setDefaultFunctionNamespace(uri);
                                    m_setDefaultFunctionNamespace = true;
                                }
                            }
                            catch (XQueryException xqe) {
                                // Duplicate declarations and other XQueryExceptions from the
                                // namespace updates are reported at the URI literal and treated as
                                // recoverable, so the prolog walk continues.
                                reportRecoverableError((uriLiteral20 != null ? (XQueryAST) uriLiteral20.start : null),
                                        addSourceLocationTo(xqe, (uriLiteral20 != null ? (XQueryAST) uriLiteral20.start : null)));
                            }
                        }
                    }
                }
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    /**
     * Follow sets handed to match and pushFollow, one per call site named in the constant. Error
     * recovery consults them to decide where to resynchronize, so each must stay paired with its
     * call site.
     */
    public static final BitSet FOLLOW_MODULE_in_module241 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_versionDecl_in_module254 = new BitSet(new long[]{0L, 0L, 0L, 0L, 432345564227567616L});
    public static final BitSet FOLLOW_mainModule_in_module258 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_libraryModule_in_module262 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_VERSION_DECL_in_versionDecl289 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_VERSION_in_versionDecl303 = new BitSet(new long[]{0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_stringLiteral_in_versionDecl307 = new BitSet(new long[]{2305843009213693960L});
    public static final BitSet FOLLOW_ENCODING_in_versionDecl312 = new BitSet(new long[]{0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_stringLiteral_in_versionDecl316 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_MAIN_MODULE_in_mainModule361 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_prolog_in_mainModule374 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 2097152L});
    public static final BitSet FOLLOW_queryBody_in_mainModule378 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_LIBRARY_MODULE_in_libraryModule414 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_moduleDecl_in_libraryModule440 = new BitSet(new long[]{8L, 0L, 0L, 0L, 0L, 262144L});
    public static final BitSet FOLLOW_prolog_in_libraryModule442 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_MODULE_DECL_in_moduleDecl476 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_ncName_in_moduleDecl480 = new BitSet(new long[]{0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_moduleDecl484 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_PROLOG_in_prolog515 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_setter_in_prolog530 = new BitSet(new long[]{8L, 0L, 0L, 576460752303423488L, 5764748260554375168L, 108649342117740546L, 0L, 0L, 0L, 0L, 5497558138880L});
    public static final BitSet FOLLOW_xquery_import_in_prolog534 = new BitSet(new long[]{8L, 0L, 0L, 576460752303423488L, 5764748260554375168L, 108649342117740546L, 0L, 0L, 0L, 0L, 5497558138880L});
    public static final BitSet FOLLOW_contextItemDecl_in_prolog582 = new BitSet(new long[]{8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L, 0L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_annotatedDecl_in_prolog602 = new BitSet(new long[]{8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L, 0L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_xqse_functionDecl_in_prolog622 = new BitSet(new long[]{8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L, 0L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_xqse_procedureDecl_in_prolog642 = new BitSet(new long[]{8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L, 0L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_optionDecl_in_prolog662 = new BitSet(new long[]{8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L, 0L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_baseURIDecl_in_setter718 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_constructionDecl_in_setter728 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_defaultCollationDecl_in_setter738 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_defaultNamespaceDecl_in_setter748 = new BitSet(new long[]{2L});
    /**
     * Each constant is the set of token types that may come next after one element of one rule:
     * FOLLOW_<element>_in_<rule><n>. The trailing number tells apart repeated uses of the same
     * element in the same rule, as the two forClause entries at 3976 and 3999 show, so two names
     * that differ only there are not duplicates. Bit b of array word w stands for token type 64*w
     * + b. A set holding only bit 1 (0x2) marks an element after which this rule has nothing more
     * to match.
     */
    public static final BitSet FOLLOW_orderingModeDecl_in_setter758 = new BitSet(new long[]{2L});

  public static class stringLiteral_return extends TreeRuleReturnScope
  {
    public String result;
  }

  /**
   * Follow sets for error recovery, one for each rule reference. pushFollow puts one on the stack
   * before a subrule call, and the caller lowers _fsp right after the call. Every push must be
   * popped this way, or later recovery reads the wrong set.
   */
  public static final BitSet FOLLOW_varDecl_in_annotatedDecl981 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_functionDecl_in_annotatedDecl985 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Words 1 to 8 are zero only to put the last word at index 9. Dropping them would move that
     * bit from 9*64 + 37 = 613 down to a different token type. Bit 1 in word 0 lets the annotation
     * loop end.
     */
  public static final BitSet FOLLOW_annotation_in_annotations1019 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
  public static final BitSet FOLLOW_ANNOTATION_in_annotation1052 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This matches the literalToken set below because either element may be followed by another
     * literal or by the node's end (bit 3).
     */
  public static final BitSet FOLLOW_qNameResolve_in_annotation1066 = new BitSet(new long[]{0x0040008000000008L,0x0000000020000000L,0x0000200000000000L});
  public static final BitSet FOLLOW_literalToken_in_annotation1084 = new BitSet(new long[]{0x0040008000000008L,0x0000000020000000L,0x0000200000000000L});
  public static final BitSet FOLLOW_OPTION_DECL_in_optionDecl1120 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_qNameResolve_in_optionDecl1124 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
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
  public static final BitSet FOLLOW_preserveOrNoPreserve_in_copyNamespacesDecl1275 = new BitSet(new long[]{0x0000000000000000L,0x0400000001000000L});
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
  public static final BitSet FOLLOW_qNameResolve_in_decimalFormatDecl1383 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000001000000000L});
  public static final BitSet FOLLOW_dfProperty_in_decimalFormatDecl1388 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000001000000000L});
  public static final BitSet FOLLOW_DF_PROPERTY_in_dfProperty1423 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_dfPropertyName_in_dfProperty1427 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
  public static final BitSet FOLLOW_stringLiteral_in_dfProperty1431 = new BitSet(new long[]{0x0000000000000008L});
  /**
   * Walks a declaration that carries annotations. The next node type decides whether it is a
   * variable or a function declaration. Any other node type raises NoViableAltException, which is
   * reported and recovered here.
   */
  public final void annotatedDecl()
    throws RecognitionException
  {
    try
    {
      int alt11 = 2;

      int LA11_0 = this.input.LA(1);

      if (LA11_0 == VAR_DECL)
        alt11 = 1;
      else if (LA11_0 == FUNCTION_DECL)
        alt11 = 2;
      else {
        throw new NoViableAltException("", 11, 0, this.input);
      }
      switch (alt11) {
      case 1:
        pushFollow(FOLLOW_varDecl_in_annotatedDecl981);
        varDecl();

        this.state._fsp -= 1;
        break;
      case 2:
        pushFollow(FOLLOW_functionDecl_in_annotatedDecl985);
        functionDecl();

        this.state._fsp -= 1;
      }
    } catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
  }

  /**
   * Collects every consecutive annotation node into one set. Returns null, not an empty set, when
   * no annotation node comes first. type is the declaration kind: the visibility switch below
   * treats 1 as a function and 4 as a variable. Any other kind that carries a visibility error
   * raises IllegalArgumentException. That is not an XQueryException, so it escapes the catch
   * below.
   */
  public final OXQCAnnotations annotations(char type) throws RecognitionException {
    OXQCAnnotations result = null;

    annotation_return r = null;

    try
    {
      while (true)
      {
        int alt12 = 2;
        int LA12_0 = this.input.LA(1);

        if (LA12_0 == ANNOTATION)
          alt12 = 1;
        switch (alt12) {
        case 1:
          pushFollow(FOLLOW_annotation_in_annotations1019);
          r = annotation();

          this.state._fsp -= 1;
          // The set is created only on the first annotation, which is why a declaration with no
          // annotations yields null.
          if (result == null) {
            result = new OXQCAnnotations(this.m_origCtx);
          }

          try
          {
            QName name = (r != null ? r.name : null).asQName();
            TokenBuffer values = r != null ? r.values : null;
            String uri = name.getNamespaceURI();
            if (Namespace.XQUERY.getURI().equals(uri)) {
              String localPart = name.getLocalPart();
              if (OXQCAnnotations.UPDATING.getLocalPart().equals(localPart)) {
                // Updating and simple may not be applied to a variable declaration.
                if (type == '\004') {
                  throw XQueryStaticException.XUST0032.create(name);
                }
                // These checks run before the current annotation is added. So a second updating,
                // or updating after simple, is rejected, while the first one passes.
                if ((result.hasAnnotation(OXQCAnnotations.UPDATING)) || (result.hasAnnotation(OXQCAnnotations.SIMPLE)))
                {
                  throw XQueryStaticException.XUST0033.create(OXQCAnnotations.SIMPLE, OXQCAnnotations.UPDATING);
                }

                // Updating takes no literal values. Giving it any is reported as use of a reserved
                // name.
                if (values.size() != 0)
                  throw XQueryStaticException.RESERVED_NS.create(name, uri);
              }
              else if (OXQCAnnotations.SIMPLE.getLocalPart().equals(localPart)) {
                if (type == '\004') {
                  throw XQueryStaticException.XUST0032.create(name);
                }
                if ((result.hasAnnotation(OXQCAnnotations.UPDATING)) || (result.hasAnnotation(OXQCAnnotations.SIMPLE)))
                {
                  throw XQueryStaticException.XUST0033.create(OXQCAnnotations.SIMPLE, OXQCAnnotations.UPDATING);
                }

              }
              else if ((OXQCAnnotations.PUBLIC.getLocalPart().equals(localPart)) || (OXQCAnnotations.PRIVATE.getLocalPart().equals(localPart)))
              {
                // At most one of public or private is allowed, and neither may carry values. The
                // error code depends on whether a function or a variable is being declared.
                if ((result.hasAnnotation(OXQCAnnotations.PUBLIC)) || (result.hasAnnotation(OXQCAnnotations.PRIVATE)) || (values.size() != 0))
                {
                  switch (type) {
                  case 1:
                    throw XQueryStaticException.BAD_VISIBILITY_ANNOTATION_FUNCTION.create();
                  case 4:
                    throw XQueryStaticException.BAD_VISIBILITY_ANNOTATION_VARIABLE.create();
                  default:
                    throw new IllegalArgumentException(String.valueOf(type));
                  }
                }
              } else {
                // Any other local name in the XQuery namespace is reserved for annotations.
                throw XQueryStaticException.RESERVED_NS.create(name.toString(), uri);
              }
            }
            else if (("http://www.w3.org/XML/1998/namespace".equals(uri)) || ("http://www.w3.org/2001/XMLSchema".equals(uri)) || ("http://www.w3.org/2001/XMLSchema-instance".equals(uri)) || (Namespace.FN.getURI().equals(uri)) || (Namespace.ARRAY.getURI().equals(uri)) || (Namespace.MAP.getURI().equals(uri)) || (Namespace.MATH.getURI().equals(uri)))
            {
              throw XQueryStaticException.RESERVED_NS.create(name.toString(), uri);
            }result.add(name, values, createLocation(r != null ? (XQueryAST)r.start : null));
          } catch (XQueryException e) {
            reportRecoverableError(r != null ? (XQueryAST)r.start : null, addSourceLocationTo(e, r != null ? (XQueryAST)r.start : null));
          }
          break;
        default:
          return result;
        }

      }

    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(this.input, e);
    }
    return result;
  }

  public static class annotation_return extends TreeRuleReturnScope
  {
    public QNameToken name;
    public TokenBuffer values;
  }

  /**
   * Matches one annotation node: its name, then zero or more literal values. 2 and 3 are the tree
   * parser's DOWN and UP markers, used to enter and leave a node's children.
   */
  public final annotation_return annotation()
    throws RecognitionException
  {
    annotation_return retval = new annotation_return();
    // The start node is recorded before matching, so callers can place errors at the annotation
    // itself.
    retval.start = this.input.LT(1);

    qNameResolve_return n = null;

    AtomicToken v = null;

    try
    {
      match(this.input, ANNOTATION, FOLLOW_ANNOTATION_in_annotation1052);

      match(this.input, Token.DOWN, null);
      pushFollow(FOLLOW_qNameResolve_in_annotation1066);
      n = qNameResolve('\005');

      this.state._fsp -= 1;
      retval.name = (n != null ? n.result : null);
      retval.values = new TokenBuffer();
      // Values are taken as long as the next node is a literal. The first other node ends the
      // list, and UP must follow it.
      while (true)
      {
        int alt13 = 2;
        int LA13_0 = this.input.LA(1);
        if ((LA13_0 == DECIMAL_LITERAL) || (LA13_0 == DOUBLE_LITERAL) || (LA13_0 == INTEGER_LITERAL) || (LA13_0 == STRING_LITERAL))
        {
          alt13 = 1;
        }
        switch (alt13) {
        case 1:
          pushFollow(FOLLOW_literalToken_in_annotation1084);
          v = literalToken();

          this.state._fsp -= 1;
          retval.values.add(v);
          break;
        default:
          match(this.input, Token.UP, null);
          return retval;
        }

      }
    } catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
    return retval;
  }

  public final void optionDecl()
    throws RecognitionException
  {
    XQueryAST Option_DECL39 = null;

    qNameResolve_return qn = null;

    stringLiteral_return sl = null;

    try
    {
      Option_DECL39 = (XQueryAST)match(this.input, OPTION_DECL, FOLLOW_OPTION_DECL_in_optionDecl1120);

      match(this.input, Token.DOWN, null);
      pushFollow(FOLLOW_qNameResolve_in_optionDecl1124);
      qn = qNameResolve('\006');

      this.state._fsp -= 1;
      pushFollow(FOLLOW_stringLiteral_in_optionDecl1129);
      sl = stringLiteral();

      this.state._fsp -= 1;
      match(this.input, Token.UP, null);
      // The option is stored only when its name resolved. Otherwise the declaration is dropped
      // without further effect.
      if ((qn != null ? qn.result : null) != null)
        setOptionDecl(qn != null ? qn.result : null, sl != null ? sl.result : null, Option_DECL39);
    }
    catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
  }

  public final void orderingModeDecl()
    throws RecognitionException
  {
    XQueryAST DEFAULT_ORDERING_DECL40 = null;

    int mode = -1;

    try
    {
      DEFAULT_ORDERING_DECL40 = (XQueryAST)match(this.input, DEFAULT_ORDERING_DECL, FOLLOW_DEFAULT_ORDERING_DECL_in_orderingModeDecl1166);

      match(this.input, Token.DOWN, null);
      int alt14 = 2;

      int LA14_0 = this.input.LA(1);

      if (LA14_0 == ORDERED)
        alt14 = 1;
      else if (LA14_0 == UNORDERED)
        alt14 = 2;
      else {
        throw new NoViableAltException("", 14, 0, this.input);
      }
      switch (alt14) {
      case 1:
        match(this.input, ORDERED, FOLLOW_ORDERED_in_orderingModeDecl1180);
        mode = ORDERED;

        break;
      case 2:
        match(this.input, UNORDERED, FOLLOW_UNORDERED_in_orderingModeDecl1186);
        mode = UNORDERED;
      }

      Ordering order;
      match(this.input, Token.UP, null);

      // mode stays -1 only if neither branch matched, and the lookahead check above throws first,
      // so this guard should not fire.
      if (mode == ORDERED)
        order = Ordering.ORDERED;
      else if (mode == UNORDERED) {
        order = Ordering.UNORDERED;
      }
      else
      {
        throw new IllegalStateException(String.valueOf(mode));
      }
      // A repeated declaration is reported, but the setting is still applied. The last ordering
      // declaration in the prolog is the one in effect.
      if (this.m_setOrdering)
      {
        reportRecoverableError(DEFAULT_ORDERING_DECL40, 
          addSourceLocationTo(
          XQueryStaticException.MULT_DEF_ORDER_DECL
          .create(), DEFAULT_ORDERING_DECL40));
      }this.m_setOrdering = true;
      this.m_origCtx.setOrdering(order);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(this.input, e);
    }
  }

  public final void emptyOrderDecl()
    throws RecognitionException
  {
    XQueryAST DEFAULT_EMPTY_ORDERING41 = null;
    XQueryAST LEAST42 = null;
    XQueryAST GREATEST43 = null;

    try
    {
      DEFAULT_EMPTY_ORDERING41 = (XQueryAST)match(this.input, DEFAULT_EMPTY_ORDERING, FOLLOW_DEFAULT_EMPTY_ORDERING_in_emptyOrderDecl1227);

      match(this.input, Token.DOWN, null);
      int alt15 = 2;
      int LA15_0 = this.input.LA(1);

      if (LA15_0 == LEAST)
        alt15 = 1;
      else if (LA15_0 == GREATEST)
        alt15 = 2;
      else {
        throw new NoViableAltException("", 15, 0, this.input);
      }
      switch (alt15) {
      case 1:
        LEAST42 = (XQueryAST)match(this.input, LEAST, FOLLOW_LEAST_in_emptyOrderDecl1232);

        break;
      case 2:
        GREATEST43 = (XQueryAST)match(this.input, GREATEST, FOLLOW_GREATEST_in_emptyOrderDecl1238);
      }

      EmptyOrder order;
      match(this.input, Token.UP, null);

      // The order follows whichever keyword node was matched. Only one can be non-null.
      if (GREATEST43 != null) {
        order = EmptyOrder.GREATEST;
      }
      else
      {
        if (LEAST42 != null) {
          order = EmptyOrder.LEAST;
        }
        else
        {
          throw new IllegalStateException();
        }
      }if (this.m_setEmptyOrder)
      {
        reportRecoverableError(DEFAULT_EMPTY_ORDERING41, 
          addSourceLocationTo(
          XQueryStaticException.MULTIPLE_DEFAULT_EMPTY_ORDER_DECLS
          .create(), DEFAULT_EMPTY_ORDERING41));
      }this.m_setEmptyOrder = true;
      this.m_origCtx.setDefaultOrderForEmptySequences(order);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(this.input, e);
    }
  }

  public final void copyNamespacesDecl()
    throws RecognitionException
  {
    XQueryAST COPYNS_DECL44 = null;

    int preserveOrNoPreserve45 = 0;
    int inheritOrNoInherit46 = 0;
    try
    {
      COPYNS_DECL44 = (XQueryAST)match(this.input, COPYNS_DECL, FOLLOW_COPYNS_DECL_in_copyNamespacesDecl1271);

      match(this.input, Token.DOWN, null);
      pushFollow(FOLLOW_preserveOrNoPreserve_in_copyNamespacesDecl1275);
      preserveOrNoPreserve45 = preserveOrNoPreserve();

      this.state._fsp -= 1;
      pushFollow(FOLLOW_inheritOrNoInherit_in_copyNamespacesDecl1279);
      inheritOrNoInherit46 = inheritOrNoInherit();

      this.state._fsp -= 1;
      match(this.input, Token.UP, null);
      // A duplicate is reported and the later mode is still applied.
      if (this.m_setCopyNamespacesMode)
        reportRecoverableError(COPYNS_DECL44, XQueryStaticException.DUP_COPY_NS.create());
      this.m_setCopyNamespacesMode = true;
      // The booleans come from comparing token types. If a subrule recovered from an error it
      // returns 0, which reads as no-preserve and no-inherit.
      this.m_origCtx.setCopyNamespacesMode(
        CopyNamespacesMode.valueOf(preserveOrNoPreserve45 == PRESERVE, inheritOrNoInherit46 == INHERIT));
    }
    catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
  }

  /**
   * Returns the matched token type, PRESERVE or NOPRESERVE, or 0 after a
   * recovered error.
   */
  public final int preserveOrNoPreserve()
    throws RecognitionException
  {
    int retval = 0;

    try
    {
      int alt16 = 2;

      int LA16_0 = this.input.LA(1);

      if (LA16_0 == PRESERVE)
        alt16 = 1;
      else if (LA16_0 == NOPRESERVE)
        alt16 = 2;
      else {
        throw new NoViableAltException("", 16, 0, this.input);
      }
      switch (alt16) {
      case 1:
        match(this.input, PRESERVE, FOLLOW_PRESERVE_in_preserveOrNoPreserve1313);
        retval = PRESERVE;

        break;
      case 2:
        match(this.input, NOPRESERVE, FOLLOW_NOPRESERVE_in_preserveOrNoPreserve1319);
        retval = NOPRESERVE;
      }

    }
    catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
    return retval;
  }

  /**
   * Returns the matched token type, INHERIT or NOINHERIT, or 0 after a recovered
   * error.
   */
  public final int inheritOrNoInherit()
    throws RecognitionException
  {
    int retval = 0;

    try
    {
      int alt17 = 2;
      int LA17_0 = this.input.LA(1);

      if (LA17_0 == INHERIT)
        alt17 = 1;
      else if (LA17_0 == NOINHERIT)
        alt17 = 2;
      else {
        throw new NoViableAltException("", 17, 0, this.input);
      }
      switch (alt17) {
      case 1:
        match(this.input, INHERIT, FOLLOW_INHERIT_in_inheritOrNoInherit1344);
        retval = INHERIT;

        break;
      case 2:
        match(this.input, NOINHERIT, FOLLOW_NOINHERIT_in_inheritOrNoInherit1350);
        retval = NOINHERIT;
      }

    }
    catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
    return retval;
  }

  /**
   * A decimal-format node may have no children at all. It then stands for the unnamed format with
   * all properties left at their defaults.
   */
  public final void decimalFormatDecl() throws RecognitionException {
    qNameResolve_return qName21 = null;

    // All property nodes write into this one object, so a later property of the same kind is
    // handled by the setter on the same instance.
    DecimalFormatProperties properties = new DecimalFormatProperties();
    try {
      match(this.input, DECIMAL_FORMAT_DECL, FOLLOW_DECIMAL_FORMAT_DECL_in_decimalFormatDecl1378);

      if (this.input.LA(1) == Token.DOWN) {
        match(this.input, Token.DOWN, null);
        int alt18 = 2;
        int LA18_0 = this.input.LA(1);

        // The format name is optional. Without it qNameToken stays null, and the properties go to
        // the unnamed format.
        if (LA18_0 == QNAME)
          alt18 = 1;
        switch (alt18) {
        case 1:
          pushFollow(FOLLOW_qNameResolve_in_decimalFormatDecl1383);
          qName21 = qNameResolve('\b');

          this.state._fsp -= 1;
          break;
        }

        loop19:
        while (true) {
          int alt19 = 2;
          int LA19_0 = this.input.LA(1);

          if (LA19_0 == DF_PROPERTY)
            alt19 = 1;
          switch (alt19) {
          case 1:
            pushFollow(FOLLOW_dfProperty_in_decimalFormatDecl1388);
            dfProperty(properties);

            this.state._fsp -= 1;
            break;
          default:
            match(this.input, Token.UP, null);
            break loop19;
          }

        }
      }
      QNameToken qNameToken = qName21 != null ? qName21.result : null;
      // Context errors, such as a clash with an existing format, are recoverable. They do not stop
      // the walk.
      try {
        currentContext().setDecimalFormat(qNameToken, properties);
      } catch (XQueryException e) {
        reportRecoverableError(e);
      }
    }
    catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
  }

  public final void dfProperty(DecimalFormatProperties p)
    throws RecognitionException
  {
    TreeRuleReturnScope type = null;
    stringLiteral_return literal = null;

    try
    {
      match(this.input, DF_PROPERTY, FOLLOW_DF_PROPERTY_in_dfProperty1423);

      match(this.input, Token.DOWN, null);
      pushFollow(FOLLOW_dfPropertyName_in_dfProperty1427);
      type = dfPropertyName();

      this.state._fsp -= 1;
      pushFollow(FOLLOW_stringLiteral_in_dfProperty1431);
      literal = stringLiteral();

      this.state._fsp -= 1;
      match(this.input, Token.UP, null);
      // The property is passed as its name node rather than as text, so the setter can read its
      // type and location.
      setDecimalFormatProperty(p, type != null ? (XQueryAST)type.start : null, literal != null ? literal.result : null);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(this.input, e);
    }
  }

  public static class dfPropertyName_return extends TreeRuleReturnScope
  {
  }

  public final dfPropertyName_return dfPropertyName()
    throws RecognitionException
  {
    dfPropertyName_return retval = new dfPropertyName_return();
    retval.start = this.input.LT(1);
    try
    {
      // The accepted set is DF_DECIMAL_SEPARATOR to DF_PATTERN_SEPARATOR plus DF_EXPONENT_SEPARATOR, 11 names.
      // Anything else raises MismatchedSetException.
      if (((this.input.LA(1) < DF_DECIMAL_SEPARATOR) || (this.input.LA(1) > DF_PATTERN_SEPARATOR)) && (this.input.LA(1) != DF_EXPONENT_SEPARATOR))
      {
        throw new MismatchedSetException(null, this.input);
      }this.input.consume();
      // After a successful match, error recovery mode is cleared, so later errors are reported
      // again.
      this.state.errorRecovery = false;
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(this.input, e);
    }
    return retval;
  }

    /**
     * Each FOLLOW set holds the token types that may come after the named element. match and
     * pushFollow hand them to error recovery, so they must stay in step with the grammar.
     */
    public static final BitSet FOLLOW_DEFAULT_COLLATION_DECL_in_defaultCollationDecl1570 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_stringLiteral_in_defaultCollationDecl1574 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_BASE_URI_DECL_in_baseURIDecl1604 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_uriLiteral_in_baseURIDecl1608 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SCHEMA_IMPORT_in_schemaImport1644 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DEFAULT_in_schemaImport1649 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_ncName_in_schemaImport1655 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
    /**
     * Unlike the root-level uriLiteral sets, this one also holds bit 173. More location literals
     * may follow before the node closes, and the uriLiteralToList line below repeats the set for
     * each one.
     */
    public static final BitSet FOLLOW_uriLiteral_in_schemaImport1670 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteralToList_in_schemaImport1681 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_MODULE_IMPORT_in_moduleImport1720 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ncName_in_moduleImport1725 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteral_in_moduleImport1740 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteralToList_in_moduleImport1751 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_VAR_DECL_in_varDecl1790 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After annotations the tree must go on to a varRefTypeDecl. There is no bit 3, so the node
     * cannot close at this point.
     */
    public static final BitSet FOLLOW_annotations_in_varDecl1803 = new BitSet(new long[]{4096L, 0L,
            4611686018427387904L, 0L, 0L, 1125899906842624L});
    /**
     * This has no bit 3, so after the name and type something must still follow before the node
     * closes. It also differs from the EXTERNAL set below in its word 1 value (0x302 versus
     * 0x300).
     */
    public static final BitSet FOLLOW_varRefTypeDecl_in_varDecl1837 = new BitSet(new long[]{18120501649998896L,
            536871682L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1851 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * This adds bit 3 to the expression-start set (0x438 versus 0x430 in word 0). The node may
     * close straight after EXTERNAL or go on to an exprSingle.
     */
    public static final BitSet FOLLOW_EXTERNAL_in_varDecl1858 = new BitSet(new long[]{18120501649998904L, 536871680L,
            35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1863 = new BitSet(new long[]{0x0000000000000008L});

    // defaultCollationDecl : ^( DEFAULT_COLLATION_DECL stringLiteral )
    public final void defaultCollationDecl() throws RecognitionException
    {
        try
        {
            match(input, DEFAULT_COLLATION_DECL, FOLLOW_DEFAULT_COLLATION_DECL_in_defaultCollationDecl1570);
            // Tokens 2 and 3 are the ANTLR DOWN and UP markers that open and close a node's child
            // list. They must bracket the children exactly as the tree grammar above describes.
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_stringLiteral_in_defaultCollationDecl1574);
            stringLiteral_return collation = stringLiteral();
            // Pops the follow set pushed before the sub-rule call. Every pushFollow needs this
            // matching pop, or later error recovery consults the wrong set.
            state._fsp--;
            match(input, Token.UP, null);

            boolean failed = false;
            String collationUri = collation != null ? collation.result : null;
            XQueryAST collationNode = collation != null ? (XQueryAST) collation.start : null;
            if (collationUri != null)
            {
                AnyURI resolved = null;
                try
                {
                    resolved = resolveAgainstBaseURI(collationUri);
                }
                catch (XQueryException ex)
                {
                    // Recoverable errors are collected and the walk continues. failed only stops
                    // the remaining steps for this one declaration.
                    reportRecoverableError(collationNode, addSourceLocationTo(ex, collationNode));
                    failed = true;
                }

                if (!failed)
                {
                    // only one default collation declaration is allowed
                    if (m_setDefaultCollation)
                    {
                        // The first accepted declaration stays in effect; this one is reported and
                        // never applied to the context.
                        XQueryException ex = XQueryStaticException.BAD_OR_MULTIPLE_COLLATIONS.create(collationUri);
                        reportRecoverableError(collationNode, addSourceLocationTo(ex, collationNode));
                        failed = true;
                    }
                    // The flag is set as soon as the URI resolves, even when this declaration is
                    // rejected as a duplicate, so every later declaration is also reported. A
                    // declaration whose URI fails to resolve does not count as the first one.
                    m_setDefaultCollation = true;
                }

                if (!failed)
                {
                    String resolvedUri = resolved.serialize();
                    try
                    {
                        // look the collation up before making it the default
                        XQueryCollatorFactory.getCollator(resolvedUri, m_origCtx, createLocation(collationNode));
                        // Reached only when getCollator did not throw, so an unknown collation
                        // never becomes the default. The error below names the resolved URI rather
                        // than the literal text.
                        m_origCtx.setDefaultCollation(resolvedUri);
                    }
                    catch (XQueryException ex)
                    {
                        reportRecoverableError(collationNode,
                            XQueryStaticException.BAD_OR_MULTIPLE_COLLATIONS.create(createLocation(collationNode),
                                new Object[]{resolvedUri}));
                    }
                }
            }
        }
        catch (RecognitionException recognitionException)
        {
            // After reporting, recover skips input so the rule returns normally and the caller
            // keeps walking the tree.
            reportError(recognitionException);
            recover(input, recognitionException);
        }
    }

    // baseURIDecl : ^( BASE_URI_DECL uriLiteral )
    public final void baseURIDecl() throws RecognitionException
    {
        try
        {
            match(input, BASE_URI_DECL, FOLLOW_BASE_URI_DECL_in_baseURIDecl1604);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_uriLiteral_in_baseURIDecl1608);
            uriLiteral_return baseUri = uriLiteral();
            state._fsp--;
            match(input, Token.UP, null);

            if (baseUri != null)
            {
                try
                {
                    String uriText = baseUri.result;
                    // Resolution runs before the duplicate check, so a second declaration with an
                    // unresolvable URI reports the resolution error instead of DUP_BASE_URI.
                    AnyURI resolved = resolveAgainstBaseURI(uriText);
                    if (m_setBaseUri)
                    {
                        throw XQueryStaticException.DUP_BASE_URI.create(uriText);
                    }
                    // Set only after resolution succeeded, so a declaration that failed to resolve
                    // leaves the flag clear and a later one is still accepted.
                    m_setBaseUri = true;
                    m_origCtx.setBaseURIContent(resolved);
                }
                catch (XQueryException ex)
                {
                    reportRecoverableError((XQueryAST) baseUri.start,
                        addSourceLocationTo(ex, (XQueryAST) baseUri.start));
                }
            }
        }
        catch (RecognitionException recognitionException)
        {
            reportError(recognitionException);
            recover(input, recognitionException);
        }
    }

    // schemaImport : ^( SCHEMA_IMPORT ( DEFAULT | ncName )? uriLiteral ( uriLiteralToList )* )
    public final void schemaImport() throws RecognitionException
    {
        XQueryAST defaultNode = null;
        ncName_return prefix = null;
        // Collects the optional location hints. It stays empty when none follow the target
        // namespace.
        ArrayList<String> locations = new ArrayList<>(4);
        try
        {
            match(input, SCHEMA_IMPORT, FOLLOW_SCHEMA_IMPORT_in_schemaImport1644);
            match(input, Token.DOWN, null);

            // ( DEFAULT | ncName )?
            int alt = 3;
            int la = input.LA(1);
            // Token 42 is DEFAULT and 145 starts an ncName. Any other token means neither is
            // present, and alt 3 matches nothing.
            if (la == DEFAULT)
            {
                alt = 1;
            }
            else if (la == QNAME)
            {
                alt = 2;
            }
            switch (alt)
            {
                case 1:
                    defaultNode = (XQueryAST) match(input, DEFAULT, FOLLOW_DEFAULT_in_schemaImport1649);
                    break;
                case 2:
                    pushFollow(FOLLOW_ncName_in_schemaImport1655);
                    prefix = ncName();
                    state._fsp--;
                    break;
                default:
                    break;
            }

            pushFollow(FOLLOW_uriLiteral_in_schemaImport1670);
            uriLiteral_return targetNs = uriLiteral();
            state._fsp--;

            // ( uriLiteralToList )*
            locationLoop:
            while (true)
            {
                int altLoc = 2;
                // Token 173 starts a uriLiteralToList. Each pass appends location hints to
                // locations in source order, and the loop ends at the first other token.
                if (input.LA(1) == STRING_LITERAL)
                {
                    altLoc = 1;
                }
                switch (altLoc)
                {
                    case 1:
                        pushFollow(FOLLOW_uriLiteralToList_in_schemaImport1681);
                        uriLiteralToList(locations);
                        state._fsp--;
                        break;
                    default:
                        break locationLoop;
                }
            }

            match(input, Token.UP, null);

            XQueryAST targetNode = targetNs != null ? (XQueryAST) targetNs.start : null;
            try
            {
                String prefixName = prefix != null ? prefix.result : null;
                String targetUri = targetNs != null ? targetNs.result : null;
                // A null URI skips both the namespace binding and the import.
                if (targetUri != null)
                {
                    // a prefix cannot be bound to the empty namespace
                    if (targetUri.isEmpty() && prefixName != null)
                    {
                        throw XQueryStaticException.BAD_NS_PFX_TARGET.create();
                    }
                    // With neither a prefix nor DEFAULT, the URI is only checked and no namespace
                    // binding is added. With DEFAULT alone, prefixName is null when passed on.
                    if (prefix == null && defaultNode == null)
                    {
                        checkNamespaceDeclarationUri(targetUri, targetNode);
                    }
                    else
                    {
                        addNamespaceDeclaration(prefixName, prefix != null ? (XQueryAST) prefix.start : null,
                            targetUri, targetNode);
                    }
                    // When the context ignores import locations, null is passed instead of the
                    // list, so the hints are dropped rather than passed as an empty list.
                    ImportDeclaration declaration = new ImportDeclaration(targetUri,
                        m_origCtx.getIgnoreImportLocation() ? null : locations);
                    declaration.setASTNode(targetNode);
                    // Reached only if no check above threw. Any XQueryException from them skips
                    // registration and is reported at the target URI node.
                    m_origCtx.addImport(OXQEntityKind.SCHEMA, declaration);
                }
            }
            catch (XQueryException ex)
            {
                reportRecoverableError(targetNode, addSourceLocationTo(ex, targetNode));
            }
        }
        catch (RecognitionException recognitionException)
        {
            reportError(recognitionException);
            recover(input, recognitionException);
        }
    }

    // moduleImport : ^( MODULE_IMPORT ( ncName )? uriLiteral ( uriLiteralToList )* )
    public final void moduleImport() throws RecognitionException
    {
        ncName_return prefix = null;
        // Same as in schemaImport: the location hints in source order, possibly none.
        ArrayList<String> locations = new ArrayList<>(4);
        try
        {
            match(input, MODULE_IMPORT, FOLLOW_MODULE_IMPORT_in_moduleImport1720);
            match(input, Token.DOWN, null);

            // ( ncName )?
            int alt = 2;
            // Token 145 starts the optional prefix; a module import has no DEFAULT form.
            if (input.LA(1) == QNAME)
            {
                alt = 1;
            }
            switch (alt)
            {
                case 1:
                    pushFollow(FOLLOW_ncName_in_moduleImport1725);
                    prefix = ncName();
                    state._fsp--;
                    break;
                default:
                    break;
            }

            pushFollow(FOLLOW_uriLiteral_in_moduleImport1740);
            uriLiteral_return targetNs = uriLiteral();
            state._fsp--;

            // ( uriLiteralToList )*
            locationLoop:
            while (true)
            {
                int altLoc = 2;
                if (input.LA(1) == STRING_LITERAL)
                {
                    altLoc = 1;
                }
                switch (altLoc)
                {
                    case 1:
                        pushFollow(FOLLOW_uriLiteralToList_in_moduleImport1751);
                        uriLiteralToList(locations);
                        state._fsp--;
                        break;
                    default:
                        break locationLoop;
                }
            }

            match(input, Token.UP, null);

            String prefixName = prefix != null ? prefix.result : null;
            String targetUri = targetNs != null ? targetNs.result : null;
            XQueryAST targetNode = targetNs != null ? (XQueryAST) targetNs.start : null;
            if (targetUri != null)
            {
                // An empty target namespace is reported, but execution falls through to the code
                // below, so the import is still recorded with no prefix binding.
                if (targetUri.isEmpty())
                {
                    reportRecoverableError(targetNode,
                        XQueryStaticException.MOD_EMPTY_TARGET_NS.create(createLocation(targetNode), new Object[0]));
                }
                else if (prefixName == null)
                {
                    checkNamespaceDeclarationUri(targetUri, targetNode);
                }
                else
                {
                    addNamespaceDeclaration(prefixName, prefix != null ? (XQueryAST) prefix.start : null,
                        targetUri, targetNode);
                }
                ImportDeclaration declaration = new ImportDeclaration(targetUri,
                    m_origCtx.getIgnoreImportLocation() ? null : locations);
                declaration.setASTNode(targetNode);
                m_origCtx.addImport(OXQEntityKind.MODULE, declaration);
            }
        }
        catch (RecognitionException recognitionException)
        {
            reportError(recognitionException);
            recover(input, recognitionException);
        }
    }

    // varDecl : ^( VAR_DECL annotations ( UPDATING )? varRefTypeDecl ( exprSingle | EXTERNAL ( exprSingle )? ) )
    public final void varDecl() throws RecognitionException {

     	XQueryAST modifierNode = null;
        XQueryAST externalNode = null;
        varRefTypeDecl_return varRefTypeDecl1 ;
        exprSingle_return a1 = null;
        exprSingle_return a2 = null;
        
        try {
            {
            match(input, VAR_DECL, FOLLOW_VAR_DECL_in_varDecl1790);

            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_annotations_in_varDecl1803);
            OXQCAnnotations annotations2 = annotations('\4');

            state._fsp--;
            // ( UPDATING )?
            int alt13=2;
            int LA13_0 = input.LA(1);

            if ( (LA13_0==ASSIGNABLE||LA13_0==UNASSIGNABLE) ) {
                alt13=1;
            }
            switch (alt13) {
                case 1 :
                    {
                    // Re-checks the set before consuming; either ASSIGNABLE or UNASSIGNABLE is accepted here.
                    if ( input.LA(1)!=ASSIGNABLE && input.LA(1)!=UNASSIGNABLE ) {
                        throw new MismatchedSetException(null,input);
                    }
                    modifierNode = (XQueryAST)input.LT(1);
                    input.consume();
                    // Clears the recovery flag so errors after this token are reported again.
                    state.errorRecovery=false;
                    }
                    break;

            }

            pushFollow(FOLLOW_varRefTypeDecl_in_varDecl1837);
            varRefTypeDecl1=varRefTypeDecl();

            state._fsp--;
            // ( exprSingle | EXTERNAL ( exprSingle )? )
            int alt15=2;
            int LA15_0 = input.LA(1);

            // This set lists every token type that can begin an exprSingle. Token 65 (EXTERNAL)
            // takes the other branch, and any other token raises NoViableAltException.
            if ( (LA15_0>=ANCESTOR_AXIS && LA15_0<=ANCESTOR_OR_SELF_AXIS)||LA15_0==ATTRIBUTE_AXIS||LA15_0==CHILD_AXIS||LA15_0==DECIMAL_LITERAL||(LA15_0>=DESCENDANT_AXIS && LA15_0<=DESCENDANT_OR_SELF_AXIS)||LA15_0==DOUBLE_LITERAL
                    ||(LA15_0>=FOLLOWING_AXIS && LA15_0<=FOLLOWING_SIBLING_AXIS)||LA15_0==INTEGER_LITERAL||LA15_0==PARENT_AXIS||(LA15_0>=PRECEDING_AXIS && LA15_0<=PRECEDING_SIBLING_AXIS)||LA15_0==SELF_AXIS
                    ||LA15_0==STRING_LITERAL||(LA15_0>=ABBREV_FORWARD_STEP && LA15_0<=AND_EXPR)||LA15_0==ASSIGN_EXPR||LA15_0==AXIS_STEP||LA15_0==BLOCK_EXPR
                    ||(LA15_0>=CASTABLE_EXPR && LA15_0<=CAST_EXPR)||(LA15_0>=COMPARISON_EXPR && LA15_0<=COMP_DOC_CONSTRUCTOR)||LA15_0==COMP_ELEM_CONSTRUCTOR||(LA15_0>=COMP_PI_CONSTRUCTOR && LA15_0<=COMP_TEXT_CONSTRUCTOR)
                    ||LA15_0==CONTEXT_ITEM_EXPR||(LA15_0>=DIR_COMMENT_CONSTRUCTOR && LA15_0<=DIR_ELEM_CONSTRUCTOR)||LA15_0==DIR_PI_CONSTRUCTOR||LA15_0==DELETE_EXPR||(LA15_0>=EXTENSION_EXPR && LA15_0<=EXIT_EXPR)
                    ||(LA15_0>=EVAL_EXPR && LA15_0<=FLWOR_EXPR)||LA15_0==FUNCTION_CALL||LA15_0==IF_EXPR||(LA15_0>=INSTANCE_OF_EXPR && LA15_0<=INTERSECT_EXCEPT_EXPR)||LA15_0==INSERT_EXPR
                    ||LA15_0==MULTIPLICATIVE_EXPR||LA15_0==ORDERED_EXPR||LA15_0==OR_EXPR||(LA15_0>=PARENTHESIZED_EXPR && LA15_0<=PATH_EXPR)||LA15_0==QUANTIFIED_EXPR
                    ||(LA15_0>=RANGE_EXPR && LA15_0<=RELATIVE_PATH_EXPR)||(LA15_0>=REPLACE_EXPR && LA15_0<=RENAME_EXPR)||LA15_0==TREAT_EXPR||(LA15_0>=TYPESWITCH_EXPR && LA15_0<=UNORDERED_EXPR)
                    ||LA15_0==VALIDATE_EXPR||LA15_0==VAR_REF||LA15_0==WHILE_EXPR||LA15_0==STRING_CONCAT_EXPR||LA15_0==SIMPLE_MAPPING||LA15_0==SWITCH_EXPR||LA15_0==COMP_NAMESPACE_CONSTRUCTOR
                    ||(LA15_0>=SQUARE_ARRAY_CONSTRUCTOR && LA15_0<=DYNAMIC_FUNCTION_CALL)||LA15_0==MAP_CONSTRUCTOR||LA15_0==UNARY_LOOKUP||(LA15_0>=NAMED_FUNCTION_REFERENCE && LA15_0<=INLINE_FUNCTION)||LA15_0==ARROW_EXPR || LA15_0==TRANSFORM
                    ||LA15_0==STRING_CTOR ) {
                alt15=1;
            }
            else if ( (LA15_0==EXTERNAL) ) {
                alt15=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 26, 0, input);

                throw nvae;
            }
            switch (alt15) {
                case 1 :
                    {
                    pushFollow(FOLLOW_exprSingle_in_varDecl1851);
                    a1=exprSingle();

                    state._fsp--;

                    }
                    break;
                case 2 :
                    // EXTERNAL ( exprSingle )?
                    {
                    externalNode = (XQueryAST)match(input,EXTERNAL,FOLLOW_EXTERNAL_in_varDecl1858);
                    int alt14=2;
                    int LA14_0 = input.LA(1);

                    // Same start set as above. An exprSingle after EXTERNAL is the default value
                    // and is optional, so no error is raised when it is absent.
                    if ( (LA14_0>=ANCESTOR_AXIS && LA14_0<=ANCESTOR_OR_SELF_AXIS)||LA14_0==ATTRIBUTE_AXIS||LA14_0==CHILD_AXIS||LA14_0==DECIMAL_LITERAL||(LA14_0>=DESCENDANT_AXIS && LA14_0<=DESCENDANT_OR_SELF_AXIS)||LA14_0==DOUBLE_LITERAL
                            ||(LA14_0>=FOLLOWING_AXIS && LA14_0<=FOLLOWING_SIBLING_AXIS)||LA14_0==INTEGER_LITERAL||LA14_0==PARENT_AXIS||(LA14_0>=PRECEDING_AXIS && LA14_0<=PRECEDING_SIBLING_AXIS)||LA14_0==SELF_AXIS
                            ||LA14_0==STRING_LITERAL||(LA14_0>=ABBREV_FORWARD_STEP && LA14_0<=AND_EXPR)||LA14_0==ASSIGN_EXPR||LA14_0==AXIS_STEP||LA14_0==BLOCK_EXPR
                            ||(LA14_0>=CASTABLE_EXPR && LA14_0<=CAST_EXPR)||(LA14_0>=COMPARISON_EXPR && LA14_0<=COMP_DOC_CONSTRUCTOR)||LA14_0==COMP_ELEM_CONSTRUCTOR||(LA14_0>=COMP_PI_CONSTRUCTOR && LA14_0<=COMP_TEXT_CONSTRUCTOR)
                            ||LA14_0==CONTEXT_ITEM_EXPR||(LA14_0>=DIR_COMMENT_CONSTRUCTOR && LA14_0<=DIR_ELEM_CONSTRUCTOR)||LA14_0==DIR_PI_CONSTRUCTOR||LA14_0==DELETE_EXPR||(LA14_0>=EXTENSION_EXPR && LA14_0<=EXIT_EXPR)
                            ||(LA14_0>=EVAL_EXPR && LA14_0<=FLWOR_EXPR)||LA14_0==FUNCTION_CALL||LA14_0==IF_EXPR||(LA14_0>=INSTANCE_OF_EXPR && LA14_0<=INTERSECT_EXCEPT_EXPR)||LA14_0==INSERT_EXPR
                            ||LA14_0==MULTIPLICATIVE_EXPR||LA14_0==ORDERED_EXPR||LA14_0==OR_EXPR||(LA14_0>=PARENTHESIZED_EXPR && LA14_0<=PATH_EXPR)||LA14_0==QUANTIFIED_EXPR
                            ||(LA14_0>=RANGE_EXPR && LA14_0<=RELATIVE_PATH_EXPR)||(LA14_0>=REPLACE_EXPR && LA14_0<=RENAME_EXPR)||LA14_0==TREAT_EXPR||(LA14_0>=TYPESWITCH_EXPR && LA14_0<=UNORDERED_EXPR)
                            ||LA14_0==VALIDATE_EXPR||LA14_0==VAR_REF||LA14_0==WHILE_EXPR||LA14_0==STRING_CONCAT_EXPR||LA14_0==SIMPLE_MAPPING||LA14_0==SWITCH_EXPR||LA14_0==COMP_NAMESPACE_CONSTRUCTOR
                            ||(LA14_0>=SQUARE_ARRAY_CONSTRUCTOR && LA14_0<=DYNAMIC_FUNCTION_CALL)||LA14_0==MAP_CONSTRUCTOR||LA14_0==UNARY_LOOKUP||(LA14_0>=NAMED_FUNCTION_REFERENCE && LA14_0<=INLINE_FUNCTION)||LA14_0==ARROW_EXPR || LA14_0==TRANSFORM
                            ||LA14_0==STRING_CTOR ) {
                        alt14=1;
                    }
                    switch (alt14) {
                        case 1 :
                            {
                            pushFollow(FOLLOW_exprSingle_in_varDecl1863);
                            a2=exprSingle();

                            state._fsp--;

                            }
                            break;

                    }


                    }
                    break;

            }


            match(input, Token.UP, null);
             
            {
              // A negative status still builds the variable object under a fresh generated name,
              // so the initializer keeps an expression and location. It is just never registered.
              int status = 0; // 0 - ok; -1 - error reported, the variable is not registered
              boolean _assignable = false;

              if (modifierNode != null)
              {
                  if (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION)
                  {
                      _assignable = (modifierNode.getType() == ASSIGNABLE);
                  }
                  else
                  {
                      XQueryException err = XQueryStaticException.INVAL_EXPR.create
                                     (createLocation(modifierNode), new Object[]{modifierNode != null ? modifierNode.getText() : null});
                      reportRecoverableError(modifierNode, err);
                      status = -1;
                  }
              }

              XQueryAST varNode = varRefTypeDecl1 != null ? (XQueryAST) varRefTypeDecl1.start : null;

              // Lets get the variable
              Pair pair = varRefTypeDecl1 != null ? varRefTypeDecl1.result : null;

              QNameToken varName = (QNameToken) pair.first();

              // check the name
              if (varName == null)
              {
                  status = -1;
              }
              else
              try
              {
                  checkGlobalVariableName(varName);
              }
              catch (XQueryException xe)
              {
                  reportRecoverableError(varNode, xe);
                  status = -1;
              }
             
              XQueryType varType = (XQueryType)pair.second();
              // A declaration without a type defaults to item()*.
              if (varType == null) varType = XQueryType.ITEM_STAR;

              // check if we should make the variable private
              boolean variablePrivate = false;

              // Only the PRIVATE annotation changes visibility; without it the variable is public.
              if (annotations2 != null && annotations2.hasAnnotation(OXQCAnnotations.PRIVATE))
              { 
                  variablePrivate = true;
              }

              Variable var = null;
              if (externalNode == null) // external not specified
              {
                  if (status < 0)
                  {
                      // An invalid or missing name is replaced so it never reaches the
                      // unregistered variable.
                      varName = CompilerTools.newVariableName(Variable.LET);
                  }

                  ForLetVariable pvar = new ForLetVariable (m_origCtx, varName, a1 != null ? a1.result : null, Variable.LET);
                  pvar.setDeclaredType(varType);
                  pvar.setAssignable(_assignable);
                  pvar.setGlobal(true);
                  pvar.setPublic(!variablePrivate);

                  if (status >= 0)
                    m_result.addGlobalVariable(pvar);
                  var = pvar;              
              }
              else  // external var with optional default value
              {
                  if (status < 0)
                  {
                      // As above for external variables: the replacement name keeps the object
                      // usable without registering the rejected name.
                      varName = CompilerTools.newVariableName(Variable.EXTERNAL);
                  }
                 
                  ExternalVariable evar = createExtVar (varName, varType, _assignable, !variablePrivate);

                  // The default value is attached even when status is negative; only registration
                  // below depends on status.
                  if (a2 != null)
                  {
                      addValueForExternal (evar, a2 != null ? a2.result : null, true, varNode);
                  }
              
                  if (status >= 0)
                  {   
                      m_result.addExternalVariable(evar);
                      // An accepted external variable is registered both in the result and in the
                      // context, with its declared type converted to a sequence type.
                      m_origCtx.declareExternalVariable(varName, OXQCXQuerySequenceType.createType(varType,m_origCtx));
                  }
                  var = evar;
              }
              // Location and expression data are set for every variable, registered or not.
              setExprAndLoc(varNode, var);
              if (status >= 0)
              {
                   // Only variables that passed every check are added to the context's scope.
                   addVariable(m_origCtx, var, varNode);
              } 
                 
            }
            }
        }
                catch (RecognitionException recognitionException)
        {
        
          reportError(recognitionException);
          recover(input,recognitionException);
        
        }
    }

  // varRefTypeDecl returns [Pair result] : assignedVarRef ( typeDeclaration )? ;
  final public XQueryCompiler.varRefTypeDecl_return varRefTypeDecl()
      throws RecognitionException {
    XQueryCompiler.varRefTypeDecl_return retval = new XQueryCompiler.varRefTypeDecl_return();
    retval.start = input.LT(1);

    XQueryType XQueryType2 = null;

    assignedVarRef_return assignedVarRef0 = null;

    try {
      {
        pushFollow(FOLLOW_assignedVarRef_in_varRefTypeDecl1902);
        assignedVarRef0 = assignedVarRef();

        state._fsp--;

        // optional typeDeclaration
        int alt1 = 2;
        int LA1_0 = input.LA(1);

        if ((LA1_0 == TYPE_DECLARATION)) {
          alt1 = 1;
        }
        switch (alt1) {
        case 1:
          {
            pushFollow(FOLLOW_typeDeclaration_in_varRefTypeDecl1907);
            XQueryType2 = typeDeclaration();

            state._fsp--;

          }
          break;

        }

        retval.result = new Pair((assignedVarRef0 != null ? assignedVarRef0.result
            : null), XQueryType2);

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return retval;
  }

  // assignedVarRef returns [QNameToken result] : ^( VAR_REF qNameResolve[VAR] ) ;
  final public XQueryCompiler.assignedVarRef_return assignedVarRef()
      throws RecognitionException {
    XQueryCompiler.assignedVarRef_return retval = new XQueryCompiler.assignedVarRef_return();
    retval.start = input.LT(1);

    qNameResolve_return qNameResolve4 = null;

    retval.result = null;
    try {
      {
        match(input, VAR_REF, FOLLOW_VAR_REF_in_assignedVarRef1946);

        match(input, Token.DOWN, null);
        pushFollow(FOLLOW_qNameResolve_in_assignedVarRef1950);
        qNameResolve4 = qNameResolve('\u0004');

        state._fsp--;

        match(input, Token.UP, null);

        retval.result = (qNameResolve4 != null ? qNameResolve4.result : null);

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return retval;
  }

  // constructionDecl : ^( CONSTRUCTION_DECL preserveOrStrip ) ;
  final public void constructionDecl() throws RecognitionException {
    XQueryAST CONSTRUCTION_DECL5 = null;
    int preserveOrStrip6 = 0;

    try {
      {
        CONSTRUCTION_DECL5 = (XQueryAST) match(input, CONSTRUCTION_DECL,
            FOLLOW_CONSTRUCTION_DECL_in_constructionDecl1980);

        match(input, Token.DOWN, null);
        pushFollow(FOLLOW_preserveOrStrip_in_constructionDecl1984);
        preserveOrStrip6 = preserveOrStrip();

        state._fsp--;

        match(input, Token.UP, null);

        int mode = preserveOrStrip6;

        if (this.m_setConstructionMode) {
          reportRecoverableError(
              CONSTRUCTION_DECL5,
              addSourceLocationTo(XQueryStaticException.MULT_CONST_DECL.create(),
                  CONSTRUCTION_DECL5));
        }

        this.m_setConstructionMode = true;

        // 172 is the STRIP token
        m_origCtx.setConstructionMode((mode == STRIP) ? ConstructionMode.STRIP
            : ConstructionMode.PRESERVE);

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return;
  }

  // preserveOrStrip returns [int type] : ( PRESERVE | STRIP );
  final public int preserveOrStrip() throws RecognitionException {
    int type = 0;

    try {
      int alt5 = 2;
      int LA5_0 = input.LA(1);

      if ((LA5_0 == PRESERVE)) {
        alt5 = 1;
      } else if ((LA5_0 == STRIP)) {
        alt5 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 28, 0, input);

        throw nvae;
      }
      switch (alt5) {
      case 1:
        // PRESERVE
        {
          match(input, PRESERVE, FOLLOW_PRESERVE_in_preserveOrStrip2017);
          type = PRESERVE;

        }
        break;
      case 2:
        // STRIP
        {
          match(input, STRIP, FOLLOW_STRIP_in_preserveOrStrip2023);
          type = STRIP;

        }
        break;

      }
    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return type;
  }

  // contextItemDecl : ^( CONTEXT_ITEM_DECL ( itemType )? ( EXTERNAL )? ( exprSingle )? ) ;
  final public void contextItemDecl() throws RecognitionException {
    XQueryCompiler.exprSingle_return exprSingle10 = null;

    XQueryAST CONTEXT_ITEM_DECL7 = null;
    XQueryAST external = null;
    XQueryType itemType8 = null;

    try {
      {
        CONTEXT_ITEM_DECL7 = (XQueryAST) match(input, CONTEXT_ITEM_DECL,
            FOLLOW_CONTEXT_ITEM_DECL_in_contextItemDecl2045);
        if (input.LA(1) == Token.DOWN) {
          match(input, Token.DOWN, null);
          // optional itemType
          int alt6 = 2;
          int LA6_0 = input.LA(1);

          if ((LA6_0 == CHANGED_ELEMENT || LA6_0 == QNAME || LA6_0 == ANY_KIND_TEST_TYPE || LA6_0 == ATTRIBUTE_TEST_TYPE
              || LA6_0 == COMMENT_TEST_TYPE || LA6_0 == DOCUMENT_TEST_TYPE || LA6_0 == ELEMENT_TEST_TYPE || LA6_0 == ITEM_TYPE
              || LA6_0 == PI_TEST_TYPE || LA6_0 == SCHEMA_ATTRIBUTE_TEST_TYPE || LA6_0 == SCHEMA_ELEMENT_TEST_TYPE || LA6_0 == TEXT_TEST_TYPE
              || (LA6_0 >= ANY_FUNCTION_TEST_TYPE && LA6_0 <= TYPED_ARRAY_TEST) || LA6_0 == PARENTHESIZED_TYPE || LA6_0 == NAMESPACE_NODE_TEST_TYPE)) {
            alt6 = 1;
          }
          switch (alt6) {
          case 1:
            {
              pushFollow(FOLLOW_itemType_in_contextItemDecl2049);
              itemType8 = itemType();

              state._fsp--;

            }
            break;

          }

          // optional EXTERNAL
          int alt7 = 2;
          int LA7_0 = input.LA(1);

          if ((LA7_0 == EXTERNAL)) {
            alt7 = 1;
          }
          switch (alt7) {
          case 1:
            {
              external = (XQueryAST) match(input, EXTERNAL,
                  FOLLOW_EXTERNAL_in_contextItemDecl2054);

            }
            break;

          }

          // optional exprSingle
          int alt8 = 2;
          int LA8_0 = input.LA(1);

          if (((LA8_0 >= ANCESTOR_AXIS && LA8_0 <= ANCESTOR_OR_SELF_AXIS) || LA8_0 == ATTRIBUTE_AXIS || LA8_0 == CHILD_AXIS || LA8_0 == DECIMAL_LITERAL
              || (LA8_0 >= DESCENDANT_AXIS && LA8_0 <= DESCENDANT_OR_SELF_AXIS) || LA8_0 == DOUBLE_LITERAL
              || (LA8_0 >= FOLLOWING_AXIS && LA8_0 <= FOLLOWING_SIBLING_AXIS) || LA8_0 == INTEGER_LITERAL || LA8_0 == PARENT_AXIS
              || (LA8_0 >= PRECEDING_AXIS && LA8_0 <= PRECEDING_SIBLING_AXIS) || LA8_0 == SELF_AXIS
              || LA8_0 == STRING_LITERAL || (LA8_0 >= ABBREV_FORWARD_STEP && LA8_0 <= AND_EXPR) || LA8_0 == ASSIGN_EXPR
              || LA8_0 == AXIS_STEP || LA8_0 == BLOCK_EXPR
              || (LA8_0 >= CASTABLE_EXPR && LA8_0 <= CAST_EXPR) || (LA8_0 >= COMPARISON_EXPR && LA8_0 <= COMP_DOC_CONSTRUCTOR)
              || LA8_0 == COMP_ELEM_CONSTRUCTOR || (LA8_0 >= COMP_PI_CONSTRUCTOR && LA8_0 <= COMP_TEXT_CONSTRUCTOR)
              || LA8_0 == CONTEXT_ITEM_EXPR || (LA8_0 >= DIR_COMMENT_CONSTRUCTOR && LA8_0 <= DIR_ELEM_CONSTRUCTOR) || LA8_0 == DIR_PI_CONSTRUCTOR
              || LA8_0 == DELETE_EXPR || (LA8_0 >= EXTENSION_EXPR && LA8_0 <= EXIT_EXPR)
              || (LA8_0 >= EVAL_EXPR && LA8_0 <= FLWOR_EXPR) || LA8_0 == FUNCTION_CALL || LA8_0 == IF_EXPR
              || (LA8_0 >= INSTANCE_OF_EXPR && LA8_0 <= INTERSECT_EXCEPT_EXPR) || LA8_0 == INSERT_EXPR
              || LA8_0 == MULTIPLICATIVE_EXPR || LA8_0 == ORDERED_EXPR || LA8_0 == OR_EXPR
              || (LA8_0 >= PARENTHESIZED_EXPR && LA8_0 <= PATH_EXPR) || LA8_0 == QUANTIFIED_EXPR
              || (LA8_0 >= RANGE_EXPR && LA8_0 <= RELATIVE_PATH_EXPR) || (LA8_0 >= REPLACE_EXPR && LA8_0 <= RENAME_EXPR)
              || LA8_0 == TREAT_EXPR || (LA8_0 >= TYPESWITCH_EXPR && LA8_0 <= UNORDERED_EXPR)
              || LA8_0 == VALIDATE_EXPR || LA8_0 == VAR_REF || LA8_0 == WHILE_EXPR || LA8_0 == STRING_CONCAT_EXPR
              || LA8_0 == SIMPLE_MAPPING || LA8_0 == SWITCH_EXPR || LA8_0 == COMP_NAMESPACE_CONSTRUCTOR
              || (LA8_0 >= SQUARE_ARRAY_CONSTRUCTOR && LA8_0 <= DYNAMIC_FUNCTION_CALL) || LA8_0 == MAP_CONSTRUCTOR || LA8_0 == UNARY_LOOKUP
              || (LA8_0 >= NAMED_FUNCTION_REFERENCE && LA8_0 <= INLINE_FUNCTION) || LA8_0 == ARROW_EXPR || LA8_0 == TRANSFORM
              || LA8_0 == STRING_CTOR)) {
            alt8 = 1;
          }
          switch (alt8) {
          case 1:
            {
              pushFollow(FOLLOW_exprSingle_in_contextItemDecl2059);
              exprSingle10 = exprSingle();

              state._fsp--;

            }
            break;

          }

          match(input, Token.UP, null);
        }

        if (this.m_setContextItemDecl) {
          reportRecoverableError(
              CONTEXT_ITEM_DECL7,
              addSourceLocationTo(XQueryStaticException.MULTIPLE_CTX_DECLS.create(),
                  CONTEXT_ITEM_DECL7));
        }

        this.m_setContextItemDecl = true;

        ExternalVariable var = (ExternalVariable) m_origCtx.getVariable(CompilerConstants.DOT_VAR);

        if (itemType8 != null) {
          var.setType(itemType8);
          m_origCtx.setContextItemStaticType(new OXQCXQueryItemType(itemType8, m_origCtx));
        }

        if (exprSingle10 != null) {
          if (m_inLibraryModule) {
            reportRecoverableError(
                CONTEXT_ITEM_DECL7,
                addSourceLocationTo(
                    XQueryStaticException.CTX_DECL_VALUE_IN_LIB_MOD.create(),
                    CONTEXT_ITEM_DECL7));
          }
          addValueForExternal(var, (exprSingle10 != null ? exprSingle10.result : null),
              (external != null), CONTEXT_ITEM_DECL7);

        }

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return;
  }

  // functionDecl : ^( FUNCTION_DECL functionDeclCommon[false] ( functionDeclBody |
  // EXTERNAL ) ) ;
  final public void functionDecl() throws RecognitionException {
    Expression functionDeclBody12 = null;

    XQueryAST EXTERNAL13 = null;

    List functionDeclCommon10 = null;
    int errCnt = m_result.getErrorCount();
    try {
      {
        XQueryAST fnNode = (XQueryAST) match(input, FUNCTION_DECL,
            FOLLOW_FUNCTION_DECL_in_functionDecl2094);

        match(input, Token.DOWN, null);
        pushFollow(FOLLOW_functionDeclCommon_in_functionDecl2109);
        functionDeclCommon10 = functionDeclCommon(false);

        state._fsp--;

        // functionDeclBody | EXTERNAL
        int alt9 = 2;
        int LA9_0 = input.LA(1);

        if ((LA9_0 == BLOCK_EXPR || LA9_0 == ENCLOSED_EXPR)) {
          alt9 = 1;
        } else if ((LA9_0 == EXTERNAL)) {
          alt9 = 2;
        } else {
          NoViableAltException nvae = new NoViableAltException("", 32, 0, input);

          throw nvae;
        }
        switch (alt9) {
        case 1:
          {
            pushFollow(FOLLOW_functionDeclBody_in_functionDecl2142);
            functionDeclBody12 = functionDeclBody();

            state._fsp--;

          }
          break;
        case 2:
          {
            EXTERNAL13 = (XQueryAST) match(input, EXTERNAL,
                FOLLOW_EXTERNAL_in_functionDecl2180);

          }
          break;

        }

        match(input, Token.UP, null);
        Expression body = functionDeclBody12;
        QNameToken funId = (QNameToken) functionDeclCommon10.get(0);
        List params = (List) functionDeclCommon10.get(1);
        XQueryType returnType = (XQueryType) functionDeclCommon10.get(2);
        XQuerySourceLocation srcLoc = (XQuerySourceLocation) functionDeclCommon10.get(3);

        int preDeclErrCnt = (Integer) functionDeclCommon10.get(4);
        ExpressionCategory exprCat = (ExpressionCategory) functionDeclCommon10.get(5);
        OXQCAnnotations annotations = (OXQCAnnotations) functionDeclCommon10.get(6);
        // Chk if there were static errors
        // before the function declaration,
        // or during the function declaration

        boolean hasPreDeclStaticErr = preDeclErrCnt > errCnt;
        boolean hasDeclStaticErr = m_result.getErrorCount() > preDeclErrCnt;
        List types = new ArrayList();

        List paramNames = new ArrayList();
        if (!hasPreDeclStaticErr) {
          try {
            for (Iterator iter = params.iterator(); iter.hasNext();) {
              Variable element = (Variable) iter.next();
              paramNames.add(element.getName());
              types.add(element.returnType(false));
            }
            Pair args = new Pair(paramNames, types);
            Signature resultSig = new Signature(args, returnType);
            Operator fn = null;

            if (EXTERNAL13 != null) {
              Routine externalFn = createRoutine(funId, resultSig, exprCat,
                  new ExternalImplementationDetails(), m_optionDecls, annotations,
                  createLocation(fnNode));
              m_result.addExternalFunction(externalFn);
              m_origCtx.declareExternalFunction(new OXQCFunctionMetaData(externalFn,
                  new OXQCOptions(m_optionDecls), annotations));
              fn = externalFn;
            } else if ((m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION && ExpressionCategory.S_UPDATING_SEQUENTIAL
                .contains(exprCat)) || m_origCtx.isDebuggerMode()) {
              XQueryImplementationDetails ipd = new XQueryImplementationDetails(params, body);
              if (hasDeclStaticErr) {
                ipd.setHasErrors(true);
              }
              Routine xqFn = createRoutine(funId, resultSig, exprCat, ipd, m_optionDecls,
                  annotations, createLocation(fnNode));
              m_result.addFunction(xqFn);
              fn = xqFn;
            } else {
              UserDefinedFunction userFn = createUserDefinedFunction(funId, resultSig, exprCat,
                  params, body, m_optionDecls, annotations, createLocation(fnNode));
              if (hasDeclStaticErr) {
                userFn.setHasErrors(true);
              }
              m_result.addFunction(userFn);
              fn = userFn;
            }
            m_origCtx.getOperatorManager().addOperator(fn);
          } catch (XQueryException commonEx) {
            reportRecoverableError(fnNode, commonEx);
          }
        }
        // Remove the OPTION_FUNCTION_INLINE annotation
        try {
          this.m_optionDecls.declareOption(OXQOptions.OPTION_FUNCTION_INLINE, null);
        } catch (Exception e) {
          throw new IllegalStateException();
        }

        popContext();

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return;
  }

  // functionDeclCommon[boolean forDecl] returns [List l] : annotations[1] FUNCTION_NAME ( SIMPLE | UPDATING |
  // SEQUENTIAL )? ( paramList[forDecl,sequential] )? ( sequenceType )? ;
  final public List functionDeclCommon(boolean forDecl) throws RecognitionException {
    List l = null;

    XQueryAST SEQUENTIAL16 = null;
    XQueryAST FUNCTION_NAME14 = null;
    XQueryAST SIMPLE15 = null;
    XQueryAST UPDATING17 = null;
    QNameToken functionName = null;

    OXQCAnnotations annotations18 = null;

    List paramList19 = new ArrayList();

    XQueryType sequenceType20 = null;

    l = new ArrayList();
    int rn = 0;
    XQueryType returnType = XQueryType.ITEM_STAR;
    XQuerySourceLocation srcLoc = null;
    ExpressionCategory exprCat = ExpressionCategory.SIMPLE;
    boolean sequential = false;

    try {
      {
        pushFollow(FOLLOW_annotations_in_functionDeclCommon2242);
        annotations18 = annotations('\u0001');

        state._fsp--;

        if (annotations18 != null && annotations18.hasAnnotation(OXQCAnnotations.UPDATING)) {
          exprCat = ExpressionCategory.UPDATING;
          returnType = XQueryType.EMPTY_SEQ;
        }
        FUNCTION_NAME14 = (XQueryAST) match(input, FUNCTION_NAME,
            FOLLOW_FUNCTION_NAME_in_functionDeclCommon2263);

        pushContext();

        String fnName = FUNCTION_NAME14.getText();
        try {
          createUndefinedContextItem();
          functionName = resolveFunctionName(fnName);
          checkFunctionNameDecl(functionName);
        } catch (XQueryException ex) {
          reportRecoverableError(FUNCTION_NAME14, addSourceLocationTo(ex, FUNCTION_NAME14));
          rn = 1;
        }

        srcLoc = createLocation(FUNCTION_NAME14);
        // ( SIMPLE | UPDATING | SEQUENTIAL )?
        int alt10 = 4;
        switch (input.LA(1)) {
        case SIMPLE:
          alt10 = 1;
          break;
        case UPDATING:
          alt10 = 2;
          break;
        case SEQUENTIAL:
          alt10 = 3;
          break;
        }

        switch (alt10) {
        case 1:
          {
            SIMPLE15 = (XQueryAST) match(input, SIMPLE,
                FOLLOW_SIMPLE_in_functionDeclCommon2316);

          }
          break;
        case 2:
          {
            UPDATING17 = (XQueryAST) match(input, UPDATING,
                FOLLOW_UPDATING_in_functionDeclCommon2340);

            if ((exprCat == ExpressionCategory.UPDATING)
                || (annotations18 != null && annotations18
                    .hasAnnotation(OXQCAnnotations.SIMPLE))) {

              reportRecoverableError(UPDATING17, XQueryStaticException.XUST0033.create(
                  OXQCAnnotations.SIMPLE, OXQCAnnotations.UPDATING));
            }
            exprCat = ExpressionCategory.UPDATING;
            returnType = XQueryType.EMPTY_SEQ;
            break;
          }
        case 3:
          {
            SEQUENTIAL16 = (XQueryAST) match(input, SEQUENTIAL,
                FOLLOW_SEQUENTIAL_in_functionDeclCommon2367);

            exprCat = ExpressionCategory.SEQUENTIAL;
            sequential = true;
          }
          break;

        }

        // optional paramList[forDecl,sequential]
        int alt11 = 2;
        int LA11_0 = input.LA(1);

        if ((LA11_0 == PARAM_LIST)) {
          alt11 = 1;
        }
        switch (alt11) {
        case 1:
          {
            pushFollow(FOLLOW_paramList_in_functionDeclCommon2406);
            paramList19 = paramList(forDecl, sequential);

            state._fsp--;

          }
          break;

        }

        if ((rn == 0)
            && (m_origCtx.getOperatorManager().getLocalOperator(functionName,
                paramList19.size()) != null)) {

          reportRecoverableError(FUNCTION_NAME14,
              XQueryStaticException.DUP_FN_QNAME.create(createLocation(FUNCTION_NAME14),
                  new Object[] { functionName.canonicalString() }));
          rn = 1;
        }

        // optional sequenceType
        int alt12 = 2;
        int LA12_0 = input.LA(1);

        if ((LA12_0 == SEQUENCE_TYPE)) {
          alt12 = 1;
        }
        switch (alt12) {
        case 1:
          {
            pushFollow(FOLLOW_sequenceType_in_functionDeclCommon2446);
            sequenceType20 = sequenceType();

            state._fsp--;

            if (exprCat == ExpressionCategory.UPDATING
                && m_origCtx.getLanguageProfile() == LanguageProfile.UPDATE_FACILITY) {

              reportRecoverableError(FUNCTION_NAME14, XQueryStaticException.XUST0028.create(
                  createLocation(FUNCTION_NAME14), new Object[] {}));
            } else if (sequenceType20 != null) {
              returnType = sequenceType20;
            }
          }
          break;

        }

        int errCnt = m_result.getErrorCount();
        l.add(functionName);
        l.add(paramList19);
        l.add(returnType);
        l.add(srcLoc);
        l.add(errCnt);
        l.add(exprCat);
        l.add(annotations18);

      }

    } catch (RecognitionException ex) {
      reportError(ex);
      recover(input, ex);
    }
    return l;
  }

    /**
     * Bit 1 plus one word-5 bit makes the type declaration optional, so the rule may end after the
     * variable reference.
     */
  public static final BitSet FOLLOW_assignedVarRef_in_varRefTypeDecl1902 = new BitSet(new long[] {
      2L, 0L, 0L, 0L, 0L, 1099511627776L });
  public static final BitSet FOLLOW_typeDeclaration_in_varRefTypeDecl1907 = new BitSet(new long[] {
      2L });
  public static final BitSet FOLLOW_VAR_REF_in_assignedVarRef1946 = new BitSet(new long[] {
      4L });
  public static final BitSet FOLLOW_qNameResolve_in_assignedVarRef1950 = new BitSet(new long[] {
      8L });
  public static final BitSet FOLLOW_CONSTRUCTION_DECL_in_constructionDecl1980 = new BitSet(
      new long[] { 4L });
  public static final BitSet FOLLOW_preserveOrStrip_in_constructionDecl1984 = new BitSet(
      new long[] { 8L });
  public static final BitSet FOLLOW_PRESERVE_in_preserveOrStrip2017 = new BitSet(new long[] {
      2L });
  public static final BitSet FOLLOW_STRIP_in_preserveOrStrip2023 = new BitSet(new long[] {
      2L });
  public static final BitSet FOLLOW_CONTEXT_ITEM_DECL_in_contextItemDecl2045 = new BitSet(
      new long[] { 4L });
    /**
     * Words 2 to 11 are the same expression-start bits used at 71, 73, 85 and 113. A change to
     * what can begin an exprSingle has to reach all of these copies.
     */
  public static final BitSet FOLLOW_itemType_in_contextItemDecl2049 = new BitSet(new long[] {
      18120501649998904L, 536871682L, 35253091568768L, 1452270142338629632L,
      2327603209226606467L, 19560689828367432L, 0L, 0L,
      0L, 74835510165504L, 0L, 1130349761402688L });
  public static final BitSet FOLLOW_EXTERNAL_in_contextItemDecl2054 = new BitSet(new long[] {
      18120501649998904L, 536871680L, 35253091568768L, 1452270142338629632L,
      2327603209226606467L, 19560689828367432L, 0L, 0L,
      0L, 74835510165504L, 0L, 1130349761402688L });
  public static final BitSet FOLLOW_exprSingle_in_contextItemDecl2059 = new BitSet(new long[] {
      8L });
  public static final BitSet FOLLOW_FUNCTION_DECL_in_functionDecl2094 = new BitSet(new long[] {
      4L });
    /**
     * After the common part, the set holds only the start of a body or of EXTERNAL and no end bit.
     * A function node therefore always carries one of the two.
     */
  public static final BitSet FOLLOW_functionDeclCommon_in_functionDecl2109 = new BitSet(new long[] {
      0L, 2L, 0L, 1152921504606846976L,
      137438953472L });
  public static final BitSet FOLLOW_functionDeclBody_in_functionDecl2142 = new BitSet(new long[] {
      8L });
  public static final BitSet FOLLOW_EXTERNAL_in_functionDecl2180 = new BitSet(new long[] {
      8L });
  public static final BitSet FOLLOW_annotations_in_functionDeclCommon2242 = new BitSet(new long[] {
      0L, 4096L });
    /**
     * Bit 1 is set along with the modifier and parameter bits, so every piece after the name is
     * optional and the rule may end here.
     */
  public static final BitSet FOLLOW_FUNCTION_NAME_in_functionDeclCommon2263 = new BitSet(new long[] {
      2L, 0L, 2305843696408461312L, 0L,
      0L, 2147484160L });
  public static final BitSet FOLLOW_SIMPLE_in_functionDeclCommon2316 = new BitSet(new long[] {
      2L, 0L, 0L, 0L,
      0L, 2147484160L });
  public static final BitSet FOLLOW_UPDATING_in_functionDeclCommon2340 = new BitSet(new long[] {
      2L, 0L, 0L, 0L,
      0L, 2147484160L });
  public static final BitSet FOLLOW_SEQUENTIAL_in_functionDeclCommon2367 = new BitSet(new long[] {
      2L, 0L, 0L, 0L,
      0L, 2147484160L });
    /**
     * This is narrower than the sets above: only bit 1 and the sequenceType bit remain, since
     * modifiers and parameters are already behind.
     */
  public static final BitSet FOLLOW_paramList_in_functionDeclCommon2406 = new BitSet(new long[] {
      2L, 0L, 0L, 0L,
      0L, 2147483648L });
  public static final BitSet FOLLOW_sequenceType_in_functionDeclCommon2446 = new BitSet(
      new long[] { 2L });

  public static class blockExpr_return extends TreeRuleReturnScope
  {
    public Expression result;
  };

  public static final BitSet FOLLOW_enclosedExpr_in_functionDeclBody2514 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_blockExpr_in_functionDeclBody2530 = new BitSet(new long[]{0x0000000000000002L});
  
  // $ANTLR start functionDeclBody
  public final Expression functionDeclBody() throws RecognitionException
  {
    Expression result = null;

    enclosedExpr_return enclosedExpr1 = null;

    blockExpr_return blockExpr2 = null;
    
    XQueryAST startNode = null;

    try
    {
      int alt36 = 2;
      switch (input.LA(1))
      {
      case ENCLOSED_EXPR:
      {
        alt36 = 1;
      }
        break;
      case BLOCK_EXPR:
      {
        alt36 = 2;
      }
        break;
      default:
      {
        NoViableAltException nvae = new NoViableAltException("", 36, 0, input);

        throw nvae;
      }

      }
      switch (alt36)
      {
      case 1:
      {
        pushFollow(FOLLOW_enclosedExpr_in_functionDeclBody2514);
        
        enclosedExpr1 = enclosedExpr();
        state._fsp--;

        result = enclosedExpr1 != null ? enclosedExpr1.result : null;
        startNode = (enclosedExpr1 != null ? ((XQueryAST)enclosedExpr1.start) : null);

      }
        break;
      case 2:
      {
        pushFollow(FOLLOW_blockExpr_in_functionDeclBody2530);
        
        blockExpr2 = blockExpr();
        state._fsp--;

        result = blockExpr2 != null ? blockExpr2.result : null;
        startNode = (blockExpr2 != null ? ((XQueryAST)blockExpr2.start) : null);

      }
        break;

      }
      boolean mustSetExpr = (result.getExpressionKind() == Expression.FIRSTORDER) &&
                            (((FirstOrderExpression)result).getOperator() == CompilerConstants.CONCATENATE);
      
      if (result.getSourceLocation() == null || mustSetExpr)
      {
        setExprAndLoc(startNode, result);
      }
      else
        startNode.setExpression(result);
    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return result;
  }
  
  public static final BitSet FOLLOW_PARAM_LIST_in_paramList2589 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Bit 3 plus a word-5 bit lets parameters repeat until the list node closes. An empty
     * parameter list is not covered by this set.
     */
  public static final BitSet FOLLOW_param_in_paramList2592 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000100L});
  
  // $ANTLR start paramList
  public final List<Variable> paramList(boolean mutable, boolean assignable) throws RecognitionException
  {
    
    List<Variable> paramVars = new ArrayList<Variable>();

    try
    {
      {
        match(input, PARAM_LIST, FOLLOW_PARAM_LIST_in_paramList2589);

        match(input, Token.DOWN, null);
        int cnt37 = 0;
        loop37: do
        {
          int alt37 = 2;
          switch (input.LA(1))
          {
          case PARAM:
          {
            alt37 = 1;
          }
            break;

          }

          switch (alt37)
          {
          case 1:
          {
            pushFollow(FOLLOW_param_in_paramList2592);
            param(paramVars, mutable, assignable);
            state._fsp--;
          }
            break;

          default:
          {
            if (cnt37 >= 1)
            {
              break loop37;
            }
            else
            {
              EarlyExitException eee = new EarlyExitException(37, input);
              throw eee;
            }
          }
          }
          cnt37++;
        } while (true);

        match(input, Token.UP, null);
      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return paramVars;
  }
  
  public static final BitSet FOLLOW_PARAM_in_param2625 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_varRefTypeDecl_in_param2629 = new BitSet(new long[]{0x0000000000000008L});
  
  // $ANTLR start param
  public final void param(List<Variable> params, boolean mutable, boolean assignable) throws RecognitionException
  {
    varRefTypeDecl_return v = null;

    try
    {
      {
        XQueryAST paramNode = (XQueryAST)match(input, PARAM, FOLLOW_PARAM_in_param2625);

        match(input, Token.DOWN, null);
        pushFollow(FOLLOW_varRefTypeDecl_in_param2629);
        v = varRefTypeDecl();
        state._fsp--;


        match(input, Token.UP, null);
        
        // Check if it is a duplicate
        Pair varTypePair = v != null ? v.result : null;
        
        
        QNameToken qname = (QNameToken)varTypePair.first();
        boolean newVarNeeded = (qname == null);
        Iterator iter = params.iterator();
    
        while (iter.hasNext())
        {
          Variable var = (Variable) iter.next();
          if (qname.equals(var.getName()))
          {
            reportRecoverableError(paramNode,
                XQueryStaticException.DUP_FN_PARAM_NAME.create(createLocation(paramNode),
                                                           new Object[] {qname.canonicalString()}));
            newVarNeeded = true;
          }
        }
        if (newVarNeeded)
          qname = CompilerTools.newVariableName(Variable.PARAMETER);
    
        XQueryType qt = (XQueryType)varTypePair.second();
        if (qt == null)
          qt = XQueryType.ITEM_STAR;
    
    
        Variable var;
        if (mutable)
        {
          var = new MutableVariable(currentContext(), qname, qt);
          ((MutableVariable)var).setAssignable(assignable);
        }
        else
        {
          var = new ParameterVariable(currentContext(), qname, qt);
          ((ParameterVariable)var).setAssignable(assignable);
        }
        XQueryAST startNode = (v != null ? ((XQueryAST)v.start) : null);
        setExprAndLoc(startNode, var);
    
        if (!newVarNeeded)
          addVariable(currentContext(), var, startNode);
        params.add(var);
      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
  }
  
  public static class enclosedExpr_return extends TreeRuleReturnScope
  {
    public Expression result;    
  };
  
  public static final BitSet FOLLOW_ENCLOSED_EXPR_in_enclosedExpr2669 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_expr_in_enclosedExpr2673 = new BitSet(new long[]{0x0000000000000008L});
  
  // $ANTLR start enclosedExpr
  public final XQueryCompiler.enclosedExpr_return enclosedExpr() throws RecognitionException
  {
    XQueryCompiler.enclosedExpr_return retval = new XQueryCompiler.enclosedExpr_return();
    retval.start = input.LT(1);


    Expression expr = null;

    try
    {
      {
        XQueryAST encloseNode = (XQueryAST)match(input, ENCLOSED_EXPR, FOLLOW_ENCLOSED_EXPR_in_enclosedExpr2669);
        if (input.LA(1) == Token.DOWN)
        {
          match(input, Token.DOWN, null);

          // the enclosed expression is optional
          int alt38 = 2;
          switch (input.LA(1))
          {
          case EXPR_LIST:
          case APPLY_EXPR:
          {
            alt38 = 1;
          }
            break;
          }

          switch (alt38)
          {
          case 1:
          {
            pushFollow(FOLLOW_expr_in_enclosedExpr2673);
            expr = expr();
            state._fsp--;

          }
            break;
          }
          match(input, Token.UP, null);
        }
        retval.result = (expr == null) ? CompilerTools.generateEmptySeqExpr(currentContext()) : 
                                         expr;
                               
        boolean mustSetExpr = (retval.result.getExpressionKind() == Expression.FIRSTORDER) &&
                              (((FirstOrderExpression)retval.result).getOperator() == CompilerConstants.CONCATENATE);

        if (retval.result.getSourceLocation() != null  && !mustSetExpr)
        {
          encloseNode.setExpression(retval.result);
        }
        else
          setExprAndLoc(encloseNode, retval.result);
      }

    } // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return retval;
  }
  // $ANTLR end enclosedExpr
  
  public static final BitSet FOLLOW_QUERY_BODY_in_queryBody2708 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_expr_in_queryBody2712 = new BitSet(new long[]{0x0000000000000008L});
  
  // $ANTLR start queryBody
  public final Expression queryBody() throws RecognitionException
  {
    Expression exp = null;
    Expression expr1 = null;

    try
    {
      {      
        XQueryAST qNode = (XQueryAST)match(input, QUERY_BODY, FOLLOW_QUERY_BODY_in_queryBody2708);
        match(input, Token.DOWN, null);
        pushFollow(FOLLOW_expr_in_queryBody2712);
        expr1 = expr();
        state._fsp--;

        match(input, Token.UP, null);
        
        exp = expr1;
        if (exp.getSourceLocation() == null)
          setExprAndLoc(qNode, exp);
        else
          qNode.setExpression(exp);
      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return exp;
  }
  // $ANTLR end queryBody

  public static final BitSet FOLLOW_applyExpr_in_expr2747 = new BitSet(new long[]{0x0000000000000002L});
  
  // $ANTLR start expr
  public final Expression expr() throws RecognitionException
  {
    Expression result = null;

    Expression applyExpr3 = null;

    try
    {
      {
        pushFollow(FOLLOW_applyExpr_in_expr2747);
        applyExpr3 = applyExpr();
        state._fsp--;
        
        result = applyExpr3;

      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return result;
  }
  // $ANTLR end expr
  
  public static final BitSet FOLLOW_concatExpr_in_applyExpr2777 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_APPLY_EXPR_in_applyExpr2790 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The word-4 bit allows another concatExpr, and bit 3 ends the node, so one or more operands
     * may appear.
     */
  public static final BitSet FOLLOW_concatExpr_in_applyExpr2795 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000010000000000L});
  
  // $ANTLR start applyExpr
  public final Expression applyExpr() throws RecognitionException
  {
    Expression result = null;

    Expression e = null;
    Expression concatExpr4 = null;

    try
    {
      int alt40 = 2;
      switch (input.LA(1))
      {
      case EXPR_LIST:
      {
        alt40 = 1;
      }
        break;
      case APPLY_EXPR:
      {
        alt40 = 2;
      }
        break;
      default:
      {
        NoViableAltException nvae = new NoViableAltException("", 40, 0, input);

        throw nvae;
      }

      }
      switch (alt40)
      {
      case 1:
      {
        pushFollow(FOLLOW_concatExpr_in_applyExpr2777);
        concatExpr4 = concatExpr();
        state._fsp--;
        
        result = concatExpr4;

      }
        break;
      case 2:
      {
        List<Expression> args = new ArrayList<Expression>();
        match(input, APPLY_EXPR, FOLLOW_APPLY_EXPR_in_applyExpr2790);

        match(input, Token.DOWN, null);
        int cnt39 = 0;
        loop39: do
        {
          int alt39 = 2;
          switch (input.LA(1))
          {
          case EXPR_LIST:
          {
            alt39 = 1;
          }
            break;

          }

          switch (alt39)
          {
          case 1:
          {
            pushFollow(FOLLOW_concatExpr_in_applyExpr2795);
            e = concatExpr();
            state._fsp--;

            args.add(e);
          }
            break;

          default:
          {
            if (cnt39 >= 1)
            {
              break loop39;
            }
            else
            {
              EarlyExitException eee = new EarlyExitException(39, input);
              throw eee;
            }
          }
          }
          cnt39++;
        } while (true);

        match(input, Token.UP, null);
        
        result = new ApplyExpression(currentContext(), args);

      }
        break;

      }
    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return result;
  }
  // $ANTLR end applyExpr

  public static final BitSet FOLLOW_EXPR_LIST_in_concatExpr2841 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Bit 3 plus every expression-start bit lets the list take any number of items after the
     * first.
     */
  public static final BitSet FOLLOW_exprSingleIntoList_in_concatExpr2845 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

  
  // $ANTLR start concatExpr
  public final Expression concatExpr() throws RecognitionException
  {
    Expression result = null;
    
    List<Expression> args = new ArrayList<Expression>();

    try
    {
      {
        XQueryAST exprNode = (XQueryAST)match(input, EXPR_LIST, FOLLOW_EXPR_LIST_in_concatExpr2841);

        match(input, Token.DOWN, null);
        
        int cnt41 = 0;
        loop41: do
        {
          int alt41 = 2;
          // token types that can start a single expression
          switch (input.LA(1))
          {
          case ANCESTOR_AXIS: case ANCESTOR_OR_SELF_AXIS: case ATTRIBUTE_AXIS: case CHILD_AXIS: case DECIMAL_LITERAL: case DESCENDANT_AXIS: case DESCENDANT_OR_SELF_AXIS: case DOUBLE_LITERAL:
          case FOLLOWING_AXIS: case FOLLOWING_SIBLING_AXIS: case INTEGER_LITERAL: case PARENT_AXIS: case PRECEDING_AXIS: case PRECEDING_SIBLING_AXIS: case SELF_AXIS: case STRING_LITERAL:
          case ABBREV_FORWARD_STEP: case ABBREV_REVERSE_STEP: case ADDITIVE_EXPR: case AND_EXPR: case ASSIGN_EXPR: case AXIS_STEP: case BLOCK_EXPR:
          case CASTABLE_EXPR: case CAST_EXPR: case COMPARISON_EXPR: case COMP_ATTR_CONSTRUCTOR: case COMP_COMMENT_CONSTRUCTOR: case COMP_DOC_CONSTRUCTOR: case COMP_ELEM_CONSTRUCTOR:
          case COMP_PI_CONSTRUCTOR: case COMP_TEXT_CONSTRUCTOR: case CONTEXT_ITEM_EXPR: case DIR_COMMENT_CONSTRUCTOR: case DIR_ELEM_CONSTRUCTOR: case DIR_PI_CONSTRUCTOR: case DELETE_EXPR:
          case EXTENSION_EXPR: case EXIT_EXPR: case EVAL_EXPR: case FILTER_EXPR: case FLWOR_EXPR: case FUNCTION_CALL: case IF_EXPR:
          case INSTANCE_OF_EXPR: case INTERSECT_EXCEPT_EXPR: case INSERT_EXPR: case MULTIPLICATIVE_EXPR: case ORDERED_EXPR: case OR_EXPR: case PARENTHESIZED_EXPR:
          case PATH_EXPR: case QUANTIFIED_EXPR: case RANGE_EXPR: case RELATIVE_PATH_EXPR: case REPLACE_EXPR: case RENAME_EXPR: case TREAT_EXPR:
          case TYPESWITCH_EXPR: case TRANSFORM_EXPR: case TRY_CATCH_EXPR: case UNARY_EXPR: case UNION_EXPR: case UNORDERED_EXPR: case VALIDATE_EXPR:
          case VAR_REF: case WHILE_EXPR: case STRING_CONCAT_EXPR: case SIMPLE_MAPPING: case SWITCH_EXPR: case COMP_NAMESPACE_CONSTRUCTOR: case SQUARE_ARRAY_CONSTRUCTOR:
          case CURLY_ARRAY_CONSTRUCTOR: case DYNAMIC_FUNCTION_CALL: case MAP_CONSTRUCTOR: case UNARY_LOOKUP: case NAMED_FUNCTION_REFERENCE: case INLINE_FUNCTION: case ARROW_EXPR: case TRANSFORM:
          case STRING_CTOR:
          {
            alt41 = 1;
          }
            break;

          }

          switch (alt41)
          {
          case 1:
          {
            pushFollow(FOLLOW_exprSingleIntoList_in_concatExpr2845);
            exprSingleIntoList(args);
            state._fsp--;

          }
            break;

          default:
          {
            if (cnt41 >= 1)
            {
              break loop41;
            }
            else
            {
              EarlyExitException eee = new EarlyExitException(41, input);
              throw eee;
            }
          }
          }
          cnt41++;
        } while (true);

        match(input, Token.UP, null);
        if (args.size() == 1)
        {
          result = args.get(0);
          exprNode.setExpression(result);
        }
        else
        {
          result = new FirstOrderExpression(currentContext(),
                                            CompilerConstants.CONCATENATE, 
                                            args);
          setExprAndLoc(exprNode, result);
        }
      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return result;
  }
  // $ANTLR end concatExpr
  
  public static final BitSet FOLLOW_exprSingle_in_exprSingleIntoList2886 = new BitSet(new long[]{0x0000000000000002L});
  
  // $ANTLR start exprSingleIntoList
  public final void exprSingleIntoList(List<Expression> args) throws RecognitionException
  {
    
    XQueryCompiler.exprSingle_return e = null;


    try
    {
      {
        pushFollow(FOLLOW_exprSingle_in_exprSingleIntoList2886);
        e = exprSingle();
        state._fsp--;


        args.add(e != null ? e.result : null);

      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
  }

  // $ANTLR end exprSingleIntoList
  
    /**
     * Each exprSingleInternal alternative is followed only by bit 1, because each one is the whole
     * of its alternative.
     */
  public static final BitSet FOLLOW_exprSingleInternal_in_exprSingle2911 = new BitSet(new long[]{0x0000000000000002L});
  
  // $ANTLR start exprSingle
  public final XQueryCompiler.exprSingle_return exprSingle() throws RecognitionException
  {
    XQueryCompiler.exprSingle_return retval = new XQueryCompiler.exprSingle_return();
    retval.start = input.LT(1);


    XQueryCompiler.exprSingleInternal_return exprSingleInternal5 = null;


    try
    {
      {
        pushFollow(FOLLOW_exprSingleInternal_in_exprSingle2911);
        exprSingleInternal5 = exprSingleInternal();
        state._fsp--;

        retval.result = exprSingleInternal5 != null ? exprSingleInternal5.result : null;

        if (retval.result.getSourceLocation() == null)
        {
          retval.result.setSourceLocation(
              createLocation(exprSingleInternal5 != null ? (XQueryAST) exprSingleInternal5.start : null));
        }
        makeDebugStep(retval.result, exprSingleInternal5 != null ? (XQueryAST) exprSingleInternal5.start : null);
      }

    }  // end of try
    catch (RecognitionException ex)
    {
      reportError(ex);
      // Do error recovery
      recover(input, ex);
    }

    finally
    {
    }
    return retval;
  }
  // $ANTLR end exprSingle

  /**
   * Result of exprSingleInternal, which dispatches on the next node
   * type to the matching expression rule.
   */
  public static class exprSingleInternal_return extends TreeRuleReturnScope {
    public Expression result;
  };

  public static final BitSet FOLLOW_additiveExpr_in_exprSingleInternal2949 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_andExpr_in_exprSingleInternal2975 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_castExpr_in_exprSingleInternal3006 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_castableExpr_in_exprSingleInternal3036 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_comparisonExpr_in_exprSingleInternal3062 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_stringConcatExpr_in_exprSingleInternal3086 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_flworExpr_in_exprSingleInternal3108 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_ifExpr_in_exprSingleInternal3137 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_instanceOfExpr_in_exprSingleInternal3169 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_intersectExceptExpr_in_exprSingleInternal3193 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_multiplicitaveExpr_in_exprSingleInternal3211 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_orExpr_in_exprSingleInternal3230 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_pathExpr_in_exprSingleInternal3261 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_quantifiedExpr_in_exprSingleInternal3290 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_rangeExpr_in_exprSingleInternal3313 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_relativePathExpr_in_exprSingleInternal3341 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_treatExpr_in_exprSingleInternal3362 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_typeswitchExpr_in_exprSingleInternal3390 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_unaryExpr_in_exprSingleInternal3413 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_unionExpr_in_exprSingleInternal3441 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_validateExpr_in_exprSingleInternal3469 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_extensionExpr_in_exprSingleInternal3494 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_insertExpr_in_exprSingleInternal3518 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_deleteExpr_in_exprSingleInternal3545 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_replaceExpr_in_exprSingleInternal3572 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_renameExpr_in_exprSingleInternal3598 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_copyModifyExpr_in_exprSingleInternal3625 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_blockExpr_in_exprSingleInternal3648 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_assignmentExpr_in_exprSingleInternal3676 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_whileExpr_in_exprSingleInternal3699 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_exitExpr_in_exprSingleInternal3727 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_tryCatchExpr_in_exprSingleInternal3756 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_evalExpr_in_exprSingleInternal3781 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_simpleMapExpr_in_exprSingleInternal3810 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_switchExpr_in_exprSingleInternal3834 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_arrowExpr_in_exprSingleInternal3861 = new BitSet(new long[]{2L});

  /**
   * Maps the current tree node to one expression rule by its token type alone, with one token of
   * lookahead and no backtracking. The token types are disjoint: each one selects exactly one
   * alternative. On an unexpected type the error is reported and the input recovered, and the
   * result is left null, so callers must accept a null result.
   */
  public final XQueryCompiler.exprSingleInternal_return exprSingleInternal()
    throws RecognitionException
  {
    XQueryCompiler.exprSingleInternal_return retval = 
          new XQueryCompiler.exprSingleInternal_return();
    // Remember the first node of this subtree so callers can take source locations from the
    // returned scope.
    retval.start = input.LT(1);


    Object root_0 = null;

    XQueryCompiler.relativePathExpr_return expr = null;

    XQueryCompiler.blockExpr_return be = null;

    try
    {
      {
      // Every case in the switch below either assigns this value or throws.
      int alt0 = 36;
        switch (input.LA(1)) 
        {
        // All of these token types lead to relativePathExpr (alternative 16). A new node type that
        // is a path form must be added here, or it falls through to the error branch.
        case ANCESTOR_AXIS:
        case ANCESTOR_OR_SELF_AXIS:
        case ATTRIBUTE_AXIS:
        case CHILD_AXIS:
        case DECIMAL_LITERAL:
        case DESCENDANT_AXIS:
        case DESCENDANT_OR_SELF_AXIS:
        case DOUBLE_LITERAL:
        case FOLLOWING_AXIS:
        case FOLLOWING_SIBLING_AXIS:
        case INTEGER_LITERAL:
        case PARENT_AXIS:
        case PRECEDING_AXIS:
        case PRECEDING_SIBLING_AXIS:
        case SELF_AXIS:
        case STRING_LITERAL:
        case ABBREV_FORWARD_STEP:
        case ABBREV_REVERSE_STEP:
        case AXIS_STEP:
        case COMP_ATTR_CONSTRUCTOR:
        case COMP_COMMENT_CONSTRUCTOR:
        case COMP_DOC_CONSTRUCTOR:
        case COMP_ELEM_CONSTRUCTOR:
        case COMP_PI_CONSTRUCTOR:
        case COMP_TEXT_CONSTRUCTOR:
        case CONTEXT_ITEM_EXPR:
        case DIR_COMMENT_CONSTRUCTOR:
        case DIR_ELEM_CONSTRUCTOR:
        case DIR_PI_CONSTRUCTOR:
        case FILTER_EXPR:
        case FUNCTION_CALL:
        case ORDERED_EXPR:
        case PARENTHESIZED_EXPR:
        case RELATIVE_PATH_EXPR:
        case UNORDERED_EXPR:
        case VAR_REF:
        case COMP_NAMESPACE_CONSTRUCTOR:
        case SQUARE_ARRAY_CONSTRUCTOR:
        case CURLY_ARRAY_CONSTRUCTOR:
        case DYNAMIC_FUNCTION_CALL:
        case MAP_CONSTRUCTOR:
        case UNARY_LOOKUP:
        case NAMED_FUNCTION_REFERENCE:
        case INLINE_FUNCTION:
        case STRING_CTOR:
        {
            alt0 = 16;
            break;
                  }
        case ADDITIVE_EXPR:
        {
            alt0 = 1;
            break;
                  }
        case AND_EXPR:
        {
            alt0 = 2;
            break;
                  }
        case ASSIGN_EXPR:
        {
            alt0 = 29;
            break;
                  }
        case BLOCK_EXPR:
        {
            alt0 = 28;
            break;
                  }
        case CASTABLE_EXPR:
        {
            alt0 = 4;
            break;
                  }
        case CAST_EXPR:
        {
            alt0 = 3;
            break;
                  }
        case COMPARISON_EXPR:
        {
            alt0 = 5;
            break;
                  }
        case DELETE_EXPR:
        {
            alt0 = 24;
            break;
                  }
        case EXTENSION_EXPR:
        {
            alt0 = 22;
            break;
                  }
        case EXIT_EXPR:
        {
            alt0 = 31;
            break;
                  }
        case EVAL_EXPR:
        {
            alt0 = 33;
            break;
                  }
        // 299 is the token that flworExpr matches as its root node, so this alternative and that
        // rule must agree on it.
        case FLWOR_EXPR:
        {
            alt0 = 7;
            break;
                  }
        case IF_EXPR:
        {
            alt0 = 8;
            break;
                  }
        case INSTANCE_OF_EXPR:
        {
            alt0 = 9;
            break;
                  }
        case INTERSECT_EXCEPT_EXPR:
        {
            alt0 = 10;
            break;
                  }
        case INSERT_EXPR:
        {
            alt0 = 23;
            break;
                  }
        case MULTIPLICATIVE_EXPR:
        {
            alt0 = 11;
            break;
                  }
        case OR_EXPR:
        {
            alt0 = 12;
            break;
                  }
        case PATH_EXPR:
        {
            alt0 = 13;
            break;
                  }
        case QUANTIFIED_EXPR:
        {
            alt0 = 14;
            break;
                  }
        case RANGE_EXPR:
        {
            alt0 = 15;
            break;
                  }
        case REPLACE_EXPR:
        {
            alt0 = 25;
            break;
                  }
        case RENAME_EXPR:
        {
            alt0 = 26;
            break;
                  }
        case TREAT_EXPR:
        {
            alt0 = 17;
            break;
                  }
        case TYPESWITCH_EXPR:
        {
            alt0 = 18;
            break;
                  }
        case TRANSFORM_EXPR:
        {
            alt0 = 27;
            break;
                  }
        case TRY_CATCH_EXPR:
        {
            alt0 = 32;
            break;
                  }
        case UNARY_EXPR:
        {
            alt0 = 19;
            break;
                  }
        case UNION_EXPR:
        {
            alt0 = 20;
            break;
                  }
        case VALIDATE_EXPR:
        {
            alt0 = 21;
            break;
                  }
        case WHILE_EXPR:
        {
            alt0 = 30;
            break;
                  }
        case STRING_CONCAT_EXPR:
        {
            alt0 = 6;
            break;
                  }
        case SIMPLE_MAPPING:
        {
            alt0 = 34;
            break;
                  }
        case SWITCH_EXPR:
        {
            alt0 = 35;
            break;
                  }
        case ARROW_EXPR:
        {
            alt0 = 36;
            break;
                  }
        case TRANSFORM:
        {
            alt0 = 37;
            break;
                  }
        // Decision 42 identifies this choice in error messages. The exception is caught at the end
        // of this method, not passed to the caller.
        default:
              {
                NoViableAltException nvae =
                    new NoViableAltException("", 42, 0, input);

                throw nvae;
            }
        }

      switch (alt0) 
      {
      case 1 :
        {
          // Every call below follows the same pattern: push the follow set for error recovery,
          // call the rule, then pop with _fsp--. A push without its pop shifts the recovery sets
          // of every enclosing rule. The value 2L sets only bit 1, so nothing but the end of the
          // rule follows the call.
          pushFollow(FOLLOW_additiveExpr_in_exprSingleInternal2949);
          Expression e0 = additiveExpr();
          state._fsp--;

          retval.result = e0;
        }          
        break;

      case 2 :
        {
          pushFollow(FOLLOW_andExpr_in_exprSingleInternal2975);
          Expression e1 = andExpr();
          state._fsp--;

          retval.result = e1;
        }          
        break;

      case 3 :
        {
          pushFollow(FOLLOW_castExpr_in_exprSingleInternal3006);
          Expression c0 = castExpr();
          state._fsp--;

          retval.result = c0;
        }          
        break;

      case 4 :
        {
          pushFollow(FOLLOW_castableExpr_in_exprSingleInternal3036);
          Expression c1 = castableExpr();
          state._fsp--;

          retval.result = c1;
        }          
        break;

      case 5 :
        {
          pushFollow(FOLLOW_comparisonExpr_in_exprSingleInternal3062);
          Expression c2 = comparisonExpr();
          state._fsp--;

          retval.result = c2;
        }          
        break;

      case 6 :
        {
          pushFollow(FOLLOW_stringConcatExpr_in_exprSingleInternal3086);
          Expression c3 = stringConcatExpr();
          state._fsp--;

          retval.result = c3;
        }          
        break;

      case 7 :
        {
          pushFollow(FOLLOW_flworExpr_in_exprSingleInternal3108);
          Expression c4 = flworExpr();
          state._fsp--;

          retval.result = c4;
        }          
        break;

      case 8 :
        {
          pushFollow(FOLLOW_ifExpr_in_exprSingleInternal3137);
          Expression c5 = ifExpr();
          state._fsp--;

          retval.result = c5;
        }          
        break;

      case 9 :
        {
          pushFollow(FOLLOW_instanceOfExpr_in_exprSingleInternal3169);
          Expression c6 = instanceOfExpr();
          state._fsp--;

          retval.result = c6;
        }          
        break;

      case 10 :
        {
          pushFollow(FOLLOW_intersectExceptExpr_in_exprSingleInternal3193);
          Expression c7 = intersectExceptExpr();
          state._fsp--;

          retval.result = c7;
        }          
        break;

      case 11 :
        {
          pushFollow(FOLLOW_multiplicitaveExpr_in_exprSingleInternal3211);
          Expression m0 = multiplicitaveExpr();
          state._fsp--;

          retval.result = m0;
        }          
        break;

      case 12 :
        {
          pushFollow(FOLLOW_orExpr_in_exprSingleInternal3230);
          Expression o0 = orExpr();
          state._fsp--;

          retval.result = o0;
        }          
        break;

      case 13 :
        {
          pushFollow(FOLLOW_pathExpr_in_exprSingleInternal3261);
          Expression p0 = pathExpr();
          state._fsp--;

          retval.result = p0;
        }          
        break;

      case 14 :
        {
          pushFollow(FOLLOW_quantifiedExpr_in_exprSingleInternal3290);
          Expression q0 = quantifiedExpr();
          state._fsp--;

          retval.result = q0;
        }          
        break;

      case 15 :
        {
          pushFollow(FOLLOW_rangeExpr_in_exprSingleInternal3313);
          Expression r0 = rangeExpr();
          state._fsp--;

          retval.result = r0;
        }          
        break;

      case 16 :
        {
          pushFollow(FOLLOW_relativePathExpr_in_exprSingleInternal3341);
          // This alternative and blockExpr return a scope object, not a bare Expression. The value
          // is unwrapped here and stays null if the call gave no scope.
          expr = relativePathExpr();
          state._fsp--;

          retval.result = expr != null?expr.result:null;
        }          
        break;

      case 17 :
        {
          pushFollow(FOLLOW_treatExpr_in_exprSingleInternal3362);
          Expression t0 = treatExpr();
          state._fsp--;

          retval.result = t0;
        }          
        break;

      case 18 :
        {
          pushFollow(FOLLOW_typeswitchExpr_in_exprSingleInternal3390);
          Expression t1 = typeswitchExpr();
          state._fsp--;

          retval.result = t1;
        }          
        break;

      case 19 :
        {
          pushFollow(FOLLOW_unaryExpr_in_exprSingleInternal3413);
          Expression u0 = unaryExpr();
          state._fsp--;

          retval.result = u0;
        }          
        break;

      case 20 :
        {
          pushFollow(FOLLOW_unionExpr_in_exprSingleInternal3441);
          Expression u1 = unionExpr();
          state._fsp--;

          retval.result = u1;
        }          
        break;

      case 21 :
        {
          pushFollow(FOLLOW_validateExpr_in_exprSingleInternal3469);
          Expression v0 = validateExpr();
          state._fsp--;

          retval.result = v0;
        }          
        break;

      case 22 :
        {
          pushFollow(FOLLOW_extensionExpr_in_exprSingleInternal3494);
          Expression e2 = extensionExpr();
          state._fsp--;

          retval.result = e2;
        }          
        break;

      case 23 :
        {
          pushFollow(FOLLOW_insertExpr_in_exprSingleInternal3518);
          Expression i0 = insertExpr();
          state._fsp--;

          retval.result = i0;
        }          
        break;

      case 24 :
        {
          pushFollow(FOLLOW_deleteExpr_in_exprSingleInternal3545);
          Expression d0 = deleteExpr();
          state._fsp--;

          retval.result = d0;
        }          
        break;

      case 25 :
        {
          pushFollow(FOLLOW_replaceExpr_in_exprSingleInternal3572);
          Expression r1 = replaceExpr();
          state._fsp--;

          retval.result = r1;
        }          
        break;

      case 26 :
        {
          pushFollow(FOLLOW_renameExpr_in_exprSingleInternal3598);
          Expression r2 = renameExpr();
          state._fsp--;

          retval.result = r2;
        }          
        break;

      case 27 :
        {
          pushFollow(FOLLOW_copyModifyExpr_in_exprSingleInternal3625);
          Expression c8 = copyModifyExpr();
          state._fsp--;

          retval.result = c8;
        }          
        break;

      case 28 :
        {
          pushFollow(FOLLOW_blockExpr_in_exprSingleInternal3648);
          be = blockExpr();
          state._fsp--;

          retval.result = be != null?be.result:null;
        }          
        break;

      case 29 :
        {
          pushFollow(FOLLOW_assignmentExpr_in_exprSingleInternal3676);
          Expression a0 = assignmentExpr();
          state._fsp--;

          retval.result = a0;
        }          
        break;

      case 30 :
        {
          pushFollow(FOLLOW_whileExpr_in_exprSingleInternal3699);
          Expression w0 = whileExpr();
          state._fsp--;

          retval.result = w0;
        }          
        break;

      case 31 :
        {
          pushFollow(FOLLOW_exitExpr_in_exprSingleInternal3727);
          Expression e3 = exitExpr();
          state._fsp--;

          retval.result = e3;
        }          
        break;

      case 32 :
        {
          pushFollow(FOLLOW_tryCatchExpr_in_exprSingleInternal3756);
          Expression e4 = tryCatchExpr();
          state._fsp--;

          retval.result = e4;
        }          
        break;

      case 33 :
        {
          pushFollow(FOLLOW_evalExpr_in_exprSingleInternal3781);
          Expression e5 = evalExpr();
          state._fsp--;

          retval.result = e5;
        }          
        break;

      case 34 :
        {
          pushFollow(FOLLOW_simpleMapExpr_in_exprSingleInternal3810);
          Expression simpleMapExpr_return_exprSingleInternal3810 = simpleMapExpr();
          state._fsp--;

          retval.result = simpleMapExpr_return_exprSingleInternal3810;
        }          
        break;

      case 35 :
        {
          pushFollow(FOLLOW_switchExpr_in_exprSingleInternal3834);
          Expression switchExpr_return_exprSingleInternal3834 = switchExpr();
          state._fsp--;

          retval.result = switchExpr_return_exprSingleInternal3834;
        }          
        break;

      case 36 :
        {
          pushFollow(FOLLOW_arrowExpr_in_exprSingleInternal3861);
          Expression arrowExpr_return_exprSingleInternal3861 = arrowExpr();
          state._fsp--;

          retval.result = arrowExpr_return_exprSingleInternal3861;
        }          
        break;

      case 37 :
        {
          Expression transformWithExpr_return = transformWithExpr();

          retval.result = transformWithExpr_return;
        }
        break;

      }
          }

    }
    catch (RecognitionException re) 
    {
      // Reports the error and resynchronizes the tree input so parsing can go on. retval is still
      // returned, with result null unless an alternative had already set it.
      reportError(re);
      recover(input,re);
    }
    finally {
    }
    return retval;
  }

  
        /* rules for flwor expressions 
        ---------------------------------------------------*/
    
  public final Expression flworExpr()
    throws RecognitionException
  {

    XQueryAST fe=null;
    Object id=null;
    Object namespace=null;

    List<GeneralFLWGDORExpression.Clause> loclist = new ArrayList<GeneralFLWGDORExpression.Clause>();
    GeneralFLWGDORExpression result=null;
    // Captured before the push, so the loop below can unwind back to exactly this context.
    Context myCtx = currentContext();
    // In debugger mode no context is pushed here, and the unwind below only removes contexts
    // pushed by the clause rules.
    if(!m_origCtx.isDebuggerMode()){
        pushContext();
    }

    
    try 
    {
      {
      fe=(XQueryAST)match(input,FLWOR_EXPR,FOLLOW_FLWOR_EXPR_in_flworExpr3935); 

      // Token.DOWN and Token.UP are ANTLR's markers: they enter and leave the child list of
      // the node just matched.
      match(input, Token.DOWN, null); 
      pushFollow(FOLLOW_flworClauses_in_flworExpr3937);
      // The clause rules add to loclist. The return clause is parsed after them, so it sees any
      // contexts those clauses left open.
      flworClauses(loclist);
      state._fsp--;

      pushFollow(FOLLOW_returnClause_in_flworExpr3942);
      Expression returnClauseExpr=returnClause();
      state._fsp--;

      match(input, Token.UP, null); 

       
                // just throw away all contexts below the one we started at, if 
                // those exist, and one at the start of this rule
                while (currentContext() != myCtx)
                      popContext();
              
      // Must come after the unwind. currentContext() is then the context this rule started in, not
      // the inner FLWOR scope, so the expression is bound to the outer context.
      result = new GeneralFLWGDORExpression(currentContext(), loclist, returnClauseExpr);
      // loc support
      setExprAndLoc(fe, result);
      }

    }
    catch (RecognitionException re) 
    {
      // After a match error the unwind above is skipped and result stays null.
      reportError(re);
      recover(input,re);
    }
    finally {
    }
    return result;
  }

  /**
   * Reads the clauses of one FLWOR expression into loclist in source order. The first clause must
   * be for (300), let (311) or window (701). After it, any number of for, let, window, where,
   * group by, order by and count clauses may follow, in any order and with repeats. The grammar
   * here does not enforce their order.
   */
  public final void flworClauses(List<GeneralFLWGDORExpression.Clause> loclist)
    throws RecognitionException
  {

    try 
    {
      {
      // Decision 43 is the leading clause. Any other token, including the return clause, is a
      // NoViableAltException, so an empty clause list is reported as an error, never accepted.
      int alt43 = 3;
      switch (input.LA(1)) 
      {
      case FOR_CLAUSE:
      {
          alt43 = 1;
          break;
                                }
      case LET_CLAUSE:
      {
          alt43 = 2;
          break;
                                }
      case WINDOW_CLAUSE:
      {
          alt43 = 3;
          break;
                                }
      default:
          {
              NoViableAltException nvae =
                  new NoViableAltException("", 43, 0, input);

              throw nvae;
          }
      }

      switch (alt43) 
      {
      case 1 :
        {
          pushFollow(FOLLOW_forClause_in_flworClauses3976);
          forClause(loclist);
          state._fsp--;

        }          
        break;

      case 2 :
        {
          pushFollow(FOLLOW_letClause_in_flworClauses3981);
          letClause(loclist);
          state._fsp--;

        }          
        break;

      case 3 :
        {
          pushFollow(FOLLOW_windowClause_in_flworClauses3986);
          windowClause(loclist);
          state._fsp--;

        }          
        break;

      }
      // Loops once per further clause. The loop ends on the first token that is not a clause,
      // which is normally the return clause. That token is left unconsumed for the caller.
      while (true) {
      // 8 is the exit value. Token types not listed in the switch keep it and reach the default
      // branch, which returns.
      int alt44 = 8;
      switch (input.LA(1)) 
      {
      case FOR_CLAUSE:
      {
          alt44 = 1;
          break;
        }
      case LET_CLAUSE:
      {
          alt44 = 2;
          break;
        }
      case WINDOW_CLAUSE:
      {
          alt44 = 3;
          break;
        }
      case WHERE_CLAUSE:
      {
          alt44 = 4;
          break;
        }
      case GROUP_BY_CLAUSE:
      {
          alt44 = 5;
          break;
        }
      case ORDER_BY_CLAUSE:
      {
          alt44 = 6;
          break;
        }
      case COUNT_CLAUSE:
      {
          alt44 = 7;
          break;
        }

      }

      switch (alt44) 
      {
      case 1 :
        {
          pushFollow(FOLLOW_forClause_in_flworClauses3999);
          forClause(loclist);
          state._fsp--;

        }          
        break;
      case 2 :
        {
          pushFollow(FOLLOW_letClause_in_flworClauses4004);
          letClause(loclist);
          state._fsp--;

        }          
        break;
      case 3 :
        {
          pushFollow(FOLLOW_windowClause_in_flworClauses4009);
          windowClause(loclist);
          state._fsp--;

        }          
        break;
      case 4 :
        {
          pushFollow(FOLLOW_whereClause_in_flworClauses4014);
          whereClause(loclist);
          state._fsp--;

        }          
        break;
      case 5 :
        {
          pushFollow(FOLLOW_groupByClause_in_flworClauses4019);
          groupByClause(loclist);
          state._fsp--;

        }          
        break;
      case 6 :
        {
          pushFollow(FOLLOW_orderByClause_in_flworClauses4023);
          orderByClause(loclist);
          state._fsp--;

        }          
        break;
      case 7 :
        {
          pushFollow(FOLLOW_countClause_in_flworClauses4028);
          countClause(loclist);
          state._fsp--;

        }          
        break;
      // Returning from inside the try is the only normal way out of the loop.
      default :
        return;
      }
      }

      }

    }
    catch (RecognitionException re) 
    {
      // loclist keeps every clause added before the error. The caller still goes on to parse the
      // return clause.
      reportError(re);
      recover(input,re);
    }
    finally {
    }
    return ;
  }

  /**
   * Parses a RETURN_CLAUSE node with a single exprSingle child and returns that child's
   * expression. The location is taken from the first node of that child, not from the
   * RETURN_CLAUSE node. Returns null on a match error.
   */
  public final Expression returnClause()
    throws RecognitionException
  {

    Object y=null;

    Expression result = null;

    
    try 
    {
      {
      match(input,RETURN_CLAUSE,FOLLOW_RETURN_CLAUSE_in_returnClause4061); 

      match(input, Token.DOWN, null); 
      pushFollow(FOLLOW_exprSingle_in_returnClause4065);
      // exprSingle returns a generic scope. The cast below relies on it really being an
      // exprSingle_return when it is not null.
      TreeRuleReturnScope exprSingle169=exprSingle();
      state._fsp--;

      match(input, Token.UP, null); 

              // Both the result and its location node become null if exprSingle returned no scope.
              result = exprSingle169!=null?((exprSingle_return)exprSingle169).result:null;
              setExprAndLoc(exprSingle169!=null?((XQueryAST)exprSingle169.start):null, result);
      }

    }
    catch (RecognitionException re) 
    {
      reportError(re);
      recover(input,re);
    }
    finally {
    }
    return result;
  }

    //--------- variables ------------
    
    
    /**
     * rule used to: 
     * defined variable binding of forClause and register the variables
     * in current parser context so they could be resolved if a var reference is found
     * 
     * There is a binding of Variable to an XQueryExpression happened in this transition
     */ 

    public static final BitSet FOLLOW_FOR_CLAUSE_in_forClause4098 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_forBinding_in_forClause4130 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
    // forClause : ^( FOR_CLAUSE ( forBinding )+ )
    public final void forClause(List<Clause> forClauses) throws RecognitionException {
        XQueryAST inNode = null;
        Clause fbRef = null;

        try {
            {
            inNode=(XQueryAST)match(input, FOR_CLAUSE, FOLLOW_FOR_CLAUSE_in_forClause4098); 

            match(input, Token.DOWN, null); 
            int cnt101=0;
            loop101:
            do {
                int alt101=2;
                int LA101_0 = input.LA(1);

                if ( (LA101_0==FOR_CLAUSE_EXPR) ) {
                    alt101=1;
                }


                switch (alt101) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_forBinding_in_forClause4130);
            	    fbRef=forBinding();

            	    this.state._fsp--;


            	                            setExprAndLoc(inNode, fbRef);
            	                            forClauses.add(fbRef);
            	                            
            	    }
            	    break;

            	default :
            	    if ( cnt101 >= 1 ) break loop101;
                        EarlyExitException eee =
                            new EarlyExitException(45, input);
                        throw eee;
                }
                cnt101++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }



    // forBinding : ^( FOR_CLAUSE_EXPR varRefTypeDecl ( ALLOWING )? ( positionalVar )? exprSingle )
    public static final BitSet FOLLOW_FOR_CLAUSE_EXPR_in_forBinding4184 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_forBinding4198 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74852690034688L,0L,1130349761402688L});
    public static final BitSet FOLLOW_ALLOWING_in_forBinding4203 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_positionalVar_in_forBinding4210 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_forBinding4217 = new BitSet(new long[]{0x0000000000000008L});
    public final Clause forBinding() throws RecognitionException {
        XQueryAST forBindingNode = null;
        XQueryAST inNode = null;
        TreeRuleReturnScope vrtRef = null;
        TreeRuleReturnScope arefNode = null;
        QNameToken posVar=null;
        exprSingle_return ges = null;


         ForLetVariable fv = null;
         Clause result = null;
         QNameToken fvar = null;
         Pair varE  = null;
         

        try {
            {
            forBindingNode=(XQueryAST)match(input, FOR_CLAUSE_EXPR, FOLLOW_FOR_CLAUSE_EXPR_in_forBinding4184); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_forBinding4198);
            vrtRef=varRefTypeDecl();

            this.state._fsp--;


            int alt103=2;
            int LA103_0 = input.LA(1);

            if ( (LA103_0==ALLOWING) ) {
                alt103=1;
            }
            switch (alt103) {
                case 1 :
                    {
                    inNode=(XQueryAST)match(input, ALLOWING, FOLLOW_ALLOWING_in_forBinding4203); 

                    }
                    break;

            }

            int alt104=2;
            int LA104_0 = input.LA(1);

            if ( (LA104_0==POSITIONAL_VAR) ) {
                alt104=1;
            }
            switch (alt104) {
                case 1 :
                    {
                    pushFollow(FOLLOW_positionalVar_in_forBinding4210);
                    arefNode=positionalVar();

                    this.state._fsp--;

                    posVar = arefNode!=null?((positionalVar_return)arefNode).result:null;

                    }
                    break;

            }

            pushFollow(FOLLOW_exprSingle_in_forBinding4217);
            ges=exprSingle();

            this.state._fsp--;


            match(input, Token.UP, null); 

            }


            	    varE = (vrtRef!=null?((varRefTypeDecl_return)vrtRef).result : null);
            	    fvar=(QNameToken)varE.first();
            	    
            	    boolean constructedFVar = fvar == null;
            if ( constructedFVar ) {
                
            	      // no name in the query: use a generated one, which is not registered
            	      fvar = CompilerTools.newVariableName(Variable.FOR);
            }

            setExprAndLoc(forBindingNode, ges!=null?ges.result:null);
                           
                      fv = new ForLetVariable(currentContext(), fvar, ges!=null?ges.result:null, Variable.FOR);
                      if (m_origCtx.isDebuggerMode()) {
                          pushContext();
                     }

                      setExprAndLoc(vrtRef!=null?(XQueryAST)vrtRef.start:null, fv);
            		
                      XQueryType declType = (XQueryType)varE.second();
                      if (declType != null)
                      {
                          fv.setDeclaredType(declType);
                      }
            		
                      fv.setForAllowsEmpty(inNode != null);
                      if ( !constructedFVar ) {
            		// add the variable only if its name was given in the query
                          	try {
                  	        	currentContext().addVariable(fv,true);
                  	    	}
                  		catch (XQueryException e) {
                                  reportRecoverableError(vrtRef!=null?(XQueryAST)vrtRef.start:null, e);
                  		}
                      }
                              
                      CountVariable cv = null;
                      if (arefNode != null)
                      {
                          boolean constructedPosCV = false;
                          if (posVar != null)  // positional variable exists 
                          {
                              if ( posVar.equals(fvar) ) {  //check for duplicate
                                  XQueryAST posNode = arefNode!=null?(XQueryAST)arefNode.start:null;
                                  reportRecoverableError(arefNode!=null?(XQueryAST)arefNode.start:null, XQueryStaticException.DUP_VAR_QNAME_IN_FOR_CLAUSE.create(createLocation(posNode), new Object[] {Variable.toString(posVar)}));
                                  constructedPosCV = true;
                              }
                          } 
                          else
                          {
                              posVar = CompilerTools.newVariableName(Variable.COUNT);
                              constructedPosCV = true;
                          }
                          cv = new CountVariable(currentContext(), posVar);
                          cv.setSourceLocation(arefNode!=null?((positionalVar_return)arefNode).loc:null);
                          // the positional var's node refers to a reference to the count variable
                          (arefNode!=null?(XQueryAST)arefNode.start:null).setExpression(cv.createRef(currentContext()));
                          if (!constructedPosCV) {
                  		// add the variable only if its name was given and is not a duplicate
                              try {
                                          currentContext().addVariable(cv,true);
                              }
                              catch (XQueryException e) {
                                  reportRecoverableError(arefNode!=null?(XQueryAST)arefNode.start:null, e);
                              }
                          }
                      }

                      result = new GeneralFLWGDORExpression.ForClause(fv, cv);

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return result;
    }


    public static class positionalVar_return extends TreeRuleReturnScope {
        public QNameToken result;
        public XQuerySourceLocation loc;
    };

    // positionalVar : ^( POSITIONAL_VAR assignedVarRef )
    public static final BitSet FOLLOW_POSITIONAL_VAR_in_positionalVar4261 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_assignedVarRef_in_positionalVar4265 = new BitSet(new long[]{0x0000000000000008L});
    public final positionalVar_return positionalVar() throws RecognitionException {
        positionalVar_return retval = new positionalVar_return();
        retval.start = input.LT(1);

        assignedVarRef_return ref = null;


        retval.result = null;

            try {
                {
                match(input, POSITIONAL_VAR, FOLLOW_POSITIONAL_VAR_in_positionalVar4261); 

                match(input, Token.DOWN, null); 
                pushFollow(FOLLOW_assignedVarRef_in_positionalVar4265);
                ref=assignedVarRef();

                this.state._fsp--;


                match(input, Token.UP, null); 

                }

                retval.result = ref!=null?ref.result:null;
                retval.loc = createLocation(ref!=null?(XQueryAST)ref.start:null);
            }

            catch (RecognitionException re) {
                reportError(re);
                recover(input,re);
            }

        finally {
        }
        return retval;
    }



    // letClause : ^( LET_CLAUSE ( letClauseAssignment )+ )
    public static final BitSet FOLLOW_LET_CLAUSE_in_letClause4291 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_letClauseAssignment_in_letClause4312 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0100000000000000L});
    public final void letClause(List<Clause> letClauses) throws RecognitionException {
        XQueryAST inNode = null;
        Clause fbRef = null;


        try {
            {
            inNode=(XQueryAST)match(input, LET_CLAUSE, FOLLOW_LET_CLAUSE_in_letClause4291); 

            match(input, Token.DOWN, null); 
            int cnt105=0;
            loop105:
            do {
                int alt105=2;
                int LA105_0 = input.LA(1);

                if ( (LA105_0==LET_CLAUSE_ASSIGNMENT) ) {
                    alt105=1;
                }


                switch (alt105) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_letClauseAssignment_in_letClause4312);
            	    fbRef=letClauseAssignment();

            	    this.state._fsp--;


            	      setExprAndLoc(inNode, fbRef);
            	      letClauses.add(fbRef);
            	      
            	    }
            	    break;

            	default :
            	    if ( cnt105 >= 1 ) break loop105;
                        EarlyExitException eee =
                            new EarlyExitException(48, input);
                        throw eee;
                }
                cnt105++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }



    // letClauseAssignment : ^( LET_CLAUSE_ASSIGNMENT varRefTypeDecl exprSingle )
    public static final BitSet FOLLOW_LET_CLAUSE_ASSIGNMENT_in_letClauseAssignment4366 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_letClauseAssignment4370 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_letClauseAssignment4374 = new BitSet(new long[]{0x0000000000000008L});
    public final Clause letClauseAssignment() throws RecognitionException {
        XQueryAST inNode = null;
        TreeRuleReturnScope vrtRef = null;
        exprSingle_return e = null;


        Clause result = null;
        QNameToken fvar = null;
        Pair varE = null;

        try {
            {
            inNode=(XQueryAST)match(input, LET_CLAUSE_ASSIGNMENT, FOLLOW_LET_CLAUSE_ASSIGNMENT_in_letClauseAssignment4366); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_letClauseAssignment4370);
            vrtRef=varRefTypeDecl();

            this.state._fsp--;


            pushFollow(FOLLOW_exprSingle_in_letClauseAssignment4374);
            e=exprSingle();

            this.state._fsp--;


            match(input, Token.UP, null); 

            }


                varE= (vrtRef!=null?((varRefTypeDecl_return)vrtRef).result : null);    
                fvar=(QNameToken)varE.first();    
                boolean constructedFVar = fvar == null;
                
            if ( constructedFVar ) {
                
            	      // no name in the query: use a generated one, which is not registered
            	      fvar = CompilerTools.newVariableName(Variable.LET);
            }
            setExprAndLoc(inNode, e!=null?e.result:null);

                   
                  ForLetVariable fv = new ForLetVariable(currentContext(), fvar, 
                    e!=null?e.result:null, Variable.LET);
                  
                 if (m_origCtx.isDebuggerMode())
                 {
                     pushContext();
                 }

                 setExprAndLoc(vrtRef!=null?(XQueryAST)vrtRef.start:null, fv);


                  XQueryType declType = (XQueryType)varE.second();
                  if (declType != null)
                  {
                      fv.setDeclaredType(declType);
                  }
               		
                  if  (!constructedFVar)
                  {
                      try {
                          currentContext().addVariable(fv,true);
                      }
                      catch (XQueryException xe) {
                              reportRecoverableError(vrtRef!=null?(XQueryAST)vrtRef.start:null, xe);
                      }
                  }

                  result = new GeneralFLWGDORExpression.LetClause(fv);

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return result;
    }

    // windowClause : ^( WINDOW_CLAUSE ( tumblingWindowClause | slidingWindowClause ) )
    public static final BitSet FOLLOW_WINDOW_CLAUSE_in_windowClause4407 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_tumblingWindowClause_in_windowClause4410 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_slidingWindowClause_in_windowClause4414 = new BitSet(new long[]{0x0000000000000008L});
    public final void windowClause(List<Clause> windowClauses) throws RecognitionException {
        XQueryAST inNode = null;


        try {
            {
            inNode=(XQueryAST)match(input, WINDOW_CLAUSE, FOLLOW_WINDOW_CLAUSE_in_windowClause4407); 

            match(input, Token.DOWN, null); 
            int alt106=2;
            int LA106_0 = input.LA(1);

            if ( (LA106_0==TUMBLING_WINDOW_CLAUSE) ) {
                alt106=1;
            }
            else if ( (LA106_0==SLIDING_WINDOW_CLAUSE) ) {
                alt106=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 49, 0, input);

                throw nvae;
            }
            switch (alt106) {
                case 1 :
                    {
                    pushFollow(FOLLOW_tumblingWindowClause_in_windowClause4410);
                    tumblingWindowClause();

                    this.state._fsp--;


                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_slidingWindowClause_in_windowClause4414);
                    slidingWindowClause();

                    this.state._fsp--;


                    }
                    break;

            }


            match(input, Token.UP, null); 

            }


                    notImplemented(inNode);

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }



    // tumblingWindowClause : ^( TUMBLING_WINDOW_CLAUSE varRefTypeDecl exprSingle windowStartCondition ( windowEndCondition )? )
    public static final BitSet FOLLOW_TUMBLING_WINDOW_CLAUSE_in_tumblingWindowClause4446 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_tumblingWindowClause4448 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_tumblingWindowClause4450 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,2L});
    public static final BitSet FOLLOW_windowStartCondition_in_tumblingWindowClause4452 = new BitSet(new long[]{8L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4L});
    public static final BitSet FOLLOW_windowEndCondition_in_tumblingWindowClause4454 = new BitSet(new long[]{0x0000000000000008L});
    public final void tumblingWindowClause() throws RecognitionException {
        XQueryAST inNode = null;


        try {
            {
            inNode=(XQueryAST)match(input, TUMBLING_WINDOW_CLAUSE, FOLLOW_TUMBLING_WINDOW_CLAUSE_in_tumblingWindowClause4446); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_tumblingWindowClause4448);
            varRefTypeDecl();

            this.state._fsp--;


            pushFollow(FOLLOW_exprSingle_in_tumblingWindowClause4450);
            exprSingle();

            this.state._fsp--;


            pushFollow(FOLLOW_windowStartCondition_in_tumblingWindowClause4452);
            windowStartCondition();

            this.state._fsp--;


            int alt107=2;
            int LA107_0 = input.LA(1);

            if ( (LA107_0==WINDOW_END_CONDITION) ) {
                alt107=1;
            }
            switch (alt107) {
                case 1 :
                    {
                    pushFollow(FOLLOW_windowEndCondition_in_tumblingWindowClause4454);
                    windowEndCondition();

                    this.state._fsp--;


                    }
                    break;

            }


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }



    // slidingWindowClause : ^( SLIDING_WINDOW_CLAUSE varRefTypeDecl exprSingle windowStartCondition windowEndCondition )
    public static final BitSet FOLLOW_SLIDING_WINDOW_CLAUSE_in_slidingWindowClause4486 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_slidingWindowClause4488 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_slidingWindowClause4490 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000002L});
    public static final BitSet FOLLOW_windowStartCondition_in_slidingWindowClause4492 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000004L});
    public static final BitSet FOLLOW_windowEndCondition_in_slidingWindowClause4494 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WINDOW_START_CONDITION_in_windowStartCondition4522 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRef_in_windowStartCondition4524 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C84C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040D90001740L});
    public static final BitSet FOLLOW_positionalVar_in_windowStartCondition4527 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040D90001740L});
    public static final BitSet FOLLOW_previousVar_in_windowStartCondition4530 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040D10001740L});
    public static final BitSet FOLLOW_nextVar_in_windowStartCondition4533 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
    public static final BitSet FOLLOW_exprSingle_in_windowStartCondition4536 = new BitSet(new long[]{0x0000000000000008L});
    public final void slidingWindowClause() throws RecognitionException {
        XQueryAST inNode = null;


        try {
            {
            inNode=(XQueryAST)match(input, SLIDING_WINDOW_CLAUSE, FOLLOW_SLIDING_WINDOW_CLAUSE_in_slidingWindowClause4486); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_slidingWindowClause4488);
            varRefTypeDecl();

            this.state._fsp--;


            pushFollow(FOLLOW_exprSingle_in_slidingWindowClause4490);
            exprSingle();

            this.state._fsp--;


            pushFollow(FOLLOW_windowStartCondition_in_slidingWindowClause4492);
            windowStartCondition();

            this.state._fsp--;


            pushFollow(FOLLOW_windowEndCondition_in_slidingWindowClause4494);
            windowEndCondition();

            this.state._fsp--;


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }




    // windowStartCondition : ^( WINDOW_START_CONDITION ( varRef )? ( positionalVar )? ( previousVar )? ( nextVar )? exprSingle )
    public final void windowStartCondition() throws RecognitionException {


        try {
            {
            match(input, WINDOW_START_CONDITION, FOLLOW_WINDOW_START_CONDITION_in_windowStartCondition4522); 

            match(input, Token.DOWN, null); 
            int alt108=2;

            // a varRef subtree is taken only if the token after it can start the rest of the condition
            if ( input.LA(1)==VAR_REF && input.LA(2)==Token.DOWN && input.LA(3)==QNAME && input.LA(4)==Token.UP ) {
                int LA108_4 = input.LA(5);
                if ( LA108_4 >= ANCESTOR_AXIS && LA108_4 <= ANCESTOR_OR_SELF_AXIS || LA108_4 == ATTRIBUTE_AXIS || LA108_4 == CHILD_AXIS || LA108_4 == DECIMAL_LITERAL || LA108_4 >= DESCENDANT_AXIS && LA108_4 <= DESCENDANT_OR_SELF_AXIS || LA108_4 == DOUBLE_LITERAL
                        || LA108_4 >= FOLLOWING_AXIS && LA108_4 <= FOLLOWING_SIBLING_AXIS || LA108_4 == INTEGER_LITERAL || LA108_4 == PARENT_AXIS || LA108_4 >= PRECEDING_AXIS && LA108_4 <= PRECEDING_SIBLING_AXIS || LA108_4 == SELF_AXIS
                        || LA108_4 == STRING_LITERAL || LA108_4 >= ABBREV_FORWARD_STEP && LA108_4 <= AND_EXPR || LA108_4 == ASSIGN_EXPR || LA108_4 == AXIS_STEP || LA108_4 == BLOCK_EXPR
                        || LA108_4 >= CASTABLE_EXPR && LA108_4 <= CAST_EXPR || LA108_4 >= COMPARISON_EXPR && LA108_4 <= COMP_DOC_CONSTRUCTOR || LA108_4 == COMP_ELEM_CONSTRUCTOR || LA108_4 >= COMP_PI_CONSTRUCTOR && LA108_4 <= COMP_TEXT_CONSTRUCTOR
                        || LA108_4 == CONTEXT_ITEM_EXPR || LA108_4 >= DIR_COMMENT_CONSTRUCTOR && LA108_4 <= DIR_ELEM_CONSTRUCTOR || LA108_4 == DIR_PI_CONSTRUCTOR || LA108_4 == DELETE_EXPR || LA108_4 >= EXTENSION_EXPR && LA108_4 <= EXIT_EXPR
                        || LA108_4 >= EVAL_EXPR && LA108_4 <= FLWOR_EXPR || LA108_4 == FUNCTION_CALL || LA108_4 == IF_EXPR || LA108_4 >= INSTANCE_OF_EXPR && LA108_4 <= INTERSECT_EXCEPT_EXPR || LA108_4 == INSERT_EXPR
                        || LA108_4 == MULTIPLICATIVE_EXPR || LA108_4 == ORDERED_EXPR || LA108_4 == OR_EXPR || LA108_4 >= PARENTHESIZED_EXPR && LA108_4 <= PATH_EXPR || LA108_4 == POSITIONAL_VAR || LA108_4 == QUANTIFIED_EXPR
                        || LA108_4 >= RANGE_EXPR && LA108_4 <= RELATIVE_PATH_EXPR || LA108_4 >= REPLACE_EXPR && LA108_4 <= RENAME_EXPR || LA108_4 == TREAT_EXPR || LA108_4 >= TYPESWITCH_EXPR && LA108_4 <= UNORDERED_EXPR
                        || LA108_4 == VALIDATE_EXPR || LA108_4 == VAR_REF || LA108_4 == WHILE_EXPR || LA108_4 == STRING_CONCAT_EXPR || LA108_4 == SIMPLE_MAPPING || LA108_4 == SWITCH_EXPR || LA108_4 == COMP_NAMESPACE_CONSTRUCTOR
                        || LA108_4 >= SQUARE_ARRAY_CONSTRUCTOR && LA108_4 <= DYNAMIC_FUNCTION_CALL || LA108_4 == MAP_CONSTRUCTOR || LA108_4 == UNARY_LOOKUP || LA108_4 >= PREVIOUS_VAR && LA108_4 <= NEXT_VAR
                        || LA108_4 >= NAMED_FUNCTION_REFERENCE && LA108_4 <= INLINE_FUNCTION || LA108_4 == ARROW_EXPR || LA108_4 == TRANSFORM || LA108_4 == STRING_CTOR ) {
                    alt108=1;
                }
            }
            switch (alt108) {
                case 1 :
                    {
                    pushFollow(FOLLOW_varRef_in_windowStartCondition4524);
                    varRef();

                    this.state._fsp--;


                    }
                    break;

            }


            int alt109=2;
            int LA109_0 = input.LA(1);

            if ( (LA109_0==POSITIONAL_VAR) ) {
                alt109=1;
            }
            switch (alt109) {
                case 1 :
                    {
                    pushFollow(FOLLOW_positionalVar_in_windowStartCondition4527);
                    positionalVar();

                    this.state._fsp--;


                    }
                    break;

            }


            int alt110=2;
            int LA110_0 = input.LA(1);

            if ( (LA110_0==PREVIOUS_VAR) ) {
                alt110=1;
            }
            switch (alt110) {
                case 1 :
                    {
                    pushFollow(FOLLOW_previousVar_in_windowStartCondition4530);
                    previousVar();

                    this.state._fsp--;


                    }
                    break;

            }


            int alt111=2;
            int LA111_0 = input.LA(1);

            if ( (LA111_0==NEXT_VAR) ) {
                alt111=1;
            }
            switch (alt111) {
                case 1 :
                    {
                    pushFollow(FOLLOW_nextVar_in_windowStartCondition4533);
                    nextVar();

                    this.state._fsp--;


                    }
                    break;

            }


            pushFollow(FOLLOW_exprSingle_in_windowStartCondition4536);
            exprSingle();

            this.state._fsp--;


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }

	public final void windowEndCondition
			() throws RecognitionException {
		try {
			match(input, WINDOW_END_CONDITION, FOLLOW_WINDOW_END_CONDITION_in_windowEndCondition4563); 

			match(input, Token.DOWN, null); 

			// optional spec
			int alt668=2;
			if ( (input.LA(1)==ONLY) ) {
				alt668=1;
			}
			switch (alt668) {
				case 1 :
					// optional endMarker
					match(input, ONLY, FOLLOW_ONLY_in_windowEndCondition4565); 
					break;

			}


			//optional varRef clause

			int alt669=2;
			if ( (input.LA(1)==VAR_REF) && (input.LA(2)==Token.DOWN)
			        && (input.LA(3)==QNAME) && (input.LA(4)==Token.UP) ) {
				int LA669_5 = input.LA(5);
				if ( (LA669_5>=ANCESTOR_AXIS && LA669_5<=ANCESTOR_OR_SELF_AXIS)||LA669_5==ATTRIBUTE_AXIS||LA669_5==CHILD_AXIS||LA669_5==DECIMAL_LITERAL
				        ||(LA669_5>=DESCENDANT_AXIS && LA669_5<=DESCENDANT_OR_SELF_AXIS)||LA669_5==DOUBLE_LITERAL||(LA669_5>=FOLLOWING_AXIS && LA669_5<=FOLLOWING_SIBLING_AXIS)
				        ||LA669_5==INTEGER_LITERAL||LA669_5==PARENT_AXIS||(LA669_5>=PRECEDING_AXIS && LA669_5<=PRECEDING_SIBLING_AXIS)||LA669_5==SELF_AXIS
				        ||LA669_5==STRING_LITERAL||(LA669_5>=ABBREV_FORWARD_STEP && LA669_5<=AND_EXPR)||LA669_5==ASSIGN_EXPR||LA669_5==AXIS_STEP
				        ||LA669_5==BLOCK_EXPR||(LA669_5>=CASTABLE_EXPR && LA669_5<=CAST_EXPR)||(LA669_5>=COMPARISON_EXPR && LA669_5<=COMP_DOC_CONSTRUCTOR)
				        ||LA669_5==COMP_ELEM_CONSTRUCTOR||(LA669_5>=COMP_PI_CONSTRUCTOR && LA669_5<=COMP_TEXT_CONSTRUCTOR)||LA669_5==CONTEXT_ITEM_EXPR
				        ||(LA669_5>=DIR_COMMENT_CONSTRUCTOR && LA669_5<=DIR_ELEM_CONSTRUCTOR)||LA669_5==DIR_PI_CONSTRUCTOR||LA669_5==DELETE_EXPR
				        ||(LA669_5>=EXTENSION_EXPR && LA669_5<=EXIT_EXPR)||(LA669_5>=EVAL_EXPR && LA669_5<=FLWOR_EXPR)||LA669_5==FUNCTION_CALL
				        ||LA669_5==IF_EXPR||(LA669_5>=INSTANCE_OF_EXPR && LA669_5<=INTERSECT_EXCEPT_EXPR)||LA669_5==INSERT_EXPR||LA669_5==MULTIPLICATIVE_EXPR
				        ||LA669_5==ORDERED_EXPR||LA669_5==OR_EXPR||(LA669_5>=PARENTHESIZED_EXPR && LA669_5<=PATH_EXPR)||LA669_5==POSITIONAL_VAR
				        ||LA669_5==QUANTIFIED_EXPR||(LA669_5>=RANGE_EXPR && LA669_5<=RELATIVE_PATH_EXPR)||(LA669_5>=REPLACE_EXPR && LA669_5<=RENAME_EXPR)
				        ||LA669_5==TREAT_EXPR||(LA669_5>=TYPESWITCH_EXPR && LA669_5<=UNORDERED_EXPR)||LA669_5==VALIDATE_EXPR||LA669_5==VAR_REF
				        ||LA669_5==WHILE_EXPR||LA669_5==STRING_CONCAT_EXPR||LA669_5==SIMPLE_MAPPING||LA669_5==SWITCH_EXPR||LA669_5==COMP_NAMESPACE_CONSTRUCTOR
				        ||(LA669_5>=SQUARE_ARRAY_CONSTRUCTOR && LA669_5<=DYNAMIC_FUNCTION_CALL)||LA669_5==MAP_CONSTRUCTOR||LA669_5==UNARY_LOOKUP
				        ||(LA669_5>=PREVIOUS_VAR && LA669_5<=NEXT_VAR)||(LA669_5>=NAMED_FUNCTION_REFERENCE && LA669_5<=INLINE_FUNCTION)
				        ||LA669_5==ARROW_EXPR || LA669_5==TRANSFORM||LA669_5==STRING_CTOR ) {
					alt669=1;
				}
			}
			switch (alt669) {
				case 1 :
					pushFollow(FOLLOW_varRef_in_windowEndCondition4568);
					varRef();
					state._fsp--;


					break;

			}

			int alt670=2;
			if ( (input.LA(1)==POSITIONAL_VAR) ) {
				alt670=1;
			}
			switch (alt670) {
				case 1 :
					pushFollow(FOLLOW_positionalVar_in_windowEndCondition4571);
					positionalVar();
					state._fsp--;


					break;

			}

			int alt671=2;
			if ( (input.LA(1)==PREVIOUS_VAR) ) {
				alt671=1;
			}
			switch (alt671) {
				case 1 :
					pushFollow(FOLLOW_previousVar_in_windowEndCondition4574);
					previousVar();
					state._fsp--;


					break;

			}

			int alt672=2;
			if ( (input.LA(1)==NEXT_VAR) ) {
				alt672=1;
			}
			switch (alt672) {
				case 1 :
					pushFollow(FOLLOW_nextVar_in_windowEndCondition4577);
					nextVar();
					state._fsp--;


					break;

			}

			pushFollow(FOLLOW_exprSingle_in_windowEndCondition4580);
			exprSingle();
			state._fsp--;



			match(input, Token.UP, null); 


		} catch (RecognitionException ex) {
			reportError(ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void previousVar
			() throws RecognitionException {
		try {
			match(input, PREVIOUS_VAR, FOLLOW_PREVIOUS_VAR_in_previousVar4607); 

			match(input, Token.DOWN, null); 


			pushFollow(FOLLOW_varRef_in_previousVar4609);
			varRef();
			state._fsp--;



			match(input, Token.UP, null); 


		} catch (RecognitionException ex) {
			reportError(ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void nextVar
			() throws RecognitionException {
		try {
			match(input, NEXT_VAR, FOLLOW_NEXT_VAR_in_nextVar4628); 

			match(input, Token.DOWN, null); 


			pushFollow(FOLLOW_varRef_in_nextVar4630);
			varRef();
			state._fsp--;



			match(input, Token.UP, null); 


		} catch (RecognitionException ex) {
			reportError(ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void whereClause
			(
					List<GeneralFLWGDORExpression.Clause> clauses) throws RecognitionException {
		exprSingle_return exprSingle110 =null;

		XQueryAST wc = null;
		try {
			wc = (XQueryAST)match(input, WHERE_CLAUSE, FOLLOW_WHERE_CLAUSE_in_whereClause4654); 

			match(input, Token.DOWN, null); 


			pushFollow(FOLLOW_exprSingle_in_whereClause4658);
			exprSingle110=exprSingle();
			state._fsp--;


			match(input, Token.UP, null); 


			GeneralFLWGDORExpression.WhereClause wql = 
					new GeneralFLWGDORExpression.WhereClause(
							(exprSingle110!=null?exprSingle110.result:null));
			setExprAndLoc(wc, wql);
			clauses.add(wql);

		} catch (RecognitionException ex) {
			reportError(ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void countClause
			(
					List<GeneralFLWGDORExpression.Clause> clauses) throws RecognitionException {
		XQueryAST ccn = null;
		try {
			ccn = (XQueryAST)match(input, COUNT_CLAUSE, FOLLOW_COUNT_CLAUSE_in_countClause4692); 

			match(input, Token.DOWN, null); 


			pushFollow(FOLLOW_varRef_in_countClause4696);
			varRef();
			state._fsp--;



			match(input, Token.UP, null); 


			notImplemented(ccn);	
		} catch (RecognitionException ex) {
			reportError(ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void groupByClause
			(
					List<GeneralFLWGDORExpression.Clause> clauses) throws RecognitionException {
		XQueryAST gc = null;
		List<QNameToken> varNames = new ArrayList<QNameToken>();
		List<XQueryAST> varAsts = new ArrayList<XQueryAST>();
		List<XQueryCollator> collators = new ArrayList<XQueryCollator>();
		LinkedHashSet<Variable> nonGroupedVariables;
		try {
			gc = (XQueryAST)match(input, GROUP_BY_CLAUSE, FOLLOW_GROUP_BY_CLAUSE_in_groupByClause4736); 

			if ( input.LA(1)==Token.DOWN ) {
				match(input, Token.DOWN, null); 

				// groupingSpec
				loop674:
				while (true) {
					int alt674=2;
					if ( (input.LA(1)==GROUPING_SPEC) ) {
						alt674=1;
					}

					switch (alt674) {
						case 1 :
							pushFollow(FOLLOW_groupingSpec_in_groupByClause4739);
							groupingSpec(clauses, varNames, varAsts, collators);
							state._fsp--;


							break;

						default :
							break loop674;
					}

				}

				match(input, Token.UP, null); 

			}


			//find out the non-grouped variables and create their versions
			//as lists

			Map<QNameToken, Variable> nonGroupedVars = new LinkedHashMap<QNameToken, Variable>();
			List<Variable> schema = CompilerTools.getClauseListSchema(clauses);
			for(Variable next : schema) {
				QNameToken name = next.getName();
				if (!nonGroupedVars.containsKey(name))
					nonGroupedVars.put(name, next);
			}



			//define the grouped versions of the grouping variables
			//so that we can create variable refs and use them in
			//the second phase of compiling 
			int numBound = varNames.size();
			List<ForLetVariable> groupedVariableDefs = new ArrayList<ForLetVariable>(numBound);
			for(int i = 0; i < numBound; i++) {
				QNameToken name = varNames.get(i);
				XQueryAST ast = varAsts.get(i);
				XQuerySourceLocation loc = createLocation(ast);
				Variable var = currentContext().getVariable(name);
				Expression varRef;
				if (var != null) {
					if(!nonGroupedVars.containsKey(name)) {
						reportRecoverableError(ast, XQueryStaticException.BAD_GROUPING_VARIABLE.create(loc, new Object[]{name.serialize()}));
					}
					varRef = var.createRef(currentContext(), loc);	
				} else {
					reportRecoverableError(ast, XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(loc, new Object[]{name.serialize()}));
					varRef = createCompileErrorExpression();	
				}
				ForLetVariable lv = new ForLetVariable(currentContext(), name, varRef, Variable.LET);
				lv.setSourceLocation(loc);
				groupedVariableDefs.add(lv);
			}
			//now register the grouped vars so that they form the  tuple schema
			//for the rest of the compilation
			for(ForLetVariable lv : groupedVariableDefs)
				try {
					currentContext().addVariable(lv, true);
				} catch (XQueryException e) {
					reportRecoverableError(gc, e);
				}
			//compute the non-grouped variables from the map
			//but get their latest definitions since this clause doesn't change them
			nonGroupedVariables = new LinkedHashSet<Variable>();
			for(Variable nextOld : nonGroupedVars.values()) {
				Variable current = currentContext().getVariable(nextOld.getName());
				if (current == nextOld) //identity check
					nonGroupedVariables.add(nextOld);
			}
			List<Expression> refs = new ArrayList<Expression>(nonGroupedVariables.size());
			for(Variable next : (Iterable<Variable>) nonGroupedVariables) {
				refs.add(next.createRef(currentContext()));
			}
			PartitionVariable partitionVar = new PartitionVariable(currentContext(), refs);
			GeneralFLWGDORExpression.GroupbyClause group =
					new GeneralFLWGDORExpression.GroupbyClause(groupedVariableDefs, collators, 
							new ArrayList(), partitionVar, 
							currentContext().getOrdering() == Ordering.ORDERED);
			setExprAndLoc(gc, group);
			clauses.add(group);


			//now create the for let clauses to recover the non-grouping variables
			int fieldIdx = 0;
			for(Variable next: nonGroupedVariables) {
				QNameToken name = next.getName();
				List cls = new ArrayList();
				// part:= for $part in partition($x1, $x2, ...)
				ForLetVariable part = 
						new ForLetVariable(currentContext(), partitionVar.createRef(currentContext()), Variable.FOR);
				cls.add(new GeneralFLWGDORExpression.ForClause(part, null));
				Expression fieldExpr = CompilerTools.buildGetFieldValueExpression(currentContext(), m_origCtx.getTokenFactory().createInteger(fieldIdx ++), part.createRef(currentContext()));
				ForLetVariable lv = new ForLetVariable(currentContext(), name, 
						new GeneralFLWGDORExpression(currentContext(),
								cls, fieldExpr), Variable.LET);
				clauses.add(new GeneralFLWGDORExpression.LetClause(lv));
				try {
					currentContext().addVariable(lv, true);
				} catch (XQueryException e) {
					reportRecoverableError(e);
				}
			}
		} catch (RecognitionException ex) {
			reportError(ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void groupingSpec
			(
					List<GeneralFLWGDORExpression.Clause> clauses, List<QNameToken> varNames, 
					List<XQueryAST> varAsts, List<XQueryCollator> collators) throws RecognitionException {
		varRefTypeDecl_return varRefTypeDecl112 =null;

		exprSingle_return exprSingle113 =null;

		uriLiteral_return uriLiteral114 =null;

		try {
			match(input, GROUPING_SPEC, FOLLOW_GROUPING_SPEC_in_groupingSpec4778); 

			match(input, Token.DOWN, null); 


			pushFollow(FOLLOW_varRefTypeDecl_in_groupingSpec4782);
			varRefTypeDecl112=varRefTypeDecl();
			state._fsp--;



			// optional expr
			int alt678=2;
			int LA678_0 = input.LA(1);
			if ( (LA678_0>=ANCESTOR_AXIS && LA678_0<=ANCESTOR_OR_SELF_AXIS)||LA678_0==ATTRIBUTE_AXIS||LA678_0==CHILD_AXIS||LA678_0==DECIMAL_LITERAL
			        ||(LA678_0>=DESCENDANT_AXIS && LA678_0<=DESCENDANT_OR_SELF_AXIS)||LA678_0==DOUBLE_LITERAL||(LA678_0>=FOLLOWING_AXIS && LA678_0<=FOLLOWING_SIBLING_AXIS)
			        ||LA678_0==INTEGER_LITERAL||LA678_0==PARENT_AXIS||(LA678_0>=PRECEDING_AXIS && LA678_0<=PRECEDING_SIBLING_AXIS)||LA678_0==SELF_AXIS
			        ||LA678_0==STRING_LITERAL||(LA678_0>=ABBREV_FORWARD_STEP && LA678_0<=AND_EXPR)||LA678_0==ASSIGN_EXPR||LA678_0==AXIS_STEP
			        ||LA678_0==BLOCK_EXPR||(LA678_0>=CASTABLE_EXPR && LA678_0<=CAST_EXPR)||(LA678_0>=COMPARISON_EXPR && LA678_0<=COMP_DOC_CONSTRUCTOR)
			        ||LA678_0==COMP_ELEM_CONSTRUCTOR||(LA678_0>=COMP_PI_CONSTRUCTOR && LA678_0<=COMP_TEXT_CONSTRUCTOR)||LA678_0==CONTEXT_ITEM_EXPR
			        ||(LA678_0>=DIR_COMMENT_CONSTRUCTOR && LA678_0<=DIR_ELEM_CONSTRUCTOR)||LA678_0==DIR_PI_CONSTRUCTOR||LA678_0==DELETE_EXPR
			        ||(LA678_0>=EXTENSION_EXPR && LA678_0<=EXIT_EXPR)||(LA678_0>=EVAL_EXPR && LA678_0<=FLWOR_EXPR)||LA678_0==FUNCTION_CALL
			        ||LA678_0==IF_EXPR||(LA678_0>=INSTANCE_OF_EXPR && LA678_0<=INTERSECT_EXCEPT_EXPR)||LA678_0==INSERT_EXPR||LA678_0==MULTIPLICATIVE_EXPR
			        ||LA678_0==ORDERED_EXPR||LA678_0==OR_EXPR||(LA678_0>=PARENTHESIZED_EXPR && LA678_0<=PATH_EXPR)
			        ||LA678_0==QUANTIFIED_EXPR||(LA678_0>=RANGE_EXPR && LA678_0<=RELATIVE_PATH_EXPR)||(LA678_0>=REPLACE_EXPR && LA678_0<=RENAME_EXPR)
			        ||LA678_0==TREAT_EXPR||(LA678_0>=TYPESWITCH_EXPR && LA678_0<=UNORDERED_EXPR)||LA678_0==VALIDATE_EXPR||LA678_0==VAR_REF
			        ||LA678_0==WHILE_EXPR||LA678_0==STRING_CONCAT_EXPR||LA678_0==SIMPLE_MAPPING||LA678_0==SWITCH_EXPR||LA678_0==COMP_NAMESPACE_CONSTRUCTOR
			        ||(LA678_0>=SQUARE_ARRAY_CONSTRUCTOR && LA678_0<=DYNAMIC_FUNCTION_CALL)||LA678_0==MAP_CONSTRUCTOR||LA678_0==UNARY_LOOKUP
			        ||(LA678_0>=NAMED_FUNCTION_REFERENCE && LA678_0<=INLINE_FUNCTION)||LA678_0==ARROW_EXPR || LA678_0==TRANSFORM||LA678_0==STRING_CTOR ) {
				alt678=1;
			}
			switch (alt678) {
				case 1 :
					pushFollow(FOLLOW_exprSingle_in_groupingSpec4786);
					exprSingle113=exprSingle();
					state._fsp--;


					break;

			}

			// optional collation clause
			int alt679=2;
			int LA679_0 = input.LA(1);
			if ( (LA679_0==COLLATION) ) {
				alt679=1;
			}
			switch (alt679) {
				case 1 :
					match(input, COLLATION, FOLLOW_COLLATION_in_groupingSpec4790); 

					pushFollow(FOLLOW_uriLiteral_in_groupingSpec4794);
					uriLiteral114=uriLiteral();
					state._fsp--;


					break;

			}



			match(input, Token.UP, null); 



			// collect all the varnames and varrefs
			QNameToken varName = (QNameToken) (varRefTypeDecl112!=null?varRefTypeDecl112.result:null).first();
			varNames.add(varName);
			XQueryAST varAst = (varRefTypeDecl112!=null?((XQueryAST)varRefTypeDecl112.start):null);
			varAsts.add(varAst); //note maybe null

			//let clause for the grouping expression
			Expression expr = (exprSingle113!=null?exprSingle113.result:null);
			if (expr != null) {
				ForLetVariable lv = new ForLetVariable(currentContext(), varName, expr, Variable.LET);
				try {
					currentContext().addVariable(lv, true);
				} catch (XQueryException e) {
					reportRecoverableError((varRefTypeDecl112!=null?((XQueryAST)varRefTypeDecl112.start):null), e);
				}
				setExprAndLoc((varRefTypeDecl112!=null?((XQueryAST)varRefTypeDecl112.start):null), lv);
				XQueryType type = (XQueryType) (varRefTypeDecl112!=null?varRefTypeDecl112.result:null).second();
				if (type != null)
					lv.setDeclaredType(type);
				clauses.add(new GeneralFLWGDORExpression.LetClause(lv));
			}
			collators.add(resolveCollationLit((uriLiteral114!=null?uriLiteral114.result:null), (uriLiteral114!=null?((XQueryAST)uriLiteral114.start):null)));
		} catch (RecognitionException ex) {
			reportError(ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public final void orderByClause
			(
					List<GeneralFLWGDORExpression.Clause> clauses) throws RecognitionException {
		XQueryAST obc = null;
		XQueryAST stn = null;
		List<Expression> exprs = new ArrayList<Expression>();
		List<Boolean> directions = new ArrayList<Boolean>();
		List<XQueryCollator> collators = new ArrayList<XQueryCollator>();
		List emptyOrders = new ArrayList();
		try {
			obc = (XQueryAST)match(input, ORDER_BY_CLAUSE, FOLLOW_ORDER_BY_CLAUSE_in_orderByClause4835); 

			match(input, Token.DOWN, null); 

			// optional stable node
			int alt683=2;
			int LA683_0 = input.LA(1);
			if ( (LA683_0==STABLE) ) {
				alt683=1;
			}
			switch (alt683) {
				case 1 :
					stn = (XQueryAST)match(input, STABLE, FOLLOW_STABLE_in_orderByClause4851); 

					break;

			}


			pushFollow(FOLLOW_orderSpecList_in_orderByClause4855);
			orderSpecList(exprs, directions, emptyOrders, collators);
			state._fsp--;



			match(input, Token.UP, null); 


			List<Boolean> nullActions = CollectionTools.newList(Boolean.valueOf(false), exprs.size());
			GeneralFLWGDORExpression.OrderbyClause order = 
					new GeneralFLWGDORExpression.OrderbyClause(exprs, directions, emptyOrders, collators,
							nullActions, stn != null);
			setExprAndLoc(obc, order);
			clauses.add(order);
		} catch (RecognitionException ex) {
			reportError(ex);
			recover(input, ex);
		} finally {
		}
		return ;
	}

	public static final BitSet FOLLOW_WINDOW_END_CONDITION_in_windowEndCondition4563 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_ONLY_in_windowEndCondition4565 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74835510165504L,0L,1130356203853632L});
	public static final BitSet FOLLOW_varRef_in_windowEndCondition4568 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74835510165504L,0L,1130356203853632L});
	public static final BitSet FOLLOW_positionalVar_in_windowEndCondition4571 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130356203853632L});
	public static final BitSet FOLLOW_previousVar_in_windowEndCondition4574 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130354056369984L});
	public static final BitSet FOLLOW_nextVar_in_windowEndCondition4577 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
	public static final BitSet FOLLOW_exprSingle_in_windowEndCondition4580 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_PREVIOUS_VAR_in_previousVar4607 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_varRef_in_previousVar4609 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_NEXT_VAR_in_nextVar4628 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_varRef_in_nextVar4630 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_WHERE_CLAUSE_in_whereClause4654 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_exprSingle_in_whereClause4658 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_COUNT_CLAUSE_in_countClause4692 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_varRef_in_countClause4696 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_GROUP_BY_CLAUSE_in_groupByClause4736 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_groupingSpec_in_groupByClause4739 = new BitSet(new long[]{8L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
	public static final BitSet FOLLOW_GROUPING_SPEC_in_groupingSpec4778 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_varRefTypeDecl_in_groupingSpec4782 = new BitSet(new long[]{18120502186869816L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
	public static final BitSet FOLLOW_exprSingle_in_groupingSpec4786 = new BitSet(new long[]{536870920L});
	public static final BitSet FOLLOW_COLLATION_in_groupingSpec4790 = new BitSet(new long[]{0L,0L,35184372088832L});
	public static final BitSet FOLLOW_uriLiteral_in_groupingSpec4794 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_ORDER_BY_CLAUSE_in_orderByClause4835 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_STABLE_in_orderByClause4851 = new BitSet(new long[]{0L,0L,0L,0L,0L,32L});
	public static final BitSet FOLLOW_orderSpecList_in_orderByClause4855 = new BitSet(new long[]{8L});

    /**
     * Tree-grammar rules that walk the parsed AST and build expressions for order specs and for
     * quantified, switch and typeswitch expressions. Each rule matches a node, steps DOWN into its
     * children and back UP. A RecognitionException is reported and recovered from, not propagated.
     */

    /**
     * FOLLOW sets drive error recovery. Each long holds 64 token types: bit n of word w stands for
     * type 64*w+n. For example, {4L} sets only bit 2, the DOWN token matched right after the node.
     */
    public static final BitSet FOLLOW_ORDER_SPEC_LIST_in_orderSpecList4894 = new BitSet(new long[]{4L});
    /**
     * 8L is bit 3 (UP), and 16L in word 5 is bit 64*5+4 = 324 (ORDER_SPEC). So after an orderSpec,
     * either another spec or the end of the list may follow.
     */
    public static final BitSet FOLLOW_orderSpec_in_orderSpecList4907 = new BitSet(new long[]{8L, 0L, 0L, 0L, 0L, 16L});
    public static final BitSet FOLLOW_ORDER_SPEC_in_orderSpec4939 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_orderSpec4954 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 128L});
    public static final BitSet FOLLOW_orderModifier_in_orderSpec4956 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_ORDER_MODIFIER_in_orderModifier4995 = new BitSet(new long[]{4L});
    /**
     * 536870920L sets bits 3 and 29 (UP, COLLATION). 274877939712L in word 1 sets bits 64+15 = 79
     * and 64+38 = 102 (GREATEST, LEAST): the tokens allowed after a direction.
     */
    public static final BitSet FOLLOW_ASCENDING_in_orderModifier5009 = new BitSet(new long[]{536870920L, 274877939712L});
    public static final BitSet FOLLOW_DESCENDING_in_orderModifier5015 = new BitSet(new long[]{536870920L, 274877939712L});
    public static final BitSet FOLLOW_GREATEST_in_orderModifier5022 = new BitSet(new long[]{536870920L});
    public static final BitSet FOLLOW_LEAST_in_orderModifier5028 = new BitSet(new long[]{536870920L});
    public static final BitSet FOLLOW_COLLATION_in_orderModifier5044 = new BitSet(new long[]{0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_orderModifier5048 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_QUANTIFIED_EXPR_in_quantifiedExpr5099 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_SOME_in_quantifiedExpr5104 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1048576L});
    public static final BitSet FOLLOW_EVERY_in_quantifiedExpr5108 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1048576L});
    public static final BitSet FOLLOW_quantifiedExprList_in_quantifiedExpr5122 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_quantifiedExpr5138 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_QUANTIFIED_EXPR_LIST_in_quantifiedExprList5178 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_quantifiedExpr2_in_quantifiedExprList5192 = new BitSet(new long[]{8L, 0L, 0L, 0L,
            0L, 1125899906842624L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_quantifiedExpr25232 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_quantifiedExpr25236 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_SWITCH_EXPR_in_switchExpr5273 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_expr_in_switchExpr5277 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            35184372088832L});
    public static final BitSet FOLLOW_switchClauseList_in_switchExpr5279 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L,
            16777216L});
    public static final BitSet FOLLOW_returnClause_in_switchExpr5284 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_SWITCH_CLAUSE_LIST_in_switchClauseList5315 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_switchClause_in_switchClauseList5318 = new BitSet(new long[]{8L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 17592186044416L});
    public static final BitSet FOLLOW_SWITCH_CLAUSE_in_switchClause5349 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_switchCase_in_switchClause5351 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000001000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000800000000000L});
    public static final BitSet FOLLOW_returnClause_in_switchClause5357 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_SWITCH_CASE_in_switchCase5389 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_exprSingle_in_switchCase5393 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPESWITCH_EXPR_in_typeswitchExpr5431 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expr_in_typeswitchExpr5446 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x8000000000000000L});
    public static final BitSet FOLLOW_caseClauseList_in_typeswitchExpr5472 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0004000001000000L});
    public static final BitSet FOLLOW_assignedVarRef_in_typeswitchExpr5478 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000001000000L});
    public static final BitSet FOLLOW_returnClause_in_typeswitchExpr5508 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_CASE_CLAUSE_LIST_in_caseClauseList5548 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_caseClause_in_caseClauseList5551 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x4000000000000000L});

    /** <code>
     * orderSpecList
     * 	:	^( ORDER_SPEC_LIST orderSpec[orderExprs, ascendingFlags, emptyOrders, collations]+ )
     * 	;
     * </code> */
    public final void orderSpecList(
        List<Expression> orderExprs ,
        List<Boolean> ascendingFlags ,
        List<EmptyOrder> emptyOrders ,
        List<XQueryCollator> collations ) throws RecognitionException
    {
        // Fills four parallel lists. Each ORDER_SPEC child appends exactly one entry to each list,
        // so index i of all four describes the same order key, in source order.
        try {
            {
            match(input,ORDER_SPEC_LIST,FOLLOW_ORDER_SPEC_LIST_in_orderSpecList4894); 

            match(input, Token.DOWN, null); 
            // Counts the matched specs. At least one is required, so an ORDER_SPEC_LIST with no
            // ORDER_SPEC child raises EarlyExitException, which the catch below reports.
            int cnt58 = 0;
            loop58:
            do {
                int alt58=2;
                int LA58_0 = input.LA(1);
                if ( (LA58_0==ORDER_SPEC) ) {
                    alt58=1;
                }

                switch (alt58) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_orderSpec_in_orderSpecList4907);
            	    orderSpec(orderExprs, ascendingFlags, emptyOrders, collations);

            	    // Pops the follow set pushed above. Every pushFollow must be paired with this
            	    // decrement, or recovery consults the wrong follow set.
            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt58 >= 1 ) break loop58;
                        EarlyExitException eee =
                            new EarlyExitException(64, input);
                        throw eee;
                }
                cnt58++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "orderSpecList"



    /** <code>
     * orderSpec[final List<Expression> orderExprs, final List<Boolean> ascendingFlags,
     *  final List<EmptyOrder> emptyOrders, final List<XQueryCollator> collations]
     * 	:	^( ORDER_SPEC x=exprSingle orderModifier[ascendingFlags, emptyOrders, collations] )
     * 			{ $orderExprs.add( x != null ? $x.result : null ); }
     * 	;
     * </code> */
    public final void orderSpec(
        /*
     * return list of exprs corresponding to each order key specification
     */
        List<Expression> orderExprs ,
        List<Boolean> ascendingFlags ,
        List<EmptyOrder> emptyOrders ,
        List<XQueryCollator> collations ) throws RecognitionException
    {
        XQueryCompiler.exprSingle_return x = null;


        try {
            {
            match(input,ORDER_SPEC,FOLLOW_ORDER_SPEC_in_orderSpec4939); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_exprSingle_in_orderSpec4954);
            x=exprSingle();

            state._fsp--;


            // The modifier appends to three lists before the key expression is added below.
            // Alignment still holds because each spec adds exactly one entry to every list.
            pushFollow(FOLLOW_orderModifier_in_orderSpec4956);
            orderModifier(ascendingFlags, emptyOrders, collations);

            state._fsp--;


            match(input, Token.UP, null); 

            }


                // A null key is appended rather than skipped, so this list stays index-aligned
                // with the flag, empty-order and collation lists.
                orderExprs.add( x != null ? x.result : null );

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "orderSpec"


    /** <code>
     * orderModifier[final List<Boolean> ascendingFlags, final List<EmptyOrder> emptyOrders,
     *  final List<XQueryCollator> collations]
     * 	:	^( ORDER_MODIFIER
     * 			(
     * 				ASCENDING { ascending = true; }
     * 				| DESCENDING { ascending = false; }
     * 			)?
     * 			(
     * 				GREATEST { greatest = true; }
     *      		    | LEAST { least = true; }
     * 			)?
     * 			(
     * 	            COLLATION x=uriLiteral
     * 			)?
     *        )
     * 			{
     * 				$ascendingFlags.add( ascending ? Boolean.TRUE : Boolean.FALSE );
     * 				$emptyOrders.add( greatest ? EmptyOrder.GREATEST
     * 					: (least ? EmptyOrder.LEAST : m_origCtx.getDefaultOrderForEmptySequences()) );
     * 				$collations.add( resolveCollationLit( (x != null ? $x.result : null), (x != null ? (XQueryAST) $x.start : null)) );
     * 			}
     * 	;
     * Ascending order is the default.
     * </code> */
    public final void orderModifier(
        List<Boolean> ascendingFlags ,
        List<EmptyOrder> emptyOrders ,
        List<XQueryCollator> collations ) throws RecognitionException
    {
        XQueryCompiler.uriLiteral_return x = null;


          // Defaults used when a part is absent: ascending order, the context's default empty
          // order, and no collation literal.
          final boolean initAscending = true;
          final boolean initGreatest = false;
          final boolean initLeast = false;

          boolean ascending = initAscending;
          boolean greatest = initGreatest;
          boolean least = initLeast;


        try {
            {
            match(input,ORDER_MODIFIER,FOLLOW_ORDER_MODIFIER_in_orderModifier4995); 

            // An ORDER_MODIFIER node may have no children at all. The DOWN/UP pair is then skipped
            // and all three defaults are appended.
            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); 
                // The value 3 means neither ASCENDING nor DESCENDING comes next. No case matches,
                // and ascending keeps its default.
                int alt60=3;
                int LA60_0 = input.LA(1);
                if ( (LA60_0==ASCENDING) ) {
                    alt60=1;
                }
                else if ( (LA60_0==DESCENDING) ) {
                    alt60=2;
                }
                switch (alt60) {
                    case 1 :
                        {
                        match(input,ASCENDING,FOLLOW_ASCENDING_in_orderModifier5009); 

                        ascending = true;

                        }
                        break;
                    case 2 :
                        {
                        match(input,DESCENDING,FOLLOW_DESCENDING_in_orderModifier5015); 

                        ascending = false;

                        }
                        break;

                }


                // GREATEST and LEAST are alternatives, so at most one of the two flags can become
                // true.
                int alt61=3;
                int LA61_0 = input.LA(1);
                if ( (LA61_0==GREATEST) ) {
                    alt61=1;
                }
                else if ( (LA61_0==LEAST) ) {
                    alt61=2;
                }
                switch (alt61) {
                    case 1 :
                        {
                        match(input,GREATEST,FOLLOW_GREATEST_in_orderModifier5022); 

                        greatest = true;

                        }
                        break;
                    case 2 :
                        {
                        match(input,LEAST,FOLLOW_LEAST_in_orderModifier5028); 

                        least = true;

                        }
                        break;

                }


                int alt62=2;
                int LA62_0 = input.LA(1);
                if ( (LA62_0==COLLATION) ) {
                    alt62=1;
                }
                switch (alt62) {
                    case 1 :
                        {
                        match(input,COLLATION,FOLLOW_COLLATION_in_orderModifier5044); 

                        pushFollow(FOLLOW_uriLiteral_in_orderModifier5048);
                        x=uriLiteral();

                        state._fsp--;


                        }
                        break;

                }


                match(input, Token.UP, null); 
            }

            }


                ascendingFlags.add( ascending ? Boolean.TRUE : Boolean.FALSE );
                // Empty-sequence order is GREATEST or LEAST when written; otherwise it is the
                // default taken from the original context.
                emptyOrders.add( greatest ? EmptyOrder.GREATEST
                    : (least ? EmptyOrder.LEAST : m_origCtx.getDefaultOrderForEmptySequences()) );
                // Without COLLATION, x stays null, so resolveCollationLit receives null for both
                // the literal and its node.
                collations.add( resolveCollationLit( (x != null ? x.result : null), (x != null ? (XQueryAST) x.start : null)) );

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "orderModifier"


    /** <code>
     * quantifiedExpr
     * 	:	^( QUANTIFIED_EXPR ( SOME { isSome = true; } | EVERY { isSome = false; } )
     * 			quantifiedExprList e=exprSingle )
     * 			{
     * 				while (currentContext() != startContext)
     * 					popContext();
     * 				$result = new QuantifiedExpression(currentContext(), variables, ($e != null ? $e.result : null), !isSome);
     * 				setExprAndLoc($t, $result);
     * 			}
     * 	;
     * </code> */
    public final Expression quantifiedExpr() throws RecognitionException
    {
        Expression result = null;

        XQueryAST t=null;
        XQueryCompiler.exprSingle_return e = null;



            // isSome is always set by one of the two alternatives below. Any other token throws
            // NoViableAltException first.
            boolean isSome = false;
            List<ForLetVariable> variables = new ArrayList<ForLetVariable>();
            QuantifiedExpression result_ = null;

            // Remembered so that every context pushed for this expression can be unwound after the
            // body. That is one context here, or one per variable in debugger mode.
            final Context startContext = currentContext();
            if (!m_origCtx.isDebuggerMode())  // in debugger mode, each variable pushes its own context instead
                pushContext();

        try {
            {
            t=(XQueryAST)match(input,QUANTIFIED_EXPR,FOLLOW_QUANTIFIED_EXPR_in_quantifiedExpr5099); 

            match(input, Token.DOWN, null); 
            int alt63=2;
            int LA63_0 = input.LA(1);
            if ( (LA63_0==SOME) ) {
                alt63=1;
            }
            else if ( (LA63_0==EVERY) ) {
                alt63=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 68, 0, input);

                throw nvae;
            }
            switch (alt63) {
                case 1 :
                    {
                    match(input,SOME,FOLLOW_SOME_in_quantifiedExpr5104); 

                    isSome = true;

                    }
                    break;
                case 2 :
                    {
                    match(input,EVERY,FOLLOW_EVERY_in_quantifiedExpr5108); 

                    isSome = false;

                    }
                    break;

            }


            // Variables are bound and added to scope before the satisfies expression is compiled,
            // so the body can refer to them.
            pushFollow(FOLLOW_quantifiedExprList_in_quantifiedExpr5122);
            quantifiedExprList(variables);

            state._fsp--;


            pushFollow(FOLLOW_exprSingle_in_quantifiedExpr5138);
            e=exprSingle();

            state._fsp--;


            match(input, Token.UP, null); 


                // Pops back to startContext however many contexts were pushed, so the
                // QuantifiedExpression is created in the enclosing context. This runs only after
                // the body has parsed.
                while (currentContext() != startContext)
                    popContext();

                // the last argument is true for an 'every' quantifier
                result_ = new QuantifiedExpression(currentContext(), variables, (e != null ? e.result : null), !isSome);
                setExprAndLoc(t, result_ );
                result = result_;

            }

        }
        catch (RecognitionException re) {
            // On a recognition error the rule reports it, resynchronizes the input and returns
            // null.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return result;
    }
    // $ANTLR end "quantifiedExpr"


    /** <code>
     * quantifiedExprList[final List<ForLetVariable> variables]
     * 	:	^( QUANTIFIED_EXPR_LIST quantifiedExpr2[variables]+ )
     * 	;
     * </code> */
    public final void quantifiedExprList(List<ForLetVariable> variables) throws RecognitionException
    {
        try {
            {
            match(input,QUANTIFIED_EXPR_LIST,FOLLOW_QUANTIFIED_EXPR_LIST_in_quantifiedExprList5178); 

            match(input, Token.DOWN, null); 
            // At least one variable binding is required; zero children raises EarlyExitException.
            int cnt64 = 0;
            loop64:
            do {
                int alt64=2;
                int LA64_0 = input.LA(1);
                // 370 is the token type that starts a quantifiedExpr2. The same value guards the
                // optional alias in typeswitchExpr.
                if ( (LA64_0==VAR_REF) ) {
                    alt64=1;
                }

                switch (alt64) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_quantifiedExpr2_in_quantifiedExprList5192);
            	    quantifiedExpr2(variables);

            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt64 >= 1 ) break loop64;
                        EarlyExitException eee =
                            new EarlyExitException(69, input);
                        throw eee;
                }
                cnt64++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "quantifiedExprList"


    /** <code>
     * quantifiedExpr2[ List<ForLetVariable> variables ]
     * 	:	varRefTypeDecl e=exprSingle
     * 	{
     * 		Pair name_ = $varRefTypeDecl.result;
     * 		QNameToken name = (QNameToken)name_.first();
     * 		boolean missingVarName = name == null;
     * 
     * 		if(missingVarName) // generate a variable name
     * 			name = CompilerTools.newVariableName('\0');
     * 
     * 		ForLetVariable var = new ForLetVariable(currentContext(), name, $e.result, '\0');
     * 		setExprAndLoc($varRefTypeDecl.start, var);
     *            if (m_origCtx.isDebuggerMode()) // force creation of new context for each new variable
     * 			pushContext();
     * 
     * 		XQueryType declaredType = (XQueryType)name_.second();
     * 
     *            if (declaredType != null)
     * 			var.setDeclaredType(declaredType);
     * 
     * 		if(!missingVarName) // a generated name is not added to the scope
     * 			addVariable(currentContext(), var, $varRefTypeDecl.start);
     * 
     * 		variables.add(var);
     * 	}
     * 	;
     * </code> */
    public final void quantifiedExpr2(List<ForLetVariable> variables) throws RecognitionException
    {
        XQueryCompiler.varRefTypeDecl_return varRefTypeDecl2 = null;

        XQueryCompiler.exprSingle_return e = null;



        try {
            {
            pushFollow(FOLLOW_varRefTypeDecl_in_quantifiedExpr25232);
            varRefTypeDecl2=varRefTypeDecl();

            state._fsp--;


            // The binding expression is compiled before its variable is added to scope, so it
            // cannot see the variable it binds. It does see variables bound earlier in the same
            // list.
            pushFollow(FOLLOW_exprSingle_in_quantifiedExpr25236);
            e=exprSingle();

            state._fsp--;


            }


        		// first() is the variable name and second() the declared type; either may be null.
        		Pair name_ = (varRefTypeDecl2 != null ? varRefTypeDecl2.result : null);
        		QNameToken name = (QNameToken)name_.first();
        		boolean missingVarName = name == null;

        		if(missingVarName) // generate a variable name
        			name = CompilerTools.newVariableName(Variable.FOR);

        		// The variable takes the context current before any debugger-mode push below. In
        		// debugger mode it is then registered by addVariable in the newly pushed context.
        		ForLetVariable var = new ForLetVariable(currentContext(), name, (e != null ? e.result : null), Variable.FOR);
        		setExprAndLoc((varRefTypeDecl2 != null ? (XQueryAST) varRefTypeDecl2.start : null), var);
                if (m_origCtx.isDebuggerMode()) // force creation of new context for each new variable
        			pushContext();

        		XQueryType declaredType = (XQueryType)name_.second();

                if (declaredType != null)
        			var.setDeclaredType(declaredType);

        		if(!missingVarName) // a generated name is not added to the scope
        			addVariable(currentContext(), var, (varRefTypeDecl2 != null ? (XQueryAST) varRefTypeDecl2.start : null));

        		// Every binding, named or generated, is collected in declaration order for the
        		// QuantifiedExpression.
        		variables.add(var);

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "quantifiedExpr2"

    // Pair of the variable name and its declared type
  /**
   * Result of varRefTypeDecl: a pair of the variable name and its declared type, which may be
   * null.
   */
    public static class varRefTypeDecl_return extends TreeRuleReturnScope {
        /**
         * Pair of the variable's QNameToken and its declared XQueryType; either element may be
         * null.
         */
        public Pair/*<QNameToken, XQueryType>*/ result;
    };


    /** <code>
     * switchExpr
     * 	:	^( SWITCH_EXPR operand=expr switchClauseList defaultClause=returnClause )
     * 	;
     * </code> */
    public final Expression switchExpr() throws RecognitionException
    {
        Expression result = null;

        XQueryAST t=null;
        Expression operand = null;
        Expression defaultClause = null;

          // Filled in source order by switchClauseList, which requires at least one clause.
          final List<SwitchExpression.SwitchCaseClause> clauses = new ArrayList<SwitchExpression.SwitchCaseClause>();

        try {
            {
            t=(XQueryAST)match(input,SWITCH_EXPR,FOLLOW_SWITCH_EXPR_in_switchExpr5273); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_expr_in_switchExpr5277);
            operand=expr();

            state._fsp--;


            pushFollow(FOLLOW_switchClauseList_in_switchExpr5279);
            switchClauseList(clauses);

            state._fsp--;


            pushFollow(FOLLOW_returnClause_in_switchExpr5284);
            // The trailing returnClause is the default branch, compiled after all case clauses.
            defaultClause=returnClause();

            state._fsp--;


            match(input, Token.UP, null); 


                // Built only after UP, once the operand, clauses and default are all compiled. On
                // a recognition error, result stays null.
                result = new SwitchExpression(currentContext(), operand, clauses, defaultClause );
                setExprAndLoc(t, result);

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return result;
    }
    // $ANTLR end "switchExpr"


    /** <code>
     * switchClauseList[final List<SwitchCaseClause> clauses]
     * 	:	^( SWITCH_CLAUSE_LIST switchClause[clauses]+ )
     * 	;
     * </code> */
    public final void switchClauseList(List<SwitchExpression.SwitchCaseClause> clauses) throws RecognitionException
    {
        try {
            {
            match(input,SWITCH_CLAUSE_LIST,FOLLOW_SWITCH_CLAUSE_LIST_in_switchClauseList5315); 

            match(input, Token.DOWN, null); 
            // One or more SWITCH_CLAUSE children are required; none raises EarlyExitException.
            int cnt70 = 0;
            loop70:
            do {
                int alt70=2;
                int LA70_0 = input.LA(1);
                if ( (LA70_0==SWITCH_CLAUSE) ) {
                    alt70=1;
                }

                switch (alt70) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_switchClause_in_switchClauseList5318);
            	    switchClause(clauses);

            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt70 >= 1 ) break loop70;
                        EarlyExitException eee =
                            new EarlyExitException(70, input);
                        throw eee;
                }
                cnt70++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "switchClauseList"



    /** <code>
     * switchClause[final List<SwitchCaseClause> clauses]
     * 	:	^( SWITCH_CLAUSE (switchCase)+ r=returnClause )
     * 		{
     * 			SwitchCaseClause scc = new SwitchCaseClause(labels, $r);
     * 			setExprAndLoc(t, scc);
     * 			$clauses.add(scc);
     * 		}
     * 	;
     * </code> */
    public final void switchClause(List<SwitchExpression.SwitchCaseClause> clauses) throws RecognitionException
    {
        XQueryAST t=null;
        Expression r = null;



          // Case labels for this clause, in source order. Several labels share the single return
          // expression.
          final List<Expression> labels = new ArrayList<Expression>();

        try {
            {
            t=(XQueryAST)match(input,SWITCH_CLAUSE,FOLLOW_SWITCH_CLAUSE_in_switchClause5349); 

            match(input, Token.DOWN, null); 
            // At least one SWITCH_CASE label must precede the return clause.
            int cnt71 = 0;
            loop71:
            do {
                int alt71=2;
                int LA71_0 = input.LA(1);
                if ( (LA71_0==SWITCH_CASE) ) {
                    alt71=1;
                }

                switch (alt71) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_switchCase_in_switchClause5351);
            	    switchCase(labels);

            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt71 >= 1 ) break loop71;
                        EarlyExitException eee =
                            new EarlyExitException(71, input);
                        throw eee;
                }
                cnt71++;
            } while (true);


            pushFollow(FOLLOW_returnClause_in_switchClause5357);
            r=returnClause();

            state._fsp--;


            match(input, Token.UP, null); 


                // The clause is added only after its return expression has been compiled.
                SwitchExpression.SwitchCaseClause scc = new SwitchExpression.SwitchCaseClause(labels, r);
                setExprAndLoc(t, scc);
                clauses.add(scc);

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "switchClause"



    /** <code>
     * switchCase[final List<Expression> labels]
     * 	:	^( SWITCH_CASE l=exprSingle )
     * 		{ $labels.add($l.result); }
     * 	;
     * </code> */
    public final void switchCase(List<Expression> labels) throws RecognitionException
    {
        XQueryCompiler.exprSingle_return l = null;


        try {
            {
            match(input,SWITCH_CASE,FOLLOW_SWITCH_CASE_in_switchCase5389); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_exprSingle_in_switchCase5393);
            l=exprSingle();

            state._fsp--;


            match(input, Token.UP, null); 


                // A null label is still appended, so the label count matches the number of
                // SWITCH_CASE nodes.
                labels.add((l != null ? l.result : null));

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "switchCase"


    /** <code>
     * typeswitchExpr
     * 	:	^( TYPESWITCH_EXPR
     * 			operand=expr
     * 			caseClauseList
     * 			(aref=assignedVarRef)? // "as $x" is an alias for the operand expression
     * 			defaultClause=returnClause
     * 	        )
     * 	;
     * The default return expression is wrapped with a let declaration of the alias variable.
     * </code> */
    public final Expression typeswitchExpr() throws RecognitionException
    {
        Expression result = null;

        XQueryAST t=null;
        Expression operand = null;
        XQueryCompiler.assignedVarRef_return aref = null;

        Expression defaultClause = null;

          List<TypeswitchExpression.TypeswitchClause> clauses = new ArrayList<TypeswitchExpression.TypeswitchClause>();

        try {
            {
            t=(XQueryAST)match(input,TYPESWITCH_EXPR,FOLLOW_TYPESWITCH_EXPR_in_typeswitchExpr5431); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_expr_in_typeswitchExpr5446);
            operand=expr();

            state._fsp--;


            // The operand is wrapped in a variable created in the current context. Every case
            // clause and the default alias then refer to this one variable.
            final ForLetVariable operand_  = new ForLetVariable(currentContext(), operand, Variable.LET);

            pushFollow(FOLLOW_caseClauseList_in_typeswitchExpr5472);
            caseClauseList(operand_, clauses);

            state._fsp--;


            // VAR_REF here marks the optional alias after the case clauses.
            int alt72=2;
            int LA72_0 = input.LA(1);
            if ( (LA72_0==VAR_REF) ) {
                alt72=1;
            }
            switch (alt72) {
                case 1 :
                    {
                    pushFollow(FOLLOW_assignedVarRef_in_typeswitchExpr5478);
                    aref=assignedVarRef();

                    state._fsp--;


                    }
                    break;

            }



                    // implement operand aliasing by wrapping the default return expression with a let declaration
                    boolean missingVarName = aref != null && aref.result == null;

            				// name is null when no alias was written or the alias has no name. A
            				// name is then generated, so a binding exists in every case.
            				QNameToken name = (aref == null ? null : aref.result);
            				if(name == null) // generate a variable name
            					name = CompilerTools.newVariableName(Variable.LET);

                // The alias binds a reference to the operand variable. Both the variable and the
                // reference use the enclosing context, taken before the push below.
                ForLetVariable var = new ForLetVariable(currentContext(), name, operand_.createRef(currentContext()), Variable.LET);
            				// The alias is added in a fresh context, so it is visible only while
            				// the default returnClause is compiled. The popContext after UP
            				// removes it.
            				pushContext();

            				addVariable(currentContext(), var, t);
            				// This catch-all clause, typed item()*, is appended after all explicit
            				// case clauses. Its return is null because the default return is
            				// attached separately through setDefaultReturn.
            				clauses.add(new TypeswitchExpression.TypeswitchClause(XQueryType.ITEM_STAR /* == any */, null));

                                        // Only a written alias gets a source location; a generated
                                        // one gets none.
                                        if (aref != null) setExprAndLoc((aref != null ? (XQueryAST) aref.start : null), var);


            pushFollow(FOLLOW_returnClause_in_typeswitchExpr5508);
            defaultClause=returnClause();

            state._fsp--;


            match(input, Token.UP, null); 


                // Must run before the TypeswitchExpression and the let wrapper are built, so both
                // are created in the enclosing context rather than the alias context.
                popContext();
                result = new TypeswitchExpression(currentContext(), operand_, clauses);
                Expression dflt = defaultClause;
                if (var != null)
                {
        	    	    // Wraps the default return in a let binding the alias to the operand
        	    	    // reference. var is always non-null here, so the default is always
        	    	    // wrapped, even when the alias name was generated.
        	    	    List letClauses = CollectionTools.newList(new GeneralFLWGDORExpression.LetClause(var));
        	    	    dflt = new GeneralFLWGDORExpression(currentContext(), letClauses, dflt);
                }
                ((TypeswitchExpression)result).setDefaultReturn(dflt);
                setExprAndLoc(t, result);

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return result;
    }
    // $ANTLR end "typeswitchExpr"


    /** <code>
     * caseClauseList[final ForLetVariable operand, final List<TypeswitchClause> clauses]
     * 	:	^( CASE_CLAUSE_LIST caseClause[operand, clauses]+ )
     * 	;
     * </code> */
    public final void caseClauseList(ForLetVariable operand, List<TypeswitchExpression.TypeswitchClause> clauses) throws RecognitionException
    {
        try {
            {
            match(input,CASE_CLAUSE_LIST,FOLLOW_CASE_CLAUSE_LIST_in_caseClauseList5548); 

            match(input, Token.DOWN, null); 
            // At least one caseClause is required. Each receives the same operand variable and
            // appends to clauses before typeswitchExpr adds the catch-all.
            int cnt73 = 0;
            loop73:
            do {
                int alt73=2;
                int LA73_0 = input.LA(1);
                if ( (LA73_0==CASE_CLAUSE) ) {
                    alt73=1;
                }

                switch (alt73) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_caseClause_in_caseClauseList5551);
            	    caseClause(operand, clauses);

            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt73 >= 1 ) break loop73;
                        EarlyExitException eee =
                            new EarlyExitException(73, input);
                        throw eee;
                }
                cnt73++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }


    public static class assignedVarRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    };

    public static final BitSet FOLLOW_CASE_CLAUSE_in_caseClause5582 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_assignedVarRef_in_caseClause5599 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 2147483648L});

    public static final BitSet FOLLOW_sequenceTypeUnion_in_caseClause5617 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 16777216L});

    public static final BitSet FOLLOW_returnClause_in_caseClause5645 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_sequenceType_in_sequenceTypeUnion5693 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 2147483648L});

    public static final BitSet FOLLOW_IF_EXPR_in_ifExpr5742 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_expr_in_ifExpr5746 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_ifExpr5750 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_ifExpr5754 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_OR_EXPR_in_orExpr5793 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_exprSingle_in_orExpr5797 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_orExpr5801 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_AND_EXPR_in_andExpr5840 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_exprSingle_in_andExpr5844 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_andExpr5848 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_COMPARISON_EXPR_in_comparisonExpr5887 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_comparisonOp_in_comparisonExpr5891 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_comparisonExpr5895 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_comparisonExpr5899 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_valueComp_in_comparisonOp5939 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_generalComp_in_comparisonOp5951 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_nodeComp_in_comparisonOp5963 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_STRING_CONCAT_EXPR_in_stringConcatExpr5994 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_exprSingle_in_stringConcatExpr5998 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    public static final BitSet FOLLOW_exprSingle_in_stringConcatExpr6002 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_RANGE_EXPR_in_rangeExpr6041 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_exprSingle_in_rangeExpr6045 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});

    public final void caseClause(ForLetVariable subjectVarRef, List<TypeswitchExpression.TypeswitchClause> clauses) throws RecognitionException {
        XQueryAST t = null;
        XQueryCompiler.assignedVarRef_return caseVar = null;

        XQueryType caseType = null;

        Expression exprSingle1 = null;

        try {
            {
                // ^( CASE_CLAUSE ( assignedVarRef )? caseType= sequenceTypeUnion exprSingle1= returnClause )
                t = (XQueryAST) match(input, CASE_CLAUSE, FOLLOW_CASE_CLAUSE_in_caseClause5582);

                // step down into the node's children
                match(input, Token.DOWN, null);
                // ( assignedVarRef )?
                int alt = 2;
                int la = input.LA(1);

                if (la == VAR_REF) {
                alt = 1;
                }
                switch (alt) {
                    case 1 :
                        {
                        pushFollow(FOLLOW_assignedVarRef_in_caseClause5599);
                        caseVar=assignedVarRef();
                        state._fsp--;


                        }
                        break;

                }

                pushFollow(FOLLOW_sequenceTypeUnion_in_caseClause5617);
                caseType=sequenceTypeUnion();
                state._fsp--;


            	QNameToken varName = (caseVar != null) ? caseVar.result : null;

            	boolean isInlineLet = false;

            	if((caseVar != null) && (varName == null))
            	{
            		isInlineLet = true;
            	}

            	// generate a tmp name if necessary
            	// --------------------------------

            	if(varName == null)
            	{
            		varName = CompilerTools.newVariableName(Variable.LET);
            	}

            	// create variable (e.g. $a)
            	// -------------------------

            	// a) without a declared type, use item()*
                if(caseType == null)
                {
                    caseType = XQueryType.ITEM_STAR;
                }

                // b) create expression (e.g. treat as)
                TreatExpression e1  = new TreatExpression(currentContext(), subjectVarRef.createRef(currentContext()), caseType);
                NormalizeAnnotation.disable(e1);


                // c) create variable (e.g. $a)
                ForLetVariable var1 = new ForLetVariable(currentContext(), varName, e1, Variable.LET);

                // d) keep reference in node to allow children to reference the variable
                if(caseVar != null)
                {
                	setExprAndLoc(caseVar != null ? (XQueryAST) caseVar.start : null, var1);
                }

                // e) push context and add variable
                pushContext();
                // add only named variables
                if(!isInlineLet)
                {
                	addVariable(currentContext(), var1, t);
                }

                pushFollow(FOLLOW_returnClause_in_caseClause5645);
                exprSingle1=returnClause();
                state._fsp--;


                // step back up to the parent
                match(input, Token.UP, null);

                popContext();

                // create a simple FLWOR
                GeneralFLWGDORExpression.LetClause letClause = new GeneralFLWGDORExpression.LetClause(var1);

                List<GeneralFLWGDORExpression.Clause>  letList = new ArrayList<GeneralFLWGDORExpression.Clause>();

                letList.add(letClause);

                GeneralFLWGDORExpression flwor = new GeneralFLWGDORExpression(currentContext(), letList, exprSingle1);

                // create typeswitch clause
                TypeswitchExpression.TypeswitchClause clause = new TypeswitchExpression.TypeswitchClause(caseType, flwor);
                setExprAndLoc(t, clause);

                clauses.add(clause);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return ;

    }



    public final XQueryType sequenceTypeUnion() throws RecognitionException {

        XQueryType st = null;

        XQueryType result = null;

        try

        {
            {
                // ( sequenceType )+
                int cnt = 0;


                loop:

                  do
                  {
                      int alt = 2;
                      int la = input.LA(1);

                      if (la == SEQUENCE_TYPE) {
                          alt = 1;
                      }


                      switch (alt)

                      {
                          case 1 :
                              {
                                  pushFollow(FOLLOW_sequenceType_in_sequenceTypeUnion5693);
                                  st=sequenceType();
                                  state._fsp--;



                                  if(st != null)
                                  {
                                  	result = (result == null) ? st : XQueryType.alternateOf(result,st);
                                  }

                              }
                              break;

                          default :
                              if(cnt >= 1)

                                  break loop;

                              throw new EarlyExitException(75,input);

                      }
                      cnt++;

                  }
                  while (true);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression ifExpr() throws RecognitionException {

        XQueryAST a = null;
        XQueryCompiler.exprSingle_return thenExpr = null;

        XQueryCompiler.exprSingle_return elseExpr = null;

        Expression condition = null;

        IfThenElseExpression result = null;

        try

        {
            {
                // ^( IF_EXPR condition= expr thenExpr= exprSingle elseExpr= exprSingle )
                a = (XQueryAST) match(input, IF_EXPR, FOLLOW_IF_EXPR_in_ifExpr5742);

                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_expr_in_ifExpr5746);
                condition=expr();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_ifExpr5750);
                thenExpr=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_ifExpr5754);
                elseExpr=exprSingle();
                state._fsp--;


                match(input, Token.UP, null);



                result = new IfThenElseExpression(currentContext(), condition, thenExpr!=null ? thenExpr.result : null, elseExpr!=null ? elseExpr.result : null);

                setExprAndLoc(a, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression orExpr() throws RecognitionException {

        XQueryAST o = null;
        XQueryCompiler.exprSingle_return e1 = null;

        XQueryCompiler.exprSingle_return e2 = null;

        FirstOrderExpression result = null;

        try

        {
            {
                // ^(o= OR_EXPR e1= exprSingle e2= exprSingle )
                o = (XQueryAST) match(input, OR_EXPR, FOLLOW_OR_EXPR_in_orExpr5793);

                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_exprSingle_in_orExpr5797);
                e1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_orExpr5801);
                e2=exprSingle();
                state._fsp--;


                match(input, Token.UP, null);



                result = new FirstOrderExpression(currentContext(), CompilerConstants.OR, e1!=null ? e1.result : null, e2!=null ? e2.result : null);



                setExprAndLoc(o, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression andExpr() throws RecognitionException {

        XQueryAST a = null;
        XQueryCompiler.exprSingle_return e1 = null;

        XQueryCompiler.exprSingle_return e2 = null;

        FirstOrderExpression result = null;

        try

        {
            {
                // ^(a= AND_EXPR e1= exprSingle e2= exprSingle )
                a = (XQueryAST) match(input, AND_EXPR, FOLLOW_AND_EXPR_in_andExpr5840);

                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_exprSingle_in_andExpr5844);
                e1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_andExpr5848);
                e2=exprSingle();
                state._fsp--;


                match(input, Token.UP, null);



                result = new FirstOrderExpression(currentContext(), CompilerConstants.AND, e1!=null ? e1.result : null, e2!=null ? e2.result : null);



                setExprAndLoc(a, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression comparisonExpr() throws RecognitionException {

        XQueryAST c = null;
        XQueryCompiler.exprSingle_return e2 = null;

        XQueryCompiler.exprSingle_return e1 = null;

        Operator op = null;

        FirstOrderExpression result = null;

        try

        {
            {
                // ^(c= COMPARISON_EXPR op= comparisonOp e1= exprSingle e2= exprSingle )
                c = (XQueryAST) match(input, COMPARISON_EXPR, FOLLOW_COMPARISON_EXPR_in_comparisonExpr5887);

                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_comparisonOp_in_comparisonExpr5891);
                op=comparisonOp();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_comparisonExpr5895);
                e1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_comparisonExpr5899);
                e2=exprSingle();
                state._fsp--;


                match(input, Token.UP, null);



                result = new FirstOrderExpression(currentContext(), op, e1!=null ? e1.result : null, e2!=null ? e2.result : null);



                setExprAndLoc(c, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Operator comparisonOp() throws RecognitionException {

        Operator result = null;

        try

        {
            {
                // ( valueComp | generalComp | nodeComp )
                int alt = 3;
                switch (input.LA(1))
                {

                // value comparison tokens
                case EQ :


                case GE :


                case GT :


                case LE :


                case LT :


                case NE :


                  {
                alt = 1;

                }
                  break;


                // general comparison tokens
                case EQUAL :


                case GREATER :


                case GREATER_EQUAL :


                case LESS_EQUAL :


                case LESS :


                case NOT_EQUAL :


                  {
                alt = 2;

                }
                  break;


                // node comparison tokens
                case GREATER_GREATER :


                case IS :


                case LESS_LESS :


                  {
                alt = 3;

                }
                  break;


                  default :
                  NoViableAltException nvae =

                    new NoViableAltException("", 76, 0, input);

                  throw nvae;

                }

                switch (alt)
                {

                    case 1 :
                        {
                        pushFollow(FOLLOW_valueComp_in_comparisonOp5939);
                        result=valueComp();
                        state._fsp--;


                        }
                        break;

                    case 2 :
                        {
                        pushFollow(FOLLOW_generalComp_in_comparisonOp5951);
                        result=generalComp();
                        state._fsp--;


                        }
                        break;

                    case 3 :
                        {
                        pushFollow(FOLLOW_nodeComp_in_comparisonOp5963);
                        result=nodeComp();
                        state._fsp--;


                        }
                        break;

                }

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression stringConcatExpr() throws RecognitionException {

        XQueryAST s = null;
        XQueryCompiler.exprSingle_return e1 = null;

        XQueryCompiler.exprSingle_return e2 = null;

        FirstOrderExpression result = null;

        try

        {
            {
                // ^(s= STRING_CONCAT_EXPR e1= exprSingle e2= exprSingle )
                s = (XQueryAST) match(input, STRING_CONCAT_EXPR, FOLLOW_STRING_CONCAT_EXPR_in_stringConcatExpr5994);

                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_exprSingle_in_stringConcatExpr5998);
                e1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_stringConcatExpr6002);
                e2=exprSingle();
                state._fsp--;


                match(input, Token.UP, null);



                result = new FirstOrderExpression(currentContext(), CompilerConstants.STRING_CONCAT, e1!=null ? e1.result : null, e2!=null ? e2.result : null);



                setExprAndLoc(s, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression rangeExpr() throws RecognitionException {

        XQueryAST r = null;
        XQueryCompiler.exprSingle_return exprSingle1 = null;

        XQueryCompiler.exprSingle_return exprSingle2 = null;

        FirstOrderExpression result = null;

        try

        {
            {
                // ^(r= RANGE_EXPR exprSingle1= exprSingle exprSingle2= exprSingle )
                r = (XQueryAST) match(input, RANGE_EXPR, FOLLOW_RANGE_EXPR_in_rangeExpr6041);

                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_exprSingle_in_rangeExpr6045);
                exprSingle1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_rangeExpr6049);
                exprSingle2=exprSingle();
                state._fsp--;


                match(input, Token.UP, null);



                result = new FirstOrderExpression(currentContext(), CompilerConstants.TO, exprSingle1!=null ? exprSingle1.result : null, exprSingle2!=null ? exprSingle2.result : null);



                setExprAndLoc(r, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Expression additiveExpr() throws RecognitionException {

        XQueryAST a = null;
        Operator op = null;

        List<Expression> es = new ArrayList<Expression>();

        Expression result = null;

        try

        {
            {
                // ^(a= ADDITIVE_EXPR op= additiveOp )
                a = (XQueryAST) match(input, ADDITIVE_EXPR, FOLLOW_ADDITIVE_EXPR_in_additiveExpr6094);

                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_additiveOp_in_additiveExpr6098);
                op=additiveOp(es);
                state._fsp--;


                match(input, Token.UP, null);



                List<Operator> ops = new ArrayList<Operator>();
                ops.add(op);
                result = CompilerTools.generateExpression(currentContext(), es, ops);



                setExprAndLoc(a, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }



    public final Operator additiveOp(List<Expression> es) throws RecognitionException {

        Operator op1 = null;

        XQueryCompiler.exprSingle_return exprSingle1 = null;

        XQueryCompiler.exprSingle_return exprSingle2 = null;

        try

        {
            {
                // ( PLUS | MINUS ) exprSingle1= exprSingle exprSingle2= exprSingle
                int alt = 2;
                int la = input.LA(1);

                if ( (la == PLUS) ) {
                alt = 1;
                }
                else if ( (la == MINUS) ) {
                alt = 2;
                }

                else {
                    NoViableAltException nvae =

                    new NoViableAltException("", 77, 0, input);

                    throw nvae;

                }

                switch (alt)
                {

                    case 1 :
                        // PLUS
                        {
                        match(input, PLUS, FOLLOW_PLUS_in_additiveOp6156);


                        op1 = CompilerConstants.GENERIC_ADD;


                        }
                        break;

                    case 2 :
                        // MINUS
                        {
                        match(input, MINUS, FOLLOW_MINUS_in_additiveOp6170);


                        op1 = CompilerConstants.GENERIC_MINUS;


                        }
                        break;

                }

                pushFollow(FOLLOW_exprSingle_in_additiveOp6190);
                exprSingle1=exprSingle();
                state._fsp--;


                pushFollow(FOLLOW_exprSingle_in_additiveOp6195);
                exprSingle2=exprSingle();
                state._fsp--;




                es.add(exprSingle1!=null ? exprSingle1.result : null);

                es.add(exprSingle2!=null ? exprSingle2.result : null);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return op1;
    }



    public final Expression multiplicitaveExpr() throws RecognitionException {

        XQueryAST m = null;
        Operator op = null;

        List<Expression> es = new ArrayList<Expression>();

        Expression result = null;

        try

        {
            {
                // ^(m= MULTIPLICATIVE_EXPR op= multiplicitaveOp )
                m = (XQueryAST) match(input, MULTIPLICATIVE_EXPR, FOLLOW_MULTIPLICATIVE_EXPR_in_multiplicitaveExpr6238);

                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_multiplicitaveOp_in_multiplicitaveExpr6242);
                op=multiplicitaveOp(es);
                state._fsp--;


                match(input, Token.UP, null);



                List<Operator> ops = new ArrayList<Operator>();
                ops.add(op);
                result = CompilerTools.generateExpression(currentContext(), es, ops);



                setExprAndLoc(m, result);

            }

        }

        catch (RecognitionException e)

        {
            reportError(e);

            recover(input,e);
        }

        return result;
    }


    /**
     * Return scope of exprSingle. Callers guard against both a null scope and a null result before
     * using it.
     */
    /**
     * These return scopes carry a rule's result. Their start node serves as the location for
     * errors reported on that element.
     */
    /**
     * Return scope for exprSingle. Callers read result through a null guard.
     */
  /**
   * Return scopes carry each rule's result together with the start and stop tree nodes used for
   * locations.
   */
    public static class exprSingle_return extends TreeRuleReturnScope {

        public Expression result;
    }

    /**
     * Follow sets used by match and pushFollow during error recovery. Each is named after the
     * token or subrule it follows and the rule it occurs in.
     */
    public static final BitSet FOLLOW_STAR_in_multiplicitaveOp6300 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_DIV_in_multiplicitaveOp6314 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_IDIV_in_multiplicitaveOp6329 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_MOD_in_multiplicitaveOp6343 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_exprSingle_in_multiplicitaveOp6364 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_exprSingle_in_multiplicitaveOp6368 = new BitSet(new long[] { 2L });

    public static final BitSet FOLLOW_UNION_EXPR_in_unionExpr6410 = new BitSet(new long[] { 4L });

    public static final BitSet FOLLOW_exprSingle_in_unionExpr6414 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_exprSingle_in_unionExpr6418 = new BitSet(new long[] { 8L });

    public static final BitSet FOLLOW_INTERSECT_EXCEPT_EXPR_in_intersectExceptExpr6462 = new BitSet(new long[] { 4L });

    public static final BitSet FOLLOW_intersectExceptOp_in_intersectExceptExpr6466 = new BitSet(new long[] { 8L });

    public static final BitSet FOLLOW_INTERSECT_in_intersectExceptOp6509 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_EXCEPT_in_intersectExceptOp6523 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_exprSingle_in_intersectExceptOp6543 = new BitSet(new long[] { 18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L });

    public static final BitSet FOLLOW_exprSingle_in_intersectExceptOp6555 = new BitSet(new long[] { 2L });

    public static final BitSet FOLLOW_INSTANCE_OF_EXPR_in_instanceOfExpr6586 = new BitSet(new long[] { 4L });

  /**
   * Word 5 holding 2^31 puts a single token type, 5 * 64 + 31 = 351, in the set. Only that type
   * may come between the operand and sequenceType.
   */
    public static final BitSet FOLLOW_exprSingle_in_instanceOfExpr6590 = new BitSet(new long[] { 0L, 0L, 0L, 0L, 0L, 2147483648L });

    public static final BitSet FOLLOW_sequenceType_in_instanceOfExpr6594 = new BitSet(new long[] { 8L });

    public static final BitSet FOLLOW_TREAT_EXPR_in_treatExpr6633 = new BitSet(new long[] { 4L });

    public static final BitSet FOLLOW_exprSingle_in_treatExpr6637 = new BitSet(new long[] { 0L, 0L, 0L, 0L, 0L, 2147483648L });

    public static final BitSet FOLLOW_sequenceType_in_treatExpr6641 = new BitSet(new long[] { 8L });

    /**
     * Matches one of *, div, idiv or mod followed by two operands. It appends the operands to args
     * in source order and returns the operator. args must be non-null and is filled in place, and
     * an operand that failed to build is added as null. After a recognition error, args may hold
     * fewer than two new entries, and the returned operator is whatever had been matched (null if
     * none).
     */
    public final Operator multiplicitaveOp(List<Expression> args) throws RecognitionException {
        Operator op = null;
        try {
            int alt;
            switch (input.LA(1)) {
                case STAR:
                    alt = 1;
                    break;
                case DIV:
                    alt = 2;
                    break;
                case IDIV:
                    alt = 3;
                    break;
                case MOD:
                    alt = 4;
                    break;
                default:
                    // Any other lookahead token fails here. The catch below reports it and
                    // recovers, so the method returns null and leaves args unchanged.
                    NoViableAltException nvae = new NoViableAltException("", 78, 0, input);
                    throw nvae;
            }
            switch (alt) {
                case 1:
                    match(input, STAR, FOLLOW_STAR_in_multiplicitaveOp6300);
                    op = CompilerConstants.GENERIC_MULTIPLY;
                    break;
                case 2:
                    match(input, DIV, FOLLOW_DIV_in_multiplicitaveOp6314);
                    op = CompilerConstants.GENERIC_DIVIDE;
                    break;
                case 3:
                    match(input, IDIV, FOLLOW_IDIV_in_multiplicitaveOp6329);
                    op = CompilerConstants.GENERIC_IDIVIDE;
                    break;
                case 4:
                    match(input, MOD, FOLLOW_MOD_in_multiplicitaveOp6343);
                    op = CompilerConstants.GENERIC_MOD;
                    break;
            }
            // Each pushFollow is paired with the state._fsp-- after the call, keeping the follow
            // stack used for error recovery balanced.
            pushFollow(FOLLOW_exprSingle_in_multiplicitaveOp6364);
            exprSingle_return exprSingle3 = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_exprSingle_in_multiplicitaveOp6368);
            exprSingle_return exprSingle4 = exprSingle();
            state._fsp--;
            args.add((exprSingle3 != null ? exprSingle3.result : null));
            args.add((exprSingle4 != null ? exprSingle4.result : null));
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return op;
    }

    public final Expression unionExpr() throws RecognitionException {
        Expression lhs = null;
        Expression rhs = null;
        XQueryAST an = null;
        Expression result = null;
        try {
            an = (XQueryAST) match(input, UNION_EXPR, FOLLOW_UNION_EXPR_in_unionExpr6410);
            // Token.DOWN descends into the matched node's children, and the Token.UP matched after the
            // operands returns from them.
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_unionExpr6414);
            exprSingle_return exprSingle5 = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_exprSingle_in_unionExpr6418);
            exprSingle_return exprSingle6 = exprSingle();
            state._fsp--;
            match(input, Token.UP, null);
            // both operands are sorted into document order before the union
            lhs = (exprSingle5 != null ? exprSingle5.result : null);
            lhs = new FirstOrderExpression(currentContext(), CompilerConstants.SORT_DOCORDER, lhs);
            rhs = (exprSingle6 != null ? exprSingle6.result : null);
            rhs = new FirstOrderExpression(currentContext(), CompilerConstants.SORT_DOCORDER, rhs);
            result = new FirstOrderExpression(currentContext(), CompilerConstants.UNION, lhs, rhs);
            result.setSourceLocation(createLocation(an));
            setExprAndLoc(an, result);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        // result stays null if any match failed, since the catch only reports and recovers.
        return result;
    }

    public final Expression intersectExceptExpr() throws RecognitionException {
        XQueryAST e = null;
        intersectExceptOp_return t = null;
        Expression result = null;
        try {
            e = (XQueryAST) match(input, INTERSECT_EXCEPT_EXPR, FOLLOW_INTERSECT_EXCEPT_EXPR_in_intersectExceptExpr6462);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_intersectExceptOp_in_intersectExceptExpr6466);
            t = intersectExceptOp();
            state._fsp--;
            match(input, Token.UP, null);
            // A failed subrule reaches createIntersectOrExceptExpr as null arguments rather than
            // as an exception.
            result = createIntersectOrExceptExpr((t != null ? t.arg1 : null), (t != null ? t.arg2 : null), (t != null ? t.op : null), currentContext(), createLocation(e));
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

    /**
     * Return scope of intersectExceptOp: the operator and its two operands in source order. Any
     * field may stay null after a recognition error.
     */
    public static class intersectExceptOp_return extends TreeRuleReturnScope {

        public Operator op;

        public Expression arg1;

        public Expression arg2;
    }

    /**
     * Records which of intersect and except was matched, together with both operands in source
     * order. t is reused for the second operand, so arg1 must be copied out before the second
     * exprSingle call overwrites it.
     */
    public final intersectExceptOp_return intersectExceptOp() throws RecognitionException {
        intersectExceptOp_return retval = new intersectExceptOp_return();
        // start is set before any token is consumed, so the returned scope begins at this rule's
        // first node.
        retval.start = input.LT(1);
        exprSingle_return t = null;
        try {
            int alt;
            switch (input.LA(1)) {
                case INTERSECT:
                    alt = 1;
                    break;
                case EXCEPT:
                    alt = 2;
                    break;
                default:
                    NoViableAltException nvae = new NoViableAltException("", 79, 0, input);
                    throw nvae;
            }
            switch (alt) {
                case 1:
                    match(input, INTERSECT, FOLLOW_INTERSECT_in_intersectExceptOp6509);
                    retval.op = CompilerConstants.INTERSECT;
                    break;
                case 2:
                    match(input, EXCEPT, FOLLOW_EXCEPT_in_intersectExceptOp6523);
                    retval.op = CompilerConstants.EXCEPT;
                    break;
            }
            pushFollow(FOLLOW_exprSingle_in_intersectExceptOp6543);
            t = exprSingle();
            state._fsp--;
            retval.arg1 = (t != null ? t.result : null);
            pushFollow(FOLLOW_exprSingle_in_intersectExceptOp6555);
            t = exprSingle();
            state._fsp--;
            retval.arg2 = (t != null ? t.result : null);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return retval;
    }

    public final Expression instanceOfExpr() throws RecognitionException {
        XQueryAST e = null;
        Expression ret = null;
        exprSingle_return t = null;
        XQueryType st = null;
        try {
            e = (XQueryAST) match(input, INSTANCE_OF_EXPR, FOLLOW_INSTANCE_OF_EXPR_in_instanceOfExpr6586);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_instanceOfExpr6590);
            t = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_sequenceType_in_instanceOfExpr6594);
            st = sequenceType();
            state._fsp--;
            match(input, Token.UP, null);
            ret = (t != null ? t.result : null);
            // A type that failed to compile does not abort the walk. The operand is kept inside a
            // compile-error expression, and setExprAndLoc is still applied to whichever expression
            // results.
            if ((st == null)) {
                ret = createCompileErrorExpression(ret);
            } else {
                ret = new InstanceOfExpression(currentContext(), ret, st);
            }
            setExprAndLoc(e, ret);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    public final Expression treatExpr() throws RecognitionException {
        XQueryAST e = null;
        Expression ret = null;
        exprSingle_return t = null;
        XQueryType st = null;
        try {
            e = (XQueryAST) match(input, TREAT_EXPR, FOLLOW_TREAT_EXPR_in_treatExpr6633);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_treatExpr6637);
            t = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_sequenceType_in_treatExpr6641);
            st = sequenceType();
            state._fsp--;
            match(input, Token.UP, null);
            ret = (t != null ? t.result : null);
            // Same handling as instanceOfExpr: a null sequence type yields a compile-error
            // expression around the operand.
            if ((st == null)) {
                ret = createCompileErrorExpression(ret);
            } else {
                ret = new TreatExpression(currentContext(), ret, st);
            }
            setExprAndLoc(e, ret);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    public final Expression castableExpr() throws RecognitionException {
        XQueryAST e = null;
        Expression ret = null;
        exprSingle_return t = null;
        singleType_return st = null;
        try {
            e = (XQueryAST) match(input, CASTABLE_EXPR, FOLLOW_CASTABLE_EXPR_in_castableExpr6680);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_castableExpr6684);
            t = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_singleType_in_castableExpr6688);
            st = singleType();
            state._fsp--;
            match(input, Token.UP, null);
            ret = (t != null ? t.result : null);
            // Both a null scope and a null result from singleType lead to a compile-error
            // expression around the operand.
            if ((st == null ? null : st.result) == null) {
                ret = createCompileErrorExpression(ret);
            } else {
                // allowsEmpty from singleType is passed through, defaulting to false only when the
                // scope itself is null.
                ret = new CastableExpression(currentContext(), ret, (st == null ? null : st.result), (st == null ? false : st.allowsEmpty));
            }
            setExprAndLoc(e, ret);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    public final Expression castExpr() throws RecognitionException {
        XQueryAST e = null;
        Expression ret = null;
        exprSingle_return t = null;
        singleType_return st = null;
        try {
            e = (XQueryAST) match(input, CAST_EXPR, FOLLOW_CAST_EXPR_in_castExpr6727);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_castExpr6731);
            t = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_singleType_in_castExpr6735);
            st = singleType();
            state._fsp--;
            match(input, Token.UP, null);
            ret = (t != null ? t.result : null);
            if ((st == null ? null : st.result) == null) {
                ret = createCompileErrorExpression(ret);
            } else {
                ret = new CastExpression(currentContext(), ret, (st == null ? null : st.result), (st == null ? false : st.allowsEmpty));
            }
            setExprAndLoc(e, ret);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    public final Expression arrowExpr() throws RecognitionException {
        XQueryAST e = null;
        Expression ret = null;
        exprSingle_return t = null;
        Object spec = null;
        List al = null;
        try {
            e = (XQueryAST) match(input, ARROW_EXPR, FOLLOW_ARROW_EXPR_in_arrowExpr6769);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_arrowExpr6773);
            t = exprSingle();
            state._fsp--;
            pushFollow(FOLLOW_arrowFunctionSpecifier_in_arrowExpr6777);
            spec = arrowFunctionSpecifier();
            state._fsp--;
            pushFollow(FOLLOW_argumentList_in_arrowExpr6781);
            al = argumentList();
            state._fsp--;
            match(input, Token.UP, null);
            // argumentList may yield null. The new list only needs room for the operand inserted
            // next.
            if (al == null) al = new ArrayList<Expression>(1);
            // the left-hand operand becomes the first argument of the call
            al.add(0, (t != null ? t.result : null));
            try {
                // A variable reference or parenthesized specifier yields an Expression and becomes
                // a dynamic call. Otherwise spec is the matched FUNCTION_NAME node, and the call
                // is resolved by its text.
                if ((spec instanceof Expression)) {
                    ret = new DynamicFirstOrderExpression(currentContext(), (Expression) spec, al);
                } else {
                    ret = generateFunctionCall(((XQueryAST) spec).getText(), al);
                }
            } catch (XQueryException error) {
                addSourceLocationTo(error, e);
                ret = createCompileErrorExpression();
                reportRecoverableError(e, error);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    /**
     * Returns either the FUNCTION_NAME tree node or the result of varRefExpr or parenthesizedExpr.
     * arrowExpr tells these apart with instanceof Expression. Returns null after a recognition
     * error.
     */
    public final Object arrowFunctionSpecifier() throws RecognitionException {
        Object ret = null;
        parenthesizedExpr_return p = null;
        try {
            int alt;
            switch (input.LA(1)) {
                case FUNCTION_NAME:
                    alt = 1;
                    break;
                case VAR_REF:
                    alt = 2;
                    break;
                case PARENTHESIZED_EXPR:
                    alt = 3;
                    break;
                default:
                    NoViableAltException nvae = new NoViableAltException("", 80, 0, input);
                    throw nvae;
            }
            switch (alt) {
                case 1:
                    ret = (XQueryAST) match(input, FUNCTION_NAME, FOLLOW_FUNCTION_NAME_in_arrowFunctionSpecifier6820);
                    break;
                case 2:
                    pushFollow(FOLLOW_varRefExpr_in_arrowFunctionSpecifier6835);
                    ret = varRefExpr();
                    state._fsp--;
                    break;
                case 3:
                    pushFollow(FOLLOW_parenthesizedExpr_in_arrowFunctionSpecifier6850);
                    p = parenthesizedExpr();
                    state._fsp--;
                    ret = (p != null ? p.result : null);
                    break;
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    public final Expression unaryExpr() throws RecognitionException {
        XQueryAST e = null;
        Operator op = CompilerConstants.GENERIC_UNARY_PLUS;
        exprSingle_return t = null;
        FirstOrderExpression ret = null;
        try {
            e = (XQueryAST) match(input, UNARY_EXPR, FOLLOW_UNARY_EXPR_in_unaryExpr6886);
            match(input, Token.DOWN, null);
            // Consumes any run of sign tokens before the operand. A plus sign leaves op unchanged
            // and each minus toggles it, so "- - + - 1" (three minus signs) ends with
            // GENERIC_UNARY_MINUS and "- - 1" ends with GENERIC_UNARY_PLUS. Any other lookahead
            // keeps alt at 3 and leaves the loop.
            loop: do {
                int alt = 3;
                switch (input.LA(1)) {
                    case PLUS:
                        {
                            alt = 1;
                        }
                        break;
                    case MINUS:
                        {
                            alt = 2;
                        }
                        break;
                }
                switch (alt) {
                    case 1:
                        match(input, PLUS, FOLLOW_PLUS_in_unaryExpr6916);
                        break;
                    case 2:
                        match(input, MINUS, FOLLOW_MINUS_in_unaryExpr6950);
                        // every minus sign flips the sign of the result
                        op = (op == CompilerConstants.GENERIC_UNARY_MINUS) ? CompilerConstants.GENERIC_UNARY_PLUS : CompilerConstants.GENERIC_UNARY_MINUS;
                        break;
                    default:
                        break loop;
                }
            } while (true);
            pushFollow(FOLLOW_exprSingle_in_unaryExpr6981);
            t = exprSingle();
            state._fsp--;
            match(input, Token.UP, null);
            // The operand is wrapped even when no sign token was seen, in which case op is still
            // the initial GENERIC_UNARY_PLUS.
            ret = new FirstOrderExpression(currentContext(), op, (t != null ? t.result : null));
            setExprAndLoc(e, ret);
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ret;
    }

    /**
     * Holds the token produced by qNameResolve. Callers read it through a null check, because the
     * rule returns null on recognition errors.
     */
    /**
     * Result of qNameResolve: the QName it produced. Callers such as simpleType check it for null
     * before use.
     */
    /**
     * Carries the resolved name from qNameResolve. The inherited start node is used to place error
     * locations.
     */
    public static class qNameResolve_return extends TreeRuleReturnScope
    {
        public QNameToken result;
    }

  /**
   * Every comparator, axis and abbreviated-step alternative from here on ends with {2}. The single
   * token is the whole rule, and nothing follows it inside that rule.
   */
    public static final BitSet FOLLOW_EQUAL_in_generalComp7025 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_NOT_EQUAL_in_generalComp7047 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LESS_in_generalComp7065 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LESS_EQUAL_in_generalComp7088 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_GREATER_in_generalComp7105 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_GREATER_EQUAL_in_generalComp7125 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_EQ_in_valueComp7155 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_NE_in_valueComp7168 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LT_in_valueComp7181 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LE_in_valueComp7194 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_GT_in_valueComp7207 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_GE_in_valueComp7220 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_IS_in_nodeComp7249 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LESS_LESS_in_nodeComp7274 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_GREATER_GREATER_in_nodeComp7292 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_VALIDATE_EXPR_in_validateExpr7323 = new BitSet(new long[]{4L});
  /**
   * After lax or strict the set holds UP, type 3 * 64 + 54 = 246 and type 4 * 64 + 40 = 296, so
   * the node may close straight after the mode keyword.
   */
    public static final BitSet FOLLOW_LAX_in_validateExpr7328 = new BitSet(new long[]{8L, 0L, 0L, 18014398509481984L, 1099511627776L});
    public static final BitSet FOLLOW_STRICT_in_validateExpr7332 = new BitSet(new long[]{8L, 0L, 0L, 18014398509481984L, 1099511627776L});
    public static final BitSet FOLLOW_qNameResolve_in_validateExpr7338 = new BitSet(new long[]{8L, 0L, 0L, 18014398509481984L, 1099511627776L});
    public static final BitSet FOLLOW_expr_in_validateExpr7345 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXTENSION_EXPR_in_extensionExpr7386 = new BitSet(new long[]{4L});
  /**
   * This is the validate set plus word 5 bit 0, type 320.
   */
    public static final BitSet FOLLOW_pragma_in_extensionExpr7392 = new BitSet(new long[]{8L, 0L, 0L, 18014398509481984L, 1099511627776L, 1L});
    public static final BitSet FOLLOW_expr_in_extensionExpr7403 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_NEW_PRAGMA_in_pragma7442 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_qNameResolve_in_pragma7446 = new BitSet(new long[]{8L, 0L, 512L});
    public static final BitSet FOLLOW_PRAGMA_CONTENT_in_pragma7452 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_SIMPLE_MAPPING_in_simpleMapExpr7496 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_simpleMapExpr7508 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_genericMappingExprPhase1_in_simpleMapExpr7542 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
  /**
   * The first word is 8 larger than the shared operand set, which adds bit 3 (UP). The node may
   * close after the later map operands, but not right after the first one, whose set at 110 lacks
   * UP.
   */
    public static final BitSet FOLLOW_exprSingle_in_simpleMapExpr7557 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_genericMappingExprPhase2_in_simpleMapExpr7571 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});

    /**
     * Maps one general comparison token to its operator. The first switch chooses the alternative
     * from one token of lookahead, and the second consumes it. When recovering from an error, the
     * method returns null, so callers must tolerate a null operator.
     */
    public final Operator generalComp()
        throws RecognitionException
    {
        Operator operator = null;
        try
        {
            int j = 6;
            switch(input.LA(1))
            {
            case EQUAL:
                j = 1;
                break;

            case LESS_EQUAL:
                j = 4;
                break;

            case GREATER:
                j = 5;
                break;

            case NOT_EQUAL:
                j = 2;
                break;

            case LESS:
                j = 3;
                break;

            case GREATER_EQUAL:
                j = 6;
                break;

            default:
                throw new NoViableAltException("", 82, 0, input);
            }
            switch(j)
            {
            case 1:
                match(input, EQUAL, FOLLOW_EQUAL_in_generalComp7025);
                operator = CompilerConstants.GENERAL_EQUAL;
                break;

            case 2:
                match(input, NOT_EQUAL, FOLLOW_NOT_EQUAL_in_generalComp7047);
                operator = CompilerConstants.GENERAL_NOT_EQUAL;
                break;

            case 3:
                match(input, LESS, FOLLOW_LESS_in_generalComp7065);
                operator = CompilerConstants.GENERAL_LESS_THEN;
                break;

            case 4:
                match(input, LESS_EQUAL, FOLLOW_LESS_EQUAL_in_generalComp7088);
                operator = CompilerConstants.GENERAL_LESS_EQUAL;
                break;

            case 5:
                match(input, GREATER, FOLLOW_GREATER_in_generalComp7105);
                operator = CompilerConstants.GENERAL_GREATER_THEN;
                break;

            case 6:
                match(input, GREATER_EQUAL, FOLLOW_GREATER_EQUAL_in_generalComp7125);
                operator = CompilerConstants.GENERAL_GREATER_EQUAL;
                break;

            default:
                break;
            }
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return operator;
    }

    /**
     * Same shape as generalComp, but for the value comparisons. On a recognition error it reports,
     * recovers and returns null.
     */
    public final Operator valueComp()
        throws RecognitionException
    {
        Operator operator = null;
        try
        {
            int j = 6;
            switch(input.LA(1))
            {
            case EQ:
                j = 1;
                break;

            case GE:
                j = 6;
                break;

            case LT:
                j = 3;
                break;

            case GT:
                j = 5;
                break;

            case LE:
                j = 4;
                break;

            case NE:
                j = 2;
                break;

            default:
                throw new NoViableAltException("", 83, 0, input);
            }
            switch(j)
            {
            case 1:
                match(input, EQ, FOLLOW_EQ_in_valueComp7155);
                operator = CompilerConstants.VALUE_EQUAL;
                break;

            case 2:
                match(input, NE, FOLLOW_NE_in_valueComp7168);
                operator = CompilerConstants.VALUE_NOT_EQUAL;
                break;

            case 3:
                match(input, LT, FOLLOW_LT_in_valueComp7181);
                operator = CompilerConstants.VALUE_LESS_THEN;
                break;

            case 4:
                match(input, LE, FOLLOW_LE_in_valueComp7194);
                operator = CompilerConstants.VALUE_LESS_EQUAL;
                break;

            case 5:
                match(input, GT, FOLLOW_GT_in_valueComp7207);
                operator = CompilerConstants.VALUE_GREATER_THEN;
                break;

            case 6:
                match(input, GE, FOLLOW_GE_in_valueComp7220);
                operator = CompilerConstants.VALUE_GREATER_EQUAL;
                break;

            default:
                break;
            }
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return operator;
    }

    /**
     * Maps the three node comparisons (identity, before, after) to operators. Unknown lookahead
     * throws NoViableAltException, which the catch turns into a null result.
     */
    public final Operator nodeComp()
        throws RecognitionException
    {
        Operator operator = null;
        try
        {
            int j = 3;
            switch(input.LA(1))
            {
            case IS:
                j = 1;
                break;

            case LESS_LESS:
                j = 2;
                break;

            case GREATER_GREATER:
                j = 3;
                break;

            default:
                throw new NoViableAltException("", 84, 0, input);
            }
            switch(j)
            {
            case 1:
                match(input, IS, FOLLOW_IS_in_nodeComp7249);
                operator = CompilerConstants.IS_SAME_NODE;
                break;

            case 2:
                match(input, LESS_LESS, FOLLOW_LESS_LESS_in_nodeComp7274);
                operator = CompilerConstants.NODE_BEFORE;
                break;

            case 3:
                match(input, GREATER_GREATER, FOLLOW_GREATER_GREATER_in_nodeComp7292);
                operator = CompilerConstants.NODE_AFTER;
                break;

            default:
                break;
            }
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return operator;
    }

    /**
     * Builds a validate operator over one expression, plus the target type when "validate type" is
     * used. After an error it returns null and leaves the tree input at the recovery point.
     */
    public final Expression validateExpr()
        throws RecognitionException
    {
        XQueryAST laxAst = null;
        qNameResolve_return typeName = null;
        Expression expression = null;
        Expression result = null;
        try
        {
            XQueryAST node = (XQueryAST)match(input, VALIDATE_EXPR, FOLLOW_VALIDATE_EXPR_in_validateExpr7323);
            // The child list is optional. A validate node with no children skips straight to
            // validating the empty sequence.
            if(input.LA(1) == Token.DOWN)
            {
                match(input, Token.DOWN, null);
                // If no mode token follows, j stays 4 and nothing is consumed. That case behaves
                // like "strict", since the strict node is matched but not kept, and both produce
                // plain VALIDATE.
                int j = 4;
                switch(input.LA(1))
                {
                case STRICT:
                    j = 2;
                    break;

                case LAX:
                    j = 1;
                    break;

                case QNAME:
                    j = 3;
                    break;
                }
                switch(j)
                {
                case 1:
                    laxAst = (XQueryAST)match(input, LAX, FOLLOW_LAX_in_validateExpr7328);
                    break;

                case 2:
                    match(input, STRICT, FOLLOW_STRICT_in_validateExpr7332);
                    break;

                case 3:
                    pushFollow(FOLLOW_qNameResolve_in_validateExpr7338);
                    typeName = qNameResolve((char)0);
                    // Every pushFollow is paired with this pop once the sub-rule returns. Leaving
                    // out either half shifts the follow sets used for error recovery in later
                    // rules.
                    state._fsp--;
                    break;
                }
                j = 2;
                int i = input.LA(1);
                if(i == APPLY_EXPR || i == EXPR_LIST)
                    j = 1;
                switch(j)
                {
                case 1:
                    pushFollow(FOLLOW_expr_in_validateExpr7345);
                    expression = expr();
                    state._fsp--;
                    break;
                }
                match(input, Token.UP, null);
            }
            // A missing operand is replaced by the empty sequence so that every validate operator
            // has exactly one input expression.
            if(expression == null)
                expression = CompilerTools.generateEmptySeqExpr(currentContext());
            List list = null;
            Operator operator;
            if(typeName != null)
            {
                operator = CompilerConstants.VALIDATE_TYPE;
                QNameToken qnametoken = typeName != null ? typeName.result : null;
                if(qnametoken != null)
                {
                    XQueryType xquerytype = m_origCtx.getTypeManager().findType(qnametoken);
                    // A type name must resolve to a known type that is not untyped or
                    // untypedAtomic. Otherwise the error is recorded and compilation continues
                    // with the single-operand list built below.
                    if(xquerytype == null || xquerytype.isSubtypeOf(XQueryType.UNTYPED) || xquerytype.isSubtypeOf(XQueryType.UNTYPEDATOMIC))
                        reportRecoverableError(node, XQueryStaticException.VALIDATE_TYPE_NOT_FOUND.create(createLocation(node), new Object[] {
                            qnametoken.canonicalString()
                        }));
                    else
                        list = CollectionTools.newList(expression, new ConstantExpression(currentContext(), qnametoken));
                }
            } else
            {
                // With no type name, only an explicit "lax" changes the operator. Strict mode and
                // an absent mode both give plain VALIDATE.
                operator = laxAst == null ? CompilerConstants.VALIDATE : CompilerConstants.VALIDATE_LAX;
            }
            if(list == null)
                list = CollectionTools.newList(expression);
            result = new FirstOrderExpression(currentContext(), operator, list);
            setExprAndLoc(node, result);
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return result;
    }

    public final Expression extensionExpr()
        throws RecognitionException
    {
        Expression result = null;
        Expression expression = null;
        Set set = new HashSet();
        try
        {
            XQueryAST node = (XQueryAST)match(input, EXTENSION_EXPR, FOLLOW_EXTENSION_EXPR_in_extensionExpr7386);
            // In ANTLR tree parsing, Token.DOWN enters a node's children and Token.UP leaves them. The
            // matches on each must stay balanced.
            match(input, Token.DOWN, null);
            int i = 0;
            // one or more pragmas, then an optional expression
            while(true)
            {
                int j = 2;
                int k = input.LA(1);
                if(k == NEW_PRAGMA)
                    j = 1;
                switch(j)
                {
                case 1:
                    pushFollow(FOLLOW_pragma_in_extensionExpr7392);
                    Pragma pragmaItem = pragma();
                    state._fsp--;
                    if(pragmaItem != null)
                        set.add(pragmaItem);
                    i++;
                    break;

                default:
                    if(i < 1)
                    {
                        throw new EarlyExitException(87, input);
                    } else
                    {
                        j = 2;
                        k = input.LA(1);
                        if(k == APPLY_EXPR || k == EXPR_LIST)
                            j = 1;
                        switch(j)
                        {
                        case 1:
                            pushFollow(FOLLOW_expr_in_extensionExpr7403);
                            expression = expr();
                            state._fsp--;
                            break;
                        }
                        match(input, Token.UP, null);
                        // A body is required here. Without one, the error is recorded and a
                        // compile-error expression is returned, so the code below never sees a
                        // missing body.
                        if(expression == null)
                        {
                            reportRecoverableError(node, XQueryStaticException.INVALID_EXTENSION.create(createLocation(node), new Object[] {
                                ""
                            }));
                            return createCompileErrorExpression();
                        }
                        result = expression == null ? CompilerTools.generateEmptySeqExpr(currentContext()) : expression;
                        if(set.contains(Pragma.IF_EXISTS_CONTENT))
                            if(result.getExpressionKind() == Expression.NODECONSTR)
                            {
                                NodeConstructor nodeconstructor = (NodeConstructor)result;
                                char nodekind = nodeconstructor.getNodekind();
                                // Only node kinds ELEMENT and ATTRIBUTE accept squishing. Any other
                                // constructor, or any non-constructor body, is reported, and
                                // compilation goes on with the body unchanged.
                                if(nodekind == NodeConstructor.ELEMENT || nodekind == NodeConstructor.ATTRIBUTE)
                                    nodeconstructor.setSquish(true);
                                else
                                    reportRecoverableError(node, XQueryStaticException.INVALID_PRAGMA_EXISTS_CONTENT.create(Pragma.IF_EXISTS_CONTENT.getLocal(), createLocation(node)));
                            } else
                            {
                                reportRecoverableError(node, XQueryStaticException.INVALID_PRAGMA_EXISTS_CONTENT.create(Pragma.IF_EXISTS_CONTENT.getLocal(), createLocation(node)));
                            }
                        if(set.contains(Pragma.INFLATE))
                            result = new FirstOrderExpression(result.getContext(), CompilerConstants.INFLATE_REC, result);
                        return result;
                    }
                }
            }
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return result;
    }

    public final Pragma pragma()
        throws RecognitionException
    {
        XQueryAST contentAst = null;
        qNameResolve_return pragmaName = null;
        Pragma pragma;
        try
        {
            XQueryAST node = (XQueryAST)match(input, NEW_PRAGMA, FOLLOW_NEW_PRAGMA_in_pragma7442);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_qNameResolve_in_pragma7446);
            pragmaName = qNameResolve('\007');
            state._fsp--;
            int j = 2;
            int k = input.LA(1);
            if(k == PRAGMA_CONTENT)
                j = 1;
            switch(j)
            {
            case 1:
                contentAst = (XQueryAST)match(input, PRAGMA_CONTENT, FOLLOW_PRAGMA_CONTENT_in_pragma7452);
                break;
            }
            match(input, Token.UP, null);
            QNameToken qnametoken = pragmaName != null ? pragmaName.result : null;
            Pragma result = null;
            if(qnametoken != null)
            {
                String uri = qnametoken.getURI();
                String name = qnametoken.getName();
                if(Namespace.ORA_EXTENSION.uri().equals(uri))
                {
                    result = Pragma.of(name);
                    if(result == null)
                        reportRecoverableError(node, XQueryStaticException.PRAGMA_NOT_RECOGNIZED.create(name, createLocation(node)));
                    String content = contentAst != null ? contentAst.getText() : "";
                    if(!"".equals(content))
                        reportRecoverableError(node, XQueryStaticException.BAD_PRAGMA_CONTENTS.create(createLocation(node), new Object[] {
                            content
                        }));
                }
            }
            pragma = result;
            return pragma;
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        pragma = null;
        return pragma;
    }

    /**
     * Compiles a simple map chain from its first operand and one or more following steps. After a
     * recognition error, the value returned is whatever was built up to that point.
     */
    public final Expression simpleMapExpr()
        throws RecognitionException
    {
        Expression expression = null;
        try
        {
            XQueryAST node = (XQueryAST)match(input, SIMPLE_MAPPING, FOLLOW_SIMPLE_MAPPING_in_simpleMapExpr7496);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_simpleMapExpr7508);
            exprSingle_return singleReturn = exprSingle();
            state._fsp--;
            expression = singleReturn != null ? singleReturn.result : null;
            int i = 0;
            while(true)
            {
                int j = 2;
                int k = input.LA(1);
                // lookahead: another mapping step follows
                if(k >= ANCESTOR_AXIS && k <= ANCESTOR_OR_SELF_AXIS || k == ATTRIBUTE_AXIS || k == CHILD_AXIS || k == DECIMAL_LITERAL || k >= DESCENDANT_AXIS && k <= DESCENDANT_OR_SELF_AXIS || k == DOUBLE_LITERAL || k >= FOLLOWING_AXIS && k <= FOLLOWING_SIBLING_AXIS || k == INTEGER_LITERAL || k == PARENT_AXIS || k >= PRECEDING_AXIS && k <= PRECEDING_SIBLING_AXIS || k == SELF_AXIS || k == STRING_LITERAL || k >= ABBREV_FORWARD_STEP && k <= AND_EXPR || k == ASSIGN_EXPR || k == AXIS_STEP || k == BLOCK_EXPR || k >= CASTABLE_EXPR && k <= CAST_EXPR || k >= COMPARISON_EXPR && k <= COMP_DOC_CONSTRUCTOR || k == COMP_ELEM_CONSTRUCTOR || k >= COMP_PI_CONSTRUCTOR && k <= COMP_TEXT_CONSTRUCTOR || k == CONTEXT_ITEM_EXPR || k >= DIR_COMMENT_CONSTRUCTOR && k <= DIR_ELEM_CONSTRUCTOR || k == DIR_PI_CONSTRUCTOR || k == DELETE_EXPR || k >= EXTENSION_EXPR && k <= EXIT_EXPR || k >= EVAL_EXPR && k <= FLWOR_EXPR || k == FUNCTION_CALL || k == IF_EXPR || k >= INSTANCE_OF_EXPR && k <= INTERSECT_EXCEPT_EXPR || k == INSERT_EXPR || k == MULTIPLICATIVE_EXPR || k == ORDERED_EXPR || k == OR_EXPR || k >= PARENTHESIZED_EXPR && k <= PATH_EXPR || k == QUANTIFIED_EXPR || k >= RANGE_EXPR && k <= RELATIVE_PATH_EXPR || k >= REPLACE_EXPR && k <= RENAME_EXPR || k == TREAT_EXPR || k >= TYPESWITCH_EXPR && k <= UNORDERED_EXPR || k == VALIDATE_EXPR || k == VAR_REF || k == WHILE_EXPR || k == STRING_CONCAT_EXPR || k == SIMPLE_MAPPING || k == SWITCH_EXPR || k == COMP_NAMESPACE_CONSTRUCTOR || k >= SQUARE_ARRAY_CONSTRUCTOR && k <= DYNAMIC_FUNCTION_CALL || k == MAP_CONSTRUCTOR || k == UNARY_LOOKUP || k >= NAMED_FUNCTION_REFERENCE && k <= INLINE_FUNCTION || k == ARROW_EXPR || k == TRANSFORM || k == STRING_CTOR)
                    j = 1;
                switch(j)
                {
                case 1:
                    pushFollow(FOLLOW_genericMappingExprPhase1_in_simpleMapExpr7542);
                    // The node's own token type, the same one matched on entry, is passed on so
                    // the shared mapping helpers know which operator they are building.
                    genericMappingExprPhase1_return phase1 = genericMappingExprPhase1(node, SIMPLE_MAPPING, expression);
                    state._fsp--;
                    pushFollow(FOLLOW_exprSingle_in_simpleMapExpr7557);
                    exprSingle_return singleReturn1 = exprSingle();
                    state._fsp--;
                    pushFollow(FOLLOW_genericMappingExprPhase2_in_simpleMapExpr7571);
                    // Phase 1 runs before the right operand is parsed so that its clauses and
                    // context bindings (dot, pos, seq, last) are in scope while that operand
                    // compiles. Phase 2 then joins them, with the current accumulated expression
                    // as the left side. If phase 1 returned null, every binding passed here is
                    // null.
                    Expression expression3 = genericMappingExprPhase2(node, SIMPLE_MAPPING, phase1 != null ? phase1.clauses : null, phase1 != null ? phase1.dot : null, phase1 != null ? phase1.pos : null, phase1 != null ? phase1.seq : null, phase1 != null ? phase1.last : null, singleReturn1 != null ? singleReturn1.result : null);
                    state._fsp--;
                    // Steps fold to the left, so "a ! b ! c" becomes ((a ! b) ! c), each step
                    // mapping over the result of the steps before it.
                    expression = expression3;
                    i++;
                    break;

                default:
                    // A mapping node always carries at least one step after its first operand. A
                    // lone operand throws EarlyExitException instead of returning it unchanged.
                    if(i < 1)
                    {
                        throw new EarlyExitException(90, input);
                    } else
                    {
                        match(input, Token.UP, null);
                        setExprAndLoc(node, expression);
                        return expression;
                    }
                }
            }
        }
        catch(RecognitionException recognitionexception)
        {
            reportError(recognitionexception);
            recover(input, recognitionexception);
        }
        return expression;
    }

    public static final BitSet FOLLOW_PATH_EXPR_in_pathExpr7642 = new BitSet(new long[]{4L});

  /**
   * Both slash sets include UP, so pathExpr may close right after the slash token with no relative
   * path.
   */
    public static final BitSet FOLLOW_SLASH_in_pathExpr7656 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L, 0L, 0L, 0L, 0L, 0L, 1125951714891584L});

    public static final BitSet FOLLOW_SLASH_SLASH_in_pathExpr7662 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L, 0L, 0L, 0L, 0L, 0L, 1125951714891584L});

    public static final BitSet FOLLOW_relativePathExpr_in_pathExpr7693 = new BitSet(new long[]{8L});

    public final Expression pathExpr() throws RecognitionException {
        Object XQStar1 = null;
        Object XQSlash1 = null;
        relativePathExpr_return relativePathExpr2 = null;

        Expression result = null;
        XQueryAST XQn = null;

        int type = -1;

        try {
            {
                XQn = (XQueryAST) match(input, PATH_EXPR, FOLLOW_PATH_EXPR_in_pathExpr7642);
                match(input, Token.DOWN, null);
                // leading "/" or "//"
                int alt91 = 2;
                int LA91_0 = input.LA(1);

                if ((LA91_0 == SLASH)) {
                    alt91 = 1;
                } else if ((LA91_0 == SLASH_SLASH)) {
                    alt91 = 2;
                } else {
                    NoViableAltException nvae =
                            new NoViableAltException("", 91, 0, input);

                    throw nvae;
                }

                switch (alt91) {
                    case 1:
                    {
                        XQStar1 = match(input, SLASH, FOLLOW_SLASH_in_pathExpr7656);
                        type = SLASH;

                    }
                    break;
                    case 2:
                    {
                        XQSlash1 = match(input, SLASH_SLASH, FOLLOW_SLASH_SLASH_in_pathExpr7662);
                        type = SLASH_SLASH;

                    }
                    break;

                }

                final List vars = compilePathExpr1(XQn, type);

                // optional relative path after the leading slash
                int alt92 = 2;
                int LA92_0 = input.LA(1);

                if (((LA92_0 >= ANCESTOR_AXIS && LA92_0 <= ANCESTOR_OR_SELF_AXIS)
                        || LA92_0 == ATTRIBUTE_AXIS
                        || LA92_0 == CHILD_AXIS
                        || LA92_0 == DECIMAL_LITERAL
                        || (LA92_0 >= DESCENDANT_AXIS && LA92_0 <= DESCENDANT_OR_SELF_AXIS)
                        || LA92_0 == DOUBLE_LITERAL
                        || (LA92_0 >= FOLLOWING_AXIS && LA92_0 <= FOLLOWING_SIBLING_AXIS)
                        || LA92_0 == INTEGER_LITERAL
                        || LA92_0 == PARENT_AXIS
                        || (LA92_0 >= PRECEDING_AXIS && LA92_0 <= PRECEDING_SIBLING_AXIS)
                        || LA92_0 == SELF_AXIS
                        || LA92_0 == STRING_LITERAL
                        || (LA92_0 >= ABBREV_FORWARD_STEP && LA92_0 <= ABBREV_REVERSE_STEP)
                        || LA92_0 == AXIS_STEP
                        || (LA92_0 >= COMP_ATTR_CONSTRUCTOR && LA92_0 <= COMP_DOC_CONSTRUCTOR)
                        || LA92_0 == COMP_ELEM_CONSTRUCTOR
                        || (LA92_0 >= COMP_PI_CONSTRUCTOR && LA92_0 <= COMP_TEXT_CONSTRUCTOR)
                        || LA92_0 == CONTEXT_ITEM_EXPR
                        || (LA92_0 >= DIR_COMMENT_CONSTRUCTOR && LA92_0 <= DIR_ELEM_CONSTRUCTOR)
                        || LA92_0 == DIR_PI_CONSTRUCTOR
                        || LA92_0 == FILTER_EXPR
                        || LA92_0 == FUNCTION_CALL
                        || LA92_0 == ORDERED_EXPR
                        || LA92_0 == PARENTHESIZED_EXPR
                        || LA92_0 == RELATIVE_PATH_EXPR
                        || LA92_0 == UNORDERED_EXPR
                        || LA92_0 == VAR_REF
                        || LA92_0 == COMP_NAMESPACE_CONSTRUCTOR
                        || (LA92_0 >= SQUARE_ARRAY_CONSTRUCTOR && LA92_0 <= DYNAMIC_FUNCTION_CALL)
                        || LA92_0 == MAP_CONSTRUCTOR
                        || LA92_0 == UNARY_LOOKUP
                        || (LA92_0 >= NAMED_FUNCTION_REFERENCE && LA92_0 <= INLINE_FUNCTION)
                        || LA92_0 == STRING_CTOR)) {
                    alt92 = 1;
                }
                switch (alt92) {
                    case 1:
                    {
                        pushFollow(FOLLOW_relativePathExpr_in_pathExpr7693);
                        relativePathExpr2 = relativePathExpr();
                        state._fsp--;

                    }
                    break;

                }

                match(input, Token.UP, null);

                Expression e = relativePathExpr2 != null ? relativePathExpr2.result : null;
                result = compilePathExpr2(XQn, vars, e);

            }

        } catch (RecognitionException e) {
            reportError(e);

            recover(input, e);
        } finally {
        }
        return result;
    }

    public static class relativePathExpr_return extends TreeRuleReturnScope {
        public Expression result;

        public XQuerySourceLocation firstStepLoc;
    }

    public static final BitSet FOLLOW_RELATIVE_PATH_EXPR_in_relativePathExpr7742 = new BitSet(new long[]{4L});

  /**
   * After a step, UP or types 158 and 159 may follow. Word 2 is 2^31 + 2^30, giving 2 * 64 + 30 =
   * 158 and 159. Either type lets relativePathExpr2 repeat.
   */
    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr7746 = new BitSet(new long[]{8L, 0L, 3221225472L});

    public static final BitSet FOLLOW_relativePathExpr2_in_relativePathExpr7785 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr7819 = new BitSet(new long[]{2L});

    public final relativePathExpr_return relativePathExpr() throws RecognitionException {
        relativePathExpr_return retval = new relativePathExpr_return();
        retval.start = input.LT(1);

        Expression XQn = null;
        Expression XQTypeExpr4 = null;
        Expression s = null;
        retval.result = null;

        XQueryAST XQn1 = null;

        try {
            int alt93 = 2;
            int LA93_0 = input.LA(1);

            if ((LA93_0 == RELATIVE_PATH_EXPR)) {
                alt93 = 1;
            } else if (((LA93_0 >= ANCESTOR_AXIS && LA93_0 <= ANCESTOR_OR_SELF_AXIS)
                    || LA93_0 == ATTRIBUTE_AXIS
                    || LA93_0 == CHILD_AXIS
                    || LA93_0 == DECIMAL_LITERAL
                    || (LA93_0 >= DESCENDANT_AXIS && LA93_0 <= DESCENDANT_OR_SELF_AXIS)
                    || LA93_0 == DOUBLE_LITERAL
                    || (LA93_0 >= FOLLOWING_AXIS && LA93_0 <= FOLLOWING_SIBLING_AXIS)
                    || LA93_0 == INTEGER_LITERAL
                    || LA93_0 == PARENT_AXIS
                    || (LA93_0 >= PRECEDING_AXIS && LA93_0 <= PRECEDING_SIBLING_AXIS)
                    || LA93_0 == SELF_AXIS
                    || LA93_0 == STRING_LITERAL
                    || (LA93_0 >= ABBREV_FORWARD_STEP && LA93_0 <= ABBREV_REVERSE_STEP)
                    || LA93_0 == AXIS_STEP
                    || (LA93_0 >= COMP_ATTR_CONSTRUCTOR && LA93_0 <= COMP_DOC_CONSTRUCTOR)
                    || LA93_0 == COMP_ELEM_CONSTRUCTOR
                    || (LA93_0 >= COMP_PI_CONSTRUCTOR && LA93_0 <= COMP_TEXT_CONSTRUCTOR)
                    || LA93_0 == CONTEXT_ITEM_EXPR
                    || (LA93_0 >= DIR_COMMENT_CONSTRUCTOR && LA93_0 <= DIR_ELEM_CONSTRUCTOR)
                    || LA93_0 == DIR_PI_CONSTRUCTOR
                    || LA93_0 == FILTER_EXPR
                    || LA93_0 == FUNCTION_CALL
                    || LA93_0 == ORDERED_EXPR
                    || LA93_0 == PARENTHESIZED_EXPR
                    || LA93_0 == UNORDERED_EXPR
                    || LA93_0 == VAR_REF
                    || LA93_0 == COMP_NAMESPACE_CONSTRUCTOR
                    || (LA93_0 >= SQUARE_ARRAY_CONSTRUCTOR && LA93_0 <= DYNAMIC_FUNCTION_CALL)
                    || LA93_0 == MAP_CONSTRUCTOR
                    || LA93_0 == UNARY_LOOKUP
                    || (LA93_0 >= NAMED_FUNCTION_REFERENCE && LA93_0 <= INLINE_FUNCTION)
                    || LA93_0 == STRING_CTOR)) {
                alt93 = 2;
            } else {
                NoViableAltException nvae =
                        new NoViableAltException("", 93, 0, input);

                throw nvae;
            }
            switch (alt93) {
                case 1:
                // first step followed by further "/" or "//" steps
                {
                    XQn1 = (XQueryAST) match(input, RELATIVE_PATH_EXPR, FOLLOW_RELATIVE_PATH_EXPR_in_relativePathExpr7742);
                    match(input, Token.DOWN, null);
                    pushFollow(FOLLOW_stepExpr_in_relativePathExpr7746);
                    XQTypeExpr4 = stepExpr();

                    state._fsp--;

                    retval.result = XQTypeExpr4;
                    retval.firstStepLoc = retval.result.getSourceLocation();

                    pushFollow(FOLLOW_relativePathExpr2_in_relativePathExpr7785);
                    s = relativePathExpr2(retval.result);

                    state._fsp--;

                    match(input, Token.UP, null);

                    retval.result = s;
                    XQn1.setExpression(retval.result);

                }
                break;
                case 2:
                // single step
                {
                    pushFollow(FOLLOW_stepExpr_in_relativePathExpr7819);
                    XQn = stepExpr();

                    state._fsp--;

                    retval.result = XQn;
                    retval.firstStepLoc = retval.result.getSourceLocation();

                }
                break;

            }

        } catch (RecognitionException e) {
            reportError(e);

            recover(input, e);
        } finally {
        }
        return retval;
    }

    public static final BitSet FOLLOW_SLASH_in_relativePathExpr27857 = new BitSet(new long[]{4L});

  /**
   * This is close to the slash set but has no UP, and word 5 is smaller by 2^23 (type 343). A step
   * must therefore follow the mapping phase before the node can close.
   */
    public static final BitSet FOLLOW_genericMappingExprPhase1_in_relativePathExpr27872 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268651021320L, 0L, 0L, 0L, 0L, 0L, 1125951714891584L});

    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr27888 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_genericMappingExprPhase2_in_relativePathExpr27903 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_SLASH_SLASH_in_relativePathExpr27941 = new BitSet(new long[]{4L});

    public static final BitSet FOLLOW_genericMappingExprPhase1_in_relativePathExpr27956 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268651021320L, 0L, 0L, 0L, 0L, 0L, 1125951714891584L});

    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr27972 = new BitSet(new long[]{8L});

    public static final BitSet FOLLOW_genericMappingExprPhase2_in_relativePathExpr27987 = new BitSet(new long[]{8L});

    public final Expression relativePathExpr2(Expression source) throws RecognitionException {
        genericMappingExprPhase1_return genericMappingExprPhase17 = null;
        Expression XQTypeExpr8;
        Expression genericMappingExprPhase29 = null;

        genericMappingExprPhase1_return genericMappingExprPhase110 = null;
        Expression XQTypeExpr11;


        Expression s = null;
        s = source;

        XQueryAST XQSlash512 = null;
        XQueryAST XQSlash_SLASH613 = null;

        try {
            {
                // zero or more "/" or "//" steps
                loop95:
                do {
                    int alt95 = 3;
                    int LA95_0 = input.LA(1);

                    if ((LA95_0 == SLASH)) {
                        alt95 = 1;
                    } else if ((LA95_0 == SLASH_SLASH)) {
                        alt95 = 2;
                    }

                    switch (alt95) {
                        case 1:
                        {
                            XQSlash512 = (XQueryAST) match(input, SLASH, FOLLOW_SLASH_in_relativePathExpr27857);
                            if (input.LA(1) == Token.DOWN) {
                                match(input, Token.DOWN, null);
                                pushFollow(FOLLOW_genericMappingExprPhase1_in_relativePathExpr27872);
                                genericMappingExprPhase17 = genericMappingExprPhase1(XQSlash512, SLASH, s);

                                state._fsp--;

                                pushFollow(FOLLOW_stepExpr_in_relativePathExpr27888);
                                XQTypeExpr8 = stepExpr();

                                state._fsp--;


                                pushFollow(FOLLOW_genericMappingExprPhase2_in_relativePathExpr27903);
                                genericMappingExprPhase29 = genericMappingExprPhase2(XQSlash512, SLASH, (genericMappingExprPhase17 != null ? genericMappingExprPhase17.clauses : null), (genericMappingExprPhase17 != null ? genericMappingExprPhase17.dot : null), (genericMappingExprPhase17 != null ? genericMappingExprPhase17.pos : null), (genericMappingExprPhase17 != null ? genericMappingExprPhase17.seq : null), (genericMappingExprPhase17 != null ? genericMappingExprPhase17.last : null), XQTypeExpr8);

                                state._fsp--;

                                match(input, Token.UP, null);
                            }

                            s = genericMappingExprPhase29;


                            setExprAndLoc(XQSlash512, s);

                        }
                        break;
                        case 2:
                        {
                            XQSlash_SLASH613 = (XQueryAST) match(input, SLASH_SLASH, FOLLOW_SLASH_SLASH_in_relativePathExpr27941);
                            if (input.LA(1) == Token.DOWN) {
                                match(input, Token.DOWN, null);
                                pushFollow(FOLLOW_genericMappingExprPhase1_in_relativePathExpr27956);
                                genericMappingExprPhase110 = genericMappingExprPhase1(XQSlash_SLASH613, SLASH_SLASH, s);

                                state._fsp--;

                                pushFollow(FOLLOW_stepExpr_in_relativePathExpr27972);
                                XQTypeExpr11 = stepExpr();

                                state._fsp--;


                                pushFollow(FOLLOW_genericMappingExprPhase2_in_relativePathExpr27987);
                                genericMappingExprPhase29 = genericMappingExprPhase2(XQSlash_SLASH613, SLASH_SLASH, (genericMappingExprPhase110 != null ? genericMappingExprPhase110.clauses : null), (genericMappingExprPhase110 != null ? genericMappingExprPhase110.dot : null), (genericMappingExprPhase110 != null ? genericMappingExprPhase110.pos : null), (genericMappingExprPhase110 != null ? genericMappingExprPhase110.seq : null), (genericMappingExprPhase110 != null ? genericMappingExprPhase110.last : null), XQTypeExpr11);

                                state._fsp--;

                                match(input, Token.UP, null);
                            }

                            s = genericMappingExprPhase29;


                            setExprAndLoc(XQSlash_SLASH613, s);

                        }
                        break;

                        default:
                            break loop95;
                    }
                } while (true);

            }

        } catch (RecognitionException e) {
            reportError(e);

            recover(input, e);
        } finally {
        }
        return s;
    }

    public static class genericMappingExprPhase1_return extends TreeRuleReturnScope {
        public List<GeneralFLWGDORExpression.Clause> clauses;
        public ForLetVariable dot;
        public CountVariable pos;
        public ForLetVariable seq;
        public ForLetVariable last;
    }

    public final genericMappingExprPhase1_return genericMappingExprPhase1(XQueryAST parent, int type, Expression source) throws RecognitionException {
        genericMappingExprPhase1_return retval = new genericMappingExprPhase1_return();
        retval.start = input.LT(1);

        Expression src;
        src = source;

        XQuerySourceLocation loc;
        loc = createLocation(parent);

        {
            // path steps must be applied to nodes only
            switch (type) {
                case SLASH:
                case SLASH_SLASH: {
                    TypeMatchExpression expr0 = new TypeMatchExpression(
                            currentContext(),
                            src,
                            XQueryType.NODE_STAR);
                    expr0.setErrors(XQueryTypeException.STEP_EXPR_CONTAINS_ATOMIC);
                    expr0.setSourceLocation(src.getSourceLocation());

                    src = expr0;

                }
                break;
                case SIMPLE_MAPPING:

                    break;

                default:
                    throw new IllegalStateException(String.valueOf(type));
            }

            retval.clauses = new ArrayList<GeneralFLWGDORExpression.Clause>(2);

            if (type == SLASH_SLASH) {
                // DESC-OR-SELF
                ForLetVariable tmpVar0 = new ForLetVariable(
                        currentContext(),
                        CompilerTools.newVariableName(Variable.FOR),
                        src,
                        Variable.FOR);

                tmpVar0.setSourceLocation(src.getSourceLocation());

                VariableRef varRef = tmpVar0.createRef(currentContext());
                Expression expr1 = new FirstOrderExpression(
                        currentContext(),
                        CompilerConstants.DESCENDANT_OR_SELF,
                        varRef);

                expr1.setSourceLocation(src.getSourceLocation());

                retval.clauses.add(
                        new GeneralFLWGDORExpression.ForClause(
                                tmpVar0, null));

                src = expr1;

            }

            retval.seq = new ForLetVariable(
                    currentContext(),
                    CompilerConstants.SEQ_VAR,
                    src,
                    Variable.LET);
            retval.seq.setSourceLocation(loc);
            retval.last = new ForLetVariable(
                    currentContext(),
                    CompilerConstants.LAST_VAR,
                    new FirstOrderExpression(
                            currentContext(),
                            CompilerConstants.COUNT,
                            retval.seq.createRef(currentContext())),
                    Variable.LET);
            retval.last.setSourceLocation(loc);

            retval.dot = new ForLetVariable(
                    currentContext(),
                    CompilerConstants.DOT_VAR,
                    retval.seq.createRef(currentContext()),
                    Variable.FOR);
            retval.dot.setSourceLocation(loc);

            parent.setExpression(retval.dot.createRef(currentContext()));

            retval.pos = new CountVariable(
                    currentContext(),
                    CompilerConstants.POSITION_VAR);
            retval.pos.setSourceLocation(loc);

            pushContext();
            addVariable(currentContext(), retval.seq, parent);
            addVariable(currentContext(), retval.last, parent);
            addVariable(currentContext(), retval.pos, parent);
            addVariable(currentContext(), retval.dot, parent);

        }

        return retval;
    }

    public final Expression genericMappingExprPhase2(XQueryAST parent, int type, List<GeneralFLWGDORExpression.Clause> clauses, ForLetVariable dot, CountVariable pos, ForLetVariable seq, ForLetVariable last, Expression source) throws RecognitionException {
        Object XQStar21 = null;

        Expression s = null;
        s = source;

        {
            popContext();
            boolean dbg = m_origCtx.isDebuggerMode();
            boolean lastReferenced;

            Set freevars = s.getFreeVariables();
            lastReferenced = dbg || freevars.contains(last);

            if (lastReferenced) {
                clauses.add(
                        new GeneralFLWGDORExpression.LetClause(seq));
                clauses.add(
                        new GeneralFLWGDORExpression.LetClause(last));
            } else {
                dot.setSequence(seq.getSequence());
            }

            boolean usePos = dbg || freevars.contains(pos);

            clauses.add(
                    new GeneralFLWGDORExpression.ForClause(
                            dot, usePos ? pos : null));

            s = new GeneralFLWGDORExpression(
                    currentContext(),
                    clauses,
                    (s));
            setExprAndLoc(parent, s);

            // path results are in document order without duplicates
            if (type == SLASH || type == SLASH_SLASH) {
                FirstOrderExpression sorted = new FirstOrderExpression(
                        currentContext(),
                        CompilerConstants.SORT_DOCORDER,
                        s);
                setExprAndLoc(parent, sorted);
                s = new FirstOrderExpression(
                        currentContext(),
                        CompilerConstants.DISTINCT_UNSORTED,
                        sorted);
                setExprAndLoc(parent, s);
            }

        }

        return s;
    }

    public static final BitSet FOLLOW_axisStep_in_stepExpr8123 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_postfixExpr_in_stepExpr8141 = new BitSet(new long[]{2L});

    public final Expression stepExpr() throws RecognitionException {
        axisStep_return axisStep13 = null;

        postfixExpr_return postfixExpr14 = null;


        Expression axisStepExpr = null;

        try {
            int alt96 = 2;
            int LA96_0 = input.LA(1);

            if (((LA96_0 >= ANCESTOR_AXIS && LA96_0 <= ANCESTOR_OR_SELF_AXIS)
                    || LA96_0 == ATTRIBUTE_AXIS
                    || LA96_0 == CHILD_AXIS
                    || (LA96_0 >= DESCENDANT_AXIS && LA96_0 <= DESCENDANT_OR_SELF_AXIS)
                    || (LA96_0 >= FOLLOWING_AXIS && LA96_0 <= FOLLOWING_SIBLING_AXIS)
                    || LA96_0 == PARENT_AXIS
                    || (LA96_0 >= PRECEDING_AXIS && LA96_0 <= PRECEDING_SIBLING_AXIS)
                    || LA96_0 == SELF_AXIS
                    || (LA96_0 >= ABBREV_FORWARD_STEP && LA96_0 <= ABBREV_REVERSE_STEP)
                    || LA96_0 == AXIS_STEP)) {
                alt96 = 1;
            } else if ((LA96_0 == DECIMAL_LITERAL
                    || LA96_0 == DOUBLE_LITERAL
                    || LA96_0 == INTEGER_LITERAL
                    || LA96_0 == STRING_LITERAL
                    || (LA96_0 >= COMP_ATTR_CONSTRUCTOR && LA96_0 <= COMP_DOC_CONSTRUCTOR)
                    || LA96_0 == COMP_ELEM_CONSTRUCTOR
                    || (LA96_0 >= COMP_PI_CONSTRUCTOR && LA96_0 <= COMP_TEXT_CONSTRUCTOR)
                    || LA96_0 == CONTEXT_ITEM_EXPR
                    || (LA96_0 >= DIR_COMMENT_CONSTRUCTOR && LA96_0 <= DIR_ELEM_CONSTRUCTOR)
                    || LA96_0 == DIR_PI_CONSTRUCTOR
                    || LA96_0 == FILTER_EXPR
                    || LA96_0 == FUNCTION_CALL
                    || LA96_0 == ORDERED_EXPR
                    || LA96_0 == PARENTHESIZED_EXPR
                    || LA96_0 == UNORDERED_EXPR
                    || LA96_0 == VAR_REF
                    || LA96_0 == COMP_NAMESPACE_CONSTRUCTOR
                    || (LA96_0 >= SQUARE_ARRAY_CONSTRUCTOR && LA96_0 <= DYNAMIC_FUNCTION_CALL)
                    || LA96_0 == MAP_CONSTRUCTOR
                    || LA96_0 == UNARY_LOOKUP
                    || (LA96_0 >= NAMED_FUNCTION_REFERENCE && LA96_0 <= INLINE_FUNCTION)
                    || LA96_0 == STRING_CTOR)) {
                alt96 = 2;
            } else {
                NoViableAltException nvae =
                        new NoViableAltException("", 95, 0, input);

                throw nvae;
            }
            switch (alt96) {
                case 1:
                {
                    pushFollow(FOLLOW_axisStep_in_stepExpr8123);
                    axisStep13 = axisStep();
                    state._fsp--;

                    axisStepExpr = axisStep13 != null ? axisStep13.result : null;
                    setExprAndLoc(axisStep13 != null ? (XQueryAST) axisStep13.start : null, axisStepExpr);

                }
                break;
                case 2:
                {
                    pushFollow(FOLLOW_postfixExpr_in_stepExpr8141);
                    postfixExpr14 = postfixExpr();
                    state._fsp--;

                    axisStepExpr = postfixExpr14 != null ? postfixExpr14.result : null;
                    setExprAndLoc(postfixExpr14 != null ? (XQueryAST) postfixExpr14.start : null, axisStepExpr);

                }
                break;

            }
            makeDebugStep(axisStepExpr, axisStep13 != null ? (XQueryAST) axisStep13.start : null);
        } catch (RecognitionException e) {
            reportError(e);

            recover(input, e);
        } finally {
        }
        return axisStepExpr;
    }

    public static final BitSet FOLLOW_filterExpr_in_postfixExpr8187 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_dynamicFunctionCall_in_postfixExpr8211 = new BitSet(new long[]{2L});

    public static final BitSet FOLLOW_primaryExpr_in_postfixExpr8226 = new BitSet(new long[]{2L});

    public final postfixExpr_return postfixExpr() throws RecognitionException {
        postfixExpr_return retval = new postfixExpr_return();
        retval.start = input.LT(1);

        Expression filterExpr15 = null;

        Expression dynamicFunctionCall16 = null;

        Expression primaryExpr17 = null;

        retval.result = null;

        try {
            int alt97 = 3;
            switch (input.LA(1)) {
                case DECIMAL_LITERAL:
                case DOUBLE_LITERAL:
                case INTEGER_LITERAL:
                case STRING_LITERAL:
                case COMP_ATTR_CONSTRUCTOR:
                case COMP_COMMENT_CONSTRUCTOR:
                case COMP_DOC_CONSTRUCTOR:
                case COMP_ELEM_CONSTRUCTOR:
                case COMP_PI_CONSTRUCTOR:
                case COMP_TEXT_CONSTRUCTOR:
                case CONTEXT_ITEM_EXPR:
                case DIR_COMMENT_CONSTRUCTOR:
                case DIR_ELEM_CONSTRUCTOR:
                case DIR_PI_CONSTRUCTOR:
                case FUNCTION_CALL:
                case ORDERED_EXPR:
                case PARENTHESIZED_EXPR:
                case UNORDERED_EXPR:
                case VAR_REF:
                case COMP_NAMESPACE_CONSTRUCTOR:
                case SQUARE_ARRAY_CONSTRUCTOR:
                case CURLY_ARRAY_CONSTRUCTOR:
                case MAP_CONSTRUCTOR:
                case UNARY_LOOKUP:
                case NAMED_FUNCTION_REFERENCE:
                case INLINE_FUNCTION:
                case STRING_CTOR:
                    alt97 = 3;
                    break;
                case FILTER_EXPR:
                    alt97 = 1;
                    break;
                case DYNAMIC_FUNCTION_CALL:
                    alt97 = 2;
                    break;
                default:
                    NoViableAltException nvae =
                            new NoViableAltException("", 96, 0, input);
                    throw nvae;

            }
            switch (alt97) {
                case 1:
                {
                    pushFollow(FOLLOW_filterExpr_in_postfixExpr8187);
                    filterExpr15 = filterExpr();
                    state._fsp--;

                    retval.result = filterExpr15;
                }
                break;
                case 2:
                {
                    pushFollow(FOLLOW_dynamicFunctionCall_in_postfixExpr8211);
                    dynamicFunctionCall16 = dynamicFunctionCall();
                    state._fsp--;

                    retval.result = dynamicFunctionCall16;
                }
                break;
                case 3:
                {
                    pushFollow(FOLLOW_primaryExpr_in_postfixExpr8226);
                    primaryExpr17 = primaryExpr();
                    state._fsp--;

                    retval.result = primaryExpr17;
                }
                break;

            }

        } catch (RecognitionException e) {
            reportError(e);

            recover(input, e);
        } finally {
        }
        return retval;
    }

    public static class axisStep_return extends TreeRuleReturnScope {
        public Expression result;
    }

    /**
     * Tree-walking rules over XQueryAST that build Expression objects. Each rule with children matches
     * its node, then a DOWN token (type 2), then its children, then an UP token (type 3).
     */

    
    public static class postfixExpr_return extends TreeRuleReturnScope {
        public Expression result;
    };

    /**
     * Matches a FILTER_EXPR node holding a postfix expression and a predicate list. Returns the
     * primary with every predicate and lookup applied. After a reported recognition error it
     * returns whatever was built so far, which may be null.
     */
    public final Expression filterExpr() throws RecognitionException {
        
        Expression filterObj = null;


        Expression result = null;


        XQueryAST filterNode = null;

        
        try {
        filterNode = (XQueryAST)match(input,FILTER_EXPR,FOLLOW_FILTER_EXPR_in_filterExpr8268);

        // Type 2 is DOWN; without it the child rules would see the FILTER_EXPR children at the
        // wrong tree level.
        match(input, Token.DOWN, null);
        pushFollow(FOLLOW_postfixExpr_in_filterExpr8272);
        postfixExpr_return po2 = postfixExpr();

        // Pops the follow set pushed before the call. Every pushFollow must be paired with one
        // decrement after the rule returns, or later error recovery reads a stale follow set.
        state._fsp--;
        // postfixExpr returns a scope object, so a missing result becomes null here instead of
        // throwing.
        result = po2 != null ? po2.result : null;
        pushFollow(FOLLOW_predList_in_filterExpr8278);
        filterObj = predList(result);

        state._fsp--;
        // Type 3 is UP and closes the DOWN matched above; the two must stay paired.
        match(input, Token.UP, null);
        result = filterObj;

        	  // The location is recorded after UP, so it lands on the final, fully wrapped
        	  // expression rather than the bare primary.
        	  setExprAndLoc(filterNode, result);

        }
        catch (RecognitionException re) {
            // Errors are reported and recovered from, not rethrown, so callers must tolerate a
            // null or partial result.
            reportError(re);
            recover(input,re);
        }
        finally {
        }

        return result;
    }

    /**
     * Applies predicates and lookups in tree order, each wrapping the previous result. Two
     * predicates on e give predicate(predicate(e, p1), p2). If the first item fails, primary comes
     * back unchanged.
     */
    public final Expression predList(Expression primary) throws RecognitionException {
        Expression expr;
        Expression result = primary;

        
        XQueryAST node = null;

        
        try {
            {
            node = (XQueryAST)match(input,PREDICATE_LIST,FOLLOW_PREDICATE_LIST_in_predList8319);

            match(input, Token.DOWN, null);
            // one or more predicates or lookups, each applied to the result so far
            int cnt97=0;
            loop97:
            do {
                int alt97=3;
                int LA97_0 = input.LA(1);

                // PREDICATE starts a predicate and LOOKUP a lookup. Anything else, including
                // UP, ends the loop.
                if ( (LA97_0==PREDICATE) ) {
                    alt97=1;
                }

                else if ( (LA97_0==LOOKUP) ) {
                    alt97=2;
                }


                switch (alt97) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_predicate_in_predList8348);
            	    expr = predicate(result);

            	    state._fsp--;
            	    result = expr;

            	    }
            	    break;
            	case 2 :
            	    {
            	    pushFollow(FOLLOW_lookup_in_predList8371);
            	    expr = lookup(result);

            	    state._fsp--;
            	    result = expr;

            	    }
            	    break;

            	default :
            	    // Stopping is allowed only after at least one item. An empty PREDICATE_LIST
            	    // raises EarlyExitException, which the catch below reports.
            	    if ( cnt97 >= 1 ) break loop97;
                        EarlyExitException eee =
                            new EarlyExitException(97, input);
                        throw eee;
                }
                cnt97++;
            } while (true);


            match(input, Token.UP, null);
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return result;
    }

    /**
     * Matches a DYNAMIC_FUNCTION_CALL node: the function expression, then an optional argument
     * list.
     */
    public final Expression dynamicFunctionCall() throws RecognitionException {
        Expression initExpr;
        List<Expression> args = null;
        Expression dynFunExpr = null;


        XQueryAST dynamicFunctionCallNode = null;

        
        try {
            {
            dynamicFunctionCallNode = (XQueryAST)match(input,DYNAMIC_FUNCTION_CALL,FOLLOW_DYNAMIC_FUNCTION_CALL_in_dynamicFunctionCall8425);

            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_postfixExpr_in_dynamicFunctionCall8429);
            postfixExpr_return postfixExpr75 = postfixExpr();

            state._fsp--;
            initExpr = postfixExpr75 != null ? postfixExpr75.result : null;
            // the argument list is optional
            int alt98=2;
            int LA98_0 = input.LA(1);

            // Token 296 is the only start of an argument list here, matching the follow set of
            // postfixExpr in FOLLOW_postfixExpr_in_dynamicFunctionCall8429.
            if ( (LA98_0==EXPR_LIST) ) {
                alt98=1;
            }
            switch (alt98) {
                case 1 :
                    {
                    pushFollow(FOLLOW_argumentList_in_dynamicFunctionCall8433);
                    args = argumentList();

                    state._fsp--;

                    }
                    break;

            }


            match(input, Token.UP, null);

                // With no argument list, args is still null, so the expression receives null
                // rather than an empty list.
                dynFunExpr = new DynamicFirstOrderExpression(currentContext(), initExpr, args);
                setExprAndLoc(dynamicFunctionCallNode, dynFunExpr);

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return dynFunExpr;
    }

    /**
     * Builds one path step, with or without predicates, and always wraps it in a SORT_DOCORDER
     * expression. The caller therefore gets a document-ordered result even for reverse axes.
     */
    public final axisStep_return axisStep() throws RecognitionException {
        axisStep_return retval = new axisStep_return();
        // Records the first tree node of this rule in the return scope.
        retval.start = input.LT(1);


        XQueryAST axisStepTag = null;

        Expression a = null;
        Expression b = null;

        retval.result = null;

        try {
            int alt99=2;
            int LA99_0 = input.LA(1);

            // An AXIS_STEP node (250) carries a predicate list. A bare step starts directly with
            // an axis token or an abbreviated step. That second set is the union of the two sets
            // tested in axisStep2 and must stay in sync with it.
            if ( (LA99_0==AXIS_STEP) ) {
                alt99=1;
            }
            else if ( ((LA99_0>=ANCESTOR_AXIS && LA99_0<=ANCESTOR_OR_SELF_AXIS)||LA99_0==ATTRIBUTE_AXIS||LA99_0==CHILD_AXIS||(LA99_0>=DESCENDANT_AXIS && LA99_0<=DESCENDANT_OR_SELF_AXIS)||(LA99_0>=FOLLOWING_AXIS && LA99_0<=FOLLOWING_SIBLING_AXIS)||LA99_0==PARENT_AXIS||(LA99_0>=PRECEDING_AXIS && LA99_0<=PRECEDING_SIBLING_AXIS)||LA99_0==SELF_AXIS||(LA99_0>=ABBREV_FORWARD_STEP && LA99_0<=ABBREV_REVERSE_STEP)) ) {
                alt99=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 99, 0, input);

                throw nvae;
            }
            switch (alt99) {
                case 1 :
                    {
                    axisStepTag = (XQueryAST)match(input,AXIS_STEP,FOLLOW_AXIS_STEP_in_axisStep8485);

                    match(input, Token.DOWN, null);
                    pushFollow(FOLLOW_axisStep2_in_axisStep8504);
                    b = axisStep2();

                    state._fsp--;
                    retval.result = b;
                    pushFollow(FOLLOW_predicateList_in_axisStep8510);
                    a = predicateList(retval.result);

                    state._fsp--;
                    retval.result = a;

                    match(input, Token.UP, null);

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_axisStep2_in_axisStep8542);
                    b = axisStep2();

                    state._fsp--;
                    retval.result = b;

                    }
                    break;

            }

                // Wrap the step with a sort-in-document-order operation:

                Expression result =
                  new FirstOrderExpression(currentContext(), CompilerConstants.SORT_DOCORDER, retval.result);

                // A bare step has no tree node of its own, so the wrapper copies the location
                // already set on the step expression.
                if (axisStepTag != null)
                  setExprAndLoc(axisStepTag, retval.result);
                else
                  result.setSourceLocation(retval.result.getSourceLocation());
                retval.result = result;

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }

    /**
     * Chooses between forward and reverse steps by the first token.
     */
    public final Expression axisStep2() throws RecognitionException {
        Expression axisStepExpr = null;


        Expression forwardStepExpr;
        Expression reverseStepExpr ;

        
        try {
            int alt100=2;
            int LA100_0 = input.LA(1);

            // The forward set is the seven forward-axis tokens plus ABBREV_FORWARD_STEP (239); the
            // reverse set is the five reverse-axis tokens plus ABBREV_REVERSE_STEP (240). These
            // must match the cases in forwardAxis and reverseAxis.
            if ( (LA100_0==ATTRIBUTE_AXIS||LA100_0==CHILD_AXIS||(LA100_0>=DESCENDANT_AXIS && LA100_0<=DESCENDANT_OR_SELF_AXIS)||(LA100_0>=FOLLOWING_AXIS && LA100_0<=FOLLOWING_SIBLING_AXIS)||LA100_0==SELF_AXIS||LA100_0==ABBREV_FORWARD_STEP) ) {
                alt100=1;
            }
            else if ( ((LA100_0>=ANCESTOR_AXIS && LA100_0<=ANCESTOR_OR_SELF_AXIS)||LA100_0==PARENT_AXIS||(LA100_0>=PRECEDING_AXIS && LA100_0<=PRECEDING_SIBLING_AXIS)||LA100_0==ABBREV_REVERSE_STEP) ) {
                alt100=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 100, 0, input);

                throw nvae;
            }
            switch (alt100) {
                case 1 :
                    {
                    pushFollow(FOLLOW_forwardStep_in_axisStep28591);
                    forwardStepExpr = forwardStep();

                    state._fsp--;
                    axisStepExpr = forwardStepExpr;

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_reverseStep_in_axisStep28606);
                    reverseStepExpr = reverseStep();

                    state._fsp--;
                    axisStepExpr = reverseStepExpr;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return axisStepExpr;
    }

    /**
     * Either an explicit forward axis followed by a node test, or an abbreviated forward step.
     */
    public final Expression forwardStep() throws RecognitionException {
        Expression forwardStepExpr = null;


        Pair<Character,Operator> forwardAxisPair = null;
        Expression abbrevForwardStepExpr;

        
        try {
            int alt101=2;
            int LA101_0 = input.LA(1);

            if ( (LA101_0==ATTRIBUTE_AXIS||LA101_0==CHILD_AXIS||(LA101_0>=DESCENDANT_AXIS && LA101_0<=DESCENDANT_OR_SELF_AXIS)||(LA101_0>=FOLLOWING_AXIS && LA101_0<=FOLLOWING_SIBLING_AXIS)||LA101_0==SELF_AXIS) ) {
                alt101=1;
            }
            else if ( (LA101_0==ABBREV_FORWARD_STEP) ) {
                alt101=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 101, 0, input);

                throw nvae;
            }
            switch (alt101) {
                case 1 :
                    {
                    {
                    pushFollow(FOLLOW_forwardAxis_in_forwardStep8649);
                    forwardAxisPair = forwardAxis();

                    state._fsp--;
                    pushFollow(FOLLOW_nodeTest_in_forwardStep8667);
                    // forwardAxis never returns null, so the pair can be read without a check.
                    // After an error, though, its operator is null.
                    forwardStepExpr = nodeTest(forwardAxisPair.first(), forwardAxisPair.second());

                    state._fsp--;

                    }


                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_abbrevForwardStep_in_forwardStep8702);
                    abbrevForwardStepExpr = abbrevForwardStep();

                    state._fsp--;
                    forwardStepExpr = abbrevForwardStepExpr;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return forwardStepExpr;
    }

    public final Pair<Character,Operator> forwardAxis() throws RecognitionException {
        Pair<Character,Operator> forwardAxisPair = null;


      // A default pair (flag 0, no operator) is returned if matching fails, so forwardStep can
      // dereference the result.
      forwardAxisPair = new Pair<Character,Operator>(new Character((char)0), null);

        
        try {
            int alt102=7;
            switch ( input.LA(1) ) {
            case ATTRIBUTE_AXIS:
                {
                alt102=1;
                }
                break;
            case CHILD_AXIS:
                {
                alt102=2;
                }
                break;
            case DESCENDANT_AXIS:
                {
                alt102=3;
                }
                break;
            case DESCENDANT_OR_SELF_AXIS:
                {
                alt102=4;
                }
                break;
            case FOLLOWING_AXIS:
                {
                alt102=5;
                }
                break;
            case FOLLOWING_SIBLING_AXIS:
                {
                alt102=6;
                }
                break;
            case SELF_AXIS:
                {
                alt102=7;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 102, 0, input);

                throw nvae;
            }

            switch (alt102) {
                case 1 :
                    {
                    match(input,ATTRIBUTE_AXIS,FOLLOW_ATTRIBUTE_AXIS_in_forwardAxis8750);
                    // the attribute axis carries axis flag 0x2
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x2), CompilerConstants.ATTRIBUTES);

                    }
                    break;
                case 2 :
                    {
                    match(input,CHILD_AXIS,FOLLOW_CHILD_AXIS_in_forwardAxis8774);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.CHILDREN);

                    }
                    break;
                case 3 :
                    {
                    match(input,DESCENDANT_AXIS,FOLLOW_DESCENDANT_AXIS_in_forwardAxis8798);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.DESCENDANT);

                    }
                    break;
                case 4 :
                    {
                    match(input,DESCENDANT_OR_SELF_AXIS,FOLLOW_DESCENDANT_OR_SELF_AXIS_in_forwardAxis8822);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.DESCENDANT_OR_SELF);

                    }
                    break;
                case 5 :
                    {
                    match(input,FOLLOWING_AXIS,FOLLOW_FOLLOWING_AXIS_in_forwardAxis8846);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.FOLLOWING);

                    }
                    break;
                case 6 :
                    {
                    match(input,FOLLOWING_SIBLING_AXIS,FOLLOW_FOLLOWING_SIBLING_AXIS_in_forwardAxis8870);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.FOLLOW_SIBLING);

                    }
                    break;
                case 7 :
                    {
                    match(input,SELF_AXIS,FOLLOW_SELF_AXIS_in_forwardAxis8894);
                    forwardAxisPair = new Pair<Character,Operator>(new Character((char)0x0), CompilerConstants.SELF);

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return forwardAxisPair;
    }

    /**
     * Handles a step written without an axis name. '@' selects the attribute axis; otherwise the
     * child axis is used, except for the node tests noted below.
     */
    public final Expression abbrevForwardStep() throws RecognitionException {
        Expression abbrevForwardStepExpr = null;


        Expression testExpr = null;

        
        XQueryAST abbrevForwardStepTag = null;

        
        try {
            {
            abbrevForwardStepTag = (XQueryAST)match(input,ABBREV_FORWARD_STEP,FOLLOW_ABBREV_FORWARD_STEP_in_abbrevForwardStep8938);

            match(input, Token.DOWN, null);
            int alt103=2;
            int LA103_0 = input.LA(1);

            if ( (LA103_0==AT_SIGN) ) {
                alt103=1;
            }
            else if ( (LA103_0==ATTRIBUTE_TEST||LA103_0==COMMENT_TEST||LA103_0==ELEMENT_TEST||LA103_0==TEXT_TEST||LA103_0==ANY_KIND_TEST||LA103_0==DOCUMENT_TEST||LA103_0==NAME_TEST||LA103_0==PI_TEST||LA103_0==SCHEMA_ATTRIBUTE_TEST||LA103_0==SCHEMA_ELEMENT_TEST||LA103_0==NAMESPACE_NODE_TEST) ) {
                alt103=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 103, 0, input);

                throw nvae;
            }
            switch (alt103) {
                case 1 :
                    {
                    match(input,AT_SIGN,FOLLOW_AT_SIGN_in_abbrevForwardStep8966);
                    pushFollow(FOLLOW_nodeTest_in_abbrevForwardStep8970);
                    // '@' gives the same flag and operator as an explicit attribute axis, so both
                    // spellings compile alike.
                    testExpr = nodeTest((char)0x2,CompilerConstants.ATTRIBUTES);

                    state._fsp--;

                    }
                    break;
                case 2 :
                    {
                    // some node tests imply the attribute axis even without '@'
                    boolean onAttributeAxis = input.LA(1) == ATTRIBUTE_TEST || input.LA(1) == SCHEMA_ATTRIBUTE_TEST;
                    // The lookahead is read before nodeTest consumes that token, so the axis
                    // choice is fixed before the test is parsed.
                    pushFollow(FOLLOW_nodeTest_in_abbrevForwardStep9003);
                    testExpr = nodeTest(onAttributeAxis ? (char)0x2 : (char)0x0, onAttributeAxis ? CompilerConstants.ATTRIBUTES : CompilerConstants.CHILDREN);

                    state._fsp--;

                    }
                    break;

            }


            match(input, Token.UP, null);

              abbrevForwardStepExpr = testExpr;
                  setExprAndLoc(abbrevForwardStepTag, abbrevForwardStepExpr);
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return abbrevForwardStepExpr;
    }

    /**
     * Either an explicit reverse axis followed by a node test, or the abbreviated "..".
     */
    public final Expression reverseStep() throws RecognitionException {
        Expression reverseStepExpr = null;


        Operator op = null;
        Expression abbrevReverseStepExpr = null;

        
        try {
            int alt104=2;
            int LA104_0 = input.LA(1);

            if ( ((LA104_0>=ANCESTOR_AXIS && LA104_0<=ANCESTOR_OR_SELF_AXIS)||LA104_0==PARENT_AXIS||(LA104_0>=PRECEDING_AXIS && LA104_0<=PRECEDING_SIBLING_AXIS)) ) {
                alt104=1;
            }
            else if ( (LA104_0==ABBREV_REVERSE_STEP) ) {
                alt104=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 104, 0, input);

                throw nvae;
            }
            switch (alt104) {
                case 1 :
                    {
                    {
                    pushFollow(FOLLOW_reverseAxis_in_reverseStep9076);
                    op = reverseAxis();

                    state._fsp--;
                    pushFollow(FOLLOW_nodeTest_in_reverseStep9080);
                    // Reverse axes always pass flag 0; only the attribute axis uses 0x2.
                    reverseStepExpr = nodeTest((char)0,op);

                    state._fsp--;

                    }


                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_abbrevReverseStep_in_reverseStep9099);
                    abbrevReverseStepExpr = abbrevReverseStep();

                    state._fsp--;
                    reverseStepExpr = abbrevReverseStepExpr;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return reverseStepExpr;
    }

    /**
     * Maps a reverse-axis token to its operator. After a reported error it returns null, and
     * reverseStep passes that null on to nodeTest.
     */
    public final Operator reverseAxis() throws RecognitionException {
        Operator op = null;


        try {
            int alt105=5;
            switch ( input.LA(1) ) {
            case ANCESTOR_AXIS:
                {
                alt105=1;
                }
                break;
            case ANCESTOR_OR_SELF_AXIS:
                {
                alt105=2;
                }
                break;
            case PARENT_AXIS:
                {
                alt105=3;
                }
                break;
            case PRECEDING_AXIS:
                {
                alt105=4;
                }
                break;
            case PRECEDING_SIBLING_AXIS:
                {
                alt105=5;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 105, 0, input);

                throw nvae;
            }

            switch (alt105) {
                case 1 :
                    {
                    match(input,ANCESTOR_AXIS,FOLLOW_ANCESTOR_AXIS_in_reverseAxis9135);
                    op = CompilerConstants.ANCESTOR;

                    }
                    break;
                case 2 :
                    {
                    match(input,ANCESTOR_OR_SELF_AXIS,FOLLOW_ANCESTOR_OR_SELF_AXIS_in_reverseAxis9157);
                    op = CompilerConstants.ANCESTOR_OR_SELF;

                    }
                    break;
                case 3 :
                    {
                    match(input,PARENT_AXIS,FOLLOW_PARENT_AXIS_in_reverseAxis9171);
                    op = CompilerConstants.PARENT;

                    }
                    break;
                case 4 :
                    {
                    match(input,PRECEDING_AXIS,FOLLOW_PRECEDING_AXIS_in_reverseAxis9195);
                    op = CompilerConstants.PRECEDING;

                    }
                    break;
                case 5 :
                    {
                    match(input,PRECEDING_SIBLING_AXIS,FOLLOW_PRECEDING_SIBLING_AXIS_in_reverseAxis9216);
                    op = CompilerConstants.PRECEDING_SIBLING;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return op;
    }

    /**
     * ABBREV_REVERSE_STEP is matched as a leaf, with no DOWN/UP pair, because it has no children.
     */
    public final Expression abbrevReverseStep() throws RecognitionException {
        Expression abbrevReverseStepExpr = null;


        XQueryAST abbrevRevStepNode = null;

        
        try {
            {
            abbrevRevStepNode = (XQueryAST)match(input,ABBREV_REVERSE_STEP,FOLLOW_ABBREV_REVERSE_STEP_in_abbrevReverseStep9248);

              // ".." is a node() test on the parent axis
              abbrevReverseStepExpr =
                kindTestExpr(abbrevRevStepNode,CompilerConstants.PARENT,NodeTypeTest.NODE_TEST,null);
                  setExprAndLoc(abbrevRevStepNode, abbrevReverseStepExpr);

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return abbrevReverseStepExpr;
    }


    /**
     * Follow sets for error recovery. Word i holds bit n for token type 64*i + n. Bit 2 (4L) is
     * DOWN, bit 3 (8L) is UP, and bit 1 (2L) marks end of rule.
     */
    public static final BitSet FOLLOW_FILTER_EXPR_in_filterExpr8268 = new BitSet(new long[]{4L});
    /**
     * Word 5, value 65536 = 2^16, is token 5*64 + 16 = 336, PREDICATE_LIST, the node predList
     * matches next.
     */
  /**
   * One type, 5 * 64 + 16 = 336, must follow the filtered expression before predList. The same set
   * follows axisStep2 at 157.
   */
    public static final BitSet FOLLOW_postfixExpr_in_filterExpr8272 = new BitSet(new long[]{0L,0L,0L,0L,0L,65536L});
    public static final BitSet FOLLOW_predList_in_filterExpr8278 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_PREDICATE_LIST_in_predList8319 = new BitSet(new long[]{4L});
    /**
     * After a predicate the tree may hold UP (8L), token 5*64 + 15 = 335 from 32768 = 2^15, or
     * token 11*64 + 27 = 731 from 134217728 = 2^27. These are exactly the tokens the loop in
     * predList tests.
     */
  /**
   * After a predicate or lookup, either UP closes the list or type 5 * 64 + 15 = 335 or 11 * 64 +
   * 27 = 731 continues it. The same set after both alternatives lets them mix in any order and
   * count.
   */
    public static final BitSet FOLLOW_predicate_in_predList8348 = new BitSet(new long[]{8L,0L,0L,0L,0L,32768L,0L,0L,0L,0L,0L,134217728L});
    public static final BitSet FOLLOW_lookup_in_predList8371 = new BitSet(new long[]{8L,0L,0L,0L,0L,32768L,0L,0L,0L,0L,0L,134217728L});
    public static final BitSet FOLLOW_DYNAMIC_FUNCTION_CALL_in_dynamicFunctionCall8425 = new BitSet(new long[]{4L});
    /**
     * Besides UP, only token 4*64 + 40 = 296 (1099511627776 = 2^40) may follow: the optional
     * argument list.
     */
  /**
   * Only UP or type 296 may follow here. This is the same word-4 bit that follows
   * arrowFunctionSpecifier before argumentList.
   */
    public static final BitSet FOLLOW_postfixExpr_in_dynamicFunctionCall8429 = new BitSet(new long[]{8L,0L,0L,0L,1099511627776L});
    public static final BitSet FOLLOW_argumentList_in_dynamicFunctionCall8433 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_AXIS_STEP_in_axisStep8485 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_axisStep2_in_axisStep8504 = new BitSet(new long[]{0L,0L,0L,0L,0L,65536L});
    public static final BitSet FOLLOW_predicateList_in_axisStep8510 = new BitSet(new long[]{8L});
    /**
     * A bare step ends its rule, so only end of rule may follow.
     */
    public static final BitSet FOLLOW_axisStep2_in_axisStep8542 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_forwardStep_in_axisStep28591 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_reverseStep_in_axisStep28606 = new BitSet(new long[]{2L});
  /**
   * This node-test start set is shared after forwardAxis, AT_SIGN and reverseAxis. The negative
   * value in word 4 has bit 63 set, because long is signed.
   */
    public static final BitSet FOLLOW_forwardAxis_in_forwardStep8649 = new BitSet(new long[]{288230378299203584L,0L,1125899906842624L,2251799813685248L,-9223372028264841216L,335548416L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_nodeTest_in_forwardStep8667 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_abbrevForwardStep_in_forwardStep8702 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ATTRIBUTE_AXIS_in_forwardAxis8750 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CHILD_AXIS_in_forwardAxis8774 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DESCENDANT_AXIS_in_forwardAxis8798 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DESCENDANT_OR_SELF_AXIS_in_forwardAxis8822 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FOLLOWING_AXIS_in_forwardAxis8846 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FOLLOWING_SIBLING_AXIS_in_forwardAxis8870 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_SELF_AXIS_in_forwardAxis8894 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ABBREV_FORWARD_STEP_in_abbrevForwardStep8938 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_AT_SIGN_in_abbrevForwardStep8966 = new BitSet(new long[]{288230378299203584L,0L,1125899906842624L,2251799813685248L,-9223372028264841216L,335548416L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_nodeTest_in_abbrevForwardStep8970 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_nodeTest_in_abbrevForwardStep9003 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_reverseAxis_in_reverseStep9076 = new BitSet(new long[]{288230378299203584L,0L,1125899906842624L,2251799813685248L,-9223372028264841216L,335548416L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_nodeTest_in_reverseStep9080 = new BitSet(new long[]{2L});

    /**
     * Parses a node test: either a kind test or a name test for the given axis type.
     *
     * @return the node test expression
     * @throws RecognitionException
     */
    public final Expression nodeTest(char axisType, Operator op) throws RecognitionException {

        Expression result = null;

        try {
            int alt106;
            int LA106_0 = input.LA(1);
            if (LA106_0 == ATTRIBUTE_TEST || LA106_0 == COMMENT_TEST || LA106_0 == ELEMENT_TEST || LA106_0 == TEXT_TEST || LA106_0 == ANY_KIND_TEST
                    || LA106_0 == DOCUMENT_TEST || LA106_0 == PI_TEST || LA106_0 == SCHEMA_ATTRIBUTE_TEST || LA106_0 == SCHEMA_ELEMENT_TEST || LA106_0 == NAMESPACE_NODE_TEST) {
                // KindTest
                alt106 = 1;
            } else if (LA106_0 == NAME_TEST) {
                // NameTest
                alt106 = 2;
            } else {
                NoViableAltException nvae =
                        new NoViableAltException("", 106, 0, input);
                throw nvae;
            }

            switch (alt106) {
                case 1: {
                    pushFollow(FOLLOW_kindTest_in_nodeTest9286);
                    result = kindTest(op);
                    state._fsp--;
                    break;
                }
                case 2: {
                    pushFollow(FOLLOW_nameTest_in_nodeTest9301);
                    nameTest_return nameTestResult = nameTest(axisType);
                    state._fsp--;
                    NameTest nameTest = nameTestResult != null ? nameTestResult.result : null;

                    if (nameTestResult != null) {
                        NodeTypeTest nodeTypeTest;
                        if (axisType == '\u0002') {
                            // attribute axis
                            nodeTypeTest = NodeTypeTest.ATTRIBUTE_TEST;
                        } else if (axisType == '\0') {
                            // child axis
                            nodeTypeTest = NodeTypeTest.ELEMENT_TEST;
                        } else {
                            nodeTypeTest = NodeTypeTest.NODE_TEST;
                        }

                        result = nodeTestExpr(
                                nameTestResult != null ? (XQueryAST) nameTestResult.start : null,
                                op, new NodeTest(nodeTypeTest, nameTest));
                    } else {
                        result = createCompileErrorExpression();
                        setExprAndLoc(nameTestResult != null ? (XQueryAST) nameTestResult.start : null, result);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    /**
     * Parses a NAME_TEST node holding either a QName or a wildcard.
     *
     * @return the parsed name test
     * @throws RecognitionException
     */
    public final nameTest_return nameTest(char axisType1) throws RecognitionException {
        nameTest_return ret = new nameTest_return();
        ret.start = (XQueryAST) input.LT(1);

        ret.result = null;
        switch (axisType1) {
            case '\0':
            case '\u0002':
            case 'c':
                try {
                    match(input, NAME_TEST, FOLLOW_NAME_TEST_in_nameTest9340);
                    match(input, Token.DOWN, null);
                    int alt107;
                    int LA107_0 = input.LA(1);
                    if (LA107_0 == QNAME) {
                        alt107 = 1;
                    } else if (LA107_0 == NCNAME_STAR || LA107_0 == STAR_NCNAME || LA107_0 == WILDCARD || LA107_0 == BRACED_LITERAL_STAR) {
                        alt107 = 2;
                    } else {
                        NoViableAltException nvae =
                                new NoViableAltException("", 107, 0, input);
                        throw nvae;
                    }

                    switch (alt107) {
                        case 1: {
                            pushFollow(FOLLOW_qNameResolve_in_nameTest9358);
                            qNameResolve_return qtoken = qNameResolve(axisType1);

                            state._fsp--;
                            QNameToken qname0 = (qtoken != null ? qtoken.result : null);

                            if (qname0 != null) {
                                ret.result =
                                        qname0.hasURI() ? new NameTest(NameTest.CONSTANT_CONSTANT, qname0.getURI(), qname0.getName()) :
                                                new NameTest(NameTest.EMPTY_CONSTANT, null, qname0.getName());
                            }
                            break;
                        }
                        case 2: {
                            pushFollow(FOLLOW_wildcard_in_nameTest9395);
                            NameTest wildcard0 = wildcard();

                            state._fsp--;

                            ret.result = wildcard0;
                            break;
                        }
                        default:
                            break;
                    }

                    match(input, Token.UP, null);
                } catch (RecognitionException re) {
                    reportError(re);
                    recover(input, re);
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return ret;
    }

    /**
     * This tries to handle:<br/><PRE>WILDCARD | NCNAME_STAR | STAR_NCNAME | BRACED_LITERAL_STAR</PRE>
     *
     * @return {@link NameTest} which has a type, a localName and a namespace
     * @throws RecognitionException
     */
    public final NameTest wildcard() throws RecognitionException {
        NameTest nt = null;
        XQueryAST start;

        try {
            int alt3;
            switch (input.LA(1)) {
                case NCNAME_STAR: {
                    alt3 = 1;
                    break;
                }
                case STAR_NCNAME: {
                    alt3 = 2;
                    break;
                }
                case WILDCARD: {
                    alt3 = 3;
                    break;
                }
                case BRACED_LITERAL_STAR: {
                    alt3 = 4;
                    break;
                }
                default:
                    NoViableAltException nvae =
                            new NoViableAltException("", 108, 0, input);
                    throw nvae;
            }

            switch (alt3) {
                case 1: {
                    // NCNAME_STAR: prefix:*
                    start = (XQueryAST) match(input, NCNAME_STAR, FOLLOW_NCNAME_STAR_in_wildcard9448);

                    String prefix = CompilerTools.extractPrefixFromNCNameColonStar(start != null ? start.getText() : null);

                    String uri = currentContext().getNamespace(prefix);
                    if (uri != null) {
                        nt = new NameTest(NameTest.CONSTANT_WILDCARD, uri, null);
                    } else { // the prefix is not bound to a namespace
                        XQueryStaticException se =
                                XQueryStaticException.BAD_QNAME_PREFIX.create(createLocation(start),
                                        new Object[]{prefix, start != null ? start.getText() : null});

                        reportRecoverableError(start, se);
                    }
                    break;
                }

                case 2: {
                    // STAR_NCNAME: *:local
                    start = (XQueryAST) match(input, STAR_NCNAME, FOLLOW_STAR_NCNAME_in_wildcard9472);

                    String localName = CompilerTools.extractLocalFromStarColonNCName(start != null ? start.getText() : null);
                    nt = new NameTest(NameTest.WILDCARD_CONSTANT, null, localName);
                    break;
                }
                case 3: {
                    // WILDCARD: *
                    start = (XQueryAST) match(input, WILDCARD, FOLLOW_WILDCARD_in_wildcard9494);

                    nt = new NameTest(NameTest.WILDCARD, null, null);
                    break;
                }
                case 4: {
                    // BRACED_LITERAL_STAR: Q{uri}*
                    start = (XQueryAST) match(input, BRACED_LITERAL_STAR, FOLLOW_BRACED_LITERAL_STAR_in_wildcard9518);
                    String uri = null;
                    try {
                        uri = CompilerTools.extractURIFromBracedURILiteral((start != null ? start.getText() : null));
                    } catch (XQueryException e) {
                        reportRecoverableError(start, e);
                    }
                    // Namespace wildcard with the braced URI
                    nt = new NameTest(NameTest.CONSTANT_WILDCARD, uri, null);
                    break;
                }
                default:
                    break;
            }
        } // switch
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return nt;
    }

    /**
     * The top level production of a predicate list.
     *
     * @param inputExpr the input expression to apply predicate(s) to
     * @return filter expression combining the predicates
     * @throws RecognitionException problem parsing
     */
    public final Expression predicateList(Expression inputExpr) throws RecognitionException {
        Expression predExpr = inputExpr;

        try {
            // (PREDICATE_LIST PREDICATE+)
            match(input, PREDICATE_LIST, FOLLOW_PREDICATE_LIST_in_predicateList9563);

            match(input, Token.DOWN, null);

            int cnt0 = 0;
            loop1:
            for (; ; ) {
                int alt1 = 2;
                if (input.LA(1) == PREDICATE) {
                    alt1 = 1;
                }

                switch (alt1) {
                    case 1: {
                        pushFollow(FOLLOW_predicate_in_predicateList9568);
                        predExpr = predicate(predExpr);
                        state._fsp--;
                        cnt0++;

                        break;
                    }
                    default:
                        if (cnt0 >= 1)
                            break loop1;
                        EarlyExitException eee =
                                new EarlyExitException(109, input);
                        throw eee;
                }
            }

            match(input, Token.UP, null);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return predExpr;
    }

    public final Expression predicate(Expression inputExpr) throws RecognitionException {
        Expression expr = null;

        try {
            // (PREDICATE expr)
            XQueryAST start = (XQueryAST) match(input, PREDICATE, FOLLOW_PREDICATE_in_predicate9605);

            // let $seq := Input
            ForLetVariable seqInputExpr = new ForLetVariable(
                    currentContext(), CompilerConstants.SEQ_VAR, inputExpr, Variable.LET);
            setExprAndLoc(start, seqInputExpr);

            // let $last := fn:count($seq)
            ForLetVariable seqSizeExpr = new ForLetVariable(
                    currentContext(),
                    CompilerConstants.LAST_VAR, new FirstOrderExpression(
                    currentContext(),
                    CompilerConstants.COUNT,
                    seqInputExpr.createRef(currentContext())), Variable.LET);
            setExprAndLoc(start, seqSizeExpr);

            // for $dot in $seq
            ForLetVariable varExpr = new ForLetVariable(
                    currentContext(), CompilerConstants.DOT_VAR, seqInputExpr.createRef(currentContext()), Variable.FOR);
            setExprAndLoc(start, varExpr);

            // count $position
            CountVariable posExpr = new CountVariable(currentContext(), CompilerConstants.POSITION_VAR);
            setExprAndLoc(start, posExpr);

            // The predicate expression sees these variables in its own context
            pushContext();
            addVariable(currentContext(), seqInputExpr, start);
            addVariable(currentContext(), seqSizeExpr, start);
            addVariable(currentContext(), posExpr, start);
            addVariable(currentContext(), varExpr, start);

            Expression innerExpr;

            match(input, Token.DOWN, null);

            pushFollow(FOLLOW_expr_in_predicate9630);
            innerExpr = expr();

            state._fsp--;


            match(input, Token.UP, null);

            popContext();
            expr = new FilterExpression(
                    currentContext(),
                    seqInputExpr,
                    varExpr,
                    seqSizeExpr,
                    posExpr,
                    innerExpr);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return expr;
    }

    /**
     * Parses an argument list, filling in a list of function arguments.
     * The arguments are the children of EXPR_LIST.
     *
     * @return list of arguments
     * @throws RecognitionException
     */
    public final List<Expression> argumentList() throws RecognitionException {

        XQueryAST e = null;
        List<Expression> list = new ArrayList<Expression>();

        try {
            e = (XQueryAST) match(input, EXPR_LIST, FOLLOW_EXPR_LIST_in_argumentList9677);

            if (input.LA(1) == Token.DOWN) {
                match(input, Token.DOWN, null);

                loop13:
                while (true) { // (exprSingle | argumentPlaceholder)*
                    int alt13 = 3;
                    {
                        int LA13_0 = input.LA(1);

                        // FIRST(exprSingle)
                        if (LA13_0 >= ANCESTOR_AXIS && LA13_0 <= ANCESTOR_OR_SELF_AXIS || LA13_0 == ATTRIBUTE_AXIS || LA13_0 == CHILD_AXIS || LA13_0 == DECIMAL_LITERAL
                                || LA13_0 >= DESCENDANT_AXIS && LA13_0 <= DESCENDANT_OR_SELF_AXIS || LA13_0 == DOUBLE_LITERAL
                                || LA13_0 >= FOLLOWING_AXIS && LA13_0 <= FOLLOWING_SIBLING_AXIS || LA13_0 == INTEGER_LITERAL || LA13_0 == PARENT_AXIS
                                || LA13_0 >= PRECEDING_AXIS && LA13_0 <= PRECEDING_SIBLING_AXIS || LA13_0 == SELF_AXIS
                                || LA13_0 == STRING_LITERAL || LA13_0 >= ABBREV_FORWARD_STEP && LA13_0 <= AND_EXPR || LA13_0 == ASSIGN_EXPR || LA13_0 == AXIS_STEP
                                || LA13_0 == BLOCK_EXPR
                                || LA13_0 >= CASTABLE_EXPR && LA13_0 <= CAST_EXPR || LA13_0 >= COMPARISON_EXPR && LA13_0 <= COMP_DOC_CONSTRUCTOR || LA13_0 == COMP_ELEM_CONSTRUCTOR
                                || LA13_0 >= COMP_PI_CONSTRUCTOR && LA13_0 <= COMP_TEXT_CONSTRUCTOR || LA13_0 == CONTEXT_ITEM_EXPR || LA13_0 >= DIR_COMMENT_CONSTRUCTOR && LA13_0 <= DIR_ELEM_CONSTRUCTOR
                                || LA13_0 == DIR_PI_CONSTRUCTOR
                                || LA13_0 == DELETE_EXPR || LA13_0 >= EXTENSION_EXPR && LA13_0 <= EXIT_EXPR || LA13_0 >= EVAL_EXPR && LA13_0 <= FLWOR_EXPR
                                || LA13_0 == FUNCTION_CALL
                                || LA13_0 == IF_EXPR || LA13_0 >= INSTANCE_OF_EXPR && LA13_0 <= INTERSECT_EXCEPT_EXPR || LA13_0 == INSERT_EXPR || LA13_0 == MULTIPLICATIVE_EXPR
                                || LA13_0 == ORDERED_EXPR
                                || LA13_0 == OR_EXPR || LA13_0 >= PARENTHESIZED_EXPR && LA13_0 <= PATH_EXPR || LA13_0 == QUANTIFIED_EXPR
                                || LA13_0 >= RANGE_EXPR && LA13_0 <= RELATIVE_PATH_EXPR
                                || LA13_0 >= REPLACE_EXPR && LA13_0 <= RENAME_EXPR || LA13_0 == TREAT_EXPR || LA13_0 >= TYPESWITCH_EXPR && LA13_0 <= UNORDERED_EXPR
                                || LA13_0 == VALIDATE_EXPR
                                || LA13_0 == VAR_REF || LA13_0 == WHILE_EXPR || LA13_0 == STRING_CONCAT_EXPR || LA13_0 == SIMPLE_MAPPING || LA13_0 == SWITCH_EXPR
                                || LA13_0 == COMP_NAMESPACE_CONSTRUCTOR
                                || LA13_0 >= SQUARE_ARRAY_CONSTRUCTOR && LA13_0 <= DYNAMIC_FUNCTION_CALL || LA13_0 == MAP_CONSTRUCTOR || LA13_0 == UNARY_LOOKUP
                                || LA13_0 >= NAMED_FUNCTION_REFERENCE && LA13_0 <= INLINE_FUNCTION
                                || LA13_0 == ARROW_EXPR || LA13_0 == TRANSFORM || LA13_0 == STRING_CTOR) {
                            alt13 = 1;
                        } else if (LA13_0 == OI_QUESTION) {
                            // FIRST(argumentPlaceholder)
                            alt13 = 2;
                        }

                        switch (alt13) {
                            case 1: {
                                pushFollow(FOLLOW_exprSingle_in_argumentList9701);
                                exprSingle_return expr = exprSingle();

                                state._fsp--;

                                list.add(expr != null ? expr.result : null);
                                break;
                            }
                            case 2: {
                                pushFollow(FOLLOW_argumentPlaceholder_in_argumentList9719);
                                Expression argumentPlaceholder1 = argumentPlaceholder();

                                state._fsp--;

                                list.add(argumentPlaceholder1);
                                break;
                            }

                            default:
                                break loop13;
                        }
                    }
                }

                match(input, Token.UP, null);
            } // if
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return list;
    }

    /**
     * Argument placeholders (higher-order functions) are not supported;
     * this reports that and returns the resulting expression.
     *
     * @return the argument placeholder
     * @throws RecognitionException
     */
    public final Expression argumentPlaceholder() throws RecognitionException {
        Expression argumentPlaceholderExpr = null;
        XQueryAST v = null;

        try {
            v = (XQueryAST) match(input, OI_QUESTION, FOLLOW_OI_QUESTION_in_argumentPlaceholder9763);

            argumentPlaceholderExpr = exprHofNotSupported(v);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return argumentPlaceholderExpr;
    }

    /**
     * <PRE>
     * lookup :
     * "?" KeySpecifier
     * </PRE>
     * to create a Lookup Expr.
     *
     * @param inputExpr Input expression used to reference against
     * @return the lookup expression {@link GeneralFLWGDORExpression}
     * @throws RecognitionException
     */
    public final Expression lookup(Expression inputExpr) throws RecognitionException {
        Expression lookupExpr = null;
        XQueryAST lookupNode = null;

        try {
            lookupNode = (XQueryAST) match(input, LOOKUP, FOLLOW_LOOKUP_in_lookup9796);

            // Iterates over the input; the key specifier is applied to each item
            ForLetVariable lookupKey = new ForLetVariable(
                    currentContext(), inputExpr, Variable.FOR);

            match(input, Token.DOWN, null);

            pushFollow(FOLLOW_keySpecifier_in_lookup9816);
            Expression keySpecifierExpr = keySpecifier(lookupKey.createRef(currentContext()));
            state._fsp--;


            match(input, Token.UP, null);

            List bindings = CollectionTools.newList(
                    new GeneralFLWGDORExpression.ForClause(lookupKey));

            lookupExpr = new GeneralFLWGDORExpression(
                    currentContext(), bindings, keySpecifierExpr);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return lookupExpr;
    } // lookup()

    /**
     * Based on
     * <PRE>
     * KeySpecifier :
     * ncName
     * | integerLiteral
     * | parenthesizedExpr
     * | wildcard : "*"
     * </PRE>
     *
     * @param inputExpr
     * @return
     * @throws RecognitionException
     */
    public final Expression keySpecifier(Expression inputExpr) throws RecognitionException {
        Expression keySpecifierExpr = null;

        try {
            int alt31;
            switch (input.LA(1)) {
                case QNAME: {
                    alt31 = 1;
                    break;
                }
                case INTEGER_LITERAL: {
                    alt31 = 2;
                    break;
                }
                case PARENTHESIZED_EXPR: {
                    alt31 = 3;
                    break;
                }
                case WILDCARD: {
                    alt31 = 4;
                    break;
                }

                default:
                    NoViableAltException nvae =
                            new NoViableAltException("", 111, 0, input);
                    throw nvae;
            }

            XQueryAST v;
            switch (alt31) {
                case 1: { // NCName key, used as a string constant
                    pushFollow(FOLLOW_ncName_in_keySpecifier9863);
                    ncName_return ncName0 = ncName();

                    state._fsp--;


                    StringToken keyToken = m_origCtx.getTokenFactory().createString(
                            ncName0 != null ? ncName0.result : null);
                    ConstantExpression keyConst = new ConstantExpression(
                            currentContext(),
                            keyToken);
                    setExprAndLoc(ncName0 != null ? (XQueryAST) ncName0.start : null, keyConst);

                    keySpecifierExpr = new DynamicFirstOrderExpression(
                            currentContext(),
                            inputExpr,
                            CollectionTools.newList(keyConst));

                    setExprAndLoc(ncName0 != null ? (XQueryAST) ncName0.start : null, keySpecifierExpr);
                    break;
                }
                case 2: {
                    pushFollow(FOLLOW_integerLiteral_in_keySpecifier9875);
                    integerLiteral_return intToken = integerLiteral();

                    state._fsp--;

                    keySpecifierExpr =
                            new DynamicFirstOrderExpression(
                                    currentContext(),
                                    inputExpr,
                                    CollectionTools.newList((intToken != null ? intToken.result : null)));
                    setExprAndLoc(intToken != null ? (XQueryAST) intToken.start : null, keySpecifierExpr);
                    break;
                }
                case 3: {
                    pushFollow(FOLLOW_parenthesizedExpr_in_keySpecifier9887);
                    parenthesizedExpr_return parenthesizedExpr2 = parenthesizedExpr();

                    state._fsp--;


                    // Iterate over the keys produced by the parenthesized expression
                    ForLetVariable lookupKey1 = new ForLetVariable(
                            currentContext(),
                            parenthesizedExpr2 != null ? parenthesizedExpr2.result : null, Variable.FOR);

                    List bindings = CollectionTools.newList(
                            new GeneralFLWGDORExpression.ForClause(lookupKey1));

                    // Each key is passed as a reference to the iteration variable
                    List keyExpr = CollectionTools.newList(lookupKey1.createRef(currentContext()));
                    Expression keyKeyExpr = new DynamicFirstOrderExpression(currentContext(), inputExpr, keyExpr);

                    keySpecifierExpr = new GeneralFLWGDORExpression(
                            currentContext(), bindings, keyKeyExpr);
                    setExprAndLoc(parenthesizedExpr2 != null ? (XQueryAST) parenthesizedExpr2.start : null, keySpecifierExpr);
                    break;
                }
                case 4: {
                    v = (XQueryAST) match(input, WILDCARD, FOLLOW_WILDCARD_in_keySpecifier9899);

                    keySpecifierExpr = new FirstOrderExpression(
                            currentContext(),
                            CompilerConstants.MAP_OR_ARRAY_CONTENT,
                            inputExpr);
                    setExprAndLoc(v, keySpecifierExpr);
                    break;
                }
                default:
                    break;
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return keySpecifierExpr;
    } // keySpecifier()

    /**
     * Bit sets
     */
    /**
     * Each set is read by the ANTLR BitSet as 64-bit words: bit j of word i marks token type 64*i
     * + j. ANTLR reserves type 1 for end-of-rule, type 2 for DOWN and type 3 for UP. So 0x2 means
     * the rule may end here, 0x4 means the tree descends into children next, and 0x8 means the
     * children must close. Each set must list exactly the token types the matching rule
     * alternative can see next. A stale bit makes error recovery resynchronize on the wrong token.
     */
    public static final BitSet FOLLOW_kindTest_in_nodeTest9286 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_nameTest_in_nodeTest9301 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * 0x4 (DOWN) follows every node token that owns children, as with PREDICATE, EXPR_LIST and
     * FUNCTION_CALL below.
     */
    public static final BitSet FOLLOW_NAME_TEST_in_nameTest9340 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * 0x8 (UP) after the last child means nothing may follow it inside the NAME_TEST node.
     */
    public static final BitSet FOLLOW_qNameResolve_in_nameTest9358 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_wildcard_in_nameTest9395 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_NCNAME_STAR_in_wildcard9448 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STAR_NCNAME_in_wildcard9472 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_WILDCARD_in_wildcard9494 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_BRACED_LITERAL_STAR_in_wildcard9518 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_PREDICATE_LIST_in_predicateList9563 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Word 0 gives UP (type 3). Word 5, 0x8000 = bit 15, gives type 5*64+15 = 335. So after a
     * predicate either the list closes or another element of type 335 starts.
     */
    public static final BitSet FOLLOW_predicate_in_predicateList9568 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000008000L});
    public static final BitSet FOLLOW_PREDICATE_in_predicate9605 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expr_in_predicate9630 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_EXPR_LIST_in_argumentList9677 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This set matches the one after exprSingleIntoList except for bit 63 of word 1, which is type
     * 127. Type 127 is also what follows simpleType ahead of OI_QUESTION in singleType, so it lets
     * a placeholder start the next argument. Lines 23 and 24 must stay identical so that arguments
     * and placeholders can be mixed in any order.
     */
    public static final BitSet FOLLOW_exprSingle_in_argumentList9701 = new BitSet(new long[]{18120501649998904L,
            -9223372036317904128L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L,
            0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_argumentPlaceholder_in_argumentList9719 = new BitSet(new long[]{18120501649998904L,
            -9223372036317904128L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L,
            0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_OI_QUESTION_in_argumentPlaceholder9763 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LOOKUP_in_lookup9796 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_keySpecifier_in_lookup9816 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ncName_in_keySpecifier9863 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_integerLiteral_in_keySpecifier9875 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_parenthesizedExpr_in_keySpecifier9887 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_WILDCARD_in_keySpecifier9899 = new BitSet(new long[]{0x0000000000000002L});

	public static class integerLiteral_return extends TreeRuleReturnScope
	{
		public Expression result;
	};

	public static class integerLiteralToken_return extends TreeRuleReturnScope
	{
		public IntegerToken result;
	};

	public static class doubleLiteralToken_return extends TreeRuleReturnScope
	{
		public DoubleToken result;
	};

	public static final BitSet FOLLOW_constructor_in_primaryExpr9931 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_contextItemExpr_in_primaryExpr9948 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_functionCall_in_primaryExpr9961 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_literal_in_primaryExpr9977 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_orderedExpr_in_primaryExpr9998 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_parenthesizedExpr_in_primaryExpr10015 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_unorderedExpr_in_primaryExpr10026 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_varRefExpr_in_primaryExpr10041 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_namedFunctionRef_in_primaryExpr10059 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_inlineFunctionExpr_in_primaryExpr10071 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_arrayConstructor_in_primaryExpr10083 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_mapConstructor_in_primaryExpr10095 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_unaryLookup_in_primaryExpr10108 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_stringConstructor_in_primaryExpr10120 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_numericLiteral_in_literal10150 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_stringLiteral_in_literal10164 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_numericLiteralToken_in_literalToken10195 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_stringLiteralToken_in_literalToken10207 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_integerLiteral_in_numericLiteral10237 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_decimalLiteral_in_numericLiteral10249 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_doubleLiteral_in_numericLiteral10261 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_integerLiteralToken_in_numericLiteralToken10287 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_decimalLiteralToken_in_numericLiteralToken10299 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_doubleLiteralToken_in_numericLiteralToken10311 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_varRef_in_varRefExpr10342 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_VAR_REF_in_varRef10377 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_qNameResolve_in_varRef10381 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_PARENTHESIZED_EXPR_in_parenthesizedExpr10421 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_expr_in_parenthesizedExpr10426 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_CONTEXT_ITEM_EXPR_in_contextItemExpr10466 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_ORDERED_EXPR_in_orderedExpr10503 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_expr_in_orderedExpr10507 = new BitSet(new long[]{8L});

	// primaryExpr returns [Expression result] : ( constructor | contextItemExpr | functionCall | literal | orderedExpr | parenthesizedExpr | unorderedExpr | varRefExpr | namedFunctionRef | inlineFunctionExpr | arrayConstructor | mapConstructor | unaryLookup | stringConstructor );
	public final Expression primaryExpr() throws RecognitionException
	{
		Expression result=null;


		Expression constructor1 =null;
		Expression contextItemExpr2 =null;
		Expression functionCall3 =null;
		Expression literal4 =null;
		Expression orderedExpr5 =null;
		Expression unorderedExpr7 =null;
		Expression varRefExpr8 =null;
		Expression namedFunctionRef9 =null;
		Expression inlineFunctionExpr10 =null;
		Expression arrayConstructor11 =null;
		Expression mapConstructor12 =null;
		Expression unaryLookup13 =null;
		Expression stringConstructor14 =null;
		parenthesizedExpr_return parenthesizedExpr6 =null;



		try
		{
			int alt15=14;

			switch ( input.LA(1) )
			{
			case COMP_ATTR_CONSTRUCTOR:
			case COMP_COMMENT_CONSTRUCTOR:
			case COMP_DOC_CONSTRUCTOR:
			case COMP_ELEM_CONSTRUCTOR:
			case COMP_PI_CONSTRUCTOR:
			case COMP_TEXT_CONSTRUCTOR:
			case DIR_COMMENT_CONSTRUCTOR:
			case DIR_ELEM_CONSTRUCTOR:
			case DIR_PI_CONSTRUCTOR:
			case COMP_NAMESPACE_CONSTRUCTOR:
				{
					alt15=1;
				}
				break;
			case CONTEXT_ITEM_EXPR:
				{
					alt15=2;
				};
				break;
			case FUNCTION_CALL:
				{
					alt15=3;
				};
				break;
			case DECIMAL_LITERAL:
			case DOUBLE_LITERAL:
			case INTEGER_LITERAL:
			case STRING_LITERAL:
				{
					alt15=4;
				};
				break;
			case ORDERED_EXPR:
				{
					alt15=5;
				};
				break;
			case PARENTHESIZED_EXPR:
				{
					alt15=6;
				};
				break;
			case UNORDERED_EXPR:
				{
					alt15=7;
				};
				break;
			case VAR_REF:
				{
					alt15=8;
				};
				break;
			case NAMED_FUNCTION_REFERENCE:
				{
					alt15=9;
				}
				break;
			case INLINE_FUNCTION:
				{
					alt15=10;
				}
				break;
			case SQUARE_ARRAY_CONSTRUCTOR:
			case CURLY_ARRAY_CONSTRUCTOR:
				{
					alt15=11;
				}
				break;
			case MAP_CONSTRUCTOR:
				{
					alt15=12;
				}
				break;
			case UNARY_LOOKUP:
				{
					alt15=13;
				}
				break;
			case STRING_CTOR:
				{
					alt15=14;
				}
				break;
			default:
				NoViableAltException nvae =
					new NoViableAltException("", 112, 0, input);

				throw nvae;
			}

			switch (alt15)
			{
			case 1:
				{
					pushFollow(FOLLOW_constructor_in_primaryExpr9931);
					constructor1=constructor();
					state._fsp--;

					 result = constructor1; 
				}
				break;
			case 2:
				{
					pushFollow(FOLLOW_contextItemExpr_in_primaryExpr9948);
					contextItemExpr2=contextItemExpr();
					state._fsp--;

					 result = contextItemExpr2; 
				}
				break;
			case 3:
				{
					pushFollow(FOLLOW_functionCall_in_primaryExpr9961);
					functionCall3=functionCall();
					state._fsp--;

					result = functionCall3; 
				}
				break;
			case 4:
				{
					pushFollow(FOLLOW_literal_in_primaryExpr9977);
					literal4=literal();
					state._fsp--;

					 result = literal4; 
				}
				break;
			case 5:
				{
					pushFollow(FOLLOW_orderedExpr_in_primaryExpr9998);
					orderedExpr5=orderedExpr();
					state._fsp--;

					 result = orderedExpr5; 
				}
				break;
			case 6:
				{
					pushFollow(FOLLOW_parenthesizedExpr_in_primaryExpr10015);
					parenthesizedExpr6=parenthesizedExpr();
					state._fsp--;

					 result = (parenthesizedExpr6!=null?parenthesizedExpr6.result:null); 
				}
				break;
			case 7:
				{
					pushFollow(FOLLOW_unorderedExpr_in_primaryExpr10026);
					unorderedExpr7=unorderedExpr();
					state._fsp--;

					 result = unorderedExpr7; 
				}
				break;
			case 8:
				{
					pushFollow(FOLLOW_varRefExpr_in_primaryExpr10041);
					varRefExpr8=varRefExpr();
					state._fsp--;

					result = varRefExpr8; 
				}
				break;
			case 9:
				{
					pushFollow(FOLLOW_namedFunctionRef_in_primaryExpr10059);
					namedFunctionRef9=namedFunctionRef();
					state._fsp--;

					 result = namedFunctionRef9; 
				}
				break;
			case 10:
				{
					pushFollow(FOLLOW_inlineFunctionExpr_in_primaryExpr10071);
					inlineFunctionExpr10=inlineFunctionExpr();
					state._fsp--;

					 result = inlineFunctionExpr10; 
				}
				break;
			case 11:
				{
					pushFollow(FOLLOW_arrayConstructor_in_primaryExpr10083);
					arrayConstructor11=arrayConstructor();
					state._fsp--;

					 result = arrayConstructor11; 
				}
				break;
			case 12:
				{
					pushFollow(FOLLOW_mapConstructor_in_primaryExpr10095);
					mapConstructor12=mapConstructor();
					state._fsp--;

					 result = mapConstructor12; 
				}
				break;
			case 13:
				{
					pushFollow(FOLLOW_unaryLookup_in_primaryExpr10108);
					unaryLookup13=unaryLookup();
					state._fsp--;

					 result = unaryLookup13; 
				}
				break;
			case 14:
				{
					pushFollow(FOLLOW_stringConstructor_in_primaryExpr10120);
					stringConstructor14=stringConstructor();
					state._fsp--;

					 result = stringConstructor14; 
				}
				break;
			default :
				break;
			}

		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return result;
	}


	public final Expression literal() throws RecognitionException
	{
		Expression result =  null ;

		stringLiteral_return stringLiteral15 =null;
		Expression numericLiteral16 =null;

		

		try
		{
			// ( numericLiteral | stringLiteral )
			int alt16=2;
			int LA16_0 = input.LA(1);

			if ( (LA16_0==DECIMAL_LITERAL||LA16_0==DOUBLE_LITERAL||LA16_0==INTEGER_LITERAL) )
			{
				alt16=1;
			}

			else if ( (LA16_0==STRING_LITERAL) )
			{
				alt16=2;
			}

			else
			{
				NoViableAltException nvae =
					new NoViableAltException("", 113, 0, input);

				throw nvae;
			}

			switch (alt16)
			{
			case 1:
				{
					pushFollow(FOLLOW_numericLiteral_in_literal10150);
					numericLiteral16=numericLiteral();
					state._fsp--;

					 result = numericLiteral16; 
				}
				break;
			case 2:
				{
					pushFollow(FOLLOW_stringLiteral_in_literal10164);
					stringLiteral15=stringLiteral();
					state._fsp--;

					String text = (stringLiteral15!=null?stringLiteral15.result:null);
					 result = new ConstantExpression(
					currentContext(),m_origCtx.getTokenFactory().createString(text));
					setExprAndLoc((stringLiteral15!=null?((XQueryAST)stringLiteral15.start):null), result);
				}
				break;
			default :
				break;
			}

		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return result;
	}

	
	public final AtomicToken literalToken() throws RecognitionException
	{
		AtomicToken result = null ;

		AtomicToken numericLiteralToken17 =null;
		StringToken stringLiteralToken18 =null;
		
		try
		{
			// ( numericLiteralToken | stringLiteralToken )
			int alt17=2;
			int LA17_0 = input.LA(1);

			if ( (LA17_0==DECIMAL_LITERAL||LA17_0==DOUBLE_LITERAL||LA17_0==INTEGER_LITERAL) )
			{
				alt17=1;
			}

			else if ( (LA17_0==STRING_LITERAL) )
			{
				alt17=2;
			}

			else
			{
				NoViableAltException nvae =
					new NoViableAltException("", 114, 0, input);

				throw nvae;
			}

			switch (alt17)
			{
			case 1:
				{
					pushFollow(FOLLOW_numericLiteralToken_in_literalToken10195);
					numericLiteralToken17=numericLiteralToken();
					state._fsp--;

					result = numericLiteralToken17;
				}
				break;

			case 2:
				{
					pushFollow(FOLLOW_stringLiteralToken_in_literalToken10207);
					stringLiteralToken18=stringLiteralToken();
					state._fsp--;

					result = stringLiteralToken18;
				}
				break;
			default :
				break;
			}

		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}
		
		return result;
	}

	public final Expression numericLiteral() throws RecognitionException
	{
		Expression result = null ;

		integerLiteral_return integerLiteral19 =null;
		Expression decimalLiteral20 =null;
		Expression doubleLiteral21 =null;

		

		try
		{
			// ( integerLiteral | decimalLiteral | doubleLiteral )
			int alt18=3;
			switch ( input.LA(1) )
			{
			case INTEGER_LITERAL:
				{
					alt18=1;
				}
				break;
			case DECIMAL_LITERAL:
				{
					alt18=2;
				}
				break;
			case DOUBLE_LITERAL:
				{
					alt18=3;
				}
				break;
			default:
				NoViableAltException nvae =
					new NoViableAltException("", 115, 0, input);

				throw nvae;
			}

			switch (alt18)
			{
			case 1:
				{
					pushFollow(FOLLOW_integerLiteral_in_numericLiteral10237);
					integerLiteral19=integerLiteral();
					state._fsp--;

					 result = (integerLiteral19!=null?integerLiteral19.result:null); 
				}
				break;
			case 2:
				{
					pushFollow(FOLLOW_decimalLiteral_in_numericLiteral10249);
					decimalLiteral20=decimalLiteral();
					state._fsp--;

					 result = decimalLiteral20; 
				}
				break;
			case 3:
				{
					pushFollow(FOLLOW_doubleLiteral_in_numericLiteral10261);
					doubleLiteral21=doubleLiteral();
					state._fsp--;

					 result = doubleLiteral21; 
				}
				break;
			default :
				break;
			}

		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

	    return result;
	}

	public final AtomicToken numericLiteralToken() throws RecognitionException
	{
		AtomicToken result = null ;

		integerLiteralToken_return integerLiteralToken22 =null;
		decimalLiteralToken_return decimalLiteralToken23 =null;
		doubleLiteralToken_return doubleLiteralToken24 =null;

		

		try
		{
			// ( integerLiteralToken | decimalLiteralToken | doubleLiteralToken )
			int alt19=3;
			switch ( input.LA(1) )
			{
			case INTEGER_LITERAL:
				{
					alt19=1;
				}
				break;
			case DECIMAL_LITERAL:
				{
					alt19=2;
				}
				break;
			case DOUBLE_LITERAL:
				{
					alt19=3;
				}
				break;
			default:
				NoViableAltException nvae =
					new NoViableAltException("", 116, 0, input);

				throw nvae;
			}

			switch (alt19)
			{
				case 1:
					{
						pushFollow(FOLLOW_integerLiteralToken_in_numericLiteralToken10287);
						integerLiteralToken22=integerLiteralToken();
						state._fsp--;

						result = (integerLiteralToken22!=null?integerLiteralToken22.result:null); 
					}
					break;
				case 2:
					{
						pushFollow(FOLLOW_decimalLiteralToken_in_numericLiteralToken10299);
						decimalLiteralToken23=decimalLiteralToken();
						state._fsp--;

						result = (decimalLiteralToken23!=null?decimalLiteralToken23.result:null); 
					}
					break;
				case 3:
					{
						pushFollow(FOLLOW_doubleLiteralToken_in_numericLiteralToken10311);
						doubleLiteralToken24=doubleLiteralToken();
						state._fsp--;

						result = (doubleLiteralToken24!=null?doubleLiteralToken24.result:null); 
					}
					break;
				default :
					break;
			}

		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}
		
		return result;
	}
	
	public final Expression varRefExpr() throws RecognitionException
	{
		Expression result = null ;

		varRef_return varRef25 =null;

		try
		{
			{
				pushFollow(FOLLOW_varRef_in_varRefExpr10342);
				varRef25=varRef();
				state._fsp--;

				QNameToken varRef = (varRef25!=null?varRef25.result:null);
				boolean error = (varRef == null);
				if (!error)
				{
					Variable var = currentContext().getVariable(varRef);
					if (var == null)
					{
						// not yet declared: remember the reference so it can be resolved later
						VariableRef ref = new VariableRef(currentContext(), varRef);
						if (m_unresolvedVarRefs == null)
						{
							m_unresolvedVarRefs = new ArrayList<VariableRef>();
						}
						m_unresolvedVarRefs.add(ref);
						result = ref;
					}
					else
					{
						result = var.createRef(currentContext(),
							createLocation((varRef25!=null?((XQueryAST)varRef25.start):null)));
					}
				}
				
				if (error)
				{
					result = createCompileErrorExpression();
				}
				setExprAndLoc((varRef25!=null?((XQueryAST)varRef25.start):null), result);
            }
		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return result;
	}

	public static class varRef_return extends TreeRuleReturnScope
	{
		public QNameToken result;
	};

	
	// varRef returns [QNameToken result] : ^( VAR_REF qNameResolve ) ;
	public final varRef_return varRef() throws RecognitionException
	{
		varRef_return retval = new varRef_return();
		retval.start = input.LT(1);

		qNameResolve_return qNameResolve26 =null;

		
		retval.result = null;
		
		try
		{
			{
				{
					match(input,VAR_REF,FOLLOW_VAR_REF_in_varRef10377);
					{
						match(input, Token.DOWN, null);
						pushFollow(FOLLOW_qNameResolve_in_varRef10381);
						qNameResolve26=qNameResolve('\u0004');
						state._fsp--;

						match(input, Token.UP, null);

						retval.result = (qNameResolve26!=null?qNameResolve26.result:null);
						Variable var = currentContext().getVariable(retval.result);
						if (var != null)
						{
							if (m_xqseMode)
							{
								// a declared XQSE variable must be initialized before it is read
								if (m_xqseDeclaredVars.contains(var) && !currentContext().xqse_isVarInitialized(var))
								{
									//  For example, for { declare $x as xs:int; $x+1; $x := 1;}, $x+1 raises SXTY0006.
									reportRecoverableError((qNameResolve26!=null?((XQueryAST)qNameResolve26.start):null),
										XQueryTypeException.SXTY0006.create(createLocation((qNameResolve26!=null?((XQueryAST)qNameResolve26.start):null)), new Object[]{retval.result.serialize()}));
								}
							}
						}
					}
				}
			}
		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return retval;
	}
	
	public static class parenthesizedExpr_return extends TreeRuleReturnScope
	{
		public Expression result;
	};

	
	public final parenthesizedExpr_return parenthesizedExpr() throws RecognitionException
	{
		parenthesizedExpr_return retval = new parenthesizedExpr_return();
		retval.start = input.LT(1);

		Expression expr28 =null;


		XQueryAST PARENTHESIZED_EXPR29=null;

		
		retval.result = null;
		boolean booleanExpr = true;	 // true when the content is a comma sequence
		
		try
		{
			// ^( PARENTHESIZED_EXPR ( expr )? )
			{
				{
					PARENTHESIZED_EXPR29 = (XQueryAST) match(input,PARENTHESIZED_EXPR,FOLLOW_PARENTHESIZED_EXPR_in_parenthesizedExpr10421);
					if ( input.LA(1)==Token.DOWN )
					{
						match(input, Token.DOWN, null);
						// ( expr )?
						int alt20=2;
						int LA20_0 = input.LA(1);

						if ( (LA20_0==APPLY_EXPR||LA20_0==EXPR_LIST) )
						{
							alt20=1;
						}
						switch (alt20)
						{
						case 1:
							{
								pushFollow(FOLLOW_expr_in_parenthesizedExpr10426);
								expr28=expr();
								state._fsp--;

								retval.result = expr28;
							}
							break;

						}

						match(input, Token.UP, null);
					}
					retval.result = retval.result != null ? retval.result :
					CompilerTools.generateEmptySeqExpr(currentContext());

					booleanExpr = (retval.result.getExpressionKind() == Expression.FIRSTORDER
						&& ((FirstOrderExpression)retval.result).getOperator() == CompilerConstants.CONCATENATE);
					PARENTHESIZED_EXPR29.setExpression(retval.result);
					if (retval.result.getSourceLocation() == null || booleanExpr)
					{
						retval.result.setSourceLocation(createLocation(PARENTHESIZED_EXPR29));
					}
				}
			}
		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return retval;
	}
	
	
	// contextItemExpr returns [Expression result] : ^( CONTEXT_ITEM_EXPR ) ;
	
	public final Expression contextItemExpr() throws RecognitionException
	{
		Expression result = null ;

		XQueryAST CONTEXT_ITEM_EXPR30=null;

		

		try
		{
			{
				{
					CONTEXT_ITEM_EXPR30 = (XQueryAST) match(input,CONTEXT_ITEM_EXPR,FOLLOW_CONTEXT_ITEM_EXPR_in_contextItemExpr10466);
					result = searchContextItem(CONTEXT_ITEM_EXPR30);
					setExprAndLoc(CONTEXT_ITEM_EXPR30, result);
				}
			}
		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return result;
	}



	public final Expression orderedExpr() throws RecognitionException
	{
		Expression result = null ;

		Expression expr32 =null;
		XQueryAST ORDERED_EXPR31=null;

		

		try
		{
			// ^( ORDERED_EXPR ( expr )? )
			{
				{
					ORDERED_EXPR31 = (XQueryAST) match(input,ORDERED_EXPR,FOLLOW_ORDERED_EXPR_in_orderedExpr10503);
					if ( input.LA(1)==Token.DOWN )
					{
						match(input, Token.DOWN, null);
						// ( expr )?
						int alt21=2;
						int LA21_0 = input.LA(1);

						if ( (LA21_0==APPLY_EXPR||LA21_0==EXPR_LIST) )
						{
							alt21=1;
						}
						switch (alt21)
						{
						case 1:
							{
								pushFollow(FOLLOW_expr_in_orderedExpr10507);
								expr32=expr();
								state._fsp--;

							}
							break;

						}

						match(input, Token.UP, null);
					}
					result = expr32 != null ? expr32 : CompilerTools.generateEmptySeqExpr(currentContext());

					m_origCtx.setOrdering(Ordering.ORDERED);
				}
			}
		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return result;
	}

    /**
     * Follow sets passed to match and pushFollow; recover uses them to resynchronize after a
     * mismatch. They must stay in step with the token numbers tested in the rules below.
     */
    public static final BitSet FOLLOW_UNORDERED_EXPR_in_unorderedExpr10549 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_expr_in_unorderedExpr10553 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_FUNCTION_CALL_in_functionCall10595 = new BitSet(new long[]{4L});
    /**
     * Word 4, 0x0000010000000000 = bit 40, gives type 4*64+40 = 296. Together with UP, this makes
     * argumentList optional after the function name.
     */
    public static final BitSet FOLLOW_FUNCTION_NAME_in_functionCall10599 = new BitSet(new long[]{8L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_argumentList_in_functionCall10603 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXPR_LIST_in_exprIntoList10635 = new BitSet(new long[]{4L});
    /**
     * This is the same start set as exprSingle, plus UP. The loop over list items keeps going
     * while the next token is in the set and stops on UP.
     */
    public static final BitSet FOLLOW_exprSingleIntoList_in_exprIntoList10639 = new BitSet(new long[]{18120501649998904L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_directConstructor_in_constructor10673 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_computedConstructor_in_constructor10687 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_dirCommentConstructor_in_directConstructor10717 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_dirElemConstructor_in_directConstructor10729 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_dirPIConstructor_in_directConstructor10744 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DIR_ELEM_CONSTRUCTOR_in_dirElemConstructor10781 = new BitSet(new long[]{4L});
    /**
     * After the opening name, UP is allowed, which means an empty element. So are type 2*64+17 =
     * 145 and word 4 bits 26 and 31 (types 282 and 287).
     */
    public static final BitSet FOLLOW_qName_in_dirElemConstructor10785 = new BitSet(new long[]{8L, 0L, 131072L, 0L, 2214592512L});
    /**
     * This set is the line 77 set without type 282. Once the attribute list has been read it
     * cannot appear again.
     */
    public static final BitSet FOLLOW_dirAttributeList_in_dirElemConstructor10804 = new BitSet(new long[]{8L, 0L, 131072L, 0L, 2147483648L});
    /**
     * Only UP and type 145 remain after content. Type 145 is what may precede the trailing qName
     * at line 80.
     */
    public static final BitSet FOLLOW_dirElemContent_in_dirElemConstructor10840 = new BitSet(new long[]{8L, 0L, 131072L});
    public static final BitSet FOLLOW_qName_in_dirElemConstructor10850 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_LIST_in_dirAttributeList10899 = new BitSet(new long[]{4L});
    /**
     * After a namespace attribute, word 4 bits 25 and 27 (types 281 and 283) may follow, as well
     * as UP.
     */
    public static final BitSet FOLLOW_dirAttributeNamespace_in_dirAttributeList10910 = new BitSet(new long[]{8L, 0L, 0L, 0L, 167772160L});
    /**
     * The set after a plain attribute drops type 283, which the set after a namespace attribute
     * admits.
     */
    public static final BitSet FOLLOW_dirAttribute_in_dirAttributeList10926 = new BitSet(new long[]{8L, 0L, 0L, 0L, 33554432L});
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_NAMESPACE_in_dirAttributeNamespace10966 = new BitSet(new long[]{4L});
    /**
     * No UP bit here, so a namespace attribute without a value fails to match. Word 4 bit 28 gives
     * type 284, the only token allowed next.
     */
    public static final BitSet FOLLOW_qName_in_dirAttributeNamespace10970 = new BitSet(new long[]{0L, 0L, 0L, 0L, 268435456L});
    public static final BitSet FOLLOW_dirAttributeValue_in_dirAttributeNamespace10974 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_in_dirAttribute11014 = new BitSet(new long[]{4L});
    /**
     * Same rule as line 85: an attribute must carry a value of type 284.
     */
    public static final BitSet FOLLOW_qName_in_dirAttribute11018 = new BitSet(new long[]{0L, 0L, 0L, 0L, 268435456L});
    public static final BitSet FOLLOW_dirAttributeValue_in_dirAttribute11022 = new BitSet(new long[]{8L});

    /**
     * Holds the lexical QName text of a matched qName node. It is resolved against the current
     * namespace context later.
     */
    public static class qName_return extends TreeRuleReturnScope {
        public String result;
    }

    public final Expression unorderedExpr() throws RecognitionException {
        Expression inner = null;
        Expression ret = null;

        try {
            match(input, UNORDERED_EXPR, FOLLOW_UNORDERED_EXPR_in_unorderedExpr10549);
            // The UNORDERED_EXPR node may have no children, and when it has them the body is
            // optional. Both cases fall through to the empty sequence.
            if (input.LA(1) == Token.DOWN) {
                match(input, Token.DOWN, null);
                int alt = 2;
                int la = input.LA(1);
                if (la == APPLY_EXPR || la == EXPR_LIST) {
                    alt = 1;
                }
                switch (alt) {
                    case 1:
                        pushFollow(FOLLOW_expr_in_unorderedExpr10553);
                        inner = expr();
                        // Pops the follow set pushed just above. Every pushFollow needs this
                        // paired decrement, or the follow stack drifts.
                        state._fsp--;
                        break;
                    default:
                        break;
                }
                match(input, Token.UP, null);
            }
            // an unordered block without a body yields the empty sequence
            ret = inner == null ? CompilerTools.generateEmptySeqExpr(currentContext()) : inner;
        } catch (RecognitionException re) {
            // After a recognition error the result stays null, and the caller receives null rather
            // than an expression.
            reportError(re);
            recover(input, re);
        }
        return ret;
    }

    public final Expression functionCall() throws RecognitionException {
        List<Expression> arguments = null;
        Expression ret = null;

        try {
            XQueryAST callNode = (XQueryAST) match(input, FUNCTION_CALL, FOLLOW_FUNCTION_CALL_in_functionCall10595);
            match(input, Token.DOWN, null);
            XQueryAST nameNode = (XQueryAST) match(input, FUNCTION_NAME, FOLLOW_FUNCTION_NAME_in_functionCall10599);
            int alt = 2;
            if (input.LA(1) == EXPR_LIST) {
                alt = 1;
            }
            switch (alt) {
                case 1:
                    pushFollow(FOLLOW_argumentList_in_functionCall10603);
                    arguments = argumentList();
                    state._fsp--;
                    break;
                default:
                    break;
            }
            match(input, Token.UP, null);
            try {
                // A call with no argument list is passed an empty list, never null.
                if (arguments == null) {
                    arguments = Collections.emptyList();
                }
                ret = generateFunctionCall(nameNode.getText(), arguments);
            } catch (XQueryException ex) {
                addSourceLocationTo(ex, nameNode);
                ret = createCompileErrorExpression();
                reportRecoverableError(nameNode, ex);
            }
            setExprAndLoc(callNode, ret);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return ret;
    }

    /**
     * Appends each expression to the caller's list rather than building a new one, so earlier
     * entries in the list are kept.
     */
    public final void exprIntoList(List<Expression> list) throws RecognitionException {
        try {
            match(input, EXPR_LIST, FOLLOW_EXPR_LIST_in_exprIntoList10635);
            match(input, Token.DOWN, null);
            int count = 0;
            while (true) {
                int alt = 2;
                int la = input.LA(1);
                if (la >= ANCESTOR_AXIS && la <= ANCESTOR_OR_SELF_AXIS || la == ATTRIBUTE_AXIS || la == CHILD_AXIS || la == DECIMAL_LITERAL || la >= DESCENDANT_AXIS && la <= DESCENDANT_OR_SELF_AXIS || la == DOUBLE_LITERAL
                        || la >= FOLLOWING_AXIS && la <= FOLLOWING_SIBLING_AXIS || la == INTEGER_LITERAL || la == PARENT_AXIS || la >= PRECEDING_AXIS && la <= PRECEDING_SIBLING_AXIS || la == SELF_AXIS
                        || la == STRING_LITERAL || la >= ABBREV_FORWARD_STEP && la <= AND_EXPR || la == ASSIGN_EXPR || la == AXIS_STEP || la == BLOCK_EXPR
                        || la >= CASTABLE_EXPR && la <= CAST_EXPR || la >= COMPARISON_EXPR && la <= COMP_DOC_CONSTRUCTOR || la == COMP_ELEM_CONSTRUCTOR || la >= COMP_PI_CONSTRUCTOR && la <= COMP_TEXT_CONSTRUCTOR
                        || la == CONTEXT_ITEM_EXPR || la >= DIR_COMMENT_CONSTRUCTOR && la <= DIR_ELEM_CONSTRUCTOR || la == DIR_PI_CONSTRUCTOR || la == DELETE_EXPR || la >= EXTENSION_EXPR && la <= EXIT_EXPR
                        || la >= EVAL_EXPR && la <= FLWOR_EXPR || la == FUNCTION_CALL || la == IF_EXPR || la >= INSTANCE_OF_EXPR && la <= INTERSECT_EXCEPT_EXPR || la == INSERT_EXPR
                        || la == MULTIPLICATIVE_EXPR || la == ORDERED_EXPR || la == OR_EXPR || la >= PARENTHESIZED_EXPR && la <= PATH_EXPR || la == QUANTIFIED_EXPR
                        || la >= RANGE_EXPR && la <= RELATIVE_PATH_EXPR || la >= REPLACE_EXPR && la <= RENAME_EXPR || la == TREAT_EXPR || la >= TYPESWITCH_EXPR && la <= UNORDERED_EXPR
                        || la == VALIDATE_EXPR || la == VAR_REF || la == WHILE_EXPR || la == STRING_CONCAT_EXPR || la == SIMPLE_MAPPING || la == SWITCH_EXPR || la == COMP_NAMESPACE_CONSTRUCTOR
                        || la >= SQUARE_ARRAY_CONSTRUCTOR && la <= DYNAMIC_FUNCTION_CALL || la == MAP_CONSTRUCTOR || la == UNARY_LOOKUP || la >= NAMED_FUNCTION_REFERENCE && la <= INLINE_FUNCTION || la == ARROW_EXPR || la == TRANSFORM
                        || la == STRING_CTOR) {
                    alt = 1;
                }
                switch (alt) {
                    case 1:
                        pushFollow(FOLLOW_exprSingleIntoList_in_exprIntoList10639);
                        exprSingleIntoList(list);
                        state._fsp--;
                        count++;
                        continue;
                    default:
                        // The body must hold at least one expression. An empty EXPR_LIST raises
                        // EarlyExitException instead of returning normally.
                        if (count >= 1) {
                            match(input, Token.UP, null);
                            return;
                        }
                        throw new EarlyExitException(121, input);
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    public final Expression constructor() throws RecognitionException {
        Expression ret = null;

        try {
            int alt;
            int la = input.LA(1);
            // These lookahead tokens must match the cases accepted in directConstructor, and the
            // else branch must match computedConstructor's start tokens. Any other token raises
            // NoViableAltException.
            if (la >= DIR_COMMENT_CONSTRUCTOR && la <= DIR_ELEM_CONSTRUCTOR || la == DIR_PI_CONSTRUCTOR) {
                alt = 1;
            } else {
                if ((la < COMP_ATTR_CONSTRUCTOR || la > COMP_DOC_CONSTRUCTOR) && la != COMP_ELEM_CONSTRUCTOR && (la < COMP_PI_CONSTRUCTOR || la > COMP_TEXT_CONSTRUCTOR) && la != COMP_NAMESPACE_CONSTRUCTOR) {
                    throw new NoViableAltException("", 122, 0, input);
                }
                alt = 2;
            }
            switch (alt) {
                case 1:
                    pushFollow(FOLLOW_directConstructor_in_constructor10673);
                    ret = directConstructor();
                    state._fsp--;
                    break;
                case 2:
                    pushFollow(FOLLOW_computedConstructor_in_constructor10687);
                    ret = computedConstructor();
                    state._fsp--;
                    break;
                default:
                    break;
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return ret;
    }

    public final Expression directConstructor() throws RecognitionException {
        Expression ret = null;

        try {
            int alt;
            switch (input.LA(1)) {
                case DIR_COMMENT_CONSTRUCTOR:
                    alt = 1;
                    break;
                case DIR_ELEM_CONSTRUCTOR:
                    alt = 2;
                    break;
                case DIR_PI_CONSTRUCTOR:
                    alt = 3;
                    break;
                default:
                    throw new NoViableAltException("", 123, 0, input);
            }
            switch (alt) {
                case 1:
                    pushFollow(FOLLOW_dirCommentConstructor_in_directConstructor10717);
                    ret = dirCommentConstructor();
                    state._fsp--;
                    break;
                case 2:
                    pushFollow(FOLLOW_dirElemConstructor_in_directConstructor10729);
                    ret = dirElemConstructor();
                    state._fsp--;
                    break;
                case 3:
                    pushFollow(FOLLOW_dirPIConstructor_in_directConstructor10744);
                    ret = dirPIConstructor();
                    state._fsp--;
                    break;
                default:
                    break;
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return ret;
    }

    public final Expression dirElemConstructor() throws RecognitionException {
        Expression ret = null;
        LinkedHashMap<QNameToken, Expression> attMap = new LinkedHashMap<>();
        List<Expression> contentExprs = new ArrayList<>();
        List<Boolean> contentNeedCopy = new ArrayList<>();
        int nNSDecls = 0;
        boolean errorFound = false;
        try {
            XQueryAST elemNode = (XQueryAST) match(input, DIR_ELEM_CONSTRUCTOR, FOLLOW_DIR_ELEM_CONSTRUCTOR_in_dirElemConstructor10781);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_qName_in_dirElemConstructor10785);
            qName_return elementQName = qName();
            state._fsp--;
            int alt = 2;
            if (input.LA(1) == DIR_ATTRIBUTE_LIST) {
                alt = 1;
            }
            switch (alt) {
                case 1:
                    pushFollow(FOLLOW_dirAttributeList_in_dirElemConstructor10804);
                    // The attribute list is walked before the element name is resolved, so
                    // namespace declarations on this same element already apply to its own name
                    // and to its attributes.
                    nNSDecls = dirAttributeList(attMap);
                    state._fsp--;
                    break;
                default:
                    break;
            }
            String stringQName = elementQName != null ? elementQName.result : null;
            // the element name comes first, followed by the attributes and then the content
            try {
                QNameToken elemName = currentContext().getNamespaceContext().resolveQName(stringQName);
                contentExprs.add(new ConstantExpression(currentContext(), elemName));
                contentNeedCopy.add(Boolean.TRUE);
            } catch (XQueryException ex) {
                reportRecoverableError(elementQName != null ? (XQueryAST) elementQName.start : null,
                        addSourceLocationTo(ex, elementQName != null ? (XQueryAST) elementQName.start : null));
                errorFound = true;
            }
            // Attributes follow the name in the map's insertion order, each with copy flag TRUE.
            // For example, a name plus 2 attributes fills indexes 0 to 2 before any content.
            Collection<Expression> vs = attMap.values();
            contentExprs.addAll(vs);
            int nAtts = vs.size();
            for (int j = 0; j < nAtts; j++) {
                contentNeedCopy.add(Boolean.TRUE);
            }
            int altContent = 2;
            if (input.LA(1) == DIR_ELEM_CONTENT) {
                altContent = 1;
            }
            switch (altContent) {
                case 1:
                    pushFollow(FOLLOW_dirElemContent_in_dirElemConstructor10840);
                    dirElemContent(contentExprs, contentNeedCopy);
                    state._fsp--;
                    break;
                default:
                    break;
            }
            // The closing name, when present, is matched only so the walk reaches the end of the
            // node.
            int altEndName = 2;
            if (input.LA(1) == QNAME) {
                altEndName = 1;
            }
            switch (altEndName) {
                case 1:
                    pushFollow(FOLLOW_qName_in_dirElemConstructor10850);
                    qName();
                    state._fsp--;
                    break;
                default:
                    break;
            }
            match(input, Token.UP, null);
            if (!errorFound) {
                ret = new NodeConstructor(currentContext(), contentExprs, NodeConstructor.ELEMENT, false, contentNeedCopy);
            } else {
                ret = createCompileErrorExpression(contentExprs);
            }
            // namespace declarations on this element opened a new context
            if (nNSDecls > 0) {
                popContext();
            }
            setExprAndLoc(elemNode, ret);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return ret;
    }

    public final int dirAttributeList(LinkedHashMap<QNameToken, Expression> m) throws RecognitionException {
        int cnt = 0;
        try {
            match(input, DIR_ATTRIBUTE_LIST, FOLLOW_DIR_ATTRIBUTE_LIST_in_dirAttributeList10899);
            if (input.LA(1) == Token.DOWN) {
                match(input, Token.DOWN, null);
                while (true) {
                    int altNs = 2;
                    if (input.LA(1) == DIR_ATTRIBUTE_NAMESPACE) {
                        altNs = 1;
                    }
                    switch (altNs) {
                        case 1:
                            pushFollow(FOLLOW_dirAttributeNamespace_in_dirAttributeList10910);
                            // cnt counts namespace declarations only, so dirAttributeNamespace can
                            // tell the first one. The returned count drives the matching
                            // popContext.
                            dirAttributeNamespace(cnt);
                            state._fsp--;
                            cnt++;
                            continue;
                        default:
                            // Namespace declarations are consumed first and ordinary attributes
                            // after them. An attribute list with no children returns 0 without
                            // reading further.
                            while (true) {
                                int altAttr = 2;
                                if (input.LA(1) == DIR_ATTRIBUTE) {
                                    altAttr = 1;
                                }
                                switch (altAttr) {
                                    case 1:
                                        pushFollow(FOLLOW_dirAttribute_in_dirAttributeList10926);
                                        dirAttribute(m);
                                        state._fsp--;
                                        continue;
                                    default:
                                        match(input, Token.UP, null);
                                        return cnt;
                                }
                            }
                    }
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return cnt;
    }

    public final void dirAttributeNamespace(int nNsDecls) throws RecognitionException {
        try {
            XQueryAST nsNode = (XQueryAST) match(input, DIR_ATTRIBUTE_NAMESPACE, FOLLOW_DIR_ATTRIBUTE_NAMESPACE_in_dirAttributeNamespace10966);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_qName_in_dirAttributeNamespace10970);
            qName_return attrQName = qName();
            state._fsp--;
            pushFollow(FOLLOW_dirAttributeValue_in_dirAttributeNamespace10974);
            dirAttributeValue_return attrValue = dirAttributeValue(true);
            state._fsp--;
            match(input, Token.UP, null);
            // the first namespace declaration of an element opens a new context
            if (nNsDecls == 0) {
                pushContext(true);
            }
            // attrValue.result is the list of value parts, each paired with a flag. The flag is
            // the same copy flag that dirAttribute passes to NodeConstructor.
            String qName = attrQName != null ? attrQName.result : null;
            List<Pair<Expression, Boolean>> result = attrValue != null ? attrValue.result : null;
            String prefix = CompilerTools.extractPrefixFromQName(qName);
            String local = CompilerTools.extractLocalFromQName(qName);
            boolean errorFound = false;
            String uri = null;
            // An empty value gives the empty URI. A value of exactly one part whose flag is true
            // is cast to ConstantExpression and must hold a token of kind UNTYPEDATOMIC. Anything else,
            // such as several parts or an enclosed expression, is rejected as not a plain string.
            if (result.isEmpty()) {
                uri = "";
            } else if (result.size() == 1 && result.get(0).second().booleanValue()) {
                oracle.xml.xquery.tokens.Token value = ((ConstantExpression) result.get(0).first()).getValue();
                if (value.getKind() == oracle.xml.xquery.tokens.Token.Kind.UNTYPEDATOMIC) {
                    uri = ((UntypedAtomicToken) value).getStringValue();
                } else {
                    reportRecoverableError(nsNode, addSourceLocationTo(XQueryStaticException.NS_DECL_ATTR_NOT_STRING.create(), nsNode));
                    errorFound = true;
                }
            } else {
                reportRecoverableError(nsNode, addSourceLocationTo(XQueryStaticException.NS_DECL_ATTR_NOT_STRING.create(), nsNode));
                errorFound = true;
            }
            // A prefixed declaration may not bind the empty URI. A default declaration may, which
            // is how xmlns="" is accepted.
            if (!errorFound && prefix != null && uri.isEmpty()) {
                reportRecoverableError(attrValue != null ? (XQueryAST) attrValue.start : null,
                        addSourceLocationTo(XQueryStaticException.EMPTY_NAMESPACE_DECL.create(local),
                        attrValue != null ? (XQueryAST) attrValue.start : null));
                errorFound = true;
            }
            // Reserved bindings: prefix xml may only be bound to the XML namespace, no other
            // prefix or default declaration may use that namespace, prefix xmlns may never be
            // declared, and the xmlns namespace may not be bound at all. For a plain xmlns, local
            // is "xmlns" with a null prefix, so only the URI checks apply.
            if (!errorFound && (("xml".equals(local) && !"http://www.w3.org/XML/1998/namespace".equals(uri)) || (!"xml".equals(local) && "http://www.w3.org/XML/1998/namespace".equals(uri)) || (("xmlns".equals(local) && prefix != null) || "http://www.w3.org/2000/xmlns/".equals(uri)))) {
                reportRecoverableError(nsNode, XQueryStaticException.XML_NS_PFX_REDEF.create(createLocation(nsNode), new Object[0]));
                errorFound = true;
            }
            if (!errorFound) {
                // "xmlns:p" declares prefix p, a plain "xmlns" declares the default namespace
                if (prefix != null) {
                    prefix = local;
                }
                if (currentContext().getNamespaceContext().getNamespaceLocal(prefix) == null) {
                    currentContext().getNamespaceContext().addNamespace(prefix, uri);
                } else {
                    reportRecoverableError(attrQName != null ? (XQueryAST) attrQName.start : null,
                            XQueryStaticException.DUP_NS_ATTS_DECL.create(createLocation(attrQName != null
                            ? (XQueryAST) attrQName.start : null), new Object[]{qName}));
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    public final void dirAttribute(LinkedHashMap<QNameToken, Expression> m) throws RecognitionException {
        try {
            XQueryAST attrNode = (XQueryAST) match(input, DIR_ATTRIBUTE, FOLLOW_DIR_ATTRIBUTE_in_dirAttribute11014);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_qName_in_dirAttribute11018);
            qName_return nameReturn = qName();
            state._fsp--;
            pushFollow(FOLLOW_dirAttributeValue_in_dirAttribute11022);
            dirAttributeValue_return valueReturn = dirAttributeValue(false);
            state._fsp--;
            match(input, Token.UP, null);
            List<Pair<Expression, Boolean>> result = valueReturn != null ? valueReturn.result : null;
            String stringName = nameReturn != null ? nameReturn.result : null;
            QNameToken attrQName;
            try {
                attrQName = currentContext().getNamespaceContext().resolveQName(stringName, null);
            } catch (XQueryException ex) {
                attrQName = currentContext().getTokenFactory().createQName(stringName);
                reportRecoverableError(nameReturn != null ? (XQueryAST) nameReturn.start : null, addSourceLocationTo(ex, nameReturn != null ? (XQueryAST) nameReturn.start : null));
            }
            // A duplicate name is reported but building continues. The put below then replaces the
            // earlier value, while the LinkedHashMap keeps the key's original position.
            if (m.containsKey(attrQName)) {
                XQueryException xex = XQueryStaticException.DUP_ATTR_NAME.create(attrQName.serialize());
                reportRecoverableError(nameReturn != null ? (XQueryAST) nameReturn.start : null, addSourceLocationTo(xex, nameReturn != null ? (XQueryAST) nameReturn.start : null));
            }
            // The attribute name goes first, with copy flag TRUE, followed by each value part with
            // its own flag. The two lists stay index-aligned for NodeConstructor.
            List<Expression> attibuteContents = new ArrayList<>(result.size());
            List<Boolean> attributeNeedCopy = new ArrayList<>(result.size());
            ConstantExpression nameExpr = new ConstantExpression(currentContext(), attrQName);
            setExprAndLoc(nameReturn != null ? (XQueryAST) nameReturn.start : null, nameExpr);
            attibuteContents.add(nameExpr);
            attributeNeedCopy.add(Boolean.TRUE);
            for (Pair<Expression, Boolean> item : result) {
                attibuteContents.add(item.first());
                attributeNeedCopy.add(item.second());
            }
            NodeConstructor nc = new NodeConstructor(currentContext(), attibuteContents, NodeConstructor.ATTRIBUTE, false, attributeNeedCopy);
            setExprAndLoc(attrNode, nc);
            m.put(attrQName, nc);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    /**
     * Each pair holds one part of an attribute value and the flag used as its copy setting.
     */
    public static class dirAttributeValue_return extends TreeRuleReturnScope {
        public List<Pair<Expression, Boolean>> result;
    }

// $ANTLR start dirAttributeValue
    public final XQueryCompiler.dirAttributeValue_return dirAttributeValue(boolean atomization) throws RecognitionException
    {
        XQueryCompiler.dirAttributeValue_return retval = new XQueryCompiler.dirAttributeValue_return();
        retval.start = input.LT(1);

        List<Pair<Expression, Boolean>> attrValueContent2 = null;

        retval.result = new ArrayList<Pair<Expression, Boolean>>(0);

        try
        {
            {
                match(input, DIR_ATTR_VALUE, FOLLOW_DIR_ATTR_VALUE_in_dirAttributeValue11062);
                // 2 = DOWN: the node has children
                if (input.LA(1) == Token.DOWN)
                {
                    match(input, Token.DOWN, null);
                    pushFollow(FOLLOW_attrValueContent_in_dirAttributeValue11067);
                    attrValueContent2 = attrValueContent(atomization);
                    state._fsp--;

                    retval.result = attrValueContent2;

                    // 3 = UP
                    match(input, Token.UP, null);
                }

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return retval;
    }

// $ANTLR end dirAttributeValue

// $ANTLR start attrValueContent
    public final List<Pair<Expression, Boolean>> attrValueContent(boolean atomization) throws RecognitionException
    {
        List<Pair<Expression, Boolean>> result = null;

        commonContentCharSeq_return commonContentCharSeq4 =null;
        enclosedExpr_return enclosedExpr5 =null;

        List<XQuerySourceLocation> cdataLocations = new ArrayList<XQuerySourceLocation>();

        result = new ArrayList<Pair<Expression, Boolean>>();

        Expression valExpr = null;
        String commonContent = null;

        try
        {
            {
                loop344:
                do
                {
                    int alt344=3;
                    int LA344_0 = input.LA(1);

                    if ( (LA344_0==ENCLOSED_EXPR) )
                    {
                        alt344 = 1;
                    }
                    else if ( (LA344_0==CHAR_SEQ) )
                    {
                        alt344 = 2;
                    }


                    switch (alt344)
                    {
                    case 1:
                        {

                            pushFollow(FOLLOW_enclosedExpr_in_attrValueContent11111);
                            enclosedExpr5 = enclosedExpr();
                            state._fsp--;


                            valExpr = (enclosedExpr5!=null ? enclosedExpr5.result : null);
                            if (valExpr != null)
                            {
                                result.add(Pair.of(valExpr, false));
                            }

                        }
                        break;
                    case 2:
                        {
                            pushFollow(FOLLOW_commonContentCharSeq_in_attrValueContent11147);
                            commonContentCharSeq4 = commonContentCharSeq(cdataLocations);
                            state._fsp--;


                            commonContent = normalizeAttributeValue((commonContentCharSeq4!=null ? commonContentCharSeq4.chars : null), (commonContentCharSeq4!=null ? commonContentCharSeq4.isWhitespace : null));
                            if (!atomization && warnUntypedAtomicInNodeConstr())
                            {
                                XQueryTypeWarning.UNTYPED_ATOMIC_IN_NODE_CONSTRUCTOR.raise(m_origCtx.getWarningListener(),
                                                                                           cdataLocations.get(0));
                            }
                            valExpr = new ConstantExpression(currentContext(),
                                                             m_origCtx.getTokenFactory().createUntypedAtomic(commonContent));
                            result.add(Pair.of(valExpr, true));

                        }
                        break;

                    default :
                        break loop344;
                    }
                } while (true);


            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end attrValueContent

    public static class commonContentCharSeq_return extends TreeRuleReturnScope
    {
        public List<String> chars;
        public List<Boolean> isWhitespace;
    };

// $ANTLR start commonContentCharSeq
    public final XQueryCompiler.commonContentCharSeq_return commonContentCharSeq(List<XQuerySourceLocation> cdataLocations) throws RecognitionException
    {
        XQueryCompiler.commonContentCharSeq_return retval = new XQueryCompiler.commonContentCharSeq_return();
        retval.start = input.LT(1);

        XQueryAST charNode = null;

        boolean ws = false;

        retval.chars = new ArrayList<String>();
        retval.isWhitespace = new ArrayList<Boolean>();

        try
        {
            {
                match(input, CHAR_SEQ, FOLLOW_CHAR_SEQ_in_commonContentCharSeq11205);
                match(input, Token.DOWN, null);
                // one or more CHAR_REF / CHAR children
                int cnt346=0;
                loop346:
                do
                {
                    int alt346=2;
                    int LA346_0 = input.LA(1);

                    if ( (LA346_0==CHAR || LA346_0==CHAR_REF) )
                    {
                        alt346 = 1;
                    }


                    switch (alt346)
                    {
                    case 1:
                        {
                            int alt345=2;
                            int LA345_0 = input.LA(1);

                            if ( (LA345_0==CHAR_REF) )
                            {
                                alt345 = 1;
                            }
                            else if ( (LA345_0==CHAR) )
                            {
                                alt345 = 2;
                            }
                            else
                            {
                                NoViableAltException nvae =
                                    new NoViableAltException("", 130, 0, input);

                                throw nvae;
                            }
                            switch (alt345)
                            {
                            case 1:
                                {
                                    charNode = (XQueryAST)match(input, CHAR_REF, FOLLOW_CHAR_REF_in_commonContentCharSeq11252);

                                    ws = false;
                                }
                                break;
                            case 2:
                                {
                                    charNode = (XQueryAST)match(input, CHAR, FOLLOW_CHAR_in_commonContentCharSeq11275);

                                    ws = StringTools.onlyWhites((charNode!=null?charNode.getText():null));
                                }
                                break;

                            }


                            retval.chars.add((charNode!=null?charNode.getText():null));
                            retval.isWhitespace.add(ws);
                            if (warnUntypedAtomicInNodeConstr() && cdataLocations.size() == 0)
                            {
                                cdataLocations.add(createLocation(charNode));
                            }

                        }
                        break;

                    default :
                        if (cnt346 >= 1)
                        {
                            break loop346;
                        }
                        EarlyExitException eee =
                            new EarlyExitException(131, input);
                        throw eee;
                    }
                    cnt346++;
                } while (true);

                match(input, Token.UP, null);

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return retval;
    }

// $ANTLR end commonContentCharSeq

// $ANTLR start dirElemContent
    public final void dirElemContent(List<Expression> result, List<Boolean> cdata) throws RecognitionException
    {
        commonContentCharSeq_return commonContentCharSeq11 =null;
        List<XQuerySourceLocation> cdataLocations;


        Expression expr = null;
        boolean isCdata = false;
        String commonContent = null;
        cdataLocations = new ArrayList<XQuerySourceLocation>();
        Expression whitespaceExpr = null;
        XQueryCompilerBase.DirElemContentState state = XQueryCompilerBase.DirElemContentState.DEFAULT;

        try
        {
            {
                match(input, DIR_ELEM_CONTENT, FOLLOW_DIR_ELEM_CONTENT_in_dirElemContent11358);
                if (input.LA(1) == Token.DOWN)
                {
                    match(input, Token.DOWN, null);
                    loop348:
                    do
                    {
                        int alt348=2;
                        int LA348_0 = input.LA(1);

                        if ( (LA348_0==CDATA_SECTION||LA348_0==CHAR_SEQ||(LA348_0 >= DIR_COMMENT_CONSTRUCTOR && LA348_0 <= DIR_ELEM_CONSTRUCTOR)||LA348_0==DIR_PI_CONSTRUCTOR||LA348_0==ENCLOSED_EXPR) )
                        {
                            alt348 = 1;
                        }


                        switch (alt348)
                        {
                        case 1:
                            {
                                // pick the kind of content item
                                int alt347;
                                switch ( input.LA(1) )
                                {
                                case CDATA_SECTION:
                                    alt347 = 2;
                                    break;
                                case CHAR_SEQ:
                                    alt347 = 1;
                                    break;
                                case DIR_COMMENT_CONSTRUCTOR:
                                case DIR_ELEM_CONSTRUCTOR:
                                case DIR_PI_CONSTRUCTOR:
                                    alt347 = 3;
                                    break;
                                case ENCLOSED_EXPR:
                                    alt347 = 4;
                                    break;
                                default:
                                    NoViableAltException nvae =
                                        new NoViableAltException("", 132, 0, input);

                                    throw nvae;
                                }

                                switch (alt347)
                                {
                                case 1:
                                    {
                                        pushFollow(FOLLOW_commonContentCharSeq_in_dirElemContent11407);
                                        commonContentCharSeq11 = commonContentCharSeq(cdataLocations);
                                        this.state._fsp--;



                                        commonContent = concat((commonContentCharSeq11!=null ? commonContentCharSeq11.chars : null));
                                        if (warnUntypedAtomicInNodeConstr())
                                        {
                                            XQueryTypeWarning.UNTYPED_ATOMIC_IN_NODE_CONSTRUCTOR.raise(m_origCtx.getWarningListener(),
                                                                                                       cdataLocations.get(0));
                                        }
                                        expr = new ConstantExpression(currentContext(),
                                                                      m_origCtx.getTokenFactory().createUntypedAtomic(commonContent));
                                        isCdata = true;
                                        List<Expression> cs = new ArrayList<Expression>(1);
                                        cs.add(expr);
                                        expr = new NodeConstructor(currentContext(),
                                                                   cs,
                                                                   NodeConstructor.TEXT);


                                        if (m_origCtx.getBoundarySpacePolicy() == BoundarySpacePolicy.STRIP && state != XQueryCompilerBase.DirElemContentState.CDATA &&
                                            allTrue((commonContentCharSeq11!=null ? commonContentCharSeq11.isWhitespace : null)))
                                        {

                                            // hold back boundary whitespace; it is kept only if a CDATA section follows
                                            whitespaceExpr = expr;
                                            expr = null;
                                            state = XQueryCompilerBase.DirElemContentState.WHITESPACE;
                                        }
                                        else
                                        {

                                            state = XQueryCompilerBase.DirElemContentState.DEFAULT;
                                        }

                                    }
                                    break;
                                case 2:
                                    {
                                        pushFollow(FOLLOW_cDataSection_in_dirElemContent11448);
                                        Expression cDataSection12 = cDataSection();
                                        this.state._fsp--;


                                        expr = cDataSection12;
                                        if (state == XQueryCompilerBase.DirElemContentState.WHITESPACE)
                                        {
                                            result.add(whitespaceExpr);
                                        }
                                        whitespaceExpr = expr;
                                        state = XQueryCompilerBase.DirElemContentState.CDATA;
                                        isCdata = true;

                                    }
                                    break;
                                case 3:
                                    {
                                        pushFollow(FOLLOW_directConstructor_in_dirElemContent11470);
                                        Expression directConstructor13 = directConstructor();
                                        this.state._fsp--;


                                        expr = directConstructor13;
                                        state = XQueryCompilerBase.DirElemContentState.DEFAULT;
                                        isCdata = true;

                                    }
                                    break;
                                case 4:
                                    {
                                        pushFollow(FOLLOW_enclosedExpr_in_dirElemContent11492);
                                        enclosedExpr_return enclosedExpr14 = enclosedExpr();
                                        this.state._fsp--;


                                        expr = (enclosedExpr14!=null ? enclosedExpr14.result : null);
                                        state = XQueryCompilerBase.DirElemContentState.DEFAULT;
                                        isCdata = false;

                                    }
                                    break;

                                }

                                if (expr != null)
                                {
                                    result.add(expr);
                                    cdata.add(isCdata);
                                }
                            }
                            break;

                        default :
                            break loop348;
                        }

                    } while (true);


                    match(input, Token.UP, null);
                }

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
    }

// $ANTLR end dirElemContent

// $ANTLR start dirCommentConstructor
    public final Expression dirCommentConstructor() throws RecognitionException
    {
        Expression result = null;

        XQueryAST d=null;

        Expression expr = null;

        try
        {
            {
                d = (XQueryAST)match(input, DIR_COMMENT_CONSTRUCTOR, FOLLOW_DIR_COMMENT_CONSTRUCTOR_in_dirCommentConstructor11562);


                String content = XQueryParserBase.getDirCommentValue(d.getText());

                List<Expression> cs = CollectionTools.newList((Expression)new ConstantExpression(currentContext(),
                                                                                                 m_origCtx.getTokenFactory().createString(content)));
                List<Boolean> bs = CompilerConstants.BOOLEAN_LIST_1_TRUE;
                expr = new NodeConstructor(currentContext(),
                                           cs,
                                           NodeConstructor.COMMENT,
                                           false /*xqse*/,
                                           bs);

                result = expr;
                setExprAndLoc(d, result);

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end dirCommentConstructor

// $ANTLR start dirPIConstructor
    public final Expression dirPIConstructor() throws RecognitionException
    {
        Expression result = null;

        XQueryAST p=null;

        Expression expr = null, contentExpr = null;
        List<Expression> cs = new ArrayList<Expression>(2);
        List<Boolean> bs = new ArrayList<Boolean>(2);

        try
        {
            {
                p = (XQueryAST)match(input, DIR_PI_CONSTRUCTOR, FOLLOW_DIR_PI_CONSTRUCTOR_in_dirPIConstructor11598);


                String[] nameContent = XQueryParserBase.getDirPIParts(p.getText());

                if (nameContent.length >= 1)
                {
                    if ("xml".equalsIgnoreCase(nameContent[0]))
                    {
                        reportRecoverableError(p,
                                               XQueryStaticException.INVAL_EXPR.create(createLocation(p),
                                                                                       XQueryDynamicException.BAD_PI_NAME_XML.create().getMainMessage()));
                    }
                    contentExpr = new ConstantExpression(currentContext(),
                                                         m_origCtx.getTokenFactory().createString(nameContent[0],
                                                                                                  XQueryType.NCNAME.profile()));
                    cs.add(contentExpr);
                    bs.add(true);
                    StringToken piContent;
                    if (nameContent.length == 2)
                    {
                        piContent = m_origCtx.getTokenFactory().createString(nameContent[1]);
                    }
                    else
                    {
                        piContent = m_origCtx.getTokenFactory().createString("");
                    }
                    cs.add(new ConstantExpression(currentContext(),
                                                  piContent));
                    bs.add(true);
                }

                expr = new NodeConstructor(currentContext(), cs, NodeConstructor.PROCINST, false, bs);

                result = expr;
                setExprAndLoc(p, result);

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end dirPIConstructor

// $ANTLR start cDataSection
    public final Expression cDataSection() throws RecognitionException
    {
        Expression result = null;

        XQueryAST c=null;

        Expression expr = null;

        try
        {
            {
                c = (XQueryAST)match(input, CDATA_SECTION, FOLLOW_CDATA_SECTION_in_cDataSection11634);


                String value = XQueryParserBase.getCDataValue(c.getText());

                expr = new ConstantExpression(currentContext(),
                                              m_origCtx.getTokenFactory().createUntypedAtomic(value));
                List<Expression> cs = new ArrayList<Expression>();
                cs.add(expr);
                expr = new NodeConstructor(currentContext(),
                                           cs,
                                           NodeConstructor.TEXT);
                result = expr;
                setExprAndLoc(c, result);

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end cDataSection

// $ANTLR start computedConstructor
    public final Expression computedConstructor() throws RecognitionException
    {
        Expression result = null;

        Expression compAttrConstructor15 =null;
        Expression compCommentConstructor16 =null;
        Expression compDocConstructor17 =null;
        Expression compElemConstructor18 =null;
        Expression compPIConstructor19 =null;
        Expression compTextConstructor20 =null;
        Expression compNamespaceConstructor21 =null;

        try
        {
            int alt349=7;
            switch ( input.LA(1) )
            {
            case COMP_ATTR_CONSTRUCTOR:
                {
                alt349 = 1;
                }
                break;
            case COMP_COMMENT_CONSTRUCTOR:
                {
                alt349 = 2;
                }
                break;
            case COMP_DOC_CONSTRUCTOR:
                {
                alt349 = 3;
                }
                break;
            case COMP_ELEM_CONSTRUCTOR:
                {
                alt349 = 4;
                }
                break;
            case COMP_PI_CONSTRUCTOR:
                {
                alt349 = 5;
                }
                break;
            case COMP_TEXT_CONSTRUCTOR:
                {
                alt349 = 6;
                }
                break;
            case COMP_NAMESPACE_CONSTRUCTOR:
                {
                alt349 = 7;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 134, 0, input);

                throw nvae;
            }

            switch (alt349)
            {
            case 1:
                {
                    pushFollow(FOLLOW_compAttrConstructor_in_computedConstructor11672);
                    compAttrConstructor15 = compAttrConstructor();
                    state._fsp--;

                    result = compAttrConstructor15;
                }
                break;
            case 2:
                {
                    pushFollow(FOLLOW_compCommentConstructor_in_computedConstructor11692);
                    compCommentConstructor16 = compCommentConstructor();
                    state._fsp--;

                    result = compCommentConstructor16;
                }
                break;
            case 3:
                {
                    pushFollow(FOLLOW_compDocConstructor_in_computedConstructor11709);
                    compDocConstructor17 = compDocConstructor();
                    state._fsp--;

                    result = compDocConstructor17;
                }
                break;
            case 4:
                {
                    pushFollow(FOLLOW_compElemConstructor_in_computedConstructor11730);
                    compElemConstructor18 = compElemConstructor();
                    state._fsp--;

                    result = compElemConstructor18;
                }
                break;
            case 5:
                {
                    pushFollow(FOLLOW_compPIConstructor_in_computedConstructor11750);
                    compPIConstructor19 = compPIConstructor();
                    state._fsp--;

                    result = compPIConstructor19;
                }
                break;
            case 6:
                {
                    pushFollow(FOLLOW_compTextConstructor_in_computedConstructor11772);
                    compTextConstructor20 = compTextConstructor();
                    state._fsp--;

                    result = compTextConstructor20;
                }
                break;
            case 7:
                {
                    pushFollow(FOLLOW_compNamespaceConstructor_in_computedConstructor11792);
                    compNamespaceConstructor21 = compNamespaceConstructor();
                    state._fsp--;

                    result = compNamespaceConstructor21;
                }
                break;

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end computedConstructor

// $ANTLR start compDocConstructor
    public final Expression compDocConstructor() throws RecognitionException
    {
        Expression result = null;

        XQueryAST d=null;

        Expression expr = null;
        List<Expression> cs = new ArrayList<Expression>();

        try
        {
            {
                d = (XQueryAST)match(input, COMP_DOC_CONSTRUCTOR, FOLLOW_COMP_DOC_CONSTRUCTOR_in_compDocConstructor11824);
                if (input.LA(1) == Token.DOWN)
                {
                    match(input, Token.DOWN, null);
                    int alt350=2;
                    int LA350_0 = input.LA(1);

                    if ( (LA350_0==EXPR_LIST) )
                    {
                        alt350 = 1;
                    }
                    switch (alt350)
                    {
                    case 1:
                        {
                            pushFollow(FOLLOW_exprIntoList_in_compDocConstructor11826);
                            exprIntoList(cs);
                            state._fsp--;

                        }
                        break;

                    }

                    match(input, Token.UP, null);
                }


                if (cs.size() > 1)
                {
                    Expression concat = new FirstOrderExpression(currentContext(),
                                                                 CompilerConstants.CONCATENATE,
                                                                 cs);
                    cs = new ArrayList<Expression>(1);
                    cs.add(concat);
                }
                else
                {
                    cs.add(CompilerTools.generateEmptySeqExpr(currentContext()));
                }
                expr = new NodeConstructor(currentContext(),
                                           cs,
                                           NodeConstructor.DOCUMENT);
                result = expr;
                setExprAndLoc(d, result);

            }

        }
        catch(RecognitionException x)
        {
            reportError(x);
            recover(input,x);
        }
        return result;
    }

// $ANTLR end compDocConstructor

    public static final BitSet FOLLOW_DIR_ATTR_VALUE_in_dirAttributeValue11062 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attrValueContent_in_dirAttributeValue11067 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * 0x2 (EOR) plus word 4 bits 19 and 37 (types 275 and 293). Attribute content is a loop that
     * may stop at any point, so empty content is accepted.
     */
    public static final BitSet FOLLOW_enclosedExpr_in_attrValueContent11111 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000080000L});
    public static final BitSet FOLLOW_commonContentCharSeq_in_attrValueContent11147 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000080000L});
    public static final BitSet FOLLOW_CHAR_SEQ_in_commonContentCharSeq11205 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Word 0 bits 3, 34 and 37 give UP plus types 34 and 37. Lines 95 and 96 share this set, so
     * character references and characters may alternate inside one CHAR_SEQ.
     */
    public static final BitSet FOLLOW_CHAR_REF_in_commonContentCharSeq11252 = new BitSet(new long[]{0x0000002400000008L});
    public static final BitSet FOLLOW_CHAR_in_commonContentCharSeq11275 = new BitSet(new long[]{0x0000002400000008L});
    public static final BitSet FOLLOW_DIR_ELEM_CONTENT_in_dirElemContent11358 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Word 4 holds six content-start types (261, 275, 285, 286, 288, 293) plus UP. All four
     * content alternatives carry this same set so the loop can move to any kind of content. A
     * change to one must be copied to the others.
     */
    public static final BitSet FOLLOW_commonContentCharSeq_in_dirElemContent11407 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002160080020L});
    public static final BitSet FOLLOW_cDataSection_in_dirElemContent11448 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002160080020L});
    public static final BitSet FOLLOW_directConstructor_in_dirElemContent11470 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002160080020L});
    public static final BitSet FOLLOW_enclosedExpr_in_dirElemContent11492 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002160080020L});
    public static final BitSet FOLLOW_DIR_COMMENT_CONSTRUCTOR_in_dirCommentConstructor11562 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DIR_PI_CONSTRUCTOR_in_dirPIConstructor11598 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CDATA_SECTION_in_cDataSection11634 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compAttrConstructor_in_computedConstructor11672 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compCommentConstructor_in_computedConstructor11692 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compDocConstructor_in_computedConstructor11709 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compElemConstructor_in_computedConstructor11730 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compPIConstructor_in_computedConstructor11750 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compTextConstructor_in_computedConstructor11772 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compNamespaceConstructor_in_computedConstructor11792 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COMP_DOC_CONSTRUCTOR_in_compDocConstructor11824 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_exprIntoList_in_compDocConstructor11826 = new BitSet(new long[]{0x0000000000000008L});

   public static final BitSet FOLLOW_COMP_ELEM_CONSTRUCTOR_in_compElemConstructor11868 = new BitSet(new long[]{4L});
    /**
     * After the name, either UP or word 4 bit 11 (type 267) may follow, so the body is optional.
     * The same set follows the computed-name expr at line 116.
     */
   public static final BitSet FOLLOW_qNameResolve_in_compElemConstructor11886 = new BitSet(new long[]{8L, 0L, 0L, 0L,
         2048L});
   public static final BitSet FOLLOW_expr_in_compElemConstructor11923 = new BitSet(new long[]{8L, 0L, 0L, 0L, 2048L});
   public static final BitSet FOLLOW_compElemBody_in_compElemConstructor11972 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_ELEM_BODY_in_compElemBody12026 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_expr_in_compElemBody12032 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_NAMESPACE_CONSTRUCTOR_in_compNamespaceConstructor12067 = new BitSet(new long[]{4L});
    /**
     * With no UP bit, a namespace prefix must be followed by a child. That child is type 246 (word
     * 3 bit 54) or type 296 (word 4 bit 40).
     */
   public static final BitSet FOLLOW_ncName_in_compNamespaceConstructor12069 = new BitSet(new long[]{0L, 0L, 0L,
         18014398509481984L, 1099511627776L});
   public static final BitSet FOLLOW_expr_in_compNamespaceConstructor12072 = new BitSet(new long[]{8L, 0L, 0L,
         18014398509481984L, 1099511627776L});
   public static final BitSet FOLLOW_COMP_ATTR_CONSTRUCTOR_in_compAttrConstructor12115 = new BitSet(new long[]{4L});
    /**
     * The same set follows the name and the name expr at line 125, so either name form leads into
     * the optional value in the same way.
     */
   public static final BitSet FOLLOW_qNameResolve_in_compAttrConstructor12133 = new BitSet(new long[]{8L, 0L, 0L,
         18014398509481984L, 1099511627776L});
   public static final BitSet FOLLOW_expr_in_compAttrConstructor12170 = new BitSet(new long[]{8L, 0L, 0L,
         18014398509481984L, 1099511627776L});
    /**
     * The value expression is the last child, so only UP may follow.
     */
   public static final BitSet FOLLOW_expr_in_compAttrConstructor12219 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_TEXT_CONSTRUCTOR_in_compTextConstructor12270 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_exprIntoList_in_compTextConstructor12273 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_COMMENT_CONSTRUCTOR_in_compCommentConstructor12316 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_expr_in_compCommentConstructor12320 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_PI_CONSTRUCTOR_in_compPIConstructor12361 = new BitSet(new long[]{4L});
    /**
     * Word 4 bit 13 (type 269) lets compPIBody follow a literal target. Line 133 repeats the set
     * for a computed target.
     */
   public static final BitSet FOLLOW_ncName_in_compPIConstructor12379 = new BitSet(new long[]{8L, 0L, 0L, 0L, 8192L});
   public static final BitSet FOLLOW_expr_in_compPIConstructor12415 = new BitSet(new long[]{8L, 0L, 0L, 0L, 8192L});
   public static final BitSet FOLLOW_compPIBody_in_compPIConstructor12464 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_PI_BODY_in_compPIBody12517 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_expr_in_compPIBody12521 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_MAP_CONSTRUCTOR_in_mapConstructor12560 = new BitSet(new long[]{4L});
    /**
     * Word 11, 0x2000 = bit 13, gives type 11*64+13 = 717. Entries repeat while that type appears
     * and the map closes on UP. UP alone allows an empty map.
     */
   public static final BitSet FOLLOW_mapConstructorEntry_in_mapConstructor12586 = new BitSet(new long[]{8L, 0L, 0L, 0L,
         0L, 0L, 0L, 0L, 0L, 0L, 0L, 8192L});
   public static final BitSet FOLLOW_MAP_CONSTRUCTOR_ENTRY_in_mapConstructorEntry12653 = new BitSet(new long[]{4L});
    /**
     * This is the exprSingle start set with bit 3 (UP) cleared. A map entry cannot close after its
     * key, so a value must follow.
     */
   public static final BitSet FOLLOW_exprSingle_in_mapConstructorEntry12666 = new BitSet(new long[]{18120501649998896L,
         536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
         74835510165504L, 0L, 1130349761402688L});
    /**
     * Only UP after the value, so each entry holds exactly two children.
     */
   public static final BitSet FOLLOW_exprSingle_in_mapConstructorEntry12679 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_STRING_CTOR_in_stringConstructor12718 = new BitSet(new long[]{4L});

   /**
    * Computed element constructor: a name (or name expression) and an optional body.
    */
   public final Expression compElemConstructor() throws RecognitionException
   {
      Expression body = null;
      List<Expression> exprs = new ArrayList<>(2);
      List<Boolean> consts = new ArrayList<>(2);
      Expression result = null;
      boolean nameError = false;

      try {
         XQueryAST node = (XQueryAST) match(input, COMP_ELEM_CONSTRUCTOR, FOLLOW_COMP_ELEM_CONSTRUCTOR_in_compElemConstructor11868);
         match(input, Token.DOWN, null);

         int la = input.LA(1);
         int alt;
         if (la == QNAME) {
            alt = 1;
         }
         else {
            if (la != APPLY_EXPR && la != EXPR_LIST) {
               throw new NoViableAltException("", 136, 0, input);
            }
            alt = 2;
         }
         switch (alt) {
            case 1:
               // qNameResolve
               {
                  pushFollow(FOLLOW_qNameResolve_in_compElemConstructor11886);
                  qNameResolve_return name = qNameResolve('\0');
                  state._fsp--;

                  if ((name != null ? name.result : null) != null)
                  {
                     exprs.add(new ConstantExpression(currentContext(), name != null ? name.result : null));
                     consts.add(Boolean.valueOf(true));
                     break;
                  }
                  nameError = true;
                  break;
               }
            case 2:
               // expr
               {
                  pushFollow(FOLLOW_expr_in_compElemConstructor11923);
                  Expression nameExpr = expr();
                  state._fsp--;
                  exprs.add(nameExpr);
                  consts.add(Boolean.valueOf(false));
                  break;
               }
            default:
               break;
         }

         if (input.LA(1) == COMP_ELEM_BODY) {
            // compElemBody
            pushFollow(FOLLOW_compElemBody_in_compElemConstructor11972);
            body = compElemBody();
            state._fsp--;
         }

         match(input, Token.UP, null);

         if (body != null) {
            exprs.add(body);
            consts.add(Boolean.valueOf(false));
         }

         if (!nameError) {
            result = new NodeConstructor(currentContext(), exprs, NodeConstructor.ELEMENT, false, consts);
         }
         else {
            result = createCompileErrorExpression(exprs);
         }
         setExprAndLoc(node, result);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return result;
   }

   public final Expression compElemBody() throws RecognitionException
   {
      Expression expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, COMP_ELEM_BODY, FOLLOW_COMP_ELEM_BODY_in_compElemBody12026);
         match(input, Token.DOWN, null);
         pushFollow(FOLLOW_expr_in_compElemBody12032);
         Expression bodyExpr = expr();
         state._fsp--;
         match(input, Token.UP, null);
         expr = bodyExpr;
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Computed namespace constructor: parsed, but compiled into a not-implemented expression.
    */
   public final Expression compNamespaceConstructor() throws RecognitionException
   {
      Expression expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, COMP_NAMESPACE_CONSTRUCTOR,
               FOLLOW_COMP_NAMESPACE_CONSTRUCTOR_in_compNamespaceConstructor12067);
         match(input, Token.DOWN, null);

         if (input.LA(1) == QNAME) {
            pushFollow(FOLLOW_ncName_in_compNamespaceConstructor12069);
            ncName();
            state._fsp--;
         }

         // one or more expressions
         int count = 0;
         while (true) {
            int la = input.LA(1);
            if (la == APPLY_EXPR || la == EXPR_LIST) {
               pushFollow(FOLLOW_expr_in_compNamespaceConstructor12072);
               expr();
               state._fsp--;
               count++;
               continue;
            }
            if (count >= 1) {
               match(input, Token.UP, null);
               return exprNotImplemented(node);
            }
            throw new EarlyExitException(139, input);
         }
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Computed attribute constructor: a name (or name expression) and an optional value.
    */
   public final Expression compAttrConstructor() throws RecognitionException
   {
      Expression value = null;
      List<Expression> exprs = new ArrayList<>(2);
      List<Boolean> consts = new ArrayList<>(2);
      Expression result = null;
      boolean nameError = false;

      try
      {
         XQueryAST node = (XQueryAST) match(input, COMP_ATTR_CONSTRUCTOR, FOLLOW_COMP_ATTR_CONSTRUCTOR_in_compAttrConstructor12115);
         match(input, Token.DOWN, null);

         int la = input.LA(1);
         int alt;
         if (la == QNAME) {
            alt = 1;
         }
         else {
            if (la != APPLY_EXPR && la != EXPR_LIST) {
               throw new NoViableAltException("", 140, 0, input);
            }
            alt = 2;
         }
         switch (alt) {
            case 1:
               // qNameResolve
               {
                  pushFollow(FOLLOW_qNameResolve_in_compAttrConstructor12133);
                  qNameResolve_return name = qNameResolve('\u0002');
                  state._fsp--;

                  if ((name != null ? name.result : null) != null)
                  {
                     exprs.add(new ConstantExpression(currentContext(), name != null ? name.result : null));
                     consts.add(Boolean.valueOf(true));
                     break;
                  }
                  nameError = true;
                  break;
               }
            case 2:
               // expr
               {
                  pushFollow(FOLLOW_expr_in_compAttrConstructor12170);
                  Expression nameExpr = expr();
                  state._fsp--;
                  exprs.add(nameExpr);
                  consts.add(Boolean.valueOf(false));
                  break;
               }
            default:
               break;
         }

         int valueLa = input.LA(1);
         if (valueLa == APPLY_EXPR || valueLa == EXPR_LIST) {
            pushFollow(FOLLOW_expr_in_compAttrConstructor12219);
            value = expr();
            state._fsp--;
         }

         match(input, Token.UP, null);

         if (value == null)
         {
            value = CompilerTools.generateEmptySeqExpr(currentContext());
         }
         exprs.add(value);
         consts.add(Boolean.valueOf(false));

         if (!nameError) {
            result = new NodeConstructor(currentContext(), exprs, NodeConstructor.ATTRIBUTE, false, consts);
         }
         else {
            result = createCompileErrorExpression(exprs);
         }
         setExprAndLoc(node, result);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return result;
   }

   /**
    * Computed text constructor.
    */
   public final Expression compTextConstructor() throws RecognitionException
   {
      List<Expression> buf = new ArrayList<>();
      NodeConstructor expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, COMP_TEXT_CONSTRUCTOR, FOLLOW_COMP_TEXT_CONSTRUCTOR_in_compTextConstructor12270);

         if (input.LA(1) == Token.DOWN) {
            match(input, Token.DOWN, null);

            if (input.LA(1) == EXPR_LIST)
            {
               // exprIntoList
               pushFollow(FOLLOW_exprIntoList_in_compTextConstructor12273);
               exprIntoList(buf);
               state._fsp--;
            }

            match(input, Token.UP, null);
         }

         if (buf.size() == 0)
         {
            buf.add(CompilerTools.generateEmptySeqExpr(currentContext()));
         }
         expr = new NodeConstructor(currentContext(), buf, NodeConstructor.TEXT);
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Computed comment constructor.
    */
   public final Expression compCommentConstructor() throws RecognitionException
   {
      Expression ex = null;
      NodeConstructor expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, COMP_COMMENT_CONSTRUCTOR,
               FOLLOW_COMP_COMMENT_CONSTRUCTOR_in_compCommentConstructor12316);

         if (input.LA(1) == Token.DOWN) {
            match(input, Token.DOWN, null);

            int la = input.LA(1);
            if (la == APPLY_EXPR || la == EXPR_LIST) {
               pushFollow(FOLLOW_expr_in_compCommentConstructor12320);
               ex = expr();
               state._fsp--;
            }

            match(input, Token.UP, null);
         }

         Expression content = ex == null ? CompilerTools.generateEmptySeqExpr(currentContext()) : ex;
         List<Expression> tr = new ArrayList<>(1);
         tr.add(content);

         expr = new NodeConstructor(currentContext(), tr, NodeConstructor.COMMENT);
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Computed processing-instruction constructor: a target (or target expression) and an optional body.
    */
   public final Expression compPIConstructor() throws RecognitionException
   {
      Expression body = null;
      List<Expression> exprs = new ArrayList<>(2);
      List<Boolean> constant = new ArrayList<>(2);
      NodeConstructor expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, COMP_PI_CONSTRUCTOR, FOLLOW_COMP_PI_CONSTRUCTOR_in_compPIConstructor12361);
         match(input, Token.DOWN, null);

         int la = input.LA(1);
         int alt;
         if (la == QNAME) {
            alt = 1;
         }
         else {
            if (la != APPLY_EXPR && la != EXPR_LIST) {
               throw new NoViableAltException("", 144, 0, input);
            }
            alt = 2;
         }
         switch (alt) {
            case 1:
               // ncName
               {
                  pushFollow(FOLLOW_ncName_in_compPIConstructor12379);
                  ncName_return name = ncName();
                  state._fsp--;
                  exprs.add(new ConstantExpression(currentContext(),
                        currentContext().getTokenFactory()
                              .createString(name != null ? name.result : null, XQueryType.NCNAME.profile())));
                  constant.add(Boolean.valueOf(true));
                  break;
               }
            case 2:
               // expr
               {
                  pushFollow(FOLLOW_expr_in_compPIConstructor12415);
                  Expression targetExpr = expr();
                  state._fsp--;
                  exprs.add(targetExpr);
                  constant.add(Boolean.valueOf(false));
                  break;
               }
            default:
               break;
         }

         if (input.LA(1) == COMP_PI_BODY) {
            // compPIBody
            pushFollow(FOLLOW_compPIBody_in_compPIConstructor12464);
            body = compPIBody();
            state._fsp--;
         }

         match(input, Token.UP, null);

         if (body == null)
         {
            body = CompilerTools.generateEmptySeqExpr(currentContext());
         }
         exprs.add(body);
         constant.add(Boolean.valueOf(false));

         expr = new NodeConstructor(currentContext(), exprs, NodeConstructor.PROCINST, false, constant);
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   public final Expression compPIBody() throws RecognitionException
   {
      Expression expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, COMP_PI_BODY, FOLLOW_COMP_PI_BODY_in_compPIBody12517);
         match(input, Token.DOWN, null);
         pushFollow(FOLLOW_expr_in_compPIBody12521);
         Expression bodyExpr = expr();
         state._fsp--;
         match(input, Token.UP, null);
         expr = bodyExpr;
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Map constructor with zero or more entries.
    */
   public final Expression mapConstructor() throws RecognitionException
   {
      MapConstructor expr = null;
      List<MapConstructor.MapConstructorEntry> entries = new ArrayList<>();

      try {
         XQueryAST node = (XQueryAST) match(input, MAP_CONSTRUCTOR, FOLLOW_MAP_CONSTRUCTOR_in_mapConstructor12560);

         if (input.LA(1) == Token.DOWN) {
            match(input, Token.DOWN, null);

            while (input.LA(1) == MAP_CONSTRUCTOR_ENTRY) {
               pushFollow(FOLLOW_mapConstructorEntry_in_mapConstructor12586);
               MapConstructor.MapConstructorEntry entry = mapConstructorEntry();
               state._fsp--;
               entries.add(entry);
            }

            match(input, Token.UP, null);
         }
         expr = new MapConstructor(currentContext(), entries);
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Map constructor entry: a key expression followed by a value expression.
    */
   public final MapConstructor.MapConstructorEntry mapConstructorEntry() throws RecognitionException
   {
      MapConstructor.MapConstructorEntry entry = null;

      try {
         match(input, MAP_CONSTRUCTOR_ENTRY, FOLLOW_MAP_CONSTRUCTOR_ENTRY_in_mapConstructorEntry12653);
         match(input, Token.DOWN, null);

         pushFollow(FOLLOW_exprSingle_in_mapConstructorEntry12666);
         exprSingle_return key = exprSingle();
         state._fsp--;

         pushFollow(FOLLOW_exprSingle_in_mapConstructorEntry12679);
         exprSingle_return value = exprSingle();
         state._fsp--;

         Expression keyExpr = key != null ? key.result : null;
         if (keyExpr != null) {
            // a key is atomized and must be one atomic value
            XQuerySourceLocation loc = keyExpr.getSourceLocation();
            keyExpr = RewriteOperation.typeMatch(RewriteOperation.atomize(keyExpr, loc),
                  XQueryType.ANYATOMICTYPE, true, loc);
         }
         entry = new MapConstructor.MapConstructorEntry(keyExpr,
               value != null ? value.result : null);

         match(input, Token.UP, null);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return entry;
   }

   public final Expression stringConstructor() throws RecognitionException
   {
      FirstOrderExpression expr = null;
      List<Expression> content = new ArrayList<>();

      try {
         match(input, STRING_CTOR, FOLLOW_STRING_CTOR_in_stringConstructor12718);

         // optional string content and interpolations
         if (input.LA(1) == Token.DOWN) {
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_stringConstructorContent_in_stringConstructor12720);
            stringConstructorContent(content);
            state._fsp--;
            match(input, Token.UP, null);
         }

         expr = new FirstOrderExpression(currentContext(), CompilerConstants.STRING_CONCAT, content);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   public final void stringConstructorContent(List<Expression> expressions) throws RecognitionException
   {
      try {
         // any number of string content tokens or interpolations
         while (true) {
            int la = input.LA(1);
            if (la == STRING_CONTENT) {
               XQueryAST content = (XQueryAST) match(input, STRING_CONTENT,
                     FOLLOW_STRING_CONTENT_in_stringConstructorContent12746);
               expressions.add(new ConstantExpression(currentContext(),
                     currentContext().getTokenFactory().createString(content.getText())));
            }
            else if (la == STRING_INTERP) {
               pushFollow(FOLLOW_stringConstructorInterpolation_in_stringConstructorContent12768);
               stringConstructorInterpolation(expressions);
               state._fsp--;
            }
            else {
               return;
            }
         }
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
   }

    public static class singleType_return extends TreeRuleReturnScope {

        public XQueryType result;

        public boolean allowsEmpty;
    };

    // Token type 2 opens a child list (DOWN), 3 closes it (UP).
    public final XQueryCompiler.singleType_return singleType() throws RecognitionException {
        XQueryCompiler.singleType_return retval = new XQueryCompiler.singleType_return();
        retval.start = input.LT(1);
        XQueryAST QUESTION = null;
        XQueryCompiler.simpleType_return tn = null;
        retval.result = null;
        try {
            // ^( SINGLE_TYPE simpleType OI_QUESTION? )
            match(input, SINGLE_TYPE, FOLLOW_SINGLE_TYPE_in_singleType12997);

            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_simpleType_in_singleType13001);
            tn = simpleType();

            state._fsp--;

            int alt125 = 2;
            int LA125_0 = input.LA(1);

            if ((LA125_0 == OI_QUESTION)) {
                alt125 = 1;
            }
            switch (alt125) {
                case 1:
                {
                    QUESTION = (XQueryAST) match(input, OI_QUESTION, FOLLOW_OI_QUESTION_in_singleType13006);
                }

                break;

            }

            match(input, Token.UP, null);

            retval.result = tn != null ? tn.result : null;
            retval.allowsEmpty = (QUESTION != null);

            if (retval.result == null && (tn != null ? tn.name : null) != null) {
                XQueryAST loc = tn != null ? (XQueryAST) tn.start : null;
                reportRecoverableError(loc, XQueryStaticException.NOT_SIMPLE_TYPE.create(
                        createLocation(loc), new Object[] { (tn != null ? tn.name
                        : null).canonicalString() }));
            }
            if (retval.result != null && CompilerTools.isAbstractSimpleType(retval.result)) {
                // An abstract simple type cannot be the target of a cast.
                XQueryAST loc = tn != null ? (XQueryAST) tn.start : null;
                reportRecoverableError(loc, XQueryStaticException.INVALID_TARGET_TYPE_FOR_CAST
                        .create(createLocation(loc), new Object[] { (tn != null ? tn.name
                        : null).canonicalString() }));
                retval.result = null;
            }
            boolean is_simple = retval.result == null ? false : retval.result.isSimple()
                    || retval.result == XQueryType.NUMERIC;
            if (retval.result != null && !is_simple) {
                // The target type must be a simple type (or numeric).
                XQueryAST loc = tn != null ? (XQueryAST) tn.start : null;
                reportRecoverableError(loc, XQueryStaticException.NOT_SIMPLE_TYPE.create(
                        createLocation(loc), new Object[] { (tn != null ? tn.name
                        : null).canonicalString() }));
                retval.result = null;
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return retval;
    }

    public final void stringConstructorInterpolation(List<Expression> list) throws RecognitionException {
        Expression expr = null;
        try {
            // ^( STRING_INTERP expr? )
            match(input, STRING_INTERP, FOLLOW_STRING_INTERP_in_stringConstructorInterpolation12793);

            if (input.LA(1) == Token.DOWN) {
                match(input, Token.DOWN, null);
                int alt144 = 2;
                int LA144_0 = input.LA(1);

                if ((LA144_0 == APPLY_EXPR || LA144_0 == EXPR_LIST)) {
                    alt144 = 1;
                }
                switch (alt144) {
                    case 1:
                    {
                        pushFollow(FOLLOW_expr_in_stringConstructorInterpolation12797);
                        expr = expr();

                        state._fsp--;

                    }

                    break;

                }

                match(input, Token.UP, null);
            }

            if (expr != null) {
                // the value is atomized: an array gives its members
                ForLetVariable var = new ForLetVariable(currentContext(),
                        RewriteOperation.atomize(expr, expr.getSourceLocation()), Variable.FOR);
                CastExpression cast = new CastExpression(currentContext(), var.createRef(
                        currentContext()), XQueryType.STRING, false);
                List clauses = CollectionTools.newList(new GeneralFLWGDORExpression.ForClause(
                        var));
                GeneralFLWGDORExpression flwor = new GeneralFLWGDORExpression(currentContext(),
                        clauses, cast);

                // Each item is cast to a string by the generated for clause, so fn:string-join
                // joins the results into one whitespace separated string.
                List<Expression> args = new ArrayList<Expression>(2);
                args.add(flwor);
                args.add(new ConstantExpression(currentContext(), currentContext().getTokenFactory().createString(
                        " ")));
                list.add(new FirstOrderExpression(currentContext(),
                        CompilerConstants.STRING_JOIN, args));
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    public final Expression unaryLookup() throws RecognitionException {
        Expression value = null;

        XQueryAST SUID = null;
        Expression keySpecifier4 = null;

        try {
            // ^( UNARY_LOOKUP keySpecifier )
            SUID = (XQueryAST) match(input, UNARY_LOOKUP, FOLLOW_UNARY_LOOKUP_in_unaryLookup12830);

            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_keySpecifier_in_unaryLookup12834);
            keySpecifier4 = keySpecifier(searchContextItem(SUID));

            state._fsp--;

            match(input, Token.UP, null);
            value = keySpecifier4;

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public final Expression arrayConstructor() throws RecognitionException {
        Expression value = null;

        Expression squareArrayConstructor5 = null;

        Expression curlyArrayConstructor6 = null;

        try {
            int alt147 = 2;
            int LA147_0 = input.LA(1);

            if ((LA147_0 == SQUARE_ARRAY_CONSTRUCTOR)) {
                alt147 = 1;
            } else if ((LA147_0 == CURLY_ARRAY_CONSTRUCTOR)) {
                alt147 = 2;
            } else {
                throw new NoViableAltException("", 149, 0, input);
            }
            switch (alt147) {
                case 1:
                {
                    pushFollow(FOLLOW_squareArrayConstructor_in_arrayConstructor12868);
                    squareArrayConstructor5 = squareArrayConstructor();

                    state._fsp--;
                    value = squareArrayConstructor5;
                }

                break;
                case 2:
                {
                    pushFollow(FOLLOW_curlyArrayConstructor_in_arrayConstructor12882);
                    curlyArrayConstructor6 = curlyArrayConstructor();

                    state._fsp--;
                    value = curlyArrayConstructor6;
                }

                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public final Expression squareArrayConstructor() throws RecognitionException {
        ArrayConstructor value = null;

        XQueryAST SQUARE_ARRAY_CONSTRUCTOR7 = null;

        List<Expression> members = new ArrayList<Expression>();
        try {
            // ^( SQUARE_ARRAY_CONSTRUCTOR exprSingleIntoList* )
            SQUARE_ARRAY_CONSTRUCTOR7 = (XQueryAST) match(
                    input,
                    712,
                    FOLLOW_SQUARE_ARRAY_CONSTRUCTOR_in_squareArrayConstructor12914);

            if (input.LA(1) == Token.DOWN) {
                match(input, Token.DOWN, null);
                loop148: do {
                    int alt148 = 2;
                    int LA148_0 = input.LA(1);

                    if (LA148_0 >= ANCESTOR_AXIS && LA148_0 <= ANCESTOR_OR_SELF_AXIS || LA148_0 == ATTRIBUTE_AXIS || LA148_0 == CHILD_AXIS || LA148_0 == DECIMAL_LITERAL
                            || LA148_0 >= DESCENDANT_AXIS && LA148_0 <= DESCENDANT_OR_SELF_AXIS || LA148_0 == DOUBLE_LITERAL
                            || LA148_0 >= FOLLOWING_AXIS && LA148_0 <= FOLLOWING_SIBLING_AXIS || LA148_0 == INTEGER_LITERAL || LA148_0 == PARENT_AXIS
                            || LA148_0 >= PRECEDING_AXIS && LA148_0 <= PRECEDING_SIBLING_AXIS || LA148_0 == SELF_AXIS
                            || LA148_0 == STRING_LITERAL || LA148_0 >= ABBREV_FORWARD_STEP && LA148_0 <= AND_EXPR || LA148_0 == ASSIGN_EXPR
                            || LA148_0 == AXIS_STEP || LA148_0 == BLOCK_EXPR
                            || LA148_0 >= CASTABLE_EXPR && LA148_0 <= CAST_EXPR || LA148_0 >= COMPARISON_EXPR && LA148_0 <= COMP_DOC_CONSTRUCTOR
                            || LA148_0 == COMP_ELEM_CONSTRUCTOR
                            || LA148_0 >= COMP_PI_CONSTRUCTOR && LA148_0 <= COMP_TEXT_CONSTRUCTOR || LA148_0 == CONTEXT_ITEM_EXPR
                            || LA148_0 >= DIR_COMMENT_CONSTRUCTOR && LA148_0 <= DIR_ELEM_CONSTRUCTOR || LA148_0 == DIR_PI_CONSTRUCTOR
                            || LA148_0 == DELETE_EXPR || LA148_0 >= EXTENSION_EXPR && LA148_0 <= EXIT_EXPR
                            || LA148_0 >= EVAL_EXPR && LA148_0 <= FLWOR_EXPR || LA148_0 == FUNCTION_CALL
                            || LA148_0 == IF_EXPR || LA148_0 >= INSTANCE_OF_EXPR && LA148_0 <= INTERSECT_EXCEPT_EXPR || LA148_0 == INSERT_EXPR
                            || LA148_0 == MULTIPLICATIVE_EXPR || LA148_0 == ORDERED_EXPR
                            || LA148_0 == OR_EXPR || LA148_0 >= PARENTHESIZED_EXPR && LA148_0 <= PATH_EXPR || LA148_0 == QUANTIFIED_EXPR
                            || LA148_0 >= RANGE_EXPR && LA148_0 <= RELATIVE_PATH_EXPR
                            || LA148_0 >= REPLACE_EXPR && LA148_0 <= RENAME_EXPR || LA148_0 == TREAT_EXPR
                            || LA148_0 >= TYPESWITCH_EXPR && LA148_0 <= UNORDERED_EXPR || LA148_0 == VALIDATE_EXPR
                            || LA148_0 == VAR_REF || LA148_0 == WHILE_EXPR || LA148_0 == STRING_CONCAT_EXPR || LA148_0 == SIMPLE_MAPPING
                            || LA148_0 == SWITCH_EXPR || LA148_0 == COMP_NAMESPACE_CONSTRUCTOR
                            || LA148_0 >= SQUARE_ARRAY_CONSTRUCTOR && LA148_0 <= DYNAMIC_FUNCTION_CALL || LA148_0 == MAP_CONSTRUCTOR || LA148_0 == UNARY_LOOKUP
                            || LA148_0 >= NAMED_FUNCTION_REFERENCE && LA148_0 <= INLINE_FUNCTION
                            || LA148_0 == ARROW_EXPR || LA148_0 == TRANSFORM || LA148_0 == STRING_CTOR) {
                        alt148 = 1;
                    }

                    switch (alt148) {
                        case 1:
                        {
                            pushFollow(FOLLOW_exprSingleIntoList_in_squareArrayConstructor12916);
                            exprSingleIntoList(members);

                            state._fsp--;

                        }

                        break;

                        default:
                            break loop148;
                    }
                } while (true);

                match(input, Token.UP, null);
            }

            value = new ArrayConstructor(currentContext(), members,
                    ArrayConstructor.FIXED);
            setExprAndLoc(SQUARE_ARRAY_CONSTRUCTOR7, value);

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public final Expression curlyArrayConstructor() throws RecognitionException {
        ArrayConstructor value =  null;

        XQueryAST CURLY_ARRAY_CONSTRUCTOR9 = null;
        Expression expr10 = null;

        try {
            // ^( CURLY_ARRAY_CONSTRUCTOR expr? )
            CURLY_ARRAY_CONSTRUCTOR9 = (XQueryAST) match(
                    input,
                    713,
                    FOLLOW_CURLY_ARRAY_CONSTRUCTOR_in_curlyArrayConstructor12952);

            if (input.LA(1) == Token.DOWN) {
                match(input, Token.DOWN, null);
                int alt149 = 2;
                int LA149_0 = input.LA(1);

                if ((LA149_0 == APPLY_EXPR || LA149_0 == EXPR_LIST)) {
                    alt149 = 1;
                }
                switch (alt149) {
                    case 1:
                    {
                        pushFollow(FOLLOW_expr_in_curlyArrayConstructor12956);
                        expr10 = expr();

                        state._fsp--;

                    }

                    break;

                }

                match(input, Token.UP, null);
            }

            Expression content = expr10 != null ? expr10 : CompilerTools
                    .generateEmptySeqExpr(currentContext());
            value =  new ArrayConstructor(currentContext(),
                    CollectionTools.newList(content), ArrayConstructor.VARIABLE);
            setExprAndLoc(CURLY_ARRAY_CONSTRUCTOR9, value);

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;

    }

    public final XQueryType typeDeclaration() throws RecognitionException {
        XQueryType typeDecl = null;

        XQueryType sequenceType13 = null;

        try {
            // ^( TYPE_DECLARATION sequenceType )
            match(input, TYPE_DECLARATION, FOLLOW_TYPE_DECLARATION_in_typeDeclaration13046);

            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_sequenceType_in_typeDeclaration13050);
            sequenceType13 = sequenceType();

            state._fsp--;

            match(input, Token.UP, null);
            typeDecl = sequenceType13;

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return typeDecl;
    }

    public final XQueryType sequenceType() throws RecognitionException {
        XQueryType type = null;

        XQueryType itemType14 = null;

        int occurrenceIndicator15 = 0;

        try {
            // ^( SEQUENCE_TYPE ( itemType occurrenceIndicator? | EMPTY ) )
            match(input, SEQUENCE_TYPE, FOLLOW_SEQUENCE_TYPE_in_sequenceType13082);

            match(input, Token.DOWN, null);
            int alt154 = 2;
            switch (input.LA(1)) {
                case CHANGED_ELEMENT:
                case QNAME:
                case ANY_KIND_TEST_TYPE:
                case ATTRIBUTE_TEST_TYPE:
                case COMMENT_TEST_TYPE:
                case DOCUMENT_TEST_TYPE:
                case ELEMENT_TEST_TYPE:
                case ITEM_TYPE:
                case PI_TEST_TYPE:
                case SCHEMA_ATTRIBUTE_TEST_TYPE:
                case SCHEMA_ELEMENT_TEST_TYPE:
                case TEXT_TEST_TYPE:
                case ANY_FUNCTION_TEST_TYPE:
                case ANY_MAP_TEST:
                case ANY_ARRAY_TEST:
                case TYPED_FUNCTION_TEST_TYPE:
                case TYPED_MAP_TEST:
                case TYPED_ARRAY_TEST:
                case PARENTHESIZED_TYPE:
                case NAMESPACE_NODE_TEST_TYPE: {
                    alt154 = 1;
                }
                break;
                case EMPTY: {
                    alt154 = 2;
                }
                break;
                default:
                    throw new NoViableAltException("", 154, 0, input);
            }
            switch (alt154) {
                case 1:
                {
                    pushFollow(FOLLOW_itemType_in_sequenceType13100);
                    itemType14 = itemType();

                    state._fsp--;

                    int alt153 = 2;
                    int LA153_0 = input.LA(1);

                    if (((LA153_0 >= OI_PLUS && LA153_0 <= OI_STAR))) {
                        alt153 = 1;
                    }
                    switch (alt153) {
                        case 1:
                        {
                            pushFollow(FOLLOW_occurrenceIndicator_in_sequenceType13105);
                            occurrenceIndicator15 = occurrenceIndicator();

                            state._fsp--;

                        }
                        break;

                    }

                    type = itemType14;

                    if (type != null) {
                        switch (occurrenceIndicator15) {
                            case OI_QUESTION:
                                type = XQueryType.alternateOf(type, XQueryType.EMPTY_SEQ);
                                break;
                            case OI_STAR:
                                type = XQueryType.starOf(type);
                                break;
                            case OI_PLUS:
                                type = XQueryType.sequenceOf(type, XQueryType.starOf(type));
                                break;
                        }

                    }

                }
                break;
                case 2:
                {
                    match(input, EMPTY, FOLLOW_EMPTY_in_sequenceType13143);
                    type = XQueryType.EMPTY_SEQ;

                }
                break;

            }

            match(input, Token.UP, null);

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return type;
    }

    public final int occurrenceIndicator() throws RecognitionException {
        int value = 0;

        try {
            // Returns the matched token type: OI_PLUS (+), OI_QUESTION (?) or OI_STAR (*).
            int alt155 = 3;
            switch (input.LA(1)) {
                case OI_STAR: {
                    alt155 = 1;
                }
                break;
                case OI_PLUS: {
                    alt155 = 2;
                }
                break;
                case OI_QUESTION: {
                    alt155 = 3;
                }
                break;
                default:
                    throw new NoViableAltException("", 155, 0, input);
            }
            switch (alt155) {
                case 1:
                {
                    match(input, OI_STAR, FOLLOW_OI_STAR_in_occurrenceIndicator13241);
                    value = OI_STAR;

                }
                break;
                case 2:
                {
                    match(input, OI_PLUS, FOLLOW_OI_PLUS_in_occurrenceIndicator13213);
                    value = OI_PLUS;

                }
                break;
                case 3:
                {
                    match(input, OI_QUESTION, FOLLOW_OI_QUESTION_in_occurrenceIndicator13229);
                    value = OI_QUESTION;

                }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public static final BitSet FOLLOW_STRING_INTERP_in_stringConstructorInterpolation12793 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_expr_in_stringConstructorInterpolation12797 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_UNARY_LOOKUP_in_unaryLookup12830 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_keySpecifier_in_unaryLookup12834 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_squareArrayConstructor_in_arrayConstructor12868 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_curlyArrayConstructor_in_arrayConstructor12882 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_SQUARE_ARRAY_CONSTRUCTOR_in_squareArrayConstructor12914 = new BitSet(
            new long[] { 0x0000000000000004L });

    /**
     * Same as the exprIntoList set: array members repeat until UP.
     */
    public static final BitSet FOLLOW_exprSingleIntoList_in_squareArrayConstructor12916 = new BitSet(
            new long[] { 18120501649998904L, 536871680L, 35253091568768L,
                    1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L,
                    0L, 0L, 74835510165504L, 0L,
                    1130349761402688L });

    public static final BitSet FOLLOW_CURLY_ARRAY_CONSTRUCTOR_in_curlyArrayConstructor12952 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_expr_in_curlyArrayConstructor12956 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_SINGLE_TYPE_in_singleType12997 = new BitSet(
            new long[] { 0x0000000000000004L });

    /**
     * Word 1 bit 63 (type 127) admits the optional OI_QUESTION matched at line 158. UP is also
     * allowed, for a type with no marker.
     */
    public static final BitSet FOLLOW_simpleType_in_singleType13001 = new BitSet(
            new long[] { 0x0000000000000008L, 0x8000000000000000L });

    public static final BitSet FOLLOW_OI_QUESTION_in_singleType13006 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_TYPE_DECLARATION_in_typeDeclaration13046 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_sequenceType_in_typeDeclaration13050 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_SEQUENCE_TYPE_in_sequenceType13082 = new BitSet(
            new long[] { 0x0000000000000004L });

    /**
     * Word 1 bits 62 and 63 plus word 2 bit 0 give types 126, 127 and 128. These are three
     * optional tokens after the item type, and the three occurrence indicators at lines 165 to 167
     * match them. UP covers a type with no indicator.
     */
    public static final BitSet FOLLOW_itemType_in_sequenceType13100 = new BitSet(
            new long[] { 0x0000000000000008L, 0xC000000000000000L, 0x0000000000000001L });

    public static final BitSet FOLLOW_occurrenceIndicator_in_sequenceType13105 = new BitSet(
            new long[] { 0x0000000000000008L });

    /**
     * EMPTY is the last child of its alternative, so only UP may follow.
     */
    public static final BitSet FOLLOW_EMPTY_in_sequenceType13143 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_OI_STAR_in_occurrenceIndicator13241 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_OI_PLUS_in_occurrenceIndicator13213 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_OI_QUESTION_in_occurrenceIndicator13229 = new BitSet(
            new long[] { 0x0000000000000002L });


    /**
     * Result of elementName: the QName it read. itemType tests it for null before looking up an
     * element declaration.
     */
    /**
     * Carries the resolved element name. The inherited start node is used to place error locations
     * in the callers.
     */
    public static class elementName_return extends TreeRuleReturnScope {
        public QNameToken result;
    };



    /**
     * Follow sets pushed before each sub-rule call in itemType. ANTLR error recovery reads them to
     * decide where to resume.
     */
    public static final BitSet FOLLOW_simpleType_in_itemType13275 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_kindTestType_in_itemType13293 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ITEM_TYPE_in_itemType13309 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Each constant is the follow set used when the parser matches the element before "_in_"
     * inside the rule after it. A set stores token type 64*w+b as bit b of word w. Bit 1 (0x2) is
     * the ANTLR end-of-rule type, so this set only says the item type may end here. These sets are
     * static, so every parser instance shares them. Changing one changes error recovery for every
     * parse.
     */
    public static final BitSet FOLLOW_functionTestType_in_itemType13327 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_parenthesizedType_in_itemType13339 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_arrayTest_in_itemType13355 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_mapTest_in_itemType13371 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * The third word adds bit 17, which is token type 2*64+17 = 145, alongside the end-of-rule
     * bit. The same type 145 shows up after every name or wildcard that the next constant allows
     * to be followed by elementTest2 or attributeTest2.
     */
    public static final BitSet FOLLOW_CHANGED_ELEMENT_in_itemType13389 = new BitSet(
        new long[]{0x0000000000000002L, 0x0000000000000000L,
        0x0000000000020000L});
    public static final BitSet FOLLOW_elementName_in_itemType13394 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Reads one item type node and returns its XQueryType, or null when no type could be formed.
     * Name errors are reported as recoverable, so the walk continues past this node.
     */
    public final XQueryType itemType() throws RecognitionException {
        simpleType_return simpleType1 = null;
        XQueryType kindTestType2 = null;
        XQueryType functionTestType3 = null;
        XQueryType parenthesizedType4 = null;
        XQueryType arrayTest5 = null;
        XQueryType mapTest6 = null;
        elementName_return elementName7 = null;
        XQueryType result = null;
        try {
            // ( simpleType | kindTestType | ITEM_TYPE | functionTestType | parenthesizedType | arrayTest | mapTest | ^( CHANGED_ELEMENT ( elementName )? ) )
            int alt157 = 8;
            switch (this.input.LA(1)) {
                // The same QNAME opens simpleType here and the optional elementName under
                // CHANGED_ELEMENT below.
                case QNAME:
                    {
                    alt157 = 1;
                    }
                    break;
                // This token list must stay identical to the set kindTestType dispatches on. A
                // token missing here throws NoViableAltException before kindTestType is ever
                // reached.
                case ANY_KIND_TEST_TYPE:
                case ATTRIBUTE_TEST_TYPE:
                case COMMENT_TEST_TYPE:
                case DOCUMENT_TEST_TYPE:
                case ELEMENT_TEST_TYPE:
                case PI_TEST_TYPE:
                case SCHEMA_ATTRIBUTE_TEST_TYPE:
                case SCHEMA_ELEMENT_TEST_TYPE:
                case TEXT_TEST_TYPE:
                case NAMESPACE_NODE_TEST_TYPE:
                    {
                    alt157 = 2;
                    }
                    break;
                case ITEM_TYPE:
                    {
                    alt157 = 3;
                    }
                    break;
                case ANY_FUNCTION_TEST_TYPE:
                case TYPED_FUNCTION_TEST_TYPE:
                    {
                    alt157 = 4;
                    }
                    break;
                case PARENTHESIZED_TYPE:
                    {
                    alt157 = 5;
                    }
                    break;
                case ANY_ARRAY_TEST:
                case TYPED_ARRAY_TEST:
                    {
                    alt157 = 6;
                    }
                    break;
                case ANY_MAP_TEST:
                case TYPED_MAP_TEST:
                    {
                    alt157 = 7;
                    }
                    break;
                case CHANGED_ELEMENT:
                    {
                    alt157 = 8;
                    }
                    break;
                // Any other lookahead token fails the rule. The catch below reports it and
                // recovers, and the method returns null.
                default:
                    throw new NoViableAltException("", 157, 0, this.input);

            }

            switch (alt157) {
                case 1 :
                    // simpleType
                    {
                    // Every pushFollow before a sub-rule call is paired with the state._fsp
                    // decrement after it. Dropping either side leaves the follow stack misaligned
                    // for later error recovery.
                    pushFollow(FOLLOW_simpleType_in_itemType13275);
                    simpleType1 = simpleType();

                    state._fsp--;

                    result = simpleType1 != null ? (simpleType1 != null ? simpleType1.result : null) : null;
                    // A name that parsed but matched no type is reported as not being a
                    // generalized atomic type, not as an unknown name. When qNameResolve gave no
                    // name at all, nothing is reported here and result stays null.
                    if (result == null && simpleType1 != null
                                       && simpleType1.name != null)
                        reportRecoverableError(simpleType1 != null ? (XQueryAST)simpleType1.start : null,
                            XQueryStaticException.NOT_GENERALIZED_ATOMIC_TYPE.create(
                                createLocation(simpleType1 != null ? (XQueryAST)simpleType1.start : null),  new Object[]{simpleType1.name.canonicalString()}));

                    // A type that resolves but is not a generalized atomic type gets the same
                    // error as an unknown name. result is then cleared so a non-atomic type never
                    // leaves this branch.
                    if (result != null && ! CompilerTools.isGeneralizedAtomicType(
                                result, currentContext(), getTempQueue())) {
                        // simpleType only looks up a type when it has a name, so a non-null result
                        // means simpleType1.name is non-null in this message.
                        reportRecoverableError(simpleType1 != null ? (XQueryAST)simpleType1.start : null,
                            XQueryStaticException.NOT_GENERALIZED_ATOMIC_TYPE.create(
                                createLocation(simpleType1 != null ? (XQueryAST)simpleType1.start : null),  new Object[]{(simpleType1 != null ? simpleType1.name : null).canonicalString()}));
                        result = null;
                    }

                    if (result != null)
                        result = result.primeType();
                    }
                    break;
                case 2 :
                    // kindTestType
                    {
                    pushFollow(FOLLOW_kindTestType_in_itemType13293);
                    kindTestType2 = kindTestType();

                    state._fsp--;

                    result = kindTestType2;
                    }
                    break;
                case 3 :
                    // ITEM_TYPE
                    {
                    match(this.input,ITEM_TYPE,FOLLOW_ITEM_TYPE_in_itemType13309);
                    result = XQueryType.ITEM;
                    }
                    break;
                case 4 :
                    // functionTestType
                    {
                    pushFollow(FOLLOW_functionTestType_in_itemType13327);
                    functionTestType3 = functionTestType();

                    state._fsp--;

                    result = functionTestType3;
                    }
                    break;
                case 5 :
                    // parenthesizedType
                    {
                    pushFollow(FOLLOW_parenthesizedType_in_itemType13339);
                    parenthesizedType4 = parenthesizedType();

                    state._fsp--;

                    result = parenthesizedType4;
                    }
                    break;
                case 6 :
                    // arrayTest
                    {
                    pushFollow(FOLLOW_arrayTest_in_itemType13355);
                    arrayTest5 = arrayTest();

                    state._fsp--;

                    result = arrayTest5;
                    }
                    break;
                case 7 :
                    // mapTest
                    {
                    pushFollow(FOLLOW_mapTest_in_itemType13371);
                    mapTest6 = mapTest();

                    state._fsp--;

                    result = mapTest6;
                    }
                    break;
                case 8 :
                    // ^( CHANGED_ELEMENT ( elementName )? )
                    {
                    // tmp is kept so a failed element lookup can be reported at the
                    // CHANGED_ELEMENT node.
                    XQueryAST tmp = (XQueryAST)
                    match(this.input,CHANGED_ELEMENT,FOLLOW_CHANGED_ELEMENT_in_itemType13389);

                    // ( elementName )?
                    int alt156 = 2;
                    // elementName is read only when the next token is QNAME. Any other token means
                    // CHANGED_ELEMENT came without a name.
                    int LA156_0 = this.input.LA(1);

                    if ( (LA156_0 == QNAME) ) {
                        alt156 = 1;
                    }
                    switch (alt156) {
                        case 1 :
                            // elementName
                            {
                            pushFollow(FOLLOW_elementName_in_itemType13394);
                            elementName7 = elementName();

                            state._fsp--;


                            }
                            break;

                    }

                    // With a name present, the element declaration is looked up through
                    // m_origCtx's type manager rather than currentContext(). An unknown name is a
                    // recoverable static error reported at the CHANGED_ELEMENT node.
                    if((elementName7 != null ? elementName7.result : null) != null) {
                    result = m_origCtx.getTypeManager().findElement(
                    			  elementName7 != null ? elementName7.result : null);
                    if(result == null)
                    	reportRecoverableError(tmp,
                    							   XQueryStaticException.STATIC_NAME_NOT_FOUND.create(createLocation(tmp),  new Object[]{(elementName7 != null ? elementName7.result : null).canonicalString()}));
                    }
                    // No name, or an unknown one, falls back to any element, so changedItemOf
                    // always receives a non-null type. Example: CHANGED_ELEMENT with no name
                    // yields changedItemOf(ANYELEMENT).
                    if(result == null)
                    result = XQueryType.ANYELEMENT;
                    result = XQueryType.changedItemOf(result);
                    }
                    break;

            }
        }
        catch (RecognitionException ex) {
            // Errors are reported and the input resynchronised instead of rethrown. The caller
            // receives whatever result held when the error occurred, often null.
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    /**
     * Result of simpleType. name is the resolved QName and result is the type found for it. result
     * stays null when the name is missing or names no known type.
     */
    public static class simpleType_return extends TreeRuleReturnScope {
        public QNameToken name;
        public XQueryType result;
    };
    public static final BitSet FOLLOW_qNameResolve_in_simpleType13432 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Resolves a QName to a type through the current context's type manager without checking what
     * kind of type it is. itemType applies the atomic-type check.
     */
    public final simpleType_return simpleType() throws RecognitionException {
        simpleType_return retval = new simpleType_return();
        // start is recorded before anything is consumed, so itemType can place its errors at the
        // first node of the type.
        retval.start = this.input.LT(1);

        qNameResolve_return qNameResolve8 = null;

        retval.name = null;
        retval.result = null;
        try {
            // qNameResolve
            {
            pushFollow(FOLLOW_qNameResolve_in_simpleType13432);
            qNameResolve8 = qNameResolve((char)0);

            state._fsp--;

            retval.name = qNameResolve8 != null ? (qNameResolve8 != null ? qNameResolve8.result : null) : null;
            // The lookup is skipped when no name came back, leaving result null.
            if (retval.name != null)
            	retval.result = currentContext().getTypeManager().findType(retval.name);
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }



        return retval;
    }

    /**
     * Follow sets for the sub-rule calls in kindTest, used only by error recovery.
     */
    public static final BitSet FOLLOW_anyKindTest_in_kindTest13471 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_attributeTest_in_kindTest13512 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_commentTest_in_kindTest13551 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_documentTest_in_kindTest13592 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_elementTest_in_kindTest13632 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_piTest_in_kindTest13646 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaAttributeTest_in_kindTest13692 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaElementTest_in_kindTest13730 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_textTest_in_kindTest13743 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_namespaceNodeTest_in_kindTest13792 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Builds the node test expression for one kind test node. op is passed unchanged to whichever
     * test applies.
     */
    public final Expression kindTest(Operator op) throws RecognitionException {
        Expression anyKindTest9 = null;

        Expression attributeTest10 = null;

        Expression commentTest11 = null;

        Expression documentTest12 = null;

        Expression elementTest13 = null;

        Expression piTest14 = null;

        Expression schemaAttributeTest15 = null;

        Expression schemaElementTest16 = null;

        Expression textTest17 = null;

        Expression namespaceNodeTest18 = null;

        Expression result = null;


        try {
            // ( anyKindTest | attributeTest | commentTest | documentTest | elementTest | piTest | schemaAttributeTest | schemaElementTest | textTest | namespaceNodeTest )
            int alt158 = 10;
            switch (this.input.LA(1)) {
            case ANY_KIND_TEST:
                {
                alt158 = 1;
                }
                break;
            case ATTRIBUTE_TEST:
                {
                alt158 = 2;
                }
                break;
            case COMMENT_TEST:
                {
                alt158 = 3;
                }
                break;
            case DOCUMENT_TEST:
                {
                alt158 = 4;
                }
                break;
            case ELEMENT_TEST:
                {
                alt158 = 5;
                }
                break;
            case PI_TEST:
                {
                alt158 = 6;
                }
                break;
            case SCHEMA_ATTRIBUTE_TEST:
                {
                alt158 = 7;
                }
                break;
            case SCHEMA_ELEMENT_TEST:
                {
                alt158 = 8;
                }
                break;
            case TEXT_TEST:
                {
                alt158 = 9;
                }
                break;
            case NAMESPACE_NODE_TEST:
                {
                alt158 = 10;
                }
                break;
            default:
                // A token outside the ten kind tests fails the rule; the catch reports it and null
                // is returned.
                throw new NoViableAltException("", 158, 0, this.input);

            }

            switch (alt158) {
                case 1 :
                    // anyKindTest
                    {
                    pushFollow(FOLLOW_anyKindTest_in_kindTest13471);
                    anyKindTest9 = anyKindTest(op);

                    state._fsp--;

                    result = anyKindTest9;
                    }
                    break;
                case 2 :
                    // attributeTest
                    {
                    pushFollow(FOLLOW_attributeTest_in_kindTest13512);
                    attributeTest10 = attributeTest(op);

                    state._fsp--;

                    result = attributeTest10;
                    }
                    break;
                case 3 :
                    // commentTest
                    {
                    pushFollow(FOLLOW_commentTest_in_kindTest13551);
                    commentTest11 = commentTest(op);

                    state._fsp--;

                    result = commentTest11;
                    }
                    break;
                case 4 :
                    // documentTest
                    {
                    pushFollow(FOLLOW_documentTest_in_kindTest13592);
                    documentTest12 = documentTest(op);

                    state._fsp--;

                    result = documentTest12;
                    }
                    break;
                case 5 :
                    // elementTest
                    {
                    pushFollow(FOLLOW_elementTest_in_kindTest13632);
                    // At top level an element test is built as ELEMENT_TEST. documentTest calls
                    // the same rule with DOCUMENT_TEST instead.
                    elementTest13 = elementTest(op, NodeTypeTest.ELEMENT_TEST);

                    state._fsp--;

                    result = elementTest13;
                    }
                    break;
                case 6 :
                    // piTest
                    {
                    pushFollow(FOLLOW_piTest_in_kindTest13646);
                    piTest14 = piTest(op);

                    state._fsp--;

                    result = piTest14;
                    }
                    break;
                case 7 :
                    // schemaAttributeTest
                    {
                    pushFollow(FOLLOW_schemaAttributeTest_in_kindTest13692);
                    schemaAttributeTest15 = schemaAttributeTest(op);

                    state._fsp--;

                    result = schemaAttributeTest15;
                    }
                    break;
                case 8 :
                    // schemaElementTest
                    {
                    pushFollow(FOLLOW_schemaElementTest_in_kindTest13730);
                    // As with elementTest, this passes ELEMENT_TEST here and DOCUMENT_TEST when
                    // reached through documentTest.
                    schemaElementTest16 = schemaElementTest(op,
                    			NodeTypeTest.ELEMENT_TEST);

                    state._fsp--;

                    result = schemaElementTest16;
                    }
                    break;
                case 9 :
                    // textTest
                    {
                    pushFollow(FOLLOW_textTest_in_kindTest13743);
                    textTest17 = textTest(op);

                    state._fsp--;

                    result = textTest17;
                    }
                    break;
                case 10 :
                    // namespaceNodeTest
                    {
                    pushFollow(FOLLOW_namespaceNodeTest_in_kindTest13792);
                    namespaceNodeTest18 = namespaceNodeTest(op);

                    state._fsp--;

                    result = namespaceNodeTest18;
                    }
                    break;

            }
        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    /**
     * Follow sets for the sub-rule calls in kindTestType, used only by error recovery.
     */
    public static final BitSet FOLLOW_anyKindTestType_in_kindTestType13851 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_attributeTestType_in_kindTestType13879 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_commentTestType_in_kindTestType13905 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_documentTestType_in_kindTestType13933 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_elementTestType_in_kindTestType13960 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_piTestType_in_kindTestType13988 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaAttributeTestType_in_kindTestType14021 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_schemaElementTestType_in_kindTestType14041 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_textTestType_in_kindTestType14063 = new BitSet(
        new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_namespaceNodeTestType_in_kindTestType14094 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Type counterpart of kindTest: it maps each kind test type node to an XQueryType. Its
     * dispatch tokens must match the ones itemType lists for its kindTestType branch.
     */
    public final XQueryType kindTestType() throws RecognitionException {
        XQueryType anyKindTestType19 = null;

        XQueryType attributeTestType20 = null;

        XQueryType commentTestType21 = null;

        XQueryType documentTestType22 = null;

        XQueryType elementTestType23 = null;

        XQueryType piTestType24 = null;

        XQueryType schemaAttributeTestType25 = null;

        XQueryType schemaElementTestType26 = null;

        XQueryType textTestType27 = null;

        XQueryType namespaceNodeTestType28 = null;

        XQueryType result = null;


        try {
            // ( anyKindTestType | attributeTestType | commentTestType | documentTestType | elementTestType | piTestType | schemaAttributeTestType | schemaElementTestType | textTestType | namespaceNodeTestType )
            int alt159 = 10;
            switch (this.input.LA(1)) {
            case ANY_KIND_TEST_TYPE:
                {
                alt159 = 1;
                }
                break;
            case ATTRIBUTE_TEST_TYPE:
                {
                alt159 = 2;
                }
                break;
            case COMMENT_TEST_TYPE:
                {
                alt159 = 3;
                }
                break;
            case DOCUMENT_TEST_TYPE:
                {
                alt159 = 4;
                }
                break;
            case ELEMENT_TEST_TYPE:
                {
                alt159 = 5;
                }
                break;
            case PI_TEST_TYPE:
                {
                alt159 = 6;
                }
                break;
            case SCHEMA_ATTRIBUTE_TEST_TYPE:
                {
                alt159 = 7;
                }
                break;
            case SCHEMA_ELEMENT_TEST_TYPE:
                {
                alt159 = 8;
                }
                break;
            case TEXT_TEST_TYPE:
                {
                alt159 = 9;
                }
                break;
            case NAMESPACE_NODE_TEST_TYPE:
                {
                alt159 = 10;
                }
                break;
            default:
                // Unmatched tokens end here, and the method returns null after recovery.
                throw new NoViableAltException("", 159, 0, this.input);

            }

            switch (alt159) {
                case 1 :
                    // anyKindTestType
                    {
                    pushFollow(FOLLOW_anyKindTestType_in_kindTestType13851);
                    anyKindTestType19 = anyKindTestType();

                    state._fsp--;

                    result = anyKindTestType19;
                    }
                    break;
                case 2 :
                    // attributeTestType
                    {
                    pushFollow(FOLLOW_attributeTestType_in_kindTestType13879);
                    attributeTestType20 = attributeTestType();

                    state._fsp--;

                    result = attributeTestType20;
                    }
                    break;
                case 3 :
                    // commentTestType
                    {
                    pushFollow(FOLLOW_commentTestType_in_kindTestType13905);
                    commentTestType21 = commentTestType();

                    state._fsp--;

                    result = commentTestType21;
                    }
                    break;
                case 4 :
                    // documentTestType
                    {
                    pushFollow(FOLLOW_documentTestType_in_kindTestType13933);
                    documentTestType22 = documentTestType();

                    state._fsp--;

                    result = documentTestType22;
                    }
                    break;
                case 5 :
                    // elementTestType
                    {
                    pushFollow(FOLLOW_elementTestType_in_kindTestType13960);
                    elementTestType23 = elementTestType();

                    state._fsp--;

                    result = elementTestType23;
                    }
                    break;
                case 6 :
                    // piTestType
                    {
                    pushFollow(FOLLOW_piTestType_in_kindTestType13988);
                    piTestType24 = piTestType();

                    state._fsp--;

                    result = piTestType24;
                    }
                    break;
                case 7 :
                    // schemaAttributeTestType
                    {
                    pushFollow(FOLLOW_schemaAttributeTestType_in_kindTestType14021);
                    schemaAttributeTestType25 = schemaAttributeTestType();

                    state._fsp--;

                    result = schemaAttributeTestType25;
                    }
                    break;
                case 8 :
                    // schemaElementTestType
                    {
                    pushFollow(FOLLOW_schemaElementTestType_in_kindTestType14041);
                    schemaElementTestType26 = schemaElementTestType();

                    state._fsp--;

                    result = schemaElementTestType26;
                    }
                    break;
                case 9 :
                    // textTestType
                    {
                    pushFollow(FOLLOW_textTestType_in_kindTestType14063);
                    textTestType27 = textTestType();

                    state._fsp--;

                    result = textTestType27;
                    }
                    break;
                case 10 :
                    // namespaceNodeTestType
                    {
                    pushFollow(FOLLOW_namespaceNodeTestType_in_kindTestType14094);
                    namespaceNodeTestType28 = namespaceNodeTestType();

                    state._fsp--;

                    result = namespaceNodeTestType28;
                    }
                    break;

            }
        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    public static final BitSet FOLLOW_ANY_KIND_TEST_in_anyKindTest14133 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * Matches a bare ANY_KIND_TEST node and builds a NODE_TEST expression with no further
     * constraint.
     */
    public final Expression anyKindTest(Operator op) throws RecognitionException {
        Expression result = null;


        try {
            // ANY_KIND_TEST
            {
            XQueryAST tmp = (XQueryAST)
            match(this.input,ANY_KIND_TEST,FOLLOW_ANY_KIND_TEST_in_anyKindTest14133);

            result = kindTestExpr(tmp, op, NodeTypeTest.NODE_TEST, null);
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    public static final BitSet FOLLOW_ANY_KIND_TEST_TYPE_in_anyKindTestType14167 = new BitSet(
        new long[]{0x0000000000000002L});
    /**
     * ANY_KIND_TEST_TYPE has no children and always maps to XQueryType.NODE.
     */
    public final XQueryType anyKindTestType() throws RecognitionException {
        XQueryType result = null;


        try {
            // ANY_KIND_TEST_TYPE
            {
            match(this.input,ANY_KIND_TEST_TYPE,FOLLOW_ANY_KIND_TEST_TYPE_in_anyKindTestType14167);

            result = XQueryType.NODE;
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    /**
     * 0x4 is bit 2, the ANTLR DOWN marker of a tree grammar: the DOCUMENT_TEST node must open its
     * child list. The child sets that follow hold 0x8, bit 3, the UP marker, so one child is
     * matched and then the node closes.
     */
    public static final BitSet FOLLOW_DOCUMENT_TEST_in_documentTest14201 = new BitSet(
        new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_elementTest_in_documentTest14226 = new BitSet(
        new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_schemaElementTest_in_documentTest14255 = new BitSet(
        new long[]{0x0000000000000008L});
    /**
     * Builds a document test, optionally narrowed by an element or schema-element test nested
     * under the DOCUMENT_TEST node.
     */
    public final Expression documentTest(Operator op) throws RecognitionException {
        Expression result = null;

        Expression elementTest29 = null;

        Expression schemaElementTest30 = null;


        try {
            // ^( DOCUMENT_TEST ( elementTest | schemaElementTest )? )
            {
            XQueryAST tmp = (XQueryAST)
            match(this.input,DOCUMENT_TEST,FOLLOW_DOCUMENT_TEST_in_documentTest14201);

            // the node has children
            if ( this.input.LA(1)==Token.DOWN ) {
                // Tokens 2 and 3 are the ANTLR tree parser's DOWN and UP markers. They bracket the
                // children of DOCUMENT_TEST and must be matched as a pair.
                match(this.input, Token.DOWN, null);
                // ( elementTest | schemaElementTest )?
                int alt160 = 3;
                // Even with children present, the inner test is optional. A token other than ELEMENT_TEST or
                // SCHEMA_ELEMENT_TEST leaves alt160 at 3, and nothing is parsed before UP.
                int LA160_0 = this.input.LA(1);

                if ( (LA160_0==ELEMENT_TEST) ) {
                    alt160 = 1;
                }
                else if ( (LA160_0==SCHEMA_ELEMENT_TEST) ) {
                    alt160 = 2;
                }
                switch (alt160) {
                    case 1 :
                        // elementTest
                        {
                        pushFollow(FOLLOW_elementTest_in_documentTest14226);
                        // The inner element test is built with DOCUMENT_TEST rather than
                        // ELEMENT_TEST, the value kindTest passes to the same rule.
                        elementTest29 = elementTest(op,
                                		NodeTypeTest.DOCUMENT_TEST);

                        state._fsp--;

                        result = elementTest29;
                        }
                        break;
                    case 2 :
                        // schemaElementTest
                        {
                        pushFollow(FOLLOW_schemaElementTest_in_documentTest14255);
                        schemaElementTest30 = schemaElementTest(op,
                                			NodeTypeTest.DOCUMENT_TEST);

                        state._fsp--;

                        result = schemaElementTest30;
                        }
                        break;

                }


                match(this.input, Token.UP, null);
            }
            // When there is no usable inner test, a plain document test is built from the
            // DOCUMENT_TEST node. Otherwise the inner expression is kept and given the document
            // node's location through setExprAndLoc.
            if(result == null) {
            result = kindTestExpr(tmp, op, NodeTypeTest.DOCUMENT_TEST, null,
                                              null, false,
                                              true, null);
            }
            else {
            setExprAndLoc(tmp, result);
            }
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }

    public static final BitSet FOLLOW_DOCUMENT_TEST_TYPE_in_documentTestType14318 = new BitSet(
        new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_elementTestType_in_documentTestType14335 = new BitSet(
        new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_schemaElementTestType_in_documentTestType14342 = new BitSet(
        new long[]{0x0000000000000008L});
    /**
     * Type counterpart of documentTest: it reads a DOCUMENT_TEST_TYPE node, with an optional
     * element or schema-element type beneath it, and returns a document type.
     */
    public final XQueryType documentTestType() throws RecognitionException {
        XQueryType result = null;



            // These are declared outside the try so they stay visible after the children have been
            // read.
            XQueryType eletype = null;
            XQueryType schemaType = null;

        try {
            // ^( DOCUMENT_TEST_TYPE ( elementTestType | schemaElementTestType )? )
            {
            XQueryAST tmp = (XQueryAST)
            match(this.input,DOCUMENT_TEST_TYPE,FOLLOW_DOCUMENT_TEST_TYPE_in_documentTestType14318);

            // the node has children
            if ( this.input.LA(1)==Token.DOWN ) {
                // DOWN and UP (2 and 3) bracket the optional child, as in documentTest.
                match(this.input, Token.DOWN, null);
                // ( elementTestType | schemaElementTestType )?
                int alt161 = 3;
                int LA161_0 = this.input.LA(1);

                // Only an element type or a schema-element type may sit under DOCUMENT_TEST_TYPE.
                // Any other token leaves alt161 at 3.
                if ( (LA161_0==ELEMENT_TEST_TYPE) ) {
                    alt161 = 1;
                }
                else if ( (LA161_0==SCHEMA_ELEMENT_TEST_TYPE) ) {
                    alt161 = 2;
                }
                switch (alt161) {
                    case 1 :
                        // elementTestType
                        {
                        pushFollow(FOLLOW_elementTestType_in_documentTestType14335);
                        eletype = elementTestType();

                        state._fsp--;

                        result = eletype;
                        }
                        break;
                    case 2 :
                        // schemaElementTestType
                        {
                        pushFollow(FOLLOW_schemaElementTestType_in_documentTestType14342);
                        schemaType = schemaElementTestType();

                        state._fsp--;

                        result = schemaType;
                        }
                        break;

                }


                match(this.input, Token.UP, null);
            }
            if((eletype == null && schemaType == null) || result != null) {
            try {
            // With no inner type the result is XQueryType.DOCUMENT. Otherwise it is a
            // document-node type wrapping the inner type. XQueryType.of may throw XQueryException,
            // which is reported as recoverable so the tree walk continues.
            result = result == null ? XQueryType.DOCUMENT
                    : XQueryType.of(XQueryTypeDocumentNode.of(result), currentContext().getTypeManager());
            }
            catch (XQueryException ex) {
            reportRecoverableError(tmp, ex);
            }
            }
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(this.input,ex);

        }


        return result;
    }


  // $ANTLR start "textTest"
  public final Expression textTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;

      try {
          x=(XQueryAST)match(input,TEXT_TEST,FOLLOW_TEXT_TEST_in_textTest14394);
          result=kindTestExpr(x, downOper,NodeTypeTest.TEXT_TEST, null);
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "textTest"


  // $ANTLR start "textTestType"
  public final XQueryType textTestType() throws RecognitionException {
      XQueryType result = null;

      try {
          match(input,TEXT_TEST_TYPE,FOLLOW_TEXT_TEST_TYPE_in_textTestType14428);
          result=XQueryType.TEXT;
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "textTestType"


  // $ANTLR start "namespaceNodeTest"
  public final Expression namespaceNodeTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;

      try {
          x=(XQueryAST)match(input,NAMESPACE_NODE_TEST,FOLLOW_NAMESPACE_NODE_TEST_in_namespaceNodeTest14466);
          reportRecoverableError(x, XQueryStaticException.NAMESPACE_AXIS_NOT_SUPPORTED.create(createLocation(x), new Object[0]));
          result = createCompileErrorExpression();
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "namespaceNodeTest"


  // $ANTLR start "namespaceNodeTestType"
  public final XQueryType namespaceNodeTestType() throws RecognitionException {
      XQueryType result = null;

      XQueryAST x=null;

      try {
          x=(XQueryAST)match(input,NAMESPACE_NODE_TEST_TYPE,FOLLOW_NAMESPACE_NODE_TEST_TYPE_in_namespaceNodeTestType14502);
          notImplemented(x); result=XQueryType.ITEM;
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "namespaceNodeTestType"


  // $ANTLR start "commentTest"
  public final Expression commentTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;

      try {
          x=(XQueryAST)match(input,COMMENT_TEST,FOLLOW_COMMENT_TEST_in_commentTest14541);
          result=kindTestExpr(x, downOper,NodeTypeTest.COMMENT_TEST, null);
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "commentTest"


  // $ANTLR start "commentTestType"
  public final XQueryType commentTestType() throws RecognitionException {
      XQueryType result = null;

      try {
          match(input,COMMENT_TEST_TYPE,FOLLOW_COMMENT_TEST_TYPE_in_commentTestType14575);
          result=XQueryType.COMMENT;
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "commentTestType"


  // $ANTLR start "piTest"
  public final Expression piTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;
      XQueryCompiler.ncName_return ncName1 = null;

      String stringLiteralValidAsNCName2 = null;

      String ncName = null;
      try {
          x=(XQueryAST)match(input,PI_TEST,FOLLOW_PI_TEST_in_piTest14615);
          // optional child list, opened by DOWN and closed by UP
          if ( input.LA(1)==Token.DOWN ) {
              match(input,Token.DOWN,null);
              int alt10=3;
              int LA10_0 = input.LA(1);

              if ( LA10_0==QNAME ) {
                  alt10=1;
              }
              else if ( LA10_0==STRING_LITERAL ) {
                  alt10=2;
              }
              switch (alt10) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_ncName_in_piTest14620);
                      ncName1=ncName();

                      state._fsp--;

                      ncName=ncName1!=null?ncName1.result:null;
                      }
                      break;
                  case 2 :
                      {
                      pushFollow(FOLLOW_stringLiteralValidAsNCName_in_piTest14628);
                      stringLiteralValidAsNCName2=stringLiteralValidAsNCName();

                      state._fsp--;

                      ncName=stringLiteralValidAsNCName2;
                      }
                      break;
                  default :
                      break;
              }

              match(input,Token.UP,null);
          }

          result=kindTestExpr(x, downOper,NodeTypeTest.PROCINST_TEST, ncName == null ? null : currentContext().getTokenFactory().createQName(ncName));
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "piTest"


  // $ANTLR start "piTestType"
  public final XQueryType piTestType() throws RecognitionException {
      XQueryType result = null;

      XQueryCompiler.ncName_return ncName3 = null;

      String ncName = null;
      String stringLiteralValidAsNCName4 = null;
      try {
          match(input,PI_TEST_TYPE,FOLLOW_PI_TEST_TYPE_in_piTestType14669);
          // optional child list, opened by DOWN and closed by UP
          if ( input.LA(1)==Token.DOWN ) {
              match(input,Token.DOWN,null);
              int alt12=3;
              int LA12_0 = input.LA(1);

              if ( LA12_0==QNAME ) {
                  alt12=1;
              }
              else if ( LA12_0==STRING_LITERAL ) {
                  alt12=2;
              }
              switch (alt12) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_ncName_in_piTestType14674);
                      ncName3=ncName();

                      state._fsp--;

                      ncName=ncName3!=null?ncName3.result:null;
                      }
                      break;
                  case 2 :
                      {
                      pushFollow(FOLLOW_stringLiteralValidAsNCName_in_piTestType14682);
                      stringLiteralValidAsNCName4=stringLiteralValidAsNCName();

                      state._fsp--;

                      ncName=stringLiteralValidAsNCName4;
                      }
                      break;
                  default :
                      break;
              }

              match(input,Token.UP,null);
          }

          result = ncName==null ? XQueryType.ANYPI : XQueryType.of(XQueryTypePINode.of(new NameTest(NameTest.EMPTY_CONSTANT, null, ncName)), m_origCtx.getTypeManager());
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "piTestType"


  // $ANTLR start "stringLiteralValidAsNCName"
  public final String stringLiteralValidAsNCName() throws RecognitionException {
      String result = null;

      TreeRuleReturnScope s = null;
      try {
          pushFollow(FOLLOW_stringLiteral_in_stringLiteralValidAsNCName14724);
          s=stringLiteral();

          state._fsp--;

          result=(s!=null?((XQueryCompiler.stringLiteral_return)s).result:null).trim();
          try { StringCast.ncNameFromString(result, currentContext().getTokenFactory()); }
                        catch (XQueryException e) {
                          reportRecoverableError(s!=null?(XQueryAST)s.start:null, XQueryTypeException.BAD_TYPE.create(createLocation(s!=null?(XQueryAST)s.start:null), e, new Object[] {XQueryType.NCNAME}));
                        }
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "stringLiteralValidAsNCName"


  // $ANTLR start "attributeTest"
  public final Expression attributeTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;
      TreeRuleReturnScope ne = null;
      TreeRuleReturnScope a2 = null;

      QNameToken name = null;
      XQueryType type = null;
      int hasErrors = 0;
      try {
          x=(XQueryAST)match(input,ATTRIBUTE_TEST,FOLLOW_ATTRIBUTE_TEST_in_attributeTest14762);
          // optional child list, opened by DOWN and closed by UP
          if ( input.LA(1)==Token.DOWN ) {
              match(input,Token.DOWN,null);
              int alt18=3;
              int LA18_0 = input.LA(1);

              if ( LA18_0==QNAME ) {
                  alt18=1;
              }
              else if ( LA18_0==WILDCARD ) {
                  alt18=2;
              }
              switch (alt18) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_qNameResolve_in_attributeTest14778);
                      ne=qNameResolve('\u0002');

                      state._fsp--;

                      int alt16=2;
                      if ( input.LA(1)==QNAME ) {
                          alt16=1;
                      }
                      switch (alt16) {
                          case 1 :
                              pushFollow(FOLLOW_attributeTest2_in_attributeTest14783);
                              a2=attributeTest2();

                              state._fsp--;
                              break;
                          default :
                              break;
                      }

                      name = (ne!=null?((XQueryCompiler.qNameResolve_return)ne).result:null);
                      type = (a2!=null?((XQueryCompiler.attributeTest2_return)a2).result:null);
                      hasErrors = name == null ? 1 : 0;
                      if (type != null) {
                              XQueryAST n = a2 != null ? (XQueryAST)a2.start : null;
                      }
                      }
                      break;
                  case 2 :
                      {
                      match(input,WILDCARD,FOLLOW_WILDCARD_in_attributeTest14814);
                      int alt17=2;
                      if ( input.LA(1)==QNAME ) {
                          alt17=1;
                      }
                      switch (alt17) {
                          case 1 :
                              pushFollow(FOLLOW_attributeTest2_in_attributeTest14818);
                              a2=attributeTest2();

                              state._fsp--;
                              break;
                          default :
                              break;
                      }

                      type = (a2!=null?((XQueryCompiler.attributeTest2_return)a2).result:null);
                      if (type != null) {
                              XQueryAST n = a2 != null ? (XQueryAST)a2.start : null;
                      }
                      }
                      break;
                  default :
                      break;
              }

              match(input,Token.UP,null);
          }

          if (hasErrors == 0) {
              result = kindTestExpr(x, downOper,NodeTypeTest.ATTRIBUTE_TEST, name, type);
          } else {
              result = createCompileErrorExpression();
              setExprAndLoc(x, result);
          }
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "attributeTest"


  // $ANTLR start "attributeTestType"
  public final XQueryType attributeTestType() throws RecognitionException {
      XQueryType result = XQueryType.ANYATTRIBUTE;

      TreeRuleReturnScope ne = null;
      attributeTest2_return a2 = null;

      int hasErrors = 0;
      try {
          match(input,ATTRIBUTE_TEST_TYPE,FOLLOW_ATTRIBUTE_TEST_TYPE_in_attributeTestType14891);
          // optional child list, opened by DOWN and closed by UP
          if ( input.LA(1)==Token.DOWN ) {
              match(input,Token.DOWN,null);
              int alt22=3;
              int LA22_0 = input.LA(1);

              if ( LA22_0==QNAME ) {
                  alt22=1;
              }
              else if ( LA22_0==WILDCARD ) {
                  alt22=2;
              }
              switch (alt22) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_qNameResolve_in_attributeTestType14908);
                      ne=qNameResolve('\u0002');

                      state._fsp--;

                      int alt20=2;
                      if ( input.LA(1)==QNAME ) {
                          alt20=1;
                      }
                      switch (alt20) {
                          case 1 :
                              pushFollow(FOLLOW_attributeTest2_in_attributeTestType14913);
                              a2=attributeTest2();

                              state._fsp--;
                              break;
                          default :
                              break;
                      }

                      XQueryType attType = (a2!=null?a2.result:null);
                      hasErrors = (ne!=null?((XQueryCompiler.qNameResolve_return)ne).result:null) == null ? 1 : 0;
                      if (hasErrors == 0) {
                        NameTest nameTest = new NameTest((ne!=null?((XQueryCompiler.qNameResolve_return)ne).result:null));
                        if (attType == null) {
                          attType = XQueryType.ANYSIMPLETYPE;
                        }
                        result = XQueryType.of(XQueryTypeAttributeNode.of(nameTest, false, XQueryTypeReference.of(attType)), m_origCtx.getTypeManager());
                      } else {
                        result = null;
                      }
                      }
                      break;
                  case 2 :
                      {
                      match(input,WILDCARD,FOLLOW_WILDCARD_in_attributeTestType14946);
                      int alt21=2;
                      if ( input.LA(1)==QNAME ) {
                          alt21=1;
                      }
                      switch (alt21) {
                          case 1 :
                              pushFollow(FOLLOW_attributeTest2_in_attributeTestType14950);
                              a2=attributeTest2();

                              state._fsp--;
                              break;
                          default :
                              break;
                      }

                      XQueryType attType = (a2!=null?a2.result:null);
                      if (attType == null) {
                        attType = XQueryType.ANYSIMPLETYPE;
                      }
                      result = XQueryType.of(XQueryTypeAttributeNode.of(CompilerConstants.NAMETEST_WILDCARD, false, XQueryTypeReference.of(attType)), m_origCtx.getTypeManager());
                      }
                      break;
                  default :
                      break;
              }

              match(input,Token.UP,null);
          }
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "attributeTestType"


  public static class attributeTest2_return extends TreeRuleReturnScope {
   public XQueryType result;
  };


  // $ANTLR start "attributeTest2"
  public final XQueryCompiler.attributeTest2_return attributeTest2() throws RecognitionException {
      XQueryCompiler.attributeTest2_return retval = new XQueryCompiler.attributeTest2_return();
      retval.start = input.LT(1);


          TreeRuleReturnScope ne = null;
      retval.result = null;
      try {
          pushFollow(FOLLOW_qNameResolve_in_attributeTest215017);
          ne=qNameResolve('\0');

          state._fsp--;

          QNameToken typeName = (ne!=null?((XQueryCompiler.qNameResolve_return)ne).result:null);
          if (typeName != null) {
            retval.result = m_origCtx.getTypeManager().findType(typeName);
            if (retval.result == null) {
                    reportRecoverableError((ne != null ? (XQueryAST)ne.start : null), XQueryStaticException.STATIC_NAME_NOT_FOUND.create(createLocation(ne != null ? (XQueryAST)ne.start : null), new Object[]{typeName.canonicalString()}));
            }
          }
      }
      catch(RecognitionException e) {
         reportError(e);
         recover(input,e);
      }
      return retval;
  }
  // $ANTLR end "attributeTest2"


  // $ANTLR start "schemaAttributeTest"
  public final Expression schemaAttributeTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;
      TreeRuleReturnScope ne = null;

      XQueryType att = null;
          boolean raiseError = false;
      try {
          x=(XQueryAST)match(input,SCHEMA_ATTRIBUTE_TEST,FOLLOW_SCHEMA_ATTRIBUTE_TEST_in_schemaAttributeTest15058);
          match(input,Token.DOWN,null);
          pushFollow(FOLLOW_attributeName_in_schemaAttributeTest15062);
          ne=attributeName();

          state._fsp--;

          match(input,Token.UP,null);

          QNameToken qname = (ne!=null?((XQueryCompiler.attributeName_return)ne).result:null);
          raiseError = qname == null;
          if (!raiseError) {
                  att = m_origCtx.getTypeManager().findAttribute(qname);
                  raiseError = att == null;
                  if (raiseError) {
                          reportRecoverableError((ne != null ? (XQueryAST)ne.start : null), XQueryStaticException.STATIC_NAME_NOT_FOUND.create(createLocation(ne != null ? (XQueryAST)ne.start : null), new Object[]{qname.canonicalString()}));
                  }
          }

          if (!raiseError) {
              result=kindTestExpr(x, downOper,NodeTypeTest.ATTRIBUTE_TEST, qname, att.effectiveType());
          } else {
              result = createCompileErrorExpression();
              setExprAndLoc(x, result);
          }
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "schemaAttributeTest"


  // $ANTLR start "schemaAttributeTestType"
  public final XQueryType schemaAttributeTestType() throws RecognitionException {
      XQueryType result = null;

      TreeRuleReturnScope ne = null;

      try {
          match(input,SCHEMA_ATTRIBUTE_TEST_TYPE,FOLLOW_SCHEMA_ATTRIBUTE_TEST_TYPE_in_schemaAttributeTestType15101);
          match(input,Token.DOWN,null);
          pushFollow(FOLLOW_attributeName_in_schemaAttributeTestType15105);
          ne=attributeName();

          state._fsp--;

          match(input,Token.UP,null);

          QNameToken ncName = (ne!=null?((XQueryCompiler.attributeName_return)ne).result:null);
          if ( (ncName != null)) {
                  result = m_origCtx.getTypeManager().findAttribute(ncName);
                  if (result == null) {
                          reportRecoverableError((ne != null ? (XQueryAST)ne.start : null), XQueryStaticException.STATIC_NAME_NOT_FOUND.create(createLocation(ne != null ? (XQueryAST)ne.start : null), new Object[]{ncName.canonicalString()}));
                  }
          }
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "schemaAttributeTestType"


  public static class attributeName_return extends TreeRuleReturnScope {
   public QNameToken result;
  };


  // $ANTLR start "attributeName"
  public final XQueryCompiler.attributeName_return attributeName() throws RecognitionException {
      XQueryCompiler.attributeName_return retval = new XQueryCompiler.attributeName_return();
      retval.start = input.LT(1);


          TreeRuleReturnScope ne = null;
      retval.result = null;
      try {
          pushFollow(FOLLOW_qNameResolve_in_attributeName15144);
          ne=qNameResolve('\u0002');

          state._fsp--;

          retval.result = (ne!=null?((XQueryCompiler.qNameResolve_return)ne).result:null);
      }
      catch(RecognitionException e) {
         reportError(e);
         recover(input,e);
      }
      return retval;
  }
  // $ANTLR end "attributeName"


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
    public static final BitSet FOLLOW_qNameResolve_in_attributeTest14778 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTest14783 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WILDCARD_in_attributeTest14814 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTest14818 = new BitSet(new long[]{0x0000000000000008L});
    // attribute() kind test used in relation to types
    public static final BitSet FOLLOW_ATTRIBUTE_TEST_TYPE_in_attributeTestType14891 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This duplicates the attributeTest sets for the type-side rule. The two groups must stay in
     * step, or value tests and type tests would recover differently.
     */
    public static final BitSet FOLLOW_qNameResolve_in_attributeTestType14908 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTestType14913 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WILDCARD_in_attributeTestType14946 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTestType14950 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_qNameResolve_in_attributeTest215017 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SCHEMA_ATTRIBUTE_TEST_in_schemaAttributeTest15058 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attributeName_in_schemaAttributeTest15062 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SCHEMA_ATTRIBUTE_TEST_TYPE_in_schemaAttributeTestType15101 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attributeName_in_schemaAttributeTestType15105 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_qNameResolve_in_attributeName15144 = new BitSet(new long[]{0x0000000000000002L});

    /**
     * Builds the kind-test expression for an element test: an optional name or wildcard, then an
     * optional type annotation. A name that fails to resolve produces a compile-error expression
     * bound to the test node instead.
     */
    public final Expression elementTest(
            Operator      _operator,
            NodeTypeTest  _nodeType
    ) throws RecognitionException {
        Expression result = null;

        //Declare and init attributes
        XQueryAST               _start = null;
        elementName_return      elemName = null;
        Pair<XQueryType,Boolean>        symbolInfo = null;
        QNameToken              elemNameLit = null;
        Pair<XQueryType,Boolean>        typeName = null;
        XQueryType              elemType = null;
        boolean                 nillable = false;

        boolean                 error = false;

        try {
            //Start mapping tree grammar
            _start = (XQueryAST) match(input,ELEMENT_TEST,FOLLOW_ELEMENT_TEST_in_elementTest15179);

            // The test node may have no children at all. In that case both the name and the type
            // stay null.
            if ( input.LA(1)==DOWN ) {
                match(input, DOWN, null);

                // alt3 stays 3 when the first child starts neither branch. Nothing is consumed in
                // that case, the name stays null and no type is attached before UP is matched.
                int alt3=3;
                switch ( input.LA(1) ) {
                case QNAME:
                    {
                    alt3=1;
                    }
                    break;
                case WILDCARD:
                    {
                    alt3=2;
                    }
                    break;
                }

                switch (alt3) {
                    case 1 :
                        pushFollow(FOLLOW_elementName_in_elementTest15197);
                        elemName=elementName();

                        // Every pushFollow must be paired with this pop once the sub-rule returns.
                        // Otherwise the follow stack used by error recovery drifts out of step.
                        state._fsp--;

                        int alt1=2;
                        switch ( input.LA(1) ) {
                            case QNAME:
                                {
                                alt1=1;
                                }
                                break;
                        }

                        switch (alt1) {
                            case 1 :
                                pushFollow(FOLLOW_elementTest2_in_elementTest15201);
                                symbolInfo=elementTest2();

                                state._fsp--;

                                break;

                        }

                        elemNameLit = (elemName != null ? elemName.result : null);

                        // A null symbolInfo covers two cases: the type annotation was absent, or
                        // elementTest2 could not resolve it. Either way the test is built with no
                        // element type. An unknown type name is reported but does not set error.
                        typeName = symbolInfo;

                        // Only a failed name lookup marks this test as an error. The wildcard
                        // branch and an empty child list never set it.
                        error = (elemNameLit == null);

                        break;
                    case 2 :
                        match(input,WILDCARD,FOLLOW_WILDCARD_in_elementTest15236);

                        int alt2=2;
                        switch ( input.LA(1) ) {
                            case QNAME:
                                {
                                alt2=1;
                                }
                                break;
                        }

                        switch (alt2) {
                            case 1 :
                                pushFollow(FOLLOW_elementTest2_in_elementTest15240);
                                symbolInfo=elementTest2();

                                state._fsp--;

                                break;

                        }

                        typeName = symbolInfo;

                        break;

                }
                match(input, UP, null);

            }

            if (!error) {
                if (typeName != null) {
                    elemType = typeName.first();
                    // nillable stays false when no type annotation follows the name, because
                    // typeName is then null.
                    nillable = !typeName.second();
                }

                result = kindTestExpr(_start, _operator, _nodeType, elemNameLit, elemType, nillable);
            } else {
                result = createCompileErrorExpression();
                setExprAndLoc(_start, result);
            }

        } catch (RecognitionException ex) {
            // Recognition errors are reported and recovered from here, not rethrown, so the method
            // returns whatever result had been set.
            reportError(ex);
            recover(input, ex);
        } finally {
        }

        return result;
    }

    /**
     * Builds the static type for an element test from the same child shapes that elementTest
     * accepts.
     */
    public final XQueryType elementTestType() throws RecognitionException {
        // This method starts from ANYELEMENT, so an empty child list, an unresolved name or a
        // recognition error all yield ANYELEMENT rather than null.
        XQueryType result = XQueryType.ANYELEMENT;

        //Declare and init attributes
        elementName_return       elemName = null;
        Pair<XQueryType,Boolean> symbolInfo = null;

        QNameToken               elemNameLit = null;
        Pair<XQueryType,Boolean> typeName    = null;
        NameTest                 elemNameTest = null;

        try {
            //Start mapping tree grammar
            match(input,ELEMENT_TEST_TYPE,FOLLOW_ELEMENT_TEST_TYPE_in_elementTestType15319);

            if ( input.LA(1)==DOWN ) {
                match(input, DOWN, null);

                int alt6=3;
                switch ( input.LA(1) ) {
                case QNAME:
                    {
                    alt6=1;
                    }
                    break;
                case WILDCARD:
                    {
                    alt6=2;
                    }
                    break;
                }

                switch (alt6) {
                    case 1 :
                        pushFollow(FOLLOW_elementName_in_elementTestType15351);
                        elemName=elementName();

                        state._fsp--;

                        int alt4=2;
                        switch ( input.LA(1) ) {
                            case QNAME:
                                {
                                alt4=1;
                                }
                                break;
                        }

                        switch (alt4) {
                            case 1 :
                                pushFollow(FOLLOW_elementTest2_in_elementTestType15355);
                                symbolInfo=elementTest2();

                                state._fsp--;

                                break;

                        }

                        elemNameLit = (elemName != null ? elemName.result : null);

                        typeName = symbolInfo;

                        if (elemNameLit != null) {
                            elemNameTest = new NameTest(elemNameLit);
                        }

                        break;
                    case 2 :
                        match(input,WILDCARD,FOLLOW_WILDCARD_in_elementTestType15407);

                        int alt5=2;
                        switch ( input.LA(1) ) {
                            case QNAME:
                                {
                                alt5=1;
                                }
                                break;
                        }

                        switch (alt5) {
                            case 1 :
                                pushFollow(FOLLOW_elementTest2_in_elementTestType15411);
                                symbolInfo=elementTest2();

                                state._fsp--;

                                break;

                        }

                        typeName = symbolInfo;
                        // The wildcard branch builds its own NameTest so the element type below is
                        // still constructed. A name that fails to resolve leaves elemNameTest null
                        // and the result ANYELEMENT.
                        elemNameTest = new NameTest(NameTest.WILDCARD, null, null);

                        break;

                }

                if (elemNameTest != null) {
                    // A missing type annotation defaults to ANYTYPE with the flag set to true.
                    if (typeName == null) {
                        typeName = new Pair<XQueryType, Boolean>(XQueryType.ANYTYPE, true);
                    }

                    // typeName.second() is passed through here unchanged. In elementTest the same
                    // flag is inverted before it is used as nillable, so the two paths read the
                    // flag differently.
                    result = XQueryType.of(XQueryTypeElementNode.of(elemNameTest, false, typeName.second(), XQueryTypeReference.of(typeName.first()), null), m_origCtx.getTypeManager());
                }

                match(input, UP, null);

            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Resolves the type name after an element name or wildcard. Returns the type paired with
     * whether the optional question-mark token was present.
     */
    public final Pair<XQueryType,Boolean> elementTest2() throws RecognitionException {
        Pair<XQueryType,Boolean> result = null;

        //Declare and init attributes
        XQueryAST           qMark  = null;
        qNameResolve_return type = null;

        try {
            //Start mapping tree grammar
            pushFollow(FOLLOW_qNameResolve_in_elementTest215492);
            type=qNameResolve('\0');

            state._fsp--;

            int alt7=2;
            switch ( input.LA(1) ) {
                case OI_QUESTION:
                    {
                    alt7=1;
                    }
                    break;
            }

            switch (alt7) {
                case 1 :
                    qMark=(XQueryAST) match(input,OI_QUESTION,FOLLOW_OI_QUESTION_in_elementTest215498);

                    break;

            }

            QNameToken qn = (type != null ? type.result : null);
            // result stays null when the name did not resolve or the type is unknown. Callers
            // treat null as "no type annotation", so an unknown type is reported here and the
            // caller goes on without it.
            if (qn != null) {
                XQueryType xqtType = m_origCtx.getTypeManager().findType(qn);
                if (xqtType != null) {
                    // The second element is true only when the question-mark token followed the
                    // type name.
                    result = new Pair<XQueryType,Boolean>(xqtType, qMark != null);
                }
                else {
                    // The error location falls back to null when the return scope is missing.
                    reportRecoverableError(type != null ? (XQueryAST) type.start : null,
                                            XQueryStaticException.STATIC_NAME_NOT_FOUND.create(
                                                createLocation(type != null ? (XQueryAST) type.start : null),
                                                new Object[] { qn.canonicalString() }));
                }
            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Builds the kind-test expression for a schema element test. The name must resolve and must be
     * declared as an element. Either failure produces a compile-error expression.
     */
    public final Expression schemaElementTest(
            Operator      _operator,
            NodeTypeTest  _nodeType
    ) throws RecognitionException {
        Expression result = null;

        //Declare and init attributes
        XQueryAST _start = null;

        elementName_return  elemName = null;
        QNameToken          elemNameLit = null;
        XQueryType             xqtType = null;

        boolean error = false;

        try {
            //Start mapping tree grammar
            _start=(XQueryAST) match(input,SCHEMA_ELEMENT_TEST,FOLLOW_SCHEMA_ELEMENT_TEST_in_schemaElementTest15539);

            match(input, DOWN, null);

            pushFollow(FOLLOW_elementName_in_schemaElementTest15543);
            elemName=elementName();

            state._fsp--;

            match(input, UP, null);

            elemNameLit = (elemName != null ? elemName.result : null);
            error = (elemNameLit == null);

            if (!error) {
                xqtType = m_origCtx.getTypeManager().findElement(elemNameLit);
                // if schema does not exist, static error
                if (error = (xqtType == null)) {
                    reportRecoverableError(elemName != null ? (XQueryAST) elemName.start : null,
                                            XQueryStaticException.STATIC_NAME_NOT_FOUND.create(
                                                createLocation(elemName != null ? (XQueryAST) elemName.start : null),
                                                new Object[] { elemNameLit.canonicalString() }));
                }
            }

            if (!error) {
                // The looked-up declaration supplies both the effective type and the substitution
                // group passed to the test.
                result = kindTestExpr(_start, _operator, _nodeType,
                                        elemNameLit, xqtType.effectiveType(),
                                        false, false,
                                        xqtType.actualSubstitutionGroup());
            }
            else {
                result = createCompileErrorExpression();
                setExprAndLoc(_start, result);
            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Returns the declared type of a schema element, or null when it cannot be found.
     */
    public final XQueryType schemaElementTestType() throws RecognitionException {
        XQueryType result = null;

        //Declare and init attributes
        elementName_return  elemName = null;
        QNameToken          elemNameLit = null;

        try {
            //Start mapping tree grammar
            match(input,SCHEMA_ELEMENT_TEST_TYPE,FOLLOW_SCHEMA_ELEMENT_TEST_TYPE_in_schemaElementTestType15581);

            match(input, DOWN, null);

            pushFollow(FOLLOW_elementName_in_schemaElementTestType15585);
            elemName=elementName();

            state._fsp--;

            match(input, UP, null);

            elemNameLit = (elemName != null ? elemName.result : null);

            if (elemNameLit != null) {
                // result is null when the element is not declared, and also when the name did not
                // resolve. Unlike elementTestType, this method has no fallback type.
                result = m_origCtx.getTypeManager().findElement(elemNameLit);
                if (result == null) {
                    reportRecoverableError(elemName != null ? (XQueryAST) elemName.start : null,
                                            XQueryStaticException.STATIC_NAME_NOT_FOUND.create(
                                                createLocation(elemName != null ? (XQueryAST) elemName.start : null),
                                                new Object[] { elemNameLit.canonicalString() }));
                }
            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Picks the any-function or typed-function form by the first token. Any other token is an
     * error.
     */
    public final XQueryType functionTestType() throws RecognitionException {
        XQueryType result = null;
        //Declare and init attributes
        XQueryType anyFunc = null;
        XQueryType typedFunc = null;

        try {
            //Start mapping tree grammar
            int alt55=2;
            switch ( input.LA(1) ) {
            case ANY_FUNCTION_TEST_TYPE:
                {
                alt55=1;
                }
                break;
            case TYPED_FUNCTION_TEST_TYPE:
                {
                alt55=2;
                }
                break;
            default:
                // Any other lookahead is a recognition error. The catch reports it and recovers,
                // and the method then returns null.
                throw new NoViableAltException("", 177, 0, input);

            }

            switch (alt55) {
                case 1 :
                    pushFollow(FOLLOW_anyFunctionTestType_in_functionTestType15627);
                    anyFunc=anyFunctionTestType();

                    state._fsp--;

                    result = anyFunc;

                    break;
                case 2 :
                    pushFollow(FOLLOW_typedFunctionTestType_in_functionTestType15642);
                    typedFunc=typedFunctionTestType();

                    state._fsp--;

                    result = typedFunc;

                    break;

            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    public final XQueryType anyFunctionTestType() throws RecognitionException {
        XQueryType result = null;

        try {
            //Start mapping tree grammar
            match(input,ANY_FUNCTION_TEST_TYPE,FOLLOW_ANY_FUNCTION_TEST_TYPE_in_anyFunctionTestType15668);

            // Zero or more annotations are consumed. They do not affect the result, which is
            // always ANYFUNCTION on success.
            loop56:
            while (true) {
                int alt56=2;
                switch ( input.LA(1) ) {
                    case ANNOTATION:
                        {
                        alt56=1;
                        }
                        break;
                }

                switch (alt56) {
                    case 1 :
                        pushFollow(FOLLOW_annotation_in_anyFunctionTestType15670);
                        annotation();

                        state._fsp--;

                        break;

                    default :
                        break loop56;
                }
            }

            result = XQueryType.ANYFUNCTION;

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Builds a function type from an optional parameter type list and a required return type.
     */
    public final XQueryType typedFunctionTestType() throws RecognitionException {
        XQueryType result = null;

        //Declare and init attributes
        XQueryAST _start = null;

        List<XQueryType>                 tc;
        List<XQueryType>                 tc0;
        XQueryType                          returnType = null;

        try {
            //Start mapping tree grammar
            _start = (XQueryAST) match(input,TYPED_FUNCTION_TEST_TYPE,FOLLOW_TYPED_FUNCTION_TEST_TYPE_in_typedFunctionTestType15704);

            match(input, DOWN, null);

            // Annotations are consumed and discarded. The resulting function type does not depend
            // on them.
            loop58:
            while (true) {
                int alt58=2;
                switch ( input.LA(1) ) {
                    case ANNOTATION:
                        {
                        alt58=1;
                        }
                        break;
                }

                switch (alt58) {
                    case 1 :
                        pushFollow(FOLLOW_annotation_in_typedFunctionTestType15706);
                        annotation();

                        state._fsp--;

                        break;

                    default :
                        break loop58;
                }
            }

            // tc stays null when no parameter list is present. paramTypeList needs at least one
            // entry, so a test with no parameters reaches Signature as null rather than as an
            // empty list.
            tc = null;

            int alt59=2;
            switch ( input.LA(1) ) {
                case PARAM_TYPE_LIST:
                    {
                    alt59=1;
                    }
                    break;
            }

            switch (alt59) {
                case 1 :
                    pushFollow(FOLLOW_paramTypeList_in_typedFunctionTestType15711);
                    tc0=paramTypeList();

                    state._fsp--;

                    tc = tc0;

                    break;

            }

            pushFollow(FOLLOW_sequenceType_in_typedFunctionTestType15716);
            returnType=sequenceType();

            state._fsp--;

            match(input, UP, null);

            // The type is still built and returned after hofNotSupported returns.
            hofNotSupported(_start);
            result = XQueryType.of(XQueryTypeFunctionNode.of(new Signature(tc, returnType)), currentContext().getTypeManager());

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Collects one or more sequence types from a parameter list node.
     */
    public final List<XQueryType> paramTypeList() throws RecognitionException {
        //Declare and init attributes
        XQueryType            st;
        List<XQueryType> tc = new ArrayList<XQueryType>();

        try {
            //Start mapping tree grammar
            match(input,PARAM_TYPE_LIST,FOLLOW_PARAM_TYPE_LIST_in_paramTypeList15754);

            match(input, DOWN, null);

            int cnt57=0;
            loop57:
            do {
                int alt57=2;
                switch ( input.LA(1) ) {
                case SEQUENCE_TYPE:
                    {
                    alt57=1;
                    }
                    break;
                }

                switch (alt57) {
                    case 1 :
                        pushFollow(FOLLOW_sequenceType_in_paramTypeList15759);
                        st=sequenceType();

                        state._fsp--;

                        // Parameter types are kept in source order.
                        tc.add(st);

                        break;

                    default :
                        // This makes the list require at least one entry. With none,
                        // EarlyExitException is thrown, and the catch below reports it and returns
                        // the empty list.
                        if ( cnt57 >= 1 ) break loop57;
                        EarlyExitException eee =
                            new EarlyExitException(181, input);
                        throw eee;
                }
                cnt57++;
            } while (true);

            match(input, UP, null);

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        // After a recognition error this returns whatever types were collected before the failure.
        return tc;
    }

    /**
     * Picks the any-map or typed-map form by the first token. Any other token is an error.
     */
    public final XQueryType mapTest() throws RecognitionException {
        XQueryType result = null;

        //Declare and init attributes
        XQueryType anyMap     = null;
        XQueryType typedMap   = null;

        try {
            //Start mapping tree grammar
            int alt60=2;
            switch ( input.LA(1) ) {
            case ANY_MAP_TEST:
                {
                alt60=1;
                }
                break;
            case TYPED_MAP_TEST:
                {
                alt60=2;
                }
                break;
            default:
                // Any other lookahead is a recognition error. The catch reports it and recovers,
                // and the method then returns null.
                throw new NoViableAltException("", 182, 0, input);

            }

            switch (alt60) {
                case 1 :
                    pushFollow(FOLLOW_anyMapTest_in_mapTest15788);
                    anyMap=anyMapTest();

                    state._fsp--;

                    result = anyMap;

                    break;
                case 2 :
                    pushFollow(FOLLOW_typedMapTest_in_mapTest15802);
                    typedMap=typedMapTest();

                    state._fsp--;

                    result = typedMap;

                    break;

            }

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    public final XQueryType anyMapTest() throws RecognitionException {
        XQueryType result = null;

        try {
            //Start mapping tree grammar
            match(input,ANY_MAP_TEST,FOLLOW_ANY_MAP_TEST_in_anyMapTest15825);

            result = XQueryType.ANYMAP;

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * Builds a map type from a key simple type and a value sequence type, read in that order.
     */
    public final XQueryType typedMapTest() throws RecognitionException {
        XQueryType result = null;

        //Declare and init attributes
        simpleType_return  st;
        XQueryType            value;

        try {
            //Start mapping tree grammar
            match(input,TYPED_MAP_TEST,FOLLOW_TYPED_MAP_TEST_in_typedMapTest15851);

            match(input, DOWN, null);

            pushFollow(FOLLOW_simpleType_in_typedMapTest15855);
            st=simpleType();

            state._fsp--;

            pushFollow(FOLLOW_sequenceType_in_typedMapTest15859);
            value=sequenceType();

            state._fsp--;

            match(input, UP, null);

            // A null key type from simpleType is passed through to XQueryTypeMapNode.of as is.
            result = XQueryType.of(XQueryTypeMapNode.of((st != null ? st.result : null), value), currentContext().getTypeManager());

        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }  finally {
        }

        return result;
    }

    /**
     * These follow sets are pushed before the matching sub-rule and are consulted during error
     * recovery. Their contents must stay consistent with the token numbering used in the matches
     * above.
     */
    public static final BitSet FOLLOW_ELEMENT_TEST_in_elementTest15179 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_elementName_in_elementTest15197 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L });

    public static final BitSet FOLLOW_elementTest2_in_elementTest15201 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_WILDCARD_in_elementTest15236 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L });

    public static final BitSet FOLLOW_elementTest2_in_elementTest15240 = new BitSet(
            new long[] { 0x0000000000000008L });

    // element() kind test used in relation to types
    public static final BitSet FOLLOW_ELEMENT_TEST_TYPE_in_elementTestType15319 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_elementName_in_elementTestType15351 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L });

    public static final BitSet FOLLOW_elementTest2_in_elementTestType15355 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_WILDCARD_in_elementTestType15407 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L });

    public static final BitSet FOLLOW_elementTest2_in_elementTestType15411 = new BitSet(
            new long[] { 0x0000000000000008L });

    /**
     * The second word has bit 63 set (0x8000000000000000L), which is token type 127, next to the
     * end-of-rule bit. That lets elementTest2 stop after the name or take one more token, which
     * the next constant matches.
     */
    public static final BitSet FOLLOW_qNameResolve_in_elementTest215492 = new BitSet(
            new long[] { 0x0000000000000002L, 0x8000000000000000L });

    public static final BitSet FOLLOW_OI_QUESTION_in_elementTest215498 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_SCHEMA_ELEMENT_TEST_in_schemaElementTest15539 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_elementName_in_schemaElementTest15543 = new BitSet(
            new long[] { 0x0000000000000008L });

    // schema-element() kind test used in relation to types
    public static final BitSet FOLLOW_SCHEMA_ELEMENT_TEST_TYPE_in_schemaElementTestType15581 = new BitSet(
            new long[] { 0x0000000000000004L });

    public static final BitSet FOLLOW_elementName_in_schemaElementTestType15585 = new BitSet(
            new long[] { 0x0000000000000008L });

    /**
     * type testing for function items
     */
    public static final BitSet FOLLOW_anyFunctionTestType_in_functionTestType15627 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_typedFunctionTestType_in_functionTestType15642 = new BitSet(
            new long[] { 0x0000000000000002L });

    /**
     * Word 9 bit 37 is token type 9*64+37 = 613. The array must be ten words long to reach it,
     * even though words 1 to 8 are zero. The annotation constant below carries the same set, so
     * annotations may repeat before the rule ends.
     */
    public static final BitSet FOLLOW_ANY_FUNCTION_TEST_TYPE_in_anyFunctionTestType15668 = new BitSet(
            new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
                    0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,
                    0x0000000000000000L, 0x0000002000000000L });

    public static final BitSet FOLLOW_annotation_in_anyFunctionTestType15670 = new BitSet(
            new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
                    0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,
                    0x0000000000000000L, 0x0000002000000000L });

    public static final BitSet FOLLOW_TYPED_FUNCTION_TEST_TYPE_in_typedFunctionTestType15704 = new BitSet(
            new long[] { 0x0000000000000004L });

    /**
     * This set has no UP bit: after the annotations the node cannot close. It holds type 351 (word
     * 5 bit 31), type 613 (word 9 bit 37) and type 718 (word 11 bit 14). The following constants
     * then match paramTypeList and sequenceType.
     */
    public static final BitSet FOLLOW_annotation_in_typedFunctionTestType15706 = new BitSet(
            new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
                    0x0000000000000000L,0x0000000080000000L,0x0000000000000000L,0x0000000000000000L,
                    0x0000000000000000L, 0x0000002000000000L,0x0000000000000000L,0x0000000000004000L });

    /**
     * The only type here is 351, the same bit that appears before each later sequenceType match in
     * this file (lines 130, 141, 166). A return sequenceType is therefore required after
     * paramTypeList.
     */
    public static final BitSet FOLLOW_paramTypeList_in_typedFunctionTestType15711 = new BitSet(
            new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
                    0x0000000000000000L,0x0000000080000000L });

    public static final BitSet FOLLOW_sequenceType_in_typedFunctionTestType15716 = new BitSet(
            new long[] { 0x0000000000000008L });

    public static final BitSet FOLLOW_PARAM_TYPE_LIST_in_paramTypeList15754 = new BitSet(
            new long[] { 0x0000000000000004L });

    /**
     * UP or type 351: the list closes, or another parameter sequenceType follows, so the loop
     * repeats until UP.
     */
    public static final BitSet FOLLOW_sequenceType_in_paramTypeList15759 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
                    0x0000000000000000L,0x0000000080000000L });

    /**
     * type testing for map items
     */
    public static final BitSet FOLLOW_anyMapTest_in_mapTest15788 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_typedMapTest_in_mapTest15802 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_ANY_MAP_TEST_in_anyMapTest15825 = new BitSet(
            new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_TYPED_MAP_TEST_in_typedMapTest15851 = new BitSet(
            new long[] { 0x0000000000000004L });

    /**
     * There is no UP bit: a typed map test needs the value sequenceType after its key simpleType.
     */
    public static final BitSet FOLLOW_simpleType_in_typedMapTest15855 = new BitSet(
            new long[] { 0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,
                    0x0000000000000000L,0x0000000080000000L });

    public static final BitSet FOLLOW_sequenceType_in_typedMapTest15859 = new BitSet(
            new long[] { 0x0000000000000008L });

    /**
     * Each follow set lists the token types that may come next after the named element, one bit
     * per type: bit b of word w stands for type 64*w+b. The value 0x2 is type 1, the end-of-rule
     * marker. The values 0x4 and 0x8 are types 2 and 3, the markers an ANTLR tree walker uses to
     * step into and back out of a node's children.
     */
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
     * Bit 29 of the second word is type 64+29 = 93, the INTEGER_LITERAL matched right after the
     * function name.
     */
    /**
     * Word 1 bit 29 is type 93, and there is no UP bit. The child matched by the next constant
     * cannot be omitted after the function name.
     */
    public static final BitSet FOLLOW_FUNCTION_NAME_in_namedFunctionRef16060 = new BitSet(new long[]{0x0000000000000000L, 0x0000000020000000L});

    public static final BitSet FOLLOW_INTEGER_LITERAL_in_namedFunctionRef16062 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_INLINE_FUNCTION_in_inlineFunctionExpr16094 = new BitSet(new long[]{0x0000000000000004L});

    /**
     * After an annotation the walker may see another annotation (word 9, bit 37 = 613) or an
     * optional parameter list (word 5, bit 9 = 329). It may also see a return type (word 5, bit 31
     * = 351) or type 293 (word 4, bit 37), which must then start the body.
     */
    /**
     * After the annotations of an inline function, the set holds type 293 (word 4 bit 37), 329 and
     * 351 (word 5 bits 9 and 31) and 613 (word 9 bit 37). The param list, return type and
     * annotations are each optional here. The later sets shrink to {293, 351}, then {293}, as each
     * optional part is passed.
     */
    public static final BitSet FOLLOW_annotation_in_inlineFunctionExpr16096 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L, 0x0000000080000200L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L});

    /**
     * Same set as after an annotation, minus 613 and 329: parameters can only be followed by a
     * return type (351) or the body (293).
     */
    public static final BitSet FOLLOW_paramList_in_inlineFunctionExpr16117 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000000000L, 0x0000000080000000L});

    /**
     * After the return type only the body's first token, 293, may follow.
     */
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
     * Picks the array form from one node of lookahead: 723 for the any-array test, 726 for the
     * typed one. Any other node raises NoViableAltException, which is reported and recovered
     * below, so the result is null.
     */
    public final XQueryType arrayTest() throws RecognitionException
    {
        XQueryType result = null;

        try {
            int alt183=2;
            int LA183_0 = input.LA(1);
            if ( (LA183_0 == ANY_ARRAY_TEST) ) {
                alt183=1;
            }
            else if ( (LA183_0 == TYPED_ARRAY_TEST) ) {
                alt183=2;
            }
            else {
                 NoViableAltException nvae =
                     new NoViableAltException("", 183, 0, input);
                 throw nvae;
            }
            switch (alt183) {
                case 1 :
                    {
                    // Every pushFollow must be balanced by the state._fsp-- after the call. Error
                    // recovery reads this stack to resynchronise, so a missing decrement would
                    // leave stale follow sets behind.
                    pushFollow(FOLLOW_anyArrayTest_in_arrayTest15891);
                    XQueryType anyArrayTest7 = anyArrayTest();
                    state._fsp--;
                    result =  anyArrayTest7;
                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_typedArrayTest_in_arrayTest15905);
                    XQueryType typedArrayTest8 = typedArrayTest();
                    state._fsp--;
                    result =  typedArrayTest8;
                    }
                    break;

            }
        }
        catch (RecognitionException ex)
        {
            // Recognition errors are reported and recovered rather than thrown, so the walk
            // continues and callers must accept a null result.
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    public final XQueryType anyArrayTest() throws RecognitionException
    {
        XQueryType result = null;

        try {
            match(input,ANY_ARRAY_TEST,FOLLOW_ANY_ARRAY_TEST_in_anyArrayTest15928);
            // An array test with no member type accepts any tuple.
            result =  XQueryType.ANYTUPLE;
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    public final XQueryType typedArrayTest() throws RecognitionException
    {
        XQueryType result = null;

        XQueryAST TYPED_ARRAY_TEST9=null;
        XQueryType seqType10 = null;


        try {
            TYPED_ARRAY_TEST9=(XQueryAST)match(input,TYPED_ARRAY_TEST,FOLLOW_TYPED_ARRAY_TEST_in_typedArrayTest15954);
            // DOWN enters the node's children; the UP match after the member type steps back
            // out. Each rule that descends must climb out the same way.
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_sequenceType_in_typedArrayTest15958);
            seqType10 = sequenceType();
            state._fsp--;
            match(input, Token.UP, null);
            // The one member sequence type becomes a variable tuple node, built with the current
            // context's type manager.
            result =  XQueryType.of(XQueryTypeVariableTupleNode.of(seqType10), currentContext().getTypeManager());
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    public final XQueryType parenthesizedType() throws RecognitionException
    {
        XQueryType result = null;

        XQueryType itemTypeNode12 = null;


        try {
            // The parentheses add nothing to the type; the inner item type is returned unchanged.
            match(input,PARENTHESIZED_TYPE,FOLLOW_PARENTHESIZED_TYPE_in_parenthesizedType15989);
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_itemType_in_parenthesizedType15993);
            itemTypeNode12 = itemType();
            state._fsp--;
            match(input, Token.UP, null);
            result =  itemTypeNode12;
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }

    public final elementName_return elementName() throws RecognitionException
    {
        elementName_return retval = new elementName_return();
        // start records the first node of the rule so callers can take a source location from it.
        retval.start = input.LT(1);

        qNameResolve_return tmpName = null;


        retval.result = null;

        try {
            pushFollow(FOLLOW_qNameResolve_in_elementName16031);
            tmpName = qNameResolve('\0');
            state._fsp--;
            retval.result =  (tmpName != null ? tmpName.result : null);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }


    /**
     * The function name and integer arity are matched only to step over the subtree; the result
     * always comes from exprHofNotSupported.
     */
    public final Expression namedFunctionRef() throws RecognitionException
    {
        Expression result = null;

        XQueryAST NAMED_FUNCTION_REFERENCE13=null;

        try {
            NAMED_FUNCTION_REFERENCE13=(XQueryAST)match(input,NAMED_FUNCTION_REFERENCE,FOLLOW_NAMED_FUNCTION_REFERENCE_in_namedFunctionRef16058);
            match(input, Token.DOWN, null);
            match(input,FUNCTION_NAME,FOLLOW_FUNCTION_NAME_in_namedFunctionRef16060);
            match(input,INTEGER_LITERAL,FOLLOW_INTEGER_LITERAL_in_namedFunctionRef16062);
            match(input, Token.UP, null);
            result =  exprHofNotSupported(NAMED_FUNCTION_REFERENCE13);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    /**
     * The whole subtree is walked, so nested errors are still reported and the input ends up past
     * the node. The result, however, always comes from exprHofNotSupported.
     */
    public final Expression inlineFunctionExpr() throws RecognitionException
    {
        Expression result = null;

        XQueryAST INLINE_FUNCTION16=null;

        try {
            INLINE_FUNCTION16=(XQueryAST)match(input,INLINE_FUNCTION,FOLLOW_INLINE_FUNCTION_in_inlineFunctionExpr16094);
            match(input, Token.DOWN, null);
            // Zero or more annotations; the loop stops at the first node that is not 613, and
            // their results are discarded.
            loop218:
            do {
                int alt218=2;
                int LA218_0 = input.LA(1);
                if ( (LA218_0 == ANNOTATION) ) {
                    alt218=1;
                }


                switch (alt218) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_annotation_in_inlineFunctionExpr16096);
            	    annotation();
            	    state._fsp--;

            	    }
            	    break;

            	default :
            	    break loop218;
                }
            } while (true);

            // Parameters are declared in a fresh context so they stay scoped to the body. The
            // popContext after the body must pair with this push.
            pushContext();
            // The parameter list is optional and is taken only when the next node is 329.
            int alt219=2;
            int LA219_0 = input.LA(1);
            if ( (LA219_0 == PARAM_LIST) ) {
                alt219=1;
            }
            switch (alt219) {
                case 1 :
                    {
                    pushFollow(FOLLOW_paramList_in_inlineFunctionExpr16117);
                    paramList(false, false);
                    state._fsp--;

                    }
                    break;

            }

            // The declared return type is optional and is taken only when the next node is SEQUENCE_TYPE.
            int alt220=2;
            int LA220_0 = input.LA(1);
            if ( (LA220_0 == SEQUENCE_TYPE) ) {
                alt220=1;
            }
            switch (alt220) {
                case 1 :
                    {
                    pushFollow(FOLLOW_sequenceType_in_inlineFunctionExpr16121);
                    sequenceType();
                    state._fsp--;

                    }
                    break;

            }

            pushFollow(FOLLOW_enclosedExpr_in_inlineFunctionExpr16124);
            enclosedExpr();
            state._fsp--;
            match(input, Token.UP, null);
            popContext();
            result =  exprHofNotSupported(INLINE_FUNCTION16);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }

    public final ncName_return ncName() throws RecognitionException
    {
        ncName_return retval = new ncName_return();
        retval.start = input.LT(1);

        qName_return tmpQName = null;


        retval.result = null;

        try {
            pushFollow(FOLLOW_qName_in_ncName16175);
            tmpQName = qName();
            state._fsp--;
            retval.result =  (tmpQName != null ? tmpQName.result : null);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }

    /**
     * Returns the raw node text; no split into prefix and local name happens here.
     */
    public final qName_return qName() throws RecognitionException
    {
        qName_return retval = new qName_return();
        retval.start = input.LT(1);

        XQueryAST QNAME17=null;

        retval.result = null;

        try {
            QNAME17=(XQueryAST)match(input,QNAME,FOLLOW_QNAME_in_qName16206);
            retval.result =  QNAME17.getText();
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }

    /**
     * A name that fails to resolve is reported as a recoverable error at the name's location. The
     * result then stays null and the walk goes on.
     */
    public final qNameResolve_return qNameResolve(char prefix) throws RecognitionException
    {
        qNameResolve_return retval = new qNameResolve_return();
        retval.start = input.LT(1);

        qName_return tmpQName = null;


        retval.result = null;

        try {
            pushFollow(FOLLOW_qName_in_qNameResolve16247);
            tmpQName = qName();
            state._fsp--;
            String name = (tmpQName != null ? tmpQName.result : null);
            try
            {
                retval.result =  resolveEQName(name, prefix);
            }
            catch (XQueryException e)
            {
                reportRecoverableError((tmpQName != null ? ((XQueryAST)tmpQName.start) : null),
                        addSourceLocationTo(e, (tmpQName != null ? ((XQueryAST)tmpQName.start) : null)));
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }

    public final integerLiteral_return integerLiteral() throws RecognitionException
    {
        integerLiteral_return retval = new integerLiteral_return();
        retval.start = input.LT(1);

        integerLiteralToken_return tok = null;


        retval.result = null;

        try {
            pushFollow(FOLLOW_integerLiteralToken_in_integerLiteral16283);
            tok = integerLiteralToken();
            state._fsp--;
            retval.result =  new ConstantExpression(currentContext(), (tok != null ? tok.result : null));
            // The constant is tied to the literal's node for error locations; that node is null
            // only if the token rule failed.
            setExprAndLoc((tok != null ? ((XQueryAST)tok.start) : null), retval.result);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }

    public final integerLiteralToken_return integerLiteralToken() throws RecognitionException
    {
        integerLiteralToken_return retval = new integerLiteralToken_return();
        retval.start = input.LT(1);

        XQueryAST INTEGER_LITERAL18=null;

        try {
            INTEGER_LITERAL18=(XQueryAST)match(input,INTEGER_LITERAL,FOLLOW_INTEGER_LITERAL_in_integerLiteralToken16314);
            try
            {
                retval.result =  (IntegerToken) IntegerCast.fromString(INTEGER_LITERAL18.getText(), m_origCtx.getTokenFactory());
            }
            catch (XQueryException e)
            {
                // A literal that cannot be converted is reported at its own location and replaced
                // by 0. That way later stages still get a token and compilation can go on
                // collecting errors.
                e.setSourceLocation(createLocation(INTEGER_LITERAL18));
                reportRecoverableError(INTEGER_LITERAL18, e);
                retval.result =  m_origCtx.getTokenFactory().createInteger(0L);
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }


    public final Expression decimalLiteral() throws RecognitionException
    {
        Expression result = null;

        decimalLiteralToken_return tok = null;


        try {
            pushFollow(FOLLOW_decimalLiteralToken_in_decimalLiteral16345);
            tok = decimalLiteralToken();
            state._fsp--;
            result =  new ConstantExpression(currentContext(), (tok != null ? tok.result : null));
            setExprAndLoc((tok != null ? ((XQueryAST)tok.start) : null), result);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    public static class decimalLiteralToken_return extends TreeRuleReturnScope
    {
        public DecimalToken result;
    }

    public final decimalLiteralToken_return decimalLiteralToken() throws RecognitionException
    {
        decimalLiteralToken_return retval = new decimalLiteralToken_return();
        retval.start = input.LT(1);

        XQueryAST DECIMAL_LITERAL19=null;

        try {
            DECIMAL_LITERAL19=(XQueryAST)match(input,DECIMAL_LITERAL,FOLLOW_DECIMAL_LITERAL_in_decimalLiteralToken16376);
            try
            {
                retval.result =  (DecimalToken) DecimalCast.fromString(DECIMAL_LITERAL19.getText(), currentContext().getTokenFactory());
            }
            catch (XQueryException e)
            {
                // Same fallback as for integers: report, then use a decimal zero.
                e.setSourceLocation(createLocation(DECIMAL_LITERAL19));
                reportRecoverableError(DECIMAL_LITERAL19, e);
                retval.result =  m_origCtx.getTokenFactory().createDecimal(BigDecimal.ZERO);
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }


    public final Expression doubleLiteral() throws RecognitionException
    {
        Expression result = null;

        doubleLiteralToken_return tok = null;


        try {
            pushFollow(FOLLOW_doubleLiteralToken_in_doubleLiteral16407);
            tok = doubleLiteralToken();
            state._fsp--;
            result =  new ConstantExpression(currentContext(), (tok != null ? tok.result : null));
            setExprAndLoc((tok != null ? ((XQueryAST)tok.start) : null), result);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }

    public final doubleLiteralToken_return doubleLiteralToken() throws RecognitionException
    {
        doubleLiteralToken_return retval = new doubleLiteralToken_return();
        retval.start = input.LT(1);

        XQueryAST DOUBLE_LITERAL20=null;

        try {
            DOUBLE_LITERAL20=(XQueryAST)match(input,DOUBLE_LITERAL,FOLLOW_DOUBLE_LITERAL_in_doubleLiteralToken16438);
            try
            {
                retval.result =  DoubleCast.fromString(DOUBLE_LITERAL20.getText(), m_origCtx.getTokenFactory());
            }
            catch (XQueryException e)
            {
                // Same fallback as for integers: report, then use 0.0.
                e.setSourceLocation(createLocation(DOUBLE_LITERAL20));
                reportRecoverableError(DOUBLE_LITERAL20, e);
                retval.result =  m_origCtx.getTokenFactory().createDouble(0.0);
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }

    public final stringLiteral_return stringLiteral() throws RecognitionException
    {
        stringLiteral_return retval = new stringLiteral_return();
        retval.start = input.LT(1);

        XQueryAST STRING_LITERAL21=null;

        retval.result = null;

        try {
            STRING_LITERAL21=(XQueryAST)match(input,STRING_LITERAL,FOLLOW_STRING_LITERAL_in_stringLiteral16474);
            retval.result =  STRING_LITERAL21.getText();
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }


    public final StringToken stringLiteralToken() throws RecognitionException
    {
        StringToken result = null;

        stringLiteral_return s = null;


        try {
            pushFollow(FOLLOW_stringLiteral_in_stringLiteralToken16505);
            s = stringLiteral();
            state._fsp--;
            // If stringLiteral failed, a null text is passed to createString.
            result =  currentContext().getTokenFactory().createString(s != null ? s.result : null);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return result;
    }


    public final uriLiteral_return uriLiteral() throws RecognitionException
    {
        uriLiteral_return retval = new uriLiteral_return();
        retval.start = input.LT(1);

        XQueryAST STRING_LITERAL22=null;

        retval.result = null;

        try {
            STRING_LITERAL22=(XQueryAST)match(input,STRING_LITERAL,FOLLOW_STRING_LITERAL_in_uriLiteral16535);
            retval.result =  STRING_LITERAL22.getText();
            // An empty URI skips validation and is returned as it is. When validation fails, the
            // error is reported and the raw text is kept.
            if (retval.result != null && !retval.result.isEmpty())
            {
                try
                {
                    retval.result = AnyURI.validate(retval.result);
                }
                catch (XQueryException e)
                {
                    reportRecoverableError(STRING_LITERAL22, addSourceLocationTo(e, STRING_LITERAL22));
                }
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
        return retval;
    }


    public final void uriLiteralToList(List<String> uriList) throws RecognitionException
    {
        uriLiteral_return u = null;


        try {
            pushFollow(FOLLOW_uriLiteral_in_uriLiteralToList16559);
            u = uriLiteral();
            state._fsp--;
            String uri = (u != null ? u.result : null);
            // Only a failed match yields null; an empty or unvalidated URI is still added.
            if (uri != null)
                uriList.add(uri);
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
     }


    public final void revalidationDecl() throws RecognitionException
    {
        XQueryAST REVALIDATION_DECL23=null;

        try {
            REVALIDATION_DECL23=(XQueryAST)match(input,REVALIDATION_DECL,FOLLOW_REVALIDATION_DECL_in_revalidationDecl16584);
            match(input, Token.DOWN, null);
            XQueryAST i =  (XQueryAST)input.LT(1);
            // Exactly one of three mode tokens is accepted. Consuming it clears errorRecovery so
            // that later mismatches are reported again.
            if (input.LA(1) == LAX || input.LA(1) == STRICT || input.LA(1) == SKIP) {
                input.consume();
                state.errorRecovery=false;
            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                throw mse;
            }

            match(input, Token.UP, null);
            // every mode but SKIP is reported as unsupported; the mode is always set to SKIP
            if (i.getType() != SKIP)
                reportRecoverableError(REVALIDATION_DECL23, XQueryStaticException.XUST0026.create());
            try
            {
                // Setting the mode can throw; that is reported as recoverable so the declaration
                // does not stop compilation.
                m_origCtx.setRevalidationMode(RevalidationMode.SKIP);
            }
            catch (XQueryException e)
            {
                reportRecoverableError(REVALIDATION_DECL23, e);
            }
        }
        catch (RecognitionException ex)
        {
            reportError(ex);
            recover(input,ex);
        }
    finally {
        }
     }

    // Tree parser rules for update expressions (insert, delete, replace, rename), copy-modify and
    // transform expressions, updating function calls and block expressions, with their follow sets.
    /**
     * {4L} sets bit 2, the DOWN token, because a root node is always followed by its child list.
     * The {8L} sets below set bit 3, UP, which comes after the last child.
     */
    public static final BitSet FOLLOW_INSERT_EXPR_in_insertExpr16639 = new BitSet(new long[]{4L});
    /**
     * After the first exprSingle one of the position tokens must follow. 2228224 is 2^17 + 2^21
     * (AFTER 17, BEFORE 21). 551903305728 is 2^13 + 2^31 + 2^39 in the second word, i.e. bits 77,
     * 95 and 103 (FIRST, INTO, LAST).
     */
    /**
     * This set has five types (17, 21, 77, 95, 103) and neither UP nor end-of-rule. After the
     * source exprSingle, one of the position tokens matched by the next five constants must come.
     * The numeric suffix keeps this name apart from the second exprSingle match at line 191.
     */
    public static final BitSet FOLLOW_exprSingle_in_insertExpr16644 = new BitSet(new long[]{2228224L, 551903305728L});
    /**
     * The same set appears wherever an exprSingle comes next, so token type changes must be
     * applied to every copy.
     */
    /**
     * This twelve-word set is repeated unchanged before every exprSingle match in the update rules
     * (lines 186-190, 195, 196, 199, 203, 206). If a token that can start an expression is added,
     * every copy must be updated.
     */
    public static final BitSet FOLLOW_FIRST_in_insertExpr16649 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_LAST_in_insertExpr16655 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_INTO_in_insertExpr16661 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_AFTER_in_insertExpr16667 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_BEFORE_in_insertExpr16673 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_insertExpr16678 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_DELETE_EXPR_in_deleteExpr16712 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_deleteExpr16717 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_REPLACE_EXPR_in_replaceExpr16750 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_VALUE_in_replaceExpr16754 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_replaceExpr16759 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_replaceExpr16763 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_RENAME_EXPR_in_renameExpr16796 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_renameExpr16800 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_renameExpr16804 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_TRANSFORM_EXPR_in_copyModifyExpr16837 = new BitSet(new long[]{4L});
    /**
     * This equals the exprSingle set below plus 1048576 (2^20) in word 4, i.e. bit 256 + 20 = 276,
     * COPY_ASSIGN. So one copy binding may be followed by another.
     */
    /**
     * This copy differs from the shared expression set only in word 4 bit 20, type 4*64+20 = 276.
     * It marks the point where another copyAssign may follow before the modify expression, so it
     * cannot be replaced with the shared constant.
     */
    public static final BitSet FOLLOW_copyAssign_in_copyModifyExpr16842 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209227655043L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_copyModifyExpr16851 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_copyModifyExpr16855 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_COPY_ASSIGN_in_copyAssign16887 = new BitSet(new long[]{4L});

    // insertExpr: ^( INSERT_EXPR exprSingle ( FIRST | LAST | INTO | AFTER | BEFORE ) exprSingle )
    public final Expression insertExpr() throws RecognitionException {
        Expression result = null;

        XQueryAST position = null;

        try {
            XQueryAST t = (XQueryAST)match(input, INSERT_EXPR, FOLLOW_INSERT_EXPR_in_insertExpr16639);

            // Tokens 2 and 3 are the tree parser's DOWN and UP markers. Each rule enters its
            // root's children with 2 and leaves with 3, so every child must be consumed in
            // between.
            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_insertExpr16644);
            exprSingle_return e1 = exprSingle();

            // Each pushFollow must be undone by this decrement once the subrule returns. Otherwise
            // error recovery reads a stale follow set.
            state._fsp--;

            // ( FIRST | LAST | INTO | AFTER | BEFORE )
            int alt187;
            // The token types pair with the matches below: FIRST, LAST, INTO, AFTER and
            // BEFORE. Any other token fails here with NoViableAltException, before the target
            // subtree is read.
            switch ( input.LA(1) ) {
                case FIRST:
                    alt187=1;
                    break;
                case LAST:
                    alt187=2;
                    break;
                case INTO:
                    alt187=3;
                    break;
                case AFTER:
                    alt187=4;
                    break;
                case BEFORE:
                    alt187=5;
                    break;
                default:
                    throw new NoViableAltException("", 187, 0, input);

            }

            switch (alt187) {
                case 1 :
                    position = (XQueryAST)match(input, FIRST, FOLLOW_FIRST_in_insertExpr16649);
                    break;
                case 2 :
                    position = (XQueryAST)match(input, LAST, FOLLOW_LAST_in_insertExpr16655);
                    break;
                case 3 :
                    position = (XQueryAST)match(input, INTO, FOLLOW_INTO_in_insertExpr16661);
                    break;
                case 4 :
                    position = (XQueryAST)match(input, AFTER, FOLLOW_AFTER_in_insertExpr16667);
                    break;
                case 5 :
                    position = (XQueryAST)match(input, BEFORE, FOLLOW_BEFORE_in_insertExpr16673);
                    break;
                default:
                    break;
            }

            pushFollow(FOLLOW_exprSingle_in_insertExpr16678);
            exprSingle_return e2 = exprSingle();

            state._fsp--;

            match(input, Token.UP, null);

            InsertExpression.TargetChoice tc;

            // FIRST and LAST both insert into the target, as its first or last child. AFTER and
            // BEFORE place the nodes beside the target.
            switch (position.getType()) {
            case FIRST:
                tc = InsertExpression.TargetChoice.INTO_AS_FIRST; break;

            case LAST:
                tc = InsertExpression.TargetChoice.INTO_AS_LAST; break;

            case INTO:
                tc = InsertExpression.TargetChoice.INTO; break;

            case AFTER:
                tc = InsertExpression.TargetChoice.AFTER; break;

            case BEFORE:
                tc = InsertExpression.TargetChoice.BEFORE; break;

            default :
                // Not reached while this switch and the one above list the same five token types,
                // so they must be kept in step.
                throw new IllegalStateException();

            }

            // The guards turn a missing return scope into a null operand instead of a
            // NullPointerException.
            Expression expr = (e1!=null?e1.result:null);
            Expression target = (e2!=null?e2.result:null);

            expr = new InsertExpression(currentContext(), expr, target, tc);

            setExprAndLoc(t, expr);

            result = expr;
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return result;
    }


    // deleteExpr: ^( DELETE_EXPR exprSingle )
    public final Expression deleteExpr() throws RecognitionException {
        Expression result = null;

        try {
            XQueryAST t=(XQueryAST)match(input,DELETE_EXPR,FOLLOW_DELETE_EXPR_in_deleteExpr16712);

            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_deleteExpr16717);
            exprSingle_return e=exprSingle();

            state._fsp--;

            match(input, Token.UP, null);

            Expression te = (e!=null?e.result:null);

            te = new DeleteExpression(currentContext(), te);

            setExprAndLoc(t, te);

            result = te;
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return result;
    }


    // replaceExpr: ^( REPLACE_EXPR ( VALUE )? exprSingle exprSingle )
    public final Expression replaceExpr() throws RecognitionException {
        Expression result = null;

        boolean value = false;

        try {
            XQueryAST t=(XQueryAST)match(input,REPLACE_EXPR,FOLLOW_REPLACE_EXPR_in_replaceExpr16750);

            match(input, Token.DOWN, null);
            // ( VALUE )?
            int alt188=2;
            // Token 193 is VALUE. Its presence selects replacing the target's value rather than
            // the node itself.
            if ( input.LA(1)==VALUE ) {
                alt188=1;
            }
            switch (alt188) {
                case 1 :
                    XQueryAST valueNode=(XQueryAST)match(input,VALUE,FOLLOW_VALUE_in_replaceExpr16754);

                    // value is true only when the VALUE child was matched.
                    value = (valueNode!=null);
                    break;
                default:
                    break;
            }

            pushFollow(FOLLOW_exprSingle_in_replaceExpr16759);
            exprSingle_return e1=exprSingle();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_replaceExpr16763);
            exprSingle_return e2=exprSingle();

            state._fsp--;

            match(input, Token.UP, null);

            Expression te1 = (e1!=null?e1.result:null);
            Expression te2 = (e2!=null?e2.result:null);

            // The first operand is the target and the second the replacement, in source order.
            te1 = new ReplaceExpression(currentContext(), value, te1, te2);

            setExprAndLoc(t, te1);

            result = te1;
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return result;
    }


    // renameExpr: ^( RENAME_EXPR exprSingle exprSingle )
    public final Expression renameExpr() throws RecognitionException {
        Expression result = null;

        try {
            XQueryAST t=(XQueryAST)match(input,RENAME_EXPR,FOLLOW_RENAME_EXPR_in_renameExpr16796);

            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_renameExpr16800);
            exprSingle_return e1=exprSingle();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_renameExpr16804);
            exprSingle_return e2=exprSingle();

            state._fsp--;

            match(input, Token.UP, null);

            Expression te1 = (e1!=null?e1.result:null);
            Expression te2 = (e2!=null?e2.result:null);

            te1 = new RenameExpression(currentContext(), te1, te2);

            setExprAndLoc(t, te1);

            result = te1;
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return result;
    }


    // copyModifyExpr: ^( TRANSFORM_EXPR ( copyAssign )+ exprSingle exprSingle )
    public final Expression copyModifyExpr() throws RecognitionException {
        TransformExpression te = null;
        List<ForLetVariable> copyVarList = new ArrayList<ForLetVariable>();
        // The copy variables are declared in this new context, so the modify and return
        // expressions can see them. It is popped once the expression is built.
        pushContext();

        try {
            XQueryAST t=(XQueryAST)match(input,TRANSFORM_EXPR,FOLLOW_TRANSFORM_EXPR_in_copyModifyExpr16837);

            match(input, Token.DOWN, null);
            // ( copyAssign )+
            int cnt189=0;
            loop189:
            do {
                int alt189=2;
                // Token 276 is COPY_ASSIGN.
                if ( input.LA(1)==COPY_ASSIGN ) {
                    alt189=1;
                }

                switch (alt189) {
            	case 1 :
            	    pushFollow(FOLLOW_copyAssign_in_copyModifyExpr16842);
            	    ForLetVariable copyVar=copyAssign();

            	    state._fsp--;

            	    copyVarList.add(copyVar);
            	    break;

            	default :
            	    // The "+" needs at least one copy binding. A first child that is not
            	    // COPY_ASSIGN raises EarlyExitException.
            	    if ( cnt189 >= 1 ) break loop189;
                    throw new EarlyExitException(189, input);
                }
                cnt189++;
            } while (true);

            pushFollow(FOLLOW_exprSingle_in_copyModifyExpr16851);
            exprSingle_return e1=exprSingle();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_copyModifyExpr16855);
            exprSingle_return e2=exprSingle();

            state._fsp--;

            match(input, Token.UP, null);

            Expression te1 = (e1!=null?e1.result:null);
            Expression te2 = (e2!=null?e2.result:null);

            // te1 is the modify expression and te2 the return expression, the same order
            // transformWithExpr uses below.
            te = new TransformExpression(currentContext(), te1, te2, copyVarList);

            setExprAndLoc(t, te);

            popContext();
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return te;
    }


    // copyAssign: ^( COPY_ASSIGN varRef exprSingle )
    public final ForLetVariable copyAssign() throws RecognitionException {
        ForLetVariable copyVar = null;

        try {
            XQueryAST t=(XQueryAST)match(input,COPY_ASSIGN,FOLLOW_COPY_ASSIGN_in_copyAssign16887);

            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_varRef_in_copyAssign16891);
            varRef_return var=varRef();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_copyAssign16895);
            exprSingle_return e=exprSingle();

            state._fsp--;

            match(input, Token.UP, null);

            QNameToken qname = (var!=null?var.result:null);
            Expression exp = (e!=null?e.result:null);

            copyVar = new ForLetVariable(currentContext(),
                    qname, exp, '\n');

            // Each copy binding is a node-typed variable, named by the varRef child and bound to
            // the source expression.
            copyVar.setDeclaredType(XQueryType.NODE);

            setExprAndLoc(t, exp);

            // A failed declaration is reported as recoverable. The variable is still returned, so
            // the caller adds it to the copy list and parsing goes on.
            try {
                currentContext().addVariable(copyVar, true);
            } catch (XQueryException xe) {
                reportRecoverableError(t, xe);
            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return copyVar;
    }


    // transformWithExpr: ^( TRANSFORM exprSingle genericMappingExprPhase1 ( expr )? genericMappingExprPhase2 )
    public final Expression transformWithExpr() throws RecognitionException {
        Expression expr461 = null;

        TransformExpression te = null;

        try {
            XQueryAST t=(XQueryAST)match(input,TRANSFORM,FOLLOW_TRANSFORM_in_transformWithExpr16928);

            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_exprSingle_in_transformWithExpr16940);
            exprSingle_return e1=exprSingle();

            state._fsp--;

            // Bind the copied node to a variable that the mapping refers to
            Expression exp = (e1!=null?e1.result:null);

            // The context is pushed only after the source expression is parsed, so the source is
            // compiled outside the scope of the copy variable.
            pushContext();

            // This variable has no name. It can be referred to only through references created
            // from tfVar.
            ForLetVariable tfVar = new ForLetVariable(currentContext(), exp, '\n');
            tfVar.setDeclaredType(XQueryType.NODE);
            setExprAndLoc(t, exp);

            try {
                currentContext().addVariable(tfVar, true);
            } catch (XQueryException xe) {
                reportRecoverableError(t, xe);
            }

            VariableRef varExpr = tfVar.createRef(currentContext());

            pushFollow(FOLLOW_genericMappingExprPhase1_in_transformWithExpr16955);
            // The reference to the copy is the input of the mapping. The same SIMPLE_MAPPING is
            // passed to both phases.
            genericMappingExprPhase1_return g1=genericMappingExprPhase1(t, SIMPLE_MAPPING, varExpr);

            state._fsp--;

            // ( expr )?
            int alt190=2;
            int LA190_0 = input.LA(1);

            // The optional expr is taken only when the next token is APPLY_EXPR or EXPR_LIST. Otherwise phase 2
            // gets an empty-sequence expression instead of null.
            if ( (LA190_0==APPLY_EXPR||LA190_0==EXPR_LIST) ) {
                alt190=1;
            }
            switch (alt190) {
                case 1 :
                    pushFollow(FOLLOW_expr_in_transformWithExpr16968);
                    expr461=expr();

                    state._fsp--;
                    break;
                default:
                    break;
            }

            pushFollow(FOLLOW_genericMappingExprPhase2_in_transformWithExpr16981);
            // The g1 guards pass nulls to phase 2 when phase 1 returned no scope.
            Expression g2=genericMappingExprPhase2(t, SIMPLE_MAPPING, (g1!=null?g1.clauses:null), (g1!=null?g1.dot:null), (g1!=null?g1.pos:null), (g1!=null?g1.seq:null), (g1!=null?g1.last:null), (expr461!= null)?expr461:CompilerTools.generateEmptySeqExpr(currentContext()));

            state._fsp--;

            match(input, Token.UP, null);

            // The transform evaluates g2 against the copy held in tfVar
            VariableRef vr = tfVar.createRef(currentContext());
            // Modify is the mapping result g2 and return is a fresh reference to the copy, so the
            // expression yields the modified copy.
            te = new TransformExpression(currentContext(),
                    g2, vr, Collections.singletonList(tfVar));

            setExprAndLoc(t, te);

            popContext();
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return te;
    }


    // updatingFunctionCall: ^( INVOKE_UPDATING primaryExpr ( argumentList )? )
    public final Expression updatingFunctionCall() throws RecognitionException {
        Expression result = null;

        try {
            XQueryAST t=(XQueryAST)match(input,INVOKE_UPDATING,FOLLOW_INVOKE_UPDATING_in_updatingFunctionCall17023);

            match(input, Token.DOWN, null);
            pushFollow(FOLLOW_primaryExpr_in_updatingFunctionCall17025);
            // The callee and argument results are discarded. They are matched so the whole subtree
            // is consumed before the UP match.
            primaryExpr();

            state._fsp--;

            // ( argumentList )?
            int alt191=2;
            if ( input.LA(1)==EXPR_LIST ) {
                alt191=1;
            }
            switch (alt191) {
                case 1 :
                    pushFollow(FOLLOW_argumentList_in_updatingFunctionCall17027);
                    argumentList();

                    state._fsp--;
                    break;
                default:
                    break;
            }

            match(input, Token.UP, null);

            result = exprNotImplemented(t);
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return result;
    }


    // blockExpr: ^( BLOCK_EXPR ( blockVarDecls )* expr )
    public final blockExpr_return blockExpr() throws RecognitionException {
        blockExpr_return retval = new blockExpr_return();
        // The return scope records the first node of this subtree.
        retval.start = input.LT(1);

        retval.result = null;

        // Declarations from every BLOCK_VAR_DECLS group are collected here in source order and
        // handed to the block as one list.
        List<BlockVariable> varDecls = new ArrayList<BlockVariable>();

        // Scope for the block's variables
        pushContext();

        try {
            XQueryAST t=(XQueryAST)match(input,BLOCK_EXPR,FOLLOW_BLOCK_EXPR_in_blockExpr17070);

            match(input, Token.DOWN, null);
            // ( blockVarDecls )*
            loop192:
            do {
                int alt192=2;
                // Token 253 is BLOCK_VAR_DECLS. Zero groups is allowed, so a block may declare no
                // variables.
                if ( input.LA(1)==BLOCK_VAR_DECLS ) {
                    alt192=1;
                }

                switch (alt192) {
            	case 1 :
            	    pushFollow(FOLLOW_blockVarDecls_in_blockExpr17073);
            	    blockVarDecls(varDecls);

            	    state._fsp--;
            	    break;

            	default :
            	    break loop192;
                }
            } while (true);

            pushFollow(FOLLOW_expr_in_blockExpr17080);
            Expression e=expr();

            state._fsp--;

            match(input, Token.UP, null);

            // The block is built while its own context is still current. That context is popped
            // only afterwards.
            retval.result = new BlockExpression(currentContext(), varDecls, e);
            setExprAndLoc(t, retval.result);

            popContext();
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return retval;
    }


    // blockVarDecls: ^( BLOCK_VAR_DECLS ( blockVarDecl )* )
    public final void blockVarDecls(List<BlockVariable> varDecls) throws RecognitionException {
        try {
            match(input,BLOCK_VAR_DECLS,FOLLOW_BLOCK_VAR_DECLS_in_blockVarDecls17105);

            // A BLOCK_VAR_DECLS node without children has no DOWN token after it. In that case the
            // child loop and the UP match are skipped and nothing is added.
            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null);
                // ( blockVarDecl )*
                loop193:
                do {
                    int alt193=2;
                    // Only children of type VAR_REF are read as declarations. Any other token ends the
                    // list.
                    if ( input.LA(1)==VAR_REF ) {
                        alt193=1;
                    }

                    switch (alt193) {
                	case 1 :
                	    pushFollow(FOLLOW_blockVarDecl_in_blockVarDecls17111);
                	    BlockVariable blockVar=blockVarDecl();

                	    state._fsp--;

                	    // Appends to the caller's list, so declarations from several groups
                	    // accumulate in one list.
                	    varDecls.add(blockVar);
                	    break;

                	default :
                	    break loop193;
                    }
                } while (true);

                match(input, Token.UP, null);
            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
    }
  public static final BitSet FOLLOW_varRefTypeDecl_in_blockVarDecl17146 = new BitSet(new long[]{16386L});
  public static final BitSet FOLLOW_ASSIGN_in_blockVarDecl17149 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0, 1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_blockVarDecl17153 = new BitSet(new long[]{2L});
  /**
   * Walks a block variable declaration, with an optional initializer, and adds the variable to the
   * current scope. Returns null if recognition fails before the variable is created.
   */
  public final BlockVariable blockVarDecl() throws RecognitionException {
    exprSingle_return assigned_value = null;
    varRefTypeDecl_return blockVarReference = null;
    BlockVariable localVariableBinding = null;
    try {
      // pushFollow and the state._fsp-- after each sub-rule call must stay paired. Together they
      // keep the follow-set stack used for error recovery balanced.
      pushFollow(FOLLOW_varRefTypeDecl_in_blockVarDecl17146);
      blockVarReference=varRefTypeDecl();

      state._fsp--;
      // The ASSIGN token and its initializer are optional. Without them assigned_value stays null,
      // and the variable is created with no initial value.
      int alt217 = 2;
      int LA217_0 = input.LA(1);
      if (LA217_0 == ASSIGN) {
        alt217 = 1;
      }
      switch (alt217) {
        case 1:
          match(input, ASSIGN, FOLLOW_ASSIGN_in_blockVarDecl17149);
          pushFollow(FOLLOW_exprSingle_in_blockVarDecl17153);
          assigned_value=exprSingle();

          state._fsp--;
          break;
      }
      Pair refAndType = blockVarReference != null ? blockVarReference.result : null;
      QNameToken ref = (QNameToken)refAndType.first();
      XQueryType type = (XQueryType)refAndType.second();
      localVariableBinding = new BlockVariable(currentContext(),
                                               ref,
                                               assigned_value != null ? assigned_value.result : null);
      // The declared type is set only when the declaration names one. Otherwise the variable keeps
      // whatever default BlockVariable gives it.
      if (type != null)
        localVariableBinding.setDeclaredType(type);
      // The expression location is set before the variable is added to the current scope. If
      // addVariable rejects it, the error is reported with SXST0005.
      setExprAndLoc((blockVarReference != null ? ((XQueryAST) blockVarReference.start) : (XQueryAST) null), localVariableBinding);
      addVariable(currentContext(), localVariableBinding, (blockVarReference != null ? ((XQueryAST) blockVarReference.start) : (XQueryAST) null),
                  XQueryStaticException.SXST0005);

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return localVariableBinding;
  }
  public static final BitSet FOLLOW_ASSIGN_EXPR_in_assignmentExpr17190 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_assignedVarRef_in_assignmentExpr17194 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0, 0, 0, 74835510165504L, 0, 1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_assignmentExpr17198 = new BitSet(new long[]{8L});
  /**
   * Walks an assignment subtree: a target variable and the value to assign.
   */
  public final Expression assignmentExpr() throws RecognitionException {
    XQueryAST t_in_assignmentExpr = null;
    assignedVarRef_return ref = null;
    exprSingle_return value = null;
    Expression assignedExpr = null;
    try {
      t_in_assignmentExpr = (XQueryAST)match(input,ASSIGN_EXPR,FOLLOW_ASSIGN_EXPR_in_assignmentExpr17190);
      // Token.DOWN is ANTLR's marker that enters the children of the node just matched. The
      // matching Token.UP further down leaves them.
      match(input, Token.DOWN, null);
      pushFollow(FOLLOW_assignedVarRef_in_assignmentExpr17194);
      ref=assignedVarRef();

      state._fsp--;
      pushFollow(FOLLOW_exprSingle_in_assignmentExpr17198);
      value=exprSingle();

      state._fsp--;
      match(input, Token.UP, null);
      QNameToken varName = (ref != null ? ref.result : null);
      // The name is looked up in the current scope, including enclosing scopes' variables as far
      // as getVariable resolves them.
      Variable var = currentContext().getVariable(varName);
      // An unknown or non-assignable variable is reported as recoverable, and a placeholder error
      // expression is returned so the walk can continue. Only a valid assignment gets a
      // SetExpression with a source location.
      if (var == null) {
        reportRecoverableError((ref != null ? ((XQueryAST) ref.start) : (XQueryAST)null),
          XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(createLocation((ref != null ? ((XQueryAST) ref.start) : (XQueryAST)null)), new Object[] {varName.serialize()}));
        assignedExpr = createCompileErrorExpression();
      }
      else if (!var.isAssignable()) {
        reportRecoverableError((ref != null ? ((XQueryAST) ref.start) : (XQueryAST)null),
                               XQueryStaticException.SXST0007.create(createLocation((ref != null ? ((XQueryAST) ref.start) : (XQueryAST)null)),
                               new Object[] {varName.serialize()}));
        assignedExpr = createCompileErrorExpression();
      }
      else {
        assignedExpr = new SetExpression(currentContext(), var, (value != null ? value.result : null));
        setExprAndLoc(t_in_assignmentExpr, assignedExpr);
      }

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return assignedExpr;
  }
  public static final BitSet FOLLOW_WHILE_EXPR_in_whileExpr17225 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_exprSingle_in_whileExpr17229 = new BitSet(new long[]{0, 0, 0, 1152921504606846976L});
  public static final BitSet FOLLOW_blockExpr_in_whileExpr17233 = new BitSet(new long[]{8L});
  /**
   * Walks a while subtree made of a condition expression followed by a block.
   */
  public final Expression whileExpr() throws RecognitionException {
    XQueryAST t_in_while_specifier = null;
    exprSingle_return cond = null;
    blockExpr_return body = null;
    WhileExpression expr = null;
    try {
      t_in_while_specifier = (XQueryAST)match(input,WHILE_EXPR,FOLLOW_WHILE_EXPR_in_whileExpr17225);
      match(input, Token.DOWN, null);
      pushFollow(FOLLOW_exprSingle_in_whileExpr17229);
      cond=exprSingle();

      state._fsp--;
      pushFollow(FOLLOW_blockExpr_in_whileExpr17233);
      body=blockExpr();

      state._fsp--;
      match(input, Token.UP, null);
      // The condition and the body are null only if their sub-rules failed to produce a result.
      expr = new WhileExpression(currentContext(), (cond != null ? cond.result : null), (body != null ? body.result : null));
      setExprAndLoc(t_in_while_specifier, expr);

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return expr;
  }
  public static final BitSet FOLLOW_EXIT_EXPR_in_exitExpr17260 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_exprSingle_in_exitExpr17264 = new BitSet(new long[]{8L});
  /**
   * Walks an exit subtree whose single child is the value to exit with.
   */
  public final Expression exitExpr() throws RecognitionException {
    XQueryAST t_in_exitExpr = null;
    exprSingle_return value = null;
    ExitExpression expr = null;
    try {
      t_in_exitExpr = (XQueryAST)match(input,EXIT_EXPR,FOLLOW_EXIT_EXPR_in_exitExpr17260);
      match(input, Token.DOWN, null);
      pushFollow(FOLLOW_exprSingle_in_exitExpr17264);
      value=exprSingle();

      state._fsp--;
      match(input, Token.UP, null);
      expr = new ExitExpression(currentContext(), (value != null ? value.result : null));
      setExprAndLoc(t_in_exitExpr, expr);

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return expr;
  }
  public static final BitSet FOLLOW_EVAL_EXPR_in_evalExpr17298 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_usingBinding_in_evalExpr17300 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19701427316722760L, 0, 0, 0, 74835510165504L, 0, 1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_evalExpr17306 = new BitSet(new long[]{8L, 0, 0, 2048L});
  public static final BitSet FOLLOW_XQUERYX_in_evalExpr17311 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_USING_BINDING_in_usingBinding17348 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_assignedVarRef_in_usingBinding17364 = new BitSet(new long[]{0x0040608010000430L, 0x0000000020000300L, 0x0000201000000C80L, 0x1427800000000000L, 0x204D4EC96002D783L, 0x00457E5800C80C48L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000441000000000L, 0x0000000000000000L, 0x0004040C10001740L});
  public static final BitSet FOLLOW_exprSingle_in_usingBinding17368 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_USING_BINDING_in_usingBinding17398 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_varRefExpr_in_usingBinding17412 = new BitSet(new long[]{0x0000000000000008L});
  /**
   * Walks an eval subtree: using bindings, then the query expression, then the optional media type
   * marker.
   */
  public final Expression evalExpr() throws RecognitionException {
    XQueryAST t_in_mediatype = null;
    XQueryAST t_in_evalExpr = null;
    exprSingle_return xquery_value = null;
    EvalExpression expr = null;
    List<EvalExpression.Binding> bindings = new ArrayList<>();
    try {
      t_in_evalExpr = (XQueryAST)match(input,EVAL_EXPR,FOLLOW_EVAL_EXPR_in_evalExpr17298);
      match(input, Token.DOWN, null);
      // Zero or more USING_BINDING subtrees, each appended to bindings. The loop stops at the
      // first other token.
      loop225:
      do {
        int alt225=2;
        int LA225_0 = input.LA(1);
        if (LA225_0 == USING_BINDING) {
          alt225=1;
        }

        switch (alt225) {
          case 1:
            pushFollow(FOLLOW_usingBinding_in_evalExpr17300);
            usingBinding(bindings);
            state._fsp--;
            break;
          default:
            break loop225;
        }
      } while (true);

      pushFollow(FOLLOW_exprSingle_in_evalExpr17306);
      xquery_value=exprSingle();

      state._fsp--;
      // The optional XQUERYX marker after the query expression selects the media type. Without it
      // the evaluated text is treated as application/xquery.
      int alt226=2;
      int LA226_0 = input.LA(1);
      if (LA226_0 == XQUERYX) {
        alt226=1;
      }
      switch (alt226) {
        case 1:
          t_in_mediatype = (XQueryAST)match(input,XQUERYX,FOLLOW_XQUERYX_in_evalExpr17311);
          break;
      }
      match(input, Token.UP, null);
      MediaType.Base mt = (t_in_mediatype == null) ? MediaType.Base.APPLICATION_XQUERY : MediaType.Base.APPLICATION_XQUERYX;
      expr = new EvalExpression(currentContext(), (xquery_value != null ? xquery_value.result : null), mt, bindings);
      setExprAndLoc(t_in_evalExpr, expr);

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return expr;
  }
  /**
   * Walks one using binding and appends it to b. The caller owns the list.
   */
  public final void usingBinding(List<EvalExpression.Binding> b) throws RecognitionException {
    assignedVarRef_return externalVarRef = null;
    QNameToken ref = null;
    exprSingle_return xquery_value = null;

    Expression t_in_externalVarRef = null;
    Expression expr = null;
    try {
        // Both alternatives start with a USING_BINDING subtree; the seventh token tells an explicit
        // value expression apart from a bare variable reference.
        int cnt224;
        if (input.LA(1) != USING_BINDING) {
            throw new NoViableAltException("", 197, 0, input);
        }
        if (input.LA(2) != Token.DOWN) {
            // Each failed check marks the stream and consumes the tokens already matched, so the
            // exception reports the offending token. The finally block then rewinds, so recovery
            // starts from where prediction began.
            int nvaeMark = input.mark();
            try {
                input.consume();
                throw new NoViableAltException("", 197, 1, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        if (input.LA(3) != VAR_REF) {
            int nvaeMark = input.mark();
            try {
                for (int nvaeConsume = 0; nvaeConsume < 2; nvaeConsume++) {
                    input.consume();
                }
                throw new NoViableAltException("", 197, 2, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        if (input.LA(4) != Token.DOWN) {
            int nvaeMark = input.mark();
            try {
                for (int nvaeConsume = 0; nvaeConsume < 3; nvaeConsume++) {
                    input.consume();
                }
                throw new NoViableAltException("", 197, 3, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        if (input.LA(5) != QNAME) {
            int nvaeMark = input.mark();
            try {
                for (int nvaeConsume = 0; nvaeConsume < 4; nvaeConsume++) {
                    input.consume();
                }
                throw new NoViableAltException("", 197, 4, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        if (input.LA(6) != Token.UP) {
            int nvaeMark = input.mark();
            try {
                for (int nvaeConsume = 0; nvaeConsume < 5; nvaeConsume++) {
                    input.consume();
                }
                throw new NoViableAltException("", 197, 5, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        int LA224_6 = input.LA(7);
        // Both alternatives share the same first six tokens: the USING_BINDING node, DOWN, a
        // nested subtree with one child, and its UP. Only the seventh token differs. A token that
        // can start an expression selects alternative 1, a variable name with an explicit value.
        // UP selects alternative 2, a bare variable reference.
        if (LA224_6 >= ANCESTOR_AXIS && LA224_6 <= ANCESTOR_OR_SELF_AXIS || LA224_6 == ATTRIBUTE_AXIS || LA224_6 == CHILD_AXIS || LA224_6 == DECIMAL_LITERAL || LA224_6 >= DESCENDANT_AXIS && LA224_6 <= DESCENDANT_OR_SELF_AXIS || LA224_6 == DOUBLE_LITERAL
                || LA224_6 >= FOLLOWING_AXIS && LA224_6 <= FOLLOWING_SIBLING_AXIS || LA224_6 == INTEGER_LITERAL || LA224_6 == PARENT_AXIS || LA224_6 >= PRECEDING_AXIS && LA224_6 <= PRECEDING_SIBLING_AXIS || LA224_6 == SELF_AXIS
                || LA224_6 == STRING_LITERAL || LA224_6 >= ABBREV_FORWARD_STEP && LA224_6 <= AND_EXPR || LA224_6 == ASSIGN_EXPR || LA224_6 == AXIS_STEP || LA224_6 == BLOCK_EXPR
                || LA224_6 >= CASTABLE_EXPR && LA224_6 <= CAST_EXPR || LA224_6 >= COMPARISON_EXPR && LA224_6 <= COMP_DOC_CONSTRUCTOR || LA224_6 == COMP_ELEM_CONSTRUCTOR || LA224_6 >= COMP_PI_CONSTRUCTOR && LA224_6 <= COMP_TEXT_CONSTRUCTOR
                || LA224_6 == CONTEXT_ITEM_EXPR || LA224_6 >= DIR_COMMENT_CONSTRUCTOR && LA224_6 <= DIR_ELEM_CONSTRUCTOR || LA224_6 == DIR_PI_CONSTRUCTOR || LA224_6 == DELETE_EXPR || LA224_6 >= EXTENSION_EXPR && LA224_6 <= EXIT_EXPR
                || LA224_6 >= EVAL_EXPR && LA224_6 <= FLWOR_EXPR || LA224_6 == FUNCTION_CALL || LA224_6 == IF_EXPR || LA224_6 >= INSTANCE_OF_EXPR && LA224_6 <= INTERSECT_EXCEPT_EXPR || LA224_6 == INSERT_EXPR
                || LA224_6 == MULTIPLICATIVE_EXPR || LA224_6 == ORDERED_EXPR || LA224_6 == OR_EXPR || LA224_6 >= PARENTHESIZED_EXPR && LA224_6 <= PATH_EXPR || LA224_6 == QUANTIFIED_EXPR
                || LA224_6 >= RANGE_EXPR && LA224_6 <= RELATIVE_PATH_EXPR || LA224_6 >= REPLACE_EXPR && LA224_6 <= RENAME_EXPR || LA224_6 == TREAT_EXPR || LA224_6 >= TYPESWITCH_EXPR && LA224_6 <= UNORDERED_EXPR
                || LA224_6 == VALIDATE_EXPR || LA224_6 == VAR_REF || LA224_6 == WHILE_EXPR || LA224_6 == STRING_CONCAT_EXPR || LA224_6 == SIMPLE_MAPPING || LA224_6 == SWITCH_EXPR || LA224_6 == COMP_NAMESPACE_CONSTRUCTOR
                || LA224_6 >= SQUARE_ARRAY_CONSTRUCTOR && LA224_6 <= DYNAMIC_FUNCTION_CALL || LA224_6 == MAP_CONSTRUCTOR || LA224_6 == UNARY_LOOKUP || LA224_6 >= NAMED_FUNCTION_REFERENCE && LA224_6 <= INLINE_FUNCTION || LA224_6 == ARROW_EXPR || LA224_6 == TRANSFORM
                || LA224_6 == STRING_CTOR) {
        cnt224=1;
        }
        else {
        if (LA224_6 != Token.UP) {
            int nvaeMark = input.mark();
            try {
                for (int nvaeConsume = 0; nvaeConsume < 6; nvaeConsume++) {
                    input.consume();
                }
                throw new NoViableAltException("", 197, 6, input);
            } finally {
                input.rewind(nvaeMark);
            }
        }
        cnt224=2;
        }
    switch (cnt224) {
        case 1:
          match(input,USING_BINDING,FOLLOW_USING_BINDING_in_usingBinding17348);
          match(input, Token.DOWN, null);
          pushFollow(FOLLOW_assignedVarRef_in_usingBinding17364);
          externalVarRef=assignedVarRef();
          state._fsp--;
          pushFollow(FOLLOW_exprSingle_in_usingBinding17368);
          xquery_value=exprSingle();
          state._fsp--;
          ref = externalVarRef != null ? externalVarRef.result : null;
		  expr = xquery_value != null ? xquery_value.result : null;
          match(input, Token.UP, null);
          break;
      // The bare reference is both the name and the value, so the variable keeps its current value
      // in the evaluated query. This relies on varRefExpr returning a VariableRef.
      case 2:
          match(input,USING_BINDING,FOLLOW_USING_BINDING_in_usingBinding17398);
          match(input, Token.DOWN, null);
          pushFollow(FOLLOW_varRefExpr_in_usingBinding17412);
          t_in_externalVarRef=varRefExpr();
          state._fsp--;
          ref = ((VariableRef)t_in_externalVarRef).getVariableName();
          expr = t_in_externalVarRef;
           match(input, Token.UP, null);
          break;
    }
    // Bindings are appended in source order. If a RecognitionException occurs, nothing is added
    // for this clause.
    b.add(new EvalExpression.Binding(ref, expr));
    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return ;
  }
  public static final BitSet FOLLOW_TRY_CATCH_EXPR_in_tryCatchExpr17477 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_expr_in_tryCatchExpr17493 = new BitSet(new long[]{0, 0, 0, 0, 8L});
  public static final BitSet FOLLOW_catchClause_in_tryCatchExpr17513 = new BitSet(new long[]{8L, 0, 0, 0, 8L});
  /**
   * Walks a try/catch subtree: an optional try body, then one or more catch clauses.
   */
  public final Expression tryCatchExpr() throws RecognitionException {
    XQueryAST t_in_tryCatchExpr = null;
    List<TryCatchImplementationDetails.CatchClause> catchClauses = new ArrayList(4);
    // Captured before the try body is walked, so only static errors raised inside this try/catch
    // count when deciding containsStaticErrors below.
    int errorCountBefore = m_result.getErrorCount();
    // One variable per catch clause variable kind, in the order of Kind.VALUES.
    List<CatchClauseVariable> catchVariables = new ArrayList(CatchClauseVariable.Kind.VALUES.length);
    boolean script = (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION);
    catchClause_return catchClause1 = null;
    Expression expr = null;
    Expression expr1 = null;
    Expression tryBlock;
    try {
      t_in_tryCatchExpr = (XQueryAST)match(input,TRY_CATCH_EXPR,FOLLOW_TRY_CATCH_EXPR_in_tryCatchExpr17477);
      match(input, Token.DOWN, null);
      int alt227=2;
      int LA227_0 = input.LA(1);
      if (LA227_0 == APPLY_EXPR || LA227_0 == EXPR_LIST) {
        alt227=1;
      }
      switch (alt227) {
        case 1:
          pushFollow(FOLLOW_expr_in_tryCatchExpr17493);
          expr1=expr();

          state._fsp--;
          break;
      }
      // An absent try body compiles as the empty sequence.
      tryBlock = 
      (expr1 == null)
      ? CompilerTools.generateEmptySeqExpr(currentContext())
      : expr1;
      // The try body was walked before this push, so catch variables are visible only in the catch
      // clauses, which are walked inside this scope.
      pushContext();
      // Every kind of catch clause variable is in scope in all catch clauses.
      for(CatchClauseVariable.Kind k : CatchClauseVariable.Kind.VALUES) {
        CatchClauseVariable cv = new CatchClauseVariable(currentContext(), k);
        catchVariables.add(cv);
        addVariable(currentContext(), cv, t_in_tryCatchExpr);
      }
      int cnt228=0;
      loop228:
      do {
        int alt228=2;
        int LA228_0 = input.LA(1);
        if (LA228_0 == CATCH_CLAUSE) {
          alt228=1;
        }

        switch (alt228) {
          case 1:
            pushFollow(FOLLOW_catchClause_in_tryCatchExpr17513);
            catchClause1=catchClause();

            state._fsp--;
            catchClauses.add(new TryCatchImplementationDetails.CatchClause((catchClause1 != null ? catchClause1.tests : null),
                                                                            (catchClause1 != null ? catchClause1.expr : null)));
            break;
          default:
            // At least one catch clause is required. Zero clauses raise EarlyExitException.
            if (cnt228 >= 1) break loop228;
            EarlyExitException eee228 =
                new EarlyExitException(199, input);
            throw eee228;
        }
        cnt228++;
      } while (true);

      // This must balance pushContext above. The catch clause bodies are compiled by this point,
      // so the catch variables leave scope here.
      popContext();
      match(input, Token.UP, null);
      try { 
        // Under the scripting profile the try/catch stays a single expression. Otherwise it is
        // compiled into a routine, which is registered with both the result and the operator
        // manager and called with the returned arguments.
        if (script)
          expr = new TryCatchExpression(currentContext(), tryBlock, catchClauses, catchVariables);
        else {
          int errorCount = m_result.getErrorCount();
          boolean containsStaticErrors = (errorCount > errorCountBefore);
          Pair result = createTryCatchRoutine(tryBlock,
                                                     catchClauses,
                                                     catchVariables,
                                                     containsStaticErrors,
                                                     createLocation(t_in_tryCatchExpr)); 
          Routine routine = (Routine)result.first();
          List args = (List) result.second();
          m_result.addFunction(routine);
          m_origCtx.getOperatorManager().addOperator(routine);                                            
          expr = new FirstOrderExpression(currentContext(), routine, args);
        }
        setExprAndLoc(t_in_tryCatchExpr, expr);
      }
      catch (XQueryException e) {
        reportRecoverableError(t_in_tryCatchExpr, e);
        expr = createCompileErrorExpression(expr1);        
      }

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return expr;
  }
  /**
   * Result of catchClause: the error name tests it matches and the expression it evaluates.
   */
  public static class catchClause_return extends TreeRuleReturnScope {
    public List<NameTest> tests;
    public Expression expr;
  };
  public static final BitSet FOLLOW_CATCH_CLAUSE_in_catchClause17556 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_catchErrorList_in_catchClause17572 = new BitSet(new long[]{8L, 0, 0, 18014398509481984L, 1099511627776L});
  public static final BitSet FOLLOW_expr_in_catchClause17588 = new BitSet(new long[]{8L});
  /**
   * Walks one catch clause: its error list and an optional body.
   */
  public final catchClause_return catchClause() throws RecognitionException {
    catchClause_return retval = new catchClause_return();
    // The start token is recorded so callers can locate the clause in diagnostics.
    retval.start = input.LT(1);
    List<NameTest> tests;
    Expression filter = null;
    try {
      match(input,CATCH_CLAUSE,FOLLOW_CATCH_CLAUSE_in_catchClause17556);
      match(input, Token.DOWN, null);
      pushFollow(FOLLOW_catchErrorList_in_catchClause17572);
      tests=catchErrorList();
      state._fsp--;
      int alt229=2;
      int LA229_0 = input.LA(1);
      if (LA229_0 == APPLY_EXPR || LA229_0 == EXPR_LIST) {
        alt229=1;
      }
      switch (alt229) {
        case 1:
          pushFollow(FOLLOW_expr_in_catchClause17588);
          filter=expr();

          state._fsp--;
          break;
      }
      match(input, Token.UP, null);
      // When the catch body is absent, the clause evaluates to the empty sequence, so the
      // try/catch always has an expression to return.
      retval.tests = tests;
      retval.expr = (filter == null)
      ? CompilerTools.generateEmptySeqExpr(currentContext())
      : filter;

    } catch (RecognitionException re) {
      reportError(re);
      recover(input, re);
    }
    return retval;
  }

    /**
     * Tree walker for the XQSE constructs: prolog, procedure and function declarations, blocks and
     * statements, producing instruction lists and routines. Every rule reports and recovers from
     * recognition errors itself instead of propagating them, so callers receive partial or empty
     * results.
     */


    /**
     * Return scope of the nameTest rule; only result is read here.
     */
    public static class nameTest_return extends TreeRuleReturnScope {
        public NameTest result;
    }

    /**
     * These are follow sets for error recovery, one per call site, and each long covers 64 token
     * types. A set must list exactly the tokens that may follow its call site.
     */
    public static final BitSet FOLLOW_nameTest_in_catchErrorList17621 = new BitSet(new long[] { 2L, 0L, 0L, 0L, Long.MIN_VALUE });
    public static final BitSet FOLLOW_xqseProlog_in_xqseMainModule17661 = new BitSet(new long[] { 0L, 0L, 0L, 36028797018963968L, 9640517952339968L, 9007770485391360L });
    public static final BitSet FOLLOW_xqse_statement_in_xqseMainModule17672 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_xqseProlog_in_prologModule17699 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_XQSE_PROLOG_in_xqseProlog17729 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_versionDecl_in_xqseProlog17743 = new BitSet(new long[] { 8L, 0L, 0L, 576460752303423488L, 5764748260554375168L, 108649342117740546L, 0L, 0L, 0L, 0L, 4398046511104L });
    public static final BitSet FOLLOW_setter_in_xqseProlog17759 = new BitSet(new long[] { 8L, 0L, 0L, 576460752303423488L, 5764748260554375168L, 108649342117740546L, 0L, 0L, 0L, 0L, 4398046511104L });
    public static final BitSet FOLLOW_xquery_import_in_xqseProlog17763 = new BitSet(new long[] { 8L, 0L, 0L, 576460752303423488L, 5764748260554375168L, 108649342117740546L, 0L, 0L, 0L, 0L, 4398046511104L });
    public static final BitSet FOLLOW_varDecl_in_xqseProlog17811 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L });
    public static final BitSet FOLLOW_functionDecl_in_xqseProlog17831 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L });
    public static final BitSet FOLLOW_xqse_functionDecl_in_xqseProlog17851 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L });
    public static final BitSet FOLLOW_xqse_procedureDecl_in_xqseProlog17871 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L });
    public static final BitSet FOLLOW_optionDecl_in_xqseProlog17891 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L });
    public static final BitSet FOLLOW_PROCEDURE_DECL_in_xqse_procedureDecl17953 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_functionDeclCommon_in_xqse_procedureDecl17963 = new BitSet(new long[] { 0L, 2L, 0L, 36028797018963968L });
    public static final BitSet FOLLOW_xqse_block_in_xqse_procedureDecl17984 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_EXTERNAL_in_xqse_procedureDecl18008 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_XQSE_FUNCTION_DECL_in_xqse_functionDecl18049 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_functionDeclCommon_in_xqse_functionDecl18059 = new BitSet(new long[] { 0L, 0L, 0L, 36028797018963968L });
    public static final BitSet FOLLOW_xqse_block_in_xqse_functionDecl18070 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_xqse_blockBody_in_xqse_block18106 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_BLOCK_STATEMENT_in_xqse_blockBody18129 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_xqse_blockVarDecls_in_xqse_blockBody18140 = new BitSet(new long[] { 8L, 0L, 0L, 108086391056891904L, 9640517952339968L, 9007770485391360L });
    public static final BitSet FOLLOW_xqse_statementSequence_in_xqse_blockBody18161 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_xqse_simpleStatement_in_xqse_statementSequence18189 = new BitSet(new long[] { 2L, 0L, 0L, 36028797018963968L, 9640517952339968L, 9007770485391360L });
    public static final BitSet FOLLOW_xqse_blockStatement_in_xqse_statementSequence18199 = new BitSet(new long[] { 2L, 0L, 0L, 36028797018963968L, 9640517952339968L, 9007770485391360L });
    public static final BitSet FOLLOW_xqse_simpleStatement_in_xqse_statement18226 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_xqse_blockStatement_in_xqse_statement18236 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Walks one or more name tests and returns them in order. A null rule result adds a null
     * entry, so positions still match the tests walked. Zero tests raise EarlyExitException, which
     * is reported and recovered here, so the caller gets an empty list rather than an exception.
     */
    public final List<NameTest> catchErrorList() throws RecognitionException {
        List<NameTest> result = new ArrayList<NameTest>(4);
        nameTest_return nameTest237 = null;
        try {
            {
                int cnt201 = 0;
                loop_loop_201:
                do {
                    int alt201 = 2;
                    int LA201_0 = input.LA(1);
                    if ((LA201_0 == NAME_TEST)) {
                        alt201 = 1;
                    }
                    switch (alt201) {
                        case 1:
                            {
                                // Each pushFollow must stay paired with the _fsp decrement after
                                // the call. recover uses the follow stack to resynchronise after
                                // an error, and an unbalanced stack corrupts it.
                                pushFollow(FOLLOW_nameTest_in_catchErrorList17621);
                                nameTest237 = nameTest('c');
                                state._fsp--;
                                if (nameTest237 != null) {
                                    result.add(nameTest237.result);
                                } else {
                                    result.add(null);
                                }
                            }
                            break;
                        default:
                            // This is a one-or-more loop: it may only be left after at least one
                            // test was taken.
                            if (cnt201 >= 1) {
                                break loop_loop_201;
                            }
                            EarlyExitException eee = new EarlyExitException(201, input);
                            throw eee;
                    }
                    cnt201++;
                } while(true);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }
    /**
     * A main module is a prolog followed by exactly one statement, simple or block. The resulting
     * instructions become m_result.m_uvmRoutine.
     */
    public final void xqseMainModule() throws RecognitionException {
        List<Instruction> xqse_statement240 = null;
        try {
            {
                pushFollow(FOLLOW_xqseProlog_in_xqseMainModule17661);
                xqseProlog();
                state._fsp--;
                pushFollow(FOLLOW_xqse_statement_in_xqseMainModule17672);
                xqse_statement240 = xqse_statement();
                state._fsp--;
                try {
                    // The allocation for the mutable variables of the original context is
                    // prepended so it precedes every statement instruction. If creating it fails,
                    // the error is reported and the routine is still built without it.
                    xqse_statement240.add(0, Tools.createPAlloc(m_origCtx, getMutableVariablesFromOrigContext()));
                } catch (XQueryException e) {
                    reportRecoverableError((XQueryAST) input.getTreeSource(), e);
                }
                // This is set even when the sub-rules reported errors, since they recover
                // internally and return what they collected.
                m_result.m_uvmRoutine = new UVMRoutine(m_origCtx, xqse_statement240);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return;
    }
    /**
     * Walks only the prolog; no routine is built for it.
     */
    public final void prologModule() throws RecognitionException {
        try {
            {
                pushFollow(FOLLOW_xqseProlog_in_prologModule17699);
                xqseProlog();
                state._fsp--;
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return;
    }
    /**
     * The prolog node is optional. Inside it come an optional version declaration, then setters
     * and imports, then variable, function, procedure and option declarations in any mix.
     */
    public final void xqseProlog() throws RecognitionException {
        // forwardError records that the pending prolog items were already applied inside the
        // prolog node, so the check after the switch never applies them a second time. It stays
        // false when the prolog node is absent or has no children, and then the items are applied
        // after the switch.
        boolean forwardError = false;
        try {
            {
                int alt243 = 2;
                int LA243_0 = input.LA(1);
                if ((LA243_0 == XQSE_PROLOG)) {
                    alt243 = 1;
                }
                switch (alt243) {
                    case 1:
                        {
                            match(input, XQSE_PROLOG, FOLLOW_XQSE_PROLOG_in_xqseProlog17729);
                            // A prolog node without children is accepted without descending into
                            // it.
                            if ((input.LA(1) == Token.DOWN)) {
                                match(input, Token.DOWN, null);
                                int alt244 = 2;
                                int LA244_0 = input.LA(1);
                                if ((LA244_0 == VERSION_DECL)) {
                                    alt244 = 1;
                                }
                                switch (alt244) {
                                    case 1:
                                        {
                                            pushFollow(FOLLOW_versionDecl_in_xqseProlog17743);
                                            versionDecl();
                                            state._fsp--;
                                        }
                                        break;
                                    default:
                                }
                                // Setters and imports may appear in any order among themselves,
                                // but all must come before the first declaration. One that follows
                                // a declaration is not taken by the loop below, and the closing
                                // match then fails.
                                loop_loop_245:
                                do {
                                    int alt245 = 3;
                                    switch (input.LA(1)) {
                                        case BASE_URI_DECL:
                                        case CONSTRUCTION_DECL:
                                        case COPYNS_DECL:
                                        case DEFAULT_COLLATION_DECL:
                                        case DEFAULT_EMPTY_ORDERING:
                                        case DEFAULT_NAMESPACE_DECL:
                                        case DEFAULT_ORDERING_DECL:
                                        case NAMESPACE_DECL:
                                        case REVALIDATION_DECL:
                                        case XMLSPACE_DECL:
                                        case DECIMAL_FORMAT_DECL:
                                            {
                                                alt245 = 1;
                                            }
                                            break;
                                        case MODULE_IMPORT:
                                        case SCHEMA_IMPORT:
                                            {
                                                alt245 = 2;
                                            }
                                            break;
                                        default:
                                            break loop_loop_245;
                                    }
                                    switch (alt245) {
                                        case 1:
                                            {
                                                pushFollow(FOLLOW_setter_in_xqseProlog17759);
                                                setter();
                                                state._fsp--;
                                            }
                                            break;
                                        case 2:
                                            {
                                                pushFollow(FOLLOW_xquery_import_in_xqseProlog17763);
                                                xquery_import();
                                                state._fsp--;
                                            }
                                            break;
                                        default:
                                            break loop_loop_245;
                                    }
                                } while(true);
                                // This is set together with the call below. Every setter and
                                // import has been walked by now, so each declaration in the next
                                // loop sees their effect.
                                forwardError = true;
                                applyPendingPrologItems();
                                
                                loop_loop_246:
                                do {
                                    // This starts at 6, a value no case below uses, so a token
                                    // outside the switch falls to the default and ends the loop.
                                    int alt246 = 6;
                                    switch (input.LA(1)) {
                                        case FUNCTION_DECL:
                                            {
                                                alt246 = 2;
                                            }
                                            break;
                                        case OPTION_DECL:
                                            {
                                                alt246 = 5;
                                            }
                                            break;
                                        case PROCEDURE_DECL:
                                            {
                                                alt246 = 4;
                                            }
                                            break;
                                        case VAR_DECL:
                                            {
                                                alt246 = 1;
                                            }
                                            break;
                                        case XQSE_FUNCTION_DECL:
                                            {
                                                alt246 = 3;
                                            }
                                            break;
                                    }
                                    switch (alt246) {
                                        case 1:
                                            {
                                                pushFollow(FOLLOW_varDecl_in_xqseProlog17811);
                                                varDecl();
                                                state._fsp--;
                                            }
                                            break;
                                        case 2:
                                            {
                                                pushFollow(FOLLOW_functionDecl_in_xqseProlog17831);
                                                functionDecl();
                                                state._fsp--;
                                            }
                                            break;
                                        case 3:
                                            {
                                                pushFollow(FOLLOW_xqse_functionDecl_in_xqseProlog17851);
                                                xqse_functionDecl();
                                                state._fsp--;
                                            }
                                            break;
                                        case 4:
                                            {
                                                pushFollow(FOLLOW_xqse_procedureDecl_in_xqseProlog17871);
                                                xqse_procedureDecl();
                                                state._fsp--;
                                            }
                                            break;
                                        case 5:
                                            {
                                                pushFollow(FOLLOW_optionDecl_in_xqseProlog17891);
                                                optionDecl();
                                                state._fsp--;
                                            }
                                            break;
                                        default:
                                            break loop_loop_246;
                                    }
                                } while(true);
                                match(input, Token.UP, null);
                            }
                        }
                        break;
                    default:
                }
                // prolog items are applied here unless the declaration loop already did so
                if (!forwardError)
                    applyPendingPrologItems();
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return;
    }
    /**
     * Builds a SEQUENTIAL routine from the common header and either a block body or the external
     * marker. It registers the routine both in m_result and in the operator manager of the
     * original context.
     */
    public final void xqse_procedureDecl() throws RecognitionException {
        XQueryAST PROCEDURE_DECL244 = null;
        XQueryAST EXTERNAL246 = null;
        List<Instruction> xqse_block245 = null;
        try {
            {
                // This is the error count before anything in this declaration is walked. It is
                // compared with the count at index 4 of the header result.
                int declEA = m_result.getErrorCount();
                List declaredVars = null;
                PROCEDURE_DECL244 = (XQueryAST) match(input, PROCEDURE_DECL, FOLLOW_PROCEDURE_DECL_in_xqse_procedureDecl17953);
                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_functionDeclCommon_in_xqse_procedureDecl17963);
                List decl = functionDeclCommon(true);
                state._fsp--;
                int alt247 = 2;
                int LA247_0 = input.LA(1);
                if ((LA247_0 == BLOCK_STATEMENT)) {
                    alt247 = 1;
                } else if ((LA247_0 == EXTERNAL)) {
                    alt247 = 2;
                } else {
                    // Anything other than a block or the external marker is a recognition error,
                    // which the catch below reports.
                    NoViableAltException nvae = new NoViableAltException("", 206, 0, input);
                    throw nvae;
                }
                switch (alt247) {
                    case 1:
                        {
                            pushFollow(FOLLOW_xqse_block_in_xqse_procedureDecl17984);
                            xqse_block245 = xqse_block();
                            state._fsp--;
                            if (xqse_block245 != null) {
                                declaredVars = xqse_block245;
                            }
                        }
                        break;
                    case 2:
                        {
                            EXTERNAL246 = (XQueryAST) match(input, EXTERNAL, FOLLOW_EXTERNAL_in_xqse_procedureDecl18008);
                        }
                        break;
                }
                
                QNameToken qname = (QNameToken) decl.get(0);
                List<Variable> params = (List<Variable>) decl.get(1);
                XQueryType returnType = (XQueryType) decl.get(2);
                XQuerySourceLocation loc = (XQuerySourceLocation) decl.get(3);
                int preEA = (Integer) decl.get(4);
                // A missing body or errors reported after the header's count do not stop
                // registration. They only flag the implementation as having errors, so the name is
                // still declared.
                boolean hasError = declaredVars == null || m_result.getErrorCount() > preEA ? true : false;
                OXQCAnnotations annotations = (OXQCAnnotations) decl.get(6);
                List ids = new ArrayList<>();
                
                // The routine is registered only when no error was reported between the start of
                // this declaration and the count returned at index 4 of the header. For example,
                // declEA 2 and preEA 3 means the header already failed, and nothing is added to
                // m_result or the operator manager.
                if (preEA == declEA) {
                    try {
                        List paramTypes = new ArrayList<>();
                        for (Variable var : params) {
                            ids.add(var.getName());
                            paramTypes.add(var.returnType(false));
                        }
                        // Names and types are collected in one pass over params, so both lists
                        // stay the same length and index-aligned in declaration order.
                        Pair args = new Pair<>(ids, paramTypes);
                        Signature signature = new Signature(args, returnType);
                        Routine routine;
                        // An external procedure has no instructions. It is added as an external
                        // function and declared in the original context with its options and
                        // annotations.
                        if (EXTERNAL246 == null) {
                            // The parameter allocation goes at index 0 so it precedes every body
                            // instruction.
                            declaredVars.add(0, Tools.createPAlloc(m_origCtx, params));
                            addReturnIfNecessary(declaredVars, loc);
                            XQSEImplementationDetails implDetails = new XQSEImplementationDetails(new UVMRoutine(m_origCtx, declaredVars));
                            if (hasError)
                                implDetails.setHasErrors(true);
                            routine = createRoutine(qname, signature, ExpressionCategory.SEQUENTIAL, implDetails, m_optionDecls, annotations, loc);
                            m_result.addFunction(routine);
                        } else {
                            // external
                            ExternalImplementationDetails implDetails = new ExternalImplementationDetails();
                            routine = createRoutine(qname, signature, ExpressionCategory.SEQUENTIAL, implDetails, m_optionDecls, annotations, loc);
                            m_result.addExternalFunction(routine);
                            m_origCtx.declareExternalFunction(new OXQCFunctionMetaData(routine, new OXQCOptions(m_optionDecls), annotations));
                        }
                        // The operator manager gets the routine for both the block form and the
                        // external form.
                        m_origCtx.getOperatorManager().addOperator(routine);
                    } catch (XQueryException e) {
                        reportRecoverableError(PROCEDURE_DECL244, e);
                    }
                }
                	// The context popped here is not the block's, because xqse_block pops its own
                	// before returning. This runs whether or not the routine was registered.
                	popContext();
                
                match(input, Token.UP, null);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return;
    }
    /**
     * Follows the same flow as xqse_procedureDecl, but the body is always a block and the routine
     * is SIMPLE. Here the closing match comes before registration, whereas the procedure pops its
     * context before its closing match.
     */
    public final void xqse_functionDecl() throws RecognitionException {
        XQueryAST XQSE_FUNCTION_DECL248 = null;
        List<Instruction> xqse_block249 = null;
        try {
            {
                int declEA = m_result.getErrorCount();
                int preEA = 0;
                XQSE_FUNCTION_DECL248 = (XQueryAST) match(input, XQSE_FUNCTION_DECL, FOLLOW_XQSE_FUNCTION_DECL_in_xqse_functionDecl18049);
                match(input, Token.DOWN, null);
                pushFollow(FOLLOW_functionDeclCommon_in_xqse_functionDecl18059);
                List decl = functionDeclCommon(true);
                state._fsp--;
                pushFollow(FOLLOW_xqse_block_in_xqse_functionDecl18070);
                xqse_block249 = xqse_block();
                state._fsp--;
                match(input, Token.UP, null);
                
                QNameToken qname = (QNameToken) decl.get(0);
                List<Variable> params = (List<Variable>) decl.get(1);
                XQueryType returnType = (XQueryType) decl.get(2);
                XQuerySourceLocation loc = (XQuerySourceLocation) decl.get(3);
                preEA = (Integer) decl.get(4);
                boolean hasError = xqse_block249 == null || m_result.getErrorCount() > preEA ? true : false;
                OXQCAnnotations annotations = (OXQCAnnotations) decl.get(6);
                List ids = new ArrayList<>();
                
                if (preEA == declEA) {
                    try {
                        List paramTypes = new ArrayList<>();
                        for (Variable var : params) {
                            ids.add(var.getName());
                            paramTypes.add(var.returnType(false));
                        }
                        Pair args = new Pair<>(ids, paramTypes);
                        Signature signature = new Signature(args, returnType);
                        xqse_block249.add(0, Tools.createPAlloc(m_origCtx, params));
                        addReturnIfNecessary(xqse_block249, loc);
                        XQSEImplementationDetails implDetails = new XQSEImplementationDetails(new UVMRoutine(m_origCtx, xqse_block249));
                        if (hasError)
                            implDetails.setHasErrors(true);
                        Routine routine = createRoutine(qname, signature, ExpressionCategory.SIMPLE, implDetails, m_optionDecls, annotations, loc);
                        m_result.addFunction(routine);
                        m_origCtx.getOperatorManager().addOperator(routine);
                    } catch (XQueryException e) {
                        reportRecoverableError(XQSE_FUNCTION_DECL248, e);
                    }
                }
                	popContext();
                
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return;
    }
    /**
     * Opens a context so names declared in the block are scoped to it. Returns the body's
     * instructions, or null only if no list came back from xqse_blockBody.
     */
    public final List<Instruction> xqse_block() throws RecognitionException {
        List<Instruction> result = null;
        List<Instruction> xqse_blockBody250 = null;
        pushContext();
        try {
            {
                pushFollow(FOLLOW_xqse_blockBody_in_xqse_block18106);
                xqse_blockBody250 = xqse_blockBody();
                state._fsp--;
                if (xqse_blockBody250 != null) {
                    result = xqse_blockBody250;
                }
                popContext();
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }
    /**
     * Block variable declarations come first, then statements, matching the tree order. A block
     * node with no children gives an empty list, never null.
     */
    public final List<Instruction> xqse_blockBody() throws RecognitionException {
        List<Instruction> result = new ArrayList<Instruction>();
        Instruction xqse_blockVarDecls251 = null;
        List<Instruction> xqse_statementSequence252 = null;
        try {
            {
                match(input, BLOCK_STATEMENT, FOLLOW_BLOCK_STATEMENT_in_xqse_blockBody18129);
                if ((input.LA(1) == Token.DOWN)) {
                    match(input, Token.DOWN, null);
                    loop_loop_254:
                    do {
                        int alt254 = 2;
                        int LA254_0 = input.LA(1);
                        if ((LA254_0 == BLOCK_DECL)) {
                            alt254 = 1;
                        }
                        switch (alt254) {
                            case 1:
                                {
                                    pushFollow(FOLLOW_xqse_blockVarDecls_in_xqse_blockBody18140);
                                    xqse_blockVarDecls251 = xqse_blockVarDecls();
                                    state._fsp--;
                                    // A declaration that yields no instruction is skipped rather
                                    // than stored as null.
                                    if (xqse_blockVarDecls251 != null) {
                                        result.add(xqse_blockVarDecls251);
                                    }
                                }
                                break;
                            default:
                                break loop_loop_254;
                        }
                    } while(true);
                    pushFollow(FOLLOW_xqse_statementSequence_in_xqse_blockBody18161);
                    xqse_statementSequence252 = xqse_statementSequence();
                    state._fsp--;
                    result.addAll(xqse_statementSequence252);
                    match(input, Token.UP, null);
                }
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }
    /**
     * Walks zero or more statements and concatenates their instructions in source order; an empty
     * sequence gives an empty list. The token cases that pick simple versus block statements must
     * match those in xqse_statement.
     */
    public final List<Instruction> xqse_statementSequence() throws RecognitionException {
        List<Instruction> result = new ArrayList<Instruction>();
        List<Instruction> xqse_simpleStatement254 = null;
        List<Instruction> xqse_blockStatement255 = null;
        try {
            {
                loop_loop_257:
                do {
                    // This starts at 3 and the switch has no default, so any other token leaves it
                    // at 3 and ends the loop.
                    int alt257 = 3;
                    switch (input.LA(1)) {
                        case FUNCTION_CALL:
                        case IF_STATEMENT:
                        case SET_STATEMENT:
                        case RETURN_STATEMENT:
                            {
                                alt257 = 1;
                            }
                            break;
                        case BLOCK_STATEMENT:
                        case ITERATE_STATEMENT:
                        case TRY_STATEMENT:
                        case WHILE_STATEMENT:
                            {
                                alt257 = 2;
                            }
                            break;
                    }
                    switch (alt257) {
                        case 1:
                            {
                                pushFollow(FOLLOW_xqse_simpleStatement_in_xqse_statementSequence18189);
                                xqse_simpleStatement254 = xqse_simpleStatement();
                                state._fsp--;
                                result.addAll(xqse_simpleStatement254);
                            }
                            break;
                        case 2:
                            {
                                pushFollow(FOLLOW_xqse_blockStatement_in_xqse_statementSequence18199);
                                xqse_blockStatement255 = xqse_blockStatement();
                                state._fsp--;
                                result.addAll(xqse_blockStatement255);
                            }
                            break;
                        default:
                            break loop_loop_257;
                    }
                } while(true);
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }
    /**
     * Exactly one statement is required. Any other token raises NoViableAltException, which is
     * reported here, and the initial empty list is returned instead.
     */
    public final List<Instruction> xqse_statement() throws RecognitionException {
        List<Instruction> result = new ArrayList<Instruction>();
        List<Instruction> xqse_simpleStatement256 = null;
        List<Instruction> xqse_blockStatement257 = null;
        try {
            {
                int alt258 = 2;
                switch (input.LA(1)) {
                    case FUNCTION_CALL:
                    case IF_STATEMENT:
                    case SET_STATEMENT:
                    case RETURN_STATEMENT:
                        {
                            alt258 = 1;
                        }
                        break;
                    case BLOCK_STATEMENT:
                    case ITERATE_STATEMENT:
                    case TRY_STATEMENT:
                    case WHILE_STATEMENT:
                        {
                            alt258 = 2;
                        }
                        break;
                    default:
                        NoViableAltException nvae = new NoViableAltException("", 209, 0, input);
                        throw nvae;
                }
                switch (alt258) {
                    case 1:
                        {
                            pushFollow(FOLLOW_xqse_simpleStatement_in_xqse_statement18226);
                            xqse_simpleStatement256 = xqse_simpleStatement();
                            state._fsp--;
                            result = xqse_simpleStatement256;
                        }
                        break;
                    case 2:
                        {
                            pushFollow(FOLLOW_xqse_blockStatement_in_xqse_statement18236);
                            xqse_blockStatement257 = xqse_blockStatement();
                            state._fsp--;
                            result = xqse_blockStatement257;
                        }
                        break;
                }
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }


    // $ANTLR start "xqse_simpleStatement"
    public final List<Instruction> xqse_simpleStatement() throws RecognitionException {
        List result =  new ArrayList() ;

        Instruction xqse_setStatement1 =null;

        Instruction xqse_procedureCall2 =null;

        Instruction xqse_returnStatement3 =null;

        List xqse_ifStatement4 =null;


        try {
            int alt210=4;
            switch ( input.LA(1) ) {
            case SET_STATEMENT:
                {
                alt210=1;
                }
                break;
            case FUNCTION_CALL:
                {
                alt210=2;
                }
                break;
            case RETURN_STATEMENT:
                {
                alt210=3;
                }
                break;
            case IF_STATEMENT:
                {
                alt210=4;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 210, 0, input);

                throw nvae;

            }

            switch (alt210) {
                case 1 :
                    {
                    pushFollow(FOLLOW_xqse_setStatement_in_xqse_simpleStatement18258);
                    xqse_setStatement1=xqse_setStatement();

                    state._fsp--;

                    result.add(xqse_setStatement1) ;

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_xqse_procedureCall_in_xqse_simpleStatement18266);
                    xqse_procedureCall2=xqse_procedureCall();

                    state._fsp--;

                    result.add(xqse_procedureCall2) ;

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_xqse_returnStatement_in_xqse_simpleStatement18274);
                    xqse_returnStatement3=xqse_returnStatement();

                    state._fsp--;

                    result.add(xqse_returnStatement3) ;

                    }
                    break;
                case 4 :
                    {
                    pushFollow(FOLLOW_xqse_ifStatement_in_xqse_simpleStatement18282);
                    xqse_ifStatement4=xqse_ifStatement();

                    state._fsp--;

                    result=xqse_ifStatement4;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }
    // $ANTLR end "xqse_simpleStatement"


    // $ANTLR start "xqse_blockStatement"
    public final List<Instruction> xqse_blockStatement() throws RecognitionException {
        List result =  new ArrayList() ;

        List xqse_whileStatement5 =null;

        List xqse_blockBody6 =null;

        List xqse_iterateStatement7 =null;

        List xqse_tryStatement8 =null;


        try {
            int alt211=4;
            switch ( input.LA(1) ) {
            case WHILE_STATEMENT:
                {
                alt211=1;
                }
                break;
            case BLOCK_STATEMENT:
                {
                alt211=2;
                }
                break;
            case ITERATE_STATEMENT:
                {
                alt211=3;
                }
                break;
            case TRY_STATEMENT:
                {
                alt211=4;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 211, 0, input);

                throw nvae;

            }

            switch (alt211) {
                case 1 :
                    {
                    pushFollow(FOLLOW_xqse_whileStatement_in_xqse_blockStatement18304);
                    xqse_whileStatement5=xqse_whileStatement();

                    state._fsp--;

                    result = xqse_whileStatement5;

                    }
                    break;
                case 2 :
                    {
                    Set savedBlockDecls =  m_xqseDeclaredVars;

                    pushContext();
                    pushFollow(FOLLOW_xqse_blockBody_in_xqse_blockStatement18316);
                    xqse_blockBody6=xqse_blockBody();

                    state._fsp--;

                    result = xqse_blockBody6;

                    Iterator blockVars =  currentContext().xqse_getInitializedVars();
                    popContext();

                    // variables declared before the block keep the initialization done inside it
                    while ( blockVars.hasNext() ) {
                        Variable var =  (Variable) blockVars.next();

                        if ( savedBlockDecls.contains( var )) { currentContext().xqse_setVarInitialized( var ); }
                    }

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_xqse_iterateStatement_in_xqse_blockStatement18326);
                    xqse_iterateStatement7=xqse_iterateStatement();

                    state._fsp--;

                    result = xqse_iterateStatement7;

                    }
                    break;
                case 4 :
                    {
                    pushFollow(FOLLOW_xqse_tryStatement_in_xqse_blockStatement18334);
                    xqse_tryStatement8=xqse_tryStatement();

                    state._fsp--;

                    result = xqse_tryStatement8;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }
    // $ANTLR end "xqse_blockStatement"


    // $ANTLR start "xqse_tryStatement"
    public final List<Instruction> xqse_tryStatement() throws RecognitionException {
        List result =  new ArrayList() ;

        List cs =null;

        List xqse_block9 =null;


        List catchClauses = 
          new ArrayList();

        try {
            {
            match(input,TRY_STATEMENT,FOLLOW_TRY_STATEMENT_in_xqse_tryStatement18356); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_xqse_block_in_xqse_tryStatement18360);
            xqse_block9=xqse_block();

            state._fsp--;

            // one or more catch clauses
            int cnt212=0;
            loop212:
            do {
                int alt212=2;
                int LA212_0 = input.LA(1);

                if ( (LA212_0==CATCH_STATEMENT) ) {
                    alt212=1;
                }


                switch (alt212) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_xqse_catchStatement_in_xqse_tryStatement18370);
            	    cs=xqse_catchStatement();

            	    state._fsp--;


            	    catchClauses.add(cs) ;

            	    }
            	    break;

            	default :
            	    if ( cnt212 >= 1 ) break loop212;
                        EarlyExitException eee =
                            new EarlyExitException(212, input);
                        throw eee;
                }
                cnt212++;
            } while (true);


            match(input, Token.UP, null); 


              List catchInfos = new ArrayList();
              List catchContents = new ArrayList();

              for( int i = 0; i < catchClauses.size(); ++i ) {
                List catchInfo = (List)catchClauses.get( i );
                NameTest errorCond = (NameTest)catchInfo.get( 0 );
                List vars = (List)catchInfo.get( 1 );
                List catchBody = (List)catchInfo.get( 2 );

                Label lbl = createNewLabel();
                catchContents.add( new Pair( lbl, catchBody ));

                ExceptionHandler eh = new ExceptionHandler( errorCond, lbl );
                catchInfos.add( eh );

                for( int j = 0; j < vars.size(); ++j )
                  eh.add( (MutableVariable)vars.get(j) );
              }
            
              result.add( new TryPush( catchInfos ));
              result.addAll( xqse_block9 );
              result.add( new TryPop() );

              Label l = createNewLabel();
              SetLabel lset = new SetLabel( l );
              UnsetLabel ulbl = new UnsetLabel( l );
              result.add( new Goto( l ) );

              int catchClausesCnt = catchContents.size();
              for( int i = 0; i < catchClausesCnt; ++i ) {
                Pair catchInfo = (Pair)catchContents.get( i );
                Label catchLabel = (Label)catchInfo.first();
                List catchBody = (List)catchInfo.second();

                SetLabel catchLabelSet = new SetLabel( catchLabel );
                UnsetLabel catchLabelUnset = new UnsetLabel( catchLabel );

                result.add( catchLabelSet );
                result.addAll( catchBody );
                result.add( catchLabelUnset );

                boolean lastCatch = ( i == catchClausesCnt - 1 );
                if( !lastCatch ) result.add( new Goto( l ));
              }
              result.add( lset );
              result.add( ulbl );
            
            }


        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }
    // $ANTLR end "xqse_tryStatement"


    // $ANTLR start "xqse_catchStatement"
    public final List xqse_catchStatement() throws RecognitionException {
        List result =  new ArrayList();

        nameTest_return nt =null;

        assignedVarRef_return vnv =null;

        List xqse_block10 =null;


        pushContext();
        XQueryType typ =  null;
        List vars =  new ArrayList();

        try {
            {
            match(input,CATCH_STATEMENT,FOLLOW_CATCH_STATEMENT_in_xqse_catchStatement18404); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_nameTest_in_xqse_catchStatement18408);
            nt=nameTest('\0');

            state._fsp--;

            // zero or more error variables
            loop214:
            do {
                int alt214=2;
                int LA214_0 = input.LA(1);

                if ( (LA214_0==VAR_REF) ) {
                    alt214=1;
                }


                switch (alt214) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_assignedVarRef_in_xqse_catchStatement18420);
            	    vnv=assignedVarRef();

            	    state._fsp--;



            	      switch( vars.size() ) {
            	        case 0:   typ = XQueryType.QNAME;
            	                  break;
            	        case 1:   typ = XQueryType.STRING_QUES;
            	                   break;
            	        default:  typ = XQueryType.ITEM_STAR;
            	                  break;
            	      }

            	      QNameToken qnvar = vnv!=null ? vnv.result : null;
            	      MutableVariable mvar = new MutableVariable( currentContext(), qnvar );
            	      mvar.setType( typ );
            	      mvar.setSourceLocation( createLocation( vnv!=null ? (XQueryAST)vnv.start : null ));
            	      addVariable( currentContext(), mvar, (vnv!=null?(XQueryAST)vnv.start:null) );
            	      vars.add( mvar );

            	    }
            	    break;

            	default :
            	    break loop214;
                }
            } while (true);


            pushFollow(FOLLOW_xqse_block_in_xqse_catchStatement18441);
            xqse_block10=xqse_block();

            state._fsp--;


            match(input, Token.UP, null); 



              result.add( nt!=null ? nt.result : null );
              result.add( vars );
              result.add( xqse_block10 );

              popContext();
            
            }


        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }
    // $ANTLR end "xqse_catchStatement"


    // $ANTLR start "xqse_iterateStatement"
    public final List xqse_iterateStatement() throws RecognitionException {
        List result =  new ArrayList();

        assignedVarRef_return v =null;

        positionalVar_return pv =null;

        exprSingle_return e =null;

        List b =null;


        pushContext();
        MutableVariable posvar =  null;

        Expression source =  null;
        XQuerySourceLocation sloc =  null;

        Cursor cursor;

        Expression tmp;

        try {
            {
            XQueryAST root_09 = (XQueryAST)match(input,ITERATE_STATEMENT,FOLLOW_ITERATE_STATEMENT_in_xqse_iterateStatement18465); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_assignedVarRef_in_xqse_iterateStatement18469);
            v=assignedVarRef();

            state._fsp--;


             MutableVariable mvar;

              if ( v != null ) {
                mvar = new MutableVariable( currentContext(), v!=null ? v.result : null );
                addVariable( currentContext(), mvar, (v!=null?(XQueryAST)v.start:null) );
                setExprAndLoc( (v!=null?(XQueryAST)v.start:null), mvar );
              }
              else {
                QNameToken anonQVar = CompilerTools.newVariableName( Variable.FOR );
                mvar = new MutableVariable( currentContext(), anonQVar );
                setExprAndLoc( (v!=null?(XQueryAST)v.start:null), mvar );
              }
            
            // optional positional variable
            int alt215=2;
            int LA215_0 = input.LA(1);

            if ( (LA215_0==POSITIONAL_VAR) ) {
                alt215=1;
            }
            switch (alt215) {
                case 1 :
                    {
                    pushFollow(FOLLOW_positionalVar_in_xqse_iterateStatement18480);
                    pv=positionalVar();

                    state._fsp--;


                      if ( (pv!=null? pv.result : null) != null ) {
                        posvar = new MutableVariable( currentContext(), pv!=null ? pv.result : null );
                        addVariable( currentContext(), posvar, (pv!=null?(XQueryAST)pv.start:null) );
                      }
                      else if ( (pv!=null? pv.result : null) == null ) {
                        QNameToken anonPosVar = CompilerTools.newVariableName( Variable.COUNT );
                        posvar = new MutableVariable( currentContext(), anonPosVar );
                      }
                      posvar.setSourceLocation( pv!=null ? pv.loc : null );
                      (pv!=null?(XQueryAST)pv.start:null).setExpression( posvar.createRef( currentContext() ));

                    }
                    break;

            }


            pushFollow(FOLLOW_exprSingle_in_xqse_iterateStatement18498);
            e=exprSingle();

            state._fsp--;


            pushFollow(FOLLOW_xqse_block_in_xqse_iterateStatement18502);
            b=xqse_block();

            state._fsp--;


            match(input, Token.UP, null); 


              source = e!=null ? e.result : null;
              sloc = createLocation( e!=null ? (XQueryAST)e.start : null );

              // fill *someVar* with source
              QNameToken exprVarQName = CompilerTools.newVariableName( Variable.LET );
              MutableVariable sourceVar = new MutableVariable( currentContext(), exprVarQName );
              sourceVar.setSourceLocation( sloc );
              result.add( new MSet( new ExpressionHandle( source ), sourceVar, true ) );

              // open cursor over source expression
              cursor = new Cursor( String.valueOf( m_cursorNameCounter ));
              ++m_cursorNameCounter;
              result.add( new COpen( new ExpressionHandle( sourceVar.createRef( currentContext() )), cursor ));

              // init position variable
              if ( posvar != null ) {
                tmp = new ConstantExpression( currentContext(), currentContext().getTokenFactory().createInteger(0L) );
                result.add( new MSet( new ExpressionHandle( tmp ), posvar, false ) );
              }

              // begin looping
              Label lstart = createNewLabel();
              Instruction start = new SetLabel( lstart );
              start.setSourceLocation( createLocation( root_09 ));
              result.add( start );

              // loop termination condition
              Label lend = createNewLabel();
              QNameToken innerExprQName = CompilerTools.newVariableName( Variable.LET );
              MutableVariable tmpVar = new MutableVariable( currentContext(), innerExprQName );
              tmpVar.setSourceLocation( sloc );
              result.add( new CNext( cursor, tmpVar ));

              // increment position variable
              if ( posvar != null ) {
                List args = new ArrayList();
                args.add( posvar.createRef( currentContext() ));
                args.add( new ConstantExpression( currentContext(), currentContext().getTokenFactory().createInteger(1L) ));
                tmp = new FirstOrderExpression( currentContext(), CompilerConstants.INTEGER_ADD, args );
                result.add( new MSet( new ExpressionHandle( tmp ), posvar, false ) );
              }

              tmp = new FirstOrderExpression( m_origCtx, CompilerConstants.NOT, tmpVar.createRef( currentContext() ) );
              result.add( new If( new ExpressionHandle( tmp ), lend ));

              // fetch current item into v
              result.add( new CGet( cursor, mvar ));

              // add the body
              result.addAll( b );
              // jump to beginning
              result.add( new Goto( lstart ));

              // close cursor
              result.add( new SetLabel( lend ));
              result.add( new CClose( cursor ));
              popContext();
            
            }


        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }
    // $ANTLR end "xqse_iterateStatement"


 

    public static final BitSet FOLLOW_xqse_setStatement_in_xqse_simpleStatement18258 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_procedureCall_in_xqse_simpleStatement18266 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_returnStatement_in_xqse_simpleStatement18274 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_ifStatement_in_xqse_simpleStatement18282 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_whileStatement_in_xqse_blockStatement18304 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_blockBody_in_xqse_blockStatement18316 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_iterateStatement_in_xqse_blockStatement18326 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_xqse_tryStatement_in_xqse_blockStatement18334 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TRY_STATEMENT_in_xqse_tryStatement18356 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_xqse_block_in_xqse_tryStatement18360 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
    public static final BitSet FOLLOW_xqse_catchStatement_in_xqse_tryStatement18370 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
    public static final BitSet FOLLOW_CATCH_STATEMENT_in_xqse_catchStatement18404 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_nameTest_in_xqse_catchStatement18408 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0080000000000000L,0x0000000000000000L,0x0004000000000000L});
    public static final BitSet FOLLOW_assignedVarRef_in_xqse_catchStatement18420 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0080000000000000L,0x0000000000000000L,0x0004000000000000L});
    public static final BitSet FOLLOW_xqse_block_in_xqse_catchStatement18441 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ITERATE_STATEMENT_in_xqse_iterateStatement18465 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_assignedVarRef_in_xqse_iterateStatement18469 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_positionalVar_in_xqse_iterateStatement18480 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_xqse_iterateStatement18498 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0080000000000000L});
    public static final BitSet FOLLOW_xqse_block_in_xqse_iterateStatement18502 = new BitSet(new long[]{0x0000000000000008L});
  public final List<Instruction> xqse_ifStatement() throws RecognitionException {
    XQueryAST IF_STATEMENT139 = null;
    Expression e141 = null;
    List stm143 = null;
    List stm146 = null;

        
        List<Instruction> instructions = new ArrayList();
        Context ifContext = new Context(currentContext(), true );
        Context elseContext = new Context(currentContext(), true );
        Set hostEnv = m_xqseDeclaredVars;
        
    try {
      {
      IF_STATEMENT139 = (XQueryAST)match(input,IF_STATEMENT,FOLLOW_IF_STATEMENT_in_xqse_ifStatement18530); 
      match(input, Token.DOWN, null);
      pushFollow(FOLLOW_expr_in_xqse_ifStatement18534);
      e141=expr();

      state._fsp--;

      m_curCtx =ifContext;
      
      pushFollow(FOLLOW_xqse_statement_in_xqse_ifStatement18549);
      stm143=xqse_statement();

      state._fsp--;

      popContext();
      
      int alt16=2;
      int LA16_0 = input.LA(1);
      if ( LA16_0==BLOCK_STATEMENT||LA16_0==FUNCTION_CALL||LA16_0==IF_STATEMENT||LA16_0==ITERATE_STATEMENT||LA16_0==SET_STATEMENT||LA16_0==RETURN_STATEMENT||LA16_0==TRY_STATEMENT||LA16_0==WHILE_STATEMENT ) {
        alt16=1;
      }
      switch (alt16) {
        case 1 :
          {
          m_curCtx =elseContext;
          
          pushFollow(FOLLOW_xqse_statement_in_xqse_ifStatement18566);
          stm146=xqse_statement();

          state._fsp--;

          popContext();
          }
          break;

      }

      match(input, Token.UP, null);

      }

        
        Iterator thenEndInitializedVarsIter = ifContext.xqse_getInitializedVars();
        while(thenEndInitializedVarsIter.hasNext()) {
          Variable variable = (Variable)thenEndInitializedVarsIter.next();
          if(elseContext.xqse_isVarInitialized(variable))
          {
            if(hostEnv.contains(variable)) {
              currentContext().xqse_setVarInitialized(variable);
            } 
          } 
        } 
        

      Label label = createNewLabel();
      SetLabel elseSetLabel = new SetLabel(label);
      Instruction inst  = new If(new ExpressionHandle(e141), label);
      inst.setSourceLocation(createLocation(IF_STATEMENT139));
      Goto gotoInst =null;
      SetLabel endSetLabel =null;
      // If the branch placed right after the If ends with a Return instruction,
      // no Goto to the end is generated
      boolean addSetLabelAndGoto = true; 

        
        if ( stm146!=null && stm146.isEmpty()==false &&
             ((Instruction)stm146.get(stm146.size()-1)).getInstructionKind() == Instruction.RETURN )
          addSetLabelAndGoto = false;
        
        if ( addSetLabelAndGoto )
          {
            Label label_endIf = createNewLabel();
            endSetLabel = new SetLabel(label_endIf);
            gotoInst = new Goto(label_endIf);
          }
        
      instructions.add(inst);
      if ( stm146 != null )
        instructions.addAll(stm146);
      if ( addSetLabelAndGoto )
        instructions.add(gotoInst);
      instructions.add(elseSetLabel);
      instructions.addAll(stm143);
      if ( addSetLabelAndGoto )
        instructions.add(endSetLabel);
    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return instructions;
  }


  public final Instruction xqse_procedureCall() throws RecognitionException {
    Instruction r = null;

    XQueryAST fn = null;
    XQueryAST callNode = null;

    
        List argExprs = new ArrayList();
        r=null;
        
    try {
      {
      callNode = (XQueryAST)match(input,FUNCTION_CALL,FOLLOW_FUNCTION_CALL_in_xqse_procedureCall18607); 
      match(input, Token.DOWN, null);
      fn=(XQueryAST)match(input,FUNCTION_NAME,FOLLOW_FUNCTION_NAME_in_xqse_procedureCall18611); 
      int alt17=2;
      int LA17_0 = input.LA(1);
      if ( LA17_0==EXPR_LIST ) {
        alt17=1;
      }
      switch (alt17) {
        case 1 :
          {
          pushFollow(FOLLOW_exprIntoList_in_xqse_procedureCall18614);
          exprIntoList(argExprs);

          state._fsp--;

          }
          break;

      }

      match(input, Token.UP, null);

      try {
        Expression funcCall = generateFunctionCall(fn.getText(), argExprs);
        QNameToken tmpVarName = CompilerTools.newVariableName(Variable.LET);
        MutableVariable resVar = new MutableVariable(currentContext(), 
                                                     tmpVarName);
        resVar.setSourceLocation(createLocation(fn));
        r = new MSet(new ExpressionHandle(funcCall), resVar, true);
        r.setSourceLocation(createLocation(callNode));
        ((MSet)r).setInvokeProcedureOnly(true);
        setExprAndLoc(callNode, funcCall);
      }
      catch (XQueryException e) {

          addSourceLocationTo(e, fn);
          reportRecoverableError(fn, e );
      
      }

      }

    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return r;
  }



  public final Instruction xqse_returnStatement() throws RecognitionException {
    Instruction r = null;

    XQueryAST RETURN_STATEMENT153 = null;
    exprSingle_return exprSingle154 = null;


    r=null;
    try {
      {
      RETURN_STATEMENT153 = (XQueryAST)match(input,RETURN_STATEMENT,FOLLOW_RETURN_STATEMENT_in_xqse_returnStatement18642); 
      match(input, Token.DOWN, null);
      pushFollow(FOLLOW_exprSingle_in_xqse_returnStatement18646);
      exprSingle154=exprSingle();

      state._fsp--;


      match(input, Token.UP, null);

      
      r=new Return(new ExpressionHandle(exprSingle154 != null?exprSingle154.result:null));
      r.setSourceLocation(createLocation(RETURN_STATEMENT153));
      

      }

    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return r;
  }



  public final List<Instruction> xqse_whileStatement() throws RecognitionException {
    List<Instruction> list = null;

    XQueryAST whileNode = null;
    exprSingle_return expr = null;

    List<Instruction> block = null;


    
        list=new ArrayList();
        
    try {
      {
      whileNode = (XQueryAST)match(input,WHILE_STATEMENT,FOLLOW_WHILE_STATEMENT_in_xqse_whileStatement18670); 
      match(input, Token.DOWN, null);
      pushFollow(FOLLOW_exprSingle_in_xqse_whileStatement18674);
      expr=exprSingle();

      state._fsp--;

      pushFollow(FOLLOW_xqse_block_in_xqse_whileStatement18678);
      block=xqse_block();

      state._fsp--;


      match(input, Token.UP, null);

      
        // create labels
        final Label startWhileLabel = createNewLabel();
        final Label endWhileLabel = createNewLabel();
        final Instruction startWhileInstr = new SetLabel(startWhileLabel);
        startWhileInstr.setSourceLocation(createLocation(whileNode));
        final Instruction endWhileInstr = new SetLabel(endWhileLabel);
        final Instruction gotoInst = new Goto(startWhileLabel);
        final List exprList = new ArrayList();
        exprList.add(expr != null?expr.result:null);
        final FirstOrderExpression tmpExpr = new FirstOrderExpression(m_origCtx,
                                                                      CompilerConstants.NOT, exprList);
        final If ifInst = new If(new ExpressionHandle(tmpExpr), endWhileLabel);
        list.add(startWhileInstr);
        list.add(ifInst);
        list.addAll(block);
        list.add(gotoInst);
        list.add(endWhileInstr);
        
      }

    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return list;
  }



  public final Instruction xqse_setStatement() throws RecognitionException {
    Instruction r = null;

    assignedVarRef_return assignedVarRef155 = null;

    exprSingle_return exprSingle156 = null;


    r=null;
    try {
      {
      match(input,SET_STATEMENT,FOLLOW_SET_STATEMENT_in_xqse_setStatement18700); 
      match(input, Token.DOWN, null);
      pushFollow(FOLLOW_assignedVarRef_in_xqse_setStatement18704);
      assignedVarRef155=assignedVarRef();

      state._fsp--;

      pushFollow(FOLLOW_exprSingle_in_xqse_setStatement18708);
      exprSingle156=exprSingle();

      state._fsp--;


      match(input, Token.UP, null);

      
        QNameToken varName = 
                            (assignedVarRef155 != null?assignedVarRef155.result:null);
        Variable v = currentContext().getVariable(varName);
        if ( v == null || !(v instanceof MutableVariable) || !m_xqseDeclaredVars.contains(v))
          reportRecoverableError(assignedVarRef155 != null? (XQueryAST)assignedVarRef155.start:null,
                                 XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(createLocation(assignedVarRef155 != null? (XQueryAST)assignedVarRef155.start:null),
                                                                                        new Object[]{varName.serialize()}) );
        
        currentContext().xqse_setVarInitialized(v);
        r=new MSet(new ExpressionHandle(exprSingle156 != null?exprSingle156.result:null),
                        (MutableVariable)v,
                        false);
        r.setSourceLocation(createLocation(assignedVarRef155 != null? (XQueryAST)assignedVarRef155.start:null));
        
      }

    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return r;
  }


  public final Instruction xqse_blockVarDecls() throws RecognitionException {
    varRefTypeDecl_return varRefTypeDecl158 = null;

    exprSingle_return exprSingle160 = null;


        
      Instruction r=null; // if this is not null then it defines initialization  
      
    try {
      {
      match(input,BLOCK_DECL,FOLLOW_BLOCK_DECL_in_xqse_blockVarDecls18732); 
      match(input, Token.DOWN, null);
      pushFollow(FOLLOW_varRefTypeDecl_in_xqse_blockVarDecls18736);
      varRefTypeDecl158=varRefTypeDecl();

      state._fsp--;

      int alt18=2;
      int LA18_0 = input.LA(1);
      if ( (LA18_0 >= ANCESTOR_AXIS && LA18_0 <= ANCESTOR_OR_SELF_AXIS)||LA18_0==ATTRIBUTE_AXIS||LA18_0==CHILD_AXIS||LA18_0==DECIMAL_LITERAL||(LA18_0 >= DESCENDANT_AXIS && LA18_0 <= DESCENDANT_OR_SELF_AXIS)||LA18_0==DOUBLE_LITERAL
          ||(LA18_0 >= FOLLOWING_AXIS && LA18_0 <= FOLLOWING_SIBLING_AXIS)||LA18_0==INTEGER_LITERAL||LA18_0==PARENT_AXIS||(LA18_0 >= PRECEDING_AXIS && LA18_0 <= PRECEDING_SIBLING_AXIS)||LA18_0==SELF_AXIS
          ||LA18_0==STRING_LITERAL||(LA18_0 >= ABBREV_FORWARD_STEP && LA18_0 <= AND_EXPR)||LA18_0==ASSIGN_EXPR||LA18_0==AXIS_STEP||LA18_0==BLOCK_EXPR
          ||(LA18_0 >= CASTABLE_EXPR && LA18_0 <= CAST_EXPR)||(LA18_0 >= COMPARISON_EXPR && LA18_0 <= COMP_DOC_CONSTRUCTOR)||LA18_0==COMP_ELEM_CONSTRUCTOR||(LA18_0 >= COMP_PI_CONSTRUCTOR && LA18_0 <= COMP_TEXT_CONSTRUCTOR)
          ||LA18_0==CONTEXT_ITEM_EXPR||(LA18_0 >= DIR_COMMENT_CONSTRUCTOR && LA18_0 <= DIR_ELEM_CONSTRUCTOR)||LA18_0==DIR_PI_CONSTRUCTOR||LA18_0==DELETE_EXPR||(LA18_0 >= EXTENSION_EXPR && LA18_0 <= EXIT_EXPR)
          ||(LA18_0 >= EVAL_EXPR && LA18_0 <= FLWOR_EXPR)||LA18_0==FUNCTION_CALL||LA18_0==IF_EXPR||(LA18_0 >= INSTANCE_OF_EXPR && LA18_0 <= INTERSECT_EXCEPT_EXPR)||LA18_0==INSERT_EXPR
          ||LA18_0==MULTIPLICATIVE_EXPR||LA18_0==ORDERED_EXPR||LA18_0==OR_EXPR||(LA18_0 >= PARENTHESIZED_EXPR && LA18_0 <= PATH_EXPR)||LA18_0==QUANTIFIED_EXPR
          ||(LA18_0 >= RANGE_EXPR && LA18_0 <= RELATIVE_PATH_EXPR)||(LA18_0 >= REPLACE_EXPR && LA18_0 <= RENAME_EXPR)||LA18_0==TREAT_EXPR||(LA18_0 >= TYPESWITCH_EXPR && LA18_0 <= UNORDERED_EXPR)
          ||LA18_0==VALIDATE_EXPR||LA18_0==VAR_REF||LA18_0==WHILE_EXPR||LA18_0==STRING_CONCAT_EXPR||LA18_0==SIMPLE_MAPPING||LA18_0==SWITCH_EXPR||LA18_0==COMP_NAMESPACE_CONSTRUCTOR
          ||(LA18_0 >= SQUARE_ARRAY_CONSTRUCTOR && LA18_0 <= DYNAMIC_FUNCTION_CALL)||LA18_0==MAP_CONSTRUCTOR||LA18_0==UNARY_LOOKUP||(LA18_0 >= NAMED_FUNCTION_REFERENCE && LA18_0 <= INLINE_FUNCTION)||LA18_0==ARROW_EXPR || LA18_0==TRANSFORM
          ||LA18_0==STRING_CTOR ) {
        alt18=1;
      }
      switch (alt18) {
        case 1 :
          {
          pushFollow(FOLLOW_exprSingle_in_xqse_blockVarDecls18741);
          exprSingle160=exprSingle();

          state._fsp--;

          }
          break;

      }


      match(input, Token.UP, null);

      
          QNameToken varDeclName = (QNameToken)
                         (varRefTypeDecl158 != null?varRefTypeDecl158.result:null).first();
          XQueryType varType = (XQueryType) 
                               (varRefTypeDecl158 != null?varRefTypeDecl158.result:null).second();
          
          if(varType == null)
            varType = XQueryType.ITEM_STAR;
          MutableVariable v = new MutableVariable(currentContext(), 
                                                  varDeclName);
          v.setType(varType);
          setExprAndLoc(varRefTypeDecl158 != null? (XQueryAST)varRefTypeDecl158.start:null, v);
          if (exprSingle160 != null)
          {
            // declaration with value assignment
            currentContext().xqse_setVarInitialized(v);
            r=new MSet(new ExpressionHandle(exprSingle160 != null?exprSingle160.result:null), v, false);
            r.setSourceLocation(createLocation(varRefTypeDecl158 != null? (XQueryAST)varRefTypeDecl158.start:null));
          }
          // XQSE: the variable is visible only _after_ declaration (evaluation of 
          //       initializing expr)
          addVariable(currentContext(), v, varRefTypeDecl158 != null?(XQueryAST)varRefTypeDecl158.start:null);
          m_xqseDeclaredVars.add(v);
        
      }

    }
    catch (RecognitionException re) {
       reportError(re);
      recover(input,re);
    }
    finally {
    }
    return r;
  }
  public static final BitSet FOLLOW_IF_STATEMENT_in_xqse_ifStatement18530 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_expr_in_xqse_ifStatement18534 = new BitSet(new long[]{0L,0L,0L,36028797018963968L,9640517952339968L,9007770485391360L});
  public static final BitSet FOLLOW_xqse_statement_in_xqse_ifStatement18549 = new BitSet(new long[]{8L,0L,0L,36028797018963968L,9640517952339968L,9007770485391360L});
  public static final BitSet FOLLOW_xqse_statement_in_xqse_ifStatement18566 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_FUNCTION_CALL_in_xqse_procedureCall18607 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_FUNCTION_NAME_in_xqse_procedureCall18611 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000010000000000L});
  public static final BitSet FOLLOW_exprIntoList_in_xqse_procedureCall18614 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_RETURN_STATEMENT_in_xqse_returnStatement18642 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_exprSingle_in_xqse_returnStatement18646 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_WHILE_STATEMENT_in_xqse_whileStatement18670 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_exprSingle_in_xqse_whileStatement18674 = new BitSet(new long[]{0L,0L,0L,36028797018963968L});
  public static final BitSet FOLLOW_xqse_block_in_xqse_whileStatement18678 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_SET_STATEMENT_in_xqse_setStatement18700 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_assignedVarRef_in_xqse_setStatement18704 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_xqse_setStatement18708 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_BLOCK_DECL_in_xqse_blockVarDecls18732 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_varRefTypeDecl_in_xqse_blockVarDecls18736 = new BitSet(new long[]{18120501649998904L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L,0L,1130349761402688L});
  public static final BitSet FOLLOW_exprSingle_in_xqse_blockVarDecls18741 = new BitSet(new long[]{0x0000000000000008L});

    /*
     * Static follow-set constants for the parser rules, from the setter declarations
     * through the FLWOR clauses.
     */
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
    public static final BitSet FOLLOW_countClause_in_flworClauses4028 = new BitSet(new long[]{0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0080100000000000L, 0x0010000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000004000000000L, 0x2040000000000000L});
    public static final BitSet FOLLOW_RETURN_CLAUSE_in_returnClause4061 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_exprSingle_in_returnClause4065 = new BitSet(new long[]{0x0000000000000008L});

    // Static follow sets that the parser's expression rules use to decide which tokens may follow each construct.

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
  public static final BitSet FOLLOW_abbrevReverseStep_in_reverseStep9099 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_ANCESTOR_AXIS_in_reverseAxis9135 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_ANCESTOR_OR_SELF_AXIS_in_reverseAxis9157 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_PARENT_AXIS_in_reverseAxis9171 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_PRECEDING_AXIS_in_reverseAxis9195 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_PRECEDING_SIBLING_AXIS_in_reverseAxis9216 = new BitSet(new long[]{2});
  public static final BitSet FOLLOW_ABBREV_REVERSE_STEP_in_abbrevReverseStep9248 = new BitSet(new long[]{2});

    /* Static BitSet constants holding the follow sets used by the parser rules for node tests,
     * predicates, argument lists, literals, constructors, array and map constructors, and types. */
    public static final BitSet FOLLOW_stringConstructorContent_in_stringConstructor12720 = new BitSet(new long[] { 0x0000000000000008L });
    /**
     * Word 11 bits 49 and 51 (types 753 and 755) plus EOR. Plain content and interpolations may
     * alternate, or the content may end, including when it is empty.
     */
    public static final BitSet FOLLOW_STRING_CONTENT_in_stringConstructorContent12746 = new BitSet(new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x000A000000000000L });
    public static final BitSet FOLLOW_stringConstructorInterpolation_in_stringConstructorContent12768 = new BitSet(new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x000A000000000000L });

    /*
     * Static BitSet constants used by the parser to record follow sets for the grammar
     * rules covering item, kind, function, map, array, literal and update productions.
     */
    /**
     * A "set" constant matches one token out of a group of alternatives rather than one named
     * token type.
     */
    public static final BitSet FOLLOW_set_in_revalidationDecl16588 = new BitSet(new long[]{0x0000000000000008L});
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
    public static final BitSet FOLLOW_primaryExpr_in_updatingFunctionCall17025 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000010000000000L});
    public static final BitSet FOLLOW_argumentList_in_updatingFunctionCall17027 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_BLOCK_EXPR_in_blockExpr17070 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_blockVarDecls_in_blockExpr17073 = new BitSet(new long[]{0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x2040000000000000L, 0x0000010000000000L});
    public static final BitSet FOLLOW_expr_in_blockExpr17080 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_BLOCK_VAR_DECLS_in_blockVarDecls17105 = new BitSet(new long[]{0x0000000000000004L, 0x0000000000000000L, 0x0000000000000000L, 0x2040000000000000L, 0x0000010000000000L});
    public static final BitSet FOLLOW_blockVarDecl_in_blockVarDecls17111 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0004000000000000L});
}
// end class XQueryCompiler
