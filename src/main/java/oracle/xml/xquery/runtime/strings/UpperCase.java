package oracle.xml.xquery.runtime.strings;

import java.util.Locale;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Iterator that upper-cases a single optional string argument.
 */
public class UpperCase
    extends FunctionIterator
{
    
    public UpperCase( Context context, Context staticContext, TokenIterator[] subIters )
    {
        super( context, staticContext, subIters );
    }

    protected final void init() throws XQueryException
    {
        super.init();

    	// Arity is checked only when runtime debugging is on.
    	if ( XQRL.DEBUG_RUNTIME ) {
    	   	assertArity( 1, 1 );
        }
	}
    
    /**
     * The argument must be a string token. Upper-casing may change the length; "ß" becomes "SS".
     */
    protected final Token execute() throws XQueryException
    {
        // An empty argument sequence yields the zero-length string, not an empty result.
        if ( !m_subIters[0].hasNext() )
        	return BasicTokenFactory.EMPTY_STRING;
        	
        //-- return token
        String s = ((StringToken)m_subIters[0].next()).getStringValue();
        // Upper-casing uses the root locale, so results do not depend on the JVM default locale.
        return m_tokenFactory.createString( s.toUpperCase( Locale.ROOT ) );
    }    
}
