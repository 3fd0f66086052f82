/*
 * Delivers the result of calling a scripting routine as a token stream. open takes a prepared copy
 * of the routine for the current context, runs it in a new Interpreter with the argument iterators
 * and opens the returned stream, which fetchNext drains; close releases both. die stores a stop
 * request, passes it to a running interpreter, and makes later opens fail. clone builds a separate
 * call over cloned arguments.
 */
package oracle.xml.xquery.update.runtime;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Calls an XQSE routine: each open interprets a fresh prepared copy of the routine with the
 * arguments and delivers the value it returns.
 */
public class UVMInterpretingIterator extends GenericIterator implements Mortal {
  private final XQSEImplementationDetails m_details;
  private final TokenIterator[] m_args;
  private final Routine m_routine;
  private Interpreter m_interpreter;
  private TokenIterator m_result;
  private XQueryException m_die;

  /**
   * @param ctx the context of the execution, which holds the global variables
   * @param staticCtx the static context of the call
   */
  public UVMInterpretingIterator(Context ctx, Context staticCtx,
                                 XQSEImplementationDetails details, TokenIterator[] args,
                                 Routine routine) {
    super(ctx, staticCtx);
    m_details = details;
    m_args = args;
    m_routine = routine;
  }

  @Override
  public void open() throws XQueryException {
    super.open();
    // A die received before this open makes it fail with a new exception made from the stored one.
    if (m_die != null)
      throw m_die.create();
    // A fresh copy for each open keeps each call's local variables apart, e.g. when the same
    // routine is called recursively.
    UVMRoutine routine = m_details.getPreparedCopy(m_context);
    m_interpreter = new Interpreter(m_context, m_staticContext);
    m_result = m_interpreter.run(routine.iterator(), m_args);
    m_result.open();
  }

  @Override
  protected Token fetchNext() throws XQueryException {
    // Before open, or after close, there is no result and the stream is empty.
    return m_result == null ? null : m_result.next();
  }

  @Override
  public void close() throws XQueryException {
    if (m_result != null) {
      m_result.close();
      m_result = null;
    }
    m_interpreter = null;
    super.close();
  }

  public void die(XQueryException e) {
    m_die = e;
    // The field is read once into a local, so a close that nulls it between the null test and the
    // call can't cause a NullPointerException.
    Interpreter interpreter = m_interpreter;
    if (interpreter != null)
      interpreter.die(e);
  }

  @Override
  public TokenIterator clone(CloningContext ctx) throws CloneNotSupportedException {
    // Each argument is cloned through the cloning context; details, routine and static context are
    // shared with the original.
    TokenIterator[] args = new TokenIterator[m_args.length];
    for (int i = 0; i < args.length; i++)
      args[i] = ctx.getCloneFor(m_args[i]);
    UVMInterpretingIterator clone =
      new UVMInterpretingIterator(ctx.getContext(), m_staticContext, m_details, args, m_routine);
    clone.setTokenFactory(ctx.getCloneFor(m_tokenFactory));
    clone.setFrom(this);
    return clone;
  }
}
