package func.callbacks;

import functions.ReactiveValue;

/**
 * Seven-argument callback with a Boolean condition second and an Integer mode last.
 */
public interface BooleanCallback extends ReactiveValue {
    Object bindValues(Object callback, Boolean condition, Object query, Object arg2, Object extra, Object extra2, Integer mode);
}
