/*
 * Supplies prefix-tree value indexes: createMap returns a new PrefixTree, and keyOf uses the
 * token's string value as the key, so every key token must be a StringToken.
 */
package oracle.xml.xquery.runtime.indexes;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;

public final class PrefixTreeFactory extends ValueIndexFactory<String> {
    public final static ValueIndexFactory instance = new PrefixTreeFactory();

    @Override
    public ListMap<String, ValueIndex.IndexEntry> createMap(Context context) {
        return new PrefixTree<ValueIndex.IndexEntry>();
    }

    @Override
    public String keyOf(Token o, Context context, TokenFactory tokenFactory, boolean materialize) throws XQueryException {
        // The token factory, context and materialize flag are not needed for a plain string key.
        return ((StringToken) o).getStringValue();
    }

    @Override
    public String toString() {
        return "prefix-tree";
    }

    private PrefixTreeFactory() {}

}
