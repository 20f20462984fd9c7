package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

/**
 * One class serves three no-argument actions over the same eight state holders; the id passed to
 * the constructor picks which handler runs.
 */
public final /* synthetic */ class ActionLambda implements Function0 {
    // Selects which captured call invoke() forwards to.
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ MutableState f$0;
    public final /* synthetic */ MutableState f$1;
    public final /* synthetic */ MutableState f$2;
    public final /* synthetic */ MutableState f$3;
    public final /* synthetic */ MutableState f$4;
    public final /* synthetic */ MutableState f$5;
    public final /* synthetic */ MutableState f$6;
    public final /* synthetic */ MutableState f$7;

    /**
     * The trailing int becomes the class id: 0 runs the primary handler, 1 the secondary, and
     * every other value the tertiary one.
     */
    public /* synthetic */ ActionLambda(MutableState mutableObjectState, MutableState mutableObjectState2, MutableState mutableObjectState3, MutableState mutableObjectState4, MutableState mutableObjectState5, MutableState mutableObjectState6, MutableState mutableObjectState7, MutableState mutableObjectState8, int i) {
        this.$r8$classId = i;
        this.f$0 = mutableObjectState;
        this.f$1 = mutableObjectState2;
        this.f$2 = mutableObjectState3;
        this.f$3 = mutableObjectState4;
        this.f$4 = mutableObjectState5;
        this.f$5 = mutableObjectState6;
        this.f$6 = mutableObjectState7;
        this.f$7 = mutableObjectState8;
    }

    @Override
    public final Object invoke() {
        // All three branches pass the eight holders in the same captured order, so swapping
        // constructor arguments changes what every handler receives.
        switch (this.$r8$classId) {
            case 0:
                MutableState mutableObjectState = this.f$0;
                MutableState mutableObjectState2 = this.f$1;
                MutableState mutableObjectState3 = this.f$2;
                MutableState mutableObjectState4 = this.f$3;
                MutableState mutableObjectState5 = this.f$4;
                MutableState mutableObjectState6 = this.f$5;
                MutableState mutableObjectState7 = this.f$6;
                MutableState mutableObjectState8 = this.f$7;
                NerdyPopcornAppKt.handlePrimaryStateAction(mutableObjectState, mutableObjectState2, mutableObjectState3, mutableObjectState4, mutableObjectState5, mutableObjectState6, mutableObjectState7, mutableObjectState8);
                return Unit.INSTANCE;
            case 1:
                MutableState mutableObjectState9 = this.f$0;
                MutableState mutableObjectState10 = this.f$1;
                MutableState mutableObjectState11 = this.f$2;
                MutableState mutableObjectState12 = this.f$3;
                MutableState mutableObjectState13 = this.f$4;
                MutableState mutableObjectState14 = this.f$5;
                MutableState mutableObjectState15 = this.f$6;
                MutableState mutableObjectState16 = this.f$7;
                NerdyPopcornAppKt.handleSecondaryStateAction(mutableObjectState9, mutableObjectState10, mutableObjectState11, mutableObjectState12, mutableObjectState13, mutableObjectState14, mutableObjectState15, mutableObjectState16);
                return Unit.INSTANCE;
            // Reached for any id other than 0 or 1, so an out-of-range id still runs the tertiary
            // handler.
            default:
                MutableState mutableObjectState17 = this.f$0;
                MutableState mutableObjectState18 = this.f$1;
                MutableState mutableObjectState19 = this.f$2;
                MutableState mutableObjectState20 = this.f$3;
                MutableState mutableObjectState21 = this.f$4;
                MutableState mutableObjectState22 = this.f$5;
                MutableState mutableObjectState23 = this.f$6;
                MutableState mutableObjectState24 = this.f$7;
                NerdyPopcornAppKt.handleTertiaryStateAction(mutableObjectState17, mutableObjectState18, mutableObjectState19, mutableObjectState20, mutableObjectState21, mutableObjectState22, mutableObjectState23, mutableObjectState24);
                return Unit.INSTANCE;
        }
    }
}
