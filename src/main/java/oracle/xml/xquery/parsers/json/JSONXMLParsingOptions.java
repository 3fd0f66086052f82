/*
 * Holds the options for parsing JSON into XML, adding validate and a duplicate-key policy to the
 * common settings. fromMap fills a default instance from an XQuery map through setProperty and
 * then reconciles the two options. Turning validation on changes the default duplicate policy and
 * forbids retaining duplicates. setProperty records whether duplicates was given explicitly, so
 * fromMap can tell a chosen RETAIN from the default one.
 */
package oracle.xml.xquery.parsers.json;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.map.OptionParameterConverter;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class JSONXMLParsingOptions extends CommonJSONParsingOptions {

    // -----------------------------------------------------------------------

    public static enum Duplicates {
        /**
         * Unlike the map-and-array options, this policy has RETAIN and no last-wins choice.
         */
        REJECT, RETAIN, FIRST;

        /**
         * Accepts only use-first, retain and reject. Any other string, such as use-last, raises
         * FOJS0005 naming the duplicates option.
         */
        public static Duplicates fromString(String duplicates) throws XQueryException {
            if ("use-first".equals(duplicates)) {
                return FIRST;
            } else if ("retain".equals(duplicates)) {
                return RETAIN;
            } else if ("reject".equals(duplicates)) {
                return REJECT;
            } else {
                throw XQueryDynamicException.FOJS0005.create(KEY_DUPLICATES);
            }
        }
    }

    private boolean     m_validate = false;
    /**
     * Stays the policy when duplicates is not given and validate is off.
     */
    private Duplicates  m_duplicates = Duplicates.RETAIN;

    // -----------------------------------------------------------------------

    public static String KEY_VALIDATE  = "validate";
    public static String KEY_DUPLICATES = "duplicates";

    // -----------------------------------------------------------------------

    public static JSONXMLParsingOptions DEFAULT = new JSONXMLParsingOptions();

    // -----------------------------------------------------------------------

    private JSONXMLParsingOptions() {
        // The constructor is private, so only DEFAULT and fromMap create instances, and each
        // starts with validate off and duplicates RETAIN.
        super(false, false);
    }

    // -----------------------------------------------------------------------

    public Duplicates getDuplicatePolicy() {
        return m_duplicates;
    }

    public boolean isValidate() {
        return m_validate;
    }

    // -----------------------------------------------------------------------

    public static JSONXMLParsingOptions fromMap(MapToken options, OptionParameterConverter converter)
            throws XQueryException {
        JSONXMLParsingOptions popts = new JSONXMLParsingOptions();
        fromMap(options, converter, popts);
        // With validate on and no explicit duplicates, the policy becomes REJECT, so a map holding
        // only validate true yields REJECT.
        if (!popts.m_duplicatesSet && popts.m_validate) {
            popts.m_duplicates = Duplicates.REJECT;
        }
        // Only an explicit retain reaches this check with validate on. For example, validate true
        // with duplicates "retain" raises FOJS0005b, while validate true with use-first keeps
        // FIRST.
        if (popts.m_duplicates == Duplicates.RETAIN && popts.m_validate) {
            throw XQueryDynamicException.FOJS0005b.create();
        }
        return popts;
    }

    @Override
    protected boolean setProperty(
                String                  key,
                TokenIterator           value,
                OptionParameterConverter    converter)
            throws XQueryException {
        if (KEY_VALIDATE.equals(key)) {
            // The value is converted to a boolean token through the converter before it is stored.
            // Returning true marks the key as handled.
            BooleanToken  boolToken = (BooleanToken)converter.convertAtomic(value, XQueryType.BOOLEAN, KEY_VALIDATE);
            m_validate = boolToken.getBooleanValue();
            return true;
        } else if (KEY_DUPLICATES.equals(key)) {
            StringToken  stringToken = (StringToken)converter.convertAtomic(value, XQueryType.STRING, KEY_DUPLICATES);
            m_duplicates = Duplicates.fromString(stringToken.getStringValue());
            // Recorded so fromMap can distinguish an explicit choice from the RETAIN default.
            m_duplicatesSet = true;
            return true;
        }
        // Keys other than validate and duplicates go to the base class, which decides whether they
        // are accepted.
        return super.setProperty(key, value, converter);
    }

    /**
     * False unless setProperty has seen the duplicates key. Only fromMap reads it.
     */
    private boolean m_duplicatesSet;

}
