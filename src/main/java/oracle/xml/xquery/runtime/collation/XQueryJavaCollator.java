/*
 * Adapts a java.text.Collator to XQueryCollator. It supports ordering and equality only: every
 * substring operation, and collation keys, throw COLLATION_NO_SUBSTRING.
 */
package oracle.xml.xquery.runtime.collation;

import java.text.Collator;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

public final class XQueryJavaCollator implements XQueryCollator
{
  Collator collator;

  public XQueryJavaCollator(Collator coll)
  {
    this.collator = coll;
  }

  /**
   * Cloning gives the copy its own Collator state, separate from this instance.
   */
  public XQueryJavaCollator copy(){
  	return new XQueryJavaCollator((Collator)collator.clone());
  }
  
  public final int compare(String input1, String input2)
  {
    return collator.compare(input1, input2);
  }

  public final boolean contains(String input, String targetString) throws XQueryException {
  	throw XQueryDynamicException.COLLATION_NO_SUBSTRING.create();
  }
  
  public boolean startsWith(String input, String targetString) throws XQueryException {
  	throw XQueryDynamicException.COLLATION_NO_SUBSTRING.create();
  }

  public boolean endsWith(String input, String targetString) throws XQueryException {
  	throw XQueryDynamicException.COLLATION_NO_SUBSTRING.create();
  }

  public String substringBefore(String input, String targetString) throws XQueryException {
  	throw XQueryDynamicException.COLLATION_NO_SUBSTRING.create();
  }

  public String substringAfter(String input, String targetString) throws XQueryException {
  	throw XQueryDynamicException.COLLATION_NO_SUBSTRING.create();
  }

  public byte[] collationKey(String str) throws XQueryException {
  	throw XQueryDynamicException.COLLATION_NO_SUBSTRING.create();
  }
  
  public boolean equals(CharSequence input1, CharSequence input2)
      throws XQueryException
  {
    // Equality is defined as the collator comparing to 0, so strings the collator treats as
    // equivalent count as equal.
    return input1 == input2 || compare(input1.toString(), input2.toString()) == 0;
  }
}
