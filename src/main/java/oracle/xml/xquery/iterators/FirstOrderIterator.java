package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the iterators that compute a function of the streams of their sub-iterators. Opening
 * opens the sub-iterators and then calls {@link #init()}; closing calls {@link #deinit()} and then
 * closes the sub-iterators. Subclasses that open their inputs on demand override open and close
 * and call {@link #genericOpen()} and {@link #genericClose()} themselves.
 */
public abstract class FirstOrderIterator extends GenericIterator implements OperatorAcceptingIterator {

    protected TokenIterator[] m_subIters;

    /** The operator this iterator implements, when it was created for one. */
    protected Operator m_operator;

    protected FirstOrderIterator(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext);
        // Null means no sub-iterators. The empty array lets open, close, clone and draw loop
        // without a null check.
        m_subIters = subIters != null ? subIters : new TokenIterator[0];
    }

    public void setOperator(Operator operator) {
        m_operator = operator;
    }

    public void open() throws XQueryException {
        // The stream state is reset first and init runs last, so init sees open sub-iterators and
        // a fresh look-ahead.
        genericOpen();
        for (TokenIterator sub : m_subIters)
            sub.open();
        init();
    }

    public void close() throws XQueryException {
        // Deinit runs before the sub-iterators close so it can still read them; the stream state
        // is dropped last.
        deinit();
        for (TokenIterator sub : m_subIters)
            sub.close();
        genericClose();
    }

    /**
     * Called by open once the sub-iterators are open.
     */
    protected void init() throws XQueryException {
    }

    /**
     * Called by close before the sub-iterators are closed.
     */
    protected void deinit() throws XQueryException {
    }

    /**
     * Checks the number of sub-iterators.
     */
    protected final void assertArity(int min, int max) {
        int n = m_subIters.length;
        // Both bounds are inclusive. For example, assertArity(1, 2) with three sub-iterators
        // throws with the message "name: 3".
        if (n < min || n > max)
            throw new IllegalStateException(getName() + ": " + n);
    }

    public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
        FirstOrderIterator result = (FirstOrderIterator) super.clone(context);
        // The sub-iterators are taken through the cloning context, so one shared by several
        // parents is copied once, not once per parent.
        result.m_subIters = context.getCloneFor(m_subIters);
        return result;
    }

    public void draw(Grapher grapher) {
        super.draw(grapher);
        for (int i = 0; i < m_subIters.length; i++) {
            TokenIterator sub = m_subIters[i];
            // The edge is labelled with the index of the sub-iterator.
            grapher.edge(getName(), sub.getName(), Integer.toString(i), "");
            if (sub instanceof Drawable)
                ((Drawable) sub).draw(grapher);
        }
    }
}
