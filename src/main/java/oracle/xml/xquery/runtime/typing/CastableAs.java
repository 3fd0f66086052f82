/*
 * Answers a castable-as test with exactly one boolean token. open wraps the input in a Data
 * atomizer and adds a SeqTypeMatching stage when matchType is set. The first fetchNext pulls at
 * most two atoms and rejects input longer than one. It then applies the empty-sequence rule, or
 * attempts a real cast and turns any non-system XQueryException into false.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.UnopenableTokenIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class CastableAs extends GenericCast
{
  protected XQueryType matchType;
  /**
   * Head of the pipeline built by open: the Data atomizer, or the SeqTypeMatching stage around it
   * when matchType is set.
   */
  protected TokenIterator atomizer;
  protected SeqTypeMatching stm;

  public CastableAs(Context context, Context staticContext,
                    XQueryType targetType, boolean allowsEmpty,
                    TokenIterator input, XQueryType matchType)
  {
    super(context, staticContext, targetType, allowsEmpty, input);
    this.matchType = matchType;
  }

  /**
   * Only the input is cloned through the context; atomizer and stm are not copied, because open
   * builds them again.
   */
  public TokenIterator clone(CloningContext ctx) throws CloneNotSupportedException
  {
    TokenIterator input = ctx.getCloneFor(m_input);
    CastableAs result = new CastableAs(ctx.getContext(), m_staticContext,
                                       m_targetType, m_allowsEmpty, 
                                       input, matchType);

    result.setTokenFactory(ctx.getCloneFor(m_tokenFactory));
    result.setFrom(this);
    return result;
  }

  public final void open() throws XQueryException
  {
    super.open();

    Data data = new Data(m_context, m_staticContext,
                         new TokenIterator[] 
                           { UnopenableTokenIterator.wrap(m_input) } );
    data.setSignal();
    data.setTokenFactory(m_tokenFactory);
    atomizer = data;
    // Reset so that reopening without a matchType does not keep a matcher from an earlier run.
    stm = null;

    if (matchType != null)
    {
      stm = new SeqTypeMatching(m_context, m_staticContext, 
                                matchType, atomizer);
      stm.setTokenFactory(m_tokenFactory);
      stm.setSourceLocation(m_sourceLoc);
      stm.setSignal();
      atomizer = stm;
    }
    atomizer.open();
  }

  protected final Token fetchNext() throws XQueryException
  {
    switch (m_state)
    {
    case 0: // initial
    {
      // State 2 is set before execute, so a later call returns null even if this one throws.
      m_state = 2;
      boolean castable = execute();
      return m_tokenFactory.createBoolean(castable);
    }
    case 2: // done
    {
      return null;
    }
    default:
    {
      throw new IllegalStateException(String.valueOf(m_state));
    }
    }
  }

  private boolean execute() throws XQueryException
  {
    Token next;

    //
    // Atomize the input.
    //
    try
    {
      next = atomizer.next();
      // Here null comes from a failed type match, not from empty input, so the answer is false.
      if (next == null && stm != null && stm.isFailed()) return false;
      if (next != null)
      {
        next = next.materialize();
        // A second atom means the input is longer than one item, so it is never castable.
        if (atomizer.hasNext()) return false;
      }
    }
    catch (Data.AtomizationFailedException e)
    {
      return false;
    }

    if (next == null)
    {
      //
      // Didn't get anything - check for empty sequence.
      //
      return m_allowsEmpty;
    }
    else
    {
      //
      // Got an atom - check it against the target type.
      //
      XQueryType type = m_staticContext.getTokenTypeMapper().
                          getXQueryType(next);

      // The static type check comes first, and only then is the cast attempted. For example, the
      // string abc passes the check for integer, then fails in cast and yields false.
      if (type != null && type.isCastableTo(m_targetType, false))
      {
        try
        {
          cast(next);
          return true;
        }
        catch (XQuerySystemException e)
        {
          // System errors are not cast failures; rethrow them.
          throw e;
        }
        catch (XQueryException e)
        {
          return false;
        }
      }
      return false;
    }
  }
}
