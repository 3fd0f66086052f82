/*
 * Yields the preceding axis through collect. Starting from the node, or from the element of an
 * attribute, it climbs through every ancestor. On the way it adds each previous sibling of each
 * node, together with that sibling's descendants, so the ancestors themselves are never added. The
 * list is then sorted by the identifiers' natural ordering and reversed.
 */
package oracle.xml.xquery.runtime.navigation;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The preceding axis: the nodes before the node in document order, other than its ancestors. An attribute counts as its element.
 */
public class Preceding extends DataSourceAxis {

    public Preceding(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected void collect(DataSource ds, Identifier id, List<Identifier> out) throws XQueryException {
        // Starting from the element lets an attribute reach the nodes that precede its element.
        Identifier anchor = isAttribute(ds, id) ? ds.getParent(id) : id;
        for (Identifier n = anchor; n != null; n = ds.getParent(n)) {
            for (Identifier s = ds.getPreviousSibling(n); s != null; s = ds.getPreviousSibling(s)) {
                out.add(s);
                descendants(ds, s, out);
            }
        }
        sortByDocumentOrder(out);
        Collections.reverse(out);
    }

    private static void sortByDocumentOrder(List<Identifier> ids) {
        Collections.sort(ids);
    }
}
