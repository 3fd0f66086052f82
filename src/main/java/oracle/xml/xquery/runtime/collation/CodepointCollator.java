package oracle.xml.xquery.runtime.collation;

import java.io.UnsupportedEncodingException;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Implements the built-in collation "http://www.w3.org/2005/xpath-functions/collation/codepoint".
 */
public final class CodepointCollator implements XQueryCollator
{
  public static final CodepointCollator INSTANCE = new CodepointCollator();

  /**
   * Singleton; use INSTANCE.
   */
  private CodepointCollator()
  {
  }
  
  /*
   * (non-Javadoc)
   * 
   * Because this collator takes no parameters, we can simply reuse the same instance.
   */
  public CodepointCollator copy() {
  	return this;
  }
  
  public int compare(String input1, String input2)
  {
    return compare(input1, input2, null);
  }
  
  /**
   * Compares by Unicode code point rather than UTF-16 unit, so supplementary characters sort above
   * U+FFFF-range units such as U+E000; an optional translator maps each code point first.
   */
  protected static int compare(String input1, String input2, Translator translator)
  {
    int i1 = 0, i2 = 0;
    
    for(; i1 < input1.length() && i2 < input2.length(); i1++, i2++)
    {
      char c1 = input1.charAt(i1), c2 = input2.charAt(i2);
      
      // If we are seeing supplementary code points, this hack will get us where we want to go.
      int cp1, cp2;
      if (Character.isHighSurrogate(c1))
      {
        // Assumes a high surrogate is followed by its low half; a lone trailing high surrogate
        // throws StringIndexOutOfBoundsException.
        cp1 = Character.toCodePoint(c1, input1.charAt(++i1));
      }
      else
      {
        cp1 = c1;
      }
      if (Character.isHighSurrogate(c2))
      {
        cp2 = Character.toCodePoint(c2, input2.charAt(++i2));
      }
      else
      {
        cp2 = c2;
      }
      
      if (translator != null) {
      	cp1 = translator.translate(cp1);
      	cp2 = translator.translate(cp2);
      }
      
      if (cp1 != cp2)
      {
        // The difference of two code points fits in an int, so this cannot overflow.
        return(cp1 - cp2);
      }
    }

    // equality by implication
    if (i1 == input1.length() && i2 == input2.length())
    {
      return 0;
    }

    // if both are the same up to the end of the shorter string,
    // the shorter string is less than the longer one.
    return input1.length() - i1 - (input2.length() - i2);
  }

  public boolean contains(String input, String targetString) {
  	return input.contains(targetString);
  }

  public boolean startsWith(String input, String targetString) {
  	return input.startsWith(targetString);
  }

  public boolean endsWith(String input, String targetString) {
  	return input.endsWith(targetString);
  }

  public String substringBefore(String input, String targetString) {
  	int index = input.indexOf(targetString);
  	// A match at index 0 yields null, matching the case-insensitive variant.
  	if (index <= 0)
  		return null;
  		
  	return input.substring(0, index);
  }

  public String substringAfter(String input, String targetString) {
  	int index = input.indexOf(targetString);
  	if (index < 0)
  		return null;
  		
  	return input.substring(index + targetString.length());
  }

  /**
   * A class that performs character translations. This interface is for internal collation cooperation only.
   */
  protected static interface Translator {
  	int translate(int codepoint);
  }

  /**
   * Equality is exact UTF-16 unit equality, consistent with codepoint ordering.
   */
  public boolean equals(CharSequence input1, CharSequence input2) throws XQueryException
  {
    if (input1 == input2)
      return true;
      
    int length = input1.length();
    if (length == input2.length())
    {
      for (int i = 0; length-- != 0; ++i)
      {
        if (input1.charAt(i) != input2.charAt(i))
        {
          return false;
        }
      }

      return true;
    }

    return false;
  }
  
  public byte[] collationKey(String input) throws XQueryException
  {
    try
    {
      // UTF-8 byte order matches code point order, so these keys sort like compare.
      return input.getBytes("UTF8");
    }
    catch (UnsupportedEncodingException e)
    {
      // This should never happen unless the Java implementation misbehaves.
      throw new IllegalStateException();
    }
  }
}
