package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/** This class represents a run-time if-then-else expression.
 * For the <b>if</b> clause, this class always expects one event
 * argument whereas only one of the <b>then/else</b> arguments is
 * actually invoked.
 * */
public class IfThenElse extends GenericIterator
{   
    /** reference to <b>IF</b> clause iterator */
    private TokenIterator m_ifIterator;
    /** reference to <b>THEN</b> clause iterator */
    private TokenIterator m_thenIterator;
    /** reference to <b>ELSE</b> clause iterator */
    private TokenIterator m_elseIterator;
    /** reference to the currently active argument */
    private TokenIterator m_activeIterator;
    
    public IfThenElse(Context ctx, Context sctx, 
                      TokenIterator ifIterator,
                      TokenIterator thenIterator,
                      TokenIterator elseIterator)
    {
        super(ctx, sctx);
        m_ifIterator = ifIterator;
        m_thenIterator = thenIterator;
        m_elseIterator = elseIterator;
        m_activeIterator = null;
    }   
    
	@Override
	public TokenIterator clone(CloningContext cctx)
		throws CloneNotSupportedException
	{       
		IfThenElse ite = new IfThenElse(cctx.getContext(), m_staticContext,
			cctx.getCloneFor(m_ifIterator),
			cctx.getCloneFor(m_thenIterator),
			cctx.getCloneFor(m_elseIterator));
		// Clone generic iterator information.
		ite.setTokenFactory(cctx.getCloneFor(m_tokenFactory));
		ite.setFrom(this);
		return ite;
	}
	
	@Override
	public void draw(Grapher g)
	{
		super.draw(g);
		g.edge(getName(), m_ifIterator.getName(), "ifIterator", "");
		g.edge(getName(), m_thenIterator.getName(), "thenIterator", "");
		g.edge(getName(), m_elseIterator.getName(), "elseIterator", "");
		((Drawable)m_ifIterator).draw(g);
		((Drawable)m_thenIterator).draw(g);
		((Drawable)m_elseIterator).draw(g);
	}
	
    public final void open() throws XQueryException
    {
        super.open();
        m_ifIterator.open();
        // Resetting here makes every reopen evaluate the condition again. Neither branch is opened
        // yet.
        m_activeIterator = null;
    }
    
    protected final void doSkip() throws XQueryException
    {
        // Until the first fetch has chosen a branch, skipping is handled generically, since no
        // branch is open to forward to.
        if (m_activeIterator == null)
            /* never forward to sub iterator 
               before active is not calculated */
            defaultSkipToNextNode();
        else
            m_activeIterator.skipToNextNode();
    }
    
    protected final Token fetchNext() throws XQueryException
    {
        boolean test;

        if (m_activeIterator == null) {
            // The condition must deliver a BooleanToken as its first token, and only that token is
            // read. The chosen branch is opened lazily, so the other branch is never opened or
            // closed.
            test = ((BooleanToken)m_ifIterator.next()).getBooleanValue ();
            m_activeIterator = test ? m_thenIterator : m_elseIterator;
            m_activeIterator.open ();
        }
        return m_activeIterator.next();
    }  
    
    public final void close() throws XQueryException
    {       
        // Only the branch that was actually opened is closed, so the next open starts with no
        // active branch.
        if (m_activeIterator != null) {
            m_activeIterator.close();
            m_activeIterator = null;
        }
        m_ifIterator.close();
        super.close();
    }
}
