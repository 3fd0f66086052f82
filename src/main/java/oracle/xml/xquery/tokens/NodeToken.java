package oracle.xml.xquery.tokens;

/**
 * A token that begins a node or stands for a whole node.
 */
public interface NodeToken extends Token {
    /** Returns the node identity, or null when the node has none. */
    public Identifier getID();

    /**
     * Returns the nilled property of the node as a boolean token.
     */
    public BooleanToken getNilled();

    /** Returns namespaces declared on the node in addition to those of its name, or null. */
    public NamespaceBindings getAuxNamespaces();
}
