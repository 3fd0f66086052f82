package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An error raised by the query itself (fn:error) or by user code, with the code, description and
 * error object the user gave.
 */
public class XQueryUserException extends XQueryDynamicException {
    private static final long serialVersionUID = 2206093172860046585L;

    /** Code used when the user gives none. */
    private static final QNameToken DEFAULT_CODE = ERR_NS.createQName("FOER0000");

    /**
     * Transient: neither field is serialized, so after Java deserialization both getters return
     * null.
     */
    private final transient TokenIterator m_errorObject;
    private final transient Context m_staticContext;

    protected XQueryUserException(QNameToken code, String message, XQuerySourceLocation location,
                                  TokenIterator errorObject, Context staticContext) {
        // A user error never has a parent.
        super(code, message, null, location);
        m_errorObject = errorObject;
        m_staticContext = staticContext;
    }

    @Override
    protected XQueryException create(QNameToken code, String message, XQuerySourceLocation location) {
        // Copies keep the same error object and static context as this occurrence.
        return new XQueryUserException(code, message, location, m_errorObject, m_staticContext);
    }

    /**
     * Builds a user error whose message is the description the user gave (err:description), or
     * its code when there is none. A missing code becomes err:FOER0000.
     */
    public static XQueryException create(QNameToken code, String message, TokenIterator errorObject,
                                         Context staticContext, XQuerySourceLocation location) {
        QNameToken c = code != null ? code : DEFAULT_CODE;
        // The default is applied after the code default, so an error with neither code nor message
        // gets the text of FOER0000.
        String m = message != null ? message : codeString(c);
        return new XQueryUserException(c, m, location, errorObject, staticContext);
    }

    /** The error object (err:value) the user gave, or null. */
    public TokenIterator getErrorObject() {
        return m_errorObject;
    }

    /** The static context in which the error object is to be read. */
    public Context getStaticContext() {
        return m_staticContext;
    }
}
