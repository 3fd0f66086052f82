package oracle.xml.xquery.runtime.map;

import oracle.xml.xquery.runtime.tuple.FieldIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads the value of one entry of a map stream: bound to the stream after the key of the entry,
 * it returns the tokens of the value and ends before the entry separator or end map token that
 * closes it, which it leaves unread.
 */
public class EntryIterator extends FieldIterator {

    public EntryIterator() {
        // These two kinds end a value: either another entry follows, or the map ends.
        super(null, null, new TokenIterator[0], Token.Kind.ENTRY_SEPARATOR, Token.Kind.END_MAP);
    }
}
