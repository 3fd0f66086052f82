/*
 * Defines an operator whose properties are all answered by a pluggable ImplementationDetails
 * object: whether it is a function, whether it creates new nodes or IDs, and how its runtime
 * iterator is built. That object receives the Routine itself on each call. The constructor fixes
 * the category, the id type and, for updating routines, the update type. Visibility and
 * implicit-context-item use are plain flags set afterwards.
 */
package oracle.xml.xquery.operators;

import java.util.Set;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An operator whose behaviour is delegated to an {@link ImplementationDetails}
 * object.
 */
public final class Routine extends Operator {

	/**
	 * May stay null when the constructor is given none. Every delegating method dereferences it,
	 * so setImplementationDetails must run before any of them.
	 */
	private ImplementationDetails m_implDetails;
	/**
	 * Routines are public unless setPublic(false) is called.
	 */
	private boolean m_public = true;
	private boolean m_implicitContextItem;

	public Routine(QNameToken qname, Signature signature,
			ExpressionCategory operatorType, ImplementationDetails impl)
			throws XQueryException {
		super(qname, signature, ROUTINE);
		setCategory(operatorType);
		// An UPDATING routine also gets update type ANY; other categories leave the update type
		// untouched.
		if (operatorType == ExpressionCategory.UPDATING) {
			setUpdateType(XQueryUpdateType.ANY);
		}
		setIdType(DataSource.Kind.THICK);
		if (impl != null) {
			setImplementationDetails(impl);
		}
	}

	/**
	 * Set {@link #m_implDetails}.
	 */
	public void setImplementationDetails(ImplementationDetails value)
			throws XQueryException {
		m_implDetails = value;
	}

	/**
	 * Return {@link #m_implDetails}.
	 */
	public ImplementationDetails getImplementationDetails() {
		return m_implDetails;
	}

	public boolean isImplementedByUVM() {
		return m_implDetails.isImplementedByUVM(this);
	}

	/**
	 * Return {@link #m_public}.
	 */
	@Override
	public boolean isPublic() {
		return m_public;
	}

	public void setPublic(boolean value) {
		m_public = value;
	}

	public void setImplicitContextItem(boolean value) {
		m_implicitContextItem = value;
	}

	public boolean isImplicitContextItem() {
		return m_implicitContextItem;
	}

	@Override
	public boolean isFunction(Set<Operator> callGraphCyclesAllowed) {
		return (m_implDetails.isFunction(this, callGraphCyclesAllowed));
	}

	@Override
	public boolean createsNewNodes(Set<Operator> callGraphCyclesAllowed) {
		return m_implDetails.createsNewNodes(this, callGraphCyclesAllowed);
	}

	@Override
	public boolean createsNewIDs(Set<Operator> callGraphCyclesAllowed) {
		return m_implDetails.createsNewIDs(this, callGraphCyclesAllowed);
	}

	@Override
	public TokenIterator createRuntimeIterator(Context dynamicContext,
			Context requestContext, TokenIterator[] args, String optInfo,
			XQuerySourceLocation sourceLocation, TokenFactory tokenFactory,
			Annotations annotations) throws XQueryException {

		// Passes this routine along with the call's arguments, as the other delegating methods do.
		return m_implDetails.createRuntimeIterator(this, dynamicContext,
				requestContext, args, optInfo, sourceLocation, tokenFactory,
				annotations);
	}

}
