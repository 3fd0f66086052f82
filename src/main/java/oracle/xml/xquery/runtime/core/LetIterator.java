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
 * This class represents a run-time LET clause invocation.
 */
public class LetIterator extends GenericIterator {

    // The function to pass the cursor over the set of bindings to.
    private TokenIterator    function;

    // Is this the first use of this iterator.
    private boolean          first;

    // The binder to bind the next binding in.
    private RTVariableBinder binder;

    /**
     * This is the only constructor that exists for this class.
     * It does little except set fields within this new
     * instance.
     *
     * @param f The function to be invoked with the variable bindings set.
     * @param b The iterator used to set the variable bindings of this let expression.
     *
     */
    public LetIterator(Context ctx, Context sctx, TokenIterator f, RTVariableBinder b) {
       super(ctx, sctx);

       this.function = f;
       this.binder = b;
    }

    /**
     * This is the open method forcing the let iterator to preliminarily
     * open all clauses up in the given context used in this let.
     *
     * @throws XQueryException There is no spec'ed exception to throw.
     */
    public final void open() throws XQueryException {
        super.open();

        // first is reset on every open, so a reopened iterator takes a fresh binding.
        first = true;
        binder.open();
    }

    /**
     * This method is called if the user requests skipping the
     * next node. If the next bound instance of the underlying
     * function iterator was read, a regular skip up the given
     * function iterator is done. Otherwise, the generic skip
     * is performed.
     *
     * @throws XQueryException May be thrown by the iterator invoked.
     */
    final protected void doSkip() throws XQueryException {
        // Before the first fetch the function iterator has not been opened, so skipping cannot be
        // forwarded to it.
        if (first == false)
            function.skipToNextNode();
        else
            defaultSkipToNextNode();
    }

    /**
     * This method encloses the given function iterator and
     * returns the value of it. At the first call of
     * fetchNext, the binder is asked to bind the next binding
     * into the variables and the function iterator is opened;
     * then it calls the next method of the given function iterator.
     *
     * @return The next token received from the function iterator.
     *
     * @throws XQueryException May be thrown by the iterators invoked.
     */
    final protected Token fetchNext() throws XQueryException {
        if (first) {
            // The binding is made before the function is opened, so the function sees its
            // variables already bound. Only one binding is taken per open.
            binder.nextBinding();
            first = false;
            function.open();
        }
        return function.next();
    }

  /** Closes down all involved iterators and calls close up in the
      generic iterator. */
  final public void close() throws XQueryException {
    // The function iterator is closed only if a fetch opened it. The binder, opened in open, is
    // always closed.
    if (first == false)
      function.close();
    binder.close();
    super.close();
  }

  /** <b>Cloning dataflow method.</b> <br>
      This method produces a clone of this iterator by cloning the
      binder and the function iterator and creating a new physical
      iterator of this kind from them.
      <p>
      @param cctx is the cloning context of the cloning process
      @return the physical just cloned
      */
	public TokenIterator clone (CloningContext cctx) throws CloneNotSupportedException {
        /*
         * The binder is cloned separately, as it is not handled by the
         * cloning context.
         */
		RTVariableBinder binder = this.binder.clone(cctx);
        LetIterator iter = new LetIterator(cctx.getContext(), m_staticContext,
                                           cctx.getCloneFor(function), binder);
	    // Clone generic iterator information.
	    iter.setTokenFactory(cctx.getCloneFor(m_tokenFactory));
	    iter.setFrom(this);

	    return iter;
    }	

	@Override
	public void draw(Grapher g)
	{
		super.draw(g);

		// Draws one edge per bound variable, then the binder input and the function subgraphs.
		for (int i = 0; i < binder.getVars().length; i++)
			g.edge(getName(), binder.getVars()[i].getName(), 
					"clonevariables", "tomato");
		g.edge(getName(), binder.getInput().getName(), 
				"sequence", "");
		g.edge(getName(), function.getName(), 
				"function", "");
		((Drawable)binder.getInput()).draw(g);
		((Drawable)function).draw(g);

	}

}
