package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Extracts a component from a single date, time or duration value of the expected token kind.
 * An empty argument gives an empty result.
 */
public abstract class ExtractionIterator extends FunctionIterator {

    private final short m_expectedKind;

    public ExtractionIterator(Context context, Context staticContext, TokenIterator[] subIters, short expectedKind) {
        super(context, staticContext, subIters);
        m_expectedKind = expectedKind;
    }

    /**
     * Returns the component of the value.
     */
    protected abstract Token extract(Token token) throws XQueryException;

    protected Token execute() throws XQueryException {
        Token t = m_subIters[0].next();
        if (t == null) {
            return null;
        }
        // Only the first item is read. It is materialized so that extract can cast it to the
        // concrete value token class.
        return extract(t.materialize());
    }
}
