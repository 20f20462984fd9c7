/*
 * Wraps one a1_2 state and an integer kind, and on invoke() returns a value from one of nine
 * static NerdyPopcornAppKt functions, chosen by kind and applied to that state.
 */
package com.nordavex.nerdypopcorn.ui;

import r0.a1_2;

public final class StateValueSupplier implements jb.a_2 {
    /**
     * kind is stored before source even though the constructor lists delegate first; neither field
     * changes after construction.
     */
    public final int kind;
    public final a1_2 source;

    public StateValueSupplier(a1_2 delegate, int kind) {
        this.kind = kind;
        this.source = delegate;
    }

    @Override
    public final Object invoke() {
        // The kind selects which value is derived from the shared state.
        switch (this.kind) {
            case 0:
                return NerdyPopcornAppKt.supplyFirstStateValue(this.source);
            case 1:
                return NerdyPopcornAppKt.supplySecondStateValue(this.source);
            case 2:
                return NerdyPopcornAppKt.supplyThirdStateValue(this.source);
            case 3:
                return NerdyPopcornAppKt.supplyFourthStateValue(this.source);
            case 4:
                return NerdyPopcornAppKt.supplyFifthStateValue(this.source);
            case 5:
                return NerdyPopcornAppKt.supplySixthStateValue(this.source);
            case 6:
                return NerdyPopcornAppKt.supplySeventhStateValue(this.source);
            case 7:
                return NerdyPopcornAppKt.supplyEighthStateValue(this.source);
            // Any kind outside 0 to 7 lands here rather than failing, so 8, 42 or -1 all return
            // supplyNinthStateValue(source).
            default:
                return NerdyPopcornAppKt.supplyNinthStateValue(this.source);
        }
    }
}
