package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.typing.StringCast;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypePINode;
import oracle.xml.xquery.types.XQueryTypeReference;

public class XQueryCompiler extends XQueryCompilerBase
{

  public static class ncName_return extends TreeRuleReturnScope {
   public String result;
  };


  public static class qNameResolve_return extends TreeRuleReturnScope {
   public QNameToken result;
  };


  public static class stringLiteral_return extends TreeRuleReturnScope {
   public String result;
  };


  // $ANTLR start "textTest"
  public final Expression textTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;

      try {
          x=(XQueryAST)match(input,178,FOLLOW_TEXT_TEST_in_textTest14394);
          result=kindTestExpr(x, downOper,NodeTypeTest.TEXT_TEST, null);
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "textTest"


  // $ANTLR start "textTestType"
  public final XQueryType textTestType() throws RecognitionException {
      XQueryType result = null;

      try {
          match(input,357,FOLLOW_TEXT_TEST_TYPE_in_textTestType14428);
          result=XQueryType.TEXT;
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "textTestType"


  // $ANTLR start "namespaceNodeTest"
  public final Expression namespaceNodeTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;

      try {
          x=(XQueryAST)match(input,733,FOLLOW_NAMESPACE_NODE_TEST_in_namespaceNodeTest14466);
          reportRecoverableError(x, XQueryStaticException.NAMESPACE_AXIS_NOT_SUPPORTED.create(createLocation(x), new Object[0]));
          result = createCompileErrorExpression();
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "namespaceNodeTest"


  // $ANTLR start "namespaceNodeTestType"
  public final XQueryType namespaceNodeTestType() throws RecognitionException {
      XQueryType result = null;

      XQueryAST x=null;

      try {
          x=(XQueryAST)match(input,734,FOLLOW_NAMESPACE_NODE_TEST_TYPE_in_namespaceNodeTestType14502);
          notImplemented(x); result=XQueryType.ITEM;
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "namespaceNodeTestType"


  // $ANTLR start "commentTest"
  public final Expression commentTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;

      try {
          x=(XQueryAST)match(input,31,FOLLOW_COMMENT_TEST_in_commentTest14541);
          result=kindTestExpr(x, downOper,NodeTypeTest.COMMENT_TEST, null);
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "commentTest"


  // $ANTLR start "commentTestType"
  public final XQueryType commentTestType() throws RecognitionException {
      XQueryType result = null;

      try {
          match(input,262,FOLLOW_COMMENT_TEST_TYPE_in_commentTestType14575);
          result=XQueryType.COMMENT;
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "commentTestType"


  // $ANTLR start "piTest"
  public final Expression piTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;
      XQueryCompiler.ncName_return ncName1 = null;

      String stringLiteralValidAsNCName2 = null;

      String ncName = null;
      try {
          x=(XQueryAST)match(input,332,FOLLOW_PI_TEST_in_piTest14615);
          // optional child list, opened by token 2 and closed by token 3
          if ( input.LA(1)==2 ) {
              match(input,2,null);
              int alt10=3;
              int LA10_0 = input.LA(1);

              if ( LA10_0==145 ) {
                  alt10=1;
              }
              else if ( LA10_0==173 ) {
                  alt10=2;
              }
              switch (alt10) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_ncName_in_piTest14620);
                      ncName1=ncName();

                      state._fsp--;

                      ncName=ncName1!=null?ncName1.result:null;
                      }
                      break;
                  case 2 :
                      {
                      pushFollow(FOLLOW_stringLiteralValidAsNCName_in_piTest14628);
                      stringLiteralValidAsNCName2=stringLiteralValidAsNCName();

                      state._fsp--;

                      ncName=stringLiteralValidAsNCName2;
                      }
                      break;
                  default :
                      break;
              }

              match(input,3,null);
          }

          result=kindTestExpr(x, downOper,NodeTypeTest.PROCINST_TEST, ncName == null ? null : currentContext().getTokenFactory().createQName(ncName));
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "piTest"


  // $ANTLR start "piTestType"
  public final XQueryType piTestType() throws RecognitionException {
      XQueryType result = null;

      XQueryCompiler.ncName_return ncName3 = null;

      String ncName = null;
      String stringLiteralValidAsNCName4 = null;
      try {
          match(input,333,FOLLOW_PI_TEST_TYPE_in_piTestType14669);
          // optional child list, opened by token 2 and closed by token 3
          if ( input.LA(1)==2 ) {
              match(input,2,null);
              int alt12=3;
              int LA12_0 = input.LA(1);

              if ( LA12_0==145 ) {
                  alt12=1;
              }
              else if ( LA12_0==173 ) {
                  alt12=2;
              }
              switch (alt12) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_ncName_in_piTestType14674);
                      ncName3=ncName();

                      state._fsp--;

                      ncName=ncName3!=null?ncName3.result:null;
                      }
                      break;
                  case 2 :
                      {
                      pushFollow(FOLLOW_stringLiteralValidAsNCName_in_piTestType14682);
                      stringLiteralValidAsNCName4=stringLiteralValidAsNCName();

                      state._fsp--;

                      ncName=stringLiteralValidAsNCName4;
                      }
                      break;
                  default :
                      break;
              }

              match(input,3,null);
          }

          result = ncName==null ? XQueryType.ANYPI : XQueryType.of(XQueryTypePINode.of(new NameTest(4, null, ncName)), m_origCtx.getTypeManager());
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "piTestType"


  // $ANTLR start "stringLiteralValidAsNCName"
  public final String stringLiteralValidAsNCName() throws RecognitionException {
      String result = null;

      TreeRuleReturnScope s = null;
      try {
          pushFollow(FOLLOW_stringLiteral_in_stringLiteralValidAsNCName14724);
          s=stringLiteral();

          state._fsp--;

          result=(s!=null?((XQueryCompiler.stringLiteral_return)s).result:null).trim();
          try { StringCast.ncNameFromString(result, currentContext().getTokenFactory()); }
                        catch (XQueryException e) {
                          reportRecoverableError(s!=null?(XQueryAST)s.start:null, XQueryTypeException.BAD_TYPE.create(createLocation(s!=null?(XQueryAST)s.start:null), e, new Object[] {XQueryType.NCNAME}));
                        }
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "stringLiteralValidAsNCName"


  // $ANTLR start "attributeTest"
  public final Expression attributeTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;
      TreeRuleReturnScope ne = null;
      TreeRuleReturnScope a2 = null;

      QNameToken name = null;
      XQueryType type = null;
      int hasErrors = 0;
      try {
          x=(XQueryAST)match(input,13,FOLLOW_ATTRIBUTE_TEST_in_attributeTest14762);
          // optional child list, opened by token 2 and closed by token 3
          if ( input.LA(1)==2 ) {
              match(input,2,null);
              int alt18=3;
              int LA18_0 = input.LA(1);

              if ( LA18_0==145 ) {
                  alt18=1;
              }
              else if ( LA18_0==198 ) {
                  alt18=2;
              }
              switch (alt18) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_qNameResolve_in_attributeTest14778);
                      ne=qNameResolve('\u0002');

                      state._fsp--;

                      int alt16=2;
                      if ( input.LA(1)==145 ) {
                          alt16=1;
                      }
                      switch (alt16) {
                          case 1 :
                              pushFollow(FOLLOW_attributeTest2_in_attributeTest14783);
                              a2=attributeTest2();

                              state._fsp--;
                              break;
                          default :
                              break;
                      }

                      name = (ne!=null?((XQueryCompiler.qNameResolve_return)ne).result:null);
                      type = (a2!=null?((XQueryCompiler.attributeTest2_return)a2).result:null);
                      hasErrors = name == null ? 1 : 0;
                      if (type != null) {
                              XQueryAST n = a2 != null ? (XQueryAST)a2.start : null;
                      }
                      }
                      break;
                  case 2 :
                      {
                      match(input,198,FOLLOW_WILDCARD_in_attributeTest14814);
                      int alt17=2;
                      if ( input.LA(1)==145 ) {
                          alt17=1;
                      }
                      switch (alt17) {
                          case 1 :
                              pushFollow(FOLLOW_attributeTest2_in_attributeTest14818);
                              a2=attributeTest2();

                              state._fsp--;
                              break;
                          default :
                              break;
                      }

                      type = (a2!=null?((XQueryCompiler.attributeTest2_return)a2).result:null);
                      if (type != null) {
                              XQueryAST n = a2 != null ? (XQueryAST)a2.start : null;
                      }
                      }
                      break;
                  default :
                      break;
              }

              match(input,3,null);
          }

          if (hasErrors == 0) {
              result = kindTestExpr(x, downOper,NodeTypeTest.ATTRIBUTE_TEST, name, type);
          } else {
              result = createCompileErrorExpression();
              setExprAndLoc(x, result);
          }
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "attributeTest"


  // $ANTLR start "attributeTestType"
  public final XQueryType attributeTestType() throws RecognitionException {
      XQueryType result = XQueryType.ANYATTRIBUTE;

      TreeRuleReturnScope ne = null;
      attributeTest2_return a2 = null;

      int hasErrors = 0;
      try {
          match(input,249,FOLLOW_ATTRIBUTE_TEST_TYPE_in_attributeTestType14891);
          // optional child list, opened by token 2 and closed by token 3
          if ( input.LA(1)==2 ) {
              match(input,2,null);
              int alt22=3;
              int LA22_0 = input.LA(1);

              if ( LA22_0==145 ) {
                  alt22=1;
              }
              else if ( LA22_0==198 ) {
                  alt22=2;
              }
              switch (alt22) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_qNameResolve_in_attributeTestType14908);
                      ne=qNameResolve('\u0002');

                      state._fsp--;

                      int alt20=2;
                      if ( input.LA(1)==145 ) {
                          alt20=1;
                      }
                      switch (alt20) {
                          case 1 :
                              pushFollow(FOLLOW_attributeTest2_in_attributeTestType14913);
                              a2=attributeTest2();

                              state._fsp--;
                              break;
                          default :
                              break;
                      }

                      XQueryType attType = (a2!=null?a2.result:null);
                      hasErrors = (ne!=null?((XQueryCompiler.qNameResolve_return)ne).result:null) == null ? 1 : 0;
                      if (hasErrors == 0) {
                        NameTest nameTest = new NameTest((ne!=null?((XQueryCompiler.qNameResolve_return)ne).result:null));
                        if (attType == null) {
                          attType = XQueryType.ANYSIMPLETYPE;
                        }
                        result = XQueryType.of(XQueryTypeAttributeNode.of(nameTest, false, XQueryTypeReference.of(attType)), m_origCtx.getTypeManager());
                      } else {
                        result = null;
                      }
                      }
                      break;
                  case 2 :
                      {
                      match(input,198,FOLLOW_WILDCARD_in_attributeTestType14946);
                      int alt21=2;
                      if ( input.LA(1)==145 ) {
                          alt21=1;
                      }
                      switch (alt21) {
                          case 1 :
                              pushFollow(FOLLOW_attributeTest2_in_attributeTestType14950);
                              a2=attributeTest2();

                              state._fsp--;
                              break;
                          default :
                              break;
                      }

                      XQueryType attType = (a2!=null?a2.result:null);
                      if (attType == null) {
                        attType = XQueryType.ANYSIMPLETYPE;
                      }
                      result = XQueryType.of(XQueryTypeAttributeNode.of(CompilerConstants.NAMETEST_WILDCARD, false, XQueryTypeReference.of(attType)), m_origCtx.getTypeManager());
                      }
                      break;
                  default :
                      break;
              }

              match(input,3,null);
          }
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "attributeTestType"


  public static class attributeTest2_return extends TreeRuleReturnScope {
   public XQueryType result;
  };


  // $ANTLR start "attributeTest2"
  public final XQueryCompiler.attributeTest2_return attributeTest2() throws RecognitionException {
      XQueryCompiler.attributeTest2_return retval = new XQueryCompiler.attributeTest2_return();
      retval.start = input.LT(1);


          TreeRuleReturnScope ne = null;
      retval.result = null;
      try {
          pushFollow(FOLLOW_qNameResolve_in_attributeTest215017);
          ne=qNameResolve('\0');

          state._fsp--;

          QNameToken typeName = (ne!=null?((XQueryCompiler.qNameResolve_return)ne).result:null);
          if (typeName != null) {
            retval.result = m_origCtx.getTypeManager().findType(typeName);
            if (retval.result == null) {
                    reportRecoverableError((ne != null ? (XQueryAST)ne.start : null), XQueryStaticException.STATIC_NAME_NOT_FOUND.create(createLocation(ne != null ? (XQueryAST)ne.start : null), new Object[]{typeName.canonicalString()}));
            }
          }
      }
      catch(RecognitionException e) {
         reportError(e);
         recover(input,e);
      }
      return retval;
  }
  // $ANTLR end "attributeTest2"


  // $ANTLR start "schemaAttributeTest"
  public final Expression schemaAttributeTest(Operator downOper) throws RecognitionException {
      Expression result = null;

      XQueryAST x=null;
      TreeRuleReturnScope ne = null;

      XQueryType att = null;
          boolean raiseError = false;
      try {
          x=(XQueryAST)match(input,346,FOLLOW_SCHEMA_ATTRIBUTE_TEST_in_schemaAttributeTest15058);
          match(input,2,null);
          pushFollow(FOLLOW_attributeName_in_schemaAttributeTest15062);
          ne=attributeName();

          state._fsp--;

          match(input,3,null);

          QNameToken qname = (ne!=null?((XQueryCompiler.attributeName_return)ne).result:null);
          raiseError = qname == null;
          if (!raiseError) {
                  att = m_origCtx.getTypeManager().findAttribute(qname);
                  raiseError = att == null;
                  if (raiseError) {
                          reportRecoverableError((ne != null ? (XQueryAST)ne.start : null), XQueryStaticException.STATIC_NAME_NOT_FOUND.create(createLocation(ne != null ? (XQueryAST)ne.start : null), new Object[]{qname.canonicalString()}));
                  }
          }

          if (!raiseError) {
              result=kindTestExpr(x, downOper,NodeTypeTest.ATTRIBUTE_TEST, qname, att.effectiveType());
          } else {
              result = createCompileErrorExpression();
              setExprAndLoc(x, result);
          }
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "schemaAttributeTest"


  // $ANTLR start "schemaAttributeTestType"
  public final XQueryType schemaAttributeTestType() throws RecognitionException {
      XQueryType result = null;

      TreeRuleReturnScope ne = null;

      try {
          match(input,347,FOLLOW_SCHEMA_ATTRIBUTE_TEST_TYPE_in_schemaAttributeTestType15101);
          match(input,2,null);
          pushFollow(FOLLOW_attributeName_in_schemaAttributeTestType15105);
          ne=attributeName();

          state._fsp--;

          match(input,3,null);

          QNameToken ncName = (ne!=null?((XQueryCompiler.attributeName_return)ne).result:null);
          if ( (ncName != null)) {
                  result = m_origCtx.getTypeManager().findAttribute(ncName);
                  if (result == null) {
                          reportRecoverableError((ne != null ? (XQueryAST)ne.start : null), XQueryStaticException.STATIC_NAME_NOT_FOUND.create(createLocation(ne != null ? (XQueryAST)ne.start : null), new Object[]{ncName.canonicalString()}));
                  }
          }
      }
      catch (RecognitionException re) {
          reportError(re);
          recover(input,re);
      }
      return result;
  }
  // $ANTLR end "schemaAttributeTestType"


  public static class attributeName_return extends TreeRuleReturnScope {
   public QNameToken result;
  };


  // $ANTLR start "attributeName"
  public final XQueryCompiler.attributeName_return attributeName() throws RecognitionException {
      XQueryCompiler.attributeName_return retval = new XQueryCompiler.attributeName_return();
      retval.start = input.LT(1);


          TreeRuleReturnScope ne = null;
      retval.result = null;
      try {
          pushFollow(FOLLOW_qNameResolve_in_attributeName15144);
          ne=qNameResolve('\u0002');

          state._fsp--;

          retval.result = (ne!=null?((XQueryCompiler.qNameResolve_return)ne).result:null);
      }
      catch(RecognitionException e) {
         reportError(e);
         recover(input,e);
      }
      return retval;
  }
  // $ANTLR end "attributeName"


    public static final BitSet FOLLOW_TEXT_TEST_in_textTest14394 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TEXT_TEST_TYPE_in_textTestType14428 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NAMESPACE_NODE_TEST_in_namespaceNodeTest14466 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NAMESPACE_NODE_TEST_TYPE_in_namespaceNodeTestType14502 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COMMENT_TEST_in_commentTest14541 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COMMENT_TEST_TYPE_in_commentTestType14575 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_PI_TEST_in_piTest14615 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ncName_in_piTest14620 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_stringLiteralValidAsNCName_in_piTest14628 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PI_TEST_TYPE_in_piTestType14669 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ncName_in_piTestType14674 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_stringLiteralValidAsNCName_in_piTestType14682 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_stringLiteral_in_stringLiteralValidAsNCName14724 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ATTRIBUTE_TEST_in_attributeTest14762 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_qNameResolve_in_attributeTest14778 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTest14783 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WILDCARD_in_attributeTest14814 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTest14818 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ATTRIBUTE_TEST_TYPE_in_attributeTestType14891 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_qNameResolve_in_attributeTestType14908 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTestType14913 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WILDCARD_in_attributeTestType14946 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L});
    public static final BitSet FOLLOW_attributeTest2_in_attributeTestType14950 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_qNameResolve_in_attributeTest215017 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SCHEMA_ATTRIBUTE_TEST_in_schemaAttributeTest15058 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attributeName_in_schemaAttributeTest15062 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SCHEMA_ATTRIBUTE_TEST_TYPE_in_schemaAttributeTestType15101 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attributeName_in_schemaAttributeTestType15105 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_qNameResolve_in_attributeName15144 = new BitSet(new long[]{0x0000000000000002L});

}
