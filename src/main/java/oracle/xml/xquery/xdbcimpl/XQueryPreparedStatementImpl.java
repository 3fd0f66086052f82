/*
 * Prepared XQuery statement that binds values to the query's external variables and returns its
 * compiled iterator when executed. The many typed setters funnel into one path: a Java value
 * becomes a token wrapped in a ConstantIterator, while iterators, DOM nodes and streams are
 * wrapped as OXQCVariableValue. The result reaches setComplex(Variable, ...), which finds the
 * binding in m_varBindings built by createVarBindings. Every binding first checks that the
 * statement's iterator is not open and that the processing mode allows it. cloneStatement copies
 * the compiled state into a new statement with its own execution context, cloned bindings and a
 * cloned iterator, so each copy can be bound and run separately.
 */
package oracle.xml.xquery.xdbcimpl;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.core.VariableBinding;
import oracle.xml.xquery.runtime.core.VariableBindings;
import oracle.xml.xquery.runtime.sequences.Doc;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Connection;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.RuntimeConstraints;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCExpressionBase;
import oracle.xml.xquery.xqjimpl.OXQCUtils;
import oracle.xml.xquery.xqjimpl.OXQCVariableValue;

public class XQueryPreparedStatementImpl extends XqueryStatement implements PreparedStatement
{
    /**
     * Created lazily by getEntity and then reused; every later stream binding calls setData on
     * this same instance.
     */
    OXQEntity m_entity;

    /**
     * Builds the statement without preparing a query; callers must fill in the compiled state
     * themselves.
     */
    protected XQueryPreparedStatementImpl(Connection conn, Context ctx)
    {
        super(conn, ctx);
    }
    
    public XQueryPreparedStatementImpl(Connection conn, Context ctx, OXQEntity entity) 
        throws XQueryException
    {
        this(conn, ctx);
        // The query is prepared at once, so the statement is ready for binding when construction
        // returns.
        prepare(entity);
    }

    protected void createVarBindings(CodeGenData cgdata, Expression expr)
        throws XQueryException
    {
        Set<ExternalVariable> vars = getExternalVariables(false);
        // The set is turned into an array because VariableBindings.create takes an array; a
        // binding check mode other than 2 matches against the full declared type.
        ExternalVariable[] evars = new ExternalVariable[vars.size()];
        evars = vars.toArray(evars);
        // binding type check mode 2 matches against the declared prime type
        this.m_varBindings = 
			VariableBindings.create(
				evars, cgdata, expr, m_context.getBindingTypeCheckMode() ==
          2 ?
          VariableBinding.TypeMatchKind.DECLARED_PRIME_TYPE  :
					VariableBinding.TypeMatchKind.DECLARED_TYPE, m_context);

    }

    /**
     * Refuses to clone a statement that had errors or whose iterator is open. The clone gets a
     * fresh Context derived from this one as its execution context; compiled metadata is shared,
     * and bindings and iterator are deep-cloned against that new context.
     */
    @Override
	public PreparedStatement cloneStatement() throws XQueryException 
	{
		if (m_hadErrors) {
			throw new IllegalStateException("Cannot clone statement: has errors");
		}
		
		assertNotOpen();
        checkProcessingMode();
		
		Context execution_context = new oracle.xml.xquery.xdbc.Context(m_context, true);
		
		CloneXQueryPreparedStatementImpl xps = new CloneXQueryPreparedStatementImpl(
			m_connection, m_context);

		xps.m_execution_context = execution_context;
		
        // These are plain reference assignments, so the clone and the original share these
        // objects.
        xps.m_type = m_type;
        xps.m_usedExternalVariables = m_usedExternalVariables;
        xps.m_allExternalVariables = m_allExternalVariables;
        xps.m_runtimeConstraints= m_runtimeConstraints;
        xps.m_category = m_category;
        xps.m_returnType = m_returnType;
        xps.m_isFunction = m_isFunction;
        xps.m_createsNewNodes  = m_createsNewNodes;

        // The CloningContext is tied to the clone's execution context, so the cloned bindings and
        // iterator refer to it and not to this statement's.
        CloningContext ctx = new CloningContext(xps.m_execution_context);
		try {
	        xps.m_varBindings = m_varBindings.clone(ctx);
	        xps.m_iterator = this.m_iterator.clone(ctx);
	    } catch (CloneNotSupportedException e) {
	        // A CloneNotSupportedException from either clone is reported as a CANNOT_CLONE_EXPR
	        // static error carrying the original message.
	        throw XQueryStaticException.CANNOT_CLONE_EXPR.create(e, new Object[] { e.getMessage() });
	    }

		return xps;
	}

	@Override
	public RuntimeConstraints getRuntimeConstraints() {
        return m_runtimeConstraints;
    }
    
    @Override
	public final boolean isFunction()
    {
        return m_isFunction;
    }

    public void compileQuery() throws XQueryException
    {
    }

    public TokenIterator executeQuery() throws XQueryException
    {
        return this.execute();
    }

    public TokenIterator executeQuery(int secondsToTimeout)
            throws XQueryException {
        return this.execute(secondsToTimeout);
    }

    public TokenIterator execute() throws XQueryException
    {
        // Delegates with a timeout of 0 seconds.
        return this.execute(0);
    }

    @Override
	public TokenIterator execute(int secondsToTimeout, XQueryException reasonForTimeout) throws XQueryException
    {
        // The same m_iterator object is returned on every call; executeQueryPre runs and the
        // timeout is armed before it is handed out.
        checkProcessingMode();
        executeQueryPre();
        this.setTimeout(secondsToTimeout, reasonForTimeout);
        return this.m_iterator;
    }

    @Override
	public boolean isCurrentlyExecuting()
    {
        // A statement counts as executing only when its iterator exists and is currently open.
        return m_iterator != null && m_iterator.isOpen();
    }

    private void assertNotOpen()
    {
        // Before the first iterator exists there is nothing open, so the check passes.
        if (m_iterator != null)
            m_iterator.assertNotOpen();
    }
    
    public boolean createsNewNodes() throws XQueryException
    {
        return m_createsNewNodes;
    }

    public boolean hasUnboundCurrentNode() throws XQueryException
    {
        // Only the variables the query actually uses are checked for an unbound current node.
        return hasUnboundCurrentNodeImpl(m_usedExternalVariables);
    }

    public void setBoolean(QNameToken qname, boolean value)
            throws XQueryException {
        // Each typed setter follows this pattern: the token factory builds a single token and the
        // private setAtomic binds it; the String overloads first turn the local name into a QName
        // token.
        setAtomic(qname, getTokenFactory().createBoolean(value));
    }

    public void setBoolean(QName qname, boolean value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createBoolean(value));
    }

    public void setBoolean(String localname, boolean value)
            throws XQueryException {
        setBoolean(getTokenFactory().createQName(localname), value);
    }

    public void setCharData(QNameToken qname, String value)
            throws XQueryException {
        // Char data is bound as an untyped atomic token, unlike setString, which creates a string
        // token.
        setAtomic(qname, getTokenFactory().createUntypedAtomic(value));
    }

    public void setCharData(QName qname, String value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createUntypedAtomic(value));
    }

    public void setCharData(String localname, String value)
            throws XQueryException {
        setCharData(getTokenFactory().createQName(localname), value);
    }

    public void setDecimal(QNameToken qname, BigDecimal value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createDecimal(value));
    }

    public void setDecimal(QName qname, BigDecimal value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createDecimal(value));
    }

    public void setDecimal(String localname, BigDecimal value)
            throws XQueryException {
        setDecimal(getTokenFactory().createQName(localname), value);
    }

    public void setInteger(QNameToken qname, int value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createInteger(value));
    }

    public void setInteger(QName qname, int value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createInteger(value));
    }

    public void setInteger(String localname, int value)
            throws XQueryException {
        setInteger(getTokenFactory().createQName(localname), value);
    }

    public void setDouble(QNameToken qname, double value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createDouble(value));
    }

    public void setDouble(QName qname, double value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createDouble(value));
    }

    public void setDouble(String localname, double value)
            throws XQueryException {
        setDouble(getTokenFactory().createQName(localname), value);
    }

    public void setFloat(QNameToken qname, double value)
            throws XQueryException {
        // The value arrives as a double and is passed unchanged to createFloat.
        setAtomic(qname, getTokenFactory().createFloat(value));
    }

    public void setFloat(QName qname, double value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createFloat(value));
    }

    public void setFloat(String localname, double value)
            throws XQueryException {
        setFloat(getTokenFactory().createQName(localname), value);
    }

    public void setString(QNameToken qname, String value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createString(value));
    }

    public void setString(QName qname, String value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createString(value));
    }

    public void setString(String localname, String value)
            throws XQueryException {
        setString(getTokenFactory().createQName(localname), value);
    }

    public void setURI(QNameToken qname, String value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createURI(value));
    }

    public void setURI(QName qname, String value)
            throws XQueryException {
        setAtomic(qname, getTokenFactory().createURI(value));
    }

    public void setURI(String localname, String value)
            throws XQueryException {
        setURI(getTokenFactory().createQName(localname), value);
    }

    public void setDate(QNameToken qname, String value)
            throws XQueryException {
        // Dates arrive as lexical strings; converting them to a typed token is left to
        // createAtomic with XMLSchemaType.DATE.
        setAtomic(qname, XMLSchemaType.DATE, value);
    }

    public void setDate(QName qname, String value)
            throws XQueryException {
        this.setAtomic(qname, XMLSchemaType.DATE, value);
    }

    public void setDate(String localname, String value)
            throws XQueryException {
        setDate(getTokenFactory().createQName(localname), value);
    }

    public void setAtomic(QNameToken qname, QNameToken schemaType,
            String value) throws XQueryException {
        // createAtomic receives the variable name as well as the schema type and the lexical
        // value, then the token is bound like any other atomic.
        Token token = this.createAtomic(qname, schemaType, value);
        this.setAtomic(qname, token);
    }

    public void setAtomic(QName qname, QNameToken schemaType,
            String value) throws XQueryException {
        Token token = this.createAtomic(qname, schemaType, value);
        this.setAtomic(qname, token);
    }

    public void setAtomic(String localname, QNameToken schemaType,
            String value) throws XQueryException {
        setAtomic(getTokenFactory().createQName(localname), schemaType, value);
    }

    public void setAtomic(QNameToken qname, QName schemaType,
            String value) throws XQueryException {
        // A javax QName schema type is converted to a QNameToken so the QNameToken overload does
        // the work.
        setAtomic(qname, getTokenFactory().createQName(schemaType), value);
    }

    public void setAtomic(QName qname, QName schemaType,
            String value) throws XQueryException {
        setAtomic(qname, getTokenFactory().createQName(schemaType), value);
    }

    public void setAtomic(String localname, QName schemaType, String value)
            throws XQueryException {
        setAtomic(getTokenFactory().createQName(localname),
            getTokenFactory().createQName(schemaType), value);
        
    }

    private void setAtomic(QNameToken qname, Token value) throws XQueryException
    {
        // A single token is wrapped in a ConstantIterator over both the execution and static
        // contexts, so atomic values take the same binding path as iterators.
        TokenIterator iter = new ConstantIterator(m_execution_context, m_context, value);
        setComplex(qname, iter);
    }

    private void setAtomic(QName qname, Token value) throws XQueryException
    {
        TokenIterator iter = new ConstantIterator(m_execution_context, m_context, value);
        setComplex(qname, iter);
    }
    
    public void setComplex(QNameToken qname, TokenIterator value)
        throws XQueryException
    {
        // Raw iterators are wrapped with no extra type information; the DOM overload passes
        // XQueryType.NODE in the third slot instead.
        setComplex(qname, new OXQCExpressionBase.OXQCTokenIteratorValue(value, null, null));
    }

    public void setComplex(QName qname, OXQCVariableValue value)
            throws XQueryException {
        // Binding is refused while the iterator is open, so bound values cannot change under a
        // running query; an undeclared name then fails in getExternalVariable.
        assertNotOpen();
        checkProcessingMode();
        
        setComplex(getExternalVariable(qname), value);
    }

    public void setComplex(QNameToken qname, OXQCVariableValue value) throws XQueryException
    {
        assertNotOpen();
        checkProcessingMode();

        setComplex(getExternalVariable(qname), value);
    }
    
    private void setComplex(Variable var, OXQCVariableValue iter)
            throws XQueryException {
        
        // A declared variable with no entry in m_varBindings is skipped without error, so the
        // value is simply dropped.
        VariableBinding varBinding = m_varBindings.get(var);
        
        if (varBinding == null) {
            return;
        }
        
        varBinding.bind(iter);
    }

    public void unbindExternalVariables()
    {
      // Unbinds every binding by index; unlike the setters, this does not check whether the
      // iterator is open.
      for (int i = 0, s = m_varBindings.size(); i < s; i++)
      {
        VariableBinding varBinding = m_varBindings.get(i);
        varBinding.unbind();
      }
    }

    public boolean generateThinNodeIds(QName name) throws XQueryException
    {
      // The result is true only when the variable's "nodeids" annotation equals the string "thin";
      // a missing annotation gives false, and an unknown name throws.
      ExternalVariable var = getExternalVariable(name);
      Object nodeHandle = var.getAnnotation("nodeids");
      return "thin".equals(nodeHandle);
    }
    
    private ExternalVariable getExternalVariable(QNameToken qname) throws XQueryException
    {
        ExternalVariable var = null;
        // Linear scan over the external variables, where the first variable whose name token is
        // equal wins; the QName overload below compares with XMLBeansUtil.qNameEquals instead.
        for (ExternalVariable candidate : getExternalVariables(true)) {
            if (candidate.getName().equals(qname)) {
                var = candidate;
                break;
            }
        }

        if (var == null) {
            // An unknown name is reported as STATIC_VAR_NAME_NOT_FOUND.
            throw XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(qname.asQName());
        }
        return var;
    }

    private ExternalVariable getExternalVariable(QName qname) throws XQueryException
    {
        ExternalVariable var = null;
        for (ExternalVariable candidate : getExternalVariables(true)) {
            if (XMLBeansUtil.qNameEquals(qname, candidate.getName())) {
                var = candidate;
                break;
            }
        }

        if (var == null) {
            throw XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(qname);
        }
        return var;
    }
    
    public void setComplex(QName qname, TokenIterator value)
            throws XQueryException {
        setComplex(qname, new OXQCExpressionBase.OXQCTokenIteratorValue(value, null, null));
    }

    public void setComplex(String localname, TokenIterator value)
            throws XQueryException {
        setComplex(getTokenFactory().createQName(localname), value);
    }

    private OXQEntity getEntity(Object stream)
    {
        // The first call creates the entity; later calls reuse it with new data, so at most one
        // entity exists per statement.
        if (m_entity == null)
            m_entity = new OXQEntity(stream);
        else
            m_entity.setData(stream);
        return m_entity;
    }
    
    public void setComplex(QNameToken qname, InputStream value)
        throws XQueryException, IOException
    {
        // Streams are wrapped in the shared entity and then parsed through the OXQEntity overload
        // into a document iterator.
        setComplex(qname, getEntity(value));
    }
    
    public void setComplex(QName qname, InputStream value)
        throws XQueryException, IOException
    {
        setComplex(qname, getEntity(value));
    }

    public void setComplex(String localname, InputStream value)
        throws XQueryException, IOException
    {
        setComplex(getTokenFactory().createQName(localname), value);
    }

    public void setComplex(QName qname, XMLStreamReader value)
            throws XQueryException {
        setComplex(qname, getEntity(value));
    }

    public void setComplex(String localname, XMLStreamReader value)
            throws XQueryException {
        setComplex(getTokenFactory().createQName(localname), value);
    }
    
    public void setComplex(QNameToken qname, XMLStreamReader value)
            throws XQueryException {
        setComplex(qname, getEntity(value));
    }
    
    public void setComplex(QNameToken qname, org.w3c.dom.Node value)
        throws XQueryException
    {
        // The DOM node is turned into a token iterator, and its value is tagged with
        // XQueryType.NODE.
        TokenIterator ti = OXQCUtils.getTokenIteratorForDOM(m_context, value);
        setComplex(qname, new OXQCExpressionBase.OXQCTokenIteratorValue(ti, null, 
                                  XQueryType.NODE));
    }

    public void setComplex(QName qname, org.w3c.dom.Node value)
        throws XQueryException
    {
        // The QName is converted to a QNameToken so both DOM overloads share one implementation.
        setComplex(getTokenFactory().createQName(qname), value);
    }

    public void setComplex(QNameToken qname, OXQEntity entity) throws XQueryException
    {
        // A document iterator is built from the entity, and its underlying iterator is bound
        // through the TokenIterator overload, which wraps it.
        setComplex(qname, Doc.createDocumentIterator(entity, null, m_context, 
          m_execution_context, getTokenFactory(), null, false).getIterator());
    }
    
    public void setComplex(QName qname, OXQEntity entity) throws XQueryException
    {
        setComplex(qname, Doc.createDocumentIterator(entity, null, m_context, 
          m_execution_context, getTokenFactory(), null, false).getIterator());
    }

    public void setCurrentNode(TokenIterator value)
            throws XQueryException {
        // The context item is bound as the external variable DOT_VAR through the normal setComplex
        // path, so the same open-iterator check and name lookup apply, including
        // STATIC_VAR_NAME_NOT_FOUND when that variable is not among the external variables.
        setComplex(CompilerConstants.DOT_VAR, value);
    }

    public void setCurrentNode(OXQCVariableValue value)
            throws XQueryException {
        setComplex(CompilerConstants.DOT_VAR, value);
    }

    public void setCurrentNode(org.w3c.dom.Node value)
            throws XQueryException {
        setComplex(CompilerConstants.DOT_VAR, value);
    }

    public boolean isUVM()
    {
      // True exactly when m_uvmRoutine is set.
      return m_uvmRoutine == null ? false : true;
    }
}
