/*
 * Repeats a string a given number of times and returns the result as one string token. The count
 * may be an integer, or a decimal rounded with DecimalRound. A negative count is reported as a bad
 * argument. If either argument is empty, execute returns null instead of a token.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.numeric.DecimalRound;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class StringPad
    extends FunctionIterator
{
	public StringPad( Context context, Context staticContext, TokenIterator[] subIters )
    {
		super( context, staticContext, subIters );
	}

    protected final void init() throws XQueryException
    {
        super.init();

    	if ( XQRL.DEBUG_RUNTIME ) {
    	   	assertArity( 2, 2 );
        }
	}
    
    protected final Token execute() throws XQueryException
    {
        // Token 1: string
    	Token t0 = m_subIters[0].next();
    	if ( t0 == null )
    		return null;

        // Token 2: number of lengths to repeat
        Token t1 = m_subIters[1].next();
        if ( t1 == null )
        	return null;

        if ( XQRL.DEBUG_RUNTIME ) {
        	// Both arguments are single items; extra items fail only in debug mode.
        	if ( m_subIters[0].hasNext() ) throw new IllegalArgumentException( "only one item expected" );
            if ( m_subIters[1].hasNext() ) throw new IllegalArgumentException( "only one item expected" );
        }

        final long nTimes;
        switch (t1.getKind()) {
          case Token.Kind.INTEGER:
            nTimes = ((IntegerToken) t1).longValueExact();
          break;
          case Token.Kind.DECIMAL:
            // Decimal counts are rounded first, then narrowed with longValue.
            nTimes = DecimalRound.round(((DecimalToken) t1).getDecimalValue()).longValue();
          break;
          default:
            // strict static typing ensures that the second argument is a numeric value
            throw new IllegalArgumentException(Token.Kind.toString(t1.getKind()));
        }

        // check parameter
        if(nTimes < 0) {
          // The error message carries the count and the function's canonical name.
          reportUserError(XQueryDynamicException.FN_BAD_ARG, Long.toString(nTimes), m_operator.getName().canonicalString());
        }

        //-- return the string repeated nTimes
        final StringBuilder buff = new StringBuilder();
        final String s = ((StringToken)t0).getStringValue();
        // The length test ends the loop at once for an empty string, so a large count costs no
        // iterations; "ab" with count 3 gives "ababab", and count 0 gives "".
        for ( long i = 0; i < nTimes && s.length() > 0; i++ )
        	buff.append( s );

        return m_tokenFactory.createString( buff.toString() );
    }

}
