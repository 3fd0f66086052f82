package oracle.xml.xquery.operators;

import oracle.xml.xquery.resolvers.XQueryEntityLocator;

public interface Module {
    /**
     * Returns the target location & namespace of the specified module.
     *
     * @return target location & namespace
     */
    public XQueryEntityLocator getLocator();

    /**
     * Returns the specified module's prolog.
     *
     * @return module prolog
     */
    public Prolog getProlog();
}
