/*
 * Covers the language's expression kinds through the example runner: paths and axes, FLWOR
 * clauses, constructors, conditionals and types, and comparisons and arithmetic. It also covers
 * maps and arrays, prolog declarations and how errors reach the caller. run returns the output of
 * a query in a fresh temporary folder, and fails checks that the error text holds an error code.
 * Several tests loop over the CORE, FEDERATION and MAPREDUCE_MASTER connection modes, which are
 * passed as a -P property. Each mode must match the expected text on its own.
 */
package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The expression kinds of the language, run from the example. */
public class XQueryLanguageTest {

    /**
     * Property name prefix: a mode name is appended and the whole is passed after -P.
     */
    private static final String MODE = "http://xmlns.oracle.com/xdk/xquery/connection-mode=";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String run(String query) throws IOException {
        return ExampleRunner.output(dir.getRoot(), query);
    }

    private void fails(String query, String code) throws IOException {
        String err = ExampleRunner.error(dir.getRoot(), query);
        assertTrue(err, err.contains(code));
    }

    @Test
    public void pathsAndAxes() throws IOException {
        // Expected values: two b elements; the second b's x is 2; c's parent is b; one element
        // follows the first b; c has two ancestors, b and a.
        assertEquals("2 2 b 1 2", run("let $d := <a><b x=\"1\"><c/></b><b x=\"2\"/></a> return (count($d//b), "
            + "string($d/b[2]/@x), name($d//c/..), count($d/b/following-sibling::*), count($d//c/ancestor::*))"));
        // b precedes c in document order, and the union of two distinct nodes counts 2.
        assertEquals("true true 2", run("let $a := <a><b/><c/></a> return ($a is $a, $a/b << $a/c, count($a/b | $a/c))"));
        // Parentless text, attribute, comment and processing-instruction nodes each keep their
        // identity, and a parentless text node is its own root.
        assertEquals("true true true true true", run("let $t := text {\"t\"}, $a := attribute a {1}, $c := comment {\"c\"}, "
            + "$p := processing-instruction p {\"d\"} return ($t is $t, $a is $a, $c is $c, $p is $p, root($t) is $t)"));
        // intersect and except return nodes in document order whatever the operand order, so each
        // gives a then c.
        assertEquals("a c a c", run("let $d := <r><a/><b/><c/></r> return ((($d/c, $d/a) intersect ($d/b, $d/c, $d/a)), "
            + "($d/c, $d/b, $d/a) except $d/b) ! name()"));
        // Reverse axes number from the nearest node, so ancestor::*[1] is b and
        // preceding-sibling::*[1] is d.
        assertEquals("b d", run("let $a := <a><b><c/></b><d/><e/></a> "
            + "return (name($a//c/ancestor::*[1]), name($a/e/preceding-sibling::*[1]))"));
        ExampleRunner.write(dir.getRoot(), "d.xml", "<r><x/></r>");
        // doc with the same name twice yields the same node.
        assertEquals("r true", run("name(doc(\"d.xml\")/r/x/..), doc(\"d.xml\") is doc(\"d.xml\")"));
        // path results in document order: a nested match comes before the following sibling
        assertEquals("1 2 3 | 1 2 3 | 1 2", run("let $d := <a><b id=\"1\"><b id=\"2\"/></b><b id=\"3\"/></a> "
            + "return ($d//b/@id/string(), \"|\", document{$d}//b/@id/string(), \"|\", $d//b[1]/@id/string())"));
        // The same nesting read from a file must also give document order.
        ExampleRunner.write(dir.getRoot(), "n.xml", "<a><b id=\"1\"><b id=\"2\"/></b><b id=\"3\"/></a>");
        assertEquals("1 2 3", run("doc(\"n.xml\")//b/@id/string()"));
        // With the document as context item, //b[last()] takes the last b child of each parent: 2
        // inside the first b and 3 under a.
        assertEquals("1 2 3 | 2 3", run("declare context item := doc(\"n.xml\"); "
            + "(//b/@id/string(), \"|\", //b[last()]/@id/string())"));
    }

    @Test
    public void namespaceAxis() throws IOException {
        // The namespace axis is rejected with XQST0134, and an unknown axis name is a syntax
        // error.
        fails("let $e := <a xmlns:p=\"u\"/> return $e/namespace::*", "XQST0134");
        fails("<a><b/></a>/foo::b", "XPST0003");
    }

    @Test
    public void flwor() throws IOException {
        // Positions from at are fixed before where and order by: 3 was at position 1 and 2 at
        // position 3, while 1 fails the where clause.
        assertEquals("30@1 20@3", run("for $x at $i in (3,1,2) let $y := $x * 10 where $x > 1 "
            + "order by $x descending return concat($y, \"@\", $i)"));
        // Grouping by length collects a and d under 1 and bb and cc under 2, and $w then holds the
        // whole group.
        assertEquals("<g l=\"1\">a d</g><g l=\"2\">bb cc</g>", run("for $w in (\"a\",\"bb\",\"cc\",\"d\") "
            + "group by $l := string-length($w) order by $l return <g l=\"{$l}\">{$w}</g>"));
        // Ordering and grouping atomize the untyped elements: a sorts before b, and the two 1s
        // form one group of size 2.
        assertEquals("a b 2 1", run("for $x in (<a>b</a>, <a>a</a>) order by $x return string($x), "
            + "for $x in (<a>1</a>, <a>1</a>, <a>2</a>) group by $v := $x return count($x)"));
        // The second order by sorts the tuples by $y descending before where drops 1, giving 3 2.
        assertEquals("3 2", run("for $x in (3,1,2) order by $x let $y := $x order by $y descending "
            + "where $y > 1 return $y"));
        assertEquals("2", run("for $x in (1,2,3) where $x > 1 where $x < 3 where $x != 5 return $x"));
        // Grouping by parity gives (1,3) and (2,4); regrouping by 1 merges both groups, so $k
        // holds two keys and $w sums to 10.
        assertEquals("2 10", run("for $w in (1,2,3,4) group by $k := $w mod 2 group by $j := 1 "
            + "return (count($k), sum($w))"));
        // NaN orders before every other value, also with empty greatest
        assertEquals("NaN 1 e", run("for $s in (\"1\", \"e\", \"NaN\") order by (if ($s = \"e\") then () "
            + "else xs:double($s)) empty greatest return $s"));
        // A string cannot take the declared integer type, XPTY0004; an unknown collation URI is
        // XQST0076.
        fails("let $x as xs:integer := \"a\" return $x", "XPTY0004");
        fails("for $x in (\"a\") order by $x collation \"http://example.com/c\" return $x", "XQST0076");
    }

    @Test
    public void constructors() throws IOException {
        assertEquals("<e a=\"1\">t<!--c--></e>", run("element e { attribute a {1}, text {\"t\"}, comment {\"c\"} }"));
        // The computed name is taken from the string e.
        assertEquals("<e>t</e>", run("element { \"e\" } { \"t\" }"));
        assertEquals("<a b=\"2\">x2<?p d?></a>", run("<a b=\"{1+1}\">x{2}{processing-instruction p {\"d\"}}</a>"));
        assertEquals("true", run("document { <a/> } instance of document-node()"));
        // adjacent text merges into one node, an empty one is dropped
        assertEquals("1 true", run("count(<a>x{1}{text {\"\"}}</a>/node()), <a>x{1}</a>/text() = \"x1\""));
        // if-exists-content leaves out an element without attributes or children
        assertEquals("<d>2</d>", run("for $i in (1, 2) return (# ora-ext:if-exists-content #) { <d>{$i[. = 2]}</d> }"));
    }

    @Test
    public void conditionalsAndTypes() throws IOException {
        // some is true because 2 is in both sequences; every fails on 1.
        assertEquals("y true false", run("if (1 < 2) then \"y\" else \"n\", "
            + "some $x in (1,2), $y in (2,3) satisfies $x = $y, every $x in (1,2) satisfies $x > 1"));
        // treat as passes the sequence through unchanged, so it prints as 1 2.
        assertEquals("true 5 false 1 2", run("5 instance of xs:integer, \"5\" cast as xs:integer, "
            + "\"x\" castable as xs:integer, (1,2) treat as xs:integer+"));
        assertEquals("a b", run("typeswitch (<a/>) case $e as element(a) return name($e) default return 0, "
            + "switch (2) case 1 return \"a\" case 2 return \"b\" default return \"c\""));
        // $err:code is the QName of the caught error, printed with its prefix.
        assertEquals("err:FOAR0001", run("try { 1 div 0 } catch * { $err:code }"));
        // An array cannot be the operand of cast, XPTY0004.
        fails("[1, 2] cast as xs:string", "XPTY0004");
        // an untyped switch operand matches a string case, not a numeric one
        assertEquals("str", run("switch (<a>1</a>) case 1 return \"num\" case \"1\" return \"str\" default return 0"));
    }

    @Test
    public void comparisonsAndArithmetic() throws IOException {
        // Untyped element content is cast to a number for comparison and arithmetic: 5 > 4, abs of
        // -2 is 2, and 1 + 1 and the sum both work.
        assertEquals("true true true 2 2 3", run("1 eq 1.0, (1,2) = (2,3), <a>5</a> > 4, abs(<a>-2</a>), "
            + "<a>1</a> + 1, sum((<a>1</a>, 2))"));
        // idiv truncates toward zero, so -7 idiv 2 is -3; decimal 0.1 + 0.2 is exactly 0.3.
        assertEquals("3 -3 2.5 0.3", run("7 idiv 2, -7 idiv 2, 10 div 4, 0.1 + 0.2"));
        // eq with an empty operand gives the empty sequence, so count is 0; the untyped date text
        // is cast to a date for comparison.
        assertEquals("0 true 20", run("count(() eq 1), <a>2024-01-02</a> > xs:date(\"2024-01-01\"), "
            + "xs:float(2) * 10"));
        // Untyped x cannot be cast to boolean for the comparison, FORG0001.
        fails("<a>x</a> = true()", "FORG0001");
        // Subtracting dates gives a day duration, 29 days across a leap month. Adding one month to
        // a month's last day clamps to the last day of the next month.
        assertEquals("P29D 2024-02-29", run("xs:date(\"2024-03-01\") - xs:date(\"2024-02-01\"), "
            + "xs:date(\"2024-01-31\") + xs:yearMonthDuration(\"P1M\")"));
        // hexBinary values compare by byte value.
        assertEquals("true", run("xs:hexBinary(\"80\") gt xs:hexBinary(\"01\")"));
    }

    @Test
    public void enclosedValuesOfConstructedNodesAreUntyped() throws IOException {
        // the compiler types these operands as the runtime builds them: text, not the enclosed number
        for (String mode : new String[] {"CORE", "FEDERATION", "MAPREDUCE_MASTER"}) {
            // Atomic values are separated by spaces, but no space is written beside the
            // constructed e element.
            assertEquals(mode, "true true true 2<e>3</e>true true true true", ExampleRunner.output(dir.getRoot(),
                "1 = <a>{1}</a>, <a>{1}</a> = 1.0, <a>{1}</a> < 2, <a>{1}</a> + 1, <e>{ <a>{1}</a> * 3 }</e>, "
                + "<a><b>{3}</b></a>/b = 3, attribute x {1} = 1, let $e := <a>{1}</a> return $e = 1, "
                + "<a>{attribute x {1}, 2}</a> = 2", "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=" + mode));
        }
    }

    @Test
    public void constructedContentIsTypedAsTheNodesItMakes() throws IOException {
        // arrays are flattened, document nodes give their children, empty text vanishes, empty documents
        // stay nodes, and an element without content still has an untyped value
        for (String mode : new String[] {"CORE", "FEDERATION"}) {
            // The empty element's untyped value is the empty string, so it serves as the
            // string-join separator and gives ab.
            assertEquals(mode, "true 2 1 0 1 1 ab", ExampleRunner.output(dir.getRoot(),
                "<a>{[1, 2]}</a> = \"1 2\", <a>{[1]}</a> + 1, count(<a>{document{<b/>}}</a>/b), "
                + "count(for $t in <a>{text{\"\"}}</a>/text() return 1), "
                + "for $d in (document{}, document{\"1\"}) return count($d), string-join((\"a\", \"b\"), <a/>)",
                "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=" + mode));
        }
    }

    @Test
    public void textIsReadAsAStringWhereNodesKeepTheirIdentity() throws IOException {
        // a reverse axis or a union makes the typed values of text-only elements come from the untyped wrapper
        ExampleRunner.write(dir.getRoot(), "lib.xml", "<lib><book><t>XML</t><au>Ann</au><au>Bob</au></book>"
            + "<book><t>SQL</t><au>Cy</au></book></lib>");
        for (String mode : new String[] {"CORE", "FEDERATION", "MAPREDUCE_MASTER"}) {
            // The parent of each author gives that book's t, so Ann and Bob both get XML.
            assertEquals(mode, "<x t=\"XML\"/><x t=\"XML\"/><x t=\"SQL\"/>", ExampleRunner.output(dir.getRoot(),
                "for $b in doc(\"lib.xml\")//au return <x t=\"{$b/../t}\"/>", "-P" + MODE + mode));
            assertEquals(mode, "XML<au>Bob</au>", ExampleRunner.output(dir.getRoot(),
                "doc(\"lib.xml\")//au[. = \"Bob\"]/../t/string(), "
                + "(doc(\"lib.xml\")//t union doc(\"lib.xml\")//au)[. = \"Bob\"]", "-P" + MODE + mode));
            // Grouping by the atomized parent title puts SQL's one author before XML's two.
            assertEquals(mode, "<g t=\"SQL\">1</g><g t=\"XML\">2</g>", ExampleRunner.output(dir.getRoot(),
                "for $a in doc(\"lib.xml\")//au group by $t := $a/../t order by $t return <g t=\"{$t}\">{count($a)}</g>",
                "-P" + MODE + mode));
        }
    }

    @Test
    public void computedNamesAreAtomizedAndMustBeQNames() throws IOException {
        ExampleRunner.write(dir.getRoot(), "d.xml", "<r><a>1</a><a>x</a></r>");
        for (String mode : new String[] {"CORE", "FEDERATION", "MAPREDUCE_MASTER"}) {
            // Computed names atomize the node to its string: the attribute gives x, and a[2] holds
            // x.
            assertEquals(mode, "<x>1</x><x>1</x><e x=\"1\"/>", ExampleRunner.output(dir.getRoot(),
                "let $f := <f name=\"x\"/> return (element {$f/@name} {1}, "
                + "for $a in doc(\"d.xml\")/r/a[2] return element {$a} {1}, <e>{attribute {$f/@name} {1}}</e>)",
                "-P" + MODE + mode));
            for (String query : new String[] {"element {\"a b\"} {2}", "<e>{attribute {\"1x\"} {2}}</e>"}) {
                String err = ExampleRunner.error(dir.getRoot(), query, "-P" + MODE + mode);
                // A string that is not a valid QName raises XQDY0074 in each mode.
                assertTrue(mode + " " + err, err.contains("XQDY0074"));
            }
        }
    }

    @Test
    public void computedProcessingInstructionsAtomizeTheirNameAndContent() throws IOException {
        for (String mode : new String[] {"CORE", "FEDERATION", "MAPREDUCE_MASTER"}) {
            // Name and content are atomized, and content values are joined by a space, so 1, 2
            // gives 1 2.
            assertEquals(mode, "<?x a?><?p 1 2?><?p x?>", ExampleRunner.output(dir.getRoot(),
                "let $f := <f name=\"x\"/> return (processing-instruction {$f/@name} {\"a\"}, "
                + "processing-instruction p {1, 2}, processing-instruction p {<a>x</a>})", "-P" + MODE + mode));
            String err = ExampleRunner.error(dir.getRoot(), "processing-instruction {\"a b\"} {\"c\"}", "-P" + MODE + mode);
            // A target containing a space is not a valid name, XQDY0041.
            assertTrue(mode + ": " + err, err.contains("XQDY0041"));
        }
        // A number cannot be the target, XPTY0004. Spaces around a string target are trimmed, so
        // the node matches the name test p.
        fails("processing-instruction {1} {\"a\"}", "XPTY0004");
        assertEquals("true", run("(processing-instruction {\" p \"} {\"a\"})/self::processing-instruction(p) instance of node()"));
    }

    @Test
    public void mapsArraysAndStrings() throws IOException {
        // ?2?1 takes the inner array and then its first member; the string constructor
        // interpolates 2.
        assertEquals("2 2 x2y", run("map { \"a\": 1, \"b\": 2 }?b, [1, [2, 3]]?2?1, ``[x`{1+1}`y]``"));
        // The key element is atomized to a when the map is built.
        assertEquals("1", run("map { <k>a</k>: 1 }?a"));
        // An interpolated array is flattened and its members joined by spaces.
        assertEquals("1 2-3", run("``[`{[1, 2]}`-`{[3]}`]``"));
        assertEquals("ABC 2 4 6", run("\"abc\" => upper-case(), (1 to 3) ! (. * 2)"));
    }

    @Test
    public void prologFunctionsAndVariables() throws IOException {
        // Recursion to depth 10 gives 10 factorial.
        assertEquals("3628800", run("declare function local:f($n) { if ($n le 1) then 1 "
            + "else $n * local:f($n - 1) }; local:f(10)"));
        assertEquals("4", run("declare variable $v := 3; declare function local:g($a) { $a + $v }; local:g(1)"));
        // A global variable may call a function declared after it, and a recursive function reads
        // a global variable at its base case.
        assertEquals("42 20", run("declare variable $v := local:f(); declare function local:f() { 42 }; "
            + "declare variable $w := 20; declare function local:r($n) { if ($n = 0) then $w else local:r($n - 1) }; "
            + "$v, local:r(3)"));
        // error() at depth 0 is caught by the try at n = 1, which returns 1 up through the outer
        // calls.
        assertEquals("1", run("declare function local:t($n) { if ($n le 0) then error() "
            + "else try { local:t($n - 1) } catch * { $n } }; local:t(3)"));
    }

    @Test
    public void errorsReachTheCaller() throws IOException {
        fails("1 div 0", "FOAR0001");
        fails("\"a\" + 1", "XPTY0004");
        fails("string-length((\"a\", \"b\"))", "XPTY0004");
        fails("string((<a/>, <b/>) ! name())", "XPTY0004");
        // Unary plus on a string is a type error, while on untyped content it casts to double.
        fails("+\"a\"", "XPTY0004");
        // an error raised inside a function iterator carries that iterator's line and column
        fails("1,\n  tokenize(\"abc\", \"x*\")", "FORX0003 at line 2, column 3");
        assertEquals("1 true", run("+1, +<a>1</a> instance of xs:double"));
    }
}
