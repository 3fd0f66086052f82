package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Queries whose plans the simplification rules of the map-reduce optimizer rewrite (constant
 * evaluation, let elimination, unnesting, boolean and if rewrites), run in MAPREDUCE_MASTER mode
 * and compared with the default mode.
 */
public class MapReduceSimplificationTest {

    private static final String MAPREDUCE =
        "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=MAPREDUCE_MASTER";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** @return the output of the query in map-reduce mode, or its error code; as in default mode */
    private String run(String query) throws IOException {
        // The default mode's result is the expected value.
        String expected = result(ExampleRunner.run(dir.getRoot(), query));
        String actual = result(ExampleRunner.run(dir.getRoot(), query, MAPREDUCE));
        assertEquals(query, expected, actual);
        return actual;
    }

    private static String result(ExampleRunner.Result r) {
        // The error code is taken as the second space-separated word of the trimmed error text, so
        // the message after it may differ between modes.
        return r.status == 0 ? r.out : r.err.trim().split(" ")[1];
    }

    @Test
    public void constantEvaluationKeepsErrorsWhereEvaluated() throws IOException {
        assertEquals("<r>1 2 3</r>", run("if (1 = 1 and true()) then <r>{ (1, (2, 3)) }</r> else ()"));
        assertEquals("FOAR0001", run("for $i in (1, 0) return 10 idiv $i"));
        // count((1, 2)) is 2, so the branch with the division is never taken and no error is
        // raised.
        assertEquals("5", run("if (count((1, 2)) = 3) then 1 idiv 0 else 5"));
        // the value read at compile time outlives the iterator that read it
        assertEquals("97 9 98", run("string-to-codepoints(parse-json('\"a\\tb\"'))"));
    }

    @Test
    public void letEliminationKeepsNodeIdentityAndScope() throws IOException {
        assertEquals("true", run("let $n := <a/> return $n is $n"));
        // $n is one node, so the union of its two copies in the loop keeps one and count is 1.
        assertEquals("1", run("let $n := <a/> return count((for $i in (1, 2) return $n) | ())"));
        assertEquals("<g l=\"1\">a d</g><g l=\"2\">bb cc</g>", run("for $w in (\"a\",\"bb\",\"cc\",\"d\") "
            + "group by $l := string-length($w) order by $l return <g l=\"{$l}\">{$w}</g>"));
        // 1 mod 2 is 1 and 2 mod 2 is 0, so only key 1 remains.
        assertEquals("1", run("for $x in (1, 2) group by $k := $x mod 2 where $k = 1 return $k"));
        // the condition on $z alone is tested before the let is evaluated
        assertEquals("1 2", run("for $z in (0, 1) for $x in (1, 2) let $y := 1 idiv $z where $y = 1 and $z = 1 "
            + "return $x"));
    }

    @Test
    public void unnestingAndPushingKeepTupleOrder() throws IOException {
        // Positions run 1 to 4 across both inner loops, so unnesting must not restart the count.
        assertEquals("1 2 3 4", run("for $x at $i in (for $a in (5, 6) return $a, for $b in (7, 8) return $b) "
            + "return $i"));
        // 3, 1, 2 and 0 are filtered to 3, 1 and 2, then doubled to 6, 2 and 4 in their order.
        assertEquals("6 2 4", run("for $x in (for $a in (3, 1) return $a, for $b in (2, 0) return $b) "
            + "where $x > 0 return $x * 2"));
        assertEquals("", run("for $x in (1, 2, 3) return if (1 = 2) then $x else ()"));
        // the loop over the inner returns evaluates each, used or not
        assertEquals("FOAR0001", run("for $x in (for $i in (1, 0) return 10 idiv $i) return 1"));
        assertEquals("FOAR0001", run("for $x in (1 idiv 0, 2) return if (1 = 2) then $x else ()"));
    }

    @Test
    public void existsAndEmptyThroughConditionsAndFLWGDORs() throws IOException {
        assertEquals("2 4", run("for $x in (1, 2, 3, 4) where exists(for $y in (2, 4, 6) where $y = $x "
            + "return $y) return $x"));
        assertEquals("false true false true", run("for $x in (1, 2) return (empty($x), exists($x))"));
        assertEquals("false true", run("for $x in (0, 1) return exists(if ($x = 0) then () else 1 idiv $x)"));
        // reverse reads its whole argument
        assertEquals("FOAR0001", run("for $x in (0, 1) return exists(reverse((1, 2 idiv $x)))"));
        assertEquals("false true true", run("for $x in (1, 2, 3) return exists(for $y in (4, 5) where $x > 1 "
            + "return $y)"));
        // the tuples that a hoisted condition rejects are still all read
        assertEquals("FOAR0001", run("for $x in (0, 1, 7) return exists(for $y in (1, 1 idiv $x) where $x > 5 "
            + "return 1)"));
        assertEquals("false true", run("for $x in (1, 2) return empty(for $y in (1, 2) where 2 idiv $x = 2 "
            + "return $y)"));
        // the condition on $z is tested in the loop over $x, before the sequence of $y is read
        assertEquals("false true", run("for $z in (0, 1) return exists(for $x in (1, 2), $y in (1 idiv $z, 2) "
            + "where $z = 1 return $y)"));
    }

    @Test
    public void booleanAndIfRewritesKeepEvaluationOrder() throws IOException {
        // For $x = 0 the division is the left operand and raises FOAR0001; with false() first, on
        // the next line, there is no error.
        assertEquals("FOAR0001", run("for $x in (0, 1) return ((1 idiv $x = 1) and false())"));
        assertEquals("false false", run("for $x in (0, 1) return (false() and 1 idiv $x = 1)"));
        // Only $x = 1 with $y = true() yields true; the other three pairs yield false.
        assertEquals("true false false false", run("for $x in (1, 2), $y in (true(), false()) "
            + "return if ($x = 1) then $y else false()"));
        assertEquals("A BB!", run("for $x in (\"a\", \"bb\") return if ($x = \"a\") then upper-case($x) "
            + "else upper-case(concat($x, \"!\"))"));
    }

    @Test
    public void injectiveFunctionsOnlyWhereInjective() throws IOException {
        // $a + 1 eq $b + 1 holds only where $a eq $b, so each $a matches once.
        assertEquals("1 2 3", run("for $a in (1, 2, 3), $b in (3, 2, 1) where $a + 1 eq $b + 1 return $a"));
        // untyped values compare as strings, their negations as numbers
        assertEquals("1.0", run("for $a in (<a>1.0</a>, <a>2</a>), $b in (<b>1</b>) where -$a = -$b "
            + "return string($a)"));
        // double addition rounds
        assertEquals("1", run("for $a in (1e0, 3e0), $b in (0e0, 9e0) where $a + 1e16 = $b + 1e16 return $a"));
    }
}
