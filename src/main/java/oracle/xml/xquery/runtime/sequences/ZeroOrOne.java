/*
 * Implements fn:zero-or-one as a stream. The single argument's tokens pass through unchanged when
 * it holds at most one item, and FN_ZERO_OR_ONE_BAD_ARG is reported otherwise. fetchNext is a
 * three-state machine: INITIAL peeks at the first token, NESTED relays a multi-token item through
 * an ItemIterator, and FINISHED returns null. TypeCheck narrows the static type's cardinality.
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
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Checks that there are no more than one items in the input sequence.
 * 
 * The quantifier '?' denotes that there are zero or one operands,
 * i.e. the number of operands can be [0, 1] 
 * 
 */
public final class ZeroOrOne extends FirstOrderIterator
{
    public ZeroOrOne(Context rContext, Context sContext, TokenIterator[] subIters)
    {
        super(rContext, sContext, subIters);
    }
   
    protected final void init() throws XQueryException {
        super.init();

        if (XQRL.DEBUG_RUNTIME)
            assertArity(1,1);

        // Resets the reader because a previous run may have replaced m_tokIter with an
        // ItemIterator wrapper.
        this.m_tokIter = this.m_subIters[0];
        this.m_state = STATES.INITIAL;
    }

    protected Token fetchNext() throws XQueryException
    {
      Token tok;
      
      switch (this.m_state) {
      case STATES.INITIAL:
          tok = this.m_tokIter.peekNext();
          // A nested token starts a multi-token item such as a node. The wrapper relays only that
          // item's tokens, and the check for a second item waits until the item ends.
          if (tok != null && Token.Kind.isNested(tok))
          {
              this.m_state = STATES.NESTED;
              
              this.m_tokIter = new ItemIterator(this.m_tokIter);
              this.m_tokIter.open();
              return this.m_tokIter.next();
          }
          else
          {
              // Null here means empty input. A single-token item is returned only after checking
              // that nothing follows it.
              tok = this.m_tokIter.next();
              
              if (tok != null) {
                  tok = tok.materialize();
              }
              
              this.m_state = STATES.FINISHED;
              
              if (this.m_tokIter.hasNext()) {
                  this.reportUserError(XQueryDynamicException.FN_ZERO_OR_ONE_BAD_ARG);
              }
              return tok;
          }
      case STATES.NESTED:
          tok = this.m_tokIter.next();
          // When the wrapped item ends, the wrapper is closed and the underlying argument, not the
          // wrapper, is checked for a further item.
          if (tok == null)
          {
              this.m_state = STATES.FINISHED;

              this.m_tokIter.close();
              if (this.m_subIters[0].hasNext()) {
                  this.reportUserError(XQueryDynamicException.FN_ZERO_OR_ONE_BAD_ARG);
              }
          }
          return tok;
      case STATES.FINISHED:
          return null;
      default:
          throw new IllegalStateException();
      }
    }
    
    private TokenIterator m_tokIter = null;
    private short m_state = STATES.INITIAL;
    
    private static final class STATES {
        public static final short INITIAL  = 1;
        public static final short NESTED   = 2;
        public static final short FINISHED = 3;
    }
    
    public static final class TypeCheck extends PolymorphicFunctions.TypeCheckInterface {
        public XQueryType returnType(FirstOrderExpression expr,
                boolean usersType) {
            XQueryType argType = expr.getArguments().get(0)
                    .returnType(usersType);
            // Only the cardinality is narrowed: QUANT_PLUS gives the bare prime type and QUANT_STAR
            // becomes the prime type with QUANT_QUES. Any other quantifier leaves the argument
            // type unchanged.
            switch (argType.quantifier()) {
            case XQueryType.QUANT_PLUS:
                return argType.primeType();
            case XQueryType.QUANT_STAR:
                return XQueryType.of(argType.primeType(),
                        XQueryType.QUANT_QUES);
            default:
                return argType;
            }
        }
    }
   
}
