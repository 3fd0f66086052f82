/*
 * Hands out one shared type node per built-in atomic type and answers type questions about it by
 * deferring to the wrapped atomic type. of() first reads a concurrent map and, on a miss, races to
 * insert a fresh node with putIfAbsent, so concurrent callers all end up with whichever node won.
 * That sharing is what lets equals compare by identity. Subtype and promotion tests try the
 * inherited base rule first, then compare atomic types, and finally fall back to the item type.
 */
package oracle.xml.xquery.types;

import java.util.concurrent.ConcurrentHashMap;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Type node of a built-in atomic type; one instance per atomic type.
 */
public final
class XQueryTypeAtomicNode
extends XQueryTypeNode
{
    /* PUBLIC */

    public static
    XQueryTypeAtomicNode of( XQueryAtomicType atomicType )
    {
        // Fast path: when a node already exists, no new node is built.
        XQueryTypeAtomicNode node = m_nodes.get( atomicType );

        if( node == null )
        {
            node = new XQueryTypeAtomicNode( atomicType );

            // Another thread may have inserted a node between the get and this call; putIfAbsent
            // then returns that node and the one just built is dropped, so each atomic type keeps
            // a single node.
            XQueryTypeAtomicNode old = m_nodes.putIfAbsent( atomicType, node );

            if( old != null ) node = old;
        }

        return node;
    } // of()

    public
    XQueryAtomicType atomicType()
    {
        return m_atomicType;
    } // atomicType()

    public
    boolean equals( Object obj )
    {
        // Identity is enough because of() never hands out two nodes for the same atomic type.
        return obj == this;
    } // equals()

    public
    int hashCode()
    {
        return m_atomicType.hashCode() + 1;
    } // hashCode()

    public
    boolean isAtomicSimple()
    {
        return true;
    } // isAtomicSimple()

    public
    boolean isNamespaceSensitive()
    {
        // Values of xs:QName and xs:NOTATION, and of their subtypes, carry prefixes that need
        // in-scope namespace bindings.
        return m_atomicType.isSubtypeOf( XQueryAtomicType.QNAME ) ||
               m_atomicType.isSubtypeOf( XQueryAtomicType.NOTATION );
    } // isNamespaceSensitive()

    public
    short kind()
    {
        return Kind.ATOMIC;
    } // kind()

    public
    QNameToken name()
    {
        return m_atomicType.name();
    } // name()

    public
    XQueryAtomicType primitiveType()
    {
        return m_atomicType.primitiveType();
    } // primitiveType()

    public
    XQueryAtomicType superType()
    {
        return m_atomicType.superType();
    } // superType()

    public
    String toString()
    {
        // A display string stored in the inherited field takes precedence over the atomic type's
        // own text.
        return m_toString != null ? m_toString : m_atomicType.toString();
    } // toString()

    /* PACKAGE */

    boolean isSingleton()
    {
        return true;
    } // isSingleton()

    boolean isSubtypeOf( XQueryTypeNode xType )
    {
        // The general rule of the base node is tried first; atomic types are compared only when it
        // fails.
        if( super.isSubtypeOf( xType ) ) return true;

        XQueryAtomicType other = xType.atomicType();

        // Atomic subtyping applies only when the target is itself an atomic node. A node of
        // another kind that still reports an atomic type does not qualify.
        if( other != null && xType.kind() == Kind.ATOMIC )
            return m_atomicType.isSubtypeOf( other );

        // Any other target matches only when it is ITEM, so an atomic node is a subtype of item()
        // but not of, say, a node type.
        return xType == ITEM;
    } // isSubtypeOf()

    /**
     * Numeric types promote to xs:float and xs:double, and xs:anyURI to
     * xs:string. With believeMe, xs:untypedAtomic promotes to any atomic
     * type.
     */
    boolean isPromotableTo( XQueryTypeNode xType, boolean believeMe )
    {
        // Subtyping implies promotion; for example, xs:integer is accepted for xs:decimal here.
        if( isSubtypeOf( xType ) ) return true;

        XQueryAtomicType other = xType.atomicType();

        if( other == null || xType.kind() != Kind.ATOMIC ) return false;

        // believeMe affects only xs:untypedAtomic, which then promotes to any atomic target.
        if( believeMe && m_atomicType == XQueryAtomicType.UNTYPEDATOMIC )
            return true;

        // Example: xs:integer is a subtype of xs:decimal, so it promotes to xs:float and xs:double
        // but, returning early here, never to xs:string.
        if( m_atomicType.isSubtypeOf( XQueryAtomicType.DECIMAL ) )
            return other == XQueryAtomicType.FLOAT ||
                   other == XQueryAtomicType.DOUBLE;

        // xs:float reaches only xs:double. xs:double itself is handled by the subtype test above.
        if( m_atomicType.isSubtypeOf( XQueryAtomicType.FLOAT ) )
            return other == XQueryAtomicType.DOUBLE;

        if( m_atomicType.isSubtypeOf( XQueryAtomicType.ANYURI ) )
            return other == XQueryAtomicType.STRING;

        return false;
    } // isPromotableTo()

    String toString( boolean verbose )
    {
        // The verbose flag makes no difference for atomic types.
        return toString();
    } // toString()

    void toXMLSchema( XMLSchemaGenerator gen, int kind )
    {
        // an atomic content is written by its element or attribute
    } // toXMLSchema()

    /* PRIVATE */

    private
    XQueryTypeAtomicNode( XQueryAtomicType atomicType )
    {
        m_atomicType = atomicType;
    } // XQueryTypeAtomicNode()

    /**
     * Registry shared by all threads. Entries are only added, never removed.
     */
    private static final ConcurrentHashMap<XQueryAtomicType, XQueryTypeAtomicNode>
      m_nodes = new ConcurrentHashMap<XQueryAtomicType, XQueryTypeAtomicNode>();

    private final XQueryAtomicType m_atomicType;

} // endof class XQueryTypeAtomicNode
