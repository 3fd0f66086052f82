package oracle.xml.xquery.runtime.join;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.compare.AtomicComparator;
import oracle.xml.xquery.runtime.compare.GeneralComparison;
import oracle.xml.xquery.runtime.core.BooleanValue;
import oracle.xml.xquery.runtime.core.EmptyIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The base of the join iterators. It keeps the items of a join input in a buffer, binds join
 * variables to single items, and can be stopped by the query terminator.
 */
public abstract class PluggableJoinIterator extends GenericIterator implements Mortal {

    /**
     * This is volatile because die may run on another thread than the query, and checkAlive must
     * see the value it sets.
     */
    private volatile XQueryException m_death;

    protected PluggableJoinIterator(Context ctx, Context staticCtx) {
        super(ctx, staticCtx);
    }

    public void die(XQueryException death) {
        m_death = death;
    }

    /**
     * Throws the error the query was stopped with, if any.
     */
    protected final void checkAlive() throws XQueryException {
        // The value is read once, so the null test and the throw see the same exception.
        XQueryException death = m_death;
        if (death != null) {
            throw death;
        }
    }

    /**
     * The items of an input, kept in a buffer as ranges.
     */
    protected static final class Items {
        final TokenBuffer m_buffer = new TokenBuffer();
        /**
         * Each range is {begin, end} in the buffer, with end exclusive. Items of 2 and 3 tokens
         * give {0,2} and {2,5}. A null range is the single item of a null input.
         */
        final List<int[]> m_ranges = new ArrayList<int[]>();

        int size() {
            return m_ranges.size();
        }

        TokenIterator item(int i) {
            int[] r = m_ranges.get(i);
            return m_buffer.iterator(r[0], r[1]);
        }
    }

    /**
     * Reads all items of the input; a null input stands for a single item that binds nothing.
     */
    protected static Items readItems(TokenIterator input) throws XQueryException {
        Items items = new Items();
        if (input == null) {
            // There is one item, so a join over a null input still runs its body once.
            items.m_ranges.add(null);
            return items;
        }
        input.open();
        // One item iterator is reused, rebound to the input for each item.
        ItemIterator item = new ItemIterator();
        while (input.hasNext()) {
            int begin = items.m_buffer.size();
            item.bind(input);
            item.open();
            Token t;
            while ((t = item.next()) != null) {
                // The buffer keeps tokens after the input is closed, so each is materialized
                // before it is stored.
                items.m_buffer.add(t.materialize());
            }
            item.close();
            items.m_ranges.add(new int[] { begin, items.m_buffer.size() });
        }
        input.close();
        return items;
    }

    /**
     * Reads all items of the right input, which is not evaluated when the left input has no item.
     */
    protected static Items readRightItems(Items left, TokenIterator right) throws XQueryException {
        return left.size() == 0 ? new Items() : readItems(right);
    }

    /**
     * Binds the variables to the i-th item; an item of a null input leaves them as they are.
     */
    protected static void bind(RTVariable[] vars, Items items, int i) throws XQueryException {
        // A null range never reaches item, which would fail on reading r[0].
        if (vars == null || items.m_ranges.get(i) == null) {
            return;
        }
        for (RTVariable v : vars) {
            v.bind(items.item(i));
        }
    }

    protected static void bindEmpty(RTVariable[] vars) throws XQueryException {
        if (vars == null) {
            return;
        }
        for (RTVariable v : vars) {
            v.bind(EmptyIterator.INSTANCE);
        }
    }

    /**
     * Evaluates a condition to its effective boolean value.
     */
    protected final boolean test(TokenIterator condition) throws XQueryException {
        condition.open();
        boolean value = BooleanValue.effectiveBooleanValue(condition, m_sourceLoc);
        condition.close();
        return value;
    }

    /**
     * Evaluates a key expression to its atomized values.
     */
    protected final List<Token> atomize(TokenIterator key) throws XQueryException {
        List<Token> values = new ArrayList<Token>();
        // The values are materialized, so the list stays usable after data is closed.
        Data data = new Data(m_context, m_staticContext, new TokenIterator[] { key });
        data.setTokenFactory(m_tokenFactory);
        data.open();
        Token t;
        while ((t = data.next()) != null) {
            values.add(t.materialize());
        }
        data.close();
        return values;
    }

    /**
     * Tells whether some value of a equals some value of b, an untyped value being compared as a
     * string, as a double against a number, or else as a value of the other value's type. Values
     * that cannot be compared raise the error the general comparison raises.
     */
    protected final boolean keysMatch(List<Token> a, List<Token> b) throws XQueryException {
        for (Token x : a) {
            for (Token y : b) {
                // Each side is converted against the other, so an untyped value takes the type of
                // the value it meets. One equal pair is enough, so an empty list matches nothing.
                Token u = GeneralComparison.convertUntyped(m_context, m_staticContext,
                    BasicTokenFactory.INSTANCE, x, y);
                Token v = GeneralComparison.convertUntyped(m_context, m_staticContext,
                    BasicTokenFactory.INSTANCE, y, x);
                // A result of 0 means the two values are equal.
                if (AtomicComparator.compare(u, v, null, false) == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
