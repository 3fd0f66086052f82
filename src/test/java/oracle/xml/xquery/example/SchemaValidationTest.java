/*
 * Checks schema validation and the typed values it gives, against a schema that writeSchema stores
 * as s.xsd before each test. run and fail prepend PROLOG, so unprefixed element and type names in
 * queries refer to that schema. Some tests write further schemas, call ExampleRunner directly, and
 * pass a -P option that sets the connection mode. The tests cover typed values after validate,
 * untyped copies under construction strip, lax and type validation, schema types in sequence
 * types, and casts to a schema type.
 */
package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Validation against an imported schema, and the typed values it gives. */
public class SchemaValidationTest {

    /**
     * Imports s.xsd with urn:s as the default element namespace, so names such as item and
     * ItemType need no prefix.
     */
    private static final String PROLOG = "import schema default element namespace \"urn:s\" at \"s.xsd\"; ";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void writeSchema() throws IOException {
        // small restricts xs:integer to at most 10, and num is a union of integer and date.
        // ItemType needs one qty and allows one size, BigItem extends it with note, big
        // substitutes for item, and list holds one or more item particles.
        ExampleRunner.write(dir.getRoot(), "s.xsd",
            "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:s=\"urn:s\""
            + " targetNamespace=\"urn:s\" elementFormDefault=\"qualified\">"
            + "<xs:simpleType name=\"small\"><xs:restriction base=\"xs:integer\">"
            + "<xs:maxInclusive value=\"10\"/></xs:restriction></xs:simpleType>"
            + "<xs:simpleType name=\"num\"><xs:union memberTypes=\"xs:integer xs:date\"/></xs:simpleType>"
            + "<xs:complexType name=\"ItemType\"><xs:sequence>"
            + "<xs:element name=\"qty\" type=\"xs:integer\"/>"
            + "<xs:element name=\"size\" type=\"s:small\" minOccurs=\"0\"/></xs:sequence></xs:complexType>"
            + "<xs:complexType name=\"BigItem\"><xs:complexContent><xs:extension base=\"s:ItemType\">"
            + "<xs:sequence><xs:element name=\"note\" type=\"xs:string\"/></xs:sequence>"
            + "</xs:extension></xs:complexContent></xs:complexType>"
            + "<xs:element name=\"item\" type=\"s:ItemType\"/>"
            + "<xs:element name=\"big\" type=\"s:BigItem\" substitutionGroup=\"s:item\"/>"
            + "<xs:element name=\"list\"><xs:complexType><xs:sequence>"
            + "<xs:element ref=\"s:item\" maxOccurs=\"unbounded\"/></xs:sequence></xs:complexType></xs:element>"
            + "</xs:schema>");
    }

    private String run(String query) throws IOException {
        return ExampleRunner.output(dir.getRoot(), PROLOG + query);
    }

    private String fail(String query) throws IOException {
        return ExampleRunner.error(dir.getRoot(), PROLOG + query);
    }

    @Test
    public void validatedValuesAreTyped() throws IOException {
        // The validated qty is an xs:integer 3, so adding 1 gives 4.
        assertEquals("4", run("(validate { <item><qty>3</qty></item> })/qty + 1"));
        assertEquals("true", run("data((validate { <item><qty>3</qty></item> })/qty) instance of xs:integer"));
        // Going to the parent of the validated child must give back the same node as the validated
        // element.
        assertEquals("true 4", run("let $v := validate { <item><qty>3</qty></item> } return ($v/qty/.. is $v, $v/qty + 1)"));
        assertEquals("true 4", run("let $e := <item><qty>3</qty></item> let $v := validate { $e } return ($e is $e, $v/qty + 1)"));
        // The descendants are qty, its text, size and its text, which makes 4 nodes.
        assertEquals("4", run("count((validate { <item><qty>3</qty><size>2</size></item> })//node())"));
        // a stored copy keeps the typed value of an element whose whitespace-only text was dropped
        assertEquals("true 1", run("let $v := validate { <big><qty>3</qty><note>{\" \"}</note></big> }"
            + " return ($v/qty/.. is $v, string-length(data(<w>{$v}</w>/big/note)))"));
        // an element of simple type with an empty value has no text child
        assertEquals("0", run("declare function local:f($e as element(note, xs:string)) { count(for $t in $e/text() return 1) };"
            + " local:f((validate { <big><qty>3</qty><note/></big> })/note)"));
    }

    @Test
    public void copiesInStripModeAreUntyped() throws IOException {
        // Under strip the copied qty is untyped, so + 1 converts "3" to a number and = "3"
        // compares as strings; both work only on untyped values.
        assertEquals("4 true", ExampleRunner.output(dir.getRoot(), PROLOG + "declare construction strip;"
            + " let $v := validate { <item><qty>3</qty></item> } return (<a>{$v}</a>/item/qty + 1, <a>{$v}</a>/item/qty = \"3\")",
            "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=FEDERATION"));
    }

    @Test
    public void elementsOfTypeAnyTypeMayHoldTypedValues() throws IOException {
        // a parameter as element() and a copy in construction mode preserve keep the validated xs:integer
        for (String mode : new String[] {"CORE", "FEDERATION", "MAPREDUCE_MASTER"}) {
            // The mode is the assertion message, so a failure names the connection mode that
            // broke.
            assertEquals(mode, "true true", ExampleRunner.output(dir.getRoot(), PROLOG
                + "declare function local:c($c as element()) { $c eq 3 }; let $v := validate { <item><qty>3</qty></item> }"
                + " return (local:c($v/qty), <w>{$v/qty}</w>/qty eq 3)",
                "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=" + mode));
        }
    }

    @Test
    public void attributeCopiesInStripModeAreUntyped() throws IOException {
        // a step into a constructed element may not skip the strip copy of an attribute
        ExampleRunner.write(dir.getRoot(), "k.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:k\">"
            + "<xs:element name=\"r\"><xs:complexType><xs:attribute name=\"k\" type=\"xs:integer\"/></xs:complexType></xs:element></xs:schema>");
        // If the copy kept xs:integer, comparing it with the string "10" would be a type error
        // instead of true.
        assertEquals("true", ExampleRunner.output(dir.getRoot(), "import schema namespace k = \"urn:k\" at \"k.xsd\";"
            + " declare construction strip; let $r := validate { <k:r k=\"10\"/> } return <a>{$r/@k}</a>/@k = \"10\"",
            "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=MAPREDUCE_MASTER"));
    }

    @Test
    public void emptyListAttributesAreCopied() throws IOException {
        // an attribute of a list type with no items holds no typed value, alone or inside its element
        ExampleRunner.write(dir.getRoot(), "k.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:k\">"
            + "<xs:element name=\"r\"><xs:complexType><xs:attribute name=\"k\"><xs:simpleType><xs:list itemType=\"xs:integer\"/>"
            + "</xs:simpleType></xs:attribute></xs:complexType></xs:element></xs:schema>");
        // An empty value for a list attribute is a list with zero items; the node must still
        // exist, with its parent, and be copied once alone and once inside its element.
        assertEquals("true 1 1", ExampleRunner.output(dir.getRoot(), "import schema namespace k = \"urn:k\" at \"k.xsd\";"
            + " let $r := validate { <k:r k=\"\"/> } return ($r/@k/.. is $r, count(<w>{$r/@k}</w>/@k), count(<w>{$r}</w>//@k))"));
    }

    @Test
    public void validationModes() throws IOException {
        // Lax validation types item, which is declared, and leaves the undeclared other untyped.
        assertEquals("true true", run("data((validate lax { <item><qty>3</qty></item> })/qty) instance of xs:integer,"
            + " data((validate lax { <other><qty>3</qty></other> })/qty) instance of xs:untypedAtomic"));
        assertEquals("true", run("data((validate type ItemType { <item><qty>3</qty></item> })/qty)"
            + " instance of xs:integer"));
        // the attributes of an undeclared element leave the defaults of a declared one in place
        ExampleRunner.write(dir.getRoot(), "d.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:d\">"
            + "<xs:element name=\"d\"><xs:complexType><xs:attribute name=\"a\" default=\"5\"/></xs:complexType></xs:element></xs:schema>");
        // The value is d's default 5, not the 1 from the undeclared w.
        assertEquals("5", ExampleRunner.output(dir.getRoot(), "import schema namespace d = \"urn:d\" at \"d.xsd\";"
            + " string((validate lax { <w a=\"1\"><d:d/></w> })/d:d/@a)"));
        // A non-integer qty is rejected, and the message must name the offending value x.
        String err = fail("validate { <item><qty>x</qty></item> }");
        assertTrue(err, err.contains("XQDY0027") && err.contains("x"));
        // ItemType allows one qty, so a second one is rejected with its name in the message.
        err = fail("validate { <item><qty>3</qty><qty>4</qty></item> }");
        assertTrue(err, err.contains("XQDY0027") && err.contains("qty"));
        // On the second round the document holds only the text of 1 and no element child, which
        // XQDY0061 reports.
        assertTrue(fail("for $i in (<a/>, 1) return validate lax { document { $i } }").contains("XQDY0061"));
    }

    @Test
    public void schemaTypesInSequenceTypes() throws IOException {
        // The unvalidated <item/> carries no type annotation, so it matches neither type.
        assertEquals("true true false false", run("let $v := validate { <item><qty>3</qty></item> } return ("
            + "$v instance of element(item, ItemType), $v instance of schema-element(item),"
            + " <item/> instance of element(item, ItemType), <item/> instance of schema-element(item))"));
        String f = "declare function local:f($e as schema-element(item)) { $e/qty + 1 }; local:f(";
        assertEquals("4", run(f + "validate { <item><qty>3</qty></item> })"));
        // Passing an unvalidated element where a schema-element is required fails with a type
        // error.
        assertTrue(fail(f + "<item><qty>3</qty></item>)").contains("XPTY0004"));
        // big is in item's substitution group, so both children count as schema-element(item).
        assertEquals("2 n true", run("let $v := validate { <list><item><qty>1</qty></item><big><qty>2</qty><note>n</note></big></list> }"
            + " return (count($v/schema-element(item)), $v/big/note/string(), $v/big instance of schema-element(item))"));
        // 5 is an xs:integer, a member type of the union num.
        assertEquals("true", run("5 instance of num"));
        assertEquals("true", run("(validate { <list><item><qty>1</qty></item></list> }) instance of schema-element(list)"));
        // The module imports the same schema under the prefix s, so a validated element passed
        // from the main query must match its parameter type.
        ExampleRunner.write(dir.getRoot(), "m.xq", "module namespace m = \"urn:m\"; import schema namespace s = \"urn:s\" at \"s.xsd\";"
            + " declare function m:f($e as schema-element(s:item)) { $e/s:qty + 1 };");
        assertEquals("4", run("import module namespace m = \"urn:m\" at \"m.xq\"; m:f(validate { <item><qty>3</qty></item> })"));
    }

    @Test
    public void castsToASchemaType() throws IOException {
        assertEquals("5", run("\"5\" cast as small"));
        // 50 is above the maxInclusive of 10 that small allows, so the cast fails with FORG0001.
        assertTrue(fail("\"50\" cast as small").contains("FORG0001"));
        // The untyped content of <a>4</a> is cast to small when it is passed as the argument, so 4
        // + 1 gives 5.
        assertEquals("5", run("declare function local:f($x as small) { $x + 1 }; local:f(<a>4</a>)"));
    }
}
