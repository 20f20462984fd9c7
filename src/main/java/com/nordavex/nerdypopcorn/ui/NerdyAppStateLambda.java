package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

/**
 * Both branches receive the same three references. Only the called update function differs.
 */
public final class NerdyAppStateLambda implements Function0 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final MutableLongState callbackO;
    public final MutableLongState callbackP;
    public final MutableState stateN;

    public NerdyAppStateLambda(MutableState mutableState, MutableLongState state, MutableLongState state2, int i) {
        super();
        this.$primary = i;
        this.stateN = mutableState;
        this.callbackO = state;
        this.callbackP = state2;
    }

    @Override
    public final Object invoke() {
        // Case 0 calls updateStateCallbacks, and any other value calls the Alt variant.
        switch (this.$primary) {
            case 0 -> {
                NerdyPopcornAppKt.updateStateCallbacks(this.stateN, this.callbackO, this.callbackP);
                return Unit.INSTANCE;
            }
            default -> {
                NerdyPopcornAppKt.updateStateCallbacksAlt(this.stateN, this.callbackO, this.callbackP);
                return Unit.INSTANCE;
            }
        }
    }
}
