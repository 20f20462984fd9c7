/*
 * Kotlin function type taking three Objects and returning an Object.
 */
package func.callbacks;

import kotlin.Function;

public interface ThreeArgFunction extends Function {
    Object invoke(Object computed, Object params, Object ctx);
}
