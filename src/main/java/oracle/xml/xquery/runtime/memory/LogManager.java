/*
 * Writes fine-level messages of the memory management to a java.util.logging logger, and skips the
 * call when that level is disabled.
 */
package oracle.xml.xquery.runtime.memory;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of the memory management.
 */
public final class LogManager {

    private static final Logger LOGGER = Logger.getLogger("oracle.xml.xquery.runtime.memory");

    private LogManager() {
    }

    public static void fine(String message) {
        if (LOGGER.isLoggable(Level.FINE))
            LOGGER.fine(message);
    }
}
