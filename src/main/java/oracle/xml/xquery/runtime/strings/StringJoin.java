/*
 * Joins the serialized forms of the atomic items of the first argument into one string. An
 * optional separator, taken from the second argument, goes between neighbouring items. Empty input
 * gives the shared empty string, and a single item is returned without reading the separator.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class StringJoin
    extends FunctionIterator
{
    
	public StringJoin( Context context, Context staticContext, TokenIterator[] subIters )
    {
		super( context, staticContext, subIters );
	}

    protected final void init() throws XQueryException
    {
        super.init();

    	if ( XQRL.DEBUG_RUNTIME ) {
    	   	assertArity( 1, 2 );
        }
	}
    
    protected final Token execute() throws XQueryException
    {
        // If the input tokens are empty, return empty token.
		final TokenIterator inputs = m_subIters[0];
        if ( !inputs.hasNext() )
            return BasicTokenFactory.EMPTY_STRING;

        // First token.
        final StringBuilder s = new StringBuilder( ((AtomicToken)inputs.next()).serialize() );

        // If there is no second token, we're done.
        if ( inputs.hasNext() )
        {
            // Get separator.
            final StringToken separator = ( m_subIters.length == 1 ) ? null : 
                    (StringToken)m_subIters[1].next();

            // With no second argument, or when it yields no item, sep is null and the items are
            // joined with nothing between them.
            final String sep = separator == null ? null : separator.serialize();
        	
            // An empty separator takes the same path as a missing one; for example items 1, 2, 3
            // give "1, 2, 3" with ", " and "123" with "".
            if ( sep == null || sep.length() == 0 )
                while ( inputs.hasNext() )
                    s.append( ((AtomicToken)inputs.next()).serialize() );
            else
                while ( inputs.hasNext() )
                    s.append( sep ).append( ((AtomicToken)inputs.next()).serialize() );
        }
        return m_tokenFactory.createString( s.toString() );
	}
}
