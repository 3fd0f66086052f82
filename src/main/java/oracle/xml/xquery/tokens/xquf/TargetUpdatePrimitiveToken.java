package oracle.xml.xquery.tokens.xquf;

import oracle.xml.xquery.tokens.Identifier;

/**
 * An update primitive applied to a target node.
 */
public interface TargetUpdatePrimitiveToken extends UpdatePrimitiveToken {
    /**
     * Identifies the node this primitive applies to.
     */
    public Identifier getTarget();
}
