package oracle.xml.xquery.runtime.sort;

import oracle.xml.xquery.runtime.util.ItemInBuffer;
import oracle.xml.xquery.runtime.util.TokenBuffer;

/**
 * One merge-queue entry: the head item of run index, with its tokens held in buffer.
 */
class QueueItem 
{
    public ItemInBuffer item ;
    public TokenBuffer buffer;
    public int index; // location of the originating tubes -- where to read the next item
}
