/*
 * Represents the empty sequence as one stateless shared object. Fetch and peek return null,
 * hasNext is false, and open, close, skip and mark calls do nothing. Because nothing is stored,
 * clone and getRuntimeClone return the same INSTANCE. Only setName rejects its call.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.ClonableIterator;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.MaterializedTokenIterator;
import oracle.xml.xquery.iterators.TokenCreatingIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Shared iterator over the empty sequence.
 */
public final class EmptyIterator implements ClonableIterator, TokenCreatingIterator, Drawable, MaterializedTokenIterator
{
    private static final String ITR_NAME = "EmptyIterator";

    /**
     * The only instance; the private constructor stops any others from being created.
     */
    public static final EmptyIterator INSTANCE = new EmptyIterator();


    private EmptyIterator() {
    }


    public void open() {
    }


    /**
     * Always reports open, since there is no state to set up, so callers can read it without
     * calling open.
     */
    public boolean isOpen() {
        return true;
    }


    public Token next() {
        return null;
    }


    public boolean hasNext() {
        return false;
    }


    public Token peekNext() {
        return null;
    }


    public void skipToNextNode() {
    }


    public void close() {
    }


    public String getName() {
        return ITR_NAME;
    }


    /**
     * The name is fixed because the instance is shared; renaming one use would rename every use.
     */
    public void setName(String n) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }


    public TokenIterator clone(CloningContext context) {
        return this;
    }


    /**
     * No tokens are ever created, so a factory is ignored.
     */
    public void setTokenFactory(TokenFactory factory) {
    }


    public void draw(Grapher g) {
    }


    public final void skipItems(long l) throws XQueryException {
        // Reuses GenericIterator's static skip helper over this iterator.
        GenericIterator.skipItems(this, l);
    }


    public void clearMark() {}

    /**
     * Every runtime clone is the shared instance, whatever clone is passed in.
     */
    public MaterializedTokenIterator getRuntimeClone(MaterializedTokenIterator orgClone) throws XQueryException {
        return EmptyIterator.INSTANCE;
    }

    public void gotoMark() {}

    public void setMark() {}
}
