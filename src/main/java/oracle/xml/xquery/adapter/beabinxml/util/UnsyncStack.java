package oracle.xml.xquery.adapter.beabinxml.util;

import java.util.ArrayList;

/**
 * An unsynchronized stack that accepts null elements; the top is the last element pushed.
 */
public class UnsyncStack<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public E push(E e) {
        add(e);
        return e;
    }

    public E pop() {
        // Calling pop or peek on an empty stack throws IndexOutOfBoundsException.
        return remove(size() - 1);
    }

    public E peek() {
        return get(size() - 1);
    }
}
