/*
 * Holds an operator's parameter names and types as a pair of parallel lists, plus one output type.
 * It validates them at construction: no null parts, no null or repeated names, no null types, and
 * as many names as types. Unnamed parameters receive generated names. Two comparisons are offered:
 * a subtype-based compatibility test and an exact type match that ignores names.
 */
package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;

/*---------------------------------------------------------------------------
 *  class Signature
 *  ===============
 *  
 *  The signature of an operator: input parameter names and types, and the
 *  output type.
 * 
 *--------------------------------------------------------------------------*/

public final class Signature {

	private Pair<List<QNameToken>, List<XQueryType>> m_inputArgs;
	private XQueryType m_outputType;

	public Signature(List<XQueryType> inputTypes, XQueryType outputType) {

		// Generates positional names; for example, two types give arg0 and arg1. With null types
		// the name list stays empty, and checkSelf then rejects the null type list.
		List<QNameToken> inputNames = new ArrayList<QNameToken>();

		if (inputTypes != null) {
			int len = inputTypes.size();
			for (int i = 0; i < len; i++) {
				inputNames.add(BasicTokenFactory.INSTANCE.createQName("arg"
						+ i));
			}
		}

		m_inputArgs = Pair.of(inputNames, inputTypes);
		m_outputType = outputType;
		checkSelf();
	}

	public Signature(List<QNameToken> inputNames, List<XQueryType> inputTypes,
			XQueryType outputType) {

		// Delegates so that validation runs once, in the pair constructor.
		this(Pair.of(inputNames, inputTypes), outputType);
	}

	public Signature(Pair<List<QNameToken>, List<XQueryType>> inputArgs,
			XQueryType outputType) {

		m_inputArgs = inputArgs;
		m_outputType = outputType;
		checkSelf();
	}

	private void checkSelf() {
		/* Argument correctness checks */
		if (m_inputArgs == null || m_outputType == null
				|| m_inputArgs.first() == null || m_inputArgs.second() == null) {
			throw new IllegalArgumentException();
		}

		/* Check for duplicate argument names & null types */
		{
			Set<QNameToken> seenArgNames = new HashSet<QNameToken>();
			int numArgNames = 0;
			for (final QNameToken qnameToken : m_inputArgs.first()) {
				numArgNames++;
				if (qnameToken == null) {
					throw new IllegalArgumentException();
				}
				// HashSet.add returns false for a name already seen, relying on QNameToken
				// equality. Duplicates raise IllegalStateException, unlike the other failures,
				// which raise IllegalArgumentException.
				if (!seenArgNames.add(qnameToken)) {
					throw new IllegalStateException(
							"Duplicate parameter name: " + qnameToken);
				}
			}

			int numArgTypes = 0;
			for (final XQueryType type : m_inputArgs.second()) {
				numArgTypes++;
				if (type == null) {
					throw new IllegalArgumentException();
				}
			}

			if (numArgNames != numArgTypes) {
				throw new IllegalArgumentException();
			}
		}
	}

	public List<QNameToken> getInputNames() {
		return m_inputArgs.first();
	}

	public List<XQueryType> getInputTypes() {
		return m_inputArgs.second();
	}

	public XQueryType getOutputType() {
		return m_outputType;
	}

	/**
	 * Each input type of this signature must be a subtype of the matching one in sig2. The output
	 * check runs the other way: sig2's output must be a subtype of this output. Lists of different
	 * lengths never match.
	 */
	public boolean isSubsignatureOf(Signature sig2) {
		List<XQueryType> types = getInputTypes();
		List<XQueryType> types2 = sig2.getInputTypes();

		int len = types.size();
		if (len != types2.size())
			return false;
		for (int i = 0; i < len; i++)
			if (!types.get(i).isSubtypeOf(types2.get(i)))
				return false;
		if (!sig2.getOutputType().isSubtypeOf(getOutputType()))
			return false;
		return true;
	}

	/**
	 * Compares position by position with equals, ignoring parameter names.
	 */
	public boolean equalsTypesOnly(Signature sig2) {
		List<XQueryType> types = getInputTypes();
		List<XQueryType> types2 = sig2.getInputTypes();

		int len = types.size();
		if (len != types2.size())
			return false;
		for (int i = 0; i < len; i++)
			if (!types.get(i).equals(types2.get(i)))
				return false;
		if (!sig2.getOutputType().equals(getOutputType()))
			return false;
		return true;
	}
}
