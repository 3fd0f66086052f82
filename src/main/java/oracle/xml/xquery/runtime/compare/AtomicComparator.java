/*
 * Orders two atomic values for the value, general and sorting comparisons. compare sends numbers
 * of any mix of kinds to compareNumbers, and strings, anyURI and untyped values to a collator. Any
 * other pair must share one kind and is dispatched on it. Types with no order answer only equality
 * questions, and a pair it cannot decide raises ITEMS_NOT_COMPARABLE. Every result is -1, 0 or 1,
 * or UNORDERED when a NaN takes part.
 */
package oracle.xml.xquery.runtime.compare;

import java.math.BigDecimal;
import java.util.Arrays;

import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.arithmetic.Arithmetic;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.notation.compare.NotationEqual;
import oracle.xml.xquery.runtime.qname.compare.QNameEqual;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.DayToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.MonthDayToken;
import oracle.xml.xquery.tokens.MonthToken;
import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Orders two atomic values by the rules of the value comparisons, an untyped value as a string.
 * The result is negative, zero or positive, or {@link #UNORDERED} when a NaN takes part.
 */
public final class AtomicComparator {

    /** The result for values that are neither equal nor ordered (NaN). */
    public static final int UNORDERED = Integer.MIN_VALUE;

    /**
     * Only static helpers; the class is never instantiated.
     */
    private AtomicComparator() {
    }

    /**
     * The four primitive numeric kinds; compare takes its numeric path only when both sides are
     * one of these.
     */
    private static boolean isNumeric(short kind) {
        return kind == Token.Kind.INTEGER || kind == Token.Kind.DECIMAL
            || kind == Token.Kind.FLOAT || kind == Token.Kind.DOUBLE;
    }

    /**
     * Kinds compared as text through the collator; any mix of them is comparable, e.g. a string
     * against an anyURI.
     */
    private static boolean isStringLike(short kind) {
        return kind == Token.Kind.STRING || kind == Token.Kind.ANYURI || kind == Token.Kind.UNTYPEDATOMIC;
    }

    /**
     * Returns the string value of a string, anyURI or untyped value.
     */
    public static String stringValue(Token t) {
        // A string token gives its stored value directly.
        if (t.getKind() == Token.Kind.STRING) {
            return ((StringToken) t).getStringValue();
        }
        // anyURI and untyped tokens that implement CharSequence give their text through toString;
        // any other token falls back to its serialized form.
        if (t instanceof CharSequence) {
            return t.toString();
        }
        return ((AtomicToken) t).serialize();
    }

    /**
     * Compares two values. Equality alone is asked when ordered is false, so that types without
     * an order (QName, the g* types, durations) can still be compared.
     */
    public static int compare(Token a, Token b, XQueryCollator collator, boolean ordered) throws XQueryException {
        short ka = a.getKind();
        short kb = b.getKind();
        // Numbers compare across kinds, so an integer against a double is accepted here and
        // settled in compareNumbers.
        if (isNumeric(ka) && isNumeric(kb)) {
            return compareNumbers(a, b);
        }
        if (isStringLike(ka) && isStringLike(kb)) {
            // Without a collator the codepoint collator is used. signum keeps the result within
            // -1..1, so a collator returning Integer.MIN_VALUE cannot be mistaken for UNORDERED.
            XQueryCollator c = (collator != null) ? collator : CodepointCollator.INSTANCE;
            return Integer.signum(c.compare(stringValue(a), stringValue(b)));
        }
        // Past the numeric and string groups both values must share one kind, so e.g. a boolean
        // against a date fails here.
        if (ka != kb) {
            throw XQueryTypeException.ITEMS_NOT_COMPARABLE.create(new Object[] { a.getTypeQName(), b.getTypeQName() });
        }
        switch (ka) {
        case Token.Kind.BOOLEAN:
            return Boolean.compare(((BooleanToken) a).getBooleanValue(), ((BooleanToken) b).getBooleanValue());
        case Token.Kind.DATETIME:
            return Integer.signum(((DateTimeToken) a).getDateTimeValue().compareTo(((DateTimeToken) b).getDateTimeValue()));
        case Token.Kind.DATE:
            return Integer.signum(((DateToken) a).getDateValue().compareTo(((DateToken) b).getDateValue()));
        case Token.Kind.TIME:
            return Integer.signum(((TimeToken) a).getTimeValue().compareTo(((TimeToken) b).getTimeValue()));
        // Durations of mixed kinds have no order; for eq and ne any two durations compare, with 1
        // standing for unequal.
        case Token.Kind.DURATION: {
            Duration x = ((DurationToken) a).getDurationValue();
            Duration y = ((DurationToken) b).getDurationValue();
            if (!ordered) {
                return x.equals(y) ? 0 : 1;
            }
            // Two durations with no day-time part are ordered by their year-month parts alone.
            if (!x.hasDayTime() && !y.hasDayTime()) {
                return Integer.signum(x.getYearMonth().compareTo(y.getYearMonth()));
            }
            // Two pure day-time durations are ordered by their day-time parts. A pair that mixes
            // both breaks out to the error below.
            if (!x.hasYearMonth() && !y.hasYearMonth()) {
                return Integer.signum(x.getDayTime().compareTo(y.getDayTime()));
            }
            break;
        }
        // Binary values are ordered byte by byte as unsigned values.
        case Token.Kind.HEXBINARY:
            return compareBytes(((HexBinaryToken) a).getHexBinaryValue(), ((HexBinaryToken) b).getHexBinaryValue());
        case Token.Kind.BASE64BINARY:
            return compareBytes(((Base64Token) a).getBase64Value(), ((Base64Token) b).getBase64Value());
        // QName, NOTATION and the g* kinds answer only eq and ne; an ordered request breaks out to
        // the error below.
        case Token.Kind.QNAME:
            if (!ordered) {
                return QNameEqual.equals((QNameToken) a, (QNameToken) b) ? 0 : 1;
            }
            break;
        case Token.Kind.NOTATION:
            if (!ordered) {
                return NotationEqual.equals((NotationToken) a, (NotationToken) b) ? 0 : 1;
            }
            break;
        case Token.Kind.GDAY:
            if (!ordered) {
                return ((DayToken) a).getGDayValue().equals(((DayToken) b).getGDayValue()) ? 0 : 1;
            }
            break;
        case Token.Kind.GMONTH:
            if (!ordered) {
                return ((MonthToken) a).getGMonthValue().equals(((MonthToken) b).getGMonthValue()) ? 0 : 1;
            }
            break;
        case Token.Kind.GMONTHDAY:
            if (!ordered) {
                return ((MonthDayToken) a).getGMonthDayValue().equals(((MonthDayToken) b).getGMonthDayValue()) ? 0 : 1;
            }
            break;
        case Token.Kind.GYEAR:
        case Token.Kind.GYEARMONTH:
            // gYear and gYearMonth are tested for equality by their serialized text.
            if (!ordered) {
                return ((AtomicToken) a).serialize().equals(((AtomicToken) b).serialize()) ? 0 : 1;
            }
            break;
        default:
            break;
        }
        // Reached by an ordered request on an equality-only kind, or by a kind with no case.
        throw XQueryTypeException.ITEMS_NOT_COMPARABLE.create(new Object[] { a.getTypeQName(), b.getTypeQName() });
    }

    /**
     * A float or double on either side makes the comparison use doubles, so NaN can arise only on
     * that path. Two integers use longs when both fit and big integers otherwise, and the rest
     * compare as BigDecimal.
     */
    private static int compareNumbers(Token a, Token b) throws XQueryException {
        short ka = a.getKind();
        short kb = b.getKind();
        if (ka == Token.Kind.FLOAT || ka == Token.Kind.DOUBLE || kb == Token.Kind.FLOAT || kb == Token.Kind.DOUBLE) {
            return compareDoubles(Arithmetic.doubleValue(a), Arithmetic.doubleValue(b));
        }
        if (ka == Token.Kind.INTEGER && kb == Token.Kind.INTEGER) {
            IntegerToken x = (IntegerToken) a;
            IntegerToken y = (IntegerToken) b;
            if (x.isLong() && y.isLong()) {
                return Long.compare(x.longValue(), y.longValue());
            }
            return x.getIntegerValue().compareTo(y.getIntegerValue());
        }
        BigDecimal x = Arithmetic.decimalValue(a);
        BigDecimal y = Arithmetic.decimalValue(b);
        return x.compareTo(y);
    }

    /**
     * NaN on either side gives UNORDERED, which ValueComparison.holds treats as true only for ne.
     * The primitive operators make -0.0 equal to 0.0.
     */
    private static int compareDoubles(double x, double y) {
        if (Double.isNaN(x) || Double.isNaN(y)) {
            return UNORDERED;
        }
        return (x < y) ? -1 : ((x > y) ? 1 : 0);
    }

    /**
     * The first differing byte decides, e.g. 0x80 ranks above 0x7f as 128 against 127. When one
     * array is a prefix of the other, the shorter one sorts first.
     */
    private static int compareBytes(byte[] x, byte[] y) {
        // Equal arrays, including two empty ones, return 0 without the loop.
        if (Arrays.equals(x, y)) {
            return 0;
        }
        int n = Math.min(x.length, y.length);
        for (int i = 0; i < n; i++) {
            int d = (x[i] & 0xff) - (y[i] & 0xff);
            if (d != 0) {
                return Integer.signum(d);
            }
        }
        return Integer.signum(x.length - y.length);
    }
}
