/*
 * Shared IllegalStateException with a constant message; the private constructor leaves INSTANCE as
 * its only object.
 */
package com.nordavex.nerdypopcorn.sportsreminder;

final class RescheduledSportsEventException extends IllegalStateException {
    public static final RescheduledSportsEventException INSTANCE = new RescheduledSportsEventException();

    private RescheduledSportsEventException() {
        super("Event start changed.");
    }
}
