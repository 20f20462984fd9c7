package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

/**
 * Packs four states and a selector into one Function0 callback that forwards them to one of two
 * NerdyPopcornAppKt functions.
 */
public final class AppFunctionQuadCall implements Function0 {

    public final MutableState state0;

    public final MutableState state1;

    public final MutableState state2;

    public final MutableState state3;

    public final int $switchingField;

    public AppFunctionQuadCall(MutableState mutableObjectState, MutableState mutableObjectState2, MutableState mutableObjectState3, MutableState mutableObjectState4, int i) {
        this.$switchingField = i;
        this.state0 = mutableObjectState;
        this.state1 = mutableObjectState2;
        this.state2 = mutableObjectState3;
        this.state3 = mutableObjectState4;
    }

    @Override
    public Object invoke() {
        switch ($switchingField) {
            case 0 -> {
                // The last two states are cast to MutableLongState only on this branch; a state of another
                // MutableState type throws ClassCastException here when invoke() runs, not at
                // construction.
                NerdyPopcornAppKt.H0(state0, state1, (MutableLongState) state2, (MutableLongState) state3);
                return Unit.INSTANCE;
            }
            default -> {
                // Every selector other than 0 lands here, with the four states passed uncast.
                NerdyPopcornAppKt.W(state0, state1, state2, state3);
                return Unit.INSTANCE;
            }
        }
    }

}
