package oracle.xml.xquery.adapter.dom;

import oracle.xml.xquery.tokens.Identifier;

import org.w3c.dom.Node;

/**
 * The identity of a node read from a DOM. One node can stand for several DOM nodes (adjacent
 * text and CDATA sections form one text node), from the first to the last of them.
 */
public interface DomNodeIdentifier extends Identifier {

    /**
     * For merged text this is the first DOM node of the run; for any other node it is the node
     * itself.
     */
    Node getFirstNode();

    /**
     * This is the same as the first node for every node except merged text.
     */
    Node getLastNode();
}
