/*
 * Captures at construction the namespace, comment and whitespace infoset settings that the static
 * context gives for an entity, together with an optional system URI; the values are fixed
 * afterwards, so later changes to the context do not reach a config already built.
 */
package oracle.xml.xquery.adapter.dom;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.Context;

/**
 * The infoset settings that apply when a DOM is read as XQuery nodes.
 */
public class DomConversionConfig {

    private final boolean m_namespaces;

    private final boolean m_comments;

    private final boolean m_significantWhitespace;

    private final boolean m_insignificantWhitespace;

    /**
     * May be null; DomDataSource then falls back to the document's own URI.
     */
    private final String m_systemUri;

    public DomConversionConfig(Context staticCtx, OXQEntity entity, String systemUri) throws XQueryException {
        m_namespaces = staticCtx.getInfosetNamespaces(entity);
        m_comments = staticCtx.getInfosetComments(entity);
        m_significantWhitespace = staticCtx.getInfosetSignificantWhitespace(entity);
        m_insignificantWhitespace = staticCtx.getInfosetInsignificantWhitespace(entity);
        m_systemUri = systemUri;
    }

    public boolean getNamespaces() {
        return m_namespaces;
    }

    public boolean getComments() {
        return m_comments;
    }

    public boolean getSignificantWhitespace() {
        return m_significantWhitespace;
    }

    public boolean getInsignificantWhitespace() {
        return m_insignificantWhitespace;
    }

    public String getSystemUri() {
        return m_systemUri;
    }
}
