/*
 * Joins a probe sequence against a value index built lazily from a build sequence. The first
 * fetchNext after open checks the probe side. If it has items, fetchNext builds the index, when
 * none exists or the existing one has been closed, by evaluating the build expression once per
 * build item. Each probe token then yields the tokens of matching entries not already produced
 * since this open. A small state machine (ST_INIT, then ST_PROBE and ST_NEXT in turn, then
 * ST_DONE) drives fetchNext. The index outlives close and is reused by later opens until the
 * resource closer registered at build time closes it.
 */
package oracle.xml.xquery.runtime.indexes;

import java.util.HashSet;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.QuerySynchronization;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/* 
 * LazyProbeIndex lazily creates an index on top of the values of
 * the build expression evaluated over the build sequence, and then
 * returns the distinct index entries matching the probe sequence.
 *
 */
public class LazyProbeIndex extends GenericIterator implements Mortal {
    
    /**
     * ST_INIT builds or checks the index; ST_PROBE finds the next probe with a match; ST_NEXT
     * streams that match; ST_DONE is final.
     */
    final static private int ST_INIT  = 0;
    final static private int ST_PROBE = 1;
    final static private int ST_NEXT  = 2;
    final static private int ST_DONE  = 3;

    /*
     * transient
     */
    private int m_state;

    /**
     * Kept across open and close; rebuilt only when it is null or already closed.
     */
    private ValueIndex<?> m_index;

    /**
     * Iterator over the current matching entry; it is handed back to probeDistinct on each probe.
     */
    private TokenIterator m_entry;
    
    /**
     * Entries produced since the last ST_INIT; probeDistinct uses it so that an entry hit by
     * several probe values is returned once.
     */
    private Set<ValueIndex.IndexEntry> m_distinctItems;
    
    /**
     * Recorded by die and thrown by died at the next check in the build loop.
     */
    private XQueryException m_die;
    
    /*
     * non-transient
     */
    
    private ValueIndexFactory<?> m_indexFactory;
    
    /**
     * The build sequence, the expression evaluated per build item for its key values, and the
     * variables that expression reads.
     */
    private TokenIterator m_buildseq;
    private TokenIterator m_buildindexpr;
    private RTVariable [] m_buildvars;

    private TokenIterator m_probeseq;


    /**
     * Only stores the operands; nothing is opened or built until the first fetch.
     */
    public LazyProbeIndex(Context context,
                          Context staticContext,
                          TokenIterator buildseq,
                          TokenIterator buildindexpr, RTVariable [] buildvars, 
                          TokenIterator probeseq,
                          ValueIndexFactory<?> indexFactory) {
        
        super(context, staticContext);

        this.m_buildseq = buildseq;
        this.m_buildindexpr = buildindexpr;
        this.m_buildvars = buildvars;
        this.m_probeseq = probeseq;
        this.m_indexFactory = indexFactory;
    }


    @Override
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException {
            
        // The clone gets cloned operands but no index, so it builds its own on its first fetch.
        LazyProbeIndex liter = new LazyProbeIndex(cc.getContext(),
                                                  m_staticContext,
                                                  cc.getCloneFor(m_buildseq),
                                                  cc.getCloneFor(m_buildindexpr),
                                                  cc.getCloneFor(m_buildvars),
                                                  cc.getCloneFor(m_probeseq),
                                                  m_indexFactory);

        liter.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        liter.setFrom(this);

        // Registering with the query terminator lets die reach the clone.
        cc.getContext().getQueryTerminator().register(liter);
        return liter;
    }
   
    
    @Override
    public final void open() throws XQueryException {
    
        super.open();
        // Only the probe sequence opens here; the build sequence is opened inside createValueIndex
        // when the index is built.
        m_probeseq.open();
        
        m_state = ST_INIT;
        
        // Resets the per-run state but leaves m_index in place for reuse.
        clear();
    }
    
    private void clear() {
        if(m_distinctItems != null)
            m_distinctItems.clear();
        m_entry = null;
    }
    
    @Override
    protected final Token fetchNext() throws XQueryException {
        for(;;) switch(m_state) {
            case ST_INIT:

                // An empty probe sequence ends the run without ever building the index.
                if(!m_probeseq.hasNext()) {
                    m_state = ST_DONE;
                    return null;
                }
                
                // A closed index counts as missing, so it is rebuilt here.
                if(m_index == null || m_index.isClosed()) {

                    // regenerate index
                    m_index = m_indexFactory.createValueIndex(m_context);
                    m_index.setTokenFactory(m_tokenFactory);
                    m_entry = null;

                    createValueIndex();

                    // Registered for each new index; on close it closes the index and clears the
                    // distinct set, which makes the next ST_INIT rebuild.
                    m_context.getResourceCloser().registerSynchronization(new QuerySynchronization() {
                        @Override
                        public void onClose() throws XQueryException {
                            m_index.close(); m_distinctItems.clear();
                        }
                    });
                    
                } else if(m_index.isEmpty()) {
                    m_state = ST_DONE;
                    return null;
                }

                if(m_distinctItems == null) 
                    m_distinctItems = new HashSet<ValueIndex.IndexEntry>();
                else
                    m_distinctItems.clear();

                // No break: control falls through into ST_PROBE.
                m_state = ST_PROBE;

            case ST_PROBE: {
                    TokenIterator entry = null;
                    // Skips probe values whose matches are absent or all already produced; the
                    // first non-null entry stops the loop.
                    for(Token probe; (probe = m_probeseq.next()) != null;) {
                        entry = m_index.probeDistinct(probe, m_entry, m_distinctItems);
                        if(entry != null)
                            break;
                    }
                    if(entry == null) {
                        m_state = ST_DONE;
                        return null;
                    }
                    m_entry = entry;
                    m_entry.open();
                    m_state = ST_NEXT;
                }
            // Reached by fall-through from ST_PROBE, or on later calls while an entry is still
            // open.
            case ST_NEXT:
                Token next = m_entry.next();
                if(next != null)
                    return next;

                // The exhausted entry is closed before the next probe reopens m_entry.
                m_entry.close();
                if(!m_probeseq.hasNext()) {
                    m_state = ST_DONE;
                    return null;
                }
                m_state = ST_PROBE;                                
                // break leaves the switch, and the outer loop re-enters at ST_PROBE.
                break;
                    
            case ST_DONE:
                return null;

            default:
                throw new IllegalStateException(String.valueOf(m_state));
        }
    }



    /**
     * For each build item, appends its tokens to tokenBuffer starting at tokenBufferBegin and
     * points the build variables at that slice. It then runs the build expression and reports each
     * key value to the index with that offset and the stream, so a match can replay the item
     * later.
     */
    private void createValueIndex() throws XQueryException {
        m_buildseq.open();
        TokenBuffer tokenBuffer = new TokenBuffer();
        MaterializedTokenStream tokenStream = MaterializedTokenStream.create().init(tokenBuffer);
        ItemIterator basis = new ItemIterator(m_buildseq);
        ItemIterator [] valueStreams = null;


        while(m_buildseq.hasNext()) {

            // Termination is checked once per build item.
            died();
            
            basis.open(); // basis restartable
            int tokenBufferBegin = tokenBuffer.size();
            tokenBuffer.addAll(basis);

            // The first item creates the variable iterators and binds them; later items only move
            // them to the new offset.
            if(valueStreams == null) {

                // bind the build variables to item iterators over the buffered item
                valueStreams = new ItemIterator[m_buildvars.length];
                for(int i = 0; i <m_buildvars.length; i++) {
                    valueStreams[i] = tokenStream.createItemIterator(tokenBufferBegin);
                    m_buildvars[i].bind(valueStreams[i]);
                }
            }
            else
                for(int i = 0; i <m_buildvars.length; i++)
                    tokenStream.resetItemIterator(valueStreams[i], tokenBufferBegin);

            m_buildindexpr.open();
            for(Token tvalue; (tvalue = m_buildindexpr.next()) != null;)
                m_index.notify(tvalue, tokenBufferBegin, tokenStream);

            m_buildindexpr.close();
            // basis closeable w/o closing (big loop)
            basis.close();
            // basis restartable w/o reinitializing
            basis.bind(m_buildseq);
        }

        m_buildseq.close();
    }


    @Override
    public final void close() throws XQueryException {
        // Only in ST_NEXT is m_entry open and not yet closed.
        if(m_state == ST_NEXT)
            m_entry.close();
        m_probeseq.close();
        // The index is deliberately left open so a later open can reuse it.
        clear();
        super.close();
    }



    @Override
    public void draw(Grapher g) {
        super.draw(g);

        g.attribute(getName(), "kind", m_indexFactory.toString());
        g.attribute(getName(), "index", m_index != null ? m_index.toString() : "to be created");
        for(RTVariable bv : m_buildvars)
            g.edge(getName(), bv.getName(), "buildvariables", "tomato");
        g.edge(getName(), m_buildseq.getName(), "buildsequence", "");
        g.edge(getName(), m_buildindexpr.getName(), "buildexpression", "");
        g.edge(getName(), m_probeseq.getName(), "probesequence", "");
        ((Drawable) m_buildseq).draw(g);
        ((Drawable) m_buildindexpr).draw(g);
        ((Drawable) m_probeseq).draw(g);
    }

    @Override
    public void die(XQueryException xqe) {
        // Only records the error; it takes effect at the next died check during an index build.
        m_die = xqe;
    }
    
    private void died() throws XQueryException {
        if(m_die != null)
            reportUserError(m_die);
    }
    
}
