/*
 * Tests two tokens for equality. A final compare override combines two shared helpers, and
 * ComparisonIterator handles everything else.
 */
package oracle.xml.xquery.runtime.datetime.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.runtime.compare.AtomicComparator;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.runtime.compare.ValueComparison;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Tests whether the first xs:gDay value is equal to the second.
 */
public class GDayEqual extends ComparisonIterator {

    /**
     * Forwards both contexts and the argument iterators unchanged to ComparisonIterator, with no
     * extra fields.
     */
    public GDayEqual(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    @Override
    public final boolean compare(Token left, Token right, XQueryCollator collator)
            throws XQueryException {
        // The AtomicComparator result, obtained with false as the last argument as in the other EQ
        // and NE siblings, is checked for EQ by ValueComparison.holds; the ordering siblings pass
        // true instead.
        return ValueComparison.holds(BaseOperator.OperationKind.EQ, AtomicComparator.compare(left, right, collator, false));
    }
}
