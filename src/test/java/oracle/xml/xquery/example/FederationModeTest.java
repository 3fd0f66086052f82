package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Queries compiled in the federation connection mode print what they print in the default mode. */
public class FederationModeTest {

    /**
     * Appended to the example's arguments to switch the connection-mode property to FEDERATION.
     */
    private static final String FEDERATION = "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=FEDERATION";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Asserts the query's output in the federation mode is the default mode's, and returns it. */
    private String same(String query) throws IOException {
        // The default-mode run, made first, sets the output the federation run must match.
        String expected = ExampleRunner.output(dir.getRoot(), query);
        assertEquals(query, expected, ExampleRunner.output(dir.getRoot(), query, FEDERATION));
        return expected;
    }

    @Test
    public void groupsReadByFunctions() throws IOException {
        String words = "for $w in (\"a\",\"bb\",\"cc\",\"d\") group by $l := string-length($w) ";
        // After group by, $w is the sequence of words that share a length. Without order by, the
        // expected groups come in the order their key first appears.
        assertEquals("a,d bb,cc", same(words + "return string-join($w, \",\")"));
        assertEquals("<g l=\"1\">a d</g><g l=\"2\">bb cc</g>",
            same(words + "order by $l return <g l=\"{$l}\">{$w}</g>"));
        // Each length, 1 and 2, has two words.
        assertEquals("2 2", same(words + "return count($w)"));
        assertEquals("<g>a d</g><g>bb cc</g>", same(words + "return <g>{$w}</g>"));
    }
}
