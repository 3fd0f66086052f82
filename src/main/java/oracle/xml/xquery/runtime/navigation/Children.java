package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.core.MatchIterator;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The child axis: for each node of the input, in order, the children that pass the node test.
 * Attributes and namespaces are not children.
 */
public class Children extends FirstOrderIterator implements NodeTestInterface {

    /**
     * true for the attribute axis, false for the child axis.
     */
    private final boolean m_attributes;
    private NodeTest m_nodeTest;

    /** The stream the children are read from: the input, or the replay of a full node. */
    private TokenIterator m_source;
    /**
     * true only when m_source is a replay opened here. The input itself is never closed here.
     */
    private boolean m_ownSource;
    /** Nesting depth of the subtree being copied out, or -1 when none is. */
    private int m_copyDepth = -1;
    /** Whether the source is positioned inside a parent node, between its begin and end. */
    private boolean m_inParent;

    public Children(Context context, Context staticContext, TokenIterator[] subIters) {
        this(context, staticContext, subIters, false);
    }

    protected Children(Context context, Context staticContext, TokenIterator[] subIters, boolean attributes) {
        super(context, staticContext, subIters);
        m_attributes = attributes;
    }

    public void setNodeTest(NodeTest nodeTest) {
        m_nodeTest = nodeTest;
    }

    @Override
    protected void init() throws XQueryException {
        m_source = null;
        m_ownSource = false;
        m_copyDepth = -1;
        m_inParent = false;
    }

    @Override
    protected void deinit() throws XQueryException {
        closeSource();
    }

    private void closeSource() throws XQueryException {
        if (m_ownSource && m_source != null) {
            m_source.close();
        }
        m_source = null;
        m_ownSource = false;
        m_inParent = false;
    }

    private boolean matches(Token t) {
        return m_nodeTest == null || MatchIterator.doNodeTest(m_nodeTest, t, m_staticContext);
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        while (true) {
            // While copying a matched child, every token of its subtree is passed on. The depth
            // falls to 0 after the child's end token, and scanning for children resumes. The copy
            // also ends if the stream runs out.
            if (m_copyDepth > 0) {
                Token t = m_source.next();
                if (t == null) {
                    m_copyDepth = -1;
                    closeSource();
                    continue;
                }
                if (Token.Kind.isBegin(t)) {
                    m_copyDepth++;
                } else if (Token.Kind.isEnd(t)) {
                    m_copyDepth--;
                }
                return t;
            }
            // Outside a parent, the next input node that can have children is fetched.
            if (!m_inParent) {
                if (!nextParent()) {
                    return null;
                }
                continue;
            }
            Token t = m_source.next();
            // The parent's end token, or the end of the stream, finishes this parent. closeSource
            // closes only a replay owned here.
            if (t == null || Token.Kind.isEnd(t)) {
                closeSource();
                continue;
            }
            short kind = t.getKind();
            boolean attribute = kind == Token.Kind.BEGIN_ATTRIBUTE
                || (kind == Token.Kind.FULL_NODE && ((FullNodeToken) t).getBeginKind() == Token.Kind.BEGIN_ATTRIBUTE);
            // Namespaces are neither children nor attributes.
            if (kind == Token.Kind.NAMESPACE) {
                continue;
            }
            if (attribute != m_attributes) {
                if (m_attributes) {
                    // attributes come first: the rest of the parent holds none
                    skipRest(t);
                    closeSource();
                } else if (Token.Kind.isBegin(t)) {
                    skipSubtree();
                }
                continue;
            }
            // Tokens that are not nodes are passed over.
            if (!Token.Kind.isNode(t)) {
                continue;
            }
            if (matches(t)) {
                if (Token.Kind.isBegin(t)) {
                    // Depth 1 counts this begin token, so the child's whole subtree is copied
                    // after it.
                    m_copyDepth = 1;
                }
                return t;
            }
            // The subtree of a rejected child is skipped so that its descendants are not taken for
            // children.
            if (Token.Kind.isBegin(t)) {
                skipSubtree();
            }
        }
    }

    /**
     * Moves to the next input node that can have children, and positions the source after its
     * begin token. Returns false at the end of the input.
     */
    private boolean nextParent() throws XQueryException {
        TokenIterator in = m_subIters[0];
        while (true) {
            Token t = in.next();
            if (t == null) {
                return false;
            }
            short kind = t.getKind();
            // A streamed parent's children are read straight from the input, which is not owned
            // here.
            if (kind == Token.Kind.BEGIN_ELEMENT || kind == Token.Kind.BEGIN_DOCUMENT) {
                m_source = in;
                m_ownSource = false;
                m_inParent = true;
                return true;
            }
            // Attributes have no children. m_source is pointed at the input so that skipSubtree
            // consumes the attribute's tokens.
            if (kind == Token.Kind.BEGIN_ATTRIBUTE) {
                m_source = in;
                skipSubtree();
                continue;
            }
            if (kind == Token.Kind.FULL_NODE) {
                FullNodeToken fnt = (FullNodeToken) t;
                short begin = fnt.getBeginKind();
                if (begin == Token.Kind.BEGIN_ELEMENT || begin == Token.Kind.BEGIN_DOCUMENT) {
                    // The begin token of the replay is discarded, so the replay is positioned like
                    // a streamed parent. It is owned here and closed by closeSource.
                    TokenIterator src = fnt.getSource(false);
                    src.open();
                    src.next();
                    m_source = src;
                    m_ownSource = true;
                    m_inParent = true;
                    return true;
                }
            }
        }
    }

    /**
     * Skips the subtree whose begin token was just read from the source.
     */
    private void skipSubtree() throws XQueryException {
        // Depth 1 counts the begin token already read. The loop stops after the matching end
        // token, or when the stream ends.
        int depth = 1;
        while (depth > 0) {
            Token t = m_source.next();
            if (t == null) {
                return;
            }
            if (Token.Kind.isBegin(t)) {
                depth++;
            } else if (Token.Kind.isEnd(t)) {
                depth--;
            }
        }
    }

    /**
     * Skips the rest of the current parent, the token t having just been read.
     */
    private void skipRest(Token t) throws XQueryException {
        // Counts the parent's open begin token, plus t when t is a begin. For a begin-attribute t
        // the depth is 2, so the attribute's end and then the parent's end are consumed.
        int depth = Token.Kind.isBegin(t) ? 2 : 1;
        while (depth > 0) {
            Token n = m_source.next();
            if (n == null) {
                return;
            }
            if (Token.Kind.isBegin(n)) {
                depth++;
            } else if (Token.Kind.isEnd(n)) {
                depth--;
            }
        }
    }
}
