/*
 * Iterates over a node chain from a start node up to and including an end node, in a fixed
 * direction. As a removal listener it pulls in its end marker and skips its pending node when
 * either is removed, so iteration never reaches an unlinked node.
 */
package collections.linked;

import java.util.Iterator;

public final class NodeIterator extends NodeRemovalListener implements Iterator {
    /**
     * The node the next call will return; null means the iteration is exhausted.
     */
    public Node next;
    public Node last;
    /**
     * Direction 0 follows left links, and any other value follows right links.
     */
    public final int direction;

    public NodeIterator(Node next, Node last, int direction) {
        this.direction = direction;
        this.last = last;
        this.next = next;
    }

    @Override
    public boolean hasNext() {
        return this.next != null;
    }

    @Override
    public Object next() {
        Node current = this.next;
        Node node = this.last;
        // Once the returned node is the end marker, or when there is no marker, next becomes null.
        // With head A and tail C, the calls yield A, B, C and then stop.
        boolean result = current != node && node != null;
        Node nextNode = result ? this.getSuccessor(current) : null;
        this.next = nextNode;
        return current;
    }

    @Override
    public void onNodeRemoved(Node node) {
        Node next = this.last;
        // Here next holds the old end marker. When the single remaining node is removed, both
        // pointers are cleared and the iteration ends.
        if (next == node && node == this.next) {
            this.next = null;
            this.last = null;
        }
        if (this.last == node) {
            // The end marker steps back, against the iteration direction.
            Node predecessor;
            switch (this.direction) {
                case 0:
                    predecessor = next.right;
                    break;
                default:
                    predecessor = next.left;
                    break;
            }
            this.last = predecessor;
        }
        next = this.next;
        // When the pending node is removed, next moves to its successor, unless that node was
        // already the end marker, in which case iteration stops.
        if (next == node) {
            node = this.last;
            next = next != node && node != null ? this.getSuccessor(next) : null;
            this.next = next;
        }
    }

    public Node getSuccessor(Node node) {
        switch (this.direction) {
            case 0:
                return node.left;
            default:
                return node.right;
        }
    }
}
