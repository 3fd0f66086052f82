package oracle.xml.xquery.runtime.sequences;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.MalformedInputException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryDynamicWarning;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.FileUtils;
import oracle.xml.xquery.util.IOTools;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xmlbeans.impl.common.XmlEncodingSniffer;

/**
 * <pre>
 * Implementation of fn:unparsed-text
 * <pre>
 * &#064;see XQueryEntityResolverTools
 * 
 */

public class UnparsedText extends FunctionIterator
{

	  public UnparsedText(
		        Context                   ctx_con,
		        Context                   ctx_static,
		        TokenIterator             iters[])
	  {
		  super(ctx_con, ctx_static, iters);
	  }

	
	  
	  /** 
	   * Reads the whole resource into a string and checks that it holds only valid XML characters.
	   */
	  @Override
	  protected  Token execute() throws XQueryException 
	  {
		  // An empty URI argument yields the empty sequence rather than an error.
		  if(!m_subIters[0].hasNext())
			  return null;
		  
		  String uri = ((StringToken)m_subIters[0].next()).getStringValue();
		  String encoding = null;
		  if (m_subIters.length > 1) {
			  // Encoding can be null.
			  encoding = ((StringToken)m_subIters[1].next()).getStringValue();
		  } 

		  TextResource resource = resolveText(uri, encoding, m_context, m_staticContext, m_sourceLoc);
		  String data;
		  
		  try {
		        data = FileUtils.slurpReader(resource.getReader());
		  } catch (MalformedInputException e)	{
			  // An empty encoding means none was given or detected, so undecodable bytes raise
			  // FOUT1200 (encoding could not be determined) instead of FOUT1190 (bad data for a
			  // known encoding).
			  if ("".equals(resource.getEncoding()))
				  throw XQueryDynamicException.FOUT1200.create(m_sourceLoc, e, new Object[] {uri});
			  else
				  throw XQueryDynamicException.FOUT1190.create(m_sourceLoc, e, new Object[] {uri});
		  } catch (IOException e) {
			  throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, e, new Object[] {uri});
   		  } finally {
   			  // The entity is closed whether reading succeeded or failed; the reader is fully
   			  // consumed by now, so nothing needs the entity afterwards.
   			  XQueryEntityResolverTools.closeResources(resource.getEntity());
   		  }
		  
		  // Decoding can succeed yet still produce characters not allowed in XML; those are
		  // rejected with the same error as bad encoding.
		  if (!isValidXMLChars(data))
			  throw XQueryDynamicException.FOUT1190.create(m_sourceLoc, new Object[] {uri});

		  return BasicTokenFactory.INSTANCE.createString(data);

	  }

    /** Validate that a String holds only valid XML characters
     *  @param stringValue string to validate.
     *  @return true iff all contained characters are valid.
     */
    public static boolean isValidXMLChars (String stringValue) throws XQueryException {
        // Steps by code point, not by char, so a surrogate pair is tested as one supplementary
        // character; an empty string is valid.
        for (int i = 0; i < stringValue.length(); ) {
            int ch = stringValue.codePointAt(i);
            if (!StringTools.isXMLCharacter(ch)) {
                return false;
            }
            i += Character.charCount(ch);
        }
	return true;
    }

/** Internal utility class for passing back resolved text.
 *
 */
static final public class TextResource {

    Reader m_reader;
    OXQEntity m_entity;
    String m_encoding;

    public TextResource (Reader r, OXQEntity e, String enc) {
        m_reader = r;
        m_entity = e;
        m_encoding = enc;
    }

    public Reader getReader () {
        return m_reader;
    }

    public OXQEntity getEntity () {
        return m_entity;
    }

    public String getEncoding () {
        return m_encoding;
    }
}

/**
 * Returns an open reader whose entity the caller must close; every error path after resolution
 * closes the entity itself before throwing.
 */
public static TextResource resolveText (String uriStr, String encoding, Context ctx_con, Context ctx_static, XQuerySourceLocation m_sourceLoc) throws XQueryException {
		  AnyURI auri = resolveURI(uriStr, ctx_static, m_sourceLoc);
		  OXQEntity entity = null;
		  
		  try {
			entity = ctx_con.resolveEntity(OXQEntityKind.TEXT, new XQueryEntityLocator(null, auri.serialize(), null, null), null, m_sourceLoc);
 		  } catch (XQueryEntityResolverException e) {
			// Resolver failures are reported as FOUT1170 on the resolved, serialized URI rather
			// than the original argument.
			throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, e.getCause(), new Object[] {auri.serialize()});
 		  }
		  
		  if (entity == null || entity.getData() == null)
			  throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, new Object[] {auri.serialize()});

		  // Only checks that the requested encoding is supported.
		  if (encoding != null) {
			  try {
				  // Fails early with FOUT1190 when the requested encoding is unsupported, even if
				  // the resolver later supplies characters directly.
				  IOTools.resolveXmlEncoding(encoding);
			  } catch (UnsupportedEncodingException e) {
				  XQueryEntityResolverTools.closeResources(entity);
				  throw XQueryDynamicException.FOUT1190.create(m_sourceLoc, new Object[] {auri.serialize()});
			  }
		  }
		  
		  // Some XQEntityResolvers resolve unparsed text to a character stream.
		  Reader originalTextReader = XQueryEntityResolverTools.asCharacterStream(entity.getData());
		  // A resolver that already supplies characters bypasses all encoding handling; the null
		  // encoding makes later malformed-input errors report FOUT1190.
		  if (originalTextReader != null)
			  return new TextResource(originalTextReader, entity, null);

		  // We may encounter: "If it contains one or more octets that are not allowed in XML (see [XML 1.1]) regardless of the encoding,
		  //                    the result is implementation-defined."   That statement is more than a bit fuzzy and can pretty much 
		  //                    tolerate more or less anything.  For now, we err on the side with the results of the encoding conversion 
		  //                    and map anything outside of that. 
		  
		  // Inputstream for detection of an XML BOM
		  InputStream detectInputStream =  XQueryEntityResolverTools.asByteStream(entity.getData());
		  if (entity.getData() == null) {
			  XQueryEntityResolverTools.closeResources(entity);
			  throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, new Object[] {auri.serialize()});
		  }

		  // Parse the media type reported by the resolver
		  MimeType mediaType = null;
		  // An unparsable media type only raises a warning and is then ignored, as if none had
		  // been reported.
		  if (entity.getMediaType() != null) {
			  try {
				  mediaType = new MimeType(entity.getMediaType());
			  } catch (MimeTypeParseException e) {
				  ctx_con.getWarningListener().giveWarning(XQueryDynamicWarning.BAD_MEDIA_TYPE.create(e ,entity.getMediaType()));
			  }
		  }
		  
		  if (mediaType != null) {
			  String mediaTypeEncoding = mediaType.getParameters().get("charset");
			  // A charset parameter in the media type overrides the encoding argument.
			  if (mediaTypeEncoding != null) {
				  encoding = mediaTypeEncoding;
			  } else if (isXML(mediaType)) {
				  // Autodetect the Charset stream options for determining the encoding based upon the MediaType.
				  try {
					// Sniffing reads ahead, so the sniffer's own stream must replace the original
					// to keep the consumed bytes.
					XmlEncodingSniffer sniffer = new XmlEncodingSniffer(detectInputStream, null);
					  String detectedEncoding = sniffer.getJavaEncoding();
					  detectInputStream = sniffer.getStream();
					  // If sniffing finds nothing, the caller's encoding (possibly null) stays in
					  // effect.
					  if (detectedEncoding != null)
						  encoding = detectedEncoding;
				} catch (IOException e) {
					  XQueryEntityResolverTools.closeResources(entity);
					  throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, new Object[] {auri.serialize()});
				} 
			  }
		  }

		  try {
			  // REPORT makes undecodable bytes surface as MalformedInputException during reading
			  // instead of being silently replaced.
			  Reader reader = IOTools.createInputStreamReader(detectInputStream, encoding, CodingErrorAction.REPORT);
			  // A null encoding is stored as "" so readers can tell a defaulted encoding from one
			  // that was chosen.
			  return new TextResource(reader, entity, encoding == null ? "" : encoding);
		  } catch (UnsupportedEncodingException e) {
			  XQueryEntityResolverTools.closeResources(entity);
			  throw XQueryDynamicException.FOUT1190.create(m_sourceLoc, new Object[] {auri.serialize()});
		  } catch (IOException e) {
			  XQueryEntityResolverTools.closeResources(entity);
			  throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, new Object[] {auri.serialize()});
		  }
}

public static 	AnyURI resolveURI (String uriStr, Context ctx_con, XQuerySourceLocation m_sourceLoc) throws XQueryException {
		AnyURI auri;
		try {
			// Relative URIs are resolved against the static base URI.
			auri = new AnyURI(uriStr).resolveAgainstBaseURI(ctx_con);
		} catch (XQuerySystemException e) {
			 // System exceptions pass through unchanged; only other resolution errors become
			 // FOUT1170.
			 throw e;
		  } catch (XQueryException e) {
			  throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, e, new Object[] {uriStr});
		  }

		  // A URI with a fragment is rejected.
		  if(auri.getFragment() != null)
			  throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, new Object[] {uriStr});
		  return auri;
		}
  
  /*
   * Detects XML media types: text/xml, application/xml and any text or application type ending in "+xml".
   */
  private static boolean isXML(MimeType mt) {
	  String bt = mt.getBaseType();
	  if(bt.equals("text/xml") || bt.equals("application/xml"))
		  return true;

	  String t = mt.getPrimaryType();
	  // For example "application/atom+xml" and "text/svg+xml" match, but "image/svg+xml" does not.
	  return ("application".equals(t) || "text".equals(t)) && bt.endsWith("+xml");
  }
 
  
}
