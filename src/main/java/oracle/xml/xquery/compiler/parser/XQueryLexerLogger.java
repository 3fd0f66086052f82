/*
 * Logging helpers for the lexer, writing at FINEST to one named logger. token() prints a token as
 * "LEXER_TOKEN: type=text", using the numeric type when no name is found. The class is also a
 * Formatter that prints only the message text on its own line.
 */
package oracle.xml.xquery.compiler.parser;

import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.antlr.runtime.Token;

public class XQueryLexerLogger extends Formatter {

    public static final Logger LOGGER = Logger.getLogger("oracle.xml.xquery.compiler.parser.lexer");
    
    static final Level LOG_LEVEL = Level.FINEST;

    public static void token(Token token) {
        // The loggable check comes first so the type lookup and string building are skipped when
        // FINEST is off.
        if (loggable()) {
            String type = XQueryTokenTypeName.getTypeName(token.getType());
            if (type == null) {
                type = String.valueOf(token.getType());
            }
            StringBuilder buf = new StringBuilder();
            buf.append("LEXER_TOKEN: ");
            buf.append(type).append("=").append(token.getText());
            LOGGER.log(LOG_LEVEL, buf.toString());
        }
    }
    
    public static void log(String msg) {
        LOGGER.log(LOG_LEVEL, msg);
    }
    
    public static boolean loggable() {
        return LOGGER.isLoggable(LOG_LEVEL);
    }
    
    @Override
    public String format(LogRecord rec) {
        // Level, time and source are left out; each record is just its message and a newline.
        return rec.getMessage() + "\n";
    }
}
