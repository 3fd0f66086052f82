/*
 * Builds the namespace context of a stored node by walking from the node up to its root, then
 * replaying that chain from the root downward. Each present node opens a nested context over the
 * one above it, so bindings from nearer nodes sit in inner levels. The two mask helpers turn a
 * null prefix or URI into the empty string.
 */
package oracle.xml.xquery.runtime.xquf;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;

/**
 * Helpers of the update iterators.
 */
final class Util {

    private Util() {
    }

    /**
     * Returns the namespaces in scope for a stored node: those declared on it and on its
     * ancestors, and those of their element names, the nearer ones taking precedence.
     */
    static NamespaceContext createNamespaceContext(Identifier node) throws XQueryException {
        DataSource ds = node.getDataSource();
        List<Identifier> chain = new ArrayList<Identifier>();
        // Collects the node and then each ancestor until getParent yields null, so index 0 is the
        // node itself and the last entry is the outermost ancestor.
        for (Identifier id = node; id != null; id = ds.getParent(id)) {
            chain.add(id);
        }
        NamespaceContext nsc = NamespaceContext.newInstance(NamespaceContext.EMPTY);
        // Goes from the outermost ancestor inward, so bindings from nearer nodes are added in
        // inner levels and shadow those of outer ones.
        for (int i = chain.size() - 1; i >= 0; i--) {
            NodeToken t = ds.getNode(chain.get(i));
            // A node the data source cannot return adds no level and no bindings.
            if (t == null) {
                continue;
            }
            // Each present node gets a fresh level over the previous one before its bindings are
            // added.
            nsc = NamespaceContext.newInstance(nsc);
            QualifiedName name = null;
            if (t.getKind() == Token.Kind.BEGIN_ELEMENT) {
                name = ((BeginElementToken) t).getQName();
            } else if (t.getKind() == Token.Kind.FULL_NODE
                && ((FullNodeToken) t).getBeginKind() == Token.Kind.BEGIN_ELEMENT) {
                name = ((FullNodeToken) t).getQName();
            }
            // Only a name that has a URI adds a binding, and a null prefix is bound as "".
            if (name != null && name.getURI() != null) {
                nsc.addNamespace(maskNullPrefix(name.getPrefix()), name.getURI());
            }
            // The node's other namespace bindings are added after the binding of its element name,
            // at the same level.
            NamespaceBindings aux = t.getAuxNamespaces();
            if (aux != null) {
                for (NamespaceBinding b : aux.getNamespaceBindings()) {
                    nsc.addNamespace(b);
                }
            }
        }
        return nsc;
    }

    /**
     * Returns the prefix, or "" for none.
     */
    static String maskNullPrefix(String prefix) {
        return (prefix == null) ? "" : prefix;
    }

    /**
     * Returns the namespace URI, or "" for none.
     */
    static String maskNullUri(String uri) {
        return (uri == null) ? "" : uri;
    }
}
