package oracle.xml.xquery.compiler;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.exceptions.XQueryTypeWarning;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.PolymorphicCategoryFunctions;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.failover.FailOverRetry;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.PolymorphicUpdateFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.xxdm.basic.BasicXTokenFactory;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FirstOrderExpression extends Expression
{
	// When we can't resolve the operator, this is the best we can do.
	protected QNameToken m_operatorName;
	protected Operator m_operator;
	protected List<Expression> m_arguments;
	
	private FirstOrderExpression(Context ctx, Operator operator, QNameToken operatorName, CopyOnWriteArrayList<Expression> arguments)
	{
		super(ctx, FIRSTORDER);
		
		if (XQRL.DEBUG_RUNTIME)
		{
			if (operatorName == null)
				throw new IllegalArgumentException ();
			if (arguments.contains(null))
				throw new IllegalArgumentException ();
		}
		
		m_ctx = ctx;
		
		m_operator = operator;
		m_operatorName = operatorName;
		
		m_arguments = arguments; 
	}
	
	public FirstOrderExpression(Context ctx, Operator operator, Expression...arguments)
	{
		this(ctx, operator, operator.getName(), new CopyOnWriteArrayList<Expression>(arguments));
	}
	
	public FirstOrderExpression(Context ctx, Operator operator, List<? extends Expression> arguments)
	{
		this(ctx, operator, operator.getName(), new CopyOnWriteArrayList<Expression>(arguments));
	}
	
	private FirstOrderExpression(Context ctx, QNameToken operatorName, List<? extends Expression> arguments)
	{
		this(ctx, (Operator)null, operatorName, new CopyOnWriteArrayList<Expression>(arguments));
	}

	/* (non-JavaDoc)
	 * Create an unresolved function call. The operator stays null until it is resolved.
	 */
	public static FirstOrderExpression createUnresolvedFunctionCall(Context ctx, QNameToken operatorName, List<? extends Expression> arguments)
	{
		return new FirstOrderExpression(ctx, operatorName, arguments);
	}

	public List<Expression> getArguments()
	{
		return m_arguments;
	}
	
	/** Note that this can be null if we fail to resolve the operator. */
	public Operator getOperator()
	{
		return m_operator;
	}

	public QNameToken getOperatorName()
	{
		return m_operatorName;
	}
	
	public void setArguments(List<Expression> newparams)
	{
		m_arguments = new CopyOnWriteArrayList(newparams);
	}
	
	public void setArgument(int argindex, Expression newparam)
	{
		m_arguments.set(argindex, newparam);
	}
	
	public void setOperator(Operator op)
	{
		m_operator = op;
		m_operatorName = op.getName();
		resetType();
	}

	public Expression copyImpl()
	{
		int size = m_arguments.size();
		Expression[] newArgs = new Expression[size];
		for (int i=0;i<size;i++)
			newArgs[i] = m_arguments.get(i).copy(); 
		
		return new FirstOrderExpression(m_ctx, m_operator, m_operatorName, new CopyOnWriteArrayList(newArgs));		
	}
	
	public Expression copyImpl(Substitution subst)
	{
		int size = m_arguments.size();
		Expression[] newArgs = new Expression[size];
		for (int i=0;i<size;i++)
			newArgs[i] = m_arguments.get(i).copy(subst); 
		
		return new FirstOrderExpression(m_ctx, m_operator, m_operatorName, new CopyOnWriteArrayList(newArgs));		
	}

	@Override
	public void replaceChild(Expression oldExpr, Expression newExpr)
	{
		for (int i=0;i<m_arguments.size();i++)
			if (m_arguments.get(i) == oldExpr)
				m_arguments.set(i, newExpr);
	}

	@Override
	public List<Expression> getChildren()
	{
		return m_arguments;
	}
	
	/**Returns true for an empty concatenation. */
	public boolean isLeafExpression()
	{
		if (m_operator == CompilerConstants.CONCATENATE && m_arguments.isEmpty())
			return true;
		return false;
	}
	
	@Override
	public final boolean usesOperator(Operator op)
	{
		if (m_operator == op)
			return true;
		else
			return super.usesOperator(op);
	}
	
	@Override
	public void getOperators(Set<Operator> ops)
	{
		super.getOperators(ops);
		ops.add(m_operator);
	}

	@Override
	protected XQueryType returnTypeNoCache(boolean structural)
	{
		PolymorphicFunctions.TypeCheckInterface tc = m_operator.getTypecheckingObject();
		
		if (tc != null)
			return tc.returnType(this, structural);

		XQueryType returnType = m_operator.getReturnType();

		if (!m_operator.isBaseOperator() && CompilerTools.isForeignContext(m_ctx, m_operator.getContext()))
		{
			XQueryType foundType = CompilerTools.findByForeignType(m_ctx.getTypeManager(), returnType);
			if (foundType == null)
				throw new IllegalStateException(getSourceLocation() + " -> function: " + m_operator.getName().canonicalString() + ", type not found " + returnType);
			returnType = foundType;
		}
		
		if (!structural)
			return returnType;
		
		// It can be that the primeType 'knows' more about a node type
		XQueryType primeType = returnType.primeType();
		if (primeType.isElement())
		{
			NameTest nt = primeType.nameTest();
			if (nt != null)
			{
				QNameToken qn = nt.asQName();
				if (qn != null)
				{
					XQueryType newType = m_ctx.getTypeManager().findElement(qn);
					if (newType != null)
						return XQueryType.of(newType, returnType.quantifier());
				}
			}
		}
		
		return returnType;
	}
	
	@Override
	protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException
	{
		// Operators from a foreign context need all their signature types to be resolvable here.
		if (!m_operator.isBaseOperator() && CompilerTools.isForeignContext(m_ctx, m_operator.getContext()))
		{
			for (XQueryType ty : m_operator.getSignature().getInputTypes())
				if (CompilerTools.findByForeignType(m_ctx.getTypeManager(), ty) == null)
					throw XQueryTypeException.UNRESOLVED_IMPORTED_TYPE.create(getSourceLocation(), new Object[] {ty, m_operator.getName().getURI()});
			XQueryType rty = m_operator.getReturnType();
			if (CompilerTools.findByForeignType(m_ctx.getTypeManager(), rty) == null)
				throw XQueryTypeException.UNRESOLVED_IMPORTED_TYPE.create(getSourceLocation(), new Object[] {rty, m_operator.getName().getURI()});
		}

		// Recursively typecheck arguments. These may throw errors.
		for (Expression arg : m_arguments)
			arg.typeCheck(structural, optimistic);
		
		PolymorphicFunctions.TypeCheckInterface tc = m_operator.getTypecheckingObject();
		
		if (tc != null)
			try
			{
				return tc.typeCheck(this, structural, optimistic);
			}
			catch (XQueryException qe)
			{
				qe.setSourceLocation(getSourceLocation());
				throw qe;
			}
		
		XQueryType rt = returnType(structural);
		
		if (structural)
		{
			XQueryType pt = m_operator.getReturnType().primeType();
			if (pt.isElement())
			{
				NameTest nt = pt.nameTest();
				if (nt != null)
				{
					QNameToken qn = nt.asQName();
					if (qn != null)
						if (m_ctx.getTypeManager().findElement(qn) == null)
							XQueryTypeWarning.GLOBAL_ELEMENT_NOT_FOUND.raise(m_ctx.getWarningListener(), qn.asQName(), getSourceLocation());
				}
			}
		}
		
		return rt;
	}
	
	@Override
	protected XQueryUpdateType getUpdateTypeNoCache()
	{
		PolymorphicUpdateFunctions.UpdateTypeInference utf = m_operator.getUpdateTypeInferenceObject();
		return utf != null ? utf.getUpdateType(this) : m_operator.getUpdateType();
	}
	
	@Override
	protected ExpressionCategory getCategoryNoCache()
	{
		PolymorphicCategoryFunctions.CategoryCheckInterface tc = m_operator.getCategoryCheckingObject();
		if (tc != null)
			return tc.getCategory(this);
		LanguageProfile profile = m_ctx.getLanguageProfile();
		ExpressionCategory operatorCategory = m_operator.getCategory();
		
		if (XQRL.DEBUG_CATEGORY_INFERENCE)
			try
			{
				categoryCheckOperatorAndArguments(profile, operatorCategory, ExpressionCategory.getCategory(m_arguments));
			}
			catch (XQueryException xqe)
			{
				throw new IllegalStateException(xqe.getMessage() + " at " + getSourceLocation(), xqe);
			}

		switch (profile)
		{
		case XPATH:
		case XQUERY:
			return ExpressionCategory.SIMPLE;
		case UPDATE_FACILITY:
			return operatorCategory;
		case SCRIPTING_EXTENSION:
			switch (operatorCategory)
			{
			case UPDATING:
				return ExpressionCategory.UPDATING;
			case SEQUENTIAL:
				return ExpressionCategory.SEQUENTIAL;
			case SIMPLE:
			case VACUOUS:
				break;
			default:
				throw new IllegalStateException(String.valueOf(profile)); 
			}
			
			// Check arguments 
			for (Expression arg: m_arguments)
				switch (arg.getCategory())
				{
				case UPDATING:
					return ExpressionCategory.UPDATING; // Immediate return
				case SEQUENTIAL:
					return ExpressionCategory.SEQUENTIAL; // Immediate return
				default:
					break;
				}
			return ExpressionCategory.SIMPLE;
		default:
			throw new IllegalStateException(String.valueOf(profile));
		}
	}// getCategoryNoCache
	
	@Override
	protected ExpressionCategory categoryCheckNoCache() throws XQueryException
	{
		EnumSet<ExpressionCategory> arguments = ExpressionCategory.checkCategory(m_arguments);

		PolymorphicCategoryFunctions.CategoryCheckInterface tc = m_operator.getCategoryCheckingObject();
		if (tc != null)
			return tc.categoryCheck(this);

		LanguageProfile profile = m_ctx.getLanguageProfile();
		ExpressionCategory operatorCategory = m_operator.getCategory();

		categoryCheckOperatorAndArguments(profile, operatorCategory, arguments);
		
		switch (profile)
		{
		case XPATH:
		case XQUERY:
			return ExpressionCategory.SIMPLE;
		case UPDATE_FACILITY:
			return operatorCategory;
		case SCRIPTING_EXTENSION:
			switch (operatorCategory)
			{
			case UPDATING:
				return ExpressionCategory.UPDATING;
			case SEQUENTIAL:
				return ExpressionCategory.SEQUENTIAL;
			case SIMPLE:
			case VACUOUS:
				if (arguments.contains(ExpressionCategory.UPDATING))
					return ExpressionCategory.UPDATING;
				else if (arguments.contains(ExpressionCategory.SEQUENTIAL))
					return ExpressionCategory.SEQUENTIAL;
				else
					return ExpressionCategory.SIMPLE;
			default:
				throw new IllegalStateException(String.valueOf(profile));
			}
		default:
			throw new IllegalStateException(String.valueOf(profile));
		}
	}
	
	private void categoryCheckOperatorAndArguments(LanguageProfile profile, ExpressionCategory operatorCategory, EnumSet<ExpressionCategory> argumentsCategory) throws XQueryException
	{
		switch (profile)
		{
		case XPATH:
		case XQUERY:
			try
			{
				ExpressionCategory.assertCategory(operatorCategory, ExpressionCategory.S_SIMPLE_VACUOUS);
			}
			catch (ExpressionCategory.InvalidCategoryException ice)
			{
				throw XQueryStaticException.BAD_EXPR_CATEGORY.create(getSourceLocation(), new Object[] { operatorCategory.toString(), m_operator.getName().canonicalString() });
			}
			break;
		case UPDATE_FACILITY:
			// Simple enough, updating is allowed
			try
			{
				ExpressionCategory.assertCategory(operatorCategory, ExpressionCategory.S_SIMPLE_VACUOUS_UPDATING);
			}
			catch (ExpressionCategory.InvalidCategoryException ice)
			{
				throw XQueryStaticException.BAD_EXPR_CATEGORY.create(getSourceLocation(), new Object[] { operatorCategory.toString(), "" });
			}
			// No argument may be updating
			try
			{
				ExpressionCategory.assertNoCategory(argumentsCategory, ExpressionCategory.S_UPDATING);
			}
			catch (ExpressionCategory.InvalidCategoryException ice)
			{
				throw XQueryStaticException.XUST0001.create(getSourceLocation(), new Object[] {});
			}
			break;
		case SCRIPTING_EXTENSION:
			// If it's function category is updating, all arguments have to be UPDATING or SIMPLE.
			switch (operatorCategory)
			{
			case UPDATING:
				try
				{
					ExpressionCategory.assertCategory(argumentsCategory, ExpressionCategory.S_SIMPLE_UPDATING);
				}
				catch (ExpressionCategory.InvalidCategoryException ice)
				{
					throw XQueryStaticException.SXST0002.create(getSourceLocation(), new Object[] {});
				}
				break;
			case SEQUENTIAL:
				try
				{
					ExpressionCategory.assertCategory(argumentsCategory, ExpressionCategory.S_SIMPLE_SEQUENTIAL);
				}
				catch (ExpressionCategory.InvalidCategoryException ice)
				{
					throw XQueryStaticException.SXST0002.create(getSourceLocation(), new Object[] {});
				}
				break;
			case SIMPLE:
			case VACUOUS:
				try
				{
					ExpressionCategory.assertCategoryAlt(argumentsCategory, ExpressionCategory.S_SIMPLE_UPDATING, ExpressionCategory.S_SIMPLE_SEQUENTIAL);
				}
				catch (ExpressionCategory.InvalidCategoryException ice)
				{
					throw XQueryStaticException.SXST0002.create(getSourceLocation(), new Object[] {});
				}
				break;
			default:
				throw new IllegalStateException (String.valueOf(operatorCategory));
			}
			break;
		default:
			throw new IllegalStateException(String.valueOf(profile));
		}
	}// categoryCheckOperatorAndArguments
	
	@Override
	public boolean createsNewNodes(Set<Operator> parents)
	{
		return m_operator.createsNewNodes(parents) || super.createsNewNodes(parents);
	}
	
	@Override
	public boolean createsNewIDs(Set<Operator> parents)
	{
		return m_operator.createsNewIDs(parents) || super.createsNewIDs(parents);
	}
	
	@Override
	public boolean isFunction(Set<Operator> parentOperators)
	{
		return m_operator.isFunction(parentOperators) && super.isFunction(parentOperators);
	}
	
	@Override
	public boolean returnsNodesOnSameLevel(TypeChecker typeChecker)
	{
		switch (m_operator.returnsSameNodeLevel())
		{
		case '\0':
			return true;
		case '\u0001':
			return super.returnsNodesOnSameLevel(typeChecker);
		case '\u0002':
			// The level depends on the single argument.
			if (m_arguments.size() != 1)
				throw new IllegalStateException(String.valueOf(m_arguments.size()));
			return m_arguments.get(0).returnsNodesOnSameLevel(typeChecker);
		default:
			throw new IllegalStateException(String.valueOf((int) m_operator.returnsSameNodeLevel()));
		}
	}
	
	@Override
	public int computeDescendantLevelOffset(Variable paramVar)
	{
		if (m_operator == CompilerConstants.SELF || m_operator == CompilerConstants.NTH || m_operator == CompilerConstants.GET_LAST || m_operator == CompilerConstants.SORT_DOCORDER || m_operator == CompilerConstants.DISTINCT_SORTED || m_operator == CompilerConstants.DISTINCT_UNSORTED)
			return m_arguments.get(0).computeDescendantLevelOffset(paramVar);
		else if (m_operator == CompilerConstants.CHILDREN || m_operator == CompilerConstants.ATTRIBUTES || m_operator == CompilerConstants.ATTRIBUTES_SINGLE || m_operator == CompilerConstants.NAMESPACES)
		{
			int d = m_arguments.get(0).computeDescendantLevelOffset(paramVar);
			return d != -1 ? d + 1 : -1;
		} 
		else
			return super.computeDescendantLevelOffset(paramVar);
	}
	
	@Override
	public boolean returnsDuplicateNodes(TypeChecker typeChecker)
	{
		switch (m_operator.returnsDuplicates())
		{
		case '\0':
			if (m_operator == CompilerConstants.DESCENDANT || m_operator == CompilerConstants.DESCENDANT_OR_SELF) 
			{
				// 1 node on the same level without duplicates returns no duplicates.
				Expression child = m_arguments.get(0);
				if (child.returnsNodesOnSameLevel(typeChecker) && !child.returnsDuplicateNodes(typeChecker))
					return false;
			}
			return super.returnsDuplicateNodes(typeChecker);
		case '\u0001':
			return false;
		case '\u0002':
			for (Expression child : getChildren())
				if (child.returnsDuplicateNodes(typeChecker))
					return true;
			return false;
		default:
			throw new IllegalStateException(String.valueOf(m_operator.returnsDuplicates()));
		}
	}
	
	@Override
	public boolean returnsNodesInDocumentOrder(TypeChecker typeChecker)
	{
		switch (m_operator.returnsResultsInDocOrder())
		{
		case '\0':
			return true;
		case '\u0001':
			// For children, descendant and descendant-or-self the result is in document order
			// if the input nodes live on the same level, are disjunct and are in document order.
			if (m_operator == CompilerConstants.CHILDREN  
					|| m_operator == CompilerConstants.DESCENDANT 
					|| m_operator == CompilerConstants.DESCENDANT_OR_SELF)
			{
				// Do all nodes (if more than 1) live on the same level?
				Expression child = m_arguments.get(0);
				if (child.returnsNodesOnSameLevel(typeChecker))
					// It helps if the nodes are disjunct (and if the arg of children is in doc order.
					if (!child.returnsDuplicateNodes(typeChecker))
						if (child.returnsNodesInDocumentOrder(typeChecker))
							return true;
			}
			return super.returnsNodesInDocumentOrder(typeChecker);
		case '\u0002':
			for (Expression child : this.getChildren())
				if (!child.returnsNodesInDocumentOrder(typeChecker))
					return super.returnsNodesInDocumentOrder(typeChecker);				
			return true;
		default:
			throw new IllegalArgumentException(String.valueOf(m_operator.returnsResultsInDocOrder()));
		}
	}
	
	@Override
	public boolean isMap(Variable v)
	{
		// Only a unary operator can promote onto @variable. 		
		return m_operator.isMap() && m_arguments.size() == 1 && m_arguments.get(0).isMap(v);
	}
	
	@Override
	public boolean isIdentityOnEmptySeq(Variable v)
	{
		List<Integer> idargs = m_operator.getIdentityOnEmptySeqArgs();
		if (idargs != null)
			for (int ida : idargs)
			{
				Expression idExpression = m_arguments.get(ida - 1);
				if (idExpression.isIdentityOnEmptySeq(v))
					return true;
			}
		return false;
	}// isIdentityOnEmptySeq
	
	@Override
	protected TokenIterator codeGenImpl(CodeGenData opts) throws XQueryException
	{
		Context isCtx = opts.getContext();
		RTVariable[][] before = null;
		boolean failover = m_operator == CompilerConstants.FAILOVER_RETRY2 || m_operator == CompilerConstants.FAILOVER_RETRY3;
		if (failover)
			before = getFreeRTVariables(opts);
		TokenIterator[] args = new TokenIterator[m_arguments.size()];
		for (int i=0, argsSize = m_arguments.size();i<argsSize;i++)
			args[i] = m_arguments.get(i).codeGenCommonImpl(opts);
		String runtimeIteratorName = opts.newName(m_operator.getName().getName());
		TokenIterator result = m_operator.createRuntimeIterator(isCtx, m_ctx, args, runtimeIteratorName, m_sourceLocation, BasicXTokenFactory.INSTANCE, this);
		if (failover)
		{
			// Delta-Variables:
			RTVariable[] diff = diffRTVariables(getFreeRTVariables(opts), before);
			((FailOverRetry)result).setFreeVariables(diff);
		}
		return result;
	}
	
	private RTVariable[][] getFreeRTVariables(CodeGenData opts)
	{
		Set<Variable> freeVariables = getFreeVariables();
		RTVariable[][] freeRTVariables = new RTVariable[freeVariables.size()][];
		int i = 0;
		for (Variable freeVariable : freeVariables)
			freeRTVariables[i++] = freeVariable.getRTVariables(opts);
		return freeRTVariables;
	}
	
	private RTVariable[] diffRTVariables(RTVariable[][] after, RTVariable[][] before)
	{
		int size = 0;
		// Find size:
		for (int i=0;i<after.length;i++)
			size += after[i].length - before[i].length;
		// Collect Delta:
		RTVariable[] result = new RTVariable[size];
		int k = 0;
		for (int i=0;i<after.length;i++)
		{
			int begin = before[i].length;
			int end = after[i].length;
			for (int j=begin;j<end;j++)
				result[k++] = after[i][j];
		}
		assert k == result.length;
		return result;
	}// diffRTVariables
	
	@Override
	protected void instructionGenImpl(InstructionGenData instr, MutableVariable result) throws XQueryException
	{
		// A shortcut for BaseContextOperators.CONCATENATE.
		if (m_operator == BaseContextOperators.CONCATENATE)
		{
			if (m_arguments.size() == 1)
			{
				m_arguments.get(0).instructionGen(instr, result);
				return;
			}
			else if (m_ctx.isDebuggerMode())
			{
				// In debugger mode the result is built up argument by argument.
				if (m_arguments.size() == 0)
				{
					Expression emptyseq = CompilerTools.generateEmptySeqExpr(m_ctx);
					MSet cinsn = new MSet(new ExpressionHandle(emptyseq), result, true);
					instr.addInstruction(cinsn);
				}
					
				for (int i=0;i<m_arguments.size();i++)
				{
					Expression arg = m_arguments.get(i);
					if (i != 0)
					{
						MutableVariable literalVar = instr.newMutableVariable(m_ctx);
						arg.instructionGen(instr, literalVar);
						Expression expr = new FirstOrderExpression(m_ctx, CompilerConstants.CONCATENATE, result.createRef(m_ctx), literalVar.createRef(m_ctx));
						ExpressionHandle eh = new ExpressionHandle(expr);
						MSet cinsn = new MSet(eh, result, false);
						instr.addInstruction(cinsn);
					}
					else
						arg.instructionGen(instr, result);
				}
				
				return;
			}
		}
		super.instructionGenImpl(instr, result);
	}
	
	@Override
	public void accept(ExpressionVisitor visitor)
	{
		visitor.visitFirstOrderExpression(this);
	}

	@Override
	public void toString(StringBuilder result, int indentLevel, boolean dumpCaches)
	{
		String name = m_operatorName.serialize();
		if (m_operator == null)
			name += "?";
		
		toString(result, indentLevel, name, m_arguments, dumpCaches);
	}
	
	public static void toString(StringBuilder result, int indentLevel, String operatorName, List<Expression> m_arguments, boolean dumpCaches)
	{
		result.append(StringTools.indent(indentLevel)).append(operatorName);
		result.append("(\n");
		boolean skipped = true;
		for (Expression e : m_arguments)
		{
			if (skipped)
				skipped = false;
			else
				result.append(",\n");
			
			e.toString(result, indentLevel+1, dumpCaches);
		}
		result.append("\n").append(StringTools.indent(indentLevel)).append(")"); 
	}
	
	public String getExprName() {
		return super.getExprName() + " : " + m_operator.getName().getName();
	}

}// FirstOrderExpression
