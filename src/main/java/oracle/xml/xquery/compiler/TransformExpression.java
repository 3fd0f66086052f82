/*
 * Compiler tree node for an XQuery Update transform (copy/modify/return) expression, holding the
 * copy bindings, the modify expression and the return expression. The copy variables' source
 * sequences, the modifier and the return expression are the children used by tree walks, copying
 * and replacement, and the modifier and return expression are also exposed as second-order
 * functions over the copy variables. Category inference and checking depend on the context's
 * language profile: the update facility profile yields simple, while the scripting extension
 * derives the category from the sources, the return expression and the modifier. Code generation
 * builds a TransformIterator from the iterators of the return expression, the modifier and each
 * copy source paired with its runtime variables.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.xquf.TransformIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class TransformExpression extends SecondOrderExpression {
  /**
   * Copy clauses; each variable's sequence is the source expression it copies, and getChildren,
   * copyImpl and codeGenImpl all keep the list's clause order.
   */
  @SuppressWarnings("hiding")
  private final List<ForLetVariable> m_copies;
    
  /**
   * Modify expression; not final because replaceChild can swap it.
   */
  private Expression m_modifier;
  /**
   * Return expression; its type becomes the transform's result type.
   */
  private Expression m_function;

  /**
   * The copies list is stored by reference, so later changes to the caller's list are seen by this
   * node.
   */
  public TransformExpression(final Context ctx, final Expression modifier,
                                     Expression function, final List<ForLetVariable>  copies) {
    super(ctx, TRANSFORM);
    m_modifier = modifier;
    m_function = function;
    m_copies = copies;
  }
  
  
  public Expression getFunction() { 
    return m_function; 
  }

  public Expression getModifier() { 
    return m_modifier; 
  }

  public List<ForLetVariable> getCopies() { 
    return m_copies;
  }
  
  @Override
  public List<Variable> getSecondOrderVariables() {
    // A new list is returned, so callers cannot alter m_copies through the result.
    return new ArrayList<Variable>(m_copies);
  }
  
  @Override
  public List<Expression> getSecondOrderFunctions() {
    // Modifier first, then the return expression.
    return CollectionTools.newList(m_modifier, m_function);
  }

  @Override
  public List<Expression> getChildren() {
    // Sized for one source per copy plus the modifier and the return expression; the order is
    // sources, then modifier, then return expression.
    List<Expression> list = new ArrayList<Expression>(m_copies.size() + 2);
    for (ForLetVariable forLet : m_copies) 
      list.add(forLet.getSequence());
    list.add(m_modifier);
    list.add(m_function);
    return list;
  }
  
  @Override
  public void replaceChild(final Expression oldChild, final Expression newChild) {
    // The modifier and return checks are independent, so an expression object shared by both is
    // replaced in both, while among copy sources only the first match is replaced.
    if (m_modifier == oldChild) {
      m_modifier = newChild;
    }
    if (m_function == oldChild) {
      m_function = newChild;
    }
    for (ForLetVariable forLet : m_copies) {
      Expression seq = forLet.getSequence();
      if (seq == oldChild) {
        forLet.setSequence(newChild);
        break;
      }
    }
  }

  /**
   * Each copied variable is put into subst before the modifier and return expression are copied,
   * so references to a copy variable inside them point to the new variable; the mappings stay in
   * subst after this method returns.
   */
  protected Expression copyImpl(Substitution subst) {
    List<ForLetVariable> newCopies = new ArrayList<ForLetVariable>();
    for (ForLetVariable forLet: m_copies) {
      ForLetVariable newforLet = (ForLetVariable) forLet.fullCopy(subst);
      subst.put(forLet, newforLet);
      newCopies.add(newforLet);
    }
    return new TransformExpression(m_ctx,
                                  m_modifier.copy(subst),
                                  m_function.copy(subst),
                                  newCopies);
  } 

  public void accept(ExpressionVisitor v) {
    v.visitTransformExpression(this);
  }
  
  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    // The transform yields whatever the return expression yields, so its type is taken unchanged.
    return m_function.returnType(structural);
  }
  
  @Override
  protected XQueryType typeCheckNoCache(boolean structural, 
                                        boolean optimistic) 
                                        throws XQueryException {
    // Copy bindings are checked first and the modifier next; only the return expression's checked
    // type is returned as the transform's type.
    for (ForLetVariable flv: m_copies)
      flv.typeCheck(structural, optimistic);
    
    m_modifier.typeCheck(structural, optimistic);
    return m_function.typeCheck(structural, optimistic);
  }
  
  @Override
  protected ExpressionCategory getCategoryNoCache() {
    final LanguageProfile langProfile =
      m_ctx.getLanguageProfile();

    switch (langProfile) {
      case UPDATE_FACILITY:
        // XQUF rule: The category of a transform expression is simple
        if (XQRL.DEBUG_CATEGORY_INFERENCE) {
          try {
            // copies and return must be simple or vacuous, the modifier updating or vacuous
            ExpressionCategory.assertCategory(ExpressionCategory.getForLetVarCategory(m_copies),
                                              ExpressionCategory.S_SIMPLE_VACUOUS);
            ExpressionCategory.assertCategory(m_modifier.getCategory(), ExpressionCategory.S_UPDATING_VACUOUS);
            ExpressionCategory.assertCategory(m_function.getCategory(), ExpressionCategory.S_SIMPLE_VACUOUS);
          } catch (ExpressionCategory.InvalidCategoryException e) {
            throw e.asInternalException(getSourceLocation());
          }
        }
        // Under the update facility the category is simple no matter what the modifier is, since
        // the modification applies only to the copies.
        return ExpressionCategory.SIMPLE;

      case SCRIPTING_EXTENSION:
        // XQSX: The category of a transform expression is derived from the
        // copy sources and the return expression; a sequential modifier
        // makes it sequential.
        if (XQRL.DEBUG_CATEGORY_INFERENCE) {
          try {
            // if anything is updating, nothing may be sequential
            EnumSet<ExpressionCategory> set =
              ExpressionCategory.getForLetVarCategory(m_copies);
            // The modifier's category joins the set only when a source or the return expression is
            // updating, and in that case nothing may be sequential.
            set.add(m_function.getCategory());
            if (set.contains(ExpressionCategory.UPDATING)) {
              set.add(m_modifier.getCategory());
              ExpressionCategory.assertNoCategory(set, ExpressionCategory.S_SEQUENTIAL);
            }
          } catch (ExpressionCategory.InvalidCategoryException e) {
            throw e.asInternalException(getSourceLocation());
          }
        }

        // Precedence: the first copy source that is updating or sequential decides, then the
        // return expression, then a sequential modifier; an updating modifier alone leaves the
        // result simple. Example: sources simple, return simple, modifier updating gives SIMPLE,
        // while a sequential modifier gives SEQUENTIAL.
        for (ForLetVariable forLetVar: m_copies) {
          Expression source = forLetVar.getSequence();
          switch (source.getCategory()) {
            case UPDATING:
              return ExpressionCategory.UPDATING;
            case SEQUENTIAL:
              return ExpressionCategory.SEQUENTIAL;
            case SIMPLE:
            default:
              // Nothing
          }
        }
        
        switch (m_function.getCategory()) {
          case UPDATING:
            return ExpressionCategory.UPDATING;
          case SEQUENTIAL:
            return ExpressionCategory.SEQUENTIAL;
          case SIMPLE:
          default:
            // Nothing
        }
            
        if (m_modifier.getCategory() == ExpressionCategory.SEQUENTIAL)
          return ExpressionCategory.SEQUENTIAL;
        
        return ExpressionCategory.SIMPLE;
        
      default:
        // Only the two profiles above are handled; any other profile is reported as an illegal
        // state.
        throw new IllegalStateException(String.valueOf(langProfile));
    }
  }
  
  @Override
  protected ExpressionCategory categoryCheckNoCache()
    throws XQueryException {

    // All three parts are category-checked before the profile switch, so errors inside them
    // surface before the rules below are applied.
    EnumSet<ExpressionCategory> set1 = ExpressionCategory.checkForLetVarCategory(m_copies);
    ExpressionCategory m2 = m_modifier.categoryCheck();
    ExpressionCategory m3 = m_function.categoryCheck();

    final LanguageProfile langProfile =
      m_ctx.getLanguageProfile();
    
    switch (langProfile) {
      case UPDATE_FACILITY:
        // XQUF rule: transform is allowed in non-updating Expressions
        try {
          // Copy sources or a return expression that is neither simple nor vacuous raise XUST0001.
          ExpressionCategory.assertCategory(set1, ExpressionCategory.S_SIMPLE_VACUOUS);
          ExpressionCategory.assertCategory(m3, ExpressionCategory.S_SIMPLE_VACUOUS);
        } catch (ExpressionCategory.InvalidCategoryException e) { 
          throw XQueryStaticException.XUST0001.create(getSourceLocation());
        }
        try {
          // A modifier that is neither updating nor vacuous raises the separate error XUST0002.
          ExpressionCategory.assertCategory(m2, ExpressionCategory.S_UPDATING_VACUOUS);
        } catch (ExpressionCategory.InvalidCategoryException e) { 
          throw XQueryStaticException.XUST0002.create(getSourceLocation());
        }
        return ExpressionCategory.SIMPLE;
      case SCRIPTING_EXTENSION:
        try {
          // Under scripting, vacuous is not accepted for sources and return, the modifier may be
          // simple or updating, and any violation raises XUST0001.
          ExpressionCategory.assertCategory(set1, ExpressionCategory.S_SIMPLE);
          ExpressionCategory.assertCategory(m3, ExpressionCategory.S_SIMPLE);
          ExpressionCategory.assertCategory(m2, ExpressionCategory.S_SIMPLE_UPDATING);
        } catch (ExpressionCategory.InvalidCategoryException e) { 
          throw XQueryStaticException.XUST0001.create(getSourceLocation());
        }
        return ExpressionCategory.SIMPLE;
        
      default:
        // Can't happen
        throw new IllegalStateException(String.valueOf(langProfile));
    }
  }

  @Override
  public boolean createsNewNodes(final Set<Operator> calleeSet) {
    // The result is built from fresh copies of the sources, so new nodes are reported regardless
    // of the callee set.
    return true;
  }
  
  protected TokenIterator codeGenImpl(final CodeGenData codeGenData)
      throws XQueryException {

    // The return expression's iterator is generated before the modifier's and before any copy
    // source's.
    TokenIterator srcitr = m_function.codeGenCommonImpl(codeGenData);
    TokenIterator counter = m_modifier.codeGenCommonImpl(codeGenData);

    // get all binding variables
    List<TransformIterator.Binding> bindings = new ArrayList<TransformIterator.Binding>();
    // Walks the copies from last to first and inserts each binding at index 0, so sources are
    // generated in reverse but the bindings end in clause order; copies a, b, c are generated c,
    // b, a and listed [a, b, c].
    for (int i = m_copies.size()-1; i >= 0; i--) {
      ForLetVariable var = m_copies.get(i);
      Expression source = var.getSequence();
      TokenIterator srciter = source.codeGenCommonImpl(codeGenData);
      RTVariable[] rvars = var.getRTVariables(codeGenData);
      bindings.add(0, new TransformIterator.Binding(srciter, rvars));
    }
    // The code-generation context and this node's own compile context are both handed to the
    // iterator.
    Context theCtx = codeGenData.getContext();

    // iterator
    TransformIterator ret =
      new TransformIterator(theCtx, 
                            m_ctx,
                            bindings,
                            counter,
                            srcitr);
    ret.setSourceLocation(getSourceLocation());
    ret.setName(codeGenData.newName("TransformIterator"));
    return ret;
  }
  
  @Override
  protected void instructionGenImpl(InstructionGenData id, MutableVariable target) 
    throws XQueryException {
    // Only a simple transform is lowered, as one MSet instruction that assigns the whole
    // expression, through a handle, to target; any other category is unsupported here.
    if (getCategory() == ExpressionCategory.SIMPLE) {
      final ExpressionHandle handle = new ExpressionHandle(this);

      MSet set = new MSet(handle, target, true);

      id.addInstruction(set);
      return;
    }

    throw new UnsupportedOperationException();
  }

  /**
   * Prints the copy clauses, then the modify part and the return part, each nested one or two
   * indent levels below the transform.
   */
  public void toString(StringBuilder out, final int level, final boolean showTypeInfo) {
    String ind = StringTools.indent(level);
    String ind1 = StringTools.indent(level + 1);

    out.append(ind);
    out.append("transform (\n");
    for (ForLetVariable var : m_copies) {
      out.append(ind1);
      out.append("copy (\n");
      out.append(StringTools.indent(level + 2));
      var.toString(out, showTypeInfo);
      out.append(" := ");
      var.getSequence().toString(out, level + 2, showTypeInfo);
      out.append("\n");
      out.append(ind1);
      out.append(")\n");
    }
    out.append(ind1);
    out.append("modify (\n");
    m_modifier.toString(out, level + 2, showTypeInfo);
    out.append("\n");
    out.append(ind1);
    out.append(")\n");
    out.append(" return (\n");
    m_function.toString(out, level + 2, showTypeInfo);
    out.append("\n");
    out.append(ind1);
    out.append(")");
    out.append("\n");
    out.append(ind);
    out.append(")");
  }
}
