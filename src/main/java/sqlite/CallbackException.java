package sqlite;

import helpers.HashAndAppendUtils;

/**
 * Unchecked wrapper that tags a failure with the integer id of the callback that raised it.
 */
public final class CallbackException extends RuntimeException {

    public final int callbackName;
    public final Throwable cause;

    public CallbackException(int callbackName, Throwable cause) {
        // The id is validated before the superclass is built, so a rejected id never produces a
        // half-made exception.
        HashAndAppendUtils.checkParameter(callbackName, "callbackName");
        super(cause);
        this.callbackName = callbackName;
        this.cause = cause;
    }

    /**
     * Returns the stored field, so the cause reported is always the one passed to the constructor.
     */
    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
