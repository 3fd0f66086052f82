package oracle.xml.xquery.operators;

/**
 * A compiled library module that can be imported into a context.
 */
public interface LibraryModule extends Module {
}
