/*
 * Yields the preceding siblings of each node through collect, walking getPreviousSibling from the
 * node so the nearest sibling is added first. An attribute adds nothing, since attributes have no
 * siblings.
 */
package oracle.xml.xquery.runtime.navigation;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The preceding-sibling axis; attributes have no siblings.
 */
public class PrecedingSibling extends DataSourceAxis {

    public PrecedingSibling(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected void collect(DataSource ds, Identifier id, List<Identifier> out) throws XQueryException {
        if (isAttribute(ds, id)) {
            return;
        }
        for (Identifier s = ds.getPreviousSibling(id); s != null; s = ds.getPreviousSibling(s)) {
            out.add(s);
        }
    }
}
