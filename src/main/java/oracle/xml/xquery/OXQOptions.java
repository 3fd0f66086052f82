package oracle.xml.xquery;

import javax.xml.namespace.QName;

import oracle.xml.xquery.util.Namespace;

/**
 * Option declarations, such as those of an external function.
 */
public interface OXQOptions {

    /** Whether a function may be inlined. */
    QName OPTION_FUNCTION_INLINE = Namespace.ORA_FN.createJavaQName("inline");

    /** Whether a function returns the same result for the same arguments. */
    QName OPTION_FUNCTION_DETERMINISTIC = Namespace.ORA_FN.createJavaQName("deterministic");

    /**
     * Declares an option; a null value removes it.
     */
    void declareOption(QName name, String value);

    /**
     * The value of the option, or null when it is not declared.
     */
    String getOptionValue(QName name);
}
