package oracle.xml.xquery.store;

import java.util.HashMap;
import java.util.Map;

import oracle.xml.xquery.tokens.Identifier;

/**
 * Hands out the ids of the data sources of an execution context. Ids grow in the order the
 * data sources are created, which orders the nodes of different data sources; a name keeps the
 * id it got first.
 */
public class DataSourceIdManager {

    /**
     * Ids start at 1 and only grow, so a source created later always gets a larger id.
     */
    private int m_next = 1;
    private final Map<String, Integer> m_named = new HashMap<String, Integer>();

    /** Returns a new id. */
    public synchronized int create() {
        return m_next++;
    }

    /** Returns the id of the name, a new one on first use; a null name gets a new id. */
    public synchronized int get(String name) {
        if (name == null)
            return create();
        Integer id = m_named.get(name);
        if (id == null) {
            // A name seen for the first time takes the next free id, and later calls with that
            // name return the same id.
            id = Integer.valueOf(create());
            m_named.put(name, id);
        }
        return id.intValue();
    }

    /**
     * Orders two nodes by their data sources: 0 for the same data source, otherwise the order of
     * the data source ids.
     */
    public static int compareDataSources(Identifier id1, Identifier id2) {
        DataSource ds1 = id1.getDataSource();
        DataSource ds2 = id2.getDataSource();
        // Sources are compared by identity, not by id.
        if (ds1 == ds2)
            return 0;
        // Integer.compare gives the order without the overflow of subtracting two ids.
        return Integer.compare(ds1.getId(), ds2.getId());
    }
}
