/*
 * Holds one shared duration constant, 550 milliseconds, for other code to read.
 */
package com.nordavex.nerdypopcorn.util;

public final class RemotePressResolverKt {
    public static final long REMOTE_LONG_PRESS_MILLIS = 550L;
}
