/*
 * Parses a text date such as "Wed, 06 Jun 1994 07:29:35 GMT" or the month-first form "Jun 6
 * 07:29:35 GMT 1994" into a dateTime token. A single cursor walks the string: currentIndex, with
 * the code point under it in currentCodePoint. The read methods consume pieces in a fixed order
 * and store them in the year to tzMinutes fields, which execute then converts and range-checks.
 * advance throws once it would step past the end, so every point where the input may stop compares
 * currentIndex with the last index before advancing.
 */
package oracle.xml.xquery.runtime.datetime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.datetime.Arith;
import oracle.xml.xquery.datetime.Convert;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FnParseIetfDate extends FunctionIterator
{
  private String ietfString;
  /**
   * After execute primes it, currentCodePoint is always the code point starting at currentIndex;
   * both change only through advance and the restore in currentEquals.
   */
  private int currentCodePoint;
  private int currentIndex = 0;

  private int year = 0;
  private int month = 0;
  private int day = 0;
  private int hours = 0;
  private int minutes = 0;
  private int seconds = 0;
  /**
   * Holds the fraction of a second, e.g. 0.25 for "35.25", and stays zero when no fraction is
   * given.
   */
  private BigDecimal millis = BigDecimal.ZERO;
  /**
   * tzHours carries the sign of the whole offset while tzMinutes stays non-negative, so "-0530"
   * gives -5 and 30.
   */
  private int tzHours = 0;
  private int tzMinutes = 0;
  private int ietfStringLen = 0;

  Set<String> dayNames;
  Map<String, Integer> monthNames;
  Map<String, Integer> tznames;

  public FnParseIetfDate(Context staticCntx, Context dynamicCntx, TokenIterator[] makeIter)
  {
    super(staticCntx, dynamicCntx, makeIter);
  }

  @Override
  protected Token execute() throws XQueryException
  {
    StringToken st = (StringToken)m_subIters[0].next();
    // An empty argument gives an empty result instead of an error.
    if (st == null)
      return null;
    ietfString = st.getStringValue();
    ietfStringLen = ietfString.length();
    // An empty string is rejected here because priming the cursor below reads the code point at
    // index 0.
    if (ietfStringLen == 0)
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
    currentCodePoint = ietfString.codePointAt(currentIndex);
    parseIETFDate();
    // An hour of 24 moves the day forward by one before conversion, and validateValues accepts
    // hours up to 24.
    if (hours == 24) day ++;
    DateTime dt = Convert.toDateTime(year, month, day, hours, minutes, seconds, millis, tzHours, tzMinutes, true);
    // The range checks look at the parsed fields, not at dt.
    validateValues(dt);
    return m_tokenFactory.createDateTime(dt);
  }

  private void validateValues(DateTime dt) throws XQueryException
  {
    // Zone hours must lie from -12 to 14, minutes and seconds below 60, hours at most 24 and month
    // from 1 to 12. Day must lie from 1 to the month's length in the parsed year.
    if (tzHours < -12 || tzHours > 14 ||
        tzMinutes >= 60 || hours > 24 || minutes >= 60 || seconds >= 60 || month > 12 ||
        month < 1 || day < 1 || day > Arith.maximumDayInMonthFor(BigInteger.valueOf(year), month)) {
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
    }
  }

  private void parseIETFDate() throws XQueryException
  {
    readWhiteSpace();
    // A letter left after the optional day name can only start a month name, which selects the
    // month-first layout; a digit selects the day-first layout.
    readDayname();
    if (Character.isLetter(currentCodePoint)) {
      // readAsctime returns true when the year ended the string; otherwise control falls through
      // to the trailing-whitespace check.
      if (readAsctime())
        return;
    } else {
      readDatespec();
      if (!isS())
        throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
      readWhiteSpace();
      readHours();
      if (currentCodePoint != ':')
        throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
      advance();
      readMinutes();
      // Checking for the last index lets the input end right after a field, since advancing past
      // it would throw.
      if (currentIndex == ietfStringLen - 1)
        return;
      advance();
      if (currentCodePoint == ':') {
        advance();
        // checkEnd true lets the seconds, or their fraction, end the string.
        readSeconds(true);
        if (currentIndex == ietfStringLen - 1)
          return;
      }
      // readWhiteSpace throws when blanks run to the end of the string, and that case is taken as
      // a complete value with trailing whitespace.
      try {
        readWhiteSpace();
      } catch (Exception e)
      {
        return;
      }
      // A zone is read only if it starts with a sign or a letter; anything else is left for the
      // final check.
      if (currentCodePoint == '+' ||
          currentCodePoint == '-' ||
          Character.isLetter(currentCodePoint)) {

        if (Character.isLetter(currentCodePoint)) {
          readTzname();
          if (currentIndex == ietfStringLen - 1)
            return;
        } else {
          // True means the offset ended the string; otherwise an optional parenthesised name such
          // as "+0000 (GMT)" may follow.
          if (readTzOffset(true))
            return;
          try {
            readWhiteSpace();
          } catch (Exception e)
          {
            return;
          }
          if (currentCodePoint == '(') {
            advance();
            readWhiteSpace();
            readTzname();
            readWhiteSpace();
            if (currentCodePoint != ')')
              throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
            if (currentIndex == ietfStringLen - 1)
              return;
            advance();
          }
        }
      }
    }
    // The cursor rests on a blank only when readWhiteSpace ran off the end, leaving it on the last
    // character, so anything other than whitespace reaching to the end is rejected by the two
    // checks below.
    try {
      readWhiteSpace();
    } catch (Exception e)
    {}
    if (!isS())
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
    if (currentIndex < ietfStringLen - 1)
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
  }

  private void readDayname() throws XQueryException
  {
    // A leading digit means no day name is present.
    if (Character.isDigit(currentCodePoint))
      return;

    checkForLetter();
    // Longer names are tried first because a match on "mon" would also succeed at the start of
    // "monday" and leave "day" unread. A letter that starts no day name, such as the J of "Jun",
    // consumes nothing.
    if (currentEquals("monday") ||
        currentEquals("tuesday") ||
        currentEquals("wednesday") ||
        currentEquals("thursday") ||
        currentEquals("friday") ||
        currentEquals("saturday") ||
        currentEquals("sunday") ||
        currentEquals("mon") ||
        currentEquals("tue") ||
        currentEquals("wed") ||
        currentEquals("thu") ||
        currentEquals("fri") ||
        currentEquals("sat") ||
        currentEquals("sun")) {

      // Both "Wed," and "Wed" are accepted, but at least one blank must follow either.
      if (currentCodePoint == ',')
        advance();
      if (!isS())
        throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
      readWhiteSpace();
    }
  }

  /**
   * Reads day, month name and year in that order, e.g. "6-Jun-94" or "06 Jun 1994"; the local year
   * shadows the field until the final assignment.
   */
  private void readDatespec() throws XQueryException
  {
    int year;
    readDaynum();
    readDsep();
    readMonthName();
    readDsep();

    year = readTwoDigits();
    // readTwoDigits stops on its second digit, so the cursor must be moved on before checking for
    // two more year digits.
    advance();
    if (Character.isDigit(currentCodePoint)) {
      year = 100 * year + readTwoDigits();
      advance();
    }
    // Two-digit years fall in the 1900s: "94" gives 1994, while "2014" is built as 20 * 100 + 14.
    if (year < 100)
      this.year = year + 1900;
    else
      this.year = year;
  }

  /**
   * Reads the month-first layout of month, day, time, optional zone and then the year. It returns
   * true when the year is the last thing in the string.
   */
  private boolean readAsctime() throws XQueryException
  {
    int year;
    boolean stop = false;
    readMonthName();
    readDsep();
    readDaynum();
    if (!isS())
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
    readWhiteSpace();
    readHours();

    if (currentCodePoint != ':')
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
    advance();
    readMinutes();
    advance();

    if (currentCodePoint == ':') {
      advance();
      // checkEnd is false because a year must still follow, so reaching the end here fails inside
      // advance.
      readSeconds(false);
    }

    // stop records that no further blank is needed before the year. It is cleared after a zone
    // name or a closing parenthesis, so the check before the year then demands a blank.
    stop = true;
    readWhiteSpace();
    if (currentCodePoint == '+' ||
        currentCodePoint == '-' ||
        Character.isLetter(currentCodePoint)) {

      stop = false;
      if (Character.isLetter(currentCodePoint)) {
        readTzname();
      } else {
        readTzOffset(false);
        if (isS()) {
          stop = true;
        }
        readWhiteSpace();
        if (currentCodePoint == '(') {
          stop = false;
          advance();
          readWhiteSpace();
          readTzname();
          readWhiteSpace();
          if (currentCodePoint != ')')
            throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
          advance();
        }
      }
    }
    if (!stop && !isS())
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
    readWhiteSpace();

    // A two-digit year ending the string is placed in the 1900s; four digits are combined as year
    // * 100 plus the next two.
    year = readTwoDigits();
    if (currentIndex == ietfStringLen - 1) {
      this.year = year + 1900;
      return true;
    }
    advance();
    if (Character.isDigit(currentCodePoint)) {
      this.year = year * 100 + readTwoDigits();
      if (currentIndex == ietfStringLen - 1)
        return true;
      advance();
    } else
      this.year = year + 1900;

    return false;
  }

  /*
   * Advances to the next code point;
   * throws if the string ends before there is one.
   */
  private void advance() throws XQueryException
  {
    currentIndex += Character.charCount(currentCodePoint);
    if (currentIndex < ietfStringLen)
      currentCodePoint = ietfString.codePointAt(currentIndex);
    else
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
  }

  private void readDsep() throws XQueryException
  {
    // A separator is blanks, a hyphen, or a hyphen with blanks around it; "6Jun" is rejected.
    if (!isS() && currentCodePoint != '-')
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
    readWhiteSpace();
    if (currentCodePoint == '-')
      advance();
    readWhiteSpace();
  }

  private void checkForDigit() throws XQueryException
  {
    if (!Character.isDigit(currentCodePoint))
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
  }

  private void checkForLetter() throws XQueryException
  {
    if (!Character.isLetter(currentCodePoint))
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
  }

  /**
   * Stops on the first non-blank; throws when blanks run to the end of the string, which callers
   * catch where trailing blanks are allowed.
   */
  private void readWhiteSpace() throws XQueryException
  {
    while (isS()) {
      advance();
    }
  }

  /**
   * Leaves the cursor after the digits, so "7:" and "07:" both give 7 with the cursor on the
   * colon.
   */
  private int readOneOrTwoDigits() throws XQueryException
  {
    int num = 0;
    checkForDigit();
    num = Character.getNumericValue(currentCodePoint);
    advance();
    if (Character.isDigit(currentCodePoint)) {
      num = 10 * num + Character.getNumericValue(currentCodePoint);
      advance();
    }
    return num;
  }

  private void readDaynum() throws XQueryException
  {
    day = readOneOrTwoDigits();
  }

  private void readHours() throws XQueryException
  {
    hours = readOneOrTwoDigits();
  }

  private void readMinutes() throws XQueryException
  {
    minutes = readTwoDigits();
  }

  /**
   * With checkEnd true the value may end the string after the seconds or inside the fraction
   * digits, leaving the cursor on the last character.
   */
  private void readSeconds(boolean checkEnd) throws XQueryException
  {
    seconds = readTwoDigits();
    if (checkEnd && currentIndex == ietfStringLen - 1)
      return;
    else {
      advance();
    }
    if (currentCodePoint == '.') {
      advance();
      checkForDigit();
      int start = currentIndex;
      int end = currentIndex;
      while (Character.isDigit(currentCodePoint)) {
        end += Character.charCount(currentCodePoint);
        if (checkEnd && currentIndex == ietfStringLen - 1)
          break;
        advance();
      }
      // end counts only the digits read, so "35.25" stores 0.25.
      millis = new BigDecimal("0." + ietfString.substring(start, end));
    }
  }

  /**
   * Does not advance past the second digit, so callers can test for the end of the string before
   * moving on.
   */
  private int readTwoDigits() throws XQueryException
  {
    int num = 0;
    checkForDigit();
    num = Character.digit(currentCodePoint, 10);
    advance();
    checkForDigit();
    num = 10 * num + Character.digit(currentCodePoint, 10);
    return num;
  }

  private void readMonthName() throws XQueryException
  {
    // Only the first three letters are matched, case-insensitively; in a full name such as "June"
    // the leftover letter fails the following separator check.
    checkForLetter();
    if (currentEquals("jan")) {
      month = 1;
    } else if (currentEquals("feb")) {
      month = 2;
    } else if (currentEquals("mar")) {
      month = 3;
    } else if (currentEquals("apr")) {
      month = 4;
    } else if (currentEquals("may")) {
      month = 5;
    } else if (currentEquals("jun")) {
      month = 6;
    } else if (currentEquals("jul")) {
      month = 7;
    } else if (currentEquals("aug")) {
      month = 8;
    } else if (currentEquals("sep")) {
      month = 9;
    } else if (currentEquals("oct")) {
      month = 10;
    } else if (currentEquals("nov")) {
      month = 11;
    } else if (currentEquals("dec")) {
      month = 12;
    } else {
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
    }
  }

  /**
   * Maps a zone name to a whole-hour offset, e.g. "EST" to -5 and "PDT" to -7. "utc" is tested
   * before "ut" so that its last letter is consumed.
   */
  private void readTzname() throws XQueryException
  {
    int offset = 0;
    checkForLetter();

    if (currentEquals("utc") ||
        currentEquals("ut") ||
        currentEquals("gmt")) {

      offset = 0;
    } else if (currentEquals("edt")) {
      offset = -4;
    } else if (currentEquals("est") ||
        currentEquals("cdt")) {

      offset = -5;
    } else if (currentEquals("cst") ||
        currentEquals("mdt")) {

      offset = -6;
    } else if (currentEquals("mst") ||
        currentEquals("pdt")) {

      offset = -7;
    } else if (currentEquals("pst")) {
      offset = -8;
    } else {
      throw XQueryDynamicException.FN_INVALID_DATE_TIME.create(ietfString);
    }
    // A name sets tzHours only while it is still zero, so a nonzero numeric offset read before a
    // parenthesised name keeps its value.
    if (tzHours == 0)
      tzHours = offset;

  }


  /*
   * Matches s case-insensitively at the current position;
   * on a mismatch the position is restored.
   */
  private boolean currentEquals(String s) throws XQueryException
  {
    int currentIndexClone = currentIndex;
    int
      tz = 0;
    for (int i = 0; i < s.length(); i += Character.charCount(tz)) {
      tz = s.codePointAt(i);
      // Only the input side is lowered, so s must be given in lowercase. A name that ends the
      // string leaves the cursor on its last letter instead of advancing.
      if (Character.toLowerCase(currentCodePoint) != tz) {
        currentIndex = currentIndexClone;
        currentCodePoint = ietfString.codePointAt(currentIndex);
        return false;
      } else if (currentIndex != ietfStringLen - 1)
        advance();
    }
    return true;

  }

  /**
   * Reads a signed offset of one to four digits with an optional colon. "+5" gives 5 hours,
   * "-05:30" gives -5 and 30, and "+0530" is read as 530, split into 530 / 100 = 5 hours and 530 %
   * 100 = 30 minutes. Returns true only when checkEnd is set and the offset ends the string.
   */
  private boolean readTzOffset(boolean checkEnd) throws XQueryException
  {
    int sign = 1;
    if (currentCodePoint == '-')
      sign = -1;
    advance();
    checkForDigit();
    int num = Character.getNumericValue(currentCodePoint);
    if (checkEnd && currentIndex == ietfStringLen - 1) {
      tzHours = sign * num;
      return true;
    }
    advance();
    if (currentCodePoint == ':') {
      tzHours = sign * num;
      if (checkEnd && currentIndex == ietfStringLen - 1) {
        return true;
      }
      advance();
      if (Character.isDigit(currentCodePoint)) {
        tzMinutes = readTwoDigits();
        if (checkEnd && currentIndex == ietfStringLen - 1)
          return true;
        advance();
      }
    } else if (Character.isDigit(currentCodePoint)) {
      num = 10 * num + Character.getNumericValue(currentCodePoint);
      if (checkEnd && currentIndex == ietfStringLen - 1) {
        tzHours = sign * num;
        return true;
      }
      advance();
      if (currentCodePoint == ':') {
        tzHours = sign * num;
        if (checkEnd && currentIndex == ietfStringLen - 1) {
          return true;
        }
        advance();
        if (Character.isDigit(currentCodePoint)) {
          tzMinutes = readTwoDigits();
          if (checkEnd && currentIndex == ietfStringLen - 1)
            return true;
          advance();
        }
      } else if (Character.isDigit(currentCodePoint)) {
        num = 10 * num + Character.getNumericValue(currentCodePoint);
        if (checkEnd && currentIndex == ietfStringLen - 1) {
          // The sign is applied before dividing, so "-0800" gives -800 / 100 = -8 hours and 0
          // minutes.
          tzHours = sign * num / 100;
          tzMinutes = num % 100;
          return true;
        }
        advance();
        if (Character.isDigit(currentCodePoint)) {
          num = 10 * num + Character.getNumericValue(currentCodePoint);
          tzHours = sign * num / 100;
          tzMinutes = num % 100;
          if (checkEnd && currentIndex == ietfStringLen - 1)
            return true;
          advance();
        } else {
          tzHours = sign * num / 100;
          tzMinutes = num % 100;
        }
      } else {
        tzHours = sign * num;
      }
    } else {
      tzHours = sign * num;
    }
    return false;
  }


  private boolean isS()
  {
    // Only tab, line feed, carriage return and space count as blanks.
    return currentCodePoint == 9 || currentCodePoint == 10 || currentCodePoint == 13 ||
        currentCodePoint == 32;
  }
}
