package func.callbacks;

import functions.ReactiveValue;

/**
 * Marker interface adding nothing beyond ReactiveValue.
 */
public interface ValueTag extends ReactiveValue {
}
