/*
 * Keeps one r0.a1_2 and two z0_2 values and, on invoke(), passes them to
 * NerdyPopcornAppKt.updateStateCallbacks in mode 0 or updateStateCallbacksAlt for any other mode.
 * Both calls receive the same three values in constructor order.
 */
package com.nordavex.nerdypopcorn.ui;

import r0.z0_2;

public final class NerdyAppStateLambda implements jb.a_2 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final z0_2 callbackO;
    public final z0_2 callbackP;
    public final r0.a1_2 stateN;

    public NerdyAppStateLambda(r0.a1_2 mutableState, z0_2 state, z0_2 state2, int i) {
        super();
        this.$primary = i;
        this.stateN = mutableState;
        this.callbackO = state;
        this.callbackP = state2;
    }

    @Override
    public final Object invoke() {
        // Mode 0 is the only value that selects updateStateCallbacks; any other integer falls to
        // the alternate function.
        switch (this.$primary) {
            case 0 -> {
                return NerdyPopcornAppKt.updateStateCallbacks(this.stateN, this.callbackO, this.callbackP);
            }
            default -> {
                return NerdyPopcornAppKt.updateStateCallbacksAlt(this.stateN, this.callbackO, this.callbackP);
            }
        }
    }
}
