/*
 * Binds one r0.a1_2 to one of four VodLibraryScreenKt row actions so that it can run as a
 * no-argument jb.a_2.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class VodRowLambda implements jb.a_2 {
    public final int kind;

    public final r0.a1_2 state;

    @Override
    public final Object invoke() {
        // Kinds 0 to 2 map to the action with the same number; 3 and every other value run
        // vodRowAction3.
        switch (this.kind) {
            case 0:
                return VodLibraryScreenKt.vodRowAction0(this.state);
            case 1:
                return VodLibraryScreenKt.vodRowAction1(this.state);
            case 2:
                return VodLibraryScreenKt.vodRowAction2(this.state);
            default:
                return VodLibraryScreenKt.vodRowAction3(this.state);
        }
    }

    public VodRowLambda(r0.a1_2 mutableObjectState, int kind) {
        this.kind = kind;
        this.state = mutableObjectState;
    }

}
