/*
 * Checks how queries reach external resources: documents, directory collections, unparsed text,
 * library modules and schema imports resolve against the folder holding the query file, and
 * missing ones yield false or the expected error code. Other tests set entity resolvers through
 * the XQJ static context and connection, preload a module and a schema with a connection-scoped
 * loader, and fetch a document from a local HTTP server started inside the test.
 */
package oracle.xml.xquery.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.stream.StreamSource;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQCompositeResolverFactory;
import oracle.xml.xquery.OXQConnection;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLoader;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.OXQFileResolverFactory;
import oracle.xml.xquery.OXQJavaResolverFactory;
import oracle.xml.xquery.OXQStaticContext;
import oracle.xml.xquery.OXQView;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;
import oracle.xml.xquery.xqjimpl.OXQCConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** Documents, collections, texts, modules and schemas found through the entity resolvers. */
public class DocumentsTest {

    /**
     * A fresh folder per test holds query.xq and every file the test writes.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String run(String query) throws IOException {
        return ExampleRunner.output(dir.getRoot(), query);
    }

    private String fail(String query) throws IOException {
        return ExampleRunner.error(dir.getRoot(), query);
    }

    /**
     * Paths are relative to the temporary folder; subfolders must be made before writing into
     * them.
     */
    private void write(String name, String text) throws IOException {
        ExampleRunner.write(dir.getRoot(), name, text);
    }

    @Test
    public void documentsBesideTheQuery() throws IOException {
        write("a.xml", "<a><x>1</x><x>2</x></a>");
        // The relative URI resolves beside query.xq, which ExampleRunner writes into the same
        // folder.
        assertEquals("<x>1</x><x>2</x>", run("doc(\"a.xml\")//x"));
        // Both spellings resolve to the same document node, so the identity test holds.
        assertEquals("true", run("doc(\"a.xml\")/a is doc(\"./a.xml\")/a"));
        assertEquals("true false", run("doc-available(\"a.xml\"), doc-available(\"missing.xml\")"));
        // doc-available only answers false for a missing file; doc itself fails with FODC0002.
        assertTrue(fail("doc(\"missing.xml\")").contains("FODC0002"));
    }

    @Test
    public void collectionsOfADirectory() throws IOException {
        // c2 is written before c1, and the output shows the collection in name order.
        new File(dir.getRoot(), "coll").mkdir();
        write("coll/c2.xml", "<c>2</c>");
        write("coll/c1.xml", "<c>1</c>");
        assertEquals("1 2", run("collection(\"coll\")/c/string()"));
        String uris = run("uri-collection(\"coll\")");
        // The URIs are absolute file URIs; only their tails are fixed, since the folder path
        // changes per run.
        assertTrue(uris, uris.matches("file:\\S*/coll/c1\\.xml file:\\S*/coll/c2\\.xml"));
        // A collection member keeps its identity, and document order follows collection order.
        assertEquals("true true", run("let $c := collection(\"coll\") return ($c[1] is $c[1], $c[1] << $c[2])"));
        assertTrue(fail("collection(\"nodir\")").contains("FODC0002"));
    }

    @Test
    public void unparsedTexts() throws IOException {
        write("t.txt", "one\ntwo\n");
        // These bytes are Latin-1, not UTF-8, so the read below must name the encoding.
        Files.write(new File(dir.getRoot(), "l1.txt").toPath(), "caf\u00e9".getBytes(StandardCharsets.ISO_8859_1));
        // ExampleRunner trims the output, so the trailing newline does not show.
        assertEquals("one\ntwo", run("unparsed-text(\"t.txt\")"));
        // The trailing newline does not produce an empty third line.
        assertEquals("2 two", run("let $l := unparsed-text-lines(\"t.txt\") return (count($l), $l[2])"));
        assertEquals("true false", run("unparsed-text-available(\"t.txt\"), unparsed-text-available(\"no.txt\")"));
        assertEquals("caf\u00e9", run("unparsed-text(\"l1.txt\", \"ISO-8859-1\")"));
    }

    @Test
    public void libraryModules() throws IOException {
        new File(dir.getRoot(), "sub").mkdir();
        write("m.xq", "module namespace m = \"urn:m\"; declare variable $m:v := 40;"
            + " declare function m:f() { \"from module\" };");
        // Every relative path inside m2 (m3.xq, ../s.xsd, d.xml) resolves against sub/, the
        // module's own folder, not the query's.
        write("sub/m2.xq", "module namespace m2 = \"urn:m2\"; import module namespace m3 = \"urn:m3\" at \"m3.xq\";"
            + " import schema namespace s = \"urn:s\" at \"../s.xsd\";"
            + " declare function m2:g() { m3:h() * 2, doc(\"d.xml\")/d/string(), \"7\" cast as s:small };");
        write("sub/d.xml", "<d>beside the module</d>");
        writeSchema();
        write("sub/m3.xq", "module namespace m3 = \"urn:m3\"; declare function m3:h() { 21 };");
        // The syntax error in bad.xq surfaces as XPST0003 in the importing query.
        write("bad.xq", "module namespace b = \"urn:b\";\ndeclare function b:f() { 1 + };");
        assertEquals("from module 40", run("import module namespace m = \"urn:m\" at \"m.xq\"; m:f(), $m:v"));
        // m3:h gives 21 doubled to 42, d.xml is read from sub/, and "7" fits s:small.
        assertEquals("42 beside the module 7", run("import module namespace m2 = \"urn:m2\" at \"sub/m2.xq\"; m2:g()"));
        assertTrue(fail("import module namespace b = \"urn:b\" at \"bad.xq\"; b:f()").contains("XPST0003"));
        // A module location that does not exist raises XQST0059.
        assertTrue(fail("import module namespace m = \"urn:m\" at \"none.xq\"; m:f()").contains("XQST0059"));
    }

    /**
     * s:small restricts xs:integer to values of at most 10.
     */
    private void writeSchema() throws IOException {
        write("s.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:s\">"
            + "<xs:simpleType name=\"small\"><xs:restriction base=\"xs:integer\">"
            + "<xs:maxInclusive value=\"10\"/></xs:restriction></xs:simpleType></xs:schema>");
    }

    @Test
    public void schemaImport() throws IOException {
        writeSchema();
        // 50 exceeds maxInclusive 10, so only "5" is castable.
        assertEquals("true false", run("import schema namespace s = \"urn:s\" at \"s.xsd\";"
            + " \"5\" castable as s:small, \"50\" castable as s:small"));
        assertTrue(fail("import schema namespace s = \"urn:s\" at \"none.xsd\"; 1").contains("XQST0059"));
    }

    @Test
    public void resolversSetThroughXQJ() throws XQException {
        // Uses the XQJ API directly instead of the example program; the connection is closed in
        // finally.
        OXQCConnection conn = new OXQCConnection(new XDBCConnection());
        try {
            XQStaticContext sc = conn.getStaticContext();
            // The OXQView accessor exposes the extension interface behind the standard static
            // context.
            OXQStaticContext osc = ((OXQView.OXQViewAccessor) sc).getOXQView(OXQStaticContext.class);
            osc.setEntityResolver(new OXQEntityResolver() {
                @Override
                public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
                    OXQEntityResolverRequestOptions options) {
                    // Answers only DOCUMENT requests for "mem:a" with an in-memory source and
                    // returns null for any other request.
                    return kind == OXQEntityKind.DOCUMENT && "mem:a".equals(locator.getSystemId())
                        ? new OXQEntity(new StreamSource(new StringReader("<a>memory</a>"))) : null;
                }
            });
            // The expression must be prepared with sc, the context holding the resolver.
            assertEquals("memory", conn.prepareExpression("doc('mem:a')/a/string()", sc)
                .executeQuery().getSequenceAsString(null));

            OXQConnection oc = conn.getOXQView(OXQConnection.class);
            // Combines a Java resource resolver built from this test class with a file resolver
            // and sets the pair on the connection.
            oc.setEntityResolver(oc.createEntityResolverFactory(OXQCompositeResolverFactory.class).createResolver(
                oc.createEntityResolverFactory(OXQJavaResolverFactory.class).createResourceResolver(getClass()),
                oc.createEntityResolverFactory(OXQFileResolverFactory.class).createResolver()));
            // The resource URI loads a schema document from the class path, whose root local name
            // is "schema"; a missing resource is reported unavailable.
            assertEquals("schema true false", conn.prepareExpression(
                "doc('rsrc:/oracle/xml/xquery/context/analyze-string.xsd')/*/local-name(),"
                + " doc-available('rsrc:/oracle/xml/xquery/context/analyze-string.xsd'),"
                + " doc-available('rsrc:/none.xml')").executeQuery().getSequenceAsString(null));
        } finally {
            conn.close();
        }
    }

    @Test
    public void entityLoaderPreloadsModulesAndSchemas() throws IOException, XQException {
        write("m.xq", "module namespace m = \"urn:m\"; declare function m:f() { \"preloaded\" };");
        writeSchema();
        OXQCConnection conn = new OXQCConnection(new XDBCConnection());
        try {
            // Entities loaded here are held at connection scope for the expressions prepared on
            // it.
            OXQEntityLoader loader = conn.getOXQView(OXQConnection.class).getEntityLoader(OXQEntityLoader.SCOPE_CONNECTION);
            loader.load(OXQEntityKind.MODULE, "urn:m", new File(dir.getRoot(), "m.xq").toURI().toString());
            loader.load(OXQEntityKind.SCHEMA, "urn:s", new File(dir.getRoot(), "s.xsd").toURI().toString());
            // The query only declares the namespaces and imports nothing, so m:f and s:small come
            // from the preloaded entities.
            assertEquals("preloaded 5", conn.prepareExpression("declare namespace m = 'urn:m';"
                + " declare namespace s = 'urn:s'; m:f(), '5' cast as s:small").executeQuery().getSequenceAsString(null));
        } finally {
            conn.close();
        }
    }

    @Test
    public void documentServedOverHttp() throws IOException {
        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/d.xml", exchange -> {
            byte[] body = "<h>served</h>".getBytes(StandardCharsets.UTF_8);
            // The content length is sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // /none.xml matches no context, so the server answers 404 and doc-available gives
            // false.
            assertEquals("served false", run("doc(\"" + base + "/d.xml\")/h/string(), doc-available(\"" + base
                + "/none.xml\")"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
