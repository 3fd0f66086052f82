package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.compiler.NodeTest;

/**
 * An axis iterator that can apply the node test of its step itself.
 */
public interface NodeTestInterface {

    /**
     * Sets the node test the nodes on the axis must pass; null passes every node.
     */
    public void setNodeTest(NodeTest nodeTest);
}
