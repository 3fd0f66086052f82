/*
 * The following-sibling axis over the data source: each input node yields its later siblings,
 * nearest first, that pass the node test.
 */
package oracle.xml.xquery.runtime.navigation;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The following-sibling axis; attributes have no siblings.
 */
public class FollowingSibling extends DataSourceAxis {

    public FollowingSibling(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected void collect(DataSource ds, Identifier id, List<Identifier> out) throws XQueryException {
        // Attributes are checked first and yield nothing, whatever the store returns for their
        // siblings.
        if (isAttribute(ds, id)) {
            return;
        }
        for (Identifier s = ds.getNextSibling(id); s != null; s = ds.getNextSibling(s)) {
            out.add(s);
        }
    }
}
