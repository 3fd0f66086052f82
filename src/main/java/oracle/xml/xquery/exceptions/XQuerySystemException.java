/*
 * Defines the system error kinds as shared templates, each keyed by a QName code in the ORA_ERR_NS
 * namespace. A caller raises a kind by calling create on its template, as the iterators'
 * reportUserError does with a source location and arguments. Each call builds an
 * XQuerySystemException through the protected create hook, and the typed create overloads return
 * it as that type.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * System error kinds: interruption, timeout and unexpected internal failures.
 */
public class XQuerySystemException extends XQueryException {
    /**
     * Fixed for Java serialization; changing it makes instances serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = -651203574895259915L;

    /**
     * Template for a top-level kind, which has no parent.
     */
    protected XQuerySystemException(QNameToken code) {
        super(code, null);
    }

    protected XQuerySystemException(QNameToken code, XQueryException parent) {
        super(code, parent);
    }

    protected XQuerySystemException(QNameToken code, String message, XQueryException parent, XQuerySourceLocation location) {
        super(code, message, parent, location);
    }

    /**
     * Builds an occurrence of this kind that keeps the template's parent.
     */
    @Override
    protected XQueryException create(QNameToken code, String message, XQuerySourceLocation location) {
        // Takes m_parent from the template, so an occurrence of RT_INTERRUPT carries the same null
        // parent as its template.
        return new XQuerySystemException(code, message, m_parent, location);
    }

    @Override
    public XQuerySystemException create(Object... params) {
        // Narrows the return type only; the cast succeeds as long as the superclass returns an
        // object of this class.
        return (XQuerySystemException) super.create(params);
    }

    @Override
    public XQuerySystemException create(XQuerySourceLocation location, Object... params) {
        return (XQuerySystemException) super.create(location, params);
    }

    @Override
    public XQuerySystemException create(Throwable cause, Object... params) {
        return (XQuerySystemException) super.create(cause, params);
    }

    @Override
    public XQuerySystemException create(XQuerySourceLocation location, Throwable cause, Object... params) {
        return (XQuerySystemException) super.create(location, cause, params);
    }

    public static final XQuerySystemException RT_INTERRUPT               = new XQuerySystemException(ORA_ERR_NS.createQName("ORSY0001"));
    public static final XQuerySystemException RT_USER_TIMEOUT_TERMINATED = new XQuerySystemException(ORA_ERR_NS.createQName("ORSY0002"));
    public static final XQuerySystemException UNEXPECTED                 = new XQuerySystemException(ORA_ERR_NS.createQName("ORSY0003"));
}
