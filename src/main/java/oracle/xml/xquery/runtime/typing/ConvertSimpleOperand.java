/*
 * Streams a token sequence and casts each top-level untypedAtomic token to the target type. In the
 * sequence state, fetchNext peeks at the next token and hands a nested item to an ItemIterator,
 * which replays it token by token. In the item state it drains that iterator before going back to
 * the sequence. The Cast and the namespace-sensitivity flag are built lazily and cleared whenever
 * the type or factory changes.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Nested items are passed through as they are. Untyped values are 
 * converted to the specified type. Other values are passed through 
 * unchanged.
 **/
public class ConvertSimpleOperand extends GenericIterator
{
  /**
   * ST_DONE is 0, so an iterator that was never opened returns null from fetchNext.
   */
  private static final int ST_DONE       = 0;
  private static final int ST_IN_ITEM    = 1;
  private static final int ST_IN_SEQ     = 2;

  private final TokenIterator m_sequence;
  private XQueryType  m_targetType;
  /**
   * Built on the first untyped token from the current context, factory and type; null means it
   * must be rebuilt.
   */
  private Cast               m_cast;
  private ItemIterator       m_item;
  /**
   * Tri-state cache, where null means not yet computed for the current target type.
   */
  private Boolean            m_targetTypeNamespaceSensitive;
  private int                m_state;

  /**
   * The conversion is applied only to untyped atomic tokens. Nested items and every other kind pass
   * through unchanged.
   */
  public ConvertSimpleOperand(Context context, 
                              Context staticContext, 
                              TokenIterator sequence, 
                              XQueryType targetType)
  {
    super(context, staticContext);
    m_sequence   = sequence;
    m_targetType = targetType;
  }

  @Override
  public void setTokenFactory(TokenFactory tf)
  {
    super.setTokenFactory(tf);
    // The cached Cast was built with the old factory, so it is dropped and built again on the next
    // untyped token.
    m_cast = null;
  }

  /**
   * Change the target type dynamically.
   */
  public void setType(XQueryType type) 
  {
    m_targetType = type;
    m_targetTypeNamespaceSensitive = null;
    m_cast = null;
  }

  public TokenIterator clone(CloningContext ctx) throws CloneNotSupportedException
  {
    TokenIterator sequence = ctx.getCloneFor(m_sequence);
    ConvertSimpleOperand result = new ConvertSimpleOperand(ctx.getContext(), m_staticContext,
                                                           sequence, m_targetType);

    result.setTokenFactory(ctx.getCloneFor(m_tokenFactory));
    result.setFrom(this);
    return result;
  }

  @Override
  public void draw(Grapher grapher)
  {
    super.draw(grapher);
    grapher.attribute(getName(), "type", m_targetType.toString());
    grapher.edge(getName(), m_sequence.getName(), "sequence", "");
    ((Drawable)m_sequence).draw(grapher);
  }

  public void open() throws XQueryException
  {
    super.open();
    m_state = ST_IN_SEQ;
    m_sequence.open();
    // One ItemIterator is kept across reopenings and bound to the sequence each time a nested item
    // starts.
    if (m_item == null)
      m_item = new ItemIterator();
  }

  public void close() throws XQueryException
  {
    m_sequence.close();
    m_state = ST_DONE;
    super.close();
  }

  protected final Token fetchNext() throws XQueryException
  {
    switch (m_state)
    {
    case ST_DONE:
    {
      return null;
    }
    case ST_IN_ITEM:
    {
      if (m_item.hasNext())
      {
        return m_item.next();
      }
      else
      {
        // When the item is used up, it is closed and control falls through, so the same call goes
        // on to read the next sequence token.
        m_item.close();
        m_state = ST_IN_SEQ;
      }
      // Fall through.
    }
    case ST_IN_SEQ:
    {
      // The token is only peeked, so a nested item can be handed whole to the ItemIterator, which
      // reads it from the sequence.
      Token token = m_sequence.peekNext();

      if (token == null)
      {
        m_state = ST_DONE;
        return null;
      }
      else if (Token.Kind.isNested(token))
      {
        m_item.bind(m_sequence);
        m_item.open();
        m_state = ST_IN_ITEM;
        return m_item.next();
      }
      else
      {
        token = m_sequence.next();
        // Already typed atoms, such as integers, pass through unchanged.
        if (token.getKind() != Token.Kind.UNTYPEDATOMIC) 
        {
          return token;
        }
        else 
        {
          // The flag is computed once per target type. After that, every UNTYPEDATOMIC token is
          // refused when the type is namespace sensitive.
          if (m_targetTypeNamespaceSensitive == null) 
            m_targetTypeNamespaceSensitive = 
              m_targetType.isNamespaceSensitive();
          // A namespace-sensitive target is reported as a user error before any cast is tried.
          if (m_targetTypeNamespaceSensitive)
            reportUserError(XQueryTypeException.NAMESPACE_SENSITIVE_TYPE, 
                            m_targetType);
          if (m_cast == null)
            m_cast = GenericCast.getCastFor(m_context, m_staticContext, 
                                            m_tokenFactory, m_targetType);
          try 
          {
            return m_cast.cast(token);
          }
          catch (XQueryException e)
          {
            // The error takes this iterator's source location so that it points at the operand.
            e.setSourceLocation(m_sourceLoc);
            throw e;
          }
        }
      }
    }
    default:
      throw new IllegalStateException();
    }
  }
}
