package oracle.xml.xquery.compiler.parser;
import oracle.xml.xquery.compiler.BoundarySpacePolicy;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;

/**
 * Walks the XQueryAST tree and applies prolog settings and declarations to m_origCtx and m_result.
 * Each method matches one rule of the tree grammar quoted above it. Each method catches its own
 * RecognitionException, reports it and recovers, so the caller's walk carries on. Semantic
 * problems go through reportRecoverableError, which keeps the walk going.
 */
public class XQueryCompiler
        extends XQueryCompilerBase {

    /**
     * Return scope of ncName. result holds the name text, and the inherited start node is cast to
     * XQueryAST to place error locations at the name.
     */
    public static class ncName_return
            extends TreeRuleReturnScope {
        public String result;
    }

    /**
     * Return scope of uriLiteral. result holds the URI text, and the start node locates errors
     * about that URI.
     */
    public static class uriLiteral_return
            extends TreeRuleReturnScope {
        public String result;
    }

    // module : #(MODULE versionDecl? (mainModule | libraryModule))
    public final void module()
            throws RecognitionException {

        XQueryAST MODULE1 = null;

        try {
            {
                MODULE1 = (XQueryAST) match(input, 115, FOLLOW_MODULE_in_module241);
                // token type 2 descends into the children of a node, 3 returns from them
                match(input, 2, null);
                // The optional versionDecl is chosen on the same token type that versionDecl
                // itself matches first, so the two tests must change together.
                int alt1 = 2;
                int LA1_0 = input.LA(1);
                if ((LA1_0 == 371)) {
                    alt1 = 1;
                }
                switch (alt1) {
                case 1:
                     {
                    pushFollow(FOLLOW_versionDecl_in_module254);
                    versionDecl();

                    // Pops the follow set pushed above. Every pushFollow in this class is paired
                    // with such a pop, or the follow stack falls out of step with the rule nesting
                    // that error recovery reads.
                    state._fsp--;
                }
                break;
                }

                // After the optional version declaration the child must be either the token
                // mainModule matches or the one libraryModule matches. Anything else raises
                // NoViableAltException, which the catch below reports before recovering.
                int alt2 = 2;
                int LA2_0 = input.LA(1);
                if ((LA2_0 == 314)) {
                    alt2 = 1;
                } else if ((LA2_0 == 313)) {
                    alt2 = 2;
                } else {
                    NoViableAltException nvae =
                            new NoViableAltException("", 2, 0, input);

                    throw nvae;
                }

                switch (alt2) {
                case 1:
                     {
                    pushFollow(FOLLOW_mainModule_in_module258);
                    mainModule();

                    state._fsp--;
                }
                break;
                case 2:
                     {
                    pushFollow(FOLLOW_libraryModule_in_module262);
                    libraryModule();

                    state._fsp--;
                }
                break;
                }

                match(input, 3, null);
            }

        }
        catch (RecognitionException re) {
            // The error is reported and the input resynchronized, and the method then returns
            // normally, so the caller cannot tell from the return that this rule failed.
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // versionDecl : #(VERSION_DECL ((VERSION stringLiteral)? (ENCODING stringLiteral)?)?)
    public final void versionDecl()
            throws RecognitionException {

        XQueryAST VERSION_DECL2 = null;
        XQueryAST VERSION3 = null;
        XQueryAST ENCODING4 = null;

        try {
            {
                VERSION_DECL2 = (XQueryAST) match(input, 371, FOLLOW_VERSION_DECL_in_versionDecl289);
                // A VERSION_DECL node may have no children. Version and encoding are each optional
                // but must come in that order, and the string literals are walked without keeping
                // their values.
                if (input.LA(1) == 2) {
                    {
                        match(input, 2, null);
                        int alt3 = 2;
                        int LA3_0 = input.LA(1);
                        if ((LA3_0 == 195)) {
                            alt3 = 1;
                        }
                        switch (alt3) {
                        case 1:
                             {
                            VERSION3 = (XQueryAST) match(input, 195, FOLLOW_VERSION_in_versionDecl303);
                            pushFollow(FOLLOW_stringLiteral_in_versionDecl307);
                            stringLiteral();

                            state._fsp--;
                        }
                        break;
                        }

                        int alt4 = 2;
                        int LA4_0 = input.LA(1);
                        if ((LA4_0 == 61)) {
                            alt4 = 1;
                        }
                        switch (alt4) {
                        case 1:
                             {
                            ENCODING4 = (XQueryAST) match(input, 61, FOLLOW_ENCODING_in_versionDecl312);
                            pushFollow(FOLLOW_stringLiteral_in_versionDecl316);
                            stringLiteral();

                            state._fsp--;
                        }
                        break;
                        }

                        match(input, 3, null);
                    }
                }
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // mainModule : #(MAIN_MODULE (prolog queryBody)?)
    public final void mainModule()
            throws RecognitionException {

        XQueryAST MAIN_MODULE5 = null;
        Expression queryBody6 = null;


        try {
            {
                MAIN_MODULE5 = (XQueryAST) match(input, 314, FOLLOW_MAIN_MODULE_in_mainModule361);
                // A MAIN_MODULE node without children skips both prolog and query body, so
                // queryBody6 keeps its initial null.
                if (input.LA(1) == 2) {
                    match(input, 2, null);
                    pushFollow(FOLLOW_prolog_in_mainModule374);
                    prolog();

                    state._fsp--;
                    pushFollow(FOLLOW_queryBody_in_mainModule378);
                    queryBody6 = queryBody();

                    state._fsp--;

                    match(input, 3, null);
                }
            }

            // in unordered mode the query body is marked as ignoring order
            if (m_origCtx.getOrdering() == Ordering.UNORDERED)
                queryBody6.putAnnotation("ignoresOrder", Boolean.TRUE);

            // The query body is published only after the whole MAIN_MODULE subtree has been walked
            // and the ordering annotation applied.
            m_result.m_expression = queryBody6;
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // libraryModule : #(LIBRARY_MODULE moduleDecl prolog)
    public final void libraryModule()
            throws RecognitionException {

        XQueryAST LIBRARY_MODULE7 = null;

        try {
            {
                LIBRARY_MODULE7 = (XQueryAST) match(input, 313, FOLLOW_LIBRARY_MODULE_in_libraryModule414);
                // Set before moduleDecl and prolog are walked, so code reached from them already
                // sees the library-module flag. This method never clears it.
                m_inLibraryModule = true;
                match(input, 2, null);
                pushFollow(FOLLOW_moduleDecl_in_libraryModule440);
                moduleDecl();

                state._fsp--;
                pushFollow(FOLLOW_prolog_in_libraryModule442);
                prolog();

                state._fsp--;

                match(input, 3, null);
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // moduleDecl : #(MODULE_DECL ncName uriLiteral)
    public final void moduleDecl()
            throws RecognitionException {

        XQueryAST MODULE_DECL8 = null;
        ncName_return ncName9 = null;

        uriLiteral_return uriLiteral10 = null;


        try {
            {
                MODULE_DECL8 = (XQueryAST) match(input, 315, FOLLOW_MODULE_DECL_in_moduleDecl476);
                match(input, 2, null);
                pushFollow(FOLLOW_ncName_in_moduleDecl480);
                ncName9 = ncName();

                state._fsp--;
                pushFollow(FOLLOW_uriLiteral_in_moduleDecl484);
                uriLiteral10 = uriLiteral();

                state._fsp--;

                match(input, 3, null);
            }
            // an empty target namespace is an error
            {
                // Runs only after the MODULE_DECL node has been fully consumed. A null result from
                // uriLiteral leaves the prefix undeclared and the module namespace unset, and
                // reports nothing.
                String uri = null;
                if (uriLiteral10 != null) uri = uriLiteral10.result;
                if (uri != null) {
                    if (uri.isEmpty()) {
                        reportRecoverableError((uriLiteral10 != null ? (XQueryAST) uriLiteral10.start : null),
                                XQueryStaticException.MOD_EMPTY_TARGET_NS.create(
                                        createLocation((uriLiteral10 != null ? (XQueryAST) uriLiteral10.start : null)),
                                        new Object[0]));
                    } else {
                        // The prefix is bound through the same path as an ordinary namespace
                        // declaration, and both source nodes are passed so errors can point at the
                        // name or the URI.
                        addNamespaceDeclaration((ncName9 != null ? ncName9.result : null), (ncName9 != null ? (XQueryAST) ncName9.start : null), uri, (uriLiteral10 != null ? (XQueryAST) uriLiteral10.start : null));
                        // Recorded only for a non-empty URI. An empty target namespace leaves
                        // m_moduleNamespaceURI untouched.
                        m_result.m_moduleNamespaceURI = uri;
                    }
                }
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // prolog : #(PROLOG ((setter | xquery_import)* (contextItemDecl | annotatedDecl
    //     | xqse_functionDecl | xqse_procedureDecl | optionDecl)*)?)?
    public final void prolog()
            throws RecognitionException {

        XQueryAST PROLOG11 = null;

        try {
            {
                {
                    // The PROLOG node itself is optional. When it is absent, the pending items are
                    // still applied after this switch.
                    int alt5 = 2;
                    int LA5_0 = input.LA(1);
                    if ((LA5_0 == 338)) {
                        alt5 = 1;
                    }
                    switch (alt5) {
                    case 1:
                         {
                        PROLOG11 = (XQueryAST) match(input, 338, FOLLOW_PROLOG_in_prolog515);
                        // A PROLOG node with no children is matched without entering either loop.
                        if (input.LA(1) == 2) {
                            match(input, 2, null);
                          loop6:
                            do {
                                int alt6 = 3;
                                int LA6_0 = input.LA(1);
                                // setter tokens, then import tokens
                                if (((LA6_0 == 251) || (LA6_0 == 272) || (LA6_0 == 274) || ((LA6_0 >= 277) && (LA6_0 <= 280)) || (LA6_0 == 318) || (LA6_0 == 345) || (LA6_0 == 375) || (LA6_0 == 682))) {
                                    // These token types must be exactly the cases of setter's
                                    // dispatch. A type listed here but missing there makes setter
                                    // throw NoViableAltException, and a type missing here ends the
                                    // loop early.
                                    alt6 = 1;
                                } else if (((LA6_0 == 316) || (LA6_0 == 350))) {
                                    // These two token types must match the cases in xquery_import.
                                    alt6 = 2;
                                }

                                switch (alt6) {
                                case 1:
                                     {
                                    pushFollow(FOLLOW_setter_in_prolog530);
                                    setter();

                                    state._fsp--;
                                }
                                break;
                                case 2:
                                     {
                                    pushFollow(FOLLOW_xquery_import_in_prolog534);
                                    xquery_import();

                                    state._fsp--;
                                }
                                break;

                                // Any other token ends the setter and import phase. Setters and
                                // imports may interleave freely, but only until the first
                                // declaration.
                                default:
                                    break loop6;
                                }
                            }
                            while (true);

                            // the stored setter and import items are applied before the declarations
                            applyPendingPrologItems();
                          // Declarations follow the setters and imports. A setter or import met
                          // here is not in the switch below, so it ends the loop, and the UP match
                          // then fails and is reported.
                          loop7:
                            do {
                                // Six means no alternative, which ends the loop. Both 303 and 369
                                // lead to annotatedDecl.
                                int alt7 = 6;
                                switch (input.LA(1)) {
                                case 303:
                                case 369: {
                                    alt7 = 2;
                                }
                                break;

                                case 321: {
                                    alt7 = 5;
                                }
                                break;

                                case 337: {
                                    alt7 = 4;
                                }
                                break;

                                case 376: {
                                    alt7 = 3;
                                }
                                break;

                                case 680: {
                                    alt7 = 1;
                                }
                                break;

                                }

                                switch (alt7) {
                                case 1:
                                     {
                                    pushFollow(FOLLOW_contextItemDecl_in_prolog582);
                                    contextItemDecl();

                                    state._fsp--;
                                }
                                break;
                                case 2:
                                     {
                                    pushFollow(FOLLOW_annotatedDecl_in_prolog602);
                                    annotatedDecl();

                                    state._fsp--;
                                }
                                break;
                                case 3:
                                     {
                                    pushFollow(FOLLOW_xqse_functionDecl_in_prolog622);
                                    xqse_functionDecl();

                                    state._fsp--;
                                }
                                break;
                                case 4:
                                     {
                                    pushFollow(FOLLOW_xqse_procedureDecl_in_prolog642);
                                    xqse_procedureDecl();

                                    state._fsp--;
                                }
                                break;
                                case 5:
                                     {
                                    pushFollow(FOLLOW_optionDecl_in_prolog662);
                                    optionDecl();

                                    state._fsp--;
                                }
                                break;

                                default:
                                    break loop7;
                                }
                            }
                            while (true);

                            // Requires every child of PROLOG to have been consumed by the two
                            // loops, so a misplaced child surfaces as a recognition error here.
                            match(input, 3, null);
                        }
                    }
                    break;
                    }
                    // If a PROLOG node is not present in the tree, still copy the
                    // stored declarations
                    if (PROLOG11 == null) applyPendingPrologItems();
                }
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // setter : ( baseURIDecl | constructionDecl | defaultCollationDecl | defaultNamespaceDecl
    // | orderingModeDecl | namespaceDecl | boundarySpaceDecl | emptyOrderDecl
    // | copyNamespacesDecl | decimalFormatDecl | revalidationDecl ) ;
    public final void setter()
            throws RecognitionException {
        try {
            {
                // Each case value must stay in sync with the setter test in prolog. An unknown
                // token falls to the default and throws NoViableAltException, which the catch
                // below reports.
                int alt8 = 11;
                switch (input.LA(1)) {
                case 251: {
                    alt8 = 1;
                }
                break;

                case 272: {
                    alt8 = 2;
                }
                break;

                case 274: {
                    alt8 = 9;
                }
                break;

                case 277: {
                    alt8 = 3;
                }
                break;

                case 278: {
                    alt8 = 8;
                }
                break;

                case 279: {
                    alt8 = 4;
                }
                break;

                case 280: {
                    alt8 = 5;
                }
                break;

                case 318: {
                    alt8 = 6;
                }
                break;

                case 345: {
                    alt8 = 11;
                }
                break;

                case 375: {
                    alt8 = 7;
                }
                break;

                case 682: {
                    alt8 = 10;
                }
                break;

                default:
                    NoViableAltException nvae =
                            new NoViableAltException("", 8, 0, input);

                    throw nvae;
                }

                switch (alt8) {
                case 1:
                     {
                    pushFollow(FOLLOW_baseURIDecl_in_setter718);
                    baseURIDecl();

                    state._fsp--;
                }
                break;
                case 2:
                     {
                    pushFollow(FOLLOW_constructionDecl_in_setter728);
                    constructionDecl();

                    state._fsp--;
                }
                break;
                case 3:
                     {
                    pushFollow(FOLLOW_defaultCollationDecl_in_setter738);
                    defaultCollationDecl();

                    state._fsp--;
                }
                break;
                case 4:
                     {
                    pushFollow(FOLLOW_defaultNamespaceDecl_in_setter748);
                    defaultNamespaceDecl();
                    state._fsp--;
                }
                break;
                case 5:
                     {
                    pushFollow(FOLLOW_orderingModeDecl_in_setter758);
                    orderingModeDecl();

                    state._fsp--;
                }
                break;
                case 6:
                     {
                    pushFollow(FOLLOW_namespaceDecl_in_setter768);
                    namespaceDecl();

                    state._fsp--;
                }
                break;
                case 7:
                     {
                    pushFollow(FOLLOW_boundarySpaceDecl_in_setter778);
                    boundarySpaceDecl();

                    state._fsp--;
                }
                break;
                case 8:
                     {
                    pushFollow(FOLLOW_emptyOrderDecl_in_setter788);
                    emptyOrderDecl();

                    state._fsp--;
                }
                break;
                case 9:
                     {
                    pushFollow(FOLLOW_copyNamespacesDecl_in_setter798);
                    copyNamespacesDecl();

                    state._fsp--;
                }
                break;
                case 10:
                     {
                    pushFollow(FOLLOW_decimalFormatDecl_in_setter808);
                    decimalFormatDecl();

                    state._fsp--;
                }
                break;
                case 11:
                     {
                    pushFollow(FOLLOW_revalidationDecl_in_setter818);
                    revalidationDecl();

                    state._fsp--;
                }
                break;
                }
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        } finally {
        }

        return;
    }

    // xquery_import : ( moduleImport | schemaImport ) ;
    public final void xquery_import() throws RecognitionException {
        try {
            {
                // The two cases must match the import test in prolog.
                int alt9 = 2;
                switch (input.LA(1)) {
                case 316: {
                    alt9 = 1;
                }
                break;

                case 350: {
                    alt9 = 2;
                }
                break;

                default:
                    NoViableAltException nvae =
                            new NoViableAltException("", 9, 0, input);

                    throw nvae;
                }

                switch (alt9) {
                case 1:
                     {
                    pushFollow(FOLLOW_moduleImport_in_xquery_import833);
                    moduleImport();

                    state._fsp--;
                }
                break;
                case 2:
                     {
                    pushFollow(FOLLOW_schemaImport_in_xquery_import837);
                    schemaImport();

                    state._fsp--;
                }
                break;
                }
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        } finally {
        }

        return;
    }

    // namespaceDecl : #(NAMESPACE_DECL ncName uriLiteral)
    public final void namespaceDecl()
            throws RecognitionException {

        XQueryAST NAMESPACE_DECL12 = null;
        ncName_return ncName13 = null;

        uriLiteral_return uriLiteral14 = null;


        try {
            {
                NAMESPACE_DECL12 = (XQueryAST) match(input, 318, FOLLOW_NAMESPACE_DECL_in_namespaceDecl862);
                match(input, 2, null);
                pushFollow(FOLLOW_ncName_in_namespaceDecl866);
                ncName13 = ncName();

                state._fsp--;
                pushFollow(FOLLOW_uriLiteral_in_namespaceDecl870);
                uriLiteral14 = uriLiteral();

                state._fsp--;

                match(input, 3, null);
            }
            {
                // Unlike moduleDecl, this method does not test the URI for emptiness here. Any
                // non-null URI, including an empty one, is passed on to addNamespaceDeclaration as
                // is.
                String uri = null;
                if (uriLiteral14 != null) uri = uriLiteral14.result;
                if (uri != null) {
                    addNamespaceDeclaration((ncName13 != null ? ncName13.result : null), (ncName13 != null ? (XQueryAST) ncName13.start : null), uri, (uriLiteral14 != null ? (XQueryAST) uriLiteral14.start : null));
                }
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // boundarySpaceDecl : #(XMLSPACE_DECL preserveOrStrip)
    public final void boundarySpaceDecl()
            throws RecognitionException {

        XQueryAST XMLSPACE_DECL15 = null;
        int preserveOrStrip16 = 0;

        try {
            {
                XMLSPACE_DECL15 = (XQueryAST) match(input, 375, FOLLOW_XMLSPACE_DECL_in_boundarySpaceDecl901);
                match(input, 2, null);
                pushFollow(FOLLOW_preserveOrStrip_in_boundarySpaceDecl905);
                preserveOrStrip16 = preserveOrStrip();

                state._fsp--;

                match(input, 3, null);
            }
            // only one boundary-space declaration is allowed
            if (m_setBoundarySpace) {
                reportRecoverableError(
                        (XQueryAST) XMLSPACE_DECL15,
                        addSourceLocationTo(XQueryStaticException.MULT_BOUNDARY_SPACE_DECL.create(), (XQueryAST) XMLSPACE_DECL15));
            }
            // Every value other than 172 yields PRESERVE.
            m_setBoundarySpace = true;
            // token type 172 selects stripping
            m_origCtx.setBoundarySpacePolicy(preserveOrStrip16 == 172 ? BoundarySpacePolicy.STRIP : BoundarySpacePolicy.PRESERVE);
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    // defaultNamespaceDecl : #(DEFAULT_NAMESPACE_DECL ('element' | 'function') uriLiteral)
    public final void defaultNamespaceDecl()
            throws RecognitionException {

        XQueryAST DEFAULT_NAMESPACE_DECL17 = null;
        XQueryAST ELEMENT19 = null;
        uriLiteral_return uriLiteral20 = null;

        try {
            {
                DEFAULT_NAMESPACE_DECL17 = (XQueryAST) match(input, 279, FOLLOW_DEFAULT_NAMESPACE_DECL_in_defaultNamespaceDecl941);
                {
                    {
                        match(input, 2, null);
                        int alt10 = 2;
                        int LA10_0 = input.LA(1);
                        if ((LA10_0 == 56)) {
                            alt10 = 1;
                        } else if ((LA10_0 == 75)) {
                            alt10 = 2;
                        } else {
                            NoViableAltException nvae =
                                    new NoViableAltException("", 10, 0, input);

                            throw nvae;
                        }
                        switch (alt10) {
                        case 1:
                             {
                            // ELEMENT19 stays non-null only on this branch. The check further down
                            // uses it to tell an element declaration from a function one, whose
                            // matched node is not kept.
                            ELEMENT19 = (XQueryAST) match(input, 56, FOLLOW_ELEMENT_in_defaultNamespaceDecl946);
                        }
                        break;
                        case 2:
                             {
                            match(input, 75, FOLLOW_FUNCTION_in_defaultNamespaceDecl950);
                        }
                        break;
                        }

                        pushFollow(FOLLOW_uriLiteral_in_defaultNamespaceDecl955);
                        uriLiteral20 = uriLiteral();

                        state._fsp--;

                        match(input, 3, null);
                    }
                    {
                        String uri = null;
                        if (uriLiteral20 != null) uri = uriLiteral20.result;
                        if (uri != null) {
                            // The URI is checked before the duplicate test, so a bad URI in a
                            // repeated declaration is caught here first.
                            checkNamespaceDeclarationUri(uri, (uriLiteral20 != null ? (XQueryAST) uriLiteral20.start : null));
                            try {
                                if (ELEMENT19 != null) {
                                    // the default element namespace may be declared only once
                                    if (m_setDefaultElementNamespace) {
                                        // Thrown before the namespace context is touched, so the
                                        // first default element namespace stays in effect. This is
                                        // the opposite of boundary-space, where the last
                                        // declaration wins.
                                        throw XQueryStaticException.MULT_DEF_NS_DECL.create();
                                    }
                                    // A null prefix binds the default element namespace.
                                    m_origCtx.getNamespaceContext().addNamespace(null, uri);
                                    m_setDefaultElementNamespace = true;
                                } else {
                                    // the default function namespace may be declared only once
                                    if (m_setDefaultFunctionNamespace) {
                                        // Thrown before the function namespace is changed, so the
                                        // first declaration stays in effect.
                                        throw XQueryStaticException.MULT_DEF_NS_DECL.create();
                                    }
                                    m_origCtx.setDefaultFunctionNamespace(uri);
                                    m_setDefaultFunctionNamespace = true;
                                }
                            }
                            catch (XQueryException xqe) {
                                // Duplicate declarations and other XQueryExceptions from the
                                // namespace updates are reported at the URI literal and treated as
                                // recoverable, so the prolog walk continues.
                                reportRecoverableError((uriLiteral20 != null ? (XQueryAST) uriLiteral20.start : null),
                                        addSourceLocationTo(xqe, (uriLiteral20 != null ? (XQueryAST) uriLiteral20.start : null)));
                            }
                        }
                    }
                }
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        finally {
        }

        return;
    }

    /**
     * Follow sets handed to match and pushFollow, one per call site named in the constant. Error
     * recovery consults them to decide where to resynchronize, so each must stay paired with its
     * call site.
     */
    public static final BitSet FOLLOW_MODULE_in_module241 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_versionDecl_in_module254 = new BitSet(new long[]{0L, 0L, 0L, 0L, 432345564227567616L});
    public static final BitSet FOLLOW_mainModule_in_module258 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_libraryModule_in_module262 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_VERSION_DECL_in_versionDecl289 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_VERSION_in_versionDecl303 = new BitSet(new long[]{0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_stringLiteral_in_versionDecl307 = new BitSet(new long[]{2305843009213693960L});
    public static final BitSet FOLLOW_ENCODING_in_versionDecl312 = new BitSet(new long[]{0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_stringLiteral_in_versionDecl316 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_MAIN_MODULE_in_mainModule361 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_prolog_in_mainModule374 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 2097152L});
    public static final BitSet FOLLOW_queryBody_in_mainModule378 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_LIBRARY_MODULE_in_libraryModule414 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_moduleDecl_in_libraryModule440 = new BitSet(new long[]{8L, 0L, 0L, 0L, 0L, 262144L});
    public static final BitSet FOLLOW_prolog_in_libraryModule442 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_MODULE_DECL_in_moduleDecl476 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_ncName_in_moduleDecl480 = new BitSet(new long[]{0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_moduleDecl484 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_PROLOG_in_prolog515 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_setter_in_prolog530 = new BitSet(new long[]{8L, 0L, 0L, 576460752303423488L, 5764748260554375168L, 108649342117740546L, 0L, 0L, 0L, 0L, 5497558138880L});
    public static final BitSet FOLLOW_xquery_import_in_prolog534 = new BitSet(new long[]{8L, 0L, 0L, 576460752303423488L, 5764748260554375168L, 108649342117740546L, 0L, 0L, 0L, 0L, 5497558138880L});
    public static final BitSet FOLLOW_contextItemDecl_in_prolog582 = new BitSet(new long[]{8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L, 0L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_annotatedDecl_in_prolog602 = new BitSet(new long[]{8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L, 0L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_xqse_functionDecl_in_prolog622 = new BitSet(new long[]{8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L, 0L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_xqse_procedureDecl_in_prolog642 = new BitSet(new long[]{8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L, 0L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_optionDecl_in_prolog662 = new BitSet(new long[]{8L, 0L, 0L, 0L, 140737488355328L, 72620543991480322L, 0L, 0L, 0L, 0L, 1099511627776L});
    public static final BitSet FOLLOW_baseURIDecl_in_setter718 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_constructionDecl_in_setter728 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_defaultCollationDecl_in_setter738 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_defaultNamespaceDecl_in_setter748 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_orderingModeDecl_in_setter758 = new BitSet(new long[]{2L});
}
