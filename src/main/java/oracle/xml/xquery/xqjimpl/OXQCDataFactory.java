/*
 * Builds XQJ items, sequences and item or sequence types against one statement context, taken from
 * an XDBC connection when the factory is constructed. Java values first become atomic tokens of
 * their XQJ-mapped type through the context's token factory, and castAtomic then applies any
 * requested atomic type with an XQuery cast. Documents and DOM nodes are read into a token
 * iterator, and its first token becomes the item. Type methods map XQJ kinds, names and base types
 * onto XQueryType values from the context's type manager. Most public creators check isClosed
 * first, so a subclass that can close stops them all at once.
 */
package oracle.xml.xquery.xqjimpl;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.xquery.XQDataFactory;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQItemType;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQView;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.sequences.Doc;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypePINode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Creates XQJ items, sequences and types for an XDBC connection. Items are made from Java values
 * following the XQJ mapping of Java types to XQuery types, and converted to a requested type by
 * an XQuery cast.
 */
public class OXQCDataFactory extends OXQCViewAccessor<OXQCDataFactory.OXQDataFactoryView>
        implements XQDataFactory {

    /**
     * The connection whose context the values and types are made in.
     */
    protected final XDBCConnection xdbcConnection;

    /**
     * The context that items and types are created against.
     */
    protected final Context dataFactoryContextXDBC;

    public OXQCDataFactory(final XDBCConnection xdbcConnection) throws XQueryException {
        this.xdbcConnection = xdbcConnection;
        // This one context, made with null arguments, is shared by every item and type the factory
        // creates; all of them use its token factory, type manager and validator.
        this.dataFactoryContextXDBC = xdbcConnection.createStatementContext(null, null);
    }

    /**
     * A data factory on its own is never closed; a connection overrides this.
     */
    public boolean isClosed() {
        return false;
    }

    /**
     * Called at the start of the creators, so a closed factory reports XQJ-0617 before any work is
     * done.
     */
    private void checkFactoryOpen() throws XQException {
        if (isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0617");
        }
    }

    /**
     * Null values, items, iterators and documents are all reported with the same XQJ-0653 error.
     */
    private static void checkNotNull(final Object value) throws XQException {
        if (value == null) {
            throw OXQCUtils.createXQException("XQJ-0653");
        }
    }

    private TokenFactory getTokenFactory() {
        return dataFactoryContextXDBC.getTokenFactory();
    }

    // Items
    // ---------------------------------------------------------------------

    /**
     * Makes an item of the first item read from the iterator.
     */
    public XQItem createItemFromTokenIterator(final TokenIterator iter) throws XQException {
        // The iterator is buffered through OXQCUtils.store, and only its first token is kept.
        // Unlike most creators, this method does not check isClosed; createItemFromNode and
        // createItemFromDocumentInternal do that before calling it.
        try {
            final Token token = OXQCUtils.store(iter, null, true).first().get(0);
            return new OXQCItem(token, dataFactoryContextXDBC);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    /**
     * Wraps an already built token with no conversion, in the factory's shared context.
     */
    private XQItem createItem(final Token token) {
        return new OXQCItem(token, dataFactoryContextXDBC);
    }

    /**
     * The XQueryType of a requested item type, which must be atomic when atomic is set.
     */
    private static XQueryType getRequestedType(final XQItemType type, final boolean atomic)
        throws XQException {
        // A null type means no conversion is wanted, so castAtomic returns the value unchanged.
        if (type == null) {
            return null;
        }
        // Types from another XQJ implementation carry no XQueryType; they are rejected with
        // XQJ-0754 before the kind check.
        if (!(type instanceof OXQCXQueryItemType)) {
            throw OXQCUtils.createXQException("XQJ-0754");
        }
        // Only the atomic path asks for this check. The node and document creators pass false, so
        // any item kind made here is accepted.
        if (atomic && type.getItemKind() != XQItemType.XQITEMKIND_ATOMIC) {
            throw OXQCUtils.createXQException("XQJ-0700");
        }
        return ((OXQCXQueryItemType) type).getXQueryType();
    }

    /**
     * Casts an atomic value to the requested type, when one is given and differs.
     */
    Token castAtomic(final Token value, final XQItemType type) throws XQException {
        // For example, createItemFromInt(5, an xs:string type) makes an xs:int token and casts it
        // to the string "5". A non-atomic requested type fails with XQJ-0700 in getRequestedType.
        final XQueryType target = getRequestedType(type, true);
        if (target == null) {
            return value;
        }
        try {
            return GenericCast.cast((AtomicToken) value,
                dataFactoryContextXDBC.getSimpleXMLValidator(dataFactoryContextXDBC),
                dataFactoryContextXDBC, target);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    /**
     * An atomic value of the type from its lexical form.
     */
    Token createAtomicToken(final String lexical, final XQueryType type) throws XQException {
        try {
            // The lexical form is wrapped as xs:untypedAtomic and cast, so one cast both validates
            // the text and gives the target type. "12" cast to xs:integer yields 12; malformed
            // text raises the cast error, converted to an XQException.
            return GenericCast.cast(getTokenFactory().createUntypedAtomic(lexical),
                dataFactoryContextXDBC.getSimpleXMLValidator(dataFactoryContextXDBC),
                dataFactoryContextXDBC, type);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    /**
     * Both value and type are required here, unlike the other creators, where a null type leaves
     * the value in its mapped type.
     */
    public XQItem createItemFromAtomicValue(final String value, final XQItemType type)
        throws XQException {
        checkFactoryOpen();
        checkNotNull(value);
        checkNotNull(type);
        return createItem(createAtomicToken(value, getRequestedType(type, true)));
    }

    public XQItem createItemFromString(final String value, final XQItemType type)
        throws XQException {
        checkFactoryOpen();
        checkNotNull(value);
        // The string becomes xs:string first; a requested type such as xs:integer then turns "42"
        // into 42 by casting.
        return createItem(castAtomic(getTokenFactory().createString(value), type));
    }

    public XQItem createItemFromBoolean(final boolean value, final XQItemType type)
        throws XQException {
        checkFactoryOpen();
        return createItem(castAtomic(getTokenFactory().createBoolean(value), type));
    }

    public XQItem createItemFromByte(final byte value, final XQItemType type) throws XQException {
        checkFactoryOpen();
        // The integer token carries the xs:byte profile, so the item is xs:byte when no type is
        // requested; the short, int and long creators below differ only in the profile they pass.
        return createItem(castAtomic(
            getTokenFactory().createInteger(value, XQueryType.BYTE.profile()), type));
    }

    public XQItem createItemFromShort(final short value, final XQItemType type)
        throws XQException {
        checkFactoryOpen();
        return createItem(castAtomic(
            getTokenFactory().createInteger(value, XQueryType.SHORT.profile()), type));
    }

    public XQItem createItemFromInt(final int value, final XQItemType type) throws XQException {
        checkFactoryOpen();
        return createItem(castAtomic(
            getTokenFactory().createInteger(value, XQueryType.INT.profile()), type));
    }

    public XQItem createItemFromLong(final long value, final XQItemType type) throws XQException {
        checkFactoryOpen();
        return createItem(castAtomic(
            getTokenFactory().createInteger(value, XQueryType.LONG.profile()), type));
    }

    public XQItem createItemFromDouble(final double value, final XQItemType type)
        throws XQException {
        checkFactoryOpen();
        return createItem(castAtomic(getTokenFactory().createDouble(value), type));
    }

    public XQItem createItemFromFloat(final float value, final XQItemType type)
        throws XQException {
        checkFactoryOpen();
        return createItem(castAtomic(getTokenFactory().createFloat(value), type));
    }

    public XQItem createItemFromNode(final Node value, final XQItemType type) throws XQException {
        checkFactoryOpen();
        checkNotNull(value);
        // This only rejects foreign item types; the node is not cast to the type.
        getRequestedType(type, false);
        try {
            // The DOM node is turned into a token iterator, and its first token becomes the item.
            return createItemFromTokenIterator(
                OXQCUtils.getTokenIteratorForDOM(dataFactoryContextXDBC, value));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    /**
     * Maps a Java object to an item as XQJ defines: the boxed primitives, String, BigDecimal,
     * BigInteger, QName, Duration, XMLGregorianCalendar, byte[] (xs:hexBinary), DOM nodes and
     * items.
     */
    public XQItem createItemFromObject(final Object value, final XQItemType type)
        throws XQException {
        checkFactoryOpen();
        checkNotNull(value);
        // An existing item is copied first. When a type is requested, the copy's token is then
        // cast, so only atomic target types are accepted on this path.
        if (value instanceof XQItem) {
            final XQItem item = createItem((XQItem) value);
            return type == null ? item : createItem(castAtomic(((OXQCItem) item).getToken(), type));
        }
        // Each boxed primitive and String delegates to its typed creator, which applies the
        // requested type itself.
        if (value instanceof Node) {
            return createItemFromNode((Node) value, type);
        }
        if (value instanceof Boolean) {
            return createItemFromBoolean(((Boolean) value).booleanValue(), type);
        }
        if (value instanceof Byte) {
            return createItemFromByte(((Byte) value).byteValue(), type);
        }
        if (value instanceof Short) {
            return createItemFromShort(((Short) value).shortValue(), type);
        }
        if (value instanceof Integer) {
            return createItemFromInt(((Integer) value).intValue(), type);
        }
        if (value instanceof Long) {
            return createItemFromLong(((Long) value).longValue(), type);
        }
        if (value instanceof Float) {
            return createItemFromFloat(((Float) value).floatValue(), type);
        }
        if (value instanceof Double) {
            return createItemFromDouble(((Double) value).doubleValue(), type);
        }
        if (value instanceof String) {
            return createItemFromString((String) value, type);
        }
        // The kinds below have no dedicated creator, so a token is built here and cast once at the
        // end.
        final Token token;
        if (value instanceof BigDecimal) {
            token = getTokenFactory().createDecimal((BigDecimal) value);
        } else if (value instanceof BigInteger) {
            token = getTokenFactory().createInteger((BigInteger) value);
        } else if (value instanceof QName) {
            token = getTokenFactory().createQName((QName) value);
        } else if (value instanceof Duration) {
            final Duration d = (Duration) value;
            // The duration's lexical form is parsed as the subtype that getDurationType picks from
            // its set fields.
            token = createAtomicToken(d.toString(), getDurationType(d));
        } else if (value instanceof XMLGregorianCalendar) {
            final XMLGregorianCalendar c = (XMLGregorianCalendar) value;
            final QName schemaType;
            // getXMLSchemaType throws IllegalStateException when the set fields match no schema
            // date or time type; that case becomes XQJ-0700 with the calendar's text.
            try {
                schemaType = c.getXMLSchemaType();
            } catch (IllegalStateException e) {
                throw OXQCUtils.createXQException("XQJ-0700", c.toString(), e);
            }
            token = createAtomicToken(c.toXMLFormat(), getSchemaType(schemaType));
        } else if (value instanceof byte[]) {
            // byte[] maps to xs:hexBinary: the bytes are rendered as hex digits and parsed back
            // through a cast.
            token = createAtomicToken(toHex((byte[]) value), XQueryType.HEXBINARY);
        } else {
            // Any other Java class is rejected with XQJ-0700, naming the class.
            throw OXQCUtils.createXQException("XQJ-0700", value.getClass().getName());
        }
        return createItem(castAtomic(token, type));
    }

    /**
     * Only the local part of the calendar's schema type is matched, against the names of the
     * candidate date, time and duration types. For example, a calendar with only year and month
     * set reports gYearMonth and maps to XQueryType.GYEARMONTH; an unmatched name fails with
     * XQJ-0700.
     */
    private static XQueryType getSchemaType(final QName schemaType) throws XQException {
        final String local = schemaType.getLocalPart();
        final XQueryType[] candidates = {
            XQueryType.DURATION, XQueryType.DAYTIMEDURATION, XQueryType.YEARMONTHDURATION,
            XQueryType.DATETIME, XQueryType.DATE, XQueryType.TIME, XQueryType.GYEARMONTH,
            XQueryType.GYEAR, XQueryType.GMONTHDAY, XQueryType.GDAY, XQueryType.GMONTH
        };
        for (XQueryType t : candidates) {
            if (t.name() != null && local.equals(t.name().getName())) {
                return t;
            }
        }
        throw OXQCUtils.createXQException("XQJ-0700", String.valueOf(schemaType));
    }

    /**
     * xs:yearMonthDuration when only years and months are set, xs:dayTimeDuration when none of
     * them is, xs:duration otherwise.
     */
    private static XQueryType getDurationType(final Duration d) {
        // P1Y2M sets only years and months and gives xs:yearMonthDuration, P1DT2H gives
        // xs:dayTimeDuration, and P1Y1D sets both groups and gives xs:duration. A duration with
        // neither group set also falls to xs:dayTimeDuration.
        final boolean yearMonth = d.isSet(DatatypeConstants.YEARS) || d.isSet(DatatypeConstants.MONTHS);
        final boolean dayTime = d.isSet(DatatypeConstants.DAYS) || d.isSet(DatatypeConstants.HOURS)
            || d.isSet(DatatypeConstants.MINUTES) || d.isSet(DatatypeConstants.SECONDS);
        if (yearMonth && !dayTime) {
            return XQueryType.YEARMONTHDURATION;
        }
        if (!yearMonth) {
            return XQueryType.DAYTIMEDURATION;
        }
        return XQueryType.DURATION;
    }

    private static String toHex(final byte[] bytes) {
        // Each byte gives two upper-case digits, high nibble first. The mask after the shift
        // removes sign extension, so (byte) -1 becomes "FF" and 0x1A becomes "1A".
        final char[] digits = "0123456789ABCDEF".toCharArray();
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(digits[(b >> 4) & 0xF]).append(digits[b & 0xF]);
        }
        return sb.toString();
    }

    /**
     * Reads a document from the entity data and makes a document item of it.
     */
    XQItem createItemFromDocumentInternal(final Object data, final String baseURI,
            final XQItemType type) throws XQException {
        checkFactoryOpen();
        checkNotNull(data);
        // This only rejects foreign item types; the parsed document is not checked against the
        // type.
        getRequestedType(type, false);
        try {
            // The data is wrapped in an OXQEntity and parsed by Doc into a document token stream,
            // passing the base URI through, possibly null; the first token becomes the item.
            final TokenIterator iter = Doc.createDocumentIterator(new OXQEntity(data), baseURI,
                dataFactoryContextXDBC, dataFactoryContextXDBC, getTokenFactory(), null, false)
                .getIterator();
            return createItemFromTokenIterator(iter);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    public XQItem createItemFromDocument(final String value, final String baseURI,
            final XQItemType type) throws XQException {
        // Checked here because the shared null check would only see the StringReader wrapped
        // around the string.
        checkNotNull(value);
        return createItemFromDocumentInternal(new StringReader(value), baseURI, type);
    }

    public XQItem createItemFromDocument(final Reader value, final String baseURI,
            final XQItemType type) throws XQException {
        return createItemFromDocumentInternal(value, baseURI, type);
    }

    public XQItem createItemFromDocument(final InputStream value, final String baseURI,
            final XQItemType type) throws XQException {
        return createItemFromDocumentInternal(value, baseURI, type);
    }

    public XQItem createItemFromDocument(final XMLStreamReader value, final XQItemType type)
        throws XQException {
        return createItemFromDocumentInternal(value, null, type);
    }

    /**
     * The reader produces the events of the document when it is asked to parse.
     */
    public XQItem createItemFromDocument(final XMLReader value, final XQItemType type)
        throws XQException {
        // Checked before wrapping, since the SAXSource built around the reader is never null.
        checkNotNull(value);
        return createItemFromDocumentInternal(new SAXSource(value, new InputSource()), null, type);
    }

    public XQItem createItemFromDocument(final Source value, final XQItemType type)
        throws XQException {
        // The source's system id serves as the base URI; a null source reaches the shared null
        // check unchanged.
        return createItemFromDocumentInternal(value, value != null ? value.getSystemId() : null, type);
    }

    /**
     * A copy of an item, independent of the sequence or item it came from.
     */
    public XQItem createItem(final XQItem item) throws XQException {
        checkFactoryOpen();
        checkNotNull(item);
        // A closed item is refused with XQJ-0601 before any access.
        if (item.isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0601");
        }
        // Items of this implementation have their token copied. Others go through getObject and
        // the Java mapping of createItemFromObject, with no requested type.
        if (item instanceof OXQCItem) {
            return createItem(OXQCUtils.copyItemToken(((OXQCItem) item).getToken()));
        }
        return createItemFromObject(item.getObject(), null);
    }

    // Sequences
    // ---------------------------------------------------------------------

    /**
     * A scrollable copy of the remaining items of the sequence.
     */
    public XQSequence createSequence(final XQSequence sequence) throws XQException {
        checkFactoryOpen();
        checkNotNull(sequence);
        if (sequence.isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0601");
        }
        // The source is read forward to its end, so only items from its current position are taken
        // and the caller's sequence is left past its last item.
        final List<XQItem> items = new ArrayList<XQItem>();
        while (sequence.next()) {
            items.add(sequence.getItem());
        }
        return new OXQCSequence(items.iterator(), this, dataFactoryContextXDBC);
    }

    @SuppressWarnings("rawtypes")
    public XQSequence createSequence(final Iterator iterator) throws XQException {
        checkFactoryOpen();
        checkNotNull(iterator);
        // The iterator is handed to OXQCSequence as is; none of its elements are read here.
        return new OXQCSequence(iterator, this, dataFactoryContextXDBC);
    }

    // Types
    // ---------------------------------------------------------------------

    private XQItemType createType(final XQueryType type) {
        // Every item type made here is bound to the factory's context.
        return new OXQCXQueryItemType(type, dataFactoryContextXDBC);
    }

    /**
     * Looks the name up in the context's type manager; an unknown name fails with XQJ-0700.
     */
    private XQueryType findNamedType(final QName typeName) throws XQException {
        final XQueryType type = dataFactoryContextXDBC.getTypeManager()
            .findType(getTokenFactory().createQName(typeName));
        if (type == null) {
            throw OXQCUtils.createXQException("XQJ-0700", String.valueOf(typeName));
        }
        return type;
    }

    /**
     * The content type given by an XQJ base type or, when present, a type name.
     */
    private XQueryType getContentType(final int baseType, final QName typeName)
        throws XQException {
        // A type name, when given, takes precedence, and baseType is then not consulted.
        if (typeName != null) {
            return findNamedType(typeName);
        }
        final XQueryType type = OXQCXQueryItemType.getBuiltInType(baseType);
        if (type == null) {
            throw OXQCUtils.createXQException("XQJ-0700", String.valueOf(baseType));
        }
        return type;
    }

    private static NameTest createNameTest(final TokenFactory tf, final QName name) {
        // A null node name becomes a wildcard test, which matches any name.
        return name == null ? new NameTest(NameTest.WILDCARD, null, null) : new NameTest(tf.createQName(name));
    }

    public XQItemType createAtomicType(final int baseType) throws XQException {
        return createAtomicType(baseType, null, null);
    }

    public XQItemType createAtomicType(final int baseType, final QName typeName,
            final URI schemaURI) throws XQException {
        checkFactoryOpen();
        final XQueryType type = getContentType(baseType, typeName);
        // A named or built-in type that is not atomic is refused, so node kinds cannot come
        // through this method.
        if (!type.isAtomic()) {
            throw OXQCUtils.createXQException("XQJ-0700", String.valueOf(baseType));
        }
        return createType(type);
    }

    public XQItemType createAttributeType(final QName nodeName, final int baseType)
        throws XQException {
        return createAttributeType(nodeName, baseType, null, null);
    }

    public XQItemType createAttributeType(final QName nodeName, final int baseType,
            final QName typeName, final URI schemaURI) throws XQException {
        checkFactoryOpen();
        final XQueryType content = getContentType(baseType, typeName);
        // An unnamed attribute of xs:anySimpleType is the plain attribute() type. Any other
        // combination builds an attribute test from the name test and the content type.
        if (nodeName == null && XQueryType.ANYSIMPLETYPE.equals(content)) {
            return createType(XQueryType.ANYATTRIBUTE);
        }
        return createType(XQueryType.of(
            XQueryTypeAttributeNode.of(createNameTest(getTokenFactory(), nodeName), false,
                XQueryTypeReference.of(content)),
            dataFactoryContextXDBC.getTypeManager()));
    }

    public XQItemType createSchemaAttributeType(final QName nodeName, final int baseType,
            final URI schemaURI) throws XQException {
        // Schema attribute types need a name; the schema URI is passed on, but no type name.
        checkNotNull(nodeName);
        return createAttributeType(nodeName, baseType, null, schemaURI);
    }

    public XQItemType createElementType(final QName nodeName, final int baseType)
        throws XQException {
        return createElementType(nodeName, baseType, null, null, false);
    }

    public XQItemType createElementType(final QName nodeName, final int baseType,
            final QName typeName, final URI schemaURI, final boolean allowNill)
        throws XQException {
        checkFactoryOpen();
        final XQueryType content = getContentType(baseType, typeName);
        // An unnamed, non-nillable element of xs:anyType is the plain element() type. Otherwise an
        // element test is built with the name test, the nillable flag and the content type.
        if (nodeName == null && XQueryType.ANYTYPE.equals(content) && !allowNill) {
            return createType(XQueryType.ANYELEMENT);
        }
        return createType(XQueryType.of(
            XQueryTypeElementNode.of(createNameTest(getTokenFactory(), nodeName), false,
                allowNill, XQueryTypeReference.of(content), null),
            dataFactoryContextXDBC.getTypeManager()));
    }

    public XQItemType createSchemaElementType(final QName nodeName, final int baseType,
            final URI schemaURI) throws XQException {
        checkNotNull(nodeName);
        return createElementType(nodeName, baseType, null, schemaURI, false);
    }

    public XQItemType createDocumentElementType(final XQItemType elementType) throws XQException {
        checkFactoryOpen();
        checkNotNull(elementType);
        // Only element types are accepted; their XQueryType becomes the content of a document-node
        // type.
        if (elementType.getItemKind() != XQItemType.XQITEMKIND_ELEMENT) {
            throw OXQCUtils.createXQException("XQJ-0700");
        }
        try {
            return createType(XQueryType.of(
                XQueryTypeDocumentNode.of(getRequestedType(elementType, false)),
                dataFactoryContextXDBC.getTypeManager()));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    public XQItemType createDocumentSchemaElementType(final XQItemType elementType)
        throws XQException {
        return createDocumentElementType(elementType);
    }

    public XQItemType createDocumentType() throws XQException {
        checkFactoryOpen();
        return createType(XQueryType.DOCUMENT);
    }

    public XQItemType createCommentType() throws XQException {
        checkFactoryOpen();
        return createType(XQueryType.COMMENT);
    }

    public XQItemType createTextType() throws XQException {
        checkFactoryOpen();
        return createType(XQueryType.TEXT);
    }

    public XQItemType createItemType() throws XQException {
        checkFactoryOpen();
        return createType(XQueryType.ITEM);
    }

    public XQItemType createNodeType() throws XQException {
        checkFactoryOpen();
        return createType(XQueryType.NODE);
    }

    /**
     * A null target matches every processing instruction.
     */
    public XQItemType createProcessingInstructionType(final String piTarget) throws XQException {
        checkFactoryOpen();
        if (piTarget == null) {
            return createType(XQueryType.ANYPI);
        }
        // A given target becomes an exact name test on the processing-instruction target.
        return createType(XQueryType.of(
            XQueryTypePINode.of(new NameTest(NameTest.EMPTY_CONSTANT, null, piTarget)),
            dataFactoryContextXDBC.getTypeManager()));
    }

    public XQSequenceType createSequenceType(final XQItemType itemType, final int occurrence)
        throws XQException {
        checkFactoryOpen();
        // The empty sequence type takes no item type, and supplying one fails with XQJ-0700.
        if (occurrence == XQSequenceType.OCC_EMPTY) {
            if (itemType != null) {
                throw OXQCUtils.createXQException("XQJ-0700");
            }
            return OXQCXQuerySequenceType.createType(XQueryType.EMPTY_SEQ, dataFactoryContextXDBC);
        }
        checkNotNull(itemType);
        switch (occurrence) {
            case XQSequenceType.OCC_EXACTLY_ONE:
                // An item type is itself a sequence type of exactly one item, so it is returned
                // unchanged.
                return itemType;
            case XQSequenceType.OCC_ZERO_OR_ONE:
            case XQSequenceType.OCC_ONE_OR_MORE:
            case XQSequenceType.OCC_ZERO_OR_MORE:
                // The other occurrences wrap the item type with the matching quantifier; for
                // example, OCC_ZERO_OR_MORE gives a zero-or-more type of that item.
                return OXQCXQuerySequenceType.createType(
                    XQueryType.of(getRequestedType(itemType, false),
                        OXQCXQuerySequenceType.toQuantifier(occurrence)),
                    dataFactoryContextXDBC);
            default:
                // Any unknown occurrence code fails with XQJ-0700, naming the code.
                throw OXQCUtils.createXQException("XQJ-0700", String.valueOf(occurrence));
        }
    }

    // View
    // ---------------------------------------------------------------------

    @Override
    protected OXQDataFactoryView createOXQView() {
        return new OXQDataFactoryView();
    }

    /**
     * Public view of the data factory.
     */
    protected class OXQDataFactoryView implements OXQView {

        protected OXQDataFactoryView() {
        }

        public OXQCDataFactory getXQView() {
            // The view returns this factory itself, so holders of the public OXQView can reach the
            // implementation.
            return OXQCDataFactory.this;
        }
    }
}
