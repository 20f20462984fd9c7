/*
 * Kotlin function type taking two Objects and returning an Object.
 */
package func.callbacks;

import kotlin.Function;

public interface IndexedKeyFunction extends Function {
    Object invoke(Object valueTag, Object key);
}
