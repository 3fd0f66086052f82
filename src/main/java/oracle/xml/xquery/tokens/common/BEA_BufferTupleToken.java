/*
 * Captures a token stream into an in-memory buffer at construction so that the tuple can be
 * replayed. getStream returns a fresh iterator over that buffer on each call. equals walks two
 * such iterators in lock step, and toString prints at most the first four buffered tokens.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class BEA_BufferTupleToken extends BEA_Token implements
        BufferTupleToken {

	public static BufferTupleToken create(TokenIterator stream)
			throws XQueryException {
		return new BEA_BufferTupleToken(stream);
	}

	public boolean equals(Object object) {
		if (object == this)
			return true;
		if (!(object instanceof Token)
				|| ((Token) object).getKind() != getKind())
			return false;
		BufferTupleToken other = (BufferTupleToken) object;

		TokenIterator stream0 = this.getStream();
		TokenIterator stream1 = other.getStream();
		try {
			stream0.open();
			stream1.open();
			boolean result = true;
			// The loop stops at the first mismatch or when this stream ends. The other stream must
			// then also be exhausted. For example, [a,b] against [a,b,c] matches both pairs, but c
			// remains, so the result is false.
			while (result && stream0.hasNext()) {
				result = stream1.hasNext() && stream0.next().equals(stream1.next());
			}
			result = result && !stream1.hasNext();
			stream1.close();
			stream0.close();
			return result;
		} catch (XQueryException e) {
			// equals cannot throw checked exceptions, so an XQueryException from the iterators is
			// rethrown as an IllegalStateException with the original as its cause.
			IllegalStateException cause = new IllegalStateException();
			cause.initCause(e);
			throw cause;
		}
	}

	final public short getKind() {
		return Token.Kind.BUFFER_TUPLE;
	}

	public TokenIterator getStream() {
		return m_buffer.iterator();
	}

	public XQueryType getXQueryType(Context context) {
		return XQueryType.ANYTUPLE;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append('[');
		builder.append(Token.Kind.toString(getKind()));
		builder.append(' ');
		int i;
		for (i = 0; i < 4 && i < m_buffer.size(); i++)
			builder.append(m_buffer.get(i).toString());
		if (i < m_buffer.size())
			builder.append("...");
		builder.append(']');
		return builder.toString();
	}

	public TokenBuffer getBuffer() {
		// Returns the internal buffer itself, so changes to it change what getStream and equals
		// see.
		return m_buffer;
	}

	private BEA_BufferTupleToken(TokenIterator stream) throws XQueryException {
		// The source stream is opened, drained in full and closed here. It is consumed once, and
		// the token no longer depends on it afterwards.
		stream.open();
		m_buffer.addAll(stream);
		stream.close();
	}

	final private TokenBuffer m_buffer = new TokenBuffer();
}
