/*
 * Turns the 1-based position of array:get into the 0-based field index the inherited lookup
 * receives.
 */
package oracle.xml.xquery.runtime.tuple;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * array:get(array, position): the member of the array at the position, counted from 1.
 */
public class GetArrayValue extends FieldIterator {

    public GetArrayValue(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected int getFieldIndex(IntegerToken position) throws XQueryException {
        // Position 3 gives index 2. The long is narrowed to int before 1 is subtracted.
        return (int) position.longValue() - 1;
    }
}
