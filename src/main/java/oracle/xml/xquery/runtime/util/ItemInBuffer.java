package oracle.xml.xquery.runtime.util;

import oracle.xml.xquery.tokens.Token;

/**
 * An item held in a token buffer together with its key values: the item takes the tokens from
 * start to end, both included.
 */
public final class ItemInBuffer {

    /** For each key, whether a value was read. */
    public boolean[] isThere;

    /** The key values; null for an empty key. */
    public Token[] values;

    /**
     * The index of the first token of the item.
     */
    public int start;

    /**
     * The index of the last token, included. For example, start 3 and end 5 give three tokens.
     */
    public int end;

    public ItemInBuffer(int keyCount) {
        isThere = new boolean[keyCount];
        values = new Token[keyCount];
    }
}
