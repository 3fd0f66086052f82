package oracle.xml.xquery.compiler.parser;

import javax.xml.namespace.QName;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.MismatchedSetException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.numeric.DecimalFormatProperties;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;

public class XQueryCompiler extends XQueryCompilerBase
{
  /**
   * This constant shares its name with the imported javax.xml.namespace.QName. Java keeps type
   * names and variable names apart, so "QName name" in annotations still declares a javax QName.
   */
  public static final int QName = 228;

  public static class qNameResolve_return extends TreeRuleReturnScope
  {
    public QNameToken result;
  }

  public static class stringLiteral_return extends TreeRuleReturnScope
  {
    public String result;
  }

  /**
   * Follow sets for error recovery, one for each rule reference. pushFollow puts one on the stack
   * before a subrule call, and the caller lowers _fsp right after the call. Every push must be
   * popped this way, or later recovery reads the wrong set.
   */
  public static final BitSet FOLLOW_varDecl_in_annotatedDecl981 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_functionDecl_in_annotatedDecl985 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_annotation_in_annotations1019 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
  public static final BitSet FOLLOW_ANNOTATION_in_annotation1052 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_qNameResolve_in_annotation1066 = new BitSet(new long[]{0x0040008000000008L,0x0000000020000000L,0x0000200000000000L});
  public static final BitSet FOLLOW_literalToken_in_annotation1084 = new BitSet(new long[]{0x0040008000000008L,0x0000000020000000L,0x0000200000000000L});
  public static final BitSet FOLLOW_OPTION_DECL_in_optionDecl1120 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_qNameResolve_in_optionDecl1124 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
  public static final BitSet FOLLOW_stringLiteral_in_optionDecl1129 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_DEFAULT_ORDERING_DECL_in_orderingModeDecl1166 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_ORDERED_in_orderingModeDecl1180 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_UNORDERED_in_orderingModeDecl1186 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_DEFAULT_EMPTY_ORDERING_in_emptyOrderDecl1227 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_LEAST_in_emptyOrderDecl1232 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_GREATEST_in_emptyOrderDecl1238 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_COPYNS_DECL_in_copyNamespacesDecl1271 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_preserveOrNoPreserve_in_copyNamespacesDecl1275 = new BitSet(new long[]{0x0000000000000000L,0x0400000001000000L});
  public static final BitSet FOLLOW_inheritOrNoInherit_in_copyNamespacesDecl1279 = new BitSet(new long[]{0x0000000000000008L});
  public static final BitSet FOLLOW_PRESERVE_in_preserveOrNoPreserve1313 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_NOPRESERVE_in_preserveOrNoPreserve1319 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_INHERIT_in_inheritOrNoInherit1344 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_NOINHERIT_in_inheritOrNoInherit1350 = new BitSet(new long[]{0x0000000000000002L});
  public static final BitSet FOLLOW_DECIMAL_FORMAT_DECL_in_decimalFormatDecl1378 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_qNameResolve_in_decimalFormatDecl1383 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000001000000000L});
  public static final BitSet FOLLOW_dfProperty_in_decimalFormatDecl1388 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000001000000000L});
  public static final BitSet FOLLOW_DF_PROPERTY_in_dfProperty1423 = new BitSet(new long[]{0x0000000000000004L});
  public static final BitSet FOLLOW_dfPropertyName_in_dfProperty1427 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
  public static final BitSet FOLLOW_stringLiteral_in_dfProperty1431 = new BitSet(new long[]{0x0000000000000008L});
  /**
   * Walks a declaration that carries annotations. The next node type decides whether it is a
   * variable or a function declaration. Any other node type raises NoViableAltException, which is
   * reported and recovered here.
   */
  public final void annotatedDecl()
    throws RecognitionException
  {
    try
    {
      int alt11 = 2;

      int LA11_0 = this.input.LA(1);

      if (LA11_0 == 369)
        alt11 = 1;
      else if (LA11_0 == 303)
        alt11 = 2;
      else {
        throw new NoViableAltException("", 11, 0, this.input);
      }
      switch (alt11) {
      case 1:
        pushFollow(FOLLOW_varDecl_in_annotatedDecl981);
        varDecl();

        this.state._fsp -= 1;
        break;
      case 2:
        pushFollow(FOLLOW_functionDecl_in_annotatedDecl985);
        functionDecl();

        this.state._fsp -= 1;
      }
    } catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
  }

  /**
   * Collects every consecutive annotation node into one set. Returns null, not an empty set, when
   * no annotation node comes first. type is the declaration kind: the visibility switch below
   * treats 1 as a function and 4 as a variable. Any other kind that carries a visibility error
   * raises IllegalArgumentException. That is not an XQueryException, so it escapes the catch
   * below.
   */
  public final OXQCAnnotations annotations(char type) throws RecognitionException {
    OXQCAnnotations result = null;

    annotation_return r = null;

    try
    {
      while (true)
      {
        int alt12 = 2;
        int LA12_0 = this.input.LA(1);

        if (LA12_0 == 613)
          alt12 = 1;
        switch (alt12) {
        case 1:
          pushFollow(FOLLOW_annotation_in_annotations1019);
          r = annotation();

          this.state._fsp -= 1;
          // The set is created only on the first annotation, which is why a declaration with no
          // annotations yields null.
          if (result == null) {
            result = new OXQCAnnotations(this.m_origCtx);
          }

          try
          {
            QName name = (r != null ? r.name : null).asQName();
            TokenBuffer values = r != null ? r.values : null;
            String uri = name.getNamespaceURI();
            if (Namespace.XQUERY.getURI().equals(uri)) {
              String localPart = name.getLocalPart();
              if (OXQCAnnotations.UPDATING.getLocalPart().equals(localPart)) {
                // Updating and simple may not be applied to a variable declaration.
                if (type == '\004') {
                  throw XQueryStaticException.XUST0032.create(name);
                }
                // These checks run before the current annotation is added. So a second updating,
                // or updating after simple, is rejected, while the first one passes.
                if ((result.hasAnnotation(OXQCAnnotations.UPDATING)) || (result.hasAnnotation(OXQCAnnotations.SIMPLE)))
                {
                  throw XQueryStaticException.XUST0033.create(OXQCAnnotations.SIMPLE, OXQCAnnotations.UPDATING);
                }

                // Updating takes no literal values. Giving it any is reported as use of a reserved
                // name.
                if (values.size() != 0)
                  throw XQueryStaticException.RESERVED_NS.create(name, uri);
              }
              else if (OXQCAnnotations.SIMPLE.getLocalPart().equals(localPart)) {
                if (type == '\004') {
                  throw XQueryStaticException.XUST0032.create(name);
                }
                if ((result.hasAnnotation(OXQCAnnotations.UPDATING)) || (result.hasAnnotation(OXQCAnnotations.SIMPLE)))
                {
                  throw XQueryStaticException.XUST0033.create(OXQCAnnotations.SIMPLE, OXQCAnnotations.UPDATING);
                }

              }
              else if ((OXQCAnnotations.PUBLIC.getLocalPart().equals(localPart)) || (OXQCAnnotations.PRIVATE.getLocalPart().equals(localPart)))
              {
                // At most one of public or private is allowed, and neither may carry values. The
                // error code depends on whether a function or a variable is being declared.
                if ((result.hasAnnotation(OXQCAnnotations.PUBLIC)) || (result.hasAnnotation(OXQCAnnotations.PRIVATE)) || (values.size() != 0))
                {
                  switch (type) {
                  case 1:
                    throw XQueryStaticException.BAD_VISIBILITY_ANNOTATION_FUNCTION.create();
                  case 4:
                    throw XQueryStaticException.BAD_VISIBILITY_ANNOTATION_VARIABLE.create();
                  default:
                    throw new IllegalArgumentException(String.valueOf(type));
                  }
                }
              } else {
                // Any other local name in the XQuery namespace is reserved for annotations.
                throw XQueryStaticException.RESERVED_NS.create(name.toString(), uri);
              }
            }
            else if (("http://www.w3.org/XML/1998/namespace".equals(uri)) || ("http://www.w3.org/2001/XMLSchema".equals(uri)) || ("http://www.w3.org/2001/XMLSchema-instance".equals(uri)) || (Namespace.FN.getURI().equals(uri)) || (Namespace.ARRAY.getURI().equals(uri)) || (Namespace.MAP.getURI().equals(uri)) || (Namespace.MATH.getURI().equals(uri)))
            {
              throw XQueryStaticException.RESERVED_NS.create(name.toString(), uri);
            }result.add(name, values, createLocation(r != null ? (XQueryAST)r.start : null));
          } catch (XQueryException e) {
            reportRecoverableError(r != null ? (XQueryAST)r.start : null, addSourceLocationTo(e, r != null ? (XQueryAST)r.start : null));
          }
          break;
        default:
          return result;
        }

      }

    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(this.input, e);
    }
    return result;
  }

  public static class annotation_return extends TreeRuleReturnScope
  {
    public QNameToken name;
    public TokenBuffer values;
  }

  /**
   * Matches one annotation node: its name, then zero or more literal values. 2 and 3 are the tree
   * parser's DOWN and UP markers, used to enter and leave a node's children.
   */
  public final annotation_return annotation()
    throws RecognitionException
  {
    annotation_return retval = new annotation_return();
    // The start node is recorded before matching, so callers can place errors at the annotation
    // itself.
    retval.start = this.input.LT(1);

    qNameResolve_return n = null;

    AtomicToken v = null;

    try
    {
      match(this.input, 613, FOLLOW_ANNOTATION_in_annotation1052);

      match(this.input, 2, null);
      pushFollow(FOLLOW_qNameResolve_in_annotation1066);
      n = qNameResolve('\005');

      this.state._fsp -= 1;
      retval.name = (n != null ? n.result : null);
      retval.values = new TokenBuffer();
      // Values are taken as long as the next node is a literal. The first other node ends the
      // list, and UP must follow it.
      while (true)
      {
        int alt13 = 2;
        int LA13_0 = this.input.LA(1);
        if ((LA13_0 == 39) || (LA13_0 == 54) || (LA13_0 == 93) || (LA13_0 == 173))
        {
          alt13 = 1;
        }
        switch (alt13) {
        case 1:
          pushFollow(FOLLOW_literalToken_in_annotation1084);
          v = literalToken();

          this.state._fsp -= 1;
          retval.values.add(v);
          break;
        default:
          match(this.input, 3, null);
          return retval;
        }

      }
    } catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
    return retval;
  }

  public final void optionDecl()
    throws RecognitionException
  {
    XQueryAST Option_DECL39 = null;

    qNameResolve_return qn = null;

    stringLiteral_return sl = null;

    try
    {
      Option_DECL39 = (XQueryAST)match(this.input, 321, FOLLOW_OPTION_DECL_in_optionDecl1120);

      match(this.input, 2, null);
      pushFollow(FOLLOW_qNameResolve_in_optionDecl1124);
      qn = qNameResolve('\006');

      this.state._fsp -= 1;
      pushFollow(FOLLOW_stringLiteral_in_optionDecl1129);
      sl = stringLiteral();

      this.state._fsp -= 1;
      match(this.input, 3, null);
      // The option is stored only when its name resolved. Otherwise the declaration is dropped
      // without further effect.
      if ((qn != null ? qn.result : null) != null)
        setOptionDecl(qn != null ? qn.result : null, sl != null ? sl.result : null, Option_DECL39);
    }
    catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
  }

  public final void orderingModeDecl()
    throws RecognitionException
  {
    XQueryAST DEFAULT_ORDERING_DECL40 = null;

    int mode = -1;

    try
    {
      DEFAULT_ORDERING_DECL40 = (XQueryAST)match(this.input, 280, FOLLOW_DEFAULT_ORDERING_DECL_in_orderingModeDecl1166);

      match(this.input, 2, null);
      int alt14 = 2;

      int LA14_0 = this.input.LA(1);

      if (LA14_0 == 132)
        alt14 = 1;
      else if (LA14_0 == 186)
        alt14 = 2;
      else {
        throw new NoViableAltException("", 14, 0, this.input);
      }
      switch (alt14) {
      case 1:
        match(this.input, 132, FOLLOW_ORDERED_in_orderingModeDecl1180);
        mode = 132;

        break;
      case 2:
        match(this.input, 186, FOLLOW_UNORDERED_in_orderingModeDecl1186);
        mode = 186;
      }

      Ordering order;
      match(this.input, 3, null);

      // mode stays -1 only if neither branch matched, and the lookahead check above throws first,
      // so this guard should not fire.
      if (mode == 132)
        order = Ordering.ORDERED;
      else if (mode == 186) {
        order = Ordering.UNORDERED;
      }
      else
      {
        throw new IllegalStateException(String.valueOf(mode));
      }
      // A repeated declaration is reported, but the setting is still applied. The last ordering
      // declaration in the prolog is the one in effect.
      if (this.m_setOrdering)
      {
        reportRecoverableError(DEFAULT_ORDERING_DECL40, 
          addSourceLocationTo(
          XQueryStaticException.MULT_DEF_ORDER_DECL
          .create(), DEFAULT_ORDERING_DECL40));
      }this.m_setOrdering = true;
      this.m_origCtx.setOrdering(order);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(this.input, e);
    }
  }

  public final void emptyOrderDecl()
    throws RecognitionException
  {
    XQueryAST DEFAULT_EMPTY_ORDERING41 = null;
    XQueryAST LEAST42 = null;
    XQueryAST GREATEST43 = null;

    try
    {
      DEFAULT_EMPTY_ORDERING41 = (XQueryAST)match(this.input, 278, FOLLOW_DEFAULT_EMPTY_ORDERING_in_emptyOrderDecl1227);

      match(this.input, 2, null);
      int alt15 = 2;
      int LA15_0 = this.input.LA(1);

      if (LA15_0 == 102)
        alt15 = 1;
      else if (LA15_0 == 79)
        alt15 = 2;
      else {
        throw new NoViableAltException("", 15, 0, this.input);
      }
      switch (alt15) {
      case 1:
        LEAST42 = (XQueryAST)match(this.input, 102, FOLLOW_LEAST_in_emptyOrderDecl1232);

        break;
      case 2:
        GREATEST43 = (XQueryAST)match(this.input, 79, FOLLOW_GREATEST_in_emptyOrderDecl1238);
      }

      EmptyOrder order;
      match(this.input, 3, null);

      // The order follows whichever keyword node was matched. Only one can be non-null.
      if (GREATEST43 != null) {
        order = EmptyOrder.GREATEST;
      }
      else
      {
        if (LEAST42 != null) {
          order = EmptyOrder.LEAST;
        }
        else
        {
          throw new IllegalStateException();
        }
      }if (this.m_setEmptyOrder)
      {
        reportRecoverableError(DEFAULT_EMPTY_ORDERING41, 
          addSourceLocationTo(
          XQueryStaticException.MULTIPLE_DEFAULT_EMPTY_ORDER_DECLS
          .create(), DEFAULT_EMPTY_ORDERING41));
      }this.m_setEmptyOrder = true;
      this.m_origCtx.setDefaultOrderForEmptySequences(order);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(this.input, e);
    }
  }

  public final void copyNamespacesDecl()
    throws RecognitionException
  {
    XQueryAST COPYNS_DECL44 = null;

    int preserveOrNoPreserve45 = 0;
    int inheritOrNoInherit46 = 0;
    try
    {
      COPYNS_DECL44 = (XQueryAST)match(this.input, 274, FOLLOW_COPYNS_DECL_in_copyNamespacesDecl1271);

      match(this.input, 2, null);
      pushFollow(FOLLOW_preserveOrNoPreserve_in_copyNamespacesDecl1275);
      preserveOrNoPreserve45 = preserveOrNoPreserve();

      this.state._fsp -= 1;
      pushFollow(FOLLOW_inheritOrNoInherit_in_copyNamespacesDecl1279);
      inheritOrNoInherit46 = inheritOrNoInherit();

      this.state._fsp -= 1;
      match(this.input, 3, null);
      // A duplicate is reported and the later mode is still applied.
      if (this.m_setCopyNamespacesMode)
        reportRecoverableError(COPYNS_DECL44, XQueryStaticException.DUP_COPY_NS.create());
      this.m_setCopyNamespacesMode = true;
      // The booleans come from comparing token types. If a subrule recovered from an error it
      // returns 0, which reads as no-preserve and no-inherit.
      this.m_origCtx.setCopyNamespacesMode(
        CopyNamespacesMode.valueOf(preserveOrNoPreserve45 == 140, inheritOrNoInherit46 == 88));
    }
    catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
  }

  /**
   * Returns the matched token type, 140 for preserve or 123 for no-preserve, or 0 after a
   * recovered error.
   */
  public final int preserveOrNoPreserve()
    throws RecognitionException
  {
    int retval = 0;

    try
    {
      int alt16 = 2;

      int LA16_0 = this.input.LA(1);

      if (LA16_0 == 140)
        alt16 = 1;
      else if (LA16_0 == 123)
        alt16 = 2;
      else {
        throw new NoViableAltException("", 16, 0, this.input);
      }
      switch (alt16) {
      case 1:
        match(this.input, 140, FOLLOW_PRESERVE_in_preserveOrNoPreserve1313);
        retval = 140;

        break;
      case 2:
        match(this.input, 123, FOLLOW_NOPRESERVE_in_preserveOrNoPreserve1319);
        retval = 123;
      }

    }
    catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
    return retval;
  }

  /**
   * Returns the matched token type, 88 for inherit or 122 for no-inherit, or 0 after a recovered
   * error.
   */
  public final int inheritOrNoInherit()
    throws RecognitionException
  {
    int retval = 0;

    try
    {
      int alt17 = 2;
      int LA17_0 = this.input.LA(1);

      if (LA17_0 == 88)
        alt17 = 1;
      else if (LA17_0 == 122)
        alt17 = 2;
      else {
        throw new NoViableAltException("", 17, 0, this.input);
      }
      switch (alt17) {
      case 1:
        match(this.input, 88, FOLLOW_INHERIT_in_inheritOrNoInherit1344);
        retval = 88;

        break;
      case 2:
        match(this.input, 122, FOLLOW_NOINHERIT_in_inheritOrNoInherit1350);
        retval = 122;
      }

    }
    catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
    return retval;
  }

  /**
   * A decimal-format node may have no children at all. It then stands for the unnamed format with
   * all properties left at their defaults.
   */
  public final void decimalFormatDecl() throws RecognitionException {
    qNameResolve_return qName21 = null;

    // All property nodes write into this one object, so a later property of the same kind is
    // handled by the setter on the same instance.
    DecimalFormatProperties properties = new DecimalFormatProperties();
    try {
      match(this.input, 682, FOLLOW_DECIMAL_FORMAT_DECL_in_decimalFormatDecl1378);

      if (this.input.LA(1) == 2) {
        match(this.input, 2, null);
        int alt18 = 2;
        int LA18_0 = this.input.LA(1);

        // The format name is optional. Without it qNameToken stays null, and the properties go to
        // the unnamed format.
        if (LA18_0 == 145)
          alt18 = 1;
        switch (alt18) {
        case 1:
          pushFollow(FOLLOW_qNameResolve_in_decimalFormatDecl1383);
          qName21 = qNameResolve('\b');

          this.state._fsp -= 1;
          break;
        }

        loop19:
        while (true) {
          int alt19 = 2;
          int LA19_0 = this.input.LA(1);

          if (LA19_0 == 740)
            alt19 = 1;
          switch (alt19) {
          case 1:
            pushFollow(FOLLOW_dfProperty_in_decimalFormatDecl1388);
            dfProperty(properties);

            this.state._fsp -= 1;
            break;
          default:
            match(this.input, 3, null);
            break loop19;
          }

        }
      }
      QNameToken qNameToken = qName21 != null ? qName21.result : null;
      // Context errors, such as a clash with an existing format, are recoverable. They do not stop
      // the walk.
      try {
        currentContext().setDecimalFormat(qNameToken, properties);
      } catch (XQueryException e) {
        reportRecoverableError(e);
      }
    }
    catch (RecognitionException e) {
      reportError(e);
      recover(this.input, e);
    }
  }

  public final void dfProperty(DecimalFormatProperties p)
    throws RecognitionException
  {
    TreeRuleReturnScope type = null;
    stringLiteral_return literal = null;

    try
    {
      match(this.input, 740, FOLLOW_DF_PROPERTY_in_dfProperty1423);

      match(this.input, 2, null);
      pushFollow(FOLLOW_dfPropertyName_in_dfProperty1427);
      type = dfPropertyName();

      this.state._fsp -= 1;
      pushFollow(FOLLOW_stringLiteral_in_dfProperty1431);
      literal = stringLiteral();

      this.state._fsp -= 1;
      match(this.input, 3, null);
      // The property is passed as its name node rather than as text, so the setter can read its
      // type and location.
      setDecimalFormatProperty(p, type != null ? (XQueryAST)type.start : null, literal != null ? literal.result : null);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(this.input, e);
    }
  }

  public static class dfPropertyName_return extends TreeRuleReturnScope
  {
  }

  public final dfPropertyName_return dfPropertyName()
    throws RecognitionException
  {
    dfPropertyName_return retval = new dfPropertyName_return();
    retval.start = this.input.LT(1);
    try
    {
      // The accepted set is token types 684 to 693 inclusive plus 748, which makes 11 names.
      // Anything else raises MismatchedSetException.
      if (((this.input.LA(1) < 684) || (this.input.LA(1) > 693)) && (this.input.LA(1) != 748))
      {
        throw new MismatchedSetException(null, this.input);
      }this.input.consume();
      // After a successful match, error recovery mode is cleared, so later errors are reported
      // again.
      this.state.errorRecovery = false;
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(this.input, e);
    }
    return retval;
  }
}
