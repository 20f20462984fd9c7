/*
 * Walks a LinkedNodeMap from its head along left links, keeping the last returned node in current;
 * atStart makes the next call begin at the map's current head. It also listens for removals so
 * that a removed current node does not strand the walk. Past the last node, next returns null
 * rather than throwing.
 */
package collections.linked;

import java.util.Iterator;

public final class ForwardIterator extends NodeRemovalListener implements Iterator {
    public boolean atStart;
    public Node current;
    public final LinkedNodeMap map;

    public ForwardIterator(LinkedNodeMap map) {
        this.map = map;
        this.atStart = true;
    }

    @Override
    public boolean hasNext() {
        Node node;
        if (this.atStart) {
            node = this.map.head;
            return node != null;
        }
        node = this.current;
        return node != null && node.left != null;
    }

    @Override
    public Object next() {
        if (this.atStart) {
            this.atStart = false;
            this.current = this.map.head;
        } else {
            Node current = this.current;
            this.current = current != null ? current.left : null;
        }
        return this.current;
    }

    @Override
    public void onNodeRemoved(Node node) {
        Node current = this.current;
        if (node == current) {
            // This runs before the node is unlinked, so current.right is still the node before it.
            // Stepping back there lets the next call follow that node's updated left link; with no
            // node before it, atStart restarts from the new head.
            if ((this.current = current.right) == null) {
                this.atStart = true;
            }
        }
    }
}
