package oracle.xml.xquery.runtime.util;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

import oracle.xml.xquery.iterators.ClonableIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Copies a tree of iterators for another execution. Every original is copied once: an iterator
 * or variable reached twice in the tree gets the same copy both times, so the copied tree shares
 * exactly what the original shares.
 */
public class CloningContext {

    private final Context m_context;
    /**
     * Keyed by identity, so distinct but equal iterators still get separate copies.
     */
    private final Map<Object, Object> m_clones = new IdentityHashMap<Object, Object>();

    /**
     * @param context the execution context of the copies
     */
    public CloningContext(Context context) {
        m_context = context;
    }

    /** Returns the execution context of the copies. */
    public Context getContext() {
        return m_context;
    }

    /**
     * Keeps the variable itself in the copied tree, so the copies read its current binding.
     */
    public void doNotClone(RTVariable variable) {
        // Maps the variable to itself so getCloneFor returns the original. This must happen before
        // the variable is first copied, since copies already made keep their clone.
        m_clones.put(variable, variable);
    }

    public TokenIterator getCloneFor(TokenIterator iter) throws CloneNotSupportedException {
        if (iter == null)
            return null;
        // Variables go to the RTVariable overload so that doNotClone entries and cloneImpl apply
        // to them.
        if (iter instanceof RTVariable)
            return getCloneFor((RTVariable) iter);
        TokenIterator clone = (TokenIterator) m_clones.get(iter);
        if (clone == null) {
            // A single iterator that cannot be cloned fails the whole copy, naming its class.
            if (!(iter instanceof ClonableIterator))
                throw new CloneNotSupportedException(iter.getClass().getName());
            // The copy receives this context so its children reuse the map. The entry is stored
            // only after clone returns, so a tree that leads back to iter while it is being copied
            // makes a second copy.
            clone = ((ClonableIterator) iter).clone(this);
            m_clones.put(iter, clone);
        }
        return clone;
    }

    public TokenIterator[] getCloneFor(TokenIterator[] iters) throws CloneNotSupportedException {
        if (iters == null)
            return null;
        TokenIterator[] result = new TokenIterator[iters.length];
        for (int i = 0; i < iters.length; i++)
            result[i] = getCloneFor(iters[i]);
        return result;
    }

    public RTVariable getCloneFor(RTVariable variable) {
        if (variable == null)
            return null;
        RTVariable clone = (RTVariable) m_clones.get(variable);
        if (clone == null) {
            clone = variable.cloneImpl(m_context);
            m_clones.put(variable, clone);
        }
        return clone;
    }

    public RTVariable[] getCloneFor(RTVariable[] variables) {
        if (variables == null)
            return null;
        // copyOf keeps the array's runtime component type; every slot is then overwritten with a
        // copy.
        RTVariable[] result = Arrays.copyOf(variables, variables.length);
        for (int i = 0; i < variables.length; i++)
            result[i] = getCloneFor(variables[i]);
        return result;
    }

    public TokenFactory getCloneFor(TokenFactory factory) {
        if (factory == null)
            return null;
        TokenFactory clone = (TokenFactory) m_clones.get(factory);
        if (clone == null) {
            // A factory shared by several iterators gets one copy.
            clone = factory.cloneFactory();
            m_clones.put(factory, clone);
        }
        return clone;
    }
}
