package oracle.xml.xquery.rewriting.framework;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.MultiPathExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.metadata.FuncBinding;
import oracle.xml.xquery.compiler.tools.DynamicConstraints;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.operators.Operator;

/**
 * Class for storing the query plan, the optimizer options and
 * the number of changes in the expression.  The number of changes
 * triggers re-iteration of the rule iterators.
 */
public class OptimizerData {
    protected final static Logger logger = Logger.getLogger(OptimizerData.class.getName());

    /**
     * Local copy of query plan, which is updated
     * during the optimization.
     */
    private Expression                    m_expression;

    /**
     * {@link Optimizer} that applies/creates this
     * {@link OptimizerData}.  It provides the
     * {@link TypeChecker}.
     */
    private final Optimizer                 m_optimizer;

    /**
     * User options specifying optimizer behavior
     */
    private final OptimizerOptions          m_options;

    /**
     * Number of changes registered since
     * the last reset.
     */
    private int                             m_expressionChangeCount;

    /**
     * Inliner-specific data
     */
    private int                             m_maxConcatSizeExpansion;

    private boolean                         m_transformsLoaded;

    private HashMap<Operator, FuncBinding>  m_funBindings;
    
    // multipath-specific member variables
    private Map<Variable, Integer> m_multipathCounter;
    private Map<Variable, MultiPathExpression> m_multiPathExprLookup;

    // generated query plan
    private String                        m_planDump;

    // collects the dynamic constraints
    private DynamicConstraints.Builder    m_dynamicConstraintsBuilder;

    /*
     * Internal transient data to be shared with Rules.
     */
    private Deque                         m_tempQueue;
    private Set                           m_tempSet;
    private boolean                       m_debug;


    /**
     * Constructor for {@link OptimizerData}.
     *
     * @param e The expression to be optimized.
     * @param options The configured optimizer options.
     * @param optimizer The optimizer being called
     *
     */
    public OptimizerData(
             Expression e, OptimizerOptions options,
             Optimizer optimizer) {

        // Sets the expression before reading its context below, so a null expression fails in the
        // constructor.
        this.setExpression(e);

        m_options   = options;
        m_optimizer = optimizer;

        // inliner-specific data
        m_maxConcatSizeExpansion = XQRL.DEFAULT_MAX_CONCATENATE_SIZE_EXPANSION;
        m_funBindings = new HashMap<Operator, FuncBinding>();
        
        // multipath-specific data
        m_multipathCounter = new HashMap<Variable, Integer>(); 
        m_multiPathExprLookup = new HashMap<Variable, MultiPathExpression>();

        // Captured once at construction; later changes to debugger mode are not seen.
        m_debug                     = e.getContext().isDebuggerMode();
    }

    /*
    ** Access methods .
    */

    public Expression getExpression() {
        return m_expression;
    }

    public void setExpression(final Expression e) {
        m_expression = e;
    }


    public Optimizer getOptimizer() {
        return m_optimizer;
    }


    public OptimizerOptions getOptions() {
        return m_options;
    }


    public int getExpressionChangeCount() {
        return m_expressionChangeCount;
    }


    public void setExpressionChange() {
        ++m_expressionChangeCount;
    }


    public void resetExpressionChange() {
        m_expressionChangeCount = 0;
    }


    public int getMaxConcatSizeExpansion( ) {
        return m_maxConcatSizeExpansion;
    }


    /**
     * Override the default value for the maximum
     * increase in the result number of leaves after a concatenation
     * expansion rewriting.
     */
    public void setMaxConcatSizeExpansion( int maxConcatSizeExpansion ) {
        m_maxConcatSizeExpansion = maxConcatSizeExpansion;
    }


    public TypeChecker getTypeChecker( ) {
        return m_optimizer.getTypeChecker( );
    }


    public HashMap<Operator, FuncBinding> getFunBindings( ) {
        return m_funBindings;
    }


    public FuncBinding getBindingForFun( Operator fun ) {
        return m_funBindings.get( fun );
    }
    
    public Map<Variable, Integer> getMultipathCounter() {
        return m_multipathCounter;
    }
    
    public Map<Variable, MultiPathExpression> getMultiPathExprLookup() {
        return m_multiPathExprLookup;
    }

    public void registerFuncOpt( Operator fun, FuncBinding binding ) {
        m_funBindings.put( fun, binding);
    }

    public boolean areTransformsLoaded() {
        return m_transformsLoaded;
    }

    public void setTransformsLoaded() {
        m_transformsLoaded = true;
    }


    public String getPlanDump() {
        return m_planDump;
    }

    public void setPlanDump(String planDump) {
        m_planDump = planDump;
    }


    /*
     * Dynamic semantic constraints
     */
    public DynamicConstraints.Builder getDynamicConstraintsBuilder() {
        // Valid only in dynamic-constraints mode when no constraints were supplied; otherwise the
        // builder must not be used and this throws.
        if( ! ( m_options.isDynamicConstraintsMode( )
                && m_options.getDynamicConstraints( ) == null ) )
            throw new IllegalStateException( );
        // Created lazily, so createResult adds constraints only if some rule asked for the builder
        // and filled it.
        if( m_dynamicConstraintsBuilder == null )
            m_dynamicConstraintsBuilder = new DynamicConstraints.Builder( );
        return m_dynamicConstraintsBuilder;
    }


    /*
     * Transient data
     */
    public final Deque getTempQueue() {
        // One shared queue is reused and cleared on every call, so a caller must finish with it
        // before anything else calls getTempQueue.
        if( m_tempQueue == null )
            m_tempQueue = new ArrayDeque( );
        else
            m_tempQueue.clear( );
        return m_tempQueue;
    }


    /**
     * Same sharing rule as getTempQueue; the size check only skips clearing an already empty set.
     */
    public final Set getTempSet() {
        if( m_tempSet == null )
            m_tempSet = new HashSet( );
        else if( m_tempSet.size( ) != 0 )
            m_tempSet.clear( );

       return m_tempSet;
    }


    /*
     * The output of the optimizer
     */
    public OptimizerResult createResult() {
        final OptimizerResult result = new OptimizerResult( m_expression );
        result.setPlan( m_planDump );
        // An untouched or empty builder leaves the result without dynamic constraints.
        if( m_dynamicConstraintsBuilder != null && !m_dynamicConstraintsBuilder.isEmpty() )
            result.setDynamicConstraints( m_dynamicConstraintsBuilder.create() );
        return result;
    }

    
    public boolean isDebug() {
        return m_debug;
    }
}
