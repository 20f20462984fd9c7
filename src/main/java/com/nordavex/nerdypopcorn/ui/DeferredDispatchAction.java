/*
 * Wraps one of four no-argument callbacks in an object that can be invoked later. The constructor
 * captures a selector and two untyped values, and invoke() casts those values to the types the
 * chosen callback expects and returns its result unchanged.
 */
package com.nordavex.nerdypopcorn.ui;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;

import r0.p2_2;

public final class DeferredDispatchAction implements jb.a_2 {
    // Selects the callback and how first/second are cast for it
    public final int variant;
    public final Object first;
    public final Object second;

    public DeferredDispatchAction(int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return NerdyPopcornAppKt.handlePendingExternalPlayback((PendingExternalPlayback) this.first,
                        (r0.a1_2) this.second);
            case 1:
                return NerdyPopcornAppKt.handleAppLaunchUpdate((AppLaunchUpdateUiState) this.first,
                        (jb.a_2) this.second);
            case 2:
                return NerdyPopcornAppKt.applyStateUpdate((wb.l_2) this.first, (p2_2) this.second);
            // Any variant other than 0, 1 or 2, including negative values, falls through to the
            // container work callback.
            default:
                return NerdyPopcornAppKt.launchContainerWork((NerdyPopcornAppContainer) this.first,
                        (ub.y_2) this.second);
        }
    }
}
