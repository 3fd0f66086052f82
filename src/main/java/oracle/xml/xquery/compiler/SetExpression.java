/*
 * Models the scripting assignment that stores a value into a variable: the node holds the target
 * variable and one child expression, type-checks to the empty sequence, and is sequential only
 * under the scripting extension profile. Code is produced by instruction generation, which
 * evaluates the child into a mutable variable, commits, and then sets this expression's result to
 * the empty sequence; the iterator path throws. A target that is not already mutable is mapped to
 * a global mutable variable, created once and cached on the variable as an annotation.
 */
package oracle.xml.xquery.compiler;

import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * SetExpression :=
 * "set" Variable ":=" ExprSingle
 */
public class SetExpression extends Expression {

  ///////////////
  // Variables //
  ///////////////

  private Variable m_variable;
  private Expression m_sequence;

  ///////////////////
  // Constructors  //
  ///////////////////

  public SetExpression(Context ctx, Variable variable, Expression sequence) {
    super(ctx, SET);
    m_variable = variable;
    m_sequence = sequence;
  }

  ////////////
  // Public //
  ////////////

  public Variable getVariable() {
    return m_variable;
  }

  public void setVariable(Variable variable) {
    m_variable = variable;
  }

  public Expression getSequence() {
    return m_sequence;
  }

  public void setSequence(Expression sequence) {
    m_sequence = sequence;
  }

  public List<Expression> getChildren() {
    // The target variable is not a child, so tree walks and replaceChild see only the assigned
    // expression.
    return CollectionTools.newList(m_sequence);
  }

  public void replaceChild(Expression oldChild, Expression newChild) {
    if (m_sequence == oldChild) {
      m_sequence = newChild;
      return;
    }
  }

  protected Expression copyImpl() {
    // This copy keeps the same variable object and copies only the value expression; the
    // substitution overload below also maps the variable.
    return new SetExpression(m_ctx, m_variable, m_sequence.copy());
  }

  protected Expression copyImpl(Substitution subst) {
    return new SetExpression(m_ctx, (Variable) m_variable.copy(subst), m_sequence.copy(subst));
  }

  ////////////
  // Public //
  ////////////

  public void accept(ExpressionVisitor v) {
    v.visitSetExpression(this);
  }

  ////////////////
  // Type check //
  ////////////////

  protected XQueryType returnTypeNoCache(boolean structural) {
    // An assignment yields nothing, so its static type is the empty sequence whatever value is
    // assigned.
    return XQueryType.EMPTY_SEQ;
  }

  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
          throws XQueryException {
    m_sequence.typeCheck(structural, optimistic);
    return returnType(structural);
  }
//////////////////
// Categories   //
//////////////////

  protected ExpressionCategory getCategoryNoCache() {
    LanguageProfile profile = m_ctx.getLanguageProfile();
    switch (profile) {
      case SCRIPTING_EXTENSION:
        return ExpressionCategory.SEQUENTIAL;
      default:
        // Any other profile raises IllegalStateException carrying the profile name.
        throw new IllegalStateException(String.valueOf(profile));
    }
  }

  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    m_sequence.categoryCheck();
    return getCategory();
  }

  /////////////////
  // Compilation //
  /////////////////

  public final boolean isFunction(Set<Operator> ops) {
    return false;
  }

  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    throw new UnsupportedOperationException();
  }

  protected void instructionGenImpl(InstructionGenData igd, MutableVariable result)
          throws XQueryException {
    XQuerySourceLocation thisLoc = getSourceLocation();

    // The value is evaluated into the target's mutable variable, a Commit instruction is appended,
    // and only then is this expression's own result set to a generated empty sequence.
    m_sequence.instructionGen(igd, getMutableVariable());
    igd.addInstruction(new Commit(thisLoc));
    igd.addInstruction(new MSet(new ExpressionHandle(CompilerTools.generateEmptySeqExpr(m_ctx)),
            result, false));
  }

  /**
   * The mutable variable that is assigned: the variable itself, or for a global variable the
   * global mutable variable that stands for it in the UVM routines of the statement.
   */
  private MutableVariable getMutableVariable() {
    // A target that is already mutable is used directly; otherwise the annotation lookup makes
    // repeated calls for the same variable return one shared global mutable variable, typed with
    // the declared type when there is one.
    if (m_variable instanceof MutableVariable)
      return (MutableVariable) m_variable;
    MutableVariable v = (MutableVariable) m_variable.getAnnotation(Annotations.MUTABLE_VARIABLE);
    if (v == null) {
      XQueryType type = m_variable.getDeclaredType();
      v = type == null ? new MutableVariable(m_ctx, m_variable.getName())
                       : new MutableVariable(m_ctx, m_variable.getName(), type);
      v.setSourceLocationAttributesFrom(m_variable);
      v.setGlobal(true);
      m_variable.putAnnotation(Annotations.MUTABLE_VARIABLE, v);
    }
    return v;
  }

  /////////////////////
  // Debug/Description //
  /////////////////////

  public void toString(StringBuilder desc, int indent, boolean types) {
    desc.append(StringTools.indent(indent)).append("set ");
    m_variable.toString(desc, types);

    desc.append(" :=\n");
    m_sequence.toString(desc, indent + 1, types);
  }
}
