package oracle.xml.xquery.xdbc;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCVariableValue;

/**
 * A compiled query whose external variables and context item are bound through the set methods
 * before it runs.
 */
public interface PreparedStatement {

    /** Timeout value meaning no timeout. */
    int NO_TIMEOUT = 0;

    /**
     * Runs the query with no timeout.
     */
    TokenIterator execute() throws XQueryException;

    /**
     * Runs the query; it is stopped after the given number of seconds, or never for
     * {@link #NO_TIMEOUT}.
     */
    default TokenIterator execute(int secondsToTimeout) throws XQueryException {
        // A null reason means the default timeout error is used.
        return execute(secondsToTimeout, null);
    }

    /**
     * Runs the query; when it times out, the given error is raised, or the default timeout error
     * when it is null.
     */
    TokenIterator execute(int secondsToTimeout, XQueryException reasonForTimeout) throws XQueryException;

    /**
     * A new statement of the same compiled query, with its own bindings.
     */
    PreparedStatement cloneStatement() throws XQueryException;

    /**
     * The constraints this statement places on its execution.
     */
    RuntimeConstraints getRuntimeConstraints();

    /**
     * Whether the compiled query is a function rather than a main query body.
     */
    boolean isFunction();

    /**
     * Whether a run of this statement is still in progress.
     */
    boolean isCurrentlyExecuting();

    /**
     * Each binding method has a QNameToken form and a javax.xml.namespace.QName form for the
     * variable name.
     */
    void setBoolean(QNameToken qname, boolean value) throws XQueryException;

    void setBoolean(QName qname, boolean value) throws XQueryException;

    void setCharData(QNameToken qname, String value) throws XQueryException;

    void setCharData(QName qname, String value) throws XQueryException;

    void setDecimal(QNameToken qname, BigDecimal value) throws XQueryException;

    void setDecimal(QName qname, BigDecimal value) throws XQueryException;

    void setInteger(QNameToken qname, int value) throws XQueryException;

    void setInteger(QName qname, int value) throws XQueryException;

    void setDouble(QNameToken qname, double value) throws XQueryException;

    void setDouble(QName qname, double value) throws XQueryException;

    /**
     * Float values are passed as a double.
     */
    void setFloat(QNameToken qname, double value) throws XQueryException;

    void setFloat(QName qname, double value) throws XQueryException;

    void setString(QNameToken qname, String value) throws XQueryException;

    void setString(QName qname, String value) throws XQueryException;

    void setURI(QNameToken qname, String value) throws XQueryException;

    void setURI(QName qname, String value) throws XQueryException;

    void setDate(QNameToken qname, String value) throws XQueryException;

    void setDate(QName qname, String value) throws XQueryException;

    /**
     * The value is given in lexical form, together with the schema type it is to have.
     */
    void setAtomic(QNameToken qname, QNameToken schemaType, String value) throws XQueryException;

    void setAtomic(QName qname, QName schemaType, String value) throws XQueryException;

    /**
     * The complex forms bind a sequence taken from a token stream, a variable value, a byte
     * stream, a StAX reader, a DOM node or an entity.
     */
    void setComplex(QNameToken qname, TokenIterator value) throws XQueryException;

    void setComplex(QName qname, TokenIterator value) throws XQueryException;

    void setComplex(QNameToken qname, OXQCVariableValue value) throws XQueryException;

    void setComplex(QName qname, OXQCVariableValue value) throws XQueryException;

    /**
     * Reading the byte stream can raise an IOException as well.
     */
    void setComplex(QNameToken qname, InputStream value) throws XQueryException, IOException;

    void setComplex(QNameToken qname, XMLStreamReader value) throws XQueryException;

    void setComplex(QNameToken qname, org.w3c.dom.Node value) throws XQueryException;

    void setComplex(QNameToken qname, OXQEntity value) throws XQueryException;

    /**
     * Binds the context item rather than a named variable.
     */
    void setCurrentNode(TokenIterator value) throws XQueryException;

    void setCurrentNode(OXQCVariableValue value) throws XQueryException;

    void setCurrentNode(org.w3c.dom.Node value) throws XQueryException;

    /**
     * Removes the values bound to the external variables.
     */
    void unbindExternalVariables();
}
