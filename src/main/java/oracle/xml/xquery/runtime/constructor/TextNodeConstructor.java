/*
 * Produces at most one text token, computed on the first fetchNext call after open. Each content
 * iterator is atomized, and the resulting strings are joined with single spaces.
 */
package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Constructs a text node from its content, whose atomized items are joined with spaces. Empty
 * content constructs no node.
 */
public class TextNodeConstructor extends GenericIterator {

    private final TokenIterator[] m_content;
    private boolean m_done;

    public TextNodeConstructor(Context ctx, Context staticCtx, TokenIterator[] content) {
        super(ctx, staticCtx);
        m_content = content;
    }

    @Override
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        TextNodeConstructor ret = new TextNodeConstructor(cc.getContext(), m_staticContext, cc.getCloneFor(m_content));
        ret.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        ret.setFrom(this);
        return ret;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        // Reset here so that each open constructs the node again.
        m_done = false;
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        if (m_done) {
            return null;
        }
        m_done = true;
        StringBuilder sb = null;
        // Content that atomizes to nothing adds no separator. Example: contents ("a"), () and
        // ("b", "c") give "a b c".
        for (TokenIterator content : m_content) {
            String s = ConstructorTools.atomizedString(m_context, m_staticContext, m_tokenFactory, content);
            if (s != null) {
                if (sb == null) {
                    sb = new StringBuilder();
                } else {
                    sb.append(' ');
                }
                sb.append(s);
            }
        }
        // Null only when no content yielded any item; a single empty-string item still gives a
        // text node with empty content.
        return (sb == null) ? null : m_tokenFactory.createText(sb.toString());
    }
}
