package oracle.xml.xquery.iterators;

import oracle.xml.xquery.xdbc.iterators.ItemIterator;

/**
 * A view of one item of a materialized stream.
 */
public class MaterializedItemIterator extends ItemIterator {

    public MaterializedItemIterator() {
    }

    public void bind(MaterializedTokenIterator src) {
        // Narrows the source to materialized iterators.
        super.bind(src);
    }
}
