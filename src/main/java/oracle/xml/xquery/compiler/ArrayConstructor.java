/*
 * Builds an array value as a tuple in one of two forms: FIXED, with one field per content
 * expression, or VARIABLE, with one field per item of a single content expression. The constructor
 * validates the content, returnTypeNoCache derives a fixed or variable tuple type from the
 * children's types, codeGenImpl picks the matching ConstructTuple iterator, and toString prints
 * the form with square brackets or braces.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.tuple.ConstructTuple;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeFixedTupleNode;
import oracle.xml.xquery.types.XQueryTypeVariableTupleNode;
import oracle.xml.xquery.update.xxdm.basic.BasicXTokenFactory;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class ArrayConstructor extends Expression
{
  /**
   * Kind codes passed to the constructor and compared in each switch; only VARIABLE is checked
   * there, so any other value is accepted and fails later with IllegalStateException in
   * returnTypeNoCache or toString, while codeGenImpl treats it as fixed.
   */
  public static final char FIXED = 0x01;
  public static final char VARIABLE = 0x02;

  private final char m_arraykind;
  private final List<Expression> m_content;

  public ArrayConstructor(Context ctx, List<Expression> content, char arraykind)
  {
    super(ctx, ARRAYCONSTR);

    if (content == null)
      throw new IllegalArgumentException();
    else
    {
      for (Expression e : content)
        if (e == null)
          throw new IllegalArgumentException();
    }

    if (arraykind == VARIABLE && content.size() != 1)
      throw new IllegalArgumentException();

    m_arraykind = arraykind;
    // The list is kept as given, not copied, so getContent and replaceChild work on the caller's
    // list.
    m_content = content;
  }

  public char getArrayKind()
  {
    return m_arraykind;
  }

  public List<Expression> getContent()
  {
    return m_content;
  }

  @Override
  public Expression copyImpl()
  {
    List<Expression> copy = new ArrayList<Expression>(m_content.size());
    for (Expression e : m_content)
      copy.add(e.copy());
    return new ArrayConstructor(m_ctx, copy, m_arraykind);
  }

  @Override
  public Expression copyImpl(Substitution subst)
  {
    List<Expression> copy = new ArrayList<Expression>(m_content.size());
    for (Expression e : m_content)
      copy.add(e.copy(subst));
    return new ArrayConstructor(m_ctx, copy, m_arraykind);
  }

  @Override
  public void replaceChild(final Expression last, final Expression child)
  {
    replaceChild(m_content, last, child);
  }

  @Override
  public List<Expression> getChildren()
  {
    // Returns a copy, so callers that modify the returned list do not change the content;
    // replaceChild is the way to change it.
    return new ArrayList<Expression>(m_content);
  }


  @Override
  protected XQueryType returnTypeNoCache(boolean structural)
  {
    switch (m_arraykind)
    {
      case FIXED:
        // One slot per expression in order: content [e1, e2] yields a two-field fixed tuple whose
        // field types are e1's then e2's return types.
        int size = m_content.size();
        XQueryType[] tupleTypes = new XQueryType[size];
        for (int i=0; i < size; i++)
        {
          final Expression expression = m_content.get(i);
          tupleTypes[i]= expression.returnType(structural);
        }
        return XQueryType.of(XQueryTypeFixedTupleNode.of(tupleTypes), m_ctx.getTypeManager());

      case VARIABLE:
        // The single expression's type is reduced to its prime type, which becomes the item type
        // of a tuple whose length is not fixed statically.
        return XQueryType.of(XQueryTypeVariableTupleNode.of(m_content.get(0).returnType(structural).primeType()), m_ctx.getTypeManager());

      default:
        throw new IllegalStateException(Integer.toString(m_arraykind));
    }
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic) throws XQueryException
  {
    for (Expression e : m_content)
    {
      // Every child is type-checked before the derived type is returned, so an error in any child
      // stops before a type is built.
      e.typeCheck(structural, optimistic);
    }
    return returnType(structural);
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgData)
      throws XQueryException
  {
    // The array is a tuple: one field per content expression, or one per item of the single
    // expression of a VARIABLE array.
    TokenIterator[] args = new TokenIterator[m_content.size()];
    for (int i = 0; i < args.length; i++)
      args[i] = m_content.get(i).codeGenCommonImpl(cgData);
    GenericIterator it = (m_arraykind == VARIABLE)
      ? new ConstructTuple.FromSequence(cgData.getContext(), m_ctx, args)
      : new ConstructTuple(cgData.getContext(), m_ctx, args);
    it.setName(cgData.newName("ArrayConstructor"));
    it.setSourceLocation(getSourceLocation());
    it.setTokenFactory(BasicXTokenFactory.INSTANCE);
    return it;
  }

  @Override
  public void accept(ExpressionVisitor v)
  {
    v.visitArrayConstructor(this);
  }

  @Override
  public void toString(StringBuilder sb, int tabs, boolean debug)
  {
    int ob, cb;
    switch (m_arraykind)
    {
      case FIXED:
        ob = '[';
        cb = ']';
        break;
      case VARIABLE:
        ob = '{';
        cb = '}';
        break;
      default:
        throw new IllegalStateException(Integer.toString(m_arraykind));
    }

    // For a FIXED array the output is "array [ ", a newline, the children, a newline and "]"; the
    // bracket ints are cast back to char so they append as characters, not numbers.
    sb.append(StringTools.indent(tabs)).append("array ").append((char)ob).append(" \n");

    printChildren(sb, tabs, debug, m_content); 

    sb.append("\n").append(StringTools.indent(tabs)).append((char)cb);
  }
}
