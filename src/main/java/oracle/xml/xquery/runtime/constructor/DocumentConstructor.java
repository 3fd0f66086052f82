/*
 * Wraps the token stream of an enclosed expression in a begin-document and end-document pair,
 * producing the tokens of a document node. fetchNext runs a small state machine: ST_INIT emits the
 * begin-document token with the static base URI, ST_CONTENT forwards content tokens while tracking
 * nesting depth, ST_SEPARATOR emits a text token holding the content's item separator, and ST_DONE
 * yields null. At top level, adjacent text tokens are merged into one, empty text is dropped, and
 * item kinds not allowed in a document are rejected. open must run before fetchNext, because it
 * resets the state and reads the separator from the content iterator.
 */
package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DocumentConstructor extends GenericIterator {
	/**
	 * Source of the document's children. Its item separator and its peekNext lookahead decide
	 * where separators go and which text tokens get merged.
	 */
	private final EnclosedExpressionConstructor m_content;

	/**
	 * States of fetchNext. Each call emits at most one token and then leaves the state that the
	 * following call should run.
	 */
	private static final int ST_INIT = 0;
	private static final int ST_CONTENT = 1;
	private static final int ST_SEPARATOR = 2;
	private static final int ST_DONE = 3;

	private int m_state;
	/**
	 * Begin tokens minus end tokens forwarded so far. A value of 0 means the next content token is
	 * a top-level item of the document.
	 */
	private int m_depth;
	private String m_separator;
	/**
	 * Created on the first separator and reused for every later one, including after a reopen.
	 */
	private TextToken m_separatorToken;
	/**
	 * Set when a top-level node has ended and the next content token is text. The separator is
	 * then put in front of that text's merged string instead of being emitted as a token of its
	 * own.
	 */
	private boolean  m_prependSeparator;

	public DocumentConstructor(Context rtCtx, Context ctx, EnclosedExpressionConstructor content) {
		super(rtCtx, ctx);
		m_content = content;
	}

	/**
	 * Passes the same factory to the content iterator, so both build tokens from one factory.
	 */
	public void setTokenFactory (TokenFactory tokenFactory) {
		super.setTokenFactory(tokenFactory);
		m_content.setTokenFactory(tokenFactory);
	}

	@Override
	public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
		// The content clone comes from the cloning context, so a content iterator that is shared
		// elsewhere maps to the same clone.
		DocumentConstructor ret = new DocumentConstructor(cc.getContext(), m_staticContext, 
				(EnclosedExpressionConstructor)cc.getCloneFor(m_content));
		
		ret.setTokenFactory(cc.getCloneFor(m_tokenFactory));
		ret.setFrom(this);
		return ret;
	}
	
	public XQueryException getUnexpectedAttributeException() {
		return XQueryTypeException.UNEXPECTED_NODE_KIND;
	}

	@Override
	public final void open() throws XQueryException {
		super.open();
		m_content.open();
		m_state = ST_INIT;
		m_depth = 0;
		// A null separator means no separators are inserted and no merged text gets a trailing
		// separator.
		m_separator = m_content.getItemSeparator();
		m_prependSeparator = false;
	}

	@Override
	protected final Token fetchNext() throws XQueryException {

		Token ret;

		while (true) {
			switch (m_state) {
			case ST_INIT:
				URIToken uriToken = null;
				// Without a static context, or without a base URI in it, the begin-document token
				// gets a null URI.
				if (m_staticContext != null) {
					AnyURI uri = m_staticContext.getBaseURI();
					uriToken = (uri != null ? uri.createURIToken() : null);
				}        
				m_state = ST_CONTENT;
				ret = m_tokenFactory.createBeginDocument(uriToken, null, null);
				break;
				
			case ST_CONTENT:

				Token contentToken = m_content.next();

				// A null from the content marks its end, so the end-document token is emitted and
				// the state moves to ST_DONE.
				if (contentToken == null) {
					m_state = ST_DONE;
					ret = m_tokenFactory.createEndDocument();
				} else {
					short contentTokenKind = contentToken.getKind();
					if (m_depth == 0) {
						// A full node token is checked by the kind of its begin token, so a
						// complete attribute node is rejected the same way as a begin-attribute
						// token.
						checkItemKind((contentTokenKind == Token.Kind.FULL_NODE) ? ((FullNodeToken)contentToken).getBeginKind() : contentTokenKind);
						if (contentTokenKind == Token.Kind.TEXT) {
							TextToken textToken;
							if (m_prependSeparator) {
								m_prependSeparator = false;                            	
								textToken = mergeAdjacentText(true, (TextToken)contentToken.materialize());
							} else {
								textToken = mergeAdjacentText(false, (TextToken)contentToken.materialize());
							}
							// The merge may consume more text tokens. If the result is still
							// empty, continue restarts the loop and fetches the next content token
							// without emitting anything.
							if (textToken.getContent().getStringValue().isEmpty()) {
								//Empty text node should be implicitly ignored
								continue;
							}
							contentToken = textToken;
						}
					}
					
					// A merged text token is neither a begin nor an end token, so depth changes
					// only for node boundaries.
					if (Token.Kind.isBegin(contentTokenKind)) {
						++m_depth;
					} else if (Token.Kind.isEnd(contentTokenKind)) {
						--m_depth;
						// Example with separator " " and content elements a then b: after a's end
						// token the depth returns to 0, the peek sees b's begin, and the state
						// becomes ST_SEPARATOR, so the next call emits " " before b. If text
						// follows instead, the flag is set so the merge adds the separator.
						if (m_separator != null && m_depth == 0) {
							// Materialized before the lookahead moves the content iterator, so the
							// returned end token does not depend on the iterator's position.
							contentToken = contentToken.materialize();
							final Token tok = m_content.peekNext();
							if (tok != null) {
								if (tok.getKind() == Token.Kind.TEXT) {
									m_prependSeparator = true;
								} else {
									m_state = ST_SEPARATOR;
								}
							}
						}
					}
					ret = contentToken;
				}
				break;
				
			case ST_SEPARATOR:
				//Insert a separator and move on
				m_state = ST_CONTENT;
				if (m_separatorToken == null)
					m_separatorToken = m_tokenFactory.createText(m_separator); 
				ret = m_separatorToken; 
				break;
				
			case ST_DONE:
				ret = null;
				break;
				
			default:
				throw new IllegalStateException();
			}
			
			// Leaves the loop after one token. Only the continue for empty text runs the loop
			// again.
			break;
		}

		return ret;
	}
		
	/**
	 * Joins firstSimple with every directly following text token, consuming them from the content.
	 * The separator goes between the pieces and, when a non-text token follows, after the last
	 * piece. Example with separator "-": texts "a" and "b" followed by an element give "a-b-"; the
	 * same texts at the end of the content give "a-b"; with prependSeparator the result gets a
	 * leading "-".
	 */
	private TextToken mergeAdjacentText(
			boolean prependSeparator,
			TextToken firstSimple) throws XQueryException {
		Token peekNext = m_content.peekNext();
		
		// At the end of the content, no trailing separator is added.
		if (peekNext == null) {
			//Watch out: should always be the case that just a simple token
			//ending the sequence at this point needs a separator.
			return (prependSeparator) ?
					m_tokenFactory.createText(m_separator + firstSimple.getContent().getStringValue()) : firstSimple;
			
		} else {
			// A single text token followed by a node gets a trailing separator. Without a
			// separator the token is returned unchanged.
			if (peekNext.getKind() != Token.Kind.TEXT) {
				return (m_separator != null ?
					m_tokenFactory.createText(
						((prependSeparator) ? m_separator : "") +
						firstSimple.getContent().getStringValue() + 
						m_separator) : 
					firstSimple);
			} else {
				StringBuilder sb = new StringBuilder();

				if (prependSeparator)
					sb.append(m_separator);
				
				sb.append(firstSimple.getContent().getStringValue());
				
				if (m_separator != null) sb.append(m_separator);

				do {
					sb.append(((TextToken)peekNext).getContent().getStringValue());
					// peekNext only looked at the token that was just appended, so it is consumed
					// here before the next lookahead.
					m_content.next();
					
					peekNext = m_content.peekNext();
					
					if (peekNext != null) {
						if (peekNext.getKind() == Token.Kind.TEXT) {
							if (m_separator != null) {
								sb.append(m_separator);
							}
							continue;
						}
						// Separator placed before the node that follows the merged text. At the
						// end of the content none is added.
						if (m_separator != null) sb.append(m_separator);
					} 
					return m_tokenFactory.createText(sb.toString());
				} while (true);
			}
		}
	}
	
	@Override
	public final void close() throws XQueryException {
		super.close();
		m_content.close();
		// Setting ST_DONE makes any later fetchNext return null.
		m_state = ST_DONE;		
	}

	/**
	 * Tuple, map and attribute kinds are reported as user errors using the unexpected node kind
	 * exception. Namespace and nested begin-document kinds throw IllegalStateException directly.
	 * All other kinds pass.
	 */
	private void checkItemKind(short k) throws XQueryException {
		switch (k) {
			case Token.Kind.ARRAY_TUPLE:
			case Token.Kind.BUFFER_TUPLE:
			case Token.Kind.MAP:
			case Token.Kind.BEGIN_TUPLE:
			case Token.Kind.BEGIN_MAP:
			case Token.Kind.BEGIN_ATTRIBUTE:
				reportUserError(getUnexpectedAttributeException(), Token.Kind.getName(k));
				throw new IllegalStateException(Token.Kind.toString(k));
			case Token.Kind.NAMESPACE:
			case Token.Kind.BEGIN_DOCUMENT:
				throw new IllegalStateException(Token.Kind.toString(k));
			default:
				break;
		}		
	}	

}
