/*
 * Comment node in the store holding its text as a StringToken, which may be null; setContent
 * replaces that text in place.
 */
package oracle.xml.xquery.storeimpl.adv;

import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;

public class AdvStoreCommentToken extends AdvStoreNodeToken implements
		CommentToken {
	StringToken content;

	AdvStoreCommentToken(AdvSource m_store, StringToken content) {
		super(m_store);
		this.content = content;
	}

	public short getKind() {
		return Token.Kind.COMMENT;
	}

	public StringToken getStringContent() {
		return content;
	}

	public void setContent(StringToken content) {
		this.content = content;
	}

}
