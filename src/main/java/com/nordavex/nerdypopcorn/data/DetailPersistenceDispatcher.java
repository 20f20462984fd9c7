/*
 * Turns a DetailPersistenceFlight into a one-argument callback. Kind 0 publishes the argument as
 * the flight's result, and every other kind reports the argument as an error.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.jvm.functions.Function1;

public final class DetailPersistenceDispatcher implements Function1 {
    public final int kind;
    public final DetailPersistenceFlight flight;

    public DetailPersistenceDispatcher(DetailPersistenceFlight flight, int kind) {
        this.kind = kind;
        this.flight = flight;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0:
                return DetailPersistenceFlight$completion$1.publishResult(this.flight, argument);
            default:
                // A non-Throwable argument here throws ClassCastException before reportError runs.
                return DetailPersistenceFlight.reportError(this.flight, (Throwable) argument);
        }
    }
}
