/*
 * Defers one of two NerdyPopcornAppKt calls that take the same NerdyAppFrameActions. Variant 0
 * calls handleFrameActions, and any other value calls appContentFrame.
 */
package com.nordavex.nerdypopcorn.ui;

import functions.Action;

public final class FrameActionsThunk implements Action {
    public final int variant;
    public final NerdyAppFrameActions actions;

    public FrameActionsThunk(NerdyAppFrameActions actions, int variant) {
        this.variant = variant;
        this.actions = actions;
    }

    @Override // functions.Action
    public final Object invoke() {
        // Any nonzero variant, negative ones included, takes the default branch.
        switch (this.variant) {
            case 0:
                return NerdyPopcornAppKt.handleFrameActions(this.actions);
            default:
                return NerdyPopcornAppKt.appContentFrame(this.actions);
        }
    }
}
