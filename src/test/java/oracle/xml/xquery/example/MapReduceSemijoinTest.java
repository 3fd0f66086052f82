package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Existential where clauses in the map-reduce connection modes run as semijoins and
 * anti-semijoins, and print what they print in the default mode.
 */
public class MapReduceSemijoinTest {

    private static final String MODE = "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Asserts the query's output in the modes is the default mode's, and returns it. */
    private String same(String query, String... modes) throws IOException {
        String expected = ExampleRunner.output(dir.getRoot(), query);
        for (String mode : modes.length == 0 ? new String[] { "MAPREDUCE_MASTER" } : modes)
            assertEquals(mode + ": " + query, expected, ExampleRunner.output(dir.getRoot(), query, MODE + mode));
        return expected;
    }

    /** Asserts the query fails with the code in the default and the master mode. */
    private void sameError(String query, String code) throws IOException {
        assertTrue(code, ExampleRunner.error(dir.getRoot(), query).contains(code));
        assertTrue(code, ExampleRunner.error(dir.getRoot(), query, MODE + "MAPREDUCE_MASTER").contains(code));
    }

    /** Runs the query in the master mode in a JVM logging the optimizer's rules, returns its log. */
    private String rulesLog(String query) throws IOException, InterruptedException {
        File props = ExampleRunner.write(dir.getRoot(), "log.properties", "handlers=java.util.logging.ConsoleHandler\n"
            + "java.util.logging.ConsoleHandler.level=FINER\noracle.xml.xquery.rewriting.level=FINER\n");
        File q = ExampleRunner.write(dir.getRoot(), "rules.xq", query);
        File log = new File(dir.getRoot(), "rules.log");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.util.logging.config.file=" + props.getPath(), "-cp", System.getProperty("java.class.path"),
            RunQuery.class.getName(), q.getPath(), MODE + "MAPREDUCE_MASTER")
            .redirectErrorStream(true).redirectOutput(log).start();
        assertEquals(0, p.waitFor());
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void existsAndNotExistsRunAsJoins() throws Exception {
        String exists = "for $x in (1, 2, 3, 4) where exists(for $y in (2, 4, 6) where $y = $x return $y) return $x";
        String notExists = "for $x in (1, 2, 3, 4) where not(exists(for $y in (2, 4, 6) where $y = $x return $y)) return $x";
        String[] modes = { "MAPREDUCE_MASTER", "MAPREDUCE_MAPPER", "MAPREDUCE_REDUCER", "MAPREDUCE_COMBINER" };
        assertEquals("2 4", same(exists, modes));
        assertEquals("1 3", same(notExists, modes));
        String log = rulesLog("(" + exists + "), '|', " + notExists);
        assertTrue(log, log.contains("2 4 | 1 3"));
        for (String rule : new String[] { "RuleEliminateEffectiveDataOfNode", "RuleReplaceWhereExistsWithSemijoin",
                                          "RuleReplaceWhereNotExistsWithAntiSemijoin", "RuleTranslateJoinClauses" })
            assertTrue(rule, log.contains(rule + " PASSED"));
    }

    @Test
    public void duplicatesAndEmptySides() throws IOException {
        // a left tuple is kept once however many right tuples match, and each left duplicate is kept
        assertEquals("2 2 1", same("for $x in (2, 2, 1, 3) where exists(for $y in (1, 2, 2) where $y = $x return $y) return $x"));
        assertEquals("3", same("for $x in (2, 2, 1, 3) where empty(for $y in (1, 2, 2) where $y = $x return $y) return $x"));
        assertEquals("2 3", same("for $x in (1, 2, 3) where some $y in (2, 3, 3) satisfies $y = $x return $x"));
        assertEquals("1", same("for $x in (1, 2, 3) where not(some $y in (2, 3, 3) satisfies $y = $x) return $x"));
        // an empty right side: nothing passes the semijoin, everything the anti-semijoin
        assertEquals("", same("for $x in (1, 2) where exists(for $y in () where $y = $x return $y) return $x"));
        assertEquals("1 2", same("for $x in (1, 2) where not(exists(for $y in () where $y = $x return $y)) return $x"));
        // right tuples whose return is empty do not match
        assertEquals("2", same("for $x in (1, 2) where exists(for $y in (1, 2) where $y = $x return $y[. > 1]) return $x"));
        // errors of the condition and of the return are raised
        sameError("for $x in (1, 2) where exists(for $y in (1, 2) where $y idiv 0 = $x return $y) return $x", "FOAR0001");
        sameError("for $x in (1, 2) where exists(for $y in (1, 2) where $y = $x return error(xs:QName('local:e'))) "
            + "return $x", "local:e");
    }

    @Test
    public void conditionsPushed() throws Exception {
        // conditions on the left, on the right and on both sides of one where clause
        assertEquals("2a 2b 4a 4b", same("for $x in (1, 2, 3, 4), $z in (\"a\", \"b\") where $x mod 2 = 0 and "
            + "exists(for $y in (2, 4, 4), $w in (1, 2) where $y = $x and $w = 1 return $y) return concat($x, $z)"));
        assertEquals("3", same("for $x in (1, 2, 3) where exists(for $y in (1, 2, 3) where $y = $x and $y > 1 return $y) "
            + "and not(exists(for $v in (1, 2) where $v = $x return $v)) return $x"));
        assertEquals("4 5", same("for $x in (1, 2, 3), $z in (1, 2) where $x > 1 and $z > 1 and $x < 5 "
            + "and (every $y in (5, 6) satisfies $y > $x) return $x + $z"));
        // a join whose branch alone uses the outer variable is rotated
        String rotated = "for $x in (1, 2, 3, 4) where exists(for $y in (1, 2, 3, 3), $w in (2, 3, 3, 4) "
            + "where $y = $w and $w = $x return $y) return $x";
        assertEquals("2 3", same(rotated));
        assertEquals("1 4", same(rotated.replace("where exists", "where empty")));
        String log = rulesLog(rotated);
        assertTrue(log, log.contains("RuleRotateJoinsInExistentialWhereClause PASSED"));
    }

    @Test
    public void letsAndAggregates() throws IOException {
        assertEquals("2 3", same("for $x in (1, 2, 3) where exists(for $y in (1, 2, 3) let $z := $y * 10 "
            + "where $z = $x * 10 and $y > 1 return $z) return $x"));
        assertEquals("20 20 30 30", same("for $x in (1, 2, 3) where exists(for $y in (2, 3) where $y = $x return $y) "
            + "let $z := $x * 10 return ($z, $z)"));
        assertEquals("1 2 1", same("for $x in (1, 2, 3) return count(for $y in (1, 2, 2, 3) let $z := $y[. = $x] "
            + "where exists($z) return $z)"));
        assertEquals("1 2 2 3 3 3", same("for $w in (3, 1, 3, 2, 1, 3) group by $k := $w let $c := count($w) "
            + "where $c > 1 return ($k, $c, count($w))"));
    }
}
