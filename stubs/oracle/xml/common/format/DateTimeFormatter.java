/*
 * Stand-in for the maker's date and time formatter (oracle.xml.common.format.DateTimeFormatter),
 * which is not available here. It formats a calendar against the picture strings of
 * fn:format-dateTime, fn:format-date and fn:format-time, in English and the Gregorian calendar.
 */
package oracle.xml.common.format;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public abstract class DateTimeFormatter<E extends Exception>
{
  /** The flag values: the time, date or both components are available. */
  private static final int TIME = 1, DATE = 2;

  private static final String DATE_COMPONENTS = "YMDdFWwE";

  private static final String TIME_COMPONENTS = "HhPmsf";

  protected abstract E createInvalidPictureStringException(String picture);

  protected abstract E createComponentNotAvailableException(String component);

  protected abstract E notSupported(String message);

  private final IntegerFormatter<E> m_integers = new IntegerFormatter<E>()
  {
    protected E createInvalidPictureStringException(String picture)
    {
      return DateTimeFormatter.this.createInvalidPictureStringException(picture);
    }

    protected E notSupported(String message)
    {
      return DateTimeFormatter.this.notSupported(message);
    }
  };

  /**
   * language, calendar and country are ignored. Names always come out in English and dates in the
   * Gregorian calendar. fn:format-dateTime would instead choose names by language.
   */
  public String format(Calendar cal, String picture, String language, String calendar,
                       String country, int flag, boolean hasTimezone) throws E
  {
    StringBuilder out = new StringBuilder();
    int i = 0;
    int n = picture.length();
    while (i < n)
    {
      char c = picture.charAt(i);
      if (c == '[')
      {
        if (i + 1 < n && picture.charAt(i + 1) == '[')
        {
          out.append('[');
          i += 2;
          continue;
        }
        int end = picture.indexOf(']', i);
        if (end < 0)
          throw createInvalidPictureStringException(picture);
        String marker = picture.substring(i + 1, end).replaceAll("\\s", "");
        formatMarker(cal, marker, picture, flag, hasTimezone, out);
        i = end + 1;
      }
      else if (c == ']')
      {
        if (i + 1 < n && picture.charAt(i + 1) == ']')
        {
          out.append(']');
          i += 2;
          continue;
        }
        throw createInvalidPictureStringException(picture);
      }
      else
      {
        out.append(c);
        i++;
      }
    }
    return out.toString();
  }

  private void formatMarker(Calendar cal, String marker, String picture, int flag,
                            boolean hasTimezone, StringBuilder out) throws E
  {
    if (marker.isEmpty())
      throw createInvalidPictureStringException(picture);
    char component = marker.charAt(0);
    if ((DATE_COMPONENTS + TIME_COMPONENTS + "ZzC").indexOf(component) < 0)
      throw createInvalidPictureStringException(picture);
    if ((flag == TIME && DATE_COMPONENTS.indexOf(component) >= 0)
        || (flag == DATE && TIME_COMPONENTS.indexOf(component) >= 0))
      throw createComponentNotAvailableException(marker);
    String rest = marker.substring(1);
    int minWidth = -1, maxWidth = -1;
    int comma = rest.lastIndexOf(',');
    if (comma >= 0)
    {
      String width = rest.substring(comma + 1);
      rest = rest.substring(0, comma);
      String[] mm = width.split("-", -1);
      if (mm.length > 2 || !mm[0].matches("\\*|[0-9]+")
          || (mm.length == 2 && !mm[1].matches("\\*|[0-9]+")))
        throw createInvalidPictureStringException(picture);
      minWidth = mm[0].equals("*") ? -1 : Integer.parseInt(mm[0]);
      maxWidth = mm.length == 2 && !mm[1].equals("*") ? Integer.parseInt(mm[1]) : -1;
      if (minWidth == 0 || maxWidth == 0 || (maxWidth > 0 && minWidth > maxWidth))
        throw createInvalidPictureStringException(picture);
    }
    boolean ordinal = false;
    if (rest.length() > 1 && "tocfa".indexOf(rest.charAt(rest.length() - 1)) >= 0
        && !rest.equals("Nn"))
    {
      ordinal = rest.endsWith("o");
      rest = rest.substring(0, rest.length() - 1);
    }
    String presentation = rest.isEmpty() ? defaultPresentation(component) : rest;

    switch (component)
    {
      case 'f':
        // A Calendar holds only milliseconds, so beyond three digits only zeros follow.
        // xs:dateTime values may carry finer fractions.
        formatFraction(cal.get(Calendar.MILLISECOND), presentation, minWidth, maxWidth, picture, out);
        return;
      case 'Z':
      case 'z':
        if (hasTimezone)
          formatTimezone(cal, component, presentation, out);
        return;
      case 'C':
        out.append("ISO");
        return;
      case 'E':
        out.append(cal.get(Calendar.ERA) == 0 ? "BC" : "AD");
        return;
      default:
    }
    String[] names = null;
    DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.ENGLISH);
    long value;
    switch (component)
    {
      case 'Y': value = cal.get(Calendar.YEAR); break;
      case 'M':
        value = cal.get(Calendar.MONTH) + 1;
        names = new String[13];
        System.arraycopy(symbols.getMonths(), 0, names, 1, 12);
        break;
      case 'D': value = cal.get(Calendar.DAY_OF_MONTH); break;
      case 'd': value = cal.get(Calendar.DAY_OF_YEAR); break;
      case 'F':
        value = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        names = new String[] { "", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
          "Saturday", "Sunday" };
        break;
      case 'W': value = isoWeeks(cal).get(Calendar.WEEK_OF_YEAR); break;
      case 'w':
      {
        // Days before the first week of the month belong to the last week of the month before.
        Calendar iso = isoWeeks(cal);
        if (iso.get(Calendar.WEEK_OF_MONTH) == 0)
          iso.add(Calendar.DAY_OF_MONTH, -iso.get(Calendar.DAY_OF_MONTH));
        value = iso.get(Calendar.WEEK_OF_MONTH);
        break;
      }
      case 'H': value = cal.get(Calendar.HOUR_OF_DAY); break;
      case 'h': value = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR); break;
      case 'P': value = cal.get(Calendar.AM_PM); names = new String[] { "am", "pm" }; break;
      case 'm': value = cal.get(Calendar.MINUTE); break;
      default: value = cal.get(Calendar.SECOND); break;
    }
    if (presentation.equals("n") || presentation.equals("N") || presentation.equals("Nn"))
    {
      if (names == null)
      {
        // Components without names are given as numbers.
        m_integers.formatPrimary(value, "1", ordinal, picture, out);
        return;
      }
      String name = names[(int) value];
      if (maxWidth > 0 && name.length() > maxWidth)
        name = name.substring(0, maxWidth);
      out.append(presentation.equals("n") ? name.toLowerCase()
                 : presentation.equals("N") ? name.toUpperCase() : name);
      return;
    }
    if (component == 'Y' && maxWidth == 2)
      value = value % 100;
    StringBuilder num = new StringBuilder();
    m_integers.formatPrimary(value, presentation, ordinal, picture, num);
    for (int i = num.length(); i < minWidth; i++)
      num.insert(0, '0');
    if (component == 'Y' && presentation.length() == 2 && maxWidth < 0 && num.length() > 2)
      num.delete(0, num.length() - 2);
    out.append(num);
  }

  /**
   * A copy of the calendar that counts weeks as ISO 8601 does: from Monday, the first week being
   * the one that holds a Thursday.
   */
  private static Calendar isoWeeks(Calendar cal)
  {
    Calendar iso = (Calendar) cal.clone();
    iso.setFirstDayOfWeek(Calendar.MONDAY);
    iso.setMinimalDaysInFirstWeek(4);
    return iso;
  }

  private static String defaultPresentation(char component)
  {
    switch (component)
    {
      case 'F': case 'P': return "n";
      case 'm': case 's': return "01";
      case 'Z': case 'z': return "01:01";
      default: return "1";
    }
  }

  private void formatFraction(int millis, String presentation, int minWidth, int maxWidth,
                              String picture, StringBuilder out) throws E
  {
    String digits = String.format("%03d", millis);
    int want = presentation.length();
    if (minWidth < 0 && maxWidth < 0 && want > 1)
      maxWidth = want;
    if (minWidth > 0)
      want = minWidth;
    StringBuilder sb = new StringBuilder(digits);
    while (sb.length() > want && sb.charAt(sb.length() - 1) == '0')
      sb.setLength(sb.length() - 1);
    while (sb.length() < want)
      sb.append('0');
    if (maxWidth > 0 && sb.length() > maxWidth)
      sb.setLength(maxWidth);
    out.append(sb);
  }

  private static void formatTimezone(Calendar cal, char component, String presentation,
                                     StringBuilder out)
  {
    int offset = cal.getTimeZone().getOffset(cal.getTimeInMillis()) / 60000;
    if (component == 'Z' && presentation.equals("Z") && offset == 0)
    {
      out.append('Z');
      return;
    }
    if (component == 'z')
      out.append("GMT");
    out.append(offset < 0 ? '-' : '+');
    offset = Math.abs(offset);
    if (presentation.equals("0") || presentation.equals("1"))
    {
      out.append(offset / 60);
      if (offset % 60 != 0)
        out.append(String.format(":%02d", offset % 60));
      return;
    }
    out.append(String.format("%02d:%02d", offset / 60, offset % 60));
  }
}
