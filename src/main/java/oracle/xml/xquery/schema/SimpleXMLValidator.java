package oracle.xml.xquery.schema;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

/**
 * Validates a lexical value against a simple type and makes the typed
 * atomic token of it.
 */
public interface SimpleXMLValidator
{
    /**
     * Validates without a namespace context.
     */
    Token validate(String value, QNameToken type, TokenFactory tf)
        throws XQueryException;

    /**
     * @param nsCtx the namespaces for QName values
     */
    Token validate(String value, QNameToken type, TokenFactory tf,
                   NamespaceContext nsCtx)
        throws XQueryException;

    /**
     * @param attrMode how a QName value without a prefix is resolved: 0 in
     *                 the default namespace, 2 in no namespace
     */
    Token validate(String value, QNameToken type, TokenFactory tf,
                   NamespaceContext nsCtx, char attrMode)
        throws XQueryException;
}
