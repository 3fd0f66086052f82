/*
 * Tests whether an input string matches the regular expression held in the inherited m_reEngine
 * and returns a boolean token. An absent input is matched as the empty string.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.strings.re.ReFunctionIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class StringMatch
    extends ReFunctionIterator
{
    public StringMatch( Context context, Context staticContext, TokenIterator[] subIters )
    {
        super( context, staticContext, subIters, 1, 2 );
    }

    protected final void init() throws XQueryException
    {
        super.init();

        if ( XQRL.DEBUG_RUNTIME ) {
            // The two-or-three-argument check runs only in debug mode.
            assertArity( 2, 3 );
        }
    }

    protected final Token firstToken() throws XQueryException
    {
        if ( XQRL.DEBUG_RUNTIME ) {
            // In debug mode, each argument's next item, if any, must be a string; peekNext leaves
            // it in place for the read below.
            for( int i = 0; i < m_subIters.length; i++ ) {
                final Token t = m_subIters[i].peekNext();
                if ( t != null && t.getKind() != Token.Kind.STRING ) {
                    throw new IllegalArgumentException( t.toString() );
                }
            }
        }

        // first
        String s = m_subIters[0].hasNext() ? ( ( StringToken ) m_subIters[0].next() ).getStringValue() : "";
        return m_tokenFactory.createBoolean( m_reEngine.match( s ) );
    }
}
