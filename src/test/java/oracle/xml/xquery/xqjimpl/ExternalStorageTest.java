/*
 * Checks three things. Switching the connection's external-storage property leaves query results
 * unchanged. Sequences written with the binary XDM serialization method read back through
 * Materializer as the same token kinds and the same serialized text. A document given a
 * PageManager through the entity resolver navigates like the default store. The helpers connect
 * and run create one connection and run one query on it. run closes the connection when it
 * returns, so a caller that needs the connection for anything else must do it before calling run.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.xquery.XQException;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.streams.Materializer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

import org.junit.Test;

/** External storage, the binary token format and the binary store. */
public class ExternalStorageTest {

    /**
     * Each test runs the same query once with this flag false and once with it true, so the
     * property is set to the string "false" or "true".
     */
    private static OXQCConnection connect(boolean external) throws Exception {
        Properties p = new Properties();
        p.setProperty("http://xmlns.oracle.com/xdk/xquery/use-external-storage", String.valueOf(external));
        return new OXQCConnection(new XDBCConnection(p));
    }

    /**
     * The finally block closes the connection even when prepare or execute throws, so conn must
     * not be used again after this call.
     */
    private static String run(OXQCConnection conn, String query) throws XQException {
        try {
            return conn.prepareExpression(query).executeQuery().getSequenceAsString(null);
        } finally {
            conn.close();
        }
    }

    @Test
    public void externalStorageGivesTheSameResults() throws Exception {
        String large = "let $s := for $i in 1 to 100000 return <e n='{$i}'><c>{$i mod 7}</c></e> "
            + "return (count($s), $s[99999], string($s[last()]/c))";
        // No fixed result is asserted; the run without external storage is the reference, and
        // 100000 constructed elements make the sequence large.
        assertEquals(run(connect(false), large), run(connect(true), large));
        // node identity makes each constructed node a stored sequence in a binary store of its own,
        // more of them than the process may open files
        String stored = "let $s := for $i in 1 to 25000 return <e n='{$i}'><c>{$i mod 7}</c></e> "
            + "return (count($s union $s), $s[24999] << $s[25000], string($s[last()]/c/../@n), $s[150])";
        // Traced: union drops duplicate nodes, so the count stays 25000; item 24999 precedes item
        // 25000 in document order, giving true; the last element's n is 25000; item 150 has c =
        // 150 mod 7 = 3.
        String expected = "25000 true 25000<e n=\"150\"><c>3</c></e>";
        assertEquals(expected, run(connect(false), stored));
        assertEquals(expected, run(connect(true), stored));
        // stored nodes compare by name and content in deep-equal, not by identity
        String deep = "let $s := for $i in 1 to 3 return <e a='{$i}'>{$i}</e> "
            + "return ($s[1] is $s[1], deep-equal($s, $s), deep-equal($s[2], <e a='2'>2</e>))";
        assertEquals("true true true", run(connect(false), deep));
        assertEquals("true true true", run(connect(true), deep));
    }

    /**
     * Opens the iterator, records each token's kind as a decimal string until next returns null,
     * then closes it; only kinds are collected, not token values.
     */
    private static List<String> tokens(TokenIterator it) throws Exception {
        List<String> out = new ArrayList<String>();
        it.open();
        Token t;
        while ((t = it.next()) != null) {
            out.add(Integer.toString(t.getKind()));
        }
        it.close();
        return out;
    }

    @Test
    public void xdmOutputReadsBackAsTheSameTokens() throws Exception {
        String query = "(<a x='1'>t<!--c--><?pi d?><b/></a>, 1, 's', 2.5, xs:double(3), true(), "
            + "xs:date('2020-01-02'))";
        OXQCConnection conn = connect(false);
        // The context of the underlying connection is passed twice to Materializer below when
        // tokens are rebuilt from bytes.
        Context ctx = ((XDBCConnection) conn.getXDBCConnection()).getContext();
        // Token kinds taken straight from the statement, with no serialization between, are the
        // reference list.
        List<String> direct = tokens(conn.getXDBCConnection().prepareStatement(query).execute());
        ByteArrayOutputStream xdm = new ByteArrayOutputStream();
        Properties method = new Properties();
        // The method property selects the binary XDM output, so the bytes hold tokens rather than
        // markup.
        method.setProperty("method", OXQCSerializationParameters.METHOD_ORACLE_XDM.toString());
        conn.prepareExpression(query).executeQuery().writeSequence(xdm, method);
        InputStream in = new ByteArrayInputStream(xdm.toByteArray());
        TokenIterator back = Materializer.createTokenIterator(ctx, ctx, BasicTokenFactory.INSTANCE, in);
        assertEquals(direct, tokens(back));

        in = new ByteArrayInputStream(xdm.toByteArray());
        StringBuilder xml = new StringBuilder();
        new Serializer().serialize(Materializer.createTokenIterator(ctx, ctx, BasicTokenFactory.INSTANCE, in), xml);
        // run closes conn, so this must stay the connection's last use in this test.
        assertEquals(run(conn, query), xml.toString());
    }

    /** Runs the query on a document, kept in binary stores in the directory when it is given. */
    private static String runOnDocument(final File pages, String query) throws Exception {
        // The document has three b elements: two under the a with id 1, and one under d inside the
        // a with id 2.
        final String xml = "<r><a id='1'><b>x</b><c/><b>y</b></a><a id='2'><d><b>z</b></d></a></r>";
        OXQCConnection conn = connect(false);
        conn.getXDBCConnection().setEntityResolver(new OXQEntityResolver() {
            public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator loc,
                    OXQEntityResolverRequestOptions options) {
                if (kind != OXQEntityKind.DOCUMENT) {
                    return null;
                }
                OXQEntity e = new OXQEntity(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
                // Given a directory, the entity carries a PageManager over it, so doc() keeps the
                // document in binary stores there; with null the default store is used.
                if (pages != null) {
                    e.setProperty(OXQEntity.PROPERTY_PAGE_MANAGER, new PageManager(pages));
                }
                return e;
            }
        });
        return run(conn, query);
    }

    @Test
    public void binaryStoreBehindDocNavigatesLikeTheDefaultStore() throws Exception {
        String query = "let $d := doc('x.xml') return (for $b in $d//b return string($b/../@id), "
            + "count($d//b/..), ($d//b/..)[1] is ($d//a)[1], name(($d//b)[3]/..), name($d//d/../..), count($d//b))";
        // Traced: the two b under the first a give "1" and "1"; the b under d gives "" because d
        // has no id, hence the double space; the distinct parents are the first a and d, giving 2;
        // the first parent is the first a; the third b's parent is d; d's grandparent is r; and
        // there are 3 b elements.
        String expected = "1 1  2 true d r 3";
        assertEquals(expected, runOnDocument(null, query));
        File pages = Files.createTempDirectory("pages").toFile();
        assertEquals(expected, runOnDocument(pages, query));
        // the page manager's file is deleted once its stores are closed
        assertEquals(0, pages.list().length);
        pages.delete();
    }
}
