/*
 * Looks up a single environment variable. Its name comes from the first token of the first
 * argument, and the context's entity resolver supplies the value, which is returned as one string
 * token.
 */
package oracle.xml.xquery.runtime.external;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class EnvironmentVariable extends FunctionIterator {
  public EnvironmentVariable(Context context, Context sourceContext,
                             TokenIterator[] subIters) {
    super(context, sourceContext, subIters);
  }

  protected Token execute() throws XQueryException {
    StringToken tok0 = (StringToken) m_subIters[0].next();
    final String key = tok0.getStringValue();

    OXQEntityKind ekind = OXQEntityKind.ENVIRONMENT_VARIABLE;
    OXQEntity e = null;
    try {
      // The locator carries the key as its second argument with null in the first; a resolver
      // failure is reported as a dynamic context error using the message of its cause.
      e = m_context.resolveEntity(ekind, new XQueryEntityLocator(
                                            null, key),
                                  XQueryEntityResolverRequestOptions.DEFAULT,
                                  m_sourceLoc);
    } catch (XQueryEntityResolverException xere) {
      Throwable cause = xere.getCause();
      reportUserError(XQueryDynamicException.DYNAMIC_CONTEXT_ENTITY_ERROR, cause,
                      new Object[] { ekind, XQueryException.getMainMessage(cause) });
    }

    // An unknown variable, where the resolver gives no entity or an entity with null data, yields
    // a null token rather than an error.
    Object val = (e != null) ? e.getData() : null;
    if (val == null) {
      return null;
    }

    return m_tokenFactory.createString(val.toString());
  }
}
