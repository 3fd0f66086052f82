/*
 * The two choices for boundary whitespace: keep it or strip it.
 */
package oracle.xml.xquery.compiler;

public enum BoundarySpacePolicy {
  PRESERVE, 
  STRIP, 
}
