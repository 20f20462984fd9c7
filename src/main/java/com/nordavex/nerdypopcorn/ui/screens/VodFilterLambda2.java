/*
 * Captures an action and two focus requesters and, when invoked, passes them in that order to
 * VodFilterPrimary for mode 0 or to VodFilterSecondary for any other mode.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import jb.Action;
import m1.FocusRequester;

public final class VodFilterLambda2 implements Action {
    public final int mode;
    public final Action onAction;
    public final FocusRequester firstState;
    public final FocusRequester secondState;

    public VodFilterLambda2(Action onAction, FocusRequester firstState, FocusRequester secondState, int mode) {
        this.mode = mode;
        this.onAction = onAction;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        // Mode 1, or any value other than 0, takes the secondary branch; the captured values are
        // the same in both.
        switch (this.mode) {
            case 0 -> {
                return VodLibraryScreenKt.VodFilterPrimary(this.onAction, this.firstState, this.secondState);
            }
            default -> {
                return VodLibraryScreenKt.VodFilterSecondary(this.onAction, this.firstState, this.secondState);
            }
        }
    }
}
