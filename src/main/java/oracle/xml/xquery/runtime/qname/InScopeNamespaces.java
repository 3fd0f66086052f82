package oracle.xml.xquery.runtime.qname;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The in-scope namespaces of an element, read from the element item at the head of a stream: the
 * namespaces of the element and, for a stored element, of its ancestors, the nearer ones taking
 * precedence, and always the xml prefix. The map goes from prefix ("" for the default namespace)
 * to URI; an empty URI undeclares the default namespace.
 */
public final class InScopeNamespaces {

    private InScopeNamespaces() {
    }

    /**
     * Reads the element item of the stream and returns its in-scope namespaces.
     */
    public static Map<String, String> of(TokenIterator it) throws XQueryException {
        Token t = it.next();
        Map<String, String> result = new LinkedHashMap<String, String>();
        // An empty stream gives an empty map, without even the xml prefix, because this returns
        // before that entry is added.
        if (t == null) {
            return result;
        }
        List<NodeToken> chain = new ArrayList<NodeToken>();
        Identifier id = null;
        if (t.getKind() == Token.Kind.FULL_NODE) {
            id = ((FullNodeToken) t).getBeginID();
        } else if (Token.Kind.isNode(t)) {
            id = ((NodeToken) t).getID();
        }
        if (id != null) {
            DataSource ds = id.getDataSource();
            // This walks up from the node through its ancestors. Inserting each one at the front
            // puts the root first, so nearer elements are applied later and overwrite outer
            // bindings. Identifiers with no node are skipped.
            for (Identifier p = id; p != null; p = ds.getParent(p)) {
                NodeToken n = ds.getNode(p);
                if (n != null) {
                    chain.add(0, n);
                }
            }
        } else if (Token.Kind.isNode(t)) {
            // A node without an identifier contributes only its own bindings.
            chain.add((NodeToken) t);
        }
        for (NodeToken n : chain) {
            add(result, n);
        }
        // The namespace tokens following an element's begin token are consumed here and override
        // earlier bindings. The rest of the element is then skipped.
        if (t.getKind() == Token.Kind.BEGIN_ELEMENT) {
            Token c;
            while ((c = it.peekNext()) != null && c.getKind() == Token.Kind.NAMESPACE) {
                it.next();
                NamespaceToken ns = (NamespaceToken) c;
                result.put(mask(ns.getPrefix()), mask(ns.getURI()));
            }
            it.skipToNextNode();
        }
        // This is put last, so the xml prefix maps to this URI whatever was declared.
        result.put(Namespace.XML_NS_PREFIX, Namespace.XML_NS_URI);
        // Entries with an empty URI are dropped, including null URIs masked to "". So xmlns=""
        // removes the "" key.
        for (java.util.Iterator<Map.Entry<String, String>> e = result.entrySet().iterator(); e.hasNext();) {
            if (e.next().getValue().length() == 0) {
                e.remove();
            }
        }
        return result;
    }

    /**
     * Only elements contribute. Auxiliary bindings go in first, so the prefix of the element's own
     * name wins on a clash.
     */
    private static void add(Map<String, String> result, NodeToken n) {
        QualifiedName name = null;
        if (n.getKind() == Token.Kind.BEGIN_ELEMENT) {
            name = ((BeginElementToken) n).getQName();
        } else if (n.getKind() == Token.Kind.FULL_NODE && ((FullNodeToken) n).getBeginKind() == Token.Kind.BEGIN_ELEMENT) {
            name = ((FullNodeToken) n).getQName();
        }
        if (name == null) {
            return;
        }
        NamespaceBindings aux = n.getAuxNamespaces();
        if (aux != null) {
            for (NamespaceBinding b : aux.getNamespaceBindings()) {
                result.put(mask(b.getPrefix()), mask(b.getURI()));
            }
        }
        result.put(mask(name.getPrefix()), mask(name.getURI()));
    }

    private static String mask(String s) {
        return (s == null) ? "" : s;
    }
}
