/*
 * Builds and holds the bindings for a query's external variables: one VariableBinding per
 * variable, in the given order, plus an index from variable to binding. create decides, for each
 * variable, whether its value is materialized (THICK), streamed with thin node ids (THIN), or left
 * at null. The choice depends on how many runtime variables read it, whether it is used inside a
 * loop, and its annotations. applyBindings then applies each binding in order and passes the
 * index, so one binding can look up another.
 */
package oracle.xml.xquery.runtime.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;

public final class VariableBindings {

	/**
	 * A shared instance with no bindings and an empty index.
	 */
	public static final VariableBindings EMPTY = new VariableBindings(new VariableBinding[0]);

	private final VariableBinding[]				m_varBindings;
	/**
	 * With two or more bindings this is keyed by object identity.
	 */
	private final Map<Variable, VariableBinding> 	m_varIndex;

	private VariableBindings(VariableBinding[] varBindings)
	{
		m_varBindings	= varBindings;
		m_varIndex		= createVariableIndex(varBindings);
	}

	public int size()
	{
		return m_varBindings.length;
	}

	public VariableBinding get(int i)
	{
		return m_varBindings[i];
	}

	public VariableBinding get(Variable variable)
	{
		return m_varIndex.get(variable);
	}

	public void draw(Grapher grapher)
	{
		for (VariableBinding binding : m_varBindings)
			binding.draw(grapher);
	}

	public VariableBindings clone(CloningContext context)
	{
		VariableBinding[] bindings = new VariableBinding[m_varBindings.length];
		for (int i = 0; i < m_varBindings.length; ++i)
			bindings[i] = m_varBindings[i].clone(context);
		// The cloned bindings get a freshly built index over the same variable objects.
		return new VariableBindings(bindings);
	}

	public static VariableBindings create(ExternalVariable[] variables,
			CodeGenData cgd, Expression expression, VariableBinding.TypeMatchKind matchKind, Context context)
	{
		VariableBinding[] bindings = new VariableBinding[variables.length];
		for (int i = 0, size = variables.length; i < size; i++)
			bindings[i] = createVarBinding(variables[i], cgd, expression, matchKind, context);
		return new VariableBindings(bindings);
	}

	private static VariableBinding createVarBinding(ExternalVariable variable, 
			CodeGenData cgd, Expression expression, VariableBinding.TypeMatchKind typeMatchKind, Context context)
	{
		// A variable without runtime variables gets an empty array, so its binding binds nothing.
		RTVariable[] rtVariables = cgd.hasRTVariables(variable)
			? variable.getRTVariables(cgd)
			: new RTVariable[0]; // variable is never used!

		DataSource.Kind dataSourceKind = null;
		// Any one of these conditions makes the value THICK, for example two runtime variables
		// reading it or a use inside a loop; the force_mat and nodeids annotations can also
		// request it.
		if (    rtVariables.length > 1			// thick if variables are used in multiple iterators
				|| expression.usesInsideLoop(variable)	// or the declared variable is used inside loops.
				|| variable.getAnnotation("force_mat") == Boolean.TRUE
				|| "thick".equals(variable.getAnnotation("nodeids")))
			dataSourceKind = DataSource.Kind.THICK;
		else if ("thin".equals(variable.getAnnotation("nodeids")))
			dataSourceKind = DataSource.Kind.THIN;

		return new VariableBinding(variable, rtVariables, dataSourceKind, typeMatchKind, context);
	}

	public void applyBindings(Context globalContext, Context staticContext) throws XQueryException
	{
		// Bindings are applied in the order the variables were given.
		for (VariableBinding binding : m_varBindings)
			binding.applyBinding(globalContext, staticContext, m_varIndex);
	}

	private static Map<Variable, VariableBinding> createVariableIndex(VariableBinding[] bindings)
	{
		// Zero or one binding uses the compact immutable maps from Collections; more bindings use
		// an IdentityHashMap.
		switch (bindings.length) {
			case 0: {
				return Collections.<Variable, VariableBinding>emptyMap();
			}
			case 1: {
				VariableBinding binding = bindings[0];
				return Collections.<Variable, VariableBinding>singletonMap(binding.getVariable(), binding);
			}
			default: {
				Map<Variable, VariableBinding> index = new IdentityHashMap<Variable, VariableBinding>();
				for (VariableBinding binding : bindings)
					index.put(binding.getVariable(), binding);
				return index;
			}
		}
	}

}
