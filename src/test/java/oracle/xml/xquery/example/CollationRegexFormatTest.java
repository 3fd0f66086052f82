/*
 * Runs each XQuery through the example program from a temporary folder and either compares its
 * trimmed printed output or checks that the error output names the expected error code. The tests
 * cover collation URIs in string functions, the default collation in ordering and grouping,
 * analyze-string results, regex flags and multi-character escapes, bad patterns, and the picture
 * strings of format-number, format-integer and the date and time formatters.
 */
package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Collations, regular expressions and picture-string formatting, run from the example. */
public class CollationRegexFormatTest {

    /**
     * Each constant carries its own quotes so it can be spliced into a query as a string literal.
     */
    private static final String CODEPOINT = "\"http://www.w3.org/2005/xpath-functions/collation/codepoint\"";
    private static final String ASCII = "\"http://www.w3.org/2005/xpath-functions/collation/html-ascii-case-insensitive\"";
    /**
     * JAVA and ORA pass a language and primary strength as query parameters; the tests show case
     * differences then compare equal.
     */
    private static final String JAVA = "\"http://xmlns.oracle.com/xdk/xquery/collation?language=en;strength=primary\"";
    private static final String ORA = "\"http://xmlns.oracle.com/xdk/xquery/collation/oracle?language=en;strength=primary\"";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * ExampleRunner.output asserts exit status 0 and returns the trimmed standard output.
     */
    private String run(String query) throws IOException {
        return ExampleRunner.output(dir.getRoot(), query);
    }

    /**
     * Requires exit status 1; the full error text is the assertion message, so a mismatch shows
     * what was reported.
     */
    private void fails(String code, String query) throws IOException {
        String err = ExampleRunner.error(dir.getRoot(), query);
        assertTrue(err, err.contains(code));
    }

    @Test
    public void comparesUnderTheNamedCollation() throws IOException {
        // By codepoint "a" (97) sorts after "B" (66), giving 1; case-insensitively "a" precedes
        // "b", giving -1.
        assertEquals("1", run("compare(\"a\", \"B\", " + CODEPOINT + ")"));
        assertEquals("-1", run("compare(\"a\", \"B\", " + ASCII + ")"));
        // Primary strength ignores case: "a" against "A" gives 0, while "a" still sorts before
        // "B".
        assertEquals("-1 0", run("compare(\"a\", \"B\", " + JAVA + "), compare(\"a\", \"A\", " + JAVA + ")"));
        // Under ORA, "b" is found in "ABC" and "a" matches the "A" of "xAy", so substring-before
        // yields "x".
        assertEquals("0 true x", run("compare(\"a\", \"A\", " + ORA + "), contains(\"ABC\", \"b\", " + ORA
            + "), substring-before(\"xAy\", \"a\", " + ORA + ")"));
        // Both an unknown URI and a bad strength parameter raise FOCH0002.
        fails("FOCH0002", "compare(\"a\", \"B\", \"http://example.com/unknown\")");
        fails("FOCH0002", "compare(\"a\", \"B\", \"http://xmlns.oracle.com/xdk/xquery/collation?strength=x\")");
    }

    @Test
    public void defaultCollationOrdersAndGroups() throws IOException {
        String seq = "for $s in (\"b\", \"C\", \"a\", \"B\") ";
        // Codepoint order puts the capitals first: B(66), C(67), a(97), b(98).
        assertEquals("B C a b", run(seq + "order by $s return $s"));
        String decl = "declare default collation " + ASCII + "; ";
        // Case-insensitively b and B tie; stable order keeps their input order, b before B, giving
        // "a b B C".
        assertEquals("a b B C", run(decl + seq + "stable order by $s return $s"));
        // The collation also drives grouping: b and B share one group of 2, so the counts for a,
        // b, C are 1 2 1.
        assertEquals("1 2 1", run(decl + seq + "let $t := $s group by $s order by $s return count($t)"));
        // An unknown default collation is the static error XQST0038, not FOCH0002.
        fails("XQST0038", "declare default collation \"http://example.com/unknown\"; 1");
    }

    @Test
    public void analyzesStringsWithTheSchemaResult() throws IOException {
        // Non-match and match pieces alternate in document order inside the result element.
        assertEquals("<fn:analyze-string-result xmlns:fn=\"http://www.w3.org/2005/xpath-functions\">"
            + "<fn:non-match>a</fn:non-match><fn:match>1</fn:match><fn:non-match>b</fn:non-match>"
            + "<fn:match>22</fn:match></fn:analyze-string-result>", run("analyze-string(\"a1b22\", \"\\d+\")"));
        // In "12" the second group captures "2"; the single-digit pattern on "a1" matches "1".
        assertEquals("2 1", run("analyze-string(\"a12\", \"(\\d)(\\d)\")//fn:group[@nr = 2]/string(), "
            + "analyze-string(\"a1\", \"\\d\")/fn:match/string()"));
        assertEquals("a c", run("analyze-string(\"abc\", \"b\")/fn:non-match/string()"));
    }

    @Test
    public void appliesTheRegexFlags() throws IOException {
        // With the i flag "L" matches both lowercase l's.
        assertEquals("Hexxo", run("replace(\"Hello\", \"L\", \"x\", \"i\")"));
        // The x flag strips whitespace from the pattern, so "a b" means "ab" and no longer matches
        // a literal space.
        assertEquals("true false", run("matches(\"ab\", \"a b\", \"x\"), matches(\"a b\", \"a b\", \"x\")"));
        // The &#10; reference puts a newline in the subject; only the s flag lets "." cross it.
        assertEquals("true false", run("matches(\"a&#10;b\", \"a.b\", \"s\"), matches(\"a&#10;b\", \"a.b\")"));
        assertEquals("true false", run("matches(\"a&#10;b\", \"^b$\", \"m\"), matches(\"a&#10;b\", \"^b$\")"));
        // Without m, "$" does not match before a trailing newline; "." does match U+2028, a line
        // separator that is not a newline.
        assertEquals("false true true", run("matches(\"a&#10;\", \"a$\"), matches(\"a&#10;b\", \"a$\", \"m\"), "
            + "matches(\"a&#x2028;b\", \"^a.b$\")"));
        assertEquals("a b c", run("tokenize(\"aXbxc\", \"x\", \"i\")"));
        // The q flag makes "." a literal dot, so only the dot is replaced.
        assertEquals("axb", run("replace(\"a.b\", \".\", \"x\", \"q\")"));
        // q also makes the replacement literal, so "$1" is copied unchanged.
        assertEquals("a$1c", run("replace(\"abc\", \"b\", \"$1\", \"q\")"));
        // With q the whitespace in the pattern is kept even with x, the reverse of the x-only
        // case.
        assertEquals("false true", run("matches(\"ab\", \"a b\", \"xq\"), matches(\"a b\", \"a b\", \"xq\")"));
        // An unknown flag letter raises FORX0001.
        fails("FORX0001", "matches(\"a\", \"a\", \"z\")");
    }

    @Test
    public void multiCharacterEscapesFollowXQuery() throws IOException {
        // \w takes non-ASCII letters and \d takes non-ASCII digits, but underscore is not a word
        // character and form feed is not whitespace.
        assertEquals("true true false false", run("matches(\"\u00e9\", \"^\\w$\"), matches(\"\u0661\", \"^\\d$\"), "
            + "matches(\"_\", \"\\w\"), matches(\"&#12;\", \"\\s\")"));
        // \i excludes a leading digit; \C matches the space as a non-name character.
        assertEquals("true false true", run("matches(\"x:y-1\", \"^\\i\\c*$\"), matches(\"1x\", \"^\\i\"), "
            + "matches(\"a b\", \"[\\C]\")"));
        // Each digit and the space are replaced one by one: "a1 b22" becomes a, #, #, b, #, #.
        assertEquals("a##b##", run("replace(\"a1 b22\", \"[\\d\\s]\", \"#\")"));
    }

    @Test
    public void reportsBadPatternsAndReplacements() throws IOException {
        // An unclosed group, a pattern matching the empty string, and a dangling "$" in the
        // replacement each get their own code.
        fails("FORX0002", "matches(\"a\", \"(\")");
        fails("FORX0003", "replace(\"abc\", \"\", \"x\")");
        fails("FORX0004", "replace(\"abc\", \"b\", \"$\")");
        assertEquals("a[b]c", run("replace(\"abc\", \"(b)\", \"[$1]\")"));
    }

    @Test
    public void formatsNumbersWithDecimalFormats() throws IOException {
        // -1234.567 rounds to one decimal, -1234.6, then groups in threes.
        assertEquals("-1,234.6", run("format-number(-1234.567, \"#,##0.0\")"));
        // The named decimal-format swaps the separators, and the picture must use the swapped
        // characters.
        assertEquals("1.234,50", run("declare decimal-format eu decimal-separator=\",\" grouping-separator=\".\"; "
            + "format-number(1234.5, \"#.##0,00\", \"eu\")"));
        // The default decimal-format also replaces the minus sign, so -1234.5 prints with "~".
        assertEquals("~1 234,50", run("declare default decimal-format decimal-separator=\",\" "
            + "grouping-separator=\" \" minus-sign=\"~\"; format-number(-1234.5, \"# ##0,00\")"));
        // An undeclared decimal-format name raises FODF1280; the two malformed pictures raise
        // FODF1310.
        fails("FODF1280", "format-number(1, \"0\", \"nosuch\")");
        fails("FODF1310", "format-number(1, \"0.0;\")");
        fails("FODF1310", "format-number(1, \"#,###,%\")");
        // Percent multiplies by 100; the negative subpicture supplies the parentheses and drops
        // the sign, so -0.01 prints "(1%)".
        assertEquals("100% (1%)", run("format-number(1, \"#0%;(#0%)\"), format-number(-0.01, \"#0%;(#0%)\")"));
        // A value of 1.0E-7 is written out in decimal with its optional digits, not in exponent
        // form.
        assertEquals("0.0000001", run("format-number(1.0E-7, \"0.0######\")"));
        // The fractional grouping separator would follow the third fraction digit; with only three
        // digits it is not printed.
        assertEquals("12,345.678", run("format-number(12345.678, \"#,##0.0##,#\")"));
        // Literal prefix text is kept; the uneven picture places separators only where given, so
        // 12345 gets one comma.
        assertEquals("Total: 1,234,567.50 12,345", run("format-number(1234567.5, \"Total: #,##0.00\"), "
            + "format-number(12345, \"#,##,###\")"));
    }

    @Test
    public void formatsIntegers() throws IOException {
        // w spells the number, i gives lowercase roman numerals, and "#,###" groups digits.
        assertEquals("forty-two vii 1,234", run(
            "format-integer(42, \"w\"), format-integer(7, \"i\"), format-integer(1234, \"#,###\")"));
        // "001" pads to three digits, "Ww" gives title-case words, "A" counts letters (27 = AA, 28
        // = AB) and ";o" adds the ordinal suffix.
        assertEquals("005 Forty-Two AB 12th 1,234,567", run("format-integer(5, \"001\"), format-integer(42, \"Ww\"), "
            + "format-integer(28, \"A\"), format-integer(12, \"1;o\"), format-integer(1234567, \"#,##0\")"));
        // An optional-digit sign after a mandatory digit raises FODF1310.
        fails("FODF1310", "format-integer(1, \"1#\")");
    }

    @Test
    public void formatsDatesAndTimes() throws IOException {
        // Unpadded day and month print without leading zeros: 6/5.
        assertEquals("6/5/2024", run("format-date(xs:date(\"2024-05-06\"), \"[D]/[M]/[Y]\")"));
        assertEquals("07:08", run("format-dateTime(xs:dateTime(\"2024-05-06T07:08:09\"), \"[H01]:[m01]\")"));
        assertEquals("May", run("format-date(xs:date(\"2024-05-06\"), \"[MNn]\")"));
        // Name modifiers spell day and month; "[D1o]" gives the ordinal 6th and "[Y0001]" pads the
        // year to four digits.
        assertEquals("Monday, 6th May 2024", run("format-date(xs:date(\"2024-05-06\"), \"[FNn], [D1o] [MNn] [Y0001]\")"));
        // ISO weeks: 2023-01-01 falls in week 52 of 2022, 2021-01-03 in week 53 of 2020, and
        // 2024-12-30 in week 1 of 2025.
        assertEquals("52 53 1", run("format-date(xs:date(\"2023-01-01\"), \"[W]\"), "
            + "format-date(xs:date(\"2021-01-03\"), \"[W]\"), format-date(xs:date(\"2024-12-30\"), \"[W]\")"));
        // [h] is the 12-hour clock, so 17 prints as 5 with the pm marker.
        assertEquals("5:08 pm -05:00", run(
            "format-dateTime(xs:dateTime(\"2024-05-06T17:08:09-05:00\"), \"[h]:[m01] [Pn] [Z]\")"));
        // 2024-06-01 falls in a week whose Thursday is in May, so it counts as week 5 of May;
        // [f01] truncates .987 to 98.
        assertEquals("5 98", run("format-date(xs:date(\"2024-06-01\"), \"[w]\"), "
            + "format-time(xs:time(\"07:08:09.987\"), \"[f01]\")"));
        // A time-zone name as the place converts to that zone's summer offset: 07:08 at -05:00
        // becomes 08:08 at -04:00.
        assertEquals("08:08 -04:00", run("format-dateTime(xs:dateTime(\"2024-05-06T07:08:09-05:00\"), "
            + "\"[H01]:[m01] [Z]\", (), (), \"America/New_York\")"));
        // A country code as the place leaves the time in its own offset.
        assertEquals("07:08 -05:00", run("format-dateTime(xs:dateTime(\"2024-05-06T07:08:09-05:00\"), "
            + "\"[H01]:[m01] [Z]\", (), (), \"US\")"));
        // An hour component in a date picture raises FOFD1350.
        fails("FOFD1350", "format-date(xs:date(\"2024-05-06\"), \"[H]\")");
    }
}
