/*
 * Represents an XQuery sequence type in two forms: a type tree (XQueryTypeNode) and a DFA
 * (XQueryTypeDFA), either of which is built from the other on demand. Instances are interned in an
 * XQueryTypeCache, keyed by the tree's string or by the DFA, so the static factories (of,
 * alternateOf, sequenceOf, shuffleOf, starOf, create) hand back an existing instance when one
 * matches, and many checks compare by identity. Subtyping, intersection and equality first try
 * shortcuts on the trees (quantifiers, element name tests, ITEM, NODE, ANYTYPE) and fall back to
 * DFA operations whose results are cached on the DFA. The static initializer must run in a fixed
 * order, because attribute, element and document content references are patched between groups of
 * constants. When two instances turn out to have equal DFAs, shareDataOf merges their state.
 */
package oracle.xml.xquery.types;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Represents an XQuery sequence type.
 */
public final class XQueryType
   implements Cloneable, Serializable
{
   /**
    * Fixed because instances are serialized through writeObject and readResolve below.
    */
   private static final long serialVersionUID = 9010520026023594878L;

   
   /**
    * Field initializers run in textual order before the static block, so every constant
    * initialized here already exists when that block starts. The boolean becomes m_isLossy. Each
    * one is interned in DefaultTypeCache.root() by its tree's string.
    */
   public static final XQueryType ANYATOMICTYPE                                    = of(XQueryTypeNode.ANYATOMICTYPE, false);
   public static final XQueryType ANYATTRIBUTE                                     = of(XQueryTypeNode.ANYATTRIBUTE, false);
   /**
    * Left blank and assigned in the static block, where its place relative to the reference
    * patching can be controlled.
    */
   public static final XQueryType ANYELEMENT;
   public static final XQueryType ANYFUNCTION;
   public static final XQueryType ANYMAP;
   public static final XQueryType ANYPI                                            = of(XQueryTypeNode.ANYPI, false);
   public static final XQueryType ANYSIMPLETYPE                                    = of(XQueryTypeNode.ANYSIMPLETYPE, false);
   public static final XQueryType ANYTYPE;
   public static final XQueryType ANYTUPLE;
   public static final XQueryType ANYURI                                           = of(XQueryTypeNode.ANYURI, false);

   // map(*) | tuple(*)
   public static final XQueryType ANYMAPORTUPLE;

   public static final XQueryType BASE64BINARY                                     = of(XQueryTypeNode.BASE64BINARY, false);
   public static final XQueryType BOOLEAN                                          = of(XQueryTypeNode.BOOLEAN, false);
   public static final XQueryType BYTE                                             = of(XQueryTypeNode.BYTE, true);
   public static final XQueryType COMMENT                                          = of(XQueryTypeNode.COMMENT, false);
   public static final XQueryType DATE                                             = of(XQueryTypeNode.DATE, false);
   public static final XQueryType DATETIME                                         = of(XQueryTypeNode.DATETIME, false);
   public static final XQueryType DAYTIMEDURATION                                  = of(XQueryTypeNode.DAYTIMEDURATION, false);
   public static final XQueryType DECIMAL                                          = of(XQueryTypeNode.DECIMAL, false);
   public static final XQueryType DOCUMENT;
   public static final XQueryType DOUBLE                                           = of(XQueryTypeNode.DOUBLE, false);
   public static final XQueryType DURATION                                         = of(XQueryTypeNode.DURATION, false);
   public static final XQueryType EMPTY_SEQ                                        = of(XQueryTypeNode.EMPTY_SEQ, false);
   public static final XQueryType ENTITY                                           = of(XQueryTypeNode.ENTITY, true);
   public static final XQueryType ENTITIES;
   public static final XQueryType FLOAT                                            = of(XQueryTypeNode.FLOAT, false);
   public static final XQueryType GDAY                                             = of(XQueryTypeNode.GDAY, false);
   public static final XQueryType GMONTH                                           = of(XQueryTypeNode.GMONTH, false);
   public static final XQueryType GMONTHDAY                                        = of(XQueryTypeNode.GMONTHDAY, false);
   public static final XQueryType GYEAR                                            = of(XQueryTypeNode.GYEAR, false);
   public static final XQueryType GYEARMONTH                                       = of(XQueryTypeNode.GYEARMONTH, false);
   public static final XQueryType HEXBINARY                                        = of(XQueryTypeNode.HEXBINARY, false);
   public static final XQueryType ID                                               = of(XQueryTypeNode.ID, true);
   public static final XQueryType IDREF                                            = of(XQueryTypeNode.IDREF, true);
   public static final XQueryType IDREFS;
   public static final XQueryType INT                                              = of(XQueryTypeNode.INT, true);
   public static final XQueryType INTEGER                                          = of(XQueryTypeNode.INTEGER, true);
   public static final XQueryType ITEM;
   public static final XQueryType LANGUAGE                                         = of(XQueryTypeNode.LANGUAGE, true);
   public static final XQueryType LONG                                             = of(XQueryTypeNode.LONG, true);
   public static final XQueryType NAME                                             = of(XQueryTypeNode.NAME, true);
   public static final XQueryType NAMESPACE                                        = of(XQueryTypeNode.NAMESPACE, false);
   public static final XQueryType NCNAME                                           = of(XQueryTypeNode.NCNAME, true);
   public static final XQueryType NEGATIVEINTEGER                                  = of(XQueryTypeNode.NEGATIVEINTEGER, true);
   public static final XQueryType NMTOKEN                                          = of(XQueryTypeNode.NMTOKEN, true);
   public static final XQueryType NMTOKENS;
   public static final XQueryType NODE;
   public static final XQueryType NONE                                             = of(XQueryTypeNode.NONE, false);
   public static final XQueryType NONNEGATIVEINTEGER                               = of(XQueryTypeNode.NONNEGATIVEINTEGER, true);
   public static final XQueryType NONPOSITIVEINTEGER                               = of(XQueryTypeNode.NONPOSITIVEINTEGER, true);
   public static final XQueryType NORMALIZEDSTRING                                 = of(XQueryTypeNode.NORMALIZEDSTRING, true);
   public static final XQueryType NOTATION                                         = of(XQueryTypeNode.NOTATION, false);
   public static final XQueryType POSITIVEINTEGER;
   public static final XQueryType QNAME;
   public static final XQueryType SHORT;
   public static final XQueryType STRING;
   public static final XQueryType TEXT;
   public static final XQueryType TIME;
   public static final XQueryType TOKEN;
   public static final XQueryType TYPEDATOMIC;
   public static final XQueryType UNSIGNEDBYTE;
   public static final XQueryType UNSIGNEDINT;
   public static final XQueryType UNSIGNEDLONG;
   public static final XQueryType UNSIGNEDSHORT;
   public static final XQueryType UNTYPED;
   public static final XQueryType UNTYPEDATOMIC;
   public static final XQueryType UNTYPEDATTRIBUTE;
   public static final XQueryType UNTYPEDDOCUMENT;
   public static final XQueryType UNTYPEDELEMENT;
   public static final XQueryType YEARMONTHDURATION;

   public static final XQueryType ANYATOMICTYPE_QUES;
   public static final XQueryType ANYATOMICTYPE_PLUS;
   public static final XQueryType ANYATOMICTYPE_STAR;
   public static final XQueryType ANYELEMENT_QUES;
   public static final XQueryType ANYELEMENT_STAR;
   public static final XQueryType ANYATTRIBUTE_OR_NAMESPACE_STAR;
   public static final XQueryType ANYATTRIBUTE_QUES;
   public static final XQueryType ANYATTRIBUTE_STAR;
   public static final XQueryType ANYELEMENT_ATTRIBUTE_PI;
   public static final XQueryType ANYELEMENT_ATTRIBUTE_PI_QUES;
   public static final XQueryType ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI;
   public static final XQueryType ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI_QUES;
   public static final XQueryType ANYELEMENT_CONTENT_NODES;
   public static final XQueryType ANYELEMENT_TEXT_COMMENT_PI;
   public static final XQueryType ANYELEMENT_TEXT_COMMENT_PI_QUES;
   public static final XQueryType ANYELEMENT_TEXT_COMMENT_PI_STAR;
   public static final XQueryType ANYPI_QUES;
   public static final XQueryType ANYPI_STAR;
   public static final XQueryType ANYTUPLE_QUES;
   public static final XQueryType ANYTUPLE_STAR;
   public static final XQueryType ANYMAP_STAR;
   public static final XQueryType ANYURI_QUES;
   public static final XQueryType ANYURI_STAR;
   public static final XQueryType BASE64BINARY_QUES;
   public static final XQueryType BASE64BINARY_STAR;
   public static final XQueryType BOOLEAN_QUES;
   public static final XQueryType BOOLEAN_STAR;
   public static final XQueryType BYTE_QUES;
   public static final XQueryType BYTE_STAR;
   public static final XQueryType COMMENT_QUES;
   public static final XQueryType COMMENT_STAR;
   public static final XQueryType DATE_QUES;
   public static final XQueryType DATE_STAR;
   public static final XQueryType DATETIME_QUES;
   public static final XQueryType DATETIME_STAR;
   public static final XQueryType DAYTIMEDURATION_QUES;
   public static final XQueryType DAYTIMEDURATION_STAR;
   public static final XQueryType DECIMAL_OR_FLOAT;
   public static final XQueryType DECIMAL_QUES;
   public static final XQueryType DECIMAL_STAR;
   public static final XQueryType DOCUMENT_CONTENT;
   public static final XQueryType DOCUMENT_QUES;
   public static final XQueryType DOCUMENT_STAR;
   public static final XQueryType DOUBLE_QUES;
   public static final XQueryType DOUBLE_STAR;
   public static final XQueryType DURATION_QUES;
   public static final XQueryType DURATION_STAR;
   public static final XQueryType FLOAT_QUES;
   public static final XQueryType FLOAT_STAR;
   public static final XQueryType GDAY_QUES;
   public static final XQueryType GDAY_STAR;
   public static final XQueryType GMONTH_QUES;
   public static final XQueryType GMONTH_STAR;
   public static final XQueryType GMONTHDAY_QUES;
   public static final XQueryType GMONTHDAY_STAR;
   public static final XQueryType GYEAR_QUES;
   public static final XQueryType GYEAR_STAR;
   public static final XQueryType GYEARMONTH_QUES;
   public static final XQueryType GYEARMONTH_STAR;
   public static final XQueryType HEXBINARY_QUES;
   public static final XQueryType HEXBINARY_STAR;
   public static final XQueryType INT_QUES;
   public static final XQueryType INT_STAR;
   public static final XQueryType INTEGER_QUES;
   public static final XQueryType INTEGER_STAR;
   public static final XQueryType ITEM_QUES;
   public static final XQueryType ITEM_STAR;
   public static final XQueryType ITEM_PLUS;
   public static final XQueryType LONG_QUES;
   public static final XQueryType LONG_STAR;
   public static final XQueryType NCNAME_QUES;
   public static final XQueryType NODE_QUES;
   public static final XQueryType NODE_STAR;
   public static final XQueryType NOTATION_QUES;
   public static final XQueryType NOTATION_STAR;
   /**
    * Initialized here, not in the static block, so it exists before any of the block's steps run.
    */
   public static final XQueryType NUMERIC                                          = of(XQueryTypeNode.NUMERIC, false);
   public static final XQueryType NUMERIC_QUES;
   public static final XQueryType PARENT;
   public static final XQueryType PARENT_QUES;
   public static final XQueryType PARENT_STAR;
   public static final XQueryType QNAME_QUES;
   public static final XQueryType QNAME_STAR;
   public static final XQueryType SHORT_QUES;
   public static final XQueryType SHORT_STAR;
   public static final XQueryType SORTABLE;
   public static final XQueryType SORTABLE_QUES;
   public static final XQueryType STRING_QUES;
   public static final XQueryType STRING_STAR;
   public static final XQueryType STRING_PLUS;
   public static final XQueryType TEXT_QUES;
   public static final XQueryType TEXT_STAR;
   public static final XQueryType TIME_QUES;
   public static final XQueryType TIME_STAR;
   public static final XQueryType UNSIGNEDINT_STAR;
   public static final XQueryType UNTYPEDATOMIC_STAR;
   public static final XQueryType UNTYPEDATOMIC_STRING;
   public static final XQueryType UNTYPEDATOMIC_STRING_QNAME;
   public static final XQueryType UNTYPEDDOCUMENT_CONTENT;
   public static final XQueryType UNTYPEDDOCUMENT_QUES;
   public static final XQueryType UNTYPEDPARENT;
   public static final XQueryType YEARMONTHDURATION_QUES;
   public static final XQueryType YEARMONTHDURATION_STAR;

   /**
    * The quantifier codes run 1 to 4, so that a plain numeric comparison matches inclusion for
    * every pair except ? against +; quantifierLessOrEqual relies on this. They also index the
    * XQueryTypeNode quantifier tables directly.
    */
   public static final int QUANT_ONE  = 1;
   public static final int QUANT_QUES = 2;
   public static final int QUANT_PLUS = 3;
   public static final int QUANT_STAR = 4;

   /**
    * Null for a type built from a tree until asDFA first runs; it is the only form that survives
    * serialization, since m_tree is transient.
    */
   private volatile XQueryTypeDFA         m_dfa;
   /**
    * Fixed at construction. Because of returns an already-interned instance when one matches, a
    * later caller's lossy argument does not change this flag.
    */
   private final    boolean               m_isLossy;
   /**
    * The cache this instance was interned in; derived types go into the same cache, or into one
    * chosen by pickCache.
    */
   private final    XQueryTypeCache       m_cache;

   /**
    * Cached result of primeType; transient, so it is recomputed after deserialization.
    */
   private transient volatile XQueryType  m_primeType;
   /**
    * Name from a schema; bestName prefers it over the tree's own name, and shareDataOf copies it
    * between merged types.
    */
   private                    QNameToken  m_schemaName;
   /**
    * Passed to toNFA when the DFA is first built, and read by equals to decide between a DFA
    * identity check and a structural one.
    */
   private                    boolean     m_isSchemaType = false;
   /**
    * Cached string form; it also serves as the key in the cache's string table.
    */
   private transient volatile String      m_toString;
   /**
    * Transient; after deserialization asTree rebuilds it from m_dfa.
    */
   private transient volatile XQueryTypeNode m_tree;
   /**
    * Three-state: null means unknown. It is set only through setRecursive.
    */
   private                    Boolean     m_recursive;
   /**
    * Built lazily by profile().
    */
   private volatile           XQueryTypeProfile m_profile;

   /**
    * Zero means not yet computed; hashCode stores the DFA hash plus one.
    */
   private int               m_hashCode;


   static {
      // The simple types are created first, so that the attribute references below can point at
      // ANYSIMPLETYPE and UNTYPEDATOMIC.
      POSITIVEINTEGER         = of(XQueryTypeNode.POSITIVEINTEGER, true);
      QNAME                   = of(XQueryTypeNode.QNAME, false);
      SHORT                   = of(XQueryTypeNode.SHORT, true);
      STRING                  = of(XQueryTypeNode.STRING, false);
      TEXT                    = of(XQueryTypeNode.TEXT, false);
      TIME                    = of(XQueryTypeNode.TIME, false);
      TOKEN                   = of(XQueryTypeNode.TOKEN, true);
      TYPEDATOMIC             = of(XQueryTypeNode.TYPEDATOMIC, false);
      UNSIGNEDBYTE            = of(XQueryTypeNode.UNSIGNEDBYTE, true);
      UNSIGNEDINT             = of(XQueryTypeNode.UNSIGNEDINT, true);
      UNSIGNEDLONG            = of(XQueryTypeNode.UNSIGNEDLONG, true);
      UNSIGNEDSHORT           = of(XQueryTypeNode.UNSIGNEDSHORT, true);
      UNTYPEDATOMIC           = of(XQueryTypeNode.UNTYPEDATOMIC, false);
      YEARMONTHDURATION       = of(XQueryTypeNode.YEARMONTHDURATION, true);
      DOCUMENT_CONTENT        = of(XQueryTypeNode.DOCUMENT_CONTENT, false);
      UNTYPEDDOCUMENT_CONTENT = of(XQueryTypeNode.UNTYPEDDOCUMENT_CONTENT, false);

      // attribute content references can be resolved once the simple types exist
      XQueryTypeNode.anyAttributeReference.setToType(ANYSIMPLETYPE);
      XQueryTypeNode.untypedAttributeReference.setToType(UNTYPEDATOMIC);

      // Built with the private constructor, which makes a new instance in the root cache without
      // consulting or filling its string table; these are registered by name further down.
      ANYELEMENT              = new XQueryType(XQueryTypeNode.ANYELEMENT);
      ANYELEMENT_STAR         = new XQueryType(XQueryTypeNode.ANYELEMENT_STAR);
      ANYTYPE                 = new XQueryType(XQueryTypeNode.ANYTYPE);
      ITEM                    = new XQueryType(XQueryTypeNode.ITEM);
      ITEM_STAR               = new XQueryType(XQueryTypeNode.ITEM_STAR);
      ITEM_PLUS               = new XQueryType(XQueryTypeNode.ITEM_PLUS);
      NODE                    = new XQueryType(XQueryTypeNode.NODE);
      UNTYPED                 = new XQueryType(XQueryTypeNode.UNTYPED);

      // element and document content can be resolved once the complex types exist
      XQueryTypeNode.anyElementReference.setToType(ANYTYPE);
      XQueryTypeNode.untypedElementReference.setToType(UNTYPED);
      // The document nodes get their content types here; DOCUMENT and UNTYPEDDOCUMENT themselves
      // are wrapped only further down, after this patching.
      XQueryTypeNode.DOCUMENT.backpatchContentType(DOCUMENT_CONTENT);
      XQueryTypeNode.UNTYPEDDOCUMENT.backpatchContentType(UNTYPEDDOCUMENT_CONTENT);

      // Function, map and tuple types come after the node types. ANYMAPORTUPLE joins two non-lossy
      // root-cache types, so it is non-lossy and lands in the root cache.
      ANYFUNCTION             = of(XQueryTypeNode.ANYFUNCTION, false);
      ANYMAP                  = of(XQueryTypeNode.ANYMAP, false);
      ANYTUPLE                = of(XQueryTypeNode.ANYTUPLE, false);
      ANYMAPORTUPLE           = alternateOf(ANYMAP, ANYTUPLE);

      // Each list type has an item type of the matching single type with QUANT_STAR, for example
      // ENTITY*. Those single types come from field initializers, so they already exist. The
      // one-argument of marks the result lossy.
      ENTITIES = of(XQueryTypeSimpleNode.of(XMLSchemaType.ENTITIES, true, of(ENTITY, QUANT_STAR), XQueryTypeSimpleNode.Variety.LIST));
      IDREFS   = of(XQueryTypeSimpleNode.of(XMLSchemaType.IDREFS, true, of(IDREF, QUANT_STAR), XQueryTypeSimpleNode.Variety.LIST));
      NMTOKENS = of(XQueryTypeSimpleNode.of(XMLSchemaType.NMTOKENS, true, of(NMTOKEN, QUANT_STAR), XQueryTypeSimpleNode.Variety.LIST));

      // The quantified and combined variants are created only after all content references have
      // been resolved.
      ANYATOMICTYPE_QUES                        = of(XQueryTypeNode.ANYATOMICTYPE_QUES, false);
      ANYATOMICTYPE_PLUS                        = of(XQueryTypeNode.ANYATOMICTYPE_PLUS, false);
      ANYATOMICTYPE_STAR                        = of(XQueryTypeNode.ANYATOMICTYPE_STAR, false);
      ANYELEMENT_QUES                           = of(XQueryTypeNode.ANYELEMENT_QUES, false);
      ANYATTRIBUTE_OR_NAMESPACE_STAR            = of(XQueryTypeNode.ANYATTRIBUTE_OR_NAMESPACE_STAR, false);
      ANYATTRIBUTE_QUES                         = of(XQueryTypeNode.ANYATTRIBUTE_QUES, false);
      ANYATTRIBUTE_STAR                         = of(XQueryTypeNode.ANYATTRIBUTE_STAR, false);
      ANYELEMENT_ATTRIBUTE_PI                   = of(XQueryTypeNode.ANYELEMENT_ATTRIBUTE_PI, false);
      ANYELEMENT_ATTRIBUTE_PI_QUES              = of(XQueryTypeNode.ANYELEMENT_ATTRIBUTE_PI_QUES, false);
      ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI      = of(XQueryTypeNode.ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI, false);
      ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI_QUES = of(XQueryTypeNode.ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI_QUES, false);
      ANYELEMENT_CONTENT_NODES                  = of(XQueryTypeNode.ANYELEMENT_CONTENT_NODES, false);
      ANYELEMENT_TEXT_COMMENT_PI                = of(XQueryTypeNode.ANYELEMENT_TEXT_COMMENT_PI, false);
      ANYELEMENT_TEXT_COMMENT_PI_QUES           = of(XQueryTypeNode.ANYELEMENT_TEXT_COMMENT_PI_QUES, false);
      ANYELEMENT_TEXT_COMMENT_PI_STAR           = of(XQueryTypeNode.ANYELEMENT_TEXT_COMMENT_PI_STAR, false);
      ANYPI_QUES                                = of(XQueryTypeNode.ANYPI_QUES, false);
      ANYPI_STAR                                = of(XQueryTypeNode.ANYPI_STAR, false);
      ANYTUPLE_QUES                             = of(XQueryTypeNode.ANYTUPLE_QUES, false);
      ANYTUPLE_STAR                             = of(XQueryTypeNode.ANYTUPLE_STAR, false);
      ANYMAP_STAR                               = of(XQueryTypeNode.ANYMAP_STAR, false);
      ANYURI_QUES                               = of(XQueryTypeNode.ANYURI_QUES, false);
      ANYURI_STAR                               = of(XQueryTypeNode.ANYURI_STAR, false);
      BASE64BINARY_QUES                         = of(XQueryTypeNode.BASE64BINARY_QUES, false);
      BASE64BINARY_STAR                         = of(XQueryTypeNode.BASE64BINARY_STAR, false);
      BOOLEAN_QUES                              = of(XQueryTypeNode.BOOLEAN_QUES, false);
      BOOLEAN_STAR                              = of(XQueryTypeNode.BOOLEAN_STAR, false);
      BYTE_QUES                                 = of(XQueryTypeNode.BYTE_QUES, false);
      BYTE_STAR                                 = of(XQueryTypeNode.BYTE_STAR, false);
      COMMENT_QUES                              = of(XQueryTypeNode.COMMENT_QUES, false);
      COMMENT_STAR                              = of(XQueryTypeNode.COMMENT_STAR, false);
      DATE_QUES                                 = of(XQueryTypeNode.DATE_QUES, false);
      DATE_STAR                                 = of(XQueryTypeNode.DATE_STAR, false);
      DATETIME_QUES                             = of(XQueryTypeNode.DATETIME_QUES, false);
      DATETIME_STAR                             = of(XQueryTypeNode.DATETIME_STAR, false);
      DAYTIMEDURATION_QUES                      = of(XQueryTypeNode.DAYTIMEDURATION_QUES, false);
      DAYTIMEDURATION_STAR                      = of(XQueryTypeNode.DAYTIMEDURATION_STAR, false);
      DECIMAL_OR_FLOAT                          = of(XQueryTypeNode.DECIMAL_OR_FLOAT, false);
      DECIMAL_QUES                              = of(XQueryTypeNode.DECIMAL_QUES, false);
      DECIMAL_STAR                              = of(XQueryTypeNode.DECIMAL_STAR, false);
      // Wrapped only now that backpatchContentType has set its content to DOCUMENT_CONTENT.
      DOCUMENT                                  = of(XQueryTypeNode.DOCUMENT, false);
      DOCUMENT_QUES                             = of(XQueryTypeNode.DOCUMENT_QUES, false);
      DOCUMENT_STAR                             = of(XQueryTypeNode.DOCUMENT_STAR, false);
      DOUBLE_QUES                               = of(XQueryTypeNode.DOUBLE_QUES, false);
      DOUBLE_STAR                               = of(XQueryTypeNode.DOUBLE_STAR, false);
      DURATION_QUES                             = of(XQueryTypeNode.DURATION_QUES, false);
      DURATION_STAR                             = of(XQueryTypeNode.DURATION_STAR, false);
      FLOAT_QUES                                = of(XQueryTypeNode.FLOAT_QUES, false);
      FLOAT_STAR                                = of(XQueryTypeNode.FLOAT_STAR, false);
      GDAY_QUES                                 = of(XQueryTypeNode.GDAY_QUES, false);
      GDAY_STAR                                 = of(XQueryTypeNode.GDAY_STAR, false);
      GMONTH_QUES                               = of(XQueryTypeNode.GMONTH_QUES, false);
      GMONTH_STAR                               = of(XQueryTypeNode.GMONTH_STAR, false);
      GMONTHDAY_QUES                            = of(XQueryTypeNode.GMONTHDAY_QUES, false);
      GMONTHDAY_STAR                            = of(XQueryTypeNode.GMONTHDAY_STAR, false);
      GYEAR_QUES                                = of(XQueryTypeNode.GYEAR_QUES, false);
      GYEAR_STAR                                = of(XQueryTypeNode.GYEAR_STAR, false);
      GYEARMONTH_QUES                           = of(XQueryTypeNode.GYEARMONTH_QUES, false);
      GYEARMONTH_STAR                           = of(XQueryTypeNode.GYEARMONTH_STAR, false);
      HEXBINARY_QUES                            = of(XQueryTypeNode.HEXBINARY_QUES, false);
      HEXBINARY_STAR                            = of(XQueryTypeNode.HEXBINARY_STAR, false);
      INT_QUES                                  = of(XQueryTypeNode.INT_QUES, false);
      INT_STAR                                  = of(XQueryTypeNode.INT_STAR, false);
      INTEGER_QUES                              = of(XQueryTypeNode.INTEGER_QUES, false);
      INTEGER_STAR                              = of(XQueryTypeNode.INTEGER_STAR, false);
      ITEM_QUES                                 = of(XQueryTypeNode.ITEM_QUES, false);
      LONG_QUES                                 = of(XQueryTypeNode.LONG_QUES, false);
      LONG_STAR                                 = of(XQueryTypeNode.LONG_STAR, false);
      NCNAME_QUES                               = of(XQueryTypeNode.NCNAME_QUES, false);
      NODE_QUES                                 = of(XQueryTypeNode.NODE_QUES, false);
      NODE_STAR                                 = of(XQueryTypeNode.NODE_STAR, false);
      NOTATION_QUES                             = of(XQueryTypeNode.NOTATION_QUES, false);
      NOTATION_STAR                             = of(XQueryTypeNode.NOTATION_STAR, false);
      NUMERIC_QUES                              = of(XQueryTypeNode.NUMERIC_QUES, false);
      PARENT                                    = of(XQueryTypeNode.PARENT, false);
      PARENT_QUES                               = of(XQueryTypeNode.PARENT_QUES, false);
      PARENT_STAR                               = of(XQueryTypeNode.PARENT_STAR, false);
      QNAME_QUES                                = of(XQueryTypeNode.QNAME_QUES, false);
      QNAME_STAR                                = of(XQueryTypeNode.QNAME_STAR, false);
      SHORT_QUES                                = of(XQueryTypeNode.SHORT_QUES, false);
      SHORT_STAR                                = of(XQueryTypeNode.SHORT_STAR, false);
      SORTABLE                                  = of(XQueryTypeNode.SORTABLE, false);
      SORTABLE_QUES                             = of(XQueryTypeNode.SORTABLE_QUES, false);
      STRING_QUES                               = of(XQueryTypeNode.STRING_QUES, false);
      STRING_STAR                               = of(XQueryTypeNode.STRING_STAR, false);
      STRING_PLUS                               = of(XQueryTypeNode.STRING_PLUS, false);
      TEXT_QUES                                 = of(XQueryTypeNode.TEXT_QUES, false);
      TEXT_STAR                                 = of(XQueryTypeNode.TEXT_STAR, false);
      TIME_QUES                                 = of(XQueryTypeNode.TIME_QUES, false);
      TIME_STAR                                 = of(XQueryTypeNode.TIME_STAR, false);
      UNSIGNEDINT_STAR                          = of(XQueryTypeNode.UNSIGNEDINT_STAR, false);
      UNTYPEDATTRIBUTE                          = of(XQueryTypeNode.UNTYPEDATTRIBUTE, false);
      UNTYPEDATOMIC_STAR                        = of(XQueryTypeNode.UNTYPEDATOMIC_STAR, false);
      UNTYPEDATOMIC_STRING                      = of(XQueryTypeNode.UNTYPEDATOMIC_STRING, false);
      UNTYPEDATOMIC_STRING_QNAME                = of(XQueryTypeNode.UNTYPEDATOMIC_STRING_QNAME, false);
      UNTYPEDDOCUMENT                           = of(XQueryTypeNode.UNTYPEDDOCUMENT, false);
      UNTYPEDDOCUMENT_QUES                      = of(XQueryTypeNode.UNTYPEDDOCUMENT_QUES, false);
      UNTYPEDELEMENT                            = of(XQueryTypeNode.UNTYPEDELEMENT, false);
      UNTYPEDPARENT                             = of(XQueryTypeNode.UNTYPEDPARENT, false);
      YEARMONTHDURATION_QUES                    = of(XQueryTypeNode.YEARMONTHDURATION_QUES, false);
      YEARMONTHDURATION_STAR                    = of(XQueryTypeNode.YEARMONTHDURATION_STAR, false);

      // types built by the private constructor are not registered by name yet
      ANYELEMENT.m_cache.addToToStringTypeCache(ANYELEMENT.toString(), ANYELEMENT);
      // The key is the string that was computed in the constructor, before the element references
      // were set.
      ANYELEMENT_STAR.m_cache.addToToStringTypeCache(ANYELEMENT_STAR.toString(), ANYELEMENT_STAR);
      ANYTYPE.m_cache.addToToStringTypeCache(ANYTYPE.toString(), ANYTYPE);
      ITEM.m_cache.addToToStringTypeCache(ITEM.toString(), ITEM);
      ITEM_STAR.m_cache.addToToStringTypeCache(ITEM_STAR.toString(), ITEM_STAR);
      ITEM_PLUS.m_cache.addToToStringTypeCache(ITEM_PLUS.toString(), ITEM_PLUS);
      NODE.m_cache.addToToStringTypeCache(NODE.toString(), NODE);
      UNTYPED.m_cache.addToToStringTypeCache(UNTYPED.toString(), UNTYPED);

      // Initializes RootTypeManager after all constants here are initialized; it names the built-in types.
      RootTypeManager.instance();
   }


   /**
    * Builds an alternation node from both trees. The result is lossy if either input is, and is
    * interned, so the same alternation built twice yields the same instance. Null inputs are
    * rejected.
    */
   public static XQueryType alternateOf(XQueryType type1, XQueryType type2)
   {
      if (type1 == null || type2 == null)
         throw new IllegalArgumentException();

      XQueryTypeNode alt = XQueryTypeAltNode.of(type1.asTree(), type2.asTree());
      return of(alt, type1.isLossy() || type2.isLossy(), pickCache(type1, type2));
   }

   
   /**
    * Folds from the left, so [A, B, C] becomes (A | B) | C. The cache is narrowed through
    * pickCache at each step, and lossy becomes true once any element is lossy. An empty list
    * leaves the tree null, so of returns EMPTY_SEQ. A one-element list returns the owner of that
    * element's tree, which is normally the element itself. Each element must be an XQueryType.
    */
   public static XQueryType alternateOf(List types)
   {
      XQueryTypeNode alt = null;
      XQueryTypeCache cache = null;
      boolean lossy = true;

      for (Iterator it = types.iterator(); it.hasNext(); ) {
         XQueryType type = (XQueryType)it.next();
         if (alt == null) {
            // The initial true is overwritten by the first element's flag.
            lossy = type.isLossy();
            cache = type.m_cache;
            alt = type.asTree();
         }
         else {
            if (type.isLossy())
               lossy = true;
            cache = cache.pickCache(type.m_cache);
            alt = XQueryTypeAltNode.of(alt, type.asTree());
         }
      }
      return of(alt, lossy, cache);
   }

   public XQueryTypeCache cache() {
      return m_cache;
   }

   /**
    * Wraps the whole type in a changed-item node; the result is lossy and stays in this type's
    * cache.
    */
   public static XQueryType changedItemOf(XQueryType type)
   {
      XQueryTypeNode item = XQueryTypeChangedItemNode.of(type);
      return of(item, type.cache());
   }

   /**
    * Returns the same instance, so identity checks such as other == ITEM keep working on clones.
    */
   public Object clone()
   {
      return this;
   }

   /**
    * Returns the result type of arithmetic on the two operand types. Either operand being
    * EMPTY_SEQ gives EMPTY_SEQ. Untyped or anySimpleType operands are promoted to DOUBLE. Two
    * numeric operands give the atomic common math type, or DOUBLE when there is none. Any other
    * pair gives null. For example, UNTYPEDATOMIC with INT becomes DOUBLE with INT before the
    * atomic lookup.
    */
   public static XQueryType commonMathTypeOf(XQueryType type1, XQueryType type2)
   {
      if (type1.equals(EMPTY_SEQ) || type2.equals(EMPTY_SEQ))
         return EMPTY_SEQ;

      if (type1.equals(ANYSIMPLETYPE) || type1.equals(UNTYPEDATOMIC))
         type1 = DOUBLE;

      if (type2.equals(ANYSIMPLETYPE) || type2.equals(UNTYPEDATOMIC))
         type2 = DOUBLE;

      if (type1.isSubtypeOf(NUMERIC) && type2.isSubtypeOf(NUMERIC)) {
         XQueryAtomicType a1 = type1.asTree().atomicType();
         XQueryAtomicType a2 = type2.asTree().atomicType();

         // Past the NUMERIC check, both trees must yield an atomic type; a missing one is treated
         // as an internal error.
         if (a1 == null || a2 == null)
            throw new IllegalStateException();

         a1 = XQueryAtomicType.commonMathTypeOf(a1, a2);
         return a1 == null ?
            DOUBLE :
            of(XQueryTypeAtomicNode.of(a1), type1.isLossy() || type2.isLossy(),
               pickCache(type1, type2));
      }
      return null;
   }


   /**
    * Two node types widen to ITEM. A node mixed with a non-node widens to ITEM_STAR. Otherwise the
    * atomic common supertype is used, and ANYTYPE is the fallback when either side is not atomic
    * or no common type exists.
    */
   public static XQueryType commonSuperTypeOf(XQueryType type1, XQueryType type2)
   {
      if (type1.isNode()) {
         return type2.isNode() ? ITEM : ITEM_STAR;
      }
      if (type2.isNode()) {
         return ITEM_STAR;
      }

      XQueryAtomicType a1 = type1.asTree().atomicType();
      XQueryAtomicType a2 = type2.asTree().atomicType();
      if (a1 == null || a2 == null)
         return ANYTYPE;

      a1 = XQueryAtomicType.commonSuperTypeOf(a1, a2);
      return a1 == null ?
         ANYTYPE :
         of(XQueryTypeAtomicNode.of(a1), type1.isLossy() || type2.isLossy(),
            pickCache(type1, type2));
   }


   /**
    * Chooses the type both operands of a general comparison are converted to. Two untyped or
    * anySimpleType operands compare as STRING. A single untyped operand takes its type from the
    * other side through untypedComparisonType. Everything else follows valueComparisonTypeOf.
    */
   public static XQueryType comparisonTypeOf(XQueryType type1, XQueryType type2)
   {
      if (type1.equals(UNTYPEDATOMIC) || type1.equals(ANYSIMPLETYPE)) {
         if (type2.equals(UNTYPEDATOMIC) || type2.equals(ANYSIMPLETYPE))
            return STRING;

         return untypedComparisonType(type2);
      }

      if (type2.equals(UNTYPEDATOMIC) || type2.equals(ANYSIMPLETYPE))
         return untypedComparisonType(type1);

      return valueComparisonTypeOf(type1, type2);
   }


   /**
    * Numeric types give DOUBLE, and the two duration subtypes keep their own type. Any other type
    * climbs to its ancestor directly below xs:anyAtomicType; for example, xs:NCName climbs through
    * the string-derived chain and stops at STRING. A type whose superType is null is returned
    * unchanged.
    */
   private static XQueryType untypedComparisonType(XQueryType type)
   {
      if (type.isSubtypeOf(NUMERIC))
         return DOUBLE;

      if (type.isSubtypeOf(DAYTIMEDURATION))
         return DAYTIMEDURATION;

      if (type.isSubtypeOf(YEARMONTHDURATION))
         return YEARMONTHDURATION;

      // climb to the type directly below xs:anyAtomicType
      while (type.superType() != null && !ANYATOMICTYPE.equals(type.superType()))
         type = type.superType();

      return type;
   }


   /**
    * Returns the type both operands of a value comparison share, or null when they cannot be
    * compared. Untyped operands count as STRING. anyURI pairs with anyURI or with a string type.
    * Two numerics use commonMathTypeOf. Any other pair uses the atomic common supertype, unless
    * that supertype is only xs:anyAtomicType, as it is for a date against a boolean.
    */
   public static XQueryType valueComparisonTypeOf(XQueryType type1, XQueryType type2)
   {
      if (type1.equals(UNTYPEDATOMIC))
         type1 = STRING;

      if (type2.equals(UNTYPEDATOMIC))
         type2 = STRING;

      if (type1.isSubtypeOf(ANYURI)) {
         if (type2.isSubtypeOf(ANYURI))
            return ANYURI;
         if (type2.isSubtypeOf(STRING))
            return STRING;
         return null;
      }

      if (type2.isSubtypeOf(ANYURI)) {
         if (type1.isSubtypeOf(STRING))
            return STRING;
         return null;
      }

      if (type1.isSubtypeOf(NUMERIC) && type2.isSubtypeOf(NUMERIC))
         return commonMathTypeOf(type1, type2);

      XQueryAtomicType a = XQueryAtomicType.commonSuperTypeOf(type1.asTree().atomicType(),
                                                             type2.asTree().atomicType());
      return a != null && !a.equals(XQueryAtomicType.ANYATOMICTYPE) ?
         of(XQueryTypeAtomicNode.of(a), type1.isLossy() || type2.isLossy(),
            pickCache(type1, type2)) :
         null;
   }


   /**
    * The result is marked lossy whatever this type's flag is.
    */
   public XQueryType effectiveType()
   {
      XQueryTypeNode t = asTree().effectiveTypeNode();
      return of(t, true, m_cache);
   }
   
   
   /**
    * Tree shortcuts come first, and DFA comparison is the fallback. Both DFAs are built before
    * that comparison, even when the result is false.
    */
   public boolean equals(Object obj)
   {
      if (obj == this)
         return true;

      if (obj == null || !(obj instanceof XQueryType))
         return false;

      XQueryType other = (XQueryType)obj;

      // If both types are defined in terms of a schema, and the
      // schema names happen to be equal, then we will perform
      // a less efficient but correct comparison.
      //
      XQueryTypeNode t1 = m_tree;
      XQueryTypeNode t2 = other.m_tree;
      if (t1 != null && t2 != null) {
         if (t1 == t2)
            return true;
         // Two different trees where either one is a singleton node are taken as unequal without
         // building a DFA.
         if (t1.isSingleton() || t2.isSingleton())
            return false;
         // When either side may be recursive, the shuffle shortcut is skipped and the DFA
         // comparison decides.
         if (Boolean.TRUE.equals(isRecursive()) || Boolean.TRUE.equals(other.isRecursive()))
            ;
         else {
            if (t1.kind() == XQueryTypeNode.Kind.ALT &&
                t2.kind() == XQueryTypeNode.Kind.ALT) {
               // Reduces (empty | shuffle) to the shuffle. A side that does not reduce becomes
               // null, which turns off the shortcut below.
               t1 = checkIfOptionalShuffle((XQueryTypeAltNode)t1);
               t2 = checkIfOptionalShuffle((XQueryTypeAltNode)t2);
            }

            if (t1 != null && t1.kind() == XQueryTypeNode.Kind.SHUFFLE &&
                t2 != null && t2.kind() == XQueryTypeNode.Kind.SHUFFLE) {
               if (t1.equals(t2)) {
                  // Equal shuffle trees also merge the two instances' DFA, tree and string.
                  shareDataOf(other);
                  return true;
               }
               return false;
            }
         }
      }

      XQueryTypeDFA dfa1 = asDFA();
      XQueryTypeDFA dfa2 = other.asDFA();

      // Unless both are schema types, equality is DFA identity: asDFA gives types in one cache
      // with equal DFAs the same DFA object.
      if (!m_isSchemaType || !other.m_isSchemaType)
         return dfa1 == dfa2;

      // A structural DFA comparison is reached only when both are schema types with matching
      // schema names (both null counts as matching) held in caches of different depth.
      if (!Pair.nullEquals(m_schemaName, other.m_schemaName) ||
          m_cache.depth() == other.m_cache.depth())
         return dfa1 == dfa2;

      return dfa1.equals(dfa2);
   }

   
   /**
    * Acts only when the cached string contains the substring "null". It then removes this type
    * from its cache's string table, drops its own cached string and the tree's, and returns true
    * so the next toString recomputes. The assertion expects the type to have been registered.
    */
   public boolean hack_clearToString()
   {
      String s = m_toString;
      if (s == null || s.indexOf("null") < 0)
         return false;

      boolean cleared = m_cache.removeFromToStringTypeCache(this);
      assert cleared;

      m_toString = null;

      XQueryTypeNode t = m_tree;
      if (t != null)
         t.clearToString();

      return true;
   }


   /**
    * Derived from the DFA hash, so types that share a DFA hash alike. The stored value is the hash
    * plus one, keeping zero free as the "not computed" marker; a DFA hash of 41 stores and returns
    * 42.
    */
   public int hashCode()
   {
      int h = m_hashCode;
      if (h == 0) {
         h = asDFA().hashCode();
         m_hashCode = ++h;
      }
      return h;
   }


   /**
    * Object's identity hash, which is still reachable because hashCode is overridden.
    */
   public int identityHashCode()
   {
      return super.hashCode();
   }


   /**
    * First tries an element fast path, then shortcuts on the prime types, then a DFA intersection
    * that is cached per DFA pair. ITEM on one side keeps the other side's prime type with the
    * intersected quantifier. NODE on one side does the same for a node type. ANYTYPE paired with a
    * non-node returns that non-node unchanged.
    */
   public XQueryType intersect(XQueryType other)
   {
      XQueryTypeNode t1 = m_tree;
      XQueryTypeNode t2 = other.m_tree;
      if (t1 != null && t2 != null) {
         XQueryTypeNode x1 = null;

         // Pulls a bare element out of ?, a plus-by-definition sequence or *, so that element(a)?
         // can take the name-test path against an any-type element.
         if (t1.kind() == XQueryTypeNode.Kind.ELEMENT)
            x1 = t1;
         else if (t1.kind() == XQueryTypeNode.Kind.ALT)
            x1 = t1.questionTypeNode();
         else if (t1.kind() == XQueryTypeNode.Kind.SEQ)
            x1 = ((XQueryTypeSeqNode)t1).plusByDefinitionTypeNode();
         else if (t1.kind() == XQueryTypeNode.Kind.STAR)
            x1 = t1.starTypeNode();

         if (x1 != null && x1.kind() == XQueryTypeNode.Kind.ELEMENT) {
            if (XQueryTypeNode.isAnyTypeElement(t2)) {
               XQueryTypeNode e1 = (XQueryTypeElementNode)x1;
               XQueryTypeNode e2 = (XQueryTypeElementNode)t2.primeTypeNode();
               return intersectFast(e1, e2, this, other);
            }
         }

         // For binary nodes, the element chained inside is examined instead. This path applies
         // only when the other side is quantified + or *.
         if (x1 instanceof XQueryTypeBinaryNode)
            x1 = ((XQueryTypeBinaryNode)x1).chainedElement();
         else if (x1 == null && t1 instanceof XQueryTypeBinaryNode)
            x1 = ((XQueryTypeBinaryNode)t1).chainedElement();

         if (x1 != null && x1.kind() == XQueryTypeNode.Kind.ELEMENT)
            if (t2.quantifier() == QUANT_PLUS || t2.quantifier() == QUANT_STAR)
               if (XQueryTypeNode.isAnyTypeElement(t2)) {
                  XQueryTypeNode e1 = (XQueryTypeElementNode)x1;
                  XQueryTypeNode e2 = (XQueryTypeElementNode)t2.primeTypeNode();
                  return intersectFast(e1, e2, this, other);
               }

         XQueryType type1 = primeType();
         XQueryType type2 = other.primeType();

         if (other == ITEM || type2 == ITEM)
            return of(type1, quantifierIntersect(quantifier(), other.quantifier()));

         if (this == ITEM || type1 == ITEM)
            return of(type2, quantifierIntersect(quantifier(), other.quantifier()));

         if (type1.isNode()) {
            if (other == NODE || type2 == NODE)
               return of(type1, quantifierIntersect(quantifier(),
                                                    other.quantifier()));
         }
         else if (other == ANYTYPE || type2 == ANYTYPE)
            return this;

         if (type2.isNode()) {
            if (this == NODE || type1 == NODE)
               return of(type2, quantifierIntersect(quantifier(),
                                                    other.quantifier()));
         }
         else if (this == ANYTYPE || type1 == ANYTYPE)
            return other;
      }

      XQueryTypeDFA dfa1 = asDFA();
      XQueryTypeDFA dfa2 = other.asDFA();

      XQueryType type = dfa1.getIntersection(dfa2);

      // An empty DFA intersection yields EMPTY_SEQ when both types allow the empty sequence, and
      // NONE otherwise. Either way the outcome is cached on dfa1.
      if (type == null) {
         XQueryTypeDFA dfa = XQueryTypeDFA.intersect(dfa1, dfa2);
         type = dfa != null ?
            create(dfa, isLossy() || other.isLossy(), pickCache(this, other)) :
            canBeEmpty() && other.canBeEmpty() ? EMPTY_SEQ : NONE;
         dfa1.cacheIntersection(dfa2, type);
      }

      return type;
   }

   
   /**
    * Intersects two element nodes without building DFAs. The name tests are intersected. Global
    * status and specifier come from e1, and the result is nillable only if both are. The
    * quantifier is the intersection of the two wrappers' tree quantifiers. Elements that neither
    * nest nor overlap give NONE. The result is lossy, through the two-argument of.
    */
   private static XQueryType intersectFast(XQueryTypeNode e1,
                                            XQueryTypeNode e2, XQueryType type1,
                                            XQueryType type2)
   {
      boolean bIntersects;
      if (XQueryTypeNode.isSubElementOrIntersectingElement((XQueryTypeElementNode)e1,
                                                      (XQueryTypeElementNode)e2, false))
         bIntersects = true;
      else
         bIntersects = false;
      if (bIntersects) {
         XQueryTypeElementNode x1 = (XQueryTypeElementNode)e1;
         XQueryTypeElementNode x2 = (XQueryTypeElementNode)e2;
         XQueryTypeNode type = XQueryTypeElementNode.of(x1.nameTest().intersect(x2.nameTest()), x1.isGlobal(), x1.isNillable() & x2.isNillable(),
          x1.specifier(), null);
         return of(XQueryTypeNode.of(type, quantifierIntersect(type1.m_tree.quantifier(), type2.m_tree.quantifier())),
                pickCache(type1, type2));
      }
      else
         return NONE;
   }

   
   /**
    * Builds the full intersection. Only a result equal to NONE counts as disjoint; the EMPTY_SEQ
    * outcome is a separate constant.
    */
   public boolean intersects(XQueryType other)
   {
      return !intersect(other).equals(NONE);
   }

   
   /**
    * These kind tests look only at the top tree node, building the tree from the DFA if needed. A
    * quantified or alternated type has a different top node, so a test can be false even when the
    * inner type is of that kind.
    */
   public boolean isAlternate() {
      return asTree() instanceof XQueryTypeAltNode;
   }


   public boolean isAtomic() {
      return asTree() instanceof XQueryTypeAtomicNode;
   }


   public boolean isAtomicSimple()
   {
      return asTree().isAtomicSimple();
   }


   public boolean isAttribute() {
      return asTree() instanceof XQueryTypeAttributeNode;
   }


   public boolean isDocument() {
      return asTree() instanceof XQueryTypeDocumentNode;
   }


   public boolean isText() {
      return asTree() instanceof XQueryTypeTextNode;
   }


   public boolean isComment() {
      return asTree() instanceof XQueryTypeCommentNode;
   }


   /**
    * Casts from the full type, not from its prime type.
    */
   public boolean isCastableTo(XQueryType type, boolean strict)
   {
      return isCastableTo(type, false, strict);
   }


   /**
    * The target must be a concrete simple type: anySimpleType, anyAtomicType and NOTATION are
    * rejected by tree identity. NONE casts to anything. A list target accepts only untyped or
    * string sources: with strict set, an overlap is enough, otherwise a subtype relation is
    * required. A union target is replaced by its prime type before the visitors run. The source's
    * optional quantifier is passed to the visitor.
    */
   public boolean isCastableTo(XQueryType t, boolean fromPrime, boolean strict)
   {
      if (!t.isSubtypeOf(ANYSIMPLETYPE))
         return false;
      
      XQueryTypeNode tt = t.asTree();
      if (tt == XQueryTypeNode.ANYSIMPLETYPE)
         return false;
      
      if (tt == XQueryTypeNode.ANYATOMICTYPE)
         return false;
      
      if (tt == XQueryTypeNode.NOTATION)
         return false;

      if (this == NONE) {
         return true;
      }

      if (tt.kind() == XQueryTypeNode.Kind.SIMPLE) {
         XQueryTypeSimpleNode.Variety v =
           ((XQueryTypeSimpleNode)tt).getVariety();
         switch (v) {
         case ATOMIC:
            break;
         case LIST:
            if (strict) {
               return intersects(UNTYPEDATOMIC) || intersects(STRING);
            }
            else {
               return isSubtypeOf(UNTYPEDATOMIC) || isSubtypeOf(STRING);
            }

         case UNION:
            t = t.primeType();
            tt = t.asTree();
            break;
         default:
            throw new IllegalStateException(String.valueOf(v));
         }
      }

      XQueryTypeNode ts = asTree();
      CastableToTypeVisitor ct =
        new CastableToTypeVisitor(isQuestion(), fromPrime, strict);
      // An atomic target walks the source tree. Any other target is walked with a visitor that
      // holds the source.
      if (t.isAtomicSimple()) {
         ct.setToType(tt);
         ts.visit(ct);
         return ct.isCastable();
      }
      else {
         // dive down right side of type until we get down to atomic types
         // then cast from derivation tree.
         CastableTargetTypeVisitor ctt =
          new CastableTargetTypeVisitor(ts, ct);
         tt.visit(ctt);
         return ctt.isCastable();
      }
   }


   public boolean isChangedItem() {
      return asTree() instanceof XQueryTypeChangedItemNode;
   }


   public boolean isComplex() {
      return asTree() instanceof XQueryTypeComplexNode;
   }

   /**
    * The type counts as simple when the visitor walks the whole tree without asking to stop.
    */
   public boolean isDefactoSimple() {
      XMLSchemaSimpleTypeVisitor ds = new XMLSchemaSimpleTypeVisitor();
      asTree().visit(ds);
      
      return !ds.stop();
   }

   public boolean isElement() {
      return asTree() instanceof XQueryTypeElementNode;
   }


   public boolean isLossy() {
      return m_isLossy;
   }


   public boolean isMixed() {
      return asTree().isMixed();
   }

   
   public boolean isNamespaceSensitive() {
      return asTree().isNamespaceSensitive();
   }


   public boolean isNode() {
      return asTree() instanceof XQueryTypeNodeNode;
   }


   /**
    * True when the tree yields a plus node, that is, one or more items.
    */
   public boolean isPlus() {
      return asTree().plusTypeNode() != null;
   }


   public boolean isProcessingInstruction() {
      return asTree() instanceof XQueryTypePINode;
   }


   public boolean isPromotableTo(XQueryType t, boolean believeMe)
   {
      return asTree().isPromotableTo(t.asTree(), believeMe);
   }


   public boolean isQuestion() {
      return asTree().questionTypeNode() != null;
   }


   /**
    * Null means recursion has not been determined; equals treats only TRUE as recursive.
    */
   public Boolean isRecursive() {
      return m_recursive;
   }


   public boolean isSchemaType() {
      return m_isSchemaType;
   }
   
   
   /**
    * False for non-schema types. A schema type reports isGlobal only when its top node is an
    * element, attribute or named node; any other top node gives false.
    */
   public boolean isSchemaGlobalType() {
      if (isSchemaType()) {
         XQueryTypeNode tree = asTree();
         if (tree instanceof XQueryTypeElementOrAttributeNode) {
            XQueryTypeElementOrAttributeNode etree = (XQueryTypeElementOrAttributeNode) tree;
            return etree.isGlobal();
         }
         else if (tree instanceof XQueryTypeNamedNode) {
            XQueryTypeNamedNode nTree = (XQueryTypeNamedNode) tree;
            return nTree.isGlobal();
         }
      }
      return false;
   }

   
   public boolean isSequence() {
      return asTree() instanceof XQueryTypeSeqNode;
   }


   public boolean isShuffle() {
      return asTree() instanceof XQueryTypeShuffleNode;
   }


   /**
    * True for atomic nodes and also for simple nodes (list or union); isAtomicSimple is the
    * narrower test.
    */
   public boolean isSimple() {
      return isAtomic() || (asTree() instanceof XQueryTypeSimpleNode);
   }


   public boolean isStar() {
      return asTree() instanceof XQueryTypeStarNode;
   }


   /**
    * Tree shortcuts run first. A quantifier that is incomparable or wider fails at once:
    * STRING_QUES against STRING_PLUS gives null from quantifierLessOrEqual(2, 3), so the result is
    * false. After that come element name-test checks, identical trees, an ITEM prime type, and
    * atomic-type subtyping. General rules follow, and a DFA subset test, cached per DFA pair, is
    * the last resort.
    */
   public boolean isSubtypeOf(XQueryType other) {
      XQueryTypeNode t1 = m_tree;
      XQueryTypeNode t2 = other.m_tree;

      if (t1 != null && t2 != null) {
         Boolean lte = quantifierLessOrEqual(t1.quantifier(), t2.quantifier());
         if (lte == null)
            return false;

         if (!lte.booleanValue())
            return false;

         XQueryTypeNode x1 = null;

         if (t1.kind() == XQueryTypeNode.Kind.ELEMENT)
            x1 = t1;
         else if (t1.kind() == XQueryTypeNode.Kind.ALT)
            x1 = t1.questionTypeNode();
         else if (t1.kind() == XQueryTypeNode.Kind.SEQ)
            x1 = ((XQueryTypeSeqNode)t1).plusByDefinitionTypeNode();
         else if (t1.kind() == XQueryTypeNode.Kind.STAR)
            x1 = t1.starTypeNode();

         // An element, possibly under ?, + or *, against an any-type element is decided by name
         // tests alone.
         if (x1 != null && x1.kind() == XQueryTypeNode.Kind.ELEMENT) {
            if (XQueryTypeNode.isAnyTypeElement(t2)) {
               XQueryTypeElementNode e1 = (XQueryTypeElementNode)x1;
               XQueryTypeElementNode e2 = (XQueryTypeElementNode)t2.primeTypeNode();
               return XQueryTypeNode.isSubElementOrIntersectingElement(e1, e2, true);
            }
         }

         if (x1 instanceof XQueryTypeBinaryNode)
            x1 = ((XQueryTypeBinaryNode)x1).chainedElement();
         else if (x1 == null && t1 instanceof XQueryTypeBinaryNode)
            x1 = ((XQueryTypeBinaryNode)t1).chainedElement();
         if (x1 != null && x1.kind() == XQueryTypeNode.Kind.ELEMENT)
            if (XQueryTypeNode.isAnyTypeElement(t2)) {
               XQueryTypeElementNode e1 = (XQueryTypeElementNode)x1;
               XQueryTypeElementNode e2 = (XQueryTypeElementNode)t2.primeTypeNode();
               return XQueryTypeNode.isSubElementOrIntersectingElement(e1, e2, true);
         }

         if (t1 == t2)
            return true;

         lte = quantifierLessOrEqual(t1.quantifier(), t2.quantifier());
         if (lte != null) {
              if (!lte.booleanValue())
                return false;

              XQueryType p = other.primeType();

              if (p == ITEM)
                 return true;

              // Covers cases such as INTEGER against INTEGER_STAR: the quantifiers compare 1 <= 4,
              // and the prime of the other is this very instance.
              if (p.isAtomicSimple() && p == this)
                 return true;
         }

         // Two atomic trees whose quantifiers already compare are decided by the atomic type
         // hierarchy.
         if (t1 instanceof XQueryTypeAtomicNode &&
             t2 instanceof XQueryTypeAtomicNode) {
            XQueryAtomicType a1 = t1.atomicType();
            XQueryAtomicType a2 = t2.atomicType();
            return a1.isSubtypeOf(a2);
         }
      }

      if (other == NODE_STAR)
         return NodeStarTypeVisitor.isSubtypeOfNodeStar(this);

      // NONE is a subtype of every type.
      if (equals(NONE))
         return true;

      if (other.equals(EMPTY_SEQ))
         return false;

      // The empty sequence fits any type whose DFA accepts the empty input.
      if (equals(EMPTY_SEQ))
         return other.asDFA().startState().isAccepting();

      if (!other.isNode() && this == ANYTYPE)
         return false;

      if (!isNode() && other == ANYTYPE)
         return true;

      // A type fits anySimpleType if it is simple either by node class or by the simple-type
      // visitor.
      if (other.equals(ANYSIMPLETYPE))
         return isSimple() || isDefactoSimple();
      
      if (other == ANYTUPLE)
         return isTuple();
      
      if (equals(other) || other.equals(ITEM_STAR))
         return true;

      XQueryTypeDFA dfa1 = asDFA();
      XQueryTypeDFA dfa2 = other.asDFA();
    
      Boolean subtype = dfa1.getIsSubtypeCached(dfa2);

      if (subtype == null) {
         // Complex types are decided by schema derivation rather than by DFA languages; either way
         // the answer is cached on dfa1.
         if (isComplex())
            subtype = 
             ((XQueryTypeComplexNode)asTree()).isDerivedFrom(other.asTree());
         else {
            subtype = dfa1.isSubsetOf(dfa2);
         }
         dfa1.cacheIsSubtype(dfa2, subtype);
      }

      return subtype.booleanValue();
   }

   public boolean isFunction() {
	  return asTree() instanceof XQueryTypeFunctionNode;
   }

   
   public boolean isMap() {
 	  return asTree() instanceof XQueryTypeMapNode;
   }

   
   /**
    * Null unless the top node is a map node; valueType behaves the same way.
    */
   public XQueryType keyType() {
 	  return isMap()? ((XQueryTypeMapNode)asTree()).getKeyType(): null;
   }

   
   public XQueryType valueType() {
 	  return isMap()? ((XQueryTypeMapNode)asTree()).getValueType(): null;
   }

   
   public boolean isTuple() {
	  return asTree() instanceof XQueryTypeTupleNode;
   }

   public QNameToken name() {
      return asTree().name();
   }


   public NameTest nameTest() {
      return asTree().nameTest();
   }


   /**
    * The short forms mark new types lossy. Like every overload, they still return an existing
    * interned instance when one matches.
    */
   public static XQueryType of(XQueryTypeNode t, XQueryTypeCache cache) {
      return of(t, true, cache);
   }


   public static XQueryType of(XQueryTypeNode t, XQueryTypeManager manager) {
      return of(t, true, manager);
   }


   /**
    * Central interning factory. A null tree means EMPTY_SEQ. A tree that already belongs to a type
    * returns that type, whatever isLossy and cache are passed. Otherwise the tree's string is
    * looked up in the cache, and the lookup and insert happen under the string-table lock, so
    * concurrent callers get one instance per string.
    */
   public static XQueryType of(XQueryTypeNode t, boolean isLossy,
                               XQueryTypeCache cache)
   {
      if (t == null)
         return XQueryType.EMPTY_SEQ;

      XQueryType owner = t.ownerType();
      if (owner != null)
         return owner;

      String s = t.toString();
      XQueryType type;
      synchronized (cache.getToStringTypeCacheLock()) {
         type = cache.findType(s);
         if (type == null) {
            type = new XQueryType(t, isLossy, s, cache);
            cache.addToToStringTypeCache(s, type);
         }
      }
      return type;
   }


   public static XQueryType of(XQueryTypeNode t, boolean isLossy,
                               XQueryTypeManager manager)
   {
      return of(t, isLossy, manager.getTypeCache());
   }


   /**
    * QUANT_ONE returns the type itself. Any other quantifier wraps the tree and keeps the lossy
    * flag and the cache; for example, of(ENTITY, QUANT_STAR) interns ENTITY*.
    */
   public static XQueryType of(XQueryType type, int quant)
   {
      if (quant == QUANT_ONE)
         return type;

      XQueryTypeNode tree = XQueryTypeNode.of(type.asTree(), quant);
      return of(tree, type.isLossy(), type.m_cache);
   }


   /**
    * Double-checked initialization on the volatile field; the prime is the tree's prime node,
    * interned in this type's cache.
    */
   public XQueryType primeType()
   {
      XQueryType type = m_primeType;
      if (type == null) {
         synchronized (this) {
            type = m_primeType;
            if (type == null) {
               XQueryTypeNode prime = asTree().primeTypeNode();
               m_primeType = type = of(prime, m_isLossy, m_cache);
            }
         }
      }
      return type;
   }


   /**
    * Atomic types map to their primitive atomic type. Lists and unions recurse through their
    * effective type, and complex types recurse through their base type. Any other type gives null.
    */
   public XQueryType primitiveType()
   {
      if (isAtomic()) {
         XQueryAtomicType a = ((XQueryTypeAtomicNode)asTree()).primitiveType();
         return of(XQueryTypeAtomicNode.of(a), false, m_cache);
      }
      if (isSimple()) {
         XQueryType e = of(asTree().effectiveTypeNode(), false, m_cache);
         return e.primitiveType();
      }
      else if (isComplex()) {
         return ((XQueryTypeComplexNode)asTree()).baseType().primitiveType();
      }
      return null;
   }


   /**
    * Complex types follow the base-type chain until a simple type is found.
    */
   public XQueryType simpleType()
   {
      if (isSimple())
         return this;
      if (isComplex())
         return ((XQueryTypeComplexNode)asTree()).baseType().simpleType();
      return null;
   }


   /**
    * Atomic nodes report ATOMIC, simple nodes report their own variety, and every other kind gives
    * null.
    */
   public XQueryTypeSimpleNode.Variety simpleVariety()
   {
      XQueryTypeNode t = asTree();
      switch (t.kind()) {
      default:
         return null;
      case XQueryTypeNode.Kind.ATOMIC:
         return XQueryTypeSimpleNode.Variety.ATOMIC;
      case XQueryTypeNode.Kind.SIMPLE:
         return ((XQueryTypeSimpleNode)t).getVariety();
      }
   }


   public int quantifier()
   {
      return asTree().quantifier();
   }


   /**
    * Looks up XQueryTypeNode's table using the QUANT_ values as indexes, without the
    * validateQuantifier check that quantifierLessOrEqual performs; quantifierProduct and
    * quantifierSum work the same way.
    */
   public static int quantifierIntersect(int q1, int q2) {
      return XQueryTypeNode.m_quantIntersect[q1][q2];
   }


   public static char quantifierToChar(int quant) {
      char c;
      switch (quant) {
      case QUANT_ONE: c = '1'; break;
      case QUANT_QUES: c = '?'; break;
      case QUANT_PLUS: c = '+'; break;
      case QUANT_STAR: c = '*'; break;
      default:
        throw new IllegalArgumentException("bad quantifier: "+quant);
      }
      return c;
   }


   /**
    * Returns TRUE when every item count allowed by q1 is also allowed by q2, FALSE when it is not,
    * and null when the two are incomparable, which happens only between ? and +. For example,
    * (ONE, PLUS) gives 1 <= 3, TRUE; (STAR, QUES) gives 4 <= 2, FALSE; (QUES, PLUS) and (PLUS,
    * QUES) give null.
    */
   public static Boolean quantifierLessOrEqual(int q1, int q2)
   {
      validateQuantifier(q1);
      validateQuantifier(q2);

      if (q1 == QUANT_QUES) {
         return q2 == QUANT_PLUS ? null : Boolean.valueOf(q1 <= q2);
      }

      if (q1 == QUANT_PLUS) {
         if (q2 == QUANT_QUES)
            return null;
      }

      return q1 <= q2;
   }


   public static int quantifierProduct(int q1, int q2) {
      return XQueryTypeNode.m_quantProduct[q1][q2];
   }


   public static int quantifierSum(int q1, int q2) {
      return XQueryTypeNode.m_quantSum[q1][q2];
   }


   public QNameToken schemaName() {
      return m_schemaName;
   }


   /**
    * Like alternateOf, but concatenates the two trees in order.
    */
   public static XQueryType sequenceOf(XQueryType type1, XQueryType type2)
   {
      if (type1 == null || type2 == null)
         throw new IllegalArgumentException();

      XQueryTypeNode seq = XQueryTypeSeqNode.of(type1.asTree(), type2.asTree());
      return of(seq, type1.isLossy() || type2.isLossy(), pickCache(type1, type2));
   }


   /**
    * Folds from the left into nested sequence nodes; an empty list gives EMPTY_SEQ.
    */
   public static XQueryType sequenceOf(List types)
   {
      XQueryTypeNode seq = null;
      XQueryTypeCache cache = null;
      boolean lossy = true;

      for (Iterator it = types.iterator(); it.hasNext(); ) {
         XQueryType type = (XQueryType)it.next();
         if (seq == null) {
            lossy = type.isLossy();
            cache = type.m_cache;
            seq = type.asTree();
         }
         else {
            if (type.isLossy())
               lossy = true;
            cache = cache.pickCache(type.m_cache);
            seq = XQueryTypeSeqNode.of(seq, type.asTree());
         }
      }
      return of(seq, lossy, cache);
   }


   /**
    * Changes an interned, shared instance, so every holder of this type sees the new value.
    */
   public void setRecursive(Boolean r) {
      m_recursive = r;
   }


   /**
    * The flag reaches the DFA only when asDFA has not run yet; equals reads it on every call.
    */
   public void setAsSchemaType(boolean f)
   {
      m_isSchemaType = f;
   }

   public static XQueryType shuffleOf(XQueryType type1, XQueryType type2)
   {
      if (type1 == null || type2 == null)
         throw new IllegalArgumentException();

      XQueryTypeNode shuffle = XQueryTypeShuffleNode.of(type1.asTree(), type2.asTree());
      return of(shuffle, type1.isLossy() || type2.isLossy(), pickCache(type1, type2));
   }


   /**
    * Folds from the left into nested shuffle nodes; an empty list gives EMPTY_SEQ.
    */
   public static XQueryType shuffleOf(List types)
   {
      XQueryTypeNode shuffle = null;
      XQueryTypeCache cache = null;
      boolean lossy = true;

      for (Iterator it = types.iterator(); it.hasNext(); ) {
         XQueryType type = (XQueryType)it.next();
         if (shuffle == null) {
            lossy = type.isLossy();
            cache = type.m_cache;
            shuffle = type.asTree();
         }
         else {
            if (type.isLossy())
               lossy = true;
            cache = cache.pickCache(type.m_cache);
            shuffle = XQueryTypeShuffleNode.of(shuffle, type.asTree());
         }
      }
      return of(shuffle, lossy, cache);
   }


   public static XQueryType starOf(XQueryType t) {
      if (t == null)
         throw new IllegalArgumentException();

      XQueryTypeNode star = XQueryTypeStarNode.of(t.asTree());
      return of(star, t.isLossy(), t.m_cache);
   }


   /**
    * Atomic types give their parent atomic type, interned in this cache, or null at the top of the
    * hierarchy. Named nodes give their base type. Anything else gives null.
    */
   public XQueryType superType()
   {
      if (isAtomic()) {
         XQueryAtomicType t = ((XQueryTypeAtomicNode)asTree()).superType();
         return t == null ?
            null :
            of(XQueryTypeAtomicNode.of(t), true, m_cache);
      }
      else {
         XQueryTypeNode n = asTree();
         if (n instanceof XQueryTypeNamedNode)
            return ((XQueryTypeNamedNode)n).baseType();
      }
      return null;
   }


   /**
    * Caches the tree string from toString(true), which never substitutes the schema name. This
    * same string is the key in the cache's string table.
    */
   public String toString() {
      String s = m_toString;
      if (s == null) {
         synchronized (this) {
            s = m_toString;
            if (s == null)
               m_toString = s = toString(true);
         }
      }
      return s;
   }


   /**
    * Only a top-level element node can be nillable; every other type gives false. isAbstract,
    * blocksSubstitution and actualSubstitutionGroup follow the same rule, the last returning null
    * for non-elements.
    */
   public boolean isNillable() {
	   XQueryTypeNode tree = asTree();
      if (tree instanceof XQueryTypeElementNode) {
    	  XQueryTypeElementNode e = (XQueryTypeElementNode) tree;
          return e.isNillable();
      }
      return false;
   }

   public boolean isAbstract() {
	   XQueryTypeNode tree = asTree();
      if (tree instanceof XQueryTypeElementNode) {
    	  XQueryTypeElementNode e = (XQueryTypeElementNode) tree;
          return e.isAbstract();
      }
      return false;
   }

   
   public boolean blocksSubstitution() {
	   XQueryTypeNode tree = asTree();
      if (tree instanceof XQueryTypeElementNode) {
    	  XQueryTypeElementNode e = (XQueryTypeElementNode) tree;
          return e.blocksSubstitution();
      }
      return false;
   }

   public List<XQueryType> actualSubstitutionGroup() {
	   XQueryTypeNode tree = asTree();
      if (tree instanceof XQueryTypeElementNode) {
    	  XQueryTypeElementNode e = (XQueryTypeElementNode) tree;
    	  return e.actualSubstitutionGroup();
      }
      return null;
   }

   
   /**
    * Accepts only attribute, complex, element or simple-node types, and throws
    * IllegalArgumentException for any other type. With addSchemaTag set, the generated tokens are
    * wrapped in a schema element. The buffer is materialized before an iterator is returned.
    */
   public TokenIterator toXMLSchema(TokenFactory tf, boolean addSchemaTag)
      throws XQueryException
   {
      if (isAttribute() || isComplex() || isElement() || asTree() instanceof XQueryTypeSimpleNode) {
         XMLSchemaGenerator s = new XMLSchemaGenerator(tf);
         if (addSchemaTag) {
            s.addSchemaElement();
         }
         toXMLSchema(s);
         if (addSchemaTag) {
            s.addEndElement();
         }
         return MaterializedTokenStream.create().init(s.buffer()).createIterator();
      }
      else {
         throw new IllegalArgumentException(
"Only attribute, complex, element, and simple types can be converted to XML schema.");
      }
   }


   public XQueryTypeNode visit(XQueryTypeNode.Visitor v) {
      return asTree().visit(v);
   }

   
   /**
    * Created lazily under the instance lock, with the same double-checked pattern as primeType.
    */
   public XQueryTypeProfile profile()
   {
      XQueryTypeProfile p = m_profile;
      if (p == null) {
         synchronized (this) {
            p = m_profile;
            if (p == null)
               m_profile = p = new DefaultXQueryTypeProfile(this);
         }
      }
      return p;
   }


   // package-private

   XQueryTypeDFA asDFA()
   {
      // Fast path: a DFA that is already present, whether built, adopted or deserialized, needs no
      // locking.
      XQueryTypeDFA dfa = m_dfa;
      if (dfa != null)
         return dfa;

      // Generate a DFA, then share data with a type
      // in the same cache that has an equal DFA.
      //
      synchronized (this) {
         dfa = m_dfa;
         if (dfa != null)
            return dfa;

         // Built from the tree under the instance lock, so only one thread builds it. Types
         // created from a DFA never reach this line, because m_dfa is already set.
         m_dfa = dfa = new XQueryTypeDFA(m_tree.toNFA(m_isSchemaType));
      }

      // The cache is searched only after the instance lock is released. If another type in the
      // cache has an equal DFA, this instance adopts that type's DFA and state, and the adopted
      // DFA is returned. Otherwise this type is registered as the owner of its DFA.
      synchronized (m_cache.getDFATypeCacheLock()) {
         XQueryType type = m_cache.findType(dfa);
         if (type != null) {
            shareDataOf(type);
            return m_dfa;
         }
         m_cache.addToDFATypeCache(dfa, this);
      }

      return dfa;
   }


   /**
    * Types created from a DFA have no tree until this runs. The built tree is marked as owned by
    * this type, so of(tree) returns this instance.
    */
   XQueryTypeNode asTree()
   {
      XQueryTypeNode tree = m_tree;
      if (tree == null) {
         synchronized (this) {
            tree = m_tree;
            if (tree == null) {
               tree = m_dfa.toTree();
               tree.setOwnerType(this);
               m_tree = tree;
            }
         }
      }
      return tree;
   }

   /**
    * Interns by DFA under the DFA-table lock. A null DFA means the empty language here and maps to
    * EMPTY_SEQ.
    */
   static XQueryType create(XQueryTypeDFA dfa, boolean lossy,
                            XQueryTypeCache cache)
   {
	  if (dfa == null) {
		 return EMPTY_SEQ;
      }
      XQueryType type;
      synchronized(cache.getDFATypeCacheLock()) {
         type = cache.findType(dfa);
         if (type == null) {
            type = new XQueryType(dfa, lossy, cache);
            cache.addToDFATypeCache(dfa, type);
         }
      }
      return type;
   }

   /**
    * A schema name wins over the name carried by the tree.
    */
   QNameToken bestName() {
      QNameToken name = schemaName();
      if (name != null)
         return name;
      return name();
   }

   /**
    * The package-level form marks the type lossy and uses the root cache.
    */
   static XQueryType of(XQueryTypeNode t) {
      return of(t, true);
   }

   
   void setSchemaName(QNameToken name) {
      m_schemaName = name;
   }


   /**
    * With stripNull false, a schema or tree name is returned as its canonical string. Otherwise
    * the cached tree string is used. The cache does not record which flag filled it, so whichever
    * call fills it first decides what later calls return.
    */
   String toString(boolean stripNull)
   {
      if (!stripNull) {
         QNameToken name = bestName();
         if (name != null)
            return name.canonicalString();
      }

      String s = m_toString;
      if (s == null) {
         synchronized (this) {
            s = m_toString;
            if (s == null)
               m_toString = s = asTree().toString(stripNull);
         }
      }

      return s;
   }


   void toXMLSchema(XMLSchemaGenerator s) throws XQueryException
   {
      // Starts the tree's schema generation at depth 0.
      asTree().toXMLSchema(s, 0);
   }


   // protected

   protected XQueryType(XQueryType type) {
      // Copies the shared state only; m_isSchemaType, m_recursive, m_profile and m_hashCode keep
      // their defaults, and the copy is not registered in any cache.
      m_cache      = type.m_cache;
      m_dfa        = type.m_dfa;
      m_isLossy    = type.m_isLossy;
      m_primeType  = type.m_primeType;
      m_schemaName = type.m_schemaName;
      m_toString   = type.m_toString;
      m_tree       = type.m_tree;
   }

   protected XQueryType(XQueryTypeNode node, boolean isLossy, String s, XQueryTypeCache cache)
   {
      m_cache      = cache;
      m_dfa        = null;
      m_isLossy    = isLossy;
      m_primeType  = null;
      m_schemaName = null;
      // A null string falls back to the tree's own string.
      m_toString   = s != null ? s : node.toString();
      m_tree       = node;

      // Marking the node as owned makes later of(node) calls return this instance rather than look
      // up the string.
      m_tree.setOwnerType(this);
   }

   
   protected XQueryType(XQueryTypeDFA dfa, boolean isLossy,
                        XQueryTypeCache cache)
   {
      // The tree is built lazily by asTree; the other fields stay empty.
      m_dfa = dfa;
      m_isLossy = isLossy;
      m_cache = cache;
      m_primeType = null;
      m_schemaName = null;
      m_toString = null;
      m_tree = null;
   }

   // private

   private XQueryType(XQueryTypeNode t) {
      // Non-lossy and in the root cache, but not registered in the cache's string table.
      this(t, false, null, DefaultTypeCache.root());
   }


   /**
    * A type can be empty if it is EMPTY_SEQ, if its DFA accepts the empty input, or if its
    * effective tree is a star.
    */
   private boolean canBeEmpty()
   {
      return equals(EMPTY_SEQ) || asDFA().startState().isAccepting() ||
         asTree().effectiveTypeNode() instanceof XQueryTypeStarNode;
   }


   private static XQueryType of(XQueryTypeNode t, boolean isLossy) {
      return XQueryType.of(t, isLossy, DefaultTypeCache.root());
   }

   
   /**
    * A null side defers to the other side's cache. Two nulls give null.
    */
   private static XQueryTypeCache pickCache(XQueryType type1, XQueryType type2)
   {
      if (type1 == null)
         return type2 == null ? null : type2.m_cache;

      if (type2 == null)
         return type1.m_cache;

      return type1.m_cache.pickCache(type2.m_cache);
   }


   /**
    * Replaces a deserialized instance with the interned one that has the same string in the cache
    * read back with it. toString rebuilds that string from the tree, which asTree rebuilds from
    * the serialized DFA.
    */
   private Object readResolve()
   {
      XQueryTypeCache cache = m_cache;
      String s = toString();
      synchronized (cache.getToStringTypeCacheLock()) {
         XQueryType type = cache.findType(s);
         return type != null ? type : this;
      }
   }


   private void shareDataOf(XQueryType type)
   {
      // Both instances end up with the same DFA object, which keeps the identity checks in equals
      // valid.
      m_dfa = type.m_dfa;

      // This type's schema name, when set, overwrites the other's; otherwise it is taken from the
      // other type.
      if (m_schemaName == null)
         m_schemaName = type.m_schemaName;
      else
         type.m_schemaName = m_schemaName;

      XQueryTypeNode tree1 = m_tree;
      XQueryTypeNode tree2 = type.m_tree;

      // The smaller tree, with its prime type, is kept on both sides. If this tree has 7 nodes and
      // the other has 3, this type adopts the other's tree. A missing tree counts as
      // Integer.MAX_VALUE, so it never replaces an existing tree.
      int size1 = treeSize(tree1);
      int size2 = treeSize(tree2);

      if (size2 < size1) {
         m_tree = tree2;
         m_primeType = type.m_primeType;
      }
      else {
         type.m_tree = tree1;
         type.m_primeType = m_primeType;
      }

      // The cached string is copied only into a side that lacks one.
      if (m_toString == null)
         m_toString = type.m_toString;
      else if (type.m_toString == null)
         type.m_toString = m_toString;
   }


   /**
    * Counts the nodes that the tree's visit reaches, through NodeCountVisitor.
    */
   private int treeSize(XQueryTypeNode t)
   {
      if (t == null)
         return Integer.MAX_VALUE;

      NodeCountVisitor counter = new NodeCountVisitor();
      t.visit(counter);
      return counter.count;
   }

   
   private static void validateQuantifier(int quant)
   {
      switch (quant) {
      case QUANT_ONE:  break;
      case QUANT_QUES: break;
      case QUANT_PLUS: break;
      case QUANT_STAR: break;
      default:
         throw new IllegalArgumentException("bad quantifier: "+quant);
      }
   }

   
   private void writeObject(ObjectOutputStream oos) throws IOException
   {
      // Forces the DFA to exist before writing. The tree, the prime type and the string are
      // transient, so the DFA is the serialized form of the type.
      asDFA();
      oos.defaultWriteObject();
   }

   
   /**
    * Returns the shuffle branch of (empty | shuffle) or (shuffle | empty), and null for any other
    * alternation.
    */
   private static XQueryTypeNode checkIfOptionalShuffle(XQueryTypeAltNode t)
   {
      if (t.first().kind() == XQueryTypeNode.Kind.EMPTY_SEQ &&
          t.second().kind() == XQueryTypeNode.Kind.SHUFFLE) {
         return t.second();
      }
      else if (t.first().kind() == XQueryTypeNode.Kind.SHUFFLE &&
               t.second().kind() == XQueryTypeNode.Kind.EMPTY_SEQ) {
         return t.first();
      }
      return null;
   }


   // inner class

   class NodeCountVisitor extends XQueryTypeNode.Visitor
   {
      /**
       * Incremented once per visited node; the visitor returns each node unchanged and ignores the
       * flags.
       */
      int count = 0;

      public XQueryTypeNode visit(XQueryTypeNode t, int flags)
      {
         ++count;
         return t;
      }
   }
}
