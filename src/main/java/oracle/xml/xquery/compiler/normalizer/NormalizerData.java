/*
 * Per-run state passed to every rewrite operation. It holds an error counter raised when an
 * operation throws, plus a declared return type and an adjust flag that are only stored and
 * returned here.
 */
package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

final class NormalizerData extends OptimizerData
{
    private XQueryType m_declaredReturnType;
    private boolean    m_adjustReturnType;
    /**
     * Incremented by RuleNormalizeExpression for each caught XQueryException. Those exceptions are
     * handed to the context's listener instead of being rethrown, so this count is the only record
     * of them kept here.
     */
    private int        m_errorCount;

    NormalizerData(Expression expr)
    {
        super(expr, null, null);
    }

    int getErrorCount()
    {
        return m_errorCount;
    }

    void incrementErrorCount()
    {
        m_errorCount++;
    }

    public void setDeclaredReturnType(XQueryType declaredReturnType)
    {
        m_declaredReturnType = declaredReturnType;
    }

    public XQueryType getDeclaredReturnType()
    {
        return m_declaredReturnType;
    }

    public void setAdjustReturnType(boolean adjustReturnType)
    {
      m_adjustReturnType = adjustReturnType;
    }

    public boolean getAdjustReturnType()
    {
    return m_adjustReturnType;
    }
}
