package oracle.xml.xquery.types;

import java.util.ArrayList;

import oracle.xml.xquery.compiler.NameTest;

public final class PathTypeVisitor extends XQueryTypeNode.Visitor {
    private ArrayList m_curList = new ArrayList();

    private final ArrayList m_depths = new ArrayList();

    private final ArrayList m_listOfLists = new ArrayList();

    private final NameTest m_name;

    /**
     * Constructs a new visitor that will visit the type tree passed in the
     * visits calls of the created instance of this type and determine the
     * path of that type tree.
     *
     * @param name name of element/attribute whose path is traversed
     */
    public PathTypeVisitor(final NameTest name) {
        super(true);
        m_name = name;
    }

    public ArrayList getList() {
        return m_listOfLists;
    }

    /**
     * Gets a node of a type tree we are visiting and records the path of
     * element/attribute names leading to each match of the sought name.
     */
    @Override
    public XQueryTypeNode visit(final XQueryTypeNode node, final int nodeDepth) {
        if (node instanceof XQueryTypeElementOrAttributeNode) {
            // Remove the names recorded at the new depth or deeper
            while (m_curList.size() > 0 && (Integer) m_depths.get(m_depths.size() - 1) >= nodeDepth) {
                m_curList.remove(m_curList.size() - 1);
                m_depths.remove(m_depths.size() - 1);
            }
            final XQueryTypeElementOrAttributeNode element = (XQueryTypeElementOrAttributeNode)node;
            if (element.nameTest().equals(m_name)) {
                // A clone is stored so that later edits to the current path do not change recorded
                // paths; the matched name itself is not included.
                m_listOfLists.add(m_curList.clone());
            } else {
                // Names at depth 0 are never recorded as path steps.
                if (nodeDepth > 0) {
                    m_curList.add(element.nameTest());
                    m_depths.add(nodeDepth);
                }
            }
        }
        return node;
    }

}
