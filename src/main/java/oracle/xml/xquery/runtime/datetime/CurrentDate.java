package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.datetime.Convert;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The current date and time of the query, taken once per query run from the dynamic context, in
 * the form this function returns.
 */
public class CurrentDate extends FunctionIterator {

    public CurrentDate(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected Token execute() throws XQueryException {
        // The time comes from the dynamic context, not the system clock, so calls within one query
        // agree.
        DateTime dt = Convert.toDateTime(m_context.getCurrentTime());
        // Only the date is kept, with the timezone of the current dateTime.
        return m_tokenFactory.createDate(dt.getDateWithTimezone());
    }
}
