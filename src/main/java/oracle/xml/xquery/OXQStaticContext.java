/*
 * Extends an XQJ static context with the settings that govern compilation: the entity resolver
 * used to find imports, imports declared by entity kind, typed variables and functions, the module
 * URI, serialization parameters and named decimal formats. getXQView leads back to the
 * XQStaticContext that this view belongs to.
 */
package oracle.xml.xquery;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequenceType;
import javax.xml.xquery.XQStaticContext;

/**
 * The extensions of an XQStaticContext, obtained from it as a view.
 */
public interface OXQStaticContext extends OXQView {

    XQStaticContext getXQView();

    int getBindingTypeCheckMode();

    void setBindingTypeCheckMode(int mode) throws XQException;

    int getProcessingMode();

    void setProcessingMode(int mode) throws XQException;

    String getModuleURI();

    void setModuleURI(String uri) throws XQException;

    OXQEntityResolver getEntityResolver();

    void setEntityResolver(OXQEntityResolver resolver);

    /**
     * Imports are grouped by entity kind and then by namespace, and getImportNamespaces and
     * getImportLocations read them back the same way, so locations are looked up for a namespace
     * within a kind.
     */
    void declareImport(OXQEntityKind kind, String namespace, String... locations) throws XQException;

    String[] getImportNamespaces(OXQEntityKind kind) throws XQException;

    String[] getImportLocations(OXQEntityKind kind, String namespace) throws XQException;

    void declareVariable(QName name, XQSequenceType type) throws XQException;

    QName[] getVariableNames();

    XQSequenceType getVariableType(QName name) throws XQException;

    void undeclareVariable(QName name) throws XQException;

    void declareFunction(QName name, XQSequenceType[] parameterTypes, XQSequenceType returnType,
        OXQOptions options) throws XQException;

    /**
     * Differs from the overload above only by the annotations of the function.
     */
    void declareFunction(QName name, XQSequenceType[] parameterTypes, XQSequenceType returnType,
        OXQOptions options, OXQAnnotation[] annotations) throws XQException;

    OXQFunctionMetaData[] getFunctions();

    /**
     * Functions are removed by name and arity together, because overloads with different arities
     * share one name.
     */
    void undeclareFunction(QName name, int arity) throws XQException;

    OXQSerializationParameters getSerializationParameters();

    void setSerializationParameters(OXQSerializationParameters params) throws XQException;

    OXQDecimalFormat getDecimalFormat(QName name);

    void setDecimalFormat(QName name, OXQDecimalFormat format) throws XQException;
}
