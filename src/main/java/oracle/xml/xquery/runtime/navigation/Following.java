/*
 * Walks the following axis in the data source. Starting from the node, or from an attribute's
 * element, it climbs to the root and adds every later sibling at each level, together with its
 * whole subtree.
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
 * The following axis: the nodes after the node in document order, other than its descendants. For an attribute, they start with the descendants of its element.
 */
public class Following extends DataSourceAxis {

    public Following(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected void collect(DataSource ds, Identifier id, List<Identifier> out) throws XQueryException {
        Identifier anchor = id;
        boolean attribute = isAttribute(ds, id);
        if (attribute) {
            anchor = ds.getParent(id);
            // An attribute with no stored parent has no following nodes.
            if (anchor == null) {
                return;
            }
            descendants(ds, anchor, out);
        }
        // For <r><a><b/></a><c/></r> starting at b, the b level adds nothing and the a level adds
        // c.
        for (Identifier n = anchor; n != null; n = ds.getParent(n)) {
            for (Identifier s = ds.getNextSibling(n); s != null; s = ds.getNextSibling(s)) {
                out.add(s);
                descendants(ds, s, out);
            }
        }
        if (attribute) {
            return;
        }
        // Non-attribute results are sorted by the natural ordering of Identifier; attribute
        // results keep the walk order.
        sortByDocumentOrder(out);
    }

    private static void sortByDocumentOrder(List<Identifier> ids) {
        Collections.sort(ids);
    }
}
