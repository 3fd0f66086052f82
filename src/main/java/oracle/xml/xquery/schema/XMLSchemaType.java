/*
 * Declares the qualified names of the built-in XML Schema types as constants, made once when the
 * class loads. Every constant is in the schema namespace except the last, which is in a
 * processor-internal namespace. Code compares type names against these tokens instead of building
 * the names again. The private constructor keeps the class a holder of constants only.
 */
package oracle.xml.xquery.schema;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.Namespace;

/**
 * Names of the built-in schema types.
 */
public final class XMLSchemaType
{
    /**
     * Common base of all atomic types in the XQuery data model, itself derived from anySimpleType.
     */
    public static final QNameToken ANYATOMICTYPE = Namespace.SCHEMA_NS.createQName("anyAtomicType");

    /**
     * Base of all simple types, including list and union types.
     */
    public static final QNameToken ANYSIMPLETYPE = Namespace.SCHEMA_NS.createQName("anySimpleType");

    /**
     * Root of the whole type hierarchy, above both simple and complex types.
     */
    public static final QNameToken ANYTYPE = Namespace.SCHEMA_NS.createQName("anyType");

    public static final QNameToken ANYURI = Namespace.SCHEMA_NS.createQName("anyURI");

    public static final QNameToken BASE64BINARY = Namespace.SCHEMA_NS.createQName("base64Binary");

    public static final QNameToken BOOLEAN = Namespace.SCHEMA_NS.createQName("boolean");

    public static final QNameToken BYTE = Namespace.SCHEMA_NS.createQName("byte");

    public static final QNameToken DATE = Namespace.SCHEMA_NS.createQName("date");

    public static final QNameToken DATETIME = Namespace.SCHEMA_NS.createQName("dateTime");

    /**
     * dayTimeDuration and yearMonthDuration, further below, are the two subtypes of duration that
     * XQuery adds and that can be ordered.
     */
    public static final QNameToken DAYTIMEDURATION = Namespace.SCHEMA_NS.createQName("dayTimeDuration");

    public static final QNameToken DECIMAL = Namespace.SCHEMA_NS.createQName("decimal");

    public static final QNameToken DOUBLE = Namespace.SCHEMA_NS.createQName("double");

    public static final QNameToken DURATION = Namespace.SCHEMA_NS.createQName("duration");

    /**
     * ENTITIES, IDREFS and NMTOKENS are list types whose items are ENTITY, IDREF and NMTOKEN
     * values. As in the schema language itself, their local names are written in capitals, and the
     * strings must match exactly.
     */
    public static final QNameToken ENTITIES = Namespace.SCHEMA_NS.createQName("ENTITIES");

    public static final QNameToken ENTITY = Namespace.SCHEMA_NS.createQName("ENTITY");

    public static final QNameToken FLOAT = Namespace.SCHEMA_NS.createQName("float");

    public static final QNameToken GDAY = Namespace.SCHEMA_NS.createQName("gDay");

    public static final QNameToken GMONTH = Namespace.SCHEMA_NS.createQName("gMonth");

    public static final QNameToken GMONTHDAY = Namespace.SCHEMA_NS.createQName("gMonthDay");

    public static final QNameToken GYEAR = Namespace.SCHEMA_NS.createQName("gYear");

    public static final QNameToken GYEARMONTH = Namespace.SCHEMA_NS.createQName("gYearMonth");

    public static final QNameToken HEXBINARY = Namespace.SCHEMA_NS.createQName("hexBinary");

    public static final QNameToken ID = Namespace.SCHEMA_NS.createQName("ID");

    public static final QNameToken IDREF = Namespace.SCHEMA_NS.createQName("IDREF");

    public static final QNameToken IDREFS = Namespace.SCHEMA_NS.createQName("IDREFS");

    public static final QNameToken INT = Namespace.SCHEMA_NS.createQName("int");

    /**
     * integer derives from decimal, and the sized, signed and unsigned integer types in this list
     * derive from it in turn.
     */
    public static final QNameToken INTEGER = Namespace.SCHEMA_NS.createQName("integer");

    public static final QNameToken LANGUAGE = Namespace.SCHEMA_NS.createQName("language");

    public static final QNameToken LONG = Namespace.SCHEMA_NS.createQName("long");

    public static final QNameToken NAME = Namespace.SCHEMA_NS.createQName("Name");

    public static final QNameToken NCNAME = Namespace.SCHEMA_NS.createQName("NCName");

    public static final QNameToken NEGATIVEINTEGER = Namespace.SCHEMA_NS.createQName("negativeInteger");

    public static final QNameToken NMTOKEN = Namespace.SCHEMA_NS.createQName("NMTOKEN");

    public static final QNameToken NMTOKENS = Namespace.SCHEMA_NS.createQName("NMTOKENS");

    public static final QNameToken NONNEGATIVEINTEGER = Namespace.SCHEMA_NS.createQName("nonNegativeInteger");

    public static final QNameToken NONPOSITIVEINTEGER = Namespace.SCHEMA_NS.createQName("nonPositiveInteger");

    public static final QNameToken NORMALIZEDSTRING = Namespace.SCHEMA_NS.createQName("normalizedString");

    public static final QNameToken NOTATION = Namespace.SCHEMA_NS.createQName("NOTATION");

    public static final QNameToken POSITIVEINTEGER = Namespace.SCHEMA_NS.createQName("positiveInteger");

    public static final QNameToken QNAME = Namespace.SCHEMA_NS.createQName("QName");

    public static final QNameToken SHORT = Namespace.SCHEMA_NS.createQName("short");

    public static final QNameToken STRING = Namespace.SCHEMA_NS.createQName("string");

    public static final QNameToken TIME = Namespace.SCHEMA_NS.createQName("time");

    public static final QNameToken TOKEN = Namespace.SCHEMA_NS.createQName("token");

    public static final QNameToken UNSIGNEDBYTE = Namespace.SCHEMA_NS.createQName("unsignedByte");

    public static final QNameToken UNSIGNEDINT = Namespace.SCHEMA_NS.createQName("unsignedInt");

    public static final QNameToken UNSIGNEDLONG = Namespace.SCHEMA_NS.createQName("unsignedLong");

    public static final QNameToken UNSIGNEDSHORT = Namespace.SCHEMA_NS.createQName("unsignedShort");

    /**
     * In the XQuery data model, untyped is the annotation of an element that was not validated,
     * and untypedAtomic is the type of the atomic values taken from such nodes.
     */
    public static final QNameToken UNTYPED = Namespace.SCHEMA_NS.createQName("untyped");

    public static final QNameToken UNTYPEDATOMIC = Namespace.SCHEMA_NS.createQName("untypedAtomic");

    public static final QNameToken YEARMONTHDURATION = Namespace.SCHEMA_NS.createQName("yearMonthDuration");

    /**
     * The processor's own type of every atomic value that is not untyped.
     */
    public static final QNameToken TYPEDATOMIC = Namespace.DT_ORA_INTERNAL.createQName("typedAtomic");

    /**
     * Private so that no instance can be made.
     */
    private XMLSchemaType()
    {
    }
}
