/*
 * Turns a value produced by validation into an atomic token. Each map method asks isBuiltIn
 * whether the profile is absent or names exactly the built-in type that the method handles. If so,
 * it uses the factory method without a profile; otherwise it uses the one that records the profile
 * of the derived type. The XSI constants name the schema-instance attributes.
 */
package oracle.xml.xquery.schema;

import java.math.BigDecimal;
import java.math.BigInteger;

import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.util.Namespace;

/**
 * Makes the typed token of a validated value: the plain token when the
 * value has the built-in type itself, otherwise a token that carries the
 * profile of its type.
 */
public final class XMLValidatorUtil
{
    /**
     * Names of the xsi attributes that steer the validation of an instance: the type override, the
     * nil marker and the two kinds of schema location hint.
     */
    public static final QNameToken XSI_TYPE = Namespace.XSI_NS.createQName("type");

    public static final QNameToken XSI_NIL = Namespace.XSI_NS.createQName("nil");

    public static final QNameToken XSI_SCHEMA_LOC = Namespace.XSI_NS.createQName("schemaLocation");

    public static final QNameToken XSI_NO_NS_SCHEMA_LOC =
        Namespace.XSI_NS.createQName("noNamespaceSchemaLocation");

    public static AtomicToken mapBase64Binary(byte[] value, XQueryTypeProfile profile, TokenFactory tf)
    {
        return isBuiltIn(profile, XMLSchemaType.BASE64BINARY)
            ? tf.createBase64(value)
            : tf.createBase64(value, profile);
    }

    public static AtomicToken mapHexBinary(byte[] value, XQueryTypeProfile profile, TokenFactory tf)
    {
        return isBuiltIn(profile, XMLSchemaType.HEXBINARY)
            ? tf.createHexBinary(value)
            : tf.createHexBinary(value, profile);
    }

    public static AtomicToken mapBoolean(boolean value, XQueryTypeProfile profile, TokenFactory tf)
    {
        return isBuiltIn(profile, XMLSchemaType.BOOLEAN)
            ? tf.createBoolean(value)
            : tf.createBoolean(value, profile);
    }

    public static AtomicToken mapDecimal(BigDecimal value, XQueryTypeProfile profile, TokenFactory tf)
    {
        return isBuiltIn(profile, XMLSchemaType.DECIMAL)
            ? tf.createDecimal(value)
            : tf.createDecimal(value, profile);
    }

    public static AtomicToken mapDouble(double value, XQueryTypeProfile profile, TokenFactory tf)
    {
        return isBuiltIn(profile, XMLSchemaType.DOUBLE)
            ? tf.createDouble(value)
            : tf.createDouble(value, profile);
    }

    public static AtomicToken mapFloat(float value, XQueryTypeProfile profile, TokenFactory tf)
    {
        return isBuiltIn(profile, XMLSchemaType.FLOAT)
            ? tf.createFloat(value)
            : tf.createFloat(value, profile);
    }

    /**
     * @param value an integer value, held as a decimal
     */
    public static AtomicToken mapInteger(BigDecimal value, XQueryTypeProfile profile, TokenFactory tf)
    {
        // toBigInteger discards any fractional part, so a value such as 12.0 becomes 12.
        BigInteger i = value.toBigInteger();
        // bitLength counts bits without the sign, so a value below 64 fits in a long. For example,
        // 2^63-1 has bitLength 63 and stays a long, while 2^63 has 64 and takes the BigInteger
        // form.
        if (isBuiltIn(profile, XMLSchemaType.INTEGER))
            return i.bitLength() < 64 ? tf.createInteger(i.longValue()) : tf.createInteger(i);
        // The same size split is made, but the profile of the non-built-in type is kept on the
        // token.
        return i.bitLength() < 64 ? tf.createInteger(i.longValue(), profile) : tf.createInteger(i, profile);
    }

    public static AtomicToken mapString(String value, XQueryTypeProfile profile, TokenFactory tf)
    {
        return isBuiltIn(profile, XMLSchemaType.STRING)
            ? tf.createString(value)
            : tf.createString(value, profile);
    }

    public static AtomicToken mapURI(String value, XQueryTypeProfile profile, TokenFactory tf)
    {
        return isBuiltIn(profile, XMLSchemaType.ANYURI)
            ? tf.createURI(value)
            : tf.createURI(value, profile);
    }

    private static boolean isBuiltIn(XQueryTypeProfile profile, QNameToken typeName)
    {
        // A null profile counts as the built-in type; otherwise the names must be equal. A type
        // that restricts, for example, xs:string therefore keeps its own profile.
        return profile == null || typeName.equals(profile.getTypeQName());
    }

    private XMLValidatorUtil()
    {
    }
}
