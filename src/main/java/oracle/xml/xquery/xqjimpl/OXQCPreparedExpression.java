/*
 * Compiles an entity into a prepared statement once and runs it on each executeQuery with the
 * current external-variable bindings and implicit time zone. A binding is applied to the statement
 * and recorded in m_bindings, and each new binding first closes any open result. The copy
 * constructor clones the compiled statement and replays the source's bindings onto the clone, so
 * the two expressions keep separate statements. doCopyCheck rejects a closed or currently
 * executing expression. The metadata methods walk the statement's external variables to list
 * declared and unbound names and to look up declared types.
 */
package oracle.xml.xquery.xqjimpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQResultSequence;
import javax.xml.xquery.XQSequenceType;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbcimpl.AbstractStatement;
import oracle.xml.xquery.xdbcimpl.XqueryStatement;

/**
 * A query compiled once, run any number of times with the values bound to its external
 * variables.
 */
public class OXQCPreparedExpression extends OXQCExpressionBase implements XQPreparedExpression {

    /**
     * The entity the query was compiled from; copies share it.
     */
    private final OXQEntity m_entity;
    private final PreparedStatement m_statement;
    /**
     * Context of the compiled statement, used to build result sequences and XQJ types. Copies
     * share it rather than taking the clone's own.
     */
    private final Context m_statementContext;

    OXQCPreparedExpression(final OXQEntity entity, final OXQCConnection connection,
            final OXQCStaticContext staticContext) throws XQException {
        super(connection, staticContext);
        m_entity = entity;
        try {
            // If compiling fails, this expression is discarded before the error reaches the
            // caller.
            m_statement = prepareStatement(entity);
        } catch (XQException e) {
            discard();
            throw e;
        }
        m_statementContext = getStatementContext(m_statement);
    }

    /**
     * A copy that runs independently of the source: the compiled statement is cloned and the
     * bindings of the source are given to it.
     */
    OXQCPreparedExpression(final OXQCPreparedExpression source) throws XQException {
        super(source.m_connection, source.m_staticContext);
        m_entity = source.m_entity;
        try {
            // The source statement is left as it is; an engine error from cloning is reported as
            // an XQQueryException after this copy is discarded.
            m_statement = source.m_statement.cloneStatement();
        } catch (XQueryException e) {
            discard();
            throw OXQCUtils.createXQQueryException(e);
        }
        m_statementContext = source.m_statementContext;
        m_implicitTimeZone = source.m_implicitTimeZone;
        // Going through bind applies each value to the cloned statement as well as recording it;
        // copying the map entries alone would leave the clone unbound.
        for (Map.Entry<QName, OXQCVariableValue> e : source.m_bindings.entrySet()) {
            bind(e.getKey(), e.getValue());
        }
    }

    /**
     * A copy can be made of an open expression whose query is not running.
     */
    void doCopyCheck() throws XQException {
        doOpenCheck();
        // Copying a statement that is running fails with XQJ-0796.
        if (m_statement.isCurrentlyExecuting()) {
            throw OXQCUtils.createXQException("XQJ-0796");
        }
    }

    @Override
    protected void bind(final QName varName, final OXQCVariableValue value) throws XQException {
        // Any result of an earlier run is closed before the statement's bindings change.
        closeResult();
        // The statement is bound first; if applyBinding throws, m_bindings keeps its previous
        // entry for the name.
        applyBinding(m_statement, varName, value);
        m_bindings.put(varName, value);
    }

    public XQResultSequence executeQuery() throws XQException {
        doOpenCheck();
        // The implicit time zone is applied on every run, so a change made since the last run
        // takes effect.
        applyTimeZone(m_statement);
        return execute(m_statement, m_statementContext);
    }

    public void cancel() throws XQException {
        doOpenCheck();
        cancel(m_statement);
    }

    private AbstractStatement getAbstractStatement() {
        return (AbstractStatement) m_statement;
    }

    private static boolean isContextItem(final ExternalVariable var) {
        return CompilerConstants.DOT_VAR.equals(var.getName());
    }

    /**
     * The external variables declared for the query, the context item excluded.
     */
    public QName[] getAllExternalVariables() throws XQException {
        doOpenCheck();
        final List<QName> names = new ArrayList<QName>();
        for (ExternalVariable var : getAbstractStatement().getExternalVariables(true)) {
            // The context item is held as a variable named CompilerConstants.DOT_VAR, and it is
            // left out of the returned names.
            if (!isContextItem(var)) {
                names.add(var.getName().asQName());
            }
        }
        return names.toArray(new QName[names.size()]);
    }

    /**
     * The external variables the query reads that have neither a value nor a default.
     */
    public QName[] getAllUnboundExternalVariables() throws XQException {
        doOpenCheck();
        final Set<ExternalVariable> used = getAbstractStatement().getExternalVariables(false);
        final List<QName> names = new ArrayList<QName>();
        for (ExternalVariable var : used) {
            // Skips the context item, variables with a default value, and variables for which
            // getBindingExistsOfVar is non-null. A remaining variable counts as unbound only when
            // m_bindings has no entry under its QName.
            if (isContextItem(var) || var.getDefaultValue() != null || var.getBindingExistsOfVar() != null) {
                continue;
            }
            final QName name = var.getName().asQName();
            if (!m_bindings.containsKey(name)) {
                names.add(name);
            }
        }
        return names.toArray(new QName[names.size()]);
    }

    public XQSequenceType getStaticResultType() throws XQException {
        doOpenCheck();
        // Assumes the prepared statement is an XqueryStatement. When no return type was inferred,
        // the result is item()*.
        XQueryType type = ((XqueryStatement) m_statement).getReturnXQueryType();
        if (type == null) {
            type = XQueryType.ITEM_STAR;
        }
        return OXQCXQuerySequenceType.createType(type, m_statementContext);
    }

    /**
     * The declared type of an external variable, or of the context item for CONTEXT_ITEM;
     * item()* when none is declared.
     */
    public XQSequenceType getStaticVariableType(final QName name) throws XQException {
        doOpenCheck();
        // A null name is rejected before the variables are searched.
        doNotNullCheck(name);
        for (ExternalVariable var : getAbstractStatement().getExternalVariables(true)) {
            // CONTEXT_ITEM matches the DOT_VAR variable, and any other name is compared with each
            // variable's QName. The first match wins, and when nothing matches the error is
            // XQJ-0792 carrying the name.
            final boolean match = XQConstants.CONTEXT_ITEM.equals(name) ?
                isContextItem(var) : name.equals(var.getName().asQName());
            if (match) {
                XQueryType type = var.getDeclaredType();
                if (type == null) {
                    type = XQueryType.ITEM_STAR;
                }
                return OXQCXQuerySequenceType.createType(type, m_statementContext);
            }
        }
        throw OXQCUtils.createXQException("XQJ-0792", name.toString());
    }

    public XQStaticContext getStaticContext() throws XQException {
        doOpenCheck();
        return new OXQCStaticContext(m_staticContext);
    }
}
