package oracle.xml.xquery.tokens;

import java.util.List;

/**
 * A set of namespace bindings, such as the namespaces declared on an element.
 */
public interface NamespaceBindings {
    /**
     * The bindings may still depend on their source; detach them before keeping them.
     */
    public List<NamespaceBinding> getNamespaceBindings();

    /** Returns bindings that no longer depend on the source they were read from. */
    public NamespaceBindings detachNamespaceBindings();

    public boolean isSameNamespaceBindings(NamespaceBindings nsb);
}
