/*
 * Atomic-token base whose no-argument serialize delegates to serialize(false).
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.AtomicToken;

abstract public class BEA_AtomicToken extends BEA_Token 
  implements AtomicToken
{
  final public String serialize() {
    return serialize(false);
  }
}
