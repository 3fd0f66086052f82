package oracle.xml.xquery.adapter.xmlbeans;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Converts between XmlBeans objects and token streams. The implementation is loaded by name
 * ({@link XQRL#XMLBEANS_UTIL_CLASS}), so XmlBeans is needed only when it is used.
 */
public abstract class XmlBeansUtil {

    /**
     * Created lazily on the first getInstance call and then kept for the life of the class.
     */
    private static XmlBeansUtil s_instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized XmlBeansUtil getInstance() {
        if (s_instance == null) {
            try {
                // The named class must have an accessible no-argument constructor.
                s_instance = (XmlBeansUtil) Class.forName(XQRL.XMLBEANS_UTIL_CLASS).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IllegalStateException(XQRL.XMLBEANS_UTIL_CLASS, e);
            }
        }
        return s_instance;
    }

    /** The document of an XmlBeans object as a token stream. */
    public abstract TokenIterator createTokenIterator(XmlObject obj, boolean namespaces, boolean significantWhitespace,
            boolean comments) throws XQueryException;

    /** The node of an XmlBeans object as one materialized token. */
    public abstract NodeToken createToken(Object xmlObject, boolean namespaces, boolean significantWhitespace,
            boolean comments) throws XQueryException;

    /** XmlBeans objects parsed from the normalized form of an item. */
    public abstract Object[] createXmlObjects(TokenIterator item, XmlOptions options) throws XQueryException;
}
