/*
 * Applies unary plus to a single numeric or duration operand. The inherited execute reads the
 * first argument, gives an empty result when it is empty, and else materializes it. Then operate
 * delegates to Arithmetic.plus.
 */
package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The unary plus operator on a numeric or duration value.
 */
public class GenericUnaryPlus extends UnaryArithmeticIterator {

    public GenericUnaryPlus(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    public Token operate(Token operand) throws XQueryException {
        return Arithmetic.plus(operand, m_tokenFactory, m_sourceLoc);
    }
}
