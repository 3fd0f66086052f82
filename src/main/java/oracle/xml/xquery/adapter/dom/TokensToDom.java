/*
 * Converts items from a token iterator into DOM nodes, one item for each call. Each item's events
 * are replayed through a reusable TokenStreamReader that is bound to an ItemIterator. A stack of
 * open elements decides where each new child is appended. Top-level document content is held back
 * until the document ends, then attached to the Document itself if it is well formed, or to a
 * fragment if not. In pass-through mode, a token that already identifies a single DOM node is
 * returned without copying. The reader, builder and stack are instance state reused across calls.
 */
package oracle.xml.xquery.adapter.dom;

import static javax.xml.stream.XMLStreamConstants.ATTRIBUTE;
import static javax.xml.stream.XMLStreamConstants.CHARACTERS;
import static javax.xml.stream.XMLStreamConstants.COMMENT;
import static javax.xml.stream.XMLStreamConstants.END_DOCUMENT;
import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.PROCESSING_INSTRUCTION;
import static javax.xml.stream.XMLStreamConstants.START_DOCUMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.stream.XMLStreamException;

import oracle.xml.xquery.adapter.beabinxml.util.UnsyncStack;
import oracle.xml.xquery.adapter.stax.TokenStreamReader;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public final class TokensToDom {

  /**
   * Read once, when the class loads, from the system property of that name; when true, each
   * element also gets xmlns attributes for the namespaces the reader reports on it.
   */
  private static final boolean WRITE_INSCOPE_NS_AS_ATTRS = Boolean.getBoolean("oracle.xml.xquery.adapter.dom.TokensToDom.WRITE_INSCOPE_NS_AS_ATTRS");

  /**
   * Created lazily by the first conversion that is not passed through and reused afterwards; init
   * rebinds it to the item iterator for each item.
   */
  TokenStreamReader           reader;

  final Context               staticContext;

  /**
   * When true, a node whose tokens already identify one DOM node is returned as is rather than
   * rebuilt.
   */
  final boolean               passThrough;

  /**
   * Limits the reader to one item of the bound token iterator; result() exhausts it so the next
   * call starts at the next item.
   */
  final ItemIterator          itemIter;

  // We don't have to check the value returned by pop() and peek(),
  // as the API ensures that it's impossible to call them when the
  // stack is empty.
  UnsyncStack<Node>           currentNode;

  /**
   * Non-null only between a START_DOCUMENT event and its END_DOCUMENT event; holds the document's
   * top-level children until it is known whether they may go directly under the Document.
   */
  List<Node>                           tempDocContent;

  /**
   * Created lazily from the static context's DOM factory, and only when the caller passes no
   * Document.
   */
  DocumentBuilder             builder;

  /**
   * staticContext supplies the DOM factory used when no target Document is given.
   */
  public TokensToDom(Context staticContext, boolean passThrough) {
    this.staticContext = staticContext;
    this.passThrough = passThrough;
    currentNode = new UnsyncStack<Node>();
    itemIter = new ItemIterator();
  }

  /**
   * With no static context, conversions rely on the Document passed in by the caller.
   */
  public TokensToDom(boolean passThrough) {
    this(null, passThrough);
  }

  /**
   * Converts every remaining item in order, giving one node each; with a null dom, each item is
   * built in its own new Document.
   */
  public List<Node> convertItems(TokenIterator in, Document dom) throws XQueryException {
    ArrayList<Node> out = new ArrayList<Node>();
    in.open();
    while (in.hasNext()) {
      out.add(convertNextItem(in, dom));
    }
    in.close();
    return out;
  }

  /**
   * Converts only the first item; tokens of any later items are left unread when the iterator is
   * closed.
   */
  public Node convertClosedItem(TokenIterator in) throws XQueryException {
    in.open();
    Node result = convertNextItem(in);
    in.close();
    return result;
  }

  public Node convertNextItem(TokenIterator in) throws XQueryException {
    return convertNextItem(in, null);
  }

  /**
   * Unwraps XQueryExceptions that the StAX layer carried as causes, so callers see the query
   * error; any other stream failure becomes an IllegalStateException.
   */
  public Node convertNextItem(TokenIterator in, Document dom) throws XQueryException {
    try {
      return convertNextItemInternal(in, dom);
    } catch (XMLStreamException e) {
      if (e.getCause() instanceof XQueryException) {
        throw (XQueryException) e.getCause();
      }
      // internal error
      throw new IllegalStateException(e);
    } catch (TokenStreamReader.TokenStreamUndeclaredThrowableException e) {
      throw (XQueryException) e.getCause();
    }
  }

  private Node convertNextItemInternal(TokenIterator in, Document dom) throws XQueryException, XMLStreamException {
    if (passThrough) {
      // check if this is a node that does not need to be wrapped in a document
      Token next = in.peekNext();
      short kind = next.getKind();
      if (next != null && Token.Kind.isNode(kind)) {
        Identifier id = ((NodeToken)next).getID();
        if (id instanceof DomNodeIdentifier) {
          DomNodeIdentifier nodeId = (DomNodeIdentifier)id;
          Node node = nodeId.getFirstNode();
          // An identifier that spans a single DOM node can be returned directly; when its first
          // and last nodes differ, the tokens are copied into new nodes instead.
          if (node == nodeId.getLastNode()) {
            // pass through node and consume all of its tokens
            if (Token.Kind.isBegin(kind)) {
              in.skipItems(1L);
            }
            else {
              in.next();
            }
            return node;
          }
        }
      }
    }

    // Binds the item iterator and clears any stack left from an earlier call before the reader
    // starts emitting events for this item.
    itemIter.bind(in);
    currentNode.clear();

    if (reader == null) {
      reader = new TokenStreamReader(true);
    }
    reader.init(itemIter);
    // With no target document, each item gets its own new Document from the lazily created
    // builder.
    if (dom == null) {
      if (builder == null) {
        builder = staticContext.getDomFactory().createDocumentBuilder();
      }
      dom = builder.newDocument();
    }

    // After init the reader is already on the item's first event, so the loop handles that event
    // before it calls next().
    int eventType = reader.getEventType();
    while (true) {
      // A depth of 0 on a closing or leaf event means the event is the item itself, so the built
      // node is returned at once.
      int depth = reader.getDepth();

      switch (eventType) {
      // The element is attached to its parent, or to the document buffer, before it is pushed, so
      // later events nest under it.
      case START_ELEMENT: {
        Element newElem = createElement(dom);
        addNode(newElem);
        currentNode.push(newElem);
        break;
      }
      case END_ELEMENT: {
        // Pops the element this event closes; at depth 0 that element is the item's root and the
        // conversion ends.
        Node elem = currentNode.pop();
        if (depth == 0) {
          return result(elem);
        }
        break;
      }
      // Leaf nodes at depth 0 are whole items and are returned at once; deeper ones are attached
      // to the open element or to the document buffer.
      case PROCESSING_INSTRUCTION: {
        ProcessingInstruction pi = dom.createProcessingInstruction(reader.getPITarget(), reader.getPIData());
        if (depth == 0) {
          return result(pi);
        }
        addNode(pi);
        break;
      }
      case CHARACTERS: {
        Text text = dom.createTextNode(reader.getText());
        if (depth == 0) {
          return result(text);
        }
        addNode(text);
        break;
      }
      case COMMENT: {
        Comment comment = dom.createComment(reader.getText());
        if (depth == 0) {
          return result(comment);
        }
        addNode(comment);
        break;
      }
      case ATTRIBUTE: {
        // An attribute event is always returned as a standalone item, copied from the reader's
        // attribute at index 0.
        Attr attr = dom.createAttributeNS(reader.getAttributeNamespace(0), getQName(reader.getAttributePrefix(0), reader.getAttributeLocalName(0)));
        attr.setValue(reader.getAttributeValue(0));
        return result(attr);
      }
      case START_DOCUMENT: {
        // Starts buffering the document's top-level children; addNode sends depth-1 nodes here
        // instead of to the open element.
        tempDocContent = new ArrayList<Node>();
        break;
      }
      case END_DOCUMENT: {
        DocumentFragment fragment = null;
        // Example: a comment plus one element go under the Document itself, while two elements, or
        // any top-level text, go into a DocumentFragment instead.
        Node node = docContentIsWellFormed() ? dom : dom.createDocumentFragment();
        for (Node n : tempDocContent) {
          node.appendChild(n);
        }
        // Cleared so that events of later items are not taken as document content.
        tempDocContent = null;
        return result(node);
      }
      default:
        // Any event type without a case here ends the conversion with an error.
        throw new IllegalStateException();
      }
      // Running out of events before a depth-0 end means the item's events were incomplete.
      if (!reader.hasNext()){
        throw new IllegalStateException();
      }
      eventType = reader.next();
    }
  }

  private Node result(Node node) throws XMLStreamException, XQueryException {
    // Closes the reader and drains the item iterator so that the token iterator sits just after
    // this item, ready for the next call.
    reader.close();
    itemIter.exhaust();
    return node;
  }

  /**
   * Example: [comment, element, pi] gives true, [element, element] or [text] gives false, and an
   * empty list gives true.
   */
  private boolean docContentIsWellFormed() {
    // Well formed document content must contain at most one element child
    // and otherwise only pis and comments.
    boolean elem = false;
    for (Node n : tempDocContent) {
      switch (n.getNodeType()) {
      case Node.ELEMENT_NODE:
        // more than one element
        if (elem == true) {
          return false;
        }
        elem = true;
        break;
      case Node.COMMENT_NODE:
      case Node.PROCESSING_INSTRUCTION_NODE:
        break;
      default:
        return false;
      }
    }
    return true;
  }

  /**
   * Names the element with the reader's namespace URI and prefixed qualified name, then copies
   * each attribute with its namespace.
   */
  private Element createElement(Document dom) {
    Element elem;
    String prefix = reader.getPrefix();
    String lname = reader.getLocalName();
    elem = dom.createElementNS(reader.getNamespaceURI(), getQName(prefix, lname));
    if (WRITE_INSCOPE_NS_AS_ATTRS) {
      int count = reader.getNamespaceCount();
      for (int i = 0; i < count; ++i) {
        String uri = reader.getNamespaceURI(i);
        prefix = reader.getNamespacePrefix(i);
        // A null prefix denotes the default namespace, which is written as a plain xmlns
        // attribute.
        if (prefix == null) {
          elem.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, XMLConstants.XMLNS_ATTRIBUTE, uri);
        }
        else {
          elem.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, XMLConstants.XMLNS_ATTRIBUTE + ":" + prefix, uri);
        }
      }
    }
    int count = reader.getAttributeCount();
    for (int i = 0; i < count; ++i) {
      String ns = reader.getAttributeNamespace(i);
      prefix = reader.getAttributePrefix(i);
      lname = reader.getAttributeLocalName(i);
      String value = reader.getAttributeValue(i);
      elem.setAttributeNS(ns, getQName(prefix, lname), value);
    }
    return elem;
  }

  private String getQName(String prefix, String localPart) {
    // Example: ("", "a") gives "a" and ("p", "a") gives "p:a".
    return "".equals(prefix)? localPart : prefix + ":" + localPart;
  }

  /**
   * Depth here is the new node's own depth: at depth 1 inside a document the node goes to the
   * buffer, deeper it becomes a child of the innermost open element, and at depth 0 it is attached
   * nowhere because it is the item itself.
   */
  private void addNode(Node node) {
    int depth = reader.getDepth();
    if (depth == 1 && tempDocContent != null) {
      // top-level document content is collected separately
      tempDocContent.add(node);
    }
    else if (depth > 0) {
      currentNode.peek().appendChild(node);
    }
  }

}
