/*
 * Computes an every-quantified expression as a single boolean. On the first fetch, it walks the
 * binder's bindings and evaluates the body once for each. It returns false at the first binding
 * whose body yields nothing or false, and true otherwise. The done flag limits output to one item
 * per open, and the binder is opened in open and closed in close.
 */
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

/**
 * QuantifiedExpr impl of every.
 */
public class EveryIterator extends GenericIterator
{

    private TokenIterator function;

    /**
     * Set on the first fetch so the next fetch returns null, ending the sequence after one
     * boolean.
     */
    private boolean done;

    private RTVariableBinder binder;


    /**
     * Constructor
     *
     * @param context Runtime context
     * @param staticContext The static context of the expression
     * @param function Function expression
     * @param binder Binder of the quantified variable
     */
    public EveryIterator(Context context, Context staticContext,
                         TokenIterator function, RTVariableBinder binder) {
        super(context, staticContext);
        this.binder = binder;
        this.function = function;
    }


    @Override
    public final void open() throws XQueryException {
        super.open();
        binder.open();
        done = false;
    }


    @Override
    protected final Token fetchNext() throws XQueryException {
        if (done)
            return null;
        done = true;

        // With no bindings the loop is skipped and the result is true.
        while (binder.nextBinding()) {
            // The body is opened and closed once per binding, and only its first item is read.
            function.open();
            Token t = function.next();
            //Not using peek as function may contain variable references that get bound
            //(and are so used by the s.c.) in the first next().
            function.close();

            // Only an empty result or boolean false stops the loop; any other first item lets it
            // continue to the next binding.
            if (t == null || (t.getKind() == Token.Kind.BOOLEAN && !((BooleanToken)t).getBooleanValue()))
                return m_tokenFactory.createBoolean(false);
        }

        // Reached only when every binding passed, or when there were none.
        return m_tokenFactory.createBoolean(true);
    }


    @Override
    public final void close() throws XQueryException {
        super.close();
        binder.close();
    }


    @Override
    public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
        // The binder and body are cloned through the same CloningContext as this iterator.
        RTVariableBinder binder = this.binder.clone(context);
        EveryIterator ei = new EveryIterator(context.getContext(), m_staticContext,
                                             context.getCloneFor(function), binder);
        ei.setTokenFactory(context.getCloneFor(m_tokenFactory));
        ei.setFrom(this);
        return ei;
    }


    @Override
    public void draw(Grapher g) {
        super.draw(g);

        // Draws edges to the binder's variables, input and body, then recurses into the input and
        // body.
        RTVariable[] vars = binder.getVars();
        for (int i = 0; i < vars.length; i++)
            g.edge(getName(), vars[i].getName(), "clonevariables", "tomato");

        g.edge(getName(), binder.getInput().getName(), "sequence", "");
        g.edge(getName(), function.getName(), "function", "");

        ((Drawable)binder.getInput()).draw(g);
        ((Drawable)function).draw(g);
    }

}
