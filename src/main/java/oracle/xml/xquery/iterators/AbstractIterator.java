/*
 * Holds the state shared by iterators that serve the token stream protocol themselves: the dynamic
 * and static contexts, a display name, a source location and a token factory, set through the
 * constructor, the setters or the protected fields. getName falls back to the class's simple name,
 * and both draw and toString use it, so graphs and printed output show a name even when none was
 * set.
 */
package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;

/**
 * Base of iterators that implement the whole token stream protocol themselves, such as runtime
 * variables and buffer ranges. It holds the contexts, the name, the source location and the
 * token factory.
 */
public abstract class AbstractIterator implements ClonableIterator, TokenCreatingIterator, Drawable {

    protected Context m_context;
    protected Context m_staticContext;
    protected TokenFactory m_tokenFactory;
    protected XQuerySourceLocation m_sourceLoc;
    private String m_name;

    /**
     * Leaves both contexts null for a subclass to assign through the protected fields.
     */
    protected AbstractIterator() {
    }

    protected AbstractIterator(Context context, Context staticContext) {
        m_context = context;
        m_staticContext = staticContext;
    }

    public String getName() {
        return m_name != null ? m_name : getClass().getSimpleName();
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setSourceLocation(XQuerySourceLocation loc) {
        m_sourceLoc = loc;
    }

    public XQuerySourceLocation getSourceLocation() {
        return m_sourceLoc;
    }

    public void setTokenFactory(TokenFactory factory) {
        m_tokenFactory = factory;
    }

    public TokenFactory getTokenFactory() {
        return m_tokenFactory;
    }

    public Context getContext() {
        return m_context;
    }

    public Context getStaticContext() {
        return m_staticContext;
    }

    public void draw(Grapher grapher) {
        grapher.node(getName());
    }

    public String toString() {
        return getName();
    }
}
