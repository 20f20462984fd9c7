/*
 * Holds four a1_2 values and an int selector, all fixed at construction. On each invoke() it
 * passes all four to one of two static NerdyPopcornAppKt methods, chosen by the selector.
 */
package com.nordavex.nerdypopcorn.ui;

import r0.a1_2;
import r0.z0_2;

public final class AppFunctionQuadCall implements jb.a_2 {

    public final a1_2 state0;

    public final a1_2 state1;

    public final a1_2 state2;

    public final a1_2 state3;

    public final int $switchingField;

    public AppFunctionQuadCall(a1_2 mutableObjectState, a1_2 mutableObjectState2, a1_2 mutableObjectState3, a1_2 mutableObjectState4, int i) {
        this.$switchingField = i;
        this.state0 = mutableObjectState;
        this.state1 = mutableObjectState2;
        this.state2 = mutableObjectState3;
        this.state3 = mutableObjectState4;
    }

    @Override
    public Object invoke() {
        // Only 0 selects H0; any other value, such as 1 or -3, falls through to W. H0 takes state2
        // and state3 as z0_2, so these casts can throw ClassCastException here at invoke time,
        // even though the constructor accepted both as a1_2.
        switch ($switchingField) {
            case 0 -> {
                return NerdyPopcornAppKt.H0(state0, state1, (z0_2) state2, (z0_2) state3);
            }
            default -> {
                return NerdyPopcornAppKt.W(state0, state1, state2, state3);
            }
        }
    }

}
