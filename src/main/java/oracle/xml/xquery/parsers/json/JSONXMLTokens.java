/*
 * Supplies the tokens that a JSON cursor adapter emits to present a JSON value as an XML token
 * stream of elements in the FN namespace, with key and escape attributes. The abstract base owns a
 * few reusable tokens whose values are read lazily from the adapter, such as raw text, filtered
 * text and base URI. One object can therefore be handed out repeatedly and reflect whatever event
 * the adapter is on, while materialize() copies the current value into a standalone token. The
 * typed subclass attaches schema type profiles compiled once from schema-for-json.xsd and returns
 * typed number, boolean and string values. The untyped subclass uses untyped profiles and throws
 * if asked for typed values, so callers must check isTyped() first.
 */
package oracle.xml.xquery.parsers.json;

import javax.xml.namespace.QName;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.strings.AnalyzeString;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.EndAttributeToken;
import oracle.xml.xquery.tokens.EndDocumentToken;
import oracle.xml.xquery.tokens.EndElementToken;
import oracle.xml.xquery.tokens.ExtendedTokenFactory;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.basic.Basic_BooleanToken;
import oracle.xml.xquery.tokens.common.BEA_BeginDocumentToken;
import oracle.xml.xquery.tokens.common.BEA_DoubleToken;
import oracle.xml.xquery.tokens.common.BEA_StringToken;
import oracle.xml.xquery.tokens.common.BEA_TextToken;
import oracle.xml.xquery.tokens.common.BEA_UntypedAtomicToken;
import oracle.xml.xquery.types.DefaultXQueryTypeProfile;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public abstract class JSONXMLTokens {

	/**
	 * Shared factory used by every static initializer below and by every materialize() call.
	 */
	protected static ExtendedTokenFactory TF = BasicExtendedTokenFactory.INSTANCE;

	private static final String STRING = "string";
	private static final String NUMBER = "number";
	private static final String MAP = "map";
	private static final String ARRAY = "array";
	private static final String BOOLEAN = "boolean";
	private static final String NULL = "null";
	private static final String KEY = "key";
	private static final String ESCAPED_KEY = "escaped-key";
	private static final String ESCAPED = "escaped";

	/**
	 * Source of the current raw text, filtered text, key and base URI. The lazy tokens read it
	 * only when queried, so a token's value is correct only while the adapter is positioned on the
	 * matching event.
	 */
	JSONCursorAdapterXML m_adapter;

	/**
	 * Untyped atomic view of the adapter's raw text. length, charAt and subSequence each call
	 * getStringValue, so every call goes back to the adapter rather than to a cached string.
	 */
	UntypedAtomicToken m_untypedAtomic = new BEA_UntypedAtomicToken() {
		public String getStringValue() {
			return m_adapter.getRawText();
		}

		// Copies the value current at this moment into a new factory token, so the result stays
		// valid after the adapter moves on.
		public UntypedAtomicToken materialize() {
			return TF.createUntypedAtomic(getStringValue());
		}

		public int length() {
			return getStringValue().length();
		}

		public char charAt(int index) {
			return getStringValue().charAt(index);
		}

		public CharSequence subSequence(int start, int end) {
			return getStringValue().subSequence(start, end);
		}
	};

	/**
	 * Same lazy pattern as m_untypedAtomic, but it reads the adapter's filtered text instead of
	 * its raw text.
	 */
	UntypedAtomicToken m_filteredUntypedAtomic = new BEA_UntypedAtomicToken() {
		public String getStringValue() {
			return m_adapter.getFilteredText();
		}

		public UntypedAtomicToken materialize() {
			return TF.createUntypedAtomic(getStringValue());
		}

		public int length() {
			return getStringValue().length();
		}

		public char charAt(int index) {
			return getStringValue().charAt(index);
		}

		public CharSequence subSequence(int start, int end) {
			return getStringValue().subSequence(start, end);
		}
	};

	/**
	 * Built with null arguments, but getBaseURI is overridden to ask the adapter, and materialize
	 * passes that URI into a fresh begin-document token.
	 */
	BeginDocumentToken m_beginDoc = new BEA_BeginDocumentToken(null, null, null) {
		public URIToken getBaseURI() {
			return m_adapter.getBaseURI();
		}

		public Token materialize() {
			return TF.createBeginDocument(getBaseURI(), null, null);
		}
	};

	/**
	 * Text-node wrappers around the two lazy untyped atomic tokens. getText and getFilteredText
	 * return these same instances on every call.
	 */
	LiteText m_liteText;
	LiteText m_liteFilteredText;

	/**
	 * The anonymous token fields are initialized before this body runs. They only dereference
	 * m_adapter when queried, so assigning it here is early enough, and the LiteText wrappers
	 * receive non-null tokens.
	 */
	JSONXMLTokens(JSONCursorAdapterXML adapter) {
		m_adapter = adapter;
		m_liteText = new LiteText(m_untypedAtomic);
		m_liteFilteredText = new LiteText(m_filteredUntypedAtomic);
	}

	/**
	 * Subclasses decide which of the two token families is produced. The InMap variants let a
	 * subclass give a value that sits inside a map a different begin-element token from the same
	 * value elsewhere.
	 */
	abstract boolean isTyped();

	abstract BeginElementToken beginBoolean();

	abstract BeginElementToken beginString();

	abstract BeginElementToken beginNull();

	abstract BeginElementToken beginNumber();

	abstract BeginElementToken beginMap();

	abstract BeginElementToken beginArray();

	abstract BeginElementToken beginBooleanInMap();

	abstract BeginElementToken beginStringInMap();

	abstract BeginElementToken beginNullInMap();

	abstract BeginElementToken beginNumberInMap();

	abstract BeginElementToken beginMapInMap();

	abstract BeginElementToken beginArrayInMap();

	abstract BeginAttributeToken beginKey();

	abstract AtomicToken keyValue();

	abstract FullNodeToken escapeKey();

	abstract FullNodeToken escape();

	abstract DoubleToken getNumber();

	abstract BooleanToken getFalse();

	abstract BooleanToken getTrue();

	abstract StringToken getString();

	TextToken getFilteredText() {
		return m_liteFilteredText;
	}

	TextToken getText() {
		return m_liteText;
	}

	BeginDocumentToken beginDocument() {
		return m_beginDoc;
	}

	/**
	 * Unlike the begin tokens, end tokens are created anew by the factory on each call.
	 */
	EndDocumentToken endDocument() {
		return TF.createEndDocument();
	}

	EndElementToken endElement() {
		return TF.createEndElement();
	}

	EndAttributeToken endAttribute() {
		return TF.createEndAttribute();
	}

	/**
	 * Element names are created in the FN namespace, whereas qn builds attribute names through the
	 * token factory without naming a namespace.
	 */
	private static QNameToken fn(String local) {
		return Namespace.FN.createQName(local);
	}

	private static QNameToken qn(String local) {
		return TF.createQName(local);
	}

	/**
	 * Token set whose elements and attributes carry schema type profiles. All begin tokens are
	 * static and shared by every instance; only the value tokens read per-instance adapter state.
	 */
	public static class JSONXMLTokensTyped extends JSONXMLTokens {

		private static final BeginElementToken BEGIN_NULL_TYPED;
		private static final BeginElementToken BEGIN_NULL_TYPED_MAP;
		private static final BeginElementToken BEGIN_BOOLEAN_TYPED;
		private static final BeginElementToken BEGIN_BOOLEAN_TYPED_MAP;
		private static final BeginElementToken BEGIN_NUMBER_TYPED;
		private static final BeginElementToken BEGIN_NUMBER_TYPED_MAP;
		private static final BeginElementToken BEGIN_STRING_TYPED;
		private static final BeginElementToken BEGIN_STRING_TYPED_MAP;
		private static final BeginElementToken BEGIN_ARRAY_TYPED;
		private static final BeginElementToken BEGIN_ARRAY_TYPED_MAP;
		private static final BeginElementToken BEGIN_MAP_TYPED;
		private static final BeginElementToken BEGIN_MAP_TYPED_MAP;
		private static final BeginAttributeToken BEGIN_KEY_TYPED;
		private static final FullNodeToken ESCAPED_TYPED;
		private static final FullNodeToken ESCAPED_KEY_TYPED;

		static {
			// Loads the schema from the classpath, compiles it with XmlBeans, and derives every
			// typed token from the result. Any exception is rethrown unchecked from the static
			// initializer, so the class fails to initialize instead of leaving null tokens behind.
			XmlObject doc;
			try {
				doc = XmlObject.Factory.parse(AnalyzeString.class
						.getResourceAsStream("/oracle/xml/xquery/context/schema-for-json.xsd"));
				// The compiled type system is used only during this block, to look up global
				// element declarations and named types.
				SchemaTypeSystem sts = XmlBeans.compileXsd(new XmlObject[] { doc }, null, null);

				BEGIN_NULL_TYPED = beginElem("null", sts);
				BEGIN_BOOLEAN_TYPED = beginElem("boolean", sts);
				BEGIN_NUMBER_TYPED = beginElem("number", sts);
				BEGIN_STRING_TYPED = beginElem("string", sts);
				BEGIN_ARRAY_TYPED = beginElem("array", sts);
				BEGIN_MAP_TYPED = beginElem("map", sts);
				// The key attribute always carries the xs:string profile; its value comes from
				// m_keyValue.
				BEGIN_KEY_TYPED = TF.createBeginAttribute(JSONXMLTokens.qn("key"), XQueryType.STRING.profile());

				// Map members use named types looked up directly, such as nullWithinMapType,
				// instead of the type of the global element with the same local name.
				BEGIN_NULL_TYPED_MAP = beginMapElem("null",
						sts.findType(Namespace.FN.createJavaQName("nullWithinMapType")), sts);
				BEGIN_BOOLEAN_TYPED_MAP = beginMapElem("boolean",
						sts.findType(Namespace.FN.createJavaQName("booleanWithinMapType")), sts);
				BEGIN_NUMBER_TYPED_MAP = beginMapElem("number",
						sts.findType(Namespace.FN.createJavaQName("numberWithinMapType")), sts);
				BEGIN_STRING_TYPED_MAP = beginMapElem("string",
						sts.findType(Namespace.FN.createJavaQName("stringWithinMapType")), sts);
				BEGIN_ARRAY_TYPED_MAP = beginMapElem("array",
						sts.findType(Namespace.FN.createJavaQName("arrayWithinMapType")), sts);
				BEGIN_MAP_TYPED_MAP = beginMapElem("map",
						sts.findType(Namespace.FN.createJavaQName("mapWithinMapType")), sts);

				// The escape attributes are prebuilt once as full nodes holding boolean true and
				// are shared across all instances.
				ESCAPED_TYPED = booleanTrueAttr(ESCAPED);
				ESCAPED_KEY_TYPED = booleanTrueAttr(ESCAPED_KEY);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}

		}

		/**
		 * Typed key value: a string token that reads the adapter's current key on every access.
		 */
		StringToken m_keyValue = new BEA_StringToken() {
			public String getStringValue() {
				return m_adapter.getKey();
			}

			public StringToken materialize() {
				return TF.createString(getStringValue());
			}

			public int length() {
				return getStringValue().length();
			}

			public char charAt(int index) {
				return getStringValue().charAt(index);
			}

			public CharSequence subSequence(int start, int end) {
				return getStringValue().subSequence(start, end);
			}
		};

		/**
		 * Typed string content reads the filtered text, the same source as getFilteredText.
		 */
		StringToken m_string = new BEA_StringToken() {
			public String getStringValue() {
				return m_adapter.getFilteredText();
			}

			public StringToken materialize() {
				return TF.createString(getStringValue());
			}

			public int length() {
				return getStringValue().length();
			}

			public char charAt(int index) {
				return getStringValue().charAt(index);
			}

			public CharSequence subSequence(int start, int end) {
				return getStringValue().subSequence(start, end);
			}
		};

		/**
		 * The raw text is validated and converted to a double on every getDoubleValue call. A
		 * validation failure surfaces as an unchecked IllegalStateException wrapping the
		 * XQueryException.
		 */
		DoubleToken m_number = new BEA_DoubleToken() {
			public double getDoubleValue() {
				try {
					return XMLBeansUtil.validateDouble(m_adapter.getRawText());
				} catch (XQueryException e) {
					throw new IllegalStateException(e);
				}
			}

			public DoubleToken materialize() {
				return TF.createDouble(getDoubleValue());
			}
		};

		JSONXMLTokensTyped(JSONCursorAdapterXML adapter) {
			super(adapter);
		}

		boolean isTyped() {
			return true;
		}

		BeginElementToken beginBoolean() {
			return BEGIN_BOOLEAN_TYPED;
		}

		BeginElementToken beginBooleanInMap() {
			return BEGIN_BOOLEAN_TYPED_MAP;
		}

		BeginElementToken beginString() {
			return BEGIN_STRING_TYPED;
		}

		BeginElementToken beginStringInMap() {
			return BEGIN_STRING_TYPED_MAP;
		}

		BeginElementToken beginNull() {
			return BEGIN_NULL_TYPED;
		}

		BeginElementToken beginNullInMap() {
			return BEGIN_NULL_TYPED_MAP;
		}

		BeginElementToken beginNumber() {
			return BEGIN_NUMBER_TYPED;
		}

		BeginElementToken beginNumberInMap() {
			return BEGIN_NUMBER_TYPED_MAP;
		}

		BeginElementToken beginMap() {
			return BEGIN_MAP_TYPED;
		}

		BeginElementToken beginMapInMap() {
			return BEGIN_MAP_TYPED_MAP;
		}

		BeginElementToken beginArray() {
			return BEGIN_ARRAY_TYPED;
		}

		BeginElementToken beginArrayInMap() {
			return BEGIN_ARRAY_TYPED_MAP;
		}

		BeginAttributeToken beginKey() {
			return BEGIN_KEY_TYPED;
		}

		FullNodeToken escapeKey() {
			return ESCAPED_KEY_TYPED;
		}

		FullNodeToken escape() {
			return ESCAPED_TYPED;
		}

		AtomicToken keyValue() {
			return m_keyValue;
		}

		DoubleToken getNumber() {
			return m_number;
		}

		/**
		 * Booleans need no adapter state, so the shared constant tokens are returned.
		 */
		BooleanToken getFalse() {
			return Basic_BooleanToken.FALSE;
		}

		BooleanToken getTrue() {
			return Basic_BooleanToken.TRUE;
		}

		StringToken getString() {
			return m_string;
		}

		/**
		 * Derives a type QName for the schema type relative to the FN namespace URI, then pairs it
		 * with the type in a profile. The element name itself is always placed in the FN
		 * namespace.
		 */
		private static BeginElementToken beginElemTyped(String localname, SchemaType type, SchemaTypeSystem sts) {
			QName type_name = XMLBeansUtil.getTypeNameOf(type, Namespace.FN.getURI());
			DefaultXQueryTypeProfile profile = new DefaultXQueryTypeProfile(TF.createQName(type_name), type);
			return TF.createBeginElement(JSONXMLTokens.fn(localname), profile);
		}

		/**
		 * Builds the three-token sequence begin attribute, boolean true, end attribute, and wraps
		 * it from index 0 as a single full-node token.
		 */
		private static FullNodeToken booleanTrueAttr(String localname) {
			TokenBuffer tb = new TokenBuffer();
			tb.add(TF.createBeginAttribute(JSONXMLTokens.qn(localname), XQueryType.BOOLEAN.profile()));
			tb.add(TF.createBoolean(true));
			tb.add(TF.createEndAttribute());
			try {
				return TF.createFullNode(tb, 0, null);
			} catch (XQueryException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Takes the type from the global element declaration of this name in the FN namespace.
		 */
		private static BeginElementToken beginElem(String localname, SchemaTypeSystem sts) {
			SchemaType ltype = sts.findElement(Namespace.FN.createJavaQName(localname)).getType();
			return beginElemTyped(localname, ltype, sts);
		}

		/**
		 * Passes the given named type straight through; the type system argument is not consulted
		 * here.
		 */
		private static BeginElementToken beginMapElem(String localname, SchemaType type, SchemaTypeSystem sts) {
			return beginElemTyped(localname, type, sts);
		}

	}

	/**
	 * Token set without schema types: every element gets the xs:untyped profile and the key
	 * attribute gets xs:untypedAtomic. Each InMap method returns the same token as its non-map
	 * counterpart, because the untyped profile does not distinguish map members.
	 */
	public static class JSONXMLTokensUntyped extends JSONXMLTokens {

		private static final BeginElementToken BEGIN_NULL_UNTYPED = beginElemUntyped("null");
		private static final BeginElementToken BEGIN_BOOLEAN_UNTYPED = beginElemUntyped("boolean");
		private static final BeginElementToken BEGIN_NUMBER_UNTYPED = beginElemUntyped("number");
		private static final BeginElementToken BEGIN_STRING_UNTYPED = beginElemUntyped("string");
		private static final BeginElementToken BEGIN_ARRAY_UNTYPED = beginElemUntyped("array");
		private static final BeginElementToken BEGIN_MAP_UNTYPED = beginElemUntyped("map");
		private static final BeginAttributeToken BEGIN_KEY_UNTYPED = beginAttrUntyped("key");
		private static final FullNodeToken ESCAPED_UNTYPED = attrUntypedTrue("escaped");
		private static final FullNodeToken ESCAPED_KEY_UNTYPED = attrUntypedTrue("escaped-key");

		/**
		 * Key value exposed as untyped atomic, read from the adapter's current key on each access.
		 */
		private UntypedAtomicToken m_keyValue = new BEA_UntypedAtomicToken() {
			public String getStringValue() {
				return m_adapter.getKey();
			}

			public UntypedAtomicToken materialize() {
				return TF.createUntypedAtomic(getStringValue());
			}

			public int length() {
				return getStringValue().length();
			}

			public char charAt(int index) {
				return getStringValue().charAt(index);
			}

			public CharSequence subSequence(int start, int end) {
				return getStringValue().subSequence(start, end);
			}
		};

		JSONXMLTokensUntyped(JSONCursorAdapterXML adapter) {
			super(adapter);
		}

		boolean isTyped() {
			return false;
		}

		BeginElementToken beginBoolean() {
			return BEGIN_BOOLEAN_UNTYPED;
		}

		BeginElementToken beginString() {
			return BEGIN_STRING_UNTYPED;
		}

		BeginElementToken beginNull() {
			return BEGIN_NULL_UNTYPED;
		}

		BeginElementToken beginNumber() {
			return BEGIN_NUMBER_UNTYPED;
		}

		BeginElementToken beginMap() {
			return BEGIN_MAP_UNTYPED;
		}

		BeginElementToken beginArray() {
			return BEGIN_ARRAY_UNTYPED;
		}

		BeginElementToken beginBooleanInMap() {
			return BEGIN_BOOLEAN_UNTYPED;
		}

		BeginElementToken beginStringInMap() {
			return BEGIN_STRING_UNTYPED;
		}

		BeginElementToken beginNullInMap() {
			return BEGIN_NULL_UNTYPED;
		}

		BeginElementToken beginNumberInMap() {
			return BEGIN_NUMBER_UNTYPED;
		}

		BeginElementToken beginMapInMap() {
			return BEGIN_MAP_UNTYPED;
		}

		BeginElementToken beginArrayInMap() {
			return BEGIN_ARRAY_UNTYPED;
		}

		BeginAttributeToken beginKey() {
			return BEGIN_KEY_UNTYPED;
		}

		/**
		 * Attribute names go through the factory's QName creation, not the FN namespace used for
		 * elements.
		 */
		private static BeginAttributeToken beginAttrUntyped(String localname) {
			return TF.createBeginAttribute(TF.createQName(localname), XQueryType.UNTYPEDATOMIC.profile());
		}

		private static BeginElementToken beginElemUntyped(String localname) {
			return TF.createBeginElement(JSONXMLTokens.fn(localname), XQueryType.UNTYPED.profile());
		}

		AtomicToken keyValue() {
			return m_keyValue;
		}

		FullNodeToken escapeKey() {
			return ESCAPED_KEY_UNTYPED;
		}

		FullNodeToken escape() {
			return ESCAPED_UNTYPED;
		}

		/**
		 * No typed values exist in this mode. Each of these accessors throws, so the emitting code
		 * must test isTyped() before asking for numbers, booleans or strings.
		 */
		DoubleToken getNumber() {
			throw new IllegalStateException();
		}

		BooleanToken getFalse() {
			throw new IllegalStateException();
		}

		BooleanToken getTrue() {
			throw new IllegalStateException();
		}

		StringToken getString() {
			throw new IllegalStateException();
		}

		/**
		 * Unlike the typed form, the attribute value is the untyped atomic string "true" rather
		 * than a boolean token.
		 */
		private static FullNodeToken attrUntypedTrue(String localname) {
			TokenBuffer tb = new TokenBuffer();
			tb.add(beginAttrUntyped(localname));
			tb.add(TF.createUntypedAtomic("true"));
			tb.add(TF.createEndAttribute());
			try {
				return TF.createFullNode(tb, 0, null);
			} catch (XQueryException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Non-static inner class around a lazy untyped atomic token. materialize first materializes
	 * the wrapped content and then builds the text token, so the result holds its own copy of the
	 * text.
	 */
	private class LiteText extends BEA_TextToken.UTATextToken {
		protected LiteText(UntypedAtomicToken utat) {
			super(utat);
		}

		public TextToken materialize() {
			return TF.createText(getContent().materialize());
		}
	}

}
