/*
 * A property read without a receiver, which can also be invoked as a no-argument function.
 */
package reflect;

import kotlin.jvm.functions.Function0;

public interface NoArgProperty extends PropertyInfo, Function0 {
    Object get();
}
