package com.nordavex.nerdypopcorn.data;

import jb.c_2;

/**
 * Bridges DetailPersistenceFlight completion callbacks: kind 0 publishes a result, any other kind
 * treats the argument as a Throwable error.
 */
public final class DetailPersistenceDispatcher implements c_2 {
    public final int kind;
    public final DetailPersistenceFlight flight;

    public DetailPersistenceDispatcher(DetailPersistenceFlight flight, int kind) {
        this.kind = kind;
        this.flight = flight;
    }

    @Override // jb.c_2
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0:
                // The result is forwarded uncast, so any value including null reaches
                // publishResult.
                return DetailPersistenceFlight$completion$1.publishResult(this.flight, argument);
            default:
                return DetailPersistenceFlight.reportError(this.flight, (Throwable) argument);
        }
    }
}
