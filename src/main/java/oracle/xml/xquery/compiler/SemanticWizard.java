/*
 * Answers static questions about an expression tree for the compiler; most answers here are fixed
 * values, and only the runtime-exception query walks the tree.
 */
package oracle.xml.xquery.compiler;

abstract public class SemanticWizard {

  public static boolean returnsDuplicates(Expression e) {
    return false;
  }

  public static boolean returnsResultInDocOrder(Expression e) {
    return false;
  }

  public static boolean returnsAncestors(Expression e) {
    return true;
  }

  /**
   * Recurses depth-first: a first-order call whose operator raises exceptions, or any cast or
   * treat, answers true at once; otherwise each child is checked, so a leaf with none of these
   * gives false.
   */
  public static boolean canThrowRuntimeExceptions(Expression e) {
    switch (e.getExpressionKind()) {
      case Expression.FIRSTORDER:
        if (((FirstOrderExpression) e).getOperator().raisesExceptions()) {
          return true;
        }
        break;
      case Expression.CAST:
      case Expression.TREAT:
        return true;
    }

    for (Expression child : e.getChildren()) {
      if (canThrowRuntimeExceptions(child)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isMap(Expression expression, Variable variable) {
    return false;
  }

  public static boolean isFunction(Expression expression) {
    return false;
  }

  public static boolean createsNewNodes(Expression expression) {
    return true;
  }
}
