package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.util.Locale;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

final class XHTMLOutputSerializer
  extends AbstractHtmlSerializer
{
  private static final byte CHAR_REF = (byte) 5;
  // A copy of the shared table, so the characters marked below do not reach the HTML method.
  private static final byte[] CHAR_REF_TEXT = AbstractHtmlSerializer.CHAR_REF_TEXT.clone();
  private int rootElementNodeCount = 0;

  XHTMLOutputSerializer(TokenIterator ii, Appendable appendable, OXQCSerializationParameters parameters)
    throws XQueryException
  {
    super(ii, appendable, parameters);
  }

 /**
   * Serialize tokens step-by-step taking into consideration
   * number of characters currently contained in the internal buffer.
   */
  @Override
  boolean serialize(boolean all) throws XQueryException, IOException
  {
    //initialize some general parameters
    boolean contentGenerated = false;
    boolean useContentType = false;
    boolean checkContentType = false;
    boolean isMetaNeeded = false;
    boolean usePostComment = false;
    Token token;
    short kind;
    while((token=input.next()) != null)
    {
      kind = token.getKind();
      // removing extra spaces only
      if (shouldRemoveWhiteSpace(token, kind))
        continue;

      // The > or /> of a pending start tag is written as soon as
      // a token arrives that is not part of that start tag.
      writeClosingSymbolForStartTag(kind, usePostComment, useContentType);

      //just add after the > of the start element
      if (usePostComment == true)
        usePostComment = false;

      // the content type meta goes right after the start tag of head
      if (useContentType == true)
      {
        useContentType = false;
        checkContentType = true;
        writeMeta();
      }

      switch(kind){

        //if an element start is reached in the token stream
        case Token.Kind.BEGIN_ELEMENT: {
          String ns, localName, prefix;
          BeginElementToken start = (BeginElementToken)token;
          XQueryTypeProfile typeProfile = properties.isIndent() ? start.getTypeProfile() : null;
          QualifiedName qname = start.getQName().materializeQualifiedName();
          localName = qname.getName();
          ns = qname.getURI();
          prefix = qname.getPrefix();

          // keep track of element names
          elementNames.push(qname);

          // more than one root element is only allowed when
          // standalone is omitted and no doctype-system is given
          if(depth == 1){
            rootElementNodeCount++;
            if(rootElementNodeCount>1 &&
               (properties.getStandalone()!=3 || properties.getDoctypeSystem()!=null))
              throw XQuerySerializationException.BAD_PARAMETERS_FOR_INSTANCE.create();
            //write the doc type declaration, if needed
            writeDocTypeDeclaration(contentGenerated);
          }
          // keep track of whether the element is a cdata-section element
          if(cdataSectionElements!=null) {
            boolean isCDataEl = cdataSectionElements.contains(qname.asQName());
            currentIsCdataElement.push(isCDataEl);
          }

          // if element head is present, then we probably want to add the content type meta
          if(properties.getIncludeContentType() && asHTML(ns, localName) )
          {
            // we remember that we found head
            if("head".equalsIgnoreCase(localName))
            {
              useContentType=true;
            }
          }
          Boolean addToBuffer = false;
          if(checkContentType && "meta".equalsIgnoreCase(localName)){
            addToBuffer = shouldWriteThisMeta();
            if(!addToBuffer){
              metaAttrs.clear();
              isMetaNeeded = true;
              break;
            }
          }

          if (shouldRemovePrefix(ns))
          {
            prefix = "";
            namespaceNormalizer.pushElement(BasicTokenFactory.INSTANCE.createQName(localName, ns), null);
          }
          else
          {
            namespaceNormalizer.pushElement(start);
          }

          String xmlSpaceValue = null;

          //start the element serialization
          writeBeginElement(prefix, localName, ns);

          //when no content-type is needed, everything is normal
          if(!addToBuffer)
          {
            //this loop tries to read as many attributes as possible
            loop:
            while(true)
              switch ((token = input.peekNext()).getKind())
              {
                case Token.Kind.BEGIN_ATTRIBUTE:
                  BeginAttributeToken attr = (BeginAttributeToken) token;
                  QualifiedName attrName = attr.getQName().materializeQualifiedName();
                  input.next(); // move past the attribute token
                  String value = StringValue.Attribute.getStringValue(input);

                  String attrPrefix = attrName.getPrefix();
                  String attrLocalName = attrName.getName();
                  // We must save the xml:space value for later,
                  // because we will have to check write space/no white space around this element.
                  if (properties.isIndent() && isXMLSpace(attrPrefix, attrLocalName))
                    xmlSpaceValue = value;
                  namespaceNormalizer.addAttribute(attr);
                  writeAttribute(attrPrefix, attrLocalName, value);
                  break;
                case Token.Kind.NAMESPACE:
                  throw new IllegalStateException(String.valueOf(token));
                default:
                  break loop;
              }
          }
          else
          {
            xmlSpaceValue = writeMetaAttributes(typeProfile);
          }
          determinePreserveWhiteSpace(ns, localName, xmlSpaceValue, typeProfile);
          namespaceNormalizer.writeCurrent(this);

          previousKind = Token.Kind.BEGIN_ELEMENT;
          depth++;
          break;
        }

        //if an element end is reached in the token stream
        case Token.Kind.END_ELEMENT: {
          isMetaNeeded = writeEndElement(isMetaNeeded);
          break;
        }

        // document begin
        case Token.Kind.BEGIN_DOCUMENT: {
              boolean isDocument = false;
              //if XML Decl is not omitted, then write it
              if(!properties.isOmitXMLDeclaration())
              {
                writeDocumentDecl();
                isDocument = true;
              }
              handleBeginDocumentToken();

              if(!isDocument)
                continue;
              break;
        }
        // document end
        case Token.Kind.END_DOCUMENT:
        {
          handleEndDocumentToken();
          continue;
        }

        // comment
        case Token.Kind.COMMENT: {
          writeComment((CommentToken) token);
          usePostComment = true;
          break;
        }

        /*
          writes processing instruction
         */
        case Token.Kind.PI: {
          writeProcessingInstruction((PIToken) token);
          break;
        }

         /*
          Writes a text node
         */
        case Token.Kind.TEXT: {
          writeTextValue((TextToken) token);
          previousKind = Token.Kind.TEXT;
          break;
        }

        default: {
          if (Token.Kind.isSimple(kind))
          {
            continue;
          }
          flushBuffer();
          throw new IllegalStateException("unexpected token kind: "+kind);
        } // default:

      }// switch

      ////////////////////////////////////////////
      // keep 1 KB of headroom in the buffer
      if (buffer.length() > properties.getBufferSize() -1024)
      {
        if (buffer.length() > 0)
        {
          flushBuffer();
          contentGenerated = true;
        }
        if (!all)
          return true;
      }
      ////////////////////////////////////////////
    }//while
    if(buffer.length()>0){
      flushBuffer();
      contentGenerated = true;
    }
    return contentGenerated;
  }

  boolean asHTML(String namespace, String localName)
  {
    // namespace is always html or namespace is -empty- and the version is 5.0
    return "http://www.w3.org/1999/xhtml".equals(namespace) || (htmlVersion.compareTo(FIVE)==0 && isNullURI(namespace) && isHTMLElement(localName));
  }

  @Override
  boolean asInline(String namespace, String localName)
  {
     return asHTML(namespace,localName) && isInlineElement(localName);
  }

  boolean isVoidElement(String localName)
  {
    String ln = localName.toLowerCase(Locale.ROOT);
    if(htmlVersion.compareTo(FIVE)<0)
      return emptyContentModel.contains(ln);
    else
      return voidElementsHTML5_0.contains(ln);
  }

  @Override
  boolean shouldRemovePrefix(String ns)
  {
    return (htmlVersion.compareTo(FIVE)==0
            &&
            ("http://www.w3.org/1999/xhtml".equals(ns) ||
             "http://www.w3.org/1998/Math/MathML".equals(ns) ||
             "http://www.w3.org/2000/svg".equals(ns)));
  }

  /**
   * this handles the case where we have to write
   * system, public of partial public and system
   * in the document type declaration for xhtml.
   *  e.g. <!DOCTYPE html PUBLIC "-//W3C//DTD XHTML 1.0 Strict//EN" "http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd">
   *       <!DOCTYPE html SYSTEM "http://www.w3.org/TR/html5/dtd/xhtml5/html5core.dtd">
   * @param document true if content has already been flushed
   */
  private void writeDocTypeDeclaration(Boolean document) throws IOException, XQueryException
  {
    String system = properties.getDoctypeSystem();
    String publicId = properties.getDoctypePublic();
    QualifiedName start = elementNames.peek();
    String ns = start.getURI();
    String localName = start.getName();
    if(htmlVersion.compareTo(FIVE)==0 && system == null && asHTML(ns, localName) && "html".equalsIgnoreCase(localName) && !document)
    {
      buffer.append("<!DOCTYPE ");
      buffer.append(localName);
      buffer.append(">");
      if (properties.isIndent())
        buffer.append('\n');
    }
    else if( system != null )
    {
      buffer.append("<!DOCTYPE ");
      buffer.append(localName);
      if(publicId != null){
        buffer.append(" PUBLIC \"");
        buffer.append(publicId);
        buffer.append("\" ");
      }else{
        buffer.append(" SYSTEM ");
      }
      String surrounder="\"";
      if(system.contains(surrounder)){
        surrounder = "'";
      }
      buffer.append(surrounder);
      buffer.append(system);
      buffer.append(surrounder);
      buffer.append(">");
      if (properties.isIndent())
        buffer.append('\n');
    }
  }

  /**
   * this will write the document declaration for xhtml
   * e.g. <?xml version="1.0" encoding="utf-8" standalone="no"?>
   */
  private void writeDocumentDecl() throws IOException
  {
    //write the version of XML
    buffer.append("<?xml version=\"1.0\"");

    //write the encoding method
    String encodingName = properties.getEncoding().name();
    buffer.append(" encoding=\"");
    buffer.append(encodingName);
    buffer.append('"');

    //writing the value of standalone if it is not omitted (3); 1 means yes

    int isStandalone = properties.getStandalone();
    if (isStandalone!= 3) {
      buffer.append(" standalone=\"");
      if(isStandalone == 1)
        buffer.append("yes");
      else
        buffer.append("no");
      buffer.append("\"");
    }
    buffer.append("?>");
    if (properties.isIndent())
      buffer.append('\n');
  }

  @Override
  void writeEndTag(String localName, String namespace, String prefixName) throws XQueryException, IOException
  {
    if (previousKind == Token.Kind.BEGIN_ELEMENT) // NO space here, we want it tight <script></script>
    {
      // Can be void in xhtml
      if(asHTML(namespace, localName) && isVoidElement(localName))
      {
        if (htmlVersion.compareTo(FIVE)<0)
          buffer.append(" ");
        buffer.append("/>");
      }
      else
      {
        buffer.append(">");
        buffer.append("</");
        writeQName(prefixName, localName);
        buffer.append('>');
      }
    }
    else
    {
      buffer.append("</");
      writeQName(prefixName, localName);
      buffer.append('>');
    }
  }

  static
  {
      CHAR_REF_TEXT['\r'] = CHAR_REF;
      CHAR_REF_TEXT['\u0085'] = CHAR_REF;
      CHAR_REF_TEXT['\u2028'] = CHAR_REF;
      for (char ch = '\u0001'; ch <= '\u001F'; ch++)
        if (!StringTools.isWhitespace(ch))
          CHAR_REF_TEXT[ch] = CHAR_REF;
      for (char ch = '\u007F'; ch <= '\u009F'; ch++)
        if (!StringTools.isWhitespace(ch))
          CHAR_REF_TEXT[ch] = CHAR_REF;
  }
  @Override
  protected void writeEscapedAttributeCharacters(CharSequence cs) throws  IOException
  {
    int cslen = cs.length();
    char c;
    loop:
    for (int i = 0; i < cslen; i++)
    {
      c = cs.charAt(i);
      switch (CHAR_REF_TEXT[c])
      {
        case CHAR_OTHER:
          if(c=='\"') // quote
            buffer.append("&quot;");
          else if(c=='\'') // apostrophe
          {
            if (htmlVersion.compareTo(FIVE)<0)
              buffer.append(c);
            else
              buffer.append("&apos;");
          }
          else if(c!='\n' && c!='\t' && canEncode(c))
            buffer.append(c);
          else
            writeCharRef(c);
          continue loop;
        case CHAR_AMPER:
          buffer.append("&amp;");
          continue loop;
        case CHAR_LT:
          buffer.append("&lt;");
          continue loop;
        case CHAR_GT:
          buffer.append("&gt;");
          continue loop;
        case CHAR_BMP:
          int nextChar = Character.codePointAt(cs,i);
          i++;
          if (!canEncode(nextChar))
            writeCharRef(nextChar);
          else
            buffer.appendCodePoint(nextChar);
          continue loop;
        case CHAR_REF:
          writeCharRef(c);
          continue loop;
      }
    }
  }
  @Override
  void writeEscapedTextCharacters(CharSequence cs) throws IOException, XQueryException
  {
    int cslen = cs.length();
    char c;
    loop:
    for (int i = 0; i < cslen; i++)
    {
      c = cs.charAt(i);
      switch (CHAR_REF_TEXT[c])
      {
        case CHAR_OTHER:
          if (encoder != null && !encoder.canEncode(c)) {
            writeCharRef(c);
          } else {
            buffer.append(c);
          }
          continue loop;
        case CHAR_AMPER:
          buffer.append("&amp;");
          continue loop;
        case CHAR_LT:
          buffer.append("&lt;");
          continue loop;
        case CHAR_GT:
          buffer.append("&gt;");
          continue loop;
        case CHAR_BMP:
          int nextChar = Character.codePointAt(cs,i);
          i++;
          if (!canEncode(nextChar))
            writeCharRef(nextChar);
          else
            buffer.appendCodePoint(nextChar);
          continue loop;
        case CHAR_REF:
          writeCharRef(c);
          continue loop;
      }
    }
  }

  @Override
  void writeProcessingInstruction(PIToken token)
          throws XQueryException
  {
    super.writeProcessingInstruction(token);
    buffer.append("?>");
  }
}
