/*
 * Adds function-only modifier flags to a callable that is also a Kotlin Function.
 */
package reflect;

import kotlin.Function;

public interface FunctionInfo extends Callable, Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
