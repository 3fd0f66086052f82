package oracle.xml.xquery.runtime.querycide;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * A factory for a TimeoutTask
 *
 * @see TimeoutTask
 */
final public class TimeoutFactory {

	private final int m_timeout;
	private final XQueryException m_reason;
	private final Mortal m_mortal;

	/**
	 * TimeoutFactory constructor
	 *
	 * @param timeout The timeout.
	 * @param mortal The mortal to kill.
	 * @param reason The reason to die.
	 * @see Mortal
	 */
	private TimeoutFactory(int timeout, Mortal mortal, XQueryException reason) {
		m_timeout = timeout;
		m_mortal  = mortal;
		m_reason  = reason;
	}

    /**
     * get the timeout value.
     *
     * @see Mortal
	 */
	public int getTimeout() {
		return m_timeout;
	}

    /**
     * create a new TimeoutFactory instance.
     *
     * @return new TimeoutFactory instance, if timeout > 0, null otherwise.
	 */
	public static TimeoutFactory newInstance(int timeout, Mortal mortal, XQueryException reason) {

		if (timeout > 0) {
			return new TimeoutFactory(timeout, mortal, reason);
		} else {
			return null;
		}
	}

	/**
	 * Creates a new task to be executed by a Timer.
	 * @return The new task.
	 */
	public TimeoutTask createTimeoutTask() {
		return new TimeoutTask(m_mortal, m_reason);
	}
}
