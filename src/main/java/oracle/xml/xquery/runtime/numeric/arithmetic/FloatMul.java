/*
 * Multiplies two float operands and returns the product as a new float token from the token
 * factory; IEEE float rules apply, so overflow gives infinity rather than an error.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FloatMul extends ArithmeticIterator {
    public FloatMul(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    public final Token operate(Token left, Token right) throws XQueryException {
        // Both operands must be FloatToken instances, or the casts throw ClassCastException.
        return this.m_tokenFactory.createFloat(((FloatToken)left).getFloatValue() * ((FloatToken)right).getFloatValue());
    }
}
