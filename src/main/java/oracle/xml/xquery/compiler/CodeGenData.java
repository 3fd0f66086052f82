package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.MainModule;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.core.RTVariableBinder;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The environment of iterator code generation: the execution context, the names of the
 * generated iterators and the runtime variables created for each compile time variable.
 * <p>
 * A compile time variable gets one runtime variable for each of its references. The binding
 * helpers generate the body of a binding expression first, so that all references are known,
 * and then build the binder that feeds those runtime variables; the binders are left in slots
 * that the caller reads with {@link #getRTVariablesBinder(int)}.
 */
public final class CodeGenData {
  private final Context m_context;
  private final MainModule m_module;
  /**
   * Keyed by identity: two distinct variables that compare equal keep separate lists.
   */
  private final Map<Variable, List<RTVariable>> m_rtVariables =
    new IdentityHashMap<Variable, List<RTVariable>>();
  private final Set<Variable> m_materialized =
    Collections.newSetFromMap(new IdentityHashMap<Variable, Boolean>());
  /**
   * Binders left by the last binding helper. Each helper overwrites both slots, so read them
   * before the next call.
   */
  private final RTVariableBinder[] m_binders = new RTVariableBinder[2];
  private int m_counter;

  public CodeGenData(Context execCtx) {
    this(execCtx, null);
  }

  public CodeGenData(Context execCtx, MainModule module) {
    m_context = execCtx;
    m_module = module;
  }

  /**
   * @return the execution context, the first context of the generated iterators
   */
  public Context getContext() {
    return m_context;
  }

  /**
   * @return a name made unique by a number
   */
  public String newName(String base) {
    return base + '_' + newNameInt();
  }

  public int newNameInt() {
    // Post-increment, so the first name is "base_0". Names are unique only within this
    // CodeGenData.
    return m_counter++;
  }

  // ---------------------------------------------------------------------------
  //                               runtime variables
  // ---------------------------------------------------------------------------

  /**
   * Starts a new list of runtime variables for the given variable.
   */
  public void createRTVariables(Variable var) {
    // Replaces any list already present, dropping the runtime variables in it.
    m_rtVariables.put(var, new ArrayList<RTVariable>(2));
  }

  /**
   * Ends the generation of the given variable. The runtime variables stay available to the
   * caller of the code generation, who binds them.
   */
  public void resetRTVariables(Variable var) {
    // Only the materialized mark is cleared. The runtime variables stay, because the caller still
    // binds them.
    m_materialized.remove(var);
  }

  public boolean hasRTVariables(Variable var) {
    List<RTVariable> list = m_rtVariables.get(var);
    return list != null && !list.isEmpty();
  }

  public RTVariable[] getRTVariables(Variable var) {
    List<RTVariable> list = m_rtVariables.get(var);
    // Never null. An unknown variable gives an empty array.
    if (list == null)
      return new RTVariable[0];
    return list.toArray(new RTVariable[list.size()]);
  }

  public void addRTVariable(Variable var, RTVariable rtv) {
    List<RTVariable> list = m_rtVariables.get(var);
    if (list == null) {
      list = new ArrayList<RTVariable>(2);
      m_rtVariables.put(var, list);
    }
    list.add(rtv);
  }

  /**
   * Marks the variable as bound to a materialized value: its references become materialized
   * runtime variables.
   */
  public void setBindsToMaterialized(Variable var) {
    m_materialized.add(var);
  }

  public boolean bindsToMaterialized(Variable var) {
    return m_materialized.contains(var);
  }

  // ---------------------------------------------------------------------------
  //                               binding helpers
  // ---------------------------------------------------------------------------

  /**
   * @return the binder made by the last binding helper in the given slot (0 or 1); null when a
   *         let bound variable is not used
   */
  public RTVariableBinder getRTVariablesBinder(int slot) {
    return m_binders[slot];
  }

  /**
   * Generates the sequence and the body of a let binding.
   * @return the body iterator; the binder is in slot 0
   */
  public TokenIterator codeGenLetBinding(Variable var, Expression seq, Expression body)
    throws XQueryException {
    // The input is generated before the body.
    TokenIterator input = seq.codeGenCommonImpl(this);
    return codeGenLetBinding(var, input, body);
  }

  /**
   * Generates the body of a let binding over the given input.
   * @return the body iterator; the binder is in slot 0
   */
  public TokenIterator codeGenLetBinding(Variable var, TokenIterator input, Expression body)
    throws XQueryException {
    // The body must be generated first. Its references add the runtime variables that the binder
    // needs, and nested bindings inside it reuse the slots, which are only filled afterwards.
    TokenIterator ret = body.codeGenCommonImpl(this);
    m_binders[0] = createSequenceBinder(var, input, body);
    // Cleared so that a binder left by an earlier dual binding is not read as this one's.
    m_binders[1] = null;
    return ret;
  }

  /**
   * Generates the body of two let bindings.
   * @return the body iterator; the binders are in slots 0 and 1
   */
  public TokenIterator codeGenDualLetBinding(Variable var1, TokenIterator input1,
                                             Variable var2, TokenIterator input2,
                                             Expression body) throws XQueryException {
    TokenIterator ret = body.codeGenCommonImpl(this);
    m_binders[0] = createSequenceBinder(var1, input1, body);
    m_binders[1] = createSequenceBinder(var2, input2, body);
    return ret;
  }

  /**
   * Generates the body of an item by item binding (for, some, every).
   * @param moreThanOnePossible false when the input has at most one item
   * @return the body iterator; the binder is in slot 0 (never null)
   */
  public TokenIterator codeGenMapBinding(Variable var, TokenIterator input,
                                         boolean moreThanOnePossible, Expression body)
    throws XQueryException {
    TokenIterator ret = body.codeGenCommonImpl(this);
    RTVariable[] rtVars = getRTVariables(var);
    // Only a for variable declared with "allowing empty" allows an empty input.
    boolean allowsEmpty = var instanceof ForLetVariable && ((ForLetVariable)var).isForAllowsEmpty();
    // Unlike a sequence binder, this binder is built even when the variable has no references, so
    // slot 0 is never null.
    m_binders[0] = RTVariableBinder.createItemBinder(input, rtVars, needsMaterialization(var, rtVars, body),
        false, allowsEmpty, rtVars.length, moreThanOnePossible);
    m_binders[1] = null;
    return ret;
  }

  private RTVariableBinder createSequenceBinder(Variable var, TokenIterator input, Expression body) {
    RTVariable[] rtVars = getRTVariables(var);
    // An unused variable gets no binder, so slot 0 or 1 may be null.
    if (rtVars.length == 0)
      return null;
    return RTVariableBinder.createSequenceBinder(input, rtVars, needsMaterialization(var, rtVars, body), false);
  }

  /**
   * A value read by several references, or more than once inside a loop, is materialized.
   */
  private boolean needsMaterialization(Variable var, RTVariable[] rtVars, Expression body) {
    // For example, two references, or a single reference inside a loop, force materialization. For
    // the annotation, only the Boolean.TRUE instance counts.
    return rtVars.length > 1
      || bindsToMaterialized(var)
      || body.usesInsideLoop(var)
      || var.getAnnotation("force_mat") == Boolean.TRUE;
  }
}
