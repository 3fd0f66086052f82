package oracle.xml.xquery.runtime.strings.re;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A function over a regular expression. On open the pattern and flags arguments are read and
 * compiled into m_reEngine; the subclass then returns its result from firstToken and nextToken.
 */
public abstract class ReFunctionIterator extends FirstOrderIterator {

    private final int m_regexArg;
    private final int m_flagsArg;
    private boolean m_first;

    protected ReEngine m_reEngine;
    protected String m_regexp;

    public ReFunctionIterator(Context context, Context staticContext, TokenIterator[] subIters,
            int regexArg, int flagsArg) {
        super(context, staticContext, subIters);
        m_regexArg = regexArg;
        m_flagsArg = flagsArg;
    }

    @Override
    protected void init() throws XQueryException {
        super.init();
        String flags = "";
        // The flags argument is optional; an absent flags argument or an empty sequence means no
        // flags.
        if (m_flagsArg < m_subIters.length) {
            Token f = m_subIters[m_flagsArg].next();
            if (f != null) {
                flags = ((StringToken) f).getStringValue();
            }
        }
        // An empty sequence as pattern counts as the empty string. A call without the pattern
        // argument takes defaultRegex instead.
        if (m_regexArg < m_subIters.length) {
            Token r = m_subIters[m_regexArg].next();
            m_regexp = (r != null) ? ((StringToken) r).getStringValue() : "";
        } else {
            m_regexp = defaultRegex();
        }
        m_reEngine = ReEngine.Factory.getInstance().compile(m_regexp, flags);
        // Reset on every init so that a reopened iterator starts again with firstToken.
        m_first = true;
    }

    @Override
    protected void deinit() throws XQueryException {
        m_reEngine = null;
        super.deinit();
    }

    /**
     * Returns the first token of the result.
     */
    protected abstract Token firstToken() throws XQueryException;

    /**
     * Returns the next token of the result.
     */
    protected Token nextToken() throws XQueryException {
        return null;
    }

    /**
     * The pattern used when the function is called without one.
     */
    protected String defaultRegex() {
        return null;
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        if (m_first) {
            m_first = false;
            Token t = firstToken();
            // A null first token ends the iteration at once. Otherwise nextToken supplies the
            // rest, and its default of null gives a one-token result.
            if (t == null) {
                markGenericDone();
            }
            return t;
        }
        return nextToken();
    }
}
