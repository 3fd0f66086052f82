package oracle.xml.xquery.adapter.java;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.adapter.xmlbeans.XmlBeansUtil;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.core.EmptyIterator;
import oracle.xml.xquery.runtime.sequences.UnionAll;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCDataFactory;
import oracle.xml.xquery.xqjimpl.OXQCItem;
import oracle.xml.xquery.xqjimpl.OXQCUtils;

import org.apache.xmlbeans.XmlObject;

/**
 * A <code>StaticMethodBindingFactory</code> maps an XQuery invocation of a
 * public static Java function into a Java method call. Some marshalling has
 * to be done between the XQuery sequence of items and the java array or single
 * object of the parameter. The same conversion has to occur on the result.
 * <P>
 * A parameter or result is mapped to an <code>XQSequence</code>, an
 * <code>XQItem</code>, an <code>XmlObject</code> or any other Java Object
 * which is mapped to an XQuery item; apart from <code>XQSequence</code>,
 * each of these may also be an array of that kind.
 */
public class StaticMethodBindingFactory extends ExternalImplementationDetails.ExternalBindingFactory
{
    // The kinds a parameter or result type is mapped to

    private static final int T_XQSEQUENCE  = 1;                     // XQSequence
    /**
     * The kind codes stay below TQ_STAR, so a kind can be combined with TQ_STAR using | and
     * recovered with & ~TQ_STAR.
     */
    private static final int T_XQITEM  = 2;                           // XQItem
    private static final int T_XQOBJECT   = 3;                         // any other object
    private static final int T_XMLOBJECT  = 4;                         // XmlObject

    // quantifiers
    private static final int TQ_QUES = 0*4096;                                    // ?
    /**
     * 4096 is a flag bit marking an array form. For example, XQItem[] maps to T_XQITEM | TQ_STAR =
     * 4098.
     */
    private static final int TQ_STAR = 4096;                                       // *

    private Method m_method;                // Method of this binding
    private int[] m_paramTypes;             // mapped types to T_*
    private Class[] m_paramPrimeTypes;      // java component type
    private int m_returnType;               // return types are mapped to T_*
    private int m_arity;                    // the number of parameters


    /**
     * The ExternalBindingIterator for Java function bindings invokes a static
     * method dynamically based on the calling parameter sequence.
     * The MethodIterator is the iterator that does the invocation.
     * The XQueryException raised by the actual function is immediately
     * propagated
     */
    private class MethodIterator extends GenericIterator
    {
        /**
         * This is null until the first fetchNext. Once set, it marks that the method has already
         * been invoked for this open.
         */
        TokenIterator result;
        TokenIterator[] m_subIters;
        OXQCDataFactory m_dataFactory;

        boolean m_infosetNamespaces;
        boolean m_infosetComments;
        boolean m_infosetWhitespace;

        MethodIterator(Context ctx, Context staticContext, TokenIterator[] sub)
        {
            super(ctx, staticContext);
            m_subIters = sub;
            m_dataFactory = staticContext.getXQConnection();

            m_infosetNamespaces = staticContext.getInfosetNamespaces();
            m_infosetWhitespace = staticContext.getInfosetSignificantWhitespace();
            m_infosetComments = staticContext.getInfosetComments();
        }

        @Override
        public void open() throws XQueryException
        {
            super.open();
            result = null;
        }

        @Override
        public void close() throws XQueryException
        {
            super.close();

            // Sub-iterators and the result are closed only when an invocation has happened,
            // because open does not open them here.
            if (result != null)
            {
                for (TokenIterator it: m_subIters)
                    it.close();
                result.close();
                result = null;
            }
        }

        /**
         * Fetches the next in the sequence. In the first round we do the actual
         * invocation and map its result to a token sequence; later rounds
         * iterate over that sequence.
         */
        @Override
        protected Token fetchNext() throws XQueryException
        {
            // The method is invoked at most once per open. Later calls only drain the mapped
            // result.
            if (result != null)
                return result.next();

            // Every argument is converted before the call. This means a conversion failure in any
            // argument prevents the invocation.
            Object args[] = new Object[m_arity];
            try
            {
                for (int i = 0; i < m_arity; i++) {
                    XQSequence xqSequence = OXQCUtils.convert(m_subIters[i], m_staticContext);
                    args[i] = mapParameterSequence(xqSequence, m_paramTypes[i], m_paramPrimeTypes[i]);
                }

            }
            // XQueryExceptions pass through, other XQJ errors become
            // argument errors
            catch (XQueryException e)
            {
                throw e;
            }
            catch (XQException e)
            {
                if (e.getCause() instanceof XQueryException)
                    throw (XQueryException)e.getCause();
                throw XQueryDynamicException.UDF_ARGUMENT_ERROR.create(e,m_method.getName());
            }

            Object result;
            try
            {
                // The first argument is null because the target is a static method.
                result = m_method.invoke(null, args);
            }
            catch (IllegalArgumentException e)
            {
                throw invokeError(e, e.getMessage());

            }
            catch (IllegalAccessException e)
            {
                throw invokeError(e, e.getMessage());
            }
            catch (InvocationTargetException e)
            {
                // An exception thrown by the user method arrives wrapped. The cause is unwrapped
                // so that XQuery errors keep their identity.
                Throwable t = e.getCause();

                if (t instanceof XQueryException)
                    throw (XQueryException)t;

                if (t instanceof XQException)
                    throw XQJFunctionBindingFactory.createUserException((XQException)e.getCause());

                // The cause can be null, so the wrapper's message is used instead.
                throw invokeError(e, t == null ? e.getMessage() : t.getMessage());
            }

            this.result = mapResultSequence(result);

            // The new result iterator must be opened before its first token is read.
            this.result.open();
            return this.result.next();
        }

        private Object mapParameterSequence(XQSequence xqSequence, int pt, Class pct) throws XQException
        {
            // An XQSequence parameter receives the whole sequence unconverted.
            if (pt == T_XQSEQUENCE)
                return xqSequence;

            boolean arrayValue = (pt & TQ_STAR) != 0;
            if (arrayValue)
            {
                pt &=  ~TQ_STAR;
                List list = new ArrayList();
                while (xqSequence.next())
                    list.add(mapParameterItem(xqSequence, pt));
                // The array's runtime component type is the declared parameter's component type,
                // primitive or not, so Method.invoke accepts it. An empty sequence gives an empty array.
                Object array = Array.newInstance(pct, list.size());
                for (int i = 0; i < list.size(); i++)
                    Array.set(array, i, list.get(i));
                return array;
            }
            else
                return xqSequence.next() ? mapParameterItem(xqSequence, pt) : null;
        }

        private Object mapParameterItem(XQSequence xqSequence, int pt) throws XQException
        {
            switch (pt)
            {
                case T_XQITEM:
                    return xqSequence.getItem();

                case T_XQOBJECT:
                    return xqSequence.getObject();

                case T_XMLOBJECT:
                    // This cast assumes the item came from OXQCUtils.convert, which produces
                    // OXQCItem items.
                    return ((OXQCItem)xqSequence.getItem()).getXmlObject();

                default:
                    throw new IllegalArgumentException(String.valueOf(pt));
            }
        }

        private TokenIterator mapResultSequence(Object result) throws XQueryException
        {
            // A null return, including from a void method, becomes the empty sequence.
            if (result == null)
                return EmptyIterator.INSTANCE;

            if (m_returnType == T_XQSEQUENCE)
                return OXQCUtils.convert((XQSequence)result);

            boolean multiResult = (m_returnType & TQ_STAR) != 0;
            if (multiResult)
            {
                int rt = m_returnType & ~TQ_STAR;
                // An array result maps each element separately and concatenates the elements in
                // order using UnionAll.
                TokenIterator[] iterators = new TokenIterator[Array.getLength(result)];
                for (int i = 0; i < iterators.length; i++)
                    iterators[i] = mapResultItem(Array.get(result, i), rt);
                return new UnionAll(m_context, m_staticContext, iterators);
            }
            else
                return mapResultItem(result, m_returnType);
        }

        private TokenIterator mapResultItem(Object result, int rt) throws XQueryException
        {
            switch (rt)
            {
                case T_XQITEM:
                    try
                    {
                        return OXQCUtils.convert((XQItem)result);
                    }
                    catch (XQueryException e)
                    {
                        throw e;
                    }
                    catch (XQException e)
                    {
                        throw resultError(e, e.getMessage());
                    }

                case T_XQOBJECT:
                    try
                    {
                        // A null second argument passes no explicit type, so the item type is left
                        // to createItemFromObject.
                        return OXQCUtils.convertInternalItem(m_dataFactory.createItemFromObject(result, null));

                    }
                    catch (XQueryException e)
                    {
                        throw e;
                    }
                    catch (XQException e)
                    {
                        throw resultError(e, e.getMessage());
                    }

                case T_XMLOBJECT:
                {
                    // XmlBeans results are turned into a node token using the infoset settings
                    // taken from the static context at construction.
                    NodeToken t = XmlBeansUtil.getInstance().createToken(result, 
                                                                         m_infosetNamespaces,
                                                                         m_infosetWhitespace,
                                                                         m_infosetComments);
                    return new ConstantIterator(m_context, m_staticContext, t);
                }

                default:
                    throw new IllegalArgumentException(String.valueOf(rt));
            }
        }

        private XQueryException invokeError(Exception e, String details)
        {
            // A null detail message is replaced with an empty string before the error is built.
            if (details == null)
                details = "";
            return XQueryDynamicException.ERROR_INVOKING_STATIC_UDF.create(m_sourceLoc, e, m_method.getName(), details);
        }

        private XQueryException resultError(Exception e, String details)
        {
            if (details == null)
                details = "";
            return XQueryDynamicException.ERROR_PROCESSING_STATIC_UDF_RESULT.create(m_sourceLoc, e, m_method.getName(), details);

        }

         @Override
        public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException
        {
            TokenIterator[] newSub = cc.getCloneFor(m_subIters);
            // The clone gets the cloned sub-iterators and the new context. Its result starts as
            // null, so it will invoke the method itself.
            return new MethodIterator(cc.getContext(), m_staticContext, newSub);
        }
    }


    /**
     * Creates a binding
     */
    public StaticMethodBindingFactory(Method method)
    {
        Class[] parameterTypes = method.getParameterTypes();
        m_method = method;
        m_arity = parameterTypes.length;
        m_paramTypes = new int[m_arity];
        m_paramPrimeTypes = new Class[m_arity];
        for (int i = 0; i < m_arity; i++)
        {
            Class pt = parameterTypes[i];
            m_paramTypes[i] = mapType(pt);
            // For an array parameter, this stores the component class used to build the argument
            // array. Otherwise it stores the parameter class itself.
            m_paramPrimeTypes[i] = primeType(pt, pt.isArray());
        }
        m_returnType = mapType(method.getReturnType());
    }

    /**
     * Maps a java typed class to our internal kind (T_*), with TQ_STAR set
     * for arrays.
     */
    private int mapType(Class type)
    {
        // the base kind is based on the kind of return type
        // XQSequence, XQItem or arbitrary object kind.
        if (XQSequence.class.isAssignableFrom(type))
            return T_XQSEQUENCE;

        // A Java array counts as multi-item only when its XQuery mapping has the "*" quantifier
        // (4). Other arrays are treated as single objects.
        boolean isArray = isArray(type);
        Class prime = primeType(type, isArray);
        int baseType;

        if (XQItem.class.isAssignableFrom(prime))
            baseType = T_XQITEM;
        else if (XmlObject.class.isAssignableFrom(prime))
            baseType = T_XMLOBJECT;
        else
            baseType = T_XQOBJECT;

        // the base type can be any type, which can be a multi item result
        // represented as an array. We mask in the extra bits to record this
        // abstraction.

        if (isArray)
            baseType |= TQ_STAR;

        return baseType;
    }

    private Class primeType(Class type, boolean isArray)
    {
        return isArray ? type.getComponentType() : type;
    }

    private boolean isArray(Class type)
    {
        // XQSequence is the array here.
        if (type == XQSequence.class)
            return false;

        XQueryType xqType = JavaEntityResolver.toXQueryType(type);
        // When the type has no XQuery mapping, it is treated as not an array.
        return xqType != null && xqType.quantifier() == XQueryType.QUANT_STAR;
    }

    /**
     * Everything is resolved in the constructor.
     */
    @Override
    public boolean isResolved()
    {
        return true;
    }

    /**
     * Nothing to resolve.
     */
    @Override
    public void resolve() throws XQueryException
    {
    }

    /**
     * Here we construct the invocation sequence
     */
    @Override
    public TokenIterator newInstance(Context context,
                                     Context staticContext,
                                     TokenIterator[] subIterators,
                                     Operator op,
                                     String code,
                                     XQuerySourceLocation loc,
                                     TokenFactory tf
                                     ) throws XQueryException
    {
        MethodIterator fi = new MethodIterator(context, staticContext, subIterators);
        fi.setTokenFactory(tf);
        fi.setSourceLocation(loc);
        fi.setName(code);
        // The iterator is wrapped by typeMatch so that its output is checked against the
        // operator's declared signature.
        return typeMatch(fi, op, context, staticContext, loc);
    }
}
