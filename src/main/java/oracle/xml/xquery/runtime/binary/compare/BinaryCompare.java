package oracle.xml.xquery.runtime.binary.compare;

/** 
 * this class implements a compare method that can be used to
 * compare base64Binary and hexBinary values.
 */
class BinaryCompare {
    private BinaryCompare() {}

    /**
     * Returns -1, 0 or 1 by the first differing byte. If one array is a prefix of the other, the
     * shorter sorts first: for example, {1,2} against {1,2,3} gives -1.
     */
    static final byte compare(byte[] b1, byte[] b2) {
        int len1 = b1.length;
        int len2 = b2.length;
        int minLen = len1 < len2 ? len1 : len2;
        for (int idx = 0; idx < minLen; idx++) {
            if ((b2[idx] & 0xff) > (b1[idx] & 0xff))
                return -1;
            else if ((b2[idx] & 0xff) < (b1[idx] & 0xff))
                return 1;
        }
        if (len1 == len2)
            return 0;
        else if (len1 < len2)
            return -1;
        else
            return 1;
    }
}
