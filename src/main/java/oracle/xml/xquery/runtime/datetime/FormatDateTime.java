/*
 * Formats a dateTime, or through the nested FormatDate and FormatTime classes a date or a time, as
 * a string following a picture. execute reads the value, the picture and, in the longer form,
 * language, calendar and place. setCalendar copies the value's fields into the shared m_calendar,
 * which is turned into a GregorianCalendar and shifted to the place's zone when one is named. The
 * result goes, with getFlag's value, to the static FORMATTER.
 */
package oracle.xml.xquery.runtime.datetime;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.xml.common.format.DateTimeFormatter;
import oracle.xml.xquery.datetime.Convert;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FormatDateTime extends FunctionIterator
{
  /**
   * A calendar named without a namespace URI must be one of these codes; names with a URI skip
   * this check.
   */
  private static final Set<String> STANDARD_CALENDARS =
    new HashSet<String>(Arrays.asList(
      new String[] {"AD", "AH", "AME", "AM", "AP", "AS", "BE", "CB", "CE", "CL", "CS",
                    "EE", "FE", "ISO", "JE", "KE", "KY", "ME", "MS", "NS", "OS", "RS",
                    "SE", "SH", "SS", "TE", "VE", "VS"}));

  public static class FormatTime extends FormatDateTime
  {
    public FormatTime(Context sc, Context dc, TokenIterator[] makeIter)
    {
      super(sc, dc, makeIter);
    }

    protected int getFlag()
    {
      // The value returned here is passed to FORMATTER.format; the three classes each return a
      // different one.
      return 1;
    }

    protected void setCalendar(Token t)
    {
      Time time = ((TimeToken)t).getTimeValue();
      BigDecimal secFraction = time.getSecond();
      int seconds = secFraction.intValue();
      // Splits the seconds because setTime takes them separately: 35.25 becomes 35 and 0.25.
      secFraction = secFraction.subtract(BigDecimal.valueOf(seconds));
      m_calendar.clear();
      m_calendar.setTime(time.getHour(), time.getMinute(), seconds, secFraction);
      m_calendar.setTimezone(Convert.toXMLGregorianCalendarTimeZone(time.getTimezone()));
    }
  }

  public static class FormatDate extends FormatDateTime
  {
    public FormatDate(Context sc, Context dc, TokenIterator[] makeIter)
    {
      super(sc, dc, makeIter);
    }

    protected int getFlag()
    {
      return 2;
    }

    protected Date getDateTime(Token t)
    {
      return ((DateToken)t).getDateValue();
    }

    protected void setCalendar(Token t)
    {
      // Sets only year, month, day and zone; the time fields stay cleared.
      Date date = ((DateToken)t).getDateValue();
      m_calendar.clear();
      m_calendar.setYear(date.getYear());
      m_calendar.setMonth(date.getMonth());
      m_calendar.setDay(date.getDay());
      m_calendar.setTimezone(Convert.toXMLGregorianCalendarTimeZone(date.getTimezone()));
    }
  }


  /**
   * Shared formatter whose hooks turn its failures into XQuery errors: a bad picture into
   * FOFD1340, an unavailable component into FOFD1350, anything unsupported into UNSUPPORTED.
   */
  private static final DateTimeFormatter<XQueryException> FORMATTER =
    new DateTimeFormatter<XQueryException>() {
      protected XQueryException createInvalidPictureStringException(String string)
      {
        return XQueryDynamicException.FOFD1340.create(string);
      }

      protected XQueryException createComponentNotAvailableException(String string)
      {
        return XQueryDynamicException.FOFD1350.create(string);
      }

      protected XQueryException notSupported(String string)
      {
        return XQueryDynamicException.UNSUPPORTED.create(string);
      }
    };

  /**
   * Overwritten by each setCalendar call, which clears it before filling in the new value.
   */
  XMLGregorianCalendar m_calendar;

  public FormatDateTime(Context sc, Context dc, TokenIterator[] makeIter)
  {
    super(sc, dc, makeIter);
    try {
      DatatypeFactory df = DatatypeFactory.newInstance();
      m_calendar = df.newXMLGregorianCalendar();
    } catch (DatatypeConfigurationException e) {
      // A missing DatatypeFactory is rethrown as an unchecked exception.
      throw new IllegalStateException(e);
    }
  }

  protected void setCalendar(Token t) throws XQueryException
  {
    DateTime dt = ((DateTimeToken)t).getDateTimeValue();
    BigDecimal secFraction = dt.getSecond();
    int seconds = secFraction.intValue();
    secFraction = secFraction.subtract(BigDecimal.valueOf(seconds));
    m_calendar.clear();
    m_calendar.setYear(dt.getYear());
    m_calendar.setMonth(dt.getMonth());
    m_calendar.setDay(dt.getDay());
    m_calendar.setTime(dt.getHour(), dt.getMinute(), seconds, secFraction);
    m_calendar.setTimezone(Convert.toXMLGregorianCalendarTimeZone(dt.getTimezone()));
  }

  protected int getFlag()
  {
    return 3;
  }

  protected Token execute() throws XQueryException
  {
    Token dteTime = m_subIters[0].next();
    // An empty first argument gives an empty result.
    if (dteTime == null) return null;
    StringToken picture = (StringToken) m_subIters[1].next();
    String language = null;
    String calendar = null;
    String country = null;
    // More than two arguments means language, calendar and place sit at positions 2 to 4; each may
    // be empty.
    if (m_subIters.length > 2) {
      StringToken lang = (StringToken) m_subIters[2].next();
      if (lang != null) {
        language = lang.getStringValue();
      }
      StringToken cal = (StringToken) m_subIters[3].next();
      if (cal != null) {
        calendar = cal.getStringValue();
      }
      if (calendar != null) {
        QNameToken calq;
        try {
          calq = m_staticContext.getNamespaceContext().resolveEQName(calendar);
        } catch (XQueryException e) {
          // A calendar string that does not resolve as an EQName is reported as FOFD1340 with the
          // cause attached.
          throw XQueryDynamicException.FOFD1340.create(e, calendar);
        }
        if (!calq.hasURI()) {
          calendar = calq.getName();
          if (!STANDARD_CALENDARS.contains(calendar))
            throw XQueryDynamicException.FOFD1340.create(calendar);
        }
      }
      StringToken cntr = (StringToken) m_subIters[4].next();
      if (cntr != null) {
        country = cntr.getStringValue();
      }
    }

    setCalendar(dteTime);
    Calendar gregorianCalendar = m_calendar.toGregorianCalendar();
    // The instant is moved by the zone's offset at that moment so fields read in UTC, then in that
    // zone, show local time. A place that names no known zone, such as a country code, leaves the
    // value in its own timezone.
    if (country != null
        && (country.equals("GMT") || !TimeZone.getTimeZone(country).getID().equals("GMT"))) {
      TimeZone tz = TimeZone.getTimeZone(country);
      long millis = gregorianCalendar.getTimeInMillis();
      gregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
      // Offset in milliseconds at that instant, daylight saving included, e.g. -18000000 for a
      // zone five hours behind UTC.
      int offset = tz.getOffset(millis);
      gregorianCalendar.setTimeInMillis(millis + offset);
      gregorianCalendar.set(Calendar.ZONE_OFFSET, offset);
      gregorianCalendar.setTimeZone(tz);
    }
    // FIELD_UNDEFINED means the input value had no timezone, which the formatter is told
    // separately.
    boolean hasTimezone = (m_calendar.getTimezone() != DatatypeConstants.FIELD_UNDEFINED);
    String formatted = FORMATTER.format(gregorianCalendar, picture.getStringValue(), language, calendar, country, getFlag(), hasTimezone);
    return BasicTokenFactory.INSTANCE.createString(formatted);
  }
}
