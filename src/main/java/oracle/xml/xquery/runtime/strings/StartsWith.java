/*
 * Supplies the prefix test for SubstringMatchingIterator. The source and match strings are
 * compared through the collator passed in, so the collator decides what counts as a prefix, and
 * the outcome is returned as a boolean token.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class StartsWith
    extends SubstringMatchingIterator
{
    
    public StartsWith( Context context, Context staticContext, TokenIterator[] subIters )
    {
        super( context, staticContext, subIters );
    }

    protected Token match( String source, String matchString, XQueryCollator collator ) throws XQueryException
    {
        // Perform the match.
        boolean found = collator.startsWith( source, matchString );

        // Return the result.
        return m_tokenFactory.createBoolean( found );
    }
}
