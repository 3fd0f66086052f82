/*
 * Base for compiler variables: it holds the name, a kind code, the context, a cached static type
 * and, for display and debugging, the original name and original variable. Static typing is
 * cached, and returnType and typeCheck only call the subclass hooks while the cache is null.
 * Copying goes through fullCopy, which calls a subclass hook and then carries over source
 * location, original name and annotations. At code generation a runtime variable is chosen from
 * annotations and the code-gen data, named uniquely and registered with that data.
 */
package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.core.MaterializedRTVariable;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.core.RTVariableFailOver;
import oracle.xml.xquery.runtime.core.RTVariableSync;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public abstract class Variable extends TreeNode {
    /**
     * Kind codes are consecutive chars from 0 to 13; the constructor accepts exactly these.
     */
    public final static char FOR = 0;
    public final static char LET = (char) (FOR + 1);
    public final static char COUNT = (char) (LET + 1);
    public final static char PARAMETER = (char) (COUNT + 1);
    public final static char EXTERNAL = (char) (PARAMETER + 1);
    public final static char GROUP = (char) (EXTERNAL + 1);
    public final static char PARTITION = (char) (GROUP + 1);
    public final static char DUMMY = (char) (PARTITION + 1);
    public final static char MULTIQUERY = (char) (DUMMY + 1);
    public final static char SORT = (char) (MULTIQUERY + 1);
    public final static char COPY = (char) (SORT + 1);
    public final static char BLOCK_VAR = (char) (COPY + 1);
    public final static char CATCH = (char) (BLOCK_VAR + 1);
    public final static char MAPREDUCE = (char) (CATCH + 1);
    protected QNameToken name;
    protected char varkind;
    /**
     * Starts equal to name; getOriginalName falls back to name if this is set to null.
     */
    private QNameToken m_originalName = null;
    /**
     * Set only while copying in debugger mode; null means this variable is its own original.
     */
    private Variable m_originalVariable;
    /**
     * Null means not yet computed. returnType and typeCheck share this cache, so whichever runs
     * first fills it and the other just returns it.
     */
    XQueryType m_cachedType;

    Context m_ctx;

    public Variable(Context ctx, QNameToken name, char kind) {

        if (name == null) {
            throw new IllegalArgumentException();
        }
        this.name = name;
        m_originalName = name;

        // Any code outside the kind constants is rejected, and the context is stored only for
        // valid kinds.
        switch (kind) {
            case FOR:
            case LET:
            case COUNT:
            case PARAMETER:
            case EXTERNAL:
            case GROUP:
            case PARTITION:
            case DUMMY:
            case MULTIQUERY:
            case SORT:
            case COPY:
            case BLOCK_VAR:
            case CATCH:
            case MAPREDUCE: {
                this.varkind = kind;
                m_ctx = ctx;
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    public final QNameToken getName() {
        return name;
    }

    public final QNameToken getOriginalName() {
        return m_originalName != null ? m_originalName : name;
    }

    public final void setOriginalName(QNameToken name) {
        m_originalName = name;
    }

    public final char getVariableKind() {
        return this.varkind;
    }
    
    public final void setVariableKind(char kind) {
        this.varkind = kind;
    }    

    /**
     * Defaults for a plain variable; subclasses override these where a declared type, assignment
     * or global scope applies.
     */
    public XQueryType getDeclaredType() {
        return null;
    }

    public boolean isAssignable() {
        return false;
    }

    public boolean isGlobal() {
        return false;
    }

    public boolean isPublic() {
        return false;
    }

    public final Variable fullCopy(Substitution s) {
        // fullCopyImpl throws unless a subclass overrides it; the copied node then takes this
        // variable's source attributes.
        Variable newVar = this.fullCopyImpl(s);
        newVar.setSourceLocationAttributesFrom(this);
        return newVar;
    }

    public void setSourceLocationAttributesFrom(Variable v) {
        setSourceLocation(v.getSourceLocation());
        setOriginalName(v.getOriginalName());
        v.copyAnnotationsInto(this);
        // Points at the first variable in a copy chain: if A is copied to B and B to C, C's
        // original is A, because B reports A.
        if (m_ctx.isDebuggerMode())
            m_originalVariable = v.getOriginalVariable();
    }

    public Variable getOriginalVariable() {
        if (m_originalVariable == null)
            return this;
        else
            return m_originalVariable;
    }

    /**
     * Subclasses that support fullCopy must override this.
     */
    protected Variable fullCopyImpl(Substitution s) {
        throw new UnsupportedOperationException();
    }

    protected void resetRTVariables(CodeGenData data) {
        data.resetRTVariables(this);
    }

    protected void createRTVariables(CodeGenData data) {
        data.createRTVariables(this);
    }

    public RTVariable[] getRTVariables(CodeGenData data) {

        return data.getRTVariables(this);

    }

    protected TokenIterator codeGenImpl(CodeGenData data, Context ctx) {
        Context rtctx = data.getContext();
        RTVariable rtv;
        // Checked in priority order: sync, then failover, then materialized if the data binds this
        // variable that way, otherwise a plain runtime variable. Boolean.TRUE.equals treats a
        // missing annotation as false.
        if(Boolean.TRUE.equals(getAnnotation("sync_variable"))) {
            rtv = new RTVariableSync(rtctx, ctx);    
        }
        else if(Boolean.TRUE.equals(getAnnotation("failover_variable"))) {
            rtv = new RTVariableFailOver(rtctx, ctx);
        }
        else {
            rtv = (data.bindsToMaterialized(this)) ? new MaterializedRTVariable(rtctx, ctx) : new RTVariable(rtctx, ctx);    
        }

        StringBuilder sb = new StringBuilder();

        // The runtime name is "$", the serialized QName, "_" and a counter from the data; e.g. $x
        // with counter 3 becomes "$x_3".
        toString(name, sb, true);

        sb.append('_').append(data.newNameInt());

        rtv.setName(sb.toString());

        // Registering it lets getRTVariables find the runtime variables for this compile-time
        // variable later.
        data.addRTVariable(this, rtv);

        return rtv;
    }

    public static String varKindToString(char kind) {
        switch (kind) {
            case FOR:
                return "FOR";
            case LET:
                return "LET";
            case COUNT:
                return "COUNT";
            case PARAMETER:
                return "PARAMETER";
            case EXTERNAL:
                return "EXTERNAL";
            case GROUP:
                return "GROUP";
            case PARTITION:
                return "PARTITION";
            case DUMMY:
                return "DUMMY";
            case MULTIQUERY:
                return "MULTIQUERY";
            case SORT:
                return "SORT";
            case COPY:
                return "COPY";
            case BLOCK_VAR:
                return "BLOCK_VAR";
            case CATCH:
                return "CATCH";
            case MAPREDUCE:
                return "MAPREDUCE";
            default:
                // Unknown codes print as their number, e.g. unknown(20).
                return "unknown(" + (int) kind + ")";
        }
    }

    @Override
    public final TreeNodeKind getTreeNodeKind() { 
        return TreeNodeKind.VARIABLE;
    }

    public void resetType() {
        m_cachedType = null;
    }
    
    public XQueryType getCachedType() {
        return m_cachedType;
    }

    public void setType(XQueryType t) {
        m_cachedType = t;
    }

    public void setCachedType(XQueryType t) {
        m_cachedType = t;
    }

    public XQueryType returnType(boolean structural) {
        if (m_cachedType == null) {
            m_cachedType = returnTypeNoCache(structural);
        }

        return m_cachedType;
    }

    /**
     * Only computes if nothing is cached, so a type already set by returnType or setType is
     * returned unchanged.
     */
    public XQueryType typeCheck(boolean structural, boolean optimistic) throws XQueryException {
        if (m_cachedType == null) {
            m_cachedType = typeCheckNoCache(structural, optimistic);
        }

        return m_cachedType;
    }

    public Context getContext() {
        return m_ctx;
    }

    @Deprecated
    public VariableRef createRef() {
        // Uses the variable's own context rather than the caller's.
        return createRef(m_ctx, getSourceLocation());
    }

    public VariableRef createRef(Context ctx) {
        return createRef(ctx, getSourceLocation());
    }

    public VariableRef createRef(Context ctx, XQuerySourceLocation loc) {
        // The reference points at this variable and takes the given source location.
        VariableRef ref = new VariableRef(ctx, this);
        ref.setSourceLocation(loc);
        return ref;
    }

    protected abstract XQueryType returnTypeNoCache(boolean structural);

    protected abstract XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException;

    public abstract void accept(ExpressionVisitor v);

    public TreeNode copy(Substitution s) {
        // Unmapped variables return themselves, so references to variables bound outside the
        // copied region stay shared.
        TreeNode ret = s.get(this);
        return ret != null ? ret : this;
    }


    

	@Override
	public String toString() { 
		return toString(getName());
	}

	public static String toString(QNameToken name) {
		StringBuilder sb = new StringBuilder();
		toString(name, sb, true);
		return sb.toString();
	}

    public void toString(StringBuilder sb, boolean dumpOriginalName) {
        toString(getName(), sb, dumpOriginalName);
    }

    public static void toString(QNameToken name, StringBuilder sb, boolean dumpOriginalName) {
        sb.append('$');
        // When dumpOriginalName is false only "$" is written.
        if (dumpOriginalName) {
            sb.append(name.serialize());
        }
    }
}
