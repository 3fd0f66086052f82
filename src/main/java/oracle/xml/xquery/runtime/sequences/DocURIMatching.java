/*
 * Wraps a token stream and passes every token through unchanged, except begin-document tokens.
 * Each of those is rebuilt with its own base URI and ID and with m_uri as its URI. The input is
 * opened after this iterator and closed before it, so the input's lifetime nests inside this one.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Passes a document stream on, giving its document node the URI by which it was requested as
 * document URI.
 */
public class DocURIMatching extends GenericIterator {

    private final URIToken m_uri;
    private final TokenIterator m_input;

    public DocURIMatching(Context context, Context staticContext, URIToken uri, TokenIterator input) {
        super(context, staticContext);
        m_uri = uri;
        m_input = input;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        m_input.open();
    }

    @Override
    public void close() throws XQueryException {
        m_input.close();
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        Token t = m_input.next();
        // A null token at the end of the input is passed through as this stream's end. Only
        // BEGIN_DOCUMENT tokens are replaced, so end-document and content tokens keep their
        // original form.
        if (t != null && t.getKind() == Token.Kind.BEGIN_DOCUMENT) {
            BeginDocumentToken bd = (BeginDocumentToken) t;
            return m_tokenFactory.createBeginDocument(bd.getBaseURI(), m_uri, bd.getID());
        }
        return t;
    }

    @Override
    public void draw(Grapher grapher) {
        super.draw(grapher);
    }
}
