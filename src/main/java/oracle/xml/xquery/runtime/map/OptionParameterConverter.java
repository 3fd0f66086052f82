package oracle.xml.xquery.runtime.map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Converts the values of an options map to the types of the options: a value of the required
 * type is taken as it is, an untyped, string or anyURI value is converted to xs:string, and an
 * untyped value to xs:boolean. Any other value is a type error.
 */
public class OptionParameterConverter {

    private final Context m_context;
    private final Context m_staticContext;
    private final XQuerySourceLocation m_sourceLoc;

    public OptionParameterConverter(Context context, Context staticContext, XQuerySourceLocation sourceLoc) {
        m_context = context;
        m_staticContext = staticContext;
        m_sourceLoc = sourceLoc;
    }

    /** Tells whether the key is a string-like value: xs:string, xs:untypedAtomic or xs:anyURI. */
    public static boolean stringy(AtomicToken key) {
        short kind = key.getKind();
        return kind == Token.Kind.STRING || kind == Token.Kind.UNTYPEDATOMIC || kind == Token.Kind.ANYURI;
    }

    /**
     * Returns the single atomic value of the option, converted to the type, or null for an empty
     * value when the type allows it.
     */
    public AtomicToken convertAtomic(TokenIterator value, XQueryType type, String option) throws XQueryException {
        value.open();
        Token token = value.next();
        // At most two tokens are read, and the second only tells whether the value has more than
        // one item.
        Token extra = token != null ? value.next() : null;
        value.close();
        // An empty value is accepted only for an optional type with the ? quantifier. Otherwise an
        // empty value or more than one item is a type error.
        if (token == null && type.quantifier() == XQueryType.QUANT_QUES)
            return null;
        if (token == null || extra != null)
            throw XQueryTypeException.BAD_TYPE.create(m_sourceLoc, option, type);
        return (AtomicToken) convert(token, type, option);
    }

    /**
     * Returns the atomic values of the option, each converted to the type.
     */
    public TokenBuffer convertAtomicSequence(TokenIterator value, XQueryType type, String option) throws XQueryException {
        TokenBuffer result = new TokenBuffer();
        value.open();
        Token token;
        while ((token = value.next()) != null)
            result.add(convert(token, type, option));
        value.close();
        return result;
    }

    /**
     * Returns the single map that is the value of the option.
     */
    public MapToken getMap(TokenIterator value, String option) throws XQueryException {
        value.open();
        Token token = value.next();
        MapToken map = null;
        if (token != null && token.getKind() == Token.Kind.MAP)
            map = (MapToken) token;
        else if (token != null && token.getKind() == Token.Kind.BEGIN_MAP)
            map = BasicExtendedTokenFactory.INSTANCE.createMapFromStream(value, true);
        // This is read after the map, so any item following it is a type error.
        Token extra = map != null ? value.next() : null;
        value.close();
        if (map == null || extra != null)
            throw XQueryTypeException.BAD_TYPE.create(m_sourceLoc, option, XQueryType.ANYMAP);
        return map;
    }

    private Token convert(Token token, XQueryType type, String option) throws XQueryException {
        short kind = token.getKind();
        if (Token.Kind.isSimple(kind)) {
            // A value of a subtype is kept unchanged; for example, xs:integer stands as it is for
            // xs:decimal.
            if (Token.Kind.getBaseAtomicType(kind).isSubtypeOf(type))
                return token.materialize();
            String lexical = ((AtomicToken) token).serialize();
            // This applies only for xs:string itself, and the string-like value is rebuilt from
            // its lexical form.
            if (type.equals(XQueryType.STRING) && stringy((AtomicToken) token))
                return BasicExtendedTokenFactory.INSTANCE.createString(lexical);
            if (type.equals(XQueryType.BOOLEAN) && kind == Token.Kind.UNTYPEDATOMIC) {
                // Surrounding whitespace is ignored, so " 1 " gives true. Other spellings, such as
                // "TRUE", fall through to the type error.
                String s = lexical.trim();
                if (s.equals("true") || s.equals("1"))
                    return BasicExtendedTokenFactory.INSTANCE.createBoolean(true);
                if (s.equals("false") || s.equals("0"))
                    return BasicExtendedTokenFactory.INSTANCE.createBoolean(false);
            }
        }
        // Tokens that are not simple always end here.
        throw XQueryTypeException.BAD_TYPE.create(m_sourceLoc, option, type);
    }
}
