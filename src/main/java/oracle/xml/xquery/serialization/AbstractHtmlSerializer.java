/*
 * Serialization support for the HTML output method, built on AbstractMarkupSerializer: subclasses
 * supply asInline, shouldRemovePrefix and writeEndTag, and this class writes start tags,
 * attributes, meta elements, processing instructions and end tags into buffer. Indentation
 * decisions rest on three pieces of shared state: the preserve stack, previousKind and depth. When
 * indenting, determinePreserveWhiteSpace pushes TRUE for inline, formatted or suppressed elements
 * and otherwise defers to updatePreserveStatus, and writeEndElement pops one entry per element it
 * closes. Attribute values go either to URI escaping or to plain attribute escaping, decided by
 * static element and attribute tables that the static initializer builds once. Meta elements take
 * two calls: shouldWriteThisMeta buffers and inspects the attributes, then writeMetaAttributes
 * writes them out and clears the buffer.
 */
package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.activation.MimeType;
import javax.xml.namespace.QName;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.strings.EscapeHTMLURI;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

abstract class AbstractHtmlSerializer extends
		AbstractMarkupSerializer {
	/**
	 * Lookup table indexed directly by a char value, so it has 65536 entries and covers every
	 * char; entries the static block never sets stay 0, which is CHAR_OTHER.
	 */
	final static byte[] CHAR_REF_TEXT;
	/**
	 * Class codes stored in CHAR_REF_TEXT; each code is a byte so that the whole table stays at 64
	 * KB.
	 */
	static final byte CHAR_OTHER = (byte) 0;
	static final byte CHAR_AMPER = (byte) 1;
	static final byte CHAR_LT = (byte) 2;
	static final byte CHAR_GT = (byte) 3;
	static final byte CHAR_BMP = (byte) 4;
	static final String XHTMLNAMESPACE = "http://www.w3.org/1999/xhtml";
	static final String SVGNAMESPACE = "http://www.w3.org/2000/svg";
	static final String MATHMLNAMESPACE = "http://www.w3.org/1998/Math/MathML.";
	static final String META_ELEMENT = "meta";
	static final String HEAD_ELEMENT = "head";
	static final String SCRIPT_ELEMENT = "script";
	static final String STYLE_ELEMENT = "style";
	/**
	 * Each of these sets holds lower-case local names, which is why the lookups below lower-case
	 * their argument with Locale.ROOT before calling contains.
	 */
	static final Set<String> htmlElements;
	static final Set<String> inlineElements;
	static final Set<String> emptyContentModel;
	static final Set<String> voidElementsHTML5_0;
	static final Set<String> formattedElements;
	/**
	 * Attributes of the meta element currently being examined, in input order. shouldWriteThisMeta
	 * fills this list and writeMetaAttributes drains it, so one instance handles only one meta
	 * element at a time.
	 */
	final ArrayList<AttributeEntry> metaAttrs = new ArrayList<>();
	/**
	 * Maps a lower-case attribute name to the lower-case element names on which it counts as
	 * boolean or URI-valued; an attribute missing from a map matches no element at all.
	 */
	static final Map<String, Set<String>> booleanAttributes;
	static final Map<String, Set<String>> uriAttributes;
	static final BigDecimal FIVE;
	/**
	 * Compared with FIVE through compareTo, so the scale does not matter: a version of "5.0" and
	 * one of "5" both compare equal to FIVE.
	 */
	final BigDecimal htmlVersion;
	/**
	 * True when the most recent begin element was classed as inline; shouldSkipWhiteSpace keeps
	 * whitespace that follows such an element. It is updated only while indent is on.
	 */
	boolean previousInline;

	/**
	 * The indent stacks and counters come from the superclass; this constructor fixes only the
	 * HTML version and the inline flag.
	 */
	public AbstractHtmlSerializer(final TokenIterator input, final Appendable outStream,
	                              final OXQCSerializationParameters newProps) throws XQueryException {
		super(outStream, input, newProps);
		previousInline = false;
		// An explicit HTML version takes priority; otherwise the general version string is parsed,
		// and a non-numeric string makes the BigDecimal constructor throw NumberFormatException.
		final BigDecimal vers = newProps.getHTMLVersion();
		if (vers != null) {
			htmlVersion = vers;
		} else {
			htmlVersion = new BigDecimal(newProps.getVersion());
		}
	}

	/**
	 * Decides whether an element is laid out inline; an inline element gets no newline before its
	 * start tag, and it preserves whitespace when indenting.
	 */
	abstract boolean asInline(final String uri, final String localName);

	@Override
	public void all() throws XQueryException, IOException {
		// close runs only when serialize returns normally; an exception from serialize skips it.
		this.serialize(true);
		this.close();
	}

	/**
	 * Does nothing unless indent is on, so preserve and previousInline are only maintained in
	 * indenting mode. For example, with indent on, a "pre" element that is not inline matches
	 * formattedElements and pushes TRUE, so its content is never re-indented.
	 */
	final void determinePreserveWhiteSpace(final String uri, final String localName,
	                                       final String prefix, final XQueryTypeProfile elemTypeProfile) {
		if (properties.isIndent()) {
			if (this.asInline(uri, localName)) {
				preserve.push(Boolean.TRUE);
				previousInline = true;
			} else {
				if (formattedElements.contains(localName) || shouldSuppressIndentation(uri, localName)) {
					preserve.push(Boolean.TRUE);
				} else {
					this.updatePreserveStatus(prefix, elemTypeProfile);
				}
				previousInline = false;
			}
		}
	}

	/**
	 * The document node is treated like an outer element: it pushes one entry onto each active
	 * stack and raises depth, and handleEndDocumentToken must undo exactly these steps so that the
	 * stacks stay balanced.
	 */
	final void handleBeginDocumentToken() {
		if (properties.isIndent()) {
			// FALSE at the top level lets indentation happen between top-level elements.
			preserve.push(Boolean.FALSE);
		}
		// The cdata stack exists only when cdata-section-elements was configured, so both push and
		// pop are guarded by the same null test.
		if (cdataSectionElements != null) {
			currentIsCdataElement.push(Boolean.FALSE);
		}
		++depth;
		previousKind = Token.Kind.BEGIN_DOCUMENT;
	}

	final void handleEndDocumentToken() {
		if (properties.isIndent()) {
			preserve.pop();
		}
		if (cdataSectionElements != null) {
			currentIsCdataElement.pop();
		}
		--depth;
		previousKind = Token.Kind.END_DOCUMENT;
	}

	/**
	 * Case-insensitive membership test; for example "DIV" and "Div" both match "div".
	 */
	final boolean isHTMLElement(final String localName) {
		return htmlElements.contains(localName.toLowerCase(Locale.ROOT));
	}

	final boolean isInlineElement(final String localName) {
		return inlineElements.contains(localName.toLowerCase(Locale.ROOT));
	}

	/**
	 * Both names are lower-cased first, and the check succeeds only when escape-uri-attributes is
	 * on. For example, attribute "HREF" on element "A" becomes "href"/"a", and "href" maps to {a,
	 * area, base, link}, so the result is true; "href" on "div" gives false.
	 */
	final boolean isUriAttribute(final String name, final String elemName) {
		final String attrName = name.toLowerCase(Locale.ROOT);
		final String elName = elemName.toLowerCase(Locale.ROOT);
		return properties.getEscapeUriAttributes()
				&& uriAttributes.containsKey(attrName)
				&& uriAttributes.get(attrName).contains(elName);
	}

	/**
	 * When this returns true for a namespace URI, writeEndElement writes the end tag with an empty
	 * prefix.
	 */
	abstract boolean shouldRemovePrefix(final String uri);

	/**
	 * Returns true if any QName in suppressIndentation matches the element in one of three ways:
	 * an exact URI and local-name match; a case-insensitive local-name match where isNullURI holds
	 * for both URIs; or, only when htmlVersion equals 5, a case-insensitive local-name match where
	 * one side has a null URI and the other has the XHTML namespace.
	 */
	final boolean shouldSuppressIndentation(final String uri, final String localName) {
		if (suppressIndentation == null) {
			return false;
		}
		QName q = null;
		String lpart = null;
		String nsuri = null;
		Boolean sameName;
		Boolean noNamespaceMatch;
		Boolean xhtmlMatch;
		Boolean b4 = sameName = noNamespaceMatch = xhtmlMatch = false;
		// The collection is iterated as plain Objects, so every entry must be a QName or the cast
		// below throws ClassCastException.
		for (final Object aSuppressIndentation : suppressIndentation) {
			q = (QName) aSuppressIndentation;
			lpart = q.getLocalPart();
			nsuri = q.getNamespaceURI();
			sameName = (nsuri.equals(uri) && lpart.equals(localName));
			noNamespaceMatch = (isNullURI(uri) && isNullURI(nsuri) && lpart.equalsIgnoreCase(localName));
			xhtmlMatch = (htmlVersion.compareTo(AbstractHtmlSerializer.FIVE) == 0 && lpart.equalsIgnoreCase(localName)) &&
					((isNullURI(uri) && "http://www.w3.org/1999/xhtml".equals(nsuri))
							|| (isNullURI(nsuri) && "http://www.w3.org/1999/xhtml".equals(uri)));
			if (noNamespaceMatch || xhtmlMatch || sameName) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops a text token only when indent is on, the current element does not preserve whitespace,
	 * and the token is whitespace between elements. The token is materialized only after the
	 * cheaper checks pass, because && short-circuits.
	 */
	final boolean shouldRemoveWhiteSpace(final Token token, final short kind) throws XQueryException {
		if (properties.isIndent()
				&& !preserve.peek()
				&& kind == Token.Kind.TEXT
				&& shouldSkipWhiteSpace((TextToken) token.materialize())) {
			return true;
		}
		return false;
	}

	/**
	 * Whitespace that directly follows an inline element is kept, because removing it would join
	 * the inline content to the text after it.
	 */
	final boolean shouldSkipWhiteSpace(final TextToken text) throws XQueryException {
		return StringTools.onlyWhites(text)
				&& isElement(previousKind)
				&& beforeElement() && !previousInline;
	}

	/**
	 * Reads ahead over the attributes of a meta element and returns false if any of them is
	 * http-equiv with the value content-type, both compared case-insensitively. For example,
	 * http-equiv="Content-Type" gives false, while name="viewport" gives true. Each attribute is
	 * recorded in metaAttrs for writeMetaAttributes.
	 */
	final boolean shouldWriteThisMeta() throws XQueryException {
		metaAttrs.clear();
		boolean isContentType = false;
		QualifiedName qname;
		Token t;
		String name = null;
		String value = null;
		while (true) {
			// Peeking means the token that ends the loop, which is any kind other than an
			// attribute or namespace, stays in the input for the caller.
			t = input.peekNext();
			switch (t.getKind()) {
				case Token.Kind.NAMESPACE: {
					// Namespace tokens are not accepted among meta attributes, and one here aborts
					// serialization with the token's text.
					throw new IllegalStateException(String.valueOf(t));
				}
				case Token.Kind.BEGIN_ATTRIBUTE: {
					qname = ((BeginAttributeToken) t).getQName().materializeQualifiedName();
					// The begin-attribute token is consumed before the value is read, so
					// StringValue.Attribute reads from the token after it.
					input.next();
					name = qname.getName();
					value = StringValue.Attribute.getStringValue(input);
					this.metaAttrs.add(new AttributeEntry(qname, value));
					if ("http-equiv".equalsIgnoreCase(name) && "content-type".equalsIgnoreCase(value)) {
						isContentType = true;
						continue;
					}
					continue;
				}
			}
			break;
		}
		return !isContentType;
	}

	/**
	 * Builds a new mutable HashSet from the arguments; repeated arguments collapse into one entry.
	 */
	final static Set<String> stringSet(final String... ss) {
		final Set<String> s = new HashSet<>();
		for (final String s2 : ss) {
			s.add(s2);
		}
		return s;
	}

	/**
	 * Empty values write nothing at all. Otherwise the value is converted to NFC before
	 * EscapeHTMLURI.escape, so a decomposed "e" plus combining acute becomes the single composed
	 * character first. The escaped text then passes through writeEscapedAttributeCharacters as
	 * well, so it still gets attribute-level escaping.
	 */
	final void uriEscaping(CharSequence str) throws IOException, XQueryException {
		if (str.length() > 0) {
			str = Normalizer.normalize(str, Normalizer.Form.NFC);
			final StringBuilder app = new StringBuilder();
			EscapeHTMLURI.escape(str.toString(), app);
			this.writeEscapedAttributeCharacters(app);
		}
	}

	/**
	 * Writes a leading space, an optional prefix and colon, the local name and a double-quoted
	 * value. A null prefix gives an unprefixed name. checkEncoding runs on each name part before
	 * it is appended.
	 */
	final void writeAttribute(final String prefix, final String localName, final String value)
			throws IOException, XQueryException {
		buffer.append(' ');
		if (prefix != null) {
			checkEncoding(prefix);
			buffer.append(prefix);
			buffer.append(':');
		}
		checkEncoding(localName);
		buffer.append(localName);
		buffer.append("=\"");
		// Only the local name is passed on, so a prefixed attribute such as x:href is still
		// treated as the URI attribute href.
		writeAttributeValue(localName, value);
		buffer.append("\"");
	}

	final void writeAttributeValue(final String name, final CharSequence value)
			throws IOException, XQueryException {
		// Uses the element on top of elementNames, so an element must have been pushed before any
		// of its attributes are written.
		if (isUriAttribute(name, elementNames.peek().getName())) {
			uriEscaping(value);
		} else {
			writeAttributeValue(value);
		}
	}

	final void writeBeginElement(final String prefix, final String localName, final String uri)
			throws XQueryException, IOException {
		// The indent is decided before "<" is appended, so any newline lands ahead of the tag.
		writeIndentBeforeBeginElement(uri, localName);
		buffer.append("<");
		writeQName(prefix, localName);
	}

	/**
	 * The previousKind parameter hides the field of the same name: the field (this.previousKind)
	 * must be BEGIN_ELEMENT, meaning a start tag is still open, while the parameter describes what
	 * comes next. A void element always gets ">" here. For a non-void element, ">" is written only
	 * when the element is not empty and the next kind is not END_ELEMENT; otherwise nothing is
	 * written here.
	 */
	final void writeClosingSymbolForStartTag(final Short previousKind, final boolean isEmptyElement,
	                                         final boolean isVoidElem) {
		if (this.previousKind == Token.Kind.BEGIN_ELEMENT
				&& ((previousKind != Token.Kind.END_ELEMENT && !isEmptyElement) || isVoidElem)) {
			buffer.append(">");
		}
	}

	final boolean writeEndElement(boolean skip) throws XQueryException, IOException {
		// The name is popped before the skip test, so a skipped element still leaves elementNames,
		// but depth, preserve, the cdata stack and the namespace normalizer are not touched on
		// that path.
		final QualifiedName qname = elementNames.pop();
		final String localName = qname.getName();
		final String uri = qname.getURI();
		String prefix = qname.getPrefix();
		if (skip) {
			return false;
		}
		--depth;
		// A newline comes before the end tag only when the last token was itself an end tag, so an
		// element holding just text closes on the same line. depth is lowered first, so the end
		// tag lines up with its start tag.
		if (properties.isIndent()
				&& !preserve.peek()
				&& previousKind == Token.Kind.END_ELEMENT && !skip) {
			writeIndent(depth);
		}
		if (shouldRemovePrefix(uri)) {
			// An empty string rather than null is passed on, so writeEndTag must accept an empty
			// prefix.
			prefix = "";
		}
		writeEndTag(localName, uri, prefix);
		// These pops mirror the pushes made for the start tag, and the namespace scope closes
		// after the tag is written.
		if (properties.isIndent()) {
			preserve.pop();
		}
		if (cdataSectionElements != null) {
			currentIsCdataElement.pop();
		}
		namespaceNormalizer.popElement();
		previousKind = Token.Kind.END_ELEMENT;
		return skip;
	}

	abstract void writeEndTag(final String localName, final String uri, final String prefix)
			throws XQueryException, IOException;

	/**
	 * Always writes a newline followed by indent(newDepth), so a caller writes no indent at all
	 * when it does not call this.
	 */
	final void writeIndent(final int newDepth) throws IOException {
		buffer.append('\n');
		indent(newDepth);
	}

	final void writeIndentBeforeBeginElement(final String uri, final String localName)
			throws IOException {
		// Inline elements and elements inside preserved content never get a newline; otherwise the
		// newline comes only when the last token was element-like.
		if (properties.isIndent()
				&& !preserve.peek()
				&& isElement(previousKind) && !asInline(uri, localName)) {
			writeIndent(depth);
		}
	}

	/**
	 * Writes a complete content-type meta tag, for example <meta http-equiv="content-type"
	 * content="text/html; charset=UTF-8"> when no media type is set and the encoding is UTF-8. The
	 * media type and the encoding both come from the serialization properties.
	 */
	final void writeMeta() throws IOException {
		final boolean doIndent = properties.isIndent()
				&& !preserve.peek()
				&& isElement(previousKind);
		final MimeType mtype = properties.getMediaType();
		if (doIndent) {
			writeIndent(depth);
		}
		buffer.append("<meta http-equiv=\"content-type\" content=\"");
		if (mtype == null) {
			buffer.append("text/html");
		} else {
			buffer.append(mtype);
		}
		buffer.append("; charset=");
		buffer.append(properties.getEncoding());
		buffer.append("\">");
		// Marking the tag as an ended element lets the next start or end tag indent as if it
		// followed a closed sibling.
		previousKind = Token.Kind.END_ELEMENT;
	}

	/**
	 * The type profile applies only to attributes that have a namespace URI, which are registered
	 * with namespaceNormalizer so their prefixes get declared. It returns the value of an
	 * attribute recognised by isXMLSpace when indent is on, with the last such attribute winning,
	 * or null if none was found.
	 */
	final String writeMetaAttributes(final XQueryTypeProfile type) throws XQueryException, IOException {
		String oldContent = null;
		// metaAttrs is a list owned by this instance, filled by shouldWriteThisMeta and
		// emptied here after the attributes are written, so this call must follow that one for the
		// same meta element.
		for (AttributeEntry ae : this.metaAttrs) {
			final QualifiedName qname = ae.qname;
			final String value = ae.value;
			final String prefix = ae.getPrefix();
			final String name = ae.getName();
			if (qname.hasURI()) {
				final BeginAttributeToken batt = BasicTokenFactory.INSTANCE.createBeginAttribute(
						qname.asQNameToken(), type);
				namespaceNormalizer.addAttribute(batt);
			}
			if (properties.isIndent()) {
				if (this.isXMLSpace(prefix, name)) {
					oldContent = value;
				}
			}
			writeAttribute(prefix, name, value);
		}
		this.metaAttrs.clear();
		return oldContent;
	}

	/**
	 * The target and content are both checked against the output encoding before any text is
	 * written. Nothing is appended after the content.
	 */
	void writeProcessingInstruction(final PIToken pi) throws XQueryException {
		final String target = pi.getQName().getName();
		final String content = pi.getStringContent().getStringValue();
		checkEncoding(target);
		checkEncoding(content);
		buffer.append("<?");
		buffer.append(target);
		buffer.append(' ');
		buffer.append(content);
		previousKind = Token.Kind.PI;
	}

	static {
		// Sized for all 65536 char values so that a char can index it directly without a range
		// check.
		CHAR_REF_TEXT = new byte[65536];
		AbstractHtmlSerializer.CHAR_REF_TEXT['&'] = CHAR_AMPER;
		AbstractHtmlSerializer.CHAR_REF_TEXT['<'] = CHAR_LT;
		AbstractHtmlSerializer.CHAR_REF_TEXT['>'] = CHAR_GT;
		// high surrogates start a character outside the BMP
		for (char c = '\ud800'; c <= '\udbff'; ++c) {
			AbstractHtmlSerializer.CHAR_REF_TEXT[c] = CHAR_BMP;
		}
		// Lower-case names only; isHTMLElement lower-cases its input before looking names up in
		// this set.
		htmlElements = new HashSet<>();
		AbstractHtmlSerializer.htmlElements.add("a");
		AbstractHtmlSerializer.htmlElements.add("abbr");
		AbstractHtmlSerializer.htmlElements.add("address");
		AbstractHtmlSerializer.htmlElements.add("area");
		AbstractHtmlSerializer.htmlElements.add("article");
		AbstractHtmlSerializer.htmlElements.add("aside");
		AbstractHtmlSerializer.htmlElements.add("audio");
		AbstractHtmlSerializer.htmlElements.add("b");
		AbstractHtmlSerializer.htmlElements.add("base");
		AbstractHtmlSerializer.htmlElements.add("bdi");
		AbstractHtmlSerializer.htmlElements.add("bdo");
		AbstractHtmlSerializer.htmlElements.add("blockquote");
		AbstractHtmlSerializer.htmlElements.add("body");
		AbstractHtmlSerializer.htmlElements.add("br");
		AbstractHtmlSerializer.htmlElements.add("button");
		AbstractHtmlSerializer.htmlElements.add("canvas");
		AbstractHtmlSerializer.htmlElements.add("caption");
		AbstractHtmlSerializer.htmlElements.add("cite");
		AbstractHtmlSerializer.htmlElements.add("code");
		AbstractHtmlSerializer.htmlElements.add("col");
		AbstractHtmlSerializer.htmlElements.add("colgroup");
		AbstractHtmlSerializer.htmlElements.add("content");
		AbstractHtmlSerializer.htmlElements.add("data");
		AbstractHtmlSerializer.htmlElements.add("datalist");
		AbstractHtmlSerializer.htmlElements.add("dd");
		AbstractHtmlSerializer.htmlElements.add("del");
		AbstractHtmlSerializer.htmlElements.add("details");
		AbstractHtmlSerializer.htmlElements.add("dfn");
		AbstractHtmlSerializer.htmlElements.add("dialog");
		AbstractHtmlSerializer.htmlElements.add("div");
		AbstractHtmlSerializer.htmlElements.add("dl");
		AbstractHtmlSerializer.htmlElements.add("dt");
		AbstractHtmlSerializer.htmlElements.add("element");
		AbstractHtmlSerializer.htmlElements.add("em");
		AbstractHtmlSerializer.htmlElements.add("embed");
		AbstractHtmlSerializer.htmlElements.add("fieldset");
		AbstractHtmlSerializer.htmlElements.add("figcaption");
		AbstractHtmlSerializer.htmlElements.add("figure");
		AbstractHtmlSerializer.htmlElements.add("footer");
		AbstractHtmlSerializer.htmlElements.add("form");
		AbstractHtmlSerializer.htmlElements.add("h1");
		AbstractHtmlSerializer.htmlElements.add("h2");
		AbstractHtmlSerializer.htmlElements.add("h3");
		AbstractHtmlSerializer.htmlElements.add("h4");
		AbstractHtmlSerializer.htmlElements.add("h5");
		AbstractHtmlSerializer.htmlElements.add("h6");
		AbstractHtmlSerializer.htmlElements.add("head");
		AbstractHtmlSerializer.htmlElements.add("header");
		AbstractHtmlSerializer.htmlElements.add("hgroup");
		AbstractHtmlSerializer.htmlElements.add("hr");
		AbstractHtmlSerializer.htmlElements.add("html");
		AbstractHtmlSerializer.htmlElements.add("i");
		AbstractHtmlSerializer.htmlElements.add("iframe");
		AbstractHtmlSerializer.htmlElements.add("img");
		AbstractHtmlSerializer.htmlElements.add("ins");
		AbstractHtmlSerializer.htmlElements.add("input");
		AbstractHtmlSerializer.htmlElements.add("kbd");
		AbstractHtmlSerializer.htmlElements.add("keygen");
		AbstractHtmlSerializer.htmlElements.add("label");
		AbstractHtmlSerializer.htmlElements.add("legend");
		AbstractHtmlSerializer.htmlElements.add("li");
		AbstractHtmlSerializer.htmlElements.add("link");
		AbstractHtmlSerializer.htmlElements.add("main");
		AbstractHtmlSerializer.htmlElements.add("map");
		AbstractHtmlSerializer.htmlElements.add("mark");
		AbstractHtmlSerializer.htmlElements.add("menu");
		AbstractHtmlSerializer.htmlElements.add("menuitem");
		AbstractHtmlSerializer.htmlElements.add("meta");
		AbstractHtmlSerializer.htmlElements.add("meter");
		AbstractHtmlSerializer.htmlElements.add("nav");
		AbstractHtmlSerializer.htmlElements.add("noscript");
		AbstractHtmlSerializer.htmlElements.add("object");
		AbstractHtmlSerializer.htmlElements.add("ol");
		AbstractHtmlSerializer.htmlElements.add("optgroup");
		AbstractHtmlSerializer.htmlElements.add("option");
		AbstractHtmlSerializer.htmlElements.add("output");
		AbstractHtmlSerializer.htmlElements.add("p");
		AbstractHtmlSerializer.htmlElements.add("param");
		AbstractHtmlSerializer.htmlElements.add("pre");
		AbstractHtmlSerializer.htmlElements.add("progress");
		AbstractHtmlSerializer.htmlElements.add("q");
		AbstractHtmlSerializer.htmlElements.add("rb");
		AbstractHtmlSerializer.htmlElements.add("rp");
		AbstractHtmlSerializer.htmlElements.add("rt");
		AbstractHtmlSerializer.htmlElements.add("rtc");
		AbstractHtmlSerializer.htmlElements.add("ruby");
		AbstractHtmlSerializer.htmlElements.add("s");
		AbstractHtmlSerializer.htmlElements.add("samp");
		AbstractHtmlSerializer.htmlElements.add("script");
		AbstractHtmlSerializer.htmlElements.add("section");
		AbstractHtmlSerializer.htmlElements.add("select");
		AbstractHtmlSerializer.htmlElements.add("shadow");
		AbstractHtmlSerializer.htmlElements.add("slot");
		AbstractHtmlSerializer.htmlElements.add("small");
		AbstractHtmlSerializer.htmlElements.add("source");
		AbstractHtmlSerializer.htmlElements.add("span");
		AbstractHtmlSerializer.htmlElements.add("strong");
		AbstractHtmlSerializer.htmlElements.add("string");
		AbstractHtmlSerializer.htmlElements.add("style");
		AbstractHtmlSerializer.htmlElements.add("sub");
		AbstractHtmlSerializer.htmlElements.add("summary");
		AbstractHtmlSerializer.htmlElements.add("sup");
		AbstractHtmlSerializer.htmlElements.add("table");
		AbstractHtmlSerializer.htmlElements.add("tbody");
		AbstractHtmlSerializer.htmlElements.add("td");
		AbstractHtmlSerializer.htmlElements.add("template");
		AbstractHtmlSerializer.htmlElements.add("textarea");
		AbstractHtmlSerializer.htmlElements.add("tfoot");
		AbstractHtmlSerializer.htmlElements.add("th");
		AbstractHtmlSerializer.htmlElements.add("thead");
		AbstractHtmlSerializer.htmlElements.add("time");
		AbstractHtmlSerializer.htmlElements.add("title");
		AbstractHtmlSerializer.htmlElements.add("tr");
		AbstractHtmlSerializer.htmlElements.add("track");
		AbstractHtmlSerializer.htmlElements.add("u");
		AbstractHtmlSerializer.htmlElements.add("ul");
		AbstractHtmlSerializer.htmlElements.add("var");
		AbstractHtmlSerializer.htmlElements.add("video");
		AbstractHtmlSerializer.htmlElements.add("wbr");
		inlineElements = new HashSet<>();
		AbstractHtmlSerializer.inlineElements.add("a");
		AbstractHtmlSerializer.inlineElements.add("abbr");
		AbstractHtmlSerializer.inlineElements.add("area");
		AbstractHtmlSerializer.inlineElements.add("audio");
		AbstractHtmlSerializer.inlineElements.add("b");
		AbstractHtmlSerializer.inlineElements.add("bdi");
		AbstractHtmlSerializer.inlineElements.add("br");
		AbstractHtmlSerializer.inlineElements.add("button");
		AbstractHtmlSerializer.inlineElements.add("canvas");
		AbstractHtmlSerializer.inlineElements.add("cite");
		AbstractHtmlSerializer.inlineElements.add("code");
		AbstractHtmlSerializer.inlineElements.add("data");
		AbstractHtmlSerializer.inlineElements.add("datalist");
		AbstractHtmlSerializer.inlineElements.add("del");
		AbstractHtmlSerializer.inlineElements.add("dfn");
		AbstractHtmlSerializer.inlineElements.add("em");
		AbstractHtmlSerializer.inlineElements.add("embed");
		AbstractHtmlSerializer.inlineElements.add("i");
		AbstractHtmlSerializer.inlineElements.add("iframe");
		AbstractHtmlSerializer.inlineElements.add("img");
		AbstractHtmlSerializer.inlineElements.add("input");
		AbstractHtmlSerializer.inlineElements.add("ins");
		AbstractHtmlSerializer.inlineElements.add("kbd");
		AbstractHtmlSerializer.inlineElements.add("keygen");
		AbstractHtmlSerializer.inlineElements.add("label");
		AbstractHtmlSerializer.inlineElements.add("map");
		AbstractHtmlSerializer.inlineElements.add("mark");
		AbstractHtmlSerializer.inlineElements.add("math");
		AbstractHtmlSerializer.inlineElements.add("meter");
		AbstractHtmlSerializer.inlineElements.add("noscript");
		AbstractHtmlSerializer.inlineElements.add("object");
		AbstractHtmlSerializer.inlineElements.add("output");
		AbstractHtmlSerializer.inlineElements.add("progress");
		AbstractHtmlSerializer.inlineElements.add("q");
		AbstractHtmlSerializer.inlineElements.add("ruby");
		AbstractHtmlSerializer.inlineElements.add("s");
		AbstractHtmlSerializer.inlineElements.add("samp");
		AbstractHtmlSerializer.inlineElements.add("script");
		AbstractHtmlSerializer.inlineElements.add("select");
		AbstractHtmlSerializer.inlineElements.add("small");
		AbstractHtmlSerializer.inlineElements.add("span");
		AbstractHtmlSerializer.inlineElements.add("strong");
		AbstractHtmlSerializer.inlineElements.add("sub");
		AbstractHtmlSerializer.inlineElements.add("sup");
		AbstractHtmlSerializer.inlineElements.add("svg");
		AbstractHtmlSerializer.inlineElements.add("template");
		AbstractHtmlSerializer.inlineElements.add("textarea");
		AbstractHtmlSerializer.inlineElements.add("time");
		AbstractHtmlSerializer.inlineElements.add("u");
		AbstractHtmlSerializer.inlineElements.add("var");
		AbstractHtmlSerializer.inlineElements.add("video");
		AbstractHtmlSerializer.inlineElements.add("wbr");
		emptyContentModel = new HashSet<>();
		AbstractHtmlSerializer.emptyContentModel.add("area");
		AbstractHtmlSerializer.emptyContentModel.add("base");
		AbstractHtmlSerializer.emptyContentModel.add("br");
		AbstractHtmlSerializer.emptyContentModel.add("col");
		AbstractHtmlSerializer.emptyContentModel.add("embed");
		AbstractHtmlSerializer.emptyContentModel.add("hr");
		AbstractHtmlSerializer.emptyContentModel.add("img");
		AbstractHtmlSerializer.emptyContentModel.add("input");
		AbstractHtmlSerializer.emptyContentModel.add("link");
		AbstractHtmlSerializer.emptyContentModel.add("meta");
		AbstractHtmlSerializer.emptyContentModel.add("param");
		AbstractHtmlSerializer.emptyContentModel.add("basefont");
		AbstractHtmlSerializer.emptyContentModel.add("frame");
		AbstractHtmlSerializer.emptyContentModel.add("isindex");
		// Unlike emptyContentModel, this set has no basefont, frame or isindex but has keygen,
		// source, track and wbr.
		voidElementsHTML5_0 = new HashSet<>();
		AbstractHtmlSerializer.voidElementsHTML5_0.add("area");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("base");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("br");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("col");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("embed");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("hr");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("img");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("input");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("keygen");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("link");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("meta");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("param");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("source");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("track");
		AbstractHtmlSerializer.voidElementsHTML5_0.add("wbr");
		// Elements whose content is always preserved when indenting; determinePreserveWhiteSpace
		// checks them by their exact local name, without lower-casing.
		formattedElements = new HashSet<>();
		AbstractHtmlSerializer.formattedElements.add("pre");
		AbstractHtmlSerializer.formattedElements.add("style");
		AbstractHtmlSerializer.formattedElements.add("title");
		booleanAttributes = new HashMap<>();
		uriAttributes = new HashMap<>();
		AbstractHtmlSerializer.booleanAttributes.put("async", stringSet("script"));
		AbstractHtmlSerializer.booleanAttributes.put("autofocus",
				stringSet("button", "input", "keygen", "select",
						"textarea"));
		AbstractHtmlSerializer.booleanAttributes.put("autoplay",
				stringSet("audio", "video"));
		AbstractHtmlSerializer.booleanAttributes.put("checked",
				stringSet("input"));
		AbstractHtmlSerializer.booleanAttributes.put("controls",
				stringSet("audio", "video"));
		AbstractHtmlSerializer.booleanAttributes.put("default",
				stringSet("track"));
		AbstractHtmlSerializer.booleanAttributes.put("defer",
				stringSet("script"));
		AbstractHtmlSerializer.booleanAttributes.put("disabled",
				stringSet("button", "fieldset", "input", "ketgen",
						"optgroup", "option", "select", "textarea"));
		AbstractHtmlSerializer.booleanAttributes.put("formnovalidate",
				stringSet("button", "input"));
		// The htmlElements set object itself is stored here rather than a copy, so any element in
		// that set accepts hidden.
		AbstractHtmlSerializer.booleanAttributes.put("hidden",
				AbstractHtmlSerializer.htmlElements);
		AbstractHtmlSerializer.booleanAttributes.put("ismap",
				stringSet("img"));
		AbstractHtmlSerializer.booleanAttributes.put("loop",
				stringSet("audio", "video"));
		AbstractHtmlSerializer.booleanAttributes.put("multiple",
				stringSet("input", "select"));
		AbstractHtmlSerializer.booleanAttributes.put("muted",
				stringSet("audio", "video"));
		AbstractHtmlSerializer.booleanAttributes.put("novalidate",
				stringSet("form"));
		AbstractHtmlSerializer.booleanAttributes.put("open",
				stringSet("details", "dialog"));
		AbstractHtmlSerializer.booleanAttributes.put("readonly",
				stringSet("input", "textarea"));
		AbstractHtmlSerializer.booleanAttributes.put("required",
				stringSet("input", "select", "textarea"));
		AbstractHtmlSerializer.booleanAttributes.put("reversed",
				stringSet("ol"));
		AbstractHtmlSerializer.booleanAttributes.put("scoped",
				stringSet("style"));
		AbstractHtmlSerializer.booleanAttributes.put("seamless",
				stringSet("iframe"));
		AbstractHtmlSerializer.booleanAttributes.put("selected",
				stringSet("option"));
		AbstractHtmlSerializer.booleanAttributes.put("typemustmatch",
				stringSet("object"));
		AbstractHtmlSerializer.uriAttributes.put("action", stringSet("form"));
		AbstractHtmlSerializer.uriAttributes.put("archive",
				stringSet("object"));
		AbstractHtmlSerializer.uriAttributes.put("background",
				stringSet("body"));
		AbstractHtmlSerializer.uriAttributes.put("cite",
				stringSet("blockquote", "del", "ins", "q"));
		AbstractHtmlSerializer.uriAttributes.put("classid",
				stringSet("object"));
		AbstractHtmlSerializer.uriAttributes.put("codebase",
				stringSet("applet", "object"));
		AbstractHtmlSerializer.uriAttributes.put("data",
				stringSet("object"));
		AbstractHtmlSerializer.uriAttributes.put("datasrc",
				stringSet("button", "div", "input", "object", "select",
						"span", "table", "textarea"));
		AbstractHtmlSerializer.uriAttributes.put("for",
				stringSet("script"));
		AbstractHtmlSerializer.uriAttributes.put("formaction",
				stringSet("button", "input"));
		AbstractHtmlSerializer.uriAttributes.put("href",
				stringSet("a", "area", "base", "link"));
		AbstractHtmlSerializer.uriAttributes.put("longdesc",
				stringSet("frame", "iframe", "img"));
		AbstractHtmlSerializer.uriAttributes.put("manifest",
				stringSet("html"));
		AbstractHtmlSerializer.uriAttributes.put("name", stringSet("a"));
		AbstractHtmlSerializer.uriAttributes.put("poster",
				stringSet("video"));
		AbstractHtmlSerializer.uriAttributes.put("profile",
				stringSet("head"));
		AbstractHtmlSerializer.uriAttributes
				.put("src",
						stringSet("audio", "embed", "frame", "iframe", "img",
								"input", "script", "source", "track", "video"));
		AbstractHtmlSerializer.uriAttributes.put("usemap",
				stringSet("img", "input", "object"));
		AbstractHtmlSerializer.uriAttributes.put("value",
				stringSet("input"));
		// Used only through compareTo in shouldSuppressIndentation, so the scale of this value has
		// no effect.
		FIVE = new BigDecimal(5.0);
	}

	/**
	 * Holds one buffered meta attribute as its qualified name and its string value; the getters
	 * read the prefix and local name from qname.
	 */
	static class AttributeEntry {
		QualifiedName qname = null;
		String value = null;

		AttributeEntry(final QualifiedName qname, final String value) {
			this.qname = qname;
			this.value = value;
		}

		String getPrefix() {
			return qname.getPrefix();
		}

		String getName() {
			return qname.getName();
		}
	}
}
