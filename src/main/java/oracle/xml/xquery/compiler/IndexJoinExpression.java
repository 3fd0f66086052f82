package oracle.xml.xquery.compiler;

/**
 * The parts of index joins.
 */
public final class IndexJoinExpression {

  /**
   * An equality condition of an index join: the key of the left side and the key of the right
   * side.
   */
  public static class IndexJoinPair {
    /**
     * Package-private, so code of this package can set the keys directly.
     */
    Expression m_left;
    Expression m_right;

    public IndexJoinPair(Expression left, Expression right) {
      m_left = left;
      m_right = right;
    }

    public Expression getLeft() {
      return m_left;
    }

    public Expression getRight() {
      return m_right;
    }
  }

  /**
   * Only holds the nested pair type; never instantiated.
   */
  private IndexJoinExpression() {
  }
}
