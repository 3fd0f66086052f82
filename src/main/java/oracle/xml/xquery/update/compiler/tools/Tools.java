package oracle.xml.xquery.update.compiler.tools;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;

import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.PAlloc;
import oracle.xml.xquery.xdbc.Context;

/**
 * Helpers for building routines of the update virtual machine.
 */
public final class Tools {
  private Tools() {
  }

  /**
   * @param params the parameter variables, or null for none
   * @return the instruction that binds the arguments of a routine to its parameters
   */
  @SuppressWarnings("unchecked")
  public static PAlloc createPAlloc(Context ctx, List<? extends Variable> params) throws XQueryException {
    // The list is cast, not copied: it must hold only MutableVariables, and PAlloc keeps this very
    // list. Null gives a new empty list.
    return new PAlloc(params != null ? (List<MutableVariable>) (List<?>) params : new ArrayList<MutableVariable>());
  }
}
