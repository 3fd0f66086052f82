/*
 * Reads JSON into maps and arrays and into the XML form, writes it back, and checks the error
 * codes for bad input and bad options, with most queries run through the example program. Extra
 * arguments select the serialization method, such as adaptive or json. Two tests use an XQJ
 * connection directly to read an item through the getJsonValue extension and show that a second
 * read of the same item fails with XQJ-0613.
 */
package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQSequence;
import oracle.xml.xquery.OXQView;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;
import oracle.xml.xquery.xqjimpl.OXQCConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** JSON read into maps, arrays and the XML form, and written back, run from the example. */
public class JsonTest {

    /**
     * The namespace declaration printed on the root of each fn result element.
     */
    private static final String FN = "xmlns:fn=\"http://www.w3.org/2005/xpath-functions\"";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Extra arguments go to the example program after the query file, for example a --method
     * serialization option.
     */
    private String run(String query, String... args) throws IOException {
        return ExampleRunner.output(dir.getRoot(), query, args);
    }

    private void fails(String code, String query, String... args) throws IOException {
        String err = ExampleRunner.error(dir.getRoot(), query, args);
        assertTrue(err, err.contains(code));
    }

    @Test
    public void parsesJsonIntoMapsAndArrays() throws IOException {
        // JSON null becomes the empty sequence, so the lookup prints nothing.
        assertEquals("", run("parse-json('{\"a\":[1,2,{\"b\":null}]}')?a?3?b"));
        assertEquals("2", run("parse-json('[1,2]')?2"));
        // Adaptive output shows JSON numbers as doubles, 1.0e0, and maps and arrays in constructor
        // syntax.
        assertEquals("map{\"x\":[1.0e0,[\"two\",map{\"a\":[]}]]}",
            run("parse-json('{\"x\":[1,[\"two\",{\"a\":[]}]]}')", "--method=adaptive"));
    }

    @Test
    public void parsedMapsAndArraysMatchTheirDeclaredTypes() throws IOException {
        // JSON numbers become xs:double, so only the first map fits; a single string value fails
        // the whole map.
        assertEquals("true false false", run("for $j in ('{\"a\":1}', '{\"a\":\"x\"}', '{\"a\":1,\"b\":\"x\"}') "
            + "return parse-json($j) instance of map(xs:string, xs:double)"));
        assertEquals("2", run("let $m as map(xs:string, xs:double) := parse-json('{\"a\":1,\"b\":2}') return $m?b"));
        // A declared map or array type that a member breaks raises XPTY0004.
        fails("XPTY0004", "let $m as map(xs:string, xs:double) := parse-json('{\"a\":\"x\"}') return $m?a");
        fails("XPTY0004", "let $a as array(xs:double) := parse-json('[1,\"x\"]') return count($a)");
    }

    @Test
    public void readsAJsonDocumentBesideTheQuery() throws IOException {
        // json-doc resolves its relative URI beside the query file.
        ExampleRunner.write(dir.getRoot(), "d.json", "{\"x\":[1,\"two\",true,null]}");
        assertEquals("two", run("json-doc(\"d.json\")?x?2"));
        // The json method writes the parsed value back as the same text.
        assertEquals("{\"x\":[1,\"two\",true,null]}", run("json-doc(\"d.json\")", "--method=json"));
    }

    @Test
    public void convertsToTheXmlFormAndBack() throws IOException {
        assertEquals("<fn:map " + FN + "><fn:number key=\"a\">1</fn:number></fn:map>",
            run("json-to-xml('{\"a\":1}')"));
        // The string value of the element is its number text.
        assertEquals("1", run("string(json-to-xml('{\"a\":1}'))"));
        assertEquals("{\"a\":[1,true,null,\"s\"]}", run("xml-to-json(json-to-xml('{\"a\":[1,true,null,\"s\"]}'))"));
        // The Java text a\\nb is the query text a\nb; escaped="true" keeps it as an escape, and
        // boolean 1 prints as true.
        assertEquals("{\"x\":1,\"y\":\"a\\nb\",\"z\":[true,null]}", run(
            "xml-to-json(<map xmlns=\"http://www.w3.org/2005/xpath-functions\"><number key=\"x\">1</number>"
            + "<string key=\"y\" escaped=\"true\">a\\nb</string><array key=\"z\"><boolean>1</boolean><null/>"
            + "</array></map>)"));
        ExampleRunner.write(dir.getRoot(), "j.xml", "<map xmlns=\"http://www.w3.org/2005/xpath-functions\">"
            + "<string key=\"k\">v</string><number key=\"n\">2</number></map>");
        // A document node whose root is an fn:map is accepted.
        assertEquals("{\"k\":\"v\",\"n\":2}", run("xml-to-json(doc(\"j.xml\"))"));
        ExampleRunner.write(dir.getRoot(), "c.xml", "<!-- c --><map xmlns=\"http://www.w3.org/2005/xpath-functions\">"
            + "<number key=\"n\">2</number></map><?pi x?>");
        // A comment and a processing instruction around the root are skipped.
        assertEquals("{\"n\":2}", run("xml-to-json(doc(\"c.xml\"))"));
        // An empty fn:string element becomes the empty JSON string.
        assertEquals("[\"\"]", run("xml-to-json(<array xmlns=\"http://www.w3.org/2005/xpath-functions\"><string/></array>)"));
        // Non-numeric number text and an element outside the fn namespace both raise FOJS0006.
        fails("FOJS0006", "xml-to-json(<number xmlns=\"http://www.w3.org/2005/xpath-functions\">abc</number>)");
        fails("FOJS0006", "xml-to-json(<a/>)");
    }

    @Test
    public void appliesTheParsingOptions() throws IOException {
        String dup = "'{\"a\":1,\"a\":2}'";
        // By default the first of the duplicate keys wins.
        assertEquals("1", run("parse-json(" + dup + ")?a"));
        assertEquals("2", run("parse-json(" + dup + ", map{\"duplicates\":\"use-last\"})?a"));
        // "reject" turns the duplicate into FOJS0003; an unknown option value raises FOJS0005.
        fails("FOJS0003", "parse-json(" + dup + ", map{\"duplicates\":\"reject\"})");
        fails("FOJS0005", "parse-json(" + dup + ", map{\"duplicates\":\"other\"})");
        // json-to-xml keeps both duplicates as separate elements.
        assertEquals("<fn:map " + FN + "><fn:number key=\"a\">1</fn:number><fn:number key=\"a\">2</fn:number>"
            + "</fn:map>", run("json-to-xml(" + dup + ")"));
        // With escape true the backslash and t stay as two characters; without it the tab becomes
        // codepoint 9.
        assertEquals("a\\tb", run("parse-json('\"a\\tb\"', map{\"escape\":true()})"));
        assertEquals("97 9 98", run("string-to-codepoints(parse-json('\"a\\tb\"'))"));
        assertEquals("<fn:string escaped=\"true\" " + FN + ">a\\tb</fn:string>",
            run("json-to-xml('\"a\\tb\"', map{\"escape\":true()})"));
        // Liberal mode accepts unquoted and single-quoted keys; the same input without it raises
        // FOJS0001.
        assertEquals("2", run("parse-json(\"{a:1, 'b':2}\", map{\"liberal\":true()})?b"));
        fails("FOJS0001", "parse-json(\"{a:1}\")", "--method=json");
        // An option of the wrong type raises XPTY0004: liberal needs a boolean, fallback a
        // function.
        fails("XPTY0004", "parse-json('1', map{\"liberal\":\"yes\"})");
        fails("XPTY0004", "parse-json('1', map{\"fallback\":\"x\"})");
    }

    @Test
    public void rejectsMalformedJson() throws IOException {
        // A truncated array and an unquoted key are both malformed JSON.
        fails("FOJS0001", "parse-json('[1,')");
        fails("FOJS0001", "json-to-xml('{a:1}')");
    }

    @Test
    public void serializesMapsAndArraysAsJson() throws IOException {
        // A node inside a map is written as its serialized XML string, with "/" escaped as "\/".
        assertEquals("{\"a\":[1,\"<x\\/>\"]}", run("map{\"a\":[1,<x/>]}", "--method=json"));
        // A sequence of two items has no JSON form and raises SERE0023.
        fails("SERE0023", "(1, 2)", "--method=json");
    }

    @Test
    public void turnsStreamedValuesIntoJsonp() throws XQException {
        OXQCConnection conn = new OXQCConnection(new XDBCConnection());
        try {
            // A sequence under a map key becomes a JSON array of the serialized nodes.
            assertEquals("{\"a\":[\"<x/>\",\"<y><z/></y>\"]}", jsonp(conn, "map{\"a\":(<x/>,<y><z/></y>)}"));
            assertEquals("[{},{\"a\":{}}]", jsonp(conn, "parse-json('[{},{\"a\":{}}]')"));
        } finally {
            conn.close();
        }
    }

    /**
     * Executes the query, steps to its first item, asserting one exists, and returns the JSON text
     * from that item's extension view.
     */
    private static String jsonp(OXQCConnection conn, String query) throws XQException {
        XQSequence seq = conn.createExpression().executeQuery(query);
        assertTrue(seq.next());
        return ((OXQView.OXQViewAccessor) seq).getOXQView(OXQSequence.class).getJsonValue().toString();
    }

    @Test
    public void turnsAResultIntoJsonpOnce() throws XQException {
        OXQCConnection conn = new OXQCConnection(new XDBCConnection());
        try {
            XQSequence seq = conn.createExpression().executeQuery(
                "parse-json('{\"x\":[1,\"two\",true,null,{\"y\":2.5}],\"z\":\"s\"}')");
            assertTrue(seq.next());
            OXQSequence view = ((OXQView.OXQViewAccessor) seq).getOXQView(OXQSequence.class);
            // The integer 1 comes back as 1.0 because parse-json makes doubles.
            assertEquals("{\"x\":[1.0,\"two\",true,null,{\"y\":2.5}],\"z\":\"s\"}", view.getJsonValue().toString());
            try {
                // A second read of the same item throws an XQException carrying XQJ-0613.
                view.getJsonValue();
                fail();
            } catch (XQException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("XQJ-0613"));
            }
        } finally {
            conn.close();
        }
    }
}
