/*
 * Binds an external operator to a TokenIterator class, a new instance of which is created
 * reflectively on each call. The class is given directly or loaded by name through a class loader.
 * resolve or resolveClassStrict then picks a public constructor and records how many arguments it
 * takes and which extra interfaces the class implements; only after that may newInstance run.
 * newInstance builds the argument array for the chosen constructor and configures the new iterator
 * according to those interface flags.
 */
package oracle.xml.xquery.operators;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.iterators.AbstractIterator;
import oracle.xml.xquery.iterators.OperatorAcceptingIterator;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class TokenIteratorBindingFactory
		extends ExternalImplementationDetails.ExternalBindingFactory {

	/**
	 * Indexed by parameter count. resolveClass only walks indexes from 3 down to 1 or 3, so the
	 * null entry at 0 is never tried.
	 */
	private static Class<?>[][] CONSTR_PARAMS = new Class<?>[][] {
			null,
			{ TokenIterator[].class },
			{ Context.class, TokenIterator[].class },
			{ Context.class, Context.class, TokenIterator[].class }
	};

	/**
	 * Bit flags OR-ed together; for example, a class that is both an AbstractIterator and a Mortal
	 * gets 1 | 4 = 5.
	 */
	private static final int F_CLASS_NONE = 0;
	private static final int F_CLASS_ABSTRACT = 1;
	private static final int F_CLASS_OPERATOR_ACCEPTING = 2;
	private static final int F_CLASS_MORTAL = 4;

	private final String
									m_className;
	private final ClassLoader
									m_classLoader;
	private final Class<? extends TokenIterator>
									m_class;
	/**
	 * Written by resolveClass and read by newInstance; isResolved tests only this field, so it is
	 * set after m_classFlags and m_constructorParameterCount.
	 */
	private volatile Constructor<? extends TokenIterator>
									m_constructor;
	private volatile int
									m_constructorParameterCount;
	private volatile int
									m_classFlags;

	public TokenIteratorBindingFactory(Class<? extends TokenIterator> iteratorClass) {
		m_className = iteratorClass.getName();
		m_classLoader = iteratorClass.getClassLoader();
		m_class = iteratorClass;
	}

	public TokenIteratorBindingFactory(String className) {
		m_className = className;
		// Without a class object, className is looked up through the loader that loaded this
		// factory.
		m_classLoader = getClass().getClassLoader();
		m_class = null;
	}

	public TokenIteratorBindingFactory(String className, ClassLoader cl) {
		m_className = className;
		m_classLoader = cl;
		m_class = null;
	}

	public String getClassName() {
		return m_className;
	}

	@Override
	public boolean isResolved() {
		return (m_constructor != null);
	}

	/**
	 * Strict resolution accepts only the (Context, Context, TokenIterator[]) constructor and fails
	 * with METHOD_NOT_FOUND otherwise.
	 */
	public void resolveClassStrict() throws XQueryException {
		resolveClass(3, 3);
	}

	@Override
	public void resolve() throws XQueryException {
		resolveClass(3, 1);
	}

	/**
	 * Looks up the constructor with the most parameters, trying the entries of
	 * CONSTR_PARAMS from index start down to index end.
	 */
	private void resolveClass(int start, int end)
			throws XQueryException {
		Class<? extends TokenIterator> iteratorClass = loadClass();

		Constructor<? extends TokenIterator> constructor = null;
		Class<?>[] params = null;
		// Tries the largest parameter list first and breaks at the first match. A class with both
		// one- and three-parameter constructors therefore binds to the three-parameter one.
		nextConstr: for (int i = start; i >= end; i--) {
			Class<?>[] candParams = CONSTR_PARAMS[i];
			try {
				// getConstructor sees only public constructors; a missing one is skipped so the
				// next shorter shape can be tried.
				constructor = iteratorClass.getConstructor(candParams);
				params = candParams;
				break nextConstr;
			}
			catch (NoSuchMethodException e) {
			}
		}

		if (constructor == null) {
			throw XQueryStaticException.METHOD_NOT_FOUND.create(
					m_className + "()");
		}

		// A failure to make the constructor accessible is ignored. If access is then denied,
		// newInstance reports the IllegalAccessException as COULD_NOT_INSTANTIATE.
		try {
			constructor.setAccessible(true);
		}
		catch (SecurityException e) {
		}

		m_classFlags = computeClassFlags(iteratorClass);
		m_constructorParameterCount = params.length;
		m_constructor = constructor;
	}

	@Override
	public TokenIterator newInstance(
			Context appContext, Context acctContext,
			TokenIterator[] argIterators, Operator op,
			String optInfo, XQuerySourceLocation sourceLocation,
			TokenFactory tokenFactory)
			throws XQueryException {
		Object[] args;
		// Before resolution the count is 0, which lands in the default and throws
		// IllegalStateException. appContext is passed as the first Context and acctContext as the
		// second.
		switch (m_constructorParameterCount) {
		case 1:
			args = new Object[] { argIterators };
			break;
		case 2:
			args = new Object[] { appContext, argIterators };
			break;
		case 3:
			args = new Object[] { appContext, acctContext, argIterators };
			break;
		default:
			throw new IllegalStateException();
		}

		try {
			final TokenIterator ti = m_constructor.newInstance(args);
			if ((m_classFlags & F_CLASS_ABSTRACT) != 0) {
				AbstractIterator it = (AbstractIterator) ti;
				it.setName(optInfo);
				it.setSourceLocation(sourceLocation);
				it.setTokenFactory(tokenFactory);
			}
			if ((m_classFlags & F_CLASS_OPERATOR_ACCEPTING) != 0) {
				OperatorAcceptingIterator oai = (OperatorAcceptingIterator) ti;
				oai.setOperator(op);
			}
			if ((m_classFlags & F_CLASS_MORTAL) != 0) {
				// Mortal iterators are registered with the query terminator of appContext, so
				// appContext must not be null for such classes.
				appContext.getQueryTerminator().register((Mortal) ti);
			}
			return ti;
		}
		catch (InstantiationException e) {
			throw XQueryDynamicException.COULD_NOT_INSTANTIATE.create(sourceLocation,
					e, new Object[] { m_className });
		}
		catch (IllegalAccessException e) {
			throw XQueryDynamicException.COULD_NOT_INSTANTIATE.create(sourceLocation,
					e, new Object[] { m_className });
		}
		catch (InvocationTargetException e) {
			// Reports the constructor's own exception rather than the reflective wrapper.
			throw XQueryDynamicException.COULD_NOT_INSTANTIATE.create(sourceLocation,
					e.getCause(), new Object[] { m_className });
		}
	}

	private int computeClassFlags(Class<?> iteratorClass) {
		int flags = F_CLASS_NONE;

		if (AbstractIterator.class.isAssignableFrom(iteratorClass)) {
			flags |= F_CLASS_ABSTRACT;
		}
		if (OperatorAcceptingIterator.class.isAssignableFrom(iteratorClass)) {
			flags |= F_CLASS_OPERATOR_ACCEPTING;
		}
		if (Mortal.class.isAssignableFrom(iteratorClass)) {
			flags |= F_CLASS_MORTAL;
		}
		return flags;
	}

	private Class<? extends TokenIterator> loadClass()
			throws XQueryException {
		// A class supplied at construction bypasses the loader entirely.
		if (m_class != null) {
			return m_class;
		}

		try {
			return m_classLoader.loadClass(m_className)
					.asSubclass(TokenIterator.class);
		}
		catch (ClassNotFoundException e) {
			throw XQueryStaticException.CLASS_NOT_FOUND.create(e,
					new Object[] { m_className });
		}
		// Thrown by asSubclass when the loaded class is not a TokenIterator.
		catch (ClassCastException e) {
			throw XQueryStaticException.CLASS_NOT_FOUND.create(e,
					new Object[] { m_className });
		}
	}

}
