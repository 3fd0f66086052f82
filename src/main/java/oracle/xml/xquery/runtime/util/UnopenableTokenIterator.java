package oracle.xml.xquery.runtime.util;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

//
// Token Iterator wrapper that unpalms the open / close methods.
// open() and close() have no effect, so closing a dependent sub tree
// cannot close the wrapped iterator itself. The only way to close it is
// to close the wrapped TokenIterator directly.
//
public class UnopenableTokenIterator implements TokenIterator {
    final TokenIterator m_iter;
	
	public static TokenIterator wrap(TokenIterator iter) {
		return new UnopenableTokenIterator(iter);
	}
	
	private UnopenableTokenIterator(TokenIterator iter) {
		m_iter = iter;
	}
	
    /**
     * Intentionally empty so an enclosing tree cannot reopen or close the shared iterator.
     */
    public void open() throws XQueryException {
	}

	public void close() throws XQueryException {
	}
	
	//*************************************************************************************
	// Methods below are just forwarded.
	//
	
	public String getName() {
		return m_iter.getName();
	}

	public boolean hasNext() throws XQueryException {
		return m_iter.hasNext();
	}

	public boolean isOpen() {
		return m_iter.isOpen();
	}

	public Token next() throws XQueryException {
		return m_iter.next();
	}

	public Token peekNext() throws XQueryException {
		return m_iter.peekNext();
	}

	public void setName(String name) {
		m_iter.setName(name);
	}

	public void skipToNextNode() throws XQueryException {
		m_iter.skipToNextNode();
	}

	public void skipItems(long skip) throws XQueryException {
		// Routed through this wrapper rather than forwarded, so skipping goes through the
		// forwarded next() of the wrapped iterator.
		GenericIterator.skipItems(this, skip);
	}
	
}
