/*
 * Applies Unicode normalization to a string argument, using NFC unless a second argument names
 * another form. The form name is trimmed and upper-cased before lookup in
 * java.text.Normalizer.Form, so " nfkd " selects NFKD.
 */
package oracle.xml.xquery.runtime.strings;

import java.text.Normalizer;
import java.util.Locale;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class NormalizeUnicode
    extends FunctionIterator
{
    public NormalizeUnicode( Context context, Context staticContext, TokenIterator[] subIters )
    {
        super( context, staticContext, subIters );
    }

    protected final void init() throws XQueryException
    {
        super.init();

    	if ( XQRL.DEBUG_RUNTIME ) {
    	   	assertArity( 1, 2 );
        }
	}
    
    protected Token execute() throws XQueryException
    {
        // Token 1: string
    	final Token t0 = m_subIters[0].next();
    	// An empty first argument yields the empty string before the form argument is read.
    	if ( t0 == null )
    		return BasicTokenFactory.EMPTY_STRING;

        Normalizer.Form form = Normalizer.Form.NFC;
        if ( m_subIters.length == 2 ) {
            // FORM : An optional string in any lexical form.
            Token t1 = m_subIters[1].next();
            // When the form argument is present, it must yield an item; an empty sequence is
            // rejected with an unchecked exception.
            if(t1 == null)
                throw new IllegalArgumentException("Illegal empty sequence");

            final String s1 = ((StringToken) t1).getStringValue().trim().toUpperCase(Locale.ROOT);
            // A form that is empty after trimming returns the input token without normalizing it.
            if("".equals(s1)) return t0; // t1 is an xs:string of zero length

            try {
                form = Normalizer.Form.valueOf(s1);
            } catch(IllegalArgumentException ex) {
                reportUserError(XQueryDynamicException.NORM_FORM_UNSUP, s1);
            }
        }

        final String s = Normalizer.normalize(((StringToken)t0).getStringValue(), form);
        return m_tokenFactory.createString(s);
    }
}
