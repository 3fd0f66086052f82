/*
 * Checks how query results are written under each method chosen with --method and its sibling
 * options. It also checks how serialization parameters reach fn:serialize from prolog output
 * declarations, parameter elements and maps. Each query runs through ExampleRunner in a fresh
 * temporary folder. run returns the output with CRLF turned into LF, so indented or separated
 * output compares the same on every platform. fail returns the error text so a test can look for
 * an error code in it.
 */
package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Results written by each output method, run from the example. */
public class SerializationTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String run(String query, String... args) throws IOException {
        return ExampleRunner.output(dir.getRoot(), query, args).replace("\r\n", "\n");
    }

    private String fail(String query, String... args) throws IOException {
        return ExampleRunner.error(dir.getRoot(), query, args);
    }

    @Test
    public void xmlMethod() throws IOException {
        String out = run("<a><b>1</b></a>", "--method=xml", "--indent=yes", "--omit-xml-declaration=no");
        assertTrue(out, out.startsWith("<?xml version=\"1.0\""));
        // (?s) lets .* span the line break after the XML declaration; the pattern requires b on
        // its own indented line and the closing a at the start of the last line.
        assertTrue(out, out.matches("(?s).*<a>\n +<b>1</b>\n</a>"));
        assertEquals("<p:a xmlns:p=\"urn:p\"><p:b/><c xmlns=\"urn:c\"/></p:a>",
            run("<p:a xmlns:p=\"urn:p\"><p:b/><c xmlns=\"urn:c\"/></p:a>"));
    }

    @Test
    public void htmlAndXhtmlMethods() throws IOException {
        String page = "<html><body><br/><p>x</p></body></html>";
        // The html method writes the empty br as a void element without a slash and leaves the
        // rest unchanged.
        assertEquals(page.replace("<br/>", "<br>"), run(page, "--method=html"));
        assertEquals("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><br /><p></p></body></html>",
            run("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><br/><p/></body></html>", "--method=xhtml"));
        // The carriage return from the character reference inside the string is written raw by the
        // html method, not escaped.
        assertEquals("<p>a\rb</p>", run("<p>{'a&#13;b'}</p>", "--method=html"));
        assertEquals("<p></p>x", run("(<p/>, \"x\")", "--method=html"));
    }

    @Test
    public void textMethod() throws IOException {
        assertEquals("xy z", run("(<a>x</a>, \"y\", \"z\")", "--method=text"));
    }

    @Test
    public void jsonAndAdaptiveMethods() throws IOException {
        assertEquals("{\"a\":[1,true,\"s\"]}", run("map { \"a\": [1, true(), \"s\"] }", "--method=json"));
        assertEquals("1\n\"s\"\n<e/>\nmap{\"k\":1}", run("(1, \"s\", <e/>, map{\"k\":1})", "--method=adaptive"));
        // Switches the default locale to one that writes decimals with a comma, to show that the
        // adaptive double format does not follow the locale. The finally block restores the old
        // locale so later tests are unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.5e0", run("1.5e0", "--method=adaptive"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void outputDeclarationsAndSerialize() throws IOException {
        assertEquals("t", run("declare option output:method \"text\"; <a>t</a>"));
        // An output declaration in the prolog sets the method, but a --method argument given with
        // the query takes precedence over it.
        assertEquals("<a>t</a>", run("declare option output:method \"text\"; <a>t</a>", "--method=xml"));
        assertEquals("<a b=\"1\"/>", run("serialize(<a b=\"1\"/>)", "--method=text"));
        // (…)[1] picks the element, which is wrapped in a document and validated lax before the
        // path selects b. serialize then writes just that element.
        assertEquals("<b>x</b>", run("let $x := (<a><b>x</b></a>, 1)[1] return "
            + "serialize((validate lax { document { $x } })/a/b)", "--method=text"));
        assertTrue(fail("declare option output:flavour \"x\"; 1").contains("XQST0109"));
        // params is a String.format pattern whose %s takes the parameter elements, so a literal
        // brace inside them must be doubled, as Q{{}} is below.
        String params = "<output:serialization-parameters xmlns:output="
            + "\"http://www.w3.org/2010/xslt-xquery-serialization\">%s</output:serialization-parameters>";
        assertEquals("x\ny", run("serialize((<a>x</a>, \"y\"), " + String.format(params,
            "<output:method value=\"text\"/><output:indent value=\"yes\"/><output:item-separator value=\"&#10;\"/>") + ")",
            "--method=text"));
        // An indent value that is not a yes/no value is rejected with SEPM0017.
        assertTrue(fail("serialize(<a/>, " + String.format(params, "<output:indent value=\"maybe\"/>") + ")")
            .contains("SEPM0017"));
        assertEquals("x", run("serialize(<a>x</a>, " + String.format(params, "<output:method value=\"Q{{}}text\"/>") + ")"));
        // An empty sequence for standalone counts as absent, so the declaration carries only
        // version and encoding.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a/>", run("serialize(<a/>, "
            + "map{\"omit-xml-declaration\": false(), \"standalone\": ()})", "--method=text"));
        assertEquals("<!DOCTYPE html><html></html>",
            run("serialize(<html/>, map{\"method\": \"html\", \"html-version\": 5})", "--method=text"));
        // Declaring the same output option twice in the prolog is a static error, XQST0110.
        assertTrue(fail("declare option output:indent \"no\"; declare option output:indent \"no\"; 1")
            .contains("XQST0110"));
        // The csx method name in the implementation's serialization namespace is refused by
        // serialize with ORSE0001.
        assertTrue(fail("serialize(<a/>, " + String.format(params, "<output:method value="
            + "\"Q{{http://xmlns.oracle.com/xdk/xquery/serialization}}csx\"/>") + ")").contains("ORSE0001"));
    }

    @Test
    public void valuesAMethodCannotWrite() throws IOException {
        // A top-level attribute cannot be written by the xml method (SENR0001), and json refuses a
        // map value holding more than one item (SERE0023).
        assertTrue(fail("attribute a { 1 }", "--method=xml").contains("SENR0001"));
        assertTrue(fail("map { \"a\": (1, 2) }", "--method=json").contains("SERE0023"));
    }
}
