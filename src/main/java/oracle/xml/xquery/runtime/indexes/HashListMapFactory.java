/*
 * Supplies hash-based value indexes whose keys are Tokens compared by equals() and hashCode().
 * createMap hands out a fresh HashListMap, and keyOf turns each value into a key. That conversion
 * is split in two steps. The Context overload of keyTokenOf passes through tokens that isKeyToken
 * already accepts. Every other token goes to the timezone overload, which drops NaN, pins
 * timezone-less times and dateTimes to the implicit timezone, and turns date and g* values into
 * dateTime tokens. isIndexableTokenType decides which atomic types this kind of index can serve.
 */
package oracle.xml.xquery.runtime.indexes;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.DayToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.MonthDayToken;
import oracle.xml.xquery.tokens.MonthToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.YearMonthToken;
import oracle.xml.xquery.tokens.YearToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public final class HashListMapFactory extends ValueIndexFactory<Token> {
    /**
     * Shared instance; the private constructor keeps it the only one.
     */
    public final static ValueIndexFactory instance = new HashListMapFactory();

    private HashListMapFactory() {}

    @Override
    public ListMap<Token, ValueIndex.IndexEntry> createMap(Context context) {
        // Each call returns a new, empty map, so indexes built from this factory never share
        // entries.
        return new HashListMap<Token, ValueIndex.IndexEntry>();
    }

    @Override
    public Token keyOf(Token o, Context context, TokenFactory tokenFactory, boolean materialize) throws XQueryException {
        // The result may be null when the token is a NaN double or float, since keyTokenOf drops
        // those.
        return keyTokenOf(o, context, tokenFactory, materialize);
    }

    @Override
    public String toString() {
        return "hash";
    }

    // predicate on  whether or not the given type is indexable with this IndexType
    public static boolean isIndexableTokenType(XQueryType type, Context context) {
        // Non-atomic or abstract types are a caller error and throw, rather than giving false.
        if(!(type.isAtomicSimple() && CompilerTools.isNonAbstractTypedAtomicType(type)))
            throw new IllegalArgumentException(String.valueOf(type));
        // String keys are hashed by their exact characters, so strings only qualify when the
        // default collation is the codepoint collation, which compares them the same way.
        if(type.isSubtypeOf(XQueryType.STRING))
            return "http://www.w3.org/2005/xpath-functions/collation/codepoint".equals(context.getDefaultCollation());

        return true;
    }

    // predicate for tokens with key value for hash-value based valueIndexes
    // (i.e. n and m are key-tokens if pairwise n and m are only equivalent
    // with n.equals(m); dateTime and time values qualify only with a timezone)
    public static boolean isKeyToken(Token token) {
        // Kinds without a case here, such as strings and integers, fall through to true and are
        // used as they are.
        switch(token.getKind()) {

            // Doubles and floats always go to the normalizing overload so that NaN can be filtered
            // out.
            case Token.Kind.DOUBLE:
            case Token.Kind.FLOAT:
                return false;

            // These kinds are always rewritten as dateTime tokens, so they can never serve as keys
            // directly.
            case Token.Kind.DATE:
            case Token.Kind.GDAY:
            case Token.Kind.GMONTH:
            case Token.Kind.GMONTHDAY:
            case Token.Kind.GYEAR:
            case Token.Kind.GYEARMONTH:
                return false;

            // Only a dateTime with an explicit timezone is usable as is; one without needs the
            // implicit timezone applied first.
            case Token.Kind.DATETIME:
                return ((DateTimeToken) token).getDateTimeValue().getTimezone() != null;

            case Token.Kind.TIME:
                return ((TimeToken) token).getTimeValue().getTimezone() != null;

        }
        return true;
    }

    /**
     * Example: a time with no timezone, with an implicit timezone of +02:00, is rebuilt adjusted
     * to +02:00, so it hashes like the same time written with that zone.
     */
    public static Token keyTokenOf(Token token, DayTimeDuration implicitTimezone, TokenFactory tokenFactory, boolean materialize) throws XQueryException {
        switch(token.getKind()) {

            case Token.Kind.DOUBLE:
                // Null means no key at all, and it is returned before materialize is considered.
                if(Double.isNaN(((DoubleToken) token).getDoubleValue())) {
                    // hash-values include all NaN values
                    return null;
                }
                break;

            case Token.Kind.FLOAT:
                // The float is widened to double for the NaN test, and NaN stays NaN when widened.
                if(Double.isNaN(((FloatToken) token).getFloatValue())) {
                    // hash-values include all NaN values
                    return null;
                }
                break;

            case Token.Kind.TIME:
                Time time = ((TimeToken) token).getTimeValue();
                if(time.getTimezone() == null) {
                    // The original type profile is passed along, so subtype information survives;
                    // the date and g* conversions below pass no profile.
                    token = tokenFactory.createTime(time.adjustToTimezone(implicitTimezone), 
                                                    token.getTypeProfile()); 
                }
                break;

            case Token.Kind.DATETIME:
                DateTime dateTime = ((DateTimeToken) token).getDateTimeValue();
                if(dateTime.getTimezone() == null) {
                    token = tokenFactory.createDateTime(dateTime.adjustToTimezone(implicitTimezone),
                                                        token.getTypeProfile());
                }               
                break;
                
            case Token.Kind.DATE:
                // Each date and g* kind is rebuilt through asDateTime and createDateTimeToken, so
                // its key is a dateTime token.
                token = createDateTimeToken(((DateToken) token).getDateValue().asDateTime(), implicitTimezone, tokenFactory);
                break;
                
            case Token.Kind.GDAY:
                token = createDateTimeToken(((DayToken) token).getGDayValue().asDateTime(), implicitTimezone, tokenFactory);
                break;

            case Token.Kind.GMONTH:
                token = createDateTimeToken(((MonthToken) token).getGMonthValue().asDateTime(), implicitTimezone, tokenFactory);
                break;

            case Token.Kind.GMONTHDAY:
                token = createDateTimeToken(((MonthDayToken) token).getGMonthDayValue().asDateTime(), implicitTimezone, tokenFactory);
                break;

            case Token.Kind.GYEAR:
                token = createDateTimeToken(((YearToken) token).getGYearValue().asDateTime(), implicitTimezone, tokenFactory);
                break;

            case Token.Kind.GYEARMONTH:
                token = createDateTimeToken(((YearMonthToken) token).getGYearMonthValue().asDateTime(), implicitTimezone, tokenFactory);
                break;

        }
        // materialize is applied to the normalized token, not to the input.
        return materialize ? token.materialize() : token;
    }

    public static Token keyTokenOf(Token token, Context context, TokenFactory tokenFactory, boolean materialize) throws XQueryException {
        // Fast path: no timezone or NaN handling is needed for these kinds.
        if(isKeyToken(token))
            return materialize ? token.materialize() : token;
        
        // The implicit timezone comes from the dynamic context.
        return keyTokenOf(token, context.getTimeZone(), tokenFactory, materialize);
    }
    
    private static DateTimeToken createDateTimeToken(DateTime dateTime, DayTimeDuration implicitTimezone, TokenFactory tokenFactory) throws XQueryException {
        // A value that already carries a timezone keeps it; only timezone-less values are
        // adjusted.
        if(dateTime.getTimezone() == null) {
            dateTime = dateTime.adjustToTimezone(implicitTimezone);
        }
        return tokenFactory.createDateTime(dateTime);
    }

}
