package func.callbacks;

import functions.ReactiveValue;

/**
 * Five-argument callback; all arguments and the result are untyped.
 */
public interface Callback5 extends ReactiveValue {
    Object invoke(Object a, Object b, Object c, Object d, Object e);
}
