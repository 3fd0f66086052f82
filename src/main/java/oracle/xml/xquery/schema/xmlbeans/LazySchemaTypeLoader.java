/*
 * Resolves XMLBeans schema components by asking an XQuery schema manager for a loader each time a
 * name is looked up, so no loader is fixed at construction. Types, document types, attribute
 * types, global elements and global attributes first find the loader for that name, by type,
 * element or attribute, and yield null when the manager has none. Model groups, attribute groups,
 * identity constraints and namespace checks all go to the manager's single native type loader.
 * Lookups by Java class name and by source name always return null.
 */
package oracle.xml.xquery.schema.xmlbeans;

import java.io.InputStream;

import javax.xml.namespace.QName;

import oracle.xml.xquery.schema.XQuerySchemaManager;

import org.apache.xmlbeans.SchemaAttributeGroup;
import org.apache.xmlbeans.SchemaGlobalAttribute;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaIdentityConstraint;
import org.apache.xmlbeans.SchemaModelGroup;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.impl.schema.SchemaTypeLoaderBase;

/** A type loader that looks each component up in the schemas of a schema manager when asked */
public final class LazySchemaTypeLoader extends SchemaTypeLoaderBase {
  // =========================================================================================
  // PUBLIC
  // =========================================================================================

  public LazySchemaTypeLoader(XQuerySchemaManager schemaManager) {
    // The manager is held, and it is consulted again on every lookup.
    m_schemaManager = schemaManager;
  }

  // =========================================================================================

  public SchemaType.Ref findTypeRef(QName name) {
    // A name that no loader covers yields null instead of raising an error.
    SchemaTypeLoader loader = m_schemaManager.findNativeTypeLoader(name);
    return loader != null ? loader.findTypeRef(name) : null;
  }

  public SchemaType.Ref findDocumentTypeRef(QName name) {
    // Document types are looked up by global element name, so the loader is chosen through the
    // element lookup, not the type lookup.
    SchemaTypeLoader loader = m_schemaManager.findNativeElementLoader(name);
    return loader != null ? loader.findDocumentTypeRef(name) : null;
  }

  public SchemaType.Ref findAttributeTypeRef(QName name) {
    // The attribute type is taken from whichever loader defines the global attribute of that name.
    SchemaTypeLoader loader = m_schemaManager.findNativeAttributeLoader(name);
    return loader != null ? loader.findAttributeTypeRef(name) : null;
  }

  public SchemaGlobalElement.Ref findElementRef(QName name) {
    SchemaTypeLoader loader = m_schemaManager.findNativeElementLoader(name);
    return loader != null ? loader.findElementRef(name) : null;
  }

  public SchemaGlobalAttribute.Ref findAttributeRef(QName name) {
    SchemaTypeLoader loader = m_schemaManager.findNativeAttributeLoader(name);
    return loader != null ? loader.findAttributeRef(name) : null;
  }

  public SchemaModelGroup.Ref findModelGroupRef(QName name) {
    // Not chosen per name: these lookups all go through the shared native loader.
    return m_schemaManager.getNativeTypeLoader().findModelGroupRef(name);
  }

  public SchemaAttributeGroup.Ref findAttributeGroupRef(QName name) {
    return m_schemaManager.getNativeTypeLoader().findAttributeGroupRef(name);
  }

  public SchemaIdentityConstraint.Ref findIdentityConstraintRef(QName name) {
    return m_schemaManager.getNativeTypeLoader().findIdentityConstraintRef(name);
  }

  public boolean isNamespaceDefined(String namespace) {
    // Decided by the shared native loader alone, not by the per-name loaders.
    return m_schemaManager.getNativeTypeLoader().isNamespaceDefined(namespace);
  }

  /**
   * No schema types are bound to Java classes here, so this is always null.
   */
  public SchemaType typeForClassname(String classname) {
    return null;
  }

  public InputStream getSourceAsStream(String sourceName) {
    // No schema source streams are served, so every source name yields null.
    return null;
  }

  // =========================================================================================
  // PRIVATE
  // =========================================================================================

  private final XQuerySchemaManager m_schemaManager;
}
