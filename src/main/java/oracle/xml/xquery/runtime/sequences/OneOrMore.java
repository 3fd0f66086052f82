/*
 * Passes the items of its single argument through unchanged, and raises FN_ONE_OR_MORE_BAD_ARG if
 * the first fetch finds the sequence empty. m_first is reset in init and limits the emptiness
 * check to that first fetch, so the normal end of a non-empty sequence returns null without error.
 * The nested TypeCheck derives the static result type from the quantifier of the argument and
 * removes the possibility of an empty result.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * &quot;fn:one-or-more(sequence as item()*) as item()+
 *
 * If the input contains one or more values, returns the input, unmodified.
 * If the input is the empty sequence, raises an error.
 *
 */
public final class OneOrMore
    extends FirstOrderIterator 
{
    private TokenIterator m_tokIter = null;
    private boolean       m_first = true;

    public OneOrMore(Context ctx, Context stat, TokenIterator[] iters) {
        super(ctx, stat, iters);
    }

    protected final void init()
      throws XQueryException
    {
    	super.init();
        if (XQRL.DEBUG_RUNTIME) assertArity(1,1);
        // The argument iterator is cached here for use in fetchNext.
        m_tokIter = m_subIters[0];
        m_first = true;
    }

    protected Token fetchNext()
      throws XQueryException 
    {	
        Token tok = m_tokIter.next();
        if (m_first)
        {
            m_first = false;
            // Only an empty result on the very first fetch is an error.
            if (tok == null)
                reportUserError(XQueryDynamicException.FN_ONE_OR_MORE_BAD_ARG);
        }
        return tok;
    }
    
    public static final class TypeCheck
      extends PolymorphicFunctions.TypeCheckInterface
    {
      public TypeCheck() { }
      
      public XQueryType returnType(FirstOrderExpression fe, boolean hasLiterals) 
      {
        XQueryType iT = fe.getArguments().get(0).returnType(hasLiterals);
        // Example: item()* becomes item()+, xs:int? becomes xs:int, and exactly-one or one-or-more
        // types pass through unchanged. Any other quantifier yields NONE.
        switch (iT.quantifier()) {
        case XQueryType.QUANT_ONE:
        case XQueryType.QUANT_PLUS:
          return iT;
        case XQueryType.QUANT_QUES:
          return iT.primeType();
        case XQueryType.QUANT_STAR:
          return XQueryType.of(iT.primeType(), XQueryType.QUANT_PLUS);
        default:
          return XQueryType.NONE;
        }
      }
    }
}
