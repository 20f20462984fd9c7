/*
 * A function description that can also be invoked with one argument.
 */
package reflect;

import kotlin.jvm.functions.Function1;

public interface Getter extends FunctionLike, Function1 {
}
