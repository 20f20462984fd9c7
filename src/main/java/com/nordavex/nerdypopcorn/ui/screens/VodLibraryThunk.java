/*
 * Captures a boolean and two m1.y_2 values and, when invoked with no arguments, passes them to
 * vodLibraryAction for mode 0 or to vodLibrarySecondaryAction for any other mode, returning that
 * result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function0;

public final class VodLibraryThunk implements Function0 {
    public final int mode;
    public final boolean flag;
    public final m1.y_2 stateO;
    public final m1.y_2 stateP;

    public VodLibraryThunk(boolean z, m1.y_2 firstTarget, m1.y_2 secondTarget, int i) {
        this.mode = i;
        this.flag = z;
        this.stateO = firstTarget;
        this.stateP = secondTarget;
    }

    @Override
    public final Object invoke() {
        // Modes 1 and 2, for example, both run the secondary action.
        switch (this.mode) {
            case 0:
                return VodLibraryScreenKt.vodLibraryAction(this.flag, this.stateO, this.stateP);
            default:
                return VodLibraryScreenKt.vodLibrarySecondaryAction(this.flag, this.stateO, this.stateP);
        }
    }
}
