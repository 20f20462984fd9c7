/*
 * Keeps two z0_2 values and, on invoke(), passes them to NerdyPopcornAppKt.combineBooleanStates in
 * mode 0 or to observeBooleanStates for any other mode, returning that call's result.
 */
package com.nordavex.nerdypopcorn.ui;

import r0.z0_2;

public final class NerdyAppSelectorLambda implements jb.a_2 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final z0_2 stateY;
    public final z0_2 stateZ;

    public NerdyAppSelectorLambda(z0_2 stateY, z0_2 stateZ, int i) {
        super();
        this.$primary = i;
        this.stateY = stateY;
        this.stateZ = stateZ;
    }

    @Override
    public final Object invoke() {
        // Both branches get the same two values in the same order; only the target function
        // differs.
        switch (this.$primary) {
            case 0 -> {
                return NerdyPopcornAppKt.combineBooleanStates(this.stateY, this.stateZ);
            }
            default -> {
                return NerdyPopcornAppKt.observeBooleanStates(this.stateY, this.stateZ);
            }
        }
    }
}
