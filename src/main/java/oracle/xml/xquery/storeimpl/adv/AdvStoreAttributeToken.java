/*
 * Attribute node in the store, keeping its name, type profile, an optional infoset type name and a
 * list of atomic values. getSource replays it as a token stream: a begin-attribute token played by
 * the iterator itself, each stored value in order, then an end-attribute token.
 */
package oracle.xml.xquery.storeimpl.adv;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class AdvStoreAttributeToken extends AdvStoreFullNodeToken implements
		FullNodeToken {
	/**
	 * Null when type annotations were removed or the type was later reset.
	 */
	StringToken m_infosetType;
	AtomicToken[] m_value;

	public AdvStoreAttributeToken(AdvSource m_store, QNameToken name,
			XQueryTypeProfile t, StringToken infosetType)
			throws XQueryException {
		super(m_store, name, t, null, null);
		m_infosetType = infosetType;
	}

	public short getBeginKind() {
		return Token.Kind.BEGIN_ATTRIBUTE;
	}

	/**
	 * A new type profile voids the infoset type name, so it is cleared.
	 */
	public void setType(XQueryTypeProfile tp) {
		super.setType(tp);
		m_infosetType = null;
	}

	public StringToken getInfosetType() {
		return m_infosetType;
	}

	/**
	 * Each call appends one value; m_value stays null until the first.
	 */
	void addValue(AtomicToken token) {
		m_value = copyAndAdd(m_value, token);
	}

	void clearValue() {
		m_value = null;
	}

	AtomicToken[] getValue() {
		return m_value;
	}

	public String toString() {
		return "[FNATTRIBUTE "
				+ getQName().toString()
				+ (getTypeQName() != null ? ", " + getTypeQName().toString()
						: "")
				+ (getID() != null ? ", " + getID().toString() : "") + ']';
	}

	/**
	 * The materialize flag is ignored; each call returns a new iterator over this attribute's
	 * current values.
	 */
	public TokenIterator getSource(boolean materialize) {
		return new AdvAttributeIter();
	}

	/**
	 * DONE before open, after close or after the end token; BEGIN after open; VALUE while values
	 * are being returned.
	 */
	private static final byte ST_DONE = 0;
	private static final byte ST_BEGIN = 1;
	private static final byte ST_VALUE = 2;

	private class AdvAttributeIter extends GenericIterator implements
			BeginAttributeToken {

		int m_state;
		int m_valueIdx;

		public AdvAttributeIter() {
			super(null, null);
		}

		/**
		 * A clone is a fresh, unopened iterator over the same attribute.
		 */
		public TokenIterator clone(CloningContext cc) {
			return new AdvAttributeIter();
		}

		public final void open() throws XQueryException {
			super.open();
			m_state = ST_BEGIN;
		}

		public final void close() throws XQueryException {
			super.close();
			m_state = ST_DONE;
		}

		/**
		 * For an attribute with two values the sequence is this iterator, value 0, value 1, the
		 * end-attribute token, then null until reopened.
		 */
		public Token fetchNext() {
			switch (m_state) {
			case ST_BEGIN:
				m_state = ST_VALUE;
				m_valueIdx = 0;
				return this;

			case ST_VALUE:
				// An attribute that has no value leaves m_value null, and goes straight to the
				// end token.
				if (m_value != null && m_valueIdx < m_value.length)
					return m_value[m_valueIdx++];
				m_state = ST_DONE;
				return BasicTokenFactory.INSTANCE.createEndAttribute();
			}
			return null;
		}

		public StringToken getInfoSetTypeName() {
			return m_infosetType;
		}

		public QNameToken getQName() {
			return AdvStoreAttributeToken.this.getQName();
		}

		public Identifier getID() {
			return AdvStoreAttributeToken.this.getID();
		}

		public BooleanToken getNilled() {
			return AdvStoreAttributeToken.this.getNilled();
		}

		public NamespaceBindings getAuxNamespaces() {
			return AdvStoreAttributeToken.this.getAuxNamespaces();
		}

		public short getKind() {
			return Token.Kind.BEGIN_ATTRIBUTE;
		}

		public QNameToken getTypeQName() {
			return AdvStoreAttributeToken.this.getTypeQName();
		}

		public XQueryTypeProfile getTypeProfile() {
			return AdvStoreAttributeToken.this.getTypeProfile();
		}

		/**
		 * The iterator serves as its own begin token and is returned unchanged.
		 */
		public Token materialize() {
			return this;
		}

		public String toString() {
			return "[ATTRIBUTE_ADV_ITER "
					+ getQName().toString()
					+ ", "
					+ getTypeQName().toString()
					+ (getID() != null ? ", " + getID().toString() : "") + " ]";
		}
	}

	/**
	 * Attributes report no next sibling, though the store links them into the parent's content
	 * chain.
	 */
	public final AdvStoreNodeToken getNextSibling() {
		return null;
	}
}
