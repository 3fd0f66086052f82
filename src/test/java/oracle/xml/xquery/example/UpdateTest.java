/*
 * Exercises the update facility through the example runner: copy-modify and transform-with
 * expressions, each insert position, put() writing a file, and the error codes for conflicting or
 * misplaced updates. Each query runs in a fresh temporary folder. run returns the printed output,
 * and fails checks that the error text holds a given code. Queries that read a document first
 * write it into that folder. textOfACopyIsReadAsAString repeats its queries under three connection
 * modes, passed as a -P property, so that each must give the same text.
 */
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

/** The update facility, run from the example. */
public class UpdateTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String run(String query, String... args) throws IOException {
        return ExampleRunner.output(dir.getRoot(), query, args);
    }

    private void fails(String code, String query) throws IOException {
        String err = ExampleRunner.error(dir.getRoot(), query);
        assertTrue(err, err.contains(code));
    }

    @Test
    public void copyModifyAppliesEachKindOfUpdate() throws IOException {
        assertEquals("<a><d/><c/></a>", run(
            "copy $c := <a><b/></a> modify (insert node <c/> into $c, rename node $c/b as \"d\") return $c"));
        assertEquals("<a><b>new</b></a>", run("copy $c := <a x=\"1\"><b>old</b></a> modify "
            + "(replace value of node $c/b with \"new\", delete node $c/@x) return $c"));
        assertEquals("<a><e/></a>", run("copy $c := <a><b/></a> modify replace node $c/b with <e/> return $c"));
        assertEquals("false", run("copy $c := <a/> modify insert node <b/> into $c return $c instance of changed-element()"));
        // The replacement sequence is atomized and its values joined with a space, so the
        // attribute becomes 1 2.
        assertEquals("<a x=\"1 2\"/>", run("copy $c := <a x=\"0\"/> modify replace value of node $c/@x with (1, <b>2</b>) return $c"));
        // Once b is deleted, the text x and y around it merge into one text node, so the count is
        // 1.
        assertEquals("1", run("copy $c := <a>x<b/>y</a> modify delete node $c/b return count($c/text())"));
        // Replacing a text node's value with the empty string removes that node, leaving the copy
        // with no children.
        assertEquals("0", run("copy $c := <a>t</a> modify replace value of node $c/text() with \"\" return count($c/node())"));
        assertEquals("<a><b/></a>", run("copy $c := <a/> modify (if (true()) then insert node <b/> into $c else ()) return $c"));
    }

    @Test
    public void textOfACopyIsReadAsAString() throws IOException {
        ExampleRunner.write(dir.getRoot(), "d.xml", "<r><a>1</a><a>x</a><b><t>XML</t><au>Ann</au><au>Bob</au></b>"
            + "<b><t>SQL</t><au>Cy</au></b></r>");
        // The mode name is the assertion message, so a failure shows which mode differed.
        for (String mode : new String[] {"CORE", "FEDERATION", "MAPREDUCE_MASTER"}) {
            String option = "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=" + mode;
            // The copied a elements compare by their text: the second holds x, so = is true and
            // index-of gives 2.
            assertEquals(mode, "true 2", run("copy $c := doc(\"d.xml\")/r modify () return ($c/a = \"x\", index-of($c/a, \"x\"))",
                option));
            assertEquals(mode, "Ann,Cy", run("copy $c := doc(\"d.xml\")/r modify (delete node $c//au[. = \"Bob\"]) "
                + "return string-join($c//au, \",\")", option));
            // Each new attribute takes the string of its book's t, and ! string() reads them back
            // in document order.
            assertEquals(mode, "XML SQL", run("copy $c := doc(\"d.xml\")/r modify (for $b in $c/b return "
                + "insert node attribute title {$b/t} into $b) return $c/b/@title ! string()", option));
        }
    }

    @Test
    public void transformWithUpdatesACopyOfItsInput() throws IOException {
        assertEquals("<a><b/></a>", run("<a/> transform with { insert node <b/> into . }"));
    }

    @Test
    public void insertsAtEachPosition() throws IOException {
        String copy = "copy $c := <a><b/></a> modify insert node ";
        assertEquals("<a><f/><b/></a>", run(copy + "<f/> as first into $c return $c"));
        assertEquals("<a><b/><f/></a>", run(copy + "<f/> as last into $c return $c"));
        assertEquals("<a><f/><b/></a>", run(copy + "<f/> before $c/b return $c"));
        assertEquals("<a><b/><f/></a>", run(copy + "<f/> after $c/b return $c"));
        assertEquals("<a y=\"2\"><b/></a>", run(copy + "attribute y {\"2\"} into $c return $c"));
    }

    @Test
    public void putWritesTheUpdatedDocumentBesideTheQuery() throws IOException {
        ExampleRunner.write(dir.getRoot(), "d.xml", "<r><x>1</x></r>");
        // The enable-updates property is passed for this query. Nothing is printed, so the output
        // is empty, and the updated document is read back from out.xml in the temporary folder.
        assertEquals("", run("let $d := doc(\"d.xml\") return (insert node <y/> into $d/r, put($d, \"out.xml\"))",
            "-Phttp://xmlns.oracle.com/xdk/xquery/enable-updates=true"));
        File out = new File(dir.getRoot(), "out.xml");
        // The file is decoded as UTF-8 and must hold the document with y appended after x.
        assertEquals("<r><x>1</x><y/></r>", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void reportsConflictsAndMisplacedUpdates() throws IOException {
        // Two renames of the same node in one modify clause conflict, XUDY0015.
        fails("XUDY0015", "copy $c := <a><b/></a> modify (rename node $c/b as \"x\", rename node $c/b as \"y\") return $c");
        // An updating expression used as an operand of + is a static error, XUST0001.
        fails("XUST0001", "1 + (insert node <b/> into <a/>)");
        // Renaming the attribute to p:y binds p to urn:b on an element where p already means
        // urn:a, so the namespace conflict raises XUDY0023.
        fails("XUDY0023", "declare namespace p=\"urn:b\"; copy $c := <p:a xmlns:p=\"urn:a\" x=\"1\"/> modify "
            + "rename node $c/@x as \"p:y\" return $c");
        // $a was not made by the copy clause, so targeting it in modify raises XUDY0014.
        fails("XUDY0014", "let $a := <a><b/></a> return copy $c := <x/> modify insert node <y/> into $a return $c");
    }
}
