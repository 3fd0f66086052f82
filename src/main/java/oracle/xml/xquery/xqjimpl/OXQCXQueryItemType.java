/*
 * Adapts an engine XQueryType, together with the static context it came from, to the XQJ
 * XQItemType interface. The item kind comes from testing the type's predicates in a fixed order.
 * Base types and type names come from walking superType() up to the nearest entry in a static
 * table of built-in types, with anyType or anySimpleType as the fallback. A document-node type
 * whose content is an element answers name and type questions through a wrapper around that
 * element type. Equality and hashing use only the wrapped type, never the context.
 */
package oracle.xml.xquery.xqjimpl;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItemType;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * An XQJ item type backed by an XQueryType of the given static context.
 */
public class OXQCXQueryItemType implements XQItemType {

    /**
     * The built-in types that have an XQJ base type, from the most derived to the most general,
     * so the first match while walking up from a type gives its nearest XQJ base type.
     */
    private static final Map<XQueryType, Integer> BASE_TYPES = new LinkedHashMap<XQueryType, Integer>();

    static {
        // Keys are engine built-in types and values are XQJ base type constants; the LinkedHashMap
        // keeps insertion order, which is the order getBuiltInType scans when mapping a constant
        // back to a type.
        BASE_TYPES.put(XQueryType.UNTYPED, XQBASETYPE_UNTYPED);
        BASE_TYPES.put(XQueryType.ANYTYPE, XQBASETYPE_ANYTYPE);
        BASE_TYPES.put(XQueryType.ANYSIMPLETYPE, XQBASETYPE_ANYSIMPLETYPE);
        BASE_TYPES.put(XQueryType.ANYATOMICTYPE, XQBASETYPE_ANYATOMICTYPE);
        BASE_TYPES.put(XQueryType.UNTYPEDATOMIC, XQBASETYPE_UNTYPEDATOMIC);
        BASE_TYPES.put(XQueryType.DAYTIMEDURATION, XQBASETYPE_DAYTIMEDURATION);
        BASE_TYPES.put(XQueryType.YEARMONTHDURATION, XQBASETYPE_YEARMONTHDURATION);
        BASE_TYPES.put(XQueryType.ANYURI, XQBASETYPE_ANYURI);
        BASE_TYPES.put(XQueryType.BASE64BINARY, XQBASETYPE_BASE64BINARY);
        BASE_TYPES.put(XQueryType.BOOLEAN, XQBASETYPE_BOOLEAN);
        BASE_TYPES.put(XQueryType.DATE, XQBASETYPE_DATE);
        BASE_TYPES.put(XQueryType.INT, XQBASETYPE_INT);
        BASE_TYPES.put(XQueryType.INTEGER, XQBASETYPE_INTEGER);
        BASE_TYPES.put(XQueryType.SHORT, XQBASETYPE_SHORT);
        BASE_TYPES.put(XQueryType.LONG, XQBASETYPE_LONG);
        BASE_TYPES.put(XQueryType.DATETIME, XQBASETYPE_DATETIME);
        BASE_TYPES.put(XQueryType.DECIMAL, XQBASETYPE_DECIMAL);
        BASE_TYPES.put(XQueryType.DOUBLE, XQBASETYPE_DOUBLE);
        BASE_TYPES.put(XQueryType.DURATION, XQBASETYPE_DURATION);
        BASE_TYPES.put(XQueryType.FLOAT, XQBASETYPE_FLOAT);
        BASE_TYPES.put(XQueryType.GDAY, XQBASETYPE_GDAY);
        BASE_TYPES.put(XQueryType.GMONTH, XQBASETYPE_GMONTH);
        BASE_TYPES.put(XQueryType.GMONTHDAY, XQBASETYPE_GMONTHDAY);
        BASE_TYPES.put(XQueryType.GYEAR, XQBASETYPE_GYEAR);
        BASE_TYPES.put(XQueryType.GYEARMONTH, XQBASETYPE_GYEARMONTH);
        BASE_TYPES.put(XQueryType.HEXBINARY, XQBASETYPE_HEXBINARY);
        BASE_TYPES.put(XQueryType.NOTATION, XQBASETYPE_NOTATION);
        BASE_TYPES.put(XQueryType.QNAME, XQBASETYPE_QNAME);
        BASE_TYPES.put(XQueryType.STRING, XQBASETYPE_STRING);
        BASE_TYPES.put(XQueryType.TIME, XQBASETYPE_TIME);
        BASE_TYPES.put(XQueryType.BYTE, XQBASETYPE_BYTE);
        BASE_TYPES.put(XQueryType.NONPOSITIVEINTEGER, XQBASETYPE_NONPOSITIVE_INTEGER);
        BASE_TYPES.put(XQueryType.NONNEGATIVEINTEGER, XQBASETYPE_NONNEGATIVE_INTEGER);
        BASE_TYPES.put(XQueryType.NEGATIVEINTEGER, XQBASETYPE_NEGATIVE_INTEGER);
        BASE_TYPES.put(XQueryType.POSITIVEINTEGER, XQBASETYPE_POSITIVE_INTEGER);
        BASE_TYPES.put(XQueryType.UNSIGNEDLONG, XQBASETYPE_UNSIGNED_LONG);
        BASE_TYPES.put(XQueryType.UNSIGNEDINT, XQBASETYPE_UNSIGNED_INT);
        BASE_TYPES.put(XQueryType.UNSIGNEDSHORT, XQBASETYPE_UNSIGNED_SHORT);
        BASE_TYPES.put(XQueryType.UNSIGNEDBYTE, XQBASETYPE_UNSIGNED_BYTE);
        BASE_TYPES.put(XQueryType.NORMALIZEDSTRING, XQBASETYPE_NORMALIZED_STRING);
        BASE_TYPES.put(XQueryType.TOKEN, XQBASETYPE_TOKEN);
        BASE_TYPES.put(XQueryType.LANGUAGE, XQBASETYPE_LANGUAGE);
        BASE_TYPES.put(XQueryType.NAME, XQBASETYPE_NAME);
        BASE_TYPES.put(XQueryType.NCNAME, XQBASETYPE_NCNAME);
        BASE_TYPES.put(XQueryType.NMTOKEN, XQBASETYPE_NMTOKEN);
        BASE_TYPES.put(XQueryType.ID, XQBASETYPE_ID);
        BASE_TYPES.put(XQueryType.IDREF, XQBASETYPE_IDREF);
        BASE_TYPES.put(XQueryType.ENTITY, XQBASETYPE_ENTITY);
        BASE_TYPES.put(XQueryType.IDREFS, XQBASETYPE_IDREFS);
        BASE_TYPES.put(XQueryType.ENTITIES, XQBASETYPE_ENTITIES);
        BASE_TYPES.put(XQueryType.NMTOKENS, XQBASETYPE_NMTOKENS);
    }

    /**
     * The wrapped type is fixed at construction and is the only thing equals and hashCode look at.
     */
    private final XQueryType m_type;
    /**
     * Returned by getStaticContext and handed on to document-element wrappers, but ignored by
     * equality.
     */
    private final Context m_context;

    public OXQCXQueryItemType(final XQueryType type, final Context context) {
        m_type = type;
        m_context = context;
    }

    /**
     * The built-in type of an XQJ base type, or null.
     */
    static XQueryType getBuiltInType(final int baseType) {
        // A linear scan that returns the first key, in insertion order, whose constant matches; a
        // number with no entry yields null, which getTypeName then turns into a null name.
        for (Map.Entry<XQueryType, Integer> e : BASE_TYPES.entrySet()) {
            if (e.getValue().intValue() == baseType) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * The XQJ base type of a simple or complex type: that of the nearest built-in ancestor.
     */
    static int getBaseType(final XQueryType type) {
        // Walks up the supertype chain until a table entry is found. For example, a type with no
        // entry whose superType() is XQueryType.STRING misses on the first pass and returns
        // XQBASETYPE_STRING on the second.
        XQueryType t = type;
        while (t != null) {
            final Integer base = BASE_TYPES.get(t);
            if (base != null) {
                return base.intValue();
            }
            t = t.superType();
        }
        // The chain ran out without a built-in ancestor, so simple types fall back to
        // anySimpleType and everything else, including a null argument, falls back to anyType.
        return type != null && type.isSimple() ? XQBASETYPE_ANYSIMPLETYPE : XQBASETYPE_ANYTYPE;
    }

    public XQueryType getXQueryType() {
        return m_type;
    }

    public Context getStaticContext() {
        return m_context;
    }

    /**
     * The same type as known to the type manager of another context; this type when that
     * manager has no such type.
     */
    public XQueryType getTranslatedXQueryType(final Context context) {
        // The lookup runs against the other context's type manager, so when a match is found the
        // result belongs to that context.
        final XQueryType type = CompilerTools.findByForeignType(context.getTypeManager(), m_type);
        return type != null ? type : m_type;
    }

    /**
     * The element type of a document-node(element(...)) type.
     */
    private OXQCXQueryItemType documentElement() {
        // The wrapper shares this context. Callers reach this only after getItemKind returned
        // XQITEMKIND_DOCUMENT_ELEMENT, which guarantees that effectiveType() is a non-null element
        // type.
        return new OXQCXQueryItemType(m_type.effectiveType(), m_context);
    }

    private boolean isElementOrAttribute() {
        return m_type.isElement() || m_type.isAttribute();
    }

    public int getItemKind() {
        // The first predicate that holds decides the kind, so a type answering true to several
        // takes the earliest. Atomic and simple types are tested first, and anything that is not a
        // node ends as XQITEMKIND_ITEM.
        if (m_type.isAtomic() || m_type.isSimple()) {
            return XQITEMKIND_ATOMIC;
        }
        if (m_type.isAttribute()) {
            return XQITEMKIND_ATTRIBUTE;
        }
        if (m_type.isComment()) {
            return XQITEMKIND_COMMENT;
        }
        if (m_type.isDocument()) {
            final XQueryType content = m_type.effectiveType();
            // Element content makes this a document-element kind; null or other content leaves a
            // plain document kind.
            return content != null && content.isElement() ?
                XQITEMKIND_DOCUMENT_ELEMENT : XQITEMKIND_DOCUMENT;
        }
        if (m_type.isElement()) {
            return XQITEMKIND_ELEMENT;
        }
        if (m_type.isProcessingInstruction()) {
            return XQITEMKIND_PI;
        }
        if (m_type.isText()) {
            return XQITEMKIND_TEXT;
        }
        if (m_type.isNode()) {
            return XQITEMKIND_NODE;
        }
        return XQITEMKIND_ITEM;
    }

    public int getItemOccurrence() {
        // No occurrence indicator is stored, so each instance describes exactly one item and
        // getItemType can return the object itself.
        return OCC_EXACTLY_ONE;
    }

    public XQItemType getItemType() {
        return this;
    }

    /**
     * The base type of an atomic type, or the type annotation of an element or attribute type.
     */
    public int getBaseType() throws XQException {
        // A document-element type reports the base type of its element.
        if (getItemKind() == XQITEMKIND_DOCUMENT_ELEMENT) {
            return documentElement().getBaseType();
        }
        if (m_type.isAtomic() || m_type.isSimple()) {
            return getBaseType(m_type);
        }
        if (isElementOrAttribute()) {
            final XQueryType content = m_type.effectiveType();
            if (content == null) {
                // With no content type, an element defaults to anyType and an attribute to
                // anySimpleType.
                return m_type.isElement() ? XQBASETYPE_ANYTYPE : XQBASETYPE_ANYSIMPLETYPE;
            }
            return getBaseType(content);
        }
        // Comment, text, processing instruction, plain document, node and item kinds have no base
        // type.
        throw OXQCUtils.createXQException("XQJ-0700");
    }

    /**
     * The name of an element or attribute type; null for a wildcard.
     */
    public QName getNodeName() throws XQException {
        if (getItemKind() == XQITEMKIND_DOCUMENT_ELEMENT) {
            return documentElement().getNodeName();
        }
        if (!isElementOrAttribute()) {
            throw OXQCUtils.createXQException("XQJ-0747");
        }
        final NameTest nt = m_type.nameTest();
        // A missing or non-constant name test means a wildcard name, which is reported as null
        // instead of raising an error.
        if (nt == null || !nt.isConstant()) {
            return null;
        }
        final QNameToken qn = nt.asQName();
        return qn != null ? qn.asQName() : null;
    }

    /**
     * No schema location is kept, so this is always null.
     */
    public URI getSchemaURI() {
        return null;
    }

    public QName getTypeName() throws XQException {
        if (getItemKind() == XQITEMKIND_DOCUMENT_ELEMENT) {
            return documentElement().getTypeName();
        }
        final XQueryType t;
        if (m_type.isAtomic() || m_type.isSimple()) {
            t = m_type;
        } else if (isElementOrAttribute()) {
            t = m_type.effectiveType();
            if (t == null) {
                // Uses the same defaults as getBaseType, but returns schema QNames.
                return m_type.isElement() ?
                    XMLSchemaType.ANYTYPE.asQName() : XMLSchemaType.ANYSIMPLETYPE.asQName();
            }
        } else {
            throw OXQCUtils.createXQException("XQJ-0700");
        }
        // A named type reports its own name.
        final QNameToken name = t.name();
        if (name != null) {
            return name.asQName();
        }
        // An anonymous type takes the name of its nearest built-in ancestor, mapped to an XQJ
        // constant and back. For example, an anonymous simple type whose superType() is
        // XQueryType.INT gives XQBASETYPE_INT, then XQueryType.INT, then INT's name. The three
        // most general types take their names from XMLSchemaType constants instead.
        final XQueryType base = getBuiltInType(getBaseType(t));
        final QNameToken baseName = XQueryType.UNTYPED.equals(base) ? XMLSchemaType.UNTYPED
            : XQueryType.ANYTYPE.equals(base) ? XMLSchemaType.ANYTYPE
            : XQueryType.ANYSIMPLETYPE.equals(base) ? XMLSchemaType.ANYSIMPLETYPE
            : base != null ? base.name() : null;
        return baseName != null ? baseName.asQName() : null;
    }

    public boolean isAnonymousType() {
        if (m_type.isAtomic() || m_type.isSimple()) {
            // Anonymous means having no name while also not being one of the table's built-in
            // types.
            return m_type.name() == null && !BASE_TYPES.containsKey(m_type);
        }
        if (isElementOrAttribute()) {
            final XQueryType t = m_type.effectiveType();
            // An element or attribute with no content type is not counted as anonymous.
            return t != null && t.name() == null && !BASE_TYPES.containsKey(t);
        }
        return false;
    }

    public boolean isElementNillable() {
        // Only element types can be nillable; an attribute type always gives false.
        return m_type.isElement() && m_type.isNillable();
    }

    /**
     * The target of a processing instruction type; null when any target matches.
     */
    public String getPIName() throws XQException {
        if (!m_type.isProcessingInstruction()) {
            throw OXQCUtils.createXQException("XQJ-0747");
        }
        final NameTest nt = m_type.nameTest();
        // A missing name test or a wildcard matches any target, so null; otherwise the target is
        // the test's local name.
        return nt == null || nt.getKind() == NameTest.WILDCARD ? null : nt.getLocalNCName();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OXQCXQueryItemType)) {
            return false;
        }
        // The same XQueryType wrapped with two different contexts compares equal.
        return m_type.equals(((OXQCXQueryItemType) obj).m_type);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, keeping the two consistent.
        return m_type.hashCode();
    }

    @Override
    public String toString() {
        return m_type.toString();
    }
}
