package oracle.xml.xquery.runtime.strings;

import java.io.InputStream;

import oracle.xml.common.regex.xerces.ReMatch;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.strings.re.ReFunctionIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.DefaultXQueryTypeProfile;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * Implements fn:analyze-string, producing an fn:analyze-string-result
 * element made of fn:match, fn:non-match and nested fn:group elements.
 */
public final class AnalyzeString extends ReFunctionIterator {
  private static final TokenFactory TF = BasicTokenFactory.INSTANCE;
  public static final XQueryTypeProfile TYPE_ANALYZE_STRING_RESULT;
  public static final XQueryTypeProfile TYPE_MATCH;
  public static final XQueryTypeProfile TYPE_GROUP;
  public static final XQueryTypeProfile TYPE_STRING;
  public static final XQueryTypeProfile TYPE_POSITIVE_INTEGER;
  private static final QNameToken ELEMENT_ANALYZE_STRING_RESULT =
      Namespace.FN.createQName("analyze-string-result");
  private static final QNameToken ELEMENT_GROUP =
      Namespace.FN.createQName("group");
  private static final QNameToken ELEMENT_NON_MATCH =
      Namespace.FN.createQName("non-match");
  private static final QNameToken ELEMENT_MATCH =
      Namespace.FN.createQName("match");
  private static final QNameToken NR = TF.createQName("nr");

  /** input string */
  private String m_input;
  /** parent group indexes, needed to generate (correct) XML result */
  private int[] m_parentIndex;
  /** current offset in input */
  private int m_offset;
  /** Match object used to retrieve group offsets. */
  private ReMatch m_currentMatch;
  /** true when iterator is done */
  boolean m_done;
  /** buffer that ensures lookahead while building XML result */
  TokenBuffer m_buffer;
  /** index in buffer where next token can be retrieved from */
  int m_bufferIdx;

  static {
    // The result schema is loaded from the classpath and compiled once. Any failure aborts class
    // initialization with an IllegalStateException, which leaves the class unusable.
    try {
      InputStream is = AnalyzeString.class
          .getResourceAsStream("/oracle/xml/xquery/context/analyze-string.xsd");
      XmlObject xsd = XmlObject.Factory.parse(is);
      is.close();
      SchemaTypeSystem schemaTypeSystem = XmlBeans.compileXsd(new XmlObject[] {xsd}, null, null);
      QNameToken name = Namespace.FN.createQName("analyze-string-result-type");
      TYPE_ANALYZE_STRING_RESULT = new DefaultXQueryTypeProfile(name, schemaTypeSystem.findType(name.asQName()));
      name = Namespace.FN.createQName("match-type");
      TYPE_MATCH = new DefaultXQueryTypeProfile(name, schemaTypeSystem.findType(name.asQName()));
      name = Namespace.FN.createQName("group-type");
      TYPE_GROUP = new DefaultXQueryTypeProfile(name, schemaTypeSystem.findType(name.asQName()));
      TYPE_STRING = XQueryType.STRING.profile();
      TYPE_POSITIVE_INTEGER = XQueryType.POSITIVEINTEGER.profile();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @param staticCtx static context
   * @param dynamicCtx dynamic context
   * @param subIters arguments
   */
  public AnalyzeString(
      Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
    super(staticCtx, dynamicCtx, subIters, 1, 2);
  }

  /**
   * The token buffer is kept across re-initializations and only cleared. Reading restarts at index
   * 0.
   */
  @Override
  protected final void init() throws XQueryException {
    super.init();
    m_done = false;
    if (m_buffer == null) {
      m_buffer = new TokenBuffer();
    } else {
      m_buffer.clear();
    }
    m_bufferIdx = 0;
  }

  @Override
  protected final void deinit() throws XQueryException {
    m_done = true;
    super.deinit();
  }

  @Override
  protected Token firstToken() throws XQueryException {
    // A regex that matches the empty string is rejected up front. A zero-length match would leave
    // m_offset unchanged, so nextToken would find the same match again forever.
    if (m_reEngine.match("")) {
      throw XQueryDynamicException.REGEX_MATCHES_0_LEN.create(m_sourceLoc, m_regexp);
    }

    // An empty input sequence is treated as the empty string. The result element then has no
    // children.
    if (m_subIters[0].hasNext()) {
      m_input = ((StringToken) m_subIters[0].next()).getStringValue();
    } else {
      m_input = "";
    }
    // Parent index of each group, used by writeCurrentMatch to nest group elements.
    m_parentIndex = m_reEngine.getGroupParentIndex();
    m_offset = 0;
    m_currentMatch = m_reEngine.createMatchObject();
    m_done = false;
    return TF.createBeginElement(ELEMENT_ANALYZE_STRING_RESULT, TYPE_ANALYZE_STRING_RESULT);
  }

  @Override
  protected Token nextToken() throws XQueryException {
    // Each refill adds at least one token, so the buffer is refilled at most once per call. Null
    // comes only after the closing end element has been handed out.
    while (m_bufferIdx >= m_buffer.size()) {
      if (m_done) {
        return null;
      }
      m_bufferIdx = 0;
      m_buffer.clear();

      /*
       * The following can be made much, much more efficient
       * Detect all matches in one scan
       * Wait with parsing / generating XML till this point
       */
      if (m_reEngine.match(m_input, m_offset, m_currentMatch)) {
        int previousOffset = m_offset;
        int beginning = m_currentMatch.getBeginning(0);
        m_offset = m_currentMatch.getEnd(0);
        // Text between the previous match end and this match becomes fn:non-match, skipped when
        // the gap is empty. E.g. "abc" with regex b gives non-match a, match b, non-match c.
        if (beginning - previousOffset > 0) {
          nonMatch(m_input.substring(previousOffset, beginning));
        }
        m_buffer.add(TF.createBeginElement(ELEMENT_MATCH, TYPE_MATCH));
        writeCurrentMatch();
        m_buffer.add(TF.createEndElement());
      } else {
        if (m_offset < m_input.length()) {
          nonMatch(m_input.substring(m_offset));
        }
        // Closes fn:analyze-string-result. Setting m_done makes the first call after the buffer
        // drains return null.
        m_buffer.add(TF.createEndElement());
        m_done = true;
      }
    }
    return m_buffer.get(m_bufferIdx++);
  }

  /*
   * Writes the current match as follows:
   * 1. Groups whose beginning offset equals the current offset and whose parent
   *    is the current group are opened (<group>)
   * 2. All text until a group opens or the current group ends is data.
   * 3. When the current group's end offset is reached, the group is closed (</group>)
   * 4. Loop until the end of group 0 (the entire match) is reached.
   */
  private void writeCurrentMatch() {
    // group 0 is the entire match
    int groupCount = m_currentMatch.getNumberOfGroups();
    StringBuilder sb = new StringBuilder();
    int iCurrentGroup = 0;
    // Each group is opened at most once per match.
    boolean[] gOpened = new boolean[groupCount];
    int offset = m_currentMatch.getBeginning(0);
    while (true) {
      // Repeats until nothing opens or closes at this offset. Opening a group may let its child
      // open at the same offset, and closing one may let its parent close too.
      boolean flag = true;
      while (flag) {
        flag = false;
        for (int iGroup = 1; iGroup < groupCount; iGroup++) {
          if (gOpened[iGroup]) {
            continue;
          }
          int groupOffset = m_currentMatch.getBeginning(iGroup);
          int parentGroup = m_parentIndex[iGroup];
          // group starts at the current offset and its parent is the current group
          if (groupOffset == offset && parentGroup == iCurrentGroup) {
            // Pending text belongs to the enclosing element, so it is written before the group
            // opens.
            flushText(sb);
            beginGroup(iGroup);
            flag = true;
            gOpened[iGroup] = true;
            iCurrentGroup = iGroup;
          }
        }
        // group ends at this position
        if (m_currentMatch.getEnd(iCurrentGroup) == offset) {
          // General end of group
          if (iCurrentGroup != 0) {
            flushText(sb);
            m_buffer.add(TF.createEndElement());
            iCurrentGroup = m_parentIndex[iCurrentGroup];
            flag = true;
          } else {
            // Only group 0 is open here; the end of the whole match is handled by the outer check.
            break;
          }
        }
      }
      if (offset == m_currentMatch.getEnd(0)) {
        break;
      }
      // Text builds up one char at a time. E.g. (a(b))c on "abc" yields <group nr=1>a<group
      // nr=2>b</group></group>c.
      sb.append(m_input.charAt(offset++));
    }
    flushText(sb);
  }

  /**
   * Empty text is skipped so no zero-length text tokens are emitted.
   */
  private void flushText(StringBuilder sb) {
    if (sb.length() <= 0) {
      return;
    }
    m_buffer.add(TF.createText(sb.toString()));
    sb.setLength(0);
  }

  /**
   * Leaves the group element open, with its nr attribute holding the group number. The caller
   * emits the matching end element.
   */
  private void beginGroup(int group) {
    m_buffer.add(TF.createBeginElement(ELEMENT_GROUP, TYPE_GROUP));
    m_buffer.add(TF.createBeginAttribute(NR, TYPE_POSITIVE_INTEGER));
    m_buffer.add(TF.createInteger(group, TYPE_POSITIVE_INTEGER));
    m_buffer.add(TF.createEndAttribute());
  }

  private void nonMatch(String s) {
    m_buffer.add(TF.createBeginElement(ELEMENT_NON_MATCH, TYPE_STRING));
    m_buffer.add(TF.createText(s));
    m_buffer.add(TF.createString(s));
    m_buffer.add(TF.createEndElement());
  }
}
