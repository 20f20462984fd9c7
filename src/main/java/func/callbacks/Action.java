/*
 * Kotlin function type taking no arguments and returning an Object.
 */
package func.callbacks;

import kotlin.Function;

public interface Action extends Function {
    Object invoke();
}
