package oracle.xml.xquery.tokens;

import oracle.xml.xquery.store.DataSource;

/**
 * The identity of a node. Identifiers of one data source are ordered in document order.
 */
public interface Identifier extends Comparable<Identifier> {
    /** Returns the data source that holds the node. */
    public DataSource getDataSource();

    /** Compares in document order: first by data source, then by position. */
    public int compareTo(Identifier id);

    /** Returns the position of the node within its data source. */
    public int getLocalValue();
}
