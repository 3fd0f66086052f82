package oracle.xml.xquery.tokens;

/**
 * An xs:QName value.
 */
public interface QNameToken extends AtomicToken, QualifiedName {
}
