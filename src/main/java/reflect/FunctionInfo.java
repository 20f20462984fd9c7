package reflect;

import core.ReactiveValue;

/**
 * Function metadata that adds the Kotlin modifier flags.
 */
public interface FunctionInfo extends Callable, ReactiveValue {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
