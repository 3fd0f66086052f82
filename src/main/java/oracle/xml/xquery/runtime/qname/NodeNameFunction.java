package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A function of the name of a node. Elements, attributes and processing instructions have a name;
 * a namespace node is named by its prefix; other nodes and the empty sequence have none.
 */
public abstract class NodeNameFunction extends FunctionIterator {

    protected NodeNameFunction(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * Returns the result for the name, which is null for a node without one.
     */
    protected abstract String value(QualifiedName name, String namespacePrefix);

    @Override
    protected Token execute() throws XQueryException {
        Token t = m_subIters[0].next();
        QualifiedName name = null;
        String nsPrefix = null;
        // For the empty sequence, both name and nsPrefix stay null, so value sees a nameless node.
        if (t != null) {
            short kind = t.getKind();
            // A full node is judged by its begin kind. Only full elements, attributes and
            // processing instructions get a name; other full nodes get none.
            if (kind == Token.Kind.FULL_NODE) {
                kind = ((FullNodeToken) t).getBeginKind();
                if (kind == Token.Kind.BEGIN_ELEMENT || kind == Token.Kind.BEGIN_ATTRIBUTE || kind == Token.Kind.PI) {
                    name = ((FullNodeToken) t).getQName();
                }
            } else if (kind == Token.Kind.BEGIN_ELEMENT) {
                name = ((BeginElementToken) t).getQName();
            } else if (kind == Token.Kind.BEGIN_ATTRIBUTE) {
                name = ((BeginAttributeToken) t).getQName();
            } else if (kind == Token.Kind.PI) {
                name = ((PIToken) t).getQName();
            } else if (kind == Token.Kind.NAMESPACE) {
                // A namespace node without a prefix gets "", never null, so subclasses can tell it
                // apart from a node with no name.
                nsPrefix = ((NamespaceToken) t).getPrefix();
                if (nsPrefix == null) {
                    nsPrefix = "";
                }
            }
            if (name != null) {
                name = name.materializeQualifiedName();
            }
            // The stream is advanced with skipToNextNode only after a begin token, and only once
            // the name has been read from it.
            if (Token.Kind.isBegin(t)) {
                m_subIters[0].skipToNextNode();
            }
        }
        return result(value(name, nsPrefix));
    }

    /**
     * Makes the result token from the value; null gives the zero-length string.
     */
    protected Token result(String value) {
        return m_tokenFactory.createString((value == null) ? "" : value);
    }
}
