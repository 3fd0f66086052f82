package oracle.xml.xquery.runtime.util;

import java.util.ArrayList;

import oracle.xml.xquery.storeimpl.adv.AdvStoreNodeToken;

/**
 * A stack of the open nodes of a data source while it is built.
 */
public final class IdStack {

    private final ArrayList<AdvStoreNodeToken> m_stack = new ArrayList<AdvStoreNodeToken>();

    public void put(AdvStoreNodeToken node) {
        m_stack.add(node);
    }

    public AdvStoreNodeToken pop() {
        // Throws IndexOutOfBoundsException when the stack is empty.
        return m_stack.remove(m_stack.size() - 1);
    }

    /** Returns the top of the stack without removing it. */
    public AdvStoreNodeToken getLast() {
        // Throws IndexOutOfBoundsException when the stack is empty.
        return m_stack.get(m_stack.size() - 1);
    }

    public boolean isEmpty() {
        return m_stack.isEmpty();
    }

    public int getSize() {
        return m_stack.size();
    }
}
