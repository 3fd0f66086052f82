/*
 * Holds one shared 18-digit MathContext that uses the runtime's configured decimal rounding mode.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.MathContext;

import oracle.xml.xquery.context.XQRL;

public abstract class Util {
    public static final MathContext MATH_CONTEXT_ROUND_UP = new MathContext(18, XQRL.DECIMAL_ROUNDING);
}
