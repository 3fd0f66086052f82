package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.adapter.beabinxml.util.UnsyncStack;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.core.MatchIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.IntStack;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Streams the descendant (or descendant-or-self) nodes of each item in the single input iteration,
 * optionally filtered by a node test. Its work is driven by a state machine in fetchNext, and
 * m_stateStack records the state to return to when a nested walk or match ends.
 */
public class StreamDescendant
    extends FirstOrderIterator implements NodeTestInterface
{
    // constants
    private final static int
        ST_DONE = 0,
        ST_SEQUENCE = 1,
        ST_NODE = 2,
        ST_NEWMATCH = 3,
        ST_MATCH = 4,
        ST_SCANMAT = 5,
        ST_DATASOURCE = 6;

    // the state.
    private int m_state;

    // Things needed to rebuild state.
    private IntStack m_stateStack;

    // An ItemIterator that binds to the subIter.
    private ItemIterator m_ri;

    // Things needed to handle iteration of a single item.
    private TokenIterator m_item;

    // Things needed to implement matching conditions. m_matchIter is bound
    // to the current iterator when a match is found.
    private TokenIterator m_match;
    private ItemIterator m_matchIter;

    // The following things are used when performed a node test.
    private NodeTest m_nodeTest;
    private boolean m_self;

    // Things needed to implement the materialized descendants.
    private MaterializedDescendants m_matDesc;
    private MatDescIter m_matDescIter;
    private UnsyncStack<MatDescIter> m_matDescStack;
    private boolean m_scanMat;

    // Things that start with m_node... are used to manage the node stack. It
    // is used to traverse the node tree.
    private UnsyncStack<TokenIterator> m_nodes;
    private TokenIterator m_current;

    // Used when walking a THICK DataSource directly.
    DataSource m_dataSource;
    Identifier m_currentId;
    Identifier m_startingId;


    public StreamDescendant(Context context, Context staticContext, TokenIterator[] subIters)
    {
        this(context, staticContext, subIters, false, null);
    }

    public StreamDescendant(Context context, Context staticContext,
                            TokenIterator[] subIters, NodeTest nodeTest)
    {
        this(context, staticContext, subIters, false, nodeTest);
    }

    /**
     * The self flag decides whether the item itself is a candidate. The public constructors always
     * pass false, and StreamDescendantOrSelf passes true.
     */
    protected StreamDescendant(Context context, Context staticContext,
                               TokenIterator[] subIters,
                               boolean self, NodeTest nodeTest)
    {
        super(context, staticContext, subIters);
        m_self = self;
        m_nodeTest = nodeTest;

        m_stateStack = new IntStack();
        m_ri = new ItemIterator();
        m_matDescStack = new UnsyncStack<MatDescIter>();
        m_nodes = new UnsyncStack<TokenIterator>();
        m_matchIter = new ItemIterator();
    }

    @Override
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException
    {
        // Only the construction arguments are copied here. Runtime state such as the stacks and
        // current iterators is fresh, and setFrom copies whatever else the base class carries.
        StreamDescendant itr =
            new StreamDescendant(cc.getContext(), m_staticContext,
                                cc.getCloneFor(m_subIters), m_self, m_nodeTest);

        itr.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        itr.setFrom(this);
        return itr;
    }

    @Override
    public void setNodeTest(NodeTest nodeTest)
    {
        m_nodeTest = nodeTest;
    }

    @Override
    protected final void init() throws XQueryException
    {
        if (XQRL.DEBUG_RUNTIME)
            assertArity(1, 1);

        // Every piece of per-run state is reset here, so a reopened iterator starts at ST_SEQUENCE
        // with empty stacks.
        m_matDesc = null;
        m_scanMat = false;
        m_match = null;
        m_item = null;
        m_current = null;
        m_state = ST_SEQUENCE;
        m_nodes.clear();
        m_matDescStack.clear();
    }

    @Override
    protected void deinit() throws XQueryException
    {
        m_state = ST_DONE;
        // m_item is skipped because it is either the bound m_ri or an item source that ST_SEQUENCE
        // closes itself.
        if (m_current != null) {
            if (m_current != m_item)
                m_current.close();
            m_current = null;
        }
        while (!m_nodes.isEmpty()) {
            TokenIterator itr = m_nodes.pop();
            // Null entries act as stop markers pushed by ST_SCANMAT, and the input iterator is
            // owned by the caller, so neither one is closed here.
            if (itr != null && itr != m_subIters[0])
                itr.close();
        }

        // clearing the MatDesc stack.
        m_matDescStack.clear();
        return;
    }

    @Override
    protected final void doSkip() throws XQueryException
    {
//-Only the match iterator of a materialized scan can skip directly.
        if (!(m_match == null || !m_scanMat)) {
            m_match.skipToNextNode();
        } else {
            defaultSkipToNextNode();
        }
    }

    @Override
    protected final Token fetchNext() throws XQueryException
    {
        while (true) {
//-We're done.
            if (m_state == ST_DONE)
                return null;

//-We're waiting for an Item for which we must iterate its subnodes.
            if (m_state == ST_SEQUENCE) {
                // A new input item is taken only when the previous item's iterator is exhausted.
                // Otherwise the walk resumes on the same item.
                if (m_item == null || !m_item.hasNext()) {
                    if (m_item != null)
                        m_item.close();
                    if (!m_subIters[0].hasNext()) {
                        m_state = ST_DONE;
                        return null;
                    }

                    Token t = m_subIters[0].peekNext();
                    if (Token.Kind.isNode(t)) {
                        Identifier nodeId = ((NodeToken)t).getID();
                        // Nodes held in a THICK data source are walked by identifier in
                        // ST_DATASOURCE instead of through token streams. A node that cannot have
                        // children stays in ST_SEQUENCE and is just skipped.
                        if (nodeId != null &&
                            nodeId.getDataSource().getKind() ==
                            DataSource.Kind.THICK) {
                            m_dataSource = nodeId.getDataSource();
                            m_startingId = nodeId;
                            m_currentId = nodeId;
                            if (canHaveDescendants(t))
                                m_state = ST_DATASOURCE;
                            if (m_self && matches(t)) {
                                // The item is consumed from the input before it is returned, so
                                // the next call sees either the DATASOURCE walk or the next item.
                                m_subIters[0].skipItems(1);
                                return m_dataSource.getNode(m_currentId);
                            } else {
                                m_subIters[0].skipItems(1);
                                continue;
                            }
                        }
                    }

//-In most cases we create a TokenIterator on the Item.
                    if (t.getKind() == Token.Kind.FULL_NODE) {
                        m_subIters[0].next();
                        m_item =
                            ((FullNodeToken)t).getSource(false);
                    } else {
                        // The ItemIterator is bound to the input, so opening and reading it
                        // consumes that one item from m_subIters[0].
                        m_ri.bind(m_subIters[0]);
                        m_item = m_ri;
                    }

//-When m_self false we skip over the item so that we only
//-see the subnodes.  Otherwise we need to start with the item.
                    m_item.open();
                    if (!m_self)
                        m_item.next();
                }
		
//-We now have an Item or else we wouldn't be here.
                m_current = m_item;

//-Push state so we can pop to here
                m_stateStack.put(m_state);

//-Fall through to the ST_NODE state.
                m_state = ST_NODE;
            }

//-We may get here directly from ST_SCANMAT;
//-Otherwise we fall through from ST_SEQUENCE to here.
            if (m_state == ST_NODE) {
                // m_current stack walk: when a nested stream is exhausted, its parent iterator is
                // popped. A popped null is a stop marker from ST_SCANMAT, which ends this loop
                // before the outer levels are resumed.
                while (m_current != null) {
                    while (m_current.hasNext()) {
                        Token t = m_current.peekNext();
                        if (Token.Kind.isNode(t) && matches(t)) {
                            switch (t.getKind()) {
                            // Tokens of this kind are never returned even when they match. They
                            // fall through to be consumed.
                            case Token.Kind.NAMESPACE:
                                break;
                            case Token.Kind.FULL_NODE: {
//-We may only descend into other streams.
                                FullNodeToken fnt = (FullNodeToken)t;
                                // A nested stream that does not begin an attribute is entered.
                                // Its FullNodeToken is returned as the match, and the parent
                                // iterator is saved so the walk can resume after it.
                                if (fnt.getBeginKind() != Token.Kind.BEGIN_ATTRIBUTE) {
                                    m_current.next();
                                    m_nodes.push(m_current);
                                    m_current = fnt.getSource(false);
                                    m_current.open();
                                    m_current.next(); // skip begin Elem
                                    return t;
                                }
                                break;
                            }
                            case Token.Kind.BEGIN_ATTRIBUTE: {
//-Only the top item itself is matched here, and only when m_self.
                                if (m_self && m_current == m_item) {
                                    return returnMatchedItem();
                                }
                                break;
                            }
                            default: {
//-Other matching nodes start a match iteration.
                                return returnMatchedItem();
                            }
                            }
                        }

                        m_current.next();
                        // A nested stream that did not match is still entered, so that its
                        // descendants are visited.
                        if (t.getKind() == Token.Kind.FULL_NODE &&
                            ((FullNodeToken)t).getBeginKind() != Token.Kind.BEGIN_ATTRIBUTE) {
                            m_nodes.push(m_current);
                            m_current = ((FullNodeToken)t).getSource(false);
                            m_current.open();
                            m_current.next(); // skip begin Elem
                        }
                    }
                    if (m_current != m_item)
                        m_current.close();
                    m_current = m_nodes.isEmpty() ? null : m_nodes.pop();
                }

//-There is no more contents at that level so pop.
                m_state = m_stateStack.pop();
            }

//-We're starting on a new Match iteration. Setup a materialized descendant
//-if one is needed and then fall through.
            if (m_state == ST_NEWMATCH) {
                m_matDesc = null;
                m_state = ST_MATCH;
            }
            if (m_state == ST_MATCH) {
                Token t = m_match.next();
                if (t != null) {
                    // While a match streams out, the nested nodes that pass the test are indexed
                    // in m_matDesc, so they can be revisited afterwards as separate descendants. A
                    // buffer is created lazily on the first such node, and never during a scan.
                    if (m_matDesc != null){
                        if (needToMaterialize(t, m_nodeTest, m_staticContext))
                            m_matDesc.addAndIndex(t);
                        else
                            m_matDesc.add(t);
                    }
                    else if(!m_scanMat && needToMaterialize(t, m_nodeTest, m_staticContext)){
                        m_matDesc = new MaterializedDescendants();
                        m_matDesc.addAndIndex(t);
                        }
                    return t;
                } else {
//-Close the iterator
                    m_match.close();
                    m_match = null;

//-If there are matDescs we are now going to walk its contents.
//-To do this, save the current iterator on a stack.
                    if (m_matDesc != null) {
                        // The enclosing scan iterator is saved so that nested materializations
                        // unwind in order. ST_SCANMAT pops it when this buffer is exhausted.
                        m_matDescStack.push(m_matDescIter);
                        m_matDescIter = m_matDesc.iterator();
                        m_state = ST_SCANMAT;
                        continue;
                    }

//-Outside a scan there is no materialized iterator to keep.
                    if(!m_scanMat)
                        m_matDescIter = null;

                    m_state = m_stateStack.pop();
                    continue;
                }
            }

//-We're scanning the materialized descendants for subtrees.  The
//-idea is to start up a new iteration in ST_MATCH whenever we find a
//-subtree.
            if (m_state == ST_SCANMAT) {
//-The parent MatDesc is taken from m_matDescIter, since m_matDesc
//-may have been reset.
                m_scanMat = true;
                // The scan flag is set while indexed subtrees are replayed. It makes doSkip use
                // the match iterator and stops new buffers from being created.
                if (m_matDescIter == null || !m_matDescIter.hasNext()) {
                    m_scanMat = false;
                    m_matDescIter = m_matDescStack.pop();
                    m_state = m_stateStack.pop();
                    continue;
                }

//-We have something.
                int i = m_matDescIter.next();
                m_matDesc = m_matDescIter.getBuffer();//parent Materialized Descendant

//-Get the token and return it if simple or setup a new match if not.
                Token t = m_matDesc.get(i);
                if (t.getKind() == Token.Kind.FULL_NODE) {
                    FullNodeToken fnt = (FullNodeToken)t;
                    if (fnt.getBeginKind() != Token.Kind.BEGIN_ATTRIBUTE) {
                        // The null pushed on m_nodes makes ST_NODE stop at this stream's end
                        // instead of resuming an unrelated outer iterator.
                        m_nodes.push(null); //null means stop condition.
                        m_stateStack.put(m_state); //so we can pop back to here
                        m_state = ST_NODE;
                        m_current = fnt.getSource(false);
                        m_current.open();
                        m_current.next(); // skip begin Elem
                        return t;
                    } else {
                        // The materialized buffer never indexes tokens of this begin kind, because
                        // needToMaterialize excludes them.
                        throw new IllegalStateException(String.valueOf(m_sourceLoc));
                    }
                }

//-Start up a new Match iterator.
                m_match = m_matDesc.tokenStream().createItemIterator(i);
                m_match.open();
                m_stateStack.put(m_state); //so we can pop back to here
                m_state = ST_NEWMATCH;
                return m_match.next();
            }

//-Walk the DataSource tree directly, in document order.
            if(m_state == ST_DATASOURCE){
                // Pre-order walk: the first child comes first, then the next sibling, and
                // otherwise the walk climbs to the parent until it is back at the starting node.
                // Non-matching nodes are visited but not returned.
                descend:
                do{
                    Identifier firstChild = m_dataSource.getFirstChild(m_currentId);
                    if(firstChild != null) {
                        NodeToken t = m_dataSource.getNode(firstChild);
                        m_currentId = firstChild;
                        if(matches(t))
                            return t;
                    } else { //no children
                        do{
                            if(m_currentId.equals(m_startingId)){
                                m_state = ST_SEQUENCE;
                                break;
                            } else {
                                Identifier nextSibling = m_dataSource.getNextSibling(m_currentId);
                                if(nextSibling != null) {
                                    m_currentId = nextSibling;
                                    NodeToken t = m_dataSource.getNode(m_currentId);
                                    if(matches(t)) {
                                        return t;
                                    } else {
                                        continue descend;
                                    }
                                } else {
                                    m_currentId = m_dataSource.getParent(m_currentId);
                                }
                            }
                        }while(m_currentId != null);
                        m_state = ST_SEQUENCE;
                    }
                }while(m_state == ST_DATASOURCE);
            }
        }
    }

    /**
     * Only document and element begin kinds start a DataSource descent. For a FullNodeToken the
     * kind of its begin token decides.
     */
    private boolean canHaveDescendants(Token t)
    {
        short k = t.getKind();
        if (k == Token.Kind.FULL_NODE)
            k = ((FullNodeToken)t).getBeginKind();
        return k == Token.Kind.BEGIN_ELEMENT || k == Token.Kind.BEGIN_DOCUMENT;
    }

    private final boolean matches(Token t)
    {
        // A null node test matches every token.
        return m_nodeTest == null ||
            MatchIterator.doNodeTest(m_nodeTest, t, m_staticContext);
    }

    // Start a match iteration over the current item and return its
    // first token.
    private final Token returnMatchedItem() throws XQueryException
    {
        // The match iterator is bound to m_current, so reading the match advances the walk past
        // the matched item.
        m_matchIter.bind(m_current);
        m_match = m_matchIter;
        m_match.open();
        m_stateStack.put(m_state);
        m_state = ST_NEWMATCH;
        return m_match.next();
    }

    /**
     * This decides which tokens inside a returned match must be revisited later as descendants.
     * These are the nodes that pass the test, except attributes, namespaces and full nodes that
     * begin an attribute.
     */
    private final static boolean needToMaterialize(Token t, NodeTest nodeTest, Context context)
    {
        short k = t.getKind();
        return
            Token.Kind.isNode(k) &&
            (nodeTest == null ||
             MatchIterator.doNodeTest(nodeTest, t, context)) &&
            k != Token.Kind.BEGIN_ATTRIBUTE &&
            k != Token.Kind.NAMESPACE &&
            (k != Token.Kind.FULL_NODE || ((FullNodeToken)t).getBeginKind() != Token.Kind.BEGIN_ATTRIBUTE);
    }

    @Override
    public void draw(Grapher grapher) {
        super.draw(grapher);
        if (m_nodeTest != null)
            grapher.attribute(getName(), "nodeTest", m_nodeTest.toString());
    }
    
    /**
     * Only used for debugging. ST_DATASOURCE has no name here and falls to the default case.
     */
    String toString(int state)
    {
        switch (state) {
          case ST_DONE:
            return "ST_DONE";
          case ST_SEQUENCE:
            return "ST_SEQUENCE";
          case ST_NODE:
            return "ST_NODE";
          case ST_NEWMATCH:
            return "ST_NEWMATCH";
          case ST_MATCH:
            return "ST_MATCH";
          case ST_SCANMAT:
            return "ST_SCANMAT";
          default:
            throw new Error("Illegal state");
        }
    }
}
