package oracle.xml.xquery.runtime.util;

import java.util.Arrays;

/**
 * A stack of ints.
 */
public final class IntStack {

    private int[] m_values = new int[16];

    private int m_size;

    public void put(int value) {
        // The capacity doubles when the array is full: 16, then 32, then 64.
        if (m_size == m_values.length)
            m_values = Arrays.copyOf(m_values, m_size * 2);
        m_values[m_size++] = value;
    }

    public int pop() {
        return m_values[--m_size];
    }

    /** Returns the top of the stack without removing it. */
    public int getLast() {
        return m_values[m_size - 1];
    }

    /** Returns the value at the index, counted from the bottom of the stack. */
    public int get(int index) {
        // The index must be below getSize(). Slots above it may hold popped values.
        return m_values[index];
    }

    public int getSize() {
        return m_size;
    }
}
