package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A zero-argument thunk over the frame actions; variant 0 handles them and any other value builds
 * the content frame.
 */
public final class FrameActionsThunk implements Function0 {
    public final int variant;
    public final NerdyAppFrameActions actions;

    public FrameActionsThunk(NerdyAppFrameActions actions, int variant) {
        this.variant = variant;
        this.actions = actions;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                NerdyPopcornAppKt.handleFrameActions(this.actions);
                return Unit.INSTANCE;
            default:
                NerdyPopcornAppKt.appContentFrame(this.actions);
                return Unit.INSTANCE;
        }
    }
}
