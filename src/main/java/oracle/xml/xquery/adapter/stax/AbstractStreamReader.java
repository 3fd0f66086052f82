/*
 * Base for XMLStreamReader implementations. It keeps the current event code in currentEvent and
 * builds the event tests, nextTag, getElementText, require and the text-copy helpers on top of the
 * subclass's next, hasNext, getText, getTextCharacters, isWhiteSpace and name accessors. The
 * location is a fixed object that reports -1 and null. Error messages come from a resource bundle
 * named after TokenStreamReader's package plus ".ExceptionMessages" and are formatted with
 * MessageFormat.
 */
package oracle.xml.xquery.adapter.stax;

import java.text.MessageFormat;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public abstract class AbstractStreamReader
  implements XMLStreamReader
{
  public static final int NO_EVENT = -1;
  /**
   * Looked up once when the class loads; a missing bundle fails class initialization.
   */
  private static final ResourceBundle EXCEPTION_MSGS = ResourceBundle.getBundle(TokenStreamReader.class.getPackage().getName() + ".ExceptionMessages");

  public static final Location LOCATION = new Location()
  {
    public int getCharacterOffset() {
      return -1;
    }

    public int getColumnNumber() {
      return -1;
    }

    public int getLineNumber() {
      return -1;
    }

    public String getPublicId() {
      return null;
    }

    public String getSystemId() {
      return null;
    }
  };
  /**
   * Set by subclasses as they move through the stream; every event test here reads it.
   */
  int currentEvent;

  AbstractStreamReader()
  {
  }

  public final int getEventType()
  {
    return this.currentEvent;
  }

  public boolean isStartElement()
  {
    return this.currentEvent == START_ELEMENT;
  }

  public boolean isCharacters()
  {
    return this.currentEvent == CHARACTERS;
  }

  public boolean isEndElement()
  {
    return this.currentEvent == END_ELEMENT;
  }

  public boolean hasText()
  {
    return (this.currentEvent == CHARACTERS) || (this.currentEvent == COMMENT) || (this.currentEvent == SPACE) || (this.currentEvent == CDATA) || (this.currentEvent == DTD);
  }

  public boolean hasName()
  {
    return (this.currentEvent == START_ELEMENT) || (this.currentEvent == END_ELEMENT);
  }

  public String getVersion()
  {
    return null;
  }

  public Location getLocation() {
    return LOCATION;
  }

  public int nextTag()
    throws XMLStreamException
  {
    // With no further event, this fails with the unchecked NoSuchElementException instead of
    // XMLStreamException.
    if (!hasNext()) {
      throw new NoSuchElementException();
    }

    next();
    // Whitespace-only characters or CDATA, SPACE, processing instructions and comments are
    // skipped; any other event that is not a tag is an error that names both the expected events
    // and the actual one.
    while (((this.currentEvent == CHARACTERS) && (isWhiteSpace())) || ((this.currentEvent == CDATA) && (isWhiteSpace())) || (this.currentEvent == SPACE) || (this.currentEvent == PROCESSING_INSTRUCTION) || (this.currentEvent == COMMENT))
    {
      next();
    }
    if ((this.currentEvent != START_ELEMENT) && (this.currentEvent != END_ELEMENT)) {
      String eventName = eventToString(this.currentEvent);
      String startName = eventToString(START_ELEMENT);
      String endName = eventToString(END_ELEMENT);
      throw new XMLStreamException(getMsg("NEXT_TAG", startName, endName, eventName));
    }
    return this.currentEvent;
  }

  public String getElementText()
    throws XMLStreamException
  {
    // The reader must be on START_ELEMENT, and it ends on the matching END_ELEMENT.
    if (this.currentEvent != START_ELEMENT) {
      throw badStartEventThrowable(new int[] { START_ELEMENT });
    }
    next();
    StringBuilder builder = new StringBuilder();
    // Text, SPACE and CDATA are joined and comments and instructions are skipped; a nested element
    // or any other event is an error.
    while (this.currentEvent != END_ELEMENT) {
      switch (this.currentEvent) {
      case START_ELEMENT:
        throw new XMLStreamException(getMsg("GET_ELEMENT_TEXT_ELEMENT"));
      case PROCESSING_INSTRUCTION:
      case COMMENT:
        break;
      case CHARACTERS:
      case SPACE:
      case CDATA:
        builder.append(getText());
        break;
      default:
        throw new XMLStreamException(getMsg("GET_ELEMENT_OTHER", new Object[] { eventToString(this.currentEvent) }));
      }
      next();
    }

    return builder.toString();
  }

  public void require(int eventType, String namespaceUri, String localName)
    throws XMLStreamException
  {
    if (eventType != this.currentEvent) {
      String expectedName = eventToString(eventType);
      String currentName = eventToString(this.currentEvent);
      throw new XMLStreamException(getMsg("REQUIRE_EVENT", new Object[] { currentName, expectedName }));
    }

    int hasNameEvent = (isStartElement()) || (isEndElement()) ? 1 : 0;
    // A URI or local name is checked only when it is non-null, and any name check fails on an
    // event that has no name.
    if ((namespaceUri != null) && ((hasNameEvent == 0) || (!namespaceUri.equals(getNamespaceURI())))) {
      throw new XMLStreamException(getMsg("REQUIRE_URI", namespaceUri));
    }

    if ((localName != null) && ((hasNameEvent == 0) || (!localName.equals(getLocalName())))) {
      throw new XMLStreamException(getMsg("REQUIRE_LOCAL", localName));
    }
  }

  public int getTextCharacters(int sourceStart, char[] target, int targetStart, int length)
    throws XMLStreamException
  {
    char[] textCharacters = getTextCharacters();
    // Copies at most length chars starting at sourceStart. For example, with 10 chars of text,
    // sourceStart 7 and length 5, min is 3, so 3 chars are copied and 3 is returned; if
    // sourceStart is past the end, nothing is copied and a value of zero or less is returned.
    int min = Math.min(length, textCharacters.length - sourceStart);
    if (min > 0)
      System.arraycopy(textCharacters, sourceStart, target, targetStart, min);
    return min;
  }

  public int getTextLength()
  {
    return getText().length();
  }

  public int getTextStart()
  {
    // Always 0, which matches getTextCharacters indexing the text array from its first char.
    return 0;
  }

  public boolean isAttributeSpecified(int index)
  {
    throw new UnsupportedOperationException();
  }

  public final boolean standaloneSet()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * The unchecked form of the same message, for methods whose signatures do not declare
   * XMLStreamException.
   */
  protected final IllegalStateException badStartEventUnthrowable(int... events)
  {
    return new IllegalStateException(badStartingEventMessage(events));
  }

  protected final XMLStreamException badStartEventThrowable(int... events)
    throws XMLStreamException
  {
    return new XMLStreamException(badStartingEventMessage(events));
  }

  final String badStartingEventMessage(int... events)
  {
    String currentEventName = eventToString(this.currentEvent);
    StringBuilder builder = new StringBuilder();
    // Joins the expected names with ", ", so START_ELEMENT and END_ELEMENT give "START_ELEMENT,
    // END_ELEMENT".
    int index = 0; for (int e = events.length; index < e; index++) {
      builder.append(eventToString(events[index]));
      if (index + 1 < e) {
        builder.append(", ");
      }
    }
    return getMsg("BAD_STARTING_EVENT", new Object[] { builder, currentEventName });
  }

  final String getMsg(String key, Object... args)
  {
    return MessageFormat.format(EXCEPTION_MSGS.getString(key), args);
  }

  public static final String eventToString(int event) {
    switch (event) {
    case START_ELEMENT:
      return "START_ELEMENT";
    case END_ELEMENT:
      return "END_ELEMENT";
    case PROCESSING_INSTRUCTION:
      return "PROCESSING_INSTRUCTION";
    case CHARACTERS:
      return "CHARACTERS";
    case COMMENT:
      return "COMMENT";
    case SPACE:
      return "SPACE";
    case START_DOCUMENT:
      return "START_DOCUMENT";
    case END_DOCUMENT:
      return "END_DOCUMENT";
    case ENTITY_REFERENCE:
      return "ENTITY_REFERENCE";
    case ATTRIBUTE:
      return "ATTRIBUTE";
    case DTD:
      return "DTD";
    case CDATA:
      return "CDATA";
    case NAMESPACE:
      return "NAMESPACE";
    case NOTATION_DECLARATION:
      return "NOTATION_DECLARATION";
    case ENTITY_DECLARATION:
      return "ENTITY_DECLARATION";
    }
    // An unknown code is returned as its number, so NO_EVENT gives "-1".
    return String.valueOf(event);
  }
}
