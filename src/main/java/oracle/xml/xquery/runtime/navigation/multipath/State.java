package oracle.xml.xquery.runtime.navigation.multipath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.runtime.core.MatchIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.util.Pair;

/**
 * One state of the automaton of a multi-path iterator. A state stands for a node reached by a
 * path prefix; its transitions say which children reach which states. A descendant state stays
 * active below the node that reached it, and a state with an epsilon transition also lets its
 * descendant-or-self state test the node itself. Accepting states collect the buffer ranges of
 * the nodes they match, for their consumers.
 */
public class State {

    /**
     * These kind codes are used only by lookup and matches. NODE is the only kind that a document
     * test matches.
     */
    private static final int ELEMENT = 0;
    private static final int ATTRIBUTE = 1;
    private static final int PI = 2;
    private static final int TEXT = 3;
    private static final int COMMENT = 4;
    private static final int NODE = 5;

    private final List<State> m_allStates;
    /**
     * Stays -1 until setId is called. lookup pushes m_id, so ids must be set before any lookup.
     */
    private int m_id = -1;

    private final List<NodeTest> m_tests = new ArrayList<NodeTest>();
    private final List<State> m_targets = new ArrayList<State>();
    private State m_descTarget;
    private State m_descOrSelfTarget;
    private boolean m_epsilon;
    private boolean m_descendant;
    private boolean m_descendantOrSelf;

    private boolean m_accept;
    private final List<Pair<RTVariable[], TokenBuffer.RangeIterator[]>> m_consumers =
        new ArrayList<Pair<RTVariable[], TokenBuffer.RangeIterator[]>>();

    /**
     * m_begin[i] and m_end[i] hold range i, and only the first m_size entries are valid. m_open is
     * a stack of the indexes of ranges not yet closed, innermost last.
     */
    private int[] m_begin = new int[4];
    private int[] m_end = new int[4];
    private int m_size;
    private int[] m_open = new int[4];
    private int m_openSize;

    public State(List<State> allStates) {
        m_allStates = allStates;
    }

    public void setId(int id) {
        m_id = id;
    }

    public int getId() {
        return m_id;
    }

    /**
     * Adds a transition on the node test, or returns the target of an equal existing one.
     */
    public State addTransition(NodeTest test, State target) {
        // Transitions with equal tests share one target, so paths with a common prefix share
        // states. When a match is found, the given target is not used.
        for (int i = 0; i < m_tests.size(); i++) {
            if (sameTest(m_tests.get(i), test)) {
                return m_targets.get(i);
            }
        }
        m_tests.add(test);
        m_targets.add(target);
        return target;
    }

    private static boolean sameTest(NodeTest a, NodeTest b) {
        // Tests with a content type never count as equal, so each gets its own transition.
        if (a.getTypeTest() != b.getTypeTest() || a.getContentTypeTest() != null || b.getContentTypeTest() != null) {
            return false;
        }
        NameTest na = a.getNameTest();
        NameTest nb = b.getNameTest();
        return (na == null) ? nb == null : na.equals(nb);
    }

    /**
     * Adds the transition to the descendant state, or returns the existing one.
     */
    public State addDescTransition(State target) {
        // Only the first target is kept, and later calls get it back.
        if (m_descTarget == null) {
            m_descTarget = target;
        }
        return m_descTarget;
    }

    /**
     * Adds the transition to the descendant-or-self state, or returns the existing one.
     */
    public State addDescOrSelfTransition(State target) {
        if (m_descOrSelfTarget == null) {
            m_descOrSelfTarget = target;
        }
        return m_descOrSelfTarget;
    }

    public void setEpsilonTransition() {
        m_epsilon = true;
    }

    public void setDescendantState() {
        m_descendant = true;
    }

    public void setDescendantOrSelfState() {
        m_descendantOrSelf = true;
    }

    public void setAcceptState() {
        m_accept = true;
    }

    public boolean isAcceptState() {
        return m_accept;
    }

    /**
     * Takes over the consumers of another accepting state with the same path.
     */
    public void merge(State other) {
        // Marks this state as accepting and takes the other state's consumers, but not its ranges.
        m_accept = true;
        m_consumers.addAll(other.m_consumers);
    }

    public void addConsumer(RTVariable[] consumers) {
        // One range iterator slot per consumer variable, all null at first.
        m_consumers.add(new Pair<RTVariable[], TokenBuffer.RangeIterator[]>(consumers,
            new TokenBuffer.RangeIterator[consumers.length]));
    }

    public List<Pair<RTVariable[], TokenBuffer.RangeIterator[]>> getConsumers() {
        return m_consumers;
    }

    /**
     * Opens the buffer range of a matched node at the index.
     */
    public void addBegin(int index) {
        // begin and end share m_size, so they grow together.
        if (m_size == m_begin.length) {
            m_begin = grow(m_begin);
            m_end = grow(m_end);
        }
        if (m_openSize == m_open.length) {
            m_open = grow(m_open);
        }
        m_begin[m_size] = index;
        // The end starts equal to the begin, so a range that is never closed covers just its begin
        // index.
        m_end[m_size] = index;
        m_open[m_openSize++] = m_size;
        m_size++;
    }

    /**
     * Closes the innermost open range at the index, inclusive.
     */
    public void addEnd(int index) {
        if (m_openSize > 0) {
            // Closes the most recently opened range, so nested matches close inside out. An end
            // with no open range is ignored.
            m_end[m_open[--m_openSize]] = index;
        }
    }

    private static int[] grow(int[] a) {
        int[] b = new int[a.length * 2];
        // Doubles the array and keeps all entries: 4, 8, 16.
        System.arraycopy(a, 0, b, 0, a.length);
        return b;
    }

    /**
     * This is the live array. Only the first getSize entries belong to the current run.
     */
    public int[] getBegin() {
        return m_begin;
    }

    public int[] getEnd() {
        return m_end;
    }

    public int getSize() {
        return m_size;
    }

    /**
     * Forgets the ranges of an earlier run.
     */
    public void reset() {
        // The arrays keep their size; entries beyond m_size are stale.
        m_size = 0;
        m_openSize = 0;
    }

    public void lookupElement(QualifiedName name, IntListStack stack) {
        lookup(ELEMENT, name, stack);
    }

    public void lookupAttribute(QualifiedName name, IntListStack stack) {
        lookup(ATTRIBUTE, name, stack);
    }

    public void lookupPI(QNameToken name, IntListStack stack) {
        lookup(PI, name, stack);
    }

    public void lookupText(IntListStack stack) {
        lookup(TEXT, null, stack);
    }

    public void lookupComment(IntListStack stack) {
        lookup(COMMENT, null, stack);
    }

    public void lookupNode(IntListStack stack) {
        lookup(NODE, null, stack);
    }

    /**
     * Adds to the stack the states that a child of the given kind and name reaches from here.
     */
    private void lookup(int kind, QualifiedName name, IntListStack stack) {
        for (int i = 0; i < m_tests.size(); i++) {
            if (matches(m_tests.get(i), kind, name)) {
                reach(m_targets.get(i), kind, name, stack);
            }
        }
        // A descendant state stays active below its node. An element or NODE child pushes it
        // again, so deeper levels are tested too. Attributes, text, comments and processing
        // instructions do not, since they have no children.
        if (m_descendant || m_descendantOrSelf) {
            if (kind == ELEMENT || kind == NODE) {
                stack.add(m_id);
            }
        }
        State below = (m_descTarget != null) ? m_descTarget : m_descOrSelfTarget;
        if (below != null) {
            below.lookup(kind, name, stack);
        }
        if (m_descTarget != null && m_descOrSelfTarget != null) {
            m_descOrSelfTarget.lookup(kind, name, stack);
        }
    }

    /**
     * Adds a reached state; a state with an epsilon transition also lets its
     * descendant-or-self state test the same node.
     */
    private static void reach(State s, int kind, QualifiedName name, IntListStack stack) {
        // The target is always added. With an epsilon transition, the transitions of its
        // descendant-or-self state are also tried on this same node, recursively.
        stack.add(s.m_id);
        if (s.m_epsilon && s.m_descOrSelfTarget != null) {
            State d = s.m_descOrSelfTarget;
            for (int i = 0; i < d.m_tests.size(); i++) {
                if (matches(d.m_tests.get(i), kind, name)) {
                    reach(d.m_targets.get(i), kind, name, stack);
                }
            }
        }
    }

    private static boolean matches(NodeTest test, int kind, QualifiedName name) {
        NodeTypeTest type = test.getTypeTest();
        switch (type) {
        case NODE_TEST:
            // node() matches every kind except an attribute.
            return kind != ATTRIBUTE;
        case DOCUMENT_TEST:
            return kind == NODE;
        case ELEMENT_TEST:
            return kind == ELEMENT && nameMatches(test, name);
        case ATTRIBUTE_TEST:
            return kind == ATTRIBUTE && nameMatches(test, name);
        case PROCINST_TEST:
            return kind == PI && nameMatches(test, name);
        case COMMENT_TEST:
            return kind == COMMENT;
        case TEXT_TEST:
            return kind == TEXT;
        default:
            return false;
        }
    }

    private static boolean nameMatches(NodeTest test, QualifiedName name) {
        NameTest nt = test.getNameTest();
        // A test without a name test passes any name. A null name, as for text or comments, passes
        // any name test.
        return nt == null || name == null || MatchIterator.doNameTest(nt, name);
    }

    /**
     * Writes the states reachable from this one as XML.
     */
    public void printxml(StringBuilder sb, int indent) {
        printxml(sb, indent, new HashSet<State>());
    }

    private void printxml(StringBuilder sb, int indent, Set<State> seen) {
        indent(sb, indent);
        sb.append("<State id=\"").append(m_id).append('"');
        if (m_accept) {
            sb.append(" accept=\"true\"");
        }
        if (m_descendant) {
            sb.append(" descendant=\"true\"");
        }
        if (m_descendantOrSelf) {
            sb.append(" descendant-or-self=\"true\"");
        }
        // The seen set stops cycles and repeats. A state printed before appears again only as an
        // empty tag with its flags.
        if (!seen.add(this)) {
            sb.append("/>\n");
            return;
        }
        sb.append(">\n");
        for (int i = 0; i < m_tests.size(); i++) {
            indent(sb, indent + 2);
            NodeTest t = m_tests.get(i);
            sb.append("<Transition test=\"").append(t.getTypeTest());
            if (t.getNameTest() != null) {
                sb.append(' ').append(t.getNameTest());
            }
            sb.append("\">\n");
            m_targets.get(i).printxml(sb, indent + 4, seen);
            indent(sb, indent + 2);
            sb.append("</Transition>\n");
        }
        if (m_descTarget != null) {
            m_descTarget.printxml(sb, indent + 2, seen);
        }
        if (m_descOrSelfTarget != null) {
            m_descOrSelfTarget.printxml(sb, indent + 2, seen);
        }
        indent(sb, indent);
        sb.append("</State>\n");
    }

    private static void indent(StringBuilder sb, int n) {
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
    }
}
