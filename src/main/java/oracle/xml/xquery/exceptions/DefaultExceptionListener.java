/*
 * Routes each error given to it to java.util.logging at level FINE, under a logger named after
 * this class, and does nothing else.
 */
package oracle.xml.xquery.exceptions;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listener of the root context: logs each reported error at level FINE.
 */
public final class DefaultExceptionListener implements XQueryExceptionListener {
    public static final DefaultExceptionListener INSTANCE = new DefaultExceptionListener();

    private static final Logger LOGGER = Logger.getLogger(DefaultExceptionListener.class.getName());

    private DefaultExceptionListener() {
    }

    public void giveException(XQueryException e) {
        // Skips building the log record when FINE is disabled.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, e.getMessage(), e);
        }
    }
}
