package oracle.xml.xquery.parsers.json;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Abstraction for a pull cursor over JSON events.
 */
public abstract class JSONCursor
{
  /** Close this cursor. */
  abstract void close() throws XQueryException;

  /**
   * Advance the cursor to the next event.
   * @return the next event type, or <code>null</code> if there is no further input.
   */
  abstract JSONEvent next() throws XQueryException;

  /** Get the current text. */
  abstract String getText();

  /** Reset the cursor. */
  abstract void reset(Object input);

  /**
   * KEY is reported before the value of an object member; NULL, TRUE and FALSE carry no text,
   * while KEY, STRING and NUMBER do.
   */
  enum JSONEvent {
    START_OBJECT,
    START_ARRAY,
    KEY,
    END_OBJECT,
    END_ARRAY,
    STRING,
    NULL,
    NUMBER,
    TRUE,
    FALSE
  }
}
