/*
 * Declares the replace-value primitive: a target node plus its new value.
 */
package oracle.xml.xquery.tokens.xquf;

/**
 * A replace-value primitive.
 */
public interface ReplaceValueToken extends TargetUpdatePrimitiveToken {
    public String getValue();
}
