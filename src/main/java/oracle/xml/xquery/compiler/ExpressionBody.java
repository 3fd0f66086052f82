package oracle.xml.xquery.compiler;

/**
 * Provides access to the various forms of an expression body throughout the compilation process.
 * <p>
 * This class should be used by all code that may be present in the XQuery at different states, namely:
 * <ul>
 *   <li>parsed</li>
 *   <li>normalized</li>
 *   <li>optimized</li>
 * </ul>
 * </p>
 */
public class ExpressionBody {
    
    protected Expression m_parsedBody;
    protected Expression m_normalizedBody;
    protected Expression m_optimizedBody;
    
    /** Creates a new empty body. */
    public ExpressionBody() {}
    
    /** Creates a new body from a parsed expression. */
    public ExpressionBody(Expression parsedExpr) {
        m_parsedBody = parsedExpr; 
    }
    
    /** Returns the parsed body expression. */
    public final Expression getParsedBody() {
        return m_parsedBody;
    }
    
    /** Returns the normalized body expression. */
    public final Expression getNormalizedBody() {
        return m_normalizedBody;
    }
    
    /** Returns the optimized body expression. */
    public final Expression getOptimizedBody() {
        return m_optimizedBody;
    }
    
    /**
     * Returns the most optimized body expression available, 
     * or the normalized form if that is not available, 
     * or the parsed form if that is not available,
     * or {@code null} if no form is available.
     */
    public final Expression getBody() {
        // Preference order is optimized, then normalized, then parsed; a stale later form set
        // after a newer parse is never returned, because setParsedBody clears both.
        return m_optimizedBody != null 
            ? m_optimizedBody 
            : m_normalizedBody != null 
                ? m_normalizedBody 
                : m_parsedBody;
    }
    
    /** Sets the parsed body expression. */
    public void setParsedBody(Expression parsedBody) {
        m_parsedBody = parsedBody;
        // A null parsed body leaves the later forms in place, so getBody may still return a stale
        // normalized or optimized form.
        if (parsedBody != null) {
            // Invalidate the subsequent forms whenever
            // parsed body is updated.
            m_normalizedBody = null;
            m_optimizedBody = null;
        }
    }
    
    /**
     * Sets the normalized body expression. 
     * <p>If the normalized body is set to a non-null value, 
     * {@code optimizedBody} will be cleared.</p>
     */
    public void setNormalizedBody(Expression normBody) {
        // Setting null here keeps any optimized body, which getBody then still prefers over the
        // parsed form.
        m_normalizedBody = normBody;
        if (normBody != null) {
            // Invalidate optimized body whenever
            // normalized body is updated.
            m_optimizedBody = null;
        }
    }
    
    /** Sets the optimized body expression. */
    public void setOptimizedBody(Expression optBody) {
        // No later form exists, so nothing is invalidated; setting null makes getBody fall back to
        // the normalized or parsed form.
        m_optimizedBody = optBody;
    }
    
    /**
     * Sets the parsed body expression.
     */
    public void setBody(Expression body) {
        // Goes through setParsedBody, so a non-null body also clears the normalized and optimized
        // forms.
        setParsedBody(body);
    }
}
