/*
 * Registers XQuery operators by name and arity in a chain of managers, where each lookup checks
 * the local maps and then walks the parent managers up to the root. Operators added here also feed
 * two JVM-wide maps of comparison and arithmetic operators. The manager doubles as the cache of
 * optimized user-defined function bodies: bodies of non-recursive functions are tracked in a
 * per-manager LRU list whose capacity comes from a system property, and the manager that owns a
 * function also holds its body. Importing another manager copies its operators and groups them by
 * namespace URI into prologs, which answer queries for primary create, read, update and delete
 * operators.
 */
package oracle.xml.xquery.operators;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.xml.xquery.cache.UserDefinedFunctionExpressionCache;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.runtime.util.OperatorMap;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.QNameToken;

public class OperatorManager implements UserDefinedFunctionExpressionCache {

	protected static final Logger logger = Logger.getLogger(OperatorManager.class.getName());
	
	protected static final String ANY_OPERATOR = "*";
	
	/**
	 * Static, so every manager in the JVM adds into and shares these two maps.
	 */
	private static OperatorMap arith = new OperatorMap(); 
	private static OperatorMap cmp = new OperatorMap();
	private static  int UDF_PLAN_CACHE_SIZE;
	private static final int UDF_PLAN_CACHE_SIZE_DEFAULT = 64;

	private static int counter = 0;

	static {
		// An unset or non-numeric value sets the capacity to 64, so "abc" gives 64, while "10"
		// limits each manager's LRU list to 10 keys.
		String size =  System.getProperty("ld.udf.lru.size");

		if(size != null){
			try{
				UDF_PLAN_CACHE_SIZE = Integer.parseInt(size);
			}catch(NumberFormatException e){
				UDF_PLAN_CACHE_SIZE = UDF_PLAN_CACHE_SIZE_DEFAULT;
			}
		}else{
			UDF_PLAN_CACHE_SIZE = UDF_PLAN_CACHE_SIZE_DEFAULT;
		}

	}

	/**
	 * The key pairs the name with the arity, so one name at arities 1 and 2 gives two distinct
	 * keys; a null name is rejected.
	 */
	public static final Operator.Ref createKey(int arity, QNameToken name) {
		if (name == null) throw new IllegalArgumentException();
		return new Operator.Ref(name, arity);
	}

	public static OperatorMap getCmpMap() {
		return cmp;
	}

	public static OperatorMap getArithMap() {
		return arith;
	}

	/** look for me in parent and then for loading of modules.
	 * also <tt>null</tt> when we have a root operator manager.
	 **/
	protected OperatorManager parent = null;
	
	/** used to load new required operators. 
	 * <tt>null</tt> when loading new operators is not required.
	 **/
	protected LibraryModuleLoader moduleLoader;

	/** contains all local operators (i.e., without those from parents).
	 * always non-<tt>null</tt>
	 ***/
	protected Map<Operator.Ref,Operator> operators;

	protected Map<QNameToken, Operator> variableArityOperators;

	/**
	 * Optimized function bodies may take up a lot of heap memory. To limit
	 * them, we keep an LRU list of the keys of non-recursive user-defined
	 * functions; when it is full, the least recently used function loses
	 * its optimized body.
	 */
	private LinkedList<Operator.Ref> userDefinedFunctionLRUCache;

	/**
	 * Optimized plan generator to be used for udf and global variable Expressions 
	 */
	protected PartiallyOptimizedUDFExpressionProvider m_partiallyOptimizedUDFExpressionProvider;

	/**
	 * Root manager with no parent, module loader or expression provider, so
	 * getPartiallyOptimizedUDFExpressionProvider throws on it.
	 */
	public OperatorManager() {
		this.parent = null;
		this.operators = Collections.synchronizedMap(new HashMap<Operator.Ref,Operator>());
		this.variableArityOperators = Collections.synchronizedMap(new HashMap<QNameToken, Operator>());
		this.userDefinedFunctionLRUCache = new LinkedList<Operator.Ref>();
	}
	
	public OperatorManager(OperatorManager aParent, LibraryModuleLoader aModuleLoader, Optimizer.Kind optimizerKind) {
		this.parent = aParent;
		this.moduleLoader = aModuleLoader;
		this.operators = Collections.synchronizedMap(new HashMap<Operator.Ref,Operator>());
		this.variableArityOperators = Collections.synchronizedMap(new HashMap<QNameToken, Operator>());
		this.userDefinedFunctionLRUCache = new LinkedList<Operator.Ref>();
		// The caching provider is handed this manager as its cache, so the bodies it stores and
		// fetches pass through putExpression and getExpression here; without an optimizer kind no
		// provider exists.
		m_partiallyOptimizedUDFExpressionProvider = (optimizerKind != null) ? 
			new CachingPartiallyOptimizedUDFExpressionProvider(
				new PartiallyOptimizedUDFExpressionGenerator(optimizerKind),
				this /* udfCache */)	: null;
	}

	public void addOperator(Operator op) throws XQueryException {

		QNameToken name = op.getName();
		int arity = op.getArity();
		Operator.Ref key = createKey(arity, name);
		// The lookup covers this manager and all its parents and also matches variable-arity
		// ranges, so a name and arity already reachable anywhere in the chain counts as a
		// duplicate.
		Operator existingOp = lookupOperator(key);
		// Registering the very same instance again leaves all maps untouched.
		if (existingOp == op) {
			return; // the same operator, imported again
		}
		if (existingOp != null) {
			//report an error for duplicate registration
			throw XQueryStaticException.DUP_FN_QNAME.create(op.getSourceLocation(), new Object[] {arity + name.canonicalString()});
		}
		operators.put(key, op);
		// The variable-arity map is keyed by name alone; getLocalOperator checks the arity range
		// against it when no exact key matches.
		if (op.isVariableArity()) {
			variableArityOperators.put(op.getName(), op);
		}
		if (op.implementsComparisonOperator()) {
			cmp.addFunction(op);
		}
		if (op.implementsArithmeticOperator()) {
			arith.addFunction(op);
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Registered operator " + key + " with OperatorManager " + this.hashCode());
		}
	}
	
	public void importOperatorManager(OperatorManager source) {

		// copy operators
		operators.putAll(source.operators);
		variableArityOperators.putAll(source.variableArityOperators);

		// copy udf lru cache
		synchronized(userDefinedFunctionLRUCache){
			userDefinedFunctionLRUCache.addAll(source.userDefinedFunctionLRUCache);
		}
			
		// copy prologs
		if (prologs == null) {
			prologs = Collections.synchronizedMap(new HashMap<String, Prolog>());
		}
		
		// Groups the source's operators by namespace URI, giving one Prolog per URI; an operator
		// named in namespace U lands in the prolog stored under U.
		Map<String, Set<Operator>> prologOps = new HashMap<String, Set<Operator>>();
		for (Operator operator: source.operators.values()) {
			NamespaceBinding name = operator.getName();
			assert name.getURI() != null;
			String uri = name.getURI();
			Set<Operator> prolog = prologOps.get(uri);
			if (prolog == null) {
				prolog = new HashSet<Operator>();
				prologOps.put(uri, prolog);
			}
			prolog.add(operator);
		}
		for (Map.Entry<String, Set<Operator>> prologEntry: prologOps.entrySet())  {
			Prolog prolog = new Prolog(prologEntry.getValue());
			assert prologs.get(prologEntry.getKey())==null;
			prologs.put(prologEntry.getKey(), prolog);
		}
	}

	/**
	 * Insert the optimized body for the UDF into this OperatorManager.
	 */

	@Override
	public void putExpression(QNameToken name, int arity, Expression optimizedExpr) {
		UserDefinedFunction op;
		Operator.Ref key = createKey(arity, name);
		Operator gOp = null;
		OperatorManager om = this;
		// Stops at the first manager whose local map holds the exact key; unlike getExpression,
		// variable-arity ranges are not matched here.
		do {
			if (om.operators != null) {
				gOp = om.operators.get(key);
			}
			if (gOp != null) {
				op = (UserDefinedFunction) gOp;
				op.setOptimizedBody(optimizedExpr);
				// Recursive functions stay outside the LRU list, so eviction never drops their
				// body; the list used belongs to the manager owning the function, not to this one.
				if (!op.isRecursive()) {
					synchronized (om.userDefinedFunctionLRUCache) {
						// At capacity the tail, the least recently used key, is dropped and its
						// body nulled before the new key goes to the front; with a capacity of 64
						// and 64 keys held, the list holds 64 again afterwards.
						if (om.userDefinedFunctionLRUCache.size() >= UDF_PLAN_CACHE_SIZE) {
							Operator.Ref lruOpKey = om.userDefinedFunctionLRUCache.removeLast();
							UserDefinedFunction lruOp = (UserDefinedFunction) om.operators.get(lruOpKey);
							lruOp.setOptimizedBody(null);
							if (logger.isLoggable(Level.CONFIG)) {
								logger.config("Evicted " + lruOpKey + " from LRU cache");
							}
						}
						om.userDefinedFunctionLRUCache.addFirst(key);
						if (logger.isLoggable(Level.CONFIG)) {
							logger.config("LRU size "
									+ om.userDefinedFunctionLRUCache.size());
						}
					}
				}
				return;
			}
			
		} while ((om = om.parent) != null);
		// Reached only when no manager in the chain holds the key.
		throw new IllegalStateException(String.valueOf(key));
	}

	/**
	 * Drops the optimized bodies of all functions and routines in this
	 * manager and its parents, and empties their LRU caches.
	 */
	@Override
	public void clearExpressions() {
		UserDefinedFunction op;
		OperatorManager om = this;
		
		do
		{
			if (om.operators != null) {
				// Iterating the view of a synchronizedMap needs a lock on the map itself,
				// otherwise concurrent puts can break the iteration.
				synchronized(om.operators)
				{
					for (Operator aOp : om.operators.values()) {
						switch (aOp.getKind()) {
							case Operator.USER_DEFINED_FUNCTION:
								op = (UserDefinedFunction) aOp;
								op.setOptimizedBody(null);
								break;
							// For routines the body lives in their implementation details: XQuery
							// routines have one body, try/catch routines have one plus one per
							// catch clause, and other implementation kinds keep theirs.
							case Operator.ROUTINE:
								ImplementationDetails details = ((Routine) aOp).getImplementationDetails();
								switch (details.getImplementation()) {
									case XQUERY:
										XQueryImplementationDetails xQueryDetails = (XQueryImplementationDetails) details;
										xQueryDetails.setOptimizedBody(null);
										break;
									case TRYCATCH:
										TryCatchImplementationDetails tryCatchDetails = (TryCatchImplementationDetails) details;
										tryCatchDetails.setOptimizedBody(null);							
										for (TryCatchImplementationDetails.CatchClause aCatchClause : tryCatchDetails.getCatchClauses()) {
											aCatchClause.setOptimizedBody(null);
										}
										break;
								}
								break;
						}
					}
				}
			}
			// The LRU lists are emptied too, since their keys now point at functions without
			// bodies.
			if (om.userDefinedFunctionLRUCache != null) {
				synchronized(om.userDefinedFunctionLRUCache) 
				{
					om.userDefinedFunctionLRUCache.clear();
				}
			}
		} while ((om = om.parent) != null);
	}

	/**
	 * @return partiallyOptimizedUDFExpressionProvider to use during getExpression()
	 */
	public PartiallyOptimizedUDFExpressionProvider getPartiallyOptimizedUDFExpressionProvider() {
		// Null only when the manager was built without an optimizer kind, as with the no-argument
		// constructor.
		if (m_partiallyOptimizedUDFExpressionProvider == null) {
			throw new IllegalStateException();
		}
		return m_partiallyOptimizedUDFExpressionProvider;
	}

	public Collection<Operator> getAllOperators() {
		List<Operator> allOperators = new LinkedList<Operator>();
		OperatorManager om = this;
		// Local operators come first, then each ancestor's in turn; an operator held by several
		// managers in the chain appears once per manager.
		do {
			if (om.operators != null) {
				synchronized (om.operators) {
					allOperators.addAll(om.operators.values());
				}
			}
		} while ((om = om.parent) != null);
		return allOperators;
	}
	
	public Collection<Operator> getAllLocalOperators() {
		List<Operator> allOperators = new LinkedList<Operator>();
		synchronized (operators) {
			allOperators.addAll(operators.values());	
		}
		return allOperators;
	}
	
	public Operator getOperator(QNameToken name, int arity) throws XQueryException {
		Operator op = getLocalOperator(name, arity);
		if (op != null) {
			return op;
		}
		// Recurses up to the root; null means no manager in the chain has a match.
		if (parent != null) {
			return parent.getOperator(name, arity);
		} else {
			return null;
		}
	}

	public Operator getLocalOperator(QNameToken name, int arity) {
		Operator.Ref key = createKey(arity, name);
		return getLocalOperator(key);
	}

	private Operator getLocalOperator(Operator.Ref key) {
		Operator op = operators.get(key);		
		if (op != null) {
			return op;
		}
		QNameToken name = key.getName();
		// Fallback for variable arity with inclusive bounds: with a range of 1 to 3, a request for
		// arity 2 matches, while arity 4 gives null.
		op = variableArityOperators.get(name);
		if (op != null) {
			int arity = key.getArity();
			if ((op.getVariableArityMin() <= arity) &&
					(arity <= op.getVariableArityMax())) {
				return op;
			}
		}
		return null;
	}

	/**
	 * Returns {min, max} over all local operators of the given name; a fixed arity 2 overload and
	 * a variable 1 to 3 overload give {1, 3}.
	 */
	public int[] getOperatorArity(QNameToken name) {
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		boolean found = false;

		synchronized(operators) {
			for (Operator o : operators.values()) {
				if (o.getName().equals(name)) {
					int amin, amax;
					if (o.isVariableArity()) {
						amin = o.getVariableArityMin();
						amax = o.getVariableArityMax();
					} else {
						amin = amax = o.getArity();
					}
					max = Math.max(amax, max);
					min = Math.min(amin, min);
					found = true;
				}
			}
		}
		// Parents are consulted only when nothing local matched, and their ranges are not merged
		// with local ones; null at the root means the name is unknown.
		return found ? new int[] {min, max} : parent != null ? parent.getOperatorArity(name) : null;
	}

	/**
	 * Same search as getOperator, but iterative and without checked exceptions.
	 */
	protected Operator lookupOperator(Operator.Ref key) {
		Operator gOp = null;
		OperatorManager om = this;
		do {
			if (om.operators != null) {
				gOp = om.getLocalOperator(key);
			}
			if (gOp != null) {
				return gOp;
			}
		} while ((om = om.parent) != null);
		return null;
	}

	/**
	 * Return the optimized body for the UDF and mark it as most recently used. 
	 */
	@Override
	public Expression getExpression(QNameToken name, int arity) {
		UserDefinedFunction op;
		Operator.Ref key = createKey(arity, name);
		Operator gOp = null;
		OperatorManager om = this;
		do {
			if (om.operators != null) {
				gOp = om.getLocalOperator(key);
			}
			if (gOp != null) {
				op = (UserDefinedFunction) gOp;
				// The key is moved to the front, marking it most recently used; recursive
				// functions are never put in the list.
				if (!op.isRecursive()) {
					synchronized (om.userDefinedFunctionLRUCache) {
						om.userDefinedFunctionLRUCache.remove(key);
						om.userDefinedFunctionLRUCache.addFirst(key);
					}
				}
				// Null when the body was never stored, was evicted from the LRU list or was
				// cleared by clearExpressions.
				return op.getOptimizedBody();
			}
		} while ((om = om.parent) != null);
		throw new IllegalStateException(String.valueOf(key));
	}
	
	/**
	 * Holds the operators of one namespace URI and caches which of them is primary for each
	 * modeling kind.
	 */
	public static class Prolog {
		protected Set<Operator> operators;
		
		private final Operator[] primaryOperators = new Operator[4];
		/**
		 * A true flag means the slot is settled even when it holds null, so a kind with no primary
		 * operator is searched only once.
		 */
		private final boolean[] loadedPrimaryOperators = {false, false, false, false};
		
		protected Prolog(Set<Operator> aOperators) {
			if (aOperators == null) throw new IllegalArgumentException();
			this.operators = aOperators;
		}
		
		private Operator getPrimaryOperator(OperatorAnnotation.ModelingKind modelingKind) {
			// The ordinal indexes four slots, and the public getPrimaryOperator below admits only
			// create, read, update and delete.
			int index = modelingKind.ordinal();
			if (loadedPrimaryOperators[index]) {
				return primaryOperators[index];
			}
			// The first primary operator of the kind in the set's iteration order wins; operators
			// without an annotation are skipped.
			for (Operator aOp : operators) {
				OperatorAnnotation aAnn = aOp.getAnnotation();
				if (aAnn == null) continue;
				if (aAnn.isPrimary() && aAnn.getModelingKind() == modelingKind) {
					primaryOperators[index] = aOp;
					loadedPrimaryOperators[index] = true;
					return aOp;
				}
			}
			primaryOperators[index] = null;
			loadedPrimaryOperators[index] = true;
			return null;
		}
		
		private Set<Operator> getOperators() {
			return operators;
		}
	}
	
	/**
	 * Stays null until importOperatorManager fills it, so every lookup checks for null.
	 */
	protected Map<String,Prolog> prologs;

	public Operator getPrimaryOperator(String prolog, OperatorAnnotation.ModelingKind modelingKind) throws XQueryException
	{
		if (prolog == null) throw new IllegalArgumentException();
		if (modelingKind != OperatorAnnotation.ModelingKind.CREATE && modelingKind != OperatorAnnotation.ModelingKind.READ && modelingKind != OperatorAnnotation.ModelingKind.UPDATE && modelingKind != OperatorAnnotation.ModelingKind.DELETE)
		{
			throw new IllegalArgumentException(""+modelingKind);
		}
		// If nothing is found, getOperator is called with the wildcard name "*" in the prolog's
		// namespace at arity 0 and its result ignored; only what that call leaves in the prologs
		// can change the second lookup.
		Operator op = getPrimaryOperatorNoLoad(prolog, modelingKind);
		if (op == null) {
			getOperator(BasicTokenFactory.INSTANCE.createQName(ANY_OPERATOR, prolog), 0);
		}
		return getPrimaryOperatorNoLoad(prolog, modelingKind);
	}
	
	public Set<Operator> getOperators(String prolog) throws XQueryException
	{
		if (prolog == null) throw new IllegalArgumentException();
		Prolog prologObj = getPrologNoLoad(prolog);
		
		if (prologObj == null) 
		{
			getOperator(BasicTokenFactory.INSTANCE.createQName(ANY_OPERATOR, prolog), 0);
			prologObj = getPrologNoLoad(prolog);
		}
		// Returns the prolog's own set rather than a copy, or an empty set if no prolog for the
		// URI is reachable.
		return prologObj != null ? prologObj.getOperators() : Collections.<Operator>emptySet();
	}
	
	/**
	 * The nearest manager with a prolog for the URI decides, even if that prolog has no primary
	 * operator of the kind; further ancestors are then not searched.
	 */
	private Operator getPrimaryOperatorNoLoad(String prolog, OperatorAnnotation.ModelingKind modelingKind) {
		if (prologs != null) {
			Prolog prologObj = prologs.get(prolog);
			if (prologObj != null) {
				return prologObj.getPrimaryOperator(modelingKind);
			}
		}
		OperatorManager om = this;
		do {
			if (om.parent == null) return null;
			om = om.parent;
			if (om.prologs != null) {
				Prolog prologObj = om.prologs.get(prolog);
				if (prologObj != null) {
					return prologObj.getPrimaryOperator(modelingKind);
				}
			}
			
		} while (true);
	}
	
	private Prolog getPrologNoLoad(String prolog) {
		if (prologs != null) {
			Prolog prologObj = prologs.get(prolog);
			if (prologObj != null) {
				return prologObj;
			}
		}
		OperatorManager om = this;
		do {
			if (om.parent == null) return null;
			om = om.parent;
			if (om.prologs != null) {
				Prolog prologObj = om.prologs.get(prolog);
				if (prologObj != null) {
					return prologObj;
				}
			}
			
		} while (true);
	}

	public LibraryModuleLoader getModuleLoader() {
		return moduleLoader;
	}

	/**
	 * Lists only the local operators.
	 */
	public String reportState() {
		if (operators != null) {
			return operators.values().toString();
		} else {
			return "empty";
		}
	}
}
