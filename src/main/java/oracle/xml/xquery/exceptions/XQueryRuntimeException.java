package oracle.xml.xquery.exceptions;

/**
 * Unchecked carrier of an XQuery error, for code paths that cannot throw checked exceptions.
 */
public class XQueryRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 5803349214880153214L;

    public XQueryRuntimeException(XQueryException cause) {
        super(cause);
    }

    @Override
    public XQueryException getCause() {
        // The cast holds because the only constructor takes an XQueryException.
        return (XQueryException) super.getCause();
    }

    @Override
    public String getMessage() {
        // Returns the cause's message as is. The RuntimeException default would prefix the cause's
        // class name.
        Throwable cause = super.getCause();
        return cause == null ? null : cause.getMessage();
    }
}
