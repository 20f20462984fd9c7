package func.callbacks;

import functions.ReactiveValue;

/**
 * Single-argument callback; the argument and result are untyped.
 */
public interface OneArgCallback extends ReactiveValue {
    Object invoke(Object event);
}
