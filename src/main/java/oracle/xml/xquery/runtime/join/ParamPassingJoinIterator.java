/*
 * Evaluates an inner join once per left item, with parameters taken from that item. fetchNext
 * takes the next left item and binds the left variables of each parameter to it. It then evaluates
 * each parameter value into a buffer and binds every clone variable of that parameter to the
 * buffer. Finally it opens the inner join and streams its tokens until they run out. The inner
 * join is opened and closed again for each left item, and only one run is open at a time.
 */
package oracle.xml.xquery.runtime.join;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Runs a join once per item of the left input, passing it parameters computed from that item:
 * each parameter value is evaluated with the left variables bound to the item, and the variables
 * of its clones inside the join are bound to the value.
 */
public class ParamPassingJoinIterator extends PluggableJoinIterator {

    private final TokenIterator m_left;
    private final TokenIterator m_right;
    private final RTVariable[][][] m_letVarsLeft;
    private final TokenIterator[][] m_paramValues;
    private final RTVariable[][][] m_cloneVars;
    private final PluggableJoinIterator m_input;

    private Items m_leftItems;
    private int m_index;
    private boolean m_inputOpen;

    public ParamPassingJoinIterator(Context ctx, Context staticCtx, TokenIterator left, TokenIterator right,
            RTVariable[][][] letVarsLeft, TokenIterator[][] paramValues, RTVariable[][][] cloneVars,
            PluggableJoinIterator input) {
        super(ctx, staticCtx);
        m_left = left;
        m_right = right;
        m_letVarsLeft = letVarsLeft;
        m_paramValues = paramValues;
        m_cloneVars = cloneVars;
        m_input = input;
    }

    @Override
    public void die(XQueryException death) {
        super.die(death);
        m_input.die(death);
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        // Lends this iterator's token factory to the inner join only when the inner join has none
        // of its own.
        if (m_input.getTokenFactory() == null) {
            m_input.setTokenFactory(m_tokenFactory);
        }
        m_leftItems = readItems(m_left);
        m_index = 0;
        m_inputOpen = false;
    }

    @Override
    public void close() throws XQueryException {
        if (m_inputOpen) {
            m_input.close();
            m_inputOpen = false;
        }
        m_leftItems = null;
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        while (true) {
            checkAlive();
            if (m_inputOpen) {
                Token t = m_input.next();
                if (t != null) {
                    return t;
                }
                m_input.close();
                m_inputOpen = false;
            }
            if (m_index >= m_leftItems.size()) {
                return null;
            }
            int l = m_index++;
            // m_letVarsLeft, m_paramValues and m_cloneVars are walked with the same i and j, so
            // their shapes must agree.
            for (int i = 0; i < m_paramValues.length; i++) {
                for (int j = 0; j < m_paramValues[i].length; j++) {
                    bind(m_letVarsLeft[i][j], m_leftItems, l);
                    // The value is read in full before the inner join runs. Each clone variable
                    // gets its own iterator over the same buffer.
                    TokenBuffer value = new TokenBuffer();
                    TokenIterator param = m_paramValues[i][j];
                    param.open();
                    try {
                        Token t;
                        while ((t = param.next()) != null) {
                            value.add(t.materialize());
                        }
                    } finally {
                        // Closed even when reading fails, so the parameter expression can be
                        // opened again for the next left item.
                        param.close();
                    }
                    for (RTVariable v : m_cloneVars[i][j]) {
                        v.bind(value.iterator(0, value.size()));
                    }
                }
            }
            m_input.open();
            m_inputOpen = true;
        }
    }
}
