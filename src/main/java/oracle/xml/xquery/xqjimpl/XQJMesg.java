package oracle.xml.xquery.xqjimpl;

import java.util.Locale;

/**
 * Messages of the XQJ errors, keyed by their code (for example "XQJ-0617"). The message of an
 * error is its code followed by its arguments.
 */
public final class XQJMesg {

    private final Locale m_locale;

    private XQJMesg(final Locale locale) {
        // The default locale is read once here, not on each message.
        m_locale = locale != null ? locale : Locale.getDefault();
    }

    /**
     * @param locale locale of the messages; null for the default locale
     */
    public static XQJMesg newInstance(final Locale locale) {
        return new XQJMesg(locale);
    }

    public Locale getLocale() {
        return m_locale;
    }

    /**
     * Returns the message for the code with its arguments appended, separated by commas.
     */
    public String getMessage(final String code, final Object... args) {
        // For example, ("XQJ-0617", "a", 2) gives "XQJ-0617: a, 2"; with no arguments the message
        // is just the code.
        final StringBuilder sb = new StringBuilder(code);
        if (args != null && args.length > 0) {
            sb.append(": ");
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                // A null argument is appended as "null".
                sb.append(args[i]);
            }
        }
        return sb.toString();
    }
}
