/*
 * Holds the optimizer's shared logger and gates its output per expression by the owning
 * connection's optimizer-logging mode.
 */
package oracle.xml.xquery.rewriting.framework;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.xml.xquery.compiler.Expression;

public class OptimizerDebug {
    private static final String LOGGER_NAME =  "oracle.xml.xquery.rewriting";
    public static final Logger LOGGER = Logger.getLogger(LOGGER_NAME);
    /**
     * Levels are checked once at class load, so later level changes go unseen.
     */
    public static final boolean LOGGABLE_FINE = LOGGER.isLoggable(Level.FINE);
    public static final boolean LOGGABLE_FINER = LOGGER.isLoggable(Level.FINER);

    public static boolean isLoggable( Expression e )
    {
        // A null expression counts as loggable.
        return ( e == null
              || e.getContext( )
                 .getConnectionContext( )
                 .getConnection( )
                 .getConnectionMode( )
                 .isOptimizerLoggingEnabled( )
               );
    }
}
