/*
 * Adapts the TypeChecker interface to answer return-type queries. Each instance carries a fixed
 * structural flag and passes it to the expression's or variable's own returnType. The two shared
 * constants cover both flag values, and the protected constructor lets subclasses pick a flag.
 * Every typeCheck overload throws UnsupportedOperationException, so instances serve only the
 * returnType path.
 */
package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.TryCatchImplementationDetails;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.types.XQueryType;

public class ReturnType implements TypeChecker {
  public static final ReturnType STRUCTURAL = new ReturnType(true);
  public static final ReturnType NOT_STRUCTURAL = new ReturnType(false);

  boolean structural;

  protected ReturnType(boolean structural) {
    this.structural = structural;
  }

  public XQueryType returnType(Expression expr) {
    return expr.returnType(structural);
  }

  public XQueryType returnType(Variable var) {
    return var.returnType(structural);
  }

  public boolean typeCheck(Expression expression) throws XQueryException {
    throw new UnsupportedOperationException();
  }

  public boolean typeCheck(UserDefinedFunction udf) throws XQueryException {
    throw new UnsupportedOperationException();
  }

  public boolean typeCheck(XQueryImplementationDetails detail) throws XQueryException {
    throw new UnsupportedOperationException();
  }

  public boolean typeCheck(TryCatchImplementationDetails detail) throws XQueryException {
    throw new UnsupportedOperationException();
  }
}
