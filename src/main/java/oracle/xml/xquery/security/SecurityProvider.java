package oracle.xml.xquery.security;

/**
 * Marks the provider of the security settings of an extension.
 */
public interface SecurityProvider
{
}
