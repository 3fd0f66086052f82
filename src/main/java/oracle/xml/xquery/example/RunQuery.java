package oracle.xml.xquery.example;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQQueryException;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.xdbcimpl.XDBCConnection;
import oracle.xml.xquery.xqjimpl.OXQCConnection;

/**
 * Runs the query in a file and writes its result to standard output.
 * <p>
 * Usage:
 * {@code RunQuery query.xq [name=value ...] [--param=value ...] [-Pproperty=value ...] [--xqueryx]}.
 * Each {@code name=value} binds the external variable {@code $name} to the string value; each
 * {@code --param=value} is a serialization parameter, such as {@code --method=xml} or
 * {@code --indent=yes}; each {@code -Pproperty=value} is a connection property, such as
 * {@code -Phttp://xmlns.oracle.com/xdk/xquery/langfeature-scripting-extension=true}. The option
 * {@code --xqueryx} reads the query file as XQueryX. Relative URIs in the query resolve against the
 * query file.
 */
public class RunQuery {

    /**
     * Exit status is 2 for missing arguments, 1 for any error, and 0 on success.
     */
    public static void main(String[] args) {
        System.exit(run(args, System.out, System.err));
    }

    /** Runs the query as main does and returns the exit status. */
    public static int run(String[] args, PrintStream out, PrintStream err) {
        if (args.length == 0) {
            err.println("usage: RunQuery query.xq [name=value ...] [--param=value ...] [-Pproperty=value ...] [--xqueryx]");
            return 2;
        }
        // Made absolute so that the base URI set below is absolute and relative URIs in the query
        // resolve against the file.
        File file = new File(args[0]).getAbsoluteFile();
        Properties output = new Properties();
        Properties connection = new Properties();
        OXQCConnection conn;
        try {
            // Connection properties need a first pass because the connection must exist before the
            // query is prepared. A -P with an empty name, such as -P=x, is skipped here and again
            // in the second pass.
            for (int i = 1; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                if (args[i].startsWith("-P") && eq > 2) {
                    // Splits at the first '=', so the value may itself contain '='.
                    connection.setProperty(args[i].substring(2, eq), args[i].substring(eq + 1));
                }
            }
            conn = new OXQCConnection(new XDBCConnection(connection));
            XQStaticContext sc = conn.getStaticContext();
            sc.setBaseURI(file.toURI().toString());
            // May appear anywhere among the arguments; it must be set before prepareExpression
            // reads the file.
            if (Arrays.asList(args).contains("--xqueryx")) {
                sc.setQueryLanguageTypeAndVersion(XQConstants.LANGTYPE_XQUERYX);
            }
            XQPreparedExpression expr;
            try (InputStream in = new FileInputStream(file)) {
                expr = conn.prepareExpression(in, sc);
            }
            // Variables are bound only now, because binding needs the prepared expression.
            for (int i = 1; i < args.length; i++) {
                String arg = args[i];
                int eq = arg.indexOf('=');
                // --xqueryx has no '=', so it is let through before the check that rejects any
                // other argument lacking one; that rejection ends the run with status 1.
                if (arg.equals("--xqueryx")) {
                    continue;
                } else if (eq < 0) {
                    throw new IllegalArgumentException(arg);
                }
                // Already applied in the first pass.
                if (arg.startsWith("-P")) {
                    continue;
                } else if (arg.startsWith("--")) {
                    output.setProperty(arg.substring(2, eq), arg.substring(eq + 1));
                } else {
                    // Binds $name in no namespace to the text after the first '=', with no
                    // explicit type, e.g. x=a=b binds $x to "a=b".
                    expr.bindString(new QName(arg.substring(0, eq)), arg.substring(eq + 1), null);
                }
            }
            XQSequence result = expr.executeQuery();
            result.writeSequence(out, output);
            out.println();
            out.flush();
            conn.close();
            return 0;
        } catch (XQQueryException e) {
            // A missing error code prints as an empty name.
            QName code = e.getErrorCode();
            err.println("error " + (code == null ? "" : code.getLocalPart()) + " at line "
                + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage());
            return 1;
        } catch (Exception e) {
            err.println("error: " + e);
            return 1;
        }
    }
}
