/*
 * Defines the token every stream item implements, and Kind, which packs a token's category into
 * one short. The high bits of a kind are flags (begin, end, node, PSV, simple, update), and the
 * low byte is an ordinal within its group. Kinds are therefore told apart by whole value and
 * classified by testing flags. Each Token overload of a Kind test just reads getKind() and defers
 * to the short version. A begin kind and its end kind share an ordinal, which lets endFor derive
 * the closing kind. Kind also maps kinds to display names and simple kinds to their XQueryType.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;

public interface Token {
    /**
     * Holds the kind codes and static tests over them; a kind is flag bits plus an ordinal, for
     * example BEGIN_ELEMENT 0x5003 is BIT_BEGIN 0x4000 plus BIT_NODE 0x1000 plus ordinal 3.
     */
    static final class Kind {
        /**
         * UNKNOWN has no flag bits and is what endFor returns for any kind that is not a begin
         * kind.
         */
        public static final short UNKNOWN = 0;

        /* kind bits */
        private static final short BIT_BEGIN    = 0x4000; /* 0100 0000 0000 0000 */
        /**
         * End kinds carry BIT_END alone and not BIT_NODE, so isNode is false for END_ELEMENT
         * 0x2003 even though BEGIN_ELEMENT 0x5003 has it.
         */
        private static final short BIT_END      = 0x2000; /* 0010 0000 0000 0000 */

        /**
         * Set on the attribute, document and element begin kinds and on COMMENT through FULL_NODE,
         * but on no tuple, map or end kind.
         */
        private static final short BIT_NODE     = 0x1000; /* 0001 0000 0000 0000 */

        /**
         * Set on every simple kind except UNTYPEDATOMIC 0x0401, so isPSV tells that one apart
         * while isSimple accepts all of them.
         */
        private static final short BIT_PSV      = 0x0800; /* 0000 1000 0000 0000 */

        private static final short BIT_SIMPLE   = 0x0400; /* 0000 0100 0000 0000 */

        /**
         * Set on the eleven update kinds and also on BEGIN_PUT and END_PUT, so isUpdatePrimitive
         * is true for those two as well.
         */
        private static final short BIT_UP      = 0x0200; /* 0000 0010 0000 0000 */
        /**
         * Keeps only the low-byte ordinal; endFor uses it to drop the flags of a begin kind before
         * adding BIT_END.
         */
        private static final short MASK_BITS   = 0x00FF; /* 0000 0000 1111 1111 */
        
        /* begin node kinds */
        public static final short BEGIN_ATTRIBUTE   = (short) 0x5001; /* 0101 0000 0000 0001 */
        public static final short BEGIN_DOCUMENT    = (short) 0x5002; /* 0101 0000 0000 0010 */
        public static final short BEGIN_ELEMENT     = (short) 0x5003; /* 0101 0000 0000 0011 */

        /**
         * Tuple and map begin kinds have BIT_BEGIN without BIT_NODE (0x4004, 0x4005), so isNested
         * is true for them and isNode is false.
         */
        public static final short BEGIN_TUPLE       = (short) 0x4004; /* 0100 0000 0000 0100 */
        public static final short BEGIN_MAP         = (short) 0x4005; /* 0100 0000 0000 0101 */


        /* end kinds */
        public static final short END_ATTRIBUTE     = (short) 0x2001; /* 0010 0000 0000 0001 */
        public static final short END_DOCUMENT      = (short) 0x2002; /* 0010 0000 0000 0010 */
        public static final short END_ELEMENT       = (short) 0x2003; /* 0010 0000 0000 0011 */

        public static final short END_TUPLE         = (short) 0x2004; /* 0010 0000 0000 0100 */
        public static final short END_MAP           = (short) 0x2005; /* 0010 0000 0000 0101 */

        /**
         * Leaf node kinds carry only BIT_NODE, so isBegin, isEnd and isNested are all false for
         * them.
         */
        public static final short COMMENT           = (short) 0x1001; /* 0001 0000 0000 0001 */
        public static final short NAMESPACE         = (short) 0x1002; /* 0001 0000 0000 0010 */
        public static final short PI                = (short) 0x1003; /* 0001 0000 0000 0011 */
        public static final short TEXT              = (short) 0x1004; /* 0001 0000 0000 0100 */

        /**
         * FULL_NODE also has only BIT_NODE; getEffectiveKind looks through it to the begin kind
         * its FullNodeToken records.
         */
        public static final short FULL_NODE         = (short) 0x1005; /* 0001 0000 0000 0101 */ 

        /**
         * Kinds 1 to 7 here have no flag bits, so every flag test is false for them, and their
         * ordinals repeat those of flagged kinds (ARRAY_TUPLE 0x0001 against BEGIN_ATTRIBUTE
         * 0x5001); compare whole values, never the low byte alone.
         */
        public static final short ARRAY_TUPLE       = (short) 0x0001; /* 0000 0000 0000 0001 */
        public static final short FIELD_SEPARATOR   = (short) 0x0002; /* 0000 0000 0000 0010 */ 
        public static final short BUFFER_TUPLE      = (short) 0x0003; /* 0000 0000 0000 0011 */

        public static final short X_TOKEN           = (short) 0x0004; /* 0000 0000 0000 0100 */

        public static final short META              = (short) 0x0005; /* 0000 0000 0000 0101 */

        public static final short MAP              = (short) 0x0006; /* 0000 0000 0000 0110 */        
        public static final short ENTRY_SEPARATOR   = (short) 0x0007; /* 0000 0000 0000 0111 */ 
        
        /* 11 updates */
        public static final short INSERT_BEFORE           = (short) 0x0200 | 0x0001;
        /**
         * The update kinds are BIT_UP 0x0200 plus ordinals 1 to 11, from INSERT_BEFORE 0x0201 to
         * RENAME 0x020B, none with a begin, end or node bit.
         */
        public static final short INSERT_AFTER            = (short) 0x0200 | 0x0002;
        public static final short INSERT_INTO             = (short) 0x0200 | 0x0003;
        public static final short INSERT_INTO_AS_FIRST    = (short) 0x0200 | 0x0004;
        public static final short INSERT_INTO_AS_LAST     = (short) 0x0200 | 0x0005;
        public static final short INSERT_ATTRIBUTES       = (short) 0x0200 | 0x0006;
        public static final short DELETE                  = (short) 0x0200 | 0x0007;
        public static final short REPLACE_NODE            = (short) 0x0200 | 0x0008;
        public static final short REPLACE_VALUE           = (short) 0x0200 | 0x0009;
        public static final short REPLACE_ELEMENT_CONTENT = (short) 0x0200 | 0x000A;
        public static final short RENAME                  = (short) 0x0200 | 0x000B;
        
        /**
         * BEGIN_PUT is 0x4000 | 0x0200 | 0x0C = 0x420C and END_PUT is 0x2000 | 0x0200 | 0x0D =
         * 0x220D.
         */
        public static final short BEGIN_PUT = (short) (BIT_BEGIN | BIT_UP | 0x000C);
        public static final short END_PUT   = (short) (BIT_END   | BIT_UP | 0x000D);
        
        /* simple types */
        public static final short UNTYPEDATOMIC = (short) 0x0400 | 0x0001; /* 0000 0100 0000 0001 */ // UntypedAtomicToken
        /**
         * From ANYURI on, each simple kind uses 0x0C00, BIT_SIMPLE plus BIT_PSV, with ordinals 2
         * to 0x15; UNTYPEDATOMIC above uses 0x0400 only.
         */
        public static final short ANYURI        = (short) 0x0C00 | 0x0002; /* 0000 1100 0000 0010 */ // URIToken
        public static final short STRING        = (short) 0x0C00 | 0x0003; /* 0000 1100 0000 0011 */ // StringToken
        public static final short DECIMAL       = (short) 0x0C00 | 0x0004; /* 0000 1100 0000 0100 */ // DecimalToken
        public static final short INTEGER       = (short) 0x0C00 | 0x0005; /* 0000 1100 0000 0101 */ // IntegerToken
        public static final short DOUBLE        = (short) 0x0C00 | 0x0006; /* 0000 1100 0000 0110 */ // DoubleToken
        public static final short FLOAT         = (short) 0x0C00 | 0x0007; /* 0000 1100 0000 0111 */ // FloatToken
        public static final short BOOLEAN       = (short) 0x0C00 | 0x0008; /* 0000 1100 0000 1000 */ // BooleanToken
        public static final short DATE          = (short) 0x0C00 | 0x0009; /* 0000 1100 0000 1001 */ // DateToken
        public static final short DATETIME      = (short) 0x0C00 | 0x000A; /* 0000 1100 0000 1010 */ // DateTimeToken
        public static final short TIME          = (short) 0x0C00 | 0x000B; /* 0000 1100 0000 1011 */ // TimeToken
        public static final short GDAY          = (short) 0x0C00 | 0x000C; /* 0000 1100 0000 1100 */ // DayToken
        public static final short GMONTH        = (short) 0x0C00 | 0x000D; /* 0000 1100 0000 1101 */ // MonthToken
        public static final short GMONTHDAY     = (short) 0x0C00 | 0x000E; /* 0000 1100 0000 1110 */ // MonthDayToken
        public static final short GYEAR         = (short) 0x0C00 | 0x000F; /* 0000 1100 0000 1111 */ // YearToken
        public static final short GYEARMONTH    = (short) 0x0C00 | 0x0010; /* 0000 1100 0001 0000 */ // YearMonthToken
        public static final short DURATION      = (short) 0x0C00 | 0x0011; /* 0000 1100 0001 0001 */ // DurationToken
        public static final short NOTATION      = (short) 0x0C00 | 0x0012; /* 0000 1100 0001 0010 */ // NotationToken
        public static final short QNAME         = (short) 0x0C00 | 0x0013; /* 0000 1100 0001 0011 */ // QNameToken
        public static final short HEXBINARY     = (short) 0x0C00 | 0x0014; /* 0000 1100 0001 0100 */ // HexBinaryToken
        public static final short BASE64BINARY  = (short) 0x0C00 | 0x0015; /* 0000 1100 0001 0101 */ // Base64Token


        /**
         * True for any kind with BIT_BEGIN: the node, tuple and map begin kinds and BEGIN_PUT.
         */
        public static boolean isBegin(short kind) {
            return (kind & BIT_BEGIN) != 0;
        }

        /**
         * Reads token.getKind() once and defers to the short test; a null token throws
         * NullPointerException, as in every Token overload here.
         */
        public static boolean isBegin(Token token) {
            return isBegin(token.getKind());
        }

        /**
         * Keeps the ordinal of a begin kind and sets BIT_END in place of its flags: BEGIN_ELEMENT
         * 0x5003 gives 0x03 | 0x2000 = 0x2003, END_ELEMENT, and BEGIN_TUPLE 0x4004 gives END_TUPLE
         * 0x2004. Any kind without BIT_BEGIN, end kinds included, yields UNKNOWN.
         */
        public static short endFor(short kind) {
            return isBegin(kind) 
                ? (short) ((kind & MASK_BITS) | BIT_END) 
                : Kind.UNKNOWN;
        }

        /**
         * Tests BIT_END alone, so END_PUT passes as well as the node, tuple and map end kinds.
         */
        public static boolean isEnd(short kind) {
            return (kind & BIT_END) != 0;
        }

        public static boolean isEnd(Token token) {
            return isEnd(token.getKind());
        }

        /**
         * Same test as isBegin: only an opening kind counts as nested, never its end kind.
         */
        public static boolean isNested(short kind) {
            return Token.Kind.isBegin(kind);
        }

        public static boolean isNested(Token token) {
            return isNested(token.getKind());
        }

        /**
         * False for end kinds, tuple and map kinds, update kinds and atomic kinds, none of which
         * carry BIT_NODE.
         */
        public static boolean isNode(short kind) {
            return (kind & BIT_NODE) != 0;
        }

        public static boolean isNode(Token token) {
            return isNode(token.getKind());
        }

        public static boolean isPSV(short kind) {
            return (kind & BIT_PSV) != 0;
        }

        public static boolean isPSV(Token token) {
            return isPSV(token.getKind());
        }

        /**
         * True for exactly the 21 atomic kinds, UNTYPEDATOMIC included, since no other kind sets
         * 0x0400.
         */
        public static boolean isSimple(short kind) {
            return (kind & BIT_SIMPLE) != 0;
        }
        
        /**
         * Matches the four numeric kinds by whole value; no flag test is involved.
         */
        public static boolean isNumeric(short kind) {
            switch(kind) {
            case Token.Kind.DECIMAL: 
            case Token.Kind.INTEGER:
            case Token.Kind.DOUBLE:
            case Token.Kind.FLOAT:
                return true;
            default:
                return false;
            }
        }

        public static boolean isSimple(Token token) {
            return isSimple(token.getKind());
        }
        
        /**
         * Accepts BEGIN_TUPLE, BUFFER_TUPLE and ARRAY_TUPLE, but END_TUPLE gives false.
         */
        public static boolean isTuple(short kind) {
            return kind == Kind.BEGIN_TUPLE || kind == Kind.BUFFER_TUPLE || kind == Kind.ARRAY_TUPLE;
        }
               
        /**
         * Accepts MAP and BEGIN_MAP; END_MAP gives false.
         */
        public static boolean isMap(short kind) {
            return kind == Kind.MAP|| kind == Kind.BEGIN_MAP;
        }        
        
        public static boolean isTuple(Token token) {
            return isTuple(token.getKind());
        }

        public static boolean isUpdatePrimitive(short kind) {
            return (kind & BIT_UP) != 0;
        }

        public static boolean isUpdatePrimitive(Token token) {
            return isUpdatePrimitive(token.getKind());
        }

        /**
         * Linear scan with ==; with no kinds given the loop never runs and the result is false.
         */
        public static boolean isOneOf(short kind, short... kinds) {
            for (short candidate : kinds) {
                if (kind == candidate) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Reads the kind once before the same scan instead of deferring to the short overload.
         */
        public static boolean isOneOf(Token token, short... kinds) {
            short kind = token.getKind();
            for (short candidate : kinds) {
                if (kind == candidate) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Gives a display label for each defined kind; any other value, such as 8, reaches the
         * default and prints as INVALID[8], the short in decimal.
         */
        public static String toString(short kind) {
            switch (kind) {
            case UNKNOWN: return "unknown";
            
            case ARRAY_TUPLE: return "ArrayTuple";
            case FIELD_SEPARATOR:return "Field separator";
            case BUFFER_TUPLE: return "BufferTuple";
            
            case X_TOKEN: return "X";
            
            case META:    return "Meta";
            case MAP:     return "map";
            case ENTRY_SEPARATOR: return "Entry separator"; 

            /* 11 updates */
            case INSERT_BEFORE: return "InsertBefore";
            case INSERT_AFTER: return "InsertAfter" ;
            case INSERT_INTO: return "InsertInto";
            case INSERT_INTO_AS_FIRST: return "InsertIntoAsFirst";
            case INSERT_INTO_AS_LAST: return "InsertIntoAsLast";
            case INSERT_ATTRIBUTES: return "InsertAttributes";
            case DELETE: return "Delete";
            case REPLACE_NODE: return "ReplaceNode";
            case REPLACE_VALUE: return "ReplaceValue";
            case REPLACE_ELEMENT_CONTENT: return "ReplaceElementContent";
            case RENAME: return "Rename";
            
            /* simple types */
            case UNTYPEDATOMIC: return "untypedAtomic";
            case ANYURI: return "anyURI";
            case STRING: return "string";
            case DECIMAL: return "decimal";
            case INTEGER: return "integer";
            case DOUBLE: return "double";
            case FLOAT: return "float";
            case BOOLEAN: return "boolean";
            case DATE: return "date";
            case DATETIME: return "dateTime";
            case TIME: return "time";
            case GDAY: return "gDay";
            case GMONTH: return "gMonth";
            case GMONTHDAY: return "gMonthDay";
            case GYEAR: return "gYear";
            case GYEARMONTH: return "gYearMonth";
            case DURATION: return "duration";
            case NOTATION: return "notation";
            case QNAME: return "QName";
            case HEXBINARY: return "hexbinary";   
            case BASE64BINARY: return "base64binary";   

            /* misc */
            case COMMENT: return "comment";
            case NAMESPACE: return "Namespace"; 
            case PI: return "processing-instruction"; 
            case TEXT: return "text"; 

            case BEGIN_PUT: return "Begin put";
            case END_PUT: return "End put";

            case FULL_NODE: return "full-node";

            case BEGIN_ATTRIBUTE: return "Begin attribute"; 
            case BEGIN_DOCUMENT:  return "Begin document"; 
            case BEGIN_ELEMENT:   return "Begin element"; 

            case BEGIN_TUPLE: return "Begin tuple"; 
            case BEGIN_MAP:  return "Begin map"; 

            case END_ATTRIBUTE:   return "End attribute"; 
            case END_DOCUMENT:    return "End document";
            case END_ELEMENT:     return "End element"; 

            case END_TUPLE:       return "End tuple"; 
            case END_MAP:         return "End map"; 

            default:
                return "INVALID[" + kind + "]";
            }
        }

        public static XQueryType getBaseAtomicType(Token token) {
            return getBaseAtomicType(token.getKind());
        }

        /**
         * Defined only for the simple kinds, each mapped to the XQueryType of the same name; any
         * other kind throws IllegalArgumentException whose message is toString(kind), e.g. Begin
         * element.
         */
        public static XQueryType getBaseAtomicType(short kind) {
            switch (kind) {
                case Kind.UNTYPEDATOMIC: return XQueryType.UNTYPEDATOMIC;
                case Kind.ANYURI: return XQueryType.ANYURI;        
                case Kind.STRING: return XQueryType.STRING;
                case Kind.DECIMAL: return XQueryType.DECIMAL; 
                case Kind.INTEGER: return XQueryType.INTEGER;  
                case Kind.DOUBLE: return XQueryType.DOUBLE;  
                case Kind.FLOAT: return XQueryType.FLOAT;  
                case Kind.BOOLEAN: return XQueryType.BOOLEAN;  
                case Kind.DATE: return XQueryType.DATE;  
                case Kind.DATETIME: return XQueryType.DATETIME;  
                case Kind.TIME: return XQueryType.TIME;
                case Kind.GDAY: return XQueryType.GDAY;  
                case Kind.GMONTH: return XQueryType.GMONTH;  
                case Kind.GMONTHDAY: return XQueryType.GMONTHDAY;  
                case Kind.GYEAR: return XQueryType.GYEAR;  
                case Kind.GYEARMONTH: return XQueryType.GYEARMONTH; 
                case Kind.DURATION: return XQueryType.DURATION;  
                case Kind.NOTATION: return XQueryType.NOTATION;
                case Kind.QNAME: return XQueryType.QNAME;
                case Kind.HEXBINARY: return XQueryType.HEXBINARY;
                case Kind.BASE64BINARY: return XQueryType.BASE64BINARY;
                
                default: throw new IllegalArgumentException(toString(kind)); 
            }
        }
        
        /**
         * Gives both halves of the document, attribute, element and tuple pairs one shared name;
         * every other kind, BEGIN_MAP and END_MAP included, falls back to toString.
         */
        public static String getName(short kind) {
            switch (kind) {
            case Kind.BEGIN_DOCUMENT:
            case Kind.END_DOCUMENT:
                return "document";

            case Kind.BEGIN_ATTRIBUTE:
            case Kind.END_ATTRIBUTE:
                return "attribute";

            case Kind.BEGIN_ELEMENT:
            case Kind.END_ELEMENT:
                return "element";

            case Kind.BEGIN_TUPLE:
            case Kind.END_TUPLE:
                return "tuple";

            default:
                return toString(kind);
            }
        }
        
        /**
         * For a FULL_NODE token, returns the begin kind it records instead; the cast requires any
         * token reporting FULL_NODE to be a FullNodeToken, else ClassCastException.
         */
        public static short getEffectiveKind(Token token) {
            if (token.getKind() == Kind.FULL_NODE) {
                return ((FullNodeToken)token).getBeginKind();
            } else {
                return token.getKind();
            }
        }

        /**
         * Private, so Kind is never instantiated and serves only as a holder of constants and
         * static tests.
         */
        private Kind() {}
    }

    public boolean equals(Object obj);

    /**
     * Returns a Kind constant; every Kind test that takes a Token reads only this value.
     */
    public short getKind();

    public QualifiedName getTypeQName();

    public XQueryTypeProfile getTypeProfile();
    
    public Token materialize();

    public int hashCode();

    public String toString();
}
