/*
 * Executes statements whose body was compiled to a UVM routine by running a per-execution copy of
 * the routine in an Interpreter, and falls back to the base statement's behaviour whenever no
 * routine exists. The constructor takes over all compiled state of an already prepared statement
 * and builds the argument iterators for the used external variables. execute prepares the routine
 * copy, registers a new interpreter with the query terminator and runs it inside a resource scope.
 * m_interpreter is set only while run is in progress, and isCurrentlyExecuting and terminate read
 * it. Clones share the compiled routine but get a new execution context and their own arguments.
 */
package oracle.xml.xquery.xdbcimpl;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.QueryIterator;
import oracle.xml.xquery.runtime.core.VariableBindings;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.rewriting.UVMUtils;
import oracle.xml.xquery.update.runtime.Interpreter;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.XQSEStatement;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Statement whose main body was compiled to a UVM routine (scripting extension or debugger mode).
 * Each execution prepares a copy of the routine on the execution context and runs it with the
 * interpreter.
 */
public class XQSEStatementImpl extends XQueryPreparedStatementImpl implements XQSEStatement
{
    /**
     * Volatile so that a terminate or isCurrentlyExecuting call on another thread sees the
     * interpreter that execute sets and clears.
     */
    private volatile Interpreter m_interpreter;
    /**
     * The last result returned by execute, kept so that isCurrentlyExecuting can report a result
     * that is still open.
     */
    private TokenIterator m_result;
    /** The values of the used external variables, the arguments of the PALLOC of the routine. */
    private TokenIterator[] m_arguments = new TokenIterator[0];

    /**
     * Takes over the compiled state of a statement that was already prepared.
     */
    public XQSEStatementImpl(XQueryPreparedStatementImpl stmt)
        throws XQueryException
    {
        super(stmt.m_connection, stmt.m_context);
        m_execution_context = stmt.m_execution_context;
        m_builder = stmt.m_builder;
        m_typeChecker = stmt.m_typeChecker;
        m_hadErrors = stmt.m_hadErrors;
        m_isFunction = stmt.m_isFunction;
        m_createsNewNodes = stmt.m_createsNewNodes;
        m_category = stmt.m_category;
        m_returnType = stmt.m_returnType;
        m_usedExternalVariables = stmt.m_usedExternalVariables;
        m_allExternalVariables = stmt.m_allExternalVariables;
        m_usedGlobalVariables = stmt.m_usedGlobalVariables;
        m_type = stmt.m_type;
        m_iterator = stmt.m_iterator;
        m_uvmRoutine = stmt.m_uvmRoutine;
        m_runtimeConstraints = stmt.m_runtimeConstraints;
        m_module = stmt.m_module;
        // A statement without bindings gets the EMPTY bindings, so later code never meets a null
        // value here.
        m_varBindings = stmt.m_varBindings != null ? stmt.m_varBindings : VariableBindings.EMPTY;
        // Arguments are only built for routine statements; other statements keep the empty array.
        if (m_uvmRoutine != null)
            createArguments();
    }

    /**
     * Generates a runtime variable for each used external variable, in the order of the PALLOC
     * of the routine, and binds the values set on this statement to them.
     */
    private void createArguments() throws XQueryException
    {
        CodeGenData data = new CodeGenData(m_execution_context);
        List<Expression> refs = new ArrayList<Expression>();
        // m_arguments[i] pairs with the i-th reference, so both calls to
        // getExternalVariables(false) must yield the variables in the same order.
        m_arguments = new TokenIterator[getExternalVariables(false).size()];
        for (ExternalVariable var : getExternalVariables(false)) {
            Expression ref = var.createRef(m_context);
            // All references generate code into one CodeGenData, which createVarBindings then
            // receives together with a concatenation of the same references.
            m_arguments[refs.size()] = ref.codeGen(data);
            refs.add(ref);
        }
        createVarBindings(data, new FirstOrderExpression(m_context, CompilerConstants.CONCATENATE, refs));
    }

    public XQSEStatementImpl(XDBCConnection conn, Context ctx, OXQEntity entity)
        throws XQueryException
    {
        // The base constructor prepares the statement from the entity, and the copying constructor
        // then takes over its compiled state.
        this(new XQueryPreparedStatementImpl(conn, ctx, entity));
    }

    @Override
    public TokenIterator execute(int secondsToTimeout, XQueryException reasonForTimeout)
        throws XQueryException
    {
        if (m_uvmRoutine == null)
            return super.execute(secondsToTimeout, reasonForTimeout);

        // These checks and the timeout run before the routine is copied, so a rejected call builds
        // nothing.
        checkProcessingMode();
        executeQueryPre();
        setTimeout(secondsToTimeout, reasonForTimeout);

        Context ctx = m_execution_context;
        // Only a copy of the stored routine is prepared, with global variable substitution, and
        // code is generated on that copy. m_uvmRoutine therefore stays as compiled for later runs
        // and for clones.
        UVMRoutine routine =
            UVMUtils.copyPrep(m_uvmRoutine, ctx, ctx.getGlobalVariableSubstitution());
        UVMUtils.codeGen(routine, ctx);

        Interpreter interpreter = new Interpreter(ctx, m_context);
        // Registering with the context's query terminator lets it reach this interpreter while it
        // runs.
        ctx.getQueryTerminator().register(interpreter);
        m_interpreter = interpreter;
        ResourceCloser closer = ctx.getResourceCloser();
        QueryIterator.beginResourceScope(closer);
        // The finally block ends the resource scope and clears m_interpreter whether run returns
        // or throws, so isCurrentlyExecuting stops seeing the interpreter either way.
        try {
            QueryIterator.openContext(ctx);
            m_result = interpreter.run(routine.iterator(), m_arguments);
        } finally {
            QueryIterator.endResourceScope(closer);
            m_interpreter = null;
        }
        return m_result;
    }

    @Override
    public boolean isCurrentlyExecuting()
    {
        if (m_uvmRoutine == null)
            return super.isCurrentlyExecuting();
        // Execution counts as ongoing while the interpreter runs, or while the last result is
        // still open for reading.
        return m_interpreter != null || (m_result != null && m_result.isOpen());
    }

    @Override
    public synchronized void terminate(XQueryException ex)
    {
        super.terminate(ex);
        // The field is read once into a local, because execute may clear it between the null check
        // and the die call.
        Interpreter interpreter = m_interpreter;
        if (interpreter != null)
            interpreter.die(ex);
    }

    /**
     * The interpreter state is made per execution, so a clone shares the compiled routine.
     */
    @Override
    public PreparedStatement cloneStatement() throws XQueryException
    {
        if (m_uvmRoutine == null)
            return super.cloneStatement();
        // A statement that compiled with errors cannot be cloned.
        if (m_hadErrors)
            throw new IllegalStateException("Cannot clone statement: has errors");
        checkProcessingMode();
        XQSEStatementImpl clone = new XQSEStatementImpl(this);
        // The clone gets a new context built from m_context. It keeps the same global variable
        // substitution, so its routine copies resolve globals as the original's do.
        clone.m_execution_context = new Context(m_context, true);
        clone.m_execution_context.setGlobalVariableSubstitution(
            m_execution_context.getGlobalVariableSubstitution());
        // The arguments are built again because the copying constructor bound them in the
        // original's execution context; this call binds them in the clone's new one.
        clone.createArguments();
        return clone;
    }
}
