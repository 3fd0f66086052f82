package oracle.xml.xquery.compiler.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conditions on the dynamic context under which an optimized plan is valid, collected by
 * the rules of an optimization in dynamic constraints mode.
 */
public final class DynamicConstraints {
  /**
   * Read-only once constructed; the builder hands over a fresh copy, so later add calls on the
   * builder never reach an instance already created.
   */
  private final List<Object> m_constraints;

  private DynamicConstraints(List<Object> constraints) {
    m_constraints = Collections.unmodifiableList(constraints);
  }

  public boolean isEmpty() {
    return m_constraints.isEmpty();
  }

  /**
   * Collects constraints.
   */
  public static final class Builder {
    private final List<Object> m_constraints = new ArrayList<Object>();

    public Builder() {
    }

    /**
     * Null and duplicate constraints are kept as given, in the order added.
     */
    public Builder add(Object constraint) {
      m_constraints.add(constraint);
      return this;
    }

    public boolean isEmpty() {
      return m_constraints.isEmpty();
    }

    public DynamicConstraints create() {
      // Copies the list, so the builder can keep collecting and create again without changing
      // earlier results.
      return new DynamicConstraints(new ArrayList<Object>(m_constraints));
    }
  }

  @Override
  public String toString() {
    return m_constraints.toString();
  }
}
