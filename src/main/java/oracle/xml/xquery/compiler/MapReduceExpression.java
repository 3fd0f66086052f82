/*
 * Represents a map/reduce step as one or more map clauses, each pairing a for-variable over an
 * input sequence with a function, plus an optional reduce clause and an optional combine clause
 * that is only allowed alongside a reduce. The tree operations (children, replacement, copying,
 * second-order variables and functions) always walk the map clauses first, then the combine
 * clause, then the reduce clause. The result and update types come from the reduce function when
 * one exists and otherwise from the union over all map functions. Code generation reads the
 * connection's map/reduce mode and builds a master, mapper, combiner or reducer iterator through
 * constructors and static factories looked up by class name when this class loads.
 */
package oracle.xml.xquery.compiler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.AbstractIterator;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.core.RTVariableBinder;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.ClassTools;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.ConnectionMode;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Map/reduce expression.
 *
 * <p>Code generation depends on the map/reduce mode of the connection;
 * the iterators it creates are loaded by reflection from the Hadoop
 * runtime classes.
 */
public final class MapReduceExpression
    extends SecondOrderExpression
{
    /**
     * Resolved once, by class name, when this class loads. The argument order here must match the
     * newInstance call in codeGenImpl: two contexts, the map input iterators, the map and reduce
     * update types, the key and FD counts, the combine flag, the id array and the operator set.
     */
    private static final Constructor MR_MASTER_ITERATOR_CONSTR
        = ClassTools.getConstructor
        ("oracle.hadoop.xquery.runtime.MRMasterIterator",
         Context.class, Context.class, TokenIterator[].class,
         XQueryUpdateType.class, XQueryUpdateType.class,
         Integer.TYPE, Integer.TYPE, Boolean.TYPE, int[].class,
         Set.class);

    /**
     * Mapper iterator constructor; its binder array and iterator array are filled index by index
     * in codeGenImpl, so binders[i] belongs to maps[i].
     */
    private static final Constructor MR_MAPPER_ITERATOR_CONSTR
        = ClassTools.getConstructor
        ("oracle.hadoop.xquery.runtime.MRMapperIterator",
         Context.class, Context.class, RTVariableBinder[].class,
         TokenIterator[].class);

    /**
     * Static factory, invoked with a null receiver, that yields the iterator feeding one map
     * clause's variable on the mapper side.
     */
    private static final Method MR_MAPPER_CODEGEN_INPUT
	= ClassTools.getMethod
        (MR_MAPPER_ITERATOR_CONSTR.getDeclaringClass(), "codeGenInput",
	 Context.class, Context.class);

    /**
     * Reducer iterator constructor taking the key binder, the value binder and the compiled body
     * of the reduce or combine function.
     */
    private static final Constructor MR_REDUCER_ITERATOR_CONSTR
        = ClassTools.getConstructor
        ("oracle.hadoop.xquery.runtime.MRReducerIterator",
         Context.class, Context.class, RTVariableBinder.class,
         RTVariableBinder.class, TokenIterator.class);

    /**
     * Static factory for the iterator that supplies the reduce key; the next one supplies the
     * values.
     */
    private static final Method MR_REDUCE_CODEGEN_INPUT_K
	= ClassTools.getMethod
        (MR_REDUCER_ITERATOR_CONSTR.getDeclaringClass(), "codeGenInputK",
	 Context.class, Context.class);

    private static final Method MR_REDUCE_CODEGEN_INPUT_V
	= ClassTools.getMethod
        (MR_REDUCER_ITERATOR_CONSTR.getDeclaringClass(), "codeGenInputV",
	 Context.class, Context.class);

    /**
     * Never empty once the constructor has checked it; index 0 is read without a size check by the
     * type and category methods.
     */
    private List<MapClause> m_mapClauses;
    private ReduceClause m_combineClause;
    private ReduceClause m_reduceClause;
    /**
     * At least 1 whenever a reduce clause is given; zero when built without a reduce.
     */
    private int m_reduceKeyCount;
    /**
     * Never negative; it is only passed to the master iterator and printed, never interpreted
     * here.
     */
    private int m_reduceFDCount;

    /**
     * Single map clause with no reduce or combine step.
     */
    public MapReduceExpression
        (Context ctx, ForLetVariable fvar, Expression fn)
    {
        this(ctx, CollectionTools.newList(new MapClause(fvar, fn)));
    }

    public MapReduceExpression(Context ctx, List<MapClause> mapClauses)
    {
        this(ctx, mapClauses, null, 0, 0);
    }

    public MapReduceExpression
        (Context ctx, List<MapClause> mapClauses, ReduceClause clause,
         int reduceKeyCount, int reduceFDCount)
    {
        this(ctx, mapClauses, clause, reduceKeyCount, reduceFDCount, null);
    }

    /**
     * Full constructor; every other constructor funnels into it, and so does copyImpl, so copies
     * are checked against the same rules.
     */
    public MapReduceExpression
        (Context ctx, List<MapClause> mapClauses, ReduceClause reduceClause,
         int reduceKeyCount, int reduceFDCount, ReduceClause combineClause)
    {
        super(ctx, MAPREDUCE);
        // An empty map list is rejected, because the type, update-type and category methods read
        // clause 0 unconditionally.
        if (mapClauses.isEmpty())
            throw new IllegalArgumentException();
        // A reduce needs at least one key: a reduce clause with reduceKeyCount 0 fails with the
        // message "0", while 0 is accepted when there is no reduce.
        if (reduceClause != null && reduceKeyCount < 1)
            throw new IllegalArgumentException
                (String.valueOf(reduceKeyCount));
        if (reduceFDCount < 0)
            throw new IllegalArgumentException
                (String.valueOf(reduceFDCount));
        // A combine step without a reduce is rejected, so hasCombine() implies hasReduce().
        if (reduceClause == null && combineClause != null)
            throw new IllegalArgumentException();

        m_mapClauses = mapClauses;
        m_reduceClause = reduceClause;
        m_reduceKeyCount = reduceKeyCount;
        m_reduceFDCount = reduceFDCount;
        m_combineClause = combineClause;
    }

    public List<MapClause> getMapClauses()
    {
        return m_mapClauses;
    }

    public void setMapClauses(List<MapClause> mapClause)
    {
        m_mapClauses = mapClause;
    }

    public boolean hasReduce()
    {
        return (m_reduceClause != null);
    }

    public ReduceClause getReduceClause()
    {
        return m_reduceClause;
    }

    public void setReduceClause(ReduceClause reduceClause)
    {
        m_reduceClause = reduceClause;
    }

    public int getReduceKeyCount()
    {
        return m_reduceKeyCount;
    }

    public int getReduceFDCount()
    {
        return m_reduceFDCount;
    }

    public boolean hasCombine()
    {
        return (m_combineClause != null);
    }

    public ReduceClause getCombineClause()
    {
        return m_combineClause;
    }

    public void setCombineClause(ReduceClause combineClause)
    {
        m_combineClause = combineClause;
    }

    /**
     * True only when every map function is nothing more than a reference to its own for-variable,
     * meaning the map step passes each input item through unchanged.
     */
    public boolean isIdentityOnMap()
    {
        for (MapClause c: m_mapClauses)
        {
            if (!c.isIdentity())
                return false;
        }

        return true;
    }

    // -------------------------------------------------------------------
    // SecondOrderExpression methods
    // -------------------------------------------------------------------

    public List<Variable> getSecondOrderVariables()
    {
        // Order is each map variable, then combine key/value, then reduce key/value, which lines
        // up with the order of getSecondOrderFunctions.
        List<Variable> vars = new ArrayList<Variable>
            (m_mapClauses.size() + 2);
        for (MapClause mc: m_mapClauses)
            vars.add(mc.m_variable);
        if (m_combineClause != null)
        {
            vars.add(m_combineClause.m_variableK);
            vars.add(m_combineClause.m_variableV);
        }
        if (m_reduceClause != null)
        {
            vars.add(m_reduceClause.m_variableK);
            vars.add(m_reduceClause.m_variableV);
        }
        return vars;
    }

    public List<Expression> getSecondOrderFunctions()
    {
        // One function per map clause, then the combine function, then the reduce function.
        List<Expression> fns = new ArrayList<Expression>
            (m_mapClauses.size() + 1);
        for (MapClause mc: m_mapClauses)
            fns.add(mc.m_function);
        if (m_combineClause != null)
            fns.add(m_combineClause.m_function);
        if (m_reduceClause != null)
            fns.add(m_reduceClause.m_function);
        return fns;
    }

    // -------------------------------------------------------------------
    // Expression methods
    // -------------------------------------------------------------------

    public List<Expression> getChildren()
    {
        // Each map clause contributes two children (its input sequence and its function), while
        // the combine and reduce clauses contribute only their function; their key/value variables
        // are not children.
        ArrayList<Expression> children = new ArrayList<Expression>
            (m_mapClauses.size() * 2 + 1);
        for (MapClause mc: m_mapClauses)
            mc.getChildren(children);
        if (m_combineClause != null)
            m_combineClause.getChildren(children);
        if (m_reduceClause != null)
            m_reduceClause.getChildren(children);
        return children;
    }

    /**
     * Every clause is offered the replacement; matching is by identity, so only the slot that
     * holds oldChild changes.
     */
    public void replaceChild(Expression oldChild, Expression newChild)
    {
        for (MapClause mc: m_mapClauses)
            mc.replaceChild(oldChild, newChild);
        if (m_combineClause != null)
            m_combineClause.replaceChild(oldChild, newChild);
        if (m_reduceClause != null)
            m_reduceClause.replaceChild(oldChild, newChild);
    }

    /**
     * Each clause copies its own variables and function under the substitution, and the counts are
     * carried over unchanged.
     */
    public final Expression copyImpl(Substitution subst)
    {
        List<MapClause> mapClauses = new ArrayList<MapClause>
            (m_mapClauses.size());
        for (MapClause c: m_mapClauses)
            mapClauses.add(c.copy(subst));
        ReduceClause combineClause = (m_combineClause != null
                                      ? m_combineClause.copy(subst) : null);
        ReduceClause reduceClause = (m_reduceClause != null
                                     ? m_reduceClause.copy(subst) : null);
        return new MapReduceExpression(m_ctx, mapClauses, reduceClause,
                                       m_reduceKeyCount, m_reduceFDCount,
                                       combineClause);
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitMapReduceExpression(this);
    }

    /**
     * With a reduce, the output is whatever the reduce function returns; the map and combine types
     * do not contribute.
     */
    protected XQueryType returnTypeNoCache(boolean structural)
    {
        return (hasReduce() ? returnTypeReduce(structural) : returnTypeMap(structural));
    }

    private XQueryType returnTypeMap(boolean structural)
    {
	// Types of all map functions are folded together: with clauses returning A, B and C the result
	// is alternateOf(alternateOf(A, B), C).
	XQueryType ret = m_mapClauses.get(0).m_function.returnType(structural);
	int nMaps = m_mapClauses.size();
	for (int ix = 1; ix < nMaps; ++ix)
	{
	    MapClause c = m_mapClauses.get(ix);
	    XQueryType type = c.m_function.returnType(structural);
	    ret = XQueryType.alternateOf(ret, type);
	}
        return ret;
    }

    private XQueryType returnTypeReduce(boolean structural)
    {
        return m_reduceClause.m_function.returnType(structural);
    }

    /**
     * Type checking is not supported on this node; any call throws.
     */
    protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    {
        throw new UnsupportedOperationException();
    }

    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        return (hasReduce() ? getUpdateTypeReduce() : getUpdateTypeMap());
    }

    private XQueryUpdateType getUpdateTypeMap()
    {
        // Folded the same way as returnTypeMap, starting from clause 0.
        XQueryUpdateType ret
            = m_mapClauses.get(0).m_function.getUpdateType();
        for (int ix = 1, count = m_mapClauses.size(); ix < count; ++ix)
        {
            MapClause mc = m_mapClauses.get(ix);
            ret = XQueryUpdateType.alternateOf
                (ret, mc.m_function.getUpdateType());
        }
        return ret;
    }

    private XQueryUpdateType getUpdateTypeReduce()
    {
        return m_reduceClause.m_function.getUpdateType();
    }

    protected ExpressionCategory getCategoryNoCache()
    {
	// Without a reduce, only the first map clause's category is used; the other map functions are
	// not consulted.
	return (hasReduce()
                ? m_reduceClause.m_function.getCategory()
                : m_mapClauses.get(0).m_function.getCategory());
    }

    protected ExpressionCategory categoryCheckNoCache()
        throws XQueryException
    {
        throw new UnsupportedOperationException();
    }

    protected TokenIterator codeGenImpl(CodeGenData cgd)
        throws XQueryException
    {
        Context ctx = cgd.getContext();
        // The mode comes from this expression's own context, not from the code-generation context
        // held in cgd.
        ConnectionMode mode
            = m_ctx.getConnectionContext().getConnection().getConnectionMode();
        try
        {
            TokenIterator ti;

            switch (mode)
            {
            case MAPREDUCE_MASTER:
                // The master needs an "id" annotation holding an int array, attached to this node
                // before code generation; without it generation stops with IllegalStateException.
                int[] id = (int[])getAnnotation("id");
                if (id == null)
                    throw new IllegalStateException("id");
                // Insertion-ordered and duplicate-free: map-function operators first, then
                // combine, then reduce, each operator kept once.
                Set<Operator> ops = new LinkedHashSet<Operator>();
                int nMaps = m_mapClauses.size();
                TokenIterator[] maps = new TokenIterator[nMaps];
                for (int ix = 0; ix < nMaps; ++ix)
                {
                    MapClause c = m_mapClauses.get(ix);
                    c.m_function.getOperators(ops);
                    // The master compiles only the input sequences of the map clauses; the
                    // functions themselves are only scanned for the operators they use.
                    maps[ix] = c.m_variable.getSequence().codeGenCommonImpl(cgd);
                }
                boolean hasCombine = hasCombine();
                boolean hasReduce = hasReduce();
                if (hasCombine)
                    m_combineClause.m_function.getOperators(ops);
                if (hasReduce)
                    m_reduceClause.m_function.getOperators(ops);
                // Keep only the operators that are external functions.
                for (Iterator<Operator> iter = ops.iterator();
                     iter.hasNext(); )
                {
                    Operator op = iter.next();
                    // An operator is kept only when implementation details can be found for it as
                    // an external function.
                    boolean accept
                        = (CompilerTools.getImplDetailsIfExternalFn(op) != null);
                    if (!accept)
                        iter.remove();
                }
                XQueryUpdateType upType = getUpdateTypeMap();
                // Despite its name, this holds the reduce function's update type, or null when
                // there is no reduce.
                XQueryUpdateType combineUpType = (hasReduce
                                                  ? getUpdateTypeReduce()
                                                  : null);
                // Argument order must match the lookup in MR_MASTER_ITERATOR_CONSTR; the two int
                // counts and the boolean are boxed for the reflective call.
                ti = (AbstractIterator)MR_MASTER_ITERATOR_CONSTR.newInstance
                    (ctx, m_ctx, maps, upType, combineUpType, m_reduceKeyCount,
                     m_reduceFDCount, hasCombine, id, ops);
                ((AbstractIterator)ti).setName(cgd.newName("mr-iterator-master"));
                ((AbstractIterator)ti).setSourceLocation(getSourceLocation());
                return ti;

            case MAPREDUCE_MAPPER:
                nMaps = m_mapClauses.size();
                maps = new TokenIterator[nMaps];
                RTVariableBinder[] binders = new RTVariableBinder[nMaps];
                for (int ix = 0; ix < nMaps; ++ix)
                {
                    MapClause c = m_mapClauses.get(ix);
                    // Each map clause gets its own input iterator, which is named, located and
                    // finalized before its clause variable is bound to it.
                    AbstractIterator in
                        = (AbstractIterator)MR_MAPPER_CODEGEN_INPUT.invoke
                        (null, ctx, m_ctx);
                    in.setName(cgd.newName("mr-input-mapper"));
                    in.setSourceLocation(getSourceLocation());
                    codeGenFinalize(in, cgd);
                    Expression fn = c.getFunction();
                    // The clause variable is bound to the input iterator and the function is
                    // compiled in that scope; binder 0 is read right after each binding so
                    // binders[ix] pairs with maps[ix].
                    maps[ix] = cgd.codeGenLetBinding(c.getVariable(), in, fn);
                    binders[ix] = cgd.getRTVariablesBinder(0);
                }
                ti = (AbstractIterator)MR_MAPPER_ITERATOR_CONSTR.newInstance
                    (ctx, m_ctx, binders, maps);
                ((AbstractIterator)ti).setName(cgd.newName("mr-iterator-mapper"));
                ((AbstractIterator)ti).setSourceLocation(getSourceLocation());
                return ti;

            case MAPREDUCE_COMBINER:
            case MAPREDUCE_REDUCER:
                ReduceClause rc;
                String name;
                // The mode picks the clause and the suffix used in the generated iterator names,
                // for example "mr-iterator-combiner" versus "mr-iterator-reducer".
                if (mode == ConnectionMode.MAPREDUCE_COMBINER)
                {
                    rc = m_combineClause;
                    name = "combiner";
                }
                else
                {
                    rc = m_reduceClause;
                    name = "reducer";
                }
                // Key and value inputs are built and finalized separately, each from its own
                // static factory.
                AbstractIterator in
                    = (AbstractIterator)MR_REDUCE_CODEGEN_INPUT_K.invoke
                    (null, ctx, m_ctx);
                in.setName(cgd.newName("mr-input-k-" + name));
                in.setSourceLocation(getSourceLocation());
                codeGenFinalize(in, cgd);
                AbstractIterator inV = (AbstractIterator)MR_REDUCE_CODEGEN_INPUT_V.invoke
                    (null, ctx, m_ctx);
                inV.setName(cgd.newName("mr-input-v-" + name));
                inV.setSourceLocation(getSourceLocation());
                codeGenFinalize(inV, cgd);
                // Binds the key variable to the key input and the value variable to the value
                // input, then compiles the function; binder 0 then belongs to the key and binder 1
                // to the value, matching the argument order.
                TokenIterator reduce = cgd.codeGenDualLetBinding
                    (rc.getVariableK(), in, rc.getVariableV(), inV, rc.getFunction());
                RTVariableBinder inBinder = cgd.getRTVariablesBinder(0);
                RTVariableBinder inBinderV = cgd.getRTVariablesBinder(1);
                ti = (AbstractIterator)MR_REDUCER_ITERATOR_CONSTR.newInstance
                    (ctx, m_ctx, inBinder, inBinderV, reduce);
                ((AbstractIterator)ti).setName(cgd.newName("mr-iterator-" + name));
                ((AbstractIterator)ti).setSourceLocation(getSourceLocation());
                return ti;

            default:
                break;
            }
        }
	catch (InstantiationException e)
        {
            // Reflection failures are wrapped in the generic unexpected-error system exception,
            // with the cause's text as the message.
            throw XQuerySystemException.UNEXPECTED.create(e, new Object[] { e.toString() });
        }
	catch (IllegalAccessException e)
        {
            throw XQuerySystemException.UNEXPECTED.create(e, new Object[] { e.toString() });
        }
	catch (InvocationTargetException e)
        {
            throw XQuerySystemException.UNEXPECTED.create(e, new Object[] { e.toString() });
        }

        // Any mode not handled above falls back to the superclass's code generation.
        return super.codeGenImpl(cgd);
    }

    public void toString(StringBuilder buf, int depth, boolean nested)
    {
        final String indent = StringTools.indent(depth);
        // Example: two map clauses, then a reduce with key count 1 and FD count 0, print "mr-map
        // [2]", the two clauses, then a line "mr-reduce (1,0)" followed by the reduce variables
        // and function.
        buf.append(indent).append("mr-map");
        int nClauses = m_mapClauses.size();
        if (nClauses > 1)
            buf.append(" [").append(nClauses).append(']');
        for (MapClause c: m_mapClauses)
        {
            buf.append('\n');
            c.toString(buf, depth + 1, nested);
        }
        if (hasCombine())
        {
            buf.append('\n').append(indent).append("mr-combine ");
            buf.append('(').append(m_reduceKeyCount).append(',')
                .append(m_reduceFDCount).append(')');
            m_combineClause.toString(buf, depth + 1, nested);
        }
        if (hasReduce())
        {
            buf.append('\n').append(indent).append("mr-reduce ");
            buf.append('(').append(m_reduceKeyCount).append(',')
                .append(m_reduceFDCount).append(')');
            m_reduceClause.toString(buf, depth + 1, nested);
        }
    }

    // -------------------------------------------------------------------
    // MapClause class
    // -------------------------------------------------------------------

    public static final class MapClause
    {
        /**
         * The for-variable also owns the clause's input sequence; getSequence and setSequence on
         * it stand in for a separate input field.
         */
        private ForLetVariable m_variable;
        private Expression m_function;

        /**
         * Only FOR variables are accepted; any other kind fails with the variable's text as the
         * message.
         */
        public MapClause(ForLetVariable var, Expression fn)
        {
            if (var.getVariableKind() != Variable.FOR)
                throw new IllegalArgumentException(String.valueOf(var));
            m_variable = var;
            m_function = fn;
        }

        public ForLetVariable getVariable()
        {
            return m_variable;
        }

        public Expression getFunction()
        {
            return m_function;
        }

        public void setFunction(Expression fn)
        {
            m_function = fn;
        }

        private void getChildren(List<Expression> list)
        {
            // The input sequence comes first and the function second, giving the
            // two-children-per-clause layout relied on by getChildren.
            list.add(m_variable.getSequence());
            list.add(m_function);
        }

        private void replaceChild(Expression oldChild, Expression newChild)
        {
            // Replacing the input sequence writes through to the variable rather than to a field
            // of this clause.
            if (m_variable.getSequence() == oldChild)
                m_variable.setSequence(newChild);
            if (m_function == oldChild)
                m_function = newChild;
        }

        private MapClause copy(Substitution subst)
        {
            // The new variable is mapped in the substitution only while the function is copied, so
            // references inside the function point at the copy; the mapping is removed afterwards
            // so it does not leak into copies of other clauses.
            ForLetVariable var
                = (ForLetVariable)m_variable.fullCopy(subst);
            subst.put(m_variable, var);
            Expression fn = m_function.copy(subst);
            subst.remove(m_variable);
            return new MapClause(var, fn);
        }

        private void toString(StringBuilder buf, int depth, boolean nested)
        {
            final String indent = StringTools.indent(depth);
            buf.append(indent).append("mr-for ");
            m_variable.toString(buf, nested);
            buf.append(" in\n");
            m_variable.getSequence().toString(buf, depth + 1, nested);
            buf.append('\n').append(indent).append("mr-return\n");
            m_function.toString(buf, depth + 1, nested);
        }

        private boolean isIdentity()
        {
            // True when the function is just a reference to this clause's own variable.
            return CompilerTools.isVariableRef(m_function, m_variable);
        }
    }

    // -------------------------------------------------------------------
    // ReduceClause class
    // -------------------------------------------------------------------

    public static final class ReduceClause
    {
        /**
         * Key and value variables bound per reduce group during code generation; unlike the map
         * variable they carry no input sequence of their own.
         */
        private InternalVariable m_variableK;
        private InternalVariable m_variableV;
        private Expression m_function;

        public ReduceClause
            (InternalVariable varK, InternalVariable varV, Expression function)
        {
            m_variableK = varK;
            m_variableV = varV;
            m_function = function;
        }

        public InternalVariable getVariableK()
        {
            return m_variableK;
        }

        public InternalVariable getVariableV()
        {
            return m_variableV;
        }

        public Expression getFunction()
        {
            return m_function;
        }

        public void setFunction(Expression fn)
        {
            m_function = fn;
        }

        private void getChildren(List<Expression> list)
        {
            list.add(m_function);
        }

        private void replaceChild(Expression oldChild, Expression newChild)
        {
            if (m_function == oldChild)
                m_function = newChild;
        }

        /**
         * Both variables are mapped before the function is copied, because the function may refer
         * to either, and both are removed afterwards.
         */
        private ReduceClause copy(Substitution subst)
        {
            InternalVariable varK = (InternalVariable)m_variableK.fullCopy(subst);
            InternalVariable varV = (InternalVariable)m_variableV.fullCopy(subst);
            subst.put(m_variableK, varK);
            subst.put(m_variableV, varV);
            Expression fn = m_function.copy(subst);
            subst.remove(m_variableK);
            subst.remove(m_variableV);
            return new ReduceClause(varK, varV, fn);
        }

        /**
         * The header ("mr-combine" or "mr-reduce" with its counts) is written by the caller, so
         * this continues on that line; the caller already passes depth + 1 for the function.
         */
        private void toString(StringBuilder buf, int depth, boolean nested)
        {
            buf.append(' ');
            m_variableK.toString(buf, nested);
            buf.append(", ");
            m_variableV.toString(buf, nested);
            buf.append('\n');
            m_function.toString(buf, depth, nested);
        }
    }
}
