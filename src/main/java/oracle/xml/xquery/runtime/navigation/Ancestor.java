/*
 * The ancestor axis, read from the data source: each input node yields its stored ancestors that
 * pass the node test, nearest first.
 */
package oracle.xml.xquery.runtime.navigation;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The ancestor axis.
 */
public class Ancestor extends DataSourceAxis {

    public Ancestor(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    /**
     * A root node adds nothing here, so the base class moves on to the next input node.
     */
    protected void collect(DataSource ds, Identifier id, List<Identifier> out) throws XQueryException {
        ancestors(ds, id, out);
    }
}
