/*
 * Holds one namespace-aware DocumentBuilderFactory and creates a new DocumentBuilder from it on
 * each call, turning a configuration failure into an XQuery system error.
 */
package oracle.xml.xquery.adapter.dom;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.xdbc.Context;

/**
 * Creates the namespace-aware document builders that results are converted to DOM with.
 */
public class DomFactory {

    private final DocumentBuilderFactory m_factory;

    public DomFactory(Context ctx) {
        m_factory = DocumentBuilderFactory.newInstance();
        m_factory.setNamespaceAware(true);
    }

    public DocumentBuilder createDocumentBuilder() throws XQueryException {
        try {
            return m_factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // ParserConfigurationException is not an XQuery error, so it is wrapped as an
            // unexpected system error that carries its text.
            throw XQuerySystemException.UNEXPECTED.create(e, new Object[] { e.toString() });
        }
    }
}
