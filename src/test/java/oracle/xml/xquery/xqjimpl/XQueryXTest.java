/*
 * Checks that the connection runs queries written in XQueryX and converts queries between XQuery
 * text and XQueryX. Each test gets a fresh connection, which is closed after it. Text queries run
 * with the connection's default context. XQueryX queries run with a context switched to the
 * XQueryX language type. Most tests check one expected result in two or three ways: the text query
 * run as is, its XQueryX conversion run directly, and the XQueryX converted back to text and run.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.stream.StreamSource;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQQueryException;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQConnection;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.example.ExampleRunner;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Queries in XQueryX, and the connection's conversions between XQuery and XQueryX, through XQJ. */
public class XQueryXTest {

    /**
     * An XQueryX module equal to `for $i in (1,2,3) where $i > 1 return $i * 10`, the same query
     * that xqueryxQuery runs as text.
     */
    private static final String FLWOR = "<xqx:module xmlns:xqx='http://www.w3.org/2005/XQueryX'>"
        + "<xqx:mainModule><xqx:queryBody><xqx:flworExpr>"
        + "<xqx:forClause><xqx:forClauseItem>"
        + "<xqx:typedVariableBinding><xqx:varName>i</xqx:varName></xqx:typedVariableBinding>"
        + "<xqx:forExpr><xqx:sequenceExpr>"
        + "<xqx:integerConstantExpr><xqx:value>1</xqx:value></xqx:integerConstantExpr>"
        + "<xqx:integerConstantExpr><xqx:value>2</xqx:value></xqx:integerConstantExpr>"
        + "<xqx:integerConstantExpr><xqx:value>3</xqx:value></xqx:integerConstantExpr>"
        + "</xqx:sequenceExpr></xqx:forExpr></xqx:forClauseItem></xqx:forClause>"
        + "<xqx:whereClause><xqx:greaterThanOp>"
        + "<xqx:firstOperand><xqx:varRef><xqx:name>i</xqx:name></xqx:varRef></xqx:firstOperand>"
        + "<xqx:secondOperand><xqx:integerConstantExpr><xqx:value>1</xqx:value></xqx:integerConstantExpr>"
        + "</xqx:secondOperand></xqx:greaterThanOp></xqx:whereClause>"
        + "<xqx:returnClause><xqx:multiplyOp>"
        + "<xqx:firstOperand><xqx:varRef><xqx:name>i</xqx:name></xqx:varRef></xqx:firstOperand>"
        + "<xqx:secondOperand><xqx:integerConstantExpr><xqx:value>10</xqx:value></xqx:integerConstantExpr>"
        + "</xqx:secondOperand></xqx:multiplyOp></xqx:returnClause>"
        + "</xqx:flworExpr></xqx:queryBody></xqx:mainModule></xqx:module>";

    /**
     * JUnit creates a fresh directory before each test and deletes it after. It gives
     * ExampleRunner a place to work.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Recreated before each test and closed after it, so no state carries from one test to the
     * next.
     */
    private OXQCConnection conn;
    private OXQConnection oconn;
    private XQStaticContext xqx;

    @Before
    public void open() throws Exception {
        conn = new OXQCConnection(new XDBCConnection());
        // This view of the same connection exposes the XQuery to XQueryX conversions that
        // toXQueryX and toXQuery call.
        oconn = conn.getOXQView(OXQConnection.class);
        xqx = conn.getStaticContext();
        // Only this context selects XQueryX. runXQueryX passes it to prepareExpression, while
        // runText uses the connection's default, so the same connection can take both kinds of
        // input.
        xqx.setQueryLanguageTypeAndVersion(XQConstants.LANGTYPE_XQUERYX);
    }

    @After
    public void close() throws Exception {
        conn.close();
    }

    private String runText(String query) throws XQException {
        // Passing null for the serialization properties gives the default form, in which the tests
        // expect atomic items separated by single spaces, for example "20 30".
        return conn.prepareExpression(query).executeQuery().getSequenceAsString(null);
    }

    private String runXQueryX(String query) throws XQException {
        return conn.prepareExpression(query, xqx).executeQuery().getSequenceAsString(null);
    }

    private String toXQueryX(String query) throws XQException {
        // The converted query comes back as an item, and its string form is the XQueryX document
        // that runXQueryX can run.
        return oconn.convertXQueryToXQueryX(new OXQEntity(new StreamSource(new StringReader(query))))
            .getItemAsString(null);
    }

    private String toXQuery(String queryX) throws XQException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The conversion writes bytes in the encoding named here. They are decoded with the same
        // charset on the next line, and the two must stay in step.
        oconn.convertXQueryXToXQuery(new OXQEntity(new StreamSource(new StringReader(queryX))), out, "UTF-8");
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void xqueryxQuery() throws Exception {
        // The for clause yields 1, 2 and 3, the where clause keeps 2 and 3, and the return clause
        // multiplies each by 10, giving "20 30".
        assertEquals("20 30", runXQueryX(FLWOR));
        assertEquals("20 30", runText("for $i in (1,2,3) where $i > 1 return $i * 10"));
        // Runs the same XQueryX module through ExampleRunner with its "--xqueryx" option, in the
        // temporary directory, and compares what it prints.
        assertEquals("20 30", ExampleRunner.run(dir.getRoot(), FLWOR, "--xqueryx").out);
    }

    @Test
    public void prologInXQueryX() throws XQException {
        // The prolog declares a namespace, a variable and a function. With $p:base at 10, p:add
        // gives 11 for 1 and 12 for 2. The test checks that the converted XQueryX keeps all three
        // declarations.
        String query = "declare namespace p = 'urn:p'; declare variable $p:base := 10;"
            + " declare function p:add($x as xs:integer) as xs:integer { $x + $p:base };"
            + " for $i in (1, 2) return p:add($i)";
        assertEquals("11 12", runText(query));
        assertEquals("11 12", runXQueryX(toXQueryX(query)));
    }

    @Test
    public void invalidXQueryXIsStaticError() throws XQException {
        String ns = " xmlns:xqx='http://www.w3.org/2005/XQueryX'";
        // The four inputs are: text mixed into the query body; a value element nested in another;
        // a module element outside the XQueryX namespace; and a document cut off before its end
        // tags. Each must be rejected while the query is prepared.
        String[] invalid = {
            "<xqx:module" + ns + "><xqx:mainModule><xqx:queryBody>text<xqx:integerConstantExpr>"
                + "<xqx:value>1</xqx:value></xqx:integerConstantExpr></xqx:queryBody></xqx:mainModule></xqx:module>",
            "<xqx:module" + ns + "><xqx:mainModule><xqx:queryBody><xqx:integerConstantExpr>"
                + "<xqx:value><xqx:value>1</xqx:value></xqx:value></xqx:integerConstantExpr>"
                + "</xqx:queryBody></xqx:mainModule></xqx:module>",
            "<module/>",
            "<xqx:module" + ns + "><xqx:mainModule>",
        };
        for (String q : invalid) {
            try {
                runXQueryX(q);
                // This is reached only if no exception was thrown. The AssertionError it raises is
                // not an XQQueryException, so the catch below does not hide it.
                fail(q);
            } catch (XQQueryException e) {
                // The query is the assertion message, so a failure names the input that gave a
                // different error code.
                assertEquals(q, "XPST0003", e.getErrorCode().getLocalPart());
            }
        }
    }

    @Test
    public void roundTrip() throws XQException {
        // A simple expression goes to XQueryX and back to text, and the result must still evaluate
        // to 3.
        String back = toXQuery(toXQueryX("1 + 2"));
        assertEquals("3", runText(back));
        // Tests attribute and element kind tests, some with names and some with type annotations.
        // The five results must match whether the query runs as text, as XQueryX, or as text
        // rebuilt from XQueryX.
        String test = "let $d := <a x='1'/> return ($d/@x instance of attribute(x),"
            + " $d/@x instance of attribute(y), $d/@x instance of attribute(*, xs:integer),"
            + " $d instance of element(*, xs:untyped), $d instance of element(a, xs:string))";
        assertEquals("true false false false false", runText(test));
        assertEquals("true false false false false", runXQueryX(toXQueryX(test)));
        assertEquals("true false false false false", runText(toXQuery(toXQueryX(test))));
    }

    @Test
    public void conversionsKeepEveryConstruct() throws XQException {
        // Each pair holds a query and its expected serialized result. In the first, $x mod 2
        // groups 1 and 3 under key 1 (sum 4) and 2 and 4 under key 0 (sum 6). Ordering by key
        // gives "6 4". The CDATA case expects the section to come back as escaped text.
        String[][] cases = {
            { "for $x in (1, 2, 3, 4) group by $k := $x mod 2 order by $k return sum($x)", "6 4" },
            { "let $d := <a x='1'><b/><?p v?></a> return ($d/attribute(x)/string(), $d/element(b)/name(),"
                + " count($d/processing-instruction(p)))", "1 b 1" },
            { "<a><!--c--><?p x?></a>", "<a><!--c--><?p x?></a>" },
            { "<a><![CDATA[<x>]]></a>", "<a>&lt;x&gt;</a>" },
            { "let $d := <a><b><c/></b><d/></a> return ($d//c/ancestor::*[1]/name(), count($d/b/following-sibling::*),"
                + " count($d//c/following::*), count($d/d/preceding-sibling::b), count($d/d/preceding::*),"
                + " count($d//c/ancestor-or-self::*))", "b 1 1 1 2 3" },
            { "validate lax { <a/> }, (# xs:foo bar #) { 2 }, 'abc' => substring(2) => upper-case()", "<a/>2 BC" },
            { "let $m := map { 'k': [10, 20] } return ($m?k?2, $m('k')(1), array { 3 }?*, [4]?(1))", "20 10 3 4" },
            { "``[x`{1 + 1}`y]``", "x2y" },
            { "declare decimal-format local:d minus-sign = '~'; format-number(-1, '0', 'local:d')", "~1" },
        };
        for (String[] c : cases) {
            // The query text is the message for all three checks, so a failure shows which
            // construct a conversion lost.
            assertEquals(c[0], c[1], runText(c[0]));
            assertEquals(c[0], c[1], runXQueryX(toXQueryX(c[0])));
            assertEquals(c[0], c[1], runText(toXQuery(toXQueryX(c[0]))));
        }
    }
}
