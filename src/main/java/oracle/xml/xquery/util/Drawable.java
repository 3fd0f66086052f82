package oracle.xml.xquery.util;

/**
 * An object that can add itself, and what it is built of, to a graph.
 */
public interface Drawable
{
  
  /**
   * Adds this object's nodes and edges, and those of its parts, to the grapher.
   */
  void draw(Grapher g);
  
}
