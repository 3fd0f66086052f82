package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Queries whose plans the view-unfolding rules of the map-reduce optimizer rewrite give the
 * result they give in the default mode.
 */
public class MapReduceViewUnfoldingTest {

    private static final String MAPREDUCE =
        "-Phttp://xmlns.oracle.com/xdk/xquery/connection-mode=MAPREDUCE_MASTER";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Both modes must print the given text exactly.
     */
    private void same(String expected, String query) throws IOException {
        assertEquals(expected, ExampleRunner.output(dir.getRoot(), query));
        assertEquals(expected, ExampleRunner.output(dir.getRoot(), query, MAPREDUCE));
    }

    /** Asserts that the query gives the output, or fails with the error code, of the default mode. */
    private void sameAsDefault(String query) throws IOException {
        // Compares with the default mode alone, for queries that are meant to end in an error.
        assertEquals(query, outcome(ExampleRunner.run(dir.getRoot(), query)),
                     outcome(ExampleRunner.run(dir.getRoot(), query, MAPREDUCE)));
    }

    private static String outcome(ExampleRunner.Result r) {
        // The error code is taken as the second space-separated word of the trimmed error text.
        return r.status == 0 ? r.out : r.err.trim().split(" ")[1];
    }

    @Test
    public void pathsOnConstructedElementsKeepKindAndOrder() throws IOException {
        same("<b>2</b><a>1</a><a>3</a>", "<r k=\"1\"><b>2</b><a>1</a><a>3</a></r>/*");
        same("<a>1</a><a>3</a>", "<r k=\"1\"><a>1</a><b>2</b><a>3</a></r>/a");
        same("1", "data(<r k=\"1\"><a j=\"2\"/></r>/@*)");
        // node() holds the element and the comment but not the attribute, so the count is 2.
        same("2 2", "count(<r>{attribute k {1}}<a/><!--c--></r>/node()), data(<r><a j=\"2\"/></r>/*/@j)");
        // the parent of a child is the constructed element
        same("r", "for $c in <r><a/></r>/a return name($c/..)");
        // the element, and the parts the step leaves out, are still built, with their errors
        sameAsDefault("element {()} {<a/>}/a");
        // The content of r raises even though only @x is selected.
        sameAsDefault("<r x=\"1\">{1 idiv 0}</r>/@x");
        sameAsDefault("<r><b>{1 idiv 0}</b><a/></r>/a");
        // an attribute after the children is no attribute of the element
        sameAsDefault("<r><b/>{attribute a {1}}</r>/@a");
    }

    @Test
    public void dataGoesIntoBothBranchesAndEveryPart() throws IOException {
        same("5 6", "for $i in (1, 2) return data(if ($i = 1) then <e>5</e> else <f>6</f>)");
        same("7 8 9", "data((<g>7</g>, (<h>8</h>, 9)))");
        // Ordering by number descending puts 2 before 1.
        same("2 1", "data(for $x in (<a>1</a>, <a>2</a>) order by number($x) descending return $x)");
    }

    @Test
    public void stepsGoIntoMapsAndThroughRenames() throws IOException {
        same("<b>10</b><b>20</b>", "for $i in (1, 2) return (let $y := $i * 10 return <a><b>{$y}</b><c>{$y}</c></a>)/b");
        String rename = "declare namespace ora = \"http://xmlns.oracle.com/xdk/xquery/operator\"; ";
        // The rename changes only the outer name, so /b still finds the b children; data of
        // <a><b>2</b>3</a> is "23".
        same("<b>1</b><b>2</b>23", rename + "for $i in (1, 2) return ora:rename(<a x=\"{$i}\"><b>{$i}</b></a>, "
             + "xs:QName(\"c\"))/b, data(ora:rename(<a><b>2</b>3</a>, xs:QName(\"c\")))");
        // a renamed document has its element renamed; a name in error stays an error
        sameAsDefault(rename + "ora:rename(document {<a><b/></a>}, xs:QName(\"c\"))/a");
        sameAsDefault(rename + "ora:rename(<a><b/></a>, xs:QName(\"1\"))/b");
        sameAsDefault(rename + "data(ora:rename(<a>1</a>, xs:QName(\"1\")))");
    }

    @Test
    public void squishLeavesOutOnlyWhatHasNoContent() throws IOException {
        // For "" the attribute b has no content and is left out, while the element a is kept
        // though its attribute is empty.
        same("<r><a y=\"\"/></r><r b=\"v\"><a y=\"v\"/></r>",
             "for $v in (\"\", \"v\") return <r>{(# ora-ext:if-exists-content #) { attribute b {$v} }, "
             + "(# ora-ext:if-exists-content #) { <a y=\"{$v}\"/> }}</r>");
    }
}
