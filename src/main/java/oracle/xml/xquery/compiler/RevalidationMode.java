/*
 * Names three revalidation settings: skip, lax and strict.
 */
package oracle.xml.xquery.compiler;

public enum RevalidationMode {
  SKIP, LAX, STRICT
}
