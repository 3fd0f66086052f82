/*
 * Defines the serialization error kinds as shared templates keyed by standard or vendor QName
 * codes. A caller raises one by calling a public create method on a constant. That method formats
 * the message from the code and parameters, then calls the protected create override, which copies
 * the template's parent into a new instance of this class. Several vendor subkinds hang under one
 * standard code, so XQueryException.equals and hashCode treat them as kinds of that code.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Serialization error kinds, each held as a shared template keyed by a QName error code.
 */
public class XQuerySerializationException extends XQueryException {
    private static final long serialVersionUID = -2875293200062377941L;

    /**
     * Builds a root template with no parent, used by the standalone codes below.
     */
    protected XQuerySerializationException(QNameToken code) {
        super(code, null);
    }

    /**
     * Builds a template that is a subkind of parent, so equals on its occurrences also matches the
     * parent's code.
     */
    protected XQuerySerializationException(QNameToken code, XQueryException parent) {
        super(code, parent);
    }

    protected XQuerySerializationException(QNameToken code, String message, XQueryException parent, XQuerySourceLocation location) {
        super(code, message, parent, location);
    }

    /**
     * Builds an occurrence of this kind that keeps the template's parent.
     */
    @Override
    protected XQueryException create(QNameToken code, String message, XQuerySourceLocation location) {
        // Passing m_parent keeps an occurrence in the same parent chain as its template, so
        // equality against the parent's template still holds after raising.
        return new XQuerySerializationException(code, message, m_parent, location);
    }

    /**
     * Each override narrows the return type so callers need no cast. The cast holds for this class
     * because the chain ends in the override above, which builds an XQuerySerializationException.
     * For example, create("foo", 3) gives a message of the code's lexical form followed by ": foo,
     * 3".
     */
    @Override
    public XQuerySerializationException create(Object... params) {
        return (XQuerySerializationException) super.create(params);
    }

    @Override
    public XQuerySerializationException create(XQuerySourceLocation location, Object... params) {
        return (XQuerySerializationException) super.create(location, params);
    }

    @Override
    public XQuerySerializationException create(Throwable cause, Object... params) {
        return (XQuerySerializationException) super.create(cause, params);
    }

    /**
     * A non-null cause is attached with initCause, and a null location leaves the occurrence
     * without a position prefix in getMessage.
     */
    @Override
    public XQuerySerializationException create(XQuerySourceLocation location, Throwable cause, Object... params) {
        return (XQuerySerializationException) super.create(location, cause, params);
    }

    public static final XQuerySerializationException PARAM_VALUE_NOT_SUPPORTED_A    = new XQuerySerializationException(ERR_NS.createQName("SEPM0016"));
    /**
     * These four share PARAM_VALUE_NOT_SUPPORTED_A as parent, which must stay declared above them
     * because static fields initialize in textual order and a forward reference by simple name
     * does not compile. An occurrence of BAD_CHAR_MAP then gives true for
     * equals(PARAM_VALUE_NOT_SUPPORTED_A), while the call the other way round checks only A's own
     * code. All four hash by A's code, since hashCode uses the root parent.
     */
    public static final XQuerySerializationException PARAM_VALUE_NOT_SUPPORTED_B    = new XQuerySerializationException(ORA_ERR_NS.createQName("SEPM0016b"), PARAM_VALUE_NOT_SUPPORTED_A);
    public static final XQuerySerializationException BAD_CHAR_MAP                   = new XQuerySerializationException(ORA_ERR_NS.createQName("SEPM0016c"), PARAM_VALUE_NOT_SUPPORTED_A);
    public static final XQuerySerializationException INVALID_DOCTYPE_SYSTEM_VALUE   = new XQuerySerializationException(ORA_ERR_NS.createQName("SEPM0016d"), PARAM_VALUE_NOT_SUPPORTED_A);
    public static final XQuerySerializationException MEDIA_TYPE_WITH_CHARSET        = new XQuerySerializationException(ORA_ERR_NS.createQName("SEPM0016e"), PARAM_VALUE_NOT_SUPPORTED_A);
    /**
     * From here on each template has no parent, so it is its own root and matches only its own
     * code.
     */
    public static final XQuerySerializationException BAD_INPUT_SEQ_TO_SERIALIZER    = new XQuerySerializationException(ERR_NS.createQName("SENR0001"));
    public static final XQuerySerializationException BAD_PARAMETERS                 = new XQuerySerializationException(ERR_NS.createQName("SEPM0009"));
    public static final XQuerySerializationException BAD_PARAMETERS_FOR_INSTANCE    = new XQuerySerializationException(ERR_NS.createQName("SEPM0004"));
    public static final XQuerySerializationException CAN_NOT_ENCODE                 = new XQuerySerializationException(ERR_NS.createQName("SERE0008"));
    public static final XQuerySerializationException DUPLICATE_KEYS                 = new XQuerySerializationException(ERR_NS.createQName("SERE0022"));
    public static final XQuerySerializationException ENCODING_NOT_SUPPORTED         = new XQuerySerializationException(ERR_NS.createQName("SESU0007"));
    public static final XQuerySerializationException INVALID_HTML_CHARACTER         = new XQuerySerializationException(ERR_NS.createQName("SERE0014"));
    public static final XQuerySerializationException INVALID_PARAM_DOC              = new XQuerySerializationException(ERR_NS.createQName("SEPM0017"));
    public static final XQuerySerializationException INVALID_PARAM_DOC_DUP_CHAR_MAP = new XQuerySerializationException(ERR_NS.createQName("SEPM0018"));
    public static final XQuerySerializationException INVALID_PARAM_DOC_DUP_PARAM    = new XQuerySerializationException(ERR_NS.createQName("SEPM0019"));
    public static final XQuerySerializationException INVALID_PI_CHARACTER           = new XQuerySerializationException(ERR_NS.createQName("SERE0015"));
    public static final XQuerySerializationException ITEM_NOT_JSON                  = new XQuerySerializationException(ERR_NS.createQName("SERE0021"));
    public static final XQuerySerializationException JSON_SEQ_LEN_GREATER_THAN_ONE  = new XQuerySerializationException(ERR_NS.createQName("SERE0023"));
    public static final XQuerySerializationException NORM_FORM_NOT_SUPPORTED        = new XQuerySerializationException(ERR_NS.createQName("SESU0011"));
    public static final XQuerySerializationException NOT_A_JSON_NUMBER              = new XQuerySerializationException(ERR_NS.createQName("SERE0020"));
    public static final XQuerySerializationException VERSION_NOT_SUPPORTED          = new XQuerySerializationException(ERR_NS.createQName("SESU0013"));
    /**
     * The only vendor code without a parent, so it is not grouped under any standard code.
     */
    public static final XQuerySerializationException BINARY_METHOD_TO_CHARACTERS    = new XQuerySerializationException(ORA_ERR_NS.createQName("ORSE0001"));
}
