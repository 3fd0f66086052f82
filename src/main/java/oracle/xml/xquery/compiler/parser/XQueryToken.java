package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;

/**
 * Token that gives access to its original source text and remembers whether an error
 * has been reported for it.
 */
public class XQueryToken
	extends CommonToken
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared instance used for every end-of-input AST node.
	 */
	public static final XQueryToken EOF_XTOKEN = new XQueryToken(Token.EOF);
	/** to ensure we don't duplicate errors on a node */
	private boolean errorReported = false;

	public XQueryToken(int tokenType) {
		super(tokenType);
	}

	public XQueryToken(CommonToken token) {
		super(token);
	}
	
	public XQueryToken(CharStream input, int type, int channel, int start,
			int stop) {
		super(input, type, channel, start, stop);
	}

	public XQueryToken(int type, String text) {
		super(type, text);
	}

	public XQueryToken(Token oldToken) {
		super(oldToken);
	}

	public String getOriginalText()
	{
		// Reads the raw source between the start and stop offsets, which can differ from getText()
		// after setText; needs an input stream.
		return this.input.substring(start, stop);
	}

	public String getURI() {
		return this.input.getSourceName();
	}
	
	/**
	 * Hashes type and text only, so equal-text tokens of one type hash alike; equals is not
	 * overridden.
	 */
	public int hashCode() {
		return this.getType() ^ (this.getText() != null
				? this.getText().hashCode()
				: 0);
	}
	
	public String toString() {
		return this.getText();
	}
	
	public void setErrorReported(boolean errorReported) {
		this.errorReported = errorReported;
	}
	
	public boolean errorReported() {
		return errorReported;
	}
	
	public int getOffset() {
		return this.getStartIndex();
	}
}
