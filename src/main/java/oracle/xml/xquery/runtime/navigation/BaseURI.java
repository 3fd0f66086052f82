package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:base-uri: the base URI of a node: that of the data source of a stored node, or that of a
 * document node. Other nodes have none.
 */
public class BaseURI extends NodeFunction {

    public BaseURI(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected Token execute() throws XQueryException {
        Token t = readNode(m_subIters[0]);
        if (t == null) {
            return null;
        }
        Identifier id = idOf(t);
        if (id != null) {
            AnyURI uri = id.getDataSource().getBaseURI();
            if (uri != null) {
                return m_tokenFactory.createURI(uri.serialize());
            }
        }
        if (t.getKind() == Token.Kind.BEGIN_DOCUMENT) {
            URIToken uri = ((BeginDocumentToken) t).getBaseURI();
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }
}
