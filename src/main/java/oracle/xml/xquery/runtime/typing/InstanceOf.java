/*
 * Evaluates an 'instance of' test and yields one boolean token after each open. On the first
 * fetchNext it wraps the producer in a SeqTypeMatching iterator for the target type and reads
 * through it. The result is false as soon as the matcher reports failure, otherwise true. m_done
 * makes later calls return null until open resets it.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An implementation of the 'instance of' sequence expression.
 */
public class InstanceOf extends GenericIterator
{
   /**
    * The sequence under test; the matcher reads it, and this class never opens it directly.
    */
   private TokenIterator m_producer; // child 1
   private XQueryType m_target;
   /**
    * Set on the first fetchNext so the boolean is produced once per open.
    */
   boolean m_done;

   /**
    * Leaves the target and producer unset; setTarget and setProducer must be called before draw or
    * fetchNext use them.
    */
   InstanceOf (Context ctx, Context staticCtx)
   {
      super(ctx, staticCtx);
   }

   public InstanceOf (Context ctx, Context staticCtx, XQueryType target,
                      TokenIterator producer)
   {
      super(ctx, staticCtx);
      setTarget(target);
      setProducer(producer);
   }

   @Override
   public TokenIterator clone (CloningContext cc) throws CloneNotSupportedException
   {
      TokenIterator producer = cc.getCloneFor(m_producer);
      // The producer is obtained through the cloning context so that the clone reads from the
      // cloned child rather than the original.
      InstanceOf clone = new InstanceOf(cc.getContext(), m_staticContext,
                                        m_target, producer);
      clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));

      clone.setFrom(this);

      return clone;
   }

   void setTarget (XQueryType target)
   {
      m_target = target;
   }

   void setProducer (TokenIterator producer)
   {
      m_producer = producer;
   }

   @Override
   public void draw (Grapher g)
   {
      super.draw(g);

      g.attribute(getName(), "type", m_target.toString());
      g.edge(getName(), m_producer.getName(), "producer", "");
      ((Drawable)m_producer).draw(g);
   }

   @Override
   public final void open () throws XQueryException
   {
      super.open();
      m_done = false;
   }

   /**
    * Computes the next produced token.
    */
   @Override
   protected final Token fetchNext () throws XQueryException
   {
      if (m_done)
         return null;
      m_done = true;

      // A new matcher is built on each evaluation, so no matching state is carried over between
      // opens.
      SeqTypeMatching match = new SeqTypeMatching(m_context, m_staticContext,
                                                  m_target, m_producer);
      match.setTokenFactory(m_tokenFactory);
      match.setSourceLocation(m_sourceLoc);
      match.setSignal();
      match.open();
      // Failure is checked before each item is read, so a mismatch returns false without consuming
      // the rest of the producer.
      while (match.hasNext())
         if (match.isFailed())
            return m_tokenFactory.createBoolean(false);
         else
            match.next();
      match.close();
      // The failure flag is read again after the loop, so a failure flagged on the last item still
      // gives false.
      return m_tokenFactory.createBoolean(!match.isFailed());
   }
}
