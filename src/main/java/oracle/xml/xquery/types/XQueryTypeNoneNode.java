/*
 * Type with no values: it is a subtype of every type, castable to any type, and its intersection
 * with anything is itself.
 */
package oracle.xml.xquery.types;

import java.io.Serializable;

/**
 * The type that no value has.
 */
public final
class XQueryTypeNoneNode
extends XQueryTypeNode
implements Serializable
{
    private static final long serialVersionUID = 1L;

    public
    short kind()
    {
        return Kind.NONE;
    } // kind()

    public
    String toString()
    {
        return "none";
    } // toString()

    /* PACKAGE */

    XQueryTypeNoneNode()
    {
    } // XQueryTypeNoneNode()

    XQueryTypeNode childNode()
    {
        return NONE;
    } // childNode()

    XQueryTypeNode intersectNode( XQueryTypeNode typeNode )
    {
        return this;
    } // intersectNode()

    boolean isCastableTo( XQueryTypeNode typeNode )
    {
        return true;
    } // isCastableTo()

    boolean isSingleton()
    {
        return true;
    } // isSingleton()

    boolean isSubtypeOf( XQueryTypeNode xType )
    {
        return true;
    } // isSubtypeOf()

    XQueryTypeNFA toNFA( boolean schemaType )
    {
        // The start and end states have no transition between them, so the end state is never
        // reached and the automaton accepts nothing.
        return new XQueryTypeNFA();
    } // toNFA()

    /* PRIVATE */

    private
    Object readResolve()
    {
        // Deserialization yields the shared NONE instead of a second copy.
        return NONE;
    } // readResolve()

} // endof class XQueryTypeNoneNode
