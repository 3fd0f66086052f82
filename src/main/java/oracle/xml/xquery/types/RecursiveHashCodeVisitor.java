package oracle.xml.xquery.types;

import java.util.Collections;
import java.util.IdentityHashMap;

/**
 * Computes a hash code of a type tree that may refer to itself: element
 * and attribute nodes contribute their own hash code without their
 * content, and each is entered once.
 */
public final
class RecursiveHashCodeVisitor
extends XQueryTypeNode.Visitor
{
    /* PUBLIC */

    public
    RecursiveHashCodeVisitor()
    {
        // entered nodes are tracked by identity: their hash codes are what
        // is being computed
        super( Collections.newSetFromMap( new IdentityHashMap<Object, Boolean>() ) );
    } // RecursiveHashCodeVisitor()

    public
    int getHashCode()
    {
        return m_hashCode;
    } // getHashCode()

    public
    XQueryTypeNode visit( XQueryTypeNode typeNode, int depth )
    {
        int h;

        // Element and attribute nodes use a hash code without their content, which may refer back
        // to them and would loop.
        if( typeNode instanceof XQueryTypeElementOrAttributeNode )
            h = ( (XQueryTypeElementOrAttributeNode) typeNode ).nonRecursiveHashCode();
        else if( typeNode.kind() == XQueryTypeNode.Kind.ATOMIC )
            h = typeNode.hashCode();
        else
            h = typeNode.kind();

        // The depth is added so that the same kinds at different nesting hash differently. For
        // example, h 5 at depth 0, then h 7 at depth 1: 0*31+5+0 = 5, then 5*31+7+1 = 163.
        // Overflow wraps, as int arithmetic does.
        m_hashCode = m_hashCode * 31 + h + depth;

        return typeNode;
    } // visit()

    /* PRIVATE */

    private int m_hashCode;

} // endof class RecursiveHashCodeVisitor
