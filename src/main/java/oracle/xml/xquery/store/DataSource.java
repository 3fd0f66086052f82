package oracle.xml.xquery.store;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A set of nodes whose identifiers it hands out. A thick data source holds its nodes and can be
 * navigated by identifier; a thin one only numbers the nodes of a stream.
 */
public interface DataSource {

    /** How a data source keeps its nodes. */
    public static enum Kind {
        /** The nodes are numbered as they stream by; they cannot be looked up. */
        THIN,
        /** The nodes are held and can be looked up and navigated by identifier. */
        THICK
    }

    /**
     * Only a THICK source answers the lookup and navigation methods below. A THIN source only
     * numbers the nodes of a stream.
     */
    public Kind getKind();

    /** Returns the number of this data source, unique within its id manager. */
    public int getId();

    /**
     * Returns the base URI given for the nodes of this source when it was created.
     */
    public AnyURI getBaseURI();

    /** Returns the node of the identifier. */
    public NodeToken getNode(Identifier id) throws XQueryException;

    /** Returns the parent of the node, or null. */
    public Identifier getParent(Identifier id) throws XQueryException;

    /** Returns the first child of the node, attributes and namespaces not counted, or null. */
    public Identifier getFirstChild(Identifier id) throws XQueryException;

    /** Returns the next sibling of the node, or null. */
    public Identifier getNextSibling(Identifier id) throws XQueryException;

    /** Returns the previous sibling of the node, or null. */
    public Identifier getPreviousSibling(Identifier id) throws XQueryException;

    /** Returns the attributes of the node. */
    public List<Identifier> getAttributes(Identifier id) throws XQueryException;

    /** Returns an iterator over the top-level items of the data source. */
    public TokenIterator getIterator() throws XQueryException;

    /** Stores the node of the stream and returns it. */
    public NodeToken addNode(TokenIterator node) throws XQueryException;

    /**
     * Releases what the source holds. AbstractStore calls it once for each of its sources when the
     * store is closed.
     */
    public void close() throws XQueryException;
}
