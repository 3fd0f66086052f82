/*
 * Evaluates a try/catch function call as a token iterator. On the first fetch, every argument's
 * tokens are drained into one shared TokenBuffer. The body is then generated with its parameter
 * variables bound to slices of that buffer, fully evaluated into the same buffer, and streamed
 * from there. If a type, dynamic or serialization error is thrown (directly, or as the cause of a
 * runtime system error) at a stage marked catchable, the first catch clause whose name test
 * matches the error code is generated instead and bound to the parameters and catch variables.
 * Calls go open, fetchNext, close, and an error passed to die() is reported on the next fetch.
 */
package oracle.xml.xquery.runtime.core;

import java.util.BitSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CatchClauseVariable;
import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class TryCatchFunctionIterator
	extends GenericIterator
	implements Mortal
{
	/* operator */

	private final Routine                         m_operator;
	/**
	 * Cast from the operator's implementation details; it supplies the parameters, the optimized
	 * body, the catch clauses and the per-parameter catch bits.
	 */
	private final TryCatchImplementationDetails m_implDetails;

	/* arguments */

	private final TokenIterator[] m_args;

	/* execution */

	private TokenBuffer   m_buf;
	/**
	 * For each argument i, the half-open range [begin, end) of its tokens in m_buf; for example,
	 * arguments of 2 and 3 tokens get [0,2) and [2,5), and the body output then starts at index 5.
	 */
	private int[]         m_argValueBeginIdxs,
	                      m_argValueEndIdxs;
	/**
	 * Null until the first fetch after open; init and deinit reset it.
	 */
	private TokenIterator m_valueIter; // returned by execute()
	/**
	 * Set by die(); once it is non-null, every later fetchNext reports it instead of producing
	 * tokens.
	 */
	private XQueryException        m_die;

	/* interface */

	public TryCatchFunctionIterator(Context context, Context staticContext, Routine operator, TokenIterator[] args)
	{
		super(context, staticContext);
		m_operator    = operator;
		m_implDetails = (TryCatchImplementationDetails)operator.getImplementationDetails();
		m_args        = args;
	}

	public TokenIterator clone(CloningContext context)
		throws CloneNotSupportedException
	{
		TryCatchFunctionIterator clone =
			new TryCatchFunctionIterator(
					context.getContext(),
					m_staticContext,
					m_operator,
					context.getCloneFor(m_args));
		// Registering the clone with the terminator of its new context lets that terminator reach
		// it through die().
		context.getContext().getQueryTerminator().register(clone);

		clone.setTokenFactory(context.getCloneFor(m_tokenFactory));
		clone.setFrom(this);

		return clone;
	}

	public void open()
		throws XQueryException
	{
		super.open();
		// Debug-only check that each declared parameter has exactly one argument iterator.
		if (XQRL.DEBUG_RUNTIME)
			if (m_args.length != m_implDetails.getParameters().size())
				throw new IllegalArgumentException();
		// The arguments are opened here but drained only in execute, on the first fetch.
		for (TokenIterator arg : m_args)
			arg.open();
		init();
	}

	/**
	 * A new iteration over the body of this try/catch function starts: Clear internals.
	 */
	private void init()
	{
		m_valueIter = null;
		if (m_buf == null)
			m_buf = new TokenBuffer();
		else
			m_buf.clear();
		// The index arrays are allocated once, sized by the argument count, and reused when the
		// iterator is reopened.
		if (m_argValueBeginIdxs == null) {
			m_argValueBeginIdxs = new int[m_args.length];
			m_argValueEndIdxs   = new int[m_args.length];
		}
	}

	public void close()
		throws XQueryException
	{
		// deinit runs before the arguments are closed, so the value iterator reading from m_buf is
		// released first.
		deinit();
		for (TokenIterator arg : m_args)
			arg.close();
		super.close();
	}

	/**
	 * The current invocation/iteration of this try/catch function is finished: Release resouces.
	 */
	private void deinit()
		throws XQueryException
	{
		if (m_valueIter != null)
			m_valueIter.close();
		m_valueIter = null;
		if (m_buf != null)
			m_buf.clear();
	}

	protected Token fetchNext()
		throws XQueryException
	{
		// A pending die takes effect before any evaluation starts.
		died();

		// execute runs once per open; later fetches read from the iterator it returned.
		if (m_valueIter == null)
		{
			m_valueIter = execute();
			m_valueIter.open();
		}
		return m_valueIter.next();
	}

	/**
	 * Executes the body of this try/catch function. At the same time the function parameters are bound onto the
	 * variables specified by the runtime implementation details.
	 * Either the body of this try/catch function is returned (no previous &quot;catch&quot; happened), or the
	 * catch-expression to be returned instead. Type, dynamic and serialization errors are catchable, also when
	 * wrapped in a runtime system error.
	 * @private
	 * @return a {@link TokenIterator} over either the body of this expression or a catch-clause expression
	 */
	private TokenIterator execute()
		throws XQueryException
	{
		// Records whether an error at the current stage may be caught: it is set per parameter
		// from catchInParameters, then is true for code generation and body evaluation.
		boolean catchable = false;
		XQueryException error;
		try
		{
			// pre execution stage: bind
			// parameters (catchable errors are those encountered by evaluating the parameters)

			BitSet catchInParameters = m_implDetails.getCatchInParameters();
			for (int i = 0;  i < m_args.length;  ++i)
			{
				// If draining argument i throws, bit i decides whether the catch clauses apply;
				// with only bit 1 set, an error in argument 0 propagates and an error in argument
				// 1 is caught.
				catchable              = catchInParameters.get(i);
				m_argValueBeginIdxs[i] = m_buf.size();
				// addAll drains the whole argument, so its errors surface here inside the try.
				m_buf.addAll(m_args[i]);
				m_argValueEndIdxs[i]   = m_buf.size();
			}
			// From here on, covering code generation and body evaluation, every caught error kind
			// is catchable.
			catchable = true;
			CodeGenData cgd = new CodeGenData(m_context);
			TokenIterator body = m_implDetails.getOptimizedBody().codeGen(cgd);
			// Only parameters the body references are bound, each through its own iterator over
			// its buffered slice.
			bindParameterVariables(m_implDetails.getFreeVariablesInBody(), cgd);

			// execution stage: catch errors from evaluating the body

			int bufBeginIdx = m_buf.size();
			// The body is fully evaluated into the buffer inside the try, so its errors are caught
			// here rather than escaping from later fetches.
			body.open();
			m_buf.addAll(body);
			body.close();

			// Only the body's tokens are returned; the argument tokens before bufBeginIdx stay in
			// the buffer because the parameter bindings read them.
			return m_buf.iterator(bufBeginIdx, m_buf.size());
		}
		catch (XQueryTypeException e)
		{
			error = e;
		}
		catch (XQueryDynamicException e)
		{
			error = e;
		}
		catch (XQuerySerializationException e)
		{
			error = e;
		}
		catch (XQueryRuntimeSystemException e)
		{
			// A runtime system error is unwrapped, and its cause is rethrown as is unless it is
			// one of the three catchable kinds.
			XQueryException cause = e.getCause();
			if (!(cause instanceof XQueryTypeException)
					&& !(cause instanceof XQueryDynamicException)
					&& !(cause instanceof XQuerySerializationException))
				throw cause;
			error = cause;
		}

		// An error from a parameter whose catch bit is clear propagates unchanged.
		if (!catchable)
			throw error;

		// post execution stage: catch error

		TryCatchImplementationDetails.CatchClause catchClause = findCatchClause(error.getRootParentException());
		// With no matching clause, the original error is rethrown.
		if (catchClause == null)
			throw error;

		CodeGenData cgd = new CodeGenData(m_context);
		// The clause body is generated with a fresh CodeGenData, and its free variables are bound
		// to the runtime variables obtained from that same CodeGenData.
		TokenIterator result = catchClause.getOptimizedBody().codeGen(cgd);

		Set<Variable> freeVars = catchClause.getFreeVariables();
		bindParameterVariables(freeVars, cgd);
		bindCatchVariables(freeVars, cgd, error);
		// The clause iterator is returned unopened; fetchNext opens it.
		return result;
	}

	private void bindParameterVariables(Set<Variable> freeVars, CodeGenData cgd)
		throws XQueryException
	{
		List parameters = m_implDetails.getParameters();
		// Parameters are matched by position, so index i in the parameter list is also the index
		// into the argument range arrays.
		for (int i = 0, size = parameters.size();  i < size;  i++)
		{
			ParameterVariable var = (ParameterVariable)parameters.get(i);
			if (freeVars.contains(var))
				bindParameterVariable(i, var, cgd);
		}
	}

	private void bindParameterVariable(int i, Variable pVar, CodeGenData cgd)
		throws XQueryException
	{
		int beginIdx        = m_argValueBeginIdxs[i],
		    endIdx          = m_argValueEndIdxs[i];
		// Each runtime variable gets its own new iterator over the same slice, so several uses
		// read the slice independently.
		RTVariable[] rtVars = pVar.getRTVariables(cgd);
		for (RTVariable rtVar : rtVars)
			rtVar.bind(m_buf.iterator(beginIdx, endIdx));
	}

	private void bindCatchVariables(Set<Variable> freeVars, CodeGenData cgd, XQueryException error)
		throws XQueryException
	{
		// Only free variables of kind CATCH are bound here; parameters are handled by
		// bindParameterVariables.
		for (Variable cVar : freeVars)
			if (cVar.getVariableKind() == Variable.CATCH)
				bindCatchVariable((CatchClauseVariable)cVar, cgd, error);
	}

	private void bindCatchVariable(CatchClauseVariable cVar, CodeGenData cgd, XQueryException error)
		throws XQueryException
	{
		CatchClauseVariable.Kind kind = cVar.getCatchVariableKind();
		// A single token is bound as a constant, otherwise a token buffer is used; if the kind
		// yields neither, the variable is bound to the empty sequence.
		Token value                      = kind.getValueIfOne(error);
		TokenBuffer buf               = kind.getValueIfMany(error);
		RTVariable[] rtVars           = cVar.getRTVariables(cgd);
		for (RTVariable rtVar : rtVars)
			rtVar.bind(value != null
					? new ConstantIterator(value)
					: (buf != null
							? buf.iterator()
							: (TokenIterator)EmptyIterator.INSTANCE));
	}

	private TryCatchImplementationDetails.CatchClause findCatchClause(XQueryException e)
	{
		QNameToken code = e.getQName();
		// Clauses and their name tests are tried in declaration order and the first match wins, so
		// an earlier clause shadows a later one that matches the same code.
		for (TryCatchImplementationDetails.CatchClause clause : m_implDetails.getCatchClauses())
			for (NameTest nt : clause.getNameTests())
				if (MatchIterator.doNameTest(nt, code))
					return clause;
		return null;
	}

	public void die(XQueryException die)
	{
		// This only records the error; the next fetchNext raises it.
		m_die = die;
	}

	private void died()
		throws XQueryException
	{
		if (m_die != null)
			reportUserError(m_die);
	}
}
