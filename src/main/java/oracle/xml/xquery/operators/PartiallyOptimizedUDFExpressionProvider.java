/*
 * Declares how to obtain a partially optimized expression for a user-defined function's body or
 * for a global variable's expression; both may throw XQueryException.
 */
package oracle.xml.xquery.operators;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.exceptions.XQueryException;

/** optimized subquery plan generator interface 
 */

public interface PartiallyOptimizedUDFExpressionProvider {
	
	Expression getPartiallyOptimizedUDFExpression(UserDefinedFunction udf) throws XQueryException;
	Expression getPartiallyOptimizedGlobalVariableExpression(ForLetVariable var) throws XQueryException;

}
