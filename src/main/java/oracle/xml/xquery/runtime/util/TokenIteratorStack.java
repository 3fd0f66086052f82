package oracle.xml.xquery.runtime.util;

import oracle.xml.xquery.adapter.beabinxml.util.UnsyncStack;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A helper to implement a multiple level TokenIterator. For one method calls
 * next().
 *
 * Example:
 * (subIter)TokenIterator current = stack.current ();
 * current.next ();
 * class:
 * - TokenIterator root: root of the (virtual)TokenIterator
 * subordinates
 * current implementation is a (primitive) stack
 * current assumption is that only the upper entry of the stack is used
 * ProviderMethods:
 * - current
 * returns the upper most TokenIterator
 * - next
 * similar to TokenIterator.next(). Uses the top TokenIterator of stack or root, if stack is empty
 *
 */
public final class TokenIteratorStack {
    UnsyncStack<TokenIterator> stack;
    TokenIterator root;

    /**
     * Initializes this class with the original/root iterator.
     *
     * @param root The original TokenIterator
     */
    public TokenIteratorStack(TokenIterator root)	{
        this.root = root;
        // The stack is created lazily on the first push, so a stack that only ever reads the root
        // allocates nothing.
        stack = null;
    }

    /**
     * Initializes this class with the original/root iterator.
     *
     * @param root The original TokenIterator
     */
    public final void reset(TokenIterator root)	{
        this.root = root;
        reset();
    }

    /**
     * Drops all TokenIterators currently on the stack without closing them.
     */
    public final void reset()	{
        if (stack != null)
            stack.clear();
    }

    /**
     * Pushes a TokenIterator onto this object and opens it.
     *
     * @param it The TokenIterator to push.
     */
    public final void push(TokenIterator it) throws XQueryException	{
        // The iterator is opened before the stack is touched, so an open failure leaves the stack
        // unchanged.
        it.open();
        if (stack == null) {
            stack = new UnsyncStack<TokenIterator>();
        }
        stack.push(it);
    }

    /**
     * Returns the current TokenIterator.
     *
     *@return Current TokenIterator
     *
     */
    public final TokenIterator current() throws XQueryException {
        // Exhausted iterators are popped and closed on the way down; the root is returned once the
        // stack is empty and is never closed here.
        if (stack != null) {
            while (stack.size() > 0) {
                if (stack.peek().hasNext())
                    return stack.peek();
                else
                    stack.pop().close();
            }
        }
        return root;
    }

    /**
     * Returns the next token. First try to obtain this token from the current TokenIterator.
     * Closes subordinates
     *
     * return Next token
     */
    public final Token nextToken() throws XQueryException {
        Token ret;
        if (stack != null && !stack.isEmpty()) {
            // A null from the top iterator counts as exhaustion: it is closed and the next lower
            // one is tried, ending with the root.
            while (stack.size() > 0) {
                ret = stack.peek().next();
                if (ret != null)
                    return ret;
                else
                    stack.pop().close();
            }
            return root.next();
        } else
            return root.next();
    }

    /**
     * Closes subordinates.
     */
    public final void closeSubs() throws XQueryException {
        if (stack != null) {
            while (stack.size() > 0) {
                stack.pop().close();
            }
        }
    }

    public final TokenIterator getRoot()	{
        return root;
    }

    /**
     * Counts the root too, so an empty stack reports 1.
     */
    public int size() {
        if (stack == null) { return 1; }
        return stack.size() + 1;
    }
}
