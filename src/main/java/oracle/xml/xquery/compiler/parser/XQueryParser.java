/*
 * Turns the token stream of an XQueryLexer into XQueryAST trees by hand-written recursive descent,
 * with one method per grammar rule that consumes its tokens and returns its subtree. The three
 * entry points choose the top rule and then demand EOF. They send a RecognitionException to
 * reportError and any other exception to handleUnexpectedException, then pass the root through
 * getTree. Keywords arrive as QNAME tokens and are told apart by their text, using up to three
 * tokens of lookahead; profile tests such as isXQuery, isXQUF and isXQSX gate the update and
 * scripting forms. In this class only dirElemConstructor changes the lexer state taken from the
 * shared recognizer state.
 */
package oracle.xml.xquery.compiler.parser;

import static oracle.xml.xquery.compiler.parser.XQueryTokenTypesLexer.*;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.TreeAdaptor;

import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.xdbc.Context;

/**
 * Recursive-descent parser for XQuery 3.1 with the update facility and the scripting
 * extension. It reads the tokens of an XQueryLexer and builds the XQueryAST trees that the
 * XQueryCompiler tree walker matches. Direct constructors are read by switching the lexer
 * into the start tag state when a '&lt;' stands where an operand is expected.
 */
public class XQueryParser extends XQueryParserBase
{
    /**
     * Every node and nil list is made through this adaptor. It is created in the constructor as an
     * inner instance bound to this parser.
     */
    private final TreeAdaptor m_adaptor;
    /**
     * The lexer state from the shared recognizer state. dirElemConstructor pushes and switches
     * states on it, so that a '<' met in operand position is followed by start tag tokens.
     */
    private final XQueryLexerState m_lexState;

    /** Function names that are kind tests or expression keywords, never function calls. */
    private static final Set<String> RESERVED_FUNCTION_NAMES = new HashSet<String>(Arrays.asList(
        "attribute", "comment", "document-node", "element", "empty-sequence", "function", "if",
        "item", "namespace-node", "node", "processing-instruction", "schema-attribute",
        "schema-element", "switch", "text", "typeswitch", "array", "map"));

    /**
     * A name in this set followed by '(' begins a kind test, not a call; stepExpr, nodeTest and
     * itemType consult it. Unlike the reserved set, it does not include if, switch, typeswitch,
     * function, item, empty-sequence, array or map.
     */
    private static final Set<String> KIND_TESTS = new HashSet<String>(Arrays.asList(
        "attribute", "comment", "document-node", "element", "namespace-node", "node",
        "processing-instruction", "schema-attribute", "schema-element", "text"));

    public XQueryParser(Reader r, Context ctx) throws XQueryException
    {
        // Goes through the private constructor so that a single shared state is created and handed
        // to both the lexer and the base parser; Java allows no local variable before this().
        this(new XQueryRecognizerSharedState(ctx), r);
    }

    private XQueryParser(XQueryRecognizerSharedState st, Reader r) throws XQueryException
    {
        // The lexer reads the stream from createStream and uses the same shared state as the
        // parser.
        super(new XQueryLexer(createStream(r, st.getContext()), st), st);
        m_adaptor = this.new XQueryASTAdaptor();
        m_lexState = st.getLexerState();
    }

    private static ANTLRReaderStream createStream(Reader r, Context ctx) throws XQueryException
    {
        try {
            // ANTLRReaderStream reads the whole reader into memory when it is built, so a read
            // failure surfaces here as an IOException.
            ANTLRReaderStream s = new ANTLRReaderStream(new XQueryLexerInputReader(r));
            AnyURI uri = ctx.getBaseURIEntity();
            // The stream name is set only when the context has a base URI; otherwise the library
            // default stays.
            if (uri != null)
                s.name = uri.toString();
            return s;
        } catch (IOException e) {
            // A read failure becomes an INVAL_EXPR static error that carries the IOException and
            // its message.
            throw XQueryStaticException.INVAL_EXPR.create(e, e.getMessage());
        }
    }

    @Override
    public String getGrammarFileName()
    {
        return "XQueryParser.g";
    }

    // Entry points ---------------------------------------------------------------------------

    @Override
    public Result parseQuery() throws XQueryException
    {
        // Stays null if an exception comes before the top rule returns. tree(null) then yields
        // null, so makeResult gets no tree.
        XQueryAST tree = null;
        try {
            // The XPath profile has no prolog or modules, so only an Expr is read; every other
            // profile reads a full module.
            if (isLang(LanguageProfile.XPATH))
                tree = expr();
            else
                tree = module();
            // Requiring EOF makes trailing tokens an error instead of leaving them unread. If only
            // this check fails, the already built tree is still returned.
            expect(Token.EOF);
        } catch (RecognitionException e) {
            reportError(e);
        } catch (Exception e) {
            // Non-recognition failures, such as a runtime exception inside a rule, go to a
            // separate handler and do not stop the result from being returned.
            handleUnexpectedException(e);
        }
        return makeResult(tree(tree));
    }

    @Override
    public Result parseXQSE() throws XQueryException
    {
        XQueryAST tree = null;
        try {
            // The nil root lets the prolog and the statement stand side by side at the top level,
            // with no parent node.
            tree = nil();
            // XQSE_PROLOG is always created, even when no declarations follow, and is added before
            // the statement.
            XQueryAST prolog = node(XQSE_PROLOG, LT(1));
            if (atVersionDecl())
                add(prolog, versionDecl());
            // true lets the prolog accept procedures as well as xqse functions.
            prolog(prolog, true);
            add(tree, prolog);
            // Only one statement follows the prolog; several statements must be grouped in a
            // block.
            add(tree, xqseStatement());
            expect(Token.EOF);
        } catch (RecognitionException e) {
            reportError(e);
        } catch (Exception e) {
            handleUnexpectedException(e);
        }
        return makeResult(tree(tree));
    }

    @Override
    public Result parseProlog() throws XQueryException
    {
        XQueryAST tree = null;
        try {
            // Only a version declaration and prolog declarations are read here, so any statement
            // or body after them fails the EOF check.
            tree = node(XQSE_PROLOG, LT(1));
            if (atVersionDecl())
                add(tree, versionDecl());
            prolog(tree, true);
            expect(Token.EOF);
        } catch (RecognitionException e) {
            reportError(e);
        } catch (Exception e) {
            handleUnexpectedException(e);
        }
        return makeResult(tree(tree));
    }

    private XQueryAST tree(XQueryAST t)
    {
        // A null root stays null and is not passed to getTree.
        if (t == null)
            return null;
        // The root is copied to a final local so that the anonymous scope can capture it. The
        // scope only exists to hand the root to getTree in the form getTree takes.
        final XQueryAST root = t;
        return getTree(new ParserRuleReturnScope() {
            @Override
            public Object getTree()
            {
                return root;
            }
        });
    }

    // Token and tree helpers -----------------------------------------------------------------

    private Token LT(int k)
    {
        // k counts from 1 for the next token, as in ANTLR token streams; these helpers only
        // shorten the calls on input.
        return input.LT(k);
    }

    private int LA(int k)
    {
        return input.LA(k);
    }

    /** True if the next token is the name (keyword) s. */
    private boolean kw(String s)
    {
        return kw(1, s);
    }

    private boolean kw(int k, String s)
    {
        // A keyword is a QNAME token whose text matches exactly. So 'for' matches, while a string
        // literal "for" or a different name such as 'For' does not.
        return input.LA(k) == QNAME && s.equals(input.LT(k).getText());
    }

    private Token consume1()
    {
        // Returns the token it consumed, so callers can advance and use that token as the origin
        // of a node in one step.
        Token t = input.LT(1);
        input.consume();
        return t;
    }

    private Token expect(int type) throws RecognitionException
    {
        // Throws without consuming when the type differs, so the error points at the offending
        // token.
        if (input.LA(1) != type)
            throw new MismatchedTokenException(type, input);
        return consume1();
    }

    private Token expectKw(String s) throws RecognitionException
    {
        // The expected type is given as QNAME because keywords are QNAME tokens here.
        if (!kw(s))
            throw new MismatchedTokenException(QNAME, input);
        return consume1();
    }

    private RecognitionException noViableAlt()
    {
        // Used for every choice in this parser that finds no alternative; the decision and state
        // numbers are zero and carry no meaning here.
        return new NoViableAltException("", 0, 0, input);
    }

    private XQueryAST node(int type, Token t)
    {
        // The token supplies the node's position and, unless overridden, its text.
        return (XQueryAST) m_adaptor.create(type, t);
    }

    private XQueryAST node(int type, Token t, String text)
    {
        // The given text replaces the token's text. This is used for synthesized nodes such as the
        // '/' and '.' of a leading '//', and for resolved character references.
        return (XQueryAST) m_adaptor.create(type, t, text);
    }

    /** A node of the given type made from the next token, which is consumed. */
    private XQueryAST leaf(int type)
    {
        return node(type, consume1());
    }

    private XQueryAST nil()
    {
        // A nil node groups siblings without a parent. It is used where a rule yields several
        // sibling nodes instead of one root, as the comments in itemType and functionTest
        // describe.
        return (XQueryAST) m_adaptor.nil();
    }

    private static XQueryAST add(XQueryAST parent, XQueryAST child)
    {
        // Null children are skipped, which lets optional rules such as paramList and argumentList
        // return null and be added unchecked.
        if (child != null)
            parent.addChild(child);
        return parent;
    }

    private XQueryAST tree(int type, Token t, XQueryAST... children)
    {
        // The children are added in argument order, and null ones are dropped by add.
        XQueryAST n = node(type, t);
        for (XQueryAST c : children)
            add(n, c);
        return n;
    }

    private void checkProfile(boolean allowed) throws RecognitionException
    {
        // Turns a construct the language profile does not allow into an ordinary syntax error.
        // Every call here comes before any token of that construct is consumed.
        if (!allowed)
            throw noViableAlt();
    }

    // Modules and prolog ---------------------------------------------------------------------

    private XQueryAST module() throws RecognitionException
    {
        // The MODULE root, like the nodes below, takes its position from the next token without
        // consuming it.
        XQueryAST module = node(MODULE, LT(1));
        if (atVersionDecl())
            add(module, versionDecl());
        // Only 'module namespace' starts a library module. The two-token check keeps a main module
        // whose body begins with a name 'module' on the main-module path.
        if (kw("module") && kw(2, "namespace")) {
            XQueryAST lib = node(LIBRARY_MODULE, LT(1));
            XQueryAST decl = node(MODULE_DECL, consume1());
            // Skips the 'namespace' keyword that was checked above.
            consume1();
            add(decl, ncName());
            expect(EQUAL);
            // expectType checks without consuming, and leaf then consumes the token, so the
            // namespace URI becomes a STRING_LITERAL node.
            add(decl, leaf(expectType(STRING_LITERAL)));
            expect(SEMICOLON);
            add(lib, decl);
            XQueryAST prolog = node(PROLOG, LT(1));
            // With false, procedures are rejected here; an xqse function is still accepted when
            // isXQSX holds.
            prolog(prolog, false);
            add(lib, prolog);
            add(module, lib);
        } else {
            XQueryAST main = node(MAIN_MODULE, LT(1));
            XQueryAST prolog = node(PROLOG, LT(1));
            prolog(prolog, false);
            add(main, prolog);
            XQueryAST body = node(QUERY_BODY, LT(1));
            // Under the scripting profile the body may be several ';'-separated expressions;
            // otherwise it is a single Expr.
            add(body, isXQSX() ? applyExpr(false) : expr());
            add(main, body);
            add(module, main);
        }
        return module;
    }

    /** True at "xquery version" or "xquery encoding"; the lexer reads these in the version state. */
    private boolean atVersionDecl()
    {
        return kw("xquery") && (LA(2) == VERSION || LA(2) == ENCODING);
    }

    /** Checks the type of the next token without consuming it. */
    private int expectType(int type) throws RecognitionException
    {
        // Returns the type it was given, so calls nest as leaf(expectType(T)): check first, then
        // consume.
        if (input.LA(1) != type)
            throw new MismatchedTokenException(type, input);
        return type;
    }

    private XQueryAST versionDecl() throws RecognitionException
    {
        // Consumes 'xquery'. Version and encoding are each optional here and are accepted either
        // as their own token types or as plain names.
        XQueryAST decl = node(VERSION_DECL, consume1());
        if (LA(1) == VERSION || kw("version")) {
            // leaf gives the node the type VERSION even when the word arrived as a QNAME; the same
            // holds for ENCODING below.
            add(decl, leaf(VERSION));
            add(decl, leaf(expectType(STRING_LITERAL)));
        }
        if (LA(1) == ENCODING || kw("encoding")) {
            add(decl, leaf(ENCODING));
            add(decl, leaf(expectType(STRING_LITERAL)));
        }
        expect(SEMICOLON);
        return decl;
    }

    private XQueryAST ncName() throws RecognitionException
    {
        Token t = LT(1);
        // A prefixed name is rejected by finding ':' in the QNAME text, so 'p:x' fails and 'x'
        // passes; nothing is consumed on failure.
        if (t.getType() != QNAME || t.getText().indexOf(':') >= 0)
            throw new MismatchedTokenException(QNAME, input);
        return leaf(QNAME);
    }

    private XQueryAST qName() throws RecognitionException
    {
        return leaf(expectType(QNAME));
    }

    private XQueryAST stringLiteral() throws RecognitionException
    {
        return leaf(expectType(STRING_LITERAL));
    }

    /**
     * Reads the prolog declarations into the given node. With xqse set, the procedures and
     * functions of the scripting language are read too.
     */
    private void prolog(XQueryAST prolog, boolean xqse) throws RecognitionException
    {
        // Each pass reads one declaration and its ';'. The loop returns, without consuming, at the
        // first token that starts no declaration, and leaves that token to the body.
        while (true) {
            if (kw("declare")) {
                Token d = LT(1);
                // w is the second token's text, or null when that token is not a name.
                String w = LA(2) == QNAME ? LT(2).getText() : null;
                // A '%' annotation or one of these words begins a variable, function or procedure
                // declaration. annotatedDecl reads the modifiers itself, and the ';' is checked
                // here.
                if (LA(2) == PERCENT || "variable".equals(w) || "function".equals(w)
                    || "updating".equals(w) || "sequential".equals(w) || "simple".equals(w)
                    || "procedure".equals(w) || "xqse".equals(w)
                    || "assignable".equals(w) || "unassignable".equals(w)) {
                    add(prolog, annotatedDecl(xqse));
                    expect(SEMICOLON);
                    continue;
                }
                // 'declare' followed by a token other than a name or '%' ends the prolog.
                if (w == null)
                    return;
                switch (w) {
                case "namespace": {
                    // Consumes 'declare' and the second keyword; the node still takes its position
                    // from 'declare', saved in d.
                    consume1();
                    consume1();
                    XQueryAST n = node(NAMESPACE_DECL, d);
                    add(n, ncName());
                    expect(EQUAL);
                    add(n, stringLiteral());
                    add(prolog, n);
                    break;
                }
                case "boundary-space":
                    consume1();
                    consume1();
                    // preserveOrStrip serves both boundary-space and construction, so each accepts
                    // either word.
                    add(prolog, tree(XMLSPACE_DECL, d, preserveOrStrip()));
                    break;
                case "construction":
                    consume1();
                    consume1();
                    add(prolog, tree(CONSTRUCTION_DECL, d, preserveOrStrip()));
                    break;
                case "base-uri":
                    consume1();
                    consume1();
                    add(prolog, tree(BASE_URI_DECL, d, stringLiteral()));
                    break;
                case "ordering": {
                    consume1();
                    consume1();
                    XQueryAST n = node(DEFAULT_ORDERING_DECL, d);
                    if (kw("ordered"))
                        add(n, leaf(ORDERED));
                    else if (kw("unordered"))
                        add(n, leaf(UNORDERED));
                    else
                        throw noViableAlt();
                    add(prolog, n);
                    break;
                }
                case "copy-namespaces": {
                    consume1();
                    consume1();
                    XQueryAST n = node(COPYNS_DECL, d);
                    if (kw("preserve"))
                        add(n, leaf(PRESERVE));
                    else if (kw("no-preserve"))
                        add(n, leaf(NOPRESERVE));
                    else
                        throw noViableAlt();
                    expect(COMMA);
                    if (kw("inherit"))
                        add(n, leaf(INHERIT));
                    else if (kw("no-inherit"))
                        add(n, leaf(NOINHERIT));
                    else
                        throw noViableAlt();
                    add(prolog, n);
                    break;
                }
                case "revalidation": {
                    // Checked before anything is consumed, so an update-facility declaration under
                    // another profile fails at 'declare'.
                    checkProfile(isXQUF());
                    consume1();
                    consume1();
                    XQueryAST n = node(REVALIDATION_DECL, d);
                    if (kw("strict"))
                        add(n, leaf(STRICT));
                    else if (kw("lax"))
                        add(n, leaf(LAX));
                    else if (kw("skip"))
                        add(n, leaf(SKIP));
                    else
                        throw noViableAlt();
                    add(prolog, n);
                    break;
                }
                case "decimal-format":
                    consume1();
                    consume1();
                    add(prolog, decimalFormatDecl(d, true));
                    break;
                case "option": {
                    consume1();
                    consume1();
                    XQueryAST n = node(OPTION_DECL, d);
                    add(n, qName());
                    add(n, stringLiteral());
                    add(prolog, n);
                    break;
                }
                case "context": {
                    consume1();
                    consume1();
                    // 'context' must be followed by 'item'; neither word gets a node.
                    expectKw("item");
                    XQueryAST n = node(CONTEXT_ITEM_DECL, d);
                    if (kw("as")) {
                        consume1();
                        add(n, itemType());
                    }
                    // Takes either ':=' with a value, or 'external' with an optional default. The
                    // second form adds an EXTERNAL leaf ahead of the value.
                    if (LA(1) == ASSIGN) {
                        consume1();
                        add(n, exprSingle());
                    } else {
                        // expectKwType checks without consuming, and leaf then consumes 'external'
                        // as an EXTERNAL node.
                        add(n, leaf(expectKwType("external", EXTERNAL)));
                        if (LA(1) == ASSIGN) {
                            consume1();
                            add(n, exprSingle());
                        }
                    }
                    add(prolog, n);
                    break;
                }
                case "default": {
                    // The third token is read before the two consume1 calls, because after them it
                    // has become the next token.
                    String w3 = LA(3) == QNAME ? LT(3).getText() : null;
                    consume1();
                    consume1();
                    if ("element".equals(w3) || "function".equals(w3)) {
                        XQueryAST n = node(DEFAULT_NAMESPACE_DECL, d);
                        // The ELEMENT or FUNCTION leaf is made from the 'element' or 'function'
                        // token itself.
                        add(n, "element".equals(w3) ? leaf(ELEMENT) : leaf(FUNCTION));
                        expectKw("namespace");
                        add(n, stringLiteral());
                        add(prolog, n);
                    } else if ("collation".equals(w3)) {
                        // Consumes 'collation'.
                        consume1();
                        add(prolog, tree(DEFAULT_COLLATION_DECL, d, stringLiteral()));
                    } else if ("order".equals(w3)) {
                        consume1();
                        expectKw("empty");
                        XQueryAST n = node(DEFAULT_EMPTY_ORDERING, d);
                        if (kw("greatest"))
                            add(n, leaf(GREATEST));
                        else if (kw("least"))
                            add(n, leaf(LEAST));
                        else
                            throw noViableAlt();
                        add(prolog, n);
                    } else if ("decimal-format".equals(w3)) {
                        consume1();
                        // false here: the default decimal format has no name to read.
                        add(prolog, decimalFormatDecl(d, false));
                    } else {
                        throw noViableAlt();
                    }
                    break;
                }
                // Any other word after 'declare' ends the prolog without consuming anything,
                // leaving both tokens for the body.
                default:
                    return;
                }
                // One ';' check serves every switch branch that breaks; annotated declarations and
                // imports check their own ';'.
                expect(SEMICOLON);
            } else if (kw("import") && (kw(2, "schema") || kw(2, "module"))) {
                // 'import' must be followed by 'schema' or 'module', so a body that begins with a
                // name 'import' is not taken as a declaration.
                add(prolog, importDecl());
                expect(SEMICOLON);
            } else {
                return;
            }
        }
    }

    /** Like expectKw, but the node made from the keyword gets the given type. */
    private int expectKwType(String s, int type) throws RecognitionException
    {
        // Like expectType, this does not consume. Callers wrap it in leaf so that the keyword
        // token becomes a node of the given type.
        if (!kw(s))
            throw new MismatchedTokenException(type, input);
        return type;
    }

    private XQueryAST preserveOrStrip() throws RecognitionException
    {
        if (kw("preserve"))
            return leaf(PRESERVE);
        if (kw("strip"))
            return leaf(STRIP);
        throw noViableAlt();
    }

    private XQueryAST decimalFormatDecl(Token d, boolean named) throws RecognitionException
    {
        // Property names are read while the next token is a name. An unknown name throws instead
        // of ending the list, so a misspelled property fails here.
        XQueryAST n = node(DECIMAL_FORMAT_DECL, d);
        if (named)
            add(n, qName());
        while (LA(1) == QNAME) {
            int type;
            // Property names match exactly and case-sensitively, so 'NaN' is accepted and 'nan' is
            // not.
            switch (LT(1).getText()) {
            case "decimal-separator": type = DF_DECIMAL_SEPARATOR; break;
            case "grouping-separator": type = DF_GROUPING_SEPARATOR; break;
            case "infinity": type = DF_INFINITY; break;
            case "minus-sign": type = DF_MINUS_SIGN; break;
            case "NaN": type = DF_NAN; break;
            case "percent": type = DF_PERCENT; break;
            case "per-mille": type = DF_PER_MILLE; break;
            case "zero-digit": type = DF_ZERO_DIGIT; break;
            case "digit": type = DF_DIGIT; break;
            case "pattern-separator": type = DF_PATTERN_SEPARATOR; break;
            case "exponent-separator": type = DF_EXPONENT_SEPARATOR; break;
            default: throw noViableAlt();
            }
            // DF_PROPERTY takes the position of the property name, which leaf then consumes as a
            // node of the matched DF_ type; the value literal follows '='.
            XQueryAST p = node(DF_PROPERTY, LT(1));
            add(p, leaf(type));
            expect(EQUAL);
            add(p, stringLiteral());
            add(n, p);
        }
        return n;
    }

    private XQueryAST importDecl() throws RecognitionException
    {
        // Consumes 'import'; prolog has already checked that 'schema' or 'module' follows.
        Token imp = consume1();
        if (kw("schema")) {
            consume1();
            XQueryAST n = node(SCHEMA_IMPORT, imp);
            // A schema import takes either an optional 'namespace prefix =' or 'default element
            // namespace', then the target namespace literal.
            if (kw("namespace")) {
                consume1();
                add(n, ncName());
                expect(EQUAL);
            } else if (kw("default")) {
                // DEFAULT is made from the 'default' token; 'element' and 'namespace' are consumed
                // without nodes.
                add(n, leaf(DEFAULT));
                expectKw("element");
                expectKw("namespace");
            }
            add(n, stringLiteral());
            locationHints(n);
            return n;
        }
        // A module import may bind a prefix but has no default form.
        expectKw("module");
        XQueryAST n = node(MODULE_IMPORT, imp);
        if (kw("namespace")) {
            consume1();
            add(n, ncName());
            expect(EQUAL);
        }
        add(n, stringLiteral());
        locationHints(n);
        return n;
    }

    private void locationHints(XQueryAST n) throws RecognitionException
    {
        // Location hints are added flat after the target literal, one STRING_LITERAL per hint,
        // with commas dropped.
        if (kw("at")) {
            consume1();
            add(n, stringLiteral());
            while (LA(1) == COMMA) {
                consume1();
                add(n, stringLiteral());
            }
        }
    }

    private XQueryAST annotation() throws RecognitionException
    {
        // The ANNOTATION node takes its position from the '%' that expect consumes.
        XQueryAST a = node(ANNOTATION, expect(PERCENT));
        add(a, qName());
        // With '(', at least one literal is required, so '%a()' fails in literalToken.
        if (LA(1) == LPAREN) {
            consume1();
            do {
                add(a, literalToken());
            } while (LA(1) == COMMA && consume1() != null);
            expect(RPAREN);
        }
        return a;
    }

    private XQueryAST literalToken() throws RecognitionException
    {
        int t = LA(1);
        if (t == STRING_LITERAL || t == INTEGER_LITERAL || t == DECIMAL_LITERAL || t == DOUBLE_LITERAL)
            return leaf(t);
        throw noViableAlt();
    }

    /**
     * "declare" annotations* (variable ... | function ... | procedure ... | xqse function ...);
     * the body of a procedure or an xqse function is a block of statements.
     */
    private XQueryAST annotatedDecl(boolean xqse) throws RecognitionException
    {
        // Consumes 'declare'; every declaration node built here takes its position from it.
        Token d = consume1();
        List<XQueryAST> annotations = new ArrayList<XQueryAST>();
        XQueryAST modifier = null;
        boolean xqseFunction = false;
        // Reads annotations and modifiers in any order. Only the last modifier is kept, so
        // 'sequential simple function' keeps SIMPLE.
        while (true) {
            // 'xqse function' needs an xqse prolog or the scripting profile; only 'xqse' is
            // consumed here, and 'function' is read below.
            if (kw("xqse") && kw(2, "function")) {
                checkProfile(xqse || isXQSX());
                consume1();
                xqseFunction = true;
            } else if (LA(1) == PERCENT)
                annotations.add(annotation());
            else if (kw("updating") && !kw(2, "variable")) {
                checkProfile(isXQUF());
                modifier = leaf(UPDATING);
            } else if (kw("sequential")) {
                checkProfile(isXQSX());
                modifier = leaf(SEQUENTIAL);
            } else if (kw("simple")) {
                checkProfile(isXQSX());
                modifier = leaf(SIMPLE);
            } else if (kw("assignable")) {
                // assignable and unassignable need no profile check.
                modifier = leaf(ASSIGNABLE);
            } else if (kw("unassignable")) {
                modifier = leaf(UNASSIGNABLE);
            } else
                break;
        }
        if (kw("variable")) {
            consume1();
            XQueryAST n = node(VAR_DECL, d);
            for (XQueryAST a : annotations)
                add(n, a);
            // Only the assignable and unassignable modifiers are added to a variable; any other
            // modifier read above is not added.
            if (modifier != null && (modifier.getType() == ASSIGNABLE || modifier.getType() == UNASSIGNABLE))
                add(n, modifier);
            varRefTypeDecl(n);
            if (LA(1) == ASSIGN) {
                consume1();
                add(n, exprSingle());
            } else {
                add(n, leaf(expectKwType("external", EXTERNAL)));
                if (LA(1) == ASSIGN) {
                    consume1();
                    add(n, exprSingle());
                }
            }
            return n;
        }
        // Without 'variable', either 'procedure' (allowed only when xqse is true) or 'function'
        // must follow.
        boolean procedure = kw("procedure");
        if (procedure)
            checkProfile(xqse);
        else
            expectKwType("function", FUNCTION);
        consume1();
        XQueryAST n;
        if (procedure)
            n = node(PROCEDURE_DECL, d);
        else
            n = node(xqseFunction ? XQSE_FUNCTION_DECL : FUNCTION_DECL, d);
        for (XQueryAST a : annotations)
            add(n, a);
        // expectType throws when the name is missing, so name is never null here; the conditional
        // only chains the check and the consume.
        Token name = expectType(QNAME) == QNAME ? consume1() : null;
        add(n, node(FUNCTION_NAME, name));
        // Function modifiers (updating, sequential, simple) are placed after the name; assignable
        // and unassignable are not added to a function.
        if (modifier != null && modifier.getType() != ASSIGNABLE && modifier.getType() != UNASSIGNABLE)
            add(n, modifier);
        expect(LPAREN);
        add(n, paramList());
        expect(RPAREN);
        if (kw("as")) {
            consume1();
            add(n, sequenceType());
        }
        // 'external' is accepted only when this is not an xqse function; for an xqse function the
        // word stays for xqseBlock, which then fails on it.
        if (kw("external") && !xqseFunction) {
            add(n, leaf(EXTERNAL));
        } else if (n.getType() == FUNCTION_DECL) {
            if (modifier != null && modifier.getType() == SEQUENTIAL)
                add(n, block(LT(1)));
            else
                add(n, enclosedExpr());
        } else {
            add(n, xqseBlock());
        }
        return n;
    }

    /** The parameters up to ')'; null if there are none. */
    private XQueryAST paramList() throws RecognitionException
    {
        // Null when the next token is not '$', so 'f()' adds no PARAM_LIST child to the
        // declaration.
        if (LA(1) != DOLLAR)
            return null;
        XQueryAST list = node(PARAM_LIST, LT(1));
        do {
            // Each PARAM gets a VAR_REF and an optional TYPE_DECLARATION.
            XQueryAST p = node(PARAM, LT(1));
            varRefTypeDecl(p);
            add(list, p);
        } while (LA(1) == COMMA && consume1() != null);
        return list;
    }

    /** "$" name ("as" sequenceType)?, added to the parent as VAR_REF and TYPE_DECLARATION. */
    private void varRefTypeDecl(XQueryAST parent) throws RecognitionException
    {
        add(parent, varName());
        if (kw("as")) {
            // The TYPE_DECLARATION node takes its position from 'as'.
            Token as = consume1();
            add(parent, tree(TYPE_DECLARATION, as, sequenceType()));
        }
    }

    /** "$" QName as ^(VAR_REF QNAME). */
    private XQueryAST varName() throws RecognitionException
    {
        // expect consumes the '$', which becomes the position of the VAR_REF.
        Token d = expect(DOLLAR);
        XQueryAST v = node(VAR_REF, d);
        add(v, qName());
        return v;
    }

    private XQueryAST enclosedExpr() throws RecognitionException
    {
        XQueryAST n = node(ENCLOSED_EXPR, expect(LBRACE));
        // '{}' is allowed and yields an ENCLOSED_EXPR with no child.
        if (LA(1) != RBRACE)
            add(n, expr());
        expect(RBRACE);
        return n;
    }

    // Expressions ----------------------------------------------------------------------------

    /** Expr: exprSingle ("," exprSingle)*, as ^(EXPR_LIST exprSingle+). */
    private XQueryAST expr() throws RecognitionException
    {
        // The EXPR_LIST wrapper is built even for a single expression, so 'e' alone still gives
        // ^(EXPR_LIST e).
        XQueryAST list = node(EXPR_LIST, LT(1));
        add(list, exprSingle());
        while (LA(1) == COMMA) {
            consume1();
            add(list, exprSingle());
        }
        return list;
    }

    /**
     * The body of a block or query of the scripting extension: expressions separated by ';',
     * as ^(APPLY_EXPR expr+) when there is more than one.
     */
    private XQueryAST applyExpr(boolean inBlock) throws RecognitionException
    {
        Token start = LT(1);
        List<XQueryAST> exprs = new ArrayList<XQueryAST>();
        exprs.add(expr());
        boolean apply = false;
        // A ';' directly before EOF or '}' ends the list. So 'a; b;' yields two expressions and
        // still counts as an apply.
        while (LA(1) == SEMICOLON) {
            consume1();
            apply = true;
            if (LA(1) == Token.EOF || LA(1) == RBRACE)
                break;
            exprs.add(expr());
        }
        // Without any ';' the single Expr is returned unwrapped; for example, 'a, b' gives its
        // EXPR_LIST directly.
        if (!apply)
            return exprs.get(0);
        XQueryAST n = node(APPLY_EXPR, start);
        for (XQueryAST e : exprs)
            add(n, e);
        return n;
    }

    private XQueryAST exprSingle() throws RecognitionException
    {
        // Keywords are names, so each case checks the following token before committing. Otherwise
        // the name falls through to orExpr as a step or call; for example, 'if' not followed by
        // '(' is an element name test.
        if (LA(1) == QNAME) {
            String w = LT(1).getText();
            int la2 = LA(2);
            switch (w) {
            case "for":
            case "let":
                if (la2 == DOLLAR || (w.equals("for") && (kw(2, "tumbling") || kw(2, "sliding"))))
                    return flworExpr();
                break;
            case "some":
            case "every":
                if (la2 == DOLLAR)
                    return quantifiedExpr();
                break;
            case "switch":
                // switch, typeswitch, try and eval are recognized only when isXQuery holds; the
                // update and scripting forms below test isXQUF or isXQSX.
                if (la2 == LPAREN && isXQuery())
                    return switchExpr();
                break;
            case "typeswitch":
                if (la2 == LPAREN && isXQuery())
                    return typeswitchExpr();
                break;
            case "if":
                if (la2 == LPAREN)
                    return ifExpr();
                break;
            case "try":
                if (la2 == LBRACE && isXQuery())
                    return tryCatchExpr();
                break;
            case "insert":
                if (isXQUF() && (kw(2, "node") || kw(2, "nodes")))
                    return insertExpr();
                break;
            case "delete":
                if (isXQUF() && (kw(2, "node") || kw(2, "nodes")))
                    return deleteExpr();
                break;
            case "rename":
                if (isXQUF() && kw(2, "node"))
                    return renameExpr();
                break;
            case "replace":
                if (isXQUF() && (kw(2, "node") || kw(2, "value")))
                    return replaceExpr();
                break;
            case "copy":
                if (isXQUF() && la2 == DOLLAR)
                    return copyModifyExpr();
                break;
            case "eval":
                if (isXQuery() && (la2 == LBRACE || (kw(2, "xqueryx") && LA(3) == LBRACE)))
                    return evalExpr();
                break;
            // 'block {' starts a block positioned at 'block'. A bare '{' under the scripting
            // profile takes the same path below, positioned at the '{'.
            case "block":
                if (isXQSX() && la2 == LBRACE)
                    return block(consume1());
                break;
            case "while":
                if (isXQSX() && la2 == LPAREN)
                    return whileExpr();
                break;
            case "exit":
                if (isXQSX() && kw(2, "returning"))
                    return exitExpr();
                break;
            // 'set' is consumed here and becomes the position of the ASSIGN_EXPR.
            case "set":
                if (isXQSX() && la2 == DOLLAR)
                    return assignmentExpr(consume1());
                break;
            default:
                break;
            }
        } else if (LA(1) == DOLLAR && isXQSX() && LA(2) == QNAME && LA(3) == ASSIGN) {
            // '$x :=' without 'set' is also an assignment under the scripting profile. Three
            // tokens of lookahead keep a plain '$x' as a variable reference.
            return assignmentExpr(null);
        } else if (LA(1) == LBRACE && isXQSX()) {
            return block(LT(1));
        }
        return orExpr();
    }

    // FLWOR

    private XQueryAST flworExpr() throws RecognitionException
    {
        XQueryAST flwor = node(FLWOR_EXPR, LT(1));
        boolean first = true;
        // Each pass adds one clause. The first must be for, window or let; after that, where,
        // group by, order by and count are allowed too, and the first token that starts none of
        // them ends the loop.
        while (true) {
            if (kw("for") && LA(2) == DOLLAR) {
                add(flwor, forClause());
            } else if (kw("for") && (kw(2, "tumbling") || kw(2, "sliding"))) {
                add(flwor, windowClause());
            } else if (kw("let") && LA(2) == DOLLAR) {
                add(flwor, letClause());
            } else if (first) {
                throw noViableAlt();
            } else if (kw("where")) {
                add(flwor, tree(WHERE_CLAUSE, consume1(), exprSingle()));
            } else if (kw("group") && kw(2, "by")) {
                add(flwor, groupByClause());
            } else if ((kw("order") && kw(2, "by")) || (kw("stable") && kw(2, "order"))) {
                add(flwor, orderByClause());
            } else if (kw("count") && LA(2) == DOLLAR) {
                add(flwor, tree(COUNT_CLAUSE, consume1(), varName()));
            } else {
                break;
            }
            first = false;
        }
        // A return clause is required; its keyword gives the RETURN_CLAUSE its position.
        add(flwor, tree(RETURN_CLAUSE, expectKw("return"), exprSingle()));
        return flwor;
    }

    private XQueryAST forClause() throws RecognitionException
    {
        // One FOR_CLAUSE holds all comma-separated bindings. Each FOR_CLAUSE_EXPR holds the
        // variable, an optional type, ALLOWING, POSITIONAL_VAR, and then the input expression, in
        // that order.
        XQueryAST clause = node(FOR_CLAUSE, consume1());
        do {
            XQueryAST b = node(FOR_CLAUSE_EXPR, LT(1));
            varRefTypeDecl(b);
            // ALLOWING is made from the 'allowing' token; 'empty' must follow it and gets no node.
            if (kw("allowing")) {
                add(b, leaf(ALLOWING));
                expectKw("empty");
            }
            if (kw("at"))
                add(b, tree(POSITIONAL_VAR, consume1(), varName()));
            expectKw("in");
            add(b, exprSingle());
            add(clause, b);
        } while (LA(1) == COMMA && consume1() != null);
        return clause;
    }

    private XQueryAST letClause() throws RecognitionException
    {
        XQueryAST clause = node(LET_CLAUSE, consume1());
        do {
            XQueryAST b = node(LET_CLAUSE_ASSIGNMENT, LT(1));
            varRefTypeDecl(b);
            expect(ASSIGN);
            add(b, exprSingle());
            add(clause, b);
        } while (LA(1) == COMMA && consume1() != null);
        return clause;
    }

    private XQueryAST windowClause() throws RecognitionException
    {
        // The outer WINDOW_CLAUSE is made from 'for' and holds one tumbling or sliding clause made
        // from the next word.
        XQueryAST clause = node(WINDOW_CLAUSE, consume1());
        boolean tumbling = kw("tumbling");
        XQueryAST w = node(tumbling ? TUMBLING_WINDOW_CLAUSE : SLIDING_WINDOW_CLAUSE, consume1());
        expectKw("window");
        varRefTypeDecl(w);
        expectKw("in");
        add(w, exprSingle());
        XQueryAST start = node(WINDOW_START_CONDITION, expectKw("start"));
        windowVars(start);
        expectKw("when");
        add(start, exprSingle());
        add(w, start);
        // An end condition is optional only for tumbling windows; a sliding window with neither
        // 'only end' nor 'end' fails.
        if (kw("only") || kw("end")) {
            XQueryAST end = node(WINDOW_END_CONDITION, LT(1));
            if (kw("only"))
                add(end, leaf(ONLY));
            expectKw("end");
            windowVars(end);
            expectKw("when");
            add(end, exprSingle());
            add(w, end);
        } else if (!tumbling) {
            throw noViableAlt();
        }
        add(clause, w);
        return clause;
    }

    private void windowVars(XQueryAST cond) throws RecognitionException
    {
        // Each window variable is optional, but the order is fixed: current item, then 'at',
        // 'previous' and 'next'.
        if (LA(1) == DOLLAR)
            add(cond, varName());
        if (kw("at"))
            add(cond, tree(POSITIONAL_VAR, consume1(), varName()));
        if (kw("previous"))
            add(cond, tree(PREVIOUS_VAR, consume1(), varName()));
        if (kw("next"))
            add(cond, tree(NEXT_VAR, consume1(), varName()));
    }

    private XQueryAST groupByClause() throws RecognitionException
    {
        // Consumes 'group' and then 'by', which flworExpr has already checked.
        XQueryAST clause = node(GROUP_BY_CLAUSE, consume1());
        consume1();
        do {
            XQueryAST spec = node(GROUPING_SPEC, LT(1));
            varRefTypeDecl(spec);
            // A grouping key may bind a new value with ':='; without one, the key is the existing
            // variable.
            if (LA(1) == ASSIGN) {
                consume1();
                add(spec, exprSingle());
            }
            if (kw("collation")) {
                add(spec, leaf(COLLATION));
                add(spec, stringLiteral());
            }
            add(clause, spec);
        } while (LA(1) == COMMA && consume1() != null);
        return clause;
    }

    private XQueryAST orderByClause() throws RecognitionException
    {
        // The clause node takes its position from 'stable' or 'order', whichever comes first.
        XQueryAST clause = node(ORDER_BY_CLAUSE, LT(1));
        if (kw("stable"))
            add(clause, leaf(STABLE));
        expectKw("order");
        expectKw("by");
        XQueryAST list = node(ORDER_SPEC_LIST, LT(1));
        do {
            XQueryAST spec = node(ORDER_SPEC, LT(1));
            add(spec, exprSingle());
            // ORDER_MODIFIER is always added, even when empty, so each ORDER_SPEC holds its key
            // followed by a modifier node.
            XQueryAST mod = node(ORDER_MODIFIER, LT(1));
            if (kw("ascending"))
                add(mod, leaf(ASCENDING));
            else if (kw("descending"))
                add(mod, leaf(DESCENDING));
            // 'empty' counts only before 'greatest' or 'least'; otherwise it is left, and the spec
            // ends.
            if (kw("empty") && (kw(2, "greatest") || kw(2, "least"))) {
                consume1();
                // Consumes 'empty' without a node; the following keyword becomes GREATEST or
                // LEAST.
                add(mod, kw("greatest") ? leaf(GREATEST) : leaf(LEAST));
            }
            if (kw("collation")) {
                add(mod, leaf(COLLATION));
                add(mod, stringLiteral());
            }
            add(spec, mod);
            add(list, spec);
        } while (LA(1) == COMMA && consume1() != null);
        add(clause, list);
        return clause;
    }

    private XQueryAST quantifiedExpr() throws RecognitionException
    {
        XQueryAST q = node(QUANTIFIED_EXPR, LT(1));
        // exprSingle has already seen 'some' or 'every' followed by '$'; leaf turns that word into
        // SOME or EVERY.
        add(q, kw("some") ? leaf(SOME) : leaf(EVERY));
        XQueryAST list = node(QUANTIFIED_EXPR_LIST, LT(1));
        do {
            // Variables and their inputs are added flat to one list, alternating VAR_REF (with an
            // optional TYPE_DECLARATION) and the input expression.
            varRefTypeDecl(list);
            expectKw("in");
            add(list, exprSingle());
        } while (LA(1) == COMMA && consume1() != null);
        add(q, list);
        expectKw("satisfies");
        add(q, exprSingle());
        return q;
    }

    private XQueryAST switchExpr() throws RecognitionException
    {
        XQueryAST sw = node(SWITCH_EXPR, consume1());
        expect(LPAREN);
        add(sw, expr());
        expect(RPAREN);
        XQueryAST clauses = node(SWITCH_CLAUSE_LIST, LT(1));
        // Each SWITCH_CLAUSE collects consecutive 'case' operands that share one return. At least
        // one clause and then 'default return' are required.
        do {
            XQueryAST clause = node(SWITCH_CLAUSE, LT(1));
            do {
                add(clause, tree(SWITCH_CASE, expectKw("case"), exprSingle()));
            } while (kw("case"));
            add(clause, tree(RETURN_CLAUSE, expectKw("return"), exprSingle()));
            add(clauses, clause);
        } while (kw("case"));
        add(sw, clauses);
        expectKw("default");
        add(sw, tree(RETURN_CLAUSE, expectKw("return"), exprSingle()));
        return sw;
    }

    private XQueryAST typeswitchExpr() throws RecognitionException
    {
        XQueryAST ts = node(TYPESWITCH_EXPR, consume1());
        expect(LPAREN);
        add(ts, expr());
        expect(RPAREN);
        XQueryAST clauses = node(CASE_CLAUSE_LIST, LT(1));
        do {
            XQueryAST clause = node(CASE_CLAUSE, expectKw("case"));
            // The case variable is optional; when present, 'as' must follow it.
            if (LA(1) == DOLLAR) {
                add(clause, varName());
                expectKw("as");
            }
            add(clause, sequenceType());
            // '|' separates alternative types within one case; each type becomes its own
            // SEQUENCE_TYPE child.
            while (LA(1) == BAR) {
                consume1();
                add(clause, sequenceType());
            }
            add(clause, tree(RETURN_CLAUSE, expectKw("return"), exprSingle()));
            add(clauses, clause);
        } while (kw("case"));
        add(ts, clauses);
        expectKw("default");
        if (LA(1) == DOLLAR)
            add(ts, varName());
        add(ts, tree(RETURN_CLAUSE, expectKw("return"), exprSingle()));
        return ts;
    }

    private XQueryAST ifExpr() throws RecognitionException
    {
        XQueryAST n = node(IF_EXPR, consume1());
        expect(LPAREN);
        add(n, expr());
        expect(RPAREN);
        // Both branches are required; there is no form without 'else'.
        expectKw("then");
        add(n, exprSingle());
        expectKw("else");
        add(n, exprSingle());
        return n;
    }

    private XQueryAST tryCatchExpr() throws RecognitionException
    {
        XQueryAST n = node(TRY_CATCH_EXPR, consume1());
        expect(LBRACE);
        // An empty try body '{}' becomes the node from emptySequence, while an empty catch body
        // adds no child.
        add(n, LA(1) == RBRACE ? emptySequence() : expr());
        expect(RBRACE);
        do {
            XQueryAST c = node(CATCH_CLAUSE, expectKw("catch"));
            do {
                // Error names are read with nameTest, so wildcards such as '*' are accepted, and
                // they are separated by '|'.
                add(c, nameTest());
            } while (LA(1) == BAR && consume1() != null);
            expect(LBRACE);
            if (LA(1) != RBRACE)
                add(c, expr());
            expect(RBRACE);
            add(n, c);
        } while (kw("catch"));
        return n;
    }

    /** "()" as an expression: ^(EXPR_LIST ^(PARENTHESIZED_EXPR)). */
    private XQueryAST emptySequence()
    {
        // Consumes nothing; both nodes take the position of the next token, which here is the
        // closing '}'.
        XQueryAST list = node(EXPR_LIST, LT(1));
        add(list, node(PARENTHESIZED_EXPR, LT(1)));
        return list;
    }

    // Update facility

    private XQueryAST insertExpr() throws RecognitionException
    {
        XQueryAST n = node(INSERT_EXPR, consume1());
        // Consumes 'node' or 'nodes', which exprSingle has already checked.
        consume1();
        add(n, exprSingle());
        // 'as first into' and 'as last into' keep only FIRST or LAST. INTO, AFTER and BEFORE come
        // directly from their own keyword.
        if (kw("as")) {
            consume1();
            if (kw("first"))
                add(n, leaf(FIRST));
            else
                add(n, leaf(expectKwType("last", LAST)));
            expectKw("into");
        } else if (kw("into")) {
            add(n, leaf(INTO));
        } else if (kw("after")) {
            add(n, leaf(AFTER));
        } else if (kw("before")) {
            add(n, leaf(BEFORE));
        } else {
            throw noViableAlt();
        }
        add(n, exprSingle());
        return n;
    }

    private XQueryAST deleteExpr() throws RecognitionException
    {
        XQueryAST n = node(DELETE_EXPR, consume1());
        // Consumes 'node' or 'nodes'; the single child is the target expression.
        consume1();
        add(n, exprSingle());
        return n;
    }

    private XQueryAST renameExpr() throws RecognitionException
    {
        XQueryAST n = node(RENAME_EXPR, consume1());
        consume1();
        add(n, exprSingle());
        expectKw("as");
        add(n, exprSingle());
        return n;
    }

    private XQueryAST replaceExpr() throws RecognitionException
    {
        XQueryAST n = node(REPLACE_EXPR, consume1());
        // 'replace value of node' adds VALUE before the target; plain 'replace node' adds nothing
        // there.
        if (kw("value")) {
            add(n, leaf(VALUE));
            expectKw("of");
        }
        expectKw("node");
        add(n, exprSingle());
        expectKw("with");
        add(n, exprSingle());
        return n;
    }

    private XQueryAST copyModifyExpr() throws RecognitionException
    {
        XQueryAST n = node(TRANSFORM_EXPR, consume1());
        // Each copy binding is a COPY_ASSIGN with variable and source. 'modify' and 'return'
        // follow without nodes of their own.
        do {
            XQueryAST a = node(COPY_ASSIGN, LT(1));
            add(a, varName());
            expect(ASSIGN);
            add(a, exprSingle());
            add(n, a);
        } while (LA(1) == COMMA && consume1() != null);
        expectKw("modify");
        add(n, exprSingle());
        expectKw("return");
        add(n, exprSingle());
        return n;
    }

    /**
     * "eval" "xqueryx"? "{" expr "}" ("using" binding ("," binding)*)?, where a binding is
     * "$" name (":=" exprSingle)?, as ^(EVAL_EXPR ^(USING_BINDING VAR_REF exprSingle?)*
     * ^(PARENTHESIZED_EXPR expr) XQUERYX?).
     */
    private XQueryAST evalExpr() throws RecognitionException
    {
        XQueryAST n = node(EVAL_EXPR, consume1());
        // The optional 'xqueryx' marker is read first but added last.
        XQueryAST syntax = kw("xqueryx") ? leaf(XQUERYX) : null;
        XQueryAST query = tree(PARENTHESIZED_EXPR, expect(LBRACE), expr());
        expect(RBRACE);
        // 'using' counts only when '$' follows. The comma test also needs '$', so a comma after
        // the last binding is left for the enclosing rule.
        if (kw("using") && LA(2) == DOLLAR) {
            consume1();
            do {
                XQueryAST b = node(USING_BINDING, LT(1));
                add(b, varName());
                if (LA(1) == ASSIGN) {
                    consume1();
                    add(b, exprSingle());
                }
                add(n, b);
            } while (LA(1) == COMMA && LA(2) == DOLLAR && consume1() != null);
        }
        add(n, query);
        add(n, syntax);
        return n;
    }

    // Scripting extension

    /** A block "{" (declare $v := e, ... ;)* expr? "}" as ^(BLOCK_EXPR ^(BLOCK_VAR_DECLS ...)* expr). */
    private XQueryAST block(Token start) throws RecognitionException
    {
        XQueryAST b = node(BLOCK_EXPR, start);
        expect(LBRACE);
        // Each 'declare' group becomes one BLOCK_VAR_DECLS holding, for each variable, a VAR_REF,
        // an optional type, an ASSIGN and an initial value; ';' closes the group.
        while (kw("declare") && LA(2) == DOLLAR) {
            XQueryAST decls = node(BLOCK_VAR_DECLS, consume1());
            do {
                varRefTypeDecl(decls);
                Token assign = LT(1);
                if (LA(1) == ASSIGN) {
                    add(decls, leaf(ASSIGN));
                    add(decls, exprSingle());
                } else {
                    add(decls, node(ASSIGN, assign, ":="));
                    add(decls, emptySequenceSingle(assign));
                }
            } while (LA(1) == COMMA && consume1() != null);
            expect(SEMICOLON);
            add(b, decls);
        }
        // '{}' and a block with only declarations get the empty-sequence body, not a missing
        // child.
        if (LA(1) == RBRACE)
            add(b, emptySequence());
        else
            add(b, applyExpr(true));
        expect(RBRACE);
        return b;
    }

    private XQueryAST emptySequenceSingle(Token t)
    {
        // Unlike emptySequence, there is no EXPR_LIST wrapper; nothing is consumed.
        return node(PARENTHESIZED_EXPR, t);
    }

    private XQueryAST assignmentExpr(Token set) throws RecognitionException
    {
        // set is null in the '$x :=' form; the node then takes its position from '$'.
        XQueryAST n = node(ASSIGN_EXPR, set != null ? set : LT(1));
        add(n, varName());
        expect(ASSIGN);
        add(n, exprSingle());
        return n;
    }

    private XQueryAST whileExpr() throws RecognitionException
    {
        XQueryAST n = node(WHILE_EXPR, consume1());
        expect(LPAREN);
        add(n, exprSingle());
        expect(RPAREN);
        // The body must be a '{' block, which block reads with the '{' as its start.
        add(n, block(LT(1)));
        return n;
    }

    private XQueryAST exitExpr() throws RecognitionException
    {
        XQueryAST n = node(EXIT_EXPR, consume1());
        // Consumes 'returning', which exprSingle has already checked.
        consume1();
        add(n, exprSingle());
        return n;
    }

    // Operators

    private XQueryAST orExpr() throws RecognitionException
    {
        // Precedence runs from loosest to tightest along the call chain: or, and, comparison,
        // '||', 'to', additive, multiplicative, union, intersect/except, instance of, treat,
        // castable, cast, transform with, arrow, unary. The loop makes 'or' left-associative, so
        // 'a or b or c' gives ^(OR ^(OR a b) c).
        XQueryAST left = andExpr();
        while (kw("or")) {
            Token op = consume1();
            left = tree(OR_EXPR, op, left, andExpr());
        }
        return left;
    }

    private XQueryAST andExpr() throws RecognitionException
    {
        XQueryAST left = comparisonExpr();
        while (kw("and")) {
            Token op = consume1();
            left = tree(AND_EXPR, op, left, comparisonExpr());
        }
        return left;
    }

    private int comparisonOp()
    {
        // Maps the next token to a comparison node type without consuming it; -1 means there is
        // none. General comparisons have their own tokens, while value and node comparisons are
        // names, so 'eq' gives EQ.
        switch (LA(1)) {
        case EQUAL: return EQUAL;
        case NOT_EQUAL: return NOT_EQUAL;
        case LESS: return LESS;
        case LESS_EQUAL: return LESS_EQUAL;
        case GREATER: return GREATER;
        case GREATER_EQUAL: return GREATER_EQUAL;
        case LESS_LESS: return LESS_LESS;
        case GREATER_GREATER: return GREATER_GREATER;
        case QNAME:
            switch (LT(1).getText()) {
            case "eq": return EQ;
            case "ne": return NE;
            // LT here is the token type constant, not the LT(int) method.
            case "lt": return LT;
            case "le": return LE;
            case "gt": return GT;
            case "ge": return GE;
            case "is": return IS;
            default: return -1;
            }
        default:
            return -1;
        }
    }

    private XQueryAST comparisonExpr() throws RecognitionException
    {
        XQueryAST left = stringConcatExpr();
        int op = comparisonOp();
        // At most one comparison is read, so in 'a = b = c' the second '=' is left to the callers.
        if (op != -1) {
            Token t = LT(1);
            // The operator leaf is built, consuming its token, before the right operand is read.
            XQueryAST opNode = leaf(op);
            left = tree(COMPARISON_EXPR, t, opNode, left, stringConcatExpr());
        }
        return left;
    }

    private XQueryAST stringConcatExpr() throws RecognitionException
    {
        XQueryAST left = rangeExpr();
        while (LA(1) == DOUBLE_BAR) {
            Token op = consume1();
            left = tree(STRING_CONCAT_EXPR, op, left, rangeExpr());
        }
        return left;
    }

    private XQueryAST rangeExpr() throws RecognitionException
    {
        XQueryAST left = additiveExpr();
        // At most one 'to', as with comparisons.
        if (kw("to")) {
            Token op = consume1();
            left = tree(RANGE_EXPR, op, left, additiveExpr());
        }
        return left;
    }

    private XQueryAST additiveExpr() throws RecognitionException
    {
        XQueryAST left = multiplicativeExpr();
        while (LA(1) == PLUS || LA(1) == MINUS) {
            Token t = LT(1);
            // leaf consumes '+' or '-' and keeps its type as the operator child. 'a - b + c' gives
            // ^(ADDITIVE + ^(ADDITIVE - a b) c).
            XQueryAST op = leaf(LA(1));
            left = tree(ADDITIVE_EXPR, t, op, left, multiplicativeExpr());
        }
        return left;
    }

    private XQueryAST multiplicativeExpr() throws RecognitionException
    {
        XQueryAST left = unionExpr();
        while (true) {
            int type;
            // '*' is its own token, while div, idiv and mod are names.
            if (LA(1) == STAR)
                type = STAR;
            else if (kw("div"))
                type = DIV;
            else if (kw("idiv"))
                type = IDIV;
            else if (kw("mod"))
                type = MOD;
            else
                break;
            Token t = LT(1);
            XQueryAST op = leaf(type);
            left = tree(MULTIPLICATIVE_EXPR, t, op, left, unionExpr());
        }
        return left;
    }

    private XQueryAST unionExpr() throws RecognitionException
    {
        XQueryAST left = intersectExceptExpr();
        // 'union' and '|' build the same UNION_EXPR; the operator is not kept as a child.
        while (kw("union") || LA(1) == BAR) {
            Token op = consume1();
            left = tree(UNION_EXPR, op, left, intersectExceptExpr());
        }
        return left;
    }

    private XQueryAST intersectExceptExpr() throws RecognitionException
    {
        XQueryAST left = instanceOfExpr();
        while (kw("intersect") || kw("except")) {
            Token t = LT(1);
            // kw is tested before leaf consumes the token, so the operator type matches the word.
            XQueryAST op = leaf(kw("intersect") ? INTERSECT : EXCEPT);
            left = tree(INTERSECT_EXCEPT_EXPR, t, op, left, instanceOfExpr());
        }
        return left;
    }

    private XQueryAST instanceOfExpr() throws RecognitionException
    {
        XQueryAST left = treatExpr();
        // Two-word operators need both words before anything is consumed; 'instance' followed by
        // anything else is left unread.
        if (kw("instance") && kw(2, "of")) {
            Token t = consume1();
            consume1();
            left = tree(INSTANCE_OF_EXPR, t, left, sequenceType());
        }
        return left;
    }

    private XQueryAST treatExpr() throws RecognitionException
    {
        XQueryAST left = castableExpr();
        if (kw("treat") && kw(2, "as")) {
            Token t = consume1();
            consume1();
            left = tree(TREAT_EXPR, t, left, sequenceType());
        }
        return left;
    }

    private XQueryAST castableExpr() throws RecognitionException
    {
        XQueryAST left = castExpr();
        if (kw("castable") && kw(2, "as")) {
            Token t = consume1();
            consume1();
            left = tree(CASTABLE_EXPR, t, left, singleType());
        }
        return left;
    }

    private XQueryAST castExpr() throws RecognitionException
    {
        XQueryAST left = transformWithExpr();
        if (kw("cast") && kw(2, "as")) {
            Token t = consume1();
            consume1();
            left = tree(CAST_EXPR, t, left, singleType());
        }
        return left;
    }

    private XQueryAST singleType() throws RecognitionException
    {
        XQueryAST n = node(SINGLE_TYPE, LT(1));
        add(n, qName());
        // A trailing '?' becomes OI_QUESTION; the type name itself is read as a plain QNAME.
        if (LA(1) == QUESTION)
            add(n, leaf(OI_QUESTION));
        return n;
    }

    /** An arrowExpr with "transform" "with" "{" expr? "}" as ^(TRANSFORM arrowExpr expr?). */
    private XQueryAST transformWithExpr() throws RecognitionException
    {
        XQueryAST left = arrowExpr();
        // Requires the update profile and three tokens of lookahead. The operand comes from
        // arrowExpr, so 'transform with' applies before cast and the operators above it.
        if (isXQUF() && kw("transform") && kw(2, "with") && LA(3) == LBRACE) {
            XQueryAST n = node(TRANSFORM, consume1());
            consume1();
            expect(LBRACE);
            add(n, left);
            if (LA(1) != RBRACE)
                add(n, expr());
            expect(RBRACE);
            left = n;
        }
        return left;
    }

    private XQueryAST arrowExpr() throws RecognitionException
    {
        XQueryAST left = unaryExpr();
        // Each '=>' wraps the result so far as its first child, then takes the function as a name,
        // a variable or a parenthesized expression, then the arguments. 'a => f() => g()' nests
        // the f call inside the g call.
        while (LA(1) == ARROW) {
            XQueryAST n = node(ARROW_EXPR, consume1());
            add(n, left);
            if (LA(1) == QNAME) {
                add(n, node(FUNCTION_NAME, consume1()));
            } else if (LA(1) == DOLLAR) {
                add(n, varName());
            } else if (LA(1) == LPAREN) {
                add(n, parenthesizedExpr());
            } else {
                throw noViableAlt();
            }
            // true keeps '()' as an empty EXPR_LIST, so every ARROW_EXPR has an argument node.
            add(n, argumentList(true));
            left = n;
        }
        return left;
    }

    private XQueryAST unaryExpr() throws RecognitionException
    {
        if (LA(1) == MINUS || LA(1) == PLUS) {
            Token t = LT(1);
            XQueryAST op = leaf(LA(1));
            // The recursion allows stacked signs, so '--1' gives a UNARY_EXPR nested inside
            // another.
            return tree(UNARY_EXPR, t, op, unaryExpr());
        }
        return valueExpr();
    }

    private XQueryAST valueExpr() throws RecognitionException
    {
        // 'validate' is a keyword only when '{', 'lax', 'strict' or 'type' follows; otherwise it
        // is read as a path name.
        if (isXQuery() && kw("validate") && (LA(2) == LBRACE || kw(2, "lax") || kw(2, "strict") || kw(2, "type")))
            return validateExpr();
        if (LA(1) == LPRAGMA && isXQuery())
            return extensionExpr();
        return simpleMapExpr();
    }

    private XQueryAST validateExpr() throws RecognitionException
    {
        XQueryAST n = node(VALIDATE_EXPR, consume1());
        if (kw("lax"))
            add(n, leaf(LAX));
        else if (kw("strict"))
            add(n, leaf(STRICT));
        else if (kw("type")) {
            // Consumes 'type'; the type name follows as a QNAME child.
            consume1();
            add(n, qName());
        }
        expect(LBRACE);
        add(n, expr());
        expect(RBRACE);
        return n;
    }

    private XQueryAST extensionExpr() throws RecognitionException
    {
        XQueryAST n = node(EXTENSION_EXPR, LT(1));
        while (LA(1) == LPRAGMA) {
            XQueryAST p = node(NEW_PRAGMA, consume1());
            add(p, qName());
            if (LA(1) == PRAGMA_CONTENT)
                add(p, leaf(PRAGMA_CONTENT));
            expect(RPRAGMA);
            add(n, p);
        }
        expect(LBRACE);
        if (LA(1) != RBRACE)
            add(n, expr());
        expect(RBRACE);
        return n;
    }

    private XQueryAST simpleMapExpr() throws RecognitionException
    {
        XQueryAST left = pathExpr();
        while (LA(1) == EXCLAMATION) {
            Token op = consume1();
            left = tree(SIMPLE_MAPPING, op, left, pathExpr());
        }
        return left;
    }

    // Paths

    /** True if the next token can start a relative path expression. */
    private boolean startsStep()
    {
        // Used only after a leading '/': '/' on its own is a complete path, and any of these
        // tokens after it starts a relative path.
        switch (LA(1)) {
        case QNAME: case STAR: case NCNAME_STAR: case STAR_NCNAME: case BRACED_LITERAL_STAR:
        case AT_SIGN: case DOT: case DOT_DOT: case DOLLAR: case LPAREN: case STRING_LITERAL:
        case INTEGER_LITERAL: case DECIMAL_LITERAL: case DOUBLE_LITERAL: case XML_COMMENT:
        case XML_PROCESSING_INSTRUCTION: case LBRACKET: case QUESTION: case START_STRING_CTOR:
        case PERCENT:
            return true;
        default:
            return false;
        }
    }

    private XQueryAST pathExpr() throws RecognitionException
    {
        if (LA(1) == SLASH || LA(1) == SLASH_SLASH) {
            // For '//', the parser builds a '/' and then a relative path whose first step is a
            // synthetic '.'. The '//' token itself is left for relativePathExpr to consume as the
            // first operator.
            XQueryAST p = node(PATH_EXPR, LT(1));
            if (LA(1) == SLASH_SLASH) // "//x" is "/.//x": each step applies to the nodes of the one before
                return add(add(p, node(SLASH, LT(1), "/")), relativePathExpr(node(CONTEXT_ITEM_EXPR, LT(1), ".")));
            // A single '/' becomes the first child as a SLASH leaf.
            add(p, leaf(LA(1)));
            if (startsStep())
                add(p, relativePathExpr());
            return p;
        }
        return relativePathExpr();
    }

    private XQueryAST relativePathExpr() throws RecognitionException
    {
        return relativePathExpr(stepExpr());
    }

    private XQueryAST relativePathExpr(XQueryAST first) throws RecognitionException
    {
        // A single step with no '/' after it is returned unwrapped.
        if (LA(1) != SLASH && LA(1) != SLASH_SLASH)
            return first;
        XQueryAST rel = node(RELATIVE_PATH_EXPR, LT(1));
        add(rel, first);
        while (LA(1) == SLASH || LA(1) == SLASH_SLASH) {
            // Each '/' or '//' becomes an operator node holding the step after it, so 'a/b//c'
            // gives ^(RELATIVE_PATH_EXPR a ^(/ b) ^(// c)).
            XQueryAST op = leaf(LA(1));
            add(op, stepExpr());
            add(rel, op);
        }
        return rel;
    }

    private static boolean isAxisName(String s)
    {
        switch (s) {
        case "child": case "descendant": case "attribute": case "self": case "descendant-or-self":
        case "following-sibling": case "following": case "parent": case "ancestor":
        case "preceding-sibling": case "preceding": case "ancestor-or-self": case "namespace":
            return true;
        default:
            return false;
        }
    }

    private XQueryAST stepExpr() throws RecognitionException
    {
        // Chooses between an axis step and a postfix expression, looking at no more than three
        // tokens.
        switch (LA(1)) {
        case AT_SIGN: case DOT_DOT: case STAR: case NCNAME_STAR: case STAR_NCNAME:
        case BRACED_LITERAL_STAR:
            return axisStep();
        case QNAME: {
            String w = LT(1).getText();
            int la2 = LA(2);
            // 'name::' is an axis only for the listed names. Any other name before '::' reaches
            // axisStep at the end of this case and fails there.
            if (la2 == COLON_COLON && isAxisName(w))
                return axisStep();
            // Kind tests such as 'text()' are steps, not function calls.
            if (la2 == LPAREN && KIND_TESTS.contains(w))
                return axisStep();
            // Any other 'name(' is a call and 'name#' a function reference; primaryExpr reads
            // both.
            if (la2 == LPAREN || la2 == HASH)
                return postfixExpr();
            // 'name {' is a constructor or an ordered/unordered expression only for these words;
            // any other name stays a name test.
            if (la2 == LBRACE) {
                switch (w) {
                case "ordered": case "unordered": case "document": case "text": case "comment":
                case "element": case "attribute": case "namespace": case "processing-instruction":
                case "map": case "array":
                    return postfixExpr();
                default:
                    break;
                }
            }
            // 'element foo {' and the like give a literal name between the keyword and the brace.
            if (la2 == QNAME && LA(3) == LBRACE) {
                switch (w) {
                case "element": case "attribute": case "namespace": case "processing-instruction":
                    return postfixExpr();
                default:
                    break;
                }
            }
            return axisStep();
        }
        default:
            return postfixExpr();
        }
    }

    private XQueryAST axisStep() throws RecognitionException
    {
        Token start = LT(1);
        // The step is built under a nil node and wrapped in AXIS_STEP only when predicates follow,
        // so a step without predicates yields its parts as siblings.
        XQueryAST step = nil();
        if (LA(1) == DOT_DOT) {
            // '..' becomes an ABBREV_REVERSE_STEP leaf with no node test.
            add(step, leaf(ABBREV_REVERSE_STEP));
        } else if (LA(1) == QNAME && LA(2) == COLON_COLON) {
            int axis;
            switch (LT(1).getText()) {
            case "child": axis = CHILD_AXIS; break;
            case "descendant": axis = DESCENDANT_AXIS; break;
            case "attribute": axis = ATTRIBUTE_AXIS; break;
            case "self": axis = SELF_AXIS; break;
            case "descendant-or-self": axis = DESCENDANT_OR_SELF_AXIS; break;
            case "following-sibling": axis = FOLLOWING_SIBLING_AXIS; break;
            case "following": axis = FOLLOWING_AXIS; break;
            case "parent": axis = PARENT_AXIS; break;
            case "ancestor": axis = ANCESTOR_AXIS; break;
            case "preceding-sibling": axis = PRECEDING_SIBLING_AXIS; break;
            case "preceding": axis = PRECEDING_AXIS; break;
            case "ancestor-or-self": axis = ANCESTOR_OR_SELF_AXIS; break;
            case "namespace":
                // the namespace axis is not supported (XQST0134)
                sharedState.getRecoveryState().reportError(
                    XQueryStaticException.NAMESPACE_AXIS_NOT_SUPPORTED.create(createLocation(LT(1))));
                // The error is reported through the recovery state instead of being thrown, and
                // the step is then parsed as a child step.
                axis = CHILD_AXIS;
                break;
            default: throw noViableAlt();
            }
            add(step, leaf(axis));
            // Consumes '::'; leaf(axis) has already consumed the axis name.
            consume1();
            add(step, nodeTest());
        } else {
            // Without an explicit axis the step is abbreviated: an optional '@' followed by a node
            // test.
            XQueryAST abbrev = node(ABBREV_FORWARD_STEP, LT(1));
            if (LA(1) == AT_SIGN)
                add(abbrev, leaf(AT_SIGN));
            add(abbrev, nodeTest());
            add(step, abbrev);
        }
        if (LA(1) != LBRACKET)
            return step;
        XQueryAST axisStep = node(AXIS_STEP, start);
        add(axisStep, step);
        XQueryAST preds = node(PREDICATE_LIST, LT(1));
        while (LA(1) == LBRACKET)
            add(preds, predicate());
        add(axisStep, preds);
        return axisStep;
    }

    private XQueryAST predicate() throws RecognitionException
    {
        XQueryAST p = node(PREDICATE, expect(LBRACKET));
        add(p, expr());
        expect(RBRACKET);
        return p;
    }

    private XQueryAST nodeTest() throws RecognitionException
    {
        // false selects the node-test types of kindTest, not the sequence-type ones.
        if (LA(1) == QNAME && LA(2) == LPAREN && KIND_TESTS.contains(LT(1).getText()))
            return kindTest(false);
        return nameTest();
    }

    private XQueryAST nameTest() throws RecognitionException
    {
        // '*' becomes WILDCARD, while the prefixed and local wildcard forms keep their own token
        // types.
        XQueryAST n = node(NAME_TEST, LT(1));
        switch (LA(1)) {
        case QNAME: add(n, leaf(QNAME)); break;
        case STAR: add(n, leaf(WILDCARD)); break;
        case NCNAME_STAR: add(n, leaf(NCNAME_STAR)); break;
        case STAR_NCNAME: add(n, leaf(STAR_NCNAME)); break;
        case BRACED_LITERAL_STAR: add(n, leaf(BRACED_LITERAL_STAR)); break;
        default: throw noViableAlt();
        }
        return n;
    }

    // Kind tests and types

    /**
     * A kind test; with type set, the node types of sequence types (ELEMENT_TEST_TYPE ...) are
     * used, otherwise those of node tests in steps.
     */
    private XQueryAST kindTest(boolean type) throws RecognitionException
    {
        // Consumes the test name; callers have already checked that it is a name followed by '('.
        Token name = consume1();
        expect(LPAREN);
        XQueryAST n;
        switch (name.getText()) {
        case "node":
            n = node(type ? ANY_KIND_TEST_TYPE : ANY_KIND_TEST, name);
            break;
        case "text":
            n = node(type ? TEXT_TEST_TYPE : TEXT_TEST, name);
            break;
        case "comment":
            n = node(type ? COMMENT_TEST_TYPE : COMMENT_TEST, name);
            break;
        case "namespace-node":
            n = node(type ? NAMESPACE_NODE_TEST_TYPE : NAMESPACE_NODE_TEST, name);
            break;
        case "processing-instruction":
            n = node(type ? PI_TEST_TYPE : PI_TEST, name);
            // processing-instruction takes an optional target, given as an NCName or a string
            // literal.
            if (LA(1) == QNAME)
                add(n, ncName());
            else if (LA(1) == STRING_LITERAL)
                add(n, leaf(STRING_LITERAL));
            break;
        case "document-node":
            n = node(type ? DOCUMENT_TEST_TYPE : DOCUMENT_TEST, name);
            // document-node may wrap an element or schema-element test, which is read recursively
            // with the same type flag.
            if (kw("element") || kw("schema-element")) {
                if (LA(2) != LPAREN)
                    throw noViableAlt();
                add(n, kindTest(type));
            }
            break;
        case "element":
        case "attribute": {
            boolean elem = name.getText().equals("element");
            n = node(elem ? (type ? ELEMENT_TEST_TYPE : ELEMENT_TEST)
                          : (type ? ATTRIBUTE_TEST_TYPE : ATTRIBUTE_TEST), name);
            // element and attribute take an optional name or '*', then optionally ',' and a type
            // name. The '?' after the type is read only for element.
            if (LA(1) == QNAME || LA(1) == STAR) {
                add(n, LA(1) == STAR ? leaf(WILDCARD) : leaf(QNAME));
                if (LA(1) == COMMA) {
                    consume1();
                    add(n, qName());
                    if (elem && LA(1) == QUESTION)
                        add(n, leaf(OI_QUESTION));
                }
            }
            break;
        }
        case "schema-element":
            n = node(type ? SCHEMA_ELEMENT_TEST_TYPE : SCHEMA_ELEMENT_TEST, name);
            add(n, qName());
            break;
        case "schema-attribute":
            n = node(type ? SCHEMA_ATTRIBUTE_TEST_TYPE : SCHEMA_ATTRIBUTE_TEST, name);
            add(n, qName());
            break;
        default:
            throw noViableAlt();
        }
        expect(RPAREN);
        return n;
    }

    /** SequenceType as ^(SEQUENCE_TYPE itemType occurrence?) or ^(SEQUENCE_TYPE EMPTY). */
    private XQueryAST sequenceType() throws RecognitionException
    {
        XQueryAST st = node(SEQUENCE_TYPE, LT(1));
        // 'empty-sequence()' gives SEQUENCE_TYPE with an EMPTY child and no occurrence indicator.
        if (kw("empty-sequence") && LA(2) == LPAREN) {
            add(st, leaf(EMPTY));
            expect(LPAREN);
            expect(RPAREN);
            return st;
        }
        add(st, itemType());
        // Any '?', '*' or '+' directly after the item type is consumed as its occurrence
        // indicator; 'xs:int+' gives OI_PLUS.
        switch (LA(1)) {
        case QUESTION: add(st, leaf(OI_QUESTION)); break;
        case STAR: add(st, leaf(OI_STAR)); break;
        case PLUS: add(st, leaf(OI_PLUS)); break;
        default: break;
        }
        return st;
    }

    private XQueryAST itemType() throws RecognitionException
    {
        // Parenthesized item types may nest, as in '((item()))'.
        if (LA(1) == LPAREN) {
            XQueryAST n = node(PARENTHESIZED_TYPE, consume1());
            add(n, itemType());
            expect(RPAREN);
            return n;
        }
        // Annotations or 'function(' start a function test.
        if (LA(1) == PERCENT || (kw("function") && LA(2) == LPAREN))
            return functionTest();
        if (LA(1) != QNAME)
            throw noViableAlt();
        String w = LT(1).getText();
        if (LA(2) == LPAREN) {
            if (KIND_TESTS.contains(w))
                return kindTest(true);
            if (w.equals("changed-element")) {
                // the element name follows the test as its sibling
                XQueryAST n = nil();
                add(n, leaf(CHANGED_ELEMENT));
                expect(LPAREN);
                if (LA(1) == QNAME)
                    add(n, qName());
                expect(RPAREN);
                return n;
            }
            if (w.equals("item")) {
                // ITEM_TYPE is made from the 'item' token, which leaf consumes.
                XQueryAST n = leaf(ITEM_TYPE);
                expect(LPAREN);
                expect(RPAREN);
                return n;
            }
            if (w.equals("map")) {
                Token t = consume1();
                expect(LPAREN);
                XQueryAST n;
                // 'map(*)' is any map; otherwise a key type name, ',' and a value sequence type
                // follow.
                if (LA(1) == STAR) {
                    consume1();
                    n = node(ANY_MAP_TEST, t);
                } else {
                    n = node(TYPED_MAP_TEST, t);
                    add(n, qName());
                    expect(COMMA);
                    add(n, sequenceType());
                }
                expect(RPAREN);
                return n;
            }
            if (w.equals("array")) {
                Token t = consume1();
                expect(LPAREN);
                XQueryAST n;
                if (LA(1) == STAR) {
                    consume1();
                    n = node(ANY_ARRAY_TEST, t);
                } else {
                    n = tree(TYPED_ARRAY_TEST, t, sequenceType());
                }
                expect(RPAREN);
                return n;
            }
        }
        // Any other name, including one followed by '(' that no case above handles, is read as an
        // atomic type name; the '(' is left unconsumed.
        return qName();
    }

    private XQueryAST functionTest() throws RecognitionException
    {
        List<XQueryAST> annotations = new ArrayList<XQueryAST>();
        // Annotations are read before 'function' and attached to whichever test results.
        while (LA(1) == PERCENT)
            annotations.add(annotation());
        Token f = expectKw("function");
        expect(LPAREN);
        XQueryAST n;
        if (LA(1) == STAR) {
            consume1();
            // the annotations of function(*) follow the test as its siblings
            n = nil();
            add(n, node(ANY_FUNCTION_TEST_TYPE, f));
            for (XQueryAST a : annotations)
                add(n, a);
            expect(RPAREN);
            return n;
        }
        // 'function() as T' adds no PARAM_TYPE_LIST, and the return type is always required.
        n = node(TYPED_FUNCTION_TEST_TYPE, f);
        for (XQueryAST a : annotations)
            add(n, a);
        if (LA(1) != RPAREN) {
            XQueryAST params = node(PARAM_TYPE_LIST, LT(1));
            do {
                add(params, sequenceType());
            } while (LA(1) == COMMA && consume1() != null);
            add(n, params);
        }
        expect(RPAREN);
        expectKw("as");
        add(n, sequenceType());
        return n;
    }

    // Postfix and primary expressions

    private XQueryAST postfixExpr() throws RecognitionException
    {
        XQueryAST e = primaryExpr();
        while (true) {
            // A run of predicates and '?' lookups folds into one FILTER_EXPR with a single
            // PREDICATE_LIST. A call after it wraps it, so 'f()[1](2)' gives a
            // DYNAMIC_FUNCTION_CALL over a FILTER_EXPR.
            if (LA(1) == LBRACKET || LA(1) == QUESTION) {
                XQueryAST f = node(FILTER_EXPR, LT(1));
                add(f, e);
                XQueryAST preds = node(PREDICATE_LIST, LT(1));
                while (LA(1) == LBRACKET || LA(1) == QUESTION) {
                    if (LA(1) == LBRACKET)
                        add(preds, predicate());
                    else
                        add(preds, tree(LOOKUP, consume1(), keySpecifier()));
                }
                add(f, preds);
                e = f;
            } else if (LA(1) == LPAREN) {
                XQueryAST call = node(DYNAMIC_FUNCTION_CALL, LT(1));
                add(call, e);
                add(call, argumentList(true));
                e = call;
            } else {
                return e;
            }
        }
    }

    private XQueryAST keySpecifier() throws RecognitionException
    {
        // A lookup key is an NCName, an integer, a parenthesized expression or '*'.
        switch (LA(1)) {
        case QNAME: return ncName();
        case INTEGER_LITERAL: return leaf(INTEGER_LITERAL);
        case LPAREN: return parenthesizedExpr();
        case STAR: return leaf(WILDCARD);
        default: throw noViableAlt();
        }
    }

    /**
     * "(" arguments ")" as ^(EXPR_LIST (exprSingle | OI_QUESTION)*); null for "()" unless
     * keepEmpty is set.
     */
    private XQueryAST argumentList(boolean keepEmpty) throws RecognitionException
    {
        XQueryAST list = node(EXPR_LIST, expect(LPAREN));
        if (LA(1) != RPAREN) {
            do {
                // A '?' alone in an argument position becomes an OI_QUESTION placeholder; '?'
                // followed by a key is read as an expression.
                if (LA(1) == QUESTION && (LA(2) == COMMA || LA(2) == RPAREN))
                    add(list, leaf(OI_QUESTION));
                else
                    add(list, exprSingle());
            } while (LA(1) == COMMA && consume1() != null);
        } else if (!keepEmpty) {
            // Only static calls pass false here, so 'f()' gets no EXPR_LIST child.
            list = null;
        }
        expect(RPAREN);
        return list;
    }

    private XQueryAST parenthesizedExpr() throws RecognitionException
    {
        XQueryAST p = node(PARENTHESIZED_EXPR, expect(LPAREN));
        // '()' gives PARENTHESIZED_EXPR with no child.
        if (LA(1) != RPAREN)
            add(p, expr());
        expect(RPAREN);
        return p;
    }

    private XQueryAST primaryExpr() throws RecognitionException
    {
        // Literals, variables, '(' and '.' are chosen by token type; a name also needs the second
        // token.
        switch (LA(1)) {
        case INTEGER_LITERAL:
        case DECIMAL_LITERAL:
        case DOUBLE_LITERAL:
        case STRING_LITERAL:
            return leaf(LA(1));
        case DOLLAR:
            return varName();
        case LPAREN:
            return parenthesizedExpr();
        case DOT:
            return leaf(CONTEXT_ITEM_EXPR);
        case LESS:
            // Direct constructors are allowed only when isXQuery holds.
            checkProfile(isXQuery());
            return dirElemConstructor();
        case XML_COMMENT:
            checkProfile(isXQuery());
            return leaf(DIR_COMMENT_CONSTRUCTOR);
        case XML_PROCESSING_INSTRUCTION:
            checkProfile(isXQuery());
            return leaf(DIR_PI_CONSTRUCTOR);
        case LBRACKET: {
            // '[a, b]' gives one child per member, and '[]' gives none.
            XQueryAST n = node(SQUARE_ARRAY_CONSTRUCTOR, consume1());
            if (LA(1) != RBRACKET) {
                do {
                    add(n, exprSingle());
                } while (LA(1) == COMMA && consume1() != null);
            }
            expect(RBRACKET);
            return n;
        }
        case QUESTION:
            // A '?' in operand position starts a unary lookup.
            return tree(UNARY_LOOKUP, consume1(), keySpecifier());
        case START_STRING_CTOR:
            return stringConstructor();
        case PERCENT:
            return inlineFunctionExpr();
        case QNAME:
            break;
        default:
            throw noViableAlt();
        }
        String w = LT(1).getText();
        int la2 = LA(2);
        // 'name#N' is a named function reference; the '#' is consumed without a node, and N must
        // be an integer literal.
        if (la2 == HASH) {
            XQueryAST n = node(NAMED_FUNCTION_REFERENCE, LT(1));
            add(n, node(FUNCTION_NAME, consume1()));
            consume1();
            add(n, leaf(expectType(INTEGER_LITERAL)));
            return n;
        }
        if (la2 == LPAREN) {
            // 'function(' starts an inline function. Any other name in the reserved set followed
            // by '(' that reaches here is rejected, not treated as a call.
            if (w.equals("function"))
                return inlineFunctionExpr();
            if (RESERVED_FUNCTION_NAMES.contains(w))
                throw noViableAlt();
            XQueryAST n = node(FUNCTION_CALL, LT(1));
            add(n, node(FUNCTION_NAME, consume1()));
            add(n, argumentList(false));
            return n;
        }
        // map and array constructors are allowed under every profile; the other computed
        // constructors need isXQuery.
        if (!w.equals("map") && !w.equals("array"))
            checkProfile(isXQuery());
        switch (w) {
        case "ordered":
        case "unordered": {
            XQueryAST n = node(w.equals("ordered") ? ORDERED_EXPR : UNORDERED_EXPR, consume1());
            expect(LBRACE);
            if (LA(1) != RBRACE)
                add(n, expr());
            expect(RBRACE);
            return n;
        }
        case "document": {
            XQueryAST n = node(COMP_DOC_CONSTRUCTOR, consume1());
            expect(LBRACE);
            if (LA(1) != RBRACE)
                add(n, expr());
            expect(RBRACE);
            return n;
        }
        case "text": {
            XQueryAST n = node(COMP_TEXT_CONSTRUCTOR, consume1());
            expect(LBRACE);
            if (LA(1) != RBRACE)
                add(n, expr());
            expect(RBRACE);
            return n;
        }
        case "comment": {
            XQueryAST n = node(COMP_COMMENT_CONSTRUCTOR, consume1());
            expect(LBRACE);
            if (LA(1) != RBRACE)
                add(n, expr());
            expect(RBRACE);
            return n;
        }
        case "element": {
            XQueryAST n = node(COMP_ELEM_CONSTRUCTOR, consume1());
            computedName(n);
            expect(LBRACE);
            if (LA(1) != RBRACE) {
                Token b = LT(1);
                // The content is wrapped in COMP_ELEM_BODY, while the attribute constructor below
                // adds its content unwrapped; '{}' adds neither.
                add(n, tree(COMP_ELEM_BODY, b, expr()));
            }
            expect(RBRACE);
            return n;
        }
        case "attribute": {
            XQueryAST n = node(COMP_ATTR_CONSTRUCTOR, consume1());
            computedName(n);
            expect(LBRACE);
            if (LA(1) != RBRACE)
                add(n, expr());
            expect(RBRACE);
            return n;
        }
        case "processing-instruction": {
            XQueryAST n = node(COMP_PI_CONSTRUCTOR, consume1());
            // The target is a literal NCName or a computed '{' expr '}'; the computed form must
            // not be empty.
            if (LA(1) == QNAME) {
                add(n, ncName());
            } else {
                expect(LBRACE);
                add(n, expr());
                expect(RBRACE);
            }
            expect(LBRACE);
            if (LA(1) != RBRACE) {
                Token b = LT(1);
                add(n, tree(COMP_PI_BODY, b, expr()));
            }
            expect(RBRACE);
            return n;
        }
        case "namespace": {
            XQueryAST n = node(COMP_NAMESPACE_CONSTRUCTOR, consume1());
            if (LA(1) == QNAME) {
                add(n, ncName());
            } else {
                expect(LBRACE);
                add(n, expr());
                expect(RBRACE);
            }
            expect(LBRACE);
            // The URI part is read with expr directly, so '{}' fails here.
            add(n, expr());
            expect(RBRACE);
            return n;
        }
        case "map": {
            XQueryAST n = node(MAP_CONSTRUCTOR, consume1());
            expect(LBRACE);
            if (LA(1) != RBRACE) {
                do {
                    // Each entry holds a key and a value, separated by a COLON token.
                    XQueryAST entry = node(MAP_CONSTRUCTOR_ENTRY, LT(1));
                    add(entry, exprSingle());
                    expect(COLON);
                    add(entry, exprSingle());
                    add(n, entry);
                } while (LA(1) == COMMA && consume1() != null);
            }
            expect(RBRACE);
            return n;
        }
        case "array": {
            XQueryAST n = node(CURLY_ARRAY_CONSTRUCTOR, consume1());
            expect(LBRACE);
            if (LA(1) != RBRACE)
                add(n, expr());
            expect(RBRACE);
            return n;
        }
        default:
            throw noViableAlt();
        }
    }

    /** The name of a computed element or attribute constructor: a QName or "{" expr "}". */
    private void computedName(XQueryAST n) throws RecognitionException
    {
        if (LA(1) == QNAME) {
            add(n, qName());
        } else {
            expect(LBRACE);
            add(n, expr());
            expect(RBRACE);
        }
    }

    private XQueryAST inlineFunctionExpr() throws RecognitionException
    {
        // Annotations become direct children of INLINE_FUNCTION, followed by the parameters, the
        // optional return type and the body.
        XQueryAST n = node(INLINE_FUNCTION, LT(1));
        while (LA(1) == PERCENT)
            add(n, annotation());
        expectKw("function");
        expect(LPAREN);
        add(n, paramList());
        expect(RPAREN);
        if (kw("as")) {
            consume1();
            add(n, sequenceType());
        }
        add(n, enclosedExpr());
        return n;
    }

    private XQueryAST stringConstructor() throws RecognitionException
    {
        XQueryAST n = node(STRING_CTOR, consume1());
        // Content and interpolation tokens are read until neither follows. An empty interpolation
        // adds a STRING_INTERP with no child.
        while (true) {
            if (LA(1) == STRING_CONTENT) {
                add(n, leaf(STRING_CONTENT));
            } else if (LA(1) == START_STRING_INTERP) {
                XQueryAST i = node(STRING_INTERP, consume1());
                if (LA(1) != END_STRING_INTERP)
                    add(i, expr());
                expect(END_STRING_INTERP);
                add(n, i);
            } else {
                break;
            }
        }
        expect(END_STRING_CTOR);
        return n;
    }

    // Direct constructors

    /**
     * A direct element constructor. The next token is the '&lt;' that opens it, read either
     * by the default state (LESS) or by element content (XML_TAG_START); in the first case the
     * lexer is switched to the start tag before the name is read.
     */
    private XQueryAST dirElemConstructor() throws RecognitionException
    {
        // Only a '<' read in the default state needs the switch; nested elements arrive as
        // XML_TAG_START already in content. The state is changed while '<' is still the next
        // token.
        if (LA(1) == LESS) {
            m_lexState.pushState(S.OPERATOR);
            m_lexState.switchState(S.START_TAG_PRE);
        }
        XQueryAST elem = node(DIR_ELEM_CONSTRUCTOR, consume1());
        // The start tag name is kept so the end tag can be checked against it.
        Token name = expect(QNAME);
        add(elem, node(QNAME, name));
        List<XQueryAST> nsDecls = new ArrayList<XQueryAST>();
        List<XQueryAST> atts = new ArrayList<XQueryAST>();
        while (LA(1) == QNAME) {
            Token attName = consume1();
            String an = attName.getText();
            // 'xmlns' and 'xmlns:p' attributes become namespace declarations.
            boolean ns = an.equals(XMLNS_PREFIX) || an.startsWith(XMLNS_PREFIX_COLON);
            XQueryAST att = node(ns ? DIR_ATTRIBUTE_NAMESPACE : DIR_ATTRIBUTE, attName);
            add(att, node(QNAME, attName));
            expect(EQUAL);
            add(att, dirAttributeValue());
            (ns ? nsDecls : atts).add(att);
        }
        // Namespace declarations are listed before the other attributes, whatever their source
        // order; no list is added when the tag has no attributes.
        if (!nsDecls.isEmpty() || !atts.isEmpty()) {
            XQueryAST list = node(DIR_ATTRIBUTE_LIST, name);
            for (XQueryAST a : nsDecls)
                add(list, a);
            for (XQueryAST a : atts)
                add(list, a);
            add(elem, list);
        }
        // '<a/>' ends here, with no content node and no end name.
        if (LA(1) == XML_EMPTY_ELEMENT_END) {
            consume1();
            return elem;
        }
        expect(XML_TAG_END);
        XQueryAST content = node(DIR_ELEM_CONTENT, LT(1));
        XQueryAST chars = null;
        // Content runs until '</'. Consecutive CHAR and CHAR_REF tokens share one CHAR_SEQ, and
        // any other item ends it, so text, then an enclosed expression, then text give CHAR_SEQ,
        // ENCLOSED_EXPR, CHAR_SEQ.
        while (LA(1) != XML_END_TAG_START) {
            int t = LA(1);
            if (t == CHAR || t == CHAR_REF) {
                if (chars == null) {
                    chars = node(CHAR_SEQ, LT(1));
                    add(content, chars);
                }
                Token c = consume1();
                // Each character node keeps its token type, but its text goes through
                // resolveReferences.
                add(chars, node(t, c, XQueryTokenTypesLexer.resolveReferences(c.getText())));
                continue;
            }
            chars = null;
            switch (t) {
            case XML_TAG_START:
                add(content, dirElemConstructor());
                break;
            case XML_COMMENT:
                add(content, leaf(DIR_COMMENT_CONSTRUCTOR));
                break;
            case XML_PROCESSING_INSTRUCTION:
                add(content, leaf(DIR_PI_CONSTRUCTOR));
                break;
            case XML_CDATA_SECTION:
                add(content, leaf(CDATA_SECTION));
                break;
            case LBRACE:
                add(content, enclosedExpr());
                break;
            default:
                throw noViableAlt();
            }
        }
        // '<a></a>' gets no DIR_ELEM_CONTENT.
        if (content.getChildCount() > 0)
            add(elem, content);
        // Consumes '</'.
        consume1();
        Token endName = LT(1);
        // The end name must match the start name exactly as text, so different prefixes fail even
        // if they bind the same namespace.
        if (endName.getType() != QNAME || !endName.getText().equals(name.getText()))
            throw new MismatchedTokenException(QNAME, input);
        // The end name is added as well, so the element node ends with a second QNAME.
        add(elem, leaf(QNAME));
        expect(XML_TAG_END);
        return elem;
    }

    /** The quoted value of a direct attribute as ^(DIR_ATTR_VALUE (CHAR_SEQ | ENCLOSED_EXPR)*). */
    private XQueryAST dirAttributeValue() throws RecognitionException
    {
        // The opening quote token decides which token closes the value.
        int quote = LA(1);
        if (quote != QUOTE && quote != APOS)
            throw noViableAlt();
        XQueryAST value = node(DIR_ATTR_VALUE, consume1());
        XQueryAST chars = null;
        while (LA(1) != quote) {
            int t = LA(1);
            // Escaped quotes join the character run as CHAR nodes; only CHAR_REF keeps its own
            // type.
            if (t == CHAR || t == CHAR_REF || t == ESCAPE_QUOT || t == ESCAPE_APOS) {
                if (chars == null) {
                    chars = node(CHAR_SEQ, LT(1));
                    add(value, chars);
                }
                Token c = consume1();
                int type = t == CHAR_REF ? CHAR_REF : CHAR;
                add(chars, node(type, c, XQueryTokenTypesLexer.resolveReferences(c.getText())));
            } else if (t == LBRACE) {
                chars = null;
                add(value, enclosedExpr());
            } else {
                throw noViableAlt();
            }
        }
        // Consumes the closing quote.
        consume1();
        return value;
    }

    // XQSE statements ------------------------------------------------------------------------

    private XQueryAST xqseStatement() throws RecognitionException
    {
        // A statement starts with '{' or a name; anything else is rejected.
        if (LA(1) == LBRACE)
            return xqseBlock();
        // Each form is recognized by its word and the next token. Simple statements end with ';',
        // and compound ones end with their block or nested statement.
        if (LA(1) == QNAME) {
            String w = LT(1).getText();
            if (w.equals("set") && LA(2) == DOLLAR) {
                XQueryAST n = node(SET_STATEMENT, consume1());
                add(n, varName());
                expect(ASSIGN);
                add(n, exprSingle());
                expect(SEMICOLON);
                return n;
            }
            // 'return(' is not a return statement; it falls to the call form below.
            if (w.equals("return") && LA(2) != LPAREN) {
                XQueryAST n = node(RETURN_STATEMENT, consume1());
                add(n, exprSingle());
                expect(SEMICOLON);
                return n;
            }
            if (w.equals("if") && LA(2) == LPAREN) {
                XQueryAST n = node(IF_STATEMENT, consume1());
                expect(LPAREN);
                add(n, expr());
                expect(RPAREN);
                expectKw("then");
                add(n, xqseStatement());
                // 'else' is optional, so a dangling else attaches to the nearest 'if'.
                if (kw("else")) {
                    consume1();
                    add(n, xqseStatement());
                }
                return n;
            }
            if (w.equals("while") && LA(2) == LPAREN) {
                XQueryAST n = node(WHILE_STATEMENT, consume1());
                expect(LPAREN);
                add(n, exprSingle());
                expect(RPAREN);
                add(n, xqseBlock());
                return n;
            }
            if (w.equals("iterate") && LA(2) == DOLLAR) {
                XQueryAST n = node(ITERATE_STATEMENT, consume1());
                add(n, varName());
                if (kw("at"))
                    add(n, tree(POSITIONAL_VAR, consume1(), varName()));
                expectKw("over");
                add(n, exprSingle());
                add(n, xqseBlock());
                return n;
            }
            if (w.equals("try") && LA(2) == LBRACE) {
                XQueryAST n = node(TRY_STATEMENT, consume1());
                add(n, xqseBlock());
                // Zero or more catches are allowed. Each names one test and may bind a variable
                // after ','.
                while (kw("catch")) {
                    XQueryAST c = node(CATCH_STATEMENT, consume1());
                    expect(LPAREN);
                    add(c, nameTest());
                    if (LA(1) == COMMA) {
                        consume1();
                        add(c, varName());
                    }
                    expect(RPAREN);
                    add(c, xqseBlock());
                    add(n, c);
                }
                return n;
            }
            // A call to a name outside the reserved set, ending with ';', is the only bare
            // expression accepted as a statement.
            if (LA(2) == LPAREN && !RESERVED_FUNCTION_NAMES.contains(w)) {
                XQueryAST n = node(FUNCTION_CALL, LT(1));
                add(n, node(FUNCTION_NAME, consume1()));
                add(n, argumentList(false));
                expect(SEMICOLON);
                return n;
            }
        }
        throw noViableAlt();
    }

    /** "{" (declare $v (as T)? (:= e)? ;)* statement* "}" as ^(BLOCK_STATEMENT ...). */
    private XQueryAST xqseBlock() throws RecognitionException
    {
        XQueryAST b = node(BLOCK_STATEMENT, expect(LBRACE));
        // Declarations come first, one variable per 'declare' with an optional initial value and a
        // ';' after each.
        while (kw("declare") && LA(2) == DOLLAR) {
            XQueryAST d = node(BLOCK_DECL, consume1());
            varRefTypeDecl(d);
            if (LA(1) == ASSIGN) {
                consume1();
                add(d, exprSingle());
            }
            expect(SEMICOLON);
            add(b, d);
        }
        // Statements follow until '}'; '{}' gives an empty BLOCK_STATEMENT.
        while (LA(1) != RBRACE)
            add(b, xqseStatement());
        expect(RBRACE);
        return b;
    }
}
