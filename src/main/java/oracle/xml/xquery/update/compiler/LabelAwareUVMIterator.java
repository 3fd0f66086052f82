package oracle.xml.xquery.update.compiler;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An instruction stream that can continue at a label.
 */
public interface LabelAwareUVMIterator extends UVMIterator {
  /**
   * The next call of next() returns the instruction after the SETLABEL of the given label.
   */
  void gotoLabel(Label label) throws XQueryException;
}
