/*
 * Checks a lexical string against an XMLBeans schema simple type and turns the checked value into
 * an XQuery token. The public validate overloads look up the type QName in both the XMLBeans type
 * system and the XQuery type manager. They then pass the string to an XMLBeans Validator as a
 * BEGIN event followed by a TEXT event, using one shared event object guarded by a lock. After a
 * successful check, mapSimpleType dispatches on the type's variety: atomic types go to
 * mapAtomicType, unions recurse on the member type the validator reports, and lists map each item
 * into an array tuple. mapAtomicType reads the typed value from the validator, from an
 * XmlAnySimpleType, or from a raw list item, and passes it to a mapping helper chosen by the
 * built-in base type.
 */
package oracle.xml.xquery.schema.xmlbeans;

import java.math.BigDecimal;
import java.util.List;

import javax.xml.namespace.QName;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.schema.XQuerySchemaManager;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.DefaultXQueryTypeProfile;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.GDuration;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlBase64Binary;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlDate;
import org.apache.xmlbeans.XmlDateTime;
import org.apache.xmlbeans.XmlDecimal;
import org.apache.xmlbeans.XmlDouble;
import org.apache.xmlbeans.XmlDuration;
import org.apache.xmlbeans.XmlFloat;
import org.apache.xmlbeans.XmlGDay;
import org.apache.xmlbeans.XmlGMonth;
import org.apache.xmlbeans.XmlGMonthDay;
import org.apache.xmlbeans.XmlGYear;
import org.apache.xmlbeans.XmlGYearMonth;
import org.apache.xmlbeans.XmlHexBinary;
import org.apache.xmlbeans.XmlInteger;
import org.apache.xmlbeans.XmlQName;
import org.apache.xmlbeans.XmlTime;
import org.apache.xmlbeans.impl.validator.Validator;

public final class SimpleXMLValidatorForXMLBeans implements SimpleXMLValidator {

	/**
	 * May be null; each validate call that resolves a type then fails with IllegalStateException
	 * instead of performing a lookup.
	 */
	private final XQuerySchemaManager m_schemaManager;
	/**
	 * One event object is reused by every call on this instance, so all access to it goes through
	 * the synchronized block in the package-private validate.
	 */
	private final SimpleEventForXMLBeans m_event;

	public SimpleXMLValidatorForXMLBeans(final XQuerySchemaManager schemaManager) {
		m_schemaManager = schemaManager;
		m_event = new SimpleEventForXMLBeans();
	}

	/**
	 * Validates with no namespace context, so any prefix resolution depends on how the event
	 * object handles a null context.
	 */
	@Override
	public Token validate(final String value, final QNameToken type,
			final TokenFactory tokenFactory) throws XQueryException {
		return validate(value, type, tokenFactory, null);
	}

	/**
	 * Passes char 0 as the prefix-resolution mode.
	 */
	@Override
	public Token validate(final String value, final QNameToken type,
			final TokenFactory tokenFactory, final NamespaceContext ctx) throws XQueryException {
		return validate(value, type, tokenFactory, ctx, (char) 0);
	}

	@Override
	public Token validate(final String value, final QNameToken type,
			final TokenFactory tokenFactory, final NamespaceContext ctx, final char attrMode) throws XQueryException {
		// Checked before any lookup, so a validator built without a schema manager fails here on
		// first use rather than at construction.
		if (m_schemaManager == null) {
			throw new IllegalStateException();
		}
		final QName typename = type.asQName();
		// A null loader is treated the same as a loader that lacks the type; both cases end in
		// TYPE_NOT_FOUND.
		final SchemaTypeLoader stl = m_schemaManager.findNativeTypeLoader(typename);
		final SchemaType schemaType = (stl != null) ? stl.findType(typename) : null;
		if (schemaType == null) {
			throw XQueryTypeException.TYPE_NOT_FOUND.create(type.canonicalString());
		}
		// The type must be known to both the XMLBeans loader and the XQuery type manager. The
		// XQuery type supplies the error name and the profile, and the SchemaType drives the
		// actual validation.
		final XQueryType xqueryType = m_schemaManager.getTypeManager().findType(type);
		if (xqueryType == null) {
			throw XQueryTypeException.TYPE_NOT_FOUND.create(type.canonicalString());
		}
		return validate(value, xqueryType, schemaType, ctx, attrMode, tokenFactory);
	}

	/**
	 * A new Validator is created for each call because it keeps the result of the events
	 * (validity, list items, union member), and mapSimpleType reads that result afterwards.
	 */
	Token validate(final String value, final XQueryType xqueryType, final SchemaType schemaType,
			final NamespaceContext ctx, final char attrMode, final TokenFactory tokenFactory) throws XQueryException {
		final Validator validator = new Validator(schemaType, null, schemaType.getTypeSystem(),
				XMLBeansUtil.DEFAULT_VALIDATION_OPTIONS, null);
		// The lock is needed because the namespace context, the resolution mode and the text are
		// all written into the shared m_event before the events run.
		synchronized (m_event) {
			try {
				m_event.setNamespaceContext(ctx);
				m_event.setPrefixResolutionMode(attrMode);
				// begin event, then the text content
				validator.nextEvent(Validator.BEGIN, m_event);
				// The text must be set after the begin event and before the TEXT event, since that
				// is where the validator reads m_text as the content being checked.
				m_event.m_text = value;
				validator.nextEvent(Validator.TEXT, m_event);
			} catch (final XMLBeansUtil.ValidationException e) {
				// A ValidationException thrown while the events run becomes BAD_CAST_OR_CTOR_VAL.
				// Its message names the XQuery type, and the XMLBeans error is attached so callers
				// can inspect it.
				final XQueryException e0 = XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(value,
						e.createErrorMessage(xqueryType.name().canonicalString()));
				e0.setAttachment(e.m_xmlError);
				throw e0;
			} finally {
				// Runs on success and on failure, so the next call never sees a stale context,
				// mode or text.
				m_event.clear();
			}
		}
		// The validator can record an error without throwing one, so its verdict is checked here
		// as well. The check sits outside the lock because the validator is local to this call.
		if (!validator.isValid()) {
			throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(value, xqueryType.name().canonicalString());
		}
		// The typed value is read from this validator's state, so this call must come after both
		// events.
		return mapSimpleType(schemaType, xqueryType.profile(), tokenFactory, validator);
	}

	/**
	 * Source 0 reads the typed value from a validator that has already processed the text.
	 */
	static Token mapSimpleType(final SchemaType schemaType, final XQueryTypeProfile typeProfile,
			final TokenFactory tokenFactory, final Validator validator) throws XQueryException {
		return mapSimpleType(schemaType, typeProfile, tokenFactory,
				0, validator, null);
	}

	/**
	 * Source 1 reads from an already typed XmlAnySimpleType. Only atomic types are accepted on
	 * this path; unions and lists throw IllegalStateException.
	 */
	static Token mapSimpleType(final SchemaType schemaType, final XQueryTypeProfile typeProfile,
			final TokenFactory tokenFactory, final XmlAnySimpleType value) throws XQueryException {
		return mapSimpleType(schemaType, typeProfile, tokenFactory,
				1, null, value);
	}

	// source: 0 = validator, 1 = XmlAnySimpleType value, 2 = list item object
	private static Token mapSimpleType(final SchemaType schemaType, final XQueryTypeProfile typeProfile,
			final TokenFactory tokenFactory, final int source, final Validator validator,
			final XmlAnySimpleType value) throws XQueryException {
		switch (schemaType.getSimpleVariety()) {
		case SchemaType.ATOMIC:
			return mapAtomicType(schemaType, typeProfile,
					tokenFactory, source, validator, value, null);
		case SchemaType.UNION:
			// Unions can only be resolved through the validator, because only the validator knows
			// which member type matched the text.
			if (source != 0) {
				throw new IllegalStateException();
			}
			// Recurses with the matched member type. Its profile is built with the original type's
			// namespace, which is used to name the member if it is anonymous.
			final SchemaType parent = validator.getUnionType();
			return mapSimpleType(parent,
					getTypeProfile(parent, typeProfile.getTypeQName().getURI()),
					tokenFactory, 0, validator, null);
		case SchemaType.LIST:
			if (source != 0) {
				throw new IllegalStateException();
			}
			// Each entry is already a typed Java object, such as a BigDecimal, a String or a
			// GDate, which mapAtomicType reads through source 2.
			final List<?> list = validator.getListValue();
			final int count = list.size();
			// An empty list is valid for most list types and yields an empty array. IDREFS,
			// ENTITIES and NMTOKENS are rejected instead; for example, validating "" as
			// xs:NMTOKENS throws BAD_CAST_OR_CTOR_VAL with an empty value.
			if (count == 0) {
				switch (schemaType.getBuiltinTypeCode()) {
				case SchemaType.BTC_IDREFS:
				case SchemaType.BTC_ENTITIES:
				case SchemaType.BTC_NMTOKENS:
					throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create("", schemaType.getName());
				default:
					return BasicExtendedTokenFactory.EMPTY_ARRAY;
				}
			}
			// Runs parallel to the value list: entry i is the item type that validated item i, so
			// the index must be shared between the two lists.
			final List<?> parents = validator.getListTypes();
			final Token[] members = new Token[count];
			for (int item = 0; item < count; item++) {
				// Each item type gets its own profile, with the list type's namespace as the
				// fallback for naming anonymous item types.
				final SchemaType itemType = (SchemaType) parents.get(item);
				members[item] = mapAtomicType(itemType,
						getTypeProfile(itemType, typeProfile.getTypeQName().getURI()),
						tokenFactory, 2, null, null, list.get(item));
			}
			// The tuple is built by the shared extended factory, not by the caller's tokenFactory;
			// only the members come from tokenFactory.
			return BasicExtendedTokenFactory.INSTANCE.createArrayTuple(members);
		default:
			throw new IllegalStateException("unexpected simple-type variety: " + schemaType.getSimpleVariety());
		}
	}

	private static AtomicToken mapAtomicType(final SchemaType schemaType, final XQueryTypeProfile typeProfile,
			final TokenFactory tokenFactory, final int source, final Validator validator,
			final XmlAnySimpleType value, final Object item) throws XQueryException {
		// Reached through a list item type or the atomic branch of mapSimpleType, so any other
		// variety means a mismatched call.
		if (schemaType.getSimpleVariety() != SchemaType.ATOMIC) {
			throw new IllegalArgumentException(String.valueOf(schemaType.getName()));
		}
		// Selects the branch by the built-in ancestor, while typeProfile still carries the derived
		// type. For example, a user type restricting xs:int takes the BTC_INT branch and is mapped
		// with its own profile.
		final SchemaType parent = XMLBeansUtil.getBuiltInType(schemaType);
		switch (parent.getBuiltinTypeCode()) {
		// A value of type xs:anySimpleType has no typed form, so its string becomes an
		// untypedAtomic token.
		case SchemaType.BTC_ANY_SIMPLE:
			final String string;
			switch (source) {
			case 0:	string = validator.getStringValue(); break;
			case 1:	string = value.getStringValue(); break;
			case 2:	string = (String) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return tokenFactory.createUntypedAtomic(string);
		case SchemaType.BTC_BOOLEAN:
			final boolean booleanValue;
			switch (source) {
			case 0:	booleanValue = validator.getBooleanValue(); break;
			case 1:	booleanValue = ((XmlBoolean) value).getBooleanValue(); break;
			// For list items, the raw object is cast or unboxed directly, so it must match the
			// Java type XMLBeans uses for that built-in.
			case 2:	booleanValue = (Boolean) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLValidatorUtil.mapBoolean(booleanValue, typeProfile, tokenFactory);
		case SchemaType.BTC_BASE_64_BINARY:
			final byte[] binaryBase64;
			switch (source) {
			case 0:	binaryBase64 = validator.getByteArrayValue(); break;
			case 1:	binaryBase64 = ((XmlBase64Binary) value).getByteArrayValue(); break;
			case 2:	binaryBase64 = (byte[]) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLValidatorUtil.mapBase64Binary(binaryBase64, typeProfile, tokenFactory);
		case SchemaType.BTC_HEX_BINARY:
			final byte[] binaryHex;
			switch (source) {
			case 0:	binaryHex = validator.getByteArrayValue(); break;
			case 1:	binaryHex = ((XmlHexBinary) value).getByteArrayValue(); break;
			case 2:	binaryHex = (byte[]) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLValidatorUtil.mapHexBinary(binaryHex, typeProfile, tokenFactory);
		case SchemaType.BTC_ANY_URI:
			final String anyURI;
			switch (source) {
			case 0:	anyURI = validator.getStringValue(); break;
			case 1:	anyURI = value.getStringValue(); break;
			case 2:	anyURI = (String) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLValidatorUtil.mapURI(anyURI, typeProfile, tokenFactory);
		case SchemaType.BTC_QNAME:
			final QName qnameCtor;
			switch (source) {
			case 0:	qnameCtor = validator.getQNameValue(); break;
			case 1:	qnameCtor = ((XmlQName) value).getQNameValue(); break;
			case 2:	qnameCtor = (QName) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLBeansUtil.mapQName(qnameCtor, typeProfile, tokenFactory);
		// A NOTATION value is read as a QName in all three sources, and the token factory builds
		// the notation token directly.
		case SchemaType.BTC_NOTATION:
			final QName notation;
			switch (source) {
			case 0:	notation = validator.getQNameValue(); break;
			case 1:	notation = ((XmlQName) value).getQNameValue(); break;
			case 2:	notation = (QName) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return tokenFactory.createNotation(notation, typeProfile);
		case SchemaType.BTC_FLOAT:
			final float floatValue;
			switch (source) {
			case 0:	floatValue = validator.getFloatValue(); break;
			case 1:	floatValue = ((XmlFloat) value).getFloatValue(); break;
			case 2:	floatValue = (Float) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLValidatorUtil.mapFloat(floatValue, typeProfile, tokenFactory);
		case SchemaType.BTC_DOUBLE:
			final double doubleValue;
			switch (source) {
			case 0:	doubleValue = validator.getDoubleValue(); break;
			case 1:	doubleValue = ((XmlDouble) value).getDoubleValue(); break;
			case 2:	doubleValue = (Double) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLValidatorUtil.mapDouble(doubleValue, typeProfile, tokenFactory);
		case SchemaType.BTC_DECIMAL:
			final BigDecimal decimalValue;
			switch (source) {
			case 0:	decimalValue = validator.getDecimalValue(); break;
			case 1:	decimalValue = ((XmlDecimal) value).getBigDecimalValue(); break;
			case 2:	decimalValue = (BigDecimal) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLValidatorUtil.mapDecimal(decimalValue, typeProfile, tokenFactory);
		// All string-derived built-ins share one mapping; the type profile is what keeps them
		// distinct.
		case SchemaType.BTC_STRING:
		case SchemaType.BTC_NORMALIZED_STRING:
		case SchemaType.BTC_TOKEN:
		case SchemaType.BTC_NAME:
		case SchemaType.BTC_NCNAME:
		case SchemaType.BTC_LANGUAGE:
		case SchemaType.BTC_ID:
		case SchemaType.BTC_IDREF:
		case SchemaType.BTC_ENTITY:
		case SchemaType.BTC_NMTOKEN:
			final String stringValue;
			switch (source) {
			case 0:	stringValue = validator.getStringValue(); break;
			case 1:	stringValue = value.getStringValue(); break;
			case 2:	stringValue = (String) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLValidatorUtil.mapString(stringValue, typeProfile, tokenFactory);
		// Every integer-derived built-in is carried as a BigDecimal. Source 1 converts from the
		// BigInteger held by XmlInteger; the other sources already supply a BigDecimal.
		case SchemaType.BTC_INTEGER:
		case SchemaType.BTC_LONG:
		case SchemaType.BTC_INT:
		case SchemaType.BTC_SHORT:
		case SchemaType.BTC_BYTE:
		case SchemaType.BTC_NON_POSITIVE_INTEGER:
		case SchemaType.BTC_NEGATIVE_INTEGER:
		case SchemaType.BTC_NON_NEGATIVE_INTEGER:
		case SchemaType.BTC_POSITIVE_INTEGER:
		case SchemaType.BTC_UNSIGNED_LONG:
		case SchemaType.BTC_UNSIGNED_INT:
		case SchemaType.BTC_UNSIGNED_SHORT:
		case SchemaType.BTC_UNSIGNED_BYTE:
			final BigDecimal integerValue;
			switch (source) {
			case 0:	integerValue = validator.getDecimalValue(); break;
			case 1: integerValue = new BigDecimal(((XmlInteger) value).getBigIntegerValue()); break;
			case 2:	integerValue = (BigDecimal) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLValidatorUtil.mapInteger(integerValue, typeProfile, tokenFactory);
		// This is the only date or time helper that also receives the schema type.
		case SchemaType.BTC_DURATION:
			final GDuration gDurationValue;
			switch (source) {
			case 0:	gDurationValue = validator.getGDurationValue(); break;
			case 1:	gDurationValue = ((XmlDuration) value).getGDurationValue(); break;
			case 2:	gDurationValue = (GDuration) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLBeansUtil.mapDuration(gDurationValue, typeProfile, schemaType, tokenFactory);
		// The date, time and partial-date built-ins all carry a GDate; each calls a different
		// XMLBeansUtil helper, which determines which fields the token keeps.
		case SchemaType.BTC_DATE_TIME:
			final GDate gDateValue;
			switch (source) {
			case 0:	gDateValue = validator.getGDateValue(); break;
			case 1:	gDateValue = ((XmlDateTime) value).getGDateValue(); break;
			case 2:	gDateValue = (GDate) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLBeansUtil.mapDateTime(gDateValue, typeProfile, tokenFactory);
		case SchemaType.BTC_TIME:
			final GDate gTimeValue;
			switch (source) {
			case 0:	gTimeValue = validator.getGDateValue(); break;
			case 1:	gTimeValue = ((XmlTime) value).getGDateValue(); break;
			case 2:	gTimeValue = (GDate) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLBeansUtil.mapTime(gTimeValue, typeProfile, tokenFactory);
		case SchemaType.BTC_DATE:
			final GDate gDateLongValue;
			switch (source) {
			case 0:	gDateLongValue = validator.getGDateValue(); break;
			case 1:	gDateLongValue = ((XmlDate) value).getGDateValue(); break;
			case 2:	gDateLongValue = (GDate) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLBeansUtil.mapDate(gDateLongValue, typeProfile, tokenFactory);
		case SchemaType.BTC_G_YEAR_MONTH:
			final GDate gYearMonthValue;
			switch (source) {
			case 0:	gYearMonthValue = validator.getGDateValue(); break;
			case 1:	gYearMonthValue = ((XmlGYearMonth) value).getGDateValue(); break;
			case 2:	gYearMonthValue = (GDate) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLBeansUtil.mapYearMonth(gYearMonthValue, typeProfile, tokenFactory);
		case SchemaType.BTC_G_YEAR:
			final GDate gYearValue;
			switch (source) {
			case 0:	gYearValue = validator.getGDateValue(); break;
			case 1:	gYearValue = ((XmlGYear) value).getGDateValue(); break;
			case 2:	gYearValue = (GDate) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLBeansUtil.mapYear(gYearValue, typeProfile, tokenFactory);
		case SchemaType.BTC_G_MONTH_DAY:
			final GDate gMonthDayValue;
			switch (source) {
			case 0:	gMonthDayValue = validator.getGDateValue(); break;
			case 1:	gMonthDayValue = ((XmlGMonthDay) value).getGDateValue(); break;
			case 2:	gMonthDayValue = (GDate) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLBeansUtil.mapMonthDay(gMonthDayValue, typeProfile, tokenFactory);
		case SchemaType.BTC_G_DAY:
			final GDate gDayValue;
			switch (source) {
			case 0:	gDayValue = validator.getGDateValue(); break;
			case 1:	gDayValue = ((XmlGDay) value).getGDateValue(); break;
			case 2:	gDayValue = (GDate) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLBeansUtil.mapDay(gDayValue, typeProfile, tokenFactory);
		case SchemaType.BTC_G_MONTH:
			final GDate gMonthValue;
			switch (source) {
			case 0:	gMonthValue = validator.getGDateValue(); break;
			case 1:	gMonthValue = ((XmlGMonth) value).getGDateValue(); break;
			case 2:	gMonthValue = (GDate) item; break;
			default:
				throw new IllegalArgumentException(String.valueOf(source));
			}
			return XMLBeansUtil.mapMonth(gMonthValue, typeProfile, tokenFactory);
		// Any built-in type code not handled above, whether a simple type that no branch covers or
		// a code that is not a simple type, ends here.
		default:
			throw new IllegalStateException("unexpected built-in type: " + parent.getBuiltinTypeCode());
		}
	}

	/**
	 * The QName token is materialized before it is stored in the profile that pairs the name with
	 * the SchemaType.
	 */
	static XQueryTypeProfile getTypeProfile(final QNameToken m_type, final SchemaType schemaType) {
		return new DefaultXQueryTypeProfile((QNameToken) m_type.materialize(), schemaType);
	}

	/**
	 * Builds the profile's QName through the basic token factory, so this works even when the
	 * SchemaType has no name of its own.
	 */
	static XQueryTypeProfile getTypeProfile(final SchemaType schemaType, String namespace) {
		return getTypeProfile(BasicTokenFactory.INSTANCE.createQName(
				getTypeName(schemaType, namespace)), schemaType);
	}

	/**
	 * Named types return their own QName. Anonymous types get a name from
	 * XMLBeansUtil.getTypeNameOf, which uses the supplied namespace.
	 */
	static QName getTypeName(final SchemaType schemaType, final String namespace) {
		final QName name = schemaType.getName();
		return (name != null) ? name : XMLBeansUtil.getTypeNameOf(schemaType, namespace);
	}
}
