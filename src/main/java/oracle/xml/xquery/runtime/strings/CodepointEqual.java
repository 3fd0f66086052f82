/*
 * Decides whether two strings are equal by codepoints: the compare override receives two operand
 * tokens and a collator, reads both as string values and reports equality.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class CodepointEqual extends ComparisonIterator {
  /**
   * Constructor.
   * @param staticCtx static context to use
   * @param dynamicCtx dynamic context to use
   * @param subIters iterators for child nodes
   */
  public CodepointEqual(
      Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
    super(staticCtx, dynamicCtx, subIters);
  }

  @Override
  public final boolean compare(Token operand1, Token operand2,
      XQueryCollator collator)
    throws XQueryException
  {
    String s1 = ((StringToken) operand1).getStringValue();
    String s2 = ((StringToken) operand2).getStringValue();

    // The collator passed in is ignored and CodepointCollator.INSTANCE is used every time, so the
    // result is true only when that comparison returns 0.
    return CodepointCollator.INSTANCE.compare(s1, s2) == 0;
  }
}
