package oracle.xml.xquery;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQSequenceType;

/**
 * The declaration of an external function: its name, signature and options.
 */
public interface OXQFunctionMetaData {

    QName getName();

    /**
     * One type per parameter; the array length is the arity of the function.
     */
    XQSequenceType[] getParameterTypes();

    XQSequenceType getReturnType();

    OXQOptions getOptions();
}
