/*
 * Models a media type either as one of the fixed Base constants or as a Custom value parsed with
 * javax.activation MimeType. Custom.getMediaType reads an entity's media type string. create
 * returns the Base constant when the string matches one exactly; otherwise it parses the string,
 * links the parsed base type back to a Base when one matches, and keeps any charset parameter. A
 * charset lookup takes an explicit parameter first and falls back to the Base default.
 */
package oracle.xml.xquery.util;

import java.nio.charset.Charset;
import java.util.Map;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;

import oracle.xml.xquery.OXQEntity;

/**
* Media type: a known base media type or a custom one with its primary type and charset.
*/
public interface MediaType 
{
  
  public static final String CHARSET = "charset";
  
  String getPrimaryType();
  
  Base getBaseType();
  
  String getCharset();
  
  public enum Base implements MediaType
  {
    
    /**
     * Only text/xml carries a default charset, so a Custom text/xml without a charset parameter
     * reports US-ASCII.
     */
    TEXT_XML("text/xml", "US-ASCII", 2),
    
    APPLICATION_XML("application/xml", null, 2),
    
    ORACLE_CSX("application/vnd.oracle.xml+csx", null, 2),
    
    ORACLE_XDM("application/vnd.oracle.xml+xdm", null, 2),
    
    APPLICATION_XPATH("application/vnd.oracle.xml.xpath", null, -1),
    
    APPLICATION_XQUERY("application/xquery", null, 1),
    
    APPLICATION_XQUERYX("application/xquery+xml", null, 2);
    
    private static final Map<String, Base> ALL = CollectionTools.unmodifiableToStringMap(Base.values());
    
    private final String m_lexicalValue;
    private final String m_primaryType;
    private final String m_charset;
    private final Integer m_xqjLanguageType;
    
    /**
     * The value is parsed only to get its primary type, such as "application" for
     * "application/xquery"; a parse failure becomes IllegalArgumentException, which would abort
     * loading the enum.
     */
    private Base(String value, String charset, Integer xqjLanguageType) {
      try {
        MimeType mimeType = new MimeType(value);
        m_lexicalValue    = value;
        m_primaryType     = mimeType.getPrimaryType();
        m_charset         = charset;
        m_xqjLanguageType = xqjLanguageType;
      } catch(MimeTypeParseException e) {
        throw new IllegalArgumentException(value);
      }
    }
    
    public Base getBaseType() {
      return this;
    }
    
    public String getPrimaryType() {
      return m_primaryType;
    }
    
    public String getCharset() {
      return m_charset;
    }
    
    public String toString() {
      return m_lexicalValue;
    }
    
    public Integer getXQJLanguageType() {
      return m_xqjLanguageType;
    }
    
    /**
     * Re-parses the lexical value and sets the charset parameter to the Charset's canonical name;
     * a null Charset gives the bare value.
     */
    public String toString(Charset charset) {
      if(charset == null) {
        return toString();
      }
      try {
        MimeType mimeType = new MimeType(m_lexicalValue);
        mimeType.setParameter(CHARSET, charset.name());
        return mimeType.toString();
      } catch(MimeTypeParseException e) {
        // let's assume it never happen...
        throw new IllegalStateException(e.toString(), e);
      }
    }
    
    private static Base of(String mediaType) {
      return ALL.get(mediaType);
    }
    
    /**
     * Returns the default when mediaType is null or is a Custom whose base type matched no
     * constant.
     */
    public static Base getBaseType(MediaType mediaType, Base defaultBaseType) {
      if(mediaType != null) {
        Base baseType = mediaType.getBaseType();
        if(baseType != null) {
          return baseType;
        }
      }
      return defaultBaseType;
    }
    
  }
  
  public final static class Custom implements MediaType
  {
    
    private final Base m_baseType;
    private final String m_primaryType;
    private final String m_charset;
    private final String m_lexicalValue;
    
    private Custom(String value, Base baseType, String primaryType, String charset) {
      m_lexicalValue = value;
      m_baseType     = baseType;
      m_primaryType  = primaryType;
      m_charset      = charset;
    }
    
    public String getPrimaryType() {
      return m_primaryType;
    }
    
    public Base getBaseType() {
      return m_baseType;
    }
    
    /**
     * An explicit parameter wins, then the Base default; for example, "text/xml; x=y" yields
     * US-ASCII and "image/png" yields null.
     */
    public String getCharset() {
      return m_charset != null ? m_charset : m_baseType != null ? m_baseType.getCharset() : null;
    }
    
    public String toString() {
      return m_lexicalValue;
    }
    
    private static MediaType create(String mediaType) throws MimeTypeParseException {
      if(mediaType == null) {
        throw new NullPointerException();
      }
      Base base = Base.of(mediaType);
      if(base != null) {
        return base;
      }
      // For "text/xml; charset=UTF-8" the parsed base "text/xml" resolves to TEXT_XML and the
      // charset is UTF-8, while the full string stays as the lexical value.
      MimeType mimeType = new MimeType(mediaType);
      Base baseType = Base.of(mimeType.getBaseType());
      String charset = mimeType.getParameter(CHARSET);
      return new Custom(mediaType, baseType, mimeType.getPrimaryType(), charset);
    }
    
    public static MediaType getMediaType(OXQEntity entity) throws MimeTypeParseException {
      String mediaType = entity.getMediaType();
      // An entity without a media type gives null; a malformed string propagates
      // MimeTypeParseException.
      return mediaType == null ? null : create(mediaType);
    }
    
  }
  
}
