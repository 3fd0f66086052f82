/*
 * Collects ItemInBuffer entries in an array that grows by half when full.
 */
package oracle.xml.xquery.runtime.util;

public class TokenBufferIndex
{
    public ItemInBuffer[] items;
    public int size = 0;

    public TokenBufferIndex() {
        items = new ItemInBuffer[32];
    }

    public TokenBufferIndex(int q) {
        items = new ItemInBuffer[q];
    }

    private void growBuffer() {
        ItemInBuffer[] tmp = new ItemInBuffer[items.length*3/2];
        System.arraycopy(items, 0, tmp, 0, items.length);
        items = tmp;
    }

    public void put(ItemInBuffer co) {
        size++;
        // Growth starts when size reaches the array length, so 32 initial slots become 48 on the
        // 32nd put.
        if (size >= items.length)
            growBuffer();
        items[size-1] = co;
    }

}
