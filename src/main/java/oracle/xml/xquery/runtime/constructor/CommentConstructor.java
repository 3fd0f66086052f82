/*
 * Produces exactly one comment token, computed on the first fetchNext call after open rather than
 * in open. m_done then makes later calls return null until the next open resets it.
 */
package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Constructs a comment from its content, whose atomized items are joined with spaces.
 */
public class CommentConstructor extends GenericIterator {

    private final TokenIterator m_content;
    private boolean m_done;

    public CommentConstructor(Context ctx, Context staticCtx, TokenIterator content) {
        super(ctx, staticCtx);
        m_content = content;
    }

    @Override
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        CommentConstructor ret = new CommentConstructor(cc.getContext(), m_staticContext, cc.getCloneFor(m_content));
        ret.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        ret.setFrom(this);
        return ret;
    }

    /**
     * A comment may not contain "--" nor end with "-".
     */
    public static boolean isInvalidCommentValue(String value) {
        // Examples: "a--b" and "a-" are invalid, while "a-b" and "" are valid.
        return value.indexOf("--") >= 0 || value.endsWith("-");
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        m_done = false;
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        if (m_done) {
            return null;
        }
        m_done = true;
        String s = ConstructorTools.atomizedString(m_context, m_staticContext, m_tokenFactory, m_content);
        // Empty content gives an empty comment rather than no node.
        if (s == null) {
            s = "";
        }
        // The check runs on the joined string. Example: items "a-" and "-b" join to "a- -b", which
        // passes, while the single item "a-" fails.
        if (isInvalidCommentValue(s)) {
            reportUserError(XQueryDynamicException.BAD_COMP_COMMENT_CTOR, s);
        }
        return m_tokenFactory.createComment(m_tokenFactory.createString(s));
    }
}
