/*
 * A compressed prefix tree from string keys to value lists, where getValues returns the values of
 * every stored key that starts with the given string. Each Node holds a key fragment, an optional
 * value list and its children; a node's full key is the concatenation of the fragments on the path
 * from the root. addValue wraps one value in a new node and passes it to the root's addChild.
 * addChild either appends that node or merges it with the child sharing its first character
 * through splitNode, which may rebuild that branch. Lookups use findNode to reach the node where
 * the key ends, then addValue collects that subtree's values.
 */
package oracle.xml.xquery.runtime.indexes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/* Stores and retrieves lists of values associated with prefixes of string keys.
 * @param <V> Value type (the type of document node) 
 */
final public class PrefixTree<V> implements ListMap<String, V> {

    /* Each node keeps its children in a simple List
     * instead of a HashMap.
     */

    private static class Node<ValueType> implements Map.Entry<String, List<ValueType>> {

        /**
         * Marks an empty key; no char value reaches Integer.MAX_VALUE, so it never collides with a
         * real first character.
         */
        private static int NULLCHAR = Integer.MAX_VALUE;
        
        /**
         * Null for inner nodes created by a split, which carry children only.
         */
        List<ValueType> m_values;
        String m_key;
        List<Node<ValueType>> m_children;

        Node(String key, List<ValueType> values) {
            m_key = key;
            m_values = values;
            m_children = new ArrayList<Node<ValueType>>();
        }

        Node(String key) {
            this(key, null);
        }

        @Override
        public List<ValueType> getValue() {
            return m_values;
        }


        @Override
        public List<ValueType> setValue(List<ValueType> v) {
            // Returns the list just stored.
            m_values = v;
            return m_values;
        }


        @Override
        public String getKey() {
            return m_key;
        }


        void setKey(String key) {
            m_key = key;
        }

        /**
         * True when findNode reaches a node, meaning the key ends on or inside some stored path.
         */
        public boolean containsKey(String key) {
            return findNode(key) != null;
        }

        public List<ValueType> getValues(String key) {
            // An empty key selects this node itself, so every value in the subtree is returned.
            Node<ValueType> node = firstChar(key) == NULLCHAR ?
                                   this :
                                   findNode(key);
            if(node == null)
                return null;

            // A new list is built on each call, so changing it does not change the tree.
            List<ValueType> list = new ArrayList<ValueType>();
            node.addValue(list);
            return list;
        }

        public void addChild(Node<ValueType> node) {
            // Siblings always have distinct first characters, so at most one child can need
            // merging.
            int nodechar = firstChar(node.getKey());
            for(int i = 0; i < m_children.size(); i++) {
                Node<ValueType> child = m_children.get(i);
                if(nodechar == firstChar(child.getKey())) {
                    splitNode(child, i, node);
                    return;
                }
            }
            m_children.add(node);
        }

        @Override
        public String toString() {
            StringBuilder st = new StringBuilder();
            toString(st,1);
            return st.toString();
        }
        
        private void toString(StringBuilder st, int depth) {
            for(int i=0; i<depth*4; i++)
                st.append(' ');
            st.append(m_key).append(":").append(m_values).append("\n");
            for(Node<ValueType> node : getChildren())
                node.toString(st,depth+1);
        }
            
        /**
         * Depth-first: a node's own values come before its children's, and children are visited in
         * insertion order.
         */
        private void addValue(List<ValueType> list) {
            if(m_values != null)
                list.addAll(m_values);
            for(Node<ValueType> node : m_children)
                node.addValue(list);
        }


        /**
         * Example: a child "app" with child "le" and lookup "appl" gives mlen 3, which is neither
         * the key length nor short of "app", so the search recurses with "l" and returns the "le"
         * node.
         */
        private Node<ValueType> findNode(String key) {
            int keychar = firstChar(key);
            for(Node<ValueType> node : m_children) {
                int index = firstChar(node.getKey());
                if(index != keychar)
                    continue;
                else
                if(index == NULLCHAR)
                    return node;
                int mlen = getSimilaritySize(key, node.getKey());
                if(mlen == key.length())
                    return node;
                // key diverges inside this node's key
                if(mlen < node.getKey().length())
                    return null;

                return node.findNode(key.substring(mlen));
            }
            return null;
        }

        public List<Node<ValueType>> getChildren() {
            return m_children;
        }


        /**
         * Merges nodeb into child nodea at m_children[offset], which shares its first character.
         * Example: "apple" and "apply" share 4 characters, so a new "appl" node takes the slot,
         * with children "y" and "e".
         */
        private void splitNode(
            Node<ValueType> nodea,
            int offset,
            Node<ValueType> nodeb) {

            String keya = nodea.getKey();
            String keyb = nodeb.getKey();


            int mlen = getSimilaritySize(keya, keyb);
            // Equal keys: nodeb's values are appended to nodea's list, or adopted if nodea has
            // none, and nodeb itself is dropped.
            if(mlen == keya.length() && mlen == keyb.length()) {
                if(nodea.getValue() == null)
                    nodea.setValue(nodeb.getValue());
                else
                    nodea.getValue().addAll(nodeb.getValue());
            }
            else
            if(mlen == keya.length()) {
                // nodea's key is a prefix of nodeb's, so nodeb moves under nodea with only the
                // remaining suffix, recursing through addChild.
                nodeb.setKey(keyb.substring(mlen));
                nodea.addChild(nodeb);
                assert nodeb.getKey().length() > 0;
            }
            else
            if(mlen == keyb.length()) {
                // nodeb's key is a prefix of nodea's, so nodeb takes nodea's slot and nodea hangs
                // under it with its suffix.
                m_children.set(offset, nodeb);
                nodea.setKey(keya.substring(mlen));
                nodeb.addChild(nodea);
                assert nodea.getKey().length() > 0;
            }
            else {
                // The keys diverge, so a value-less node holding the shared prefix replaces nodea,
                // and both nodes become its children.
                String key = keya.substring(0, mlen);
                Node<ValueType> nodec = new Node<ValueType>(key);

                m_children.set(offset, nodec);
                nodeb.setKey(keyb.substring(mlen));
                nodea.setKey(keya.substring(mlen));
                nodec.addChild(nodeb);
                nodec.addChild(nodea);

                assert nodeb.getKey().length() > 0;
                assert nodea.getKey().length() > 0;
                assert nodec.getKey().length() > 0;
            }
        }

        /**
         * Length of the common leading run, e.g. 2 for "car" and "cat".
         */
        private int getSimilaritySize(String keya, String keyb) {
            int mlen = 0;
            int maxlen = Math.min(keya.length(), keyb.length());
            for(int i = 0; i < maxlen; i++) {
                if(keya.charAt(i) == keyb.charAt(i))
                    mlen = i+1;
                else
                    break;
            }
            return mlen;
        }

        private int firstChar(String key) {
            if(key.length() == 0)
                return NULLCHAR;

            return (int) key.charAt(0); 
        }
    }

    private Node<V> m_root;

    public PrefixTree() {
        // The root's key is null and is never compared; only its children's keys are.
        m_root = new Node<V>(null);
    }

    @Override
    public void clear() {
        m_root = new Node<V>(null);
    }

    @Override
    public boolean isEmpty() {
        // Empty only when nothing was ever added since the last clear; a value stored under "" is
        // also a child.
        return m_root.getChildren().size() == 0;
    }

    @Override
    public void addValue(String key, V value) {
        // Each insertion carries a one-element list that splitNode may later merge into an
        // existing node.
        List<V> vals = new ArrayList<V>();vals.add(value);
        m_root.addChild(new Node<V>(key, vals));
    }

    @Override
    public List<V> getValues(String key) {
        return m_root.getValues(key);
    }

    @Override
    public String toString() {
      return m_root.toString();
    }

}
