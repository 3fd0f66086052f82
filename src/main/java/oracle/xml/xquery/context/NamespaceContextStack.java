/*
 * Keeps a stack of NamespaceContext levels, each created with the level below as its parent.
 * Without reuse, pop discards the top level; with reuse it stays allocated and is cleared on the
 * next push.
 */
package oracle.xml.xquery.context;

import java.util.ArrayList;
import java.util.List;

public final class NamespaceContextStack {
   private final boolean reuse;
   List<NamespaceContext> stack;
   int index;
   int size;
   public NamespaceContextStack(boolean reuse) {
      this.reuse = reuse;
      stack = new ArrayList<NamespaceContext>();
      index = -1;
      size = 0;
   }
   public void push() {
      index++;
      if (index == size) {
         NamespaceContext parent = null;
         if (index != 0)
            parent = stack.get(index - 1);
         stack.add(NamespaceContext.newInstance(parent));
         size++;
      } else {
         // The reused context keeps its original parent, which is still the level below.
         stack.get(index).clear();
      }
   }
   public void pop() {
      index--;
      if (!reuse) {
         size--;
         stack.remove(size);
      }
   }
   public NamespaceContext getCurrent() {
      // Throws if nothing has been pushed, since index starts at -1.
      return stack.get(index);
   }
}
