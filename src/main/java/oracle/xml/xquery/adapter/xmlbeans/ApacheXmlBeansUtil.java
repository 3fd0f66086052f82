/*
 * Converts XmlBeans objects to and from the engine's token form. Going in, an object is saved as
 * SAX events into a new node store, and the store's iterator is returned; createToken uses that
 * iterator and keeps only the first item. Going out, a token iterator is normalized, exposed
 * through a StAX reader and parsed by the XmlBeans factory. SAX failures and XmlBeans parse
 * failures both become the same dynamic parse error.
 */
package oracle.xml.xquery.adapter.xmlbeans;

import oracle.xml.xquery.adapter.sax.SAXAdaptor;
import oracle.xml.xquery.adapter.stax.TokenStreamReader;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.serialization.SequenceNormalizer;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.storeimpl.adv.AdvMutableSource;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.xml.sax.SAXException;

/**
 * The XmlBeans conversions over Apache XmlBeans: objects are saved as SAX events into a node store,
 * and items are read back through a StAX reader over their tokens.
 */
public class ApacheXmlBeansUtil extends XmlBeansUtil {

    public ApacheXmlBeansUtil() {
    }

    @Override
    public TokenIterator createTokenIterator(XmlObject obj, boolean namespaces, boolean significantWhitespace,
            boolean comments) throws XQueryException {
        DataSourceIdManager mgr = new DataSourceIdManager();
        // Each call builds its own id manager and store, so separate conversions share no state.
        AdvMutableSource source = new AdvMutableSource(mgr, mgr.create(), null);
        SAXAdaptor adaptor = new SAXAdaptor(source.getHandler(), obj.documentProperties().getSourceName(),
                significantWhitespace, false, comments, namespaces);
        try {
            // The adaptor is passed twice, as the content handler and as the lexical handler, so
            // lexical events such as comments reach the store along with elements.
            obj.save(adaptor, adaptor);
        } catch (SAXException e) {
            throw XQueryDynamicException.PARSE_ERROR.create(e, new Object[] { "", e.toString() });
        }
        return source.getIterator();
    }

    @Override
    public NodeToken createToken(Object xmlObject, boolean namespaces, boolean significantWhitespace,
            boolean comments) throws XQueryException {
        TokenIterator it = createTokenIterator((XmlObject) xmlObject, namespaces, significantWhitespace, comments);
        it.open();
        try {
            // Only the first item is read, and the finally block closes the iterator even when
            // reading or materializing fails.
            return (NodeToken) it.next().materialize();
        } finally {
            it.close();
        }
    }

    @Override
    public Object[] createXmlObjects(TokenIterator item, XmlOptions options) throws XQueryException {
        TokenStreamReader reader = new TokenStreamReader(new SequenceNormalizer(item));
        try {
            return new XmlObject[] { XmlObject.Factory.parse(reader, options) };
        } catch (XmlException e) {
            throw XQueryDynamicException.PARSE_ERROR.create(e, new Object[] { "", e.toString() });
        } catch (TokenStreamReader.TokenStreamUndeclaredThrowableException e) {
            // The reader wraps engine errors raised while it pulls tokens, and their cause is
            // rethrown so callers get the original XQueryException.
            throw (XQueryException) e.getCause();
        }
    }
}
