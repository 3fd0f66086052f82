/*
 * Builds a cache key from a function and the fully read values of its arguments. The constructor
 * drains and closes every argument iterator, materializes each token and folds all token hashes
 * into one stored hash. Equality compares the function, the identity flag, the qualifier and the
 * token lists position by position. When the identity flag is set, node IDs must match as well.
 */
package oracle.xml.xquery.cache;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.FunctionId;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The key of a function invocation: the function and the values of its arguments. The
 * arguments are read when the key is made.
 */
public final class InvocationId {

    private final FunctionId m_function;

    private final List<List<Token>> m_arguments;

    private final boolean m_identityKey;

    private final Object m_qualifier;

    /**
     * Computed once from the function and the tokens only, so keys that differ in identity flag or
     * qualifier can share a hash and are told apart by equals.
     */
    private final int m_hashCode;

    /**
     * @param identityKey true if nodes of the arguments are told apart by identity
     * @param qualifier   further key data, or null
     */
    public InvocationId(FunctionId function, TokenIterator[] arguments, Context context,
                        boolean identityKey, Object qualifier) throws XQueryException {
        m_function = function;
        m_identityKey = identityKey;
        m_qualifier = qualifier;
        m_arguments = new ArrayList<List<Token>>(arguments.length);
        int hash = function.hashCode();
        for (TokenIterator argument : arguments) {
            List<Token> tokens = new ArrayList<Token>();
            argument.open();
            Token token;
            while ((token = argument.next()) != null) {
                token = token.materialize();
                tokens.add(token);
                // For a function hash h and tokens t1 and t2, the result is 31*(31*h +
                // t1.hashCode()) + t2.hashCode(). Argument boundaries are not hashed, so arguments
                // (a)(b) and (a b) hash alike and are told apart only by the size checks.
                hash = 31 * hash + token.hashCode();
            }
            argument.close();
            m_arguments.add(tokens);
        }
        m_hashCode = hash;
    }

    public FunctionId getFunction() {
        return m_function;
    }

    public int hashCode() {
        return m_hashCode;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof InvocationId))
            return false;
        InvocationId other = (InvocationId) o;
        // The stored hashes are compared first, which rejects most unequal keys before any token
        // is visited.
        if (m_hashCode != other.m_hashCode || !m_function.equals(other.m_function)
            || m_identityKey != other.m_identityKey || !Pair.nullEquals(m_qualifier, other.m_qualifier)
            || m_arguments.size() != other.m_arguments.size())
            return false;
        for (int i = 0; i < m_arguments.size(); i++) {
            List<Token> a = m_arguments.get(i);
            List<Token> b = other.m_arguments.get(i);
            if (a.size() != b.size())
                return false;
            for (int j = 0; j < a.size(); j++) {
                Token t1 = a.get(j);
                Token t2 = b.get(j);
                if (!t1.equals(t2))
                    return false;
                // With identity keying on, node tokens that are equal by value but carry different
                // IDs do not match.
                if (m_identityKey && Token.Kind.isNode(t1)
                    && !Pair.nullEquals(((NodeToken) t1).getID(), ((NodeToken) t2).getID()))
                    return false;
            }
        }
        return true;
    }
}
