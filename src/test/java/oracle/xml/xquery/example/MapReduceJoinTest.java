package oracle.xml.xquery.example;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oracle.xml.xquery.context.XQRL;

/** Joins compiled in the map-reduce connection modes print what they print in the default mode. */
public class MapReduceJoinTest {

    /**
     * The mode name is appended to form the connection-mode argument.
     */
    private static final String MODE = "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Asserts the query's output in the given map-reduce modes is the default mode's, and returns it. */
    private String same(String query, String... modes) throws IOException {
        String expected = ExampleRunner.output(dir.getRoot(), query);
        // With no modes given, only MAPREDUCE_MASTER is compared.
        for (String mode : modes.length == 0 ? new String[] { "MAPREDUCE_MASTER" } : modes) {
            assertEquals(mode + ": " + query, expected, ExampleRunner.output(dir.getRoot(), query, MODE + mode));
        }
        return expected;
    }

    /** Asserts the query fails with the code in the default and the master mode. */
    private void sameError(String query, String code) throws IOException {
        // The error code must be the same with and without the master mode.
        assertTrue(code, ExampleRunner.error(dir.getRoot(), query).contains(code));
        assertTrue(code, ExampleRunner.error(dir.getRoot(), query, MODE + "MAPREDUCE_MASTER").contains(code));
    }

    @Test
    public void joins() throws IOException {
        // Each of the four map-reduce modes must print the default-mode output.
        String[] modes = { "MAPREDUCE_MASTER", "MAPREDUCE_MAPPER", "MAPREDUCE_REDUCER", "MAPREDUCE_COMBINER" };
        assertEquals("x20 y10", same("let $a := (<p k=\"1\" n=\"x\"/>, <p k=\"2\" n=\"y\"/>) "
            + "let $b := (<q k=\"2\" v=\"10\"/>, <q k=\"1\" v=\"20\"/>, <q k=\"3\" v=\"30\"/>) "
            + "for $x in $a, $y in $b where $x/@k = $y/@k order by string($x/@n) return concat($x/@n, $y/@v)", modes));
        // The nested for yields an outer join: 2 has no match and still appears, as 2:0.
        assertEquals("1:2 2:0 3:1", same("for $x in (1, 2, 3) let $m := for $y in (1, 1, 3) where $y = $x return $y "
            + "return concat($x, \":\", count($m))", modes));
        ExampleRunner.write(dir.getRoot(), "orders.xml",
            "<orders><order id=\"o1\" cust=\"c2\"/><order id=\"o2\" cust=\"c1\"/><order id=\"o3\" cust=\"c2\"/>"
            + "<order id=\"o4\" cust=\"c9\"/></orders>");
        ExampleRunner.write(dir.getRoot(), "customers.xml",
            "<customers><customer id=\"c1\" name=\"Ann\"/><customer id=\"c2\" name=\"Bob\"/></customers>");
        // Order o4's customer c9 is not in customers.xml, so o4 drops out.
        assertEquals("o1-Bob o2-Ann o3-Bob", same("for $o in doc(\"orders.xml\")//order, "
            + "$c in doc(\"customers.xml\")//customer where $o/@cust = $c/@id order by string($o/@id) "
            + "return concat($o/@id, \"-\", $c/@name)", modes));
    }

    @Test
    public void duplicatesOnEitherSide() throws IOException {
        // Two 2s on each side give four pairs, and the single 3 gives one pair.
        assertEquals("2=2 2=2 2=2 2=2 3=3", same("for $x in (1, 2, 2, 3), $y in (2, 2, 3, 5) where $x = $y "
            + "return concat($x, \"=\", $y)"));
        // Only pairs that differ by exactly 1 match. The two 1s each pair with 2, and 2 pairs with
        // 3.
        assertEquals("1-2 1-2 2-3", same("for $x in (1, 1, 2), $y in (2, 3) where $x < $y and $y - $x < 2 "
            + "return concat($x, \"-\", $y)"));
        // an untyped key compares as a number against a number, as a date against a date
        assertEquals("1a 1a 3b", same("for $x in (1, 1, 2, 3), $y in (<e k=\"1.0\">a</e>, <e k=\"3\">b</e>) "
            + "where $x = $y/@k return concat($x, $y)"));
        // The first and third left values are equal, and each matches the first element, so its
        // output appears twice.
        assertEquals("2020-01-01a 2020-01-01a", same("for $x in (xs:date(\"2020-01-01\"), xs:date(\"2021-01-01\"), "
            + "xs:date(\"2020-01-01\")), $y in (<e d=\"2020-01-01\">a</e>, <e d=\"2022-01-01\">b</e>) "
            + "where $x = $y/@d return concat($x, $y)"));
        // a key that does not convert raises the comparison's error; an error of an input is the one raised
        sameError("for $x in (<a>1</a>, <a>x</a>), $y in (1, 2) where $x = $y return concat($x, $y)", "FORG0001");
        // The right side's own division by zero, FOAR0001, is the error raised.
        sameError("for $x in (1, 2), $y in (1 idiv 0, 2) where $x = $y return $x", "FOAR0001");
    }

    @Test
    public void outerJoinWithEmptyRightSide() throws IOException {
        // With the right side empty, every left item still appears, with count 0.
        assertEquals("1:0 2:0 3:0", same("let $e := (1, 2, 3)[. > 5] for $x in (1, 2, 3) "
            + "let $m := for $y in $e where $y = $x return $y return concat($x, \":\", count($m))"));
        // Each 2 has no match, so it is followed directly by "|".
        assertEquals("1 10 10 | 2 | 2 | 3 30 |", same("for $x in (1, 2, 2, 3) "
            + "let $m := for $y in (1, 1, 3) where $y = $x return $y * 10 return ($x, $m, \"|\")"));
        // the position of the empty sequence a for clause allows is 0
        assertEquals("1:0 2:0", same("for $x in (1, 2) for $y allowing empty at $j in (5)[. > 9] "
            + "return concat($x, \":\", $j)"));
    }

    @Test
    public void conditionsPushedIntoJoins() throws IOException {
        // a where clause after a let, on both sides
        assertEquals("4 8", same("for $x in (1, 2, 3, 4), $y in (2, 3, 4, 5) where $x = $y "
            + "let $s := $x + $y where $y mod 2 = 0 return $s"));
        // a for clause over the joined side
        assertEquals("1u 1w 3z", same("let $d := (<a v=\"1\"><b>u</b><b>w</b></a>, <a v=\"3\"><b>z</b></a>) "
            + "for $x in (1, 2, 3), $y in $d where $x = $y/@v for $b in $y/b return concat($x, $b)"));
        // a condition on the joined side only, and a positional variable
        assertEquals("112 113 223 b2", same("(for $x in (1, 2, 3), $y in (1, 2, 3), $z in (1, 2, 3) "
            + "where $x = $y and $y < $z return concat($x, $y, $z), "
            + "for $x at $i in (\"a\", \"b\"), $y in (1, 2, 3) where $i = $y and $y > 1 return concat($x, $y))"));
    }

    /**
     * Group by pushed into joins, a switch read once when the processor loads, so the map-reduce
     * runs are in a new JVM: the first three queries group by the positions of the left side, or
     * by the keys of its own group by, first, and the rule moves the group by into the join; the
     * fourth groups by a key of the joined side first, and the group by stays.
     */
    @Test
    public void groupByPushedIntoJoins() throws Exception {
        // The rewriting logger traces at FINER to the console handler, which writes to the child's
        // standard error. That lands in err.txt.
        File log = ExampleRunner.write(dir.getRoot(), "log.properties", "handlers=java.util.logging.ConsoleHandler\n"
            + "java.util.logging.ConsoleHandler.level=FINER\noracle.xml.xquery.rewriting.level=FINER\n");
        String[] queries = {
            "for $x at $i in (2, 1, 2, 5), $y in (1, 1, 2, 2, 1, 3) where $x = $y let $z := $y * 10 "
            + "group by $i, $k := $y mod 2 order by $k descending, $i return concat($i, \"/\", $k, \":\", sum($z), $x[1])",
            "for $x at $i in (1, 2, 2, 3) let $m := for $y in (1, 1, 3, 2) where $y = $x return $y * 10 "
            + "group by $i return concat($i, \":\", count($m), \":\", sum($m), \":\", $x)",
            "for $a in (\"b\", \"a\", \"B\", \"b\", \"c\") group by $g := $a where $g != \"c\" "
            + "for $y in (<e k=\"a\" v=\"1\"/>, <e k=\"b\" v=\"2\"/>, <e k=\"b\" v=\"3\"/>, <e k=\"B\" v=\"4\"/>) "
            + "where $y/@k = $g group by $g, $v := xs:integer($y/@v) mod 2 return concat($g, $v, \":\", count($a), count($y))",
            "for $x at $i in (2, 1, 2, 3), $y in (1, 1, 2, 2, 3) where $x = $y group by $k := $y, $i "
            + "return concat($k, \"/\", $i, \":\", count($x))" };
        for (int i = 0; i < queries.length; i++) {
            File query = ExampleRunner.write(dir.getRoot(), "query.xq", queries[i]);
            // Standard error is redirected to this file, which is overwritten on each run.
            File err = new File(dir.getRoot(), "err.txt");
            // The switch is read once, when the processor loads, so it is set on a new JVM that
            // runs RunQuery on the same class path.
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-D" + XQRL.PUSH_GROUP_BY_IN_JOIN_PROPERTY + "=true", "-Djava.util.logging.config.file=" + log,
                "-cp", System.getProperty("java.class.path"), RunQuery.class.getName(), query.getPath(),
                MODE + "MAPREDUCE_MASTER").redirectError(err).start();
            // The whole output is read before waitFor, so the child never blocks on a full pipe.
            String out = new String(p.getInputStream().readAllBytes(), UTF_8).trim();
            assertEquals(0, p.waitFor());
            // The in-process default-mode run sets the expected output.
            assertEquals(queries[i], ExampleRunner.output(dir.getRoot(), queries[i]), out);
            // The first three queries (i < 3) must log the rule passing, and the fourth must not.
            assertEquals(queries[i], i < 3,
                new String(Files.readAllBytes(err.toPath()), UTF_8).contains("RulePushGroupbyIntoJoins PASSED"));
        }
    }
}
