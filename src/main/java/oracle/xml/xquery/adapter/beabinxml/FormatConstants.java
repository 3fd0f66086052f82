package oracle.xml.xquery.adapter.beabinxml;

/**
 * Suite of constants that define the Bin/XML token formats
 * used in ByteStream and POD
 */
public class FormatConstants {

    /**
     * Zero marks no token; the sibling search in the data source treats a token kind of 0 as the
     * end of the store.
     */
    public static final byte UNKNOWN = 0;
    // Group A: 1,2,3 refer to a start of a subtree and
    // must be followed by its corresponding end item.
    public static final byte BEGIN_ELEMENT = 1;
    /**
     * Begin attribute must be closed by END_ATTRIBUTE, which is BEGIN_ATTRIBUTE plus three, like
     * the other begin and end pairs.
     */
    public static final byte BEGIN_ATTRIBUTE = 2;
    public static final byte BEGIN_DOCUMENT = 3;
    // end of a subtree
    public static final byte  END_ELEMENT= 4;
    public static final byte  END_ATTRIBUTE= 5;
    public static final byte  END_DOCUMENT= 6;
    // Group B: Group B items are simple and do not refer to
    // a National encoded content of text
    public static final byte COMMENT=7;
    public static final byte NAMESPACE=8;
    public static final byte PROC_INST=9;
    //group C: Simple atomic types
    //Group C items refer to a national encoded string (i.e. text)
    public static final byte TEXT=10;
    public static final byte QNAME=11;
    public static final byte BASE64BINARY=12;
    public static final byte BOOLEAN=13;
    public static final byte DECIMAL=14;
    public static final byte DOUBLE=15;
    public static final byte FLOAT=16;
    public static final byte HEXBINARY=17;
    public static final byte INTEGER=18;
    public static final byte PCDATA=19;
    public static final byte STRING=20;
    public static final byte URI=21;
    public static final byte DATE=22;
    public static final byte DATETIME=23;
    public static final byte DURATION=24;
    public static final byte GDAY=25;
    public static final byte GMONTH=26;
    public static final byte GMONTHDAY=27;
    public static final byte GYEAR=28;
    public static final byte GYEARMONTH=29;
    public static final byte TIME=30;
    public static final byte NOTATION=31;
    /**
     * The code 32 is not assigned between NOTATION and YEARMONTHDURATION, so 33 and 34 are not
     * contiguous with the rest of Group C.
     */
    public static final byte YEARMONTHDURATION=33;
    public static final byte DAYTIMEDURATION=34;

    //Group D: Complex atomic types
    //Group D items do not refer to a national string, and are thus lighter
    public static final byte BEGIN_TUPLE = 35;
    public static final byte END_TUPLE = 36;
    public static final byte FIELD_SEPARATOR = 37;
    public static final byte MAP = 38;
    public static final byte BEGIN_MAP = 39;
    public static final byte END_MAP = 40;
    public static final byte ENTRY_SEPARATOR = 41;
    
    //Group D: Node construction
    public static final byte OP_ADD_ENTRY = 0x3c;
    public static final byte OP_FLUSH_ENTRIES = 0x3d;

    /**
     * This value sits inside the typed range; TYPED_DAYTIMEDURATION is 98, so a new typed code
     * equal to 99 would clash with it.
     */
    public static final byte NO_TIMEZONE_SPECIFIED = (byte)99;

    // Typed Group
    public static final byte TYPED = 64;

    public static final byte TYPED_BEGIN_ELEMENT = TYPED + BEGIN_ELEMENT; // 65
    public static final byte TYPED_BEGIN_ATTRIBUTE = TYPED + BEGIN_ATTRIBUTE;

    // Group F : all the Group C tokens + TYPED
    public static final byte TYPED_BASE64BINARY = TYPED + BASE64BINARY;//76;
    public static final byte TYPED_BOOLEAN = TYPED + BOOLEAN;//77;
    public static final byte TYPED_DECIMAL = TYPED + DECIMAL; //78;
    public static final byte TYPED_DOUBLE = TYPED + DOUBLE;//79;
    public static final byte TYPED_FLOAT = TYPED + FLOAT;//80;
    public static final byte TYPED_HEXBINARY = TYPED + HEXBINARY;//81;
    public static final byte TYPED_INTEGER = TYPED + INTEGER;//82;
    

    /**
     * PCDATA plus TYPED is reused as DICTIONARY_PCDATA, so 83 has no TYPED_PCDATA meaning.
     */
    public static final byte DICTIONARY_PCDATA = TYPED + PCDATA; //83

    public static final byte TYPED_STRING = TYPED + STRING;//84;
    public static final byte TYPED_URI = TYPED + URI;//85;
    public static final byte TYPED_DATE = TYPED + DATE;//86
    public static final byte TYPED_DATETIME = TYPED + DATETIME;//87;
    public static final byte TYPED_DURATION = TYPED + DURATION;//88;
    public static final byte TYPED_GDAY = TYPED + GDAY;//89;
    public static final byte TYPED_GMONTH = TYPED + GMONTH;//90;
    /**
     * There is no TYPED_GMONTHDAY, so 91 is unused; the trailing numbers on this line and the
     * following lines are one lower than the actual sums (GYEAR gives 64 + 28 = 92).
     */
    public static final byte TYPED_GYEAR = TYPED + GYEAR;//92;
    public static final byte TYPED_GYEARMONTH = TYPED + GYEARMONTH;//93;
    public static final byte TYPED_TIME = TYPED + TIME;//94;
    public static final byte TYPED_NOTATION = TYPED + NOTATION;//95;
    public static final byte TYPED_YEARMONTHDURATION = TYPED + YEARMONTHDURATION;//97;
    public static final byte TYPED_DAYTIMEDURATION = TYPED + DAYTIMEDURATION;//98;

}
