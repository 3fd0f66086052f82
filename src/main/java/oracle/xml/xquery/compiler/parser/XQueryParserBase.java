package oracle.xml.xquery.compiler.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.activation.MimeTypeParseException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.compiler.LanguageProfile;
import org.antlr.runtime.BitSet;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.Tree;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.sequences.Doc;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorFactory;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.util.IOTools;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.XQueryPragmaListener;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbc.util.SniffedXQueryInputStream;

/**
 * Base class for parser-related functionality that is shared between XQuery and XQueryX and
 * doesn't fit nicely in the grammar.
 */
public abstract class XQueryParserBase extends Parser
{
	protected static final String XMLNS_PREFIX = "xmlns";
	protected static final String XMLNS_PREFIX_COLON = "xmlns:";

	public class XQueryASTAdaptor extends CommonTreeAdaptor {

		@SuppressWarnings("rawtypes")
		@Override
		/**
		 * Creates an AST node for the given token.
		 */
		public Object create(Token label) {
			// The token list lets each node map its token indexes back to source tokens; the cast
			// assumes the parser reads from a CommonTokenStream.
			List tokens = ((CommonTokenStream)input).getTokens();
			
			// at end token
			if ((label != null) && (label.getType() == Token.EOF))
				return new XQueryAST(XQueryToken.EOF_XTOKEN, tokens);
            return new XQueryAST((XQueryToken)label, tokens);
		}

		@Override
		public Object dupNode(Object t) {
			if (t==null) return null;
			return ((Tree)t).dupNode();
	   }
		@Override
		public Object errorNode(TokenStream input,
				Token start, Token stop, RecognitionException e)
		{
			// The error node borrows the start token, so its text reads "ERROR" while its range
			// still covers the offending tokens.
			XQueryAST t = (XQueryAST)this.create(XQueryTokenTypesLexer.ERROR, start, "ERROR");
			// Ensure we have a valid source range for this AST
			int sts = start.getTokenIndex();
			// Falls back to the stop token's index when the start token has none; -1 stays only if
			// neither token has an index.
			sts = sts != -1 ? sts : stop != null ? stop.getTokenIndex() : sts;
			int eds = sts;
			if (stop != null && stop.getTokenIndex() != -1) {
				eds = stop.getTokenIndex();
			}
			// Index -1 means unknown, so a bound is set only when a real index was found.
			if (sts != -1) {
				t.setTokenStartIndex(sts);
			}
			if (eds != -1) {
				t.setTokenStopIndex(eds);
			}
		    return t;
		}
		
		@Override
		public Token createToken(int tokenType, String text) {
			return new XQueryToken(tokenType, text);
		}

		@Override
		public Token createToken(Token fromToken) {
			return new XQueryToken(fromToken);
		}
	}

	// ------------------------------------------------------
	/**
	 * Factory method for generating an XQueryParser bound to the supplied XQueryEntity and prepared
	 * using the supplied XQueryContext.
	 *
	 * <p>
	 * <code>ctx</code> can be assumed to carry the baseURI.
	 * </p>
	 *
	 * @param entity The XQueryEntity that contains the query.
	 * @param ctx The XQueryContext used to control inspection.
	 * @param baseURI The base URI of the query resource, to be used as the destination
	 *   for resolving static entities.
	 * @return An XQueryParser bound to the supplied XQueryEntity.
	 * @deprecated
	 * @throws IOException
	 * @throws XQueryException
	 */
	@Deprecated
	public static XQueryParserBase create(
		OXQEntity entity, Context ctx, String baseURI)
	throws IOException, XQueryException
	{
		if (baseURI != null) {
			ctx.setBaseURIEntity(new AnyURI(baseURI));
		}
		return create(entity, ctx);
	}

	/**
	 * Factory method for generating an XQueryParserBase (supporting both XQuery and XQueryX) 
	 * bound to the supplied OXQEntity and prepared using the supplied
	 * XQueryContext.
	 *
	 * @param entity The OXQEntity that contains the query.
	 * @param ctx The XQueryContext used to control inspection.
	 * @return An XQueryParserBase bound to the supplied OXQEntity.
	 * @throws IOException
	 * @throws oracle.xml.xquery.exceptions.XQueryException
	 */
	public static XQueryParserBase create(
		 OXQEntity entity,
		 Context ctx)
	throws IOException, XQueryException
	{
			XQueryParserBase result;
			try {
				// Language type 2 selects XQueryX, which is read as an XML document of tokens; any
				// other value is parsed as XQuery text.
				result = 
					ctx.getQueryLanguageTypeAndVersion() == 2 ?  
							(new XQueryXParser(
								createXQueryXTokenIterator(entity, ctx), ctx)) :
							(new XQueryParser(
								createXQueryReader(entity), ctx));
				result.setPragmaListener(createPragmaListener(ctx));
			} catch (XQueryException e) {
				// Errors without a location are tagged with the base URI, when one is set, so the
				// caller can tell which query failed.
				if (e.getSourceLocation() == null) {
					AnyURI uri = ctx.getBaseURIEntity();
					if (uri != null) {
						e.setSourceLocation(new XQuerySourceLocation(uri));
					}
				}
				throw e;
			}
			return result;
	}

	private static XQueryPragmaListener createPragmaListener(Context ctx)
	{
		XQueryPragmaListener pl = null;
		XQueryPragmaListener.Factory plf = ctx.getPragmaListenerFactory();
		if (plf != null) {
			pl = plf.createPragmaListener(ctx);
		}
		// Never returns null: falls back to DefaultPragmaListener when there is no factory or it
		// yields nothing.
		return (pl != null) ? pl : DefaultPragmaListener.INSTANCE;
	}
	XQueryRecognizerSharedState sharedState;
	protected Context m_ctx;
	protected SimpleXMLValidator m_simpleXMLValidator;
	
	// ------------------------------------------------------
	
	// must call the below constructors since the parser util other than parseXXX not available.
	public XQueryParserBase(TokenStream input) {
		super(input);
		// This constructor always throws, because a parser needs the shared state the other
		// constructors supply.
		throw new IllegalStateException("Do not use this constructor");
	}
	
	public XQueryParserBase(XQueryLexer lexer, 
							XQueryRecognizerSharedState state) {
		// The lexer and parser share one XQueryRecognizerSharedState, so error counts, listeners
		// and context match on both sides.
		super(new CommonTokenStream(lexer));
		this.sharedState = state;
		m_ctx = state.getContext();
	}

	public XQueryParserBase(XQueryXLexer lexer, 
			XQueryRecognizerSharedState state) {
		super(new CommonTokenStream(lexer));
		this.sharedState = state;
		m_ctx = state.getContext();
	}
	
	protected XQueryParserBase(TokenStream input, RecognizerSharedState state) {
		super(input, state);
		throw new IllegalStateException();
	}
	
	/**
	 * Base class for the parser results.
	 */
	public final class Result
	{
		XQueryAST m_ast;
		
		protected Result(XQueryAST ast) {
			this.m_ast = ast;
		}

		public XQueryAST getAST() {
			return m_ast;
		}
		
		public int getErrorCount() {
			// Counts every error recorded in the shared recovery state, including ones caught
			// during recovery.
			return XQueryParserBase.this.sharedState.getRecoveryState().getErrorCount();
		}

		public Context getContext() {
			return XQueryParserBase.this.sharedState.getContext();
		}
		
		public XQueryPragmaListener getPragmaListener() {
			return XQueryParserBase.this.sharedState.getPragmaListener();
		}
	}

	/**
	 * Parses a complete query.
	 * 
	 * @return The parser result.
	 */
	public abstract Result parseQuery() throws XQueryException;
	
	// Top-level result methods ------------------------------------------------
	/**
	 * Top-level parsing rule for an XQSE script.
	 *
	 * @return The parser result.
	 * @throws XQueryException
	 */
	public abstract Result parseXQSE() throws XQueryException;
	
	public abstract Result parseProlog() throws XQueryException;

	/**
	 * Reports an unexpected exception as an invalid expression error, or rethrows it
	 * when runtime debugging is enabled.
	 *
	 * @param ex The exception that we received.
	 */
	protected void handleUnexpectedException(Exception ex) {
		// In debug runs the exception escapes at once instead of being turned into an INVAL_EXPR
		// error.
		if (XQRL.DEBUG_RUNTIME) {
			throw new IllegalStateException(ex);
		}
		XQueryException xe = XQueryStaticException.INVAL_EXPR.create(ex, ex.getMessage());
		sharedState.getRecoveryState().reportError(xe);
	}

	// ------------------------------------------
	@Override
	public void reportError(RecognitionException e) {
		// if we've already reported an error and have not matched a token
		// yet successfully, don't report any errors.
		
		if ( state.errorRecovery ) {
			// While recovering, later errors are dropped until a token matches, so one mistake
			// yields one report.
			return;
		}
		state.syntaxErrors++; // don't count spurious
		state.errorRecovery = true;
		// End-of-input tokens and tokens not yet flagged are reported; a token already flagged is
		// not reported again.
		if (e.token == null || e.token.getType() == Token.EOF ||
			!((XQueryToken)e.token).errorReported())
				sharedState.getRecoveryState().reportError(e);
	}
	
	/** Attempts to recover from a single token problem
	   *  by creating a fake token of necessary type
	   *  
	   */
	@SuppressWarnings("rawtypes")
	@Override
	protected Object getMissingSymbol(IntStream input,
			RecognitionException e,
			int expectedTokenType,
			BitSet follow) {
		// The invented token gets an index so its AST keeps a source range: the last token at EOF,
		// else the next real token.
		CommonToken missing = (CommonToken) super.getMissingSymbol(input, e, expectedTokenType, follow);
		XQueryToken t = new XQueryToken(missing);
		CommonTokenStream cs = ((CommonTokenStream)input);
		Token last = cs.LT(1);
		if (last.getType() == Token.EOF)
			t.setTokenIndex(cs.getTokens().size() - 1);
		else
			t.setTokenIndex(last.getTokenIndex());
		return t;
	}
	
	// -------------------------------
	public XQueryPragmaListener getPragmaListener() {
		return sharedState.getPragmaListener();
	}

	public void setTokenListener(XQueryTokenListener tokenListener) {
		sharedState.setTokenListener(tokenListener);
	}

	/**
	 * Sets the pragma listener associated with the parser.
	 * <i> This is shared between the parser and the lexer</i>
	 * 
	 * @param listener the pragma listener
	 */
	public void setPragmaListener(XQueryPragmaListener listener) {
		sharedState.setPragmaListener(listener);
	}

	public void setExceptionListener(XQueryExceptionListener listener)
	{
		sharedState.getRecoveryState().setListener(listener);
	}

	protected static XQuerySourceLocation createLocation(Token tok)
	{
		XQuerySourceLocation loc = new XQuerySourceLocation();
		if (tok != null) {
			int l = tok.getLine();
			// The lexer counts columns from 0; locations count from 1.
			int c = tok.getCharPositionInLine() + 1;
			Pair<Integer, Integer> endLoc = computeEndLocation(l, c, tok.getText());
			loc.setLineColumn(
					l,
					c,
					endLoc.first(),
					endLoc.second());
			CharStream cs = tok.getInputStream();
			if (cs != null)
				loc.setURI(cs.getSourceName());
		}
		return loc;
	}
	
	/**
	 * Turns an AST into a parser result, wrapping the supplied {@link XQueryAST} in
	 * a <code>Result</code>. If errors were recorded and not contained, the first one is thrown.
	 * 
	 * @param ast The query tree.
	 * @return The result associated with the query.
	 * @throws XQueryException The query failed to parse.
	 */
	protected Result makeResult(XQueryAST ast) throws XQueryException {
		final RecoveryState recState = sharedState.getRecoveryState();
		// With errors recorded and no listener holding them, the first error is thrown and no
		// Result is built.
		if (recState.getErrorCount() > 0
			&& !recState.exceptionsContained())
		{
			/* We haven't received a compilation failure, so throw the first error we got. */
			throw recState.getExceptions().get(0);
		}
				
		return new Result(ast);
	}

	protected XQueryAST getTree(ParserRuleReturnScope r) {
		if (r == null)
			return null;
		XQueryAST t = (XQueryAST)  r.getTree();
		// Fills in token bounds left unset during recovery, so every node has a source range.
		t.setUnknownTokenBoundaries();
		return t;
	}
	
	/**
	 * Lazily created from the schema manager of {@link #m_ctx}.
	 * 
	 * @return The {@link SimpleXMLValidator}, never <code>null</code>.
	 */
	protected SimpleXMLValidator getSimpleXMLValidator()
    {
        if (m_simpleXMLValidator == null)
        {
        	m_simpleXMLValidator = XMLValidatorFactory.createSimpleValidator(m_ctx.getSchemaManager());
        }
        return m_simpleXMLValidator;
    }
	
	public static String getDirCommentValue(String t) {
		// Strips "<!--" (4 chars) and "-->" (3 chars); e.g. "<!--a-->" gives "a". Input shorter
		// than 7 chars throws.
		return t.substring(4, t.length() - 3);
	}
	
	public static String[] getDirPIParts(String t) {
		// Strips "<?" and "?>" then splits once on whitespace: "<?t a b?>" gives ["t", "a b"];
		// with no content only the target is returned.
		return t.substring(2, t.length() - 2).split("[ \t\n\f\r]+", 2);
	}
	
	public static String getCDataValue(String t) {
		// Strips "<![CDATA[" (9 chars) and "]]>" (3 chars).
		return t.substring(9, t.length() - 3);
	}

	public static Reader createXQueryReader(OXQEntity entity)
		throws IOException, XQueryException
	{
		// create the query Reader based upon the type of content in the OXQEntity

		Object data = entity.getData();

		// A java.io.Reader data type is trivial. 
		Reader r = XQueryEntityResolverTools.asCharacterStream(data);
		if (r != null)
			return r;

		// Byte streams without a declared charset are wrapped in a SniffedXQueryInputStream,
		// which detects the encoding of the query.
		InputStream in = XQueryEntityResolverTools.asByteStream(data);
		if (in != null)
		{
			MediaType mt;
			try {
				mt = MediaType.Custom.getMediaType(entity);
			} catch (MimeTypeParseException e) {
				throw XQueryStaticException.BAD_MEDIA_TYPE.create(e, entity.getMediaType());
			}
			
			try { 
				// Try to find the encoding from the entity's MediaType, otherwise sniff it with UTF-8 as default.
				String enc = mt != null? mt.getCharset(): null;
				// A charset in the media type wins; only without one are the bytes sniffed, with
				// UTF-8 as the default.
				if (enc == null) {
					SniffedXQueryInputStream sin = new SniffedXQueryInputStream(in, IOTools.UTF_8.name());
					enc = sin.getEncoding();
					r = IOTools.createInputStreamReader(sin, enc);
				} else {
					r = IOTools.createInputStreamReader(in, enc);
				}
			} catch (UnsupportedEncodingException e) {
				throw XQueryStaticException.BAD_ENCODING.create(e.getMessage());
			}			
			return r;
		}

		// Punt!
		throw XQueryStaticException.PARSE_ERROR_UNEXPECTED.create(data != null? data.getClass().getName(): null);
	}

	private static TokenIterator createXQueryXTokenIterator(OXQEntity entity, Context ctx)
		throws IOException, XQueryException
	{
		// A child context is used so that loading the XQueryX document leaves the caller's context
		// unchanged.
		Context doctx = new Context(ctx, true);
		AnyURI baseURI = ctx.getBaseURIEntity();
		return Doc.createDocumentIterator(entity, (baseURI != null)? baseURI.toString(): null, doctx, ctx, BasicTokenFactory.INSTANCE, null, false).getIterator();
	}
	
	static XQueryException lineColException(RecognitionException e, AnyURI uri)
	{
		XQuerySourceLocation xsl = new XQuerySourceLocation();
		IntStream ch = e.input;
		int line = e.line;
		int col = e.charPositionInLine + 1;
		// Line or column 0 means unknown, so the position is reset to 1:1; a stream position below
		// may still replace it.
		if (line == 0 || col == 0) {
			line = 1;
			col = 1;
		}
		if (ch instanceof CharStream) {
			CharStream chs = (CharStream) ch;
			line = chs.getLine();
			col = chs.getCharPositionInLine() + 1;
		} else if (ch instanceof CommonTokenStream) {
			// At EOF the error token has no useful position, so the last token in the stream is
			// used.
			if (e.token != null && e.token.getType() == Token.EOF) {
				// at end of input, use the position of the last token
				CommonTokenStream cts = (CommonTokenStream) ch;
				@SuppressWarnings("unchecked")
				List<XQueryToken> list = (List<XQueryToken>) (List<?>) cts.getTokens();
				if (list != null && list.size() > 0) {
					XQueryToken last = list.get(list.size() - 1);
					line = last.getLine();
					col = last.getCharPositionInLine() + 1;
				}
			}
		}
		xsl.setLineColumn(line, col);
		if (uri != null) {
			xsl.setURI(uri.toString());
		}

		return createException(e, xsl);
	}
	
	static XQueryException createException(RecognitionException e, XQuerySourceLocation xsl)
	{
		Token tok = e.token;

		StringBuilder tokTxt = new StringBuilder();
		
		if (tok == null || tok.getType() == Token.EOF) {
			IntStream ch = e.input;
			if (!(ch instanceof CharStream)) {
				// no text
			} else {
				CharStream chs = (CharStream) ch;
				// With no token text, up to 10 characters of look-ahead are shown, stopping at end
				// of input, whitespace or an undefined code point.
				for (int i = 1; i <= 10; i++) {
					int c = chs.LA(i);
					if (c == -1 || !Character.isDefined(c) || StringTools.isWhitespace(c)) 
						break;
					else 
						tokTxt.appendCodePoint(c);
				}				
			}
		} else {
			tokTxt.append(tok.getText());
		}
		
		String tt = tokTxt.toString();
		// The end position is added only when the start line and column are known (not -1).
		if (xsl.line() != -1 && xsl.column() != -1) {
			Pair<Integer, Integer> endLoc = computeEndLocation(xsl.line(), xsl.column(), tokTxt.toString());
			xsl.setLineColumn(
					xsl.line(),
					xsl.column(),
					endLoc.first(),
					endLoc.second());
		}
		// Empty text gives the generic syntax error that has no token argument.
		if (tt.length() > 0) {
			return XQueryStaticException.SYNTAX_ERROR.create(xsl, e, tokTxt.toString());
		}
		return XQueryStaticException.SYNTAX_ERROR_UNKNOWN.create(xsl, e);	
	}
	
	private static Pair<Integer, Integer> computeEndLocation(int startL, int startC, String t)
	{
		// String.split drops trailing empty strings, so text ending in "\n" does not count that
		// final break.
		String[] toks = t.split("\n");
		if (toks.length == 0)
			toks = new String[] { "" };
		// the end line is the start line plus the number of line breaks in 't';
		// the end column is relative to the start column only if 't' spans a single line
		int l = toks.length - 1;
		// E.g. start 3:5 with "ab" gives end 3:7; start 3:5 with "ab\ncd" gives end 4:2.
		int c = toks[toks.length - 1].length();
		Pair<Integer, Integer> endLoc =
				Pair.of(
						startL + l,
						l == 0 ?
								startC + c :
								c);
		return endLoc;
	}

	// XQueryExceptions ---------------------------------------------------------------------------

	XQueryException makeXQueryExceptionFrom(Throwable e) {
		return makeXQueryExceptionFrom(e, m_ctx.getBaseURIEntity());
	}
	
	boolean isLang(LanguageProfile lp) {
		return m_ctx.getLanguageProfile() == lp;
	}
	
	boolean isXQuery() { // XQuery or a superset of XQuery (XQuery UF or XQSX) 
		// The language checks nest: scripting counts as update facility, and update facility
		// counts as XQuery.
		return isXQUF() || isLang(LanguageProfile.XQUERY); 
	}
	
	boolean isXQUF() {
		return isXQSX() || isLang(LanguageProfile.UPDATE_FACILITY);
	}

	boolean isXQSX() {
		return isLang(LanguageProfile.SCRIPTING_EXTENSION);
	}

	static XQueryException makeXQueryExceptionFrom(Throwable e, AnyURI uri) {
		if (e instanceof XQueryException)
			return (XQueryException) e;
		if (e instanceof RecognitionException)
			return lineColException((RecognitionException)e, uri);
		// Runtime exceptions are rethrown as they are, not wrapped; only checked ones become
		// INVAL_EXPR.
		if (e instanceof RuntimeException)
			throw (RuntimeException)e;
		// Now convert all other exceptions
		return XQueryStaticException.INVAL_EXPR.create(e, e.getMessage());
	}
}
