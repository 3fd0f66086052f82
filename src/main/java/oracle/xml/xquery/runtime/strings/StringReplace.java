/*
 * Replaces matches of the regular expression held in m_reEngine within an input string and returns
 * the result as one string token. An absent input is treated as the empty string. A pattern that
 * matches the empty string is rejected with a dynamic error.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.strings.re.ReFunctionIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class StringReplace
    extends ReFunctionIterator
{
    public StringReplace( Context context, Context staticContext, TokenIterator[] subIters )
    {
        super( context, staticContext, subIters, 1, 3 );
    }

    protected final void init() throws XQueryException
    {
        super.init();
        if ( XQRL.DEBUG_RUNTIME ) {
            // The three-or-four-argument check runs only in debug mode.
            assertArity( 3, 4 );
        }

    }
    
    protected final Token firstToken() throws XQueryException
    {
        if ( XQRL.DEBUG_RUNTIME ) {
            for ( int i = 0; i < m_subIters.length; i++ ) {
                Token t = m_subIters[i].peekNext();
                if ( t != null && t.getKind() != Token.Kind.STRING ) {
                    throw new IllegalArgumentException(t.toString());
                }
            }
        }

        // first
        final String string = m_subIters[0].hasNext() ?
        		((StringToken)m_subIters[0].next()).getStringValue() :
        		"";
        // third
        final String replace = ((StringToken)m_subIters[2].next()).getStringValue();

        // Matching "" detects a pattern that can match zero characters; this test runs after both
        // the input and the replacement have been consumed.
        if (m_reEngine.match("")) {
            throw XQueryDynamicException.REGEX_MATCHES_0_LEN.create(m_sourceLoc, m_regexp);
        }

        return m_tokenFactory.createString(m_reEngine.replace(string, replace));
    }
}
