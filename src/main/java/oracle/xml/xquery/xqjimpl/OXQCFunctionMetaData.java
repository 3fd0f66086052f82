/*
 * Holds the name, parameter types, return type, options and annotations of an external function.
 * They come either from the signature of a compiled prolog routine or, through the protected
 * constructor, straight from a subclass. Signature types that are missing become item()*, and each
 * one is converted to an XQJ sequence type against the routine's context. All fields are final.
 * getParameterTypes returns a copy of the array, while the other getters return the held objects
 * themselves.
 */
package oracle.xml.xquery.xqjimpl;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Description of an external function: its name, signature, options and annotations. It is
 * handed to the entity resolvers that bind the function to an implementation.
 */
public class OXQCFunctionMetaData implements OXQFunctionMetaData {

    private final QName m_name;
    private final XQSequenceType[] m_parameterTypes;
    private final XQSequenceType m_returnType;
    private final OXQCOptions m_options;
    /**
     * May be null; OXQCExternalFunctionDecl passes null when it is given no annotations.
     */
    private final OXQCAnnotations m_annotations;

    /**
     * Describes a function declared in a query prolog.
     */
    public OXQCFunctionMetaData(final Routine routine, final OXQCOptions options,
            final OXQCAnnotations annotations) {
        final Context context = routine.getContext();
        final Signature signature = routine.getSignature();
        final List<XQueryType> inputTypes = signature.getInputTypes();
        // Types are converted in signature order, so element i is the type of the i-th parameter;
        // a routine with no parameters gives an empty array.
        final XQSequenceType[] params = new XQSequenceType[inputTypes.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = createType(inputTypes.get(i), context);
        }
        m_name = routine.getName().asQName();
        m_parameterTypes = params;
        // The output type goes through the same null check as the inputs, so an undeclared return
        // type is reported as item()*.
        m_returnType = createType(signature.getOutputType(), context);
        m_options = options;
        m_annotations = annotations;
    }

    /**
     * An undeclared type is item()*.
     */
    private static XQSequenceType createType(final XQueryType type, final Context context) {
        return OXQCXQuerySequenceType.createType(type != null ? type : XQueryType.ITEM_STAR, context);
    }

    /**
     * Stores the array as given, without a copy, so the caller must not change it afterwards;
     * OXQCExternalFunctionDecl passes a clone.
     */
    protected OXQCFunctionMetaData(final QName name, final XQSequenceType[] parameterTypes,
            final XQSequenceType returnType, final OXQCOptions options,
            final OXQCAnnotations annotations) {
        m_name = name;
        m_parameterTypes = parameterTypes;
        m_returnType = returnType;
        m_options = options;
        m_annotations = annotations;
    }

    public QName getName() {
        return m_name;
    }

    public XQSequenceType[] getParameterTypes() {
        // A copy, so callers cannot change the stored types through the returned array.
        return m_parameterTypes.clone();
    }

    public XQSequenceType getReturnType() {
        return m_returnType;
    }

    public OXQOptions getOptions() {
        return m_options;
    }

    /**
     * The internal annotation set, which may be null.
     */
    public OXQCAnnotations getAnnotationsInternal() {
        return m_annotations;
    }

    @Override
    public String toString() {
        // Renders the description as name(type, type) as returnType. The name uses QName's
        // {namespace}local form, and a function with no parameters shows empty parentheses.
        final StringBuilder sb = new StringBuilder();
        sb.append(m_name).append('(');
        for (int i = 0; i < m_parameterTypes.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(m_parameterTypes[i]);
        }
        return sb.append(") as ").append(m_returnType).toString();
    }
}
