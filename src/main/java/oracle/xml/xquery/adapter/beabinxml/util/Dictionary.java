package oracle.xml.xquery.adapter.beabinxml.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A table of strings and their ids. Ids are given in insertion order from 1 on, so a reader
 * that replays the writer's additions gets the same ids.
 */
public class Dictionary {

    private final HashMap<String, Integer> m_ids = new HashMap<String, Integer>();

    private final ArrayList<String> m_entries = new ArrayList<String>();

    /** Returns the id of s, negated when s was added by this call. */
    public int lookupEntry(String s) {
        Integer id = m_ids.get(s);
        if (id != null) {
            return id;
        }
        addEntry(s);
        // The entry just added is the last one, so its id is the size. For example, the third new
        // string returns -3, and looking it up again returns 3.
        return -m_entries.size();
    }

    public void addEntry(String s) {
        m_entries.add(s);
        // Adding a string that is already present appends a second entry, and lookups then return
        // the later id.
        m_ids.put(s, m_entries.size());
    }

    public String getEntryString(int id) {
        // Ids start at 1, so id 1 is index 0. Id 0, or an id above the size, throws
        // IndexOutOfBoundsException.
        return m_entries.get(id - 1);
    }

    public int getSize() {
        return m_entries.size();
    }

    /** Drops every entry; ids start again at 1. */
    public void flush() {
        m_entries.clear();
        m_ids.clear();
    }
}
