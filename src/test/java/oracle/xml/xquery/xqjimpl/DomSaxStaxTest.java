/*
 * Checks XQJ results and bindings in DOM, SAX and StAX form against an OXQCConnection wrapped
 * around a new XDBCConnection. Each test runs queries on DOC, one element with an attribute and a
 * text child, and compares the nodes or events it gets with DOC. Recorder and the StAX loop reduce
 * events to the same compact text, (name@attr=value … /name); the StAX loop also writes text.
 * Bound documents go in as a DOMSource or an XMLStreamReader and are read back through a path.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQResultSequence;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import oracle.xml.xquery.xdbcimpl.XDBCConnection;

/** Results as DOM, SAX and StAX, and documents bound from DOM and StAX, through XQJ. */
public class DomSaxStaxTest {

    private static final String DOC = "<a x=\"1\"><b>t</b></a>";

    /**
     * Prepares and runs the query in one step; each call gives a new result sequence.
     */
    private static XQResultSequence query(OXQCConnection conn, String query) throws Exception {
        return conn.prepareExpression(query).executeQuery();
    }

    private static OXQCConnection connect() throws Exception {
        return new OXQCConnection(new XDBCConnection());
    }

    /** Records start and end events as (name@attr=value ...) and /name. */
    private static final class Recorder extends DefaultHandler {
        /**
         * Collects the events; tests read it after the write returns and use a new Recorder for
         * each check.
         */
        final StringBuilder events = new StringBuilder();

        @Override
        public void startElement(String uri, String local, String qName, Attributes atts) {
            // Only local names are written, so prefixes and namespace URIs are not compared, and
            // character events are ignored.
            events.append('(').append(local);
            for (int i = 0; i < atts.getLength(); i++) {
                events.append('@').append(atts.getLocalName(i)).append('=').append(atts.getValue(i));
            }
        }

        @Override
        public void endElement(String uri, String local, String qName) {
            events.append('/').append(local).append(')');
        }
    }

    @Test
    public void dom() throws Exception {
        OXQCConnection conn = connect();
        XQResultSequence seq = query(conn, DOC);
        // next must be called before getNode to move onto the first item.
        seq.next();
        Element a = (Element) seq.getNode();
        assertEquals("1", a.getAttribute("x"));
        assertEquals("b", a.getFirstChild().getNodeName());
        DOMResult result = new DOMResult();
        // The query is run again because seq is already positioned; the DOMResult receives a
        // document whose element is a.
        query(conn, DOC).writeSequenceToResult(result);
        assertEquals("a", ((Document) result.getNode()).getDocumentElement().getNodeName());

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness gives the parsed DOM the local names that a namespace-aware binding
        // reads.
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(DOC)));
        XQPreparedExpression expr = conn.prepareExpression("declare variable $d external; $d//b/string()");
        expr.bindDocument(new QName("d"), new DOMSource(doc), null);
        assertEquals("t", expr.executeQuery().getSequenceAsString(null));

        expr = conn.prepareExpression("declare variable $d external; $d");
        expr.bindNode(new QName("d"), doc.getDocumentElement(), null);
        seq = expr.executeQuery();
        seq.next();
        // With the default connection, the bound element comes back as a different object.
        assertNotSame(doc.getDocumentElement(), seq.getNode());
        Properties p = new Properties();
        // With dom-pass-through set in the connection properties, the very same DOM element object
        // comes back.
        p.setProperty("http://xmlns.oracle.com/xdk/xquery/dom-pass-through", "true");
        expr = new OXQCConnection(new XDBCConnection(p)).prepareExpression("declare variable $d external; $d");
        expr.bindNode(new QName("d"), doc.getDocumentElement(), null);
        seq = expr.executeQuery();
        seq.next();
        assertSame(doc.getDocumentElement(), seq.getNode());
    }

    @Test
    public void sax() throws Exception {
        OXQCConnection conn = connect();
        Recorder r = new Recorder();
        // Both items of the sequence go to one handler in order.
        query(conn, DOC + ", <c/>").writeSequenceToSAX(r);
        assertEquals("(a@x=1(b/b)/a)(c/c)", r.events.toString());
        XQResultSequence seq = query(conn, "<c/>, " + DOC);
        seq.next();
        // Two calls to next move to the second item, DOC's element, and only that item is written.
        seq.next();
        r = new Recorder();
        seq.writeItemToSAX(r);
        assertEquals("(a@x=1(b/b)/a)", r.events.toString());
        r = new Recorder();
        query(conn, DOC).writeSequenceToResult(new SAXResult(r));
        assertEquals("(a@x=1(b/b)/a)", r.events.toString());
        StringWriter w = new StringWriter();
        query(conn, DOC).writeSequenceToResult(new StreamResult(w));
        // A StreamResult receives exactly DOC, with no declaration or indentation.
        assertEquals(DOC, w.toString());
    }

    @Test
    public void stax() throws Exception {
        OXQCConnection conn = connect();
        XMLStreamReader r = query(conn, DOC).getSequenceAsStream();
        StringBuilder events = new StringBuilder();
        while (r.hasNext()) {
            // Other event kinds, such as document start and end, are skipped.
            switch (r.next()) {
            case XMLStreamConstants.START_ELEMENT:
                events.append('(').append(r.getLocalName());
                for (int i = 0; i < r.getAttributeCount(); i++) {
                    events.append('@').append(r.getAttributeLocalName(i)).append('=').append(r.getAttributeValue(i));
                }
                break;
            case XMLStreamConstants.CHARACTERS:
                events.append(r.getText());
                break;
            case XMLStreamConstants.END_ELEMENT:
                events.append('/').append(r.getLocalName()).append(')');
                break;
            default:
                break;
            }
        }
        assertEquals("(a@x=1(bt/b)/a)", events.toString());

        XQPreparedExpression expr = conn.prepareExpression("declare variable $d external; $d//b/string()");
        // The stream reader is bound as the document, and the query reads t from it.
        expr.bindDocument(new QName("d"), XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(DOC)), null);
        assertEquals("t", expr.executeQuery().getSequenceAsString(null));
    }
}
