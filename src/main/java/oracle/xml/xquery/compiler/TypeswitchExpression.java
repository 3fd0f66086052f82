/*
 * Models a typeswitch in the compiler's expression tree as one bound variable, whose sequence
 * holds the operand, plus an ordered list of clauses that each pair a type with a result
 * expression. Static typing and update typing combine the results of every clause as alternatives,
 * because any clause may be the one taken. Category inference and checking depend on the context's
 * language profile. Instruction generation evaluates the operand once into a mutable variable. It
 * then emits, for each clause, a type test that skips the clause, the clause body with the bound
 * variable substituted, and a jump to one shared end label.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class TypeswitchExpression extends Expression {

  /**
   * Bound variable; its sequence is the operand, so getChildren, replaceChild, toString and draw
   * all reach the operand through it.
   */
  private ForLetVariable m_variable;
  /**
   * Clauses in source order; the list is kept by reference, and setDefaultReturn writes into its
   * last element.
   */
  private List<TypeswitchClause> m_typeswitchClauses;


  public TypeswitchExpression(Context ctx, 
        ForLetVariable var,
        List<TypeswitchClause> typeswitchClauses) {
    super(ctx, TYPESWITCH);

    // Both are required; the clause list itself is not copied, so the caller must not reuse it for
    // another expression.
    if (typeswitchClauses == null || var == null) {
      throw new IllegalArgumentException();
    }

    m_variable = var;
    m_typeswitchClauses = typeswitchClauses;
  }

  public void setDefaultReturn(Expression defaultExpr) {
    // Assumes at least one clause; on an empty list get(-1) throws IndexOutOfBoundsException.
    m_typeswitchClauses.get(m_typeswitchClauses.size() - 1).setExpression(defaultExpr);
  }



  public ForLetVariable getVariable() {
    return m_variable;
  }

  public List<TypeswitchClause> getClauses() {
    return m_typeswitchClauses;
  }

  

  @Override
  public void getFreeVariables(Set<Variable> freeVars) {
    super.getFreeVariables(freeVars);
    // remove our bound variable 
    freeVars.remove(m_variable);
  }


  @Override
  public Expression copyImpl() {
    // A fresh substitution means no outer renaming is applied; only the bound variable gets
    // remapped.
    return copy(new Substitution());
  }

  @Override
  public Expression copyImpl(Substitution s) {
    // copy in the variable first
    ForLetVariable var = (ForLetVariable)m_variable.fullCopy(s);

    // put the variable in the substitution
    s.put(m_variable, var);


    // Capacity matches the clause count since each clause yields exactly one copy.
    List<TypeswitchClause> clauses = new ArrayList<TypeswitchClause>(m_typeswitchClauses.size());

    for (TypeswitchClause tsc : m_typeswitchClauses) {
      
      // Each body is copied under the substitution, so references to the old bound variable now
      // point at the copied one.
      clauses.add(tsc.copy(s));
    }
    // The mapping is dropped again so a substitution passed in by the caller does not keep the
    // binding outside the typeswitch's scope.
    s.remove(m_variable);

    return new TypeswitchExpression(m_ctx, var,clauses);
  }


  @Override
  public void replaceChild(Expression target, Expression repl) {
    // Children are matched by identity, not equals; the operand lives in the variable, so it is
    // replaced there.
    if (m_variable.getSequence() == target) {
      m_variable.setSequence(repl);
    }

    for (TypeswitchClause clause : m_typeswitchClauses) {
      // Every clause is checked with no early exit, so the same target object is replaced wherever
      // it occurs.
      clause.replaceChild(target, repl);
    }
  }

  @Override
  public List<Expression> getChildren() { 

    // Operand first at index 0, then one body per clause in order, hence size + 1.
    List<Expression> children = new ArrayList<Expression>(m_typeswitchClauses.size() + 1);
    

    children.add(m_variable.getSequence());

    for (TypeswitchClause typeswitchClause : m_typeswitchClauses) {
      children.add(typeswitchClause.getExpression());
    }

    return children;
  }



  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    List<XQueryType> types = 
        new ArrayList<XQueryType>(m_typeswitchClauses.size());

    for (TypeswitchClause typeswitchClause : m_typeswitchClauses) {
      
      
      // Any clause may be selected at run time, so every clause body contributes to the result
      // type.
      types.add(typeswitchClause.getExpression().returnType(structural));
      
    }


    // For clauses returning xs:integer and xs:string, the result is the alternative of the two
    // types.
    return XQueryType.alternateOf(types);
    
  }


  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException {
    XQueryType seqType = null;

    // Type-checks each clause body for its errors; the operand is not checked here, and the result
    // comes from returnType over the bodies.
    for (TypeswitchClause typeswitchClause : m_typeswitchClauses) {
      typeswitchClause.getExpression().typeCheck(structural, optimistic);
    }
    

    seqType = returnType(structural);
    

    
    return seqType;
  }


  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    XQueryUpdateType updateType = XQueryUpdateType.NONE;



    

    // Starts from NONE and folds in each clause body, so one updating clause makes the whole
    // expression updating.
    for (TypeswitchClause tsc : m_typeswitchClauses) {
      updateType = XQueryUpdateType.alternateOf(updateType, tsc.getExpression().getUpdateType());
    }

    return updateType;
  }
  


  @Override
  protected ExpressionCategory getCategoryNoCache() {

    LanguageProfile languageProfile = m_ctx.getLanguageProfile();
    
    switch(languageProfile) { 
      case SCRIPTING_EXTENSION:
      {
        // Debug-only invariant check: the operand and clause categories together must fit one
        // allowed alternative, either simple/updating or simple/sequential; a violation is an
        // internal error.
        if (XQRL.DEBUG_CATEGORY_INFERENCE) {
          // check invariant
          try {
            EnumSet<ExpressionCategory> typeswitchClauseCategory = getTypeswitchClauseCategory();
            typeswitchClauseCategory.add(m_variable.getSequence().getCategory());
            ExpressionCategory.assertCategoryAlt(typeswitchClauseCategory
                , ExpressionCategory.S_SIMPLE_UPDATING
                , ExpressionCategory.S_SIMPLE_SEQUENTIAL);
          }catch(ExpressionCategory.InvalidCategoryException notPossible) {
            throw notPossible.asInternalException(getSourceLocation());
          }
        }

        // The operand is decided first; an updating or sequential operand fixes the result without
        // looking at the clauses.
        ExpressionCategory binding = m_variable.getSequence().getCategory();
        
        switch(binding) {
          case SIMPLE:
            break;
          case UPDATING: 
            return ExpressionCategory.UPDATING;
          case SEQUENTIAL:
            return ExpressionCategory.SEQUENTIAL;
        }
  
        // The first non-simple clause decides; categories not listed, such as VACUOUS, fall
        // through and count as simple. E.g. clauses [SIMPLE, SEQUENTIAL, UPDATING] give
        // SEQUENTIAL.
        for (TypeswitchClause clause : m_typeswitchClauses) {
          ExpressionCategory category = clause.getExpression().getCategory();
  
          switch (category) {
            case SIMPLE:
              break;
            case UPDATING:
              return ExpressionCategory.UPDATING;
            case SEQUENTIAL:
              return ExpressionCategory.SEQUENTIAL;
          }
        }
        
        return ExpressionCategory.SIMPLE;
      }
      case XPATH:
      case XQUERY:
      {
        // These profiles have no updating or sequential expressions, so the result is always
        // simple.
        return ExpressionCategory.SIMPLE;
      }
      
      case UPDATE_FACILITY:
      {
        if (XQRL.DEBUG_CATEGORY_INFERENCE) {
          // check invariant
          try {
            // binding must not be updating
            ExpressionCategory.assertNoCategory(m_variable.getSequence().getCategory(), ExpressionCategory.S_UPDATING);

            EnumSet<ExpressionCategory> typeswitchClauseCategory = getTypeswitchClauseCategory();

            if (typeswitchClauseCategory.contains(ExpressionCategory.UPDATING)) {
              // only updating or vacuous clauses are allowed
              ExpressionCategory.assertCategory(typeswitchClauseCategory, ExpressionCategory.S_UPDATING_VACUOUS);
              
            }
            
            
            
          }catch(ExpressionCategory.InvalidCategoryException notPossible) {
            throw notPossible.asInternalException(getSourceLocation());
          }
        }
        
        // The operand is not consulted. The first UPDATING clause returns at once; otherwise
        // VACUOUS only if every clause is vacuous. E.g. [VACUOUS, SIMPLE] gives SIMPLE.
        boolean onlyVacuous = true;
        for (TypeswitchClause clause : m_typeswitchClauses) {

          ExpressionCategory category = clause.getExpression().getCategory();

          switch (category) {

            default:
              onlyVacuous = false;
              break;
            case VACUOUS:
              break;
            case UPDATING:
              return ExpressionCategory.UPDATING;
          }

        }

        if (onlyVacuous) {
          return ExpressionCategory.VACUOUS;
        }
        return ExpressionCategory.SIMPLE;
        
      }
      default:
        // Any other profile is rejected.
        throw new IllegalStateException(String.valueOf(languageProfile));
      
    }
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    
    
    // Unlike getCategoryNoCache, this runs categoryCheck on the operand and every clause, so
    // static errors in them surface first.
    ExpressionCategory varCategory = m_variable.getSequence().categoryCheck();
    
    EnumSet<ExpressionCategory> typeswitchClauseCategory = checkTypeswitchClauseCategory();
    
    LanguageProfile languageProfile = m_ctx.getLanguageProfile();

    switch(languageProfile) {
      case SCRIPTING_EXTENSION: {
        
        EnumSet<ExpressionCategory> categories = EnumSet.noneOf(ExpressionCategory.class);
        categories.addAll(typeswitchClauseCategory);
        categories.add(varCategory);
        
        try { 
          // The union of operand and clause categories must not mix kinds; a mix becomes SXST0002.
          return ExpressionCategory.assertNotMixed(categories);
        }catch(ExpressionCategory.InvalidCategoryException err) {
          throw XQueryStaticException.SXST0002.create(getSourceLocation());
        }
      }
      case XPATH: 
      case XQUERY:
      {
        return ExpressionCategory.SIMPLE;
      }
      case UPDATE_FACILITY:
      {
          // check variable category
          
          try {
            // An updating operand is a static error XUST0001.
            ExpressionCategory.assertNoCategory(varCategory, ExpressionCategory.S_UPDATING);
            
          }catch (ExpressionCategory.InvalidCategoryException e) {
            throw XQueryStaticException.XUST0001.create(getSourceLocation());
          
          }
          
          
          // If any clause updates, all clauses must be updating or vacuous, else XUST0001.
          if (typeswitchClauseCategory.contains(ExpressionCategory.UPDATING)) {
            try {
              ExpressionCategory.assertCategory(typeswitchClauseCategory, ExpressionCategory.S_UPDATING_VACUOUS);
            }catch(ExpressionCategory.InvalidCategoryException err) {
              throw XQueryStaticException.XUST0001.create(getSourceLocation());
            }
            return ExpressionCategory.UPDATING;
          }

          // if all case returns are vacuous, then the expression is also vacuous
          if (typeswitchClauseCategory.size() == 1 && typeswitchClauseCategory.contains(ExpressionCategory.VACUOUS)) {
            return ExpressionCategory.VACUOUS;
          }

          return ExpressionCategory.SIMPLE;
      }
      default:
        throw new IllegalStateException(String.valueOf(languageProfile));
      
    }
  }
  



  private EnumSet<ExpressionCategory> getTypeswitchClauseCategory() {

    // An EnumSet keeps only distinct categories, so callers see which kinds occur, not how often.
    EnumSet<ExpressionCategory> pendingUpdateList = EnumSet.noneOf(ExpressionCategory.class);

    for (TypeswitchClause clause : m_typeswitchClauses) {
      pendingUpdateList.add(clause.getExpression().getCategory());
    }
    return pendingUpdateList;
    
  }

  /**
   * Same as getTypeswitchClauseCategory but uses categoryCheck, which may throw static errors.
   */
  private EnumSet<ExpressionCategory> checkTypeswitchClauseCategory() throws XQueryException {
    EnumSet<ExpressionCategory> pendingUpdateList = EnumSet.noneOf(ExpressionCategory.class);

    for (TypeswitchClause clause : m_typeswitchClauses) {
      pendingUpdateList.add(clause.getExpression().categoryCheck());
    }
    return pendingUpdateList;
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData codeGenData) {
    throw new UnsupportedOperationException();
  }


  @Override
  protected void instructionGenImpl(InstructionGenData codeGenData, MutableVariable out) throws XQueryException {


    // The operand is evaluated once into this temporary so every clause's type test reads the
    // stored value.
    MutableVariable tempSeqVariable = codeGenData.newMutableVariable(m_ctx);
    
    m_variable.getSequence().instructionGen(codeGenData, tempSeqVariable);

    Substitution s = new Substitution();
    // Clause bodies refer to the bound variable; mapping it to the temporary makes their copies
    // read the operand's value.
    s.put(m_variable, tempSeqVariable);





    // label for the start of the next case
    Label nextCase;

    // label for the end of the expression
    Label end = codeGenData.newLabel();

    // An explicit iterator is used so hasNext tells whether the current clause is the last one.
    for (Iterator<TypeswitchClause> it = m_typeswitchClauses.iterator(); it.hasNext();) {
      TypeswitchClause tsc = it.next();
      boolean moreClauses = it.hasNext();

      // if exists next clause can jump to next case
      nextCase = moreClauses ? codeGenData.newLabel():end;



      // Jumps to nextCase when the value is not an instance of the clause type. With two clauses
      // the code is: test1 else L1; body1; goto end; L1: test2 else end; body2; goto end; end.
      codeGenData.addInstruction(
          new If(
              new ExpressionHandle(
                new FirstOrderExpression(m_ctx, BaseContextOperators.NOT,
                  CollectionTools.newList(
                      (Expression) new InstanceOfExpression(
                          m_ctx, 
                          tempSeqVariable.createRef(m_ctx), 
                          tsc.getType()
                          )
                    )
                  )
              )
            , nextCase));

      // substitute the variable
      tsc.getExpression().copy(s).instructionGen(codeGenData, out);


      // go directly to the end!

      codeGenData.addInstruction(new Goto(end));

      // For the last clause nextCase is end, which is set only once after the loop.
      if (moreClauses) {
          // set label for next case
          codeGenData.addInstruction(new SetLabel(nextCase));
      }

    }


    // label for the end of the expression
    codeGenData.addInstruction(new SetLabel(end));

  }



  @Override
  public void accept(ExpressionVisitor v) {
    // Double dispatch to the visitor's typeswitch method.
    v.visitTypeswitchExpression(this);
  }

  @Override
  public void toString(StringBuilder sb, int level, boolean dumpOriginalName) {
    // Prints the operand, then the bound variable after "as", then each clause under a "case:"
    // line.
    sb.append(StringTools.indent(level));
    sb.append("typeswitch (\n");
    m_variable.getSequence().toString(sb, level + 1, dumpOriginalName);
    sb.append("\n").append(StringTools.indent(level)).append(") as ");
    m_variable.toString(sb, dumpOriginalName);
    sb.append(" {\n");

    for (TypeswitchClause typeswitchClause : m_typeswitchClauses) {
      sb.append(StringTools.indent(level + 1)).append("case:\n");
      typeswitchClause.toString(sb, level + 1, dumpOriginalName);
    }

    sb.append("\n").append(StringTools.indent(level)).append("}");
  }

  // drawing
  @Override
  public void draw(Grapher g) {
    // Draws this node with an "input" edge to the operand and one edge per clause labelled with
    // its type, then draws each clause body.
    String me = getExprName();
    g.node(me);
    g.attribute(me, "variable", m_variable.toString());

    String input = m_variable.getSequence().getExprName();
    g.edge(me, input, "input", "");

    for (TypeswitchClause typeswitchClause : m_typeswitchClauses) {
      g.edge(me, typeswitchClause.getExpression().getExprName(), typeswitchClause.getType().toString(), "");
      typeswitchClause.getExpression().draw(g);
    }
  }

  /**
   * One case of the typeswitch: a required type and a body that may start null until setExpression
   * supplies it.
   */
  public static final class TypeswitchClause extends TreeNode {
    private Expression m_expr;
    private final XQueryType m_type;

    public TypeswitchClause(XQueryType t, Expression expr) {
      if (t == null) {
        throw new IllegalArgumentException();
      }
      m_type = t;
      m_expr = expr;
    }

    @Override
    public TreeNodeKind getTreeNodeKind() { 
      return TreeNodeKind.CLAUSE;
    }

    public XQueryType getType() {
      return m_type;
    }

    public Expression getExpression() {
      return m_expr;
    }

    protected TypeswitchClause copy(Substitution s) {

      // The type is shared, since it is final; only the body is copied under the substitution.
      return new TypeswitchClause(m_type, m_expr.copy(s));
    }

    protected void replaceChild(Expression target, Expression repl) {
      // Identity match, as in the enclosing expression's replaceChild.
      if (m_expr == target) {
        m_expr = repl;
      }
    }

    protected void toString(StringBuilder sb, int level, boolean dumpOriginalName) {

      sb.append(StringTools.indent(level))
          .append(m_type)
          .append(" ->\n");
      
      sb.append(StringTools.indent(level))
      .append("return\n");

      m_expr.toString(sb, level + 1, dumpOriginalName);

    }

    /**
     * Used by setDefaultReturn to fill the last clause.
     */
    protected void setExpression(Expression expr) {
      m_expr = expr;

    }
  }
}
