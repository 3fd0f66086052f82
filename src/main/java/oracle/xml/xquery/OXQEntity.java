package oracle.xml.xquery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity returned by an entity resolver or given as query text: its data (a stream, reader,
 * source, string, class, collator and so on, as the entity kind requires), an optional media type,
 * properties by number, and objects to be closed once the data has been read.
 */
public class OXQEntity implements Cloneable {

    /** Boolean: whether the parser detects the encoding of the document. */
    public static final int PROPERTY_PARSER_DETECT_ENCODING = 1;

    /** Boolean: whether the parser validates the document against its DTD. */
    public static final int PROPERTY_PARSER_VALIDATING = 2;

    /** Boolean: whether comments are kept in the parsed document. */
    public static final int PROPERTY_INFOSET_COMMENTS = 3;

    /** Boolean: whether namespace declarations are kept in the parsed document. */
    public static final int PROPERTY_INFOSET_NAMESPACES = 4;

    /** Boolean: whether significant whitespace is kept in the parsed document. */
    public static final int PROPERTY_SIGNIFICANT_WHITESPACE = 5;

    /** Boolean: whether insignificant whitespace is kept in the parsed document. */
    public static final int PROPERTY_INSIGNIFICANT_WHITESPACE = 6;

    /** Boolean: whether the document URIs of a collection must be distinct. */
    public static final int PROPERTY_COLLECTION_DISTINCT_URIS = 7;

    /** The static context a module is compiled in. */
    public static final int PROPERTY_MODULE_STATIC_CONTEXT = 8;

    /** The page manager that stores the parsed document. */
    public static final int PROPERTY_PAGE_MANAGER = 9;

    /** Boolean: how duplicate keys of JSON objects are treated. */
    public static final int PROPERTY_JSON_DUPLICATES = 10;

    /** String: the function used to find the JSON numbers read as doubles. */
    public static final int PROPERTY_JSON_FIND_DOUBLE = 11;

    /** Boolean: whether JSON numbers are read as doubles. */
    public static final int PROPERTY_JSON_DOUBLES = 12;

    /**
     * The type of the data depends on the entity kind; nothing here checks it.
     */
    private Object m_data;
    private String m_mediaType;
    /**
     * Created on the first non-null setProperty, so an entity without properties carries no map.
     */
    private Map<Integer, Object> m_properties;
    /**
     * Created on the first enlisting; null means none were enlisted, and getEnlistedCloseables
     * passes that on as null, not an empty array.
     */
    private List<Object> m_closeables;

    public OXQEntity(Object data) {
        // A null media type means the type is unknown.
        this(data, null);
    }

    public OXQEntity(Object data, String mediaType) {
        m_data = data;
        m_mediaType = mediaType;
    }

    public Object getData() {
        return m_data;
    }

    public void setData(Object data) {
        m_data = data;
    }

    /**
     * The media type of the data, or null when unknown.
     */
    public String getMediaType() {
        return m_mediaType;
    }

    public void setMediaType(String mediaType) {
        m_mediaType = mediaType;
    }

    /**
     * The value of a property, or null when it is not set.
     */
    public Object getProperty(int id) {
        // An unset id and an entity with no properties at all both give null.
        return m_properties == null ? null : m_properties.get(Integer.valueOf(id));
    }

    /**
     * Sets a property; a null value removes it.
     */
    public void setProperty(int id, Object value) {
        // A null value removes the entry, so null and unset read the same, and removing never
        // creates the map.
        if (value == null) {
            if (m_properties != null) {
                m_properties.remove(Integer.valueOf(id));
            }
            return;
        }
        if (m_properties == null) {
            m_properties = new HashMap<Integer, Object>();
        }
        m_properties.put(Integer.valueOf(id), value);
    }

    /**
     * Adds an object (a Closeable, AutoCloseable, XMLStreamReader or XQJ object) to be closed once
     * the data of this entity has been read. A null object is ignored.
     */
    public void enlistCloseable(Object closeable) {
        if (closeable == null) {
            return;
        }
        if (m_closeables == null) {
            m_closeables = new ArrayList<Object>();
        }
        // Duplicates are kept: an object enlisted twice appears twice in the list.
        m_closeables.add(closeable);
    }

    /**
     * The objects enlisted so far, or null when there are none.
     */
    public Object[] getEnlistedCloseables() {
        // toArray gives a new array each call, so changing it leaves the list as it is.
        return m_closeables == null ? null : m_closeables.toArray();
    }

    /**
     * A copy with the same data, media type and properties and no enlisted objects.
     */
    @Override
    public OXQEntity clone() {
        try {
            OXQEntity copy = (OXQEntity) super.clone();
            if (m_properties != null) {
                // The map is copied so that setting a property on the copy does not reach this
                // entity; the values themselves are shared.
                copy.m_properties = new HashMap<Integer, Object>(m_properties);
            }
            // The copy starts with no enlisted objects, so closing stays with this entity.
            copy.m_closeables = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, as this class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
