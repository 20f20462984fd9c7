/*
 * Kotlin function type taking one Object and returning an Object.
 */
package func.callbacks;

import kotlin.Function;

public interface OneArgCallback extends Function {
    Object invoke(Object event);
}
