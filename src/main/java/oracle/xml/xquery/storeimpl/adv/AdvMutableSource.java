/*
 * Applies update primitives to the linked node tree of an AdvSource. Each node is joined to its
 * parent and to a left and right neighbour in its parent's content chain, where attributes and
 * namespaces come before the other children. The update methods only splice such chains, through
 * insert, link and delete, or change names and values in place. Positions and subtree sizes are
 * left as they were until finalizeChanges walks every parentless root, merges and drops text nodes
 * and numbers the nodes again, so a batch of updates is followed by that call before positions or
 * sizes are read.
 */
package oracle.xml.xquery.storeimpl.adv;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.store.MutableDataSource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A data source whose nodes can be updated in place. Inserted nodes are built from their token
 * streams and linked into the tree at the target position; {@link #finalizeChanges()} numbers all
 * nodes again in document order and recomputes the subtree sizes.
 */
public class AdvMutableSource extends AdvSource implements MutableDataSource {

    public AdvMutableSource(DataSourceIdManager idm, int id, AnyURI baseURI) {
        super(idm, id, baseURI);
    }

    public void insertBefore(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException {
        AdvStoreNodeToken t = (AdvStoreNodeToken) target;
        AdvStoreNodeToken parent = t.getParent();
        // The left neighbour is read only when the target is not its parent's first content;
        // otherwise null is passed and link puts the new chain at the front, just before the
        // target.
        insert(parent, parent.getFirstContent() == t ? null : t.getLeft(), nodes);
    }

    public void insertAfter(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException {
        AdvStoreNodeToken t = (AdvStoreNodeToken) target;
        // Linking after the target itself places the new nodes between it and its old right
        // neighbour.
        insert(t.getParent(), t, nodes);
    }

    public void insertInto(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException {
        // An insert into without a position appends, the same as insertIntoAsLast.
        insertIntoAsLast(target, nodes, preserveNamespaces);
    }

    public void insertIntoAsFirst(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException {
        AdvStoreNodeToken t = (AdvStoreNodeToken) target;
        // Linking after the last attribute or namespace puts the new nodes before the first child,
        // or at the very front when lastAttribute returns null because the node has none.
        insert(t, lastAttribute(t), nodes);
    }

    public void insertIntoAsLast(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException {
        AdvStoreNodeToken t = (AdvStoreNodeToken) target;
        AdvStoreNodeToken last = null;
        // Walks the whole content chain to its end; for a node with no content, last stays null
        // and the nodes go first.
        for (AdvStoreNodeToken c = t.getFirstContent(); c != null; c = c.getRight())
            last = c;
        insert(t, last, nodes);
    }

    public void insertAttributes(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException {
        AdvStoreNodeToken t = (AdvStoreNodeToken) target;
        // Attributes join the end of the leading run of attribute and namespace nodes, the same
        // place insertIntoAsFirst uses, so they stay ahead of the children.
        insert(t, lastAttribute(t), nodes);
    }

    public void delete(Identifier target) throws XQueryException {
        AdvStoreNodeToken t = (AdvStoreNodeToken) target;
        AdvStoreNodeToken parent = t.getParent();
        // A node without a parent is a root and has no chain to leave, so deleting it changes
        // nothing.
        if (parent == null)
            return;
        // As in insertBefore, the first content has no left neighbour to relink; its right
        // neighbour becomes the parent's first content instead.
        AdvStoreNodeToken left = parent.getFirstContent() == t ? null : t.getLeft();
        AdvStoreNodeToken right = t.getRight();
        if (left != null)
            left.setRight(right);
        else
            parent.setFirstContent(right);
        if (right != null)
            right.setLeft(left);
        // Clearing the links leaves the removed node holding no references into the tree.
        t.setParent(null);
        t.setLeft(null);
        t.setRight(null);
    }

    public void replaceNode(Identifier target, TokenIterator nodes, boolean preserveNamespaces) throws XQueryException {
        // The new nodes are linked in before the target while it still has its place, then the
        // target is removed; after delete the target has no parent, so the reverse order would
        // lose the position.
        insertBefore(target, nodes, preserveNamespaces);
        delete(target);
    }

    public void replaceValue(Identifier target, String value) throws XQueryException {
        AdvStoreNodeToken t = (AdvStoreNodeToken) target;
        BasicTokenFactory tf = BasicTokenFactory.INSTANCE;
        // Dispatches on the effective kind of the node; each branch casts to the store class of
        // that kind.
        switch (Token.Kind.getEffectiveKind(t)) {
        case Token.Kind.BEGIN_ATTRIBUTE: {
            AdvStoreAttributeToken a = (AdvStoreAttributeToken) t;
            // The old values are cleared and the type reset to xs:untypedAtomic before the new
            // value is added, so the attribute is left with the replacement string as one untyped
            // value.
            a.clearValue();
            a.setType(XQueryType.UNTYPEDATOMIC.profile());
            a.addValue(tf.createUntypedAtomic(value));
            break;
        }
        case Token.Kind.TEXT:
            ((AdvStoreTextToken) t).setContent(value.toCharArray());
            break;
        case Token.Kind.COMMENT:
            ((AdvStoreCommentToken) t).setContent(tf.createString(value));
            break;
        case Token.Kind.PI:
            ((AdvStorePIToken) t).setStringContent(tf.createString(value));
            break;
        // Any other kind, such as an element or a document, is refused with the kind's name as
        // message.
        default:
            throw new IllegalArgumentException(Token.Kind.toString(Token.Kind.getEffectiveKind(t)));
        }
    }

    public void replaceElementContent(Identifier target, String text) throws XQueryException {
        AdvStoreNodeToken t = (AdvStoreNodeToken) target;
        AdvStoreNodeToken c = lastAttribute(t);
        // The content after the attributes starts at the right of the last attribute, or at the
        // first content when there is no attribute.
        c = c == null ? t.getFirstContent() : c.getRight();
        while (c != null) {
            // The right neighbour is read before delete clears the links of c, or the walk would
            // stop after the first node.
            AdvStoreNodeToken next = c.getRight();
            delete(c);
            c = next;
        }
        // A null or empty string leaves the node with no children, only its attributes and
        // namespaces.
        if (text != null && text.length() > 0) {
            AdvStoreTextToken node = new AdvStoreTextToken(this, text.toCharArray());
            // The new text node is linked after the attributes, which are now the whole remaining
            // content, or as the only content when there are none.
            AdvStoreNodeToken last = lastAttribute(t);
            if (last == null) {
                link(t, null, node, node);
            } else {
                link(t, last, node, node);
            }
            // link sets only neighbour links and the parent's first content, so the parent of the
            // new node is set here.
            node.setParent(t);
        }
    }

    public void rename(Identifier target, QNameToken newName, boolean preserveNamespaces) throws XQueryException {
        AdvStoreNodeToken t = (AdvStoreNodeToken) target;
        // A processing instruction keeps its name in its own class, so it is renamed apart from
        // the other nodes.
        if (t instanceof AdvStorePIToken)
            ((AdvStorePIToken) t).setQName(newName);
        else
            ((AdvStoreFullNodeToken) t).setQName(newName);
    }

    /**
     * Merges adjacent text nodes, drops empty ones, numbers all nodes again in document order and
     * recomputes the sizes of their subtrees.
     */
    public void finalizeChanges() throws XQueryException {
        // One counter in an array is shared by every renumber call, so positions keep rising from
        // one root to the next and end as the node count.
        int[] counter = new int[1];
        for (int i = 0; i < m_roots.size(); i++) {
            AdvStoreNodeToken root = (AdvStoreNodeToken) m_roots.get(i);
            // A root that has gained a parent is skipped here, since it is reached through that
            // parent's content.
            if (root.getParent() == null)
                renumber(root, counter);
        }
        // Example: one root element with two leaf children gets the positions 0, 1 and 2, so the
        // count is 3.
        m_nodeCount = counter[0];
    }

    public boolean isSameSource(oracle.xml.xquery.store.MutableDataSource other) {
        // Only the same object counts as the same source; two sources with equal content are
        // different.
        return other == this;
    }

    /**
     * Numbers the subtree in document order, merging adjacent text children and dropping empty
     * ones, and returns its number of descendants.
     */
    private static int renumber(AdvStoreNodeToken node, int[] counter) {
        // Positions are handed out in preorder, the node first and then its content chain from
        // left to right, so they follow document order.
        node.setPos(counter[0]++);
        AdvStoreNodeToken first = node.getFirstContent();
        if (first == null) {
            // a leaf keeps no size; an emptied element or document drops its old one
            if (node.getSize() != 0)
                node.setSize(0);
            return 0;
        }
        // The size counts every node of the content chain, attributes and namespaces included,
        // plus their descendants; example: an element with one attribute and one child element
        // holding a text node gets size 3.
        int size = 0;
        for (AdvStoreNodeToken c = first; c != null; c = c.getRight()) {
            // adjacent text nodes left by the updates become one, and an empty one goes
            for (AdvStoreNodeToken r; c instanceof AdvStoreTextToken && (r = c.getRight()) instanceof AdvStoreTextToken; ) {
                ((AdvStoreTextToken) c).setContent((c.toString() + r.toString()).toCharArray());
                // The right text node is unlinked after its content is appended to c; the loop
                // repeats, so a run such as "a", "b", "c" ends as one node "abc".
                c.setRight(r.getRight());
                if (r.getRight() != null)
                    r.getRight().setLeft(c);
                // The merged node loses its parent, so it is no longer part of the tree.
                r.setParent(null);
            }
            // An empty text node, after any merging, is unlinked; the same first-content test as
            // in delete picks the neighbour to relink.
            if (c instanceof AdvStoreTextToken && ((AdvStoreTextToken) c).length() == 0) {
                AdvStoreNodeToken left = node.getFirstContent() == c ? null : c.getLeft();
                if (left != null)
                    left.setRight(c.getRight());
                else
                    node.setFirstContent(c.getRight());
                if (c.getRight() != null)
                    c.getRight().setLeft(left);
                c.setParent(null);
                // continue reads c.getRight(), which still points to the next node, so the walk
                // goes on past the removed node without numbering it.
                continue;
            }
            // Each kept child adds itself and its descendants; its subtree is numbered before the
            // next sibling, which keeps the counter in document order.
            size += 1 + renumber(c, counter);
        }
        node.setSize(size);
        return size;
    }

    /** Returns the last attribute or namespace node of the content, or null. */
    private static AdvStoreNodeToken lastAttribute(AdvStoreNodeToken node) {
        AdvStoreNodeToken last = null;
        for (AdvStoreNodeToken c = node.getFirstContent(); c != null; c = c.getRight()) {
            // The run of attribute and namespace nodes ends at the first node of any other kind;
            // content with none gives null.
            short kind = Token.Kind.getEffectiveKind(c);
            if (kind != Token.Kind.BEGIN_ATTRIBUTE && kind != Token.Kind.NAMESPACE)
                break;
            last = c;
        }
        return last;
    }

    /**
     * Builds the nodes of the stream as children of the parent and links them in after the left
     * sibling, or first when it is null.
     */
    private void insert(AdvStoreNodeToken parent, AdvStoreNodeToken left, TokenIterator nodes) throws XQueryException {
        // Building the nodes under the parent may set the parent's first content; it is put back
        // afterwards, so only link below decides where the new chain goes.
        AdvStoreNodeToken oldFirst = parent.getFirstContent();
        List<AdvStoreNodeToken> list = appendInternal(nodes, false, parent);
        if (oldFirst != parent.getFirstContent())
            parent.setFirstContent(oldFirst);
        // An empty stream changes nothing.
        if (list.isEmpty())
            return;
        AdvStoreNodeToken first = list.get(0);
        AdvStoreNodeToken last = list.get(list.size() - 1);
        // The built nodes are first chained to each other with open ends, so link only has to join
        // the two ends to the existing content.
        for (int i = 0; i < list.size(); i++) {
            AdvStoreNodeToken n = list.get(i);
            n.setLeft(i > 0 ? list.get(i - 1) : null);
            n.setRight(i < list.size() - 1 ? list.get(i + 1) : null);
        }
        link(parent, left, first, last);
    }

    /** Links the chain first..last into the content of the parent after left, or first. */
    private static void link(AdvStoreNodeToken parent, AdvStoreNodeToken left,
                             AdvStoreNodeToken first, AdvStoreNodeToken last) {
        // The old right neighbour is taken before any link changes: left's right, or the parent's
        // first content when inserting at the front. Example: content A, B with left A gives the
        // chain A, first..last, B.
        AdvStoreNodeToken right = left != null ? left.getRight() : parent.getFirstContent();
        first.setLeft(left);
        last.setRight(right);
        if (left != null)
            left.setRight(first);
        else
            parent.setFirstContent(first);
        if (right != null)
            right.setLeft(last);
    }
}
