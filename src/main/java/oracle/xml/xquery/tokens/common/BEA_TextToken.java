/*
 * Text-node tokens that are also CharSequences, kept in two storage forms. One form wraps an
 * untypedAtomic token and the other a raw CharSequence, and each has a variant that adds a node
 * identifier. The shared base fixes the text kind, the untypedAtomic type, null nilled and
 * namespace values, and a null identifier by default. Equality and hashing go through getContent,
 * so they compare content tokens and never the identifier.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.basic.Basic_UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;

public abstract class BEA_TextToken
  implements TextToken
{
  /**
   * Every CharSequence method reads getContent().getStringValue() on each call, so the text is
   * fetched again each time rather than cached.
   */
  public static class UTATextToken extends BEA_TextToken
  {
    protected UntypedAtomicToken m_content;
    
    public UTATextToken (UntypedAtomicToken content) { m_content = content; }

    @Override
    public char charAt (int index) { return getContent ().getStringValue ().charAt (index); }
  
    @Override
    public int length () { return getContent ().getStringValue ().length (); }
  
    @Override
    public CharSequence subSequence (int start, int end) { return getContent ().getStringValue ().subSequence (start, end); }
    
    @Override
    public String toString () { return getContent ().getStringValue (); }

    @Override
    public UntypedAtomicToken getContent () { return m_content; }
    
    @Override
    public Token materialize() { 
      // The field is replaced with the materialized content and the same wrapper is returned; the
      // cast assumes materialize keeps the untypedAtomic type.
      m_content = (UntypedAtomicToken)getContent().materialize(); 
      return this;
    }

  }
  
  /**
   * This variant only adds an identifier. Equality is inherited and final, so two tokens with
   * different identifiers but equal content are still equal.
   */
  public static class UTATextTokenWithId extends UTATextToken
  {
    protected final Identifier m_id;
    
    public UTATextTokenWithId (UntypedAtomicToken content, Identifier id) { super (content); m_id = id; }

    @Override
    public Identifier getID () { return m_id; }
  }

  
  /**
   * The constructor stores the given sequence as is, so later changes to a mutable sequence show
   * through this token.
   */
  public static class CharSequenceTextToken extends BEA_TextToken
  {
    protected final CharSequence m_content;
    
    public CharSequenceTextToken (CharSequence content) { m_content = content; }

    @Override
    public char charAt (int index) { return m_content.charAt (index); }
  
    @Override
    public int length () { return m_content.length (); }
  
    @Override
    public CharSequence subSequence (int start, int end) { return m_content.subSequence (start, end); }
    
    @Override
    public String toString () { return m_content.toString (); }

    /**
     * Each call creates a new untypedAtomic token, so every hashCode or equals call on this form
     * builds one.
     */
    @Override
    public UntypedAtomicToken getContent () { return Basic_UntypedAtomicToken.create (m_content); }
    
    @Override
    public Token materialize() { 
      // Returns this unchanged; the held sequence is not converted.
      return this;
    }

  }

  /**
   * The same identifier-carrying variant as UTATextTokenWithId, for the CharSequence form; the
   * identifier again plays no part in equality.
   */
  public static class CharSequenceTextTokenWithId extends CharSequenceTextToken
  {
    protected final Identifier m_id;
    
    public CharSequenceTextTokenWithId (CharSequence content, Identifier id) { super (content); m_id = id; }

    @Override
    public Identifier getID () { return m_id; }
  }
  
  
  
  @Override
  public final XQueryTypeProfile getTypeProfile () { return XQueryType.UNTYPEDATOMIC.profile (); }

  @Override
  public QNameToken getTypeQName () { return XMLSchemaType.UNTYPEDATOMIC; }

  @Override
  public Identifier getID () { return null; }
  
  @Override
  public final BooleanToken getNilled () {return null; }
  
  @Override
  public final NamespaceBindings getAuxNamespaces () { return null; }

  @Override
  public final short getKind () { return Token.Kind.TEXT; }


  /**
   * The hash is offset by one from the content token's hash; content hashing to 5 gives 6.
   */
  @Override
  public final int hashCode () { return 1 + getContent ().hashCode (); }

  @Override
  public final boolean equals (Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    else if (! (obj instanceof Token) ||
             ((Token) obj).getKind () != getKind ())
    {
      return false;
    }
    else
    {
      // The cast assumes any token of the text kind implements TextToken. A token of each storage
      // form can match whenever their content tokens compare equal.
      return getContent ().equals (((TextToken) obj).getContent ());
    }
  }
}
