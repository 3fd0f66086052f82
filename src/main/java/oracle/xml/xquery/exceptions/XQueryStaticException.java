/*
 * Defines the static-error templates of the XQuery processor: each public constant pairs an
 * error-code QName with an optional parent exception. Codes for standard errors sit in ERR_NS,
 * while vendor codes and lettered sub-codes sit in ORA_ERR_NS. The static block builds every blank
 * constant from a private QName field. Where it passes a second argument, the constant gets a
 * parent whose code is the child's code without its trailing letter. The covariant create
 * overloads hand their arguments to the base class and narrow the result. The protected
 * three-argument create is the factory that keeps each new exception this class's type and carries
 * the receiver's m_parent forward.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

public class XQueryStaticException extends XQueryException {
    /**
     * Fixed serial identifier, so Java serialization accepts these exceptions across builds as
     * long as the class's serialized form stays compatible; changing it makes previously
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6859586725862184597L;

    /**
     * Factory hook that returns a new XQueryStaticException rather than a plain XQueryException.
     * It builds the new object from the given code, message and location, and it reads m_parent
     * from the receiver, so an exception made from a template such as SYNTAX_ERROR keeps
     * INVAL_EXPR as its parent. A subclass that needs its own type must override this again, or
     * the casts in the public overloads below receive this class's type and not the subclass.
     */
    @Override
    protected XQueryException create(QNameToken errorCode, String message, XQuerySourceLocation location) {
        // Passes m_parent and not this, so the parent chain stays one level deep and a created
        // exception never points back at the template it was made from.
        return new XQueryStaticException(errorCode, message, m_parent, location);
    }

    /**
     * Narrows the return type so callers get an XQueryStaticException without a cast of their own;
     * params go to the base implementation unchanged.
     */
    @Override
    public XQueryStaticException create(Object... params) {
        // The cast succeeds only if the base create builds its result through the protected
        // factory above; that factory always returns this class's type, so the cast holds as long
        // as the base routes through it.
        return (XQueryStaticException) super.create(params);
    }

    /**
     * Same as the params-only overload, but also passes a source location to the base create,
     * which the protected factory receives as its location argument.
     */
    @Override
    public XQueryStaticException create(XQuerySourceLocation location, Object... params) {
        return (XQueryStaticException) super.create(location, params);
    }

    /**
     * Variant that passes a Throwable cause along with the params; the cause is handled entirely
     * by the base create, and only the narrowing cast happens here.
     */
    @Override
    public XQueryStaticException create(Throwable cause, Object... params) {
        return (XQueryStaticException) super.create(cause, params);
    }

    /**
     * Most complete overload: location, cause and params all go to the base create, and the result
     * is narrowed like the other three overloads.
     */
    @Override
    public XQueryStaticException create(XQuerySourceLocation location, Throwable cause, Object... params) {
        return (XQueryStaticException) super.create(location, cause, params);
    }

    /**
     * Builds a root template with no parent; the base constructor receives null for the parent.
     * Protected, so new instances come only from this class, its subclasses or its package.
     */
    protected XQueryStaticException(QNameToken errorCode) {
        super(errorCode, null);
    }

    /**
     * Builds a template linked to a broader parent template, as the static block does for lettered
     * sub-codes such as XPST0003c under INVAL_EXPR.
     */
    protected XQueryStaticException(QNameToken errorCode, XQueryException parent) {
        super(errorCode, parent);
    }

    /**
     * Full constructor used by the protected factory; message and location stay as given, and
     * parent is whatever the creating template held in m_parent.
     */
    protected XQueryStaticException(QNameToken errorCode, String message, XQueryException parent, XQuerySourceLocation location) {
        super(errorCode, message, parent, location);
    }

    //
    // Public error constants
    //
    public static final XQueryStaticException   CTX_ITEM_UNDEF;
    /**
     * Blank finals: Java requires the static block to assign each of them exactly once, so adding
     * a constant here without an assignment there, or assigning one twice, fails to compile.
     */
    public static final XQueryStaticException   STATIC_CTX_VAL_UNDEF;
    public static final XQueryStaticException   INVAL_EXPR;
    public static final XQueryStaticException   EMPTY_STATIC_TYPE_ASSIGNED;
    public static final XQueryStaticException   STATIC_NAME_NOT_FOUND;
    /**
     * Sub-case of STATIC_NAME_NOT_FOUND: its code XPST0008a in ORA_ERR_NS extends the parent's
     * XPST0008 with a letter.
     */
    public static final XQueryStaticException   STATIC_VAR_NAME_NOT_FOUND;

    public static final XQueryStaticException   SCHEMA_IMP_UNSUP;
    public static final XQueryStaticException   FULL_AXIS_UNSUP;
    public static final XQueryStaticException   BAD_SCHEMAS;
    public static final XQueryStaticException   BAD_PRAGMA_CONTENTS;
    public static final XQueryStaticException   BAD_EXTENSION_CONTENTS;
    public static final XQueryStaticException   BAD_FN_QNAME_OR_ARITY;
    /**
     * Sub-case of BAD_FN_QNAME_OR_ARITY, coded XPST0017a under ORA_ERR_NS with the parent's
     * XPST0017 as the standard code.
     */
    public static final XQueryStaticException   UNBOUND_EXT_FUNC;
    public static final XQueryStaticException   NS_DECL_ATTR_NOT_STRING;
    public static final XQueryStaticException   VERSION_UNSUP;
    public static final XQueryStaticException   DUP_BASE_URI;
    public static final XQueryStaticException   DUP_NS_PFX_DECL;
    public static final XQueryStaticException   DUP_FN_QNAME;
    public static final XQueryStaticException   DUP_SCHEMA_NAME;
    public static final XQueryStaticException   BAD_OR_MULTIPLE_COLLATIONS;
    public static final XQueryStaticException   DUP_FN_PARAM_NAME;
    public static final XQueryStaticException   DUP_ATTR_NAME;
    public static final XQueryStaticException   RESERVED_NS;
    public static final XQueryStaticException   BAD_URI;
    public static final XQueryStaticException   MOD_IMP_DUP_TARGET_NS;
    public static final XQueryStaticException   BAD_LIB_MOD_NS;
    public static final XQueryStaticException   DUP_VAR_QNAME;
    public static final XQueryStaticException   NOT_GENERALIZED_ATOMIC_TYPE;
    public static final XQueryStaticException   NOT_SIMPLE_TYPE;
    public static final XQueryStaticException   DUP_COPY_NS;
    public static final XQueryStaticException   TARGET_NS_CONFLICT;
    public static final XQueryStaticException   BAD_NS_PFX_TARGET;
    public static final XQueryStaticException   SCHEMA_IMP_DUP_TARGET_NS;
    /**
     * Parent template for five module and schema resolution sub-cases (SCHEMA_NOT_FOUND,
     * LIBRARY_MODULE_NOT_FOUND, INVALID_SCHEMA, INVALID_LIBRARY_MODULE, NOT_IMPL_TYPE_REDEF),
     * whose codes run from XQST0059a to XQST0059e against this one's XQST0059.
     */
    public static final XQueryStaticException   SCHEMA_MODULE_NOT_FOUND_ABSTRACT;
    public static final XQueryStaticException   SCHEMA_NOT_FOUND;
    public static final XQueryStaticException   LIBRARY_MODULE_NOT_FOUND;
    public static final XQueryStaticException   INVALID_SCHEMA;
    public static final XQueryStaticException   INVALID_LIBRARY_MODULE;
    public static final XQueryStaticException   NOT_IMPL_TYPE_REDEF;
    public static final XQueryStaticException   FN_NAME_NS_EMPTY_URI;

    public static final XQueryStaticException   MULT_DEF_ORDER_DECL;
    public static final XQueryStaticException   MULT_DEF_NS_DECL;
    public static final XQueryStaticException   MULT_CONST_DECL;
    public static final XQueryStaticException   MULT_BOUNDARY_SPACE_DECL;
    public static final XQueryStaticException   MULTIPLE_DEFAULT_EMPTY_ORDER_DECLS;
    public static final XQueryStaticException   XML_NS_PFX_REDEF;
    public static final XQueryStaticException   DUP_NS_ATTS_DECL;

    public static final XQueryStaticException   VALIDATION_UNSUP;

    public static final XQueryStaticException   UNKNOWN_COLLATION;
    public static final XQueryStaticException   UNKNOWN_PRAGMA;
    public static final XQueryStaticException   UNKNOWN_OPTION;
    /**
     * Built from Q_UNKNOWN_EXTENSION, not from a field named after this constant; look up the
     * pairing in the static block rather than by name.
     */
    public static final XQueryStaticException   INVALID_EXTENSION;

    /**
     * Built from Q_UNKNOWN_ATOMIC_TYPE (XPST0080); no QName field carries this constant's own
     * name.
     */
    public static final XQueryStaticException   INVALID_TARGET_TYPE_FOR_CAST;

    public static final XQueryStaticException   BAD_QNAME_PREFIX;
    public static final XQueryStaticException   EMPTY_NAMESPACE_DECL;
    public static final XQueryStaticException   BAD_ENCODING;
    public static final XQueryStaticException   MOD_EMPTY_TARGET_NS;
    public static final XQueryStaticException   DUP_VAR_QNAME_IN_FOR_CLAUSE;
    public static final XQueryStaticException   BAD_CHARACTER_REFERENCE;
    public static final XQueryStaticException   MOD_IMP_CYCLE;
    public static final XQueryStaticException   BAD_GROUPING_VARIABLE;
    public static final XQueryStaticException   DECIMAL_FMT_INVALID_VALUE_FOR_PROPERTY;
    public static final XQueryStaticException   DECIMAL_FMT_PROPERTIES_DUPLICATE_VALUES;
    /**
     * Its code field is Q_XQST0099, named by the code itself, not after this constant.
     */
    public static final XQueryStaticException   MULTIPLE_CTX_DECLS;
    public static final XQueryStaticException   VALIDATE_TYPE_NOT_FOUND;
    public static final XQueryStaticException   BAD_VISIBILITY_ANNOTATION_FUNCTION;
    public static final XQueryStaticException   OUTPUT_DECL_IN_LIBRARY_MODULE;
    public static final XQueryStaticException   OUTPUT_DECL_NOT_SUPPORTED;
    public static final XQueryStaticException   OUTPUT_DECL_DUPLICATE;
    public static final XQueryStaticException   DECIMAL_FMT_DECL_DUPLICATE;
    /**
     * Paired with Q_XQST0113, another code field named by its code rather than by the constant.
     */
    public static final XQueryStaticException   CTX_DECL_VALUE_IN_LIB_MOD;
    public static final XQueryStaticException   DECIMAL_FMT_PROPERTY_ALREADY_DEFINED;
    public static final XQueryStaticException   OUTPUT_DECL_INVALID_PARAM_DOC;
    public static final XQueryStaticException   BAD_VISIBILITY_ANNOTATION_VARIABLE;
    public static final XQueryStaticException   XML_MISMATCHED_END_TAG;
    public static final XQueryStaticException   OUTPUT_DECL_PARAM_DOC_NOT_FOUND;
    public static final XQueryStaticException   HOF_NOT_SUPPORTED;
    public static final XQueryStaticException   NAMESPACE_AXIS_NOT_SUPPORTED;

    /*
     * Finer cases of standard static errors
     */
    public static final XQueryStaticException   BAD_EXPR_CATEGORY;
    /**
     * Each constant in this group is a child template: five take INVAL_EXPR (XPST0003) as parent
     * with codes XPST0003b to XPST0003f, and EMPTY_SEQ_IN_MATCH takes EMPTY_STATIC_TYPE_ASSIGNED.
     */
    public static final XQueryStaticException   SYNTAX_ERROR;
    public static final XQueryStaticException   SYNTAX_ERROR_UNKNOWN;
    public static final XQueryStaticException   RESERVED_FUNCTION_NAME;
    public static final XQueryStaticException   PARSE_ERROR_UNEXPECTED;
    /**
     * Coded XPST0005a under ORA_ERR_NS; its parent is EMPTY_STATIC_TYPE_ASSIGNED with XPST0005.
     */
    public static final XQueryStaticException   EMPTY_SEQ_IN_MATCH;

    /*
     * Vendor static errors
     */
    public static final XQueryStaticException   PRAGMA_NOT_RECOGNIZED;
    public static final XQueryStaticException   INVALID_PRAGMA_EXISTS_CONTENT;
    public static final XQueryStaticException   BAD_OPTION_DECL_NAMESPACE;
    public static final XQueryStaticException   BAD_OPTION_DECL_VALUE;
    public static final XQueryStaticException   BAD_FX_ANNOTATION1;
    public static final XQueryStaticException   BAD_FX_ANNOTATION2;
    public static final XQueryStaticException   BAD_FX_ANNOTATION3;
    public static final XQueryStaticException   BAD_QUERY_BODY_CATEGORY;
    public static final XQueryStaticException   BAD_QUERY_BODY_UPDATE_TYPE;
    public static final XQueryStaticException   NOT_IMPL;
    public static final XQueryStaticException   MAIN_MODULE_REQUIRED;
    public static final XQueryStaticException   PROCESSING_MODE_MISMATCH;
    public static final XQueryStaticException   QUERY_NOT_EXECUTABLE;
    public static final XQueryStaticException   UNEXPECTED_RELATIVE_URI;

    /*
     * Java binding errors
     */
    public static final XQueryStaticException   CLASS_NOT_FOUND;
    /**
     * Java binding templates continue the ORST sequence with ORST0015 to ORST0019, each without a
     * parent.
     */
    public static final XQueryStaticException   BAD_RESOLVED_FUNCTION;
    public static final XQueryStaticException   UNSUPPORTED_FUNCTION_BINDING;
    public static final XQueryStaticException   METHOD_NOT_FOUND;
    public static final XQueryStaticException   ERROR_RESOLVING_FUNCTION;

    /*
     * Other errors
     */
    public static final XQueryStaticException   BAD_STARTING_CONTEXT;
    /**
     * Last vendor group, ORST0020 to ORST0024, again without parents.
     */
    public static final XQueryStaticException   CANNOT_CLONE_EXPR;
    public static final XQueryStaticException   XQUERYX_TO_XQUERY_ERROR;
    public static final XQueryStaticException   DOCUMENT_TYPE_ERROR;
    public static final XQueryStaticException   BAD_MEDIA_TYPE;

    /**
     * Unlike the blank finals above, this constant and the XUST and SXST ones below get their
     * values in their declarations. Those initializers run in textual order before the static
     * block, and none of them depends on it.
     */
    public static final XQueryStaticException CIRCULAR_VAR_DECL                       = new XQueryStaticException(ERR_NS.createQName("XQST0054"));
    /*
     * XQuery Update 1.0
     */
    public static final XQueryStaticException XUST0001                                = new XQueryStaticException(ERR_NS.createQName("XUST0001"));
    /**
     * Update-facility templates named by their codes; each is a root template in ERR_NS with no
     * parent.
     */
    public static final XQueryStaticException XUST0002                                = new XQueryStaticException(ERR_NS.createQName("XUST0002"));
    public static final XQueryStaticException XUST0003                                = new XQueryStaticException(ERR_NS.createQName("XUST0003"));
    public static final XQueryStaticException XUST0026                                = new XQueryStaticException(ERR_NS.createQName("XUST0026"));
    public static final XQueryStaticException XUST0028                                = new XQueryStaticException(ERR_NS.createQName("XUST0028"));
    public static final XQueryStaticException XUST0032                                = new XQueryStaticException(ERR_NS.createQName("XUST0032"));
    public static final XQueryStaticException XUST0033                                = new XQueryStaticException(ERR_NS.createQName("XUST0033"));
    /*
     * XQuery Scripting Extension 1.0
     */
    public static final XQueryStaticException SXST0002                                = new XQueryStaticException(ERR_NS.createQName("SXST0002"));
    /**
     * Scripting-extension templates, also named by code and built inline as parentless ERR_NS
     * templates.
     */
    public static final XQueryStaticException SXST0005                                = new XQueryStaticException(ERR_NS.createQName("SXST0005"));
    public static final XQueryStaticException SXST0007                                = new XQueryStaticException(ERR_NS.createQName("SXST0007"));
    public static final XQueryStaticException SXST0008                                = new XQueryStaticException(ERR_NS.createQName("SXST0008"));
    public static final XQueryStaticException SXST0009                                = new XQueryStaticException(ERR_NS.createQName("SXST0009"));
    
    /**
     * Private code fields for the standard-namespace templates. They must stay declared above the
     * static block because Java runs static initializers in textual order and rejects reading a
     * static field by simple name before its declaration.
     */
    private static final QNameToken Q_BAD_EXTENSION_CONTENTS            = ERR_NS.createQName("XQST0014");
    private static final QNameToken Q_RESERVED_NS                       = ERR_NS.createQName("XQST0045");
    private static final QNameToken Q_BAD_FN_QNAME_OR_ARITY             = ERR_NS.createQName("XPST0017");
    private static final QNameToken Q_BAD_LIB_MOD_NS                    = ERR_NS.createQName("XQST0048");
    private static final QNameToken Q_BAD_NS_PFX_TARGET                 = ERR_NS.createQName("XQST0057");
    private static final QNameToken Q_BAD_OR_MULTIPLE_COLLATIONS        = ERR_NS.createQName("XQST0038");
    private static final QNameToken Q_BAD_PRAGMA_CONTENTS               = ERR_NS.createQName("XQST0013");
    private static final QNameToken Q_BAD_SCHEMAS                       = ERR_NS.createQName("XQST0012");
    private static final QNameToken Q_BAD_URI                           = ERR_NS.createQName("XQST0046");
    private static final QNameToken Q_CTX_ITEM_UNDEF                    = ERR_NS.createQName("FONC0001");
    private static final QNameToken Q_DUP_ATTR_NAME                     = ERR_NS.createQName("XQST0040");
    private static final QNameToken Q_DUP_BASE_URI                      = ERR_NS.createQName("XQST0032");
    private static final QNameToken Q_DUP_COPY_NS                       = ERR_NS.createQName("XQST0055");
    private static final QNameToken Q_DUP_FN_PARAM_NAME                 = ERR_NS.createQName("XQST0039");
    private static final QNameToken Q_DUP_FN_QNAME                      = ERR_NS.createQName("XQST0034");
    private static final QNameToken Q_DUP_NS_ATTS_DECL                  = ERR_NS.createQName("XQST0071");
    private static final QNameToken Q_DUP_NS_PFX_DECL                   = ERR_NS.createQName("XQST0033");
    private static final QNameToken Q_DUP_SCHEMA_NAME                   = ERR_NS.createQName("XQST0035");
    private static final QNameToken Q_DUP_VAR_QNAME                     = ERR_NS.createQName("XQST0049");
    private static final QNameToken Q_EMPTY_STATIC_TYPE_ASSIGNED        = ERR_NS.createQName("XPST0005");
    private static final QNameToken Q_FN_NAME_NS_EMPTY_URI              = ERR_NS.createQName("XQST0060");
    private static final QNameToken Q_FULL_AXIS_UNSUP                   = ERR_NS.createQName("XPST0010");
    private static final QNameToken Q_INVAL_EXPR                        = ERR_NS.createQName("XPST0003");
    private static final QNameToken Q_MOD_IMP_DUP_TARGET_NS             = ERR_NS.createQName("XQST0047");
    private static final QNameToken Q_MULT_BOUNDARY_SPACE_DECL          = ERR_NS.createQName("XQST0068");
    private static final QNameToken Q_MULT_CONST_DECL                   = ERR_NS.createQName("XQST0067");
    private static final QNameToken Q_MULT_DEF_NS_DECL                  = ERR_NS.createQName("XQST0066");
    private static final QNameToken Q_MULT_DEF_ORDER_DECL               = ERR_NS.createQName("XQST0065");
    private static final QNameToken Q_NOT_GENERALIZED_ATOMIC_TYPE       = ERR_NS.createQName("XPST0051");
    private static final QNameToken Q_NOT_SIMPLE_TYPE                   = ERR_NS.createQName("XQST0052");
    private static final QNameToken Q_NS_DECL_ATTR_NOT_STRING           = ERR_NS.createQName("XQST0022");
    private static final QNameToken Q_SCHEMA_IMP_DUP_TARGET_NS          = ERR_NS.createQName("XQST0058");
    private static final QNameToken Q_SCHEMA_IMP_UNSUP                  = ERR_NS.createQName("XQST0009");
    private static final QNameToken Q_STATIC_CTX_VAL_UNDEF              = ERR_NS.createQName("XPST0001");
    private static final QNameToken Q_STATIC_NAME_NOT_FOUND             = ERR_NS.createQName("XPST0008");
    private static final QNameToken Q_TARGET_NS_CONFLICT                = ERR_NS.createQName("XP0056");
    /**
     * Consumed by SCHEMA_MODULE_NOT_FOUND_ABSTRACT, which then acts as parent of the XQST0059a to
     * XQST0059e templates.
     */
    private static final QNameToken Q_SCHEMA_MODULE_NOT_FOUND           = ERR_NS.createQName("XQST0059");
    private static final QNameToken Q_UNKNOWN_EXTENSION                 = ERR_NS.createQName("XQST0079");
    private static final QNameToken Q_UNKNOWN_OPTION                    = ERR_NS.createQName("XQST0078");
    private static final QNameToken Q_UNKNOWN_PRAGMA                    = ERR_NS.createQName("XQST0077");
    /**
     * Has no constant of the same name; the static block hands it to INVALID_TARGET_TYPE_FOR_CAST.
     */
    private static final QNameToken Q_UNKNOWN_ATOMIC_TYPE               = ERR_NS.createQName("XPST0080");
    private static final QNameToken Q_UNKNOWN_COLLATION                 = ERR_NS.createQName("XQST0076");
    private static final QNameToken Q_VALIDATION_UNSUP                  = ERR_NS.createQName("XQST0075");
    private static final QNameToken Q_VERSION_UNSUP                     = ERR_NS.createQName("XQST0031");
    private static final QNameToken Q_MULTIPLE_DEFAULT_EMPTY_ORDER_DECLS= ERR_NS.createQName("XQST0069");
    /**
     * Consumed by XML_NS_PFX_REDEF, whose name differs from this field's.
     */
    private static final QNameToken Q_XML_NS_DECL_REDEF                 = ERR_NS.createQName("XQST0070");
    private static final QNameToken Q_BAD_QNAME_PREFIX                  = ERR_NS.createQName("XPST0081");
    private static final QNameToken Q_EMPTY_NAMESPACE_DECL              = ERR_NS.createQName("XQST0085");
    private static final QNameToken Q_BAD_ENCODING                      = ERR_NS.createQName("XQST0087");
    private static final QNameToken Q_MOD_EMPTY_TARGET_NS               = ERR_NS.createQName("XQST0088");
    private static final QNameToken Q_DUP_VAR_QNAME_IN_FOR_CLAUSE       = ERR_NS.createQName("XQST0089");
    private static final QNameToken Q_BAD_CHARACTER_REFERENCE         = ERR_NS.createQName("XQST0090");
    private static final QNameToken Q_MOD_IMP_CYCLE                     = ERR_NS.createQName("XQST0093");
    private static final QNameToken Q_BAD_GROUPING_VARIABLE             = ERR_NS.createQName("XQST0094");
    /**
     * Named by its code; the static block assigns it to MULTIPLE_CTX_DECLS.
     */
    private static final QNameToken Q_XQST0099                           = ERR_NS.createQName("XQST0099");
    private static final QNameToken Q_DECIMAL_FMT_INVALID_VALUE_FOR_PROPERTY        = ERR_NS.createQName("XQST0097");
    private static final QNameToken Q_DECIMAL_FMT_PROPERTIES_DUPLICATE_VALUES       = ERR_NS.createQName("XQST0098");
    private static final QNameToken Q_VALIDATE_TYPE_NOT_FOUND           = ERR_NS.createQName("XQST0104");
    private static final QNameToken Q_BAD_VISIBILITY_ANNOTATION_FUNCTION = ERR_NS.createQName("XQST0106");
    private static final QNameToken Q_OUTPUT_DECL_IN_LIBRARY_MODULE     = ERR_NS.createQName("XQST0108");
    private static final QNameToken Q_OUTPUT_DECL_NOT_SUPPORTED         = ERR_NS.createQName("XQST0109");
    private static final QNameToken Q_OUTPUT_DECL_DUPLICATE             = ERR_NS.createQName("XQST0110");
    private static final QNameToken Q_DECIMAL_FMT_DECL_DUPLICATE        = ERR_NS.createQName("XQST0111");
    /**
     * Named by its code; the static block assigns it to CTX_DECL_VALUE_IN_LIB_MOD.
     */
    private static final QNameToken Q_XQST0113                           = ERR_NS.createQName("XQST0113");
    private static final QNameToken Q_DECIMAL_FMT_PROPERTY_ALREADY_DEFINED  = ERR_NS.createQName("XQST0114");
    private static final QNameToken Q_OUTPUT_DECL_INVALID_PARAM_DOC     = ERR_NS.createQName("XQST0115");
    private static final QNameToken Q_BAD_VISIBILITY_ANNOTATION_VARIABLE = ERR_NS.createQName("XQST0116");
    private static final QNameToken Q_XML_MISMATCHED_END_TAG             = ERR_NS.createQName("XQST0118");
    private static final QNameToken Q_OUTPUT_DECL_PARAM_DOC_NOT_FOUND    = ERR_NS.createQName("XQST0119");
    private static final QNameToken Q_HOF_NOT_SUPPORTED                  = ERR_NS.createQName("XQST0129");
    private static final QNameToken Q_NAMESPACE_AXIS_NOT_SUPPORTED       = ERR_NS.createQName("XQST0134");

    /**
     * ORA_ERR_NS sub-codes: each keeps a standard code and adds a letter, and the static block
     * links each one to the template holding the unlettered code. Example: XPST0003b belongs to
     * BAD_EXPR_CATEGORY, whose parent INVAL_EXPR has XPST0003.
     */
    private static final QNameToken Q_BAD_EXPR_CATEGORY                 = ORA_ERR_NS.createQName("XPST0003b");
    private static final QNameToken Q_SYNTAX_ERROR                      = ORA_ERR_NS.createQName("XPST0003c");
    private static final QNameToken Q_SYNTAX_ERROR_UNKNOWN              = ORA_ERR_NS.createQName("XPST0003d");
    private static final QNameToken Q_RESERVED_FUNCTION_NAME            = ORA_ERR_NS.createQName("XPST0003e");
    private static final QNameToken Q_PARSE_ERROR_UNEXPECTED            = ORA_ERR_NS.createQName("XPST0003f");
    private static final QNameToken Q_EMPTY_SEQ_IN_MATCH                = ORA_ERR_NS.createQName("XPST0005a");
    /**
     * XPST0008a links STATIC_VAR_NAME_NOT_FOUND to STATIC_NAME_NOT_FOUND's XPST0008.
     */
    private static final QNameToken Q_STATIC_VAR_NAME_NOT_FOUND         = ORA_ERR_NS.createQName("XPST0008a");
    private static final QNameToken Q_UNBOUND_EXT_FUNC                  = ORA_ERR_NS.createQName("XPST0017a");
    private static final QNameToken Q_SCHEMA_NOT_FOUND                  = ORA_ERR_NS.createQName("XQST0059a");
    /**
     * Consumed by LIBRARY_MODULE_NOT_FOUND, not by a constant called MODULE_NOT_FOUND.
     */
    private static final QNameToken Q_MODULE_NOT_FOUND                  = ORA_ERR_NS.createQName("XQST0059b");
    private static final QNameToken Q_INVALID_SCHEMA                    = ORA_ERR_NS.createQName("XQST0059c");
    private static final QNameToken Q_INVALID_LIBRARY_MODULE            = ORA_ERR_NS.createQName("XQST0059d");
    private static final QNameToken Q_NOT_IMPL_TYPE_REDEF               = ORA_ERR_NS.createQName("XQST0059e");

    /**
     * Vendor codes under ORA_ERR_NS, numbered ORST0001 to ORST0024 across this and the following
     * groups without gaps; a new vendor code that reuses a number would give two templates the
     * same QName.
     */
    private static final QNameToken Q_PRAGMA_NOT_RECOGNIZED                = ORA_ERR_NS.createQName("ORST0001");
    private static final QNameToken Q_INVALID_PRAGMA_EXISTS_CONTENT        = ORA_ERR_NS.createQName("ORST0002");
    private static final QNameToken Q_BAD_OPTION_DECL_NAMESPACE            = ORA_ERR_NS.createQName("ORST0003");
    private static final QNameToken Q_BAD_OPTION_DECL_VALUE                = ORA_ERR_NS.createQName("ORST0004");

    /**
     * Three annotation error codes, ORST0005 to ORST0007, each assigned to the constant with the
     * matching digit suffix.
     */
    private static final QNameToken Q_BAD_FX_ANNOTATION1                   = ORA_ERR_NS.createQName("ORST0005");
    private static final QNameToken Q_BAD_FX_ANNOTATION2                   = ORA_ERR_NS.createQName("ORST0006");
    private static final QNameToken Q_BAD_FX_ANNOTATION3                   = ORA_ERR_NS.createQName("ORST0007");

    private static final QNameToken Q_BAD_QUERY_BODY_CATEGORY              = ORA_ERR_NS.createQName("ORST0008");
    private static final QNameToken Q_BAD_QUERY_BODY_UPDATE_TYPE           = ORA_ERR_NS.createQName("ORST0009");
    private static final QNameToken Q_NOT_IMPL                             = ORA_ERR_NS.createQName("ORST0010");
    private static final QNameToken Q_MAIN_MODULE_REQUIRED                 = ORA_ERR_NS.createQName("ORST0011");
    private static final QNameToken Q_PROCESSING_MODE_MISMATCH             = ORA_ERR_NS.createQName("ORST0012");
    private static final QNameToken Q_QUERY_NOT_EXECUTABLE                 = ORA_ERR_NS.createQName("ORST0013");
    private static final QNameToken Q_UNEXPECTED_RELATIVE_URI              = ORA_ERR_NS.createQName("ORST0014");
    // Java-binding errors
    private static final QNameToken Q_CLASS_NOT_FOUND                       = ORA_ERR_NS.createQName("ORST0015");
    /**
     * Codes ORST0016 to ORST0019 follow Q_CLASS_NOT_FOUND's ORST0015 in the binding group.
     */
    private static final QNameToken Q_BAD_RESOLVED_FUNCTION                = ORA_ERR_NS.createQName("ORST0016");
    private static final QNameToken Q_UNSUPPORTED_FUNCTION_BINDING         = ORA_ERR_NS.createQName("ORST0017");
    private static final QNameToken Q_METHOD_NOT_FOUND                     = ORA_ERR_NS.createQName("ORST0018");
    private static final QNameToken Q_ERROR_RESOLVING_FUNCTION             = ORA_ERR_NS.createQName("ORST0019");
    // Other errors
    private static final QNameToken Q_BAD_STARTING_CONTEXT                 = ORA_ERR_NS.createQName("ORST0020");
    /**
     * Codes ORST0021 to ORST0024 follow Q_BAD_STARTING_CONTEXT's ORST0020.
     */
    private static final QNameToken Q_CANNOT_CLONE_EXPR                    = ORA_ERR_NS.createQName("ORST0021");
    private static final QNameToken Q_XQUERYX_TO_XQUERY_ERROR              = ORA_ERR_NS.createQName("ORST0022");
    private static final QNameToken Q_DOCUMENT_TYPE_ERROR                  = ORA_ERR_NS.createQName("ORST0023");
    private static final QNameToken Q_BAD_MEDIA_TYPE                       = ORA_ERR_NS.createQName("ORST0024");

    static {
        // Assigns each blank constant once. A parent has to be assigned before any child that
        // names it, because Java rejects reading a blank final field before the block has
        // definitely assigned it. For this reason INVAL_EXPR, EMPTY_STATIC_TYPE_ASSIGNED,
        // STATIC_NAME_NOT_FOUND and BAD_FN_QNAME_OR_ARITY come first.
        CTX_ITEM_UNDEF                              = new XQueryStaticException(Q_CTX_ITEM_UNDEF);
        STATIC_CTX_VAL_UNDEF                        = new XQueryStaticException(Q_STATIC_CTX_VAL_UNDEF);
        INVAL_EXPR                                  = new XQueryStaticException(Q_INVAL_EXPR);
        EMPTY_STATIC_TYPE_ASSIGNED                  = new XQueryStaticException(Q_EMPTY_STATIC_TYPE_ASSIGNED);
        STATIC_NAME_NOT_FOUND                       = new XQueryStaticException(Q_STATIC_NAME_NOT_FOUND);
        // Child of STATIC_NAME_NOT_FOUND, which is assigned on the line above, so the reference
        // compiles and is non-null.
        STATIC_VAR_NAME_NOT_FOUND                   = new XQueryStaticException(Q_STATIC_VAR_NAME_NOT_FOUND, STATIC_NAME_NOT_FOUND);
        SCHEMA_IMP_UNSUP                            = new XQueryStaticException(Q_SCHEMA_IMP_UNSUP);
        FULL_AXIS_UNSUP                             = new XQueryStaticException(Q_FULL_AXIS_UNSUP);
        BAD_SCHEMAS                                 = new XQueryStaticException(Q_BAD_SCHEMAS);
        BAD_PRAGMA_CONTENTS                         = new XQueryStaticException(Q_BAD_PRAGMA_CONTENTS);
        BAD_EXTENSION_CONTENTS                      = new XQueryStaticException(Q_BAD_EXTENSION_CONTENTS);
        BAD_FN_QNAME_OR_ARITY                       = new XQueryStaticException(Q_BAD_FN_QNAME_OR_ARITY);
        // Child of BAD_FN_QNAME_OR_ARITY, assigned just before it.
        UNBOUND_EXT_FUNC                            = new XQueryStaticException(Q_UNBOUND_EXT_FUNC, BAD_FN_QNAME_OR_ARITY);
        NS_DECL_ATTR_NOT_STRING                     = new XQueryStaticException(Q_NS_DECL_ATTR_NOT_STRING);
        VERSION_UNSUP                               = new XQueryStaticException(Q_VERSION_UNSUP);
        DUP_BASE_URI                                = new XQueryStaticException(Q_DUP_BASE_URI);
        DUP_NS_PFX_DECL                             = new XQueryStaticException(Q_DUP_NS_PFX_DECL);
        DUP_FN_QNAME                                = new XQueryStaticException(Q_DUP_FN_QNAME);
        DUP_SCHEMA_NAME                             = new XQueryStaticException(Q_DUP_SCHEMA_NAME);
        BAD_OR_MULTIPLE_COLLATIONS                  = new XQueryStaticException(Q_BAD_OR_MULTIPLE_COLLATIONS);
        DUP_FN_PARAM_NAME                           = new XQueryStaticException(Q_DUP_FN_PARAM_NAME);
        DUP_ATTR_NAME                               = new XQueryStaticException(Q_DUP_ATTR_NAME);
        RESERVED_NS                                 = new XQueryStaticException(Q_RESERVED_NS);
        BAD_URI                                     = new XQueryStaticException(Q_BAD_URI);
        MOD_IMP_DUP_TARGET_NS                       = new XQueryStaticException(Q_MOD_IMP_DUP_TARGET_NS);
        BAD_LIB_MOD_NS                              = new XQueryStaticException(Q_BAD_LIB_MOD_NS);
        DUP_VAR_QNAME                               = new XQueryStaticException(Q_DUP_VAR_QNAME);
        NOT_GENERALIZED_ATOMIC_TYPE                 = new XQueryStaticException(Q_NOT_GENERALIZED_ATOMIC_TYPE);
        NOT_SIMPLE_TYPE                             = new XQueryStaticException(Q_NOT_SIMPLE_TYPE);
        DUP_COPY_NS                                 = new XQueryStaticException(Q_DUP_COPY_NS);
        TARGET_NS_CONFLICT                          = new XQueryStaticException(Q_TARGET_NS_CONFLICT);
        BAD_NS_PFX_TARGET                           = new XQueryStaticException(Q_BAD_NS_PFX_TARGET);
        SCHEMA_IMP_DUP_TARGET_NS                    = new XQueryStaticException(Q_SCHEMA_IMP_DUP_TARGET_NS);
        // Parent of five later templates; it has to stay above the schema and module resolution
        // group further down.
        SCHEMA_MODULE_NOT_FOUND_ABSTRACT            = new XQueryStaticException(Q_SCHEMA_MODULE_NOT_FOUND);
        FN_NAME_NS_EMPTY_URI                        = new XQueryStaticException(Q_FN_NAME_NS_EMPTY_URI);
        // Takes the XPST0080 code from Q_UNKNOWN_ATOMIC_TYPE.
        INVALID_TARGET_TYPE_FOR_CAST                = new XQueryStaticException(Q_UNKNOWN_ATOMIC_TYPE);
        UNKNOWN_COLLATION                           = new XQueryStaticException(Q_UNKNOWN_COLLATION);
        INVALID_EXTENSION                           = new XQueryStaticException(Q_UNKNOWN_EXTENSION);
        UNKNOWN_OPTION                              = new XQueryStaticException(Q_UNKNOWN_OPTION);
        UNKNOWN_PRAGMA                              = new XQueryStaticException(Q_UNKNOWN_PRAGMA);
        VALIDATION_UNSUP                            = new XQueryStaticException(Q_VALIDATION_UNSUP);
        XML_NS_PFX_REDEF                            = new XQueryStaticException(Q_XML_NS_DECL_REDEF);
        EMPTY_NAMESPACE_DECL                        = new XQueryStaticException(Q_EMPTY_NAMESPACE_DECL);
        BAD_ENCODING                                = new XQueryStaticException(Q_BAD_ENCODING);
        MOD_EMPTY_TARGET_NS                         = new XQueryStaticException(Q_MOD_EMPTY_TARGET_NS);
        BAD_VISIBILITY_ANNOTATION_FUNCTION          = new XQueryStaticException(Q_BAD_VISIBILITY_ANNOTATION_FUNCTION);
        XML_MISMATCHED_END_TAG                      = new XQueryStaticException(Q_XML_MISMATCHED_END_TAG);
        BAD_VISIBILITY_ANNOTATION_VARIABLE          = new XQueryStaticException(Q_BAD_VISIBILITY_ANNOTATION_VARIABLE);
        NAMESPACE_AXIS_NOT_SUPPORTED                = new XQueryStaticException(Q_NAMESPACE_AXIS_NOT_SUPPORTED);
        // static errors
        BAD_EXPR_CATEGORY                           = new XQueryStaticException(Q_BAD_EXPR_CATEGORY, INVAL_EXPR);
        // Like the line above and the three after it, this template uses INVAL_EXPR as parent. A
        // SYNTAX_ERROR made through create therefore reports code XPST0003c and carries INVAL_EXPR
        // (XPST0003) as its parent.
        SYNTAX_ERROR                                = new XQueryStaticException(Q_SYNTAX_ERROR, INVAL_EXPR);
        SYNTAX_ERROR_UNKNOWN                        = new XQueryStaticException(Q_SYNTAX_ERROR_UNKNOWN, INVAL_EXPR);
        RESERVED_FUNCTION_NAME                      = new XQueryStaticException(Q_RESERVED_FUNCTION_NAME, INVAL_EXPR);
        PARSE_ERROR_UNEXPECTED                      = new XQueryStaticException(Q_PARSE_ERROR_UNEXPECTED, INVAL_EXPR);
        // Parent is EMPTY_STATIC_TYPE_ASSIGNED, which is assigned near the top of the block, so
        // the XPST0005a sub-case links to XPST0005.
        EMPTY_SEQ_IN_MATCH                          = new XQueryStaticException(Q_EMPTY_SEQ_IN_MATCH, EMPTY_STATIC_TYPE_ASSIGNED);
        
        /*
         * General Oracle Extensions
         */
        PRAGMA_NOT_RECOGNIZED                       = new XQueryStaticException(Q_PRAGMA_NOT_RECOGNIZED);
        INVALID_PRAGMA_EXISTS_CONTENT               = new XQueryStaticException(Q_INVALID_PRAGMA_EXISTS_CONTENT);
        // schema/module resolution
        SCHEMA_NOT_FOUND                            = new XQueryStaticException(Q_SCHEMA_NOT_FOUND, SCHEMA_MODULE_NOT_FOUND_ABSTRACT);
        // Each resolution template in this group takes SCHEMA_MODULE_NOT_FOUND_ABSTRACT as parent,
        // so all five share XQST0059 as their standard code.
        LIBRARY_MODULE_NOT_FOUND                    = new XQueryStaticException(Q_MODULE_NOT_FOUND, SCHEMA_MODULE_NOT_FOUND_ABSTRACT);
        INVALID_SCHEMA                              = new XQueryStaticException(Q_INVALID_SCHEMA, SCHEMA_MODULE_NOT_FOUND_ABSTRACT);
        INVALID_LIBRARY_MODULE                      = new XQueryStaticException(Q_INVALID_LIBRARY_MODULE, SCHEMA_MODULE_NOT_FOUND_ABSTRACT);
        NOT_IMPL_TYPE_REDEF                         = new XQueryStaticException(Q_NOT_IMPL_TYPE_REDEF, SCHEMA_MODULE_NOT_FOUND_ABSTRACT);
        // From here on the templates are roots with one argument each; their relative order
        // doesn't matter, because none refers to another constant.
        BAD_CHARACTER_REFERENCE                    = new XQueryStaticException(Q_BAD_CHARACTER_REFERENCE);
        MOD_IMP_CYCLE                               = new XQueryStaticException(Q_MOD_IMP_CYCLE);
        BAD_GROUPING_VARIABLE                       = new XQueryStaticException(Q_BAD_GROUPING_VARIABLE);
        MULT_DEF_ORDER_DECL                         = new XQueryStaticException(Q_MULT_DEF_ORDER_DECL);
        MULT_DEF_NS_DECL                            = new XQueryStaticException(Q_MULT_DEF_NS_DECL);
        MULT_CONST_DECL                             = new XQueryStaticException(Q_MULT_CONST_DECL);
        MULT_BOUNDARY_SPACE_DECL                    = new XQueryStaticException(Q_MULT_BOUNDARY_SPACE_DECL);
        DECIMAL_FMT_INVALID_VALUE_FOR_PROPERTY      = new XQueryStaticException(Q_DECIMAL_FMT_INVALID_VALUE_FOR_PROPERTY);
        DECIMAL_FMT_PROPERTIES_DUPLICATE_VALUES     = new XQueryStaticException(Q_DECIMAL_FMT_PROPERTIES_DUPLICATE_VALUES);
        // Pairs MULTIPLE_CTX_DECLS with the field named for code XQST0099.
        MULTIPLE_CTX_DECLS                          = new XQueryStaticException(Q_XQST0099);
        VALIDATE_TYPE_NOT_FOUND                     = new XQueryStaticException(Q_VALIDATE_TYPE_NOT_FOUND);
        DUP_VAR_QNAME_IN_FOR_CLAUSE                 = new XQueryStaticException(Q_DUP_VAR_QNAME_IN_FOR_CLAUSE);
        BAD_QNAME_PREFIX                            = new XQueryStaticException(Q_BAD_QNAME_PREFIX);
        DUP_NS_ATTS_DECL                            = new XQueryStaticException(Q_DUP_NS_ATTS_DECL);
        MULTIPLE_DEFAULT_EMPTY_ORDER_DECLS          = new XQueryStaticException(Q_MULTIPLE_DEFAULT_EMPTY_ORDER_DECLS);
        OUTPUT_DECL_IN_LIBRARY_MODULE               = new XQueryStaticException(Q_OUTPUT_DECL_IN_LIBRARY_MODULE);
        OUTPUT_DECL_NOT_SUPPORTED                   = new XQueryStaticException(Q_OUTPUT_DECL_NOT_SUPPORTED);
        DECIMAL_FMT_DECL_DUPLICATE                  = new XQueryStaticException(Q_DECIMAL_FMT_DECL_DUPLICATE);
        OUTPUT_DECL_DUPLICATE                       = new XQueryStaticException(Q_OUTPUT_DECL_DUPLICATE);
        // Pairs CTX_DECL_VALUE_IN_LIB_MOD with the field named for code XQST0113.
        CTX_DECL_VALUE_IN_LIB_MOD                   = new XQueryStaticException(Q_XQST0113);
        DECIMAL_FMT_PROPERTY_ALREADY_DEFINED        = new XQueryStaticException(Q_DECIMAL_FMT_PROPERTY_ALREADY_DEFINED);
        OUTPUT_DECL_INVALID_PARAM_DOC               = new XQueryStaticException(Q_OUTPUT_DECL_INVALID_PARAM_DOC);
        OUTPUT_DECL_PARAM_DOC_NOT_FOUND             = new XQueryStaticException(Q_OUTPUT_DECL_PARAM_DOC_NOT_FOUND);
        
        // Root template for the XQST0129 code.
        HOF_NOT_SUPPORTED                           = new XQueryStaticException(Q_HOF_NOT_SUPPORTED);
        
        // Option-declaration templates use ORST0003 and ORST0004 and have no parent.
        BAD_OPTION_DECL_NAMESPACE                   = new XQueryStaticException(Q_BAD_OPTION_DECL_NAMESPACE);
        BAD_OPTION_DECL_VALUE                       = new XQueryStaticException(Q_BAD_OPTION_DECL_VALUE);
        BAD_FX_ANNOTATION1                          = new XQueryStaticException(Q_BAD_FX_ANNOTATION1);
        BAD_FX_ANNOTATION2                          = new XQueryStaticException(Q_BAD_FX_ANNOTATION2);
        BAD_FX_ANNOTATION3                          = new XQueryStaticException(Q_BAD_FX_ANNOTATION3);
        BAD_QUERY_BODY_CATEGORY                     = new XQueryStaticException(Q_BAD_QUERY_BODY_CATEGORY);
        BAD_QUERY_BODY_UPDATE_TYPE                  = new XQueryStaticException(Q_BAD_QUERY_BODY_UPDATE_TYPE);
        // NOT_IMPL (ORST0010) is a root template like the other vendor entries around it.
        NOT_IMPL                                    = new XQueryStaticException(Q_NOT_IMPL);
        MAIN_MODULE_REQUIRED                        = new XQueryStaticException(Q_MAIN_MODULE_REQUIRED);
        PROCESSING_MODE_MISMATCH                    = new XQueryStaticException(Q_PROCESSING_MODE_MISMATCH);
        QUERY_NOT_EXECUTABLE                        = new XQueryStaticException(Q_QUERY_NOT_EXECUTABLE);
        UNEXPECTED_RELATIVE_URI                     = new XQueryStaticException(Q_UNEXPECTED_RELATIVE_URI);

        // java binding errors
        CLASS_NOT_FOUND                           = new XQueryStaticException(Q_CLASS_NOT_FOUND);
        // Binding templates, like CLASS_NOT_FOUND on the line above, take ORST0016 to ORST0019 and
        // have no parent.
        BAD_RESOLVED_FUNCTION                       = new XQueryStaticException(Q_BAD_RESOLVED_FUNCTION);
        UNSUPPORTED_FUNCTION_BINDING                = new XQueryStaticException(Q_UNSUPPORTED_FUNCTION_BINDING);
        METHOD_NOT_FOUND                            = new XQueryStaticException(Q_METHOD_NOT_FOUND);
        ERROR_RESOLVING_FUNCTION                    = new XQueryStaticException(Q_ERROR_RESOLVING_FUNCTION);
        // other errors
        BAD_STARTING_CONTEXT                        = new XQueryStaticException(Q_BAD_STARTING_CONTEXT);
        // Clone, conversion, document-type and media-type templates use ORST0021 to ORST0024.
        CANNOT_CLONE_EXPR                           = new XQueryStaticException(Q_CANNOT_CLONE_EXPR);
        XQUERYX_TO_XQUERY_ERROR                     = new XQueryStaticException(Q_XQUERYX_TO_XQUERY_ERROR);
        DOCUMENT_TYPE_ERROR                         = new XQueryStaticException(Q_DOCUMENT_TYPE_ERROR);
        // Last assignment; once the block completes, every blank final declared above has exactly
        // one value, as Java's definite-assignment rules require.
        BAD_MEDIA_TYPE                              = new XQueryStaticException(Q_BAD_MEDIA_TYPE);  
    }
}
