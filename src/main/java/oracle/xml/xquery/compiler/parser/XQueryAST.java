package oracle.xml.xquery.compiler.parser;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Node of the syntax tree built by the XQuery and XQueryX parsers. Each node keeps its token and
 * the token list of the parser, so that nodes made for imaginary tokens can still map their token
 * range back to source positions. The tree walker attaches the expression it compiled for a node.
 */
public class XQueryAST extends CommonTree
{
  /** Tokens of the parsed input, indexed by token index; may be null. */
  private final List<? extends Token> m_tokens;

  /** The expression compiled for this node, or null. */
  private Expression m_expression;

  @SuppressWarnings({"rawtypes", "unchecked"})
  public XQueryAST(XQueryToken tok, List tokens)
  {
    super(tok);
    m_tokens = tokens;
  }

  protected XQueryAST(XQueryAST node)
  {
    super(node);
    // The copy shares the token list, so its token range still maps to source positions.
    m_tokens = node.m_tokens;
  }

  @Override
  public Tree dupNode()
  {
    return new XQueryAST(this);
  }

  /**
   * Returns the expression the tree walker compiled for this node.
   */
  public Expression getExpression()
  {
    return m_expression;
  }

  public void setExpression(Expression expr)
  {
    m_expression = expr;
  }

  /**
   * Returns the first source token covered by this node: the node's own token when it comes from
   * the input, else the token at the start index.
   */
  public Token getFirstToken()
  {
    if (token != null && token.getLine() > 0)
      return token;
    Token t = tokenAt(getTokenStartIndex());
    // If no token in the range has a position, the node's own token is returned, which may lack
    // one or be null.
    return t != null ? t : token;
  }

  /**
   * Returns the last source token covered by this node.
   */
  public Token getLastToken()
  {
    Token t = tokenAt(getTokenStopIndex());
    return t != null ? t : getFirstToken();
  }

  private Token tokenAt(int index)
  {
    if (m_tokens == null || index < 0 || index >= m_tokens.size())
      return null;
    Token t = m_tokens.get(index);
    // Tokens without a position count as missing, so callers fall back to another token.
    return (t != null && t.getLine() > 0) ? t : null;
  }
}
