package oracle.xml.xquery.iterators;

import oracle.xml.xquery.operators.Operator;

/**
 * An iterator that is told the operator it implements after it was created.
 */
public interface OperatorAcceptingIterator {
    /**
     * Called after construction to give the iterator the operator it implements.
     */
    public void setOperator(Operator operator);
}
