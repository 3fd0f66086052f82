/*
 * Maps a collation URI to an XQueryCollator. The resolver is fired at most once per URI for each
 * dynamic context, because the result is cached there. Resolution asks the context's entity
 * resolver for a COLLATION entity. The entity's data is then mapped to a collator: the built-in
 * singletons are returned as is, and Java or Ora collators are cloned and wrapped.
 */
package oracle.xml.xquery.runtime.collation;

import java.text.Collator;
import java.text.RuleBasedCollator;

import oracle.i18n.text.OraCollator;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.xdbc.Context;

public final class XQueryCollatorFactory {
  public static XQueryCollator getCollatorRelative(String location, Context staticContext, Context dynamicContext, XQuerySourceLocation sloc)
      throws XQueryException {
    // Relative URIs are resolved against the static base URI, and the serialized absolute form
    // becomes the cache key.
    return getCollator(new AnyURI(location).resolveAgainstBaseURI(staticContext).serialize(), staticContext, dynamicContext, sloc);
  }

  public static XQueryCollator getCollator(String location, Context staticContext, Context dynamicContext, XQuerySourceLocation sloc)
      throws XQueryException {
    // fire the resolver only once per URI, so keep a cache
    XQueryCollator collator = dynamicContext.getCachedCollator(location);
    if (collator == null) {
      // A miss resolves the collator and stores it, so later calls with the same location string
      // reuse that instance.
      collator = resolveCollator(location, staticContext, sloc);
      dynamicContext.cacheCollator(location, collator);
    }

    return collator;
  }

  /**
   * This overload has no dynamic context and therefore resolves on every call.
   */
  public static XQueryCollator getCollator(String location, Context context, XQuerySourceLocation srcLoc) throws XQueryException {
    return resolveCollator(location, context, srcLoc);
  }

  public static XQueryCollator getDefaultCollator(Context staticContext, Context dynamicContext, XQuerySourceLocation sloc) throws XQueryException {
      return getCollator(staticContext.getDefaultCollation(), staticContext, dynamicContext, sloc);
  }
  
  public static XQueryCollator resolveCollator(String location, Context context, XQuerySourceLocation sloc) throws XQueryException {
    XQueryEntityLocator locator = new XQueryEntityLocator(null, location);

    OXQEntity ent = null;
    try {
      ent = context.resolveEntity(OXQEntityKind.COLLATION, locator, null, sloc);
    } catch (XQueryEntityResolverException e) {
      // A resolver failure caused by an XQueryException rethrows that exception unchanged; any
      // other cause is reported as an unsupported collation.
      Throwable cause = e.getCause();
      if (cause instanceof XQueryException)
        throw (XQueryException)cause;
      throw XQueryDynamicException.COLLATION_UNSUP.create(cause, sloc, location);
    }
    // When no entity is found, the codepoint collation is used.
    if (ent == null) {
      // The default collator.
      return CodepointCollator.INSTANCE;
    }
    Object d = ent.getData();
    if (d == CodepointCollator.INSTANCE) {
    	return CodepointCollator.INSTANCE;
    }
    else if (d == AsciiCaseInsensitiveCodepointCollator.INSTANCE) {
    	return AsciiCaseInsensitiveCodepointCollator.INSTANCE;
    }
    else if (d instanceof RuleBasedCollator) {
    	// Need clone for thread safety.
    	return new XQueryRuleBasedCollator((RuleBasedCollator)((RuleBasedCollator) d).clone());
    }
    else if (d instanceof Collator) {
    	// Need clone for thread safety.
      return new XQueryJavaCollator((Collator)((Collator) d).clone());
    } 
    else if (d instanceof OraCollator) {
    	// Need clone for thread safety.
      return new XQueryOraCollator((OraCollator)((OraCollator) d).clone());
    } 
    else {
      // Null data, or data of any other type, ends here; null data is reported with an empty class
      // name.
      XQueryException cause = XQueryDynamicException.DYNAMIC_CONTEXT_BAD_DATA.create(sloc, (d != null ? d.getClass().getName() : ""));
      throw XQueryDynamicException.COLLATION_UNSUP.create(cause, sloc, location);
    }
  }

  private XQueryCollatorFactory() {
  }

}
