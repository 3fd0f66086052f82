/*
 * Subtracts the right float operand from the left one and returns the difference as a new float
 * token; IEEE float rules decide overflow, infinity and NaN results.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FloatSub extends ArithmeticIterator {
    public FloatSub(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    public final Token operate(Token left, Token right) throws XQueryException {
        // The order matters: left minus right, with both tokens cast to FloatToken.
        return this.m_tokenFactory.createFloat(((FloatToken)left).getFloatValue() - ((FloatToken)right).getFloatValue());
    }
}
