/*
 * Builds the fn:path string. execute reads the node, then climbs from it through getParent,
 * prepending one step per node from step until it reaches the root. The root adds nothing for a
 * document and ROOT otherwise. A node without an identifier cannot be climbed, so it gives "/" for
 * a document and ROOT otherwise.
 */
package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:path: a path expression that leads from the root of the tree of a node to the node, with
 * EQName steps and positions among same-named siblings. A tree whose root is not a document
 * starts with Q{http://www.w3.org/2005/xpath-functions}root().
 */
public class Path extends NodeFunction {

    private static final String ROOT = "Q{http://www.w3.org/2005/xpath-functions}root()";

    public Path(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected Token execute() throws XQueryException {
        Token t = readNode(m_subIters[0]);
        if (t == null) {
            // An empty argument gives the empty sequence.
            return null;
        }
        Identifier id = idOf(t);
        if (id == null) {
            return m_tokenFactory.createString(nodeKind(t) == Token.Kind.BEGIN_DOCUMENT ? "/" : ROOT);
        }
        DataSource ds = id.getDataSource();
        StringBuilder path = new StringBuilder();
        Identifier current = id;
        while (true) {
            Identifier parent = ds.getParent(current);
            NodeToken n = ds.getNode(current);
            if (parent == null) {
                String rootStep = (nodeKind(n) == Token.Kind.BEGIN_DOCUMENT) ? "" : ROOT;
                path.insert(0, rootStep);
                break;
            }
            path.insert(0, "/" + step(ds, parent, current, n));
            current = parent;
        }
        return m_tokenFactory.createString(path.length() == 0 ? "/" : path.toString());
    }

    private static String step(DataSource ds, Identifier parent, Identifier id, NodeToken n) throws XQueryException {
        short kind = nodeKind(n);
        QualifiedName name = nameOf(n);
        if (kind == Token.Kind.BEGIN_ATTRIBUTE) {
            // Attributes carry no position. A name without a namespace is written bare, as "@id";
            // otherwise it is written as an EQName after the "@".
            return "@" + ((name.getURI() == null || name.getURI().length() == 0) ? name.getName() : eqName(name));
        }
        int position = 1;
        // The position is one plus the count of earlier siblings with the same kind and name. For
        // children text, b, text, b, the last b gets position 2, since only the first b matches.
        // The walk stops on reaching the node itself.
        for (Identifier s = ds.getFirstChild(parent); s != null && !s.equals(id); s = ds.getNextSibling(s)) {
            NodeToken sn = ds.getNode(s);
            if (nodeKind(sn) == kind && sameName(nameOf(sn), name)) {
                position++;
            }
        }
        switch (kind) {
        case Token.Kind.BEGIN_ELEMENT:
            return eqName(name) + "[" + position + "]";
        case Token.Kind.TEXT:
            return "text()[" + position + "]";
        case Token.Kind.COMMENT:
            return "comment()[" + position + "]";
        case Token.Kind.PI:
            // Only the local name of a processing instruction is written, although the position
            // count also compares its URI.
            return "processing-instruction(" + name.getName() + ")[" + position + "]";
        default:
            return "node()[" + position + "]";
        }
    }

    private static String eqName(QualifiedName name) {
        return "Q{" + ((name.getURI() == null) ? "" : name.getURI()) + "}" + name.getName();
    }

    private static boolean sameName(QualifiedName a, QualifiedName b) {
        if (a == null || b == null) {
            return a == b;
        }
        // A null URI counts as the empty one, so a missing namespace and an empty one give the
        // same name.
        String ua = (a.getURI() == null) ? "" : a.getURI();
        String ub = (b.getURI() == null) ? "" : b.getURI();
        return a.getName().equals(b.getName()) && ua.equals(ub);
    }
}
