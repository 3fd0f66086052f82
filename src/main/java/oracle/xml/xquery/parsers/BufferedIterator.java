/*
 * Gives the shared machinery for iterators that deliver tokens from a buffer that subclasses
 * refill on demand. Subclasses add tokens, or push character data that flushCharacters turns into
 * an untyped-atomic text token, from inside queueNextTokens. fetchNext hands tokens out by
 * position and asks for a refill only when the buffer is used up. When a refill yields nothing, it
 * clears the buffer and marks the iterator inactive. An exception passed to die is held until the
 * next refill attempt and reported then.
 */
package oracle.xml.xquery.parsers;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public abstract class BufferedIterator extends GenericIterator implements Mortal {
    protected BufferedIterator(Context compilerContext, Context runtimeContext) {
        super(compilerContext, runtimeContext);
    }

    /**
     * The exception is stored, not thrown. Tokens already queued are still delivered, and it
     * surfaces only when fetchNext needs a refill.
     */
    public void die(XQueryException e) {
        this.die = e;
    }
    
    protected abstract boolean queueNextTokens(boolean loadOnlyFirstChunk) 
    throws XQueryException;

    protected abstract boolean queueNextTokens() throws XQueryException;

    public final void setIgnoreComments(boolean ignoreComments) {
        this.ignoreComments = ignoreComments;
    }

    public final boolean isIgnoreComments() {
        return ignoreComments;
    }

    public final void setIgnoreWhitespace(boolean ignoreWhitespace) {
        this.ignoreWhitespace = ignoreWhitespace;
    }

    public final boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }
    
    public final void setActive(boolean flag) {
        active = flag;
    }
    
    public final boolean isActive() {
        return active;
    }
    
    /**
     * The first chunk is loaded with loadOnlyFirstChunk set to true, and then every queued token
     * is discarded with the position reset.
     */
    protected void doSkip() throws XQueryException {
        queueNextTokens(true);
        clearTokens();
    }
    
    /**
     * For example, with three buffered tokens, three calls return them and leave pos at 3. A
     * fourth call checks die, then calls queueNextTokens. If that returns false, the buffer is
     * cleared, the iterator goes inactive, and every later call returns null without another
     * refill.
     */
    public final Token fetchNext() throws XQueryException {
        if (active) {
            Token t = null;
            if (pos < tokens.size()) {
                t = tokens.get(pos++);
            } else {
                if (die != null) reportUserError(die);
                if (queueNextTokens()) {
                    // After a true return from queueNextTokens, the token at pos is read without a
                    // size check, so that refill must have put a token at this position.
                    t = tokens.get(pos++);
                }
            }
            if (t == null) {
                clearTokens();
                setActive(false);
            }
            return t;
        }
        return null;
    }
    
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        throw new CloneNotSupportedException(getClass().getName());
    }
    
    public final int getTokensSize() {
        return tokens.size();
    }
    
    public final void addToken(Token token) {
        tokens.add(token);
    }
        
    /**
     * pos is reset together with the buffer, so the next fetch starts at the first newly added
     * token.
     */
    public final void clearTokens() {
        tokens.clear();
        pos = 0;
    }
    
    public final void addCharacters(char ch[], int start, int length) {
        sb.append(ch, start, length);
    }
    
    /**
     * Only space, tab, CR and LF count as whitespace. With ignoreWhitespace on, " \n\t" is dropped
     * but "a b" becomes a text token. With it off, isWhitespace starts false, so any pending text
     * is emitted.
     */
    public final void flushCharacters() throws XQueryException {
        if (sb.length() > 0) {
            boolean isWhitespace = ignoreWhitespace;
            
            if (ignoreWhitespace) {
                for (int i = 0; i < sb.length(); i++) {
                    char c = sb.charAt(i);
                    if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                        isWhitespace = false;
                        break;
                    }
                }
            }
            
            if (!isWhitespace) {
                addToken(m_tokenFactory.createText(m_tokenFactory.createUntypedAtomic(sb)));
            }
            // The builder is emptied whether or not a token was produced, so dropped whitespace
            // never carries into the next text.
            sb.setLength(0);
        }
    }
    
    private boolean active = true;
    private int pos = 0;
    private TokenBuffer tokens = new TokenBuffer();
    /**
     * volatile, so a die call made from another thread is seen by fetchNext.
     */
    private volatile XQueryException die;
    private boolean ignoreComments = true;
    private boolean ignoreWhitespace = true;
    private StringBuilder sb = new StringBuilder(32);
}
