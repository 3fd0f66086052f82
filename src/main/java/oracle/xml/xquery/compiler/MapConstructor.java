/*
 * Represents a map constructor as an ordered list of entries, each holding a key expression and a
 * value expression. Copying rebuilds every entry from copied key and value expressions.
 * getChildren flattens the entries into key, value, key, value order. Code generation fills two
 * parallel iterator arrays, where index i holds entry i's key and value, and hands them to
 * MapConstructorIterator. The static type is a map type whose key and value types merge the types
 * found across all entries.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.constructor.MapConstructorIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeMapNode;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class MapConstructor extends Expression {

  /**
   * The entry is mutable so replaceChild can swap a key or value in place without rebuilding the
   * list.
   */
  public static final class MapConstructorEntry {
    private Expression m_key;
    private Expression m_value;

    public MapConstructorEntry(Expression key, Expression value) {
      m_key = key;
      m_value = value;
    }

    public Expression getKeyExpr() {
      return m_key;
    }

    public Expression getValueExpr() {
      return m_value;
    }

    public void setKeyExpr(Expression key) {
      m_key = key;
    }

    public void setValueExpr(Expression value) {
      m_value = value;
    }
  }

  /**
   * The list passed to the constructor is stored by reference, and getEntries returns that same
   * list, so callers share it with this node.
   */
  private final List<MapConstructorEntry> m_entries;

  public MapConstructor(Context ctx, List<MapConstructorEntry> entries) {
    super(ctx, MAPCONSTR);
    m_entries = entries;
  }

  public List<MapConstructorEntry> getEntries() {
    return m_entries;
  }

  // --------------------------------------------------------------------
  // Expression

  @Override
  protected Expression copyImpl() {
    List<MapConstructorEntry> rewrite = new ArrayList<MapConstructorEntry>(m_entries.size());
    for (MapConstructorEntry entry : m_entries) {
      // Each key and value is deep-copied, so the new constructor shares no child expressions with
      // this one.
      rewrite.add(new MapConstructorEntry(entry.getKeyExpr().copy(), entry.getValueExpr().copy()));
    }
    return new MapConstructor(m_ctx, rewrite);
  }

  @Override
  protected Expression copyImpl(Substitution substitution) {
    List<MapConstructorEntry> rewrite = new ArrayList<MapConstructorEntry>(m_entries.size());
    for (MapConstructorEntry entry : m_entries) {
      rewrite.add(new MapConstructorEntry(entry.getKeyExpr().copy(substitution),
                                          entry.getValueExpr().copy(substitution)));
    }
    return new MapConstructor(m_ctx, rewrite);
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    // Every entry is scanned with no early exit, and the key and value are tested separately, so
    // every slot holding oldExpr is replaced.
    for (MapConstructorEntry entry : m_entries) {
      if (entry.getKeyExpr() == oldExpr) {
        entry.setKeyExpr(newExpr);
      }
      if (entry.getValueExpr() == oldExpr) {
        entry.setValueExpr(newExpr);
      }
    }
  }

  @Override
  public List<Expression> getChildren() {
    // The list holds two children per entry: entry i's key is at index 2i and its value is at
    // index 2i+1.
    List<Expression> children = new ArrayList<Expression>(m_entries.size() * 2);
    for (MapConstructorEntry entry : m_entries) {
      children.add(entry.getKeyExpr());
      children.add(entry.getValueExpr());
    }
    return children;
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    int count = m_entries.size();
    // A constructor with no entries has no types to merge, so it falls back to ANYMAP.
    if (count == 0) {
      return XQueryType.ANYMAP;
    }
    // we have at least 1 entry
    MapConstructorEntry entry = m_entries.get(0);
    XQueryType firstKey = entry.getKeyExpr().returnType(structural);
    XQueryType firstValue = entry.getValueExpr().returnType(structural);
    XQueryType keyType = firstKey;
    XQueryType valueType = firstValue;
    for (int i = 1; i < count; ++i) {
      entry = m_entries.get(i);
      XQueryType key = entry.getKeyExpr().returnType(structural);
      XQueryType value = entry.getValueExpr().returnType(structural);
      // Each type is compared with the first entry's type, not with the merged type. For key types
      // A, B, B, entries two and three both differ from A, so B is passed to alternateOf twice.
      if (!key.equals(firstKey)) {
        keyType = XQueryType.alternateOf(keyType, key);
      }
      if (!value.equals(firstValue)) {
        valueType = XQueryType.alternateOf(valueType, value);
      }
    }
    // The merged key and value types become a map node that is built into a full type through the
    // context's type manager.
    return XQueryType.of(XQueryTypeMapNode.of(keyType, valueType), m_ctx.getTypeManager());
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural,
                                        boolean optimistic)
    throws XQueryException
  {
    // FIXME: do we need to create new exprs? like with ElementConstructor?
    for (MapConstructorEntry entry : m_entries) {
      // All keys and values are type-checked first for their side effects; the results are
      // discarded and the type comes from returnType.
      entry.getKeyExpr().typeCheck(structural, optimistic);
      entry.getValueExpr().typeCheck(structural, optimistic);
    }
    return returnType(structural);
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData codeGenData)
    throws XQueryException
  {
    int count = m_entries.size();
    TokenIterator[] keys = new TokenIterator[count];
    TokenIterator[] values = new TokenIterator[count];
    for (int i = 0; i < count; ++i) {
      MapConstructorEntry entry = m_entries.get(i);
      // Keys and values stay paired by array index and keep the entry order of the list.
      keys[i] = entry.getKeyExpr().codeGenCommonImpl(codeGenData);
      values[i] = entry.getValueExpr().codeGenCommonImpl(codeGenData);
    }
    return new MapConstructorIterator(codeGenData.getContext(), m_ctx, keys, values);
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitMapConstructor(this);
  }

  @Override
  public void toString(StringBuilder b, int indent, boolean st) {
    b.append(StringTools.indent(indent));
    b.append("map { ");
    for (MapConstructorEntry entry : m_entries) {
      // Each entry prints as an "entry" block with the key, a colon line, then the value, indented
      // two levels below "map {".
      b.append("\n").append(StringTools.indent(indent+1)).append("entry {\n");
      entry.getKeyExpr().toString(b, indent+2, st);
      b.append("\n").append(StringTools.indent(indent+2)).append(":\n");
      entry.getValueExpr().toString(b, indent+2, st);
      b.append("\n").append(StringTools.indent(indent+1)).append("}");
    }
    b.append("\n").append(StringTools.indent(indent))
      .append("}");
  }
}
