/*
 * Base for every node kept in the store. A node acts as its own Identifier, and its identity is
 * its data source plus an integer position. Parent, left and right links make a tree that the
 * iterators walk. Subtree operations default to empty: size 0, no first content, and setters that
 * throw unless a subclass with children overrides them. Node equality, hashing and ordering all go
 * through the data source comparison and getLocalValue.
 */
package oracle.xml.xquery.storeimpl.adv;

import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * Stored Node Token Base CLass<p>
 * 
 * This class controls how the nodetokens look like inside the store.
 */
public abstract class AdvStoreNodeToken implements NodeToken, Identifier {

    /**
     * Value of m_pos until setPos is called.
     */
    static int INVALID_POS = -1; 
    
    AdvSource m_source;
    int m_pos = INVALID_POS;
    
    /**
     * Tree links kept by the store; the iterators read them through getParent, getRight and
     * getFirstContent.
     */
    AdvStoreNodeToken m_parent;
    AdvStoreNodeToken m_left;
    AdvStoreNodeToken m_right;

    AdvStoreNodeToken(AdvSource source) {
        m_source = source;
    }

    public final Identifier getID() {
        return this;
    }

    public AdvSource getDataSource() {
        return m_source;
    }

    /**
     * Uses only the position, which is consistent with equals: equal nodes have equal positions.
     */
    public int hashCode() {
        return getLocalValue();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Identifier))
            return false;
        Identifier id = (Identifier) obj;
        // Nodes from different data sources are never equal, even at the same position.
        if (DataSourceIdManager.compareDataSources(this, id) != 0)
            return false;
        return id.getLocalValue() == getLocalValue();
    }

    /**
     * Compares two nodes: first by data source, then by position
     * within the data source.
     */
    public final int compareTo(Identifier id) {

        int r = DataSourceIdManager.compareDataSources(this, id);
        if (r != 0)
            return r;
        // Example: same source, positions 3 and 7 give -4, so the node at 3 sorts first.
        return getLocalValue() - id.getLocalValue();
    }

    public final int getLocalValue() {
        return m_pos;
    }

    public Token materialize() {
        return this;
    }

    public BooleanToken getNilled() {
        return null;
    }
    
    public NamespaceBindings getAuxNamespaces() {
        return null;
    }

    public QNameToken getTypeQName() {
        return null;
    }

    public XQueryTypeProfile getTypeProfile() {
        return null;
    }

    // getters/setters DOM
    
    final void setPos(int pos) {
        m_pos = pos;
    }
    
    final AdvStoreNodeToken getParent() {
        return m_parent;
    }
    
    final void setParent(AdvStoreNodeToken p) {
        m_parent = p;
    }
    
    final AdvStoreNodeToken getRight() {
        return m_right;
    }
    
    final void setRight(AdvStoreNodeToken r) {
        m_right = r;
    }
    
    final AdvStoreNodeToken getLeft() {
        return m_left;
    }
    
    final void setLeft(AdvStoreNodeToken l) {
        m_left = l;
    }
    
    // subtree info
    public int getSize() {
        return 0;
    }

    public void setSize(int size) {
        throw new IllegalStateException();
    }
    
    AdvStoreNodeToken getFirstContent() {
        return null;
    }

    /**
     * Throws unless a subclass that can hold children overrides it.
     */
    void setFirstContent(AdvStoreNodeToken first) {
        throw new IllegalStateException();
    }

    public AdvStoreNodeToken getNextSibling() {
        // A node without a parent reports no next sibling, even if its right link is set.
        return m_parent != null ? m_right : null;
    }

}
