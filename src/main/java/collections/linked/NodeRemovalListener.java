/*
 * Declares the single callback that subclasses implement for each node.
 */
package collections.linked;

/**
 * Base of the map's iterators: told about a node before the map unlinks it.
 */
public abstract class NodeRemovalListener {
    public abstract void onNodeRemoved(Node node);
}
