package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionBody;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.LanguageVersion;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.UserDefinedFunction;

/**
 * Finds circular initialization of global variables: a variable whose initializer depends on the
 * variable itself, directly or through other variables and the functions they call.
 */
public final class DeclarationDependencyChecker
{
  /** Declarations (variables and functions) with the expression each one depends through. */
  private final Map<Object, Expression> m_declarations = new LinkedHashMap<Object, Expression>();

  private DeclarationDependencyChecker()
  {
  }

  public static DeclarationDependencyChecker createGlobalVariableDependencyChecker()
  {
    return new DeclarationDependencyChecker();
  }

  /** Registers a function: a user-defined function or a routine with an XQuery body. */
  public void addFunction(Operator fn)
  {
    Expression body = null;
    if (fn instanceof UserDefinedFunction)
      body = ((UserDefinedFunction) fn).getBody();
    else if (fn instanceof Routine && ((Routine) fn).getImplementationDetails() instanceof ExpressionBody)
      body = ((ExpressionBody) ((Routine) fn).getImplementationDetails()).getBody();
    // A function without an XQuery body is stored with null, which gives it no dependencies.
    // Insertion order is kept, so the first variable reported follows the order of registration.
    m_declarations.put(fn, body);
  }

  public void addGlobalVariable(ForLetVariable var)
  {
    m_declarations.put(var, var.getSequence());
  }

  /**
   * Reports the first global variable found on a dependency cycle. Cycles among functions alone
   * are recursion and are allowed.
   */
  public void checkCycle() throws XQueryException
  {
    // Edges are keyed by identity, not by equals.
    Map<Object, List<Object>> edges = new IdentityHashMap<Object, List<Object>>();
    for (Map.Entry<Object, Expression> e : m_declarations.entrySet())
      edges.put(e.getKey(), dependencies(e.getValue()));

    for (Object decl : m_declarations.keySet())
    {
      // Only variables start a search, so a cycle through functions alone is never reported.
      if (!(decl instanceof ForLetVariable))
        continue;
      if (reaches(edges, decl))
      {
        ForLetVariable var = (ForLetVariable) decl;
        Expression init = var.getSequence();
        // A version 1 initializer gets the static error; other versions get the dynamic one.
        boolean v1 = init != null && init.getContext() != null
          && init.getContext().getVersion() == LanguageVersion.V1;
        String name = var.getName() != null ? var.getName().canonicalString() : null;
        throw v1 ? XQueryStaticException.CIRCULAR_VAR_DECL.create(var.getSourceLocation(), name)
                 : XQueryDynamicException.CIRCULAR_VAR_DECL.create(var.getSourceLocation(), name);
      }
    }
  }

  private List<Object> dependencies(Expression e)
  {
    List<Object> deps = new ArrayList<Object>();
    if (e == null)
      return deps;
    Set<Variable> vars = e.getFreeVariables();
    for (Variable v : vars)
      if (m_declarations.containsKey(v))
        deps.add(v);
    Collection<Operator> ops = e.getOperators();
    for (Operator op : ops)
      if (m_declarations.containsKey(op))
        deps.add(op);
    return deps;
  }

  /** Tells whether the declaration can reach itself. */
  private static boolean reaches(Map<Object, List<Object>> edges, Object start)
  {
    Set<Object> seen = java.util.Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    // The search starts from the direct dependencies, so a variable depending on itself is found
    // at the first step.
    List<Object> work = new ArrayList<Object>(edges.get(start));
    while (!work.isEmpty())
    {
      Object d = work.remove(work.size() - 1);
      if (d == start)
        return true;
      // Each declaration is expanded once, so a cycle that does not pass through start still ends.
      if (seen.add(d))
      {
        List<Object> next = edges.get(d);
        // A declaration with no entry in edges has no dependencies to follow.
        if (next != null)
          work.addAll(next);
      }
    }
    return false;
  }
}
