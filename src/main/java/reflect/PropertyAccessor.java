/*
 * A property read through a receiver that exposes its value, its delegate and its getter.
 */
package reflect;

import kotlin.jvm.functions.Function1;

public interface PropertyAccessor extends PropertyInfo, Function1 {
    Object get(Object receiver);

    Object getDelegate(Object receiver);

    Getter getGetter();
}
