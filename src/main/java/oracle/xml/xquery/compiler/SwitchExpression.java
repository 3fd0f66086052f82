/*
 * Builds and analyses the compiler tree node for an XQuery switch, which holds one operand, an
 * ordered list of case clauses (each with one or more case operands and a single return) and a
 * required default return. The static analyses merge the answers of the branch returns: type,
 * update type, category and node-order facts. Type and category checks also visit the operand and
 * the case operands. Code generation lowers the node into labels and jumps: the operand is stored
 * once, each case operand is deep-equal tested against it and jumps into its clause body, and
 * otherwise the default body runs. The nested clause class keeps each clause's parts, and the
 * outer class reads its fields directly.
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
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Immutable in shape only at construction; the setters and replaceChild can swap any child later,
 * so analyses re-read the fields on every call.
 */
public final class SwitchExpression extends Expression
{
  //*************************************************************************************
  //***                                F I E L D S                                    ***
  //*************************************************************************************

  private Expression             m_operand;     //                                       switch
  /**
   * Clause order matters: instructionGen emits the tests in this order, so when several case
   * operands equal the operand, the earliest clause is the one jumped to.
   */
  private List<SwitchCaseClause> m_caseClauses; //                                       case
  /**
   * Never null after construction, because the constructor rejects null; the setters do not repeat
   * that check.
   */
  private Expression             m_defaultReturn; //                                     default return

  //*************************************************************************************
  //***                             C O N S T R U C T O R S                           ***
  //*************************************************************************************

  public SwitchExpression(Context aCtx, Expression operand,
                          List<SwitchCaseClause> caseClauses,
                          Expression defaultReturn)
  {
    super(aCtx, SWITCH);
    // All three parts are required and a null throws before any field is set; the clause list
    // itself is kept, not copied, so later changes the caller makes to it show up here.
    if (operand == null || caseClauses == null || defaultReturn == null)
      throw new IllegalArgumentException();
    m_operand = operand;
    m_caseClauses = caseClauses;
    m_defaultReturn = defaultReturn;
  }

  //*************************************************************************************
  //***                                    G E T T E R S                              ***
  //*************************************************************************************

  public Expression getOperand()
  {
    return m_operand;
  }

  public void setOperand(Expression val)
  {
    m_operand = val;
  }

  public List<SwitchCaseClause> getCaseClauses()
  {
    return m_caseClauses;
  }

  public void setCaseClauses(List<SwitchCaseClause> val)
  {
    m_caseClauses = val;
  }

  public Expression getDefaultReturn()
  {
    return m_defaultReturn;
  }

  public void setDefaultReturn(Expression val)
  {
    m_defaultReturn = val;
  }

  //*************************************************************************************
  //***                               T R E E   N O D E                               ***
  //*************************************************************************************

  @Override public Expression copyImpl()
  {
    // Builds a new list and a new copy of each clause, whose own copy calls copy on every case
    // operand and return, so edits to the new clause list do not touch this tree's list.
    List<SwitchCaseClause> caseClauses =
      new ArrayList<SwitchCaseClause>(m_caseClauses.size());
    for (SwitchCaseClause caseClause : m_caseClauses)
      caseClauses.add(caseClause.copy());
    return new SwitchExpression(m_ctx,m_operand.copy(),
                                caseClauses, m_defaultReturn.copy());
  }

  /**
   * Same walk as the plain copy, but the substitution is passed down to every operand, case
   * operand and return copy.
   */
  @Override public Expression copyImpl(Substitution subs)
  {
    List<SwitchCaseClause> caseClauses =
      new ArrayList<SwitchCaseClause>(m_caseClauses.size());
    for (SwitchCaseClause caseClause : m_caseClauses)
      caseClauses.add(caseClause.copy(subs));
    return new SwitchExpression(m_ctx,m_operand.copy(subs),
                                caseClauses, m_defaultReturn.copy(subs));
  }

  @Override public List<Expression> getChildren()
  {
    // Order is operand, then for each clause its case operands followed by its return, then the
    // default last; for clauses with two and one operands the list holds 1 + 3 + 2 + 1 = 7
    // entries.
    List<Expression> children =
      new ArrayList<Expression>(m_caseClauses.size() + 2);
    children.add(m_operand);
    for (SwitchCaseClause caseClause : m_caseClauses)
      caseClause.getChildren(children);
    children.add(m_defaultReturn);
    return children;
  }

  /**
   * Matches by identity, not equals, and has no early exit, so every slot holding that exact node,
   * in any clause, gets the replacement.
   */
  @Override public void replaceChild(Expression child, Expression replacement)
  {
    if (m_operand == child)
      m_operand = replacement;
    for (SwitchCaseClause caseClause : m_caseClauses)
      caseClause.replaceChild(child, replacement);
    if (m_defaultReturn == child)
      m_defaultReturn = replacement;
  }

  //*************************************************************************************
  //***                             S T A T I C   P R O P S                           ***
  //*************************************************************************************

  @Override protected XQueryType returnTypeNoCache(boolean structural)
  {
    // The result type is the alternation of the default and every case return; the operand and
    // case operands only choose a branch and add nothing to it.
    XQueryType ret = m_defaultReturn.returnType(structural);
    for (SwitchCaseClause caseClause : m_caseClauses)
      ret = XQueryType.alternateOf(ret, caseClause.m_caseReturn.returnType(structural));
    return ret;
  }

  @Override protected XQueryType typeCheckNoCache(boolean structural,boolean optimistic) throws XQueryException
  {
    // The operand and case operands are type-checked for their own errors, but their types are
    // thrown away; only the branch returns feed returnType below.
    m_operand.typeCheck(structural, optimistic);
    for (SwitchCaseClause caseClause : m_caseClauses)
    {
      for (Iterator<Expression> i=caseClause.m_caseOperands.iterator();i.hasNext();)
        i.next().typeCheck(structural, optimistic);
      caseClause.m_caseReturn.typeCheck(structural, optimistic);
    }
    // Like the other children, the default return is checked through typeCheck, so its cached
    // typeCheck result is used here.
    m_defaultReturn.typeCheck(structural, optimistic);
    
    // Compute the return type
    return returnType(structural);
  }

  @Override protected XQueryUpdateType getUpdateTypeNoCache()
  {
    // Mirrors returnTypeNoCache: the update type of each branch return is merged by alternation,
    // starting from the default.
    XQueryUpdateType urt = m_defaultReturn.getUpdateType();
    for (SwitchCaseClause caseClause : m_caseClauses)
      urt = XQueryUpdateType.alternateOf(urt, caseClause.m_caseReturn.getUpdateType());
    return urt;
  }

  @Override protected ExpressionCategory getCategoryNoCache()
  {
    // The category rules depend on the language profile, and plain XPath and XQuery can never
    // yield anything but SIMPLE.
    LanguageProfile lp = m_ctx.getLanguageProfile();

    switch (lp)
    {
      case XPATH:
      case XQUERY:
        return ExpressionCategory.SIMPLE;
  
      case UPDATE_FACILITY:
      {
        // Only branch returns are gathered; EnumSet drops duplicates, so the set size below counts
        // distinct kinds, not branches.
        Set<ExpressionCategory> cats = EnumSet.noneOf(ExpressionCategory.class);
        for (SwitchCaseClause caseClause : m_caseClauses)
          cats.add(caseClause.m_caseReturn.getCategory());
        cats.add(m_defaultReturn.getCategory());
        // Debug-only checks: the operand and case operands must not be updating, and if any return
        // is updating then all returns must be updating or vacuous; a failure becomes an internal
        // exception tied to this node's source location.
        if (XQRL.DEBUG_CATEGORY_INFERENCE)
        {
          try
          {
            ExpressionCategory.assertNoCategory(m_operand.getCategory(),
                                                ExpressionCategory.S_UPDATING);
            for (SwitchCaseClause caseClause : m_caseClauses)
            {
              for (Expression e : caseClause.m_caseOperands)
                ExpressionCategory.assertNoCategory(e.getCategory(),
                                                    ExpressionCategory.S_UPDATING);
            }
            if (cats.contains(ExpressionCategory.UPDATING))
              ExpressionCategory.assertCategory(cats,
                                                ExpressionCategory.S_UPDATING_VACUOUS);
          }
          catch (ExpressionCategory.InvalidCategoryException e)
          {
            throw e.asInternalException(getSourceLocation());
          }
        }

        // Traces: {UPDATING} gives UPDATING, {VACUOUS} gives VACUOUS, {UPDATING, VACUOUS} gives
        // UPDATING, and {SIMPLE, UPDATING} falls out as SIMPLE here, since rejecting such mixes is
        // left to categoryCheckNoCache.
        switch(cats.size())
        {
          case 1:
          {
            if (cats.contains(ExpressionCategory.UPDATING))
              return ExpressionCategory.UPDATING;
            if (cats.contains(ExpressionCategory.VACUOUS))
              return ExpressionCategory.VACUOUS;
          }
          break;
          case 2:
          {
            if (cats.contains(ExpressionCategory.UPDATING) &&
                cats.contains(ExpressionCategory.VACUOUS))
              return ExpressionCategory.UPDATING;
          }
          break;
          default:
            //no changes
        }
        return ExpressionCategory.SIMPLE;
      }
  
      case SCRIPTING_EXTENSION:
      {
        // Unlike the update-facility rule, this one also looks at the operand and case operands,
        // because getChildren includes them.
        List<Expression> children = getChildren();
  
        if (XQRL.DEBUG_CATEGORY_INFERENCE)
        {
          try
          {
            ExpressionCategory.assertCategoryAlt(ExpressionCategory.getCategory(children),
                                                 ExpressionCategory.S_SIMPLE_UPDATING,
                                                 ExpressionCategory.S_SIMPLE_SEQUENTIAL);
          }
          catch (ExpressionCategory.InvalidCategoryException e)
          {
            throw e.asInternalException(getSourceLocation());
          }
        }
  
        // The first child in getChildren order that is UPDATING or SEQUENTIAL decides the answer;
        // the debug check above asserts the children never mix the two.
        for (Expression i : children)
        {
          switch (i.getCategory())
          {
            case UPDATING:
               return ExpressionCategory.UPDATING;
            case SEQUENTIAL:
               return ExpressionCategory.SEQUENTIAL;
          }
        }
  
        return ExpressionCategory.SIMPLE;
      }

      default:
        // Any profile not listed is treated as an internal error and names the profile in the
        // message.
        throw new IllegalStateException(String.valueOf(lp));
    }
  }

  @Override protected ExpressionCategory categoryCheckNoCache() throws XQueryException
  {
    // condCats gathers the categories of the operand and case operands, cats those of the branch
    // returns; every child is category-checked before the profile is read, so even XPath and
    // XQuery run the child checks.
    Set<ExpressionCategory> condCats = EnumSet.noneOf(ExpressionCategory.class);

    condCats.add(m_operand.categoryCheck());
    Set<ExpressionCategory> cats = EnumSet.noneOf(ExpressionCategory.class);
    for (SwitchCaseClause caseClause : m_caseClauses)
    {
      for (Expression e : caseClause.m_caseOperands)
        condCats.add(e.categoryCheck());
      cats.add(caseClause.m_caseReturn.categoryCheck());
    }
    cats.add(m_defaultReturn.categoryCheck());

    LanguageProfile lp = m_ctx.getLanguageProfile();

    switch (lp)
    {
      case XPATH:
      case XQUERY:
        return ExpressionCategory.SIMPLE;

      case UPDATE_FACILITY:
      {
        // An updating operand or case operand is a static error under the update facility.
        if (condCats.contains(ExpressionCategory.UPDATING))
          throw XQueryStaticException.XUST0001.create(getSourceLocation());

        // Once one return is updating, all returns must be updating or vacuous; for example
        // {UPDATING, SIMPLE} fails the assertion and is reported as XUST0001.
        if (cats.contains(ExpressionCategory.UPDATING))
        {
          try
          {
            ExpressionCategory.assertCategory(cats, ExpressionCategory.S_UPDATING_VACUOUS);
            return ExpressionCategory.UPDATING;
          }
          catch (ExpressionCategory.InvalidCategoryException e)
          {
            throw XQueryStaticException.XUST0001.create(getSourceLocation());
          }
        }
        else
        {
          // With no updating return, the result is VACUOUS only when every return is vacuous; case
          // 1 falls through to the default break, so {SIMPLE} gives SIMPLE.
          switch(cats.size())
          {
            case 1:
            {
              if (cats.contains(ExpressionCategory.VACUOUS))
                return ExpressionCategory.VACUOUS;
            }
            default:
              break;
          }
          return ExpressionCategory.SIMPLE;
        }
      }

      case SCRIPTING_EXTENSION:
      {
        // cats always holds at least the default return's category, and selectors and returns are
        // merged so that a mix of categories anywhere in the switch is reported as SXST0002.
        EnumSet<ExpressionCategory> allCats = EnumSet.copyOf(cats);
        allCats.addAll(condCats);
        try
        {
          return ExpressionCategory.assertNotMixed(allCats);
        }
        catch (ExpressionCategory.InvalidCategoryException e)
        {
          throw XQueryStaticException.SXST0002.create(getSourceLocation());
        }
      }

      default:
        throw new IllegalStateException(String.valueOf(lp));
    }
  }

  @Override public boolean returnsNodesOnSameLevel(TypeChecker tc)
  {
    // True only when the default and every case return keep nodes on one level; if any branch
    // fails, the superclass gives the answer instead.
    boolean ret = m_defaultReturn.returnsNodesOnSameLevel(tc);
    for (SwitchCaseClause caseClause : m_caseClauses)
    {
      if (!caseClause.m_caseReturn.returnsNodesOnSameLevel(tc))
      {
        ret = false;
        break;
      }
    }
    return ret || super.returnsNodesOnSameLevel(tc);
  }


  @Override public int computeDescendantLevelOffset(Variable var)
  {
    // -1 stands for no common offset: every branch must report the same value, so a default of 2
    // with cases of 2 and 3 gives -1 and defers to the superclass.
    int ret = m_defaultReturn.computeDescendantLevelOffset(var);
    if (ret != -1)
    {
      for (SwitchCaseClause caseClause : m_caseClauses)
      {
        if (ret != caseClause.m_caseReturn.computeDescendantLevelOffset(var))
        {
          ret = -1;
          break;
        }
      }
    }
    return (ret != -1)? ret : super.computeDescendantLevelOffset(var);
  }

  @Override public boolean returnsDuplicateNodes(TypeChecker tc)
  {
    // ret is true when no branch returns duplicates, in which case the answer is false; one
    // duplicating branch leaves the decision to the superclass.
    boolean ret = !m_defaultReturn.returnsDuplicateNodes(tc);
    if (ret)
    {
      for (SwitchCaseClause caseClause : m_caseClauses)
      {
        if (caseClause.m_caseReturn.returnsDuplicateNodes(tc))
        {
          ret = false;
          break;
        }
      }
    }
    return ret ? false : super.returnsDuplicateNodes(tc);
  }

  @Override public boolean returnsNodesInDocumentOrder(TypeChecker tc)
  {
    // Document order holds only if the default and every case return keep it; otherwise the
    // superclass is asked.
    boolean ret = m_defaultReturn.returnsNodesInDocumentOrder(tc);
    if (ret)
    {
      for (SwitchCaseClause caseClause : m_caseClauses)
      {
        if (!caseClause.m_caseReturn.returnsNodesInDocumentOrder(tc))
        {
          ret = false;
          break;
        }
      }
    }
    return ret || super.returnsNodesInDocumentOrder(tc);
  }

  //*************************************************************************************
  //***                             C o d e   G e n e r a t o r                       ***
  //*************************************************************************************

  @Override protected TokenIterator codeGenImpl(CodeGenData cgd)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Emits: evaluate the operand into Var1; for each case operand, evaluate it and add an If on
   * deep-equal that targets its clause label; then the default body and a jump to the end; then
   * each clause label, body and jump to the end; and finally the end label.
   */
  @Override protected void instructionGenImpl(InstructionGenData cgd, MutableVariable target) throws XQueryException
  {
    // The operand is evaluated once into a variable and then compared against each case operand

    MutableVariable Var1 = cgd.newMutableVariable(m_ctx);
    m_operand.instructionGen(cgd, Var1);  //Var1 := operand
    
    // One label per clause, shared by all of that clause's case operands, so any of them enters
    // the same body.
    int nr_cases = m_caseClauses.size();
    Label [] start_case_label  = new Label[nr_cases];

    for (int i = 0; i < nr_cases; i++)
    {
      List<Expression> operands = m_caseClauses.get(i).getCaseOperands();
      Label end_case_label = cgd.newLabel();
      start_case_label[i] = end_case_label;

      for (Expression case_operand : operands)
      {
        MutableVariable varI = cgd.newMutableVariable(m_ctx);
        case_operand.instructionGen(cgd,varI);

        // Matching uses two-argument deep-equal of the stored operand and this case operand, not a
        // general comparison, and the call carries the switch's source location for errors.
        FirstOrderExpression deepEqualCallCaseI = new FirstOrderExpression(m_ctx,
          BaseContextOperators.DEEP_EQUAL_2, Var1.createRef(m_ctx,m_sourceLocation),
          varI.createRef(m_ctx,m_sourceLocation));
        deepEqualCallCaseI.setSourceLocation(m_sourceLocation);
        If andGoTo = new If(new ExpressionHandle(deepEqualCallCaseI), end_case_label);
        cgd.addInstruction(andGoTo);
      }
    }

    // Default case goes here
    Label end_sw = cgd.newLabel(); // Label end_sw
    // The default body sits right after all the tests, so it is reached by falling through when no
    // test jumps.
    m_defaultReturn.instructionGen(cgd, target);
    // Skips past the clause bodies that follow, so the default result is not overwritten.
    Goto gotoend_sw = new Goto(end_sw);
    cgd.addInstruction(gotoend_sw);

    for (int i = 0; i < nr_cases; i++)
    {
      SwitchCaseClause caseClause = m_caseClauses.get(i);
      Label label_case = start_case_label[i];
      SetLabel start_case_label_instruction = new SetLabel(label_case);
      // Marks the entry point that this clause's tests jump to.
      cgd.addInstruction(  start_case_label_instruction);
      caseClause.m_caseReturn.instructionGen(cgd, target);
      // Each body ends with a jump to the end, so it does not fall into the next clause's body.
      Goto gotoend_sw2 = new Goto(end_sw);
      cgd.addInstruction(  gotoend_sw2);
    }

    // Final Label
    SetLabel end_sw_label = new SetLabel(end_sw);
    // Every path, default or case, meets here with its result already in target.
    cgd.addInstruction(  end_sw_label);
  }

  //*************************************************************************************
  //***                               V I S I T O R                                   ***
  //*************************************************************************************

  @Override public void accept(ExpressionVisitor v)
  {
    // Double dispatch: the visitor's switch-specific method receives this node.
    v.visitSwitchExpression(this);
  }

  //*************************************************************************************
  //***                             M I S C   M E T H O D S                           ***
  //*************************************************************************************

  @Override public void toString(StringBuilder sb,int indent,boolean xqueryImage)
  {
    // Debug image: "switch" and its operand, then the clauses at the same indent, then "default
    // return" with the default one level deeper.
    sb.append(StringTools.indent(indent)).append("switch").append('\n');
    m_operand.toString(sb,indent+1,xqueryImage);
    sb.append('\n');

    for (SwitchCaseClause caseClause : m_caseClauses)
      caseClause.toString(sb,indent,xqueryImage);

    sb.append(StringTools.indent(indent)).append("default return\n");
    m_defaultReturn.toString(sb,indent+1,xqueryImage);
    sb.append('\n');
  }

  @Override public void draw(Grapher g)
  {
    throw new UnsupportedOperationException();
  }

  //*************************************************************************************
  //***                           C L A U S E   I M P L                               ***
  //*************************************************************************************

  public static final class SwitchCaseClause extends TreeNode
  {
    /**
     * The reference is final but replaceChild sets elements in place, so the list must be mutable;
     * the copies use ArrayList.
     */
    private final List<Expression> m_caseOperands;
    private Expression             m_caseReturn;

    public SwitchCaseClause(List<Expression> caseOperands,Expression caseReturn)
    {
      m_caseOperands = caseOperands;
      m_caseReturn = caseReturn;
    }

    public List<Expression> getCaseOperands()
    {
      return m_caseOperands;
    }

    public Expression getCaseReturn()
    {
      return m_caseReturn;
    }

    /**
     * Marks the clause as a clause node rather than an expression in the generic tree.
     */
    @Override public TreeNodeKind getTreeNodeKind()
    {
      return TreeNodeKind.CLAUSE;
    }

    @SuppressWarnings("hiding")//justification: aesthetic suggestion overruled by compiler
    private SwitchCaseClause copy()
    {
      List<Expression> caseOperands = new ArrayList<Expression>(m_caseOperands.size());
      for (Expression caseOp : m_caseOperands)
        caseOperands.add(caseOp.copy());
      return new SwitchCaseClause(caseOperands, m_caseReturn.copy());
    }

    @SuppressWarnings("hiding")//justification: aesthetic suggestion overruled by compiler
    private SwitchCaseClause copy(Substitution subs)
    {
      List<Expression> caseOperands = new ArrayList<Expression>(m_caseOperands.size());
      for (Expression caseOp : m_caseOperands)
        caseOperands.add(caseOp.copy(subs));
      return new SwitchCaseClause(caseOperands, m_caseReturn.copy(subs));
    }

    @SuppressWarnings("hiding")//justification: aesthetic suggestion overruled by compiler
    private void getChildren(List<Expression> children)
    {
      // Appends into the caller's list, not a new one, giving the case operands first and then the
      // return, as the outer getChildren order expects.
      children.addAll(m_caseOperands);
      children.add(m_caseReturn);
    }

    private void replaceChild(Expression child,Expression replacement)
    {
      // Index-based loop so a matching element can be replaced in place with set; every matching
      // index is replaced.
      for (int i=0,len=m_caseOperands.size(); i<len; ++i)
      {
        if (m_caseOperands.get(i) == child)
          m_caseOperands.set(i, replacement);
      }
      if (m_caseReturn == child)
        m_caseReturn = replacement;
    }

    /**
     * Each case operand gets its own "case" line, followed by a single "return" for the clause's
     * shared body.
     */
    private void toString(StringBuilder sb,int indent,boolean xqueryImage)
    {
      for (Expression caseOperand : m_caseOperands)
      {
        sb.append(StringTools.indent(indent)).append("case").append('\n');
        caseOperand.toString(sb,indent+1,xqueryImage);
        sb.append('\n');
      }

      sb.append(StringTools.indent(indent)).append("return").append('\n');
      m_caseReturn.toString(sb,indent+1,xqueryImage);
      sb.append('\n');
    }
  }
}
