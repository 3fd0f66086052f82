package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.RecognizerSharedState;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.XQueryPragmaListener;

public class XQueryRecognizerSharedState extends RecognizerSharedState
	implements XQueryTokenListener {
	
	XQueryTokenListener tokenListener;
	XQueryPragmaListener pragmaListener;

	RecoveryState recoveryState;
	XQueryLexerState lexerState;
	
	Context ctx;

	public XQueryRecognizerSharedState(Context ctx) {
		this.ctx = ctx;
		// The recovery state is built once here; setRecoveryState may later replace it.
		recoveryState = new RecoveryState(ctx.getExceptionListener(), ctx.getBaseURIEntity());
		lexerState = new XQueryLexerState();
	}
	
	public RecoveryState getRecoveryState() {
		return recoveryState;
	}

	public XQueryLexerState getLexerState() {
		return lexerState;
	}
	
	public void setRecoveryState(RecoveryState rs) {
		recoveryState = rs;
	}

	public XQueryPragmaListener getPragmaListener() {
		return pragmaListener;
	}
	
	public void setPragmaListener(XQueryPragmaListener listener) {
		pragmaListener = listener;
	}

	void setTokenListener(XQueryTokenListener listener)
	{
		tokenListener = listener;
	}

	public void giveToken(XQueryToken tok)
	{
		// With no listener set, tokens are dropped silently.
		if (tokenListener != null) {
			tokenListener.giveToken(tok);
		}
	}
	
	public Context getContext() {
		return ctx;
	}
}
