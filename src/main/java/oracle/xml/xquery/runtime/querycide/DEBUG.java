/*
 * Compile-time switches for debug tracing; each TRACE flag is ANDed with ENABLED, so all are false
 * while ENABLED is false.
 */
package oracle.xml.xquery.runtime.querycide;

public interface DEBUG {

	static final boolean ENABLED           = false;
	static final boolean TRACE_REGISTRATION = ENABLED && false;
	static final boolean TRACE_DYING        = ENABLED && true;

	static final String  XML_PARSER_SLEEP  = "oracle.xml.xquery.parsers.BufferedIterator.sleep";
}
