/*
 * Splits an input string around matches of the regular expression in m_reEngine and returns the
 * pieces one token per call. firstToken reads the input and starts m_reEngine.tokenize, and
 * nextToken then drains that iterator. m_done is cleared by init and set by deinit or on
 * exhaustion, which keeps nextToken from reading a stale or absent result.
 */
package oracle.xml.xquery.runtime.strings;

import java.util.Iterator;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.strings.re.ReFunctionIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class StringTokenize
    extends ReFunctionIterator
{

    /**
     * Starts true, so nextToken yields nothing before init.
     */
    private boolean  m_done = true;
    private Iterator m_result = null;



    public StringTokenize( Context context, Context staticContext, TokenIterator[] subIters )
    {
        super( context, staticContext, subIters, 1, 2 );
    }

    protected final void init() throws XQueryException
    {
        super.init();

        if ( XQRL.DEBUG_RUNTIME ) {
            assertArity( 1, 3 );
        }

        m_done = false;
    }

    protected final void deinit() throws XQueryException
    {
        m_done = true;
        super.deinit();
    }

    protected final Token firstToken() throws XQueryException
    {
        // An absent input gives an empty result without checking the pattern.
        if (!m_subIters[0].hasNext()) {
            m_done = true;
            return null;
        }

        // A pattern that matches the empty string is rejected before any output.
        if (m_reEngine.match("")) {
            throw XQueryDynamicException.REGEX_MATCHES_0_LEN.create(m_sourceLoc, m_regexp);
        }

        if ( XQRL.DEBUG_RUNTIME ) {
            for ( int i = 0; i < m_subIters.length; i++ ) {
                final Token t = m_subIters[i].peekNext();
                if ( t != null && t.getKind() != Token.Kind.STRING ) {
                    throw new IllegalArgumentException( t.toString() );
                }
            }
        }

        // With only the input argument, the string is space-normalized before splitting, so "  a
        // b " is tokenized as "a b".
        final String string0 = ((StringToken) m_subIters[0].next()).getStringValue();

        // when only "@input" is given, perform spaces normalization for it
        final String string = (m_subIters.length == 1) ? NormalizeSpace.normalizeSpace(string0) : string0;

        // "" is treated as an empty sequence
        if ("".equals(string)) {
            // An empty string, or one that is all whitespace when normalized, gives no tokens.
            return null;
        }

        m_result = m_reEngine.tokenize(string);
        return m_result.hasNext() ? m_tokenFactory.createString(m_result.next().toString()) : null;
    }
    
    protected final Token nextToken()
    {
        if (m_done) {
            return null;
        }

        StringToken result;
        if (m_result.hasNext()) {
            result = m_tokenFactory.createString(m_result.next().toString());
        } else {
            result = null;
            m_done = true;
        }
        return result;
    }

    /**
     * Supplies a single space as the default pattern.
     */
    protected final String defaultRegex()
    {
        return " ";
    }



}
