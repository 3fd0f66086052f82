/*
 * Computes fn:lang as a boolean. The tested language comes from the first argument and is
 * lowercased; the node is read from the second argument with readNode. xmlLang is then asked about
 * that node and each of its parents in turn, until one of them carries xml:lang. If the node has
 * no identifier, or no node on the chain has xml:lang, the result is false.
 */
package oracle.xml.xquery.runtime.navigation;

import java.util.List;
import java.util.Locale;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:lang: whether the language of a node, given by the nearest xml:lang attribute on it or an
 * ancestor, is the tested language or a sublanguage of it, ignoring case.
 */
public class Lang extends NodeFunction {

    public Lang(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected Token execute() throws XQueryException {
        Token l = m_subIters[0].next();
        // An empty first argument tests against the empty string. That matches only an empty
        // xml:lang or one that starts with a hyphen.
        String test = (l == null) ? "" : ((StringToken) l).getStringValue().toLowerCase(Locale.ROOT);
        Token t = readNode(m_subIters[1]);
        Identifier id = (t == null) ? null : idOf(t);
        String lang = null;
        if (id != null) {
            DataSource ds = id.getDataSource();
            // The loop stops at the first node whose xml:lang is found, so the nearest declaration
            // wins over those on outer ancestors.
            for (Identifier n = id; n != null && lang == null; n = ds.getParent(n)) {
                lang = xmlLang(ds, n);
            }
        }
        if (lang == null) {
            return m_tokenFactory.createBoolean(false);
        }
        lang = lang.toLowerCase(Locale.ROOT);
        // Both sides are lowercased, so xml:lang "en-US" against test "EN" becomes "en-us", which
        // starts with "en-" and passes. "english" fails, since it neither equals "en" nor has the
        // hyphen.
        return m_tokenFactory.createBoolean(lang.equals(test) || lang.startsWith(test + "-"));
    }

    private static String xmlLang(DataSource ds, Identifier element) throws XQueryException {
        List<Identifier> attributes = ds.getAttributes(element);
        if (attributes == null) {
            return null;
        }
        for (Identifier a : attributes) {
            NodeToken n = ds.getNode(a);
            QualifiedName name = nameOf(n);
            if (name != null && "lang".equals(name.getName()) && Namespace.XML_NS_URI.equals(name.getURI())
                && n.getKind() == Token.Kind.FULL_NODE) {
                TokenIterator source = ((FullNodeToken) n).getSource(false);
                source.open();
                try {
                    // The first token of the attribute's source is its begin token and is skipped,
                    // so only the value is read. The finally block closes the source even when
                    // reading fails.
                    source.next();
                    return StringValue.Attribute.getStringValue(source);
                } finally {
                    source.close();
                }
            }
        }
        return null;
    }
}
