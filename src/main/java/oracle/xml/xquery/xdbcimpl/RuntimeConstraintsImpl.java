package oracle.xml.xquery.xdbcimpl;

import oracle.xml.xquery.xdbc.RuntimeConstraints;

/**
 * Runtime constraints of a statement. A compiled statement places no constraint of its own on
 * execution.
 */
public class RuntimeConstraintsImpl implements RuntimeConstraints
{
}
