package oracle.xml.xquery;

/**
 * The context in which an external function is evaluated.
 */
public interface OXQFunctionContext {
}
