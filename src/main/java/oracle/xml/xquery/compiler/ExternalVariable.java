package oracle.xml.xquery.compiler;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Represents external variables.
 * <p>
 * An external variable may have a default value variable associated with it.
 * </p>
 */
public class ExternalVariable extends Variable {
    
    /** The declared type. */
    private XQueryType m_declaredType;
    
    private boolean m_isAssignable;
    private boolean m_public;
    private boolean m_hasNodeIds;
    private ForLetVariable m_defaultValueVar;
    private ExternalVariable m_bingingExistsVar;
    private ExternalVariable m_bindingExistsOfVar;
    
    /**
     * Creates an external variable with default type of ITEM_STAR
     */
    public ExternalVariable(Context context, QNameToken name) {
        this(context, name, XQueryType.ITEM_STAR);
    }
    
    /**
     * Creates an external variable
     */
    public ExternalVariable(Context context, QNameToken name, XQueryType type) {
        super(context, name, EXTERNAL);
        m_declaredType = type;
    }
    

    /**
     * Indicates that the external variable has associated DocIds
     */
    public void setNodeIds(boolean hasNodeIds) {
        m_hasNodeIds = hasNodeIds;
    }
    
    /** 
     * Tells if external variable has associated DocIds
     */
    public boolean hasNodeIds() {
        return m_hasNodeIds;
    }
    
    /**
     * Indicates the default value assigned to a variable.
     */
    public void setDefaultValue(ForLetVariable defaultVar) {
        m_defaultValueVar = defaultVar;
    }
    
    /**
     * Returns the default value assigned to a variable.
     */
    public ForLetVariable getDefaultValue() {
        return m_defaultValueVar;
    }
    
    /**
     * Indicates the declared variable holding external binding.
     */
    public void setBingingExistsVar(ExternalVariable bindingVar) {
        m_bingingExistsVar = bindingVar;
    }
    
    /**
     * Returns the declared variable holding external binding.
     */
    public ExternalVariable getBingingExistsVar() {
        return m_bingingExistsVar;
    }
    
    /**
     * Indicates the declared variable for which this variable will hold
     * the "binding exists" value.
     */
    public void setBindingExistsOfVar(ExternalVariable bindingVar) {
        m_bindingExistsOfVar = bindingVar;
    }
    
    /**
     * Returns the declared variable for which this variable will hold
     * the "binding exists" value.
     */
    public ExternalVariable getBindingExistsOfVar() {
        return m_bindingExistsOfVar;
    }

    @Override
    public boolean isAssignable() {
        return m_isAssignable;
    }
    
    /**
     * Marks if the declare variable is assignable.
     */
    public void setAssignable(boolean is) {
        m_isAssignable = is;
    }
    
    /** Tells this variable is global. */
    @Override
    public boolean isGlobal() {
        return true;
    }
    
    /**
     * Indicates if the variable is public or private.
     */
    @Override
    public boolean isPublic() {
        return m_public;
    }
    
    /**
     * Sets the visibility of the external variable.
     */
    public void setPublic(boolean is) {
        m_public = is;
    }
    
    /** 
     * Sets the variable's declared type. 
     * <p>A non-null {@code type} must be specified.</p>
     * @throws NullPointerException if {@code type} is null.
     */
    @Override
    public void setType(XQueryType type) {
        if (type == null)
            throw new NullPointerException();
        m_declaredType = type;
    }
    
    @Override
    public XQueryType getDeclaredType() {
        return m_declaredType;
    }
    
    /**
     * {@inheritDoc}
     * <p>If hints are requested and an element type with name information exists 
     * for {@code m_declaredType}, then the variable's return type is that element 
     * type with the declared quantifier. Otherwise the declared type is returned.</p>
     */
    @Override
    protected XQueryType returnTypeNoCache(boolean withHints) {
        if (withHints) {
            XQueryType et = m_declaredType.primeType();
            if (et.isElement()) {
                NameTest nm = et.nameTest();
                if (nm != null) {
                    QNameToken qname = nm.asQName();
                    if (qname != null) {
                        XQueryType hintedType = 
                            m_ctx.getTypeManager().findElement(qname);
                        if (hintedType != null)
                            return XQueryType.of(hintedType, m_declaredType.quantifier());
                    }
                }
            }
        }
        
        // Case when type hints not requested OR
        // element does not have element type information
        return m_declaredType;
    }

    @Override
    protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) {
        return returnTypeNoCache(structural);
    }

    @Override
    protected void resetRTVariables(CodeGenData cgd) { }

    @Override
    public void accept(ExpressionVisitor visitor) {
        visitor.visitExternalVariable(this);
    }

}
