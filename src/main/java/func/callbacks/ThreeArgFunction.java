package func.callbacks;

import functions.ReactiveValue;

/**
 * Three-argument callback; all arguments and the result are untyped.
 */
public interface ThreeArgFunction extends ReactiveValue {
    Object invoke(Object computed, Object params, Object ctx);
}
