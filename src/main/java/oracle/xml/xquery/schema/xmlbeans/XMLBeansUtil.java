/*
 * Static helpers that connect XMLBeans schema types and values to this XQuery engine's tokens,
 * date-time objects and errors. Calendar and duration values from XMLBeans (GDate, GDuration) are
 * read, partly normalized and rebuilt into engine date-time objects. These become atomic tokens
 * through a TokenFactory, which uses the plain factory method for the built-in type and the
 * descriptor-taking one for derived types. The validate methods collapse whitespace by the type's
 * XMLBeans rule and run XMLBeans lexical validation through the shared VALIDATION_CONTEXT, which
 * throws the nested ValidationException; that exception is turned into an XQuery dynamic error.
 * The static initializer compiles an extra schema resource against the XMLBeans built-ins to build
 * the combined type loader and to find the year-month duration type that mapDuration depends on.
 */
package oracle.xml.xquery.schema.xmlbeans;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Queue;

import javax.xml.namespace.QName;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.datetime.GYearMonth;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.schema.XMLSchema;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.StringTools;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.GDateBuilder;
import org.apache.xmlbeans.GDuration;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.XmlBase64Binary;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlDecimal;
import org.apache.xmlbeans.XmlDouble;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlFloat;
import org.apache.xmlbeans.XmlHexBinary;
import org.apache.xmlbeans.XmlID;
import org.apache.xmlbeans.XmlInteger;
import org.apache.xmlbeans.XmlLanguage;
import org.apache.xmlbeans.XmlNCName;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.common.InvalidLexicalValueException;
import org.apache.xmlbeans.impl.common.ValidationContext;
import org.apache.xmlbeans.impl.common.XmlWhitespace;
import org.apache.xmlbeans.impl.util.XsTypeConverter;
import org.apache.xmlbeans.impl.values.JavaBase64Holder;
import org.apache.xmlbeans.impl.values.JavaBooleanHolderEx;
import org.apache.xmlbeans.impl.values.JavaDecimalHolderEx;
import org.apache.xmlbeans.impl.values.JavaDoubleHolderEx;
import org.apache.xmlbeans.impl.values.JavaFloatHolderEx;
import org.apache.xmlbeans.impl.values.JavaHexBinaryHolder;
import org.apache.xmlbeans.impl.values.JavaIntegerHolderEx;
import org.apache.xmlbeans.impl.values.JavaStringHolderEx;
import org.apache.xmlbeans.impl.values.JavaUriHolderEx;
import org.apache.xmlbeans.impl.values.XmlListImpl;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;

/**
 * This class provides some useful static methods for working with XMLBeans.
 */
public final class XMLBeansUtil
{
    //=========================================================================
    // Construction
    //=========================================================================

    private XMLBeansUtil() {}

    //=========================================================================
    // Public utility methods
    //=========================================================================

    /**
     * @param queue prepared queue which is cleared prior the use.
     * @return true iff {@code type} is a simple union type that, together with its nested
     *         union member types, has no facets and no list member types.
     */
    public static boolean isPureUnionType(SchemaType type, Queue queue)
    {
        // Only simple union types can qualify; atomic, list and non-simple types return false
        // before the queue is touched.
        if (type.getSimpleVariety() != SchemaType.UNION)
            return false;
        // The caller supplies the queue so it can be reused across calls; clearing it drops
        // entries left by an earlier call that returned false partway through.
        queue.clear();
        queue.add(type);
        // Breadth-first walk: the top type and each nested union member type are polled in turn,
        // and each must have no facet at indices 0 to 10, no pattern facet and no enumeration; any
        // hit ends the walk with false.
        for (SchemaType t; (t = (SchemaType)queue.poll()) != null;)
        {
            // check all facets
            for (int i = 0; i < 11; ++i)
                if (t.getFacet(i) != null)
                    return false;
            // no pattern facet
            if (t.hasPatternFacet())
                return false;
            // no enumeration
            if (t.getEnumerationValues() != null)
                return false;
            // drill down into the union member types
            for (SchemaType mt : t.getUnionMemberTypes())
                switch (mt.getSimpleVariety())
                {
                // Atomic members are accepted as they are; their own facets are not inspected,
                // only those of the unions.
                case SchemaType.ATOMIC:
                    break;
                // A list member at any depth of nesting makes the union impure.
                case SchemaType.LIST:
                    return false;
                // Nested unions are queued so their facets and members are checked on a later
                // iteration.
                case SchemaType.UNION:
                    queue.add(mt);
                    break;
                // Any variety other than atomic, list or union is treated as impossible for a
                // union member and raises IllegalStateException.
                default:
                    throw new IllegalStateException();
                }
        }
        // Reached only after the queue empties without any facet, pattern, enumeration or list
        // member being found.
        return true;
    }

    /**
     * @return the QName of the schema type, or a generated anonymous type name for an anonymous type
     */
    public static QName getTypeNameOf(SchemaType type, String defaultNS)
    {
        // Named types are returned unchanged; only anonymous types, whose name is null, get a
        // generated one.
        QName tName = type.getName();
        if (tName == null)
        {
            // The generated name starts from the type's toString text, with each character that is
            // not a letter, digit, hyphen or dot replaced by an underscore, e.g. "a b:c" becomes
            // "a_b_c".
            final char[] tmp = type.toString().toCharArray();
            for (int i = 0; i < tmp.length; ++i)
            {
                if (!Character.isLetterOrDigit(tmp[i]) && tmp[i] != '-' && tmp[i] != '.')
                    tmp[i] = '_'; // replace by '_' character
            }
            // The sanitized characters and the default namespace are handed to XMLSchema to form
            // the anonymous type's QName.
            tName = XMLSchema.createAnonymousTypeName(defaultNS, tmp);
        }
        return tName;
    }

    /**
     * The day is read from a normalized copy of the value, but the timezone is read from the value
     * as passed. The plain createDay is used when the descriptor is exactly xs:gDay; otherwise the
     * descriptor is passed so the token carries the derived type.
     */
    public static AtomicToken mapDay(GDate value, XQueryTypeProfile descriptor, TokenFactory tokenFactory)
    {
        final GDay data = new GDay(normalizeGDate(value).getDay(), getGDateTimezone(value));
        return descriptor.getTypeQName().equals(XMLSchemaType.GDAY)
                ? tokenFactory.createDay(data)
                : tokenFactory.createDay(data, descriptor);
    }

    /**
     * Same normalize-then-timezone steps as mapDay, keyed on xs:date; the int year is widened to
     * BigInteger because Date takes an unbounded year.
     */
    public static AtomicToken mapDate(GDate value, XQueryTypeProfile descriptor, TokenFactory tokenFactory)
    {
        final GDate d = normalizeGDate(value);
        final Date data = new Date(BigInteger.valueOf(d.getYear()), d.getMonth(), d.getDay(), getGDateTimezone(value));
        return descriptor.getTypeQName().equals(XMLSchemaType.DATE)
                ? tokenFactory.createDate(data)
                : tokenFactory.createDate(data, descriptor);
    }

    /**
     * The timezone is attached only to the Time part and the Date part gets null, so the combined
     * DateTime carries one timezone. The fractional seconds from the normalized copy are passed
     * through unchanged.
     */
    public static AtomicToken mapDateTime(GDate value, XQueryTypeProfile descriptor, TokenFactory tokenFactory)
    {
        final GDate d = normalizeGDate(value);
        final DayTimeDuration td = getGDateTimezone(value);
        final Date date = new Date(BigInteger.valueOf(d.getYear()), d.getMonth(), d.getDay(), null);
        final Time times = new Time(d.getHour(), d.getMinute(), d.getSecond(), d.getFraction(), td);
        final DateTime data = new DateTime(date, times);
        return descriptor.getTypeQName().equals(XMLSchemaType.DATETIME)
                ? tokenFactory.createDateTime(data)
                : tokenFactory.createDateTime(data, descriptor);
    }

    /**
     * Builds the year-month part for every duration, and a day-time part only when st is not the
     * loaded year-month duration type or derived from it. Here the built-in check uses st's own
     * name instead of the descriptor's type name.
     */
    public static AtomicToken mapDuration(GDuration value, XQueryTypeProfile descriptor, SchemaType st, TokenFactory tokenFactory)
    {
        final int sign = value.getSign();
        final BigDecimal fraction = value.getFraction();
        // The total month count carries the sign: P1Y2M gives 14 and -P1Y2M gives -14.
        final YearMonthDuration ymd = new YearMonthDuration(BigInteger.valueOf(sign * (value.getYear() * 12 + value.getMonth())));
        if (!ST_YEAR_MONTH_DURATION.isAssignableFrom(st))
        {
            BigInteger t;
            // Past this day count the seconds are accumulated in BigInteger, e.g. for 30000 days;
            // otherwise int arithmetic is used. Both paths give total seconds, e.g. 1 day 2 hours
            // 3 minutes 4 seconds is 86400 + 7200 + 180 + 4 = 93784.
            if (value.getDay() > 24855 /* 2^31/ (24*60*60) */)
            {
                t = BigInteger.valueOf(value.getDay())
                        .multiply(BigInteger.valueOf(24))
                        .add(BigInteger.valueOf(value.getHour()))
                        .multiply(BigInteger.valueOf(60))
                        .add(BigInteger.valueOf(value.getMinute()))
                        .multiply(BigInteger.valueOf(60))
                        .add(BigInteger.valueOf(value.getSecond()));
                // The sign is applied after accumulating because GDuration holds the sign apart
                // from the field values.
                if (sign < 0)
                    t = t.negate();
            }
            else// calculate in int type:
                t = BigInteger.valueOf(sign * (value.getDay() * 24 * 60 * 60 + value.getHour() * 60 * 60 + value.getMinute() * 60 + value.getSecond()));
            // The fractional seconds take the same sign as the whole seconds so both parts agree,
            // e.g. -PT1.5S yields -1 second and -0.5.
            final Duration data = new Duration(ymd,
                    new DayTimeDuration(t, sign < 0 ? fraction.negate() : fraction));
            return qNameEquals(st.getName(), XMLSchemaType.DURATION)
                    ? tokenFactory.createDuration(data)
                    : tokenFactory.createDuration(data, descriptor);
        }
        else
        {
            // Exactly the loaded year-month type uses the plain factory method, while derived
            // types keep the descriptor. Only ymd is used on this branch, so any day or time
            // fields are dropped.
            return ST_YEAR_MONTH_DURATION.equals(st)
                    ? tokenFactory.createYearMonthDuration(ymd)
                    : tokenFactory.createYearMonthDuration(ymd, descriptor);
        }
    }

    /**
     * Same pattern as mapDay: month from the normalized copy, timezone from the original value,
     * plain factory only for exactly xs:gMonth.
     */
    public static AtomicToken mapMonth(GDate value, XQueryTypeProfile descriptor, TokenFactory tokenFactory)
    {
        final GMonth data = new GMonth(normalizeGDate(value).getMonth(), getGDateTimezone(value));
        return descriptor.getTypeQName().equals(XMLSchemaType.GMONTH)
                ? tokenFactory.createMonth(data)
                : tokenFactory.createMonth(data, descriptor);
    }

    /**
     * Month and day come from one normalized copy so they stay consistent; plain factory only for
     * exactly xs:gMonthDay.
     */
    public static AtomicToken mapMonthDay(GDate value, XQueryTypeProfile descriptor, TokenFactory tokenFactory)
    {
        final GDate d = normalizeGDate(value);
        final GMonthDay data = new GMonthDay(d.getMonth(), d.getDay(), getGDateTimezone(value));
        return descriptor.getTypeQName().equals(XMLSchemaType.GMONTHDAY)
                ? tokenFactory.createMonthDay(data)
                : tokenFactory.createMonthDay(data, descriptor);
    }

    public static AtomicToken[] mapMultipleTokens(String str, XQueryTypeProfile descriptor, TokenFactory tokenFactory)
    {
        // singleChecked is false only for the built-in list types ENTITIES, IDREFS and NMTOKENS.
        // For those, each item becomes a plain string token, while for any other descriptor each
        // item is created with the descriptor.
        boolean singleChecked = !(
                descriptor.getTypeQName().equals(XMLSchemaType.ENTITIES) ||
                        descriptor.getTypeQName().equals(XMLSchemaType.IDREFS) ||
                        descriptor.getTypeQName().equals(XMLSchemaType.NMTOKENS));
        // XMLBeans splits the text into whitespace-separated items, and one token is produced per
        // item in the same order.
        String[] r = XmlListImpl.split_list(str);
        AtomicToken[] result = new AtomicToken[r.length];
        for (int i = 0; i < r.length; ++i)
            result[i] = singleChecked
                    ? tokenFactory.createString(r[i], descriptor)
                    : tokenFactory.createString(r[i]);

        return result;
    }

    public static QNameToken mapQName(QName name, XQueryTypeProfile descriptor, TokenFactory tokenFactory)
    {
        // Local part, namespace URI and prefix are passed separately, and unlike the other map
        // methods the descriptor is always passed.
        return tokenFactory.createQName(name.getLocalPart(), name.getNamespaceURI(), name.getPrefix(), descriptor);
    }

    /**
     * Only the time-of-day fields of the normalized copy are kept, with the timezone taken from
     * the original value.
     */
    public static AtomicToken mapTime(GDate value, XQueryTypeProfile descriptor, TokenFactory tokenFactory)
    {
        final GDate d = normalizeGDate(value);
        final Time data = new Time(d.getHour(), d.getMinute(), d.getSecond(), d.getFraction(), getGDateTimezone(value));
        return descriptor.getTypeQName().equals(XMLSchemaType.TIME)
                ? tokenFactory.createTime(data)
                : tokenFactory.createTime(data, descriptor);
    }

    /**
     * The year is widened to BigInteger for GYear; plain factory only for exactly xs:gYear.
     */
    public static AtomicToken mapYear(GDate value, XQueryTypeProfile descriptor, TokenFactory tokenFactory)
    {
        final GYear data = new GYear(BigInteger.valueOf(normalizeGDate(value).getYear()), getGDateTimezone(value));
        return descriptor.getTypeQName().equals(XMLSchemaType.GYEAR)
                ? tokenFactory.createYear(data)
                : tokenFactory.createYear(data, descriptor);
    }

    /**
     * Year and month come from one normalized copy; plain factory only for exactly xs:gYearMonth.
     */
    public static AtomicToken mapYearMonth(GDate value, XQueryTypeProfile descriptor, TokenFactory tokenFactory)
    {
        final GDate d = normalizeGDate(value);
        final GYearMonth data = new GYearMonth(BigInteger.valueOf(d.getYear()), d.getMonth(), getGDateTimezone(value));
        return descriptor.getTypeQName().equals(XMLSchemaType.GYEARMONTH)
                ? tokenFactory.createYearMonth(data)
                : tokenFactory.createYearMonth(data, descriptor);
    }

    /**
     * Maps XMLBeans XmlError to XQuerySourceLocation
     */
    public static XQuerySourceLocation getSourceLocation(XmlError err)
    {
        // A null error yields a null location rather than an empty one.
        if (err == null)
            return null;
        final XQuerySourceLocation result = new XQuerySourceLocation(err.getSourceName());
        // Line and column are copied as XMLBeans reports them.
        result.setLineColumn(err.getLine(), err.getColumn());
        return result;
    }

    public static SchemaType getBuiltInType(SchemaType st)
    {
        // Walks up the base-type chain and returns the first built-in ancestor, or st itself if it
        // is already built in.
        while (!st.isBuiltinType())
            st = st.getBaseType();
        return st;
    }

    public static SchemaTypeLoader getBuiltInTypeLoader()
    {
        // The loader is built once in the static initializer and joins the XMLBeans built-ins with
        // the compiled engine types.
        return BUILTIN_TYPE_LOADER;
    }

    /**
     * Collapses whitespace, checks the lexical form with XMLBeans, then parses it again with
     * XsTypeConverter, and returns the collapsed string.
     */
    public static String validateAnyURI(String val) throws XQueryException
    {
        final SchemaType st = XmlAnyURI.type;
        try
        {
            String lex = XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
            JavaUriHolderEx.validateLexical(lex, st, VALIDATION_CONTEXT);
            XsTypeConverter.lexAnyURI(lex); // full check
            return lex;
        }
        catch (ValidationException xer)
        {
            // Problems reported through VALIDATION_CONTEXT arrive here as ValidationException and
            // are reported with the original uncollapsed input and a message that starts with the
            // type's QName.
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, xer.createErrorMessage(st.getName().toString()));
        }
        catch (InvalidLexicalValueException ilve)
        {
            // The converter's exception carries no XmlError, so only the type name is reported.
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, st.getName().toString());
        }
    }

    public static boolean validateBoolean(String val) throws XQueryException
    {
        final SchemaType st = XmlBoolean.type;
        try
        {
            String lex = XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
            // The lexical validator both checks the text and returns the parsed value, so no
            // separate parse step is needed; the double, float, base64 and hex methods rely on the
            // same behavior.
            return JavaBooleanHolderEx.validateLexical(lex, st, VALIDATION_CONTEXT);
        }
        catch (ValidationException xer)
        {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, xer.createErrorMessage(st.getName().toString()));
        }
    }

    public static BigDecimal validateDecimal(String val) throws XQueryException
    {
        final SchemaType st = XmlDecimal.type;
        try
        {
            String lex = XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
            JavaDecimalHolderEx.validateLexical(lex, st, VALIDATION_CONTEXT);
            // The collapsed text is parsed only after validation succeeds, so the BigDecimal
            // constructor sees only valid decimal lexical forms.
            return new BigDecimal(lex);
        }
        catch (ValidationException xer)
        {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, xer.createErrorMessage(st.getName().toString()));
        }
    }

    public static double validateDouble(String val) throws XQueryException
    {
        final SchemaType st = XmlDouble.type;
        try
        {
            String lex = XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
            return JavaDoubleHolderEx.validateLexical(lex, st, VALIDATION_CONTEXT);
        }
        catch (ValidationException xer)
        {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, xer.createErrorMessage(st.getName().toString()));
        }
    }

    public static float validateFloat(String val) throws XQueryException
    {
        final SchemaType st = XmlFloat.type;
        try
        {
            String lex = XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
            return JavaFloatHolderEx.validateLexical(lex, st, VALIDATION_CONTEXT);
        }
        catch (ValidationException xer)
        {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, xer.createErrorMessage(st.getName().toString()));
        }
    }

    public static BigDecimal validateInteger(String val) throws XQueryException
    {
        final SchemaType st = XmlInteger.type;
        try
        {
            String lex = XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
            JavaIntegerHolderEx.validateLexical(lex, st, VALIDATION_CONTEXT);
            // Integers are returned as BigDecimal, parsed from the collapsed text after
            // validation.
            return new BigDecimal(lex);
        }
        catch (ValidationException xer)
        {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, xer.createErrorMessage(st.getName().toString()));
        }
    }

    public static String validateNCName(String val) throws XQueryException
    {
        final SchemaType st = XmlNCName.type;
        try
        {
            String lex = XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
            JavaStringHolderEx.validateLexical(lex, st, VALIDATION_CONTEXT);
            // An extra scan rejects any whitespace still left after collapsing, such as an inner
            // space; the ValidationException it throws holds a null error, so the message is only
            // the type name.
            for (int i = 0, l = lex.length(); i < l; ++i)
            {
                if (StringTools.isWhitespace(lex.charAt(i)))
                    throw new ValidationException(null);
            }
            return lex;
        }
        catch (ValidationException xer)
        {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, xer.createErrorMessage(st.getName().toString()));
        }
    }

    public static byte[] validateBase64Binary(String val) throws XQueryException
    {
        final SchemaType st = XmlBase64Binary.type;
        try
        {
            String lex = XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
            return JavaBase64Holder.validateLexical(lex, st, VALIDATION_CONTEXT);
        }
        catch (ValidationException xer)
        {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, xer.createErrorMessage(st.getName().toString()));
        }
    }

    public static byte[] validateHexBinary(String val) throws XQueryException
    {
        final SchemaType st = XmlHexBinary.type;
        try
        {
            String lex = XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
            return JavaHexBinaryHolder.validateLexical(lex, st, VALIDATION_CONTEXT);
        }
        catch (ValidationException xer)
        {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, xer.createErrorMessage(st.getName().toString()));
        }
    }

    public static String validateLanguage(String val) throws XQueryException
    {
        final SchemaType st = XmlLanguage.type;
        try
        {
            String lex = XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
            // Same collapse-then-validate steps as validateNCName but without the whitespace scan;
            // the collapsed text is returned.
            JavaStringHolderEx.validateLexical(lex, st, VALIDATION_CONTEXT);
            return lex;
        }
        catch (ValidationException xer)
        {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(val, xer.createErrorMessage(st.getName().toString()));
        }
    }

    /**
     * Whitespace-normalizes string of xs:ID type.
     */
    public static String normalizeXmlIdValue(String val)
    {
        // Applies whatever whitespace rule XMLBeans records for xs:ID.
        return whitespaceCollapse(val, XmlID.type);
    }

    /**
     * Wrapper for XmlWhitespace.collapse
     */
    public static String whitespaceCollapse(String val, SchemaType st)
    {
        return XmlWhitespace.collapse(val, st.getWhiteSpaceRule());
    }

    public static boolean qNameEquals(QName xbQName, QualifiedName xqFoQName)
    {
        // Two nulls are equal and one null is not. Otherwise the local names must match, and an
        // empty XMLBeans namespace also matches a null URI on the engine side, so a QName x with
        // no namespace equals a QualifiedName x whose URI is null.
        if (xbQName == null)
            return (xqFoQName == null);
        else if (xqFoQName == null)
            return (xbQName == null);
        return Pair.nullEquals(xbQName.getLocalPart(), xqFoQName.getName()) &&
                ("".equals(xbQName.getNamespaceURI()) && xqFoQName.getURI() == null ||
                        xbQName.getNamespaceURI().equals(xqFoQName.getURI()));
    }

    public static String[] splitList(String input)
    {
        // Same whitespace splitting that mapMultipleTokens uses, for callers that need the raw
        // items.
        return XmlListImpl.split_list(input);
    }

    //=========================================================================
    // Private static methods
    //=========================================================================

    private static GDate normalizeGDate(GDate gDate)
    {
        // Normalization runs on a builder made from the value, and the callers read the timezone
        // from the value they passed, not from this result.
        final GDateBuilder gdb = new GDateBuilder(gDate);
        gdb.normalize();
        return gdb.toGDate();
    }

    private static DayTimeDuration getGDateTimezone(GDate value)
    {
        // Returns null for a value without a timezone, so the engine objects built from it have no
        // timezone.
        if (!value.hasTimeZone())
            return null;
        // The sign goes on both hours and minutes, e.g. a -05:30 offset becomes (-5, -30).
        final int sign = value.getTimeZoneSign() >= 0 ? 1 : -1;
        return new DayTimeDuration(value.getTimeZoneHour() * sign, value.getTimeZoneMinute() * sign);
    }

    //=========================================================================
    // Static inner classes
    //=========================================================================

    static class ExceptionCollection extends AbstractCollection
    {
        /**
         * Serves as the XMLBeans error listener: instead of storing errors, the first one added is
         * thrown as ValidationException, which stops validation at that error.
         */
        public boolean add(Object o)
        {
            XmlError error = (XmlError) o;
            throw new ValidationException(error);
        }

        public Iterator iterator()
        {
            return null;
        }

        public int size()
        {
            // Nothing is ever stored, so the size stays 0.
            return 0;
        }
    }

    /**
     * Unchecked carrier that brings an XmlError out of XMLBeans callbacks to the validate methods;
     * the error may be null.
     */
    static class ValidationException extends RuntimeException
    {
        final XmlError m_xmlError;

        ValidationException(XmlError err)
        {
            m_xmlError = err;
        }

        String createErrorMessage(String typeName)
        {
            // Produces the type name alone, or "typeName: error" when an error is held.
            String msg = typeName;
            if (m_xmlError != null)
                msg += ": " + m_xmlError;
            return msg;
        }
    }

    //=========================================================================
    // Static fields
    //=========================================================================

    static final ValidationContext VALIDATION_CONTEXT = new ValidationContext() {
        // Each invalid report becomes a thrown ValidationException, so the validate methods stop
        // at the first problem instead of collecting them.
        public void invalid(String message)
        {
            throw new ValidationException(XmlError.forMessage(message));
        }

        public void invalid(String message, Object params[])
        {
            throw new ValidationException(XmlError.forMessage(message, params));
        }
    };

    /**
     * Strict validation with the throwing error listener, so validating with these options fails
     * at the first error with ValidationException.
     */
    static final XmlOptions DEFAULT_VALIDATION_OPTIONS = new XmlOptions()
            .setValidateStrict()
            .setErrorListener(new ExceptionCollection());

    private static final SchemaTypeLoader BUILTIN_TYPE_LOADER;
    /**
     * Year-month duration type from the compiled engine schema; mapDuration tests assignability
     * and identity against it.
     */
    private static final SchemaType ST_YEAR_MONTH_DURATION;

    //=========================================================================
    // Static initializer
    //=========================================================================

    static
    {
        try
        {
            // The engine schema is compiled against the XMLBeans built-in type system, and the two
            // are then joined into one loader so a lookup can find a type in either.
            final SchemaTypeSystem xbSTS = XmlBeans.getBuiltinTypeSystem();
            final SchemaDocument sDoc = SchemaItemLoader.parseSchemaFromResource(null, "/oracle/xml/xquery/context/xqrl-types.xsd");
            final SchemaTypeSystem xqSTS = XmlBeans.compileXsd(new XmlObject[] { sDoc }, xbSTS, null);
            BUILTIN_TYPE_LOADER = XmlBeans.typeLoaderUnion(new SchemaTypeSystem[] { xbSTS, xqSTS });
            ST_YEAR_MONTH_DURATION = xqSTS.findType(XQueryType.YEARMONTHDURATION.name().asQName());
            // The assert runs only when assertions are enabled; otherwise a missing type leaves
            // the field null.
            assert ST_YEAR_MONTH_DURATION != null;
        }
        catch (XmlException e)
        {
            // A schema load or compile failure becomes an unchecked exception, so the class fails
            // to initialize and none of its methods can be used.
            throw new IllegalStateException(e);
        }
    }
}
