/*
 * Produces the items of a resource collection lazily, one token per call, using the collection
 * resolver of the dynamic context. On the first fetch it reads the optional URI and timeout
 * arguments and resolves the collection entity. If the resolver returns an XQSequence, its tokens
 * are passed straight through. If it returns an Iterator of URIs, each URI is loaded as a document
 * and its tokens are drained before the next URI is taken. The state field carries this progress
 * between calls to fetchNext, and deinit closes any open document iterator and releases the
 * resources the resolver registered.
 */
package oracle.xml.xquery.runtime.sequences;

import java.net.URI;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCUtils;

/**
 * The fn:collection function: returns the documents of a resource collection, as resolved by the
 * collection resolver of the dynamic context.
 */
public class Collection extends FirstOrderIterator {

  /**
   * INITIAL resolves the collection, NEXT takes the next URI, IN_NODE drains the current
   * document's tokens, and DIRECT_SEQUENCE passes through a sequence the resolver returned
   * directly.
   */
  private enum State {
    INITIAL, NEXT, IN_NODE, DIRECT_SEQUENCE;
  }

  private Iterator<?> m_collectionIter; // Iterator produced by resource collection resolver.
  private CloseableResource[] m_collectionContentResources; // Resources allocated by the collection resolver.
  /**
   * Taken from the optional second argument, 0 when it is absent; the same value goes to the
   * resolver and to each document load.
   */
  private int m_timeout;
  private TokenIterator m_tokenIterator;
  private State m_state;
  private String m_uri;
  /**
   * URIs already loaded, used to reject repeats; it stays null when the resolver sets the distinct
   * property to false.
   */
  private Set<URI> m_seenURIs;

  public Collection(Context context, Context staticContext, TokenIterator[] subIters) {
    super(context, staticContext, subIters);
  }

  @Override
  protected void init() throws XQueryException {
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(0, 1);
    }
    // Resetting the state makes every open resolve the collection again.
    m_state = State.INITIAL;
    m_seenURIs = null; // memory hog, created only if necessary (when unique collection is requested)
  }

  @Override
  protected final Token fetchNext() throws XQueryException {
    while (true) {
      switch (m_state) {
      case INITIAL:
        m_uri = fetchURI();
        m_timeout = fetchTimeout();

        Iterator<?> collectionIterator = null;
        CloseableResource[] resources = null;
        Throwable cause = null;
        try {
          XQueryEntityLocator locator = new XQueryEntityLocator(null, m_uri, null, null);
          XQueryEntityResolverRequestOptions options = XQueryEntityResolverRequestOptions.create(m_timeout);
          OXQEntity entity = m_context.resolveEntity(OXQEntityKind.COLLECTION, locator, options, m_sourceLoc);
          // The type of the resolver's data picks the mode: an Iterator is walked URI by URI
          // through NEXT and IN_NODE.
          if (entity != null && entity.getData() instanceof Iterator<?>) {
            collectionIterator = (Iterator<?>)entity.getData();
            // Get the closeable resources for the data returned by the collection resolver.
            resources = XQueryEntityResolverTools.getResources(entity);
            if (resources != null) {
              // Registered with the context's closer; deinit later closes the same array.
              m_context.getResourceCloser().registerResource(resources);
            }
            // By default the URIs of the collection must be unique.
            Object distinct = entity.getProperty(OXQEntity.PROPERTY_COLLECTION_DISTINCT_URIS);
            // A property value that is not a Boolean is kept as the error cause, with the
            // offending class name.
            if (distinct != null && !(distinct instanceof Boolean)) {
              cause =
                  XQueryDynamicException.DYNAMIC_CONTEXT_BAD_PROPERTY.create(Integer.valueOf(7),
                      distinct.getClass().getName());
            } else if (distinct == null || ((Boolean)distinct).booleanValue()) {
              // An absent or true property enables the uniqueness check; false leaves the set
              // null, so repeated URIs are loaded again.
              m_seenURIs = new HashSet<URI>();
            }
          } else if (entity != null && entity.getData() instanceof XQSequence) {
            // A sequence of items can be directly returned by the resource collection resolver.
            // This is handled by the extra {State.DIRECT_SEQUENCE} state.
            m_tokenIterator = OXQCUtils.convert((XQSequence)entity.getData());
            // The sequence is opened here, and continue restarts the switch, so DIRECT_SEQUENCE
            // returns its first token in this same call.
            m_tokenIterator.open();
            m_state = State.DIRECT_SEQUENCE;
            continue;
          }
        } catch (XQueryEntityResolverException ex) {
          // The resolver's underlying cause is kept so the error report below can attach it.
          cause = ex.getCause();
        }
        // Reached after a null entity, data of another type, or a resolver exception; the message
        // depends on whether m_uri is null.
        if (collectionIterator == null) {
          if (m_uri == null) {
            reportUserError(XQueryDynamicException.NO_DEFAULT_RESOURCE_COLLECTION, cause);
          } else {
            reportUserError(XQueryDynamicException.NO_RESOURCE_COLLECTION, cause, m_uri);
          }
        }

        m_collectionIter = collectionIterator;
        m_collectionContentResources = resources;
        m_state = State.NEXT;
        // fall through
      case NEXT:
        // When the URI iterator runs out, the whole result ends with null.
        if (!m_collectionIter.hasNext()) {
          return null;
        }
        Object rawItem = m_collectionIter.next();
        // Each URI becomes an opened document iterator; query errors from loading are reported as
        // collection errors.
        try {
          // fn:collection returns document nodes.
          m_tokenIterator = getTokenIterator(rawItem);
        } catch (XQuerySystemException ex) {
          // System exceptions propagate unchanged; only other query exceptions are turned into
          // collection errors.
          throw ex; // Pass through.
        } catch (XQueryException ex) {
          if (m_uri == null) {
            reportUserError(XQueryDynamicException.NO_DEFAULT_RESOURCE_COLLECTION, ex);
          } else {
            reportUserError(XQueryDynamicException.NO_RESOURCE_COLLECTION, ex, m_uri, ex);
          }
        }

        m_state = State.IN_NODE;
        // fall through
      case IN_NODE:
        Token ret = null;
        try {
          // May throw an XQueryException.
          ret = m_tokenIterator.next();
        } catch (XQuerySystemException ex) {
          throw ex; // Pass through.
        } catch (XQueryException ex) {
          if (m_uri == null) {
            reportUserError(XQueryDynamicException.NO_DEFAULT_RESOURCE_COLLECTION, ex);
          } else {
            reportUserError(XQueryDynamicException.NO_RESOURCE_COLLECTION, ex, m_uri, ex);
          }
        }
        if (ret != null) {
          return ret;
        }
        // The finished document is closed before moving to the next URI, so at most one document
        // iterator is open at a time.
        m_tokenIterator.close();
        m_state = State.NEXT;
        continue;
      case DIRECT_SEQUENCE:
        // The converted sequence's tokens are returned as they are; its null ends the result
        // because the state never changes.
        return m_tokenIterator.next();
      default:
        continue;
      }
    }
  }

  /**
   * An absent or empty first argument falls back to the context's default collection URI, and a
   * missing default is reported as NO_DEFAULT_COLLECTION. A given string such as "c" is resolved
   * against the static base URI and serialized.
   */
  private String fetchURI() throws XQueryException {
    // If the first argument is not the empty sequence, then it must be a string which specifies the
    // resource collection URI.
    String uri = null;
    if (m_subIters.length > 0) {
      StringToken str = (StringToken)m_subIters[0].next();
      if (str != null) {
        uri = str.getStringValue();
      }
    }
    if (uri == null) {
      URIToken value = m_context.getDefaultCollectionURI();
      if (value == null) {
        reportUserError(XQueryDynamicException.NO_DEFAULT_COLLECTION);
      } else {
        uri = value.getURIValue();
      }
    } else {
      try {
        // An invalid URI is reported as FN_COLLECTION_BAD_ARG with the original string.
        uri = new AnyURI(uri).resolveAgainstBaseURI(m_staticContext).serialize();
      } catch (XQuerySystemException ex) {
        throw ex;
      } catch (XQueryException ex) {
        // Catch invalid URI exceptions.
        reportUserError(XQueryDynamicException.FN_COLLECTION_BAD_ARG, ex, uri);
      }
    }
    return uri;
  }

  private int fetchTimeout() throws XQueryException {
    if (m_subIters.length > 1) {
      IntegerToken integer = (IntegerToken)m_subIters[1].next();
      if (integer != null) {
        // intValueExact converts the integer argument to an int; an absent or empty argument gives
        // 0.
        return CompilerTools.intValueExact(integer);
      }
    }
    return 0;
  }

  private TokenIterator getTokenIterator(Object rawItem) throws XQueryException {
    // The collection resolver is expected to return URIs.
    if (rawItem instanceof URI) {
      if (m_seenURIs != null) {
        URI item = (URI)rawItem;
        // For the sequence a, b, a, the third item hits this check and is reported as
        // UNIQUE_COLLECTION_CHECK.
        if (m_seenURIs.contains(item)) {
          // A URI returned twice by the collection iterator is an error.
          reportUserError(XQueryDynamicException.UNIQUE_COLLECTION_CHECK, item);
          throw new IllegalStateException();
        }
        m_seenURIs.add(item);
      }
      // The document is loaded with the collection's timeout and the type document?, and it is
      // opened here so IN_NODE can call next on it directly.
      TokenIterator tokenIter =
          Doc.resolveDocument(rawItem.toString(), m_timeout, m_context, m_staticContext, m_tokenFactory,
              m_sourceLoc, false, XQueryType.DOCUMENT_QUES);
      tokenIter.open();
      return tokenIter;
    } else {
      reportUserError(XQueryDynamicException.DYNAMIC_CONTEXT_BAD_DATA,
          (rawItem != null) ? rawItem.getClass().getName() : "");
      throw new IllegalStateException();
    }
  }

  @Override
  protected void deinit() throws XQueryException {
    m_seenURIs = null; // All collected URIs can be released.
    // Only in IN_NODE does this iterator hold an open per-document iterator, so the close is
    // limited to that state.
    if (m_state == State.IN_NODE) {
      m_tokenIterator.close();
    }
    // Release the resources allocated by the collection resolver.
    if (m_collectionContentResources != null) {
      // Frees the resources the collection resolver allocated, including after an early close.
      m_context.getResourceCloser().closeResource(m_collectionContentResources);
    }
  }
}
