package oracle.xml.xquery.runtime.navigation.multipath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.operators.Operator;

/**
 * A datastructure representing a path through the XDM tree.
 *
 */
public class Path
{
	private List<NodeTest> m_nodeTests;
	private List<Operator> m_operators;

	/**
	 * Constructor for path object.
	 * @param nodeTests  List of nodetests, separate by child operatros
	 * @param operators  List of operators
	 */
	public Path(List<NodeTest> nodeTests, List<Operator> operators)
	{
		// Both lists must have the same length, since every step pairs one operator with one node
		// test.
		if (nodeTests.size() != operators.size()) throw new IllegalArgumentException();
		m_nodeTests = nodeTests;
		m_operators = operators;
	}

	public Path()
	{
		this(new ArrayList<NodeTest>(), new ArrayList<Operator>());
	}

	/**
	 * Add a step to this path.
	 * @param node The node test for the step.
	 * @param preceeding The operator that should preceed the node test.
	 */
	public void addStep(NodeTest node, Operator preceeding)
	{
		// Adds to both lists together so they stay the same length.
		m_nodeTests.add(node);
		m_operators.add(preceeding);
	}

	/**
	 * Return list of operators in this path
	 * @return List<Operator>
	 */
	public List<Operator> getOperators()
	{
		return m_operators;
	}

	/**
	 * Returns a list with all node tests in this path;
	 *
	 * @return List<NodeTest>	 
	 */
	public List<NodeTest> getNodeTests()
	{
		return m_nodeTests;
	}

	/**
	 * Returns the lengh of this path
	 *
	 * @return int
	 */
	public int getSize()
	{
		return m_nodeTests.size();
	}

	/**
	 * Returns a reference to the node test at given index
	 *
	 * @param i
	 * @return NodeTest
	 */
	public NodeTest getNodeTest(int i)
	{
		return m_nodeTests.get(i);
	}

	/**
	 * Returns a reference to the operator at given index
	 *
	 * @param i
	 * @return Operator
	 */
	public Operator getOperator(int i)
	{
		return m_operators.get(i);
	}

	@Override
	public String toString()
	{
		// Renders steps as the operator text then the node test; child and attribute operators
		// both print as "/", so the two cannot be told apart in this text.
		Iterator<NodeTest> nti = m_nodeTests.iterator();
		Iterator<Operator> opi = m_operators.iterator();
		StringBuilder result = new StringBuilder();
		while (nti.hasNext() && opi.hasNext())
		{
			Operator operator = opi.next();
			if (operator == CompilerConstants.CHILDREN)
				result.append("/");
			else if (operator == CompilerConstants.ATTRIBUTES)
				result.append("/");
			else if (operator == CompilerConstants.DESCENDANT)
				result.append("/descendant::");
			else if (operator == CompilerConstants.DESCENDANT_OR_SELF)
				result.append("/descendant-or-self::");
			else
				result.append(operator);
			result.append(nti.next());
		}
		return result.toString();
	}
}
