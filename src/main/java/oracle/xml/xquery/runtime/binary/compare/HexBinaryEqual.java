/*
 * Implements equality for hexBinary values: two values match when their byte arrays from
 * getHexBinaryValue have equal length and equal bytes in order.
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

public class HexBinaryEqual extends ComparisonIterator {

	public HexBinaryEqual(Context anc, Context ic,
	        TokenIterator[] subIters) {
	    super(anc, ic, subIters);
	}
	
	@Override
	public final boolean compare(Token token1, Token token2, XQueryCollator collator)
			throws XQueryException {
		return equals((HexBinaryToken)token1, (HexBinaryToken)token2);
	}
	
	/**
	 * Compares through Arrays.equals, needs no iterator instance and ignores collation; bytes 0A
	 * 0B against 0A 0B give true, against 0A give false.
	 */
	public static boolean equals(HexBinaryToken token1, HexBinaryToken token2) {
        return Arrays.equals(token1.getHexBinaryValue(), token2.getHexBinaryValue());
    }
}
