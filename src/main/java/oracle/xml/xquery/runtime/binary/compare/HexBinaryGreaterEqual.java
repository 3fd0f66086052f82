/*
 * Implements greater-or-equal for hexBinary values by ordering their byte arrays with
 * BinaryCompare, unsigned byte by byte and then by length.
 */
package oracle.xml.xquery.runtime.binary.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class HexBinaryGreaterEqual extends ComparisonIterator {
    public HexBinaryGreaterEqual(
        Context anc, Context ic, TokenIterator[] subIters)
    {
        super(anc,ic,subIters);
    }

    /**
     * True for 0 or 1; bytes 0A 00 against 0A give 1, since the longer array wins once the shared
     * prefix matches.
     */
    public final boolean compare(Token tok1, Token tok2, XQueryCollator collator)
        throws XQueryException
    {
        return BinaryCompare.compare(((HexBinaryToken)tok1).getHexBinaryValue(),
                                ((HexBinaryToken)tok2).getHexBinaryValue()) >= 0;
        
    }
}
