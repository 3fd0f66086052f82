package oracle.xml.xquery.update.compiler;

import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ExpressionVisitor;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.MutableRTVariable;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A variable of the update virtual machine. Its value lives in a {@link Content} that the
 * instructions set and that the references read at run time.
 */
public class MutableVariable extends Variable {

  /**
   * The value of a mutable variable: a materialized sequence, or nothing while unset. Each
   * assignment installs a new buffer, so readers of the old value are not disturbed.
   */
  public static class Content {
    private TokenBuffer m_binding;

    /**
     * @return the current value, null while unset
     */
    public TokenBuffer getBinding() {
      return m_binding;
    }

    /**
     * Sets the value to a copy of the given tokens.
     */
    public void setBinding(TokenBuffer value) {
      // A new buffer is built, so later changes to the caller's buffer do not reach this value,
      // and readers of the old buffer keep it.
      TokenBuffer b = new TokenBuffer();
      b.addAll(value);
      m_binding = b;
    }

    /**
     * Sets the value to a single token.
     */
    public void setBinding(Token value) {
      TokenBuffer b = new TokenBuffer();
      b.add(value);
      m_binding = b;
    }

    /**
     * Sets the value to the tokens of the given iterator, which is read to its end.
     */
    public void setBinding(TokenIterator value) throws XQueryException {
      TokenBuffer b = new TokenBuffer();
      // The iterator must be passed unopened: it is opened, read to its end and closed here.
      // m_binding is assigned last, so a failing read leaves the old value.
      value.open();
      b.addAll(value);
      value.close();
      m_binding = b;
    }

    public void setEmptyBinding() {
      // An empty value counts as set: isSet is true here, unlike after reset.
      m_binding = new TokenBuffer();
    }

    public boolean isSet() {
      return m_binding != null;
    }

    public void reset() {
      m_binding = null;
    }

    @Override
    public String toString() {
      // Unset and empty list differently, "(unset)" versus "()".
      if (m_binding == null)
        return "(unset)";
      StringBuilder sb = new StringBuilder("(");
      // The listing reads a new iterator over the buffer, so the value is not changed. A read
      // error ends the list with "..." instead of throwing.
      TokenIterator it = m_binding.iterator();
      try {
        it.open();
        String sep = "";
        Token t;
        while ((t = it.next()) != null) {
          sb.append(sep).append(t);
          sep = ", ";
        }
        it.close();
      } catch (XQueryException e) {
        sb.append("...");
      }
      return sb.append(')').toString();
    }
  }

  /**
   * There is one content per variable object. copyPrep gives each execution new variable objects,
   * and so new contents.
   */
  private final Content m_content = new Content();
  private XQueryType m_declaredType;
  private boolean m_assignable;
  private boolean m_global;
  private Variable m_defaultValue;
  private MutableVariable m_bindingExistsVar;
  private MutableVariable m_bindingExistsOfVar;

  public MutableVariable(Context ctx, QNameToken name) {
    super(ctx, name, BLOCK_VAR);
  }

  public MutableVariable(Context ctx, QNameToken name, XQueryType declaredType) {
    this(ctx, name);
    m_declaredType = declaredType;
  }

  public MutableVariable(Context ctx) {
    this(ctx, CompilerTools.newVariableName(BLOCK_VAR));
  }

  public Content getContent() {
    return m_content;
  }

  @Override
  public XQueryType getDeclaredType() {
    return m_declaredType;
  }

  /**
   * Sets the declared type.
   */
  @Override
  public void setType(XQueryType t) {
    // The type is also kept as the declared type, which returnTypeNoCache and getDeclaredType
    // report.
    m_declaredType = t;
    super.setType(t);
  }

  @Override
  public boolean isAssignable() {
    return m_assignable;
  }

  public void setAssignable(boolean assignable) {
    m_assignable = assignable;
  }

  @Override
  public boolean isGlobal() {
    return m_global;
  }

  public void setGlobal(boolean global) {
    m_global = global;
  }

  /**
   * Sets the default value of an external variable.
   */
  public void setDefaultValue(Variable defaultValue) {
    m_defaultValue = defaultValue;
  }

  public Variable getDefaultValue() {
    return m_defaultValue;
  }

  /**
   * Sets the variable that tells whether this external variable is bound.
   */
  public void setBingingExistsVar(MutableVariable var) {
    m_bindingExistsVar = var;
  }

  public MutableVariable getBingingExistsVar() {
    return m_bindingExistsVar;
  }

  /**
   * Sets the external variable whose binding this variable tells about.
   */
  public void setBindingExistsOfVar(MutableVariable var) {
    m_bindingExistsOfVar = var;
  }

  public MutableVariable getBindingExistsOfVar() {
    return m_bindingExistsOfVar;
  }

  @Override
  protected Variable fullCopyImpl(Substitution s) {
    // The copy gets its own new content, starting unset. The default value is shared with the
    // original. The binding-exists links are not carried over.
    MutableVariable v = new MutableVariable(getContext(), getName(), m_declaredType);
    v.m_assignable = m_assignable;
    v.m_global = m_global;
    v.m_defaultValue = m_defaultValue;
    return v;
  }

  /**
   * A reference reads the content of the variable when it is opened.
   */
  @Override
  protected TokenIterator codeGenImpl(CodeGenData data, Context ctx) {
    // Each reference gets its own run-time variable over the one shared content. A value set by an
    // instruction is therefore seen by every reference that opens afterwards.
    MutableRTVariable rtv = new MutableRTVariable(data.getContext(), ctx, m_content);
    StringBuilder sb = new StringBuilder();
    toString(getName(), sb, true);
    // The run-time name is the variable name, '_' and a number from data, which keeps the run-time
    // names of the references apart.
    sb.append('_').append(data.newNameInt());
    rtv.setName(sb.toString());
    data.addRTVariable(this, rtv);
    return rtv;
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    // With no declared type, any sequence, item()*, is allowed.
    return m_declaredType != null ? m_declaredType : XQueryType.ITEM_STAR;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    return returnTypeNoCache(optimistic);
  }

  @Override
  public void accept(ExpressionVisitor v) {
  }
}
