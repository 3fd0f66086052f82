/*
 * Evaluates a call to a user-defined function. On the first fetch after open, it takes the
 * generated body from a weakly held cache when one is present, or generates it. It then binds each
 * argument to the body's runtime variables and streams the body's tokens. Arguments the body marks
 * as materialized are opened here and copied into a MaterializedTokenStream, so each of their
 * variables reads its own iterator; any other argument is handed straight to its first variable.
 * close releases the body and the materialized arguments, and open clears the per-call state so
 * that the next fetch binds the arguments again.
 */
package oracle.xml.xquery.runtime.core;

import java.lang.ref.WeakReference;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.runtime.querycide.QueryTerminator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class UserDefinedFunctionIterator extends GenericIterator
{
	private UserDefinedFunction		   m_operator;
	private TokenIterator[]			   m_args;

	/**
	 * The body iterator for the current call; it is null until the first fetch after open.
	 */
	private TokenIterator			   m_inst;

	// per argument: whether it is materialized, taken from the code generated body.

	private boolean[] m_materialization;

	// caching the code generated bodies to avoid recodegen.

	private WeakReference<UserDefinedFunction.CodeGenBodyResult> m_codegen;

	// query terminator of the creating context, checked for a pending die.
	private QueryTerminator m_qt;

	public UserDefinedFunctionIterator
		(Context				  context,
		 Context			  staticContext,
		 UserDefinedFunction	  operator,
		 TokenIterator[]		  args)
	{
		super(context, staticContext);

		m_operator	= operator;
		m_args  	= args;

		m_inst = null; m_materialization = null;

		// The terminator is captured at construction, and died() polls it on every fetch.
		m_qt = context.getQueryTerminator();
	}

	public TokenIterator clone(CloningContext context) throws CloneNotSupportedException
	{
		// The clone starts with no cached codegen, so its first fetch generates its own body
		// unless it gets one by other means.
		UserDefinedFunctionIterator clone = new UserDefinedFunctionIterator(context.getContext(), m_staticContext, m_operator, context.getCloneFor(m_args));

		clone.setTokenFactory(context.getCloneFor(m_tokenFactory));
		clone.setFrom(this);

		return clone;
	}

	public void open() throws XQueryException
	{
		super.open();

		// Clearing m_inst forces the next fetch to rebind the arguments; m_codegen is kept, so a
		// cached body may be reused.
		m_inst = null; m_materialization = null;
	}

	protected Token fetchNext() throws XQueryException
	{
		died();

		if(m_inst == null)
		{
			// do codegen lazily, on the first fetch.

			final UserDefinedFunction.CodeGenBodyResult cgr = (m_codegen != null) ? m_codegen.get() : null;

			// codegen fresh copy, if caching disabled, or reference was cleared.

			RTVariable[][] variables;

			{
				// r is either the cached result or a freshly generated one; only a fresh result is
				// stored, and only when XQRL.UDF_CACHE_CODEGEN is set.
				final UserDefinedFunction.CodeGenBodyResult r = (cgr == null)
					?   m_operator.codeGenBody(m_context)
					: cgr;

				// A weak reference lets the garbage collector drop the cached body, after which
				// the next call generates it again.
				if (cgr == null && XQRL.UDF_CACHE_CODEGEN) m_codegen = new WeakReference<UserDefinedFunction.CodeGenBodyResult>(r);

				variables      = r.m_variables				;
				m_materialization = r.m_materialization		;
				m_inst         = r.m_inst					;
			}

			for (int k=0;k<m_args.length;++k)
			{
				// A materialized argument is read once, and each of its variables gets a separate
				// iterator; an argument with three variables gets three iterators over one copy.
				if(m_materialization[k])
				{
					// Only materialized arguments are opened here, and close likewise closes only
					// those.
					m_args[k].open();

					final MaterializedTokenStream ts = MaterializedTokenStream.create().init(m_args[k]);

					for(int j = 0;j < variables[k].length;++j)
					{
						variables[k][j].bind(ts.createIterator());
					}
				}
				else
				{
					// number of variables bound may be 0.
					if(variables[k].length > 0) variables[k][0].bind(m_args[k]);
				}
			}
			// The body is opened only after all of its variables are bound.
			m_inst.open();
		}
		return m_inst.next();
	}

	public void close() throws XQueryException
	{
		super.close();

		// m_inst is set to null whether or not it was open.
		if(m_inst != null) m_inst.close(); m_inst = null;

		// A non-null m_materialization means the lazy setup ran, so the materialized arguments
		// were opened and are closed here.
		if(m_materialization != null)
		{
			for (int k=0;k<m_args.length;++k)
			{
				if(m_materialization[k]) m_args[k].close();
			}
			m_materialization = null;
		}
	}

	public UserDefinedFunction getOperator()
	{
		return m_operator;
	}

	public void draw(Grapher grapher) {
		String target = m_operator.getName().getName();
		// The body is drawn only the first time a node for this function name appears; a later
		// call of the same name gets a recursion edge instead, so drawing a recursive function
		// ends.
		boolean first = !grapher.hasNode(target);
		super.draw(grapher);
		if (first) {
			grapher.node(target);
			try {
				// A fresh body is generated just for drawing, and it is not cached.
				TokenIterator f = m_operator.codeGenBody(m_context).m_inst;
				grapher.edge(getName(), f.getName(), "function", "");
				((Drawable)f).draw(grapher);
				for (int i = 0; i < m_args.length; ++i)
					grapher.edge(getName(), m_args[i].getName(), "args["+i+"]", "");
				for (int i = 0; i < m_args.length; ++i)
					((Drawable)m_args[i]).draw(grapher);
			} catch (XQueryException exc) {
				// A codegen failure is recorded as an error attribute on the node rather than
				// thrown.
				grapher.attribute(getName(), "error", exc.getMessage());
			}
		} else
			grapher.edge(getName(), getName(), "recursion", "green");
	}

	private void died() throws XQueryException
	{
		// A die already requested on the query terminator is reported before any evaluation.
		if(m_qt.getDie() != null)
		{
			reportUserError(m_qt.getDie());
		}
	}
}
