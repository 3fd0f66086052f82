/*
 * Holds one library module: the locator that found it, a UserProlog built on the given context
 * that collects compiled declarations passed to add, and a loaded flag that starts false and
 * changes only through setLoaded.
 */
package oracle.xml.xquery.operators;

import oracle.xml.xquery.compiler.parser.XQueryCompilerBase;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.xdbc.Context;

public class UserLibraryModule
    implements LibraryModule
{

    final XQueryEntityLocator m_locator;
    final UserProlog m_prolog;
    boolean m_loaded;

    public UserLibraryModule(XQueryEntityLocator locator, Context context)
    {
        m_locator = locator;
        m_prolog = new UserProlog(context);
        m_loaded = false;
    }

    public XQueryEntityLocator getLocator()
    {
        return m_locator;
    }

    public void setLoaded(boolean loaded)
    {
        m_loaded = loaded;
    }

    public boolean isLoaded()
    {
        return m_loaded;
    }

    public UserProlog getProlog()
    {
        return m_prolog;
    }

    /**
     * The loaded flag is left as it is.
     */
    public void add(XQueryCompilerBase.Result r)
        throws XQueryException
    {
        m_prolog.add(r);
    }
}
