/*
 * Runs query text given as a string, reader or stream, compiling it anew on each execution. Each
 * run closes the previous result and prepares a fresh statement. It then applies the stored
 * bindings whose variables that statement declares, sets the implicit time zone and executes.
 * Commands take the same path, but their result is drained and closed at once. The statement of
 * the latest run is kept so that cancel can stop it.
 */
package oracle.xml.xquery.xqjimpl;

import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQExpression;
import javax.xml.xquery.XQResultSequence;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbcimpl.AbstractStatement;

/**
 * An expression that compiles and runs a query text at each execution, with the values bound to
 * it so far.
 */
public class OXQCExpression extends OXQCExpressionBase implements XQExpression {

    /**
     * Statement of the latest execution, replaced on each run; null before the first one, and then
     * cancel does nothing.
     */
    private PreparedStatement m_statement;

    OXQCExpression(final OXQCConnection connection, final OXQCStaticContext staticContext) {
        super(connection, staticContext);
    }

    /**
     * Values are checked against the query when it runs.
     */
    @Override
    protected void bind(final QName varName, final OXQCVariableValue value) {
        // Later binds to the same name replace the value in the map; nothing is sent to a
        // statement until executeEntity prepares one.
        m_bindings.put(varName, value);
    }

    private XQResultSequence executeEntity(final OXQEntity entity) throws XQException {
        // Closed before compiling, so the old result is released even when the new text fails to
        // compile.
        closeResult();
        final PreparedStatement statement = prepareStatement(entity);
        m_statement = statement;
        for (Map.Entry<QName, OXQCVariableValue> e : m_bindings.entrySet()) {
            // Without this filter the statement would be asked to set values for names its query
            // never declares.
            if (declares(statement, e.getKey())) {
                applyBinding(statement, e.getKey(), e.getValue());
            }
        }
        applyTimeZone(statement);
        return execute(statement, getStatementContext(statement));
    }

    /**
     * Values bound to variables the query does not declare are left out.
     */
    private static boolean declares(final PreparedStatement statement, final QName name) {
        // The context item is matched against the compiler's dot variable token; any other name is
        // compared as a QName through asQName.
        final QNameToken varName = XQConstants.CONTEXT_ITEM.equals(name) ?
            CompilerConstants.DOT_VAR : null;
        for (ExternalVariable var : ((AbstractStatement) statement).getExternalVariables(true)) {
            if (varName != null ? varName.equals(var.getName()) : name.equals(var.getName().asQName())) {
                return true;
            }
        }
        return false;
    }

    public XQResultSequence executeQuery(final String query) throws XQException {
        doOpenCheck();
        doNotNullCheck(query);
        return executeEntity(new OXQEntity(query));
    }

    public XQResultSequence executeQuery(final Reader query) throws XQException {
        doOpenCheck();
        doNotNullCheck(query);
        return executeEntity(new OXQEntity(query));
    }

    public XQResultSequence executeQuery(final InputStream query) throws XQException {
        doOpenCheck();
        doNotNullCheck(query);
        return executeEntity(new OXQEntity(query));
    }

    /**
     * A command is a query run for its effects, such as updates; its result is read through and
     * dropped.
     */
    public void executeCommand(final String command) throws XQException {
        doOpenCheck();
        doNotNullCheck(command);
        runCommand(new OXQEntity(command));
    }

    public void executeCommand(final Reader command) throws XQException {
        doOpenCheck();
        doNotNullCheck(command);
        runCommand(new OXQEntity(command));
    }

    private void runCommand(final OXQEntity entity) throws XQException {
        // The result is read to its end inside try, so closeResult in finally runs even if next
        // throws.
        final XQResultSequence result = executeEntity(entity);
        try {
            while (result.next()) {
                // read through
            }
        } finally {
            closeResult();
        }
    }

    public void cancel() throws XQException {
        doOpenCheck();
        // Before any execution m_statement is null, and the static cancel returns without doing
        // anything.
        cancel(m_statement);
    }

    public XQStaticContext getStaticContext() throws XQException {
        doOpenCheck();
        // A new OXQCStaticContext object is built from the expression's own each time this is
        // called.
        return new OXQCStaticContext(m_staticContext);
    }
}
