package oracle.xml.xquery.runtime.querycide;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloseableResource;

/**
 * A task that, when run, kills m_mortal for m_reason.
 *
 * @see Mortal
 */
final public class TimeoutTask extends TimerTask implements CloseableResource {

	/**
	 * A weak reference, so a pending timer does not keep a finished query alive. If the mortal has
	 * been collected, run does nothing.
	 */
	private final WeakReference<Mortal> m_mortal;
	private final XQueryException       m_reason;

	/**
	 * TimeoutTask constructor
	 *
	 * @param mortal The mortal to kill.
	 * @param reason The reason to die.
	 * @see Mortal
	 */
	TimeoutTask(Mortal mortal, XQueryException reason) {
		m_mortal = new WeakReference<Mortal>(mortal);
		m_reason = reason;
	}

	// TimerTask

	public void run() {
		try {
			Mortal mortal = m_mortal.get();
			if (mortal != null) {
				mortal.die(m_reason);
			}
		} catch (Exception ex) {
			// ignore
		}
	}

	// CloseableResource

	/**
	 * Calls cancel.
	 */
	public void close() throws XQueryException {
		cancel();
	}
}
