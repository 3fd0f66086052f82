/*
 * Checks that each map-reduce connection mode gives the default mode's result. run executes a
 * query once plain and once per mode through ExampleRunner, asserts that the status, output and
 * error text match, and returns the plain output or, on a nonzero status, the error text. The test
 * first writes two XML documents into the temporary folder for the join query's doc calls.
 */
package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The map-reduce connection modes give the results of the default mode. */
public class MapReduceModeTest {

    private static final String[] MODES = {
        "MAPREDUCE_MASTER", "MAPREDUCE_MAPPER", "MAPREDUCE_REDUCER", "MAPREDUCE_COMBINER"
    };

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Runs the query without the property and in each mode; all runs end alike. */
    private String run(String query) throws IOException {
        ExampleRunner.Result plain = ExampleRunner.run(dir.getRoot(), query);
        for (String mode : MODES) {
            ExampleRunner.Result r = ExampleRunner.run(dir.getRoot(), query,
                "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=" + mode);
            // Joining status, output and error makes one assertion cover all three, so a mode that
            // fails where the plain run succeeds, or fails with other text, does not match.
            assertEquals(mode + ": " + query, plain.status + plain.out + plain.err,
                         r.status + r.out + r.err);
        }
        // A failing query yields its error text, so callers can search it for an error code.
        return plain.status == 0 ? plain.out : plain.err;
    }

    @Test
    public void queriesRunAsWithoutTheMode() throws IOException {
        ExampleRunner.write(dir.getRoot(), "orders.xml",
            "<orders><order id='o1' cust='c2'/><order id='o2' cust='c1'/>"
            + "<order id='o3' cust='c2'/><order id='o4' cust='c9'/></orders>");
        ExampleRunner.write(dir.getRoot(), "customers.xml",
            "<customers><customer id='c1' name='Ann'/><customer id='c2' name='Bob'/></customers>");
        assertEquals("a=3 b=2 c=1", run("for $w in tokenize(\"b a c a b a\", \" \") group by $k := $w"
            + " order by $k return concat($k, \"=\", count($w))"));
        assertEquals("x20 y10", run("let $a := (<p k=\"1\" n=\"x\"/>, <p k=\"2\" n=\"y\"/>)"
            + " let $b := (<q k=\"2\" v=\"10\"/>, <q k=\"1\" v=\"20\"/>, <q k=\"3\" v=\"30\"/>)"
            + " for $x in $a, $y in $b where $x/@k = $y/@k order by string($x/@n)"
            + " return concat($x/@n, $y/@v)"));
        String exists = "exists(for $y in (2, 4, 6) where $y = $x return $y)";
        // The same correlated subquery keeps 2 and 4 under exists and 1 and 3 under not.
        assertEquals("2 4", run("for $x in (1, 2, 3, 4) where " + exists + " return $x"));
        assertEquals("1 3", run("for $x in (1, 2, 3, 4) where not(" + exists + ") return $x"));
        assertEquals("1:2 2:0 3:1", run("for $x in (1, 2, 3) let $m := for $y in (1, 1, 3)"
            + " where $y = $x return $y return concat($x, \":\", count($m))"));
        assertEquals("o1-Bob o2-Ann o3-Bob", run("for $o in doc(\"orders.xml\")//order,"
            + " $c in doc(\"customers.xml\")//customer where $o/@cust = $c/@id"
            + " order by string($o/@id) return concat($o/@id, \"-\", $c/@name)"));
        assertEquals("<r>1 2 3</r>", run("if (1 = 1 and true()) then <r>{ (1, (2, 3)) }</r> else ()"));
        // For $i = 0 the loop reaches 10 idiv 0, so the run fails and run returns error text
        // holding FOAR0001.
        assertTrue(run("for $i in (1, 0) return 10 idiv $i").contains("FOAR0001"));
    }
}
