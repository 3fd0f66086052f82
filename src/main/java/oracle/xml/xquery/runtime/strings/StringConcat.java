/*
 * Concatenates every item from every argument iterator, in argument order, into one string token.
 * Items that are not already strings pass through a string cast. That cast is built on first need
 * and then reused for the rest of this iterator's life.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.typing.Cast;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class StringConcat
    extends FunctionIterator
{
    /**
     * Created lazily by getStringCast and null until a non-string item is seen.
     */
    private Cast     m_stringCast;
    
	public StringConcat( Context context, Context staticContext, TokenIterator[] subIters )
    {
		super( context, staticContext, subIters );
	}

	protected final Token execute() throws XQueryException
	{
		StringBuilder buff = new StringBuilder();

		// Each iterator is drained fully; with no items at all the result is the empty string.
		for ( TokenIterator iter: m_subIters )
		{
            while ( iter.hasNext() )
            {
                // Get next token.
                Token token = iter.next();

                // Check if a cast is needed.
                if ( token.getKind() != Token.Kind.STRING )
                    token = getStringCast().cast( token );

                // Add to buffer.
    			buff.append( ((StringToken)token).getStringValue() );
            }
		}

		return m_tokenFactory.createString( buff.toString() );
	}
	
	private Cast getStringCast()
	{
		if ( m_stringCast == null )
			m_stringCast = GenericCast.getCastFor(m_context, m_staticContext, m_tokenFactory, XQueryType.STRING);

		return m_stringCast;
	}
}
