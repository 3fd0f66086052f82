/*
 * Turns a collation URI into an OXQEntity that holds a collator. The two standard codepoint URIs
 * map straight to shared singleton collators. Other URIs are compared, by scheme, authority and
 * path, against reference URIs built once in the static block, which picks one of three ColBuilder
 * kinds. The query string is split into name=value pairs and each pair is fed to the builder's
 * setProperty; a rejected pair aborts with COLLATION_URI_QUERY_INVALID, and only after all pairs
 * are accepted is buildCollator called. The Java and OraCollator builders share the locale
 * parameters through CollatorBuilder, while the UCA builder keeps its own names.
 */
package oracle.xml.xquery.resolvers;

import java.text.Collator;
import java.util.Locale;

import oracle.i18n.text.OraCollator;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.AsciiCaseInsensitiveCodepointCollator;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.util.Namespace;

// ---------------------------------------------------------------------------
//    ** CODEPOINT COLLATION **
// See XQuery 1.0 and XPath 2.0 Functions and Operators -- Unicode Codepoint Collation
// http://www.w3.org/TR/xpath-functions/#collation.unicode.codepoint
//
//    ** JAVA.TEXT.COLLATOR-BASED COLLATIONS **
// Query parameters: language, country, variant, strength, decomposition
// default value for the Locale is Locale.getDefault()
//
//    ** ORACLE.I18N.TEXT.ORACOLLATOR-BASED COLLATIONS **
// Query parameters: language, country, variant, sortRule, charSet, strength, composition
// ---------------------------------------------------------------------------
class CollationFactory {

    /**
     * Two-step contract used by createCollationEntity: setProperty is called once per query pair
     * and returns false to reject it, then buildCollator is called once after all pairs are
     * applied.
     */
    private interface ColBuilder {
        boolean setProperty(String name, String value);
        OXQEntity buildCollator() throws XQueryException;
    }

    /**
     * Holds the locale parameters shared by the Java and OraCollator builders. Subclasses check
     * their own names first and delegate here, so a name nobody knows ends in false.
     */
    private static abstract class CollatorBuilder implements ColBuilder {

        String language;
        String country;
        String variant;

       /**
        * A repeated parameter overwrites the earlier value; for example language=en;language=fr
        * leaves language as fr.
        */
       public boolean setProperty(String name, String value) {
           if (PARAM_LOCALE_LANGUAGE.equals(name)) {
               language = value;
           } else if (PARAM_LOCALE_COUNTRY.equals(name)) {
               country = value;
           } else if (PARAM_LOCALE_VARIANT.equals(name)) {
               variant = value;
           } else {
               return false;
           }
           return true;
       }

       /**
        * A more specific part needs every broader one: variant needs both language and country,
        * and country needs language. With nothing set, the JVM default locale is used. For
        * example, country=US alone throws with US as the offending value.
        */
       Locale buildLocale() throws XQueryException {
           final Locale locale;
           if (variant != null) {
                if (language == null || country == null) {
                    throw XQueryDynamicException.COLLATION_URI_QUERY_INVALID.create(variant);
                }
                locale = new Locale(language,country,variant);
           } else if (country != null) {
               if (language == null) {
                   throw XQueryDynamicException.COLLATION_URI_QUERY_INVALID.create(country);
               }
               locale = new Locale(language,country);
           } else if (language != null) {
               locale = new Locale(language);
           } else {
               locale = Locale.getDefault();
           }
           return locale;
       }
    }

    /**
     * Builds an OraCollator. Strength and composition are stored as raw strings and only checked
     * at build time, so a bad value surfaces from buildCollator and not from setProperty.
     */
    private static class OraCollatorBuilder extends CollatorBuilder {
        String sortRule;
        String charSet;
        String strength;
        String composition;

        @Override
        public boolean setProperty(String name, String value) {
            if (PARAM_ORA_SORT_RULE.equals(name)) {
                sortRule = value;
            } else if (PARAM_ORA_CHAR_SET.equals(name)) {
                charSet = value;
            } else if (PARAM_ORA_COMPOSITION.equals(name)) {
                composition = value;
            } else if (PARAM_ORA_STRENGTH.equals(name)) {
                strength = value;
            } else {
                return super.setProperty(name,value);
            }
            return true;
        }

        @Override
        public OXQEntity buildCollator() throws XQueryException {
            final OraCollator collator;

            // When any locale part is given, the locale overload is used, and sortRule and charSet
            // are passed only if at least one of them is set. Without locale parts, a sortRule
            // selects the rule-based instance; a charSet given without a sortRule is not used, and
            // the default locale applies.
            if (language != null || country != null || variant != null) {
                if (sortRule == null && charSet == null) {
                    collator = OraCollator.getInstance(buildLocale());
                } else {
                    collator = OraCollator.getInstance(buildLocale(),sortRule,charSet);
                }
            } else {
                if (sortRule == null) {
                    collator = OraCollator.getInstance(Locale.getDefault());
                } else {
                    collator = OraCollator.getInstance(sortRule,charSet);
                }
            }
            // Strength and composition are set after the instance is created, replacing whatever
            // values it starts with.
            if (strength != null) setStrength(collator);
            if (composition != null) setComposition(collator);
            return new OXQEntity(collator);
        }

        private void setStrength(OraCollator collator) throws XQueryException {
            // Matching is case-insensitive through Locale.ROOT lowercasing, so PRIMARY and primary
            // both work, and the error reports the value as written. Identical is not accepted
            // here, unlike in the Java builder.
            final String value = strength.toLowerCase(Locale.ROOT);
            if (PARAM_ORA_STRENGTH_PRIMARY.equals(value)) {
                collator.setStrength(Collator.PRIMARY);
            } else if (PARAM_ORA_STRENGTH_SECONDARY.equals(value)) {
                collator.setStrength(Collator.SECONDARY);
            } else if (PARAM_ORA_STRENGTH_TERTIARY.equals(value)) {
                collator.setStrength(Collator.TERTIARY);
            } else {
                throw XQueryDynamicException.COLLATION_URI_QUERY_INVALID.create(strength);
            }
        }

        private void setComposition(OraCollator collator) throws XQueryException {
            // Only no_composition and canonical_composition are accepted, in any case; any other
            // value throws with the value as written.
            final String value = composition.toLowerCase(Locale.ROOT);
            if (PARAM_ORA_COMPOSITION_NONE.equals(value)) {
                collator.setComposition(0);
            } else if (PARAM_ORA_COMPOSITION_CANONICAL.equals(value)) {
                collator.setComposition(1);
            } else {
                throw XQueryDynamicException.COLLATION_URI_QUERY_INVALID.create(composition);
            }
        }
    }

    /**
     * Builds a java.text.Collator for the locale from buildLocale; like the OraCollator builder,
     * it validates strength and decomposition only when building.
     */
    private static class JavaCollatorBuilder extends CollatorBuilder {

        String strength;
        String decomposition;

        @Override
        public boolean setProperty(String name, String value) {
            if (PARAM_JAVA_STRENGTH.equals(name)) {
                strength = value;
            } else if (PARAM_JAVA_DECOMPOSITION.equals(name)) {
                decomposition = value;
            } else {
                return super.setProperty(name,value);
            }
            return true;
        }

        @Override
        public OXQEntity buildCollator() throws XQueryException {
            final Collator collator = Collator.getInstance(buildLocale());
            if (strength != null) setStrength(collator);
            if (decomposition != null) setDecomposition(collator);
            return new OXQEntity(collator);
        }

        /**
         * Accepts all four java.text.Collator strengths, including identical, in any case.
         */
        private void setStrength(Collator collator) throws XQueryException {
            final String value = strength.toLowerCase(Locale.ROOT);
            if (PARAM_JAVA_STRENGTH_PRIMARY.equals(value)) {
                collator.setStrength(Collator.PRIMARY);
            } else if (PARAM_JAVA_STRENGTH_SECONDARY.equals(value)) {
                collator.setStrength(Collator.SECONDARY);
            } else if (PARAM_JAVA_STRENGTH_TERTIARY.equals(value)) {
                collator.setStrength(Collator.TERTIARY);
            }else if (PARAM_JAVA_STRENGTH_IDENTICAL.equals(value)) {
                collator.setStrength(Collator.IDENTICAL);
            } else {
                throw XQueryDynamicException.COLLATION_URI_QUERY_INVALID.create(strength);
            }
        }

        /**
         * Accepts no_decomposition, canonical_decomposition and full_decomposition in any case,
         * mapped to the matching Collator constants.
         */
        private void setDecomposition(Collator collator) throws XQueryException {
            final String value = decomposition.toLowerCase(Locale.ROOT);
            if (PARAM_JAVA_DECOMPOSITION_NONE.equals(value)) {
                collator.setDecomposition(Collator.NO_DECOMPOSITION);
            } else if (PARAM_JAVA_DECOMPOSITION_CANONICAL.equals(value)) {
                collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            } else if (PARAM_JAVA_DECOMPOSITION_FULL.equals(value)) {
                collator.setDecomposition(Collator.FULL_DECOMPOSITION);
            } else {
                throw XQueryDynamicException.COLLATION_URI_QUERY_INVALID.create(decomposition);
            }
        }
    }

    /**
     * Serves URIs on the UCA collation path with its own parameter names; it does not use the
     * shared locale parameters, and the language comes only from lang.
     */
    private static class UcaCollatorBuilder implements ColBuilder {

        String lang;
        /**
         * Tertiary applies when the query gives no strength.
         */
        String strength = "tertiary";
        boolean normalization;

        /**
         * Unlike the other builders, this one accepts unknown names and ignores them. Two cases
         * reject a pair: fallback with any value but yes, and a lang that
         * XMLBeansUtil.validateLanguage refuses. Both lead to COLLATION_URI_QUERY_INVALID.
         */
        public boolean setProperty(String name, String value) {
            if ("fallback".equals(name)) {
               return "yes".equals(value);
            } else if ("lang".equals(name)) {
                try {
                    lang = XMLBeansUtil.validateLanguage(value);
                } catch (XQueryException e) {
                    return false;
                }
            } else if ("strength".equals(name)) {
                strength = value;
            } else if ("normalization".equals(name)) {
                // Any value other than exactly yes, including YES, leaves normalization off.
                normalization = "yes".equals(value);
            }
            return true;
        }

        public OXQEntity buildCollator() throws XQueryException {
            // A missing lang uses the JVM default locale. A strength outside the listed names and
            // digits, such as strength=7, matches no branch and keeps the collator's initial
            // strength, just as quaternary does.
            final Collator collator =
                Collator.getInstance(lang==null?Locale.getDefault():new Locale(lang));
            // TR 35-4 (part of UTR#35) specifies five strengths as follows.
            if ("primary".equals(strength) || "1".equals(strength)) {
                collator.setStrength(Collator.PRIMARY);
            } else if ("secondary".equals(strength) || "2".equals(strength)) {
                collator.setStrength(Collator.SECONDARY);
            } else if ("tertiary".equals(strength) || "3".equals(strength)) {
                collator.setStrength(Collator.TERTIARY);
                // Collator defines only four strength values
                // (Primary,Secondary,Tertiary,Identical), so quaternary keeps the default strength.
            } else if ("quaternary".equals(strength) || "4".equals(strength)) {
            } else if ("identical".equals(strength) || "5".equals(strength)) {
                collator.setStrength(Collator.IDENTICAL);
            }
            // With normalization off, the collator keeps its initial decomposition setting.
            if (normalization) collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            return new OXQEntity(collator);
        }
    }


    /**
     * Reference URIs parsed once in the static block; only their scheme, authority and path are
     * used for matching.
     */
    private static final AnyURI XDK_XQUERY_URI;
    private static final AnyURI COLLATION_URI;
    private static final AnyURI COLLATION_ORACLE_URI;
    private static final AnyURI UCA_COLLATION_URI;

    /**
     * Parameter names are matched exactly, with case. Values are lowercased before they are
     * compared with the value constants.
     */
    private static final String PARAM_LOCALE_LANGUAGE = "language";
    private static final String PARAM_LOCALE_COUNTRY = "country";
    private static final String PARAM_LOCALE_VARIANT = "variant";
    private static final String PARAM_ORA_SORT_RULE = "sortRule";
    private static final String PARAM_ORA_CHAR_SET = "charSet";
    private static final String PARAM_ORA_COMPOSITION = "composition";
    private static final String PARAM_ORA_COMPOSITION_NONE = "no_composition";
    private static final String PARAM_ORA_COMPOSITION_CANONICAL = "canonical_composition";
    private static final String PARAM_ORA_STRENGTH = "strength";
    private static final String PARAM_ORA_STRENGTH_PRIMARY = "primary";
    private static final String PARAM_ORA_STRENGTH_SECONDARY = "secondary";
    private static final String PARAM_ORA_STRENGTH_TERTIARY = "tertiary";
    private static final String PARAM_JAVA_DECOMPOSITION = "decomposition";
    private static final String PARAM_JAVA_DECOMPOSITION_NONE = "no_decomposition";
    private static final String PARAM_JAVA_DECOMPOSITION_CANONICAL = "canonical_decomposition";
    private static final String PARAM_JAVA_DECOMPOSITION_FULL = "full_decomposition";
    private static final String PARAM_JAVA_STRENGTH = "strength";
    private static final String PARAM_JAVA_STRENGTH_PRIMARY = "primary";
    private static final String PARAM_JAVA_STRENGTH_SECONDARY = "secondary";
    private static final String PARAM_JAVA_STRENGTH_TERTIARY = "tertiary";
    private static final String PARAM_JAVA_STRENGTH_IDENTICAL = "identical";

    private CollationFactory() { }

    static {
        // If AnyURI rejects any namespace URI, class initialization fails with
        // IllegalStateException, and no collation lookup through this class can proceed.
        try {
            XDK_XQUERY_URI = new AnyURI(Namespace.XDK_XQUERY.getURI());
            COLLATION_URI = new AnyURI(Namespace.COLLATION.getURI());
            COLLATION_ORACLE_URI = new AnyURI(Namespace.COLLATION_ORACLE.getURI());
            UCA_COLLATION_URI = new AnyURI(Namespace.UCA_COLLATION.getURI());
        } catch (XQueryException le) {
            throw new IllegalStateException(le);
        }
    }

    /**
     * Builder-based URIs yield a new collator on every call, while the two standard URIs share
     * singletons. Unsupported URIs throw COLLATION_UNSUP with the URI; a malformed query throws
     * COLLATION_URI_QUERY_INVALID with the whole query string.
     */
    static OXQEntity createCollationEntity(String collationURI) throws XQueryException {
        // first of all - take care of the two standard collations
        if ("http://www.w3.org/2005/xpath-functions/collation/codepoint".equals(collationURI)) {
            // The standard URIs are compared as exact strings before any parsing, so they skip
            // query handling; the same URI with a query appended goes through the general path
            // instead.
            return new OXQEntity(CodepointCollator.INSTANCE);
        } else if ("http://www.w3.org/2005/xpath-functions/collation/html-ascii-case-insensitive".equals(collationURI)) {
            return new OXQEntity(AsciiCaseInsensitiveCodepointCollator.INSTANCE);
        }
        final AnyURI uri = new AnyURI(collationURI);

        final String queryString;
        final ColBuilder builder;
        // The XDK collation paths count only under the same scheme and authority as the XDK
        // namespace; a matching host with any other path leaves builder null.
        if (XDK_XQUERY_URI.getScheme().equals(uri.getScheme()) &&
                XDK_XQUERY_URI.getAuthority().equals(uri.getAuthority())) {
            if (COLLATION_ORACLE_URI.getPath().equals(uri.getPath())) {
                builder = new OraCollatorBuilder();
            } else if (COLLATION_URI.getPath().equals(uri.getPath())) {
                builder = new JavaCollatorBuilder();
            } else {
                builder = null;
            }
        } else if (UCA_COLLATION_URI.getPath().equals(uri.getPath())) {
            builder = new UcaCollatorBuilder();
        } else {
            builder = null;
        }
        if (builder == null) throw XQueryDynamicException.COLLATION_UNSUP.create(collationURI);

        // An absent or empty query leaves every builder parameter at its default.
        if ((queryString = uri.getQuery()) != null && !"".equals(queryString)) {
            final String recordSeparator = ";|&";   // character that separate each parameter,value pair
            final String paramSeparator = "=";      // character that separates the parameter name and the parameter value
            // split takes a regular expression, so pairs may be separated by a semicolon or an
            // ampersand; for example, language=en&country=US;strength=primary yields three pairs.
            final String[] paramValuePairs = queryString.split(recordSeparator);
            for (String pv : paramValuePairs) {
                final String[] items = pv.split(paramSeparator);
                // Each pair must split into exactly two parts. a=b=c gives three parts, and a=
                // gives one because String.split drops trailing empty strings; an empty pair from
                // ;; also gives one. All of these are rejected, as is any pair the builder
                // refuses.
                if (items.length != 2 || !builder.setProperty(items[0],items[1])) {
                    throw XQueryDynamicException.COLLATION_URI_QUERY_INVALID.create(queryString);
                }
            }
        } 
        // Locale combinations and the strength, decomposition and composition values are validated
        // inside this call, only after all pairs are accepted.
        return builder.buildCollator();
    }
}
