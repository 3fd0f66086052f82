/*
 * Runs XQuery expressions through ExampleRunner in a temporary folder and compares the whole
 * output with an expected string, in which results appear separated by single spaces. Each test
 * covers one family of built-in functions: strings, numbers, sequences, dates and durations,
 * nodes, maps and arrays, extension namespaces, operators called by name, and error codes. fails
 * checks only that the error text contains the expected error code.
 */
package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The built-in function library, one family per test, run from the example. */
public class FunctionLibraryTest {

    /**
     * Prolog prepended to queries that call functions in this namespace; each of the three
     * constants binds the prefix its test uses.
     */
    private static final String BEA = "declare namespace b = \"http://www.bea.com/xquery/xquery-functions\"; ";

    private static final String OP = "declare namespace op = \"http://www.w3.org/2005/xpath-operators\"; ";

    private static final String OP_ORA = "declare namespace o = \"http://xmlns.oracle.com/xdk/xquery/operator\"; ";

    /**
     * A fresh folder for each test, so files such as d.xml do not carry over between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String run(String query) throws IOException {
        return ExampleRunner.output(dir.getRoot(), query);
    }

    private void fails(String query, String code) throws IOException {
        String err = ExampleRunner.error(dir.getRoot(), query);
        // The error text is the assertion message, so a failure shows what was actually reported.
        assertTrue(err, err.contains(code));
    }

    @Test
    public void strings() throws IOException {
        // Worked results: substring("hello", 2, 3) is "ell", and tokenize("a,b,,c", ",") gives a,
        // b, an empty string and c, which is why the output has two spaces before c.
        assertEquals("AB ell a-b a b  c aXc true a b Hi true true 3 a%20b", run("upper-case(\"ab\"), "
            + "substring(\"hello\", 2, 3), string-join((\"a\",\"b\"), \"-\"), tokenize(\"a,b,,c\", \",\"), "
            + "replace(\"abc\", \"b\", \"X\"), matches(\"abc\", \"^a.c$\"), normalize-space(\"  a  b \"), "
            + "codepoints-to-string((72,105)), contains(\"abc\",\"b\"), starts-with(\"abc\",\"ab\"), "
            + "string-length(\"abc\"), encode-for-uri(\"a b\")"));
        assertEquals("a b ABc 72 105 -1", run("substring-before(\"a-b\", \"-\"), substring-after(\"a-b\", \"-\"), "
            + "translate(\"abc\", \"ab\", \"AB\"), string-to-codepoints(\"Hi\"), compare(\"a\", \"b\")"));
        // Start 2.5 rounds to 3 and length 1.4999 rounds to 1, so only position 3 is kept, which
        // gives "c".
        assertEquals("c", run("substring(\"abc\", 2.5, 1.4999)"));
        // Both functions return the empty string when the separator is missing, so nothing appears
        // between the brackets.
        assertEquals("[] []", run("concat(\"[\", substring-before(\"abc\", \"x\"), \"]\"), "
            + "concat(\"[\", substring-after(\"abc\", \"x\"), \"]\")"));
    }

    @Test
    public void caseMappingDoesNotFollowTheDefaultLocale() throws IOException {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("title QUIZ", run("lower-case(\"TITLE\"), upper-case(\"quiz\")"));
        } finally {
            // Restoring the default locale in finally keeps the change from reaching other tests.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void numbersAndMath() throws IOException {
        // round(2.5) rounds half up to 3, while round-half-to-even(2.5) gives 2, and floor(-1.5)
        // gives -2.
        assertEquals("3 2 -2 3 6 2 5 4 true 1,234.50", run("round(2.5), round-half-to-even(2.5), floor(-1.5), "
            + "abs(-3), sum((1,2,3)), avg((1,2,3)), max((1,5,3)), math:sqrt(16), math:pi() > 3, "
            + "format-number(1234.5, \"#,##0.00\")"));
        // round(2.567, 2) gives 2.57, and format-integer with "w" spells 3 as "three".
        assertEquals("2.57 8 2 three", run("round(2.567, 2), math:pow(2, 3), math:log10(100), "
            + "format-integer(3, \"w\")"));
        // Untyped element content is converted to numbers: 1 + 2 gives 3, and the average of 1 and
        // 5 gives 3.
        assertEquals("3 5 3", run("let $e := <a><b>1</b><b>2</b></a> return (sum($e/b), max(<a>5</a>), "
            + "avg((<a>1</a>, <a>5</a>)))"));
    }

    @Test
    public void sequences() throws IOException {
        // For example, subsequence(1 to 10, 3, 2) gives 3 4, and index-of((1,2,1), 1) gives
        // positions 1 3.
        assertEquals("3 2 1 3 4 1 3 1 2 1 2 3 1 3 4 5 6 true true true 1 2 3", run("reverse(1 to 3), "
            + "subsequence(1 to 10, 3, 2), index-of((1,2,1), 1), distinct-values((1,1,2)), "
            + "insert-before((1,3), 2, 2), remove((1,2,3), 2), head((4,5)), tail((4,5,6)), empty(()), "
            + "exists(1), deep-equal((1,2),(1,2)), sort((3,1,2))"));
        // Under the codepoint collation, "A" (65) sorts before "a" (97) and "b".
        assertEquals("A a b", run("sort((\"b\",\"A\",\"a\"), "
            + "\"http://www.w3.org/2005/xpath-functions/collation/codepoint\")"));
        assertEquals("<a>1</a><a>2</a>", run("sort((<a>2</a>, <a>1</a>))"));
        // The attributes are listed in a different order, so this passes only because deep-equal
        // pairs attributes by name.
        assertEquals("true", run("deep-equal(<a x=\"1\" y=\"2\"/>, <a y=\"2\" x=\"1\"/>)"));
    }

    @Test
    public void datesAndDurations() throws IOException {
        // P3DT4H has 3 days, and the +02:00 offset is returned as PT2H.
        assertEquals("2024 7 3 PT2H true", run("year-from-date(xs:date(\"2024-05-06\")), "
            + "hours-from-dateTime(xs:dateTime(\"2024-05-06T07:08:09\")), "
            + "days-from-duration(xs:dayTimeDuration(\"P3DT4H\")), "
            + "timezone-from-dateTime(xs:dateTime(\"2024-05-06T10:00:00+02:00\")), "
            + "current-date() instance of xs:date"));
        // The average of P1Y and P2Y is 18 months, which is shown as P1Y6M.
        assertEquals("P5D PT30M 2024-06-06 P1Y6M", run("xs:date(\"2024-05-06\") - xs:date(\"2024-05-01\"), "
            + "xs:time(\"10:00:00\") - xs:time(\"09:30:00\"), "
            + "xs:date(\"2024-05-06\") + xs:yearMonthDuration(\"P1M\"), "
            + "avg((xs:yearMonthDuration(\"P1Y\"), xs:yearMonthDuration(\"P2Y\")))"));
        // P2Y11M is 35 months; times 2.3 gives 80.5, which rounds to 81 months, P6Y9M, and -1.5
        // months rounds to -1, which gives -P1M.
        assertEquals("P6Y9M -P1M", run("xs:yearMonthDuration(\"P2Y11M\") * 2.3, "
            + "xs:yearMonthDuration(\"-P1M\") * 1.5"));
        // Dividing a finite duration by infinity gives zero, shown as PT0S.
        assertEquals("PT0S", run("xs:dayTimeDuration(\"PT2H\") div xs:double(\"INF\")"));
        assertEquals("1994-06-06T07:29:35Z", run("parse-ietf-date(\"Wed, 06 Jun 1994 07:29:35 +0000 (UTC)\")"));
    }

    @Test
    public void nodesAndNames() throws IOException {
        // in-scope-prefixes counts p and the always-present xml prefix, hence 2.
        assertEquals("a a u 2 xy 2 true", run("name(<a/>), local-name(<p:a xmlns:p=\"u\"/>), "
            + "namespace-uri(<p:a xmlns:p=\"u\"/>), data(<a>1</a>) + 1, string(<a>x<b>y</b></a>), "
            + "count(in-scope-prefixes(<p:a xmlns:p=\"u\"/>)), root(<a><b/></a>/b) instance of element()"));
        // lang matches "en" against the en-US value on the ancestor, and id finds the b element by
        // its xml:id.
        assertEquals("Q{http://www.w3.org/2005/xpath-functions}root()/Q{}b[2] true b", run(
            "path(<a><b/><b/></a>/b[2]), lang(\"en\", <a xml:lang=\"en-US\"><b/></a>/b), "
            + "name(id(\"y\", document { <a><b xml:id=\"y\"/></a> }))"));
        assertEquals("true b", run("<a xml:lang=\"en\"><b/></a>/b/lang(\"en\"), "
            + "document { <a><b xml:id=\"y\"/></a> }/id(\"y\")/name()"));
        // The p binding is inherited by b from its parent, so both functions see it.
        assertEquals("u p xml", run("let $a := <a xmlns:p=\"u\"><b/></a> return "
            + "(namespace-uri-for-prefix(\"p\", $a/b), in-scope-prefixes($a/b))"));
        // The document is written into the temporary folder so that doc("d.xml") resolves relative
        // to the query.
        ExampleRunner.write(dir.getRoot(), "d.xml", "<r><x/></r>");
        assertEquals("true true http://x/y/", run("ends-with(base-uri(doc(\"d.xml\")/r/x), \"/d.xml\"), "
            + "ends-with(base-uri(<a/>), \"/query.xq\"), "
            + "base-uri(<a xml:base=\"http://x/\"><b xml:base=\"y/\"/></a>/b)"));
    }

    @Test
    public void mapsAndArrays() throws IOException {
        assertEquals("1 6", run("map:get(map{\"k\":1}, \"k\"), array:get([5,6], 2)"));
        // [(1,2), 3] has a sequence as its first member, so array:get returns both 1 and 2.
        assertEquals("3 1 2", run("array:get(array{1 to 3}, 3), array:get([(1,2), 3], 1)"));
        assertEquals("<b/>", run("array:get(array{<a/>, <b/>}, 2)"));
    }

    @Test
    public void extensionNamespaces() throws IOException {
        // pad-left fills "a" to length 3 with x, giving "xxa"; pad-right gives "axx".
        assertEquals("2024-05-06 a xxa axx 2024-05-06", run(BEA
            + "b:date-to-string-with-format(\"yyyy-MM-dd\", xs:date(\"2024-05-06\")), b:trim(\"  a \"), "
            + "b:pad-left(\"a\", 3, \"x\"), b:pad-right(\"a\", 3, \"x\"), "
            + "b:date-from-string-with-format(\"yyyy-MM-dd\", \"2024-05-06\")"));
        assertEquals("[a ] [ a] 2024-05-06 07:08 17:08:00", run(BEA
            + "concat(\"[\", b:trim-left(\" a \"), \"]\"), concat(\"[\", b:trim-right(\" a \"), \"]\"), "
            + "b:dateTime-to-string-with-format(\"yyyy-MM-dd HH:mm\", xs:dateTime(\"2024-05-06T07:08:09\")), "
            + "b:time-from-string-with-format(\"hh:mm a\", \"05:08 PM\", \"en\")"));
        // The query uses the ora-fn prefix without declaring it. truncate(2.789, 2) cuts to 2.78
        // where rounding would give 2.79.
        assertEquals("3 2.57 2.78 -1", run("ora-fn:sqlround(2.5, ()), ora-fn:sqlround(2.567, 2), "
            + "ora-fn:truncate(2.789, 2), ora-fn:sqlsign(-3)"));
    }

    @Test
    public void operatorsByName() throws IOException {
        assertEquals("3 P5D true", run(OP + "op:integer-add(1, 2), "
            + "op:subtract-dates(xs:date(\"2024-05-06\"), xs:date(\"2024-05-01\")), "
            + "op:date-less-than(xs:date(\"2024-01-01\"), xs:date(\"2024-01-02\"))"));
        // set-cardinality((1,2), 2) gives 1 2, the tuples joined as [1, 2, 3] give 3 at position
        // 3, and nth gives 6.
        assertEquals("1 2 3 6", run(OP_ORA + "o:set-cardinality((1,2), 2), "
            + "array:get(o:concat-tuples([1], [2, 3]), 3), o:nth((5,6,7), 2)"));
    }

    @Test
    public void errors() throws IOException {
        // Each call breaks the cardinality or context rule that the given code reports, for
        // example lang with no context item.
        fails("zero-or-one((1,2))", "FORG0003");
        fails("one-or-more(())", "FORG0004");
        fails("error(xs:QName(\"err:FOER0001\"), \"m\")", "FOER0001");
        fails("lang(\"en\")", "XPDY0002");
    }
}
