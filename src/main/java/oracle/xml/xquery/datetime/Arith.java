/*
 * Calendar arithmetic on date-time components: floor-based quotient and modulo helpers for int and
 * BigInteger, the length of a month under Gregorian leap rules, and the addition of a duration to
 * a date-time held as seven-element component arrays. The addition first folds months into years.
 * It then carries fractions up through seconds, minutes and hours into days, and finally walks the
 * day count across month boundaries using maximumDayInMonthFor. Fractions are counted at ten
 * million per second, so one unit is 100 nanoseconds.
 */
package oracle.xml.xquery.datetime;

import java.math.BigInteger;

public final class Arith {

    static final BigInteger MAX_INT = BigInteger.valueOf(Integer.MAX_VALUE);

    /**
     * Positions in a seven-element component array, in the order year, month, day, hour, minute,
     * second, fraction, which is the order addDurationToDatetime reads by literal index.
     */
    static final int CY = 0;
    static final int M = 1;
    static final int D = 2;
    static final int h = 3;
    static final int m = 4;
    static final int s = 5;
    static final int fs = 6;

    static final int hh = 0;
    static final int mm = 1;

    static final int fractionsPerSecond = 10_000_000;

    static final int secondsPerMinute = 60;
    static final BigInteger SECONDS_PER_MINUTE = BigInteger.valueOf(secondsPerMinute);

    static final int minutesPerHour = 60;
    static final BigInteger MINUTES_PER_HOUR = BigInteger.valueOf(minutesPerHour);

    static final int hoursPerDay = 24;
    static final BigInteger HOURS_PER_DAY = BigInteger.valueOf(hoursPerDay);

    static final int monthsPerYear = 12;
    static final BigInteger MONTHS_PER_YEAR = BigInteger.valueOf(12L);

    static final int digits = (int)(Math.log(fractionsPerSecond) / Math.log(10));

    //
    // Floor division / mod
    //

    static int fQuotient(int m, int n) {
        // Rounds toward negative infinity, unlike Java's integer division: fQuotient(-1, 12) is
        // floor(-0.083) = -1, where -1 / 12 would give 0.
        return (int)Math.floor((double)m / n);
    }

    private static long fQuotient(BigInteger m, long  n) {
        return (long)Math.floor(m.doubleValue() / n);
    }


    static int modulo(int m, int n) {
        // The result takes the sign of n, so modulo(-1, 12) = -1 - (-1 * 12) = 11, which keeps
        // negative carries in range.
        return m - fQuotient(m, n) * n;
    }

    private static BigInteger modulo(BigInteger m, long n) {
        return m.subtract(BigInteger.valueOf(fQuotient(m, n) * n));
    }

    static int fQuotient(int val, int low, int high) {
        // Counts how many whole ranges [low, high) val lies beyond: fQuotient(13, 1, 13) =
        // fQuotient(12, 12) = 1 and fQuotient(0, 1, 13) = -1.
        return fQuotient(val - low, high - low);
    }

    static int modulo(int val, int low, int high) {
        // Wraps val into [low, high): modulo(13, 1, 13) = 1 and modulo(0, 1, 13) = modulo(-1, 12)
        // + 1 = 12.
        return modulo(val - low, high - low) + low;
    }
    
    public static int maximumDayInMonthFor(BigInteger yearValue, int monthValue) {
        // The month is wrapped into 1..12 first, so out-of-range months such as 0 or 14 are
        // accepted.
        switch (modulo(monthValue, 1, 13)) {
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                // The year moves by however many years the month overflowed: year 2023 with month
                // 14 becomes February 2024, which has 29 days.
                yearValue = yearValue.add(BigInteger.valueOf(fQuotient(monthValue, 1, 13)));
                if (yearValue.compareTo(BigInteger.ZERO) == -1) {
                    // A negative year is shifted up by one before the leap test, so year -1 is
                    // tested as 0 and gets 29 days.
                    yearValue = yearValue.add(BigInteger.ONE);
                }
                // Gregorian rules in order: divisible by 400 is leap (2000 gives 29), else
                // divisible by 100 is not (1900 gives 28), else divisible by 4 is leap.
                if (modulo(yearValue, 400).compareTo(BigInteger.ZERO) == 0) {
                    return 29;
                }
                if (modulo(yearValue, 100).compareTo(BigInteger.ZERO) == 0) {
                    return 28;
                }
                if (modulo(yearValue, 4).compareTo(BigInteger.ZERO) == 0) {
                    return 29;
                }
                return 28;
            default:
                return 31;
        }
    }

    // Adds a duration to a date-time, both given as component arrays
    // (year, month, day, hour, minute, second, fraction), carrying overflow upwards.
    private static void addDurationToDatetime(int[] datetime, int[] duration, int[] result) {
        BigInteger tempYv = BigInteger.valueOf(datetime[0]);
        int tempMv = datetime[1];
        int tempDv = datetime[2];
        int tempHv = datetime[3];
        int tempNv = datetime[4];
        int tempSv = datetime[5];
        int tempFv = datetime[6];
        BigInteger tempYearsv = BigInteger.valueOf(duration[0]);
        int tempMonthsv = duration[1];
        int tempDaysv = duration[2];
        int temphoursv = duration[3];
        int tempminutesv = duration[4];
        int tempsecondsv = duration[5];
        int tempfracSecondsv = duration[6];
        int carry = 0;
        // Months are combined first: month 11 plus 3 gives rawOffset 14, so end = 2 and one year
        // is carried.
        int rawOffset = tempMv + tempMonthsv;
        int end = modulo(rawOffset, 1, 13);
        carry = fQuotient(rawOffset, 1, 13);
        tempYearsv = tempYearsv.add(BigInteger.valueOf(carry));
        BigInteger end_temp = tempYearsv;
        // end_temp is the resulting year, the datetime year plus the duration years plus the month
        // carry.
        end_temp = end_temp.add(tempYv);
        int startSec = end;
        // Each unit is reduced by floor modulo and its carry is added to the next unit, so
        // negative duration parts borrow: 10 seconds plus -20 gives 50 seconds and a carry of -1
        // minute.
        rawOffset = tempFv + tempfracSecondsv;
        int quotient = fQuotient(rawOffset, fractionsPerSecond);
        tempfracSecondsv = modulo(rawOffset, fractionsPerSecond);
        tempsecondsv = tempsecondsv + tempSv + quotient;
        tempSv = modulo(tempsecondsv, secondsPerMinute);
        carry = fQuotient(tempsecondsv, secondsPerMinute);
        tempminutesv = tempminutesv + tempNv + carry;
        tempNv = modulo(tempminutesv, minutesPerHour);
        carry = fQuotient(tempminutesv, minutesPerHour);
        temphoursv = temphoursv + tempHv + carry;
        tempHv = modulo(temphoursv, hoursPerDay);
        carry = fQuotient(temphoursv, hoursPerDay);
        // The start day is clamped to 1 through the length of the resulting month, so January 31
        // plus one month starts from February 28 or 29.
        int startDay = tempDv > maximumDayInMonthFor(end_temp, end) ? maximumDayInMonthFor(end_temp, end) : (tempDv < 1 ? 1 : tempDv);
        int end_day = startDay + tempDaysv + carry;
        // Walks one month at a time until the day fits. Below 1 it adds the previous month's
        // length, where month 0 resolves to December of the year before. Above the month's length
        // it subtracts that length and moves forward.
        while (true) {
            if (end_day < 1) {
                end_day = end_day + maximumDayInMonthFor(end_temp, startSec - 1);
                carry = -1;
            } else if (end_day > maximumDayInMonthFor(end_temp, startSec)) {
                end_day = end_day - maximumDayInMonthFor(end_temp, startSec);
                carry = 1;
            } else {
                break;
            }
            // Steps the month by the carry and wraps it into 1..12, adjusting the year when it
            // crosses December or January.
            rawOffset = startSec + carry;
            startSec = modulo(rawOffset, 1, 13);
            end_temp = end_temp.add(BigInteger.valueOf(fQuotient(rawOffset, 1, 13)));
        }
        tempYv = end_temp;
        tempMv = startSec;
        tempDv = end_day;
        result[0] = tempYv.intValue();
        result[1] = tempMv;
        result[2] = tempDv;
        result[3] = tempHv;
        result[4] = tempNv;
        result[5] = tempSv;
        result[6] = tempfracSecondsv;
    }
}
