package oracle.xml.xquery.xdbc;

/**
 * The constraints a compiled statement places on its execution.
 */
public interface RuntimeConstraints {
}
