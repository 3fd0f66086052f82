/*
 * Names the XMLBeans-based implementation classes for both validator interfaces, while callers
 * receive only the interface types.
 */
package oracle.xml.xquery.schema;

import oracle.xml.xquery.schema.xmlbeans.SimpleXMLValidatorForXMLBeans;
import oracle.xml.xquery.schema.xmlbeans.XMLValidatorForXMLBeans;
import oracle.xml.xquery.tokens.TokenFactory;

/**
 * Makes the validators of a schema manager.
 */
public final class XMLValidatorFactory
{
    public static SimpleXMLValidator createSimpleValidator(XQuerySchemaManager schemaManager)
    {
        return new SimpleXMLValidatorForXMLBeans(schemaManager);
    }

    public static XMLValidator createValidator(XQuerySchemaManager schemaManager,
                                               TokenFactory tokenFactory)
    {
        // Each call gives a new validator, because a validator holds the state of the one token
        // stream it is fed.
        return new XMLValidatorForXMLBeans(schemaManager, tokenFactory);
    }

    private XMLValidatorFactory()
    {
    }
}
