/*
 * Holds one set of serialization parameters and records in the isSet set which of them were given
 * explicitly, so that saveTo, createProperties and copySetValues carry only those while the
 * getters always return a value, the default when none was given. Values arrive through the typed
 * setters, through setXQJProperty for string pairs (used by the Properties constructor,
 * setSchemaProperty for query declarations, and load for a parameter document), or through
 * loadFromMap for an XDM map. Each entry point ends in the same typed setters, so each one gets
 * the same checks and the same marking. validateProperties checks rules that span several
 * parameters and is meant to run once all values are in. The nested DocumentQueries class holds
 * the queries that load runs over a serialization-parameters document.
 */
package oracle.xml.xquery.xqjimpl;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQSerializationParameters;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.map.OptionParameterConverter;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.IOTools;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.util.SystemQuery;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlNMTOKEN;
import org.apache.xmlbeans.XmlToken;

/**
 * Implementation of oracle.xml.xquery.OXQSerializationParameters.
 * 
 */
public class OXQCSerializationParameters implements
        OXQSerializationParameters
{

    /**
     * Parameter names; each doubles as a key in isSet and in Properties. EXT_PREFIX gives the
     * "{uri}" form that QName.toString produces, so an extension element read by load or a QName
     * map key in loadFromMap, both turned into strings with QName.toString, compares equal to
     * EXT_BUFFER_SIZE or EXT_MAP_ORDER_BY_KEY.
     */
    private static final String 
            CDATA_SECTION_ELEMENTS = "cdata-section-elements",
            SUPPRESS_INDENTATION = "suppress-indentation",
            DOCTYPE_PUBLIC = "doctype-public",
            DOCTYPE_SYSTEM = "doctype-system",
            NORMALIZATION_FORM = "normalization-form",
            JSON_NODE_OUTPUT_METHOD = "json-node-output-method",
            OMIT_XML_DECLARATION = "omit-xml-declaration",
            STANDALONE = "standalone",
            INDENT = "indent",
            VERSION = "version",
            ITEM_SEPARATOR = "item-separator",
            EXT_PREFIX = "{" + Namespace.ORA_SER.uri() + "}",
            EXT_BUFFER_SIZE = EXT_PREFIX + "buffer-size",
            EXT_MAP_ORDER_BY_KEY = EXT_PREFIX + "map-order-by-key",
            BYTE_ORDER_MARK = "byte-order-mark",
            UNDECLARE_PREFIXES = "undeclare-prefixes",
            HTML_VERSION = "html-version",
            INCLUDE_CONTENT_TYPE = "include-content-type",
            ESCAPE_URI_ATTRIBUTES = "escape-uri-attributes";

    public static final String
            METHOD = "method",
            ENCODING = "encoding",
            USE_CHARACTER_MAPS = "use-character-maps",
            MEDIA_TYPE = "media-type",
            ALLOW_DUPLICATE_NAMES = "allow-duplicate-names";


    /**
     * Lowercase spellings compared by yesNo and getStandAloneFromString once normalizeToken has
     * run, so "1", "true" and "yes" all read as yes.
     */
    private static final String
            TRUE = "true", FALSE = "false",
            ZERO = "0", ONE = "1",
            NONE = "none", OMIT = "omit";

    public static final String
            YES = "yes", NO = "no";


    /**
     * Map values for method and json-node-output-method may be either xs:string or xs:QName;
     * methodToQName then branches on which kind came back.
     */
    private static final XQueryType METHOD_TYPE 
            = XQueryType.alternateOf(XQueryType.STRING, XQueryType.QNAME);


    public final static QName METHOD_ORACLE_XDM
            = new QName(Namespace.ORA_SER.getURI(), "xdm");
    
    /**
     * Used only to build the allowed-values text of badValueError; whether a method is accepted is
     * decided by SerializationMethod.findByQName or by the string comparisons in setXQJProperty.
     */
    private static final SerializationMethod[] METHOD_VALUES = {
        SerializationMethod.XML, SerializationMethod.HTML, SerializationMethod.XHTML,
        SerializationMethod.TEXT, SerializationMethod.JSON, SerializationMethod.ORACLE_CSX
    };

    /**
     * Serves both as the acceptance list checked by arrayContains and as the text of the error
     * that lists the allowed values.
     */
    private static final SerializationMethod[] JSON_NODE_METHOD_VALUES = {
        SerializationMethod.XML, SerializationMethod.TEXT
    };

    /**
     * Allowed-value text for standalone errors; concatStr turns it into "yes, no, omit".
     */
    private static final String[] STANDALONE_VALUES = {
        YES, NO, OMIT
    };

    private static final SerializationMethod 
            DEFAULT_METHOD = SerializationMethod.XML;

    private static final Charset DEFAULT_ENCODING = IOTools.UTF_8;

    private static final boolean DEFAULT_OMIT_XML_DECLARATION = true;

    // standalone: 1 = yes, 2 = no, 3 = omit
    private static final int DEFAULT_STANDALONE = 3;

    private static final boolean DEFAULT_ALLOW_DUPLICATE = false;
    private static final boolean DEFAULT_INDENT = false;
    /**
     * Buffer size in bytes that getBufferSize reports until one is set.
     */
    private static final int DEFAULT_BUFFER = 8192;
    private static final boolean DEFAULT_INCLUDE_CONTENT_TYPE = false;
    private static final boolean DEFAULT_ESCAPE_URI_ATTRIBUTES = false;

    private static final String 
            DEFAULT_VERSION = "1.0";

    private static final boolean 
                DEFAULT_JSON_PROPERTY_ORDER = false;

    
    private SerializationMethod 
            method = DEFAULT_METHOD;

    private Charset encoding = DEFAULT_ENCODING;

    private boolean omitXMLDeclaration = DEFAULT_OMIT_XML_DECLARATION;

    private int standalone = DEFAULT_STANDALONE;

    private boolean allowDuplicateNames = DEFAULT_ALLOW_DUPLICATE;

    private boolean indent = DEFAULT_INDENT;

    /**
     * Null means no normalization; saveTo writes it back as "none", which setXQJProperty maps to
     * null again.
     */
    private Normalizer.Form normalizationForm = null;

    private SerializationMethod 
            jsonNodeOutputMethod = DEFAULT_METHOD;

    /**
     * Code point to replacement string. addCharacterMapping creates it on first use and merges
     * into it; the use-character-maps branch of setXQJProperty replaces it whole.
     */
    private Map<Integer, String> characterMap = null;

    private String doctypeSystem = null, doctypePublic = null;

    /**
     * A HashSet, so adding the same name twice keeps one entry.
     */
    private Set<QName> cdataSectionElements = null;
    /**
     * A list, unlike cdataSectionElements: it keeps insertion order and duplicates, and remove
     * deletes only the first match.
     */
    private ArrayList<QName> suppressIndentation = null;

    private String itemSeparator = null;

    private int buffer = DEFAULT_BUFFER;

    private String mediaType = null;

    private String version = DEFAULT_VERSION;

    private BigDecimal htmlVersion = null;

    private boolean includeContentType = DEFAULT_INCLUDE_CONTENT_TYPE;
    private boolean escapeUriAttributes = DEFAULT_ESCAPE_URI_ATTRIBUTES;
    
    private boolean mapOrderByKey = DEFAULT_JSON_PROPERTY_ORDER;

    /**
     * Names of parameters that were explicitly assigned. A field that merely holds its default is
     * not in here, so saveTo leaves it out and copySetValues does not copy it over a value already
     * set in the target.
     */
    private Set<String> isSet = new HashSet<>();

    public OXQCSerializationParameters() { }

    /**
     * Feeds each entry to setXQJProperty through initProperties; keys that it does not know are
     * ignored, and any failed check ends construction with the exception.
     */
    public OXQCSerializationParameters(Properties p)
            throws XQException
    {
        this();

        if (p != null) {
            initProperties(p);
        }
    }

    /**
     * Starts from the defaults and copies over only what params has marked as set; a null argument
     * gives a plain default object.
     */
    public OXQCSerializationParameters(
            OXQCSerializationParameters params)
    {
        this();
        if (params != null) {
            copySetValues(params);
        }
    }


    private boolean isSet(String name) {
        return isSet.contains(name);
    }

    private void set(String name) {
        isSet.add(name);
    }

    private void unset(String name) {
        isSet.remove(name);
    }

    @Override
    public Properties createProperties() {
        Properties p = new Properties();
        saveTo(p);
        return p;
    }

    /**
     * Adds only the marked parameters to p, in the same string forms that setXQJProperty parses,
     * so passing the result back through the Properties constructor yields the same settings.
     * Entries already in p under other keys are left as they are.
     */
    public void saveTo(Properties p) {
        StringBuilder buffer;
        if (isSet(METHOD)) {
            // SerializationMethod.toString is QName.toString, e.g. "xml" for a name with no
            // namespace and "{uri}local" for one with a namespace; these are exactly the strings
            // that setXQJProperty compares against.
            p.setProperty(METHOD, method.toString());
        }
        if (isSet(ENCODING)) {
            p.setProperty(ENCODING, encoding.name());
        }
        if (isSet(OMIT_XML_DECLARATION)) {
            setYesNoProperty(OMIT_XML_DECLARATION, omitXMLDeclaration, p);
        }
        if (isSet(STANDALONE)) {
            p.setProperty(STANDALONE, standaloneToString());
        }
        if (isSet(INDENT)) {
            setYesNoProperty(INDENT, indent, p);
        }
        if (isSet(ALLOW_DUPLICATE_NAMES)) {
            setYesNoProperty(ALLOW_DUPLICATE_NAMES, allowDuplicateNames, p);
        }
        if (isSet(NORMALIZATION_FORM)) {
            // The form name is lowercased, e.g. NFKC becomes "nfkc"; setXQJProperty uppercases it
            // back before Normalizer.Form.valueOf.
            p.setProperty(NORMALIZATION_FORM,
                          (normalizationForm == null ?
                           "none" :
                           normalizationForm.toString().
                           toLowerCase(Locale.ROOT)));
        }
        if (isSet(JSON_NODE_OUTPUT_METHOD)) {
            p.setProperty(JSON_NODE_OUTPUT_METHOD,
                          jsonNodeOutputMethod.toString());
        }
        if (isSet(USE_CHARACTER_MAPS)) {
            // Writes entries as "c=replacement" joined by ';', in HashMap order, escaping each ';'
            // inside a replacement as "\;". Mapping '<' to "a;b" gives "<=a\;b", which
            // getCharacterMapFromString splits back into '<' and "a;b".
            buffer = new StringBuilder();
            for (Map.Entry<Integer, String> e : characterMap.entrySet()) {
                if (buffer.length() > 0) {
                    buffer.append(';');
                }
                Integer key = e.getKey();
                String v = e.getValue();
                buffer.appendCodePoint(key);
                buffer.append('=');
                buffer.append(v.replaceAll("\\;", "\\\\;"));
            }
            p.setProperty(USE_CHARACTER_MAPS, buffer.toString());
        }
        if (isSet(DOCTYPE_SYSTEM)) {
            p.setProperty(DOCTYPE_SYSTEM, doctypeSystem);
        }
        if (isSet(DOCTYPE_PUBLIC)) {
            p.setProperty(DOCTYPE_PUBLIC, doctypePublic);
        }
        if (isSet(CDATA_SECTION_ELEMENTS)) {
            // Names are written in QName.toString form joined by "; ", e.g. "{urn:x}a; b", which
            // setQNamesFromString splits again and parses with QName.valueOf.
            buffer = new StringBuilder();
            for (QName q : cdataSectionElements) {
                if (buffer.length() > 0) {
                    buffer.append("; ");
                }
                buffer.append(q.toString());
            }
            p.setProperty(CDATA_SECTION_ELEMENTS, buffer.toString());
        }
        if (isSet(SUPPRESS_INDENTATION)) {
            buffer = new StringBuilder();
            for (QName q : suppressIndentation) {
                if (buffer.length() > 0) {
                    buffer.append("; ");
                }
                buffer.append(q.toString());
            }
            p.setProperty(SUPPRESS_INDENTATION, buffer.toString());
        }
        if (isSet(ITEM_SEPARATOR)) {
            p.setProperty(ITEM_SEPARATOR, itemSeparator);
        }
        if (isSet(MEDIA_TYPE)) {
            p.setProperty(MEDIA_TYPE, mediaType);
        }
        if (isSet(EXT_BUFFER_SIZE)) {
            // The local StringBuilder named buffer hides the field, so the field has to be reached
            // through this.
            p.setProperty(EXT_BUFFER_SIZE, String.valueOf(this.buffer));
        }
        if (isSet(VERSION)) {
            p.setProperty(VERSION, version.toString());
        }
        if (isSet(HTML_VERSION)) {
            p.setProperty(HTML_VERSION, htmlVersion.toString());
        }
        if (isSet(INCLUDE_CONTENT_TYPE)) {
            setYesNoProperty(INCLUDE_CONTENT_TYPE, includeContentType, p);
        }
        if (isSet(ESCAPE_URI_ATTRIBUTES)) {
            setYesNoProperty(ESCAPE_URI_ATTRIBUTES, escapeUriAttributes, p);
        }
        if (isSet(EXT_MAP_ORDER_BY_KEY)) {
            setYesNoProperty(EXT_MAP_ORDER_BY_KEY, mapOrderByKey, p);
        }
    }

    @Override
    public void setMethod(QName method) throws XQueryException {
        // findByQName needs an exact QName match, namespace included, so "xml" in some namespace
        // is not XML; an unknown name is reported together with the METHOD_VALUES list.
        SerializationMethod m = SerializationMethod.findByQName(method);
        if (m == null) {
            throw badValueError(method, METHOD_VALUES);
        }
        setMethod(m);
    }

    public void setMethod(SerializationMethod method) throws XQueryException {
        // Null is refused before the field or the set mark changes.
        if (method == null) {
            throw new NullPointerException();
        }
        this.method = method;
        set(METHOD);
    }

    @Override
    public QName getMethod() {
        return method.getQName();
    }

    public SerializationMethod getMethodEnum() {
        return method;
    }

    @Override
    public void setEncoding(String encoding) throws XQueryException {
        if (encoding == null) {
            throw new NullPointerException();
        }

        try {
            this.encoding = Charset.forName(encoding);
            set(ENCODING);

            if (!this.encoding.canEncode()) {
                throw XQuerySerializationException.ENCODING_NOT_SUPPORTED.
                        create(encoding);
            }
        } catch (IllegalCharsetNameException e) {
            throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.
                    create(e, encoding);
        } catch (UnsupportedCharsetException e) {
            throw XQuerySerializationException.ENCODING_NOT_SUPPORTED.
                    create(e, encoding);
        }
    }

    @Override
    public void setEncoding(Charset charset) {
        if (charset == null) {
            throw new NullPointerException();
        }

        set(ENCODING);
        this.encoding = charset;
    }

    @Override
    public Charset getEncoding() {
        return encoding;
    }

    /**
     * Returns null while encoding still holds only the UTF-8 default, so a caller can tell "not
     * given" from "given as UTF-8".
     */
    public Charset getEncodingIfSet() {
        return isSet(ENCODING) ? encoding : null;
    }

    @Override
    public void setMediaType(MimeType mediaType) throws XQueryException {
        if (mediaType == null) {
            throw new NullPointerException();
        }

        // A media type that carries a charset parameter, such as "text/html; charset=UTF-8", is
        // refused; the stored value is the string form of the MimeType.
        if (mediaType.getParameter("charset") != null) {
            throw XQuerySerializationException.MEDIA_TYPE_WITH_CHARSET.
                create(mediaType.toString());
        }
        set(MEDIA_TYPE);
        this.mediaType = mediaType.toString();
    }

    @Override
    public MimeType getMediaType() {
        try {
            // Parses the stored string again on each call, so every call returns a new MimeType
            // object; null when no media type was given.
            return mediaType == null ? null : new MimeType(mediaType);
        } catch (MimeTypeParseException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setIndent(boolean indent) {
        set(INDENT);
        this.indent = indent;
    }

    @Override
    public boolean isIndent() {
        return indent;
    }

    @Override
    public void setAllowDuplicateNames(boolean allowDuplicateNames) {
        set(ALLOW_DUPLICATE_NAMES);
        this.allowDuplicateNames = allowDuplicateNames;
    }

    @Override
    public boolean getAllowDuplicateNames() {
        return allowDuplicateNames;
    }

    @Override
    public void setOmitXMLDeclaration(boolean omitXMLDeclaration) {
        set(OMIT_XML_DECLARATION);
        this.omitXMLDeclaration = omitXMLDeclaration;
    }

    @Override
    public boolean isOmitXMLDeclaration() {
        return omitXMLDeclaration;
    }

    @Override
    public void setStandalone(int standalone) throws XQueryException {
        // Only 1, 2 and 3 are stored, which is what lets standaloneToString treat any other value
        // as impossible.
        switch(standalone) {
            case 1: // yes
            case 2: // no
            case 3: // omit
                set(STANDALONE);
                this.standalone = standalone;
                break;
            default:
                throw badValueError(standalone, STANDALONE_VALUES);
        }
    }

    @Override
    public int getStandalone() {
        return standalone;
    }

    @Override
    public void setDoctypeSystem(String doctypeSystem)
            throws XQueryException
    {
        // A system literal can be quoted with either ' or ", so only a value holding both kinds,
        // which neither quote can enclose, is refused; null is accepted.
        if ((doctypeSystem != null) &&
            doctypeSystem.contains("'") && doctypeSystem.contains("\""))
        {
            throw XQuerySerializationException.
                INVALID_DOCTYPE_SYSTEM_VALUE.create();
        }
        set(DOCTYPE_SYSTEM);
        this.doctypeSystem = doctypeSystem;
    }

    @Override
    public String getDoctypeSystem() {
        return doctypeSystem;
    }

    @Override
    public void setDoctypePublic(String doctypePublic)
            throws XQueryException
    {
        // Every code point must be a PubidChar; for example "-//W3C//DTD XHTML 1.0//EN" passes,
        // while any value holding a double quote or '<' fails.
        if (doctypePublic != null && !isPubidString(doctypePublic)) {
            throw XQuerySerializationException.
                PARAM_VALUE_NOT_SUPPORTED_A.create(doctypePublic);
        }
            
        set(DOCTYPE_PUBLIC);
        this.doctypePublic = doctypePublic;
    }

    private boolean isPubidString(String s) {
        int cp;
        // Steps by code point, so a supplementary character is tested once as a whole and is
        // rejected, since it is outside the PubidChar set.
        for (int i = 0; i < s.length(); i += Character.charCount(cp)) {
            cp = s.codePointAt(i);
            if (!isPubidChar(cp)) {
                return false;
            }
        }
        return true;
    }
 

    private boolean isPubidChar(int c) {
        // The XML PubidChar set: space, CR, LF, ASCII letters and digits, and the listed
        // punctuation.
        return ((c == 0x20) || (c == 0xd) || (c == 0xa)
                    || (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || (c == '-') || (c == '\'') || (c == '(')
                    || (c == ')') || (c == '+') || (c == ',')
                    || (c == '.') || (c == '/') || (c == ':')
                    || (c == '=') || (c == '?') || (c == ';')
                    || (c == '!') || (c == '*') || (c == '#')
                    || (c == '@') || (c == '$') || (c == '_')
                    || (c == '%'));
    }

    @Override
    public String getDoctypePublic() {
        return doctypePublic;
    }

    @Override
    public void setNormalizationForm(Normalizer.Form normalizationForm) {
        set(NORMALIZATION_FORM);
        this.normalizationForm = normalizationForm;
    }

    @Override
    public Normalizer.Form getNormalizationForm() {
        return normalizationForm;
    }

    private boolean arrayContains(Object[] values, Object value) {
        for (Object v : values) {
            // Compares with Pair.nullEquals, not with a plain equals call on v.
            if (Pair.nullEquals(v, value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setJSONNodeOutputMethod(QName method) throws XQueryException {
        // An unknown name makes findByQName return null, which then goes through the same
        // allowed-value check as an enum argument.
        setJSONNodeOutputMethod(SerializationMethod.findByQName(method));
    }

    public void setJSONNodeOutputMethod(SerializationMethod method)
            throws XQueryException
    {
        // Only XML and TEXT pass; the error text lists both.
        if (!arrayContains(JSON_NODE_METHOD_VALUES, method)) {
            throw badValueError(method, JSON_NODE_METHOD_VALUES);
        }
        this.jsonNodeOutputMethod = method;
        set(JSON_NODE_OUTPUT_METHOD);
    }

    @Override
    public QName getJSONNodeOutputMethod() {
        return jsonNodeOutputMethod.getQName();
    }

    public SerializationMethod getJSONNodeOutputMethodEnum() {
        return jsonNodeOutputMethod;
    }

    @Override
    public void addCharacterMapping(int charCode, String mapString) {
        // The first call creates the map and marks use-character-maps; the mark stays even if
        // later removals leave the map empty.
        if (characterMap == null) {
            characterMap = new HashMap<Integer, String>();
            set(USE_CHARACTER_MAPS);
        }
        // A null mapping string removes that code point, so callers use null to delete and any
        // string, even "", to add or replace.
        if (mapString == null) {
            characterMap.remove(charCode);
        } else {
            characterMap.put(charCode, mapString);
        }
    }

    @Override
    public int[] getCharacterMappingCodepoints() {
        // Returns null rather than an empty array when there are no mappings, which is how
        // copySetValues sees an empty map.
        if ((characterMap == null) || characterMap.size() == 0) {
            return null;
        }

        Set<Integer> s = characterMap.keySet();
        int[] a = new int[s.size()];

        Iterator<Integer> it = s.iterator();
        // The iterator gives exactly as many keys as the array holds, so each slot is filled once
        // in key-set order.
        for (int i = 0; i < a.length;) {
            a[i++] = it.next();
        }
        return a;
    }

    @Override
    public String getCharacterMapping(int charCode) {
        return characterMap == null ? null : characterMap.get(charCode);
    }

    @Override
    public void addCDATASectionElement(QName elementName)
            throws XQueryException
    {
        // Checks the local part and any non-empty prefix as NCNames, so a name such as "1a" is
        // refused; the namespace URI is not checked. The validation error becomes
        // PARAM_VALUE_NOT_SUPPORTED_A with the name attached.
        try {
            XMLBeansUtil.validateNCName(elementName.getLocalPart());
            if (!"".equals(elementName.getPrefix())) {
                XMLBeansUtil.validateNCName(elementName.getPrefix());
            }
        } catch (XQueryException e) {
            throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.
                create(elementName, e);
        }
        

        // Created and marked on the first add; a failed check above leaves both untouched.
        if (cdataSectionElements == null) {
            cdataSectionElements = new HashSet<QName>();
            set(CDATA_SECTION_ELEMENTS);
        }
        cdataSectionElements.add(elementName);
    }

    @Override
    public boolean removeCDATASectionElement(QName elementName) {
        // Removing does not clear the set mark, even when the set becomes empty.
        if (cdataSectionElements == null) {
            return false;
        }
        return cdataSectionElements.remove(elementName);
    }

    @Override
    public QName[] getCDATASectionElements() {
        // Null instead of an empty array, matching getCharacterMappingCodepoints.
        if (cdataSectionElements == null || cdataSectionElements.size() == 0) {
            return null;
        }
        return cdataSectionElements.toArray(
                new QName[cdataSectionElements.size()]);
    }

    @Override
    public void addSuppressIndentation(QName elementName)
            throws XQueryException
    {
        // The same NCName checks as addCDATASectionElement.
        try {
            XMLBeansUtil.validateNCName(elementName.getLocalPart());
            if (!"".equals(elementName.getPrefix())) {
                XMLBeansUtil.validateNCName(elementName.getPrefix());
            }
        } catch (XQueryException e) {
            throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.
                create(elementName, e);
        }

        // Created and marked on the first add; later adds append, duplicates included.
        if (suppressIndentation == null) {
            suppressIndentation = new ArrayList<>();
            set(SUPPRESS_INDENTATION);
        }
        suppressIndentation.add(elementName);
    }

    @Override
    public boolean removeSuppressIndentation(QName elementName) {
        if (suppressIndentation == null) {
            return false;
        }
        return suppressIndentation.remove(elementName);
    }

    @Override
    public QName[] getSuppressIndentation() {
        if (suppressIndentation == null || suppressIndentation.size() == 0) {
            return null;
        }
        return suppressIndentation.toArray(
                new QName[suppressIndentation.size()]);
    }

    /**
     * These three return the live fields, possibly null, so a caller that changes the collection
     * changes this object too.
     */
    public Map<Integer, String> getUseCharacterMaps() {
        return characterMap;
    }

    public Set<QName> getCDATASectionElementsSet() {
        return cdataSectionElements;
    }

    public ArrayList<QName> getSuppressIndentationSet() {
        return suppressIndentation;
    }

    @Override
    public void setItemSeparator(String itemSeparator) {
        // Null clears both the mark and the value, so saveTo then leaves item-separator out.
        if (itemSeparator == null) {
            unset(ITEM_SEPARATOR);
        } else {
            set(ITEM_SEPARATOR);
        }
        this.itemSeparator = itemSeparator;
    }

    @Override
    public String getItemSeparator() {
        return itemSeparator;
    }

    @Override
    public void setVersion(String version) {
        // Null only clears the mark and keeps the stored value, so getVersion still returns the
        // previous version, "1.0" by default, and validateProperties always has a string to parse.
        if (version == null) {
            unset(VERSION);
        } else {
            set(VERSION);
            this.version = version;
        }
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setHTMLVersion(BigDecimal htmlVersion) {
        // Same pattern as setVersion: null unmarks and keeps the old value; the range is checked
        // only in validateProperties.
        if (htmlVersion == null) {
            unset(HTML_VERSION);
        } else {
            set(HTML_VERSION);
            this.htmlVersion = htmlVersion;
        }

    }

    @Override
    public BigDecimal getHTMLVersion() {
        return htmlVersion;
    }

    @Override
    public void setIncludeContentType(boolean includeContentType) {
        set(INCLUDE_CONTENT_TYPE);
        this.includeContentType = includeContentType;
    }

    @Override
    public boolean getIncludeContentType() {
        return includeContentType;
    }

    @Override
    public void setEscapeUriAttributes(boolean escapeUriAttributes) {
        set(ESCAPE_URI_ATTRIBUTES);
        this.escapeUriAttributes = escapeUriAttributes;
    }

    @Override
    public boolean getEscapeUriAttributes() {
        return escapeUriAttributes;
    }

    @Override
    public int getBufferSize() {
        return buffer;
    }

    @Override
    public void setBufferSize(int bytes) {
        set(EXT_BUFFER_SIZE);
        this.buffer = bytes;
    }

    @Override
    public boolean isMapOrderByKey() {
        return mapOrderByKey;
    }

    @Override
    public void setMapOrderByKey(boolean mapOrderByKey) {
        set(EXT_MAP_ORDER_BY_KEY);
        this.mapOrderByKey = mapOrderByKey;
    }


    ////////////////////////////////////////////////// Private methods

    private void setYesNoProperty(String key, boolean value, Properties p) {
        // Booleans are written as "yes" or "no", which yesNo reads back.
        if (value) {
            p.setProperty(key, YES);
        } else {
            p.setProperty(key, NO);
        }
    }


    /**
     * @param value either an array of objects or a single object
     * @param allowed array of allowed values
     * @return exception for illegal value
     */
    private static XQueryException badValueError(
            Object value, Object[] allowed)
    {
        // Each allowed value goes through its toString, so a SerializationMethod array yields text
        // such as "xml, text".
        String allowedStr = concatStr(allowed);
        return XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_B.
                create(value, allowedStr);
    }

    private static String concatStr(Object[] items) {
        StringBuilder buffer = new StringBuilder();
        for (Object item : items) {
            if (buffer.length() != 0) {
                buffer.append(", ");
            }
            buffer.append(item);
        }
        return buffer.toString();
    }

    protected static XQueryException badYesNoException(String value) {
        // Shared error for boolean parameters whose text is not one of the accepted spellings.
        return XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_B.
                create(value, "yes, no");
    }

    private static int getStandAloneFromString(
            String v, boolean fromXqj)
        throws XQueryException
    {
        // On the XQJ path only the case is lowered; e.g. "Omit" becomes "omit" and maps to 3,
        // while " yes" keeps its space and is refused.
        v = normalizeToken(v, XmlToken.type, fromXqj);

        // Each spelling accepted by yesNo is accepted here too, with "omit" as a third choice;
        // codes are 1 = yes, 2 = no, 3 = omit as in setStandalone.
        if (NO.equals(v) || ZERO.equals(v) || FALSE.equals(v)) {
            return 2;
        }

        if (YES.equals(v) || ONE.equals(v) || TRUE.equals(v)) {
            return 1;
        }

        if (OMIT.equals(v)) {
            return 3;
        }
        
        throw badValueError(v, STANDALONE_VALUES);
    }

    private String standaloneToString() {
        switch (standalone) {
            case 1: return YES;
            case 2: return NO;
            case 3: return OMIT;
        }
        // Unreachable while setStandalone and the default remain the only ways to assign the
        // field, since both keep it within 1 to 3.
        throw new IllegalStateException();
    }

    /**
     * Parses the "c=replacement;..." text that saveTo writes: one code point as key, then '=',
     * then text up to an unescaped ';', with "\;" standing for a literal ';'. Trace of
     * "a=x\;y;b=z": key 'a'; 'x' is appended; the backslash is skipped because a ';' follows it;
     * that ';' is appended because the previous code point was a backslash; 'y' is appended; the
     * next ';' ends the entry, giving a to "x;y"; then b to "z". An empty string yields null.
     */
    private static Map<Integer, String>
            getCharacterMapFromString(String s)
        throws XQueryException
    {
        Map<Integer, String> ret = null;
        int pos = 0;

        StringBuilder buffer;

        while (pos < s.length()) {
            Integer ch1;
            int b, c;
            c = s.codePointAt(pos);

            ch1 = c;
            pos += Character.charCount(c);

            // A key with nothing after it, such as "a", has no '=' and is refused.
            if (pos >= s.length()) {
                throw XQuerySerializationException.
                        PARAM_VALUE_NOT_SUPPORTED_A.create(s);
            }

            b = s.codePointAt(pos);

            if (b != '=') {
                throw XQuerySerializationException.
                        PARAM_VALUE_NOT_SUPPORTED_A.create(s);
            }
                
            // '=' is a single char, so one step is enough; setting b to '=' makes sure a ';' right
            // after '=' still ends the entry, e.g. "a=;b=c" maps a to "".
            pos += 1;
            b = '=';
            
            buffer = new StringBuilder();

            while (pos < s.length()) {
                c = s.codePointAt(pos);

                // b holds the previous code point, so a ';' directly after a backslash is kept as
                // text rather than ending the entry.
                if (c == ';' && b != '\\') {
                    ++pos;
                    break;
                }

                pos += Character.charCount(c);
                b = c;

                // A backslash is dropped only when a ';' follows; any other backslash, such as in
                // "a=\n", is kept.
                if (c == '\\' && (pos < s.length())
                        && s.codePointAt(pos) == ';')
                {
                    // Skip the backslash
                    continue;
                }

                buffer.appendCodePoint(c);
            }
            if (ret == null) {
                ret = new HashMap<Integer, String>();
            }
            // A repeated key overwrites the earlier entry, so "a=x;a=y" yields a to "y".
            ret.put(ch1, buffer.toString());
        }


        return ret;
    }

    private Set<QName> setQNamesFromString(String str)
            throws XQueryException
    {
        // Splits on ';' with any spaces around it, trims each piece and skips empty ones, so "a ;
        // {urn:x}b;" gives two names. The result is a set, so repeated names collapse even for
        // suppress-indentation.
        String[] qnames = str.split(" *; *");
        Set<QName> ret = new HashSet<QName>();

        QName q;

        for (String qname : qnames) {
            qname = qname.trim();
            if (!"".equals(qname)) {
                try {
                    // QName.valueOf reads the "{uri}local" form, so a prefixed name such as "p:a"
                    // becomes a local name that includes the colon, not a prefix.
                    q = QName.valueOf(qname);
                } catch (IllegalArgumentException e) {
                    throw XQuerySerializationException.
                        PARAM_VALUE_NOT_SUPPORTED_A.create(e, qname);
                }
                ret.add(q);
            }
        }

        return ret;
    }


    public void initProperties(Properties p) throws XQueryException {
        if (p == null) {
            return;
        }

        // Keys and values are cast to String, so a Properties object holding non-String entries
        // fails with ClassCastException; the boolean from setXQJProperty is dropped, so unknown
        // keys are ignored.
        for (Map.Entry<Object, Object> me : p.entrySet()) {
            String key = (String) me.getKey();
            String value = (String) me.getValue();
            setXQJProperty(key, value);
        }
    }


    /**
     * Dispatches one name and value pair to the matching setter and returns false only for a name
     * it does not know, leaving it to the caller whether that is an error. The key is trimmed but
     * most values are not.
     */
    public boolean setXQJProperty(String key, String value)
        throws XQueryException
    {
        key = key.trim();

        if (CDATA_SECTION_ELEMENTS.equals(key)) {
            // Adds to any existing set rather than replacing it, and each name still goes through
            // the NCName checks.
            Set<QName> s = setQNamesFromString(value);
            for (QName name : s) {
                addCDATASectionElement(name);
            }
        } else if (SUPPRESS_INDENTATION.equals(key)) {
            Set<QName> s = setQNamesFromString(value);
            for (QName name : s) {
                addSuppressIndentation(name);
            }
        } else if (DOCTYPE_PUBLIC.equals(key)) {
            setDoctypePublic(value);
        } else if (DOCTYPE_SYSTEM.equals(key)) {
            setDoctypeSystem(value);
        } else if (ENCODING.equals(key)) {
            setEncoding(value);
        } else if (INDENT.equals(key)) {
            setIndent(yesNo(value, true));
        } else if (ALLOW_DUPLICATE_NAMES.equals(key)) {
            setAllowDuplicateNames(yesNo(value, true));
        } else if (METHOD.equals(key)) {
            // Values are compared with the toString forms of the method constants. A value equal
            // to the current method returns without calling setMethod, so the mark is not added;
            // on a fresh object "xml" leaves method unmarked and saveTo omits it.
            if (method.toString().equals(value)) {
                // Do nothing!
            } else if (METHOD_XML.toString().equals(value)) {
                setMethod(METHOD_XML);
            } else if (METHOD_HTML.toString().equals(value)) {
                setMethod(METHOD_HTML);
            } else if (METHOD_TEXT.toString().equals(value)) {
                setMethod(METHOD_TEXT);
            } else if (METHOD_XHTML.toString().equals(value)) {
                setMethod(METHOD_XHTML);
            } else if (METHOD_JSON.toString().equals(value)) {
                setMethod(METHOD_JSON);
            } else if (METHOD_ADAPTIVE.toString().equals(value)) {
                setMethod(METHOD_ADAPTIVE);
            } else if (METHOD_ORACLE_CSX.toString().equals(value)) {
                setMethod(METHOD_ORACLE_CSX);
            } else if (METHOD_ORACLE_XDM.toString().equals(value)) {
                setMethod(METHOD_ORACLE_XDM);
            } else {
                throw badValueError(value, METHOD_VALUES);
            }
        } else if (JSON_NODE_OUTPUT_METHOD.equals(key)) {
            // Only the xml and text spellings are accepted for this parameter.
            if (METHOD_XML.toString().equals(value)) {
                setJSONNodeOutputMethod(METHOD_XML);
            } else if (METHOD_TEXT.toString().equals(value)) {
                setJSONNodeOutputMethod(METHOD_TEXT);
            } else {
                throw badValueError(value, JSON_NODE_METHOD_VALUES);
            }
        } else if (NORMALIZATION_FORM.equals(key)) {
            // "none" in any case clears the form; any other value is uppercased and looked up as a
            // Normalizer.Form constant, so "nfc" gives NFC while a name with no constant, such as
            // "fully-normalized", gives NORM_FORM_NOT_SUPPORTED.
            if (NONE.equalsIgnoreCase(value)) {
                setNormalizationForm(null);
            } else {
                try {
                    setNormalizationForm(Normalizer.Form.valueOf(value.toUpperCase(Locale.ROOT)));
                } catch (IllegalArgumentException e) {
                    throw XQuerySerializationException.NORM_FORM_NOT_SUPPORTED
                        .create(value);
                }
            }
        } else if (OMIT_XML_DECLARATION.equals(key)) {
            setOmitXMLDeclaration(yesNo(value, true));
        } else if (STANDALONE.equals(key)) {
            // Goes through the XQJ path of getStandAloneFromString, where only the case is
            // lowered.
            setStandalone(getStandAloneFromString(value, true));
        } else if (USE_CHARACTER_MAPS.equals(key)) {
            // Replaces the whole map, unlike addCharacterMapping which merges; an empty value
            // yields null and leaves the mark as it was.
            characterMap = getCharacterMapFromString(value);
            if (characterMap != null) {
                set(USE_CHARACTER_MAPS);
            }
        } else if (VERSION.equals(key)) {
            setVersion(value);
        } else if (HTML_VERSION.equals(key)) {
            try {
                // Only the number format is checked here; the 1.0 to 5.0 range is checked in
                // validateProperties.
                setHTMLVersion(new BigDecimal(value));
            } catch (NumberFormatException e) {
                throw XQuerySerializationException.
                    VERSION_NOT_SUPPORTED.create("HTML", version, "[1.0, 5.0]");
            }
        } else if (INCLUDE_CONTENT_TYPE.equals(key)) {
            setIncludeContentType(yesNo(value, true));
        } else if (ESCAPE_URI_ATTRIBUTES.equals(key)) {
            setEscapeUriAttributes(yesNo(value, true));
        } else if (ITEM_SEPARATOR.equals(key)) {
            setItemSeparator(value);
        } else if (MEDIA_TYPE.equals(key)) {
            try {
                // Parse errors are wrapped; a valid MimeType still goes through the charset check
                // in setMediaType.
                setMediaType(new MimeType(value));
            } catch (MimeTypeParseException e) {
                throw XQuerySerializationException.
                    PARAM_VALUE_NOT_SUPPORTED_A.create(e, value);
            }
        } else if (EXT_BUFFER_SIZE.equals(key)) {
            try {
                // Any parse failure, whether bad digits, overflow or a null value, becomes
                // PARAM_VALUE_NOT_SUPPORTED_A; "0" passes the negative check below.
                setBufferSize(Integer.valueOf(value));
            } catch (Exception e) {
                throw XQuerySerializationException.
                        PARAM_VALUE_NOT_SUPPORTED_A.create(e, value);
            }
            if (buffer < 0) {
                throw XQuerySerializationException.
                        PARAM_VALUE_NOT_SUPPORTED_A.create(value);
            }
        } else if (EXT_MAP_ORDER_BY_KEY.equals(key)) {
            setMapOrderByKey(yesNo(value, true));
        } else {
            return false;
        }
        return true;
    }

    private static boolean yesNo(String value, boolean fromXqj)
            throws XQueryException
    {
        // After normalizeToken, "TRUE" from XQJ becomes "true" and reads as true; "maybe" gives
        // badYesNoException with the normalized text.
        String s = normalizeToken(value, XmlToken.type, fromXqj);
        if (s.equals(YES) || s.equals(TRUE) || s.equals(ONE))  {
            return true;
        }
        if (s.equals(NO) || s.equals(FALSE) || s.equals(ZERO)) {
            return false;
        }

        throw badYesNoException(s);
    }

    private static String normalizeToken(String value,
            SchemaType tokenType,
            boolean fromXqj)
    {
        // The XQJ path only lowercases, with no trimming; the other path applies
        // XMLBeansUtil.whitespaceCollapse for the given schema type and does not lowercase.
        return fromXqj ? value.toLowerCase(Locale.ROOT) :
                XMLBeansUtil.whitespaceCollapse(value, tokenType);
    }


    /**
     * Overlays the values that other has marked as set and then takes over its marks, leaving
     * unmarked fields in this object as they are. The collections are copied into new containers,
     * so later changes to other do not show here. Private fields of other can be read directly
     * because both objects are of this class.
     */
    public void copySetValues(OXQCSerializationParameters other) {

        if (other.isSet(METHOD)) {
            this.method = other.getMethodEnum();
        }
        if (other.isSet(ENCODING)) {
            this.encoding = other.getEncoding();
        }
        if (other.isSet(OMIT_XML_DECLARATION)) {
            this.omitXMLDeclaration = other.isOmitXMLDeclaration();
        }
        if (other.isSet(STANDALONE)) {
            this.standalone = other.getStandalone();
        }
        if (other.isSet(INDENT)) {
            this.indent = other.isIndent();
        }
        if (other.isSet(NORMALIZATION_FORM)) {
            this.normalizationForm = other.getNormalizationForm();
        }
        if (other.isSet(JSON_NODE_OUTPUT_METHOD)) {
            this.jsonNodeOutputMethod = other.getJSONNodeOutputMethodEnum();
        }
        if (other.isSet(DOCTYPE_SYSTEM)) {
            this.doctypeSystem = other.getDoctypeSystem();
        }
        if (other.isSet(DOCTYPE_PUBLIC)) {
            this.doctypePublic = other.getDoctypePublic();
        }
        if (other.isSet(EXT_BUFFER_SIZE)) {
            this.buffer = other.getBufferSize();
        }

        if (other.isSet(EXT_MAP_ORDER_BY_KEY)) {
            this.mapOrderByKey = other.isMapOrderByKey();
        }

        // Character mappings are merged through addCharacterMapping, so mappings this object
        // already had for other code points remain, and this also marks use-character-maps here.
        if (other.isSet(USE_CHARACTER_MAPS)) {
            int[] codepoints = other.getCharacterMappingCodepoints();
            if (codepoints != null) {
                for (int c : codepoints) {
                    this.addCharacterMapping(c, other.getCharacterMapping(c));
                } 
            }
        }

        if (other.isSet(ALLOW_DUPLICATE_NAMES)) {
            this.allowDuplicateNames = other.getAllowDuplicateNames();
        }

        // Unlike character maps, CDATA and suppress-indentation names replace this object's
        // collection with a copy of other's.
        if (other.isSet(CDATA_SECTION_ELEMENTS)) {
            Set<QName> s = other.
                    cdataSectionElements;
            if (s != null) {
                this.cdataSectionElements = new HashSet<QName>(s);
            }
        }

        if (other.isSet(SUPPRESS_INDENTATION)) {
            ArrayList<QName> s = other.
                    suppressIndentation;
            if (s != null) {
                this.suppressIndentation = new ArrayList<QName>(s);
            }
        }

        if (other.isSet(MEDIA_TYPE)) {
            this.mediaType = other.mediaType;
        }

        // Taking over the marks in the middle is harmless, because each field after this line is
        // still guarded by other's marks, not this object's.
        this.isSet.addAll(other.isSet);

        if (other.isSet(ITEM_SEPARATOR)) {
            this.itemSeparator = other.getItemSeparator();
        }

        if (other.isSet(VERSION)) {
            this.version = other.getVersion();
        }

        if (other.isSet(HTML_VERSION)) {
            this.htmlVersion = other.getHTMLVersion();
        }

        if (other.isSet(INCLUDE_CONTENT_TYPE)) {
            this.includeContentType = other.getIncludeContentType();
        }

        if (other.isSet(ESCAPE_URI_ATTRIBUTES)) {
            this.escapeUriAttributes = other.getEscapeUriAttributes();
        }
    }

    /**
     * Checks the rules that span several parameters and so cannot be checked by the single
     * setters; it reads the fields as they stand, defaults included.
     */
    public void validateProperties()
        throws XQueryException
    {
        // Are html and version combinations ok?

        if (SerializationMethod.HTML == method) {
            // For the HTML method only, html-version must lie in [1.0, 5.0]; e.g. 4.01 passes and
            // 5.1 fails.
            if (htmlVersion != null) {
                if (htmlVersion.compareTo(BigDecimal.ONE) < 0
                    || htmlVersion.compareTo(BigDecimal.valueOf(5.0)) > 0) 
                {
                    throw XQuerySerializationException.
                        VERSION_NOT_SUPPORTED.
                        create("HTML", htmlVersion, "[1.0, 5.0]");
                }
            }
        }

        try {
            // version is never null, since setVersion ignores null and the default is "1.0".
            // compareTo ignores scale, so for non-HTML methods "1", "1.0" and "1.00" pass and
            // "1.1" fails.
            BigDecimal v = new BigDecimal(version);
            if (SerializationMethod.HTML == method) {
                if (v.compareTo(BigDecimal.ONE) < 0 ||
                    v.compareTo(new BigDecimal(5.0)) > 0) 
                {
                    throw XQuerySerializationException.
                        VERSION_NOT_SUPPORTED.
                        create("HTML", version, "[1.0, 5.0]");
                }
            } else if (v.compareTo(BigDecimal.ONE) != 0) {
                throw XQuerySerializationException.
                    VERSION_NOT_SUPPORTED.create("XML", version, "1.0");
            }
             
        } catch (NumberFormatException e) {
            // A version that is not a decimal, such as "abc", is reported under HTML or XML
            // according to the method.
            if (SerializationMethod.HTML == method) {
                throw XQuerySerializationException.
                    VERSION_NOT_SUPPORTED.
                    create("HTML", version, "[1.0, 5.0]");
            } else {
                throw XQuerySerializationException.
                    VERSION_NOT_SUPPORTED.
                    create("XML", version, "1.0");
            }

        }

        // standalone must be omitted when the XML declaration is omitted
        if (isOmitXMLDeclaration() && (getStandalone() != 3)) {
            // Because the defaults omit the XML declaration, setting standalone to yes or no alone
            // fails here unless omit-xml-declaration is also set to no.
            throw XQuerySerializationException.BAD_PARAMETERS.create();
        }
        

        // With a non-Unicode encoding, each replacement string must be encodable; e.g. ISO-8859-1
        // with a mapping to "€" gives CAN_NOT_ENCODE. Unicode encodings skip the check.
        if (getUseCharacterMaps() != null) {
            if (!encodingIsUnicode()) {
                CharsetEncoder encoder = getEncoding().newEncoder();
                for (String m : getUseCharacterMaps().values()) {
                    if (!encoder.canEncode(m)) {
                        throw XQuerySerializationException.
                                CAN_NOT_ENCODE.
                                create(getEncoding(), m);
                    }
                }
            }
        }
    }

    public boolean encodingIsUnicode() {
        // Charset.name is the canonical name, uppercased here, so aliases such as "utf8" given to
        // setEncoding still compare as "UTF-8".
        String encodingName = this.encoding.name().toUpperCase(Locale.ROOT);
        return encodingName.equals("UTF-8") ||
                encodingName.equals("UTF-16") ||
                encodingName.equals("UTF-32") ||
                encodingName.equals("UTF-16LE") ||
                encodingName.equals("UTF-32LE") ||
                encodingName.equals("UTF-16BE") ||
                encodingName.equals("UTF-32BE");
    }

    ////////////////////////////////////////////////// Static methods

    public static OXQCSerializationParameters loadFromDocument(TokenIterator iter, Set<String> expectedUnsupportedParams, XQuerySourceLocation location)
        throws XQueryException
    {
    	// Serialization errors from load pass through unchanged; any other XQueryException, e.g.
    	// from running the queries over the document, is wrapped as INVALID_PARAM_DOC with the
    	// source location.
    	OXQCSerializationParameters p;
        try {
            p = load(iter, expectedUnsupportedParams, location);
        } catch (XQueryException e) {
            if (e instanceof XQuerySerializationException) {
                throw e;
            }
            throw XQuerySerializationException.INVALID_PARAM_DOC
                    .create(location, e, e.getMainMessage());
        }
        return p;
    }

    /**
     * Each key is turned into a parameter name: string-like keys are used as they are, QName keys
     * only when they have a namespace, in "{uri}local" form so the extension constants match.
     * Other keys, and names no branch matches, are skipped without error. Each value is converted
     * by oparams to the type the parameter needs before it reaches a setter.
     */
    public static OXQCSerializationParameters loadFromMap(MapToken map, XQuerySourceLocation location, OptionParameterConverter oparams)
            throws XQueryException
    {
        OXQCSerializationParameters p = new OXQCSerializationParameters();
        TokenIterator iter;
        
        for (Iterator<AtomicToken> iter0 = map.keys(); iter0.hasNext();) {
            final AtomicToken mapKey = iter0.next();
            String parameterName;
            if (OptionParameterConverter.stringy(mapKey)) {
                parameterName = mapKey.serialize();
            } else if (mapKey.getKind() == Token.Kind.QNAME) {
                QNameToken q = (QNameToken) mapKey;
                if (!q.hasURI()) {
                    continue;
                }
                parameterName = q.asQName().toString();
            } else {
                continue;
            }

            iter = map.get(mapKey);

            if (METHOD.equals(parameterName)) {
                p.setMethod(methodToQName(oparams.convertAtomic(
                        iter, METHOD_TYPE, METHOD)));
            } else if (JSON_NODE_OUTPUT_METHOD.equals(parameterName)) {
                p.setJSONNodeOutputMethod(methodToQName(oparams.convertAtomic(
                        iter, METHOD_TYPE, JSON_NODE_OUTPUT_METHOD)));
            } else if (CDATA_SECTION_ELEMENTS.equals(parameterName)) {
                TokenBuffer tokens = oparams.convertAtomicSequence(
                        iter, XQueryType.QNAME_STAR, CDATA_SECTION_ELEMENTS);
                for (int i = 0; i < tokens.size(); ++i) {
                    p.addCDATASectionElement(((QNameToken) tokens.get(i)).asQName());
                }
            } else if (SUPPRESS_INDENTATION.equals(parameterName)) {
                TokenBuffer tokens = oparams.convertAtomicSequence(
                        iter, XQueryType.QNAME_STAR, SUPPRESS_INDENTATION);
                for (int i = 0; i < tokens.size(); ++i) {
                    p.addSuppressIndentation(((QNameToken) tokens.get(i)).asQName());
                }
            } else if (HTML_VERSION.equals(parameterName)) {
                p.setHTMLVersion(new BigDecimal(oparams.convertAtomic(
                        iter, XQueryType.DECIMAL, HTML_VERSION).serialize()));
            } else if (INCLUDE_CONTENT_TYPE.equals(parameterName)) {
                p.setIncludeContentType(((BooleanToken) oparams.convertAtomic(
                        iter, XQueryType.BOOLEAN, INCLUDE_CONTENT_TYPE)).getBooleanValue());
            } else if (ESCAPE_URI_ATTRIBUTES.equals(parameterName)) {
                p.setEscapeUriAttributes(((BooleanToken) oparams.convertAtomic(
                        iter, XQueryType.BOOLEAN, ESCAPE_URI_ATTRIBUTES)).getBooleanValue());
            } else if (USE_CHARACTER_MAPS.equals(parameterName)) {
                Token t;
                // Each key of the inner map must be a string of exactly one code point, e.g. "ab"
                // gives BAD_CHAR_MAP, and each value must be a single string.
                MapToken m = oparams.getMap(iter, CDATA_SECTION_ELEMENTS);
                for (Iterator<AtomicToken> iter1 = m.keys();
                    iter1.hasNext();)
                {
                    AtomicToken k = iter1.next();
                    if (k.getKind() != Token.Kind.STRING) {
                        throw XQueryTypeException.BAD_TYPE.
                                create(k.serialize());
                    }

                    String keyStr = k.serialize(); 

                    if (keyStr.codePointCount(0, keyStr.length()) != 1) {
                        throw XQuerySerializationException.BAD_CHAR_MAP
                                .create(location, keyStr);
                    }
                    int charCode = keyStr.codePointAt(0);

                    TokenIterator iter2 = m.get(k);
                    iter2.open();
                    t = iter2.next();
                    if (t == null
                            || iter2.hasNext()
                            || t.getKind() != Token.Kind.STRING)
                    {
                        throw XQueryTypeException.BAD_TYPE.
                                create(Token.Kind.toString(t.getKind()));
                    }

                    p.addCharacterMapping(
                            charCode, ((StringToken) t).getStringValue());
                }
            } else if (EXT_BUFFER_SIZE.equals(parameterName)) {
                 // buffer-size is refused in map form with IllegalArgumentException naming the
                 // key.
                 throw new IllegalArgumentException(EXT_BUFFER_SIZE);
            } else if (OMIT_XML_DECLARATION.equals(parameterName)) {
                p.setOmitXMLDeclaration(
                    ((BooleanToken) oparams.convertAtomic(
                        iter, XQueryType.BOOLEAN, OMIT_XML_DECLARATION))
                            .getBooleanValue());
            }  else if (STANDALONE.equals(parameterName)) {
                // An optional boolean: the empty sequence gives 3 (omit), true gives 1 (yes),
                // false gives 2 (no).
                BooleanToken o = (BooleanToken) oparams.convertAtomic(
                    iter, XQueryType.BOOLEAN_QUES, OMIT_XML_DECLARATION);

                if (o == null) {
                    p.setStandalone(3);
                } else if (o.getBooleanValue()) {
                    p.setStandalone(1);
                } else {
                    p.setStandalone(2);
                }
            } else if (INDENT.equals(parameterName)) {
                p.setIndent(((BooleanToken) 
                        oparams.convertAtomic(iter, XQueryType.BOOLEAN, INDENT))
                                .getBooleanValue());
            } else if (ALLOW_DUPLICATE_NAMES.equals(parameterName)) {
                p.setAllowDuplicateNames(
                    ((BooleanToken) 
                        oparams.convertAtomic(iter, XQueryType.BOOLEAN, INDENT))
                            .getBooleanValue());
            } else if (
                NORMALIZATION_FORM.equals(parameterName)
                || DOCTYPE_SYSTEM.equals(parameterName)
                || DOCTYPE_PUBLIC.equals(parameterName)
                || MEDIA_TYPE.equals(parameterName)
                || ITEM_SEPARATOR.equals(parameterName)
                || VERSION.equals(parameterName)
                || ENCODING.equals(parameterName))
            {
                // These string parameters reuse the parsing in setXQJProperty; it knows each of
                // these names, so a false result can only mean the two lists disagree.
                if (!p.setXQJProperty(parameterName, 
                    ((StringToken) oparams.convertAtomic(
                            iter, XQueryType.STRING, ENCODING)).getStringValue()))
                {
                	throw new IllegalStateException(parameterName);
                }
            } else if (EXT_MAP_ORDER_BY_KEY.equals(parameterName)) {
                p.setMapOrderByKey(
                    ((BooleanToken) oparams.convertAtomic(
                        iter, XQueryType.BOOLEAN, INDENT)).getBooleanValue());
            }
        }
        return p;
    }
    
    private static QName methodToQName(AtomicToken x)
            throws XQueryException
    {
        // A QName value must have a namespace; a QName with none is refused, so methods without a
        // namespace come as strings.
        if (x.getKind() == Token.Kind.QNAME) {
            QName qn = ((QNameToken) x).asQName();
            if ("".equals(qn.getNamespaceURI())) {
                throw XQuerySerializationException.
                        PARAM_VALUE_NOT_SUPPORTED_A.
                        create(qn.getLocalPart());
            }
            return qn;
        } else if (x.getKind() == Token.Kind.STRING) {
            // A string becomes a QName with no namespace, e.g. "json"; no "{uri}" or prefix
            // parsing happens here.
            return new QName(x.serialize());
        }
        throw new IllegalStateException();
    }

    private static OXQCSerializationParameters load(
            TokenIterator iter, Set<String> expectedUnsupportedParams, XQuerySourceLocation location) throws XQueryException
    {
        // Walks the serialization-parameters document element by element, keeps track of names
        // already seen to refuse duplicates, and pulls each value with PARAM_VALUE or, for
        // character maps, with PARAM_CHAR_MAP. The per-element statements are created on first use
        // and reused by pointing them at each element in turn.
        OXQCSerializationParameters p = new OXQCSerializationParameters();
        TokenIterator iter0, iter1;
        PreparedStatement paramsStatement, charMapStatement, valueStatement;

        paramsStatement = DocumentQueries.PARAMS.createStatement();
        charMapStatement = null;
        valueStatement = null;
        Set<String> seen = new HashSet<String>();

        paramsStatement.setCurrentNode(iter);

        String paramName;
        ItemIterator paramItem = new ItemIterator();

        for (iter0 = paramsStatement.execute(), iter0.open();
                iter0.hasNext();
                paramItem.exhaust())
        {
            // PARAMS returns only elements, so the next token is always the start of one; names in
            // the SER namespace are reduced to their local part, others keep "{uri}local" form,
            // matching the extension constants.
            QName name = ((BeginElementToken) iter0.peekNext())
                    .getQName().asQName();
            if (Namespace.SER.getURI().equals(name.getNamespaceURI())) {
                paramName = name.getLocalPart();
            } else {
                paramName = name.toString();
            }

            // A second element with the same resolved name fails the whole load.
            if (!seen.add(paramName)) {
                throw XQuerySerializationException.
            	    	INVALID_PARAM_DOC_DUP_PARAM.
                    	create(location, paramName);
            }

            // Binds paramItem to the current element so the inner queries see only it; the loop's
            // update step exhausts paramItem so iter0 moves past the element even when a branch
            // reads nothing.
            paramItem.bind(iter0);

            // Names the caller lists are skipped after the duplicate check, so even they cannot
            // appear twice.
            if (expectedUnsupportedParams.contains(paramName)) {
                continue;
            } else if (USE_CHARACTER_MAPS.equals(paramName)) {
                StringToken s0, s1;
                if (charMapStatement == null) {
                    charMapStatement = DocumentQueries.PARAM_CHAR_MAP.
                            createStatement();
                }
                charMapStatement.setCurrentNode(paramItem);
                iter1 = charMapStatement.execute();
                
                // PARAM_CHAR_MAP yields a flat sequence of character and map-string pairs, so each
                // turn reads two tokens; only the first code point of the character is used.
                for (iter1.open(); iter1.hasNext();) {
                    s0 = (StringToken) iter1.next();
                    String str = s0.getStringValue();
                    int ch0 = str.codePointAt(0);

                    s1 = (StringToken) iter1.next();
                    String mapString = s1.getStringValue();

                    // A character mapped twice in the document is an error here, whereas
                    // addCharacterMapping alone would overwrite it.
                    if (p.getCharacterMapping(ch0) != null) {
                        throw XQuerySerializationException.
                                INVALID_PARAM_DOC_DUP_CHAR_MAP.
                                    create(location, str);                        
                    }
                    p.addCharacterMapping(str.codePointAt(0), mapString);
                }
                iter1.close();

            } else {
                AtomicToken t;
                if (valueStatement == null) {
                    valueStatement = DocumentQueries.PARAM_VALUE
                            .createStatement();
                }
                valueStatement.setCurrentNode(paramItem);
                
                iter1 = valueStatement.execute();

                iter1.open();

                // A string typed as xs:token names a method with no namespace; any other string is
                // parsed as an EQName, "Q{uri}local"; a QName value is used as it is.
                if (METHOD.equals(paramName)) {
                    t = (AtomicToken) iter1.next();
                    if (t.getKind() == Token.Kind.STRING) {
                        p.setMethod(t.getTypeProfile().getBuiltInType() == XQueryType.TOKEN
                            ? new QName(t.serialize()) : parseEQName(t).asQName());
                    } else if (t
                            .getKind() == Token.Kind.QNAME)
                    {
                        p.setMethod(((QNameToken) t).asQName());
                    } else {
                        throw new IllegalStateException();
                    }

                } else if (JSON_NODE_OUTPUT_METHOD.equals(paramName)) {

                    // Same rule as for method above: an xs:token string is a name with no
                    // namespace, any other string is an EQName, and a QName is used as it is.
                    t = (AtomicToken) iter1.next();
                    if (t.getKind() == Token.Kind.STRING) {
                        if (t.getTypeProfile().getBuiltInType()
                                == XQueryType.TOKEN) 
                        {
                            p.setJSONNodeOutputMethod(new QName(t.serialize()));
                        } else {
                            p.setJSONNodeOutputMethod(
                                parseEQName(t).asQName());
                        }
                    } else if (t.getKind() == Token.Kind.QNAME) {
                        p.setJSONNodeOutputMethod(((QNameToken) t).asQName());
                    } else {
                        throw new IllegalStateException();
                    }

                } else if (CDATA_SECTION_ELEMENTS.equals(paramName)) {
                    // A list of values: strings are parsed as EQNames, QNames are used as they
                    // are, and each passes the NCName checks in addCDATASectionElement.
                    while (iter1.hasNext()) {
                        QNameToken cdne;
                        t = (AtomicToken) iter1.next();
                        if (t.getKind() == Token.Kind.STRING) {
                            cdne = parseEQName(t);
                        } else if (t
                                .getKind() == Token.Kind.QNAME)
                        {
                            cdne = ((QNameToken) t);
                        } else {
                            throw new IllegalStateException();
                        }
                        p.addCDATASectionElement(cdne.asQName());
                    }
                } else if (SUPPRESS_INDENTATION.equals(paramName)) {
                    // Each value is cast straight to QNameToken; typed values come from the lax
                    // validation in PARAMS.
                    while (iter1.hasNext()) {
                        p.addSuppressIndentation(
                                ((QNameToken) iter1.next())
                                    .asQName());
                    }

                } else if (
                        ENCODING.equals(paramName)
                        || OMIT_XML_DECLARATION.equals(paramName)
                        || STANDALONE.equals(paramName)
                        || INDENT.equals(paramName)
                        || NORMALIZATION_FORM.equals(paramName)
                        || DOCTYPE_SYSTEM.equals(paramName)
                        || DOCTYPE_PUBLIC.equals(paramName)
                        || VERSION.equals(paramName)
                        || ITEM_SEPARATOR.equals(paramName)
                        || MEDIA_TYPE.equals(paramName)
                        || HTML_VERSION.equals(paramName)
                        || INCLUDE_CONTENT_TYPE.equals(paramName)
                        || ESCAPE_URI_ATTRIBUTES.equals(paramName)
                        || ALLOW_DUPLICATE_NAMES.equals(paramName)
                        || EXT_MAP_ORDER_BY_KEY.equals(paramName))
                {
                    // The value is handed over as a string, so booleans go through the XQJ path of
                    // yesNo, where "true" or "1" also count as yes. A name that matches none of
                    // the branches is read neither here nor elsewhere and is ignored.
                    if (!p.setXQJProperty(paramName,
                        ((StringToken) iter1.next()).getStringValue()))
                    {
                    	throw new IllegalStateException(paramName);
                    }

                } 
                iter1.close();
            }
        }
        iter0.close();

        return p;
    }

    
    private static QNameToken parseEQName(AtomicToken t)
            throws XQueryException
    {
        // A null result means the text is not a valid EQName, reported as INVALID_PARAM_DOC with
        // that text.
        QNameToken ret = CompilerTools.parseEQName(t.serialize());
        if (ret == null) {
            throw XQuerySerializationException.
                    INVALID_PARAM_DOC.create(t.serialize());
        }
        return ret;
    }
    
    protected static boolean isStandardNotSupported(String name)
    {
        // The only two standard parameter names that setSchemaProperty ignores instead of
        // refusing.
        return BYTE_ORDER_MARK.equals(name)
                || UNDECLARE_PREFIXES.equals(name);
    }
    
    /**
     * Applies one option from a query declaration, using the static context to resolve names.
     * Method names and CDATA names accept EQNames, suppress-indentation only lexical QNames;
     * booleans, standalone and normalization-form go through whitespace collapse rather than
     * lowercasing. Any other name except the two in isStandardNotSupported gives
     * OUTPUT_DECL_NOT_SUPPORTED.
     */
    public void setSchemaProperty(String qnameStr, String value, Context ctxt)
        throws XQueryException
    {
        if (METHOD.equals(qnameStr)) {
            setMethod(getQName(value, ctxt));
        } else if (JSON_NODE_OUTPUT_METHOD.equals(qnameStr)) {
            setJSONNodeOutputMethod(getQName(value, ctxt));
        } else if (CDATA_SECTION_ELEMENTS.equals(qnameStr)) {
        	// The value is a whitespace-separated list; a null result from splitList adds nothing.
        	String arr[] = XMLBeansUtil.splitList(value);
        	if (arr != null)
        	{
	            for (String s : arr) {
	                QNameToken q;
	                try {
	                    q = ctxt.getNamespaceContext().resolveEQName(s);
	                } catch (XQueryException e) {
	                    throw XQuerySerializationException.
	                        PARAM_VALUE_NOT_SUPPORTED_A.create(e, value);
	                }
	                addCDATASectionElement(q.asQName());
	            }
        	}
        } else if (SUPPRESS_INDENTATION.equals(qnameStr)) {
        	String arr[] = XMLBeansUtil.splitList(value);
        	if (arr != null) {
	            for (String s : arr) {
	                QNameToken q;
	                try {
	                    q = ctxt.getNamespaceContext().resolveQName(s);
	                } catch (XQueryException e) {
	                    throw XQuerySerializationException.
	                        PARAM_VALUE_NOT_SUPPORTED_A.create(e, value);
	                }
	                addSuppressIndentation(q.asQName());
	            }
        	}
        } else if (EXT_BUFFER_SIZE.equals(qnameStr)) {
            BigDecimal d;
            try {
               d = XMLBeansUtil.validateInteger(value);
            } catch (XQueryException e) {
                throw XQuerySerializationException.
                    PARAM_VALUE_NOT_SUPPORTED_A.create(e, value);
            }
            // intValueExact throws ArithmeticException for an integer outside the int range, e.g.
            // "3000000000"; that exception is not wrapped.
            setBufferSize(d.intValueExact());
        } else if (EXT_MAP_ORDER_BY_KEY.equals(qnameStr)) {
            setMapOrderByKey(yesNo(value, false));
        } else if (OMIT_XML_DECLARATION.equals(qnameStr)) {
            setOmitXMLDeclaration(yesNo(value, false));
        } else if (INDENT.equals(qnameStr)) {
            setIndent(yesNo(value, false));
        } else if (INCLUDE_CONTENT_TYPE.equals(qnameStr)) {
            setIncludeContentType(yesNo(value, false));
        } else if (ESCAPE_URI_ATTRIBUTES.equals(qnameStr)) {
            setEscapeUriAttributes(yesNo(value, false));
        } else if (STANDALONE.equals(qnameStr)) {
            setStandalone(getStandAloneFromString(value, false));
        } else if (NORMALIZATION_FORM.equals(qnameStr)) {
            // The value is collapsed as an NMTOKEN before the shared parsing, which then
            // uppercases it for the Normalizer.Form lookup.
            setXQJProperty(qnameStr, normalizeToken(value, XmlNMTOKEN.type, false));
        } else if (ALLOW_DUPLICATE_NAMES.equals(qnameStr)) {
            setAllowDuplicateNames(yesNo(value, false));
        } else if (
                ENCODING.equals(qnameStr)
                || DOCTYPE_SYSTEM.equals(qnameStr)
                || DOCTYPE_PUBLIC.equals(qnameStr)
                || VERSION.equals(qnameStr)
                || ITEM_SEPARATOR.equals(qnameStr)
                || MEDIA_TYPE.equals(qnameStr)
                || HTML_VERSION.equals(qnameStr))
        {
            // Every name in this list is known to setXQJProperty, so its result is not checked.
            setXQJProperty(qnameStr, value);
        } else {
            // byte-order-mark and undeclare-prefixes are silently ignored
            if (!isStandardNotSupported(qnameStr)) {
                throw XQueryStaticException.OUTPUT_DECL_NOT_SUPPORTED
                        .create(qnameStr);
            }
        }
        return;
    }


    private QName getQName(String value, Context ctxt) throws XQueryException {
        QNameToken q;
        try {
            // The text is trimmed first, so surrounding spaces do not reach name resolution;
            // failures become PARAM_VALUE_NOT_SUPPORTED_A with the trimmed text.
            value = StringTools.trim(value);
            q = ctxt.getNamespaceContext().resolveEQName(value, null);
        } catch (XQueryException e) {
            throw XQuerySerializationException.
                PARAM_VALUE_NOT_SUPPORTED_A.create(e, value);
        }

        return q.asQName();

    }

    /**
     * Pairs each supported output method with its QName constant; toString gives QName.toString,
     * the form that saveTo writes and setXQJProperty matches.
     */
    public enum SerializationMethod {
        XML(METHOD_XML),
        TEXT(METHOD_TEXT),
        HTML(METHOD_HTML),
        XHTML(METHOD_XHTML),
        JSON(METHOD_JSON),
        ADAPTIVE(METHOD_ADAPTIVE),
        ORACLE_CSX(METHOD_ORACLE_CSX),
        ORACLE_XDM(METHOD_ORACLE_XDM);

        /**
         * values() returns a new array on each call, so findByQName walks this cached copy
         * instead.
         */
        private static final SerializationMethod[] VALUES = values();

        private final QName m_qname;

        SerializationMethod(QName qname) {
            m_qname = qname;
        }


        public QName getQName() {
            return m_qname;
        }

        public String toString() {
            return m_qname.toString();
        }

        /**
         *
         * @param qname QName
         * @return the matching SerializationMethod or null if not found.
         */
        public static SerializationMethod findByQName(QName qname) {
            // Linear search by QName.equals, which compares namespace URI and local part but not
            // the prefix; null or an unknown name returns null.
            for (SerializationMethod m : VALUES) {
                if (m.m_qname.equals(qname)) {
                    return m;
                }
            }
            return null;
        }
    }
    
    /**
     * The three queries are built in a static initializer, so they are compiled once, the first
     * time load uses this class, and then shared by every load call.
     */
    private final static class DocumentQueries {
    	
    	private final static SystemQuery PARAMS;
    	private final static SystemQuery PARAM_VALUE;
    	private final static SystemQuery PARAM_CHAR_MAP;
    	static {
	        // The SER and ORA_SER namespaces are declared for the query text, which is what lets
	        // the output: prefix in the queries resolve.
	        final Namespace[] defaultDeclarations = {
	                Namespace.SER, Namespace.ORA_SER
	        };
	        // Lax validation against the imported parameter schemas is what lets @value come back
	        // typed, as the QName and xs:token checks in load expect.
	        PARAMS = new SystemQuery(null, null, defaultDeclarations,
	                "import schema \"" + XQRL.SERIALIZATION_PARAM_TYPES_URI + "\";\n"
	                + "import schema \"" + XQRL.SERIALIZATION_PARAM_TYPES_EXT_URI + "\";\n"
	                + "(validate lax { document { . } })/output:serialization-parameters/element()");
	        // Atomizes @value, so the value keeps the type given by the lax validation in PARAMS,
	        // and a list type yields several tokens.
	        PARAM_VALUE = new SystemQuery(null, null, defaultDeclarations,
	                "data(@value)");
	        // Only character-map elements with a character attribute count; each gives its
	        // character and map string, in that order, as plain strings.
	        PARAM_CHAR_MAP = new SystemQuery(null, null, defaultDeclarations,
              		"output:character-map[@character]/(string(@character), string(@map-string))");
    	}
    }
}
