package func.callbacks;

import functions.ReactiveValue;

/**
 * Six-argument callback; all arguments and the result are untyped.
 */
public interface Callback6 extends ReactiveValue {
    Object invoke(Object a, Object b, Object c, Object d, Object e, Object f);
}
