/*
 * Evaluates a query supplied at runtime. On the first fetch, it reads the query from the input,
 * prepares it on the connection of the static context, binds each external variable, executes it
 * and then streams the result. The syntax field chooses between XQuery text, built by serializing
 * atomic input items, and XQueryX, where the input iterator itself is handed over. Errors raised
 * while evaluating are remapped in fetchNext.
 */
package oracle.xml.xquery.runtime.core;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbcimpl.AbstractStatement;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;

/**
 * Evaluates a dynamically supplied query with the given variable bindings.
 */
public class EvalIterator extends GenericIterator
{

    /**
     * Source of the query; open from open until close.
     */
    TokenIterator m_input;

    /**
     * Null until the first fetch, then the executed statement's result.
     */
    TokenIterator m_output;

    MediaType.Base m_syntax;

    /**
     * Each binding is applied to the prepared statement before execution.
     */
    List<Binding> m_bindings;


    /**
     * Pairs a variable QName with the iterator giving its value; clone gives each binding a cloned
     * iterator but keeps the same QName.
     */
    public static class Binding {

        QNameToken m_varName;
        TokenIterator m_value;


        public Binding(QNameToken varName, TokenIterator value) {
            m_varName = varName;
            m_value = value;
        }


        public QNameToken getVarName() {
            return m_varName;
        }


        public TokenIterator getValue() {
            return m_value;
        }
    }


    /**
     * Constructor
     *
     * @param context the runtime context
     * @param staticContext the static context of the expression
     * @param input Input
     * @param syntax Media type of the syntax
     * @param bindings Bindings to be used under the evaluation
     */
    public EvalIterator(Context context, Context staticContext,
                        TokenIterator input, MediaType.Base syntax, List<Binding> bindings) {
        super(context, staticContext);
        m_input = input;
        m_syntax = syntax;
        m_bindings = bindings;
    }


    @Override
    public void open() throws XQueryException {
        super.open();
        m_input.open();
        // The query is prepared lazily on the first fetch, not at open.
        m_output = null;
    }


    @Override
    public void close() throws XQueryException {
        // The output is closed and cleared before the input, and only if a query was executed.
        if (m_output != null) {
            m_output.close();
            m_output = null;
        }
        m_input.close();
        super.close();
    }


    @Override
    protected Token fetchNext() throws XQueryException {
        try {
            // Preparing and executing happen once per open; later calls only stream the output.
            if (m_output == null) {
                XDBCConnection con =
                    (XDBCConnection)m_staticContext.getConnectionContext().getConnection();
                OXQEntity query = getQuery();

                Context oxqContext = con.createStatementContext(query, null);

                // Undeclared variable use in the evaluated query is given the type item()*.
                oxqContext.setUndeclaredVariableUse(
                    OXQCXQuerySequenceType.createType(XQueryType.ITEM_STAR, oxqContext));

                PreparedStatement stm = con.prepareStatement(query, oxqContext);
                // Each binding's iterator is set as the value of its variable on the prepared
                // statement.
                for (Binding var : m_bindings)
                    stm.setComplex(var.getVarName(), var.getValue());

                ((AbstractStatement)stm).getExecutionContext().setEnableUpdates(m_context.getEnableUpdates());

                // The update setting is copied from this iterator's context before execution.
                m_output = stm.execute();
                m_output.open();
            }

            return m_output.next();

        } catch (XQuerySystemException e) {
            // System errors pass through unchanged and are not relabelled.
            throw e;
        } catch (XQueryStaticException we) {
            // A static error in the evaluated query is reported as the dynamic error
            // EVAL_STATIC_ERROR, carrying the main message of the static error.
            reportUserError(XQueryDynamicException.EVAL_STATIC_ERROR, we, new Object[]{we.getMainMessage()});
            // Ends the branch for Java's flow analysis; it runs only if reportUserError returns
            // normally.
            throw new IllegalStateException();
        } catch (XQueryException e) {
            // Other errors without a location get this iterator's source location.
            if (e.getSourceLocation() == null)
                e.setSourceLocation(m_sourceLoc);
            throw e;
        }
    }


    private OXQEntity getQuery() throws XQueryException {
        Object input = null;
        String mediaType;
        // Any syntax other than the two handled here raises IllegalStateException naming it.
        switch (m_syntax) {
        case APPLICATION_XQUERY:
            // XQuery text consumes the whole input while building the string.
            input = getString();
            mediaType = "application/xquery";
            break;

        case APPLICATION_XQUERYX:
            // XQueryX is passed on as the unread input iterator.
            input = m_input;
            mediaType = "application/xquery+xml";
            break;

        default:
            throw new IllegalStateException(m_syntax.toString());
        }

        return new OXQEntity(input, mediaType);
    }


    private String getString() throws XQueryException {
        StringBuilder sb = new StringBuilder();
        // Every input item must be atomic; their serialized forms are joined with no separator, so
        // the items "1 +" and " 2" give "1 + 2".
        while (m_input.hasNext()) {
            AtomicToken t = (AtomicToken)m_input.next();
            sb.append(t.serialize());
        }
        return sb.toString();
    }


    @Override
    public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
        TokenIterator input = context.getCloneFor(m_input);
        // The clone gets a fresh list, so changes to its bindings do not affect this iterator.
        List<Binding> bindings = new ArrayList<Binding>();
        for (Binding var : m_bindings) {
            TokenIterator val = context.getCloneFor(var.getValue());
            bindings.add(new Binding(var.getVarName(), val));
        }
        EvalIterator ci
            = new EvalIterator(context.getContext(), m_staticContext,
                               input, m_syntax, bindings);
        ci.setTokenFactory(context.getCloneFor(m_tokenFactory));
        ci.setFrom(this);
        return ci;
    }

}
