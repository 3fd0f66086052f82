package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.util.Namespace;

/**
 * The in-memory library module that holds the built-in functions of one namespace. It is its own
 * prolog: the operators published into it, in publishing order, and no variables.
 */
public class BuiltInLibraryModule
    implements LibraryModule, Prolog
{
    private final Namespace m_namespace;
    private final XQueryEntityLocator m_locator;
    private final List<BaseOperator> m_operators = new ArrayList<BaseOperator>();
    /**
     * Name and arity of every published operator. The set is kept next to m_operators so
     * duplicates are found while the list keeps publishing order.
     */
    private final Set<Operator.Ref> m_keys = new HashSet<Operator.Ref>();

    public BuiltInLibraryModule(Namespace ns)
    {
        m_namespace = ns;
        m_locator = new XQueryEntityLocator(ns.getURI(), null);
    }

    public Namespace getNamespace()
    {
        return m_namespace;
    }

    public XQueryEntityLocator getLocator()
    {
        return m_locator;
    }

    public Prolog getProlog()
    {
        return this;
    }

    /**
     * Adds a published operator. A second operator with the same name and arity is rejected.
     */
    public synchronized void addOperator(BaseOperator op)
        throws XQueryException
    {
        Operator.Ref key = new Operator.Ref(op.getName(), op.getArity());
        // Checked before the operator is changed or listed, so a rejected operator stays
        // untouched. The same name with arity 1 and with arity 2 makes two distinct keys.
        if (!m_keys.add(key)) {
            throw new IllegalStateException("Operator " + key + " is already published in " + m_namespace.getURI());
        }
        op.setModuleNamespace(m_namespace.getURI());
        m_operators.add(op);
    }

    public List<? extends Operator> getOperators()
    {
        // A read-only view of the live list, so operators published later appear in it.
        return Collections.unmodifiableList(m_operators);
    }

    public List<? extends Variable> getVariables()
    {
        return Collections.<Variable>emptyList();
    }

    public Set<LibraryModule> getDependentModules(boolean includeSelf)
    {
        // The module depends on no other module. Only itself can be in the result.
        if (includeSelf) {
            return Collections.<LibraryModule>singleton(this);
        }
        return Collections.<LibraryModule>emptySet();
    }

    public String toString()
    {
        return m_namespace.getURI();
    }
}
