/*
 * Chains one child step per node test, each step reading the output of the step before it. Tests a
 * then b therefore yield the b children of the a children of each input node. Only the last step
 * is opened, read and closed directly.
 */
package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The nodes reached from the input by successive child steps, one per node test.
 */
public class ChildPath extends GenericIterator {

    private Children[] m_steps;

    public ChildPath(Context context, Context staticContext, TokenIterator[] input, NodeTest... tests) {
        super(context, staticContext);
        // At least one test is required, because open, fetchNext and close all index the last
        // step.
        m_steps = new Children[tests.length];
        TokenIterator in = input[0];
        for (int i = 0; i < tests.length; i++) {
            m_steps[i] = new Children(context, staticContext, new TokenIterator[] { in });
            m_steps[i].setNodeTest(tests[i]);
            in = m_steps[i];
        }
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        // Every step gets the factory and source location, not just the last, since the inner
        // steps are never opened here.
        for (Children step : m_steps) {
            step.setTokenFactory(m_tokenFactory);
            step.setSourceLocation(m_sourceLoc);
        }
        m_steps[m_steps.length - 1].open();
    }

    @Override
    public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
        ChildPath result = (ChildPath) super.clone(context);
        result.m_steps = new Children[m_steps.length];
        for (int i = 0; i < m_steps.length; i++) {
            // Each step is replaced by the clone that the context maps it to.
            result.m_steps[i] = (Children) context.getCloneFor(m_steps[i]);
        }
        return result;
    }

    @Override
    public void close() throws XQueryException {
        m_steps[m_steps.length - 1].close();
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        return m_steps[m_steps.length - 1].next();
    }
}
