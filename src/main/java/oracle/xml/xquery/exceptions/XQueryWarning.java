package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Base of warnings. A warning is raised like an error, from a template, and handed to an
 * {@link XQueryWarningListener} instead of being thrown.
 */
public class XQueryWarning extends XQueryException {
    private static final long serialVersionUID = -3026239342489546536L;

    protected XQueryWarning(QNameToken code) {
        super(code, null);
    }

    protected XQueryWarning(QNameToken code, XQueryException parent) {
        super(code, parent);
    }

    protected XQueryWarning(QNameToken code, String message, XQueryException parent, XQuerySourceLocation location) {
        super(code, message, parent, location);
    }

    /**
     * Builds an occurrence of this kind that keeps the template's parent.
     */
    @Override
    protected XQueryException create(QNameToken code, String message, XQuerySourceLocation location) {
        // This builds a plain XQueryWarning. A subclass must override it to get occurrences of its
        // own class, as XQueryTypeWarning does.
        return new XQueryWarning(code, message, m_parent, location);
    }

    @Override
    public XQueryWarning create(Object... params) {
        // Only the return type is narrowed. The cast holds only while the protected create returns
        // an XQueryWarning.
        return (XQueryWarning) super.create(params);
    }

    @Override
    public XQueryWarning create(XQuerySourceLocation location, Object... params) {
        return (XQueryWarning) super.create(location, params);
    }

    @Override
    public XQueryWarning create(Throwable cause, Object... params) {
        return (XQueryWarning) super.create(cause, params);
    }

    @Override
    public XQueryWarning create(XQuerySourceLocation location, Throwable cause, Object... params) {
        return (XQueryWarning) super.create(location, cause, params);
    }
}
