/*
 * Holds one immutable key/value entry of the linked map, along with the left and right links that
 * the map and its iterators rewire.
 */
package collections.linked;

import java.util.Map;

public final class Node implements Map.Entry {
    public final Object key;
    public final Object value;
    public Node left;
    public Node right;

    public Node(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return this.key;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // Combines the key and value hashes in the usual Map.Entry way. Both key and value must be
        // non-null, because they are dereferenced here and in equals.
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only other Node instances can be equal, never other Map.Entry implementations.
        if (!(obj instanceof Node)) {
            return false;
        }
        Node node = (Node) obj;
        return this.key.equals(node.key) && this.value.equals(node.value);
    }

    @Override
    public Object setValue(Object obj) {
        // Entries are read-only, since value is final.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public String toString() {
        return this.key + "=" + this.value;
    }
}
