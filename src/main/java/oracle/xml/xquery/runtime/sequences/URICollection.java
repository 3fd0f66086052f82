/*
 * Implements fn:uri-collection by resolving a collection URI to an entity whose data is an
 * iterator of URIs, then returning each element as a URI token. Resolution is deferred to the
 * first fetch, which picks either the argument, resolved against the static base URI, or the
 * context's default resource collection. Any content resources attached to the resolved entity are
 * registered with the context's resource closer. Those resources are also closed in deinit, or
 * immediately when no usable iterator is found.
 */
package oracle.xml.xquery.runtime.sequences;

import java.net.URI;
import java.util.Iterator;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements fn:uri-collection
 */
public final class URICollection extends FirstOrderIterator {

  /**
   * Null until the first fetch after init, which triggers resolution of the collection.
   */
  private Iterator<?> m_collectionIter;
  /**
   * Resources held by the resolved collection; they are closed and cleared so that they are not
   * closed a second time.
   */
  private CloseableResource[] m_collectionContentResources;
  // -----------------------------------------------------------------------------
  public URICollection(Context ctx, Context staticCtx,
                              TokenIterator[] subIters) {
    super(ctx, staticCtx, subIters);
  }

  // -----------------------------------------------------------------------------
  public void init() {
    // Clearing the iterator makes the next fetch resolve the collection again.
    m_collectionIter = null;
  }

  public void deinit()
  {
    closeResources();
  }

  // -----------------------------------------------------------------------------
  protected Token fetchNext() throws XQueryException {
    // Resolution happens lazily, so that an iterator that is never read does no lookup.
    if (m_collectionIter == null) {
      initCollection();
    }

    if (!m_collectionIter.hasNext()) {
      return null;
    }

    Object uri = m_collectionIter.next();

    // Each element is required to be a java.net.URI; anything else is reported with its class
    // name, or an empty name for null.
    if (!(uri instanceof URI)) { // Should be java.net.URI due to method contract but ...
      reportUserError(XQueryDynamicException.GET_RSRC_ERROR,
                      "",
                      uri != null ? uri.getClass().getName() : "");
    }

    // The token carries the URI's string form as it was returned by the collection.
    return m_tokenFactory.createURI(uri.toString());
  }

  // -----------------------------------------------------------------------------
  private void initCollection() throws XQueryException {
    String stringURI = null;

    // The argument is optional; a missing argument or an empty sequence both fall back to the
    // default collection.
    if (m_subIters.length > 0) {
      StringToken stringToken = (StringToken) m_subIters[0].next();

      if (stringToken != null) {
        stringURI = stringToken.getStringValue();
      }
    }

    if (stringURI == null) { // Default resources collection
      // No default collection in the context is reported as its own distinct error.
      URIToken defaultCollationURI = m_context.getDefaultResourceCollectionURI();

      if (defaultCollationURI == null)
        reportUserError(XQueryDynamicException.NO_DEFAULT_RESOURCE_COLLECTION);
      else {
        stringURI = defaultCollationURI.getURIValue();
      }
    } else {
      // Resolve URI against static base URI:

      try {
        // A relative argument is made absolute against the static context's base URI before the
        // lookup.
        AnyURI uri = new AnyURI(stringURI);
        uri = uri.resolveAgainstBaseURI(m_staticContext);
        stringURI = uri.serialize();
      } catch (XQuerySystemException e)
      {
        // System errors propagate unchanged, while a URI that cannot be parsed or resolved is
        // reported as a bad fn:collection argument.
        throw e;
      } catch (XQueryException e)
      {
        reportUserError(XQueryDynamicException.FN_COLLECTION_BAD_ARG, e, new Object[] { stringURI });
      }
    }

    try {
        XQueryEntityLocator loc = new XQueryEntityLocator(null, stringURI, null, null);
        // Resolution is requested as a URI_COLLECTION entity, using a locator that carries only
        // the resolved URI string.
        OXQEntity collectionEntity = m_context.resolveEntity(OXQEntityKind.URI_COLLECTION, loc, null, m_sourceLoc);

        if(collectionEntity != null)
        {
            // The result is used only if its data is an Iterator; any other data leaves
            // m_collectionIter null and leads to the error below.
            if(collectionEntity.getData() instanceof Iterator)
            {
                m_collectionIter = (Iterator) collectionEntity.getData();
                m_collectionContentResources = XQueryEntityResolverTools.getResources(collectionEntity);
                // Registering the resources lets the context's closer release them even if this
                // iterator is not deinitialized.
                if(m_collectionContentResources != null)
                  m_context.getResourceCloser().registerResource(m_collectionContentResources);
            }
        }
      } catch (XQueryEntityResolverException xqre)
      {
        // A resolver failure is reported as a missing collection, with the resolver's underlying
        // cause attached.
        reportUserError(XQueryDynamicException.NO_RESOURCE_COLLECTION, xqre.getCause(), new Object[] {stringURI});
      }

    if (m_collectionIter == null)
    {
      // Resources are released before the error is reported, since no iterator will be returned
      // that could own them.
      closeResources();
      reportUserError(XQueryDynamicException.NO_RESOURCE_COLLECTION, stringURI);
    }
  }
  
  private void closeResources()
  {
    if(m_collectionContentResources != null)
    {
      m_context.getResourceCloser().closeResource(m_collectionContentResources);
      m_collectionContentResources = null;
    }
  }

}
