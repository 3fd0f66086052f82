/*
 * Loads a document as a token stream. On the first fetch it reads a URI string and an optional
 * integer options argument from its sub-iterators, resolves the URI against the static base URI,
 * and asks the dynamic context to resolve a document entity. The entity's data is then converted
 * to tokens by a path chosen from its media type and from the Java class of the data: serialized
 * XDM, CSX binary, token iterators, XQJ items, StAX readers, DOM documents, SAX sources, XmlBeans
 * objects, or a parsed input source. The result may be wrapped in a type check, a document-URI
 * matcher and a thin node-id generator. An optional page manager property sends the stream into a
 * binary store. Subclasses only preset the thin-node-id flag and the expected type; later fetches
 * relay tokens from the single inner iterator until deinit closes it.
 */
package oracle.xml.xquery.runtime.sequences;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ClosedByInterruptException;

import javax.activation.MimeTypeParseException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stax.StAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItemAccessor;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.adapter.beabinxml.store.BinXMLStore;
import oracle.xml.xquery.adapter.beabinxml.util.PageManagerBinaryStore;
import oracle.xml.xquery.adapter.dom.DomConversionConfig;
import oracle.xml.xquery.adapter.dom.DomDataSource;
import oracle.xml.xquery.adapter.dom.DomNodeTokenIterator;
import oracle.xml.xquery.adapter.sax.SAXAdaptor;
import oracle.xml.xquery.adapter.xmlbeans.XmlBeansUtil;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryDynamicWarning;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.iterators.OpenCloseItemIterator;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolver;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.core.EmptyIterator;
import oracle.xml.xquery.runtime.nodeids.GenerateThinDocNodeIds;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.storeimpl.adv.AdvMutableSource;
import oracle.xml.xquery.storeimpl.adv.AdvSource;
import oracle.xml.xquery.streams.Materializer;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.XDKUtil;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCUtils;

import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements Mortal so that a termination request can be passed on to the inner document iterator
 * while it is being read.
 */
public class Doc extends FirstOrderIterator implements Mortal {

  /**
   * Set by fetchNext on the first call, either to the resolved document or to EmptyIterator when
   * the URI argument was empty. It is null before that and after deinit.
   */
  private TokenIterator m_iterator;
  /**
   * True until fetchNext has run once, so the URI is resolved only once per open.
   */
  private boolean m_first;
  /**
   * When true, thin document node ids are requested, except when a page manager is present or the
   * chosen conversion path sets its own system id.
   */
  protected boolean m_generateThinNodeIds;
  /**
   * Expected type handed to resolveDocument. Null means no SeqTypeMatching wrapper is added.
   */
  protected XQueryType m_typeCheck;

  /**
   * The resolver is only checked here; a null resolver raises IllegalArgumentException.
   */
  public Doc(Context ctx, Context staticCtx, XQueryEntityResolver resolver, TokenIterator[] subIters) {
    super(ctx, staticCtx, subIters);
    if (resolver == null) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Result of converting an entity. It holds the token iterator, whether that iterator builds new
   * nodes, and the type already known to hold for it, or null. newNodes is false for XDM, token
   * iterator, XQJ item, DOM and XmlBeans input.
   */
  public static final class ConvertedDocumentEntity {
    public TokenIterator m_iterator;
    public boolean m_newNodes;
    public XQueryType m_knownType;

    private ConvertedDocumentEntity(TokenIterator iterator, boolean newNodes, XQueryType knownType) {
      m_iterator = iterator;
      m_newNodes = newNodes;
      m_knownType = knownType;
    }

    public TokenIterator getIterator() {
      return m_iterator;
    }

    public XQueryType getKnownType() {
      return m_knownType;
    }

    public boolean isNewNode() {
      return m_newNodes;
    }
  }

  /**
   * Variant that requests thin document node ids.
   */
  public static class DocThinNodes extends Doc {
    public DocThinNodes(Context ctx, Context staticCtx, TokenIterator[] subIters) {
      super(ctx, staticCtx, subIters);
      m_generateThinNodeIds = true;
    }
  }

  /**
   * Variant whose result is checked against UNTYPEDDOCUMENT_QUES instead of having no expected
   * type.
   */
  public static class DocUntyped extends Doc {
    public DocUntyped(Context ctx, Context staticCtx, TokenIterator[] subIters) {
      super(ctx, staticCtx, subIters);
      m_typeCheck = XQueryType.UNTYPEDDOCUMENT_QUES;
    }
  }

  /**
   * Combines the untyped check with thin document node ids.
   */
  public static class DocThinNodesUntyped extends DocUntyped {
    public DocThinNodesUntyped(Context ctx, Context staticCtx, TokenIterator[] subIters) {
      super(ctx, staticCtx, subIters);
      m_generateThinNodeIds = true;
    }
  }

  public Doc(Context ctx, Context staticCtx, TokenIterator[] subIters) {
    this(ctx, staticCtx, staticCtx, subIters);
  }

  /**
   * Passes the request on only when the inner iterator is itself Mortal. Before the first fetch,
   * or after deinit, nothing happens.
   */
  public void die(XQueryException die) {
    if ((m_iterator != null) && (m_iterator instanceof Mortal)) {
      ((Mortal) m_iterator).die(die);
    }
  }

  /**
   * Resets per-open state so that a reopened iterator resolves its URI again. Arity 1 or 2 is
   * asserted only in debug runtime mode.
   */
  protected final void init() throws XQueryException {
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(1, 2);
    }
    m_first = true;
    m_iterator = null;
  }

  /**
   * Closes the inner iterator so that the stream opened by resolution is released. It does nothing
   * when no document was resolved.
   */
  protected final void deinit() throws XQueryException {
    if (m_iterator != null) {
      m_iterator.close();
      m_iterator = null;
    }
  }

  /**
   * On the first call it reads the arguments, then resolves and opens the document; every call
   * then returns the next token from that iterator. An empty URI sequence yields the empty
   * sequence: EmptyIterator is stored and null is returned at once.
   */
  protected final Token fetchNext() throws XQueryException {
    if (m_first) {
      m_first = false;
      if (m_subIters[0].hasNext()) {
        String uri = ((StringToken)m_subIters[0].next()).getStringValue();
        // Options stay 0 when there is no second argument or it is empty; intValueExact converts
        // the integer token.
        int options = 0;
        if (m_subIters.length > 1) {
          IntegerToken optionsToken = (IntegerToken)m_subIters[1].next();
          if (optionsToken != null) {
            options = CompilerTools.intValueExact(optionsToken);
          }
        }
        m_iterator = resolveDocument(uri, options, m_context, m_staticContext, m_tokenFactory, m_sourceLoc, 
            m_generateThinNodeIds, m_typeCheck);
        // The resolved iterator must be opened here before the next call below.
        m_iterator.open();
      } else {
        m_iterator = EmptyIterator.INSTANCE;
        return null;
      }
    }
    return m_iterator.next();
  }

  /**
   * Delegates to the inner iterator, which exists only after the first fetch.
   */
  public final void doSkip() throws XQueryException {
    m_iterator.skipToNextNode();
  }

  
  /**
   * Resolves the URI, asks the context for a DOCUMENT entity with the given option bits, and hands
   * the entity's closeable resources to the context's resource closer. It then converts the data
   * to tokens and, when a page manager is attached, routes them through storeBinary. A null entity
   * or null data raises GET_RSRC_ERROR with an empty message.
   */
  static TokenIterator resolveDocument(String uri,
                                       int options, 
                                       Context ctx, 
                                       Context staticCtx,
                                       TokenFactory factory, 
                                       XQuerySourceLocation loc, 
                                       boolean generateThinDocNodeIds,
                                       XQueryType typeCheck) throws XQueryException {

    uri = resolveURI(uri, staticCtx, loc);      
        
    OXQEntity entity = null;
    try {
      XQueryEntityLocator loc2 = new XQueryEntityLocator(null, uri, null, null);
      XQueryEntityResolverRequestOptions resolverOptions = XQueryEntityResolverRequestOptions.create(options);
      // Resolver failures are rethrown as GET_RSRC_ERROR carrying the resolved URI and the main
      // message of the underlying cause.
      entity = ctx.resolveEntity(OXQEntityKind.DOCUMENT, loc2, resolverOptions, loc);
    } catch (XQueryEntityResolverException ex) {
      Throwable t = ex.getCause();
      throw XQueryDynamicException.GET_RSRC_ERROR.create(loc, t, new Object[] { uri, XQueryException.getMainMessage(t) });
    }
    if ((entity != null) && (entity.getData() != null)) {
      CloseableResource[] resources = XQueryEntityResolverTools.getResources(entity);
      if (resources != null) {
        ctx.getResourceCloser().registerResource(resources);
      }
      // the entity optionally carries a PageManager for binary storage
      Object pm = entity.getProperty(OXQEntity.PROPERTY_PAGE_MANAGER);
      // Any non-PageManager value in that property is rejected before parsing starts.
      if ((pm != null) && !(pm instanceof PageManager)) {
        // The bad-property error is nested inside GET_RSRC_ERROR, so the caller sees a resource
        // error for this URI.
        XQueryException ex = XQueryDynamicException.DYNAMIC_CONTEXT_BAD_PROPERTY.create(
            Integer.valueOf(9), pm.getClass().getName());
        throw XQueryDynamicException.GET_RSRC_ERROR.create(loc, ex, new Object[] {uri, ex.getMainMessage() });
      }
      // Thin node ids are requested only when no page manager is present; with one, the stream
      // goes to storeBinary instead.
      TokenIterator q = createDocumentIterator(entity, uri, ctx, staticCtx, factory, loc, generateThinDocNodeIds && (pm == null),
          typeCheck, resources).getIterator();
      if (pm != null) {
        q = storeBinary(q, (PageManager)pm, ctx);
      }
      return q;
    }
    throw XQueryDynamicException.GET_RSRC_ERROR.create(loc, new Object[] {uri, ""});
  }

  /**
   * Overload that checks the result against DOCUMENT_QUES and passes no resources.
   */
  public static ConvertedDocumentEntity createDocumentIterator(OXQEntity entity, String systemUri, Context ctx,
      Context staticCtx, TokenFactory factory, XQuerySourceLocation loc, boolean generateThinDocNodeIds) throws XQueryException {
    return createDocumentIterator(entity, systemUri, ctx, staticCtx, factory, loc, generateThinDocNodeIds, XQueryType.DOCUMENT_QUES, null);
  }

  /**
   * Chooses a conversion by base media type, then by the runtime class of the data. Along the way
   * it records whether nodes are new, the known result type, and whether the path set the system
   * id itself. After that it layers wrappers in a fixed order: a type check, then document-URI
   * matching when the caller's URI is still in force, then thin node-id generation. Each wrapper
   * reads the previous one's output.
   */
  public static ConvertedDocumentEntity createDocumentIterator(OXQEntity entity, String systemUri, Context ctx,
      Context staticCtx, TokenFactory factory, XQuerySourceLocation loc, boolean generateThinDocNodeIds, XQueryType typeCheck, CloseableResource[] resources) throws XQueryException {
    TokenIterator it = null;
    // customSystemId marks paths that set the document URI themselves; it suppresses
    // GenerateThinDocNodeIds.
    boolean newNodes = true, customSystemId = false;
    XQueryType xqType = null;

    // An unparsable media type only produces a BAD_MEDIA_TYPE warning. type then stays null, so
    // the APPLICATION_XML default is used.
    MediaType type = null;
    try {
      type = MediaType.Custom.getMediaType(entity);
    } catch (MimeTypeParseException e) {
      Pair.coalesce(ctx, staticCtx).getWarningListener().giveWarning(XQueryDynamicWarning.BAD_MEDIA_TYPE.create(entity.getMediaType(),
        loc));
    }
    // if the type is TEXT_XML, then we set the default to TEXT_XML, otherwise we set the default to APPLICATION_XML
    MediaType.Base base = MediaType.Base.getBaseType(type, (type != null) && MediaType.Base.TEXT_XML.getPrimaryType().equals(
        type.getPrimaryType()) ? MediaType.Base.TEXT_XML : MediaType.Base.APPLICATION_XML); 

    // True when the caller supplied a URI. Paths that set their own system id clear it, so no
    // DocURIMatching wrapper is added for them.
    boolean sysIdSet = (systemUri != null);
    Object data = entity.getData();

    try {
      switch (base) {
        // Serialized XDM bytes are materialized straight into tokens. If the data cannot be read
        // as bytes, it stays null and the fallback error is raised.
        case ORACLE_XDM: {
          InputStream is = XQueryEntityResolverTools.asByteStream(data);
          if (is != null) {
            it = new OpenCloseItemIterator(Materializer.createTokenIterator(ctx, staticCtx, factory, is, loc));
            newNodes = false;
          }
          break;
        }
        // CSX binary input. A StreamSource's own system id is used only when the caller gave none.
        case ORACLE_CSX: {
          InputStream is;
          if (data instanceof StreamSource) {
            StreamSource source = (StreamSource)data;
            is = source.getInputStream();
            if (systemUri == null) {
              systemUri = source.getSystemId();
            }
          } else {
            is = XQueryEntityResolverTools.asByteStream(data);
          }
          if (is != null) {
            InputSource src = new InputSource(is);
            src.setSystemId(systemUri);
            XMLStreamReader xsr;
            try {
              // Any failure creating the CSX reader becomes GET_RSRC_ERROR, naming the URI, or an
              // empty string when the URI is null.
              xsr = XDKUtil.createCSXInputStream(is);
            } catch (Exception cause) {
              throw XQueryDynamicException.GET_RSRC_ERROR.create(loc, cause, new Object [] {
                  getMessageURI(systemUri), cause.toString()});
            }
            it = ParserFactory.getParserFactory(ctx, staticCtx).createParser(xsr, src, resources, ctx, factory, loc, entity,
                generateThinDocNodeIds);
            customSystemId = true;
            sysIdSet = false;
            xqType = XQueryType.UNTYPEDDOCUMENT;
          }
          break;
        }
        // Other media types test the data kinds in order and stop at the first branch that breaks.
        default: {
          // Existing token streams and XQJ items are reused as they are, so newNodes is set to
          // false.
          if (data instanceof TokenIterator) {
            it = new OpenCloseItemIterator((TokenIterator)data);
            newNodes = false;
            break;
          }
          if (data instanceof XQItemAccessor) {
            it = OXQCUtils.getItemIterator((XQItemAccessor)data, true);
            newNodes = false;
            break;
          }
          XMLStreamReader reader = null;
          if (data instanceof StAXSource) {
            StAXSource source = (StAXSource) data;
            reader = source.getXMLStreamReader();
            if (systemUri == null) {
              systemUri = source.getSystemId();
            }
          } else if (data instanceof XMLStreamReader) {
            reader = (XMLStreamReader) data;
          }
          if (reader != null) {
            if (systemUri == null) {
              // For a bare reader, or a StAXSource without an id, the system id falls back to what
              // the parser factory reads from the reader.
              systemUri = ParserFactory.getSystemId(reader);    
            }
            InputSource src = new InputSource();
            src.setSystemId(systemUri);
            it = ParserFactory.createParserImpl(reader, src, resources, ctx, staticCtx, factory, loc, entity, generateThinDocNodeIds);          
            customSystemId = true;
            sysIdSet = false;
            xqType = XQueryType.UNTYPEDDOCUMENT;
            break;
          }
          Document dom =  null;
          if (data instanceof DOMSource) {
            DOMSource source = (DOMSource) data;
            Node node = source.getNode();
            // Only a DOMSource whose node is a document node is accepted. Any other node leaves
            // dom null, and the later branches are tried.
            if ((node != null) && (node.getNodeType() == Node.DOCUMENT_NODE)) {
              dom = (Document)node;
              if (systemUri == null) {
                systemUri = source.getSystemId();
              }
            }
          } else if (data instanceof Document) {
            dom = (Document) data;
          }
          if (dom != null) {
            // Without a dynamic context, a fresh id manager is created for the data source.
            DataSourceIdManager dsidMgr = (ctx != null) ? ctx.getDataSourceIdManager() : new DataSourceIdManager();
            DomDataSource dataSrc = DomDataSource.create(dom, dsidMgr, new DomConversionConfig(staticCtx, entity, systemUri));

            // The DOM is wrapped as a data source and iterated by DomNodeTokenIterator, with
            // newNodes false.
            it = new DomNodeTokenIterator(dom, dataSrc);
            customSystemId = true;
            sysIdSet = false;
            newNodes = false;
            xqType = XQueryType.UNTYPEDDOCUMENT;
            break;
          }
          if (data instanceof SAXSource) {
            SAXSource source = (SAXSource) data;
            // A SAXSource needs both an input source and a reader; otherwise the iterator stays
            // null and the fallback error at the end is raised.
            if ((source.getInputSource() != null) && (source.getXMLReader() != null)) {
              if (systemUri == null) {
                systemUri = source.getSystemId();
              }
              it = storeSAX(source, systemUri, ctx, staticCtx, entity);
              customSystemId = true;
              sysIdSet = false;
              xqType = XQueryType.UNTYPEDDOCUMENT;
            }
            break;
          }
          // XmlBeans objects are converted using the entity's infoset settings for namespaces,
          // significant whitespace and comments.
          if (data instanceof XmlObject) {
            XmlObject xbObj = (XmlObject) data;
            boolean infosetNamespaces = staticCtx.getInfosetNamespaces(entity);
            boolean infosetSignificantWhitespace = staticCtx.getInfosetSignificantWhitespace(entity);
            boolean infosetComments = staticCtx.getInfosetComments(entity);
            XmlBeansUtil xbUtil = XmlBeansUtil.getInstance();
            it = xbUtil.createTokenIterator(xbObj, infosetNamespaces, infosetSignificantWhitespace, infosetComments);
            customSystemId = true;
            sysIdSet = false;
            newNodes = false;
            xqType = XQueryType.UNTYPEDDOCUMENT;
            if (systemUri == null) {
              systemUri = xbObj.documentProperties().getSourceName();
            }
          }
          // Last path: the parser factory builds an input source from the entity, using the media
          // type's charset when one is known. A null source leaves the iterator unchanged.
          ParserFactory lexerFactory = ParserFactory.getParserFactory(ctx, staticCtx);
          InputSource source = lexerFactory.createInputSource(entity, (type != null) ? type.getCharset() : null);
          if (source != null) {
            source.setSystemId(systemUri);
            it = lexerFactory.createParser(null, source, resources, ctx, factory, loc, entity, generateThinDocNodeIds);
            customSystemId = true;
            sysIdSet = false;
            xqType = XQueryType.UNTYPEDDOCUMENT;
          }
        }
      }
    } catch (ClosedByInterruptException e) {
      // ClosedByInterruptException is an IOException, so it must be caught first to be reported as
      // RT_INTERRUPT rather than as a resource error.
      throw XQuerySystemException.RT_INTERRUPT.create(loc, e, new Object[0]);
    } catch (IOException e) {
      throw XQueryDynamicException.GET_RSRC_ERROR.create(loc, e, new Object[] {getMessageURI(systemUri),
          e.toString()});
    } catch (XMLStreamException e) {
      throw XQueryDynamicException.PARSE_ERROR.create(loc, e, new Object[] {getMessageURI(systemUri),
          e.toString()});
    } catch (SAXException e) {
      throw XQueryDynamicException.PARSE_ERROR.create(loc, e, new Object[] {getMessageURI(systemUri),
          e.toString()});
    } catch (XQuerySystemException e) {
      throw e;       // propagate untouched
    } catch (XQueryException e) {
      // A query error that is already GET_RSRC_ERROR is rethrown as is; any other is wrapped in
      // GET_RSRC_ERROR once.
      if (XQueryDynamicException.GET_RSRC_ERROR.getQName().equals(e.getQName())) {
        throw e;
      } else {
        throw XQueryDynamicException.GET_RSRC_ERROR.create(loc, e, new Object[] { getMessageURI(systemUri),
            e.getMainMessage() });
      }
    } catch (XQException e) {
      throw XQueryDynamicException.GET_RSRC_ERROR.create(loc, e, new Object[] { getMessageURI(systemUri),
          e.getMessage() });
    }    
    if (it == null) { // fallback, no parser found
      throw XQueryDynamicException.GET_RSRC_ERROR.create(loc, new Object[] {getMessageURI(systemUri), ""});
    }

    // wrap in a type check unless the produced type is already known to satisfy the expected type

    if ((typeCheck != null) && 
        ((xqType == null) ||
         (!((xqType == XQueryType.UNTYPEDDOCUMENT) && (typeCheck == XQueryType.DOCUMENT_QUES)) && !xqType.isSubtypeOf(typeCheck)))) {
      // For example, UNTYPEDDOCUMENT checked against DOCUMENT_QUES skips the wrapper. A null known
      // type, or one that is not a subtype of typeCheck, gets wrapped, and the known type then
      // becomes typeCheck.
      SeqTypeMatching q = new SeqTypeMatching(ctx, staticCtx, typeCheck, it, true);
      q.setSourceLocation(loc);
      it = q;
      xqType = typeCheck;
    }

    if (sysIdSet) { // system-provided custom system id
      DocURIMatching q = new DocURIMatching(ctx, staticCtx, factory.createURI(systemUri), it);
      q.setSourceLocation(loc);
      it = q;
    }

    if (generateThinDocNodeIds && !customSystemId) {
      // Thin ids need a system URI, so reaching this point without one is an internal state error.
      if (systemUri == null) {
        throw new IllegalStateException();
      }
      ConstantIterator systemUriIt = new ConstantIterator(ctx, staticCtx, factory.createString(systemUri));
      systemUriIt.setSourceLocation(loc);
      // The generator takes two inputs: the document stream and a constant string holding the
      // system URI.
      GenerateThinDocNodeIds q = new GenerateThinDocNodeIds(ctx, staticCtx, new TokenIterator[] { it, systemUriIt });      
      q.setTokenFactory(factory);
      q.setSourceLocation(loc);
      it = q;
    } 

    return new ConvertedDocumentEntity(it, newNodes, xqType);
  }

  /**
   * Passes the token stream to BinXMLStore with a store backed by the page manager. The store is
   * registered with the context's resource closer first.
   */
  private static TokenIterator storeBinary(TokenIterator q, PageManager pm, Context ctx) throws XQueryException {
    PageManagerBinaryStore store = new PageManagerBinaryStore(pm);
    ctx.getResourceCloser().registerResource(store);
    return BinXMLStore.store(q, store, null, ctx);
  }

  /**
   * Resolves a possibly relative URI against the given context's base URI and returns its
   * serialized form. System errors pass through unchanged. BAD_URI becomes FN_DOC_BAD_ARG, and any
   * other query error becomes GET_RSRC_ERROR.
   */
  public static String resolveURI(String uri, Context ctx, XQuerySourceLocation loc) throws XQueryException {
    try {
      AnyURI a = new AnyURI(uri);
      a = a.resolveAgainstBaseURI(ctx);
      return a.serialize();
    } catch (XQuerySystemException e) {
      throw e;
    } catch (XQueryException e) {
      if (e.equals(XQueryStaticException.BAD_URI)) {
        throw XQueryDynamicException.FN_DOC_BAD_ARG.create(loc, e, new Object[] { uri });    
      }
      throw XQueryDynamicException.GET_RSRC_ERROR.create(loc, e, new Object[] { uri, e.getMainMessage() });
    }
  }

  /**
   * Parses the whole SAX source into a new mutable store before returning an iterator over it, so
   * parse errors surface here rather than while reading tokens. The adaptor is installed as both
   * content handler and lexical handler, which lets it receive comment events as well as content.
   */
  public static TokenIterator storeSAX(SAXSource saxSource, String systemUri, Context ctx, Context staticCtx, OXQEntity et) 
    throws XQueryException, SAXException, IOException {
    XMLReader xmlReader = saxSource.getXMLReader();
    InputSource src = saxSource.getInputSource();
                
    boolean significantWhitespaceFlag = staticCtx.getInfosetSignificantWhitespace(et);
    boolean insignificantWhitespaceFlag = staticCtx.getInfosetInsignificantWhitespace(et);
    boolean commentsFlag = staticCtx.getInfosetComments(et);
    boolean namespacesFlag = staticCtx.getInfosetNamespaces(et);

    if (!significantWhitespaceFlag && insignificantWhitespaceFlag) {
      //this whitespace combination is not supported.
      throw XQueryDynamicException.BAD_WHITESPACE_CONFIGURATION.create();
    }
    DataSourceIdManager mgr = (ctx != null) ? ctx.getDataSourceIdManager() : new DataSourceIdManager();
    AdvMutableSource source = new AdvMutableSource(mgr, mgr.create(), null);
    AdvSource.AdvTokenHandler advHandler = source.getHandler();
    SAXAdaptor.validateXMLReader(xmlReader);
    SAXAdaptor adaptor = new SAXAdaptor(advHandler, systemUri, 
        significantWhitespaceFlag, insignificantWhitespaceFlag, commentsFlag, namespacesFlag);
    xmlReader.setContentHandler(adaptor);
    xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", adaptor);  
    xmlReader.parse(src);           
    return source.getIterator();
  }

  /**
   * A null URI appears in error messages as an empty string.
   */
  private static String getMessageURI(String uri) {
    return Pair.coalesce(uri, "");
  }
}
