/*
 * Returns the length of an optional string argument as an integer token. The length is counted in
 * Unicode code points, not Java chars.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class StringLength
    extends FunctionIterator
{
    
	public StringLength( Context context, Context staticContext, TokenIterator[] subIters )
    {
		super( context, staticContext, subIters );
	}

    protected final void init() throws XQueryException
    {
        super.init();

    	if ( XQRL.DEBUG_RUNTIME ) {
    	   	assertArity( 0, 1 );
        }
	}
    
    protected final Token execute() throws XQueryException
    {
        // An empty argument sequence yields 0.
        if ( !m_subIters[0].hasNext() )
        	return m_tokenFactory.createInteger( 0L );

        if ( XQRL.DEBUG_RUNTIME ) {
        	// strict static typing ensures that the first argument is a xs:string? value
        	final Token t = m_subIters[0].peekNext();
        	if ( t.getKind() != Token.Kind.STRING )
        		throw new IllegalArgumentException( t.toString() ); 
        }
        
        //-- return string length as a non-negative integer
        final String s = ((StringToken)m_subIters[0].next()).getStringValue();
        // A surrogate pair counts once: "a" followed by U+1F600 has s.length() 3 but yields 2.
        return m_tokenFactory.createInteger( s.codePointCount(0, s.length()) );
    }
}
