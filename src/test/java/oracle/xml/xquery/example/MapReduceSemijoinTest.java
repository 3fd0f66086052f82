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

    /**
     * The mode name is appended to this property prefix.
     */
    private static final String MODE = "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Asserts the query's output in the modes (the master mode if none) is the default mode's, and returns it. */
    private String same(String query, String... modes) throws IOException {
        String expected = ExampleRunner.output(dir.getRoot(), query);
        // With no modes given, only the master mode is compared.
        for (String mode : modes.length == 0 ? new String[] { "MAPREDUCE_MASTER" } : modes)
            assertEquals(mode + ": " + query, expected, ExampleRunner.output(dir.getRoot(), query, MODE + mode));
        return expected;
    }

    /** Asserts the query fails with the code in the default and the master mode. */
    private void sameError(String query, String code) throws IOException {
        // Only the code is looked for, so the rest of the message may differ between the modes.
        assertTrue(code, ExampleRunner.error(dir.getRoot(), query).contains(code));
        assertTrue(code, ExampleRunner.error(dir.getRoot(), query, MODE + "MAPREDUCE_MASTER").contains(code));
    }

    /**
     * Runs the queries as one in the master mode, in a JVM that logs the optimizer's rules, and
     * asserts that each rule rewrote it.
     */
    private void assertRulesPass(String[] queries, String... rules) throws IOException, InterruptedException {
        // FINER on the rewriting logger and on the console handler is needed for the rule lines to
        // reach the log file.
        File props = ExampleRunner.write(dir.getRoot(), "log.properties", "handlers=java.util.logging.ConsoleHandler\n"
            + "java.util.logging.ConsoleHandler.level=FINER\noracle.xml.xquery.rewriting.level=FINER\n");
        // The queries are joined as "(q1), '|', (q2)" into one query, so one run reports every
        // rule, and a rule has to pass in only one of them.
        File q = ExampleRunner.write(dir.getRoot(), "rules.xq", "(" + String.join("), '|', (", queries) + ")");
        File log = new File(dir.getRoot(), "rules.log");
        // A separate JVM reads the logging configuration at startup; it gets the test's own class
        // path so it finds RunQuery.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.util.logging.config.file=" + props.getPath(), "-cp", System.getProperty("java.class.path"),
            RunQuery.class.getName(), q.getPath(), MODE + "MAPREDUCE_MASTER")
            .redirectErrorStream(true).redirectOutput(log).start();
        int status = p.waitFor();
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The whole log is the message, so a failing run shows what it printed.
        assertEquals(text, 0, status);
        // A rule counts only when the log holds its name followed by " PASSED".
        for (String rule : rules)
            assertTrue(rule + "\n" + text, text.contains(rule + " PASSED"));
    }

    @Test
    public void existsAndNotExistsRunAsJoins() throws Exception {
        String exists = "for $x in (1, 2, 3, 4) where exists(for $y in (2, 4, 6) where $y = $x return $y) return $x";
        String notExists = "for $x in (1, 2, 3, 4) where not(exists(for $y in (2, 4, 6) where $y = $x return $y)) return $x";
        // The semijoin queries run in all four modes, not just in the master mode.
        String[] modes = { "MAPREDUCE_MASTER", "MAPREDUCE_MAPPER", "MAPREDUCE_REDUCER", "MAPREDUCE_COMBINER" };
        assertEquals("2 4", same(exists, modes));
        assertEquals("1 3", same(notExists, modes));
        assertRulesPass(new String[] { exists, notExists }, "RuleEliminateEffectiveDataOfNode",
            "RuleReplaceWhereExistsWithSemijoin", "RuleReplaceWhereNotExistsWithAntiSemijoin", "RuleTranslateJoinClauses");
    }

    @Test
    public void duplicatesAndEmptySides() throws IOException {
        // a left tuple is kept once however many right tuples match, and each left duplicate is kept
        assertEquals("2 2 1", same("for $x in (2, 2, 1, 3) where exists(for $y in (1, 2, 2) where $y = $x return $y) return $x"));
        assertEquals("3", same("for $x in (2, 2, 1, 3) where empty(for $y in (1, 2, 2) where $y = $x return $y) return $x"));
        assertEquals("2 3", same("for $x in (1, 2, 3) where some $y in (2, 3, 3) satisfies $y = $x return $x"));
        assertEquals("1", same("for $x in (1, 2, 3) where not(some $y in (2, 3, 3) satisfies $y = $x) return $x"));
        assertEquals("1", same("for $x in (1, 2, 3) where every $y in (2, 3) satisfies $y > $x return $x"));
        assertEquals("2 3", same("for $x in (1, 2, 3) where not(every $y in (2, 2, 3) satisfies $y != $x) return $x"));
        // every over an empty sequence is true, so no left tuple is rejected.
        assertEquals("1 2 3", same("for $x in (1, 2, 3) where every $y in () satisfies $y > $x return $x"));
        // exists and empty of a quantified expression test its one boolean, which is always there
        assertEquals("1 2 3", same("for $x in (1, 2, 3) where exists(some $y in (2, 3) satisfies $y = $x) return $x"));
        // The every expression yields one boolean for each $x, so empty() is false and nothing
        // passes.
        assertEquals("", same("for $x in (1, 2, 3) where empty(every $y in (2, 3) satisfies $y != $x) return $x"));
        // an empty right side: nothing passes the semijoin, everything the anti-semijoin
        assertEquals("", same("for $x in (1, 2) where exists(for $y in () where $y = $x return $y) return $x"));
        assertEquals("1 2", same("for $x in (1, 2) where not(exists(for $y in () where $y = $x return $y)) return $x"));
        // right tuples whose return is empty do not match
        assertEquals("2", same("for $x in (1, 2) where exists(for $y in (1, 2) where $y = $x return $y[. > 1]) return $x"));
        // errors of the condition and of the return are raised
        sameError("for $x in (1, 2) where exists(for $y in (1, 2) where $y idiv 0 = $x return $y) return $x", "FOAR0001");
        sameError("for $x in (1, 2) where exists(for $y in (1, 2) where $y = $x return error(xs:QName('local:e'))) "
            + "return $x", "local:e");
        // The predicate cannot hide the division: for $y = 2, which matches $x = 2, the return
        // still raises FOAR0001.
        sameError("for $x in (1, 2) where exists(for $y in (2, 4) where $y = $x return (1 idiv 0)[. > 5]) return $x",
            "FOAR0001");
        // the return runs for the right tuples that match alone
        assertEquals("2", same("for $x in (1, 2) where exists(for $y in (2, 4) where $y = $x "
            + "return if ($y = 2) then $y else error()) return $x"));
        // the right side is not evaluated when the left side is empty
        assertEquals("", same("for $x in (1, 2)[. > 5] where exists(for $y in (1, 2, 3)[. > 0] where $y idiv 0 > 2 "
            + "return $y) return $x"));
    }

    @Test
    public void conditionsPushed() throws Exception {
        String[] queries = {
            // conditions on the left, on the right and on both sides of one where clause
            "for $x in (1, 2, 3, 4), $z in (\"a\", \"b\") where $x mod 2 = 0 and true() and "
                + "exists(for $y in (2, 4, 4), $w in (1, 2) where $y = $x and $w = 1 return $y) return concat($x, $z)",
            // an existential condition that stays a condition (the order by keeps it from a semijoin)
            "for $x in (1, 2, 3), $z in (1, 2) where $x > 1 and $z > 1 and exists(for $y in (5, 6) order by $y descending "
                + "return $y[. > $x + 2]) return $x + $z",
            // a join whose branch alone uses the outer variable is rotated
            "for $x in (1, 2, 3, 4) where exists(for $y in (1, 2, 3, 3), $w in (2, 3, 3, 4) where $y = $w and $w = $x "
                + "return $y) return $x",
            "for $x in (1, 2, 3, 4) where empty(for $y in (1, 2, 3, 3), $w in (2, 3, 3, 4) where $y = $w and $w = $x "
                + "return $y) return $x" };
        // Only $x = 2 and 4 are even and have a $y with $w = 1; each is paired with "a" and "b".
        assertEquals("2a 2b 4a 4b", same(queries[0]));
        // For $x = 2, $z = 2 the filter [. > 4] keeps 5 and 6, giving 4; for $x = 3 the filter [.
        // > 5] keeps 6, giving 5.
        assertEquals("4 5", same(queries[1]));
        // $y = $w holds for $w = 2 and 3, so $x = 2 and 3 pass; 4 has no equal $y. The empty()
        // query keeps the other two, 1 and 4.
        assertEquals("2 3", same(queries[2]));
        assertEquals("1 4", same(queries[3]));
        // The exists keeps 2 and 3; the not(exists) over (1, 2) then removes 2.
        assertEquals("3", same("for $x in (1, 2, 3) where exists(for $y in (1, 2, 3) where $y = $x and $y > 1 return $y) "
            + "and not(exists(for $v in (1, 2) where $v = $x return $v)) return $x"));
        String emptyRight = "for $x in (1, 2) where not(exists(for $y in () where $y = $x return $y)) return $x";
        // joins that depend on the let alone go before the loop, where they are plain conditions again
        String afterLet = "let $a := (1, 2)[. > 1] for $x in (1, 2) where exists(for $y in (2, 3) where $y = $a return $y) "
            + "and empty(for $z in (5, 6) where $z = $a return $z) return $x";
        // $a is 2, which is in (2, 3) and not in (5, 6), so both conditions hold for every $x.
        assertEquals("1 2", same(afterLet));
        // Each rule needs to pass in only one of the joined queries.
        assertRulesPass(new String[] { queries[0], queries[1], emptyRight, afterLet }, "RulePushNonQuantifiedConditions",
            "RulePushConditions", "RuleCleanupConditions", "RuleRevertJoinClauseIfFirstInFLWGDOR");
        assertRulesPass(new String[] { queries[2], queries[3] }, "RuleRotateJoinsInExistentialWhereClause",
            "RuleReplaceWhereExistsWithSemijoin", "RuleReplaceWhereNotExistsWithAntiSemijoin");
    }

    @Test
    public void letsAndAggregates() throws Exception {
        String[] queries = {
            "for $x in (1, 2, 3) where exists(let $l := (2, 3) for $y in (1, 2, 2, 3) where $y = $l and $y = $x "
                + "return $y) return $x",
            "for $w in (3, 1, 3, 2, 1, 3) group by $k := $w let $c := count($w) where $c > 1 return ($k, $c, count($w))",
            "for $x in (1, 2, 3) return count(for $y in (1, 2, 2, 3) let $z := $y[. = $x] where exists($z) return $z)" };
        // $y must equal $x and one of 2 or 3, so only 2 and 3 pass.
        assertEquals("2 3", same(queries[0]));
        assertEquals("1", same(queries[0].replace("where exists", "where empty")));
        // Key 1 gives 1 2 2 and key 3 gives 3 3 3; key 2 has count 1 and is dropped by $c > 1.
        assertEquals("1 2 2 3 3 3", same(queries[1]));
        // For $x = 1, 2 and 3, the number of equal $y is 1, 2 and 1.
        assertEquals("1 2 1", same(queries[2]));
        // a let after a loop of the branch stays there: it raises no error for an empty branch
        assertEquals("", same("for $x in (1, 2) where exists(for $y in tokenize(\"\", \",\") let $e := 1 idiv 0 "
            + "where $y = string($e) and $y = string($x) return $y) return $x"));
        assertRulesPass(queries, "RulePushLetClauses", "RuleConsEquivalentLetVariables",
            "RuleFoldPartitioningLetsIntoAggregates", "RuleEliminateWhereExistsInsideAggregate");
    }
}
