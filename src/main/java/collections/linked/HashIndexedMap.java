/*
 * Speeds up key lookup in the linked map by resolving keys through a HashMap index instead of a
 * linear scan, while removal also drops the key from the index.
 */
package collections.linked;

import java.util.HashMap;

public final class HashIndexedMap extends LinkedNodeMap {
    public final HashMap index;

    public HashIndexedMap() {
        HashMap hashMap = new HashMap();
        this.index = hashMap;
    }

    @Override
    public Node findNode(Object key) {
        return (Node)this.index.get(key);
    }

    @Override
    public Object remove(Object key) {
        // The base removal finds the node through findNode, which reads the index, so the index
        // entry must still exist at this point.
        Object removed = super.remove(key);
        this.index.remove(key);
        return removed;
    }
}
