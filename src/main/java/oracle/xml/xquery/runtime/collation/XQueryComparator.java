/*
 * Orders tokens of the same kind for sorting and comparison. Strings and untyped atomics are
 * compared through the current collator. Other kinds are decided by a ValueGreater test followed
 * by a ValueLess test.
 */
package oracle.xml.xquery.runtime.collation;

import java.util.Comparator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.compare.ValueGreater;
import oracle.xml.xquery.runtime.compare.ValueLess;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.xdbc.Context;

public class XQueryComparator implements Comparator
{
  protected XQueryCollator m_collator;
  protected ValueGreater m_greater;
  protected ValueLess m_less;

  /**
   * Both value comparators are built without children and given the token factory, since they are
   * used only through their compare method.
   */
  public XQueryComparator(Context staticContext, Context dynamicContext, TokenFactory tf, XQueryCollator collator) throws XQueryException
  {
    m_collator = collator;
    m_greater = new ValueGreater(staticContext, dynamicContext, null);
    m_greater.setTokenFactory(tf);
    m_less = new ValueLess(staticContext, dynamicContext, null);
    m_less.setTokenFactory(tf);
  }
  
  public final void setCollator(XQueryCollator collator)
  {
    m_collator = collator;
  }

  public int compare(Token t1, Token t2) throws XQueryException
  {
    short kind1 = t1.getKind();
    short kind2 = t2.getKind();
    
    // Tokens of different kinds are rejected rather than ordered.
    if (kind1 != kind2)
    {
      throw new IllegalArgumentException(Token.Kind.toString(kind1)+" != "+Token.Kind.toString(kind2));
    }

    switch (kind1)
    {
    case Token.Kind.STRING:
      return m_collator.compare(((StringToken)t1).getStringValue ( ),
          ((StringToken)t2).getStringValue ( ));
    case Token.Kind.UNTYPEDATOMIC:
      return m_collator.compare(((UntypedAtomicToken)t1).serialize ( ),
          ((UntypedAtomicToken)t2).serialize ( ));
    default:
      // If neither greater nor less holds, the tokens count as equal, for example when both are
      // equal numbers.
      if (m_greater.compare(t1, t2, m_collator))
      {
        return 1;
      }
      else if (m_less.compare(t1, t2, m_collator))
      {
        return -1;
      }
      else
      {
        return 0;
      }
    }
  }

  public boolean equals(Token t1, Token t2) throws XQueryException
  {
    return compare(t1, t2) == 0;
  }

  /**
   * The untyped Comparator entry point must not throw checked exceptions. System errors are
   * wrapped in a runtime exception, and other XQuery errors become ClassCastException, which the
   * Comparator contract allows for values that cannot be compared.
   */
  public final int compare(Object obj1, Object obj2)
  {
    try
    {
      return compare((Token)obj1, (Token)obj2);
    }
    catch (XQuerySystemException e)
    {
      throw new XQueryRuntimeSystemException(e);
    }
    catch (XQueryException e)
    {
      throw new ClassCastException(e.getMessage());
    }
  }
}
