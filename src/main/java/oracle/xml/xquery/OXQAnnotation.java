package oracle.xml.xquery;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

/**
 * An annotation of a function declaration: its name and its literal values.
 */
public interface OXQAnnotation {

    /**
     * The name the annotation was declared with.
     */
    QName getName();

    /**
     * The literal values given with the annotation, as an XQJ sequence.
     */
    XQSequence getValues() throws XQException;
}
