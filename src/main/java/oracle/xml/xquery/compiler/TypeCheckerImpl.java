/*
 * Type checking strategy chosen by two flags, optimistic and structural, with one shared instance
 * per flag pair handed out by createInstance. The structural flag is passed to return-type
 * queries, and both flags go to Expression.typeCheck. The Expression check decides success by
 * counting errors reported through the context's exception listener. The function, query and
 * try/catch variants build on it and record a failure on the checked object with setHasErrors, so
 * later calls return false at once.
 */
package oracle.xml.xquery.compiler;

import java.util.Iterator;

import oracle.xml.xquery.exceptions.CountingExceptionListener;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public class TypeCheckerImpl
  implements TypeChecker
{
  /**
   * Preallocated instances, one per flag pair; LD is an alias for the optimistic structural
   * instance, not a separate object.
   */
  private final static TypeCheckerImpl OPTIMISTIC_STRUCTURAL
    = new TypeCheckerImpl(true, true);
  
  public final static TypeCheckerImpl LD
    = OPTIMISTIC_STRUCTURAL;
  
  private final static TypeCheckerImpl OPTIMISTIC_NOT_STRUCTURAL
    = new TypeCheckerImpl(true, false);
  
  private final static TypeCheckerImpl PESSIMISTIC_NOT_STRUCTURAL
    = new TypeCheckerImpl(false, false);
  
  private final static TypeCheckerImpl PESSIMISTIC_STRUCTURAL
    = new TypeCheckerImpl(false, true);
  
  
  
  private boolean m_optimistic;
  private boolean m_structural;
  
  /**
   * Flags are fixed here and read by every check; createInstance returns the four preallocated
   * objects instead of calling this.
   */
  protected TypeCheckerImpl(boolean optimistic, boolean structural)
  {
    m_optimistic = optimistic;
    m_structural = structural;
  }
  
  public static TypeChecker createInstance(final boolean optimistic,
      final boolean structural)
  {
    // Return the shared instance for the given flags.
    
    if (optimistic && structural)
      return OPTIMISTIC_STRUCTURAL;
    
    if (optimistic && !structural)
      return OPTIMISTIC_NOT_STRUCTURAL;
    
    if (!optimistic && !structural)
      return PESSIMISTIC_NOT_STRUCTURAL;
    
    if (!optimistic && structural)
      return PESSIMISTIC_STRUCTURAL;
    
    
    // Should never get here as flags
    // have just two values.
    throw new IllegalStateException();
  }
  
  
  public XQueryType returnType(Expression e)
  {
    return e.returnType(m_structural);
  }
  
  
  public XQueryType returnType(Variable v)
  {
    return v.returnType(m_structural);
  }
  
  
  public boolean typeCheck(Expression e) throws XQueryException
  {
    Context                     ctx = e.getContext();
    XQueryExceptionListener     oldEL = ctx.getExceptionListener();
    // Wraps the current listener so errors still reach it while being counted; a check may report
    // errors without throwing, so the count decides the result.
    CountingExceptionListener   newEL = new CountingExceptionListener(oldEL);
    
    ctx.setExceptionListener(newEL);
    
    try
    {
      e.typeCheck(m_structural, m_optimistic);
      return (newEL.getErrorCount() == 0);
    }
    finally
    {
      // Restored in finally so that a thrown XQueryException does not leave the counting wrapper
      // installed on the context.
      ctx.setExceptionListener(oldEL);
    }
  }
  
  
  public boolean typeCheck(UserDefinedFunction udf) throws XQueryException
  {
    // A function already flagged is not checked again and yields false; a failure or exception
    // below sets the flag so this also holds on later calls.
    if (udf.hasErrors())
    {
      return false;
    }
    else
    {
      try
      {
        if (typeCheck(udf.getNormalizedBody()))
        {
          return true;
        }
        else
        {
          udf.setHasErrors(true);
          return false;
        }
      }
      catch (XQueryException e)
      {
        // The flag is set before rethrowing so that the next call takes the early false path.
        udf.setHasErrors(true);
        throw e;
      }
    }
  }
  
  
  public boolean typeCheck(XQueryImplementationDetails q)
    throws XQueryException
  {
    if (q.hasErrors())
    {
      return false;
    }
    else
    {
      try
      {
        if (typeCheck(q.getNormalizedBody()))
        {
          return true;
        }
        else
        {
          q.setHasErrors(true);
          return false;
        }
      }
      catch (XQueryException e)
      {
        q.setHasErrors(true);
        throw e;
      }
    }
  }
  
  
  public boolean typeCheck(TryCatchImplementationDetails tca)
    throws XQueryException
  {
    if (tca.hasErrors())
    {
      return false;
    }
    else
    {
      try
      {
        // The body result is kept, but the catch clauses are still checked, so errors in every
        // clause are reported in one pass.
        boolean succ = typeCheck(tca.getNormalizedBody());
        
        Iterator ccIter = tca.getCatchClauses().iterator();
        
        while (ccIter.hasNext())
        {
          TryCatchImplementationDetails.CatchClause cc =
            (TryCatchImplementationDetails.CatchClause) ccIter.next();
          
          // Computed before the && so that a failed body or earlier clause does not skip this
          // clause's check.
          boolean ccSucc = typeCheck(cc.getNormalizedBody());
          succ = succ && ccSucc;
        }
        
        // Written on success as well, which sets the flag back to false.
        tca.setHasErrors(!succ);
        return succ;
      }
      catch (XQueryException e)
      {
        tca.setHasErrors(true);
        throw e;
      }
    }
  }
  
  
  
  
}
