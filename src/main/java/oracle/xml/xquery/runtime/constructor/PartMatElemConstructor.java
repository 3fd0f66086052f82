package oracle.xml.xquery.runtime.constructor;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Constructs an element from its name (the first child) and its content (the other children),
 * streaming the content: each content child is turned into node content on its own, so the
 * atomic values of one child become one text node. Adjacent text nodes of the content are then
 * merged into one, and a text node with no content is dropped.
 */
public class PartMatElemConstructor extends SuperElementConstructor {

    private final TokenIterator[] m_children;
    private final BitSet m_directContent;

    private List<Token> m_pending;
    private int m_pendingIndex;
    private int m_child;
    private EnclosedExpressionConstructor m_content;
    private boolean m_ended;
    private int m_depth;
    private StringBuilder m_text;

    public PartMatElemConstructor(Context ctx, Context staticCtx, TokenIterator[] children, BitSet directContent,
            NamespaceContext nsc, QNameToken constName) {
        super(ctx, staticCtx, nsc, constName);
        m_children = children;
        m_directContent = directContent;
    }

    @Override
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        PartMatElemConstructor ret = new PartMatElemConstructor(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_children), m_directContent, m_namespaceContext, m_constName);
        ret.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        ret.setFrom(this);
        return ret;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        // The pending list starts with the begin token, so it is returned before any content.
        m_pending = new ArrayList<Token>();
        m_pendingIndex = 0;
        m_child = 0;
        m_content = null;
        m_ended = false;
        m_depth = 0;
        m_text = null;
        QNameToken name = elementName(m_children[0]);
        m_pending.add(beginElement(name));
    }

    @Override
    public void close() throws XQueryException {
        if (m_content != null) {
            m_content.close();
            m_content = null;
        }
        m_pending = null;
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        while (true) {
            // Pending tokens are always drained before more content is read.
            if (m_pendingIndex < m_pending.size()) {
                return m_pending.get(m_pendingIndex++);
            }
            if (m_content != null) {
                Token t = m_content.next();
                if (t != null) {
                    // Only text at the top level of the element is merged. Text inside a nested
                    // element passes through unchanged.
                    if (m_depth == 0 && t.getKind() == Token.Kind.TEXT) {
                        if (m_text == null) {
                            m_text = new StringBuilder();
                        }
                        m_text.append(((TextToken) t).getContent().getStringValue());
                        // Text is held back until a non-text token, another child's content or the
                        // end element shows where the run of text stops.
                        continue;
                    }
                    if (Token.Kind.isBegin(t)) {
                        m_depth++;
                    } else if (Token.Kind.isEnd(t)) {
                        m_depth--;
                    }
                    return flushText(t);
                }
                m_content.close();
                m_content = null;
            }
            // Child 0 is the name, so the pre-increment starts content at child 1. Held text
            // carries across children, so adjacent children's text is merged.
            if (++m_child < m_children.length) {
                m_content = new EnclosedExpressionConstructor(m_context, m_staticContext, m_children[m_child],
                    m_staticContext.getCopyNamespacesMode(), m_staticContext.getConstructionMode(), null, null);
                m_content.setTokenFactory(m_tokenFactory);
                m_content.setSourceLocation(m_sourceLoc);
                m_content.open();
                continue;
            }
            if (!m_ended) {
                m_ended = true;
                // Held text is returned before the end element.
                return flushText(m_tokenFactory.createEndElement());
            }
            return null;
        }
    }

    /**
     * Returns the merged text before the given token, which is kept to be returned next; without
     * merged text, or with an empty one, the token itself.
     */
    private Token flushText(Token t) {
        // A run of text with no characters is dropped rather than returned as an empty text node.
        if (m_text == null || m_text.length() == 0) {
            m_text = null;
            return t;
        }
        String text = m_text.toString();
        m_text = null;
        // flushText is called only after the pending list is drained, so clearing it loses
        // nothing.
        m_pending.clear();
        m_pendingIndex = 0;
        // The token that ended the run of text is returned on the next call, after the merged
        // text.
        m_pending.add(t);
        return m_tokenFactory.createText(text);
    }
}
