package oracle.xml.xquery.runtime.memory;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GroupByExpression;
import oracle.xml.xquery.compiler.JoinExpression;
import oracle.xml.xquery.compiler.SortExpression;
import oracle.xml.xquery.context.BasicExtension;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.Context;

/**
 * Sizes the memory a query asks for.
 */
public final class MemoryTools {

    private MemoryTools() {
    }

    /**
     * Counts the expressions of the tree that hold their whole input in memory: sorts, groupings
     * and joins.
     */
    public static int countMemoryConsumingOperators(Expression body, Context context) {
        if (body == null)
            return 0;
        // Every sort, grouping or join counts once, nested ones included; for example, a join
        // inside a sort gives 2.
        int count = (body instanceof SortExpression || body instanceof GroupByExpression
                     || body instanceof JoinExpression) ? 1 : 0;
        for (Expression child : body.getChildren())
            count += countMemoryConsumingOperators(child, context);
        return count;
    }

    /**
     * Asks the memory management of the product extension for an allowance and sets it on the
     * context. Without memory management the context keeps no allowance.
     */
    public static void requestAllowance(Context context, int memoryConsumingOperators) throws XQueryException {
        Object extension = context.getProductExtension();
        // Only a BasicExtension offers a provider. Otherwise the allowance of the context is left
        // untouched.
        if (!(extension instanceof BasicExtension))
            return;
        MemoryManagementProvider provider = ((BasicExtension) extension).getMemoryManagementProvider();
        if (provider == null)
            return;
        // The provider may return null, and that null is set on the context.
        context.setAllowance(provider.requestAllowance(context, memoryConsumingOperators));
    }
}
