/*
 * Converts an XQueryX document, supplied as a stream of XML tokens, into ANTLR tokens for the
 * XQueryX grammar. The constructor passes the input through a DeflateRec and then a
 * ValidatingIterator. The validator works against the XQueryX and XQUF schemas, which are loaded
 * once into a static context. nextToken runs a three-state machine: the first call opens the
 * reader, and later calls map begin-element, XQX attribute, end-element and simple text tokens to
 * grammar types through XQUERYX_TOKENS. After the input ends, every call returns EOF. Text under
 * the version element sets the language version on the module context. XQueryException errors
 * leave nextToken as static errors wrapped in a runtime system exception.
 */
package oracle.xml.xquery.compiler.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.LanguageVersion;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenSource;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.parsers.StAXCursorAdaptor;
import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.schema.ValidatingIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class XQueryXLexer implements TokenSource {

  /**
   * Tokens built from XQueryX input; the class adds nothing to XQueryToken beyond its constructor.
   */
  public static class XQueryXToken extends XQueryToken {
    private static final long serialVersionUID = 1L;
    public XQueryXToken(int type, String text) {
      super(type, text);
    }
  }

  /**
   * The xqx:module name, which the constructor passes to the ValidatingIterator.
   */
  private static final QNameToken XQX_MODULE = Namespace.XQX.createQName("module");

  /**
   * The schema context is built during class initialisation, so a schema that fails to load makes
   * the class itself fail to initialise.
   */
  private static final Context XQUERYX_SCHEMA_CONTEXT = loadXQueryXSchema();

  /**
   * One token table, read from the vocabulary file, that all lexers share.
   */
  public static final XQueryXTokens XQUERYX_TOKENS = new XQueryXTokens();

  /**
   * ST_INIT means the reader is not yet opened, ST_NEXT means tokens are being read, and ST_DONE
   * means the input is exhausted and only EOF follows.
   */
  private static final int ST_INIT = 0;
  private static final int ST_NEXT = 1;
  private static final int ST_DONE = 2;

  private final AnyURI m_sourceURI;

  private final StAXCursorAdaptor m_inputLocationProvider;
  private final TokenIterator m_inputReader;
  private int m_state;
  /**
   * When false, simple tokens are skipped rather than returned as text; a non-XQueryX attribute
   * clears it, and END_ATTRIBUTE or any begin element sets it again.
   */
  private boolean m_emitText;
  /**
   * Set at each begin element to whether that element is version, so that the text which follows
   * is read as a language version.
   */
  private boolean m_inVersion;

  /**
   * Receives the language version found in the input.
   */
  private Context m_moduleContext;

  public XQueryXLexer(TokenIterator input, AnyURI baseURI, Context moduleContext) {

    // Create validation iterator
	Context ctx = XQUERYX_SCHEMA_CONTEXT;
    // A child of the shared schema context; it serves as the root context for both iterators and
    // supplies the validator's token factory.
    Context rootCtx = new Context(ctx, true);

    DeflateRec rec = new DeflateRec(rootCtx, ctx, new TokenIterator[] {input});

	ValidatingIterator reader = new ValidatingIterator(rootCtx, ctx, new TokenIterator[] {rec}, XQX_MODULE);
    reader.setTokenFactory(rootCtx.getTokenFactory());

    m_inputReader = reader;

      // Line and column information is only available when the input is a StAXCursorAdaptor;
      // otherwise tokens and errors carry no location.
      m_inputLocationProvider = input instanceof StAXCursorAdaptor ? (StAXCursorAdaptor) input : null;

    m_sourceURI = baseURI;
    m_state = ST_INIT;
    m_moduleContext = moduleContext;
  }

  @Override
  public Token nextToken() {
    try {
      Token token = nextTokenImpl();
      if (XQRL.DEBUG_COMPILER_XQUERYX) {
        XQueryLexerLogger.token(token);
      }
      return token;
    }
    catch (XQueryException e) {
      // A location already set on the error is kept; otherwise the reader's current position is
      // used, which may be null.
      if (e.getSourceLocation() == null) {
        e.setSourceLocation(getSourceLocation());
      }
      // Input that cannot be read as XQueryX, or breaks its schema, is a static error of the
      // query, whatever code the reading or the validation gave it.
      if (!(e instanceof XQueryStaticException)) {
        e = XQueryStaticException.INVAL_EXPR.create(e.getSourceLocation(), e, e.getMessage());
      }
      // The error is wrapped in an unchecked exception because TokenSource.nextToken declares no
      // checked exceptions.
      throw new XQueryRuntimeSystemException(e);
    }
  }

  public Token nextTokenImpl() throws XQueryException {
    switch (m_state) {
    // There is no break: the first call opens the reader and falls straight into reading.
    case ST_INIT:
      m_inputReader.open();
      m_state = ST_NEXT;

    case ST_NEXT:
      oracle.xml.xquery.tokens.Token xtoken;

      // Read input tokens until one maps to an ANTLR token.
      while ((xtoken = nextInputToken()) != null) {

          short kind = xtoken.getKind();
          switch (kind) {
          // The end of any attribute re-enables text, which undoes the suppression that a foreign
          // attribute set.
          case oracle.xml.xquery.tokens.Token.Kind.END_ATTRIBUTE:
            m_emitText = true;
            continue;

          case oracle.xml.xquery.tokens.Token.Kind.END_ELEMENT: // Schema-validator end-marker
        	return createAntlrToken(XQueryCompiler.XQX_X_EE, "</>");  // Use name for debugging

          // An attribute in the XQX namespace becomes a token whose text is "@p:n" for prefix p
          // and local name n. Any other attribute is dropped, and its value text is suppressed
          // until its END_ATTRIBUTE.
          case oracle.xml.xquery.tokens.Token.Kind.BEGIN_ATTRIBUTE: {
        	XQueryXTokenKind antlrTokenKind = XQueryXTokenKind.ATTRIBUTE;
            QNameToken qname = ((BeginAttributeToken) xtoken).getQName().asQNameToken();
            if (antlrTokenKind.hasNamespace(qname)) {
              int antlrType = XQUERYX_TOKENS.getAntlrTokenType(antlrTokenKind, qname);
              String name = serializeName(qname, "@", "");
            	
              return createAntlrToken(antlrType, name);
            }
            m_emitText = false;
            continue;
            }

          case oracle.xml.xquery.tokens.Token.Kind.BEGIN_ELEMENT: { // Schema-validator start-marker
        	XQueryXTokenKind antlrTokenKind = XQueryXTokenKind.ELEMENT;
            QNameToken qname = ((BeginElementToken) xtoken).getQName().asQNameToken();
            // An element name that has no grammar type makes getAntlrTokenType throw a
            // RuntimeException, and nextToken passes that exception through unchanged.
            int antlrType = XQUERYX_TOKENS.getAntlrTokenType(antlrTokenKind, qname);
            m_emitText = true;
            
            m_inVersion = (antlrType == XQueryCompiler.XQX_E_version);
            
            // For prefix p and local name n the token text is "<p:n>".
            String name = serializeName(qname, "<", ">");
            return createAntlrToken(antlrType, name);
          }

          default:
            // Simple tokens become XQX_X_TEXT only while text is enabled. Every other token,
            // including text inside a dropped attribute, is consumed and skipped.
            if (m_emitText && oracle.xml.xquery.tokens.Token.Kind.isSimple(kind)) {
              String value = ((AtomicToken) xtoken).serialize();

			if (m_inVersion) {
				// LanguageVersion.of returns null for an unsupported value, and that case becomes
				// a VERSION_UNSUP static error carrying the text.
				LanguageVersion version = LanguageVersion.of(value);
				if (version == null) {
				  throw XQueryStaticException.VERSION_UNSUP.create(getSourceLocation(), new Object[] { value });
				}
				m_moduleContext.setVersion(version);
			}

              Token antlrToken = createAntlrToken(XQueryCompiler.XQX_X_TEXT, value);

              // peekNext leaves the next token in place, so it is still read on the following
              // call. Two simple tokens in a row raise an IllegalStateException.
              oracle.xml.xquery.tokens.Token nextToken = m_inputReader.peekNext();

              // Text content must be a single simple token
              if (nextToken != null) {
                if (oracle.xml.xquery.tokens.Token.Kind.isSimple(nextToken)) {
                  throw new IllegalStateException("Unexpected token " + nextToken);
                }
              }

              return antlrToken;
            }
            continue;
          }
      }

      // Falls through to ST_DONE, so this call and every later call return EOF.
      m_state = ST_DONE;

    case ST_DONE:
      return XQueryToken.EOF_XTOKEN;
    }

    // Only reached when m_state holds a value outside the three states.
    throw new IllegalStateException(String.valueOf(m_state));
  }

  private oracle.xml.xquery.tokens.Token nextInputToken() throws XQueryException {
    return m_inputReader.next();
  }

  @Override
  public String getSourceName() {
    return m_sourceURI != null ? m_sourceURI.toString() : null;
  }

  /**
   * The token takes the line and column of the reader's position at the moment of creation;
   * without a location provider they are left at the token's defaults.
   */
  private XQueryXToken createAntlrToken(int type, String text) {
    XQueryXToken token = new XQueryXToken(type, text);
    XQuerySourceLocation location = getSourceLocation();
    if (location != null) {
      token.setLine(location.line());
      token.setCharPositionInLine(location.column());
    }
    return token;
  }

  private XQuerySourceLocation getSourceLocation() {
    return m_inputLocationProvider != null ? m_inputLocationProvider.getLocation() : null;
  }

  /**
   * A null prefix becomes empty: for example, a name with local part n and no prefix, with braces
   * "<" and ">", gives "<:n>". The builder's capacity is the exact final length.
   */
  private String serializeName(QNameToken name, String leftBrace, String rightBrace) {
    // TODO Use mapping to prefix?
    String prefix = name.getPrefix();
    if (prefix == null) {
      prefix = "";
    }
    String locName = name.getName();

    StringBuilder sb = new StringBuilder(leftBrace.length() + prefix.length() + 1 + locName.length() + rightBrace.length())
      .append(leftBrace).append(prefix).append(':').append(locName).append(rightBrace);

    return sb.toString();
  }
  
  /**
   * Creates a static context whose entity resolver serves the XQX and XQUF schemas from bundled
   * .xsd resources. Any other entity kind or namespace, and any resource that is not found, yields
   * null. Both namespaces are then imported into the context's schema manager.
   */
  private static Context loadXQueryXSchema() {

	  Context rootCtx = new Context(Context.staticContext);
	  
	  rootCtx.setEntityResolver(new OXQEntityResolver() {
			@Override
			public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
					OXQEntityResolverRequestOptions requestOps) throws XQException, IOException {
	            
	            if (kind == OXQEntityKind.SCHEMA) {
	                String ns = locator.getNamespace();
	            
	                // TODO Hardcoded...
	                String resource = Namespace.XQX.getURI().equals(ns) ? "/oracle/xml/xquery/context/XQueryX.xsd" : Namespace.XQUF.getURI().equals(ns) ? "/oracle/xml/xquery/context/XQUF-XQueryX.xsd" : null;
	              
	                if (resource != null) {
	                  // The path is absolute, so it is resolved from the classpath root even
	                  // though getClass() is the anonymous resolver class; the stream is enlisted
	                  // so that it is closed along with the entity.
	                  InputStream source = getClass().getResourceAsStream(resource);
	                  if (source != null) {
	                    OXQEntity entity = new OXQEntity(source);
	                    entity.enlistCloseable(source);
	                    return entity;
	                  }
	                }
	            }
	            return null;
			}
		});       
	  
	  try {
	      // If importing either schema fails, an IllegalStateException is thrown while the class
	      // is being initialised.
	      rootCtx.getSchemaManager().addSchema(CollectionTools.newList(new ImportDeclaration(Namespace.XQX.getURI()), new ImportDeclaration(Namespace.XQUF.getURI())));
	  }
	  catch (XQueryException e) {
		  throw new IllegalStateException("Cannot load XQueryX schema: " + e, e);
	  }

	  return rootCtx;
  }
}
