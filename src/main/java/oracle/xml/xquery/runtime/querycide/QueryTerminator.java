package oracle.xml.xquery.runtime.querycide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;

final public class QueryTerminator implements Mortal {

	private List<Mortal>      m_moribund;
	private volatile XQueryException m_die;

	public QueryTerminator() {
		m_moribund = new ArrayList<Mortal>();
	}

    /**
     * Registers the mortal object as being possible to have die() called.
     * Should the object already be dead it will be immediately killed.
     * @param mortal The object that must be killed when the
     *               QueryTerminator is.
	 */
	public synchronized void register(Mortal mortal) {

		// Registering after die() kills the mortal at once, so a late registrant can never miss
		// the kill.
		if (m_die != null) {
			mortal.die(m_die);
		} else {
			m_moribund.add(mortal);
		}
	}

	/**
	 * Returns null until die() has run. The field is volatile so threads that hold no lock still
	 * see the reason once it is set.
	 */
	public XQueryException getDie() {
		return m_die;
	}

	/**
	 * Brings a killed terminator back to life for the next run of the query: each registered
	 * mortal is told to die with no reason, which clears the reason it holds. Does nothing while
	 * the terminator is alive.
	 */
	public synchronized void revive() {
		if (m_die != null) {
			m_die = null;
			for (Mortal mortal : m_moribund)
				mortal.die(null);
		}
	}

	// Mortal interface

	/**
	 * Call die() on all registered Mortals.
	 */
	
	public synchronized void die(XQueryException die) {
		
		// Only the first die() counts. Later calls keep the first reason and do not notify the
		// mortals again.
		if (m_die != null) {
			return;
		}
		
		m_die = die;
		
		Iterator<Mortal> ms = m_moribund.iterator();
		while (ms.hasNext()) {
			// A SecurityException from one mortal is ignored so the rest still get killed. Any
			// other exception stops the loop, and the remaining mortals are left alive.
			try {
				ms.next().die(m_die);
			} catch (SecurityException ex) {
				// ignore
			}
		}
	}

	// Object
	
	public synchronized String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("QueryTerminator(");
		buf.append(hashCode());
		buf.append(") { ");
		Iterator<Mortal> ms = m_moribund.iterator();
		while (ms.hasNext()) {
			Mortal mortal = ms.next();
			// Only nested terminators are listed, so the output shows the tree of terminators and
			// leaves out every other mortal.
			if (mortal instanceof QueryTerminator) {
				buf.append(((QueryTerminator)mortal).toString());
				buf.append(' ');
			}
		}
		buf.append('}');

		return buf.toString();
	}
}
