/*
 * Builds the whole result in init, then hands it out one node at a time. init gathers the IDs and
 * finds the tree of the second argument's first node. It then scans every node of that tree from
 * the root in document order, classifies each attribute as an ID or an IDREF, and passes it to the
 * subclass's match, which decides what to add. fetchNext reads each chosen identifier back from
 * the data source.
 */
package oracle.xml.xquery.runtime.navigation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Finds nodes by ID in the tree of a stored node. The first argument gives the IDs, each string
 * holding a whitespace separated list; the second is a node of the tree. An attribute is an ID
 * when it is xml:id or typed xs:ID, and an IDREF when typed xs:IDREF or xs:IDREFS. The nodes come
 * in document order.
 */
public abstract class IdLookup extends FirstOrderIterator {

    /**
     * The data source of the tree being searched, used to turn result identifiers back into nodes.
     */
    private DataSource m_dataSource;
    private List<Identifier> m_result;
    private int m_index;

    protected IdLookup(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * Adds the result node for an attribute of the element that matches one of the IDs.
     */
    protected abstract void match(Identifier element, Identifier attribute, boolean isId, boolean isIdRef,
            Set<String> attributeValues, Set<String> ids, Set<Identifier> out);

    @Override
    protected void init() throws XQueryException {
        Set<String> ids = new HashSet<String>();
        Token t;
        while ((t = m_subIters[0].next()) != null) {
            // Every token of the first argument must be a string token. Spaces around and between
            // IDs are dropped, so "  a  b " gives a and b.
            for (String s : ((StringToken) t).getStringValue().trim().split("\\s+")) {
                // An all-space string splits into one empty piece, which is skipped.
                if (s.length() > 0) {
                    ids.add(s);
                }
            }
        }
        // Set before the early returns, so every path leaves an empty list to read from.
        m_result = new ArrayList<Identifier>();
        m_index = 0;
        // Only the first node of the second argument is used.
        Token n = m_subIters[1].next();
        if (n == null || ids.isEmpty()) {
            return;
        }
        Identifier id = (n.getKind() == Token.Kind.FULL_NODE) ? ((FullNodeToken) n).getBeginID()
            : (Token.Kind.isNode(n) ? ((NodeToken) n).getID() : null);
        // Skips the rest of a streamed node, so the argument is left past it.
        if (Token.Kind.isBegin(n)) {
            m_subIters[1].skipToNextNode();
        }
        // A node with no stored identifier has no tree to search.
        if (id == null) {
            return;
        }
        m_dataSource = id.getDataSource();
        Identifier root = DataSourceAxis.root(m_dataSource, id);
        List<Identifier> nodes = new ArrayList<Identifier>();
        nodes.add(root);
        DataSourceAxis.descendants(m_dataSource, root, nodes);
        // Keeps first-insertion order and drops duplicates, so an element matched by two
        // attributes appears once.
        Set<Identifier> out = new LinkedHashSet<Identifier>();
        for (Identifier e : nodes) {
            List<Identifier> attributes = m_dataSource.getAttributes(e);
            if (attributes == null) {
                continue;
            }
            for (Identifier a : attributes) {
                NodeToken at = m_dataSource.getNode(a);
                // The name is known only for a full node; otherwise only the type can mark an ID.
                QualifiedName name = (at.getKind() == Token.Kind.FULL_NODE) ? ((FullNodeToken) at).getQName() : null;
                QualifiedName type = at.getTypeQName();
                // Only the local name of the type is compared.
                String typeName = (type == null) ? "" : type.getName();
                boolean isId = "ID".equals(typeName)
                    || (name != null && "id".equals(name.getName()) && Namespace.XML_NS_URI.equals(name.getURI()));
                boolean isIdRef = "IDREF".equals(typeName) || "IDREFS".equals(typeName);
                if (!isId && !isIdRef) {
                    continue;
                }
                Set<String> values = new HashSet<String>();
                // The values stay empty unless the attribute is a full node.
                if (at.getKind() == Token.Kind.FULL_NODE) {
                    TokenIterator source = ((FullNodeToken) at).getSource(false);
                    source.open();
                    try {
                        // Moves past the attribute's begin token before reading its value.
                        source.next();
                        for (String s : StringValue.Attribute.getStringValue(source).trim().split("\\s+")) {
                            values.add(s);
                        }
                    } finally {
                        source.close();
                    }
                }
                match(e, a, isId, isIdRef, values, ids, out);
            }
        }
        m_result.addAll(out);
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        return (m_result != null && m_index < m_result.size()) ? m_dataSource.getNode(m_result.get(m_index++)) : null;
    }
}
