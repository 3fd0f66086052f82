package oracle.xml.xquery.operators;

import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Variable;

/**
 * The Prolog interface represents the Prolog of an XQuery Main Module or Library Module.
 */
public interface Prolog {

	/** Returns the operators (functions, procedures etc.) that are declared in this prolog. */
	public List<? extends Operator> getOperators();

	/** Returns the variables that are declared in this prolog. */
	public List<? extends Variable> getVariables();

	/** Returns the dependent Library Modules. */
	public Set<LibraryModule> getDependentModules(boolean includeSelf);
}
