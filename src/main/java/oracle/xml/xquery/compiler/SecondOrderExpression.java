package oracle.xml.xquery.compiler;

import java.util.List;
import java.util.Set;

import oracle.xml.xquery.xdbc.Context;

/**
 * Expression that binds variables of its own and evaluates some child functions once per item of
 * its input.
 */
abstract public class SecondOrderExpression extends Expression {

  protected SecondOrderExpression(Context ctx, char kind) {
    super(ctx, kind);
  }

  public boolean isSecondOrder() {
    return true;
  }

  abstract public List<Variable> getSecondOrderVariables();

  abstract public List<Expression> getSecondOrderFunctions();

  // functions that are evaluated inside the loop of the second order expr
  public List<Expression> getLoopingFunctions() {
    return getSecondOrderFunctions();
  }

  /**
   * A variable counts as used inside the loop if any looping function uses it, even when the rest
   * of the tree never does.
   */
  public boolean usesInsideLoop(Variable v) {
    List<Expression> functions = getLoopingFunctions();

    if (functions != null) {
      for (Expression f : functions) {
        if (f.usesVariable(v)) {
          return true;
        }
      }
    }
    return super.usesInsideLoop(v);
  }

  /**
   * Final so the bound variables are always reported with the rest.
   */
  public final void getAllVariables(Set<Variable> vars) {
    super.getAllVariables(vars);
    vars.addAll(getSecondOrderVariables());
  }

  public void getFreeVariables(Set<Variable> vars) {
    super.getFreeVariables(vars);

    // vars is the union of all variables used by the children nodes, and of
    // all variables declared by this node.	 This means that the second-order
    // variables might appear in vars even when they appear only in the
    // second-order expression.  Need to remove them manually.
    vars.removeAll(getSecondOrderVariables());
  }

  /**
   * Copies through a fresh, empty Substitution, so the subclass copyImpl(Substitution) does the
   * work and can rebind its own variables.
   */
  protected final Expression copyImpl() {
    return copy(new Substitution());
  }
}
