/*
 * Shared namespace-node type. It reports itself a singleton, has ANYELEMENT_QUES as its parent
 * type, and deserializes back to the shared NAMESPACE instance.
 */
package oracle.xml.xquery.types;

import java.io.Serializable;

/**
 * Singleton namespace node type.
 */
public final
class XQueryTypeNamespaceNode
extends XQueryTypeNodeNode
implements Serializable
{
    private static final long serialVersionUID = 1L;

    public
    short kind()
    {
        return Kind.NAMESPACE;
    } // kind()

    public
    String toString()
    {
        return "namespace-node";
    } // toString()

    /* PACKAGE */

    XQueryTypeNamespaceNode()
    {
    } // XQueryTypeNamespaceNode()

    boolean isSingleton()
    {
        return true;
    } // isSingleton()

    XQueryTypeNode parentNode()
    {
        return ANYELEMENT_QUES;
    } // parentNode()

    /* PRIVATE */

    private
    Object readResolve()
    {
        // Replacing the read object with NAMESPACE keeps a single instance, so identity
        // comparisons still hold after deserialization.
        return NAMESPACE;
    } // readResolve()

} // endof class XQueryTypeNamespaceNode
