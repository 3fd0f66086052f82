/*
 * Exercises XQJ binding of external variables and the context item, the type and presence checks
 * made on bound values, and static-context settings passed when a query is prepared. It also calls
 * Java methods as external functions. Each test gets a fresh connection from open, which close
 * closes. The TemporaryFolder gives a directory for files that the example runner and doc() read.
 * text joins a result's items with single spaces. errorCode returns the local part of the query
 * error code and fails the test if the query raises none. twice, doubled and Join are the Java
 * targets that callsJavaFunctions calls from queries.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Collections;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItemType;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQQueryException;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQConnection;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQFunctionContext;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.OXQJavaResolverFactory;
import oracle.xml.xquery.OXQStaticContext;
import oracle.xml.xquery.example.ExampleRunner;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** External variables, the context item, static context settings and Java functions, through XQJ. */
public class ExternalVariablesTest {

    /**
     * JUnit creates this directory before each test and removes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * A new connection per test, opened in open and closed in close.
     */
    private OXQCConnection conn;

    @Before
    public void open() throws Exception {
        conn = new OXQCConnection(new XDBCConnection());
    }

    @After
    public void close() throws Exception {
        conn.close();
    }

    /**
     * Items are separated by one space with none in front, so items 1 and 2 give "1 2" and an
     * empty sequence gives "".
     */
    private static String text(XQSequence s) throws XQException {
        StringBuilder b = new StringBuilder();
        while (s.next()) {
            b.append(b.length() == 0 ? "" : " ").append(s.getItemAsString(null));
        }
        return b.toString();
    }

    /**
     * Builds a name with no namespace, matching the unprefixed variables such as $s and $x in the
     * queries.
     */
    private static QName q(String name) {
        return new QName(name);
    }

    /**
     * Reads the whole result so that errors raised at execution surface; a query that ends without
     * error fails the test, so the final return is not reached.
     */
    private String errorCode(XQPreparedExpression e) throws XQException {
        try {
            text(e.executeQuery());
        } catch (XQQueryException x) {
            return x.getErrorCode().getLocalPart();
        }
        fail("no error");
        return null;
    }

    /** One test a call of the example, as the job asks. */
    @Test
    public void bindsAStringFromTheExample() throws Exception {
        // Runs the example program on the temp directory with the binding argument n=abcd;
        // string-length of "abcd" is 4, and r.err becomes the failure message if the output
        // differs.
        ExampleRunner.Result r = ExampleRunner.run(dir.getRoot(),
            "declare variable $n as xs:string external; string-length($n)", "n=abcd");
        assertEquals(r.err, "4", r.out);
    }

    @Test
    public void bindsEachKindOfValue() throws Exception {
        XQPreparedExpression e = conn.prepareExpression(
            "declare variable $s external; declare variable $i as xs:int external; "
            + "declare variable $d external; concat($s, $i + 1, $d instance of xs:date)");
        e.bindString(q("s"), "a", null);
        e.bindInt(q("i"), 41, null);
        // The date is given as text plus an xs:date type, so the instance of test is true; with $i
        // bound to 41, concat gives "a" + "42" + "true".
        e.bindAtomicValue(q("d"), "2024-02-28", conn.createAtomicType(XQItemType.XQBASETYPE_DATE));
        assertEquals("a42true", text(e.executeQuery()));

        Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader("<r><a><b>1</b><b>2</b></a></r>")));
        e = conn.prepareExpression("declare variable $n external; "
            + "(name($n), count($n//b), name(($n//b)[2]/..))");
        // The bound node is the first child of r, the a element: its name is a, it has two b
        // descendants, and the second b's parent is a.
        e.bindNode(q("n"), dom.getDocumentElement().getFirstChild(), null);
        assertEquals("a 2 a", text(e.executeQuery()));

        e = conn.prepareExpression("declare variable $x external; count($x/a/b)");
        // bindDocument parses the reader into a document node, so the path $x/a starts below that
        // document.
        e.bindDocument(q("x"), new StringReader("<a><b/><b/></a>"), null, null);
        assertEquals("2", text(e.executeQuery()));

        XQStaticContext deferred = conn.getStaticContext();
        // Deferred mode is set only on the static context passed to the next prepare; the sequence
        // and document bound after it give 5 items and 3 b elements.
        deferred.setBindingMode(XQConstants.BINDING_MODE_DEFERRED);
        e = conn.prepareExpression("declare variable $q external; declare variable $x external; "
            + "(count($q), count($x//b))", deferred);
        e.bindSequence(q("q"), conn.createExpression().executeQuery("1 to 5"));
        e.bindDocument(q("x"), new StringReader("<a><b/><b/><b/></a>"), null, null);
        assertEquals("5 3", text(e.executeQuery()));
    }

    @Test
    public void checksBoundValuesAndMissingOnes() throws Exception {
        XQPreparedExpression e = conn.prepareExpression("declare variable $x as xs:integer external; $x");
        // The string "a" is not an xs:integer, so the declared type fails at execution with
        // XPTY0004.
        e.bindString(q("x"), "a", null);
        assertTrue(errorCode(e).startsWith("XPTY0004"));

        e = conn.prepareExpression("declare variable $x as element() external; $x");
        // A document node does not match element(), so the same type error is raised.
        e.bindDocument(q("x"), new StringReader("<a/>"), null, null);
        assertTrue(errorCode(e).startsWith("XPTY0004"));

        e = conn.prepareExpression("declare context item as xs:string external; .");
        e.bindInt(XQConstants.CONTEXT_ITEM, 5, null);
        assertTrue(errorCode(e).startsWith("XPTY0004"));

        e = conn.prepareExpression("declare variable $x external; $x");
        // $x has neither a binding nor a default, so reading it raises XPDY0002.
        assertTrue(errorCode(e).startsWith("XPDY0002"));

        e = conn.prepareExpression("declare variable $x external; try { $x } catch * { 0 }");
        // Once $x is bound the try body succeeds, so the catch branch is not taken and 4 comes
        // back.
        e.bindString(q("x"), "4", null);
        assertEquals("4", text(e.executeQuery()));

        // an unbound variable takes its default, itself read through another default
        assertEquals("10", text(conn.prepareExpression("declare variable $v external := 5; "
            + "declare variable $w external := $v * 2; $w").executeQuery()));
    }

    @Test
    public void bindsTheContextItem() throws Exception {
        XQPreparedExpression e = conn.prepareExpression("count(//item)");
        // With a document as the context item, // finds all three item elements, including the one
        // inside x.
        e.bindDocument(XQConstants.CONTEXT_ITEM, "<r><item/><item/><x><item/></x></r>", null, null);
        assertEquals("3", text(e.executeQuery()));

        XQStaticContext deferred = conn.getStaticContext();
        deferred.setBindingMode(XQConstants.BINDING_MODE_DEFERRED);
        e = conn.prepareExpression("count(//item), count(//x/item/..)", deferred);
        e.bindDocument(XQConstants.CONTEXT_ITEM, new StringReader("<r><item/><x><item/></x></r>"), null, null);
        // Two item elements, and one of them sits under x, giving "2 1".
        assertEquals("2 1", text(e.executeQuery()));

        // a DOM element keeps its document: the root of the context item is reached
        e = conn.prepareExpression("count(//r), name(/*)", deferred);
        e.bindNode(XQConstants.CONTEXT_ITEM, DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader("<r><x/></r>"))).getDocumentElement(), null);
        assertEquals("1 r", text(e.executeQuery()));

        e = conn.prepareExpression(". * 2");
        // An atomic value also serves as context item: 21 * 2 gives 42.
        e.bindInt(XQConstants.CONTEXT_ITEM, 21, null);
        assertEquals("42", text(e.executeQuery()));
    }

    @Test
    public void staticContextSettingsReachTheCompiler() throws Exception {
        // One query checks four settings: p:a gets urn:p, an unprefixed a gets urn:d, pi()
        // resolves in the math namespace without a prefix, and default-collation reports the
        // collation set here.
        XQStaticContext sc = conn.getStaticContext();
        sc.declareNamespace("p", "urn:p");
        sc.setDefaultElementTypeNamespace("urn:d");
        sc.setDefaultFunctionNamespace("http://www.w3.org/2005/xpath-functions/math");
        sc.setDefaultCollation("http://www.w3.org/2005/xpath-functions/collation/html-ascii-case-insensitive");
        assertEquals("urn:p urn:d true "
            + "http://www.w3.org/2005/xpath-functions/collation/html-ascii-case-insensitive",
            text(conn.prepareExpression("fn:namespace-uri(<p:a/>), fn:namespace-uri(<a/>), "
                + "pi() > 3, fn:default-collation()", sc).executeQuery()));

        // The a element has one space on each side of b; preserving boundary space gives length 2
        // and stripping it gives 0.
        String query = "string-length(string(<a> <b/> </a>))";
        sc = conn.getStaticContext();
        sc.setBoundarySpacePolicy(XQConstants.BOUNDARY_SPACE_PRESERVE);
        assertEquals("2", text(conn.prepareExpression(query, sc).executeQuery()));
        sc.setBoundarySpacePolicy(XQConstants.BOUNDARY_SPACE_STRIP);
        assertEquals("0", text(conn.prepareExpression(query, sc).executeQuery()));

        sc = conn.getStaticContext();
        // With empty greatest, the a that has no text sorts after 1 and 2 and prints as e, giving
        // "1 2 e".
        sc.setDefaultOrderForEmptySequences(XQConstants.DEFAULT_ORDER_FOR_EMPTY_SEQUENCES_GREATEST);
        assertEquals("1 2 e", text(conn.prepareExpression("for $x in (<a>1</a>, <a/>, <a>2</a>) "
            + "order by $x/text() return if ($x/text()) then string($x) else 'e'", sc).executeQuery()));

        // In strip mode both $a and $a/b are xs:untyped, giving true true; the prolog's declare
        // construction preserve overrides the static context, giving false false.
        query = "let $a := <a>{validate lax {<b/>}}</a> return ($a, $a/b) ! (. instance of element(*, xs:untyped))";
        sc = conn.getStaticContext();
        sc.setConstructionMode(XQConstants.CONSTRUCTION_MODE_STRIP);
        assertEquals("true true false false", text(conn.prepareExpression(query, sc).executeQuery()) + " "
            + text(conn.prepareExpression("declare construction preserve; " + query, sc).executeQuery()));

        ExampleRunner.write(dir.getRoot(), "d.xml", "<d>x</d>");
        sc = conn.getStaticContext();
        // doc('d.xml') resolves against this base URI, the temp directory where d.xml was just
        // written.
        sc.setBaseURI(dir.getRoot().toURI().toString());
        assertEquals("x", text(conn.prepareExpression("string(doc('d.xml'))", sc).executeQuery()));

        // a module imported in the static context reaches a query without a prolog
        ExampleRunner.write(dir.getRoot(), "m.xq", "module namespace m = 'urn:m'; declare variable $m:v := 'mv';");
        ((OXQCStaticContext) sc).getOXQView(OXQStaticContext.class).declareImport(OXQEntityKind.MODULE, "urn:m", "m.xq");
        // The m prefix must also be declared so that $m:v parses in a query that has no prolog.
        sc.declareNamespace("m", "urn:m");
        assertEquals("mv", text(conn.prepareExpression("$m:v", sc).executeQuery()));

        sc = conn.getStaticContext();
        // With the context item typed as integer, binding the string "a" raises a type error when
        // the query runs.
        sc.setContextItemStaticType(conn.createAtomicType(XQItemType.XQBASETYPE_INTEGER));
        XQPreparedExpression e = conn.prepareExpression(". + 1", sc);
        e.bindString(XQConstants.CONTEXT_ITEM, "a", null);
        assertTrue(errorCode(e).startsWith("XPTY0004d"));
    }

    /** A static method bound to an external function. */
    public static int twice(int x) {
        // Called from queries by an annotation binding and by an option binding; in
        // callsJavaFunctions it maps 21 to 42.
        return 2 * x;
    }

    /** A static method taking and giving an array of primitives. */
    public static int[] doubled(int[] a) {
        // Doubles each element in place and returns the same array, so the XQuery sequence (1, 2)
        // comes back as 2 4.
        for (int i = 0; i < a.length; i++) {
            a[i] = twice(a[i]);
        }
        return a;
    }

    /** An external function that joins the strings of its arguments. */
    public static class Join implements OXQFunctionEvaluator {
        /**
         * Appends each atomic value of each argument in order, so 'a' and 'b' give "ab"; the
         * result is a single string item built through a new connection.
         */
        public XQSequence evaluate(OXQFunctionContext context, XQSequence[] arguments) throws XQException {
            StringBuilder b = new StringBuilder();
            for (XQSequence s : arguments) {
                while (s.next()) {
                    b.append(s.getAtomicValue());
                }
            }
            XQConnection c = new OXQCConnection(new XDBCConnection());
            return c.createSequence(Collections.singletonList(c.createItemFromString(b.toString(), null)).iterator());
        }
    }

    @Test
    public void callsJavaFunctions() throws Exception {
        // The Java resolver factory, given this class's loader, lets 'java:' module URIs and
        // binding names refer to classes.
        OXQConnection oc = conn.getOXQView(OXQConnection.class);
        oc.setEntityResolver(oc.createEntityResolverFactory(OXQJavaResolverFactory.class)
            .createResolver(getClass().getClassLoader()));
        String cls = getClass().getName();
        // Math.max(3, 7) and Math.sqrt(16) come back as 7 and 4.
        assertEquals("7 4", text(conn.createExpression().executeQuery(
            "import module namespace m = 'java:java.lang.Math'; m:max(xs:int(3), xs:int(7)), m:sqrt(16)")));
        // a class with void methods gives a module; arrays of primitives map to sequences
        assertEquals("true", text(conn.createExpression().executeQuery(
            "import module namespace s = 'java:java.lang.System'; s:currentTimeMillis() gt 0")));
        assertEquals("2 4", text(conn.createExpression().executeQuery(
            "import module namespace t = 'java:" + cls + "'; t:doubled((xs:int(1), xs:int(2)))")));
        // The annotation names class#method, so local:t calls twice and returns 42.
        assertEquals("42", text(conn.createExpression().executeQuery(
            "declare %ora-java:binding('" + cls + "#twice') function local:t($x as xs:int) as xs:int external; "
            + "local:t(xs:int(21))")));
        // The same class#method binding, given as a prolog option instead of an annotation.
        assertEquals("42", text(conn.createExpression().executeQuery(
            "declare option ora-java:binding '" + cls + "#twice'; "
            + "declare function local:twice($x as xs:int) as xs:int external; local:twice(xs:int(21))")));
        // $ separates the nested class name as in Class.getName, so Join is bound as an
        // OXQFunctionEvaluator.
        assertEquals("ab", text(conn.createExpression().executeQuery(
            "declare %ora-java:binding('" + cls + "$Join') function local:j($a as xs:string, $b as xs:string) "
            + "as xs:string external; local:j('a', 'b')")));
        // an argument of the wrong type is a type error, not an argument error
        assertTrue(errorCode(conn.prepareExpression(
            "import module namespace m = 'java:java.lang.Math'; m:abs(xs:long(-1))")).startsWith("XPTY0004"));
        try {
            text(conn.createExpression().executeQuery(
                "declare %ora-java:binding('no.such.Class') function local:f() as xs:string external; local:f()"));
            fail("no error");
        } catch (XQQueryException x) {
            // A binding to a class that cannot be loaded raises ORST0015.
            assertEquals("ORST0015", x.getErrorCode().getLocalPart());
        }
    }
}
