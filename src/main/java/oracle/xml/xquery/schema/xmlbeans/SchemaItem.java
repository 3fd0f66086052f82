package oracle.xml.xquery.schema.xmlbeans;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;

import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;

/** One schema document (or schema embedded in a document) and where it was loaded from */
public final class SchemaItem {
  // ===========================================================================
  // PUBLIC METHODS
  // ===========================================================================

  public SchemaItem(SchemaItemLoader owner, String location, SchemaDocument.Schema schema) {
    // The owner is kept beside the item, and the location is stored as it was given when the item
    // was loaded.
    m_owner = owner;
    m_location = location;
    m_schema = schema;
  }

  // ===========================================================================

  /**
   * Loads the schema items of a namespace, of a location, or of a location restricted to a
   * namespace; a schema that cannot be found is reported as a static error.
   */
  public static List<SchemaItem> load(SchemaItemLoader loader, String namespace, AnyURI location)
      throws XQueryException {
    try {
      // The namespace, the location or both select the schema items, and the loader decides which
      // ones match.
      return loader.loadSchemaItems(namespace, location);
    } catch (SchemaItemLoader.SchemaResolutionFailure e) {
      // A resolution failure is turned into the XQueryException it carries, so callers of load
      // only handle that type.
      throw e.asXQueryException();
    }
  }

  // ===========================================================================

  public String getId() {
    // The id and the target namespace are read from the schema on every call and are not cached
    // here.
    return m_schema.getId();
  }

  // ===========================================================================

  public String getLocation() {
    return m_location;
  }

  // ===========================================================================

  // ===========================================================================

  public SchemaDocument.Schema getSchema() {
    return m_schema;
  }

  // ===========================================================================

  public String getTargetNamespace() {
    return m_schema.getTargetNamespace();
  }

  // ===========================================================================

  public String toString() {
    // A schema may have no target namespace, so the namespace passes through maskNull first. The
    // form is namespace@location.
    return SchemaItemLoader.maskNull(getTargetNamespace()) + "@" + m_location;
  }

  // ===========================================================================
  // PRIVATE
  // ===========================================================================

  private final SchemaItemLoader m_owner;

  private final String m_location;

  private final SchemaDocument.Schema m_schema;
}
