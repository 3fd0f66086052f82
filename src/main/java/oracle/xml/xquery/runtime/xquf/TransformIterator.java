/*
 * Evaluates a copy-modify-return transform. On the first fetchNext it deep-copies each binding's
 * value into a new mutable data source and binds that binding's variables to the copy. It then
 * runs the modify expression through update merging and application, and afterwards streams the
 * return expression. When the copy-namespaces mode does not preserve namespaces, auxiliary
 * namespaces on copied elements are dropped. The copies' data sources are recorded in
 * copyDatasources, which the inner CheckXUDY0014 reads; open clears that set and the first flag is
 * reset.
 */
package oracle.xml.xquery.runtime.xquf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.storeimpl.adv.AdvMutableSource;
import oracle.xml.xquery.storeimpl.adv.AdvSource;
import oracle.xml.xquery.storeimpl.adv.AdvStoreNodeToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Iterator for the transform expression
 *
 * It expects a list of bindings in the form
 * 
 *     {value-expression, variables} 
 * 
 */
public class TransformIterator extends GenericIterator {

	/**
	 * Pairs the expression whose first node is copied with the variables that all receive that
	 * same copy.
	 */
	public static class Binding
	{
		TokenIterator node;	//the value
		RTVariable[] runtimeVars; // the variables that should be bound to the value
		public Binding(TokenIterator node, RTVariable[] runtimeVars) {
			this.node = node;
			this.runtimeVars = runtimeVars;
		}
		
		/**
		 * Clones the value and every variable through the context, so references in the cloned
		 * tree map to the same clones.
		 */
		Binding clone(CloningContext ctx) throws CloneNotSupportedException {
			RTVariable[] c = new RTVariable[runtimeVars.length];
			for (int i = 0; i < c.length; i++) {
				c[i] = ctx.getCloneFor(runtimeVars[i]);
			}
			return new Binding(ctx.getCloneFor(node), c);
		}
	}

	/*
	 * strip namespace if needed 
	 */
	private static class StripNamespaces extends GenericIterator {

		/**
		 * The input stream, which is opened and closed together with this iterator.
		 */
		TokenIterator input;
		
		StripNamespaces(Context ctx, Context staticCtx, TokenIterator input) {
			super(ctx, staticCtx);
			this.input = input;
		}
		
		@Override
		public void open() throws XQueryException {
			super.open();
			input.open();
		}
		
		@Override
		public void close() throws XQueryException {
			super.close();
			input.close();
		}
		
		@Override
		protected Token fetchNext() throws XQueryException {
			if (input.hasNext()) {
				Token t = input.next();
				if (t.getKind() != Token.Kind.BEGIN_ELEMENT)
					return t;
				// element
				BeginElementToken et = (BeginElementToken) t;
				if (et.getAuxNamespaces() == null) 
					return et; // nothing to do
				// Rebuilds the begin-element token with null in place of its auxiliary namespaces
				// and keeps its QName, type profile and nilled flag; every other token passes
				// through unchanged.
				return BasicTokenFactory.INSTANCE.createBeginElement(
						et.getQName().asQNameToken(), 
						et.getTypeProfile(), null, et.getNilled());
			}
			return null; // EOS
		}
		
		@Override
		public TokenIterator clone(CloningContext cctx) throws CloneNotSupportedException {
			// Never cloned; in the shown code it is created only inside copy, for one evaluation.
			throw new CloneNotSupportedException();
		}
	}
	
	/**
	 * Non-static, so it reads copyDatasources. It passes every modifier token through. Each update
	 * primitive, except BEGIN_PUT and END_PUT, must target a node inside a copied data source, else
	 * XUDY0014.
	 */
	class CheckXUDY0014 extends GenericIterator {
		/**
		 * The modifier stream, which is opened and closed together with this iterator.
		 */
		TokenIterator mod;
		CheckXUDY0014(Context ctx, Context staticCtx, TokenIterator mod)
		{
			super(ctx, staticCtx);
			this.mod = mod;
		}
		
		public void open() throws XQueryException
		{
			super.open();
			mod.open();
		}
		
		public void close() throws XQueryException
		{
			super.close();
			mod.close();
		}
		
		protected Token fetchNext() throws XQueryException
		{
			Token t = modifier.next();
			// update primitives other than BEGIN_PUT and END_PUT must target a copied node
			if (t != null && Token.Kind.isUpdatePrimitive(t) && t.getKind() != Token.Kind.BEGIN_PUT && t.getKind() != Token.Kind.END_PUT) {
				TargetUpdatePrimitiveToken pt = (TargetUpdatePrimitiveToken) t;
				// copy fills copyDatasources before the modifier runs, so at this point it holds
				// the data source of every copy.
				DataSource ds = pt.getTarget().getDataSource();
				// tgt DS must be in copy list
				if (!copyDatasources.contains(ds))
					reportUserError(XQueryDynamicException.XUDY0014);
			}
			return t;
		}
		
		@Override
		public TokenIterator clone(CloningContext cctx) throws CloneNotSupportedException {
			throw new CloneNotSupportedException();
		}
		
	}
	
	List<Binding> copyBindings;     // nodes to copy and the variables bound to the copies
	/**
	 * The modify expression, whose update tokens are checked, merged and applied.
	 */
	TokenIterator modifier;
	/**
	 * The return expression, which is opened only after the updates have been applied.
	 */
	TokenIterator function;
	/**
	 * True until the first fetchNext does the copying and the updates; later calls only stream the
	 * return expression.
	 */
	boolean first;	
	
	Set<DataSource> copyDatasources;         // relevant for xudy0014 checks
	
	public TransformIterator(Context ctx, Context staticCtx, List<Binding> copyBindings, TokenIterator modifier, TokenIterator function) 
	{
		super(ctx, staticCtx);
		this.copyBindings  = copyBindings;
		this.modifier = modifier;
		this.function = function;
		this.copyDatasources = new HashSet<DataSource>();
	}
	
	public TransformIterator clone(CloningContext cctx) throws CloneNotSupportedException {
		// Each binding is cloned on its own, so its value and its variables go through the same
		// context.
		List<Binding> ls = new ArrayList<Binding>(copyBindings.size());
		for (Binding b : copyBindings) {
			ls.add(b.clone(cctx));
		}
		TokenIterator mod = cctx.getCloneFor(modifier);
		TokenIterator fun = cctx.getCloneFor(function);
		TransformIterator it = new TransformIterator(cctx.getContext(), m_staticContext, ls, mod, fun);
		it.setTokenFactory(cctx.getCloneFor(m_tokenFactory));
		it.setFrom(this);
		return it;
	}

	
	public void open() throws XQueryException
	{	
		super.open();
		first = true;
		
		// Data sources from an earlier evaluation must not satisfy the XUDY0014 check of this one.
		copyDatasources.clear();
	}
	
	public void close() throws XQueryException
	{
		// function is opened only by the first fetchNext, so it is closed only after that call has
		// run.
		if (!first)
			function.close();
	}

	protected Token fetchNext() throws XQueryException {

		// skip construction
		if (!first)
			return function.next();
					
		// deep copy for nodes
		first = false;
		for (Binding copyBinding : copyBindings) {
			// Each binding gets its own copy in a new data source, and every variable of that
			// binding is bound to a constant iterator over that one node.
			NodeToken value = copy(copyBinding.node);
					
			// bind the constant
			RTVariable[] rtvs = copyBinding.runtimeVars;			
           	for(int i=0;i<rtvs.length;i++)
       			rtvs[i].bind(new ConstantIterator(value));		
		}
		
		// Apply modifications (+ checks on XUDY0014)
		CheckXUDY0014 m = new CheckXUDY0014(m_context, m_staticContext, modifier);
		MergeUpdatesIterator mr = new MergeUpdatesIterator(m_context, m_staticContext, new TokenIterator[] {m});
		mr.setSourceLocation(m_sourceLoc);
		ApplyUpdatesIterator au = new ApplyUpdatesIterator(m_context, m_staticContext, new TokenIterator[] {mr});
		au.setSourceLocation(m_sourceLoc);
		au.setUpdatesEnabled(true);
		
		au.open();		
		while (au.hasNext()) 
			au.next();
		au.close();
		// The return expression is opened only after all updates are applied, so it sees the
		// modified copies.
		function.open();
		return function.next();
	}
	
	private NodeToken copy(TokenIterator it) throws XQueryException	{

		// When namespaces are not preserved, the input passes through DeflateRec and then
		// StripNamespaces before it is stored.
		if (!m_staticContext.getCopyNamespacesMode().preserve()) {
			// strip namespace
			DeflateRec def = new DeflateRec(m_context, m_staticContext, new TokenIterator[]{it});
			it = new StripNamespaces(m_context, m_staticContext, def);
		}
		DataSourceIdManager dm = m_context.getDataSourceIdManager();
		// Each copy goes into a new mutable source with a fresh id from the context's data source
		// id manager.
		AdvSource ssrc = new AdvMutableSource(dm, dm.create(), null);
		it.open();
		// An empty value reports XUTY0013.
		if (!it.hasNext()) {
			reportUserError(XQueryTypeException.XUTY0013);
		}
		ssrc.appendOpen(it, true);
		it.close();
		// The first root of the new source is taken as the copy, and the data source recorded for
		// the XUDY0014 check is that node's own data source.
		AdvStoreNodeToken np = (AdvStoreNodeToken) ssrc.getRoots().get(0);
		AdvSource cursrc  = np.getDataSource();
		/*
		 * keep track of the documents being copied for xudy0014
		 */
		copyDatasources.add(cursrc);
		return np;
	}
}
