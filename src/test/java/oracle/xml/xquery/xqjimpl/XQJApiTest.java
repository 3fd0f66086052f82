/*
 * JUnit tests drive an XQJ connection, an OXQCConnection over an XDBCConnection, through the work
 * a caller does around a query. They prepare and run queries, read and scroll results, build items
 * and types to bind, check which objects close with their parents, and reach vendor extensions
 * through OXQ views. Each test gets a new connection from open, and close shuts it afterwards.
 * Results are checked as space-joined text through the text helper. Expected failures are checked
 * by the XQJ vendor code that vendorCode takes from the thrown XQException.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQExpression;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQItemType;
import javax.xml.xquery.XQMetaData;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQSequenceType;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQConnection;
import oracle.xml.xquery.OXQDecimalFormat;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.OXQSequence;
import oracle.xml.xquery.OXQSerializationParameters;
import oracle.xml.xquery.OXQStaticContext;
import oracle.xml.xquery.OXQView;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** What an XQJ caller does around a query: expressions, sequences, items, factory, views. */
public class XQJApiTest {

    /**
     * Replaced before each test and closed after it, so a test that must close a connection itself
     * opens a separate one.
     */
    private XQConnection conn;

    @Before
    public void open() throws Exception {
        conn = new OXQCConnection(new XDBCConnection());
    }

    @After
    public void close() throws Exception {
        conn.close();
    }

    /**
     * Calls next until it returns false, joining each item's string form with single spaces, so
     * items 1, 2, 3 give "1 2 3" and an empty sequence gives the empty string; the sequence is
     * left past its last item.
     */
    private static String text(XQSequence s) throws XQException {
        StringBuilder b = new StringBuilder();
        while (s.next()) {
            b.append(b.length() == 0 ? "" : " ").append(s.getItemAsString(null));
        }
        return b.toString();
    }

    /**
     * Casts to the view accessor and asks it for the view of class c; an object that doesn't
     * implement the accessor throws ClassCastException.
     */
    private static <T> T view(Object o, Class<T> c) {
        return ((OXQView.OXQViewAccessor) o).getOXQView(c);
    }

    /**
     * Returns the vendor code of the XQException the action throws; if the action returns normally
     * the test fails, and the null return only satisfies the compiler.
     */
    private static String vendorCode(Runnable2 r) {
        try {
            r.run();
        } catch (XQException e) {
            return e.getVendorCode();
        }
        fail("no error");
        return null;
    }

    /**
     * Like Runnable but allowed to throw XQException, so method references such as once::getInt
     * can be passed to vendorCode.
     */
    private interface Runnable2 {
        void run() throws XQException;
    }

    @Test
    public void runsExpressionsAndReportsTheirVariables() throws Exception {
        assertEquals("1 2 3", text(conn.createExpression().executeQuery("1 to 3")));

        // $a is typed with no default, $b defaults to 5, $c has neither; all three are reported as
        // external, but the expected unbound list holds $a alone.
        XQPreparedExpression e = conn.prepareExpression("declare variable $a as xs:integer external; "
            + "declare variable $b external := 5; declare variable $c external; $a * $b");
        assertArrayEquals(new QName[] { new QName("a"), new QName("b"), new QName("c") },
            e.getAllExternalVariables());
        assertArrayEquals(new QName[] { new QName("a") }, e.getAllUnboundExternalVariables());
        assertEquals("xs:anyAtomicType?", e.getStaticResultType().toString());
        assertEquals("xs:integer", e.getStaticVariableType(new QName("a")).toString());
        assertEquals("item*", e.getStaticVariableType(new QName("c")).toString());
        // an element left out when it has no content may be missing
        assertEquals(XQSequenceType.OCC_ZERO_OR_ONE, conn.prepareExpression(
            "(# ora-ext:if-exists-content #) { <d>{()}</d> }").getStaticResultType().getItemOccurrence());
        // removing an item can leave the sequence empty, as except and intersect can
        assertEquals("xs:integer?", conn.prepareExpression("remove(1, 1)").getStaticResultType().toString());
        // The predicate may filter out the 1, so the input is xs:integer* and remove keeps that
        // occurrence.
        assertEquals("xs:integer*", conn.prepareExpression("remove((1[. > 5], 2), 1)").getStaticResultType().toString());
        for (String q : new String[] { "let $a := <a/> return $a except $a", "let $a := <a/> return $a intersect <a/>" })
            assertEquals(q, XQSequenceType.OCC_ZERO_OR_ONE, conn.prepareExpression(q).getStaticResultType().getItemOccurrence());
        // a where clause can drop every tuple
        assertEquals("xs:integer?", conn.prepareExpression("let $x := 1 where $x > 1 return $x").getStaticResultType().toString());

        // Binding $a leaves nothing unbound; 2 times the default 5 gives 10, rebinding $a to 3
        // gives 15, and binding $b replaces its default so 3 * 4 gives 12.
        e.bindInt(new QName("a"), 2, null);
        assertEquals(0, e.getAllUnboundExternalVariables().length);
        assertEquals("10", text(e.executeQuery()));
        e.bindInt(new QName("a"), 3, null);
        assertEquals("15", text(e.executeQuery()));
        e.bindInt(new QName("b"), 4, null);
        assertEquals("12", text(e.executeQuery()));
        // Integer division by zero fails when next is called on the result, not in executeQuery;
        // the prepared expression stays usable, and 1 div 2 then gives 0.5.
        XQPreparedExpression d = conn.prepareExpression("declare variable $x external; 1 div $x");
        d.bindInt(new QName("x"), 0, null);
        XQSequence failed = d.executeQuery();
        vendorCode(failed::next);
        failed.close();
        d.bindInt(new QName("x"), 2, null);
        assertEquals("0.5", text(d.executeQuery()));
        // An integer and a string can't be compared by sort, so next fails; with the string 'b'
        // bound instead, the result sorts to "a b".
        XQPreparedExpression f = conn.prepareExpression("declare variable $x external; sort(($x, 'a'))");
        f.bindInt(new QName("x"), 0, null);
        vendorCode(f.executeQuery()::next);
        f.bindString(new QName("x"), "b", null);
        assertEquals("a b", text(f.executeQuery()));

        // Each executeQuery call takes new query text and uses the value bound at that moment, so
        // rebinding $s changes the next run.
        XQExpression x = conn.createExpression();
        x.bindString(new QName("s"), "a", null);
        assertEquals("a!", text(x.executeQuery("declare variable $s external; concat($s, '!')")));
        x.bindString(new QName("s"), "b", null);
        assertEquals("b?", text(x.executeQuery("declare variable $s external; concat($s, '?')")));
    }

    @Test
    public void readsResultItems() throws Exception {
        XQSequence s = conn.createExpression().executeQuery(
            "42, 2.5e0, xs:decimal('1.5'), 'x', <e>t</e>");
        // Items are read in order with a getter matching each one's type: integer, double, decimal
        // as BigDecimal, string, then an element.
        assertTrue(s.next());
        assertEquals(XQItemType.XQBASETYPE_INTEGER, s.getItemType().getBaseType());
        assertEquals(42, s.getInt());
        assertTrue(s.next());
        assertEquals(2.5, s.getDouble(), 0);
        assertTrue(s.next());
        assertEquals(new BigDecimal("1.5"), s.getObject());
        assertTrue(s.next());
        assertEquals("x", s.getAtomicValue());
        assertTrue(s.next());
        assertEquals(XQItemType.XQITEMKIND_ELEMENT, s.getItemType().getItemKind());
        // A constructed element reports xs:anyType as its named, non-anonymous type.
        assertEquals(new QName("http://www.w3.org/2001/XMLSchema", "anyType"), s.getItemType().getTypeName());
        assertFalse(s.getItemType().isAnonymousType());
        assertEquals("<e>t</e>", s.getItemAsString(null));
        assertFalse(s.next());

        XQSequence once = conn.createExpression().executeQuery("1, 'a'");
        once.next();
        // This first getInt reads 1; a second read of the same item is XQJ-0613, and reading the
        // string 'a' as an int is XQJ-0612.
        once.getInt();
        assertEquals("XQJ-0613", vendorCode(once::getInt));
        once.next();
        assertEquals("XQJ-0612", vendorCode(once::getInt));
        XQSequence node = conn.createExpression().executeQuery("comment {'c'}");
        node.next();
        // A comment node has no atomic value, so getAtomicValue also gives XQJ-0612.
        assertEquals("XQJ-0612", vendorCode(node::getAtomicValue));
    }

    @Test
    public void movesInAScrollableSequence() throws Exception {
        XQStaticContext sc = conn.getStaticContext();
        // Scrollability is set on the static context before the expression is made from it; a
        // plain createExpression gives the forward-only sequence checked at the end.
        sc.setScrollability(XQConstants.SCROLLTYPE_SCROLLABLE);
        XQSequence s = conn.createExpression(sc).executeQuery("10, 20, 30, 40");
        // Positions count from 1, and negative ones count back from the end: among four items, -3
        // lands on 20, while 9 is past the end, so it returns false and leaves the cursor after
        // the last item.
        assertTrue(s.absolute(3));
        assertEquals(30, s.getInt());
        assertTrue(s.previous());
        assertEquals(20, s.getInt());
        // In a scrollable sequence the same item can be read twice, unlike the forward-only case
        // that gives XQJ-0613.
        assertEquals(20, s.getInt());
        assertTrue(s.last());
        assertEquals(40, s.getInt());
        assertEquals(4, s.getPosition());
        assertTrue(s.absolute(-3));
        assertEquals(20, s.getInt());
        assertFalse(s.absolute(9));
        assertTrue(s.isAfterLast());
        assertTrue(s.first());
        assertEquals(10, s.getInt());
        XQSequence empty = conn.createExpression(sc).executeQuery("()");
        // An empty sequence counts as neither before its first item nor after its last.
        assertFalse(empty.isBeforeFirst() || empty.isAfterLast());

        XQSequence forward = conn.createExpression().executeQuery("1, 2");
        // Positioning calls on a forward-only sequence give XQJ-0600.
        assertEquals("XQJ-0600", vendorCode(() -> forward.absolute(2)));
    }

    @Test
    public void factoryItemsServeAsBindings() throws Exception {
        XQItem str = conn.createItemFromString("abc", null);
        XQItem num = conn.createItemFromInt(7, null);
        XQItem doc = conn.createItemFromDocument("<r><x/><x/></r>", null, null);
        assertEquals(XQItemType.XQITEMKIND_DOCUMENT, doc.getItemType().getItemKind());
        XQItemType dec = conn.createAtomicType(XQItemType.XQBASETYPE_DECIMAL);
        XQItemType elem = conn.createElementType(new QName("r"), XQItemType.XQBASETYPE_UNTYPED);
        assertEquals(new QName("r"), conn.createDocumentElementType(elem).getNodeName());
        // The sequence type prints as the element test followed by the occurrence sign, + for one
        // or more.
        assertEquals("element r of type {http://www.w3.org/2001/XMLSchema}untyped+",
            conn.createSequenceType(elem, XQItemType.OCC_ONE_OR_MORE).toString());

        XQPreparedExpression e = conn.prepareExpression("declare variable $s external; "
            + "declare variable $i external; declare variable $d external; declare variable $q external; "
            + "declare variable $n external; ($s, $i + 1, count($d//x), count($q), $n instance of xs:decimal)");
        // Trace: $s gives abc, $i gives 7 + 1 = 8, $d holds two x elements, $q is bound to a
        // two-item sequence so its count is 2, and the decimal-typed "2.5" passes instance of
        // xs:decimal.
        e.bindItem(new QName("s"), str);
        e.bindItem(new QName("i"), num);
        e.bindItem(new QName("d"), doc);
        e.bindSequence(new QName("q"), conn.createSequence(Arrays.asList(str, num).iterator()));
        e.bindAtomicValue(new QName("n"), "2.5", dec);
        assertEquals("abc 8 2 2 true", text(e.executeQuery()));
    }

    @Test
    public void closesWhatDependsOnIt() throws Exception {
        XQMetaData md = conn.getMetaData();
        assertTrue(md.isXQueryXSupported());
        assertFalse(md.isTransactionSupported());
        assertTrue(md.isModuleFeatureSupported());
        assertTrue(md.isFullAxisFeatureSupported());

        // A second connection is used so that closing it leaves conn open for the after method.
        XQConnection c = new OXQCConnection(new XDBCConnection());
        XQExpression x = c.createExpression();
        XQSequence s = x.executeQuery("1, 2");
        s.next();
        XQItem item = s.getItem();
        // Closing the expression also closes the sequence it produced and the item taken from it;
        // next on that sequence then gives XQJ-0601.
        x.close();
        assertTrue(s.isClosed());
        assertTrue(item.isClosed());
        assertEquals("XQJ-0601", vendorCode(s::next));

        XQSequence t = c.createExpression().executeQuery("3");
        t.next();
        XQItem held = t.getItem();
        // Closing a sequence closes any item obtained from it.
        t.close();
        assertTrue(held.isClosed());

        XQPreparedExpression p = c.prepareExpression("1");
        XQSequence r = p.executeQuery();
        // Closing the connection closes its prepared expressions and their sequences, and any
        // later call on them or on the connection gives XQJ-0617.
        c.close();
        assertTrue(p.isClosed());
        assertTrue(r.isClosed());
        assertEquals("XQJ-0617", vendorCode(p::executeQuery));
        assertEquals("XQJ-0617", vendorCode(c::createExpression));
    }

    @Test
    public void oxqViewsReachTheExtensions() throws Exception {
        OXQConnection oc = view(conn, OXQConnection.class);
        // The extension view points back to the very same XQJ connection object.
        assertTrue(oc.getXQView() == conn);

        XQStaticContext sc = conn.getStaticContext();
        // Comma as decimal and dot as grouping separator, registered under {urn:f}eu, so the
        // picture #.##0,00 formats 1234.5 as 1.234,50.
        OXQDecimalFormat df = oc.createDecimalFormat();
        df.setDecimalSeparator(',');
        df.setGroupingSeparator('.');
        view(sc, OXQStaticContext.class).setDecimalFormat(new QName("urn:f", "eu"), df);
        assertEquals("1.234,50", text(conn.prepareExpression(
            "format-number(1234.5, '#.##0,00', 'Q{urn:f}eu')", sc).executeQuery()));
        // A variable declared in the static context can be used with no prolog declaration; bound
        // to 2, $v + 1 gives 3.
        view(sc, OXQStaticContext.class).declareVariable(new QName("v"), conn.createSequenceType(
            conn.createAtomicType(XQItemType.XQBASETYPE_INTEGER), XQSequenceType.OCC_EXACTLY_ONE));
        XQPreparedExpression pv = conn.prepareExpression("$v + 1", sc);
        pv.bindInt(new QName("v"), 2, null);
        assertEquals("3", text(pv.executeQuery()));

        OXQSerializationParameters sp = oc.createSerializationParameters();
        sp.setOmitXMLDeclaration(true);
        // The text method writes only string values, so two elements give "xy"; with the separator
        // "|" added they give "x|y".
        sp.setMethod(OXQSerializationParameters.METHOD_TEXT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        conn.createExpression().executeQuery("<a>x</a>, <b>y</b>").writeSequence(out, sp.createProperties());
        assertEquals("xy", out.toString("UTF-8"));
        sp.setItemSeparator("|");
        XQSequence items = conn.createExpression().executeQuery("<a>x</a>, <b>y</b>");
        assertEquals("x|y", new String(view(items, OXQSequence.class)
            .getSequenceAsInputStream(sp.createProperties()).readAllBytes(), "UTF-8"));
        // sp keeps its separator, and the adaptive method quotes strings, so 1 and 'a' serialize
        // as 1|"a".
        sp.setMethod(OXQSerializationParameters.METHOD_ADAPTIVE);
        items = conn.createExpression().executeQuery("1, 'a'");
        assertEquals("1|\"a\"", new String(view(items, OXQSequence.class)
            .getSequenceAsInputStream(sp.createProperties()).readAllBytes(), "UTF-8"));
        OXQSerializationParameters ind = oc.createSerializationParameters();
        ind.setOmitXMLDeclaration(true);
        ind.setIndent(true);
        // Indentation is on but suppressed inside Pre elements, so Pre and its child must appear
        // on one line.
        ind.addSuppressIndentation(new QName("Pre"));
        out.reset();
        conn.createExpression().executeQuery("<r><Pre><a/></Pre></r>").writeSequence(out, ind.createProperties());
        assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("<Pre><a/></Pre>"));

        oc.setEntityResolver(new OXQEntityResolver() {
            @Override
            public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
                    OXQEntityResolverRequestOptions options) {
                // Only DOCUMENT requests whose system id ends in /mem.xml get an inline document;
                // null is returned for anything else, and the doc() call below counts two i
                // elements.
                return kind == OXQEntityKind.DOCUMENT && locator.getSystemId().endsWith("/mem.xml")
                    ? new OXQEntity("<m><i/><i/></m>") : null;
            }
        });
        assertEquals("2", text(conn.createExpression().executeQuery("count(doc('http://h.invalid/mem.xml')//i)")));

        XQSequence s = conn.createExpression().executeQuery("<a x='1'/>");
        s.next();
        // getNodeName reads the name of the current item, so next must be called first.
        assertEquals(new QName("a"), view(s, OXQSequence.class).getNodeName());

        XQPreparedExpression p = conn.prepareExpression("declare variable $x external; $x + 1");
        p.bindInt(new QName("x"), 1, null);
        XQPreparedExpression copy = oc.copyExpression(p);
        copy.bindInt(new QName("x"), 10, null);
        // The copy is rebound to 10 without affecting p: p still gives 1 + 1 = 2 and the copy
        // gives 11.
        assertEquals("2 11", text(p.executeQuery()) + " " + text(copy.executeQuery()));
    }
}
