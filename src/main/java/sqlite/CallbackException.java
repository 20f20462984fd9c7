/*
 * Unchecked exception that pairs an integer callback identifier with the throwable raised in that
 * callback; the cause is kept in its own field, and getCause returns it.
 */
package sqlite;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackException extends RuntimeException {

    public final int callbackName;
    public final Throwable cause;

    public CallbackException(int callbackName, Throwable cause) {
        super(cause);
        Intrinsics.checkNotNullParameter(callbackName, "callbackName");
        this.callbackName = callbackName;
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
