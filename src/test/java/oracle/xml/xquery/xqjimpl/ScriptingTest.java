/*
 * Runs queries on connections built from property sets to check the scripting extension and the
 * debug mode. The scripting features covered are blocks, assignable variables, while, sequential
 * functions, exit and eval. props turns each short name into a property under the XDK prefix set
 * to "true". run prepares a query on a new connection, serializes the result with default
 * parameters as UTF-8 and closes the connection. script enables both the scripting extension and
 * updates.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.xml.xquery.XQPreparedExpression;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oracle.xml.xquery.example.ExampleRunner;

import oracle.xml.xquery.xdbc.XQSEStatement;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

/** The scripting extension and the debugger mode, through XQJ on a connection with properties. */
public class ScriptingTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static final String XDK = "http://xmlns.oracle.com/xdk/xquery/";

    /**
     * For example, props("debug-mode") sets XDK + "debug-mode" to "true"; with no names it returns
     * an empty set.
     */
    private static Properties props(String... names) {
        Properties p = new Properties();
        for (String name : names)
            p.setProperty(XDK + name, "true");
        return p;
    }

    /**
     * Each call opens and closes its own connection, so consecutive runs share no connection.
     */
    private static String run(Properties props, String query) throws Exception {
        OXQCConnection conn = new OXQCConnection(new XDBCConnection(props));
        try {
            XQPreparedExpression expr = conn.prepareExpression(query);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            expr.executeQuery().writeSequence(out, new Properties());
            return out.toString("UTF-8");
        } finally {
            conn.close();
        }
    }

    private static String script(String query) throws Exception {
        return run(props("langfeature-scripting-extension", "enable-updates"), query);
    }

    @Test
    public void whileLoopInABlockAssignsVariablesFromTheExample() throws Exception {
        // The while loop adds 1 through 5 to $s, giving 15; the example runner receives the
        // property through -P.
        ExampleRunner.Result r = ExampleRunner.run(dir.getRoot(), "declare assignable variable $s := 0; "
            + "block { declare $i := 1; while ($i <= 5) { $s := $s + $i; $i := $i + 1; } }; $s",
            "-P" + XDK + "langfeature-scripting-extension=true");
        assertEquals(r.err, 0, r.status);
        assertEquals("15", r.out);
        r = ExampleRunner.run(dir.getRoot(), "declare variable $x external; xs:integer($x) * 3", "x=4",
            "-P" + XDK + "langfeature-scripting-extension=true");
        assertEquals(r.err, 0, r.status);
        assertEquals("12", r.out);
        // With only debug mode set and no x=... argument, $x is unbound, so the runner exits with
        // status 1 and reports XPDY0002.
        r = ExampleRunner.run(dir.getRoot(), "declare variable $x external; xs:integer($x) * 3",
            "-P" + XDK + "debug-mode=true");
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains("XPDY0002"));
    }

    @Test
    public void sequentialFunctionsExitEarlyAndAssignGlobals() throws Exception {
        // For 5, exit returning ends the function at once with "big"; for 1 the if gives () and
        // "small" is returned.
        assertEquals("big small", script("declare sequential function local:f($n as xs:integer) "
            + "{ if ($n > 2) then exit returning \"big\" else (); \"small\" }; local:f(5), local:f(1)"));
        assertEquals("2", script("declare assignable variable $c := 0; "
            + "declare sequential function local:inc() { $c := $c + 1; }; local:inc(); local:inc(); $c"));
        // iterate sums 3 + 4 + 5 = 12, which exceeds 10 and is returned; 1 + 2 = 3 does not, so 0
        // is returned.
        assertEquals("12 0", script("declare xqse function local:sum($xs as xs:integer*) as xs:integer { "
            + "declare $s := 0; iterate $x over $xs { set $s := $s + $x; } "
            + "if ($s > 10) then { return $s; } else { return 0; } }; local:sum((3, 4, 5)), local:sum((1, 2))"));
    }

    @Test
    public void laterStatementsSeeUpdatesAndAssignments() throws Exception {
        // The insert is applied before the next statement, so returning $x shows the new b.
        assertEquals("<a><b/></a>", script(
            "block { declare $x := <a/>; insert node <b/> into $x; $x }"));
        assertEquals("1", script("block { declare $x := <a><b/><b/></a>; $x := <a><b/></a>; count($x/b) }"));
        assertEquals("2", script("declare variable $d := <r/>; declare sequential function local:add() "
            + "{ insert node <i/> into $d; }; local:add(); local:add(); count($d/i)"));
        assertEquals("<a><b/></a>", script("declare function local:mk() { <a/> }; "
            + "block { declare $x := local:mk(); insert node <b/> into $x; $x }"));
        // The later assignment wins: $q holds "2 * 3", and eval runs that text, giving 6.
        assertEquals("6", script("block { declare $q := \"1\"; $q := \"2 * 3\"; eval { $q } }"));
        // eval with using passes $x = 5 and $y = 3 into the text "$x * $y", giving 15, on a
        // connection without the scripting property.
        assertEquals("15", run(new Properties(), "let $x := 5 return eval { \"$x * $y\" } using $x, $y := 3"));
    }

    @Test
    public void debuggerModeRunsPlainQueriesAsInstructions() throws Exception {
        Properties debug = props("debug-mode");
        XDBCConnection xdbc = new XDBCConnection(debug);
        // Debug mode prepares even a plain expression as an XQSEStatement.
        assertTrue(xdbc.prepareStatement("1 + 1") instanceof XQSEStatement);
        assertEquals("<n v=\"2\"/><n v=\"4\"/>", run(debug, "for $i in 1 to 2 return <n v=\"{$i * 2}\"/>"));
        assertEquals("2", run(debug, "declare variable $c := <a><b/><b/></a>; count($c/b)"));
        assertEquals("9", script("let $x := 3 return $x * 3"));
        assertEquals("12", script("block { declare $y := 4; $y * 3 }"));
    }
}
