/*
 * Iterator over a wrapped token sequence that promotes items toward a target type. The promoting
 * cast is built in setTokenFactory, and only when the compiler tools accept the type as a
 * promotion target; otherwise items pass through unchanged. Each fetched item's type is looked up
 * through the static context's mapper, and the item is cast only if it is promotable to the
 * target. open and close forward to the wrapped sequence and clear or set the done flag.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.compiler.CompilerTools;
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
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Converts numerics and strings to the base type of a sequence.
 */
public class PromoteSequence extends GenericIterator {

  private final TokenIterator        m_sequence;
  private final XQueryType           m_targetType;

  /**
   * Null until setTokenFactory runs with a type that is a promotion target; while null, fetchNext
   * returns every item unchanged.
   */
  private Cast                       m_cast;
  /**
   * Set when the wrapped sequence returns null or on close, so that later fetches return null
   * without reading the sequence again.
   */
  private boolean                    m_done;

  public PromoteSequence(
          Context context,
          Context staticContext,
          TokenIterator sequence,
          XQueryType type) {
    super(context, staticContext);
    m_sequence = sequence;
    m_targetType = type;
  }

  public void setTokenFactory(TokenFactory factory) {
    super.setTokenFactory(factory);
    if (CompilerTools.isPromotionTargetType(m_targetType)) {
      m_cast = GenericCast
        .getCastFor(m_context, m_staticContext, m_tokenFactory, m_targetType);
    }
  }

  public TokenIterator clone(CloningContext cc)
    throws CloneNotSupportedException {
    TokenIterator sequence = cc.getCloneFor(m_sequence);
    PromoteSequence instance = new PromoteSequence(
      cc.getContext(), m_staticContext, sequence, m_targetType);
    // The clone needs its own setTokenFactory call so that it builds its cast from the cloned
    // factory; without it the clone's cast would stay null and promotion would be off.
    instance.setTokenFactory(cc.getCloneFor(m_tokenFactory));
    instance.setFrom(this);
    return instance;
  }

  public void draw(Grapher grapher) {
    super.draw(grapher);
    grapher.attribute(this.getName(), "type", m_targetType.toString());
    grapher.edge(this.getName(), m_sequence.getName(), "sequence", "");
    ((Drawable) m_sequence).draw(grapher);
  }

  public void open() throws XQueryException {
    super.open();
    m_done = false;
    m_sequence.open();
  }

  public void close() throws XQueryException {
    m_sequence.close();
    m_done = true;
    super.close();
  }
  
  protected final Token fetchNext() throws XQueryException {
    if (m_done)
      return null;
    Token token = m_sequence.next();
    if (token == null) {
      m_done = true;
      return null;
    }
    
    if (m_cast != null) {
      XQueryType type = m_staticContext.getTokenTypeMapper().getXQueryType(token);
      // An item whose type the mapper cannot resolve is reported as a bad type, named by the
      // item's canonical type QName.
      if (type == null) {
        String name = token.getTypeQName().canonicalString();
        reportUserError(XQueryTypeException.BAD_TYPE,name);
      }
      // Items that are not promotable to the target fall through and are returned unchanged.
      if (CompilerTools.isPromotable(type,m_targetType,false)) {
        return m_cast.cast(token);
      }
    }
    return token;
  }
}
