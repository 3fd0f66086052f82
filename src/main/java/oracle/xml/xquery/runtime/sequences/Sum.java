/*
 * Computes fn:sum by folding the items of the first argument with a generic addition, after
 * checking the type of each item against the sum function's accepted types. When the input is
 * empty, it returns the first token of the optional second argument, or the integer 0 when that
 * argument is absent. Type errors, and failures inside the addition that are not system errors,
 * are reported as user errors that name the offending type.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.arithmetic.GenericAdd;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements fn:sum.
 */
public class Sum extends FunctionIterator {
  /**
   * Shared, stateless checker of which item types fn:sum accepts; a result of XQueryType.NONE
   * means the type is rejected.
   */
  private static final PolymorphicFunctions.Sum TYPE_CHECKER =
    new PolymorphicFunctions.Sum();

  // ---------------------------------------------------------------------------

  public Sum(Context runtimeCtx, Context staticCtx, TokenIterator[] args)
    throws XQueryException
  {
    super(runtimeCtx, staticCtx, args);
  }

  // ---------------------------------------------------------------------------

  @Override
  protected final void init() throws XQueryException {
    super.init();
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(1, 2);
    }
  }

  // ---------------------------------------------------------------------------

  protected Token execute() throws XQueryException {
    if (!m_subIters[0].hasNext()) {
      // Only the first token of the second argument is read, and it is returned as the zero value
      // unchanged.
      return m_subIters.length == 2 ? m_subIters[1].next()
        : m_tokenFactory.createInteger(0L);
    }

    return sum(m_context, m_staticContext, m_tokenFactory, m_subIters[0]);
  }

  // ---------------------------------------------------------------------------

  private Token sum(Context ctx, Context staticCtx, TokenFactory tokenFactory,
                    TokenIterator iter) throws XQueryException {
    // A new adder is created on each call and given this iterator's token factory, which it uses
    // to build the partial sums.
    GenericAdd op0 = new GenericAdd(ctx, staticCtx, null);
    op0.setTokenFactory(tokenFactory);

    if (iter.hasNext()) {
      // The first item seeds the accumulator; it is materialized so that it stays valid after the
      // iterator moves on.
      Token r = iter.next().materialize();

      // Typecheck r:
      XQueryType rType = ctx.getTokenTypeMapper().getXQueryType(r);

      // An item with no known XQuery type cannot be checked or added, so its type name is reported
      // instead.
      if (rType == null) {
        reportUserError(XQueryTypeException.BAD_TYPE,
                        r.getTypeQName().canonicalString());
      }

      if (TYPE_CHECKER.typeCheck(rType, false).equals(XQueryType.NONE)) {
        reportUserError(XQueryTypeException.BAD_ARG_TYPE,
                        rType, BaseContextOperators.SUM.getName().serialize());
      }

      // Each further item is type-checked and then added to the running total, for example 1, 2, 3
      // fold to (1 + 2) + 3 = 6.
      while (iter.hasNext()) {
        Token currentItem = iter.next();

        XQueryType currentItemType =
          ctx.getTokenTypeMapper().getXQueryType(currentItem);

        if (currentItemType == null) {
          reportUserError(XQueryTypeException.BAD_TYPE,
                          currentItem.getTypeQName().canonicalString());
        }

        try {
          if (TYPE_CHECKER.typeCheck(currentItemType, false).
              equals(XQueryType.NONE)) {
            reportUserError(XQueryTypeException.BAD_ARG_TYPE,
                            currentItemType,
                            r.getTypeQName().canonicalString(),
                            BaseContextOperators.SUM.getName().serialize());
          }

          // Materializing each partial sum keeps the accumulator independent of the input tokens
          // that it was built from.
          r = op0.operate(r, currentItem).materialize();
        } catch (XQuerySystemException e) {
          // System errors pass through unchanged, while any other failure of the check or addition
          // is wrapped as a bad argument type that names both operand types.
          throw e;
        } catch (XQueryException e) {
          reportUserError(XQueryTypeException.BAD_ARG_TYPE, e,
                          new Object[] {
                            currentItemType,
                            r.getTypeQName().canonicalString(),
                            BaseContextOperators.SUM.getName().serialize()
                          });
        }
      }

      return r;
    }

    // Only reached for an empty iterator, which execute already handles before calling this
    // method.
    return null;
  }
}
