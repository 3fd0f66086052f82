/*
 * Store whose data sources are AdvMutableSource objects, each given the id that the execution
 * context's DataSourceIdManager assigns to its name.
 */
package oracle.xml.xquery.storeimpl.adv;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.store.AbstractDataSource;
import oracle.xml.xquery.store.AbstractStore;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.xdbc.Context;

public class AdvStore extends AbstractStore {
	public AdvStore(Context execContext) {
		super(execContext);
	}

	public AbstractDataSource createDataSource(String name, AnyURI baseURI)
			throws XQueryException {
		DataSourceIdManager idm = m_executionContext.getDataSourceIdManager();
		return new AdvMutableSource(idm, idm.get(name), baseURI);
	}
}
