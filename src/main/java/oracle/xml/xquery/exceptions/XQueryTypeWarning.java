package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Type warning kinds.
 */
public class XQueryTypeWarning extends XQueryWarning {
    private static final long serialVersionUID = -3521289658049934810L;

    protected XQueryTypeWarning(QNameToken code) {
        super(code, null);
    }

    protected XQueryTypeWarning(QNameToken code, XQueryException parent) {
        super(code, parent);
    }

    protected XQueryTypeWarning(QNameToken code, String message, XQueryException parent, XQuerySourceLocation location) {
        super(code, message, parent, location);
    }

    /**
     * Builds an occurrence of this kind that keeps the template's parent.
     */
    @Override
    protected XQueryException create(QNameToken code, String message, XQuerySourceLocation location) {
        // The parent comes from this template. Overriding this keeps occurrences of this class,
        // where XQueryWarning's create would build a plain XQueryWarning.
        return new XQueryTypeWarning(code, message, m_parent, location);
    }

    /**
     * Creates a warning of this kind and gives it to the listener, if there is one.
     */
    public void raise(XQueryWarningListener listener, XQuerySourceLocation location) {
        // With no listener the warning is not even built, so nothing is reported and nothing is
        // thrown.
        if (listener != null) {
            listener.giveWarning(create(location));
        }
    }

    /**
     * Creates a warning of this kind about the given name and gives it to the listener, if there
     * is one.
     */
    public void raise(XQueryWarningListener listener, javax.xml.namespace.QName name, XQuerySourceLocation location) {
        if (listener != null) {
            // The name is passed as the single message parameter.
            listener.giveWarning(create(location, name));
        }
    }

    /**
     * Templates with no parent. They are handed to a listener through raise, never thrown.
     */
    public static final XQueryTypeWarning GLOBAL_ELEMENT_NOT_FOUND           = new XQueryTypeWarning(ORA_ERR_NS.createQName("ORTW0001"));
    public static final XQueryTypeWarning UNTYPED_ATOMIC_IN_NODE_CONSTRUCTOR = new XQueryTypeWarning(ORA_ERR_NS.createQName("ORTW0002"));
}
