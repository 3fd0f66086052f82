package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.MapConstructor;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;

public class XQueryCompiler extends XQueryCompilerBase
{
   public static class exprSingle_return extends TreeRuleReturnScope {
      public Expression result;
   }

   public static class ncName_return extends TreeRuleReturnScope {
      public String result;
   }

   public static class qNameResolve_return extends TreeRuleReturnScope {
      public QNameToken result;
   }

   public static final BitSet FOLLOW_COMP_ELEM_CONSTRUCTOR_in_compElemConstructor11868 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_qNameResolve_in_compElemConstructor11886 = new BitSet(new long[]{8L, 0L, 0L, 0L,
         2048L});
   public static final BitSet FOLLOW_expr_in_compElemConstructor11923 = new BitSet(new long[]{8L, 0L, 0L, 0L, 2048L});
   public static final BitSet FOLLOW_compElemBody_in_compElemConstructor11972 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_ELEM_BODY_in_compElemBody12026 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_expr_in_compElemBody12032 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_NAMESPACE_CONSTRUCTOR_in_compNamespaceConstructor12067 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_ncName_in_compNamespaceConstructor12069 = new BitSet(new long[]{0L, 0L, 0L,
         18014398509481984L, 1099511627776L});
   public static final BitSet FOLLOW_expr_in_compNamespaceConstructor12072 = new BitSet(new long[]{8L, 0L, 0L,
         18014398509481984L, 1099511627776L});
   public static final BitSet FOLLOW_COMP_ATTR_CONSTRUCTOR_in_compAttrConstructor12115 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_qNameResolve_in_compAttrConstructor12133 = new BitSet(new long[]{8L, 0L, 0L,
         18014398509481984L, 1099511627776L});
   public static final BitSet FOLLOW_expr_in_compAttrConstructor12170 = new BitSet(new long[]{8L, 0L, 0L,
         18014398509481984L, 1099511627776L});
   public static final BitSet FOLLOW_expr_in_compAttrConstructor12219 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_TEXT_CONSTRUCTOR_in_compTextConstructor12270 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_exprIntoList_in_compTextConstructor12273 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_COMMENT_CONSTRUCTOR_in_compCommentConstructor12316 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_expr_in_compCommentConstructor12320 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_PI_CONSTRUCTOR_in_compPIConstructor12361 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_ncName_in_compPIConstructor12379 = new BitSet(new long[]{8L, 0L, 0L, 0L, 8192L});
   public static final BitSet FOLLOW_expr_in_compPIConstructor12415 = new BitSet(new long[]{8L, 0L, 0L, 0L, 8192L});
   public static final BitSet FOLLOW_compPIBody_in_compPIConstructor12464 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_COMP_PI_BODY_in_compPIBody12517 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_expr_in_compPIBody12521 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_MAP_CONSTRUCTOR_in_mapConstructor12560 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_mapConstructorEntry_in_mapConstructor12586 = new BitSet(new long[]{8L, 0L, 0L, 0L,
         0L, 0L, 0L, 0L, 0L, 0L, 0L, 8192L});
   public static final BitSet FOLLOW_MAP_CONSTRUCTOR_ENTRY_in_mapConstructorEntry12653 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_exprSingle_in_mapConstructorEntry12666 = new BitSet(new long[]{18120501649998896L,
         536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
         74835510165504L, 0L, 1130349761402688L});
   public static final BitSet FOLLOW_exprSingle_in_mapConstructorEntry12679 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_STRING_CTOR_in_stringConstructor12718 = new BitSet(new long[]{4L});

   /**
    * Computed element constructor: a name (or name expression) and an optional body.
    */
   public final Expression compElemConstructor() throws RecognitionException
   {
      Expression body = null;
      List<Expression> exprs = new ArrayList<>(2);
      List<Boolean> consts = new ArrayList<>(2);
      Expression result = null;
      boolean nameError = false;

      try {
         XQueryAST node = (XQueryAST) match(input, 268, FOLLOW_COMP_ELEM_CONSTRUCTOR_in_compElemConstructor11868);
         match(input, 2, null);

         int la = input.LA(1);
         int alt;
         if (la == 145) {
            alt = 1;
         }
         else {
            if (la != 246 && la != 296) {
               throw new NoViableAltException("", 136, 0, input);
            }
            alt = 2;
         }
         switch (alt) {
            case 1:
               // qNameResolve
               {
                  pushFollow(FOLLOW_qNameResolve_in_compElemConstructor11886);
                  qNameResolve_return name = qNameResolve('\0');
                  state._fsp--;

                  if ((name != null ? name.result : null) != null)
                  {
                     exprs.add(new ConstantExpression(currentContext(), name != null ? name.result : null));
                     consts.add(Boolean.valueOf(true));
                     break;
                  }
                  nameError = true;
                  break;
               }
            case 2:
               // expr
               {
                  pushFollow(FOLLOW_expr_in_compElemConstructor11923);
                  Expression nameExpr = expr();
                  state._fsp--;
                  exprs.add(nameExpr);
                  consts.add(Boolean.valueOf(false));
                  break;
               }
            default:
               break;
         }

         if (input.LA(1) == 267) {
            // compElemBody
            pushFollow(FOLLOW_compElemBody_in_compElemConstructor11972);
            body = compElemBody();
            state._fsp--;
         }

         match(input, 3, null);

         if (body != null) {
            exprs.add(body);
            consts.add(Boolean.valueOf(false));
         }

         if (!nameError) {
            result = new NodeConstructor(currentContext(), exprs, '\u0001', false, consts);
         }
         else {
            result = createCompileErrorExpression(exprs);
         }
         setExprAndLoc(node, result);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return result;
   }

   public final Expression compElemBody() throws RecognitionException
   {
      Expression expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, 267, FOLLOW_COMP_ELEM_BODY_in_compElemBody12026);
         match(input, 2, null);
         pushFollow(FOLLOW_expr_in_compElemBody12032);
         Expression bodyExpr = expr();
         state._fsp--;
         match(input, 3, null);
         expr = bodyExpr;
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Computed namespace constructor: parsed, but compiled into a not-implemented expression.
    */
   public final Expression compNamespaceConstructor() throws RecognitionException
   {
      Expression expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, 710,
               FOLLOW_COMP_NAMESPACE_CONSTRUCTOR_in_compNamespaceConstructor12067);
         match(input, 2, null);

         if (input.LA(1) == 145) {
            pushFollow(FOLLOW_ncName_in_compNamespaceConstructor12069);
            ncName();
            state._fsp--;
         }

         // one or more expressions
         int count = 0;
         while (true) {
            int la = input.LA(1);
            if (la == 246 || la == 296) {
               pushFollow(FOLLOW_expr_in_compNamespaceConstructor12072);
               expr();
               state._fsp--;
               count++;
               continue;
            }
            if (count >= 1) {
               match(input, 3, null);
               return exprNotImplemented(node);
            }
            throw new EarlyExitException(139, input);
         }
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Computed attribute constructor: a name (or name expression) and an optional value.
    */
   public final Expression compAttrConstructor() throws RecognitionException
   {
      Expression value = null;
      List<Expression> exprs = new ArrayList<>(2);
      List<Boolean> consts = new ArrayList<>(2);
      Expression result = null;
      boolean nameError = false;

      try
      {
         XQueryAST node = (XQueryAST) match(input, 264, FOLLOW_COMP_ATTR_CONSTRUCTOR_in_compAttrConstructor12115);
         match(input, 2, null);

         int la = input.LA(1);
         int alt;
         if (la == 145) {
            alt = 1;
         }
         else {
            if (la != 246 && la != 296) {
               throw new NoViableAltException("", 140, 0, input);
            }
            alt = 2;
         }
         switch (alt) {
            case 1:
               // qNameResolve
               {
                  pushFollow(FOLLOW_qNameResolve_in_compAttrConstructor12133);
                  qNameResolve_return name = qNameResolve('\u0002');
                  state._fsp--;

                  if ((name != null ? name.result : null) != null)
                  {
                     exprs.add(new ConstantExpression(currentContext(), name != null ? name.result : null));
                     consts.add(Boolean.valueOf(true));
                     break;
                  }
                  nameError = true;
                  break;
               }
            case 2:
               // expr
               {
                  pushFollow(FOLLOW_expr_in_compAttrConstructor12170);
                  Expression nameExpr = expr();
                  state._fsp--;
                  exprs.add(nameExpr);
                  consts.add(Boolean.valueOf(false));
                  break;
               }
            default:
               break;
         }

         int valueLa = input.LA(1);
         if (valueLa == 246 || valueLa == 296) {
            pushFollow(FOLLOW_expr_in_compAttrConstructor12219);
            value = expr();
            state._fsp--;
         }

         match(input, 3, null);

         if (value == null)
         {
            value = CompilerTools.generateEmptySeqExpr(currentContext());
         }
         exprs.add(value);
         consts.add(Boolean.valueOf(false));

         if (!nameError) {
            result = new NodeConstructor(currentContext(), exprs, '\u0002', false, consts);
         }
         else {
            result = createCompileErrorExpression(exprs);
         }
         setExprAndLoc(node, result);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return result;
   }

   /**
    * Computed text constructor.
    */
   public final Expression compTextConstructor() throws RecognitionException
   {
      List<Expression> buf = new ArrayList<>();
      NodeConstructor expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, 271, FOLLOW_COMP_TEXT_CONSTRUCTOR_in_compTextConstructor12270);

         if (input.LA(1) == 2) {
            match(input, 2, null);

            if (input.LA(1) == 296)
            {
               // exprIntoList
               pushFollow(FOLLOW_exprIntoList_in_compTextConstructor12273);
               exprIntoList(buf);
               state._fsp--;
            }

            match(input, 3, null);
         }

         if (buf.size() == 0)
         {
            buf.add(CompilerTools.generateEmptySeqExpr(currentContext()));
         }
         expr = new NodeConstructor(currentContext(), buf, '\u0005');
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Computed comment constructor.
    */
   public final Expression compCommentConstructor() throws RecognitionException
   {
      Expression ex = null;
      NodeConstructor expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, 265,
               FOLLOW_COMP_COMMENT_CONSTRUCTOR_in_compCommentConstructor12316);

         if (input.LA(1) == 2) {
            match(input, 2, null);

            int la = input.LA(1);
            if (la == 246 || la == 296) {
               pushFollow(FOLLOW_expr_in_compCommentConstructor12320);
               ex = expr();
               state._fsp--;
            }

            match(input, 3, null);
         }

         Expression content = ex == null ? CompilerTools.generateEmptySeqExpr(currentContext()) : ex;
         List<Expression> tr = new ArrayList<>(1);
         tr.add(content);

         expr = new NodeConstructor(currentContext(), tr, '\u0004');
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Computed processing-instruction constructor: a target (or target expression) and an optional body.
    */
   public final Expression compPIConstructor() throws RecognitionException
   {
      Expression body = null;
      List<Expression> exprs = new ArrayList<>(2);
      List<Boolean> constant = new ArrayList<>(2);
      NodeConstructor expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, 270, FOLLOW_COMP_PI_CONSTRUCTOR_in_compPIConstructor12361);
         match(input, 2, null);

         int la = input.LA(1);
         int alt;
         if (la == 145) {
            alt = 1;
         }
         else {
            if (la != 246 && la != 296) {
               throw new NoViableAltException("", 144, 0, input);
            }
            alt = 2;
         }
         switch (alt) {
            case 1:
               // ncName
               {
                  pushFollow(FOLLOW_ncName_in_compPIConstructor12379);
                  ncName_return name = ncName();
                  state._fsp--;
                  exprs.add(new ConstantExpression(currentContext(),
                        currentContext().getTokenFactory()
                              .createString(name != null ? name.result : null, XQueryType.NCNAME.profile())));
                  constant.add(Boolean.valueOf(true));
                  break;
               }
            case 2:
               // expr
               {
                  pushFollow(FOLLOW_expr_in_compPIConstructor12415);
                  Expression targetExpr = expr();
                  state._fsp--;
                  exprs.add(targetExpr);
                  constant.add(Boolean.valueOf(false));
                  break;
               }
            default:
               break;
         }

         if (input.LA(1) == 269) {
            // compPIBody
            pushFollow(FOLLOW_compPIBody_in_compPIConstructor12464);
            body = compPIBody();
            state._fsp--;
         }

         match(input, 3, null);

         if (body == null)
         {
            body = CompilerTools.generateEmptySeqExpr(currentContext());
         }
         exprs.add(body);
         constant.add(Boolean.valueOf(false));

         expr = new NodeConstructor(currentContext(), exprs, '\u0003', false, constant);
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   public final Expression compPIBody() throws RecognitionException
   {
      Expression expr = null;

      try {
         XQueryAST node = (XQueryAST) match(input, 269, FOLLOW_COMP_PI_BODY_in_compPIBody12517);
         match(input, 2, null);
         pushFollow(FOLLOW_expr_in_compPIBody12521);
         Expression bodyExpr = expr();
         state._fsp--;
         match(input, 3, null);
         expr = bodyExpr;
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Map constructor with zero or more entries.
    */
   public final Expression mapConstructor() throws RecognitionException
   {
      MapConstructor expr = null;
      List<MapConstructor.MapConstructorEntry> entries = new ArrayList<>();

      try {
         XQueryAST node = (XQueryAST) match(input, 716, FOLLOW_MAP_CONSTRUCTOR_in_mapConstructor12560);

         if (input.LA(1) == 2) {
            match(input, 2, null);

            while (input.LA(1) == 717) {
               pushFollow(FOLLOW_mapConstructorEntry_in_mapConstructor12586);
               MapConstructor.MapConstructorEntry entry = mapConstructorEntry();
               state._fsp--;
               entries.add(entry);
            }

            match(input, 3, null);
         }
         expr = new MapConstructor(currentContext(), entries);
         setExprAndLoc(node, expr);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   /**
    * Map constructor entry: a key expression followed by a value expression.
    */
   public final MapConstructor.MapConstructorEntry mapConstructorEntry() throws RecognitionException
   {
      MapConstructor.MapConstructorEntry entry = null;

      try {
         match(input, 717, FOLLOW_MAP_CONSTRUCTOR_ENTRY_in_mapConstructorEntry12653);
         match(input, 2, null);

         pushFollow(FOLLOW_exprSingle_in_mapConstructorEntry12666);
         exprSingle_return key = exprSingle();
         state._fsp--;

         pushFollow(FOLLOW_exprSingle_in_mapConstructorEntry12679);
         exprSingle_return value = exprSingle();
         state._fsp--;

         entry = new MapConstructor.MapConstructorEntry(key != null ? key.result : null,
               value != null ? value.result : null);

         match(input, 3, null);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return entry;
   }

   public final Expression stringConstructor() throws RecognitionException
   {
      FirstOrderExpression expr = null;
      List<Expression> content = new ArrayList<>();

      try {
         match(input, 754, FOLLOW_STRING_CTOR_in_stringConstructor12718);

         // optional string content and interpolations
         if (input.LA(1) == 2) {
            match(input, 2, null);
            pushFollow(FOLLOW_stringConstructorContent_in_stringConstructor12720);
            stringConstructorContent(content);
            state._fsp--;
            match(input, 3, null);
         }

         expr = new FirstOrderExpression(currentContext(), CompilerConstants.STRING_CONCAT, content);
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
      return expr;
   }

   public final void stringConstructorContent(List<Expression> expressions) throws RecognitionException
   {
      try {
         // any number of string content tokens or interpolations
         while (true) {
            int la = input.LA(1);
            if (la == 755) {
               XQueryAST content = (XQueryAST) match(input, 755,
                     FOLLOW_STRING_CONTENT_in_stringConstructorContent12746);
               expressions.add(new ConstantExpression(currentContext(),
                     currentContext().getTokenFactory().createString(content.getText())));
            }
            else if (la == 753) {
               pushFollow(FOLLOW_stringConstructorInterpolation_in_stringConstructorContent12768);
               stringConstructorInterpolation(expressions);
               state._fsp--;
            }
            else {
               return;
            }
         }
      }
      catch (RecognitionException ess) {
         reportError(ess);
         recover(input, ess);
      }
   }
}
