package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;

import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.MismatchedSetException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;

public class XQueryCompiler extends XQueryCompilerBase
{
    /**
     * These return scopes carry a rule's result. Their start node serves as the location for
     * errors reported on that element.
     */
    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    }

    public static class stringLiteral_return extends TreeRuleReturnScope {
        public String result;
    }

    public static class uriLiteral_return extends TreeRuleReturnScope {
        public String result;
    }

    public static class ncName_return extends TreeRuleReturnScope {
        public String result;
    }

    /**
     * Each FOLLOW set holds the token types that may come after the named element. match and
     * pushFollow hand them to error recovery, so they must stay in step with the grammar.
     */
    public static final BitSet FOLLOW_DEFAULT_COLLATION_DECL_in_defaultCollationDecl1570 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_stringLiteral_in_defaultCollationDecl1574 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_BASE_URI_DECL_in_baseURIDecl1604 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_uriLiteral_in_baseURIDecl1608 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SCHEMA_IMPORT_in_schemaImport1644 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DEFAULT_in_schemaImport1649 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_ncName_in_schemaImport1655 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteral_in_schemaImport1670 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteralToList_in_schemaImport1681 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_MODULE_IMPORT_in_moduleImport1720 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ncName_in_moduleImport1725 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteral_in_moduleImport1740 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_uriLiteralToList_in_moduleImport1751 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
    public static final BitSet FOLLOW_VAR_DECL_in_varDecl1790 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_annotations_in_varDecl1803 = new BitSet(new long[]{4096L, 0L,
            4611686018427387904L, 0L, 0L, 1125899906842624L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_varDecl1837 = new BitSet(new long[]{18120501649998896L,
            536871682L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1851 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_EXTERNAL_in_varDecl1858 = new BitSet(new long[]{18120501649998904L, 536871680L,
            35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L, 0L, 1130349761402688L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1863 = new BitSet(new long[]{0x0000000000000008L});

    // defaultCollationDecl : ^( DEFAULT_COLLATION_DECL stringLiteral )
    public final void defaultCollationDecl() throws RecognitionException
    {
        try
        {
            match(input, 277, FOLLOW_DEFAULT_COLLATION_DECL_in_defaultCollationDecl1570);
            // Tokens 2 and 3 are the ANTLR DOWN and UP markers that open and close a node's child
            // list. They must bracket the children exactly as the tree grammar above describes.
            match(input, 2, null);
            pushFollow(FOLLOW_stringLiteral_in_defaultCollationDecl1574);
            stringLiteral_return collation = stringLiteral();
            // Pops the follow set pushed before the sub-rule call. Every pushFollow needs this
            // matching pop, or later error recovery consults the wrong set.
            state._fsp--;
            match(input, 3, null);

            boolean failed = false;
            String collationUri = collation != null ? collation.result : null;
            XQueryAST collationNode = collation != null ? (XQueryAST) collation.start : null;
            if (collationUri != null)
            {
                AnyURI resolved = null;
                try
                {
                    resolved = resolveAgainstBaseURI(collationUri);
                }
                catch (XQueryException ex)
                {
                    // Recoverable errors are collected and the walk continues. failed only stops
                    // the remaining steps for this one declaration.
                    reportRecoverableError(collationNode, addSourceLocationTo(ex, collationNode));
                    failed = true;
                }

                if (!failed)
                {
                    // only one default collation declaration is allowed
                    if (m_setDefaultCollation)
                    {
                        // The first accepted declaration stays in effect; this one is reported and
                        // never applied to the context.
                        XQueryException ex = XQueryStaticException.BAD_OR_MULTIPLE_COLLATIONS.create(collationUri);
                        reportRecoverableError(collationNode, addSourceLocationTo(ex, collationNode));
                        failed = true;
                    }
                    // The flag is set as soon as the URI resolves, even when this declaration is
                    // rejected as a duplicate, so every later declaration is also reported. A
                    // declaration whose URI fails to resolve does not count as the first one.
                    m_setDefaultCollation = true;
                }

                if (!failed)
                {
                    String resolvedUri = resolved.serialize();
                    try
                    {
                        // look the collation up before making it the default
                        XQueryCollatorFactory.getCollator(resolvedUri, m_origCtx, createLocation(collationNode));
                        // Reached only when getCollator did not throw, so an unknown collation
                        // never becomes the default. The error below names the resolved URI rather
                        // than the literal text.
                        m_origCtx.setDefaultCollation(resolvedUri);
                    }
                    catch (XQueryException ex)
                    {
                        reportRecoverableError(collationNode,
                            XQueryStaticException.BAD_OR_MULTIPLE_COLLATIONS.create(createLocation(collationNode),
                                new Object[]{resolvedUri}));
                    }
                }
            }
        }
        catch (RecognitionException recognitionException)
        {
            // After reporting, recover skips input so the rule returns normally and the caller
            // keeps walking the tree.
            reportError(recognitionException);
            recover(input, recognitionException);
        }
    }

    // baseURIDecl : ^( BASE_URI_DECL uriLiteral )
    public final void baseURIDecl() throws RecognitionException
    {
        try
        {
            match(input, 251, FOLLOW_BASE_URI_DECL_in_baseURIDecl1604);
            match(input, 2, null);
            pushFollow(FOLLOW_uriLiteral_in_baseURIDecl1608);
            uriLiteral_return baseUri = uriLiteral();
            state._fsp--;
            match(input, 3, null);

            if (baseUri != null)
            {
                try
                {
                    String uriText = baseUri.result;
                    // Resolution runs before the duplicate check, so a second declaration with an
                    // unresolvable URI reports the resolution error instead of DUP_BASE_URI.
                    AnyURI resolved = resolveAgainstBaseURI(uriText);
                    if (m_setBaseUri)
                    {
                        throw XQueryStaticException.DUP_BASE_URI.create(uriText);
                    }
                    // Set only after resolution succeeded, so a declaration that failed to resolve
                    // leaves the flag clear and a later one is still accepted.
                    m_setBaseUri = true;
                    m_origCtx.setBaseURIContent(resolved);
                }
                catch (XQueryException ex)
                {
                    reportRecoverableError((XQueryAST) baseUri.start,
                        addSourceLocationTo(ex, (XQueryAST) baseUri.start));
                }
            }
        }
        catch (RecognitionException recognitionException)
        {
            reportError(recognitionException);
            recover(input, recognitionException);
        }
    }

    // schemaImport : ^( SCHEMA_IMPORT ( DEFAULT | ncName )? uriLiteral ( uriLiteralToList )* )
    public final void schemaImport() throws RecognitionException
    {
        XQueryAST defaultNode = null;
        ncName_return prefix = null;
        // Collects the optional location hints. It stays empty when none follow the target
        // namespace.
        ArrayList<String> locations = new ArrayList<>(4);
        try
        {
            match(input, 350, FOLLOW_SCHEMA_IMPORT_in_schemaImport1644);
            match(input, 2, null);

            // ( DEFAULT | ncName )?
            int alt = 3;
            int la = input.LA(1);
            // Token 42 is DEFAULT and 145 starts an ncName. Any other token means neither is
            // present, and alt 3 matches nothing.
            if (la == 42)
            {
                alt = 1;
            }
            else if (la == 145)
            {
                alt = 2;
            }
            switch (alt)
            {
                case 1:
                    defaultNode = (XQueryAST) match(input, 42, FOLLOW_DEFAULT_in_schemaImport1649);
                    break;
                case 2:
                    pushFollow(FOLLOW_ncName_in_schemaImport1655);
                    prefix = ncName();
                    state._fsp--;
                    break;
                default:
                    break;
            }

            pushFollow(FOLLOW_uriLiteral_in_schemaImport1670);
            uriLiteral_return targetNs = uriLiteral();
            state._fsp--;

            // ( uriLiteralToList )*
            locationLoop:
            while (true)
            {
                int altLoc = 2;
                // Token 173 starts a uriLiteralToList. Each pass appends location hints to
                // locations in source order, and the loop ends at the first other token.
                if (input.LA(1) == 173)
                {
                    altLoc = 1;
                }
                switch (altLoc)
                {
                    case 1:
                        pushFollow(FOLLOW_uriLiteralToList_in_schemaImport1681);
                        uriLiteralToList(locations);
                        state._fsp--;
                        break;
                    default:
                        break locationLoop;
                }
            }

            match(input, 3, null);

            XQueryAST targetNode = targetNs != null ? (XQueryAST) targetNs.start : null;
            try
            {
                String prefixName = prefix != null ? prefix.result : null;
                String targetUri = targetNs != null ? targetNs.result : null;
                // A null URI skips both the namespace binding and the import.
                if (targetUri != null)
                {
                    // a prefix cannot be bound to the empty namespace
                    if (targetUri.isEmpty() && prefixName != null)
                    {
                        throw XQueryStaticException.BAD_NS_PFX_TARGET.create();
                    }
                    // With neither a prefix nor DEFAULT, the URI is only checked and no namespace
                    // binding is added. With DEFAULT alone, prefixName is null when passed on.
                    if (prefix == null && defaultNode == null)
                    {
                        checkNamespaceDeclarationUri(targetUri, targetNode);
                    }
                    else
                    {
                        addNamespaceDeclaration(prefixName, prefix != null ? (XQueryAST) prefix.start : null,
                            targetUri, targetNode);
                    }
                    // When the context ignores import locations, null is passed instead of the
                    // list, so the hints are dropped rather than passed as an empty list.
                    ImportDeclaration declaration = new ImportDeclaration(targetUri,
                        m_origCtx.getIgnoreImportLocation() ? null : locations);
                    declaration.setASTNode(targetNode);
                    // Reached only if no check above threw. Any XQueryException from them skips
                    // registration and is reported at the target URI node.
                    m_origCtx.addImport(OXQEntityKind.SCHEMA, declaration);
                }
            }
            catch (XQueryException ex)
            {
                reportRecoverableError(targetNode, addSourceLocationTo(ex, targetNode));
            }
        }
        catch (RecognitionException recognitionException)
        {
            reportError(recognitionException);
            recover(input, recognitionException);
        }
    }

    // moduleImport : ^( MODULE_IMPORT ( ncName )? uriLiteral ( uriLiteralToList )* )
    public final void moduleImport() throws RecognitionException
    {
        ncName_return prefix = null;
        // Same as in schemaImport: the location hints in source order, possibly none.
        ArrayList<String> locations = new ArrayList<>(4);
        try
        {
            match(input, 316, FOLLOW_MODULE_IMPORT_in_moduleImport1720);
            match(input, 2, null);

            // ( ncName )?
            int alt = 2;
            // Token 145 starts the optional prefix; a module import has no DEFAULT form.
            if (input.LA(1) == 145)
            {
                alt = 1;
            }
            switch (alt)
            {
                case 1:
                    pushFollow(FOLLOW_ncName_in_moduleImport1725);
                    prefix = ncName();
                    state._fsp--;
                    break;
                default:
                    break;
            }

            pushFollow(FOLLOW_uriLiteral_in_moduleImport1740);
            uriLiteral_return targetNs = uriLiteral();
            state._fsp--;

            // ( uriLiteralToList )*
            locationLoop:
            while (true)
            {
                int altLoc = 2;
                if (input.LA(1) == 173)
                {
                    altLoc = 1;
                }
                switch (altLoc)
                {
                    case 1:
                        pushFollow(FOLLOW_uriLiteralToList_in_moduleImport1751);
                        uriLiteralToList(locations);
                        state._fsp--;
                        break;
                    default:
                        break locationLoop;
                }
            }

            match(input, 3, null);

            String prefixName = prefix != null ? prefix.result : null;
            String targetUri = targetNs != null ? targetNs.result : null;
            XQueryAST targetNode = targetNs != null ? (XQueryAST) targetNs.start : null;
            if (targetUri != null)
            {
                // An empty target namespace is reported, but execution falls through to the code
                // below, so the import is still recorded with no prefix binding.
                if (targetUri.isEmpty())
                {
                    reportRecoverableError(targetNode,
                        XQueryStaticException.MOD_EMPTY_TARGET_NS.create(createLocation(targetNode), new Object[0]));
                }
                else if (prefixName == null)
                {
                    checkNamespaceDeclarationUri(targetUri, targetNode);
                }
                else
                {
                    addNamespaceDeclaration(prefixName, prefix != null ? (XQueryAST) prefix.start : null,
                        targetUri, targetNode);
                }
                ImportDeclaration declaration = new ImportDeclaration(targetUri,
                    m_origCtx.getIgnoreImportLocation() ? null : locations);
                declaration.setASTNode(targetNode);
                m_origCtx.addImport(OXQEntityKind.MODULE, declaration);
            }
        }
        catch (RecognitionException recognitionException)
        {
            reportError(recognitionException);
            recover(input, recognitionException);
        }
    }

    // Pair of the variable name and its declared type
    public static class varRefTypeDecl_return extends TreeRuleReturnScope {
        public Pair result;
    };

    // varDecl : ^( VAR_DECL annotations ( UPDATING )? varRefTypeDecl ( exprSingle | EXTERNAL ( exprSingle )? ) )
    public final void varDecl() throws RecognitionException {

     	XQueryAST modifierNode = null;
        XQueryAST externalNode = null;
        varRefTypeDecl_return varRefTypeDecl1 ;
        exprSingle_return a1 = null;
        exprSingle_return a2 = null;
        
        try {
            {
            match(input, 369, FOLLOW_VAR_DECL_in_varDecl1790);

            match(input, 2, null);
            pushFollow(FOLLOW_annotations_in_varDecl1803);
            OXQCAnnotations annotations2 = annotations('\4');

            state._fsp--;
            // ( UPDATING )?
            int alt13=2;
            int LA13_0 = input.LA(1);

            if ( (LA13_0==12||LA13_0==190) ) {
                alt13=1;
            }
            switch (alt13) {
                case 1 :
                    {
                    // Re-checks the set before consuming; either token 12 or 190 is accepted here.
                    if ( input.LA(1)!=12 && input.LA(1)!=190 ) {
                        throw new MismatchedSetException(null,input);
                    }
                    input.consume();
                    // Clears the recovery flag so errors after this token are reported again.
                    state.errorRecovery=false;
                    }
                    break;

            }

            pushFollow(FOLLOW_varRefTypeDecl_in_varDecl1837);
            varRefTypeDecl1=varRefTypeDecl();

            state._fsp--;
            // ( exprSingle | EXTERNAL ( exprSingle )? )
            int alt15=2;
            int LA15_0 = input.LA(1);

            // This set lists every token type that can begin an exprSingle. Token 65 (EXTERNAL)
            // takes the other branch, and any other token raises NoViableAltException.
            if ( (LA15_0>=4 && LA15_0<=5)||LA15_0==10||LA15_0==28||LA15_0==39||(LA15_0>=45 && LA15_0<=46)||LA15_0==54
                    ||(LA15_0>=72 && LA15_0<=73)||LA15_0==93||LA15_0==135||(LA15_0>=138 && LA15_0<=139)||LA15_0==164
                    ||LA15_0==173||(LA15_0>=239 && LA15_0<=242)||LA15_0==245||LA15_0==250||LA15_0==252
                    ||(LA15_0>=256 && LA15_0<=257)||(LA15_0>=263 && LA15_0<=266)||LA15_0==268||(LA15_0>=270 && LA15_0<=271)
                    ||LA15_0==273||(LA15_0>=285 && LA15_0<=286)||LA15_0==288||LA15_0==291||(LA15_0>=294 && LA15_0<=295)
                    ||(LA15_0>=297 && LA15_0<=299)||LA15_0==302||LA15_0==304||(LA15_0>=306 && LA15_0<=307)||LA15_0==310
                    ||LA15_0==317||LA15_0==323||LA15_0==326||(LA15_0>=330 && LA15_0<=331)||LA15_0==339
                    ||(LA15_0>=342 && LA15_0<=343)||(LA15_0>=355 && LA15_0<=356)||LA15_0==358||(LA15_0>=361 && LA15_0<=366)
                    ||LA15_0==368||LA15_0==370||LA15_0==374||LA15_0==612||LA15_0==618||LA15_0==622||LA15_0==710
                    ||(LA15_0>=712 && LA15_0<=714)||LA15_0==716||LA15_0==732||(LA15_0>=738 && LA15_0<=739)||LA15_0==746
                    ||LA15_0==754 ) {
                alt15=1;
            }
            else if ( (LA15_0==65) ) {
                alt15=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 26, 0, input);

                throw nvae;
            }
            switch (alt15) {
                case 1 :
                    {
                    pushFollow(FOLLOW_exprSingle_in_varDecl1851);
                    a1=exprSingle();

                    state._fsp--;

                    }
                    break;
                case 2 :
                    // EXTERNAL ( exprSingle )?
                    {
                    externalNode = (XQueryAST)match(input,65,FOLLOW_EXTERNAL_in_varDecl1858);
                    int alt14=2;
                    int LA14_0 = input.LA(1);

                    // Same start set as above. An exprSingle after EXTERNAL is the default value
                    // and is optional, so no error is raised when it is absent.
                    if ( (LA14_0>=4 && LA14_0<=5)||LA14_0==10||LA14_0==28||LA14_0==39||(LA14_0>=45 && LA14_0<=46)||LA14_0==54
                            ||(LA14_0>=72 && LA14_0<=73)||LA14_0==93||LA14_0==135||(LA14_0>=138 && LA14_0<=139)||LA14_0==164
                            ||LA14_0==173||(LA14_0>=239 && LA14_0<=242)||LA14_0==245||LA14_0==250||LA14_0==252
                            ||(LA14_0>=256 && LA14_0<=257)||(LA14_0>=263 && LA14_0<=266)||LA14_0==268||(LA14_0>=270 && LA14_0<=271)
                            ||LA14_0==273||(LA14_0>=285 && LA14_0<=286)||LA14_0==288||LA14_0==291||(LA14_0>=294 && LA14_0<=295)
                            ||(LA14_0>=297 && LA14_0<=299)||LA14_0==302||LA14_0==304||(LA14_0>=306 && LA14_0<=307)||LA14_0==310
                            ||LA14_0==317||LA14_0==323||LA14_0==326||(LA14_0>=330 && LA14_0<=331)||LA14_0==339
                            ||(LA14_0>=342 && LA14_0<=343)||(LA14_0>=355 && LA14_0<=356)||LA14_0==358||(LA14_0>=361 && LA14_0<=366)
                            ||LA14_0==368||LA14_0==370||LA14_0==374||LA14_0==612||LA14_0==618||LA14_0==622||LA14_0==710
                            ||(LA14_0>=712 && LA14_0<=714)||LA14_0==716||LA14_0==732||(LA14_0>=738 && LA14_0<=739)||LA14_0==746
                            ||LA14_0==754 ) {
                        alt14=1;
                    }
                    switch (alt14) {
                        case 1 :
                            {
                            pushFollow(FOLLOW_exprSingle_in_varDecl1863);
                            a2=exprSingle();

                            state._fsp--;

                            }
                            break;

                    }


                    }
                    break;

            }


            match(input, 3, null);
             
            {
              // A negative status still builds the variable object under a fresh generated name,
              // so the initializer keeps an expression and location. It is just never registered.
              int status = 0; // 0 - ok; -1 - error reported, the variable is not registered
              boolean _assignable = false;

              if (modifierNode != null)
              {
                  if (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION)
                  {
                      _assignable = (modifierNode.getType() == 12);
                  }
                  else
                  {
                      XQueryException err = XQueryStaticException.INVAL_EXPR.create
                                     (createLocation(modifierNode), new Object[]{modifierNode != null ? modifierNode.getText() : null});
                      reportRecoverableError(modifierNode, err);
                      status = -1;
                  }
              }

              XQueryAST varNode = varRefTypeDecl1 != null ? (XQueryAST) varRefTypeDecl1.start : null;

              // Lets get the variable
              Pair pair = varRefTypeDecl1 != null ? varRefTypeDecl1.result : null;

              QNameToken varName = (QNameToken) pair.first();

              // check the name
              if (varName == null)
              {
                  status = -1;
              }
              else
              try
              {
                  checkGlobalVariableName(varName);
              }
              catch (XQueryException xe)
              {
                  reportRecoverableError(varNode, xe);
                  status = -1;
              }
             
              XQueryType varType = (XQueryType)pair.second();
              // A declaration without a type defaults to item()*.
              if (varType == null) varType = XQueryType.ITEM_STAR;

              // check if we should make the variable private
              boolean variablePrivate = false;

              // Only the PRIVATE annotation changes visibility; without it the variable is public.
              if (annotations2 != null && annotations2.hasAnnotation(OXQCAnnotations.PRIVATE))
              { 
                  variablePrivate = true;
              }

              Variable var = null;
              if (externalNode == null) // external not specified
              {
                  if (status < 0)
                  {
                      // An invalid or missing name is replaced so it never reaches the
                      // unregistered variable.
                      varName = CompilerTools.newVariableName('\1');
                  }

                  ForLetVariable pvar = new ForLetVariable (m_origCtx, varName, a1 != null ? a1.result : null, '\1');
                  pvar.setDeclaredType(varType);
                  pvar.setAssignable(_assignable);
                  pvar.setGlobal(true);
                  pvar.setPublic(!variablePrivate);

                  if (status >= 0)
                    m_result.addGlobalVariable(pvar);
                  var = pvar;              
              }
              else  // external var with optional default value
              {
                  if (status < 0)
                  {
                      // As above for external variables: the replacement name keeps the object
                      // usable without registering the rejected name.
                      varName = CompilerTools.newVariableName('\4');
                  }
                 
                  ExternalVariable evar = createExtVar (varName, varType, _assignable, !variablePrivate);

                  // The default value is attached even when status is negative; only registration
                  // below depends on status.
                  if (a2 != null)
                  {
                      addValueForExternal (evar, a2 != null ? a2.result : null, true, varNode);
                  }
              
                  if (status >= 0)
                  {   
                      m_result.addExternalVariable(evar);
                      // An accepted external variable is registered both in the result and in the
                      // context, with its declared type converted to a sequence type.
                      m_origCtx.declareExternalVariable(varName, OXQCXQuerySequenceType.createType(varType,m_origCtx));
                  }
                  var = evar;
              }
              // Location and expression data are set for every variable, registered or not.
              setExprAndLoc(varNode, var);
              if (status >= 0)
              {
                   // Only variables that passed every check are added to the context's scope.
                   addVariable(m_origCtx, var, varNode);
              } 
                 
            }
            }
        }
                catch (RecognitionException recognitionException)
        {
        
          reportError(recognitionException);
          recover(input,recognitionException);
        
        }
    }

}
