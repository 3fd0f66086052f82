/*
 * Defines the type error kinds as shared templates keyed by QName codes, some in ERR_NS and some
 * in ORA_ERR_NS. The templates form a one-level tree: a finer kind names a broader kind as its
 * parent, as the ORA_ERR_NS codes with a letter suffix name BAD_TYPE. The protected create hook
 * copies that parent into each occurrence, and the public create overloads return the occurrence
 * typed as XQueryTypeException.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Type error kinds, each held as a shared template keyed by a QName error code.
 */
public class XQueryTypeException extends XQueryException {
    /**
     * Fixed for Java serialization; changing it makes instances serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = -3720958657989204912L;

    /**
     * Template for a top-level kind, which has no parent.
     */
    protected XQueryTypeException(QNameToken code) {
        super(code, null);
    }

    /**
     * Template for a finer kind; the parent has to be a template that is already built when this
     * one is constructed.
     */
    protected XQueryTypeException(QNameToken code, XQueryException parent) {
        super(code, parent);
    }

    protected XQueryTypeException(QNameToken code, String message, XQueryException parent, XQuerySourceLocation location) {
        super(code, message, parent, location);
    }

    /**
     * Builds an occurrence of this kind that keeps the template's parent.
     */
    @Override
    protected XQueryException create(QNameToken code, String message, XQuerySourceLocation location) {
        // Uses m_parent rather than a parameter, so an occurrence of BAD_VAL_FOR_TYPE, for
        // example, keeps BAD_TYPE as its parent and only the code, message and location vary.
        return new XQueryTypeException(code, message, m_parent, location);
    }

    @Override
    public XQueryTypeException create(Object... params) {
        // Narrows the return type only; the cast succeeds as long as the superclass returns an
        // object of this class.
        return (XQueryTypeException) super.create(params);
    }

    @Override
    public XQueryTypeException create(XQuerySourceLocation location, Object... params) {
        return (XQueryTypeException) super.create(location, params);
    }

    @Override
    public XQueryTypeException create(Throwable cause, Object... params) {
        return (XQueryTypeException) super.create(cause, params);
    }

    @Override
    public XQueryTypeException create(XQuerySourceLocation location, Throwable cause, Object... params) {
        return (XQueryTypeException) super.create(location, cause, params);
    }

    /**
     * Must stay declared before the fields that name it as parent: static fields initialize in
     * textual order, so a child declared above it would receive null and become a top-level kind.
     */
    public static final XQueryTypeException BAD_TYPE                       = new XQueryTypeException(ERR_NS.createQName("XPTY0004"));
    /**
     * Each of these refines BAD_TYPE with its own ORA_ERR_NS code, formed from the parent's ERR_NS
     * code plus a letter suffix, so the finer cause can be told apart while the parent keeps the
     * standard code.
     */
    public static final XQueryTypeException BAD_OPERAND_TYPES_STATIC       = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004a"), BAD_TYPE);
    public static final XQueryTypeException BAD_SER_OPTS                   = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004b"), BAD_TYPE);
    public static final XQueryTypeException BAD_STATIC_TYPE                = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004c"), BAD_TYPE);
    public static final XQueryTypeException BAD_VAL_FOR_TYPE               = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004d"), BAD_TYPE);
    public static final XQueryTypeException EMPTY_SEQ_IN_TYPE_MATCH        = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004e"), BAD_TYPE);
    public static final XQueryTypeException INCOMPAT_CTX_ITEM_STATIC_TYPES = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004f"), BAD_TYPE);
    public static final XQueryTypeException INVALID_OPTION                 = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004g"), BAD_TYPE);
    public static final XQueryTypeException ITEMS_NOT_COMPARABLE           = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004h"), BAD_TYPE);
    public static final XQueryTypeException RUNTIME_TYPE_MISMATCH          = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004i"), BAD_TYPE);
    public static final XQueryTypeException RUNTIME_TYPE_MISMATCH_UNTYPED  = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004j"), BAD_TYPE);
    public static final XQueryTypeException UDF_SIGNATURE_MISMATCH         = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004k"), BAD_TYPE);
    public static final XQueryTypeException UNEXPECTED_NODE_KIND           = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004l"), BAD_TYPE);
    public static final XQueryTypeException WRONG_NUMBER_OF_ARGS           = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0004m"), BAD_TYPE);
    /**
     * A top-level kind with no parent, unlike the BAD_TYPE group above.
     */
    public static final XQueryTypeException BAD_ARG_TYPE                   = new XQueryTypeException(ERR_NS.createQName("FORG0006"));
    public static final XQueryTypeException FN_DATA_BAD_ARG                = new XQueryTypeException(ERR_NS.createQName("FOTY0012"));
    /**
     * Refines FN_DATA_BAD_ARG, which is declared on the line above for the same
     * initialization-order reason as BAD_TYPE.
     */
    public static final XQueryTypeException FN_DATA_BAD_ARG2               = new XQueryTypeException(ORA_ERR_NS.createQName("FOTY0012a"), FN_DATA_BAD_ARG);
    public static final XQueryTypeException NAMESPACE_SENSITIVE_TYPE       = new XQueryTypeException(ERR_NS.createQName("XPTY0117"));
    /**
     * Refines NAMESPACE_SENSITIVE_TYPE; it has to stay after its parent.
     */
    public static final XQueryTypeException NAMESPACE_SENSITIVE_VALUE      = new XQueryTypeException(ORA_ERR_NS.createQName("XPTY0117a"), NAMESPACE_SENSITIVE_TYPE);
    public static final XQueryTypeException STEP_EXPR_CONTAINS_ATOMIC      = new XQueryTypeException(ERR_NS.createQName("XPTY0019"));
    /**
     * Named by its code as it stands; it is top-level, like the rest of this block.
     */
    public static final XQueryTypeException SXTY0006                       = new XQueryTypeException(ERR_NS.createQName("SXTY0006"));
    /**
     * ORA_ERR_NS kinds that have no parent.
     */
    public static final XQueryTypeException TYPE_NOT_FOUND                 = new XQueryTypeException(ORA_ERR_NS.createQName("ORTY0001"));
    public static final XQueryTypeException UNRESOLVED_IMPORTED_TYPE       = new XQueryTypeException(ORA_ERR_NS.createQName("ORTY0002"));
    /**
     * ERR_NS kinds named by their codes; each is top-level with no parent.
     */
    public static final XQueryTypeException XUTY0004                       = new XQueryTypeException(ERR_NS.createQName("XUTY0004"));
    public static final XQueryTypeException XUTY0005                       = new XQueryTypeException(ERR_NS.createQName("XUTY0005"));
    public static final XQueryTypeException XUTY0006                       = new XQueryTypeException(ERR_NS.createQName("XUTY0006"));
    public static final XQueryTypeException XUTY0008                       = new XQueryTypeException(ERR_NS.createQName("XUTY0008"));
    public static final XQueryTypeException XUTY0010                       = new XQueryTypeException(ERR_NS.createQName("XUTY0010"));
    public static final XQueryTypeException XUTY0011                       = new XQueryTypeException(ERR_NS.createQName("XUTY0011"));
    public static final XQueryTypeException XUTY0012                       = new XQueryTypeException(ERR_NS.createQName("XUTY0012"));
    public static final XQueryTypeException XUTY0013                       = new XQueryTypeException(ERR_NS.createQName("XUTY0013"));
    public static final XQueryTypeException XUTY0022                       = new XQueryTypeException(ERR_NS.createQName("XUTY0022"));
}
