/*
 * Defines the static warning kinds as shared templates keyed by vendor error codes. Raising one
 * goes through the inherited public create methods, which call the create override here, so the
 * copy stays an XQueryStaticWarning with the template's parent.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Static warning kinds.
 */
public class XQueryStaticWarning extends XQueryWarning {
    private static final long serialVersionUID = 3102228744887297882L;

    protected XQueryStaticWarning(QNameToken code) {
        super(code, null);
    }

    protected XQueryStaticWarning(QNameToken code, XQueryException parent) {
        super(code, parent);
    }

    protected XQueryStaticWarning(QNameToken code, String message, XQueryException parent, XQuerySourceLocation location) {
        super(code, message, parent, location);
    }

    /**
     * Builds an occurrence of this kind that keeps the template's parent.
     */
    @Override
    protected XQueryException create(QNameToken code, String message, XQuerySourceLocation location) {
        return new XQueryStaticWarning(code, message, m_parent, location);
    }

    /**
     * Has no parent, so it equals only errors carrying this same code.
     */
    public static final XQueryStaticWarning SCHEMA_NOT_FOUND = new XQueryStaticWarning(ORA_ERR_NS.createQName("ORSW0001"));
}
