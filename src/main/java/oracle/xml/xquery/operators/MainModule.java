/*
 * Couples a prolog, created from the compile context, with the body expression of a main query.
 * Callers feed compiler results through add, which updates both, and the locator is derived from
 * the prolog context's base URI.
 */
package oracle.xml.xquery.operators;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ExpressionBody;
import oracle.xml.xquery.compiler.parser.XQueryCompilerBase;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.xdbc.Context;

public final class MainModule
        extends ExpressionBody
        implements Module {

    final UserProlog m_prolog;
    
    OXQEntity m_text;


    public MainModule(Context cctx) {
        m_prolog = new UserProlog(cctx);
    }
    
    
    public void add(XQueryCompilerBase.Result compilerResult)
            throws XQueryException{
        m_prolog.add(compilerResult);
        // Each call replaces the parsed body with this result's expression, while the prolog
        // receives the same result.
        m_parsedBody = compilerResult.getExpression();
    }

    public OXQEntity getText() {
        return m_text;
    }

    public byte[] getOptimizedBodyChecksum() {
        // Hashes the optimized body rather than the parsed one.
        return CompilerTools.checksumExpr(CompilerTools.checksumExprPrepare(m_optimizedBody));
    }
    public void setText(OXQEntity text) {
        m_text = text;
    }

    @Override
	public XQueryEntityLocator getLocator() {
        AnyURI base = m_prolog.getContext().getBaseURIEntity();
        // Without a base URI the shared EMPTY locator is returned; otherwise the locator carries
        // only the base URI as system ID, with no namespace.
        return (base == null) ? XQueryEntityLocator.EMPTY
                : new XQueryEntityLocator(null, base.toString());
    }
    
    
    @Override
    public UserProlog getProlog() {
	return m_prolog;
    }
}
