package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
        sc.setQueryTimeout(1);
        XQPreparedExpression expr = conn.prepareExpression(LONG_QUERY, sc);
        long start = System.currentTimeMillis();
        assertEquals("ORSY0002", drain(expr));
        long took = System.currentTimeMillis() - start;
        assertTrue("stopped after " + took + " ms", took >= 900 && took < 10000);
        assertEquals("2", run("1 + 1"));
    }

    @Test(timeout = 30000)
    public void cancelFromAnotherThreadStopsTheQuery() throws Exception {
        final XQPreparedExpression expr = conn.prepareExpression(LONG_QUERY);
        Thread canceller = new Thread() {
            public void run() {
                try {
                    Thread.sleep(300);
                    expr.cancel();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        canceller.start();
        assertEquals("ORSY0001", drain(expr));
        canceller.join();
        assertEquals("2", run("1 + 1"));
    }

    @Test
    public void failOverGivesTheAlternativeOnlyWhenThePrimaryFails() throws XQException {
        assertEquals("fallback 2 10 -1", run(
            "declare namespace opo = 'http://xmlns.oracle.com/xdk/xquery/operator'; "
            + "(opo:failover-retry(error(xs:QName('opo:x')), 'fallback'), opo:failover-retry(1 + 1, 'fallback'), "
            + "for $i in (1, 0) return opo:failover-retry(10 idiv $i, -1))"));
    }
}
