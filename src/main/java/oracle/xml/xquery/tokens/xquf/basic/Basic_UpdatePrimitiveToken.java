/*
 * Implements the update primitive tokens as a class tree reached only through the static
 * factories. Target adds a target node identifier and is extended by NodeList, Rename,
 * ReplaceValue and ReplaceElementContent. BeginPut and EndPut extend the base directly. Each token
 * stores a short kind code from Token.Kind, which getKind returns and toString prints. Every
 * factory creates a new instance, and equality is by identity, so two primitives with equal fields
 * stay separate entries in hash-based collections.
 */
package oracle.xml.xquery.tokens.xquf.basic;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_Token;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.tokens.xquf.EndPutToken;
import oracle.xml.xquery.tokens.xquf.NodeListUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.RenameToken;
import oracle.xml.xquery.tokens.xquf.ReplaceElementContentToken;
import oracle.xml.xquery.tokens.xquf.ReplaceValueToken;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.UpdatePrimitiveToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The update primitives of a pending update list. Each primitive is a distinct entry, so two
 * primitives are equal only when they are the same token.
 */
public abstract class Basic_UpdatePrimitiveToken extends BEA_Token implements UpdatePrimitiveToken
{
  /**
   * The kind code is fixed at construction. Most subclasses supply it themselves; createNodeList
   * takes it from the caller.
   */
  private final short m_kind;

  protected Basic_UpdatePrimitiveToken(short kind) {
    m_kind = kind;
  }

  public final short getKind() {
    return m_kind;
  }

  /** Update primitives are no items and so have no item type. */
  public XQueryType getXQueryType() {
    return XQueryType.NONE;
  }

  /**
   * Ignores the context and defers to the no-argument form, so a subclass that overrides only
   * getXQueryType() changes both.
   */
  public XQueryType getXQueryType(Context context) {
    return getXQueryType();
  }

  /**
   * Identity equality is paired with System.identityHashCode, so equal tokens always hash alike
   * and no field takes part in either.
   */
  public final boolean equals(Object o) {
    return o == this;
  }

  public final int hashCode() {
    return System.identityHashCode(this);
  }

  /**
   * Prints only the kind name in brackets; Target and BeginPut override this to append the target
   * or the URI after a space.
   */
  public String toString() {
    return "[" + Token.Kind.toString(m_kind) + "]";
  }

  public static TargetUpdatePrimitiveToken createDelete(Identifier target) {
    return new Target(Token.Kind.DELETE, target);
  }

  /**
   * The kind is passed through unchecked, so the caller must give an insert or replace-node kind;
   * any short is accepted here.
   */
  public static NodeListUpdatePrimitiveToken createNodeList(short kind, Identifier target, TokenBuffer content) {
    return new NodeList(kind, target, content);
  }

  public static RenameToken createRename(Identifier target, QNameToken newName) {
    return new Rename(target, newName);
  }

  public static ReplaceValueToken createReplaceValue(Identifier target, String value) {
    return new ReplaceValue(target, value);
  }

  public static ReplaceElementContentToken createReplaceElementContent(Identifier target, String text) {
    return new ReplaceElementContent(target, text);
  }

  public static BeginPutToken createBeginPut(String uri, XQueryUpdateType updateType) {
    return new BeginPut(uri, updateType);
  }

  public static EndPutToken createEndPut() {
    return new EndPut();
  }

  /** A primitive on a target node. */
  static class Target extends Basic_UpdatePrimitiveToken implements TargetUpdatePrimitiveToken
  {
    private final Identifier m_target;

    /**
     * Stores the target identifier as given; toString prints it through string concatenation.
     */
    Target(short kind, Identifier target) {
      super(kind);
      m_target = target;
    }

    public Identifier getTarget() {
      return m_target;
    }

    public String toString() {
      return "[" + Token.Kind.toString(getKind()) + " " + m_target + "]";
    }
  }

  /** An insert or replace-node primitive with the nodes it inserts. */
  static final class NodeList extends Target implements NodeListUpdatePrimitiveToken
  {
    private final TokenBuffer m_content;

    NodeList(short kind, Identifier target, TokenBuffer content) {
      super(kind, target);
      m_content = content;
    }

    public TokenBuffer getContent() {
      return m_content;
    }

    /**
     * Builds a new iterator from the buffer on each call, so every caller reads the nodes from the
     * start; m_content must be non-null.
     */
    public TokenIterator getNodes() {
      return m_content.iterator();
    }
  }

  static final class Rename extends Target implements RenameToken
  {
    private final QNameToken m_newName;

    Rename(Identifier target, QNameToken newName) {
      super(Token.Kind.RENAME, target);
      m_newName = newName;
    }

    public QNameToken getNewName() {
      return m_newName;
    }
  }

  static final class ReplaceValue extends Target implements ReplaceValueToken
  {
    private final String m_value;

    ReplaceValue(Identifier target, String value) {
      super(Token.Kind.REPLACE_VALUE, target);
      m_value = value;
    }

    public String getValue() {
      return m_value;
    }
  }

  static final class ReplaceElementContent extends Target implements ReplaceElementContentToken
  {
    private final String m_text;

    ReplaceElementContent(Identifier target, String text) {
      super(Token.Kind.REPLACE_ELEMENT_CONTENT, target);
      m_text = text;
    }

    public String getText() {
      return m_text;
    }
  }

  static final class BeginPut extends Basic_UpdatePrimitiveToken implements BeginPutToken
  {
    private final String m_uri;

    private final XQueryUpdateType m_updateType;

    /**
     * The URI and update type are stored as given; the existing comment on getUpdateType allows
     * the update type to be null.
     */
    BeginPut(String uri, XQueryUpdateType updateType) {
      super(Token.Kind.BEGIN_PUT);
      m_uri = uri;
      m_updateType = updateType;
    }

    public String getURI() {
      return m_uri;
    }

    /** Returns the update type of the put operation, or null. */
    public XQueryUpdateType getUpdateType() {
      return m_updateType;
    }

    /**
     * Prints the kind followed by the URI, e.g. a BeginPut for "a.xml" gives its kind name, a
     * space and a.xml, all in brackets.
     */
    public String toString() {
      return "[" + Token.Kind.toString(getKind()) + " " + m_uri + "]";
    }
  }

  static final class EndPut extends Basic_UpdatePrimitiveToken implements EndPutToken
  {
    /**
     * Carries no data beyond its kind, so toString falls back to the base form of the kind name in
     * brackets.
     */
    EndPut() {
      super(Token.Kind.END_PUT);
    }
  }
}
