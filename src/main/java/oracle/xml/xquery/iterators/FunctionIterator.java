package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the functions whose result is a single token or the empty sequence. The result is
 * computed by {@link #execute()} on the first fetch.
 */
public abstract class FunctionIterator extends FirstOrderIterator {

    protected FunctionIterator(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    /**
     * Computes the result, or returns null for the empty sequence.
     */
    protected abstract Token execute() throws XQueryException;

    protected Token fetchNext() throws XQueryException {
        // Marking done before execute means fetchNext runs at most once per open. If execute
        // throws, the stream is already at its end and later calls return null.
        markGenericDone();
        return execute();
    }
}
