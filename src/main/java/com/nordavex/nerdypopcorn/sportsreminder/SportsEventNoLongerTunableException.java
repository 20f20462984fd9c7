/*
 * Single shared IllegalStateException with a constant message; its stack trace is captured once,
 * when INSTANCE is built at class load.
 */
package com.nordavex.nerdypopcorn.sportsreminder;

final class SportsEventNoLongerTunableException extends IllegalStateException {
    public static final SportsEventNoLongerTunableException INSTANCE = new SportsEventNoLongerTunableException();

    private SportsEventNoLongerTunableException() {
        super("Event is no longer available for auto-tune.");
    }
}
