package oracle.xml.xquery.xqjimpl;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;

/**
 * Option declarations, by option name. Used for the options of the prolog and those given with an
 * external function declaration.
 */
public class OXQCOptions implements OXQOptions {

    private final Map<QName, String> m_options;

    public OXQCOptions() {
        // LinkedHashMap keeps declaration order, so getOptionNames lists names in the order they
        // were first declared. Redeclaring a name keeps its place; removing and redeclaring it
        // moves it to the end.
        m_options = new LinkedHashMap<QName, String>();
    }

    /**
     * Copies the options declared so far in the given set.
     */
    public OXQCOptions(final OXQOptions options) {
        this();
        // Options of any other OXQOptions implementation are not copied, and the new set starts
        // empty.
        if (options instanceof OXQCOptions) {
            m_options.putAll(((OXQCOptions) options).m_options);
        }
    }

    /**
     * Declares an option; a null value removes it. A later declaration of the same name replaces
     * the earlier one.
     */
    public void declareOption(final QName name, final String value) {
        if (name == null) {
            throw new NullPointerException();
        }
        if (value == null) {
            m_options.remove(name);
        } else {
            m_options.put(name, value);
        }
    }

    public String getOptionValue(final QName name) {
        return m_options.get(name);
    }

    public QName[] getOptionNames() {
        // Each call returns a new array, so changes to it leave the options as they are.
        return m_options.keySet().toArray(new QName[m_options.size()]);
    }

    /**
     * Parses a boolean option value with the lexical forms of xs:boolean, surrounding white space
     * ignored.
     */
    public static boolean parseBoolean(final String value) throws XQueryException {
        // A null value falls through to the error. " 1 " gives true. "TRUE" or "yes" raise
        // BAD_OPTION_DECL_VALUE with the untrimmed value.
        final String v = value == null ? null : value.trim();
        if ("true".equals(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equals(v) || "0".equals(v)) {
            return false;
        }
        throw XQueryStaticException.BAD_OPTION_DECL_VALUE.create(value);
    }

    @Override
    public String toString() {
        return m_options.toString();
    }
}
