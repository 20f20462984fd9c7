/*
 * Kotlin function type taking five Objects and returning an Object.
 */
package func.callbacks;

import kotlin.Function;

public interface Callback5 extends Function {
    Object invoke(Object a, Object b, Object c, Object d, Object e);
}
