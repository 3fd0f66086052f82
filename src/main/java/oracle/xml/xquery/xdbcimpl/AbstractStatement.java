package oracle.xml.xquery.xdbcimpl;

import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.operators.MainModule;
import oracle.xml.xquery.operators.ModuleBuilder;
import oracle.xml.xquery.runtime.querycide.TimeoutFactory;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Connection;
import oracle.xml.xquery.xdbc.Context;

/**
 * Common part of the XDBC statements: holds the static and execution contexts and the results of
 * compilation, and runs the compilation phases of a main module in order.
 */
public abstract class AbstractStatement
{
    protected XDBCConnection m_connection;
    protected Context m_context;
    protected Context m_execution_context;

    protected ModuleBuilder m_builder;
    protected TypeChecker m_typeChecker;

    protected boolean m_hadErrors;
    protected boolean m_isFunction;
    protected boolean m_createsNewNodes;

    protected ExpressionCategory m_category;
    protected XQueryType m_returnType;

    protected Set<ExternalVariable> m_usedExternalVariables;
    protected Set<ExternalVariable> m_allExternalVariables;
    @SuppressWarnings("rawtypes")
    protected Set m_usedGlobalVariables;

    protected AbstractStatement(Connection conn, Context ctx)
    {
        // The connection must be an XDBCConnection, or the cast fails.
        m_connection = (XDBCConnection)conn;
        m_context = ctx;
        m_typeChecker = m_connection.getTypeChecker();
        // The builder is made once per statement, with the connection's mode and type checker.
        m_builder = new ModuleBuilder(m_connection.getConnectionMode(), m_typeChecker, ctx);
    }

    protected abstract MainModule parse(OXQEntity entity) throws XQueryException;

    protected abstract void normalize(MainModule module) throws XQueryException;

    protected abstract void semanticCheck(MainModule module) throws XQueryException;

    protected abstract void typeCheck(MainModule module) throws XQueryException;

    protected abstract void optimize(MainModule module) throws XQueryException;

    protected abstract void extractInfo(MainModule module) throws XQueryException;

    protected abstract void instructionGen(MainModule module) throws XQueryException;

    protected abstract void codeGen(MainModule module) throws XQueryException;

    protected abstract void executeQueryPre() throws XQueryException;

    /**
     * Compiles the entity. Errors reported to the exception listener leave m_hadErrors set and stop
     * the remaining phases. In processing mode 2 the query is only analysed: optimization and code
     * generation are skipped.
     */
    protected void prepare(OXQEntity entity) throws XQueryException
    {
        // Every prepare makes a new execution context from the static context, before parsing
        // begins.
        m_execution_context = new Context(m_context, true);

        MainModule module = parse(entity);
        // A null module ends preparation in the same way as a reported error.
        if (module == null || m_hadErrors)
            return;

        normalize(module);
        if (m_hadErrors)
            return;

        semanticCheck(module);
        if (m_hadErrors)
            return;

        // From here on m_hadErrors is not checked again.
        typeCheck(module);

        // In mode 2 the statement keeps only the results of the phases up to type checking.
        if (m_context.getProcessingMode() == 2)
            return;

        // These four phases run in this fixed order, each on the module as the previous phase left
        // it.
        optimize(module);
        extractInfo(module);
        instructionGen(module);
        codeGen(module);
    }

    protected MainModule createMainModule(OXQEntity entity)
    {
        MainModule module = new MainModule(m_context);
        module.setText(entity);
        return module;
    }

    /**
     * Execution and binding need the generated code, which processing mode 2 does not produce.
     */
    protected void checkProcessingMode() throws XQueryException
    {
        // Thrown before any binding or run is attempted.
        if (m_context.getProcessingMode() == 2)
            throw XQueryStaticException.PROCESSING_MODE_MISMATCH.create();
    }

    /**
     * A positive number of seconds arms a timer on the execution context, which kills the query
     * with the given reason, or with the user timeout error when none is given. Zero or less
     * removes any timeout.
     */
    protected void setTimeout(int secondsToTimeout, XQueryException reasonForTimeout)
    {
        // The default error is created even when no timer is armed.
        XQueryException reason = reasonForTimeout != null ?
            reasonForTimeout :
            XQuerySystemException.RT_USER_TIMEOUT_TERMINATED.create();
        // For example, 30 seconds becomes 30000 ms, while zero or a negative value becomes 0 and
        // arms no timeout.
        m_execution_context.setTimeout(
            TimeoutFactory.newInstance(
                secondsToTimeout > 0 ? secondsToTimeout * 1000 : 0,
                m_execution_context.getQueryTerminator(),
                reason));
    }

    /**
     * With all set, every external variable visible to the query, including those of imported
     * modules and the context; otherwise only those the compiled body uses.
     */
    public Set<ExternalVariable> getExternalVariables(boolean all)
    {
        // The sets stay null until compilation fills them.
        Set<ExternalVariable> vars = all ? m_allExternalVariables : m_usedExternalVariables;
        // Never returns null; callers get an empty set before extraction or in processing mode 2.
        return vars != null ? vars : Collections.<ExternalVariable>emptySet();
    }

    public TokenFactory getTokenFactory()
    {
        return m_context.getTokenFactory();
    }

    public Context getExecutionContext()
    {
        return m_execution_context;
    }

    /**
     * The static context the statement was compiled in.
     */
    public Context getStaticContext()
    {
        return m_context;
    }

    /**
     * True when the context item is among the given variables and has no default value, so it
     * must be bound before the query runs.
     */
    protected boolean hasUnboundCurrentNodeImpl(Set<ExternalVariable> vars)
    {
        // A null set means no context item is needed.
        if (vars == null)
            return false;
        for (ExternalVariable var : vars) {
            // A default value lets the query run without the context item being bound.
            if (CompilerConstants.DOT_VAR.equals(var.getName()) && var.getDefaultValue() == null)
                return true;
        }
        return false;
    }

    protected Token createAtomic(QName name, QNameToken schemaType, String value)
        throws XQueryException
    {
        // The QName is turned into a token and then takes the same path as the token form.
        return createAtomic(getTokenFactory().createQName(name), schemaType, value);
    }

    /**
     * Builds an atomic value of the given schema type from its lexical form by casting an
     * untyped atomic value to that type.
     */
    protected Token createAtomic(QNameToken name, QNameToken schemaType, String value)
        throws XQueryException
    {
        // The type is looked up in the static context; an unknown name raises TYPE_NOT_FOUND.
        XQueryType type = m_context.getTypeManager().findType(schemaType);
        if (type == null)
            throw XQueryTypeException.TYPE_NOT_FOUND.create(schemaType);
        // The lexical form must be valid for the target type, or the cast fails. For example, "12"
        // with xs:integer gives the integer 12.
        return GenericCast.cast(
            getTokenFactory().createUntypedAtomic(value),
            m_execution_context.getSimpleXMLValidator(m_context),
            m_context,
            type);
    }
}
