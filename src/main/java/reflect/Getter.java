package reflect;

import functions.OneArgCallback;

/**
 * A getter function that can also be called as a one-argument callback.
 */
public interface Getter extends FunctionLike, OneArgCallback {
}
