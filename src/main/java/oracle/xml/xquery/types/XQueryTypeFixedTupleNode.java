/*
 * Type of an array with a fixed number of members, each with its own type. Instances come from of,
 * which copies the caller's array, or from visit, which hands over its own copy, so the field
 * array is never shared with outside code. Equality compares the field types position by position.
 * A tuple is a subtype of a fixed tuple of equal length whose members it matches one by one, or of
 * a variable tuple whose content type every field matches.
 */
package oracle.xml.xquery.types;

import java.util.Arrays;

/**
 * Tuple (array) type with a fixed number of members, each with its own
 * type.
 */
public final
class XQueryTypeFixedTupleNode
extends XQueryTypeTupleNode
{
    /* PUBLIC */

    public static
    XQueryTypeFixedTupleNode of( XQueryType... fieldTypes )
    {
        // The clone keeps later changes to the caller's array out of this node.
        return new XQueryTypeFixedTupleNode( fieldTypes.clone() );
    } // of()

    public
    boolean equals( Object obj )
    {
        if( obj == this ) return true;

        if( obj == null || obj.getClass() != getClass() ) return false;

        return Arrays.equals( m_fieldTypes,
                              ( (XQueryTypeFixedTupleNode) obj ).m_fieldTypes );
    } // equals()

    public
    int fieldCount()
    {
        return m_fieldTypes.length;
    } // fieldCount()

    public
    XQueryType fieldType( int i )
    {
        return m_fieldTypes[i];
    } // fieldType()

    public
    int hashCode()
    {
        // Only the field count is hashed. Equal tuples always have equal length, so this agrees
        // with equals, though all tuples of the same length collide.
        return Kind.X_TUPLE * 31 + m_fieldTypes.length;
    } // hashCode()

    public
    short tupleKind()
    {
        return FIXED;
    } // tupleKind()

    public
    XQueryTypeNode visit( Visitor visitor, int level )
    {
        XQueryTypeNode result = visitor.visit( this, level );

        if( visitor.stop() || !visitor.recurseBegin( this ) ) return result;

        XQueryType[] fields = null;

        for( int i = 0; i < m_fieldTypes.length; i++ )
        {
            XQueryTypeNode tree = m_fieldTypes[i].asTree();
            XQueryTypeNode newTree = tree.visit( visitor, level + 1 );

            if( visitor.stop() )
            {
                visitor.recurseEnd( this );
                return this;
            }

            if( visitor.create() && newTree != tree )
            {
                // The array is copied only on the first change. With three fields where only the
                // second changes, one clone is made, slot 1 is replaced, and the other two slots
                // still share the old types.
                if( fields == null ) fields = m_fieldTypes.clone();

                fields[i] = XQueryType.of( newTree, m_fieldTypes[i].cache() );
            }
        }

        visitor.recurseEnd( this );

        // When no field changed, the same node is returned, so the caller's identity test in its
        // own walk sees that nothing was rebuilt.
        return fields != null ? new XQueryTypeFixedTupleNode( fields ) : this;
    } // visit()

    /* PACKAGE */

    boolean isSubtypeOf( XQueryTypeNode sup )
    {
        if( super.isSubtypeOf( sup ) ) return true;

        if( sup instanceof XQueryTypeVariableTupleNode )
        {
            XQueryType content = ( (XQueryTypeVariableTupleNode) sup ).getContentType();

            // A null content type accepts any member types.
            if( content == null ) return true;

            for( XQueryType t : m_fieldTypes )
                if( !t.isSubtypeOf( content ) ) return false;

            return true;
        }

        if( !( sup instanceof XQueryTypeFixedTupleNode ) ) return false;

        XQueryType[] other = ( (XQueryTypeFixedTupleNode) sup ).m_fieldTypes;

        // Fields are compared by position: array[A, B] is a subtype of array[C, D] only if A is a
        // subtype of C and B of D. array[A] never matches array[A, B].
        if( other.length != m_fieldTypes.length ) return false;

        for( int i = 0; i < other.length; i++ )
            if( !m_fieldTypes[i].isSubtypeOf( other[i] ) ) return false;

        return true;
    } // isSubtypeOf()

    String toString( boolean verbose )
    {
        if( m_toString != null ) return m_toString;

        StringBuilder b = new StringBuilder( "array[" );

        for( int i = 0; i < m_fieldTypes.length; i++ )
        {
            if( i > 0 ) b.append( ", " );
            b.append( m_fieldTypes[i].toString( verbose ) );
        }

        return b.append( ']' ).toString();
    } // toString()

    /* PRIVATE */

    private
    XQueryTypeFixedTupleNode( XQueryType[] fieldTypes )
    {
        m_fieldTypes = fieldTypes;
    } // XQueryTypeFixedTupleNode()

    private final XQueryType[] m_fieldTypes;

} // endof class XQueryTypeFixedTupleNode
