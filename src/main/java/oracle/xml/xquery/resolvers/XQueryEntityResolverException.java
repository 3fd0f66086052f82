package oracle.xml.xquery.resolvers;

import java.io.IOException;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * A failure of an entity resolver. It carries the error of the resolver as its cause; an XQuery
 * error keeps its code, any other failure gets the code of this class.
 */
public class XQueryEntityResolverException extends XQueryException {
    private static final long serialVersionUID = -5123009427416378650L;

    private static final QNameToken CODE = ORA_ERR_NS.createQName("ORER0001");

    public XQueryEntityResolverException(IOException cause) {
        this((Throwable) cause);
    }

    public XQueryEntityResolverException(XQException cause) {
        this((Throwable) cause);
    }

    /**
     * Private, so only an IOException or an XQException can become the cause.
     */
    private XQueryEntityResolverException(Throwable cause) {
        // codeOf runs twice because the arguments to super must be computed before the body runs.
        // Parent and source location are taken over only from an XQueryException.
        super(codeOf(cause),
              formatMessage(codeOf(cause), new Object[] { XQueryException.getMainMessage(cause) }),
              cause instanceof XQueryException ? ((XQueryException) cause).getParent() : null,
              cause instanceof XQueryException ? ((XQueryException) cause).getSourceLocation() : null);
        initCause(cause);
    }

    private static QNameToken codeOf(Throwable cause) {
        if (cause instanceof XQueryException && ((XQueryException) cause).getQName() != null) {
            return ((XQueryException) cause).getQName();
        }
        return CODE;
    }
}
