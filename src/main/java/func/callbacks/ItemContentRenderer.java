/*
 * Kotlin function type taking four Objects and returning an Object.
 */
package func.callbacks;

import kotlin.Function;

public interface ItemContentRenderer extends Function {
    Object invoke(Object view, Object context, Object position, Object count);
}
