package oracle.xml.xquery.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** Runs a query through the example program, from a file in a given folder. */
public final class ExampleRunner {

    /** The exit status and the two outputs of one run. */
    public static final class Result {
        public final int status;
        public final String out;
        public final String err;

        Result(int status, String out, String err) {
            this.status = status;
            this.out = out;
            this.err = err;
        }
    }

    private ExampleRunner() {
    }

    /** Writes text to a file of the folder. */
    public static File write(File dir, String name, String text) throws IOException {
        // The name may include a subfolder, but that folder must already exist.
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Writes the query to query.xq in dir and runs it with the arguments. */
    public static Result run(File dir, String query, String... args) throws IOException {
        // Each run overwrites query.xq, so nodes the query constructs have a base URI ending in
        // /query.xq.
        File file = write(dir, "query.xq", query);
        String[] all = new String[args.length + 1];
        // The query path comes first, followed by the caller's arguments.
        all[0] = file.getPath();
        System.arraycopy(args, 0, all, 1, args.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // The streams autoflush and use UTF-8, and they are decoded the same way below.
        int status = RunQuery.run(all, new PrintStream(out, true, "UTF-8"), new PrintStream(err, true, "UTF-8"));
        // Only the standard output is trimmed; the error output is kept as written.
        return new Result(status, out.toString("UTF-8").trim(), err.toString("UTF-8"));
    }

    /** Runs the query and returns its output, asserting that it succeeded. */
    public static String output(File dir, String query, String... args) throws IOException {
        Result r = run(dir, query, args);
        // If the run does not succeed, the assertion message is the error output.
        assertEquals(r.err, 0, r.status);
        return r.out;
    }

    /** Runs the query and returns its error output, asserting that it failed. */
    public static String error(File dir, String query, String... args) throws IOException {
        Result r = run(dir, query, args);
        // Failure must be status 1 exactly; any other nonzero status fails the test too.
        assertEquals(r.out, 1, r.status);
        return r.err;
    }
}
