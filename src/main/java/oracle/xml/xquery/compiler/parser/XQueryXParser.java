/*
 * Turns the XQueryX token stream into the syntax tree used for compiling, in two passes.
 * readDocument and readElement first consume every token of the document element into a tree of
 * Elem objects, each holding a local name, its attributes and its text and element children in
 * order. module, prologItem, exprSingle and their helpers then walk that tree recursively and
 * never touch the token stream again. They create each XQueryAST node through one adaptor and
 * attach the start token of its source element when there is one. parseQuery and parseProlog catch
 * any failure during either pass and report it to the shared recovery state instead of throwing.
 * They still return a result, built from a null tree when nothing could be built.
 */
package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Parser for XQueryX. It reads the element, attribute and text tokens of XQueryXLexer into a tree
 * of XQueryX elements, then builds from it the same syntax tree the XQuery parser builds, so that
 * both forms compile through the same tree walker.
 */
public class XQueryXParser extends XQueryParserBase
{
  /**
   * The only node factory of this parser; every node and every nil list node below comes from it.
   */
  private final XQueryASTAdaptor m_adaptor;

  /**
   * The shared state must exist before the superclass constructor runs, since that constructor
   * takes it with the lexer. It is therefore created in the this() call and handed to the private
   * constructor.
   */
  public XQueryXParser(TokenIterator it, Context ctx) throws XQueryException
  {
    this(new XQueryRecognizerSharedState(ctx), it, ctx);
  }

  private XQueryXParser(XQueryRecognizerSharedState st, TokenIterator it, Context ctx)
  {
    // The lexer reads from the given token iterator and also receives the context's base URI
    // entity. The superclass then reads its tokens as input.
    super(new XQueryXLexer(it, ctx.getBaseURIEntity(), ctx), st);
    m_adaptor = new XQueryASTAdaptor();
  }

  @Override
  public String getGrammarFileName()
  {
    return "XQueryX";
  }

  @Override
  public Result parseQuery() throws XQueryException
  {
    // Stays null when the stream is empty or building fails, and makeResult then receives null.
    XQueryAST ast = null;
    try {
      // A stream that starts at EOF yields null, so an empty input produces an empty result and
      // reports no error here.
      Elem root = readDocument();
      if (root != null)
      {
        // Only a document element named module is accepted. Any other name goes through error(),
        // which reports NOT_IMPL carrying that name.
        if (!"module".equals(root.name))
          throw error(root);
        ast = module(root);
        // Runs only on a finished tree: if module() throws, control jumps to the catch blocks and
        // this call is skipped.
        ast.setUnknownTokenBoundaries();
      }
    } catch (XQueryException e) {
      // Static errors are reported, not rethrown, so the method still reaches makeResult.
      sharedState.getRecoveryState().reportError(e);
    } catch (Exception e) {
      // Other exceptions may wrap an XQueryException, for example a runtime exception whose cause
      // is a static error; unwrap finds it so it is reported like a direct one. Only when no cause
      // in the chain is an XQueryException is the failure treated as unexpected.
      XQueryException xe = unwrap(e);
      if (xe != null)
        sharedState.getRecoveryState().reportError(xe);
      else
        handleUnexpectedException(e);
    }
    // Reached on success, on an empty stream and after a reported error alike.
    return makeResult(ast);
  }

  /** Scripting has no XQueryX form. */
  @Override
  public Result parseXQSE() throws XQueryException
  {
    // Reads no tokens at all: it reports NOT_IMPL for XQueryX and returns a result built from a
    // null tree.
    sharedState.getRecoveryState().reportError(XQueryStaticException.NOT_IMPL.create("XQueryX"));
    return makeResult(null);
  }

  /** Parses the prolog of a main or library module. */
  @Override
  public Result parseProlog() throws XQueryException
  {
    // Unlike parseQuery, the name of the document element is not checked here, and the result node
    // is typed XQSE_PROLOG rather than PROLOG.
    XQueryAST ast = null;
    try {
      Elem root = readDocument();
      Elem prolog = null;
      // Each child of the root is searched for a direct prolog child and a later match replaces an
      // earlier one. For a module whose children are versionDecl and mainModule, only mainModule
      // has a prolog, so that one is used.
      if (root != null)
        for (Elem m : root.elems())
          if (m.find("prolog") != null)
            prolog = m.find("prolog");
      // With a null root this still builds an XQSE_PROLOG node, one without a token, so an empty
      // stream gives an empty prolog rather than no tree.
      ast = node(XQueryCompiler.XQSE_PROLOG, root, "XQSE_PROLOG");
      // Each declaration goes through prologItem, so an unknown declaration name aborts the whole
      // prolog with NOT_IMPL.
      if (prolog != null)
        for (Elem d : prolog.elems())
          ast.addChild(prologItem(d));
      ast.setUnknownTokenBoundaries();
    } catch (XQueryException e) {
      sharedState.getRecoveryState().reportError(e);
    } catch (Exception e) {
      XQueryException xe = unwrap(e);
      if (xe != null)
        sharedState.getRecoveryState().reportError(xe);
      else
        handleUnexpectedException(e);
    }
    return makeResult(ast);
  }

  /**
   * Walks the cause chain starting with the exception itself and returns the first XQueryException
   * met; returns null when the chain has none.
   */
  private static XQueryException unwrap(Throwable e)
  {
    for (Throwable t = e; t != null; t = t.getCause())
      if (t instanceof XQueryException)
        return (XQueryException) t;
    return null;
  }

  // XQueryX element tree ------------------------------------------------------------------------

  /** An XQueryX element: its local name, attributes, and children (elements or text). */
  static final class Elem
  {
    /**
     * The start-element token, used as the source token of the nodes built from this element.
     */
    final Token token;
    /**
     * The element's local name, taken from its token type label with the label prefix removed.
     */
    final String name;
    /**
     * Filled from attribute tokens; a repeated attribute name keeps only the last value put in the
     * map.
     */
    final Map<String, String> attrs = new HashMap<String, String>();
    /**
     * Children in document order: String for each text token, Elem for each nested element.
     * Adjacent text tokens remain separate entries.
     */
    final List<Object> children = new ArrayList<Object>();

    Elem(Token token, String name)
    {
      this.token = token;
      this.name = name;
    }

    /**
     * Builds a new list on every call with only the element children, in order, so callers that
     * call it in a loop condition rescan the children each time.
     */
    List<Elem> elems()
    {
      List<Elem> l = new ArrayList<Elem>();
      for (Object o : children)
        if (o instanceof Elem)
          l.add((Elem) o);
      return l;
    }

    /**
     * Looks only at direct children and returns the first with exactly that name, or null; deeper
     * descendants are not searched.
     */
    Elem find(String n)
    {
      for (Object o : children)
        if (o instanceof Elem && ((Elem) o).name.equals(n))
          return (Elem) o;
      return null;
    }

    /**
     * The first element child, skipping text; null when the element has only text or no children.
     */
    Elem first()
    {
      for (Object o : children)
        if (o instanceof Elem)
          return (Elem) o;
      return null;
    }

    /**
     * Joins the text children directly under this element; text inside nested elements is not
     * included, and no text yields an empty string.
     */
    String text()
    {
      StringBuilder sb = new StringBuilder();
      for (Object o : children)
        if (o instanceof String)
          sb.append((String) o);
      return sb.toString();
    }

    /** The lexical QName of an element holding a name with an optional prefix or URI. */
    String qname()
    {
      // Text is trimmed before use, for example " foo " becomes "foo".
      String local = text().trim();
      String prefix = attrs.get("prefix");
      // A non-empty prefix attribute wins, giving "x:foo" for prefix x. An empty prefix falls
      // through to the URI check.
      if (prefix != null && prefix.length() > 0)
        return prefix + ":" + local;
      String uri = attrs.get("URI");
      // A URI attribute that is present, even when empty, gives the braced form: URI "u" and local
      // foo yield "Q{u}foo", and an empty URI yields "Q{}foo".
      if (uri != null)
        return "Q{" + uri + "}" + local;
      return local;
    }
  }

  /** Reads the token stream into the element tree; returns the document element. */
  Elem readDocument() throws XQueryException
  {
    // Peeks without consuming, so the EOF check leaves the stream untouched.
    Token t = input.LT(1);
    if (t.getType() == Token.EOF)
      return null;
    // Reads exactly one element, the document element; tokens after its end token are not consumed
    // by this method.
    return readElement();
  }

  private Elem readElement() throws XQueryException
  {
    // The start token is peeked first so it can be checked before anything is consumed.
    Token start = input.LT(1);
    String label = XQueryTokenTypeName.getTypeName(start.getType());
    String name = localName(label);
    // An attribute label also has a local name, so the prefix test is what rejects attribute or
    // text tokens in element position. The syntax error carries the offending token's text.
    if (name == null || !(label.startsWith("XQX_E_") || label.startsWith("XQXU_E_")))
      throw XQueryStaticException.SYNTAX_ERROR.create(start.getText());
    // The start token is consumed before the loop so the loop sees only the element's contents.
    input.consume();
    Elem e = new Elem(start, name);
    // Each pass handles one attribute, text, end token or nested element; the loop ends only at
    // this element's end token or with an exception.
    while (true)
    {
      Token t = input.LT(1);
      int type = t.getType();
      // EOF before the end token means the document was cut off inside this element.
      if (type == Token.EOF)
        throw XQueryStaticException.SYNTAX_ERROR_UNKNOWN.create();
      String l = XQueryTokenTypeName.getTypeName(type);
      // The end token belongs to this element, so it is consumed here and the caller resumes with
      // the token after it.
      if (type == XQueryCompiler.XQX_X_EE)
      {
        input.consume();
        return e;
      }
      if (type == XQueryCompiler.XQX_X_TEXT)
      {
        // Each text token becomes its own String child; Elem.text() joins them later.
        e.children.add(t.getText());
        input.consume();
      }
      else if (l != null && l.startsWith("XQX_A_"))
      {
        // The attribute token itself carries only the name; its value is the text token that may
        // follow.
        input.consume();
        // When no text token follows the attribute, its value is the empty string.
        String value = "";
        if (input.LT(1).getType() == XQueryCompiler.XQX_X_TEXT)
        {
          value = input.LT(1).getText();
          input.consume();
        }
        // The map key is the attribute label with XQX_A_ removed.
        e.attrs.put(localName(l), value);
      }
      else
        e.children.add(readElement());
    }
  }

  /**
   * Returns the label with its element or attribute prefix removed, for example XQX_A_prefix gives
   * prefix. A null label or one with none of the three prefixes gives null.
   */
  private static String localName(String label)
  {
    if (label == null)
      return null;
    for (String p : new String[] { "XQXU_E_", "XQX_E_", "XQX_A_" })
      if (label.startsWith(p))
        return label.substring(p.length());
    return null;
  }

  // Tree building -------------------------------------------------------------------------------

  private XQueryAST node(int type, Elem src, String text)
  {
    if (src != null && src.token != null)
      return (XQueryAST) m_adaptor.create(type, src.token, text);
    return (XQueryAST) m_adaptor.create(type, text);
  }

  /**
   * Null children are skipped, so optional parts can be passed directly; the others are added in
   * argument order.
   */
  private XQueryAST node(int type, Elem src, String text, XQueryAST... children)
  {
    XQueryAST n = node(type, src, text);
    for (XQueryAST c : children)
      if (c != null)
        n.addChild(c);
    return n;
  }

  /**
   * Returned rather than thrown so that call sites read as throw error(e). NOT_IMPL names the
   * element that has no handling here, or null when none is given.
   */
  private static XQueryException error(Elem e)
  {
    return XQueryStaticException.NOT_IMPL.create(e != null ? e.name : null);
  }

  /**
   * Only direct children are searched; a missing child is a syntax error that names the parent
   * element.
   */
  private static Elem need(Elem parent, String name) throws XQueryException
  {
    Elem e = parent.find(name);
    if (e == null)
      throw XQueryStaticException.SYNTAX_ERROR.create(parent.name);
    return e;
  }

  /**
   * The node text is the lexical QName from Elem.qname, so prefix and URI attributes on the
   * element are honoured.
   */
  private XQueryAST qnameNode(Elem e)
  {
    return node(XQueryCompiler.QNAME, e, e.qname());
  }

  /**
   * The value is used as given, so each caller decides whether to trim it.
   */
  private XQueryAST stringLiteral(Elem e, String value)
  {
    return node(XQueryCompiler.STRING_LITERAL, e, value);
  }

  // Modules and prolog --------------------------------------------------------------------------

  private XQueryAST module(Elem m) throws XQueryException
  {
    // Every child element of module is converted and appended in document order; any name other
    // than the three handled here is rejected with NOT_IMPL.
    XQueryAST root = node(XQueryCompiler.MODULE, m, "MODULE");
    for (Elem c : m.elems())
    {
      if ("versionDecl".equals(c.name))
      {
        // Version and encoding are each optional. When present, each adds a keyword node followed
        // by a string literal of its trimmed text.
        XQueryAST v = node(XQueryCompiler.VERSION_DECL, c, "VERSION_DECL");
        Elem ver = c.find("version");
        if (ver != null)
        {
          v.addChild(node(XQueryCompiler.VERSION, ver, "version"));
          v.addChild(stringLiteral(ver, ver.text().trim()));
        }
        Elem enc = c.find("encoding");
        if (enc != null)
        {
          v.addChild(node(XQueryCompiler.ENCODING, enc, "encoding"));
          v.addChild(stringLiteral(enc, enc.text().trim()));
        }
        root.addChild(v);
      }
      else if ("mainModule".equals(c.name))
      {
        XQueryAST mm = node(XQueryCompiler.MAIN_MODULE, c, "MAIN_MODULE");
        Elem prolog = c.find("prolog");
        // A main module gets a PROLOG child only when its prolog has at least one declaration; an
        // empty or missing prolog adds nothing.
        if (prolog != null && !prolog.elems().isEmpty())
          mm.addChild(prolog(prolog));
        // queryBody is required, and its first element child must exist or expr throws a syntax
        // error.
        Elem body = need(c, "queryBody");
        mm.addChild(node(XQueryCompiler.QUERY_BODY, body, "QUERY_BODY", expr(body.first())));
        root.addChild(mm);
      }
      else if ("libraryModule".equals(c.name))
      {
        XQueryAST lm = node(XQueryCompiler.LIBRARY_MODULE, c, "LIBRARY_MODULE");
        Elem md = need(c, "moduleDecl");
        Elem prefix = need(md, "prefix");
        Elem uri = need(md, "uri");
        // The prefix is taken as trimmed text rather than through qname(), so prefix or URI
        // attributes on it are not applied.
        lm.addChild(node(XQueryCompiler.MODULE_DECL, md, "MODULE_DECL",
            node(XQueryCompiler.QNAME, prefix, prefix.text().trim()), stringLiteral(uri, uri.text().trim())));
        Elem prolog = c.find("prolog");
        // A library module without a prolog still gets an empty PROLOG node, built on the library
        // module element, unlike a main module.
        lm.addChild(prolog != null ? prolog(prolog) : node(XQueryCompiler.PROLOG, c, "PROLOG"));
        root.addChild(lm);
      }
      else
        throw error(c);
    }
    return root;
  }

  private XQueryAST prolog(Elem p) throws XQueryException
  {
    XQueryAST n = node(XQueryCompiler.PROLOG, p, "PROLOG");
    for (Elem d : p.elems())
      n.addChild(prologItem(d));
    return n;
  }

  /**
   * Maps one prolog declaration, chosen by element name, to its node; a name not handled below
   * ends in NOT_IMPL.
   */
  private XQueryAST prologItem(Elem d) throws XQueryException
  {
    String n = d.name;
    if ("namespaceDecl".equals(n))
    {
      // Both prefix and uri are required children; the prefix is trimmed text and the URI a
      // trimmed string literal.
      Elem prefix = need(d, "prefix");
      Elem uri = need(d, "uri");
      return node(XQueryCompiler.NAMESPACE_DECL, d, "NAMESPACE_DECL",
          node(XQueryCompiler.QNAME, prefix, prefix.text().trim()), stringLiteral(uri, uri.text().trim()));
    }
    if ("defaultNamespaceDecl".equals(n))
    {
      // Only the exact trimmed text function selects a default function namespace; any other
      // category text gives element.
      boolean fn = "function".equals(need(d, "defaultNamespaceCategory").text().trim());
      Elem uri = need(d, "uri");
      return node(XQueryCompiler.DEFAULT_NAMESPACE_DECL, d, "DEFAULT_NAMESPACE_DECL",
          fn ? node(XQueryCompiler.FUNCTION, d, "function") : node(XQueryCompiler.ELEMENT, d, "element"),
          stringLiteral(uri, uri.text().trim()));
    }
    if ("boundarySpaceDecl".equals(n))
      return node(XQueryCompiler.XMLSPACE_DECL, d, "XMLSPACE_DECL", preserveOrStrip(d));
    if ("constructionDecl".equals(n))
      return node(XQueryCompiler.CONSTRUCTION_DECL, d, "CONSTRUCTION_DECL", preserveOrStrip(d));
    // The collation and base URI are taken from the declaration's own trimmed text, not from a
    // child element.
    if ("defaultCollationDecl".equals(n))
      return node(XQueryCompiler.DEFAULT_COLLATION_DECL, d, "DEFAULT_COLLATION_DECL", stringLiteral(d, d.text().trim()));
    if ("baseUriDecl".equals(n))
      return node(XQueryCompiler.BASE_URI_DECL, d, "BASE_URI_DECL", stringLiteral(d, d.text().trim()));
    // Only the exact trimmed text unordered gives UNORDERED; anything else, including empty text,
    // gives ORDERED.
    if ("orderingModeDecl".equals(n))
      return node(XQueryCompiler.DEFAULT_ORDERING_DECL, d, "DEFAULT_ORDERING_DECL",
          "unordered".equals(d.text().trim()) ? node(XQueryCompiler.UNORDERED, d, "unordered")
                                              : node(XQueryCompiler.ORDERED, d, "ordered"));
    // Tested with contains on untrimmed text, so any text holding least, such as "empty least",
    // gives LEAST, and all other text gives GREATEST.
    if ("emptyOrderingDecl".equals(n))
      return node(XQueryCompiler.DEFAULT_EMPTY_ORDERING, d, "DEFAULT_EMPTY_ORDERING",
          d.text().contains("least") ? node(XQueryCompiler.LEAST, d, "least")
                                     : node(XQueryCompiler.GREATEST, d, "greatest"));
    if ("copyNamespacesDecl".equals(n))
    {
      // Both modes are required. Each exact match gives the positive keyword, and any other text
      // gives the negated one.
      Elem pm = need(d, "preserveMode");
      Elem im = need(d, "inheritMode");
      return node(XQueryCompiler.COPYNS_DECL, d, "COPYNS_DECL",
          "preserve".equals(pm.text().trim()) ? node(XQueryCompiler.PRESERVE, pm, "preserve")
                                              : node(XQueryCompiler.NOPRESERVE, pm, "no-preserve"),
          "inherit".equals(im.text().trim()) ? node(XQueryCompiler.INHERIT, im, "inherit")
                                             : node(XQueryCompiler.NOINHERIT, im, "no-inherit"));
    }
    if ("decimalFormatDecl".equals(n))
    {
      XQueryAST df = node(XQueryCompiler.DECIMAL_FORMAT_DECL, d, "DECIMAL_FORMAT_DECL");
      // The format name is optional; a declaration without it becomes a default decimal format
      // with only properties.
      Elem name = d.find("decimalFormatName");
      if (name != null)
        df.addChild(qnameNode(name));
      // Children other than decimalFormatParam, such as the name, are skipped here.
      for (Elem p : d.elems())
        if ("decimalFormatParam".equals(p.name))
        {
          Elem pn = need(p, "decimalFormatParamName");
          // The trimmed name is looked up case-sensitively, for example zero-digit gives
          // DF_ZERO_DIGIT. A name not in the table is reported as NOT_IMPL on the name element.
          Integer type = DECIMAL_FORMAT_PROPERTIES.get(pn.text().trim());
          if (type == null)
            throw error(pn);
          Elem pv = need(p, "decimalFormatParamValue");
          df.addChild(node(XQueryCompiler.DF_PROPERTY, p, "DF_PROPERTY",
              node(type, pn, pn.text().trim()), stringLiteral(pv, pv.text())));
        }
      return df;
    }
    if ("optionDecl".equals(n))
    {
      Elem on = need(d, "optionName");
      Elem oc = need(d, "optionContents");
      // The option contents stay untrimmed and go into the literal as written.
      return node(XQueryCompiler.OPTION_DECL, d, "OPTION_DECL", qnameNode(on), stringLiteral(oc, oc.text()));
    }
    if ("schemaImport".equals(n) || "moduleImport".equals(n))
    {
      boolean schema = "schemaImport".equals(n);
      XQueryAST imp = node(schema ? XQueryCompiler.SCHEMA_IMPORT : XQueryCompiler.MODULE_IMPORT, d,
          schema ? "SCHEMA_IMPORT" : "MODULE_IMPORT");
      // The prefix is preferred; a default element namespace marker is added only when no prefix
      // is present, and with neither the import gets no binding child.
      Elem prefix = d.find("namespacePrefix");
      if (prefix != null)
        imp.addChild(node(XQueryCompiler.QNAME, prefix, prefix.text().trim()));
      else if (d.find("defaultElementNamespace") != null)
        imp.addChild(node(XQueryCompiler.DEFAULT, d, "default"));
      // The target namespace is required and always follows the optional binding. Each
      // targetLocation then adds one more literal in document order.
      Elem target = need(d, "targetNamespace");
      imp.addChild(stringLiteral(target, target.text().trim()));
      for (Elem c : d.elems())
        if ("targetLocation".equals(c.name))
          imp.addChild(stringLiteral(c, c.text().trim()));
      return imp;
    }
    if ("varDecl".equals(n))
    {
      XQueryAST v = node(XQueryCompiler.VAR_DECL, d, "VAR_DECL");
      // Annotations come first, then the variable and its optional type, spliced in from a nil
      // node, then external or value.
      annotations(v, d);
      v.addChild(varRefTypeDecl(need(d, "varName"), d.find("typeDeclaration")));
      Elem value = d.find("varValue");
      Elem ext = d.find("external");
      // When external is present, only a varValue nested inside it is used, as the default value;
      // a varValue beside external is ignored.
      if (ext != null)
      {
        v.addChild(node(XQueryCompiler.EXTERNAL, ext, "external"));
        Elem dv = ext.find("varValue");
        if (dv != null)
          v.addChild(exprSingle(dv.first()));
      }
      else if (value != null)
        v.addChild(exprSingle(value.first()));
      return v;
    }
    if ("contextItemDecl".equals(n))
    {
      XQueryAST c = node(XQueryCompiler.CONTEXT_ITEM_DECL, d, "CONTEXT_ITEM_DECL");
      Elem type = d.find("contextItemType");
      // A contextItemType without an element child adds no type.
      if (type != null && type.first() != null)
        c.addChild(itemType(type.first()));
      Elem ext = d.find("external");
      Elem value = d.find("varValue");
      if (ext != null)
      {
        c.addChild(node(XQueryCompiler.EXTERNAL, ext, "external"));
        // With external present the value is taken only from inside it, replacing any varValue
        // found beside it; if external holds none, no value is added.
        value = ext.find("varValue");
      }
      if (value != null)
        c.addChild(exprSingle(value.first()));
      return c;
    }
    if ("functionDecl".equals(n))
    {
      XQueryAST f = node(XQueryCompiler.FUNCTION_DECL, d, "FUNCTION_DECL");
      annotations(f, d);
      // functionName is required; its qname() text, including any prefix, becomes the
      // FUNCTION_NAME node text.
      f.addChild(node(XQueryCompiler.FUNCTION_NAME, need(d, "functionName"), need(d, "functionName").qname()));
      Elem params = d.find("paramList");
      // A missing or empty paramList adds no PARAM_LIST node, so a zero-argument function has no
      // list child.
      if (params != null && !params.elems().isEmpty())
      {
        XQueryAST pl = node(XQueryCompiler.PARAM_LIST, params, "PARAM_LIST");
        for (Elem p : params.elems())
        {
          XQueryAST pn = node(XQueryCompiler.PARAM, p, "PARAM");
          pn.addChild(varRefTypeDecl(need(p, "varName"), p.find("typeDeclaration")));
          pl.addChild(pn);
        }
        f.addChild(pl);
      }
      // The return type is looked up directly on the declaration; sequenceType uses its nested
      // sequenceType child when there is one.
      Elem type = d.find("typeDeclaration");
      if (type != null)
        f.addChild(sequenceType(type));
      Elem body = d.find("functionBody");
      // A function without a body element is marked external, and its body expression goes inside
      // ENCLOSED_EXPR.
      if (body != null)
        f.addChild(node(XQueryCompiler.ENCLOSED_EXPR, body, "ENCLOSED_EXPR", expr(body.first())));
      else
        f.addChild(node(XQueryCompiler.EXTERNAL, d, "external"));
      return f;
    }
    throw error(d);
  }

  /**
   * Adds one ANNOTATION node per annotation child, in document order, directly to the target;
   * other children of the declaration are skipped here.
   */
  private void annotations(XQueryAST target, Elem decl)
  {
    for (Elem a : decl.elems())
    {
      if (!"annotation".equals(a.name))
        continue;
      XQueryAST an = node(XQueryCompiler.ANNOTATION, a, "ANNOTATION");
      Elem name = a.find("annotationName");
      // The name comes from annotationName, or from the annotation element's own text when that
      // child is absent; only the name is carried into the tree.
      an.addChild(qnameNode(name != null ? name : a));
      target.addChild(an);
    }
  }

  private XQueryAST preserveOrStrip(Elem d)
  {
    // Exact trimmed text preserve gives PRESERVE; any other text, including empty, gives STRIP.
    return "preserve".equals(d.text().trim()) ? node(XQueryCompiler.PRESERVE, d, "preserve")
                                              : node(XQueryCompiler.STRIP, d, "strip");
  }

  /**
   * Returns a nil node holding the variable reference and its optional type declaration; adding
   * it to a node adds both.
   */
  private XQueryAST varRefTypeDecl(Elem name, Elem type) throws XQueryException
  {
    // VAR_REF holds the QName from the name element. The optional TYPE_DECLARATION wraps the
    // sequence type built from the type element.
    XQueryAST nil = (XQueryAST) m_adaptor.nil();
    nil.addChild(node(XQueryCompiler.VAR_REF, name, "VAR_REF", qnameNode(name)));
    if (type != null)
      nil.addChild(node(XQueryCompiler.TYPE_DECLARATION, type, "TYPE_DECLARATION", sequenceType(type)));
    return nil;
  }

  // Types ---------------------------------------------------------------------------------------

  /** A sequence type from an element whose children are the type and its occurrence. */
  private XQueryAST sequenceType(Elem holder) throws XQueryException
  {
    // The holder's sequenceType child is used when present; otherwise the holder itself is read as
    // the sequence type.
    Elem st = holder.find("sequenceType");
    if (st == null)
      st = holder;
    XQueryAST n = node(XQueryCompiler.SEQUENCE_TYPE, st, "SEQUENCE_TYPE");
    // voidSequenceType anywhere among the children gives only empty-sequence, and any other
    // children are ignored.
    if (st.find("voidSequenceType") != null)
    {
      n.addChild(node(XQueryCompiler.EMPTY, st, "empty-sequence"));
      return n;
    }
    // Each other child adds one node in document order. For atomicType xs:integer followed by
    // occurrenceIndicator *, the result is SEQUENCE_TYPE holding QNAME xs:integer and OI_STAR.
    for (Elem c : st.elems())
    {
      if ("occurrenceIndicator".equals(c.name))
      {
        String o = c.text().trim();
        // Only ? and * are matched exactly; any other indicator text becomes +.
        if ("?".equals(o))
          n.addChild(node(XQueryCompiler.OI_QUESTION, c, "?"));
        else if ("*".equals(o))
          n.addChild(node(XQueryCompiler.OI_STAR, c, "*"));
        else
          n.addChild(node(XQueryCompiler.OI_PLUS, c, "+"));
      }
      else
        n.addChild(itemType(c));
    }
    return n;
  }

  /**
   * Builds the node for one item type or kind test chosen by element name, using the sequence-type
   * node types. kindTest retypes them for use in steps.
   */
  private XQueryAST itemType(Elem t) throws XQueryException
  {
    String n = t.name;
    // Both atomic types and type names become a plain QNAME node from the element's qname().
    if ("atomicType".equals(n) || "typeName".equals(n))
      return qnameNode(t);
    if ("anyItemType".equals(n))
      return node(XQueryCompiler.ITEM_TYPE, t, "item");
    if ("anyKindTest".equals(n))
      return node(XQueryCompiler.ANY_KIND_TEST_TYPE, t, "node");
    if ("textTest".equals(n))
      return node(XQueryCompiler.TEXT_TEST_TYPE, t, "text");
    if ("commentTest".equals(n))
      return node(XQueryCompiler.COMMENT_TEST_TYPE, t, "comment");
    if ("elementTest".equals(n) || "attributeTest".equals(n))
    {
      // The name part is elementName or attributeName, or a wildcard when neither gives a name.
      XQueryAST test = "elementTest".equals(n)
          ? node(XQueryCompiler.ELEMENT_TEST_TYPE, t, "element", elementName(t))
          : node(XQueryCompiler.ATTRIBUTE_TEST_TYPE, t, "attribute", elementName(t));
      Elem type = t.find("typeName");
      if (type != null)
      {
        test.addChild(qnameNode(type));
        // nillable adds ? only together with a type name; without typeName it is ignored.
        if (t.find("nillable") != null)
          test.addChild(node(XQueryCompiler.OI_QUESTION, t, "?"));
      }
      return test;
    }
    if ("documentTest".equals(n))
    {
      XQueryAST d = node(XQueryCompiler.DOCUMENT_TEST_TYPE, t, "document-node");
      // An element test is preferred over a schema element test; with neither, the result is a
      // bare document-node test.
      Elem et = t.find("elementTest");
      if (et == null)
        et = t.find("schemaElementTest");
      if (et != null)
        d.addChild(itemType(et));
      return d;
    }
    if ("piTest".equals(n))
    {
      XQueryAST pi = node(XQueryCompiler.PI_TEST_TYPE, t, "processing-instruction");
      Elem target = t.find("piTarget");
      if (target != null)
        pi.addChild(node(XQueryCompiler.QNAME, target, target.text().trim()));
      return pi;
    }
    if ("schemaElementTest".equals(n))
      return node(XQueryCompiler.SCHEMA_ELEMENT_TEST_TYPE, t, "schema-element", qnameNode(t));
    if ("schemaAttributeTest".equals(n))
      return node(XQueryCompiler.SCHEMA_ATTRIBUTE_TEST_TYPE, t, "schema-attribute", qnameNode(t));
    if ("namespaceTest".equals(n))
      return node(XQueryCompiler.NAMESPACE_NODE_TEST_TYPE, t, "namespace-node");
    throw error(t);
  }

  /**
   * Keys are property names as written in XQueryX; lookup is exact and case-sensitive, so NaN must
   * keep its case.
   */
  private static final Map<String, Integer> DECIMAL_FORMAT_PROPERTIES = new HashMap<String, Integer>();
  static
  {
    DECIMAL_FORMAT_PROPERTIES.put("decimal-separator", XQueryCompiler.DF_DECIMAL_SEPARATOR);
    DECIMAL_FORMAT_PROPERTIES.put("grouping-separator", XQueryCompiler.DF_GROUPING_SEPARATOR);
    DECIMAL_FORMAT_PROPERTIES.put("infinity", XQueryCompiler.DF_INFINITY);
    DECIMAL_FORMAT_PROPERTIES.put("minus-sign", XQueryCompiler.DF_MINUS_SIGN);
    DECIMAL_FORMAT_PROPERTIES.put("NaN", XQueryCompiler.DF_NAN);
    DECIMAL_FORMAT_PROPERTIES.put("percent", XQueryCompiler.DF_PERCENT);
    DECIMAL_FORMAT_PROPERTIES.put("per-mille", XQueryCompiler.DF_PER_MILLE);
    DECIMAL_FORMAT_PROPERTIES.put("zero-digit", XQueryCompiler.DF_ZERO_DIGIT);
    DECIMAL_FORMAT_PROPERTIES.put("digit", XQueryCompiler.DF_DIGIT);
    DECIMAL_FORMAT_PROPERTIES.put("pattern-separator", XQueryCompiler.DF_PATTERN_SEPARATOR);
    DECIMAL_FORMAT_PROPERTIES.put("exponent-separator", XQueryCompiler.DF_EXPONENT_SEPARATOR);
  }

  /**
   * Maps each sequence-type kind test node type to the node type used for the same test in a path
   * step. Types not listed, such as QNAME or ITEM_TYPE, keep their type.
   */
  private static final Map<Integer, Integer> STEP_TESTS = new HashMap<Integer, Integer>();
  static
  {
    STEP_TESTS.put(XQueryCompiler.ELEMENT_TEST_TYPE, XQueryCompiler.ELEMENT_TEST);
    STEP_TESTS.put(XQueryCompiler.ATTRIBUTE_TEST_TYPE, XQueryCompiler.ATTRIBUTE_TEST);
    STEP_TESTS.put(XQueryCompiler.DOCUMENT_TEST_TYPE, XQueryCompiler.DOCUMENT_TEST);
    STEP_TESTS.put(XQueryCompiler.PI_TEST_TYPE, XQueryCompiler.PI_TEST);
    STEP_TESTS.put(XQueryCompiler.SCHEMA_ELEMENT_TEST_TYPE, XQueryCompiler.SCHEMA_ELEMENT_TEST);
    STEP_TESTS.put(XQueryCompiler.SCHEMA_ATTRIBUTE_TEST_TYPE, XQueryCompiler.SCHEMA_ATTRIBUTE_TEST);
    STEP_TESTS.put(XQueryCompiler.NAMESPACE_NODE_TEST_TYPE, XQueryCompiler.NAMESPACE_NODE_TEST);
  }

  /** The node test of a step: the kind test of a sequence type, with the node types of steps. */
  private XQueryAST kindTest(Elem t) throws XQueryException
  {
    // Reuses the sequence-type builder and then retypes the result in place, so both grammars
    // share one set of kind-test rules.
    XQueryAST test = itemType(t);
    stepTest(test);
    return test;
  }

  private static void stepTest(XQueryAST test)
  {
    // Changes the type on the node's token. It recurses only into the children of a retyped node,
    // so the element test inside a document test is retyped too, while a QNAME child is looked up
    // and left as it is.
    Integer step = STEP_TESTS.get(test.getType());
    if (step != null)
    {
      test.getToken().setType(step);
      for (int i = 0; i < test.getChildCount(); i++)
        stepTest((XQueryAST) test.getChild(i));
    }
  }

  private XQueryAST elementName(Elem test)
  {
    // elementName is looked up first and attributeName second, so one helper serves element and
    // attribute tests.
    Elem name = test.find("elementName");
    if (name == null)
      name = test.find("attributeName");
    // A QName child inside the name element is preferred over the name element's own text.
    Elem q = name != null ? name.find("QName") : null;
    if (q != null)
      return qnameNode(q);
    // The name element's own text is used only when it has no star child and its trimmed text is
    // non-empty.
    if (name != null && name.find("star") == null && name.text().trim().length() > 0)
      return qnameNode(name);
    // Every other case, including a star child or no name element at all, gives a wildcard built
    // on the test element.
    return node(XQueryCompiler.WILDCARD, test, "*");
  }

  // Expressions ---------------------------------------------------------------------------------

  /** An expression in a place where a comma-separated list may stand. */
  private XQueryAST expr(Elem e) throws XQueryException
  {
    // The list node is created before the null check; creating it with a null source is allowed by
    // node().
    XQueryAST list = node(XQueryCompiler.EXPR_LIST, e, "EXPR_LIST");
    if (e == null)
      throw XQueryStaticException.SYNTAX_ERROR_UNKNOWN.create();
    // A non-empty sequenceExpr is flattened into list members: two integerConstantExpr children
    // give EXPR_LIST holding two INTEGER_LITERAL nodes. An empty one goes to exprSingle and
    // becomes an empty PARENTHESIZED_EXPR.
    if ("sequenceExpr".equals(e.name) && !e.elems().isEmpty())
      for (Elem c : e.elems())
        list.addChild(exprSingle(c));
    else
      list.addChild(exprSingle(e));
    return list;
  }

  /** The expression held by the single child of a wrapper element such as firstOperand. */
  private XQueryAST operand(Elem parent, String wrapper) throws XQueryException
  {
    // The wrapper must exist, and must hold an element child or exprSingle throws a syntax error.
    return exprSingle(need(parent, wrapper).first());
  }

  private XQueryAST binary(int type, Elem e, XQueryAST op) throws XQueryException
  {
    // The node text is the XQueryX element name. The optional operator node comes first, then the
    // two operands, so addOp gives ADDITIVE_EXPR holding PLUS, the first operand and the second.
    XQueryAST n = node(type, e, e.name);
    if (op != null)
      n.addChild(op);
    n.addChild(operand(e, "firstOperand"));
    n.addChild(operand(e, "secondOperand"));
    return n;
  }

  /**
   * Holds value, general and node comparisons in one table; each array has one type, and the
   * operator node's text is the element name, such as eqOp.
   */
  private static final Map<String, int[]> COMPARISONS = new HashMap<String, int[]>();
  static
  {
    COMPARISONS.put("eqOp", new int[] { XQueryCompiler.EQ });
    COMPARISONS.put("neOp", new int[] { XQueryCompiler.NE });
    COMPARISONS.put("ltOp", new int[] { XQueryCompiler.LT });
    COMPARISONS.put("leOp", new int[] { XQueryCompiler.LE });
    COMPARISONS.put("gtOp", new int[] { XQueryCompiler.GT });
    COMPARISONS.put("geOp", new int[] { XQueryCompiler.GE });
    COMPARISONS.put("equalOp", new int[] { XQueryCompiler.EQUAL });
    COMPARISONS.put("notEqualOp", new int[] { XQueryCompiler.NOT_EQUAL });
    COMPARISONS.put("lessThanOp", new int[] { XQueryCompiler.LESS });
    COMPARISONS.put("lessThanOrEqualOp", new int[] { XQueryCompiler.LESS_EQUAL });
    COMPARISONS.put("greaterThanOp", new int[] { XQueryCompiler.GREATER });
    COMPARISONS.put("greaterThanOrEqualOp", new int[] { XQueryCompiler.GREATER_EQUAL });
    COMPARISONS.put("isOp", new int[] { XQueryCompiler.IS });
    COMPARISONS.put("nodeBeforeOp", new int[] { XQueryCompiler.LESS_LESS });
    COMPARISONS.put("nodeAfterOp", new int[] { XQueryCompiler.GREATER_GREATER });
  }

  /**
   * Converts a single expression by element name. A null element, for example from a wrapper
   * without element children, is a syntax error, and an unhandled name ends in NOT_IMPL.
   */
  private XQueryAST exprSingle(Elem e) throws XQueryException
  {
    if (e == null)
      throw XQueryStaticException.SYNTAX_ERROR_UNKNOWN.create();
    String n = e.name;
    int[] cmp = COMPARISONS.get(n);
    if (cmp != null)
      return binary(XQueryCompiler.COMPARISON_EXPR, e, node(cmp[0], e, n));
    if ("addOp".equals(n))
      return binary(XQueryCompiler.ADDITIVE_EXPR, e, node(XQueryCompiler.PLUS, e, "+"));
    if ("subtractOp".equals(n))
      return binary(XQueryCompiler.ADDITIVE_EXPR, e, node(XQueryCompiler.MINUS, e, "-"));
    if ("multiplyOp".equals(n))
      return binary(XQueryCompiler.MULTIPLICATIVE_EXPR, e, node(XQueryCompiler.STAR, e, "*"));
    if ("divOp".equals(n))
      return binary(XQueryCompiler.MULTIPLICATIVE_EXPR, e, node(XQueryCompiler.DIV, e, "div"));
    if ("idivOp".equals(n))
      return binary(XQueryCompiler.MULTIPLICATIVE_EXPR, e, node(XQueryCompiler.IDIV, e, "idiv"));
    if ("modOp".equals(n))
      return binary(XQueryCompiler.MULTIPLICATIVE_EXPR, e, node(XQueryCompiler.MOD, e, "mod"));
    // and, or, union and string concatenation have one form each, so no operator node is added.
    if ("andOp".equals(n))
      return binary(XQueryCompiler.AND_EXPR, e, null);
    if ("orOp".equals(n))
      return binary(XQueryCompiler.OR_EXPR, e, null);
    if ("unionOp".equals(n))
      return binary(XQueryCompiler.UNION_EXPR, e, null);
    if ("intersectOp".equals(n))
      return binary(XQueryCompiler.INTERSECT_EXCEPT_EXPR, e, node(XQueryCompiler.INTERSECT, e, "intersect"));
    if ("exceptOp".equals(n))
      return binary(XQueryCompiler.INTERSECT_EXCEPT_EXPR, e, node(XQueryCompiler.EXCEPT, e, "except"));
    if ("stringConcatenateOp".equals(n))
      return binary(XQueryCompiler.STRING_CONCAT_EXPR, e, null);
    if ("rangeSequenceExpr".equals(n))
      return node(XQueryCompiler.RANGE_EXPR, e, "RANGE_EXPR", operand(e, "startExpr"), operand(e, "endExpr"));
    if ("unaryMinusOp".equals(n) || "unaryPlusOp".equals(n))
      return node(XQueryCompiler.UNARY_EXPR, e, "UNARY_EXPR",
          "unaryMinusOp".equals(n) ? node(XQueryCompiler.MINUS, e, "-") : node(XQueryCompiler.PLUS, e, "+"),
          operand(e, "operand"));
    if ("integerConstantExpr".equals(n))
      return node(XQueryCompiler.INTEGER_LITERAL, e, need(e, "value").text().trim());
    if ("decimalConstantExpr".equals(n))
      return node(XQueryCompiler.DECIMAL_LITERAL, e, need(e, "value").text().trim());
    if ("doubleConstantExpr".equals(n))
      return node(XQueryCompiler.DOUBLE_LITERAL, e, need(e, "value").text().trim());
    if ("stringConstantExpr".equals(n))
      return stringLiteral(e, need(e, "value").text());
    if ("varRef".equals(n))
      return node(XQueryCompiler.VAR_REF, e, "VAR_REF", qnameNode(need(e, "name")));
    if ("contextItemExpr".equals(n))
      return node(XQueryCompiler.CONTEXT_ITEM_EXPR, e, ".");
    // A sequenceExpr standing as one expression becomes parenthesized: with children it holds an
    // EXPR_LIST of them, and when empty it has no child.
    if ("sequenceExpr".equals(n))
    {
      XQueryAST p = node(XQueryCompiler.PARENTHESIZED_EXPR, e, "PARENTHESIZED_EXPR");
      if (!e.elems().isEmpty())
        p.addChild(expr(e));
      return p;
    }
    if ("functionCallExpr".equals(n))
    {
      Elem fn = need(e, "functionName");
      XQueryAST call = node(XQueryCompiler.FUNCTION_CALL, e, "FUNCTION_CALL",
          node(XQueryCompiler.FUNCTION_NAME, fn, fn.qname()));
      Elem args = e.find("arguments");
      // A call with no arguments adds no EXPR_LIST; each argumentPlaceholder becomes ? so partial
      // application is kept.
      if (args != null && !args.elems().isEmpty())
      {
        XQueryAST list = node(XQueryCompiler.EXPR_LIST, args, "EXPR_LIST");
        for (Elem a : args.elems())
          list.addChild("argumentPlaceholder".equals(a.name) ? node(XQueryCompiler.OI_QUESTION, a, "?") : exprSingle(a));
        call.addChild(list);
      }
      return call;
    }
    if ("ifThenElseExpr".equals(n))
      return node(XQueryCompiler.IF_EXPR, e, "IF_EXPR", expr(need(e, "ifClause").first()),
          operand(e, "thenClause"), operand(e, "elseClause"));
    if ("flworExpr".equals(n))
      return flwor(e);
    if ("quantifiedExpr".equals(n))
    {
      XQueryAST q = node(XQueryCompiler.QUANTIFIED_EXPR, e, "QUANTIFIED_EXPR");
      // Only exact trimmed text every gives EVERY; any other quantifier text gives SOME.
      q.addChild("every".equals(need(e, "quantifier").text().trim()) ? node(XQueryCompiler.EVERY, e, "every")
                                                                      : node(XQueryCompiler.SOME, e, "some"));
      XQueryAST list = node(XQueryCompiler.QUANTIFIED_EXPR_LIST, e, "QUANTIFIED_EXPR_LIST");
      // Each in-clause adds its variable, with any type spliced from a nil node, and its source
      // expression to one flat list, in clause order.
      for (Elem c : e.elems())
        if ("quantifiedExprInClause".equals(c.name))
        {
          Elem b = need(c, "typedVariableBinding");
          list.addChild(varRefTypeDecl(need(b, "varName"), b.find("typeDeclaration")));
          list.addChild(operand(c, "sourceExpr"));
        }
      q.addChild(list);
      q.addChild(operand(e, "predicateExpr"));
      return q;
    }
    if ("instanceOfExpr".equals(n))
      return node(XQueryCompiler.INSTANCE_OF_EXPR, e, "INSTANCE_OF_EXPR", operand(e, "argExpr"), sequenceType(e));
    if ("treatExpr".equals(n))
      return node(XQueryCompiler.TREAT_EXPR, e, "TREAT_EXPR", operand(e, "argExpr"), sequenceType(e));
    if ("castExpr".equals(n) || "castableExpr".equals(n))
    {
      Elem st = need(e, "singleType");
      // singleType must hold atomicType; an optional child adds ? after the type name.
      XQueryAST single = node(XQueryCompiler.SINGLE_TYPE, st, "SINGLE_TYPE", qnameNode(need(st, "atomicType")));
      if (st.find("optional") != null)
        single.addChild(node(XQueryCompiler.OI_QUESTION, st, "?"));
      return node("castExpr".equals(n) ? XQueryCompiler.CAST_EXPR : XQueryCompiler.CASTABLE_EXPR, e, n,
          operand(e, "argExpr"), single);
    }
    if ("pathExpr".equals(n))
      return path(e);
    if ("switchExpr".equals(n))
    {
      // The operand of a switch goes through expr, so a sequenceExpr there yields a list.
      XQueryAST sw = node(XQueryCompiler.SWITCH_EXPR, e, "SWITCH_EXPR", expr(need(e, "argExpr").first()));
      XQueryAST clauses = node(XQueryCompiler.SWITCH_CLAUSE_LIST, e, "SWITCH_CLAUSE_LIST");
      for (Elem c : e.elems())
      {
        if (!"switchExprCaseClause".equals(c.name))
          continue;
        XQueryAST sc = node(XQueryCompiler.SWITCH_CLAUSE, c, "SWITCH_CLAUSE");
        // A clause may hold several switchCaseExpr children; each becomes one SWITCH_CASE before
        // the clause's single return.
        for (Elem k : c.elems())
          if ("switchCaseExpr".equals(k.name))
            sc.addChild(node(XQueryCompiler.SWITCH_CASE, k, "SWITCH_CASE", exprSingle(k.first())));
        sc.addChild(node(XQueryCompiler.RETURN_CLAUSE, c, "RETURN_CLAUSE", operand(c, "resultExpr")));
        clauses.addChild(sc);
      }
      sw.addChild(clauses);
      // The default clause is required and is added after the clause list.
      Elem dflt = need(e, "switchExprDefaultClause");
      sw.addChild(node(XQueryCompiler.RETURN_CLAUSE, dflt, "RETURN_CLAUSE", operand(dflt, "resultExpr")));
      return sw;
    }
    if ("simpleMapExpr".equals(n))
    {
      XQueryAST m = node(XQueryCompiler.SIMPLE_MAPPING, e, "SIMPLE_MAPPING");
      // Every element child is an operand, in order, so a chain a ! b ! c gives SIMPLE_MAPPING
      // with three children.
      for (Elem c : e.elems())
        m.addChild(exprSingle(c));
      return m;
    }
    if ("computedPIConstructor".equals(n))
    {
      XQueryAST c = node(XQueryCompiler.COMP_PI_CONSTRUCTOR, e, "COMP_PI_CONSTRUCTOR");
      Elem target = e.find("piTarget");
      // A literal piTarget is preferred; otherwise piTargetExpr is required and computes the
      // target.
      c.addChild(target != null ? node(XQueryCompiler.QNAME, target, target.text().trim())
                                : expr(need(e, "piTargetExpr").first()));
      c.addChild(node(XQueryCompiler.COMP_PI_BODY, e, "COMP_PI_BODY", contentExpr(e.find("piValueExpr"), e)));
      return c;
    }
    if ("insertExpr".equals(n))
    {
      XQueryAST ins = node(XQueryCompiler.INSERT_EXPR, e, "INSERT_EXPR", operand(e, "sourceExpr"));
      XQueryAST mode = null;
      // The loop keeps the last insert mode found. insertInto with a nested insertAsFirst or
      // insertAsLast gives first or last, and otherwise into.
      for (Elem c : e.elems())
      {
        String m = c.name;
        if ("insertInto".equals(m))
          mode = c.find("insertAsFirst") != null ? node(XQueryCompiler.FIRST, c, "first")
               : c.find("insertAsLast") != null ? node(XQueryCompiler.LAST, c, "last")
               : node(XQueryCompiler.INTO, c, "into");
        else if ("insertAsFirst".equals(m))
          mode = node(XQueryCompiler.FIRST, c, "first");
        else if ("insertAsLast".equals(m))
          mode = node(XQueryCompiler.LAST, c, "last");
        else if ("insertBefore".equals(m))
          mode = node(XQueryCompiler.BEFORE, c, "before");
        else if ("insertAfter".equals(m))
          mode = node(XQueryCompiler.AFTER, c, "after");
      }
      // An insert without any of the mode elements is reported as NOT_IMPL on the insert element.
      if (mode == null)
        throw error(e);
      ins.addChild(mode);
      ins.addChild(operand(e, "targetExpr"));
      return ins;
    }
    if ("deleteExpr".equals(n))
      return node(XQueryCompiler.DELETE_EXPR, e, "DELETE_EXPR", operand(e, "targetExpr"));
    if ("replaceExpr".equals(n))
    {
      XQueryAST r = node(XQueryCompiler.REPLACE_EXPR, e, "REPLACE_EXPR");
      // The VALUE marker is added only when replaceValue is present, telling replace value of
      // apart from node replacement.
      if (e.find("replaceValue") != null)
        r.addChild(node(XQueryCompiler.VALUE, e, "value"));
      r.addChild(operand(e, "targetExpr"));
      r.addChild(operand(e, "replacementExpr"));
      return r;
    }
    if ("renameExpr".equals(n))
      return node(XQueryCompiler.RENAME_EXPR, e, "RENAME_EXPR", operand(e, "targetExpr"), operand(e, "newNameExpr"));
    if ("transformExpr".equals(n) || "copyModifyExpr".equals(n))
    {
      XQueryAST t = node(XQueryCompiler.TRANSFORM_EXPR, e, "TRANSFORM_EXPR");
      // transformCopies is required; each copy must hold varRef, and the name is taken from its
      // name child or from varRef's own text.
      for (Elem copy : need(e, "transformCopies").elems())
      {
        Elem ref = need(copy, "varRef");
        Elem name = ref.find("name") != null ? ref.find("name") : ref;
        t.addChild(node(XQueryCompiler.COPY_ASSIGN, copy, "COPY_ASSIGN",
            node(XQueryCompiler.VAR_REF, ref, "VAR_REF", qnameNode(name)), operand(copy, "copySource")));
      }
      // The modify and return expressions follow all copy assignments.
      t.addChild(operand(e, "modifyExpr"));
      t.addChild(operand(e, "returnExpr"));
      return t;
    }
    if ("typeswitchExpr".equals(n))
    {
      XQueryAST t = node(XQueryCompiler.TYPESWITCH_EXPR, e, "TYPESWITCH_EXPR", expr(need(e, "argExpr").first()));
      XQueryAST cases = node(XQueryCompiler.CASE_CLAUSE_LIST, e, "CASE_CLAUSE_LIST");
      for (Elem c : e.elems())
      {
        if (!"typeswitchExprCaseClause".equals(c.name))
          continue;
        XQueryAST cc = node(XQueryCompiler.CASE_CLAUSE, c, "CASE_CLAUSE");
        Elem var = c.find("variableBinding");
        // The case variable is optional. A sequenceTypeUnion gives one SEQUENCE_TYPE per member;
        // otherwise a single sequenceType is required.
        if (var != null)
          cc.addChild(node(XQueryCompiler.VAR_REF, var, "VAR_REF", qnameNode(var)));
        Elem union = c.find("sequenceTypeUnion");
        if (union != null)
          for (Elem st : union.elems())
            cc.addChild(sequenceType(st));
        else
          cc.addChild(sequenceType(need(c, "sequenceType")));
        cc.addChild(node(XQueryCompiler.RETURN_CLAUSE, c, "RETURN_CLAUSE", operand(c, "resultExpr")));
        cases.addChild(cc);
      }
      t.addChild(cases);
      // The default clause is required and may bind its own variable before its return clause.
      Elem dflt = need(e, "typeswitchExprDefaultClause");
      Elem var = dflt.find("variableBinding");
      if (var != null)
        t.addChild(node(XQueryCompiler.VAR_REF, var, "VAR_REF", qnameNode(var)));
      t.addChild(node(XQueryCompiler.RETURN_CLAUSE, dflt, "RETURN_CLAUSE", operand(dflt, "resultExpr")));
      return t;
    }
    if ("tryCatchExpr".equals(n))
    {
      XQueryAST t = node(XQueryCompiler.TRY_CATCH_EXPR, e, "TRY_CATCH_EXPR");
      Elem body = need(e, "tryClause").first();
      // tryClause is required, but an empty one adds no body to the try node.
      if (body != null)
        t.addChild(expr(body));
      for (Elem c : e.elems())
      {
        if (!"catchClause".equals(c.name))
          continue;
        XQueryAST cc = node(XQueryCompiler.CATCH_CLAUSE, c, "CATCH_CLAUSE");
        // catchErrorList is required. Each entry becomes a NAME_TEST, built through wildcard() for
        // Wildcard and through qnameNode otherwise.
        for (Elem test : need(c, "catchErrorList").elems())
          cc.addChild(node(XQueryCompiler.NAME_TEST, test, "NAME_TEST",
              "Wildcard".equals(test.name) ? wildcard(test) : qnameNode(test)));
        Elem handler = c.find("catchExpr");
        // A catch clause without an expression adds only its name tests.
        if (handler != null && handler.first() != null)
          cc.addChild(expr(handler.first()));
        t.addChild(cc);
      }
      return t;
    }
    if ("orderedExpr".equals(n) || "unorderedExpr".equals(n))
      return node("orderedExpr".equals(n) ? XQueryCompiler.ORDERED_EXPR : XQueryCompiler.UNORDERED_EXPR, e, n,
          expr(need(e, "argExpr").first()));
    if ("elementConstructor".equals(n))
      return elementConstructor(e);
    if ("computedElementConstructor".equals(n))
    {
      XQueryAST c = node(XQueryCompiler.COMP_ELEM_CONSTRUCTOR, e, "COMP_ELEM_CONSTRUCTOR");
      // A literal tagName is preferred; otherwise tagNameExpr is required.
      Elem tag = e.find("tagName");
      c.addChild(tag != null ? qnameNode(tag) : expr(need(e, "tagNameExpr").first()));
      Elem content = e.find("contentExpr");
      // When contentExpr is absent the body wrapper has no token because its source is null; the
      // content itself defaults to an empty sequence.
      c.addChild(node(XQueryCompiler.COMP_ELEM_BODY, content, "COMP_ELEM_BODY", contentExpr(content, e)));
      return c;
    }
    if ("computedAttributeConstructor".equals(n))
    {
      XQueryAST c = node(XQueryCompiler.COMP_ATTR_CONSTRUCTOR, e, "COMP_ATTR_CONSTRUCTOR");
      Elem tag = e.find("tagName");
      c.addChild(tag != null ? qnameNode(tag) : expr(need(e, "tagNameExpr").first()));
      // Unlike the element constructor, the attribute value is added without a body wrapper node.
      c.addChild(contentExpr(e.find("valueExpr"), e));
      return c;
    }
    if ("computedTextConstructor".equals(n) || "computedDocumentConstructor".equals(n))
      return node("computedTextConstructor".equals(n) ? XQueryCompiler.COMP_TEXT_CONSTRUCTOR
                                                       : XQueryCompiler.COMP_DOC_CONSTRUCTOR, e, n,
          contentExpr(e.find("argExpr"), e));
    if ("computedCommentConstructor".equals(n))
      return node(XQueryCompiler.COMP_COMMENT_CONSTRUCTOR, e, n, contentExpr(e.find("argExpr"), e));
    if ("validateExpr".equals(n))
    {
      XQueryAST v = node(XQueryCompiler.VALIDATE_EXPR, e, "validate");
      Elem mode = e.find("validationMode");
      // Exact trimmed text lax gives LAX; any other mode text gives STRICT. Without a mode
      // element, neither is added.
      if (mode != null)
        v.addChild("lax".equals(mode.text().trim()) ? node(XQueryCompiler.LAX, mode, "lax")
                                                    : node(XQueryCompiler.STRICT, mode, "strict"));
      Elem type = e.find("typeName");
      if (type != null)
        v.addChild(qnameNode(type));
      // The validated expression is added last, after the optional mode and type name.
      v.addChild(expr(need(e, "argExpr").first()));
      return v;
    }
    if ("extensionExpr".equals(n))
    {
      XQueryAST x = node(XQueryCompiler.EXTENSION_EXPR, e, "EXTENSION_EXPR");
      for (Elem p : e.elems())
        if ("pragma".equals(p.name))
        {
          XQueryAST pragma = node(XQueryCompiler.NEW_PRAGMA, p, "(#", qnameNode(need(p, "pragmaName")));
          Elem contents = p.find("pragmaContents");
          if (contents != null)
            pragma.addChild(node(XQueryCompiler.PRAGMA_CONTENT, contents, contents.text()));
          x.addChild(pragma);
        }
      Elem arg = e.find("argExpr");
      if (arg != null && arg.first() != null)
        x.addChild(expr(arg.first()));
      return x;
    }
    if ("stringConstructor".equals(n))
    {
      XQueryAST sc = node(XQueryCompiler.STRING_CTOR, e, "``[");
      // Literal character runs become STRING_CONTENT nodes. Any other child is an interpolation
      // holding the expression of its first element child, or nothing when it has none.
      for (Elem c : e.elems())
        if ("stringConstructorChars".equals(c.name))
          sc.addChild(node(XQueryCompiler.STRING_CONTENT, c, c.text()));
        else
        {
          XQueryAST interp = node(XQueryCompiler.STRING_INTERP, c, "`{");
          if (c.first() != null)
            interp.addChild(expr(c.first()));
          sc.addChild(interp);
        }
      return sc;
    }
    if ("unaryLookup".equals(n))
      return node(XQueryCompiler.UNARY_LOOKUP, e, "?", keySpecifier(e));
    if ("mapConstructor".equals(n))
    {
      XQueryAST m = node(XQueryCompiler.MAP_CONSTRUCTOR, e, "map");
      // Every element child is treated as an entry and must hold both mapKeyExpr and mapValueExpr.
      for (Elem entry : e.elems())
        m.addChild(node(XQueryCompiler.MAP_CONSTRUCTOR_ENTRY, entry, "MAP_CONSTRUCTOR_ENTRY",
            operand(entry, "mapKeyExpr"), operand(entry, "mapValueExpr")));
      return m;
    }
    if ("arrayConstructor".equals(n))
    {
      Elem square = e.find("squareArray");
      if (square != null)
      {
        XQueryAST a = node(XQueryCompiler.SQUARE_ARRAY_CONSTRUCTOR, square, "[");
        // Each child of squareArray is a wrapper whose first element child is one member; an empty
        // wrapper throws a syntax error.
        for (Elem item : square.elems())
          a.addChild(exprSingle(item.first()));
        return a;
      }
      // Without squareArray, curlyArray is required; its content is optional and goes through
      // expr, so it may yield several members.
      Elem curly = need(e, "curlyArray");
      XQueryAST a = node(XQueryCompiler.CURLY_ARRAY_CONSTRUCTOR, curly, "array");
      if (curly.first() != null)
        a.addChild(expr(curly.first()));
      return a;
    }
    if ("dynamicFunctionInvocationExpr".equals(n))
    {
      XQueryAST item = operand(e, "functionItem");
      // A function item that cannot stand before an argument list is wrapped in parentheses: an
      // ADDITIVE_EXPR item becomes PARENTHESIZED_EXPR over an EXPR_LIST holding it.
      if (!isPrimary(item.getType()))
        item = node(XQueryCompiler.PARENTHESIZED_EXPR, e, "PARENTHESIZED_EXPR",
            node(XQueryCompiler.EXPR_LIST, e, "EXPR_LIST", item));
      XQueryAST list = node(XQueryCompiler.EXPR_LIST, e, "EXPR_LIST");
      Elem args = e.find("arguments");
      // An argument list is added even when there are no arguments, unlike the static function
      // call above.
      if (args != null)
        for (Elem c : args.elems())
          list.addChild("argumentPlaceholder".equals(c.name) ? node(XQueryCompiler.OI_QUESTION, c, "?") : exprSingle(c));
      return node(XQueryCompiler.DYNAMIC_FUNCTION_CALL, e, "DYNAMIC_FUNCTION_CALL", item, list);
    }
    if ("arrowExpr".equals(n))
    {
      XQueryAST a = node(XQueryCompiler.ARROW_EXPR, e, "=>", operand(e, "argExpr"));
      Elem fn = e.find("functionName");
      Elem target = null;
      // The last child that is neither argExpr nor arguments is kept as the computed target. It is
      // used only when there is no functionName, and without any such child exprSingle throws a
      // syntax error.
      for (Elem c : e.elems())
        if (!"argExpr".equals(c.name) && !"arguments".equals(c.name))
          target = c;
      a.addChild(fn != null ? node(XQueryCompiler.FUNCTION_NAME, fn, fn.qname()) : exprSingle(target));
      XQueryAST list = node(XQueryCompiler.EXPR_LIST, e, "EXPR_LIST");
      Elem args = e.find("arguments");
      if (args != null)
        for (Elem c : args.elems())
          list.addChild("argumentPlaceholder".equals(c.name) ? node(XQueryCompiler.OI_QUESTION, c, "?") : exprSingle(c));
      // Like the dynamic call, the arrow always gets an argument list, empty when there are no
      // arguments.
      a.addChild(list);
      return a;
    }
    throw error(e);
  }

  /** The content of a computed constructor; an absent content is the empty sequence. */
  private XQueryAST contentExpr(Elem holder, Elem ctor) throws XQueryException
  {
    // A holder with an element child yields its expression. A missing or empty holder yields an
    // EXPR_LIST holding an empty parenthesized node built on the constructor element.
    if (holder != null && holder.first() != null)
      return expr(holder.first());
    return node(XQueryCompiler.EXPR_LIST, ctor, "EXPR_LIST", node(XQueryCompiler.PARENTHESIZED_EXPR, ctor, "()"));
  }

  private XQueryAST flwor(Elem e) throws XQueryException
  {
    XQueryAST f = node(XQueryCompiler.FLWOR_EXPR, e, "FLWOR_EXPR");
    // Clauses are converted in document order, and any unhandled clause name ends in NOT_IMPL.
    for (Elem c : e.elems())
    {
      String n = c.name;
      if ("forClause".equals(n))
      {
        XQueryAST fc = node(XQueryCompiler.FOR_CLAUSE, c, "FOR_CLAUSE");
        // Every element child of forClause is taken as a binding. Each adds the variable, the
        // allowing marker, the positional variable and the source, in that order, with optional
        // parts left out.
        for (Elem item : c.elems())
        {
          XQueryAST b = node(XQueryCompiler.FOR_CLAUSE_EXPR, item, "FOR_CLAUSE_EXPR");
          Elem tv = need(item, "typedVariableBinding");
          b.addChild(varRefTypeDecl(need(tv, "varName"), tv.find("typeDeclaration")));
          if (item.find("allowingEmpty") != null)
            b.addChild(node(XQueryCompiler.ALLOWING, item, "allowing"));
          Elem pos = item.find("positionalVariableBinding");
          if (pos != null)
            b.addChild(node(XQueryCompiler.POSITIONAL_VAR, pos, "POSITIONAL_VAR",
                node(XQueryCompiler.VAR_REF, pos, "VAR_REF", qnameNode(pos))));
          b.addChild(operand(item, "forExpr"));
          fc.addChild(b);
        }
        f.addChild(fc);
      }
      else if ("letClause".equals(n))
      {
        XQueryAST lc = node(XQueryCompiler.LET_CLAUSE, c, "LET_CLAUSE");
        // Each child of letClause is one binding, holding the variable with its optional type and
        // the bound expression.
        for (Elem item : c.elems())
        {
          XQueryAST b = node(XQueryCompiler.LET_CLAUSE_ASSIGNMENT, item, "LET_CLAUSE_ASSIGNMENT");
          Elem tv = need(item, "typedVariableBinding");
          b.addChild(varRefTypeDecl(need(tv, "varName"), tv.find("typeDeclaration")));
          b.addChild(operand(item, "letExpr"));
          lc.addChild(b);
        }
        f.addChild(lc);
      }
      else if ("whereClause".equals(n))
        f.addChild(node(XQueryCompiler.WHERE_CLAUSE, c, "WHERE_CLAUSE", exprSingle(c.first())));
      else if ("groupByClause".equals(n))
      {
        XQueryAST gb = node(XQueryCompiler.GROUP_BY_CLAUSE, c, "GROUP_BY_CLAUSE");
        for (Elem spec : c.elems())
        {
          XQueryAST gs = node(XQueryCompiler.GROUPING_SPEC, spec, "GROUPING_SPEC");
          // groupVarInitialize is optional. When present it supplies the type declaration and the
          // value; without it only the grouping variable is added.
          Elem init = spec.find("groupVarInitialize");
          gs.addChild(varRefTypeDecl(need(spec, "varName"), init != null ? init.find("typeDeclaration") : null));
          if (init != null)
            gs.addChild(operand(init, "varValue"));
          // A collation adds a keyword node followed by a literal of the trimmed URI.
          Elem coll = spec.find("collation");
          if (coll != null)
          {
            gs.addChild(node(XQueryCompiler.COLLATION, coll, "collation"));
            gs.addChild(stringLiteral(coll, coll.text().trim()));
          }
          gb.addChild(gs);
        }
        f.addChild(gb);
      }
      else if ("countClause".equals(n))
        f.addChild(node(XQueryCompiler.COUNT_CLAUSE, c, "COUNT_CLAUSE",
            node(XQueryCompiler.VAR_REF, c, "VAR_REF", qnameNode(need(c, "varRef").find("name") != null
                ? need(c, "varRef").find("name") : need(c, "varRef")))));
      else if ("orderByClause".equals(n))
      {
        XQueryAST ob = node(XQueryCompiler.ORDER_BY_CLAUSE, c, "ORDER_BY_CLAUSE");
        // The stable marker, when present, comes before the spec list.
        if (c.find("stable") != null)
          ob.addChild(node(XQueryCompiler.STABLE, c, "stable"));
        XQueryAST list = node(XQueryCompiler.ORDER_SPEC_LIST, c, "ORDER_SPEC_LIST");
        for (Elem spec : c.elems())
        {
          if (!"orderBySpec".equals(spec.name))
            continue;
          XQueryAST os = node(XQueryCompiler.ORDER_SPEC, spec, "ORDER_SPEC", operand(spec, "orderByExpr"));
          Elem mod = spec.find("orderModifier");
          // Every spec gets an ORDER_MODIFIER, left empty when there is no orderModifier, so the
          // spec's shape does not depend on the modifiers given.
          XQueryAST om = node(XQueryCompiler.ORDER_MODIFIER, spec, "ORDER_MODIFIER");
          if (mod != null)
          {
            Elem kind = mod.find("orderingKind");
            if (kind != null)
              om.addChild("descending".equals(kind.text().trim()) ? node(XQueryCompiler.DESCENDING, kind, "descending")
                                                                  : node(XQueryCompiler.ASCENDING, kind, "ascending"));
            Elem empty = mod.find("emptyOrderingMode");
            if (empty != null)
              om.addChild(empty.text().contains("least") ? node(XQueryCompiler.LEAST, empty, "least")
                                                         : node(XQueryCompiler.GREATEST, empty, "greatest"));
            Elem coll = mod.find("collation");
            if (coll != null)
            {
              om.addChild(node(XQueryCompiler.COLLATION, coll, "collation"));
              om.addChild(stringLiteral(coll, coll.text().trim()));
            }
          }
          os.addChild(om);
          list.addChild(os);
        }
        ob.addChild(list);
        f.addChild(ob);
      }
      else if ("returnClause".equals(n))
        f.addChild(node(XQueryCompiler.RETURN_CLAUSE, c, "RETURN_CLAUSE", exprSingle(c.first())));
      else
        throw error(c);
    }
    return f;
  }

  /**
   * Axis names as written in XQueryX, mapped to axis node types; lookup uses the trimmed axis text
   * and is case-sensitive.
   */
  private static final Map<String, Integer> AXES = new HashMap<String, Integer>();
  static
  {
    AXES.put("child", XQueryCompiler.CHILD_AXIS);
    AXES.put("attribute", XQueryCompiler.ATTRIBUTE_AXIS);
    AXES.put("descendant", XQueryCompiler.DESCENDANT_AXIS);
    AXES.put("descendant-or-self", XQueryCompiler.DESCENDANT_OR_SELF_AXIS);
    AXES.put("following", XQueryCompiler.FOLLOWING_AXIS);
    AXES.put("following-sibling", XQueryCompiler.FOLLOWING_SIBLING_AXIS);
    AXES.put("self", XQueryCompiler.SELF_AXIS);
    AXES.put("parent", XQueryCompiler.PARENT_AXIS);
    AXES.put("ancestor", XQueryCompiler.ANCESTOR_AXIS);
    AXES.put("ancestor-or-self", XQueryCompiler.ANCESTOR_OR_SELF_AXIS);
    AXES.put("preceding", XQueryCompiler.PRECEDING_AXIS);
    AXES.put("preceding-sibling", XQueryCompiler.PRECEDING_SIBLING_AXIS);
  }

  private XQueryAST path(Elem e) throws XQueryException
  {
    List<Elem> steps = new ArrayList<Elem>();
    boolean rooted = false;
    // rootExpr may appear among the steps and only sets the rooted flag; any child other than
    // rootExpr and stepExpr ends in NOT_IMPL.
    for (Elem c : e.elems())
    {
      if ("rootExpr".equals(c.name))
        rooted = true;
      else if ("stepExpr".equals(c.name))
        steps.add(c);
      else
        throw error(c);
    }
    XQueryAST relative = null;
    if (!steps.isEmpty())
    {
      XQueryAST first = step(steps.get(0));
      // A single step is returned as it is, with no path wrapper.
      if (steps.size() == 1)
        relative = first;
      else
      {
        // Later steps are each wrapped in a SLASH node. Three steps give RELATIVE_PATH_EXPR
        // holding step1, SLASH over step2 and SLASH over step3.
        relative = node(XQueryCompiler.RELATIVE_PATH_EXPR, e, "RELATIVE_PATH_EXPR", first);
        for (int i = 1; i < steps.size(); i++)
          relative.addChild(node(XQueryCompiler.SLASH, steps.get(i), "/", step(steps.get(i))));
      }
    }
    if (!rooted)
    {
      // A path with neither a root nor any step is reported as NOT_IMPL.
      if (relative == null)
        throw error(e);
      return relative;
    }
    // A rooted path holds a leading SLASH and then the relative part. A root alone gives PATH_EXPR
    // with only the SLASH; a root with one step gives PATH_EXPR, SLASH and that step.
    XQueryAST p = node(XQueryCompiler.PATH_EXPR, e, "PATH_EXPR", node(XQueryCompiler.SLASH, e, "/"));
    if (relative != null)
      p.addChild(relative);
    return p;
  }

  /** One step: an axis step, or a filter expression, each with optional predicates. */
  private XQueryAST step(Elem s) throws XQueryException
  {
    Elem preds = s.find("predicates");
    Elem filter = s.find("filterExpr");
    if (filter != null)
    {
      // A filter step's primary expression is wrapped in parentheses unless isPrimary accepts it,
      // so predicates attach to the whole expression.
      XQueryAST primary = exprSingle(filter.first());
      if (!isPrimary(primary.getType()))
        primary = node(XQueryCompiler.PARENTHESIZED_EXPR, filter, "PARENTHESIZED_EXPR",
            node(XQueryCompiler.EXPR_LIST, filter, "EXPR_LIST", primary));
      // Without predicates the primary expression stands alone rather than inside FILTER_EXPR.
      if (preds == null || preds.elems().isEmpty())
        return primary;
      return node(XQueryCompiler.FILTER_EXPR, s, "FILTER_EXPR", primary, predicateList(preds));
    }
    Elem axisElem = need(s, "xpathAxis");
    // The axis element is required and its trimmed text must be one of the names in AXES, or
    // NOT_IMPL is reported.
    Integer axis = AXES.get(axisElem.text().trim());
    if (axis == null)
      throw error(axisElem);
    XQueryAST axisNode = node(axis, axisElem, axisElem.text().trim());
    XQueryAST test = null;
    // The last recognised test among the children wins. Children other than the handled names, the
    // axis and predicates go through kindTest, which ends in NOT_IMPL for unknown names.
    for (Elem c : s.elems())
    {
      if ("nameTest".equals(c.name))
        test = node(XQueryCompiler.NAME_TEST, c, "NAME_TEST", qnameNode(c));
      else if ("Wildcard".equals(c.name))
        test = node(XQueryCompiler.NAME_TEST, c, "NAME_TEST", wildcard(c));
      else if ("anyKindTest".equals(c.name))
        test = node(XQueryCompiler.ANY_KIND_TEST, c, "node");
      else if ("textTest".equals(c.name))
        test = node(XQueryCompiler.TEXT_TEST, c, "text");
      else if ("commentTest".equals(c.name))
        test = node(XQueryCompiler.COMMENT_TEST, c, "comment");
      else if (!"xpathAxis".equals(c.name) && !"predicates".equals(c.name))
        test = kindTest(c);
    }
    // A step without any node test is reported as NOT_IMPL on the step element.
    if (test == null)
      throw error(s);
    if (preds == null || preds.elems().isEmpty())
    {
      // Without predicates, axis and test are returned in a nil node, so adding the step to a path
      // or SLASH node adds the two nodes directly.
      XQueryAST nil = (XQueryAST) m_adaptor.nil();
      nil.addChild(axisNode);
      nil.addChild(test);
      return nil;
    }
    // With predicates the step becomes AXIS_STEP holding the axis, the test and the predicate
    // list.
    return node(XQueryCompiler.AXIS_STEP, s, "AXIS_STEP", axisNode, test, predicateList(preds));
  }

  /**
   * Node types that may stand directly before predicates or an argument list; step and the dynamic
   * call wrap every other type in parentheses first.
   */
  private static boolean isPrimary(int type)
  {
    switch (type)
    {
    case XQueryCompiler.INTEGER_LITERAL:
    case XQueryCompiler.DECIMAL_LITERAL:
    case XQueryCompiler.DOUBLE_LITERAL:
    case XQueryCompiler.STRING_LITERAL:
    case XQueryCompiler.VAR_REF:
    case XQueryCompiler.CONTEXT_ITEM_EXPR:
    case XQueryCompiler.FUNCTION_CALL:
    case XQueryCompiler.PARENTHESIZED_EXPR:
    case XQueryCompiler.ORDERED_EXPR:
    case XQueryCompiler.UNORDERED_EXPR:
    case XQueryCompiler.DIR_ELEM_CONSTRUCTOR:
    case XQueryCompiler.COMP_ELEM_CONSTRUCTOR:
    case XQueryCompiler.COMP_ATTR_CONSTRUCTOR:
    case XQueryCompiler.COMP_TEXT_CONSTRUCTOR:
    case XQueryCompiler.COMP_DOC_CONSTRUCTOR:
    case XQueryCompiler.COMP_COMMENT_CONSTRUCTOR:
    case XQueryCompiler.FILTER_EXPR:
    case XQueryCompiler.MAP_CONSTRUCTOR:
    case XQueryCompiler.SQUARE_ARRAY_CONSTRUCTOR:
    case XQueryCompiler.CURLY_ARRAY_CONSTRUCTOR:
    case XQueryCompiler.UNARY_LOOKUP:
    case XQueryCompiler.DYNAMIC_FUNCTION_CALL:
      return true;
    default:
      return false;
    }
  }

  private XQueryAST wildcard(Elem w)
  {
    List<Elem> parts = w.elems();
    // Two children with NCName first give prefix:*, so NCName a followed by star gives "a:*". Two
    // children with NCName second give *:local. Anything else gives a plain wildcard.
    if (parts.size() == 2 && "NCName".equals(parts.get(0).name))
      return node(XQueryCompiler.NCNAME_STAR, w, parts.get(0).text().trim() + ":*");
    if (parts.size() == 2 && "NCName".equals(parts.get(1).name))
      return node(XQueryCompiler.STAR_NCNAME, w, "*:" + parts.get(1).text().trim());
    return node(XQueryCompiler.WILDCARD, w, "*");
  }

  private XQueryAST predicateList(Elem preds) throws XQueryException
  {
    XQueryAST pl = node(XQueryCompiler.PREDICATE_LIST, preds, "PREDICATE_LIST");
    // A lookup child becomes LOOKUP with its key. Any other child is itself the predicate
    // expression and goes through expr, so a sequenceExpr predicate becomes a list.
    for (Elem p : preds.elems())
      pl.addChild("lookup".equals(p.name) ? node(XQueryCompiler.LOOKUP, p, "?", keySpecifier(p))
                                          : node(XQueryCompiler.PREDICATE, p, "PREDICATE", expr(p)));
    return pl;
  }

  /** The key specifier of a lookup: a name, an integer, a wildcard or a parenthesized expression. */
  private XQueryAST keySpecifier(Elem lookup) throws XQueryException
  {
    // The key is the first element child of the lookup, and a lookup without one is reported as
    // NOT_IMPL.
    Elem key = lookup.first();
    if (key == null)
      throw error(lookup);
    if ("NCName".equals(key.name))
      return node(XQueryCompiler.QNAME, key, key.text().trim());
    if ("star".equals(key.name))
      return node(XQueryCompiler.WILDCARD, key, "*");
    // An integer key is converted like any integer literal; every other key element is treated as
    // an expression and wrapped in parentheses.
    if ("integerConstantExpr".equals(key.name))
      return exprSingle(key);
    return node(XQueryCompiler.PARENTHESIZED_EXPR, key, "PARENTHESIZED_EXPR", expr(key));
  }

  // Direct constructors -------------------------------------------------------------------------

  private XQueryAST elementConstructor(Elem e) throws XQueryException
  {
    // tagName is required and its qname() gives the constructor's QName node; attributes and
    // content follow only when present and non-empty.
    Elem tag = need(e, "tagName");
    XQueryAST c = node(XQueryCompiler.DIR_ELEM_CONSTRUCTOR, e, "DIR_ELEM_CONSTRUCTOR",
        node(XQueryCompiler.QNAME, tag, tag.qname()));
    Elem attrs = e.find("attributeList");
    if (attrs != null && !attrs.elems().isEmpty())
    {
      XQueryAST al = node(XQueryCompiler.DIR_ATTRIBUTE_LIST, attrs, "DIR_ATTRIBUTE_LIST");
      for (Elem a : attrs.elems())
      {
        if ("namespaceDeclaration".equals(a.name))
        {
          Elem prefix = a.find("prefix");
          Elem uri = a.find("uri");
          // A namespace declaration becomes an attribute named xmlns or xmlns:prefix. Its value is
          // the untrimmed URI text, or an empty string when uri is absent.
          String name = prefix != null ? "xmlns:" + prefix.text().trim() : "xmlns";
          al.addChild(node(XQueryCompiler.DIR_ATTRIBUTE_NAMESPACE, a, "DIR_ATTRIBUTE_NAMESPACE",
              node(XQueryCompiler.QNAME, a, name),
              node(XQueryCompiler.DIR_ATTR_VALUE, a, "DIR_ATTR_VALUE",
                  charSeq(a, uri != null ? uri.text() : ""))));
          continue;
        }
        // A normal attribute requires attributeName. Its DIR_ATTR_VALUE is filled from a literal
        // value or from enclosed expressions.
        Elem an = need(a, "attributeName");
        XQueryAST value = node(XQueryCompiler.DIR_ATTR_VALUE, a, "DIR_ATTR_VALUE");
        Elem av = a.find("attributeValue");
        Elem ave = a.find("attributeValueExpr");
        if (av != null)
        {
          // An empty literal value adds no character run, leaving an empty value node.
          if (av.text().length() > 0)
            value.addChild(charSeq(av, av.text()));
        }
        else if (ave != null)
          for (Elem x : ave.elems())
            value.addChild(node(XQueryCompiler.ENCLOSED_EXPR, x, "ENCLOSED_EXPR", expr(x)));
        al.addChild(node(XQueryCompiler.DIR_ATTRIBUTE, a, "DIR_ATTRIBUTE",
            node(XQueryCompiler.QNAME, an, an.qname()), value));
      }
      c.addChild(al);
    }
    Elem content = e.find("elementContent");
    // An element with an empty or missing elementContent gets no content node.
    if (content != null && !content.elems().isEmpty())
    {
      XQueryAST ec = node(XQueryCompiler.DIR_ELEM_CONTENT, content, "DIR_ELEM_CONTENT");
      for (Elem x : content.elems())
      {
        // Nested direct constructors recurse, string constants become character runs with their
        // untrimmed value, and any other child becomes an enclosed expression.
        if ("elementConstructor".equals(x.name))
          ec.addChild(elementConstructor(x));
        else if ("stringConstantExpr".equals(x.name))
          ec.addChild(charSeq(x, need(x, "value").text()));
        else
          ec.addChild(node(XQueryCompiler.ENCLOSED_EXPR, x, "ENCLOSED_EXPR", expr(x)));
      }
      c.addChild(ec);
    }
    return c;
  }

  private XQueryAST charSeq(Elem src, String text)
  {
    // Each character run is one CHAR_SEQ node wrapping a single CHAR node that holds the text as
    // given.
    return node(XQueryCompiler.CHAR_SEQ, src, "CHAR_SEQ", node(XQueryCompiler.CHAR, src, text));
  }
}
