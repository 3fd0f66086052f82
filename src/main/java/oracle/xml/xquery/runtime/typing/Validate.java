package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.schema.ValidatingIterator;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The validate, validate-lax and validate-type operators: validates the node of its first input
 * in the mode the operator names, the type name coming from the second input of validate-type.
 */
public class Validate extends ValidatingIterator
{
   public Validate (Context ctx, Context staticCtx, TokenIterator[] subIters)
   {
      // All behaviour comes from ValidatingIterator; this class only passes its inputs on.
      super(ctx, staticCtx, subIters);
   }
}
