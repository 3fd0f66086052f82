/*
 * Gathers the settings that control how a query result is written out, such as the output method,
 * encoding, indentation, character maps and element lists, as getter and setter pairs. An instance
 * comes from OXQConnection.createSerializationParameters and is attached to a static context
 * through OXQStaticContext.setSerializationParameters. createProperties turns it into the
 * Properties form taken by XQJ calls such as the OXQSequence stream getters. Setters that declare
 * XQException can refuse a value, while the others accept any value of their type.
 */
package oracle.xml.xquery;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.Properties;

import javax.activation.MimeType;
import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.util.Namespace;

/**
 * The parameters of the serialization of a query result.
 */
public interface OXQSerializationParameters {

    /**
     * The standard output methods are QNames in no namespace, so a method name with a namespace
     * URI never equals them; only the binary method below is qualified.
     */
    QName METHOD_XML = new QName("xml");

    QName METHOD_HTML = new QName("html");

    QName METHOD_XHTML = new QName("xhtml");

    QName METHOD_TEXT = new QName("text");

    QName METHOD_JSON = new QName("json");

    QName METHOD_ADAPTIVE = new QName("adaptive");

    /** The compact binary XML format. */
    QName METHOD_ORACLE_CSX = new QName(Namespace.ORA_SER.getURI(), "csx");

    /**
     * The parameters as serialization properties of XQJ.
     */
    Properties createProperties();

    void setMethod(QName method) throws XQException;

    QName getMethod();

    /**
     * The String form declares XQException, so an encoding name can be refused, while the Charset
     * form below takes an already resolved charset and throws nothing.
     */
    void setEncoding(String encoding) throws XQException;

    void setEncoding(Charset charset);

    Charset getEncoding();

    void setMediaType(MimeType mediaType) throws XQException;

    MimeType getMediaType();

    void setIndent(boolean indent);

    boolean isIndent();

    void setAllowDuplicateNames(boolean allowDuplicateNames);

    boolean getAllowDuplicateNames();

    void setOmitXMLDeclaration(boolean omitXMLDeclaration);

    boolean isOmitXMLDeclaration();

    void setStandalone(int standalone) throws XQException;

    int getStandalone();

    void setDoctypeSystem(String doctypeSystem) throws XQException;

    String getDoctypeSystem();

    void setDoctypePublic(String doctypePublic) throws XQException;

    String getDoctypePublic();

    void setNormalizationForm(Normalizer.Form normalizationForm);

    Normalizer.Form getNormalizationForm();

    void setJSONNodeOutputMethod(QName method) throws XQException;

    QName getJSONNodeOutputMethod();

    /**
     * Mappings are keyed by code point, so a character outside the Basic Multilingual Plane is a
     * single int key; the keys are listed by getCharacterMappingCodepoints and looked up with
     * getCharacterMapping.
     */
    void addCharacterMapping(int charCode, String mapString);

    int[] getCharacterMappingCodepoints();

    String getCharacterMapping(int charCode);

    void addCDATASectionElement(QName elementName) throws XQException;

    boolean removeCDATASectionElement(QName elementName);

    QName[] getCDATASectionElements();

    void addSuppressIndentation(QName elementName) throws XQException;

    boolean removeSuppressIndentation(QName elementName);

    QName[] getSuppressIndentation();

    void setItemSeparator(String itemSeparator);

    String getItemSeparator();

    void setVersion(String version);

    String getVersion();

    void setHTMLVersion(BigDecimal htmlVersion);

    BigDecimal getHTMLVersion();

    void setIncludeContentType(boolean includeContentType);

    boolean getIncludeContentType();

    void setEscapeUriAttributes(boolean escapeUriAttributes);

    boolean getEscapeUriAttributes();

    int getBufferSize();

    void setBufferSize(int bytes);

    boolean isMapOrderByKey();

    void setMapOrderByKey(boolean mapOrderByKey);
}
