/*
 * Checks that a query timeout and a cancel from another thread each stop a long query with its own
 * error code and leave the connection usable. Also checks that the failover operators give their
 * alternative only when the primary fails, and that the timeout and async operators need the
 * enable-async property. open and close handle one connection per test, and tests that need
 * scripting or async open and close their own. drain reads every item so the query is actually
 * evaluated, and returns the error code it stops with.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQQueryException;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.xdbcimpl.XDBCConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Query timeouts, cancellation and fail-over, through XQJ. */
public class TimeoutTest {

    /**
     * With 100000000 items the query runs far longer than the timeouts and cancel interval used
     * here.
     */
    private static final String LONG_QUERY = "for $i in 1 to 100000000 return $i * 2";

    private OXQCConnection conn;

    @Before
    public void open() throws Exception {
        conn = new OXQCConnection(new XDBCConnection());
    }

    @After
    public void close() throws XQException {
        conn.close();
    }

    /** Reads the whole result and returns the local part of the error code it stopped with. */
    private static String drain(XQPreparedExpression expr) throws XQException {
        try {
            XQSequence seq = expr.executeQuery();
            while (seq.next()) {
                seq.getItem();
            }
        } catch (XQQueryException e) {
            return e.getErrorCode().getLocalPart();
        }
        fail("the query ran to its end");
        return null;
    }

    private String run(String query) throws XQException {
        return conn.prepareExpression(query).executeQuery().getSequenceAsString(null);
    }

    @Test(timeout = 30000)
    public void queryTimeoutStopsTheQueryAndTheConnectionStaysUsable() throws XQException {
        XQStaticContext sc = conn.getStaticContext();
        // XQJ query timeouts are in seconds, so 1 means about 1000 ms, matching the 900 to 10000
        // ms window asserted below.
        sc.setQueryTimeout(1);
        XQPreparedExpression expr = conn.prepareExpression(LONG_QUERY, sc);
        long start = System.currentTimeMillis();
        assertEquals("ORSY0002", drain(expr));
        long took = System.currentTimeMillis() - start;
        assertTrue("stopped after " + took + " ms", took >= 900 && took < 10000);
        // The same prepared expression runs again; only its first item, 1 * 2, is read, and the
        // sequence is closed before the timeout can hit.
        XQSequence again = expr.executeQuery();
        again.next();
        assertEquals("2", again.getItemAsString(null));
        again.close();
        assertEquals("2", run("1 + 1"));
        Properties p = new Properties();
        p.setProperty("http://xmlns.oracle.com/xdk/xquery/langfeature-scripting-extension", "true");
        OXQCConnection script = new OXQCConnection(new XDBCConnection(p));
        XQStaticContext ssc = script.getStaticContext();
        ssc.setQueryTimeout(1);
        // The while loop never ends on its own, so only the 1-second timeout stops it, with the
        // same code.
        expr = script.prepareExpression("declare assignable variable $i := 0; "
            + "while ($i >= 0) { $i := $i + 1; }; $i", ssc);
        assertEquals("ORSY0002", drain(expr));
        assertEquals("2", script.prepareExpression("1 + 1").executeQuery().getSequenceAsString(null));
        script.close();
    }

    @Test(timeout = 30000)
    public void cancelFromAnotherThreadStopsTheQuery() throws Exception {
        final XQPreparedExpression expr = conn.prepareExpression(LONG_QUERY);
        // Cancels every 300 ms until interrupted, so a cancel lands while the query runs even if
        // the first one comes before executeQuery.
        Thread canceller = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(300);
                        expr.cancel();
                    }
                } catch (InterruptedException e) {
                    // the query has stopped
                } catch (XQException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        canceller.start();
        try {
            assertEquals("ORSY0001", drain(expr));
        } finally {
            // interrupt ends the sleep with InterruptedException, and join waits for the thread to
            // finish before the connection is used again.
            canceller.interrupt();
            canceller.join();
        }
        assertEquals("2", run("1 + 1"));
    }

    private static final String OPO = "declare namespace opo = 'http://xmlns.oracle.com/xdk/xquery/operator'; ";

    @Test
    public void failOverGivesTheAlternativeOnlyWhenThePrimaryFails() throws XQException {
        // Traced: the error with opo:x gives fallback; 1 + 1 gives 2; 10 idiv 1 gives 10, while 10
        // idiv 0 fails and gives -1; error() with a label gives fallback under both operators; and
        // failover of 1 + 1 gives 2.
        assertEquals("fallback 2 10 -1 fallback fallback 2", run(OPO
            + "(opo:failover-retry(error(xs:QName('opo:x')), 'fallback'), opo:failover-retry(1 + 1, 'fallback'), "
            + "for $i in (1, 0) return opo:failover-retry(10 idiv $i, -1), "
            + "opo:failover-retry(error(), 'fallback', 'label'), opo:failover(error(), 'fallback', 'label'), "
            + "opo:failover(1 + 1, 'fallback'))"));
    }

    private static OXQCConnection asyncConnection() throws Exception {
        Properties p = new Properties();
        p.setProperty("http://xmlns.oracle.com/xdk/xquery/enable-async", "true");
        return new OXQCConnection(new XDBCConnection(p));
    }

    @Test(timeout = 30000)
    public void timeoutFunctionsGiveTheAlternativeOnTimeoutOrError() throws Exception {
        OXQCConnection async = asyncConnection();
        try {
            long start = System.currentTimeMillis();
            // Traced: the long query over 300 ms gives late; 1 to 3 within 20000 ms gives 1 2 3;
            // error() gives its alternative, error; timeout-failover gives late on timeout and
            // error on failure.
            assertEquals("late 1 2 3 error late error", async.prepareExpression(OPO
                + "(opo:timeout(" + LONG_QUERY + ", 300, 'late'), opo:timeout(1 to 3, 20000, 'late'), "
                + "opo:timeout(error(), 20000, 'error'), "
                + "opo:timeout-failover(" + LONG_QUERY + ", 300, 'late', 'error'), "
                + "opo:timeout-failover(error(), 20000, 'late', 'error', 'label'))")
                .executeQuery().getSequenceAsString(null));
            // Finishing in under 10 s shows that both long queries were stopped at their 300 ms
            // limits.
            assertTrue(System.currentTimeMillis() - start < 10000);
        } finally {
            async.close();
        }
        // without asynchronous evaluation the timeout functions cannot run
        try {
            // The default connection lacks enable-async, so opo:timeout raises ORDY0001.
            run(OPO + "opo:timeout(1, 1000, 2)");
            fail();
        } catch (XQQueryException e) {
            assertEquals("ORDY0001", e.getErrorCode().getLocalPart());
        }
    }

    @Test
    public void asyncGivesTheSameResultAsWithoutIt() throws Exception {
        // The sum is 2 * (1 + ... + 1000) = 2 * 500500 = 1001000; the plain run is the reference
        // for both async calls.
        String query = "(sum(for $i in 1 to 1000 return $i * 2), 1 to 5, <a>x</a>)";
        String expected = run(query);
        OXQCConnection async = asyncConnection();
        try {
            // opo:async with a second argument of 2 and with none must both match the plain
            // result.
            assertEquals(expected, async.prepareExpression(OPO + "opo:async(" + query + ", 2)")
                .executeQuery().getSequenceAsString(null));
            assertEquals(expected, async.prepareExpression(OPO + "opo:async(" + query + ")")
                .executeQuery().getSequenceAsString(null));
        } finally {
            async.close();
        }
    }
}
