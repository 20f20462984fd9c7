package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import kotlin.jvm.functions.Function0;

public final class NerdyAppSelectorLambda implements Function0 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final MutableLongState stateY;
    public final MutableLongState stateZ;

    public NerdyAppSelectorLambda(MutableLongState stateY, MutableLongState stateZ, int i) {
        super();
        this.$primary = i;
        this.stateY = stateY;
        this.stateZ = stateZ;
    }

    @Override
    public final Object invoke() {
        // Case 0 combines the two states, and every other value observes them. An unexpected
        // $primary silently runs observeBooleanStates.
        switch (this.$primary) {
            case 0 -> {
                NerdyPopcornAppKt.combineBooleanStates(this.stateY, this.stateZ);
                return Unit.INSTANCE;
            }
            default -> {
                NerdyPopcornAppKt.observeBooleanStates(this.stateY, this.stateZ);
                return Unit.INSTANCE;
            }
        }
    }
}
