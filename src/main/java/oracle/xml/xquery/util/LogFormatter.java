/*
 * java.util.logging Formatter that writes one line per record (level padded to seven characters,
 * thread ID, shortened logger name and the raw message without parameter substitution) and then
 * any thrown stack trace.
 */
package oracle.xml.xquery.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter 
{
  
  @Override
  public String format(LogRecord record) {
    String level = record.getLevel().toString();
    String message = record.getMessage();
    if(message == null) {
      message = "";
    }
    String loggerName = record.getLoggerName();
    // Keeps the last two dot-separated segments, so "a.b.c.Foo" becomes "c.Foo"; a name with one
    // dot or none stays whole.
    int lastDot = loggerName.lastIndexOf('.');
    if(lastDot > 0) {
      int oneLastDot = loggerName.lastIndexOf('.', lastDot - 1);
      if(oneLastDot > 0) {
        loggerName = loggerName.substring(oneLastDot + 1);
      }
    }
    StringBuilder sb = new StringBuilder();
    sb.append(level);
    // Pads to the width of "WARNING", so "INFO" gets three spaces and the columns line up.
    while(sb.length() < "WARNING".length()) {
      sb.append(' ');
    }
    sb.append(" [").append(record.getThreadID()).append("] ").append(loggerName);
    sb.append(" - ").append(message).append('\n');
    Throwable t = record.getThrown();
    if(t != null) {
      StringWriter strWriter = new StringWriter();
      PrintWriter writer = new PrintWriter(strWriter);
      t.printStackTrace(writer);
      sb.append(strWriter.getBuffer());
    }
    return sb.toString();
  }
  
}
