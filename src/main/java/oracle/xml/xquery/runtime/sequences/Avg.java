/*
 * Computes fn:avg. An empty input gives an empty result. Otherwise the items are summed with
 * GenericAdd, with each added item checked against the avg type rules, and the sum is divided by
 * the item count with GenericDiv. Arithmetic failures other than system exceptions are reported as
 * bad argument types naming fn:avg.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.arithmetic.GenericAdd;
import oracle.xml.xquery.runtime.arithmetic.GenericDiv;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/** avg operator
 */
public final class Avg extends FunctionIterator {

    private static final PolymorphicFunctions.Avg TYPE_CHECKER = new PolymorphicFunctions.Avg();

	public Avg(Context ctx, Context staticCtx, TokenIterator[] args) {
		super(ctx, staticCtx, args);
	}

	protected final Token execute() throws XQueryException {

		// Checking hasNext here lets avg take its first item without a null test.
		if (!m_subIters[0].hasNext()) {
			return null;
		} else {
			return avg(m_context, m_staticContext, m_tokenFactory, m_subIters[0]);
		}
	}

	public Token avg(Context ctx, Context staticCtx, TokenFactory tf, TokenIterator iter)
	throws XQueryException
	{
		GenericAdd gadd  = new GenericAdd(ctx, staticCtx, null);
		gadd.setTokenFactory(tf);
		// The first item seeds the sum, so count starts at 1. Example: items 2, 4 and 9 give sum
		// 15 and count 3, and 15 divided by 3 gives 5.
		long count = 1;
		Token sum = iter.next().materialize();

		while (iter.hasNext()) {
			Token next = iter.next();

			// An item with no mapped XQuery type is reported as BAD_TYPE, using its type name.
			XQueryType t = staticCtx.getTokenTypeMapper().getXQueryType(next);
			if (t == null) {
				reportUserError(XQueryTypeException.BAD_TYPE, next.getTypeQName().canonicalString());
			}
         
            try
            {
                // NONE from the avg type checker marks a type that fn:avg does not accept.
                if (TYPE_CHECKER.typeCheck(t, false).equals(XQueryType.NONE))
                    reportUserError(XQueryTypeException.BAD_ARG_TYPE, t, next.getTypeQName().canonicalString(), "fn:avg");
                ++count;
                sum = gadd.operate(sum, next).materialize();
            }
            catch (XQuerySystemException ex)
            {
                throw ex;
            }
            catch (XQueryException ex)
            { reportUserError(XQueryTypeException.BAD_ARG_TYPE, t, sum.getTypeQName().canonicalString(), "fn:avg"); }
		}

		IntegerToken icount = tf.createInteger(count);
		GenericDiv gdiv = new GenericDiv(ctx, staticCtx, null);
		gdiv.setTokenFactory(tf);

        try {
            return gdiv.operate(sum, icount);
        }
        catch (XQuerySystemException ex)
        {
            throw ex;
        }
        catch (XQueryException ex)
        { throw XQueryTypeException.BAD_ARG_TYPE.create(m_sourceLoc, new Object[] {sum.getTypeQName().asQName(), "fn:avg"}); }
	}
}
