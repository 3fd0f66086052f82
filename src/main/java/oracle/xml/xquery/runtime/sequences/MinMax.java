/*
 * Computes the smallest or largest atomic value of a sequence in one pass, and subclasses choose
 * the direction through doComparison. execute picks a collator, either from the optional second
 * argument or from a cached context default, builds a comparator and feeds every item to
 * addToAggregate. addToAggregate keeps the current winner and the type used to compare it. When
 * item kinds differ, the narrower value is cast to the wider type through m_cast, and a NaN double
 * or float ends the scan as the result. init and deinit reset the aggregate so the iterator can
 * run again.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.collation.XQueryComparator;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.common.BEA_DurationToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Templated implementation of fn:min and fn:max.
 */
public abstract class MinMax 
  extends FunctionIterator 
{
  /**
   * This is rebuilt on each execute call with the collator chosen at that time, and subclasses use
   * it in doComparison.
   */
  protected XQueryComparator    m_comparator;
  private final GenericCast     m_cast;
  /**
   * This holds the current winner, and null means no item has been aggregated yet.
   */
  private Token                 m_minMaxToken;
  /**
   * This is the type under which all aggregated values are compared, and it can widen as mixed
   * kinds appear.
   */
  private XQueryType            m_minMaxType;
  /**
   * The default collator is looked up on the first call without a collation argument and reused
   * after that.
   */
  private XQueryCollator        m_defaultCollator;
  
  protected MinMax(Context ctx, Context stat, TokenIterator[] subIters)
  {
    super(ctx, stat, subIters);
    m_cast = new GenericCast(ctx, stat, null, true, null);
    // m_comparator is created in execute(), once the collation is known
  }
  
  @Override
  public void setTokenFactory(TokenFactory tokenFactory) {
    // This keeps the cast helper on the same token factory as this iterator.
    super.setTokenFactory(tokenFactory);
    m_cast.setTokenFactory(tokenFactory);
  }

  @Override
  protected final void init() throws XQueryException {
    super.init();
    // This checks, only when runtime debugging is on, that there are one or two arguments.
    if(XQRL.DEBUG_RUNTIME) assertArity(1, 2);
    clear();
  }
  
  private void clear() {
    m_minMaxToken = null;
    m_minMaxType = null;
  }
  
  @Override
  protected void deinit() {
    clear();
  }

  protected final Token execute() throws XQueryException {

    // has the first parameter been exhausted?
    Token tok = m_subIters[0].next();
    // An empty input yields the empty sequence before the collation argument is read.
    if (tok == null) 
      return null;

    // if coll is specified, get the collator for its URI
    XQueryCollator coll;
    if (m_subIters.length == 2) {
      StringToken uri = (StringToken) m_subIters[1].next();
      coll = XQueryCollatorFactory.getCollatorRelative(
        uri.getStringValue(), m_staticContext, m_context, m_sourceLoc);

    } else {
      // use the context default collation if not specified
      if (m_defaultCollator == null) {
        m_defaultCollator = XQueryCollatorFactory.
          getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
      }
      coll = m_defaultCollator;
    }
    m_comparator = new XQueryComparator(m_context, m_staticContext, 
      m_tokenFactory, coll);

    // process the first and all remaining items 
    do {
      // The first item was already fetched for the emptiness check, so a do-while loop processes
      // it before asking for more.
      addToAggregate(tok);
      tok = m_subIters[0].next();
    } while (tok != null);
    return m_minMaxToken;
  }
  
  private void addToAggregate(Token tok) throws XQueryException {
    
    XQueryType type = getMinMaxType(tok); 
    if (type == null) {
      reportUserError(XQueryTypeException.BAD_ARG_TYPE,
        tok.getTypeQName().canonicalString());
      // unreachable
      throw new IllegalStateException();
    }
    // The first item sets both the type and the winner without any comparison.
    if (m_minMaxToken == null) {
      // the first token encountered
      m_minMaxType = type;
      m_minMaxToken = tok.materialize();
      return;
    }
    // Example: 3 as xs:integer followed by 2.5 as xs:decimal. DECIMAL is neither a subtype of
    // INTEGER nor promotable to it, but INTEGER is a subtype of DECIMAL. The stored 3 is therefore
    // cast to decimal and the aggregate type becomes DECIMAL before the comparison.
    if (m_minMaxToken.getKind() != tok.getKind()) {
      if (type.isSubtypeOf(m_minMaxType) || type.isPromotableTo(m_minMaxType, false)) {
        m_cast.setTargetType(m_minMaxType);
        try {
          tok = m_cast.cast(tok);
        } catch (XQueryException xox) {
          reportUserError(XQueryTypeException.BAD_ARG_TYPE, xox, 
            new Object[]{tok.getTypeQName().canonicalString()});
        }
      } else if (m_minMaxType.isSubtypeOf(type) || m_minMaxType.isPromotableTo(type, false)) {
        m_minMaxType = type;
        m_cast.setTargetType(m_minMaxType);
        try {
          m_minMaxToken = m_cast.cast(m_minMaxToken).materialize();
        } catch (XQueryException xox) {
          reportUserError(XQueryTypeException.BAD_ARG_TYPE, xox, 
            new Object[]{tok.getTypeQName().canonicalString()});
        }
      } else {
        // first (min or max) value found but next item in seq is not 
        // promotable to type of first; i.e. xs:int and xs:string
        reportUserError(XQueryTypeException.BAD_ARG_TYPE,
          tok.getTypeQName().canonicalString());
      }
    }
    try {
      // processNaNValue runs first, so a NaN item wins without a comparison. A new item replaces
      // the winner only when doComparison returns true, so a tie keeps the earlier item.
      if (processNaNValue(tok) || doComparison(tok, m_minMaxToken)) {
        m_minMaxToken = tok.materialize();
      }
    } catch (XQueryException xox) { 
      reportUserError(XQueryTypeException.BAD_ARG_TYPE, xox,
        new Object[]{tok.getTypeQName().canonicalString()});
    }
  }
  
  // maps the token kind to the type used for the aggregate; null if not comparable
  private XQueryType getMinMaxType(Token tok) {
    switch (tok.getKind()) {
    case Token.Kind.INTEGER:          return XQueryType.INTEGER;
    case Token.Kind.DECIMAL:          return XQueryType.DECIMAL;
    case Token.Kind.FLOAT:          return XQueryType.FLOAT;
    case Token.Kind.DOUBLE:          return XQueryType.DOUBLE;
    case Token.Kind.STRING:          return XQueryType.STRING;
    case Token.Kind.ANYURI:          return XQueryType.ANYURI;
    case Token.Kind.BOOLEAN:          return XQueryType.BOOLEAN;
    case Token.Kind.DATETIME:          return XQueryType.DATETIME;
    case Token.Kind.TIME:          return XQueryType.TIME;
    case Token.Kind.DATE:          return XQueryType.DATE;
    case Token.Kind.BASE64BINARY:          return XQueryType.BASE64BINARY;
    case Token.Kind.HEXBINARY:          return XQueryType.HEXBINARY;
    // A duration maps to its specific subtype, and a plain xs:duration maps to null, so it is
    // rejected as not comparable.
    case Token.Kind.DURATION: {
      XQueryType t = BEA_DurationToken.getSpecificDurationType((DurationToken) tok);
      return t.equals(XQueryType.DURATION)? null : t;
    }
    default: return null; // anything not listed including NODE
    }
  }
  
  // If a double or float value is NaN, the remaining input is drained
  // and NaN becomes the result.
  private boolean processNaNValue(Token tok)
  throws XQueryException {
    switch (tok.getKind()) {
    case Token.Kind.DOUBLE:
      if (Double.isNaN(((DoubleToken)tok).getDoubleValue()))
        break;
      return false;
    case Token.Kind.FLOAT:
      if (Float.isNaN(((FloatToken)tok).getFloatValue()))
        break;
      return false;
    default:
      return false;
    }
    // the remaining items are not checked; ie. max((0.0E0, NaN)) 
    while(m_subIters[0].next()!=null) {}
    return true;
  }
  
  /**
   * This is called with the new item first and the current winner second; returning true makes the
   * new item the winner.
   */
  protected abstract boolean doComparison(Token aggToken, Token currToken)
  throws XQueryException;
}
