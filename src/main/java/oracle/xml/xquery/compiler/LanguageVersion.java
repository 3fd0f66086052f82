package oracle.xml.xquery.compiler;

/**
 * Maps version strings to constants; of returns the constant whose string matches exactly, so
 * "3.0" gives V3, while "3" or null gives null.
 */
public enum LanguageVersion {
  V1("1.0"), // XQuery 1.0
  V3("3.0"), // XQuery 3.0
  V31("3.1"); // XQuery 3.1
  
  public static LanguageVersion of(String s) {
    for (LanguageVersion v : LanguageVersion.values()) {
      if (v.getLexical().equals(s)) {
        return v;
      }
    }
    return null;
  }
  
  private LanguageVersion(String ver) {
    lexical = ver;
  }

  public String getLexical() {
    return lexical;
  }

  private final String lexical;
}
