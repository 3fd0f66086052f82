/*
 * Names the two query modes, each tied to the string used for the query-mode option named by
 * OPTION_NAME.
 */
package oracle.xml.xquery.compiler;

import javax.xml.namespace.QName;

import oracle.xml.xquery.util.Namespace;

public enum QueryMode {
	SIMPLE("simple"),
	SEQUENTIAL("sequential");
	
	public static final QName OPTION_NAME = Namespace.XQSX.createJavaQName("query-mode");
	
	private QueryMode(String value) {
		m_value = value;
	}
	
	public String getValue() {
		return m_value;
	}
		
	/**
	 * Matches by exact, case-sensitive equals; an unknown or null string returns null.
	 */
	public static QueryMode findByValue(String value) {
		for (QueryMode mode : values()) {
			if (mode.getValue().equals(value)) {
				return mode;
			}
		}
		return null;
	}
	
	private String m_value;
}
