package oracle.xml.xquery.update.runtime;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.update.compiler.UVMIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Runs a routine of the update virtual machine.
 */
public interface UVMEvaluator {
  /**
   * @param it   the instructions of the routine
   * @param args the arguments, bound by the PALLOC of the routine
   * @return the value returned by the routine
   */
  TokenIterator run(UVMIterator it, TokenIterator[] args) throws XQueryException;
}
