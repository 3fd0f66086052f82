package oracle.xml.xquery;

import javax.xml.namespace.QName;

import oracle.xml.xquery.util.Namespace;

/**
 * Constants of the XQJ extensions.
 */
public final class OXQConstants {

    /**
     * Stands for any name. Declared as a variable name, it gives the type of the variables that
     * are not declared.
     */
    public static final QName ANY_NAME = Namespace.XDK_XQUERY.createJavaQName("any-name");

    /**
     * Not instantiable; the class only holds constants.
     */
    private OXQConstants() {
    }
}
