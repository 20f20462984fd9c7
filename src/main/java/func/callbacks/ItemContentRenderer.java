package func.callbacks;

import functions.ReactiveValue;

/**
 * Four-argument callback; all arguments and the result are untyped.
 */
public interface ItemContentRenderer extends ReactiveValue {
    Object invoke(Object view, Object context, Object position, Object count);
}
