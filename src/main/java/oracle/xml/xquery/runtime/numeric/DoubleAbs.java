/*
 * Absolute value for doubles. exec casts every argument to DoubleToken for execDouble, and the
 * static abs helper wraps Math.abs, so -0.0 becomes 0.0 and NaN stays NaN.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DoubleAbs extends Abs {
    public DoubleAbs(Context statcCx,
                     Context dynCx,
                     TokenIterator[] iters) {
        super(statcCx, dynCx, iters);
    }

    protected Token exec(Token arg) {
        return execDouble((DoubleToken) arg);
    }

    public static double abs(double arg) {
        return Math.abs(arg);
    }
}
