/*
 * Ceiling for doubles. exec casts each argument to DoubleToken for execDouble, and the static
 * helper wraps Math.ceil. So -0.5 gives -0.0, and NaN and infinities pass through unchanged.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DoubleCeiling extends Ceiling {

    public DoubleCeiling(Context staticCx,
                         Context dynCx,
                         TokenIterator[] iters) {
        super(staticCx, dynCx, iters);
    }

    protected Token exec(Token arg) {
        return execDouble((DoubleToken) arg);
    }

    public static double ceiling(double arg) {
        return Math.ceil(arg);
    }
}
