package oracle.xml.xquery.runtime.memory;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.Context;

/**
 * The memory management a product extension offers.
 */
public interface MemoryManagementProvider {
    /**
     * Grants the query of the context an allowance for the given number of memory consuming
     * operators, or returns null when it grants none.
     */
    public Allowance requestAllowance(Context context, int memoryConsumingOperators) throws XQueryException;
}
