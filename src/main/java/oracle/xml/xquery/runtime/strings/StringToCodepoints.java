/*
 * Emits the Unicode code points of a string argument, one integer token per call, through a small
 * state machine. The first fetchNext reads the single argument and caches its chars, and later
 * calls walk m_index forward. ST_DONE makes every further call return null until init resets the
 * state.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class StringToCodepoints
    extends FirstOrderIterator
{

	// States in which the iterator may be.
    private final static short ST_INITIAL = 1;
    private final static short ST_NEXT    = 2;
    private final static short ST_DONE    = 3;
    
    private short m_state = ST_INITIAL;

    private char[] m_chars = null;
    private int    m_index = 0;

    
	public StringToCodepoints( Context context, Context staticContext, TokenIterator[] subIters )
    {
		super( context, staticContext, subIters );
	}

    protected final void init() throws XQueryException
    {
        super.init();

        // Unlike the sibling string functions, this arity check runs in every mode.
        assertArity( 1, 1 );
        m_state = ST_INITIAL;
	}
    
    protected final Token fetchNext() throws XQueryException
    {
    	Token t;

        switch ( m_state )
        {
            case ST_INITIAL:
            	t = m_subIters[0].next();
            	// An empty argument sequence ends iteration with no tokens.
            	if ( t == null ) {
            		m_state = ST_DONE;
            		return null;
            	}
            	m_chars = ((StringToken)t).getStringValue().toCharArray();
            	m_index = 0;
            	m_state = ST_NEXT;
            	break;
            	
            case ST_NEXT:
            	break;
            	
            case ST_DONE:
            	return null;
            	
            default:
            	throw new IllegalStateException();
        }

        // An empty string reaches this test on the first call and ends at once.
        if ( m_index == m_chars.length ) {
        	m_state = ST_DONE;
            return null;
        }
        
        final char unicodeChar = m_chars[m_index++];
        if ( Character.isHighSurrogate( unicodeChar ) ) {
            //-- this is encoded as two chars, need to combine them as an integer
        	return m_tokenFactory.createInteger( Character.toCodePoint( unicodeChar, m_chars[m_index++] ) );
        }
    	return m_tokenFactory.createInteger( unicodeChar );
    }
}
