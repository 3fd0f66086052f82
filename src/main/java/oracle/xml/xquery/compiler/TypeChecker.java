package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.types.XQueryType;

/**
 * Interface for typechecking and type checking for instructions.
 *
 */
public interface TypeChecker {
  
  /**
   * Computes (if necessary) the result type of the given expression.
   * 
   * @param e Expression to be inspected
   * @return result type of the expression
   */
  public XQueryType returnType(final Expression e);
  
  /**
   * Computes (if necessary) the type of the given variable.
   *
   * @param v Variable to be inspected
   * @return type of the variable
   */
  public XQueryType returnType(final Variable v);
  
  /**
   * Typecheck the given expression.
   * 
   * @param e expression to be typed; must not be <code>null</code>
   * @return <code>true</code> if any change was made, <code>false</code> if nothing changed
   * @exception XQueryException an exception happened during type check
   */
  public boolean typeCheck(final Expression e)
      throws XQueryException;
  
  /**
   * Typechecks the body of the passed UDF.
   * 
   * @param op user-defined operator
   * @return <code>true</code> if any change was made, <code>false</code> if nothing changed
   * @exception XQueryException an exception happened during type check
   */
  public boolean typeCheck(final UserDefinedFunction op) 
      throws XQueryException;
  
  /**
   * Typechecks Java-based function code.
   * 
   * @param details information about a function written in Java
   * @return <code>true</code> if any change was made, <code>false</code> if nothing changed
   * @exception XQueryException an exception happened during type checking
   */
  public boolean typeCheck(final XQueryImplementationDetails details) 
      throws XQueryException;
  
  /**
   * Typechecks catch clause expressions 
   * 
   * @param details information about the try/catch operator
   * @return <code>true</code> if any change was made, <code>false</code> if nothing changed
   * @exception XQueryException an exception happened during type checking
   */
  public boolean typeCheck(final TryCatchImplementationDetails details)
      throws XQueryException;
}
