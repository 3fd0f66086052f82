/*
 * Collapses whitespace in a string argument: each run of whitespace becomes one space, and leading
 * and trailing whitespace is removed. execute pulls one token from the argument iterator and
 * returns the shared empty string when there is none. Otherwise it delegates to the static
 * normalizeSpace, which StringTokenize also calls directly.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class NormalizeSpace
    extends FunctionIterator
{
    
	public NormalizeSpace( Context context, Context staticContext, TokenIterator[] subIters )
    {
		super( context, staticContext, subIters );
	}

    protected final void init() throws XQueryException
    {
        super.init();

    	if ( XQRL.DEBUG_RUNTIME ) {
    	   	assertArity( 1, 1 );
        }
	}
    
    protected final Token execute() throws XQueryException
    {
    	final Token t = m_subIters[0].next();
    	// A null from next() marks an empty argument sequence.
    	if ( t == null )
    		return BasicTokenFactory.EMPTY_STRING;

    	final String s = normalizeSpace( ((StringToken)t).getStringValue() );
        return m_tokenFactory.createString( s );
    }
    
    public static final String normalizeSpace( String s )
    {
        final char s1[] = s.toCharArray();
        final int length = s1.length;
        // An empty input string is returned unchanged.
        if( length == 0 )
            return s;
        final char s2[] = new char[length];
        int k = 0;
        // flag is true while nothing has been copied yet or the last copied char was a space, so
        // leading whitespace is dropped and each run collapses to one space.
        boolean flag = true;
        for( int i = 0; i < length; i++ )
            if( StringTools.isWhitespace( s1[i] ) )
            {
                if( !flag )
                {
                    s2[k++] = ' ';
                    flag = true;
                }
            } else
            {
                s2[k++] = s1[i];
                flag = false;
            }

        // A trailing whitespace run leaves one space at the end of s2, and it is cut off here; for
        // example "  a  b " copies "a b " with k=4 and returns "a b".
        if( flag && k > 0 )
            return new String( s2, 0, k - 1 );
        else
            return new String( s2, 0, k );
    }
}
