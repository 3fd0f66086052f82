package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the runtime iterators. A subclass produces its tokens one by one in
 * {@link #fetchNext()}; this class serves next, peekNext and hasNext on top of it with a look-ahead
 * of one token. Once fetchNext has returned null, or {@link #markGenericDone()} was called, it is
 * not called again until the iterator is opened again.
 */
public abstract class GenericIterator implements ClonableIterator, TokenCreatingIterator, Drawable, Cloneable {

    protected Context m_context;
    protected Context m_staticContext;
    protected TokenFactory m_tokenFactory;
    protected XQuerySourceLocation m_sourceLoc;
    private String m_name;

    /**
     * The flag is kept apart from the token because a fetched null, the end of the stream, is also
     * held as look-ahead.
     */
    private Token m_lookAhead;
    private boolean m_hasLookAhead;
    private boolean m_done;
    private boolean m_open;

    protected GenericIterator() {
    }

    protected GenericIterator(Context context, Context staticContext) {
        m_context = context;
        m_staticContext = staticContext;
    }

    /**
     * Returns the next token of the stream, or null at its end.
     */
    protected abstract Token fetchNext() throws XQueryException;

    public void open() throws XQueryException {
        genericOpen();
    }

    public void close() throws XQueryException {
        genericClose();
    }

    /**
     * Resets the stream state of this iterator; it opens no input.
     */
    protected final void genericOpen() {
        // Reopening restarts the stream: a finished or closed iterator will call fetchNext again.
        m_lookAhead = null;
        m_hasLookAhead = false;
        m_done = false;
        m_open = true;
    }

    /**
     * Drops the stream state of this iterator; it closes no input.
     */
    protected final void genericClose() {
        m_lookAhead = null;
        m_hasLookAhead = false;
        // A closed iterator counts as done, so next returns null without calling fetchNext.
        m_done = true;
        m_open = false;
    }

    /**
     * Marks the end of the stream: fetchNext is not called again until the next open. A token
     * that fetchNext returns together with this call is still served.
     */
    protected final void markGenericDone() {
        m_done = true;
    }

    public boolean isOpen() {
        return m_open;
    }

    private Token fetch() throws XQueryException {
        // Once done, fetchNext is never called again until the next open.
        if (m_done)
            return null;
        Token token = fetchNext();
        // A null result latches the end, so fetchNext is not asked again after it reports the end.
        if (token == null)
            m_done = true;
        return token;
    }

    public Token next() throws XQueryException {
        // The held token may be null, meaning the end; clearing the flag then lets fetch return
        // null again without calling fetchNext.
        if (m_hasLookAhead) {
            Token token = m_lookAhead;
            m_lookAhead = null;
            m_hasLookAhead = false;
            return token;
        }
        return fetch();
    }

    public Token peekNext() throws XQueryException {
        // Repeated peekNext or hasNext calls fetch once and return the same token.
        if (!m_hasLookAhead) {
            m_lookAhead = fetch();
            m_hasLookAhead = true;
        }
        return m_lookAhead;
    }

    public boolean hasNext() throws XQueryException {
        return peekNext() != null;
    }

    /**
     * Tells whether a token was fetched ahead by peekNext or hasNext and not yet returned.
     */
    protected final boolean hasLookAhead() {
        return m_hasLookAhead;
    }

    public void skipToNextNode() throws XQueryException {
        // A token fetched ahead is not known to the input, so the input cannot skip for us.
        if (m_hasLookAhead)
            defaultSkipToNextNode();
        else
            doSkip();
    }

    /**
     * Skips the rest of the current node. Subclasses that can pass the skip on to their input
     * override this.
     */
    protected void doSkip() throws XQueryException {
        // Reads through next, so a held look-ahead token is consumed first.
        defaultSkipToNextNode();
    }

    /**
     * Reads the rest of the current node, up to and including its end token.
     */
    protected final void defaultSkipToNextNode() throws XQueryException {
        defaultSkipToNextNode(this);
    }

    public void skipItems(long count) throws XQueryException {
        skipItems(this, count);
    }

    /**
     * Reads the rest of the node whose begin token was returned last by the iterator, up to and
     * including its end token.
     */
    public static void defaultSkipToNextNode(TokenIterator iter) throws XQueryException {
        // Depth starts at 1 because the begin token was already returned. After begin A, the
        // tokens begin B, end B, end A give depths 2, 1, 0, and the loop stops after end A. A null
        // ends the loop early on a cut-off stream.
        int depth = 1;
        while (depth > 0) {
            Token token = iter.next();
            if (token == null)
                return;
            short kind = token.getKind();
            if (Token.Kind.isBegin(kind))
                depth++;
            else if (Token.Kind.isEnd(kind))
                depth--;
        }
    }

    /**
     * Skips whole items of the iterator: a begin token with its content and end token counts as
     * one item, as does any other single token.
     */
    public static void skipItems(TokenIterator iter, long count) throws XQueryException {
        // A count of zero or less skips nothing. Over atom, begin, x, end, atom, a count of 2
        // skips the first atom and the whole node, leaving the last atom.
        for (long i = 0; i < count; i++) {
            Token token = iter.next();
            if (token == null)
                return;
            // Calls the iterator's own skipToNextNode, so an override that passes the skip to the
            // input is used.
            if (Token.Kind.isBegin(token.getKind()))
                iter.skipToNextNode();
        }
    }

    public String getName() {
        return m_name != null ? m_name : getClass().getSimpleName();
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setSourceLocation(XQuerySourceLocation loc) {
        m_sourceLoc = loc;
    }

    public XQuerySourceLocation getSourceLocation() {
        return m_sourceLoc;
    }

    public void setTokenFactory(TokenFactory factory) {
        m_tokenFactory = factory;
    }

    public TokenFactory getTokenFactory() {
        return m_tokenFactory;
    }

    public Context getContext() {
        return m_context;
    }

    public Context getStaticContext() {
        return m_staticContext;
    }

    /**
     * Takes over the name and source location of another iterator, as a clone does from its
     * original.
     */
    public void setFrom(GenericIterator other) {
        // Only the name and source location are taken; contexts and token factory stay as they
        // are.
        m_name = other.m_name;
        m_sourceLoc = other.m_sourceLoc;
    }

    /**
     * Returns a copy of this iterator for the context of the cloning context, in its closed
     * state. Subclasses that hold inputs or state of their own override this.
     */
    public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
        // Object.clone is shallow: fields of subclasses are shared until a subclass override
        // replaces them. The static context stays the original's, while the context and token
        // factory come from the cloning context.
        GenericIterator result = (GenericIterator) super.clone();
        result.m_context = context.getContext();
        result.m_tokenFactory = context.getCloneFor(m_tokenFactory);
        // The look-ahead of the original must not leak into the copy, which starts closed and has
        // to be opened.
        result.genericClose();
        return result;
    }

    public void draw(Grapher grapher) {
        grapher.node(getName());
    }

    /**
     * Throws the error of the code with the arguments, at the source location of this iterator.
     */
    protected void reportUserError(XQueryException code, Object... args) throws XQueryException {
        // Always throws. Its void return still means callers must end with a return or throw of
        // their own.
        throw code.create(m_sourceLoc, args);
    }

    /**
     * Throws the error of the code with its cause and the arguments, at the source location of
     * this iterator.
     */
    protected void reportUserError(XQueryException code, Throwable cause, Object... args) throws XQueryException {
        throw code.create(m_sourceLoc, cause, args);
    }

    public String toString() {
        return getName();
    }
}
