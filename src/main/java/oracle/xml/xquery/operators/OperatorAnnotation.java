/*
 * Declares the annotation view of an operator: char type codes, int style codes, a table of
 * reporting names, classification enums for visibility, modeling, implementation and data source,
 * and accessors for inverse operators, transactional hooks, library membership, secure resources,
 * source location and XML forms of the annotation. The numeric value of each TYPE_ constant
 * matches the position of its name in reportingMatrix.
 */
package oracle.xml.xquery.operators;

import java.util.Collection;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.QNameToken;

import org.apache.xmlbeans.XmlObject;

public interface OperatorAnnotation {

    /* Operator Types */
    public static final char TYPE_UNKNOWN =  0;
    public static final char TYPE_WEBSERVICE =  1;
    public static final char TYPE_RELATIONAL_DB =  2;
    public static final char TYPE_JAVA_FUNCTION =  3;
    public static final char TYPE_VIEW =  4;
    public static final char TYPE_STORED_PROCEDURE =  5;
    public static final char TYPE_DELIMITED_FILE =  6;
    public static final char TYPE_XML_FILE =  7;
    public static final char TYPE_SQL_QUERY =  8;
    /**
     * The library type codes start at 10 and leave 9 unassigned; reportingMatrix keeps an empty
     * string at position 9 so the later names still line up.
     */
    public static final char TYPE_LIB_WEBSERVICE = 10;
    public static final char TYPE_LIB_RELATIONAL_DB = 11;
    public static final char TYPE_LIB_JAVA_FUNCTION = 12;
    public static final char TYPE_LIB_VIEW = 13;
    public static final char TYPE_LIB_STORED_PROCEDURE = 14;
    public static final char TYPE_LIB_SQL_QUERY = 15;
    public static final char TYPE_LIB_CUSTOM_NATIVE_RELATIONAL = 16;

    /* Operator Styles */
    public static final int STYLE_TABLE = 0;
    public static final int STYLE_VIEW = 1;
    public static final int STYLE_STORED_PROCEDURE = 2;
    public static final int STYLE_RELATIONAL_FUNCTION = 3;
    /**
     * Style values jump from 3 to 10 here; the codes are not contiguous.
     */
    public static final int STYLE_WEBSERVICE_OPERATION = 10;


    /* Reporting matrix Columns/Types */
    public static final String reportingMatrix[] = {
            "unknown",
            "webservice",
            "relational",
            "javaFunction",
            "view",
            "storedProcedure",
            "delimitedFile",
            "xmlFile",
            "sqlQuery",
            "",
            "webserviceLib",
            "relationalLib",
            "javaFunctionLib",
            "viewLib",
            "storedProcedureLib",
            "sqlQueryLib",
            "customNativeRelationalLib"
    };


    /* Visibility */
    public enum Visibility {
        PUBLIC,
        PROTECTED,
        PRIVATE;
    }

    /*
     * Operator modeling classification
     * Normative list of primitive operator types.
     */
    public enum ModelingKind {
        CREATE,
        READ,
        UPDATE,
        DELETE,
        NAVIGATE,

        LIBRARY_FUNCTION,
        LIBRARY_PROCEDURE,
        LIBRARY;
    }

    /*
     * Implementation classification based on data-provider.
     * Normative list of implementation types.
     */
    public enum ImplementationKind {
        USER_DEFINED_XQUERY,
        USER_DEFINED_XQSE,
        EXTERNAL_DATA_SOURCE,
        EXTERNAL_UPDATE_TEMPLATE,
        EXTERNAL_JAVA_EXTENSION;
    }

    /*
     * DataSource classification.
     * Normative list of primitive data sources.
     */
    public enum DataSourceKind {
        /**
         * Each data source kind carries a short identifier string, which getId returns.
         */
        RELATIONAL_TABLE ("RDB"),
        STORED_PROCEDURE ("SP"),
        SQL_QUERY ("SQL"),
        CUSTOM_NATIVE_RELATIONAL_FUNCTION ("CNF"),

        WEBSERVICE_CALL ("WS"),
        JAVA_FUNCTION ("JF"),

        XML_FILE ("XML"),
        DELIMITED_FILE ("DF");

        private final String m_id;

        private DataSourceKind(String id) {
            m_id = id;
        }

        public String getId() {
            return m_id;
        }
    }

    public Visibility getVisibility();
    public ModelingKind getModelingKind();

    public boolean isPrimary();

    public ImplementationKind getImplementationKind();
    public DataSourceKind getDataSourceKind();

    /* Operator Types */
    public char getType();

    /* INVERSE Annotations */
    public boolean hasInverseOperator();

    /**
     * The column argument selects one inverse operator. This accessor gives only its name, while
     * getInverseOperator resolves the Operator and may throw XQueryException.
     */
    public QNameToken getInverseOperatorName(int column);

    public Operator getInverseOperator(int column) throws XQueryException;

    /**
     * Gives the count of inverse operators that the column-based accessors select from.
     */
    public int getNumberOfInverseOperators();

    public Collection getEquivalentTransformPairs();

    /* Transactional Annotations */
    public boolean isCacheable();
    public boolean isTransactional();
    public boolean retainsParameters();
    public boolean retainsResult();
    /**
     * Each hook (compensate, pre-execute, did-execute) is exposed twice, as a name string and as a
     * resolved Operator.
     */
    public String getCompensateProcedureName();
    public Operator getCompensateProcedure();
    public String getPreExecuteFunctionName();
    public Operator getPreExecuteFunction();
    public String getDidExecuteFunctionName();
    public Operator getDidExecuteFunction();

    /* Updateable */
    public boolean isUpdateable();
    public boolean isLibrary();
    public boolean belongsToLibrary();

    /* Secure Resources */
    public Collection getSecureResources();

    /* Physical Source Identifier */
    public String getPhysicalSourceIdentifier();

    /* Source Location */
    public XQuerySourceLocation getSourceLocation();

    /* Aggregate function that maps to an SQL operator */
    public boolean isSQLAggregate();

    /**
     * Both XML accessors return Apache XMLBeans XmlObject instances.
     */
    public XmlObject getFunctionCollectionAnnotationAsXML();

    public XmlObject getAnnotationAsXML();

}
