package oracle.xml.xquery;

import java.io.InputStream;
import java.util.Properties;

import javax.json.JsonValue;
import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQSequence;

/**
 * The extensions of an XQSequence, obtained from it as a view.
 */
public interface OXQSequence extends OXQView {

    /**
     * The XQJ sequence this object is a view of.
     */
    XQSequence getXQView();

    /**
     * The rest of the sequence serialized with the given serialization properties.
     */
    InputStream getSequenceAsInputStream(Properties props) throws XQException;

    /**
     * The current item serialized with the given serialization properties.
     */
    InputStream getItemAsInputStream(Properties props) throws XQException;

    /**
     * The name of the current item, which must be a node.
     */
    QName getNodeName() throws XQException;

    /**
     * The current item; when detach is true, the item stays usable after the sequence moves on.
     */
    XQItem getItem(boolean detach) throws XQException;

    /**
     * The value of the current item, which must be an attribute.
     */
    String getAttributeValue() throws XQException;

    /**
     * The value of the current item, which must be a text node.
     */
    String getTextValue() throws XQException;

    /**
     * The kind of the current item, as one of the XQItemType.XQITEMKIND_* constants.
     */
    int getItemKind() throws XQException;

    /**
     * Whether the current item is a map; getJsonValue takes only a map or an array, so test with
     * this or isArray first.
     */
    boolean isMap() throws XQException;

    /**
     * Whether the current item is an array.
     */
    boolean isArray() throws XQException;

    /**
     * The current item, a map or an array, as a JSON value.
     */
    JsonValue getJsonValue() throws XQException;

    /**
     * Adds an object to be closed when the sequence is closed.
     */
    void enlistCloseable(Object closeable) throws XQException;
}
