/*
 * Holds the options for parsing JSON into maps and arrays, adding a duplicate-key policy to the
 * unescape and multiple settings of the common base. Options come from the public constructor,
 * where null arguments fall back to defaults, or from an XQuery map through fromMap. fromMap
 * starts from the default settings, and setProperty handles the duplicates key while passing every
 * other key to the base class.
 */
package oracle.xml.xquery.parsers.json;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.map.OptionParameterConverter;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class JSONParsingOptions extends CommonJSONParsingOptions {

    // -----------------------------------------------------------------------

    public static String KEY_DUPLICATES = "duplicates";

    /**
     * Shared instance with unescape false, multiple false and duplicates FIRST.
     */
    public static JSONParsingOptions DEFAULT = new JSONParsingOptions();

    // -----------------------------------------------------------------------

    public static enum Duplicates {
        REJECT, FIRST, LAST;

        /**
         * Matches only the exact strings use-first, use-last and reject. Anything else, including
         * null or "first", raises FOJS0005 naming the duplicates option.
         */
        public static Duplicates fromString(String duplicates) throws XQueryException {
            if ("use-first".equals(duplicates)) {
                return FIRST;
            } else if ("use-last".equals(duplicates)) {
                return LAST;
            } else if ("reject".equals(duplicates)) {
                return REJECT;
            } else {
                throw XQueryDynamicException.FOJS0005.create(KEY_DUPLICATES);
            }
        }
    }

    // -----------------------------------------------------------------------

    private Duplicates m_duplicates;

    // -----------------------------------------------------------------------

    private JSONParsingOptions() {
        super(false, false);
        m_duplicates = Duplicates.FIRST;
    }

    public JSONParsingOptions(Boolean unescape, Boolean multiple, String duplicates) throws XQueryException {
        // Null flags become false, so new JSONParsingOptions(null, true, null) gives unescape
        // false, multiple true and duplicates FIRST.
        super(unescape == null ? false : unescape, multiple == null ? false : multiple);
        // Only a null policy string means FIRST. A non-null unknown string such as "use-any" still
        // fails in fromString.
        m_duplicates = duplicates != null ? Duplicates.fromString(duplicates) : Duplicates.FIRST;
    }

    // -----------------------------------------------------------------------

    public Duplicates getDuplicatePolicy() {
        return m_duplicates;
    }

    // -----------------------------------------------------------------------

    @Override
    protected boolean setProperty(
                String                  key,
                TokenIterator           value,
                OptionParameterConverter    converter)
            throws XQueryException {
        if (KEY_DUPLICATES.equals(key)) {
            // The option value is converted to a string token through the converter and then
            // mapped to a policy. Returning true marks the key as handled.
            StringToken  stringToken = (StringToken)converter.convertAtomic(value, XQueryType.STRING, KEY_DUPLICATES);
            m_duplicates = Duplicates.fromString(stringToken.getStringValue());
            return true;
        }
        // Every other key, known or not, is left to the base class to accept or reject.
        return super.setProperty(key, value, converter);
    }

    // -----------------------------------------------------------------------

    public static JSONParsingOptions fromMap(MapToken options, OptionParameterConverter converter)
            throws XQueryException {
        // Starting from the private constructor means keys absent from the map keep unescape
        // false, multiple false and duplicates FIRST.
        JSONParsingOptions popts = new JSONParsingOptions();
        fromMap(options, converter, popts);
        return popts;
    }

}
