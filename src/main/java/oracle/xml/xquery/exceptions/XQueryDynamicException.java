/*
 * Each public constant is a shared template for one dynamic error kind, built from a QName in
 * ERR_NS or ORA_ERR_NS and, for some kinds, a parent template. An occurrence to throw comes from
 * one of the create methods, for example BAD_TIMEZONE.create(tz) in DateTime.adjustToTimezone. The
 * create overloads delegate to the superclass and narrow the result type; the protected
 * create(code, message, location) builds the new instance and carries over the template's parent.
 * Each ORA_ERR_NS code ending in a letter is chained to the standard template it refines.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Dynamic error kinds, each held as a shared template keyed by a QName error code.
 */
public class XQueryDynamicException extends XQueryException {
    /**
     * A fixed serial version keeps serialized instances readable while the class's shape is
     * unchanged.
     */
    private static final long serialVersionUID = 2671521945691753783L;

    /**
     * A template with no parent; used by every constant whose code is in ERR_NS and by the ORDY
     * kinds.
     */
    protected XQueryDynamicException(QNameToken code) {
        super(code, null);
    }

    /**
     * Used for the refined kinds, whose parent is the standard template they belong to.
     */
    protected XQueryDynamicException(QNameToken code, XQueryException parent) {
        super(code, parent);
    }

    /**
     * Builds an occurrence carrying a formatted message and source location as well as code and
     * parent.
     */
    protected XQueryDynamicException(QNameToken code, String message, XQueryException parent, XQuerySourceLocation location) {
        super(code, message, parent, location);
    }

    /**
     * Builds an occurrence of this kind that keeps the template's parent.
     */
    @Override
    protected XQueryException create(QNameToken code, String message, XQuerySourceLocation location) {
        // Passing m_parent rather than the template means every occurrence of a refined kind keeps
        // the same parent as its template.
        return new XQueryDynamicException(code, message, m_parent, location);
    }

    @Override
    public XQueryDynamicException create(Object... params) {
        // The cast holds as long as super.create builds its result through the create(code,
        // message, location) override above, which returns an XQueryDynamicException.
        return (XQueryDynamicException) super.create(params);
    }

    @Override
    public XQueryDynamicException create(XQuerySourceLocation location, Object... params) {
        // Same narrowing as above, for an occurrence tied to a source location.
        return (XQueryDynamicException) super.create(location, params);
    }

    @Override
    public XQueryDynamicException create(Throwable cause, Object... params) {
        // Same narrowing, for an occurrence that wraps a causing Throwable.
        return (XQueryDynamicException) super.create(cause, params);
    }

    @Override
    public XQueryDynamicException create(XQuerySourceLocation location, Throwable cause, Object... params) {
        // Same narrowing, with both a location and a cause.
        return (XQueryDynamicException) super.create(location, cause, params);
    }

    /**
     * Templates in this block pass a single code to the constructor, so their parent is null.
     */
    public static final XQueryDynamicException DIV_BY_ZERO                        = new XQueryDynamicException(ERR_NS.createQName("FOAR0001"));
    public static final XQueryDynamicException NUM_OVER_OR_UNDERFLOW              = new XQueryDynamicException(ERR_NS.createQName("FOAR0002"));
    public static final XQueryDynamicException BAD_CAST_OR_CTOR_VAL               = new XQueryDynamicException(ERR_NS.createQName("FORG0001"));
    public static final XQueryDynamicException BAD_CODEPOINT                      = new XQueryDynamicException(ERR_NS.createQName("FOCH0001"));
    public static final XQueryDynamicException COLLATION_UNSUP                    = new XQueryDynamicException(ERR_NS.createQName("FOCH0002"));
    /**
     * Refines COLLATION_UNSUP; a parent must be declared above its child, because naming a static
     * field in an initializer before its declaration does not compile.
     */
    public static final XQueryDynamicException COLLATION_URI_QUERY_INVALID        = new XQueryDynamicException(ORA_ERR_NS.createQName("FOCH0002a"), COLLATION_UNSUP);
    public static final XQueryDynamicException NORM_FORM_UNSUP                    = new XQueryDynamicException(ERR_NS.createQName("FOCH0003"));
    public static final XQueryDynamicException COLLATION_NO_SUBSTRING             = new XQueryDynamicException(ERR_NS.createQName("FOCH0004"));
    public static final XQueryDynamicException BAD_LEX_VAL                        = new XQueryDynamicException(ERR_NS.createQName("FOCA0002"));
    /**
     * DateTime.adjustToTimezone creates this with the rejected timezone as its parameter when the
     * offset lies outside MIN_TIMEZONE to MAX_TIMEZONE.
     */
    public static final XQueryDynamicException BAD_TIMEZONE                       = new XQueryDynamicException(ERR_NS.createQName("FODT0003"));
    public static final XQueryDynamicException BAD_COMP_COMMENT_CTOR              = new XQueryDynamicException(ERR_NS.createQName("XQDY0072"));
    public static final XQueryDynamicException BAD_DOC_NODE_CONTENT               = new XQueryDynamicException(ERR_NS.createQName("XPTY0004"));
    public static final XQueryDynamicException VALIDATE_DOC_CONTENT               = new XQueryDynamicException(ERR_NS.createQName("XQDY0061"));
    public static final XQueryDynamicException CIRCULAR_VAR_DECL                  = new XQueryDynamicException(ERR_NS.createQName("XQDY0054"));
    public static final XQueryDynamicException BAD_PI_NAME_XML                    = new XQueryDynamicException(ERR_NS.createQName("XQDY0064"));
    public static final XQueryDynamicException COMP_PI_BAD_STRING                 = new XQueryDynamicException(ERR_NS.createQName("XQDY0026"));
    public static final XQueryDynamicException NOT_CASTABLE_TO_NCNAME             = new XQueryDynamicException(ERR_NS.createQName("XQDY0041"));
    public static final XQueryDynamicException NAME_NOT_QNAME                     = new XQueryDynamicException(ERR_NS.createQName("XQDY0074"));
    public static final XQueryDynamicException BAD_ATTRIBUTE_NAME                 = new XQueryDynamicException(ERR_NS.createQName("XQDY0044"));
    public static final XQueryDynamicException BAD_ELEMENT_NAME                   = new XQueryDynamicException(ERR_NS.createQName("XQDY0096"));
    public static final XQueryDynamicException VALIDATION_FAILED                  = new XQueryDynamicException(ERR_NS.createQName("XQDY0027"));
    public static final XQueryDynamicException ELEMENT_TYPE_NOT_FOUND             = new XQueryDynamicException(ERR_NS.createQName("XQDY0084"));
    public static final XQueryDynamicException BAD_TREAT_TYPE                     = new XQueryDynamicException(ERR_NS.createQName("XPDY0050"));
    /**
     * Refines BAD_TREAT_TYPE, declared just above.
     */
    public static final XQueryDynamicException BAD_TREAT_TYPE_OCCURRENCE          = new XQueryDynamicException(ORA_ERR_NS.createQName("XPDY0050a"), BAD_TREAT_TYPE);
    public static final XQueryDynamicException CONTEXT_ITEM_UNDEF                 = new XQueryDynamicException(ERR_NS.createQName("XPDY0002"));
    /**
     * Refines CONTEXT_ITEM_UNDEF, so an occurrence keeps that template as its parent.
     */
    public static final XQueryDynamicException UNBOUND_EXT_VAR                    = new XQueryDynamicException(ORA_ERR_NS.createQName("XPDY0002a"), CONTEXT_ITEM_UNDEF);
    public static final XQueryDynamicException FN_BAD_ARG                         = new XQueryDynamicException(ERR_NS.createQName("FORG0006"));
    public static final XQueryDynamicException FN_ZERO_OR_ONE_BAD_ARG             = new XQueryDynamicException(ERR_NS.createQName("FORG0003"));
    public static final XQueryDynamicException FN_ONE_OR_MORE_BAD_ARG             = new XQueryDynamicException(ERR_NS.createQName("FORG0004"));
    public static final XQueryDynamicException FN_EXACTLY_ONE_BAD_ARG             = new XQueryDynamicException(ERR_NS.createQName("FORG0005"));
    public static final XQueryDynamicException FN_INVALID_DATE_TIME               = new XQueryDynamicException(ERR_NS.createQName("FORG0010"));
    public static final XQueryDynamicException GET_RSRC_ERROR                     = new XQueryDynamicException(ERR_NS.createQName("FODC0002"));
    /**
     * These four refined kinds all share GET_RSRC_ERROR as their parent, each with its own letter
     * suffix.
     */
    public static final XQueryDynamicException NO_DEFAULT_COLLECTION              = new XQueryDynamicException(ORA_ERR_NS.createQName("FODC0002a"), GET_RSRC_ERROR);
    public static final XQueryDynamicException NO_DEFAULT_RESOURCE_COLLECTION     = new XQueryDynamicException(ORA_ERR_NS.createQName("FODC0002b"), GET_RSRC_ERROR);
    public static final XQueryDynamicException NO_RESOURCE_COLLECTION             = new XQueryDynamicException(ORA_ERR_NS.createQName("FODC0002c"), GET_RSRC_ERROR);
    public static final XQueryDynamicException PARSE_ERROR                        = new XQueryDynamicException(ORA_ERR_NS.createQName("FODC0002d"), GET_RSRC_ERROR);
    public static final XQueryDynamicException FN_COLLECTION_BAD_ARG              = new XQueryDynamicException(ERR_NS.createQName("FODC0004"));
    public static final XQueryDynamicException FN_DOC_BAD_ARG                     = new XQueryDynamicException(ERR_NS.createQName("FODC0005"));
    public static final XQueryDynamicException FN_PARSE_XML                       = new XQueryDynamicException(ERR_NS.createQName("FODC0006"));
    public static final XQueryDynamicException PFX_NOT_FOUND                      = new XQueryDynamicException(ERR_NS.createQName("FONS0004"));
    public static final XQueryDynamicException REGEX_BAD_FLAGS                    = new XQueryDynamicException(ERR_NS.createQName("FORX0001"));
    public static final XQueryDynamicException REGEX_BAD_PATTERN                  = new XQueryDynamicException(ERR_NS.createQName("FORX0002"));
    public static final XQueryDynamicException REGEX_MATCHES_0_LEN                = new XQueryDynamicException(ERR_NS.createQName("FORX0003"));
    public static final XQueryDynamicException REGEX_BAD_REPLACEMENT              = new XQueryDynamicException(ERR_NS.createQName("FORX0004"));
    public static final XQueryDynamicException MAP_DUP_KEY                        = new XQueryDynamicException(ERR_NS.createQName("XQDY0137"));
    /**
     * From here to the FO and SX codes, constants are named by their code as it stands and none
     * has a parent.
     */
    public static final XQueryDynamicException FODF1280                           = new XQueryDynamicException(ERR_NS.createQName("FODF1280"));
    public static final XQueryDynamicException FODF1310                           = new XQueryDynamicException(ERR_NS.createQName("FODF1310"));
    public static final XQueryDynamicException FOFD1340                           = new XQueryDynamicException(ERR_NS.createQName("FOFD1340"));
    public static final XQueryDynamicException FOFD1350                           = new XQueryDynamicException(ERR_NS.createQName("FOFD1350"));
    public static final XQueryDynamicException FOJS0001                           = new XQueryDynamicException(ERR_NS.createQName("FOJS0001"));
    public static final XQueryDynamicException FOJS0003                           = new XQueryDynamicException(ERR_NS.createQName("FOJS0003"));
    public static final XQueryDynamicException FOJS0005                           = new XQueryDynamicException(ERR_NS.createQName("FOJS0005"));
    /**
     * The only refined kind in the FOJS group; its parent is FOJS0005.
     */
    public static final XQueryDynamicException FOJS0005b                          = new XQueryDynamicException(ORA_ERR_NS.createQName("FOJS0005b"), FOJS0005);
    public static final XQueryDynamicException FOJS0006                           = new XQueryDynamicException(ERR_NS.createQName("FOJS0006"));
    public static final XQueryDynamicException FOJS0007                           = new XQueryDynamicException(ERR_NS.createQName("FOJS0007"));
    public static final XQueryDynamicException FOUP0002                           = new XQueryDynamicException(ERR_NS.createQName("FOUP0002"));
    public static final XQueryDynamicException FOUT1170                           = new XQueryDynamicException(ERR_NS.createQName("FOUT1170"));
    public static final XQueryDynamicException FOUT1190                           = new XQueryDynamicException(ERR_NS.createQName("FOUT1190"));
    public static final XQueryDynamicException FOUT1200                           = new XQueryDynamicException(ERR_NS.createQName("FOUT1200"));
    public static final XQueryDynamicException SXDY0003                           = new XQueryDynamicException(ERR_NS.createQName("SXDY0003"));
    /**
     * Every code in the XUDY group is in ERR_NS and has no parent.
     */
    public static final XQueryDynamicException XUDY0009                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0009"));
    public static final XQueryDynamicException XUDY0014                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0014"));
    public static final XQueryDynamicException XUDY0015                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0015"));
    public static final XQueryDynamicException XUDY0016                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0016"));
    public static final XQueryDynamicException XUDY0017                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0017"));
    public static final XQueryDynamicException XUDY0021                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0021"));
    public static final XQueryDynamicException XUDY0023                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0023"));
    public static final XQueryDynamicException XUDY0024                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0024"));
    public static final XQueryDynamicException XUDY0027                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0027"));
    public static final XQueryDynamicException XUDY0029                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0029"));
    public static final XQueryDynamicException XUDY0030                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0030"));
    public static final XQueryDynamicException XUDY0031                           = new XQueryDynamicException(ERR_NS.createQName("XUDY0031"));
    /**
     * The ORDY codes run consecutively from ORDY0001 to ORDY0022 in declaration order, all in
     * ORA_ERR_NS, and unlike the other ORA_ERR_NS codes above, none of them has a parent.
     */
    public static final XQueryDynamicException ASYNC_DISABLED                     = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0001"));
    public static final XQueryDynamicException BAD_FORMAT                         = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0002"));
    public static final XQueryDynamicException BAD_WHITESPACE_CONFIGURATION       = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0003"));
    public static final XQueryDynamicException CLOSED                             = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0004"));
    public static final XQueryDynamicException CONCURRENT_UPDATES                 = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0005"));
    public static final XQueryDynamicException COULD_NOT_INSTANTIATE              = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0006"));
    public static final XQueryDynamicException CURRENT_MAP_OR_ARRAY               = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0007"));
    public static final XQueryDynamicException DYNAMIC_CONTEXT_BAD_DATA           = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0008"));
    public static final XQueryDynamicException DYNAMIC_CONTEXT_BAD_PROPERTY       = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0009"));
    public static final XQueryDynamicException DYNAMIC_CONTEXT_ENTITY_ERROR       = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0010"));
    public static final XQueryDynamicException ERROR_CLOSING_RESOURCE             = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0011"));
    public static final XQueryDynamicException ERROR_INVOKING_STATIC_UDF          = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0012"));
    public static final XQueryDynamicException ERROR_PROCESSING_STATIC_UDF_RESULT = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0013"));
    public static final XQueryDynamicException EVAL_STATIC_ERROR                  = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0014"));
    public static final XQueryDynamicException NO_PUT                             = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0015"));
    public static final XQueryDynamicException REUSE_XMLSTREAMREADER              = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0016"));
    public static final XQueryDynamicException SAX_BINDING_MUST_SUPPORT_NS        = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0017"));
    public static final XQueryDynamicException UDF_ARGUMENT_ERROR                 = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0018"));
    public static final XQueryDynamicException UNIQUE_COLLECTION_CHECK            = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0019"));
    public static final XQueryDynamicException UNSUPPORTED                        = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0020"));
    public static final XQueryDynamicException UPDATES_NOT_ENABLED                = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0021"));
    /**
     * Last of the ORDY block; a new kind needs its own distinct code so it does not collide with
     * an existing template.
     */
    public static final XQueryDynamicException UPDATES_NOT_SUPPORTED              = new XQueryDynamicException(ORA_ERR_NS.createQName("ORDY0022"));
}
