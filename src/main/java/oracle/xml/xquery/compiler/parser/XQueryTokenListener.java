package oracle.xml.xquery.compiler.parser;

/**
 * An interface for listening to tokens.  This permits someone to subscribe to tokens from the lexer.
 */
public interface XQueryTokenListener
{
	/**
	 * Deliver a token from the lexer
	 *
	 * @param t - A token just delivered via XQueryLexer.nextToken
	 */
	public void giveToken(XQueryToken t);
}
