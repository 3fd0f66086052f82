/*
 * Runs small queries through the example's command-line path and checks the printed text or the
 * error message. Each test gets a fresh temporary folder from the JUnit rule and passes it to
 * ExampleRunner. A file written there can then be read with doc() by its bare name. Trailing
 * arguments, such as name=value bindings for external variables, follow the query unchanged.
 */
package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The first queries, run from the example as a user runs it. */
public class RunQueryTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Returns what the query prints, with any extra arguments passed to ExampleRunner after the
     * query.
     */
    private String run(String query, String... args) throws IOException {
        return ExampleRunner.output(dir.getRoot(), query, args);
    }

    @Test
    public void arithmetic() throws IOException {
        assertEquals("2", run("1 + 1"));
    }

    @Test
    public void constructsElementsInALoop() throws IOException {
        assertEquals("<n v=\"2\"/><n v=\"4\"/><n v=\"6\"/>", run("for $i in 1 to 3 return <n v=\"{$i * 2}\"/>"));
    }

    @Test
    public void readsADocumentBesideTheQuery() throws IOException {
        ExampleRunner.write(dir.getRoot(), "books.xml", "<books>"
            + "<book><title>XQuery Basics</title><price>25</price></book>"
            + "<book><title>Cheap Tricks</title><price>5</price></book>"
            + "<book><title>Advanced Streams</title><price>40</price></book></books>");
        // Only the two books priced above 10 pass the where clause, and ordering by title puts
        // Advanced Streams before XQuery Basics.
        assertEquals("Advanced Streams XQuery Basics", run("for $b in doc(\"books.xml\")//book "
            + "where $b/price > 10 order by $b/title return string($b/title)"));
    }

    @Test
    public void bindsExternalVariables() throws IOException {
        assertEquals("Hello, World", run("declare variable $x external; concat(\"Hello, \", $x)", "x=World"));
    }

    @Test
    public void reportsSyntaxErrorsWithTheirPlace() throws IOException {
        String err = ExampleRunner.error(dir.getRoot(), "1 +");
        assertTrue(err, err.contains("XPST0003") && err.contains("line "));
        // an unexpected token whose text is only a line break
        err = ExampleRunner.error(dir.getRoot(), "\"a\" \"\n\"");
        assertTrue(err, err.contains("XPST0003") && err.contains("line 1, column 5"));
    }
}
