package oracle.xml.xquery.runtime.navigation;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:base-uri: the base URI of a node: for a stored node, that of the document node at the root
 * of its tree, else that of its data source, with the xml:base attributes of the node and its
 * ancestors resolved against it; for a document node, its own. Other nodes have none.
 */
public class BaseURI extends NodeFunction {

    public BaseURI(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * Only the first item of the argument is read; an empty argument gives an empty result.
     */
    protected Token execute() throws XQueryException {
        Token t = readNode(m_subIters[0]);
        if (t == null) {
            return null;
        }
        Identifier id = idOf(t);
        if (id != null) {
            DataSource ds = id.getDataSource();
            URIToken documentURI = documentBaseURI(ds, id);
            // The root document's base URI wins over the data source's; either may be null.
            AnyURI uri = (documentURI != null) ? new AnyURI(documentURI.getURIValue()) : ds.getBaseURI();
            // The xml:base attributes of the node and its ancestors apply from the outermost in.
            List<String> bases = new ArrayList<String>();
            // Walks from the node itself up to the root, so the list holds the innermost base
            // first. For the bases "b/" on the node and "a/" on its parent, it holds ["b/", "a/"];
            // "a/" is resolved first, then "b/".
            for (Identifier n = id; n != null; n = ds.getParent(n)) {
                String base = xmlBase(ds, n);
                if (base != null) {
                    bases.add(base);
                }
            }
            for (int i = bases.size() - 1; i >= 0; i--) {
                uri = new AnyURI(bases.get(i)).resolveAgainstBaseURI(uri);
            }
            // With no URI at all, falls through to the document-node case below.
            if (uri != null) {
                return m_tokenFactory.createURI(uri.serialize());
            }
        }
        // A node outside the store has a base URI only when it is a document node.
        if (t.getKind() == Token.Kind.BEGIN_DOCUMENT) {
            URIToken uri = ((BeginDocumentToken) t).getBaseURI();
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }

    /**
     * Returns the base URI of the document node at the root of the tree of a stored node, or null
     * when the root is no document or has none.
     */
    private static URIToken documentBaseURI(DataSource ds, Identifier id) throws XQueryException {
        Identifier root = id;
        // Climbs to the topmost ancestor; a node without a parent is its own root.
        for (Identifier p = ds.getParent(id); p != null; p = ds.getParent(p)) {
            root = p;
        }
        NodeToken n = node(ds, root);
        if (n == null || n.getKind() != Token.Kind.FULL_NODE || nodeKind(n) != Token.Kind.BEGIN_DOCUMENT) {
            return null;
        }
        // The replay's first token is the begin-document token that carries the base URI. The
        // finally block closes the replay even when reading fails.
        TokenIterator source = ((FullNodeToken) n).getSource(false);
        source.open();
        try {
            Token begin = source.next();
            return (begin instanceof BeginDocumentToken) ? ((BeginDocumentToken) begin).getBaseURI() : null;
        } finally {
            source.close();
        }
    }

    /**
     * Returns the value of the xml:base attribute of a stored element, or null.
     */
    private static String xmlBase(DataSource ds, Identifier element) throws XQueryException {
        // null when the node has no attributes.
        List<Identifier> attributes = ds.getAttributes(element);
        if (attributes == null) {
            return null;
        }
        for (Identifier a : attributes) {
            NodeToken n = node(ds, a);
            QualifiedName name = nameOf(n);
            // Matches the local name "base" in the XML namespace. Only a full node can be replayed
            // to read its value.
            if (name != null && "base".equals(name.getName()) && Namespace.XML_NS_URI.equals(name.getURI())
                && n.getKind() == Token.Kind.FULL_NODE) {
                TokenIterator source = ((FullNodeToken) n).getSource(false);
                source.open();
                try {
                    // Discards the begin-attribute token so that only the value is read.
                    source.next();
                    return StringValue.Attribute.getStringValue(source);
                } finally {
                    source.close();
                }
            }
        }
        return null;
    }
}
