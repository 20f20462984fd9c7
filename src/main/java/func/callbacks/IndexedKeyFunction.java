package func.callbacks;

import functions.ReactiveValue;

/**
 * Two-argument callback taking a value tag and a key.
 */
public interface IndexedKeyFunction extends ReactiveValue {
    Object invoke(Object valueTag, Object key);
}
