/*
 * Implements inequality for hexBinary values as the negation of Arrays.equals on the two byte
 * arrays, so any difference in length or content makes it true.
 */
package oracle.xml.xquery.runtime.binary.compare;

import java.util.Arrays;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class HexBinaryNotEqual extends ComparisonIterator {
    public HexBinaryNotEqual(
        Context anc, Context ic, TokenIterator[] subIters)
    {
        super(anc,ic,subIters);
    }

    /**
     * No ordering is computed; bytes 0A against 0B return true, 0A against 0A false, and the
     * collator is ignored.
     */
    public final boolean compare(Token tok1, Token tok2, XQueryCollator collator)
        throws XQueryException
    {
        return !Arrays.equals(
                ((HexBinaryToken)tok1).getHexBinaryValue(), 
                ((HexBinaryToken)tok2).getHexBinaryValue());
    }
}
