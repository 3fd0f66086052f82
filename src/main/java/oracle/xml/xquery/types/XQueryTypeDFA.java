/*
 * Turns an automaton whose transitions carry item type nodes into a deterministic, minimized,
 * canonically numbered automaton. It is stored as flat arrays: per state, an accepting flag, its
 * labels and the matching target indexes, with state 0 as the start. The private Automaton builder
 * does the work: of() numbers the input's states reachable from its start, determinize() runs the
 * subset construction across empty moves, and minimize() prunes dead states, merges equivalent
 * ones and renumbers them breadth first with labels sorted. Because the numbering is canonical,
 * equals and hashCode compare the arrays directly, which lets instances key the type cache and the
 * memo maps.
 */
package oracle.xml.xquery.types;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Deterministic, minimal automaton over type nodes, in a canonical state
 * order, so that two automata of the same language over the same type
 * nodes are equal. Instances are immutable; the memo tables are safe for
 * concurrent use.
 */
public final
class XQueryTypeDFA
{
    /* PUBLIC */

    /**
     * Subset construction over the automaton, then minimization.
     */
    public
    XQueryTypeDFA( XQueryTypeNFA nfa )
    {
        // Every constructor path ends in determinize followed by minimize.
        this( Automaton.of( nfa ) );
    } // XQueryTypeDFA()

    /**
     * @return the intersection, or null when it holds no item sequence
     *         besides the empty one
     */
    public static
    XQueryTypeDFA intersect( XQueryTypeDFA dfa1, XQueryTypeDFA dfa2 )
    {
        // Product construction: each reachable pair of states, one from each automaton, becomes
        // one state of the result.
        Automaton a = new Automaton();
        // A pair (p1, p2) is keyed as p1 * n2 + p2 in a long, so large state counts cannot
        // overflow. For example, with n2 = 3 the pair (2, 1) gets key 7.
        Map<Long, Integer> ids = new HashMap<Long, Integer>();
        ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
        int n2 = dfa2.m_accepting.length;

        // The start pair (0, 0) is accepting only when both start states accept.
        ids.put( Long.valueOf( 0 ), Integer.valueOf( a.addState( dfa1.m_accepting[0] && dfa2.m_accepting[0] ) ) );
        queue.add( new int[] { 0, 0 } );

        while( !queue.isEmpty() )
        {
            int[] p = queue.poll();
            int from = ids.get( Long.valueOf( (long) p[0] * n2 + p[1] ) ).intValue();

            XQueryTypeNode[] labels1 = dfa1.m_labels[p[0]];
            XQueryTypeNode[] labels2 = dfa2.m_labels[p[1]];

            for( int i = 0; i < labels1.length; i++ )
            {
                for( int j = 0; j < labels2.length; j++ )
                {
                    XQueryTypeNode label = intersectLabels( labels1[i], labels2[j] );

                    // Label pairs with no common items add no transition.
                    if( label == null || label == XQueryTypeNode.NONE ) continue;

                    int t1 = dfa1.m_targets[p[0]][i];
                    int t2 = dfa2.m_targets[p[1]][j];
                    Long key = Long.valueOf( (long) t1 * n2 + t2 );
                    Integer to = ids.get( key );

                    if( to == null )
                    {
                        to = Integer.valueOf( a.addState( dfa1.m_accepting[t1] && dfa2.m_accepting[t2] ) );
                        ids.put( key, to );
                        queue.add( new int[] { t1, t2 } );
                    }

                    // Two label pairs can intersect to the same label with different targets. The
                    // private constructor determinizes and minimizes the product again.
                    a.addTransition( from, label, to.intValue() );
                }
            }
        }

        XQueryTypeDFA dfa = new XQueryTypeDFA( a );

        // A minimized start state with no outgoing transitions accepts at most the empty sequence,
        // which is reported as null.
        return dfa.m_labels[0].length == 0 ? null : dfa;
    } // intersect()

    public
    void cacheIntersection( XQueryTypeDFA other, XQueryType type )
    {
        // Memo only; callers decide what to store, and these maps take no part in equality.
        m_intersections.put( other, type );
    } // cacheIntersection()

    public
    void cacheIsSubtype( XQueryTypeDFA other, Boolean subtype )
    {
        m_subtypes.put( other, subtype );
    } // cacheIsSubtype()

    public
    boolean equals( Object obj )
    {
        if( obj == this ) return true;

        if( !( obj instanceof XQueryTypeDFA ) ) return false;

        XQueryTypeDFA other = (XQueryTypeDFA) obj;

        // Comparing hashes first rejects most mismatches cheaply. Equal accepting arrays also mean
        // equal state counts, so the loop below stays within both arrays.
        if( hashCode() != other.hashCode() ||
            !Arrays.equals( m_accepting, other.m_accepting ) )
            return false;

        for( int i = 0; i < m_labels.length; i++ )
        {
            // Labels are compared element by element with their own equals, in the canonical order
            // fixed by minimize.
            if( !Arrays.equals( m_targets[i], other.m_targets[i] ) ||
                !Arrays.equals( m_labels[i], other.m_labels[i] ) )
                return false;
        }

        return true;
    } // equals()

    public
    XQueryType getIntersection( XQueryTypeDFA other )
    {
        return m_intersections.get( other );
    } // getIntersection()

    public
    Boolean getIsSubtypeCached( XQueryTypeDFA other )
    {
        return m_subtypes.get( other );
    } // getIsSubtypeCached()

    public
    int hashCode()
    {
        int h = m_hash;

        // Computed lazily. A computed 0 is stored as 1, so 0 always means not yet computed.
        if( h == 0 )
        {
            h = m_accepting.length;

            for( int i = 0; i < m_labels.length; i++ )
            {
                h = h * 31 + ( m_accepting[i] ? 1 : 0 );

                for( int j = 0; j < m_labels[i].length; j++ )
                    h = ( h * 31 + m_labels[i][j].hashCode() ) * 31 + m_targets[i][j];
            }

            if( h == 0 ) h = 1;

            m_hash = h;
        }

        return h;
    } // hashCode()

    /**
     * Each item sequence this automaton accepts is accepted by the other
     * one, item by item with an item type of the other that contains the
     * item type of this one.
     */
    public
    boolean isSubsetOf( XQueryTypeDFA other )
    {
        // Simulates both automata together: each state of this one is paired with the set of
        // states the other could be in after reading the same items. seen records the sets already
        // explored for each state.
        Map<Integer, List<BitSet>> seen = new HashMap<Integer, List<BitSet>>();
        ArrayDeque<Object[]> queue = new ArrayDeque<Object[]>();
        BitSet start = new BitSet();

        start.set( 0 );
        queue.add( new Object[] { Integer.valueOf( 0 ), start } );

        while( !queue.isEmpty() )
        {
            Object[] p = queue.poll();
            int state = ( (Integer) p[0] ).intValue();
            BitSet set = (BitSet) p[1];

            List<BitSet> sets = seen.get( p[0] );

            if( sets == null )
            {
                sets = new ArrayList<BitSet>();
                seen.put( (Integer) p[0], sets );
            }

            // A pair already explored is skipped; with finitely many states and sets, this makes
            // the search end.
            if( sets.contains( set ) ) continue;

            sets.add( set );

            // Wherever this automaton can end a sequence, at least one state of the other in the
            // set must also accept.
            if( m_accepting[state] && !other.acceptsAny( set ) ) return false;

            XQueryTypeNode[] labels = m_labels[state];

            for( int i = 0; i < labels.length; i++ )
            {
                BitSet next = new BitSet();

                for( int s = set.nextSetBit( 0 ); s >= 0; s = set.nextSetBit( s + 1 ) )
                {
                    XQueryTypeNode[] otherLabels = other.m_labels[s];

                    for( int j = 0; j < otherLabels.length; j++ )
                    {
                        // Each label of this automaton must fit within a single label of the
                        // other, tested by identity, equals or subtyping.
                        if( isSubLabel( labels[i], otherLabels[j] ) )
                            next.set( other.m_targets[s][j] );
                    }
                }

                // When no label of the other covers this item, some sequence of this automaton is
                // outside the other, so inclusion fails at once.
                if( next.isEmpty() ) return false;

                queue.add( new Object[] { Integer.valueOf( m_targets[state][i] ), next } );
            }
        }

        return true;
    } // isSubsetOf()

    public
    State startState()
    {
        // The returned State reads the outer arrays, so it stays tied to this instance.
        return new State( 0 );
    } // startState()

    /**
     * @return a type tree for the language of this automaton
     */
    public
    XQueryTypeNode toTree()
    {
        // State elimination: r[i][j] holds a type tree for the paths from i to j. Two extra
        // states, start = n and end = n + 1, are added.
        int n = m_labels.length;
        int start = n;
        int end = n + 1;
        XQueryTypeNode[][] r = new XQueryTypeNode[n + 2][n + 2];

        // An empty move enters the real start state 0.
        r[start][0] = XQueryTypeNode.EMPTY_SEQ;

        for( int i = 0; i < n; i++ )
        {
            // Every accepting state gets an empty move to the extra end state.
            if( m_accepting[i] ) r[i][end] = XQueryTypeNode.EMPTY_SEQ;

            for( int j = 0; j < m_labels[i].length; j++ )
            {
                int t = m_targets[i][j];

                // Parallel labels between the same two states are joined by alternation.
                r[i][t] = XQueryTypeAltNode.of( r[i][t], m_labels[i][j] );
            }
        }

        // States are removed from n - 1 down to 0, and every path i → k → j is replaced by
        // r[i][k], then loop*, then r[k][j]. Example: one accepting state with a self-loop
        // labelled A gives r[start][end] = (), A*, (), that is, A*.
        for( int k = n - 1; k >= 0; k-- )
        {
            XQueryTypeNode loop = r[k][k] != null ? XQueryTypeStarNode.of( r[k][k] ) : null;

            for( int i = 0; i < n + 2; i++ )
            {
                if( i == k || r[i][k] == null ) continue;

                for( int j = 0; j < n + 2; j++ )
                {
                    if( j == k || r[k][j] == null ) continue;

                    XQueryTypeNode path =
                      XQueryTypeSeqNode.of( r[i][k],
                                            XQueryTypeSeqNode.of( loop, r[k][j] ) );

                    r[i][j] = XQueryTypeAltNode.of( r[i][j], path );
                }
            }

            // Clearing row and column k removes state k, so later rounds skip it.
            for( int i = 0; i < n + 2; i++ )
            {
                r[i][k] = null;
                r[k][i] = null;
            }
        }

        // No remaining path from start to end means an empty language, returned as NONE.
        return r[start][end] != null ? r[start][end] : XQueryTypeNode.NONE;
    } // toTree()

/*==============================================================================
                               INNER CLASSES
==============================================================================*/

    /**
     * A state of the automaton.
     */
    public final
    class State
    {
        public
        boolean isAccepting()
        {
            return m_accepting[m_index];
        } // isAccepting()

        State( int index )
        {
            m_index = index;
        } // State()

        private final int m_index;

    } // endof class State

    /* PACKAGE */

    /**
     * @return an automaton of the interleavings of the item sequences of
     *         both automata
     */
    static
    XQueryTypeNFA interleave( XQueryTypeDFA dfa1, XQueryTypeDFA dfa2 )
    {
        // The pair (i, j) of the two automata is numbered i * n2 + j; for example, with n2 = 3 the
        // pair (1, 2) becomes state 5.
        int n1 = dfa1.m_labels.length;
        int n2 = dfa2.m_labels.length;
        XQueryTypeNFA nfa = new XQueryTypeNFA();
        XQueryTypeNFA.State[] states = new XQueryTypeNFA.State[n1 * n2];

        for( int i = 0; i < states.length; i++ )
            states[i] = new XQueryTypeNFA.State();

        new Transition( nfa.startState(), null, states[0] );

        for( int i = 0; i < n1; i++ )
        {
            for( int j = 0; j < n2; j++ )
            {
                XQueryTypeNFA.State from = states[i * n2 + j];

                // The interleaving may end only where both automata accept at once.
                if( dfa1.m_accepting[i] && dfa2.m_accepting[j] )
                    new Transition( from, null, nfa.endState() );

                // Each side advances alone while the other stays put, which allows every
                // interleaving of the two item sequences.
                for( int k = 0; k < dfa1.m_labels[i].length; k++ )
                    new Transition( from, dfa1.m_labels[i][k],
                                    states[dfa1.m_targets[i][k] * n2 + j] );

                for( int k = 0; k < dfa2.m_labels[j].length; k++ )
                    new Transition( from, dfa2.m_labels[j][k],
                                    states[i * n2 + dfa2.m_targets[j][k]] );
            }
        }

        return nfa;
    } // interleave()

    /* PRIVATE */

    private
    XQueryTypeDFA( Automaton a )
    {
        Automaton dfa = a.determinize().minimize();

        // minimize always returns at least one state, so index 0 exists for the start state.
        int n = dfa.m_accepting.size();

        m_accepting = new boolean[n];
        m_labels = new XQueryTypeNode[n][];
        m_targets = new int[n][];

        for( int i = 0; i < n; i++ )
        {
            m_accepting[i] = dfa.m_accepting.get( i ).booleanValue();

            List<Object[]> out = dfa.m_transitions.get( i );

            m_labels[i] = new XQueryTypeNode[out.size()];
            m_targets[i] = new int[out.size()];

            for( int j = 0; j < out.size(); j++ )
            {
                m_labels[i][j] = (XQueryTypeNode) out.get( j )[0];
                m_targets[i][j] = ( (Integer) out.get( j )[1] ).intValue();
            }
        }
    } // XQueryTypeDFA()

    private
    boolean acceptsAny( BitSet set )
    {
        for( int s = set.nextSetBit( 0 ); s >= 0; s = set.nextSetBit( s + 1 ) )
            if( m_accepting[s] ) return true;

        return false;
    } // acceptsAny()

    private static
    boolean isSubLabel( XQueryTypeNode label1, XQueryTypeNode label2 )
    {
        // Identity and equals are cheap checks that run before the subtype test.
        return label1 == label2 || label1.equals( label2 ) ||
               label1.isSubtypeOf( label2 );
    } // isSubLabel()

    private static
    XQueryTypeNode intersectLabels( XQueryTypeNode label1, XQueryTypeNode label2 )
    {
        // When one label contains the other, the smaller label is the intersection. Otherwise the
        // nodes compute it themselves, which may give null or NONE.
        if( isSubLabel( label1, label2 ) ) return label1;

        if( isSubLabel( label2, label1 ) ) return label2;

        return label1.intersectNode( label2 );
    } // intersectLabels()

    /**
     * Indexed by state number. m_labels[i][j] goes with m_targets[i][j].
     */
    private final boolean[] m_accepting;

    private final XQueryTypeNode[][] m_labels;

    private final int[][] m_targets;

    private transient int m_hash;

    /**
     * These memo maps are left out of equals and hashCode, so filling them never changes an
     * instance's identity as a key.
     */
    private final Map<XQueryTypeDFA, XQueryType> m_intersections =
      new ConcurrentHashMap<XQueryTypeDFA, XQueryType>();

    private final Map<XQueryTypeDFA, Boolean> m_subtypes =
      new ConcurrentHashMap<XQueryTypeDFA, Boolean>();

    /**
     * A working automaton with numbered states; a null label makes an empty
     * transition.
     */
    private static final
    class Automaton
    {
        static
        Automaton of( XQueryTypeNFA nfa )
        {
            Automaton a = new Automaton();
            // NFA states are matched by identity, so distinct state objects stay distinct even if
            // they compare equal.
            IdentityHashMap<XQueryTypeNFA.State, Integer> ids =
              new IdentityHashMap<XQueryTypeNFA.State, Integer>();
            ArrayDeque<XQueryTypeNFA.State> queue = new ArrayDeque<XQueryTypeNFA.State>();

            // The start state accepts only when it is also the end state.
            ids.put( nfa.startState(), Integer.valueOf( a.addState( nfa.startState() == nfa.endState() ) ) );
            queue.add( nfa.startState() );

            while( !queue.isEmpty() )
            {
                XQueryTypeNFA.State s = queue.poll();
                int from = ids.get( s ).intValue();

                for( Transition t : s.m_transitions )
                {
                    Integer to = ids.get( t.to() );

                    if( to == null )
                    {
                        // A state is accepting exactly when it is the NFA's end state.
                        to = Integer.valueOf( a.addState( t.to() == nfa.endState() ) );
                        ids.put( t.to(), to );
                        queue.add( t.to() );
                    }

                    a.addTransition( from, t.label(), to.intValue() );
                }
            }

            return a;
        } // of()

        /**
         * Returns the new state's index; the flag list and the transition list grow in step.
         */
        int addState( boolean accepting )
        {
            m_accepting.add( Boolean.valueOf( accepting ) );
            m_transitions.add( new ArrayList<Object[]>( 2 ) );

            return m_accepting.size() - 1;
        } // addState()

        void addTransition( int from, XQueryTypeNode label, int to )
        {
            m_transitions.get( from ).add( new Object[] { label, Integer.valueOf( to ) } );
        } // addTransition()

        /**
         * Subset construction; state 0 of the result is the start state.
         */
        Automaton determinize()
        {
            Automaton d = new Automaton();
            Map<BitSet, Integer> ids = new HashMap<BitSet, Integer>();
            List<BitSet> sets = new ArrayList<BitSet>();
            // The start set is state 0 together with everything reachable from it by empty moves.
            BitSet start = closure( singleton( 0 ) );

            ids.put( start, Integer.valueOf( d.addState( accepts( start ) ) ) );
            sets.add( start );

            for( int k = 0; k < sets.size(); k++ )
            {
                BitSet set = sets.get( k );
                // Labels are grouped by equals and hashCode, so equal nodes share one move.
                // Insertion order follows the input, and minimize later fixes a canonical order.
                Map<XQueryTypeNode, BitSet> moves = new LinkedHashMap<XQueryTypeNode, BitSet>();

                for( int s = set.nextSetBit( 0 ); s >= 0; s = set.nextSetBit( s + 1 ) )
                {
                    for( Object[] t : m_transitions.get( s ) )
                    {
                        // Empty moves are taken care of by closure, not as moves of their own.
                        if( t[0] == null ) continue;

                        XQueryTypeNode label = (XQueryTypeNode) t[0];
                        BitSet targets = moves.get( label );

                        if( targets == null )
                        {
                            targets = new BitSet();
                            moves.put( label, targets );
                        }

                        targets.set( ( (Integer) t[1] ).intValue() );
                    }
                }

                for( Map.Entry<XQueryTypeNode, BitSet> e : moves.entrySet() )
                {
                    BitSet target = closure( e.getValue() );
                    Integer to = ids.get( target );

                    if( to == null )
                    {
                        to = Integer.valueOf( d.addState( accepts( target ) ) );
                        ids.put( target, to );
                        sets.add( target );
                    }

                    // k is also the index of this set's state in d, because sets and states of d
                    // are appended in step.
                    d.addTransition( k, e.getKey(), to.intValue() );
                }
            }

            return d;
        } // determinize()

        /**
         * Drops the states that lead to no accepting state, merges the
         * equivalent states and numbers the states in a canonical order.
         */
        Automaton minimize()
        {
            // Liveness is a backward fixpoint: a state becomes live once any transition reaches a
            // live state, starting from the accepting ones.
            int n = m_accepting.size();
            boolean[] live = new boolean[n];
            boolean changed = true;

            for( int i = 0; i < n; i++ ) live[i] = m_accepting.get( i ).booleanValue();

            while( changed )
            {
                changed = false;

                for( int i = 0; i < n; i++ )
                {
                    if( live[i] ) continue;

                    for( Object[] t : m_transitions.get( i ) )
                    {
                        if( live[( (Integer) t[1] ).intValue()] )
                        {
                            live[i] = changed = true;
                            break;
                        }
                    }
                }
            }

            // Moore partition refinement over the live states
            int[] block = new int[n];
            int blocks = 0;

            // Initial partition: dead states get -1, accepting states 1, and other live states 0.
            for( int i = 0; i < n; i++ )
                block[i] = !live[i] ? -1 : m_accepting.get( i ).booleanValue() ? 1 : 0;

            for( ;; )
            {
                Map<List<Object>, Integer> signatures = new HashMap<List<Object>, Integer>();
                int[] next = new int[n];

                for( int i = 0; i < n; i++ )
                {
                    if( !live[i] )
                    {
                        next[i] = -1;
                        continue;
                    }

                    Map<XQueryTypeNode, Integer> moves = new HashMap<XQueryTypeNode, Integer>();

                    for( Object[] t : m_transitions.get( i ) )
                    {
                        int to = ( (Integer) t[1] ).intValue();

                        // Moves into dead states are ignored, so they cannot separate otherwise
                        // equal states.
                        if( live[to] ) moves.put( (XQueryTypeNode) t[0], Integer.valueOf( block[to] ) );
                    }

                    List<Object> signature = new ArrayList<Object>( 2 );
                    signature.add( Integer.valueOf( block[i] ) );
                    signature.add( moves );

                    Integer b = signatures.get( signature );

                    if( b == null )
                    {
                        // Blocks are numbered in order of first appearance in this round.
                        b = Integer.valueOf( signatures.size() );
                        signatures.put( signature, b );
                    }

                    next[i] = b.intValue();
                }

                // Refinement only ever splits blocks, so an unchanged block count means the
                // partition is stable. blocks starts at 0, so a run with live states always makes
                // at least two rounds.
                boolean stable = signatures.size() == blocks;

                blocks = signatures.size();
                block = next;

                if( stable ) break;
            }

            // canonical numbering: breadth first from the start state, the
            // transitions of a state ordered by their labels
            Automaton m = new Automaton();

            // A dead start means an empty language: the result is one non-accepting state with no
            // transitions.
            if( !live[0] )
            {
                m.addState( false );
                return m;
            }

            int[] number = new int[blocks];
            int[] representative = new int[blocks];

            Arrays.fill( number, -1 );

            // The descending loop leaves the lowest live index of each block as its
            // representative.
            for( int i = n - 1; i >= 0; i-- )
                if( live[i] ) representative[block[i]] = i;

            ArrayDeque<Integer> queue = new ArrayDeque<Integer>();

            // The start state's block always receives number 0.
            number[block[0]] = m.addState( m_accepting.get( 0 ).booleanValue() );
            queue.add( Integer.valueOf( block[0] ) );

            while( !queue.isEmpty() )
            {
                int b = queue.poll().intValue();
                int from = number[b];
                List<Object[]> out = new ArrayList<Object[]>();

                for( Object[] t : m_transitions.get( representative[b] ) )
                {
                    if( live[( (Integer) t[1] ).intValue()] ) out.add( t );
                }

                // Sorting by the labels' text, then by their hash, makes the numbering independent
                // of how the input states were numbered.
                Collections.sort( out, LABEL_ORDER );

                for( Object[] t : out )
                {
                    int tb = block[( (Integer) t[1] ).intValue()];

                    // A block is numbered the first time it is reached, in breadth-first order.
                    if( number[tb] < 0 )
                    {
                        number[tb] = m.addState( m_accepting.get( representative[tb] ).booleanValue() );
                        queue.add( Integer.valueOf( tb ) );
                    }

                    m.addTransition( from, (XQueryTypeNode) t[0], number[tb] );
                }
            }

            return m;
        } // minimize()

        private
        boolean accepts( BitSet set )
        {
            for( int s = set.nextSetBit( 0 ); s >= 0; s = set.nextSetBit( s + 1 ) )
                if( m_accepting.get( s ).booleanValue() ) return true;

            return false;
        } // accepts()

        private
        BitSet closure( BitSet set )
        {
            // The caller's set is cloned and left unchanged.
            BitSet result = (BitSet) set.clone();
            ArrayDeque<Integer> queue = new ArrayDeque<Integer>();

            for( int s = set.nextSetBit( 0 ); s >= 0; s = set.nextSetBit( s + 1 ) )
                queue.add( Integer.valueOf( s ) );

            while( !queue.isEmpty() )
            {
                for( Object[] t : m_transitions.get( queue.poll().intValue() ) )
                {
                    int to = ( (Integer) t[1] ).intValue();

                    // Only empty moves are followed, and each state is queued at most once.
                    if( t[0] == null && !result.get( to ) )
                    {
                        result.set( to );
                        queue.add( Integer.valueOf( to ) );
                    }
                }
            }

            return result;
        } // closure()

        private static
        BitSet singleton( int i )
        {
            BitSet set = new BitSet();
            set.set( i );
            return set;
        } // singleton()

        private static final Comparator<Object[]> LABEL_ORDER = new Comparator<Object[]>()
        {
            public int compare( Object[] t1, Object[] t2 )
            {
                XQueryTypeNode l1 = (XQueryTypeNode) t1[0];
                XQueryTypeNode l2 = (XQueryTypeNode) t2[0];
                // Labels are ordered by their display text; the hash code breaks ties between
                // different labels with the same text.
                int c = l1.toString().compareTo( l2.toString() );

                return c != 0 ? c : Integer.compare( l1.hashCode(), l2.hashCode() );
            }
        };

        final List<Boolean> m_accepting = new ArrayList<Boolean>();

        final List<List<Object[]>> m_transitions = new ArrayList<List<Object[]>>();

    } // endof class Automaton

} // endof class XQueryTypeDFA
