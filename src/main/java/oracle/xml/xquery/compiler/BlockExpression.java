/*
 * Represents a block that declares a list of variables, each with an optional initializer
 * expression, and then evaluates a body whose result is the block's result. The children are the
 * initializers of the variables that have one, followed by the body. Copying and instruction
 * generation both go through the variables in order and record each old-to-new mapping in a
 * Substitution, so later initializers and the body refer to the new variables. Under the scripting
 * profile the block becomes sequential as soon as any initializer is updating or sequential. Code
 * is emitted only as instructions: one mutable variable per block variable, each non-null
 * initializer followed by a Commit, then the body.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class BlockExpression extends SecondOrderExpression {
  private List<BlockVariable>  m_variables;
  private Expression           m_body;
  
  public BlockExpression (Context ctx, List<BlockVariable> variables, Expression body) {
    super(ctx, BLOCK_EXPR);
    m_variables = variables;
    m_body = body;
    return;
  }

  public Expression getBlockBody () {
    return m_body;
  }

  public void setBlockBody (Expression expr) {
    m_body = expr;
    return;
  }
  
  public List<BlockVariable> getBlockVariables () {
    return m_variables;
  }

  public void setBlockVariables (List<BlockVariable> variables) {
    m_variables = variables;
    return;
  }

  @Override
  public List<Expression> getChildren () {
    // The capacity allows one slot per variable plus the body, but variables without an
    // initializer are skipped, so the list can be shorter; the body is always the last element.
    List<Expression> children = new ArrayList<Expression>(m_variables.size() + 1);
    
    for (BlockVariable var: m_variables) {
      Expression seq = var.getSequence();
      if (seq != null) {
        children.add(seq);
      }
    }
    children.add(m_body);
    
    return children;
  }
  
  @Override
  public void replaceChild (Expression oldValue, Expression newValue) {
    // Matching is by identity, and the loop does not stop at the first hit, so every initializer
    // that is the same object as oldValue is replaced.
    for (BlockVariable var: m_variables) {
      if (var.getSequence() == oldValue) {
        var.setSequence(newValue);
      }
    }
    if (m_body == oldValue) {
      m_body = newValue;
    }
    return;
  }

  @Override
  protected Expression copyImpl (Substitution sigma) {
    List<BlockVariable> vars = new ArrayList<BlockVariable>(m_variables.size());
    for (BlockVariable var: m_variables) {
      BlockVariable newVar = (BlockVariable) var.fullCopy(sigma);
      vars.add(newVar);
      // The mapping is added only after this variable's own initializer is copied. Later
      // initializers and the body therefore resolve it to the copy: for declare $a := 1, $b := $a,
      // copying $b's initializer points at the new $a.
      sigma.put(var, newVar);
    }
    Expression body = m_body.copy(sigma);
    return new BlockExpression(m_ctx, vars, body);
  }

  @Override
  public List<Variable> getSecondOrderVariables () {
    // A fresh list is built, so callers can change it without touching m_variables.
    return new ArrayList<Variable>(m_variables);
  }

  @Override
  public List<Expression> getSecondOrderFunctions () {
    return CollectionTools.newList(m_body);
  }

  @Override
  public void accept (ExpressionVisitor visitor) {
    visitor.visitBlockExpression(this);
    return;
  }

  @Override
  protected XQueryType returnTypeNoCache (boolean structural) {
    return m_body.returnType(structural);
  }

  @Override
  protected XQueryType typeCheckNoCache (boolean structural, boolean optimistic)
      throws XQueryException {
    return m_body.typeCheck(structural, optimistic);
  }

  @Override
  protected ExpressionCategory getCategoryNoCache() {
    LanguageProfile profile = m_ctx.getLanguageProfile();
    // Only the scripting profile is handled; any other profile throws IllegalStateException with
    // the profile's name.
    switch (profile) {
    case SCRIPTING_EXTENSION:
      // This consistency check runs only when the debug flag is set: with an updating or
      // sequential initializer, the body must fit S_SIMPLE_SEQUENTIAL, and a mismatch becomes an
      // internal exception.
      if (XQRL.DEBUG_CATEGORY_INFERENCE) {
        try {
          EnumSet<ExpressionCategory> categories = getBlockVarCategories();
          if (categories.contains(ExpressionCategory.UPDATING) || categories.contains(ExpressionCategory.SEQUENTIAL)) {
            ExpressionCategory.assertCategory(
                m_body.getCategory(),
                ExpressionCategory.S_SIMPLE_SEQUENTIAL);
          }
        }
        catch (ExpressionCategory.InvalidCategoryException ex) {
          throw ex.asInternalException(getSourceLocation());
        }
      }
      // The first updating or sequential initializer decides the result. With initializers of
      // categories simple and updating, the block is SEQUENTIAL whatever the body is; otherwise it
      // takes the body's category.
      for (BlockVariable var: m_variables) {
        Expression varExpr = var.getSequence();
        if (varExpr != null) {
          ExpressionCategory category = varExpr.getCategory();
          switch (category) {
          case UPDATING:
          case SEQUENTIAL:
            return ExpressionCategory.SEQUENTIAL;
          default:
            break;
          }
        }
      }
      return m_body.getCategory();
    default:
      throw new IllegalStateException(String.valueOf(profile));
    }
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    LanguageProfile profile = m_ctx.getLanguageProfile();
    switch (profile) {
    case SCRIPTING_EXTENSION:
      {
        // The initializers are checked before the body, so a failure in an initializer propagates
        // before the body is ever checked.
        EnumSet<ExpressionCategory> categories = checkBlockVarCategories();
        ExpressionCategory category = m_body.categoryCheck();
        if (categories.contains(ExpressionCategory.UPDATING) || categories.contains(ExpressionCategory.SEQUENTIAL)) {
          try {
            ExpressionCategory.assertCategory(
                category,
                ExpressionCategory.S_SIMPLE_SEQUENTIAL);
          }
          catch (ExpressionCategory.InvalidCategoryException ex) {
            // A body that does not fit S_SIMPLE_SEQUENTIAL after an updating or sequential
            // initializer is reported as static error SXST0002 at the block's location.
            throw XQueryStaticException.SXST0002.create(getSourceLocation());
          }
          return ExpressionCategory.SEQUENTIAL;
        }
        return category;
      }
    default:
      throw new IllegalStateException(String.valueOf(profile));
    }
  }
  
  /**
   * Returns the distinct categories of the initializers; the set is empty when there are no
   * variables or none has an initializer.
   */
  public EnumSet<ExpressionCategory> getBlockVarCategories () {
    EnumSet<ExpressionCategory> categories = EnumSet.noneOf(ExpressionCategory.class);
    for (BlockVariable var: m_variables) {
      Expression varExpr = var.getSequence();
      if (varExpr != null) {
        categories.add(varExpr.getCategory());
      }
    }
    return categories;
  }
  
  /**
   * Same as getBlockVarCategories but uses categoryCheck, so errors in an initializer are thrown
   * here.
   */
  public EnumSet<ExpressionCategory> checkBlockVarCategories () throws XQueryException {
    EnumSet<ExpressionCategory> categories = EnumSet.noneOf(ExpressionCategory.class);
    for (BlockVariable var: m_variables) {
      Expression varExpr = var.getSequence();
      if (varExpr != null) {
        categories.add(varExpr.categoryCheck());
      }
    }
    return categories;
  }
  
  @Override
  public final boolean isFunction (Set<Operator> operators) {
    // A block is never treated as a call to any of the given operators.
    return false;
  }

  @Override
  protected TokenIterator codeGenImpl (CodeGenData codeGenData)
      throws XQueryException {
    // Blocks are compiled only through instructionGenImpl, so the iterator path is unsupported.
    throw new UnsupportedOperationException();
  }

  @Override
  protected void instructionGenImpl (InstructionGenData codeGenData, MutableVariable theVariable)
      throws XQueryException {
    Expression body;
    // With no variables the body needs no substitution and is used without a copy.
    if (!m_variables.isEmpty()) {
      Substitution sigma = new Substitution();
      for (BlockVariable blockVar: m_variables) {
        // Each block variable gets its own mutable variable, and it takes the declared type when
        // one is set.
        MutableVariable newVar = codeGenData.newMutableVariable(m_ctx, blockVar);
        XQueryType declaredType = blockVar.getDeclaredType();
        if (declaredType != null) {
          newVar.setType(declaredType);
        }

        Expression seq = blockVar.getSequence();
        if (seq != null) {
          // Only the first variable's initializer sees an empty sigma and is used as is; each
          // later one is copied so that earlier block variables become their mutable variables,
          // e.g. in $x := 1, $y := $x + 1 the copy of $y's initializer reads $x's mutable
          // variable.
          Expression copy = sigma.isEmpty() ? seq : seq.copy(sigma);
          
          XQuerySourceLocation sloc = getSourceLocation();
          copy.instructionGen(codeGenData, newVar);
          // Every initializer's instructions are followed by a Commit at the block's source
          // location before the next variable is handled.
          codeGenData.addInstruction(new Commit(sloc));
        }
        // The mapping is recorded even when the variable has no initializer, so later code still
        // resolves to its mutable variable.
        sigma.put(blockVar, newVar);
      }
      body = m_body.copy(sigma);
    }
    else {
      body = m_body;
    }
    // The body's instructions deliver the block's result into the caller's target variable.
    body.instructionGen(codeGenData, theVariable);
    return;
  }

  @Override
  public void toString (StringBuilder buffer, int indent, boolean addIndexes) {
    // Prints "block", one "declare" line per variable with ":=" and the indented initializer when
    // present, then "return" and the body one level deeper.
    buffer.append(StringTools.indent(indent)).append("block\n");
    for (BlockVariable var: m_variables) {
      buffer.append(StringTools.indent(indent)).append("declare ");
      var.toString(buffer, addIndexes);
      Expression seq = var.getSequence();
      if (seq != null) {
        buffer.append(" :=\n");
        seq.toString(buffer, indent + 1, addIndexes);
      }
      buffer.append("\n");
    }
    buffer.append(StringTools.indent(indent)).append("return\n");
    m_body.toString(buffer, indent + 1, addIndexes);
  }
}
