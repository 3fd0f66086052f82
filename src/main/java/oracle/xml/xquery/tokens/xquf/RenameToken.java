/*
 * Declares the rename primitive: a target node plus its new name.
 */
package oracle.xml.xquery.tokens.xquf;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * A rename primitive.
 */
public interface RenameToken extends TargetUpdatePrimitiveToken {
    public QNameToken getNewName();
}
