/*
 * Converts an XQueryX token stream into XQuery source text. The entry method parses the stream
 * into an Elem tree, checks that the root is a module, and then walks the tree with a set of
 * mutually recursive writers for modules, prologs, expressions, types, paths and direct
 * constructors. Every writer appends to one StringBuilder that the caller passes down, so the
 * whole text is built in memory before anything reaches the stream. An element that no writer
 * recognises, or a required child that is absent, raises the XQUERYX_TO_XQUERY_ERROR static error
 * built from the offending element's name. The class has no instance fields, so one shared
 * instance serves every call.
 */
package oracle.xml.xquery.compiler.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.parser.XQueryXParser.Elem;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Writes an XQueryX document as XQuery text. Every operand that is not a primary expression is
 * written in parentheses, so the text keeps the structure of the XQueryX tree.
 */
public final class XQueryGenerator
{
  /**
   * The only instance; the class holds no per-call state, so callers share it through getInstance.
   */
  private static final XQueryGenerator INSTANCE = new XQueryGenerator();

  /**
   * Private so that INSTANCE stays the only object of this class.
   */
  private XQueryGenerator()
  {
  }

  public static XQueryGenerator getInstance()
  {
    return INSTANCE;
  }

  /**
   * Reads the whole XQueryX document from the token iterator and writes the XQuery text to os in
   * the given encoding, or UTF-8 when encoding is null. The writer is flushed but not closed, so
   * the stream stays open for the caller.
   */
  public void convertXQueryXToXQuery(TokenIterator xqueryx, OutputStream os, String encoding)
    throws XQueryException, IOException
  {
    // Each conversion gets its own parser and a fresh Context, so no parse state carries over
    // between calls.
    XQueryXParser parser = new XQueryXParser(xqueryx, new Context());
    Elem root;
    try {
      root = parser.readDocument();
    } catch (RuntimeException e) {
      // Walks the cause chain and rethrows the first XQueryException found, so a checked query
      // error wrapped inside a runtime exception reaches the caller with its own type. When the
      // chain holds none, the original runtime exception propagates unchanged.
      for (Throwable t = e; t != null; t = t.getCause())
        if (t instanceof XQueryException)
          throw (XQueryException) t;
      throw e;
    }
    // The root must be a module element. Otherwise the error carries the root's name, or null when
    // the parser returned no root.
    if (root == null || !"module".equals(root.name))
      throw XQueryStaticException.XQUERYX_TO_XQUERY_ERROR.create(root != null ? root.name : null);
    // The text is built fully before the writer is created, so a conversion error thrown partway
    // through leaves the output stream untouched.
    StringBuilder sb = new StringBuilder();
    module(sb, root);
    Writer w = new OutputStreamWriter(os, encoding != null ? encoding : "UTF-8");
    w.write(sb.toString());
    // OutputStreamWriter buffers its output, and this writer is never closed, so without the flush
    // the text could stay in its buffer.
    w.flush();
  }

  /**
   * Builds, but does not throw, the conversion error named after e; a null element gives an error
   * with a null name. Callers write "throw unsupported(x)".
   */
  private static XQueryException unsupported(Elem e)
  {
    return XQueryStaticException.XQUERYX_TO_XQUERY_ERROR.create(e != null ? e.name : null);
  }

  /**
   * Returns the required child with the given name. When find yields null, the error names the
   * parent element, not the missing child.
   */
  private static Elem need(Elem parent, String name) throws XQueryException
  {
    Elem e = parent.find(name);
    if (e == null)
      throw unsupported(parent);
    return e;
  }

  /**
   * Quotes s as an XQuery string literal. Each & becomes &amp; because & would otherwise start a
   * character reference, and each quote is doubled because that is the escape inside a
   * double-quoted literal. For example, a"b&c becomes "a""b&amp;c".
   */
  private static String string(String s)
  {
    return "\"" + s.replace("&", "&amp;").replace("\"", "\"\"") + "\"";
  }

  /**
   * Variable references and bindings are written as $ followed by the element's qualified name.
   */
  private static String varName(Elem e)
  {
    return "$" + e.qname();
  }

  // Modules -------------------------------------------------------------------------------------

  private void module(StringBuilder sb, Elem m) throws XQueryException
  {
    // Children are handled in document order, so a version declaration comes out before the module
    // body. Any child other than the three module parts is rejected.
    for (Elem c : m.elems())
    {
      if ("versionDecl".equals(c.name))
      {
        sb.append("xquery");
        Elem v = c.find("version");
        // Version and encoding are each optional. The result is either a bare "xquery;" or text
        // such as xquery version "…" encoding "…"; with each value quoted through string.
        if (v != null)
          sb.append(" version ").append(string(v.text().trim()));
        Elem enc = c.find("encoding");
        if (enc != null)
          sb.append(" encoding ").append(string(enc.text().trim()));
        sb.append(";\n");
      }
      else if ("mainModule".equals(c.name))
      {
        // A main module may omit the prolog, but queryBody is required. Its first child is the
        // whole body expression.
        Elem prolog = c.find("prolog");
        if (prolog != null)
          prolog(sb, prolog);
        expr(sb, need(c, "queryBody").first());
        sb.append('\n');
      }
      else if ("libraryModule".equals(c.name))
      {
        // A library module has no query body, only a module namespace declaration and an optional
        // prolog.
        Elem md = need(c, "moduleDecl");
        sb.append("module namespace ").append(need(md, "prefix").text().trim()).append(" = ")
          .append(string(need(md, "uri").text().trim())).append(";\n");
        Elem prolog = c.find("prolog");
        if (prolog != null)
          prolog(sb, prolog);
      }
      else
        throw unsupported(c);
    }
  }

  private void prolog(StringBuilder sb, Elem p) throws XQueryException
  {
    // Each declaration branch writes its text without a terminator. The shared append after the
    // if-chain adds ";\n", so every declaration that does not throw ends with a semicolon.
    for (Elem d : p.elems())
    {
      String n = d.name;
      if ("namespaceDecl".equals(n))
        sb.append("declare namespace ").append(need(d, "prefix").text().trim()).append(" = ")
          .append(string(need(d, "uri").text().trim()));
      else if ("defaultNamespaceDecl".equals(n))
        sb.append("declare default ").append(need(d, "defaultNamespaceCategory").text().trim())
          .append(" namespace ").append(string(need(d, "uri").text().trim()));
      else if ("boundarySpaceDecl".equals(n))
        sb.append("declare boundary-space ").append(d.text().trim());
      else if ("constructionDecl".equals(n))
        sb.append("declare construction ").append(d.text().trim());
      else if ("orderingModeDecl".equals(n))
        sb.append("declare ordering ").append(d.text().trim());
      else if ("emptyOrderingDecl".equals(n))
        sb.append("declare default order ").append(d.text().trim());
      else if ("defaultCollationDecl".equals(n))
        sb.append("declare default collation ").append(string(d.text().trim()));
      else if ("baseUriDecl".equals(n))
        sb.append("declare base-uri ").append(string(d.text().trim()));
      else if ("copyNamespacesDecl".equals(n))
        sb.append("declare copy-namespaces ").append(need(d, "preserveMode").text().trim()).append(", ")
          .append(need(d, "inheritMode").text().trim());
      else if ("decimalFormatDecl".equals(n))
      {
        // With a decimalFormatName child this writes a named format; otherwise it writes the
        // default one. Each decimalFormatParam is appended as a space-separated name = "value"
        // pair, and the value text is not trimmed.
        Elem name = d.find("decimalFormatName");
        sb.append(name != null ? "declare decimal-format " + name.qname() : "declare default decimal-format");
        for (Elem prop : d.elems())
          if ("decimalFormatParam".equals(prop.name))
            sb.append(' ').append(need(prop, "decimalFormatParamName").text().trim()).append(" = ")
              .append(string(need(prop, "decimalFormatParamValue").text()));
      }
      else if ("optionDecl".equals(n))
        sb.append("declare option ").append(need(d, "optionName").qname()).append(' ')
          .append(string(need(d, "optionContents").text()));
      else if ("schemaImport".equals(n) || "moduleImport".equals(n))
      {
        // Schema and module imports share one shape. The only difference is the keyword chosen
        // from the element name.
        sb.append("import ").append("schemaImport".equals(n) ? "schema " : "module ");
        Elem prefix = d.find("namespacePrefix");
        // A namespace prefix takes precedence over the default-element-namespace form; with
        // neither, only the target namespace follows the keyword.
        if (prefix != null)
          sb.append("namespace ").append(prefix.text().trim()).append(" = ");
        else if (d.find("defaultElementNamespace") != null)
          sb.append("default element namespace ");
        sb.append(string(need(d, "targetNamespace").text().trim()));
        // sep starts as " at " and becomes ", " after the first location, so two locations give at
        // "a", "b". With no targetLocation children nothing follows the namespace.
        String sep = " at ";
        for (Elem c : d.elems())
          if ("targetLocation".equals(c.name))
          {
            sb.append(sep).append(string(c.text().trim()));
            sep = ", ";
          }
      }
      else if ("varDecl".equals(n))
      {
        sb.append("declare ");
        // Annotations go between "declare" and "variable", for example declare %private variable
        // $x.
        annotations(sb, d);
        sb.append("variable ").append(varName(need(d, "varName")));
        typeDeclaration(sb, d.find("typeDeclaration"));
        Elem ext = d.find("external");
        // When an external child exists, the default value is looked up inside it rather than on
        // the declaration. This yields either "external := value" or a plain ":= value".
        Elem value = ext != null ? ext.find("varValue") : d.find("varValue");
        if (ext != null)
          sb.append(" external");
        if (value != null)
        {
          sb.append(" := ");
          exprSingle(sb, value.first());
        }
      }
      else if ("contextItemDecl".equals(n))
      {
        sb.append("declare context item");
        Elem type = d.find("contextItemType");
        // The "as" clause is written only when contextItemType has a child to use as the item
        // type.
        if (type != null && type.first() != null)
        {
          sb.append(" as ");
          itemType(sb, type.first());
        }
        Elem ext = d.find("external");
        Elem value = ext != null ? ext.find("varValue") : d.find("varValue");
        // Same external/value lookup as for variable declarations above.
        if (ext != null)
          sb.append(" external");
        if (value != null)
        {
          sb.append(" := ");
          exprSingle(sb, value.first());
        }
      }
      else if ("functionDecl".equals(n))
      {
        sb.append("declare ");
        annotations(sb, d);
        sb.append("function ").append(need(d, "functionName").qname()).append('(');
        Elem params = d.find("paramList");
        String sep = "";
        // Each parameter is written as $name with an optional type, separated by commas. A missing
        // paramList gives an empty parameter list "()".
        if (params != null)
          for (Elem prm : params.elems())
          {
            sb.append(sep).append(varName(need(prm, "varName")));
            typeDeclaration(sb, prm.find("typeDeclaration"));
            sep = ", ";
          }
        sb.append(')');
        // The function's return type uses the declaration's own typeDeclaration child, not one
        // inside paramList.
        typeDeclaration(sb, d.find("typeDeclaration"));
        Elem body = d.find("functionBody");
        // A functionBody child gives a braced body on its own lines; without one the function is
        // declared external.
        if (body != null)
        {
          sb.append("\n{\n  ");
          expr(sb, body.first());
          sb.append("\n}");
        }
        else
          sb.append(" external");
      }
      else
        throw unsupported(d);
      sb.append(";\n");
    }
  }

  /**
   * Writes one %name token per annotation child, each followed by a space. The name comes from
   * annotationName when present, otherwise from the annotation element's own qname.
   */
  private void annotations(StringBuilder sb, Elem decl)
  {
    for (Elem a : decl.elems())
      if ("annotation".equals(a.name))
      {
        Elem name = a.find("annotationName");
        sb.append('%').append((name != null ? name : a).qname()).append(' ');
      }
  }

  // Types ---------------------------------------------------------------------------------------

  private void typeDeclaration(StringBuilder sb, Elem td) throws XQueryException
  {
    // Accepting null lets callers pass find() results straight in; an absent type writes nothing,
    // not even " as ".
    if (td == null)
      return;
    sb.append(" as ");
    sequenceType(sb, td);
  }

  private void sequenceType(StringBuilder sb, Elem holder) throws XQueryException
  {
    // The holder may wrap a sequenceType child or be the sequence type itself, so both shapes are
    // accepted.
    Elem st = holder.find("sequenceType");
    if (st == null)
      st = holder;
    // A voidSequenceType child overrides any other children and writes empty-sequence().
    if (st.find("voidSequenceType") != null)
    {
      sb.append("empty-sequence()");
      return;
    }
    // Children are written in order with no separators, so an atomicType xs:string followed by an
    // occurrenceIndicator "*" gives xs:string*.
    for (Elem c : st.elems())
    {
      if ("occurrenceIndicator".equals(c.name))
        sb.append(c.text().trim());
      else
        itemType(sb, c);
    }
  }

  private void itemType(StringBuilder sb, Elem t) throws XQueryException
  {
    String n = t.name;
    // Both atomic types and named types are written as the element's own qualified name.
    if ("atomicType".equals(n) || "typeName".equals(n))
      sb.append(t.qname());
    else if ("anyItemType".equals(n))
      sb.append("item()");
    else if ("anyKindTest".equals(n))
      sb.append("node()");
    else if ("textTest".equals(n))
      sb.append("text()");
    else if ("commentTest".equals(n))
      sb.append("comment()");
    else if ("elementTest".equals(n) || "attributeTest".equals(n))
    {
      sb.append("elementTest".equals(n) ? "element(" : "attribute(");
      Elem name = t.find("elementName");
      if (name == null)
        name = t.find("attributeName");
      // The name comes from a QName child when there is one, otherwise from the name element's own
      // qname, and only when its text is non-blank.
      Elem q = name != null ? name.find("QName") : null;
      if (q != null)
        sb.append(q.qname());
      else if (name != null && name.text().trim().length() > 0)
        sb.append(name.qname());
      Elem type = t.find("typeName");
      if (type != null)
      {
        // A type with no name needs a wildcard in the name slot, giving element(*, T). A nillable
        // child adds "?" after the type, as in element(*, T?).
        if (q == null && (name == null || name.text().trim().length() == 0))
          sb.append('*');
        sb.append(", ").append(type.qname());
        if (t.find("nillable") != null)
          sb.append('?');
      }
      sb.append(')');
    }
    else if ("documentTest".equals(n))
    {
      sb.append("document-node(");
      // The inner test may be an elementTest or a schemaElementTest; with neither, this writes
      // document-node().
      Elem et = t.find("elementTest");
      if (et == null)
        et = t.find("schemaElementTest");
      if (et != null)
        itemType(sb, et);
      sb.append(')');
    }
    else if ("piTest".equals(n))
    {
      sb.append("processing-instruction(");
      Elem target = t.find("piTarget");
      // An absent target gives processing-instruction() with empty parentheses.
      if (target != null)
        sb.append(target.text().trim());
      sb.append(')');
    }
    else if ("schemaElementTest".equals(n))
      sb.append("schema-element(").append(t.qname()).append(')');
    else if ("schemaAttributeTest".equals(n))
      sb.append("schema-attribute(").append(t.qname()).append(')');
    else if ("namespaceTest".equals(n))
      sb.append("namespace-node()");
    else
      throw unsupported(t);
  }

  // Expressions ---------------------------------------------------------------------------------

  private static final Map<String, String> OPERATORS = new HashMap<String, String>();
  static
  {
    // Flat list of XQueryX operator element names, each followed by its XQuery symbol. The loop
    // below steps by two, so the array must keep an even length with name before symbol.
    String[] ops = { "addOp", "+", "subtractOp", "-", "multiplyOp", "*", "divOp", "div", "idivOp", "idiv",
        "modOp", "mod", "andOp", "and", "orOp", "or", "unionOp", "union", "intersectOp", "intersect",
        "exceptOp", "except", "stringConcatenateOp", "||", "eqOp", "eq", "neOp", "ne", "ltOp", "lt",
        "leOp", "le", "gtOp", "gt", "geOp", "ge", "equalOp", "=", "notEqualOp", "!=", "lessThanOp", "<",
        "lessThanOrEqualOp", "<=", "greaterThanOp", ">", "greaterThanOrEqualOp", ">=", "isOp", "is",
        "nodeBeforeOp", "<<", "nodeAfterOp", ">>" };
    for (int i = 0; i < ops.length; i += 2)
      OPERATORS.put(ops[i], ops[i + 1]);
  }

  /**
   * Writes a possibly comma-separated expression. A non-empty sequenceExpr becomes its items
   * joined by ", " without outer parentheses. Everything else, including an empty sequenceExpr,
   * goes to exprSingle, which writes "()" for the empty case.
   */
  private void expr(StringBuilder sb, Elem e) throws XQueryException
  {
    // A missing expression, such as an absent first child, raises the conversion error with no
    // element name.
    if (e == null)
      throw XQueryStaticException.XQUERYX_TO_XQUERY_ERROR.create();
    if ("sequenceExpr".equals(e.name) && !e.elems().isEmpty())
    {
      String sep = "";
      for (Elem c : e.elems())
      {
        sb.append(sep);
        exprSingle(sb, c);
        sep = ", ";
      }
    }
    else
      exprSingle(sb, e);
  }

  /**
   * Writes the first child of the required wrapper child inside parentheses. For example, addOp
   * with operands 1 and 2 becomes (1) + (2), so precedence never depends on the XQuery grammar.
   */
  private void operand(StringBuilder sb, Elem parent, String wrapper) throws XQueryException
  {
    sb.append('(');
    exprSingle(sb, need(parent, wrapper).first());
    sb.append(')');
  }

  private void exprSingle(StringBuilder sb, Elem e) throws XQueryException
  {
    if (e == null)
      throw XQueryStaticException.XQUERYX_TO_XQUERY_ERROR.create();
    String n = e.name;
    // Binary operators are resolved through the table before the long if-chain; every one of them
    // is written as (first) op (second).
    String op = OPERATORS.get(n);
    if (op != null)
    {
      operand(sb, e, "firstOperand");
      sb.append(' ').append(op).append(' ');
      operand(sb, e, "secondOperand");
      return;
    }
    if ("rangeSequenceExpr".equals(n))
    {
      operand(sb, e, "startExpr");
      sb.append(" to ");
      operand(sb, e, "endExpr");
    }
    else if ("unaryMinusOp".equals(n) || "unaryPlusOp".equals(n))
    {
      sb.append("unaryMinusOp".equals(n) ? "-" : "+");
      operand(sb, e, "operand");
    }
    else if ("integerConstantExpr".equals(n) || "decimalConstantExpr".equals(n) || "doubleConstantExpr".equals(n))
      sb.append(need(e, "value").text().trim());
    else if ("stringConstantExpr".equals(n))
      sb.append(string(need(e, "value").text()));
    else if ("varRef".equals(n))
      sb.append(varName(need(e, "name")));
    else if ("contextItemExpr".equals(n))
      sb.append('.');
    else if ("sequenceExpr".equals(n))
    {
      // Inside another expression a sequence keeps its parentheses, and an empty one becomes "()".
      sb.append('(');
      if (!e.elems().isEmpty())
        expr(sb, e);
      sb.append(')');
    }
    else if ("functionCallExpr".equals(n))
    {
      sb.append(need(e, "functionName").qname()).append('(');
      Elem args = e.find("arguments");
      String sep = "";
      if (args != null)
        for (Elem a : args.elems())
        {
          sb.append(sep);
          // An argumentPlaceholder is written as "?", which turns the call into a partial function
          // application.
          if ("argumentPlaceholder".equals(a.name))
            sb.append('?');
          else
            exprSingle(sb, a);
          sep = ", ";
        }
      sb.append(')');
    }
    else if ("ifThenElseExpr".equals(n))
    {
      sb.append("if (");
      // The condition may be a comma list, since expr is used here, while then and else are single
      // parenthesised expressions.
      expr(sb, need(e, "ifClause").first());
      sb.append(") then ");
      operand(sb, e, "thenClause");
      sb.append(" else ");
      operand(sb, e, "elseClause");
    }
    else if ("flworExpr".equals(n))
      flwor(sb, e);
    else if ("quantifiedExpr".equals(n))
    {
      // The quantifier text, such as some or every, is written as it stands, followed by each
      // binding as $v in (source), separated by commas.
      sb.append(need(e, "quantifier").text().trim()).append(' ');
      String sep = "";
      for (Elem c : e.elems())
        if ("quantifiedExprInClause".equals(c.name))
        {
          Elem b = need(c, "typedVariableBinding");
          sb.append(sep).append(varName(need(b, "varName")));
          typeDeclaration(sb, b.find("typeDeclaration"));
          sb.append(" in ");
          operand(sb, c, "sourceExpr");
          sep = ", ";
        }
      sb.append(" satisfies ");
      operand(sb, e, "predicateExpr");
    }
    else if ("instanceOfExpr".equals(n) || "treatExpr".equals(n))
    {
      operand(sb, e, "argExpr");
      sb.append("instanceOfExpr".equals(n) ? " instance of " : " treat as ");
      // The sequence type is looked up on the expression element itself, either as a sequenceType
      // child or as its direct type children.
      sequenceType(sb, e);
    }
    else if ("castExpr".equals(n) || "castableExpr".equals(n))
    {
      operand(sb, e, "argExpr");
      sb.append("castExpr".equals(n) ? " cast as " : " castable as ");
      // singleType must hold an atomicType; an optional child adds "?", as in cast as xs:integer?.
      Elem st = need(e, "singleType");
      sb.append(need(st, "atomicType").qname());
      if (st.find("optional") != null)
        sb.append('?');
    }
    else if ("pathExpr".equals(n))
      path(sb, e);
    else if ("switchExpr".equals(n))
    {
      sb.append("switch (");
      expr(sb, need(e, "argExpr").first());
      sb.append(')');
      for (Elem c : e.elems())
      {
        if (!"switchExprCaseClause".equals(c.name))
          continue;
        // Each case value in a clause gets its own "case (…)" line, and a single return follows
        // the last one.
        for (Elem k : c.elems())
          if ("switchCaseExpr".equals(k.name))
          {
            sb.append("\ncase (");
            exprSingle(sb, k.first());
            sb.append(')');
          }
        sb.append(" return ");
        operand(sb, c, "resultExpr");
      }
      sb.append("\ndefault return ");
      // The default clause is required; when it is absent, need raises the conversion error for
      // the switch element.
      operand(sb, need(e, "switchExprDefaultClause"), "resultExpr");
    }
    else if ("simpleMapExpr".equals(n))
    {
      // Every operand is parenthesised and the operands are joined by " ! ", so a, b, c gives (a)
      // ! (b) ! (c).
      String sep = "";
      for (Elem c : e.elems())
      {
        sb.append(sep).append('(');
        exprSingle(sb, c);
        sb.append(')');
        sep = " ! ";
      }
    }
    else if ("computedPIConstructor".equals(n))
    {
      sb.append("processing-instruction ");
      // A literal piTarget is written bare; otherwise piTargetExpr is required and is written
      // inside braces as a computed name.
      Elem target = e.find("piTarget");
      if (target != null)
        sb.append(target.text().trim());
      else
      {
        sb.append("{ ");
        expr(sb, need(e, "piTargetExpr").first());
        sb.append(" }");
      }
      enclosed(sb, e.find("piValueExpr"));
    }
    else if ("insertExpr".equals(n))
    {
      sb.append("insert nodes ");
      operand(sb, e, "sourceExpr");
      // The position is read from an insertInto wrapper when present, otherwise from marker
      // children on the expression itself. When none of first, last or before is found the result
      // is " after ", so an insert element with neither into nor before markers becomes insert
      // nodes (s) after (t).
      Elem into = e.find("insertInto");
      if (into != null)
        sb.append(into.find("insertAsFirst") != null ? " as first into "
                  : into.find("insertAsLast") != null ? " as last into " : " into ");
      else if (e.find("insertAsFirst") != null)
        sb.append(" as first into ");
      else if (e.find("insertAsLast") != null)
        sb.append(" as last into ");
      else
        sb.append(e.find("insertBefore") != null ? " before " : " after ");
      operand(sb, e, "targetExpr");
    }
    else if ("deleteExpr".equals(n))
    {
      sb.append("delete nodes ");
      operand(sb, e, "targetExpr");
    }
    else if ("replaceExpr".equals(n))
    {
      // A replaceValue marker child selects the "replace value of node" form.
      sb.append(e.find("replaceValue") != null ? "replace value of node " : "replace node ");
      operand(sb, e, "targetExpr");
      sb.append(" with ");
      operand(sb, e, "replacementExpr");
    }
    else if ("renameExpr".equals(n))
    {
      sb.append("rename node ");
      operand(sb, e, "targetExpr");
      sb.append(" as ");
      operand(sb, e, "newNameExpr");
    }
    else if ("transformExpr".equals(n) || "copyModifyExpr".equals(n))
    {
      sb.append("copy ");
      String sep = "";
      for (Elem copy : need(e, "transformCopies").elems())
      {
        Elem ref = need(copy, "varRef");
        // The copy variable's varRef may carry a name child or act as the name itself; qname is
        // taken from whichever exists.
        sb.append(sep).append(varName(ref.find("name") != null ? ref.find("name") : ref)).append(" := ");
        operand(sb, copy, "copySource");
        sep = ", ";
      }
      sb.append(" modify ");
      operand(sb, e, "modifyExpr");
      sb.append(" return ");
      operand(sb, e, "returnExpr");
    }
    else if ("typeswitchExpr".equals(n))
    {
      sb.append("typeswitch (");
      expr(sb, need(e, "argExpr").first());
      sb.append(')');
      for (Elem c : e.elems())
      {
        if (!"typeswitchExprCaseClause".equals(c.name))
          continue;
        sb.append("\ncase ");
        Elem var = c.find("variableBinding");
        // An optional variable binding comes before "as", as in case $v as xs:string return (r).
        if (var != null)
          sb.append(varName(var)).append(" as ");
        Elem union = c.find("sequenceTypeUnion");
        if (union != null)
        {
          String sep = "";
          // A sequenceTypeUnion writes its member types joined by " | ". Without one, a single
          // sequenceType child is required.
          for (Elem st : union.elems())
          {
            sb.append(sep);
            sequenceType(sb, st);
            sep = " | ";
          }
        }
        else
          sequenceType(sb, need(c, "sequenceType"));
        sb.append(" return ");
        operand(sb, c, "resultExpr");
      }
      // The default clause is required; its optional variable is written without "as", as in
      // default $d return (r).
      Elem dflt = need(e, "typeswitchExprDefaultClause");
      sb.append("\ndefault ");
      Elem var = dflt.find("variableBinding");
      if (var != null)
        sb.append(varName(var)).append(' ');
      sb.append("return ");
      operand(sb, dflt, "resultExpr");
    }
    else if ("tryCatchExpr".equals(n))
    {
      sb.append("try { ");
      Elem body = need(e, "tryClause").first();
      // A tryClause with no child gives "try {  }" with an empty body.
      if (body != null)
        expr(sb, body);
      sb.append(" }");
      for (Elem c : e.elems())
      {
        if (!"catchClause".equals(c.name))
          continue;
        sb.append(" catch ");
        String sep = "";
        for (Elem test : need(c, "catchErrorList").elems())
        {
          sb.append(sep);
          // A Wildcard child goes through wildcard, for example err:* or *; any other child is
          // written as its qname. Alternatives are joined by " | ".
          if ("Wildcard".equals(test.name))
            wildcard(sb, test);
          else
            sb.append(test.qname());
          sep = " | ";
        }
        sb.append(" { ");
        Elem handler = c.find("catchExpr");
        if (handler != null && handler.first() != null)
          expr(sb, handler.first());
        sb.append(" }");
      }
    }
    else if ("orderedExpr".equals(n) || "unorderedExpr".equals(n))
    {
      sb.append("orderedExpr".equals(n) ? "ordered { " : "unordered { ");
      expr(sb, need(e, "argExpr").first());
      sb.append(" }");
    }
    else if ("elementConstructor".equals(n))
      elementConstructor(sb, e);
    else if ("computedElementConstructor".equals(n) || "computedAttributeConstructor".equals(n))
    {
      sb.append("computedElementConstructor".equals(n) ? "element " : "attribute ");
      Elem tag = e.find("tagName");
      if (tag != null)
        sb.append(tag.qname());
      else
      {
        sb.append("{ ");
        expr(sb, need(e, "tagNameExpr").first());
        sb.append(" }");
      }
      // Element content is found under contentExpr and attribute values under valueExpr; a missing
      // holder gives empty braces.
      enclosed(sb, e.find("computedElementConstructor".equals(n) ? "contentExpr" : "valueExpr"));
    }
    else if ("computedTextConstructor".equals(n))
    {
      sb.append("text");
      enclosed(sb, e.find("argExpr"));
    }
    else if ("computedDocumentConstructor".equals(n))
    {
      sb.append("document");
      enclosed(sb, e.find("argExpr"));
    }
    else if ("computedCommentConstructor".equals(n))
    {
      sb.append("comment");
      enclosed(sb, e.find("argExpr"));
    }
    else if ("validateExpr".equals(n))
    {
      sb.append("validate");
      Elem mode = e.find("validationMode");
      // The validation mode text, such as strict or lax, is written only when present, and a
      // typeName child adds "type T".
      if (mode != null)
        sb.append(' ').append(mode.text().trim());
      Elem type = e.find("typeName");
      if (type != null)
        sb.append(" type ").append(type.qname());
      enclosed(sb, e.find("argExpr"));
    }
    else if ("extensionExpr".equals(n))
    {
      for (Elem p : e.elems())
        if ("pragma".equals(p.name))
        {
          sb.append("(# ").append(need(p, "pragmaName").qname());
          Elem contents = p.find("pragmaContents");
          if (contents != null)
            sb.append(' ').append(contents.text());
          sb.append(" #) ");
        }
      enclosed(sb, e.find("argExpr"));
    }
    else if ("unaryLookup".equals(n))
      keySpecifier(sb, e);
    else if ("stringConstructor".equals(n))
    {
      sb.append("``[");
      // Literal character runs are copied verbatim. Every other child becomes an interpolation
      // `{…}`, which is left empty when that child has no expression.
      for (Elem c : e.elems())
        if ("stringConstructorChars".equals(c.name))
          sb.append(c.text());
        else
        {
          sb.append("`{");
          if (c.first() != null)
            expr(sb, c.first());
          sb.append("}`");
        }
      sb.append("]``");
    }
    else if ("mapConstructor".equals(n))
    {
      sb.append("map { ");
      String sep = "";
      // Key and value are each parenthesised twice, once here and once by operand, so a pair k, v
      // is written as ((k)) : ((v)).
      for (Elem entry : e.elems())
      {
        sb.append(sep).append('(');
        operand(sb, entry, "mapKeyExpr");
        sb.append(") : (");
        operand(sb, entry, "mapValueExpr");
        sb.append(')');
        sep = ", ";
      }
      sb.append(" }");
    }
    else if ("arrayConstructor".equals(n))
    {
      Elem square = e.find("squareArray");
      // A squareArray child gives [(a), (b)], one member per child item. Otherwise curlyArray is
      // required and its single optional expression is written inside array { }.
      if (square != null)
      {
        sb.append('[');
        String sep = "";
        for (Elem item : square.elems())
        {
          sb.append(sep).append('(');
          exprSingle(sb, item.first());
          sb.append(')');
          sep = ", ";
        }
        sb.append(']');
      }
      else
      {
        sb.append("array");
        Elem curly = need(e, "curlyArray");
        sb.append(" { ");
        if (curly.first() != null)
          expr(sb, curly.first());
        sb.append(" }");
      }
    }
    else if ("dynamicFunctionInvocationExpr".equals(n))
    {
      sb.append('(');
      // The function item is parenthesised twice, once here and once by operand, giving
      // ((f))(args).
      operand(sb, e, "functionItem");
      sb.append(")(");
      Elem args = e.find("arguments");
      String sep = "";
      if (args != null)
        for (Elem a : args.elems())
        {
          sb.append(sep);
          if ("argumentPlaceholder".equals(a.name))
            sb.append('?');
          else
            exprSingle(sb, a);
          sep = ", ";
        }
      sb.append(')');
    }
    else if ("arrowExpr".equals(n))
    {
      sb.append('(');
      operand(sb, e, "argExpr");
      sb.append(") => ");
      // A static functionName is written bare. Otherwise each child that is neither argExpr nor
      // arguments is written in parentheses as the function expression, giving (x) => (f)(args).
      Elem fn = e.find("functionName");
      if (fn != null)
        sb.append(fn.qname());
      else
        for (Elem c : e.elems())
          if (!"argExpr".equals(c.name) && !"arguments".equals(c.name))
          {
            sb.append('(');
            exprSingle(sb, c);
            sb.append(')');
          }
      sb.append('(');
      Elem args = e.find("arguments");
      String sep = "";
      if (args != null)
        for (Elem a : args.elems())
        {
          sb.append(sep);
          if ("argumentPlaceholder".equals(a.name))
            sb.append('?');
          else
            exprSingle(sb, a);
          sep = ", ";
        }
      sb.append(')');
    }
    else
      throw unsupported(e);
  }

  /**
   * Writes " { expr }" from the holder's first child. A null holder, or a holder with no child,
   * gives " {  }", which is an empty enclosed expression.
   */
  private void enclosed(StringBuilder sb, Elem holder) throws XQueryException
  {
    sb.append(" { ");
    if (holder != null && holder.first() != null)
      expr(sb, holder.first());
    sb.append(" }");
  }

  private void flwor(StringBuilder sb, Elem e) throws XQueryException
  {
    // Clauses are written in document order and each is followed by a newline; only the return
    // clause ends without one.
    for (Elem c : e.elems())
    {
      String n = c.name;
      if ("forClause".equals(n) || "letClause".equals(n))
      {
        boolean isFor = "forClause".equals(n);
        sb.append(isFor ? "for " : "let ");
        String sep = "";
        for (Elem item : c.elems())
        {
          Elem tv = need(item, "typedVariableBinding");
          sb.append(sep).append(varName(need(tv, "varName")));
          typeDeclaration(sb, tv.find("typeDeclaration"));
          if (isFor)
          {
            // Only for-bindings may carry "allowing empty" and a positional variable, and they
            // appear in that order before "in".
            if (item.find("allowingEmpty") != null)
              sb.append(" allowing empty");
            Elem pos = item.find("positionalVariableBinding");
            if (pos != null)
              sb.append(" at ").append(varName(pos));
            sb.append(" in ");
            operand(sb, item, "forExpr");
          }
          else
          {
            sb.append(" := ");
            operand(sb, item, "letExpr");
          }
          sep = ", ";
        }
        sb.append('\n');
      }
      else if ("whereClause".equals(n))
      {
        sb.append("where (");
        exprSingle(sb, c.first());
        sb.append(")\n");
      }
      else if ("groupByClause".equals(n))
      {
        sb.append("group by ");
        String sep = "";
        for (Elem spec : c.elems())
        {
          sb.append(sep).append(varName(need(spec, "varName")));
          // A grouping variable with groupVarInitialize gets an optional type and a value, as in
          // $k as T := (v); otherwise it is only a reference to an existing variable.
          Elem init = spec.find("groupVarInitialize");
          if (init != null)
          {
            typeDeclaration(sb, init.find("typeDeclaration"));
            sb.append(" := ");
            operand(sb, init, "varValue");
          }
          Elem coll = spec.find("collation");
          if (coll != null)
            sb.append(" collation ").append(string(coll.text().trim()));
          sep = ", ";
        }
        sb.append('\n');
      }
      else if ("countClause".equals(n))
      {
        Elem ref = need(c, "varRef");
        sb.append("count ").append(varName(ref.find("name") != null ? ref.find("name") : ref)).append('\n');
      }
      else if ("orderByClause".equals(n))
      {
        // A stable marker child only changes the keyword. The loop below skips every child that is
        // not an orderBySpec, so the marker is not written as a sort key.
        sb.append(c.find("stable") != null ? "stable order by " : "order by ");
        String sep = "";
        for (Elem spec : c.elems())
        {
          if (!"orderBySpec".equals(spec.name))
            continue;
          sb.append(sep);
          operand(sb, spec, "orderByExpr");
          Elem mod = spec.find("orderModifier");
          if (mod != null)
          {
            Elem kind = mod.find("orderingKind");
            if (kind != null)
              sb.append(' ').append(kind.text().trim());
            Elem empty = mod.find("emptyOrderingMode");
            if (empty != null)
              sb.append(' ').append(empty.text().trim());
            Elem coll = mod.find("collation");
            if (coll != null)
              sb.append(" collation ").append(string(coll.text().trim()));
          }
          sep = ", ";
        }
        sb.append('\n');
      }
      else if ("returnClause".equals(n))
      {
        sb.append("return ");
        exprSingle(sb, c.first());
      }
      else
        throw unsupported(c);
    }
  }

  private void path(StringBuilder sb, Elem e) throws XQueryException
  {
    // A rootExpr is written as "/" only when it is the path's only step. Otherwise it writes
    // nothing itself, and the next step's separator supplies the leading slash.
    List<Elem> parts = e.elems();
    boolean first = true;
    for (Elem c : parts)
    {
      if ("rootExpr".equals(c.name))
      {
        sb.append(parts.size() == 1 ? "/" : "");
        continue;
      }
      // Steps after the first are separated by "/". A leading rootExpr also makes the first real
      // step start with "/", so rootExpr, a, b gives /a/b, while a, b gives a/b.
      if (!first || "rootExpr".equals(parts.get(0).name))
        sb.append('/');
      first = false;
      step(sb, c);
    }
  }

  private void step(StringBuilder sb, Elem s) throws XQueryException
  {
    // A filterExpr step is a primary expression written in parentheses; any other step needs an
    // xpathAxis and is written as axis::test.
    Elem filter = s.find("filterExpr");
    if (filter != null)
    {
      sb.append('(');
      exprSingle(sb, filter.first());
      sb.append(')');
    }
    else
    {
      sb.append(need(s, "xpathAxis").text().trim()).append("::");
      boolean found = false;
      // Any child other than the axis and predicates is treated as the node test: a nameTest as a
      // qname, a Wildcard as a wildcard pattern, and anything else as a kind test through
      // itemType.
      for (Elem c : s.elems())
      {
        if ("nameTest".equals(c.name))
          sb.append(c.qname());
        else if ("Wildcard".equals(c.name))
          wildcard(sb, c);
        else if ("xpathAxis".equals(c.name) || "predicates".equals(c.name))
          continue;
        else
          itemType(sb, c);
        found = true;
      }
      // An axis step with no node test child is rejected rather than written as a bare "axis::".
      if (!found)
        throw unsupported(s);
    }
    Elem preds = s.find("predicates");
    if (preds != null)
      for (Elem p : preds.elems())
      {
        if ("lookup".equals(p.name))
        {
          keySpecifier(sb, p);
          continue;
        }
        sb.append('[');
        expr(sb, p);
        sb.append(']');
      }
  }

  /** "?" and the key specifier of a lookup. */
  private void keySpecifier(StringBuilder sb, Elem lookup) throws XQueryException
  {
    // The key comes from the lookup's first child. An NCName gives ?name, a star gives ?*, and an
    // integer constant gives ?2 for the value 2. Any other expression is parenthesised, as in
    // ?($k).
    Elem key = lookup.first();
    if (key == null)
      throw unsupported(lookup);
    sb.append('?');
    if ("NCName".equals(key.name))
      sb.append(key.text().trim());
    else if ("star".equals(key.name))
      sb.append('*');
    else if ("integerConstantExpr".equals(key.name))
      sb.append(need(key, "value").text().trim());
    else
    {
      sb.append('(');
      expr(sb, key);
      sb.append(')');
    }
  }

  /**
   * Reads the wildcard's children. With exactly two children and an NCName first, it writes
   * prefix:*; with an NCName second, it writes *:local; any other shape gives a plain *.
   */
  private static void wildcard(StringBuilder sb, Elem c)
  {
    List<Elem> w = c.elems();
    if (w.size() == 2 && "NCName".equals(w.get(0).name))
      sb.append(w.get(0).text().trim()).append(":*");
    else if (w.size() == 2 && "NCName".equals(w.get(1).name))
      sb.append("*:").append(w.get(1).text().trim());
    else
      sb.append('*');
  }

  /**
   * Escapes text placed inside a direct constructor. The characters & and < are written as entity
   * references, and each brace is doubled so it is not read as an enclosed expression, for example
   * a{b} becomes a{{b}}.
   */
  private static String escapeContent(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("{", "{{").replace("}", "}}");
  }

  /**
   * Writes a direct element constructor as literal markup. The start and end tags use the same
   * required tagName qname, and nested direct constructors recurse through this method.
   */
  private void elementConstructor(StringBuilder sb, Elem e) throws XQueryException
  {
    String tag = need(e, "tagName").qname();
    sb.append('<').append(tag);
    Elem attrs = e.find("attributeList");
    if (attrs != null)
      for (Elem a : attrs.elems())
      {
        if ("namespaceDeclaration".equals(a.name))
        {
          Elem prefix = a.find("prefix");
          Elem uri = a.find("uri");
          // A namespace declaration without a prefix becomes a default xmlns. Its URI is
          // content-escaped and quotes become &quot; so the attribute stays inside its double
          // quotes.
          sb.append(prefix != null ? " xmlns:" + prefix.text().trim() : " xmlns").append("=\"")
            .append(escapeContent(uri != null ? uri.text() : "").replace("\"", "&quot;")).append('"');
          continue;
        }
        sb.append(' ').append(need(a, "attributeName").qname()).append("=\"");
        Elem av = a.find("attributeValue");
        Elem ave = a.find("attributeValueExpr");
        // A literal attributeValue is escaped as text. Otherwise each child of attributeValueExpr
        // is written as its own {expr} inside the quotes. With neither, the attribute gets an
        // empty value.
        if (av != null)
          sb.append(escapeContent(av.text()).replace("\"", "&quot;"));
        else if (ave != null)
          for (Elem x : ave.elems())
          {
            sb.append('{');
            expr(sb, x);
            sb.append('}');
          }
        sb.append('"');
      }
    Elem content = e.find("elementContent");
    // A missing or childless elementContent gives a self-closing tag such as <a x="1"/>.
    if (content == null || content.elems().isEmpty())
    {
      sb.append("/>");
      return;
    }
    sb.append('>');
    // Nested direct constructors are written inline, string constants as escaped text, and every
    // other expression inside braces, so content "hi" then $x gives hi{$x}.
    for (Elem x : content.elems())
    {
      if ("elementConstructor".equals(x.name))
        elementConstructor(sb, x);
      else if ("stringConstantExpr".equals(x.name))
        sb.append(escapeContent(need(x, "value").text()));
      else
      {
        sb.append('{');
        expr(sb, x);
        sb.append('}');
      }
    }
    sb.append("</").append(tag).append('>');
  }
}
