package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQuerySourceLocation;

/**
 * Base class for all AST nodes.
 * 
 */
public abstract class TreeNode extends Annotations {
  /** The kinds of {@link TreeNode TreeNodes} */
  public enum TreeNodeKind {
    /** An {@link Expression} */
    EXPRESSION,
    /** A {@link Clause} */
    CLAUSE,
    /** A {@link Variable} */
    VARIABLE,
    /** An {@link Operator} */
    OPERATOR
  }
  
  /** The source location associated with a tree node, if not <code>null</code>  */
  protected XQuerySourceLocation m_sourceLocation;
  
  /**
   * Default constructor
   */
  protected TreeNode() {
    super();
   }
  
  /**
   * Get the kind of TreeNode.
   * @return The kind of TreeNode
   */
  public abstract TreeNodeKind getTreeNodeKind();
  
  /**
   * Returns the source location associated with the tree node.
   * @return The source location associated with the tree node
   */
  public XQuerySourceLocation getSourceLocation() {
    // May be null when no location was recorded for this node.
    return m_sourceLocation;
  }
  
  /**
   * Sets the source location associated with the tree node.
   * @param sourceLocation source location
   */
  public void setSourceLocation(XQuerySourceLocation sourceLocation) {
    // A null value clears the location.
    m_sourceLocation = sourceLocation;
  }
}
