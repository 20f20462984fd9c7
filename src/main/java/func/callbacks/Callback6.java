/*
 * Kotlin function type taking six Objects and returning an Object.
 */
package func.callbacks;

import kotlin.Function;

public interface Callback6 extends Function {
    Object invoke(Object a, Object b, Object c, Object d, Object e, Object f);
}
