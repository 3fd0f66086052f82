package oracle.xml.xquery;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

/**
 * The Java implementation of an external function.
 */
public interface OXQFunctionEvaluator {

    /**
     * The result of the function for the given arguments, one sequence an argument.
     */
    XQSequence evaluate(OXQFunctionContext context, XQSequence[] arguments) throws XQException;
}
