package oracle.xml.xquery.constraints;

/**
 * The integrity constraints in scope of a context; managers are chained
 * like their contexts.
 */
public class ConstraintManager
{
    /**
     * Null only for the root manager made by the no-argument constructor.
     */
    private final ConstraintManager m_parent;

    /**
     * The root manager.
     */
    public ConstraintManager()
    {
        this(null);
    }

    public ConstraintManager(ConstraintManager parent)
    {
        m_parent = parent;
    }

    public ConstraintManager getParent()
    {
        return m_parent;
    }
}
