/*
 * Loads the grammar vocabulary, which is stored as properties mapping each label to its numeric
 * id. Types of a known kind are kept in an array indexed by id, and a per-kind map from qualified
 * name to type is built alongside it. The lexer uses getAntlrTokenType to map names to ids,
 * getTokenType looks a type up by id, and createNodeTokenMap builds fresh begin-node tokens for
 * the element and attribute types.
 */
package oracle.xml.xquery.compiler.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;

public final class XQueryXTokens {
  private static final String XQUERYX_TOKENS_FILE = "XQueryVocab.tokens";

  private final XQueryXTokenType[] m_tokens;
  private final Map<XQueryXTokenKind, Map<QNameToken, XQueryXTokenType>> m_tokenNameIndex;

  XQueryXTokens() {
    m_tokens = loadTokens();
    m_tokenNameIndex = createTokenIndex(m_tokens);
  }

  private static XQueryXTokenType[] loadTokens() {
    // The resource name is relative, so it is resolved in XQueryXParser's package.
    InputStream in = XQueryXParser.class.getResourceAsStream(XQUERYX_TOKENS_FILE);
    if (in == null) {
      throw new RuntimeException("No " + XQUERYX_TOKENS_FILE);
    }

    Properties tokens = new Properties();
    try {
      tokens.load(in);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    finally {
      try {
        in.close();
      }
      catch (IOException ignored) {
      }
    }

    // The array is sized by the largest kept id, so kept ids 4 and 9 give length 10 with null
    // slots in between. If no label is kept, the size is negative and creating the array throws.
    int maxTokenId = Integer.MIN_VALUE;
    List<XQueryXTokenType> tl = new ArrayList<XQueryXTokenType>(tokens.size());

    for (Map.Entry<Object, Object> entry : tokens.entrySet()) {
      String label = entry.getKey().toString();

      // A value that is not an integer throws NumberFormatException out of the constructor.
      int ttype = Integer.parseInt(entry.getValue().toString());
      XQueryXTokenType token = XQueryXTokenType.create(ttype, label);
      if (token != null) {
        tl.add(token);
        maxTokenId = Math.max(ttype, maxTokenId);
      }
    }

    XQueryXTokenType[] tokenArray = new XQueryXTokenType[maxTokenId + 1];
    for (XQueryXTokenType token : tl) {
      tokenArray[token.getId()] = token;
    }

    return tokenArray;
  }

  /**
   * TEXT and END_ELEMENT types have null names and are left out. When two types share a kind and a
   * name, the one with the higher id, visited later, wins.
   */
  private static Map<XQueryXTokenKind, Map<QNameToken, XQueryXTokenType>> createTokenIndex(XQueryXTokenType[] tokens) {
    Map<XQueryXTokenKind, Map<QNameToken, XQueryXTokenType>> result = new EnumMap<XQueryXTokenKind, Map<QNameToken, XQueryXTokenType>>(XQueryXTokenKind.class);
    for (XQueryXTokenType token : tokens) {
      if (token != null) {
        QNameToken name = token.getName();
        if (name != null) {
          XQueryXTokenKind antlrTokenKind = token.getKind();
          Map<QNameToken, XQueryXTokenType> m = result.get(antlrTokenKind);
          if (m == null) {
            m = new HashMap<QNameToken, XQueryXTokenType>();
            result.put(antlrTokenKind, m);
          }
          m.put(name, token);
        }
      }
    }
    return result;
  }

  /*package*/ int getAntlrTokenType(XQueryXTokenKind antlrTokenKind, QNameToken name) {
    // A kind with no entry, or a name missing from it, ends in a RuntimeException naming the
    // QName.
    Map<QNameToken, XQueryXTokenType> m = m_tokenNameIndex.get(antlrTokenKind);
    if (m != null) {
      XQueryXTokenType t = m.get(name);
      if (t != null) {
        return t.getId();
      }
    }
    throw new RuntimeException("No token type for: " + name);
  }

  public XQueryXTokenType getTokenType(int id) {
    // An id beyond the array throws ArrayIndexOutOfBoundsException, and an empty slot throws a
    // RuntimeException.
    XQueryXTokenType t = m_tokens[id];
    if (t == null) {
      throw new RuntimeException("No token type for: " + id);
    }
    return t;
  }

  /*package*/ Map<XQueryXTokenType, NodeToken> createNodeTokenMap() {
    // Each call builds new begin tokens, keyed by type; TEXT and END_ELEMENT types produce no
    // entry.
    Map<XQueryXTokenType, NodeToken> result = new HashMap<XQueryXTokenType, NodeToken>();
    for (XQueryXTokenType token : m_tokens) {
      if (token != null) {
        NodeToken t = token.createBeginNodeToken();
        if (t != null) {
          result.put(token, t);
        }
      }
    }
    return result;
  }
}
