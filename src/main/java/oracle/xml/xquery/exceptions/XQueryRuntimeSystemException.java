package oracle.xml.xquery.exceptions;

/**
 * Unchecked carrier of an XQuery error raised inside a callback of an outside API, such as a
 * comparator or a parser cursor. The catcher rethrows {@link #getCause()}.
 */
public class XQueryRuntimeSystemException extends XQueryRuntimeException {
    private static final long serialVersionUID = -1742250395112374519L;

    /**
     * A distinct type lets the catcher tell callback errors apart and unwrap only these.
     */
    public XQueryRuntimeSystemException(XQueryException cause) {
        super(cause);
    }
}
