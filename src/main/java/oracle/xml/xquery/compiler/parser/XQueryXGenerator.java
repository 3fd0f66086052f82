/*
 * Translates a parsed XQuery main or library module into an XQueryX element tree.
 * convertXQueryToXQueryX parses the entity, gives up when the parse reports errors, maps the tree
 * and hands its root to an XQueryXASTIterator. The mapping is a recursive walk. module calls
 * prolog and expr, expr and exprSingle recurse through the expression kinds, and flwor, steps,
 * elementConstructor and sequenceTypeContent handle the larger forms. Every XQueryX element is a
 * CommonTree built with open, filled with attribute, text and element children, and finished with
 * close, which appends an end marker. The generator keeps no fields; its methods share only the
 * static lookup tables.
 */
package oracle.xml.xquery.compiler.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Converts an XQuery main or library module to XQueryX: the query is parsed, and its syntax tree
 * is mapped to a tree of XQueryX element, attribute and text nodes that XQueryXASTIterator turns
 * into document tokens.
 */
public final class XQueryXGenerator
{
  /**
   * The constructor is private because the only instance is the one built inside
   * convertXQueryToXQueryX. It holds no state, so each conversion starts fresh.
   */
  private XQueryXGenerator()
  {
  }

  /**
   * The parser is bound to the context. A parse with any error, or with no tree at all, is
   * rejected with XQUERYX_TO_XQUERY_ERROR before mapping starts, so a partial tree is never
   * converted. Constructs the mapping does not handle also end in an XQueryException.
   */
  public static TokenIterator convertXQueryToXQueryX(OXQEntity entity, Context ctx)
    throws XQueryException, IOException
  {
    XQueryParserBase parser = XQueryParserBase.create(entity, ctx);
    XQueryParserBase.Result r = parser.parseQuery();
    if (r.getErrorCount() > 0 || r.getAST() == null)
      throw XQueryStaticException.XQUERYX_TO_XQUERY_ERROR.create();
    // The whole XQueryX tree is built eagerly, here, before the iterator exists. The iterator only
    // walks the finished tree.
    XQueryXASTIterator it = new XQueryXASTIterator(new XQueryXGenerator().module(r.getAST()));
    // The iterator gets the context's token factory before it is returned, so tokens are made by
    // that factory from the first read on.
    it.setTokenFactory(ctx.getTokenFactory());
    return it;
  }

  // XQueryX tree nodes --------------------------------------------------------------------------

  private static int type(String label)
  {
    // A label with no token type is thrown as IllegalStateException carrying the label, not as an
    // XQueryException. Handlers written for query errors therefore do not catch it.
    Integer t = LABELS.get(label);
    if (t == null)
      throw new IllegalStateException(label);
    return t;
  }

  /**
   * Maps each token type name known to XQueryTokenTypeName to its number. The static block below
   * fills it once, and after that it is only read.
   */
  private static final Map<String, Integer> LABELS = new HashMap<String, Integer>();
  static
  {
    // Scans the type numbers below 806 and records each one that has a name. If two numbers share
    // a name, the higher one stays, because put overwrites.
    for (int i = 0; i < 806; i++)
    {
      String n = XQueryTokenTypeName.getTypeName(i);
      if (n != null)
        LABELS.put(n, i);
    }
  }

  /** An element node; its end marker is added by close(). */
  private static CommonTree open(String name)
  {
    // A name with the upd: prefix maps to an XQXU_E_ label and any other name to an XQX_E_ label.
    // For example, "upd:deleteExpr" looks up XQXU_E_deleteExpr and "module" looks up XQX_E_module.
    // The token text keeps the name exactly as given.
    String label = (name.startsWith("upd:") ? "XQXU_E_" + name.substring(4) : "XQX_E_" + name);
    return new CommonTree(new CommonToken(type(label), name));
  }

  private static CommonTree close(CommonTree e)
  {
    // The end marker is an ordinary child of type XQX_X_EE. Every real child must therefore be
    // added before close is called; anything added later would sit after the marker.
    e.addChild(new CommonTree(new CommonToken(XQueryCompiler.XQX_X_EE, "</>")));
    return e;
  }

  private static CommonTree elem(String name, CommonTree... children)
  {
    CommonTree e = open(name);
    for (CommonTree c : children)
      if (c != null)
        e.addChild(c);
    return close(e);
  }

  private static CommonTree text(String value)
  {
    return new CommonTree(new CommonToken(XQueryCompiler.XQX_X_TEXT, value));
  }

  private static CommonTree textElem(String name, String value)
  {
    // Produces an element whose only content is one text child. For example, textElem("prefix",
    // "p") gives a prefix element holding the text p, followed by its end marker.
    CommonTree e = open(name);
    e.addChild(text(value));
    return close(e);
  }

  /** An element holding a lexical QName, with its prefix as the xqx:prefix attribute. */
  private static CommonTree nameElem(String name, String lexical)
  {
    CommonTree e = open(name);
    String local = lexical;
    // This branch handles a braced URI name. The text between Q{ and the first } becomes a URI
    // attribute and the rest becomes the local text. For "Q{u}a", the attribute holds u and the
    // text is a.
    if (lexical.startsWith("Q{") && lexical.indexOf('}') > 0)
    {
      int end = lexical.indexOf('}');
      CommonTree a = new CommonTree(new CommonToken(XQueryCompiler.XQX_A_URI, "URI"));
      a.addChild(text(lexical.substring(2, end)));
      e.addChild(a);
      local = lexical.substring(end + 1);
    }
    else if (lexical.indexOf(':') > 0)
    {
      // Otherwise, a colon after the first character splits off the prefix. "xs:int" gives a
      // prefix attribute xs and the text int. A name with no colon, or with a colon only at index
      // 0, is written whole as the text.
      CommonTree a = new CommonTree(new CommonToken(XQueryCompiler.XQX_A_prefix, "prefix"));
      a.addChild(text(lexical.substring(0, lexical.indexOf(':'))));
      e.addChild(a);
      local = lexical.substring(lexical.indexOf(':') + 1);
    }
    // Any attribute child was added above, so it always comes before the local-name text inside
    // the element.
    e.addChild(text(local));
    return close(e);
  }

  private static XQueryException unsupported(Tree t)
  {
    // Builds the error but does not throw it; callers write throw unsupported(...) so switch cases
    // end cleanly. The node's text becomes the error detail, or null when no node is given.
    return XQueryStaticException.XQUERYX_TO_XQUERY_ERROR.create(t != null ? t.getText() : null);
  }

  // Mapping -------------------------------------------------------------------------------------

  CommonTree module(Tree m) throws XQueryException
  {
    // Module children are mapped in the order the parser supplies them. Any child that is not a
    // version declaration, main module or library module fails the conversion.
    CommonTree root = open("module");
    for (int i = 0; i < m.getChildCount(); i++)
    {
      Tree c = m.getChild(i);
      switch (c.getType())
      {
      case XQueryCompiler.VERSION_DECL:
      {
        CommonTree v = open("versionDecl");
        // The children come in pairs of a keyword token and its value. A VERSION keyword yields a
        // version element and any other keyword yields an encoding element. For children VERSION,
        // "3.1", ENCODING, "UTF-8", the output is version 3.1 then encoding UTF-8. An unpaired
        // last child is left out by the j + 1 bound.
        for (int j = 0; j + 1 < c.getChildCount(); j += 2)
          v.addChild(textElem(c.getChild(j).getType() == XQueryCompiler.VERSION ? "version" : "encoding",
              c.getChild(j + 1).getText()));
        root.addChild(close(v));
        break;
      }
      case XQueryCompiler.MAIN_MODULE:
      {
        CommonTree mm = open("mainModule");
        // Each child is either the PROLOG or the query body. For the body, its first child is the
        // expression list, which is mapped by expr and wrapped in queryBody.
        for (int j = 0; j < c.getChildCount(); j++)
        {
          Tree p = c.getChild(j);
          if (p.getType() == XQueryCompiler.PROLOG)
            mm.addChild(prolog(p));
          else
            mm.addChild(elem("queryBody", expr(p.getChild(0))));
        }
        root.addChild(close(mm));
        break;
      }
      case XQueryCompiler.LIBRARY_MODULE:
      {
        // The first child is the module declaration, whose two children are the prefix and the
        // namespace URI. A prolog, when present, is the second child, and no child after it is
        // read.
        Tree md = c.getChild(0);
        CommonTree lib = open("libraryModule");
        lib.addChild(elem("moduleDecl",
            textElem("prefix", md.getChild(0).getText()), textElem("uri", md.getChild(1).getText())));
        if (c.getChildCount() > 1)
          lib.addChild(prolog(c.getChild(1)));
        root.addChild(close(lib));
        break;
      }
      default:
        throw unsupported(c);
      }
    }
    return close(root);
  }

  private CommonTree prolog(Tree p) throws XQueryException
  {
    // Each declaration becomes one XQueryX declaration element, appended in source order. Keyword
    // choices are made from the first child's token type, and a declaration type not listed below
    // throws.
    CommonTree prolog = open("prolog");
    for (int i = 0; i < p.getChildCount(); i++)
    {
      Tree d = p.getChild(i);
      switch (d.getType())
      {
      case XQueryCompiler.NAMESPACE_DECL:
        prolog.addChild(elem("namespaceDecl", textElem("prefix", d.getChild(0).getText()),
            textElem("uri", d.getChild(1).getText())));
        break;
      case XQueryCompiler.DEFAULT_NAMESPACE_DECL:
        // The category is function only for a FUNCTION token; every other token gives element.
        prolog.addChild(elem("defaultNamespaceDecl", textElem("defaultNamespaceCategory",
            d.getChild(0).getType() == XQueryCompiler.FUNCTION ? "function" : "element"),
            textElem("uri", d.getChild(1).getText())));
        break;
      case XQueryCompiler.XMLSPACE_DECL:
        // PRESERVE gives preserve and any other token gives strip. The construction declaration
        // below follows the same rule.
        prolog.addChild(textElem("boundarySpaceDecl", d.getChild(0).getType() == XQueryCompiler.PRESERVE ? "preserve" : "strip"));
        break;
      case XQueryCompiler.CONSTRUCTION_DECL:
        prolog.addChild(textElem("constructionDecl", d.getChild(0).getType() == XQueryCompiler.PRESERVE ? "preserve" : "strip"));
        break;
      case XQueryCompiler.DEFAULT_COLLATION_DECL:
        prolog.addChild(textElem("defaultCollationDecl", d.getChild(0).getText()));
        break;
      case XQueryCompiler.BASE_URI_DECL:
        prolog.addChild(textElem("baseUriDecl", d.getChild(0).getText()));
        break;
      case XQueryCompiler.DEFAULT_ORDERING_DECL:
        prolog.addChild(textElem("orderingModeDecl", d.getChild(0).getType() == XQueryCompiler.UNORDERED ? "unordered" : "ordered"));
        break;
      case XQueryCompiler.DEFAULT_EMPTY_ORDERING:
        // LEAST gives empty least; every other token gives empty greatest.
        prolog.addChild(textElem("emptyOrderingDecl", d.getChild(0).getType() == XQueryCompiler.LEAST ? "empty least" : "empty greatest"));
        break;
      case XQueryCompiler.COPYNS_DECL:
        // There are two keyword children. The first chooses preserve or no-preserve, and the
        // second chooses inherit or no-inherit.
        prolog.addChild(elem("copyNamespacesDecl",
            textElem("preserveMode", d.getChild(0).getType() == XQueryCompiler.PRESERVE ? "preserve" : "no-preserve"),
            textElem("inheritMode", d.getChild(1).getType() == XQueryCompiler.INHERIT ? "inherit" : "no-inherit")));
        break;
      case XQueryCompiler.OPTION_DECL:
        // The option name goes through nameElem, so a prefixed name keeps its prefix as an
        // attribute. The contents text is copied unchanged.
        prolog.addChild(elem("optionDecl", nameElem("optionName", d.getChild(0).getText()),
            textElem("optionContents", d.getChild(1).getText())));
        break;
      case XQueryCompiler.DECIMAL_FORMAT_DECL:
      {
        CommonTree df = open("decimalFormatDecl");
        // A QNAME child names the format. Every other child is a property whose first two children
        // are the parameter name and value; properties are written in source order.
        for (int j = 0; j < d.getChildCount(); j++)
        {
          Tree prop = d.getChild(j);
          if (prop.getType() == XQueryCompiler.QNAME)
            df.addChild(nameElem("decimalFormatName", prop.getText()));
          else
            df.addChild(elem("decimalFormatParam", textElem("decimalFormatParamName", prop.getChild(0).getText()),
                textElem("decimalFormatParamValue", prop.getChild(1).getText())));
        }
        prolog.addChild(close(df));
        break;
      }
      case XQueryCompiler.SCHEMA_IMPORT:
      case XQueryCompiler.MODULE_IMPORT:
      {
        // Schema and module imports share one shape. First comes either an optional QNAME prefix
        // or a DEFAULT marker, then the target namespace, then zero or more location hints. For
        // children QNAME p, "urn:a", "a.xq", the output is namespacePrefix p, targetNamespace
        // urn:a and one targetLocation a.xq.
        CommonTree imp = open(d.getType() == XQueryCompiler.SCHEMA_IMPORT ? "schemaImport" : "moduleImport");
        int j = 0;
        if (d.getChild(j).getType() == XQueryCompiler.QNAME)
          imp.addChild(textElem("namespacePrefix", d.getChild(j++).getText()));
        else if (d.getChild(j).getType() == XQueryCompiler.DEFAULT)
        {
          // defaultElementNamespace is empty. The index still moves past the marker so that the
          // next child is read as the target namespace.
          imp.addChild(elem("defaultElementNamespace"));
          j++;
        }
        imp.addChild(textElem("targetNamespace", d.getChild(j++).getText()));
        for (; j < d.getChildCount(); j++)
          imp.addChild(textElem("targetLocation", d.getChild(j).getText()));
        prolog.addChild(close(imp));
        break;
      }
      case XQueryCompiler.CONTEXT_ITEM_DECL:
      {
        CommonTree ci = open("contextItemDecl");
        int j = 0;
        // An item type is mapped first only when the first child is not EXTERNAL and isItemType
        // accepts it. The index form of sequenceTypeContent maps just that one child, and j then
        // moves past it.
        if (j < d.getChildCount() && d.getChild(j).getType() != XQueryCompiler.EXTERNAL
            && isItemType(d.getChild(j)))
        {
          CommonTree type = open("contextItemType");
          sequenceTypeContent(type, d, j++);
          ci.addChild(close(type));
        }
        // With EXTERNAL, an optional default value after it goes inside the external element.
        // Without EXTERNAL, any remaining child is the bound value. So "external := 1" gives
        // external containing varValue 1, while ":= 1" gives varValue 1 directly.
        if (j < d.getChildCount() && d.getChild(j).getType() == XQueryCompiler.EXTERNAL)
        {
          j++;
          CommonTree ext = open("external");
          if (j < d.getChildCount())
            ext.addChild(elem("varValue", exprSingle(d.getChild(j))));
          ci.addChild(close(ext));
        }
        else if (j < d.getChildCount())
          ci.addChild(elem("varValue", exprSingle(d.getChild(j))));
        prolog.addChild(close(ci));
        break;
      }
      case XQueryCompiler.VAR_DECL:
      {
        CommonTree v = open("varDecl");
        int j = 0;
        // Any number of leading ANNOTATION children become annotation elements, placed ahead of
        // varName in source order.
        while (j < d.getChildCount() && d.getChild(j).getType() == XQueryCompiler.ANNOTATION)
          v.addChild(annotation(d.getChild(j++)));
        // The next child is the variable reference; its first child carries the name text.
        Tree ref = d.getChild(j++);
        v.addChild(nameElem("varName", ref.getChild(0).getText()));
        // An optional TYPE_DECLARATION comes next. After it comes either EXTERNAL with an optional
        // default, or a plain value, following the same rule as the context item declaration.
        if (j < d.getChildCount() && d.getChild(j).getType() == XQueryCompiler.TYPE_DECLARATION)
          v.addChild(typeDeclaration(d.getChild(j++)));
        if (j < d.getChildCount() && d.getChild(j).getType() == XQueryCompiler.EXTERNAL)
        {
          j++;
          CommonTree ext = open("external");
          if (j < d.getChildCount())
            ext.addChild(elem("varValue", exprSingle(d.getChild(j))));
          v.addChild(close(ext));
        }
        else if (j < d.getChildCount())
          v.addChild(elem("varValue", exprSingle(d.getChild(j))));
        prolog.addChild(close(v));
        break;
      }
      case XQueryCompiler.FUNCTION_DECL:
      {
        CommonTree f = open("functionDecl");
        // The parameter list, return type and body are collected during the scan and appended only
        // after the loop. Annotations and functionName appear in the order met, followed by
        // paramList, the return type and the body. paramList is always written, even when there is
        // no PARAM_LIST child.
        CommonTree params = open("paramList");
        CommonTree type = null;
        CommonTree body = null;
        for (int j = 0; j < d.getChildCount(); j++)
        {
          Tree c = d.getChild(j);
          switch (c.getType())
          {
          case XQueryCompiler.FUNCTION_NAME:
            f.addChild(nameElem("functionName", c.getText()));
            break;
          case XQueryCompiler.PARAM_LIST:
            for (int k = 0; k < c.getChildCount(); k++)
            {
              Tree prm = c.getChild(k);
              CommonTree pe = open("param");
              // Each parameter's first child is a variable reference, and that reference's first
              // child is the name. A second child, when present, is the parameter's type
              // declaration.
              pe.addChild(nameElem("varName", prm.getChild(0).getChild(0).getText()));
              if (prm.getChildCount() > 1)
                pe.addChild(typeDeclaration(prm.getChild(1)));
              params.addChild(close(pe));
            }
            break;
          case XQueryCompiler.SEQUENCE_TYPE:
            // The return type arrives as a bare SEQUENCE_TYPE with no TYPE_DECLARATION wrapper, so
            // it is mapped directly. It is closed here because it is added to the function element
            // only after the loop.
            type = open("typeDeclaration");
            sequenceTypeContent(type, c);
            close(type);
            break;
          case XQueryCompiler.ENCLOSED_EXPR:
            body = elem("functionBody", expr(c.getChild(0)));
            break;
          case XQueryCompiler.EXTERNAL:
            // An external function gets an empty externalDefinition in place of a body. If both a
            // body and EXTERNAL appear, the later child wins because body is overwritten.
            body = elem("externalDefinition");
            break;
          case XQueryCompiler.ANNOTATION:
            f.addChild(annotation(c));
            break;
          default:
            throw unsupported(c);
          }
        }
        f.addChild(close(params));
        if (type != null)
          f.addChild(type);
        if (body != null)
          f.addChild(body);
        prolog.addChild(close(f));
        break;
      }
      default:
        throw unsupported(d);
      }
    }
    return close(prolog);
  }

  private static CommonTree annotation(Tree a)
  {
    // Only the annotation's name, its first child, is mapped. Any further children of the
    // annotation node are not read.
    return elem("annotation", nameElem("annotationName", a.getChild(0).getText()));
  }

  private CommonTree typeDeclaration(Tree td) throws XQueryException
  {
    // td wraps a sequence type as its first child. Every child of that sequence type is mapped
    // into this one typeDeclaration element.
    CommonTree t = open("typeDeclaration");
    sequenceTypeContent(t, td.getChild(0));
    return close(t);
  }

  private static boolean isItemType(Tree t)
  {
    // Decides whether a context item declaration starts with a type. Only QNAME, ITEM_TYPE and the
    // *_TYPE test kinds count; any other first child is treated as the value instead.
    switch (t.getType())
    {
    case XQueryCompiler.QNAME:
    case XQueryCompiler.ITEM_TYPE:
    case XQueryCompiler.ANY_KIND_TEST_TYPE:
    case XQueryCompiler.TEXT_TEST_TYPE:
    case XQueryCompiler.COMMENT_TEST_TYPE:
    case XQueryCompiler.ELEMENT_TEST_TYPE:
    case XQueryCompiler.ATTRIBUTE_TEST_TYPE:
    case XQueryCompiler.DOCUMENT_TEST_TYPE:
    case XQueryCompiler.PI_TEST_TYPE:
    case XQueryCompiler.SCHEMA_ELEMENT_TEST_TYPE:
    case XQueryCompiler.SCHEMA_ATTRIBUTE_TEST_TYPE:
    case XQueryCompiler.NAMESPACE_NODE_TEST_TYPE:
      return true;
    default:
      return false;
    }
  }

  private void sequenceTypeContent(CommonTree target, Tree st) throws XQueryException
  {
    // Every child is mapped in order into the same target, so an item type and its occurrence
    // indicator become sibling elements. For children QNAME xs:int and OI_STAR, the output is
    // atomicType xs:int then occurrenceIndicator *.
    for (int i = 0; i < st.getChildCount(); i++)
      sequenceTypeContent(target, st, i);
  }

  /** Adds the XQueryX form of the type part at index i of the node. */
  private void sequenceTypeContent(CommonTree target, Tree st, int i) throws XQueryException
  {
    {
      // Only child i is read. Callers that hold a single type node inside a larger node can
      // therefore map just that node in place.
      Tree c = st.getChild(i);
      switch (c.getType())
      {
      // EMPTY maps to voidSequenceType, an element with no content.
      case XQueryCompiler.EMPTY:
        target.addChild(elem("voidSequenceType"));
        break;
      case XQueryCompiler.OI_QUESTION:
        target.addChild(textElem("occurrenceIndicator", "?"));
        break;
      case XQueryCompiler.OI_STAR:
        target.addChild(textElem("occurrenceIndicator", "*"));
        break;
      case XQueryCompiler.OI_PLUS:
        target.addChild(textElem("occurrenceIndicator", "+"));
        break;
      case XQueryCompiler.QNAME:
        target.addChild(nameElem("atomicType", c.getText()));
        break;
      case XQueryCompiler.ITEM_TYPE:
        target.addChild(elem("anyItemType"));
        break;
      case XQueryCompiler.ANY_KIND_TEST_TYPE:
        target.addChild(elem("anyKindTest"));
        break;
      case XQueryCompiler.TEXT_TEST_TYPE:
        target.addChild(elem("textTest"));
        break;
      case XQueryCompiler.COMMENT_TEST_TYPE:
        target.addChild(elem("commentTest"));
        break;
      case XQueryCompiler.ELEMENT_TEST_TYPE:
      case XQueryCompiler.ATTRIBUTE_TEST_TYPE:
      case XQueryCompiler.ELEMENT_TEST:
      case XQueryCompiler.ATTRIBUTE_TEST:
      {
        boolean element = c.getType() == XQueryCompiler.ELEMENT_TEST_TYPE
            || c.getType() == XQueryCompiler.ELEMENT_TEST;
        CommonTree test = open(element ? "elementTest" : "attributeTest");
        // A leading QNAME child gives a name test. Otherwise, when more than one child exists, the
        // first child is written as star. For children QNAME a and t, the output is elementName
        // with QName a, then typeName t. For a non-QNAME first child followed by t, the output is
        // elementName with star, then typeName t. With no children, neither is written.
        if (c.getChildCount() > 0 && c.getChild(0).getType() == XQueryCompiler.QNAME)
          test.addChild(elem(element ? "elementName" : "attributeName", nameElem("QName", c.getChild(0).getText())));
        else if (c.getChildCount() > 1)
          test.addChild(elem(element ? "elementName" : "attributeName", elem("star")));
        if (c.getChildCount() > 1)
          test.addChild(nameElem("typeName", c.getChild(1).getText()));
        // Only a third child of type OI_QUESTION adds the nillable marker.
        if (c.getChildCount() > 2 && c.getChild(2).getType() == XQueryCompiler.OI_QUESTION)
          test.addChild(elem("nillable"));
        target.addChild(close(test));
        break;
      }
      case XQueryCompiler.PI_TEST_TYPE:
      case XQueryCompiler.PI_TEST:
      {
        CommonTree test = open("piTest");
        if (c.getChildCount() > 0)
          test.addChild(textElem("piTarget", c.getChild(0).getText().trim()));
        target.addChild(close(test));
        break;
      }
      case XQueryCompiler.SCHEMA_ELEMENT_TEST_TYPE:
      case XQueryCompiler.SCHEMA_ELEMENT_TEST:
        // The element declaration name is written through nameElem, so a prefix becomes an
        // attribute; the schema attribute test below works the same way.
        target.addChild(nameElem("schemaElementTest", c.getChild(0).getText()));
        break;
      case XQueryCompiler.SCHEMA_ATTRIBUTE_TEST_TYPE:
      case XQueryCompiler.SCHEMA_ATTRIBUTE_TEST:
        target.addChild(nameElem("schemaAttributeTest", c.getChild(0).getText()));
        break;
      case XQueryCompiler.NAMESPACE_NODE_TEST_TYPE:
      case XQueryCompiler.NAMESPACE_NODE_TEST:
        target.addChild(elem("namespaceTest"));
        break;
      case XQueryCompiler.DOCUMENT_TEST_TYPE:
      case XQueryCompiler.DOCUMENT_TEST:
      {
        CommonTree test = open("documentTest");
        // Only the first child is mapped, through a recursive call, so an inner element or schema
        // element test lands inside documentTest.
        if (c.getChildCount() > 0)
          sequenceTypeContent(test, c, 0);
        target.addChild(close(test));
        break;
      }
      default:
        throw unsupported(c);
      }
    }
  }

  /** An expression list; more than one item becomes a sequenceExpr. */
  private CommonTree expr(Tree list) throws XQueryException
  {
    // Only EXPR_LIST nodes are accepted. A list with one item returns that item unwrapped, so a
    // lone expression never gets a sequenceExpr around it.
    if (list.getType() != XQueryCompiler.EXPR_LIST)
      throw unsupported(list);
    if (list.getChildCount() == 1)
      return exprSingle(list.getChild(0));
    CommonTree seq = open("sequenceExpr");
    for (int i = 0; i < list.getChildCount(); i++)
      seq.addChild(exprSingle(list.getChild(i)));
    return close(seq);
  }

  /**
   * Maps an operator token to its XQueryX element name. It covers value, general and node
   * comparisons, arithmetic, and intersect and except, and is read by the binary-operator case of
   * exprSingle.
   */
  private static final Map<Integer, String> COMPARISONS = new HashMap<Integer, String>();
  static
  {
    COMPARISONS.put(XQueryCompiler.EQ, "eqOp");
    COMPARISONS.put(XQueryCompiler.NE, "neOp");
    COMPARISONS.put(XQueryCompiler.LT, "ltOp");
    COMPARISONS.put(XQueryCompiler.LE, "leOp");
    COMPARISONS.put(XQueryCompiler.GT, "gtOp");
    COMPARISONS.put(XQueryCompiler.GE, "geOp");
    COMPARISONS.put(XQueryCompiler.EQUAL, "equalOp");
    COMPARISONS.put(XQueryCompiler.NOT_EQUAL, "notEqualOp");
    COMPARISONS.put(XQueryCompiler.LESS, "lessThanOp");
    COMPARISONS.put(XQueryCompiler.LESS_EQUAL, "lessThanOrEqualOp");
    COMPARISONS.put(XQueryCompiler.GREATER, "greaterThanOp");
    COMPARISONS.put(XQueryCompiler.GREATER_EQUAL, "greaterThanOrEqualOp");
    COMPARISONS.put(XQueryCompiler.IS, "isOp");
    COMPARISONS.put(XQueryCompiler.LESS_LESS, "nodeBeforeOp");
    COMPARISONS.put(XQueryCompiler.GREATER_GREATER, "nodeAfterOp");
    COMPARISONS.put(XQueryCompiler.PLUS, "addOp");
    COMPARISONS.put(XQueryCompiler.MINUS, "subtractOp");
    COMPARISONS.put(XQueryCompiler.STAR, "multiplyOp");
    COMPARISONS.put(XQueryCompiler.DIV, "divOp");
    COMPARISONS.put(XQueryCompiler.IDIV, "idivOp");
    COMPARISONS.put(XQueryCompiler.MOD, "modOp");
    COMPARISONS.put(XQueryCompiler.INTERSECT, "intersectOp");
    COMPARISONS.put(XQueryCompiler.EXCEPT, "exceptOp");
  }

  private CommonTree binary(String name, Tree a, Tree b) throws XQueryException
  {
    // Both operands are wrapped. For 1 + 2, the output is addOp with firstOperand 1 and
    // secondOperand 2.
    return elem(name, elem("firstOperand", exprSingle(a)), elem("secondOperand", exprSingle(b)));
  }

  /** The arguments of a call, a ? as an argument placeholder. */
  private CommonTree arguments(Tree list) throws XQueryException
  {
    CommonTree args = open("arguments");
    for (int i = 0; i < list.getChildCount(); i++)
      args.addChild(list.getChild(i).getType() == XQueryCompiler.OI_QUESTION
          ? elem("argumentPlaceholder") : exprSingle(list.getChild(i)));
    return close(args);
  }

  private CommonTree exprSingle(Tree e) throws XQueryException
  {
    switch (e.getType())
    {
    case XQueryCompiler.COMPARISON_EXPR:
    case XQueryCompiler.ADDITIVE_EXPR:
    case XQueryCompiler.MULTIPLICATIVE_EXPR:
    case XQueryCompiler.INTERSECT_EXCEPT_EXPR:
    {
      // These four kinds put the operator token first and the two operands after it, and the
      // operator picks the element from COMPARISONS. For ADDITIVE_EXPR(PLUS, a, b), the output is
      // addOp with operands a and b. An operator missing from the map fails the conversion.
      String op = COMPARISONS.get(e.getChild(0).getType());
      if (op == null)
        throw unsupported(e);
      return binary(op, e.getChild(1), e.getChild(2));
    }
    // These kinds carry only the two operands; the operator is implied by the node type.
    case XQueryCompiler.AND_EXPR:
      return binary("andOp", e.getChild(0), e.getChild(1));
    case XQueryCompiler.OR_EXPR:
      return binary("orOp", e.getChild(0), e.getChild(1));
    case XQueryCompiler.UNION_EXPR:
      return binary("unionOp", e.getChild(0), e.getChild(1));
    case XQueryCompiler.STRING_CONCAT_EXPR:
      return binary("stringConcatenateOp", e.getChild(0), e.getChild(1));
    case XQueryCompiler.RANGE_EXPR:
      return elem("rangeSequenceExpr", elem("startExpr", exprSingle(e.getChild(0))),
          elem("endExpr", exprSingle(e.getChild(1))));
    case XQueryCompiler.UNARY_EXPR:
      // The first child is the sign. MINUS gives unaryMinusOp and any other token gives
      // unaryPlusOp; the operand is the second child.
      return elem(e.getChild(0).getType() == XQueryCompiler.MINUS ? "unaryMinusOp" : "unaryPlusOp",
          elem("operand", exprSingle(e.getChild(1))));
    case XQueryCompiler.INTEGER_LITERAL:
      // Literal text is copied as the token holds it, with no numeric conversion. The decimal,
      // double and string cases below do the same.
      return elem("integerConstantExpr", textElem("value", e.getText()));
    case XQueryCompiler.DECIMAL_LITERAL:
      return elem("decimalConstantExpr", textElem("value", e.getText()));
    case XQueryCompiler.DOUBLE_LITERAL:
      return elem("doubleConstantExpr", textElem("value", e.getText()));
    case XQueryCompiler.STRING_LITERAL:
      return elem("stringConstantExpr", textElem("value", e.getText()));
    case XQueryCompiler.VAR_REF:
      return elem("varRef", nameElem("name", e.getChild(0).getText()));
    case XQueryCompiler.CONTEXT_ITEM_EXPR:
      return elem("contextItemExpr");
    case XQueryCompiler.PARENTHESIZED_EXPR:
      // Empty parentheses give an empty sequenceExpr. Otherwise the inner list is mapped with no
      // wrapper for the parentheses.
      if (e.getChildCount() == 0)
        return elem("sequenceExpr");
      return expr(e.getChild(0));
    case XQueryCompiler.FUNCTION_CALL:
    {
      CommonTree call = open("functionCallExpr");
      call.addChild(nameElem("functionName", e.getChild(0).getText()));
      // A call node with no second child gets no arguments element at all.
      if (e.getChildCount() > 1)
      {
        call.addChild(arguments(e.getChild(1)));
      }
      return close(call);
    }
    case XQueryCompiler.IF_EXPR:
      // The condition is a full expression list, while the then and else branches are single
      // expressions.
      return elem("ifThenElseExpr", elem("ifClause", expr(e.getChild(0))),
          elem("thenClause", exprSingle(e.getChild(1))), elem("elseClause", exprSingle(e.getChild(2))));
    case XQueryCompiler.FLWOR_EXPR:
      return flwor(e);
    case XQueryCompiler.INSTANCE_OF_EXPR:
    case XQueryCompiler.TREAT_EXPR:
    {
      CommonTree st = open("sequenceType");
      // The sequence type is built before the operand but appended after it, so the output reads
      // argExpr then sequenceType.
      sequenceTypeContent(st, e.getChild(1));
      return elem(e.getType() == XQueryCompiler.TREAT_EXPR ? "treatExpr" : "instanceOfExpr",
          elem("argExpr", exprSingle(e.getChild(0))), close(st));
    }
    case XQueryCompiler.CAST_EXPR:
    case XQueryCompiler.CASTABLE_EXPR:
    {
      Tree st = e.getChild(1);
      CommonTree single = open("singleType");
      // The single type's first child is the atomic type name. Any second child is taken as the ?
      // marker and written as optional.
      single.addChild(nameElem("atomicType", st.getChild(0).getText()));
      if (st.getChildCount() > 1)
        single.addChild(elem("optional"));
      return elem(e.getType() == XQueryCompiler.CAST_EXPR ? "castExpr" : "castableExpr",
          elem("argExpr", exprSingle(e.getChild(0))), close(single));
    }
    case XQueryCompiler.QUANTIFIED_EXPR:
    {
      CommonTree q = open("quantifiedExpr");
      // EVERY gives every; any other quantifier token gives some.
      q.addChild(textElem("quantifier", e.getChild(0).getType() == XQueryCompiler.EVERY ? "every" : "some"));
      Tree list = e.getChild(1);
      // Bindings are a flat list, read in groups of name, optional type and source, with i
      // advanced inside the body. For $x in (1, 2), the output is varName x then sourceExpr. With
      // a declared type between the name and the source, a typeDeclaration is added. Each group
      // must end with its source expression.
      for (int i = 0; i < list.getChildCount(); )
      {
        CommonTree tv = open("typedVariableBinding");
        tv.addChild(nameElem("varName", list.getChild(i++).getChild(0).getText()));
        if (list.getChild(i).getType() == XQueryCompiler.TYPE_DECLARATION)
          tv.addChild(typeDeclaration(list.getChild(i++)));
        q.addChild(elem("quantifiedExprInClause", close(tv), elem("sourceExpr", exprSingle(list.getChild(i++)))));
      }
      q.addChild(elem("predicateExpr", exprSingle(e.getChild(2))));
      return close(q);
    }
    case XQueryCompiler.DIR_ELEM_CONSTRUCTOR:
      return elementConstructor(e);
    case XQueryCompiler.DIR_COMMENT_CONSTRUCTOR:
    case XQueryCompiler.DIR_PI_CONSTRUCTOR:
      return directNode(e);
    case XQueryCompiler.VALIDATE_EXPR:
    {
      CommonTree v = open("validateExpr");
      Tree mode = e.getChild(0);
      // The first child may be a mode. LAX or STRICT give validationMode, a QNAME gives typeName,
      // and any other node adds no mode element. The validated expression is always taken from the
      // last child.
      if (mode.getType() == XQueryCompiler.LAX || mode.getType() == XQueryCompiler.STRICT)
        v.addChild(textElem("validationMode", mode.getType() == XQueryCompiler.LAX ? "lax" : "strict"));
      else if (mode.getType() == XQueryCompiler.QNAME)
        v.addChild(nameElem("typeName", mode.getText()));
      v.addChild(elem("argExpr", expr(e.getChild(e.getChildCount() - 1))));
      return close(v);
    }
    case XQueryCompiler.EXTENSION_EXPR:
    {
      CommonTree x = open("extensionExpr");
      for (int i = 0; i < e.getChildCount(); i++)
      {
        Tree c = e.getChild(i);
        if (c.getType() == XQueryCompiler.NEW_PRAGMA)
          x.addChild(elem("pragma", nameElem("pragmaName", c.getChild(0).getText()),
              c.getChildCount() > 1 ? textElem("pragmaContents", c.getChild(1).getText()) : null));
        else
          x.addChild(elem("argExpr", expr(c)));
      }
      return close(x);
    }
    case XQueryCompiler.UNARY_LOOKUP:
      // A unary lookup's only child is its key specifier, mapped by lookup.
      return lookup("unaryLookup", e.getChild(0));
    case XQueryCompiler.STRING_CTOR:
    {
      CommonTree sc = open("stringConstructor");
      for (int i = 0; i < e.getChildCount(); i++)
      {
        Tree c = e.getChild(i);
        // Literal chunks become stringConstructorChars. Every other child is an interpolation,
        // which is left empty when it has no expression child.
        sc.addChild(c.getType() == XQueryCompiler.STRING_CONTENT ? textElem("stringConstructorChars", c.getText())
            : elem("stringConstructorInterpolation", c.getChildCount() > 0 ? expr(c.getChild(0)) : null));
      }
      return close(sc);
    }
    case XQueryCompiler.MAP_CONSTRUCTOR:
    {
      CommonTree m = open("mapConstructor");
      for (int i = 0; i < e.getChildCount(); i++)
        m.addChild(elem("mapConstructorEntry", elem("mapKeyExpr", exprSingle(e.getChild(i).getChild(0))),
            elem("mapValueExpr", exprSingle(e.getChild(i).getChild(1)))));
      return close(m);
    }
    case XQueryCompiler.SQUARE_ARRAY_CONSTRUCTOR:
    {
      CommonTree a = open("squareArray");
      for (int i = 0; i < e.getChildCount(); i++)
        a.addChild(elem("arrayElem", exprSingle(e.getChild(i))));
      // Each member becomes an arrayElem, and the squareArray is wrapped in arrayConstructor.
      return elem("arrayConstructor", close(a));
    }
    case XQueryCompiler.CURLY_ARRAY_CONSTRUCTOR:
      // A curly array with no content gives an empty curlyArray.
      return elem("arrayConstructor", elem("curlyArray", e.getChildCount() > 0 ? expr(e.getChild(0)) : null));
    case XQueryCompiler.DYNAMIC_FUNCTION_CALL:
    {
      CommonTree call = open("dynamicFunctionInvocationExpr");
      // The function item is the first child and the argument list is the second, so a dynamic
      // call always gets an arguments element.
      call.addChild(elem("functionItem", exprSingle(e.getChild(0))));
      call.addChild(arguments(e.getChild(1)));
      return close(call);
    }
    case XQueryCompiler.ARROW_EXPR:
    {
      CommonTree a = open("arrowExpr");
      a.addChild(elem("argExpr", exprSingle(e.getChild(0))));
      Tree f = e.getChild(1);
      // The target after the arrow is either a static function name, written with a prefix
      // attribute, or an expression such as a variable reference, which is mapped as is.
      a.addChild(f.getType() == XQueryCompiler.FUNCTION_NAME ? nameElem("functionName", f.getText()) : exprSingle(f));
      a.addChild(arguments(e.getChild(2)));
      return close(a);
    }
    case XQueryCompiler.SWITCH_EXPR:
    {
      CommonTree sw = open("switchExpr");
      // The children are the operand list, a node holding the case clauses, and the default
      // clause, whose first child is its result. Inside a clause, SWITCH_CASE children become
      // switchCaseExpr and any other child becomes resultExpr, in source order.
      sw.addChild(elem("argExpr", expr(e.getChild(0))));
      Tree clauses = e.getChild(1);
      for (int i = 0; i < clauses.getChildCount(); i++)
      {
        Tree c = clauses.getChild(i);
        CommonTree sc = open("switchExprCaseClause");
        for (int j = 0; j < c.getChildCount(); j++)
        {
          Tree k = c.getChild(j);
          if (k.getType() == XQueryCompiler.SWITCH_CASE)
            sc.addChild(elem("switchCaseExpr", exprSingle(k.getChild(0))));
          else
            sc.addChild(elem("resultExpr", exprSingle(k.getChild(0))));
        }
        sw.addChild(close(sc));
      }
      sw.addChild(elem("switchExprDefaultClause", elem("resultExpr", exprSingle(e.getChild(2).getChild(0)))));
      return close(sw);
    }
    case XQueryCompiler.SIMPLE_MAPPING:
    {
      CommonTree m = open("simpleMapExpr");
      for (int i = 0; i < e.getChildCount(); i++)
        m.addChild(exprSingle(e.getChild(i)));
      return close(m);
    }
    case XQueryCompiler.COMP_PI_CONSTRUCTOR:
    {
      CommonTree c = open("computedPIConstructor");
      Tree target = e.getChild(0);
      // A QNAME target is written as fixed text; any other target is an expression. A null body,
      // or a body without children, writes no piValueExpr.
      c.addChild(target.getType() == XQueryCompiler.QNAME ? textElem("piTarget", target.getText())
                                                          : elem("piTargetExpr", expr(target)));
      Tree body = e.getChild(1);
      if (body != null && body.getChildCount() > 0)
        c.addChild(elem("piValueExpr", expr(body.getChild(0))));
      return close(c);
    }
    case XQueryCompiler.INSERT_EXPR:
    {
      CommonTree mode;
      // The second child is the position keyword. FIRST and LAST put a marker inside insertInto,
      // BEFORE and AFTER have their own elements, and any other token means plain insertInto.
      switch (e.getChild(1).getType())
      {
      case XQueryCompiler.FIRST: mode = elem("upd:insertInto", elem("upd:insertAsFirst")); break;
      case XQueryCompiler.LAST: mode = elem("upd:insertInto", elem("upd:insertAsLast")); break;
      case XQueryCompiler.BEFORE: mode = elem("upd:insertBefore"); break;
      case XQueryCompiler.AFTER: mode = elem("upd:insertAfter"); break;
      default: mode = elem("upd:insertInto"); break;
      }
      return elem("upd:insertExpr", elem("upd:sourceExpr", exprSingle(e.getChild(0))), mode,
          elem("upd:targetExpr", exprSingle(e.getChild(2))));
    }
    case XQueryCompiler.DELETE_EXPR:
      return elem("upd:deleteExpr", elem("upd:targetExpr", exprSingle(e.getChild(0))));
    case XQueryCompiler.REPLACE_EXPR:
    {
      CommonTree r = open("upd:replaceExpr");
      int i = 0;
      // A leading VALUE child marks replace value of. It moves the target and the replacement to
      // indexes 1 and 2.
      if (e.getChild(0).getType() == XQueryCompiler.VALUE)
      {
        r.addChild(elem("upd:replaceValue"));
        i++;
      }
      r.addChild(elem("upd:targetExpr", exprSingle(e.getChild(i))));
      r.addChild(elem("upd:replacementExpr", exprSingle(e.getChild(i + 1))));
      return close(r);
    }
    case XQueryCompiler.RENAME_EXPR:
      return elem("upd:renameExpr", elem("upd:targetExpr", exprSingle(e.getChild(0))),
          elem("upd:newNameExpr", exprSingle(e.getChild(1))));
    case XQueryCompiler.TRANSFORM_EXPR:
    {
      CommonTree copies = open("upd:transformCopies");
      // Every child except the last two is a copy binding, made of a variable reference and a
      // source. The last two children are the modify and return expressions. With n = 4, children
      // 0 and 1 are copies, 2 is modify and 3 is return.
      int n = e.getChildCount();
      for (int i = 0; i < n - 2; i++)
      {
        Tree c = e.getChild(i);
        copies.addChild(elem("upd:transformCopy", elem("varRef", nameElem("name", c.getChild(0).getChild(0).getText())),
            elem("upd:copySource", exprSingle(c.getChild(1)))));
      }
      return elem("upd:transformExpr", close(copies), elem("upd:modifyExpr", exprSingle(e.getChild(n - 2))),
          elem("upd:returnExpr", exprSingle(e.getChild(n - 1))));
    }
    case XQueryCompiler.TYPESWITCH_EXPR:
    {
      CommonTree t = open("typeswitchExpr");
      t.addChild(elem("argExpr", expr(e.getChild(0))));
      Tree cases = e.getChild(1);
      for (int i = 0; i < cases.getChildCount(); i++)
      {
        Tree c = cases.getChild(i);
        CommonTree cc = open("typeswitchExprCaseClause");
        int j = 0;
        // A case clause may begin with a variable reference. Then come one or more SEQUENCE_TYPE
        // children, then a node whose first child is the result. A single type is written
        // directly; two or more go inside sequenceTypeUnion. The while loop depends on a non-type
        // child following the types.
        if (c.getChild(j).getType() == XQueryCompiler.VAR_REF)
          cc.addChild(nameElem("variableBinding", c.getChild(j++).getChild(0).getText()));
        List<CommonTree> types = new ArrayList<CommonTree>();
        while (c.getChild(j).getType() == XQueryCompiler.SEQUENCE_TYPE)
        {
          CommonTree st = open("sequenceType");
          sequenceTypeContent(st, c.getChild(j++));
          types.add(close(st));
        }
        if (types.size() == 1)
          cc.addChild(types.get(0));
        else
          cc.addChild(elem("sequenceTypeUnion", types.toArray(new CommonTree[types.size()])));
        cc.addChild(elem("resultExpr", exprSingle(c.getChild(j).getChild(0))));
        t.addChild(close(cc));
      }
      CommonTree dflt = open("typeswitchExprDefaultClause");
      // The default clause is read from the typeswitch's own children starting at index 2: an
      // optional variable reference, then the node holding the result.
      int k = 2;
      if (e.getChild(k).getType() == XQueryCompiler.VAR_REF)
        dflt.addChild(nameElem("variableBinding", e.getChild(k++).getChild(0).getText()));
      dflt.addChild(elem("resultExpr", exprSingle(e.getChild(k).getChild(0))));
      t.addChild(close(dflt));
      return close(t);
    }
    case XQueryCompiler.TRY_CATCH_EXPR:
    {
      CommonTree t = open("tryCatchExpr");
      int i = 0;
      // A first child that is not a catch clause is the try body. With no such child, tryClause
      // holds an empty sequenceExpr. Every later child is a catch clause.
      if (e.getChildCount() > 0 && e.getChild(0).getType() != XQueryCompiler.CATCH_CLAUSE)
        t.addChild(elem("tryClause", expr(e.getChild(i++))));
      else
        t.addChild(elem("tryClause", elem("sequenceExpr")));
      for (; i < e.getChildCount(); i++)
      {
        Tree c = e.getChild(i);
        CommonTree list = open("catchErrorList");
        CommonTree handler = null;
        for (int j = 0; j < c.getChildCount(); j++)
        {
          Tree x = c.getChild(j);
          // In a catch clause, NAME_TEST children build the error list as QName tests or
          // wildcards, and any other child is the handler. A clause with no handler gets an empty
          // sequenceExpr as catchExpr.
          if (x.getType() == XQueryCompiler.NAME_TEST)
          {
            Tree n = x.getChild(0);
            list.addChild(n.getType() == XQueryCompiler.QNAME ? nameElem("nameTest", n.getText()) : wildcard(n));
          }
          else
            handler = elem("catchExpr", expr(x));
        }
        t.addChild(elem("catchClause", close(list), handler != null ? handler : elem("catchExpr", elem("sequenceExpr"))));
      }
      return close(t);
    }
    case XQueryCompiler.COMP_ELEM_CONSTRUCTOR:
    case XQueryCompiler.COMP_ATTR_CONSTRUCTOR:
    {
      boolean element = e.getType() == XQueryCompiler.COMP_ELEM_CONSTRUCTOR;
      CommonTree c = open(element ? "computedElementConstructor" : "computedAttributeConstructor");
      Tree name = e.getChild(0);
      // A QNAME gives a fixed tagName; any other node is a computed name expression.
      c.addChild(name.getType() == XQueryCompiler.QNAME ? nameElem("tagName", name.getText())
                                                        : elem("tagNameExpr", expr(name)));
      Tree content = e.getChild(1);
      // A COMP_ELEM_BODY wrapper is unwrapped to its first child. When no content node remains, no
      // contentExpr or valueExpr is written.
      if (content != null && content.getType() == XQueryCompiler.COMP_ELEM_BODY)
        content = content.getChild(0);
      if (content != null)
        c.addChild(elem(element ? "contentExpr" : "valueExpr", expr(content)));
      return close(c);
    }
    case XQueryCompiler.COMP_TEXT_CONSTRUCTOR:
      return elem("computedTextConstructor", elem("argExpr", expr(e.getChild(0))));
    case XQueryCompiler.COMP_DOC_CONSTRUCTOR:
      return elem("computedDocumentConstructor", elem("argExpr", expr(e.getChild(0))));
    case XQueryCompiler.COMP_COMMENT_CONSTRUCTOR:
      return elem("computedCommentConstructor", elem("argExpr", expr(e.getChild(0))));
    case XQueryCompiler.ORDERED_EXPR:
    case XQueryCompiler.UNORDERED_EXPR:
      return elem(e.getType() == XQueryCompiler.ORDERED_EXPR ? "orderedExpr" : "unorderedExpr",
          elem("argExpr", expr(e.getChild(0))));
    case XQueryCompiler.PATH_EXPR:
    {
      CommonTree p = open("pathExpr");
      // An absolute path starts with rootExpr. A leading // adds a descendant-or-self::node() step
      // after it. The steps start at child 1, and each is passed its following sibling for the
      // case where a step is a bare axis token.
      p.addChild(elem("rootExpr"));
      if (e.getChild(0).getType() == XQueryCompiler.SLASH_SLASH)
        p.addChild(elem("stepExpr", textElem("xpathAxis", "descendant-or-self"), elem("anyKindTest")));
      for (int i = 1; i < e.getChildCount(); i++)
        steps(p, e.getChild(i), i + 1 < e.getChildCount() ? e.getChild(i + 1) : null);
      return close(p);
    }
    default:
      // Relative paths and bare steps reach this branch. They become a pathExpr without rootExpr,
      // and the node's next sibling is passed along as the node test for an axis token.
      if (isStepStart(e))
      {
        CommonTree p = open("pathExpr");
        steps(p, e, siblingAfter(e));
        return close(p);
      }
      throw unsupported(e);
    }
  }

  private static Tree siblingAfter(Tree e)
  {
    // Uses the parent link to return the next sibling. It returns null for a last child or for a
    // node with no parent.
    Tree parent = e.getParent();
    int i = e.getChildIndex();
    return parent != null && i + 1 < parent.getChildCount() ? parent.getChild(i + 1) : null;
  }

  private static boolean isStepStart(Tree e)
  {
    switch (e.getType())
    {
    case XQueryCompiler.RELATIVE_PATH_EXPR:
    case XQueryCompiler.AXIS_STEP:
    case XQueryCompiler.ABBREV_FORWARD_STEP:
    case XQueryCompiler.ABBREV_REVERSE_STEP:
    case XQueryCompiler.FILTER_EXPR:
    case XQueryCompiler.CHILD_AXIS:
    case XQueryCompiler.ATTRIBUTE_AXIS:
    case XQueryCompiler.DESCENDANT_AXIS:
    case XQueryCompiler.DESCENDANT_OR_SELF_AXIS:
    case XQueryCompiler.SELF_AXIS:
    case XQueryCompiler.PARENT_AXIS:
    case XQueryCompiler.FOLLOWING_AXIS:
    case XQueryCompiler.FOLLOWING_SIBLING_AXIS:
    case XQueryCompiler.ANCESTOR_AXIS:
    case XQueryCompiler.ANCESTOR_OR_SELF_AXIS:
    case XQueryCompiler.PRECEDING_AXIS:
    case XQueryCompiler.PRECEDING_SIBLING_AXIS:
      return true;
    default:
      return false;
    }
  }

  private void steps(CommonTree path, Tree e, Tree next) throws XQueryException
  {
    // A relative path's first child is a step, and every later child is a separator whose first
    // child is the next step. A // separator inserts a descendant-or-self::node() step before its
    // step. So a//b gives step a, the descendant-or-self step, then step b.
    if (e.getType() == XQueryCompiler.RELATIVE_PATH_EXPR)
    {
      steps(path, e.getChild(0), e.getChildCount() > 1 ? e.getChild(1) : null);
      for (int i = 1; i < e.getChildCount(); i++)
      {
        Tree sep = e.getChild(i);
        if (sep.getType() == XQueryCompiler.SLASH_SLASH)
          path.addChild(elem("stepExpr", textElem("xpathAxis", "descendant-or-self"), elem("anyKindTest")));
        steps(path, sep.getChild(0), sep.getChildCount() > 1 ? sep.getChild(1) : null);
      }
      return;
    }
    if (e.getType() == XQueryCompiler.AXIS_STEP)
    {
      // An axis step holds either an abbreviated step or an axis token followed by its test. Its
      // last child is read as the predicate list, and predicates is added even when that list is
      // empty.
      CommonTree s = open("stepExpr");
      Tree first = e.getChild(0);
      if (first.getType() == XQueryCompiler.ABBREV_FORWARD_STEP || first.getType() == XQueryCompiler.ABBREV_REVERSE_STEP)
        abbrevStep(s, first);
      else
        axisAndTest(s, first, e.getChild(1));
      s.addChild(predicates(e.getChild(e.getChildCount() - 1)));
      path.addChild(close(s));
      return;
    }
    if (e.getType() == XQueryCompiler.ABBREV_FORWARD_STEP || e.getType() == XQueryCompiler.ABBREV_REVERSE_STEP)
    {
      CommonTree s = open("stepExpr");
      abbrevStep(s, e);
      path.addChild(close(s));
      return;
    }
    if (e.getType() == XQueryCompiler.FILTER_EXPR)
    {
      // A filter step puts the primary expression in filterExpr, followed by its predicates from
      // the second child.
      path.addChild(elem("stepExpr", elem("filterExpr", exprSingle(e.getChild(0))), predicates(e.getChild(1))));
      return;
    }
    // A bare axis token needs the following sibling as its node test. Without that sibling, as for
    // any other node, e is mapped as a primary expression inside a filterExpr step.
    if (isStepStart(e) && next != null)
    {
      CommonTree s = open("stepExpr");
      axisAndTest(s, e, next);
      path.addChild(close(s));
      return;
    }
    path.addChild(elem("stepExpr", elem("filterExpr", exprSingle(e))));
  }

  /** "name", "@name" and "..": the child or attribute axis with a test, or parent::node(). */
  private void abbrevStep(CommonTree step, Tree e) throws XQueryException
  {
    // .. becomes parent::node().
    if (e.getType() == XQueryCompiler.ABBREV_REVERSE_STEP)
    {
      step.addChild(textElem("xpathAxis", "parent"));
      step.addChild(elem("anyKindTest"));
      return;
    }
    // An AT_SIGN first child marks @name, and the test is then child 1. An attribute() kind test
    // without @ also chooses the attribute axis. Every other case uses the child axis.
    boolean attr = e.getChild(0).getType() == XQueryCompiler.AT_SIGN;
    Tree test = e.getChild(attr ? 1 : 0);
    boolean attrTest = test.getType() == XQueryCompiler.ATTRIBUTE_TEST;
    nodeTest(step, attr || attrTest ? "attribute" : "child", test);
  }

  private static CommonTree wildcard(Tree n)
  {
    // NCNAME_STAR keeps the text before the colon as NCName, and STAR_NCNAME keeps the text after
    // it. Any other node type gives an empty Wildcard.
    String t = n.getText();
    if (n.getType() == XQueryCompiler.NCNAME_STAR)
      return elem("Wildcard", textElem("NCName", t.substring(0, t.indexOf(':'))), elem("star"));
    if (n.getType() == XQueryCompiler.STAR_NCNAME)
      return elem("Wildcard", elem("star"), textElem("NCName", t.substring(t.indexOf(':') + 1)));
    return elem("Wildcard");
  }

  /**
   * Maps each of the twelve axis tokens that isStepStart accepts to its XQueryX axis name.
   * axisAndTest reads it.
   */
  private static final Map<Integer, String> AXES = new HashMap<Integer, String>();
  static
  {
    AXES.put(XQueryCompiler.CHILD_AXIS, "child");
    AXES.put(XQueryCompiler.ATTRIBUTE_AXIS, "attribute");
    AXES.put(XQueryCompiler.DESCENDANT_AXIS, "descendant");
    AXES.put(XQueryCompiler.DESCENDANT_OR_SELF_AXIS, "descendant-or-self");
    AXES.put(XQueryCompiler.FOLLOWING_AXIS, "following");
    AXES.put(XQueryCompiler.FOLLOWING_SIBLING_AXIS, "following-sibling");
    AXES.put(XQueryCompiler.SELF_AXIS, "self");
    AXES.put(XQueryCompiler.PARENT_AXIS, "parent");
    AXES.put(XQueryCompiler.ANCESTOR_AXIS, "ancestor");
    AXES.put(XQueryCompiler.ANCESTOR_OR_SELF_AXIS, "ancestor-or-self");
    AXES.put(XQueryCompiler.PRECEDING_AXIS, "preceding");
    AXES.put(XQueryCompiler.PRECEDING_SIBLING_AXIS, "preceding-sibling");
  }

  private void axisAndTest(CommonTree step, Tree axis, Tree test) throws XQueryException
  {
    // A token with no axis name fails the conversion instead of writing an empty axis.
    String a = AXES.get(axis.getType());
    if (a == null)
      throw unsupported(axis);
    nodeTest(step, a, test);
  }

  private void nodeTest(CommonTree step, String axis, Tree test) throws XQueryException
  {
    // The axis element is always written first, followed by one node test. Name tests and the
    // three simple kind tests are handled here. Other kinds go through sequenceTypeContent with
    // the test's parent and index, so that exactly this node is mapped.
    step.addChild(textElem("xpathAxis", axis));
    switch (test.getType())
    {
    case XQueryCompiler.NAME_TEST:
    {
      Tree n = test.getChild(0);
      step.addChild(n.getType() == XQueryCompiler.QNAME ? nameElem("nameTest", n.getText()) : wildcard(n));
      break;
    }
    case XQueryCompiler.ANY_KIND_TEST:
      step.addChild(elem("anyKindTest"));
      break;
    case XQueryCompiler.TEXT_TEST:
      step.addChild(elem("textTest"));
      break;
    case XQueryCompiler.COMMENT_TEST:
      step.addChild(elem("commentTest"));
      break;
    default:
      sequenceTypeContent(step, test.getParent(), test.getChildIndex());
    }
  }

  private CommonTree elementConstructor(Tree e) throws XQueryException
  {
    CommonTree c = open("elementConstructor");
    // Child 0 is the tag name. Every later child is an attribute list or a content list, mapped in
    // order.
    c.addChild(nameElem("tagName", e.getChild(0).getText()));
    for (int i = 1; i < e.getChildCount(); i++)
    {
      Tree part = e.getChild(i);
      if (part.getType() == XQueryCompiler.DIR_ATTRIBUTE_LIST)
      {
        CommonTree list = open("attributeList");
        for (int j = 0; j < part.getChildCount(); j++)
        {
          Tree a = part.getChild(j);
          String name = a.getChild(0).getText();
          Tree value = a.getChild(1);
          // Namespace attributes become namespaceDeclaration. An xmlns:p name gives prefix p; any
          // other name gives no prefix. The URI is built only from the CHAR_SEQ parts of the
          // value.
          if (a.getType() == XQueryCompiler.DIR_ATTRIBUTE_NAMESPACE)
          {
            CommonTree ns = open("namespaceDeclaration");
            if (name.startsWith("xmlns:"))
              ns.addChild(textElem("prefix", name.substring(6)));
            ns.addChild(textElem("uri", charText(value)));
            list.addChild(close(ns));
            continue;
          }
          CommonTree attr = open("attributeConstructor");
          attr.addChild(nameElem("attributeName", name));
          // A value counts as literal only when every part is a CHAR_SEQ, so an empty value gives
          // an empty attributeValue. For parts CHAR_SEQ x, an enclosed 1 and CHAR_SEQ y,
          // attributeValueExpr holds stringConstantExpr x, the expression 1, and
          // stringConstantExpr y.
          boolean literal = true;
          for (int k = 0; k < value.getChildCount(); k++)
            literal &= value.getChild(k).getType() == XQueryCompiler.CHAR_SEQ;
          if (literal)
            attr.addChild(textElem("attributeValue", charText(value)));
          else
          {
            CommonTree exprs = open("attributeValueExpr");
            for (int k = 0; k < value.getChildCount(); k++)
            {
              Tree v = value.getChild(k);
              exprs.addChild(v.getType() == XQueryCompiler.CHAR_SEQ
                  ? elem("stringConstantExpr", textElem("value", charText(v)))
                  : expr(v.getChild(0)));
            }
            attr.addChild(close(exprs));
          }
          list.addChild(close(attr));
        }
        c.addChild(close(list));
      }
      else if (part.getType() == XQueryCompiler.DIR_ELEM_CONTENT)
      {
        // Content parts are mapped in order. Character runs and CDATA become string constants,
        // enclosed expressions are inlined with no wrapper, and nested direct constructors
        // recurse.
        CommonTree content = open("elementContent");
        for (int j = 0; j < part.getChildCount(); j++)
        {
          Tree x = part.getChild(j);
          switch (x.getType())
          {
          case XQueryCompiler.CHAR_SEQ:
            content.addChild(elem("stringConstantExpr", textElem("value", charText(x))));
            break;
          case XQueryCompiler.ENCLOSED_EXPR:
            content.addChild(expr(x.getChild(0)));
            break;
          case XQueryCompiler.DIR_ELEM_CONSTRUCTOR:
            content.addChild(elementConstructor(x));
            break;
          case XQueryCompiler.DIR_COMMENT_CONSTRUCTOR:
          case XQueryCompiler.DIR_PI_CONSTRUCTOR:
            content.addChild(directNode(x));
            break;
          case XQueryCompiler.CDATA_SECTION:
            // The CDATA token text goes through getCDataValue before it is written as the value.
            content.addChild(elem("stringConstantExpr", textElem("value", XQueryParserBase.getCDataValue(x.getText()))));
            break;
          default:
            throw unsupported(x);
          }
        }
        c.addChild(close(content));
      }
    }
    return close(c);
  }

  /** A direct comment or processing instruction, in the computed form that XQueryX has for both. */
  private static CommonTree directNode(Tree x)
  {
    // The comment text comes from getDirCommentValue and is written as a string constant inside
    // argExpr.
    if (x.getType() == XQueryCompiler.DIR_COMMENT_CONSTRUCTOR)
      return elem("computedCommentConstructor", elem("argExpr",
          elem("stringConstantExpr", textElem("value", XQueryParserBase.getDirCommentValue(x.getText())))));
    // getDirPIParts splits the instruction text. The first part is the target, and a second part,
    // when present, becomes the value.
    String[] parts = XQueryParserBase.getDirPIParts(x.getText());
    CommonTree c = open("computedPIConstructor");
    c.addChild(textElem("piTarget", parts[0]));
    if (parts.length > 1)
      c.addChild(elem("piValueExpr", elem("stringConstantExpr", textElem("value", parts[1]))));
    return close(c);
  }

  /** The text of a CHAR_SEQ, or of all the CHAR_SEQ children of an attribute value. */
  private static String charText(Tree t)
  {
    StringBuilder sb = new StringBuilder();
    // For a CHAR_SEQ node, the result joins its children's texts, not its own token text. For any
    // other node, only its CHAR_SEQ children contribute, each through this same rule. A node with
    // no children gives an empty string.
    if (t.getType() == XQueryCompiler.CHAR_SEQ)
    {
      for (int i = 0; i < t.getChildCount(); i++)
        sb.append(t.getChild(i).getText());
    }
    else
      for (int i = 0; i < t.getChildCount(); i++)
        if (t.getChild(i).getType() == XQueryCompiler.CHAR_SEQ)
          sb.append(charText(t.getChild(i)));
    return sb.toString();
  }

  private CommonTree predicates(Tree list) throws XQueryException
  {
    CommonTree p = open("predicates");
    // Each predicate node holds its content as its first child. LOOKUP nodes become postfix
    // lookups and all other predicates become expression lists.
    for (int i = 0; i < list.getChildCount(); i++)
      p.addChild(list.getChild(i).getType() == XQueryCompiler.LOOKUP
          ? lookup("lookup", list.getChild(i).getChild(0)) : expr(list.getChild(i).getChild(0)));
    return close(p);
  }

  /** A postfix or unary lookup with its key specifier. */
  private CommonTree lookup(String name, Tree key) throws XQueryException
  {
    // An NCName key is written as NCName text and a wildcard as star. Any other key, such as an
    // integer or a parenthesized expression, is mapped through exprSingle.
    switch (key.getType())
    {
    case XQueryCompiler.QNAME:
      return elem(name, textElem("NCName", key.getText()));
    case XQueryCompiler.WILDCARD:
      return elem(name, elem("star"));
    default:
      return elem(name, exprSingle(key));
    }
  }

  private CommonTree flwor(Tree e) throws XQueryException
  {
    // Clauses go into one flworExpr in source order. A clause type not listed below fails the
    // conversion.
    CommonTree f = open("flworExpr");
    for (int i = 0; i < e.getChildCount(); i++)
    {
      Tree c = e.getChild(i);
      switch (c.getType())
      {
      case XQueryCompiler.FOR_CLAUSE:
      {
        CommonTree fc = open("forClause");
        for (int j = 0; j < c.getChildCount(); j++)
        {
          Tree b = c.getChild(j);
          CommonTree item = open("forClauseItem");
          // Each binding is walked with k: the variable, an optional type, an optional ALLOWING
          // marker, an optional positional variable, then the source. For for $x at $i in e, k is
          // 0 for x, 1 for the positional variable (whose name sits two levels down), and 2 for e.
          int k = 0;
          CommonTree tv = open("typedVariableBinding");
          tv.addChild(nameElem("varName", b.getChild(k++).getChild(0).getText()));
          // The optional parts are checked without a bound on k, so every binding must end with
          // its source expression.
          if (b.getChild(k).getType() == XQueryCompiler.TYPE_DECLARATION)
            tv.addChild(typeDeclaration(b.getChild(k++)));
          item.addChild(close(tv));
          if (b.getChild(k).getType() == XQueryCompiler.ALLOWING)
          {
            item.addChild(elem("allowingEmpty"));
            k++;
          }
          if (b.getChild(k).getType() == XQueryCompiler.POSITIONAL_VAR)
            item.addChild(nameElem("positionalVariableBinding", b.getChild(k++).getChild(0).getChild(0).getText()));
          item.addChild(elem("forExpr", exprSingle(b.getChild(k))));
          fc.addChild(close(item));
        }
        f.addChild(close(fc));
        break;
      }
      case XQueryCompiler.LET_CLAUSE:
      {
        CommonTree lc = open("letClause");
        for (int j = 0; j < c.getChildCount(); j++)
        {
          Tree b = c.getChild(j);
          int k = 0;
          CommonTree tv = open("typedVariableBinding");
          // A let binding is the variable, an optional type, then the bound expression.
          tv.addChild(nameElem("varName", b.getChild(k++).getChild(0).getText()));
          if (b.getChild(k).getType() == XQueryCompiler.TYPE_DECLARATION)
            tv.addChild(typeDeclaration(b.getChild(k++)));
          lc.addChild(elem("letClauseItem", close(tv), elem("letExpr", exprSingle(b.getChild(k)))));
        }
        f.addChild(close(lc));
        break;
      }
      case XQueryCompiler.WHERE_CLAUSE:
        f.addChild(elem("whereClause", exprSingle(c.getChild(0))));
        break;
      case XQueryCompiler.GROUP_BY_CLAUSE:
      {
        CommonTree gb = open("groupByClause");
        for (int j = 0; j < c.getChildCount(); j++)
        {
          Tree spec = c.getChild(j);
          CommonTree s = open("groupingSpec");
          // A grouping spec starts with the variable. Unless the next child is COLLATION, the
          // following children form an initializer of an optional type and a value. A collation is
          // written only when its URI child follows the COLLATION token.
          s.addChild(nameElem("varName", spec.getChild(0).getChild(0).getText()));
          int k = 1;
          if (k < spec.getChildCount() && spec.getChild(k).getType() != XQueryCompiler.COLLATION)
          {
            CommonTree init = open("groupVarInitialize");
            if (spec.getChild(k).getType() == XQueryCompiler.TYPE_DECLARATION)
              init.addChild(typeDeclaration(spec.getChild(k++)));
            init.addChild(elem("varValue", exprSingle(spec.getChild(k++))));
            s.addChild(close(init));
          }
          if (k + 1 < spec.getChildCount() && spec.getChild(k).getType() == XQueryCompiler.COLLATION)
            s.addChild(textElem("collation", spec.getChild(k + 1).getText()));
          gb.addChild(close(s));
        }
        f.addChild(close(gb));
        break;
      }
      case XQueryCompiler.ORDER_BY_CLAUSE:
      {
        CommonTree ob = open("orderByClause");
        for (int j = 0; j < c.getChildCount(); j++)
        {
          Tree x = c.getChild(j);
          // A STABLE child adds the stable marker. Every other child is a list of order specs,
          // each an expression with an optional modifier node.
          if (x.getType() == XQueryCompiler.STABLE)
          {
            ob.addChild(elem("stable"));
            continue;
          }
          for (int k = 0; k < x.getChildCount(); k++)
          {
            Tree spec = x.getChild(k);
            CommonTree s = open("orderBySpec");
            s.addChild(elem("orderByExpr", exprSingle(spec.getChild(0))));
            if (spec.getChildCount() > 1)
            {
              Tree mod = spec.getChild(1);
              CommonTree m = open("orderModifier");
              for (int q = 0; q < mod.getChildCount(); q++)
              {
                // Modifier tokens are read in order. A COLLATION token is followed by its URI,
                // which ++q consumes so that it is not read again as a token.
                int t = mod.getChild(q).getType();
                if (t == XQueryCompiler.ASCENDING || t == XQueryCompiler.DESCENDING)
                  m.addChild(textElem("orderingKind", t == XQueryCompiler.ASCENDING ? "ascending" : "descending"));
                else if (t == XQueryCompiler.GREATEST || t == XQueryCompiler.LEAST)
                  m.addChild(textElem("emptyOrderingMode", t == XQueryCompiler.GREATEST ? "empty greatest" : "empty least"));
                else if (t == XQueryCompiler.COLLATION)
                  m.addChild(textElem("collation", mod.getChild(++q).getText()));
              }
              s.addChild(close(m));
            }
            ob.addChild(close(s));
          }
        }
        f.addChild(close(ob));
        break;
      }
      case XQueryCompiler.RETURN_CLAUSE:
        f.addChild(elem("returnClause", exprSingle(c.getChild(0))));
        break;
      default:
        throw unsupported(c);
      }
    }
    return close(f);
  }
}
