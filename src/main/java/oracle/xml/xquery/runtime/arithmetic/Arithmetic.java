/*
 * Evaluates XQuery arithmetic on single atomic tokens. operate ranks both operands: when both are
 * numeric it promotes them to the higher rank and computes the result, passing integer pairs to
 * the integer operator classes. Otherwise temporal tries the duration, date, dateTime and time
 * combinations, using instant and shift for calendar math and scale for a duration times or
 * divided by a number. A null from temporal means the pair has no meaning, and operate turns it
 * into a type error. negate and plus handle the unary operators, and every method is static and
 * stateless.
 */
package oracle.xml.xquery.runtime.arithmetic;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.operators.BaseOperator.OperationKind;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerAdd;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerDiv;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerIDiv;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerMod;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerMul;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerSub;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.UntypedAtomicToken;

/**
 * The arithmetic operators on atomic values of any type: numbers are promoted to their common
 * type (an untyped value counts as a double), and durations, dates and times combine as XQuery
 * defines.
 */
public final class Arithmetic {

    /**
     * Ranks are ordered so that Math.max of two ranks is the promoted type, e.g. integer (0) with
     * float (2) computes as float; NOT_NUMERIC sits below them all, and operate rules it out
     * before taking the max.
     */
    private static final int INTEGER = 0;
    private static final int DECIMAL = 1;
    private static final int FLOAT = 2;
    private static final int DOUBLE = 3;
    private static final int NOT_NUMERIC = -1;

    /** Scale of the quotient of two decimals. */
    private static final int DIVISION_SCALE = 18;

    /**
     * Holds only static methods, so no instances are made.
     */
    private Arithmetic() {
    }

    /**
     * Returns the numeric rank of the value's type, or NOT_NUMERIC.
     */
    static int numericRank(Token t) {
        // An untyped value ranks as DOUBLE, so an untyped operand makes any numeric operation
        // compute in double, and doubleValue later parses its text.
        switch (t.getKind()) {
        case Token.Kind.INTEGER:
            return INTEGER;
        case Token.Kind.DECIMAL:
            return DECIMAL;
        case Token.Kind.FLOAT:
            return FLOAT;
        case Token.Kind.DOUBLE:
        case Token.Kind.UNTYPEDATOMIC:
            return DOUBLE;
        default:
            return NOT_NUMERIC;
        }
    }

    /**
     * Returns the value of a numeric or untyped token as a double.
     */
    public static double doubleValue(Token t) throws XQueryException {
        switch (t.getKind()) {
        case Token.Kind.INTEGER:
            IntegerToken it = (IntegerToken) t;
            // A long-sized integer converts directly without building a BigInteger; larger ones go
            // through BigInteger.doubleValue, which may round or reach infinity.
            return it.isLong() ? (double) it.longValue() : it.getIntegerValue().doubleValue();
        case Token.Kind.DECIMAL:
            return ((DecimalToken) t).getDecimalValue().doubleValue();
        case Token.Kind.FLOAT:
            return ((FloatToken) t).getFloatValue();
        case Token.Kind.DOUBLE:
            return ((DoubleToken) t).getDoubleValue();
        case Token.Kind.UNTYPEDATOMIC:
            // The text is trimmed before parsing, so " 3.5 " reads as 3.5; any non-numeric,
            // non-untyped kind raises BAD_TYPE.
            return parseDouble(((UntypedAtomicToken) t).serialize().trim());
        default:
            throw XQueryTypeException.BAD_TYPE.create(new Object[] { t });
        }
    }

    /**
     * Returns the value of an integer or decimal token as a BigDecimal.
     */
    public static BigDecimal decimalValue(Token t) {
        // Precondition: the token is an integer or decimal. numeric calls this only when the
        // common rank is DECIMAL, which rules out float, double and untyped operands.
        if (t.getKind() == Token.Kind.INTEGER) {
            return new BigDecimal(((IntegerToken) t).getIntegerValue());
        }
        return ((DecimalToken) t).getDecimalValue();
    }

    private static double parseDouble(String s) throws XQueryException {
        // XQuery spells infinity INF and -INF, which Double.parseDouble rejects, so these three
        // forms are matched exactly before the general parse.
        if (s.equals("INF")) {
            return Double.POSITIVE_INFINITY;
        }
        if (s.equals("-INF")) {
            return Double.NEGATIVE_INFINITY;
        }
        if (s.equals("NaN")) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            // Text that is not a number fails as a cast to xs:double, carrying the string and the
            // parse exception.
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(e, new Object[] { s, "xs:double" });
        }
    }

    /**
     * Applies a binary arithmetic operator.
     */
    public static Token operate(OperationKind kind, Token left, Token right, TokenFactory tf,
            XQuerySourceLocation loc) throws XQueryException {
        // A number paired with a non-number goes to temporal, which still gets both ranks so it
        // can treat either side as a numeric factor; e.g. duration * untyped parses the untyped
        // text as a double.
        int r1 = numericRank(left);
        int r2 = numericRank(right);
        if (r1 != NOT_NUMERIC && r2 != NOT_NUMERIC) {
            // Both numeric: compute in the wider type, e.g. decimal (1) with double (3) computes
            // as double. An operation kind outside the six arithmetic ones comes back from numeric
            // as null and is returned as is.
            return numeric(kind, Math.max(r1, r2), left, right, tf, loc);
        }
        Token result = temporal(kind, left, right, r1, r2, tf, loc);
        if (result != null) {
            return result;
        }
        // Reached when temporal finds no meaning for the pair, e.g. a date plus a date, or a
        // number divided by a duration.
        throw XQueryTypeException.BAD_OPERAND_TYPES_STATIC.create(loc,
                new Object[] { kind.getName(), left.getTypeQName(), right.getTypeQName() });
    }

    private static Token numeric(OperationKind kind, int rank, Token left, Token right, TokenFactory tf,
            XQuerySourceLocation loc) throws XQueryException {
        switch (rank) {
        case INTEGER: {
            IntegerToken a = (IntegerToken) left;
            IntegerToken b = (IntegerToken) right;
            switch (kind) {
            case ADD:
                return IntegerAdd.operate(a, b, tf);
            case SUB:
                return IntegerSub.operate(a, b, tf);
            case MUL:
                return IntegerMul.operate(a, b, tf);
            case DIV:
                return IntegerDiv.operate(a, b, tf, loc);
            case IDIV:
                return IntegerIDiv.operate(a, b, tf, loc);
            case MOD:
                return IntegerMod.operate(a, b, tf, loc);
            default:
                break;
            }
            break;
        }
        // Integers are widened to BigDecimal so integers and decimals mix exactly; add, subtract
        // and multiply lose nothing.
        case DECIMAL: {
            BigDecimal a = decimalValue(left);
            BigDecimal b = decimalValue(right);
            switch (kind) {
            case ADD:
                return tf.createDecimal(a.add(b));
            case SUB:
                return tf.createDecimal(a.subtract(b));
            case MUL:
                return tf.createDecimal(a.multiply(b));
            case DIV:
                checkZero(b.signum() == 0, loc);
                // The quotient is cut to 18 places with HALF_UP and trailing zeros are dropped:
                // 1.0 div 3 gives 0.333333333333333333, and 1.0 div 4 gives 0.25.
                return tf.createDecimal(stripZeros(a.divide(b, DIVISION_SCALE, RoundingMode.HALF_UP)));
            case IDIV:
                checkZero(b.signum() == 0, loc);
                // divideToIntegralValue truncates toward zero, so -7.5 idiv 2 gives -3, returned
                // as an integer token.
                return tf.createInteger(a.divideToIntegralValue(b).toBigInteger());
            case MOD:
                checkZero(b.signum() == 0, loc);
                // remainder takes the sign of the dividend: -7.5 mod 2 gives -1.5.
                return tf.createDecimal(a.remainder(b));
            default:
                break;
            }
            break;
        }
        default: {
            // Float and double ranks both compute in double; a float result is narrowed back at
            // the end.
            double a = doubleValue(left);
            double b = doubleValue(right);
            double d;
            switch (kind) {
            case ADD:
                d = a + b;
                break;
            case SUB:
                d = a - b;
                break;
            case MUL:
                d = a * b;
                break;
            // Division and modulo by zero follow IEEE rules here and raise no error: 1e0 div 0 is
            // INF, and any mod by zero is NaN.
            case DIV:
                d = a / b;
                break;
            case MOD:
                d = a % b;
                break;
            case IDIV:
                // idiv must yield an integer, so a zero divisor, a NaN operand or an infinite
                // dividend is an error, while an infinite divisor simply gives 0. toBigInteger
                // truncates toward zero, e.g. 7.5e0 idiv 2 gives 3.
                checkZero(b == 0, loc);
                if (Double.isNaN(a) || Double.isNaN(b) || Double.isInfinite(a)) {
                    throw XQueryDynamicException.NUM_OVER_OR_UNDERFLOW.create(loc, new Object[0]);
                }
                return tf.createInteger(new BigDecimal(a / b).toBigInteger());
            default:
                return null;
            }
            // IDIV has already returned; every other result is narrowed to float when the promoted
            // rank is FLOAT.
            return (rank == FLOAT) ? tf.createFloat((float) d) : tf.createDouble(d);
        }
        }
        // Reached only when the integer or decimal switch meets an operation kind it does not
        // handle.
        return null;
    }

    private static BigDecimal stripZeros(BigDecimal d) {
        // stripTrailingZeros can leave a negative scale, e.g. 100 becomes 1E+2; setScale(0)
        // restores a plain 100, while 0.25 stays as is.
        BigDecimal s = d.stripTrailingZeros();
        return (s.scale() < 0) ? s.setScale(0) : s;
    }

    private static void checkZero(boolean zero, XQuerySourceLocation loc) throws XQueryException {
        // Shared by the decimal and duration divisions, double idiv and scale; plain double div
        // and mod never call it.
        if (zero) {
            throw XQueryDynamicException.DIV_BY_ZERO.create(loc, new Object[0]);
        }
    }

    /**
     * Duration, date and time arithmetic; returns null for a combination that has no meaning.
     */
    private static Token temporal(OperationKind kind, Token left, Token right, int r1, int r2,
            TokenFactory tf, XQuerySourceLocation loc) throws XQueryException {
        // Two durations combine only when both are pure year-month or both are pure day-time; one
        // of each, or either one mixing both parts, returns null. A duration with no day-time part
        // takes the year-month branch.
        if (left.getKind() == Token.Kind.DURATION && right.getKind() == Token.Kind.DURATION) {
            Duration a = ((DurationToken) left).getDurationValue();
            Duration b = ((DurationToken) right).getDurationValue();
            if (!a.hasDayTime() && !b.hasDayTime()) {
                YearMonthDuration x = a.getYearMonth();
                YearMonthDuration y = b.getYearMonth();
                switch (kind) {
                case ADD:
                    return tf.createYearMonthDuration(x.add(y));
                case SUB:
                    return tf.createYearMonthDuration(x.subtract(y));
                case DIV:
                    checkZero(y.getIntegerValue().signum() == 0, loc);
                    // The month counts are divided to 18 places, e.g. P1Y div P5M is 12 / 5 = 2.4;
                    // a divisor of zero months raises division by zero.
                    return tf.createDecimal(stripZeros(new BigDecimal(x.getIntegerValue())
                        .divide(new BigDecimal(y.getIntegerValue()), DIVISION_SCALE, RoundingMode.HALF_UP)));
                default:
                    return null;
                }
            }
            if (!a.hasYearMonth() && !b.hasYearMonth()) {
                DayTimeDuration x = a.getDayTime();
                DayTimeDuration y = b.getDayTime();
                switch (kind) {
                case ADD:
                    return tf.createDayTimeDuration(x.add(y));
                case SUB:
                    return tf.createDayTimeDuration(x.subtract(y));
                case DIV:
                    // Day-time durations divide by their decimal values, giving a plain ratio such
                    // as PT3H div PT2H = 1.5.
                    checkZero(y.getDecimalValue().signum() == 0, loc);
                    return tf.createDecimal(stripZeros(x.getDecimalValue()
                        .divide(y.getDecimalValue(), DIVISION_SCALE, RoundingMode.HALF_UP)));
                default:
                    return null;
                }
            }
            return null;
        }
        // A duration times or divided by a number, which may be untyped and then parsed as a
        // double. A number divided by a duration matches neither this branch nor any below it and
        // ends as a type error.
        if (left.getKind() == Token.Kind.DURATION && r2 != NOT_NUMERIC && (kind == OperationKind.MUL || kind == OperationKind.DIV)) {
            return scale(((DurationToken) left).getDurationValue(), doubleValue(right), kind == OperationKind.DIV, tf, loc);
        }
        // Multiplication commutes, so number * duration reuses scale with divide set to false.
        if (right.getKind() == Token.Kind.DURATION && r1 != NOT_NUMERIC && kind == OperationKind.MUL) {
            return scale(((DurationToken) right).getDurationValue(), doubleValue(left), false, tf, loc);
        }
        // Same-kind subtraction of dateTimes, dates or times yields a day-time duration. Two
        // durations never reach this point, because that branch always returns above.
        if (kind == OperationKind.SUB && left.getKind() == right.getKind()) {
            switch (left.getKind()) {
            case Token.Kind.DATETIME:
                // Both sides become seconds since the epoch, with a missing timezone taken as UTC,
                // so 2000-01-02T00:00:00 minus 2000-01-01T12:00:00 is 43200 seconds.
                return tf.createDayTimeDuration(new DayTimeDuration(
                    instant(((DateTimeToken) left).getDateTimeValue()).subtract(instant(((DateTimeToken) right).getDateTimeValue()))));
            case Token.Kind.DATE:
                return tf.createDayTimeDuration(new DayTimeDuration(
                    instant(((DateToken) left).getDateValue().asDateTime()).subtract(instant(((DateToken) right).getDateValue().asDateTime()))));
            case Token.Kind.TIME:
                return tf.createDayTimeDuration(((TimeToken) left).getTimeValue().subtract(((TimeToken) right).getTimeValue()));
            default:
                return null;
            }
        }
        // Exactly one operand is a duration: a date or time plus or minus a duration, or a
        // duration plus a date or time; a duration minus a date or time has no meaning and returns
        // null.
        if ((kind == OperationKind.ADD || kind == OperationKind.SUB)
            && (left.getKind() == Token.Kind.DURATION) != (right.getKind() == Token.Kind.DURATION)) {
            boolean durationLeft = left.getKind() == Token.Kind.DURATION;
            Token point = durationLeft ? right : left;
            if (kind == OperationKind.SUB && durationLeft) {
                return null;
            }
            Duration d = ((DurationToken) (durationLeft ? left : right)).getDurationValue();
            // Subtraction is done by adding the negated duration, through shift's negate flag or
            // DayTimeDuration.negate.
            boolean negate = kind == OperationKind.SUB;
            switch (point.getKind()) {
            case Token.Kind.DATETIME:
                return tf.createDateTime(shift(((DateTimeToken) point).getDateTimeValue(), d, negate));
            case Token.Kind.DATE: {
                Date date = ((DateToken) point).getDateValue();
                DateTime shifted = shift(date.asDateTime(), d, negate);
                // The date is shifted as a dateTime, and only its year, month and day are kept,
                // with the original timezone, so any leftover hours, minutes and seconds are
                // dropped.
                return tf.createDate(new Date(shifted.getYear(), shifted.getMonth(), shifted.getDay(), date.getTimezone()));
            }
            case Token.Kind.TIME: {
                // A time has no calendar, so a year-month duration cannot apply to it.
                if (d.hasYearMonth()) {
                    return null;
                }
                Time time = ((TimeToken) point).getTimeValue();
                // The time keeps its own timezone; subtraction adds the negated day-time part.
                DayTimeDuration dt = negate ? d.getDayTime().negate() : d.getDayTime();
                return tf.createTime(time.add(dt, new BigInteger[1], time.getTimezone()));
            }
            default:
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the seconds from 1970-01-01T00:00:00Z to the dateTime; one without a timezone is
     * taken as UTC.
     */
    private static BigDecimal instant(DateTime dt) {
        // The seconds are added separately as a BigDecimal so fractional seconds survive. The
        // local fields are read as UTC and the offset is then subtracted, e.g.
        // 2000-01-01T00:00:00+01:00 gives 946684800 - 3600 = 946681200.
        LocalDateTime local = LocalDateTime.of(dt.getYear().intValue(), dt.getMonth(), dt.getDay(),
            dt.getHour(), dt.getMinute(), 0);
        BigDecimal seconds = BigDecimal.valueOf(local.toEpochSecond(ZoneOffset.UTC)).add(dt.getSecond());
        DayTimeDuration tz = dt.getTimezone();
        return (tz == null) ? seconds : seconds.subtract(tz.getDecimalValue());
    }

    /**
     * Adds a year-month or day-time duration to the local fields of a dateTime, keeping its
     * timezone; the day of month is clamped to the length of the month reached.
     */
    private static DateTime shift(DateTime dt, Duration d, boolean negate) {
        // Whole seconds go into LocalDateTime while the fraction is carried apart, since the
        // LocalDateTime is built here without nanoseconds.
        BigDecimal second = dt.getSecond();
        int whole = second.intValue();
        LocalDateTime local = LocalDateTime.of(dt.getYear().intValue(), dt.getMonth(), dt.getDay(),
            dt.getHour(), dt.getMinute(), whole);
        BigDecimal fraction = second.subtract(BigDecimal.valueOf(whole));
        if (d.hasYearMonth()) {
            long months = d.getYearMonth().getIntegerValue().longValue();
            // Months are added before the day-time part, so for a duration with both, 2001-01-31
            // plus one month and one day is first clamped to 2001-02-28 and then moved to
            // 2001-03-01.
            local = local.plusMonths(negate ? -months : months);
        }
        if (d.hasDayTime()) {
            BigDecimal secs = d.getDayTime().getDecimalValue();
            if (negate) {
                secs = secs.negate();
            }
            BigDecimal total = fraction.add(secs);
            // Flooring keeps the carried fraction in [0, 1) even when the sum is negative: second
            // 10.7 minus 0.9 gives a total of -0.2, a floor of -1, and so second 9 with fraction
            // 0.8.
            BigDecimal wholeSecs = total.setScale(0, RoundingMode.FLOOR);
            local = local.plusSeconds(wholeSecs.longValue());
            fraction = total.subtract(wholeSecs);
        }
        // A zero fraction is passed as null, giving no fractional seconds; the original timezone
        // is kept, and only the local fields move.
        return new DateTime(BigInteger.valueOf(local.getYear()), local.getMonthValue(), local.getDayOfMonth(),
            local.getHour(), local.getMinute(), local.getSecond(),
            (fraction.signum() == 0) ? null : fraction, dt.getTimezone());
    }

    private static Token scale(Duration d, double factor, boolean divide, TokenFactory tf,
            XQuerySourceLocation loc) throws XQueryException {
        // Dividing by infinity is rewritten as multiplying by zero, which gives a zero duration
        // instead of the overflow error below.
        if (divide && Double.isInfinite(factor)) {
            factor = 0;
            divide = false;
        }
        // A NaN or infinite multiplier is an overflow error; this runs before the zero check, so a
        // NaN divisor also reports overflow.
        if (Double.isNaN(factor) || Double.isInfinite(factor)) {
            throw XQueryDynamicException.NUM_OVER_OR_UNDERFLOW.create(loc, new Object[0]);
        }
        if (divide) {
            checkZero(factor == 0, loc);
        }
        // BigDecimal.valueOf uses the double's shortest decimal string, so a factor of 0.1 becomes
        // exactly 0.1.
        BigDecimal f = BigDecimal.valueOf(factor);
        if (!d.hasDayTime()) {
            BigDecimal months = new BigDecimal(d.getYearMonth().getIntegerValue());
            BigDecimal r = divide ? months.divide(f, DIVISION_SCALE, RoundingMode.HALF_UP) : months.multiply(f);
            // Months round to a whole number with ties going toward positive infinity, using
            // HALF_UP for positives and HALF_DOWN for negatives: P5M * 0.5 gives 3 months, and P5M
            // * -0.5 gives -2.
            return tf.createYearMonthDuration(new YearMonthDuration(r.setScale(0, (r.signum() < 0) ? RoundingMode.HALF_DOWN : RoundingMode.HALF_UP).toBigInteger()));
        }
        if (!d.hasYearMonth()) {
            BigDecimal secs = d.getDayTime().getDecimalValue();
            // Day-time results are rounded to 6 decimal places with HALF_UP, and trailing zeros
            // are then dropped, e.g. PT1S div 3 gives 0.333333.
            BigDecimal r = divide ? secs.divide(f, 6, RoundingMode.HALF_UP) : secs.multiply(f).setScale(6, RoundingMode.HALF_UP);
            return tf.createDayTimeDuration(new DayTimeDuration(stripZeros(r)));
        }
        // A duration mixing year-month and day-time parts cannot be scaled.
        throw XQueryTypeException.BAD_TYPE.create(loc, new Object[] { d });
    }

    /**
     * Negates a numeric or duration value; an untyped value counts as a double.
     */
    public static Token negate(Token t, TokenFactory tf, XQuerySourceLocation loc) throws XQueryException {
        switch (t.getKind()) {
        case Token.Kind.INTEGER: {
            IntegerToken i = (IntegerToken) t;
            // Negating Long.MIN_VALUE overflows a long, so that value, like any integer beyond
            // long range, is negated as a BigInteger.
            return (i.isLong() && i.longValue() != Long.MIN_VALUE) ? tf.createInteger(-i.longValue())
                : tf.createInteger(i.getIntegerValue().negate());
        }
        case Token.Kind.DECIMAL:
            return tf.createDecimal(((DecimalToken) t).getDecimalValue().negate());
        case Token.Kind.FLOAT:
            return tf.createFloat(-((FloatToken) t).getFloatValue());
        case Token.Kind.DOUBLE:
        case Token.Kind.UNTYPEDATOMIC:
            // An untyped value is parsed to a double first, so negating the untyped text 5 gives
            // the double -5.
            return tf.createDouble(-doubleValue(t));
        case Token.Kind.DURATION: {
            Duration d = ((DurationToken) t).getDurationValue();
            if (!d.hasDayTime()) {
                return tf.createYearMonthDuration(d.getYearMonth().negate());
            }
            if (!d.hasYearMonth()) {
                return tf.createDayTimeDuration(d.getDayTime().negate());
            }
            // A duration with both parts is not negated and falls through to the type error below,
            // although plus accepts any duration.
            break;
        }
        default:
            break;
        }
        // The unary operator has no second operand, so the right type slot is null.
        throw XQueryTypeException.BAD_OPERAND_TYPES_STATIC.create(loc,
                new Object[] { OperationKind.UNARY_MINUS.getName(), t.getTypeQName(), null });
    }

    /**
     * Checks that the value can take a unary plus, and returns it; an untyped value becomes a
     * double.
     */
    public static Token plus(Token t, TokenFactory tf, XQuerySourceLocation loc) throws XQueryException {
        // Only untyped input changes: its text is parsed and returned as a double token.
        if (t.getKind() == Token.Kind.UNTYPEDATOMIC) {
            return tf.createDouble(doubleValue(t));
        }
        if (numericRank(t) == NOT_NUMERIC && t.getKind() != Token.Kind.DURATION) {
            throw XQueryTypeException.BAD_OPERAND_TYPES_STATIC.create(loc,
                    new Object[] { OperationKind.UNARY_PLUS.getName(), t.getTypeQName(), null });
        }
        // Numbers and durations come back as the same token, unchanged.
        return t;
    }
}
