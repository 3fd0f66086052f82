package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.iterators.TokenCreatingIterator;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * This is the abstract base class for all expression kinds.
 */
public abstract class Expression extends TreeNode
{
    /**
     * Predicate used by findDescendantOrSelf to choose the expression to return.
     */
    public static interface ExpressionTest
    {
        boolean matches(Expression node);
    }
	
    //-------------------------------------------------------------------------------
    //---------------------  Expression Kind
    //-------------------------------------------------------------------------------
	/** Expression kind codes. */
	public static final char CONSTANT 			    = 1;
	public static final char FIRSTORDER 			= 2;
	public static final char FLWR 				    = 3;
	public static final char IF 					= 4;
	public static final char LET 					= 5;
	public static final char MAP 					= 6;
	public static final char MATCH 				    = 7;
	public static final char NODECONSTR 			= 8;
	public static final char QUANTIFIER 			= 9;
	public static final char SORT 				    = 10;
	public static final char VARIABLE_REF 		    = 11;
	public static final char CAST 				    = 12;
	public static final char TREAT 				    = 13;
	public static final char COMPLEXCONSTANT 	    = 14;
	public static final char INSTANCEOF        	    = 15;
	public static final char TYPESWITCH 	    	= 16;
	public static final char FILTER 		    	= 17;
	public static final char INDEX				    = 18;
    /**
     * Codes 19, 27, 28 and 32 are not assigned. exprKindToString prints them as unknown.
     */
    public static final char FLWGDOR                = 20;    
    public static final char GROUPBY                = 21;
    public static final char DISTINCTBY             = 22;
    public static final char CONVERTSIMPLEOPERAND   = 23;
    public static final char PROMOTE   	            = 24;
    public static final char TYPEMATCH   	        = 25;
    public static final char JOIN                   = 26;
    public static final char MULTIPATH              = 29;
    public static final char XEXPRESSION            = 30;
	public static final char MATCHCHILDPATH 	    = 31;
	public static final char CASTABLE 		    	= 33;
	public static final char BASICUPDATING	        = 34;
    public static final char TRANSFORM              = 35;
    public static final char EXIT                   = 36;
    public static final char SET                    = 37;
    public static final char WHILE                  = 38;
    public static final char BLOCK_EXPR             = 39;
    public static final char APPLY_EXPR             = 40;
    public static final char TRYCATCH               = 41;
    public static final char EVAL                   = 42;
    public static final char MAPREDUCE             = 43;
    public static final char SWITCH                 = 44;
    public static final char ARRAYCONSTR            = 45;
    public static final char MAPCONSTR              = 46;
    public static final char DYNAMIC_FIRSTORDER     = 47;
    
    /**
     * Fixed at construction. replaceDescendant(Variable, Variable) casts on this code, so it must
     * match the concrete class.
     */
    private final char m_exprkind;

    //-------------------------------------------------------------------------------
    //---------------------  Instance Variables
    //-------------------------------------------------------------------------------
    //The statically known context for this expression. That is the context
    //that is known at compile time. This does not include the dynamic context,
    //such as current item, current time and so forth.
	protected Context m_ctx; 

    //-------------------------------------------------------------------------------
    //---------------------  Cached values
    //-------------------------------------------------------------------------------

    /**
     * Caches category information
     */
    private ExpressionCategory m_category;

    /**
     * Caches type - valid for m_cachedStructuralFlag
     */
    private XQueryType m_type;

    /**
     * Caches the structural flag the cached type was computed with
     */
    private boolean m_cachedStructuralFlag;

    /**
     * Caches update type
     */
    private XQueryUpdateType m_updateType;   
	
	@Override
	public final TreeNodeKind getTreeNodeKind()
	{
		return TreeNodeKind.EXPRESSION;
	}

    public final char getExpressionKind()
    {
        return m_exprkind;
    }

    /**
     * Get the statically known context for this expression.
	 * @return the context
	 */
	public final Context getContext()
	{
		return m_ctx;
	}

	/**
	 * @param ctx		The m_ctx to set.
	 */
	public void setContext(Context ctx)
	{
		m_ctx = ctx;
	}

    /**
     * Check, if this expression is a second order expression.
     * 
     * @return true, if this is a second order expression, otherwise false.
     */
    public boolean isSecondOrder()
    {
        return false;
    }

    /**
     * Check, if this is a leaf expression.
     * 
     * A leaf expression has no children.
     * 
     * @return true in case of a leaf, otherwise false.
     */
    public boolean isLeafExpression()
    {
        return false;
    }
    
    /**
     * Get the children of this expression.
     * 
     * The returned list is the internal representation and 
     * it should not be modified in place.
     * 
     * @return	the list of all children.
     */
    public abstract List<Expression> getChildren();


    /**
     * Test if this expression is a child of the specified expression
     * @param	expr	the expression to be tested
     * @return		true if this expression is a child of the specified expression.
     */
    public final boolean isChildOf(Expression expr)
    {
		List<Expression> children =	expr.getChildren();
		return children.contains(this);
    }

    /**
     * Test if this expression is a descendant of the specified expression
     * @param	expr	the expression to be tested
     * @return		true if this expression is a descendant of the specified expression.
     */
    public final boolean isDescendantOf(Expression expr)
    {
        // This builds the complete descendant list on every call, so the cost grows with the
        // subtree size.
        List<Expression> descendants =  expr.getDescendants();
        return descendants.contains(this);
    }

    /**
     * Get all descendants of node.
     * @return		A newly created list containing all descendants of node.
     */
    public final List<Expression> getDescendants()
    {
        List<Expression> list = new ArrayList<Expression>();
        getDescendants(list);
        return list;
    }

    /**
     * Adds the descendants of this expression to the specified list.
     *  
     * @param list the list to put the descendants in.
     */
    public final void getDescendants(List<Expression> list)
    {
        int start = list.size();
        list.addAll(getChildren());

        // The list grows while it is scanned, giving a breadth-first walk. Only entries from start
        // onward are expanded, so entries already in the list keep their place and their children
        // are not added. A subtree reachable from two parents appears twice.
        for (int i = start; i < list.size(); ++i)
        {
            Expression node = list.get(i);
            list.addAll(node.getChildren());
        }
    }


    /**
     * Get all non-trivial descendants of node.
     * A non-trivial descendant is a descendant that is not a leaf expression.
     * 
     * @return		A newly created list containing all non-trivial descendants of node in no particular order.
     */
    public List<Expression> getNonTrivialDescendants()
    {
        List<Expression> list = new ArrayList<Expression>();
        getNonTrivialDescendants(list);
        return list;
    }

    /**
     * Get all non-trivial descendants of node.
     * A non-trivial descendant is a descendant that is not a leaf expression.
     * @param		list receives all non-trivial descendants of node in no particular order.
     */
    public void getNonTrivialDescendants(List<Expression> list)
    {
        List<Expression> children = getChildren();
        for (Expression child : children)
        {
            if (!child.isLeafExpression())
                list.add(child);
        }

        // list is growing
        for (int i = 0; i < list.size(); ++i)
        {
            Expression expr = list.get(i);
            children = expr.getChildren();
            for (Expression child : children)
            {
                if (!child.isLeafExpression())
                    list.add(child);
            }
        }
    }

    /**
     * Given a descendant expression test, find the matching descendant in this expression.
     * <p><b>Note</b>: If this expression itself is a matching descendant expression, this expression is returned
     * @param	expressionTest the test to find a descendant
     * @param   queue a queue to reuse in order to avoid a new allocation; it is cleared before and after the search
     * @return	self expression or one of its descendants for which the test succeded or null
     */
    public final Expression findDescendantOrSelf(ExpressionTest expressionTest, Queue queue)
    {
        // The queue is cleared first so entries left from a previous use cannot be searched. It is
        // cleared again before returning because the loop breaks with unvisited entries still
        // queued.
        queue.clear();
        
        Expression expr = this;
        Expression ret = null;
        // The search is breadth-first and this expression is tested first, so the match closest to
        // this expression is returned.
        do
        {
            boolean matches = expressionTest.matches(expr);            
            if (matches)
            {
                ret = expr;
                break;
            }
            queue.addAll(expr.getChildren());            
        }
        while((expr = (Expression)queue.poll()) != null);
        
        queue.clear();
        return ret;
    }
    
    /**
     * Replace the given expression by another expression. 
     * The old expression should exist as child of this expression.
     * 
     * @param oldExpr  the expression to replace
     * @param newExpr  the new expression
     */
    public abstract void replaceChild(Expression oldExpr, Expression newExpr);
    /**
     * Replaces every occurrence of oldExpr in the given child list by newExpr.
     */
    protected static void replaceChild(List<Expression> children, Expression oldExpr, Expression newExpr)
    {
        for (int i = 0; i < children.size(); i++)
        {
            Expression child = children.get(i);
            // Comparison is by identity, so an equal but distinct expression is left alone. Every
            // matching position is replaced, not just the first.
            if (child == oldExpr)
                children.set(i, newExpr);
        }        
    }
    
    /**
     * Replaces the given expression by a new expression in this tree rooted
     * at this expression. If the given expression appears multiple times,
     * it is replaced at all positions.
     * If this expression is replaced, the newExpr is returned.
     * 
     * @param oldExpr the expression to replace
     * @param newExpr the new expression
     * @return newExpr if this expression is replaced, otherwise this expression
     */
    public final Expression replaceDescendant(final Expression oldExpr, final Expression newExpr)
    {
    	if (this == oldExpr)
    		return newExpr;
    	else
    	{		
	        // Children are read before they are replaced, so the loop never descends into
	        // newExpr. Callers must use the return value, because a root equal to oldExpr is not
	        // replaced in place.
	        List<Expression> children = getChildren();	        
	        for (Expression child : children)
	            child.replaceDescendant(oldExpr, newExpr);
	        replaceChild(oldExpr, newExpr); 
	        
	        return this;
    	}
    }

    /**
     * Replaces the references to oldVar with newVar.
     * @param oldVar
     * @param newVar
     * @return this expression.
     */
    public final Expression replaceDescendant(Variable oldVar, Variable newVar)
    {
        // The kind code decides the cast, so an expression built with VARIABLE_REF must be a
        // VariableRef. A reference has no children, so the search stops here.
        if (m_exprkind == Expression.VARIABLE_REF)
        {
            VariableRef ref = (VariableRef)this;
            if (ref.getVariable() == oldVar) 
                ref.setVariable(newVar);
            
            return ref;
        }
        else
        {
            List<Expression> children = getChildren();
            for (Expression child : children)
                child.replaceDescendant(oldVar, newVar);
            
            return this;
        }
    }

    // -------------------------------------------------------------------------------
    // --------------------- Copying, Substitution -----------------------------------
    // -------------------------------------------------------------------------------
    
    /**
     * Make a copy of this expression.
     * <p>
     * The difference to copyImpl is, that copy copies type, annotation and source
     * location information.
     * 
     * @return the copy of the expression.
     */
    public final Expression copy()
    {
    	Expression ret = copyImpl();
    	// copyImpl may return this expression itself. Caches and annotations are then left
    	// untouched, since copying them onto themselves is pointless.
    	if (ret != this)
    	{
	        ret.setCachedType(getCachedType());
	        ret.setCachedUpdateType(getCachedUpdateType());
	        copyAnnotationsInto(ret);
	        copySourceLocationInto(ret);
    	}

        return ret;
    }

    /**
     * Make a substitution copy this expression.
     * Make a copy of this expression using the given substitution instance.
     * <p>
     * The difference to copyImpl is, that copy copies annotation and source
     * location information.
     * 
     * @param subst a substitution instance 
     * @return the copy of the expression.
     */
    public Expression copy(Substitution subst)
    {
    	Expression ret = copyImpl(subst);
		// A non-empty substitution may have changed the descendants, so the cached type of this
		// expression is dropped. No cached type is carried over to the copy.
		if (!subst.isEmpty())
    	{
    		// this guy has changed the descendants
    		// an the type may not be valid anymore.
			resetType(); 
    	}
    	
    	if (ret != this)
    	{
	        copyAnnotationsInto(ret);
	        copySourceLocationInto(ret);
    	}

        return ret;
    }

    private void copySourceLocationInto(Expression e)
    {
        // move code location to the new expression, if not already set.
        if (e.getSourceLocation() == null)
            e.setSourceLocation(m_sourceLocation);
    }

	/**
	 * Compute the number of occurrences of var in this expression.
	 * <p>
	 * make sure all occurrences of subclasses are counted. For example in flwr, the 
	 * return value is not a child but must be counted. Also, in flwr, map, quantifiers,
	 * sort, match, and typeswitch are not children, but also must be counted.   
	 * @param var	the variable to search
	 * @return		the number of references.
	 */
    public final int computeOccurences(Variable var)
    {
        // Integer.MAX_VALUE as the limit means the count never stops early.
        return computeOccurences(var, Integer.MAX_VALUE);
    }
	
	/**
	 * Compute the number of occurrences of var in this expression.
	 * <p>
	 * make sure all occurrences of subclasses are counted. For example in flwor, the 
	 * return value is not a child but must be counted. Also, in flwr, map, quantifiers,
	 * sort, match, and typeswitch are not children, but also must be counted.   
	 * @param	var		the variable to search
	 * @param	varLim	limit of return value, if computation stop is wanted
	 * @return			the number of references. The computation stops early when the number of occurrences reaches varLim.
	 */
    public int computeOccurences(Variable var, int varLim)
    {
    	int countRef = 0;
        List<Expression> children = getChildren();
        for (Expression child : children)
        {
            countRef += child.computeOccurences(var, varLim);
            // The limit is checked after each whole child, so the result can exceed varLim. For
            // example, with varLim 2 and children counting 1 and 2, the result is 3. Callers
            // should compare with >= varLim.
            if (countRef >= varLim) // clause for early computation stop
                return countRef;
        }

        return countRef;
    }

    /**
     * Determine if this expression uses var standalone. This does not mean counting 
     * references. E.g. If $var is $atomic but the value is used via a xs:string() call,
     * de $var do not appear standalone.
     * 
     * @param var   the variable to test  
     * @return true, if this expression uses var standalone
     */
    public boolean usesVariable(Variable var)
    {
        List<Expression> children = getChildren();
        for (Expression child : children)
        {
            if (child.usesVariable(var))
                return true;
        }
        
        return false;
    }
    
    /**
     * Determine if this expression descents an expression with a certain operator.
     * 
     * @param op  the operator to test
     * @return true, if this expression uses a descendants and this has a necessariy to uses op
     */
    public boolean usesOperator(Operator op)
    {
        List<Expression> children = getChildren();
        for (Expression child : children)
        {
            if (child.usesOperator(op))
                return true;
        }
        
        return false;
    }    
    
    public final Set<Variable> getFreeVariables()
    {
        // A LinkedHashSet keeps variables in first-found order, so results are repeatable and a
        // variable appears once however often it is used.
        Set<Variable> usedVariables = new LinkedHashSet<Variable>();
        getFreeVariables(usedVariables);
        return usedVariables;
    }

    public void getFreeVariables(Set<Variable> freeVariables)
    {
        List<Expression> children = getChildren();
        for (Expression child : children)
            child.getFreeVariables(freeVariables);
    }

    /**
     * Get all variables used.
     * 
     * This includes also all variables, which are not in the free variables.
     * 
     * @return a set of all used variables.
     */
    public final Set<Variable> getAllVariables()
    {
        Set<Variable> usedVariables = new LinkedHashSet<Variable>();
        getAllVariables(usedVariables);
        return usedVariables;
    }
    
    /**
     * Get all variables used.
     * 
     * This includes also all variables, which are not in the free variables.
     * 
     * @param usedVariables receives all used variables.
     */    
    public void getAllVariables(Set<Variable> usedVariables)
    {
        List<Expression> children = getChildren();
        for (Expression child : children)
            child.getAllVariables(usedVariables);
    }

    /**
     * Get all operators used.
     *
     * @return a set of all used operators.
     */
    public final Set<Operator> getOperators()
    {
        Set<Operator> operators = new LinkedHashSet<Operator>();
        getOperators(operators);
        return operators;
    }

    /**
     * Get all operators used.
     *
     * @param operators receives all used operators.
     */
    public void getOperators(Set<Operator> operators)
    {
        List<Expression> children = getChildren();
        for (Expression child : children)
            child.getOperators(operators);
    }

    /**
     * Check whether var is used inside a loop.
     * This is necessary to avoid extraction of var, if the extraction would extract code with FOR loop.
     * @param	var the variable to check
     * @return		true if var is used inside a loop and thus must not be extracted to the loop level.
     */
    public boolean usesInsideLoop(Variable var)
    {
        List<Expression> children = getChildren();
        for (Expression child : children)
        {
            if (child.usesInsideLoop(var))
                return true;
        }
        return false;
    }

    // -------------------------------------------------------------------------------
    // --------------------- Typing Stuff --------------------------------------------
    // -------------------------------------------------------------------------------

    /**
     * Return the static type of this expression, that is the type of values of
     * this expression.
     * 
     * @param structural    true, if structural info should be retained 
     * @return the type of values of this expression.
     */
    public final synchronized XQueryType returnType(boolean structural)
    {
        XQueryType ret = null;
        // returnType and typeCheck share one cache slot and one structural flag. A type cached
        // here with the same flag makes a later typeCheck return it without checking the children.
        // Alternating calls with different flags recompute the type each time.
        if (getCachedType() != null && m_cachedStructuralFlag == structural)
            ret = m_type;
        else
        {
            if (m_typeInferenceFinestLoggable)
                m_typeInferenceLogger.finest("Cache Miss");

            ret = returnTypeNoCache(structural);
            setCachedType(ret);
            m_cachedStructuralFlag = structural;
        }
        
        if (m_typeInferenceFinestLoggable)
        {
            m_typeInferenceLogger.finest("structural = " + structural);
            m_typeInferenceLogger.finest("Expression: " + this.toString());
            // This logs the cached field, which matches ret only while getCachedType is not
            // overridden.
            m_typeInferenceLogger.finest("" + m_type);
        }
        return ret;
    }

    /**
     * Return the static type of this expression, that is the type of values of
     * this expression.
     * 
     * @param structural    true, if structural info should be retained 
     * @return the type of values of this expression.
     */
    protected abstract XQueryType returnTypeNoCache(boolean structural);

    /**
     * Check if return type of children is well-defined and calculate
     * the return type of the expression.
     * 
     * @param structural    true, if structural info should be retained
	 * @param optimistic true for an optimistic type check
     * @return a quantifier aware super type of all return types of all possible
     *         values of this expression.
	 * @throws XQueryException a static exception.
     */
    public final XQueryType typeCheck(boolean structural, boolean optimistic) throws XQueryException
    {
        // The type is served from the cache only when it was computed with the same structural
        // flag.
        XQueryType ret = getCachedType();
        if (ret == null || m_cachedStructuralFlag != structural)
        {
            if (m_typeInferenceFinestLoggable)
                m_typeInferenceLogger.finest("Cache Miss");

            try
            {
                ret = typeCheckNoCache(structural, optimistic);
            } 
            catch (XQueryException e)
            {
                // A static error is passed to the exception listener rather than thrown, and NONE
                // is cached as the type. Later calls therefore return NONE without reporting the
                // error again, until resetType clears the cache.
                m_ctx.getExceptionListener().giveException(e);
                ret = XQueryType.NONE;
            }
            setCachedType(ret);
            m_cachedStructuralFlag = structural;
        }

        if (m_typeInferenceFinestLoggable)
        {
            m_typeInferenceLogger.finest("Expression: " + this.toString());
            m_typeInferenceLogger.finest("" + m_type);
        }
        return ret;
    }

    /**
     * Check if return type of children is well-defined and calculate
     * the return type of the expression.
     * 
     * @param structural    true, if structural info should be retained
     * @param optimistic true for an optimistic type check
     * @return a quantifier aware super type of all return types of all possible
     *         values of this expression.
     * @throws XQueryException a static exception.
     */
    protected abstract XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException;
    
    /**
     * @return the update type from cache, computed on a cache miss
     */
    public final XQueryUpdateType getUpdateType()
    {
        XQueryUpdateType updateType= getCachedUpdateType();
        // null means not yet computed. After resetType, the next call recomputes the update type.
        if (updateType == null)
        {
            updateType = getUpdateTypeNoCache();    
            setCachedUpdateType(updateType);
        }

        return updateType;
    }

    /**
     * @return the update type, defaults to XQueryUpdateType.NONE
     */
    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        return XQueryUpdateType.NONE;
    }

    /**
     * Reset the cached type.
     * 
     * After, executing recompile of a statically checked tree, this
     * method must be called, to ensure, that the cached values are valid. 
     */
    public void resetType()
    {
        // Only the type caches are cleared. The cached category and the structural flag survive,
        // and the flag only matters while a type is cached.
        m_type = null;
        m_updateType = null;
    }

    protected XQueryType getCachedType()
    {
        return m_type;
    }

    protected void setCachedType(XQueryType type)
    {
        m_type = type;
    }

    protected XQueryUpdateType getCachedUpdateType()
    {
        return m_updateType;
    }

    protected void setCachedUpdateType(XQueryUpdateType updateType)
    {
        m_updateType = updateType;
    }

    // -------------------------------------------------------------------------------
    // --------------------- Category Stuff -------------------------------------------
    // -------------------------------------------------------------------------------
    /**
     * @return the category from cache 
     */
    public final ExpressionCategory getCategory()
    {
        if (m_category == null)
        {
            ExpressionCategory cat = getCategoryNoCache();
            
            // Only when debug inference is on is the inferred category checked against the
            // language profile. A mismatch is an internal error, not a static error.
            if (XQRL.DEBUG_CATEGORY_INFERENCE && !m_ctx.getLanguageProfile().isAvailableExpressionCategory(cat))
                throw new IllegalStateException(cat + " at " + getSourceLocation());

            m_category = cat;
        }
        
        return m_category;
    }

    /**
     * @return the category using inference rules.
     */
    protected ExpressionCategory getCategoryNoCache()
    {
        LanguageProfile lang = m_ctx.getLanguageProfile();
        switch (lang)
        {
            case XPATH:
            case XQUERY:
                return ExpressionCategory.SIMPLE;

            case UPDATE_FACILITY:
            {
                if (XQRL.DEBUG_CATEGORY_INFERENCE)
                {
                    EnumSet<ExpressionCategory> cats = ExpressionCategory.getCategory(getChildren());
                    try
                    {
                        Set<ExpressionCategory> cat = ExpressionCategory.S_UPDATING;
                        ExpressionCategory.assertNoCategory(cats, cat);
                    }
                    catch (ExpressionCategory.InvalidCategoryException e)
                    {
                        throw e.asInternalException(getSourceLocation());
                    }
                }
                return ExpressionCategory.SIMPLE;
            }
            case SCRIPTING_EXTENSION:
            {
                if (XQRL.DEBUG_CATEGORY_INFERENCE)
                {
                    try
                    {
                        ExpressionCategory.assertCategoryAlt(ExpressionCategory.getCategory(getChildren()),
                                    ExpressionCategory.S_SIMPLE_UPDATING, 
                                    ExpressionCategory.S_SIMPLE_SEQUENTIAL);
                    }
                    catch (ExpressionCategory.InvalidCategoryException e)
                    {
                        throw e.asInternalException(getSourceLocation());
                    }
                }

                // The first child, in list order, whose category is UPDATING or SEQUENTIAL decides
                // the result. This computes and caches each child's category as a side effect.
                for (Expression child : getChildren())
                {
                    switch (child.getCategory())
                    {
                    case UPDATING:
                        return ExpressionCategory.UPDATING;
                    case SEQUENTIAL:
                        return ExpressionCategory.SEQUENTIAL;
                    }
                }

                return ExpressionCategory.SIMPLE;
            }
            default:
                throw new IllegalStateException("" + lang);
        }        
    }
    
    /**
     * @return the checked category using inference rules.
     * @throws XQueryException if expression is not valid
     */
    public final ExpressionCategory categoryCheck() throws XQueryException
    {
        // getCategory and categoryCheck share m_category. If getCategory ran first, this returns
        // the inferred category and performs no check.
        if (m_category == null)
        {
            try 
            {
                ExpressionCategory cat = categoryCheckNoCache();
                // This exception is thrown inside the try, so it is caught below and reported like
                // any other category error.
                if (!m_ctx.getLanguageProfile().isAvailableExpressionCategory(cat))
                    throw XQueryStaticException.BAD_EXPR_CATEGORY.create(getSourceLocation(), new Object[]{cat.toString(),""});                                    
                m_category = cat;
            } 
            catch (XQueryException e)
            {
                m_ctx.getExceptionListener().giveException(e);
                // After an error, the category still gets filled in from the unchecked inference
                // rules, so callers always receive a non-null category.
                m_category = getCategoryNoCache();
            }
        }
        
        return m_category;
    }

    /**
     * @return the checked category using inference rules or default, by checking children.
     * @throws XQueryException if expression is not valid
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        // Children are checked before the language profile is examined, so children are checked
        // under every profile, including XPATH and XQUERY.
        final EnumSet<ExpressionCategory> categories = ExpressionCategory.checkCategory(getChildren());

        LanguageProfile lang = m_ctx.getLanguageProfile();
        switch (lang)
        {
            case XPATH:
            case XQUERY:
                return ExpressionCategory.SIMPLE;
            case UPDATE_FACILITY:
            {   
                try
                {
                    final Set<ExpressionCategory> cat = ExpressionCategory.S_UPDATING;
                    ExpressionCategory.assertNoCategory(categories, cat);
                }
                catch (ExpressionCategory.InvalidCategoryException e)
                {
                    throw XQueryStaticException.XUST0001.create(getSourceLocation(), new Object[0]);                    
                }
                
                return ExpressionCategory.SIMPLE;
            }
            case SCRIPTING_EXTENSION:
            {
                // Under scripting, a mix of updating and sequential children is a static error.
                // Updating alone makes this expression updating, and sequential alone makes it
                // sequential.
                if (categories.contains(ExpressionCategory.UPDATING))
                {
                    if (categories.contains(ExpressionCategory.SEQUENTIAL))
                        throw XQueryStaticException.SXST0002.create(getSourceLocation(), new Object[0]);                    
                    return ExpressionCategory.UPDATING;
                }
                if (categories.contains(ExpressionCategory.SEQUENTIAL))
                    return ExpressionCategory.SEQUENTIAL;
                
                return ExpressionCategory.SIMPLE;                
            }
            default:
                throw new IllegalStateException("" + lang);
        }
    }

    // -------------------------------------------------------------------------------
    // --------------------- Relations to other Expressions ----------------------------
    // -------------------------------------------------------------------------------

    /**
     * Check if an expression returns nodes on the same tree level. 
     * 
     * @return return true, if this expression returns nodes of the same level.
     */
    public boolean returnsNodesOnSameLevel(TypeChecker tc)
    {
        XQueryType returnType = tc.returnType(this);
        // For quantifier codes 1 and 2, the answer is true whatever the item type. Otherwise only
        // a sequence of atomic values qualifies, since it holds no nodes.
        switch (returnType.quantifier())
        {
            case XQueryType.QUANT_ONE:
            case XQueryType.QUANT_QUES:
                return true; 
        }
        return returnType.isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR);
    }

    /**
     * Compute the relative level offset to a variable.
     * 
     * @param start start variable ref
     * @return the level offset of the node in current descendant axis to the current descendant axis.
     */    
    public int computeDescendantLevelOffset(Variable start)
    {
        return -1;
    }

    /**
     * Check if an expression may return duplicates. 
     * 
     * @return return true, if this expression may return duplicate nodes.
     */
    public boolean returnsDuplicateNodes(TypeChecker tc)
    {
        XQueryType returnType = tc.returnType(this);
        // This mirrors returnsNodesOnSameLevel with the result negated: any type that may hold
        // nodes and is not covered by codes 1 and 2 may hold duplicates.
        switch (returnType.quantifier())
        {
        case XQueryType.QUANT_ONE:
        case XQueryType.QUANT_QUES:
            return false;
        }

        return !returnType.isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR);
    }


    /**
     * A weaker form of {@link #returnsNodesOnSameLevel(TypeChecker)}.
     * 
     * This method is allowed to return false, even though it is in document order.
     * 
     * @param tc type checker
     * @return return true, if this expression returns nodes that are located in document order.
     */
    public boolean returnsNodesInDocumentOrder(TypeChecker tc)
    {
        XQueryType returnType = tc.returnType(this);
        switch (returnType.quantifier())
        {
            case XQueryType.QUANT_ONE:
            case XQueryType.QUANT_QUES:
                return true; 
        }
        return returnType.isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR);
    }
    
    /**
     * Check, if an expression is a map expression containing the given variable.
     */
    public boolean isMap(Variable var)
    {
        return false;
    }

    /**
     * Check if subexpressions of a given operator is a function on some given variables. 
     * 
     * @param context the location where it is asked for 
     * @return true, if all children are functions
     */
    public boolean isFunction(Set<Operator> context)
    {
        List<Expression> children = getChildren();
        for (Expression child : children)
        {
            if (!child.isFunction(context))
                return false;
        }
        
        return true;
    }

    /**
     * Check, if an expression may create nodes (ellemnts or attributes).
     * @param context set of operators that are not (yet) replaced with functions
     * @return, true the expression does node creation.
     */
    public boolean createsNewNodes(Set<Operator> context)
    {
        List<Expression> children = getChildren();
        for (Expression child : children)
        {
            if (child.createsNewNodes(context))
                return true;
        }        

        return false;
    }


    /**
     * Check whether this expression creates homogeneous (BaseIDs) 
     * or heterogeneous identities (NodeIDs).
     * 
     * @param context
     * @return true, if any of the children (according to the operators
     *         in the context-list) does create heterogeneous identities.
     */
    public boolean createsNewIDs(Set<Operator> context)
    {
    	List<Expression> children = getChildren();
    	for (Expression child : children)
    	{
    		if (child.createsNewIDs(context))
    			return true;
    	}

    	return false;
    }

    /**
     * Test if the expression is identity on empty sequence starting from a given variable
     * @param v variable where the test starts
     * @return true, if expression returns an empty sequence, when it is evaluated to empty sequence
     */
    public boolean isIdentityOnEmptySeq(Variable v)
    {
        return false;
    }

    // ---------------------------------------------------------------------------
    //                               Code Generation
    // ---------------------------------------------------------------------------
    /**
     * Generate code. 
     * 
     * Creates runtime variables.
     * Recursively call codegen of child 
     * during code generation the environment must be extended 
     * @return the builded iterators
     */
    public final TokenIterator codeGen(CodeGenData env) throws XQueryException
    {
        Set<Variable> allVars = getAllVariables();
        createRunTimeVariables(allVars, env);
        // Runtime variables for every variable in the subtree are created before generation and
        // reset in the finally block. The reset therefore runs even when code generation throws,
        // so the CodeGenData can be reused.
        try
        {
            // do the actual code generation, when finished, reset all created runtime variables.
            return codeGenCommonImpl(env);
        }
        finally
        {
            resetRunTimeVariables(allVars, env);
        }
    }

    /**
     * Common code generation.
     * @param env code generation info 
     * @return a new iterator, never null.
     */
    public final TokenIterator codeGenCommonImpl(CodeGenData env) throws XQueryException
    {
        TokenIterator it = codeGenImpl(env);

        // Finalization runs after every codeGenImpl, so iterators that create tokens always
        // receive the context's token factory, whichever subclass built them.
        codeGenFinalize(it, env);

        return it;
    }


    /**
     * Code Generation, recurrence rule.
     * 
     * the Expression's children must be passed as iterator
     * @param env code generation info 
     * @return a new iterator, never null.
     */
    protected TokenIterator codeGenImpl(CodeGenData env) throws XQueryException
    {
        // Expression kinds without their own code generation reach this point. That is an internal
        // error, not a query error.
        throw new IllegalStateException("Rewriting failed. " + m_sourceLocation + ", " + getClass().getName());
    }

    /**
     * Code generation utility method to finalize the created iterator. Override to customize the behavior of codeGenImpl().
     * @param it    iterator after codeGenImpl
     * @param env   information 
     */
    protected void codeGenFinalize(TokenIterator it, CodeGenData env)
    {
        if (it instanceof TokenCreatingIterator)
        {
            TokenCreatingIterator nodeIt = (TokenCreatingIterator) it;
            nodeIt.setTokenFactory(env.getContext().getTokenFactory());
        }
    }

    /**
     * Creation runs in collection order. A failure stops the loop and propagates to codeGen.
     */
    private void createRunTimeVariables(Collection<Variable> vars, CodeGenData env) throws XQueryException
    {
        for (Variable var: vars)
            var.createRTVariables(env);
    }

    /**
     * This is called from a finally block, so it runs whether or not generation succeeded.
     */
    private void resetRunTimeVariables(Collection<Variable> vars, CodeGenData env)
    {
        for (Variable var: vars)
            var.resetRTVariables(env);
    }
	
	// ---------------------------------------------------------------------------
	//                               Instruction Generation
	// ---------------------------------------------------------------------------

	/**
	 * Creates a sequence of instructions to compute this expression and set the results
	 * into a given variable.
	 * 
	 * @param instr
	 * @param target
	 * @throws XQueryException
	 */
	public final void instructionGen(InstructionGenData instr, MutableVariable target)
	throws XQueryException
	{
        // The step marker is emitted before any of this expression's instructions, so the debugger
        // stops before the expression's children run.
        if (m_ctx.isDebuggerMode() && Boolean.TRUE.equals(getAnnotation("debug_step"))) 
            instr.at(getSourceLocation(), m_ctx);
        
		instructionGenImpl(instr, target);
	}

	protected void instructionGenImpl(InstructionGenData instr, MutableVariable target)
	throws XQueryException
	{
        // Second order expressions have no instruction form of their own here and are rejected.
        if (isSecondOrder())
            throw new UnsupportedOperationException(getClass().getName());
        
        // For updating or sequential expressions, every child is compiled into its own instruction
        // sequence, in child order, so their side effects happen in that order. Each child is then
        // replaced in this tree by a reference to its result variable. The final MSet therefore
        // reads results and never re-evaluates a child.
        if (getCategory() == ExpressionCategory.UPDATING || getCategory() == ExpressionCategory.SEQUENTIAL)
        {
            // we need the results of all children for side effects.
            for (Expression expr : getChildren())
            {
                instrGenChild(instr, expr);
            }
        }
        else {
            // In debugger mode, children of a non-updating expression are also split out so each
            // one can be stepped. Children annotated debug_step_none stay inline because they must
            // not be evaluated separately. Expressions marked debug_step_line skip this splitting
            // entirely.
            if (m_ctx.isDebuggerMode() && !Boolean.TRUE.equals(getAnnotation("debug_step_line"))) 
            {
                // we need the results of all children, but care needs to be taken
                // in case of tail_call etc. only apply on non debug_step_none expressions
                
                for (Expression expr : getChildren())
                {
                    if (Boolean.TRUE.equals(expr.getAnnotation("debug_step_none"))) 
                        continue;
                    instrGenChild(instr, expr);
                }
            }
        }

		// default compilation is a plain copy operation
		instr.addInstruction(new MSet(new ExpressionHandle(this), target, true));
	}

	private void instrGenChild(InstructionGenData instr, Expression expr)
	throws XQueryException
	{
		// The child is compiled into a fresh mutable variable and then swapped for a reference to
		// it. This rewrites the tree in place, so the expression is no longer the one that was
		// compiled.
		MutableVariable m = instr.newMutableVariable(m_ctx);
		expr.instructionGen(instr, m);
		replaceChild(expr, m.createRef(m_ctx));
	}

    // ---------------------------------------------------------------------------
    //                               Copy Strategy
    // ---------------------------------------------------------------------------
	/**
     * Make a copy of this expression.
     * This method is similar to clone but with the following differences
     * <pre>
	 * - we do not call it clone because it is not compatible with java.lang.Cloneable</pre>
     * @return the copy of the expression.
	 */
    protected abstract Expression copyImpl();

	/**
	 * Make a substitution copy of this expression.
	 * Make a deep copy of this expression using the given substitution instance.
	 * @param subst a substitution instance 
	 * @return deep copy of the expression
	 */
	protected abstract Expression copyImpl(Substitution subst);

    // ---------------------------------------------------------------------------
    //                               Debugging
    // ---------------------------------------------------------------------------
    public abstract void accept(ExpressionVisitor visitor);
    
    @Override
    public final String toString()
    {
        // Source locations are left out of the plain toString form.
        StringBuilder ret = new StringBuilder(1024);
        toString(ret, 0, true);
        return ret.toString();
    }
    

    public String getExprName() 
    {
        // The hash suffix tells apart expressions of the same kind in graph output, where names
        // serve as node keys.
        return exprKindToString(m_exprkind) +' '+ super.hashCode();
    }
    
    public static String exprKindToString(char kind) {
        switch(kind) 
		{
	        case CONSTANT: return "CONSTANT";
	        case FIRSTORDER: return "FIRSTORDER";
	        case FLWR: return "FLWR";
	        case IF: return "IF";
	        case LET: return "LET";
	        case MAP: return "MAP";
	        case MATCH: return "MATCH";
	        case NODECONSTR: return "NODECONSTR";
	        case QUANTIFIER: return "QUANTIFIER";
	        case SORT: return "SORT";
	        case VARIABLE_REF: return "VARIABLE_REF";
	        case CAST: return "CAST";
	        case TREAT: return "TREAT";
	        case COMPLEXCONSTANT: return "COMPLEXCONSTANT";
	        case INSTANCEOF: return "INSTANCEOF";
	        case TYPESWITCH: return "TYPESWITCH";
	        case FILTER: return "FILTER";
	        case INDEX: return "INDEX";
	        case FLWGDOR: return "FLWGDOR";
	        case GROUPBY: return "GROUPBY";
	        case DISTINCTBY: return "DISTINCTBY";
	        case CONVERTSIMPLEOPERAND: return "CONVERTSIMPLEOPERAND";
	        case PROMOTE: return "PROMOTE";
	        case TYPEMATCH: return "TYPEMATCH";
            case JOIN: return "JOIN";
	        case MULTIPATH: return "MULTIPATH";
	        case XEXPRESSION: return "XEXPRESSION";
	        case MATCHCHILDPATH: return "MATCHCHILDPATH";
	        case CASTABLE: return "CASTABLE";
	        case BASICUPDATING: return "BASICUPDATING";
            case TRANSFORM: return "TRANSFORM";
            case EXIT: return "EXIT";
            case SET: return "SET";
            case WHILE: return "WHILE";
            case BLOCK_EXPR: return "BLOCK";
            case APPLY_EXPR: return "APPLY";
            case TRYCATCH: return "TRYCATCH";
            case EVAL: return "EVAL";
            case MAPREDUCE: return "MAPREDUCE";
            case SWITCH: return "SWITCH";
            case ARRAYCONSTR: return "ARRAYCONSTR";
            case MAPCONSTR: return "MAPCONSTR";
            case DYNAMIC_FIRSTORDER: return "DYNAMIC_FIRSTORDER";
	        // Codes without a name, such as 19, print as "unknown(19)".
	        default: return "unknown("+ (int)kind +')';
        }
    }
    
    public void draw(Grapher g) 
    {
        String name = getExprName();
        g.node(name);
        // A subtree shared by several parents is drawn again under each of them.
        for (Expression e : getChildren()) 
        {
            g.edge(name, e.getExprName(), "", ""); //$NON-NLS-1$
            e.draw(g);
        }
    }

	/** Write a string representation of Expression to a StringBuilder. */
	public abstract void toString(StringBuilder buf, int indent, boolean omitSourceLocation);
	/** Write a string representation of a list of children to a StringBuilder. */
	protected static void printChildren(StringBuilder buf, int indent, boolean omitSourceLocation, List<Expression> children)
	{
		// The separator goes before every child except the first, so no trailing comma is written.
		// Children are indented one level deeper than their parent.
		String sep = "";
		for (Expression child : children) 
		{
			buf.append(sep);
			sep = ",\n";
			child.toString(buf, indent+1, omitSourceLocation);
		}
	}

    // ---------------------------------------------------------------------------
    //                               Utilities
    // ---------------------------------------------------------------------------	
    protected Expression(Context ctx, char exprKind) 
    {
        // The kind is immutable, while the context can later be replaced through setContext.
        m_exprkind = exprKind;
		m_ctx = ctx;
	}

    protected final static Logger m_typeInferenceLogger = Logger.getLogger("oracle.xml.xquery.compiler.typeinference"); //$NON-NLS-1$
    /**
     * The level is read once, when the class loads. Raising the logger to FINEST later does not
     * turn on the type inference tracing.
     */
    protected final static boolean m_typeInferenceFinestLoggable = m_typeInferenceLogger.isLoggable(Level.FINEST);
}
