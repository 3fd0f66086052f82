/*
 * Holds the runtime binding of one external variable. It keeps the value a caller supplies, the
 * runtime variables the compiled query reads it through, and how that value is delivered.
 * applyBinding picks one of four bindings: a boolean telling whether another variable has a value,
 * the supplied value (materialized when the data source kind is THICK, otherwise streamed), the
 * empty sequence when a default value exists, or an iterator that raises a dynamic error. The
 * expected type passed to materialize and stream is fixed at construction from the declared type
 * and a TypeMatchKind.
 */
package oracle.xml.xquery.runtime.core;

import java.util.Map;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCVariableValue;

public final class VariableBinding {

	/**
	 * Chooses the expected type: the declared type, the prime type of the declared type with
	 * zero-or-more quantifier, or no type.
	 */
	public enum TypeMatchKind {
		DECLARED_TYPE,
		DECLARED_PRIME_TYPE,
		NONE;
	};

	private final ExternalVariable		m_variable;
	private final RTVariable[]			m_rtVariables;
	/**
	 * Null when neither THICK nor THIN was chosen; applyValueBinding then streams with thin set to
	 * false.
	 */
	private final DataSource.Kind	m_dataSourceKind;
	/**
	 * The supplied value; it is null until bind is called and again after unbind.
	 */
	private OXQCVariableValue		m_value;

	// expected type, derived from the TypeMatchKind.
	private XQueryType			m_expectedType;

	VariableBinding(
		ExternalVariable	variable,
		RTVariable[]		rtVariables,
		DataSource.Kind		dataSourceKind,
		TypeMatchKind		typeMatchKind,
		Context				context)
	{
		// The expected type is resolved here, so errors from getTypeMatchType surface when the
		// binding is built.
		this(variable, rtVariables, dataSourceKind, getTypeMatchType(variable, typeMatchKind, context));
	}

	private VariableBinding(
		ExternalVariable	variable,
		RTVariable[]		rtVariables,
		DataSource.Kind		dataSourceKind,
		XQueryType			expectedType)
	{
		m_variable		= variable;
		m_rtVariables	= rtVariables;
		m_dataSourceKind= dataSourceKind;
		m_expectedType	= expectedType;
	}

	public ExternalVariable getVariable()
	{
		return m_variable;
	}

	public void bind(OXQCVariableValue value) throws XQueryException
	{
		m_value = value;
	}

	private boolean hasBinding()
	{
		return m_value != null;
	}

	public void applyBinding(Context globalContext, Context staticContext, Map<Variable, VariableBinding> varIndex) throws XQueryException
	{
		// A variable that reports whether another variable is bound gets that boolean, for example
		// true when existsVar's binding holds a value, whether or not this binding has a value of
		// its own.
		ExternalVariable existsVar = m_variable.getBindingExistsOfVar();
		if (existsVar != null) {
			// Looked up in the shared index that VariableBindings builds over all bindings.
			VariableBinding existsBinding = varIndex.get(existsVar);
			boolean hasBinding = existsBinding.hasBinding();
			applyConstantBinding(globalContext, staticContext, BasicTokenFactory.INSTANCE.createBoolean(hasBinding));
		} else if (m_value != null)
			applyValueBinding(globalContext, staticContext);
		else if (m_variable.getDefaultValue() != null)
			applyEmptyBinding();
		else
			applyErrorBinding();
	}

	private void applyValueBinding(Context globalContext, Context staticContext) throws XQueryException
	{
		// In the THICK case the value is materialized once, and each runtime variable gets its own
		// iterator over the buffer.
		if (m_dataSourceKind == DataSource.Kind.THICK) {
			TokenBuffer buffer = m_value.materialize(m_expectedType, staticContext, globalContext);
			for (RTVariable var : m_rtVariables)
				var.bind(buffer.iterator());
		} else if (m_rtVariables.length > 0) {
			boolean thin = (m_dataSourceKind == DataSource.Kind.THIN);
			TokenIterator stream = m_value.stream(m_expectedType, thin, staticContext, globalContext);
			m_rtVariables[0].bind(stream);
		}
	}

	private void applyEmptyBinding() throws XQueryException
	{
		for (RTVariable var : m_rtVariables)
			var.bind(EmptyIterator.INSTANCE);
	}

	private void applyConstantBinding(Context globalContext, Context staticContext, Token value) throws XQueryException
	{
		for (RTVariable var : m_rtVariables)
			var.bind(new ConstantIterator(staticContext, globalContext, value));
	}

	private void applyErrorBinding() throws XQueryException
	{
		// One error iterator is shared by all runtime variables.
		TokenIterator error = VariableBinding.createDynamicErrorNoBinding(m_variable);
		for (RTVariable var : m_rtVariables)
			var.bind(error);
	}

	public void unbind()
	{
	   // The value and every runtime variable are cleared, so the binding can be applied again
	   // after a new bind.
	   m_value = null;
	   for (RTVariable var : m_rtVariables)
		   var.unbind();
	}

	void draw(Grapher grapher)
	{
		String variable = m_variable.toString();
		grapher.node(variable);
		for (RTVariable var : m_rtVariables)
			grapher.edge(variable, var.getName(), variable, "tomato");
	}

	VariableBinding clone(CloningContext cloneContext)
	{
		// The clone keeps the variable, the kind and the expected type but not the value, so it
		// starts unbound.
		return new VariableBinding(m_variable, cloneContext.getCloneFor(m_rtVariables), m_dataSourceKind, m_expectedType);
	}

	public static XQueryType getTypeMatchType(ExternalVariable variable, TypeMatchKind matchKind, Context context)
	{
		// The declared type has to resolve through the type manager; otherwise an
		// IllegalStateException is thrown.
		XQueryType type = CompilerTools.findByForeignType(context.getTypeManager(), variable.getDeclaredType());
		if (type == null) {
			throw new IllegalStateException();
		}
		switch (matchKind) {
			case DECLARED_TYPE:
				return type;
			case DECLARED_PRIME_TYPE:
				// The quantifier is replaced, so a declared type whose prime type is P becomes P*.
				return XQueryType.of(type.primeType(), XQueryType.QUANT_STAR);
			case NONE:
				return null;
			default:
				throw new IllegalArgumentException(matchKind.toString());
		}
	}

	public static GenericIterator createDynamicErrorNoBinding(Variable variable)
	{
		GenericIterator result;
		// The context item variable gets the context-item-undefined error; any other variable gets
		// the unbound-external-variable error naming that variable.
		if (variable.getName().equals(CompilerConstants.DOT_VAR))
			result = new DynamicErrorIterator(XQueryDynamicException.CONTEXT_ITEM_UNDEF);
		else
			result = new DynamicErrorIterator(XQueryDynamicException.UNBOUND_EXT_VAR, variable.toString());
		result.setSourceLocation(variable.getSourceLocation());
		return result;
	}

}
