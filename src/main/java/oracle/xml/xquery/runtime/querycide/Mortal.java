package oracle.xml.xquery.runtime.querycide;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Instances of this interface can be killed.
 *
 * @see QueryTerminator
 */
public interface Mortal {

	/**
	 * The exception passed in is the reason for the kill, and the same instance is handed on to
	 * anything killed as a result. A null reason brings the object back to life.
	 */
	public void die(XQueryException die);
}
