/*
 * Runs a body iterator once for each binding that an RTVariableBinder produces and streams all of
 * the body's items in turn. Before each run, every position variable is bound to a counter of
 * non-empty bindings. The field pos is both that counter and a state flag: -1 means no body is
 * open, and any other value means function is open. The open method opens the binder and sets pos
 * to -1, and close closes the body only while it is open.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * FLWOR expression impl.
 */
public class CountMapIterator extends GenericIterator
{

    /**
     * Body evaluated for each binding; it is reopened per binding and drained before the binder
     * advances.
     */
    protected TokenIterator function;

    protected RTVariableBinder binder;

    /**
     * Each variable receives a fresh ConstantIterator holding the current position for every
     * binding.
     */
    private RTVariable[] posVars;

    /**
     * -1 while no body is open; otherwise the number of non-empty bindings seen so far.
     */
    private int pos;


    /**
     * Constructor
     *
     * @param context Runtime context
     * @param staticContext The static context of the expression
     * @param posVars Position variables
     * @param function Function expression
     * @param binder Variable binder
     */
    public CountMapIterator(Context context, Context staticContext, RTVariable[] posVars,
                            TokenIterator function, RTVariableBinder binder) {
        super(context, staticContext);
        this.posVars = posVars;
        this.function = function;
        this.binder = binder;
    }


    @Override
    public final void open() throws XQueryException {
        super.open();
        binder.open();
        pos = -1;
    }


    @Override
    protected final void doSkip() throws XQueryException {
        // While a body is open, skipping is delegated to it; before the first binding or after the
        // end, the default skip applies.
        if (pos != -1)
            function.skipToNextNode();
        else
            defaultSkipToNextNode();
    }


    @Override
    protected final Token fetchNext() throws XQueryException {
        // Each pass first drains the open body, then advances the binder, rebinds the positions
        // and opens the body again, until some body yields an item or the bindings run out.
        while (true) {
            if (pos != -1) {
                Token t = function.next();
                if (t != null)
                    return t;
                // The body is exhausted and must be closed before the next binding reopens it.
                function.close();
            } else
                pos = 0;

            // On the first fetch pos goes from -1 to 0, so the first non-empty binding gets
            // position 1. For bindings A, empty, B, the positions bound are 1, 1 and 2.
            if (!binder.nextBinding()) {
                // Returning to -1 tells close that no body is open, so the body is not closed
                // twice.
                pos = -1;
                return null;
            }

            //Empty binding does not count
            if (!binder.isEmptyBinding())
                pos++;

            // A new ConstantIterator is created per variable and per binding, so each run sees its
            // own position value.
            for (int i = 0; i < posVars.length; i++)
                posVars[i].bind(new ConstantIterator(m_context, m_staticContext,
                                                     m_tokenFactory.createInteger(pos)));

            // Opened only after the positions are bound, so the body reads the current values.
            function.open();
        }
    }


    @Override
    public final void close() throws XQueryException {
        super.close();
        // The body is open only when pos is not -1.
        if (pos != -1)
            function.close();
        binder.close();
    }


    @Override
    public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
        // The position variables, binder and body are all cloned through the same CloningContext
        // as this iterator.
        RTVariable[] binderVars = new RTVariable[posVars.length];
        for (int i = 0; i < binderVars.length; i++)
            binderVars[i] = context.getCloneFor(posVars[i]);
        RTVariableBinder binder = this.binder.clone(context);
        CountMapIterator lci = new CountMapIterator(context.getContext(), m_staticContext,
                                                    binderVars,
                                                    context.getCloneFor(function), binder);
        lci.setTokenFactory(context.getCloneFor(m_tokenFactory));
        lci.setFrom(this);
        return lci;
    }


    @Override
    public void draw(Grapher g) {
        super.draw(g);

        // Draws edges to the binder's variables and the position variables, then to the input and
        // the body, and recurses into both.
        RTVariable[] vars = binder.getVars();
        for (int i = 0; i < vars.length; i++)
            g.edge(getName(), vars[i].getName(), "clonevariables", "tomato");
        for (int i = 0; i < posVars.length; i++)
            g.edge(getName(), posVars[i].getName(), "posvariables", "tomato");

        g.edge(getName(), binder.getInput().getName(), "sequence", "");
        g.edge(getName(), function.getName(), "function", "");

        ((Drawable)binder.getInput()).draw(g);
        ((Drawable)function).draw(g);
    }

}
