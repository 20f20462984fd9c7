/*
 * Nodes run from head to tail along left links, and right links point back toward head. Lookup,
 * removal, equality, hashing and printing all work on this chain. Every iterator handed out is
 * registered as a removal listener, and remove notifies each one before unlinking the node, while
 * the node's neighbours can still be read.
 */
package collections.linked;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Insertion-ordered entries kept in a doubly linked list; live iterators are
 * told about removals so they can step past removed nodes.
 */
public class LinkedNodeMap implements Iterable {
    public Node head;
    public Node tail;
    public int size = 0;
    /**
     * Registered iterators are weak keys, so an iterator the caller drops can be collected and
     * stops receiving removal notices; only the keys are ever read.
     */
    public final WeakHashMap iterators;

    public LinkedNodeMap() {
        WeakHashMap listeners = new WeakHashMap();
        this.iterators = listeners;
    }

    public Node findNode(Object key) {
        Node node = this.head;
        // The scan compares with node.key.equals(key), so it runs in linear time and calls equals
        // on each stored key.
        while (node != null && !node.key.equals(key)) {
            node = node.left;
        }
        return node;
    }

    /**
     * Returns the removed value, or null when no node has the key. Size drops by one only when a
     * node is found.
     */
    public Object remove(Object key) {
        Node node = this.findNode(key);
        if (node == null) {
            return null;
        }
        --this.size;
        WeakHashMap listeners = this.iterators;
        // The listeners must run before unlinking, because they read the removed node's left and
        // right links to pick their next position.
        if (!listeners.isEmpty()) {
            listeners = this.iterators;
            Iterator iterator = listeners.keySet().iterator();
            while (iterator.hasNext()) {
                NodeRemovalListener listener = (NodeRemovalListener)iterator.next();
                listener.onNodeRemoved(node);
            }
        }
        // Worked example for the chain A(head), B, C(tail) with B removed: A.left becomes C and
        // C.right becomes A. If the head is removed, head moves to its left neighbour, and the
        // tail is handled the same way mirrored.
        Node right = node.right;
        if (right != null) {
            right.left = node.left;
        } else {
            this.head = node.left;
        }
        Node left = node.left;
        if (left != null) {
            left.right = node.right;
        } else {
            this.tail = node.right;
        }
        // Clearing the links keeps the detached node from pointing back into the live chain.
        node.right = null;
        node.left = null;
        return node.value;
    }

    public final boolean equals(Object that) {
        if (that == this) {
            return true;
        }
        if (!(that instanceof LinkedNodeMap)) {
            return false;
        }
        LinkedNodeMap c = (LinkedNodeMap)that;
        // Both maps are walked side by side, so equality depends on order as well as entries; the
        // final check also catches chains whose actual lengths differ from their size fields.
        if (this.size != c.size) {
            return false;
        }
        Iterator a = this.iterator();
        Iterator b = c.iterator();
        while (a.hasNext() && b.hasNext()) {
            Map.Entry ea = (Map.Entry)a.next();
            Object eb = b.next();
            if (ea == null && eb != null || ea != null && !ea.equals(eb)) {
                return false;
            }
        }
        return !a.hasNext() && !b.hasNext();
    }

    public final int hashCode() {
        // Entry hashes are summed, so the result does not depend on order, and maps that are equal
        // in order still produce equal hashes.
        int hashCode = 0;
        Iterator a = this.iterator();
        while (a.hasNext()) {
            Map.Entry entryA = (Map.Entry)a.next();
            hashCode += entryA.hashCode();
        }
        return hashCode;
    }

    public final Iterator iterator() {
        // Direction 0 follows left links from head and stops after tail. Each call also adds a
        // listener entry to the weak map.
        NodeIterator i = new NodeIterator(this.head, this.tail, 0);
        WeakHashMap listeners = this.iterators;
        listeners.put(i, Boolean.FALSE);
        return i;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            sb.append(entry.toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
