package oracle.xml.xquery.store;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A data source whose nodes can be updated in place by the primitives of a pending update list.
 * The inserting primitives take the nodes to insert as a token stream; preserveNamespaces tells
 * whether the inserted nodes keep the namespaces in their scope.
 */
public interface MutableDataSource extends DataSource {

    /**
     * Inserts the nodes as siblings directly before the target.
     */
    public void insertBefore(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException;

    /**
     * Inserts the nodes as siblings directly after the target.
     */
    public void insertAfter(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException;

    /**
     * Inserts the nodes as children of the target. The implementation chooses where among the
     * children they go.
     */
    public void insertInto(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException;

    public void insertIntoAsFirst(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException;

    public void insertIntoAsLast(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException;

    /**
     * Inserts the attribute nodes of the stream into the target element.
     */
    public void insertAttributes(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException;

    /** Removes the node from its parent. */
    public void delete(Identifier target) throws XQueryException;

    /**
     * Puts the nodes of the stream in the place of the target, which leaves the tree.
     */
    public void replaceNode(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException;

    /** Replaces the string value of an attribute, text, comment or processing instruction. */
    public void replaceValue(Identifier target, String value) throws XQueryException;

    /** Replaces the children of an element with one text node, or with none for "". */
    public void replaceElementContent(Identifier target, String text) throws XQueryException;

    /**
     * Gives the target node a new name. The flag has the same meaning as for the inserts.
     */
    public void rename(Identifier target, QNameToken newName, boolean preserveNamespaces) throws XQueryException;

    /** Completes the updates applied since the last call, such as renumbering the nodes. */
    public void finalizeChanges() throws XQueryException;

    /** Tells whether both data sources hold the same nodes. */
    public boolean isSameSource(MutableDataSource other);
}
