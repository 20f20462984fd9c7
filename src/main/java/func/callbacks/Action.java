package func.callbacks;

import functions.ReactiveValue;

/**
 * Zero-argument callback that returns an untyped result.
 */
public interface Action extends ReactiveValue {
    Object invoke();
}
