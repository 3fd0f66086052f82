/*
 * Builds the positions of a Glushkov automaton from a type tree in one pre/post-order walk. On
 * entry, leaf kinds get a fresh Position, collected in visiting order, and STAR, ALT and SEQ get a
 * CompositePosition that gathers its children; EMPTY_SEQ reuses the shared EMPTY. The stack holds
 * the open ancestors, so its top is the parent of each newly entered node. On exit each combinator
 * derives nullable, first and last from its operands and extends leaf follow lists. After the
 * walk, the root's first and last lists and each leaf's follow list describe the automaton.
 */
package oracle.xml.xquery.types;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class GlushkovNFAVisitor extends XQueryTypeNode.PrePostVisitor {
    /**
     * Leaf positions in visiting order, which is left to right in the tree; EMPTY and composite
     * positions are not included.
     */
    private final List<Position> positions = new LinkedList<Position>();
    private final Stack<Position> positionStack = new Stack<Position>();
    private Position rootPosition;

    GlushkovNFAVisitor() {
        super(false);
    }

    @Override
    public void visitPre(final XQueryTypeNode node, final int subtreeNo) {
        Position position = null;
        switch (node.kind()) {
            case XQueryTypeNode.Kind.EMPTY_SEQ:
                // EMPTY_SEQ maps to the shared EMPTY position, which is not added to positions and
                // has immutable empty first and last lists.
                position = Position.EMPTY;
                break;
            case XQueryTypeNode.Kind.NONE:
            case XQueryTypeNode.Kind.ATOMIC:
            case XQueryTypeNode.Kind.SIMPLE:
            case XQueryTypeNode.Kind.COMPLEX:
            case XQueryTypeNode.Kind.FUNCTION:
            case XQueryTypeNode.Kind.MAP:
            case XQueryTypeNode.Kind.X_TUPLE:
            case XQueryTypeNode.Kind.X_CHANGED_ITEM:
            case XQueryTypeNode.Kind.ATTRIBUTE:
            case XQueryTypeNode.Kind.COMMENT:
            case XQueryTypeNode.Kind.DOCUMENT:
            case XQueryTypeNode.Kind.ELEMENT:
            case XQueryTypeNode.Kind.NAMESPACE:
            case XQueryTypeNode.Kind.PI:
            case XQueryTypeNode.Kind.TEXT:
                position = new Position(node);
                positions.add(position);

                // Init according to algorithm
                position.nullable = false;
                position.first = new LinkedList<Position>();
                position.first.add(position);
                position.last = new LinkedList<Position>();
                position.last.add(position);
                position.follow = new LinkedList<Position>();
                break;
            case XQueryTypeNode.Kind.STAR:
            case XQueryTypeNode.Kind.ALT:
            case XQueryTypeNode.Kind.SEQ:
                position = new CompositePosition(node);
                break;
            default:
                throw new IllegalStateException("Unexpected type: " + node);

        }
        // Children are appended to their parent in the order they are entered, so index 0 is the
        // left operand of SEQ and ALT.
        final int size = positionStack.size();
        if (size > 0) {
            ((CompositePosition)positionStack.get(size-1)).positions.add(position);
        } else {
            rootPosition = position;
        }
        positionStack.addElement(position);
    }

    @Override
    public void visitPost(final XQueryTypeNode node, final int subtreeNo) {
        switch (node.kind()) {
            case XQueryTypeNode.Kind.NONE:
            case XQueryTypeNode.Kind.EMPTY_SEQ:
            case XQueryTypeNode.Kind.ATOMIC:
            case XQueryTypeNode.Kind.SIMPLE:
            case XQueryTypeNode.Kind.COMPLEX:
            case XQueryTypeNode.Kind.FUNCTION:
            case XQueryTypeNode.Kind.MAP:
            case XQueryTypeNode.Kind.X_TUPLE:
            case XQueryTypeNode.Kind.X_CHANGED_ITEM:
            case XQueryTypeNode.Kind.ATTRIBUTE:
            case XQueryTypeNode.Kind.COMMENT:
            case XQueryTypeNode.Kind.DOCUMENT:
            case XQueryTypeNode.Kind.ELEMENT:
            case XQueryTypeNode.Kind.NAMESPACE:
            case XQueryTypeNode.Kind.PI:
            case XQueryTypeNode.Kind.TEXT:
                positionStack.remove(positionStack.size() - 1);
                break;
            case XQueryTypeNode.Kind.STAR:
                // The popped entry is this node's own CompositePosition, since every child was
                // already popped by its own visitPost.
                Position position = positionStack.remove(positionStack.size() - 1);
                Position operand = ((CompositePosition)position).positions.get(0);
                // STAR is treated as a repetition: nullable, and every last position loops back
                // to the operand's first positions.
                position.nullable = true;
                // For follow sets: iterate over LAST, add FIRST's of operand
                for (final Position p : operand.last) {
                    // Follow lists are plain lists, so nested stars can add a position twice. For
                    // (a*)*, the inner star adds a to a's follow, and the outer star adds it
                    // again.
                    p.follow.addAll(operand.first);
                }
                // FIRST is assigned from operand FIRST
                position.first = new LinkedList<Position>();
                position.first.addAll(operand.first);
                // Operand lists are moved rather than shared: after copying they are cleared. Once
                // the walk ends, only the root keeps filled first and last lists.
                operand.first.clear();
                // LAST is assigned from operand LAST
                position.last = new LinkedList<Position>();
                position.last.addAll(operand.last);
                operand.last.clear();
                break;
            case XQueryTypeNode.Kind.ALT:
                Position position2 = positionStack.remove(positionStack.size() - 1);
                final List<Position> operands2 = ((CompositePosition)position2).positions;
                // ALT and SEQ expect exactly two children at indexes 0 and 1; a node with fewer
                // throws on get.
                Position operand1 = operands2.get(0);
                Position operand2 = operands2.get(1);

                // ALT behaves as a choice: nullable if either branch is, with first and last
                // being unions.
                position2.nullable = operand1.nullable || operand2.nullable;
                // FIRST is union of operands' FIRSTs
                position2.first = new LinkedList<Position>();
                position2.first.addAll(operand1.first);
                position2.first.addAll(operand2.first);
                operand1.first.clear();
                operand2.first.clear();
                // LAST is union of operands' LASTs
                position2.last = new LinkedList<Position>();
                position2.last.addAll(operand1.last);
                position2.last.addAll(operand2.last);
                operand1.last.clear();
                operand2.last.clear();
                break;
            case XQueryTypeNode.Kind.SEQ:
                Position position3 = positionStack.remove(positionStack.size() - 1);
                final List<Position> operands3 = ((CompositePosition)position3).positions;
                Position operand3 = operands3.get(0);
                Position operand4 = operands3.get(1);

                // SEQ behaves as a sequence: for example, if operand one is nullable, first
                // includes both operands' first sets.
                position3.nullable = operand3.nullable && operand4.nullable;
                // For follow sets: iterate over LAST0, add FIRST1
                for (final Position p : operand3.last) {
                    p.follow.addAll(operand4.first);
                }
                // FIRST is assigned from operand0 FIRST and from operand1 FIRST if operand0 is nullable
                position3.first = new LinkedList<Position>();
                position3.first.addAll(operand3.first);
                if (operand3.nullable) {
                    position3.first.addAll(operand4.first);
                }
                operand3.first.clear();
                operand4.first.clear();
                // LAST is assigned from operand0 LAST if operand1 is nullable and from operand1 LAST
                position3.last = new LinkedList<Position>();
                if (operand4.nullable) {
                    position3.last.addAll(operand3.last);
                }
                position3.last.addAll(operand4.last);
                operand3.last.clear();
                operand4.last.clear();
                break;
            default:
                throw new IllegalStateException("Unexpected type: " + node);
        }
    }

    List<Position> getPositions() {
        return positions;
    }

    Position getRootPosition() {
        return rootPosition;
    }

    static class Position {
        /**
         * Shared by every EMPTY_SEQ occurrence. Its follow stays null, which is never read: its
         * last list is empty, so it never enters another last list.
         */
        final static Position EMPTY = new EmptyPosition();
        final XQueryTypeNode xqueryTypeNode;
        List<Position> first;
        List<Position> last;
        List<Position> follow;
        /**
         * Composite positions keep first, last and nullable unset until their visitPost runs.
         */
        boolean nullable;

        Position(final XQueryTypeNode xqueryTypeNode) {
            if (xqueryTypeNode == null) {
                throw new IllegalArgumentException();
            }
            this.xqueryTypeNode = xqueryTypeNode;
        }

        private static class EmptyPosition extends Position {
            private EmptyPosition() {
                super(XQueryTypeNode.EMPTY_SEQ);
                first = Collections.emptyList();
                last = Collections.emptyList();
                nullable = true;
            }
        }
    }

    private static class CompositePosition extends Position {
        /**
         * Child positions in entry order: one for STAR, two for ALT and SEQ.
         */
        private final List<Position> positions = new LinkedList<Position>();

        private CompositePosition(final XQueryTypeNode xqueryTypeNode) {
            super(xqueryTypeNode);
        }
    }
}
