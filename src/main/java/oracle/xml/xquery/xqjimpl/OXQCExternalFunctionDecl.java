/*
 * Describes an external function declared through the XQJ static context, built from the name,
 * types, options and annotations the caller passes in. The constructor clones the parameter and
 * annotation arrays, so later changes the caller makes to them do not reach this object. It also
 * turns the annotations into the internal annotation set that the base class keeps. getAnnotations
 * returns a fresh copy of the public annotations on each call.
 */
package oracle.xml.xquery.xqjimpl;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.OXQAnnotation;

/**
 * An external function declared through the XQJ static context, rather than in a query prolog.
 */
public class OXQCExternalFunctionDecl extends OXQCFunctionMetaData {

    /**
     * The annotations in their public form, kept beside the converted set so that getAnnotations
     * can return them as they were given.
     */
    private final OXQAnnotation[] m_annotationList;

    public OXQCExternalFunctionDecl(final QName name, final XQSequenceType[] parameterTypes,
            final XQSequenceType returnType, final OXQCOptions options,
            final OXQAnnotation[] annotations) {
        super(name, parameterTypes.clone(), returnType, options, toAnnotations(annotations));
        m_annotationList = annotations.clone();
    }

    /**
     * An empty array gives null rather than an empty set. Each element must be an
     * OXQCAnnotations.Annotation, or the cast throws ClassCastException.
     */
    private static OXQCAnnotations toAnnotations(final OXQAnnotation[] annotations) {
        if (annotations.length == 0) {
            return null;
        }
        final OXQCAnnotations result = new OXQCAnnotations(null);
        for (OXQAnnotation a : annotations) {
            result.add((OXQCAnnotations.Annotation) a);
        }
        return result;
    }

    public OXQAnnotation[] getAnnotations() {
        return m_annotationList.clone();
    }
}
