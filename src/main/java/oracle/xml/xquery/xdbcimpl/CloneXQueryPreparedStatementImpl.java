package oracle.xml.xquery.xdbcimpl;

import oracle.xml.xquery.xdbc.Connection;
import oracle.xml.xquery.xdbc.Context;

/**
 * Copy of a prepared statement made by cloneStatement. It is not compiled again; the original
 * fills in the compiled state, its own execution context, bindings and iterator.
 */
public class CloneXQueryPreparedStatementImpl extends XQueryPreparedStatementImpl
{
    /**
     * Protected, so clones are only made within the package or by subclasses.
     */
    protected CloneXQueryPreparedStatementImpl(Connection conn, Context ctx)
    {
        // Only the superclass constructor runs here; no compilation happens.
        super(conn, ctx);
    }
}
