package oracle.xml.xquery.xdbc;

/**
 * A statement of the XQuery scripting extension, run by the interpreter.
 */
public interface XQSEStatement extends PreparedStatement {
}
