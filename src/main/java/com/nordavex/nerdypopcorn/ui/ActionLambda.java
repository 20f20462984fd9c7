/*
 * Holds eight captured r0.a1_2 references and, when its zero-argument invoke() runs, hands all
 * eight in the same order to one of three NerdyPopcornAppKt handlers chosen by $r8$classId. It
 * returns that handler's result unchanged. Every field is final and set once in the constructor,
 * so an instance always calls the same handler with the same references. Code that holds it only
 * as a jb.a_2 never sees which handler that is.
 */
package com.nordavex.nerdypopcorn.ui;

public final /* synthetic */ class ActionLambda implements jb.a_2 {
    // Selects which captured call invoke() forwards to.
    public final /* synthetic */ int $r8$classId;
    /**
     * f$0 to f$7 map straight onto argument positions: f$0 is the first argument of whichever
     * handler runs and f$7 the eighth, in every branch.
     */
    public final /* synthetic */ r0.a1_2 f$0;
    public final /* synthetic */ r0.a1_2 f$1;
    public final /* synthetic */ r0.a1_2 f$2;
    public final /* synthetic */ r0.a1_2 f$3;
    public final /* synthetic */ r0.a1_2 f$4;
    public final /* synthetic */ r0.a1_2 f$5;
    public final /* synthetic */ r0.a1_2 f$6;
    public final /* synthetic */ r0.a1_2 f$7;

    /**
     * Parameter order is storage order: the first r0.a1_2 goes to f$0 and the eighth to f$7, and
     * the trailing int becomes $r8$classId.
     */
    public /* synthetic */ ActionLambda(r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, r0.a1_2 mutableObjectState7, r0.a1_2 mutableObjectState8, int i) {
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
        // Id 0 reaches handlePrimaryStateAction and 1 reaches handleSecondaryStateAction; every
        // other int, such as 2 or -1, falls through to the default.
        switch (this.$r8$classId) {
            case 0:
                r0.a1_2 mutableObjectState = this.f$0;
                r0.a1_2 mutableObjectState2 = this.f$1;
                r0.a1_2 mutableObjectState3 = this.f$2;
                r0.a1_2 mutableObjectState4 = this.f$3;
                r0.a1_2 mutableObjectState5 = this.f$4;
                r0.a1_2 mutableObjectState6 = this.f$5;
                r0.a1_2 mutableObjectState7 = this.f$6;
                r0.a1_2 mutableObjectState8 = this.f$7;
                return NerdyPopcornAppKt.handlePrimaryStateAction(mutableObjectState, mutableObjectState2, mutableObjectState3, mutableObjectState4, mutableObjectState5, mutableObjectState6, mutableObjectState7, mutableObjectState8);
            case 1:
                r0.a1_2 mutableObjectState9 = this.f$0;
                r0.a1_2 mutableObjectState10 = this.f$1;
                r0.a1_2 mutableObjectState11 = this.f$2;
                r0.a1_2 mutableObjectState12 = this.f$3;
                r0.a1_2 mutableObjectState13 = this.f$4;
                r0.a1_2 mutableObjectState14 = this.f$5;
                r0.a1_2 mutableObjectState15 = this.f$6;
                r0.a1_2 mutableObjectState16 = this.f$7;
                return NerdyPopcornAppKt.handleSecondaryStateAction(mutableObjectState9, mutableObjectState10, mutableObjectState11, mutableObjectState12, mutableObjectState13, mutableObjectState14, mutableObjectState15, mutableObjectState16);
            // The constructor accepts any int, so every id besides 0 and 1 ends up calling
            // handleTertiaryStateAction with the same eight references.
            default:
                r0.a1_2 mutableObjectState17 = this.f$0;
                r0.a1_2 mutableObjectState18 = this.f$1;
                r0.a1_2 mutableObjectState19 = this.f$2;
                r0.a1_2 mutableObjectState20 = this.f$3;
                r0.a1_2 mutableObjectState21 = this.f$4;
                r0.a1_2 mutableObjectState22 = this.f$5;
                r0.a1_2 mutableObjectState23 = this.f$6;
                r0.a1_2 mutableObjectState24 = this.f$7;
                return NerdyPopcornAppKt.handleTertiaryStateAction(mutableObjectState17, mutableObjectState18, mutableObjectState19, mutableObjectState20, mutableObjectState21, mutableObjectState22, mutableObjectState23, mutableObjectState24);
        }
    }
}
