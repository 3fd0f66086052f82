package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQFunctionContext;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.xdbc.Context;

/**
 * What an external function implemented in Java sees of the query calling it: the dynamic and
 * static contexts of the call and the description of the function.
 */
public class OXQCFunctionContext implements OXQFunctionContext {

    private final Context m_dynamicContext;
    private final Context m_staticContext;
    private final OXQFunctionMetaData m_metaData;

    /**
     * The contexts and the description are stored as given, with no copy and no check; a null is
     * not rejected.
     */
    public OXQCFunctionContext(final Context dynamicContext, final Context staticContext,
            final OXQFunctionMetaData metaData) {
        m_dynamicContext = dynamicContext;
        m_staticContext = staticContext;
        m_metaData = metaData;
    }

    /**
     * The context of the running call, as opposed to the static context it was compiled in.
     */
    public Context getDynamicContext() {
        return m_dynamicContext;
    }

    public Context getStaticContext() {
        return m_staticContext;
    }

    /**
     * The description of the function; null for functions called by the engine itself.
     */
    public OXQFunctionMetaData getFunctionMetaData() {
        return m_metaData;
    }
}
