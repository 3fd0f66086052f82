/*
 * Untyped atomic token readable as a CharSequence, giving text, length and chars.
 */
package oracle.xml.xquery.tokens;

public interface UntypedAtomicToken extends AtomicToken, CharSequence {

    public String getStringValue();
    
    public int getLength();
    
    public char[] getUntypedAtomicValue();
}
