/*
 * Describes the body of a routine as one of four kinds and builds the iterator that evaluates it
 * at run time. Besides the kind, implementations answer questions about the body for a given
 * routine, such as whether it creates new nodes or new ids. They also hold an error flag that
 * setHasErrors writes and hasErrors reads.
 */
package oracle.xml.xquery.operators;

import java.util.Set;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Says how the body of a {@link Routine} is implemented and creates its runtime iterator.
 */
public interface ImplementationDetails {

    /**
     * The kinds of routine bodies.
     */
    public static enum Implementation {
        XQUERY,
        TRYCATCH,
        XQSE,
        EXTERNAL
    }

    public Implementation getImplementation();

    public boolean isImplementedByUVM(Routine routine);

    public boolean isFunction(Routine routine, Set<Operator> recursionSet);

    public boolean isExpensiveFunction();

    public boolean createsNewNodes(Routine routine, Set<Operator> recursionSet);

    public boolean createsNewIDs(Routine routine, Set<Operator> recursionSet);

    public boolean hasErrors();

    public void setHasErrors(boolean hasErrors);

    /**
     * Takes both the compile-time and the run-time context along with the argument iterators, and
     * may fail with an XQueryException.
     */
    public TokenIterator createRuntimeIterator(Routine routine, Context compilerContext,
            Context runtimeContext, TokenIterator[] args, String name,
            XQuerySourceLocation sourceLocation, TokenFactory tokenFactory,
            Annotations annotations) throws XQueryException;
}
