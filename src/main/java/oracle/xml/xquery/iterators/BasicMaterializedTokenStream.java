package oracle.xml.xquery.iterators;

/**
 * The materialized token stream over a token buffer.
 */
public class BasicMaterializedTokenStream extends MaterializedTokenStream {

    /**
     * Create builds the configured stream class reflectively, and it needs this no-argument
     * constructor.
     */
    public BasicMaterializedTokenStream() {
    }
}
