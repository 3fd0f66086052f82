/*
 * Defines the dynamic warning kinds as shared templates keyed by vendor error codes. Raising one
 * goes through the public create methods inherited from XQueryException, which call the create
 * override here, so the copy is still an XQueryDynamicWarning with the template's parent and
 * carries its own message and location.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Dynamic warning kinds.
 */
public class XQueryDynamicWarning extends XQueryWarning {
    private static final long serialVersionUID = -172237242060633201L;

    protected XQueryDynamicWarning(QNameToken code) {
        super(code, null);
    }

    protected XQueryDynamicWarning(QNameToken code, XQueryException parent) {
        super(code, parent);
    }

    protected XQueryDynamicWarning(QNameToken code, String message, XQueryException parent, XQuerySourceLocation location) {
        super(code, message, parent, location);
    }

    /**
     * Builds an occurrence of this kind that keeps the template's parent.
     */
    @Override
    protected XQueryException create(QNameToken code, String message, XQuerySourceLocation location) {
        return new XQueryDynamicWarning(code, message, m_parent, location);
    }

    /**
     * Neither template has a parent, so each is its own root and equals only errors whose code
     * matches its own.
     */
    public static final XQueryDynamicWarning BAD_MEDIA_TYPE         = new XQueryDynamicWarning(ORA_ERR_NS.createQName("ORDW0001"));
    public static final XQueryDynamicWarning ERROR_CLOSING_RESOURCE = new XQueryDynamicWarning(ORA_ERR_NS.createQName("ORDW0002"));
}
