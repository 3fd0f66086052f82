package oracle.xml.xquery.resolvers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQFunctionContext;
import oracle.xml.xquery.OXQFunctionEvaluator;

/**
 * Carries out fn:put for a file URI: the node of the first argument is serialized as XML into the
 * file named by the second argument, which is created or replaced.
 */
public class FilePut implements OXQFunctionEvaluator {

    public FilePut() {
    }

    @Override
    public XQSequence evaluate(OXQFunctionContext context, XQSequence[] arguments) throws XQException {
        // The cursor must be moved onto the URI item before getAtomicValue can read it.
        arguments[1].next();
        // File(URI) accepts only an absolute, hierarchical file URI without authority, query or
        // fragment; any other throws IllegalArgumentException.
        File file = new File(URI.create(arguments[1].getAtomicValue()));
        try (OutputStream out = new FileOutputStream(file)) {
            arguments[0].writeSequence(out, new Properties());
        } catch (IOException e) {
            throw new XQException(e.getMessage());
        }
        return null;
    }
}
