package oracle.xml.xquery.types;

import java.util.List;

import oracle.xml.xquery.operators.Signature;

/**
 * Function item type node; a null signature stands for any function.
 */
public final
class XQueryTypeFunctionNode
extends XQueryTypeNode
{
    /* PUBLIC */

    public static
    XQueryTypeFunctionNode of( Signature signature )
    {
        // While ANYFUNCTION is still null, a new node is built for a null signature instead of
        // sharing it.
        return signature == null && ANYFUNCTION != null
               ? ANYFUNCTION
               : new XQueryTypeFunctionNode( signature );
    } // of()

    public
    boolean equals( Object obj )
    {
        if( obj == this ) return true;

        if( !( obj instanceof XQueryTypeFunctionNode ) ) return false;

        Signature other = ( (XQueryTypeFunctionNode) obj ).m_signature;

        // A null signature equals only another null signature.
        if( m_signature == null || other == null )
            return m_signature == other;

        return m_signature.equalsTypesOnly( other );
    } // equals()

    public
    Signature getSignature()
    {
        return m_signature;
    } // getSignature()

    public
    int hashCode()
    {
        // The hash uses only the input count, so signatures that compare equal by types must have
        // the same number of inputs.
        return Kind.FUNCTION * 31 +
               ( m_signature == null ? 0 : m_signature.getInputTypes().size() );
    } // hashCode()

    public
    short kind()
    {
        return Kind.FUNCTION;
    } // kind()

    /* PACKAGE */

    XQueryTypeFunctionNode( Signature signature )
    {
        m_signature = signature;
    } // XQueryTypeFunctionNode()

    XQueryTypeNode childNode()
    {
        return NONE;
    } // childNode()

    /**
     * A function type is a subtype of another when it accepts at least the
     * other's arguments and returns no more than the other's result.
     */
    boolean isSubtypeOf( XQueryTypeNode xType )
    {
        if( super.isSubtypeOf( xType ) || xType == ITEM ) return true;

        if( xType.kind() != Kind.FUNCTION ) return false;

        Signature other = ( (XQueryTypeFunctionNode) xType ).m_signature;

        // A target of function(*) accepts every function node.
        if( other == null ) return true;

        // function(*) is never a subtype of a function type with a specific signature.
        if( m_signature == null ) return false;

        // The check runs on the supertype's signature with this one as argument; swapping them
        // reverses the test.
        return other.isSubsignatureOf( m_signature );
    } // isSubtypeOf()

    String toString( boolean verbose )
    {
        if( m_toString != null ) return m_toString;

        if( m_signature == null ) return "function(*)";

        StringBuilder b = new StringBuilder( "function(" );
        List<XQueryType> inputs = m_signature.getInputTypes();

        for( int i = 0; i < inputs.size(); i++ )
        {
            if( i > 0 ) b.append( ", " );
            b.append( inputs.get( i ).toString( verbose ) );
        }

        // For inputs A and B and output C this yields "function(A, B) as C".
        b.append( ") as " );
        b.append( m_signature.getOutputType().toString( verbose ) );

        return b.toString();
    } // toString()

    /* PRIVATE */

    private final Signature m_signature;

} // endof class XQueryTypeFunctionNode
