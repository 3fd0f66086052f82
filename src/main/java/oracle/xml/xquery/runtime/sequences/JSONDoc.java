package oracle.xml.xquery.runtime.sequences;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.parsers.json.JSONCursor;
import oracle.xml.xquery.parsers.json.JSONCursorAdapterMapsArrays;
import oracle.xml.xquery.parsers.json.JSONPParserFactory;
import oracle.xml.xquery.parsers.json.JSONParserFactory;
import oracle.xml.xquery.parsers.json.JSONParsingOptions;
import oracle.xml.xquery.parsers.json.Jackson2ParserFactory;
import oracle.xml.xquery.parsers.json.JacksonParserFactory;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads and parses the JSON document resolved from a URI.
 *
 */
public class JSONDoc extends JSONParsingFirstOrderIterator
{
  // True until the document has been opened.
  boolean m_first;
  // Parsing adapter
  JSONCursorAdapterMapsArrays m_adapter;

  public JSONDoc( Context context, Context staticContext, TokenIterator[] subIters)
  {
    super( context, staticContext, subIters);
  }

  /**
   * {@inheritDoc}
   */
  public void init() throws XQueryException
  {
    super.init();
    // m_first true means the document is not opened yet; it is resolved and parsed on the first
    // fetch.
    m_first = true;
  }

  /**
   * {@inheritDoc}
   */
  public void deinit() throws XQueryException
  {
    // Tear down the base iterator state.
    super.deinit();
    // The adapter exists only after a first fetch has opened it.
    if( !m_first) {
      m_adapter.close();
    }
  }

  /**
   * {@inheritDoc}
   */
  protected Token fetchNext() throws XQueryException
  {
    if( m_first) {
      StringToken token = (StringToken)m_subIters[ 0].next();
      // An empty URI argument yields an empty result, and no document is resolved.
      if( token == null) return null;

      // expand href
      String uri = UnparsedText.resolveURI( token.getStringValue(), m_staticContext, m_sourceLoc).serialize();
      // resolve the JSON document entity through the static context
      OXQEntity entity = null;
      try {
        // Resolver failures become FOUT1170 with the URI and the resolver's cause.
        entity = m_staticContext.resolveEntity( OXQEntityKind.JSON_DOCUMENT, new XQueryEntityLocator( null, uri, null, null), null, m_sourceLoc);
      }
      catch( XQueryEntityResolverException e) {
        reportUserError( XQueryDynamicException.FOUT1170, e.getCause(), new Object[] { uri});
      }
      // A missing entity or one with no data also becomes FOUT1170.
      if( entity == null || entity.getData() == null) {
        reportUserError( XQueryDynamicException.FOUT1170, uri);
      }

      CloseableResource[] resources = XQueryEntityResolverTools.getResources( entity);
      if( resources != null) {
        // Resources attached to the entity are handed to the context's closer, so they are
        // released with the context and not by this iterator.
        m_context.getResourceCloser().registerResource( resources);
      }
      
      JSONParsingOptions options = readOptions();
      // The previous adapter is passed in so the factory or reset can reuse it.
      m_adapter = createAdapter( getFactory(), m_adapter, options, entity);
      m_adapter.open();
      m_first = false;
    }

    return m_adapter.next();
  }

  /**
   * Create a new JSON parsing adapter ({@link JSONCursorAdapterMapsArrays}) using an entity input data.
   * 
   * The implementation supports streams, reader, byte[] array and input data as POJO produced
   * by third party libraries such as Jackson and JSONP:
   * - org.codehaus.jackson.JsonNode
   * - org.codehaus.jackson.JsonParser
   * - com.fasterxml.jackson.core.TreeNode - Jackson 2
   * - com.fasterxml.jackson.core.JsonParser - Jackson 2
   * - javax.json.JsonValue
   * - javax.json.stream.JsonParser
   * 
   * @param factory Factory to be used for stream and readers parsing
   * @param adapter Adapter to be reused
   * @param options Parsing options. If it's null, entity's properties parsing options will be resolved.
   * @param entity entity to be parsed
   * @return new parsing adapter
   * @throws XQueryException
   */
  public static JSONCursorAdapterMapsArrays createAdapter( JSONParserFactory factory, JSONCursorAdapterMapsArrays adapter,
                                                            JSONParsingOptions options, OXQEntity entity) throws XQueryException
  {
    // Null options mean the entity's properties decide; if none of the three is set, the default
    // options are used.
    if( options == null) {
      // take values from entity's property
      Boolean duplicates =  XQueryEntityResolverTools.getBooleanProperty( entity, OXQEntity.PROPERTY_JSON_DUPLICATES);
      Boolean doubles =     XQueryEntityResolverTools.getBooleanProperty( entity, OXQEntity.PROPERTY_JSON_DOUBLES);
      String  findDouble =  XQueryEntityResolverTools.getStringProperty(  entity, OXQEntity.PROPERTY_JSON_FIND_DOUBLE);
      if( duplicates == null && doubles == null && findDouble == null) {
        options = JSONParsingOptions.DEFAULT;
      }
      else {
        options = new JSONParsingOptions( duplicates, doubles, findDouble);
      }
    }

    Object data = entity.getData();
    // Streams, readers and strings are parsed by the given factory; a String is wrapped in a
    // StringReader.
    if( data instanceof InputStream) {
      return factory.createAdapter( (InputStream)data, options, adapter);
    }
    else if( data instanceof Reader) {
      return factory.createAdapter( (Reader)data, options, adapter);
    }
    else if( data instanceof String) {
      return factory.createAdapter( new StringReader((String)data), options, adapter);
    }

    // try third party libraries
    else if( isClass( data, "com.fasterxml.jackson.core.JsonParser")) {
      return reset( options, adapter, Jackson2ParserFactory.createCursorFromParser( options, null, data));
    }
    else if( isClass( data, "com.fasterxml.jackson.core.TreeNode")) {
      return reset( options, adapter, Jackson2ParserFactory.createCursorFromTree( options, null, data));
    }
    else if( isClass( data, "org.codehaus.jackson.JsonParser")) {
      return reset( options, adapter, JacksonParserFactory.createCursorFromParser( options, null, data));
    }
    else if( isClass( data, "org.codehaus.jackson.JsonNode")) {
      return reset( options, adapter, JacksonParserFactory.createCursorFromTree( options, null, data));
    }
    else if( isClass( data, "javax.json.stream.JsonParser")) {
      return reset( options, adapter, JSONPParserFactory.createCursorFromParser( options, null, data));
    }
    else if( isClass( data, "javax.json.JsonValue")) {
      return reset( options, adapter, JSONPParserFactory.createCursorFromTree( options, null, data));
    }
    else if( data instanceof byte[]) {
      return factory.createAdapter( new ByteArrayInputStream( (byte[])data), options, adapter);
    }

    // not supported type 
    throw XQueryDynamicException.DYNAMIC_CONTEXT_BAD_DATA.create( data == null ? "" : data.getClass().getName());
  }
  
  private static JSONCursorAdapterMapsArrays reset( JSONParsingOptions options, JSONCursorAdapterMapsArrays adapter, JSONCursor cursor)
  {
    // A new adapter is made only when none was given to reuse; an existing one is reset in place
    // with the new cursor and options.
    if(adapter == null) {
      adapter = new JSONCursorAdapterMapsArrays();
    }
    adapter.reset( cursor, options);

    return adapter;
  }
  
  /**
   * Return true if the data object is an instance of a class by using Class.forName()
   * 
   * @param data object to be verified
   * @param className class to be loaded
   * @return true if the data object is an instance of a class.
   */
  private static boolean isClass( Object data, String className)
  {
    Class<?> clas;
    try {
      clas = Class.forName( className);
    }
    catch( ClassNotFoundException e) {
      return false;
    }

    return clas.isInstance( data);
  }
}
